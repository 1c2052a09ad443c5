/*
 * Marker type with no members that only satisfies the Identifiable interface.
 */
package com.amazon.geo.mapsv2.model.adapter;

import com.amazon.geo.mapsv2.model.marker.Identifiable;

public class PlaceholderModel implements Identifiable {
}
