/*
 * Single-method hook for a request to download the app now.
 */
package com.veltatra.client.ads.view;

interface DownloadCallback {
    void downloadAppNow();
}
