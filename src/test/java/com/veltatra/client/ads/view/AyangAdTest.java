/*
 * End-to-end Robolectric tests that drive the TGSDKADAyang adapter and the player views in this
 * package against a local AdServer serving one slot. Before each test, a 4096-byte video and a
 * small HTML page are written to a temp directory and registered for slot1, and every shadow media
 * player is made to report a 3000 ms duration. Tests preload, wait for callbacks by idling the
 * main looper while the server answers on its own threads, show the ad, fire surfaceCreated by
 * hand so playback begins, and inspect the views under the activity's content view and the
 * recorded host events.
 */
package com.veltatra.client.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.ixderia.sgsdk.adsdk.EventRecorder;
import com.ixderia.sgsdk.adsdk.TGSDKADAyang;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.ad.TGAdType;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Jobs 1-6: TGSDKADAyang driving ADSDK against the ad server stand-in (its port is the manifest's setting).
 */
@RunWith(RobolectricTestRunner.class)
public class AyangAdTest {
    /**
     * Reward-type config used for preload and show; the couldShow checks for other types build
     * their own configs.
     */
    static final TGSDKADConfig AWARD = new TGSDKADConfig(TGAdType.TGAdType3rdAward, "award");

    final EventRecorder events = new EventRecorder();
    AdServer server;
    Activity activity;
    /**
     * JUnit creates a new instance for every test, so no adapter state carries over between tests.
     */
    TGSDKADAyang adapter = new TGSDKADAyang();
    TGSDKAD ad;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TGSDK.getInstance().context = activity;
        // The video's length of 4096 bytes is what the cache size check later expects.
        File dir = Files.createTempDirectory("ad").toFile();
        File video = new File(dir, "video.mp4");
        File page = new File(dir, "page.html");
        Files.write(video.toPath(), new byte[4096]);
        Files.write(page.toPath(), "<h1>Game</h1>".getBytes());
        // The server is stopped in tearDown, or earlier by the test that needs it unreachable.
        server = new AdServer(18080);
        // Only slot1 is registered, so any other slot id gets no ad.
        server.addSlot("slot1", video, page, video, 3000);
        // Every data source reports a 3000 ms duration with no preparation delay, so playback ends
        // after three simulated seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        adapter.setADListener(events);
        adapter.setADMonitorListener(events);
        adapter.setRewardVideoADListener(events);
    }

    @After
    public void tearDown() {
        // Releases the adapter's player before the server stops.
        adapter.onDestroy(activity);
        if (server != null) server.stop();
    }

    /**
     * Only the app id and slot id are set; the award config and the recorder as preload listener
     * go along with the request.
     */
    void preload(String slot) {
        Map<String, String> config = new HashMap<>();
        config.put("AyangAppId", "app1");
        config.put("AyangADSlotId", slot);
        ad = new TGSDKAD("ayang", config);
        adapter.preload(activity, ad, AWARD, events);
    }

    /** Runs the main looper's posted work until the condition holds (the ad server answers on other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 800 rounds of a 10 ms sleep, about 8 seconds plus idle time, pass before the final
        // assertion fails with timed out. Sleeping gives server threads time, and idling delivers
        // their posted results.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    <T extends View> T find(Class<T> type) {
        // Searches from the last child down, so the most recently added matching view is returned.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(content.getChildAt(i))) return type.cast(content.getChildAt(i));
        }
        return null;
    }

    /** The display creates the player's surface; the video is prepared and starts. */
    MediaPlayer surfaceCreated() {
        MediaPlayer player = find(MediaPlayer.class);
        // Each callback the player registered on the fake holder is invoked by hand, because the
        // test has no real display to create the surface.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(player.videoView.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Idling runs whatever the surface callbacks posted.
        ShadowLooper.idleMainLooper();
        return player;
    }

    MediaPlayer preloadAndShow() throws InterruptedException {
        preload("slot1");
        // Showing only after the load callback takes the cached path; the last test shows what
        // happens when show comes first.
        await(() -> events.contains("onVideoADLoaded ayang"));
        adapter.show(activity, ad, AWARD);
        return surfaceCreated();
    }

    @Test
    public void preloadCachesTheSlotsVideo() throws Exception {
        preload("slot1");
        await(() -> events.contains("onVideoADLoaded ayang"));
        // The cached file is named from the slot id inside the app cache directory and must hold
        // all 4096 bytes.
        assertEquals(4096, new File(activity.getCacheDir(), "ad_slot1.mp4").length());
        assertTrue(adapter.couldShow(AWARD));
        // The loaded ad counts for the award and video types but not for the interstitial type.
        assertTrue(adapter.couldShow(new TGSDKADConfig(TGAdType.TGAdType3rdVideo, "v")));
        assertFalse(adapter.couldShow(new TGSDKADConfig(TGAdType.TGAdType3rdCP, "cp")));
    }

    @Test
    public void unknownSlotHasNoAd() throws Exception {
        // An unknown slot produces no callback at all, not even a fetch failure; the fixed 500 ms
        // sleep gives the server time to answer before the check.
        preload("nope");
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("[]", events.toString());
        assertFalse(adapter.couldShow(AWARD));
    }

    @Test
    public void unreachableServerFailsTheFetch() throws Exception {
        // Stopping the server first makes the request fail, and nulling the field keeps tearDown
        // from stopping it again.
        server.stop();
        server = null;
        preload("slot1");
        await(() -> !events.isEmpty());
        // Only the event name and platform are fixed; the error text after them is not checked.
        assertTrue(events.get(0).startsWith("onADFetchFailed ayang: "));
    }

    @Test
    public void showPlaysToTheEndAndRewardsOnLandingPageClose() throws Exception {
        MediaPlayer player = preloadAndShow();
        // Right after show, only the load and show-success events have fired.
        assertEquals("[onVideoADLoaded ayang, onShowSuccess ayang]", events.toString());
        // After 1500 ms of simulated time, the 200 ms polling must have moved the bar past 1000.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(player.lineProgress.getCurrent() > 1000);
        // Another 2000 ms passes the 3000 ms end, so the player is removed and the landing page
        // replaces it.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNull(find(MediaPlayer.class));
        LandingPageView landing = find(LandingPageView.class);
        // The landing page's first child is the WebView, which is loaded with the cached page's
        // HTML as data.
        assertEquals("<h1>Game</h1>", shadowOf((android.webkit.WebView) landing.getChildAt(0)).getLastLoadDataWithBaseURL().data);
        // The second child closes the landing page. After it, the full list ends with completion,
        // award success and close, in that order.
        landing.getChildAt(1).performClick();
        assertEquals("[onVideoADLoaded ayang, onShowSuccess ayang, onADComplete ayang, onADAwardSuccess ayang, onADClose ayang]", events.toString());
        assertNull(find(LandingPageView.class));
    }

    @Test
    public void landingPageOpensWebLinksButNoLocalFiles() throws Exception {
        preloadAndShow();
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        android.webkit.WebView web = (android.webkit.WebView) find(LandingPageView.class).getChildAt(0);
        // File access is off: a file URL passed to the client is not loaded, while an https URL is
        // loaded in place.
        assertFalse(web.getSettings().getAllowFileAccess());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///data/data/app/shared_prefs/a.xml");
        assertNull(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/game");
        assertEquals("https://example.com/game", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void earlyCloseAsksFirstThenFailsTheAward() throws Exception {
        MediaPlayer player = preloadAndShow();
        // For a cached video the close icon starts hidden and appears only after the timeout.
        assertEquals(View.GONE, player.ctrlIcon.getVisibility());
        await(() -> player.ctrlIcon.getVisibility() == View.VISIBLE);
        // Tapping close during playback pauses the video and shows the prompt instead of closing.
        player.ctrlIcon.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(player.videoView.isPlaying());
        assertEquals("\u73b0\u5728\u5173\u95ed\u5c06\u65e0\u6cd5\u5f97\u5230\u5956\u52b1\uff0c\u786e\u5b9a\u5173\u95ed\uff1f", player.closePrompt.textView.getText().toString());
        // Continue removes the prompt and resumes playback.
        player.closePrompt.continueButton.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(player.closePrompt.getParent());
        assertTrue(player.videoView.isPlaying());
        // Asking again and confirming ends the show without an award: award failure, skip and
        // close are reported in that order, and the player is removed.
        player.ctrlIcon.performClick();
        player.closePrompt.closeButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[onVideoADLoaded ayang, onShowSuccess ayang, onADAwardFailed ayang: AYang Video not completed, onADSkip ayang, onADClose ayang]", events.toString());
        assertNull(find(MediaPlayer.class));
    }

    @Test
    public void replayFromTheLandingPageClosesBackToIt() throws Exception {
        preloadAndShow();
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        // The third child replays the video in a new player, which again needs its surface created
        // by hand.
        find(LandingPageView.class).getChildAt(2).performClick();
        MediaPlayer replay = surfaceCreated();
        assertTrue(replay.videoView.isPlaying());
        // On replay the close icon is visible at once, and closing skips the prompt completely:
        // closePrompt stays null and the player returns straight to the landing page.
        assertEquals(View.VISIBLE, replay.ctrlIcon.getVisibility());
        replay.ctrlIcon.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(replay.closePrompt);
        assertNull(find(MediaPlayer.class));
        // Closing the landing page afterwards yields exactly the events of a normal full play; the
        // replay adds none.
        find(LandingPageView.class).getChildAt(1).performClick();
        assertEquals("[onVideoADLoaded ayang, onShowSuccess ayang, onADComplete ayang, onADAwardSuccess ayang, onADClose ayang]", events.toString());
    }

    @Test
    public void volumeButtonMutesAndRestoresMusic() throws Exception {
        MediaPlayer player = preloadAndShow();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Music volume starts at 7. The first click must lower it, and the second must bring it
        // back to at least 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        player.ctrlVolume.performClick();
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < 7);
        player.ctrlVolume.performClick();
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) >= 7);
    }

    @Test
    public void downloadTipExpandsDownloadsAndCollapsesByItself() throws Exception {
        DownloadTipView tip = preloadAndShow().downloadTip;
        // Each click starts a slide, and 300 ms of simulated time lets it finish.
        tip.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(tip.collapsed);
        // A click on the expanded tip enqueues one download of the slot's app from the server and
        // collapses the tip again.
        tip.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://localhost:18080/app/slot1", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertTrue(tip.collapsed);
        // Expanded once more and left alone, the tip collapses through its hide timer, and no
        // second download is enqueued.
        tip.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(tip.collapsed);
        await(() -> tip.collapsed);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void playbackErrorFailsTheShow() throws Exception {
        // For this test the media reports an error with codes 1 and -1004 at 500 ms into playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
            info.scheduleErrorAtOffset(500, 1, -1004);
            return info;
        });
        preloadAndShow();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The codes reach the host as what:extra in onShowFailed, and the player is removed.
        assertEquals("[onVideoADLoaded ayang, onShowSuccess ayang, onShowFailed ayang: 1:-1004]", events.toString());
        assertNull(find(MediaPlayer.class));
    }

    @Test
    public void emptyVideoPathIsAnError() {
        // Builds a player without the adapter to check setVideoSource's own validation.
        MediaPlayer player = new MediaPlayer(activity);
        List<String> errors = new ArrayList<>();
        player.setVideoPlayerListener(new VideoPlayerListener() {
            public void onStart() { }
            public void onClose(int position) { }
            public void onCompletion() { }
            public void onError(String error) { errors.add(error); }
            public void onDownload() { }
        });
        // An empty path reports exactly one error through onError at once, with no looper idle
        // needed.
        player.setVideoSource("", "videoInCache", false);
        assertEquals("[\u89c6\u9891\u8def\u5f84\u4e3a\u7a7a]", errors.toString());
    }

    @Test
    public void showBeforeTheCacheStreamsAfterTheNetworkPrompt() throws Exception {
        preload("slot1");
        // Runs only the first task that preload posted, so show happens before caching has
        // finished while couldShow is already true.
        await(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(adapter.couldShow(AWARD));
        adapter.show(activity, ad, AWARD);
        // No player exists yet because the network prompt comes first; the first button inside its
        // second child goes on to create the player.
        assertNull(find(MediaPlayer.class));
        ((ViewGroup) ((ViewGroup) find(NetPromptView.class).getChildAt(1))).getChildAt(0).performClick();
        MediaPlayer player = surfaceCreated();
        assertTrue(player.videoView.isPlaying());
        // A streamed video schedules no close timeout, so the icon stays hidden.
        assertEquals(View.GONE, player.ctrlIcon.getVisibility());
        assertTrue(events.contains("onShowSuccess ayang"));
    }

    @Test
    public void hostLifecyclePausesResumesAndReleases() throws Exception {
        MediaPlayer player = preloadAndShow();
        // Host pause and resume pass through the adapter to the video.
        adapter.onPause(activity);
        ShadowLooper.idleMainLooper();
        assertFalse(player.videoView.isPlaying());
        adapter.onResume(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(player.videoView.isPlaying());
        // Destroying releases the player without any close or completion event, even after five
        // seconds of simulated time.
        adapter.onDestroy(activity);
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertNull(find(MediaPlayer.class));
        assertEquals("[onVideoADLoaded ayang, onShowSuccess ayang]", events.toString());
    }

    @Test
    public void checkParamsNeedsBothKeys() {
        preload("slot1");
        assertTrue(adapter.checkParams(ad));
        new TGSDKAD("ayang", new HashMap<>(Map.of("AyangAppId", "app1")));
        assertFalse(adapter.checkParams(ad));
    }

    @Test
    public void showWithNothingReadyFails() {
        // Showing with nothing preloaded fails at once; ad is still null at this point.
        adapter.show(activity, ad, AWARD);
        assertEquals("[onShowFailed ayang: couldShow return false]", events.toString());
    }
}
