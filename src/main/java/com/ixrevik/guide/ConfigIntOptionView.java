/*
 * A settings row that shows a title and the label of the stored integer preference, and opens a
 * single-choice dialog when tapped. entries holds the labels and values holds the matching
 * integers at the same index. setEntries must be called before a tap, since onClick reads both
 * arrays. Choosing a button saves its value through saveValue, which commits the preference and
 * refreshes the label. Dismissing the dialog clears the dialog field.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

public class ConfigIntOptionView extends LinearLayout implements View.OnClickListener {
	private static final int[] ATTRS = new int[] {
		android.R.attr.title,
		android.R.attr.key,
		android.R.attr.defaultValue
	};

	private String title;
	private String key;
	private int defaultValue;
	private TextViewEx valueView;
	private String[] entries;
	int[] values;

	android.support.v7.app.AlertDialog dialog;

	public ConfigIntOptionView(Context context) {
		super(context);
		initViews(context, null);
	}

	public ConfigIntOptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context, attrs);
	}

	public ConfigIntOptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	private void refreshValue() {
		int value = AppContext.preferences.getInt(key, defaultValue);

		// Without values the label is hidden. If the stored value matches no entry, the previous
		// text stays but the row is shown.
		if (values != null) {
			for (int i = 0; i < values.length; ++i) {
				if (values[i] == value) {
					valueView.setText(entries[i]);
					break;
				}
			}

			valueView.setVisibility(VISIBLE);
		} else {
			valueView.setVisibility(GONE);
		}
	}

	final void saveValue(int value) {
		SharedPreferences.Editor ed = AppContext.preferences.edit();
		ed.putInt(key, value);
		// commit writes synchronously, so the refreshValue call right after it reads the new
		// value.
		ed.commit();

		refreshValue();
	}

	private void initViews(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);

		TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS);

		title = ta.getString(0);
		key = ta.getString(1);
		defaultValue = ta.getInt(2, 0);

		ta.recycle();

		// The first text view shows the title. The field is then reused for the value line, which
		// is the only view refreshValue updates.
		valueView = new TextViewEx(context, null, R.attr.TextStyle);
		valueView.setTypeface(FontLoader.getTypefaceByCode(FontLoader.RobotoMedium));
		valueView.setText(title);
		addView(valueView);

		valueView = new TextViewEx(context, null, R.attr.TextStyle);
		valueView.setTextColor(AppContext.resources.getColor(R.color.transparent_black_500));
		addView(valueView);

		refreshValue();

		setOnClickListener(this);
	}

	public void setEntries(String[] theEntries, int[] theValues) {
		entries = theEntries;
		values = theValues;
		refreshValue();
	}

	private OnClickListener itemClickListener = new ConfigIntOptionItemClickListener(this);

	@Override
	public void onClick(View v) {
		Context context = getContext();

		RadioGroup rg = new RadioGroup(context);
		rg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		int pad = AppUtils.dpToPx(24);
		rg.setPadding(pad, pad, pad, 0);

		int value = AppContext.preferences.getInt(key, defaultValue);
		// Example: entries {A, B} with values {10, 20} and a stored 20 check the second button.
		ChannelRadioButton[] rb = new ChannelRadioButton[entries.length];

		for (int i = 0; i < entries.length; ++i) {
			rb[i] = new ChannelRadioButton(context);
			rb[i].setText(entries[i]);
			// The tag carries the index i, so the shared item listener can look up values[i].
			rb[i].setTag(i);

			if (value == values[i])
				rb[i].setChecked(true);

			rb[i].setOnClickListener(itemClickListener);
			rg.addView(rb[i]);
		}

		// The dialog is built on AppContext.currentContext rather than on this view's own context.
		dialog = new android.support.v7.app.AlertDialog.Builder(AppContext.currentContext)
				.setTitle(title)
				.setView(rg)
				.setNegativeButton(R.string.cancel, null)
				.create();
		dialog.setOnDismissListener(new ConfigIntOptionDismissListener(this));
		dialog.show();
	}

	public void setDefaultValue(int theDefaultValue) {
		defaultValue = theDefaultValue;
		refreshValue();
	}
}
