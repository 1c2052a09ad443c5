/*
 * Reads and writes app settings as keys in one preference file, mostly int codes and on/off flags.
 * A typical getter first asks TaskRegistry for the key. On a miss it reads the file through
 * PrefsHelper, and if the key is missing it calls the paired setter with a default and returns
 * that default. Each such setter writes the file first and then the TaskRegistry entry, so only
 * setters fill the cache: a getter that finds a stored value returns it without caching it, and
 * the next call reads the file again. Some defaults depend on the default locale's language, on
 * WeatherUtils checks or on AddonsHelper flags, and some keys are kept as longs or skip
 * TaskRegistry entirely.
 */
package app.weather;

import ada.Addons.AddonsHelper;
import ada.Addons.PrefsHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import app.RootActivity;
import app.WeatherApp;
import app.ResourceLookup;

import app.net.DateTimeUtils;
import app.net.WeatherUtils;

import app2.Logger;

import background.BackgroundManager;
import background.TaskRegistry;

import java.util.Locale;

/**
 * Reads and writes the app settings. Values are cached in TaskRegistry, where -1234 means
 * "not cached"; the stored preferences return -1 for a missing value.
 */
public class AppSettings {

    /**
     * Returns the setting_key_notify_zero2 value, with 1 as the default on a missing key and on a
     * failed read.
     */
    public static int getNotifyZero2(Context wdc) {
        int zero2 = TaskRegistry.getValue("setting_key_notify_zero2");
        // Any cached number other than -1234 is returned unchecked, including 0 or a negative one.
        if (zero2 != -1234) {
            return zero2;
        }
        // The default is assigned before the try so that a throwing read still leaves 1 to return.
        // That path writes nothing, so the next call tries the file again.
        zero2 = 1;
        try {
            zero2 = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_notify_zero2");
            // The missing key is stored through the setter, which also caches 1, so later calls
            // stop at the TaskRegistry check.
            if (zero2 == -1) {
                setNotifyZero2(wdc, 1);
                return 1;
            }
        } catch (Exception e) {
        }
        return zero2;
    }

    /**
     * Writes the file before the cache. getPressure trusts the cache first, so the value must
     * change through here and not through PrefsHelper alone, or reads keep the old cached number.
     */
    public static void setPressure(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_pressure_2", value);
        TaskRegistry.storeValue("setting_key_pressure_2", value);
    }

    /**
     * Has no cache and no default. A missing key and a failed read both yield -1 and nothing is
     * written, so callers get -1 when no value exists. setSensorValue likewise writes only the
     * file.
     */
    public static int getSensorValue(Context wdc) {
        int value = -1;
        try {
            value = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_sensor_value");
            if (value == -1) {
                return -1;
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static void setQuality(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_quality", value);
        TaskRegistry.storeValue("setting_key_quality", value);
    }

    public static void setSensor2(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_sensor_2", value);
        TaskRegistry.storeValue("setting_key_sensor_2", value);
    }

    /**
     * Only a cached or stored 1 counts as enabled; 0 and any other number give false. A missing
     * key is saved as 0 through setAlertsEnabled(false), and a failed read falls through with
     * value 0, so both report disabled.
     */
    public static boolean isAlertsEnabled(Context wdc) {
        boolean flag = false;
        int value = TaskRegistry.getValue("setting_key_alerts");
        if (value != -1234) {
            if (value == 1) {
                flag = true;
            }
            return flag;
        }
        value = 0;
        try {
            value = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_alerts");
            if (value == -1) {
                setAlertsEnabled(wdc, false);
                return false;
            }
        } catch (Exception e) {
        }
        if (value == 1) {
            flag = true;
        }
        return flag;
    }

    /**
     * The default depends on the device language at the first read: "ru" stores and returns 0, and
     * every other language stores 1. Once the key is stored, a later language change does not
     * alter it.
     */
    public static int getAlt(Context wdc) {
        int alt = TaskRegistry.getValue("setting_key_alt");
        if (alt != -1234) {
            return alt;
        }
        alt = 0;
        try {
            alt = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_alt");
            if (alt == -1) {
                // getLanguage gives only the language part of the locale, so "ru" matches whatever
                // the country part is.
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                    setAlt(wdc, 0);
                    return 0;
                }
                setAlt(wdc, 1);
                return 1;
            }
        } catch (Exception e) {
        }
        return alt;
    }

    public static void setAlt(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_alt", value);
        TaskRegistry.storeValue("setting_key_alt", value);
    }

    public static void setTemp(Context wdc, int temp) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_temp", temp);
        TaskRegistry.storeValue("setting_key_temp", temp);
    }

    /**
     * A missing key stores and returns 0, which isAnimationEnabled reads as enabled.
     */
    public static int getAnimation(Context wdc) {
        int animation = TaskRegistry.getValue("setting_key_animation");
        if (animation != -1234) {
            return animation;
        }
        animation = 0;
        try {
            animation = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_animation");
            if (animation == -1) {
                setAnimation(wdc, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return animation;
    }

    /**
     * True only for the value 0. On a first read with an "en" language, getTemp stores 1, so this
     * reports false there and true for other languages.
     */
    public static boolean isTempMetric(Context wdc) {
        return getTemp(wdc) == 0;
    }

    /**
     * A missing key stores and returns 0 through setTempProvider. A failed read also gives 0 but
     * writes nothing.
     */
    public static int getTempProvider(Context wdc) {
        int temp_provider = TaskRegistry.getValue("setting_key_temp_provider");
        if (temp_provider != -1234) {
            return temp_provider;
        }
        temp_provider = 0;
        try {
            temp_provider = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_temp_provider");
            if (temp_provider == -1) {
                setTempProvider(wdc, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return temp_provider;
    }

    public static void setTempProvider(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_temp_provider", value);
        TaskRegistry.storeValue("setting_key_temp_provider", value);
    }

    /**
     * Returns base only when the animation setting is 0; otherwise it returns 1. With base 500,
     * setting 0 gives 500 and any other setting gives 1. With no live activity,
     * isAnimationEnabled is false, so the result is 1.
     */
    public static long adjustForActivity(long base) {
        if (isAnimationEnabled()) {
            return base;
        }
        return 1;
    }

    /**
     * Reads a long for any key the caller names, with no TaskRegistry cache. A missing key is
     * written as 0 and 0 is returned, so the key exists afterwards. A failed read also returns 0
     * but writes nothing.
     */
    public static long getLongSetting(Context wdc, String name) {
        long result = 0;
        try {
            result = PrefsHelper.getLong2(wdc, "com.deluxeware.weathernow.datasettingsv10", name);
            if (result == -1) {
                PrefsHelper.putLong(wdc, "com.deluxeware.weathernow.datasettingsv10", name, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Writes only the file. getActiveCity also skips TaskRegistry, so the two stay consistent
     * without a cache entry.
     */
    public static void setActiveCity(Context wdc, int city) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_active_city", city);
    }

    public static void putTimeOffset(Context wdc, String key, long offset) {
        // Stores an absolute moment, not the offset: the current
        // DateTimeUtils.getCurrentTimeSeconds reading plus offset. With a reading of 1000 and an
        // offset of 600 the key holds 1600, and a negative offset stores an earlier moment.
        // getLongSetting can read it back, but a stored -1 would read as missing.
        PrefsHelper.putLong(wdc, "com.deluxeware.weathernow.datasettingsv10", key, DateTimeUtils.getCurrentTimeSeconds() + offset);
    }

    /**
     * Nothing is stored. Each call asks the system clock format and returns 0 when the device uses
     * 24-hour time and 1 otherwise.
     */
    public static int getTimeFormat(Context wdc) {
        if (DateFormat.is24HourFormat(wdc)) {
            return 0;
        }
        return 1;
    }

    /**
     * The file gets a long while TaskRegistry gets an int. isForceUpdate reads the file with
     * getLong2, so the key must stay a long in the file.
     */
    public static void setForceUpdate(Context wdc, boolean force) {
        PrefsHelper.putLong(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_force_update", force ? 1L : 0L);
        TaskRegistry.storeValue("setting_key_force_update", force ? 1 : 0);
    }

    /**
     * Kept only in the file. A missing key is written as 1 and 1 is returned; a failed read
     * returns 0.
     */
    public static int getTimeCorrect(Context wdc) {
        int result = 0;
        try {
            result = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_time_correct");
            if (result == -1) {
                PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_time_correct", 1);
                return 1;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * A missing key stores and returns 0 through setTimeCurrent, which also caches it.
     */
    public static int getTimeCurrent(Context wdc) {
        int current = TaskRegistry.getValue("setting_key_time_current");
        if (current != -1234) {
            return current;
        }
        current = 0;
        try {
            current = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_time_current");
            if (current == -1) {
                setTimeCurrent(wdc, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return current;
    }

    /**
     * Maps the boolean to 1 or 0 in the file only. getTimeCorrect reads only the file, so no
     * cached copy can go stale.
     */
    public static void setTimeCorrect(Context wdc, boolean value) {
        if (value) {
            PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_time_correct", 1);
        } else {
            PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_time_correct", 0);
        }
    }

    public static void setTimeCurrent(Context wdc, int current) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_time_current", current);
        TaskRegistry.storeValue("setting_key_time_current", current);
    }

    /**
     * The initial 1 covers a failed read. A missing key is stored through setTracking(true), so
     * the default is 1 in both the file and the cache.
     */
    public static int getTracking(Context wdc) {
        int result = TaskRegistry.getValue("setting_key_tracking");
        if (result != -1234) {
            return result;
        }
        result = 1;
        try {
            result = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_tracking");
            if (result == -1) {
                setTracking(wdc, true);
                return 1;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * A missing key stores and returns 0; a failed read also gives 0 without storing.
     */
    public static int getAtmosphere(Context wdc) {
        int result = TaskRegistry.getValue("setting_key_atmosphere");
        if (result != -1234) {
            return result;
        }
        result = 0;
        try {
            result = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_atmosphere");
            if (result == -1) {
                setAtmosphere(wdc, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Writes 1 or 0 to both the file and the cache. getTracking returns this int rather than a
     * boolean.
     */
    public static void setTracking(Context wdc, boolean value) {
        if (value) {
            PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_tracking", 1);
            TaskRegistry.storeValue("setting_key_tracking", 1);
            return;
        }
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_tracking", 0);
        TaskRegistry.storeValue("setting_key_tracking", 0);
    }

    /**
     * The default rate 2 is stored on the first read. getRateIntervalMillis turns it into 7200
     * seconds.
     */
    public static int getRate(Context wdc) {
        int alarm_interval = TaskRegistry.getValue("setting_key_rate");
        if (alarm_interval != -1234) {
            return alarm_interval;
        }
        alarm_interval = 2;
        try {
            alarm_interval = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_rate");
            if (alarm_interval == -1) {
                setRate(wdc, 2);
                return 2;
            }
        } catch (Exception e) {
        }
        return alarm_interval;
    }

    public static void setRate(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_rate", value);
        TaskRegistry.storeValue("setting_key_rate", value);
    }

    // Update interval in seconds for the selected rate
    public static long getRateIntervalMillis(Context wdc) {
        // 1800 seconds covers rate 0, any code outside 0 to 5, and an exception or
        // OutOfMemoryError raised inside getRate. For example, rate 3 gives 3 * 60 * 60 = 10800
        // and rate 5 gives 21600.
        long result = 30 * 60;
        try {
            switch (getRate(wdc)) {
                case 0:
                    return result;
                case 1:
                    return 60 * 60;
                case 2:
                    return 2 * 60 * 60;
                case 3:
                    return 3 * 60 * 60;
                case 4:
                    return 4 * 60 * 60;
                case 5:
                    return 6 * 60 * 60;
                default:
                    return result;
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e2) {
        }
        return result;
    }

    /**
     * On a first read an "en" language stores 2 and every other language stores 0. A failed read
     * gives 0 without storing.
     */
    public static int getWindSpeed(Context wdc) {
        int speed = TaskRegistry.getValue("setting_key_wind_speed_2");
        if (speed != -1234) {
            return speed;
        }
        speed = 0;
        try {
            speed = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_wind_speed_2");
            if (speed == -1) {
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                    setWindSpeed(wdc, 2);
                    return 2;
                }
                setWindSpeed(wdc, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return speed;
    }

    public static void setWindSpeed(Context wdc, int speed) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_wind_speed_2", speed);
        TaskRegistry.storeValue("setting_key_wind_speed_2", speed);
    }

    /**
     * No cache and no default; the result stays null if the read throws.
     */
    public static String getVersion(Context wdc) {
        String version = null;
        try {
            version = PrefsHelper.getString2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_version");
        } catch (Exception e) {
        }
        return version;
    }

    public static void setVersion(Context wdc, String value) {
        PrefsHelper.putString(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_version", value);
    }

    public static void setLoadingTexture(Context wdc, int texture) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_loading_texture", texture);
        TaskRegistry.storeValue("setting_key_loading_texture", texture);
    }

    /**
     * A missing key stores and returns 2. A failed read also yields 2, without storing.
     */
    public static int getLoadingTexture(Context wdc) {
        int value = TaskRegistry.getValue("setting_key_loading_texture");
        if (value != -1234) {
            return value;
        }
        value = 2;
        try {
            value = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_loading_texture");
            if (value == -1) {
                setLoadingTexture(wdc, 2);
                return 2;
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Needs a live activity from WeatherApp.activity(). Without one it returns false, whatever is
     * stored. An animation value of 0 means enabled: settings show it as "anim_on".
     */
    public static boolean isAnimationEnabled() {
        RootActivity wdc = WeatherApp.activity();
        if (wdc == null) {
            return false;
        }
        // The live activity serves as the Context here, so a first read may store the default 0
        // through setAnimation.
        if (getAnimation(wdc) == 0) {
            return true;
        }
        return false;
    }

    public static void setSoundEnabled(Context wdc, boolean value) {
        if (value) {
            PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_sound", 1);
            TaskRegistry.storeValue("setting_key_sound", 1);
            return;
        }
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_sound", 0);
        TaskRegistry.storeValue("setting_key_sound", 0);
    }

    /**
     * Enabled only for 1. A missing key stores true and returns true. A failed read keeps the
     * initial 1 and also returns true, unlike isAlertsEnabled, where a failed read means false.
     */
    public static boolean isSoundEnabled(Context wdc) {
        boolean z = true;
        int value = TaskRegistry.getValue("setting_key_sound");
        if (value != -1234) {
            if (value != 1) {
                z = false;
            }
            return z;
        }
        value = 1;
        try {
            value = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_sound");
            if (value == -1) {
                setSoundEnabled(wdc, true);
                return true;
            }
        } catch (Exception e) {
        }
        if (value != 1) {
            z = false;
        }
        return z;
    }

    public static void setWeatherProvider(Context wdc, int provider) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_weather_provider", provider);
        TaskRegistry.storeValue("setting_key_weather_provider", provider);
    }

    /**
     * A missing key stores and returns provider 1; a failed read keeps 1 without storing.
     */
    public static int getWeatherProvider(Context wdc) {
        int provider = TaskRegistry.getValue("setting_key_weather_provider");
        if (provider != -1234) {
            return provider;
        }
        provider = 1;
        try {
            provider = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_weather_provider");
            if (provider == -1) {
                setWeatherProvider(wdc, 1);
                return 1;
            }
        } catch (Exception e) {
        }
        return provider;
    }

    public static boolean usesWeatherProviderOne(Context wdc) {
        // True whenever the key was missing, since getWeatherProvider then stores 1.
        return getWeatherProvider(wdc) == 1;
    }

    public static void setShareEnabled(Context wdc, boolean value) {
        if (value) {
            PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_share2", 1);
            TaskRegistry.storeValue("setting_key_share2", 1);
            return;
        }
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_share2", 0);
        TaskRegistry.storeValue("setting_key_share2", 0);
    }

    /**
     * Off by default: a missing key saves false, and a failed read leaves value 0. Only a stored
     * or cached 1 gives true, because z starts true but is cleared for anything else.
     */
    public static boolean isShareEnabled(Context wdc) {
        boolean z = true;
        int value = TaskRegistry.getValue("setting_key_share2");
        if (value != -1234) {
            if (value == 1) {
                return true;
            }
            return false;
        }
        value = 0;
        try {
            value = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_share2");
            if (value == -1) {
                setShareEnabled(wdc, false);
                return false;
            }
        } catch (Exception e) {
        }
        if (value != 1) {
            z = false;
        }
        return z;
    }

    /**
     * The code value lives only in the file. A missing key writes 0 and returns 0, and
     * isCodeCheckDue treats 0 as no code.
     */
    public static int getCodeV(Context wdc) {
        int code_v = 0;
        try {
            code_v = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_code_v");
            if (code_v == -1) {
                PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_code_v", 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return code_v;
    }

    /**
     * Writes 0 rather than removing the key, so getLongSetting afterwards finds 0 and does not
     * write it again.
     */
    public static void resetLongSetting(Context wdc, String name) {
        PrefsHelper.putLong(wdc, "com.deluxeware.weathernow.datasettingsv10", name, 0);
    }

    public static void setForegroundService(Context wdc, boolean value) {
        // Stored as a long, as setForceUpdate does; isForegroundService reads it back with
        // getLong2.
        PrefsHelper.putLong(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_foreground_service_6", value ? 1L : 0L);
        TaskRegistry.storeValue("setting_key_foreground_service_6", value ? 1 : 0);
    }

    public static void setPeriod(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_period", value);
        TaskRegistry.storeValue("setting_key_period", value);
    }

    /**
     * Watch devices, as WeatherUtils.isWatchDeviceFor reports them, may only use period 0 or 1. On
     * a watch, a cached value outside these is rewritten to 1 through setPeriod and 1 is returned;
     * on other devices any cached value passes.
     */
    public static int getPeriod(Context wdc) {
        int period = TaskRegistry.getValue("setting_key_period");
        if (period != -1234) {
            if (!WeatherUtils.isWatchDeviceFor(wdc) || period == 0 || period == 1) {
                return period;
            }
            setPeriod(wdc, 1);
            return 1;
        }
        // The initial default is 1 on a watch and 2 elsewhere. It survives only if the read
        // throws, and the watch check below still applies to it.
        int result = 0;
        if (WeatherUtils.isWatchDeviceFor(wdc)) {
            result = 1;
        } else {
            result = 2;
        }
        try {
            result = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_period");
            if (result == -1) {
                if (WeatherUtils.isWatchDeviceFor(wdc)) {
                    setPeriod(wdc, 1);
                    return 1;
                }
                setPeriod(wdc, 2);
                return 2;
            }
        } catch (Exception e) {
        }
        // A value read from the file also gets the watch limit. A stored 3 on a watch becomes 1 in
        // both the file and the cache, while on other devices 3 is returned unchanged and
        // uncached.
        if (WeatherUtils.isWatchDeviceFor(wdc) && result != 0 && result != 1) {
            setPeriod(wdc, 1);
            result = 1;
        }
        return result;
    }

    /**
     * Maps the period to a code: 0 gives 1, 1 gives 2, 2 gives 4, 3 gives 6, and any other period
     * gives 1. Watches get 2 for periods 2 and 3. For example, a phone with the default period 2
     * gets 4, and a watch with its default 1 gets 2. The watch check is asked again here rather
     * than taken from getPeriod.
     */
    public static int getPeriodCode(Context wdc) {
        int code = 1;
        switch (getPeriod(wdc)) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                if (!WeatherUtils.isWatchDeviceFor(wdc)) {
                    return 4;
                }
                return 2;
            case 3:
                if (!WeatherUtils.isWatchDeviceFor(wdc)) {
                    return 6;
                }
                return 2;
            default:
                return code;
        }
    }

    /**
     * Only 1 counts as true. A missing key stores true, but this call still returns false; the
     * next call finds the cached 1 and returns true. A failed read leaves result at 0 and returns
     * false.
     */
    public static boolean isForceUpdate(Context wdc) {
        boolean z = true;
        int value = TaskRegistry.getValue("setting_key_force_update");
        if (value != -1234) {
            if (value != 1) {
                z = false;
            }
            return z;
        }
        long result = 0;
        try {
            result = PrefsHelper.getLong2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_force_update");
            if (result == -1) {
                setForceUpdate(wdc, true);
                return false;
            }
        } catch (Exception e) {
        }
        if (result != 1) {
            z = false;
        }
        return z;
    }

    /**
     * Kept as a long in the file but cached as an int. The stored long is narrowed with an (int)
     * cast, so only values in int range come back intact.
     */
    public static int getWeekends(Context wdc) {
        int value = TaskRegistry.getValue("setting_key_weekends");
        if (value != -1234) {
            return value;
        }
        long result = 0;
        try {
            result = PrefsHelper.getLong2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_weekends");
            if (result == -1) {
                setWeekends(wdc, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return (int) result;
    }

    public static void setWeekends(Context wdc, int value) {
        PrefsHelper.putLong(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_weekends", (long) value);
        TaskRegistry.storeValue("setting_key_weekends", value);
    }

    /**
     * On a first read an "en" language stores 1 and every other language stores 0. isTempMetric
     * treats 0 as metric.
     */
    public static int getTemp(Context wdc) {
        int temp = TaskRegistry.getValue("setting_key_temp");
        if (temp != -1234) {
            return temp;
        }
        temp = 0;
        try {
            temp = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_temp");
            if (temp == -1) {
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                    setTemp(wdc, 1);
                    return 1;
                }
                setTemp(wdc, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return temp;
    }

    public static void setAnimation(Context wdc, int animation) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_animation", animation);
        TaskRegistry.storeValue("setting_key_animation", animation);
    }

    public static void setAtmosphere(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_atmosphere", value);
        TaskRegistry.storeValue("setting_key_atmosphere", value);
    }

    /**
     * On a first read an "en" language stores 6 and every other language stores 0. A failed read
     * gives 0 without storing.
     */
    public static int getPressure(Context wdc) {
        int press_metric = TaskRegistry.getValue("setting_key_pressure_2");
        if (press_metric != -1234) {
            return press_metric;
        }
        press_metric = 0;
        try {
            press_metric = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_pressure_2");
            if (press_metric == -1) {
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                    setPressure(wdc, 6);
                    return 6;
                }
                setPressure(wdc, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return press_metric;
    }

    public static boolean isNeedYesterdayOff(Context wdc) {
        // getNeedYesterday defaults to 1, so this stays false until 0 is set.
        return getNeedYesterday(wdc) == 0;
    }

    /**
     * Stored as a long and cached as an int. A missing key stores 0; a failed read returns 0
     * without storing.
     */
    public static int getGlobeFix(Context wdc) {
        int value = TaskRegistry.getValue("setting_key_globe_fix");
        if (value != -1234) {
            return value;
        }
        long result = 0;
        try {
            result = PrefsHelper.getLong2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_globe_fix");
            if (result == -1) {
                setGlobeFix(wdc, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return (int) result;
    }

    /**
     * A missing key stores and returns 1; a failed read keeps 1 without storing.
     */
    public static int getNotifyExtremal(Context wdc) {
        int extremal = TaskRegistry.getValue("setting_key_notify_extremal2");
        if (extremal != -1234) {
            return extremal;
        }
        extremal = 1;
        try {
            extremal = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_notify_extremal2");
            if (extremal == -1) {
                setNotifyExtremal(wdc, 1);
                return 1;
            }
        } catch (Exception e) {
        }
        return extremal;
    }

    public static void setNotifyExtremal(Context wdc, int extremal) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_notify_extremal2", extremal);
        TaskRegistry.storeValue("setting_key_notify_extremal2", extremal);
    }

    /**
     * The default depends on WeatherUtils.isFeatureEnabled() at the first read: 1 when it is true,
     * 2 when it is false. A failed read returns 1 without storing.
     */
    public static int getQuality(Context wdc) {
        int quality = TaskRegistry.getValue("setting_key_quality");
        if (quality != -1234) {
            return quality;
        }
        quality = 1;
        try {
            quality = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_quality");
            if (quality == -1) {
                if (WeatherUtils.isFeatureEnabled()) {
                    setQuality(wdc, 1);
                    return 1;
                }
                setQuality(wdc, 2);
                return 2;
            }
        } catch (Exception e) {
        }
        return quality;
    }

    public static void setGlobeFix(Context wdc, int value) {
        PrefsHelper.putLong(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_globe_fix", (long) value);
        TaskRegistry.storeValue("setting_key_globe_fix", value);
    }

    /**
     * A missing key stores and returns 0, which isComfortEnabled reports as true.
     */
    public static int getComfort(Context wdc) {
        int comfort = TaskRegistry.getValue("setting_key_comfort");
        if (comfort != -1234) {
            return comfort;
        }
        comfort = 0;
        try {
            comfort = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_comfort");
            if (comfort == -1) {
                setComfort(wdc, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return comfort;
    }

    public static void setComfort(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_comfort", value);
        TaskRegistry.storeValue("setting_key_comfort", value);
    }

    public static void setInfoStyle(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_info_style", value);
        TaskRegistry.storeValue("setting_key_info_style", value);
    }

    /**
     * The timestamp lives only in the file. A missing key records the current time but returns 0
     * for this call, so the first isCodeCheckDue sees 0 and reports due; later calls return the
     * recorded time.
     */
    public static long getCodeT(Context wdc) {
        long time = 0;
        try {
            time = PrefsHelper.getLong2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_code_t");
            if (time == -1) {
                PrefsHelper.putLong(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_code_t", DateTimeUtils.getCurrentTimeSeconds());
                return 0;
            }
        } catch (Exception e) {
        }
        return time;
    }

    // True when no code is stored or a day has passed since the stored timestamp, which is then renewed
    public static boolean isCodeCheckDue(Context wdc) {
        // Example: with code_v 5, a stored code_t of 1000 and now at 50000, the gap of 49000 is
        // under 86400, so the result is false. With now at 90000 the gap is 89000, code_t is
        // rewritten to 90000 and the result is true. If either value is 0 the result is true and
        // no new timestamp is written here.
        long now = DateTimeUtils.getCurrentTimeSeconds();
        int code_v = getCodeV(wdc);
        long code_t = getCodeT(wdc);
        if (code_v != 0 && code_t != 0) {
            if (now - code_t < 86400L) {
                return false;
            }
            PrefsHelper.putLong(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_code_t", now);
        }
        return true;
    }

    public static int getNotifyBgColor(Context wdc) {
        int bgColor = TaskRegistry.getValue("setting_key_notify_bg_color");
        if (bgColor != -1234) {
            return bgColor;
        }
        bgColor = 0;
        try {
            bgColor = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_notify_bg_color");
            if (bgColor == -1) {
                setNotifyBgColor(wdc, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return bgColor;
    }

    public static void setNotifyBgColor(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_notify_bg_color", value);
        TaskRegistry.storeValue("setting_key_notify_bg_color", value);
    }

    /**
     * Records the time first, then code_v. After a nonzero code, isCodeCheckDue reports false for
     * the next 86400 seconds; saving 0 keeps it reporting true.
     */
    public static void saveCodeStamp(Context wdc, int code_v) {
        PrefsHelper.putLong(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_code_t", DateTimeUtils.getCurrentTimeSeconds());
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_code_v", code_v);
    }

    /**
     * Reads nothing stored and uses the same rule as getAlt's default: a "ru" language gives 0 and
     * any other language gives 1.
     */
    public static int getDefaultUnitByLocale(Context wdc) {
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
            return 0;
        }
        return 1;
    }

    /**
     * Rounds up to steps of 25: 0 to 25 gives 25, 26 to 50 gives 50, 51 to 75 gives 75, above 75
     * gives 100, and negatives come back unchanged. For example, a stored 40 returns 50 and a
     * stored 0 returns 25. The stored number is never rewritten; only the result is rounded, on
     * both the cache path and the file path.
     */
    public static int getLayerAlpha(Context wdc) {
        int layer_alpha = TaskRegistry.getValue("setting_key_layer_alpha");
        if (layer_alpha != -1234) {
            if (layer_alpha >= 0 && layer_alpha <= 25) {
                return 25;
            } else if (layer_alpha > 25 && layer_alpha <= 50) {
                return 50;
            } else if (layer_alpha > 50 && layer_alpha <= 75) {
                return 75;
            } else if (layer_alpha > 75) {
                return 100;
            } else {
                return layer_alpha;
            }
        }
        // A missing key stores 75. A failed read keeps 75, which rounds to itself.
        layer_alpha = 75;
        try {
            layer_alpha = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_layer_alpha");
            if (layer_alpha == -1) {
                setLayerAlpha(wdc, 75);
                return 75;
            }
        } catch (Exception e) {
        }
        if (layer_alpha >= 0 && layer_alpha <= 25) {
            return 25;
        } else if (layer_alpha > 25 && layer_alpha <= 50) {
            return 50;
        } else {
            if (layer_alpha > 50 && layer_alpha <= 75) {
                return 75;
            }
            if (layer_alpha > 75) {
                return 100;
            }
            return layer_alpha;
        }
    }

    public static void setLayerAlpha(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_layer_alpha", value);
        TaskRegistry.storeValue("setting_key_layer_alpha", value);
    }

    public static int getNone(Context wdc) {
        return 0;
    }

    /**
     * Caps the value at 6: a cached number above 6 is rewritten as 6 in both the file and the
     * cache. A missing key stores 0. Negative values are not raised.
     */
    public static int getEveningTime(Context wdc) {
        int time = TaskRegistry.getValue("setting_key_evening_time");
        if (time != -1234) {
            if (time > 6) {
                setEveningTime(wdc, 6);
                time = 6;
            }
            return time;
        }
        time = 0;
        try {
            time = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_evening_time");
            if (time == -1) {
                setEveningTime(wdc, 0);
                return 0;
            }
            // Values up to 6 return here without caching. Larger ones leave the try and reach the
            // capping write below.
            if (time <= 6) {
                return time;
            }
        } catch (Exception e) {
            // A failed read returns time, which is still 0 when getInt2 itself threw.
            return time;
        }
        // The capping write has its own try, so a failure there still returns 6. For example, a
        // stored 9 is rewritten as 6 and 6 is returned.
        try {
            setEveningTime(wdc, 6);
        } catch (Exception e2) {
        }
        return 6;
    }

    public static void setEveningTime(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_evening_time", value);
        TaskRegistry.storeValue("setting_key_evening_time", value);
    }

    /**
     * Follows the same rules as getEveningTime for the morning key: capped at 6, default 0, and
     * negatives passed through.
     */
    public static int getMorningTime(Context wdc) {
        int time = TaskRegistry.getValue("setting_key_morning_time");
        if (time != -1234) {
            if (time > 6) {
                setMorningTime(wdc, 6);
                time = 6;
            }
            return time;
        }
        time = 0;
        try {
            time = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_morning_time");
            if (time == -1) {
                setMorningTime(wdc, 0);
                return 0;
            }
            if (time <= 6) {
                return time;
            }
        } catch (Exception e) {
            return time;
        }
        try {
            setMorningTime(wdc, 6);
        } catch (Exception e2) {
        }
        return 6;
    }

    public static boolean isFirstRun(Context wdc) {
        // When AddonsHelper.rateReviewRequested is set, returns true without touching the file.
        if (AddonsHelper.rateReviewRequested) {
            return true;
        }
        boolean result = false;
        int firstRun = 0;
        try {
            firstRun = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_first_run");
            // A missing key is written as 0 and reported as a first run. The stored 0 keeps the
            // result true until setFirstRun stores a nonzero value; a failed read also gives true.
            if (firstRun == -1) {
                PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_first_run", 0);
                return true;
            }
        } catch (Exception e) {
        }
        if (firstRun == 0) {
            result = true;
        }
        return result;
    }

    public static void setFirstRun(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_first_run", value);
    }

    public static boolean isAlwaysTrue(Context wdc) {
        return true;
    }

    public static void setMorningTime(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_morning_time", value);
        TaskRegistry.storeValue("setting_key_morning_time", value);
    }

    public static int getZero(Context wdc) {
        return 0;
    }

    /**
     * Stored as a long. Only 1 counts as on, and a failed read leaves 0, which gives false.
     */
    public static boolean isForegroundService(Context wdc) {
        int enabled = TaskRegistry.getValue("setting_key_foreground_service_6");
        if (enabled != -1234) {
            if (enabled == 1) {
                return true;
            }
            return false;
        }
        long result = 0;
        try {
            result = PrefsHelper.getLong2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_foreground_service_6");
            if (result == -1) {
                // The default for a missing key follows AddonsHelper.showRateDialog: when it is
                // set, true is stored and returned; otherwise false.
                if (AddonsHelper.showRateDialog) {
                    setForegroundService(wdc, true);
                    return true;
                }
                setForegroundService(wdc, false);
                return false;
            }
        } catch (Exception e) {
        }
        return result == 1;
    }

    /** True for the stored 0, which settings show as the comfort trend on. */
    public static boolean isComfortEnabled(Context wdc) {
        return getComfort(wdc) == 0;
    }

    /**
     * A missing key stores and returns 1; a failed read keeps 1 without storing.
     */
    public static int getNeedYesterday(Context wdc) {
        int value = TaskRegistry.getValue("setting_key_need_yesterday");
        if (value != -1234) {
            return value;
        }
        value = 1;
        try {
            value = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_need_yesterday");
            if (value == -1) {
                setNeedYesterday(wdc, 1);
                return 1;
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static void setNeedYesterday(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_need_yesterday", value);
        TaskRegistry.storeValue("setting_key_need_yesterday", value);
    }

    public static void setLastAllUpdateTime(Context wdc, String time) {
        // Logs set_AllLastUpdate with BackgroundManager's active context before anything else, so
        // every call logs an event, including the default write from getLastAllUpdateTime.
        Logger.logEvent("set_AllLastUpdate", BackgroundManager.getActiveContext());
        // Integer.parseInt runs once for the file and once for the cache. A non-numeric string
        // such as "abc" throws NumberFormatException after the log call and before any write.
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_last_all_aupdate_time", Integer.parseInt(time));
        TaskRegistry.storeValue("setting_key_last_all_aupdate_time", Integer.parseInt(time));
    }

    public static int getLastAllUpdateTime(Context wdc) {
        int time = TaskRegistry.getValue("setting_key_last_all_aupdate_time");
        if (time != -1234) {
            return time;
        }
        time = 0;
        try {
            time = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_last_all_aupdate_time");
            if (time == -1) {
                // The default goes through setLastAllUpdateTime("0"), so a first read also logs an
                // event as well as storing 0.
                setLastAllUpdateTime(wdc, "0");
                return 0;
            }
        } catch (Exception e) {
        }
        return time;
    }

    public static int getMobile(Context wdc) {
        // When the string resource found as "wifi_seting_enable" is null or empty, the result is
        // always 1 and neither the cache nor the file is consulted.
        String enableText = wdc.getResources().getString(ResourceLookup.getStringId(wdc, "wifi_seting_enable"));
        if (enableText == null || enableText.equalsIgnoreCase("")) {
            return 1;
        }
        int mobile = TaskRegistry.getValue("setting_key_mobile");
        if (mobile != -1234) {
            return mobile;
        }
        // Otherwise the usual path applies: a missing key stores and returns 1, and a failed read
        // keeps 1.
        mobile = 1;
        try {
            mobile = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_mobile");
            if (mobile == -1) {
                setMobile(wdc, 1);
                return 1;
            }
        } catch (Exception e) {
        }
        return mobile;
    }

    public static void setMobile(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_mobile", value);
        TaskRegistry.storeValue("setting_key_mobile", value);
    }

    /**
     * On a first read an "en" language stores 1 and every other language stores 0.
     */
    public static int getDist(Context wdc) {
        int dist = TaskRegistry.getValue("setting_key_dist_2");
        if (dist != -1234) {
            return dist;
        }
        dist = 0;
        try {
            dist = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_dist_2");
            if (dist == -1) {
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                    setDist(wdc, 1);
                    return 1;
                }
                setDist(wdc, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return dist;
    }

    public static void setDist(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_dist_2", value);
        TaskRegistry.storeValue("setting_key_dist_2", value);
    }

    /**
     * A missing key stores and returns 1; a failed read keeps 1 without storing.
     */
    public static int getIcons(Context wdc) {
        int icons = TaskRegistry.getValue("setting_key_icons");
        if (icons != -1234) {
            return icons;
        }
        icons = 1;
        try {
            icons = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_icons");
            if (icons == -1) {
                setIcons(wdc, 1);
                return 1;
            }
        } catch (Exception e) {
        }
        return icons;
    }

    public static void setIcons(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_icons", value);
        TaskRegistry.storeValue("setting_key_icons", value);
    }

    /**
     * A missing key stores and returns 0 through setNotifyIcon.
     */
    public static int getNotifyIcon(Context wdc) {
        int icon = TaskRegistry.getValue("setting_key_notify_icon");
        if (icon != -1234) {
            return icon;
        }
        icon = 0;
        try {
            icon = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_notify_icon");
            if (icon == -1) {
                setNotifyIcon(wdc, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return icon;
    }

    public static void setNotifyIcon(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_notify_icon", value);
        TaskRegistry.storeValue("setting_key_notify_icon", value);
    }

    public static boolean isAlwaysFalse(Context wdc) {
        return false;
    }

    /**
     * A missing key stores and returns 0 through setNotifyStyle.
     */
    public static int getNotifyStyle(Context wdc) {
        int style = TaskRegistry.getValue("setting_key_notify_style");
        if (style != -1234) {
            return style;
        }
        style = 0;
        try {
            style = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_notify_style");
            if (style == -1) {
                setNotifyStyle(wdc, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return style;
    }

    public static void setNotifyStyle(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_notify_style", value);
        TaskRegistry.storeValue("setting_key_notify_style", value);
    }

    public static void setAlertsEnabled(Context wdc, boolean value) {
        if (value) {
            PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_alerts", 1);
            TaskRegistry.storeValue("setting_key_alerts", 1);
            return;
        }
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_alerts", 0);
        TaskRegistry.storeValue("setting_key_alerts", 0);
    }

    /**
     * A missing key stores and returns 0; a failed read gives 0 without storing.
     */
    public static int getSensor2(Context wdc) {
        int sensor = TaskRegistry.getValue("setting_key_sensor_2");
        if (sensor != -1234) {
            return sensor;
        }
        sensor = 0;
        try {
            sensor = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_sensor_2");
            if (sensor == -1) {
                setSensor2(wdc, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return sensor;
    }

    /**
     * Kept only in the file. A missing key is written as 0 and returned; a failed read also gives
     * 0.
     */
    public static int getActiveCity(Context wdc) {
        int activeCity = 0;
        try {
            activeCity = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_active_city");
            if (activeCity == -1) {
                PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_active_city", 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return activeCity;
    }

    public static void setNotifyZero2(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_notify_zero2", value);
        TaskRegistry.storeValue("setting_key_notify_zero2", value);
    }

    public static String getNotificationId(Context wdc) {
        // Opens SharedPreferences directly in mode 0, Context.MODE_PRIVATE, under the same file
        // name passed to PrefsHelper elsewhere. No TaskRegistry entry is used.
        SharedPreferences prefs = wdc.getSharedPreferences("com.deluxeware.weathernow.datasettingsv10", 0);
        String value = null;
        try {
            // Both a missing key and a failed read leave null.
            value = prefs.getString("setting_notification_id", null);
        } catch (Exception e) {
        }
        return value;
    }

    public static void setNotificationId(Context wdc, String value) {
        SharedPreferences get = wdc.getSharedPreferences("com.deluxeware.weathernow.datasettingsv10", 0);
        SharedPreferences.Editor edit = get.edit();
        // Passing null removes the key, so getNotificationId returns null again.
        if (value == null) {
            edit.remove("setting_notification_id");
        } else {
            edit.putString("setting_notification_id", value);
        }
        // commit() writes synchronously before returning, so a read right after this call sees the
        // new value.
        edit.commit();
    }

    public static void setSensorValue(Context wdc, int value) {
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_sensor_value", value);
    }

    /**
     * Counts calls in the file. A stored count from 0 to 15 is incremented and false is returned.
     * Once the count reaches 16, every later call returns true and the count stops growing. For
     * example, starting from a missing key, 16 calls return false and leave 16, and the 17th
     * returns true. A failed read or write returns false.
     */
    public static boolean isLaunchCountExceeded(Context wdc) {
        try {
            int counter = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_count");
            if (counter == -1) {
                counter = 0;
            }
            if (counter > 15) {
                return true;
            }
            counter = counter + 1;
            PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_count", counter);
        } catch (Exception e) {
        }
        return false;
    }

    public static void setWindyLayer(Context ctx, String layer) {
        SharedPreferences get = ctx.getSharedPreferences("com.deluxeware.weathernow.datasettingsv10", 0);
        SharedPreferences.Editor edit = get.edit();
        // Passing null removes the key, so getWindyLayer falls back to "wind".
        if (layer == null) {
            edit.remove("setting_windy_layer");
        } else {
            edit.putString("setting_windy_layer", layer);
        }
        edit.commit();
    }

    public static String getWindyLayer(Context ctx) {
        // No TaskRegistry entry is used. The "wind" fallback is never written back, so the key
        // stays absent until setWindyLayer stores a layer.
        return ctx.getSharedPreferences("com.deluxeware.weathernow.datasettingsv10", 0).getString("setting_windy_layer", "wind");
    }

    public static void setCrimea(Context ctx, int value) {
        // Writes the int to the file and then to TaskRegistry, in the same order as the other
        // setters.
        PrefsHelper.putInt(ctx, "com.deluxeware.weathernow.datasettingsv10", "setting_key_crimea", value);
        TaskRegistry.storeValue("setting_key_crimea", value);
    }

    public static void setMapProvider(Context ctx, int value) {
        // Stored as a long in the file and as an int in TaskRegistry.
        PrefsHelper.putLong(ctx, "com.deluxeware.weathernow.datasettingsv10", "setting_key_map_provider", (long) value);
        TaskRegistry.storeValue("setting_key_map_provider", value);
    }

    public static void enableAlarm(Context wdc) {
        // Writes 1 to the setting_enabled_alarm key in the file only, with no cache entry.
        PrefsHelper.putInt(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_enabled_alarm", 1);
    }

    /**
     * Read with getLong2 because setMapProvider writes the key as a long. A missing key becomes 0.
     */
    public static int getMapProvider(Context wdc) {
        int value = TaskRegistry.getValue("setting_key_map_provider");
        if (value != -1234) {
            return value;
        }
        long result = 0;
        try {
            result = PrefsHelper.getLong2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_map_provider");
            if (result == -1) {
                setMapProvider(wdc, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return (int) result;
    }

    /**
     * A missing key stores and returns 0 through setInfoStyle; a failed read gives 0 without
     * storing.
     */
    public static int getInfoStyle(Context wdc) {
        int value = TaskRegistry.getValue("setting_key_info_style");
        if (value != -1234) {
            return value;
        }
        value = 0;
        try {
            value = PrefsHelper.getInt2(wdc, "com.deluxeware.weathernow.datasettingsv10", "setting_key_info_style");
            if (value == -1) {
                setInfoStyle(wdc, 0);
                return 0;
            }
        } catch (Exception e) {
        }
        return value;
    }
}
