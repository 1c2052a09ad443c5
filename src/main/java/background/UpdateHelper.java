/*
 * Loads one city's weather with retries and shows update progress on screen. loadCityData marks
 * the city in progress through RootHelper and calls requestCity. requestCity fetches raw data,
 * stores it with updateWeather and maps the outcome to a retry code. setUpdateProgress moves
 * progress changes onto the UI thread when an activity exists.
 */
package background;

import app.log.Logger;

import ada.Addons.DialogHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import app.AppConstants;
import app.Screens.Items.BarInfo;
import app.Screens.ScreenCities;
import app.Screens.ScreenHome;
import app.WeatherApp;
import app.weather.RequestHeaders;
import app.weather.WeatherFetcher;
import app.RootHelper;

import app2.AppUtils;

import org.apache.commons.lang.mutable.MutableObject;

public class UpdateHelper {

    /**
     * Fetches and stores one city while it is marked in progress through RootHelper. Returns
     * loadOk on success and leaves the mark in place. Returns loadRetriesFailed after three failed
     * attempts and loadError if storing fails or an error is thrown. On those three paths the
     * mark is cleared.
     */
    public static int loadCityData(Context context, String cityNameID, String fastKey) {
        try {
            RootHelper.recordTimestamp(cityNameID);
            Logger.info("load:" + cityNameID);
            int retryCount = 0;

            // Retries follow at once, with no pause between attempts.
            while (true) {
                int loadCode = requestCity(context, cityNameID, fastKey,
                        AppConstants.cacheTimeoutMs,
                        AppConstants.longTimeoutMs);

                switch (loadCode) {
                    case 1:
                        return AppConstants.loadOk;
                    case 4:
                        RootHelper.removeTimestamp(cityNameID);
                        return AppConstants.loadError;
                    case 3:
                    case 2:
                        retryCount++;
                        // For example, codes 2, 3, 2 bring the count to 3 and the loop gives up.
                        // The connection alert shows only when an activity exists and the app is
                        // in the foreground.
                        if (retryCount < 3) {
                            continue;
                        } else {
                            if (WeatherApp.activity() != null && !AppUtils.isAppInBackground(context)) {
                                DialogHelper.showConnectionErrorAlert();
                            }
                            RootHelper.removeTimestamp(cityNameID);
                            return AppConstants.loadRetriesFailed;
                        }
                }
            }
        } catch (Exception e) {
            RootHelper.removeTimestamp(cityNameID);
        } catch (OutOfMemoryError e) {
        }
        RootHelper.removeTimestamp(cityNameID);
        return AppConstants.loadError;
    }

    /**
     * Maps the fetch to loadCityData's codes. Status 1 with a successful store gives 1, and a
     * store that returns an error string gives 4. Status 3 gives 2. Any other status, and any
     * thrown exception including a non-Integer status, gives 3.
     */
    private static int requestCity(Context context, final String cityNameID, final String fastKey,
                                   int timeoutCache, int timeoutLongCache) {
        try {
            final MutableObject result = new MutableObject();
            String vector = app.net.WeatherFetcher.fetchRawData(context, timeoutCache, timeoutLongCache, RequestHeaders.AppType.APP, fastKey, result);
            int code = (Integer) result.getValue();

            switch (code) {
                case 1:
                    String error = WeatherFetcher.updateWeather(cityNameID, vector, context);
                    if (error != null) {
                        return 4;
                    } else {
                        return 1;
                    }
                case 3:
                    return 2;
                default:
                    return 3;
            }

        } catch (Exception e) {
        }
        return 3;
    }

    /**
     * Does nothing without an activity. On the main thread it applies the change directly;
     * otherwise it posts it with runOnUiThread.
     */
    static void setUpdateProgress(final String cityID, final boolean isUpdate, final boolean isCurrent) {
        final Activity activity =  WeatherApp.activity();
        if (activity == null) return;
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            setProgressOnUi(cityID, isUpdate, isCurrent);
        } else {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    setProgressOnUi(cityID, isUpdate, isCurrent);
                }
            });
        }
    }

    /**
     * isCurrent gates the home text and the cities animation, while the info bar image is relaid
     * out in every case. Exceptions are logged and an OutOfMemoryError is dropped, so neither
     * escapes the UI thread.
     */
    static void setProgressOnUi(final String cityID, final boolean isUpdate, final boolean isCurrent) {
        try {
            if (isCurrent) {
                ScreenHome.setUpdateTextProgress(isUpdate);
                ScreenCities.updateAnimation();
            }
            BarInfo.requestImageLayout();
        } catch (final Exception e) {
            Logger.info("setUpdateRootIN e:" + e.getMessage());
        } catch (OutOfMemoryError err) {
        }
    }
}
