package com.ixderia.sgsdk.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TGSDKADDianjoyTest {
    private final List<String> events = new ArrayList<>();
    private final Recorder recorder = new Recorder();
    private Activity activity;
    private TGSDKADDianjoy adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGSDK.getInstance().context = activity;
        TGSDK.getInstance().appID = "channel-1";
        adapter = new TGSDKADDianjoy();
        adapter.setADListener(recorder);
        adapter.setRewardVideoADListener(recorder);
        adapter.setADMonitorListener(recorder);
    }

    /** The host's config for the platform; a null value leaves the key out. */
    private static TGSDKAD config(String videoPlacement, String interstitialPlacement) {
        Map<String, String> map = new HashMap<>();
        map.put("DianJoyAppID", "app-1");
        if (videoPlacement != null) map.put("DianJoyVideoPlacement", videoPlacement);
        map.put("DianJoyRewardPlacement", "reward-1");
        if (interstitialPlacement != null) map.put("DianJoyInterstitialPlacement", interstitialPlacement);
        return new TGSDKAD("dianjoy", map);
    }

    private void preload(TGSDKAD ad) {
        adapter.preload(activity, ad, null, recorder);
        idle();
    }

    private void show(TGAdType type) {
        adapter.show(activity, null, new TGSDKADConfig(type, "scene-1"));
        idle();
    }

    private boolean couldShow(TGAdType type) {
        return adapter.couldShow(new TGSDKADConfig(type, "scene-1"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertEvents(String... expected) {
        assertEquals(Arrays.asList(expected), events);
        events.clear();
    }

    @Test
    public void preloadLoadsTheInterstitialAndEveryTypeCanShow() {
        preload(config("video-1", "inter-1"));
        assertEvents("onCPADLoaded dianjoy");
        for (TGAdType type : TGAdType.values()) {
            assertTrue(type.name(), couldShow(type));
        }
    }

    @Test
    public void showPlaysTheAwardVideoAndTheInterstitial() {
        preload(config("video-1", "inter-1"));
        events.clear();
        show(TGAdType.TGAdType3rdAward);
        assertEvents("onShowSuccess dianjoy", "onADAwardSuccess dianjoy", "onADComplete dianjoy", "onADClose dianjoy");
        show(TGAdType.TGAdType3rdCP);
        assertEvents("onShowSuccess dianjoy", "onADClose dianjoy");
    }

    @Test
    public void missingPlacementsCannotShowAndTheShowIsRefused() {
        preload(config("", null));
        assertEvents();
        assertFalse(couldShow(TGAdType.TGAdType3rdVideo));
        assertTrue(couldShow(TGAdType.TGAdType3rdAward));
        assertFalse(couldShow(TGAdType.TGAdType3rdCP));
        assertFalse(couldShow(TGAdType.TGAdType3rdPop));
        show(TGAdType.TGAdType3rdPop);
        assertEvents("onShowFailed dianjoy: Dianjoy couldShow return false");
    }

    @Test
    public void callbacksOnlyTheSdkGivesReachTheHost() {
        preload(config("video-1", "inter-1"));
        show(TGAdType.TGAdType3rdAward);
        events.clear();
        // A later play closed before its end: the earlier award must not carry over.
        adapter.onVideoPlayAwardFail();
        adapter.onVideoPlayClose();
        assertEvents("onADAwardFailed dianjoy: Dianjoy couldReward is false", "onADClose dianjoy");
        adapter.onVideoPlaySkip();
        adapter.onVideoPlayFail();
        adapter.onAdClicked();
        assertEvents("onADSkip dianjoy", "onShowFailed dianjoy: Dianjoy onVideoPlayFail", "onADClick dianjoy");
        adapter.onFailed("no fill");
        idle();
        assertEvents("onADFetchFailed dianjoy: Dianjoy Interstitial onFailed: no fill");
    }

    @Test
    public void reloadAdInitialisesAgainWithTheNewConfig() {
        preload(config("video-1", null));
        adapter.reloadAd(activity, config("video-1", "inter-2"));
        idle();
        assertEvents("onCPADLoaded dianjoy");
        assertTrue(couldShow(TGAdType.TGAdType3rdCP));
    }

    @Test
    public void checkParamsNeedsTheThreeKeys() {
        assertTrue(adapter.checkParams(config("video-1", null)));
        assertFalse(adapter.checkParams(config(null, "inter-1")));
    }

    private class Recorder implements ITGPreloadListener, ITGADListener, ITGRewardVideoADListener, ITGADMonitorListener {
        @Override public void onVideoADLoaded(String name) { events.add("onVideoADLoaded " + name); }
        @Override public void onCPADLoaded(String name) { events.add("onCPADLoaded " + name); }
        @Override public void onShowSuccess(String name) { events.add("onShowSuccess " + name); }
        @Override public void onShowFailed(String name, String error) { events.add("onShowFailed " + name + ": " + error); }
        @Override public void onADComplete(String name) { events.add("onADComplete " + name); }
        @Override public void onADClick(String name) { events.add("onADClick " + name); }
        @Override public void onADClose(String name) { events.add("onADClose " + name); }
        @Override public void onADAwardSuccess(String name) { events.add("onADAwardSuccess " + name); }
        @Override public void onADAwardFailed(String name, String error) { events.add("onADAwardFailed " + name + ": " + error); }
        @Override public void onADFetchFailed(String name, String error) { events.add("onADFetchFailed " + name + ": " + error); }
        @Override public void onADSkip(String name) { events.add("onADSkip " + name); }
    }
}
