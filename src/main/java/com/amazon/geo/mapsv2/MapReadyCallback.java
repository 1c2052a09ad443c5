package com.amazon.geo.mapsv2;

/**
 * Callback handed to the map to be notified when it is ready.
 */
public interface MapReadyCallback {
    void onMapReady(WeatherData map);
}
