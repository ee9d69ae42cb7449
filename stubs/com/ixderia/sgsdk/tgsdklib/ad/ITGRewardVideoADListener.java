// Stand-in for the TGSDK host's reward listener.
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGRewardVideoADListener {
    void onADAwardSuccess(String name);

    void onADAwardFailed(String name, String error);
}
