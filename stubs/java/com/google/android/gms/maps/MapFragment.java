// Stand-in for the Google Maps SDK's MapFragment: a Fragment whose view draws its GoogleMap; getMapAsync answers on the main looper.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private View mapView;

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    /**
     * Any thread may call this here. The SDK throws IllegalStateException unless getMapAsync is
     * called on the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        synchronized (waiting) {
            if (mapView == null) {
                waiting.add(callback);
                return;
            }
        }
        main.post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new MapView(inflater.getContext(), map);
        map.attach(view);
        List<OnMapReadyCallback> ready;
        synchronized (waiting) {
            mapView = view;
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (OnMapReadyCallback callback : ready) {
            main.post(() -> callback.onMapReady(map));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        synchronized (waiting) {
            mapView = null;
        }
        super.onDestroyView();
    }

    private static final class MapView extends View {
        private final GoogleMap map;

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            map.attach(this);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            map.draw(canvas);
        }
    }
}
