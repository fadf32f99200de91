/*
 * Pages six welcome screens that already exist in the activity's layout. Each position is mapped
 * to a screen view id and the view found there is returned, so no view is created or removed.
 */
package com.ixrevik.guide;

import android.view.View;
import android.view.ViewGroup;

class WelcomePagerAdapter extends android.support.v4.view.PagerAdapter {

    final WelcomeActivity activity;

    WelcomePagerAdapter(WelcomeActivity activity) {
        this.activity = activity;
    }

    // number of welcome screens
    @Override
    public int getCount() {
        return 6;
    }

    // screen view for the given position
    @Override
    public Object instantiateItem(View view, int position) {
        int id;
        switch (position) {
            case 1: id = R.id.screen1; break;
            case 2: id = R.id.screen2; break;
            case 3: id = R.id.screen3; break;
            case 4: id = R.id.screen4; break;
            case 5: id = R.id.screen5; break;
            // Position 0, and any position outside 1 to 5, shows screen 0.
            default: id = R.id.screen0; break;
        }
        return activity.findViewById(id);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity, since the object returned is the view itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
