package com.amazon.geo.mapsv2;

import android.content.Context;

import com.amazon.geo.mapsv2.delegate.CameraUpdateDelegate;
import com.amazon.geo.mapsv2.delegate.CameraUpdateFactoryDelegate;
import com.amazon.geo.mapsv2.delegate.DelegateFactory;
import com.amazon.geo.mapsv2.model.LatLng2;
import com.amazon.geo.mapsv2.model.adapter.GeoConverters;
import com.amazon.geo.mapsv2.pvt.ObjectCache;
import com.amazon.geo.mapsv2.pvt.RemoteContextUtils;
import com.amazon.geo.mapsv2.util.ServiceUtils;

/**
 * Defines a collection of methods for creating CameraUpdate objects.
 */
public final class CameraUpdateFactory2 {
    /**
     * Wraps a delegate in a CameraUpdate2. Every factory method goes through ObjectCache.get with
     * this converter, so conversion happens in one place.
     */
    private static final ObjectCache.Factory<CameraUpdate2, CameraUpdateDelegate> converter
            = new ObjectCache.Factory<CameraUpdate2, CameraUpdateDelegate>() {
        @Override
        public CameraUpdate2 create(CameraUpdateDelegate input) {
            return new CameraUpdate2(input);
        }
    };

    private static CameraUpdate2 toCameraUpdate(CameraUpdateDelegate in) {
        return ObjectCache.get(in, converter);
    }

    /**
     * Creates a CameraUpdate that moves the center of the screen to latLng, without changing
     * the zoom level.
     *
     * @param latLng the location as the new center of the camera.
     */
    public static CameraUpdate2 newLatLng(LatLng2 latLng) {
        // The LatLng2 is converted to the delegate's wrapper type before the call. The zoom level
        // is left as it is.
        return toCameraUpdate(getFactory().newLatLng(
                GeoConverters.toLatLngWrapper(latLng)
        ));
    }

    /**
     * Creates a CameraUpdate that moves the center of the screen to latLng, and changes the zoom
     * level to zoom.
     *
     * @param latLng the location as the new center of the camera.
     * @param zoom the new zoom level
     */
    public static CameraUpdate2 newLatLngZoom(LatLng2 latLng, float zoom) {
        // Same as newLatLng, but the delegate also receives the new zoom level.
        return toCameraUpdate(getFactory().newLatLngZoom(
                GeoConverters.toLatLngWrapper(latLng),
                zoom
        ));
    }

    /**
     * Resolves the camera update factory through the remote context. If the remote context or its
     * delegate factory is unavailable, this throws NullPointerException. Every factory method
     * therefore fails the same way before the service is ready.
     */
    private static CameraUpdateFactoryDelegate getFactory() {
        DelegateFactory factory = null;
        Context remoteContext = ServiceUtils.getRemoteContext(null);
        if (remoteContext != null) {
            factory = RemoteContextUtils.getDelegateFactory(remoteContext);
        }
        if (factory == null) {
            throw new NullPointerException("CameraUpdateFactory is not initialized");
        }

        return factory.getCameraUpdateFactory();
    }
}
