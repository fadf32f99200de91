/*
 * Computes daily prayer times from preferences and the stored location, then sets a wake-up alarm
 * for the next prayer that broadcasts to Receiver. Each alert broadcast shows a notification in
 * the style chosen for that prayer, may play an adhan file, and arms a second alarm that removes
 * the notification after 30 minutes. It then calls scheduleNextAlert again, so the chain keeps
 * itself going after the first call. Notification click, delete and auto-remove intents come back
 * to the same Receiver and are told apart by their action strings.
 */
package com.ixrevik.guide;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.util.Calendar;

public final class PrayerAlert
{
	public static final String className = PrayerAlert.class.getName();
	/**
	 * Actions carry the class name as prefix, and Receiver tells them apart with equals.
	 */
	public static final String alertAction = className + ".ALERT_ACTION";
	public static final String notificationClickAction = className + ".NOTIFICATION_CLICK_ACTION";
	public static final String notificationRemoveAction = className + ".NOTIFICATION_REMOVE_ACTION";
	public static final String notificationAutoRemoveAction = className + ".NOTIFICATION_AUTO_REMOVE_ACTION";
	
	/**
	 * Vibration pattern: no initial delay, then two 300 ms pulses, each followed by a 500 ms
	 * pause.
	 */
	static final long[] vibratePattern = new long[] { 0, 300, 500, 300, 500 };
	
	public static PrayerTimes computePrayerTimes(Calendar time, Location location)
	{
		// Starts from the calculator's defaults and overrides the method, the high-latitude rule
		// and the per-time minute offsets from preferences; asrMethod is always forced to 0.
		CalculationSettings calcSettings = PrayTimeCalculator.defaultSettings();
		
		calcSettings.calcMethod = AppContext.preferences.getInt("prefPrayTimeCalcMethod", 7);
		calcSettings.asrMethod = 0;
		calcSettings.latitudeRule = AppContext.preferences.getInt("prefPrayTimeHighLat", 3);
		// Seven offsets in the order Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha, each 0 when
		// unset.
		calcSettings.tuning = new int[] {
			AppContext.preferences.getInt("prefPrayTimeOffsetFajr", 0),
			AppContext.preferences.getInt("prefPrayTimeOffsetSunrise", 0),
			AppContext.preferences.getInt("prefPrayTimeOffsetDhuhr", 0),
			AppContext.preferences.getInt("prefPrayTimeOffsetAsr", 0),
			AppContext.preferences.getInt("prefPrayTimeOffsetSunset", 0),
			AppContext.preferences.getInt("prefPrayTimeOffsetMaghrib", 0),
			AppContext.preferences.getInt("prefPrayTimeOffsetIsha", 0)
		};
		
		String countryCode = CountryUtils.getStoredCountryCode();
		// The table calculation is used only when the preference (on by default) is set and the
		// stored country code is exactly "MY"; a missing code or any other code uses the formula.
		boolean useMalaysia = (AppContext.preferences.getBoolean("prefPrayTimeUseTable", true)
				&& countryCode != null
				&& countryCode.equals("MY"));

		return useMalaysia ?
			PrayTimeCalculator.calculateFromTable(calcSettings, time, location.getLatitude(), location.getLongitude()) :
			PrayTimeCalculator.calculate(calcSettings, time, location.getLatitude(), location.getLongitude());
	}
	
	public static void scheduleNextAlert(Context context)
	{
		Calendar time = Calendar.getInstance();
		Location location = LocationStore.getStoredLocation();
		PrayerTimes timings = computePrayerTimes(time, location);
		
		// Only the five prayers are alert targets, with sunrise and sunset left out, so indexes 0
		// to 4 here are the values sent in INTENT_EXTRA_PRAYER; each row is an hour and minute
		// pair.
		int[][] allTimes = new int[][] {
			{ timings.fajr[0], timings.fajr[1] },
			{ timings.dhuhr[0], timings.dhuhr[1] },
			{ timings.asr[0], timings.asr[1] },
			{ timings.maghrib[0], timings.maghrib[1] },
			{ timings.isha[0], timings.isha[1] },
		};

		int index = 0;						// Prayer index, 0-based
		int hour = time.get(Calendar.HOUR_OF_DAY);
		int minute = time.get(Calendar.MINUTE);
		
		// Counts the prayers whose time has already come and stops at the first one still ahead.
		// Example: at 13:05 with Dhuhr at 13:10, Fajr is past and Dhuhr is not, so index is 1. A
		// prayer at exactly the current minute counts as past.
		for (int i = 0; i < allTimes.length; ++i)
		{
			if (hour < allTimes[i][0]
					|| (hour == allTimes[i][0] && minute < allTimes[i][1]))
			{
				break;
			}
			
			index += 1;
		}
		
		// Index 5 means Isha has passed, so times are computed for tomorrow, its Fajr becomes the
		// target and index resets to 0.
		if (index > 4)
		{
			// Tomorrow's Subuh
			
			time.add(Calendar.DATE, 1);
			
			timings = computePrayerTimes(time, LocationStore.getStoredLocation());
			
			time.set(Calendar.HOUR_OF_DAY, timings.fajr[0]);
			time.set(Calendar.MINUTE, timings.fajr[1]);
			
			index = 0;
		}
		else
		{
			time.set(Calendar.HOUR_OF_DAY, allTimes[index][0]);
			time.set(Calendar.MINUTE, allTimes[index][1]);
		}
		
		// Seconds are cleared so the alarm aims at the start of the minute; milliseconds keep
		// their value from getInstance.
		time.set(Calendar.SECOND, 0);
		
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any pending alert, so only one
		// next-prayer alarm exists at a time; the extras carry the target time and prayer index to
		// onReceive.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
			new Intent(context, Receiver.class)
				.setAction(alertAction)
				.putExtra("INTENT_EXTRA_HOUR", time.get(Calendar.HOUR_OF_DAY))
				.putExtra("INTENT_EXTRA_MINUTE", time.get(Calendar.MINUTE))
				.putExtra("INTENT_EXTRA_PRAYER", index),
			PendingIntent.FLAG_CANCEL_CURRENT);
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(
				Context.ALARM_SERVICE);
		
		alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), alarmIntent);
	}
	
	public static class Receiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			
			// Fired 30 minutes after an alert, this removes the alert notification posted under id
			// 229.
			if (action.equals(notificationAutoRemoveAction))
			{
				((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
						.cancel(229);
			}
			else if (action.equals(notificationRemoveAction))
			{
				// Dismissing the notification pauses the adhan that prepareAndPlayAdhan started
				// under the same id, 228.
				PlaybackService.pauseTrackOnce(228);
			}
			else if (action.equals(notificationClickAction))
			{
				// Tapping the notification constructs a SearchPresenter for the prayer-time query;
				// the instance is not kept.
				new SearchPresenter("#prayertime");
			}
			else
			{
				// If received "PRAYER_ALERT_ACTION" intent
				
				int prayerIndex = intent.getIntExtra("INTENT_EXTRA_PRAYER", 0);
				// Any other action is treated as an alert. A missing or out-of-range prayer index
				// leaves alertStyle at 0, so no notification is shown, but the next alert is still
				// scheduled.
				String prayerNameText = "";
				int alertStyle = 0;
				
				switch (prayerIndex)
				{
					case 0:
						alertStyle = AppContext.preferences.getInt("prefPrayTimeAdhanFajr", 0);
						prayerNameText = AppContext.resources.getString(R.string.fajr);
						break;
					
					case 1:
						alertStyle = AppContext.preferences.getInt("prefPrayTimeAdhanDhuhr", 0);
						prayerNameText = AppContext.resources.getString(R.string.dhuhr);
						break;
					
					case 2:
						alertStyle = AppContext.preferences.getInt("prefPrayTimeAdhanAsr", 0);
						prayerNameText = AppContext.resources.getString(R.string.asr);
						break;
						
					case 3:
						alertStyle = AppContext.preferences.getInt("prefPrayTimeAdhanMaghrib", 0);
						prayerNameText = AppContext.resources.getString(R.string.maghrib);
						break;
					
					case 4:
						alertStyle = AppContext.preferences.getInt("prefPrayTimeAdhanIsha", 0);
						prayerNameText = AppContext.resources.getString(R.string.isha);
						break;
						
					default:
						break;
				}
				
				// Style 0 stays silent; 1 adds vibration, 2 the default notification sound, and 3
				// plays the adhan and pauses it on dismissal. Any other positive value shows a
				// plain notification.
				if (alertStyle > 0)
				{
					String text = prayerNameText.toUpperCase() + " "
						+ AppContext.resources.getString(R.string.now).toLowerCase();
					
					// setDefaults(0) turns off the system default sound, vibration and lights, so
					// only the style chosen below applies.
					NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.ic_notification)
						.setContentTitle(AppContext.resources.getString(R.string.prayer_alert))
						.setContentText(text)
						.setTicker(text)
						.setLights(AppContext.resources.getColor(R.color.white), 100, 3000)
						.setDefaults(0);
					
					if (alertStyle == 1)
					{
						notification.setVibrate(vibratePattern);
					}
					else if (alertStyle == 2)
					{
						notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioManager.STREAM_NOTIFICATION);
					}
					else if (alertStyle == 3)
					{
						prepareAndPlayAdhan();
						notification.setDeleteIntent(PendingIntent.getBroadcast(context, 0,
							new Intent(context, Receiver.class).setAction(notificationRemoveAction),
							PendingIntent.FLAG_CANCEL_CURRENT));
					}
					
					notification.setContentIntent(PendingIntent.getBroadcast(context, 0,
						new Intent(context, Receiver.class).setAction(notificationClickAction),
						PendingIntent.FLAG_CANCEL_CURRENT));
					
					NotificationManager nm = (NotificationManager)context.getSystemService(
							Context.NOTIFICATION_SERVICE);
					
					nm.notify(229, notification.build());
					
					AlarmManager am = (AlarmManager)context.getSystemService(
							Context.ALARM_SERVICE);
					
					// The auto-remove alarm fires 30 minutes (1,800,000 ms) from now.
					am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (30*60*1000),
						PendingIntent.getBroadcast(context, 0,
							new Intent(context, Receiver.class).setAction(notificationAutoRemoveAction),
							PendingIntent.FLAG_CANCEL_CURRENT));
				}
				
				// Rescheduling also happens for silent prayers, which keeps the alarm chain
				// unbroken.
				scheduleNextAlert(context);
			}
		}
	}
	

	/**
	 * Uses an existing copy of the adhan file in the media subfolder; otherwise it creates the
	 * file and copies the bundled asset into it. If either step fails, nothing plays.
	 */
	static void prepareAndPlayAdhan()
	{
		final String adhanName = "adhan_egypt.mp3";
		final String subfolder = "/media/adhan";
		
		File file = FileUtils.findExistingFile(subfolder, adhanName);
		
		if (file == null)
		{
			file = FileUtils.prepareFile(subfolder, adhanName);
			
			if (file != null)
			{
				if (!FileUtils.copyAssetToFile("mp3/" + adhanName, file))
				{
					return;
				}
			}
			else
			{
				return;
			}
		}
		
		PlaybackService.playTrack(file.getAbsolutePath(), 228);
	}
}
