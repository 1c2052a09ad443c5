/*
 * Empty marker interface; implementing it requires no methods at all.
 */
package com.amazon.geo.mapsv2.model.marker;

public interface Identifiable {
}
