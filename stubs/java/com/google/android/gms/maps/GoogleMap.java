// Stand-in for the Google Maps SDK's GoogleMap: keeps camera, padding, map type, markers, tile overlays and listeners; draws tiles and markers only.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Any thread may call these methods here; the SDK throws IllegalStateException for GoogleMap calls
 * made off the main thread.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    /**
     * This is a fixed zoom ceiling for every place and map type; in the SDK the ceiling varies
     * with both, as getMaxZoomLevel reports.
     */
    private static final float MAX_ZOOM = 21.0f;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<TileOverlay> overlays = new ArrayList<>();
    private volatile View view;
    private volatile CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
    private volatile int mapType = MAP_TYPE_NORMAL;
    private volatile int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private volatile boolean myLocationEnabled;
    private volatile boolean refreshPosted;
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraMoveListener moveListener;
    private OnCameraIdleListener idleListener;
    private OnCameraChangeListener changeListener;
    private CancelableCallback pendingCallback;

    private final Runnable refresh = () -> {
        refreshPosted = false;
        requestTiles();
        View v = view;
        if (v != null) v.invalidate();
    };
    private final Runnable changed = () -> {
        if (refreshPosted) return;
        refreshPosted = true;
        main.post(refresh);
    };

    GoogleMap() {
    }

    void attach(View view) {
        this.view = view;
        changed.run();
    }

    public void setMapType(int type) {
        mapType = type;
        changed.run();
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Throws SecurityException as the real map does when neither location permission is granted. */
    public void setMyLocationEnabled(boolean enabled) {
        View v = view;
        if (enabled && v != null) {
            Context context = v.getContext();
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
            }
        }
        // The flag is only stored. The SDK shows a location dot and a my-location button, but draw
        // here never paints either.
        myLocationEnabled = enabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        changed.run();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update, 0, null);
    }

    /**
     * With no duration the move finishes at once here, and onCameraIdle follows on the main
     * looper's next turn. The SDK animates over its own default duration instead.
     */
    public void animateCamera(CameraUpdate update) {
        moveTo(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveTo(update, durationMs, callback);
    }

    /**
     * The camera jumps at once; the listeners hear of the move on the main looper (started with
     * REASON_DEVELOPER_ANIMATION = 3, move, change, idle) and callback.onFinish comes after durationMs.
     * A move that comes before the last one's onFinish cancels it.
     */
    private void moveTo(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        CameraPosition to = update.apply(camera);
        final CameraPosition position = CameraPosition.fromLatLngZoom(to.target, Math.max(0, Math.min(MAX_ZOOM, to.zoom)));
        camera = position;
        changed.run();
        main.post(() -> {
            if (pendingCallback != null) {
                CancelableCallback cancelled = pendingCallback;
                pendingCallback = null;
                cancelled.onCancel();
            }
            pendingCallback = callback;
            if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(3);
            if (moveListener != null) moveListener.onCameraMove();
            if (changeListener != null) changeListener.onCameraChange(position);
        });
        main.postDelayed(() -> {
            if (callback != null && pendingCallback == callback) {
                pendingCallback = null;
                callback.onFinish();
            }
            if (camera == position && idleListener != null) idleListener.onCameraIdle();
        }, Math.max(0, durationMs));
    }

    public Projection getProjection() {
        View v = view;
        int width = v != null ? v.getWidth() : 0;
        int height = v != null ? v.getHeight() : 0;
        double centerX = paddingLeft + (width - paddingLeft - paddingRight) / 2.0;
        double centerY = paddingTop + (height - paddingTop - paddingBottom) / 2.0;
        return new Projection(camera, centerX, centerY, worldSize(camera.zoom), width, height);
    }

    /** Width in pixels of the whole world at zoom: 256 dp at zoom 0. */
    private double worldSize(float zoom) {
        View v = view;
        Resources resources = v != null ? v.getResources() : Resources.getSystem();
        return 256.0 * resources.getDisplayMetrics().density * Math.pow(2, zoom);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, changed);
        synchronized (markers) {
            markers.add(marker);
        }
        changed.run();
        return marker;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options, changed);
        synchronized (overlays) {
            overlays.add(overlay);
        }
        changed.run();
        return overlay;
    }

    public void clear() {
        for (Marker marker : copy(markers)) marker.remove();
        for (TileOverlay overlay : copy(overlays)) overlay.remove();
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        moveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        changeListener = listener;
    }

    private static <T> List<T> copy(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** Not in the SDK, for tests: the tile overlays on the map, lowest zIndex first. */
    public List<TileOverlay> getTileOverlaysForTest() {
        return liveOverlays();
    }

    /** Overlays still on the map, lowest zIndex first; removed ones are dropped. */
    private List<TileOverlay> liveOverlays() {
        synchronized (overlays) {
            overlays.removeIf(TileOverlay::isRemoved);
            List<TileOverlay> live = new ArrayList<>(overlays);
            live.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
            return live;
        }
    }

    private int tileZoom() {
        return Math.max(0, Math.round(camera.zoom));
    }

    private void requestTiles() {
        Projection projection = getProjection();
        View v = view;
        int width = v != null ? v.getWidth() : 0;
        int height = v != null ? v.getHeight() : 0;
        double[] origin = projection.origin();
        for (TileOverlay overlay : liveOverlays()) {
            overlay.requestTiles(tileZoom(), origin[0], origin[1], origin[2], width, height);
        }
    }

    void draw(Canvas canvas) {
        // A flat colour for each map type stands in for the SDK's base map tiles and labels. Any
        // other type, such as the SDK's MAP_TYPE_NONE, leaves the canvas untouched.
        switch (mapType) {
            case MAP_TYPE_NORMAL: canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xDA)); break;
            case MAP_TYPE_SATELLITE:
            case MAP_TYPE_HYBRID: canvas.drawColor(Color.rgb(0x1F, 0x2A, 0x36)); break;
            case MAP_TYPE_TERRAIN: canvas.drawColor(Color.rgb(0xDD, 0xE5, 0xC8)); break;
            default: break;
        }
        Projection projection = getProjection();
        double[] origin = projection.origin();
        for (TileOverlay overlay : liveOverlays()) {
            overlay.draw(canvas, tileZoom(), origin[0], origin[1], origin[2], view.getWidth(), view.getHeight());
        }
        List<Marker> live;
        synchronized (markers) {
            markers.removeIf(Marker::isRemoved);
            live = new ArrayList<>(markers);
        }
        Resources resources = view != null ? view.getResources() : Resources.getSystem();
        for (Marker marker : live) marker.draw(canvas, projection, resources);
    }
}
