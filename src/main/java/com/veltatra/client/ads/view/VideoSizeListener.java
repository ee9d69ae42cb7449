/*
 * Copies each reported video size into the video view and recomputes the surface size straight
 * away.
 */
package com.veltatra.client.ads.view;

class VideoSizeListener implements android.media.MediaPlayer.OnVideoSizeChangedListener {

    final VideoView videoView;

    VideoSizeListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
        videoView.videoWidth = width;
        videoView.videoHeight = height;
        videoView.updateSurfaceSize();
    }
}
