/*
 * Posts a recurring notification that asks the user to check the weather. checkReminder is the
 * gate: the reminder must be enabled, the values read under reminder_key_open and
 * reminder_key_show must each be at least ten days behind the current time, and the local hour
 * must lie between 7 and 22 inclusive. markReminderOpened and showReminderNotification write those
 * two keys through AppSettings.putTimeOffset. showReminderNotification builds the notification and
 * posts it on the Reminder channel.
 */
package ada.Addons;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import app.RootActivity;
import app.net.DateTimeUtils;
import app.net.WeatherUtils;
import app.weather.AppSettings;

import com.weathernowapp.paid.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReminderNotifier {
    /**
     * 60*60*24*10 = 864000 seconds, or ten days, compared against second-based times from
     * DateTimeUtils.getCurrentTimeSeconds.
     */
    final static int notificationTimeout = 60 * 60 * 24 * 10;
    /**
     * Inclusive hour bounds on the 24-hour clock: hours 7 to 22 pass, so 22:59 still qualifies but
     * 23:00 and 06:59 do not.
     */
    final static int timeStart = 7;
    final static int timeEnd = 22;

    static void showReminderNotification(Context context) {
        // Written before the notification is built, so the ten-day wait restarts even if posting
        // later throws.
        AppSettings.putTimeOffset(context, "reminder_key_show", 0L);

        String language = WeatherUtils.getLanguage2();
        String text1, text2;

        // Only Russian gets its own text. Every other language, including a null result, gets
        // English.
        if ("ru".equalsIgnoreCase(language)) {
            text1 = "Проверь погоду!";
            text2 = "Будь в курсе прогноза погоды и изменений метеоусловий.";
        } else {
            text1 = "Check the weather!";
            text2 = "Stay informed with reliable local forecasts and  weather alerts.";
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Context applicationContext = context.getApplicationContext();

        Intent contentIntent = new Intent(context, RootActivity.class);
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A tap brings up RootActivity; CLEAR_TOP with SINGLE_TOP reuses an instance already on
        // the back stack instead of stacking a new one.
        PendingIntent pContentIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE);

        androidx.core.app.NotificationCompat.Builder nBuilder = new androidx.core.app.NotificationCompat.Builder(applicationContext, "Reminder");
        nBuilder.setContentTitle((CharSequence) text1);
        nBuilder.setContentText((CharSequence) text2);

        androidx.core.app.NotificationCompat.BigTextStyle style = new androidx.core.app.NotificationCompat.BigTextStyle();
        style.bigText(text2);
        nBuilder.setStyle(style);

        nBuilder.setContentIntent(pContentIntent);
        nBuilder.setSmallIcon(R.drawable.notificationbar);
        nBuilder.setPriority(2);
        nBuilder.setSound(null, 5);
        // Replaces the sound set by the line above with the default notification sound.
        nBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        nBuilder.setAutoCancel(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            nBuilder.setVisibility(1);
            nBuilder.setCategory("msg");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nBuilder.setColorized(true);

            NotificationChannel channel = mNotificationManager.getNotificationChannel("Reminder");
            // The channel is created only once, at default importance and with no badge; later
            // calls find it and take the else branch.
            if (channel == null) {
                channel = new NotificationChannel("Reminder", "Reminder", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Reminder");
                channel.setShowBadge(false);
                mNotificationManager.createNotificationChannel(channel);
            } else {
                channel.setImportance(NotificationManager.IMPORTANCE_LOW);
            }
        }

        // Fixed ID 16, so a new reminder replaces any previous one still shown; 12 to 15 are the
        // temperature alerts, which must not replace it.
        mNotificationManager.notify(16, nBuilder.build());
    }

    public static void markReminderOpened(Context context, boolean isReminderEnabled) {
        if (isReminderEnabled == false) {
            return;
        }

        AppSettings.putTimeOffset(context, "reminder_key_open", 0L);
    }

    public static void checkReminder(Context context, boolean isReminderEnabled) {
        if (isReminderEnabled == false) {
            return;
        }

        long curTime = DateTimeUtils.getCurrentTimeSeconds();
        long openTime = AppSettings.getLongSetting(context, "reminder_key_open");
        // Example: a stored value of 100000 and a current time of 900000 differ by 800000, which
        // is under 864000, so nothing is shown.
        if ((curTime - openTime) < notificationTimeout) {
            return;
        }

        long showTime = AppSettings.getLongSetting(context, "reminder_key_show");
        if ((curTime - showTime) < notificationTimeout) {
            return;
        }

        // "HH" gives the hour from 00 to 23 in the default time zone, so parseInt yields 0 to 23.
        String timeString = new SimpleDateFormat("HH", Locale.getDefault()).format(new Date());
        int startTime = Integer.parseInt(timeString);

        if ((startTime > ReminderNotifier.timeEnd) || (startTime < ReminderNotifier.timeStart)) {
            return;
        }

        ReminderNotifier.showReminderNotification(context);
    }


}
