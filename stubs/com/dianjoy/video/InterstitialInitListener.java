// Stand-in for the Dianjoy video ad SDK: the listener of the interstitial init.
package com.dianjoy.video;

public interface InterstitialInitListener {
    void onFailed(String msg);

    void onSuccess();
}
