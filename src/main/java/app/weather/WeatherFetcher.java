/*
 * Applies a JSON weather report to a saved city. updateWeather parses current conditions, the
 * hourly_48 list and optional alerts into string maps and stores them on the city. It also derives
 * a corrected local time offset from the server clock. It then aligns the daily forecast so that
 * it starts at the local today, refilling gaps from a serialized copy of the city taken before the
 * update. Finally it rescales hourly UV values with applySolarUvIndex, passes the old and new
 * copies to ReportNotifier for threshold checks and saves the city. The static loadingLocation
 * field blocks a repeated call for the same location while one is in progress.
 */
package app.weather;

import ada.Info.InfoLib;

import android.annotation.SuppressLint;
import android.content.Context;

import app.RootHelper;
import app.net.DateTimeUtils;
import app.notification.ReportNotifier;

import background.BackgroundManager;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;
import app.log.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang.SerializationUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherFetcher {
    /**
     * Location currently being updated; every return in updateWeather after it is set clears it
     * back to null.
     */
    static String loadingLocation = null;

    // Replaces the trailing zone offset of a timestamp with +0000.
    public static String normalizeOffset(String offset) {
        boolean found = false;
        if (offset != null) {
            int cnt = 0;
            // Removes at most five characters from the end until a '+' or '-' is last, then drops
            // one more character (the sign, when one was reached) and appends +0000. For example,
            // T12:00:00+0530 loses 0530 and then the '+', giving T12:00:00+0000. A null input, or
            // one already ending in a sign, is returned unchanged.
            while (offset.length() > 0 && offset.charAt(offset.length() - 1) != '+' && offset.charAt(offset.length() - 1) != '-' && cnt < 5) {
                offset = offset.substring(0, offset.length() - 1);
                cnt++;
                found = true;
            }
        }
        if (found) {
            offset = offset.substring(0, offset.length() - 1) + "+0000";
        }
        return offset;
    }

    /**
     * Returns the server's error text when the report contains an error key, and null otherwise.
     * That covers a skipped duplicate call, a city that is not saved and JSON that cannot be
     * parsed. RootHelper.removeTimestamp runs on every return except the duplicate-call skip.
     */
    public static String updateWeather(String locParam, String response, Context context) {
        if (loadingLocation != null && loadingLocation.equalsIgnoreCase(locParam))
            return null;
        loadingLocation = locParam;
        CityWeather city = SavedCities.getCity(locParam, context);
        // A location with no saved city is abandoned without writing anything.
        if (city == null) {
            RootHelper.removeTimestamp(locParam);
            loadingLocation = null;
            return null;
        }
        CityWeather previousCopy = null;
        // Deep copy made by serialization before any field changes, so that the refill steps and
        // the threshold check can compare against the report that was saved before this one.
        try {
            previousCopy = (CityWeather) SerializationUtils.clone(city);
        } catch (Exception e) {
            previousCopy = null;
        }

        JSONObject jObj;
        String localTimeOffset;
        String serverTime;
        try {
            jObj = new JSONObject(response);
            // A report carrying an error key stops here, and its message is returned before the
            // city is touched.
            if (jObj.has("error")) {
                RootHelper.removeTimestamp(locParam);
                loadingLocation = null;
                return jObj.getString("error");
            }
            InfoLib.decodeUpdate15(city, response);
            String reportingCity = jObj.getString("reporting_city");
            String reportingState = jObj.getString("reporting_state");
            String reportingCountry = jObj.getString("reporting_country_code");
            localTimeOffset = jObj.getString("local_time_offset");
            serverTime = jObj.getString("server_time");

            JSONObject jCurrent = jObj.getJSONObject("current");
            // Every current field is stored as a string, and a key missing from the current object
            // becomes "-". A missing reporting_* field, local_time_offset or server_time instead
            // throws JSONException and aborts the update.
            HashMap<String, String> current = new HashMap<String, String>();
            current.put("air_quality", !jCurrent.has("air_quality") ? "-" : jCurrent.getString("air_quality"));
            current.put("current_elevation", !jCurrent.has("el") ? "-" : jCurrent.getString("el"));
            current.put("icon_name", !jCurrent.has("i") ? "-" : jCurrent.getString("i"));
            current.put("temperature", !jCurrent.has("t") ? "-" : jCurrent.getString("t"));
            current.put("comfort", !jCurrent.has("c") ? "-" : jCurrent.getString("c"));
            current.put("description", !jCurrent.has("d") ? "-" : jCurrent.getString("d"));
            current.put("description_sky", !jCurrent.has("s_") ? "-" : jCurrent.getString("s_"));
            current.put("description_precip", !jCurrent.has("p_") ? "-" : jCurrent.getString("p_"));
            current.put("description_temp", !jCurrent.has("t_") ? "-" : jCurrent.getString("t_"));
            current.put("description_air", !jCurrent.has("a_") ? "-" : jCurrent.getString("a_"));
            current.put("wind_speed", !jCurrent.has("wsp") ? "-" : jCurrent.getString("wsp"));
            current.put("wind_short", !jCurrent.has("wsh") ? "-" : jCurrent.getString("wsh"));
            current.put("wind_long", !jCurrent.has("wl") ? "-" : jCurrent.getString("wl"));
            current.put("humidity", !jCurrent.has("h") ? "-" : jCurrent.getString("h"));
            current.put("dew_point", !jCurrent.has("dp") ? "-" : jCurrent.getString("dp"));
            current.put("wind_dir", !jCurrent.has("wd") ? "-" : jCurrent.getString("wd"));
            current.put("geomag", !jCurrent.has("g") ? "-" : jCurrent.getString("g"));
            current.put("uv", !jCurrent.has("uv") ? "-" : jCurrent.getString("uv"));
            current.put("uv_index", !jCurrent.has("uvi") ? "-" : jCurrent.getString("uvi"));
            current.put("elevation_pressure", !jCurrent.has("ep") ? "-" : jCurrent.getString("ep"));
            current.put("baro_pressure", !jCurrent.has("bp") ? "-" : jCurrent.getString("bp"));
            current.put("visibility", !jCurrent.has("v") ? "-" : jCurrent.getString("v"));

            // Each hourly_48 element becomes one hour map under the same placeholder rule; an
            // element that is not an object throws JSONException and aborts the whole update.
            JSONArray jHourly = jObj.getJSONArray("hourly_48");
            ArrayList<HashMap<String, String>> hourly = new ArrayList<>();
            for (int i = 0; i < jHourly.length(); i++) {
                JSONObject jDay = jHourly.getJSONObject(i);
                HashMap<String, String> hour = new HashMap<>();
                hour.put("iso8601", !jDay.has("iso8601") ? "-" : jDay.getString("iso8601"));
                hour.put("day_of_week", !jDay.has("day_of_week") ? "-" : jDay.getString("day_of_week"));
                hour.put("segment", !jDay.has("segment") ? "-" : jDay.getString("segment"));
                hour.put("icon_name", !jDay.has("i") ? "-" : jDay.getString("i"));
                hour.put("description", !jDay.has("d") ? "-" : jDay.getString("d"));
                hour.put("temperature", !jDay.has("t") ? "-" : jDay.getString("t"));
                hour.put("precip_prob", !jDay.has("p") ? "-" : jDay.getString("p"));
                hour.put("visibility", !jDay.has("v") ? "-" : jDay.getString("v"));
                hour.put("wind_speed", !jDay.has("wsp") ? "-" : jDay.getString("wsp"));
                hour.put("wind_short", !jDay.has("wsh") ? "-" : jDay.getString("wsh"));
                hour.put("wind_long", !jDay.has("wl") ? "-" : jDay.getString("wl"));
                hour.put("wind_dir", !jDay.has("wd") ? "-" : jDay.getString("wd"));
                hour.put("comfort", !jDay.has("c") ? "-" : jDay.getString("c"));
                hour.put("humidity", !jDay.has("h") ? "-" : jDay.getString("h"));
                hour.put("dew_point", !jDay.has("dp") ? "-" : jDay.getString("dp"));
                hour.put("geomag", !jDay.has("g") ? "-" : jDay.getString("g"));
                hour.put("uv", !jDay.has("uv") ? "-" : jDay.getString("uv"));
                hour.put("uv_index", !jDay.has("uvi") ? "-" : jDay.getString("uvi"));
                hour.put("elevation_pressure", !jDay.has("ep") ? "-" : jDay.getString("ep"));
                hour.put("baro_pressure", !jDay.has("bp") ? "-" : jDay.getString("bp"));
                hour.put("description_air", !jDay.has("air") ? "-" : jDay.getString("air"));
                hour.put("wind_gust", !jDay.has("wg") ? "-" : jDay.getString("wg"));
                hour.put("ozone", !jDay.has("o") ? "-" : jDay.getString("o"));
                hourly.add((HashMap<String, String>) hour.clone());
            }

            // Alerts are set from this report when present, and an absent alerts key clears them
            // on the city.
            if (jObj.has("alerts")) {
                JSONArray jAlerts = jObj.getJSONArray("alerts");
                ArrayList<HashMap<String, String>> alerts = new ArrayList<>();
                for (int i = 0; i < jAlerts.length(); i++) {
                    JSONObject jAlert = jAlerts.getJSONObject(i);
                    HashMap<String, String> alert = new HashMap<>();
                    alert.put("issued_by", !jAlert.has("issued_by") ? "-" : jAlert.getString("issued_by"));
                    alert.put("issuing_time", !jAlert.has("issuing_time") ? "-" : jAlert.getString("issuing_time"));
                    alert.put("broadcast_time", !jAlert.has("broadcast_time") ? "-" : jAlert.getString("broadcast_time"));
                    alert.put("valid_until", !jAlert.has("valid_until") ? "-" : jAlert.getString("valid_until"));
                    alert.put("description", !jAlert.has("description") ? "-" : jAlert.getString("description"));
                    alert.put("message", !jAlert.has("message") ? "-" : jAlert.getString("message"));
                    alerts.add((HashMap<String, String>) alert.clone());
                }
                city.setAlerts((ArrayList<HashMap<String, String>>) alerts.clone());
            } else {
                city.clearAlerts();
            }

            // The last-update key is the current time in seconds, taken only once parsing has
            // succeeded.
            city.setLastUpdateKey(String.valueOf(DateTimeUtils.getCurrentTimeSeconds()));
            city.setReportingCity(reportingCity);
            city.setReportingState(reportingState);
            city.setReportingCountry(reportingCountry);
            city.setLocalTimeOffset(localTimeOffset);
            city.setCurrent((HashMap<String, String>) current.clone());
            city.setForecast48((ArrayList<HashMap<String, String>>) hourly.clone());

            // Both the previous and the new daily lists get +0000 offsets in their iso8601 values
            // before the date-label comparisons further down.
            ArrayList<HashMap<String, String>> oldHourData = previousCopy.getForecast15();
            if (oldHourData != null) {
                for (HashMap<String, String> h : oldHourData) {
                    if (h.containsKey("iso8601")) {
                        h.put("iso8601", normalizeOffset(h.get("iso8601")));
                    }
                }
            }

            ArrayList<HashMap<String, String>> newHourData = city.getForecast15();
            if (newHourData != null) {
                for (HashMap<String, String> h : newHourData) {
                    if (h.containsKey("iso8601")) {
                        h.put("iso8601", normalizeOffset(h.get("iso8601")));
                    }
                }
            }
        } catch (JSONException e) {
            RootHelper.removeTimestamp(locParam);
            loadingLocation = null;
            return null;
        }

        // Corrects the reported offset by the server clock's difference to UTC, rounded to quarter hours.
        if (serverTime != null && !serverTime.isEmpty() && !serverTime.equalsIgnoreCase("")) {
            try {
                long time = Calendar.getInstance().getTimeInMillis();
                String localTimestamp = String.valueOf(time);
                String localHour = DateTimeUtils.formatHourOfDay(localTimestamp, localTimeOffset);
                String localMin = DateTimeUtils.formatMinuteOfHour(localTimestamp, localTimeOffset);
                int localHourInt = Integer.parseInt(localHour);
                int localMinInt = Integer.parseInt(localMin);
                String referenceOffset = "+0000";
                String gmtHour = DateTimeUtils.formatHourOfDay(localTimestamp, referenceOffset);
                String gmtMin = DateTimeUtils.formatMinuteOfHour(localTimestamp, referenceOffset);
                int gmtHourInt = Integer.parseInt(gmtHour);
                int gmtMinInt = Integer.parseInt(gmtMin);
                JSONObject serverInfo = jObj;
                String serverTimeStr = serverInfo.getString("server_time");
                serverTimeStr = serverTimeStr.split("T")[1];
                String[] tokens = serverTimeStr.split(":");
                int serverHourInt = Integer.parseInt(tokens[0]);
                int serverMinInt = Integer.parseInt(tokens[1]);
                // Server and device clocks are compared as minutes of the day. For example, server
                // 14:05 (845) against device 14:03 UTC (843) gives a difference of 2.
                int gmtTotal = gmtHourInt * 60 + gmtMinInt;
                int serverTotal = serverHourInt * 60 + serverMinInt;
                int diffToGmt = serverTotal - gmtTotal;

                // Wraps the difference into -660 to 780 minutes so a comparison across midnight
                // stays small. For example, server 00:02 against device 23:58 gives 2 - 1438 =
                // -1436, and adding 1440 gives 4.
                if (diffToGmt > 780)
                    diffToGmt -= 1440;
                if (diffToGmt < -660)
                    diffToGmt += 1440;

                int offsetHours = diffToGmt / 60;
                int offsetMins = diffToGmt % 60;

                int offsetInt;
                // The reported offset is split into signed hours and absolute minutes. For
                // example, -0330 parses to -330, giving -3 hours and 30 minutes, so offsetInt is
                // 210 and is then negated to -210.
                offsetHours = Integer.parseInt(localTimeOffset) / 100;
                offsetMins = Math.abs(Integer.parseInt(localTimeOffset) % 100);
                offsetInt = Math.abs(offsetHours) * 60 + offsetMins;
                String stats = "";

                if (offsetHours < 0) {
                    offsetInt *= -1;
                }

                // For example, a difference of 2 with +0530 (330) gives 332, which splits into 5
                // hours 32 minutes and rounds to +0530.
                int correctedDiff = diffToGmt + offsetInt;

                if (correctedDiff > 780)
                    correctedDiff -= 1440;
                if (correctedDiff < -660)
                    correctedDiff += 1440;

                int finalHours = Math.abs(correctedDiff / 60);
                int finalMinutes = Math.abs(correctedDiff % 60);
                // Minutes are snapped to the nearest quarter hour; 53 or more rounds up into the
                // next hour, so 5 hours 55 minutes becomes +0600.
                if (finalMinutes < 8)
                    finalMinutes = 0;
                if (finalMinutes >= 8 && finalMinutes < 23)
                    finalMinutes = 15;
                if (finalMinutes >= 23 && finalMinutes < 37)
                    finalMinutes = 30;
                if (finalMinutes >= 37 && finalMinutes < 53)
                    finalMinutes = 45;
                if (finalMinutes >= 53) {
                    finalMinutes = 0;
                    finalHours += 1;
                }

                // The sign comes from correctedDiff because the hour and minute parts were made
                // absolute. For example, -212 becomes 3 hours and 32 minutes, which is written as
                // -0330.
                if (correctedDiff < 0)
                    stats += "-";
                else
                    stats += "+";

                if (finalHours < 10)
                    stats += "0";
                stats += finalHours;
                if (finalMinutes < 10)
                    stats += "0";
                stats += finalMinutes;
                // The rounded value is stored under its own key, and the localTimeOffset set
                // earlier keeps the reported value.
                city.put("local_time_offset_correct", stats);
            } catch (Exception | OutOfMemoryError e2) {

            }
        }
        // Drops entries before today and refills missing ones from the previous report.
        try {
            // Today is the long date label for day 0 of the updated city. The loop finds the first
            // daily entry with that label and removes every entry before it; a match at index 2,
            // for example, removes two entries from the front.
            String currentLocalDate = WeatherFormat2.WeatherText.getDayLongDate(context, city, 0);
            ArrayList<HashMap<String, String>> oldHourData = previousCopy.getForecast15();
            ArrayList<HashMap<String, String>> sourceHourData = city.getForecast15();
            for (int t = 0; t < sourceHourData.size(); t++) {
                if (WeatherFormat2.WeatherText.getDayDateLabel(context, city, t, true).equalsIgnoreCase(currentLocalDate)) {
                    for (int l = t; l > 0; l--) {
                        sourceHourData.remove(0);
                    }
                    break;
                }
            }
            // When the new list still does not start today, entries from the previous copy are
            // inserted in order at the front. Insertion starts at the previous copy's today entry
            // and stops at the first entry labelled with the new list's first date, so the two
            // lists join without repeating that day.
            String lookupDate = WeatherFormat2.WeatherText.getDayDateLabel(context, city, 0, true);
            if (!lookupDate.equalsIgnoreCase(currentLocalDate)) {
                int sourceIndex = -1;
                for (int s = 0; s < oldHourData.size(); s++) {
                    if (WeatherFormat2.WeatherText.getDayDateLabel(context, previousCopy, s, true).equalsIgnoreCase(currentLocalDate)) {
                        sourceIndex = s;
                        break;
                    }
                }
                if (sourceIndex != -1) {
                    int inserted = 0;
                    for (; sourceIndex < oldHourData.size(); sourceIndex++) {
                        if (WeatherFormat2.WeatherText.getDayDateLabel(context, previousCopy, sourceIndex, true).equalsIgnoreCase(lookupDate)) {
                            break;
                        }
                        sourceHourData.add(inserted, (HashMap<String, String>) SerializationUtils.clone(oldHourData.get(sourceIndex)));
                        inserted++;
                    }
                }


                // This trim to 16 entries runs only when the refill branch was entered.
                while (sourceHourData.size() > 16) {
                    sourceHourData.remove(sourceHourData.size() - 1);
                }
            }
        } catch (Exception e) {
            // An exception in this step is only logged, and the later steps still run.
            Logger.info("report e:1 " + e.getMessage());
        }
        try {
            ArrayList<HashMap<String, String>> oldHourData = previousCopy.getForecast15();
            ArrayList<HashMap<String, String>> sourceHourData = city.getForecast15();
            // Looks up the label the formatter returns for index -1. If no new entry carries it,
            // every matching entry of the previous copy is copied to the front, each at index 0,
            // so several matches end up in reverse order.
            String currentDate = WeatherFormat2.WeatherText.getDayDateLabel(context, city, -1, true);
            boolean found = false;
            for (int t = 0; t < sourceHourData.size(); t++) {
                if (WeatherFormat2.WeatherText.getDayDateLabel(context, city, t, true).equalsIgnoreCase(currentDate)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                for (int s = 0; s < oldHourData.size(); s++) {
                    if (WeatherFormat2.WeatherText.getDayDateLabel(context, previousCopy, s, true).equalsIgnoreCase(currentDate)) {
                        sourceHourData.add(0, (HashMap<String, String>) SerializationUtils.clone(oldHourData.get(s)));
                    }
                }
            }
        } catch (Exception e) {
            Logger.info("report e:2 " + e.getMessage());
        }

        // UV rescaling runs after the daily list is final because it looks up each hour's day in
        // that list; the threshold check and the save then use the rescaled values.
        applySolarUvIndex(city);
        ReportNotifier.checkThresholdAlerts(context, previousCopy, city);
        SavedCities.saveCity(city, context);
        // The timestamp and loadingLocation are cleared only after saving, so a repeated call for
        // this location is rejected until the save has finished.
        RootHelper.removeTimestamp(locParam);
        loadingLocation = null;
        return null;
    }

    // Scales each hour's UV index along a sine curve between sunrise and sunset, using the day's UV index as peak.
    static void applySolarUvIndex(CityWeather city) {

        Context context = BackgroundManager.getActiveContext();

        boolean doApply = true;

        // Rescaling is skipped entirely when AppSettings.usesWeatherProviderOne is true, and for a
        // city without coordinates.
        if (AppSettings.usesWeatherProviderOne(context)) {
            doApply = false;
        }

        if (!doApply)
            return;

        if (city.getLat() == null || city.getLong() == null) {
            return;
        }

        Calendar cal = Calendar.getInstance();
        String referenceTz = city.getLocalTimeOffset(context);

        // For the location city with getTimeCurrent at 0, the device's current zone offset
        // replaces the city's offset; pattern Z formats it like +0100.
        if (SavedCities.isLocationCity(city) && AppSettings.getTimeCurrent(context) == 0) {
            Date today = cal.getTime();
            @SuppressLint("SimpleDateFormat")
            DateFormat formatter = new SimpleDateFormat("Z");
            referenceTz = formatter.format(today);
        }

        ArrayList<HashMap<String, String>> dailyForecast = city.getForecast15();
        ArrayList<HashMap<String, String>> hourlyForecast = city.getForecast48();
        for (HashMap<String, String> h : hourlyForecast) {
            String uvi = h.get("uv_index");
            try {
                // The hour is reformatted into referenceTz, parsed back and moved one hour earlier
                // to set cal. The sunrise and sunset lookup below uses cal's date, and the library
                // returns its results as HH:mm strings.
                String altIsoTime = DateTimeUtils.formatDayWithColorAlpha("yyyy-MM-dd'T'HH:mm:ss.SSZ",
                        h.get("iso8601"), referenceTz, 0L, null);
                SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ", Locale.getDefault());
                Date dt = null;
                try {
                    dt = oldFormat.parse(altIsoTime);
                    dt.setHours(dt.getHours() - 1);
                    cal.setTime(dt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Location range = new Location(city.getLat(), city.getLong());
                SunriseSunsetCalculator sunTimes = new SunriseSunsetCalculator(range, "GMT" + referenceTz);

                String sunriseDate = sunTimes.getOfficialSunriseForDate(cal);
                String sunsetDate = sunTimes.getOfficialSunsetForDate(cal);

                // dayUv is the uv_index of the daily entry whose yyyy-MM-dd date in referenceTz
                // equals this hour's date; when no entry matches, the hour keeps its value.
                String dayUv = null;
                String currentDayDateTime = h.get("iso8601");
                String currentDayDate = DateTimeUtils.formatDayWithColorAlpha("yyyy-MM-dd",
                        currentDayDateTime, referenceTz, 0L, null);
                for (HashMap<String, String> d : dailyForecast) {
                    String recordDateTime = d.get("iso8601");
                    String recordDate = DateTimeUtils.formatDayWithColorAlpha("yyyy-MM-dd",
                            recordDateTime, referenceTz, 0L, null);
                    if (recordDate.equalsIgnoreCase(currentDayDate)) {
                        dayUv = d.get("uv_index");
                        break;
                    }
                }
                if (dayUv != null) {
                    String timeNow = DateTimeUtils.formatDayWithColorAlpha("HH:mm",
                            currentDayDateTime, referenceTz, 0L, null);
                    String[] sunriseSplit = sunriseDate.split(":");
                    String[] sunsetSplit = sunsetDate.split(":");
                    String[] timeNowSplit = timeNow.split(":");

                    int sunriseMinutes = Integer.parseInt(sunriseSplit[0]) * 60
                            + Integer.parseInt(sunriseSplit[1]);
                    int sunsetMinutes = Integer.parseInt(sunsetSplit[0]) * 60
                            + Integer.parseInt(sunsetSplit[1]);
                    int timeNowMinutes = Integer.parseInt(timeNowSplit[0]) * 60
                            + Integer.parseInt(timeNowSplit[1]);

                    if (timeNowMinutes == 6039)
                        continue;

                    // Daylight hours follow half a sine wave that peaks at the day value. With
                    // sunrise 06:00 (360) and sunset 18:00 (1080), an hour at 08:00 (480) is
                    // 120/720 of pi; its sine is 0.5, so a day UV of 8 becomes 4, and at noon it
                    // is 8. Hours outside daylight get 0.
                    if (timeNowMinutes >= sunriseMinutes && timeNowMinutes <= sunsetMinutes) {
                        double angularBearing = ((double) (timeNowMinutes - sunriseMinutes) / (double) (sunsetMinutes - sunriseMinutes)) * Math.PI;

                        double computedUV = Math.sin(angularBearing);

                        computedUV *= Float.parseFloat(dayUv);
                        computedUV = (float) Math.round(computedUV);

                        h.put("uv_index", "" + (int) computedUV);
                    } else {
                        h.put("uv_index", "0");
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
