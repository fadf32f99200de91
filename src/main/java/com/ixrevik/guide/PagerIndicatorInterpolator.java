/*
 * Reverses animation progress: 0 maps to 1, 0.25 to 0.75, and abs keeps the output non-negative
 * for inputs above 1.
 */
package com.ixrevik.guide;

import android.view.animation.Interpolator;

class PagerIndicatorInterpolator implements Interpolator {
    final MiniPagerIndicator indicator;

    PagerIndicatorInterpolator(MiniPagerIndicator miniPagerIndicator) {
        indicator = miniPagerIndicator;
    }

    @Override
    public float getInterpolation(float input) {
        return Math.abs(1.0f - input);
    }
}
