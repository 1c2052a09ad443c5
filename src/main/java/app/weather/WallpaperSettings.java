/*
 * Stores wallpaper display settings in one private SharedPreferences file. The wallpaper id is a
 * string written directly through an editor. Animation, horizontal and vertical speed, zoom,
 * quality and atmosphere are integers written and read through PrefsHelper. Each integer getter
 * treats -1 from PrefsHelper.getInt2 as unset: it writes its default back so later reads find it,
 * then returns that default. Any exception keeps the default without writing it. Defaults are 1
 * for animation, horizontal speed and atmosphere, 0 for vertical speed, 100 for zoom and 2 for
 * quality.
 */
package app.weather;

import ada.Addons.PrefsHelper;

import android.content.Context;
import android.content.SharedPreferences;

public class WallpaperSettings {

    public static void setWallpaperId(Context context, String id) {
        SharedPreferences prefs = context.getSharedPreferences("com.deluxeware.weathernow.datawallv2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A null id removes the key rather than storing a value, so getWallpaperId returns null
        // again; commit writes synchronously before this method returns.
        if (id == null)
            editor.remove("setting_wallpaper_id");
        else
            editor.putString("setting_wallpaper_id", id);
        editor.commit();
    }

    public static String getWallpaperId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.deluxeware.weathernow.datawallv2", Context.MODE_PRIVATE);
        // Returns null when no id has been stored or when it was cleared by a null setWallpaperId.
        String stVal = prefs.getString("setting_wallpaper_id", null);
        return stVal;
    }

    public static void setAnimation(Context context, int animationId) {
        PrefsHelper.putInt(context, "com.deluxeware.weathernow.datawallv2", "anim", animationId);
    }

    public static int getAnimation(Context context) {
        int animation = 1;
        try {
            animation = PrefsHelper.getInt2(context, "com.deluxeware.weathernow.datawallv2", "anim");
            // -1 is the unset marker, and the default 1 is persisted here; a -1 stored through
            // setAnimation is therefore also replaced by 1 on the next read.
            if (animation == -1) {
                setAnimation(context, 1);
                animation = 1;
            }
        } catch (Exception e) {

        }
        return animation;
    }

    public static void setSpeedX(Context context, int speed) {
        PrefsHelper.putInt(context, "com.deluxeware.weathernow.datawallv2", "speedX", speed);
    }

    public static int getSpeedX(Context context) {
        int speed = 1;
        try {
            speed = PrefsHelper.getInt2(context, "com.deluxeware.weathernow.datawallv2", "speedX");
            if (speed == -1) {
                setSpeedX(context, 1);
                speed = 1;
            }
        } catch (Exception e) {

        }
        return speed;
    }

    public static void setSpeedY(Context context, int speed) {
        PrefsHelper.putInt(context, "com.deluxeware.weathernow.datawallv2", "speedY", speed);
    }

    public static int getSpeedY(Context context) {
        // Vertical speed defaults to 0 rather than 1, both when unset and when reading fails.
        int speed = 0;
        try {
            speed = PrefsHelper.getInt2(context, "com.deluxeware.weathernow.datawallv2", "speedY");
            if (speed == -1) {
                setSpeedY(context, 0);
                speed = 0;
            }
        } catch (Exception e) {

        }
        return speed;
    }

    public static void setZoom(Context context, int amount) {
        PrefsHelper.putInt(context, "com.deluxeware.weathernow.datawallv2", "zoom", amount);
    }

    public static int getZoom(Context context) {
        // Zoom defaults to 100; the local is named speed but holds the zoom amount.
        int speed = 100;
        try {
            speed = PrefsHelper.getInt2(context, "com.deluxeware.weathernow.datawallv2", "zoom");
            if (speed == -1) {
                setZoom(context, 100);
                speed = 100;
            }
        } catch (Exception e) {

        }
        return speed;
    }

    public static void setQuality(Context context, int speed) {
        PrefsHelper.putInt(context, "com.deluxeware.weathernow.datawallv2", "quality", speed);
    }

    public static int getQuality(Context context) {
        int speed = 2;
        try {
            speed = PrefsHelper.getInt2(context, "com.deluxeware.weathernow.datawallv2", "quality");
            if (speed == -1) {
                setQuality(context, 2);
                speed = 2;
            }
        } catch (Exception e) {

        }
        return speed;
    }

    public static void setAtmos(Context context, int animationId) {
        PrefsHelper.putInt(context, "com.deluxeware.weathernow.datawallv2", "atmos", animationId);
    }

    public static int getAtmos(Context context) {
        int atmosphere = 1;
        try {
            atmosphere = PrefsHelper.getInt2(context, "com.deluxeware.weathernow.datawallv2", "atmos");
            if (atmosphere == -1) {
                setAtmos(context, 1);
                atmosphere = 1;
            }
        } catch (Exception e) {

        }
        return atmosphere;
    }
}
