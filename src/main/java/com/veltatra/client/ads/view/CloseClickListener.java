/*
 * Handles the close prompt's close button: removes the prompt, clears promptShown, then sends
 * message 5 to the player's handler with the progress bar's current value as arg1.
 */
package com.veltatra.client.ads.view;

import android.os.Message;
import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final MediaPlayer player;

    CloseClickListener(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        player.removeView(player.closePrompt);
        player.promptShown = false;
        Message msg = player.handler.obtainMessage();
        msg.what = 5;
        msg.arg1 = player.lineProgress.getCurrent();
        player.handler.sendMessage(msg);
    }
}
