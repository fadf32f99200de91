package com.ixrevik.guide;

import java.util.Calendar;

/**
 * Prayer time calculator. Times are either computed from the sun's position
 * or read from the timetable of the nearest station.
 */
public final class PrayTimeCalculator {
	// station coordinates, same order as stationCodes
	public static final double[][] stationCoords = new double[][]{

		{ 2.416666666667, 99.999999999999 }, // "jhr01"
		{ 1.716666666667, 99.999999999999 }, // "jhr02"
		{ 1.65, 99.999999999999 }, // "jhr03"
		{ 2.266666666667, 99.999999999999 }, // "jhr04"
		//----------------------------------------------------------------------
		{ 6.266666666667, 99.999999999999 }, // "kdh01"
		{ 6.283333333333, 99.999999999999 }, // "kdh02"
		{ 6.15, 99.999999999999 }, // "kdh03"
		{ 6.366666666667, 99.683333333333 }, // "kdh04"
		{ 0.0, 0.0 }, // "kdh05"
		{ 0.0, 0.0 }, // "kdh06"
		{ 0.0, 0.0 }, // "kdh07"
		//----------------------------------------------------------------------
		{ 6.016666666667, 99.999999999999 }, // "ktn01"
		{ 4.95, 99.999999999999 }, // "ktn03"
		//----------------------------------------------------------------------
		{ 2.383333333333, 99.999999999999 }, // "mlk01"
		//----------------------------------------------------------------------
		{ 2.9, 99.999999999999 }, // "ngs01"
		{ 2.533333333333, 99.999999999999 }, // "ngs02"
		//----------------------------------------------------------------------
		{ 2.766666666667, 99.999999999999 }, // "phg01"
		{ 3.083333333333, 99.999999999999 }, // "phg02"
		{ 3.466666666667, 99.999999999999 }, // "phg03"
		{ 3.983333333333, 99.999999999999 }, // "phg04"
		{ 3.716666666667, 99.999999999999 }, // "phg05"
		{ 4.466666666667, 99.999999999999 }, // "phg06"
		{ 6.433333333333, 99.999999999999 }, // "pls01"
		//----------------------------------------------------------------------
		{ 5.416666666667, 99.999999999999 }, // "png01"
		//----------------------------------------------------------------------
		{ 4.766666666667, 99.999999999999 }, // "prk01"
		{ 5.133333333333, 99.999999999999 }, // "prk02"
		{ 4.866666666667, 99.999999999999 }, // "prk03"
		{ 0.0, 0.0 }, // "prk04"
		{ 0.0, 0.0 }, // "prk05"
		{ 0.0, 0.0 }, // "prk06"
		{ 0.0, 0.0 }, // "prk07"
		//----------------------------------------------------------------------
		{ 5.5, 99.999999999999 }, // "sbh01"
		{ 5.216666666667, 99.999999999999 }, // "sbh02"
		{ 5.016666666667, 99.999999999999 }, // "sbh03"
		{ 4.416666666667, 99.999999999999 }, // "sbh04"
		{ 6.883333333333, 99.999999999999 }, // "sbh05"
		{ 6.083333333333, 99.999999999999 }, // "sbh06"
		{ 5.733333333333, 99.999999999999 }, // "sbh07"
		{ 5.333333333333, 99.999999999999 }, // "sbh08"
		{ 5.083333333333, 99.999999999999 }, // "sbh09"
		{ 3.25, 99.999999999999 }, // "sgr01"
		{ 3.766666666667, 99.999999999999 }, // "sgr02"
		{ 3.25, 99.999999999999 }, // "sgr03"
		{ 2.9353, 99.999999999999 }, // "sgr04"
		{ 4.783333333333, 99.999999999999 }, // "swk01"
		{ 3.883333333333, 99.999999999999 }, // "swk02"
		{ 2.883333333333, 99.999999999999 }, // "swk03"
		{ 2.833333333333, 99.999999999999 }, // "swk04"
		{ 2.233333333333, 99.999999999999 }, // "swk05"
		{ 1.783333333333, 99.999999999999 }, // "swk06"
		{ 1.466666666667, 99.999999999999 }, // "swk07"
		{ 1.816666666667, 99.999999999999 }, // "swk08"
		{ 1.816666666667, 99.999999999999 }, // "swk09"
		//----------------------------------------------------------------------
		{ 5.25, 99.999999999999 }, // "trg01"
		{ 5.416666666667, 99.999999999999 }, // "trg02"
		{ 5.0, 99.999999999999 }, // "trg03"
		{ 4.5, 99.999999999999 }, // "trg04"
		//----------------------------------------------------------------------
		{ 5.283333333333, 99.999999999999 }, // "wly02"
		
	};

	/**
	 * Each code names the row with the same index in stationCoords. Both arrays must keep the same
	 * length and order, because calculateFromTable looks up the code by the index of the nearest
	 * coordinates.
	 */
	public static final String[] stationCodes = new String[]{
		"jhr01",
		"jhr02",
		"jhr03",
		"jhr04",
		"kdh01",
		"kdh02",
		"kdh03",
		"kdh04",
		"kdh05",
		"kdh06",
		"kdh07",
		"ktn01",
		"ktn03",
		"mlk01",
		"ngs01",
		"ngs02",
		"phg01",
		"phg02",
		"phg03",
		"phg04",
		"phg05",
		"phg06",
		"pls01",
		"png01",
		"prk01",
		"prk02",
		"prk03",
		"prk04",
		"prk05",
		"prk06",
		"prk07",
		"sbh01",
		"sbh02",
		"sbh03",
		"sbh04",
		"sbh05",
		"sbh06",
		"sbh07",
		"sbh08",
		"sbh09",
		"sgr01",
		"sgr02",
		"sgr03",
		"sgr04",
		"swk01",
		"swk02",
		"swk03",
		"swk04",
		"swk05",
		"swk06",
		"swk07",
		"swk08",
		"swk09",
		"trg01",
		"trg02",
		"trg03",
		"trg04",
		"wly02"
	};
	// --------------------- Helper Functions -----------------------

	// portion of the night used by the high latitude rule
	private static double getNightPortion(PrayerTimes prayers, double angle) {

		// Any rule other than 1 to 3 leaves 0. applyCorrections never calls this for rule 0. Rule
		// 3 turns the twilight angle into a share of the night, so 18 degrees gives 0.3.
		double portion = 0;

		// switch rule
		switch (prayers.settings.latitudeRule) {
			case 1:
				// Middle of Night (Default Value)
				portion = 0.5;
				break;
			case 2:
				// 1/7 of the Night
				portion = 0.14286;
				break;
			case 3:
				// Angle-based Method
				portion = angle / 60;
				break;
		}
		return portion;
	}

	// Format Hmin - Function
	public static String formatTime(int hh, double time, boolean noSuffix) {
		// Hours come in as 0..23, and the suffix is chosen before reduction. The next line maps 0
		// to 12, 12 to 12 and 13 to 1, so 13 and 5 give "1:05 pm".
		String suffix = hh >= 12 ? "pm" : "am";
		hh = (hh + 12 - 1) % 12 + 1;
		String formatted = "";
		// When noSuffix is true the suffix is dropped. In both branches only minutes 0..9 get a
		// leading zero; hours are never padded.
		if (!noSuffix) {
			if ((hh >= 0 && hh <= 9) && (time >= 0 && time <= 9)) {
				formatted = hh + ":0" + Math.round(time) + " " + suffix;
			} else {
				if ((hh >= 0 && hh <= 9)) {
					formatted = hh + ":" + Math.round(time) + " " + suffix;
				} else {
					if ((time >= 0 && time <= 9)) {
						formatted = hh + ":0" + Math.round(time) + " " + suffix;
					} else {
						formatted = hh + ":" + Math.round(time) + " " + suffix;
					}
				}
			}
		} else if ((hh >= 0 && hh <= 9) && (time >= 0 && time <= 9)) {
			formatted = hh + ":0" + Math.round(time);
		} else {
			if ((hh >= 0 && hh <= 9)) {
				formatted = hh + ":" + Math.round(time);
			} else {
				if ((time >= 0 && time <= 9)) {
					formatted = hh + ":0" + Math.round(time);
				} else {
					formatted = hh + ":" + Math.round(time);
				}
			}
		}
		return formatted;
	}

	// ---------------------- Calculation Functions -----------------------
	// compute Equation of Time - Function
	private static double equationOfTime(double jd) {
		return sunPosition(jd)[1];
	}

	// compute Declination Angle of Sun - Function
	private static double sunDeclination(double jd) {
		return sunPosition(jd)[0];
	}

	// compute True Noon of Day - Function
	private static double dhuhrTime(double jd, double time) {
		// Result is in local mean solar hours: an equation of time of 0.25 h puts noon at 11.75.
		return normalizeHours(12 - equationOfTime(jd + time));
	}

	// compute Time for a GivenDeclination of Sun - Function
	private static double timeForDeclination(double jd, double lat, double alpha, double time) {
		double decl = sunDeclination(jd + time);
		double noon = dhuhrTime(jd, time);
		// This is the cosine of the hour angle at which the sun stands at alpha. Outside -1..1 the
		// sun never reaches that angle on this date and latitude, so acos yields NaN, which
		// applyAngleTimes and toHourMinute handle.
		double value = (-sin(alpha) - sin(decl) * sin(lat)) / (cos(decl) * cos(lat));
		// 15 degrees of hour angle make one hour.
		double t = acos(value) / 15;
		// Angles above 90, such as 180 minus the fajr angle, fall before noon; smaller ones fall
		// after it.
		return (alpha > 90 ? -t : t) + noon;
	}

	// compute Asr Time for a GivenDeclination of Sun - Function
	private static double asrTime(double jd, double lat, double factor, double time) {
		double decl = sunDeclination(jd + time);
		// The altitude whose cotangent is factor plus the noon shadow tan(|lat - decl|). It is
		// negated for the -sin(alpha) term and stays under 90, so the time lands after noon.
		double angle = -arcCot(tan(Math.abs(lat - decl)) + factor);
		return timeForDeclination(jd, lat, angle, time);
	}

	// default settings: method 0, no adjustments, middle of night rule
	public static CalculationSettings defaultSettings() {
		// calculate replaces angles from getMethodParams(0). tuning needs 7 entries, one per time
		// slot.
		CalculationSettings settings = new CalculationSettings();
		settings.calcMethod = 0;
		settings.asrMethod = 0;
		settings.dhuhrMinutes = 0;
		settings.latitudeRule = 1;
		settings.tuning = new int[]{0, 0, 0, 0, 0, 0, 0};
		return settings;
	}

	// compute prayer times for a date and location
	public static PrayerTimes calculate(final CalculationSettings settings, Calendar date, double latitude, double longitude) {
		// This writes into the caller's settings. Method 8 keeps the caller's angles, since
		// getMethodParams returns null for it, so settings.angles must already be filled.
		if (settings.calcMethod != 8) {
			settings.angles = getMethodParams(settings.calcMethod);
		}
		// GET CALENDAR VALUES
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH) + 1;
		int day = date.get(Calendar.DAY_OF_MONTH);
		// get the calendar's timezone offset
		double timeZoneOffset = date.getTimeZone().getOffset(date.getTimeInMillis()) / (1000.0 * 60 * 60); /* hour */


		// PRAYTIME CALCULATOR
		PrayerTimes prayerTimes = new PrayerTimes();
		// initialize
		prayerTimes.settings = settings;
		prayerTimes.latitude = latitude;
		prayerTimes.longitude = longitude;
		// The offset is taken at the calendar's instant, so daylight saving applies: 28800000 ms
		// gives 8.0.
		prayerTimes.timeZoneOffset = timeZoneOffset;

		// The day number is for midnight, ending in .5.
		prayerTimes.julianDate = julianDay(year, month, day);
		// Shifts the day by 1/360 day per degree of longitude: 101.7 degrees east subtracts about
		// 0.2825.
		prayerTimes.julianDate = prayerTimes.julianDate - (longitude / 360.0);
		computeTimes(prayerTimes);
		return prayerTimes;
	}

	// CALCULATION FUNCTIONS
	private static void computeTimes(PrayerTimes prayers) {
		// default times
		double[] times = new double[]{5, 6, 12, 13, 18, 18, 18}; // Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha
		// The defaults are first guesses in hours. The loop body runs exactly once, and dayPortion
		// divides this array in place.
		int i = 1;
		do {
			times = computeRawTimes(prayers, times);
			i++;
		} while (i <= 1);
		// Tuning minutes are added after the zone shift and the high latitude rule, so offsets
		// must stay last.
		times = applyCorrections(prayers, times);
		times = applyOffsets(prayers, times);
		prayers.fajr = toHourMinute(times[0]);
		prayers.sunrise = toHourMinute(times[1]);
		prayers.dhuhr = toHourMinute(times[2]);
		prayers.asr = toHourMinute(times[3]);
		prayers.sunset = toHourMinute(times[4]);
		prayers.maghrib = toHourMinute(times[5]);
		prayers.isha = toHourMinute(times[6]);

	}

	// angle parameters of a calculation method:
	// fajr angle, maghrib in minutes (1) or angle (0), maghrib value, isha in minutes (1) or angle (0), isha value
	public static double[] getMethodParams(int m) {
		// Method 8 and any unknown m give null, which must not be indexed.
		double[] params;
		switch (m) {
			case 0:
				params = new double[]{16, 0, 4, 0, 14};
				break;
			case 1:
				params = new double[]{18, 1, 0, 0, 18};
				break;
			case 2:
				params = new double[]{15, 1, 0, 0, 15};
				break;
			case 3:
				params = new double[]{18, 1, 0, 0, 17};
				break;
			case 4:
				params = new double[]{18.5, 1, 0, 1, 90};
				break;
			case 5:
				params = new double[]{19.5, 1, 0, 0, 17.5};
				break;
			case 6:
				params = new double[]{17.7, 0, 4.5, 0, 14};
				break;
			case 7:
				params = new double[]{20, 1, 0, 0, 18};
				break;
			default:
				params = null;
				break;
		}
		return params;
	}


	// compute prayer times at given julian date - Function
	private static double[] computeRawTimes(PrayerTimes prayers, double[] times) {
		// Turning the guesses into day fractions makes each sun position be taken near that
		// event's own time.
		double[] t = dayPortion(times);
		double Fajr = timeForDeclination(prayers.julianDate, prayers.latitude, 180 - prayers.settings.angles[0], t[0]);
		// 179.167 is 180 - 0.833, the sunset angle mirrored into the morning branch.
		double Sunrise = timeForDeclination(prayers.julianDate, prayers.latitude, 179.167, t[1]);
		double Dhuhr = dhuhrTime(prayers.julianDate, t[2]);
		double Asr = asrTime(prayers.julianDate, prayers.latitude, 1 + prayers.settings.asrMethod, t[3]);
		double Sunset = timeForDeclination(prayers.julianDate, prayers.latitude, 0.833, t[4]);
		// angles[2] and angles[4] are used as angles here. applyCorrections overwrites slots 5 and
		// 6 when the matching flag says minutes.
		double Maghrib = timeForDeclination(prayers.julianDate, prayers.latitude, prayers.settings.angles[2], t[5]);
		double Isha = timeForDeclination(prayers.julianDate, prayers.latitude, prayers.settings.angles[4], t[6]);
		return new double[]{Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha}; //there is no value for Imsak
	}

	// convert hours to day portions - Function
	private static double[] dayPortion(double[] times) {
		// Mutates and returns the same array; exactly 7 entries are expected.
		for (int i = 0; i < 7; i++) {
			times[i] /= 24;
		}
		return times;
	}

	// Minute to Hour & Minute - Function
	public static int[] toHourMinute(double time) {
		int hh, mm;
		if (!Double.isNaN(time)) {
			// Half a minute is added so the floors below round to the nearest minute: 5.26 h
			// (5:15.6) becomes 5:16. NaN shows as 0:00.
			time += 1d / 120d; // add half minute
			time = normalizeHours(time);
			hh = (int) (Math.floor(time));
			mm = (int) (Math.floor((time - hh) * 60));
		} else {
			hh = mm = 0;
		}
		return new int[]{hh, mm};
	}

	// convert string "HH:MM" to integer array - Function
	private static int[] parseTime(String s) {
		// The -1 limit keeps empty fields. Input without ':' throws
		// ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		String[] hhmm = s.split("\\:", -1);
		return new int[]{Integer.parseInt(hhmm[0]), Integer.parseInt(hhmm[1])};
	}

	// ---------------------- Compute Prayer Times -----------------------
	// adjust times in a prayer time array - Function
	private static double[] applyCorrections(PrayerTimes prayers, double[] times) {

		for (int i = 0; i < times.length; i++) {
			// Local solar time to zone time: UTC+8 at 101.7 degrees east adds 8 - 6.78 = 1.22 h.
			times[i] += prayers.timeZoneOffset - prayers.longitude / 15;
		}
		// 60d keeps the fraction of an hour from the int minutes.
		times[2] += prayers.settings.dhuhrMinutes / 60d; // Dhuhr
		if (prayers.settings.angles[1] == 1) // Maghrib given in minutes after sunset
		{
			// Minute-based values must follow the zone shift so they build on corrected times.
			times[5] = times[4] + prayers.settings.angles[2] / 60; // Maghrib
		}
		if (prayers.settings.angles[3] == 1) // Isha given in minutes after Maghrib
		{
			times[6] = times[5] + prayers.settings.angles[4] / 60; // Isha
		}
		// Rule 0 turns the high latitude adjustment off.
		if (prayers.settings.latitudeRule != 0) {
			times = applyAngleTimes(prayers, times);
		}
		return times;
	}

	// compute hours between two times - Function
	private static double hoursBetween(double a, double b) {
		return normalizeHours(b - a);
	}

	// adjust Fajr, Isha and Maghrib for higher latitudes
	private static double[] applyAngleTimes(PrayerTimes prayers, double[] times) {

		// The night wraps past midnight: sunset 19.5 to sunrise 7.0 gives 11.5 h, so with rule 1
		// Fajr sits at most 5.75 h before sunrise. A NaN time, where the sun never reached the
		// angle, is replaced too.
		double night = hoursBetween(times[4], times[1]); // sunset to sunrise
		double limit = getNightPortion(prayers, prayers.settings.angles[0]) * night;

		// Fajr
		if (Double.isNaN(times[0]) || hoursBetween(times[0], times[1]) > limit) {
			times[0] = times[1] - limit;
		}

		// Isha
		limit = getNightPortion(prayers, prayers.settings.angles[3] == 0 ? prayers.settings.angles[4] : 18) * night;
		if (Double.isNaN(times[6]) || hoursBetween(times[4], times[6]) > limit) {
			times[6] = times[4] + limit;
		}

		// Maghrib
		limit = getNightPortion(prayers, prayers.settings.angles[1] == 0 ? prayers.settings.angles[2] : 4) * night;
		if (Double.isNaN(times[5]) || hoursBetween(times[4], times[5]) > limit) {
			times[5] = times[4] + limit;
		}
		return times;
	}

	// add the tuning minutes of each time
	private static double[] applyOffsets(PrayerTimes prayers, double[] times) {
		// tuning must have at least 7 entries, in the same order as times.
		for (int i = 0; i < times.length; i++) {
			times[i] += prayers.settings.tuning[i] / 60.0;
		}
		return times;
	}
	// ---------------------- Misc Functions -----------------------

	// degree to radian - Function
	private static double toRadians(double deg) {
		return (deg * Math.PI) / 180.0;
	}

	// radian to degree - Function
	private static double toDegrees(double rad) {
		return (rad * 180.0) / Math.PI;
	}

	// degree sin - Function
	private static double sin(double d) {
		return Math.sin(toRadians(d));
	}

	// degree cos - Function
	private static double cos(double d) {
		return Math.cos(toRadians(d));
	}

	// degree tan - Function
	private static double tan(double d) {
		return Math.tan(toRadians(d));
	}

	// degree arcsin - Function
	private static double asin(double x) {
		return toDegrees(Math.asin(x));
	}

	// degree arccos - Function
	private static double acos(double x) {
		return toDegrees(Math.acos(x));
	}

	// degree arccot - Function
	private static double arcCot(double x) {
		return toDegrees(Math.atan2(1.0, x));
	}

	// degree arctan2 - Function
	private static double arcTangentDegrees(double y, double x) {
		return toDegrees(Math.atan2(y, x));
	}

	// range reduce angle in degrees. - Function
	private static double normalizeDegrees(double a) {
		// Result is in [0, 360): -10 gives 350 and 370 gives 10.
		double result = a - Math.floor(a / 360.0) * 360.0;
		result = result < 0 ? result + 360 : result;
		return result;
	}

	// range reduce hours to 0..23 - Function
	private static double normalizeHours(double a) {
		// Result is in [0, 24): -1.5 gives 22.5 and 25 gives 1.
		double result = a - Math.floor(a / 24.0) * 24.0;
		result = result < 0 ? result + 24 : result;
		return result;
	}

	// Julian Day - Function
	private static double julianDay(int year, int month, int day) {
		// January and February count as months 13 and 14 of the year before. B is the Gregorian
		// correction. 2000-01-01 gives 2451544.5.
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		double A = floor(year / 100.0);
		double B = 2 - A + floor(A / 4.0);

		return floor(365.25 * (year + 4716)) + floor(30.6001 * (month + 1.0)) + day + B - 1524.5;
	}

	private static double floor(double value) {
		return Math.floor(value);
	}

	// compute sun position at give Julian day - Function
	private static double[] sunPosition(double jd) {
		// D counts days from 2451545.0. g, q, L and e are degrees. The result holds the
		// declination in degrees, and mean longitude minus right ascension in hours as the
		// equation of time.
		double D = jd - 2451545.0;
		double g = normalizeDegrees(357.529 + 0.98560028 * D);
		double q = normalizeDegrees(280.459 + 0.98564736 * D);
		double L = normalizeDegrees(q + (1.915 * sin(g)) + (0.020 * sin(2 * g)));
		double e = 23.439 - 0.00000036 * D;
		double d = asin(sin(e) * sin(L));
		double a = arcTangentDegrees(cos(e) * sin(L), cos(L)) / 15.0;
		// Both terms lie in 0..24, so the difference can be near 24 at the wrap; dhuhrTime
		// normalizes it.
		a = normalizeHours(a);
		a = q / 15.0 - a;
		return new double[]{d, a};
	}

	// read the times from the timetable of the nearest station; calculate them when there is none
	public static PrayerTimes calculateFromTable(final CalculationSettings settings, Calendar date, double latitude, double longitude) {
		// GET CALENDAR VALUES
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH) + 1;
		int day = date.get(Calendar.DAY_OF_MONTH);
		// get the calendar's timezone offset
		double timeZoneOffset = date.getTimeZone().getOffset(date.getTimeInMillis()) / (1000.0 * 60 * 60); /* hour */

		// GET COORDS
		android.location.Location pointA = new android.location.Location("point A");
		pointA.setLatitude(latitude);
		pointA.setLongitude(longitude);

		android.location.Location pointB = new android.location.Location("point B");
		int shortestIndex = -1;
		float shortestDistance = 0;
		// Distances are in meters, and ties keep the first index. The array is not empty, so
		// shortestIndex always ends at 0 or more.
		for (int i = 0; i < stationCoords.length; i++) {
			pointB.setLatitude(stationCoords[i][0]);
			pointB.setLongitude(stationCoords[i][1]);
			float distanceTo = pointA.distanceTo(pointB);
			if (shortestIndex == -1 || distanceTo < shortestDistance) {
				shortestDistance = distanceTo;
				shortestIndex = i;
			}
		}

		// GET ROW
		String fileName = "esolat/esolat-" + String.valueOf(year) + "-" + stationCodes[shortestIndex] + ".txt";
		// The name has the form esolat/esolat-<year>-sgr01.txt. Null content falls back to
		// calculate.
		String content = FileUtils.readAssetText(fileName);
		PrayerTimes prayerTimes;
		if (content == null) {
			prayerTimes = calculate(settings, date, latitude, longitude);
		} else {
			// This path leaves settings, julianDate and sunset unset.
			prayerTimes = new PrayerTimes();
			// initialize
			prayerTimes.latitude = latitude;
			prayerTimes.longitude = longitude;
			prayerTimes.timeZoneOffset = timeZoneOffset;

			// months are separated by '|', each day has 7 comma separated fields
			String[] months = content.split("\\|", -1);
			// Day d reads fields (d-1)*7+1 to +6 and skips field 0 of each day, so day 3 reads 15
			// to 20. They are stored in file order fajr, sunrise, dhuhr, asr, maghrib, isha.
			String[] fields = months[month - 1].split("\\,", -1);

			prayerTimes.fajr = parseTime(fields[(day - 1) * 7 + 1]);
			prayerTimes.sunrise = parseTime(fields[(day - 1) * 7 + 2]);
			prayerTimes.dhuhr = parseTime(fields[(day - 1) * 7 + 3]);
			prayerTimes.asr = parseTime(fields[(day - 1) * 7 + 4]);
			prayerTimes.maghrib = parseTime(fields[(day - 1) * 7 + 5]);
			prayerTimes.isha = parseTime(fields[(day - 1) * 7 + 6]);

			// fix pm
			if (prayerTimes.dhuhr[0] < 12) {
				prayerTimes.dhuhr[0] += 12;
				prayerTimes.asr[0] += 12;
				prayerTimes.maghrib[0] += 12;
				prayerTimes.isha[0] += 12;
			}
		}
		return prayerTimes;
	}
}
