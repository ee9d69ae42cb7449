/*
 * Collapses the download tip when its timer fires, posting the check and the slide to the view.
 */
package com.veltatra.client.ads.view;

import java.util.TimerTask;

/**
 * 展开后无操作时自动收起，在主线程上执行
 */
class HideTask extends TimerTask {

    final DownloadTipView tipView;

    HideTask(DownloadTipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public void run() {
        tipView.post(new Runnable() {
            @Override
            public void run() {
                // Acts only on an expanded tip whose clickable flag is set. Clearing that flag
                // keeps clicks and further hides from starting another slide until SlideListener
                // sets it back.
                if (!tipView.collapsed && tipView.clickable) {
                    tipView.clickable = false;
                    tipView.slide();
                }
            }
        });
    }
}
