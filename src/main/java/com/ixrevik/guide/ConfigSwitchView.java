package com.ixrevik.guide;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ConfigSwitchView extends LinearLayout {
	private static final int[] attrs = new int[] {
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

		TypedArray ta = context.obtainStyledAttributes(attrs, ConfigSwitchView.attrs);

		final String title = ta.getString(0);
		key = ta.getString(1);
		String summary = ta.getString(2);
		defaultValue = ta.getBoolean(3, false);

		ta.recycle();

		LinearLayout rl = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		rl.setLayoutParams(lp);
		rl.setOrientation(VERTICAL);
		addView(rl);

		// Title
		if (title != null) {
			TextViewEx tv = new TextViewEx(context, null, R.attr.TextStyle);
			tv.setTypeface(FontLoader.getTypefaceByCode(5));
			tv.setText(title);
			rl.addView(tv);
		}

		// Summary
		final TextViewEx tv = new TextViewEx(context, null, R.attr.TextStyle);
		tv.setTextColor(AppContext.resources.getColor(R.color.transparent_black_500));
		tv.setText(summary);
		rl.addView(tv);

		SwitchEx sw = new SwitchEx(context);
		sw.setChecked(AppContext.preferences.getBoolean(key, defaultValue));
		addView(sw);
		sw.setOnCheckedChangeListener(new ConfigSwitchCheckedListener(this));
	}
}
