// Stand-in for the Dianjoy video ad SDK: the orientation a play or an interstitial is shown in.
package com.dianjoy.video;

public enum ScreenOrientationTpye {
    AUTO
}
