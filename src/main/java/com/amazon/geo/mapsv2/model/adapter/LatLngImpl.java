/*
 * Exposes a LatLng2 model through the LatLngHandle interface, reading latitude and longitude from
 * that model on each call.
 */
package com.amazon.geo.mapsv2.model.adapter;

import com.amazon.geo.mapsv2.model.LatLng2;
import com.amazon.geo.mapsv2.model.marker.LatLngHandle;
import com.amazon.geo.mapsv2.pvt.ModelWrapper;

public class LatLngImpl extends ModelWrapper<LatLng2> implements LatLngHandle {
    public LatLngImpl(LatLng2 model) {
        super(model);
    }

    @Override
    public double getLatitude() {
        // Nothing is cached here, so every call reads the model again.
        return getModel().latitude;
    }

    @Override
    public double getLongitude() {
        return getModel().longitude;
    }
}
