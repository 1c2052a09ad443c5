/*
 * Handle operations on a map marker: visibility, position as a LatLngHandle, title and info
 * window.
 */
package com.amazon.geo.mapsv2.model.marker;

import com.amazon.geo.mapsv2.handle.Handle;

public interface Marker2 extends Handle {
    public void setVisible(boolean isVisible);

    public LatLngHandle getPosition();

    public String getTitle();
    
    public void hideInfoWindow();
}
