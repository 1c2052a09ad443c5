/*
 * Schedules and posts a periodic reminder notification, and every public path here first checks
 * AddonsHelper.adLoaded. A timestamp in seconds, stored under setting_key_reminder_time, links the
 * calls. checkReminder compares that timestamp with the clock. Once the gap exceeds
 * AddonsHelper.reviewCheckInterval, it moves the timestamp forward through setReminderTime and
 * posts through showReminder. A stored -1 makes checkReminder reset the timestamp to the current
 * time instead of posting.
 */
package app.notification;

import ada.Addons.AddonsHelper;
import ada.Addons.PrefsHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.RootActivity;
import app.ResourceLookup;
import app.net.DateTimeUtils;

import com.weathernowapp.paid.R;

public class ReminderNotifier {

    /**
     * Meant to be called repeatedly. Each call does one of three things: nothing, reset the
     * timestamp, or reschedule and show the reminder. Every exception is swallowed, so a caller
     * never sees a failure.
     */
    public static void checkReminder(Context context) {
        if (!AddonsHelper.adLoaded) {
            return;
        }
        try {
            long currentTime = DateTimeUtils.getCurrentTimeSeconds();
            long reminderTime = PrefsHelper.getLong2(context, "com.deluxeware.weathernow.datasettingsv10", "setting_key_reminder_time");
            // -1 is treated as no stored time. cancelReminder replaces it with the current time,
            // so the interval starts counting from this call.
            if (reminderTime == -1) {
                cancelReminder(context);
                return;
            }
            try {
                // Example: a stored 1000 and a current 5000 give td 4000. With a
                // reviewCheckInterval of 3600, the reminder fires.
                long td = currentTime - reminderTime;
                long te = td;
                // Breakdown of the elapsed time into minutes, hours and days; the parts are not used further.
                long total_remind = te - (te % 60);
                long rem_min = (total_remind % 3600L) / 60L;
                total_remind -= rem_min * 60L;
                long rem_h = (total_remind % 86400L) / 3600L;
                total_remind -= rem_h * 3600L;
                long rem_day = total_remind / 86400L;
                // The absolute value is compared, so a stored time lying more than
                // reviewCheckInterval ahead of now also fires.
                if (Math.abs(td) > AddonsHelper.reviewCheckInterval) {
                    // Rescheduling runs before posting, so the stored time has already moved to
                    // now plus adCheckInterval even if building the notification throws.
                    setReminderTime(context, true);
                    showReminder(context);
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores now when value is false, or now plus AddonsHelper.adCheckInterval when it is true,
     * both in seconds. Does nothing while adLoaded is false.
     */
    public static void setReminderTime(Context context, boolean value) {
        if (!AddonsHelper.adLoaded) {
            return;
        }
        long currentTime = DateTimeUtils.getCurrentTimeSeconds();
        long reminderTime = currentTime;
        if (value) reminderTime = reminderTime + AddonsHelper.adCheckInterval;
        PrefsHelper.putLong(context, "com.deluxeware.weathernow.datasettingsv10", "setting_key_reminder_time", reminderTime);
    }

    /**
     * Removes no posted notification; it only stores the current time as the reminder time.
     */
    public static void cancelReminder(Context context) {
        setReminderTime(context, false);
    }
    /**
     * Posts a fixed-text notification that opens RootActivity. It uses notification id 12, so
     * repeated calls replace the same entry instead of stacking.
     */
    public static void showReminder(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, RootActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a RootActivity already at the top of the task instead
        // of starting a second one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "Reminder");
        builder.setContentTitle((CharSequence) "Weather");
        builder.setContentText((CharSequence) "Goto weather please");
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.drawable.notificationbar);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), ResourceLookup.getMipmapId(context, "ic_launcher"));
        builder.setLargeIcon(largeIcon);
        // 2 is NotificationCompat's maximum priority.
        builder.setPriority(2);
        builder.setSound(null, 0);
        builder.setCategory("msg");
        // Replaces the null sound set just above, so the builder keeps the default notification
        // sound.
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setAutoCancel(false);
        if (Build.VERSION.SDK_INT >= 21) builder.setVisibility(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setOnlyAlertOnce(true);
            // The channel is created with default importance on the first call; later calls find
            // it and skip creation.
            NotificationChannel ch = nm.getNotificationChannel("Reminder");
            if (ch == null) {
                ch = new NotificationChannel("Reminder", "Reminder", NotificationManager.IMPORTANCE_DEFAULT);
                ch.setDescription("Weather reminder");
                ch.setShowBadge(false);
                nm.createNotificationChannel(ch);
            } else {
                ch.setImportance(NotificationManager.IMPORTANCE_LOW);
            }
        }
        int id = 12;
        notification = builder.build();
        nm.notify(id, notification);
    }

}
