/*
 * Wraps an overlay delegate in a handle. The constructor stores the delegate and registers the
 * handle with it. Equality and hashing rely only on the delegate, so handles around equal
 * delegates match as hash keys.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.delegate.OverlayDelegate;

/**
 * Handle around an overlay delegate.
 */
public final class OverlayHandle {
    private final OverlayDelegate handle;

    OverlayHandle(OverlayDelegate delegate) {
        this.handle = delegate;
        this.handle.register(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        OverlayHandle other = (OverlayHandle) obj;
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
        // The result is 31 plus the delegate's hash; a delegate hashing to 5 gives 36.
        result = prime * result + ((handle == null) ? 0 : handle.hashCode());
        return result;
    }
}
