// Stand-in for the TGSDK host's adapter interface: what the host calls on each ad platform adapter.
package com.ixderia.sgsdk.tgsdklib.ad;

import android.app.Activity;
import android.content.Intent;

public interface ITGADPlatform {
    String name();

    String platformId();

    boolean checkParams(TGSDKAD instance);

    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults);

    void onStart(Activity context);

    void onResume(Activity context);

    void onPause(Activity context);

    void onStop(Activity context);

    void onDestroy(Activity context);

    void back(Activity context);

    void init(TGSDKAD instance);

    void preload(Activity activity, TGSDKAD instance, TGSDKADConfig config, ITGPreloadListener listener);

    boolean couldShow(TGSDKADConfig config);

    void reloadAd(Activity context, TGSDKAD instance);

    void show(Activity activity, TGSDKAD instance, TGSDKADConfig config);

    void setRewardVideoADListener(ITGRewardVideoADListener listener);

    void setADListener(ITGADListener listener);

    void setADMonitorListener(ITGADMonitorListener listener);
}
