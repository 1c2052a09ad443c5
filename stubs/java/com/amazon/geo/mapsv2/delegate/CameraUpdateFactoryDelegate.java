// Stand-in for the Amazon Maps API's CameraUpdateFactoryDelegate: builds the camera moves.
package com.amazon.geo.mapsv2.delegate;

import com.amazon.geo.mapsv2.model.marker.LatLngHandle;

public class CameraUpdateFactoryDelegate {
    public CameraUpdateDelegate newLatLng(LatLngHandle latLng) {
        return new CameraUpdateDelegate(latLng, null);
    }

    public CameraUpdateDelegate newLatLngZoom(LatLngHandle latLng, float zoom) {
        return new CameraUpdateDelegate(latLng, zoom);
    }
}
