/*
 * Package-private wrapper giving a Shape model the ShapeHandle type; it adds no behavior beyond
 * its superclass.
 */
package com.amazon.geo.mapsv2.model.adapter;

import com.amazon.geo.mapsv2.model.Shape;
import com.amazon.geo.mapsv2.model.marker.ShapeHandle;
import com.amazon.geo.mapsv2.pvt.ModelWrapper;

class ShapeImpl extends ModelWrapper<Shape> implements ShapeHandle {
    public ShapeImpl(Shape model) {
        super(model);
    }
}
