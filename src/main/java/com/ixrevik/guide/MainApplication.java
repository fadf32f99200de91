/*
 * Runs once per process start: initializes AppContext, schedules updates and the next prayer
 * alert, then installs a crash handler.
 */
package com.ixrevik.guide;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MainApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		AppContext.init(this);
		Context context = getBaseContext();
		UpdateService.scheduleUpdates(context);
		PrayerAlert.scheduleNextAlert(context);
		// An uncaught exception opens the crash screen with its stack trace.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			startActivity(new Intent(this, CrashActivity.class).putExtra("stacktrace", Log.getStackTraceString(e))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			// The process is killed right after the crash screen is launched, so the failed one
			// does not keep running.
			android.os.Process.killProcess(android.os.Process.myPid());
		});
	}

}
