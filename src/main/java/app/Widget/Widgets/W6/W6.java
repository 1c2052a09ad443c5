/*
 * Draws and updates a square weather widget. TextBitmaps builds message, blank and preview
 * bitmaps, ClickHandlers sets or strips the handlers on four tappable regions, and WidgetUpdater
 * pushes results through RemoteViews. refreshWidgets turns an InfoLib status string into three
 * flags for redrawWidget. That method either shows a message bitmap or calls refreshWidgetContent,
 * whose drawWidget call sends the header, details and hourly chart as separate bitmaps. Taps come
 * back as broadcasts to this class with the widget id in the action, and onDown, onMedium and
 * onNullCity open RootActivity or the configuration screen. Most paths catch exceptions and
 * OutOfMemoryError and simply stop.
 */
package app.Widget.Widgets.W6;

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
import android.view.View;
import android.widget.RemoteViews;

import app.ResourceLookup;
import app.RootActivity;
import app.WeatherApp;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat2;
import app.weather.WeatherFormat2.ShadowDrawable;
import app.widget.config.WidgetConfigActivity;
import app.widget.provider.WeatherWidgetProvider;
import app.weather.widget.WidgetRenderer.DetailsPanel;
import app.weather.widget.WidgetRenderer.HeaderPanel;
import app.weather.widget.WidgetRenderer.HourlyChart;
import app.widget.settings.WidgetSettings;
import app.widget.settings.WidgetStore;

import java.util.ArrayList;

public class W6 extends WeatherWidgetProvider {
    /**
     * This is the target of every tap broadcast built below and the component whose widget ids
     * refreshWidgets walks, so changing it redirects both.
     */
    final static Class widgetClass = W6.class;

    /**
     * Static helpers that draw bitmaps outside the RemoteViews path; each returns null instead of
     * throwing when memory runs out.
     */
    public static class TextBitmaps {

        public static Bitmap createBlankBitmap(Context c) {
            try {

                final float fScale = computeScale(c, 336);
                // Side length of the square in pixels is 336 times the scale, truncated; for a
                // scale of 1.5 this is 504.
                int i334_348 = (int) (336 * fScale);

                Bitmap bitmap = Bitmap.createBitmap(i334_348, i334_348, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                // Draws the shadow at full alpha 255 with nothing on top, giving the empty card
                // that W6_Config uses as its background.
                ShadowDrawable.drawShadow(c, canvas, i334_348, i334_348, (int) (18 * fScale), 255);
                return bitmap;
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        /**
         * A shortcut that shows only the error or update text, with isSub, isShowReload and
         * isAppName all false.
         */
        public static Bitmap createMessageBitmap(Context c, boolean isUpdate, boolean isFillHeight) {
            return createFlaggedMessageBitmap(c, isUpdate, false, false, isFillHeight);
        }

        public static Bitmap createFlaggedMessageBitmap(Context c, boolean isUpdate, boolean isSub, boolean isShowReload, boolean isFillHeight) {
            return createFullMessageBitmap(c, isUpdate, isSub, isShowReload, isFillHeight, false);
        }

        /**
         * Renders one centred, wrapped white message in the regular font on a transparent bitmap
         * that is either the full square or a short strip.
         */
        public static Bitmap createFullMessageBitmap(Context c, boolean isUpdate, boolean isSub, boolean isShowReload, boolean isFillHeight, boolean isAppName) {
            try {
                final float fScale = computeScale(c, 336);
                int i334_348 = (int) (336 * fScale);
                // The height is the full square when isFillHeight is set and a strip of 82 scaled
                // units otherwise; at a scale of 1.5 that gives 504 by 504 or 504 by 123.
                int i82_90 = (int) (isFillHeight ? i334_348 : (82 * fScale));

                Bitmap bitmap = Bitmap.createBitmap(i334_348, i82_90, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);

                // Draw update message
                Typeface regularFont = Fonts.getRegularFont(c);

                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTypeface(regularFont);
                textPaint.setColor(Color.parseColor("#FFFFFF"));

                // The text defaults to widget_error_text, and each flag that is set replaces it.
                // The last true flag in the order isUpdate, isSub, isShowReload, isAppName decides
                // the message, so createFlaggedMessageBitmap(c, true, true, false, false) shows
                // key_widget_sub and not the update text.
                String text = c.getResources().getString(ResourceLookup.getStringId(c, "widget_error_text"));

                // Every branch sets the same size, 13 times the scale, so the flags change only
                // the wording.
                textPaint.setTextSize(fScale * 13);

                if (isUpdate) {
                    textPaint.setTextSize(fScale * 13);
                    text = c.getResources().getString(ResourceLookup.getStringId(c, "widget_update_text"));
                    // replaceAppName is applied to the update, isSub and reload texts, but not to
                    // the error text or the app-state message.
                    String replacedText = WeatherFormat2.replaceAppName(text, c);
                    text = replacedText;
                }

                if (isSub) {
                    textPaint.setTextSize(fScale * 13);
                    text = c.getResources().getString(ResourceLookup.getStringId(c, "key_widget_sub"));
                    text = WeatherFormat2.replaceAppName(text, c);
                }

                if (isShowReload) {
                    textPaint.setTextSize(fScale * 13);
                    text = c.getResources().getString(ResourceLookup.getStringId(c, "key_reload"));
                    text = WeatherFormat2.replaceAppName(text, c);
                }

                if (isAppName) {
                    textPaint.setTextSize(fScale * 13);
                    text = WeatherApp.getAppStateMessage(c);
                }
                // Lines wrap at the bitmap width minus 10 scaled units and are centred within that
                // width.
                StaticLayout staticLayout = new StaticLayout(text, textPaint, i334_348 - (int) (10 * fScale), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);
                int layoutHeight = staticLayout.getHeight();
                int layoutWidth = staticLayout.getWidth();
                canvas.save();
                // Both differences are ints, so the halves are truncated before they become
                // floats. getWidth returns the wrap width, so at a scale of 1.5 the x offset is
                // (504 - 489) / 2 = 7. A 40-pixel-high layout in a 123-pixel strip starts at y =
                // 41.
                float fTextX = (i334_348 - layoutWidth) / 2, fTextY = (i82_90 - layoutHeight) / 2;
                canvas.translate(fTextX, fTextY);
                staticLayout.draw(canvas);
                canvas.restore();
                return bitmap;
            } catch (OutOfMemoryError | Exception e) {
                return null;
            }
        }

        /**
         * Builds the configuration preview for the city at the selected list position, or a
         * full-square error message when there is no such city.
         */
        public static Bitmap createCityBitmap(Context c) {
            try
            {
                // Reads the static index shared with WidgetConfigActivity, so the preview follows
                // the position that activity last stored. Negative or out-of-range values fall
                // through to the message bitmap.
                final int iMax = WidgetConfigActivity.cityIndex; 

                CityWeather city = null;
                ArrayList<SavedCities.SavedCity> arrayList = SavedCities.loadCityList(c);
                
                if(arrayList!=null && iMax>=0 && arrayList.size()>iMax)
                {
	                SavedCities.SavedCity savedCity = arrayList.get(iMax);
	                String str1 = savedCity.getCityId();
	                // Entries with isLocation() set are looked up by the key "location" rather
	                // than by their city id; onDown and onMedium use the same mapping when they
	                // match a widget's city.
	                city = SavedCities.getCity(savedCity.isLocation() ? "location" : str1, c);
                }
                
                if (city == null) {
                    // isFillHeight true makes the error text fill the whole square, so the preview
                    // keeps the widget's square shape.
                    return createMessageBitmap(c, false, true);
                }
                
                float fScale = computeScale(c, 336);
                int i334_348 = (int) (336 * fScale);

                // Create current weather bitmap and draw bitmap
                Bitmap bitmap = Bitmap.createBitmap(i334_348, i334_348, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                // With a non-null canvas and isUpdateMessage false, drawWidget skips the shadow
                // step and paints all three panels onto this one bitmap. widgetId -1 is the same
                // value that refreshWidget and redrawWidget reject.
                drawWidget(false, false, c, -1, bitmap, canvas, fScale, city);
                return bitmap;
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

      
    }


    /**
     * Adds or removes the tap handlers on the four image regions image_lu, image_ru, image_d and
     * image_m of layout app_widget_6.
     */
    public static class ClickHandlers {

        public static void setClickIntents(Context appContext, int widgetId, RemoteViews views) {
            try {
                int data_0_resId = ResourceLookup.getViewId(appContext, "image_lu");
                int data_1_resId = ResourceLookup.getViewId(appContext, "image_ru");
                int data_2_resId = ResourceLookup.getViewId(appContext, "image_d");
                int data_m_resId = ResourceLookup.getViewId(appContext, "image_m");

                Intent configIntent = new Intent(appContext, widgetClass);
                // All four PendingIntents share request code 0 and FLAG_UPDATE_CURRENT, so only
                // the action tells them apart. Putting the region and the widget id into the
                // action keeps one widget's taps from overwriting another's.
                String action = "com.deluxeware.weathernow.actionconfig_" + widgetId;
                configIntent.setAction(action);
                PendingIntent configPendingIntent = PendingIntent.getBroadcast(appContext, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // image_lu gets widget_item_border_left, while the other three regions get
                // widget_item_border_right.
                views.setInt(data_0_resId, "setBackgroundResource", ResourceLookup.getDrawableId(appContext, "widget_item_border_left"));
                views.setOnClickPendingIntent(data_0_resId, configPendingIntent);

                Intent configWeatherIntent = new Intent(appContext, widgetClass);
                String actionWeather = "com.deluxeware.weathernow.actionrightup_" + widgetId;
                configWeatherIntent.setAction(actionWeather);
                PendingIntent weatherPendingIntent = PendingIntent.getBroadcast(appContext, 0, configWeatherIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setInt(data_1_resId, "setBackgroundResource", ResourceLookup.getDrawableId(appContext, "widget_item_border_right"));
                views.setOnClickPendingIntent(data_1_resId, weatherPendingIntent);

                Intent configDownIntent = new Intent(appContext, widgetClass);
                String action_down = "com.deluxeware.weathernow.actiondown_" + widgetId;
                configDownIntent.setAction(action_down);
                PendingIntent downPendingIntent = PendingIntent.getBroadcast(appContext, 0, configDownIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setInt(data_2_resId, "setBackgroundResource", ResourceLookup.getDrawableId(appContext, "widget_item_border_right"));
                views.setOnClickPendingIntent(data_2_resId, downPendingIntent);

                Intent configMediumIntent = new Intent(appContext, widgetClass);
                String action_medium = "com.deluxeware.weathernow.actionmedium_" + widgetId;
                configMediumIntent.setAction(action_medium);
                PendingIntent mediumPendingIntent = PendingIntent.getBroadcast(appContext, 0, configMediumIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setInt(data_m_resId, "setBackgroundResource", ResourceLookup.getDrawableId(appContext, "widget_item_border_right"));
                views.setOnClickPendingIntent(data_m_resId, mediumPendingIntent);

            } catch (OutOfMemoryError | Exception e) {

            }
        }

        /**
         * Strips the four handlers and their border backgrounds, can point every region at one
         * actionnullcity_ broadcast, and reapplies the stored alpha. It then pushes the views
         * itself as a full update, so a caller's rv must already hold everything else it wants
         * shown.
         */
        static void clearClickIntents(Context appContext, int widgetId, boolean isSetWarningIntents, RemoteViews rv) {
            try {
                int data_0_resId = ResourceLookup.getViewId(appContext, "image_lu");
                int data_1_resId = ResourceLookup.getViewId(appContext, "image_ru");
                int data_2_resId = ResourceLookup.getViewId(appContext, "image_d");
                int data_m_resId = ResourceLookup.getViewId(appContext, "image_m");
                int widget_layout_resId = ResourceLookup.getLayoutId(appContext, "app_widget_6");
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);

                if (appWidgetManager == null) {
                    return;
                }

                RemoteViews views = null;

                // With rv null a fresh layout is built, and it replaces the whole widget when
                // pushed below.
                if (rv == null) {
                    views = new RemoteViews(appContext.getPackageName(), widget_layout_resId);
                } else {
                    views = rv;
                }

                // Remove custom click intents
                views.setOnClickPendingIntent(data_0_resId, null);
                views.setOnClickPendingIntent(data_1_resId, null);
                views.setOnClickPendingIntent(data_2_resId, null);
                views.setOnClickPendingIntent(data_m_resId, null);

                // Background resource 0 removes the border drawable that setClickIntents set.
                views.setInt(data_0_resId, "setBackgroundResource", 0);
                views.setInt(data_1_resId, "setBackgroundResource", 0);
                views.setInt(data_2_resId, "setBackgroundResource", 0);
                views.setInt(data_m_resId, "setBackgroundResource", 0);

                // showBitmap always passes true, so every tap on a widget showing a message sends
                // the actionnullcity_ broadcast for this widget id.
                if (isSetWarningIntents) {
                    Intent ruIntent_wdg = new Intent(appContext, widgetClass);
                    String actionRu = "com.deluxeware.weathernow.actionnullcity_" + widgetId;
                    ruIntent_wdg.setAction(actionRu);
                    PendingIntent pending_intent_wdg = PendingIntent.getBroadcast(appContext, 0, ruIntent_wdg, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(data_0_resId, pending_intent_wdg);
                    views.setOnClickPendingIntent(data_1_resId, pending_intent_wdg);
                    views.setOnClickPendingIntent(data_2_resId, pending_intent_wdg);
                    views.setOnClickPendingIntent(data_m_resId, pending_intent_wdg);
                }

                WidgetSettings settings = WidgetStore.loadSettings(widgetId, appContext);
                // Without stored settings, the bg view keeps the alpha from the inflated layout.
                if (settings != null) {
                    int iAlpha = settings.getAlpha();
                    int widget_bg_resId = ResourceLookup.getViewId(appContext, "bg");
                    views.setInt(widget_bg_resId, "setAlpha", iAlpha);
                }
                // This uses updateAppWidget and not partiallyUpdateAppWidget, so these views
                // replace everything shown before.
                appWidgetManager.updateAppWidget(widgetId, views);

            } catch (OutOfMemoryError | Exception e) {
            }
        }
    }

    /**
     * Entry points that decide between a text bitmap and real weather content and push the result
     * to the widget.
     */
    public static class WidgetUpdater {

        /**
         * The message and missing-city cases become a text bitmap. Otherwise drawWidget runs with
         * a null bitmap and canvas, which makes it build and push its three panel bitmaps through
         * RemoteViews.
         */
        public static void refreshWidgetContent(Context appContext, int widgetId, boolean forceLoad, boolean isUpdateMessage) {
            try {
                final int widget_layout_resId = ResourceLookup.getLayoutId(appContext, "app_widget_6");
                WidgetSettings settings = WidgetStore.loadSettings(widgetId, appContext);

                if (settings.getMessage() != null) {
                    // Any stored message selects the update text. isUpdateMessage here only
                    // chooses between a full-square bitmap and a strip-height one.
                    Bitmap bitmap = TextBitmaps.createMessageBitmap(appContext, true, isUpdateMessage);
                    showBitmap(bitmap, appContext, widgetId, widget_layout_resId);
                    return;
                }

                // A null result from getCity shows widget_error_text instead of weather.
                final CityWeather weather = SavedCities.getCity(settings.getCity(), appContext);

                if (weather == null) {
                    Bitmap bitmap = TextBitmaps.createMessageBitmap(appContext, false, isUpdateMessage);
                    showBitmap(bitmap, appContext, widgetId, widget_layout_resId);
                    return;
                }

                final float fScale = computeScale(appContext, 336);
                // isUpdateMessage only matters when a canvas is given, so with these null
                // arguments drawWidget goes straight to the RemoteViews path.
                drawWidget(forceLoad, true, appContext, widgetId, null, null, fScale, weather);

            } catch (OutOfMemoryError | Exception e) {
            }
        }

        /**
         * Does the same settings, message and city checks as refreshWidgetContent, but hands the
         * city to WeatherWidgetProvider.showWeather instead of drawing here.
         */
        public static void refreshWidget(Context c, int widgetId) {
            try {

                final int widget_layout_resId = ResourceLookup.getLayoutId(c, "app_widget_6");
                WidgetSettings settings = WidgetStore.loadSettings(widgetId, c);
                // loadSettings runs before the -1 check, and a widget without stored settings is
                // left untouched.
                if (widgetId == -1 || settings == null) {
                    return;
                }

                // Get city from widget settings. If message is not null show message.
                if (settings.getMessage() != null) {
                    showBitmap(TextBitmaps.createMessageBitmap(c, true, false), c, widgetId, widget_layout_resId);
                    return;
                }

                // Get city weather
                CityWeather weather = SavedCities.getCity(settings.getCity(), c);
                if (weather == null) {
                    // City not found
                    showBitmap(TextBitmaps.createMessageBitmap(c, false, false), c, widgetId, widget_layout_resId);
                    return;
                }

                WeatherWidgetProvider.showWeather(c, weather);

            } catch (Exception | OutOfMemoryError ignore) {

            }
        }

        /**
         * Shows one message bitmap in the data_1 slot and blanks data_0 and data_2.
         * clearClickIntents then replaces the tap handlers and pushes the views. A null bitmap is
         * ignored.
         */
        public static void showBitmap(Bitmap bmp, Context context, int widgetId, int widget_layout_resId) {

            if (bmp == null) {
                return;
            }

            try {

                int data_0_resId = ResourceLookup.getViewId(context, "data_0");
                int data_1_resId = ResourceLookup.getViewId(context, "data_1");
                int data_2_resId = ResourceLookup.getViewId(context, "data_2");

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                if (appWidgetManager == null) {
                    return;
                }
                RemoteViews views = null;

                views = new RemoteViews(context.getPackageName(), widget_layout_resId);
                // This RemoteViews replaces the whole widget when pushed, and the slots are set to
                // null first so that only the message image remains.
                views.setImageViewBitmap(data_0_resId, null);
                views.setImageViewBitmap(data_1_resId, null);
                views.setImageViewBitmap(data_2_resId, null);
                views.setImageViewBitmap(data_1_resId, bmp);

                boolean isSetWarningIntents = true;
                ClickHandlers.clearClickIntents(context, widgetId, isSetWarningIntents, views);
                // The bitmap is recycled only after clearClickIntents has passed the views to
                // AppWidgetManager, so keep this line after that call.
                bmp.recycle();
            } catch (OutOfMemoryError | Exception ignore) {
            }
        }
    }

    @Override
    public void onRightUp(Context context, int widgetId) {
        // Only widgets that WidgetStore records as placed for this class are refreshed on this
        // tap.
        try {
            // Update only widget for touched city
            if (WidgetStore.isWidgetPlaced(context, widgetId, widgetClass)) {
                WidgetUpdater.refreshWidget(context, widgetId);
            }
        } catch (OutOfMemoryError | Exception e) {
        }
    }


    /**
     * Pushes a fresh layout with the tap handlers and background alpha first. It then takes one
     * outcome in fixed priority: missing settings, app-state message, missing city, the update,
     * isSubMsg and isCorMsg flags, and finally a weather redraw. Every message outcome goes
     * through showBitmap, whose clearClickIntents swaps the handlers just set for the
     * actionnullcity_ broadcast.
     */
    public static void redrawWidget(Context context, int widgetId, boolean isUpdateMsg, boolean isSubMsg, boolean isCorMsg,
                                    boolean forceLoad) {
        try {
            WidgetSettings settings = WidgetStore.loadSettings(widgetId, context);
            if (widgetId == -1) {
                return;
            }

            final int widget_layout_resId = ResourceLookup.getLayoutId(context, "app_widget_6");
            RemoteViews views = new RemoteViews(context.getPackageName(), widget_layout_resId);
            ClickHandlers.setClickIntents(context, widgetId, views);

            // Default background alpha when the widget has no settings
            int iAlpha = settings != null ? settings.getAlpha() : 128;
            views.setInt(ResourceLookup.getViewId(context, "bg"), "setAlpha", iAlpha);
            // This full update leaves the bare layout with handlers and alpha; the branch chosen
            // below then supplies the content.
            AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);

            if (settings == null) {
                // Message bitmaps from this method all pass isFillHeight false, so they are strips
                // 82 scaled units high.
                WidgetUpdater.showBitmap(TextBitmaps.createMessageBitmap(context, false, false), context, widgetId, widget_layout_resId);
                return;
            }

            if (WeatherApp.hasAppStateMessage(context)) {
                // Only isAppName is true, so the text comes from WeatherApp.getAppStateMessage.
                WidgetUpdater.showBitmap(TextBitmaps.createFullMessageBitmap(context, false, false, false, false, true), context, widgetId, widget_layout_resId);
                return;
            }

            if (SavedCities.getCity(settings.getCity(), context) == null) {
                WidgetUpdater.showBitmap(TextBitmaps.createMessageBitmap(context, false, false), context, widgetId, widget_layout_resId);
                return;
            }

            if (isUpdateMsg) {
                WidgetUpdater.showBitmap(TextBitmaps.createMessageBitmap(context, true, false), context, widgetId, widget_layout_resId);
                return;
            }

            if (isSubMsg) {
                // isUpdate is also true here, but the isSub text set later replaces it, so this
                // shows key_widget_sub.
                WidgetUpdater.showBitmap(TextBitmaps.createFlaggedMessageBitmap(context, true, true, false, false), context, widgetId, widget_layout_resId);
                return;
            }

            if (isCorMsg) {
                // In the same way, key_reload replaces the update text here.
                WidgetUpdater.showBitmap(TextBitmaps.createFlaggedMessageBitmap(context, true, false, true, false), context, widgetId, widget_layout_resId);
                return;
            }

            // Without a connection draw from cached data only
            if (!WeatherUtils.isNetworkUsable(context)) {
                WidgetUpdater.refreshWidgetContent(context, widgetId, false, false);
                return;
            }

            // Only with a usable network does the caller's forceLoad reach the panel drawers.
            WidgetUpdater.refreshWidgetContent(context, widgetId, forceLoad, false);
        } catch (Exception ignore) {
        }
    }

    /**
     * The canvas chooses the mode. With c set, the header, details and chart are painted in that
     * order onto the caller's bitmap, with int arguments 0, 95 and 178, and nothing is pushed.
     * With c null, each panel gets its own bitmap and RemoteViews with argument 0, and the widget
     * is updated four times.
     */
    public static void drawWidget(boolean forceLoad, boolean isUpdateMessage, Context context, int widgetId, Bitmap _bmp, Canvas c,
                                  float fScale, CityWeather weather) {
        try
        {
            WidgetSettings settings = WidgetStore.loadSettings(widgetId, context);

            // The shadow background is drawn only when isUpdateMessage is true and a canvas is
            // supplied, and it uses the widget's stored alpha.
            if(isUpdateMessage && c!=null)
            {
                // Draw bitmap
                int i348 = (int) ((336) * fScale);
                c.drawColor(0, PorterDuff.Mode.CLEAR);
                ShadowDrawable.drawShadow(context, c, i348, i348, (int) (18 * fScale), settings.getAlpha());
            }

            if (c == null)
            {
            	final int widget_layout_resId = ResourceLookup.getLayoutId(context, "app_widget_6");
                final int data_0_resId = ResourceLookup.getViewId(context, "data_0"), data_1_resId = ResourceLookup.getViewId(context, "data_1"), data_2_resId = ResourceLookup.getViewId(context, "data_2");
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                if (appWidgetManager == null) return;

                // ////////////////////////////////////////////////////////////// Bitmap 1
                RemoteViews updateViews = new RemoteViews(context.getPackageName(), widget_layout_resId);

                // bg is made visible in the first, full update, and the later partial updates keep
                // it.
                updateViews.setViewVisibility(ResourceLookup.getViewId(context, "bg"), View.VISIBLE);
                _bmp = HeaderPanel.createHeaderBitmap(fScale);
                // Each panel bitmap gets its own canvas, so every draw call in this branch passes
                // 0 where the shared-canvas branch passes 95 or 178.
                c = _bmp != null ? new Canvas(_bmp) : null;

                HeaderPanel.drawHeader(context, widgetId, _bmp, c, fScale, weather, forceLoad, 0);

                updateViews.setImageViewBitmap(data_0_resId, null);
                updateViews.setImageViewBitmap(data_0_resId, _bmp);
                // Only this first push is a full update. The three pushes after it use
                // partiallyUpdateAppWidget, so they add to this one instead of replacing it; keep
                // this order.
                appWidgetManager.updateAppWidget(widgetId, updateViews);
                // Each panel bitmap is recycled right after its push, so only one panel bitmap is
                // held at a time.
                _bmp.recycle();

                // ////////////////////////////////////////////////////////////// Bitmap 2
                updateViews = new RemoteViews(context.getPackageName(), widget_layout_resId);

                _bmp = DetailsPanel.createDetailsBitmap(fScale);
                c = _bmp != null ? new Canvas(_bmp) : null;

                DetailsPanel.drawDetails(context, widgetId, _bmp, c, fScale, weather, forceLoad, 0);

                updateViews.setImageViewBitmap(data_1_resId, null);
                updateViews.setImageViewBitmap(data_1_resId, _bmp);
                appWidgetManager.partiallyUpdateAppWidget(widgetId, updateViews);
                _bmp.recycle();

                // ////////////////////////////////////////////////////////////// Bitmap 3
                updateViews = new RemoteViews(context.getPackageName(), widget_layout_resId);

                _bmp = HourlyChart.createHourlyBitmap(fScale, false);
                c = _bmp != null ? new Canvas(_bmp) : null;

                HourlyChart.drawHourly(context, widgetId, _bmp, c, fScale, weather, forceLoad, 0, false, true);

                updateViews.setImageViewBitmap(data_2_resId, null);
                updateViews.setImageViewBitmap(data_2_resId, _bmp);
                appWidgetManager.partiallyUpdateAppWidget(widgetId, updateViews);
                _bmp.recycle();

                // ////////////////////////////////////////////////////////////// Final Bitmap
                updateViews = new RemoteViews(context.getPackageName(), widget_layout_resId);

                // The last push adds the tap handlers and the stored alpha on top of the panels
                // already sent.
                ClickHandlers.setClickIntents(context, widgetId, updateViews);

                if (settings != null) {
                    int iAlpha = settings.getAlpha();
                    int widget_bg_resId = ResourceLookup.getViewId(context, "bg");
                    updateViews.setInt(widget_bg_resId, "setAlpha", iAlpha);
                }

                appWidgetManager.partiallyUpdateAppWidget(widgetId, updateViews);

            }
            else
            {
	            // Header
	            HeaderPanel.drawHeader(context, widgetId, _bmp, c, fScale, weather, forceLoad, 0);
	
	            // Details
	            DetailsPanel.drawDetails(context, widgetId, _bmp, c, fScale, weather, forceLoad, 95);
	
	            // Chart
	            HourlyChart.drawHourly(context, widgetId, _bmp, c, fScale, weather, forceLoad, 178, false, true);
            }
        } catch (OutOfMemoryError | Exception ignore) {
        }
    }

    /**
     * For every placed widget of this component, derives three message flags from an InfoLib
     * status string and redraws.
     */
    @Override
    public void refreshWidgets(Context appContext, boolean forceLoad) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
            final ComponentName componentName = new ComponentName(appContext.getPackageName(), widgetClass.getName());

            for (int appWidgetId : appWidgetManager.getAppWidgetIds(componentName)) {
                if (WidgetStore.isWidgetPlaced(appContext, appWidgetId, widgetClass)) {
                    // The flags start false and stay false if anything in the try block fails,
                    // such as missing settings or a missing city. The widget is still redrawn, and
                    // redrawWidget shows its own error text for those cases.
                    boolean isFetchUpdateMsg = false;
                    boolean isSubUpdateMsg = false;
                    boolean isCorUpdateMsg = false;

                    try {
                        WidgetSettings widgetSettings = WidgetStore.loadSettings(appWidgetId, appContext);
                        CityWeather city = SavedCities.getCity(widgetSettings.getCity(), appContext);

                        InfoLib.init(appContext);
                        String string = null;

                        string = InfoLib.fetchUpdate(city.getCityId(), city.getLastUpdateKey(), appContext, AppSettings.isAlertsEnabled(appContext), true);

                        if (string != null) {
                            // A status equal, ignoring case, to upd() or getDefault() sets the
                            // update flag, while sub() and cor() set the other two. The inner try
                            // keeps an exception from sub() or cor() from discarding the update
                            // flag already computed.
                            isFetchUpdateMsg = string.equalsIgnoreCase(InfoLib.upd()) || string.equalsIgnoreCase(InfoLib.getDefault());

                            try {
                                isSubUpdateMsg = string.equalsIgnoreCase(InfoLib.sub());
                                isCorUpdateMsg = string.equalsIgnoreCase(InfoLib.cor());
                            } catch (Exception ignore) {
                            }
                        }
                    } catch (Exception ignore) {

                    }

                    redrawWidget(appContext, appWidgetId, isFetchUpdateMsg, isSubUpdateMsg, isCorUpdateMsg, forceLoad);
                }
            }
        } catch (OutOfMemoryError | Exception ignore) {
        }
    }

    /**
     * Opens RootActivity with extra key_IntentForecast. The extra holds the 1-based position of
     * this widget's city in the saved list, or 0 when the widget id is -1, the settings are
     * missing or no entry matches.
     */
    @Override
    public void onDown(Context context, int widgetId) {

        final Intent intent = new Intent(context, RootActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        WidgetSettings widgetSettings = WidgetStore.loadSettings(widgetId, context);

        int iaCount = 0;

        if (widgetId != -1 && widgetSettings != null) {
            String savedCity = widgetSettings.getCity();
            int iCount = 1;

            // Matching ignores case and stops at the first hit. For a list of city A, a location
            // entry and city B, a saved city of "location" gives position 2.
            for (SavedCities.SavedCity cityEntry : SavedCities.loadCityList(context)) {
                String sCityId = cityEntry.getCityId();

                if (cityEntry.isLocation()) {
                    sCityId = "location";
                }

                if (savedCity.equalsIgnoreCase(sCityId)) {
                    iaCount = iCount;
                    break;
                }
                iCount++;
            }
        }

        final int finalIaCount = iaCount;
        final Activity act = WeatherApp.activity();

        // If WeatherApp holds an activity, it is finished first and the start is delayed 1000 ms
        // on a Handler bound to the calling thread's Looper. Otherwise the activity starts at
        // once.
        if (act != null) {
            act.finish();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    intent.putExtra("key_IntentForecast", finalIaCount);
                    context.startActivity(intent);
                }
            }, 1000);
        } else {
            intent.putExtra("key_IntentForecast", finalIaCount);
            context.startActivity(intent);
        }
    }

    /**
     * Uses the same city-position lookup and launch as onDown, but puts the position in the extra
     * key_IntentHome.
     */
    @Override
    public void onMedium(Context context, int widgetId) {
        final Intent intent = new Intent(context, RootActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        WidgetSettings widgetSettings = WidgetStore.loadSettings(widgetId, context);

        int iaCount = 0;

        if (widgetId != -1 && widgetSettings != null) {
            String savedCity = widgetSettings.getCity();
            int iCount = 1;

            for (SavedCities.SavedCity cityEntry : SavedCities.loadCityList(context)) {
                String sCityId = cityEntry.getCityId();

                if (cityEntry.isLocation()) {
                    sCityId = "location";
                }

                if (savedCity.equalsIgnoreCase(sCityId)) {
                    iaCount = iCount;
                    break;
                }
                iCount++;
            }
        }

        final int finalIaCount = iaCount;
        final Activity act = WeatherApp.activity();

        if (act != null) {
            act.finish();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    intent.putExtra("key_IntentHome", finalIaCount);
                    context.startActivity(intent);
                }
            }, 1000);
        } else {
            intent.putExtra("key_IntentHome", finalIaCount);
            context.startActivity(intent);
        }
    }

    /**
     * Chooses between the configuration screen and plain RootActivity. widgetID -1 opens the app.
     * Missing settings or a missing city open configuration only when at least one city is saved.
     * A fetchUpdate status matching any of the four InfoLib values, or an app-state message, opens
     * the app, and anything else opens configuration.
     */
    @Override
    public void onNullCity(Context context, int widgetID) {
        final Intent intent = new Intent(context, RootActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        WidgetSettings widgetSettings = WidgetStore.loadSettings(widgetID, context);

        if (widgetID == -1) {
            context.startActivity(intent);
            return;
        }

        ArrayList<SavedCities.SavedCity> cityList = SavedCities.loadCityList(context);

        if (widgetSettings == null) {
            if (cityList != null && cityList.size() > 0) {
                super.openConfigure(context, widgetID);
            } else {
                context.startActivity(intent);
            }
            return;
        }

        CityWeather city = SavedCities.getCity(widgetSettings.getCity(), context);

        if (city == null) {
            if (cityList != null && cityList.size() > 0) {
                super.openConfigure(context, widgetID);
            } else {
                context.startActivity(intent);
            }
            return;
        }

        InfoLib.init(context);
        final String sfResign = InfoLib.fetchUpdate(city.getCityId(), city.getLastUpdateKey(), context, AppSettings.isAlertsEnabled(context), true);
        // The same four status values that refreshWidgets turns into message flags send this tap
        // to the app instead of to reconfiguration.
        if (sfResign != null && (sfResign.equalsIgnoreCase(InfoLib.getDefault()) || sfResign.equalsIgnoreCase(InfoLib.upd()) || sfResign.equalsIgnoreCase(InfoLib.sub()) || sfResign.equalsIgnoreCase(InfoLib.cor()))) {

            context.startActivity(intent);
            return;
        }

        if (WeatherApp.hasAppStateMessage(context)) {
        	context.startActivity(intent);
            return;
        }

        super.openConfigure(context, widgetID);
    }

}
