/*
 * Builds and posts weather notifications: scheduled morning and evening reports, and alerts when a
 * city's temperature crosses fixed thresholds. checkReports runs on a new thread and uses the
 * current hour, saved settings and last-sent markers to decide whether a morning or evening report
 * is due. It then refreshes city data and calls sendMorningReport or sendEveningReport. Those fill
 * a ReportText with HTML through buildTodayReport or buildTomorrowReport and pass it to
 * showReportNotification, which converts it with toSpanned and posts it. checkThresholdAlerts
 * compares an old and a fresh CityWeather for the city chosen for notifications and posts through
 * showTemperatureNotification, using a fixed id for each alert kind.
 */
package app.notification;

import ada.Addons.MyFabric;
import ada.Info.InfoLib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import androidx.core.app.NotificationCompat;

import app.AppConstants;
import app.ResourceLookup;
import app.Screens.ScreenSettings;
import app.log.Logger;
import app.net.DateTimeUtils;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat;
import app.weather.WeatherFormat2;

import background.UpdateHelper;

import com.weathernowapp.paid.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReportNotifier {

    /**
     * Holds the three HTML fragments of one report. title becomes the notification title,
     * temperature is the collapsed one-line text, and details is the expanded body, which starts
     * with the temperature line and adds one "<br>"-separated line per available weather value.
     */
    public static class ReportText {
        public String title = "";
        public String temperature = "";
        public String details = "";

        /**
         * The one-argument fromHtml is deprecated from API 24, so the annotation keeps the
         * pre-Nougat branch warning-free. Both branches turn the "<b>" and "<br>" tags used by the
         * builders into styled spans, so callers pass the raw ReportText strings unchanged.
         */
        @SuppressWarnings("deprecation")
        public static Spanned toSpanned(String text) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
            } else {
                return Html.fromHtml(text);
            }
        }
    }

    /**
     * Fills a ReportText for tomorrow by substituting values into localized string templates.
     * "sss" and "qqq" are the placeholders those templates use. Each optional detail line sits in
     * its own try block, so a value that cannot be read or parsed drops only that line. The title
     * and temperature lines are outside any try, so a failure there reaches the caller.
     */
    public static ReportText buildTomorrowReport(Context context, CityWeather cw) {
        ReportText report = new ReportText();

        String title = context.getResources().getString(ResourceLookup.getStringId(context, "key_tomorrow"));
        String cityName = cw.getName(context);
        // The "key_tomorrow" template carries "sss" where the city name goes, so the title reads
        // as a sentence about that city.
        report.title = title.replace("sss", cityName);

        String top = context.getResources().getString(ResourceLookup.getStringId(context, "key_temperature_tomorrow"));
        String highT = WeatherFormat2.WeatherText.getTomorrowHighTemp(context, cw, true);
        // In this template "sss" takes tomorrow's high and "qqq" takes tomorrow's low, each
        // wrapped in bold with a degree sign. The two replacements run in sequence on the same
        // string.
        report.temperature = top.replace("sss", "<b>"+highT+"\u00B0</b>");
        String lowT = WeatherFormat2.WeatherText.getTomorrowLowTemp(context, cw, true);
        report.temperature = report.temperature.replace("qqq", "<b>"+lowT+"\u00B0</b>");

        // details starts as a copy of the temperature line, so the expanded view repeats the
        // collapsed text and then adds lines below it.
        report.details = "" + report.temperature;
        try {
            // Compares tomorrow's high with today's high. The casts to int truncate toward zero,
            // so for example a today value of "70.2" and a tomorrow value of "75.6" become 70 and
            // 75, and the "higher" line is added with "5°" in bold. Equal values add no line. A
            // value that does not parse as a float skips the whole comparison.
            float flo1 = Float.parseFloat(WeatherFormat2.WeatherText.getTodayHighTemp(context, cw, true));
            float flo2 = Float.parseFloat(WeatherFormat2.WeatherText.getTomorrowHighTemp(context, cw, true));
            int xx1 = (int)flo1;
            int xx2 = (int)flo2;
            if (xx2 > xx1) {
                report.details += "<br>" + context.getResources().getString(ResourceLookup.getStringId(context, "key_temperature_tomorrow_higher"));
                // This replace runs on the whole details string, but the "sss" in the temperature
                // line was already filled, so in practice only the newly appended template's
                // placeholder remains to be replaced.
                report.details = report.details.replace("sss", "<b>"+(xx2 - xx1)+"\u00B0</b>");
            }

            if (xx2 < xx1) {
                report.details += "<br>" + context.getResources().getString(ResourceLookup.getStringId(context, "key_temperature_tomorrow_lower"));
                report.details = report.details.replace("sss", "<b>"+(xx1 - xx2)+"\u00B0</b>");
            }
        } catch (Exception e) {
        }

        try {
            String descr = WeatherFormat2.WeatherText.getTomorrowDescription(context, cw);
            // The description is appended in bold on its own line. If the getter throws, the line
            // is omitted and the remaining sections still run.
            report.details += "<br><b>" + descr + "</b>";
        } catch (Exception e) {
        }

        try {
            // The chance value is shown with a "%" sign after the localized label, for example
            // "<label> <b>40%</b>".
            String precip = WeatherFormat2.WeatherText.getTomorrowPrecipChance(context, cw);
            report.details += "<br>" + context.getResources().getString(ResourceLookup.getStringId(context, "key_report_precip"));
            report.details += " <b>" + precip + "%</b>";
        } catch (Exception e) {
        }

        try {
            // The unit label is stored with surrounding parentheses, which are stripped so it can
            // follow the speed inline.
            String wind = WeatherFormat.WindFormatter.getWindUnitLabel(context);
            wind = wind.replace("(", "").replace(")", "");
            String windDeg = WeatherFormat2.WeatherText.getTomorrowWindShort(context, cw);
            String windDir = WeatherFormat2.WeatherText.getTomorrowWindLong(context, cw);
            // The compass name derived from degrees is preferred. When getCompassDirection returns
            // null, the long wind text is used instead.
            String dir = WeatherFormat.WindFormatter.getCompassDirection(context, windDeg);
            if (dir == null) dir = windDir;
            // Hyphens become spaces so that capitalizeWords treats each part of a compound
            // direction as a separate word, and the following replace turns the spaces back into
            // hyphens.
            dir = dir.replace("-", " ");
            dir = WeatherUtils.capitalizeWords(dir);
            dir = dir.replace(" ", "-");
            String windSpeed = WeatherFormat2.WeatherText.getTomorrowWindSpeed(context, cw);

            report.details += "<br>" + context.getResources().getString(ResourceLookup.getStringId(context, "key_Wind"));
            // The line reads the label, then the speed and unit in bold, then the direction in
            // plain text.
            report.details += " <b>" + windSpeed + " " + wind + "</b> " + dir;
        } catch (Exception e) {
        }

        try {
            String press = WeatherFormat2.WeatherText.getTomorrowWeatherIcon(context, cw);
            report.details += "<br>" + context.getResources().getString(ResourceLookup.getStringId(context, "key_Pressure"));
            report.details += " <b>" + press + " " + WeatherFormat.PressureConverter.getPressureUnit(context) + "</b>";
        } catch (Exception e) {
        }

        // The report is always returned, even when every optional section failed, in which case
        // details holds only the temperature line.
        return report;
    }

    /**
     * Same shape as buildTomorrowReport, but for today. The temperature template has a single
     * "sss" for today's high. The first detail line compares that high with the low for the day
     * chosen by getTodayIndex.
     */
    public static ReportText buildTodayReport(Context context, CityWeather cw) {
        ReportText report = new ReportText();

        String title = context.getResources().getString(ResourceLookup.getStringId(context, "key_today"));
        String cityName = cw.getName(context);
        // The "key_today" template takes the city name in place of "sss".
        report.title = title.replace("sss", cityName);

        String top = context.getResources().getString(ResourceLookup.getStringId(context, "key_temperature_today"));
        String highT = WeatherFormat2.WeatherText.getTodayHighTemp(context, cw, true);
        report.temperature = top.replace("sss", "<b>"+highT+"\u00B0</b>");

        report.details = "" + report.temperature;

        try {
            // highT was already fetched for the temperature line and is reused here. Only the low
            // is read separately. Both are truncated to int before comparison, so a high of "68.9"
            // and a low of "55.1" become 68 and 55, and the "higher" template gets "13°".
            String lowT = WeatherFormat2.WeatherText.getDayLowTemp(context, cw, WeatherFormat2.WeatherText.getTodayIndex(context, cw), true);
            int xx1 = (int)Float.parseFloat(highT);
            int xx2 = (int)Float.parseFloat(lowT);
            if (xx1 > xx2) {
                report.details += "<br>" + context.getResources().getString(ResourceLookup.getStringId(context, "key_temperature_today_higher"));
                report.details = report.details.replace("sss", "<b>"+(xx1 - xx2)+"\u00B0</b>");
            }

            // This branch runs only when the truncated low exceeds the truncated high. Equal
            // values add neither line.
            if (xx1 < xx2) {
                report.details += "<br>" + context.getResources().getString(ResourceLookup.getStringId(context, "key_temperature_today_lower"));
                report.details = report.details.replace("sss", "<b>"+(xx2 - xx1)+"\u00B0</b>");
            }
        } catch (Exception e) {
        }

        try {
            String descr = WeatherFormat2.WeatherText.getTodayDescription(context, cw);
            // Today's description in bold on its own line. It is skipped if the getter throws.
            report.details += "<br><b>" + descr + "</b>";
        } catch (Exception e) {
        }

        try {
            // Uses the same "key_report_precip" label as the tomorrow report, followed by today's
            // value and a percent sign.
            String precip = WeatherFormat2.WeatherText.getTodayPrecipChance(context, cw);
            report.details += "<br>" + context.getResources().getString(ResourceLookup.getStringId(context, "key_report_precip"));
            report.details += " <b>" + precip + "%</b>";
        } catch (Exception e) {
        }

        try {
            // Same wind formatting as the tomorrow report, using today's degree, long-text and
            // speed getters.
            String wind = WeatherFormat.WindFormatter.getWindUnitLabel(context);
            wind = wind.replace("(", "").replace(")", "");
            String windDeg = WeatherFormat2.WeatherText.getTodayWindShort(context, cw);
            String windDir = WeatherFormat2.WeatherText.getTodayWindLong(context, cw);
            String dir = WeatherFormat.WindFormatter.getCompassDirection(context, windDeg);
            if (dir == null) dir = windDir;
            dir = dir.replace("-", " ");
            dir = WeatherUtils.capitalizeWords(dir);
            dir = dir.replace(" ", "-");
            String windSpeed = WeatherFormat2.WeatherText.getTodayWindSpeed(context, cw);

            report.details += "<br>" + context.getResources().getString(ResourceLookup.getStringId(context, "key_Wind"));
            report.details += " <b>" + windSpeed + " " + wind + "</b> " + dir;
        } catch (Exception e) {
        }

        try {
            String press = WeatherFormat2.WeatherText.getTodayWeatherIcon(context, cw);
            report.details += "<br>" + context.getResources().getString(ResourceLookup.getStringId(context, "key_Pressure"));
            report.details += " <b>" + press + " " + WeatherFormat.PressureConverter.getPressureUnit(context) + "</b>";
        } catch (Exception e) {
        }

        // Returned even if only the title and temperature line could be built.
        return report;
    }

    /**
     * Posts one report notification. The collapsed view shows the title and temperature line, and
     * the expanded view shows the full details through BigTextStyle. Every exception, including a
     * missing icon resource, is swallowed, so a failed post leaves no trace beyond the absence of
     * the notification.
     */
    static void showReportNotification(Context context, ReportText report, int notificationId, String iconName, int iconPriority, boolean isLocation) {
        try {
            // The large icon comes from the weather icon name with "_sq" appended. For example, an
            // icon name "rain" would look up a resource named "rain_sq".
            int iconId = WeatherUtils.getIconResourceId(iconName + "_sq", false, context);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Spanned title = ReportText.toSpanned(report.title);
            Spanned text = ReportText.toSpanned(report.temperature);
            Spanned textExpanded = ReportText.toSpanned(report.details);

            // Used as the user-visible channel name when the channel is first created. Only a
            // device language of "ru" switches it to the Russian text.
            String smallTitle = "Report";
            if ("ru".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                smallTitle = "Другое";
            }
            boolean isRussian = "ru".equalsIgnoreCase(Locale.getDefault().getLanguage());

            // All report notifications share this channel id. On Android 8 and later the channel's
            // name, description and importance are fixed by whichever call creates it first.
            String notificationChannelId = "com.weathernowapp.paid notifications extreme";
            String desc2 = context.getResources().getString(ResourceLookup.getStringId(context, "settings_notification_morning_time"));
            desc2 = ScreenSettings.removeColons(desc2);
            desc2 = desc2.toUpperCase();

            // The channel description joins the morning and evening setting labels with "/", after
            // removeColons and upper-casing, so it names both report times.
            String desc3 = ScreenSettings.removeColons(context.getResources().getString(ResourceLookup.getStringId(context, "settings_notification_evening_time"))).toUpperCase();
            String notifDescription = desc2 + "/" + desc3;

            // The application context is used for the builder, so the notification does not hold
            // on to the context the caller passed in.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), notificationChannelId);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setSmallIcon(R.drawable.notificationbar);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId));
            // Priority 2 is NotificationCompat.PRIORITY_MAX. It affects only devices before
            // Android 8, where notification priority comes from the notification itself rather
            // than its channel.
            builder.setPriority(2);
            builder.setSound(null, 0);
            builder.setCategory("msg");
            // setSound is called twice, and the later call with the default notification sound
            // determines the sound set on the builder.
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(soundUri);
            // With auto-cancel off, tapping does not dismiss the notification. It stays until it
            // is swiped away or replaced under the same id.
            builder.setAutoCancel(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Public visibility lets the full content show on the lock screen.
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // With only-alert-once, reposting under the same id updates the notification
                // silently instead of sounding again.
                builder.setOnlyAlertOnce(true);
                // The channel is created only when none with this id exists. Creating it registers
                // IMPORTANCE_DEFAULT and a hidden launcher badge.
                NotificationChannel oldChannel = notificationManager.getNotificationChannel(notificationChannelId);
                if (oldChannel == null) {
                    NotificationChannel channel = new NotificationChannel(notificationChannelId, smallTitle, NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription(notifDescription);
                    channel.setShowBadge(false);
                    notificationManager.createNotificationChannel(channel);
                } else {
                    oldChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
                }
            }

            // The big-text style supplies the expanded layout. Its title repeats the collapsed
            // title, and its body is the multi-line details text.
            NotificationCompat.BigTextStyle digest2 = new NotificationCompat.BigTextStyle();
            digest2.setBigContentTitle(title);
            digest2.bigText(textExpanded);
            builder.setStyle(digest2);

            Notification notification = builder.build();
            // Hide the system "right_icon" view in the collapsed and expanded layouts
            try {
                // Looks up the framework's "right_icon" view id by name. getIdentifier returns 0
                // when the name is not found, and every block checks for that before changing
                // visibility.
                int id11 = context.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
                if (id11 != 0) {
                    if (notification.contentIntent != null) {
                        notification.contentView.setViewVisibility(id11, View.INVISIBLE);
                    }
                    if (notification.bigContentView != null) {
                        notification.bigContentView.setViewVisibility(id11, View.INVISIBLE);
                    }
                }
                int id2 = context.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
                if (id2 != 0) {
                    // This block and the next do not check for null views. Any exception they
                    // throw is caught by the surrounding try, so the notification is still posted
                    // below.
                    notification.contentView.setViewVisibility(id2, View.INVISIBLE);
                }
                int id3 = context.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
                if (id3 != 0) {
                    notification.contentView.setViewVisibility(id3, View.INVISIBLE);
                    notification.bigContentView.setViewVisibility(id3, View.INVISIBLE);
                }
            } catch (Exception e) {

            }
            // The fixed id means a new report of the same kind replaces the one already shown
            // rather than stacking.
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {

        }
    }

    /**
     * Evening report: describes tomorrow, uses tomorrow's icon and notification id 11.
     */
    public static void sendEveningReport(Context context, CityWeather city) {
        ReportText report = buildTomorrowReport(context, city);
        Logger.info("report evening:" + report.title);
        String iconName = WeatherFormat2.WeatherText.getTomorrowIcon(context, city);
        showReportNotification(context, report, 11, iconName, 3, SavedCities.isLocationCity(city));
    }

    /**
     * Morning report: describes today, uses today's icon and notification id 10. Its id differs
     * from the evening report's, so both can be shown at once.
     */
    public static void sendMorningReport(Context context, CityWeather city) {
        ReportText report = buildTodayReport(context, city);
        Logger.info("report morning:" + report.title);
        String iconName = WeatherFormat2.WeatherText.getTodayIcon(context, city);
        showReportNotification(context, report, 10, iconName, 2, SavedCities.isLocationCity(city));
    }

    /**
     * Compares two readings of the same city and posts an alert for each threshold crossed between
     * them. It acts only when both readings belong to the same city and that city is the one
     * chosen for notifications.
     */
    public static void checkThresholdAlerts(final Context context, CityWeather oldCityWeather, CityWeather freshCityWeather) {
        try {
            final String nid = AppSettings.getNotificationId(context);
            String cityId = oldCityWeather.getCityId();
            String cid2 = freshCityWeather.getCityId();
            // City ids are compared ignoring case. Readings of different cities are never
            // compared.
            if (!cityId.equalsIgnoreCase(cid2)) {
                return;
            }

            // The notification setting stores "location" for the device-location city and the city
            // id otherwise, so the fresh reading is mapped the same way before it is compared with
            // the setting.
            String selcityid3 = SavedCities.isLocationCity(freshCityWeather) ? "location" : cid2;
            if (!selcityid3.equalsIgnoreCase(nid)) {
                return;
            }

            CityWeather city = freshCityWeather;

            if (city == null) {
                AppSettings.setNotificationId(context, null);
                return;
            }

            // Each alert kind is enabled when its setting reads 0. Any other value turns it off.
            boolean notific_zero = (AppSettings.getNotifyZero2(context) == 0);
            boolean notific_extremal = (AppSettings.getNotifyExtremal(context) == 0);

            String cityTitle = "";

            // Both temperatures must parse as floats. Otherwise the outer catch ends the method
            // without any alert.
            float oldTemperature = Float.parseFloat(oldCityWeather.getTemperature());
            float newTemperature = Float.parseFloat(freshCityWeather.getTemperature());

            cityTitle = city.getName(context);
            String textZeroUp = context.getResources().getString(ResourceLookup.getStringId(context, "settings_notification_text_zero_up"));
            String textZeroDwn = context.getResources().getString(ResourceLookup.getStringId(context, "settings_notification_text_zero_down"));

            String textExtremalUp = context.getResources().getString(ResourceLookup.getStringId(context, "settings_notification_text_extremal_up"));
            String textExtremalDwn = context.getResources().getString(ResourceLookup.getStringId(context, "settings_notification_text_extremal_down"));

            // Temperatures are in Fahrenheit: 32 is freezing point, 104 / -40 are extremes
            if (notific_zero) {
                // An alert fires only when the old reading is on one side of 32 and the new one is
                // on the other. For example, 30 then 33 posts the upward alert with id 12, 33 then
                // 30 posts id 13, and 33 then 35 posts nothing. A reading of exactly 32 counts as
                // the upper side.
                if (oldTemperature < 32 && newTemperature >= 32) {
                    showTemperatureNotification(context, cityTitle, textZeroUp, 12);
                }
                if (oldTemperature >= 32 && newTemperature < 32) {
                    showTemperatureNotification(context, cityTitle, textZeroDwn, 13);
                }
            }

            if (notific_extremal) {
                // The upward extreme fires on crossing to 104 or above, for example 100 then 105
                // posts id 14. The downward extreme fires only when the new reading drops below
                // -40 from -40 or above. The two kinds are independent, so one update can post
                // both a zero alert and an extreme alert.
                if (oldTemperature < 104 && newTemperature >= 104) {
                    showTemperatureNotification(context, cityTitle, textExtremalUp, 14);
                }
                if (oldTemperature >= -40 && newTemperature < -40) {
                    showTemperatureNotification(context, cityTitle, textExtremalDwn, 15);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts a short alert with the city name as title and the given text as body. It uses its own
     * channel, the launcher icon as large icon, and no expanded style. All exceptions are
     * swallowed.
     */
    static void showTemperatureNotification(Context context, String title, String text, int notificationId) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String smallTitle = "Report";
            if ("ru".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                smallTitle = "Другое";
            }
            boolean isRussian = "ru".equalsIgnoreCase(Locale.getDefault().getLanguage());

            // A separate channel from the reports, so temperature alerts and reports can be
            // configured apart on Android 8 and later. Its description joins the zero-crossing and
            // extreme setting labels.
            String notificationChannelId = "Notifications temperature";
            String desc2 = context.getResources().getString(ResourceLookup.getStringId(context, "settings_notification_over_0"));
            desc2 = ScreenSettings.removeColons(desc2).toUpperCase();
            String desc3 = context.getResources().getString(ResourceLookup.getStringId(context, "settings_notification_extremal"));
            desc3 = ScreenSettings.removeColons(desc3).toUpperCase();
            String notifDescription = desc2 + "/" + desc3;

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), notificationChannelId);
            builder.setContentTitle((CharSequence) title);
            builder.setContentText((CharSequence) text);
            builder.setSmallIcon(R.drawable.notificationbar);
            // The large icon is the app's launcher mipmap rather than a weather icon, since an
            // alert is not tied to a forecast condition.
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ResourceLookup.getMipmapId(context, "ic_launcher")));
            // Priority, sound, category, visibility and auto-cancel match showReportNotification.
            // The later setSound call with the default notification sound sets the sound.
            builder.setPriority(2);
            builder.setSound(null, 0);
            builder.setCategory("msg");
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(soundUri);
            builder.setAutoCancel(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Only-alert-once stops a repost under the same id from sounding again. The
                // channel is created with default importance the first time this id is seen.
                builder.setOnlyAlertOnce(true);
                NotificationChannel oldChannel = notificationManager.getNotificationChannel(notificationChannelId);
                if (oldChannel == null) {
                    NotificationChannel channel = new NotificationChannel(notificationChannelId, smallTitle, NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription(notifDescription);
                    channel.setShowBadge(false);
                    notificationManager.createNotificationChannel(channel);
                } else {
                    oldChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
                }
            }

            Notification notification = builder.build();
            // Hide the system "right_icon" view in the collapsed and expanded layouts
            try {
                // Same "right_icon" lookup as in showReportNotification. There is no
                // bigContentView without an expanded style, and any exception from the unchecked
                // calls is caught here.
                int id11 = context.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
                if (id11 != 0) {
                    if (notification.contentIntent != null) {
                        notification.contentView.setViewVisibility(id11, View.INVISIBLE);
                    }
                    if (notification.bigContentView != null) {
                        notification.bigContentView.setViewVisibility(id11, View.INVISIBLE);
                    }
                }
                int id2 = context.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
                if (id2 != 0) {
                    notification.contentView.setViewVisibility(id2, View.INVISIBLE);
                }
                int id3 = context.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
                if (id3 != 0) {
                    notification.contentView.setViewVisibility(id3, View.INVISIBLE);
                    notification.bigContentView.setViewVisibility(id3, View.INVISIBLE);
                }
            } catch (Exception e) {

            }
            // Ids 12 to 15 keep each alert kind separate, so a new alert of one kind replaces only
            // the previous alert of that kind.
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {

        }
    }

    /**
     * Starts a background thread so the settings reads, data fetch and network-backed update never
     * run on the caller's thread. Each step that finds nothing to do returns early, and any
     * exception is logged with its message.
     */
    public static void checkReports(final Context context) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String nid = AppSettings.getNotificationId(context);
                    // The city chosen for notifications. If it can no longer be found, the setting
                    // is cleared so later checks stop looking for it.
                    CityWeather city = SavedCities.getCity(nid, context);

                    if (city == null) {
                        AppSettings.setNotificationId(context, null);
                        return;
                    }

                    boolean locCity = SavedCities.isLocationCity(city);

                    int morning_time = AppSettings.getMorningTime(context);
                    int evening_time = AppSettings.getEveningTime(context);

                    // Both times set to 0 means reports are off, so nothing else is checked.
                    if (morning_time ==0 && evening_time == 0) return;

                    // The hour comes from the device's default time zone. Locale.US only fixes the
                    // digits, so the value parses as an int from 00 to 23.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH", Locale.US);
                    Date date = new Date();
                    String hd1 = simpleDateFormat.format(date);
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("mm", Locale.US);
                    String hm1 = simpleDateFormat2.format(date);
                    Logger.info("report: " + hd1 + ":" + hm1);

                    int hours = Integer.parseInt(hd1);
                    Logger.info("report check active");

                    boolean morning_valid = false;
                    boolean evening_valid = false;

                    // Setting values 1..6 map to report hours 5..10 (morning) and 19..0 (evening)
                    switch (morning_time)
                    {
                        // Each setting value names a single hour. For example, a setting of 3
                        // makes a morning report due only while the clock reads 07:xx. Values
                        // outside 1..6 never match.
                        case 1: if (hours == 5) morning_valid = true; break;
                        case 2: if (hours == 6) morning_valid = true; break;
                        case 3: if (hours == 7) morning_valid = true; break;
                        case 4: if (hours == 8) morning_valid = true; break;
                        case 5: if (hours == 9) morning_valid = true; break;
                        case 6: if (hours == 10) morning_valid = true; break;
                        default: break;
                    }

                    switch (evening_time)
                    {
                        case 1: if (hours == 19) evening_valid = true; break;
                        case 2: if (hours == 20) evening_valid = true; break;
                        case 3: if (hours == 21) evening_valid = true; break;
                        case 4: if (hours == 22) evening_valid = true; break;
                        case 5: if (hours == 23) evening_valid = true; break;
                        // Setting 6 maps to hour 0, so the last evening choice matches during
                        // 00:xx.
                        case 6: if (hours == 0) evening_valid = true; break;
                        default: break;
                    }

                    // The check stops here when MyFabric reports that an update is needed, before
                    // any data is fetched.
                    boolean upd = MyFabric.isUpdateNeeded(context);
                    if (upd) {
                        Logger.info("report fabric update");
                        return;
                    }

                    Logger.info("report active need:" + city.getCityId() + ", loc:" + locCity);

                    InfoLib.init(context);
                    // InfoLib must be initialised before fetchUpdateLegacy is called. A null
                    // result ends the check without a report.
                    String needUpdBase = InfoLib.fetchUpdateLegacy(city.getCityId(), "0", context, AppSettings.isAlertsEnabled(context), false);
                    if (needUpdBase == null) return;

                    // The result is compared, ignoring case, with four InfoLib values. A match
                    // with any of them ends the check without loading data or posting a report.
                    boolean needUpdate = needUpdBase.equalsIgnoreCase(InfoLib.upd()) || needUpdBase.equalsIgnoreCase(InfoLib.getDefault());
                    boolean needSub = needUpdBase.equalsIgnoreCase(InfoLib.sub());
                    boolean isCor = needUpdBase.equalsIgnoreCase(InfoLib.cor());

                    if (needUpdBase != null && (needUpdate || needSub || isCor)) {
                        Logger.info("report info need update");
                        return;
                    }

                    long cur_time_sec = DateTimeUtils.getCurrentTimeSeconds();

                    // A report already recorded less than 3600 seconds ago suppresses this one.
                    // This keeps repeated checks within the same hour from posting twice. For
                    // example, a saved value 1200 seconds before now gives tt = 1200 and clears
                    // morning_valid.
                    if (morning_valid) {
                        long morning_time_saved = AppSettings.getLongSetting(context, "morning_report1");
                        long tt = cur_time_sec - morning_time_saved;
                        if (tt < 3600) {
                            Logger.info("report morning time lost:" + tt);
                            morning_valid = false;
                        }
                    }

                    // Same one-hour guard for the evening report, using its own saved key.
                    if (evening_valid) {
                        long evening_time_saved = AppSettings.getLongSetting(context, "evening_report1");
                        long tt = cur_time_sec - evening_time_saved;
                        if (tt < 3600) {
                            Logger.info("report evening time lost:" + tt);
                            evening_valid = false;
                        }
                    }

                    // Data is loaded only when at least one report survived the hour check.
                    if (!morning_valid && !evening_valid) {
                        Logger.info("report active none");
                        return;
                    }

                    int res = -1;

                    // The location city is loaded under the "location" key and other cities under
                    // their id, matching how the notification setting stores them. The result is
                    // only logged, and the reports below are sent whatever it is.
                    if (locCity) {
                        res = UpdateHelper.loadCityData(context, "location", needUpdBase);
                    } else {
                        res = UpdateHelper.loadCityData(context, nid, needUpdBase);
                    }
                    if (res == AppConstants.loadOk) {
                        Logger.info("report loading ok");
                    }

                    if (morning_valid) {
                        // The report is built from the city object read at the start of the run.
                        // Afterwards a value is written under "morning_report1", the same key the
                        // one-hour guard reads.
                        sendMorningReport(context, city);
                        AppSettings.putTimeOffset(context, "morning_report1", 0L);
                    }

                    if (evening_valid) {
                        // The evening report follows the same pattern with "evening_report1". Both
                        // reports can be sent in one run only if both hour checks matched, which
                        // the two disjoint hour ranges do not allow.
                        sendEveningReport(context, city);
                        AppSettings.putTimeOffset(context, "evening_report1", 0L);
                    }


                } catch (Exception e) {
                    Logger.info("report e:3 " + e.getMessage());
                }
            }
        }).start();
    }

}
