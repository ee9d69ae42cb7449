/*
 * Deferred resize of the video surface, which reaches the video view through the given surface
 * holder callback.
 */
package com.veltatra.client.ads.view;

class SurfaceChangeRunnable implements Runnable {

    final SurfaceHolderCallback callback;

    SurfaceChangeRunnable(SurfaceHolderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.videoView.updateSurfaceSize();
    }
}
