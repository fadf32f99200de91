/*
 * Plain record of a saved location fix. toString prints it for logging, with coordinates at six
 * decimals and "none" when updateTime is zero.
 */
package com.ixrevik.guide;

import android.text.format.DateFormat;

public class LocationInfo {
    public String provider;
    public int accuracy;
    public long updateTime;
    public float latitude;
    public float longitude;

    @Override
    public String toString() {
        return String.format(
                "UpdateTimestamp=%1$s Latitude=%2$.6f Longitude=%3$.6f Accuracy=%4$d",
                updateTime != 0 ? DateFormat.format("kk:mm.ss, E", updateTime).toString() : "none",
                latitude, longitude, accuracy
        );
    }
}
