/*
 * Converts a Calendar's date to a tabular Hijri date. The Gregorian date becomes a Julian day
 * number, and the Hijri year is estimated from the days since the epoch. Month and day then follow
 * from the day numbers of the first day of that year and of that month. The weekday comes straight
 * from the Calendar.
 */
package com.ixrevik.guide;

import java.util.Calendar;

/**
 * Converts a Gregorian date to the tabular (arithmetical) Islamic calendar through the Julian day
 * number: civil epoch 1 Muharram 1H = 16 July 622 (Julian), 11 leap years in each 30-year cycle.
 */
public final class HijriConverter {
    // Julian day number of 1 Muharram 1H
    private static final int EPOCH = 1948440;

    /**
     * Returns {weekday, day, month, year}: weekday as Calendar.DAY_OF_WEEK (1 = Sunday), month
     * 1 to 12 (1 = Muharram).
     */
    public static int[] convert(Calendar c) {
        int jdn = julianDayNumber(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
        // Example: 1 January 2000 has JDN 2451545, which is 503105 days after EPOCH; (30 × 503105
        // + 10646) / 10631 ≈ 1420.7, so the year is 1420.
        int year = (int) Math.floor((30.0 * (jdn - EPOCH) + 10646) / 10631);
        // Continuing the example: 1 Muharram 1420 is JDN 2451286, and (2451545 − 29 − 2451286) /
        // 29.5 ≈ 7.8 rounds up to 8, giving month 9. 1 Ramadan is JDN 2451522, so the day is 24.
        int month = (int) Math.ceil((jdn - 29 - toJulianDayNumber(year, 1, 1)) / 29.5) + 1;
        if (month > 12) month = 12;
        if (month < 1) month = 1;
        int day = jdn - toJulianDayNumber(year, month, 1) + 1;
        return new int[] { c.get(Calendar.DAY_OF_WEEK), day, month, year };
    }

    // Julian day number of a Hijri date
    private static int toJulianDayNumber(int year, int month, int day) {
        return day + (int) Math.ceil(29.5 * (month - 1)) + (year - 1) * 354
                + (int) Math.floor((3 + 11.0 * year) / 30) + EPOCH - 1;
    }

    // Julian day number of a Gregorian date
    private static int julianDayNumber(int year, int month, int day) {
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        // For 2000-01-01: a = 1, y = 6799 and m = 10, so 1 + 306 + 2481635 + 1699 − 67 + 16 −
        // 32045 = 2451545.
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }
}
