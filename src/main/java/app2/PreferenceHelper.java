/*
 * Class-synchronized static wrappers that read and write single int, long and string values in
 * named private SharedPreferences files. Reads return -1 when the key is missing or anything
 * throws, so a stored -1 looks the same as an absent value. Writes commit synchronously and report
 * success as a boolean, turning any exception into false.
 */
package app2;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    public static synchronized int getInt3(Context context, String file, String key) {
        try {
            return context.getSharedPreferences(file, 0).getInt(key, -1);
        } catch (Exception e) {
            // The same -1 as the missing-key default, so callers treat a failure like absence.
            return -1;
        }
    }

    public static synchronized boolean putInt(Context context, String str, String key, int value) {
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences(str, 0).edit();
            edit.putInt(key, value);
            // commit blocks until the value is written; its own boolean result is ignored, so true
            // only means no exception was thrown.
            edit.commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized boolean putLong(Context context, String str, String key, long value) {
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences(str, 0).edit();
            edit.putLong(key, value);
            edit.commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized boolean putString(Context context, String file, String key, String value) {
        // Null values are rejected before the preferences file is opened, returning false.
        if (value == null) {
            return false;
        }
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences(file, 0).edit();
            edit.putString(key, value);
            edit.commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized long getLong3(Context context, String str, String key) {
        try {
            // For example, a key holding 1500 returns 1500, while an unknown key returns -1.
            return context.getSharedPreferences(str, 0).getLong(key, -1L);
        } catch (Exception e) {
            return -1L;
        }
    }
}
