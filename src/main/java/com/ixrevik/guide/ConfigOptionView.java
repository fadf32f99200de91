/*
 * A settings row for a string preference chosen from a fixed list. It shows the title and the
 * label matching the stored value, and a tap opens a radio-button dialog. Labels in entries and
 * stored strings in values are paired by index and set through setEntries, which must happen
 * before a tap. The item listener saves the picked value and dismisses the dialog, and the dismiss
 * listener clears the dialog field.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

public class ConfigOptionView extends LinearLayout implements View.OnClickListener {
	private static final int[] ATTRS = new int[] {
			android.R.attr.title,
			android.R.attr.key,
			android.R.attr.defaultValue
	};

	private String title;
	private String key;
	private String defaultValue;
	private TextViewEx valueView;
	private String[] entries;
	String[] values;

	android.support.v7.app.AlertDialog dialog;

	public ConfigOptionView(Context context) {
		super(context);
		initViews(context, null);
	}

	public ConfigOptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs);
	}

	public ConfigOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	private void refreshValue() {
		String value = AppContext.preferences.getString(key, defaultValue);

		// The label is hidden when nothing is stored and there is no default, or when no values
		// were set. A value that matches no entry leaves the text unchanged but shown.
		if (value != null && values != null) {
			for (int i = 0; i < values.length; ++i) {
				// The comparison is exact and case-sensitive, and the first match wins.
				if (values[i].equals(value)) {
					valueView.setText(entries[i]);
					break;
				}
			}

			valueView.setVisibility(VISIBLE);
		} else {
			valueView.setVisibility(GONE);
		}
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
		// The first view holds the title. valueView is then pointed at the second view, which is
		// the only one refreshed later.
		valueView.setText(title);
		addView(valueView);

		valueView = new TextViewEx(context, null, R.attr.TextStyle);
		valueView.setTextColor(AppContext.resources.getColor(R.color.transparent_black_500));
		addView(valueView);

		refreshValue();

		setOnClickListener(this);
	}

	final void saveValue(String value) {
		// Null or empty input falls back to the default; for example, picking an empty-string
		// value stores defaultValue instead.
		if (value == null || value.isEmpty())
			value = defaultValue;

		SharedPreferences.Editor ed = AppContext.preferences.edit();
		ed.putString(key, value);
		ed.commit();

		refreshValue();
	}

	public void setEntries(String[] theEntries, String[] theValues) {
		entries = theEntries;
		values = theValues;
		refreshValue();
	}

	private OnClickListener itemClickListener = new ConfigOptionItemClickListener(this);

	@Override
	public void onClick(View v) {
		Context context = getContext();

		RadioGroup rg = new RadioGroup(context);
		rg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		int pad = AppUtils.dpToPx(24);
		rg.setPadding(pad, pad, pad, 0);

		String value = AppContext.preferences.getString(key, defaultValue);
		ChannelRadioButton[] rb = new ChannelRadioButton[entries.length];

		for (int i = 0; i < entries.length; ++i) {
			rb[i] = new ChannelRadioButton(context);
			rb[i].setText(entries[i]);
			rb[i].setTag(i);

			// No button is checked when the stored value is null or matches no entry.
			if (value != null && value.equals(values[i]))
				rb[i].setChecked(true);

			rb[i].setOnClickListener(itemClickListener);
			rg.addView(rb[i]);
		}

		dialog = new android.support.v7.app.AlertDialog.Builder(AppContext.currentContext)
				.setTitle(title)
				.setView(rg)
				.setNegativeButton(R.string.cancel, null)
				.create();
		dialog.setOnDismissListener(new ConfigOptionDismissListener(this));
		dialog.show();
	}

	public void setDefaultValue(String theDefaultValue) {
		// Changing the default re-reads the preference, so the label updates at once when the key
		// was never stored.
		defaultValue = theDefaultValue;
		refreshValue();
	}
}
