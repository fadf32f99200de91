/*
 * Drawable that paints a thin full circle as a track and, over it, a thicker round-capped arc
 * whose length shows progress. setProgress turns a fraction into a sweep angle and asks for a
 * redraw. draw fits both shapes into the largest centred square of the bounds, using one Paint
 * whose alpha and colour filter callers can set.
 */
package com.ixrevik.guide;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircleProgressDrawable extends Drawable {
	protected float sweepAngle = 0.0F;
	protected int trackColor;
	protected int progressColor;
	private final Paint paint;
	protected final int strokeWidth;
	protected final RectF arcBounds;

	CircleProgressDrawable(int strokeWidth, int trackColor, int progressColor) {
		this.trackColor = trackColor;
		this.progressColor = progressColor;
		paint = new Paint();
		paint.setAntiAlias(true);
		this.strokeWidth = strokeWidth;
		arcBounds = new RectF();
	}

	// progress is a fraction of the full circle
	public void setProgress(float progress) {
		sweepAngle = 360.0F * progress;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// This uses integer arithmetic. Bounds of 100 by 80 with strokeWidth 8 give a radius of
		// 80/2 - 8/2 = 36, a left offset of (100 - 72)/2 = 14 and a top offset of 4. The arc box
		// is then inset by 4 on each side, making it 64 wide.
		float radius = Math.min(bounds.height(), bounds.width()) / 2 - strokeWidth / 2;
		float left = bounds.left + (bounds.width() - radius * 2.0F) / 2.0F;
		float top = bounds.top + (bounds.height() - radius * 2.0F) / 2.0F;
		// thin background circle
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1.0F);
		paint.setColor(trackColor);
		canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
		// progress arc, starting at the top
		int inset = strokeWidth / 2;
		paint.setColor(progressColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeCap(Paint.Cap.ROUND);
		arcBounds.set(inset + left, inset + top, left + radius * 2.0F - inset, radius * 2.0F + top - inset);
		// 270 degrees is the top of the circle, and positive sweeps run clockwise. Progress 0.25
		// gives 90 degrees, a quarter arc ending at the right-hand side.
		canvas.drawArc(arcBounds, 270.0F, sweepAngle, false, paint);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter filter) {
		paint.setColorFilter(filter);
	}

}
