/*
 * Checks RootHelper's per-city update window and the dialog from RunActivity.showReloadDialog. The
 * first test writes the static timestamps map directly to age an entry past the window. The second
 * needs a live activity from AppRun.start, then presses the dialog's positive button and inspects
 * the activities it started.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The per-city update window and the "update the app" dialog. */
@RunWith(RobolectricTestRunner.class)
public class RootHelperTest {

    @Test
    public void updateWindowExpiresAfterTenSeconds() {
        RootHelper.recordTimestamp("CIT059028");
        assertTrue(RootHelper.isTimestampValid("CIT059028"));

        // Stamps are in seconds; 11 seconds back puts the entry just past the ten-second window,
        // and the failed check also removes the key.
        RootHelper.timestamps.put("CIT059028", System.currentTimeMillis() / 1000 - 11);
        assertFalse(RootHelper.isTimestampValid("CIT059028"));
        assertFalse(RootHelper.timestamps.containsKey("CIT059028"));
    }

    @Test
    public void reloadDialogOpensTheStore() {
        RootActivity a = AppRun.start().get();
        // The device has the store app.
        android.content.pm.PackageInfo vending = new android.content.pm.PackageInfo();
        vending.packageName = "com.android.vending";
        shadowOf(a.getPackageManager()).installPackage(vending);
        RunActivity.showReloadDialog(a);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).getMessage().toString().contains(a.getString(com.weathernowapp.paid.R.string.app_name)));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.run(100);
        // Other activities may have been started before the store one, so the loop skips to the
        // first ACTION_VIEW intent; if none is queued, the loop ends in a NullPointerException.
        Intent store = shadowOf(a).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(store.getAction())) store = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());
        assertFalse(StartupController.loading);
    }
}
