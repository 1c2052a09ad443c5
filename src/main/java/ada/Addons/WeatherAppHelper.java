/*
 * Activity hooks: onActivityStart does nothing, and refreshWeather calls
 * AddonsHelper.RatePrompt.getRateStatus on the current activity with both flags true.
 */
package ada.Addons;

import android.app.Activity;

import app.WeatherApp;

public class WeatherAppHelper {
    public static void onActivityStart(Activity activity) {
    }

    public static void refreshWeather() {
        AddonsHelper.RatePrompt.getRateStatus(WeatherApp.activity(), true, true);
    }
}
