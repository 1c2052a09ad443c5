// Stand-in for the Amazon Maps API's MapOptionsDelegate: the options a new map starts from (only its camera is used).
package com.amazon.geo.mapsv2.delegate;

import com.amazon.geo.mapsv2.model.CameraPosition2;

public class MapOptionsDelegate {
    final CameraPosition2 camera;

    public MapOptionsDelegate(CameraPosition2 camera) {
        this.camera = camera;
    }
}
