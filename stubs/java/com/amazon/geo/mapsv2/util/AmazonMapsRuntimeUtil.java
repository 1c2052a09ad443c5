// Stand-in for the Amazon Maps API v2's AmazonMapsRuntimeUtil: the runtime ships only on Fire OS devices, which this
// is not, so the check answers "missing" (1, as ConnectionResult.SERVICE_MISSING); 0 would mean available.
package com.amazon.geo.mapsv2.util;

import android.content.Context;

public class AmazonMapsRuntimeUtil {
    public static int isAmazonMapsRuntimeAvailable(Context context) {
        return 1;
    }
}
