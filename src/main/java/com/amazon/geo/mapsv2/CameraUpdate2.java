/*
 * Wraps a camera-move delegate in a public value type. The constructor stores the delegate and
 * registers this wrapper with it. Equality and hashing both defer to the delegate, so two wrappers
 * around equal delegates compare equal.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.delegate.CameraUpdateDelegate;

/**
 * Defines a camera move.
 *
 * @see CameraUpdateFactory2
 */
public final class CameraUpdate2 {
    private final CameraUpdateDelegate handle;

    CameraUpdate2(CameraUpdateDelegate delegate) {
        this.handle = delegate;
        delegate.register(this);
    }

    /**
     * Returns the same delegate given at construction, typed only as Object.
     */
    public Object getHandle() {
        return handle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CameraUpdate2 other = (CameraUpdate2) obj;
        if (handle == null) {
            if (other.handle != null)
                return false;
        } else if (!handle.equals(other.handle))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With one field the result is 31 plus the delegate's hash; for example, a delegate hash
        // of 7 gives 38.
        result = prime * result + ((handle == null) ? 0 : handle.hashCode());
        return result;
    }
}
