// Stand-in for Google Play services: receives the locations that FusedLocationApi hands over.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
