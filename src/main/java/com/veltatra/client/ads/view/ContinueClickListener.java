/*
 * Handles the continue choice on the close prompt: it removes the prompt, re-enables the controls
 * and resumes playback.
 */
package com.veltatra.client.ads.view;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {

    final MediaPlayer player;

    ContinueClickListener(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        player.removeView(player.closePrompt);
        player.promptShown = false;
        player.ctrlIcon.setEnabled(true);
        player.ctrlVolume.setEnabled(true);
        player.downloadTip.setEnabled(true);
        // This is sent only after promptShown is cleared, because message 4 resumes playback only
        // while no prompt is shown.
        player.handler.sendEmptyMessage(4);
    }
}
