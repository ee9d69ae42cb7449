/*
 * Widens the download tip during its slide animation by recomputing the layout width from each
 * animated value.
 */
package com.veltatra.client.ads.view;

import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * The width follows the animated left edge, so the right edge stays.
 */
class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final DownloadTipView tipView;
    final int right;

    ExpandUpdateListener(DownloadTipView tipView, int right) {
        this.tipView = tipView;
        this.right = right;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int current = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = tipView.getLayoutParams();
        // The width equals collapsedWidth whenever the value equals right. For example, with
        // collapsedWidth 100 and right 300, a value falling from 300 to 200 widens the tip from
        // 100 to 200.
        params.width = tipView.collapsedWidth + right - current;
        tipView.setLayoutParams(params);
    }
}
