/*
 * Process-wide flags read and written through class-synchronized accessors; enabled can be set,
 * while ready has no setter and starts false.
 */
package app2;

public class FeatureFlags {
    private static volatile boolean enabled = false;
    private static volatile boolean ready = false;

    public static synchronized void setEnabled(boolean enabled) {
    	FeatureFlags.enabled = enabled;
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }

    public static synchronized boolean isReady() {
        return ready;
    }
}
