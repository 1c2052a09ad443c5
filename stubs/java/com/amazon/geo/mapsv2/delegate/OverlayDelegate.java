// Stand-in for the Amazon Maps API's OverlayDelegate: an overlay on the map, told which handle wraps it.
package com.amazon.geo.mapsv2.delegate;

public interface OverlayDelegate {
    void register(Object owner);
}
