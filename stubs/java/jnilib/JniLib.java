// Stand-in for the logic of the absent native library jnilib: stubs/jnilib/jnilib.c forwards every native method of
// ada.Info.InfoLib (and app.RootActivity.setSkus) to the static method of the same name here. Worked out from the Java
// callers only; nothing of the real library is decoded, and its status strings and plan ids are this stand-in's own.
//
// forecast_15 keys sent by the stand-in server (see stubs/server/java/stubs/server/StandInServer.java), each value a
// JSON string:
//   server key   -> stored daily key        server key   -> stored daily key
//   iso8601      -> iso8601                 c            -> comfort
//   i            -> icon_name               h            -> humidity
//   d            -> description             dp           -> dew_point
//   ht           -> high_temp               bp           -> baro_pressure
//   lt           -> low_temp                wd           -> wind_dir (optional)
//   p            -> precip_prob             g            -> geomag (optional)
//   uv           -> uv                      rf           -> rainfall (optional)
//   uvi          -> uv_index                sf           -> snowfall (optional)
//   wsp          -> wind_speed              ep           -> elevation_pressure (optional)
//   wsh          -> wind_short              air_quality  -> air_quality (optional)
//   wl           -> wind_long               air          -> description_air (optional)
//   wg           -> wind_gust (optional)    t_           -> description_temp (optional)
//   o            -> ozone (optional)
// A missing required key is stored as "-"; a missing optional key is left out (as CityWeather.convertForecast15 does).
//
// Fetch URLs (InfoLib's Java side then adds tz, source and v):
//   batch:  https://www.forecast-api.example/service/3.0.0/weather_batch.php?app_id=YOUR_APP_ID&cities=<JSON array as is>
//           (raw text: in the forced refresh CityUpdater.updateCity reads the ids back out of the URL by "id":" ... ","types")
//   single: https://www.forecast-api.example/service/3.0.0/weather.php?app_id=YOUR_APP_ID&city=<URL-encoded city id>&alerts=<0|1>
package jnilib;

import android.content.Context;
import android.content.res.AssetManager;

import app.RunActivity;
import app.weather.AppSettings;
import app.weather.CityWeather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JniLib {

    static final String SERVICE = "https://www.forecast-api.example/service/3.0.0/";

    /** Query start: InfoLib.appendTimezone puts tz before "?app_id"; the value is the one RequestHeaders sends. */
    static final String APP_ID = "?app_id=YOUR_APP_ID";

    static final String[][] DAILY_KEYS = {
            {"iso8601", "iso8601"}, {"i", "icon_name"}, {"d", "description"}, {"ht", "high_temp"}, {"lt", "low_temp"},
            {"p", "precip_prob"}, {"uv", "uv"}, {"uvi", "uv_index"}, {"wsp", "wind_speed"}, {"wsh", "wind_short"},
            {"wl", "wind_long"}, {"c", "comfort"}, {"h", "humidity"}, {"dp", "dew_point"}, {"bp", "baro_pressure"}};

    static final String[][] DAILY_OPTIONAL_KEYS = {
            {"wd", "wind_dir"}, {"g", "geomag"}, {"rf", "rainfall"}, {"sf", "snowfall"}, {"ep", "elevation_pressure"},
            {"air_quality", "air_quality"}, {"air", "description_air"}, {"t_", "description_temp"},
            {"wg", "wind_gust"}, {"o", "ozone"}};

    /** Set only by a test's own call; the stand-in answers unpaid otherwise. */
    static boolean paidForTest = false;

    // Status strings: distinct from each other, from InfoLib.getDefault() ("str") and from any URL.
    public static String sub() {
        return "jnilib-standin-status-sub";
    }

    public static String cor() {
        return "jnilib-standin-status-cor";
    }

    public static String upd() {
        return "jnilib-standin-status-upd";
    }

    // Plan ids the purchase view buys and prices (StartupController, WebViewHelper.setBillingKey/getBillingText).
    public static String nameCustomLife() {
        return "jnilib.standin.plan.life";
    }

    public static String nameCustomMounth() {
        return "jnilib.standin.plan.month";
    }

    public static String nameCustomYear() {
        return "jnilib.standin.plan.year";
    }

    /** RootActivity.setSkus, asked by MyBillingManager.getSkuIds: subscriptions, or the one-time plan. */
    public static List<String> setSkus(boolean isSubs) {
        ArrayList<String> skus = new ArrayList<>();
        if (isSubs) {
            skus.add(nameCustomMounth());
            skus.add(nameCustomYear());
        } else {
            skus.add(nameCustomLife());
        }
        return skus;
    }

    public static void init(Context context) {
    }

    /**
     * Batch URL for the city array built by InfoLib.fetchMultiple, or, for one city id, the status check of
     * InfoLib.fetchUpdate. Null when the city was updated less than the rate interval ago.
     */
    public static String checkUpdateIn(String url, String url_locale, Context context, boolean testReal) {
        if (url == null || !isDue(url_locale, context)) return null;
        return SERVICE + "weather_batch.php" + APP_ID + "&cities=" + url;
    }

    /** Single-city URL for InfoLib.fetchUpdateLegacy; testReal is the alerts setting. */
    public static String checkUpdateIn2(String url, String url_locale, Context context, boolean testReal) {
        if (url == null || !isDue(url_locale, context)) return null;
        return SERVICE + "weather.php" + APP_ID + "&city=" + URLEncoder.encode(url, StandardCharsets.UTF_8)
                + "&alerts=" + (testReal ? 1 : 0);
    }

    /** lastUpdateKey is the city's last_update_key (unix seconds); "0" asks for an update now. */
    static boolean isDue(String lastUpdateKey, Context context) {
        long last;
        try {
            last = Long.parseLong(lastUpdateKey);
        } catch (Exception e) {
            return true;
        }
        if (last == 0) return true;
        return System.currentTimeMillis() / 1000 - last >= RunActivity.getNextTime(context);
    }

    /** Stores the report's forecast_15 block in the city; a report without one leaves the city's list alone. */
    public static String decodeUpdate15(CityWeather city, String url_locale) {
        try {
            JSONArray days = new JSONObject(url_locale).optJSONArray("forecast_15");
            if (days == null) return null;

            ArrayList<HashMap<String, String>> forecast = new ArrayList<>();
            for (int i = 0; i < days.length(); i++) {
                JSONObject day = days.getJSONObject(i);
                HashMap<String, String> m = new HashMap<>();
                for (String[] key : DAILY_KEYS) {
                    m.put(key[1], day.has(key[0]) ? day.getString(key[0]) : "-");
                }
                for (String[] key : DAILY_OPTIONAL_KEYS) {
                    if (day.has(key[0])) m.put(key[1], day.getString(key[0]));
                }
                forecast.add(m);
            }
            city.setForecast15(forecast);
        } catch (JSONException ignored) {
        }
        return null;
    }

    public static boolean isVersion(Context context) {
        return paidForTest;
    }

    public static boolean isVersion2(Context context) {
        return paidForTest;
    }

    /** RootActivity's window focus; free is true on the first focus only. */
    public static void start(Context context, boolean free) {
        if (!free) return;

        if (AppSettings.isFirstRun(context)) {
            RunActivity.scheduleFirstStart();
        } else {
            RunActivity.scheduleSubsequentStart();
        }
    }

    /** WidgetConfigActivity.onCreate: the config screen builds its views through this callback. */
    public static void startWidget(Context context) {
        RunActivity.initBuildInfo(context);
    }

    public static void startService(Context context) {
    }

    public static void initOnBillingInitialized(Context context) {
    }

    public static void initOnBillingInitializedWidget(Context context) {
    }

    // Globe and wallpaper renderer: nothing is drawn.
    public static void create(int x, int y, String filesDir, boolean x1, boolean x2) {
    }

    public static void sun(int monthInt, int dayInt, int hour, int minute, int second, int i, int specialBetween) {
    }

    public static void render() {
    }

    public static void renderdata(float dayLight, float timeZone, float temp, float bump, float spec, float loc,
                                  float speed, float rain) {
    }

    public static void setSkybox(boolean enableAr) {
    }

    public static void setSun(boolean enableAr) {
    }

    public static void setClouds(boolean skyboxActive) {
    }

    public static void setCloudsNight(boolean skyboxActive) {
    }

    public static void setQuality(int indexQuality) {
    }

    public static void setAtmosphere(boolean skyboxActive) {
    }

    public static void setSpecular(boolean skyboxActive) {
    }

    public static void setBump(boolean skyboxActive) {
    }

    public static void setCloudswp(boolean skyboxActive) {
    }

    public static void setCloudsNightwp(boolean skyboxActive) {
    }

    public static void setAtmospherewp(boolean skyboxActive) {
    }

    public static void setSkyboxwp(boolean skyboxActive) {
    }

    public static void setSunwp(boolean skyboxActive) {
    }

    public static void setBumpwp(boolean skyboxActive) {
    }

    public static void setSpecularwp(boolean skyboxActive) {
    }

    public static void setQualitywp(int newQualityInt) {
    }

    public static void destroy() {
    }

    public static void createAssetManager(AssetManager assets) {
    }

    public static void createwp(int w, int h, String localDir, boolean x1, boolean x2) {
    }

    public static void renderwp() {
    }

    public static void renderdatawp(float brightness, float rainSpeed, float rainQua, float visibility, float overcast,
                                    float mist, float season, float windVisual2, boolean forecast) {
    }
}
