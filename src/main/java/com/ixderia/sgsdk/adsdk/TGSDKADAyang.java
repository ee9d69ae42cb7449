/*
 * Adapts the Ayang video ad SDK to TGSDK's ad-platform interface, acting as its own
 * AdEventListener. preload stores the preload listener. On its first call only, it also
 * initialises the shared ADSDK with the app and slot IDs taken from the promo configuration. The
 * SDK's callbacks set hasLoaded when a video exists or has cached, and couldShow reports that flag
 * for the video and award types; show clears it and starts playback. Completion sets couldReward,
 * and the close callbacks turn it into award success or failure, a skip notice and a close event
 * for the registered listeners.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;

import com.veltatra.client.ads.ADSDK;
import com.veltatra.client.ads.AdEventListener;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

public final class TGSDKADAyang extends TGSDKADAyangVersion implements AdEventListener {

    /**
     * private members **
     */
    /* 视频广告事件监听 */
    private ITGADListener adListener = null;
    /* 预加载状态回调 */
    private ITGPreloadListener preloadListener = null;
    /* 奖励视频事件监听 */
    private ITGRewardVideoADListener rewardAdListener = null;
    /* 广告异常通知 */
    private ITGADMonitorListener monitorListener = null;

    /* 是否已经初始化过 */
    private boolean hasInited = false;

    /* 视频是否已缓存完成，可以播放了 */
    private boolean hasLoaded = false;
    /**
     * True only when the last shown video finished without being closed early; reset at the start
     * of each show and read by both close callbacks.
     */
    private boolean couldReward = false;

    /**
     * private members **
     */

    @Override
    public String name() {
        return "ayang";
    }

    @Override
    public String platformId() {
        return "10";
    }

    @Override
    public boolean checkParams(TGSDKAD instance) {
        // Both promo keys must be configured and the permission activity declared; the && chain
        // stops at the first missing item.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "AyangAppId")
                && TGSDKADSDKFactory.checkADSDKParams(name(), "AyangADSlotId")
                && TGSDKADSDKFactory.checkADSDKActivity(name(), "com.veltatra.permission.RequestPermissionActivity");
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onStart(Activity context) {

    }

    @Override
    public void onResume(Activity context) {
        // Pause, resume and destroy are forwarded to the ADSDK singleton; the other lifecycle
        // hooks do nothing for this platform.
        ADSDK.getInstance().onResume();
    }

    @Override
    public void onDestroy(Activity context) {
        ADSDK.getInstance().release();
    }

    @Override
    public void onStop(Activity context) {

    }

    @Override
    public void onPause(Activity context) {
        ADSDK.getInstance().onPause();
    }

    @Override
    public void back(Activity context) {

    }

    @Override
    public void init(TGSDKAD instance) {

    }

    @Override
    public void preload(Activity activity, TGSDKAD instance, TGSDKADConfig config, ITGPreloadListener plisten) {
        // A null listener leaves any earlier preload listener in place.
        if (plisten != null) {
            preloadListener = plisten;
        }

        if (!hasInited) {
            // Set before init, so later preload calls only refresh the listener whatever the init
            // outcome; init registers this object for every ad event.
            hasInited = true;

            ADSDK.getInstance().setDebug(TGSDK.getInstance().debugEnv);

            String appId = instance.getFromSGPROMO("AyangAppId");
            String slotId = instance.getFromSGPROMO("AyangADSlotId");
            ADSDK.getInstance().init(activity, appId, slotId, this);
        }
    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        boolean couldShow = false;
        // Only the third-party video and award types can be shown, and only after a video has been
        // reported ready; any other type logs a warning and returns false.
        switch (config.type) {
            case TGAdType3rdVideo:
            case TGAdType3rdAward:
                couldShow = hasLoaded;
                break;
            default:
                TGSDKUtil.warning(name() + " not support [" + config.scene + "] AD type");
                break;
        }
        return couldShow;
    }

    @Override
    public void reloadAd(Activity context, TGSDKAD instance) {

    }

    @Override
    public void show(Activity activity, TGSDKAD instance, TGSDKADConfig config) {
        // Cleared first so a reward from an earlier video cannot carry into this one, even when
        // the show fails.
        couldReward = false;
        if (!couldShow(config)) {
            if (adListener != null) {
                adListener.onShowFailed(name(), "couldShow return false");
            }
            return;
        }
        // Consumes the cached video, so couldShow stays false until the SDK reports another
        // through onAdExist or onVideoCached.
        hasLoaded = false;

        switch (config.type) {
            case TGAdType3rdVideo:
            case TGAdType3rdAward:
                ADSDK.getInstance().showAdVideo(activity);
                break;
        }
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        // 设置注册事件监听
        if (listener != null) {
            rewardAdListener = listener;
        }
    }

    @Override
    public void setADListener(ITGADListener listener) {
        // 设置注册事件监听
        if (listener != null) {
            adListener = listener;
        }
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {
        // 设置注册事件监听
        if (listener != null) {
            monitorListener = listener;
        }
    }

    /***** AdEventListener Interfaces *****/
    @Override
    public void onAdExist(boolean adExist, long duration) {
        TGSDKUtil.debug("AYang onAdExist (" + String.valueOf(adExist) + ", " + String.valueOf(duration) + ")");
        // The existence check alone can mark an ad as showable, without any preload notice.
        hasLoaded = adExist;
    }

    @Override
    public void onNetRequestError(String error) {
        // Fetch errors go only to the monitor listener; the preload listener is not told.
        TGSDKUtil.debug("AYang onNetRequestError " + error);
        if (monitorListener != null) {
            monitorListener.onADFetchFailed(name(), error);
        }
    }

    @Override
    public void onDownloadStart() {
        TGSDKUtil.debug("AYang onDownloadStart");
    }

    @Override
    public void onVideoCached(boolean success) {
        TGSDKUtil.debug("AYang onVideoCached (" + String.valueOf(success) + ")");
        // A failed cache also clears hasLoaded, and the preload listener hears only about success.
        hasLoaded = success;
        if (hasLoaded && preloadListener != null) {
            preloadListener.onVideoADLoaded(name());
        }
    }

    @Override
    public void onVideoStart() {
        TGSDKUtil.debug("AYang onVideoStart");
        if (adListener != null) {
            adListener.onShowSuccess(name());
        }
    }

    @Override
    public void onVideoCompletion(boolean closed) {
        TGSDKUtil.debug("AYang onVideoCompletion " + String.valueOf(closed));
        // closed true means the user quit early, giving no reward and no completion event; false
        // means the video played through.
        couldReward = !closed;
        if (adListener != null && !closed) {
            adListener.onADComplete(name());
        }
    }

    @Override
    public void onVideoClose(int duration) {
        // Integer division by 1000, so 15500 is logged as 15.
        TGSDKUtil.debug("AYang onVideoClose : " + String.valueOf(duration / 1000));
        if (rewardAdListener != null) {
            // Sends the reward verdict, then a skip notice when unrewarded, then the close event;
            // onLandingPageClose repeats the same sequence.
            if (couldReward) {
                rewardAdListener.onADAwardSuccess(name());
            } else {
                rewardAdListener.onADAwardFailed(name(), "AYang Video not completed");
            }
        }
        if (monitorListener != null && !couldReward) {
            monitorListener.onADSkip(name());
        }
        if (adListener != null) {
            adListener.onADClose(name());
        }
    }

    @Override
    public void onVideoError(String error) {
        TGSDKUtil.debug("AYang onVideoError " + error);
        if (adListener != null) {
            adListener.onShowFailed(name(), error);
        }
    }

    @Override
    public void onLandingPageClose(boolean completed) {
        TGSDKUtil.debug("AYang onLandingPageClose " + String.valueOf(completed));
        if (rewardAdListener != null) {
            if (couldReward) {
                rewardAdListener.onADAwardSuccess(name());
            } else {
                rewardAdListener.onADAwardFailed(name(), "AYang Video not completed");
            }
        }
        if (monitorListener != null && !couldReward) {
            monitorListener.onADSkip(name());
        }
        if (adListener != null) {
            adListener.onADClose(name());
        }
    }
    /***** AdEventListener Interfaces *****/

}
