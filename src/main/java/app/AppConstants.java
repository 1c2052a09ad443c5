/*
 * Holds app-wide colors, timing values in milliseconds and load result codes as static fields. The
 * colors are final ints parsed once when the class loads, while the timing and result fields are
 * plain mutable statics.
 */
package app;

import android.graphics.Color;
import android.graphics.PointF;

public class AppConstants {
    public static final int colorSky = Color.parseColor("#72C9FF");
    public static final int colorAccent = Color.parseColor("#007aff");

    /**
     * These timings are not final, so any code can reassign them at runtime and every later reader
     * sees the new value.
     */
    public static int timeoutMs = 10000;
    public static int requestTimeoutMs = 10000;
    public static int cacheTimeoutMs = 10000;
    public static int retryDelayMs = 5000;
    public static int pollIntervalMs = 5000;
    public static int shortDelayMs = 2000;
    public static int fadeDurationMs = 2000;
    public static int longTimeoutMs = 20000;

    public static double piValue = Math.PI;
    public static final PointF origin = new PointF(0, 0);

    /**
     * The load result codes are loadOk 0, loadError 1 and loadRetriesFailed 2.
     */
    public static int loadOk = 0;

    public static final int colorAmber = Color.parseColor("#FFBF00");

    public static int loadRetriesFailed = 2;
    public static int loadError = 1;

    // Color constants
    public static final int colorWhite = Color.parseColor("#FFFFFF");
    public static final int colorBlue = Color.parseColor("#4990E2");
    public static final int colorRed = Color.parseColor("#D0011B");
}
