package com.ixrevik.guide;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Marker options are built in doInBackground. Each marker is added to the map in onProgressUpdate,
 * which runs on the UI thread.
 */
class MarkerLoaderTask extends AsyncTask<Void, MarkerItem, Void> {
    final MapLayout owner;
    private com.google.android.gms.maps.model.c_2 markerCollection;

    MarkerLoaderTask(MapLayout context) {
        owner = context;
    }

    @Override
    protected Void doInBackground(Void... args) {
        markerCollection = new com.google.android.gms.maps.model.c_2();
        for (MapMarkerData item : owner.markers) {
            // Skipping markers already placed lets a reload add only the new ones.
            if (item.marker != null)
                continue; // already added
            MarkerOptions mo = new MarkerOptions().a(item.position).a(false);
            if (item.title != null)
                mo.a(item.title);
            if (item.snippet != null)
                mo.b(item.snippet);
            if (item.icon != null) {
                Bitmap bitmap = item.icon.getBitmap();
                if (bitmap != null)
                    mo.a(com.google.android.gms.maps.model.b_2.a(bitmap));
            }
            markerCollection.a(item.position);
            publishProgress(new MarkerItem(owner, item, mo));
            // Cancellation is checked after publishing, so the current item is still added.
            if (isCancelled())
                break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void nothing) {
        // With exactly one marker the camera centres on it at owner.zoom. Otherwise, with
        // autoCenter, it fits all new positions with 60dp padding. Any exception leaves the camera
        // unchanged.
        if (owner.markers.size() == 1) {
            CameraPosition pos = new CameraPosition(
                    owner.markers.get(0).position,
                    owner.zoom, 0, 0
            );
            owner.googleMap.a(com.google.android.gms.maps.b_2.a(pos));
        } else if (owner.autoCenter) {
            try {
                owner.googleMap.a(com.google.android.gms.maps.b_2.a(
                        markerCollection.a(), AppUtils.dpToPx(60)
                ));
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onProgressUpdate(MarkerItem... items) {
        // Added only while markerVersion matches the session. Otherwise item.marker stays null and
        // a later load retries it.
        if (owner.markerVersion == AppContext.sessionId) {
            items[0].item.marker = owner.googleMap.a(items[0].options);
        }
    }
}
