// Stand-in for the Amazon Maps API's CameraUpdateHandle: a camera move as the map reads it (target, and zoom or null to keep it).
package com.amazon.geo.mapsv2.handle;

import com.amazon.geo.mapsv2.model.marker.LatLngHandle;

public interface CameraUpdateHandle extends Handle {
    LatLngHandle getTarget();

    Float getZoom();
}
