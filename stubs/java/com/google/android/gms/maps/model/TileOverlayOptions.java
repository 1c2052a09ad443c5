// Stand-in for the Google Maps SDK's TileOverlayOptions: the settings GoogleMap.addTileOverlay makes a TileOverlay from.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    UrlTileProvider tileProvider;
    float transparency;
    boolean fadeIn = true;
    float zIndex;

    public TileOverlayOptions tileProvider(UrlTileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    /**
     * No range check here, whereas the SDK throws IllegalArgumentException for values outside 0 to
     * 1.
     */
    public TileOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public TileOverlayOptions fadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
