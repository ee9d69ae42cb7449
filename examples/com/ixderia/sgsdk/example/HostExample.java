/*
 * Drives two ad adapters under Robolectric the way a TGSDK host would. The ayang test serves its
 * own ad from a local AdServer, registers one Printer for every listener, preloads, polls
 * couldShow, then plays the award video on a hand-fed surface and clock until a WebView appears.
 * The dianjoy test preloads once, asks couldShow for every ad type and shows two types. Each step
 * prints a line and the Printer prints every callback, so the output reads as an event log.
 */
package com.ixderia.sgsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixderia.sgsdk.adsdk.TGSDKADAyang;
import com.ixderia.sgsdk.adsdk.TGSDKADDianjoy;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADPlatform;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import adserver.AdServer;

/**
 * The TGSDK host's part for each adapter: config, listeners, a preload and the shows, printing each event.
 * Run: mvn -q test -Dtest='HostExample#ayang' (or #dianjoy) -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void ayang() throws Exception {
        // The ad server (stubs/) on the port that the manifest's setting names, with an ad of our own.
        File dir = Files.createTempDirectory("example-ad").toFile();
        // The slot's three files live in a fresh temporary directory.
        File video = new File(dir, "video.mp4");
        File page = new File(dir, "landing.html");
        File app = new File(dir, "game.apk");
        // 64 KiB of zero bytes for the video and 1 KiB for the app; only the page has real
        // content.
        Files.write(video.toPath(), new byte[64 * 1024]);
        // Its link points back at the server's /app/example-slot path, the slot name registered
        // below.
        Files.write(page.toPath(), "<html><body><h1>Example Game</h1><a href='/app/example-slot'>Get it</a></body></html>".getBytes(StandardCharsets.UTF_8));
        Files.write(app.toPath(), new byte[1024]);
        AdServer server = new AdServer(18080);
        // The last argument matches the 6000 ms duration given to the media player further down.
        server.addSlot("example-slot", video, page, app, 6000);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity and debug setting go into TGSDK's shared instance before any adapter call.
        TGSDK.getInstance().context = activity;
        TGSDK.getInstance().debugEnv = true;
        // Echoes android.util.Log output to standard output, so adapter logs interleave with the
        // printed events.
        ShadowLog.stream = System.out;
        Map<String, String> sgpromo = new HashMap<>();
        sgpromo.put("AyangAppId", "example-app");
        sgpromo.put("AyangADSlotId", "example-slot");
        TGSDKAD ad = new TGSDKAD("ayang", sgpromo);

        TGSDKADAyang ayang = new TGSDKADAyang();
        listenAndCheck(ayang, ad);

        System.out.println("preload");
        TGSDKADConfig award = new TGSDKADConfig(TGAdType.TGAdType3rdAward, "example-scene");
        ayang.preload(activity, ad, award, printer);
        // Polls up to 500 times, 10 ms apart, about five seconds in all, running posted
        // main-looper work each time and stopping once couldShow reports the award ad ready.
        for (int i = 0; i < 500 && !ayang.couldShow(award); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further 200 ms and idle drain work posted after readiness was reported.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("show award video");
        // Must be set before show so the player it creates picks it up: every source reports a
        // 6000 ms duration and a 100 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 100));
        ayang.show(activity, ad, award);
        // The display creates the player's surface.
        SurfaceView surface = find(activity.getWindow().getDecorView(), SurfaceView.class);
        // The fake holder never calls its own callbacks, so each registered one is told here that
        // the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(shadowOf(surface).getFakeSurfaceHolder());
        }
        // Seven one-second steps of the main looper's clock pass the 6000 ms duration, running the
        // scheduled work on the way.
        for (int second = 1; second <= 7; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            System.out.println("played " + second + " s");
        }
        WebView landing = find(activity.getWindow().getDecorView(), WebView.class);
        System.out.println("landing page shown: " + shadowOf(landing).getLastLoadDataWithBaseURL().data);

        System.out.println("close the landing page");
        ((ViewGroup) landing.getParent()).getChildAt(1).performClick();
        server.stop();
        ayang.onDestroy(activity);
    }

    /**
     * Serves both tests; JUnit 4 builds a new HostExample for each test method, so each run gets
     * its own Printer.
     */
    private final Printer printer = new Printer();

    /** The host's part for any adapter: its listeners, then its params check. */
    private void listenAndCheck(ITGADPlatform adapter, TGSDKAD ad) {
        // Listeners go in before checkParams and preload, so callbacks from later calls reach the
        // printer.
        adapter.setADListener(printer);
        adapter.setRewardVideoADListener(printer);
        adapter.setADMonitorListener(printer);
        System.out.println("checkParams: " + adapter.checkParams(ad));
    }

    /**
     * Depth-first search in child order that checks the view itself first and returns the first
     * match, or null when nothing matches; from a decor view it returns the first SurfaceView met
     * in that order.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void dianjoy() {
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
        listenAndCheck(dianjoy, ad);

        System.out.println("preload");
        // Preloads with no config, unlike the ayang run, and idles the looper once instead of
        // polling.
        dianjoy.preload(activity, ad, null, printer);
        shadowOf(Looper.getMainLooper()).idle();
        for (TGAdType type : TGAdType.values()) {
            System.out.println("couldShow " + type + ": " + dianjoy.couldShow(new TGSDKADConfig(type, "example-scene")));
        }

        System.out.println("show award video");
        dianjoy.show(activity, ad, new TGSDKADConfig(TGAdType.TGAdType3rdAward, "example-scene"));
        // Each show is followed by an idle so posted work and its callbacks print before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("show interstitial");
        dianjoy.show(activity, ad, new TGSDKADConfig(TGAdType.TGAdType3rdCP, "example-scene"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One object serves as preload, ad, reward-video and monitor listener; each method prints its
     * own name and the ad name, plus the error after a colon for failures, such as onShowFailed
     * followed by name and error.
     */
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
