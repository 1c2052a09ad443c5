// Stand-in for the Amazon Maps API's MapListener: the map-ready callback as the map view delegate calls it.
package com.amazon.geo.mapsv2.delegate;

public interface MapListener {
    void onMapReady(MapDelegate map);
}
