/*
 * Adds fixed request headers to an HttpURLConnection describing the OS, the device, the app build,
 * the kind of caller and the store the app was installed from. It also defines the AppType values
 * that callers pass to say which part of the app made the request.
 */
package app.weather;

import android.content.Context;
import android.os.Build;

import app2.StoreDetector;

import java.net.HttpURLConnection;

public class RequestHeaders
{
    /**
     * When false, applyHeaders returns before touching the connection, so requests go out with no
     * custom headers.
     */
    static boolean headersEnabled = true;

    /**
     * Must be called before the connection is connected, since HttpURLConnection rejects request
     * properties set afterwards.
     */
    public static void applyHeaders(Context context, HttpURLConnection connection, AppType appType) {
        if (!headersEnabled) return;

        connection.setRequestProperty("system_name", "Android");
        connection.setRequestProperty("system_version", Build.VERSION.RELEASE);
        connection.setRequestProperty("device_brand", Build.BRAND);
        connection.setRequestProperty("device_model", Build.MODEL);
        connection.setRequestProperty("app_version", "0.3.40");
        connection.setRequestProperty("device_serial", Build.SERIAL);
        connection.setRequestProperty("app_id", "YOUR_APP_ID");

        // APP_LOC has no case here, so requests tagged with it carry no app_type header.
        switch (appType) {
            case APP:
                connection.setRequestProperty("app_type", "app");
                break;
            case NOTIFY:
                connection.setRequestProperty("app_type", "notif");
                break;
            case WIDGET:
                connection.setRequestProperty("app_type", "widget");
                break;
            case NOTIFY_LOC:
                connection.setRequestProperty("app_type", "notifloc");
                break;
            case WIDGET_LOC:
                connection.setRequestProperty("app_type", "widgetloc");
                break;
        }

        // Store ids other than 0 to 3 leave store_name unset.
        int storeId = StoreDetector.getStoreId(context);
        switch (storeId) {
            case 0:
                connection.setRequestProperty("store_name", "none");
                break;
            case 1:
                connection.setRequestProperty("store_name", "google");
                break;
            case 2:
                connection.setRequestProperty("store_name", "amazon");
                break;
            case 3:
                connection.setRequestProperty("store_name", "samsung");
                break;
        }

        connection.setRequestProperty("system_build", "798");
    }

    /**
     * Passed along with each fetch so applyHeaders can report the caller as app_type.
     */
    public enum AppType
    {
        APP,
        NOTIFY,
        WIDGET,
        APP_LOC,
        NOTIFY_LOC,
        WIDGET_LOC
    }
}
