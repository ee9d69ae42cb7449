/*
 * Watches the platform player's info events and hides the loading indicator once the first frame
 * renders or buffering ends; every other code passes through unhandled.
 */
package com.veltatra.client.ads.view;

class InfoListener implements android.media.MediaPlayer.OnInfoListener {

    final VideoView videoView;

    InfoListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
        if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
                || what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            videoView.hideLoading();
        }
        return false;
    }
}
