/*
 * Hosts a GlMapView inside a fragment and forwards the fragment's lifecycle calls to that view.
 * Ready callbacks registered before the view exists are queued and handed over in onCreateView.
 * onInflate stores options parsed from layout attributes in the arguments under "MapOptions", and
 * onCreateView reads them back. Outside lite mode, onDestroyView keeps the view's delegate, so the
 * next onCreateView wraps it in a new view instead of loading again. In lite mode the view is
 * destroyed outright.
 */
package com.amazon.geo.mapsv2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.geo.mapsv2.delegate.CoverageGapConfig;
import com.amazon.geo.mapsv2.delegate.MapViewDelegate;
import com.amazon.geo.mapsv2.pvt.RemoteInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that hosts a {@link GlMapView}.
 */
public class MapFragment2 extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView. While it is null, pause, resume, save and
     * low-memory calls are dropped, and callbacks are queued instead.
     */
    private GlMapView mapView;
    /**
     * Taken from the options' lite-mode flag in onCreateView. It decides whether onDestroyView
     * destroys the view or keeps its delegate.
     */
    private boolean liteMode;
    /**
     * Holds callbacks registered while there is no view. The end of onCreateView drains them in
     * order.
     */
    private final List<MapReadyCallback> pendingCallbacks = new ArrayList<MapReadyCallback>();
    /**
     * Holds a delegate kept from a destroyed non-lite view for reuse in the next onCreateView.
     * onDestroy and a lite-mode onDestroyView clear it.
     */
    private MapViewDelegate delegate;
    private CoverageGapConfig coverageGapCallback;
    /**
     * Create a new instance of {@link MapFragment2}.
     */
    public static MapFragment2 newInstance() {
        return new MapFragment2();
    }

    /**
     * A subclass of {@link AsyncTask} that checks the availability of the remote service
     * on a background thread.
     */
    private static class ServiceCheckTask extends AsyncTask<Context, Void, Void> {
        @Override
        protected Void doInBackground(Context... params) {
            // The returned availability code is ignored here.
            MapsInitializer.checkAvailability(params[0]);
            return null;
        }
    }

    /**
     * Registers a callback that is called by the map when it is ready for use.
     */
    public final void getMapAsync(MapReadyCallback callback) {
        RemoteInitializer.ensureInitialized();
        if (mapView != null) {
            mapView.getMapAsync(callback);
        } else {
            // no view yet; handed over in onCreateView
            pendingCallbacks.add(callback);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a delegate kept from an earlier view is told about the attach; before the first
        // view there is nothing to notify.
        if (delegate != null) {
            delegate.onAttach(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        Activity activity = getActivity();
        // A kept delegate is wrapped and its view is added directly. No create call is made on
        // this path, unlike the fresh path below.
        if (delegate != null && liteMode == false) {
            mapView = new GlMapView(activity, delegate);
            mapView.addDelegateView();
            view = mapView;
        } else {
            Bundle arguments = getArguments();
            // Options are read from arguments, either written by onInflate or supplied by the
            // caller. Without them the view is built with no options.
            MapOptions options = arguments == null ? null : arguments.getParcelable("MapOptions");
            if (options != null) {
                mapView = new GlMapView(activity, options);
                Boolean localLiteMode = options.getLiteMode();
                // Boolean.TRUE gives lite mode; FALSE or null give false.
                liteMode = localLiteMode != null && localLiteMode;
            } else {
                mapView = new GlMapView(activity);
                liteMode = false;
            }
            // create either passes the saved state to a loaded delegate, or records it and starts
            // the background load.
            mapView.create(savedInstanceState);
            view = mapView;
        }
        // Queued callbacks go to the view in order. The view queues them again itself if its
        // delegate is still loading.
        for (MapReadyCallback callback : pendingCallbacks) {
            mapView.getMapAsync(callback);
        }
        pendingCallbacks.clear();
        if (this.coverageGapCallback != null) {
            mapView.setCoverageGapConfigCallback(coverageGapCallback);
            this.coverageGapCallback = null;
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A live view destroys its own delegate. The kept delegate is destroyed directly only when
        // no view exists.
        if (mapView != null) {
            mapView.destroy();
        } else if (delegate != null) {
            delegate.onDestroy();
        }

        delegate = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            if (liteMode) {
                // do not keep this view anymore
                mapView.destroy();
                delegate = null;
            } else {
                // keep a reference to the delegate for reuse in onCreateView
                delegate = mapView.getDelegate();
                // The view may still be loading and have no delegate. In that case nothing is
                // kept, and the next onCreateView starts a fresh load.
                if (delegate != null) {
                    delegate.onDestroyView();
                }
            }
            mapView = null;
        }
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        Bundle localArguments = getArguments();
        if (localArguments == null) {
            localArguments = new Bundle();
            setArguments(localArguments);
        }

        // The parsed options are stored under the same key that onCreateView reads, so an inflated
        // fragment picks up its XML settings.
        MapOptions mapOptions = MapOptions.createFromAttributes(activity, attrs);
        localArguments.putParcelable("MapOptions", mapOptions);  // save the options from attributes
        // check service availability in the background
        new ServiceCheckTask().execute(activity);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.lowMemory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without a view the pause is dropped; the view itself records the state if its delegate
        // has not loaded yet.
        if (mapView != null) {
            mapView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.resume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.saveState(outState);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }
}
