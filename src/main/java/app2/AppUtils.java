/*
 * Static helpers for an Android app: view ids, localized strings, placeholder substitution, a
 * one-time file cleanup, window and status-bar styling, thread dispatch, and foreground and
 * network checks. The thread helpers form a chain: runOffMainThread delegates to
 * runOffMainThreadDelayed, which picks a new thread or the caller's thread, while runOnMainThread
 * delegates to postOnMainThread, which runs inline or posts to the main Looper. applyStatusBarMode
 * builds on setTranslucentStatus and the immersive-mode pair, and isAppInBackground falls back to
 * isInBackgroundProcess. The class has no fields; cleanup progress lives in SharedPreferences.
 */
package app2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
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
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    static {
        System.getProperty("line.separator");
        Color.parseColor("#00000000");
    }

    /**
     * From API 17 the platform View.generateViewId supplies the id; older releases fall back to
     * ViewCompat.generateViewId.
     */
    public static int generateViewId(){

        if(android.os.Build.VERSION.SDK_INT >= 17) {
            return View.generateViewId();
        }
        return ViewCompat.generateViewId();

    }

    /**
     * Locales are compared with != on references, so an equal Locale held in a different object
     * still triggers an update. That update writes into the Configuration of ctx's Resources, so
     * later lookups through them use the new locale too. Any exception, such as an unknown id,
     * yields an empty string.
     */
    public static String getLocalizedString(int id, Context ctx) {

        try {

            Resources resources = ctx.getResources();

            Configuration conf = resources.getConfiguration();
            Locale savedLocale = conf.locale;

            Locale preferredLocale = LocaleHelper.getLocale(ctx);

            if (savedLocale != preferredLocale){

                conf.locale = preferredLocale;

                // Update the configuration
                resources.updateConfiguration(conf, null);

            }

            return resources.getString(id);

        } catch (Exception e){

        }

        return "";

    }


    /**
     * Uses "###" as the marker, e.g. "Hi ###" with "there" gives "Hi there".
     */
    public static String replacePlaceholder(String message, Context ctx, String str_to){

        return replacePlaceholder(message, ctx, str_to, "###");

    }

    /**
     * ctx serves only as a gate: when null the message comes back unchanged. Otherwise every
     * literal occurrence is replaced, and a null message or replacement throws
     * NullPointerException.
     */
    public static String replacePlaceholder(String message, Context ctx, String str_to, String str_placeholder){

        if(ctx == null){
            return message;
        }

        return message.replace(str_placeholder, str_to);
    }

    /**
     * Deletes stored data files once, using the key "fixed" in its own preferences file as the
     * done marker. The flag is read a single time up front, so on a first run both blocks see
     * false and the second deletes ZoomTables.data again, where File.delete just returns false.
     * Only the second block sits in try, so a failure in the first reaches the caller.
     */
    public static void deleteLegacyCacheFiles(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
        final boolean fixed = sharedPreferences.contains("fixed");
        if (!fixed) {
            File backup = new File(activity.getFilesDir(), "ZoomTables.data");
            backup.delete();
            sharedPreferences.edit().putBoolean("fixed", true).apply();
        }

        try {
            SharedPreferences sharedPreference = activity.getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);

            if (!fixed) {
                File backup = new File(activity.getFilesDir(), "ZoomTables.data");
                File backup2 = new File(activity.getFilesDir(), "SavedClientParameters.data.cs");
                File backup3 = new File(activity.getFilesDir(),
                        "DATA_ServerControlledParametersManager.data." + activity.getBaseContext().getPackageName());
                File backup4 = new File(activity.getFilesDir(),
                        "DATA_ServerControlledParametersManager.data.v1." + activity.getBaseContext().getPackageName());

                backup.delete();
                backup2.delete();
                backup3.delete();
                backup4.delete();

                sharedPreference.edit().putBoolean("fixed", true).apply();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Below Lollipop nothing changes; otherwise setFlags with the same value as mask sets only
     * FLAG_TRANSLUCENT_STATUS and leaves other window flags alone.
     */
    public static void setTranslucentStatus(Activity activity, boolean on) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;

        Window win = activity.getWindow();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            win.setFlags(bits, bits);
        } else {
            win.clearFlags(bits);
        }
    }

    public static void runOffMainThread(final Runnable runnable) {
        runOffMainThread(runnable, false);
    }

    /**
     * On the main thread with delay 0 the runnable runs before this returns; a positive delay
     * posts it that many milliseconds later; every other case, including delay 0 from a background
     * thread or a negative delay, posts it for the next main Looper turn.
     */
    public static void postOnMainThread(final Runnable runnable, int delay) {
        if (isOnMainThread() && delay == 0) {
            runnable.run();
        } else {
            if (delay > 0) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(runnable, delay);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(runnable);
            }
        }
    }

    /**
     * A new maximum-priority thread is started only when the caller is on the main thread or force
     * is true; from any other thread without force the runnable runs right there and delay is
     * ignored. With a delay, a wrapper sleeps first, and an interrupt only shortens the wait.
     */
    public static void runOffMainThreadDelayed(final Runnable runnable, final int delay, boolean force) {

        if (isOnMainThread() || force) {

            new Thread(delay == 0 ? runnable : new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException ignored) {
                    }

                    runnable.run();
                }
            }) {{
                setPriority(Thread.MAX_PRIORITY);
            }}.start();
        } else {
            runnable.run();
        }
    }

    public static void runOffMainThread(final Runnable runnable, boolean force) {
        runOffMainThreadDelayed(runnable, 0, force);
    }

    /**
     * The app counts as background when the top task's top activity belongs to another package; an
     * empty task list counts as foreground. Any exception in the try, including a null
     * ActivityManager, switches to isInBackgroundProcess, and if that throws too the answer is
     * true.
     */
    public static boolean isAppInBackground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo.getPackageName().equals(ctx.getPackageName())) {
                    return false;
                }
                return true;
            }
            return false;
        } catch (Exception ex) {
            try {
                return isInBackgroundProcess(ctx);
            } catch (Exception ex2) {
                return true; // came here for background
            }
        }
    }

    /**
     * True for null, "", "-", "--" and "*"; no trimming is done, so "  " or "---" gives false.
     */
    public static boolean isBlankOrDash(String str) {
        return (str == null) || (str.isEmpty()) || ((str).equalsIgnoreCase(""))
                || ((str).equalsIgnoreCase("-")) || ((str).equalsIgnoreCase("--"))
                || ((str).equalsIgnoreCase("*"));
    }

    public static int getAlertDialogTheme() {
        if (android.os.Build.VERSION.SDK_INT < 23) {
            return AlertDialog.THEME_HOLO_LIGHT;
        }
        return android.R.style.Theme_Material_Light_Dialog_Alert;
    }

    /**
     * The status bar height is the gap between the visible frame's top and the content view's top,
     * e.g. frame top 72 and content top 0 give 72. A gap of 0 falls back to the platform dimen
     * status_bar_height, or 0 if absent; any exception, such as a missing content view, also gives
     * 0.
     */
    public static int getStatusBarHeight(Activity a) {

        try {

            Rect r = new Rect();
            Window w = a.getWindow();
            w.getDecorView().getWindowVisibleDisplayFrame(r);
            int statusBarHeight = r.top;

            int contentViewTop = w.findViewById(Window.ID_ANDROID_CONTENT).getTop();
            int result = Math.abs(contentViewTop - statusBarHeight);
            if (result != 0)
                return result;

            result = 0;
            int resourceId = a.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = a.getResources().getDimensionPixelSize(resourceId);
            }

            return result;

        } catch (Exception e) {

        }

        return 0;

    }

    public static void runOnMainThread(final Runnable runnable) {
        postOnMainThread(runnable, 0);
    }

    /**
     * Runs on the main thread, where window and view calls belong. In light mode the
     * FLAG_FULLSCREEN added here is cleared again by exitImmersiveMode, so the window ends without
     * it.
     */
    public static void applyStatusBarMode(final boolean light, final Activity a) {

        runOnMainThread(() -> {

            if (light) {

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {   // only for lollipop and newer versions
                    Window window = a.getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    window.setStatusBarColor(a.getResources().getColor(android.R.color.transparent));
                }

                exitImmersiveMode(a);

            } else {

                enterImmersiveMode(a);
                setTranslucentStatus(a, true);

            }
        });
    }

    /**
     * True as soon as any network is CONNECTED or CONNECTING. From API 21 a null manager throws
     * and is caught; any exception or OutOfMemoryError gives false.
     */
    @SuppressLint({"MissingPermission"})
    public static boolean isNetworkConnected(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (Build.VERSION.SDK_INT < 21) {

                if (cm != null) {

                    NetworkInfo infoNet[] = cm.getAllNetworkInfo();
                    if (infoNet != null)
                        for (NetworkInfo networkInfo : infoNet) {
                            if ((networkInfo.getState() == NetworkInfo.State.CONNECTED) || (networkInfo.getState() == NetworkInfo.State.CONNECTING)) {
                                return true;
                            }
                        }
                }

            } else {

                Network[] networks = cm.getAllNetworks();

                for (Network network : networks) {

                    NetworkInfo networkInfo = cm.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.getState() != null &&
                            (networkInfo.getState().equals(NetworkInfo.State.CONNECTED) || networkInfo.getState().equals(NetworkInfo.State.CONNECTING))) {
                        return true;
                    }
                }

            }

        } catch (Exception | OutOfMemoryError e) {
            return false;
        }
        return false;
    }

    /**
     * setSystemUiVisibility sets the whole value, so any visibility flags set before are replaced
     * by SYSTEM_UI_FLAG_FULLSCREEN alone.
     */
    public static void enterImmersiveMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * A thread without a Looper gets null from myLooper, so it never counts as main.
     */
    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * False only when a foreground-importance process lists this package; a null context,
     * ActivityManager or process list, or no match, all give true.
     */
    public static boolean isInBackgroundProcess(Context ctx) {
        if (ctx == null){
            return true;
        }
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null){
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null){
            return true;
        }
        final String pkg_name = ctx.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (Arrays.asList(appProcess.pkgList).contains(pkg_name)){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * From Jelly Bean the visibility becomes SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN alone, dropping the
     * FULLSCREEN flag enterImmersiveMode set while content keeps laying out as if the bar were
     * hidden.
     */
    public static void exitImmersiveMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

}
