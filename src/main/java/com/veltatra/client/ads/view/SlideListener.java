/*
 * Ends a slide by toggling the tip's collapsed flag, allowing clicks again and scheduling the next
 * automatic hide.
 */
package com.veltatra.client.ads.view;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * 伸缩动画结束
 */
class SlideListener extends AnimatorListenerAdapter {

    final DownloadTipView tipView;

    SlideListener(DownloadTipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This is a toggle, not an assignment, so each started slide must end exactly once or the
        // flag drifts.
        tipView.collapsed = !tipView.collapsed;
        tipView.clickable = true;
        tipView.scheduleHide();
    }
}
