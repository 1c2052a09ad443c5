// Stand-in for the Amazon Maps API's map object (the class GlMapView names WeatherData): forwards to its MapDelegate.
package com.amazon.geo.mapsv2;

import android.location.Location;

import com.amazon.geo.mapsv2.delegate.MapDelegate;
import com.amazon.geo.mapsv2.model.CameraPosition2;
import com.amazon.geo.mapsv2.model.MarkerOptions;
import com.amazon.geo.mapsv2.model.adapter.GeoConverters;
import com.amazon.geo.mapsv2.model.marker.Marker2;

public final class WeatherData {
    public interface CancelableCallback {
    }

    private final MapDelegate delegate;

    WeatherData(MapDelegate delegate) {
        this.delegate = delegate;
    }

    public void clear() {
        delegate.clear();
    }

    public void animateCamera(CameraUpdate2 update) {
        delegate.animateCamera(GeoConverters.unwrap(update), 0);
    }

    /**
     * This stub ignores the callback, so nothing is told when the move ends; the maps library
     * calls the callback's finish or cancel method.
     */
    public void animateCamera(CameraUpdate2 update, int durationMs, CancelableCallback callback) {
        delegate.animateCamera(GeoConverters.unwrap(update), durationMs);
    }

    public CameraPosition2 getCameraPosition() {
        return delegate.getCameraPosition();
    }

    public Marker2 addMarker(MarkerOptions options) {
        return delegate.addMarker(options);
    }

    public void setMyLocationEnabled(boolean enabled) {
        delegate.setMyLocationEnabled(enabled);
    }

    public Location getMyLocation() {
        return delegate.getMyLocation();
    }
}
