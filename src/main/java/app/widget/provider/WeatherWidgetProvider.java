/*
 * Android app-widget receiver that turns system broadcasts and the widgets' own tap actions into
 * redraws, configuration screens and background-service checks. It reads stored per-widget
 * settings through WidgetStore and the saved city list through SavedCities, and leaves the drawing
 * and the list of known widgets to WidgetUpdater. A forced redraw travels as a broadcast from
 * sendForceUpdate, which onReceive recognises by its extra and routes to onUpdate. onUpdate
 * redraws only the requested widgets, and only while the display is on. Taps arrive as custom
 * actions that carry the widget id after an underscore.
 */
package app.widget.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.net.WeatherUtils;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.widget.settings.WidgetSettings;
import app.widget.settings.WidgetStore;

import background.BackgroundManager;
import background.WidgetUpdater;

import app.log.Logger;

import java.util.ArrayList;

public class WeatherWidgetProvider extends AppWidgetProvider
{
    public WeatherWidgetProvider()
    {
        super();
    }

    /**
     * Returns the position of this widget's city in the saved city list, comparing ids
     * case-insensitively and treating a location entry as the id "location". For the list
     * [location entry, city "123"] and a widget city of "123", the answer is 1. The result falls
     * back to 0 when the id is -1, when no settings are stored, or when nothing matches, which
     * includes a null stored city.
     */
    public static int getCityIndex(int widgetId, Context context)
    {
        WidgetSettings settings = WidgetStore.loadSettings(widgetId, context);
        if (widgetId != -1 && settings != null)
        {
            String city = settings.getCity();
            int count = 0;
            for (SavedCities.SavedCity savedcity : SavedCities.loadCityList(context))
            {
                String cityId = savedcity.getCityId();
                if (savedcity.isLocation())
                    cityId = "location";
                if (cityId.equalsIgnoreCase(city))
                    return count;
                count++;
            }
        }
        return 0;
    }

    /**
     * Gives the widget transparency for the configure screen, falling back to 128 when no settings
     * exist. WidgetSettings.getAlpha uses the same default for a missing or unparsable value.
     */
    public static int getWidgetAlpha(int widgetId, Context context)
    {
        WidgetSettings settings = WidgetStore.loadSettings(widgetId, context);
        if (widgetId != -1 && settings != null)
        {
            return settings.getAlpha();
        }
        return 128;
    }

    public static void sendForceUpdate(Context context)
    {
        // Copies every listed widget id into an int array in list order. An empty list yields an
        // empty array, and the redraw then touches no widget.
        ArrayList<WidgetUpdater.WidgetEntry> list = WidgetUpdater.getCityList(context);
        int[] idList = new int[list.size()];
        int index = 0;
        for (WidgetUpdater.WidgetEntry widget : list)
        {
            idList[index] = widget.widgetId;
            index++;
        }
        final Intent refreshIntent = new Intent();
        refreshIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Restricting the broadcast to this package keeps it inside the app. onReceive detects the
        // extra key and calls onUpdate directly with these ids instead of using the default
        // dispatch.
        refreshIntent.setPackage(context.getPackageName());
        refreshIntent.putExtra("android.appwidget.action.APPWIDGET_FORCE_UPDATE", idList);
        context.sendBroadcast(refreshIntent);
    }

    /**
     * Redraws every widget that has settings, so the clocks they draw show the current time.
     */
    public static void updateWidgetsTime(Context context)
    {
        WidgetUpdater.updateWidgets(WidgetUpdater.getCityList(context), context, false);
    }

    public static void showWeather(Context context, CityWeather weather)
    {
        // Asks the background layer for a single refresh of this city, flagging whether
        // SavedCities treats it as the location city.
        BackgroundManager.requestUpdateOnce(context, weather.getCityId(), SavedCities.isLocationCity(weather));
    }

    /**
     * Computes a scale factor from the longer screen side in pixels divided by minDimPx, capped at
     * 4. A 1920x1080 screen with minDimPx 400 gives 1920/400 = 4.8, which is clipped to 4.0, while
     * minDimPx 800 gives 2.4.
     */
    public static float computeScale(Context context, float minDimPx)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        float wDp = (metrics.heightPixels > metrics.widthPixels ? metrics.heightPixels : metrics.widthPixels);
        float scale = wDp / minDimPx;
        if (scale > 4.0f)
            scale = 4.0f;
        return scale;
    }

    public void refreshWidgets(Context context, boolean sensor)
    {
        throw null;
    }

    public void onAll(Context context, int widgetId)
    {
    }

    public void onMedium(Context context, int widgetId)
    {
    }

    public void onLeft(Context context, int widgetId)
    {
    }

    public void onLeftUp(Context context, int widgetId)
    {
    }

    public void onRight(Context context, int widgetId)
    {
    }

    public void onRightUp(Context context, int widgetId)
    {
    }

    public void onDown(Context context, int widgetId)
    {
    }

    /**
     * Launches the widget's configuration activity when the provider declares one. It passes the
     * widget id along with the widget's current city index and alpha so the screen can preselect
     * them. Any exception is swallowed, so a failed launch simply does nothing.
     */
    public void openConfigure(Context context, int widgetId)
    {
        try
        {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager == null)
                return;
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widgetId);
            if (info.configure == null)
                return;
            final Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(info.configure);
            // NEW_TASK is required because this runs from a receiver context rather than from an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            intent.putExtra("EXTRA_APPWIDGET_INDEX", getCityIndex(widgetId, context));
            intent.putExtra("EXTRA_APPWIDGET_TR", getWidgetAlpha(widgetId, context));
            context.startActivity(intent);
        }
        catch (Exception e)
        {
        }
    }

    public void onNullCity(Context context, int widgetId)
    {
        throw null;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        // Drops the stored settings of each removed widget, so loadSettings no longer finds them.
        super.onDeleted(context, appWidgetIds);
        for (int widgetId : appWidgetIds)
        {
            WidgetStore.removeWidget(widgetId, context);
        }
    }

    @Override
    public void onDisabled(Context context)
    {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context)
    {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A broadcast carrying the force-update extra skips the default dispatch and goes straight
        // to onUpdate with the ids from that extra. Every other broadcast, including a null
        // intent, is handled by the base class.
        if (intent == null || !intent.hasExtra("android.appwidget.action.APPWIDGET_FORCE_UPDATE"))
            super.onReceive(context, intent);
        else
        {
            Bundle b = intent.getExtras();
            int[] appWidgetIds = b.getIntArray("android.appwidget.action.APPWIDGET_FORCE_UPDATE");
            onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
            Logger.info("onReceive force update");
        }
        Logger.info("onReceive:" + (intent == null ? "null" : intent.getAction()));
        try
        {

            // The service check runs for every broadcast, and a failure here is only logged, so
            // the action handling below still runs.
            BackgroundManager.ensureServiceRunning(context);
        }
        catch (Exception e)
        {
            Logger.info("e1:" + e.getLocalizedMessage());
        }
        try
        {

            boolean isDisplayOff = WeatherUtils.isDisplayOff(context);
            // Nothing below runs while the screen is off, so taps and option changes received then
            // are dropped.
            if (isDisplayOff)
                return;

            String action = intent.getAction();

            // Unlocking the device or changing widget options ensures the service is running,
            // registers the sensor listener through WeatherUtils and calls refreshWidgets.
            if (action.equals(Intent.ACTION_USER_PRESENT) || action.equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED))
            {
                BackgroundManager.ensureServiceRunning(context);
                WeatherUtils.registerSensorListener(context);
                refreshWidgets(context, false);
            }

            else if (action.startsWith("com.deluxeware.weathernow.action"))
            {
                WeatherUtils.registerSensorListener(context);
                BackgroundManager.ensureServiceRunning(context);
                int id = -1;
                // the widget id follows the action name after "_"
                String[] tar = action.split("_");
                // The id is parsed only when the split yields exactly two parts, so an action
                // without an "_<id>" suffix keeps id -1. For an action ending in "actionleft_42",
                // tar[0] is the base name and id is 42. A non-numeric suffix throws, and the catch
                // below logs it.
                if (tar != null && tar.length == 2 && tar[1] != null)
                    id = Integer.parseInt(tar[1]);
                BackgroundManager.ensureServiceRunning(context);
                // The base name in tar[0] is matched case-insensitively against each known action
                // to pick the handler; an unrecognised name does nothing.
                if (tar[0].equalsIgnoreCase("com.deluxeware.weathernow.actionconfig"))
                    openConfigure(context, id);
                else if (tar[0].equalsIgnoreCase("com.deluxeware.weathernow.actionleftup"))
                    onLeftUp(context, id);
                else if (tar[0].equalsIgnoreCase("com.deluxeware.weathernow.actionleft"))
                    onLeft(context, id);
                else if (action.startsWith("com.deluxeware.weathernow.actionrightup"))
                    onRightUp(context, id);
                else if (tar[0].equalsIgnoreCase("com.deluxeware.weathernow.actionright"))
                    onRight(context, id);
                else if (tar[0].equalsIgnoreCase("com.deluxeware.weathernow.actiondown"))
                    onDown(context, id);
                else if (tar[0].equalsIgnoreCase("com.deluxeware.weathernow.actionmedium"))
                    onMedium(context, id);
                else if (tar[0].equalsIgnoreCase("com.deluxeware.weathernow.actionall"))
                    onAll(context, id);
                else if (tar[0].equalsIgnoreCase("com.deluxeware.weathernow.actionnullcity"))
                    onNullCity(context, id);

            }

        }
        catch (Exception e)
        {
            // Parsing and handler failures end here and are only logged, so the receiver never
            // throws.
            Logger.info("e:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds)
    {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Keeps the background service running on every update, even when the redraw is skipped
        // because the display is off.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        BackgroundManager.ensureServiceRunning(context);
        boolean isDisplayOff = WeatherUtils.isDisplayOff(context);
        if (isDisplayOff)
            return;

        // Keeps each entry whose id was requested, in WidgetUpdater's order. Requested ids with no
        // entry are ignored, and an id repeated in the request adds its entry twice.
        ArrayList<WidgetUpdater.WidgetEntry> list = new ArrayList<>();
        for (WidgetUpdater.WidgetEntry widget : WidgetUpdater.getCityList(context))
        {
            for (int widgetId : appWidgetIds)
            {
                if (widget.widgetId == widgetId)
                    list.add(widget);
            }
        }
        WidgetUpdater.updateWidgets(list, context, false);
    }
}
