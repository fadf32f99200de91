/*
 * Holds one day's times as {hour, minute} pairs, with the settings and position that produced
 * them. Each text method passes a pair to PrayTimeCalculator.formatTime, which gives 12-hour text
 * with a suffix, so 13:05 reads 1:05 pm and 0:30 reads 12:30 am.
 */
package com.ixrevik.guide;

public class PrayerTimes {
    public double latitude;
    public double longitude;
    public double julianDate;
    public double timeZoneOffset;
    public CalculationSettings settings;

    /**
     * Each is {hour 0..23, minute}.
     */
    public int[] fajr, sunrise, dhuhr, asr, sunset, maghrib, isha;

    public String fajrText() {
        return PrayTimeCalculator.formatTime(fajr[0], fajr[1], false);
    }

    public String sunriseText() {
        return PrayTimeCalculator.formatTime(sunrise[0], sunrise[1], false);
    }

    public String dhuhrText() {
        return PrayTimeCalculator.formatTime(dhuhr[0], dhuhr[1], false);
    }

    public String asrText() {
        return PrayTimeCalculator.formatTime(asr[0], asr[1], false);
    }

    public String maghribText() {
        return PrayTimeCalculator.formatTime(maghrib[0], maghrib[1], false);
    }

    public String ishaText() {
        return PrayTimeCalculator.formatTime(isha[0], isha[1], false);
    }
}
