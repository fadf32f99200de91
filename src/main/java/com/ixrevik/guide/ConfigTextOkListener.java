/*
 * On OK, takes the first child of the dialog layout as the edit field, trims its text and passes
 * it to the owner, which stores it.
 */
package com.ixrevik.guide;

import android.content.DialogInterface;
import android.widget.LinearLayout;

class ConfigTextOkListener implements DialogInterface.OnClickListener {
	final ConfigTextView owner;
	final LinearLayout layout;

	ConfigTextOkListener(ConfigTextView theOwner, LinearLayout theLayout) {
		owner = theOwner;
		layout = theLayout;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		EditTextEx et = (EditTextEx) layout.getChildAt(0);
		String value = et.getText().toString().trim();
		owner.saveValue(value);
	}
}
