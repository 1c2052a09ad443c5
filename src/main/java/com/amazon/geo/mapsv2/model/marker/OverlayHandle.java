/*
 * Marker interface adding no members to Handle, giving overlays a distinct type.
 */
package com.amazon.geo.mapsv2.model.marker;

import com.amazon.geo.mapsv2.handle.Handle;

public interface OverlayHandle extends Handle {
}
