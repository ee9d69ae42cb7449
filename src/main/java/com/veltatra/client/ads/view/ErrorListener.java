/*
 * Handles a playback error: it sets both states to -1, hides the loading indicator and passes both
 * error codes to the callback.
 */
package com.veltatra.client.ads.view;

class ErrorListener implements android.media.MediaPlayer.OnErrorListener {

    final VideoView videoView;

    ErrorListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        videoView.playState = -1;
        videoView.targetState = -1;
        videoView.hideLoading();
        if (videoView.callback != null) {
            videoView.callback.onVideoError(what, extra);
        }
        // Returning true marks the error as handled, so Android does not also call the completion
        // listener.
        return true;
    }
}
