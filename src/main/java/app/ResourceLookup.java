/*
 * Resolves resource names to integer ids with Resources.getIdentifier in the app's own package,
 * with methods for string, drawable, anim, layout, mipmap, id, dimen, raw and integer types. Each
 * Context overload returns 0 when an exception is thrown, and 0 is also what getIdentifier returns
 * for an unknown name. Each name-only overload takes the active context from BackgroundManager and
 * returns 0 when there is none. getString builds on these lookups to return text.
 */
package app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import background.BackgroundManager;

public class ResourceLookup {

    /**
     * Read once when the class loads.
     */
    public static final int sdkInt = Build.VERSION.SDK_INT;
    /**
     * For example, getStringId(c, "key_reload") returns the id of the string named key_reload, or
     * 0 if there is no such string.
     */
    public static int getStringId(Context c, String name) {
        try {
            Resources res = c.getResources();
            return res.getIdentifier(name, "string", c.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Lets callers without a Context resolve ids, as long as BackgroundManager has an active
     * context.
     */
    public static int getStringId(String name) {
        Context c = background.BackgroundManager.getActiveContext();
        if (c == null) return 0;
        return getStringId(c, name);
    }

    /**
     * The text of the named string; "" when there is no active context or no string of that name.
     */
    public static String getString(String name) {
        Context c = background.BackgroundManager.getActiveContext();
        if (c == null) return "";
        // A zero id is checked before getString, because passing an unknown id to getString would
        // throw.
        int id = getStringId(c, name);
        if (id == 0) return "";
        // The text resolves against the active context's current configuration, such as its
        // locale.
        return c.getString(id);
    }

    public static int getDrawableId(Context c, String name) {
        try {
            Resources res = c.getResources();
            return res.getIdentifier(name, "drawable", c.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getDrawableId(String name) {
        Context c = background.BackgroundManager.getActiveContext();
        if (c == null) return 0;
        return getDrawableId(c, name);
    }

    public static int getAnimId(Context c, String name) {
        try {
            Resources res = c.getResources();
            return res.getIdentifier(name, "anim", c.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getAnimId(String name) {
        Context c = background.BackgroundManager.getActiveContext();
        if (c == null) return 0;
        return getAnimId(c, name);
    }

    public static int getLayoutId(Context c, String name) {
        try {
            Resources res = c.getResources();
            return res.getIdentifier(name, "layout", c.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getLayoutId(String name) {
        Context c = background.BackgroundManager.getActiveContext();
        if (c == null) return 0;
        return getLayoutId(c, name);
    }

    public static int getMipmapId(Context c, String name) {
        try {
            Resources res = c.getResources();
            return res.getIdentifier(name, "mipmap", c.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getMipmapId(String name) {
        Context c = background.BackgroundManager.getActiveContext();
        if (c == null) return 0;
        return getMipmapId(c, name);
    }

    /**
     * Resolves ids of type "id", the ids that views are declared with.
     */
    public static int getViewId(Context c, String name) {
        try {
            Resources res = c.getResources();
            return res.getIdentifier(name, "id", c.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getViewId(String name) {
        Context c = background.BackgroundManager.getActiveContext();
        if (c == null) return 0;
        return getViewId(c, name);
    }

    /**
     * Alias for getViewId, so it uses the active context and resolves type "id".
     */
    public static int getId(String name) {
        return getViewId(name);
    }

    public static int getDimenId(Context c, String name) {
        try {
            Resources res = c.getResources();
            return res.getIdentifier(name, "dimen", c.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getDimenId(String name) {
        Context c = background.BackgroundManager.getActiveContext();
        if (c == null) return 0;
        return getDimenId(c, name);
    }

    /**
     * The context is ignored and the result is always 25.
     */
    public static int getDefaultLimit(Context context) {
        return 25;
    }

    /**
     * Unlike most types here, raw has only this Context overload.
     */
    public static int getRawId(Context c, String name) {
        try {
            Resources res = c.getResources();
            return res.getIdentifier(name, "raw", c.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getIntegerId(Context c, String name) {
        try {
            Resources res = c.getResources();
            return res.getIdentifier(name, "integer", c.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getIntegerId(String name) {
        Context c = background.BackgroundManager.getActiveContext();
        if (c == null) return 0;
        return getIntegerId(c, name);
    }
}
