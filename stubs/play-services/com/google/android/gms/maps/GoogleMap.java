// Stand-in for Google Play services maps: draws nothing; keeps the markers added to it (in order)
// and its camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    /** The markers on the map, in the order they were added. */
    public final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera;
    private boolean myLocationEnabled;

    GoogleMap(CameraPosition camera) {
        this.camera = camera;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // There is no location-permission check here; Play services throws SecurityException when
        // the permission is missing.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * A bounds update centres the camera on the bounds and keeps the zoom.
     */
    public void moveCamera(CameraUpdate update) {
        if (update.position != null) {
            camera = update.position;
        } else {
            camera = new CameraPosition(update.bounds.getCenter(), camera != null ? camera.zoom : 0, 0, 0);
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }
}
