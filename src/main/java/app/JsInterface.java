/*
 * Lets JavaScript in a WebView read and change app settings: the selected map layer, the wind unit
 * label and the temperature scale. It also forwards button presses to WebViewHelper and stores
 * start and end timestamps in statics. Most calls look up WeatherApp.activity() and return a
 * default when it is null.
 */
package app;

import ada.Addons.WebViewHelper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.Screens.ScreenMap;
import app.weather.AppSettings;

public class JsInterface {

    /** Instantiate the interface and set the context */
    public JsInterface(Context c) {
        mContext = c;
    }

    Context mContext;
    public static long start;
    public static long end;


    @JavascriptInterface
    public static void print(String msg) {
        Log.e("JsInterface", "print: " + msg);
    }


    @JavascriptInterface
    public static void selectOverlay(final String name) {
        RootActivity a = WeatherApp.activity();
        if (a == null) return;

        // The overlay name is stored only while the map screen is not visible; otherwise the call
        // has no effect.
        if (!ScreenMap.mapVisible) {
            AppSettings.setWindyLayer(a, name);
        }
    }

    @JavascriptInterface
    public static String getName() {
        RootActivity a = WeatherApp.activity();
        // Without an activity the layer defaults to "wind".
        if (a == null) return "wind";
        return AppSettings.getWindyLayer(a);
    }

    @JavascriptInterface
    public static String valueWind() {
        if (WeatherApp.activity() == null) return "none";
        int speed = AppSettings.getWindSpeed(WeatherApp.activity());
        // Maps the stored index to a unit label: 0 "m/s", 1 "km/h", 2 "mph", 3 "kt", 4 "bft", and
        // any other value "none". For example, a stored 2 returns "mph".
        return speed == 0 ? "m/s" : speed == 1 ? "km/h" : speed == 2 ? "mph" : speed == 3 ? "kt" : speed == 4 ? "bft" : "none";
    }

    @JavascriptInterface
    public static boolean isCelsius() {
        return AppSettings.isTempMetric(WeatherApp.activity());
    }

    @JavascriptInterface
    public static void pressButtonAgree() {
            WebViewHelper.resumeWebView();
    }


    @JavascriptInterface
    public static void pressButtonDownload() {
            WebViewHelper.destroyWebView();
    }


    @JavascriptInterface
    public static void receiveStart(final long value) {
        // Kept in a public static so the end callback and other code can read it later.
        start = value;
    }

    @JavascriptInterface
    public static void receiveEnd(final long value) {
        end = value;
        Activity a = WeatherApp.activity();
        if (a == null) return;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


}
