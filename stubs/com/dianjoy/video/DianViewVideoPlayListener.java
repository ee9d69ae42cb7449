// Stand-in for the Dianjoy video ad SDK: the listener of a video play.
package com.dianjoy.video;

public interface DianViewVideoPlayListener {
    void onVideoPlayAwardSuccess();

    void onVideoPlayAwardFail();

    void onVideoPlayClose();

    void onVideoPlayFail();

    void onVideoPlaySkip();

    void onVideoPlaySuccess();
}
