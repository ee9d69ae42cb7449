/*
 * Events that the video view's listeners forward to its callback, when one is set.
 */
package com.veltatra.client.ads.view;

interface VideoPlayCallback {
    void onVideoPrepared();

    void onVideoStart();

    void onVideoCompletion();

    void onVideoError(int what, int extra);
}
