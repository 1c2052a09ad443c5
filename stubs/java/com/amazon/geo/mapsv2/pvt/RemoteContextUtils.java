// Stand-in for the Amazon Maps API's RemoteContextUtils: the maps service's delegate factory, here one in-process factory.
package com.amazon.geo.mapsv2.pvt;

import android.content.Context;

import com.amazon.geo.mapsv2.delegate.DelegateFactory;

public final class RemoteContextUtils {
    private static final DelegateFactory factory = new DelegateFactory();

    public static DelegateFactory getDelegateFactory(Context remoteContext) {
        return remoteContext == null ? null : factory;
    }
}
