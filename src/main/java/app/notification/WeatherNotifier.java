/*
 * Builds and posts the ongoing weather notification for the city whose id AppSettings stores as
 * the notification city. buildNotification looks that city up in SavedCities and gathers display
 * strings from WeatherText and the formatters. It then picks a RemoteViews layout from the style
 * and background settings, fills the views that style uses, and posts the result under id 1, which
 * cancelNotification removes. refreshNotification first clears the stored id when the city is
 * gone, or is the tracked location with tracking off, and then rebuilds on a new thread.
 * updateNotification rebuilds on the caller's thread.
 */
package app.notification;

import ada.Addons.Fonts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.RootActivity;
import app.ResourceLookup;
import app.Screens.ScreenSettings;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.WeatherFormat;
import app.weather.WeatherFormat.PressureConverter;
import app.weather.WeatherFormat.TemperatureConverter;
import app.weather.WeatherFormat.WindFormatter;
import app.weather.WeatherFormat2.WeatherText;
import app.weather.SavedCities;

import java.lang.reflect.Field;
import java.util.Locale;

public class WeatherNotifier {

    /**
     * Returns null on every path; the posted notification is its only effect. Data is gathered in
     * the first try block, and a failure there returns before any view is built.
     */
    public static Notification buildNotification(final Context context) {
        String cname;
        String iconName;
        String txt_wind;
        String pr_val;
        String temperatureText;
        String comfortText;
        // Defaults for the guarded steps below: empty wind strings and empty precipitation text
        // remain if those steps fail or are skipped.
        String windUnit = "";
        String windDirection = "";
        String windSpeed = "";
        String windText = "";
        String av;
        String p_text = "";
        // Precipitation-type selector read only by style 0: -1 means the snow icon, 1 the rain
        // icon, 0 no icon.
        int ci = 0;
        String cityId;
        CityWeather cw;
        try {
            cityId = AppSettings.getNotificationId(context);
            cw = SavedCities.getCity(cityId, context);
            // A stored id with no saved city clears the setting and removes any posted
            // notification.
            if (cw ==null){
                AppSettings.setNotificationId(context, null);
                cancelNotification(context);
                return null;
            }
            cname = cw.getName(context);
            // The icon name and both description texts may be null, and later steps test each
            // before use.
            iconName = WeatherText.getIconForNow(cw, context);
            txt_wind = WeatherText.getDescriptionAirOrTemp(cw);
            pr_val = WeatherText.getDescriptionPrecipOrSky(cw);
            if ((pr_val != null) && (txt_wind != null))
                if (pr_val.equalsIgnoreCase(txt_wind))
                    txt_wind = "";
            // Kept as returned, before unit conversion. The shown temperature converts it further,
            // while the precipitation icon test below parses this raw text.
            temperatureText = WeatherText.getTemperatureDisplay(context, cw, false);
            comfortText = WeatherText.getComfortText(context, cw, false);
            // Any failure here leaves windUnit, windDirection, windSpeed and windText as "", so the wind views get
            // empty or blank text.
            try {
                windUnit = WindFormatter.getWindUnitLabelFormatted(context, false);
                // capitalize uppercases only the first character, for example "nw" becomes "Nw".
                windDirection = org.apache.commons.lang.StringUtils.capitalize(cw.getWindShort());
                windSpeed = WindFormatter.formatWindSpeed(cw.getWindSpeed(), context);
                // Direction, speed and unit are joined with single spaces. Style 0 shows this
                // whole string, while style 2 splits unit and value into separate cells.
                windText = windDirection + " " + windSpeed + " " + windUnit;
            } catch (Exception e4) {
            }
            try {
                String p_v = context.getResources().getString(
                        ResourceLookup.getStringId(context, "key_Precipitation")
                );
                av = WeatherText.getPrecipChance(context, cw);
                // A null, "--" or "0" chance leaves p_text empty and ci at 0. Example: av "40"
                // gives the precipitation label followed by " 40%".
                if (av != null && !av.equalsIgnoreCase("--") && !av.equalsIgnoreCase("0")) {
                    p_text = p_v + " " + av + "%";
                    // temperatureText is parsed directly, so "--" or other non-numeric text leaves ci at 0.
                    // Rounding comes first: 31.6 rounds to 32 and picks rain.
                    try {
                        // Below 32 the snow icon is shown, otherwise the rain icon.
                        ci = Math.round(Float.valueOf(temperatureText).floatValue()) < 32 ? -1 : 1;
                    } catch (Exception e6) {
                        ci = 0;
                    }
                }
            } catch (Exception e5) {
                // A failure in the lookup or in getPrecipChance sets av to "" rather than null, so
                // style 2 then shows just "%" for precipitation.
                av = "";
                p_text = "";
            }
        }
        catch (java.lang.Exception e1) {
            // Returns without posting or cancelling, so a notification posted earlier stays as it
            // was.
            return null;
        }
        // A copy, so the location branch can pad the shown title without touching cname.
        String titleCity = cname;
        Notification notification;
        NotificationManager nm;
        try {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Captured once and used as the notification's when time.
            long t2 = System.currentTimeMillis();
            String cm = "--";
            // The comfort text goes through the unit converter and is rounded, for example "21.6"
            // gives "22". A non-numeric result throws, and the outer catch returns without
            // posting.
            if (comfortText != null) cm = "" + Math.round(Float.valueOf ( TemperatureConverter.formatTemperatureForUnit(comfortText, context)).floatValue());
            // Small-icon fallback, kept when the temperature text or icon name is missing or the
            // temperature is "--".
            int ico = ResourceLookup.getDrawableId(context, "__empty");
            String t_str = "--";
            if ((temperatureText != null) && (iconName != null) && !temperatureText.equalsIgnoreCase("--")) {
                // Builds the status bar icon name from the condition prefix and the rounded
                // converted temperature. "__sun_" with 5 gives "__sun_5", and with -3 gives
                // "__sun__3"; the extra underscore marks below zero. Notify icon setting 1 swaps
                // the prefix for "__empty_".
                int round = Math.round(Float.valueOf ( TemperatureConverter.formatTemperatureForUnit(temperatureText, context)).floatValue());
                t_str = "" + round;
                String ic = iconForCondition(iconName);
                if (AppSettings.getNotifyIcon(context) == 1) ic = "__empty_";
                if (round < 0) ic = ic + "_";
                ic = ic + Math.abs(round);
                ico = ResourceLookup.getDrawableId(context, ic);
            }
            // Matters only for style 0 with a non-dark background.
            boolean isWatch = WeatherUtils.isWatchDeviceFor(context);
            boolean dark;
            int n;
            // Only setting 1 selects the dark layouts and an opaque black background. 0 is opaque
            // white, and 2 and every other value give fully transparent backgrounds.
            switch (AppSettings.getNotifyBgColor(context)) {
                case 0:
                    dark = false;
                    n = Color.parseColor("#ffffff");
                    break;
                case 1:
                    n = Color.parseColor("#ff000000");
                    dark = true;
                    break;
                case 2:
                    dark = false;
                    n = Color.parseColor("#00000000");
                    break;
                default:
                    dark = false;
                    n = Color.parseColor("#00ffffff");
                    break;
            }

            // Styles 0, 1 and 2 each have a dark and a light layout, and style 0 light also varies
            // for watch devices. Any other style falls back to the style 1 light layout, but none
            // of the style blocks below fill it, so only the background and the location marker
            // get set.
            int style = AppSettings.getNotifyStyle(context);
            RemoteViews contentView = null;
            if (style == 0) {
                if (dark) {
                    contentView = new RemoteViews(context.getPackageName(), ResourceLookup.getLayoutId(context, "app_notification_3b"));
                } else {
                    if (isWatch) {
                        contentView = new RemoteViews(context.getPackageName(), ResourceLookup.getLayoutId(context, "app_notification_3"));
                    } else {
                        contentView = new RemoteViews(context.getPackageName(), ResourceLookup.getLayoutId(context, "app_notification_3t"));
                    }
                }
            }
            if (style == 1) {
                if (dark) {
                    contentView = new RemoteViews(context.getPackageName(), ResourceLookup.getLayoutId(context, "app_notification_1b"));
                } else {
                    contentView = new RemoteViews(context.getPackageName(), ResourceLookup.getLayoutId(context, "app_notification_1"));
                }
            }
            if (style == 2) {
                if (dark) {
                    contentView = new RemoteViews(context.getPackageName(), ResourceLookup.getLayoutId(context, "app_notification_2b"));
                } else {
                    contentView = new RemoteViews(context.getPackageName(), ResourceLookup.getLayoutId(context, "app_notification_2"));
                }
            }
            if (contentView == null) {
                contentView = new RemoteViews(context.getPackageName(), ResourceLookup.getLayoutId(context, "app_notification_1"));
            }
            // For the location city, a marker glyph is drawn into a 32 by 40 bitmap shown in the
            // textCityNameLoc view, and the title gets four leading spaces.
            if (SavedCities.isLocationCity(cw)){
                String marker = Fonts.getBoldMarker(true);

                Bitmap bitmap = Bitmap.createBitmap(32, 40,
                        Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setColor(Color.GREEN);
                paint.setSubpixelText(true);
                paint.setTypeface(Fonts.getMfFont(context));
                // This grey replaces the green set above, so the glyph is drawn in grey with its
                // baseline at y 34.
                paint.setColor(Color.parseColor("#999999"));
                paint.setTextSize(40);
                canvas.drawText(marker, 0, 34, paint);
                titleCity = "    " + titleCity;
                contentView.setImageViewBitmap(
                        ResourceLookup.getViewId(context, "textCityNameLoc"),
                        bitmap
                );
            } else {
                // Resource id 0 leaves the marker image empty for a saved non-location city.
                contentView.setImageViewResource(ResourceLookup.getViewId(context, "textCityNameLoc"), 0);
            }
            // Applies the chosen background colour to the not_root view of whichever layout was
            // inflated.
            contentView.setInt(ResourceLookup.getViewId(context, "not_root"), "setBackgroundColor", n);
            // Style 1: condition icon, temperature with a degree sign, two description lines, and
            // one line combining precipitation and comfort.
            if (style == 1) {
                if (iconName != null) {
                    boolean go_dark = false;
                    n = app.net.WeatherUtils.getIconResourceId(iconName, go_dark, context);
                    contentView.setImageViewResource(
                            ResourceLookup.getViewId(context, "imageWeather"),
                            n
                    );
                } else {
                    contentView.setImageViewResource(
                            ResourceLookup.getViewId(context, "imageWeather"),
                            0
                    );
                }
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "textTemperature"), t_str + "°"
                );
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "textCityName"), titleCity
                );
                // Both lines are blanked first, so the cases below, including both texts being
                // null, leave no line with unset text.
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "textDiscription1"), ""
                );
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "textDiscription2"), ""
                );
                if ((pr_val != null) && (txt_wind == null))
                    contentView.setTextViewText(
                            ResourceLookup.getViewId(context,
                                    "textDiscription1"), pr_val
                    );
                if ((pr_val == null) && (txt_wind != null))
                    contentView.setTextViewText(
                            ResourceLookup.getViewId(context,
                                    "textDiscription1"), txt_wind
                    );
                if ((pr_val != null) && (txt_wind != null)) {
                    contentView.setTextViewText(
                            ResourceLookup.getViewId(context,
                                    "textDiscription1"), pr_val
                    );
                    contentView.setTextViewText(
                            ResourceLookup.getViewId(context,
                                    "textDiscription2"), txt_wind
                    );
                }
                // Example: p_text "P 40%" and cm "22" give " P 40%  ", then the comfort label,
                // then " 22°". With no precipitation text the line starts directly with the
                // comfort label.
                String pc = " " + p_text + "  ";
                if (p_text.equalsIgnoreCase("")) pc = "";
                pc = pc + context.getResources().getString(
                        ResourceLookup.getStringId(context, "key_comfort")
                );
                pc = pc + " " + cm + "°";
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "textPrecipComfort"), pc
                );
            }
            // Style 2: one combined description line and a grid of labelled values for comfort,
            // wind, humidity, pressure and precipitation.
            if (style == 2) {
                if (iconName != null) {
                    n = app.net.WeatherUtils.getIconResourceId(iconName,false, context);
                    contentView.setImageViewResource(
                            ResourceLookup.getViewId(context,"imageWeather"),n
                    );
                } else {
                    contentView.setImageViewResource(
                            ResourceLookup.getViewId(context,"imageWeather"),
                            0
                    );
                }
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "textTemperature"), t_str
                );
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "textCityName"), titleCity
                );
                if ((pr_val != null) && (txt_wind == null))
                    contentView.setTextViewText(
                            ResourceLookup.getViewId(context,
                                    "textDiscription"), pr_val
                    );
                if ((pr_val == null) && (txt_wind != null))
                    contentView.setTextViewText(
                            ResourceLookup.getViewId(context,
                                    "textDiscription"), txt_wind
                    );
                // With both present they are joined by a space, so a blanked txt_wind leaves a
                // trailing space, for example "Rain ".
                if ((pr_val != null) && (txt_wind != null))
                    contentView.setTextViewText(
                            ResourceLookup.getViewId(context,
                                    "textDiscription"), pr_val + " " + txt_wind
                    );
                String header = context.getResources().getString(
                        ResourceLookup.getStringId(context, "key_comfort")
                );
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "info_header_fill"), header
                );
                header = context.getResources().getString(
                        ResourceLookup.getStringId(context, "key_Wind")
                );
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "info_header_wind"), header
                );
                header = context.getResources().getString(
                        ResourceLookup.getStringId(context, "key_humidity")
                );
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "info_header_hum"), header
                );
                header = context.getResources().getString(
                        ResourceLookup.getStringId(context, "key_pressure")
                );
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "info_header_pressure"), header
                );
                header = context.getResources().getString(ResourceLookup.getStringId(context, "key_Precipitation"));
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "info_header_precip"), header
                );
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "info_data_fill"), cm + "°"
                );
                // The wind unit goes in its own header cell, and direction and speed in the data
                // cell. When wind formatting failed, these show "" and " ".
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "info_header_wind_data"), windUnit
                );
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "info_data_wind"), windDirection + " " + windSpeed
                );
                // Shown with a percent sign appended and no check of the value.
                String hum = cw.getHumidity();
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "info_data_hum"), hum + "%"
                );
                // The pressure unit label is replaced by a fixed short label only when the unit
                // equals the key_torr string and the default locale language is Russian.
                String p_unit = PressureConverter.getPressureUnit(context);
                String lang = Locale.getDefault().getLanguage();
                String p_label = p_unit;
                if (p_unit.equalsIgnoreCase(context.getResources().getString(ResourceLookup.getStringId(context, "key_torr"))))
                    if (lang.equalsIgnoreCase("ru")) p_label = "(мм)";

                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "info_header_pressure_data"), p_label
                );
                // The pressure cell takes its text from WeatherFormat.formatCurrent for this city.
                String pressure = WeatherFormat.formatCurrent(cw, context);
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "info_data_pressure"), pressure
                );
                // null shows "--". Any other value, including "--" or "0", is shown with a percent
                // sign, for example "--%".
                if (av == null) {
                    contentView.setTextViewText(
                            ResourceLookup.getViewId(context,
                                    "info_data_precip"), "--"
                    );
                } else {
                    contentView.setTextViewText(
                            ResourceLookup.getViewId(context,
                                    "info_data_precip"), av + "%"
                    );
                }
            }
            // Style 0: icon, temperature, comfort value without a degree sign, two description
            // lines, a precipitation-type icon chosen by ci, and separate wind and precipitation
            // texts.
            if (style == 0) {
                if (iconName != null) {
                    n = app.net.WeatherUtils.getIconResourceId(iconName,false, context);
                    contentView.setImageViewResource(
                            ResourceLookup.getViewId(context, "imageWeather"),
                            n
                    );
                } else {
                    contentView.setImageViewResource(
                            ResourceLookup.getViewId(context, "imageWeather"),
                            0
                    );
                }
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "textTemperature"), t_str
                );
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "textCityName"), titleCity
                );
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "textTemperatureComfort"), cm
                );
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "textDiscription1"), ""
                );
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "textDiscription2"), ""
                );
                if ((pr_val != null) && (txt_wind == null))
                    contentView.setTextViewText(
                            ResourceLookup.getViewId(context,
                                    "textDiscription1"), pr_val
                    );
                if ((pr_val == null) && (txt_wind != null))
                    contentView.setTextViewText(
                            ResourceLookup.getViewId(context,
                                    "textDiscription1"), txt_wind
                    );
                if ((pr_val != null) && (txt_wind != null)) {
                    contentView.setTextViewText(
                            ResourceLookup.getViewId(context,
                                    "textDiscription1"), pr_val
                    );
                    contentView.setTextViewText(
                            ResourceLookup.getViewId(context,
                                    "textDiscription2"), txt_wind
                    );
                }
                // ci is only ever -1, 1 or 0, so exactly one of these three calls runs.
                if (ci == -1) contentView.setImageViewResource(
                        ResourceLookup.getViewId(context,
                                "imagePr"
                        ), ResourceLookup.getDrawableId(context, "notsicon")
                );
                if (ci == 1) contentView.setImageViewResource(
                        ResourceLookup.getViewId(context,
                                "imagePr"
                        ), ResourceLookup.getDrawableId(context, "notricon")
                );
                if (ci == 0) contentView.setImageViewResource(
                        ResourceLookup.getViewId(context,
                                "imagePr"
                        ), 0
                );
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "textW"), windText
                );
                contentView.setTextViewText(
                        ResourceLookup.getViewId(context,
                                "textP"), p_text
                );
            }
            // The channel's visible name is the settings_bar string with colons removed and
            // uppercased.
            String bar_name = context.getResources().getString(
                    ResourceLookup.getStringId(context, "settings_bar")
            );
            bar_name = ScreenSettings.removeColons(bar_name).toUpperCase();

            String channel_id = "Notification bar";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context
                    .getApplicationContext(), channel_id);
            builder.setContentTitle((CharSequence) "");
            builder.setSmallIcon(ico);
            builder.setContentText((CharSequence) "");
            builder.setSound(null, 0);
            builder.setWhen(t2);
            builder.setAutoCancel(false);
            if (Build.VERSION.SDK_INT >= 21) {
                builder.setVisibility(1);
            }
            // On Android O and later, the channel is created once, with default importance and no
            // sound. If setting the channel sound throws, the method returns without posting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setOnlyAlertOnce(true);
                NotificationChannel ch = nm.getNotificationChannel(channel_id);
                if (ch == null) {
                    ch = new NotificationChannel(channel_id, bar_name, NotificationManager.IMPORTANCE_DEFAULT);
                    ch.setDescription("");
                    ch.setShowBadge(false);
                    try {
                        ch.setSound(null, null);
                    } catch (Exception ed) {
                        return null;
                    }

                    nm.createNotificationChannel(ch);
                } else {
                    ch.setImportance(NotificationManager.IMPORTANCE_LOW);
                }
            }
            String th = Locale.getDefault().getLanguage();
            if ("ru".equalsIgnoreCase(th)) {
            }
            // Tapping the notification opens RootActivity; this intent carries no flags.
            Intent notificationIntent = new Intent(context, RootActivity.class);

            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    0, notificationIntent, 0);

            // The custom view is set on the builder and again on the built notification, and
            // contentIntent is assigned directly after the build.
            builder.setContent(contentView);
            notification = builder.build();
            notification.contentIntent = contentIntent;
            try {
                notification.contentView = contentView;
            } catch (Exception ed) {
            }

            // ONGOING_EVENT plus 32, which is FLAG_NO_CLEAR, keep the notification from being
            // swiped away or removed by clear-all. cancelNotification is the way to remove it.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= 32;
        } catch (java.lang.Exception e10) {
            return null;
        }
        // Lets MIUI show the custom status bar icon.
        try {
            // Outside MIUI the class lookup throws and the catch below skips this step. The
            // notification is posted either way.
            Object localMiuiNotification = Class.forName(
                             "android.app.MiuiNotification"
            ).newInstance();
            Field field = localMiuiNotification.getClass()
                    .getDeclaredField(
                            "customizedIcon"
                    );
            field.setAccessible(true);
            field.set(localMiuiNotification, Boolean.valueOf(true));
            field = notification.getClass().getField(
                    "extraNotification"
            );
            field.setAccessible(true);
            field.set(notification, localMiuiNotification);
        } catch (Exception e) {

        }
        try {
            // Id 1 is also the id cancelNotification cancels, so each rebuild replaces the
            // previous notification.
            nm.notify(1, notification);
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Maps condition names, ignoring case, to drawable name prefixes that end in "_". iconName must not
     * be null; the only caller checks it first.
     */
    public static String iconForCondition(String cic) {
        // Names matching none of the checks below fall through to this default, which is also the
        // prefix tstorms gets.
        String ico = "__thunder_";
        if (cic.equalsIgnoreCase("cloudy")) {
            ico = "__clouds_";
            return ico;
        }
        if (cic.equalsIgnoreCase("cw_no_report_icon")) {
            ico = "__alert_";
            return ico;
        }
        if (cic.equalsIgnoreCase("dense_fog")) {
            ico = "__fog_";
            return ico;
        }
        if (cic.equalsIgnoreCase("early_fog")) {
            ico = "__fog_";
            return ico;
        }
        if (cic.equalsIgnoreCase("flood")) {
            ico = "__alert_";
            return ico;
        }
        if (cic.equalsIgnoreCase("hail")) {
            ico = "__alert_";
            return ico;
        }
        if (cic.equalsIgnoreCase("haze")) {
            ico = "__fog_";
            return ico;
        }
        if (cic.equalsIgnoreCase("heavy_rain")) {
            ico = "__rain_";
            return ico;
        }
        if (cic.equalsIgnoreCase("heavy_snow")) {
            ico = "__snow_";
            return ico;
        }
        if (cic.equalsIgnoreCase("high_clouds")) {
            ico = "__clouds_";
            return ico;
        }
        if (cic.equalsIgnoreCase("hurricane")) {
            ico = "__alert_";
            return ico;
        }
        if (cic.equalsIgnoreCase("ice_fog")) {
            ico = "__fog_";
            return ico;
        }
        if (cic.equalsIgnoreCase("light_fog")) {
            ico = "__fog_";
            return ico;
        }
        if (cic.equalsIgnoreCase("light_snow")) {
            ico = "__snow_";
            return ico;
        }
        if (cic.equalsIgnoreCase("mostly_cloudy")) {
            ico = "__clouds_";
            return ico;
        }
        if (cic.equalsIgnoreCase("mostly_sunny")) {
            ico = "__sun_";
            return ico;
        }
        // Night names follow their own mapping: night_partly_cloudy gives "__sun_", while
        // night_mostly_clear gives "__clouds_".
        if (cic.equalsIgnoreCase("night_c")) {
            ico = "__moon_";
            return ico;
        }
        if (cic.equalsIgnoreCase("night_clear")) {
            ico = "__moon_";
            return ico;
        }
        if (cic.equalsIgnoreCase("night_high_clouds")) {
            ico = "__clouds_";
            return ico;
        }
        if (cic.equalsIgnoreCase("night_mc")) {
            ico = "__clouds_";
            return ico;
        }
        if (cic.equalsIgnoreCase("night_mostly_clear")) {
            ico = "__clouds_";
            return ico;
        }
        if (cic.equalsIgnoreCase("night_mostly_cloudy")) {
            ico = "__clouds_";
            return ico;
        }
        if (cic.equalsIgnoreCase("night_partly_cloudy")) {
            ico = "__sun_";
            return ico;
        }
        if (cic.equalsIgnoreCase("night_sprinkles")) {
            ico = "__rain_";
            return ico;
        }
        if (cic.equalsIgnoreCase("night_thunderstorms")) {
            ico = "__thunder_";
            return ico;
        }
        if (cic.equalsIgnoreCase("partly_cloudy")) {
            ico = "__clouds_";
            return ico;
        }
        if (cic.equalsIgnoreCase("passing_clouds")) {
            ico = "__clouds_";
            return ico;
        }
        if (cic.equalsIgnoreCase("rain")) {
            ico = "__rain_";
            return ico;
        }
        if (cic.equalsIgnoreCase("sandstorm")) {
            ico = "__alert_";
            return ico;
        }
        if (cic.equalsIgnoreCase("scattered_tstorms")) {
            ico = "__thunder_";
            return ico;
        }
        if (cic.equalsIgnoreCase("severe_tstorms")) {
            ico = "__thunder_";
            return ico;
        }
        if (cic.equalsIgnoreCase("showers")) {
            ico = "__rain_";
            return ico;
        }
        if (cic.equalsIgnoreCase("sleet")) {
            ico = "__rain_";
            return ico;
        }
        if (cic.equalsIgnoreCase("snow_rain_mix")) {
            ico = "__rain_";
            return ico;
        }
        if (cic.equalsIgnoreCase("snow")) {
            ico = "__snow_";
            return ico;
        }
        if (cic.equalsIgnoreCase("sprinkles")) {
            ico = "__rain_";
            return ico;
        }
        if (cic.equalsIgnoreCase("sunny")) {
            ico = "__sun_";
            return ico;
        }
        if (cic.equalsIgnoreCase("tornado")) {
            ico = "__alert_";
            return ico;
        }
        if (!cic.equalsIgnoreCase("tstorms")) {
            return ico;
        }

        return ico;
    }

    /**
     * True only when a notification city is stored and equals id ignoring case. A null id gives
     * false.
     */
    public static boolean isCurrentLocation(Context context, String id) {
        String oid = AppSettings.getNotificationId(context);
        if (oid==null) return false;
        return oid.equalsIgnoreCase(id);
    }
    /**
     * Cancels id 1, the id buildNotification posts under, and leaves the stored city id unchanged.
     */
    static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }
    public static void removeNotification(Context context){
        cancelNotification(context);
    }
    /**
     * Rebuilds on the calling thread, blocking until the notification is posted or the build gives
     * up.
     */
    public static void updateNotification(final Context context) {
        updateNotificationSafely(context);
    }
    public static void refreshNotification(final Context context) {
        String cityId;
        try {
            cityId = AppSettings.getNotificationId(context);
            // The literal id "location" is kept only while AppSettings.getTracking is nonzero.
            if ((cityId != null)&&(cityId.equalsIgnoreCase("location"))){
                if (AppSettings.getTracking(context) == 0){
                    AppSettings.setNotificationId(context, null);
                    cancelNotification(context);
                    return;
                }
            }
            // A missing saved city clears the id and cancels, the same rule buildNotification
            // applies.
            if (SavedCities.getCity(cityId, context)==null){
                AppSettings.setNotificationId(context, null);
                cancelNotification(context);
                return;
            }
        } catch (Exception e) {
        }
        // Each call starts its own thread, so calls can overlap. Each one posts under id 1, and
        // the last notify wins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WeatherNotifier.updateNotificationSafely(context);
            }
        }).start();
    }

    /**
     * Logs the message of any exception that reaches here instead of passing it on.
     */
    static void updateNotificationSafely(final Context context) {
        try {
            WeatherNotifier.buildNotification(context);
        } catch (Exception e) {
            app.log.Logger.info("e:"+e.getLocalizedMessage());
        }
    }
}
