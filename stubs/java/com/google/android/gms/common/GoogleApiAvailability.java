// Stand-in for Play services' GoogleApiAvailability: no Play services here, so SERVICE_MISSING unless a test sets another status.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private static volatile int status = ConnectionResult.SERVICE_MISSING;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** For tests only: the status isGooglePlayServicesAvailable answers from now on. */
    public static void setStatusForTest(int newStatus) {
        status = newStatus;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return getErrorDialog(activity, errorCode, requestCode, null);
    }

    /** A dialog for the errors the user can fix; null for any other code, as the real library. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        String message;
        switch (errorCode) {
            case ConnectionResult.SERVICE_MISSING: message = "Google Play services is missing on this device."; break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED: message = "Google Play services needs an update."; break;
            case ConnectionResult.SERVICE_DISABLED: message = "Google Play services is disabled."; break;
            case ConnectionResult.SERVICE_INVALID: message = "The installed Google Play services is not genuine."; break;
            default: return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnCancelListener(cancelListener)
                .create();
    }
}
