/*
 * Draws a 294-dp-square home-screen weather widget and responds to taps on it. refreshWidgets asks
 * InfoLib for a status for each placed widget and passes the resulting flags to refreshWidget.
 * refreshWidget then either shows a centred text bitmap from WidgetBitmaps through
 * WidgetRefresher.applyBitmap, or calls drawWidget to paint the weather. drawWidget works in one
 * of two ways. It either pushes five separately sized section bitmaps to the views data_0 to
 * data_4, or paints the same sections onto one canvas, stacked at fixed vertical offsets.
 * WidgetClickBinder points the four tap regions at broadcasts back to this provider class, and the
 * overridden handlers open the app at a city, open configuration or redraw. Nearly every method
 * reloads the settings from WidgetStore by widget id instead of receiving them as a parameter.
 */
package app.Widget.Widgets.W8;

import ada.Addons.Fonts;
import ada.Info.InfoLib;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.RootActivity;
import app.WeatherApp;
import app.ResourceLookup;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat;
import app.weather.WeatherFormat2;
import app.widget.config.WidgetConfigActivity;
import app.widget.provider.WeatherWidgetProvider;
import app.weather.widget.WidgetRenderer;
import app.widget.settings.WidgetSettings;
import app.widget.settings.WidgetStore;

import java.util.ArrayList;
import java.util.Locale;

public class W8 extends WeatherWidgetProvider
{
    /**
     * Provider class used to list this widget's ids, to check placement in WidgetStore, and as the
     * explicit target of every click broadcast built below.
     */
    final static Class widgetClass = W8.class;
    public W8()
    {
        super();
    }

    /**
     * Redraws every instance of this provider. For each id that WidgetStore reports as placed, it
     * turns the InfoLib status for the widget's city into three flags and passes them to
     * refreshWidget together with dataUpdated. Any exception or OutOfMemoryError ends the whole
     * pass silently, so later widgets in the array are then skipped.
     */
    @Override
    public void refreshWidgets(Context context, boolean dataUpdated)
    {
        try
        {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            ComponentName component =  new ComponentName(context.getPackageName(), widgetClass.getName());
            int[] appWidgetIds = manager.getAppWidgetIds(component);
            for (int appWidgetId : appWidgetIds)
            {
                // Ids that the host still lists but WidgetStore does not mark as placed are
                // skipped entirely and get no redraw.
                if(WidgetStore.isWidgetPlaced(context, appWidgetId, widgetClass))
                {
                    // All three flags start false, so a failure anywhere below falls through to an
                    // ordinary redraw. Such failures include missing settings, or a null city,
                    // which throws at getCityId and is caught.
                    boolean update = false, sub = false, reload = false;
                    try
                    {
                        WidgetSettings settings = WidgetStore.loadSettings(appWidgetId, context);
                        CityWeather city = SavedCities.getCity(settings.getCity(), context);
                        InfoLib.init(context);
                        String id = city.getCityId();
                        String lsup = city.getLastUpdateKey();
                        boolean isAlertsEnabled = AppSettings.isAlertsEnabled(context);
                        // The returned string is a status token that is compared only against the
                        // sentinel values InfoLib exposes; a null result leaves all flags false.
                        String st =  InfoLib.fetchUpdate(id, lsup, context, isAlertsEnabled, true);
                        if(st != null)
                        {
                            // Two different tokens, upd and getDefault, both mean "update", so
                            // either one produces the update message.
                            update = st.equalsIgnoreCase(InfoLib.upd()) || st.equalsIgnoreCase(InfoLib.getDefault());
                            // The nested try blocks keep flags that were already set. If sub()
                            // throws, update is kept and reload stays false; if cor() throws, both
                            // update and sub are kept.
                            try
                            {
                                sub = st.equalsIgnoreCase(InfoLib.sub());
                                try
                                {
                                    reload = st.equalsIgnoreCase(InfoLib.cor());
                                }
                                catch (Exception e)
                                {

                                }
                            }
                            catch (Exception e)
                            {

                            }
                        }
                    }
                    catch (Exception e)
                    {

                    }
                    // Runs even when the status lookup failed, in which case all three flags are
                    // false and refreshWidget goes on to its normal drawing path.
                    refreshWidget(context, appWidgetId, update, sub, reload, dataUpdated);
                }
            }
        }
        catch (OutOfMemoryError | Exception e)
        {


        }
    }




    /**
     * Opens RootActivity at the widget's city. It finds the 1-based position of the widget's
     * stored city in the saved-city list and passes it as the key_IntentHome extra, with 0 meaning
     * no match. For example, with saved cities [A, current location, B] and a widget city of
     * "location", the loop stops at i = 2.
     */
    @Override
    public void onMedium(Context context, int appWidgetId)
    {
        int intentValue = 0;
        final Intent intent = new Intent(context, RootActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        WidgetSettings settings = WidgetStore.loadSettings(appWidgetId, context);
        // A widget id of -1 or missing settings skips the search, leaving intentValue at 0.
        if(appWidgetId != -1 && settings != null)
        {
            String city = settings.getCity();
            ArrayList<SavedCities.SavedCity> cities = SavedCities.loadCityList(context);
            int i = 1;
            for( SavedCities.SavedCity cityItem : cities)
            {
                String id =  cityItem.getCityId();
                if(cityItem.isLocation())
                {
                    // The current-location entry is matched by the literal "location" rather than
                    // by its own city id, because that literal is what widget settings store for
                    // it.
                    id = "location";
                }
                // Matching is case-insensitive and stops at the first hit, so with duplicate ids
                // the earlier position wins.
                if(city.equalsIgnoreCase(id))
                {
                    intentValue = i;
                    break;
                }
                i++;
            }
        }
        final int intentValueFinal = intentValue;
        // If an app activity is currently showing, it is finished first. The start is then posted
        // through a Handler on the calling thread's looper to run 1000 ms later; otherwise the
        // activity is started immediately.
        Activity fromActivity = WeatherApp.activity();
        if(fromActivity != null)
        {
            fromActivity.finish();

            new Handler().postDelayed(new Runnable(){
                @Override
                public void run()
                {
                    intent.putExtra("key_IntentHome", intentValueFinal);
                    context.startActivity(intent);
                }
            }, 1000);

        }
        else
        {
            intent.putExtra("key_IntentHome", intentValueFinal);
            context.startActivity(intent);

        }
    }

    /**
     * Same lookup and launch sequence as onMedium, but the 1-based city position goes into the
     * key_IntentForecast extra instead of key_IntentHome. As there, 0 means the city was not found
     * or there were no settings.
     */
    @Override
    public void onDown(Context context, int appWidgetId)
    {
        int intentValue = 0;
        final Intent intent = new Intent(context, RootActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        WidgetSettings settings = WidgetStore.loadSettings(appWidgetId, context);
        if(appWidgetId != -1 && settings != null)
        {
            String city = settings.getCity();
            ArrayList<SavedCities.SavedCity> cities = SavedCities.loadCityList(context);
            int i = 1;
            for( SavedCities.SavedCity cityItem : cities)
            {
                String id =  cityItem.getCityId();
                if(cityItem.isLocation())
                {
                    id = "location";
                }
                if(city.equalsIgnoreCase(id))
                {
                    intentValue = i;
                    break;
                }
                i++;
            }
        }
        final int intentValueFinal = intentValue;
        Activity fromActivity = WeatherApp.activity();
        if(fromActivity != null)
        {
            fromActivity.finish();

            new Handler().postDelayed(new Runnable(){
                @Override
                public void run()
                {
                    intent.putExtra("key_IntentForecast", intentValueFinal);
                    context.startActivity(intent);
                }
            }, 1000);

        }
        else
        {
            intent.putExtra("key_IntentForecast", intentValueFinal);
            context.startActivity(intent);

        }
    }



    /**
     * Handles a tap on a widget that is showing a message instead of weather. Depending on the
     * stored state, it either opens RootActivity plainly or opens this widget's configuration
     * through the superclass.
     */
    @Override
    public void onNullCity(Context context, int appWidgetID)
    {

        Intent appIntent = new Intent(context, RootActivity.class);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        WidgetSettings settings = WidgetStore.loadSettings(appWidgetID, context);
        // Id -1 has no stored settings to inspect, so the app is simply opened.
        if(appWidgetID == -1)
        {
            context.startActivity(appIntent);
        }
        else
        {
            ArrayList<SavedCities.SavedCity> cities = SavedCities.loadCityList(context);
            // With no settings, configuration is only useful when saved cities exist to choose
            // from; with an empty or null list, the app is opened instead.
            if(settings == null)
            {
                if(cities != null && cities.size()>0)
                {
                    super.openConfigure(context, appWidgetID);
                }
                else
                {
                    context.startActivity(appIntent);
                }

            }
            else
            {
                CityWeather city = SavedCities.getCity(settings.getCity(), context);
                // The stored city id no longer resolves to weather data. As above, the widget is
                // sent to configuration only when there are saved cities to pick.
                if(city == null)
                {
                    if(cities != null && cities.size()>0)
                    {
                        super.openConfigure(context, appWidgetID);
                    }
                    else
                    {
                        context.startActivity(appIntent);
                    }
                }
                else
                {
                    InfoLib.init(context);
                    String id = city.getCityId();
                    String lsup = city.getLastUpdateKey();
                    boolean isAlertsEnabled = AppSettings.isAlertsEnabled(context);
                    String st =  InfoLib.fetchUpdate(id, lsup, context, isAlertsEnabled, true);
                    // Any of the four status tokens (default, upd, sub, cor) opens the app, the
                    // same tokens that refreshWidgets turns into message bitmaps.
                    if (st != null && (st.equalsIgnoreCase(InfoLib.getDefault())
                    ||
                            st.equalsIgnoreCase(InfoLib.upd()) ||
                            st.equalsIgnoreCase(InfoLib.sub()) ||
                            st.equalsIgnoreCase(InfoLib.cor())))
                    {
                        context.startActivity(appIntent);
                    }
                    else
                    {
                        // With no status token, an app-state message also sends the user to the
                        // app; otherwise the widget is reconfigured.
                        boolean repair = WeatherApp.hasAppStateMessage(context);
                        if (repair)
                        {
                            context.startActivity(appIntent);
                        }
                        else
                        {
                            super.openConfigure(context, appWidgetID);
                        }
                    }


                }
            }
        }
    }

    /**
     * Redraws this widget from stored data through WidgetRefresher.refreshCity if WidgetStore
     * marks it as placed. Exceptions and OutOfMemoryError are swallowed.
     */
    @Override
    public void onRightUp(Context context, int appWidgetId)
    {
        try
        {
            if(WidgetStore.isWidgetPlaced(context, appWidgetId, widgetClass))
            {
                WidgetRefresher.refreshCity(context, appWidgetId);
            }
        }
        catch (OutOfMemoryError | Exception e)
        {

        }
    }




    /**
     * Rebuilds one widget. It first pushes a base RemoteViews with click handlers and background
     * alpha, then picks the content in strict priority order: no settings gives the error message;
     * an app-state message gives the status text; a missing city gives the error message; then
     * update, sub and reload each give their own message. Only when none of these apply is the
     * weather drawn, through refreshCityWithFlags.
     */
    public static void refreshWidget
            (
                    final Context context,
                    final int appWidgetId,
                    final boolean update,
                    final boolean sub,
                    final boolean reload,
                    final boolean dataUpdated
            )
    {
        try
        {
            WidgetSettings settings = WidgetStore.loadSettings(appWidgetId, context);
            int widget_layout_Id = 0;
            // Id -1 is used only for previews, so nothing is pushed for it.
            if(appWidgetId == -1)
            {
                return;
            }
            else
            {
                widget_layout_Id = ResourceLookup.getLayoutId(context, "app_widget_8");
            }

            // The base views are sent with a full update before any content is chosen. The tap
            // regions therefore work even if drawing later fails.
            RemoteViews views = new RemoteViews(context.getPackageName(), widget_layout_Id);
            WidgetClickBinder.bindClickListeners(context, appWidgetId, views);
            if(settings != null)
            {
                int bg_image_id = ResourceLookup.getViewId(context, "bg");
                views.setInt(bg_image_id, "setAlpha", settings.getAlpha());
            }
            else
            {
                int bg_image_id = ResourceLookup.getViewId(context, "bg");
                // Without settings, the background gets a fixed alpha of 128 instead of the stored
                // value.
                views.setInt(bg_image_id, "setAlpha", 128);
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            if(settings == null)
            {
                // The arguments (false, false) select the generic error text, drawn in the 88-dp
                // message slot.
                Bitmap bitmap =  WidgetBitmaps.createMessageBitmap(context, false, false);
                WidgetRefresher.applyBitmap(bitmap, context, appWidgetId, widget_layout_Id);
            }
            else
            {
                boolean repair = WeatherApp.hasAppStateMessage(context);
                if(repair)
                {
                    // Only the last flag (status) is true, so the text comes from
                    // WeatherApp.getAppStateMessage.
                    Bitmap bitmap =  WidgetBitmaps.createStatusBitmap(context, false, false, false, false, true);
                    WidgetRefresher.applyBitmap(bitmap, context, appWidgetId, widget_layout_Id);
                }
                else
                {

                    CityWeather weather = SavedCities.getCity(settings.getCity(), context);
                    if(weather == null)
                    {
                        Bitmap bitmap =  WidgetBitmaps.createMessageBitmap(context, false, false);
                        WidgetRefresher.applyBitmap(bitmap, context, appWidgetId, widget_layout_Id);
                    }
                    else
                    {
                        if(update)
                        {
                            Bitmap bitmap =  WidgetBitmaps.createMessageBitmap(context, true, false);
                            WidgetRefresher.applyBitmap(bitmap, context, appWidgetId, widget_layout_Id);
                        }
                        else
                        {
                            if(sub)
                            {
                                // Arguments (update=true, sub=true): the sub check runs after the
                                // update check in createStatusBitmap and overwrites its text, so
                                // the sub message is shown.
                                Bitmap bitmap =  WidgetBitmaps.createMessageBitmapWithFlags(context, true, true, false, false);
                                WidgetRefresher.applyBitmap(bitmap, context, appWidgetId, widget_layout_Id);
                            }
                            else
                            {
                                if(reload)
                                {
                                    // Arguments (update=true, reload=true): reload is checked
                                    // later and its text replaces the update text.
                                    Bitmap bitmap =  WidgetBitmaps.createMessageBitmapWithFlags(context, true, false, true, false);
                                    WidgetRefresher.applyBitmap(bitmap, context, appWidgetId, widget_layout_Id);
                                }
                                else
                                {
                                    // When the network is not usable, the update flag is forced to
                                    // false no matter what dataUpdated says.
                                    boolean supported = WeatherUtils.isNetworkUsable(context);
                                    if(supported)
                                    {
                                        WidgetRefresher.refreshCityWithFlags(context, appWidgetId, dataUpdated, false);
                                    }
                                    else
                                    {
                                        WidgetRefresher.refreshCityWithFlags(context, appWidgetId, false, false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Paints the five widget sections for a city. With a null mainCanvas, each section is drawn
     * into its own bitmap and sent to the host, followed by click handlers and alpha. With a
     * canvas, every section is drawn onto that one canvas, stacked at the offsets built into each
     * drawer. All errors, including OutOfMemoryError, end the drawing silently.
     */
    public static void drawWidget(boolean updateData, boolean loadingIndicator, Context context, int appWidgetId, Bitmap image, Canvas mainCanvas, float scale, CityWeather city)
    {
        try
        {
            WidgetSettings settings = WidgetStore.loadSettings(appWidgetId, context);
            // Runs only when a canvas was supplied. It clears the canvas and draws the rounded
            // shadow background using the stored alpha; settings must be non-null here.
            if(loadingIndicator == true && mainCanvas != null)
            {
                // The widget is square: 294 dp times scale on each side, so scale 2 gives 588 by
                // 588 pixels. Corner radius is 18 dp.
                int width = (int)(294F * scale);
                int height = width;
                mainCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                int radius = (int)(18F * scale);
                WeatherFormat2.ShadowDrawable.drawShadow(context,
                        mainCanvas,
                        width,
                        height,
                        radius,
                        settings.getAlpha());
            }
            // Per-section mode: the view ids data_0 to data_4 receive the top, current, detail,
            // curve and label bitmaps in that order.
            if(mainCanvas == null)
            {
                int widget_layout_id = ResourceLookup.getLayoutId(context, "app_widget_8");
                int data_0_id = ResourceLookup.getViewId(context, "data_0");
                int data_1_id = ResourceLookup.getViewId(context, "data_1");
                int data_2_id = ResourceLookup.getViewId(context, "data_2");
                int data_3_id = ResourceLookup.getViewId(context, "data_3");
                int data_4_id = ResourceLookup.getViewId(context, "data_4");
                AppWidgetManager manager = AppWidgetManager.getInstance(context);

                if(manager == null)
                    return;
                RemoteViews views = new RemoteViews(context.getPackageName(), widget_layout_id);
                int bg_image_id = ResourceLookup.getViewId(context, "bg");
                views.setViewVisibility(bg_image_id, View.VISIBLE);


                // each section is drawn into its own bitmap and pushed separately
                {
                    //top
                    {
                        {
                            // 294 by 26 dp. The section heights 26, 100, 35, 88 and 45 add up to
                            // 294, the height of the square widget.
                            int draw_width = (int)(294F * scale);
                            int draw_height =  (int)(26F * scale);
                            // ARGB_4444 uses half the memory of ARGB_8888, which keeps the bitmaps
                            // sent across processes smaller.
                            Bitmap drawBitmap = Bitmap.createBitmap(draw_width, draw_height, Bitmap.Config.ARGB_4444);
                            Canvas canvas = new Canvas(drawBitmap);
                            WidgetDrawer.drawTopSection(context, appWidgetId, drawBitmap, canvas, scale, city, updateData, false);
                            views.setImageViewBitmap(data_0_id, null);
                            views.setImageViewBitmap(data_0_id, drawBitmap);
                            // Only this first section uses a full updateAppWidget, which also
                            // carries the bg visibility. The four sections after it use
                            // partiallyUpdateAppWidget so they add to that state.
                            manager.updateAppWidget(appWidgetId, views);
                            // The bitmap is recycled only after the manager call, so the views
                            // have already been sent.
                            drawBitmap.recycle();
                        }

                    }



                    //current condition
                    {
                        {
                            // A fresh RemoteViews for each section means each partial update
                            // carries only that section's image actions. The current-condition
                            // bitmap is 134 by 100 dp.
                            RemoteViews currentViews = new RemoteViews(context.getPackageName(), widget_layout_id);
                            int draw_width = (int)(134F * scale);
                            int draw_height =  (int)(100F * scale);
                            Bitmap drawBitmap = Bitmap.createBitmap(draw_width, draw_height, Bitmap.Config.ARGB_4444);
                            Canvas canvas = new Canvas(drawBitmap);
                            // The drawer is passed the caller's image argument, but it paints only
                            // through this section's canvas, which writes into drawBitmap.
                            WidgetDrawer.drawCurrentCondition(context, appWidgetId, image, canvas, scale, city, updateData, false);
                            currentViews.setImageViewBitmap(data_1_id, null);
                            currentViews.setImageViewBitmap(data_1_id, drawBitmap);
                            manager.partiallyUpdateAppWidget(appWidgetId, currentViews);
                            drawBitmap.recycle();
                        }


                    }
                    //detail rows
                    {
                        {
                            RemoteViews detailViews = new RemoteViews(context.getPackageName(), widget_layout_id);
                            int draw_width = (int)(294F * scale);
                            // The detail row strip is 294 by 35 dp; the reset flag false makes the
                            // drawer use zero vertical offset.
                            int draw_height =  (int)(35F * scale);
                            Bitmap drawBitmap = Bitmap.createBitmap(draw_width, draw_height, Bitmap.Config.ARGB_4444);
                            Canvas canvas = new Canvas(drawBitmap);
                            WidgetDrawer.drawDetailRows(context, appWidgetId, drawBitmap, canvas, scale, city, false);
                            detailViews.setImageViewBitmap(data_2_id, null);
                            detailViews.setImageViewBitmap(data_2_id, drawBitmap);
                            manager.partiallyUpdateAppWidget(appWidgetId, detailViews);
                            drawBitmap.recycle();
                        }

                    }



                    //forecast curve
                    {
                        {
                            RemoteViews curveViews = new RemoteViews(context.getPackageName(), widget_layout_id);
                            int draw_width = (int)(294F * scale);
                            // The temperature curve strip is 294 by 88 dp.
                            int draw_height =  (int)(88F * scale);
                            Bitmap drawBitmap = Bitmap.createBitmap(draw_width, draw_height, Bitmap.Config.ARGB_4444);
                            Canvas canvas = new Canvas(drawBitmap);
                            WidgetDrawer.drawHourlyLayer(context, appWidgetId, drawBitmap, canvas, scale, city, false);
                            curveViews.setImageViewBitmap(data_3_id, null);
                            curveViews.setImageViewBitmap(data_3_id, drawBitmap);
                            manager.partiallyUpdateAppWidget(appWidgetId, curveViews);
                            drawBitmap.recycle();
                        }

                    }

                    //forecast labels and icons
                    {
                        {
                            RemoteViews labelViews = new RemoteViews(context.getPackageName(), widget_layout_id);
                            int draw_width = (int)(294F * scale);
                            // The day labels and icons strip is 294 by 45 dp.
                            int draw_height =  (int)(45F * scale);
                            Bitmap drawBitmap = Bitmap.createBitmap(draw_width, draw_height, Bitmap.Config.ARGB_4444);
                            Canvas canvas = new Canvas(drawBitmap);
                            WidgetDrawer.drawHourlyGraph(context, appWidgetId, drawBitmap, canvas, scale, city, false);
                            labelViews.setImageViewBitmap(data_4_id, null);
                            labelViews.setImageViewBitmap(data_4_id, drawBitmap);
                            manager.partiallyUpdateAppWidget(appWidgetId, labelViews);
                            drawBitmap.recycle();
                        }

                    }

                }

                // Click handlers and alpha are sent once more, after all the sections, through a
                // partial update. Taps then still work after the section updates.
                RemoteViews views1 = new RemoteViews(context.getPackageName(), widget_layout_id);
                WidgetClickBinder.bindClickListeners(context, appWidgetId, views1);
                if(settings != null)
                {
                    int bg_image_id1 = ResourceLookup.getViewId(context, "bg");
                    views1.setInt(bg_image_id1, "setAlpha", settings.getAlpha());
                }
                manager.partiallyUpdateAppWidget(appWidgetId, views1);
                return;
            }
            else
            {
                //top
                {
                    {
                        // Single-canvas mode passes true so that each drawer adds its own offset.
                        // The top section sits at y 0, current conditions at (80, 26) dp, detail
                        // rows at 126, the curve at 161 and the icons at 249; labels use 249 plus
                        // their own baseline.
                        WidgetDrawer.drawTopSection(context, appWidgetId, image, mainCanvas, scale, city, updateData, true);
                    }
                }

                //current condition
                {
                    {
                        WidgetDrawer.drawCurrentCondition(context, appWidgetId, image, mainCanvas, scale, city, updateData, true);
                    }
                }
                //detail rows
                {
                    {
                        WidgetDrawer.drawDetailRows(context, appWidgetId, image, mainCanvas, scale, city, true);
                    }
                }




                //forecast curve
                {
                    {
                        WidgetDrawer.drawHourlyLayer(context, appWidgetId, image, mainCanvas, scale, city, true);
                    }
                }

                //forecast labels and icons
                {
                    {
                        WidgetDrawer.drawHourlyGraph(context, appWidgetId, image, mainCanvas, scale, city, true);
                    }

                }

            }
        }
        catch(OutOfMemoryError|Exception e)
        {

        }
    }

    /**
     * Builds full-size bitmaps for previews and for text messages, using the scale returned by
     * computeScale(context, 294). A failure returns null, and WidgetRefresher.applyBitmap ignores
     * null.
     */
    public static class WidgetBitmaps
    {
        public static Bitmap createCityBitmap(Context context)
        {
            Bitmap load = null;
            try
            {
                // The preview city comes from the static cityIndex in the configuration activity.
                // A negative or out-of-range index, or a null list, gives the message bitmap
                // instead of a preview.
                int the_location = WidgetConfigActivity.cityIndex;
                ArrayList<SavedCities.SavedCity> citiesList = SavedCities.loadCityList(context);
                CityWeather weather2 = null;
                if(citiesList != null && the_location >= 0 && citiesList.size() > the_location)
                {
                    SavedCities.SavedCity city = citiesList.get(the_location);
                    String id = city.getCityId();
                    if(city.isLocation())
                    {
                        // The location entry is looked up under "location" rather than its own id,
                        // matching how the other lookups in this class store it.
                        id = "location";
                    }

                    weather2 = SavedCities.getCity(id, context);
                }
                if(weather2 == null)
                {
                    return createMessageBitmap(context, false, true);
                }
                float scale = computeScale(context, 294);
                int width = (int)(294 * scale);
                int height = width;
                load = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(load);
                // Widget id -1 with a real canvas selects single-canvas mode. Because updateData
                // is false, the top section also draws the refresh icon.
                drawWidget(false, false, context, -1, load, canvas, scale, weather2);
            }
            catch(OutOfMemoryError ex)
            {
                load = null;
            }
            return load;
        }
        /**
         * Draws only the rounded shadow background at full alpha, 255, on a cleared 294-dp square;
         * radius is 18 dp.
         */
        public static Bitmap createBackground(Context context)
        {
            Bitmap load = null;
            try
            {
                float scale = computeScale(context, 294);
                int width = (int)(294 * scale);
                int height = width;
                int radius = (int)(18 * scale);
                int alpha = 255;
                load = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(load);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                WeatherFormat2.ShadowDrawable.drawShadow
                        (
                                context,
                                canvas,
                                width,
                                height,
                                radius,
                                alpha
                        );
            }
            catch(OutOfMemoryError ex)
            {
                load = null;
            }
            return load;
        }
        /**
         * Selects the update text when update is true and the generic error text otherwise. Its
         * result is always a 294 by 88 dp bitmap.
         */
        public static Bitmap createMessageBitmap(Context context, boolean update, boolean sub)
        {
            return createMessageBitmapWithFlags(context, update, false, false, sub);
        }
        /**
         * Passes its flags through to createStatusBitmap with status set to false.
         */
        public static Bitmap createMessageBitmapWithFlags(Context context, boolean update, boolean sub, boolean reload, boolean yes)
        {
            return createStatusBitmap(context, update, sub, reload, yes, false);
        }
        /**
         * Draws one line or a wrapped block of white centred text on a transparent 294 by 88 dp
         * bitmap. The checks run in order, so later true flags overwrite earlier text: status
         * beats reload, reload beats sub, sub beats update, and the error text is the fallback.
         * For example, update and reload both true shows the reload text.
         */
        public static Bitmap createStatusBitmap(Context context, boolean update, boolean sub, boolean reload, boolean yes, boolean status)
        {
            Bitmap render = null;
            try
            {
                float scale = computeScale(context, 294);
                int width = (int)(294 * scale);
                int height = (int)(88 * scale);
                render = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(render);
                Typeface tf = Fonts.getRegularFont(context);
                TextPaint tpaint =  new TextPaint(Paint.ANTI_ALIAS_FLAG);
                tpaint.setStyle(Paint.Style.FILL);
                tpaint.setTypeface(tf);
                tpaint.setColor(Color.parseColor("#FFFFFF"));
                String text = context.getResources().getString(ResourceLookup.getStringId(context, "widget_error_text"));
                float text_size = 13 * scale;
                tpaint.setTextSize(text_size);
                if(update == true)
                {
                    text = context.getResources().getString(ResourceLookup.getStringId(context, "widget_update_text"));
                    // replaceAppName is applied to the three resource strings but not to the
                    // app-state message used for status.
                    text = WeatherFormat2.replaceAppName(text, context);
                    tpaint.setTextSize(text_size);
                }
                if(sub == true)
                {
                    text = context.getResources().getString(ResourceLookup.getStringId(context, "key_widget_sub"));
                    text = WeatherFormat2.replaceAppName(text, context);
                    tpaint.setTextSize(text_size);
                }
                if(reload == true)
                {
                    text = context.getResources().getString(ResourceLookup.getStringId(context, "key_reload"));
                    text = WeatherFormat2.replaceAppName(text, context);
                    tpaint.setTextSize(text_size);
                }
                if(status == true)
                {
                    text = WeatherApp.getAppStateMessage(context);
                    tpaint.setTextSize(text_size);
                }
                Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
                // The layout is 10 dp narrower than the bitmap, with a line-spacing multiplier of
                // 1.0 and 1 pixel added, and no font padding. Text longer than the width wraps
                // onto several lines.
                StaticLayout sl = new StaticLayout(text, tpaint, width - (int)(10 * scale), align, 1.0f, 1, false);
                int text_height = sl.getHeight();
                int text_width = sl.getWidth();
                canvas.save();
                // getWidth returns the layout width rather than the inked width, so the horizontal
                // shift is always 5 dp. At scale 2 that is (588 - 568) / 2 = 10 px. Vertically, 40
                // px of text in a 176-px bitmap is shifted down 68 px.
                canvas.translate((width - text_width) / 2, (height - text_height) / 2);
                sl.draw(canvas);
                canvas.restore();
            }
            catch(OutOfMemoryError|Exception ex)
            {
                render = null;
            }
            return render;
        }
    }

    /**
     * Pushes either drawn weather or a message bitmap to one widget, choosing between them from
     * its stored settings.
     */
    public static class WidgetRefresher
    {
        /**
         * Shows the widget's stored city, or the error bitmap if the city is gone. Nothing is
         * drawn for id -1 or missing settings.
         */
        public static void refreshCity(Context context, int appWidgetId)
        {
            try
            {
                int widget_layout_id = ResourceLookup.getLayoutId(context, "app_widget_8");
                WidgetSettings settings = WidgetStore.loadSettings(appWidgetId, context);
                if(appWidgetId != -1 && settings != null)
                {
                    // A non-null settings message takes precedence over the weather and shows the
                    // update text instead.
                    if(settings.getMessage()==null)
                    {
                        CityWeather weather = SavedCities.getCity(settings.getCity(), context);
                        if(weather == null)
                        {
                            Bitmap bitmap =  WidgetBitmaps.createMessageBitmap(context, false, false);
                            WidgetRefresher.applyBitmap(bitmap, context, appWidgetId, widget_layout_id);
                        }
                        else
                        {
                            showWeather(context, weather);
                        }
                    }
                    else
                    {
                        Bitmap bitmap =  WidgetBitmaps.createMessageBitmap(context, true, false);
                        WidgetRefresher.applyBitmap(bitmap, context, appWidgetId, widget_layout_id);
                    }
                }
            }
            catch (Exception | OutOfMemoryError e)
            {

            }
        }
        /**
         * Replaces the widget's content with a single message bitmap. It clears all five section
         * images and puts the message into data_3, whose 88-dp slot matches the message height. It
         * then sends the views through resetClickListeners with the null-city handler, so every
         * tap goes to onNullCity. A null bitmap does nothing.
         */
        public static void applyBitmap(Bitmap bitmap, Context context, int widgetId, int layout)
        {

            if (bitmap != null)
            {
                try
                {


                    int data_0_id = ResourceLookup.getViewId(context, "data_0");
                    int data_1_id = ResourceLookup.getViewId(context, "data_1");
                    int data_2_id = ResourceLookup.getViewId(context, "data_2");
                    int data_3_id = ResourceLookup.getViewId(context, "data_3");
                    int data_4_id = ResourceLookup.getViewId(context, "data_4");
                    AppWidgetManager manager = AppWidgetManager.getInstance(context);
                    if (manager == null)
                        return;
                    RemoteViews views = new RemoteViews(context.getPackageName(), layout);
                    // Clearing all five first removes stale section images left from an earlier
                    // weather draw, so only the message is visible.
                    views.setImageViewBitmap(data_0_id, null);
                    views.setImageViewBitmap(data_1_id, null);
                    views.setImageViewBitmap(data_2_id, null);
                    views.setImageViewBitmap(data_3_id, null);
                    views.setImageViewBitmap(data_4_id, null);
                    views.setImageViewBitmap(data_3_id, bitmap);
                    // This call performs the actual full update, using the views built here.
                    WidgetClickBinder.resetClickListeners(context, widgetId, true, views);
                    // Recycled after the update has been sent; the caller must not use the bitmap
                    // afterwards.
                    bitmap.recycle();
                }
                catch(OutOfMemoryError|Exception ex)
                {

                }
            }
        }
        /**
         * Like refreshCity, but it draws through drawWidget in per-section mode and forwards
         * update to it. reset is passed only to createMessageBitmap's second argument. Settings
         * are not null-checked, so a missing entry ends in the catch.
         */
        public static void refreshCityWithFlags(Context context, int appWidgetId, boolean update, boolean reset)
        {
            try
            {
                int widget_layout_id = ResourceLookup.getLayoutId(context, "app_widget_8");
                WidgetSettings settings = WidgetStore.loadSettings(appWidgetId, context);

                if(settings.getMessage()==null)
                {
                    CityWeather weather = SavedCities.getCity(settings.getCity(), context);
                    if(weather == null)
                    {

                        Bitmap bitmap =  WidgetBitmaps.createMessageBitmap(context, false, reset);
                        WidgetRefresher.applyBitmap(bitmap, context, appWidgetId, widget_layout_id);
                    }
                    else
                    {
                        float scale = computeScale(context, 294);
                        // The null image and canvas select per-section mode. loadingIndicator is
                        // true, but the shadow branch in drawWidget also needs a canvas, so it
                        // does not run here.
                        drawWidget(update, true, context, appWidgetId, null, null, scale, weather);
                    }
                }
                else
                {
                    Bitmap bitmap =  WidgetBitmaps.createMessageBitmap(context, true, reset);
                    WidgetRefresher.applyBitmap(bitmap, context, appWidgetId, widget_layout_id);
                }
            }
            catch (OutOfMemoryError|Exception e)
            {

            }
        }
    }

    /**
     * Attaches and removes the broadcast PendingIntents behind the four transparent tap regions
     * image_lu, image_ru, image_d and image_m.
     */
    public static class WidgetClickBinder
    {
        public static void bindClickListeners(Context context, int appWidgetId, RemoteViews views)
        {
            try
            {
                int image_lu = ResourceLookup.getViewId(context, "image_lu");
                int image_ru = ResourceLookup.getViewId(context, "image_ru");
                int image_d = ResourceLookup.getViewId(context, "image_d");
                int image_m = ResourceLookup.getViewId(context, "image_m");
                // Each region gets its own action, with the widget id appended. PendingIntents
                // that share request code 0 are told apart by their Intent action. Without the
                // suffix, FLAG_UPDATE_CURRENT would make every widget and region share one
                // PendingIntent.
                Intent configIntent = new Intent(context, widgetClass);
                configIntent.setAction("com.deluxeware.weathernow.actionconfig_" + appWidgetId);
                // Mapping: image_lu sends the config action, image_ru rightup, image_d down and
                // image_m medium.
                PendingIntent configPendingIntent = PendingIntent.getBroadcast(context, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Each active region also gets the widget_item_border_all background;
                // resetClickListeners sets it back to 0.
                views.setInt(image_lu, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_all"));
                views.setOnClickPendingIntent(image_lu, configPendingIntent);


                Intent currentCityIntent = new Intent(context, widgetClass);
                currentCityIntent.setAction("com.deluxeware.weathernow.actionrightup_" + appWidgetId);
                PendingIntent currentCityPendingIntent = PendingIntent.getBroadcast(context, 0, currentCityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setInt(image_ru, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_all"));
                views.setOnClickPendingIntent(image_ru, currentCityPendingIntent);

                Intent forecastIntent = new Intent(context, widgetClass);
                forecastIntent.setAction("com.deluxeware.weathernow.actiondown_" + appWidgetId);
                PendingIntent forecastPendingIntent = PendingIntent.getBroadcast(context, 0, forecastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setInt(image_d, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_all"));
                views.setOnClickPendingIntent(image_d, forecastPendingIntent);

                Intent appIntent = new Intent(context, widgetClass);
                appIntent.setAction("com.deluxeware.weathernow.actionmedium_" + appWidgetId);
                PendingIntent appPendingIntent = PendingIntent.getBroadcast(context, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setInt(image_m, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_all"));
                views.setOnClickPendingIntent(image_m, appPendingIntent);



            }
            catch (OutOfMemoryError|Exception e)
            {

            }
        }

        /**
         * Removes all four handlers and backgrounds. When addNullCity is true, it routes every
         * region to a single nullcity broadcast. It then applies the stored alpha and sends a full
         * update. When vs is given, the actions already on it, such as applyBitmap's images, go
         * out in the same update.
         */
        static void resetClickListeners(Context context, int appWidgetId, boolean addNullCity, RemoteViews vs)
        {
            try
            {
                int image_lu_id = ResourceLookup.getViewId(context, "image_lu");
                int image_ru_id = ResourceLookup.getViewId(context, "image_ru");
                int image_d_id = ResourceLookup.getViewId(context, "image_d");
                int image_m_id = ResourceLookup.getViewId(context, "image_m");

                int widget_layout_id = ResourceLookup.getLayoutId(context, "app_widget_8");
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                if(manager == null)
                    return;
                RemoteViews views = vs == null ? new RemoteViews(context.getPackageName(), widget_layout_id) : vs;
                // Handlers are cleared before they are optionally re-added, so with addNullCity
                // false the widget ends up with no tap actions at all.
                views.setOnClickPendingIntent(image_lu_id, null);
                views.setOnClickPendingIntent(image_ru_id, null);
                views.setOnClickPendingIntent(image_d_id, null);
                views.setOnClickPendingIntent(image_m_id, null);

                views.setInt(image_lu_id, "setBackgroundResource", 0);
                views.setInt(image_ru_id, "setBackgroundResource", 0);
                views.setInt(image_d_id, "setBackgroundResource", 0);
                views.setInt(image_m_id, "setBackgroundResource", 0);
                if(addNullCity == true)
                {
                    Intent intent_image_lu_id = new Intent(context, widgetClass);
                    intent_image_lu_id.setAction("com.deluxeware.weathernow.actionnullcity_" + appWidgetId);
                    PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, intent_image_lu_id, PendingIntent.FLAG_UPDATE_CURRENT);
                    // All four regions share the same PendingIntent, so any tap on a message
                    // widget reaches onNullCity.
                    views.setOnClickPendingIntent(image_lu_id, actionPendingIntent);
                    views.setOnClickPendingIntent(image_ru_id, actionPendingIntent);
                    views.setOnClickPendingIntent(image_d_id, actionPendingIntent);
                    views.setOnClickPendingIntent(image_m_id, actionPendingIntent);
                }
                WidgetSettings settings = WidgetStore.loadSettings(appWidgetId, context);
                if(settings != null)
                {
                    int bg_image_id = ResourceLookup.getViewId(context, "bg");
                    views.setInt(bg_image_id, "setAlpha", settings.getAlpha());
                }
                manager.updateAppWidget(appWidgetId, views);
            }
            catch (OutOfMemoryError|Exception e)
            {

            }
        }
    }

    /**
     * Paints the widget sections onto a supplied canvas. Each drawer adds its single-canvas
     * vertical offset only when its last boolean is true. Every drawer returns null, and most of
     * them swallow their own errors.
     */
    public static class WidgetDrawer
    {
        /**
         * highlightColor is used for the detail-row labels and the day names; shadowColor is used
         * by applyShadow.
         */
        final static int highlightColor = Color.parseColor("#BFFFFFFF");
        final static int disabledColor = Color.parseColor("#FFFF0000");
        final static int shadowColor = Color.parseColor("#7f000000");

        /**
         * Adds a text shadow with blur radius 2 dp, x offset 0 and y offset 1 dp, scaled with the
         * widget.
         */
        static void applyShadow(Paint paint, float scale)
        {
            paint.setShadowLayer(2 * scale,0,1 * scale, shadowColor);
        }


        /**
         * Draws text starting at x center minus the glyph bounds' left bearing, so the ink begins
         * exactly at that x. The baseline is set so the ink top sits 4.5 dp below top. The shadow
         * is cleared while measuring and applied again before drawing.
         */
        public static void drawCenteredText(String text, float center, float top, Canvas canvas, Context context, Paint paint, float scale)
        {
            Rect rect = new Rect();
            paint.clearShadowLayer();
            paint.getTextBounds(text, 0, text.length(), rect);
            applyShadow(paint,  scale);
            canvas.drawText
                    (
                            text,
                            center - rect.left,
                            top - rect.top + 4.5F * scale,
                            paint
                    );
        }

        /**
         * Capitalises each word, then draws left-aligned with the ink starting at left. The bottom
         * argument is used directly as the baseline.
         */
        public static void drawLocalizedText(String text, float left, float bottom, Canvas canvas, Context context, Paint paint, float scale)
        {
            Rect rect = new Rect();
            text = WeatherUtils.capitalizeWords(text);
            paint.clearShadowLayer();
            paint.getTextBounds(text,0,text.length(),rect);
            applyShadow(paint,  scale);
            canvas.drawText
                    (
                            text,
                            left - rect.left,
                            bottom,
                            paint
                    );
        }


        /**
         * Draws the city name centred across the top strip, with a location marker glyph when the
         * city is the current location. It also draws a settings icon at the left and, when update
         * is false, a refresh icon at the right. The reset flag is not read, because this section
         * sits at y 0 in both modes.
         */
        public static Bitmap drawTopSection(Context context, int appWidgetId, Bitmap image, Canvas canvas, float scale, CityWeather weather, boolean update, boolean reset)
        {
            String locmarker = null;
            Typeface tf = null;
            try
            {
                tf = Fonts.getLightFont(context);
                Rect rect = new Rect();
                Paint weekdayPaint = new Paint();
                weekdayPaint.setAntiAlias(true);
                weekdayPaint.setTextAlign(Paint.Align.LEFT);
                weekdayPaint.setStyle(Paint.Style.FILL);
                weekdayPaint.setColor(Color.WHITE);
                weekdayPaint.clearShadowLayer();
                float textPadding = 10 * scale;
                float locationWidth = 0;
                float pos_x_left = 0;
                float pos_y_top = 0;
                // For location cities, the marker width is measured first so the name can be
                // shortened by that amount. The marker's bounds are kept for placing it later.
                if(SavedCities.isLocationCity(weather))
                {
                    String mf_marker = Fonts.getBoldMarker(true);
                    locmarker = mf_marker;
                    weekdayPaint.setTypeface(Fonts.getMfFont(context));
                    weekdayPaint.setTextSize(14 * scale);
                    weekdayPaint.clearShadowLayer();
                    locationWidth = weekdayPaint.measureText(mf_marker);
                    weekdayPaint.getTextBounds(mf_marker, 0, mf_marker.length(), rect);
                    applyShadow(weekdayPaint, scale);
                    pos_x_left = rect.left;
                    pos_y_top = rect.top;
                }
                String cityName = weather.getName(context);
                weekdayPaint.setTypeface(tf);
                weekdayPaint.setTextSize(14 * scale);
                TextPaint tp = new TextPaint(weekdayPaint);
                tp.setLinearText(true);
                // The name is ellipsised at the end to fit 225 dp minus the marker width. At scale
                // 2 with a 20-px marker, that is 450 - 20 = 430 px.
                String ellipsizedText = TextUtils.ellipsize(cityName, tp, 225 * scale - locationWidth, TextUtils.TruncateAt.END).toString();
                weekdayPaint.clearShadowLayer();
                weekdayPaint.getTextBounds(ellipsizedText, 0, ellipsizedText.length(), rect);
                applyShadow(weekdayPaint,  scale);
                // Centres the name's ink on x = 147 dp, half of 294. Its ink top lands at y = 11
                // dp because rect.top is subtracted from the baseline.
                float currentX = 147 * scale - rect.left - rect.width() / 2.0F;
                float textY = 11 * scale;
                canvas.drawText
                        (
                                (ellipsizedText),
                                currentX,
                                textY - rect.top,
                                weekdayPaint
                        );
                if(SavedCities.isLocationCity(weather))
                {
                    weekdayPaint.setTypeface(Fonts.getMfFont(context));
                    canvas.drawText
                            (
                                    (locmarker),
                                    currentX - (pos_x_left + locationWidth + textPadding) / 2.0F,
                                    textY - pos_y_top,
                                    weekdayPaint
                            );
                }
                float iconSize = 16 * scale;
                float topMargin = 9 * scale;
                int topY = (int)(topMargin);
                // Both icons occupy 16 dp squares from y 9 to 25 dp.
                int bottomY = (int)(topMargin + iconSize);
                // the icons share the title's 11dp inset from the edges
                //settings
                {
                    String filename = "w_settings";
                    Drawable icon = WeatherUtils.getDrawable2(context.getResources().getIdentifier(filename, "drawable", context.getPackageName()), context);
                    // The left icon reuses textY, 11 dp, as its inset from the left edge, so it
                    // spans 11 to 27 dp.
                    icon.setBounds
                            (
                                    (int)(textY),
                                    topY,
                                    (int)(textY + iconSize),
                                    bottomY
                            );
                    icon.draw(canvas);
                }
                if(update == false)
                {
                    String filename = "w_update";
                    Drawable icon = WeatherUtils.getDrawable2(context.getResources().getIdentifier(filename, "drawable", context.getPackageName()), context);
                    // The right icon ends 11 dp from the right edge, at 294 - 11 = 283 dp, so it
                    // spans 267 to 283 dp.
                    double rightX = scale * 294.0 - textY;
                    icon.setBounds
                            (
                                    (int)(rightX - iconSize),
                                    topY,
                                    (int)(rightX),
                                    bottomY
                            );
                    icon.draw(canvas);
                }
            }
            catch (OutOfMemoryError|Exception ex)
            {

            }
            return null;
        }

        /**
         * Draws the current temperature and condition icon in a 134-dp-wide area. In single-canvas
         * mode (reset true), everything is shifted to (80, 26) dp; per-section mode uses (0, 0).
         */
        public static Bitmap drawCurrentCondition(Context context, int appWidgetId, Bitmap image, Canvas canvas, float scale, CityWeather weather, boolean update, boolean reset)
        {
            float templeftPos = 0;
            float temptopPos = 0;
            float iconLeftPos = 0;
            float iconTopPos = 0;
            templeftPos = 80 * scale;
            temptopPos = 26 * scale;
            // In per-section mode both offsets come from templeftPos, which is 0 here.
            if(reset == false)
            {
                templeftPos = 0 * scale;
                temptopPos = templeftPos;
            }
            try
            {
                Typeface tf = Fonts.getLightFont(context);
                Rect rect = new Rect();
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                String temperature = WeatherFormat2.WeatherText.getTemperatureDisplay(context, weather, true);

                paint.setTypeface(tf);
                paint.setTextSize(36 * scale);
                paint.clearShadowLayer();
                // The bounds of the full string, including any minus sign, give rect.top, which is
                // used as the baseline correction for every part drawn below.
                paint.getTextBounds(temperature, 0, temperature.length(), rect);
                applyShadow(paint,  scale);
                // The placeholder "--" keeps the default white and is centred as a whole with its
                // ink top at 34 dp.
                if(temperature.equalsIgnoreCase("--"))
                {
                    canvas.drawText
                            (
                                    temperature,
                                    ((134 * scale - paint.measureText(temperature)) / 2) + templeftPos,
                                    (34 * scale - rect.top) + temptopPos,
                                    paint
                            );

                }
                else
                {
                    // The colour is chosen from the temperature value itself by
                    // TemperatureConverter.
                    int colorP = WeatherFormat.TemperatureConverter.parseTemperatureColor(temperature, context);
                    paint.setColor(colorP);
                    // Only the digits are centred; the minus sign is drawn 10 dp to their left, so
                    // negative values keep their digits in the same place. For example, at scale
                    // 2, digits 60 px wide start at (268 - 60) / 2 = 104 px and the sign at 84 px.
                    String signT = temperature.startsWith("-") ? "-" : "";
                    String tempLast = temperature.replace("-","");
                    float last_width_temp = paint.measureText(tempLast);
                    float fl = (134 * scale - last_width_temp) / 2 + templeftPos;
                    canvas.drawText
                            (
                                    signT,
                                    fl - 10 * scale,
                                    64 * scale - rect.top + temptopPos,
                                    paint
                            );
                    canvas.drawText
                            (
                                    tempLast,
                                    fl,
                                    64 * scale - rect.top + temptopPos,
                                    paint
                            );
                    // The degree sign follows immediately after the digits at fl +
                    // last_width_temp, so it does not affect the centring.
                    canvas.drawText
                            (
                                    ("\u00B0"),
                                    fl + last_width_temp,
                                    64 * scale - rect.top + temptopPos,
                                    paint
                            );

                }
                float iconWidth = 104 * scale;
                float iconHeight = 62 * scale;
                // The icon box is 104 by 62 dp, centred horizontally. At scale 2 its left edge is
                // (268 - 208) / 2 = 30 px plus any offset.
                iconLeftPos = templeftPos + ((134 * scale - iconWidth) / 2);
                iconTopPos = (0 * scale) + temptopPos;
                {
                    String icon = WeatherFormat2.WeatherText.getIconForNow(weather, context);
                    // The drawable name is the user's icon prefix plus the condition name in lower
                    // case. A name that does not resolve ends in the catch, and the icon is not
                    // drawn.
                    String filename = WeatherUtils.getIconPrefix(context) + icon.toLowerCase();
                    Drawable drawable = WeatherUtils.getDrawable2(context.getResources().getIdentifier(filename, "drawable", context.getPackageName()), context);
                    drawable.setBounds
                            (
                                    (int)(iconLeftPos),
                                    (int)iconTopPos,
                                    (int)(iconLeftPos + iconWidth),
                                    (int)(iconTopPos + iconHeight)
                            );

                    drawable.draw(canvas);
                }
            }
            catch (OutOfMemoryError|Exception ex)
            {

            }
            return null;
        }

        /**
         * Draws four labelled columns, each 67 dp wide: comfort, precipitation, wind with unit,
         * and pressure. Values are drawn under the labels, and three thin separators sit between
         * the columns. In single-canvas mode (update true), everything is moved down 126 dp.
         */
        public static Bitmap drawDetailRows(Context context, int appWidgetId, Bitmap image, Canvas canvas, float scale, CityWeather weather, boolean update)
        {
            String prep = "--";
            try
            {
                float tempTop = 126 * scale;
                if(update == false)
                    tempTop = 0 * scale;
                // Labels use this value as their baseline, and values use it as the top of their
                // ink. This difference keeps the values below the labels.
                float text_top_pos = 11.5F * scale + tempTop;
                float line_width = 67 * scale;
                float padding = 11 * scale;
                Paint linepaint = new Paint();
                linepaint.setAntiAlias(true);
                linepaint.setTextAlign(Paint.Align.LEFT);
                linepaint.setStyle(Paint.Style.STROKE);
                linepaint.setStrokeWidth(0.5F * scale);
                linepaint.setARGB(89, 255, 255, 255);
                Path path = new Path();
                // The separators are at x = 70, 137 and 204 dp and run from 4 to 29 dp.
                float line_pos_left = 70 * scale;
                float line_pos_top = 4 * scale + tempTop;
                float line_pos_bottom = 29 * scale + tempTop;
                path.moveTo
                        (
                                line_pos_left + line_width * 0,
                                line_pos_top
                        );
                path.lineTo
                        (
                                line_pos_left + line_width * 0,
                                line_pos_bottom
                        );
                path.moveTo
                        (
                                line_pos_left + line_width * 1,
                                line_pos_top
                        );
                path.lineTo
                        (
                                line_pos_left + line_width * 1,
                                line_pos_bottom
                        );
                path.moveTo
                        (
                                line_pos_left + line_width * 2,
                                line_pos_top
                        );
                path.lineTo
                        (
                                line_pos_left + line_width * 2,
                                line_pos_bottom
                        );
                canvas.drawPath(path, linepaint);
                linepaint.setStyle(Paint.Style.FILL);
                linepaint.setARGB(191, 255, 255, 255);
                Typeface tf = Fonts.getLightFont(context);
                linepaint.setColor(WidgetDrawer.highlightColor);
                linepaint.setTypeface(tf);
                linepaint.setTextSize(10 * scale);

                String label = context.getResources().getString(ResourceLookup.getStringId(context, "key_comfort"));
                // Column starts are 11 + 67k dp, giving 11, 78, 145 and 212 dp for comfort,
                // precipitation, wind and pressure.
                float posleft = padding + line_width * 0;
                float comfortLeft = posleft;
                drawLocalizedText(label, posleft, text_top_pos, canvas, context, linepaint, scale);
                label = context.getResources().getString(ResourceLookup.getStringId(context, "key_Precipitation"));
                posleft = padding + line_width * 1;
                float precipLeft = posleft;
                drawLocalizedText(label, posleft, text_top_pos, canvas, context, linepaint, scale);
                label = context.getResources().getString(ResourceLookup.getStringId(context, "key_Wind")) + " "
                        + WeatherFormat.WindFormatter.getWindUnitLabelFormatted(context, true);
                posleft = padding + line_width * 2;
                float windLeft = posleft;
                drawLocalizedText(label, posleft, text_top_pos, canvas, context, linepaint, scale);
                label = context.getResources().getString(ResourceLookup.getStringId(context, "key_pressure"));
                posleft = line_width * 3 + padding;
                float pressureLeft = posleft;
                drawLocalizedText(label, posleft, text_top_pos, canvas, context, linepaint, scale);

                tf = Fonts.getRegularFont(context);
                linepaint.setColor(Color.WHITE);
                linepaint.setTypeface(tf);
                linepaint.setTextSize(18 * scale);
                // missing values are drawn lower so the dashes sit centered
                float h_data_viewport_margin_top_f = 6 * scale;
                String comfort;
                float topOffset;
                try
                {
                    // A real comfort value gets a degree sign appended. "--" or an exception
                    // leaves "--" drawn 6 dp lower.
                    comfort = WeatherFormat2.WeatherText.getComfortText(context, weather, true);
                    if(!comfort.equalsIgnoreCase("--"))
                        comfort += "\u00B0";
                    if(!comfort.equalsIgnoreCase("--"))
                        topOffset = 0;
                    else
                        topOffset = h_data_viewport_margin_top_f;
                }
                catch(Exception ex)
                {
                    comfort = "--";
                    topOffset = h_data_viewport_margin_top_f;
                }
                drawCenteredText(comfort, comfortLeft, text_top_pos + topOffset, canvas, context, linepaint, scale);
                String wind;
                try
                {
                    String windLevel = WeatherFormat2.WeatherText.getWindSpeedSummary(context, weather);
                    // The wind value is the speed summary followed by the capitalised upper-case
                    // direction. When the summary is "--", the whole value becomes "--".
                    String windRes = windLevel + " " + org.apache.commons.lang.StringUtils.capitalize(WeatherFormat2.WeatherText.getWindShortUpper(context, weather));
                    if(windLevel.equalsIgnoreCase("--"))
                    {
                        windRes = "--";
                        topOffset = h_data_viewport_margin_top_f;
                    }
                    else
                        topOffset = 0;
                    wind = windRes;
                }
                catch(Exception ex)
                {
                    wind = "--";
                    topOffset = h_data_viewport_margin_top_f;
                }
                drawCenteredText(wind, windLeft, text_top_pos + topOffset, canvas, context, linepaint, scale);
                String pressure;
                try
                {
                    String pressure_val = WeatherFormat.formatCurrent(weather, context);
                    String pressure_lab = WeatherFormat.PressureConverter.getPressureUnit(context);
                    String language = Locale.getDefault().getLanguage();
                    // When the pressure unit equals the key_torr string and the device language is
                    // "ru", the shorter literal shown is used in its place.
                    String pressureText = pressure_val + " " + (pressure_lab.equalsIgnoreCase(context.getResources().getString(ResourceLookup.getStringId(context, "key_torr")))
                            && language.equalsIgnoreCase("ru") ? "мм" : pressure_lab);
                    // Both "-" and "--" count as missing pressure and are replaced by "--" with
                    // the lower offset.
                    if(!pressure_val.equalsIgnoreCase("-") && !pressure_val.equalsIgnoreCase("--"))
                    {
                        topOffset = 0;
                    }
                    else
                    {
                        pressureText = "--";
                        topOffset = h_data_viewport_margin_top_f;
                    }
                    pressure = pressureText;

                }
                catch(Exception ex)
                {
                    pressure = "--";
                    topOffset = h_data_viewport_margin_top_f;
                }
                drawCenteredText(pressure, pressureLeft, text_top_pos + topOffset, canvas, context, linepaint, scale);
                try
                {
                    // Precipitation starts as "--". The shared 6-dp offset is set to 0 only when a
                    // real percentage is found, so the fallback and the exception path draw "--"
                    // lower.
                    String precipChance = WeatherFormat2.WeatherText.getPrecipChance(context, weather);
                    if(!precipChance.equalsIgnoreCase("-") && !precipChance.equalsIgnoreCase("--"))
                    {
                        prep = precipChance + "%";
                        h_data_viewport_margin_top_f = 0;
                    }

                }
                catch(Exception ex)
                {

                }

                drawCenteredText(prep, precipLeft, text_top_pos + h_data_viewport_margin_top_f, canvas, context, linepaint, scale);
            }
            catch (OutOfMemoryError|Exception ex)
            {

            }
            return null;
        }

        /**
         * Draws the temperature curve section with a fresh anti-aliased fill paint. update true
         * moves it down 161 dp for single-canvas mode.
         */
        public static Bitmap drawHourlyLayer(Context context, int appWidgetId, Bitmap image, Canvas canvas, float scale, CityWeather weather, boolean update)
        {
            try
            {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setStyle(Paint.Style.FILL);
                paint.setARGB(25, 255, 255, 255);
                drawTemperatureCurve(context, canvas, weather, scale, paint, update);
            }
            catch (OutOfMemoryError |Exception ex)
            {

            }
            return null;
        }

        /**
         * Draws eight day-name labels and then eight day icons with separators between them.
         * Nothing is drawn when the current temperature is "--".
         */
        public static Bitmap drawHourlyGraph(Context context, int appWidgetId, Bitmap image, Canvas canvas, float scale, CityWeather weather, boolean update)
        {
            try
            {
                Paint paint  = new Paint();
                paint.setAntiAlias(true);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setStyle(Paint.Style.FILL);
                paint.setARGB(25, 255, 255, 255);
                String temperature = WeatherFormat2.WeatherText.getTemperatureDisplay(context, weather, true);
                if(temperature.equalsIgnoreCase("--"))
                {
                    return null;
                }
                // When the yesterday setting is off and today is not the first entry in the
                // forecast, the columns start one day later. For example, a todayIndex of 1 gives
                // an offset of 1, so days 1 to 8 are shown.
                boolean needYesterday = AppSettings.isNeedYesterdayOff(context);
                int yesterdayOffset = 0;
                if(needYesterday == false)
                {
                    int todayIndex = WeatherFormat2.WeatherText.findTodayIndex(context, weather, true);
                    if(todayIndex - 1 >= 0)
                    {
                        yesterdayOffset = 1;
                    }
                }
                drawHourLabel(yesterdayOffset, 0, context, canvas, weather, scale, paint, update);
                drawHourLabel(yesterdayOffset, 1, context, canvas, weather, scale, paint, update);
                drawHourLabel(yesterdayOffset, 2, context, canvas, weather, scale, paint, update);
                drawHourLabel(yesterdayOffset, 3, context, canvas, weather, scale, paint, update);
                drawHourLabel(yesterdayOffset, 4, context, canvas, weather, scale, paint, update);
                drawHourLabel(yesterdayOffset, 5, context, canvas, weather, scale, paint, update);
                drawHourLabel(yesterdayOffset, 6, context, canvas, weather, scale, paint, update);
                drawHourLabel(yesterdayOffset, 7, context, canvas, weather, scale, paint, update);
                // The same paint is switched to a thin stroke before the icon pass, because
                // drawHourIcon uses it only for the separator lines.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(0.5F * scale);
                paint.setARGB(51, 255, 255, 255);
                drawHourIcon(yesterdayOffset, 0, context, canvas, weather, scale, paint, update);
                drawHourIcon(yesterdayOffset, 1, context, canvas, weather, scale, paint, update);
                drawHourIcon(yesterdayOffset, 2, context, canvas, weather, scale, paint, update);
                drawHourIcon(yesterdayOffset, 3, context, canvas, weather, scale, paint, update);
                drawHourIcon(yesterdayOffset, 4, context, canvas, weather, scale, paint, update);
                drawHourIcon(yesterdayOffset, 5, context, canvas, weather, scale, paint, update);
                drawHourIcon(yesterdayOffset, 6, context, canvas, weather, scale, paint, update);
                drawHourIcon(yesterdayOffset, 7, context, canvas, weather, scale, paint, update);
            }
            catch (Exception | OutOfMemoryError e)
            {

            }
            return null;
        }

        /**
         * Draws the icon for column i and, except after the last column, a 36-dp vertical
         * separator at the column's right edge. The columns are 282 / 8 = 35.25 dp wide and start
         * 6 dp from the left.
         */
        static void drawHourIcon(int yesterdayOffset, int i, Context context, Canvas canvas, CityWeather weather, float scale, Paint paint, boolean update)
        {
            float lTopY = 249 * scale;
            if(update == false)
            {
                lTopY = 0 * scale;
            }
            float itemWidth = 282 * scale / 8;
            float iconHeight = 32 * scale;
            // The icon box is 32 dp wide and 18 dp tall, from 4 to 22 dp below lTopY. It is inset
            // (35.25 - 32) / 2 = 1.625 dp in its column.
            float iconLeft = (itemWidth - iconHeight) / 2;
            float lTopYicon = 4 * scale + lTopY;
            float lBottomYicon = 18 * scale + lTopYicon;
            float pos_x_left = itemWidth * i + 6 * scale;
            {
                String destination_cur_day = WeatherFormat2.WeatherText.getDayIconName(weather, i + yesterdayOffset);
                String filename= WeatherUtils.getIconPrefix(context) + destination_cur_day.toLowerCase();
                Drawable icon = WeatherUtils.getDrawable2(context.getResources().getIdentifier(filename, "drawable", context.getPackageName()), context);
                // A drawable that does not resolve leaves the column without an icon, but the
                // separator is still drawn.
                if(icon != null)
                {
                    float iconX = iconLeft + pos_x_left;
                    icon.setBounds
                            (
                                    (int)(iconX),
                                    (int)(lTopYicon),
                                    (int)(iconX + iconHeight),
                                    (int)(lBottomYicon)
                            );
                    icon.draw(canvas);
                }
            }
            // Columns 0 to 6 get a right-hand separator at 6 + 35.25(i + 1) dp, so the outer right
            // edge has none.
            if(i < 7)
            {
                Path vpath = new Path();
                vpath.reset();
                float pos_x_right = pos_x_left + itemWidth;
                vpath.moveTo
                        (
                                pos_x_right,
                                lTopY
                        );
                vpath.lineTo
                        (
                                pos_x_right,
                                lTopY + scale * 36f
                        );
                canvas.drawPath(vpath, paint);
            }
        }

        /**
         * Centres the day name for column i in its 35.25-dp column, with its baseline at 35 dp, or
         * 284 dp in single-canvas mode. The paint is left with the highlight colour, 12-dp text
         * and a shadow.
         */
        static void drawHourLabel(int yesterdayOffset, int i, Context context, Canvas canvas, CityWeather weather, float scale, Paint paint, boolean update)
        {
            float itemwidth = 282 * scale / 8;
            float pos_x_left = (float)(itemwidth * i + 6 * scale);
            float valuetop = 35f * scale;
            float seth = 249 * scale;
            float borderY;
            if(update == false)
                borderY = (float)(valuetop + 0 * scale);
            else
                borderY = (float)(valuetop + seth);

            Typeface tf = Fonts.getRegularFont(context);
            paint.setColor(WidgetDrawer.highlightColor);
            paint.setTypeface(tf);
            paint.setTextSize(12 * scale);
            // The day name comes from getDayName, which also receives the paint.
            String temp2 = WeatherFormat2.WeatherText.getDayName(context, weather, i + yesterdayOffset, paint, true);
            Rect r = new Rect();
            paint.clearShadowLayer();
            paint.getTextBounds(temp2, 0, temp2.length(), r);
            applyShadow(paint,  scale);
            canvas.drawText
                    (
                            temp2,
                            pos_x_left + ((itemwidth - r.width()) / 2) - r.left,
                            borderY,
                            paint
                    );
        }

        /**
         * Draws the 8-day forecast chart. Highs and lows are drawn as connected dots with their
         * values, on a shared vertical scale taken from the combined range of both. Optionally, a
         * filled comfort curve is drawn behind them, plus a dashed freezing line and gradient
         * separators between the days.
         */
        static void drawTemperatureCurve(Context context, Canvas canvas, CityWeather weather, float scale, Paint paint, boolean update)
        {
            int yesterdayOffset = 0;
            boolean needYesterday = AppSettings.isNeedYesterdayOff(context);
            if(needYesterday == false)
            {
                int todayIndex = WeatherFormat2.WeatherText.findTodayIndex(context, weather, true);
                if(todayIndex - 1 >= 0)
                    yesterdayOffset = 1;
            }
            String temperature = WeatherFormat2.WeatherText.getTemperatureDisplay(context, weather, true);
            if(temperature.equalsIgnoreCase("--"))
                return;

            // Nine slots allow the array to be indexed by day, from the offset up to offset + 7 =
            // 8 when the offset is 1.
            int[] max = new int[9];
            int[] min = new int[9];
            int[] av = new int[9];
            // The sentinels -1000 and 1000 are replaced by the first parsed values.
            int maxh = -1000;
            int minc = 1000;
            int mind = 1000;
            int maxc = -1000;
            // values are stored by day index, so they start at the yesterday offset
            for(int i = 0; i < 8; i++)
            {
                int dayIndex = i + yesterdayOffset;
                try
                {
                    max[dayIndex] = Integer.parseInt(WeatherFormat2.WeatherText.getDayHighTemp(context, weather, dayIndex, true));
                    min[dayIndex] = Integer.parseInt(WeatherFormat2.WeatherText.getDayLowTemp(context, weather, dayIndex, true));
                    av[dayIndex] = Integer.parseInt(WeatherFormat2.WeatherText.getDayComfort(context, weather, dayIndex, true));
                    if(max[dayIndex] > maxh) maxh = max[dayIndex];
                    // maxh and mind take both highs and lows, so a single scale covers both
                    // series. maxc and minc track the comfort values separately.
                    if(min[dayIndex] > maxh) maxh = min[dayIndex];
                    if(av[dayIndex] > maxc) maxc = av[dayIndex];
                    if(max[dayIndex] < mind) mind = max[dayIndex];
                    if(min[dayIndex] < mind) mind = min[dayIndex];
                    if(av[dayIndex] < minc) minc = av[dayIndex];
                }
                catch(Exception ex)
                {
                    // The first day that fails to parse stops the scan, and the later slots keep
                    // their default 0.
                    break;
                }
            }
            float v_top_offset = 0;
            if(update == false)
                v_top_offset = 0f * scale;
            else
                v_top_offset = 161 * scale;
            float graphWidth = 282 * scale;
            float cs = graphWidth / 8;
            float h_padding = (6 * scale);
            float curvetop = (7 * scale);
            float low_text_top = 73 * scale;
            float first_circle_offset_y = curvetop + 18 * scale;
            // High circles map maxh to 25 dp (7 + 18) and mind to 65.5 dp (73 - 7.5). For example,
            // with maxh 20 and mind 10, step is -40.5 / 10 = -4.05 dp per degree, so a high of 15
            // sits at 25 + 20.25 = 45.25 dp.
            float bottom_temp_offset_y = low_text_top + -7.5F * scale;
            // pixels per degree; negative so that warmer values are drawn higher
            float step = (first_circle_offset_y - bottom_temp_offset_y) / (maxh - mind);

            Typeface tf = Fonts.getRegularFont(context);
            int whiteColor = Color.parseColor("#FFFFFFFF");
            paint.setColor(whiteColor);
            paint.setTypeface(tf);
            paint.setTextSize(14 * scale);
            Rect sb = new Rect();
            paint.getTextBounds("-", 0, 1, sb);

            Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            defaultPaint.setStyle(Paint.Style.FILL);
            defaultPaint.setAntiAlias(true);
            defaultPaint.setColor(Color.parseColor("#3fffffff"));

            Paint ts = new Paint(Paint.ANTI_ALIAS_FLAG);
            ts.setStyle(Paint.Style.FILL);
            int rgb33 = Color.parseColor("#d0011b");
            ts.setAntiAlias(true);
            ts.setColor(rgb33);
            applyShadow(ts, scale);

            Paint paint_2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint_2.setStyle(Paint.Style.FILL);
            paint_2.setAntiAlias(true);
            paint_2.setColor(Color.parseColor("#4990e2"));
            applyShadow(paint_2, scale);

            Paint cp = new Paint(Paint.ANTI_ALIAS_FLAG);
            cp.setStyle(Paint.Style.FILL);
            cp.setAntiAlias(true);
            cp.setColor(Color.WHITE);

            // Each point is a 3-dp dot in its series colour with a 2-dp inner dot in white (cp) on
            // top. Math.round gives whole-pixel radii.
            int cr = Math.round(3 * scale);
            float lineWidth = 2 * scale;
            int wscr = Math.round(lineWidth);
            Path path = new Path();

            // Column centres are at 6 + 17.625 + 35.25k dp, so p_7 is at 270.375 dp.
            float p_base = h_padding + cs / 2;
            float ts_p_l = p_base + cs * 0;
            float p_1 = p_base + cs * 1;
            float p_2 = p_base + cs * 2;
            float p_3 = p_base + cs * 3;
            float p_4 = p_base + cs * 4;
            float p_5 = p_base + cs * 5;
            float p_6 = p_base + cs * 6;
            float p_7 = p_base + cs * 7;
            int baseline = 0;
            // The comfort curve is anchored to the larger of maxh and maxc, so comfort values
            // above every high still map at or below the 25-dp line.
            if(maxh>maxc)
                baseline = maxh;
            else
                baseline = maxc;
            float mean_temperature_0_percent = first_circle_offset_y - (baseline - av[0 + yesterdayOffset]) * step;
            float mean_temperature_10_percent = first_circle_offset_y - (baseline - av[1 + yesterdayOffset]) * step;
            float mean_temperature_20_percent = first_circle_offset_y - (baseline - av[2 + yesterdayOffset]) * step;
            float mean_temperature_30_percent = first_circle_offset_y - (baseline - av[3 + yesterdayOffset]) * step;
            float mean_temperature_40_percent = first_circle_offset_y - (baseline - av[4 + yesterdayOffset]) * step;
            float mean_temperature_50_percent = first_circle_offset_y - (baseline - av[5 + yesterdayOffset]) * step;
            float mean_temperature_60_percent = first_circle_offset_y - (baseline - av[6 + yesterdayOffset]) * step;
            int lastIndex = yesterdayOffset + 7;
            float mean_temperature_70_percent = first_circle_offset_y - (baseline - av[lastIndex]) * step;
            // The filled area is closed down to the bottom of the 88-dp strip.
            float pos_y_top_selected = 88F * scale;
            // offset is the smallest y, which is the topmost comfort point, so the gradient starts
            // exactly at the peak of the curve.
            float offsetm1 = Math.min(mean_temperature_0_percent, mean_temperature_10_percent);
            float offsetm2 = Math.min(offsetm1, mean_temperature_20_percent);
            float offsetm3 = Math.min(offsetm2, mean_temperature_30_percent);
            float offsetm4 = Math.min(offsetm3, mean_temperature_40_percent);
            float offsetm5 = Math.min(offsetm4, mean_temperature_50_percent);
            float offsetm6 = Math.min(offsetm5, mean_temperature_60_percent);
            float offsetm7 = Math.min(offsetm6, mean_temperature_70_percent);
            float offset = offsetm7;
            // The path runs along the eight comfort points, then down to the bottom and back to
            // the start, closing the area under the curve.
            path.reset();
            path.moveTo(ts_p_l, mean_temperature_0_percent + v_top_offset);
            path.lineTo(p_1, mean_temperature_10_percent + v_top_offset);
            path.lineTo(p_2, mean_temperature_20_percent + v_top_offset);
            path.lineTo(p_3, mean_temperature_30_percent + v_top_offset);
            path.lineTo(p_4, mean_temperature_40_percent + v_top_offset);
            path.lineTo(p_5, mean_temperature_50_percent + v_top_offset);
            path.lineTo(p_6, mean_temperature_60_percent + v_top_offset);
            path.lineTo(p_7, mean_temperature_70_percent + v_top_offset);
            path.lineTo(p_7, pos_y_top_selected + v_top_offset);
            path.lineTo(ts_p_l, pos_y_top_selected + v_top_offset);
            path.lineTo(ts_p_l, mean_temperature_0_percent + v_top_offset);
            defaultPaint.setStyle(Paint.Style.FILL);
            int d_top_2 = 0x88FFFFFF;
            Shader sh_d = new LinearGradient
                    (
                            ts_p_l, offset + v_top_offset,
                            ts_p_l, pos_y_top_selected + v_top_offset,
                            d_top_2, 0x00ffffff,
                            Shader.TileMode.CLAMP
                    );
            defaultPaint.setShader(sh_d);

            {
                // The comfort fill, and the stroke below it, are drawn only when comfort display
                // is enabled.
                if(AppSettings.isComfortEnabled(context))
                    canvas.drawPath(path, defaultPaint);
            }

            defaultPaint.setStyle(Paint.Style.STROKE);
            defaultPaint.setStrokeWidth(1 * scale);
            defaultPaint.setShader(null);

            {
                // The same eight points are rebuilt as an open line for the stroke pass, with a
                // 1-dp width and a shadow.
                path.reset();
                path.moveTo(ts_p_l, mean_temperature_0_percent + v_top_offset);
                path.lineTo(p_1, mean_temperature_10_percent + v_top_offset);
                path.lineTo(p_2, mean_temperature_20_percent + v_top_offset);
                path.lineTo(p_3, mean_temperature_30_percent + v_top_offset);
                path.lineTo(p_4, mean_temperature_40_percent + v_top_offset);
                path.lineTo(p_5, mean_temperature_50_percent + v_top_offset);
                path.lineTo(p_6, mean_temperature_60_percent + v_top_offset);
                path.lineTo(p_7, mean_temperature_70_percent + v_top_offset);

                int colorh = Color.parseColor("#3fffffff");
                defaultPaint.setColor(colorh);
                applyShadow(defaultPaint, scale);
            }
            {
                if(AppSettings.isComfortEnabled(context))
                    canvas.drawPath(path, defaultPaint);
            }

            defaultPaint.setStyle(Paint.Style.FILL);
            defaultPaint.setColor(Color.parseColor("#808080"));
            defaultPaint.clearShadowLayer();
            // dashed freezing line, drawn only when it falls inside the range
            int freezingPoint = Integer.parseInt(WeatherFormat.TemperatureConverter.formatTemperatureForUnit("32", context));
            // The line is drawn only when the converted freezing value lies within the combined
            // range. It is mapped the same way as the highs, so it crosses the chart at the
            // matching height.
            if(freezingPoint >= mind && freezingPoint <= maxh)
            {
                float top_freezing = first_circle_offset_y - (maxh - freezingPoint) * step + v_top_offset;
                // The dash effect is applied to a copy of the paint, so the value text drawn below
                // keeps solid glyphs.
                Paint dashedPaint = new Paint(paint);
                WidgetRenderer.applyDashedStyle(dashedPaint, graphWidth, scale);
                Path pathDashed = new Path();
                pathDashed.moveTo
                        (
                                ts_p_l,
                                top_freezing
                        );
                pathDashed.lineTo
                        (
                                p_7,
                                top_freezing
                        );
                canvas.drawPath(pathDashed, dashedPaint);
                paint.setPathEffect(null);
            }

            float pos_x_left = h_padding;
            // i counts days from the offset, and cx starts at column 0, so every column centre
            // lines up with the day index shifted by the offset.
            for(int i = yesterdayOffset; i < yesterdayOffset + 8; i++)
            {
                float cx = pos_x_left + (cs / 2);
                //draw max
                {
                    // The high value's text is placed 18 dp above its dot: curvetop versus
                    // first_circle_offset_y, both shifted by maxOffset.
                    float maxOffset = (maxh - max[i]) * step;
                    drawDegreeValue
                            (
                                    canvas,
                                    scale,
                                    paint,
                                    max[i],
                                    cx,
                                    curvetop - maxOffset + v_top_offset,
                                    context
                            );
                    // Only days before the last one draw a segment to the next day's high.
                    if(i != lastIndex)
                    {
                        path.reset();
                        path.moveTo
                                (
                                        cx,
                                        first_circle_offset_y - maxOffset + v_top_offset
                                );
                        path.lineTo
                                (
                                        cx + cs,
                                        first_circle_offset_y - (maxh - max[i + 1]) * step + v_top_offset
                                );
                        ts.setStyle(Paint.Style.STROKE);
                        ts.setStrokeWidth(lineWidth);
                        canvas.drawPath(path, ts);
                        ts.setStyle(Paint.Style.FILL);
                    }
                    float cy = first_circle_offset_y - maxOffset + v_top_offset;
                    canvas.drawCircle(
                            cx,
                            cy,
                            cr, ts
                    );
                    canvas.drawCircle(
                            cx,
                            cy,
                            wscr, cp
                    );
                }
                //draw min
                {
                    // The low value's text is placed 7.5 dp below its dot: low_text_top versus
                    // bottom_temp_offset_y. Because step is negative, warmer lows sit higher.
                    float minOffset = (min[i] - mind) * step;
                    drawDegreeValue
                            (
                                    canvas,
                                    scale,
                                    paint,
                                    min[i],
                                    cx,
                                    low_text_top + minOffset + v_top_offset,
                                    context
                            );
                    if(i != lastIndex)
                    {
                        path.reset();
                        path.moveTo
                                (
                                        cx,
                                        bottom_temp_offset_y + minOffset + v_top_offset
                                );
                        path.lineTo
                                (
                                        cx + cs,
                                        bottom_temp_offset_y + (min[i + 1] - mind) * step + v_top_offset
                                );
                        paint_2.setStyle(Paint.Style.STROKE);
                        paint_2.setStrokeWidth(lineWidth);
                        canvas.drawPath(path, paint_2);
                        paint_2.setStyle(Paint.Style.FILL);
                    }
                    float cy = bottom_temp_offset_y + minOffset + v_top_offset;

                    canvas.drawCircle
                            (
                                    cx,
                                    cy,
                                    cr, paint_2
                            );
                    canvas.drawCircle
                            (
                                    cx,
                                    cy,
                                    wscr, cp
                            );
                }
                pos_x_left += cs;
            }
            // vertical separators between the days
            path.reset();
            // border_left_x equals one column width, so the seven separators fall halfway between
            // neighbouring column centres, from the top of the strip down to 88 dp.
            float border_left_x = p_1 - ts_p_l;
            float pos_top_top_y = v_top_offset + 0;
            float pos_top_bottom_y = pos_y_top_selected + v_top_offset;
            path.moveTo(ts_p_l + border_left_x / 2, pos_top_top_y);
            path.lineTo(ts_p_l + border_left_x / 2, pos_top_bottom_y);
            path.moveTo(p_1 + border_left_x / 2, pos_top_top_y);
            path.lineTo(p_1 + border_left_x / 2, pos_top_bottom_y);
            path.moveTo(p_2 + border_left_x / 2, pos_top_top_y);
            path.lineTo(p_2 + border_left_x / 2, pos_top_bottom_y);
            path.moveTo(p_3 + border_left_x / 2, pos_top_top_y);
            path.lineTo(p_3 + border_left_x / 2, pos_top_bottom_y);
            path.moveTo(p_4 + border_left_x / 2, pos_top_top_y);
            path.lineTo(p_4 + border_left_x / 2, pos_top_bottom_y);
            path.moveTo(p_5 + border_left_x / 2, pos_top_top_y);
            path.lineTo(p_5 + border_left_x / 2, pos_top_bottom_y);
            path.moveTo(p_6 + border_left_x / 2, pos_top_top_y);
            path.lineTo(p_6 + border_left_x / 2, pos_top_bottom_y);
            defaultPaint.setStyle(Paint.Style.STROKE);
            defaultPaint.setStrokeWidth(0.5f * scale);
            Shader sh = null;
            // The separators are stroked 0.5 dp wide with a vertical gradient between the two
            // colour constants shown, running from the strip's top to its bottom.
            sh = new LinearGradient(
                    ts_p_l, pos_top_top_y,
                    ts_p_l, pos_top_bottom_y,
                    16777215, 872415231, Shader.TileMode.CLAMP
            );
            defaultPaint.setShader(sh);
            paint.clearShadowLayer();
            canvas.drawPath(path, defaultPaint);
        }

        /**
         * Draws a temperature in the colour chosen for its value, with its digits centred on
         * centerx and its ink top at topy. A degree sign goes 1 dp past the right half, and a
         * minus sign 6 dp left of the digits for negative values. The caller's colour and alpha
         * are restored at the end, because the paint is shared across all the calls.
         */
        static void drawDegreeValue(Canvas canvas, float scale, Paint paint, int low, float centerx, float topy, Context context)
        {
            Rect rect = new Rect();
            // Only the absolute value is measured and centred, so negative and positive values put
            // their digits in the same place.
            String ls = "" + Math.abs(low);
            paint.clearShadowLayer();
            paint.getTextBounds(ls, 0, ls.length(), rect);
            applyShadow(paint,  scale);
            int as = paint.getColor();
            int alpha = paint.getAlpha();
            // The colour is derived from the signed value, so negative readings can get a
            // different colour than their absolute value would.
            int androidColor = WeatherFormat.TemperatureConverter.parseTemperatureColor("" + low, context);
            paint.setColor(androidColor);
            canvas.drawText
                    (
                            ls,
                            centerx - (rect.width() / 2) - rect.left,
                            topy - rect.top,
                            paint
                    );
            canvas.drawText
                    (
                            ("\u00B0"),
                            rect.width() / 2 + centerx + 1f * scale,
                            topy - rect.top,
                            paint
                    );
            if(low < 0)
            {
                float width = ( 6 * scale);
                canvas.drawText
                        (
                                "-",
                                centerx - (rect.width() / 2) - width,
                                topy - rect.top,
                                paint
                        );
            }
            // setAlpha is applied after setColor, because setColor would otherwise overwrite the
            // saved alpha.
            paint.setColor(as);
            paint.setAlpha(alpha);
        }
    }

}
