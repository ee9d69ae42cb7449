// Stand-in for the Dianjoy video ad SDK: the interstitial part. It keeps the app id that init was
// given and the placement last loaded; listeners are called on the main looper.
package com.dianjoy.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DianViewInterstitial {
    private static String appId = null;
    private static String loaded = null;

    public static void init(Context context, String appId, final InterstitialInitListener listener) {
        final boolean ok = appId != null && appId.length() > 0;
        DianViewInterstitial.appId = ok ? appId : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onSuccess();
                } else {
                    listener.onFailed("empty app id");
                }
            }
        });
    }

    public static void getInterstitialAds(Activity activity, final String placement, final InterstitialListener listener) {
        final boolean ok = appId != null && placement != null && placement.length() > 0;
        if (ok) {
            loaded = placement;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(appId == null ? "not initialised" : "empty placement");
                }
            }
        });
    }

    public static boolean canShow(Context context, String placement, ScreenOrientationTpye orientation) {
        return loaded != null && loaded.equals(placement);
    }

    public static void show(Activity activity, ScreenOrientationTpye orientation, final InterstitialAdListener listener) {
        final boolean ok = loaded != null;
        // A shown interstitial is used up; the next show needs a new load.
        loaded = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onShowSuccess();
                    listener.onAdClosed();
                } else {
                    listener.onShowFailed("no interstitial loaded");
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
