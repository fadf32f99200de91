/*
 * Creates the radio button used by the choice dialogs and applies the typeface for font code 0
 * when it is built; everything else is set by the caller.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;

/**
 * Radio button of the choice dialogs (radio channels, setting options), drawn in the app's
 * default font. Callers set its text, tag, checked state and click listener.
 */
public class ChannelRadioButton extends AppCompatRadioButton
{
	public ChannelRadioButton(Context context)
	{
		super(context);
		init(context);
	}


	private void init(Context context)
	{
		setTypeface(FontLoader.getTypefaceByCode(0));
	}
}
