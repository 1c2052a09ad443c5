/*
 * Logging helpers where only errors reach the Android log, under tag LT; debug and event calls do
 * nothing.
 */
package app2;

import android.content.Context;
import android.util.Log;

public class Logger {
    public static void logDebug(String value) {
    }

    public static void logError(String value) {
        Log.e("LT", value);
    }

    public static void logEvent(String str, Context ctx) {
    }
}
