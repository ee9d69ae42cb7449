/*
 * Copies each buffering update's percentage, 0 to 100, into the VideoView's bufferPercent field.
 */
package com.veltatra.client.ads.view;

class BufferingListener implements android.media.MediaPlayer.OnBufferingUpdateListener {

    final VideoView videoView;

    BufferingListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
        videoView.bufferPercent = percent;
    }
}
