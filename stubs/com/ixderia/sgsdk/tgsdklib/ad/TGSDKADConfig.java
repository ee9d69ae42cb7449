// Stand-in for the TGSDK host's show configuration: the ad type and the scene asking for it.
package com.ixderia.sgsdk.tgsdklib.ad;

public class TGSDKADConfig {
    public TGAdType type;
    public String scene;

    public TGSDKADConfig(TGAdType type, String scene) {
        this.type = type;
        this.scene = scene;
    }
}
