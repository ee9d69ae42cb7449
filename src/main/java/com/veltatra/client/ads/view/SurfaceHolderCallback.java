/*
 * Ties the video view's surface lifecycle to its player: creation stores the holder and opens the
 * video, a change records the new size and may restart play, and destruction drops the holder,
 * releases the player and flags it for resume.
 */
package com.veltatra.client.ads.view;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

class SurfaceHolderCallback implements SurfaceHolder.Callback {

    final VideoView videoView;

    SurfaceHolderCallback(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        videoView.surfaceWidth = width;
        videoView.surfaceHeight = height;
        // target state 3 means playing
        boolean isValidState = (videoView.targetState == 3);
        boolean suitableSize = (videoView.videoWidth == width && videoView.videoHeight == height);
        // Play restarts only when a player exists, playing was requested and the surface already
        // matches the video size; a pending seek is applied first.
        if (videoView.mediaPlayer != null && isValidState && suitableSize) {
            if (videoView.seekPosition != 0) {
                videoView.seekTo(videoView.seekPosition);
            }
            videoView.start();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SurfaceChangeRunnable(this));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        videoView.surfaceHolder = holder;
        videoView.openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        videoView.surfaceHolder = null;
        videoView.needResume = true;
        // Passing true also resets targetState to idle.
        videoView.release(true);
    }
}
