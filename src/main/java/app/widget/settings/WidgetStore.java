/*
 * Persists each widget's settings as a JSON string, through PrefsHelper and Gson, in a single
 * preference store keyed by the widget id written as a decimal string. Writes, loads and removals
 * swallow their exceptions and return null or false where a result is expected. Callers therefore
 * treat a failed read the same as an absent widget.
 */
package app.widget.settings;

import ada.Addons.PrefsHelper;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;

public class WidgetStore
{
    public static ArrayList<String> getWidgetIds(Context context)
    {
        return PrefsHelper.getKeys(context, "com.deluxeware.weathernow.dataswidgetsv10");

    }

    /**
     * Loads any existing settings first, so keys this method does not set, such as the forecast
     * id, survive. Only the city, alpha and style are replaced before the whole map is written
     * back.
     */
    public static void saveWidget(Context context, int id, String city, int tr, int type)
    {
        try
        {
            WidgetSettings s = loadSettings(id, context);
            if (s == null)
                s = new WidgetSettings();
            s.setCity(city);
            s.setAlpha(tr);
            s.setStyle(type);
            Gson gson = new Gson();
            String json = gson.toJson(s, WidgetSettings.class);
            PrefsHelper.putString(context, "com.deluxeware.weathernow.dataswidgetsv10", id + "", json);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Overwrites the stored entry with exactly this map, so any key the map lacks is dropped.
     */
    public static void saveSettings(Context context, WidgetSettings s, int widgetId)
    {
        try
        {
            Gson gson = new Gson();
            String json = gson.toJson(s, WidgetSettings.class);
            PrefsHelper.putString(context, "com.deluxeware.weathernow.dataswidgetsv10", widgetId + "", json);
        }
        catch (Exception e)
        {
        }
    }

    public static boolean removeWidget(int widgetId, Context context)
    {
        try
        {
            boolean remove = PrefsHelper.removePref(context, "com.deluxeware.weathernow.dataswidgetsv10", "" + widgetId);
            return remove;
        }
        catch (Exception | OutOfMemoryError e)
        {
        }
        return false;
    }

    /**
     * Returns true when the system lists this widget id among the widgets placed for the given
     * provider class.
     */
    public static boolean isWidgetPlaced(Context context, int widgetId, Class<?> widgetClass)
    {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        int mAppWidgetIds[] = mgr.getAppWidgetIds(new ComponentName(context, widgetClass));
        boolean isExist = false;
        for (int i = 0; i < mAppWidgetIds.length; i++)
        {
            if (mAppWidgetIds[i] == widgetId)
                isExist = true;
        }
        return isExist;
    }

    /**
     * Scans the stored keys for one equal to the id's string form, so 17 matches the key "17", and
     * parses its JSON. Returns null when no key matches, when the value parses to null, or when
     * any exception or out-of-memory error occurs.
     */
    public static WidgetSettings loadSettings(int widgetId, Context context)
    {
        try
        {
            String widgetIdStr = String.valueOf("" + widgetId);
            ArrayList<String> widgetIds = PrefsHelper.getKeys(context, "com.deluxeware.weathernow.dataswidgetsv10");
            for (String key : widgetIds)
            {
                if (key.equalsIgnoreCase(widgetIdStr))
                {
                    final Gson gson = new Gson();
                    String value = PrefsHelper.getString2(context, "com.deluxeware.weathernow.dataswidgetsv10", key);
                    WidgetSettings widget = gson.fromJson(value, WidgetSettings.class);
                    if (widget != null)
                        return widget;
                }
            }
        }
        catch (Exception | OutOfMemoryError e)
        {
        }
        return null;
    }

}
