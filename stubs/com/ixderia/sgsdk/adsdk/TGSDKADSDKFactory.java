// Stand-in for the TGSDK host's adapter factory: the checks that the adapters' checkParams use.
package com.ixderia.sgsdk.adsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;

public class TGSDKADSDKFactory {
    /** The platform's configuration holds a non-empty value for the key. */
    public static boolean checkADSDKParams(String platform, String key) {
        TGSDKAD ad = TGSDKAD.of(platform);
        String value = ad == null ? null : ad.getFromSGPROMO(key);
        return value != null && !value.isEmpty();
    }

    /** The app's manifest declares the activity. */
    public static boolean checkADSDKActivity(String platform, String activityName) {
        Context context = TGSDK.getInstance().context;
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context, activityName), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
