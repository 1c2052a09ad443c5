/*
 * Resolves resource names to IDs within the app's own package, for drawables and strings,
 * returning 0 when the name is unknown or the lookup throws.
 */
package app2;

import android.content.Context;

public class ResourceLookup {
	
    public static int getDrawableId(Context context, String iconName) {
        try {
            return context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getStringId(Context context, String key) {
        try {
            return context.getResources().getIdentifier(key, "string", context.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }
}
