/*
 * Hosts a full-screen WebView inside a fragment and serves as the callback target for a
 * WebPageController. onCreate builds the controller and hands it this fragment. onCreateView then
 * builds the layout and wires the controller's WebViewClient into the WebView, so the controller
 * must exist before the view is created. The listener callbacks load HTML or URLs, open links in
 * other apps, change screen orientation and close the host activity. onDestroy releases the
 * controller.
 */
package com.evtatro.android_independent_video_sdk.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtatro.android_independent_video_sdk.broadcast.BroadcastNotifier;
import com.evtatro.android_independent_video_sdk.data.ConfigManager;
import com.evtatro.android_independent_video_sdk.web.listener.WebViewListener;
import com.evtatro.android_independent_video_sdk.web.WebPageController;
import com.evtatro.android_independent_video_sdk.util.CloseButtonBinder;
import com.evtatro.android_independent_video_sdk.util.Logger;

public class IndepententWebViewFragment extends Fragment implements WebViewListener {
    private WebView webView;

    private LinearLayout rootLayout;

    private WebPageController webController;

    /**
     * Passes this fragment to the controller as its listener; runs from onCreate, before
     * configureWebView reads the controller's client.
     */
    private void initWebController() {
        webController = new WebPageController(getActivity(), this);
    }

    /**
     * Must run after the WebView exists and after initWebController, because it reads
     * webController; JavaScript is on for loaded pages and the on-screen zoom buttons are hidden.
     */
    private void configureWebView() {
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(webController.getWebViewClient());
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Only registers a click handler; the activity stays open until that button is tapped, which
     * then finishes it.
     */
    private void bindCloseButton() {
        CloseButtonBinder.bind(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void notifyBroadcast() {
        BroadcastNotifier.getInstance(getActivity()).send();
    }

    @Override
    public void requestLayout(int layout) {
        Logger.e("requestLayout" + layout);
        // Maps the code to a sensor-driven orientation: 1 gives landscape, 3 portrait, and 2 or
        // any other value lets the device rotate freely, so 7 behaves like 2.
        switch (layout) {
            case 1:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 2:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 3:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            default:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }
    }

    @Override
    public void loadHtml(String pageContent) {
        // With a null base URL the page has no real origin, so relative links and resources in the
        // HTML do not resolve against any site.
        webView.loadDataWithBaseURL(null, pageContent, "text/html", "utf-8", null);
    }

    @Override
    public void handleClose() {
        // With the close button enabled the activity stays open until the user taps it; otherwise
        // it is finished at once.
        if (ConfigManager.getInstance(getActivity()).isCloseButtonEnabled()) {
            bindCloseButton();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void openUrl(String uriString) {

        // Hands the link to whichever app handles ACTION_VIEW for it; if no app can, startActivity
        // throws ActivityNotFoundException.
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getActivity().startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.e("onCreateweb");
        initWebController();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e("onCreateViewweb");
        // The WebView and its container are built in code each time the view is created; loadHtml
        // and loadUrl rely on this having run.
        webView = new WebView(getActivity());
        rootLayout = new LinearLayout(getActivity());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(webView);
        configureWebView();
        return rootLayout;
    }

    @Override
    public void onDestroy() {
        // Releases the controller before the fragment's own teardown.
        webController.release();
        super.onDestroy();
    }
}
