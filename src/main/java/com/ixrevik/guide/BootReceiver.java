/*
 * Reschedules the app's periodic updates and the next prayer alert whenever this receiver is
 * triggered.
 */
package com.ixrevik.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Schedule updates as well as the prayer alert.
		UpdateService.scheduleUpdates(context);
		PrayerAlert.scheduleNextAlert(context);
	}
}
