/*
 * Singleton ad SDK in two phases. init starts a thread that asks the server named in the manifest
 * for a slot's ad as JSON, then copies its video into the cache directory, posting each result to
 * the main looper for the AdEventListener. showAdVideo then plays from the cache, the network, or
 * after a data-use prompt, and the player listener moves on to the landing page, whose look-back
 * button replays the video with events suppressed. The host forwards onResume and onPause, and
 * release tears down views and callbacks.
 */
package com.veltatra.client.ads;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.widget.FrameLayout;

import com.veltatra.client.ads.view.LandingPageView;
import com.veltatra.client.ads.view.MediaPlayer;
import com.veltatra.client.ads.view.NetPromptView;
import com.veltatra.client.ads.view.VideoPlayerListener;
import com.veltatra.client.util.DensityUtils;
import com.veltatra.client.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 广告 SDK：向广告服务器请求广告位的广告，缓存视频，在 Activity 上播放视频并展示落地页
 */
public class ADSDK {
    /* 广告服务器地址，由应用的 manifest meta-data 给出 */
    private static final String SERVER_URL_KEY = "com.veltatra.client.ads.SERVER_URL";

    private static ADSDK instance;

    /**
     * Every listener call goes through this handler, so it runs on the main thread even though the
     * request runs on its own thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so setDebug on any instance changes it for all.
     */
    private static boolean debug = false;
    /**
     * Replaced by each init and nulled by release; every posted callback checks it for null first.
     */
    private AdEventListener listener;

    /* 广告内容 */
    private String videoUrl;
    /**
     * These two come from optString, so a missing field leaves an empty string rather than null.
     */
    private String landingPage;
    private String downloadUrl;
    /* 缓存完成的视频文件路径 */
    private String cachePath;

    /* 当前展示 */
    private Activity activity;
    private MediaPlayer player;
    private LandingPageView landingView;
    /**
     * Ensures onVideoStart fires at most once per showAdVideo.
     */
    private boolean started;
    private boolean completed;
    /**
     * True once the look-back button has replayed the video; while set, the host gets no video
     * events and every end of playback returns to the landing page.
     */
    private boolean replaying;

    public static synchronized ADSDK getInstance() {
        if (instance == null) instance = new ADSDK();
        return instance;
    }

    public void setDebug(boolean debug) {
        ADSDK.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * 请求广告位的广告并缓存视频，结果在主线程回调
     */
    public void init(Activity activity, final String appId, final String slotId, AdEventListener listener) {
        // Stored before the thread starts; only the application context is handed to the thread,
        // so it holds no activity reference.
        this.listener = listener;
        final Context context = activity.getApplicationContext();
        // The request and the download block on the network, which Android does not allow on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestAd(context, appId, slotId);
            }
        }).start();
    }

    private void requestAd(Context context, String appId, String slotId) {
        // Assigned only inside the try; every catch returns, so it is set when the found-ad
        // callback reads it.
        final long duration;
        try {
            String server = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(SERVER_URL_KEY);
            // A server value S, app id "a b" and slot s1 give S/ad?appId=a+b&slotId=s1, since
            // URLEncoder form-encodes the space as a plus sign.
            URL url = new URL(server + "/ad?appId=" + URLEncoder.encode(appId, "UTF-8")
                    + "&slotId=" + URLEncoder.encode(slotId, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // A 404 means the slot has no ad: onAdExist(false, 0) is posted and nothing is cached.
            // Other error codes make getInputStream throw, which lands in the catch below.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onAdExist(false, 0);
                    }
                });
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(connection.getInputStream(), body);
            JSONObject ad = new JSONObject(body.toString("UTF-8"));
            // The video field is required, since getString throws JSONException when it is absent;
            // optLong leaves duration at 0 when its field is missing.
            videoUrl = ad.getString("video");
            landingPage = ad.optString("landingPage");
            downloadUrl = ad.optString("download");
            duration = ad.optLong("duration");
        } catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
            final String error = e.toString();
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onNetRequestError(error);
                }
            });
            return;
        }
        // Posted before caching starts, so the host learns of the ad while the video is still
        // downloading.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdExist(true, duration);
            }
        });

        // One file per slot, such as ad_example-slot.mp4 in the cache directory; a later init for
        // the same slot writes over it.
        final File file = new File(context.getCacheDir(), "ad_" + slotId + ".mp4");
        boolean success;
        try (OutputStream out = new FileOutputStream(file)) {
            copy(new URL(videoUrl).openStream(), out);
            success = true;
        } catch (IOException e) {
            Logger.d("video cache failed: " + e);
            success = false;
        }
        final boolean cached = success;
        post(new Runnable() {
            @Override
            public void run() {
                // cachePath changes only after a complete copy; a failed copy leaves it as it was.
                if (cached) cachePath = file.getPath();
                if (listener != null) listener.onVideoCached(cached);
            }
        });
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Reads in 8 KiB chunks until read returns -1 and always closes the input; closing the output
     * is left to the caller.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
        }
    }

    /**
     * 在 Activity 上全屏播放广告视频：已缓存的播放缓存文件，否则播放视频地址(非 Wi-Fi 时先提示)
     */
    public void showAdVideo(Activity activity) {
        this.activity = activity;
        started = false;
        completed = false;
        replaying = false;
        // Cache first, then the network only on Wi-Fi; otherwise the prompt asks before streaming.
        if (cachePath != null) {
            play(cachePath, "videoInCache", false);
        } else if (isWifi()) {
            play(videoUrl, "videoOnline", false);
        } else {
            showNetPrompt();
        }
    }

    private boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network counts as not Wi-Fi, so the prompt appears.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * A 320 by 165 dp box centred over the activity; confirming removes it and streams the video.
     */
    private void showNetPrompt() {
        final NetPromptView prompt = new NetPromptView(activity);
        prompt.setText("当前为非 Wi-Fi 网络，播放视频将消耗流量", "继续播放");
        prompt.setConfirmViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(prompt);
                play(videoUrl, "videoOnline", false);
            }
        });
        int width = DensityUtils.dp2px(activity, 320);
        int height = DensityUtils.dp2px(activity, 165);
        activity.addContentView(prompt, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        prompt.setSize(width, height);
    }

    /**
     * Every play builds a new full-screen player on top of the activity's content, and attaches
     * the listener before the source so no early event is missed. The third argument is true only
     * for look-back replays.
     */
    private void play(String path, String cacheTag, boolean fromCache) {
        player = new MediaPlayer(activity);
        player.setVideoPlayerListener(playerListener);
        activity.addContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        player.setVideoSource(path, cacheTag, fromCache);
    }

    private final VideoPlayerListener playerListener = new VideoPlayerListener() {
        @Override
        public void onStart() {
            if (started || replaying) return;
            started = true;
            if (listener != null) listener.onVideoStart();
        }

        // On an early close outside a replay the host gets onVideoCompletion(true) and then
        // onVideoClose with the position; during a replay the landing page returns instead.
        @Override
        public void onClose(int position) {
            removePlayer();
            if (replaying) {
                showLandingPage();
            } else if (listener != null) {
                listener.onVideoCompletion(true);
                listener.onVideoClose(position);
            }
        }

        // The landing page follows every completion, but only the first play reports completion
        // and sets completed.
        @Override
        public void onCompletion() {
            removePlayer();
            if (!replaying) {
                completed = true;
                if (listener != null) listener.onVideoCompletion(false);
            }
            showLandingPage();
        }

        // Outside a replay an error ends the show with onVideoError and no landing page.
        @Override
        public void onError(String error) {
            removePlayer();
            if (replaying) {
                showLandingPage();
            } else if (listener != null) {
                listener.onVideoError(error);
            }
        }

        @Override
        public void onDownload() {
            downloadApp(downloadUrl);
        }
    };

    /**
     * Trace: the first play ends, giving onVideoCompletion(false) and the landing page; look-back
     * replays with no events, and the replay's end brings the page back; its close button then
     * reports onLandingPageClose(true).
     */
    private void showLandingPage() {
        final LandingPageView landing = new LandingPageView(activity);
        landingView = landing;
        landing.setLandingViewUrl(landingPage);
        landing.setCloseViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLandingPage();
                if (listener != null) listener.onLandingPageClose(completed);
            }
        });
        landing.setLookBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLandingPage();
                // Set before play so the new player's events count as a replay; the source again
                // prefers the cache.
                replaying = true;
                if (cachePath != null) play(cachePath, "videoInCache", true);
                else play(videoUrl, "videoOnline", true);
            }
        });
        landing.setLandingViewDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads started from inside the page use the page's own link, not the ad's
                // download field.
                downloadApp(url);
            }
        });
        activity.addContentView(landing, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 用系统下载管理器下载推广的应用
     */
    private void downloadApp(String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Named from the address's last path segment plus .apk, so a path ending /app/example-slot
        // saves as example-slot.apk and one ending /game.apk as game.apk.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment() + ".apk");
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // Reported once the request is queued, not when the download finishes.
        if (listener != null) listener.onDownloadStart();
    }

    private static void removeView(View view) {
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    private void removePlayer() {
        if (player != null) {
            removeView(player);
            player.onDestroy();
            player = null;
        }
    }

    private void removeLandingPage() {
        if (landingView != null) {
            removeView(landingView);
            landingView.onDestroy();
            landingView = null;
        }
    }

    /**
     * The host calls these from its activity's lifecycle; only views now shown are touched.
     */
    public void onResume() {
        if (player != null) player.onResume();
        if (landingView != null) landingView.onResume();
    }

    public void onPause() {
        if (player != null) player.onPause();
        if (landingView != null) landingView.onPause();
    }

    /**
     * 释放广告：移除界面，之后不再回调
     */
    public void release() {
        removePlayer();
        removeLandingPage();
        // With the listener null, callbacks still posted by the request thread do nothing.
        listener = null;
        synchronized (ADSDK.class) {
            // Checked under the class lock getInstance also uses, so a newer instance is not
            // dropped.
            if (instance == this) instance = null;
        }
    }
}
