package com.amazon.geo.mapsv2;

import android.app.PendingIntent;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.geo.mapsv2.delegate.CoverageGapConfig;
import com.amazon.geo.mapsv2.delegate.DelegateFactory;
import com.amazon.geo.mapsv2.delegate.MapDelegate;
import com.amazon.geo.mapsv2.delegate.MapListener;
import com.amazon.geo.mapsv2.delegate.MapOptionsDelegate;
import com.amazon.geo.mapsv2.delegate.MapViewDelegate;
import com.amazon.geo.mapsv2.delegate.MapViewDelegate.LifecycleState;
import com.amazon.geo.mapsv2.pvt.ListenerBase;
import com.amazon.geo.mapsv2.pvt.RemoteContextUtils;
import com.amazon.geo.mapsv2.pvt.RemoteInitializer;
import com.amazon.geo.mapsv2.resources.MapsResourceIds;
import com.amazon.geo.mapsv2.util.ServiceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that hosts a map delegate, loaded in the background.
 */
public class GlMapView extends FrameLayout {
    /**
     * Set by the constructor or by LoadDelegateTask. While it is null, lifecycle calls are
     * recorded in lifecycleState and savedInstanceState and replayed once the delegate loads.
     */
    private MapViewDelegate delegate;
    private WeatherData map;
    /**
     * Options for the delegate that is still to be created. Cleared once the delegate exists.
     */
    private MapOptionsDelegate pendingDelegateOptions;
    /**
     * Non-null while a load is in flight, so ensureDelegate starts at most one. It is reset only
     * when the load succeeds.
     */
    private LoadDelegateTask initTask;

    /**
     * Callbacks registered before the delegate loaded. They are flushed after the lifecycle replay
     * in onPostExecute.
     */
    private final List<MapReadyCallback> pendingCallbacks = new ArrayList<MapReadyCallback>();
    private MapViewDelegate.LifecycleState lifecycleState = LifecycleState.UNINITIALIZED;
    private Bundle savedInstanceState;
    private View errorView;
    private CoverageGapConfig coverageGapCallback;

    public GlMapView(Context context) {
        this(context, (MapOptions) null);
    }

    public GlMapView(Context context, MapOptions options) {
        this(context, options, null /* attributeSet*/, 0 /* styleId*/);
    }

    GlMapView(Context context, MapOptions options, AttributeSet attributeSet, int styleId) {
        super(context, attributeSet, styleId);
        // The options are converted once here and kept until the delegate is created.
        this.pendingDelegateOptions = (options == null ? null : options.toDelegateOptions());
    }

    /**
     * A view built around an existing delegate never starts a background load.
     */
    GlMapView(Context context, MapViewDelegate delegate) {
        super(context);
        this.delegate = delegate;
        this.delegate.register(this);
    }

    /**
     * Destroys the underlying implementation.
     */
    public final void destroy() {
        // Without a delegate, the recorded state is reset to UNINITIALIZED. cancel(true) keeps
        // onPostExecute from running, so no late load replays create or resume.
        if (delegate != null) {
            delegate.onDestroy();
        } else {
            lifecycleState = LifecycleState.UNINITIALIZED;
            savedInstanceState = null;
        }
        if (initTask != null) {
            initTask.cancel(true);
        }
        onDestroyHook();
    }

    /**
     * Move to lifecycleState.CREATED.
     * @param bundle saved state, may be null.
     */
    public final void create(Bundle bundle) {
        // If the delegate is not loaded yet, this starts loading it and records CREATED together
        // with the bundle for the replay.
        if (ensureDelegate()) {
            delegate.onCreate(bundle);
        } else {
            lifecycleState = LifecycleState.CREATED;
            savedInstanceState = bundle;
        }
    }

    /**
     * Registers a callback to be invoked when the map is loaded and ready for use.
     * If the delegate is not loaded yet, the callback is kept until it is.
     *
     * @param callback The callback to invoke.
     */
    public final void getMapAsync(MapReadyCallback callback) {
        RemoteInitializer.ensureInitialized();
        if (delegate != null) {
            delegate.addMapReadyCallback(ListenerAdapter.wrap(callback));
        } else {
            pendingCallbacks.add(callback);
        }
    }

    void onDestroyHook() {
    }

    /**
     * Saves the state of the delegate, if it is loaded.
     */
    public final void saveState(Bundle outState) {
        if (delegate != null) {
            delegate.onSaveInstanceState(outState);
        }
    }

    /**
     * Passes a low memory notice on to the delegate.
     */
    public final void lowMemory() {
        if (delegate != null) {
            delegate.onLowMemory();
        }
    }

    /**
     * Pauses the delegate, or moves back to lifecycleState.CREATED if it is not loaded yet.
     */
    public final void pause() {
        if (delegate != null) {
            delegate.onPause();
        } else {
            // Going back to CREATED makes a later load create the delegate without resuming it.
            lifecycleState = LifecycleState.CREATED;
        }
    }

    /**
     * Resumes the delegate, or moves to lifecycleState.RESUMED until it is loaded.
     */
    public final void resume() {
        if (ensureDelegate()) {
            delegate.onResume();
        } else {
            // RESUMED is recorded so that onPostExecute resumes the delegate right after creating
            // it.
            lifecycleState = LifecycleState.RESUMED;
        }
    }

    final void addDelegateView() {
        if (delegate != null) {
            addView(delegate.createView(getContext()));
            delegate.onViewAttached();
        }
    }

    MapViewDelegate getDelegate() {
        return delegate;
    }

    /**
     * Returns true if the delegate is loaded; otherwise starts loading it and returns false.
     */
    private boolean ensureDelegate() {
        // Returns true if the delegate is loaded. Otherwise it starts one background load, at
        // most, and returns false.
        if (delegate != null) {
            return true;
        }

        if (initTask == null) {
            initTask = new LoadDelegateTask();
            initTask.execute();
        }
        return false;
    }

    /**
     * Returns the map, or null if the delegate is not loaded.
     * @deprecated Use {@link #getMapAsync(MapReadyCallback)} instead.
     */
    @Deprecated
    public final WeatherData getMap() {
        if (delegate == null) {
            return null;
        }
        MapDelegate mapDelegate = delegate.getMap();
        // The wrapper is built on the first call with a loaded delegate, and later calls return
        // the same object.
        if (map == null) {
            map = new WeatherData(mapDelegate);
        }
        return map;
    }

    /**
     * Displays an error message in this view.
     * If there is a resolution the user can use to fix, the experience will contains a button
     * that allows the user to fix this.
     */
    private void showErrorView() {
        // The error view is added only once.
        if (errorView != null) {
            return;
        }
        int code = ServiceUtils.getErrorCode(getContext());
        final PendingIntent intent = ServiceUtils.getErrorPendingIntent(code,  getContext(), 0);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView errorMessageView = new TextView(getContext());
        errorMessageView.setText(getErrorMessageId(code, intent));
        layout.addView(errorMessageView, LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);

        if (intent != null) {
            // if the user can fix this by going somewhere else, they should have that option.
            Button update = new Button(getContext());
            update.setText(MapsResourceIds.amazon_maps_update);
            update.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                     try {
                        intent.send();
                    } catch (PendingIntent.CanceledException e) {
                        // nothing to do
                    }
                }
            });
            layout.addView(update, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        addView(layout, LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
        errorView = layout;
    }

    /**
     * For codes 1 and 2, the message points to the update button when a PendingIntent exists and
     * asks for manual steps otherwise. Any other code gets a generic title.
     */
    private int getErrorMessageId(int type,  PendingIntent pendingIntent) {
        // type is an error code from ServiceUtils.getErrorCode
        switch (type) {
            case 1:
                return pendingIntent != null
                    ? MapsResourceIds.amazon_maps_service_missing_message
                    : MapsResourceIds.amazon_maps_service_missing_manual_message;
            case 2:
                return pendingIntent != null
                        ? MapsResourceIds.amazon_maps_service_update_message
                        : MapsResourceIds.amazon_maps_service_update_manual_message;
            default:
                return MapsResourceIds.amazon_maps_unhandled_title;
        }
    }

    /**
     * Kept until the delegate loads. onPostExecute then passes it on and clears it.
     */
    void setCoverageGapConfigCallback(CoverageGapConfig coverageGapCallback) {
        if (delegate != null) {
            delegate.setCoverageGapConfig(coverageGapCallback);
        } else {
            this.coverageGapCallback = coverageGapCallback;   
        }
    }

    /**
     * A subclass of AsyncTask that loads the map delegate on a background thread.
     */
    private class LoadDelegateTask extends AsyncTask<Void, Void, DelegateFactory> {
        @Override
        protected DelegateFactory doInBackground(Void... params) {
            // Runs off the UI thread. A null remote context yields a null result, which leads to
            // the error view.
            Context remoteContext = ServiceUtils.getRemoteContext(getContext());
            if (remoteContext == null) {
                return null;
            }
            DelegateFactory svc = RemoteContextUtils.getDelegateFactory(
                    remoteContext
                );
            return svc;
        }

        @Override
        protected void onPostExecute(DelegateFactory svc) {
            // Runs on the UI thread, so the view and its lists can be changed here.
            if (svc == null) {
                // the remote service is not usable
                GlMapView.this.showErrorView();
            } else {
                GlMapView.this.delegate = svc.createMapDelegate(
                        GlMapView.this.getContext(),
                        GlMapView.this.pendingDelegateOptions
                    );
                GlMapView.this.delegate.register(GlMapView.this);
                GlMapView.this.pendingDelegateOptions = null;
                if (GlMapView.this.errorView != null) {
                    GlMapView.this.removeView(GlMapView.this.errorView);
                    GlMapView.this.errorView = null;
                }
                GlMapView.this.addView(delegate.getView());
                // The replay order matters. create now reaches delegate.onCreate with the saved
                // bundle, and only then is resume called. A view that was never created is neither
                // created nor resumed.
                if (lifecycleState != LifecycleState.UNINITIALIZED) {
                    GlMapView.this.create(savedInstanceState);
                    GlMapView.this.savedInstanceState = null;
                }
                if (lifecycleState == LifecycleState.RESUMED) {
                    GlMapView.this.resume();
                }
                // Callbacks are flushed after the lifecycle replay.
                for (MapReadyCallback callback : pendingCallbacks) {
                    delegate.addMapReadyCallback(ListenerAdapter.wrap(callback));
                }
                pendingCallbacks.clear();
                if (coverageGapCallback != null) {
                    delegate.setCoverageGapConfig(coverageGapCallback);
                    coverageGapCallback = null;
                }
                // Cleared only on success. After a failure the task stays set, so ensureDelegate
                // does not start another load.
                GlMapView.this.initTask = null;
            }
        }
    }

    /**
     * Wraps a MapReadyCallback so it can be handed to the delegate.
     */
    private static class ListenerAdapter extends ListenerBase<MapReadyCallback>
        implements MapListener {
        private ListenerAdapter(MapReadyCallback wrappedListener) {
            super(wrappedListener);
        }

        /**
         * A null callback yields null, which is passed to the delegate as is.
         */
        private static ListenerAdapter wrap(MapReadyCallback callback) {
            return callback == null ? null : new ListenerAdapter(callback);
        }

        @Override
        public void onMapReady(MapDelegate map) {
            getListener().onMapReady(new WeatherData(map));
        }
    }
}
