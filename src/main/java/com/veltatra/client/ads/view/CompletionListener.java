/*
 * Moves the video view into its finished state when playback completes and then notifies the
 * view's callback, if one is set.
 */
package com.veltatra.client.ads.view;

class CompletionListener implements android.media.MediaPlayer.OnCompletionListener {

    final VideoView videoView;

    CompletionListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
        // stopped at the end, as paused
        videoView.playState = 4;
        videoView.targetState = 4;
        if (videoView.callback != null) {
            videoView.callback.onVideoCompletion();
        }
    }
}
