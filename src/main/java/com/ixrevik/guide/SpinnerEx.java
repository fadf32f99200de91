/*
 * AppCompatSpinner that turns the font code in the custom typeface attribute into a Typeface and
 * fills itself from a string array through a FontSpinnerAdapter that is given this spinner.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class SpinnerEx extends android.support.v7.widget.AppCompatSpinner
{
	Typeface typeface;
	
	
	public SpinnerEx(Context context)
	{
		super(context);
		init(context, null);
	}

	public SpinnerEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}
	
	public SpinnerEx(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	
	private void init(Context context, AttributeSet attrs)
	{
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Custom);
		// The spinner never applies this typeface itself and only stores it in the package-visible
		// field; code 0 is used when the attribute is absent.
		typeface = FontLoader.getTypefaceByCode(typedArray.getInt(R.styleable.Custom_typeface, 0));
		
		typedArray.recycle();
	}
	
	
	public void setArray(String[] list)
	{
		// A null array leaves the current adapter in place.
		if (list != null)
		{
			setAdapter(new FontSpinnerAdapter(this, getContext(),
				android.R.layout.simple_spinner_dropdown_item, list));
		}
	}
}
