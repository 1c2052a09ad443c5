/*
 * Static helpers for startup. They include back-key handling while the start flow is active and a
 * reload dialog that cannot be dismissed except through its store button. They also offer two
 * delayed launchers that post either the start screen (after 1000 ms) or the current screen (after
 * 50 ms) to the UI thread. StartupController.loading is shared state that stops a second reload
 * dialog from opening. The remaining methods forward to AppSettings, WeatherUtils and
 * WidgetConfigActivity.
 */
package app;

import ada.Addons.DialogHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.webkit.WebView;

import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.WeatherFormat2;
import app.widget.config.WidgetConfigActivity;

public class RunActivity {


    public static void trackEvent(String name, Context act) {
    }

    /**
     * Returns 0 if AppSettings throws.
     */
    public static int getLaunchCount(Context context) {
        try {
            return AppSettings.getCodeV(context);
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getNextTime(Context activity) {
        return AppSettings.getRateIntervalMillis(activity);
    }

    public static void initBuildInfo(Context c) {
        WidgetConfigActivity.initViews(c);
    }

    public static boolean checkBuildInfo(Context c) {
        return WeatherUtils.isNetworkUsable(c);
    }

    /**
     * Only an ACTION_DOWN of BACK is considered. It is consumed when the start screen is shown,
     * when a start web view exists (going back in its history if it can, and consumed even if it
     * cannot), or on first run. Otherwise false lets RootActivity try its next step.
     */
    public static boolean handleBackKey(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (StartupController.StartFlow.isStartShown()) return true;

            // Start screen web handling
            WebView sw = StartupController.StartFlow.webView;
            if (sw != null) {
                if (sw.canGoBack()) StartupController.StartFlow.webView.goBack();
                return true;
            }

            if (AppSettings.isFirstRun(WeatherApp.activity())) return true;
        }

        return false;
    }

    public static boolean shouldHandleBack() {
        RootActivity a = WeatherApp.activity();
        if (a == null) return false;

        return AppSettings.isFirstRun(a);
    }

    public static void showReloadDialog(final Context c) {
        StartupController.prepare(c);
        // The loading flag keeps a second dialog from opening. It is set true only after show
        // succeeds and reset when the button is pressed or showing fails.
        if (c == null || StartupController.loading) return;

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(c, DialogHelper.getThemeResId());

            builder.setCancelable(false);

            // The message comes from the key_reload string with the app name substituted in.
            builder.setMessage(WeatherFormat2.replaceAppName(c.getResources().getString(ResourceLookup.getStringId(c, "key_reload")), c))
                    .setPositiveButton(c.getString(ResourceLookup.getStringId(c, "key_a_1")), (dialog, whichButton) -> {
                        try {
                            WeatherUtils.openStore(WeatherApp.activity(), WeatherApp.activity().getPackageName(), true);
                        } catch (Exception ignored) { }
                        StartupController.loading = false;
                    });

            AlertDialog loadingDialog = builder.create();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            // Returning true from the key listener swallows every key, including back. Together
            // with the non-cancelable settings, this leaves the positive button as the only way
            // out.
            loadingDialog.setOnKeyListener((dialog, keyCode, event) -> true);
            loadingDialog.show();
            StartupController.loading = true;
        } catch (Exception e) {
            StartupController.loading = false;
        }
    }

    public static void scheduleFirstStart() {
        RootActivity.logEvent("Normal start first");

        // Init
        Thread start = new Thread(new Runnable() {
            @Override
            public void run() {
                // Waits 1000 ms on a background thread. If the activity is gone by then, nothing
                // is shown.
                SystemClock.sleep(1000);

                final Activity a = WeatherApp.activity();
                if (a == null) return;
                a.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RootActivity.logEvent("Normal start first begin");

                        StartupController.showStartScreen();
                    }
                });
            }
        });
        start.start();
    }

    public static void scheduleSubsequentStart() {
        RootActivity.logEvent("Normal start more");

        // Init
        Thread start = new Thread(new Runnable() {
            @Override
            public void run() {
                // Waits only 50 ms, which is shorter than the first-start path; the null activity
                // check works the same way.
                SystemClock.sleep(50);

                final Activity a = WeatherApp.activity();
                if (a == null) return;
                a.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RootActivity.logEvent("Normal start more begin");

                        StartupController.showCurrentScreen();
                    }
                });
            }
        });
        start.start();
    }
}
