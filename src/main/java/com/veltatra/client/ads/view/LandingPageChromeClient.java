/*
 * Calls the landing page's show once the web view reports progress 100. Every page load that
 * completes reaches 100, so show can run more than once.
 */
package com.veltatra.client.ads.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class LandingPageChromeClient extends WebChromeClient {

    final LandingPageView landingPage;

    LandingPageChromeClient(LandingPageView landingPage) {
        this.landingPage = landingPage;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // 页面加载完成后播放动画
        if (newProgress == 100) landingPage.show();
    }
}
