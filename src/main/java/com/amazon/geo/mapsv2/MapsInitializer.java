package com.amazon.geo.mapsv2;

import android.content.Context;

import com.amazon.geo.mapsv2.util.ServiceUtils;

/**
 * Static class for checking that the map service is available.
 */
public final class MapsInitializer {

    /**
     * Checks whether the remote map service can be used.
     *
     * @param context the context used to look up the service
     * @return 0 on success, otherwise the service error code
     *
     * @throws NullPointerException If the context is null.
     */
    public static int checkAvailability(Context context) {
        // A null context is rejected before any lookup.
        if (context == null) {
            throw new NullPointerException("Context cannot be null");
        }
        // A null remote context means the service cannot be used, and its error code is returned.
        // 0 means the service is available.
        if (ServiceUtils.getRemoteContext(context) == null) {
            return ServiceUtils.getErrorCode(context);
        }
        return 0;
    }
}
