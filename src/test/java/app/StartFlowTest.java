package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.weather.AppSettings;
import app.weather.SavedCities;

/** The program's start, later starts, widget extras, the back key and navigation, from RootActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Test
    public void firstRunThenLaterRuns() throws Exception {
        // A legacy cache file is deleted on the first start.
        java.io.File legacy = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "SavedClientParameters.data.cs");
        assertTrue(legacy.createNewFile());
        ActivityController<RootActivity> first = AppRun.start();
        assertFalse(legacy.exists());
        assertTrue(AppRun.runUntil(() -> first.get().contentHolder != null, 5000));
        // The first run never leaves through back.
        assertTrue(first.get().onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertFalse(first.get().isFinishing());

        AppRun.click(first.get(), first.get().getString(app2.ResourceIds.start_ok));
        assertTrue(AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_HOME, 10000));
        assertEquals("London", SavedCities.getCurrentCity(first.get()).get("name"));
        assertNotNull(SavedCities.getCurrentCity(first.get()).get("forecast_48"));
        assertFalse(AppSettings.isFirstRun(first.get()));

        // Every screen of the tab bar, and back home.
        for (ScreenType s : new ScreenType[]{ScreenType.SCREEN_FORECAST, ScreenType.SCREEN_MAPS,
                ScreenType.SCREEN_CITIES, ScreenType.SCREEN_SETTINGS, ScreenType.SCREEN_HOME}) {
            WeatherApp.showScreen(s, true);
            assertTrue(s.name(), AppRun.runUntil(() -> ScreenState.screen == s && !ScreenNavigator.animating, 5000));
        }

        // Destroy clears the holder; a later start goes straight home without the start view.
        first.pause().stop().destroy();
        assertNull(WeatherApp.activity());
        ActivityController<RootActivity> later = Robolectric.buildActivity(RootActivity.class).setup();
        later.windowFocusChanged(true);
        assertTrue(AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_HOME, 5000));
        assertNull(later.get().contentHolder);

        // A widget's forecast extra, on the next resume, opens the forecast.
        Intent forecast = new Intent(later.get(), RootActivity.class).putExtra("key_IntentForecast", 1);
        later.pause().newIntent(forecast).resume();
        WeatherApp.showScreen(ScreenType.SCREEN_HOME, false);
        assertTrue(AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_FORECAST, 5000));

        // Outside the first run, back leaves the app and asks for the service restart.
        AppRun.run(500);
        later.get().onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(later.get().isFinishing());
    }
}
