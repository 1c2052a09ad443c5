package app.Screens;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;

import app.AppConstants;
import app.AppRun;
import app.ResourceLookup;
import app.RootActivity;
import app.ScreenNavigator;
import app.ScreenState;
import app.ScreenType;
import app.map2.OverlayBus;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CitySearch;
import app.weather.CityWeather;
import app.weather.RequestHeaders;
import app.weather.SavedCities;
import app.weather.WeatherFormat2;
import core.drawables.DrawableLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home from the program's start: the bars and the detail panel show the active city's weather in
 * the units the settings choose, the panel drags open and closed, the tab bar switches screens,
 * sharing hands a screenshot to the chooser, and the city carousel changes the active city.
 * The display is a 1080x1920 phone, so the app's own layout maths and the PNGs agree.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeTest {

    @Test
    public void homeJobs() throws Exception {
        ActivityController<RootActivity> c = AppRun.startAtHome();
        RootActivity a = c.get();

        // 1. The active city's weather, in the units chosen.
        CityWeather london = SavedCities.getCurrentCity(a);
        assertEquals("London", london.getName(a));
        String icon = WeatherUtils.getIconPrefix(a) + WeatherFormat2.WeatherText.getIconForNow(london, a);
        assertNotNull(icon, DrawableLoader.getDrawable(a, icon));
        AppSettings.setTemp(a, 1);
        ScreenHome.refreshInfo();
        float comfortF = Float.parseFloat(london.getComfort());
        assertEquals(Math.round(comfortF) + "\u00b0", ScreenHomeImage.comfort_value);
        assertNotEquals("--", ScreenHomeImage.wind_value);
        assertNotEquals("--", ScreenHomeImage.press_value);
        assertEquals(london.getHumidity() + "%", ScreenHomeImage.humidity_value);
        assertTrue(ScreenHomeImage.sunrise_value.matches("\\d{1,2}:\\d\\d"));
        AppSettings.setTemp(a, 0);
        ScreenHome.refreshInfo();
        assertEquals(Math.round((comfortF - 32) * 5 / 9) + "\u00b0", ScreenHomeImage.comfort_value);

        // 2. The drag panel: a drag up on the button opens it, a tap on its top closes it.
        View button = a.findViewById(ResourceLookup.getViewId("button_detailed_root"));
        drag(button, 1700, 1300);
        AppRun.run(500);
        assertTrue(ScreenState.ready);
        assertTrue(OverlayBus.bus.open);
        assertEquals(View.GONE, button.getVisibility());
        AppRun.snapshot(a, "target/home-1-panel-open.png");
        // a pull down by less than half the travel springs back open, a tap on the top closes
        View zone = a.findViewById(ResourceLookup.getViewId("dhl_touch_zone"));
        drag(zone, 1100, 1150);
        AppRun.run(500);
        assertTrue(ScreenState.ready);
        assertTrue(OverlayBus.bus.open);
        drag(zone, 1100, 1100);
        AppRun.run(500);
        assertFalse(ScreenState.ready);
        assertFalse(OverlayBus.bus.open);
        assertEquals(View.VISIBLE, button.getVisibility());

        // 3. The tab bar: each tab opens its screen, every slide ends.
        open(a, "FORECAST", ScreenType.SCREEN_FORECAST);
        assertNotNull(ScreenForecast.get());
        open(a, "MAP", ScreenType.SCREEN_MAPS);
        assertNotNull(ScreenMap.get());
        open(a, "HOME", ScreenType.SCREEN_HOME);
        assertEquals(ScreenType.SCREEN_HOME, ScreenState.screen);
        assertNotNull(ScreenHome.get());
        AppRun.snapshot(a, "target/home-2-back-home.png");

        // 4. Share (switched on in settings) from the forecast screen's bar, twice: each with the image.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppSettings.setShareEnabled(a, true);
        open(a, "FORECAST", ScreenType.SCREEN_FORECAST);
        while (shadowOf(a).getNextStartedActivity() != null) ;
        for (int i = 0; i < 2; i++) {
            a.findViewById(ResourceLookup.getViewId("bar_info")).findViewById(ResourceLookup.getViewId("home_share_touch")).performClick();
            AppRun.runUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("image/jpeg", send.getType());
            assertNotNull("share " + (i + 1), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        open(a, "HOME", ScreenType.SCREEN_HOME);

        // 5. The carousel: a second city, saved the way the code saves one, shows on the next
        // start; a swipe makes it active and home follows, a tap on the first city goes back.
        CityWeather tokyo = new CityWeather();
        tokyo.setCityId("CIT089123");
        tokyo.put("name", "Tokyo");
        tokyo.put("lat", "35.6895");
        tokyo.put("long", "139.6917");
        tokyo.put("country", "JP");
        SavedCities.addCity(tokyo, false, a);
        CitySearch.fetchCityData(tokyo.getCityId(), a, RequestHeaders.AppType.APP, AppConstants.cacheTimeoutMs, AppConstants.longTimeoutMs);
        c.pause().stop().destroy();
        ActivityController<RootActivity> c2 = Robolectric.buildActivity(RootActivity.class).setup();
        c2.windowFocusChanged(true);
        RootActivity b = c2.get();
        AppRun.runUntil(() -> ScreenHome.get() != null && !ScreenNavigator.animating, 5000);
        AppRun.run(500);
        View surface = ((ViewGroup) b.findViewById(ResourceLookup.getViewId("barCitiesBG"))).getChildAt(0);
        Surface shown = new Surface(surface);
        assertEquals(1, AppSettings.getActiveCity(b));
        drag(surface, 700, 300);
        assertTrue(AppRun.runUntil(() -> AppSettings.getActiveCity(b) == 2, 5000));
        assertEquals("Tokyo", SavedCities.getCurrentCity(b).getName(b));
        ScreenHomeImage.loadData();
        assertEquals(Math.round((Float.parseFloat(SavedCities.getCurrentCity(b).getComfort()) - 32) * 5 / 9) + "\u00b0", ScreenHomeImage.comfort_value);
        AppRun.snapshot(b, "target/home-3-tokyo.png");
        shown.save("target/home-3-carousel.png");
        // a tap on London, left of the centre
        AppRun.run(500);
        tap(surface, 300);
        pass(1000);
        assertEquals(1, AppSettings.getActiveCity(b));
        assertEquals("London", SavedCities.getCurrentCity(b).getName(b));
        // a fling to the right end stops at the last city
        fling(surface, 800, 100);
        assertTrue(AppRun.runUntil(() -> AppSettings.getActiveCity(b) == 2, 5000));
        shown.stop();
    }

    /**
     * Lets time pass on the main looper's clock too, one display frame at a time with the render
     * thread given time to draw each, so the carousel's value animators run as on a device.
     */
    static void pass(long ms) throws InterruptedException {
        for (long i = 0; i < ms; i += 20) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(30);
        }
    }

    /** Taps a tab; its screen shows and every slide has ended. */
    static void open(RootActivity a, String tab, ScreenType screen) {
        AppRun.click(a, tab);
        assertTrue(tab, AppRun.runUntil(() -> ScreenState.screen == screen && !TransitionLayout.isAnimating() && !ScreenNavigator.animating, 5000));
        assertEquals(0, TransitionLayout.getAnimationValue());
    }

    /** A finger from y (or x on the carousel) down to up, in eight moves. */
    static void drag(View v, int from, int to) {
        boolean across = v instanceof SurfaceView;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, from, across));
        for (int i = 1; i <= 8; i++) {
            AppRun.run(20);
            v.dispatchTouchEvent(event(t, t + 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 8, across));
        }
        v.dispatchTouchEvent(event(t, t + 200, MotionEvent.ACTION_UP, to, across));
    }

    static void fling(View v, int from, int to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, from, true));
        v.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, true));
        v.dispatchTouchEvent(event(t, t + 20, MotionEvent.ACTION_MOVE, to, true));
        v.dispatchTouchEvent(event(t, t + 30, MotionEvent.ACTION_UP, to, true));
    }

    static void tap(View v, int x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x, true));
        v.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, x, true));
    }

    static MotionEvent event(long down, long t, int action, int pos, boolean across) {
        return across ? MotionEvent.obtain(down, t, action, pos, 90, 0) : MotionEvent.obtain(down, t, action, 540, pos, 0);
    }

    /**
     * The device's part of a SurfaceView, which Robolectric leaves out: once the view is laid out
     * the system makes its surface (here a bitmap) and tells the view's callbacks.
     */
    static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
        final Bitmap bitmap;
        final SurfaceView view;

        Surface(View v) {
            view = (SurfaceView) v;
            bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                cb.surfaceCreated(this);
                cb.surfaceChanged(this, 0, v.getWidth(), v.getHeight());
            }
        }

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        void save(String file) throws Exception {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        void stop() {
            for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
                cb.surfaceDestroyed(this);
        }
    }

    /** The device's media store, which Robolectric leaves out: keeps inserted images as files. */
    public static class MediaProvider extends ContentProvider {
        int rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(++rows));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                File f = new File(System.getProperty("java.io.tmpdir"), "media-" + uri.getLastPathSegment() + ".jpg");
                return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }
    }
}

