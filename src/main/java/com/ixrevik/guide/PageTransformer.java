/*
 * Sets each welcome page's alpha from its offset so that pages fade while the ViewPager is swiped.
 */
package com.ixrevik.guide;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Welcome pages fade out as they slide away and fade in as they arrive.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // position is -1 for the page on the left, 0 for the current one and 1 for the right.
        if (position <= -1 || position >= 1) {
            page.setAlpha(0);
        } else {
            // For example, a page a quarter of the way out, at 0.25 or −0.25, gets alpha 0.75.
            page.setAlpha(1 - Math.abs(position));
        }
    }
}
