/*
 * Stores the user's list of cities and each city's weather in preferences as Gson JSON. The list
 * is one JSON array of SavedCity maps (city id plus a location flag) under a single key; each
 * city's weather is a separate entry keyed by its id, or by "location" for the entry that follows
 * the device position. TaskRegistry serves as an in-memory cache that loadCity checks before
 * preferences and that saveCity and loadCity fill. The active city is a 1-based position kept by
 * AppSettings, 0 meaning none; getCurrentIndex clamps it and moveCity shifts it so the same city
 * stays active after reordering.
 */
package app.weather;

import ada.Addons.DialogHelper;
import ada.Addons.PrefsHelper;
import ada.Addons.SoundPlayer;

import android.content.Context;
import android.graphics.PointF;

import app.AppConstants;
import app.AppFlags;
import app.ResourceLookup;
import app.RootActivity;
import app.ScreenNavigator;
import app.ScreenState;
import app.Screens.Items.BarInfo;
import app.Screens.ScreenMap;
import app.WeatherApp;
import app.map2.MapOverlay;

import background.BackgroundManager;
import background.TaskRegistry;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;

public class SavedCities
{
    /**
     * Returns the new list size, or -1 when the context is null, the limit is reached or the city
     * is already saved. The location entry is updated in place, or inserted at the front, without
     * a limit or duplicate check; other cities are appended after both checks. Both paths save the
     * weather, then the list, then ask BackgroundManager for one update.
     */
    public static int addCity(CityWeather city, boolean isLocation, Context context) {
        if (context == null) return -1;

        ArrayList<SavedCity> cityList = loadCityList(context);
        if (cityList == null) cityList = new ArrayList<SavedCity>();

        // The flag written here decides in saveCity whether the weather is stored under "location"
        // or under the city id.
        setLocationFlag(city, isLocation);

        if (isLocation) {
            SavedCity locationCity = null;

            for (SavedCity sc : cityList) {
                if (sc.isLocation()) {
                    locationCity = sc;
                    break;
                }
            }

            if (locationCity == null) {
                locationCity = new SavedCity();
                cityList.add(0, locationCity);
            } else {
                // The existing location entry is emptied and refilled, keeping its position in the
                // list.
                locationCity.clear();
            }

            locationCity.setLocation(isLocation);
            locationCity.setCityId(city.getCityId());
            saveCity(city, context);
            saveCityList(context, cityList);
            BackgroundManager.requestUpdateOnce(context, city.getCityId(), isLocation);
            return cityList.size();
        } else {
            int maxCities = ResourceLookup.getDefaultLimit(context);
            // The limit counts every entry, the location one included; with a limit of 10 and 9
            // cities plus a location entry, adding fails.
            if (cityList.size() >= maxCities) {
                DialogHelper.showCityLimitAlert();
                return -1;
            }

            String newCityId = city.getCityId();
            boolean cityExists = false;

            for (SavedCity sc : cityList) {
                if (!sc.isLocation()) {
                    // Ids are compared ignoring case and the location entry is skipped, so a city
                    // equal to the current location can still be added as a normal city.
                    if (newCityId.equalsIgnoreCase(sc.getCityId())) {
                        cityExists = true;
                        break;
                    }
                }
            }

            if (cityExists) {
                DialogHelper.showCityExistsAlert();
                return -1;
            } else {
                setLocationFlag(city, isLocation);

                SavedCity newCity = new SavedCity();
                newCity.setLocation(isLocation);
                newCity.setCityId(city.getCityId());
                cityList.add(newCity);
                saveCity(city, context);
                saveCityList(context, cityList);
                BackgroundManager.requestUpdateOnce(context, city.getCityId(), isLocation);
                return cityList.size();
            }
        }
    }

    /**
     * The active position is 1-based, so position 1 reads list index 0. An out-of-range position
     * or any other exception yields null, as does a city with no stored weather.
     */
    public static CityWeather getCurrentCity(Context context) {
        if (context == null) return null;

        try {
            int currentPos = getCurrentIndex(context);
            if (currentPos == 0) return null;

            ArrayList<SavedCity> cityList = null;

            // Same source choice as getCurrentIndex: while ScreenNavigator is animating, its
            // in-memory list is read instead of the stored one.
            if (!ScreenNavigator.animating) {
                cityList = loadCityList(context);
            } else {
                cityList = ScreenNavigator.cityList;
            }

            int citySeek = currentPos - 1;
            SavedCity current = cityList.get(citySeek);
            CityWeather cityWeather = null;

            String cityId = current.getCityId();
            String lookupKey;

            // The location entry's weather is stored under "location", not under its city id, so
            // the lookup key must match what saveCity wrote.
            if (current.isLocation()) {
                lookupKey = "location";
            } else {
                lookupKey = cityId;
            }

            cityWeather = getCity(lookupKey, context);
            if (cityWeather == null) {
                return null;
            }

            return cityWeather;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError ome) {
            return null;
        }
    }

    /**
     * selfRegister is not read. A cache hit returns the registered object itself; otherwise every
     * key of the city preference file is scanned for a case-insensitive match.
     */
    public static CityWeather loadCity(String cityId, Context context, boolean selfRegister) {
        try {
            CityWeather cached = TaskRegistry.findItem(cityId);
            if (cached != null) return cached;

            String prefName = "com.deluxeware.weathernow.datascitysv10";

            for (String key : PrefsHelper.getKeys(context, prefName)) {
                if (key.equalsIgnoreCase(cityId)) {
                    String cityJson = PrefsHelper.getString2(context, prefName, key);
                    // The convert calls run before the object is cached, so objects this method
                    // reads from preferences and registers are always converted.
                    CityWeather city = new Gson().fromJson(cityJson, CityWeather.class);
                    if (city != null) {
                        city.convertCurrent();
                        city.convertForecast15();
                        city.convertForecast48();
                        city.convertAlerts();
                        TaskRegistry.register(city);
                        return city;
                    }
                }
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError oome) {
        }

        return null;
    }

    /**
     * Only the home, forecast and maps screens react. The click sound plays on home and forecast
     * only when animation is off but always on maps, and map data on home is refreshed only when
     * premium is not active.
     */
    public static void refreshCurrentScreen() {
        switch (ScreenState.screen) {
            case SCREEN_HOME:
                if (!AppSettings.isAnimationEnabled()) {
                    SoundPlayer.playClick();
                }
                BarInfo.setInfo(true);
                if (!AppFlags.premiumActive) {
                    MapOverlay.refreshMapData();
                }
                break;
            case SCREEN_FORECAST:
                if (!AppSettings.isAnimationEnabled()) {
                    SoundPlayer.playClick();
                }
                BarInfo.setInfo(true);
                break;
            case SCREEN_MAPS:
                SoundPlayer.playClick();
                ScreenMap.updateLocation();
                break;
        }
    }

    /**
     * Indices are 0-based list positions; fewer than two entries or an index outside the list
     * leaves everything unchanged.
     */
    public static void moveCity(int fromIndex, int toIndex) {
        RootActivity activity = WeatherApp.activity();
        if (activity == null) return;

        ArrayList<SavedCity> cityList = loadCityList(activity);
        if (cityList == null) return;
        if (cityList.size() < 2) return;
        if (fromIndex < 0 || fromIndex >= cityList.size()) return;
        if (toIndex < 0 || toIndex >= cityList.size()) return;

        SavedCity orig = (SavedCity) cityList.get(fromIndex);
        SavedCity place = new SavedCity();
        place.setCityId(orig.getCityId());
        place.setLocation(orig.isLocation());

        // The copy is inserted before the original is removed, so the index on the far side of the
        // insert shifts by one. From 0 to 2 in [A,B,C,D]: to becomes 3, the insert gives
        // [A,B,C,A,D], removing 0 gives [B,C,A,D]. From 3 to 1: from becomes 4, the insert gives
        // [A,D,B,C,D], removing 4 gives [A,D,B,C].
        if (fromIndex > toIndex) fromIndex++;
        else toIndex++;

        cityList.add(toIndex, place);
        cityList.remove(fromIndex);

        int screenPosition = getCurrentIndex(activity);
        // Screen positions count from 1, so both indices are shifted before being compared with
        // the active position. One of them was shifted for the insert above, so the other one
        // catches up here.
        if (fromIndex > toIndex) toIndex++;
        else fromIndex++;

        // Continuing 0 to 2, the positions are now 1 to 3: an active position of 1 follows the
        // moved city to 3, and an active 2 or 3 drops by one. Moving a city upward instead raises
        // the in-between positions by one.
        if (screenPosition == fromIndex) {
            AppSettings.setActiveCity(activity, toIndex);
        } else if (screenPosition >= Math.min(fromIndex, toIndex) && screenPosition <= Math.max(fromIndex, toIndex)) {
            AppSettings.setActiveCity(activity, screenPosition + (fromIndex > toIndex ? 1 : -1));
        }

        saveCityList(activity, cityList);
    }

    /**
     * index is a 0-based list position and is not range-checked. The entry is dropped from the
     * cache, from stored weather (under "location" for the location entry) and from the list, in
     * that order.
     */
    public static void removeCityAt(int index, Context context) {
        ArrayList<SavedCity> cityList = loadCityList(context);
        SavedCity current = (SavedCity) cityList.get(index);
        String cityID = current.getCityId();
        TaskRegistry.unregister(cityID);

        boolean isLocation = current.isLocation();
        String prefKey;

        if (isLocation) {
            prefKey = "location";
        } else {
            prefKey = cityID;
        }

        String prefsName = "com.deluxeware.weathernow.datascitysv10";
        PrefsHelper.removePref(context, prefsName, prefKey);

        cityList.remove(index);
        saveCityList(context, cityList);
    }

    /**
     * The city goes into TaskRegistry before serialising, so it is cached even when writing
     * preferences fails; all failures are swallowed.
     */
    public static void saveCity(CityWeather city, Context context) {
        try {
            TaskRegistry.register(city);

            String cityID = city.getCityId();
            String prefsName = "com.deluxeware.weathernow.datascitysv10";
            // A clone is serialised rather than the live object.
            String cityJson = new Gson().toJson((CityWeather) city.clone(), CityWeather.class);

            String prefKey;
            boolean isLoc = isLocationCity(city);

            if (isLoc) {
                prefKey = "location";
            } else {
                prefKey = cityID;
            }

            PrefsHelper.putString(context, prefsName, prefKey, cityJson);
        } catch (Exception e) {
        } catch (OutOfMemoryError oome) {
        }
    }

    /**
     * A null list is written as an empty array. Entries are serialised as a plain ArrayList, so
     * they come back as generic maps that loadCityList converts.
     */
    public static void saveCityList(Context context, ArrayList<SavedCity> cityList) {
        if (context == null) return;
        if (cityList == null) cityList = new ArrayList<SavedCity>();

        try {
            String prefMain = "com.deluxeware.weathernow.datasallcitysv10";
            String prefKey = "com.deluxeware.weathernow.datasallcitysKv10";
            String json = new Gson().toJson((ArrayList) cityList.clone(), ArrayList.class);
            PrefsHelper.putString(context, prefMain, prefKey, json);
        } catch (Exception e) {
        } catch (OutOfMemoryError oome) {
        }
    }

    /**
     * Writes "1" or "0" under key_city_loc; isLocationCity reads it and saveCity uses it to pick
     * the preference key.
     */
    public static void setLocationFlag(CityWeather city, boolean isLocation) {
        String value = "0";
        if (isLocation) value = "1";
        city.put("key_city_loc", value);
    }

    /**
     * cityID is matched ignoring case against each entry's id, or against "location" for the
     * location entry, so the location entry is removed by passing "location". Only the first match
     * is removed, and breaking right after remove keeps the for-each iterator from throwing
     * ConcurrentModificationException. The list is saved even when nothing matched.
     */
    public static void removeCity(String cityID, Context context) {
        try {
            ArrayList<SavedCity> cityList = loadCityList(context);

            for (SavedCity sc : cityList) {
                String cityIdKey = sc.getCityId();
                if (sc.isLocation()) {
                    cityIdKey = "location";
                }

                if (cityID.equalsIgnoreCase(cityIdKey)) {
                    TaskRegistry.unregister(sc.getCityId());
                    cityList.remove(sc);
                    // The weather is removed under the argument as given, which for the location
                    // entry is "location", the key saveCity used.
                    PrefsHelper.removePref(context, "com.deluxeware.weathernow.datascitysv10", cityID);
                    break;
                }
            }

            saveCityList(context, cityList);
        } catch (Exception e) {
        } catch (OutOfMemoryError oome) {
        }
    }

    /**
     * A missing flag counts as not location; only "1", ignoring case, counts as location.
     */
    public static boolean isLocationCity(CityWeather city) {
        if (!city.containsKey("key_city_loc")) return false;
        String value = (String) city.get("key_city_loc");
        if (value.equalsIgnoreCase("1")) return true;
        return false;
    }

    static boolean hasLocationCity(ArrayList<SavedCity> cityList) {
        for (SavedCity sc : cityList) {
            if (sc.isLocation()) return true;
        }
        return false;
    }

    /**
     * Falls back to AppConstants.origin when there is no current city or either coordinate is
     * missing. The point holds latitude as x and longitude as y; a non-numeric coordinate throws
     * NumberFormatException, which is not caught here.
     */
    public static PointF getCurrentPoint(Context context) {
        PointF defaultPoint = AppConstants.origin;
        CityWeather city = getCurrentCity(context);

        if (city == null) return defaultPoint;

        String latStr = city.getLat();
        String longStr = city.getLong();

        if (latStr == null || longStr == null) return defaultPoint;

        float lat = Float.valueOf(latStr);
        float longValue = Float.valueOf(longStr);

        PointF point = new PointF(lat, longValue);
        return point;
    }

    public static CityWeather getCity(String cityID, Context context) {
        return loadCity(cityID, context, false);
    }

    /**
     * Returns the active 1-based position, or 0 when there is no list, no visible entry or an
     * error. With a location entry, two cities and tracking off, the visible count is 2, so a
     * stored position of 3 is reset to 1 and saved; a stored 0 is returned as 1 without saving.
     */
    public static int getCurrentIndex(Context context) {
        try {
            ArrayList<SavedCity> cityList = null;

            if (!ScreenNavigator.animating) {
                cityList = loadCityList(context);
            } else {
                cityList = ScreenNavigator.cityList;
            }

            if (cityList == null || cityList.size() == 0) return 0;

            int retNum = cityList.size();

            int tracking = AppSettings.getTracking(context);
            boolean trackingActive = false;
            if (1 == tracking) trackingActive = true;

            // The location entry only counts while tracking is on
            boolean hasLocation = hasLocationCity(cityList);
            if (hasLocation && !trackingActive) retNum--;

            if (retNum <= 0) return 0;

            int activeCity = AppSettings.getActiveCity(context);

            if (activeCity > retNum) {
                activeCity = 0;
                if (retNum > 0) activeCity = 1;
                AppSettings.setActiveCity(context, activeCity);
            } else if (activeCity == 0) {
                activeCity = 1;
            }

            return activeCity;
        } catch (Exception e) {
        } catch (OutOfMemoryError oome) {
        }

        return 0;
    }

    /**
     * Returns the stored list, an empty list when nothing is stored, or null on a null context or
     * any failure, including an entry that is not a JSON object.
     */
    public static ArrayList<SavedCity> loadCityList(Context context) {
        if (context == null) return null;

        try {
            String prefMain = "com.deluxeware.weathernow.datasallcitysv10";
            String prefKey = "com.deluxeware.weathernow.datasallcitysKv10";
            String json = PrefsHelper.getString2(context, prefMain, prefKey);
            ArrayList cityList = new Gson().fromJson(json, ArrayList.class);

            if (cityList != null) {
                // Gson yields generic maps; copy their keys into SavedCity entries
                ArrayList<Object> cityListRef = (ArrayList) cityList.clone();
                cityList.clear();
                int locationIndexNum = -1;

                for (int i = 0; i < cityListRef.size(); i++) {
                    LinkedTreeMap entryMap = (LinkedTreeMap) cityListRef.get(i);
                    SavedCity savedCity = new SavedCity();

                    if (entryMap.containsKey("key_location")) {
                        String keyValue = (String) entryMap.get("key_location");
                        savedCity.put("key_location", keyValue);
                    }

                    if (entryMap.containsKey("key_cityID")) {
                        String keyValue = (String) entryMap.get("key_cityID");
                        savedCity.put("key_cityID", keyValue);
                    }

                    cityList.add(savedCity);
                    if (savedCity.isLocation()) locationIndexNum = i;
                }

                // If tracking is on but no entry is marked as location, tracking is switched off
                // so the setting matches the list.
                if (1 == AppSettings.getTracking(context) && locationIndexNum == -1) {
                    AppSettings.setTracking(context, false);
                }
                AppSettings.getTracking(context);
            } else {
                cityList = new ArrayList();
            }

            // Entries past the limit are removed from the end and the trimmed list is written
            // back; with a limit of 10 and 12 stored entries, the last two are dropped.
            if (cityList.size() > ResourceLookup.getDefaultLimit(context)) {
                while (cityList.size() > ResourceLookup.getDefaultLimit(context)) {
                    cityList.remove(cityList.size() - 1);
                }
                saveCityList(context, cityList);
            }

            return cityList;
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError ome) {
            return null;
        }
    }

    /**
     * A list entry is a string map with key_cityID and key_location, the flag stored as "1" or
     * "0"; this is the shape saveCityList writes and loadCityList rebuilds.
     */
    public static class SavedCity extends HashMap<String, String>
    {
        public String getCityId() {
            if (!containsKey("key_cityID")) return null;
            String val = (String) get("key_cityID");
            if (val == null) return null;
            return val;
        }

        public void setCityId(String value) {
            put("key_cityID", value);
        }

        public void setLocation(boolean value) {
            String storedValue = "0";
            if (value) storedValue = "1";
            put("key_location", storedValue);
        }

        public boolean isLocation() {
            if (!containsKey("key_location")) return false;
            String val = (String) get("key_location");
            if (val == null) return false;
            if (val.equalsIgnoreCase("1")) return true;
            return false;
        }
    }
}
