/*
 * Looks up cities on a remote forecast service, either by name or by coordinates, and turns each
 * entry of the JSON "data" array into a CityWeather holding name, coordinates, country, region and
 * population. Every fetch goes through app.net.WeatherFetcher.fetchRawData, which returns the body
 * and reports a status in a MutableObject; only status 1 is read as success. fetchCityData
 * refreshes one saved city's weather instead of searching. queueSearch runs name searches on a
 * background thread one at a time, keeps only the latest query typed meanwhile, and publishes
 * results to ScreenCities on the UI thread.
 */
package app.weather;

import ada.Addons.DialogHelper;
import ada.Info.InfoLib;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import app.AppConstants;
import app.Screens.ScreenCities;
import app.WeatherApp;
import app.net.WeatherUtils;
import app.weather.RequestHeaders.AppType;

import app.log.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.mutable.MutableObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySearch
{
    /**
     * Set while a background name search is in flight; volatile because both the search thread and
     * the UI thread write it. It is cleared on the UI thread after results are published, or on
     * the search thread when no activity exists.
     */
    public static volatile boolean searchRunning;
    /**
     * Holds the single query the running search thread reads at index 0; queueSearch clears it and
     * adds exactly one entry before starting a thread.
     */
    public static CopyOnWriteArrayList<String> pendingQueries = new CopyOnWriteArrayList();
    /**
     * Holds at most one query typed while a search was running; each new one replaces the
     * previous, so intermediate queries are dropped.
     */
    public static CopyOnWriteArrayList<String> queuedQueries = new CopyOnWriteArrayList();

    /**
     * Coordinates are passed as raw decimal query parameters, e.g. latitude 48.85 and longitude
     * 2.35 give "latitude=48.85&longitude=2.35", always with AppType.APP whatever the caller.
     */
    public static ArrayList<CityWeather> searchByLocation(Context context, Location location, boolean onlyOne) {
        return searchByQuery("latitude=" + String.valueOf(location.getLatitude()) + "&longitude=" + String.valueOf(location.getLongitude()), AppType.APP, context, onlyOne);
    }

    /**
     * Returns a non-empty list or null. Null covers a non-1 fetch status, no body, an "error" key,
     * a missing or empty "data" array, and any exception while reading entries, so one malformed
     * entry discards the whole result.
     */
    public static ArrayList<CityWeather> searchByName(String query) {
        String encoded = query;
        try {
            // If encoding fails the raw query is sent unencoded.
            encoded = URLEncoder.encode(query, "utf-8");
        } catch (Exception e) {}

        String url = "https://www.forecast-api.example/service/3.0.0/local_search.php?city=" + encoded + "&lang=" + WeatherUtils.getLanguage2();
        MutableObject result = new MutableObject();

        String json = app.net.WeatherFetcher.fetchRawData(WeatherApp.activity(), AppConstants.pollIntervalMs, AppConstants.timeoutMs, AppType.APP, url, result);
        // The fetcher reports its outcome through result; only status 1 is accepted, with no retry
        // here, unlike searchByQuery.
        if (((Integer) result.getValue()).intValue() != 1) return null;
        if (json == null) return null;

        try {
            JSONObject root = new JSONObject(json);
            if (root.has("error")) return null;
            if (!root.has("data")) return null;

            JSONArray dataArray = root.getJSONArray("data");
            if (dataArray == null || dataArray.length() == 0) return null;

            // Created lazily on the first entry; since data has at least one element by now, the
            // list is never returned empty.
            ArrayList<CityWeather> cities = null;
            int j = 0;

            while (true) {
                if (j >= dataArray.length()) return cities;

                CityWeather city = new CityWeather();

                JSONObject entry = (JSONObject) dataArray.getJSONObject(j);
                // Each field is cast to String, so a missing key (JSONException) or a non-string
                // value (ClassCastException) ends in the outer catch and null.
                String cityId = (String) entry.get("city_id");
                String localName = (String) entry.get("localized_name");
                // Names are lowercased before capitalizeWords, so upper-case names from the
                // service come out in word case.
                String localizedName = WeatherUtils.capitalizeWords(localName.toLowerCase());
                String countryCode = (String) entry.get("country_code");
                String countryLoc = (String) entry.get("localized_country");
                String regionLoc = (String) entry.get("localized_region");
                String pop = (String) entry.get("population");
                String latUpd = (String) entry.get("latitude");
                String longUpd = (String) entry.get("longitude");

                city.setCityId(cityId);
                city.put("name", localizedName);
                city.put("lat", latUpd);
                city.put("long", longUpd);
                city.put("country", countryCode);
                city.put("country_loc", countryLoc);
                city.put("population", pop);
                city.put("state", regionLoc);

                if (cities == null) {
                    cities = new ArrayList();
                }

                cities.add(city);
                j++;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * single adds "&single=true" to the URL. Unlike searchByName, the fetch is retried, the
     * distance field is also copied, and only JSON and cast errors become null; other exceptions
     * propagate to the caller.
     */
    public static ArrayList<CityWeather> searchByQuery(String query, AppType appType, Context context, boolean single) {
        final String url;
        if (!single) {
            url = "https://www.forecast-api.example/service/3.0.0/local_geo.php?" + query + "&lang=" + WeatherUtils.getLanguage2();
        } else {
            url = "https://www.forecast-api.example/service/3.0.0/local_geo.php?" + query + "&lang=" + WeatherUtils.getLanguage2() + "&single=true";
        }

        Logger.info(url);

        MutableObject result = new MutableObject();
        String json = null;
        int retryCount = 0;

        // Worked example: statuses 3, 2, 4, 3 raise the counter to 1, 1, 2, 3, so the fourth
        // attempt returns null; a 1 at any point ends the loop with that body.
        while (true) {
            final String fetched = app.net.WeatherFetcher.fetchRawData(context, AppConstants.retryDelayMs, AppConstants.requestTimeoutMs, appType, url, result);
            final int code = ((Integer) result.getValue()).intValue();

            if (code == 1) {
                json = fetched;
                break;
            }

            // Codes 3 and 4 count as failed attempts; any other code simply retries
            if (code == 3 || code == 4) {
                retryCount++;
                if (retryCount >= 3) {
                    return null;
                }
            }
        }

        if (json == null) return null;

        try {
            JSONObject root = new JSONObject(json);
            if (root.has("error")) return null;
            if (!root.has("data")) return null;

            JSONArray dataArray = root.getJSONArray("data");
            if (dataArray == null || dataArray.length() == 0) return null;

            ArrayList<CityWeather> cities = null;
            int k = 0;

            while (k < dataArray.length()) {
                CityWeather city = new CityWeather();

                JSONObject entry = (JSONObject) dataArray.getJSONObject(k);
                String cityId = (String) entry.get("city_id");
                String localName = (String) entry.get("localized_name");
                String localizedName = WeatherUtils.capitalizeWords(localName.toLowerCase());
                String countryCode = (String) entry.get("country_code");
                String countryLoc = (String) entry.get("localized_country");
                String regionLoc = (String) entry.get("localized_region");
                String pop = (String) entry.get("population");
                String latUpd = (String) entry.get("latitude");
                String longUpd = (String) entry.get("longitude");
                // Concatenation turns any JSON value (number, string or the JSON null sentinel)
                // into text, so distance need not be a string like the other fields.
                String distance = "" + entry.get("distance");

                city.setCityId(cityId);
                city.put("name", localizedName);
                city.put("lat", latUpd);
                city.put("long", longUpd);
                city.put("country", countryCode);
                city.put("country_loc", countryLoc);
                city.put("population", pop);
                city.put("state", regionLoc);
                city.put("distance", distance);

                if (cities == null) {
                    cities = new ArrayList();
                }

                cities.add(city);
                k++;
            }

            return cities;
        } catch (JSONException je) {
            return null;
        } catch (ClassCastException cce) {
            return null;
        }
    }

    /**
     * Steps: read the saved city, ask InfoLib for the update URL, stop on the special answers,
     * fetch, then store. Every exception and OutOfMemoryError is swallowed, so the caller gets no
     * signal of failure.
     */
    public static void fetchCityData(String cityID, Context context, AppType appType, int intervalMs, int timeoutMs) {
        try {
            // Unknown ids end here without any network call.
            CityWeather cw = SavedCities.getCity(cityID, context);

            if (cw == null) {
                return;
            }

            InfoLib.init(context);
            String lastUpdateKey = cw.getLastUpdateKey();
            String url = InfoLib.fetchUpdateLegacy(cw.getCityId(), lastUpdateKey, context, AppSettings.isAlertsEnabled(context), false);

            if (url != null && (url.equalsIgnoreCase(InfoLib.upd()) || url.equalsIgnoreCase(InfoLib.sub()) || url.equalsIgnoreCase(InfoLib.cor()))) {
                return;
            }

            // The default answer opens an activity through DialogHelper instead of fetching.
            if (url != null && url.equalsIgnoreCase(InfoLib.getDefault())) {
                DialogHelper.startRunActivity();
                return;
            }

            MutableObject result = new MutableObject();
            String json = app.net.WeatherFetcher.fetchRawData(context, intervalMs, timeoutMs, appType, url, result);

            if (json == null) return;

            if (((Integer) result.getValue()).intValue() == 1) {
                // A status-1 body starting with a {"message": object is not stored; any other body
                // goes to updateWeather of the WeatherFetcher in this package, not the app.net one
                // used for the download.
                if (!json.startsWith("{\"message\":")) {
                    WeatherFetcher.updateWeather(cityID, json, context);
                }
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e2) {
        }
    }

    /**
     * Typing "par", "pari", "paris" quickly: "par" starts a thread, "pari" is queued, "paris"
     * replaces it, and when the first search finishes "paris" runs next; "pari" is never searched.
     */
    public static void queueSearch(String query) {
        if (!searchRunning) {
            searchRunning = true;
            queuedQueries.clear();
            pendingQueries.clear();
            pendingQueries.add(query);

            Thread searchThread = new Thread(new Runnable() {
                public void run() {
                    searchRunning = true;
                    ScreenCities.setSpinner(true);

                    // Runs on the worker thread; pendingQueries was filled just before start, so
                    // index 0 exists.
                    ArrayList<CityWeather> results = searchByName(CitySearch.pendingQueries.get(0));

                    try {
                        ScreenCities screen = ScreenCities.get();
                        if (screen != null) {
                            String currentText = screen.searchEditText.getText().toString();
                            // If the search box now holds fewer than 3 characters the results are
                            // dropped, so a cleared or shortened box ends with an empty list; a
                            // missing screen or any error reading it keeps the results.
                            if (currentText.length() < 3) {
                                results = null;
                            }
                        }
                    } catch (Exception e) {
                    }

                    final ArrayList<CityWeather> found = results;

                    Activity activity = WeatherApp.activity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (found == null) {
                                    ScreenCities.searchResults.clear();
                                } else {
                                    // A clone is published so later changes to found do not reach
                                    // the list the screen shows.
                                    ScreenCities.searchResults = (ArrayList) found.clone();
                                }

                                // A waiting query is started by calling queueSearch again after
                                // resetting the flag; the spinner stays on and the list is not
                                // refreshed until the last queued search completes.
                                if (CitySearch.queuedQueries.size() != 0) {
                                    String queued = CitySearch.queuedQueries.get(0);
                                    CitySearch.pendingQueries.clear();
                                    CitySearch.queuedQueries.clear();
                                    CitySearch.searchRunning = false;
                                    CitySearch.queueSearch(queued);
                                } else {
                                    CitySearch.searchRunning = false;
                                    ScreenCities.setSpinner(false);
                                    ScreenCities.refreshList();
                                }
                            }
                        });
                    } else {
                        // Without an activity nothing is published; the flag is still reset so
                        // later calls can start a new search.
                        searchRunning = false;
                    }
                }
            });
            searchThread.start();
        } else {
            // While a search runs, only the latest query is kept for the UI-thread callback to
            // start.
            queuedQueries.clear();
            queuedQueries.add(query);
        }
    }
}
