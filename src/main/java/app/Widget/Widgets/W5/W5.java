package app.Widget.Widgets.W5;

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
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.RemoteViews;

import app.RootActivity;
import app.ResourceLookup;
import app.WeatherApp;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat2;
import app.weather.WeatherFormat2.ShadowDrawable;
import app.widget.config.WidgetConfigActivity;
import app.widget.provider.WeatherWidgetProvider;
import app.weather.widget.WidgetRenderer.HeaderPanel;
import app.weather.widget.WidgetRenderer.HourlyChart;
import app.widget.settings.WidgetSettings;
import app.widget.settings.WidgetStore;

import java.util.ArrayList;

/**
 * Provider for layout app_widget_5. The header is drawn into view data_0 and the hourly chart into
 * data_1, and status messages replace data_1.
 */
public class W5 extends WeatherWidgetProvider {

    // Common attributes.
    static final Class widgetClass = W5.class;

    // Review the data and update the widget.
    public static void updateWidget(Context context, int id, boolean updExist, boolean updSubscription, boolean updCorrection, boolean updAvailable) {
        // The order of the checks below sets the priority of what is shown: no settings, then an
        // app notice, missing city, update, subscription, reload, offline, and finally live data.
        // Every failure is swallowed, so one broken widget does not stop the loop in
        // refreshWidgets.
        try {
            // Load widget data.
            WidgetSettings widgetData = WidgetStore.loadSettings(id, context);

            // Is the widget valid?
            if (id == -1) {
                return;
            }

            // Create the widget.
            int widgetLayout = ResourceLookup.getLayoutId(context, "app_widget_5");
            RemoteViews view = new RemoteViews(context.getPackageName(), widgetLayout);

            // Bind [click] events.
            WidgetClickBinder.bindClickIntents(context, id, view);

            // Save alpha for later usage.
            int a = 128;
            // On the 0 to 255 alpha scale, 128 gives about half opacity when the widget has no
            // settings.
            if (widgetData != null)
                a = widgetData.getAlpha();

            // Set transparency.
            view.setInt(ResourceLookup.getViewId(context, "bg"), "setAlpha", a);

            // Update widget with the icons.
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // This first push applies the alpha and click bindings before any content, so the
            // widget reacts even if a status bitmap follows.
            manager.updateAppWidget(id, view);

            // Custom definition has not been assigned .
            if (widgetData == null) {
                Bitmap b = WidgetBitmaps.createStatusBitmap(context, false);
                WidgetRefresher.pushBitmapToWidget(b, context, id, widgetLayout);
                return;
            }

            // The application shows a notice instead of the data.
            if (WeatherApp.hasAppStateMessage(context)) {
                Bitmap b;
                b = WidgetBitmaps.createStatusBitmapFull(context, false, false, false, true);
                WidgetRefresher.pushBitmapToWidget(b, context, id, widgetLayout);
                return;
            }

            // There is no data yet, [NULL DATA] is displayed.
            CityWeather cityWeather = SavedCities.getCity(widgetData.getCity(), context);
            if (cityWeather == null) {
                Bitmap b = WidgetBitmaps.createStatusBitmap(context, false);
                WidgetRefresher.pushBitmapToWidget(b, context, id, widgetLayout);
                return;
            }

            // The main application is UPDATING.
            if (updExist) {
                Bitmap b = WidgetBitmaps.createStatusBitmap(context, true);
                WidgetRefresher.pushBitmapToWidget(b, context, id, widgetLayout);
                return;
            }

            // The subscription state needs attention.
            if (updSubscription) {
                Bitmap b = WidgetBitmaps.createStatusBitmapPartial(context, true, true, false);
                WidgetRefresher.pushBitmapToWidget(b, context, id, widgetLayout);
                return;
            }

            // The main application needs reloading.
            if (updCorrection) {
                Bitmap b = WidgetBitmaps.createStatusBitmapPartial(context, true, false, true);
                WidgetRefresher.pushBitmapToWidget(b, context, id, widgetLayout);
                return;
            }

            // Check that the internet is present.
            if (!WeatherUtils.isNetworkUsable(context)) {
                // When offline, the widget is redrawn with needUpdate false, whatever updAvailable
                // says.
                WidgetRefresher.refreshWidgetForced(context, id, false);
                return;
            }

            // Reload the custom view.
            WidgetRefresher.refreshWidgetForced(context, id, updAvailable);

        }
        // Catch errors.
        catch (Exception ignored) {
        }
    }

    // Render the widget panels.
    public static void renderWidget(boolean updAvailable, boolean updExistingBitmap, Context context, int _id, Bitmap _image, Canvas canvas, float scaleRatio, CityWeather _cityWeather) {

        // Prepare variables.
        try {
            // With a null canvas, the header and hourly bitmaps are built here and pushed to
            // widget _id. With a canvas, both panels are drawn into the caller's bitmap, and the
            // hourly panel is offset by 95F below the header. The direct path passes 0F because
            // each panel gets its own bitmap.
            WidgetSettings widgetData = WidgetStore.loadSettings(_id, context);

            // Add shadow border.
            if (updExistingBitmap) {
                if (canvas != null) {
                    // The canvas is cleared first so the shadow is not composited over old pixels.
                    // The frame is 336 by 229 units with an 18-unit shadow, all scaled by
                    // scaleRatio.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    ShadowDrawable.drawShadow(
                            context, canvas, (int) (336F * scaleRatio),
                            (int) (229F * scaleRatio), (int) (18F * scaleRatio), widgetData.getAlpha());
                }
            }

            //
            // STEP 1: If there is no custom canvas, the method updates directly.
            //
            if (canvas == null) {

                //
                // Load all necessary components.
                //

                int _layout = ResourceLookup.getLayoutId(context, "app_widget_5");
                int _object_0 = ResourceLookup.getViewId(context, "data_0");
                int _object_1 = ResourceLookup.getViewId(context, "data_1");

                //
                // Validate the widget by its id.
                //

                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                if (manager == null)
                    return;

                //
                // Update the widget with the header.
                //

                RemoteViews view_header = new RemoteViews(context.getPackageName(), _layout);

                // Show the background.
                view_header.setViewVisibility(ResourceLookup.getViewId(context, "bg"), 0);

                // Create bitmap.
                Bitmap _b_0;
                _b_0 = HeaderPanel.createHeaderBitmap(scaleRatio);

                // Canvas for the header panel.
                Canvas _canvas_0 = null;
                if (_b_0 != null) {
                    _canvas_0 = new Canvas(_b_0);
                }

                // Draw the header and add it to the bitmap.
                HeaderPanel.drawHeader(context, _id, _b_0, _canvas_0, scaleRatio, _cityWeather, updAvailable, 0F);

                // Update the widget with the new header.
                view_header.setImageViewBitmap(_object_0, null);
                view_header.setImageViewBitmap(_object_0, _b_0);
                // Recycle only after this call, because updateAppWidget is where the RemoteViews
                // carrying _b_0 is handed over.
                manager.updateAppWidget(_id, view_header);

                // Recycle the bitmap.
                _b_0.recycle();

                //
                // Update the widget with the hourly data.
                //

                RemoteViews view_hourly = new RemoteViews(context.getPackageName(), _layout);

                // Create bitmaps.
                Bitmap _b_1 = HourlyChart.createHourlyBitmap(scaleRatio, true);

                // Add hourly panel.
                Canvas _canvas_1 = null;
                if (_b_1 != null) {
                    _canvas_1 = new Canvas(_b_1);
                }

                // Draw the hourly data panel and add it to the view.
                HourlyChart.drawHourly(context, _id, _b_1, _canvas_1, scaleRatio, _cityWeather, updAvailable, 0F, true, true);

                // Update the widget with the hourly panel.
                view_hourly.setImageViewBitmap(_object_1, null);
                view_hourly.setImageViewBitmap(_object_1, _b_1);
                // Recycle only after this call, for the same reason as the header bitmap.
                manager.partiallyUpdateAppWidget(_id, view_hourly);

                // Recycle the bitmap.
                _b_1.recycle();

                //
                // Update the widget onClick indicator intents.
                //

                RemoteViews view_00 = new RemoteViews(context.getPackageName(), _layout);

                // Bind intents.
                WidgetClickBinder.bindClickIntents(context, _id, view_00);

                // Set transparency.
                if (widgetData != null)
                    view_00.setInt(ResourceLookup.getViewId(context, "bg"), "setAlpha", widgetData.getAlpha());

                // Update the widget with the click intents.
                manager.partiallyUpdateAppWidget(_id, view_00);

            }

            //
            // STEP 2: If the widget has a reference for update, draw everything.
            //
            else {

                // Update the widget with the header.
                HeaderPanel.drawHeader(context, _id, _image, canvas, scaleRatio, _cityWeather, updAvailable, 0F);

                // Update the widget with the hourly data.
                HourlyChart.drawHourly(context, _id, _image, canvas, scaleRatio, _cityWeather, updAvailable, 95F, true, true);

            }
        }
        // Catch possible recourses overflows.
        catch (OutOfMemoryError ignored) {
        } catch (Exception ignored) {
        }
    }

    // Update all placed widgets.
    @Override
    public void refreshWidgets(Context context, boolean updAvailable) {

        // Prepare variables.
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context.getPackageName(), widgetClass.getName());
            // Only instances of this provider class are listed.
            int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

            for (int id : appWidgetIds) {
                // Ids that the host reports but the store has not recorded for this class are
                // skipped.
                if (!WidgetStore.isWidgetPlaced(context, id, widgetClass)) {
                    continue;
                }
                // The flags are reset for each widget, so one widget's status never carries over
                // to the next.
                boolean updExist = false;
                boolean updSubscription = false;
                boolean updCorrection = false;
                try {
                    WidgetSettings widgetData = WidgetStore.loadSettings(id, context);

                    // Null settings throw here and are caught below. The flags then stay false,
                    // and updateWidget still runs and shows the no-settings status.
                    CityWeather cityWeather = SavedCities.getCity(widgetData.getCity(), context);

                    // Check the city ID/Key.
                    InfoLib.init(context);
                    String latestID = "";
                    if (cityWeather != null) {
                        latestID = InfoLib.fetchUpdate(cityWeather.getCityId(), cityWeather.getLastUpdateKey(), context, AppSettings.isAlertsEnabled(context), true);
                    }

                    // Check whether the city status is [VALID].
                    if (latestID != null) {
                        // An update is required.
                        if (latestID.equalsIgnoreCase(InfoLib.upd()) || latestID.equalsIgnoreCase(InfoLib.getDefault()))
                            updExist = true;
                        try {
                            // Subscription state.
                            if (latestID.equalsIgnoreCase(InfoLib.sub()))
                                updSubscription = true;
                            try {
                                // Reload required.
                                if (latestID.equalsIgnoreCase(InfoLib.cor()))
                                    updCorrection = true;
                            } catch (Exception ignored) {
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception ignored) {
                }

                // Update the widget components.
                updateWidget(context, id, updExist, updSubscription, updCorrection, updAvailable);
            }
        }
        // Catch heap memory overflows.
        catch (OutOfMemoryError ignored) {
        } catch (Exception ignored) {
        }
    }

    /**
     * <b>Show the main menu</b><br>
     */
    @Override
    public void onDown(Context context, int id) {

        // Build default intent.
        final Intent toStart = new Intent(context, RootActivity.class);
        // A final copy is needed because the delayed Runnable captures it.
        final Context _context = context;
        toStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Load widget data.
        WidgetSettings widgetData = WidgetStore.loadSettings(id, context);

        // Is the widget valid?
        int cityPosition = 0;

        // Find city.
        if (id != -1 && widgetData != null) {
            String cityName = widgetData.getCity();
            int j = 1;
            ArrayList<SavedCities.SavedCity> cities;
            cities = SavedCities.loadCityList(context);
            for (SavedCities.SavedCity city : cities) {
                String _cityName = city.getCityId();
                // Location-based cities are stored under a fixed key.
                boolean locationCity = city.isLocation();
                // Location cities are compared under the key "location", not under their own id,
                // so the stored widget city has to use that key too.
                if (locationCity)
                    _cityName = "location";
                if (cityName.equalsIgnoreCase(_cityName)) {
                    cityPosition = j;
                    break;
                }
                j++;
            }
        }

        // Get the instance of the current opened activity.
        Activity a = WeatherApp.activity();

        // No activity is open.
        if (a == null) {
            // Switch intent.
            toStart.putExtra("key_IntentForecast", cityPosition);

            _context.startActivity(toStart);
        }
        // Close the current activity.
        else {
            // The open activity is finished and the restart is posted 1000 ms later. new Handler()
            // binds to the calling thread's Looper, so this must run on a thread that has one.
            a.finish();

            final int cityTarget = cityPosition;

            // Post 1 second delay.
            new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {

                        // Switch intent.
                        toStart.putExtra("key_IntentForecast", cityTarget);

                        _context.startActivity(toStart);
                    }
                }, 1000L);
        }
    }

    /**
     * <b>Show the main menu or upgrade the widget settings</b><br>
     */
    @Override
    public void onNullCity(Context context, int id) {

        // Build default intent.
        Intent defaultIntent = new Intent(context, RootActivity.class);
        defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Load widget data.
        WidgetSettings widgetData = WidgetStore.loadSettings(id, context);

        if (id != -1 && widgetData != null) {

            String cityID = widgetData.getCity();

            CityWeather city = SavedCities.getCity(cityID, context);

            // Getting all the cities.
            ArrayList<SavedCities.SavedCity> cities;
            cities = SavedCities.loadCityList(context);

            // [ACTION] by city state.
            // City is removed from the list.
            if (city == null) {
                // If there is at least 1 city, open the widget configuration.
                if (cities != null && cities.size() > 0)
                    super.openConfigure(context, id);
                    // Just start without an intent.
                else
                    context.startActivity(defaultIntent);

                // A removed city opens the configuration only when at least one city is left.
                // Otherwise the app starts plainly.
                return;
            }
            // The city is correct.

            // Check the city ID/Key.
            InfoLib.init(context);
            // A null result skips the status checks and continues to the notice check.
            String latestID = InfoLib.fetchUpdate(city.getCityId(), city.getLastUpdateKey(), context, AppSettings.isAlertsEnabled(context), true);

            // Check whether the city status is [VALID].
            if (latestID != null) {
                // The city requests an update.
                // Run the default intent.
                if ((latestID.equalsIgnoreCase(InfoLib.getDefault())
                    || latestID.equalsIgnoreCase(InfoLib.upd())
                    || latestID.equalsIgnoreCase(InfoLib.sub())
                    || latestID.equalsIgnoreCase(InfoLib.cor()))) {
                    // Any of the four update or status results opens the app rather than the
                    // configuration.
                    context.startActivity(defaultIntent);

                    return;
                }
            }

            // The application shows a notice.
            if (WeatherApp.hasAppStateMessage(context)) {
                // [ACTION : Just start without an intent]
                context.startActivity(defaultIntent);

                return;
            }

            // Open the widget configuration.
            super.openConfigure(context, id);

            return;
        }

        // Widget is not valid.
        // Run the default intent.
        context.startActivity(defaultIntent);
    }

    /**
     * <b>Refresh the widget</b><br>
     */
    @Override
    public void onRightUp(Context context, int id) {

        // Prepare variables.
        try {
            // Refreshes only widgets recorded for this class, and swallows all failures.
            if (WidgetStore.isWidgetPlaced(context, id, widgetClass)) {
                WidgetRefresher.refreshWidget(context, id);
            }
        }
        // Catch possible recourses overflows.
        catch (OutOfMemoryError ignored) {
        } catch (Exception ignored) {
        }
    }

    /**
     * <b>Bitmaps drawn for the widget</b><br><br>
     */
    public static class WidgetBitmaps {

        //
        // Create a temp. bitmap object.
        //
        public static Bitmap createPlaceholderBitmap(Context context) {

            // Prepare variables.
            try {
                // For example, a scale of 2 gives 672 by 458 px. ARGB_4444 uses 2 bytes per pixel,
                // so that is 615,552 bytes, half of ARGB_8888. If memory runs out, null is
                // returned and callers fall back.
                float scale = WeatherWidgetProvider.computeScale(context, 336F);
                int width = (int) (336F * scale);
                int height = (int) (229F * scale);

                // Create a base custom widget object.
                Bitmap b;
                b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

                // Add view components.
                Canvas canvas = new Canvas(b);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                // Add shadow border.
                ShadowDrawable.drawShadow(
                        context, canvas, width, height,
                        (int) (scale * 18F), 255);

                // Return the result bitmap.
                return b;
            }
            // Catch possible recourses overflows.
            catch (OutOfMemoryError ignored) {
            }
            return null;
        }

        //
        // Create a status view (error | call for update | update in progress).
        //
        public static Bitmap createStatusBitmap(Context context, boolean needUpdate) {
            // Plain status without a notice: needUpdate picks the update text, and false keeps the
            // error text.
            return createStatusBitmapPartial(context, needUpdate, false, false);
        }

        public static Bitmap createStatusBitmapPartial(Context context, boolean needUpdate, boolean needSubUpdate, boolean needCorUpdate) {
            return createStatusBitmapFull(context, needUpdate, needSubUpdate, needCorUpdate, false);
        }

        /**
         * Each true flag overwrites the text set before it, so the precedence is notice, then
         * reload, subscription, update, and finally the error text. The text is laid out to be
         * centred in a 336 by 133 unit frame.
         */
        public static Bitmap createStatusBitmapFull(Context context, boolean needUpdate, boolean needSubUpdate, boolean needCorUpdate, boolean needNotice) {

            // Prepare variables.
            try {
                float scale = WeatherWidgetProvider.computeScale(context, 336F);
                int width = (int) (336F * scale);
                int height = (int) (133F * scale);

                // Create a base custom widget object.
                Bitmap b = HourlyChart.createHourlyBitmap(scale, true);
                Canvas canvas = new Canvas(b);
                Typeface typefaceRegular = Fonts.getRegularFont(context);

                // Paint for the text.
                TextPaint txtPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                txtPaint.setStyle(Paint.Style.FILL);
                txtPaint.setTypeface(typefaceRegular);
                txtPaint.setColor(Color.parseColor("#FFFFFF"));

                // Create a string object.
                String textStr = context.getResources().getString(ResourceLookup.getStringId(context, "widget_error_text"));

                // Local parameters.
                int mPadding = (int) (10 * scale);
                // Only one padding is subtracted, so the margin is split across both sides. At a
                // scale of 2 the width is 672 and the padding 20, giving a layout 652 wide that is
                // translated by (672 - 652) / 2 = 10.
                int mWidth = (width - mPadding);
                float textSize = (13F * scale);
                Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;

                txtPaint.setTextSize(textSize);

                // Set [UPDATE] text.
                if (needUpdate) {
                    textStr = WeatherFormat2.replaceAppName(context.getResources().getString(ResourceLookup.getStringId(context, "widget_update_text")), context);
                    txtPaint.setTextSize(textSize);
                }

                // Subscription text.
                if (needSubUpdate) {
                    textStr = WeatherFormat2.replaceAppName(context.getResources().getString(ResourceLookup.getStringId(context, "key_widget_sub")), context);
                    txtPaint.setTextSize(textSize);
                }

                // Reload text.
                if (needCorUpdate) {
                    textStr = WeatherFormat2.replaceAppName(context.getResources().getString(ResourceLookup.getStringId(context, "key_reload")), context);
                    txtPaint.setTextSize(textSize);
                }

                // Application notice text.
                if (needNotice) {
                    textStr = WeatherApp.getAppStateMessage(context);

                    txtPaint.setTextSize(textSize);
                }

                // Draw the text region.
                StaticLayout layout = new StaticLayout(textStr, txtPaint, mWidth, alignment, 1f, 1f, false);

                int textHeight = layout.getHeight();
                int textWidth = layout.getWidth();

                // Draw the text in the center of the bitmap.
                canvas.save();
                // Integer division, so an odd difference rounds down by half a pixel.
                canvas.translate(((width - textWidth) / 2), ((height - textHeight) / 2));
                layout.draw(canvas);

                canvas.restore();

                // Return the result bitmap.
                return b;
            }
            // Catch possible recourses overflows.
            catch (OutOfMemoryError | Exception ignored) {
            }
            return null;
        }

        //
        // Create the bitmap with the current data.
        //
        public static Bitmap createCurrentBitmap(Context context) {

            // Prepare variables.
            try {
                // cityIndex is 0-based here, unlike the 1-based target used in onDown. A negative
                // or out-of-range index gives the no-data status bitmap.
                int cityIndex = WidgetConfigActivity.cityIndex;

                // Getting all the cities.
                CityWeather city = null;
                ArrayList<SavedCities.SavedCity> cities;
                cities = SavedCities.loadCityList(context);

                // Load only 1 city.
                if (cities != null && cityIndex >= 0) {
                    // The list has some cities.
                    if (cities.size() > cityIndex) {
                        // Load target city.
                        SavedCities.SavedCity _city = cities.get(cityIndex);
                        String cityKey = _city.getCityId();
                        if (_city.isLocation())
                            cityKey = "location";
                        city = SavedCities.getCity(cityKey, context);
                    }
                }

                // City does not exist => [no data].
                if (city == null) {
                    return createStatusBitmap(context, false);
                }

                // Refresh all widget components.
                float scaleRatio = WeatherWidgetProvider.computeScale(context, 336F);
                // Same 336 by 229 unit frame as createPlaceholderBitmap.
                Bitmap _image = Bitmap.createBitmap(
                        (int) (336F * scaleRatio),
                        (int) (229F * scaleRatio),
                        Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(_image);

                // Id -1 together with updExistingBitmap false draws the panels without a shadow or
                // any widget-specific update.
                W5.renderWidget(false, false, context, -1, _image, canvas, scaleRatio, city);

                // Return the result bitmap.
                return _image;
            }
            // Catch possible recourses overflows.
            catch (OutOfMemoryError ignored) {
            }
            return null;
        }
    }

    /**
     * <b>Click intents of the widget</b><br>
     */
    public static class WidgetClickBinder {

        //
        // Update the online-offline widgets intents.
        //
        public static void bindClickIntents(Context context, int id, RemoteViews view) {

            // Prepare variables.
            try {

                // Initialize views and operators.
                int _object_3 = ResourceLookup.getViewId(context, "image_lu");
                int _object_4 = ResourceLookup.getViewId(context, "image_ru");
                int _object_5 = ResourceLookup.getViewId(context, "image_d");

                // Load create intent 1.
                Intent click1 = new Intent(context, widgetClass);
                // The widget id is part of the action, so the PendingIntents of different widgets
                // compare unequal despite sharing request code 0. Without it, FLAG_UPDATE_CURRENT
                // would make every widget share one intent.
                click1.setAction("com.deluxeware.weathernow.actionconfig_" + id);
                PendingIntent pendingIntent1;
                pendingIntent1 = PendingIntent.getBroadcast(context, 0, click1, PendingIntent.FLAG_UPDATE_CURRENT);

                // Set bg.
                view.setInt(_object_3, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_left"));
                // Bind event.
                view.setOnClickPendingIntent(_object_3, pendingIntent1);

                // Load create intent 2.
                Intent click2 = new Intent(context, widgetClass);
                // Tapping the right-upper region triggers onRightUp and refreshes the widget.
                click2.setAction("com.deluxeware.weathernow.actionrightup_" + id);
                PendingIntent pendingIntent2;
                pendingIntent2 = PendingIntent.getBroadcast(context, 0, click2, PendingIntent.FLAG_UPDATE_CURRENT);

                // Set bg.
                view.setInt(_object_4, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_right"));
                // Bind event.
                view.setOnClickPendingIntent(_object_4, pendingIntent2);

                // Load create intent 3.
                Intent click3 = new Intent(context, widgetClass);
                // Tapping the lower region triggers onDown and opens the app.
                click3.setAction("com.deluxeware.weathernow.actiondown_" + id);
                PendingIntent pendingIntent3;
                pendingIntent3 = PendingIntent.getBroadcast(context, 0, click3, PendingIntent.FLAG_UPDATE_CURRENT);

                // Set bg.
                view.setInt(_object_5, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_right"));
                // Bind event.
                view.setOnClickPendingIntent(_object_5, pendingIntent3);

            }
            // Catch possible recourses overflows.
            catch (OutOfMemoryError | Exception ignored) {
            }
        }

        /**
         * Clears all three click targets and backgrounds, and can then route every region to the
         * null-city action. This method also sends the view to the widget, and pushBitmapToWidget
         * relies on that.
         */
        static void resetClickIntents(Context context, int id, boolean needUserUpdate, RemoteViews view) {

            // Prepare variables.
            try {

                // Initialize views and operators.
                int _object_3 = ResourceLookup.getViewId(context, "image_lu");
                int _object_4 = ResourceLookup.getViewId(context, "image_ru");
                int _object_5 = ResourceLookup.getViewId(context, "image_d");
                int _layout = ResourceLookup.getLayoutId(context, "app_widget_5");

                // Validate the widget by its id.
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                if (manager == null)
                    return;

                // With no view given, a fresh layout is sent, so only these click changes are
                // applied.
                if (view == null) {
                    // Create the widget.
                    view = new RemoteViews(context.getPackageName(), _layout);
                }

                // Reset click events.
                view.setOnClickPendingIntent(_object_3, null);
                view.setOnClickPendingIntent(_object_4, null);
                view.setOnClickPendingIntent(_object_5, null);

                // Reset bg.
                view.setInt(_object_3, "setBackgroundResource", 0);
                view.setInt(_object_4, "setBackgroundResource", 0);
                view.setInt(_object_5, "setBackgroundResource", 0);

                // If requested, route every click to the null-city action.
                if (needUserUpdate) {
                    // Build an update intent.
                    Intent click3 = new Intent(context, widgetClass);
                    click3.setAction("com.deluxeware.weathernow.actionnullcity_" + id);
                    PendingIntent pendingIntent3;
                    pendingIntent3 = PendingIntent.getBroadcast(context, 0, click3, PendingIntent.FLAG_UPDATE_CURRENT);

                    // Bind [pendingIntent3] to every view.
                    view.setOnClickPendingIntent(_object_3, pendingIntent3);
                    view.setOnClickPendingIntent(_object_4, pendingIntent3);
                    view.setOnClickPendingIntent(_object_5, pendingIntent3);
                }

                // Update the widget with the icons.
                manager.updateAppWidget(id, view);
            }
            // Catch possible recourses overflows.
            catch (OutOfMemoryError | Exception ignored) {
            }
        }
    }

    /**
     * <b>Refreshing of the widget content</b><br>
     */
    public static class WidgetRefresher {

        // Update the widget.
        public static void refreshWidget(Context context, int id) {

            // Prepare variables.
            try {
                int _layout = ResourceLookup.getLayoutId(context, "app_widget_5");

                // Load widget data.
                WidgetSettings widgetData = WidgetStore.loadSettings(id, context);

                // Is the widget valid?
                if (id == -1 || widgetData == null) {
                    return;
                }

                // Any stored message shows the update status instead of the weather.
                if (widgetData.getMessage() != null) {
                    Bitmap b = WidgetBitmaps.createStatusBitmap(context, true);
                    pushBitmapToWidget(b, context, id, _layout);
                    return;
                }

                // There is no data yet, [NULL DATA] is displayed.
                CityWeather city = SavedCities.getCity(widgetData.getCity(), context);

                if (city == null) {
                    Bitmap b = WidgetBitmaps.createStatusBitmap(context, false);
                    pushBitmapToWidget(b, context, id, _layout);

                    return;
                }

                // Show the weather of the city.
                WeatherWidgetProvider.showWeather(context, city);
            }
            // Catch possible recourses overflows.
            catch (Exception | OutOfMemoryError ignored) {
            }
        }

        // Update the widget.
        public static void refreshWidgetForced(Context context, int id, boolean needUpdate) {

            // Prepare variables.
            try {
                int _layout = ResourceLookup.getLayoutId(context, "app_widget_5");

                // Load widget data.
                WidgetSettings widgetData = WidgetStore.loadSettings(id, context);

                // This skips the id check that refreshWidget makes. Null settings throw here, and
                // the error is swallowed below, so the widget is left unchanged.
                if (widgetData.getMessage() != null) {
                    Bitmap b = WidgetBitmaps.createStatusBitmap(context, true);
                    pushBitmapToWidget(b, context, id, _layout);

                    return;
                }

                // There is no data yet, [NULL DATA] is displayed.
                CityWeather city = SavedCities.getCity(widgetData.getCity(), context);

                if (city == null) {
                    Bitmap b = WidgetBitmaps.createStatusBitmap(context, false);
                    pushBitmapToWidget(b, context, id, _layout);

                    return;
                }

                // Refresh everything.
                // Update the widget.
                renderWidget(needUpdate, true, context, id, null, null, WeatherWidgetProvider.computeScale(context, 336F), city);
            }
            // Catch heap memory overflows.
            catch (OutOfMemoryError | Exception ignored) {
            }
        }

        // Update the widget components with the new bitmap.
        public static void pushBitmapToWidget(Bitmap _b, Context context, int id, int _layout) {

            // A failed allocation leaves the widget as it is.
            if (_b == null)
                return;

            try {
                // Initialize views and operators.
                int _object_0 = ResourceLookup.getViewId(context, "data_0");
                int _object_1 = ResourceLookup.getViewId(context, "data_1");

                // Validate the widget by its id.
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                if (manager == null)
                    return;

                // Create the widget.
                RemoteViews view = new RemoteViews(context.getPackageName(), _layout);

                // Push the result bitmap to the custom view.
                view.setImageViewBitmap(_object_0, null);

                // The status bitmap goes only into data_1. data_0 is cleared, so the header
                // disappears.
                view.setImageViewBitmap(_object_1, null);
                // The view is sent by resetClickIntents, and the bitmap is recycled only after
                // that send. Every tap then leads to onNullCity.
                view.setImageViewBitmap(_object_1, _b);

                // Enable user resetting components.
                WidgetClickBinder.resetClickIntents(context, id, true, view);

                // Free the bitmap.
                _b.recycle();
            }
            // Catch possible recourses overflows.
            catch (OutOfMemoryError | Exception ignored) {
            }
        }
    }
}
