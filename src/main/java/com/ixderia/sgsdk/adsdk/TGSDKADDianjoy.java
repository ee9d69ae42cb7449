/*
 * Wraps the Dianjoy video and interstitial SDKs behind TGSDK's ad-platform interface. preload
 * initialises them once through initSDK, which reads the app ID and placement IDs from the promo
 * configuration and keeps the activity for later checks. The interstitial part is set up only when
 * its placement is configured, and its successful init starts a fetch of interstitial ads on the
 * UI thread. couldShow and show pick the video, reward or interstitial placement by ad type. Video
 * award callbacks set couldReward, which the close callback turns into award and completion
 * events; interstitial callbacks are forwarded to the preload, ad and monitor listeners.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;

import com.dianjoy.video.DianViewInterstitial;
import com.dianjoy.video.DianViewListener;
import com.dianjoy.video.DianViewVideo;
import com.dianjoy.video.DianViewVideoPlayListener;
import com.dianjoy.video.InterstitialAdListener;
import com.dianjoy.video.InterstitialInitListener;
import com.dianjoy.video.InterstitialListener;
import com.dianjoy.video.ScreenOrientationTpye;
import com.dianjoy.video.VideoCommon;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

/**
 * 点入申请变现视频广告SDK的封装
 */
public class TGSDKADDianjoy extends TGSDKADDianjoyVersion implements DianViewVideoPlayListener, InterstitialListener, InterstitialAdListener {

    /**
     * private members **
     */
    private Activity activity;

    /* 预加载状态回调 */
    private ITGPreloadListener preloadListener = null;
    /* 视频广告事件监听 */
    private ITGADListener adListener = null;
    /* 奖励视频事件监听 */
    private ITGRewardVideoADListener rewardListener = null;
    /* 广告异常通知 */
    private ITGADMonitorListener monitorListener = null;

    /* 点入生成的视频广告位ID */
    private String videoPlacement = null;
    /* 后台申请激励变现时的广告位ID */
    private String rewardPlacement = null;
    /* 点入插屏ID */
    private String interstitialPlacement = null;

    /* 是否可以发奖励 */
    private boolean couldReward = false;

    /* 是否已经初始化过 */
    private boolean hasInited = false;
    /**
     * private members **
     */

    /**
     * 检测广告位配置，并初始化点入视频广告SDK
     */
    private void initSDK(Activity activity, final TGSDKAD adInstance) {
        // Kept for couldShow, which has no activity parameter; each call replaces it, so checks
        // use the activity from the latest init or reload.
        this.activity = activity;

        /* 点入申请变现视频广告ID */
        videoPlacement = adInstance.getFromSGPROMO("DianJoyVideoPlacement");
        /* 点入申请奖励变现视频广告ID */
        rewardPlacement = adInstance.getFromSGPROMO("DianJoyRewardPlacement");
        /* 初始化视频广告 */
        DianViewVideo.init(activity,
                adInstance.getFromSGPROMO("DianJoyAppID"),
                TGSDK.getInstance().appID,
                new DianViewListener<VideoCommon>() {
                    @Override
                    public void onComplete(VideoCommon t) {
                        TGSDKUtil.debug("Dianjoy Video init onComplete");
                    }

                    @Override
                    public void onVideoError(VideoCommon t) {
                        TGSDKUtil.warning("Dianjoy Video init onVideoError");
                    }
                });

        /* 点入申请插屏ID,如果传入了这个参数就初始化插屏，否则不初始化。 */
        interstitialPlacement = adInstance.getFromSGPROMO("DianJoyInterstitialPlacement");
        // A missing or empty placement is set to null, which skips interstitial init and makes
        // couldShow false for the CP and Pop types.
        if (interstitialPlacement == null || interstitialPlacement.length() <= 0) {
            interstitialPlacement = null;
        } else {
            DianViewInterstitial.init(activity,
                    adInstance.getFromSGPROMO("DianJoyAppID"),
                    new InterstitialInitListener() {
                        @Override
                        public void onFailed(String msg) {
                            TGSDKUtil.warning("Dianjoy Interstitial init onFailed : " + msg);
                        }

                        @Override
                        public void onSuccess() {
                            TGSDKUtil.debug("Dianjoy Interstitial init onSuccess");
                            // cache interstitial ad
                            TGSDK.getInstance().runAtUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    DianViewInterstitial.getInterstitialAds(activity, interstitialPlacement, TGSDKADDianjoy.this);
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public String name() {
        return "dianjoy";
    }

    @Override
    public String platformId() {
        return "11";
    }

    @Override
    public boolean checkParams(TGSDKAD instance) {
        // The interstitial placement is not required here because initSDK treats it as optional.
        return TGSDKADSDKFactory.checkADSDKParams(name(), "DianJoyAppID")
                && TGSDKADSDKFactory.checkADSDKParams(name(), "DianJoyVideoPlacement")
                && TGSDKADSDKFactory.checkADSDKParams(name(), "DianJoyRewardPlacement")
                && TGSDKADSDKFactory.checkADSDKActivity(name(), "com.dianjoy.video.DianViewActivity");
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

    }

    @Override
    public void onPause(Activity context) {

    }

    @Override
    public void onStop(Activity context) {

    }

    @Override
    public void onDestroy(Activity context) {

    }

    @Override
    public void back(Activity context) {

    }

    @Override
    public void init(TGSDKAD instance) {

    }

    @Override
    public void preload(Activity activity, TGSDKAD instance, TGSDKADConfig config, ITGPreloadListener plisten) {
        // 点入广告SDK
        if (plisten != null) {
            // A null listener keeps the earlier one.
            preloadListener = plisten;
        }

        if (!hasInited) {
            // Set before initSDK, so later preloads only refresh the listener; reloadAd is the
            // path that runs init again.
            hasInited = true;
            initSDK(activity, instance);
        }
    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        boolean couldShow = false;
        // Each type checks its own placement against the activity saved by initSDK, so preload
        // must have run first; unsupported types log a warning and stay false.
        switch (config.type) {
            case TGAdType3rdVideo: {
                couldShow = DianViewVideo.canShowBuffer(activity, videoPlacement);
            }
            break;
            case TGAdType3rdAward: {
                couldShow = DianViewVideo.canShowBuffer(activity, rewardPlacement);
            }
            break;
            case TGAdType3rdCP:
            case TGAdType3rdPop: {
                // 这里使用插屏广告处理
                if (interstitialPlacement != null) {
                    // With no interstitial placement configured, CP and Pop ads are never
                    // showable.
                    couldShow = DianViewInterstitial.canShow(activity, interstitialPlacement, ScreenOrientationTpye.AUTO);
                }
            }
            break;
            default:
                TGSDKUtil.warning(name() + " not support [" + config.scene + "] AD type");
                break;
        }
        return couldShow;
    }

    @Override
    public void reloadAd(Activity context, TGSDKAD instance) {
        // 重新请求广告，这里只需要再次初始化SDK即可
        initSDK(context, instance);
    }

    @Override
    public void show(Activity activity, TGSDKAD instance, TGSDKADConfig config) {
        // Reset first so an award from an earlier video cannot be paid out for this one, even when
        // the show fails.
        couldReward = false;
        if (!couldShow(config)) {
            if (adListener != null) {
                adListener.onShowFailed(name(), "Dianjoy couldShow return false");
            }
            return;
        }

        // 展示广告
        switch (config.type) {
            case TGAdType3rdVideo:
                DianViewVideo.playBuffer(activity, videoPlacement, ScreenOrientationTpye.AUTO, this);
                break;
            case TGAdType3rdAward:
                DianViewVideo.playBuffer(activity, rewardPlacement, ScreenOrientationTpye.AUTO, this);
                break;
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                // The interstitial is shown with this object as its listener, so its click, show
                // and close callbacks below reach adListener.
                DianViewInterstitial.show(activity, ScreenOrientationTpye.AUTO, this);
                break;
        }
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        // 设置注册事件监听
        if (listener != null) {
            rewardListener = listener;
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

    @Override
    public void onVideoPlayAwardSuccess() {
        TGSDKUtil.debug("Dianjoy onVideoPlayAwardSuccess");
        // Only records the verdict; listeners are told when the video closes.
        couldReward = true;
    }

    @Override
    public void onVideoPlayAwardFail() {
        TGSDKUtil.debug("Dianjoy onVideoPlayAwardFail");
        couldReward = false;
    }

    @Override
    public void onVideoPlayClose() {
        // Reports the award verdict first, then onADComplete only for a rewarded play, then
        // onADClose; a video whose award failed yields an award failure and a close, with no
        // completion.
        if (rewardListener != null) {
            if (couldReward) {
                rewardListener.onADAwardSuccess(name());
            } else {
                rewardListener.onADAwardFailed(name(), "Dianjoy couldReward is false");
            }
        }
        if (adListener != null) {
            if (couldReward) {
                adListener.onADComplete(name());
            }
            adListener.onADClose(name());
        }
    }

    @Override
    public void onVideoPlayFail() {
        TGSDKUtil.debug("Dianjoy onVideoPlayFail");
        if (adListener != null) {
            adListener.onShowFailed(name(), "Dianjoy onVideoPlayFail");
        }
    }

    @Override
    public void onVideoPlaySkip() {
        TGSDKUtil.debug("Dianjoy onVideoPlaySkip");
        if (monitorListener != null) {
            monitorListener.onADSkip(name());
        }
    }

    @Override
    public void onVideoPlaySuccess() {
        TGSDKUtil.debug("Dianjoy onVideoPlaySuccess");
        if (adListener != null) {
            adListener.onShowSuccess(name());
        }
    }

    @Override
    public void onFailed(String code) {
        final String msg = "Dianjoy Interstitial onFailed: " + code;
        TGSDKUtil.debug(msg);
        if (monitorListener != null) {
            // Posted to the UI thread, as onSuccess is; the video and show callbacks call
            // listeners directly on the SDK's calling thread.
            TGSDK.getInstance().runAtUIThread(new Runnable() {
                @Override
                public void run() {
                    monitorListener.onADFetchFailed(name(), msg);
                }
            });
        }
    }

    @Override
    public void onSuccess() {
        TGSDKUtil.debug("Dianjoy Interstitial onSuccess");
        // A successful interstitial fetch is reported as a loaded CP ad.
        if (preloadListener != null) {
            TGSDK.getInstance().runAtUIThread(new Runnable() {
                @Override
                public void run() {
                    preloadListener.onCPADLoaded(name());
                }
            });
        }
    }

    @Override
    public void onAdClicked() {
        TGSDKUtil.debug("Dianjoy Interstitial onAdClicked");
        if (adListener != null) {
            adListener.onADClick(name());
        }
    }

    @Override
    public void onShowFailed(String error) {
        TGSDKUtil.warning("Dianjoy Interstitial onShowFailed: " + error);
        if (adListener != null) {
            adListener.onShowFailed(name(), error);
        }
    }

    @Override
    public void onShowSuccess() {
        TGSDKUtil.debug("Dianjoy Interstitial onShowSuccess");
        if (adListener != null) {
            adListener.onShowSuccess(name());
        }
    }

    @Override
    public void onAdClosed() {
        TGSDKUtil.debug("Dianjoy Interstitial onAdClosed");
        if (adListener != null) {
            adListener.onADClose(name());
        }
    }

}
