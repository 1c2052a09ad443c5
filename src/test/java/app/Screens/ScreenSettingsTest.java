/*
 * Drives the settings screen end to end under Robolectric, starting the app at home and acting
 * only through clicks, touch events, menu callbacks and shadow state. choose() opens a row's
 * popup, checks that the marked item matches the stored value, lifts a finger on another item and
 * checks the row's text, and AppSettings getters then confirm what was stored. The helpers share
 * the field a, which the test must set before view(), rowText(), tab() or choose() run. find() and
 * texts() walk view trees, and paid() flips the paid flag by reflection; WallpaperTest calls
 * paid() too.
 */
package app.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.AppRun;
import app.ResourceLookup;
import app.RootActivity;
import app.ScreenNavigator;
import app.ScreenState;
import app.ScreenType;
import app.Screens.Items.BarInfoImage;
import app.Wallpaper.MyWallpaper_Service;
import app.weather.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The settings screen from the program's start: the tab bar opens it, a row opens the option
 * popup, a lifted finger on a choice stores it and the row and home show it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenSettingsTest {
    /**
     * Assigned from AppRun.startAtHome(); every instance helper reads it, so it must be set before
     * any of them is called.
     */
    RootActivity a;

    @Test
    public void settingsFromTheTabBar() throws Exception {
        a = AppRun.startAtHome().get();
        // The start-up value 1 is the one the temperature popup must show as °F below; picking °C
        // then stores 0.
        assertEquals(1, AppSettings.getTemp(a));
        // Read before any unit changes, so the Fahrenheit-to-Celsius conversion can be checked
        // once home is shown again.
        String homeBefore = homeTemperature();

        tab("key_Settings", ScreenType.SCREEN_SETTINGS);
        // Each of the six section containers must be visible; the section name is the assertion
        // message, so a failure names the missing section.
        for (String section : new String[] {"units", "bar", "graphics", "info", "add", "forecast"})
            assertEquals(section, View.VISIBLE, view("settings_" + section + "_all").getVisibility());

        // one option a section: the popup marks the stored choice, a pick stores the new one
        // and the row shows it
        choose("item_layer_temperature", "°F", "°C");
        assertEquals(0, AppSettings.getTemp(a));
        choose("item_layer_wind", "mph", "km/h");
        assertEquals(1, AppSettings.getWindSpeed(a));
        choose("item_layer_pressure", "inHg", "kPa");
        assertEquals(2, AppSettings.getPressure(a));
        // the other notification rows show once a city is chosen
        assertEquals(View.GONE, view("item_layer_style").getVisibility());
        // Before any city is picked, the row's stored text is the settings_bar_location_unselected
        // string, so choose() expects that as the marked item.
        choose("item_layer_city", a.getString(ResourceLookup.getStringId("settings_bar_location_unselected")), "London");
        // Picking a city stores a notification id, and only then does the style row become
        // visible.
        assertNotNull(AppSettings.getNotificationId(a));
        assertEquals(View.VISIBLE, view("item_layer_style").getVisibility());
        // the notification shows the city in the units chosen above
        AppRun.run(500);
        // Takes the first notification the shadow manager holds, which the test expects to come
        // from the city pick.
        Notification n = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // Inflating the RemoteViews and joining every TextView's text lets a single contains()
        // check find the city and the wind unit wherever the layout puts them.
        String shown = texts(n.contentView.apply(a, null));
        // km/h shows that the wind choice made earlier reached the notification.
        assertTrue(shown, shown.contains("London") && shown.contains("km/h"));
        choose("item_layer_style", "Temperature and icon", "Full forecast");
        assertEquals(2, AppSettings.getNotifyStyle(a));
        choose("item_layer_quality", "High", "Low");
        assertEquals(0, AppSettings.getQuality(a));
        choose("item_layer_period", "4 hours", "1 hour");
        assertEquals(0, AppSettings.getPeriod(a));
        choose("item_layer_sound", "On", "Off");
        assertTrue(!AppSettings.isSoundEnabled(a));

        // the platform context menu reaches the same sections
        a.onContextItemSelected(new RoboMenuItem(331));
        a.onContextMenuClosed(null);
        // After item 331 and the close callback, the temperature setting reads 1 and the row shows
        // °F, so the menu path stores and shows the same setting as the popup.
        assertEquals(1, AppSettings.getTemp(a));
        assertEquals("°F", rowText("item_layer_temperature"));
        a.onContextItemSelected(new RoboMenuItem(330));

        // home draws the temperature in the new unit
        tab("key_Home", ScreenType.SCREEN_HOME);
        String homeAfter = homeTemperature();
        // Home must draw a different number, and it must match the earlier reading converted from
        // Fahrenheit to Celsius within 1 degree; for example, 68 before gives (68 - 32) * 5 / 9.0
        // = 20.0, so 19 to 21 passes.
        assertNotEquals(homeBefore, homeAfter);
        assertEquals((Integer.parseInt(homeBefore) - 32) * 5 / 9.0, Integer.parseInt(homeAfter), 1.0);

        // an info row opens its page
        tab("key_Settings", ScreenType.SCREEN_SETTINGS);
        // The privacy row must open a WebView whose last loaded URL equals the
        // settings_info_privacy string.
        view("item_layer_privacy").performClick();
        AppRun.run(500);
        WebView page = find(a.getWindow().getDecorView(), WebView.class);
        assertNotNull(page);
        assertEquals(a.getString(ResourceLookup.getStringId("settings_info_privacy")), shadowOf(page).getLastLoadedUrl());
        // The page is taken out of the window through its helper before the steps that follow.
        ada.Addons.WebViewHelper.removeWebView();

        // paid, the live wallpaper row opens the picker for the app's wallpaper service; the
        // picker's result (request 5555) refreshes the row
        paid(true);
        // After each change of the paid flag, the test leaves for home and comes back before it
        // touches the wallpaper row.
        tab("key_Home", ScreenType.SCREEN_HOME);
        tab("key_Settings", ScreenType.SCREEN_SETTINGS);
        // The stored choice is Off; picking On makes the row read On and starts the picker checked
        // below.
        choose("item_layer_wallpaper", "Off", "On");
        // The shadow returns the most recent start-for-result, which must be the live wallpaper
        // chooser.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(5555, picker.requestCode);
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", picker.intent.getAction());
        // The extra names the component to offer, and its class must be the app's own wallpaper
        // service.
        ComponentName service = picker.intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
        assertEquals(MyWallpaper_Service.class.getName(), service.getClassName());
        // The wallpaper is not yet the service, so the result makes the row read Off even though
        // On was picked; the row follows the system wallpaper, not the pick.
        rowTextAfterPicker("Off", picker);
        // Setting a wallpaper component is permission-guarded, so the permission is granted before
        // the call below.
        shadowOf(a.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(a).setWallpaperComponent(service);
        // Now that the wallpaper manager reports the service, the same result makes the row read
        // On.
        rowTextAfterPicker("On", picker);
        paid(false);
        tab("key_Home", ScreenType.SCREEN_HOME);
        tab("key_Settings", ScreenType.SCREEN_SETTINGS);

        // the live wallpaper row is paid-only: unpaid, a long press opens the start view's purchase page, as a tap does,
        // and no options nor picker
        assertEquals(null, a.contentHolder);
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
        view("item_layer_wallpaper").performLongClick();
        AppRun.run(500);
        assertNotNull(a.contentHolder);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // No option popup opened either.
        assertEquals(null, ScreenSettingsContext.get());
    }

    /**
     * Blanks the wallpaper row first, so the asserted text can only come from the activity's
     * handling of the picker result.
     */
    void rowTextAfterPicker(String shown, ShadowActivity.IntentForResult picker) {
        rowTextSet("item_layer_wallpaper", "");
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, null);
        assertEquals(shown, rowText("item_layer_wallpaper"));
    }

    void rowTextSet(String row, String text) {
        ((TextView) view(row).findViewById(ResourceLookup.getId("item_down"))).setText(text);
    }

    /**
     * Writes a static boolean on jnilib.JniLib; setAccessible lets the write succeed whatever the
     * field's access, and reflective failures are rethrown unchecked, so callers need no throws
     * clause.
     */
    public static void paid(boolean paid) {
        try {
            Field f = jnilib.JniLib.class.getDeclaredField("paidForTest");
            f.setAccessible(true);
            f.setBoolean(null, paid);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Depth-first, each TextView's text is appended after a bar, so texts London and 12 km/h yield
     * "|London|12 km/h".
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append("|").append(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /**
     * Searches only under ScreenSettings.get(), so an id found elsewhere in the window is not
     * returned; findViewById gives null when nothing matches.
     */
    View view(String id) {
        return ScreenSettings.get().findViewById(ResourceLookup.getId(id));
    }

    /**
     * Reads the row's item_down text, which choose() and the picker checks compare against.
     */
    String rowText(String row) {
        return ((TextView) view(row).findViewById(ResourceLookup.getId("item_down"))).getText().toString();
    }

    void tab(String label, ScreenType screen) {
        // Clicks by the label's string, waits up to 10 s for the screen state to reach the target
        // with no navigation animation running, then gives 500 ms more before views are read.
        AppRun.click(a, a.getString(ResourceLookup.getStringId(a, label)));
        assertTrue(AppRun.runUntil(() -> ScreenState.screen == screen && !ScreenNavigator.animating, 10000));
        AppRun.run(500);
    }

    /**
     * Opens the row's popup, checks that the stored choice is marked, lifts a finger on the new
     * one's last pixel, above the divider that follows it.
     */
    void choose(String row, String stored, String choice) {
        view(row).performClick();
        // Waits for the popup to exist and for its first item to have a height, because the touch
        // position below is computed from that height.
        assertTrue(row, AppRun.runUntil(() -> ScreenSettingsContext.get() != null
                && ScreenSettingsContext.itemsContainer.getChildAt(0).getHeight() > 0, 3000));
        // If no item ends with choice, pick stays -1 and y comes out at h - (h + 1) - 0.5 = -1.5,
        // so the row check at the end fails.
        int pick = -1;
        for (int i = 0; i < ScreenSettingsContext.items.size(); i++) {
            SettingsItem item = ScreenSettingsContext.items.get(i);
            String text = item.getText().toString();
            // Each item's radio state must agree with whether its text ends with the stored value;
            // endsWith lets item texts carry a prefix.
            assertEquals(row + " " + text, text.endsWith(stored), item.radioButton.isChecked());
            if (text.endsWith(choice)) pick = i;
        }
        View touch = ScreenSettingsContext.get().findViewById(ResourceLookup.getViewId("touch"));
        int h = ScreenSettingsContext.itemsContainer.getChildAt(0).getHeight();
        // Items are h pixels tall with a 1-pixel divider after each, so item i spans i*(h+1) to
        // i*(h+1)+h; with h = 40 and pick 2, y = 82 + 39.5 = 121.5, half a pixel inside the item's
        // last pixel row.
        float y = pick * (h + 1) + h - 0.5f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP go to the popup's touch view at the same point, 50 ms apart.
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y, 0));
        // The popup closing shows the pick was taken, and 300 ms more lets the row update before
        // its text is read.
        assertTrue(AppRun.runUntil(() -> ScreenSettingsContext.get() == null, 3000));
        AppRun.run(300);
        assertTrue(row + " shows " + rowText(row), rowText(row).endsWith(choice));
    }

    /** The number home's info bar draws as the temperature. */
    String homeTemperature() {
        // Draws the first visible BarInfoImage onto a throwaway bitmap whose Canvas records each
        // drawText string instead of painting; Math.max(1, …) keeps a zero-sized view from
        // reaching createBitmap, which rejects zero sizes.
        BarInfoImage bar = find(a.getWindow().getDecorView(), BarInfoImage.class);
        final ArrayList<String> drawn = new ArrayList<>();
        bar.draw(new Canvas(Bitmap.createBitmap(Math.max(1, bar.getWidth()), Math.max(1, bar.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // The first string made only of digits, with an optional leading minus, is the
        // temperature: "-3" matches but "-3°" does not.
        for (String s : drawn)
            if (s.matches("-?\\d+")) return s;
        throw new AssertionError("no temperature among " + drawn);
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Only the view's own visibility counts; an invisible match is skipped but its children
        // are still searched, and null means no visible match anywhere.
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
