/*
 * Renders a weather widget laid out in 294 by 72 units, scaled by the factor from computeScale,
 * into one bitmap that is pushed into the root image view of the app_widget_2 layout.
 * refreshWidgets asks InfoLib for a status for each placed widget. updateWidget then either pushes
 * a message bitmap from BitmapRenderer or does a full render through WidgetUpdater.refreshImage. A
 * full render calls drawWidget, where WidgetPainter.drawDetails paints the clock and city name
 * before drawHeader paints the temperature, icon, description and date; the static textOffset
 * carries the city line width from the first to the second. Normal renders get config and refresh
 * taps on the left and right views, while message bitmaps send both taps to the null-city action
 * handled by onNullCity.
 */
package app.Widget.Widgets.W2;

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

import app.RootActivity;
import app.ResourceLookup;
import app.WeatherApp;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat2;
import app.net.WeatherUtils;
import app.widget.config.WidgetConfigActivity;
import app.widget.provider.WeatherWidgetProvider;
import app.widget.settings.WidgetSettings;
import app.widget.settings.WidgetStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class W2 extends WeatherWidgetProvider {
    /**
     * Used as the intent target in ClickBinder and as the provider class when listing and checking
     * placed widgets.
     */
    static final Class widgetClass = W2.class;

    /**
     * Pushes a finished full render. Unlike WidgetUpdater.pushBitmap it does not recycle the
     * bitmap, and with updateClick true it binds the config and refresh taps rather than the
     * null-city tap.
     */
    static void pushBitmap(Context context, int appWidgetId, Bitmap bitmap, boolean updateClick) {
        try {
            int layoutid = ResourceLookup.getLayoutId(context, "app_widget_2");
            int viewid_root = ResourceLookup.getViewId(context, "root");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager != null) {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutid);
                remoteViews.setImageViewBitmap(viewid_root, null);
                remoteViews.setImageViewBitmap(viewid_root, bitmap);
                if (updateClick) {
                    ClickBinder.bindClicks(context, appWidgetId, remoteViews);
                }
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        } catch (OutOfMemoryError | Exception e) {
        }
    }

    /**
     * Decides what a widget shows in a fixed priority: unknown id, missing settings, app state
     * message, missing city, then isUpdating, isSubscription and showReload in that order, and
     * only then the weather render. Each message case ends the call, so when several flags are
     * true only the first one in that order takes effect; e.g. isUpdating and showReload both true
     * shows the update text.
     */
    public static void updateWidget(Context context, int appWidgetId, boolean isUpdating, boolean isSubscription, boolean showReload, boolean showMessage) {
        int layoutid = ResourceLookup.getLayoutId(context, "app_widget_2");

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutid);
        // The bare layout is pushed with live click bindings before any settings are read, so the
        // taps work even if a later step throws and is swallowed.
        ClickBinder.bindClicks(context, appWidgetId, remoteViews);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

        try {
            // get widget content
            WidgetSettings settings;
            settings = WidgetStore.loadSettings(appWidgetId, context);
            // The id check comes after loadSettings, so an id of -1 still costs one settings
            // lookup and then leaves only the bare layout from above.
            if (appWidgetId == -1) {
                return;
            }
            if (settings == null) {
                // Message bitmaps go through WidgetUpdater.pushBitmap, which replaces the click
                // bindings with the null-city action on both sides.
                WidgetUpdater.pushBitmap(BitmapRenderer.renderMessage(context, false), context, appWidgetId, layoutid);
                return;
            }
            if (WeatherApp.hasAppStateMessage(context)) {
                WidgetUpdater.pushBitmap(BitmapRenderer.renderMessage(context, false, false, false, true), context, appWidgetId, layoutid);
                return;
            }
            CityWeather city = SavedCities.getCity(settings.getCity(), context);
            if (city == null) {
                WidgetUpdater.pushBitmap(BitmapRenderer.renderMessage(context, false), context, appWidgetId, layoutid);
                return;
            }
            // updating widget
            if (isUpdating) {
                WidgetUpdater.pushBitmap(BitmapRenderer.renderMessage(context, true), context, appWidgetId, layoutid);
                return;
            }
            if (isSubscription) {
                WidgetUpdater.pushBitmap(BitmapRenderer.renderMessage(context, true, true, false), context, appWidgetId, layoutid);
                return;
            }
            if (showReload) {
                WidgetUpdater.pushBitmap(BitmapRenderer.renderMessage(context, true, false, true), context, appWidgetId, layoutid);
                return;
            }
            // Without a usable network the weather is still drawn, but with the flag forced to
            // false, so the date line shows a date rather than the update text.
            if (!WeatherUtils.isNetworkUsable(context)) {
                WidgetUpdater.refreshImage(context, appWidgetId, false);
                return;
            }
            // showMessage reaches drawHeader as forceUpdate; when it is true, the update-active
            // string replaces the date.
            WidgetUpdater.refreshImage(context, appWidgetId, showMessage);
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws one full render onto canvas at scale size. width is forwarded to drawHeader as
     * forceUpdate, and text, when true, first clears the canvas and paints the background shadow
     * at the alpha from the widget's settings. drawDetails must run before drawHeader because it
     * sets WidgetPainter.textOffset, which drawHeader reads to limit the description width. The
     * settings alpha is only used when text is true, as it is for normal renders but not for
     * renderCity's preview with id -1.
     */
    public static void drawWidget(boolean width, boolean text, Context context, int appWidgetId, Bitmap bitmap, Canvas canvas, float size, CityWeather city) {
        try {
            WidgetSettings settings = WidgetStore.loadSettings(appWidgetId, context);
            if (text) {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                WeatherFormat2.ShadowDrawable.drawShadow(context, canvas, (int) (294 * size), (int) (72 * size), (int) (9.0f * size), settings.getAlpha());
            }
            WidgetPainter.drawDetails(context, canvas, size, city);
            WidgetPainter.drawHeader(context, canvas, size, city, width);
        } catch (OutOfMemoryError ignored) {
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds standalone bitmaps at the widget's full scaled size; each method returns null on
     * OutOfMemoryError, so callers must handle a null bitmap.
     */
    public static class BitmapRenderer {

        /**
         * Returns an empty widget with only the background shadow at full alpha 255; e.g. size 1.5
         * gives a 441 by 108 bitmap and passes 13 as the shadow's size argument.
         */
        public static Bitmap renderBase(Context context) {
            try {
                final float scale = 294.0f;
                final float size = computeScale(context, scale);
                int width = (int) (294 * size);
                int height = (int) (72 * size);
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                // clearing
                canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
                // shadow
                WeatherFormat2.ShadowDrawable.drawShadow(context, canvas, width, height, (int) (size * 9), 255);
                return bitmap;
            } catch (OutOfMemoryError ignored) {
                return null;
            }
        }

        /**
         * Shows the plain error text, or the update text when isUpdating is true.
         */
        public static Bitmap renderMessage(Context context, boolean isUpdating) {
            return renderMessage(context, isUpdating, false, false);
        }

        /**
         * Adds the subscription and reload choices, with needAppStateMessage left false.
         */
        public static Bitmap renderMessage(Context context, boolean isUpdating, boolean isSubscription, boolean onlyCorrection) {
            return renderMessage(context, isUpdating, isSubscription, onlyCorrection, false);
        }


        /**
         * Renders centered white text over the shadow. The flags are checked in order and each
         * later true flag overwrites the text, so the effective priority is reversed:
         * needAppStateMessage beats onlyCorrection, which beats isSubscription, which beats
         * isUpdating, and the small error text is shown when all are false. Every branch uses the
         * same 13-unit text size. Any exception, not only OutOfMemoryError, yields null.
         */
        public static Bitmap renderMessage(Context context, boolean isUpdating, boolean isSubscription, boolean onlyCorrection, boolean needAppStateMessage) {
            try {
                final float recommended = 294.0f;
                final float size = computeScale(context, recommended);
                int width = (int) (294 * size);
                int height = (int) (72 * size);
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                Typeface font = Fonts.getRegularFont(context);
                WeatherFormat2.ShadowDrawable.drawShadowOffset(context, canvas, width, height, (int) (9.0f * size), 255, 0);
                TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTypeface(font);
                textPaint.setColor(Color.parseColor("#FFFFFF"));
                String errorText = context.getResources().getString(ResourceLookup.getStringId(context, "widget_error_text_small"));
                textPaint.setTextSize(13.0f * size);
                if (isUpdating) {
                    errorText = context.getResources().getString(ResourceLookup.getStringId(context, "widget_update_text_small"));
                    textPaint.setTextSize(13.0f * size);
                }
                if (isSubscription) {
                    errorText = WeatherFormat2.replaceAppName(context.getResources().getString(ResourceLookup.getStringId(context, "key_widget_sub")), context);
                    textPaint.setTextSize(13.0f * size);
                }
                if (onlyCorrection) {
                    errorText = WeatherFormat2.replaceAppName(context.getResources().getString(ResourceLookup.getStringId(context, "key_reload")), context);
                    textPaint.setTextSize(13.0f * size);
                }
                if (needAppStateMessage) {
                    errorText = WeatherApp.getAppStateMessage(context);
                    textPaint.setTextSize(13.0f * size);
                }
                // Text wraps within the bitmap width minus 10 scaled units and each line is
                // centered; e.g. size 1.5 gives width 441 and a wrap width of 426.
                StaticLayout staticLayout = new StaticLayout(errorText, textPaint, width - (int) (10.0f * size), Layout.Alignment.ALIGN_CENTER, 1f, 1f, false);
                int textHeight = staticLayout.getHeight();
                int textWidth = staticLayout.getWidth();
                canvas.save();
                // Centers the whole text block: a 426-wide, 30-high layout in a 441 by 108 bitmap
                // is translated by (7, 39), with integer division dropping the half pixel.
                canvas.translate((width - textWidth) / 2, (height - textHeight) / 2);
                staticLayout.draw(canvas);
                canvas.restore();
                return bitmap;
            } catch (OutOfMemoryError | Exception e) {
                return null;
            }
        }

        /**
         * Builds the preview shown while configuring, using the city at the static
         * WidgetConfigActivity.cityIndex in the saved city list. An index outside the list, a
         * missing list or an unknown city falls back to the error message bitmap. A saved location
         * entry is looked up by the key "location" rather than by its own id.
         */
        public static Bitmap renderCity(Context c) {
            try {
                float scale = 294;
                int index = WidgetConfigActivity.cityIndex;
                CityWeather cityWeather = null;
                ArrayList<SavedCities.SavedCity> tmpList = SavedCities.loadCityList(c);
                if (tmpList != null && index >= 0 && tmpList.size() > index) {
                    SavedCities.SavedCity tmp = tmpList.get(index);
                    String cityId = tmp.getCityId();
                    cityWeather = SavedCities.getCity(tmp.isLocation() ? "location" : cityId, c);
                }
                if (cityWeather == null) {
                    return renderMessage(c, false);
                }
                float size = computeScale(c, scale);
                int width = (int) (294 * size);
                int height = (int) (72 * size);
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                // Drawn with id -1; text false means no clearing and no shadow on the fresh
                // bitmap, and width false means the date line shows a date.
                drawWidget(false, false, c, -1, bitmap, canvas, size, cityWeather);
                return bitmap;
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
    }

    /**
     * Refresh paths that load a widget's settings and push either a message bitmap or a full
     * render.
     */
    public static class WidgetUpdater {

        /**
         * Used by the right-side tap. A pending message in settings shows the update text and a
         * missing city shows the error text. Otherwise the city is handed to showWeather instead
         * of being drawn here.
         */
        public static void refreshWidget(Context context, int appWidgetId) {
            try {
                final int layoutId = ResourceLookup.getLayoutId(context, "app_widget_2");
                // load settings
                WidgetSettings settings;
                settings = WidgetStore.loadSettings(appWidgetId, context);
                if (appWidgetId == -1) {
                    return;
                }
                if (settings == null) {
                    return;
                }
                if (settings.getMessage() != null) {
                    Bitmap errorBm = BitmapRenderer.renderMessage(context, true);
                    pushBitmap(errorBm, context, appWidgetId, layoutId);
                    return;
                }
                CityWeather city = SavedCities.getCity(settings.getCity(), context);
                if (city == null) {
                    Bitmap bitmap = BitmapRenderer.renderMessage(context, false);
                    pushBitmap(bitmap, context, appWidgetId, layoutId);
                    return;
                }
                showWeather(context, city);
            } catch (Exception | OutOfMemoryError e) {
            }
        }

        /**
         * Full render path. Like refreshWidget, it first checks the settings message and the city,
         * then draws into a new bitmap and pushes it with click bindings. loadFromCache reaches
         * drawHeader as forceUpdate, so true shows the update-active text in place of the date.
         */
        public static void refreshImage(Context context, int appWidgetId, boolean loadFromCache) {
            try {
                final int layoutId = ResourceLookup.getLayoutId(context, "app_widget_2");
                WidgetSettings settings;
                settings = WidgetStore.loadSettings(appWidgetId, context);
                Bitmap bitmap;
                if (settings.getMessage() != null) {
                    Bitmap errorBm = BitmapRenderer.renderMessage(context, true);
                    pushBitmap(errorBm, context, appWidgetId, layoutId);
                    return;
                }
                CityWeather city = SavedCities.getCity(settings.getCity(), context);
                if (city == null) {
                    bitmap = BitmapRenderer.renderMessage(context, false);
                    pushBitmap(bitmap, context, appWidgetId, layoutId);
                    return;
                }
                final float scale = 294.0f;
                final float size = computeScale(context, scale);
                int width = (int) (294 * size);
                int height = (int) (72 * size);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                drawWidget(loadFromCache, true, context, appWidgetId, bitmap, canvas, size, city);
                W2.pushBitmap(context, appWidgetId, bitmap, true);
                // The bitmap is recycled once it has been handed to the push and is not used after
                // this point.
                bitmap.recycle();
            } catch (final OutOfMemoryError ignored) {
            } catch (Exception ignored) {
            }
        }

        /**
         * Pushes a message bitmap. A null bitmap, which renderMessage returns on failure, is
         * ignored and leaves the widget unchanged. The bitmap is recycled after the push, so
         * callers must not draw with it again.
         */
        public static void pushBitmap(Bitmap bitmap, Context context, int appWidgetId, int layoutid) {
            try {
                int root = ResourceLookup.getViewId(context, "root");
                if (bitmap == null) return;
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                if (appWidgetManager != null) {
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutid);
                    remoteViews.setImageViewBitmap(root, null);
                    remoteViews.setImageViewBitmap(root, bitmap);
                    // also pushes the views to the widget
                    ClickBinder.resetClicks(context, appWidgetId, true, remoteViews);
                    bitmap.recycle();
                }
            } catch (OutOfMemoryError ignored) {
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sets or clears the tap handlers and border backgrounds on the left and right views of a
     * RemoteViews.
     */
    public static class ClickBinder {
        /**
         * The left tap sends the config broadcast and the right tap the refresh broadcast, both to
         * widgetClass, and each view gets its border background. The widget id is part of each
         * action string, so even with request code 0 and FLAG_UPDATE_CURRENT every widget and side
         * gets its own PendingIntent, because intents with different actions do not match.
         */
        public static void bindClicks(Context context, int appWidgetId, RemoteViews remoteViews) {
            try {
                int viewid_l = ResourceLookup.getViewId(context, "image_l");
                int viewid_r = ResourceLookup.getViewId(context, "image_r");
                // change city intent
                Intent changeCityIntent = new Intent(context, widgetClass);
                changeCityIntent.setAction("com.deluxeware.weathernow.actionconfig_" + appWidgetId);
                PendingIntent changeCityPendingIntent = PendingIntent.getBroadcast(context, 0, changeCityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setInt(viewid_l, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_left"));
                remoteViews.setOnClickPendingIntent(viewid_l, changeCityPendingIntent);
                // refresh intent
                Intent refreshCityIntent = new Intent(context, widgetClass);
                refreshCityIntent.setAction("com.deluxeware.weathernow.actionright_" + appWidgetId);
                PendingIntent refreshCityPendingIntent = PendingIntent.getBroadcast(context, 0, refreshCityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setInt(viewid_r, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_right"));
                remoteViews.setOnClickPendingIntent(viewid_r, refreshCityPendingIntent);
            } catch (OutOfMemoryError | Exception e) {

            }
        }

        /**
         * Clears both handlers and border backgrounds, installs one null-city broadcast on both
         * sides when drawBorders is true, and pushes the result with updateAppWidget. A null
         * remoteViews gets a fresh app_widget_2 layout, so the method can also be called on its
         * own just to reset taps.
         */
        static void resetClicks(Context c, int appWidgetId, boolean drawBorders, RemoteViews remoteViews) {
            try {
                int viewid_l = ResourceLookup.getViewId(c, "image_l");
                int viewid_r = ResourceLookup.getViewId(c, "image_r");
                int layoutid = ResourceLookup.getLayoutId(c, "app_widget_2");
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(c);
                if (appWidgetManager != null) {
                    if (remoteViews == null)
                        remoteViews = new RemoteViews(c.getPackageName(), layoutid);
                    // clear click intents
                    remoteViews.setOnClickPendingIntent(viewid_r, null);
                    remoteViews.setOnClickPendingIntent(viewid_l, null);
                    // set background
                    remoteViews.setInt(viewid_r, "setBackgroundResource", 0);
                    remoteViews.setInt(viewid_l, "setBackgroundResource", 0);
                    // set intent
                    if (drawBorders) {
                        Intent nullCityIntent = new Intent(c, widgetClass);
                        nullCityIntent.setAction("com.deluxeware.weathernow.actionnullcity_" + appWidgetId);
                        PendingIntent delete = PendingIntent.getBroadcast(c, 0, nullCityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        remoteViews.setOnClickPendingIntent(viewid_r, delete);
                        remoteViews.setOnClickPendingIntent(viewid_l, delete);
                    }

                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                }
            } catch (OutOfMemoryError | Exception e) {
            }
        }
    }

    /**
     * Paints text and icons onto a full-size canvas, with positions given in 294 by 72 layout
     * units multiplied by size.
     */
    public static class WidgetPainter {
        /**
         * Semi-transparent black drop shadow shared by all painted text.
         */
        static final int SHADOW_COLOR = Color.parseColor("#88000000");
        /**
         * Width of the city name plus location marker from the last drawDetails call, read by
         * drawHeader to shorten the description. Because it is static, all widgets share it and it
         * holds whatever the most recent drawDetails set; it starts at 0.
         */
        static float textOffset = 0;

        /**
         * Right-aligns the header parts: the degree sign at 281.5 units, the temperature ending at
         * 279, the icon ending 10.5 units left of the temperature, and the description and date
         * ending at 285.5. Always returns null; its result is only the drawing on canvas.
         */
        public static Bitmap drawHeader(Context context, Canvas canvas, float size, CityWeather city, boolean forceUpdate) {
            try {
                Typeface font1 = Fonts.getThinFont(context);
                Typeface font2 = Fonts.getLightFont(context);
                Typeface font3 = Fonts.getRegularFont(context);
                Rect textBound = new Rect();
                Paint paintText = new Paint();
                // global params
                paintText.setAntiAlias(true);
                paintText.setTextAlign(Paint.Align.LEFT);
                paintText.setStyle(Paint.Style.FILL);
                paintText.setColor(Color.WHITE);
                paintText.setTypeface(font2);
                paintText.setTextSize(20 * size);
                float shadowRadius = 2 * size;
                float shadowOffset = 1 * size;
                float groundX;
                // paint a grad
                paintText.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, SHADOW_COLOR);
                paintText.getTextBounds("°", 0, "°".length(), textBound);
                // Subtracting textBound.top, which is negative above the baseline, puts the
                // glyph's top rather than its baseline at 8.5 units.
                canvas.drawText("°", 281.5f * size, 8.5f * size - textBound.top, paintText);
                // paint temperature
                paintText.setTypeface(font1);
                paintText.setTextSize(36.0f * size);
                String tempText = WeatherFormat2.WeatherText.getTemperatureDisplay(context, city, true);
                paintText.clearShadowLayer();
                // The shadow is cleared while measuring and restored for drawing; the same pattern
                // repeats for each text below.
                paintText.getTextBounds(tempText, 0, tempText.length(), textBound);
                paintText.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, SHADOW_COLOR);
                // A "--" temperature is drawn lower, with its top at 32 units instead of 9. Both
                // branches share the right edge at 279 units; e.g. at size 1 a text 40 wide with
                // left 2 starts at x 237.
                if (tempText.equalsIgnoreCase("--")) {
                    groundX = size * 279.0f - textBound.width() - textBound.left;
                    canvas.drawText(tempText, groundX, 32.0f * size - textBound.top, paintText);
                } else {
                    groundX = size * 279.0f - textBound.width() - textBound.left;
                    canvas.drawText(tempText, groundX, 9.0f * size - textBound.top, paintText);
                }
                // The icon's right edge sits 10.5 units left of where the temperature starts,
                // reusing the temperature bounds; e.g. with the text above, 268.5 - 42 = 226.5, so
                // the icon spans x 144.5 to 226.5 and y 4.5 to 51.5.
                groundX = 268.5f * size - textBound.width() - textBound.left;
                // paint a drawable icon
                String icon = app.weather.WeatherFormat2.WeatherText.getIconForNow(city, context);
                // The icon drawable is found by name, from the icon prefix plus the lower-cased
                // icon key.
                Drawable front = WeatherUtils.getDrawable2(context.getResources().getIdentifier(WeatherUtils.getIconPrefix(context) + icon.toLowerCase(), "drawable", context.getPackageName()), context);
                front.setBounds((int) (groundX - 82.0 * size), (int) (4.5 * size), (int) (groundX), (int) (51.5 * size));
                front.draw(canvas);
                // paint a description summary
                String description = WeatherFormat2.WeatherText.getDescriptionSummary(city);
                paintText.setTypeface(font3);
                paintText.setTextSize(12.0f * size);
                // ellipsise
                TextPaint textPaint = new TextPaint(paintText);
                textPaint.setLinearText(true);
                // The description may use 269 units minus the space the city name takes on the
                // same line, so a long city name shortens it; e.g. size 1 and textOffset 100 leave
                // 169 pixels before the ellipsis.
                description = TextUtils.ellipsize(description, textPaint, 269.0f * size - textOffset, TextUtils.TruncateAt.END).toString();
                paintText.clearShadowLayer();
                paintText.getTextBounds(description, 0, description.length(), textBound);
                paintText.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, SHADOW_COLOR);
                groundX = 285.5f * size;
                // Right-aligned at 285.5 units with its top at 55 units, level with the city name.
                canvas.drawText(description, groundX - textBound.width() - textBound.left, 55.0f * size - textBound.top, paintText);
                // paint date summary
                String dateText;
                if (forceUpdate) {
                    dateText = context.getResources().getString(ResourceLookup.getStringId(context, "key_update_active")).replace("...", "");
                } else {
                    Calendar calendar = Calendar.getInstance();
                    // Normally the date comes from the city's local time. For a location city with
                    // the current-time setting at 0, the device clock formatted in the default
                    // locale is used instead.
                    dateText = WeatherFormat2.formatLocalTime(context, city, "EEE. d MMM");
                    if (SavedCities.isLocationCity(city)) {
                        if (AppSettings.getTimeCurrent(context) == 0) {
                            Date date = calendar.getTime();
                            dateText = new SimpleDateFormat("EEE. d MMM").format(date);
                        }

                    }
                    // A date text without a trailing period gets one; a text already ending in a
                    // period is left as is.
                    if (!dateText.endsWith(".")) {
                        dateText += ".";
                    }
                }
                paintText.setTypeface(font3);
                paintText.setTextSize(10.0f * size);
                // delete a shadow
                paintText.clearShadowLayer();
                paintText.getTextBounds(dateText, 0, dateText.length(), textBound);
                paintText.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, SHADOW_COLOR);
                groundX = size * 285.5f;
                canvas.drawText(dateText, groundX - textBound.width() - textBound.left, 42.5f * size - textBound.top, paintText);
            } catch (Exception | OutOfMemoryError ignored) {

            }
            return null;
        }

        /**
         * Paints the clock on the left from its hour, separator, minutes and am/pm parts, then the
         * city name below it with an optional location marker. Each part is measured first with
         * its own font and size, because each drawn position depends on the widths of the parts
         * before it. The measuring block and the drawing block must set the same typeface and size
         * for each part. The method ends by storing the city line width in textOffset for
         * drawHeader.
         */
        public static void drawDetails(Context context, Canvas canvas, float size, CityWeather city) {
            try {
                Typeface font1 = Fonts.getThinFont(context);
                Typeface font2 = Fonts.getLightFont(context);
                Typeface font3 = Fonts.getRegularFont(context);
                Rect textBound = new Rect();
                Paint paintText = new Paint();
                float groundX;
                float groundY;
                // global params
                paintText.setAntiAlias(true);
                paintText.setTextAlign(Paint.Align.LEFT);
                paintText.setStyle(Paint.Style.FILL);
                paintText.setColor(Color.WHITE);
                paintText.clearShadowLayer();
                // paint hours
                paintText.setTypeface(font1);
                paintText.setTextSize(54.0f * size);
                String hour = WeatherFormat2.getFormattedTime(context, city, 0);
                paintText.getTextBounds(hour, 0, hour.length(), textBound);
                float hourWidth = textBound.width();
                float hourTop = textBound.top;
                float hourLeft = textBound.left;
                // paint hour separator
                paintText.setTypeface(font1);
                paintText.setTextSize(26.0f * size);
                String sep = ":";
                paintText.getTextBounds(sep, 0, sep.length(), textBound);
                float sepWidth = textBound.width();
                float sepTop = textBound.top;
                float sepLeft = textBound.left;
                // paint minutes
                paintText.setTypeface(font2);
                paintText.setTextSize(26.0f * size);
                String minutes = WeatherFormat2.getFormattedTime(context, city, 1);
                paintText.getTextBounds(minutes, 0, minutes.length(), textBound);
                float minutesWidth = textBound.width();
                float minutesTop = textBound.top;
                float minutesLeft = textBound.left;
                // paint ampm
                paintText.setTypeface(font2);
                paintText.setTextSize(12.0f * size);
                String ampm = WeatherFormat2.getFormattedTime(context, city, 2);
                paintText.getTextBounds(ampm, 0, ampm.length(), textBound);
                float ampmWidth = textBound.width();
                float ampmTop = textBound.top;
                float ampmLeft = textBound.left;
                // set coordinates
                float defaultX = 8.0f * size;
                float defaultY = 8.3f * size;
                float margin = 0.0f;
                float shadowRadius = size * 2.0f;
                float shadowOffset = size * 1.0f;
                // draw components
                paintText.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, SHADOW_COLOR);
                // draw hour
                paintText.setTypeface(font1);
                paintText.setTextSize(54.0f * size);
                groundX = defaultX + margin;
                groundY = defaultY + 0;
                // Drawing at groundX minus the bounds' left and groundY minus their top puts each
                // glyph box's top-left corner exactly at (groundX, groundY); e.g. an hourTop of
                // -38 at size 1 gives a baseline at 46.3.
                canvas.drawText(hour, groundX - hourLeft, groundY - hourTop, paintText);
                // draw hours separator
                paintText.setTypeface(font1);
                paintText.setTextSize(26.0f * size);
                // The separator starts 3 units after the hour and 3.5 units lower. The minutes
                // move back to the hour's top and start 5.5 units after the separator, and am/pm
                // starts 5.5 units after the minutes at the same top.
                groundX += hourWidth + 3.0f * size;
                groundY += 3.5f * size;
                canvas.drawText(sep, groundX - sepLeft, groundY - sepTop, paintText);
                // draw minutes
                paintText.setTypeface(font2);
                paintText.setTextSize(26.0f * size);
                groundX += sepWidth + 5.5f * size;
                groundY -= 3.5f * size;
                canvas.drawText(minutes, groundX - minutesLeft, groundY - minutesTop, paintText);
                // draw ampm
                paintText.setTypeface(font2);
                paintText.setTextSize(12.0f * size);
                groundX += minutesWidth + 5.5f * size;
                canvas.drawText(ampm, groundX - ampmLeft, groundY - ampmTop, paintText);
                // draw location marker
                paintText.clearShadowLayer();
                float markerWidth = 0;
                String city_title = "";
                float markerHeight = 0;
                float markerLeft = 0;
                // Only a location city gets the marker. Its advance width from measureText
                // reserves space before the name; otherwise the width stays 0.
                if (SavedCities.isLocationCity(city)) {
                    city_title = Fonts.getBoldMarker(true);
                    paintText.setTypeface(Fonts.getMfFont(context));
                    paintText.setTextSize(12.0f * size);
                    paintText.clearShadowLayer();
                    markerWidth = paintText.measureText(city_title);
                    paintText.getTextBounds(city_title, 0, city_title.length(), textBound);
                    paintText.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, SHADOW_COLOR);
                    markerHeight = textBound.top;
                    markerLeft = textBound.left;
                    canvas.drawText(city_title, 8.0f * size - markerLeft, 56.0f * size - markerHeight, paintText);
                }
                // draw a city name
                city_title = city.getName(context);
                paintText.setTypeface(font3);
                paintText.setTextSize(12.0f * size);
                // otrisovka s ellipsisom
                TextPaint textPaint = new TextPaint(paintText);
                textPaint.setLinearText(true);
                // The name may use 120 units minus the marker width before it is ellipsized; e.g.
                // size 1 with a 14-pixel marker leaves 106.
                city_title = TextUtils.ellipsize(city_title, textPaint, 120.0f * size - markerWidth, TextUtils.TruncateAt.END).toString();
                paintText.clearShadowLayer();
                paintText.getTextBounds(city_title, 0, city_title.length(), textBound);
                // Set before the name is drawn; drawHeader uses it to leave room for the name on
                // the shared line.
                textOffset = textBound.width() + markerWidth;
                paintText.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, SHADOW_COLOR);
                // otrisovka
                canvas.drawText(city_title, 8.0f * size - textBound.left + markerWidth + markerLeft, 55.0f * size - textBound.top, paintText);

            } catch (Exception | OutOfMemoryError ignored) {

            }
        }
    }

    /**
     * For every instance of this provider that is still placed, queries InfoLib with the city id
     * and last update key and turns the result into the flags updateWidget expects: isUpdating
     * when the result equals upd() or getDefault(), isUpdating2 for sub(), and isCorrection for
     * cor(). A null result, or an exception before the flags are set, leaves all three false, so
     * only the earlier checks in updateWidget can show a message. caller is passed through as
     * showMessage.
     */
    @Override
    public void refreshWidgets(final Context context, final boolean caller) {
        try {
            int likeWidgets[] = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context.getPackageName(), widgetClass.getName()));
            for (int like_appWidgetId : likeWidgets) {
                if (!WidgetStore.isWidgetPlaced(context, like_appWidgetId, widgetClass)) continue;
                boolean isUpdating = false, isUpdating2 = false, isCorrection = false;
                try {
                    WidgetSettings settings = WidgetStore.loadSettings(like_appWidgetId, context);
                    CityWeather city = SavedCities.getCity(settings.getCity(), context);
                    // InfoLib.init runs before each fetch, once per widget in the loop.
                    InfoLib.init(context);
                    String result = InfoLib.fetchUpdate(city.getCityId(), city.getLastUpdateKey(), context, AppSettings.isAlertsEnabled(context), true);
                    if (result != null) {
                        isUpdating = result.equalsIgnoreCase(InfoLib.upd()) || result.equalsIgnoreCase(InfoLib.getDefault());
                        try {
                            isUpdating2 = result.equalsIgnoreCase(InfoLib.sub());
                            isCorrection = result.equalsIgnoreCase(InfoLib.cor());
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    isUpdating = false;
                }
                updateWidget(context, like_appWidgetId, isUpdating, isUpdating2, isCorrection, caller);
            }
        } catch (OutOfMemoryError | Exception ignored) {

        }
    }

    /**
     * Handles the null-city tap that message bitmaps install by opening either the main activity,
     * with NEW_TASK and CLEAR_TOP as needed when starting from a non-activity context, or the
     * configure screen. An unknown id or missing settings opens the main activity. A missing city
     * opens configure if any city is saved, else the main activity. An InfoLib result equal to any
     * of the four status values, or a pending app state message, opens the main activity; anything
     * else opens configure.
     */
    @Override
    public void onNullCity(Context context, int appWidgetId) {
        Intent serviceIntent = new Intent(context, RootActivity.class);
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        WidgetSettings settings;
        settings = WidgetStore.loadSettings(appWidgetId, context);
        if (appWidgetId == -1 || settings == null) {
            context.startActivity(serviceIntent);
            return;
        }
        CityWeather city = SavedCities.getCity(settings.getCity(), context);
        ArrayList<SavedCities.SavedCity> savedCities = SavedCities.loadCityList(context);
        if (city == null) {
            if (savedCities != null && savedCities.size() > 0) {
                super.openConfigure(context, appWidgetId);
            } else {
                context.startActivity(serviceIntent);
            }
            return;
        }
        InfoLib.init(context);
        // The same status fetch as in refreshWidgets runs on the tap, so the choice follows the
        // current status rather than what the bitmap last showed.
        String result = InfoLib.fetchUpdate(city.getCityId(), city.getLastUpdateKey(), context, AppSettings.isAlertsEnabled(context), true);
        if (result != null) {
            if (result.equalsIgnoreCase(InfoLib.getDefault()) || result.equalsIgnoreCase(InfoLib.upd())
                    || result.equalsIgnoreCase(InfoLib.sub()) || result.equalsIgnoreCase(InfoLib.cor())) {
                context.startActivity(serviceIntent);
                return;
            }
        }
        if (WeatherApp.hasAppStateMessage(context)) {
            context.startActivity(serviceIntent);
            return;
        }
        super.openConfigure(context, appWidgetId);
    }

    /**
     * The right-side tap refreshes through WidgetUpdater.refreshWidget, and only while the widget
     * is still recorded as placed.
     */
    @Override
    public void onRight(final Context context, final int appWidgetId) {
        try {
            // check widget exists
            if (WidgetStore.isWidgetPlaced(context, appWidgetId, widgetClass)) {
                WidgetUpdater.refreshWidget(context, appWidgetId);
            }
        } catch (final OutOfMemoryError ignored) {
        } catch (final Exception ignored) {
        }
    }
}
