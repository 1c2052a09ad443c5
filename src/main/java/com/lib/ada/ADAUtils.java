/*
 * Static helpers for an Android app covering threading, app and network state, one-time file
 * cleanup, localized strings and system bar appearance. Thread helpers decide between running a
 * task inline, on a new thread or on the main looper by checking isMainThread. The window helpers
 * build on each other: setImmersiveMode marshals onto the main thread, then combines showSystemUi
 * or hideSystemUi with setTranslucentStatusBar. The class keeps no mutable shared state, apart
 * from the SharedPreferences flag read and written by clearStaleCaches.
 */
package com.lib.ada;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ADAUtils {
    /**
     * Platform line separator, read once when the class loads.
     */
    static String sep = System.getProperty("line.separator");
    /**
     * ARGB string with a zero alpha, so the colour is fully transparent.
     */
    static int defaultColor = Color.parseColor("#00000000");

    public static void runAsync(Runnable runnable) {
        runAsyncIf(runnable, false);
    }

    /*
    Runs on a new thread when called from the main thread or when runAlways is set; otherwise runs inline.
     */
    public static void runAsyncDelayed(Runnable runnable, int millisecondDelay, boolean runAlways) {
        // When called off the main thread without runAlways, the task runs inline and
        // millisecondDelay is ignored, so a delay of 500 from a worker thread runs it immediately.
        boolean runAsync = runAlways || isMainThread();
        if (runAsync) {
            Thread thread;
            if (millisecondDelay == 0) {
                thread = new Thread(runnable);
            } else {
                // An interrupt during the sleep is swallowed, so the runnable still runs, only
                // earlier than asked.
                thread = new Thread(() -> {
                    try {
                        Thread.sleep(millisecondDelay);
                    } catch (InterruptedException e) {
                    }
                    runnable.run();
                });
            }
            // Each call starts a fresh thread at maximum priority; there is no pooling, so many
            // calls mean many threads.
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        } else {
            runnable.run();
        }
    }

    public static void runAsyncIf(Runnable runnable, boolean runAlways) {
        runAsyncDelayed(runnable, 0, runAlways);
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnMainThreadDelayed(runnable, 0);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, int delay) {
        // Only the case of main thread plus zero delay runs synchronously; everything else goes
        // through a main-looper Handler.
        if (isMainThread() && delay == 0) {
            runnable.run();
        } else {
            // A negative delay fails this check and is posted with no delay, like zero.
            if (delay > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }
    }

    /**
     * Returns false when the top task belongs to this package or the task list is empty, and true
     * otherwise. If the task query throws, it falls back to the process-importance check, and if
     * that also throws it assumes the app is in the background.
     */
    static public boolean isAppInBackground(Context context) {
        boolean isInBackground = true;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        try {
            List<ActivityManager.RunningTaskInfo> runningProcesses = am.getRunningTasks(1);
            if (!runningProcesses.isEmpty()) {
                ActivityManager.RunningTaskInfo foregroundTaskInfo = runningProcesses.get(0);
                // A null topActivity throws here, and the catch below then takes the fallback
                // path.
                String foregroundTaskPackageName = foregroundTaskInfo.topActivity.getPackageName();
                if (foregroundTaskPackageName.equals(context.getPackageName())) {
                    isInBackground = false;
                }
            } else {
                // an empty task list counts as not in background
                isInBackground = false;
            }
        } catch (Exception e) {
            try {
                isInBackground = isAppNotInForeground(context);
            } catch (Exception e2) {
                isInBackground = true;
            }
        }
        return isInBackground;
    }

    /**
     * Scans every running process at foreground importance and returns false if any lists this
     * package in pkgList. If the process list is null, the loop throws; callers going through
     * isAppInBackground catch that.
     */
    public static boolean isAppNotInForeground(Context context) {
        boolean isNotInForeground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : process.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isNotInForeground = false;
                    }
                }
            }
        }
        return isNotInForeground;
    }

    @SuppressLint("MissingPermission")
    static public boolean isNetworkConnected(Context context) {
        boolean is_connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above each Network is checked; older versions read the deprecated
                // getAllNetworkInfo array instead.
                Network[] networks = cm.getAllNetworks();
                NetworkInfo networkInfo;
                for (Network network : networks) {
                    networkInfo = cm.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getState() != null) {
                        if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)
                                || networkInfo.getState().equals(NetworkInfo.State.CONNECTING)) {
                            is_connected = true;
                            break;
                        }
                    }
                }
            } else {
                if (cm != null) {
                    NetworkInfo[] info = cm.getAllNetworkInfo();
                    if (info != null) {
                        for (int i = 0; i < info.length; i++) {
                            if (info[i].getState() == NetworkInfo.State.CONNECTED || info[i].getState() == NetworkInfo.State.CONNECTING) {
                                is_connected = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception | OutOfMemoryError ignored) {
        }
        return is_connected;
    }

    /**
     * Workaround for Google bug 154855417: deletes stale cache files once.
     */
    public static void clearStaleCaches(Activity activity) {
        SharedPreferences firstPrefs = activity.getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
        boolean needsCleanup = !firstPrefs.contains("fixed");
        if (needsCleanup) {
            File file = new File(activity.getFilesDir(), "ZoomTables.data");
            file.delete();
            firstPrefs.edit().putBoolean("fixed", true).apply();
        }

        try {
            SharedPreferences prefs = activity.getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
            if (needsCleanup) {
                File zoomTablesFile = new File(activity.getFilesDir(), "ZoomTables.data");
                File clientParamsFile = new File(activity.getFilesDir(), "SavedClientParameters.data.cs");
                // Both control-parameter file names end with the package name, so they match only
                // this app's copies.
                File ctrlParamsFile = new File(activity.getFilesDir(), "DATA_ServerControlledParametersManager.data." + activity.getBaseContext().getPackageName());
                File ctrlParamsFile2 = new File(activity.getFilesDir(), "DATA_ServerControlledParametersManager.data.v1." + activity.getBaseContext().getPackageName());
                zoomTablesFile.delete();
                clientParamsFile.delete();
                ctrlParamsFile.delete();
                ctrlParamsFile2.delete();
                prefs.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the framework generator on API 17 and above and the AndroidX compat generator below
     * that.
     */
    public static int generateViewId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        } else {
            return ViewCompat.generateViewId();
        }
    }

    /**
     * Measures the gap between the top of the visible display frame and the top of the content
     * view. For example, a frame top of 63 and a content top of 0 gives 63. If the gap is 0, it
     * falls back to the system status_bar_height dimension, and it returns 0 when that lookup
     * fails or anything throws.
     */
    public static int getStatusBarHeight(Activity activity) {
        int h = 0;
        try {
            Rect rect = new Rect();
            Window w = activity.getWindow();
            w.getDecorView().getWindowVisibleDisplayFrame(rect);
            int r1 = rect.top;
            int r2 = w.findViewById(Window.ID_ANDROID_CONTENT).getTop();
            h = Math.abs(r2 - r1);
            if (h == 0) {
                int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    h = activity.getResources().getDimensionPixelSize(resourceId);
                }
            }
        } catch (Exception e) {
            h = 0;
        }
        return h;
    }

    /**
     * Treats null, empty, "-", "--" and "*" as no value; whitespace such as " " is not treated as
     * empty.
     */
    public static boolean isEmptyOrPlaceholder(String value) {
        return value == null || value.isEmpty() || value.equalsIgnoreCase("") || value.equalsIgnoreCase("-") || value.equalsIgnoreCase("--") || value.equalsIgnoreCase("*");
    }

    public static String replacePlaceholder(String localized, Context context, String replaceWith) {
        return replaceMarker(localized, context, replaceWith, "###");
    }

    /**
     * With a null context the text comes back unchanged; otherwise every occurrence of the marker
     * is replaced, e.g. "Hi ###" with "Ann" becomes "Hi Ann".
     */
    public static String replaceMarker(String localized, Context context, String replaceWith, String marker) {
        String msg;
        if (context == null) {
            return localized;
        }
        msg = localized.replace(marker, replaceWith);
        return msg;
    }

    /**
     * True only when the calling thread's looper is the main looper; threads without a looper
     * return false.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Switches the shared Resources configuration to the locale LocaleHelper.getLocale returns
     * before reading the string. This changes the configuration for later lookups as well, and any
     * exception yields an empty string.
     */
    public static String getLocalizedString(int resId, Context context) {
        try {
            Resources res = context.getResources();
            Configuration conf = res.getConfiguration();
            Locale previousLocale = conf.locale;
            Locale locale = LocaleHelper.getLocale(context);
            // The comparison is by reference, so an equal but separate Locale object still
            // triggers updateConfiguration.
            if (previousLocale != locale) {
                conf.locale = locale;
                res.updateConfiguration(conf, null);
            }
            return res.getString(resId);
        } catch (Exception e) {
        }
        return "";
    }

    public static void setImmersiveMode(boolean enabled, Activity activity) {
        // Wrapped in runOnMainThread so callers on any thread can use it; window flag changes then
        // happen on the main looper.
        runOnMainThread(() -> {
            if (enabled) {
                // The window flags and status bar colour are set only on API 21+, but showSystemUi
                // below runs on every version.
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    Window window = activity.getWindow();
                    int flag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    window.clearFlags(flag);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
                }
                ADAUtils.showSystemUi(activity);
            } else {
                ADAUtils.hideSystemUi(activity);
                // Without this step the status bar would stay opaque after hiding;
                // setTranslucentStatusBar itself does nothing below API 21.
                setTranslucentStatusBar(activity, true);
            }
        });
    }

    public static int getDialogAlertTheme() {
        // Below API 23 the holo light alert theme is returned, otherwise the material light dialog
        // alert style.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return AlertDialog.THEME_HOLO_LIGHT;
        } else {
            return android.R.style.Theme_Material_Light_Dialog_Alert;
        }
    }

    public static void hideSystemUi(Activity activity) {
        if (Build.VERSION.SDK_INT < 16) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // setSystemUiVisibility replaces the whole visibility mask, so any other UI flags set
            // earlier are cleared, leaving only FULLSCREEN.
            int flags = View.SYSTEM_UI_FLAG_FULLSCREEN;
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    public static void showSystemUi(Activity activity) {
        if (Build.VERSION.SDK_INT < 16) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // LAYOUT_FULLSCREEN keeps the content laid out behind the status bar while the bar
            // itself is visible again.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static void setTranslucentStatusBar(Activity activity, boolean enabled) {
        // On versions below API 21 the call is ignored in both directions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            if (enabled) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }
}
