package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGADPlatform;

/**
 * Base of the dianjoy adapter: the host's adapter interface.
 */
public abstract class TGSDKADDianjoyVersion implements ITGADPlatform {
}
