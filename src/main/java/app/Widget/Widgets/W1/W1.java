/*
 * Draws a weather widget on a fixed 146x72 unit grid into a bitmap and pushes it to the home
 * screen through RemoteViews. refreshWidgets walks every placed instance, compares a status string
 * from InfoLib against four InfoLib values, and passes the resulting flags to updateWidget.
 * updateWidget either shows a message bitmap or calls WidgetUpdater.refreshWithBitmap, which
 * scales the grid with computeScale and has drawWidget paint a shadow backdrop and then
 * TextRenderer's temperature, icon, update time and city name onto one shared Canvas. ClickBinder
 * attaches broadcast intents whose action ends in the widget id. onAll requests a background
 * update, and onNullCity opens either the app or the configuration screen.
 */
package app.Widget.Widgets.W1;

import ada.Addons.Fonts;
import ada.Info.InfoLib;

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
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.ResourceLookup;
import app.RootActivity;
import app.WeatherApp;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.SavedCities.SavedCity;
import app.weather.WeatherFormat2;
import app.widget.config.WidgetConfigActivity;
import app.widget.provider.WeatherWidgetProvider;
import app.widget.settings.WidgetSettings;
import app.widget.settings.WidgetStore;

import background.BackgroundManager;

import java.util.ArrayList;

/**
 * Every RemoteViews and PendingIntent built by the static helpers below takes its target from
 * widgetClass and its layout from layoutName, so all of them address this provider and layout.
 */
public class W1 extends WeatherWidgetProvider {
    static final Class widgetClass = W1.class;
    /**
     * The layout is looked up by name through ResourceLookup on each use, and its views named root
     * and image are looked up by name too.
     */
    static String layoutName = "app_widget_1";

    /**
     * Each method here builds a standalone bitmap and returns null when allocation runs out of
     * memory, so callers must handle null.
     */
    public static class WidgetImages {

        /**
         * Renders the preview for the city picked in the config screen, which it reads from the
         * static WidgetConfigActivity.cityIndex. When the index is out of range or no weather is
         * stored, it falls back to the default error message bitmap.
         */
        public static Bitmap renderCurrent(Context context) {
            Bitmap bitmap = null;

            try {
                int cityIndex = WidgetConfigActivity.cityIndex;

                ArrayList<SavedCity> savedCities = SavedCities.loadCityList(context);
                CityWeather foundCity = null;

                // Checks both ends of the index. An index of -1, or one past the end of the list,
                // skips the lookup and leaves foundCity null.
                if (savedCities != null && cityIndex >= 0 && savedCities.size() > cityIndex) {
                    SavedCity localSavedCity = savedCities.get(cityIndex);
                    String cityId = localSavedCity.getCityId();
                    String cityIdMod;

                    // Location entries are looked up under the key "location" rather than under
                    // their own city id.
                    if (localSavedCity.isLocation()) {
                        cityIdMod = "location";
                    } else {
                        cityIdMod = cityId;
                    }

                    foundCity = SavedCities.getCity(cityIdMod, context);
                }

                if (foundCity == null) {
                    bitmap = renderMessage(context, false);
                } else {
                    // These are base units, not pixels. With scale 2.0 the bitmap is 292x144
                    // pixels, and every render path in this file uses the same 146x72 pair.
                    int width = 146;
                    int height = 72;

                    float scale = WeatherWidgetProvider.computeScale(context, width);
                    int widgetWidth = (int) (width * scale);
                    int widgetHeight = (int) (height * scale);

                    // ARGB_4444 uses half the memory of ARGB_8888 but has less colour depth. An
                    // OutOfMemoryError from createBitmap is caught below and gives null.
                    Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
                    bitmap = Bitmap.createBitmap(widgetWidth, widgetHeight, bitmapConfig);
                    Canvas canvas = new Canvas(bitmap);
                    // With shadow false, drawWidget draws no backdrop, so the preview holds only
                    // the text and icon layer. The id -1 is used only for the settings load inside
                    // drawWidget.
                    W1.drawWidget(false, false, context, -1, bitmap, canvas, scale, foundCity);
                }
            } catch (OutOfMemoryError ignored) {
                bitmap = null;
            }

            return bitmap;
        }

        /**
         * Shorthand for the error text, or the update text when requestUpdate is true, with every
         * other flag false.
         */
        public static Bitmap renderMessage(Context context, boolean requestUpdate) {
            return renderMessage(context, requestUpdate, false, false);
        }

        public static Bitmap renderMessage(Context context, boolean requestUpdate, boolean subscriptionLeft, boolean requestReload) {
            return renderMessage(context, requestUpdate, subscriptionLeft, requestReload, false);
        }

        /**
         * Draws one centred message over the shadow backdrop. The flag blocks run in the order
         * requestUpdate, subscriptionLeft, requestReload, initialization, and the last one that is
         * set chooses the text. With no flag set, the error string remains.
         */
        public static Bitmap renderMessage(Context context, boolean requestUpdate, boolean subscriptionLeft, boolean requestReload, boolean initialization) {

            Bitmap bitmap = null;
            try {

                int width = 146;
                int height = 72;

                float scale = WeatherWidgetProvider.computeScale(context, width);
                int widgetWidth = (int) (width * scale);
                int widgetHeight = (int) (height * scale);

                Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
                bitmap = Bitmap.createBitmap(widgetWidth, widgetHeight, bitmapConfig);
                Canvas canvas = new Canvas(bitmap);

                Typeface regular = Fonts.getRegularFont(context);

                String cityName;

                // The backdrop is drawn first at full alpha 255 so the text lands on top of it.
                // Its inset is 9 units times scale.
                WeatherFormat2.ShadowDrawable.drawShadowOffset(context, canvas, widgetWidth, widgetHeight, (int) (9 * scale), 255, 0);

                TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);
                paint.setTypeface(regular);

                paint.setColor(Color.parseColor("#FFFFFF"));

                cityName = context.getResources().getString(ResourceLookup.getStringId(context, ("widget_error_text_small")));
                paint.setTextSize(13 * scale); //small

                if (requestUpdate) {
                    cityName = context.getResources().getString(ResourceLookup.getStringId(context, ("widget_update_text_small")));
                    paint.setTextSize(13 * scale); //small
                }

                if (subscriptionLeft) {
                    cityName = WeatherFormat2.replaceAppName(context.getResources().getString(ResourceLookup.getStringId(context, ("key_widget_sub"))), context);
                    paint.setTextSize(13 * scale); //small
                }

                if (requestReload) {
                    String tempText = context.getResources().getString(ResourceLookup.getStringId(context, ("key_reload")));
                    cityName = WeatherFormat2.replaceAppName(tempText, context);
                    paint.setTextSize(13 * scale); //small
                }

                if (initialization) {
                    cityName = WeatherApp.getAppStateMessage(context);
                    paint.setTextSize(13 * scale); //small
                }

                // Wraps the text to the bitmap width minus 10 scaled units and centres each line.
                // StaticLayout reports that wrap width as its width, so the block is offset 5
                // scaled units from the left.
                StaticLayout layout = new StaticLayout(cityName, paint, widgetWidth - (int) (10 * scale), Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, false);
                int layoutHeight = layout.getHeight();
                int layoutWidth = layout.getWidth();

                canvas.save();

                // This is integer division, so an odd remainder rounds down before the value
                // becomes a float. For example, width 292 and layout 272 give 10. When the text is
                // taller than the bitmap, startY is negative and the overflow is clipped at both
                // edges.
                float startX = (widgetWidth - layoutWidth) / 2;
                float startY = (widgetHeight - layoutHeight) / 2;

                // The save and restore pair keeps this translation from affecting later drawing on
                // the canvas.
                canvas.translate(startX, startY);
                layout.draw(canvas);
                canvas.restore();

            } catch (OutOfMemoryError ignored) {
                bitmap = null;
            } catch (Exception ignored) {
                bitmap = null;
            }
            return bitmap;
        }

        /**
         * Clears the bitmap and draws only the shadow backdrop at full alpha. W1_Config uses it as
         * the empty preview background.
         */
        public static Bitmap renderBlank(Context context) {
            Bitmap bitmap = null;

            try {

                int width = 146;
                int height = 72;

                float scale = WeatherWidgetProvider.computeScale(context, width);
                int widgetWidth = (int) (width * scale);
                int widgetHeight = (int) (height * scale);

                Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
                bitmap = Bitmap.createBitmap(widgetWidth, widgetHeight, bitmapConfig);
                Canvas canvas = new Canvas(bitmap);

                int alpha = 255;
                int offsetShadow = (int) (9 * scale);

                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                WeatherFormat2.ShadowDrawable.drawShadow(context, canvas, widgetWidth, widgetHeight, offsetShadow, alpha);

            } catch (OutOfMemoryError ignored) {
                bitmap = null;
            }

            return bitmap;
        }
    }

    /**
     * Positions are given in base units times scale. Right-aligned items share a right edge at x =
     * 132 units.
     */
    public static class TextRenderer {

        /**
         * Shadow colour for every shadow layer drawn here.
         */
        static final int shadowColor = Color.parseColor("#88000000");

        /**
         * Output goes onto the temp canvas. The method returns null on every path, including when
         * an exception or OutOfMemoryError is caught.
         */
        public static Bitmap drawText(Context context, Canvas temp, float scale, CityWeather weather, boolean activeUpdate) {

            try {
                Typeface thin = Fonts.getThinFont(context);
                Typeface light = Fonts.getLightFont(context);
                Typeface regular = Fonts.getRegularFont(context);

                Bitmap bitmap = null;

                Rect tempRect = new Rect();

                int shadowColorVar = shadowColor;

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setStyle(Paint.Style.FILL);

                paint.setColor(Color.WHITE);

                paint.setTypeface(light);
                paint.setTextSize(20 * scale);
                paint.setShadowLayer(2 * scale, 1 * scale, 1 * scale, shadowColorVar);

                String text = "°";
                paint.getTextBounds(text, 0, text.length(), tempRect);

                // Subtracting tempRect.top, which is negative for ink above the baseline, moves
                // the baseline down so the glyph's top sits at 8.5 units. For example, a top of
                // -15 at scale 1 gives a baseline of 23.5.
                temp.drawText(text, 134.5F * scale, 8.5F * scale - tempRect.top, paint);

                paint.setTypeface(thin);
                paint.setTextSize(36 * scale);
                paint.setShadowLayer(2 * scale, 1 * scale, 1 * scale, shadowColorVar);

                String str1 = WeatherFormat2.WeatherText.getTemperatureDisplay(context, weather, true);

                float tempX = 132 * scale;

                paint.clearShadowLayer();
                paint.getTextBounds(str1, 0, str1.length(), tempRect);
                // Ink width plus left bearing gives the ink's right edge measured from the draw
                // origin. Drawing at tempX - width therefore puts that edge at 132 units; a width
                // of 40 at scale 1 starts at x = 92.
                float width = (float) (tempRect.width()) + (float) (tempRect.left);

                paint.setShadowLayer(2 * scale, 1 * scale, 1 * scale, shadowColorVar);

                // The placeholder "--" has its top placed at 30 units instead of 8.5, so it sits
                // lower than a numeric temperature.
                if (str1.equalsIgnoreCase("--")) {
                    temp.drawText(str1, tempX - width, 30 * scale - tempRect.top, paint);
                } else {
                    temp.drawText(str1, tempX - width, 8.5F * scale - tempRect.top, paint);
                }

                String weatherIconShort = WeatherFormat2.WeatherText.getIconForNow(weather, context);

                String prefixIdentifier = WeatherUtils.getIconPrefix(context);
                // The drawable name is the prefix plus the lower-cased icon code, resolved at
                // runtime. getIdentifier returns 0 when no such resource exists, and the icon is
                // skipped only when getDrawable2 returns null.
                String identifier = prefixIdentifier + weatherIconShort.toLowerCase();
                int drawableId = context.getResources().getIdentifier(identifier, "drawable", context.getPackageName());
                Drawable iconDrawable = WeatherUtils.getDrawable2(drawableId, context);

                if (iconDrawable != null) {
                    // The icon box is 82x47 units with its top-left at (8.2, 5). At scale 2 that
                    // is pixels (16,10) to (180,104), and each edge is truncated by the int cast.
                    iconDrawable.setBounds((int) (8.2 * scale), (int) (5.0 * scale), (int) ((8.2 + 82) * scale), (int) ((5.0 + 47) * scale));
                    iconDrawable.draw(temp);
                }

                String last_update = "";

                // During an active update, the localized update text is shown with any "..."
                // removed. Otherwise the text is hour:minute built from the first two formatted
                // parts.
                if (activeUpdate) {
                    String active = context.getResources().getString(ResourceLookup.getStringId(context, "key_update_active"));
                    last_update = active.replace("...", "");
                } else {
                    String update_h = WeatherFormat2.getFormattedTime(context, weather, 0);
                    String update_m = WeatherFormat2.getFormattedTime(context, weather, 1);
                    String update_pm = WeatherFormat2.getFormattedTime(context, weather, 2);

                    last_update = update_h + ":" + update_m;
                    // The third part is appended only when it is non-empty. For example, "7", "05"
                    // and "PM" give "7:05 PM".
                    if (update_pm != null && !update_pm.equalsIgnoreCase("")) {
                        last_update = last_update + " " + update_pm;
                    }
                }

                paint.setTypeface(regular);
                paint.setTextSize(10 * scale);
                paint.setShadowLayer(2 * scale, 1 * scale, 1 * scale, shadowColorVar);
                paint.clearShadowLayer();

                paint.getTextBounds(last_update, 0, last_update.length(), tempRect);
                width = (float) (tempRect.width()) + (float) (tempRect.left);

                float x1 = tempX - width;
                paint.setShadowLayer(2 * scale, 1 * scale, 1 * scale, shadowColorVar);
                // The update time is right-aligned at 132 units with its top at 40.2 units, below
                // the temperature.
                temp.drawText(last_update, x1, 40.2F * scale - tempRect.top, paint);

                // For non-location cities these stay 0, because only the marker branch fills them.
                float x = 0;
                float xBoldWidth = 0;
                float xBold = 0;
                // The marker's top is placed one unit lower than the city name's top.
                final float yBold = 54.5F * scale;
                final float y = 53.5F * scale;
                String boldMarkAt = null;

                paint.clearShadowLayer();

                // measure the location marker before the city name is drawn
                if (SavedCities.isLocationCity(weather)) {
                    boolean first = true;
                    // Measures the marker in the getMfFont typeface at 12 units. It keeps the
                    // advance width, the left bearing (xBold) and the top offset (x) so the marker
                    // can be placed after the name's position is known.
                    boldMarkAt = Fonts.getBoldMarker(first);

                    paint.setTypeface(Fonts.getMfFont(context));
                    paint.setTextSize(12 * scale);
                    xBoldWidth = paint.measureText(boldMarkAt);

                    paint.getTextBounds(boldMarkAt, 0, boldMarkAt.length(), tempRect);
                    xBold = (float) (tempRect.left);
                    x = (float) (tempRect.top);
                }

                String title = weather.getName(context);

                // A null name becomes empty so that the measuring and ellipsize calls below still
                // work.
                if (title == null) {
                    title = "";
                }

                paint.setTypeface(regular);
                paint.setTextSize(12 * scale);

                // A linear-text copy of the paint is used for ellipsizing. The title is cut with
                // an ellipsis to fit 130 units, which is the span from x = 2 to the 132 edge.
                TextPaint textP2 = new TextPaint(paint);
                textP2.setLinearText(true);
                float ellipsWidth = 130 * scale;
                title = TextUtils.ellipsize(title, textP2, ellipsWidth, TextUtils.TruncateAt.END).toString();

                paint.getTextBounds(title, 0, title.length(), tempRect);
                width = (float) (tempRect.width()) + (float) (tempRect.left);

                paint.setShadowLayer(2 * scale, 1 * scale, 1 * scale, shadowColorVar);
                x1 = tempX - width;
                temp.drawText(title, x1, y - tempRect.top, paint);

                // location marker sits left of the right-aligned city name
                if (SavedCities.isLocationCity(weather)) {
                    // The marker ends just left of the name's origin. For example, x1 60, bearing
                    // 1 and advance 10 give x0 = 49.
                    float x0 = x1 - xBold - xBoldWidth;

                    paint.setTypeface(Fonts.getMfFont(context));
                    paint.setTextSize(12 * scale);
                    paint.setShadowLayer(2 * scale, 1 * scale, 1 * scale, shadowColorVar);
                    // yBold - x subtracts the marker's negative top, which places the top of the
                    // marker at 54.5 units.
                    temp.drawText(boldMarkAt, x0, yBold - x, paint);
                }

                return bitmap;

            } catch (Exception ignored) {

            } catch (OutOfMemoryError ignored) {

            }

            return null;
        }
    }

    /**
     * Builds a fresh RemoteViews, puts the bitmap on the root view and, when markup is true,
     * attaches the tap intent before sending. A failure at any step leaves the previous widget
     * image in place.
     */
    static void setWidgetBitmap(Context context, int id, Bitmap bitmap, boolean markup) {
        try {

            int layoutId = ResourceLookup.getLayoutId(context, layoutName);
            int rootId = ResourceLookup.getViewId(context, "root");

            AppWidgetManager manager = AppWidgetManager.getInstance(context);

            if (manager == null) {
                return;
            }

            RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutId);

            remoteView.setImageViewBitmap(rootId, null);
            remoteView.setImageViewBitmap(rootId, bitmap);

            if (markup) {
                ClickBinder.bindClick(context, id, remoteView);
            }

            manager.updateAppWidget(id, remoteView);

        } catch (OutOfMemoryError ignored) {

        } catch (Exception ignored) {

        }
    }

    /**
     * First pushes the bare layout with its tap intent, so the widget has a tap target even when a
     * later step returns early or throws. It then takes the first matching outcome: no settings,
     * app-state message, no weather, update message, subscription, reload, and otherwise a full
     * weather render.
     */
    public static void updateWidget(Context context, int id, boolean updateMessage, boolean subscription, boolean reload, boolean activeUpdate) {

        int layoutId = ResourceLookup.getLayoutId(context, layoutName);
        RemoteViews defaultView = new RemoteViews(context.getPackageName(), layoutId);

        ClickBinder.bindClick(context, id, defaultView);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(id, defaultView);

        try {
            WidgetSettings initSettings = WidgetStore.loadSettings(id, context);

            // For id -1 the call stops after the bare layout has been pushed, without any bitmap.
            if (id == -1) {
                return;
            }

            if (initSettings == null) {
                // Message bitmaps go through pushBitmap, which also replaces the tap intent with
                // the null-city action via resetClick.
                Bitmap bitmap = WidgetImages.renderMessage(context, false);
                WidgetUpdater.pushBitmap(bitmap, context, id, layoutId);
                return;
            }

            boolean initializeApp = WeatherApp.hasAppStateMessage(context);

            if (initializeApp) {
                Bitmap bitmap = WidgetImages.renderMessage(context, false, false, false, true);
                WidgetUpdater.pushBitmap(bitmap, context, id, layoutId);
                return;
            }

            String cityId = initSettings.getCity();
            CityWeather weather = SavedCities.getCity(cityId, context);

            if (weather == null) {
                Bitmap bitmap = WidgetImages.renderMessage(context, false);
                WidgetUpdater.pushBitmap(bitmap, context, id, layoutId);
                return;
            }

            if (updateMessage) {
                Bitmap bitmap = WidgetImages.renderMessage(context, true);
                WidgetUpdater.pushBitmap(bitmap, context, id, layoutId);
                return;
            }

            if (subscription) {
                Bitmap bitmap = WidgetImages.renderMessage(context, true, true, false);
                WidgetUpdater.pushBitmap(bitmap, context, id, layoutId);
                return;
            }

            if (reload) {
                Bitmap bitmap = WidgetImages.renderMessage(context, true, false, true);
                WidgetUpdater.pushBitmap(bitmap, context, id, layoutId);
                return;
            }

            // Both branches render the full weather. Without a usable network the active flag is
            // forced false, so the last update time is shown instead of the active text.
            boolean networkUsable = WeatherUtils.isNetworkUsable(context);

            if (!networkUsable) {
                WidgetUpdater.refreshWithBitmap(context, id, false);
            } else {
                WidgetUpdater.refreshWithBitmap(context, id, activeUpdate);
            }

        } catch (Exception ignored) {

        }
    }

    /**
     * With shadow true, clears the canvas and draws the backdrop at the widget's saved alpha
     * before the text layer. The settings are loaded even when shadow is false. If settings are
     * null and shadow is true, the exception is caught and nothing is drawn.
     */
    public static void drawWidget(boolean activeUpdate, boolean shadow, Context context, int id, Bitmap bitmap, Canvas temp, float scale, CityWeather weather) {

        try {
            WidgetSettings settings = WidgetStore.loadSettings(id, context);

            if (shadow) {
                temp.drawColor(0, PorterDuff.Mode.CLEAR);
                int offsetShadow = (int) (9 * scale);
                int alpha = settings.getAlpha();
                // The shadow size uses the 146x72 base grid, which matches the bitmap size created
                // by the callers.
                WeatherFormat2.ShadowDrawable.drawShadow(context, temp, (int) (146 * scale), (int) (72 * scale), offsetShadow, alpha);
            }

            TextRenderer.drawText(context, temp, scale, weather, activeUpdate);

        } catch (OutOfMemoryError ignored) {

        } catch (Exception ignored) {

        }
    }

    @Override
    public void refreshWidgets(Context context, boolean activeUpdate) {
        try {
            Class<?> cur_class = widgetClass;

            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            String packageName = context.getPackageName();
            ComponentName component = new ComponentName(packageName, cur_class.getName());
            int[] ids = manager.getAppWidgetIds(component);

            for (int id : ids) {

                if (WidgetStore.isWidgetPlaced(context, id, cur_class)) {

                    boolean subscription = false;
                    boolean noCityFetch = false;
                    boolean reload = false;

                    try {
                        WidgetSettings initSettings = WidgetStore.loadSettings(id, context);
                        String cityId = initSettings.getCity();
                        CityWeather weather = SavedCities.getCity(cityId, context);

                        // init runs before fetchUpdate on each pass, in the same order as in
                        // onNullCity.
                        InfoLib.init(context);

                        String city = weather.getCityId();
                        String lastUpdate = weather.getLastUpdateKey();
                        boolean alertsEnabled = AppSettings.isAlertsEnabled(context);
                        boolean flagUpdateMessage = true;
                        String dateStamp = InfoLib.fetchUpdate(city, lastUpdate, context, alertsEnabled, flagUpdateMessage);

                        if (dateStamp != null) {
                            // subscription becomes true when the status equals upd() or
                            // getDefault(), noCityFetch when it equals sub(), and reload when it
                            // equals cor().
                            subscription = dateStamp.equalsIgnoreCase(InfoLib.upd()) || dateStamp.equalsIgnoreCase(InfoLib.getDefault());

                            try {
                                noCityFetch = dateStamp.equalsIgnoreCase(InfoLib.sub());

                                try {
                                    reload = dateStamp.equalsIgnoreCase(InfoLib.cor());
                                } catch (Exception ignored) {

                                }
                            } catch (Exception ignored) {

                            }
                        }

                    } catch (Exception ignored) {

                    }

                    // The flags are passed as updateWidget's updateMessage, subscription and
                    // reload arguments, in that order. This call sits outside the inner try, so it
                    // runs even when the lookups threw.
                    updateWidget(context, id, subscription, noCityFetch, reload, activeUpdate);
                }
            }

        } catch (OutOfMemoryError ignored) {

        } catch (Exception ignored) {

        }
    }

    @Override
    public void onAll(Context context, int id) {

        try {
            Class<?> cur_class = widgetClass;

            if (WidgetStore.isWidgetPlaced(context, id, cur_class)) {
                WidgetUpdater.refreshWidget(context, id);
            }

        } catch (OutOfMemoryError ignored) {

        } catch (Exception ignored) {

        }
    }

    /**
     * Helpers that turn a widget's stored settings into a pushed image or a background update
     * request.
     */
    public static class WidgetUpdater {

        /**
         * Draws no weather. With a stored message it pushes the update text, and with no weather
         * it pushes the error text. Otherwise it saves the city and asks BackgroundManager for a
         * single update.
         */
        public static void refreshWidget(Context context, int id) {
            try {
                int layoutId = ResourceLookup.getLayoutId(context, layoutName);

                WidgetSettings settings = WidgetStore.loadSettings(id, context);
                String cityId;

                if (id == -1 || settings == null) {
                    return;
                }

                String locale = settings.getMessage();

                // Any non-null value from getMessage takes priority over the weather for this
                // widget.
                if (locale != null) {
                    Bitmap defaultBitmap = WidgetImages.renderMessage(context, true);
                    pushBitmap(defaultBitmap, context, id, layoutId);
                    return;
                }

                cityId = settings.getCity();
                CityWeather weather = SavedCities.getCity(cityId, context);

                if (weather == null) {
                    Bitmap defaultBitmap = WidgetImages.renderMessage(context, false);
                    pushBitmap(defaultBitmap, context, id, layoutId);
                    return;
                }

                SavedCities.saveCity(weather, context);

                // The id sent to BackgroundManager comes from the loaded weather, not from the
                // settings.
                cityId = weather.getCityId();
                boolean location = SavedCities.isLocationCity(weather);

                BackgroundManager.requestUpdateOnce(context, cityId, location);

            } catch (Exception ignored) {

            } catch (OutOfMemoryError ignored) {

            }
        }

        /**
         * Runs the same message and no-weather checks as refreshWidget, then draws the backdrop
         * and text into a new bitmap and pushes it with the tap binding. If settings are null,
         * getMessage throws, the exception is caught, and nothing is pushed.
         */
        public static void refreshWithBitmap(Context context, int id, boolean updateActive) {
            try {
                int layoutId = ResourceLookup.getLayoutId(context, layoutName);

                WidgetSettings settings = WidgetStore.loadSettings(id, context);
                String locale = settings.getMessage();

                if (locale != null) {
                    Bitmap defaultBitmap = WidgetImages.renderMessage(context, true);
                    pushBitmap(defaultBitmap, context, id, layoutId);
                    return;
                }

                String cityId = settings.getCity();
                CityWeather weather = SavedCities.getCity(cityId, context);

                if (weather == null) {
                    Bitmap defaultBitmap = WidgetImages.renderMessage(context, false);
                    pushBitmap(defaultBitmap, context, id, layoutId);
                    return;
                }

                int width = 146;
                int height = 72;

                float scale = WeatherWidgetProvider.computeScale(context, width);
                int widgetWidth = (int) (width * scale);
                int widgetHeight = (int) (height * scale);

                Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
                Bitmap weatherBitmap = Bitmap.createBitmap(widgetWidth, widgetHeight, bitmapConfig);
                Canvas canvas = new Canvas(weatherBitmap);

                W1.drawWidget(updateActive, true, context, id, weatherBitmap, canvas, scale, weather);
                W1.setWidgetBitmap(context, id, weatherBitmap, true);

                // The bitmap is released here and must not be drawn on or pushed again.
                weatherBitmap.recycle();

            } catch (OutOfMemoryError ignored) {

            } catch (Exception ignored) {

            }
        }

        /**
         * Puts the bitmap on the root view, then hands the RemoteViews to resetClick. resetClick
         * clears the old tap target, binds the null-city intent and calls updateAppWidget. A null
         * bitmap pushes nothing, and the bitmap is recycled afterwards, so callers must not reuse
         * it.
         */
        public static void pushBitmap(Bitmap bitmap, Context context, int id, int layoutId) {
            try {

                int rootId = ResourceLookup.getViewId(context, "root");

                if (bitmap == null) {
                    return;
                }

                AppWidgetManager manager = AppWidgetManager.getInstance(context);

                if (manager == null) {
                    return;
                }

                RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutId);

                remoteView.setImageViewBitmap(rootId, null);
                remoteView.setImageViewBitmap(rootId, bitmap);

                ClickBinder.resetClick(context, id, true, remoteView);

                bitmap.recycle();

            } catch (OutOfMemoryError ignored) {

            } catch (Exception ignored) {

            }
        }

    }

    public static class ClickBinder {

        public static void bindClick(Context context, int id, RemoteViews rv) {
            try {

                int imageId = ResourceLookup.getViewId(context, "image");

                Intent actionIntent = new Intent(context, widgetClass);
                // The action ends with the widget id, so each instance gets a distinct
                // PendingIntent even though every instance uses request code 0.
                // FLAG_UPDATE_CURRENT updates an existing matching intent instead of creating a
                // new one.
                actionIntent.setAction("com.deluxeware.weathernow.actionall_" + id);

                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, actionIntent, flags);

                int drawableId = ResourceLookup.getDrawableId(context, "widget_item_border_all");

                // Gives the image view a border background as well as the tap intent.
                rv.setInt(imageId, "setBackgroundResource", drawableId);
                rv.setOnClickPendingIntent(imageId, actionPendingIntent);

            } catch (OutOfMemoryError ignored) {

            } catch (Exception ignored) {

            }
        }

        /**
         * When rv is null, builds a fresh layout. Otherwise it finishes the caller's RemoteViews,
         * and its updateAppWidget call is what sends any bitmap already set on rv.
         */
        static void resetClick(Context context, int id, boolean nullCity, RemoteViews rv) {
            try {

                int layoutId = ResourceLookup.getLayoutId(context, layoutName);
                int imageId = ResourceLookup.getViewId(context, "image");

                AppWidgetManager manager = AppWidgetManager.getInstance(context);

                if (manager == null) {
                    return;
                }

                if (rv == null) {
                    rv = new RemoteViews(context.getPackageName(), layoutId);
                }

                // Clears both the tap target and the background first, so with nullCity false the
                // image view is left with no tap target.
                rv.setOnClickPendingIntent(imageId, null);
                rv.setInt(imageId, "setBackgroundResource", 0);

                if (nullCity) {
                    // The null-city action also ends in the widget id, which keeps each instance's
                    // intent distinct.
                    Intent actionIntent = new Intent(context, widgetClass);
                    actionIntent.setAction("com.deluxeware.weathernow.actionnullcity_" + id);

                    int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, actionIntent, flags);
                    rv.setOnClickPendingIntent(imageId, pendingIntent);
                }

                manager.updateAppWidget(id, rv);

            } catch (OutOfMemoryError ignored) {

            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void onNullCity(Context context, int id) {
        Class<?> intentClass = RootActivity.class;

        Intent intent = new Intent(context, intentClass);
        // NEW_TASK is needed to start an activity from a context that is not an activity.
        // CLEAR_TOP brings an existing RootActivity to the front and finishes the activities above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        WidgetSettings settings = WidgetStore.loadSettings(id, context);
        String cityId;

        if (id == -1 || settings == null) {
            context.startActivity(intent);
            return;
        }

        cityId = settings.getCity();
        CityWeather weather = SavedCities.getCity(cityId, context);

        ArrayList<SavedCity> savedCity = SavedCities.loadCityList(context);

        if (weather == null) {
            // When weather is missing, configuration opens only if saved cities exist to choose
            // from; otherwise the app opens.
            if (savedCity != null && savedCity.size() > 0) {
                super.openConfigure(context, id);
            } else {
                context.startActivity(intent);
            }
            return;
        }

        InfoLib.init(context);
        boolean updateMessage = true;

        String city = weather.getCityId();
        String lastUpdate = weather.getLastUpdateKey();
        boolean alertsEnabled = AppSettings.isAlertsEnabled(context);
        String dateStamp = InfoLib.fetchUpdate(city, lastUpdate, context, alertsEnabled, updateMessage);

        // Any of the four InfoLib status values sends the tap to the main activity instead of
        // configuration.
        if (dateStamp != null && (dateStamp.equalsIgnoreCase(InfoLib.getDefault())
                || dateStamp.equalsIgnoreCase(InfoLib.upd())
                || dateStamp.equalsIgnoreCase(InfoLib.sub())
                || dateStamp.equalsIgnoreCase(InfoLib.cor()))) {
            context.startActivity(intent);
            return;
        }

        boolean initializeApp = WeatherApp.hasAppStateMessage(context);

        if (initializeApp) {
            context.startActivity(intent);
            return;
        }

        super.openConfigure(context, id);
    }
}
