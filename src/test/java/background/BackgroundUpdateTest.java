package background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import app.AppRun;
import app.Screens.ScreenCities;
import app.weather.AppSettings;
import app.weather.CitySearch;
import app.weather.CityWeather;
import app.weather.SavedCities;

import background.internal.UpdateService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import stubs.server.StandInServer;

/** Weather data jobs from the program's start: direct fetch, search, background service and its refreshes. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUpdateTest {

    static final String TOKYO = "CIT089123";
    final Application app = RuntimeEnvironment.getApplication();

    CityWeather stored(String name) {
        TaskRegistry.unregister(name);
        return SavedCities.getCity(name, app);
    }

    void makeStale(String... names) {
        for (String name : names) {
            CityWeather c = stored(name);
            c.setLastUpdateKey("1000");
            SavedCities.saveCity(c, app);
        }
    }

    void waitIdle() {
        AppRun.run(1500);
        AppRun.runUntil(() -> !CityUpdater.isUpdating(), 15000);
        AppRun.run(300);
    }

    static Location at(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void weatherDataJobs() {
        AppRun.startAtHome();

        // first start: the location city (London) came by direct fetch (CitySearch.fetchCityData), with its 15 days
        CityWeather london = stored("location");
        assertEquals("London", london.get("reporting_city"));
        assertEquals(15, london.getForecast15().size());

        // the app asked for UpdateService; the emulated system starts it, its receiver then hears the minute tick
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
        waitIdle();

        // type-ahead name search and reverse lookup list the server's matching cities
        CitySearch.queueSearch("lond");
        AppRun.runUntil(() -> !CitySearch.searchRunning && ScreenCities.searchResults.size() > 0, 10000);
        assertEquals("London", ScreenCities.searchResults.get(0).getName(app));
        assertEquals("Londonderry", ScreenCities.searchResults.get(1).getName(app));
        ArrayList<CityWeather> near = CitySearch.searchByLocation(app, at(48.85, 2.35), false);
        assertEquals("CIT060001", near.get(0).getCityId());
        assertEquals("CIT059028", near.get(1).getCityId());

        // adding a city refreshes that one city (update_once)
        ArrayList<CityWeather> tokyo = CitySearch.searchByName("Tokyo");
        SavedCities.addCity(tokyo.get(0), false, app);
        waitIdle();
        assertEquals("Tokyo", stored(TOKYO).get("reporting_city"));
        assertEquals("+0900", stored(TOKYO).getLocalTimeOffset(app));
        assertEquals(15, stored(TOKYO).getForecast15().size());

        // refresh all: nothing is due yet, so nothing is fetched
        String tokyoKey = stored(TOKYO).getLastUpdateKey();
        BackgroundManager.startUpdateAll(app);
        waitIdle();
        assertEquals(tokyoKey, stored(TOKYO).getLastUpdateKey());

        // refresh all with both cities due: one batch stores each city's own report
        makeStale("location", TOKYO);
        BackgroundManager.startUpdateAll(app);
        waitIdle();
        assertNotEquals("1000", stored(TOKYO).getLastUpdateKey());
        assertNotEquals("1000", stored("location").getLastUpdateKey());
        assertEquals("London", stored("location").get("reporting_city"));
        assertEquals("Tokyo", stored(TOKYO).get("reporting_city"));

        // the minute tick reaches the running service's receiver and runs a refresh
        makeStale(TOKYO);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitIdle();
        assertNotEquals("1000", stored(TOKYO).getLastUpdateKey());

        // the forced refresh goes through the cities without fetching (server down: data stays, no error)
        makeStale(TOKYO);
        StandInServer.stop();
        BackgroundManager.forceUpdate(app);
        waitIdle();
        assertEquals("1000", stored(TOKYO).getLastUpdateKey());

        // a failing batch (server down) leaves the stored data as it was
        BackgroundManager.startUpdateAll(app);
        waitIdle();
        assertEquals("1000", stored(TOKYO).getLastUpdateKey());
        assertEquals("Tokyo", stored(TOKYO).get("reporting_city"));
        StandInServer.start();
        BackgroundManager.startUpdateAll(app);
        waitIdle();
        assertNotEquals("1000", stored(TOKYO).getLastUpdateKey());

        // the device moves to Paris: the one-shot fix reaches BackgroundManager.onLocationChanged, the location city follows
        LocationHelper.requestSingleLocationUpdate(app);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(at(48.86, 2.35));
        AppRun.runUntil(() -> "CIT060001".equals(stored("location").getCityId()) && stored("location").get("reporting_city") != null, 20000);
        assertEquals("Paris", stored("location").get("reporting_city"));
        assertEquals("CIT060001", SavedCities.loadCityList(app).get(0).getCityId());
        waitIdle();

        // service destroyed: a restart alarm to the receiver starts it again; boot starts it too
        shadowOf(app).clearStartedServices();
        service.destroy();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm restart = alarms.getNextScheduledAlarm();
        assertEquals("android.intent.action.RESTART_MY_SERVICE", shadowOf(restart.operation).getSavedIntent().getAction());
        try {
            restart.operation.send();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        AppRun.runUntil(() -> shadowOf(app).peekNextStartedService() != null, 5000);
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppRun.runUntil(() -> shadowOf(app).peekNextStartedService() != null, 5000);
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // a newer app version on the version server stops every fetch
        makeStale(TOKYO);
        StandInServer.setVersion("799");
        AppSettings.saveCodeStamp(app, 0); // the daily version check is due
        BackgroundManager.startUpdateAll(app);
        waitIdle();
        assertEquals("1000", stored(TOKYO).getLastUpdateKey());
        StandInServer.setVersion(null);

    }
}
