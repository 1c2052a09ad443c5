/*
 * Marker interface adding no members to Handle, giving ground overlays their type.
 */
package com.amazon.geo.mapsv2.model.marker;

import com.amazon.geo.mapsv2.handle.Handle;

public interface GroundOverlayHandle extends Handle {
}
