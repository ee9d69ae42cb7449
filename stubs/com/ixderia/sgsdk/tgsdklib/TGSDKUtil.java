// Stand-in for the TGSDK host's log helper.
package com.ixderia.sgsdk.tgsdklib;

import android.util.Log;

public class TGSDKUtil {
    public static void debug(String msg) {
        if (TGSDK.getInstance().debugEnv) Log.d("TGSDK", msg);
    }

    public static void warning(String msg) {
        Log.w("TGSDK", msg);
    }
}
