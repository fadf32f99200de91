/*
 * FrameLayout that every constructor makes GONE after the superclass has applied its attributes,
 * so any visibility set in layout XML is overridden and code must show it explicitly.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Overlay extends FrameLayout {

	public Overlay(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public Overlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public Overlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		setVisibility(GONE);
	}
}
