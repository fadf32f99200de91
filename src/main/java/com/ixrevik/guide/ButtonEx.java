/*
 * A TextView button that takes its typeface from a custom attribute. When a non-zero ripple color
 * is set, it also stacks a TouchRipple on top of its background. initAttrs builds the layered
 * background once, and onTouchEvent forwards every touch to the ripple before normal handling.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ButtonEx extends TextView {
	private TouchRipple ripple;

	public ButtonEx(Context context) {
		super(context);
		initAttrs(context, null);
	}

	public ButtonEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}

	public ButtonEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Custom);

		int rippleColor = ta.getColor(R.styleable.Custom_rippleColor, 0);
		int typefaceCode = ta.getInt(R.styleable.Custom_typeface, 0);

		ta.recycle();

		setTypeface(FontLoader.getTypefaceByCode(typefaceCode));

		// A ripple color of 0 means no ripple, but the typeface is still applied.
		if (rippleColor == 0) return;

		ripple = new TouchRipple(rippleColor);

		// Padding is saved here because replacing the background can reset it to the drawable's
		// padding; it is restored below.
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getPaddingRight();
		int bottom = getPaddingBottom();

		// Without a background the ripple is the only layer.
		Drawable[] layers = getBackground() == null ? new Drawable[] {ripple} : new Drawable[] {getBackground(), ripple};
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			//noinspection deprecation
			setBackgroundDrawable(new LayerDrawable(layers));
		} else {
			setBackground(new LayerDrawable(layers));
		}

		setPadding(left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ripple != null)
			ripple.onTouch(this, ev);

		// The event still reaches the TextView, so click handling is unchanged.
		return super.onTouchEvent(ev);
	}
}
