/*
 * Writes messages to the Android log at error level under one fixed tag.
 */
package background;

import android.util.Log;

public class LogUtil {
    public static void e(String err) {
        Log.e("MyLog ", err);
    }
}
