// Stand-in for the TGSDK host (the mediation SDK that loads the ad adapters): only what the adapters use.
package com.ixderia.sgsdk.tgsdklib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TGSDK {
    private static final TGSDK instance = new TGSDK();

    /* set by the host */
    public boolean debugEnv = false;
    public String appID = null;
    public Context context = null;

    public static TGSDK getInstance() {
        return instance;
    }

    public void runAtUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
