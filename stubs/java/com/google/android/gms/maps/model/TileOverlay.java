// Stand-in for the Google Maps SDK's TileOverlay: fetches its provider's tiles in view on background threads and draws them.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TileOverlay {
    private static final int MAX_TILES_ACROSS = 6;
    private static final int CACHE_SIZE = 128;
    private static final ExecutorService FETCHER = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "TileOverlay fetch");
        thread.setDaemon(true);
        return thread;
    });

    private final UrlTileProvider provider;
    private final Runnable changed;
    private final float zIndex;
    private volatile float transparency;
    private volatile boolean visible = true;
    private volatile boolean fadeIn;
    private volatile boolean removed;

    // "zoom/x/y" -> tile, null when the provider had none or the fetch failed; guarded by this
    private final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > CACHE_SIZE;
        }
    };
    private final Set<String> pending = new HashSet<>();
    // "zoom/x/y" -> the URL its cached tile came from, for the tiles that came back as a picture; guarded by this
    private final Map<String, String> loaded = new HashMap<>();
    private int generation;

    /** Made by the stand-in GoogleMap, which is told through changed when tiles must be asked for or redrawn. */
    public TileOverlay(TileOverlayOptions options, Runnable changed) {
        this.changed = changed;
        provider = options.tileProvider;
        transparency = options.transparency;
        fadeIn = options.fadeIn;
        zIndex = options.zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
        changed.run();
    }

    public float getTransparency() {
        return transparency;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed.run();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public boolean getFadeIn() {
        return fadeIn;
    }

    public void clearTileCache() {
        synchronized (this) {
            cache.clear();
            loaded.clear();
            pending.clear();
            generation++;
        }
        changed.run();
    }

    public void remove() {
        removed = true;
        synchronized (this) {
            cache.clear();
            loaded.clear();
            generation++;
        }
        changed.run();
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * The tiles at zoom that cover a width x height view whose top-left corner sits at (left, top) on a world map
     * worldSize pixels wide: {x, y, column} where column is x before wrapping round the world.
     */
    private static List<int[]> visibleTiles(int zoom, double left, double top, double worldSize, int width, int height) {
        int count = 1 << zoom;
        double size = worldSize / count;
        int firstColumn, lastColumn, firstRow, lastRow;
        if (width <= 0 || height <= 0) {
            // not laid out yet: the tile under the view's top-left corner and its neighbours
            firstColumn = (int) Math.floor(left / size) - 1;
            firstRow = (int) Math.floor(top / size) - 1;
            lastColumn = firstColumn + 2;
            lastRow = firstRow + 2;
        } else {
            firstColumn = (int) Math.floor(left / size);
            lastColumn = (int) Math.floor((left + width - 1) / size);
            firstRow = (int) Math.floor(top / size);
            lastRow = (int) Math.floor((top + height - 1) / size);
        }
        lastColumn = Math.min(lastColumn, firstColumn + Math.min(count, MAX_TILES_ACROSS) - 1);
        firstRow = Math.max(firstRow, 0);
        lastRow = Math.min(Math.min(lastRow, count - 1), firstRow + MAX_TILES_ACROSS - 1);
        List<int[]> tiles = new ArrayList<>();
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                tiles.add(new int[] {((column % count) + count) % count, row, column});
            }
        }
        return tiles;
    }

    /** Starts fetching the tiles in view that are neither cached nor on their way. */
    public void requestTiles(int zoom, double left, double top, double worldSize, int width, int height) {
        if (removed || !visible || provider == null) return;
        for (int[] tile : visibleTiles(zoom, left, top, worldSize, width, height)) {
            final int x = tile[0], y = tile[1];
            final String key = zoom + "/" + x + "/" + y;
            final int fetchGeneration;
            synchronized (this) {
                if (cache.containsKey(key) || !pending.add(key)) continue;
                fetchGeneration = generation;
            }
            FETCHER.execute(() -> {
                URL url = provider.getTileUrl(x, y, zoom);
                Bitmap bitmap = fetch(url);
                synchronized (this) {
                    if (fetchGeneration != generation) return;
                    pending.remove(key);
                    cache.put(key, bitmap);
                    if (bitmap != null) loaded.put(key, url.toString());
                }
                changed.run();
            });
        }
    }

    /** Not in the SDK, for tests: the URLs of the tiles now held, for those that came back as a picture. */
    public synchronized List<String> getLoadedTileUrlsForTest() {
        loaded.keySet().retainAll(cache.keySet());
        return new ArrayList<>(loaded.values());
    }

    private static Bitmap fetch(URL url) {
        if (url == null) return null;
        try {
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Draws the cached tiles in view, each scaled to its square on the world map. */
    public void draw(Canvas canvas, int zoom, double left, double top, double worldSize, int width, int height) {
        if (removed || !visible) return;
        int alpha = Math.round((1.0f - transparency) * 255);
        if (alpha <= 0) return;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.min(alpha, 255));
        double size = worldSize / (1 << zoom);
        for (int[] tile : visibleTiles(zoom, left, top, worldSize, width, height)) {
            Bitmap bitmap;
            synchronized (this) {
                bitmap = cache.get(zoom + "/" + tile[0] + "/" + tile[1]);
            }
            if (bitmap == null) continue;
            float x = (float) (tile[2] * size - left);
            float y = (float) (tile[1] * size - top);
            canvas.drawBitmap(bitmap, null, new RectF(x, y, x + (float) size, y + (float) size), paint);
        }
    }
}
