package com.ixrevik.guide;

import android.app.Application;
import android.content.Context;

public class MainApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Initialised first, ahead of scheduling the update service and the next prayer alert.
		AppContext.init(this);
		Context context = getBaseContext();
		UpdateService.scheduleUpdates(context);
		PrayerAlert.scheduleNextAlert(context);
	}

}
