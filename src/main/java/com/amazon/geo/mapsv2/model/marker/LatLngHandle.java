package com.amazon.geo.mapsv2.model.marker;

import com.amazon.geo.mapsv2.handle.Handle;

/**
 * Handle interface to wrap an instantiated {@link com.amazon.geo.mapsv2.model.LatLng2}.
 */
public interface LatLngHandle extends Handle {
    /**
     * GeoConverters.toModelLatLng rebuilds a LatLng2 from just these two values.
     */
    public double getLatitude();

    public double getLongitude();
}
