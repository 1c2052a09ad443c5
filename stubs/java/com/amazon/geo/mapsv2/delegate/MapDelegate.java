// Stand-in for the Amazon Maps API's MapDelegate: keeps the camera, the markers and the my-location flag; draws nothing.
package com.amazon.geo.mapsv2.delegate;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amazon.geo.mapsv2.handle.CameraUpdateHandle;
import com.amazon.geo.mapsv2.model.CameraPosition2;
import com.amazon.geo.mapsv2.model.LatLng2;
import com.amazon.geo.mapsv2.model.MarkerOptions;
import com.amazon.geo.mapsv2.model.adapter.GeoConverters;

import java.util.ArrayList;
import java.util.List;

public class MapDelegate {
    private final Context context;
    private final List<MarkerDelegate> markers = new ArrayList<>();
    private CameraPosition2 camera;
    private boolean myLocationEnabled;

    MapDelegate(Context context, CameraPosition2 camera) {
        this.context = context;
        this.camera = camera != null ? camera : new CameraPosition2(new LatLng2(0, 0), 0);
    }

    public CameraPosition2 getCameraPosition() {
        return camera;
    }

    /** The camera jumps at once; a null zoom keeps the current one. */
    public void animateCamera(CameraUpdateHandle update, int durationMs) {
        // durationMs is never read, so callers see the new camera as soon as this returns, unlike
        // the library, which animates the move over that many milliseconds.
        LatLng2 target = GeoConverters.toModelLatLng(update.getTarget());
        Float zoom = update.getZoom();
        camera = new CameraPosition2(target != null ? target : camera.target, zoom != null ? zoom : camera.zoom);
    }

    public MarkerDelegate addMarker(MarkerOptions options) {
        MarkerDelegate marker = new MarkerDelegate(options);
        markers.add(marker);
        return marker;
    }

    public List<MarkerDelegate> getMarkers() {
        return markers;
    }

    public void clear() {
        markers.clear();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The newest last known location of the device's providers while my-location is on, else null. */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
