// Stand-in for the Amazon Maps API's RemoteInitializer: the in-process stand-in service needs no set-up.
package com.amazon.geo.mapsv2.pvt;

public final class RemoteInitializer {
    public static void ensureInitialized() {
    }
}
