/*
 * Narrows the download tip during its slide animation by recomputing the layout width from each
 * animated value.
 */
package com.veltatra.client.ads.view;

import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * The width follows the animated left edge, so the right edge stays.
 */
class ShrinkUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final DownloadTipView tipView;
    final int left;

    ShrinkUpdateListener(DownloadTipView tipView, int left) {
        this.tipView = tipView;
        this.left = left;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int current = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = tipView.getLayoutParams();
        // The width reaches collapsedWidth when the value reaches left. For example, with
        // collapsedWidth 100 and left 300, a value rising from 200 to 300 narrows the tip from 200
        // to 100.
        params.width = tipView.collapsedWidth + left - current;
        tipView.setLayoutParams(params);
    }
}
