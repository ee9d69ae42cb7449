/*
 * Relays a download request to the player's listener as onDownload; when no listener is set, the
 * request is dropped.
 */
package com.veltatra.client.ads.view;

class DownloadClickListener implements DownloadCallback {

    final MediaPlayer player;

    DownloadClickListener(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public void downloadAppNow() {
        if (player.listener != null) player.listener.onDownload();
    }
}
