/*
 * Pages through ImageViewerActivity's static imageGroups, one zoomable PhotoView per group. Each
 * page is built when the pager asks for it, filled by an ImageLoader from that group's folder, and
 * removed when the pager discards it.
 */
package com.ixrevik.guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoView;

class ImagePagerAdapter extends PagerAdapter {
    @Override
    public int getCount() {
        return ImageViewerActivity.imageGroups.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPageView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        // The object handed back by instantiateItem is the view itself, so it can be removed
        // directly.
        view.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so an identity check is enough.
        return view == object;
    }

    public View createPageView(ViewGroup container, int position) {
        PhotoView imageView = new PhotoView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Every page uses the same url, and only the folder, the group's first element, differs.
        // The shared image title acts as the fallback, so the placeholder shows whenever that
        // title is non-empty and no file loads.
        new ImageLoader(imageView)
                .setUrl("/media/card_img")
                .setFallbackUrl(ImageViewerActivity.imageTitle)
                .setFolder(ImageViewerActivity.imageGroups[position][0])
                .setShowFallback(true)
                .setAnimated(true)
                .load();
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }
}
