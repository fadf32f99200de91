/*
 * Snapshot of the stored location, read from preferences when constructed.
 */
package com.ixrevik.guide;

import android.location.Location;

public class LocationHolder {
    public Location location;

    public LocationHolder() {
        location = LocationStore.getStoredLocation();
    }
}
