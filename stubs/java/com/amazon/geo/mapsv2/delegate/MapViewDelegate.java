// Stand-in for the Amazon Maps API's MapViewDelegate: holds one MapDelegate and a blank view, follows the lifecycle and answers map-ready callbacks on the main looper.
package com.amazon.geo.mapsv2.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MapViewDelegate {
    public enum LifecycleState {
        UNINITIALIZED,
        CREATED,
        RESUMED
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final MapDelegate map;
    private View view;
    private LifecycleState state = LifecycleState.UNINITIALIZED;
    private CoverageGapConfig coverageGapConfig;
    private Object owner;

    MapViewDelegate(Context context, MapOptionsDelegate options) {
        this.map = new MapDelegate(context, options != null ? options.camera : null);
        this.view = new View(context);
    }

    public void register(Object owner) {
        this.owner = owner;
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
        state = LifecycleState.CREATED;
    }

    public void onResume() {
        state = LifecycleState.RESUMED;
    }

    public void onPause() {
        state = LifecycleState.CREATED;
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
        state = LifecycleState.UNINITIALIZED;
    }

    public void onLowMemory() {
    }

    /**
     * Nothing is written to outState, so the camera and markers are not carried across a
     * recreation here, unlike a library map view, which saves its map state in this call.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void addMapReadyCallback(final MapListener listener) {
        if (listener == null) {
            return;
        }
        // The map is handed over on the next main-looper turn whatever the lifecycle state, even
        // before onCreate, whereas a library map view calls back only once its map is ready.
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onMapReady(map);
            }
        });
    }

    public View createView(Context context) {
        view = new View(context);
        return view;
    }

    public View getView() {
        return view;
    }

    public void onViewAttached() {
    }

    public MapDelegate getMap() {
        return map;
    }

    public void setCoverageGapConfig(CoverageGapConfig config) {
        coverageGapConfig = config;
    }
}
