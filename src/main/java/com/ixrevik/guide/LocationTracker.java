/*
 * Keeps a last-known device location in shared preferences, fetched through the Play services
 * fused location provider. Each run builds the client once, when Play services are available, and
 * connects it, and onConnected asks for a single high-accuracy fix. onLocationChanged stores the
 * fix unless it is a worse fix close to the saved one, posts a LocationHolder when it stores, and
 * disconnects, so the next run connects again.
 */
package com.ixrevik.guide;

import de.greenrobot.event.EventBus;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;

public class LocationTracker implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener, SyncTask {

    /**
     * Created lazily by run and reused afterwards; it stays null while Play services are
     * unavailable, so later runs retry the check.
     */
    private com.google.android.gms.common.api.GoogleApiClient locationClient;

    public LocationTracker() {
    }

    public String getName() {
        return "Location";
    }

    public long getInterval() {
        return 30 * 60 * 1000; // 30 minutes
    }

    public void run() {
        if (locationClient == null) {
            if (AppUtils.checkPlayServices()) {
                locationClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(AppContext.appContext, this, this)
                        .addApi(com.google.android.gms.location.LocationServices.API)
                        .build();
            }
        }
        // Connecting is asynchronous; the work continues in onConnected, and a failed connect does
        // nothing until the next run.
        if (locationClient != null && !locationClient.isConnected()) {
            locationClient.connect();
        }
    }

    // request location updates from the connected client
    @Override
    public void onConnected(Bundle bundle) {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000L);
        // Only one update is requested: after the first fix the request ends, and
        // onLocationChanged disconnects the client.
        locationRequest.setNumUpdates(1);
        locationRequest.setFastestInterval(1000L);
        com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    // stores the new location unless it is less accurate and within the accuracy radius
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            float lat1, lng1, lat0, lng0;
            int acc1, acc0;

            // The float default marks that no location is saved yet, and it is checked below
            // before any distance is computed.
            lat0 = AppContext.preferences.getFloat("LOCATION_LAT", -9.223372E18F);
            lng0 = AppContext.preferences.getFloat("LOCATION_LNG", -9.223372E18F);
            acc0 = AppContext.preferences.getInt("LOCATION_ACCURACY", Integer.MAX_VALUE);

            // limit floating point numbers to 6 digits (approx 0.11 meter difference for lat/lng)
            lat1 = (int) (location.getLatitude() * 1000000) / 1000000F;
            lng1 = (int) (location.getLongitude() * 1000000) / 1000000F;
            // Accuracy is truncated to whole meters.
            acc1 = (int) location.getAccuracy();

            boolean skipUpdate = false;
            if (lat0 != -9.223372E18F) {
                // Great-circle distance by the spherical law of cosines with an earth radius of
                // 6371 km, giving whole meters.
                int distance = (int) (Math.acos(Math.sin(Math.toRadians(lat1))*Math.sin(Math.toRadians(lat0))
                        + Math.cos(Math.toRadians(lat1))*Math.cos(Math.toRadians(lat0))
                        * Math.cos(Math.toRadians(lng1) - Math.toRadians(lng0)))
                        * 6371 * 1000);
                // A fix is dropped only when it carries an accuracy, that accuracy is worse than
                // the saved one, and it lies inside its own radius. For example, with 10 m saved,
                // a new 50 m fix 20 m away is skipped, while one 80 m away is stored.
                if (location.hasAccuracy() && acc1 > acc0 && distance < acc1) {
                    skipUpdate = true;
                }
            }

            if (!skipUpdate) {
                SharedPreferences.Editor editor = AppContext.preferences.edit();
                editor.putString("LOCATION_PROVIDER", location.getProvider());
                // A location time of 0 is replaced with the current clock.
                editor.putLong("LOCATION_UPDATE_TIME", location.getTime() != 0
                        ? location.getTime() : System.currentTimeMillis());
                editor.putFloat("LOCATION_LAT", lat1);
                editor.putFloat("LOCATION_LNG", lng1);
                editor.putInt("LOCATION_ACCURACY", acc1);
                editor.commit();

                EventBus.getDefault().post(new LocationHolder()); // notify location changed
            }

            // The client is disconnected after every non-null fix, stored or not, until the next
            // run reconnects it.
            locationClient.disconnect();
        }
    }

}
