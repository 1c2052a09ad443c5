// Stand-in for the Amazon Maps API's ModelWrapper: keeps the model object a handle wraps.
package com.amazon.geo.mapsv2.pvt;

public class ModelWrapper<T> {
    private final T model;

    public ModelWrapper(T model) {
        this.model = model;
    }

    public T getModel() {
        return model;
    }
}
