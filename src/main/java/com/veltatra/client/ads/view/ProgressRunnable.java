/*
 * Polls the playback position into the progress bar every 200 ms and reposts itself only while the
 * video is playing.
 */
package com.veltatra.client.ads.view;

class ProgressRunnable implements Runnable {

    final MediaPlayer player;

    ProgressRunnable(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.setProgress(player.duration, player.videoView.getCurrentPosition());
        if (player.videoView.isPlaying()) {
            player.handler.postDelayed(this, 200);
        }
    }
}
