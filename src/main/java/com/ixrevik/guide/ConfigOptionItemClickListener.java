/*
 * Saves the string value at the tapped button's tag index, then closes the owner's choice dialog.
 */
package com.ixrevik.guide;

import android.view.View;

class ConfigOptionItemClickListener implements View.OnClickListener {
	final ConfigOptionView owner;

	ConfigOptionItemClickListener(ConfigOptionView theOwner) {
		owner = theOwner;
	}

	@Override
	public void onClick(View v) {
		int i = (Integer) v.getTag();
		owner.saveValue(owner.values[i]);
		owner.dialog.dismiss();
	}
}
