// Stand-in for the Amazon Maps API's ServiceUtils: the device's maps runtime is absent unless a test sets it present.
package com.amazon.geo.mapsv2.util;

import android.app.PendingIntent;
import android.content.Context;

public final class ServiceUtils {
    /** Error code of a missing maps service (GlMapView shows the service-missing message for it). */
    private static final int SERVICE_MISSING = 1;

    private static volatile boolean servicePresent = false;
    private static volatile Context remoteContext;

    /** Only a test calls this. */
    public static void setServicePresent(boolean present) {
        servicePresent = present;
        if (!present) {
            remoteContext = null;
        }
    }

    /** The service's context, or null while it is absent. A null context returns the one found before. */
    public static Context getRemoteContext(Context context) {
        if (!servicePresent) {
            return null;
        }
        if (context != null) {
            Context app = context.getApplicationContext();
            remoteContext = app != null ? app : context;
        }
        return remoteContext;
    }

    public static int getErrorCode(Context context) {
        return servicePresent ? 0 : SERVICE_MISSING;
    }

    /** No store app here to install the service from, so there is no fix to offer. */
    public static PendingIntent getErrorPendingIntent(int errorCode, Context context, int requestCode) {
        return null;
    }
}
