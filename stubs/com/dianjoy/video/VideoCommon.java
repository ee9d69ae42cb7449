// Stand-in for the Dianjoy video ad SDK: the result that init reports to its listener.
package com.dianjoy.video;

public class VideoCommon {
    public final String message;

    public VideoCommon(String message) {
        this.message = message;
    }
}
