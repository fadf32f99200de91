/*
 * Draws a short label as text over a filled rounded rectangle, sized to the measured text plus
 * TagView's padding; TagSpan places it inline in text.
 */
package com.ixrevik.guide;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

class TagDrawable extends Drawable {
    private final String text;
    private final Paint textPaint;
    private final Paint backgroundPaint;
    /**
     * Field initialisers run before the constructor body, so the padding is ready when setBounds
     * uses it.
     */
    private Rect padding = new Rect(TagView.tagPaddingPx, TagView.tagPaddingPx, TagView.tagPaddingPx, TagView.tagPaddingPx);
    private final RectF bounds;

    public TagDrawable(String text, float textSize, int textColor, int backgroundColor) {
        this.text = text;

        this.textPaint = new Paint();
        this.textPaint.setColor(textColor);
        this.textPaint.setTextSize(textSize);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setTypeface(TagView.tagTypeface);
        
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(backgroundColor);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint.setAntiAlias(true);
        
        // Width is the measured text plus left and right padding, and height is the text size plus
        // top and bottom padding, each truncated to int. For example, text measuring 40.7 with
        // padding 6 gives a width of 52.
        setBounds(0, 0, (int) textPaint.measureText(text) + padding.left + padding.right,
        		(int) (textPaint.getTextSize() + padding.top + padding.bottom));
        // draw uses this copy, so a later setBounds call neither moves nor resizes what is drawn.
        bounds = new RectF(getBounds());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(bounds, TagView.tagRadiusPx, TagView.tagRadiusPx, backgroundPaint);
        canvas.drawText(text, padding.left, padding.top + textPaint.getTextSize() - 3, textPaint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Only the text paint takes the filter; the background keeps its color.
        textPaint.setColorFilter(cf);
    }
}
