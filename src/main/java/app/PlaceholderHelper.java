/*
 * Exposes initialize(Context), whose body is empty, so calling it changes nothing.
 */
package app;

import android.content.Context;

public class PlaceholderHelper {
    public static void initialize(Context context) {
    }
}
