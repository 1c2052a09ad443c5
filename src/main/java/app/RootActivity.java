/*
 * Hosts the app's main screen and passes Activity callbacks on to helper classes. RootHelper sets
 * up, resumes, pauses and destroys the activity, and IntentFlags reads intent extras after
 * creation, on a new intent and whenever the window gains focus. Permission, billing and activity
 * results are routed to their helpers. Back and home keys pass through WebViewHelper, then
 * RunActivity, then onBackPressed. The firstFocus flag holds back status bar styling until after
 * the first focus and tells InfoLib whether this is the first focus since onCreate.
 */
package app;

import ada.Addons.AddonsHelper;
import ada.Addons.DialogHelper;
import ada.Addons.IntentFlags;
import ada.Addons.MyBillingManager;
import ada.Addons.PermissionHelper;
import ada.Addons.ScreenshotShare;
import ada.Addons.TextureLoader;
import ada.Addons.WallpaperHelper;
import ada.Addons.WebViewHelper;
import ada.Info.InfoLib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.Screens.ScreenCities;
import app.Screens.ScreenSettings;
import app.widget.config.WidgetConfigActivity;

import background.BackgroundManager;

import app2.AppUtils;
import ads.start.StartAdView;

import java.util.List;

@SuppressWarnings("JniMissingFunction")
public class RootActivity extends Activity {
    // Implemented in native code.
    public static native List<String> setSkus(boolean isInit);

    @SuppressWarnings({"SameReturnValue"})
    public static boolean isDeviceSupported(Context c) {
        return true;
    }

    public static void logEvent(String msg) {
    }


    public StartAdView contentHolder = null;

    /**
     * True from onCreate until the window first gains focus.
     */
    boolean firstFocus = true;
    public int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing this means onDestroy pauses the web view unless currentActivity has been set
        // again by then.
        WidgetConfigActivity.currentActivity = null;

        firstFocus = true;

        RootHelper.setupActivity(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Menu items are passed on only while the settings screen is current, and super is called
        // in every case.
        if (ScreenState.screen == ScreenType.SCREEN_SETTINGS) {
            ScreenSettings view = ScreenSettings.get();
            if (view == null) return super.onContextItemSelected(item);

            view.handleMenuItem(item);
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onContextMenuClosed (Menu menu) {
        super.onContextMenuClosed(menu);

        // After the menu closes, the settings screen is redrawn so it shows any choice just made.
        if (ScreenState.screen == ScreenType.SCREEN_SETTINGS) {
            ScreenSettings view = ScreenSettings.get();
            if (view == null) return;

            view.refreshAll();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        IntentFlags.readExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        IntentFlags.readExtras(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionHelper.onPermissionResult(requestCode, permissions, grantResults);

        TextureLoader.onPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing manager sees the result first; if it consumes the result, super and every
        // other handler are skipped.
        if (MyBillingManager.handleActivityResult(requestCode, resultCode, data)) return;

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 5555 only refreshes the atmosphere text, so the cities and wallpaper
        // handlers never see it.
        if (requestCode == 5555) {
            ScreenSettings.updateAtmosphereText();
            return;
        }

        ScreenCities.handleActivityResult(requestCode, resultCode, data);
        WallpaperHelper.onPickResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back, backslash and home are handled. Any other key returns false without calling
        // super.
        if (!(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BACKSLASH || keyCode == KeyEvent.KEYCODE_HOME)) {
            return false;
        }

        // Handlers are tried in order: the web view first, then the startup flow, and the first
        // one that claims the key ends handling.
        if (WebViewHelper.onBackKey(keyCode , event)) return true;

        if (RunActivity.handleBackKey(keyCode, event)) return true;

        // On the search screen the key is consumed and nothing else happens. On any other screen a
        // service restart is scheduled with 5L and onBackPressed runs, with its exceptions
        // ignored.
        if (ScreenState.screen != ScreenType.SCREEN_SEARCH) {
            BackgroundManager.scheduleServiceRestart(WeatherApp.activity(), 5L);

            try {
                WeatherApp.activity().onBackPressed();
            } catch (Exception e) {
            }
        }

        return true;
    }

    @Override
    protected void onResume() {
        // An exception from super.onResume is swallowed so the rate prompt and the resume logic
        // still run.
        try {
            super.onResume();
        } catch (Exception ignored) {

        }
        AddonsHelper.RatePrompt.updateRateState(this);
        AddonsHelper.RatePrompt.onRateCheck(this);
        // RootHelper resumes the activity only when no screenshot share is ready and AddonsHelper
        // is disabled; onPause uses the same gate.
        if (!ScreenshotShare.shareReady) {
            if (!AddonsHelper.isEnabled()) RootHelper.resumeActivity(this);
        }
    }

    @Override
    protected void onPause() {
        // Runs before the gated pause and before super.onPause, whatever the share and addons
        // state.
        DialogHelper.refreshLocation();
        if (!ScreenshotShare.shareReady) {
            if (!AddonsHelper.isEnabled()) RootHelper.pauseActivity(this);
        }
        try {
            super.onPause();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        if (WidgetConfigActivity.currentActivity == null) {
            WebViewHelper.pauseWebView();
        }

        RootHelper.destroyActivity(this);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        try {
            // Skipped on the first focus change. On later changes the status bar mode is applied,
            // with true meaning no start view is present.
            if (!firstFocus) AppUtils.applyStatusBarMode(StartupController.StartFlow.getStartView() == null, WeatherApp.activity());
        } catch (Exception ignored) {

        }

        // InfoLib receives firstFocus before it is cleared, so it sees true exactly once per
        // onCreate.
        if (hasFocus) {
            IntentFlags.readExtras(getIntent());
            InfoLib.start(this, firstFocus);
            firstFocus = false;
        }
    }
}
