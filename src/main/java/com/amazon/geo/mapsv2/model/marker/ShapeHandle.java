package com.amazon.geo.mapsv2.model.marker;

import com.amazon.geo.mapsv2.handle.Handle;

/**
 * Handle interface to wrap an instantiated {@link com.amazon.geo.mapsv2.model.Shape}.
 */
public interface ShapeHandle extends Handle {
}
