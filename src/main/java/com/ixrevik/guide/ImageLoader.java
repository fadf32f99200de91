/*
 * Fills an ImageView from an image file found on the device, configured through chained setters
 * and run by load(). load asks FileUtils for a file matching the url within the chosen folder,
 * then decodes it. It shows the result with a fade-in and tints the view background from the
 * bitmap's palette. When nothing is decoded it can show a shared download-icon placeholder
 * instead. All of this runs on the calling thread.
 */
package com.ixrevik.guide;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;

public class ImageLoader {
    /**
     * Shared by all instances and built on the first load; the same Drawable object is set on
     * every view that needs it.
     */
    private static TextDrawable placeholder;

    private boolean showFallback;
    private String url;
    private String fallbackUrl;
    private boolean animated;
    private String folder;
    private ImageView view;

    public ImageLoader(ImageView view) {
        this.view = view;
    }

    /**
     * Makes the view visible before animating, so a view hidden earlier fades in with the new
     * bitmap.
     */
    private void applyBitmap(Bitmap bitmap) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(AppContext.appContext, android.R.anim.fade_in));
        view.setImageBitmap(bitmap);

        // background color from the first swatch the palette offers
        Palette palette = Palette.generate(bitmap);
        // Palette.generate runs synchronously. The swatch order is vibrant, then muted, then dark
        // vibrant, and if all three are null the background keeps its previous color.
        Palette.Swatch sw = palette.getVibrantSwatch();
        if (sw == null) {
            sw = palette.getMutedSwatch();
        }
        if (sw == null) {
            sw = palette.getDarkVibrantSwatch();
        }
        if (sw != null) {
            view.setBackgroundColor(sw.getRgb());
        }
    }

    /**
     * Builds the placeholder lazily: the download glyph from the Material icon font, in the grey
     * color resource, at size 30.
     */
    private synchronized void ensurePlaceholder() {
        if (placeholder == null) {
            placeholder = new TextDrawable(
                    AppContext.resources.getString(R.string.mf_file_download), FontLoader.MaterialIcons,
                    AppContext.resources.getColor(R.color.grey), 30
            );
        }
    }

    public ImageLoader setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader setShowFallback(boolean v) {
        this.showFallback = v;
        return this;
    }

    /**
     * Call after the setters; values set after load() do not affect that load.
     */
    public void load() {
        ensurePlaceholder();
        boolean loaded = false;

        if (url != null && !url.isEmpty()) {
            // folder is null when setFolder was never called. A missing file and a failed decode
            // both leave loaded false.
            File file = FileUtils.findExistingFile(url, folder);
            if (file != null) {
                Bitmap bmp = BitmapUtils.decodeFile(file.getAbsolutePath());
                if (bmp != null) {
                    applyBitmap(bmp);
                    loaded = true;

                }
            }
        }

        if (!loaded) {
            // The placeholder appears only when a fallback url is set and showFallback is true;
            // only the presence of the fallback url matters, not its content. Otherwise the view
            // is left as it was.
            if (fallbackUrl != null && !fallbackUrl.isEmpty() && showFallback) {
                view.setVisibility(View.VISIBLE);
                view.setImageDrawable(placeholder);
            }
        }
    }

    public ImageLoader setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
        return this;
    }

    public ImageLoader setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public ImageLoader setFolder(String folder) {
        this.folder = folder;
        return this;
    }
}
