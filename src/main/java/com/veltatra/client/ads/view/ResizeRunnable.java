/*
 * Wraps the video view's surface resize in a Runnable so it can be posted and run later.
 */
package com.veltatra.client.ads.view;

class ResizeRunnable implements Runnable {

    final VideoView videoView;

    ResizeRunnable(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void run() {
        videoView.updateSurfaceSize();
    }
}
