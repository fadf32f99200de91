/*
 * Checks UpdateService's work and the app's receivers under Robolectric. Locations from the shadow
 * LocationManager, whether last known or simulated, are stored in preferences and posted as
 * LocationHolder events; daily values from the server are stored; LocationTracker drops some
 * fixes; boot restores two alarms; and the default uncaught-exception handler opens CrashActivity.
 * The test registers itself on EventBus so that onEvent gathers posted holders in posted, and the
 * home deck's prayer card serves as the visible reader of the stored location.
 */
package com.ixrevik.guide;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update service's sync tasks, boot rescheduling and the crash screen. */
public class SyncTest extends AppTest {
	/**
	 * Changed under a lock on the list itself, because events may be delivered on another thread.
	 */
	private final List<LocationHolder> posted = new ArrayList<>();

	/**
	 * EventBus delivers by the method name onEvent once the test registers itself.
	 */
	public void onEvent(LocationHolder holder) {
		synchronized (posted) {
			posted.add(holder);
		}
	}

	private static void setLastKnown(double lat, double lng, float accuracy) {
		LocationManager manager = (LocationManager) AppContext.appContext.getSystemService(Context.LOCATION_SERVICE);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setAccuracy(accuracy);
		// A fixed time lets LOCATION_UPDATE_TIME be compared exactly.
		loc.setTime(1735689600000L);
		// The provider must be enabled, or its last-known location is not offered.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
	}

	private static float storedLat() {
		return AppContext.preferences.getFloat("LOCATION_LAT", 0f);
	}

	@Test
	public void updateServiceStoresLocationAndDailyPreferences() {
		// the home deck shows the prayer card for the location stored before, Mecca
		AppContext.preferences.edit().putFloat("LOCATION_LAT", 21.4225f).putFloat("LOCATION_LNG", 39.8262f)
				.putString("homepins", "prayer_time").commit();
		PrayerTimeCard card = PrayerTest.find(PrayerTest.homeDeck().deckView, PrayerTimeCard.class);
		TextView place = (TextView) card.findViewById(R.id.location);
		waitFor(() -> place.getText().toString().startsWith("Mecca"));
		String meccaFajr = ((TextView) card.findViewById(R.id.fajr)).getText().toString();

		EventBus.getDefault().register(this);
		setLastKnown(3.139003, 101.686855, 20f);
		// startCommand(0, 1) passes flags 0 and start id 1 and runs the sync tasks.
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		// Waits for both the daily preference and a location event, because neither proves the
		// other arrived.
		waitFor(() -> AppContext.preferences.contains("prefDailyEnabled") && !posted.isEmpty());
		waitFor(() -> place.getText().toString().startsWith("Kuala Lumpur"));
		assertTrue(!meccaFajr.equals(((TextView) card.findViewById(R.id.fajr)).getText().toString()));

		assertEquals(3.139003f, storedLat(), 1e-6f);
		assertEquals(101.686855f, AppContext.preferences.getFloat("LOCATION_LNG", 0f), 1e-5f);
		// An accuracy of 20f is stored as the int 20.
		assertEquals(20, AppContext.preferences.getInt("LOCATION_ACCURACY", 0));
		assertEquals("gps", AppContext.preferences.getString("LOCATION_PROVIDER", null));
		assertEquals(1735689600000L, AppContext.preferences.getLong("LOCATION_UPDATE_TIME", 0));
		assertEquals(3.139003, posted.get(0).location.getLatitude(), 1e-5);

		assertEquals("Assalamualaikum, have a blessed day", AppContext.preferences.getString("prefDailyMessage", null));
		assertEquals("2:172", AppContext.preferences.getString("prefDailyVerse", null));
		assertEquals(7, AppContext.preferences.getInt("prefDailyCount", 0));
		assertEquals(0.75f, AppContext.preferences.getFloat("prefDailyScore", 0f), 0f);
		assertEquals(1735689600000L, AppContext.preferences.getLong("prefDailyStamp", 0));
		assertTrue(AppContext.preferences.getBoolean("prefDailyEnabled", false));
	}

	@Test
	public void fixArrivingAfterTheFirstRunIsStoredAndShownOnThePrayerCard() {
		AppContext.preferences.edit().putString("homepins", "prayer_time").commit();
		PrayerTimeCard card = PrayerTest.find(PrayerTest.homeDeck().deckView, PrayerTimeCard.class);
		String fajr = ((TextView) card.findViewById(R.id.fajr)).getText().toString();
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		waitFor(() -> AppContext.preferences.contains("prefDailyEnabled"));
		// No last-known location was set, so the first run stores none; the later simulated fix
		// shows the app still takes fixes after that run.
		assertTrue(!AppContext.preferences.contains("LOCATION_LAT"));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(3.139003);
		fix.setLongitude(101.686855);
		shadowOf((LocationManager) AppContext.appContext.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TextView place = (TextView) card.findViewById(R.id.location);
		waitFor(() -> place.getText().toString().startsWith("Kuala Lumpur"));
		assertEquals(3.139003f, storedLat(), 1e-6f);
		assertEquals(101.686855f, AppContext.preferences.getFloat("LOCATION_LNG", 0f), 1e-5f);
		assertTrue(!fajr.equals(((TextView) card.findViewById(R.id.fajr)).getText().toString()));
	}

	@Test
	public void lessAccurateFixWithinItsAccuracyIsSkipped() {
		LocationTracker tracker = new LocationTracker();
		// The first fix is stored because there is nothing earlier to compare it with.
		setLastKnown(3.0, 101.0, 10f);
		tracker.run();
		// 0.00027 degrees of latitude is about 30 m: inside the new fix's 50 m, so it is dropped
		setLastKnown(3.00027, 101.0, 50f);
		tracker.run();
		assertEquals(3.0f, storedLat(), 0f);
		assertEquals(10, AppContext.preferences.getInt("LOCATION_ACCURACY", 0));
		// about 80 m away is outside it, so it is kept
		setLastKnown(3.00072, 101.0, 50f);
		tracker.run();
		assertEquals(3.00072f, storedLat(), 1e-6f);
		assertEquals(50, AppContext.preferences.getInt("LOCATION_ACCURACY", 0));
	}

	@Test
	public void bootBroadcastSetsBothAlarms() {
		AlarmManager am = (AlarmManager) AppContext.appContext.getSystemService(Context.ALARM_SERVICE);
		// Cancelling the alarms set at start leaves only those the boot broadcast schedules.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			am.cancel(alarm.operation);
		}
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());

		AppContext.appContext.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(android.os.Looper.getMainLooper()).idle();

		List<String> targets = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			// Each alarm's saved intent names the component it wakes.
			targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
		assertTrue(targets.toString(), targets.contains(UpdateService.class.getName()));
		assertTrue(targets.toString(), targets.contains(PrayerAlert.Receiver.class.getName()));
	}

	@Test
	public void uncaughtExceptionOpensCrashScreenWithTrace() {
		// Calling the default handler directly runs the app's crash path without throwing in the
		// test thread.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom in test"));

		// The handler kills its own process, and ShadowProcess records the kill instead.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		Intent intent = shadowOf((android.app.Application) AppContext.appContext).getNextStartedActivity();
		assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("stacktrace").contains("IllegalStateException: boom in test"));
		CrashActivity crash = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
		String shown = ((TextView) crash.findViewById(R.id.trace_text)).getText().toString();
		assertTrue(shown.contains("boom in test"));
		// The trace includes this test's own frame, so the full stack trace is handed over.
		assertTrue(shown.contains("SyncTest.uncaughtExceptionOpensCrashScreenWithTrace"));
	}
}
