// Stand-in for the Dianjoy video ad SDK: the listener of an interstitial show.
package com.dianjoy.video;

public interface InterstitialAdListener {
    void onAdClicked();

    void onShowFailed(String error);

    void onShowSuccess();

    void onAdClosed();
}
