package app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.RootActivity;
import app.WeatherApp;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedCitiesTest {

    private static CityWeather city(String id) {
        CityWeather c = new CityWeather();
        c.setCityId(id);
        c.put("name", id.toLowerCase());
        return c;
    }

    private static String ids(Context ctx) {
        StringBuilder sb = new StringBuilder();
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
        assertEquals(-1, SavedCities.addCity(city("b"), false, ctx));
        // the location city goes to the front, and its weather is kept under "location"
        assertEquals(3, SavedCities.addCity(city("L"), true, ctx));
        assertEquals("L* A B", ids(ctx));
        assertEquals("L", SavedCities.getCity("location", ctx).getCityId());

        // moveCity works on the live activity
        WeatherApp.attach(Robolectric.buildActivity(RootActivity.class).get());
        SavedCities.moveCity(2, 1);
        assertEquals("L* B A", ids(ctx));
        SavedCities.moveCity(0, 2);
        assertEquals("B A L*", ids(ctx));

        SavedCities.removeCity("A", ctx);
        assertEquals("B L*", ids(ctx));
        assertNull(SavedCities.getCity("A", ctx));
        SavedCities.removeCityAt(1, ctx);
        assertEquals("B", ids(ctx));
        assertEquals("b", SavedCities.getCity("B", ctx).getName(ctx));
    }
}
