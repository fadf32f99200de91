/*
 * Checks the prayer-time card, its alert settings and the alert broadcast against values the test
 * computes itself for Kuala Lumpur. times and sun give the five prayer times in local minutes;
 * tabularHijri and leapHijriYear give the arithmetical Hijri date; expectedLabel picks the name
 * the card should show. The card's printed times may differ from the computed ones by two minutes.
 * Setup stores a GPS fix and country code for the city and sets the default time zone to the
 * city's zone, which is restored after each test.
 */
package com.ixrevik.guide;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.JulianFields;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The prayer-time card, its alert settings and the alert, for Kuala Lumpur today. */
public class PrayerTest extends AppTest {
	/**
	 * Kuala Lumpur's coordinates; the same values are written to the location preferences.
	 */
	static final double LAT = 3.139, LNG = 101.6869;
	static final ZoneId KL = ZoneId.of("Asia/Kuala_Lumpur");
	static final String[] NAMES = { "FAJR", "DHUHR", "ASR", "MAGHRIB", "ISHA" };
	/**
	 * The zone in force before the test, which restoreZone puts back so later tests in the JVM
	 * keep their own clock.
	 */
	private TimeZone savedZone;

	@Before
	public void storeKualaLumpur() {
		savedZone = TimeZone.getDefault();
		// The app and the expected times must read local time in the same zone, or every
		// comparison would shift by the difference in offset.
		TimeZone.setDefault(TimeZone.getTimeZone(KL));
		AppContext.preferences.edit().putFloat("LOCATION_LAT", (float) LAT).putFloat("LOCATION_LNG", (float) LNG)
				.putString("LOCATION_PROVIDER", "gps").putLong("LOCATION_UPDATE_TIME", System.currentTimeMillis())
				.putString("prefCurrentCountryCode", "MY").commit();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(savedZone);
	}

	private PrayerTimeCard openCard() {
		DeckViewActivity deck = homeDeck();
		// Searching for the tag opens the prayer-time card; one second of looper time lets the
		// search post its result.
		new SearchPresenter("#prayertime");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Idling inside the condition keeps the looper moving between polls.
		waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return find(deck.deckView, PrayerTimeCard.class) != null; });
		return find(deck.deckView, PrayerTimeCard.class);
	}

	@Test
	public void cardShowsTodaysTimesNextPrayerHijriDateAndPlace() {
		// Times taken on both sides of opening the card bracket the moment the card computed its
		// label.
		ZonedDateTime before = ZonedDateTime.now(KL);
		PrayerTimeCard card = openCard();
		ZonedDateTime after = ZonedDateTime.now(KL);
		double[] t = times(before.toLocalDate());
		int[] ids = { R.id.fajr, R.id.dhuhr, R.id.asr, R.id.maghrib, R.id.isha };
		for (int i = 0; i < 5; i++) {
			String shown = text(card, ids[i]);
			// Each shown time must be within two minutes of the computed one.
			assertTrue(NAMES[i] + " " + shown + " vs " + t[i], Math.abs(minutes(shown) - t[i]) <= 2);
		}
		String info = text(card, R.id.info);
		// The label may have been computed a little before or after the test's clock readings, so
		// the test accepts three results: minus two minutes from the first reading, plus two
		// minutes from the second, and the first reading itself.
		assertTrue(info, info.startsWith(expectedLabel(t, before, -2)) || info.startsWith(expectedLabel(t, after, 2))
				|| info.startsWith(expectedLabel(t, before, 0)));

		String date = text(card, R.id.date);
		// The card's date must end with the tabular Hijri date: the day, the month name and the
		// year followed by H.
		int[] h = tabularHijri(before.toLocalDate());
		String expected = h[0] + " " + AppContext.resources.getString(HijriCalendar.HIJRI_MONTH_NAMES[h[1]]) + " " + h[2] + "H";
		assertTrue(date, date.endsWith(", " + expected));

		// The place name appears later than the card itself, so the test waits for it.
		waitFor(() -> card.findViewById(R.id.location).getVisibility() == View.VISIBLE);
		assertEquals("Kuala Lumpur, Malaysia", text(card, R.id.location));
		assertEquals("MY", CountryUtils.getStoredCountryCode());
	}

	@Test
	public void tappingAPrayerRowCyclesAndStoresItsMode() {
		PrayerTimeCard card = openCard();
		card.onButtonPressed(101);
		View row = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.alert_asr);
		TextViewEx mode = (TextViewEx) ((ViewGroup) row).getChildAt(1);
		assertEquals(AppContext.resources.getString(R.string.mf_block), mode.getText().toString());
		String[] glyphs = { AppContext.resources.getString(R.string.mf_vibration),
				AppContext.resources.getString(R.string.mf_access_alarm),
				AppContext.resources.getString(R.string.mf_adhan), AppContext.resources.getString(R.string.mf_block) };
		for (int i = 0; i < 4; i++) {
			row.performClick();
			// Starting from mode 0, each click adds one modulo 4 and stores the result under the
			// Asr key: 1, 2, 3, then back to 0.
			assertEquals((i + 1) % 4, AppContext.preferences.getInt("prefPrayTimeAdhanAsr", -1));
			// The glyph follows the stored mode: vibration for 1, alarm for 2, adhan for 3 and
			// block for 0.
			assertEquals(glyphs[i], mode.getText().toString());
		}
	}

	@Test
	public void alertInVibrateModePostsAVibratingNotificationAndSchedulesTheNextAlert() {
		// Mode 1 is the vibration mode, as the cycling test shows.
		AppContext.preferences.edit().putInt("prefPrayTimeAdhanDhuhr", 1).commit();
		Context context = AppContext.appContext;
		// Prayer index 1, which is Dhuhr in NAMES, goes to the alert receiver as an explicit
		// broadcast; the idle below delivers it.
		context.sendBroadcast(new Intent(context, PrayerAlert.Receiver.class)
				.setAction(PrayerAlert.alertAction).putExtra("INTENT_EXTRA_PRAYER", 1));
		shadowOf(Looper.getMainLooper()).idle();
		ZonedDateTime now = ZonedDateTime.now(KL);

		List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		assertNotNull(shown.get(0).vibrate);
		assertTrue(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("DHUHR"));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm next = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			// Of all the scheduled alarms, the last one with the alert action is taken as the next
			// alert.
			if (PrayerAlert.alertAction.equals(shadowOf(a.operation).getSavedIntent().getAction())) next = a;
		}
		assertNotNull(next);
		int index = shadowOf(next.operation).getSavedIntent().getIntExtra("INTENT_EXTRA_PRAYER", -1);
		double nowMin = now.getHour() * 60 + now.getMinute();
		double[] t = times(now.toLocalDate());
		// The expected next prayer is the first whose time is later than the current time in whole
		// minutes.
		int expected = 0;
		while (expected < 5 && t[expected] <= nowMin) expected++;
		LocalDate day = now.toLocalDate();
		// After Isha the next alert is tomorrow's Fajr, so the times are recomputed for the next
		// day.
		if (expected == 5) {
			expected = 0;
			day = day.plusDays(1);
			t = times(day);
		}
		assertEquals(expected, index);
		// The trigger time is turned into minutes after that day's local midnight and must fall
		// within two minutes of the computed time.
		double at = (next.triggerAtTime - day.atStartOfDay(KL).toInstant().toEpochMilli()) / 60000.0;
		assertTrue(at + " vs " + t[expected], Math.abs(at - t[expected]) <= 2);
	}

	/** The card's label: the coming prayer within the hour, else the passed one, fajr before fajr. */
	private static String expectedLabel(double[] t, ZonedDateTime at, int shift) {
		// shift moves the reading by that many minutes, so callers can allow for clock skew.
		double now = at.getHour() * 60 + at.getMinute() + shift;
		// current ends as the last prayer that has already begun, or -1 before Fajr. Example with
		// Fajr at 360: at 350, current stays -1 and Fajr is 10 minutes away, so the label is FAJR.
		// At 200, Fajr is 160 minutes away, and Math.max still gives FAJR.
		int current = -1;
		while (current < 4 && t[current + 1] <= now) current++;
		if (current < 4 && t[current + 1] - now < 60) return NAMES[current + 1];
		return NAMES[Math.max(current, 0)];
	}

	/** The home deck after its own cards have loaded, so they do not replace a tool card opened next. */
	static DeckViewActivity homeDeck() {
		markUpdated();
		DeckViewActivity deck = next(startApp(), DeckViewActivity.class);
		// The deck's flag is set when the home card list reaches the main thread.
		waitFor(() -> deck.deckView.flag != 0);
		return deck;
	}

	/** The first view of the type under root, depth first, or null. */
	static <T extends View> T find(View root, Class<T> type) {
		// Depth first: the root is checked before its children, and children in index order.
		if (type.isInstance(root)) return type.cast(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	private static String text(View card, int id) {
		return ((TextViewEx) card.findViewById(id)).getText().toString();
	}

	/** "1:05 pm" as minutes after midnight. */
	private static int minutes(String s) {
		// Splitting on colon and space turns "1:05 pm" into 1, 05 and pm. 12 o'clock maps to 0
		// before the pm offset is added, so "12:05 am" is 5 and "12:30 pm" is 750.
		String[] p = s.split("[: ]");
		int h = Integer.parseInt(p[0]) % 12 + (p[2].equals("pm") ? 12 : 0);
		return h * 60 + Integer.parseInt(p[1]);
	}

	/**
	 * Fajr, Dhuhr, Asr, Maghrib, Isha in minutes after local midnight, from the NOAA solar
	 * formulas with method 7's angles (Fajr 20, Isha 18 degrees; Maghrib at sunset) and Shafi'i Asr.
	 */
	static double[] times(LocalDate date) {
		// The zone's offset in hours on that day, which is 8 for Kuala Lumpur.
		double tz = KL.getRules().getOffset(date.atStartOfDay()).getTotalSeconds() / 3600.0;
		// Julian day of local midnight: epochDay plus 2440587.5 is the Julian day at UTC midnight,
		// and subtracting the offset moves it back 8/24 of a day.
		double jd0 = date.toEpochDay() + 2440587.5 - tz / 24;
		// Sun altitudes in degrees for each prayer. Dhuhr uses none, and Asr's NaN is replaced by
		// an altitude computed below.
		double[] alt = { -20, 0, Double.NaN, -0.833, -18 };
		// Fajr falls before solar noon and the others after it; Dhuhr's zero is never used.
		double[] sign = { -1, 0, 1, 1, 1 };
		double[] result = new double[5];
		for (int i = 0; i < 5; i++) {
			double m = 720;
			// Three passes: each pass recomputes the sun at the previous estimate, starting from
			// noon (720 minutes), so the result settles on the sun's position at the event itself.
			for (int k = 0; k < 3; k++) {
				double[] sun = sun(jd0 + m / 1440);
				// Solar noon in local minutes is 720, less 4 minutes per degree of longitude, less
				// the equation of time, plus the zone offset. For Kuala Lumpur that is 720 −
				// 406.75 + 480 = 793.25 minutes less the equation of time, about 13:13.
				double noon = 720 - 4 * LNG - sun[1] + tz * 60;
				// The Asr altitude is where an object's shadow equals its length plus its noon
				// shadow: the arctangent of 1 over 1 plus the tangent of latitude minus
				// declination.
				double h = i == 2 ? Math.toDegrees(Math.atan(1 / (1 + Math.tan(Math.abs(Math.toRadians(LAT) - sun[0])))))
						: alt[i];
				double cosHa = (Math.sin(Math.toRadians(h)) - Math.sin(Math.toRadians(LAT)) * Math.sin(sun[0]))
						/ (Math.cos(Math.toRadians(LAT)) * Math.cos(sun[0]));
				// The hour angle in degrees becomes minutes at 4 per degree. It is added after
				// noon and subtracted before it, and Dhuhr stays at noon.
				m = noon + (i == 1 ? 0 : sign[i] * 4 * Math.toDegrees(Math.acos(cosHa)));
			}
			result[i] = m;
		}
		return result;
	}

	/** {declination in radians, equation of time in minutes} at the Julian day. */
	private static double[] sun(double jd) {
		// Julian centuries since Julian day 2451545.
		double t = (jd - 2451545) / 36525;
		double l0 = Math.toRadians((280.46646 + t * (36000.76983 + t * 0.0003032)) % 360);
		double m = Math.toRadians(357.52911 + t * (35999.05029 - 0.0001537 * t));
		double e = 0.016708634 - t * (0.000042037 + 0.0000001267 * t);
		double c = Math.sin(m) * (1.914602 - t * (0.004817 + 0.000014 * t)) + Math.sin(2 * m) * (0.019993 - 0.000101 * t)
				+ Math.sin(3 * m) * 0.000289;
		double omega = Math.toRadians(125.04 - 1934.136 * t);
		double lambda = l0 + Math.toRadians(c - 0.00569 - 0.00478 * Math.sin(omega));
		double eps = Math.toRadians(23 + (26 + (21.448 - t * (46.815 + t * (0.00059 - t * 0.001813))) / 60) / 60
				+ 0.00256 * Math.cos(omega));
		double y = Math.pow(Math.tan(eps / 2), 2);
		// The equation of time comes out in radians, is turned into degrees, and then into minutes
		// at 4 per degree.
		double eqt = 4 * Math.toDegrees(y * Math.sin(2 * l0) - 2 * e * Math.sin(m) + 4 * e * y * Math.sin(m) * Math.cos(2 * l0)
				- 0.5 * y * y * Math.sin(4 * l0) - 1.25 * e * e * Math.sin(2 * m));
		return new double[] { Math.asin(Math.sin(eps) * Math.sin(lambda)), eqt };
	}

	/**
	 * {day, month, year} of the arithmetical Islamic calendar, counted day by day from 1 Muharram
	 * 1H (Julian day 1948440): years of 354 days, 355 in the 11 leap years of each 30-year cycle,
	 * months of 30 and 29 days in turn, the last one 30 in a leap year.
	 */
	static int[] tabularHijri(LocalDate date) {
		long days = date.getLong(JulianFields.JULIAN_DAY) - 1948440;
		// A 30-year cycle holds 30 × 354 + 11 = 10631 days, so each whole cycle advances the year
		// by 30.
		int year = (int) (days / 10631) * 30 + 1;
		days %= 10631;
		// Whole years inside the cycle are then taken off one by one, 355 days for a leap year and
		// 354 otherwise.
		while (days >= (leapHijriYear(year) ? 355 : 354)) {
			days -= leapHijriYear(year) ? 355 : 354;
			year++;
		}
		int month = 1;
		// Odd months have 30 days and even months 29; month 12 has 30 in a leap year. The days
		// left are always fewer than a year's, so month stays within 12.
		while (days >= (month % 2 == 1 || (month == 12 && leapHijriYear(year)) ? 30 : 29)) {
			days -= month % 2 == 1 || (month == 12 && leapHijriYear(year)) ? 30 : 29;
			month++;
		}
		// days is a 0-based offset into the month, hence the plus one.
		return new int[] { (int) days + 1, month, year };
	}

	static boolean leapHijriYear(int year) {
		// A year is leap when (14 + 11 × (year mod 30)) mod 30 is below 11. Example: 1433 mod 30
		// is 23, 14 + 253 = 267, and 267 mod 30 is 27, so 1433 is a common year.
		return (14 + 11 * (year % 30)) % 30 < 11;
	}

	@Test
	public void hijriDateInTheMonthTableRunsToTheMonthsLastDay() {
		Calendar day = Calendar.getInstance();
		day.set(2012, Calendar.JULY, 20, 12, 0);
		// toHijri returns the weekday, day, month and year. The first day is the 30th of month 8
		// and the next is the 1st of month 9, which checks that the month runs to its 30th day.
		assertArrayEquals(new int[] { Calendar.FRIDAY, 30, 8, 1433 }, HijriCalendar.toHijri(day));
		day.set(2012, Calendar.JULY, 21, 12, 0);
		assertArrayEquals(new int[] { Calendar.SATURDAY, 1, 9, 1433 }, HijriCalendar.toHijri(day));
	}
}
