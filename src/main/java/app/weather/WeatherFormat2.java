/*
 * Turns a city's weather data into display strings, icon names and index lookups for widgets, and
 * draws translucent rounded-rectangle shadows. The weather data comes in three parts: current
 * values read straight from CityWeather, an hourly list of string maps from getForecast48, and a
 * daily list of string maps from getForecast15. Most accessors follow one pattern: a null city, a
 * missing list or an index past the end gives a placeholder ("--", "empty", "0" or ""), and any
 * exception is caught and mapped to that same placeholder. Hourly values are read at the index
 * returned by findCurrentIndex, which lines the city's current clock hour up against the hour of
 * the first hourly entry. Today and tomorrow in the daily list are found by matching "d MMMM" date
 * labels. All times are rendered through formatTimestamp or formatDayColored using a "GMT" plus
 * offset time zone.
 */
package app.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.os.Build;

import app.Version;
import app.ResourceLookup;
import app.net.DateTimeUtils;
import app.net.WeatherUtils;
import app.weather.WeatherFormat.SpeedConverter;
import app.weather.WeatherFormat.TemperatureConverter;
import app.weather.WeatherFormat.WindFormatter;

import background.LocationHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers only; no instance state is kept, so every call recomputes times, indices and
 * lookups from the CityWeather and Context it is given.
 */
public class WeatherFormat2 {

    /**
     * Public text accessors for widgets; each method reads either a current value, an hourly entry
     * or a daily entry and applies the placeholder fallbacks described at the top.
     */
    public static class WeatherText {
        /**
         * Labels the four fixed forecast slots; the slot is reduced modulo 24 first, so 26
         * resolves to the night label like 2, while any other hour (or a negative remainder) gives
         * an empty string.
         */
        public static String getSlotLabel(int slot, Context context) {
            int normalized = slot % 24;
            switch (normalized) {
                case 2:
                    return context.getResources().getString(ResourceLookup.getStringId(context, "widget_night"));
                case 8:
                    return context.getResources().getString(ResourceLookup.getStringId(context, "widget_morning"));
                case 14:
                    return context.getResources().getString(ResourceLookup.getStringId(context, "widget_afternoon"));
                case 20:
                    return context.getResources().getString(ResourceLookup.getStringId(context, "widget_evening"));
                default:
                    return "";
            }
        }

        /** Current humidity. */
        public static String getCurrentSummary(Context context, CityWeather city) {
            boolean daylight = IconMapper.isDaylight(context, city);
            return getHumidityText(context, city, daylight);
        }

        /**
         * Comfort value chosen by getTimeOfDayText (current value or hourly entry); when suffix is
         * set the raw number is passed to TemperatureConverter for unit formatting, and any
         * failure falls back to "--".
         */
        public static String getComfortText(Context context, CityWeather city, boolean suffix) {
            if (city == null) {
                return "--";
            }
            try {
                String value = getTimeOfDayText(context, city);
                if (value == null) {
                    return "--";
                }
                if (suffix) {
                    return TemperatureConverter.formatTemperatureForUnit(value, context);
                }
                return value;
            } catch (Exception e) {
            }
            return "--";
        }

        /**
         * Daily description with a fixed precedence: a usable "description_air" wins, then
         * "description_temp", and only when both are null, "-" or empty is the capitalized base
         * "description" returned without a trailing period.
         */
        public static String getDayDescription(Context context, CityWeather city, int dayIndex) {
            if (city == null) {
                return "--";
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast15();
            if (forecast == null || forecast.size() <= dayIndex) {
                return "--";
            }
            try {
                HashMap<String, String> day = forecast.get(dayIndex);
                String primary = org.apache.commons.lang.StringUtils.capitalize(day.get("description"));
                if (primary == null) {
                    return "--";
                }
                String alternate = day.get("description_air");
                if (alternate != null) {
                    alternate = org.apache.commons.lang.StringUtils.capitalize(alternate);
                }
                String temperature = day.get("description_temp");
                if (temperature != null) {
                    temperature = org.apache.commons.lang.StringUtils.capitalize(temperature);
                }
                // Air and temperature texts get a trailing period, e.g. air "Hazy" returns "Hazy."
                // even when a temperature text is also present.
                if (alternate != null && !alternate.equalsIgnoreCase("-") && !alternate.equalsIgnoreCase("")) {
                    return alternate + ".";
                }
                if (temperature == null || temperature.equalsIgnoreCase("-") || temperature.equalsIgnoreCase("")) {
                    return primary;
                }
                return temperature + ".";
            } catch (Exception e) {
                return "--";
            }
        }

        /**
         * Formats a day label by taking the first daily entry's "iso8601" time and adding dayIndex
         * whole days, rather than reading the entry at dayIndex; the index only has to be inside
         * the list for the bounds check to pass.
         */
        public static String getFormattedDay(Context context, CityWeather city, int dayIndex, Paint p, String pattern, boolean forceUtc) {
            if (city == null) {
                return "--";
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast15();
            if (forecast == null || forecast.size() <= dayIndex) {
                return "--";
            }
            try {
                HashMap<String, String> day = forecast.get(0);
                // forceUtc renders in "+0000"; otherwise the city's own offset string, which
                // formatDayColored prefixes with "GMT".
                String timezone = forceUtc ? "+0000" : city.getLocalTimeOffset(context);
                // dayIndex 2 adds 2 * 86,400,000 = 172,800,000 ms to the first day's time. Passing
                // a non-null Paint also recolors it for weekends.
                return formatDayColored(pattern, day.get("iso8601"), timezone, dayIndex * 24 * 60 * 60 * 1000, context, p);
            } catch (Exception e) {
                return "--";
            }
        }

        /**
         * "EEE" gives the short weekday name in the app's language locale.
         */
        public static String getDayName(Context context, CityWeather city, int dayIndex, Paint p, boolean forceUtc) {
            return getFormattedDay(context, city, dayIndex, p, "EEE", forceUtc);
        }

        /**
         * Daily "comfort" value, optionally unit-formatted through TemperatureConverter.
         */
        public static String getDayComfort(Context context, CityWeather city, int dayIndex, boolean suffix) {
            if (city == null) {
                return "--";
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast15();
            if (forecast == null || forecast.size() <= dayIndex) {
                return "--";
            }
            try {
                HashMap<String, String> day = forecast.get(dayIndex);
                // Concatenation with "" means a missing key becomes the text "null" instead of
                // "--".
                String value = "" + day.get("comfort");
                if (suffix) {
                    return TemperatureConverter.formatTemperatureForUnit(value, context);
                }
                return value;
            } catch (Exception e) {
            }
            return "--";
        }

        /**
         * Current-conditions summary built from the city's current values; a null base
         * "description" returns "--" before any of the other keys are considered.
         */
        public static String getDescriptionSummary(CityWeather city) {
            if (city == null) {
                return "--";
            }
            try {
                String desc = city.getCurrentValue("description");
                if (desc == null) {
                    return "--";
                }
                String descAir = city.getCurrentValue("description_air");
                String descTemp = city.getCurrentValue("description_temp");
                String descPrecip = city.getCurrentValue("description_precip");
                String descSky = city.getCurrentValue("description_sky");
                // Precipitation text wins over sky text, and a usable temperature text is prefixed
                // to either: temp "Warm" and precip "Light rain" give "Warm. Light rain."; with no
                // precip and no sky text, the base description is returned as is.
                if (descPrecip != null && !descPrecip.equalsIgnoreCase("-") && !descPrecip.equalsIgnoreCase("")) {
                    if (descTemp == null || descTemp.equalsIgnoreCase("-") || descTemp.equalsIgnoreCase("")) {
                        return descPrecip + ".";
                    }
                    return descTemp + ". " + descPrecip + ".";
                } else if (descSky == null || descSky.equalsIgnoreCase("-") || descSky.equalsIgnoreCase("")) {
                    return desc;
                } else {
                    if (descTemp == null || descTemp.equalsIgnoreCase("-") || descTemp.equalsIgnoreCase("")) {
                        return descSky + ".";
                    }
                    return descTemp + ". " + descSky + ".";
                }
            } catch (Exception e) {
            }
            return "--";
        }

        /**
         * Daily "icon_name" in lower case, or "empty" when the city, list, index or key is
         * missing.
         */
        public static String getDayIconName(CityWeather city, int dayIndex) {
            if (city == null) {
                return "empty";
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast15();
            if (forecast == null || forecast.size() <= dayIndex) {
                return "empty";
            }
            try {
                String icon = forecast.get(dayIndex).get("icon_name");
                return icon == null ? "empty" : icon.toLowerCase();
            } catch (Exception e) {
            }
            return "empty";
        }

        /**
         * Hour label for an hourly entry, rendered in the city's offset with the user's 12/24-hour
         * setting via getTimeFormat.
         */
        public static String getHourLabel(CityWeather city, int hourIndex, Context context) {
            if (city == null) {
                return "--";
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast48();
            if (forecast == null || forecast.size() == 0) {
                return "--";
            }
            // An index at or past the end resolves to size(), which the list get rejects, so such
            // calls end in the catch and return "--".
            int index = hourIndex >= forecast.size() ? forecast.size() : hourIndex;
            try {
                String iso8601 = forecast.get(index).get("iso8601");
                if (iso8601 == null) {
                    return "--";
                }
                // The ISO string is turned into epoch milliseconds because formatTimestamp takes a
                // millisecond string.
                String timestamp = String.valueOf(parseIsoDate(iso8601).getTime());
                // Slot 0 is "HH" in 24-hour mode and "h" in 12-hour mode; slot 2 is "" in 24-hour
                // mode and "a" (AM/PM) in 12-hour mode.
                String hourFormat = getTimeFormat(context, 0);
                String hour = formatTimestamp(timestamp, city.getLocalTimeOffset(context), hourFormat);
                String amPm = getTimeFormat(context, 2);
                String suffix = formatTimestamp(timestamp, city.getLocalTimeOffset(context), amPm);
                // Drops a leading zero from two-digit hours other than "00", so "07" becomes "7"
                // while "00" stays.
                if (hour != null && hour.length() == 2 && hour.startsWith("0") && !hour.equalsIgnoreCase("00")) {
                    hour = hour.substring(1);
                }
                // With no AM/PM suffix the label reads "7:00"; with one it reads "7 pm", then
                // upper-cased to "7 PM".
                String value = (suffix == null || suffix.equalsIgnoreCase("")) ? hour + ":00" : hour + " " + suffix;
                return value.toUpperCase();
            } catch (Exception e) {
            }
            return "--";
        }

        /**
         * Hourly "comfort" at hourIndex with the same index handling as getHourLabel, optionally
         * unit-formatted.
         */
        public static String getHourComfort(CityWeather city, int hourIndex, Context context, boolean suffix) {
            if (city == null) {
                return "--";
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast48();
            if (forecast == null || forecast.size() == 0) {
                return "--";
            }
            int index = hourIndex >= forecast.size() ? forecast.size() : hourIndex;
            try {
                String comfort = forecast.get(index).get("comfort");
                if (comfort == null) {
                    return "--";
                }
                if (suffix) {
                    return TemperatureConverter.formatTemperatureForUnit(comfort, context);
                }
                return comfort;
            } catch (Exception e) {
            }
            return "--";
        }

        /**
         * Icon for the current moment; the IconMapper flag decides whether the city's current icon
         * may be used before falling back to the hourly entry.
         */
        public static String getIconForNow(CityWeather city, Context context) {
            boolean daylight = IconMapper.isDaylight(context, city);
            return getIconName(city, context, daylight);
        }

        /**
         * Picks an icon name and then switches it between its day and night variant based on
         * whether the city's current time lies between computed sunrise and sunset.
         */
        public static String getIconName(CityWeather city, Context context, boolean current) {
            String result = "empty";
            if (city == null) {
                return "empty";
            }
            try {
                String icon = city.getIconName();
                // When current is false, or the current icon is empty or "cw_no_report_icon", the
                // hourly entry at findCurrentIndex is used instead; a missing hourly icon ends the
                // method with "empty".
                if (!current || icon == null || icon.equalsIgnoreCase("") || icon.equalsIgnoreCase("cw_no_report_icon")) {
                    int selectedIndex = findCurrentIndex(context, city);
                    ArrayList<HashMap<String, String>> forecast = city.getForecast48();
                    if (forecast == null || forecast.size() <= 0) {
                        return "empty";
                    }
                    icon = forecast.get(selectedIndex).get("icon_name");
                    if (icon == null || icon.equalsIgnoreCase("") || icon.equalsIgnoreCase("cw_no_report_icon")) {
                        return "empty";
                    }
                }
                // Kept so that any later failure (parsing, sun calculation) still returns the
                // chosen icon unchanged through the catch.
                result = icon;
                // Hour ("HH", slot 3) and minute ("mm", slot 1) of the city's current time; if
                // either cannot be formatted the icon is returned without day/night adjustment.
                String currentHour = getFormattedTime(context, city, 3);
                if (currentHour.equalsIgnoreCase("--") || currentHour.equalsIgnoreCase("")) {
                    return icon;
                }
                String currentMinute = getFormattedTime(context, city, 1);
                if (currentMinute.equalsIgnoreCase("--") || currentMinute.equalsIgnoreCase("")) {
                    return icon;
                }
                Calendar calendar = Calendar.getInstance();
                String timezone = city.getLocalTimeOffset(context);
                // For the device-location city with the time-current setting at 0, the device's
                // own zone offset (pattern "Z", such as "+0200") replaces the city's stored
                // offset.
                if (SavedCities.isLocationCity(city) && AppSettings.getTimeCurrent(context) == 0) {
                    Date date = calendar.getTime();
                    SimpleDateFormat localFmt = new SimpleDateFormat("Z");
                    timezone = localFmt.format(date);
                }
                com.luckycatlabs.sunrisesunset.dto.Location coordinates = new com.luckycatlabs.sunrisesunset.dto.Location(city.getLat(), city.getLong());
                // The sunrise/sunset library gets the same "GMT" plus offset zone, so its "HH:mm"
                // results are in the same clock as currentHour and currentMinute.
                com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator sunTimes = new com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator(coordinates, "GMT" + timezone);
                String sunrise = sunTimes.getOfficialSunriseForDate(calendar);
                String[] sunriseSplit = sunrise.split(":");
                String sunset = sunTimes.getOfficialSunsetForDate(calendar);
                String[] sunsetSplit = sunset.split(":");
                // "99:99" means no sunrise or sunset on that day
                if (sunset.equalsIgnoreCase("99:99") || sunrise.equalsIgnoreCase("99:99")) {
                    return icon;
                }
                // Times become minutes since midnight: 06:30 is 390, 19:45 is 1185 and 12:00 is
                // 720.
                int totalMinutes = (Integer.parseInt(currentHour) * 60) + Integer.parseInt(currentMinute);
                int sunriseTotal = (Integer.parseInt(sunriseSplit[0]) * 60) + Integer.parseInt(sunriseSplit[1]);
                int sunsetTotal = (Integer.parseInt(sunsetSplit[0]) * 60) + Integer.parseInt(sunsetSplit[1]);
                // When sunset is later than sunrise, daytime is strictly between them (720 lies
                // between 390 and 1185, so toNightIcon is applied); when the offset makes sunset
                // earlier, daytime is after sunrise or before sunset. Outside daytime toDayIcon is
                // applied.
                return sunsetTotal > sunriseTotal ?
                        (totalMinutes > sunriseTotal && totalMinutes < sunsetTotal) ?
                                IconMapper.toNightIcon(icon) : IconMapper.toDayIcon(icon)
                        : (totalMinutes > sunriseTotal || totalMinutes < sunsetTotal) ?
                                IconMapper.toNightIcon(icon) : IconMapper.toDayIcon(icon);
            } catch (Exception e) {
            }
            return result;
        }

        /**
         * Hour of day (0-23) of the first hourly entry in the city's offset, or -1 when it is
         * unavailable.
         */
        public static int getFirstHour(CityWeather city, Context context) {
            if (city == null) {
                return -1;
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast48();
            if (forecast == null || forecast.size() == 0) {
                return -1;
            }
            try {
                String first = formatTimestampOffset("HH", forecast.get(0).get("iso8601"), city.getLocalTimeOffset(context), 0, context);
                return first == null ? -1 : Integer.parseInt(first);
            } catch (Exception e) {
                return -1;
            }
        }

        /**
         * Hourly "precip_prob" at the current index, with "-" and "--" normalised to "--".
         */
        public static String getPrecipChance(Context context, CityWeather city) {
            if (city == null) {
                return "--";
            }
            try {
                int index = findCurrentIndex(context, city);
                ArrayList<HashMap<String, String>> forecast = city.getForecast48();
                if (forecast == null || forecast.size() <= 0) {
                    return "--";
                }
                String precip = forecast.get(index).get("precip_prob");
                return (precip == null || precip.equalsIgnoreCase("-") || precip.equalsIgnoreCase("--")) ? "--" : precip;
            } catch (Exception e) {
                return "--";
            }
        }

        /**
         * Dew point from getDewPointText (current value or hourly entry), optionally
         * unit-formatted.
         */
        public static String getDewPointDisplay(Context context, CityWeather city, boolean suffix) {
            if (city == null) {
                return "--";
            }
            try {
                String value = getDewPointText(context, city);
                if (value == null) {
                    return "--";
                }
                if (suffix) {
                    return TemperatureConverter.formatTemperatureForUnit(value, context);
                }
                return value;
            } catch (Exception e) {
            }
            return "--";
        }

        /**
         * Daily wind speed text from WindFormatter; unlike the temperature accessors, every
         * failure here yields "0" rather than "--".
         */
        public static String getDayWindSpeed(Context context, CityWeather city, int dayIndex) {
            if (city == null) {
                return "0";
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast15();
            if (forecast == null || forecast.size() <= dayIndex) {
                return "0";
            }
            try {
                String wind = WindFormatter.formatWindSpeed("" + forecast.get(dayIndex).get("wind_speed"), context);
                return (wind == null || wind.equalsIgnoreCase("-")) ? "0" : wind;
            } catch (Exception e) {
                return "0";
            }
        }

        /**
         * Daily "high_temp", optionally unit-formatted; a missing key becomes the text "null"
         * through the concatenation.
         */
        public static String getDayHighTemp(Context context, CityWeather city, int dayIndex, boolean suffix) {
            if (city == null) {
                return "--";
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast15();
            if (forecast == null || forecast.size() <= dayIndex) {
                return "--";
            }
            try {
                String value = "" + forecast.get(dayIndex).get("high_temp");
                if (suffix) {
                    return TemperatureConverter.formatTemperatureForUnit(value, context);
                }
                return value;
            } catch (Exception e) {
            }
            return "--";
        }

        /**
         * Air description, then temperature description, then base description, each with the
         * usual "-"/empty checks; a null city gives "" and an exception gives null, unlike most
         * accessors here.
         */
        public static String getDescriptionAirOrTemp(CityWeather city) {
            if (city == null) {
                return "";
            }
            try {
                String desc = city.getCurrentValue("description");
                if (desc == null) {
                    return "--";
                }
                String descAir = city.getCurrentValue("description_air");
                String descTemp = city.getCurrentValue("description_temp");
                if (descAir == null || descAir.equalsIgnoreCase("-") || descAir.equalsIgnoreCase("")) {
                    return (descTemp == null || descTemp.equalsIgnoreCase("-") || descTemp.equalsIgnoreCase("")) ? desc : descTemp + ".";
                }
                return descAir + ".";
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Daily "precip_prob" as stored, with no normalisation of "-" values.
         */
        public static String getDayPrecipChance(CityWeather city, int dayIndex) {
            if (city == null) {
                return "--";
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast15();
            if (forecast == null || forecast.size() <= dayIndex) {
                return "--";
            }
            try {
                return "" + forecast.get(dayIndex).get("precip_prob");
            } catch (Exception e) {
                return "--";
            }
        }

        /**
         * Hourly "temperature" at hourIndex; an index at or past the end lands in the catch and
         * returns "--".
         */
        public static String getHourTemperature(CityWeather city, int hourIndex, Context context, boolean suffix) {
            if (city == null) {
                return "--";
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast48();
            if (forecast == null || forecast.size() == 0) {
                return "--";
            }
            int index = hourIndex >= forecast.size() ? forecast.size() : hourIndex;
            try {
                String value = forecast.get(index).get("temperature");
                if (value == null) {
                    return "--";
                }
                if (suffix) {
                    return TemperatureConverter.formatTemperatureForUnit(value, context);
                }
                return value;
            } catch (Exception e) {
            }
            return "--";
        }

        /**
         * Beaufort number of the daily wind speed via SpeedConverter, 0 on any failure.
         */
        public static int getDayWindSpeedValue(Context context, CityWeather city, int dayIndex) {
            if (city == null) {
                return 0;
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast15();
            if (forecast == null || forecast.size() <= dayIndex) {
                return 0;
            }
            try {
                return SpeedConverter.toBeaufort("" + forecast.get(dayIndex).get("wind_speed"));
            } catch (Exception e) {
            }
            return 0;
        }

        /**
         * Visibility where the IconMapper flag is passed as the suffix argument, which
         * getVisibilityText uses to allow the current value.
         */
        public static String getCurrentVisibility(Context context, CityWeather city) {
            boolean daylight = IconMapper.isDaylight(context, city);
            return getVisibilityText(context, city, daylight);
        }

        /**
         * Daily "low_temp", optionally unit-formatted, with the same "null" text for a missing key
         * as the high temperature.
         */
        public static String getDayLowTemp(Context context, CityWeather city, int dayIndex, boolean suffix) {
            if (city == null) {
                return "--";
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast15();
            if (forecast == null || forecast.size() <= dayIndex) {
                return "--";
            }
            try {
                String value = "" + forecast.get(dayIndex).get("low_temp");
                if (suffix) {
                    return TemperatureConverter.formatTemperatureForUnit(value, context);
                }
                return value;
            } catch (Exception e) {
            }
            return "--";
        }

        /**
         * Hourly "humidity" at the current index; the current flag is not read, so the result
         * always comes from the hourly list.
         */
        public static String getHumidityText(Context context, CityWeather city, boolean current) {
            if (city == null) {
                return "--";
            }
            try {
                int index = findCurrentIndex(context, city);
                ArrayList<HashMap<String, String>> forecast = city.getForecast48();
                if (forecast != null && forecast.size() > 0) {
                    String humidity = forecast.get(index).get("humidity");
                    if (humidity != null && !humidity.equalsIgnoreCase("") && !humidity.equalsIgnoreCase("-") && !humidity.equalsIgnoreCase("--")) {
                        return humidity;
                    }
                }
            } catch (Exception e) {
            }
            return "--";
        }

        /**
         * Precipitation description, then sky description, then base description; empty string for
         * a null city and null on exception.
         */
        public static String getDescriptionPrecipOrSky(CityWeather city) {
            if (city == null) {
                return "";
            }
            try {
                String desc = city.getCurrentValue("description");
                if (desc == null) {
                    return "--";
                }
                String descPrecip = city.getCurrentValue("description_precip");
                String descSky = city.getCurrentValue("description_sky");
                if (descPrecip == null || descPrecip.equalsIgnoreCase("-") || descPrecip.equalsIgnoreCase("")) {
                    return (descSky == null || descSky.equalsIgnoreCase("-") || descSky.equalsIgnoreCase("")) ? desc : descSky + ".";
                }
                return descPrecip + ".";
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Hourly "icon_name" in lower case, "empty" when missing or when the index is at or past
         * the end.
         */
        public static String getHourIconName(CityWeather city, int hourIndex) {
            if (city == null) {
                return "empty";
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast48();
            if (forecast == null || forecast.size() == 0) {
                return "empty";
            }
            int index = hourIndex >= forecast.size() ? forecast.size() : hourIndex;
            try {
                String icon = forecast.get(index).get("icon_name");
                return icon == null ? "empty" : icon.toLowerCase();
            } catch (Exception e) {
            }
            return "empty";
        }

        /**
         * Daily "wind_dir" parsed as an int, 0 when missing or not numeric.
         */
        public static int getDayWindDirection(Context context, CityWeather city, int dayIndex) {
            if (city == null) {
                return 0;
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast15();
            if (forecast == null || forecast.size() <= dayIndex) {
                return 0;
            }
            try {
                return Integer.parseInt("" + forecast.get(dayIndex).get("wind_dir"));
            } catch (Exception e) {
            }
            return 0;
        }

        /**
         * Wind speed from getWindSpeedText, mapping null to "--".
         */
        public static String getWindSpeedSummary(Context context, CityWeather city) {
            if (city == null) {
                return "--";
            }
            try {
                String value = getWindSpeedText(context, city);
                return value == null ? "--" : value;
            } catch (Exception e) {
            }
            return "--";
        }

        /**
         * Weekday name without weekend coloring, since no Paint is passed.
         */
        public static String getDayNameAt(Context context, CityWeather city, int dayIndex, boolean forceUtc) {
            return getDayName(context, city, dayIndex, null, forceUtc);
        }

        public static String getTemperatureDisplay(Context context, CityWeather city, boolean suffix) {
            if (city == null) {
                return "--";
            }
            try {
                String value = getTemperatureText(context, city);
                if (value == null) {
                    return "--";
                }
                if (suffix) {
                    return TemperatureConverter.formatTemperatureForUnit(value, context);
                }
                return value;
            } catch (Exception e) {
            }
            return "--";
        }

        /**
         * Short wind text from getWindShortText, upper-cased; an empty result stays empty rather
         * than becoming "--".
         */
        public static String getWindShortUpper(Context context, CityWeather city) {
            if (city == null) {
                return "--";
            }
            try {
                String value = getWindShortText(context, city);
                return value == null ? "--" : value.toUpperCase();
            } catch (Exception e) {
            }
            return "--";
        }

        /**
         * Daily "wind_short" as stored, "" when the city, list or index is missing.
         */
        public static String getDayWindShort(Context context, CityWeather city, int dayIndex) {
            if (city == null) {
                return "";
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast15();
            if (forecast == null || forecast.size() <= dayIndex) {
                return "";
            }
            try {
                return "" + forecast.get(dayIndex).get("wind_short");
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * "d MMMM" label for the first daily entry's time plus dayIndex days, used as the
         * comparison key when searching for today and tomorrow; a null city or list throws inside
         * the try and yields null.
         */
        public static String getDayDateLabel(Context context, CityWeather city, int dayIndex, boolean forceUtc) {
            try {
                ArrayList<HashMap<String, String>> forecast = city.getForecast15();
                HashMap<String, String> day = forecast.get(0);
                String timezone = forceUtc ? "+0000" : city.getLocalTimeOffset(context);
                String date = day.get("iso8601");
                // Same day arithmetic as getFormattedDay: dayIndex 1 adds 86,400,000 ms.
                return DateTimeUtils.formatDayWithColor("d MMMM", date, timezone, dayIndex * 24 * 60 * 60 * 1000, context, null);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Visibility: when suffix is true and the current formatted value is usable it wins;
         * otherwise the hourly "visibility" at the current index is formatted, and "0", "-" or
         * "--" there all become "--".
         */
        public static String getVisibilityText(Context context, CityWeather city, boolean suffix) {
            if (city == null) {
                return "--";
            }
            try {
                String value = WeatherFormat.formatDistance(city.getVisibility(), context);
                if (suffix && !value.equalsIgnoreCase("--") && !value.equalsIgnoreCase("-")) {
                    return value;
                }
                int index = findCurrentIndex(context, city);
                ArrayList<HashMap<String, String>> forecast = city.getForecast48();
                if (forecast == null || forecast.size() <= 0) {
                    return "--";
                }
                String visibility = WeatherFormat.formatDistance(forecast.get(index).get("visibility"), context);
                return (visibility == null || visibility.equalsIgnoreCase("0") || visibility.equalsIgnoreCase("-") || visibility.equalsIgnoreCase("--")) ? "--" : visibility;
            } catch (Exception e) {
            }
            return "--";
        }

        /**
         * Description of the daily entry whose date matches the city's today; an index of -1 from
         * getTodayIndex ends in the catch and returns "--".
         */
        public static String getTodayDescription(Context context, CityWeather city) {
            int todayIndex = getTodayIndex(context, city);
            return getDayDescription(context, city, todayIndex);
        }

        /**
         * Daily "wind_long" as stored, "" when missing.
         */
        public static String getDayWindLong(Context context, CityWeather city, int dayIndex) {
            if (city == null) {
                return "";
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast15();
            if (forecast == null || forecast.size() <= dayIndex) {
                return "";
            }
            try {
                return "" + forecast.get(dayIndex).get("wind_long");
            } catch (Exception e) {
                return "";
            }
        }

        public static String getTodayHighTemp(Context context, CityWeather city, boolean suffix) {
            int todayIndex = getTodayIndex(context, city);
            return getDayHighTemp(context, city, todayIndex, suffix);
        }

        /**
         * Beaufort number taken from the hourly list, despite the parameter name, using the given
         * index directly.
         */
        public static int getWindSpeedValue(Context context, CityWeather city, int dayIndex) {
            if (city == null) {
                return 0;
            }
            ArrayList<HashMap<String, String>> forecast = city.getForecast48();
            if (forecast == null || forecast.size() <= dayIndex) {
                return 0;
            }
            try {
                return SpeedConverter.toBeaufort("" + forecast.get(dayIndex).get("wind_speed"));
            } catch (Exception e) {
            }
            return 0;
        }

        public static String getTomorrowDescription(Context context, CityWeather city) {
            int tomorrowIndex = findTomorrowIndex(context, city);
            return getDayDescription(context, city, tomorrowIndex);
        }

        public static String getTomorrowHighTemp(Context context, CityWeather city, boolean suffix) {
            int tomorrowIndex = findTomorrowIndex(context, city);
            return getDayHighTemp(context, city, tomorrowIndex, suffix);
        }

        public static String getTodayIcon(Context context, CityWeather city) {
            int todayIndex = getTodayIndex(context, city);
            return getDayIconName(city, todayIndex);
        }

        /**
         * The city's current date shifted by offsetDays, formatted as "d MMMM"; this is the target
         * label that findTodayIndex and findTomorrowIndex look for.
         */
        public static String getDayLongDate(Context context, CityWeather city, int offsetDays) {
            try {
                return formatTimeOffset(context, city, "d MMMM", offsetDays);
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * Reads the entry one before today; when today is not found (-1) the index is -2 and the
         * call ends in "--".
         */
        public static String getYesterdayHighTemp(Context context, CityWeather city, boolean suffix) {
            int todayIndex = getTodayIndex(context, city) - 1;
            return getDayHighTemp(context, city, todayIndex, suffix);
        }

        public static String getTomorrowIcon(Context context, CityWeather city) {
            int tomorrowIndex = findTomorrowIndex(context, city);
            return getDayIconName(city, tomorrowIndex);
        }

        public static String getDayDateText(Context context, CityWeather city, int dayIndex) {
            return getDayDateLabel(context, city, dayIndex, false);
        }

        public static String getTomorrowLowTemp(Context context, CityWeather city, boolean suffix) {
            int tomorrowIndex = findTomorrowIndex(context, city);
            return getDayLowTemp(context, city, tomorrowIndex, suffix);
        }

        /**
         * Searches the daily list for the entry whose "d MMMM" label equals the city's today
         * label; returns the first match or -1, including when the list is null.
         */
        public static int findTodayIndex(Context context, CityWeather city, boolean forceUtc) {
            try {
                int selected = -1;
                String target = getDayLongDate(context, city, 0);
                ArrayList<HashMap<String, String>> forecast = city.getForecast15();
                int count = forecast.size();
                // Labels are compared case-insensitively; with forceUtc the candidate labels are
                // rendered in "+0000" while the target stays in the city's offset.
                for (int i = 0; i < count; i++) {
                    String dateLabel = getDayDateLabel(context, city, i, forceUtc);
                    if (target != null && dateLabel != null && target.equalsIgnoreCase(dateLabel)) {
                        selected = i;
                        break;
                    }
                }
                return selected;
            } catch (Exception ex) {
                return -1;
            }
        }

        public static String getTodayPrecipChance(Context context, CityWeather city) {
            int todayIndex = getTodayIndex(context, city);
            return getDayPrecipChance(city, todayIndex);
        }

        public static String getTomorrowPrecipChance(Context context, CityWeather city) {
            int tomorrowIndex = findTomorrowIndex(context, city);
            return getDayPrecipChance(city, tomorrowIndex);
        }

        /**
         * Delegates to WeatherFormat.formatDailyForecast for today's index, which may be -1 when
         * no date matches.
         */
        public static String getTodayWeatherIcon(Context context, CityWeather city) {
            int todayIndex = getTodayIndex(context, city);
            return WeatherFormat.formatDailyForecast(city, context, todayIndex);
        }

        public static String getTomorrowWeatherIcon(Context context, CityWeather city) {
            int tomorrowIndex = findTomorrowIndex(context, city);
            return WeatherFormat.formatDailyForecast(city, context, tomorrowIndex);
        }

        public static String getTodayWindSpeed(Context context, CityWeather city) {
            int todayIndex = getTodayIndex(context, city);
            return getDayWindSpeed(context, city, todayIndex);
        }

        public static String getTomorrowWindSpeed(Context context, CityWeather city) {
            int tomorrowIndex = findTomorrowIndex(context, city);
            return getDayWindSpeed(context, city, tomorrowIndex);
        }

        /**
         * The wind text is capitalized with commons-lang, which leaves an empty string empty.
         */
        public static String getTodayWindLong(Context context, CityWeather city) {
            int todayIndex = getTodayIndex(context, city);
            return org.apache.commons.lang.StringUtils.capitalize(getDayWindLong(context, city, todayIndex));
        }

        public static String getTomorrowWindLong(Context context, CityWeather city) {
            int tomorrowIndex = findTomorrowIndex(context, city);
            return org.apache.commons.lang.StringUtils.capitalize(getDayWindLong(context, city, tomorrowIndex));
        }

        public static String getTodayWindShort(Context context, CityWeather city) {
            int todayIndex = getTodayIndex(context, city);
            return org.apache.commons.lang.StringUtils.capitalize(getDayWindShort(context, city, todayIndex));
        }

        public static String getTomorrowWindShort(Context context, CityWeather city) {
            int tomorrowIndex = findTomorrowIndex(context, city);
            return org.apache.commons.lang.StringUtils.capitalize(getDayWindShort(context, city, tomorrowIndex));
        }

        /**
         * "Updated" label: the localized prefix, then the last update time in the device's zone,
         * or "--:--" when there is no update, no city name or any failure.
         */
        public static String getUpdatedText(Context context, CityWeather city) {
            String label = context.getResources().getString(
                    ResourceLookup.getStringId(context, "key_update_active2"));
            if (city == null) {
                return label + "--:--";
            }
            try {
                label = WeatherUtils.capitalizeWords(label);
                String updateTime = city.getLastUpdateKey();
                // A stored key of "0" is the no-update marker.
                if (updateTime.equalsIgnoreCase("0")) {
                    label += "--:--";
                } else if (city.getName(context) == null) {
                    label += "--:--";
                } else {
                    // The stored key is in seconds; appending "000" turns it into the millisecond
                    // string formatTimestamp expects.
                    String timestamp = updateTime + "000";
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
                    // The device's current offset is cut from the end of a formatted "now" string,
                    // so the update time is shown in the device's clock rather than the city's.
                    String offset = IconMapper.extractTimeSuffix(fmt.format(new Date()));
                    // Slot 4 is "HH:mm" or "h:mm"; slot 2 supplies the AM/PM marker, which is
                    // empty in 24-hour mode and then not appended.
                    String time = formatTimestamp(timestamp, offset, getTimeFormat(context, 4));
                    String suffix = formatTimestamp(timestamp, offset, getTimeFormat(context, 2));
                    label += " " + time;
                    if (suffix != null && !suffix.equalsIgnoreCase("")) {
                        label += " " + suffix.toUpperCase();
                    }
                }
                return label;
            } catch (Exception e) {
                return label + "--:--";
            }
        }

        /**
         * Like findTodayIndex but for the city's date plus one day, always in the city's offset;
         * the last entry is never tested because the loop stops at count - 1.
         */
        public static int findTomorrowIndex(Context context, CityWeather city) {
            try {
                int selected = -1;
                ArrayList<HashMap<String, String>> forecast = city.getForecast15();
                int count = forecast.size();
                String target = getDayLongDate(context, city, 1);
                for (int i = 0; i < count - 1; i++) {
                    String dateLabel = getDayDateText(context, city, i);
                    if (target != null && dateLabel != null && target.equalsIgnoreCase(dateLabel)) {
                        selected = i;
                        break;
                    }
                }
                return selected;
            } catch (Exception ex) {
                return -1;
            }
        }

        /**
         * Today's index in the city's offset; -1 when no daily entry matches.
         */
        public static int getTodayIndex(Context context, CityWeather city) {
            return findTodayIndex(context, city, false);
        }
    }

    /**
     * Icon-name mapping and the flag that decides whether a city's current values may be used.
     */
    private static class IconMapper {

        /**
         * Maps night icon names to their day counterparts (for example "night_clear" to "sunny");
         * getIconName applies it when the current time is between sunrise and sunset. Unknown
         * names pass through and null becomes "cw_no_report_icon".
         */
        public static String toNightIcon(String icon) {
            if (icon == null) {
                return "cw_no_report_icon";
            }
            if (icon.equalsIgnoreCase("night_c")) {
                return "sunny";
            }
            if (icon.equalsIgnoreCase("night_clear")) {
                return "sunny";
            }
            if (icon.equalsIgnoreCase("night_high_clouds")) {
                return "high_clouds";
            }
            if (icon.equalsIgnoreCase("night_mc")) {
                return "mostly_cloudy";
            }
            if (icon.equalsIgnoreCase("night_mostly_clear")) {
                return "mostly_sunny";
            }
            if (icon.equalsIgnoreCase("night_mostly_cloudy")) {
                return "cloudy";
            }
            if (icon.equalsIgnoreCase("night_partly_cloudy")) {
                return "partly_cloudy";
            }
            if (icon.equalsIgnoreCase("night_sprinkles")) {
                return "sprinkles";
            }
            if (icon.equalsIgnoreCase("night_thunderstorms")) {
                return "tstorms";
            }
            return icon;
        }

        /**
         * Returns the flag that the Text wrappers pass on as useCurrent: for a city that is not
         * the device location it depends only on AppSettings.getNone being 0.
         */
        public static boolean isDaylight(Context context, CityWeather city) {
            // For the device-location city the flag also needs Version.isFarFromLocation to be
            // false; failures in reading coordinates or the last location are swallowed so the
            // final check still runs.
            if (!SavedCities.isLocationCity(city)) {
                return AppSettings.getNone(context) == 0;
            }
            try {
                double latitude = Double.valueOf(city.getLat());
                double longitude = Double.valueOf(city.getLong());
                Location location = LocationHelper.getBestLastLocation(context);
                double lat1 = location.getLatitude();
                double lon1 = location.getLongitude();
                // haversine angle between the device and the city; the result is not used
                {
                    double phi1 = lat1 * Math.PI / 180.0;
                    double phi2 = latitude * Math.PI / 180.0;
                    double dphi = (lat1 - latitude) * Math.PI / 180.0;
                    double dlambda = (lon1 * Math.PI / 180.0 - longitude * Math.PI / 180.0) / 2.0;
                    double a = Math.sin(dphi / 2) * Math.sin(dphi / 2)
                            + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dlambda) * Math.sin(dlambda);
                    Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));
                }
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
            return !Version.isFarFromLocation(city, context)
                    && AppSettings.getNone(context) == 0;
        }

        /**
         * Maps day icon names to night counterparts (for example "sunny" to "night_clear");
         * "early_fog" and "sandstorm" map to "cw_no_report_icon". Unknown names pass through and
         * null becomes "cw_no_report_icon".
         */
        public static String toDayIcon(String icon) {
            if (icon == null) {
                return "cw_no_report_icon";
            }

            if (icon.equalsIgnoreCase("cloudy")) {
                return "night_mostly_cloudy";
            }
            if (icon.equalsIgnoreCase("early_fog")) {
                return "cw_no_report_icon";
            }
            if (icon.equalsIgnoreCase("high_clouds")) {
                return "night_high_clouds";
            }
            if (icon.equalsIgnoreCase("mostly_cloudy")) {
                return "night_mostly_cloudy";
            }
            if (icon.equalsIgnoreCase("mostly_sunny")) {
                return "night_mostly_clear";
            }
            if (icon.equalsIgnoreCase("partly_cloudy")) {
                return "night_partly_cloudy";
            }
            if (icon.equalsIgnoreCase("passing_clouds")) {
                return "night_high_clouds";
            }
            if (icon.equalsIgnoreCase("sandstorm")) {
                return "cw_no_report_icon";
            }
            if (icon.equalsIgnoreCase("showers")) {
                return "night_sprinkles";
            }
            if (icon.equalsIgnoreCase("sprinkles")) {
                return "night_sprinkles";
            }
            if (icon.equalsIgnoreCase("sunny")) {
                return "night_clear";
            }
            if (icon.equalsIgnoreCase("tstorms")) {
                return "night_thunderstorms";
            }
            return icon;
        }

        /**
         * Takes the trailing offset from a formatted date: the last six characters when they
         * contain a colon (as in "+02:00"), otherwise the last five (as in "+0200"). The input
         * must be at least six characters long.
         */
        public static String extractTimeSuffix(String value) {
            String suffix = value.substring(value.length() - 6);
            if (!suffix.contains(":")) {
                suffix = value.substring(value.length() - 5);
            }
            return suffix;
        }
    }

    /**
     * Comfort value, allowing the city's current value when the IconMapper flag is true.
     */
    private static String getTimeOfDayText(Context context, CityWeather city) {
        boolean daylight = IconMapper.isDaylight(context, city);
        return getComfortOrCurrent(context, city, daylight);
    }

    /** Next forecast slot hour (2, 8, 14 or 20), wrapping to 2. */
    public static int nearestSlot(int currentHour) {
        // Returns the first slot at or after the hour: 9 gives 14, 20 gives 20, and 21 or later
        // wraps to 2.
        int[] slots = {2, 8, 14, 20};
        for (int slot : slots) {
            if (currentHour <= slot) return slot;
        }
        return 2;
    }

    /** Offset (hours) from current to next forecast slot. */
    public static int slotOffset(int target) {
        // Hours from target to the next slot, with the next-day 2 o'clock slot counted as 26: 9
        // gives 5, 14 gives 0, and 22 gives 26 - 22 = 4.
        int offset = -1;
        if (target <= 2) offset = Math.abs(2 - target);
        if (offset == -1 && target <= 8) offset = Math.abs(8 - target);
        if (offset == -1 && target <= 14) offset = Math.abs(14 - target);
        if (offset == -1 && target <= 20) offset = Math.abs(20 - target);
        if (offset == -1) offset = Math.abs(26 - target);
        return offset;
    }

    /**
     * Hour (0-23) of the first hourly entry rendered in the city's offset; findCurrentIndex counts
     * forward from this hour, and -1 is returned on any failure.
     */
    private static int getFirstHour(CityWeather city, Context context) {
        if (city == null) {
            return -1;
        }
        ArrayList<HashMap<String, String>> forecast = city.getForecast48();
        if (forecast == null || forecast.size() == 0) {
            return -1;
        }
        try {
            String first = formatTimestampOffset("HH", forecast.get(0).get("iso8601"), city.getLocalTimeOffset(context), 0, context);
            return first == null ? -1 : Integer.parseInt(first);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Date-format patterns by slot: 0 hour, 1 minute, 2 AM/PM marker, 3 always 24-hour "HH", 4
     * hour and minute. The time-format setting 0 selects 24-hour patterns, where slot 2 is "" so
     * no marker is shown.
     */
    public static String getTimeFormat(Context context, int idx) {
        int timeFormat = AppSettings.getTimeFormat(context);
        if (timeFormat == 0) {
            switch (idx) {
                case 0:
                    return "HH";
                case 1:
                    return "mm";
                case 3:
                    return "HH";
                case 4:
                    return "HH:mm";
                default:
                    return "";
            }
        }
        // Any other setting selects 12-hour patterns; slot 3 stays "HH" because callers parse it
        // as a number from 0 to 23.
        switch (idx) {
            case 0:
                return "h";
            case 1:
                return "mm";
            case 2:
                return "a";
            case 3:
                return "HH";
            case 4:
                return "h:mm";
            default:
                return "";
        }
    }

    /**
     * Current time for the city in the given slot, preferring the device's own zone for the
     * location city when the time-current setting is 0.
     */
    public static String getFormattedTime(Context context, CityWeather city, int idx) {
        return formatTimeAt(context, city, idx, AppSettings.getTimeCurrent(context) == 0);
    }

    /**
     * Formats the current instant in the city's zone, upper-cased; returns "--" for a null city
     * and "null" text if formatting yields null.
     */
    public static String formatTimeAt(Context context, CityWeather city, int idx, boolean preferCurrentLocalTime) {
        if (city == null) {
            return "--";
        }
        try {
            String cityName = city.getName(context);
            Calendar calendar = Calendar.getInstance();
            String timestamp = String.valueOf(calendar.getTimeInMillis());
            // Without a city name the zone stays null, and formatTimestamp then uses the device's
            // default zone.
            String timezone = cityName == null ? null : city.getLocalTimeOffset(context);
            // For the device-location city the offset of the device's zone at this instant
            // replaces the city offset.
            if (SavedCities.isLocationCity(city) && preferCurrentLocalTime) {
                Date date = calendar.getTime();
                SimpleDateFormat localFmt = new SimpleDateFormat("Z");
                timezone = localFmt.format(date);
            }
            String formatted = formatTimestamp(timestamp, timezone, getTimeFormat(context, idx));
            if (formatted != null) {
                formatted = formatted.toUpperCase();
            }
            return "" + formatted;
        } catch (Exception ex) {
            return "--";
        }
    }

    public static String formatLocalTime(Context context, CityWeather city, String format) {
        return formatTimeOffset(context, city, format, 0);
    }

    /**
     * Formats now plus offsetDays in the city's offset with the given pattern; a null city or any
     * failure gives a single space.
     */
    public static String formatTimeOffset(Context context, CityWeather city, String format, int offsetDays) {
        if (city == null) {
            return " ";
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // offsetDays 1 adds 86,400,000 ms to the current time.
            String timestamp = String.valueOf(calendar.getTimeInMillis() + (offsetDays * 24 * 60 * 60 * 1000));
            String timezone = city.getLocalTimeOffset(context);
            String value = formatTimestamp(timestamp, timezone, format);
            // Words are capitalized and a doubled period, as some locales' month abbreviations can
            // produce, is collapsed to one.
            return WeatherUtils.capitalizeWords(value).replace("..", ".");
        } catch (Exception e) {
            return " ";
        }
    }

    /**
     * Returns the city's current comfort when useCurrent is set and the value is not "--", "-" or
     * empty; otherwise the hourly "comfort" at findCurrentIndex, with the same placeholders mapped
     * to "--".
     */
    private static String getComfortOrCurrent(Context context, CityWeather city, boolean useCurrent) {
        if (city == null) {
            return "--";
        }
        try {
            String comfort = city.getComfort();
            if (useCurrent && comfort != null && !comfort.equalsIgnoreCase("--") &&
                    !comfort.equalsIgnoreCase("-") && !comfort.equalsIgnoreCase("")) {
                return comfort;
            }
            int index = findCurrentIndex(context, city);
            ArrayList<HashMap<String, String>> forecast = city.getForecast48();
            if (forecast == null || forecast.size() <= 0) {
                return "--";
            }
            comfort = forecast.get(index).get("comfort");
            if (comfort == null || comfort.equalsIgnoreCase("-") || comfort.equalsIgnoreCase("--") ||
                    comfort.equalsIgnoreCase("")) {
                return "--";
            }
            return comfort;
        } catch (Exception ex) {
            return "--";
        }
    }

    /**
     * Replaces each "###" with the localized app name between “ marks; a null context returns the
     * text unchanged.
     */
    public static String replaceAppName(String value, Context context) {
        if (context == null) {
            return value;
        }
        return value.replace("###", "“" + context.getResources().getString(ResourceLookup.getStringId(context, "app_name")) + "“");
    }

    /**
     * Formats an epoch-millisecond string with the pattern in the app's language locale; any parse
     * or format failure returns "--".
     */
    public static String formatTimestamp(String timestamp, String timezone, String format) {
        try {
            String language = WeatherUtils.getLanguage2();
            Locale locale = new Locale(language);
            SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
            // A null offset means the device's default zone; otherwise the offset text is appended
            // to "GMT", e.g. "+0200" becomes "GMT+0200".
            if (timezone == null) {
                formatter.setTimeZone(TimeZone.getDefault());
            } else {
                formatter.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
            }
            return formatter.format(new Date(Long.valueOf(timestamp).longValue()));
        } catch (Exception e) {
            return "--";
        }
    }

    /**
     * Plain formatting of an ISO time plus an offset, without weekend coloring.
     */
    public static String formatTimestampOffset(String format, String dateString, String timezone, long offsetMs, Context context) {
        return formatDayColored(format, dateString, timezone, offsetMs, context, null);
    }

    /**
     * Formats an ISO or epoch time plus offsetMs in the "GMT" plus offset zone and, when a Paint
     * is given, sets its color by whether that day is a weekend under the user's weekend setting.
     */
    public static String formatDayColored(String format, String dateString, String timezone, long offsetMs, Context context, Paint paint) {
        String language = WeatherUtils.getLanguage2();
        Locale locale = new Locale(language);
        SimpleDateFormat formatter = new SimpleDateFormat(format, locale);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
        // parseIsoDate falls back to the current time on an unparseable string, so a bad date
        // formats as now plus offsetMs rather than failing.
        long timestamp = Long.valueOf(parseIsoDate(dateString).getTime()) + offsetMs;
        Date date = new Date(timestamp);
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
        calendar.setTimeInMillis(timestamp);
        calendar.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
        // Without a Paint only the text is needed, so the weekday check is skipped.
        if (paint == null) {
            return formatter.format(date);
        }
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int normalColor = Color.argb(255, 255, 255, 255);
        int weekendColor = Color.argb(255, 255, 87, 107);
        // Setting 1 marks Friday and Saturday, setting 2 marks Friday, Saturday and Sunday; every
        // other value falls to the default branch, which marks Saturday and Sunday.
        switch (AppSettings.getWeekends(context)) {
            default:
                if (day == Calendar.SUNDAY || day == Calendar.SATURDAY) {
                    paint.setColor(weekendColor);
                } else {
                    paint.setColor(normalColor);
                }
                break;
            case 1:
                if (day == Calendar.SATURDAY || day == Calendar.FRIDAY) {
                    paint.setColor(weekendColor);
                } else {
                    paint.setColor(normalColor);
                }
                break;
            case 2:
                if (day == Calendar.SUNDAY || day == Calendar.SATURDAY || day == Calendar.FRIDAY) {
                    paint.setColor(weekendColor);
                } else {
                    paint.setColor(normalColor);
                }
                break;
        }
        return formatter.format(date);
    }

    /**
     * Parses either a plain epoch-millisecond number (no '-' in the text) or an ISO time with a
     * numeric zone, with or without fractional seconds; an ISO string that fails to parse returns
     * the current time.
     */
    public static Date parseIsoDate(String value) {
        String language = WeatherUtils.getLanguage2();
        Locale locale = new Locale(language);
        if (!value.contains("-")) {
            long timestamp = Long.parseLong(value);
            return new Date(timestamp);
        }
        Date date = new Date();
        try {
            // A '.' in the text selects the pattern with two fractional-second digits before the
            // zone.
            SimpleDateFormat formatter = value.contains(".") ? new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ", locale) : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", locale);
            date = formatter.parse(value);
        } catch (ParseException ex) {
        }
        return date;
    }

    /**
     * Maps the city's current hour to an index in the hourly list by counting hours from the first
     * entry's hour, wrapping at midnight.
     */
    public static int findCurrentIndex(Context context, CityWeather city) {
        String currentHour = getFormattedTime(context, city, 3);
        int index = 0;
        // The current hour comes from slot 3 ("HH"); if it cannot be formatted, hour 0 is assumed.
        if (!currentHour.equalsIgnoreCase("--")) {
            index = Integer.parseInt(currentHour);
        }
        int iterIndex;
        int stopIndex;
        int startIndex;
        int count;
        iterIndex = getFirstHour(city, context);
        // Counting stops at the hour after the current one, and one is subtracted afterwards, so
        // the result is the number of whole hours from the first entry to now.
        stopIndex = (index + 1) % 24;
        startIndex = iterIndex;
        count = 0;
        // First hour 14 and current hour 16: stop is 17, steps 14→15→16→17 give count 3, result 2.
        // First hour 22 and current hour 1: stop is 2, steps through 23, 0, 1, 2 give 4, result 3.
        while (startIndex != stopIndex) {
            ++count;
            startIndex = (startIndex + 1) % 24;
        }
        // When the first entry's hour equals the hour after now (count 0) the result is clamped to
        // 0. A first hour of -1 counts from -1, so current hour 5 gives 6.
        return count - 1 < 0 ? 0 : count - 1;
    }

    /**
     * Returns the city's current dew point when useCurrent is set and usable; otherwise the hourly
     * "dew_point" at findCurrentIndex, mapping "-", "--" or empty to "--".
     */
    private static String getDewPointOrCurrent(Context context, CityWeather city, boolean useCurrent) {
        if (city == null) {
            return "--";
        }
        try {
            String dewPoint = city.getDewPoint();
            if (useCurrent && dewPoint != null  && !dewPoint.equalsIgnoreCase("-") &&
                    !dewPoint.equalsIgnoreCase("--") && !dewPoint.equalsIgnoreCase("")) {
                return dewPoint;
            }
            int index = findCurrentIndex(context, city);
            ArrayList<HashMap<String, String>> forecast = city.getForecast48();
            if (forecast == null || forecast.size() <= 0) {
                return "--";
            }
            dewPoint = forecast.get(index).get("dew_point");
            if (dewPoint == null || dewPoint.equalsIgnoreCase("-") || dewPoint.equalsIgnoreCase("--") ||
                    dewPoint.equalsIgnoreCase("")) {
                return "--";
            }
            return dewPoint;
        } catch (Exception ex) {
            return "--";
        }
    }

    /**
     * Canvas helpers that fill rounded rectangles in black with an alpha taken from a percentage
     * argument.
     */
    public static class ShadowDrawable {
        // Helper to build rounded rect path
        private static Path buildRoundRectPath(float left, float top, float right, float bottom,
                                               float rx, float ry, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
            Path path = new Path();
            // Radii are clamped to the range from 0 to half the width and height: width 100,
            // height 40 and radius 30 keep rx 30 but cut ry to 20, leaving straight runs of 40
            // horizontally and 0 vertically.
            if (rx < 0) rx = 0;
            if (ry < 0) ry = 0;
            float width = right - left;
            float height = bottom - top;
            float maxRadiusX = width / 2;
            float maxRadiusY = height / 2;
            if (rx > maxRadiusX) rx = maxRadiusX;
            if (ry > maxRadiusY) ry = maxRadiusY;
            float widthMinusCorners = width - (2 * rx);
            float heightMinusCorners = height - (2 * ry);

            // Top right corner and top edge
            path.moveTo(right, top + ry);
            // The outline runs counter-clockwise from the right edge; a rounded corner is a
            // quadratic curve with its control point at the box corner, while a square corner is
            // two straight segments through that point.
            if (topRight) {
                path.rQuadTo(0, -ry, -rx, -ry);//top-right corner
            } else {
                path.rLineTo(0, -ry);
                path.rLineTo(-rx, 0);
            }
            path.rLineTo(-widthMinusCorners, 0);
            if (topLeft) {
                path.rQuadTo(-rx, 0, -rx, ry);//top-left corner
            } else {
                path.rLineTo(-rx, 0);
                path.rLineTo(0, ry);
            }
            path.rLineTo(0, heightMinusCorners);
            if (bottomLeft) {
                path.rQuadTo(0, ry, rx, ry);//bottom-left corner
            } else {
                path.rLineTo(0, ry);
                path.rLineTo(rx, 0);
            }
            path.rLineTo(widthMinusCorners, 0);
            if (bottomRight) {
                path.rQuadTo(rx, 0, rx, -ry); //bottom-right corner
            } else {
                path.rLineTo(rx, 0);
                path.rLineTo(0, -ry);
            }
            path.rLineTo(0, -heightMinusCorners);
            path.close();
            return path;
        }

        // Draws a shadow rounded rect with all four corners rounded
        public static void drawShadow(Context context, Canvas canvas, int width, int height, int radius, int perc) {
            // All four corners rounded, with alpha equal to perc.
            drawRoundRectShadow(context, canvas, width, height, radius, perc, true, true, true, true);
        }

        // Draws a shadow rounded rect whose bottom band of height 'offset' is darker
        public static void drawShadowOffset(Context context, Canvas canvas, int width, int height, int radius, int perc, int offset) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            float fperc = (float) perc;
            // perc 100 gives alpha 50 for the upper part and 81 for the bottom band; alpha is read
            // by setARGB in the 0-255 range.
            int alpha1 = (int) (fperc * 0.5f); // upper part
            int alpha2 = (int) (fperc * 0.81f); // bottom band
            // Path.op is only available from KitKat (API 19), so older releases build the two
            // regions directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Upper part, without the bottom band
                Path mainPath = buildRoundRectPath(0, 0, width, height - offset, radius, radius, true, true, true, true);
                // Full rounded rect; XOR with the upper part leaves the bottom band
                Path outerPath = buildRoundRectPath(0, 0, width, height, radius, radius, true, true, true, true);
                Path xorPath = new Path();
                // XOR of the full shape and the upper shape keeps only the area the upper shape
                // does not cover: the bottom band plus the small wedges below the upper shape's
                // rounded bottom corners.
                xorPath.op(outerPath, mainPath, Path.Op.XOR);
                paint.setARGB(alpha2, 0, 0, 0);
                canvas.drawPath(xorPath, paint);
                // Each region is filled once with its own alpha, so the band and the upper part do
                // not overlap and darken each other.
                paint.setARGB(alpha1, 0, 0, 0);
                canvas.drawPath(mainPath, paint);
            } else {
                // Without Path.op, the bottom band and the upper part are built as separate paths
                Path bottomPath = buildRoundRectPath(0, height - offset, width, height, radius, radius, false, false, true, true);
                Path mainPath = buildRoundRectPath(0, 0, width, height - offset, radius, radius, true, true, false, false);
                paint.setARGB(alpha2, 0, 0, 0);
                canvas.drawPath(bottomPath, paint);
                paint.setARGB(alpha1, 0, 0, 0);
                canvas.drawPath(mainPath, paint);
            }
        }

        /**
         * Fills one rounded rectangle with the chosen corners rounded, at alpha perc.
         */
        public static void drawRoundRectShadow(Context context, Canvas canvas, int width, int height, int radius, int perc,
                                               boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            float fperc = (float) perc;
            int opacity = (int) (fperc);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Path path = buildRoundRectPath(0, 0, width, height, radius, radius, topLeft, topRight, bottomRight, bottomLeft);
                Path emptyPath = new Path();
                canvas.drawPath(emptyPath, paint);
                paint.setARGB(opacity, 0, 0, 0);
                canvas.drawPath(path, paint);
            } else {
                Path path = buildRoundRectPath(0, 0, width, height, radius, radius, topLeft, topRight, bottomRight, bottomLeft);
                paint.setARGB(opacity, 0, 0, 0);
                canvas.drawPath(path, paint);
            }
        }
    }
    /**
     * Same "###" replacement as replaceAppName but without the surrounding quotation marks.
     */
    public static String replaceAppNamePlain(String value, Context context) {
        if (context == null) {
            return value;
        }
        return value.replace("###", context.getResources().getString(ResourceLookup.getStringId(context, "app_name")));
    }

    /**
     * Dew point, allowing the city's current value when the IconMapper flag is true.
     */
    private static String getDewPointText(Context context, CityWeather city) {
        boolean daylight = IconMapper.isDaylight(context, city);
        return getDewPointOrCurrent(context, city, daylight);
    }

    /**
     * Returns the city's current temperature when useCurrent is set and usable; otherwise the
     * hourly "temperature" at findCurrentIndex, with placeholders mapped to "--".
     */
    private static String getTemperatureOrCurrent(Context context, CityWeather city, boolean useCurrent) {
        if (city == null) {
            return "--";
        }
        try {
            String temp = city.getTemperature();
            if (useCurrent && temp != null && !temp.equalsIgnoreCase("--") && !temp.equalsIgnoreCase("-") && !temp.equalsIgnoreCase("")) {
                return temp;
            }
            int index = findCurrentIndex(context, city);
            ArrayList<HashMap<String, String>> forecast = city.getForecast48();
            if (forecast != null && forecast.size() > 0) {
                temp = forecast.get(index).get("temperature");
                if (temp == null || temp.equalsIgnoreCase("-") || temp.equalsIgnoreCase("--") || temp.equalsIgnoreCase("")) {
                    return "--";
                } else {
                    return temp;
                }
            } else {
                return "--";
            }
        } catch (Exception e) {
        }
        return "--";
    }

    private static String getTemperatureText(Context context, CityWeather city) {
        boolean daylight = IconMapper.isDaylight(context, city);
        return getTemperatureOrCurrent(context, city, daylight);
    }

    /**
     * The current wind speed is formatted by WindFormatter first, and only that formatted result
     * is checked; without useCurrent, or when it reads "--" or "-", the hourly "wind_speed" at
     * findCurrentIndex is formatted instead.
     */
    private static String getWindSpeedOrCurrent(Context context, CityWeather city, boolean useCurrent) {
        if (city == null) {
            return "--";
        }
        try {
            String speed = WindFormatter.formatWindSpeed(city.getWindSpeed(), context);
            if (useCurrent && !speed.equalsIgnoreCase("--") && !speed.equalsIgnoreCase("-")) {
                return speed;
            }
            int index = findCurrentIndex(context, city);
            ArrayList<HashMap<String, String>> forecast = city.getForecast48();
            if (forecast != null && forecast.size() > 0) {
                speed = WindFormatter.formatWindSpeed(forecast.get(index).get("wind_speed"), context);
                if (speed == null || speed.equalsIgnoreCase("-") || speed.equalsIgnoreCase("--")) {
                    return "--";
                } else {
                    return speed;
                }
            } else {
                return "--";
            }
        } catch (Exception e) {
        }
        return "--";
    }

    /**
     * Wind speed, allowing the city's current value when the IconMapper flag is true.
     */
    public static String getWindSpeedText(Context context, CityWeather city) {
        boolean daylight = IconMapper.isDaylight(context, city);
        return getWindSpeedOrCurrent(context, city, daylight);
    }

    /**
     * Short wind text: the city's current value when the IconMapper flag allows it and it is
     * usable, otherwise the hourly "wind_short" at the current index, and "" when neither is
     * usable.
     */
    public static String getWindShortText(Context context, CityWeather city) {
        if (city == null) {
            return "";
        }
        try {
            String value = city.getWindShort();
            boolean daylight = IconMapper.isDaylight(context, city);
            if (daylight && value != null && !value.equalsIgnoreCase("-") && !value.equalsIgnoreCase("") && !value.equalsIgnoreCase("--")) {
                return value;
            }
            int index = findCurrentIndex(context, city);
            ArrayList<HashMap<String, String>> forecast = city.getForecast48();
            if (forecast != null && forecast.size() > 0) {
                value = forecast.get(index).get("wind_short");
                if (value != null && !value.equalsIgnoreCase("") && !value.equalsIgnoreCase("-") && !value.equalsIgnoreCase("--")) {
                    return value;
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the city's air-quality value once any hourly entry falls on today's date, otherwise
     * "--".
     */
    public static String getTodayLabel(Context context, CityWeather city) {
        if (city == null) {
            return "--";
        }
        try {
            // Today's date is rendered in the device's default zone and locale, while each entry's
            // label is built by DateTimeUtils in the city's offset; the two are compared
            // case-insensitively.
            String date = new SimpleDateFormat("d MMMM").format(new Date());
            ArrayList<HashMap<String, String>> forecast = city.getForecast48();
            for (int i = 0; i < forecast.size(); i++) {
                HashMap<String, String> d = forecast.get(i);
                if (d == null) {
                    continue;
                }
                String dayDate = DateTimeUtils.formatDayWithColor("d MMMM", d.get("iso8601"), city.getLocalTimeOffset(context), 0, context, null);
                if (dayDate.equalsIgnoreCase(date)) {
                    return city.getAirQuality();
                }
            }
        } catch (Exception e) {
        }
        return "--";
    }

    /**
     * Hourly "geomag" at the current index, with "-" and "--" normalised to "--".
     */
    public static String getGeomagnetic(Context context, CityWeather city) {
        if (city == null) {
            return "--";
        }
        try {
            int index = findCurrentIndex(context, city);
            ArrayList<HashMap<String, String>> forecast = city.getForecast48();
            if (forecast != null && forecast.size() > 0) {
                String value = forecast.get(index).get("geomag");
                return (value == null || value.equalsIgnoreCase("-") || value.equalsIgnoreCase("--")) ? "--" : value;
            } else {
                return "--";
            }
        } catch (Exception e) {
        }
        return "--";
    }

    /**
     * Hourly "uv_index" at the current index, with "-" and "--" normalised to "--".
     */
    public static String getUvIndex(Context context, CityWeather city) {
        if (city == null) {
            return "--";
        }
        try {
            int index = findCurrentIndex(context, city);
            ArrayList<HashMap<String, String>> forecast = city.getForecast48();
            if (forecast != null && forecast.size() > 0) {
                String value = forecast.get(index).get("uv_index");
                return (value == null || value.equalsIgnoreCase("-") || value.equalsIgnoreCase("--")) ? "--" : value;
            } else {
                return "--";
            }
        } catch (Exception e) {
        }
        return "--";
    }
}
