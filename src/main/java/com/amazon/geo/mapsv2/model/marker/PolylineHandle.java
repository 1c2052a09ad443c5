package com.amazon.geo.mapsv2.model.marker;

import com.amazon.geo.mapsv2.handle.Handle;

/**
 * Marker interface adding no members to Handle, giving polylines a distinct type.
 */
public interface PolylineHandle extends Handle {
}
