// Stand-in for Google Play services: instead of a fused provider, hands the listener the device's
// last known location from Android's LocationManager (GPS first, then network), when there is one.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            listener.onLocationChanged(location);
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
    }
}
