/*
 * Empty handle subtype; ParcelableModelCreator writes instances to parcels and reads them back.
 */
package com.amazon.geo.mapsv2.model.marker;

import com.amazon.geo.mapsv2.handle.Handle;

public interface ParcelableModel extends Handle {
}
