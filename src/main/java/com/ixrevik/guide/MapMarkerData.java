/*
 * Holds a map marker's position, title, snippet, icon source and created marker; the position can
 * be parsed from a "lat,lng" string.
 */
package com.ixrevik.guide;

import com.google.android.gms.maps.model.LatLng;

public class MapMarkerData {
    public LatLng position;
    public String title;
    public String snippet;
    public BitmapProvider icon;
    public com.google.android.gms.maps.model.Marker marker;

    /**
     * Needs at least two comma-separated numbers; fewer throws, and any extra parts are ignored.
     */
    public void parsePosition(String text) {
        String[] coordinates = text.split(",");
        position = new LatLng(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1]));
    }
}
