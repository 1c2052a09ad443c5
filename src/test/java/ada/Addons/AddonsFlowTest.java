/*
 * Drives one Robolectric run of the app from the home screen through settings, the purchase view,
 * the detector dialog, permissions, the texture download, the rate prompt and the update dialog.
 * Each step relies on the state the earlier ones left, so the order cannot change: for example,
 * the detector dialog is kept and later excluded while waiting for the texture dialog. Time moves
 * only when the main looper is idled or AppRun runs it, so timed dismissals, fades and delayed
 * callbacks happen at known points. The helpers at the end find views by text, tag, type or fixed
 * tile ids. Native graphics mode lets the snapshot render real pixels.
 */
package ada.Addons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ada.Addons.AddonsHelper.RatePrompt;
import ada.Addons.AddonsHelper.RatePrompt.RateState;
import ada.Info.InfoLib;
import app.AppRun;
import app.ResourceLookup;
import app.RootActivity;
import app.ScreenNavigator;
import app.ScreenState;
import app.ScreenType;
import app.net.DateTimeUtils;
import app2.ResourceIds3;

/**
 * From the program's start: the purchase view from the locked settings row (plans, buy, restore, terms, privacy,
 * close), a tab tap's click sound, the rate prompt's review request after enough launches, and the update dialog and
 * notification once the stand-in server reports a newer version.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddonsFlowTest {

    /**
     * A single long test, because the flows share one activity, its preferences and its screen
     * state. Splitting it would require each part to rebuild that state first.
     */
    @Test
    public void addonsFromTheStart() throws Exception {
        ActivityController<RootActivity> c = AppRun.startAtHome();
        RootActivity a = c.get();
        String pkg = a.getPackageName();

        // A tab tap plays the click sound.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The click sound's raw resource URI is registered with a 60000 ms duration and no
        // preparation delay, so the shadow player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + ResourceLookup.getRawId(a, "sound_click5")),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Collects the shadow of every MediaPlayer created from here on. The tab tap must create
        // exactly one, and that one must be started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AppRun.click(a, a.getString(ResourceLookup.getStringId(a, "key_Settings")));
        // Waits up to 10000 ms for the settings screen to be current and for the navigator to
        // finish its animation.
        assertTrue(AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_SETTINGS && !ScreenNavigator.animating, 10000));
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // ... and logs the screen to analytics.
        android.util.Pair<String, android.os.Bundle> event = last(com.google.firebase.analytics.FirebaseAnalytics.getInstance(a).getLoggedEvents());
        assertEquals("Select_screen", event.first);
        assertTrue(event.second.containsKey("SCREEN_SETTINGS"));

        // The privacy row opens the page over the screen; back closes it.
        a.findViewById(ResourceLookup.getViewId(a, "item_layer_privacy")).performClick();
        WebView privacy = WebViewHelper.webView;
        assertEquals(a.getString(ResourceLookup.getStringId(a, "settings_info_privacy")), shadowOf(privacy).getLastLoadedUrl());
        assertEquals(a.findViewById(ResourceLookup.getViewId(a, "root_container")), privacy.getParent());
        // The shadow web view loads nothing, so the client's onPageFinished is called by hand with
        // the URL it was asked to load.
        shadowOf(privacy).getWebViewClient().onPageFinished(privacy, shadowOf(privacy).getLastLoadedUrl());
        AppRun.run(100);
        // True means the back key was consumed. Here it closes the page and detaches the web view
        // from root_container.
        assertTrue(a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
        assertNull(privacy.getParent());

        // The background row picks a gallery image, which becomes the blurred background.
        View background = a.findViewById(ResourceLookup.getViewId(a, "item_layer_background"));
        background.performClick();
        AppRun.run(300);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        while (pick != null && pick.requestCode != 6436551) pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(android.content.Intent.ACTION_PICK, pick.intent.getAction());
        android.net.Uri image = android.net.Uri.parse("content://media/external/images/media/1");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 40x40 ARGB PNG is registered as the content behind the image URI and then returned as
        // an OK result, as a gallery pick would be.
        android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(a.getContentResolver()).registerInputStream(image, new java.io.ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(image));
        assertTrue(a.findViewById(ResourceLookup.getViewId(a, "container")).getBackground() instanceof android.graphics.drawable.BitmapDrawable);

        // The locked live-wallpaper row opens the purchase view with the stand-in's three plans.
        View row = a.findViewById(ResourceLookup.getViewId(a, "item_layer_wallpaper"));
        // A child tagged "rrrr" marks the row as locked. The same check is repeated after restore.
        assertNotNull(row.findViewWithTag("rrrr"));
        row.performClick();
        // Waits up to 5000 ms for the purchase view to be held and for the third tile's price to
        // be filled.
        AppRun.runUntil(() -> a.contentHolder != null && !price(a, 2).isEmpty(), 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After 400 ms of idling, the start view's alpha must be exactly 1, so any fade-in has
        // finished.
        assertEquals(1f, a.findViewById(ResourceIds3.ada_start).getAlpha(), 0f);
        AppRun.snapshot(a, "target/addons-purchase-view.png");
        assertEquals("Monthly|Annual|Lifetime", title(a, 0) + "|" + title(a, 1) + "|" + title(a, 2));
        // Each price must be digits, a dot, two digits, a space and a currency token; for example,
        // "9.99 USD" matches.
        for (int i = 0; i < 3; i++) assertTrue(price(a, i), price(a, i).matches("\\d+\\.\\d\\d \\S+"));
        // findViewsWithText matches case-insensitive substrings, so comparing the whole returned
        // text makes the match exact.
        assertEquals("Try 7 days free", text(a, "Try 7 days free"));

        // Buy the annual plan: the stand-in refuses, the app stays unpaid.
        AppRun.click(a, "Try 7 days free");
        AppRun.run(1000);
        // After a second of looper time, neither the billing action flag nor the paid-version
        // check may report true.
        assertFalse(MyBillingManager.isAction);
        assertFalse(InfoLib.isVersion(a));

        // Restore: a wait dialog, gone after four seconds, and the row stays locked.
        AppRun.click(a, a.getString(app2.ResourceIds.start_sub_restore));
        AppRun.run(500);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Idling the main looper by four seconds lets the wait dialog's timed dismissal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(wait.isShowing());
        assertNotNull(row.findViewWithTag("rrrr"));

        // Terms and privacy open over the purchase view; back closes each page.
        TextView legal = a.findViewById(ResourceIds3.start_sub_data_text_2);
        ClickableSpan[] links = ((Spanned) legal.getText()).getSpans(0, legal.length(), ClickableSpan.class);
        // Two spans are expected, in the order terms then privacy, matching the pages array below.
        assertEquals(2, links.length);
        String[] pages = {"settings_info_term", "settings_info_privacy"};
        for (int i = 0; i < 2; i++) {
            // The span is clicked directly, since a test cannot tap a position inside the text.
            links[i].onClick(legal);
            WebView page = WebViewHelper.webView;
            assertEquals(a.getString(ResourceLookup.getStringId(a, pages[i])), shadowOf(page).getLastLoadedUrl());
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
            AppRun.run(100);
            assertTrue(a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
            assertNull(page.getParent());
        }

        // The close button fades the view out and removes it.
        a.findViewById(ResourceIds3.start_sub_data_exit).performClick();
        // One second of looper time lets the close fade end. CloseFadeListener then dismisses the
        // view, so both the holder and the view are gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(a.contentHolder);
        assertNull(a.findViewById(ResourceIds3.ada_start));

        // The detector dialog: only after more than a week of ad errors and more than seven of them; "Get" opens the
        // purchase view.
        String prefs = "com.deluxeware.weathernow.datasettingsv10";
        PrefsHelper.putLong(a, prefs, "ad_error_begin", 1000);
        PrefsHelper.putLong(a, prefs, "ad_error_end", 1000 + 10081);
        PrefsHelper.putLong(a, prefs, "ad_count", 7);
        // The stored error span is the same for both calls, so only the count decides: 7 gives
        // false and 8 gives true, which makes the threshold strictly more than seven.
        assertFalse(ada.Addons.ads.AdChecker.shouldShowAd(true));
        PrefsHelper.putLong(a, prefs, "ad_count", 8);
        assertTrue(ada.Addons.ads.AdChecker.shouldShowAd(true));
        AppRun.run(100);
        android.app.AlertDialog detector = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(app.Screens.ScreenSettings.getLocalizedIdOrEn("detector_title")), shadowOf(detector).getTitle());
        // The positive button is "Get". A non-null contentHolder afterwards shows that the
        // purchase view opened.
        detector.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.run(100);
        assertNotNull(a.contentHolder);
        a.findViewById(ResourceIds3.start_sub_data_exit).performClick();
        // The purchase view is closed again before the next check, so it cannot stay on screen for
        // the steps that follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PrefsHelper.putLong(a, prefs, "ad_ok_end", 1);
        assertFalse(ada.Addons.ads.AdChecker.shouldShowAd(false));

        // Storage permission declined before: the rationale branch asks again, and a grant runs the caller's task.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        java.util.concurrent.CountDownLatch granted = new java.util.concurrent.CountDownLatch(1);
        PermissionHelper.requestStoragePermission(granted::countDown, null);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(16248523, asked.requestCode);
        // A result of 0 is PERMISSION_GRANTED. The latch is awaited for up to 5 seconds, so a task
        // run on another thread is still seen.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertTrue(granted.await(5, java.util.concurrent.TimeUnit.SECONDS));

        // Globe textures "on request" in settings: the Now / Wi-Fi / Later alert; Now asks for storage, and the grant
        // hands this month's texture to the DownloadManager (October's and November's come with the app).
        String month = "world_" + new java.text.SimpleDateFormat("M").format(new java.util.Date()) + "_";
        org.robolectric.shadows.ShadowDownloadManager downloads = shadowOf((android.app.DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
        // Context-menu item 262 is passed straight to the activity's handler to start the texture
        // choice.
        a.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(262));
        // For the two bundled months no dialog or download follows, so the test only checks that
        // no request was queued.
        if (month.equals("world_10_") || month.equals("world_11_")) {
            AppRun.run(1000);
            assertEquals(0, downloads.getRequestCount());
        } else {
            // Waits for a showing dialog that is not the earlier detector dialog, because that one
            // would otherwise satisfy getLatestDialog.
            assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != detector && ShadowDialog.getLatestDialog().isShowing(), 5000));
            android.app.AlertDialog texture = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(a.getString(ResourceLookup.getStringId(a, "texture_alert_later")),
                    texture.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).getText().toString());
            texture.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            AppRun.run(100);
            asked = shadowOf(a).getLastRequestedPermission();
            assertEquals(32165466, asked.requestCode);
            // The permission is granted on the application shadow before the result arrives, so
            // the app's own permission check passes and the download is queued.
            shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
            assertEquals(1, downloads.getRequestCount());
            // Index 0 is tried first, with 1 as the fallback, so the check does not depend on
            // where the shadow starts numbering requests.
            org.robolectric.shadows.ShadowDownloadManager.ShadowRequest globe = shadowOf(downloads.getRequest(downloads.getRequest(0) != null ? 0 : 1));
            assertTrue(globe.getUri().toString(), globe.getUri().toString().startsWith("http://textures.vendor.example/" + month));
            // The file lands in a hidden folder named after the package, under the last segment of
            // the download URI.
            assertTrue(globe.getDestination().getPath(), globe.getDestination().getPath().endsWith("/." + pkg + "/" + globe.getUri().getLastPathSegment()));
            // Both network bits are set, so the download may run on Wi-Fi or mobile data.
            assertEquals(android.app.DownloadManager.Request.NETWORK_MOBILE | android.app.DownloadManager.Request.NETWORK_WIFI, globe.getAllowedNetworkTypes());
        }

        // Launches move the rate state on; at NEED_REVIEW the next tab tap asks for the in-app review instead.
        for (int i = 0; i < 6; i++) c.pause().resume();
        assertEquals(RateState.NEED_REVIEW, RatePrompt.getRateState(a));
        ArrayList<View> tab = new ArrayList<>();
        a.findViewById(ResourceLookup.getViewId(a, "bar_buttons")).findViewsWithText(tab,
                a.getString(ResourceLookup.getStringId(a, "key_Forecast")), View.FIND_VIEWS_WITH_TEXT);
        tap(tab.get(0));
        AppRun.run(300);
        // The review request takes the tab tap's place, so the state advances and the screen stays
        // on settings.
        assertEquals(RateState.TRIAL_AFTER_REVIEW, RatePrompt.getRateState(a));
        assertEquals(ScreenType.SCREEN_SETTINGS, ScreenState.screen);

        // A day later the stand-in server reports a newer version: the update button on the cities screen brings the
        // update dialog and its notification.
        stubs.server.StandInServer.setVersion("799");
        android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
        store.packageName = "com.android.vending";
        // A bare PackageInfo is installed under the store's package name, so the app finds that
        // package present when it offers the update.
        shadowOf(a.getPackageManager()).installPackage(store);
        // The last-check time is set to now minus 86400 seconds, one day, so a new version check
        // is due.
        PrefsHelper.putLong(a, "com.deluxeware.weathernow.datasettingsv10", "setting_key_code_t", DateTimeUtils.getCurrentTimeSeconds() - 86400);
        tab.clear();
        a.findViewById(ResourceLookup.getViewId(a, "bar_buttons")).findViewsWithText(tab,
                a.getString(ResourceLookup.getStringId(a, "key_Cities")), View.FIND_VIEWS_WITH_TEXT);
        tap(tab.get(0));
        assertTrue(AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_CITIES && !ScreenNavigator.animating, 10000));
        AppRun.run(500);
        // The tag is the Integer 3, which findViewWithTag compares with equals.
        tap(find(a.getWindow().getDecorView(), app.Screens.Items.BarButtonsCitys.class).findViewWithTag(3));
        assertTrue(AppRun.runUntil(() -> MyFabric.updateDialogShown, 10000));
        AppRun.run(300);
        android.app.DialogFragment update = (android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("xxx");
        assertTrue(update.getDialog().isShowing());
        assertEquals(a.getString(ResourceLookup.getStringId(a, "alerty_title")), shadowOf((android.app.AlertDialog) update.getDialog()).getTitle());
        // Notification 112 must already be posted when the dialog shows.
        assertNotNull(shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(112));
        ((android.app.AlertDialog) update.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.run(100);
        // Started activities without a data URI are skipped. The first one with data must open the
        // store details page for this package.
        android.content.Intent opened = shadowOf(a).getNextStartedActivity();
        while (opened != null && opened.getData() == null) opened = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=" + pkg, opened.getDataString());
    }

    /**
     * The list must not be empty. An empty list throws.
     */
    static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /**
     * Climbs from the matched view to the nearest ancestor with a click listener, because the text
     * view itself is often not clickable. Some ancestor must have a listener.
     */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * A depth-first, preorder search that includes v itself. It returns the first match or null.
     */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }

    static String title(RootActivity a, int i) {
        return ((TextView) tile(a, i).findViewById(ResourceIds3.title)).getText().toString();
    }

    static String price(RootActivity a, int i) {
        return ((TextView) tile(a, i).findViewById(ResourceIds3.price)).getText().toString();
    }

    /**
     * Maps index 0 to 2 onto the three plan tiles. Any other index throws.
     */
    static View tile(RootActivity a, int i) {
        return a.findViewById(new int[]{ResourceIds3.start_sub_down_buy_1, ResourceIds3.start_sub_down_buy_2, ResourceIds3.start_sub_down_buy_3}[i]);
    }

    /** The text of the first view that shows text, in the activity or in a dialog. */
    static String text(RootActivity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog is searched only when the activity has no match and the dialog is
        // showing. The first match must be a TextView.
        if (found.isEmpty() && d != null && d.isShowing()) d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : ((TextView) found.get(0)).getText().toString();
    }
}
