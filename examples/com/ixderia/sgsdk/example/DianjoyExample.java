package com.ixderia.sgsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixderia.sgsdk.adsdk.TGSDKADDianjoy;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The TGSDK host's part for the Dianjoy adapter: config, listeners, a preload, an award video and an interstitial.
 * Run: mvn -q test -Dtest=DianjoyExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class DianjoyExample {

    @Test
    public void preloadAndShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGSDK.getInstance().context = activity;
        TGSDK.getInstance().appID = "example-app";

        Map<String, String> sgpromo = new HashMap<>();
        sgpromo.put("DianJoyAppID", "example-dianjoy-app");
        sgpromo.put("DianJoyVideoPlacement", "example-video");
        sgpromo.put("DianJoyRewardPlacement", "example-reward");
        sgpromo.put("DianJoyInterstitialPlacement", "example-interstitial");
        TGSDKAD ad = new TGSDKAD("dianjoy", sgpromo);

        TGSDKADDianjoy dianjoy = new TGSDKADDianjoy();
        Printer printer = new Printer();
        dianjoy.setADListener(printer);
        dianjoy.setRewardVideoADListener(printer);
        dianjoy.setADMonitorListener(printer);
        System.out.println("checkParams: " + dianjoy.checkParams(ad));

        System.out.println("preload");
        dianjoy.preload(activity, ad, null, printer);
        shadowOf(Looper.getMainLooper()).idle();
        for (TGAdType type : TGAdType.values()) {
            System.out.println("couldShow " + type + ": " + dianjoy.couldShow(new TGSDKADConfig(type, "example-scene")));
        }

        System.out.println("show award video");
        dianjoy.show(activity, ad, new TGSDKADConfig(TGAdType.TGAdType3rdAward, "example-scene"));
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("show interstitial");
        dianjoy.show(activity, ad, new TGSDKADConfig(TGAdType.TGAdType3rdCP, "example-scene"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class Printer implements ITGPreloadListener, ITGADListener, ITGRewardVideoADListener, ITGADMonitorListener {
        @Override public void onVideoADLoaded(String name) { System.out.println("onVideoADLoaded " + name); }
        @Override public void onCPADLoaded(String name) { System.out.println("onCPADLoaded " + name); }
        @Override public void onShowSuccess(String name) { System.out.println("onShowSuccess " + name); }
        @Override public void onShowFailed(String name, String error) { System.out.println("onShowFailed " + name + ": " + error); }
        @Override public void onADComplete(String name) { System.out.println("onADComplete " + name); }
        @Override public void onADClick(String name) { System.out.println("onADClick " + name); }
        @Override public void onADClose(String name) { System.out.println("onADClose " + name); }
        @Override public void onADAwardSuccess(String name) { System.out.println("onADAwardSuccess " + name); }
        @Override public void onADAwardFailed(String name, String error) { System.out.println("onADAwardFailed " + name + ": " + error); }
        @Override public void onADFetchFailed(String name, String error) { System.out.println("onADFetchFailed " + name + ": " + error); }
        @Override public void onADSkip(String name) { System.out.println("onADSkip " + name); }
    }
}
