/*
 * Rebuilds the last saved location from shared preferences, first as a LocationInfo and then as an
 * android Location. Missing keys give an empty provider, zero accuracy and time, and the default
 * coordinate written in the code.
 */
package com.ixrevik.guide;

import android.location.Location;

public final class LocationStore {
    public static LocationInfo readStoredLocation() {
        LocationInfo info = new LocationInfo();

        info.provider = AppContext.preferences.getString("LOCATION_PROVIDER", "");
        info.accuracy = AppContext.preferences.getInt("LOCATION_ACCURACY", 0);
        info.updateTime = AppContext.preferences.getLong("LOCATION_UPDATE_TIME", 0L);
        // coordinates are truncated to six decimal places
        info.latitude = ((int)(1000000 * AppContext.preferences.getFloat("LOCATION_LAT", -2.1474836E09F))) / 1000000f;
        // Scaling by a million and casting to int drops digits past six places, so 1.2345678
        // becomes 1234567 and then 1.234567. Java's int cast saturates values outside its range.
        info.longitude = ((int)(1000000 * AppContext.preferences.getFloat("LOCATION_LNG", -2.1474836E09F))) / 1000000f;

        return info;
    }

    public static Location getStoredLocation() {
        LocationInfo info = readStoredLocation();

        // The provider may be an empty string when none was stored.
        Location loc = new Location(info.provider);
        loc.setLatitude(info.latitude);
        loc.setLongitude(info.longitude);
        loc.setAccuracy(info.accuracy);
        loc.setTime(info.updateTime);

        return loc;
    }
}
