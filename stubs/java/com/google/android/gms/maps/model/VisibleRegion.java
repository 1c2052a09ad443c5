// Stand-in for the Google Maps SDK's VisibleRegion: the area a map's Projection shows (only its bounds).
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
