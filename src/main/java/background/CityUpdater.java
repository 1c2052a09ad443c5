/*
 * Runs the background weather refresh for saved cities and keeps their home-screen widgets,
 * notification and progress UI in step. runUpdate refreshes every saved city in one batch on a
 * worker thread. It asks InfoLib whether each city needs an update and queues the cities that are
 * shown somewhere into pendingItems. It then fetches them with one request, applies the result
 * through updateCity, and lets finishUpdate reset widgets and progress on the main thread.
 * handleUpdateIntent does a similar refresh for the single city named in an intent, and onAction
 * routes broadcast actions to one of these. The flags updateStarted and updating stop each kind of
 * run from starting twice, and isUpdating reads both.
 */
package background;

import ada.Addons.DialogHelper;
import ada.Addons.MyFabric;
import ada.Info.InfoLib;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;

import app.AppConstants;
import app.Screens.Items.BarButtonsCitys;
import app.Screens.Items.BarCities;
import app.Screens.Items.BarInfo;
import app.Screens.ScreenCities;
import app.Screens.ScreenHome;
import app.Version;
import app.WeatherApp;
import app.weather.AppSettings;
import app.weather.CitySearch;
import app.weather.CityWeather;
import app.weather.RequestHeaders;
import app.weather.SavedCities;
import app.weather.WeatherFetcher;
import app.cities.CityAdapter;
import app.notification.ReminderNotifier;
import app.notification.ReportNotifier;
import app.notification.WeatherNotifier;
import app.net.DateTimeUtils;
import app.net.WeatherUtils;
import app.RootHelper;

import app2.AppUtils;
import app2.Logger;
import app.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.mutable.MutableObject;

public class CityUpdater {

    /**
     * Set while a runUpdate batch is in progress. runUpdate returns at once while it is true, and
     * the worker resets it before each of its returns.
     */
    static volatile Boolean updateStarted = false;
    /**
     * Set while handleUpdateIntent refreshes one city, so a second update-once intent that arrives
     * meanwhile is dropped rather than queued.
     */
    static volatile Boolean updating = false;
    /**
     * Cities chosen by the current runUpdate batch. finishUpdate iterates it on the main thread
     * while the worker may clear it. The copy-on-write list lets that iteration run over a
     * snapshot instead of throwing ConcurrentModificationException.
     */
    static volatile CopyOnWriteArrayList<UpdateItem> pendingItems = new CopyOnWriteArrayList<>();

    /**
     * Fetches reports for the batch key with the app's cache and long timeouts and turns the
     * fetcher's status into the codes updateCity expects. Status 1 gives 1 (done), status 3 gives
     * 2, and any other status gives 3. updateCity retries on both 2 and 3.
     */
    static int loadCity(String fastKey) {
        final Context context = BackgroundManager.getActiveContext();
        try {
            MutableObject result = new MutableObject();
            app.net.WeatherFetcher.fetchReports(context,
                    AppConstants.cacheTimeoutMs,
                    AppConstants.longTimeoutMs,
                    RequestHeaders.AppType.APP, fastKey, result);
            // result.getValue() must hold an Integer. Anything else throws here and lands in the catch,
            // which gives 3.
            int resCode = (Integer) result.getValue();
            switch (resCode) {
                case 1: return 1;
                case 3: return 2;
                default: return 3;
            }
        } catch (Exception e) {
            // The failure is logged, not rethrown, so a network or cast error ends as the
            // retryable code 3.
            Logger.logEvent("loadingIn Exception:" + e.getMessage(), BackgroundManager.getActiveContext());
        }
        return 3;
    }

    /**
     * Quick mode parses activ and applies each city with an empty payload. Otherwise it loads
     * activ with up to three attempts. Returns loadOk on success, loadRetriesFailed after three
     * failures and loadError on any exception.
     */
    static int updateCity(String activ, boolean isQuick) {
        final Context context = BackgroundManager.getActiveContext();
        // Failed attempts so far in normal mode. If loadCity answers 2, 2, 2, the count goes to 1
        // (sleep 100 ms, retry), then 2 (retry at once), then 3 (alert if in the foreground,
        // return loadRetriesFailed).
        int loadCount = 0;
        try {
            while(true) {
                int loadRes = AppConstants.loadOk;
                if (isQuick) {
                    // Quick mode makes no download here and only scans the batch response text.
                    // Splitting on the "id":" marker puts each city's id at the start of a part,
                    // and the second split separates that id from the rest of the city's record.
                    String[] parts = activ.split("\"id\":\"");
                    SystemClock.sleep(1000);
                    for (final String part: parts) {
                        final String[] subParts = part.split("\",\"types\"");
                        if (subParts.length > 1) {
                            SystemClock.sleep(100);
                            final String key = subParts[0];
                            // A record whose remainder contains "geo":true belongs to the location
                            // city, which is stored under the name location rather than its id.
                            // For example, a part starting abc","types" that later has "geo":true
                            // yields key abc, but the data is applied to location.
                            final String fcKey = subParts[1].contains("\"geo\":true") ? "location" : key;
                            // The empty payload makes onLoadSuccess log the city as fake and pass
                            // the blank string on to updateWeather.
                            onLoadSuccess(fcKey, "", BackgroundManager.getActiveContext());
                        }
                    }
                    // Quick mode returns after one pass whatever the parts held, so it has no
                    // retry, and a response with no ids still counts as success.
                    return AppConstants.loadOk;
                } else {
                    // The fetchMultiple response text is handed to loadCity as its fast key.
                    loadRes = loadCity(activ);
                    Logger.logEvent("update res:" + loadRes, BackgroundManager.getActiveContext());
                }

                // Only code 1 leaves the loop, reaching the loadOk return after it.
                if (loadRes == 1) {
                    break;
                }

                if (loadRes == 4) {
                    return AppConstants.loadError;
                }

                if (loadRes == 2 || loadRes == 3) {
                    loadCount++;
                    if (loadCount < 3) {
                        if (loadCount == 1) {
                            SystemClock.sleep(100);
                        }
                        continue;
                    } else {
                        // The connection alert appears only when an activity exists and the app is
                        // not in the background. A background run reports failure through the
                        // return code alone.
                        if (WeatherApp.activity() != null && !AppUtils.isAppInBackground(context)) {
                            DialogHelper.showConnectionErrorAlert();
                        }
                        return AppConstants.loadRetriesFailed;
                    }
                }
            }
            return AppConstants.loadOk;
        } catch (Exception e) {
            Logger.logEvent("loading e:" + e.getLocalizedMessage(), BackgroundManager.getActiveContext());
        } catch (OutOfMemoryError err) {
            Logger.logEvent("loading e:" + err.getLocalizedMessage(), BackgroundManager.getActiveContext());
        }
        return AppConstants.loadError;
    }


    /**
     * Starts a full refresh that uses the stored update keys and a real download. runUpdate(true)
     * instead sends key 0 for every city and applies the batch response without downloading.
     */
    static public void startUpdate() {
        runUpdate(false);
    }

    /**
     * Refreshes the one city named by the cityID extra. A loc extra marks it as the location city,
     * which is looked up, stored and drawn under the name location. Intents without cityID, and
     * intents that arrive while another single-city refresh is running, are ignored. The work runs
     * off the main thread.
     */
    static public void handleUpdateIntent(final Intent in) {
        final Context startContext = BackgroundManager.getActiveContext();
        WeatherUtils.isNetworkAvailable(startContext);
        final boolean isLoc = in.hasExtra("loc");
        final String cityId = in.hasExtra("cityID") ? in.getStringExtra("cityID") : "";
        if (!in.hasExtra("cityID")) return;
        if (updating) return;
        updating = true;
        // Shows progress on the home and cities screens before the worker starts.
        UpdateHelper.setUpdateProgress(cityId, true, true);

        AppUtils.runOffMainThread(new Runnable() {
            @Override
            public void run() {
                final Context context = BackgroundManager.getActiveContext();
                // Only the widgets that show this city are redrawn while the refresh runs.
                final ArrayList<WidgetUpdater.WidgetEntry> entries = WidgetUpdater.getCityListByName(context, isLoc ? "location" : cityId);

                // When MyFabric reports that an update is needed, no fetch is made. Every widget
                // is redrawn with the first status flag set, and the run ends.
                if (MyFabric.isUpdateNeeded(context)) {
                    UpdateHelper.setUpdateProgress(cityId, false, true);
                    WidgetUpdater.updateWidgetsWith(WidgetUpdater.getCityList(context), context, true, false, false, false);
                    updating = false;
                    return;
                }

                // Draws the city's widgets in their loading state before the fetch.
                WidgetUpdater.updateWidgets(entries, context, true);

                boolean failed = false;
                try {
                    InfoLib.init(context);
                    // This single-city check sends the key 0, not the city's stored update key.
                    final String key = "0";
                    final String activ = InfoLib.fetchUpdateLegacy(cityId, key, context, AppSettings.isAlertsEnabled(context), false);
                    if (activ == null) {
                        WidgetUpdater.updateWidgetsWith(entries, context, false, false, false, false);
                        UpdateHelper.setUpdateProgress(cityId, false, true);
                        updating = false;
                        return;
                    }
                    // The response is either city data or one of InfoLib's marker strings,
                    // compared ignoring case. The upd marker and the default marker both count as
                    // isErr, which becomes the first widget flag.
                    boolean isErr = activ.equalsIgnoreCase(InfoLib.upd()) || activ.equalsIgnoreCase(InfoLib.getDefault());
                    boolean isSub = activ.equalsIgnoreCase(InfoLib.sub());
                    boolean isCor = activ.equalsIgnoreCase(InfoLib.cor());

                    // On any marker, every widget, not just this city's, is redrawn with the
                    // matching flag, and the run stops without loading data.
                    if (activ != null && (isErr || isSub || isCor))
                    {
                        final ArrayList<WidgetUpdater.WidgetEntry> entries2 = WidgetUpdater.getCityList(context);
                        WidgetUpdater.updateWidgetsWith(entries2, context, isErr, isSub, isCor, false);
                        UpdateHelper.setUpdateProgress(cityId, false, true);
                        updating = false;
                        return;
                    } else {
                        // loadCityData stores the data under the given name and uses activ as its
                        // fetch key. The location city is therefore stored under location, not
                        // under its id.
                        if (isLoc) {
                            UpdateHelper.loadCityData(context, "location", activ);
                        } else {
                            UpdateHelper.loadCityData(context, cityId, activ);
                        }
                        UpdateHelper.setUpdateProgress(cityId, false, true);
                        WidgetUpdater.updateWidgets(entries, context, false);
                    }
                } catch (Exception e) {
                    // failed only blocks the last-update time below. The widgets and notification
                    // are still refreshed.
                    failed = true;
                    Logger.logEvent("update once e:" + e.getLocalizedMessage(), context);
                } catch (OutOfMemoryError o) {
                    failed = true;
                }

                // Cleared before updateLocationCity runs, because that call may request another
                // single-city update for a new location city.
                updating = false;

                try
                {
                    if (isLoc) {
                        // true means a different city was saved and a new single-city update was
                        // requested for it. Only on false does this run clear progress, redraw and
                        // refresh the notification.
                        if (!updateLocationCity(LocationHelper.getBestLastLocation(BackgroundManager.getActiveContext()))) {
                            UpdateHelper.setUpdateProgress(cityId, false, true);
                            WidgetUpdater.updateWidgets(entries, context, false);
                            WeatherNotifier.refreshNotification(context);
                        }
                    } else {
                        UpdateHelper.setUpdateProgress(cityId, false, true);
                        WidgetUpdater.updateWidgets(entries, context, false);
                        WeatherNotifier.refreshNotification(context);
                    }
                    // Recorded in seconds, even though only one city was refreshed, and only when
                    // the update went through.
                    if (!failed) AppSettings.setLastAllUpdateTime(startContext, String.valueOf(DateTimeUtils.getCurrentTimeSeconds()));
                }
                catch (Exception e) {}
            }
        });
    }

    /**
     * Applies one city's payload from a batch load. It stores the payload through updateWeather,
     * redraws every widget showing that city, clears the city's in-progress mark and scrolls the
     * cities list to it. updateCity's quick mode passes an empty payload, which is only logged
     * differently. The closing 100 ms sleep spaces out the calls made in updateCity's loop.
     */
    public static void onLoadSuccess(final String cityToScroll, final String json, Context context) {
        if (AppUtils.isBlankOrDash(json)) {
            Logger.logEvent("loadingGood fake:" + cityToScroll, BackgroundManager.getActiveContext());
        } else {
            Logger.logEvent("loadingGood:" + cityToScroll, BackgroundManager.getActiveContext());
        }
        WeatherFetcher.updateWeather(cityToScroll, json, context);
        WidgetUpdater.updateWidgetsFor(WidgetUpdater.getCityList(BackgroundManager.getActiveContext()), BackgroundManager.getActiveContext(), cityToScroll, false);

        RootHelper.removeTimestamp(cityToScroll);
        CityAdapter.scrollToCity(cityToScroll);
        SystemClock.sleep(100);
    }

    /**
     * Refreshes all saved cities on a worker thread. When isFake is true, each city is checked
     * with key 0 instead of its stored key, and updateCity applies the batch response without
     * downloading. A call made while updateStarted is set only logs and returns.
     */
    public static void runUpdate(final boolean isFake) {
        if (updateStarted) {
            Logger.logEvent("Start update already exit", BackgroundManager.getActiveContext());
            return;
        }
        updateStarted = true;
        AppUtils.runOffMainThread(new Runnable() {

            @Override
            public void run() {
                Logger.logEvent("Start isFake:" + isFake, BackgroundManager.getActiveContext());
                SystemClock.sleep(200);
                InfoLib.init(BackgroundManager.getActiveContext());
                final ArrayList<WidgetUpdater.WidgetEntry> entries = WidgetUpdater.getCityList(BackgroundManager.getActiveContext());
                // When MyFabric reports that an update is needed, no city is fetched. finishUpdate
                // redraws every widget with the error flag set.
                if (MyFabric.isUpdateNeeded(BackgroundManager.getActiveContext())) {
                    finishUpdate(false, true, false);
                    updateStarted = false;
                    SystemClock.sleep(200);
                    return;
                }

                final ArrayList<SavedCities.SavedCity> cityList = SavedCities.loadCityList(BackgroundManager.getActiveContext());
                // There is nothing to fetch without saved cities or a usable network. finishUpdate
                // still runs so that any progress UI is turned off.
                if (cityList == null || cityList.size() <= 0 || !WeatherUtils.isNetworkUsable(BackgroundManager.getActiveContext())) {
                    finishUpdate(false, false, false);
                    updateStarted = false;
                    SystemClock.sleep(200);
                    return;
                }
                // Starts from an empty queue so that items from an earlier batch are not carried
                // over.
                pendingItems.clear();
                boolean needLocationUpdate = false;
                for (final SavedCities.SavedCity city : cityList) {
                    boolean isUpd = false;
                    boolean isCor = false;
                    final String id = city.getCityId();
                    // The location city is stored and drawn under the name location, not its id.
                    // Finding it means the location check runs at the end.
                    final String cityName = city.isLocation() ? "location" : id;
                    if (city.isLocation()) {
                        needLocationUpdate = true;
                    }
                    final CityWeather cw = SavedCities.loadCity(cityName, BackgroundManager.getActiveContext(), true);
                    // A city with no stored weather is skipped.
                    if (cw == null) {
                        continue;
                    }
                    final String key = cw.getLastUpdateKey();
                    final String categ = cw.getCityId();

                    // Quick mode asks with key 0 instead of the stored last-update key.
                    final String key2 = isFake ? "0" : key;
                    final String activ = InfoLib.fetchUpdate(categ, key2, BackgroundManager.getActiveContext(), AppSettings.isAlertsEnabled(BackgroundManager.getActiveContext()), false);
                    // A null answer skips only this city.
                    if (activ == null) continue;
                    isUpd = InfoLib.upd().equalsIgnoreCase(activ);
                    boolean isSub = InfoLib.sub().equalsIgnoreCase(activ);
                    isCor = InfoLib.cor().equalsIgnoreCase(activ);

                    // Any marker ends the whole batch. Cities already queued are dropped, and
                    // finishUpdate redraws every widget with the matching flags.
                    if (isUpd || isCor || isSub) {
                        finishUpdate(isSub, isUpd, isCor);
                        pendingItems.clear();
                        updateStarted = false;
                        SystemClock.sleep(200);
                        return;
                    } else {
                        boolean isBG = AppUtils.isAppInBackground(BackgroundManager.getActiveContext());
                        // The default marker also ends the batch, with the error flag set. If the
                        // app is in the foreground, it also starts DialogHelper's run activity.
                        if (InfoLib.getDefault().equalsIgnoreCase(activ)) {
                            finishUpdate(isSub, true, isCor);
                            pendingItems.clear();
                            updateStarted = false;
                            if (!isBG) {
                                DialogHelper.startRunActivity();
                            }
                            SystemClock.sleep(200);
                            return;
                        }
                        final UpdateItem updateItem = new UpdateItem(cityName, cw.getCityId());
                        // updateWidgetsFor redraws this city's widgets and also reports whether
                        // the city has any widget.
                        updateItem.hasWidgets = WidgetUpdater.updateWidgetsFor(entries, BackgroundManager.getActiveContext(), cityName, false);
                        updateItem.hasNotifications = WeatherNotifier.isCurrentLocation(BackgroundManager.getActiveContext(), cityName);
                        // A city is queued when it has a widget or a notification, or when an
                        // activity exists and the app is in the foreground. A city with neither is
                        // skipped when there is no activity or when the app is in the background.
                        if ((WeatherApp.activity() == null && !updateItem.hasWidgets && !updateItem.hasNotifications) ||
                                (WeatherApp.activity() != null && !updateItem.hasWidgets && !updateItem.hasNotifications && isBG)) {
                            continue;
                        }
                        pendingItems.add(updateItem);
                    }
                }
                // Nothing is queued, so the run closes at once. checkReports runs here only if no
                // follow-up update was requested for a new location city.
                if (pendingItems.size() == 0) {
                    finishUpdate(false, false, false);
                    if (needLocationUpdate) {
                        if (!updateLocationCity(LocationHelper.getBestLastLocation(BackgroundManager.getActiveContext()))) {
                            ReportNotifier.checkReports(BackgroundManager.getActiveContext());
                        }
                    } else {
                        ReportNotifier.checkReports(BackgroundManager.getActiveContext());
                    }
                    updateStarted = false;
                    Logger.logEvent("Start update not need", BackgroundManager.getActiveContext());
                    SystemClock.sleep(200);
                    return;
                }


                Logger.logEvent("Start update for item count:" + pendingItems.size(), BackgroundManager.getActiveContext());
                // Each batch entry joins the city key and the storage name around the word
                // deliver. For example, key abc and name location give abcdeliverlocation. Each
                // city is also marked in progress and its widgets are redrawn.
                final String[] treats = new String[pendingItems.size()];
                for (int i = 0; i < pendingItems.size(); i++) {
                    // The try keeps one city's failure from stopping the others. If the failure
                    // comes before the assignment, that city's slot in treats stays null.
                    try {
                        treats[i] = pendingItems.get(i).cityKey + "deliver" + pendingItems.get(i).cityName;
                        RootHelper.recordTimestamp(pendingItems.get(i).cityName);
                        WidgetUpdater.updateWidgetsFor(entries, BackgroundManager.getActiveContext(), pendingItems.get(i).cityName, false);
                        SystemClock.sleep(50);
                    } catch (Exception e) {

                    }
                }

                SystemClock.sleep(500);

                if (treats.length > 0) {
                    // Turns on the update button and the progress text on the UI thread before the
                    // request.
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            BarButtonsCitys.setActiveUpdateButton(true);
                            ScreenCities.setUpdateTextProgress(true);
                            ScreenHome.setUpdateTextProgress(true);
                        }
                    });

                    SystemClock.sleep(500);

                    // One request fetches all queued cities. updateCity then retries with the
                    // response in normal mode, or parses it in quick mode.
                    String activ = InfoLib.fetchMultiple(treats, BackgroundManager.getActiveContext(), AppSettings.isAlertsEnabled(BackgroundManager.getActiveContext()));
                    int res = updateCity(activ, isFake);
                    // On failure, each stored city's last-update key is set to now plus 600
                    // seconds, ten minutes ahead. For example, at time 1000 s the key becomes
                    // 1600.
                    if (res != AppConstants.loadOk) {
                        try {
                            Context context = BackgroundManager.getActiveContext();
                            final long now = DateTimeUtils.getCurrentTimeSeconds() + 600;
                            if (cityList != null && cityList.size() > 0) {
                                for (final SavedCities.SavedCity city : cityList) {
                                    final String id = city.getCityId();
                                    final String cityName = city.isLocation() ? "location" : id;
                                    final CityWeather cw = SavedCities.loadCity(cityName, context, true);
                                    if (cw == null) continue;
                                    cw.setLastUpdateKey(String.valueOf(now));
                                }
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        // The all-cities update time is recorded only when the batch succeeded.
                        String update = String.valueOf(DateTimeUtils.getCurrentTimeSeconds());
                        AppSettings.setLastAllUpdateTime(BackgroundManager.getActiveContext(), update);
                    }
                }
                Logger.logEvent("End update:" + (DateTimeUtils.getLastUpdateTime(WeatherApp.activity())), BackgroundManager.getActiveContext());
                // finishUpdate is posted before pendingItems is cleared, and its main-thread task
                // reads that list to clear each city's mark.
                finishUpdate(false, false, false);
                SystemClock.sleep(200);
                pendingItems.clear();
                updateStarted = false;
            }
        });

    }

    /**
     * Replaces the saved location city when the device is now in another city. It returns true
     * only when a different city was found, saved with key 0, and a single-city update was
     * requested for it. Missing permission, no location, tracking off, no movement, no search
     * result or any error all return false, so callers do their own final refresh.
     */
    public static boolean updateLocationCity(Location loc) {
        Context context = BackgroundManager.getActiveContext();
        boolean back = PermissionHelper.hasLocationPermission(Version.enabled, context);
        boolean frg = PermissionHelper.hasLocationPermission(false, context);
        boolean isBG = AppUtils.isInBackgroundProcess(context);
        Logger.logDebug("UpdateLocationCity isBG:" + isBG + ", back:" + back +", loc:"+ frg);
        // From Android 10 (Q), a background process needs the permission checked with
        // Version.enabled. Before that, the foreground location permission is enough. In the
        // foreground, neither check blocks.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q) {
            if (isBG && !back) {
                return false;
            }
        } else {
            if (isBG && !frg) {
                return false;
            }
        }

        if (context == null) return false;
        if (loc == null) return false;
        try {
            int tracking = AppSettings.getTracking(context);
            if (tracking == 0) return false;
            // Called with false here as a check. The same call with true is made below only after
            // the looked-up city has been compared.
            if (!CityWeather.isLocationChanged(loc, context, false)) return false;
            ArrayList<CityWeather> cities = CitySearch.searchByLocation(context, loc, true);
            if (cities != null && cities.size() > 0) {
                // The first search result is taken as the current city.
                CityWeather city = cities.get(0);
                String cityId = city.getCityId();
                CityWeather currentCity = SavedCities.getCity("location", context);
                // Without a saved location city there is nothing to replace.
                if (currentCity == null) return false;
                String currentId = currentCity.getCityId();
                if (!currentId.equalsIgnoreCase(cityId)) {
                    // The new city gets key 0 before it is saved, and a single-city update is
                    // requested for its id below.
                    city.setLastUpdateKey("0");
                    SavedCities.addCity(city, true, context);
                    CityWeather.isLocationChanged(loc, context, true);
                    try {
                        if (WeatherApp.activity() != null) {
                            // The cities bar is hidden on the UI thread, and only when an activity
                            // exists.
                            WeatherApp.activity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    BarCities.hide();
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                    BackgroundManager.requestUpdateOnce(context, city.getCityId(), true);
                    return true;
                } else {
                    CityWeather.isLocationChanged(loc, context, true);
                }
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError o) {
        }
        return false;
    }



    /**
     * Dispatches a broadcast intent. Boot and package-changed actions only restart the service and
     * clear alarms. For other actions, when the screen is off or the device is dozing, reports are
     * checked first, and handling stops if the notification city is no longer saved. The info bar
     * and the reminder are then refreshed. The update-once action refreshes one city; every other
     * action refreshes all cities and the notification.
     */
    public static void onAction(Intent intent) {
        String action = "";
        try {
            // A null intent yields the text null. That matches none of the actions below, so it
            // leads to a full update.
            action = "" + (intent != null ? intent.getAction() : "null");
        } catch (Exception e) {
        }


        if (action.equals(Intent.ACTION_PACKAGE_CHANGED) || action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            LogUtil.e("Action boot / change " + action);
            BackgroundManager.ensureServiceRunning(BackgroundManager.getActiveContext());
            MyAlarmReceiver.clearAlarms(BackgroundManager.getActiveContext());
            return;
        } else {
            if (WeatherUtils.isDisplayOffOrDoze(BackgroundManager.getActiveContext(), true)) {
                LogUtil.e("Action screen off or doze " + action);
                ReportNotifier.checkReports(BackgroundManager.getActiveContext());
                final String cityId = AppSettings.getNotificationId(BackgroundManager.getActiveContext());
                if (SavedCities.getCity(cityId, BackgroundManager.getActiveContext()) == null) {
                    return;
                }
            }
        }

        if (WeatherApp.activity() != null) {
            AppUtils.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    BarInfo.invalidateImage();
                }
            });
        }

        ReminderNotifier.checkReminder(BackgroundManager.getActiveContext());

        // Compared ignoring case. Only this exact action takes the single-city path.
        if (action.equalsIgnoreCase("dataupdateserviceWNA09action_update_once")) {
            LogUtil.e("Action one " + action);
            handleUpdateIntent(intent);
        } else {
            LogUtil.e("Action all " + action);
            startUpdate();
            WeatherNotifier.refreshNotification(BackgroundManager.getActiveContext());
        }
    }

    /**
     * Closes an update on the main thread. It clears each queued city's in-progress mark and
     * scrolls to that city, clears all marks, refreshes the notification and every widget, checks
     * reports and turns off the progress UI. isErr goes into updateWidgetsWith's first flag, ahead
     * of isSub.
     */
    static void finishUpdate(final boolean isSub, final boolean isErr, final boolean isCor) {
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Context context = BackgroundManager.getActiveContext();
                for (UpdateItem item : pendingItems) {
                    RootHelper.removeTimestamp(item.cityName);
                    CityAdapter.scrollToCity(item.cityName);
                }
                RootHelper.clearAllTimestamps();
                final ArrayList<WidgetUpdater.WidgetEntry> entries = WidgetUpdater.getCityList(context);
                WeatherNotifier.refreshNotification(context);
                WidgetUpdater.updateWidgetsWith(entries, context, isErr, isSub, isCor, false);
                ReportNotifier.checkReports(context);
                BarButtonsCitys.setActiveUpdateButton(false);
                ScreenCities.setUpdateTextProgress(false);
                ScreenHome.setUpdateTextProgress(false);
            }
        });
    }

    public static boolean isUpdating() {
        // The non-short-circuit | unboxes both Boolean flags. The result is true while either a
        // full batch or a single-city refresh is running.
        return updateStarted | updating;
    }
}
