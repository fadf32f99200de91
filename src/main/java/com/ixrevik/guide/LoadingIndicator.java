/*
 * Draws a row of teal bars that sweep rightward and repaint on each animator frame, running only
 * while the view is visible and attached. onLayout sets the bar count and sweep duration from the
 * width, and onDraw reads the animated value to place each bar.
 */
package com.ixrevik.guide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class LoadingIndicator extends View {

	private int barHeight, barSpacing, barCount;
	private Paint paint = new Paint();
	private ValueAnimator animator;

	public LoadingIndicator(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public LoadingIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public LoadingIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void startAnimation() {
		if (animator != null)
			animator.start();
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.layout_height });
		// Bar thickness comes from the view's own layout_height, or 3dp when that attribute is
		// absent or match_parent or wrap_content.
		TypedValue height = a.peekValue(0);
		barHeight = height != null && height.type == TypedValue.TYPE_DIMENSION ? a.getDimensionPixelSize(0, 0) : AppUtils.dpToPx(3);
		a.recycle();
		barSpacing = AppUtils.dpToPx(2);

		animator = new ValueAnimator();
		// The animated value runs from 1 to 2 and multiplies each bar's left edge, so every bar
		// slides from its base position to twice it.
		animator.setFloatValues(1, 2);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new ExponentialInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				invalidate();
			}
		});

		paint.setColor(AppContext.resources.getColor(R.color.teal));
	}

	private void stopAnimation() {
		if (animator != null)
			animator.cancel();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until the animator has started.
		if (animator.isStarted()) {
			float value = (Float) animator.getAnimatedValue();
			int width = getWidth();
			// Each bar is half the width of the one before it, and shift, the smallest bar's
			// width, moves all bars left. With a 900px width and 5 bars, shift is 56; at value 1
			// the first bar spans 396 to 900 and the second spans 171 to 394.
			int shift = width >> (barCount - 1);

			for (int n = 0; n < barCount; n++) {
				float left = value * (width >> (n + 1));
				float right = n == 0 ? (width + shift) : 2 * left;
				left += barSpacing;
				canvas.drawRect(left - shift, 0, right - shift,
						barHeight, paint);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (changed) {
			// Scales from a 300dp baseline: a view 600dp wide gives factor 2, a 650ms duration and
			// (int) 5.5 = 5 bars.
			float factor = (getWidth() / AppContext.density) / 300f;
			animator.setDuration((int) (500 * (1 + 0.3f * (factor - 1))));
			barCount = (int) (5 * (1 + 0.1f * (factor - 1)));
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE)
			startAnimation();
		else
			stopAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A detached indicator gets no visibility change, so its animation stops here; attaching
		// again reports the visibility, which starts it.
		stopAnimation();
	}

	public void setColor(int color) {
		paint.setColor(color);
	}
}
