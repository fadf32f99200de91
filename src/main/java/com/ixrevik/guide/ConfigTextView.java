/*
 * A settings row for a free-text string preference. It shows the title and the current value, and
 * a tap opens a dialog with an edit field prefilled from preferences. Only the OK button saves,
 * through ConfigTextOkListener, which calls saveValue with the trimmed text. saveValue commits the
 * value and hands it straight to refreshValue, so it need not be read back.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ConfigTextView extends LinearLayout implements View.OnClickListener {
	private static final int[] ATTRS = new int[] {
		android.R.attr.title,
		android.R.attr.key,
		android.R.attr.defaultValue
	};

	private String title;
	private String key;
	private String defaultValue;
	private TextViewEx valueView;

	public ConfigTextView(Context context) {
		super(context);
		initViews(context, null);
	}

	public ConfigTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs);
	}

	public ConfigTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);

		TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS);

		title = ta.getString(0);
		key = ta.getString(1);
		defaultValue = ta.getString(2);

		ta.recycle();

		valueView = new TextViewEx(context, null, R.attr.TextStyle);
		valueView.setTypeface(FontLoader.getTypefaceByCode(FontLoader.RobotoMedium));
		valueView.setText(title);
		addView(valueView);

		// valueView now refers to the second text view, and the title view above keeps its text.
		valueView = new TextViewEx(context, null, R.attr.TextStyle);
		valueView.setTextColor(AppContext.resources.getColor(R.color.transparent_black_500));
		addView(valueView);

		refreshValue(null);

		setOnClickListener(this);
	}

	private void refreshValue(String value) {
		// A null argument means read the preference, falling back to the default. The value line
		// is hidden only when both are null.
		if (value == null)
			value = AppContext.preferences.getString(key, defaultValue);

		if (value != null) {
			valueView.setText(value);
			valueView.setVisibility(VISIBLE);
		} else {
			valueView.setVisibility(GONE);
		}
	}

	final void saveValue(String value) {
		// Empty input, such as spaces trimmed to nothing, restores the default value instead of
		// storing an empty string.
		if (value == null || value.isEmpty())
			value = defaultValue;

		SharedPreferences.Editor ed = AppContext.preferences.edit();
		ed.putString(key, value);
		ed.commit();

		refreshValue(value);
	}

	@Override
	public void onClick(View v) {
		LinearLayout layout = new LinearLayout(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lp);

		int pad = AppUtils.dpToPx(24);
		layout.setPadding(pad, pad, pad, 0);

		// The edit field must stay the layout's first child, since the OK listener reads
		// getChildAt(0).
		EditTextEx et = new EditTextEx(getContext(), null, R.attr.EditTextStyle);
		// The same layout params object is shared by the wrapper and the field, so both fill the
		// width.
		et.setLayoutParams(lp);
		et.setInputType(InputType.TYPE_CLASS_TEXT);
		et.setText(AppContext.preferences.getString(key, defaultValue));
		layout.addView(et);

		new android.support.v7.app.AlertDialog.Builder(AppContext.currentContext)
				.setTitle(title)
				.setView(layout)
				.setPositiveButton(R.string.ok, new ConfigTextOkListener(this, layout))
				.setNegativeButton(R.string.cancel, null)
				.create()
				.show();
	}

	public void setDefaultValue(String theDefaultValue) {
		defaultValue = theDefaultValue;
		refreshValue(null);
	}
}
