/*
 * Drives the app from its start to the maps tab under Robolectric with native graphics and checks
 * the radar screen end to end. The single test runs tab switching, frame playback, the settings
 * panel and a return to the tab in a fixed order, since later steps read the seek bar, overlays
 * and panel views that earlier steps left behind. Helpers find views by id, tag, type or
 * predicate, fetch the GoogleMap through its fragment, pick the shown frame overlay and send taps
 * at a fraction of a view's width. Posted work completes only when the main looper's clock or
 * AppRun's run calls let it.
 */
package app.radar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.lib.ada.ADARainRadar.v2.internal.RadioItemView;
import com.weathernowapp.paid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.AppRun;
import app.RootActivity;
import app.ScreenState;
import app.ScreenType;
import app.ScreenNavigator;
import app.Screens.ScreenMap;
import app.ads.AdBanner;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app2.ResourceIds3;

/**
 * The maps tab from the program's start: the radar's newest frame over the active city, play and stop, the settings
 * panel's layer, colour scheme, opacity and map type, and the tab left and shown again with the choices kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadarViewTest {

    /**
     * Set by the test before any helper runs; every lookup helper searches this activity's views
     * and fragments.
     */
    RootActivity activity;

    @Test
    public void mapsTabShowsRadarFramesAndSettingsChangeThem() {
        activity = AppRun.startAtHome().get();
        CityWeather city = SavedCities.getCurrentCity(activity);
        // The city's coordinates are stored as strings, so they are parsed before they can be
        // compared with the camera target.
        LatLng cityAt = new LatLng(Double.parseDouble(city.getLat()), Double.parseDouble(city.getLong()));

        // maps tab: the newest of the 13 radar frames shows over the active city, its tiles fetched and drawn
        tab(3);
        // Waits up to 20000 ms for the shown overlay to report at least two loaded tile URLs;
        // shownTiles gives an empty list while the map screen or overlay is absent.
        assertTrue("radar tiles shown", AppRun.runUntil(() -> shownTiles().size() >= 2, 20000));
        GoogleMap map = map();
        assertEquals(cityAt.latitude, map.getCameraPosition().target.latitude, 1e-4);
        assertEquals(8f, map.getCameraPosition().zoom, 0);
        SeekBar seek = view(ResourceIds3.radarSeek);
        // A maximum of 12 gives 13 positions, 0 to 12, and progress 12 is the newest frame.
        assertEquals(12, seek.getMax());
        assertEquals(12, seek.getProgress());
        assertEquals(0.25f, shown().getTransparency(), 1e-4);
        String newest = shownTiles().get(0);
        assertTrue(newest, newest.matches("https://tilecache.rainviewer.com/v2/radar/\\d+/512/8/\\d+/\\d+/1/1_1.png"));
        Bitmap drawn = draw(mapView());
        Point marker = map.getProjection().toScreenLocation(cityAt);
        // The city's position is projected to screen pixels, and the pixel there must be strongly
        // red with little green.
        int pin = drawn.getPixel(marker.x, marker.y);
        assertTrue("marker over the city", Color.red(pin) > 180 && Color.green(pin) < 120);
        // count samples every second pixel each way, so 500 hits stand for about 2000 pixels that
        // are opaque, differ from the given ground colour and have red under 240.
        assertTrue("rain drawn", count(drawn, c -> Color.alpha(c) == 255 && c != Color.rgb(0xE8, 0xE4, 0xDA) && Color.red(c) < 240) > 500);
        // the map reaches down to the city bar's top
        int[] mapAt = new int[2], barAt = new int[2];
        mapView().getLocationOnScreen(mapAt);
        activity.findViewById(R.id.bar_cities).getLocationOnScreen(barAt);
        // The map's top plus its height is its bottom edge on screen, which must equal the city
        // bar's top.
        assertEquals(barAt[1], mapAt[1] + mapView().getHeight());

        // play steps from the newest frame round to the first (Robolectric runs an INFINITE animator through one
        // repeat only; the loading wait passes at once on its clock); stop holds the frame
        View play = view(ResourceIds3.player_play);
        TileOverlay newestFrame = shown();
        play.performClick();
        // Advances the clock in 50 ms steps, at most 40 times (2000 ms), until playback moves off
        // progress 12.
        for (int i = 0; i < 40 && seek.getProgress() == 12; i++) clock(50);
        assertEquals(0, seek.getProgress());
        assertNotEquals(newestFrame, shown());
        play.performClick();
        // After the stop click and 100 ms the shown overlay is captured; a further 1000 ms must
        // change neither it nor the progress.
        clock(100);
        TileOverlay heldFrame = shown();
        clock(1000);
        assertEquals(0, seek.getProgress());
        assertEquals(heldFrame, shown());

        // settings panel: clouds layer; its 5 frames, tiles, chip and legend
        settingsButton().performClick();
        AppRun.run(500);
        // Every RadioItemView in the window in view-tree order; index 1 is used as the clouds
        // layer and index 0 as radar.
        List<RadioItemView> layers = all(activity.getWindow().getDecorView(), RadioItemView.class);
        layers.get(1).performClick();
        assertTrue("cloud tiles", AppRun.runUntil(() -> !shownTiles().isEmpty()
                && shownTiles().get(0).startsWith("http://maps.tileserver.example/satellite/"), 15000));
        assertEquals(1, AdBanner.getRefreshInterval(activity));
        // The clouds layer has 5 frames, so the seek bar's maximum becomes 4.
        assertEquals(4, seek.getMax());
        assertEquals("Clouds", chipLabel());
        assertEquals(activity.getResources().getIdentifier("preview_legend_clouds", "drawable", activity.getPackageName()),
                org.robolectric.Shadows.shadowOf(legend().getDrawable()).getCreatedFromResId());

        // back to radar, colour scheme 4 (code 4 in the tile URLs), opacity 40 %, satellite map
        layers.get(0).performClick();
        // the last scheme from its right edge, past the six truncated cell widths
        View schemes = view(ResourceIds3.barButtonsSchemes);
        // A fraction of (width − 0.5) / width puts x half a pixel inside the right edge, so the
        // last cell is hit even when cell widths are truncated.
        tap(schemes, (schemes.getWidth() - 0.5f) / schemes.getWidth());
        assertEquals(5, AdBanner.getRetryLimit(activity));
        // 3.5 / 6 puts x at the centre of the fourth of six equal cells.
        tap(schemes, 3.5f / 6);
        assertTrue("scheme in tile URLs", AppRun.runUntil(() -> !shownTiles().isEmpty()
                && shownTiles().get(0).contains("/4/1_1.png"), 15000));
        assertEquals(3, AdBanner.getRetryLimit(activity));
        ((SeekBar) view(ResourceIds3.alpha_bar)).setProgress(40);
        // Opacity 40 on the bar gives transparency 1 − 40 / 100 = 0.6.
        assertEquals(0.6f, shown().getTransparency(), 1e-4);
        // 2.5 / 4 is the centre of the third of four cells.
        tap(view(ResourceIds3.barButtonsMap), 2.5f / 4);
        assertTrue(AppRun.runUntil(() -> map().getMapType() == GoogleMap.MAP_TYPE_SATELLITE, 2000));
        view(ResourceIds3.newClose).performClick();
        AppRun.run(800);

        // leave the tab and come back: a new radar built from the kept choices
        tab(1);
        // Leaving the tab must drop the map screen, so ScreenMap.get() is null before the tab
        // opens again.
        assertTrue(AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_HOME && ScreenMap.get() == null, 10000));
        tab(3);
        // The comparison is with the GoogleMap captured at the start, so a new map instance must
        // exist and have tiles loaded.
        assertTrue("radar again", AppRun.runUntil(() -> map() != map && !shownTiles().isEmpty(), 20000));
        assertTrue(shownTiles().get(0).contains("/4/1_1.png"));
        assertEquals(0.6f, shown().getTransparency(), 1e-4);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map().getMapType());
        assertEquals(12, ((SeekBar) view(ResourceIds3.radarSeek)).getProgress());
    }

    /** Moves Robolectric's clock on by ms, running what falls due. */
    static void clock(long ms) {
        // idleFor moves the main looper's clock forward and runs tasks that fall due within that
        // span; AppRun.run(5) then lets remaining work settle.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        AppRun.run(5);
    }

    void tab(int id) {
        // Waits for any screen transition to end, so the tab is clicked and the screen checked
        // outside an animation.
        AppRun.runUntil(() -> !ScreenNavigator.animating, 5000);
        // Tabs are matched by an Integer tag equal to id together with a click listener, so views
        // that only share the tag are skipped.
        View tab = first(activity.getWindow().getDecorView(), v -> Integer.valueOf(id).equals(v.getTag()) && v.hasOnClickListeners());
        tab.performClick();
        // Id 3 must land on the maps screen; any other id is expected to land on home.
        AppRun.runUntil(() -> ScreenState.screen == (id == 3 ? ScreenType.SCREEN_MAPS : ScreenType.SCREEN_HOME)
                && !ScreenNavigator.animating, 10000);
    }

    <T extends View> T view(int id) {
        // The map screen's view wins when it holds the id; otherwise the activity is searched,
        // which may give null.
        return ScreenMap.get() != null && ScreenMap.get().findViewById(id) != null ? ScreenMap.get().findViewById(id) : activity.findViewById(id);
    }

    GoogleMap map() {
        MapFragment fragment = (MapFragment) activity.getFragmentManager().findFragmentById(ResourceIds3.radarMap1);
        GoogleMap[] map = new GoogleMap[1];
        // The callback writes through a one-element array because a lambda needs an effectively
        // final reference; AppRun.run(20) gives it time to run, and null is returned if the
        // fragment is missing or no callback came.
        if (fragment != null) fragment.getMapAsync(m -> map[0] = m);
        AppRun.run(20);
        return map[0];
    }

    View mapView() {
        return activity.getFragmentManager().findFragmentById(ResourceIds3.radarMap1).getView();
    }

    /** The frame overlay shown: the one visible and not all but transparent. */
    TileOverlay shown() {
        GoogleMap map = map();
        if (map == null) return null;
        // The first passing overlay in the map's list is returned, so with several visible frames
        // that list's order decides.
        for (TileOverlay overlay : map.getTileOverlaysForTest()) {
            if (overlay.isVisible() && overlay.getTransparency() < 0.999f) return overlay;
        }
        return null;
    }

    List<String> shownTiles() {
        // Gives an empty list, never null, so callers can use isEmpty, size and get directly.
        TileOverlay shown = ScreenMap.get() == null ? null : shown();
        return shown == null ? new ArrayList<>() : shown.getLoadedTileUrlsForTest();
    }

    View settingsButton() {
        // The first clickable ImageView in the map screen's tree that is neither the radar button
        // nor the play button.
        return first(ScreenMap.get(), v -> v instanceof ImageView && v.hasOnClickListeners() && v.getId() != ResourceIds3.radarButton
                && v.getId() != ResourceIds3.player_play);
    }

    String chipLabel() {
        return all(view(ResourceIds3.radar_layer_name_root), TextView.class).get(0).getText().toString();
    }

    ImageView legend() {
        return (ImageView) first(ScreenMap.get(), v -> v.getClass().getSimpleName().equals("LegendImageView"));
    }

    /** A finger down and up at fraction of the width across the view. */
    static void tap(View view, float fraction) {
        long now = SystemClock.uptimeMillis();
        // x is the fraction of the width in pixels and y the vertical middle; down and up share
        // the point, 50 ms apart, and 600 ms of work follows.
        float x = view.getWidth() * fraction, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.run(600);
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int count(Bitmap bitmap, java.util.function.IntPredicate test) {
        int n = 0;
        // Stepping by 2 both ways samples one pixel per 2×2 block, ceil(w/2)·ceil(h/2) pixels in
        // all.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (test.test(bitmap.getPixel(x, y))) n++;
            }
        }
        return n;
    }

    static View first(View view, java.util.function.Predicate<View> test) {
        // Depth-first pre-order: the view is tested before its children, and null comes back when
        // nothing matches.
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Same pre-order as first, including the starting view, with matches listed in tree order.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(all(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }
}
