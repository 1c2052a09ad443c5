/*
 * Shows rain radar frames as tile overlays on a map fragment that it adds to the parent panel's
 * activity. attach creates the fragment and requests the map asynchronously. onMapReady then
 * stores the map, builds one overlay per frame URL of the parent, shows the current frame, adds an
 * optional hidden location marker and asks the parent for its location. Frame switching goes
 * through selectOverlay and crossfade, which turn the shared opacity field into overlay
 * transparency. The overlay list stays empty until the map is ready, so these calls change nothing
 * before then.
 */
package com.lib.ada.ADARainRadar.v1.internal;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import app.ads.AdBanner;
import app.radar.view.RainRadarPanel;
import app2.AppUtils;
import app2.Logger;
import app2.ResourceIds3;
import app2.display.DensityUtils;

import java.util.ArrayList;

public class RadarOverlayManager implements OnMapReadyCallback {

    /**
     * Set to true by the camera-move listener registered in onMapReady; nothing in this class sets
     * it back to false.
     */
    public boolean cameraMoved = true;

    private MapFragment mapFragment = null;

    private GoogleMap googleMap = null;

    private boolean enabled = true;

    private Context context = null;

    private RainRadarPanel parent = null;

    /**
     * Holds one overlay per entry of parent.frameUrls, in the same order, so an index here matches
     * parent.frameIndex.
     */
    private ArrayList<TileOverlay> overlays = new ArrayList<>();

    private ArrayList<RadarTileProvider> tileProviders = new ArrayList<>();

    /**
     * Holds alpha / 100 as set by setOpacity. Transparency is 1 minus this value, so alpha 70
     * gives opacity 0.7 and transparency 0.3.
     */
    float opacity = 1f;

    /**
     * When false, each new tile provider's URL template is switched to plain http.
     */
    public boolean secure = true;

    /**
     * Becomes true once an overlay has been added; it stops addRadarOverlays from running again
     * and lets refreshTiles proceed.
     */
    public boolean loaded = false;

    /**
     * Looks up a drawable by name in the app package, decodes it and scales it without filtering;
     * context must already be set by attach.
     */
    public Bitmap loadScaledBitmap(String name, int width, int height) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier(name, "drawable", context.getPackageName()));

        return Bitmap.createScaledBitmap(bmp, width, height, false);
    }

    public void addRadarOverlays() {
        // don't add overlays if already added
        if (loaded) return;
        try {
            // Returns while the map is not ready; onMapReady calls this again once it is.
            if (mapFragment == null || googleMap == null)
                return;
            if (overlays.size() != 0)
                return;
            // Each frame gets its own provider whose template carries the frame path and the
            // {z}/{x}/{y}/{layer} placeholders. The second argument is AdBanner.getCacheLimit cast
            // to int.
            for (String frameUrl : parent.frameUrls) {
                long updateCache999 = AdBanner.getCacheLimit(context);
                RadarTileProvider tileProvider = new RadarTileProvider("https://tilecache.rainviewer.com/v2/radar/"
                        + frameUrl + "/512/{z}/{x}/{y}/{layer}/1_1.png", (int) updateCache999);
                if (!secure) {
                    tileProvider.setUrlTemplate("http://tilecache.rainviewer.com/v2/radar/" + frameUrl + "/512/{z}/{x}/{y}/{layer}/1_1.png");
                }
                tileProviders.add(tileProvider);

                // Register a tile provider for the tile overlay
                TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
                        .tileProvider(tileProvider)
                        .transparency(0.9999f);

                // Overlays start at transparency 0.9999, so they exist on the map but stay almost
                // invisible until selectOverlay or crossfade lowers the value.
                TileOverlay tileOverlay = googleMap.addTileOverlay(tileOverlayOptions);
                tileOverlay.setVisible(true);
                overlays.add(tileOverlay);

                loaded = true;
            }

        } catch (Exception | OutOfMemoryError exc) {
        }
    }

    /**
     * Transparency is 1 minus opacity times the frame factor, clamped to the range 0 to 0.9999.
     * For example, opacity 0.8 and factor 0.5 give 1 - 0.4 = 0.6.
     */
    public void crossfade(int idx1, float opacity1, int idx2, float opacity2) {
        try {
            if (overlays == null)
                return;
            if (idx1 >= overlays.size())
                return;

            TileOverlay tileOverlay = overlays.get(idx1);
            float opacity = 1f - (this.opacity * opacity1);
            if (idx1 == 1) {
                Logger.logDebug("map alpha:" + opacity);
            }
            if (opacity < 0f) opacity = 0f;
            if (opacity > 0.9999f) opacity = 0.9999f;
            tileOverlay.setTransparency(opacity);

            // The second overlay is hidden when its factor is 0 or less; otherwise it gets the
            // same clamped formula. idx2 is not range-checked here, so an out-of-range index
            // throws and is only logged, after the first overlay has already changed.
            TileOverlay tileOverlay2 = overlays.get(idx2);
            boolean visible = opacity2 > 0f;
            tileOverlay2.setVisible(visible);
            opacity = 1f - (this.opacity * opacity2);
            if (opacity < 0f) opacity = 0f;
            if (opacity > 0.9999f) opacity = 0.9999f;
            tileOverlay2.setTransparency(opacity);
        } catch (Exception exc) {
            Logger.logDebug("e:" + exc.getLocalizedMessage());
        }
    }

    /**
     * With blend set, only overlay idx is made visible and the others keep their state, which
     * allows a crossfade. Without blend, every overlay except idx is hidden. In both cases the
     * chosen overlay gets transparency 1 - opacity.
     */
    public void selectOverlay(int idx, boolean blend) {
        try {
            TileOverlay tileOverlay;
            int count = overlays.size();
            for (int i = 0; i < count; i++) {
                if (blend) {
                    if (idx != i)
                        continue;
                    tileOverlay = overlays.get(i);
                    tileOverlay.setVisible(true);
                } else {
                    tileOverlay = overlays.get(i);
                    tileOverlay.setVisible(idx == i);
                }
                if (idx == i)
                    tileOverlay.setTransparency(1f - opacity);
            }
        } catch (Exception exc) {
            Logger.logDebug("e:" + exc.getLocalizedMessage());
        }
    }

    public void setOpacity(Context context, int alpha) {
        try {
            // The alpha value is stored through AdBanner.setCacheAge before the index check, so it
            // is saved even when no overlay can be updated.
            AdBanner.setCacheAge(context, (long) alpha);

            int idx = parent.frameIndex;

            if (idx >= overlays.size() || idx < 0)
                return;

            // Alpha is a percentage: 40 gives opacity 0.4 and transparency 0.6. The field is
            // updated only when the current frame index is valid.
            opacity = ((float) alpha / 100f);
            TileOverlay tileOverlay = overlays.get(idx);
            tileOverlay.setTransparency(1f - opacity);
        } catch (Exception exc) {
            Logger.logDebug("e:" + exc.getLocalizedMessage());
        }
    }

    public void centerOnLocation(Location location) {
        if (location == null) return;
        // The coordinates are turned into strings here and parsed back as floats in moveCameraTo.
        moveCameraTo(location.getLatitude() + "", location.getLongitude() + "");
    }

    boolean showMarker;

    public void attach(RainRadarPanel parent, boolean showMarker) {
        this.showMarker = showMarker;

        // The context and parent are stored on every call, even when one of the guards below
        // returns early.
        this.context = parent.activity.getApplicationContext();
        this.parent = parent;
        if (!enabled)
            return;

        if (mapFragment != null)
            return;

        // The map is not created at all while AdBanner.loggingEnabled is true.
        if (AdBanner.loggingEnabled)
            return;

        try {
            if (googleMap != null)
                return;

            // Seeds opacity from AdBanner.getCacheAge divided by 100.
            opacity = AdBanner.getCacheAge(context) / 100f;

            mapFragment = MapFragment.newInstance();
            FragmentTransaction fragmentTransaction = parent.activity.getFragmentManager().beginTransaction();
            fragmentTransaction.add(ResourceIds3.radarMap, mapFragment);
            fragmentTransaction.commit();

            // getMapAsync is posted to the main thread; onMapReady receives the result.
            AppUtils.runOnMainThread(() -> mapFragment.getMapAsync(this));
        } catch (Exception exc) {
            Logger.logDebug("e:" + exc.getLocalizedMessage());
        }
    }

    public void moveCameraTo(String lat, String lon) {
        try {
            if (mapFragment == null || googleMap == null) {
                return;
            }

            if (lat == null || lon == null || lat == null || lon == null)
                return;

            // Float.valueOf throws on text that is not a number, and the outer catch drops it
            // silently. The point stores latitude in x and longitude in y, and the handler swaps
            // them back.
            PointF point = new PointF(Float.valueOf(lat), Float.valueOf(lon));

            // A Handler created without arguments uses the calling thread's Looper, so the camera
            // move runs on that thread.
            Handler handler = new Handler();
            handler.post(() -> {
                try {
                    double getX = point.y;
                    double getY = point.x;
                    LatLng latLng = new LatLng(getY, getX);
                    // The marker exists only when onMapReady created it; it starts hidden and is
                    // shown here on the first move.
                    if (locationMarker != null) {
                        locationMarker.setPosition(latLng);
                        locationMarker.setVisible(true);
                    }

                    int zoom = 8;
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
                    if (false)
                        googleMap.animateCamera(cameraUpdate, 1, null);
                    else
                        googleMap.animateCamera(cameraUpdate);
                } catch (Exception exc) {
                }
            });

        } catch (Exception exc) {
        }
    }

    public void hideOverlays() {
        try {
            if (mapFragment == null || googleMap == null) {
                return;
            }

            for (TileOverlay tileOverlay : overlays) {
                tileOverlay.setVisible(false);
            }
        } catch (Exception exc) {
            Logger.logDebug("e:" + exc.getLocalizedMessage());
        } catch (OutOfMemoryError error) {

        }
    }

    void applyBottomPadding(int i) {
        if (googleMap == null) {
            return;
        }

        // The padding is i + 60 dp, but when addonsLayout exists its measured height replaces it
        // entirely. That height is 0 if the layout has not been measured yet.
        int padding1 = DensityUtils.dpToPx(i + 60);
        if (parent.addonsLayout != null)
            padding1 = parent.addonsLayout.getMeasuredHeight();
        final int padding = padding1;
        AppUtils.runOnMainThread(() -> googleMap.setPadding(0, 0, 0, padding));
    }

    public void resetPadding() {
        applyBottomPadding(0);
    }

    public void hideOverlay(int idx) {
        selectOverlay(idx, false);
    }

    public void applyMapType() {
        if (googleMap == null || context == null) {
            return;
        }
        // The stored value picks the map type: 0 normal, 1 terrain, 2 satellite, and any other
        // value, including negative ones, hybrid.
        int mapType = (int) AdBanner.getMaxLoads(context);
        switch (mapType) {
            case 0:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case 1:
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
            case 2:
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            default:
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
        }
    }

    public void showAllOverlays() {
        try {
            TileOverlay tileOverlay;
            int count = overlays.size();
            for (int i = 0; i < count; i++) {
                tileOverlay = overlays.get(i);
                // Only hidden overlays are changed; they become visible at 0.9999 transparency, so
                // they are barely seen, while visible overlays keep their current transparency.
                if (!tileOverlay.isVisible()) {
                    tileOverlay.setVisible(true);
                    tileOverlay.setTransparency(0.9999f);
                }
            }
        } catch (Exception exc) {
            Logger.logDebug("e:" + exc.getLocalizedMessage());
        }
    }

    public void refreshTiles() {
        if (!loaded)
            return;
        try {
            if (mapFragment == null || googleMap == null) {
                return;
            }

            // layer is static, so this single value applies to every provider's {layer}
            // placeholder.
            RadarTileProvider.layer = (int) AdBanner.getCacheLimit(context);

            if (parent.frameView != null)
                parent.frameView.refresh(context);

            for (TileOverlay tileOverlay : overlays) {
                // Clearing each overlay's cache makes the map request its tiles again with the new
                // layer value.
                tileOverlay.clearTileCache();
            }
        } catch (Exception | OutOfMemoryError exc) {
        }
    }

    Marker locationMarker = null;

    @Override
    public void onMapReady(GoogleMap googleMap1) {
        try {
            googleMap = googleMap1;
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setRotateGesturesEnabled(false);
            try {
                // setMyLocationEnabled throws a SecurityException when location permission is
                // missing; this inner catch lets the rest of the setup continue.
                googleMap.setMyLocationEnabled(true);
            }catch(Exception e){}

            // Any camera movement stops the parent's frame animation, including moves started by
            // animateCamera in moveCameraTo.
            googleMap.setOnCameraMoveStartedListener(reason -> {
                cameraMoved = true;
                parent.stopAnimation();
            });

            // Overlays are hidden first, then built and then the parent's current frame is shown
            // in blend mode.
            hideOverlays();
            addRadarOverlays();
            selectOverlay(parent.frameIndex, true);

            // add marker if set
            if (locationMarker == null && showMarker) {
                BitmapDescriptor bitmapDescriptor = null;
                try {
                    // get marker
                    if (showMarker) {
                        bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(loadScaledBitmap("rrm_marker_map",
                                DensityUtils.dpToPx(44f), DensityUtils.dpToPx(44f)));
                    }
                } catch (OutOfMemoryError err) {

                }
                // add marker
                MarkerOptions markerOptions =
                        new MarkerOptions().position(new LatLng(0, 0)).title("").draggable(false).anchor(0.5f, 0.5f).visible(false);
                if (bitmapDescriptor != null)
                    markerOptions.icon(bitmapDescriptor);
                // The marker is added at 0,0 and kept hidden until moveCameraTo positions it.
                locationMarker = googleMap.addMarker(markerOptions);
                locationMarker.hideInfoWindow();
            }

            parent.refreshLocation();
        } catch (Exception | OutOfMemoryError exc) {
        }
        // These calls run after the try block, so padding and map type are applied even when the
        // setup above fails.
        resetPadding();
        applyMapType();
    }

}
