package core.drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import app.ResourceLookup;

/**
 * Drawables by resource name, or by asset path (e.g. "flags/b/z_flag_us.png") when no drawable
 * resource has that name; null when neither exists. Each is loaded once and shared, so callers
 * that tint or move a drawable reset it after drawing.
 */
public class DrawableLoader {
    private static final HashMap<String, Drawable> cache = new HashMap<>();

    public static synchronized Drawable load(Context context, String name) {
        if (cache.containsKey(name)) {
            return cache.get(name);
        }
        Drawable d = null;
        try {
            int id = ResourceLookup.getDrawableId(context, name);
            if (id != 0) {
                d = context.getResources().getDrawable(id, context.getTheme());
            } else {
                InputStream in = context.getAssets().open(name);
                try {
                    d = Drawable.createFromStream(in, name);
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
        } catch (OutOfMemoryError e) {
            return null;
        }
        cache.put(name, d);
        return d;
    }

    public static Drawable getDrawable(Context context, String name) {
        return load(context, name);
    }

    public static synchronized void clearCache() {
        cache.clear();
    }
}
