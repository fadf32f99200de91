/*
 * TextView whose font comes from the custom typeface attribute, mapped to a Typeface by FontLoader
 * and applied in every constructor.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewEx extends TextView
{
	public TextViewEx(Context context)
	{
		super(context);
		init(context, null);
	}
	
	public TextViewEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}
	
	public TextViewEx(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	
	private void init(Context context, AttributeSet attrs)
	{
		// With a null AttributeSet, as from the one-argument constructor, the attribute is absent
		// and the default code 0 selects the font.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Custom);
		Typeface typeface = FontLoader.getTypefaceByCode(typedArray.getInt(R.styleable.Custom_typeface, 0));
		setTypeface(typeface);
		
		typedArray.recycle();
	}
}
