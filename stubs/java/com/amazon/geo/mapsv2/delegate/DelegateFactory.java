// Stand-in for the Amazon Maps API's DelegateFactory: what the device's maps service hands out, here made in process.
package com.amazon.geo.mapsv2.delegate;

import android.content.Context;

public class DelegateFactory {
    private final CameraUpdateFactoryDelegate cameraUpdateFactory = new CameraUpdateFactoryDelegate();

    public CameraUpdateFactoryDelegate getCameraUpdateFactory() {
        return cameraUpdateFactory;
    }

    public MapViewDelegate createMapDelegate(Context context, MapOptionsDelegate options) {
        return new MapViewDelegate(context, options);
    }
}
