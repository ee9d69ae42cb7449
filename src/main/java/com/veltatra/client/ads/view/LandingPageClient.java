/*
 * Keeps navigation from the landing page inside the same WebView and logs page events.
 */
package com.veltatra.client.ads.view;

import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltatra.client.util.Logger;

class LandingPageClient extends WebViewClient {

    final LandingPageView landingPage;

    LandingPageClient(LandingPageView landingPage) {
        super();
        this.landingPage = landingPage;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.d("LandingView onPageFinished: " + url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.d("LandingView shouldOverrideUrlLoading: " + url);
        // Only http and https links are loaded here; returning true for every URL means other
        // schemes are dropped instead of being handed to the system.
        if (URLUtil.isNetworkUrl(url)) view.loadUrl(url);
        return true;
    }
}
