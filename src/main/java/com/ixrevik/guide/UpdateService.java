/*
 * Background service woken by a repeating alarm that runs periodic SyncTasks, each at its own
 * interval. onStartCommand compares each task's last run time in preferences with its interval and
 * posts due tasks as sticky TaskHolder events. The service is registered sticky on the default
 * EventBus, receives these events on a background thread and runs the task. The last run time is
 * stored when the task is posted, not when it finishes.
 */
package com.ixrevik.guide;

import de.greenrobot.event.EventBus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;

public class UpdateService extends Service
{
	public static final String SIMPLE_NAME = UpdateService.class.getSimpleName();
	public static final String CLASS_NAME = UpdateService.class.getName();

	private SyncTask[] updateTasks = new SyncTask[] {
		new LocationTracker(),
		new DailyPrefTask()
	};
	

	public static void scheduleUpdates(Context context)
	{
		final int requestCode = 333;
		// Ten minutes in ms. The alarm wakes the device on elapsed time and first fires at once;
		// the fixed request code and FLAG_UPDATE_CURRENT reuse one PendingIntent, so repeated
		// calls replace the alarm rather than add another.
		final int interval = (10 * 60 * 1000);
		
		PendingIntent pendingIntent = PendingIntent.getService(
			context, requestCode, new Intent(context, UpdateService.class),
			PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(
			Context.ALARM_SERVICE);

		// Schedule for every 10 minutes
		
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
			SystemClock.elapsedRealtime(), interval, pendingIntent);
	}
	
	// --- BEGIN SERVICE IMPLEMENTATION ---
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
		// registerSticky delivers the latest sticky TaskHolder right away, even one posted before
		// this instance existed.
		EventBus.getDefault().registerSticky(this);
	}
	
	@Override
	public void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	public void onEventBackgroundThread(TaskHolder taskHolder)
	{
		taskHolder.task.run();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		long now = System.currentTimeMillis();
		SharedPreferences.Editor editor = AppContext.preferences.edit();
		
		for (SyncTask task : updateTasks)
		{
			final String prefName = "prefUpdateTime" + task.getName();
			long updateTime = AppContext.preferences.getLong(prefName, 0);
			
			// A task that has never run has time 0 and is always due. Example: with a one-hour
			// interval and a last run 90 minutes ago, the task is posted.
			if ((now - updateTime) > task.getInterval())
			{
				editor.putLong(prefName, now);
				EventBus.getDefault().postSticky(new TaskHolder(task));
			}
		}
		
		editor.commit();
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}
}
