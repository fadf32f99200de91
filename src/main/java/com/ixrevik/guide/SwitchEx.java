/*
 * SwitchCompat that applies the font selected by the custom typeface attribute, read in every
 * constructor.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class SwitchEx extends android.support.v7.widget.SwitchCompat
{
	public SwitchEx(Context context)
	{
		super(context);
		init(context, null);
	}

	public SwitchEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}
	
	public SwitchEx(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	
	private void init(Context context, AttributeSet attrs)
	{
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Custom);
		// Code 0 is used when the attribute is missing; the array can be recycled before the font
		// lookup because only this int is needed.
		int fontCode = typedArray.getInt(R.styleable.Custom_typeface, 0);
		
		typedArray.recycle();
		setTypeface(FontLoader.getTypefaceByCode(fontCode));
	}
}
