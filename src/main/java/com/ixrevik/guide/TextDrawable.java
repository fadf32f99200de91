/*
 * A drawable that paints one string centred on its canvas, using a given typeface code, colour,
 * and size in dp.
 */
package com.ixrevik.guide;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {
    private String text;
    private Paint paint;
    private float baseline;

    public TextDrawable(String text, int typefaceCode, int color, float textSize) {
        super();

        this.text = text;

        paint = new Paint();
        paint.setColor(color);
        paint.setTextSize(AppUtils.dpToPx(textSize));
        paint.setAntiAlias(true);
        paint.setTypeface(FontLoader.getTypefaceByCode(typefaceCode));

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);

        // This is half of descent plus ascent, where ascent is negative. For example, ascent -30
        // and descent 8 give -11, so drawing at height/2 + 11 puts the middle of the glyphs at the
        // middle of the canvas.
        baseline = (paint.descent() + paint.ascent()) / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        // Centring uses the canvas size rather than the drawable's bounds, together with the
        // centre alignment set in the constructor.
        int x = canvas.getWidth() / 2;
        int y = (int) (canvas.getHeight() / 2 - baseline);
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
