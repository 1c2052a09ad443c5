package app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import background.TaskRegistry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherFetcherTest {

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
        String json = "{\"reporting_city\":\"Testville\",\"reporting_state\":\"TS\",\"reporting_country_code\":\"GB\","
                + "\"local_time_offset\":\"+0100\",\"server_time\":\"" + utc.format(new Date()) + "\","
                + "\"current\":{\"t\":\"50\",\"wsp\":\"10\",\"wsh\":\"NNW\",\"bp\":\"29.92\"},"
                + "\"hourly_48\":[{\"iso8601\":\"2024-05-01T14:00:00+0100\",\"t\":\"48\",\"i\":\"sunny\"}],"
                + "\"alerts\":[{\"description\":\"Wind\",\"message\":\"Gale\"}]}";
        assertNull(WeatherFetcher.updateWeather("CIT1", json, ctx));

        // read back from the store, not from the in-memory copy
        TaskRegistry.unregister("CIT1");
        CityWeather stored = SavedCities.getCity("CIT1", ctx);
        assertEquals("50", stored.getTemperature());
        assertEquals("NNW", stored.getWindShort());
        assertEquals("-", stored.getVisibility());
        assertEquals("+0100", stored.getLocalTimeOffset(ctx));
        assertEquals("48", stored.getForecast48().get(0).get("temperature"));
        assertEquals("Gale", stored.getAlerts().get(0).get("message"));

        AppSettings.setTemp(ctx, 0);
        AppSettings.setWindSpeed(ctx, 1);
        assertEquals("10", WeatherFormat.TemperatureConverter.formatTemperatureForUnit(stored.getTemperature(), ctx));
        assertEquals("16", WeatherFormat.WindFormatter.formatWindSpeed(stored.getWindSpeed(), ctx));

        // a report with an error key leaves the stored data as it was
        assertEquals("down", WeatherFetcher.updateWeather("CIT1", "{\"error\":\"down\"}", ctx));
        TaskRegistry.unregister("CIT1");
        assertEquals("50", SavedCities.getCity("CIT1", ctx).getTemperature());
    }
}
