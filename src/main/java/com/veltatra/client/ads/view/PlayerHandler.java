/*
 * Dispatches the player's numbered messages on the given looper and turns timer, click and
 * playback events into view updates and calls on the player's listener. Senders on other threads,
 * such as the timer tasks, only send messages here, so all of this work runs on the looper's
 * thread.
 */
package com.veltatra.client.ads.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 播放器消息：0 准备完成，1 开始播放，2 显示关闭按钮，3 暂停，4 恢复，5 关闭(arg1 为进度)，6 播放完成，7 播放错误
 */
class PlayerHandler extends Handler {

    final MediaPlayer player;

    PlayerHandler(MediaPlayer player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        // The listener is read once per message, and every call below skips it when it is null.
        VideoPlayerListener listener = player.listener;
        switch (msg.what) {
            case 0:
                // msg.arg1 is the position to show against the full duration.
                player.setProgress(player.duration, msg.arg1);
                player.showControls();
                // Only cached videos schedule the timeout, so a streamed video gets no timed
                // control icon.
                if (player.isCacheVideo) player.scheduleTimeout(player.duration);
                break;
            case 1:
                if (listener != null) listener.onStart();
                break;
            case 2:
                player.showCtrlIcon();
                break;
            case 3:
                // Removes any pending progressUpdater post before pausing, so no queued progress
                // update runs after the pause.
                removeCallbacks(player.progressUpdater);
                player.videoView.pause();
                break;
            case 4:
                // Playback stays paused while the close prompt is up; ContinueClickListener clears
                // promptShown before it sends this message.
                if (!player.promptShown) player.videoView.resume();
                break;
            case 5:
                removeCallbacks(player.progressUpdater);
                if (listener != null) listener.onClose(msg.arg1);
                break;
            case 6:
                // The bar is filled to the full duration because the last 200 ms poll may have
                // stopped short of the end.
                player.setProgress(player.duration, player.duration);
                if (listener != null) listener.onCompletion();
                break;
            case 7:
                if (listener != null) listener.onError((String) msg.obj);
                break;
        }
    }
}
