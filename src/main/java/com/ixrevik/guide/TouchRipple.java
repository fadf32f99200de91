/*
 * Animates a ripple from the touch point of the view it listens to. onTouch records a press, and
 * an ObjectAnimator drives the "radius" property through setRadius. Each step rebuilds a radial
 * gradient around the touch point, and draw paints a circle of that radius. Presses that arrive
 * while a ripple runs are ignored, and a bounds change discards the animator so the next one is
 * sized to the new width.
 */
package com.ixrevik.guide;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class TouchRipple extends Drawable implements View.OnTouchListener{
	static final int DEFAULT_COLOR = Color.BLACK;
	private float rippleAlpha = 0.18f;
	private RadialGradient gradient;
	private float radius;
	private float touchX, touchY;
	private ObjectAnimator animator;
	private int color = DEFAULT_COLOR;
	private Paint paint;
	boolean animating = false;
	
	public TouchRipple() {
		initPaint();
	}
	
	public TouchRipple(int rippleColor) {
		color = rippleColor;
		initPaint();
	}
	
	private void initPaint() {
		paint = new Paint();
		paint.setAlpha(100);
	}
	
	private void createAnimator() {
		// The name "radius" makes the animator call the public setRadius. With a bounds width of
		// 200, the radius grows from 0 to 300 over 500 ms.
		animator = ObjectAnimator.ofFloat(this, "radius", 0, getBounds().width() * 1.5f);
		animator.setDuration(500);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				animating = true;
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				// Puts the radius and paint alpha back to their starting values; clearing
				// animating lets the next press start a ripple.
				setRadius(0);
				setAlpha(100);
				animating = false;
			}
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}
	
	public int withAlpha(int color, float alpha) {
	    // Scales only the alpha channel: black at alpha 255 with a factor of 0.18 becomes alpha
	    // 46.
	    return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
	}
	
	public void setRadius(float r) {
		radius = r;
		if (radius > 0) {
			// The gradient's radius is three times the circle's. It runs from the color at
			// rippleAlpha at the touch point to the full color, mirrored beyond that.
			gradient = new RadialGradient(touchX, touchY, radius * 3, withAlpha(color, rippleAlpha), color, Shader.TileMode.MIRROR);
			paint.setShader(gradient);
		}
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawCircle(touchX, touchY, radius, paint);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		animator = null;
	}

	@Override
	public boolean onTouch(View view, MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN && !animating) {
			touchX = e.getX();
			touchY = e.getY();
			if (animator == null)
				createAnimator();
			animator.start();
		}
		// Returning false leaves the touch to the view's own handling.
		return false;
	}
}
