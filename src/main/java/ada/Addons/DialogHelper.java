/*
 * Shows alert and progress dialogs and builds them on the main thread: the public entry points run
 * directly when already on the main looper and otherwise post a Runnable to it. The canned alerts
 * fetch localized text from WeatherApp's current activity and do nothing when there is none. One
 * static ProgressDialog is shared, so this helper keeps at most one progress dialog and
 * hideProgress clears whichever is showing. Exceptions from the show() calls are caught and
 * dropped.
 */
package ada.Addons;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import app.ResourceLookup;
import app.RunActivity;
import app.WeatherApp;

import app2.AppUtils;

import com.google.android.gms.common.GoogleApiAvailability;

public class DialogHelper {
    /**
     * Below API 23 a fixed integer is passed as the theme; from API 23 it is the Material light
     * alert theme. The alerts and progress dialogs here and the rate dialog all use this value.
     */
    public static int getThemeResId() {
        int themeId;
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            themeId = 3;
        else
            themeId = android.R.style.Theme_Material_Light_Dialog_Alert;
        return themeId;
    }

    /**
     * The context is cast to Activity, so a non-Activity context makes the cast throw, the catch
     * swallows it and no dialog appears. Request code 0 is passed in both branches.
     */
    public static void showErrorDialog(int errorCode, DialogInterface.OnCancelListener onCancelListener, Context c) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        if (googleApiAvailability == null) return;
        if (c == null) return;
        if (onCancelListener == null) {
            try {
                googleApiAvailability.getErrorDialog((Activity) c, errorCode, 0)
                        .show();
            } catch (Exception e) {
            }
            return;
        }
        // A non-null listener selects this overload and is the one attached to the dialog.
        try {
            googleApiAvailability.getErrorDialog((Activity) c, errorCode, 0, onCancelListener)
                    .show();
        } catch (Exception e) {

        }
    }

    public static void refreshLocation() {
        // Posts the shared TextureRefreshRunnable instance to the main thread through AppUtils.
        AppUtils.runOnMainThread(TextureRefreshRunnable.INSTANCE);
    }

    /**
     * With showSettingsButton, the "Ok" button closes the dialog and also opens the system
     * location settings, and a second button labelled from wp_cancel only closes it. Without the
     * flag there is a single "Ok" that just closes.
     */
    static void showAlertNow(final String title, final String message, final Activity activity,
                             final boolean showSettingsButton) {
        int themeId;
        themeId = getThemeResId();
        if (activity == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, themeId);
        builder.setCancelable(false);
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (showSettingsButton)
                    try {
                        // Launched from WeatherApp's current activity, not the activity passed in.
                        // A failure to launch is ignored.
                        WeatherApp.activity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    } catch (Exception e) {
                    }
            }
        });
        if (showSettingsButton)
            builder.setPositiveButton(
                    activity.getResources().getString(ResourceLookup.getStringId("wp_cancel")),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        builder.setTitle(title);
        builder.setMessage(message);
        AlertDialog alert = builder.create();
        if (alert.isShowing())
            alert.dismiss();
        try {
            alert.show();
        } catch (Exception e) {
        }
    }

    public static void showAlert(final String title, final String message, final Activity activity) {
        showAlertSafe(title, message, activity, false);
    }

    public static void showAlertSafe(final String title, final String message, final Activity activity,
                                     final boolean showSettingsButton) {
        // A null activity returns before anything is posted. Off the main thread the dialog
        // appears later, after this method has returned.
        if (activity == null) return;
        if (Looper.getMainLooper().equals(Looper.myLooper()))
            showAlertNow(title, message, activity, showSettingsButton);
        else {
            (new Handler(Looper.getMainLooper()))
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            showAlertNow(title, message, activity, showSettingsButton);
                        }
                    });

        }
    }

    /**
     * Null means this helper has no progress dialog open.
     */
    private static ProgressDialog progressDialog = null;

    /**
     * The reference is cleared even when cancel throws, so the next showProgress can create a new
     * dialog.
     */
    static void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.cancel();
            progressDialog = null;
        } catch (Exception |OutOfMemoryError ex) {
            progressDialog = null;
        }
    }

    static void showProgressNow(final String title, final String message, final Activity activity) {
        try {
            int themeId = getThemeResId();
            // While a dialog exists, further calls are ignored and do not update its title or
            // message.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity, themeId);
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception|OutOfMemoryError ex) {
            // On failure the reference is dropped, so a later call can try again.
            progressDialog = null;
        }
    }

    public static void showProgress(final String title, final String message, final Activity activity) {
        // Off the main thread the dialog is created later from a posted Runnable, so it appears
        // after this method returns.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            showProgressNow(title, message, activity);
        } else {
            (new Handler(Looper.getMainLooper()))
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            showProgressNow(title, message, activity);
                        }
                    });
        }
    }

    static void hideProgress() {
        dismissProgress();
    }

    public static void showCityExistsAlert() {
        Activity activity = WeatherApp.activity();
        if (activity == null) return;
        showAlert(null, activity.getResources().
                        getString(ResourceLookup.getStringId("key_alert_city_exists_text")),
                WeatherApp.activity());
    }

    public static void showLocationPermissionAlert() {
        Activity activity = WeatherApp.activity();
        if (activity == null) return;
        showAlertSafe(null, activity.getResources().
                        getString(ResourceLookup.getStringId("key_permission_message_location")),
                WeatherApp.activity(), true);
    }

    public static void showCityLimitAlert() {
        Activity activity = WeatherApp.activity();
        if (activity == null) return;
        String text = activity.getResources().
                getString(ResourceLookup.getStringId("key_alert_city_limit_text"));
        String text2 = activity.getResources().
                getString(ResourceLookup.getStringId("key_alert_city_limit_text_2"));
        // Joins the two texts around the default limit with single spaces. For a limit of 10 the
        // message is text + " 10 " + text2.
        text = text + " " + ResourceLookup.getDefaultLimit(activity) +
                " " + text2;
        showAlert(null, text, WeatherApp.activity());
    }

    public static void showConnectionErrorAlert() {
        Activity activity = WeatherApp.activity();
        if (activity == null) return;
        // Skipped while the app is in the background, so connection errors raised then produce no
        // alert.
        if (!AppUtils.isAppInBackground(activity))
        showAlert(null, activity.getResources().
                        getString(ResourceLookup.getStringId("key_alert_connection_error_text")),
                WeatherApp.activity());
    }

    public static void startRunActivity() {
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            // The reload dialog is shown on WeatherApp's current activity, always on the main
            // thread.
            RunActivity.showReloadDialog(WeatherApp.activity());
        } else {
            (new Handler(Looper.getMainLooper()))
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            RunActivity.showReloadDialog(WeatherApp.activity());
                        }
                    });

        }
    }

    public static void showNoCityAlert() {
        Activity activity = WeatherApp.activity();
        if (activity == null) return;
        showAlert(null, activity.getResources().
                        getString(ResourceLookup.getStringId("key_alert_city_no_text")),
                WeatherApp.activity());
    }

    public static void showToast(Context c, String s) {
    }
}
