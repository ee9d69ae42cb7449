/*
 * Timer task that only sends message 2 to the player's handler, so the control icon is shown on
 * the handler's thread rather than the timer's.
 */
package com.veltatra.client.ads.view;

import java.util.TimerTask;

/**
 * 超时后显示关闭按钮
 */
class HideControlTask extends TimerTask {

    final MediaPlayer player;

    HideControlTask(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.handler.sendEmptyMessage(2);
    }
}
