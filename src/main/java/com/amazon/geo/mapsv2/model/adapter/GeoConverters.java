/*
 * Converts between map model objects and their handle wrappers in both directions; every method
 * passes null through as null instead of converting it.
 */
package com.amazon.geo.mapsv2.model.adapter;

import com.amazon.geo.mapsv2.CameraUpdate2;
import com.amazon.geo.mapsv2.handle.CameraUpdateHandle;
import com.amazon.geo.mapsv2.model.LatLng2;
import com.amazon.geo.mapsv2.model.Shape;
import com.amazon.geo.mapsv2.model.marker.LatLngHandle;
import com.amazon.geo.mapsv2.model.marker.ShapeHandle;

public final class GeoConverters {
	public static CameraUpdateHandle unwrap(CameraUpdate2 update) {
		// Class.cast throws ClassCastException when the handle is some other type, and yields null
		// when getHandle returns null.
		return update == null ? null : CameraUpdateHandle.class.cast(update.getHandle());
	}

	public static LatLng2 toModelLatLng(LatLngHandle wrapper) {
		return wrapper == null ? null : new LatLng2(wrapper.getLatitude(), wrapper.getLongitude());

	}

	public static LatLngHandle toLatLngWrapper(LatLng2 model) {
		return model == null ? null : new LatLngImpl(model);
	}

	public static ShapeHandle toShapeWrapper(Shape shape) {
		return shape == null ? null : new ShapeImpl(shape);
	}
}
