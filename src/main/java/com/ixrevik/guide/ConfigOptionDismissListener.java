/*
 * Drops the owner's dialog reference once the string choice dialog has been dismissed in any way.
 */
package com.ixrevik.guide;

import android.content.DialogInterface;

class ConfigOptionDismissListener implements DialogInterface.OnDismissListener {
	final ConfigOptionView owner;

	ConfigOptionDismissListener(ConfigOptionView theOwner) {
		owner = theOwner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.dialog = null;
	}
}
