/*
 * Lazily created singleton around a private preference file that records whether badging is
 * supported; getInstance is synchronized so only one instance is ever made, and later calls ignore
 * the context they pass.
 */
package app.badge;

import android.content.Context;
import android.content.SharedPreferences;

public class BadgeManager {
    private static BadgeManager instance;

    final SharedPreferences preferences;

    private BadgeManager(Context context) {
        preferences = context.getSharedPreferences(
                "Badge.Main", Context.MODE_PRIVATE);
    }

    public static synchronized BadgeManager getInstance(Context context) {
        if (instance == null) {
            instance = new BadgeManager(context);
        }

        return instance;
    }

    /**
     * Returns 1 or 0 once a value has been stored, and -1 when nothing has been recorded yet.
     */
    public int getBadgingSupported() {
        return preferences.getInt("isBadgingSupported", -1);
    }

    public void setBadgingSupported(boolean supported) {
        preferences.edit()
                .putInt("isBadgingSupported", supported ? 1 : 0)
                .apply();
    }
}
