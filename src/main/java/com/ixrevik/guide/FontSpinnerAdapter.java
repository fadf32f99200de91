/*
 * Adapts a string array for a SpinnerEx so that every row, collapsed or dropped down, is drawn in
 * the spinner's own typeface.
 */
package com.ixrevik.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class FontSpinnerAdapter extends ArrayAdapter<String> {
	final SpinnerEx spinner;
	
	FontSpinnerAdapter(SpinnerEx spinner, Context context, int resource, String[] objects) {
		super(context, resource, objects);
		this.spinner = spinner;
		// Starts the spinner on the font for code 0. Both view methods read spinner.typeface each
		// time they bind a row, so a later change shows as rows are next drawn.
		this.spinner.typeface = FontLoader.getTypefaceByCode(0);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);
		((TextView)view).setTypeface(spinner.typeface);
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((TextView)view).setTypeface(spinner.typeface);
		return view;
	}
}
