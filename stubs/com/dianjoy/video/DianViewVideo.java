// Stand-in for the Dianjoy video ad SDK: the video part. It keeps the app id that init was given
// and plays a buffered placement once initialised; listeners are called on the main looper.
package com.dianjoy.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DianViewVideo {
    private static String appId = null;

    public static void init(Context context, String appId, String channelAppId, final DianViewListener<VideoCommon> listener) {
        final boolean ok = appId != null && appId.length() > 0;
        DianViewVideo.appId = ok ? appId : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onComplete(new VideoCommon("init ok"));
                } else {
                    listener.onVideoError(new VideoCommon("empty app id"));
                }
            }
        });
    }

    public static boolean canShowBuffer(Context context, String placement) {
        return appId != null && placement != null && placement.length() > 0;
    }

    public static void playBuffer(Activity activity, String placement, ScreenOrientationTpye orientation, final DianViewVideoPlayListener listener) {
        final boolean ok = canShowBuffer(activity, placement);
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    // The play starts, runs to its end (which earns the award) and closes.
                    listener.onVideoPlaySuccess();
                    listener.onVideoPlayAwardSuccess();
                    listener.onVideoPlayClose();
                } else {
                    listener.onVideoPlayFail();
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
