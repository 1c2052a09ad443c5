package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.RootActivity;
import app.WeatherApp;
import app.weather.CityWeather;
import app.weather.RequestHeaders;
import app.weather.SavedCities;

import background.TaskRegistry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang.mutable.MutableObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherFetcherTest {

    static String report(String temperature) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return "{\"reporting_city\":\"X\",\"reporting_state\":\"\",\"reporting_country_code\":\"GB\","
                + "\"local_time_offset\":\"+0000\",\"server_time\":\"" + utc.format(new Date()) + "\","
                + "\"current\":{\"t\":\"" + temperature + "\"},\"hourly_48\":[]}";
    }

    @Test
    public void splitsStreamIntoReports() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        WeatherApp.attach(Robolectric.buildActivity(RootActivity.class).get());
        CityWeather a = new CityWeather();
        a.setCityId("A");
        SavedCities.saveCity(a, ctx);
        CityWeather loc = new CityWeather();
        loc.setCityId("L");
        SavedCities.setLocationFlag(loc, true);
        SavedCities.saveCity(loc, ctx);

        String body = "[ID_START]A[ID_END]" + report("41") + "[REPORT_END]\n"
                + "[ID_START]geo[ID_END]" + report("77") + "[REPORT_END]"
                + "[ID_START]B[ID_END]" + report("60");
        System.setProperty("teststream.body", body);
        System.setProperty("java.protocol.handler.pkgs", "app.net");
        MutableObject status = new MutableObject();
        WeatherFetcher.fetchReports(ctx, 1000, 1000, RequestHeaders.AppType.APP, "teststream://batch?cities=A,geo,B", status);
        assertEquals(1, status.getValue());

        TaskRegistry.unregister("A");
        TaskRegistry.unregister("location");
        assertEquals("41", SavedCities.getCity("A", ctx).getTemperature());
        assertEquals("77", SavedCities.getCity("location", ctx).getTemperature());
        // text after the last [REPORT_END] is dropped
        assertNull(SavedCities.getCity("B", ctx));
    }
}
