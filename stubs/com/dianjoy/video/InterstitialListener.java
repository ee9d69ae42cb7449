// Stand-in for the Dianjoy video ad SDK: the listener of an interstitial load.
package com.dianjoy.video;

public interface InterstitialListener {
    void onFailed(String code);

    void onSuccess();
}
