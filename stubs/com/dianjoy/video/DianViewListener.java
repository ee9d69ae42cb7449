// Stand-in for the Dianjoy video ad SDK: the listener of the video init.
package com.dianjoy.video;

public interface DianViewListener<T> {
    void onComplete(T t);

    void onVideoError(T t);
}
