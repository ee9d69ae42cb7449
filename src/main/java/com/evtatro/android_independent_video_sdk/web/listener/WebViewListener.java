/*
 * Receives everything WebPageController derives from the intent and from ivsdk links; loadHtml may
 * get null when the intent carries neither address nor page.
 */
package com.evtatro.android_independent_video_sdk.web.listener;

/**
 * The calls that WebPageController makes on the view that shows the page.
 */
public interface WebViewListener {
    void notifyBroadcast();

    void requestLayout(int layout);

    void loadHtml(String pageContent);

    void handleClose();

    void loadUrl(String url);

    void openUrl(String uriString);
}
