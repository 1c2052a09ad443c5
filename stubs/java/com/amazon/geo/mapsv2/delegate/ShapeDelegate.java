// Stand-in for the Amazon Maps API's ShapeDelegate: a shape on the map, told which handle wraps it.
package com.amazon.geo.mapsv2.delegate;

public interface ShapeDelegate {
    void register(Object owner);
}
