// Stand-in for the Amazon Maps API's MarkerOptions: keeps a new marker's position, title, draggable and visible flags.
package com.amazon.geo.mapsv2.model;

public final class MarkerOptions {
    private LatLng2 position;
    private String title;
    private boolean draggable;
    private boolean visible = true;

    public MarkerOptions position(LatLng2 position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public LatLng2 getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }
}
