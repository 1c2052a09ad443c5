/*
 * Exercises notifications end to end from a started app: the bar notification (id 1), chosen and
 * restyled through context menu items, then the morning report (id 10), a temperature alert (12 or
 * 13), the open-app reminder (16), the review reminder and the launcher badge broadcast. It first
 * forces the default time zone so the local hour is 07 and starts UpdateService as the system
 * would. It then edits the saved city's data and the settings so that each later update has
 * something to post. The helpers share a and nm, both set at the start: posted() finds an active
 * notification by id, layoutOf() and shown() read its RemoteViews, and whole() lays it out to
 * check that each field fits.
 */
package app.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ada.Addons.AddonsHelper;

import app.AppRun;
import app.ResourceLookup;
import app.RootActivity;
import app.ScreenNavigator;
import app.ScreenState;
import app.ScreenType;
import app.Version;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;

import background.internal.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notifications from the program's start: the settings' notification-bar options choose the city and the look, the
 * background update (its service started as the system would) refreshes the bar, posts the reports, the alerts and the
 * reminder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationsTest {

    RootActivity a;
    NotificationManager nm;

    @Test
    public void notificationsFromSettingsAndUpdates() throws Exception {
        // The local hour is 07, the morning report's third choice, and inside the reminder's hours.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // off is the shift from UTC to hour 07, kept within -12..12: at 20 UTC, (7-20+24)%24 = 11
        // gives GMT+11; at 16 UTC, 15 becomes -9, giving GMT-9.
        int off = (7 - utc + 24) % 24;
        if (off > 12) off -= 24;
        // Set before the app starts, so its time reads already see the local hour.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (off >= 0 ? "+" : "-") + Math.abs(off)));

        a = AppRun.startAtHome().get();
        // Starts the update service with flags 0 and start id 1, as a system start would.
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        AppRun.click(a, a.getString(ResourceLookup.getStringId(a, "key_Settings")));
        AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_SETTINGS && !ScreenNavigator.animating, 10000);
        // Nothing is active yet, so every notification checked later comes from the steps below.
        assertEquals(0, nm.getActiveNotifications().length);

        // Weather bar: the first saved city (the location) shows its temperature, with a status bar icon named by it.
        // A chance of rain gives the bar's precipitation line something to show; long descriptions keep to a line each.
        CityWeather cw = SavedCities.getCity("location", a);
        // Every hourly entry gets a 40% chance of rain, and the two long descriptions test that
        // text keeps to one line each.
        for (HashMap<String, String> hour : cw.getForecast48()) hour.put("precip_prob", "40");
        ((HashMap<String, String>) cw.get("current")).put("description_precip", "Chance of precipitation 40%, showers later in the afternoon");
        ((HashMap<String, String>) cw.get("current")).put("description_air", "Good air quality, moderate pollen counts");
        // Saved back so the app reads the edited data.
        SavedCities.saveCity(cw, a);
        a.onContextItemSelected(new RoboMenuItem(20001));
        AppRun.run(300);
        assertEquals("location", AppSettings.getNotificationId(a));
        // Rounded as the bar shows it: 21.6 becomes "22", and -0.4 becomes "0".
        String t = "" + Math.round(Float.parseFloat(cw.getTemperature()));
        Notification bar = posted(1);
        assertEquals(t, shown(bar, "textTemperature"));
        assertEquals("London", shown(bar, "textCityName").trim());
        // The icon's entry name must end with the temperature, with minus written as an
        // underscore: for -5 the pattern is __[a-z]+__5.
        assertTrue(a.getResources().getResourceEntryName(bar.icon).matches("__[a-z]+_" + t.replace("-", "_")));
        assertEquals(ResourceLookup.getLayoutId(a, "app_notification_3t"), bar.contentView.getLayoutId());
        View shown = bar.contentView.apply(a, new FrameLayout(a));
        // The inflated layout has a white background, and its two main texts must have luminance
        // below 0.2, so dark text sits on light.
        assertEquals(Color.WHITE, ((ColorDrawable) shown.getBackground()).getColor());
        for (String text : new String[]{"textTemperature", "textCityName"})
            assertTrue(text + " dark", Color.luminance(((TextView) shown.findViewById(ResourceLookup.getViewId(a, text))).getCurrentTextColor()) < 0.2f);
        whole(bar);

        // Colour, style and icon style: the update they start refreshes the bar.
        a.onContextItemSelected(new RoboMenuItem(9102));
        // Each restyle goes through an update, so the test waits for the active bar's layout to
        // change; layoutOf gives 0 while no bar is posted.
        assertTrue(AppRun.runUntil(() -> layoutOf(1) == ResourceLookup.getLayoutId(a, "app_notification_3b"), 10000));
        whole(posted(1));
        a.onContextItemSelected(new RoboMenuItem(9003));
        assertTrue(AppRun.runUntil(() -> layoutOf(1) == ResourceLookup.getLayoutId(a, "app_notification_2b"), 10000));
        a.onContextItemSelected(new RoboMenuItem(9101));
        assertTrue(AppRun.runUntil(() -> layoutOf(1) == ResourceLookup.getLayoutId(a, "app_notification_2"), 10000));
        a.onContextItemSelected(new RoboMenuItem(9302));
        // The icon keeps the temperature in its name, but its prefix becomes __empty_.
        assertTrue(AppRun.runUntil(() -> a.getResources().getResourceEntryName(posted(1).icon).equals("__empty_" + t.replace("-", "_")), 10000));

        // Morning report at the chosen hour, once in its hour.
        a.onContextItemSelected(new RoboMenuItem(9524));
        assertTrue(AppRun.runUntil(() -> posted(10) != null, 10000));
        assertEquals("Today in London", posted(10).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        AppRun.run(1500);
        // After the report is cancelled, another update within the same hour must not post id 10
        // again.
        nm.cancel(10);
        a.onContextItemSelected(new RoboMenuItem(9102));
        assertTrue(AppRun.runUntil(() -> layoutOf(1) == ResourceLookup.getLayoutId(a, "app_notification_2b"), 10000));
        AppRun.run(1500);
        assertNull(posted(10));

        // Ten days without opening the app: the reminder shows. New data across 32 °F then posts the alert beside it.
        AppSettings.putTimeOffset(a, "reminder_key_open", -11 * 24 * 3600L);
        AppSettings.putTimeOffset(a, "reminder_key_show", -11 * 24 * 3600L);
        boolean above = Float.parseFloat(cw.getTemperature()) >= 32;
        ((HashMap<String, String>) cw.get("current")).put("temperature", above ? "20" : "50");
        cw.setLastUpdateKey("0");
        SavedCities.saveCity(cw, a);
        a.onContextItemSelected(new RoboMenuItem(9701));
        int alertId = above ? 12 : 13;
        assertTrue(AppRun.runUntil(() -> posted(alertId) != null && "Notifications temperature".equals(posted(alertId).getChannelId()), 15000));
        assertEquals("London", posted(alertId).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(posted(16));
        assertEquals("Reminder", posted(16).getChannelId());

        // No city: the bar goes.
        a.onContextItemSelected(new RoboMenuItem(20000));
        // After this item the bar must be cancelled and the stored notification id must be null.
        assertTrue(AppRun.runUntil(() -> posted(1) == null, 10000));
        assertNull(AppSettings.getNotificationId(a));

        // Review reminder: only once the ads have loaded and its time has come.
        nm.cancelAll();
        // A reminder time of 1 has long passed, so only the ad flag decides between the two calls
        // below.
        ada.Addons.PrefsHelper.putLong(a, "com.deluxeware.weathernow.datasettingsv10", "setting_key_reminder_time", 1L);
        app.notification.ReminderNotifier.checkReminder(a);
        assertNull(posted(12));
        AddonsHelper.adLoaded = true;
        app.notification.ReminderNotifier.checkReminder(a);
        assertEquals("Reminder", posted(12).getChannelId());
        // The flag is static, so it is reset to keep it from carrying into other tests.
        AddonsHelper.adLoaded = false;

        // Launcher badge: asked for at the start; sent once granted, on a Samsung launcher, for the launcher activity.
        Application app = RuntimeEnvironment.getApplication();
        // The start asked for the badge permission under request code 65482.
        assertEquals(65482, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions("com.sec.android.provider.badge.permission.WRITE");
        // A launcher activity with a MAIN, HOME and DEFAULT filter is registered so the app finds
        // it as the home launcher.
        ComponentName home = new ComponentName("com.sec.android.app.launcher", "com.sec.android.app.launcher.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_HOME);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, f);
        Version.requestBadgePermission(a);
        // The first broadcast with the badge action; get() throws if none was sent.
        Intent badge = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).findFirst().get();
        assertEquals(1, badge.getIntExtra("badge_count", 0));
        assertEquals(RootActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
    }

    Notification posted(int id) {
        // A linear scan of the active notifications; null when no id matches, which layoutOf and
        // the waits rely on.
        for (StatusBarNotification n : nm.getActiveNotifications()) if (n.getId() == id) return n.getNotification();
        return null;
    }

    // The default style's views, laid out at a 360dp phone's width, each lie whole inside the bar's 64dp.
    void whole(Notification n) {
        View v = n.contentView.apply(a, new FrameLayout(a));
        float d = a.getResources().getDisplayMetrics().density;
        v.measure(View.MeasureSpec.makeMeasureSpec(Math.round(360 * d), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.round(64 * d), View.MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        for (String id : new String[]{"textTemperature", "textCityName", "textTemperatureComfort", "textDiscription1",
                "textDiscription2", "textW", "imagePr", "textP"}) {
            View c = v.findViewById(ResourceLookup.getViewId(a, id));
            Rect r = new Rect(0, 0, c.getWidth(), c.getHeight());
            ((ViewGroup) v).offsetDescendantRectToMyCoords(c, r);
            assertTrue(id + " inside the bar", !r.isEmpty() && new Rect(0, 0, v.getWidth(), v.getHeight()).contains(r));
            // A TextView must be at least one line tall, so no line is cut to part of its height.
            if (c instanceof TextView) assertTrue(id + " whole", r.height() >= ((TextView) c).getLineHeight());
        }
    }

    int layoutOf(int id) {
        Notification n = posted(id);
        return n == null ? 0 : n.contentView.getLayoutId();
    }

    String shown(Notification n, String view) {
        // Inflates a fresh copy of the RemoteViews on each call and returns the named TextView's
        // text.
        return ((TextView) n.contentView.apply(a, new FrameLayout(a)).findViewById(ResourceLookup.getViewId(a, view))).getText().toString();
    }
}
