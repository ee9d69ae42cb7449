// Stand-in for the TGSDK host's ad monitor listener.
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGADMonitorListener {
    void onADFetchFailed(String name, String error);

    void onADSkip(String name);
}
