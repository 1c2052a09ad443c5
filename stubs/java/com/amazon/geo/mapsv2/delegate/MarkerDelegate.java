// Stand-in for the Amazon Maps API's marker delegate: keeps a marker's position, title and visibility; it shows no info window.
package com.amazon.geo.mapsv2.delegate;

import com.amazon.geo.mapsv2.model.MarkerOptions;
import com.amazon.geo.mapsv2.model.adapter.GeoConverters;
import com.amazon.geo.mapsv2.model.marker.LatLngHandle;
import com.amazon.geo.mapsv2.model.marker.Marker2;

public class MarkerDelegate implements Marker2 {
    private final LatLngHandle position;
    private final String title;
    private boolean visible;

    MarkerDelegate(MarkerOptions options) {
        this.position = GeoConverters.toLatLngWrapper(options.getPosition());
        this.title = options.getTitle();
        this.visible = options.isVisible();
    }

    @Override
    public void setVisible(boolean isVisible) {
        visible = isVisible;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public LatLngHandle getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void hideInfoWindow() {
    }
}
