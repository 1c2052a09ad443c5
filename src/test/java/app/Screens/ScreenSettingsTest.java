package app.Screens;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.RootActivity;
import app.WeatherApp;
import app.weather.AppSettings;

import com.weathernowapp.paid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenSettingsTest {

    @Test
    public void unitChoiceIsStoredAndShown() {
        RootActivity activity = Robolectric.buildActivity(RootActivity.class).get();
        WeatherApp.attach(activity);
        ScreenSettings settings = (ScreenSettings) LayoutInflater.from(activity).inflate(R.layout.screen_settings, null);
        ScreenSettings.SettingsRowBuilder units = settings.new SettingsRowBuilder(activity,
                (LinearLayout) settings.findViewById(R.id.settings_units_all));

        // the popup ids of the units section: 331 = °F, 321 = km/h, 343 = kPa
        units.handleMenuItem(331, activity);
        assertEquals(1, AppSettings.getTemp(activity));
        assertEquals("°F", units.temperatureText.getText().toString());

        units.handleMenuItem(321, activity);
        assertEquals(1, AppSettings.getWindSpeed(activity));
        assertEquals("km/h", units.windText.getText().toString());

        units.handleMenuItem(343, activity);
        assertEquals(2, AppSettings.getPressure(activity));
        assertEquals("kPa", units.pressureText.getText().toString());
    }
}
