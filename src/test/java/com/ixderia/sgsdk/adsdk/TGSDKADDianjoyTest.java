/*
 * Robolectric tests for the TGSDKADDianjoy adapter. They drive preload, show, couldShow, reloadAd
 * and checkParams with configs built in code and record every host callback in one EventRecorder.
 * Before each test the TGSDK singleton gets the activity and an app id. The tests also call the
 * adapter's SDK callback methods directly to check which host events each one produces. Main
 * looper work is idled after each step so that posted callbacks arrive before the events are
 * compared.
 */
package com.ixderia.sgsdk.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TGSDKADDianjoyTest {
    /**
     * Serves every listener role; assertEvents empties it after each comparison.
     */
    private final EventRecorder events = new EventRecorder();
    private Activity activity;
    private TGSDKADDianjoy adapter;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fills in the singleton's context and app id before the adapter is created and used.
        TGSDK.getInstance().context = activity;
        TGSDK.getInstance().appID = "channel-1";
        adapter = new TGSDKADDianjoy();
        // Preload events go to the listener passed to preload and all others to these three
        // setters; the same recorder receives all four.
        adapter.setADListener(events);
        adapter.setRewardVideoADListener(events);
        adapter.setADMonitorListener(events);
    }

    /** The host's config for the platform; a null value leaves the key out. */
    private static TGSDKAD config(String videoPlacement, String interstitialPlacement) {
        // The app id and reward placement are always present, so the tests vary only the other
        // two. An empty string keeps its key with an empty value, while null leaves the key out.
        Map<String, String> map = new HashMap<>();
        map.put("DianJoyAppID", "app-1");
        if (videoPlacement != null) map.put("DianJoyVideoPlacement", videoPlacement);
        map.put("DianJoyRewardPlacement", "reward-1");
        if (interstitialPlacement != null) map.put("DianJoyInterstitialPlacement", interstitialPlacement);
        return new TGSDKAD("dianjoy", map);
    }

    private void preload(TGSDKAD ad) {
        // The config argument is null here; idling delivers anything the adapter posted.
        adapter.preload(activity, ad, null, events);
        idle();
    }

    private void show(TGAdType type) {
        // No TGSDKAD is passed, so show has to rely on what preload stored.
        adapter.show(activity, null, new TGSDKADConfig(type, "scene-1"));
        idle();
    }

    private boolean couldShow(TGAdType type) {
        return adapter.couldShow(new TGSDKADConfig(type, "scene-1"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Compares the entire list, so a missing, extra or reordered event fails the test, and then
     * clears it so that each step checks only its own events.
     */
    private void assertEvents(String... expected) {
        assertEquals(Arrays.asList(expected), events);
        events.clear();
    }

    @Test
    public void preloadLoadsTheInterstitialAndEveryTypeCanShow() {
        // With both placements set, preload reports only the interstitial as loaded, yet couldShow
        // is true for every ad type.
        preload(config("video-1", "inter-1"));
        assertEvents("onCPADLoaded dianjoy");
        for (TGAdType type : TGAdType.values()) {
            assertTrue(type.name(), couldShow(type));
        }
    }

    @Test
    public void showPlaysTheAwardVideoAndTheInterstitial() {
        preload(config("video-1", "inter-1"));
        // Drops the preload event so the assertions cover only the shows.
        events.clear();
        show(TGAdType.TGAdType3rdAward);
        // An award show reports success, award, completion and close, in that order, within one
        // idle.
        assertEvents("onShowSuccess dianjoy", "onADAwardSuccess dianjoy", "onADComplete dianjoy", "onADClose dianjoy");
        show(TGAdType.TGAdType3rdCP);
        // The interstitial reports no award and no completion, only success and close.
        assertEvents("onShowSuccess dianjoy", "onADClose dianjoy");
    }

    @Test
    public void missingPlacementsCannotShowAndTheShowIsRefused() {
        // Uses an empty video placement and no interstitial key: preload reports nothing, and only
        // the award type remains showable.
        preload(config("", null));
        assertEvents();
        assertFalse(couldShow(TGAdType.TGAdType3rdVideo));
        assertTrue(couldShow(TGAdType.TGAdType3rdAward));
        assertFalse(couldShow(TGAdType.TGAdType3rdCP));
        assertFalse(couldShow(TGAdType.TGAdType3rdPop));
        // Showing a refused type reports onShowFailed with the adapter's fixed message instead of
        // throwing.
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
        // Skip, play failure and click map one to one onto onADSkip, onShowFailed and onADClick,
        // and each appears without idling the looper.
        adapter.onVideoPlaySkip();
        adapter.onVideoPlayFail();
        adapter.onAdClicked();
        assertEvents("onADSkip dianjoy", "onShowFailed dianjoy: Dianjoy onVideoPlayFail", "onADClick dianjoy");
        // The text from the SDK is appended after the adapter's own interstitial prefix; the event
        // is checked only after the looper has been idled.
        adapter.onFailed("no fill");
        idle();
        assertEvents("onADFetchFailed dianjoy: Dianjoy Interstitial onFailed: no fill");
    }

    @Test
    public void reloadAdInitialisesAgainWithTheNewConfig() {
        // The list is not cleared after this preload, so the single expected event also shows that
        // a preload without an interstitial placement reports nothing.
        preload(config("video-1", null));
        adapter.reloadAd(activity, config("video-1", "inter-2"));
        idle();
        assertEvents("onCPADLoaded dianjoy");
        assertTrue(couldShow(TGAdType.TGAdType3rdCP));
    }

    @Test
    public void checkParamsNeedsTheThreeKeys() {
        // The interstitial key is optional, while a config without the video key is rejected.
        assertTrue(adapter.checkParams(config("video-1", null)));
        assertFalse(adapter.checkParams(config(null, "inter-1")));
    }
}
