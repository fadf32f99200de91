package com.ixrevik.guide;

import android.location.Location;

public final class LocationStore {
    public static LocationInfo readStoredLocation() {
        LocationInfo b = new LocationInfo();

        b.provider = AppContext.preferences.getString("LOCATION_PROVIDER", "");
        b.accuracy = AppContext.preferences.getInt("LOCATION_ACCURACY", 0);
        b.updateTime = AppContext.preferences.getLong("LOCATION_UPDATE_TIME", 0L);
        // coordinates are truncated to six decimal places
        b.latitude = ((int)(1000000 * AppContext.preferences.getFloat("LOCATION_LAT", -2.1474836E09F))) / 1000000f;
        b.longitude = ((int)(1000000 * AppContext.preferences.getFloat("LOCATION_LNG", -2.1474836E09F))) / 1000000f;

        return b;
    }

    /**
     * Always returns a Location. With nothing stored the provider is "" and the time is 0.
     */
    public static Location getStoredLocation() {
        LocationInfo b = readStoredLocation();

        Location loc = new Location(b.provider);
        loc.setLatitude(b.latitude);
        loc.setLongitude(b.longitude);
        loc.setAccuracy(b.accuracy);
        loc.setTime(b.updateTime);

        return loc;
    }
}
