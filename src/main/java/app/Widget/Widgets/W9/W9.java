/*
 * Renders a home-screen weather widget entirely as bitmaps. refreshWidgets checks each placed
 * instance with InfoLib, and updateWidget turns the resulting flags into either a centred message
 * bitmap or a weather redraw. drawWidget paints a header panel and an hourly chart in one of two
 * ways: with a canvas it draws both onto one bitmap, as the configuration preview does; without
 * one it builds two bitmaps and pushes them through RemoteViews in three successive updates.
 * ClickIntents wires three tap areas to broadcasts whose actions carry the widget id. The static
 * WidgetConfigActivity.cityIndex selects the preview city.
 */
package app.Widget.Widgets.W9;

import static app.ResourceLookup.getDrawableId;
import static app.ResourceLookup.getLayoutId;
import static app.ResourceLookup.getStringId;
import static app.ResourceLookup.getViewId;

import ada.Addons.Fonts;
import ada.Info.InfoLib;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.view.View;
import android.widget.RemoteViews;

import app.RootActivity;
import app.WeatherApp;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat;
import app.weather.WeatherFormat2;
import app.weather.WeatherFormat2.ShadowDrawable;
import app.widget.config.WidgetConfigActivity;
import app.widget.provider.WeatherWidgetProvider;
import app.weather.widget.WidgetRenderer.HeaderPanel;
import app.weather.widget.WidgetRenderer.HourlyChart;
import app.widget.settings.WidgetSettings;
import app.widget.settings.WidgetStore;

import java.util.ArrayList;

public class W9 extends WeatherWidgetProvider {

    /**
     * Serves as the component for the id lookup in refreshWidgets, the key for WidgetStore
     * placement checks, and the explicit target of every click broadcast built here.
     */
    final static Class providerClass = W9.class;

    /**
     * Checks in a fixed order: missing settings, app state message, missing city, internet issue,
     * corrupt, paid, then no usable network. The first match draws its message or redraw and
     * returns. Message cases go through createMessageBitmap and WidgetUpdater.showBitmap. area_av
     * only reaches refreshWidgetWithData as its full_update flag. Any Exception is swallowed,
     * leaving whatever was last pushed.
     */
    public static void updateWidget(Context context, int id, boolean internet_issues, boolean corrupt, boolean paid, boolean area_av) {

        try {

            WidgetSettings settings = WidgetStore
                    .loadSettings(id, context);

            // return if widget do not exist

            if (id == AppWidgetManager.INVALID_APPWIDGET_ID) {
                return;
            }

            int layoutId = getLayoutId(context, "app_widget_9");

            RemoteViews views = new RemoteViews(context.getPackageName(),
                    layoutId);

            ClickIntents.setClickIntents(context, id, views);

            // Alpha 128 is used when no settings are stored; otherwise the saved alpha is applied
            // to the bg view.
            int alpha = 128;

            if (settings != null) {
                alpha = settings.getAlpha();
            }

            int bgId = getViewId(context, "bg");

            views.setInt(bgId, "setAlpha", alpha);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // This first full update installs the three tap targets and the background alpha.
            // Message branches below later replace the tap targets through showBitmap.
            appWidgetManager.updateAppWidget(id, views);

            if (settings == null) {

                Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, false);

                WidgetUpdater
                        .showBitmap(bitmap, context, id, layoutId);

                return;
            }

            // An app state message outranks the city and network checks. It is drawn with
            // area_mode set, so its text comes from WeatherApp.getAppStateMessage.
            if (WeatherApp.hasAppStateMessage(context)) {

                Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, false, false, false, true);

                WidgetUpdater
                        .showBitmap(bitmap, context, id, layoutId);

                return;
            }

            CityWeather city = SavedCities.getCity(settings.getCity(), context);
            if (city == null) {

                Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, false);

                WidgetUpdater
                        .showBitmap(bitmap, context, id, layoutId);

                return;
            }

            // internet_issues, corrupt and paid come from refreshWidgets; when several are set,
            // the first in this order decides the message.
            if (internet_issues) {
                Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, true);

                WidgetUpdater
                        .showBitmap(bitmap, context, id, layoutId);

                return;
            }

            if (corrupt) {
                Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, true, true, false);

                WidgetUpdater
                        .showBitmap(bitmap, context, id, layoutId);

                return;
            }

            if (paid) {

                Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, true, false, true);

                WidgetUpdater
                        .showBitmap(bitmap, context, id, layoutId);

                return;
            }

            // if there is no network for use redraw from date
            if (!WeatherUtils.isNetworkUsable(context)) {

                // Without a usable network, full_update is forced to false whatever area_av was.
                WidgetUpdater.refreshWidgetWithData(context, id, false);

                return;
            }

            WidgetUpdater.refreshWidgetWithData(context, id, area_av);

        } catch (Exception e) { // no action
        }
    }

    /**
     * Draw widget
     */
    public static void drawWidget(boolean full_update, boolean background, Context context, int id, Bitmap bitmap, Canvas canvas, float s, CityWeather city) {

        // Any OutOfMemoryError or Exception ends the draw silently, so on the RemoteViews path
        // some of the three updates may already have been sent.
        try {

            WidgetSettings settings = WidgetStore
                    .loadSettings(id, context);

            // Clearing and the shadow happen only when a canvas is given, so
            // refreshWidgetWithData's background true has no effect on its null-canvas call. The
            // shadow spans 336*s by 229*s with 18*s as its third size; for s = 2 that is 672 by
            // 458 and 36.
            if (background) {

                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    ShadowDrawable.drawShadow(context, canvas, (int) (336 * s), (int) (229 * s), (int) (18 * s), settings.getAlpha());
                }
            }

            if (canvas == null) {

                int layoutId = getLayoutId(context, "app_widget_9");

                int header = getViewId(context, "data_0");
                int hourly = getViewId(context, "data_1");

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                if (appWidgetManager == null) {
                    return;
                }

                RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);

                int bgId = getViewId(context, "bg");

                views.setViewVisibility(bgId, View.VISIBLE);

                Bitmap h_bitmap = HeaderPanel.createHeaderBitmap(s);
                Canvas h_canvas = null;
                if (h_bitmap != null) {
                    h_canvas = new Canvas(h_bitmap);
                }

                HeaderPanel.drawHeader(context, id, h_bitmap, h_canvas, s, city, full_update, 0);

                // RemoteViews applies its actions in order, so after the null is set the new
                // bitmap is what the view keeps.
                views.setImageViewBitmap(header, null);
                views.setImageViewBitmap(header, h_bitmap);

                // The header goes out with a full updateAppWidget, which replaces the widget's
                // views. The hourly chart and the tap targets follow as partial updates, so they
                // add to the header instead of replacing it.
                appWidgetManager.updateAppWidget(id, views);

                // The header bitmap is recycled once its views are handed to the manager, before
                // the hourly bitmap is allocated.
                h_bitmap.recycle();

                views = new RemoteViews(context.getPackageName(), layoutId);

                h_bitmap = HourlyChart.createHourlyBitmap(s, true);
                Canvas hc_canvas = null;

                if (h_bitmap != null) {
                    hc_canvas = new Canvas(h_bitmap);
                }

                HourlyChart.drawHourly(context, id, h_bitmap, hc_canvas, s, city, full_update, 0, true, false);

                views.setImageViewBitmap(hourly, null);
                views.setImageViewBitmap(hourly, h_bitmap);

                appWidgetManager.partiallyUpdateAppWidget(id, views);

                h_bitmap.recycle();

                // The full update above replaced the views, so this last partial update restores
                // the tap targets and, when settings exist, the saved alpha.
                views = new RemoteViews(context.getPackageName(), layoutId);

                ClickIntents.setClickIntents(context, id, views);

                if (settings != null) {

                    views.setInt(bgId, "setAlpha", settings.getAlpha());

                }

                appWidgetManager.partiallyUpdateAppWidget(id, views);

                return;
            }

            // On the canvas path both panels share the caller's bitmap. The hourly chart gets 95
            // in the argument where the split path passes 0 to both panels.
            HeaderPanel.drawHeader(context, id, bitmap, canvas, s, city, full_update, 0);

            HourlyChart.drawHourly(context, id, bitmap, canvas, s, city, full_update, 95, true, false);


        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
    }

    /**
     * Refresh all placed widgets
     */
    @Override
    public void refreshWidgets(Context context, boolean full_update) {

        // For every instance of this provider that WidgetStore reports as placed, asks
        // InfoLib.fetchUpdate about the configured city and turns the returned string into three
        // flags for updateWidget. The full_update value is forwarded as area_av.
        try {

            AppWidgetManager manager = AppWidgetManager
                    .getInstance(context);

            int[] appWidgetIds = manager
                    .getAppWidgetIds(new ComponentName(context
                            .getPackageName(), providerClass
                            .getName()));

            for (int id : appWidgetIds) {

                if (WidgetStore.isWidgetPlaced(context, id, providerClass)) {

                    boolean paid = false;
                    boolean corrupt = false;
                    boolean internet_issues = false;

                    // Any failure here, such as missing settings or city, leaves all three flags
                    // false, so updateWidget still runs and applies its own checks.
                    try {

                        WidgetSettings settings = WidgetStore
                                .loadSettings(id, context);

                        CityWeather w = SavedCities.getCity(settings.getCity(), context);

                        InfoLib.init(context);

                        String result = InfoLib.fetchUpdate(w.getCityId(), w.getLastUpdateKey(), context, AppSettings.isAlertsEnabled(context), true);

                        if (result != null) {

                            // Matching ignores case. upd() or getDefault() sets internet_issues,
                            // sub() sets corrupt and cor() sets paid; a null result leaves all
                            // three false.
                            if (result.equalsIgnoreCase(InfoLib.upd()) || result.equalsIgnoreCase(InfoLib.getDefault())) {
                                internet_issues = true;
                            }

                            try {

                                if (result.equalsIgnoreCase(InfoLib.sub())) {

                                    corrupt = true;
                                }

                                if (result.equalsIgnoreCase(InfoLib.cor())) {

                                    paid = true;
                                }

                            } catch (Exception e) {
                            }
                        }

                    } catch (Exception e) {
                    }

                    updateWidget(context, id, internet_issues, corrupt, paid, full_update);

                }
            }

        } catch (OutOfMemoryError e) {
        } catch (Exception e) { // no action
        }
    }

    /**
     * Builds the preview and message bitmaps. Each builder returns null on OutOfMemoryError
     * instead of throwing.
     */
    public static class WidgetBitmaps {

        /**
         * Draws only the cleared, transparent shadow frame at alpha 255, sized 336*s by 229*s.
         * With s = 1.5 the bitmap is 504 by 343, because the int cast truncates 343.5.
         */
        public static Bitmap createBlankBitmap(Context context) {
            Bitmap b = null;
            float s;
            int w;
            int h;
            Canvas canvas;

            try {
                s = computeScale(context, 336);

                w = (int) (336 * s);
                h = (int) (229 * s);

                b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                canvas = new Canvas(b);

                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                ShadowDrawable.drawShadow(context, canvas, w, h, (int) (18 * s), 255);
            } catch (OutOfMemoryError e) {
                return null;
            }

            return b;
        }

        /**
         * Two-flag form: update_mode false gives the generic widget_error_text, and true gives
         * widget_update_text.
         */
        public static Bitmap createMessageBitmap(Context context, boolean update_mode) {
            return createMessageBitmap(context, update_mode, false, false);
        }

        public static Bitmap createMessageBitmap(Context context, boolean update_mode, boolean corrupt_mode, boolean paid_mode) {
            return createMessageBitmap(context, update_mode, corrupt_mode, paid_mode, false);
        }

        /**
         * Draws centred white text at size 13*s onto a bitmap from HourlyChart.createHourlyBitmap.
         * The text starts as widget_error_text, and each set flag replaces it in the order update,
         * corrupt, paid, area, so the last set flag wins. For example, (true, true, false) shows
         * the key_widget_sub text. Any Exception or OutOfMemoryError returns null.
         */
        public static Bitmap createMessageBitmap(Context context, boolean update_mode, boolean corrupt_mode, boolean paid_mode, boolean area_mode) {

            float s;
            int w;
            int h;
            Bitmap bitmap = null;

            try {

                s = computeScale(context, 336);

                w = (int) (336 * s);
                h = (int) (133 * s);

                bitmap = HourlyChart.createHourlyBitmap(s, true);

                Canvas canvas = new Canvas(bitmap);

                Typeface tf = Fonts.getRegularFont(context);

                TextPaint mtp = new TextPaint(Paint.ANTI_ALIAS_FLAG);

                mtp.setStyle(Paint.Style.FILL);
                mtp.setTypeface(tf);

                mtp.setColor(Color.parseColor("#FFFFFF"));

                Resources res = context.getResources();
                String error_text = res.getString(getStringId(context, "widget_error_text"));

                float wpx = 13 * s;

                mtp.setTextSize(wpx);

                if (update_mode) {
                    error_text = WeatherFormat2.replaceAppName(context.getResources().getString(
                            getStringId(context, "widget_update_text")), context);
                    mtp.setTextSize(wpx);
                }

                if (corrupt_mode) {

                    error_text = WeatherFormat2.replaceAppName(context
                            .getResources().getString(
                                    getStringId(context,"key_widget_sub")), context);

                    mtp.setTextSize(wpx);
                }

                if (paid_mode) {
                    error_text = WeatherFormat2.replaceAppName(context
                            .getResources().getString(
                                    getStringId(context,"key_reload")), context);

                    mtp.setTextSize(wpx);
                }

                if (area_mode) {
                    error_text = WeatherApp.getAppStateMessage(context);

                    mtp.setTextSize(wpx);
                }

                // The layout is w minus 10*s wide and its lines are centred within that width.
                StaticLayout layout = new StaticLayout(error_text, mtp,
                        w
                                - (int) (10 * s),
                        Layout.Alignment.ALIGN_CENTER, 1, 1, false);

                final int textHeight = layout.getHeight();
                final int textWidth = layout.getWidth();

                canvas.save();
                // getWidth returns the layout width, so the x offset is (w - (w - 10*s)) / 2 =
                // 5*s, while y centres the text block in h. For s = 1: w = 336, the layout is 326
                // wide and x is 5; a 40-pixel block sits at y = (133 - 40) / 2 = 46 by integer
                // division.
                canvas.translate((w - textWidth) / 2,
                        (h - textHeight) / 2);
                layout.draw(canvas);
                canvas.restore();
            } catch (OutOfMemoryError e) {

                return null;
            } catch (Exception e) {

                return null;
            }

            return bitmap;
        }

        /**
         * Previews the city picked on the configuration screen. The static
         * WidgetConfigActivity.cityIndex indexes the saved city list; a null list, a negative or
         * out-of-range index, or an unknown city all fall back to the generic message bitmap.
         */
        public static Bitmap createForecastBitmap(final Context context) {
            Bitmap bitmap = null;
            CityWeather city = null;

            try {

                int mSpinnerInitialPosition = WidgetConfigActivity.cityIndex;

                ArrayList<SavedCities.SavedCity> cities = SavedCities
                        .loadCityList(context);

                if (cities != null) {

                    if (mSpinnerInitialPosition >= 0
                            && cities.size() > mSpinnerInitialPosition) {

                        SavedCities.SavedCity selectedCity = cities
                                .get(mSpinnerInitialPosition);

                        String city_id = selectedCity.getCityId();

                        // Location entries are looked up under the fixed id "location" instead of
                        // their own id, the same mapping onDown uses.
                        if (selectedCity.isLocation()) {
                            city_id = "location";
                        }

                        city = SavedCities.getCity(city_id, context);
                    }
                }

                if (city == null) {
                    return createMessageBitmap(context, false);
                }

                float s = computeScale(context, 336);
                int w = (int) (336 * s);
                int h = (int) (229 * s);
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                // With id -1 and a real canvas, drawWidget takes its canvas path, so no widget is
                // updated and, with background false, no shadow is drawn.
                drawWidget(false, false, context, -1, bitmap, canvas, s, city);
            } catch (OutOfMemoryError e) {
                return null;
            }

            return bitmap;
        }

    }

    /**
     * Pushes content to one widget instance, either as a message bitmap through showBitmap or as a
     * weather redraw.
     */
    public static class WidgetUpdater {

        /**
         * Refresh single widget
         */
        public static void refreshWidget(Context c, int widgetId) {

            // Unlike refreshWidgetWithData, this first returns on an invalid id or missing
            // settings, and it ends with showWeather instead of drawWidget. A non-null settings
            // message shows the update-text message bitmap.
            try {
                Context context = c;

                int layoutId = getLayoutId(context, "app_widget_9");

                WidgetSettings settings = WidgetStore.loadSettings(widgetId, context);

                if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID || settings == null) {
                    return;
                }

                if (settings.getMessage() != null) {

                    Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, true);

                    showBitmap(bitmap, context, widgetId, layoutId);

                    return;
                }

                CityWeather city = SavedCities.getCity(settings.getCity(), context);
                if (city == null) {

                    Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, false);

                    showBitmap(bitmap, context, widgetId, layoutId);

                    return;
                }

                showWeather(context, city);


            } catch (Exception | OutOfMemoryError e) { // no action
            }

        }

        /**
         * Runs the same message checks as refreshWidget, then redraws through drawWidget's
         * RemoteViews path by passing a null bitmap and canvas. The scale s uses the same 336 base
         * as the bitmap builders.
         */
        public static void refreshWidgetWithData(Context c, int widgetId, boolean full_update) {

            try {
                Context context = c;

                int layoutId = getLayoutId(context, "app_widget_9");

                WidgetSettings settings = WidgetStore.loadSettings(widgetId, context);

                if (settings.getMessage() != null) {

                    Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, true);

                    showBitmap(bitmap, context, widgetId, layoutId);

                    return;
                }

                CityWeather city = SavedCities.getCity(settings.getCity(), context);
                if (city == null) {

                    Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, false);

                    showBitmap(bitmap, context, widgetId, layoutId);

                    return;
                }

                float s = computeScale(context, 336);

                W9.drawWidget(full_update, true, context, widgetId, null, null, s, city);


            } catch (OutOfMemoryError e) {
            } catch (Exception e) { // no action
            }

        }

        /**
         * Clears the header slot and puts b in the hourly slot. Nothing reaches the widget until
         * resetClickIntents, which points every tap area at the null-city action and calls
         * updateAppWidget with these views. b is then recycled, so callers must not reuse it; a
         * null b does nothing.
         */
        public static void showBitmap(Bitmap b, Context context, int widgetId, int layoutId) {

            if (b == null) {
                return;
            }

            try {
                int header = getViewId(context, "data_0");
                int hourly = getViewId(context, "data_1");

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                if (appWidgetManager == null) {
                    return;
                }

                RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);

                views.setImageViewBitmap(header, null);

                views.setImageViewBitmap(hourly, null);
                views.setImageViewBitmap(hourly, b);
                ClickIntents.resetClickIntents(context, widgetId, true, views);

                b.recycle();

            } catch (OutOfMemoryError e) {
            } catch (Exception e) { // no action
            }

        }

    }

    public static class ClickIntents {

        /**
         * Provide propriate click action
         */
        public static void setClickIntents(Context context, int id, RemoteViews views) {
            // image_lu gets the config action, image_ru the right-up action and image_d the down
            // action. Every PendingIntent uses request code 0, so the action string, which ends in
            // the widget id, keeps areas and widgets apart; FLAG_UPDATE_CURRENT updates an equal
            // intent instead of adding one. The right-up and down areas share the right border
            // drawable.
            try {

                int image_button_lu = getViewId(context, "image_lu");
                int image_button_ur = getViewId(context, "image_ru");
                int image_button_dr = getViewId(context, "image_d");

                // input settings
                Intent widgetSettingsIntent = new Intent(context, providerClass);
                widgetSettingsIntent.setAction("com.deluxeware.weathernow.actionconfig_" + id);
                PendingIntent pendingSettings = PendingIntent.getBroadcast(context, 0, widgetSettingsIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                views.setInt(image_button_lu, "setBackgroundResource",
                        getDrawableId(context,"widget_item_border_left"));
                views.setOnClickPendingIntent(image_button_lu, pendingSettings);

                widgetSettingsIntent = new Intent(context, providerClass);
                widgetSettingsIntent.setAction("com.deluxeware.weathernow.actionrightup_" + id);
                pendingSettings = PendingIntent.getBroadcast(context, 0, widgetSettingsIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                views.setInt(image_button_ur, "setBackgroundResource",
                        getDrawableId(context,"widget_item_border_right"));

                views.setOnClickPendingIntent(image_button_ur, pendingSettings);

                widgetSettingsIntent = new Intent(context, providerClass);
                widgetSettingsIntent.setAction("com.deluxeware.weathernow.actiondown_" + id);
                pendingSettings = PendingIntent.getBroadcast(context, 0, widgetSettingsIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                views.setInt(image_button_dr, "setBackgroundResource",
                        getDrawableId(context,"widget_item_border_right"));

                views.setOnClickPendingIntent(image_button_dr, pendingSettings);

            } catch (OutOfMemoryError e) {
            } catch (Exception e) { // no action
            }

        }

        /**
         * Clears click actions; when state is set, every area opens the null-city action
         */
        static void resetClickIntents(Context context, int id, boolean state, RemoteViews views) {
            // Resource 0 strips the border backgrounds along with the handlers. Unlike
            // setClickIntents, this sends the views itself with a full updateAppWidget and creates
            // fresh views when none are passed.
            try {

                int image_button_lu = getViewId(context, "image_lu");
                int image_button_ur = getViewId(context, "image_ru");
                int image_button_dr = getViewId(context, "image_d");

                int layoutId = getLayoutId(context, "app_widget_9");

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                if (appWidgetManager == null) {
                    return;
                }

                if (views == null) {
                    views = new RemoteViews(context.getPackageName(), layoutId);
                }

                views.setOnClickPendingIntent(image_button_lu, null);
                views.setOnClickPendingIntent(image_button_ur, null);
                views.setOnClickPendingIntent(image_button_dr, null);

                views.setInt(image_button_lu, "setBackgroundResource", 0);

                views.setInt(image_button_ur, "setBackgroundResource", 0);

                views.setInt(image_button_dr, "setBackgroundResource", 0);


                if (state) {
                    // input settings
                    Intent widgetSettingsIntent = new Intent(context, providerClass);
                    widgetSettingsIntent.setAction("com.deluxeware.weathernow.actionnullcity_" + id);
                    PendingIntent pendingSettings = PendingIntent.getBroadcast(context, 0, widgetSettingsIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    views.setOnClickPendingIntent(image_button_lu, pendingSettings);
                    views.setOnClickPendingIntent(image_button_ur, pendingSettings);
                    views.setOnClickPendingIntent(image_button_dr, pendingSettings);

                }

                appWidgetManager.updateAppWidget(id, views);
            } catch (OutOfMemoryError e) {
            } catch (Exception e) { // no action
            }
        }

    }

    /**
     * Refreshes only instances that WidgetStore still records as placed for this provider; errors
     * are swallowed.
     */
    @Override
    public void onRightUp(Context context, int widgetId) {

        try {

            if (WidgetStore.isWidgetPlaced(context, widgetId, providerClass)) {
                WidgetUpdater.refreshWidget(context, widgetId);
            }

        } catch (OutOfMemoryError e) {
        } catch (Exception e) { // no action
        }

    }

    /**
     * Opens RootActivity with the widget city's position in key_IntentForecast. Positions count
     * from 1 over the saved city list, location entries match as "location", and the comparison
     * ignores case. 0 means no match or no valid settings; a city third in the list gives 3.
     */
    @Override
    public void onDown(final Context context, int widgetId) {

        final Intent i = new Intent(context, RootActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int position = 0;

        // find selected city position
        WidgetSettings settings = WidgetStore
                .loadSettings(widgetId, context);

        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID && settings != null) {

            int number = 1;

            // get city id from settings
            String city = settings.getCity();

            // compute city position; positions start at 1, 0 means not found
            ArrayList<SavedCities.SavedCity> tmp_cities = SavedCities
                    .loadCityList(context);

            for (int k = 0; k < tmp_cities.size(); k++) {

                SavedCities.SavedCity open_city = tmp_cities.get(k);

                String city_id = open_city.getCityId();
                if (open_city.isLocation()) {
                    city_id = "location";
                }

                if (city.equalsIgnoreCase(city_id)) {
                    position = number;
                    break;
                }

                number = number + 1;

            }

        }

        // The position is copied into a final local so the delayed Runnable can read it.
        final int finalPosition = position;

        // If WeatherApp has a live activity, it is finished first and the start is delayed 1000 ms
        // on a Handler bound to the calling thread's Looper. Otherwise RootActivity starts at
        // once.
        Activity a = WeatherApp.activity();

        if (a != null) {

            a.finish();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    // open main activity
                    i.putExtra("key_IntentForecast", finalPosition);

                    context.startActivity(i);

                }
            }, 1000);
        } else {
            i.putExtra("key_IntentForecast", finalPosition);

            context.startActivity(i);
        }

    }

    /**
     * Opens the main activity when settings are missing, when the city is missing and no cities
     * are saved, when InfoLib returns any of its four marker strings, or when an app state message
     * exists. Otherwise it opens configuration, including when the city is missing but saved
     * cities exist.
     */
    @Override
    public void onNullCity(Context context, int widgetId) {

        Intent i = new Intent(context, RootActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        WidgetSettings settings = WidgetStore
                .loadSettings(widgetId, context);

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID || settings == null) {

            context.startActivity(i);

            return;
        }

        CityWeather w = SavedCities.getCity(settings.getCity(), context);
        ArrayList<SavedCities.SavedCity> tmp_cities = SavedCities
                .loadCityList(context);

        if (w == null) {

            if (tmp_cities != null && tmp_cities.size() > 0) {
                super.openConfigure(context, widgetId);
            } else {
                context.startActivity(i);
            }

            return;
        }

        InfoLib.init(context);

        // Uses the same arguments as refreshWidgets, so the same marker strings that drew a
        // message here route the tap to the main activity.
        String result = InfoLib.fetchUpdate(w.getCityId(), w.getLastUpdateKey(), context, AppSettings.isAlertsEnabled(context), true);

        if (result != null && (result.equalsIgnoreCase(InfoLib.getDefault()) || result.equalsIgnoreCase(InfoLib.upd())
                || result.equalsIgnoreCase(InfoLib.sub()) || result.equalsIgnoreCase(InfoLib.cor()))) {
            context.startActivity(i);
            return;
        }

        if (WeatherApp.hasAppStateMessage(context)) {
            context.startActivity(i);
            return;
        }
        super.openConfigure(context, widgetId);
    }

}
