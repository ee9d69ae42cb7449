package com.ixderia.sgsdk.adsdk;

import com.ixderia.sgsdk.tgsdklib.ad.ITGADPlatform;

/**
 * Base of the ayang adapter: the host's adapter interface.
 */
public abstract class TGSDKADAyangVersion implements ITGADPlatform {
}
