// Stand-in for the Amazon Maps API's LatLng: a point in degrees.
package com.amazon.geo.mapsv2.model;

public final class LatLng2 {
    public final double latitude;
    public final double longitude;

    public LatLng2(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
