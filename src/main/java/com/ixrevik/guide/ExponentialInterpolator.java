/*
 * Eases animations along 2^x − 1, so 0 maps to 0, 0.5 to about 0.41, and 1 to 1.
 */
package com.ixrevik.guide;

import android.view.animation.Interpolator;

/* package */ class ExponentialInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float x) {
        // e(x*ln(2)) - 1.
        return (float) Math.pow(2, x) - 1;
    }
}
