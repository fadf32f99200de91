/*
 * Adds a MapLayout's pending markers to its GoogleMap in two phases. doInBackground builds
 * MarkerOptions, including the icon bitmap, for each marker not yet on the map, and publishes each
 * one. onProgressUpdate then adds it on the UI thread and stores the returned Marker back on the
 * data. At the end the camera moves to the single marker or, when autoCenter is set, fits the
 * markers that were added.
 */
package com.ixrevik.guide;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

class MarkerLoaderTask extends AsyncTask<Void, MarkerItem, Void> {
    final MapLayout owner;
    private com.google.android.gms.maps.model.LatLngBounds.Builder boundsBuilder;

    MarkerLoaderTask(MapLayout owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... args) {
        // The bounds collect only the markers this run adds.
        boundsBuilder = new com.google.android.gms.maps.model.LatLngBounds.Builder();
        for (MapMarkerData item : owner.markers) {
            // Markers already on the map are skipped and left out of the bounds.
            if (item.marker != null)
                continue; // already added
            MarkerOptions mo = new MarkerOptions().position(item.position).draggable(false);
            if (item.title != null)
                mo.title(item.title);
            if (item.snippet != null)
                mo.snippet(item.snippet);
            if (item.icon != null) {
                Bitmap bitmap = item.icon.getBitmap();
                if (bitmap != null)
                    mo.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap));
            }
            boundsBuilder.include(item.position);
            // Publishing one item per marker lets markers appear as they are ready. Cancellation
            // is checked only after publishing, so the current marker is still sent.
            publishProgress(new MarkerItem(owner, item, mo));
            if (isCancelled())
                break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void nothing) {
        // The single-marker case looks at the size of the whole list, not at how many markers were
        // added, and uses the layout's zoom.
        if (owner.markers.size() == 1) {
            CameraPosition pos = new CameraPosition(
                    owner.markers.get(0).position,
                    owner.zoom, 0, 0
            );
            owner.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(pos));
        } else if (owner.autoCenter) {
            // build() throws when no position was included, and newLatLngBounds with padding
            // throws if the map has no size yet. In either case the camera stays where it was.
            try {
                owner.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(
                        boundsBuilder.build(), AppUtils.dpToPx(60)
                ));
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onProgressUpdate(MarkerItem... items) {
        // A marker is added only while the layout's markerVersion equals the current session id,
        // so updates for an older session are dropped.
        if (owner.markerVersion == AppContext.sessionId) {
            items[0].item.marker = owner.googleMap.addMarker(items[0].options);
        }
    }
}
