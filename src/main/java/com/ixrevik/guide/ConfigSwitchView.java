/*
 * A settings row with a title and summary column on the left and a switch on the right, bound to a
 * boolean preference. initViews reads the title, key, summary and default from XML attributes. It
 * sets the switch from the stored value, or from the default when nothing is stored, and attaches
 * a listener that saves every later toggle.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ConfigSwitchView extends LinearLayout {
	private static final int[] ATTRS = new int[] {
		android.R.attr.title,
		android.R.attr.key,
		android.R.attr.summary,
		android.R.attr.defaultValue
	};

	String key;
	private boolean defaultValue;

	public ConfigSwitchView(Context context) {
		super(context);
		initViews(context, null);
	}

	public ConfigSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs);
	}

	public ConfigSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);

		TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS);

		final String title = ta.getString(0);
		key = ta.getString(1);
		String summary = ta.getString(2);
		defaultValue = ta.getBoolean(3, false);

		ta.recycle();

		LinearLayout textColumn = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the text column take whatever width the switch leaves.
		lp.weight = 1;
		textColumn.setLayoutParams(lp);
		textColumn.setOrientation(VERTICAL);
		addView(textColumn);

		// Title
		if (title != null) {
			TextViewEx titleView = new TextViewEx(context, null, R.attr.TextStyle);
			titleView.setTypeface(FontLoader.getTypefaceByCode(FontLoader.RobotoMedium));
			titleView.setText(title);
			textColumn.addView(titleView);
		}

		// Summary
		final TextViewEx summaryView = new TextViewEx(context, null, R.attr.TextStyle);
		summaryView.setTextColor(AppContext.resources.getColor(R.color.transparent_black_500));
		summaryView.setText(summary);
		textColumn.addView(summaryView);

		SwitchEx sw = new SwitchEx(context);
		sw.setChecked(AppContext.preferences.getBoolean(key, defaultValue));
		addView(sw);
		// The listener is attached after setChecked, so the initial state is not written back to
		// preferences.
		sw.setOnCheckedChangeListener(new ConfigSwitchCheckedListener(this));
	}
}
