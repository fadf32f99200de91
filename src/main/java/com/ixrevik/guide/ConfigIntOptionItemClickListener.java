/*
 * Handles a tap on a radio button: the view's tag is its index into values, and that value is
 * saved before the dialog closes.
 */
package com.ixrevik.guide;

import android.view.View;

class ConfigIntOptionItemClickListener implements View.OnClickListener {
	final ConfigIntOptionView owner;

	ConfigIntOptionItemClickListener(ConfigIntOptionView theOwner) {
		owner = theOwner;
	}

	@Override
	public void onClick(View v) {
		int i = (Integer) v.getTag();
		owner.saveValue(owner.values[i]);
		owner.dialog.dismiss();
	}
}
