/*
 * Writes each switch toggle straight to the shared preferences under the owner's key. It commits
 * synchronously, so the stored value matches the switch at once.
 */
package com.ixrevik.guide;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class ConfigSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ConfigSwitchView owner;

	ConfigSwitchCheckedListener(ConfigSwitchView theOwner) {
		owner = theOwner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor ed = AppContext.preferences.edit();
		ed.putBoolean(owner.key, isChecked);
		ed.commit();
	}
}
