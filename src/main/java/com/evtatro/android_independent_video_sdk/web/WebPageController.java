/*
 * Bridges an activity and a WebViewListener: the constructor posts a page load to the main looper,
 * and the WebViewClient from getWebViewClient routes ivsdk command links to the listener. release
 * sets a flag that both paths check, after which no listener call is made.
 */
package com.evtatro.android_independent_video_sdk.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtatro.android_independent_video_sdk.web.listener.WebViewListener;

import java.util.Arrays;
import java.util.List;

/**
 * Loads the page that the activity's intent carries and turns the page's command links
 * (ivsdk://command?...) into WebViewListener calls.
 */
public class WebPageController {
    /** The string extra with the page's HTML, used when the intent has no data address. */
    public static final String EXTRA_HTML = "html";

    private static final String SCHEME = "ivsdk";

    /**
     * The host part of a link must be one of these names; any other ivsdk link is left for the
     * WebView to load.
     */
    private static final List<String> COMMANDS = Arrays.asList("layout", "open", "load", "broadcast", "close");

    private final WebViewListener listener;

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleLink(Uri.parse(url));
        }
    };

    private boolean released;

    public WebPageController(Activity activity, WebViewListener listener) {
        this.listener = listener;
        final Intent intent = activity.getIntent();
        // Posted, so that the load runs once the view that shows the page exists.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadPage(intent);
            }
        });
    }

    private void loadPage(Intent intent) {
        if (released) {
            return;
        }
        // A data address wins over the extra; with neither, loadHtml receives null.
        if (intent.getData() != null) {
            listener.loadUrl(intent.getData().toString());
        } else {
            listener.loadHtml(intent.getStringExtra(EXTRA_HTML));
        }
    }

    private boolean handleLink(Uri uri) {
        String command = uri.getHost();
        if (!SCHEME.equals(uri.getScheme()) || !COMMANDS.contains(command)) {
            return false;
        }
        // After release, command links are still consumed so the WebView does not load them, but
        // no listener method is called.
        if (released) {
            return true;
        }
        switch (command) {
            case "layout":
                // The code parameter must be a decimal integer, or Integer.parseInt throws
                // NumberFormatException.
                listener.requestLayout(Integer.parseInt(uri.getQueryParameter("code")));
                break;
            case "open":
                listener.openUrl(uri.getQueryParameter("url"));
                break;
            case "load":
                listener.loadUrl(uri.getQueryParameter("url"));
                break;
            case "broadcast":
                listener.notifyBroadcast();
                break;
            // Only close reaches here, since the COMMANDS check admits five names and four have
            // their own cases.
            default:
                listener.handleClose();
                break;
        }
        return true;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void release() {
        released = true;
    }
}
