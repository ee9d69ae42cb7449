// Stand-in for the TGSDK host's ad platform entry: the configuration the host's console gives one platform.
package com.ixderia.sgsdk.tgsdklib.ad;

import java.util.HashMap;
import java.util.Map;

public class TGSDKAD {
    private static final Map<String, TGSDKAD> platforms = new HashMap<>();

    private final Map<String, String> sgpromo;

    public TGSDKAD(String platform, Map<String, String> sgpromo) {
        this.sgpromo = sgpromo;
        platforms.put(platform, this);
    }

    public static TGSDKAD of(String platform) {
        return platforms.get(platform);
    }

    public String getFromSGPROMO(String key) {
        return sgpromo.get(key);
    }
}
