// Stand-in for the Amazon Maps API's ObjectCache: one wrapper per delegate, made by the factory on first use.
package com.amazon.geo.mapsv2.pvt;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public final class ObjectCache {
    public interface Factory<T, D> {
        T create(D input);
    }

    private static final Map<Object, WeakReference<Object>> cache = new WeakHashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T, D> T get(D input, Factory<T, D> factory) {
        if (input == null) {
            return null;
        }
        WeakReference<Object> ref = cache.get(input);
        Object wrapper = ref != null ? ref.get() : null;
        if (wrapper == null) {
            wrapper = factory.create(input);
            cache.put(input, new WeakReference<Object>(wrapper));
        }
        return (T) wrapper;
    }
}
