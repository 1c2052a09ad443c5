/*
 * Marker interface adding no members to Handle, giving info windows a type.
 */
package com.amazon.geo.mapsv2.model.marker;

import com.amazon.geo.mapsv2.handle.Handle;

public interface InfoWindowHandle extends Handle {
}
