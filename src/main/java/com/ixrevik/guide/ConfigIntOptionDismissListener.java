/*
 * Clears the owner's dialog reference when the choice dialog closes, whether by cancel or by
 * selection.
 */
package com.ixrevik.guide;

import android.content.DialogInterface;

class ConfigIntOptionDismissListener implements DialogInterface.OnDismissListener {
	final ConfigIntOptionView owner;

	ConfigIntOptionDismissListener(ConfigIntOptionView theOwner) {
		owner = theOwner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.dialog = null;
	}
}
