// Stand-in for the Google Maps SDK's UrlTileProvider: the app names each tile's URL; the stand-in TileOverlay fetches it.
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider {
    final int width;
    final int height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The URL of tile x, y at zoom, or null for no tile. Called on a background thread. */
    public abstract URL getTileUrl(int x, int y, int zoom);
}
