/*
 * Sends analytics events and runs an update check that compares a remote version stamp with a
 * fixed threshold. checkForUpdate reuses the JSON cached in AppSettings unless none is stored or a
 * new check is due, and fetches it otherwise. It then saves the stamp and, above the threshold,
 * posts a store notification and shows a blocking UpdateDialog. The static updateDialogShown flag
 * is shared by checkForUpdate and UpdateDialog, so a new dialog is not raised while one is
 * pending. Notifications are rate-limited by a seconds timestamp in preferences, read by
 * isNotificationTimeDue and written by saveNotificationTime.
 */
package ada.Addons;

import ada.Info.InfoLib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;

import app.AppConstants;
import app.ResourceLookup;
import app.WeatherApp;
import app.net.WeatherFetcher;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.RequestHeaders;
import app.weather.WeatherFormat2;
import background.BackgroundManager;
import app.log.Logger;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.weathernowapp.paid.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFabric
{
    /**
     * Set when checkForUpdate shows the dialog and cleared by the dialog's button or its
     * dismissal; while it is true, checkForUpdate returns true at once without checking.
     */
    public static boolean updateDialogShown = false;

    /**
     * Logs a Firebase event named by trigger with one string parameter, what set to otherInfo; any
     * exception or OutOfMemoryError is logged and not rethrown.
     */
    public static void send(String trigger, String what, String otherInfo) {
        try
        {
            final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(BackgroundManager.getActiveContext());
            Bundle bundle = new Bundle();
            bundle.putString(what, otherInfo);
            analytics.logEvent(trigger, bundle);
        }
        catch (Exception e) {
            Logger.info("FABRIC e:" + e.getLocalizedMessage());
        }
        catch (OutOfMemoryError e) {
            Logger.info("FABRIC e:" + e.getLocalizedMessage());
        }
    }

    static void showUpdateNotification(final String storeId)
    {
        final Context context = BackgroundManager.getActiveContext();
        Logger.info("needUpdate showNotification");

        try
        {
            // Throttled through isNotificationTimeDue, which also blocks the notification entirely
            // while InfoLib.isVersion holds.
            boolean timeDue = isNotificationTimeDue(context);
            if (!timeDue)
            {
                Logger.info("needUpdate showNotification time not finished");
                return;
            }

            String title = context.getString(ResourceLookup.getStringId(context, "alerty_title"));
            String text = context.getString(ResourceLookup.getStringId(context, "alerty_text"));
            text = WeatherFormat2.replaceAppName(text, context);

            final NotificationManager mNotifyMgr = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            Intent storeIntent = null;

            try {
                // Without a store id, the app's own package is used; any failure while building
                // the intent leaves it null, which ends the method below.
                if (storeId != null)
                    storeIntent = WeatherUtils.buildStoreIntent(WeatherApp.activity(), storeId, true);
                else
                    storeIntent = WeatherUtils.buildStoreIntent(WeatherApp.activity(), WeatherApp.activity().getPackageName(), true);
            } catch (Exception e) {
            }

            if (storeIntent == null) return;

            storeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent intent = PendingIntent.getActivity(context, 0, storeIntent, PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "Updater");
            mBuilder.setContentTitle((CharSequence) title);
            mBuilder.setContentText((CharSequence) text);
            mBuilder.setContentIntent(intent);
            mBuilder.setSmallIcon(R.drawable.notificationbar);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ResourceLookup.getMipmapId(context, "ic_launcher")));
            mBuilder.setPriority(2);
            mBuilder.setSound(null, 0);
            mBuilder.setCategory("msg");
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(text);
            mBuilder.setStyle(bigTextStyle);
            // Not auto-cancelled, so the notification stays after it is tapped.
            mBuilder.setAutoCancel(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }

            // On API 26 and above, the Updater channel is created at default importance on first
            // use; if it already exists, its importance is set to low on the fetched channel
            // object.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder.setColorized(true);
                NotificationChannel notificationChannel = mNotifyMgr.getNotificationChannel("Updater");
                if (notificationChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    notificationChannel = new NotificationChannel("Updater", "Updater", importance);
                    notificationChannel.setDescription("Weather updater");
                    notificationChannel.setShowBadge(true);
                    mNotifyMgr.createNotificationChannel(notificationChannel);
                } else {
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    notificationChannel.setImportance(importance);
                }
            }

            // With the fixed id 112, a later post replaces the earlier notification instead of
            // stacking. The time is saved only after posting, so an exception before this point
            // lets the next call try again.
            mNotifyMgr.notify(112, mBuilder.build());
            saveNotificationTime(context);
        }
        catch (Exception ignored) {
        }
    }

    public static class UpdateDialog extends DialogFragment {
        /**
         * Guards show against repeat calls on the same instance; onDismiss resets it.
         */
        public boolean shown = false;
        public String storeId = null;
        public String alertText = null;

        /**
         * storeId and alertText are saved so that a recreated fragment rebuilds the same dialog in
         * onCreateDialog.
         */
        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("storeId", storeId);
            outState.putString("alertText", alertText);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                storeId = savedInstanceState.getString("storeId");
                alertText = savedInstanceState.getString("alertText");
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), DialogHelper.getThemeResId());
            builder.setCancelable(false);
            String title = getString(ResourceLookup.getStringId(WeatherApp.activity(), "alerty_title"));
            String text = getString(ResourceLookup.getStringId(WeatherApp.activity(), "alerty_text"));

            // A server-supplied alert replaces the default text; replaceAppName then runs on
            // whichever text is used.
            if (alertText != null) {
                text = alertText;
            }

            text = WeatherFormat2.replaceAppName(text, WeatherApp.activity());
            builder.setTitle(title);
            builder.setMessage(text)
                    .setPositiveButton(getString(ResourceLookup.getStringId(WeatherApp.activity(), "alerty_button")), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            try {
                                if (storeId != null)
                                    WeatherUtils.openStore(WeatherApp.activity(), storeId, true);
                                else
                                    WeatherUtils.openStore(WeatherApp.activity(), WeatherApp.activity().getPackageName(), true);
                            } catch (Exception ignored) {}
                            // Clears the shared flag so a later checkForUpdate can raise the
                            // dialog again; the store opens on the server's id, or on the app's
                            // package when there is none.
                            updateDialogShown = false;
                        }
                    });

            Dialog res = builder.create();
            res.setCanceledOnTouchOutside(false);
            res.setCancelable(false);
            // Consumes every key, including Back, so together with the non-cancelable settings the
            // button is the only way to leave the dialog.
            res.setOnKeyListener(new Dialog.OnKeyListener() {
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            return res;
        }

        /**
         * Resets both the shared flag and the instance flag so the dialog can be shown again.
         */
        public void onDismiss(DialogInterface dialog) {
            updateDialogShown = false;
            shown = false;
            super.onDismiss(dialog);
        }
        @Override
        public void show(FragmentManager manager, String tag)
        {
            if (this.shown) return;

            // If a fragment is already registered under this tag, a dialog is already up, so this
            // instance is marked shown instead of adding a second one.
            if (manager.findFragmentByTag(tag) != null) {
                // dialogIsAlreadyShown
                shown = true;
                return;
            }
            super.show(manager, tag);
            shown = true;
        }
    }

    /**
     * Behaves exactly like checkForUpdate, including its notification, its dialog and any fetch.
     */
    public static boolean isUpdateNeeded(Context context) {
        boolean result = checkForUpdate(context);
        return result;
    }

    public static boolean checkForUpdate(Context context)
    {
        // Reports an update at once while a dialog is pending, and skips the fetch.
        if (updateDialogShown) return true;

        UpdateDialog updateDialog = new UpdateDialog();
        boolean needDate = AppSettings.isCodeCheckDue(context);
        String output = null;
        long versionStamp = 0;
        String storeId = null;
        String alertText = null;

        org.apache.commons.lang.mutable.MutableObject m_status = new org.apache.commons.lang.mutable.MutableObject();
        // The cached JSON is reused unless none is stored or AppSettings says a check is due; the
        // fetch reports its success through m_status.
        output = AppSettings.getVersion(context);

        if (output == null || needDate) {
            output = WeatherFetcher.fetchRawData(
                    context,
                    AppConstants.shortDelayMs,
                    AppConstants.fadeDurationMs,
                     RequestHeaders.AppType.WIDGET,
                     "https://version.example/version.php?app_id=APP_ID_PLACEHOLDER",
                    m_status
            );
        } else {
            // Cached data counts as a successful result, so it passes the status check below.
            m_status.setValue(1);
        }

        // Only output that begins with the Actual version key is parsed; anything else leaves
        // versionStamp at 0, and the method returns false.
        if ((Integer) m_status.getValue() == 1 && output != null && output.startsWith("{\"Actual version\":")) {
            boolean returnOk = false;

            try {
                JSONObject jsonObject = new JSONObject(output);
                if (jsonObject.has("Actual version")) {
                    // The response is cached only when it holds the version key.
                    AppSettings.setVersion(context, output);
                } else {
                    return returnOk;
                }

                String ver = jsonObject.getString("Actual version");

                if (ver != null) {
                    try {
                        // A non-numeric version leaves versionStamp at 0, so nothing is saved and
                        // no update is reported.
                        versionStamp = Integer.parseInt(ver);
                    } catch (Exception ignored) {
                    }

                    try {
                        if (jsonObject.has("store_id"))
                            storeId = jsonObject.getString("store_id");
                    } catch (Exception ignored) {
                    }
                    try {
                        if (jsonObject.has("alert")) {
                            String msg = jsonObject.getString("alert");
                            // An empty alert keeps the dialog's default text.
                            if (!msg.isEmpty()) {
                                alertText = msg;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON returns false before any stamp is saved.
                return returnOk;
            }
        }

        if (versionStamp != 0) {
            AppSettings.saveCodeStamp(context, (int) versionStamp);
        }

        // Example: a version of 799 posts the notification, may show the dialog and returns true;
        // 798 or less returns false after the stamp is saved.
        if (798L < versionStamp) {
            updateDialogShown = updateDialog.shown;
            showUpdateNotification(storeId);

            // The dialog needs a live activity for its FragmentManager; without one, only the
            // notification is attempted, and true is still returned.
            if (!updateDialogShown && WeatherApp.activity() != null) {
                updateDialogShown = true;
                updateDialog.storeId = storeId;
                updateDialog.alertText = alertText;
                updateDialog.show(WeatherApp.activity().getFragmentManager(), "xxx");
            }
            return true;
        }
        return false;
    }

    public static boolean isNotificationTimeDue(Context context)
    {
        // Returns false whenever InfoLib.isVersion holds, so no update notification is posted in
        // that case.
        if (InfoLib.isVersion(context)) {
            return false;
        }

        try
        {
            long current = app.net.DateTimeUtils.getCurrentTimeSeconds();
            long xtime = PrefsHelper.getLong2(context, "com.deluxeware.weathernow.datasettingsv10", "setting_key_need_see_notification_update");

            // A stored -1 counts as a first run: the current time is recorded and the notification
            // is allowed.
            if (xtime == -1) {
                PrefsHelper.putLong(context, "com.deluxeware.weathernow.datasettingsv10", "setting_key_need_see_notification_update", current);
                return true;
            } else {
                long seconds = current - xtime;
                long mod = seconds % 60;
                long minutes = seconds - mod;

                minutes = (minutes % 3600) / 60;
                seconds = seconds - (mod + minutes*60);

                mod = seconds % 3600;
                long hours = (seconds - mod) / 3600;
                seconds = seconds - hours*3600;

                mod = seconds % (24*3600);
                long days = (seconds - mod) / (24*3600);
                seconds = seconds - days*(24*3600);

                // Due after more than three days, which is 259200 seconds. With a saved time of
                // 1000 and a current time of 260201, the difference is 259201, so this returns
                // true; at exactly 259200 it returns false.
                if ((current - xtime) > (86400*3)) {
                    return true;
                }
                else if (current < xtime) {
                    return true;
                }
            }
            return false;
        }
        catch (Exception exception) {
            return false;
        }
    }

    /**
     * Stores the current time in seconds under the key that isNotificationTimeDue compares
     * against; showUpdateNotification calls this after each post.
     */
    public static void saveNotificationTime(Context context)
    {
        PrefsHelper.putLong(context, "com.deluxeware.weathernow.datasettingsv10", "setting_key_need_see_notification_update", app.net.DateTimeUtils.getCurrentTimeSeconds());
    }
}
