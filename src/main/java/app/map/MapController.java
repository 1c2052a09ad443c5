/*
 * Runs a satellite Google map behind an overlay view: it fades the map in over the current city,
 * fades it out again when the user zooms out, and blinks a set of markers at the shown point. init
 * adds the map fragment and requests the map; onMapReady then stores the map, installs the camera
 * listener and builds the markers. The static flags animating and ready form a small state
 * machine: showMap sets animating, its fade-in end clears it and sets ready, and only then can a
 * user camera move start hideMap, whose fade-out clears both again. Padding, camera moves and
 * marker moves all go through the shared static map and overlay, so init and onMapReady must have
 * run first.
 */
package app.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.view.View;
import android.widget.RelativeLayout;

import app.AppFlags;
import app.RootActivity;
import app.ResourceLookup;
import app.WeatherApp;
import app.map2.AnimationController;
import app.map2.AnimationValues;
import app.map2.MapMetrics;
import app.map2.MapOverlay;
import app.net.DateTimeUtils;
import app.net.ScreenScale;
import app.net.WeatherUtils;
import app.weather.CityWeather;
import app.weather.SavedCities;

import background.LocationHelper;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.log.Logger;

import java.util.ArrayList;

public class MapController implements OnMapReadyCallback {

    /**
     * Shared by every static method; set by init and read by later calls, so calls made before
     * init see null.
     */
    public static volatile MapFragment mapFragment;
    /**
     * Assigned only in onMapReady; before that showMap returns early and the other map calls throw
     * into their catch blocks.
     */
    public static volatile GoogleMap map;
    public static volatile RelativeLayout mapOverlay;
    public static volatile MapController instance;
    /**
     * Time in seconds of the last moveTo; hideMap ignores camera moves that come less than 3
     * seconds after it.
     */
    static long lastAnimTime;

    /**
     * True while a fade runs, so the camera listener does not start hideMap for camera moves the
     * code itself makes.
     */
    public static volatile boolean animating = false;
    /**
     * Set once the fade-in ends; together with animating it allows user camera moves to start
     * hideMap.
     */
    public static volatile boolean ready = false;

    static int paddingTop;
    static int paddingBottom;
    static int paddingLeft;
    static int paddingRight;
    /**
     * Padding last passed to the map; -1 never equals a computed padding of 0, so the first update
     * is always applied.
     */
    static int lastPaddingTop = -1;
    static int lastPaddingBottom = -1;
    static int lastPaddingLeft = -1;
    static int lastPaddingRight = -1;

    /**
     * Posted to the overlay view so that setPadding runs on that view's UI thread; it checks the
     * last applied values again because several posts can queue before one runs, and only the
     * first of them then calls the map.
     */
    public static Runnable applyPaddingTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (lastPaddingTop == paddingTop &&
                        lastPaddingBottom == paddingBottom &&
                        lastPaddingLeft == paddingLeft &&
                        lastPaddingRight == paddingRight)
                    return;
                map.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                lastPaddingTop = paddingTop;
                lastPaddingBottom = paddingBottom;
                lastPaddingLeft = paddingLeft;
                lastPaddingRight = paddingRight;
            } catch (Exception e) { }
        }
    };

    // The offset is computed but not applied; the returned value is always 0.
    private static float applyCenterOffset() {
        // The offset is half the top offset plus the default offset of 0.
        float offset = getTopOffset() / 2 + getDefaultOffset();
        WeatherUtils.pxToDp(WeatherApp.activity(), offset);

        return 0f;
    }

    /**
     * Fills the four padding fields from the top offset and, when they differ from what was last
     * applied, posts applyPaddingTask. scale widens the gap removed from the top: diff =
     * toPixels(scale × dp × 2), so scale 0 gives the smallest diff. It returns the top offset in
     * pixels, or 0 when getTopOffset throws.
     */
    public static int updatePadding(float scale) {
        if (!isEnabled())
            return 0;
        int offsetSingle = 0, offsetTop = 0;
        try {
            offsetSingle = getTopOffset();
            offsetTop = offsetSingle;

            float dp = WeatherUtils.pxToDp(WeatherApp.activity(), MapMetrics.dpPadding);
            int diff = ScreenScale.toPixels(scale * dp * 2f);

            boolean featureEnabled = WeatherUtils.isFeatureEnabled();

            // When the feature is off, and on non-TV devices, padding is vertical: the top gets
            // the offset minus diff and the bottom gets the full offset, so the visible center
            // shifts up by about diff / 2.
            if (!featureEnabled) {
                paddingTop = offsetTop - diff;
                paddingBottom = offsetTop;
                paddingLeft = 0;
                paddingRight = 0;
            }
            else {
                // TV devices use horizontal padding of equal size and opposite sign, and the watch
                // check decides which side takes the positive value.
                if (WeatherUtils.isTvDevice()) {
                    if (!WeatherUtils.isWatchDevice()) {
                        paddingTop = 0;
                        paddingBottom = 0;
                        paddingLeft = offsetTop;
                        paddingRight = -offsetTop;
                    }
                    else {
                        paddingTop = 0;
                        paddingBottom = 0;
                        paddingLeft = -offsetTop;
                        paddingRight = offsetTop;
                    }
                }
                else {
                    paddingTop = offsetTop - diff;
                    paddingBottom = offsetTop;
                    paddingLeft = 0;
                    paddingRight = 0;
                }
            }

            // Skips posting when nothing changed, which keeps repeated calls from moveCamera from
            // queuing redundant tasks.
            if (lastPaddingTop == paddingTop &&
                    lastPaddingBottom == paddingBottom &&
                    lastPaddingLeft == paddingLeft &&
                    lastPaddingRight == paddingRight)
                return offsetSingle;

            mapOverlay.post(applyPaddingTask);

            return offsetSingle;
        } catch (Exception e) {
        }
        return offsetSingle;
    }

    /**
     * Points here hold latitude in x and longitude in y. While AppFlags.enabled is set, the same
     * object comes back unchanged; otherwise the result is a copy, and it takes the device's last
     * known position only when the current saved city is the location city and a location is
     * available.
     */
    public static PointF adjustForUserLocation(PointF point, Context context) {
        if (AppFlags.enabled)
            return point;
        PointF outPoint = new PointF(point.x, point.y);
        CityWeather city = SavedCities.getCurrentCity(context);
        if (city != null) {
            if (SavedCities.isLocationCity(city)) {
                Location location = LocationHelper.getBestLastLocation(context);
                if (location != null) {
                    double lat = location.getLatitude();
                    double lon = location.getLongitude();
                    outPoint.x = (float) lat;
                    outPoint.y = (float) lon;
                }
            }
        }
        return outPoint;
    }

    /**
     * Limits latitude to [-90, 90] and longitude to [-180, 180] separately; for example (95, -200)
     * becomes (90, -180).
     */
    private static LatLng clampLatLng(float lat, float lon) {
        float clampedLat = lat;
        float clampedLon = lon;
        if (clampedLat < -90f)
            clampedLat = -90f;
        if (clampedLat > 90f)
            clampedLat = 90f;
        if (clampedLon < -180f)
            clampedLon = -180f;
        if (clampedLon > 180f)
            clampedLon = 180f;
        LatLng latLng = new LatLng(clampedLat, clampedLon);
        return latLng;
    }

    /**
     * Setting animating first keeps the camera listener from calling hideMap while the camera is
     * placed. MapOverlay.fadeInMap receives doAnimateCamera and 300 and decides when to run it;
     * from then on a 300 ms animator raises the overlay alpha from 0 to 1.
     */
    public static void showMap(final float zoomLevel, final RootActivity activity) {
        if (!isEnabled())
            return;
        if (map == null)
            return;
        if (activity == null)
            return;
        animating = true;

        final Runnable doAnimateCamera = new Runnable() {
            public void run() {
                // An argument of 10 gives a 100 ms marker interval (1000 / 10).
                MarkerCycler.startCycling(10);
                final ValueAnimator va = ValueAnimator.ofFloat(AnimationValues.getFadeInFrom(), AnimationValues.getFadeInTo());
                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (map == null)
                            return;
                        try {
                            map.setMyLocationEnabled(AppFlags.enabled);
                        } catch (Exception e) {
                            Logger.info("map e:" + e.getLocalizedMessage());
                        }
                        try {
                            MapOverlay.showFadeLayout(1f, 4);
                            animating = false;
                            ready = true;
                            MapOverlay.setRenderMode(0);
                            CameraPosition currentCamera = map.getCameraPosition();
                            mapOverlay.setAlpha(1.0f);
                            mapOverlay.setVisibility(View.VISIBLE);
                        } catch (Exception e) { }
                    }
                });
                // The overlay is made visible at alpha 0 before the animator starts, so the update
                // listener raises it from fully transparent.
                mapOverlay.setAlpha(0f);
                mapOverlay.setVisibility(View.VISIBLE);

                float bearing = AnimationController.getCurrentBearing();
                float tilt = 180f - AnimationController.getCurrentTilt();
                PointF pt = SavedCities.getCurrentPoint(activity);
                // Markers and the map use the same adjusted point, which may be the device
                // location instead of the saved city.
                pt = adjustForUserLocation(pt, WeatherApp.activity());
                MarkerManager.moveMarkers(pt.x, pt.y);
                float tiltDuration = AnimationValues.getTiltDuration(Math.abs(bearing/90.0f));
                // The non-animated branch of moveCamera takes its third argument as the zoom
                // level.
                moveCamera(bearing, tilt, tiltDuration, false);

                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            float animatedValue = (float) animation.getAnimatedValue();
                            float from = AnimationValues.getFadeInFrom();
                            float to = AnimationValues.getFadeInTo();
                            // Maps the animated value onto 0..1; for example, if the range were 2
                            // to 4, a value of 3 gives alpha 0.5.
                            float animAlpha = (animatedValue - from) / (to - from);
                            mapOverlay.setAlpha(animAlpha);
                            mapOverlay.setVisibility(View.VISIBLE);
                        } catch (Exception | OutOfMemoryError e) { }
                    }
                });
                long duration = 300l;
                va.setDuration(duration);
                va.start();
            }
        };
        MapOverlay.fadeInMap(doAnimateCamera, 300);
    }

    /**
     * Jumps the camera to the point with animateCamera, keeping the zoom, and moves the markers
     * there. It stamps lastAnimTime first, so camera moves within the next 3 seconds do not hide
     * the map.
     */
    public static void moveTo(PointF point) {
        point = adjustForUserLocation(point, WeatherApp.activity());
        if (!isEnabled())
            return;
        float x, y;
        try {
            x = point.x;
            y = point.y;

            lastAnimTime = DateTimeUtils.getCurrentTimeSeconds();
            moveCamera(x, y, 0f, true);
            MarkerManager.moveMarkers(x, y);
        } catch (Exception e) {
        }
    }

    /**
     * The map fragment goes into the same container id as the overlay, and getMapAsync later calls
     * onMapReady on the new instance. ready and animating are reset so a repeated init starts
     * hidden and idle.
     */
    public static void init(RootActivity activity, RelativeLayout layout, String tag) {
        if (!isEnabled())
            return;
        instance = new MapController();
        ready = false;
        animating = false;
        mapOverlay = (RelativeLayout)layout.findViewById(ResourceLookup.getViewId(activity, tag));
        mapOverlay.setVisibility(View.INVISIBLE);
        mapFragment = MapFragment.newInstance();
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        fragmentTransaction.add(ResourceLookup.getViewId(activity, tag), mapFragment);
        fragmentTransaction.commit();
        mapFragment.getMapAsync(instance);
    }

    private static int getDefaultOffset() {
        return 0;
    }

    private static int getTopOffset() {
        // The sum of two scaled dimensions and the activity's counter, in pixels.
        return ScreenScale.scaledDimen65() + ScreenScale.scaledDimen64() + WeatherApp.activity().counter;
    }

    /**
     * Projects the point to screen pixels, shifts it up by applyCenterOffset, and projects it
     * back; it needs a non-null map and a projection for the current camera.
     */
    private static LatLng toMapLatLng(float lat, float lon) {
        LatLng nativeLocation = new LatLng(lat, lon);
        Projection projection = map.getProjection();
        Point nativePoint = projection.toScreenLocation(nativeLocation);
        double offset = (double)applyCenterOffset();
        nativePoint.y -= offset;
        LatLng adjustedLocation = projection.fromScreenLocation(nativePoint);
        return adjustedLocation;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            map = googleMap;
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            UiSettings settings = googleMap.getUiSettings();
            settings.setMapToolbarEnabled(false);
            settings.setCompassEnabled(false);
            settings.setIndoorLevelPickerEnabled(false);
            settings.setMyLocationButtonEnabled(false);
            settings.setRotateGesturesEnabled(false);

            map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() {
                    // A camera move hides the map only after showMap's fade-in has finished and
                    // while no fade is running.
                    if (!animating && ready) {
                        CameraPosition camera = map.getCameraPosition();
                        hideMap(camera.zoom, camera.target, WeatherApp.activity());
                    }

                }
            });

            MarkerManager.createMarkers(map);
            updatePadding(0f);
            map.setMyLocationEnabled(AppFlags.enabled);
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes the padding before every move so the target is centered inside the current
     * padding. With animate set, the move keeps the current zoom and duration is not used; without
     * it, the camera jumps at once, using duration as the zoom level.
     */
    private static void moveCamera(float lat, float lon, float duration, boolean animate) {
        try {
            updatePadding(0f);

            LatLng clampedLatLng = clampLatLng(lat, lon);
            CameraUpdate cameraUpdate;
            if (animate) {
                cameraUpdate = CameraUpdateFactory.newLatLng(clampedLatLng);
                map.animateCamera(cameraUpdate);
            }
            else {
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(clampedLatLng, duration);
                map.moveCamera(cameraUpdate);
            }
        } catch (Exception e) {

        }
    }

    private static boolean isEnabled() {
        return true;
    }

    /**
     * Starts the fade-out only if the zoom is at or below the fade-out start and at least 3
     * seconds have passed since the last moveTo, so zooming right after a programmatic move does
     * not hide the map.
     */
    private static void hideMap(final float zoomLevel, final LatLng currentPoint, final RootActivity activity) {
        if (activity == null)
            return;
        if (zoomLevel > AnimationValues.getFadeOutFrom())
            return;

        long diff = DateTimeUtils.getCurrentTimeSeconds() - lastAnimTime;
        if (diff >= 3) {
            LatLng mapPoint = toMapLatLng((float)currentPoint.latitude, (float)currentPoint.longitude);
            AnimationController.CameraTarget.setTarget((float)mapPoint.latitude, (float)mapPoint.longitude);
            AnimationController.CameraZoom.setZoom(AnimationValues.getZoomLevel());
            // stopCycling joins the cycler thread, so the caller blocks until that thread ends its
            // current sleep, which is at most one interval.
            MarkerCycler.stopCycling();

            animating = true;
            MapOverlay.showFadeLayout(1f, 0);

            final ValueAnimator va = ValueAnimator.ofFloat(AnimationValues.getFadeOutFrom(), AnimationValues.getFadeOutTo());
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The overlay is hidden before MapOverlay.fadeOutMap runs; the callback then
                    // clears animating and ready, so later camera moves are ignored until showMap
                    // runs again.
                    MapOverlay.setRenderMode(1);
                    mapOverlay.setAlpha(0f);
                    mapOverlay.setVisibility(View.INVISIBLE);
                    MapOverlay.fadeOutMap(new Runnable() {
                        @Override
                        public void run() {
                            animating = false;
                            ready = false;
                            AnimationController.CameraTarget.reset();
                        }
                    }, 300);
                }
            });

            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        float animatedValue = (float) animation.getAnimatedValue();
                        // from and to are swapped against the animator's direction, so the alpha
                        // falls from 1 to 0 as the value goes from the fade-out start to its end.
                        float from = AnimationValues.getFadeOutTo();
                        float to = AnimationValues.getFadeOutFrom();
                        float animAlpha = (animatedValue - from) / (to - from);
                        mapOverlay.setAlpha(animAlpha);
                    } catch (Exception | OutOfMemoryError e) { }
                }
            });
            long duration = 300l;
            va.setDuration(duration);
            va.start();
        }
    }

    /**
     * Keeps one marker per icon name, in the same order, all at one position, and shows at most
     * one of them at a time.
     */
    static class MarkerManager {
        static ArrayList<Marker> markers = new ArrayList<Marker>();
        public static final String[] markerIconNames = new String[]{
                "city00",
                "city01",
                "city02",
                "city03",
                "city04",
                "city05",
                "city06",
                "city07",
                "city08",
                "city09",
                "city10",
                "city11",
        };

        /**
         * Puts every marker on the same coordinate; with an empty list it does nothing.
         */
        public static void moveMarkers(float lat, float lon){
            LatLng latLng = new LatLng(lat, lon);
            for (Marker marker : markers)
                marker.setPosition(latLng);
        }

        /**
         * Called from the cycler thread, so the marker changes are posted to the UI thread. It
         * hides the first visible marker it finds and shows the marker at index. If the list holds
         * fewer markers than there are icon names, get throws and the catch drops the change.
         */
        public static void showMarker(final int index) {
            Activity activity = WeatherApp.activity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int currentIndex = -1;
                            for (int i = 0; i < markerIconNames.length; i++) {
                                Marker marker = markers.get(i);
                                if (marker.isVisible()) {
                                    currentIndex = i;
                                    break;
                                }
                            }
                            Marker current = null;
                            if (currentIndex != -1)
                                current = markers.get(currentIndex);
                            Marker next = markers.get(index);
                            if (current != null)
                                current.setVisible(false);
                            if (next != null)
                                next.setVisible(true);
                        } catch (Exception e) { }
                    }
                });
            }
        }

        /**
         * Removes and clears any earlier markers first, so calling this again does not leave
         * duplicates on the map. Each marker starts hidden at (0, 0) with its icon centered on the
         * point; if loading an icon runs out of memory, the marker uses the default icon.
         */
        public static void createMarkers(GoogleMap map) {
            if (map == null)
                return;
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
            for (int i = 0; i < markerIconNames.length; i++) {
                BitmapDescriptor descriptor = null;

                try {
                    descriptor = BitmapDescriptorFactory.fromResource(ResourceLookup.getDrawableId(markerIconNames[i]));
                } catch (java.lang.OutOfMemoryError ex) {
                    WeatherUtils.forceGarbageCollection();
                    descriptor = null;
                }

                MarkerOptions options = new MarkerOptions()
                        .position(new LatLng(0, 0))
                        .title("")
                        .draggable(false)
                        .anchor(0.5f, 0.5f)
                        .visible(false);
                if (descriptor != null) {
                    options.icon(descriptor);
                }

                Marker marker = map.addMarker(options);
                marker.hideInfoWindow();

                markers.add(marker);
            }
        }
    }

    // Shows the markers one after another at a fixed rate while the map is visible.
    static class MarkerCycler extends Thread{
        /**
         * Read by the loop on the cycler thread and written by other threads, hence volatile.
         */
        private volatile boolean running = false;
        private int markerCount = 0;
        private int currentIndex = 0;
        private int intervalMs = 1000;
        private static volatile MarkerCycler instance;

        /**
         * Clears the running flag and joins, retrying after each interrupt, so on return the old
         * thread has ended and no further showMarker call comes from it.
         */
        public static void stopCycling() {
            if (instance != null) {
                instance.setRunning(false);
                boolean retry = true;
                while (retry) {
                    try {
                        instance.join();
                        retry = false;
                    } catch (InterruptedException e) {

                    }
                }
                instance = null;
            }
        }
        /**
         * Ends any earlier cycler before starting a new one, so at most one cycler thread runs.
         * fps must not be 0, since setInterval divides by it.
         */
        public static void startCycling(int fps) {
            stopCycling();
            instance = new MarkerCycler();
            instance.setRunning(true);
            instance.setMarkerCount(MarkerManager.markerIconNames.length);
            instance.setInterval(fps);
            instance.start();
        }

        public void setMarkerCount(int count){
            this.markerCount = count;
        }
        public void setRunning(boolean running){
            this.running = running;
        }
        public void setInterval(int fps){
            this.intervalMs = 1000 / fps;
        }

        @Override
        public void run() {
            // The index goes up before the first show, so the first marker shown is index 1; after
            // index 11 it wraps back to 0.
            while(running){
                try {
                    Thread.sleep(intervalMs);
                } catch (InterruptedException e) {
                }
                currentIndex++;
                if(currentIndex >= markerCount) {
                    currentIndex = 0;
                }
                MarkerManager.showMarker(currentIndex);
            }
        }
    }
}
