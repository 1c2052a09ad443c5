package app.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import app.AppRun;
import app.ResourceLookup;
import app.RootActivity;
import app.ScreenNavigator;
import app.ScreenState;
import app.ScreenType;
import app.weather.RequestHeaders;
import app.weather.AppSettings;
import app.weather.CitySearch;
import app.weather.CityWeather;
import app.weather.SavedCities;

/**
 * From the program's start: the alerts overlay from the home bar, the forecast tab's 48-hour and
 * 15-day panels for the active city of two, and the detail pagers opened by a tap, swiped and
 * closed. PNGs of each step go to target/forecast-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ForecastScreensTest {

    @Test
    public void alertsForecastPanelsAndDetailPagers() throws Exception {
        // The alerts setting, stored as the settings screen stores it, asks the server for alerts.
        AppSettings.setAlertsEnabled(RuntimeEnvironment.getApplication(), true);
        ActivityController<RootActivity> c = AppRun.startAtHome();
        RootActivity a = c.get();

        // Alerts: the home bar's icon is armed when the bar draws; its tap lists the city's alerts.
        AppRun.snapshot(a, "target/forecast-0-home.png");
        ArrayList<HashMap<String, String>> alerts = SavedCities.getCurrentCity(a).getAlerts();
        assertTrue(alerts.size() > 0);
        assertTrue(a.findViewById(ResourceLookup.getViewId("home_alert")).performClick());
        AppRun.run(500);
        ScreenAlerts screen = ScreenAlerts.get();
        assertNotNull(screen);
        assertEquals(alerts.size(), screen.scrollRoot.getChildCount());
        TextView message = screen.scrollRoot.getChildAt(0).findViewById(ResourceLookup.getViewId("alert_message"));
        assertEquals("Detailed Description:\n" + alerts.get(0).get("message"), message.getText().toString());
        AppRun.snapshot(a, "target/forecast-1-alerts.png");
        AppRun.click(a, "CLOSE");
        until(() -> ScreenAlerts.get() == null);

        // A second city with its report; the forecast tab draws the active one's hours and days.
        CityWeather tokyo = CitySearch.searchByName("Tokyo").get(0);
        SavedCities.addCity(tokyo, false, a);
        CitySearch.fetchCityData(tokyo.getCityId(), a, RequestHeaders.AppType.APP, 1000, 10000);
        a.findViewById(ResourceLookup.getViewId("tabBarItem_Forecast")).performClick();
        until(() -> ScreenState.screen == ScreenType.SCREEN_FORECAST && !ScreenNavigator.animating);
        String londonOffset = (String) SavedCities.getCurrentCity(a).get("local_time_offset");
        until(() -> chartsDrawn(londonOffset));
        assertPanelsShow(SavedCities.getCurrentCity(a), "London");
        // The carousel's pick: the other city becomes active and the screen refreshes.
        AppSettings.setActiveCity(a, 2);
        SavedCities.refreshCurrentScreen();
        String tokyoOffset = (String) SavedCities.getCity(tokyo.getCityId(), a).get("local_time_offset");
        until(() -> chartsDrawn(tokyoOffset));
        assertPanelsShow(SavedCities.getCurrentCity(a), "Tokyo");
        AppRun.snapshot(a, "target/forecast-2-tokyo.png");

        // The panels scroll sideways under a drag.
        ScreenForecast forecast = ScreenForecast.get();
        swipe(forecast.scrollView48);
        swipe(forecast.scrollView15);
        assertTrue(forecast.scrollView48.getScrollX() > 0 && forecast.scrollView15.getScrollX() > 0);

        // A tap on an hour opens its page; a tap on another hour turns to it; a swipe shows the
        // next hour; a tap on the page closes.
        tap(cell(forecast.forecast48Layout, "imageView48_3"));
        until(() -> ScreenForecastImage48Detail2.get() != null && ScreenForecastImage48Detail2.pager.getAdapter() != null);
        assertEquals(3, ScreenForecastImage48Detail2.pager.getCurrentItem());
        AppRun.snapshot(a, "target/forecast-3-hour.png");
        tap(cell(forecast.forecast48Layout, "imageView48_5"));
        until(() -> ScreenForecastImage48Detail2.pager.getCurrentItem() == 5);
        AppRun.run(300);
        swipe(ScreenForecastImage48Detail2.pager);
        assertEquals(6, ScreenForecastImage48Detail2.pager.getCurrentItem());
        assertEquals("imageView48_6", ForecastTouchHelper.currentId);
        tap((View) ScreenForecastImage48Detail2.pager.getParent());
        until(() -> ScreenForecastImage48Detail2.get() == null);
        AppRun.run(300);

        // A day opens, swipes to the next; a tap on the day shown closes.
        tap(cell(forecast.forecast15Layout, "imageView15_2"));
        until(() -> ScreenForecastImage15Detail2.get() != null && ScreenForecastImage15Detail2.pager.getAdapter() != null);
        assertEquals(2, ScreenForecastImage15Detail2.pager.getCurrentItem());
        AppRun.snapshot(a, "target/forecast-4-day.png");
        swipe(ScreenForecastImage15Detail2.pager);
        assertEquals(3, ScreenForecastImage15Detail2.pager.getCurrentItem());
        assertEquals("imageView15_3", ForecastTouchHelper.currentId);
        tap(cell(forecast.forecast15Layout, "imageView15_3"));
        until(() -> ScreenForecastImage15Detail2.get() == null);
        assertEquals(ScreenType.SCREEN_FORECAST, ScreenState.screen);

        // With alerts turned off, the home bar's alerts button hides and takes no tap.
        AppSettings.setAlertsEnabled(a, false);
        a.findViewById(ResourceLookup.getViewId("tabBarItem_Home")).performClick();
        until(() -> ScreenState.screen == ScreenType.SCREEN_HOME && !ScreenNavigator.animating);
        AppRun.run(300);
        AppRun.snapshot(a, "target/forecast-5-home.png");
        View alertButton = a.findViewById(ResourceLookup.getViewId("home_alert"));
        assertEquals(0f, alertButton.getAlpha(), 0f);
        assertFalse(alertButton.hasOnClickListeners());
    }

    /** The larger known amount picks the precipitation icon; rain wins a tie, as on the day page. */
    @Test
    public void precipitationTypeFollowsTheLargerAmount() {
        HashMap<String, String> period = new HashMap<>();
        period.put("icon_name", "cloudy");
        period.put("rainfall", "0.3");
        period.put("snowfall", "-");
        assertEquals(1, app.net.WeatherUtils.getPrecipitationType(period));
        period.put("snowfall", "2");
        assertEquals(-1, app.net.WeatherUtils.getPrecipitationType(period));
    }

    /** The painters hold the active city's hours and days, and the last columns have their charts. */
    static void assertPanelsShow(CityWeather city, String name) {
        assertEquals(name, city.get("name"));
        ArrayList<HashMap<String, String>> hours = city.getForecast48(), days = city.getForecast15();
        ArrayList<ForecastLoader.ForecastItem> h = new ArrayList<>(ForecastLoader.hourlyPainter.items);
        ArrayList<ForecastLoader.ForecastItem> d = new ArrayList<>(ForecastLoader.dailyPainter.items);
        // Hours keep the city's own offset (+0000 London, +0900 Tokyo); one column a period.
        ArrayList<String> times = new ArrayList<>();
        for (HashMap<String, String> hour : hours) times.add(hour.get("iso8601"));
        assertTrue(times.contains(h.get(0).isoTime) && times.contains(h.get(h.size() - 1).isoTime));
        assertTrue(h.get(0).isoTime.endsWith((String) city.get("local_time_offset")));
        assertEquals(days.size(), d.size());
        assertEquals(days.get(days.size() - 1).get("iso8601"), d.get(d.size() - 1).isoTime);
        ScreenForecast forecast = ScreenForecast.get();
        assertNotNull(((android.widget.ImageView) cell(forecast.forecast48Layout, "imageView48_" + (h.size() - 1))).getDrawable());
        // The last column keeps its slot (47 hours at 4 a column make 12 columns).
        assertNotEquals(0, forecast.forecast48Layout.findViewById(ResourceLookup.getViewId("imageView48_" + (h.size() - 1))).getLayoutParams().width);
        assertNotNull(((android.widget.ImageView) cell(forecast.forecast15Layout, "imageView15_" + (d.size() - 1))).getDrawable());
    }

    static void until(BooleanSupplier done) {
        assertTrue(AppRun.runUntil(done, 10000));
    }

    /** The loader has drawn both panels for the city of this offset. */
    static boolean chartsDrawn(String offset) {
        ScreenForecast forecast = ScreenForecast.get();
        return !ForecastLoader.hourlyPainter.items.isEmpty() && ForecastLoader.hourlyPainter.items.get(0).isoTime.endsWith(offset)
                && !app.carousel.Carousel.enabled && forecast.scrollView15.getVisibility() == View.VISIBLE
                && forecast.scrollView48.getVisibility() == View.VISIBLE;
    }

    static View cell(View panel, String id) {
        return panel.findViewById(ResourceLookup.getViewId(id)).findViewById(ResourceLookup.getViewId("image"));
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A right-to-left drag over most of the view, then the settle time of the pager. */
    static void swipe(View v) {
        long t = SystemClock.uptimeMillis();
        int y = v.getHeight() / 2, w = v.getWidth();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * 0.8f - i * w * 0.06f, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AppRun.run(500);
    }
}
