/*
 * Pairs one marker's data with its prepared MarkerOptions and its owning MapLayout, so the
 * publishing step can pass all three in one item.
 */
package com.ixrevik.guide;

import com.google.android.gms.maps.model.MarkerOptions;

class MarkerItem {
    final MapLayout owner;
    MapMarkerData item;
    MarkerOptions options;

    public MarkerItem(MapLayout owner, MapMarkerData item, MarkerOptions options) {
        this.owner = owner;
        this.item = item;
        this.options = options;
    }
}
