/*
 * Carries one-shot values from a launching Intent to later callers through static fields.
 * readExtras copies three extras and removes them from the Intent so a second read of the same
 * Intent finds nothing. hasExtra and getExtra query the stored values, and clearExtra resets one
 * back to unset. readExtras must run before the queries can see anything.
 */
package ada.Addons;

import android.content.Intent;

public class IntentFlags {
    /**
     * Type selectors passed to hasExtra, getExtra and clearExtra; they are not stored values.
     */
    public static int editType = 1;
    public static int homeType = 0;
    public static int forecastType = 2;

    static int unset = -1;
    static int editValue = unset;
    static int homeValue = unset;
    static int forecastValue = unset;

    public static void readExtras(Intent intent) {
        if (intent != null) {
            // edit
            int buf = intent.getIntExtra("key_IntentEdit",unset);
            if (buf != unset) {
                intent.removeExtra("key_IntentEdit");
                // Stores 1 whatever the extra held, so for edit only the presence of the extra is
                // kept.
                editValue = 1;
            }
            // home
            buf = intent.getIntExtra("key_IntentHome",unset);
            if (buf != unset) {
                intent.removeExtra("key_IntentHome");
                homeValue = buf;
            }
            // forecast
            buf = intent.getIntExtra("key_IntentForecast",unset);
            if (buf != unset) {
                intent.removeExtra("key_IntentForecast");
                forecastValue = buf;
            }
        }
    }

    public static boolean hasExtra(int type) {
        if (type == editType) {
            return(editValue != unset);
        } else if (type == homeType) {
            return(homeValue != unset);
        } else if (type == forecastType) {
            return(forecastValue != unset);
        }
        return (false);
    }

    /**
     * Returns 0 when the value is unset and for editType, so a stored 0 looks like absence; use
     * hasExtra to tell them apart.
     */
    public static int getExtra(int type) {
        if ((type == homeType) && (homeValue != unset)) {
            return(homeValue);
        } else if ((type == forecastType) && (forecastValue != unset)) {
            return(forecastValue);
        }
        return (0);
    }

    public static void clearExtra(int type) {
        if (type == editType) {
            editValue = unset;
        } else if (type == homeType) {
            homeValue = unset;
        } else if (type == forecastType) {
            forecastValue = unset;
        }
    }
}
