/*
 * Drives one or two Google Map fragments that show radar tile overlays, one overlay per time-frame
 * URL taken from the RadarView, and switches frames by changing overlay visibility and
 * transparency. initialize() adds the first fragment, and each onMapReady() call stores the first
 * map it gets as primary and the next as secondary. When AdBanner.useFallback is set, onMapReady()
 * adds a second fragment, the overlays alternate between the two maps, and frame changes also fade
 * the RadarView's mapFrame1 and mapFrame2 views. Otherwise every overlay sits on the primary map
 * and only the selected one is shown. Opacity is kept as a 0–1 fraction and applied as
 * transparency 1 − baseOpacity, and many methods return early or swallow exceptions instead of
 * failing.
 */
package com.lib.ada.ADARainRadar.v2.internal;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.widget.RelativeLayout;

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

import app2.AppUtils;
import app2.Logger;
import app2.ResourceIds3;
import app.ads.AdBanner;
import app.radar.ui.RadarView;
import app2.display.DensityUtils;

import java.util.ArrayList;

public class RadarMapController implements OnMapReadyCallback {
    /**
     * Starts true and is set true again by every map's camera-move-started listener.
     */
    public boolean cameraMoving = true;
    /**
     * When true, onMapReady() adds a hidden marker to each map, and centerMap() later moves and
     * shows it.
     */
    boolean showMarkers;

    /**
     * Looks the drawable up by name in the app's own package, decodes it, and scales it to exactly
     * width × height without filtering.
     */
    public Bitmap loadBitmap(String imageName, int width, int height) {
        int resID = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        Bitmap imageBitmap = BitmapFactory.decodeResource(context.getResources(), resID);
        return Bitmap.createScaledBitmap(imageBitmap, width, height, false);
    }


    /**
     * Builds the overlays only once: it returns at once after a successful build, and when no
     * fragment or primary map exists yet.
     */
    public void createOverlays() {
        if (overlaysAdded) {
            return;
        }
        try {
            if (mapFragment1 == null) {
                return;
            }
            if (primaryMap == null) {
                return;
            }
            // A non-empty list means an earlier call got part or all of the way, so the list is
            // not built twice.
            if (this.overlays.size() == 0) {
                ArrayList<String> urls = this.dataSource.currentUrls();
                String radarBaseTileUrlTemplate = this.dataSource.getTileUrlTemplate();
                // in dual-map mode the overlays alternate between the maps, starting with the secondary one
                boolean onPrimary = false;
                for (String url : urls) {
                    // The layer value comes from AdBanner.getRetryLimit and is given to every tile
                    // provider.
                    int layer = (int) AdBanner.getRetryLimit(this.context);
                    // Each entry of currentUrls() replaces the {time} placeholder, so overlay i
                    // serves the frame at position i of that list and the list order must match
                    // frameIndex.
                    String fullUrl = radarBaseTileUrlTemplate.replace("{time}", url);
                    RadarTileProvider radarTileProvider = new RadarTileProvider(fullUrl, layer);
                    tileProviders.add(radarTileProvider);
                    // Overlays start at 0.9999 transparency, nearly invisible, until
                    // selectOverlay() or crossFade() raises their opacity.
                    TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().tileProvider(radarTileProvider).transparency(0.9999f);
                    TileOverlay overlay = null;
                    // With three URLs in dual mode, overlays 0 and 2 go to the secondary map and
                    // overlay 1 to the primary. If secondaryMap is still null, the first add
                    // throws and the catch below ends the build.
                    if (AdBanner.useFallback) {
                        if (onPrimary) {
                            overlay = this.primaryMap.addTileOverlay(tileOverlayOptions);
                        } else {
                            overlay = this.secondaryMap.addTileOverlay(tileOverlayOptions);
                        }
                        onPrimary = !onPrimary;
                    } else {
                        overlay = this.primaryMap.addTileOverlay(tileOverlayOptions);
                    }
                    overlay.setFadeIn(false);
                    overlay.setVisible(true);
                    overlays.add(overlay);
                    // Set inside the loop, so an empty URL list leaves it false and a later call
                    // tries again.
                    overlaysAdded = true;

                }
                // Once built, the current frame is made visible without hiding the others.
                selectOverlay(this.dataSource.frameIndex, true);
            }
        } catch (Exception | OutOfMemoryError e) {

        }
    }

    /**
     * The alpha arguments are fractions of baseOpacity, turned into transparency as 1 −
     * baseOpacity × alpha and clamped to 0–0.9999. For example, baseOpacity 0.8 with fromAlpha 0.5
     * gives 0.6, and toAlpha 0 gives 1.0, which is clamped to 0.9999 and also hides the second
     * overlay.
     */
    public void crossFade(int index, float fromAlpha, int index2, float toAlpha) {
        try {
            // Only the first index is checked here; any other failure is logged by the catch.
            if (overlays == null || index >= overlays.size()) {
                return;
            }
            TileOverlay overlay = overlays.get(index);
            float alpha = 1.0f - (baseOpacity * fromAlpha);
            if (index == 1) {
                Logger.logDebug("map alpha:" + alpha);
            }
            if (alpha < 0) {
                alpha = 0;
            }
            // The upper bound matches the 0.9999 used elsewhere for frames that are nearly
            // invisible.
            if (alpha > 0.9999f) {
                alpha = 0.9999f;
            }
            overlay.setTransparency(alpha);
            overlay = overlays.get(index2);
            // An overlay whose target alpha is zero is hidden outright, not just made fully
            // transparent.
            overlay.setVisible(toAlpha > 0.0f ? true : false);
            alpha = 1.0f - (baseOpacity * toAlpha);
            if (alpha < 0) {
                alpha = 0;
            }

            if (alpha > 0.9999f) {
                alpha = 0.9999f;
            }
            overlay.setTransparency(alpha);

        } catch (Exception e) {
            Logger.logDebug("e:" + e.getLocalizedMessage());
        }
    }

    /**
     * The padding starts as the given dp value plus 60 dp, but whenever the RadarView has an
     * addonsLayout its measured height replaces that value. For example, resetMapPadding() passes
     * 0 and gets 60 dp only when there is no addonsLayout.
     */
    void applyPadding(int unused, GoogleMap map) {
        if (map == null) return;
        unused += 60;
        int pad = DensityUtils.dpToPx(unused);
        RelativeLayout addonLayout = this.dataSource.addonsLayout;
        if (addonLayout != null) {
            pad = addonLayout.getMeasuredHeight();
        }
        // The lambda needs an effectively final copy, because pad may be reassigned above.
        int finalPad = pad;
        // Padding is applied on the main thread, because Google Map objects must be changed there.
        AppUtils.runOnMainThread(() -> {
            map.setPadding(
                    0,
                    0,
                    0,
                    finalPad);
        });

    }

    /**
     * Makes the overlay at index visible at the base transparency. preSelect leaves the other
     * overlays as they are, and a full select hides all the others.
     */
    public void selectOverlay(int index, boolean preSelect) {
        // Dual-map path: an even index sets mapFrame2 to alpha 1, and an odd index sets mapFrame1
        // to alpha 1. The other frame gets 0.5 on preSelect and 0 on a full select.
        if (AdBanner.useFallback) {
            try {
                boolean onPrimary = true;
                if (index % 2 == 0) {
                    onPrimary = true;
                } else {
                    onPrimary = false;
                }
                if (preSelect) {
                    // Only the preSelect branch checks bounds; on the full-select branch an
                    // out-of-range index throws inside the try and is ignored.
                    if (index >= overlays.size()) {
                        return;
                    }
                    TileOverlay overlay = overlays.get(index);
                    overlay.setTransparency(1.0f - baseOpacity);
                    overlay.setVisible(true);
                    if (!onPrimary) {
                        this.dataSource.mapFrame1.setAlpha(1.0f);
                        this.dataSource.mapFrame2.setAlpha(0.5f);
                    } else {
                        this.dataSource.mapFrame1.setAlpha(0.5f);
                        this.dataSource.mapFrame2.setAlpha(1.0f);
                    }
                } else {
                    TileOverlay overlay = overlays.get(index);
                    overlay.setTransparency(1.0f - baseOpacity);
                    boolean isFading = overlay.getFadeIn();
                    overlay.setVisible(true);
                    if (!onPrimary) {
                        this.dataSource.mapFrame1.setAlpha(1.0f);
                        this.dataSource.mapFrame2.setAlpha(0.0f);
                    } else {
                        this.dataSource.mapFrame1.setAlpha(0.0f);
                        this.dataSource.mapFrame2.setAlpha(1.0f);
                    }
                    this.dataSource.mapFrame1.invalidate();
                    this.dataSource.mapFrame1.invalidate();

                    int count = overlays.size();
                    for (int i = 0; i < count; i++) {
                        overlay = overlays.get(i);
                        if (index != i) {
                            overlay.setVisible(false);
                        }
                    }
                }

            } catch (Exception e) {

            }
            // Returning here keeps the single-map loop below from also running in dual mode.
            return;
        }
        try {
            int count = overlays.size();
            // Single-map path: every overlay sits on the primary map, so visibility alone decides
            // which frame is seen.
            for (int index2 = 0; index2 < count; index2++) {
                if (preSelect) {
                    if (index == index2) {
                        TileOverlay overlay = overlays.get(index2);
                        overlay.setVisible(true);
                        overlay.setTransparency(1.0f - baseOpacity);
                    }

                } else {
                    TileOverlay overlay = overlays.get(index2);
                    boolean show = false;

                    show = index == index2;
                    overlay.setVisible(show);
                    if (show) {
                        overlay.setTransparency(1.0f - baseOpacity);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logDebug("e:" + e.getLocalizedMessage());
        }

    }

    /**
     * Takes opacity as a percentage: 75 gives baseOpacity 0.75 and transparency 0.25 on the
     * current frame.
     */
    public void setOpacity(android.content.Context context, int opacity) {
        try {


            // The percentage is saved before the index checks, so it is kept even when there is no
            // valid frame. initialize() and onMapReady() read it back through getCacheAge.
            AdBanner.setCacheAge(context, (long) opacity);

            int index = this.dataSource.frameIndex;
            if (index >= overlays.size()) {
                return;
            }
            // When either check returns, baseOpacity keeps its old value until the stored
            // percentage is read back.
            if (index < 0) {
                return;
            }
            baseOpacity = ((float) opacity) / 100.0f;
            TileOverlay overlay = overlays.get(index);
            overlay.setTransparency(1.0f - baseOpacity);
        } catch (Exception e) {
            Logger.logDebug("e:" + e.getLocalizedMessage());
        }
    }

    public void setLocation(Location location) {
        if (location == null) {
            return;
        }
        // The coordinates go through strings and are parsed back as floats in centerMap(), so they
        // lose double precision.
        centerOn("" + location.getLatitude(), "" + location.getLongitude());
    }

    private boolean active = true;
    private Context context = null;
    private RadarView dataSource = null;
    private GoogleMap primaryMap = null;
    private GoogleMap secondaryMap = null;
    /**
     * Position i holds the overlay for URL i of currentUrls(), and tileProviders is kept in the
     * same order.
     */
    private ArrayList<TileOverlay> overlays = new ArrayList<>();
    private ArrayList<RadarTileProvider> tileProviders = new ArrayList<>();
    /**
     * A fraction from 0 to 1, taken from a stored percentage divided by 100.
     */
    float baseOpacity = 1.0f;
    public boolean loop = true;
    /**
     * Guards createOverlays() against running twice, and refresh() does nothing until it is true.
     */
    public boolean overlaysAdded = false;

    /**
     * A non-null mapFragment1 also tells initialize() that setup has already started.
     */
    private MapFragment mapFragment1 = null;
    private MapFragment mapFragment2 = null;

    /**
     * Maps the stored AdBanner.getMaxLoads value to a map type: 0 is normal, 1 terrain, 2
     * satellite, and any other value hybrid.
     */
    public void applyMapType(GoogleMap map) {
        if (map == null) return;
        if (context == null) return;
        int mapType = (int) AdBanner.getMaxLoads(context);
        switch (mapType) {
            case 0:
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case 1:
                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                break;
            case 2:
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            default:
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }
    }

    /**
     * The view, context and showMarkers are stored before the guards, so repeat calls still update
     * them even when the map is already set up.
     */
    public void initialize(RadarView view, boolean showMarkers) {
        this.showMarkers = showMarkers;
        this.context = view.activity.getApplicationContext();
        this.dataSource = view;
        if (!this.active) {
            return;
        }
        if (this.mapFragment1 != null) {
            // already done
            return;
        }

        if (AdBanner.loggingEnabled) {
            return;
        }
        try {

            if (primaryMap == null) {
                // Restores the saved opacity percentage before any overlay is created.
                baseOpacity = AdBanner.getCacheAge(this.context) / 100.0f;

                mapFragment1 = MapFragment.newInstance();
                FragmentTransaction fragmentTransaction =
                        view.activity.getFragmentManager().beginTransaction();
                fragmentTransaction.add(ResourceIds3.radarMap1, mapFragment1);
                fragmentTransaction.commit();
                // getMapAsync is posted to the main thread, and onMapReady() runs later with the
                // primary map.
                AppUtils.runOnMainThread(() -> {
                    mapFragment1.getMapAsync(this);
                });
            }

        } catch (Exception e) {
            Logger.logDebug("e:" + e.getLocalizedMessage());
        }
    }


    /**
     * One marker per map, each created hidden at 0,0 and moved by centerMap().
     */
    Marker primaryMarker = null;
    Marker secondaryMarker = null;

    public void centerOn(String lat, String lon) {
        centerMap(lat, lon, primaryMap);
        centerMap(lat, lon, secondaryMap);
    }

    /**
     * Parses lat and lon into a PointF (x is latitude, y is longitude), then posts the marker
     * moves and an animated camera move to zoom level 8. Any parse error is swallowed.
     */
    public void centerMap(String lat, String lon, GoogleMap map) {
        try {
            if (mapFragment1 == null) {
                return;
            }
            if (map == null) {
                return;
            }
            if (lat == null) {
                return;
            }
            if (lon == null) {
                return;
            }
            if (lat == null) {
                return;
            }
            if (lon == null) {
                return;
            }
            PointF point = new PointF(Float.valueOf(lat), Float.valueOf(lon));
            // A Handler created this way posts to the looper of the thread that calls this method.
            Handler handler = new Handler();
            handler.post(() -> {
                try {

                    double longi = point.y;
                    double lati = point.x;
                    LatLng latLang = new LatLng(lati, longi);

                    if (primaryMarker != null) {
                        primaryMarker.setPosition(latLang);
                        primaryMarker.setVisible(true);
                    }
                    if (secondaryMarker != null) {
                        secondaryMarker.setPosition(latLang);
                        secondaryMarker.setVisible(true);
                    }
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                            latLang, 8f);
                    // animate is always false, so the plain animateCamera call runs.
                    boolean animate = false;
                    if (animate) {
                        map.animateCamera(cameraUpdate, 1, null);
                    } else {
                        map.animateCamera(cameraUpdate);
                    }
                } catch (Exception e) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * The same padding goes to both maps, and a null secondary map is skipped inside
     * applyPadding().
     */
    void setPadding(int value) {
        applyPadding(value, primaryMap);
        applyPadding(value, secondaryMap);
    }

    public void showOverlay(int index) {
        selectOverlay(index, false);
    }

    public void hideOverlays() {
        try {
            if (mapFragment1 == null) {
                return;
            }
            if (primaryMap == null) {
                return;
            }
            for (TileOverlay overlay : overlays) {
                overlay.setVisible(false);
            }

        } catch (Exception e) {
            Logger.logDebug("e:" + e.getLocalizedMessage());
        } catch (OutOfMemoryError e) {

        }
    }

    public void resetMapPadding() {
        setPadding(0);
    }

    public void applyMapTypes() {
        applyMapType(primaryMap);
        applyMapType(secondaryMap);
    }

    /**
     * Called whenever the camera becomes idle. Hidden overlays are shown again at 0.9999
     * transparency, and overlays that are already visible, such as the selected frame, keep their
     * transparency.
     */
    public void showOverlays() {
        try {
            final ArrayList<TileOverlay> overlays = this.overlays;
            int count = overlays.size();
            for (int i = 0; i < count; i++) {
                TileOverlay overlay = overlays.get(i);
                if (!overlay.isVisible()) {
                    overlay.setVisible(true);
                    overlay.setTransparency(0.9999f);
                }
            }
        } catch (Exception e) {
            Logger.logDebug("e:" + e.getLocalizedMessage());
        }
    }

    /**
     * Rebuilds every overlay from fresh URLs and the current layer, then preselects the current
     * frame again. It needs an earlier successful createOverlays() and leaves overlaysAdded
     * unchanged.
     */
    public void refresh() {
        if (!overlaysAdded) {
            return;
        }
        try {
            if (mapFragment1 == null) {
                return;
            }
            if (primaryMap == null) {
                return;
            }
            int layer = (int) AdBanner.getRetryLimit(context);
            // RadarTileProvider.setLayer is static, so the new layer is set for the provider class
            // as a whole.
            RadarTileProvider.setLayer(layer);

            if (dataSource.mapImage != null) {
                dataSource.mapImage.updateLegend(context);
            }
            {
                for (TileOverlay overlay : overlays) {
                    overlay.clearTileCache();
                }
                ArrayList<String> urls = this.dataSource.currentUrls();
                String radarBaseTileUrlTemplate = this.dataSource.getTileUrlTemplate();
                try {
                    // Overlays are removed from the end of the list; an exception partway through
                    // stops the removal, but tileProviders is still cleared and new overlays are
                    // added.
                    while (overlays.size() > 0) {
                        TileOverlay overlay = overlays.get(overlays.size() - 1);
                        overlay.setVisible(false);
                        overlay.remove();
                        overlays.remove(overlays.size() - 1);
                    }
                } catch (Exception e) {
                }
                tileProviders.clear();
                // Alternates between the maps the same way createOverlays() does, starting with
                // the secondary map.
                boolean onPrimary = false;
                for (String url : urls) {
                    String fullUrl = radarBaseTileUrlTemplate.replace("{time}", url);
                    RadarTileProvider radarTileProvider = new RadarTileProvider(fullUrl, layer);
                    tileProviders.add(radarTileProvider);
                    TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().tileProvider(radarTileProvider).transparency(0.9999f);
                    TileOverlay overlay=null;
                    if (AdBanner.useFallback) {
                        if (onPrimary) {
                            overlay = this.primaryMap.addTileOverlay(tileOverlayOptions);
                        } else {
                            overlay = this.secondaryMap.addTileOverlay(tileOverlayOptions);
                        }
                        onPrimary = !onPrimary;

                    } else {
                        overlay = this.primaryMap.addTileOverlay(tileOverlayOptions);
                    }
                    overlay.setFadeIn(false);
                    overlay.setVisible(true);
                    overlays.add(overlay);
                }
                selectOverlay(this.dataSource.frameIndex, true);
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }


    /**
     * Runs once per fragment: the first call stores the primary map and a later call stores the
     * secondary. Both calls then configure the map's UI and listeners and build or select
     * overlays. Padding and map type are applied outside the main try, so they run even when setup
     * throws.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap map) {
        try {
        if (primaryMap == null) {
            primaryMap = map;
        } else {
            secondaryMap = map;
        }

        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setIndoorLevelPickerEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        try {
            // Without location permission this call throws a SecurityException, and the catch
            // ignores it.
            map.setMyLocationEnabled(true);
        } catch (Exception e) {

        }

        // Any camera movement stops the RadarView's frame animation.
        map.setOnCameraMoveStartedListener(i -> {
            cameraMoving = true;
            this.dataSource.stopAnimation();
        });

        map.setOnCameraIdleListener(() -> {
            showOverlays();
        });

        // Only the secondary map gets this listener: in dual mode its camera target and zoom are
        // copied to the primary map, so the primary follows the secondary.
        if (map == secondaryMap) {
            map.setOnCameraMoveListener(() -> {
                if (!AdBanner.useFallback) {
                    return;
                }
                if (secondaryMap != null) {
                    LatLng target = secondaryMap.getCameraPosition().target;
                    float zoom = secondaryMap.getCameraPosition().zoom;
                    if (primaryMap != null) {
                        LatLng target2 = primaryMap.getCameraPosition().target;
                        float zoom2 = primaryMap.getCameraPosition().zoom;
                        if (target2 != target || zoom2 != zoom) {
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                                    target, zoom);
                            primaryMap.moveCamera(cameraUpdate);
                        }
                    }
                }
            });
        }

        hideOverlays();

        // In dual mode the first call has no secondary map yet, so creation stops at the first
        // secondary add with nothing stored. The overlays are then built on the second call.
        createOverlays();

        selectOverlay(dataSource.frameIndex, true);


        // The first map to become ready gets the primary marker, and the secondary marker is added
        // only when this call is for the secondary map.
        if (primaryMarker == null && showMarkers) {
            BitmapDescriptor markerDescriptor = null;
            try {
                if (showMarkers) {

                    int size = (int) DensityUtils.dpToPx(44.0F);
                    // If the bitmap runs out of memory, the marker keeps the default icon.
                    Bitmap imageBitmap = loadBitmap("rrm_marker_map", size, size);
                    markerDescriptor = BitmapDescriptorFactory.fromBitmap(imageBitmap);
                }

            } catch (OutOfMemoryError ignored) {
            }

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(0, 0))
                    .title("")
                    .draggable(false)
                    .anchor(0.5f, 0.5f)
                    .visible(false);
            if (markerDescriptor != null) {
                markerOptions.icon(markerDescriptor);
            }
            primaryMarker = map.addMarker(markerOptions);
            primaryMarker.hideInfoWindow();
        }
        if (secondaryMarker == null && showMarkers) {
            if (secondaryMap == map) {
                BitmapDescriptor markerDescriptor = null;
                try {
                    if (showMarkers) {
                        int size = (int) DensityUtils.dpToPx(44.0F);
                        Bitmap imageBitmap = loadBitmap("rrm_marker_map", size, size);
                        markerDescriptor = BitmapDescriptorFactory.fromBitmap(imageBitmap);
                    }

                } catch (OutOfMemoryError e) {
                }
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(0, 0))
                        .title("")
                        .draggable(false)
                        .anchor(0.5f, 0.5f)
                        .visible(false);

                if (markerDescriptor != null) {
                    markerOptions.icon(markerDescriptor);
                }
                secondaryMarker = map.addMarker(markerOptions);
                secondaryMarker.hideInfoWindow();
            }
        }

        dataSource.fetchLocation();

        } catch (Exception | OutOfMemoryError e) {
        }

        // Uses the zero-value padding: 60 dp, or the addonsLayout height when there is one.
        resetMapPadding();

        applyMapTypes();

        try {
            // The second fragment is added only in dual mode and only while no secondary map
            // exists. Its getMapAsync calls back into this method, which then stores the map as
            // secondaryMap, so no third fragment is added.
            if (secondaryMap == null && AdBanner.useFallback) {
                baseOpacity = AdBanner.getCacheAge(this.context) / 100.0f;
                mapFragment2 = MapFragment.newInstance();
                FragmentTransaction fragmentTransaction =
                        dataSource.activity.getFragmentManager().beginTransaction();
                fragmentTransaction.add(ResourceIds3.radarMap2, mapFragment2);
                fragmentTransaction.commit();
                AppUtils.runOnMainThread(() -> {
                    mapFragment2.getMapAsync(this);
                });

            }

        } catch (Exception e) {
            Logger.logDebug("e:" + e.getLocalizedMessage());
        }
    }
}
