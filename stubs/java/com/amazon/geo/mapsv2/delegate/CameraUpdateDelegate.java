// Stand-in for the Amazon Maps API's CameraUpdateDelegate: keeps the target and the zoom (null keeps the map's zoom) of one camera move.
package com.amazon.geo.mapsv2.delegate;

import com.amazon.geo.mapsv2.handle.CameraUpdateHandle;
import com.amazon.geo.mapsv2.model.marker.LatLngHandle;

public class CameraUpdateDelegate implements CameraUpdateHandle {
    private final LatLngHandle target;
    private final Float zoom;
    private Object owner;

    CameraUpdateDelegate(LatLngHandle target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public void register(Object owner) {
        this.owner = owner;
    }

    @Override
    public LatLngHandle getTarget() {
        return target;
    }

    @Override
    public Float getZoom() {
        return zoom;
    }
}
