/*
 * Loads the native library jnilib when the class is first used, declares its native entry points,
 * and builds query strings around the native checkUpdateIn and checkUpdateIn2 calls. Each fetch
 * method returns upd() when MyFabric.checkForUpdate is true, then cor() when
 * AdChecker.shouldShowAd(false) is true, and only otherwise asks the native code. A native result
 * equal to getDefault() (ignoring case) is returned unchanged. Any other result goes through
 * Version.addTrackingParams and then appendTimezone. fetchMultiple first builds a JSON array of
 * city entries as the native input.
 */
package ada.Info;

import ada.Addons.MyFabric;
import ada.Addons.ads.AdChecker;

import android.content.Context;
import android.content.res.AssetManager;

import app.Version;
import app.weather.CityWeather;

import app2.Logger;

import java.util.GregorianCalendar;

public class InfoLib {

    static {
        // Because the library loads in the static initializer, a missing library fails the first
        // use of this class with UnsatisfiedLinkError, before any native method runs.
        System.loadLibrary("jnilib");
        Logger.logError("startService jnilib");
    }

    public static native String sub();

    public static native String cor();

    public static native String nameCustomLife();

    public static native String nameCustomMounth();

    public static native String nameCustomYear();

    public static native String upd();


    public static native void init(Context context);

	public static native String checkUpdateIn( String url,
                                              String url_locale,  Context context, boolean testReal);

    public static native String checkUpdateIn2( String url,
                                                String url_locale,  Context context, boolean testReal);

    public static native String decodeUpdate15(CityWeather city, String url_locale);

    public static native boolean	isVersion(Context context);

    public static native boolean	isVersion2(Context context);

    public static native void create(int x, int y,
                                     String filesDir,
                                     boolean x1, boolean x2);

    public static native void sun(int monthInt, int dayInt, int hour, int minute, int second, int i, int specialBetween);

    public static native void render();

    public static native void renderdata(float dayLight, float timeZone, float temp, float bump ,  float spec, float loc, float speed, float rain);

    public static native void setSkybox(boolean enableAr);
    public static native void setSun(boolean enableAr);

    public static native void setClouds(boolean skyboxActive);

    public static native void setCloudsNight(boolean skyboxActive);

    public static native void setQuality(int indexQuality);

    public static native void setAtmosphere(boolean skyboxActive);

    public static native void setSpecular(final boolean skyboxActive);

    public static native void setBump(final boolean skyboxActive);

    public static native void setCloudswp(final boolean skyboxActive);

    public static native void setCloudsNightwp(final boolean skyboxActive);

    public static native void setAtmospherewp(final boolean skyboxActive);

    public static native void setSkyboxwp(final boolean skyboxActive);

    public static native void setSunwp(final boolean skyboxActive);

    public static native void setBumpwp(final boolean skyboxActive);

    public static native void setSpecularwp(final boolean skyboxActive);

    public static native void setQualitywp(final int newQualityInt);

    public static native void start(final Context context, boolean free);

    public static native void destroy();

    public static native void createAssetManager(AssetManager assets);

    public static native void createwp(int w, int h,
                                       String localDir,
                                       boolean x1, boolean x2);

    public static native void renderwp();

    public static native void renderdatawp(float brightness, float rainSpeed, float rainQua, float visibility,  float overcast, float mist, float season, float windVisual2, boolean forecast);

    public static native void startService(Context context);
    public static native void initOnBillingInitialized(Context context);
    public static native void initOnBillingInitializedWidget(Context context);

    public static native void startWidget(Context context);

    /**
     * Callers compare results against this marker, ignoring case, to detect a failed fetch.
     */
    public static String getDefault() {
        return "str";
    }

    /**
     * Inserts the absolute time zone offset in hours before the app_id parameter.
     */
    static String appendTimezone(String updates, Context context) {

        // A null input gives a null result, so every fetch method can return null.
        if (updates == null)
            return null;

        GregorianCalendar greg =  new GregorianCalendar();



        // getRawOffset is in milliseconds and leaves out daylight saving. Integer division
        // truncates toward zero, so UTC+5:30 gives 5 and UTC-3:30 gives -3.
        int hoursDiff = greg.getTimeZone().getRawOffset() / 3600000;

        // Only the magnitude is kept, so UTC+3 and UTC-3 both produce tz=3.
        int Ahoursdiff = Math.abs(hoursDiff);
        try {
            // Every "?app_id" becomes "?tz=N&app_id": with N = 3, "x?app_id=7" becomes
            // "x?tz=3&app_id=7". A string without "?app_id" comes back unchanged.
            updates = updates.replace("?app_id","?tz=" + Ahoursdiff + "&app_id");
        } catch (Exception ignored) {
        }

        return updates;
    }

    /**
     * @return === str if something is wrong
     */
    public static String fetchUpdate(String prefs,
                                     String city,
                                     Context context, boolean isWidget, boolean surpriseTest) {

        // The order of checks matters: the update check wins over the ad check, and the native
        // request is made only when both are false.
        if(MyFabric.checkForUpdate(context)){
            return upd();
        }

        if(AdChecker.shouldShowAd(false)){
            return cor();
        }

        // The isWidget flag is passed as the native testReal argument; surpriseTest is not used.
        String updates = checkUpdateIn(prefs, city,
                context, isWidget);
        // The marker is checked before any string is appended, so it reaches the caller exactly as
        // the native code returned it.
        if (updates != null && updates.equalsIgnoreCase(getDefault())) {
            return getDefault();
        }

        updates = Version.addTrackingParams(updates, context);




        if (updates != null) {
            // The rename runs after addTrackingParams, so it also changes any "cities" text that
            // tracking added; only this fetch method renames.
            updates = updates.replace("cities", "city_id");
        }


        return appendTimezone(updates, context);
    }

    /**
     * Each element must contain "deliver". The text before it becomes the id, and a following
     * "location" (any case) adds "geo":true. An element without "deliver" leaves split[1] out of
     * range and throws. An empty array sends "[]".
     */
    public static String fetchMultiple(String[] citiesStringArrWithCoordsAsterisk, Context context, boolean isWidget) {

        if(MyFabric.checkForUpdate(context)){
            return upd();
        }

        if(AdChecker.shouldShowAd(false)){
            return cor();
        }

        String appendAny = "";
        // Widget requests also ask for the alerts type.
        if(isWidget){
            appendAny = "\",\"types\":[\"current\",\"hourly_48\",\"forecast_15\"" +
                    ",\"alerts\"]";
        } else {
            appendAny = "\",\"types\":[\"current\",\"hourly_48\",\"forecast_15\"" +
                    "]";
        }
        // Example: {"12deliverlocation"} for a non-widget request builds
        // [{"id":"12","types":["current","hourly_48","forecast_15"],"geo":true}], with a comma
        // between entries only, never after the last.
        String w = "[";
        for (int i = 0; i < citiesStringArrWithCoordsAsterisk.length; i++) {
            w += "{\"id\":\"";
            String[] split = citiesStringArrWithCoordsAsterisk[i].split("deliver");
            w += split[0];
            w += appendAny;
            if("location".equalsIgnoreCase(split[1])){
                w += ",\"geo\":true";
            }

            w += "}";
            if(i<citiesStringArrWithCoordsAsterisk.length-1) {
                w += ",";
            }
        }
        w += "]";

        // The city argument is fixed to "0" because all the ids are already in the JSON array.
        String updates = checkUpdateIn(w, "0",
                context, isWidget);
        if (updates != null && updates.equalsIgnoreCase(getDefault())) {
            return getDefault();
        }

        updates = Version.addTrackingParams(updates, context);

        return appendTimezone(updates, context);
    }

    public static String fetchUpdateLegacy(String prefs,
                                     String city,
                                     Context context, boolean isWidget, boolean surpriseTest) {

        if(MyFabric.checkForUpdate(context)){
            return upd();
        }

        if(AdChecker.shouldShowAd(false)){
            return cor();
        }

        // The legacy path uses checkUpdateIn2, ignores its city argument in favour of "0", and
        // does no "cities" rename.
        String updates = checkUpdateIn2(prefs, "0",
                context, isWidget);
        if (updates != null && updates.equalsIgnoreCase(getDefault())) {
            return getDefault();
        }

        updates = Version.addTrackingParams(updates, context);

        return appendTimezone(updates, context);
    }

}
