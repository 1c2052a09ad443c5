/*
 * Exercises the saved-city store and the report path under Robolectric using the application
 * context. One test adds, reorders and removes cities, reading the order back through the store
 * after each step. The other saves a city, feeds a JSON report through
 * WeatherFetcher.updateWeather, reads the stored copy and converts it for display units, then
 * checks that an error report leaves it unchanged. Stored data persists across calls within a
 * test, so each assertion depends on the steps before it.
 */
package app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.RootActivity;
import app.WeatherApp;

import background.TaskRegistry;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.Locale;
import java.util.Date;
import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
/** The stores: saved cities, and a report parsed and stored with units. */
public class WeatherStoreTest {

    /**
     * Builds a bare city whose name is its id in lower case, so "B" is named "b".
     */
    private static CityWeather city(String id) {
        CityWeather c = new CityWeather();
        c.setCityId(id);
        c.put("name", id.toLowerCase());
        return c;
    }

    private static String ids(Context ctx) {
        StringBuilder sb = new StringBuilder();
        // Each entry prints as its id, with "*" added for the location city, separated by spaces;
        // an empty list gives an empty string.
        for (SavedCities.SavedCity sc : SavedCities.loadCityList(ctx)) {
            sb.append(sc.getCityId()).append(sc.isLocation() ? "*" : "").append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void addMoveRemove() {
        Context ctx = RuntimeEnvironment.getApplication();
        SavedCities.addCity(city("A"), false, ctx);
        SavedCities.addCity(city("B"), false, ctx);
        // A "b" next to the saved "B" is refused with -1, leaving two cities.
        assertEquals(-1, SavedCities.addCity(city("b"), false, ctx));
        // the location city goes to the front, and its weather is kept under "location"
        assertEquals(3, SavedCities.addCity(city("L"), true, ctx));
        assertEquals("L* A B", ids(ctx));
        assertEquals("L", SavedCities.getCity("location", ctx).getCityId());

        // moveCity works on the live activity
        WeatherApp.attach(Robolectric.buildActivity(RootActivity.class).get());
        // Moving index 2 to 1 turns "L* A B" into "L* B A"; moving 0 to 2 then sends the location
        // city to the end.
        SavedCities.moveCity(2, 1);
        assertEquals("L* B A", ids(ctx));
        SavedCities.moveCity(0, 2);
        assertEquals("B A L*", ids(ctx));

        SavedCities.removeCity("A", ctx);
        assertEquals("B L*", ids(ctx));
        assertNull(SavedCities.getCity("A", ctx));
        // Once "A" is gone, index 1 is the location city, so only "B" remains.
        SavedCities.removeCityAt(1, ctx);
        assertEquals("B", ids(ctx));
        assertEquals("b", SavedCities.getCity("B", ctx).getName(ctx));
    }

    @Test
    public void storesReportAndReadsItBack() {
        Context ctx = RuntimeEnvironment.getApplication();
        CityWeather city = new CityWeather();
        city.setCityId("CIT1");
        city.put("lat", "51.5");
        city.put("long", "-0.12");
        SavedCities.saveCity(city, ctx);

        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // server_time is the current instant formatted in UTC with a numeric zone offset.
        String json = "{\"reporting_city\":\"Testville\",\"reporting_state\":\"TS\",\"reporting_country_code\":\"GB\","
                + "\"local_time_offset\":\"+0100\",\"server_time\":\"" + utc.format(new Date()) + "\","
                + "\"current\":{\"t\":\"50\",\"wsp\":\"10\",\"wsh\":\"NNW\",\"bp\":\"29.92\"},"
                + "\"hourly_48\":[{\"iso8601\":\"2024-05-01T14:00:00+0100\",\"t\":\"48\",\"i\":\"sunny\"}],"
                + "\"alerts\":[{\"description\":\"Wind\",\"message\":\"Gale\"}]}";
        // null means the report was accepted and stored.
        assertNull(WeatherFetcher.updateWeather("CIT1", json, ctx));

        // read back from the store, not from the in-memory copy
        TaskRegistry.unregister("CIT1");
        CityWeather stored = SavedCities.getCity("CIT1", ctx);
        assertEquals("50", stored.getTemperature());
        assertEquals("NNW", stored.getWindShort());
        // The report carries no visibility field, and the stored city gives "-" for it.
        assertEquals("-", stored.getVisibility());
        assertEquals("+0100", stored.getLocalTimeOffset(ctx));
        assertEquals("48", stored.getForecast48().get(0).get("temperature"));
        assertEquals("Gale", stored.getAlerts().get(0).get("message"));

        AppSettings.setTemp(ctx, 0);
        AppSettings.setWindSpeed(ctx, 1);
        // With these settings 50 shows as 10, since (50 − 32) × 5 / 9 = 10, and wind 10 shows as
        // 16, since 10 × 1.609 ≈ 16.1.
        assertEquals("10", WeatherFormat.TemperatureConverter.formatTemperatureForUnit(stored.getTemperature(), ctx));
        assertEquals("16", WeatherFormat.WindFormatter.formatWindSpeed(stored.getWindSpeed(), ctx));

        // a report with an error key leaves the stored data as it was
        assertEquals("down", WeatherFetcher.updateWeather("CIT1", "{\"error\":\"down\"}", ctx));
        // The in-memory copy is dropped again so the next read comes from the store.
        TaskRegistry.unregister("CIT1");
        assertEquals("50", SavedCities.getCity("CIT1", ctx).getTemperature());
    }
}
