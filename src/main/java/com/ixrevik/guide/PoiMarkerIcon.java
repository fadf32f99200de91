/*
 * Builds a map marker bitmap: a pin shape from an SVG asset, tinted with this instance's color,
 * with the label drawn in white on top in the Material icons font. The pin is rendered once at 40
 * dp and kept in a static field shared by all instances; each call draws it into a new bitmap, so
 * marker colors never alter the cached copy. Returns null when the asset cannot be loaded or
 * rendered, and tries again on the next call.
 */
package com.ixrevik.guide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

public class PoiMarkerIcon implements BitmapProvider {

    /**
     * Untinted pin shared by every instance; it is drawn from, never drawn on.
     */
    private static Bitmap cachedIcon;

    public int color;
    public String label;

    public PoiMarkerIcon(int color, String label) {
        this.color = color;
        this.label = label;
    }

    @Override
    public Bitmap getBitmap() {
        if (cachedIcon == null) {
            Picture picture = PictureRenderer.loadSvg("poi.svg");
            if (picture == null) {
                return null;
            }
            int size = AppUtils.dpToPx(40);
            cachedIcon = PictureRenderer.renderToBitmap(picture, size, size);
            if (cachedIcon == null) {
                return null;
            }
        }
        AppUtils.dpToPx(40);
        Bitmap bitmap = Bitmap.createBitmap(cachedIcon.getWidth(), cachedIcon.getHeight(), cachedIcon.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // MULTIPLY scales each channel of the pin by the color, so white areas take the full color
        // and darker areas stay darker.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        canvas.drawBitmap(cachedIcon, 0.0f, 0.0f, paint);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(FontLoader.getTypefaceByCode(FontLoader.MaterialIcons));
        paint.setTextSize(AppUtils.dpToPx(18));
        paint.setColor(AppContext.resources.getColor(R.color.white));

        Rect bounds = new Rect();
        paint.getTextBounds(label, 0, label.length(), bounds);
        // centre the label horizontally and vertically, nudged up by 4dp
        int x = bitmap.getWidth() / 2;
        int y = bitmap.getHeight();
        y = y + bounds.height();
        y = y / 2;
        y = y - AppUtils.dpToPx(4);

        canvas.drawText(label, x, y, paint);

        return bitmap;
    }

}
