/*
 * Finishes preparation: it records the video size, tells the callback, applies any pending seek,
 * and calls start only when the target state is 3. When a completion or an error has changed the
 * target, a later prepare therefore does not restart playback.
 */
package com.veltatra.client.ads.view;

class PreparedListener implements android.media.MediaPlayer.OnPreparedListener {

    final VideoView videoView;

    PreparedListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(android.media.MediaPlayer mp) {
        // 2: prepared, between preparing and playing
        videoView.playState = 2;
        videoView.hideLoading();
        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();
        if (videoView.callback != null) {
            videoView.callback.onVideoPrepared();
        }
        // A seekPosition of zero skips the seek, so playback begins wherever the platform player
        // left it.
        if (videoView.seekPosition != 0) {
            videoView.seekTo(videoView.seekPosition);
        }
        if (videoView.targetState == 3) {
            videoView.start();
        }
    }
}
