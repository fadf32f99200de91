// Stand-in for Google Play services: instead of a fused provider, hands the listener the device's
// last known location from Android's LocationManager (GPS first, then network), when there is one;
// otherwise keeps the request and hands over the next fixes from GPS or network, as many as the
// request's numUpdates allows.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> pending = new ConcurrentHashMap<>();

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // Unlike Play services, a last known location is handed over at once, on the calling
        // thread, and nothing is registered; priority and intervals are never used.
        if (location != null) {
            listener.onLocationChanged(location);
            return;
        }
        removeLocationUpdates(client, listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            int left = request.numUpdates;

            @Override
            public void onLocationChanged(Location fix) {
                if (--left == 0) {
                    removeLocationUpdates(client, listener);
                }
                listener.onLocationChanged(fix);
            }
        };
        pending.put(listener, forward);
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, forward, Looper.getMainLooper());
        manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, forward, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = pending.remove(listener);
        if (forward != null) {
            ((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(forward);
        }
    }
}
