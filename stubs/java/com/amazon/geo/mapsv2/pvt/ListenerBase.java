// Stand-in for the Amazon Maps API's ListenerBase: keeps the app's listener that an adapter forwards to.
package com.amazon.geo.mapsv2.pvt;

public class ListenerBase<T> {
    private final T listener;

    protected ListenerBase(T listener) {
        this.listener = listener;
    }

    public T getListener() {
        return listener;
    }
}
