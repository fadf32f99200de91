package com.ixrevik.guide;

public class PrayerTimes {
    public double latitude;
    public double longitude;
    public double julianDate;
    public double timeZoneOffset;
    public CalculationSettings settings;

    /**
     * Each is {hour 0..23, minute}. isha holds the Maghrib time and midnight the Isha time, which
     * the text methods and the card follow.
     */
    public int[] fajr, sunrise, dhuhr, asr, maghrib, isha, midnight;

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
        return PrayTimeCalculator.formatTime(isha[0], isha[1], false);
    }

    public String ishaText() {
        return PrayTimeCalculator.formatTime(midnight[0], midnight[1], false);
    }
}
