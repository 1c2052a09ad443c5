/*
 * Holds one place's weather as a string-keyed map. Its values start as Gson-parsed structures, and
 * the convert methods rewrite them into plain HashMap<String, String> form that the typed getters
 * then read. The "current" entry is a single map, while "alerts", "forecast_15" and "forecast_48"
 * are lists of maps. Each is copied field by field, and optional fields are added only when the
 * source has them. Static helpers keep the last device position and a timestamp in one
 * shared-preferences file through PrefsHelper, and isLocationChanged compares a new fix against
 * that saved position.
 */
package app.weather;

import ada.Addons.PrefsHelper;

import android.content.Context;
import android.location.Location;

import app.Version;
import app.net.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends HashMap directly, so callers can also read and write any key with get and put; the named
 * accessors below work on those same entries.
 */
public class CityWeather extends HashMap<String/*key*/, Object/*value*/> {
    /**
     * Preference keys for the saved latitude, longitude and save time; all three live in the one
     * preferences file whose name every static helper builds the same way.
     */
    private static String latitudeKey = "klat";
    private static String longitudeKey = "klon";
    private static String timeKey = "ktime1970";

    /**
     * Writes latitude and longitude narrowed to float, plus the current time in seconds, so a
     * value read back can differ slightly from the double that was passed in.
     */
    public static void saveLocation(Location location, Context context) {
        PrefsHelper.putFloat(context, "com.deluxeware.weathernow.datascitysv" + 10, latitudeKey, (float) location.getLatitude());
        PrefsHelper.putFloat(context, "com.deluxeware.weathernow.datascitysv" + 10, longitudeKey, (float) location.getLongitude());
        PrefsHelper.putLong(context, "com.deluxeware.weathernow.datascitysv" + 10, timeKey, DateTimeUtils.getCurrentTimeSeconds());
    }

    /**
     * Returns false for a null fix or when the new position lies within 0.004 of the saved one,
     * measured as straight-line distance in degrees of latitude and longitude. Otherwise it
     * returns true and stores the new fix only when forceSave is set. Example: saved 50.000,
     * 10.000 and new 50.003, 10.002 give sqrt(0.003² + 0.002²) ≈ 0.0036, below 0.004, so the
     * result is false and nothing is saved.
     */
    public static boolean isLocationChanged(Location loc, Context context, boolean forceSave) {
        if(loc == null)return false;
        double savedLat = getSavedLatitude(context);
        double savedLon = getSavedLongitude(context);
        // nothing saved yet: always store the new position
        if(savedLat == 0.0D && savedLon == 0.0D) {
            forceSave = true;
        }

        double lat = loc.getLatitude();
        double lon = loc.getLongitude();
        double latDiff = Math.abs(lat - savedLat);
        double lonDiff = Math.abs(lon - savedLon);
        double kmin = Math.sqrt(latDiff * latDiff + lonDiff * lonDiff);
        DateTimeUtils.getCurrentTimeSeconds();
        getSavedTime(context);

        // Saving happens only in the else branch, so a first fix within 0.004 of 0, 0 is not
        // stored even when saving was forced above.
        if(kmin < 0.004D) {
            return false;
        } else {
            if(forceSave) {
                saveLocation(loc, context);
            }
            return true;
        }
    }

    private static long getSavedTime(Context context) {
        return PrefsHelper.getLong2(context, "com.deluxeware.weathernow.datascitysv" + 10, timeKey);
    }

    public static float getSavedLatitude(Context context) {
        return PrefsHelper.getFloat2(context, "com.deluxeware.weathernow.datascitysv" + 10, latitudeKey);
    }

    public static float getSavedLongitude(Context context) {
        return PrefsHelper.getFloat2(context, "com.deluxeware.weathernow.datascitysv" + 10, longitudeKey);
    }

    /**
     * Casts whatever is under "forecast_15" without checking, returning null if absent; the items
     * are HashMap only after convertForecast15 has run.
     */
    public ArrayList<HashMap<String, String>> getForecast15() {
        return (ArrayList<HashMap<String, String>>) get("forecast_15");
    }

    public ArrayList<HashMap<String, String>> getForecast48() {
        return (ArrayList<HashMap<String, String>>) get("forecast_48");
    }

    /**
     * Replaces the parsed "alerts" list with a list of HashMap copies holding six text fields per
     * alert; a field missing from the source is stored as a null value rather than omitted. When
     * "alerts" is absent the method returns and leaves the map untouched. Each element must be a
     * Gson LinkedTreeMap, so running this again on an already converted list fails that cast, and
     * every copied value must be a String or null.
     */
    public void convertAlerts() {
        com.google.gson.internal.LinkedTreeMap item = null;
        ArrayList<HashMap<String, String>> alerts = new ArrayList();
        ArrayList<com.google.gson.internal.LinkedTreeMap> rawAlerts = (ArrayList) get("alerts");
        if(rawAlerts == null) {
            return;
        }

        for(int i = 0; i < rawAlerts.size(); i++) {
            item = (com.google.gson.internal.LinkedTreeMap)rawAlerts.get(i);
            HashMap<String, String> m1 = new HashMap();
            m1.put("message", (String) item.get("message"));
            m1.put("description", (String) item.get("description"));
            m1.put("valid_until", (String) item.get("valid_until"));
            m1.put("broadcast_time", (String) item.get("broadcast_time"));
            m1.put("issued_by", (String) item.get("issued_by"));
            m1.put("issuing_time", (String) item.get("issuing_time"));
            alerts.add(m1);
        }
        setAlerts(alerts);
    }

    /**
     * Copies the parsed "current" object into a HashMap and stores it back under "current". Fields
     * put unconditionally are present with a null value when the source lacks them. The guarded
     * fields, such as air_quality or uv, are left out entirely, so containsKey on the result tells
     * the two groups apart. getCurrentValue and the single-field getters cast "current" to
     * HashMap, so this conversion has to run before them.
     */
    public void convertCurrent() {
        HashMap<String, String> m = new HashMap();
        com.google.gson.internal.LinkedTreeMap raw = (com.google.gson.internal.LinkedTreeMap)((Object)this.get("current"));
        if(raw == null) {
            return;
        }
        m.put("current_elevation", (String) raw.get("current_elevation"));
        m.put("icon_name", (String) raw.get("icon_name"));
        m.put("temperature", (String) raw.get("temperature"));
        m.put("comfort", (String) raw.get("comfort"));
        m.put("description", (String) raw.get("description"));
        m.put("description_sky", (String) raw.get("description_sky"));
        m.put("description_precip", (String) raw.get("description_precip"));
        m.put("description_temp", (String) raw.get("description_temp"));
        m.put("description_air", (String) raw.get("description_air"));
        m.put("wind_speed", (String) raw.get("wind_speed"));
        m.put("wind_short", (String) raw.get("wind_short"));
        m.put("wind_long", (String) raw.get("wind_long"));
        m.put("humidity", (String) raw.get("humidity"));
        m.put("dew_point", (String) raw.get("dew_point"));
        m.put("baro_pressure", (String) raw.get("baro_pressure"));
        if(raw.containsKey("elevation_pressure")) {
            m.put("elevation_pressure", (String) raw.get("elevation_pressure"));
        }

        if(raw.containsKey("air_quality")) {
            m.put("air_quality", (String) raw.get("air_quality"));
        }

        if(raw.containsKey("wind_dir")) {
            m.put("wind_dir", (String) raw.get("wind_dir"));
        }

        if(raw.containsKey("geomag")) {
            m.put("geomag", (String) raw.get("geomag"));
        }

        if(raw.containsKey("uv")) {
            m.put("uv", (String) raw.get("uv"));
        }

        if(raw.containsKey("uv_index")) {
            m.put("uv_index", (String) raw.get("uv_index"));
        }

        m.put("visibility", (String) raw.get("visibility"));
        this.setCurrent(m);
    }

    /**
     * Builds one HashMap per entry of "forecast_15" and replaces the list with the result.
     * Unconditional fields may hold null, while guarded ones such as rainfall, snowfall, wind_gust
     * or ozone appear only when sent; visibility is not among the copied fields here.
     */
    public void convertForecast15() {
        ArrayList<HashMap<String, String>> forecast = new ArrayList();

        ArrayList<com.google.gson.internal.LinkedTreeMap> rawList = (ArrayList)this.get("forecast_15");
        if(rawList == null) {
            return;
        }

        for (int i = 0; i < rawList.size(); i ++) {
            com.google.gson.internal.LinkedTreeMap item = (com.google.gson.internal.LinkedTreeMap) rawList.get(i);
            HashMap<String, String> m = new HashMap();
            m.put("iso8601", (String)item.get("iso8601"));
            m.put("icon_name", (String)item.get("icon_name"));
            m.put("description", (String)item.get("description"));
            m.put("high_temp", (String)item.get("high_temp"));
            m.put("low_temp", (String)item.get("low_temp"));
            m.put("precip_prob", (String)item.get("precip_prob"));
            m.put("uv", (String)item.get("uv"));
            m.put("uv_index", (String)item.get("uv_index"));
            m.put("wind_speed", (String)item.get("wind_speed"));
            m.put("wind_short", (String)item.get("wind_short"));
            m.put("wind_long", (String)item.get("wind_long"));
            m.put("comfort", (String)item.get("comfort"));
            m.put("humidity", (String)item.get("humidity"));
            m.put("dew_point", (String)item.get("dew_point"));
            if(item.containsKey("wind_dir")) {
                m.put("wind_dir", (String)item.get("wind_dir"));
            }

            if(item.containsKey("geomag")) {
                m.put("geomag", (String)item.get("geomag"));
            }

            if(item.containsKey("rainfall")) {
                m.put("rainfall", (String)item.get("rainfall"));
            }

            if(item.containsKey("snowfall")) {
                m.put("snowfall", (String)item.get("snowfall"));
            }

            m.put("baro_pressure", (String)item.get("baro_pressure"));
            if(item.containsKey("elevation_pressure")) {
                m.put("elevation_pressure", (String)item.get("elevation_pressure"));
            }

            if(item.containsKey("air_quality")) {
                m.put("air_quality", (String)item.get("air_quality"));
            }

            if(item.containsKey("wind_gust")) {
                m.put("wind_gust", (String)item.get("wind_gust"));
            }

            if(item.containsKey("ozone")) {
                m.put("ozone", (String)item.get("ozone"));
            }

            forecast.add(m);
        }

        this.setForecast15(forecast);
    }

    /**
     * Same conversion for "forecast_48" entries, which carry day_of_week, segment and a single
     * temperature in place of the high and low pair. Here baro_pressure is also optional and is
     * copied only when present.
     */
    public void convertForecast48() {
        ArrayList<HashMap<String, String>> forecast = new ArrayList();

        ArrayList<com.google.gson.internal.LinkedTreeMap> rawList = (ArrayList)this.get("forecast_48");
        if(rawList == null) {
            return;
        }

        for (int i = 0; i < rawList.size(); i++) {
            com.google.gson.internal.LinkedTreeMap item = (com.google.gson.internal.LinkedTreeMap) rawList.get(i);

            HashMap<String, String> m = new HashMap();
            m.put("iso8601", (String)item.get("iso8601"));
            m.put("day_of_week", (String)item.get("day_of_week"));
            m.put("segment", (String)item.get("segment"));
            m.put("icon_name", (String)item.get("icon_name"));
            m.put("description", (String)item.get("description"));
            m.put("temperature", (String)item.get("temperature"));
            m.put("precip_prob", (String)item.get("precip_prob"));
            m.put("visibility", (String)item.get("visibility"));
            m.put("wind_speed", (String)item.get("wind_speed"));
            m.put("wind_short", (String)item.get("wind_short"));
            m.put("wind_long", (String)item.get("wind_long"));
            m.put("comfort", (String)item.get("comfort"));
            m.put("humidity", (String)item.get("humidity"));
            m.put("dew_point", (String)item.get("dew_point"));
            if(item.containsKey("geomag")) {
                m.put("geomag", (String)item.get("geomag"));
            }

            if(item.containsKey("wind_dir")) {
                m.put("wind_dir", (String)item.get("wind_dir"));
            }

            if(item.containsKey("uv")) {
                m.put("uv", (String)item.get("uv"));
            }

            if(item.containsKey("uv_index")) {
                m.put("uv_index", (String)item.get("uv_index"));
            }

            if(item.containsKey("baro_pressure")) {
                m.put("baro_pressure", (String)item.get("baro_pressure"));
            }

            if(item.containsKey("elevation_pressure")) {
                m.put("elevation_pressure", (String)item.get("elevation_pressure"));
            }

            if(item.containsKey("air_quality")) {
                m.put("air_quality", (String)item.get("air_quality"));
            }

            if(item.containsKey("wind_gust")) {
                m.put("wind_gust", (String)item.get("wind_gust"));
            }

            if(item.containsKey("ozone")) {
                m.put("ozone", (String)item.get("ozone"));
            }

            forecast.add(m);
        }

        this.setForecast48(forecast);
    }

    /**
     * Picks the display name in this order: the label from Version.getPlaceLabel, then a non-null
     * "name_alt", then "name", and finally an empty string, so it never returns null.
     */
    public String getName(Context context) {
        String name_alt = Version.getPlaceLabel(this, context);
        if(name_alt != null) {
            return name_alt;
        } else {
            if (this.containsKey("name_alt")) {
                String na = (String) (this.get("name_alt"));
                if (na != null) {
                    return na;
                }
            }

            String name = (String)this.get("name");
            return name == null ? "" : name;
        }
    }

    /**
     * Returns null when "current" is missing or null, or when the key is missing from it; a
     * "current" still holding the unconverted parsed map fails the HashMap cast.
     */
    public String getCurrentValue(String key) {
        HashMap<String, String> current = null;
        if(this.containsKey("current")) {
            current = (HashMap)this.get("current");
        }

        if (current == null) {
            return null;
        } else {
            String value = (String)current.get(key);
            return value == null ? null : value;
        }
    }

    public void setAlerts(ArrayList<HashMap<String, String>> alerts) {
        this.put("alerts", alerts);
    }

    public void setCurrent(HashMap<String, String> current) {
        this.put("current", current);
    }

    /**
     * True only when "alerts" maps to a non-null value, so a key explicitly mapped to null counts
     * as no alerts.
     */
    public boolean hasAlerts() {
        return this.get("alerts") != null;
    }

    /**
     * Uses "local_time_offset_correct" in place of the plain offset only when the time-correction
     * setting equals 1 and that key exists. Otherwise it returns the plain offset, which is null
     * if it was never set.
     */
    public String getLocalTimeOffset(Context context) {
        String ltf = (String)this.get("local_time_offset");
        if (AppSettings.getTimeCorrect(context) == 1 && this.containsKey("local_time_offset_correct")) {
            ltf = (String)this.get("local_time_offset_correct");
        }

        return ltf;
    }

    /**
     * Because hasAlerts checks the value, a null-valued "alerts" key is left in the map.
     */
    public void clearAlerts() {
        if(this.hasAlerts()) {
            this.remove("alerts");
        }
    }

    public void setCityId(String cityId) {
        this.put("city_id", cityId);
    }

    public void setForecast15(ArrayList<HashMap<String, String>> forecast) {
        this.put("forecast_15", forecast);
    }

    /**
     * A missing id yields "" rather than null, as do getCountryLoc and getState; getCountry,
     * getLat, getLong and getDistance return null instead.
     */
    public String getCityId() {
        String cityId = (String)this.get("city_id");
        return cityId == null ? "" : cityId;
    }

    public void setLastUpdateKey(String key) {
        this.put("last_update_key", key);
    }

    public void setForecast48(ArrayList<HashMap<String, String>> forecast) {
        this.put("forecast_48", forecast);
    }

    public String getCountryLoc() {
        String countryLoc = (String)this.get("country_loc");
        return countryLoc == null ? "" : countryLoc;
    }

    /**
     * A non-empty name is stored under "name_alt", while null or an empty string removes any
     * existing entry, so getName falls back to "name".
     */
    public void setAltName(String altName) {
        if(altName != null && (altName == null || !altName.equalsIgnoreCase(""))) {
            this.put("name_alt", altName);
        } else if(this.containsKey("name_alt")) {
            this.remove("name_alt");
        }

    }

    public String getCountry() {
        return (String)this.get("country");
    }

    public void setLocalTimeOffset(String offset) {
        this.put("local_time_offset", offset);
    }

    /**
     * These single-field getters all go through getCurrentValue, so each returns null both for a
     * field the source omitted and for one copied as null.
     */
    public String getAirQuality() {
        return this.getCurrentValue("air_quality");
    }

    public void setReportingCity(String city) {
        this.put("reporting_city", city);
    }

    public String getComfort() {
        return this.getCurrentValue("comfort");
    }

    public void setReportingCountry(String country) {
        this.put("reporting_country", country);
    }

    public String getDewPoint() {
        return this.getCurrentValue("dew_point");
    }

    public void setReportingState(String state) {
        this.put("reporting_state", state);
    }

    public String getDescription() {
        return this.getCurrentValue("description");
    }

    public String getCurrentElevation() {
        return this.getCurrentValue("current_elevation");
    }

    public String getHumidity() {
        return this.getCurrentValue("humidity");
    }

    public String getIconName() {
        return this.getCurrentValue("icon_name");
    }

    public String getBaroPressure() {
        return this.getCurrentValue("baro_pressure");
    }

    public String getElevationPressure() {
        return this.getCurrentValue("elevation_pressure");
    }

    public String getTemperature() {
        return this.getCurrentValue("temperature");
    }

    public String getVisibility() {
        return this.getCurrentValue("visibility");
    }

    public String getWindSpeed() {
        return this.getCurrentValue("wind_speed");
    }

    public String getWindDir() {
        return this.getCurrentValue("wind_dir");
    }

    public String getWindShort() {
        return this.getCurrentValue("wind_short");
    }

    public String getDistance() {
        return (String)this.get("distance");
    }

    /**
     * The catch absorbs a ClassCastException when the stored value is not a String, so a missing,
     * null or non-string value reads as "0".
     */
    public String getLastUpdateKey() {
        try {
            String string = ((String)this.get("last_update_key"));
            if (string != null){
                return string;
            }
        } catch (Exception e) {}

        return "0";
    }

    public String getLat() {
        return (String)this.get("lat");
    }

    public String getLong() {
        return (String)this.get("long");
    }

    public String getState() {
        String state = (String)this.get("state");
        return state == null ? "" : state;
    }

    /**
     * Returns null when no alerts are set; the list holds HashMap items only after convertAlerts
     * has run.
     */
    public ArrayList<HashMap<String, String>> getAlerts() {
        return (ArrayList)this.get("alerts");
    }

}
