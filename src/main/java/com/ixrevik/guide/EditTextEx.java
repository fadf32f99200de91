package com.ixrevik.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class EditTextEx extends AppCompatEditText {

	public EditTextEx(Context context) {
		super(context);
		applyAttributes(context, null);
	}

	public EditTextEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}

	public EditTextEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);
	}

	/**
	 * Reads the first attribute of R.styleable.Custom as a typeface code, defaulting to 0 when
	 * unset. The TypedArray is recycled once read.
	 */
	private void applyAttributes(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Custom);
		final int typefaceCode = a.getInt(R.styleable.Custom_typeface, 0);
		this.setTypeface(FontLoader.getTypefaceByCode(typefaceCode));
		a.recycle();
	}

}
