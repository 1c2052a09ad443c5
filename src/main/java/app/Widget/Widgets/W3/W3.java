/*
 * Draws a home-screen weather widget as one bitmap and pushes it into the image view of a
 * RemoteViews layout. refreshWidget first binds the tap zones, then checks the widget's state in a
 * fixed order: settings, app state message, city, then three status flags. It shows a message
 * bitmap for the first problem it finds; otherwise WidgetUpdater.renderWidget builds a 294x146
 * bitmap scaled by a device factor and hands it to drawWidgetContent. That method draws the
 * background, the clock, date and city on the left, the current conditions on the right, and one
 * of three five-column forecast panels chosen by the stored forecast id, which onDown cycles.
 * Every coordinate is a value in that 294-wide reference space multiplied by scale, and most
 * failures are caught and dropped.
 */
package app.Widget.Widgets.W3;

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
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat2;
import app.weather.WeatherFormat2.ShadowDrawable;
import app.weather.WeatherFormat2.WeatherText;
import app.widget.config.WidgetConfigActivity;
import app.widget.provider.WeatherWidgetProvider;
import app.widget.settings.WidgetSettings;
import app.widget.settings.WidgetStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Overrides the provider callbacks for refresh, the down tap, the null-city tap and the right-up
 * tap. The drawing lives in static nested helpers, so the configuration preview can also use it
 * for a widget that is not placed.
 */
public class W3 extends WeatherWidgetProvider {
    /**
     * Used for the ComponentName lookup of placed ids, for isWidgetPlaced checks, and as the
     * explicit target of every click broadcast built below.
     */
    static final Class widgetClass = W3.class;

    /**
     * The three status flags choose which message replaces the weather. needFix is passed through
     * to the "update active" text in drawCurrentConditions unless the network is unusable.
     */
    public static void refreshWidget(Context context, int appWidgetId, boolean needUpdate, boolean needSub, boolean notCore, boolean needFix) {
        // layout id
        int layoutResId = ResourceLookup.getLayoutId(context, "app_widget_3");

        // remote views
        RemoteViews rv = new RemoteViews( context.getPackageName(), layoutResId);
        // Binding the clicks and pushing the empty layout before any check means the tap zones
        // exist even when a later step returns early or throws. pushBitmap later replaces these
        // bindings whenever a message bitmap is shown.
        WidgetClicks.bindClickIntents(context, appWidgetId, rv);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(appWidgetId, rv);

        try {
            WidgetSettings settings = WidgetStore.loadSettings(appWidgetId, context);
            
            // widget id not defined
            if (appWidgetId == -1) return;
            // error
            if(settings == null) {
                // Two-argument form with false shows the generic error text from
                // widget_error_text. Here it is used because no settings exist for this id.
                Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, false);
                WidgetUpdater.pushBitmap(bitmap, context, appWidgetId, layoutResId);
                return;
            }

            // app status
            if (WeatherApp.hasAppStateMessage(context)) {
                // The last flag, appError, makes the bitmap show WeatherApp.getAppStateMessage
                // instead of any status text.
                Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, false, false, false, true);
                WidgetUpdater.pushBitmap(bitmap, context, appWidgetId, layoutResId);
                return;
            }

            // load city
            CityWeather city = SavedCities.getCity(settings.getCity(), context);
            if(city == null) {
                Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, false);
                WidgetUpdater.pushBitmap(bitmap, context, appWidgetId, layoutResId);
                return;
            }

            // The status checks run in a fixed order (update, then sub, then core), and each
            // returns. Each call sets only one flag, so at most one status message is drawn even
            // if several flags are true.
            if (needUpdate) {
                Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, true);
                WidgetUpdater.pushBitmap(bitmap, context, appWidgetId, layoutResId);
                return;
            }

            if (needSub) {
                Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, true, true, false);
                WidgetUpdater.pushBitmap(bitmap, context, appWidgetId, layoutResId);
                return;
            }

            // not core
            if (notCore) {
                // Flag triple (true, false, true) selects the key_reload text, because cor is the
                // last override applied inside createMessageBitmap.
                Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, true, false, true);
                WidgetUpdater.pushBitmap(bitmap, context, appWidgetId, layoutResId);
                return;
            }
            
            // draw weather
            if(!WeatherUtils.isNetworkUsable(context)) {
                // When the network is unusable, false is passed instead of needFix, so the "update
                // active" text is never drawn offline.
                WidgetUpdater.renderWidget(context, appWidgetId, false);
            } else {
                WidgetUpdater.renderWidget(context, appWidgetId, needFix);
            }

        } catch (Exception e) {}
    }
    // draw widget
    public static void drawWidgetContent(boolean needFix, boolean animate, Context context, int appWidgetId, Bitmap bitmap,  Canvas canvas, float scale, CityWeather city) {

        // Any Throwable from a painter step leaves the remaining steps undrawn, because the catch
        // below ends the method silently.
        try {

            // load settings
            WidgetSettings settings = WidgetStore.loadSettings(appWidgetId, context);

            // clear canvas
            if(animate) {
                // Only when animate is true is the canvas wiped to transparent and the rounded
                // background drawn. createWeatherBitmap passes false, so its preview has no
                // background and never calls settings.getAlpha.
                canvas.drawColor( 0x00000000, PorterDuff.Mode.CLEAR);
                // background
                int widthDefault = 294;
                int heightDefault = 146;
                int radiusDefault = 9;
                // Example: at scale 2 the background is 588x292 with corner radius 18. The int
                // casts truncate, so scale 1.5 gives 441x219 and radius 13.
                int bgWidth = (int) (widthDefault * scale);
                int bgHeight = (int) (heightDefault * scale);
                int bgRadius = (int) (radiusDefault * scale);
                ShadowDrawable.drawShadow(context, canvas, bgWidth, bgHeight, bgRadius, settings.getAlpha());
            }

            // current weather
            ForecastPainter.drawCurrentWeather(context, appWidgetId, bitmap, canvas, scale, city);

            // current conditions
            ForecastPainter.drawCurrentConditions(context, appWidgetId, bitmap, canvas, scale, city, needFix);

            // init forecast id array
            int forecastId = 0;
            // With no settings the forecast id stays 0, so the day grid is drawn.
            if(settings != null) {
                forecastId = settings.getForecastId();
            }
            // 0 draws the five-day grid, 1 five consecutive hourly entries, and 2 five entries six
            // hours apart. Any other stored value falls back to the day grid.
            switch(forecastId) {
                case 0:
                    ForecastPainter.drawForecastGrid(context, appWidgetId, bitmap, canvas, scale, city);
                    break;
                case 1:
                    ForecastPainter.drawHourlyPanel(context, appWidgetId, bitmap, canvas, scale, city);
                    break;
                case 2:
                    ForecastPainter.drawDailyPanel(context, appWidgetId, bitmap, canvas, scale, city);
                    break;
                default:
                    ForecastPainter.drawForecastGrid(context, appWidgetId, bitmap, canvas, scale, city);
                    break;
            }
        } catch (OutOfMemoryError | Exception ignored) {}
    }

    // refresh every placed widget of this class
    @Override
    public void refreshWidgets(Context context, boolean needFix) {
        // Fetches a status string for each placed widget of this class and turns it into the three
        // flags, then always calls refreshWidget, even when the lookup fails.
        try {
            int[] appWidgetIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(new ComponentName(context.getPackageName(), widgetClass.getName()));
            // The isWidgetPlaced check skips ids the manager still lists but the store does not
            // mark as placed for this class.
            for (int appWidgetId : appWidgetIds) {
                if (WidgetStore.isWidgetPlaced(context, appWidgetId, widgetClass)) {
                    boolean needUpdate;
                    boolean needSub;
                    boolean notCore;
                    try {
                        // If the settings or the saved city are null, this line throws. The outer
                        // catch then sets all flags false, and refreshWidget itself draws the
                        // missing-city message.
                        CityWeather city = SavedCities.getCity(WidgetStore.loadSettings(appWidgetId, context).getCity(), context);
                        InfoLib.init(context);
                        String status = InfoLib.fetchUpdate(city.getCityId(), city.getLastUpdateKey(), context, AppSettings.isAlertsEnabled(context), true);
                        if (status != null) {
                            // Either the upd status or the default status counts as "needs
                            // update".
                            needUpdate = status.equalsIgnoreCase(InfoLib.upd()) || status.equalsIgnoreCase(InfoLib.getDefault());
                            // The nested tries split the failures: an exception from sub() clears
                            // needSub and notCore, one from cor() clears only notCore, and
                            // needUpdate keeps the value already computed.
                            try {
                                needSub = status.equalsIgnoreCase(InfoLib.sub());
                                try {
                                    notCore = status.equalsIgnoreCase(InfoLib.cor());
                                } catch (Exception e) {
                                    notCore = false;
                                }
                            } catch (Exception e) {
                                needSub = false;
                                notCore = false;
                            }
                        } else {
                            notCore = false;
                            needSub = false;
                            needUpdate = false;
                        }
                    } catch (Exception e) {
                        needSub = false;
                        needUpdate = false;
                        notCore = false;
                    }
                    // Runs for every placed id whatever the status lookup did, so the bitmap is
                    // always redrawn.
                    refreshWidget(context, appWidgetId, needUpdate, needSub, notCore, needFix);
                }
            }
        } catch (OutOfMemoryError | Exception ignored) {}
    }

    // cycle forecast mode 0 -> 1 -> 2 -> 0
    @Override
    public void onDown(Context context, int appWidgetId) {
        // Cycles the lower panel between the three forecast views, saves the choice, and redraws
        // the widget.
        if (WidgetStore.isWidgetPlaced(context, appWidgetId, widgetClass)) {
            WidgetSettings settings = WidgetStore.loadSettings(appWidgetId, context);
            if (settings != null) {
                int forecastId = settings.getForecastId();
                // Trace: 0 gives 1, 1 gives 2, and 2 or any unexpected value gives 0, because
                // nextId keeps its default.
                int nextId = 0;
                if (forecastId != 0) {
                    if (forecastId == 1) {
                        nextId = 2;
                    }
                } else {
                    nextId = 1;
                }
                settings.setForecastId(nextId);
                WidgetStore.saveSettings(context, settings, appWidgetId);
                // All flags are false here, so a status message is not re-shown on this tap.
                // needFix is false, so the normal updated text appears.
                refreshWidget(context, appWidgetId, false, false, false, false);
            }
        }
    }

    // widget tap
    @Override
    public void onNullCity(Context context, int appWidgetId) {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a non-activity
        // context. CLEAR_TOP brings an existing RootActivity forward instead of stacking another.
        Intent intent = new Intent(context, RootActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        WidgetSettings settings = WidgetStore.loadSettings(appWidgetId, context);
        // An id of -1 or missing settings falls through to the last line and opens the app.
        if (appWidgetId != -1 && settings != null) {
            CityWeather city = SavedCities.getCity(settings.getCity(), context);
            ArrayList<SavedCities.SavedCity> cityList = SavedCities.loadCityList(context);
            // When the widget's city is gone but other cities are saved, the configuration screen
            // opens so one can be picked. With no saved cities the app itself opens.
            if (city == null) {
                if (cityList != null && cityList.size() > 0) {
                    super.openConfigure(context, appWidgetId);
                } else {
                    context.startActivity(intent);
                }
                return;
            }
            InfoLib.init(context);
            // Same status request as refreshWidgets. If upd() or sub() throws here, nothing
            // catches it, so the method ends without opening anything.
            String status = InfoLib.fetchUpdate(city.getCityId(), city.getLastUpdateKey(), context, AppSettings.isAlertsEnabled(context), true);
            boolean needUpdate = false;
            boolean needSub;
            boolean notCore;
            if (status != null) {
                if (status.equalsIgnoreCase(InfoLib.upd()) || status.equalsIgnoreCase(InfoLib.getDefault())) {
                    needUpdate = true;
                }
                needSub = status.equalsIgnoreCase(InfoLib.sub());
                notCore = status.equalsIgnoreCase(InfoLib.cor());
            } else {
                needSub = false;
                notCore = false;
            }
            // Any status problem sends the tap to the app rather than the configuration screen,
            // matching the message bitmap the widget is showing.
            if (needUpdate || needSub || notCore) {
                context.startActivity(intent);
                return;
            }
            if (WeatherApp.hasAppStateMessage(context)) {
                context.startActivity(intent);
                return;
            }
            // The configuration screen is reached only when the city exists, no status flag is set
            // and there is no app state message.
            super.openConfigure(context, appWidgetId);
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void onRightUp(Context context, int appWidgetId) {
        try {
            // Delegates to WidgetUpdater.updateWidget, which shows a message bitmap or calls
            // showWeather for the widget's city.
            if (WidgetStore.isWidgetPlaced(context, appWidgetId, widgetClass)) {
                WidgetUpdater.updateWidget(context, appWidgetId);
            }
        } catch (OutOfMemoryError | Exception ignored) {}
    }

    /**
     * Painters for each region of the canvas. Each public painter builds its own Paint, while the
     * per-column helpers reuse the Paint passed in and set their own typeface, size and shadow
     * before drawing. The Bitmap-returning painters return null on every path, and callers ignore
     * the result.
     */
    public static class ForecastPainter {

        /**
         * Shadow colour for all text: black with 0x88 alpha. It is applied with radius 2 and
         * offset (1, 1), both scaled.
         */
        static final int shadowColorHex = Color.parseColor("#88000000");

        /**
         * Five columns of day name, high and low pair, and icon, starting at today or yesterday.
         */
        public static Bitmap drawForecastGrid( Context context, int appWidgetId, Bitmap bitmap, Canvas canvas, float scale, CityWeather city) {
            try {
                // When yesterday is not switched off and today's index is at least 1, every column
                // shifts by one day so column 0 shows today. The index comes from the widget's
                // city.
                int yesterdayOffset = 0;
                if(!AppSettings.isNeedYesterdayOff(context)) {
                    int todayIndex = WeatherText.findTodayIndex(context, city, true);
                    if((todayIndex - 1) >= 0) {
                        yesterdayOffset = 1;
                    }
                }

                // Example: scale 2 gives width 588, a slot width of 117.6 and a line width of 2.
                // The width is truncated to int before the division.
                int widthDefault = 294;
                int width = (int) (widthDefault * scale);
                float widthSlot = (float) width / (float) 5;
                float widthLineDefault = 1;
                float widthLine = widthLineDefault * scale;

                Paint mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setTextAlign( Paint.Align.LEFT);
                mPaint.setStyle(Paint.Style.FILL);

                // line
                mPaint.setARGB(25, 255, 255, 255);
                // A white rule at alpha 25 spans y 83 to 84, inset 4 units from each side. The
                // next four rects are vertical dividers at one to four slot widths, shifted left
                // by half a unit so the 1-unit line centres on the column boundary. They run from
                // y 87 to 141.
                canvas.drawRect(4f * scale, 83f * scale, ((float) (width)) - 4f * scale, 84f * scale, mPaint);

                // vertical
                canvas.drawRect(0f - (0.5f * scale) + widthSlot, 87 * scale, 0f - (0.5f * scale) + widthSlot + widthLine, 141f * scale, mPaint);
                canvas.drawRect(0f - (0.5f * scale) + widthSlot + widthSlot, 87 * scale, 0f - (0.5f * scale) + widthSlot + widthSlot + widthLine, 141f * scale, mPaint);
                canvas.drawRect(0f - (0.5f * scale) + widthSlot + widthSlot + widthSlot, 87 * scale, 0f - (0.5f * scale) + widthSlot + widthSlot + widthSlot + widthLine, 141f * scale, mPaint);
                canvas.drawRect(0f - (0.5f * scale) + widthSlot + widthSlot + widthSlot + widthSlot, 87 * scale, 0f - (0.5f * scale) + widthSlot + widthSlot + widthSlot + widthSlot + widthLine, 141f * scale, mPaint);

                // day names
                drawDayLabel(yesterdayOffset, 0, context, canvas, city, scale, mPaint);
                // The column index passed here is both the screen slot and, with yesterdayOffset
                // added, the day index into the city's data.
                drawDayLabel(yesterdayOffset, 1, context, canvas, city, scale, mPaint);
                drawDayLabel(yesterdayOffset, 2, context, canvas, city, scale, mPaint);
                drawDayLabel(yesterdayOffset, 3, context, canvas, city, scale, mPaint);
                drawDayLabel(yesterdayOffset, 4, context, canvas, city, scale, mPaint);

                // day temp
                drawTempPair(yesterdayOffset, 0, context, canvas, city, scale, mPaint);
                // Each helper resets the typeface and size it needs on the shared paint, so the
                // three rows can be drawn in this order without carrying text style over.
                drawTempPair(yesterdayOffset, 1, context, canvas, city, scale, mPaint);
                drawTempPair(yesterdayOffset, 2, context, canvas, city, scale, mPaint);
                drawTempPair(yesterdayOffset, 3, context, canvas, city, scale, mPaint);
                drawTempPair(yesterdayOffset, 4, context, canvas, city, scale, mPaint);

                // day conditions icon
                drawIconRow(yesterdayOffset, 0, context, canvas, city, scale, mPaint);
                // Icons come from the same shifted day index as the labels and temperatures, so
                // the three rows stay aligned per day.
                drawIconRow(yesterdayOffset, 1, context, canvas, city, scale, mPaint);
                drawIconRow(yesterdayOffset, 2, context, canvas, city, scale, mPaint);
                drawIconRow(yesterdayOffset, 3, context, canvas, city, scale, mPaint);
                drawIconRow(yesterdayOffset, 4, context, canvas, city, scale, mPaint);

            } catch (OutOfMemoryError | Exception ignored) {}

            return null;
        }

        /**
         * Right-aligned block: a degree sign at x 282, a large temperature ending at 283, a
         * condition icon to its left, and two text lines ending at 286. If any step throws, later
         * lines are skipped.
         */
        public static Bitmap drawCurrentConditions( Context context, int appWidgetId, Bitmap bitmap, Canvas canvas, float scale, CityWeather city, boolean needFix) {
            try {

                Typeface robotoThinTypeface = Fonts.getThinFont(context);
                Typeface robotoLightTypeface = Fonts.getLightFont(context);

                Typeface robotoRegTypeface = Fonts.getRegularFont(context);
                Rect bounds = new Rect();

                Paint mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setTextAlign( Paint.Align.LEFT);
                mPaint.setStyle(Paint.Style.FILL);

                // temp degree formatted
                String tempDegree = "°";
                // Degree sign: light font, size 20.
                mPaint.setColor(0xFFFFFFFF);
                mPaint.setTypeface(robotoLightTypeface);
                mPaint.setTextSize(20 * scale);
                mPaint.clearShadowLayer();

                // Each text follows the same order: clear the shadow, measure the bounds, set the
                // shadow, then draw.
                mPaint.getTextBounds(tempDegree, 0, tempDegree.length(), bounds);
                mPaint.setShadowLayer( 2 * scale,  scale,  scale, shadowColorHex);
                // bounds.top is negative, so subtracting it puts the top of the glyph at 8 units.
                // Example: scale 1 with top -14 gives baseline 22.
                canvas.drawText(tempDegree, 282 * scale, ((8 * scale) - bounds.top), mPaint);

                // temp number formatted
                mPaint.setTypeface(robotoThinTypeface);
                mPaint.setTextSize(54f * scale);
                mPaint.clearShadowLayer();
                String temp = WeatherText.getTemperatureDisplay(context, city, true);
                mPaint.getTextBounds(temp, 0, temp.length(), bounds);

                mPaint.setShadowLayer( 2 * scale,  scale,  scale, shadowColorHex);
                // missing temperature is drawn lower
                if(temp.equalsIgnoreCase("--")) {
                    // The "--" placeholder's top sits at 30 units instead of 8, which is 22 units
                    // lower.
                    canvas.drawText(temp, (283f * scale) - mPaint.measureText(temp), ((30 * scale) - bounds.top), mPaint);
                } else {
                    canvas.drawText(temp, (283f * scale) - mPaint.measureText(temp), ((8 * scale) - bounds.top), mPaint);
                }

                // tempStr becomes the right edge of the icon: 280 units minus the temperature's
                // width. Example: scale 1 with a text width of 60 puts the icon from x 134 to 220
                // and y 5 to 53, which is 86 wide by 48 tall.
                float tempStr = mPaint.measureText(temp);
                tempStr = (280f * scale) - tempStr;
                // draw icon
                String icon_name = WeatherText.getIconForNow(city, context);
                String iconPrefix = WeatherUtils.getIconPrefix(context);
                // The icon name is lowercased and prefixed before the drawable lookup by resource
                // name.
                String resPath = iconPrefix + icon_name.toLowerCase();
                int id = context.getResources().getIdentifier(resPath, "drawable", context.getPackageName());
                Drawable drawable = WeatherUtils.getDrawable2(id, context);
                // There is no null check, so a missing drawable throws here. The catch then ends
                // the method, and the description and updated text are not drawn.
                drawable.setBounds((int)(tempStr - (86 * (double) scale)), (int) (scale * 5.0), (int)(tempStr), (int) (scale * 53.0));
                drawable.draw(canvas);

                // description
                String description = WeatherText.getDescriptionSummary(city);
                mPaint.setTypeface(robotoRegTypeface);
                mPaint.setTextSize(12 * scale);
                mPaint.clearShadowLayer();

                // Description line: regular font, size 12, ellipsized at the end to at most 206
                // scaled units. Its text top sits at 54.5, the same row as the date drawn on the
                // left.
                float minPx = 206 * scale;
                TextPaint tp = new TextPaint(mPaint);
                // TextPaint copies the current paint, so ellipsize measures with the same typeface
                // and size used to draw.
                tp.setLinearText(true);
                description = TextUtils.ellipsize(description, tp, minPx, TextUtils.TruncateAt.END).toString();

                mPaint.getTextBounds(description, 0, description.length(), bounds);
                mPaint.setShadowLayer( 2 * scale,  scale,  scale, shadowColorHex);
                // Right-aligned by subtracting the bounds width from 286. The 10-size updated line
                // below aligns the same way but uses measureText.
                canvas.drawText(description, 286 * scale - bounds.width(), ((54.5f * scale) - bounds.top), mPaint);

                String info = WeatherText.getUpdatedText(context, city);
                // While a refresh is running, the updated time is replaced by the
                // key_update_active string with every "..." removed.
                if(needFix) {
                    info = context.getResources().getString(ResourceLookup.getStringId(context, "key_update_active")).replace("...", "");
                }

                // update time
                mPaint.setTypeface(robotoLightTypeface);
                mPaint.setTextSize(10 * scale);
                mPaint.clearShadowLayer();

                mPaint.getTextBounds(info, 0, info.length(), bounds);
                mPaint.setShadowLayer( 2 * scale,  scale,  scale, shadowColorHex);

                // Light font, size 10, text top at 69.5 and right edge at 286.
                canvas.drawText(info, (286f * scale) - mPaint.measureText(info), ((69.5f * scale) - bounds.top), mPaint);

                // update round
                float roundStr = mPaint.measureText(info);
                // roundStr is the text's left edge minus 3 units. The round icon fills 12 units to
                // its left, from y 69 to 81. Example: scale 1 and a text width of 80 give an icon
                // from x 194 to 206.
                roundStr  = (283f * scale) - roundStr;

                // load drawable
                id = context.getResources().getIdentifier("wround", "drawable", context.getPackageName());
                // Like the condition icon, this drawable is used without a null check, so a
                // missing resource throws and is caught by the catch below.
                drawable = WeatherUtils.getDrawable2(id, context);

                // draw icon
                drawable.setBounds((int)(roundStr - (12 * (double) scale)), (int) (69 * (double) scale), (int)(roundStr), (int) (81 * (double) scale));
                drawable.draw(canvas);

            } catch (OutOfMemoryError | Exception ignored) {}

            return null;
        }

        /**
         * Centres the lowercased day name in column index. The day index is yesterdayOffset plus
         * index.
         */
        static void drawDayLabel(int yesterdayOffset, int index, Context context, Canvas canvas, CityWeather city, float scale, Paint mPaint) {
            // slot width
            float slotWidth = 294 * scale / 5f;
            // The slot width is computed in float here, unlike the integer-divided picSlot in the
            // icon helpers. Example: scale 1 gives 58.8.
            int color = 0xFFFFFFFF;
            // font
            Typeface robotoLightTypeface = Fonts.getLightFont(context);
            mPaint.setColor(color);
            mPaint.setTypeface(robotoLightTypeface);
            mPaint.setTextSize(12 * scale);

            // index name
            String title = WeatherText.getDayNameAt(context, city, (yesterdayOffset + 0) + index, true);
            // Lowercasing uses the default locale.
            title = title.toLowerCase();

            // bounds
            Rect bounds = new Rect();
            mPaint.clearShadowLayer();
            mPaint.getTextBounds(title, 0, title.length(), bounds);
            // Centre x is index*slot plus half the leftover width minus bounds.left, with the
            // baseline fixed at 95. Example: scale 1, index 2 and a width of 20 give 117.6 + 19.4
            // = 137.0 before the bounds.left correction.
            mPaint.setShadowLayer( 2 * scale,  scale,  scale, shadowColorHex);
            // draw text
            canvas.drawText(title, (index * slotWidth) + ((slotWidth - bounds.width()) / 2f) - bounds.left, 95f * scale, mPaint);
        }

        // hour label
        static void drawHourLabel(int index, Context context, Canvas canvas, CityWeather city, float scale, Paint mPaint, int hourOffset) {
            // slot width
            float slotWidth = 294 * scale / 5f;
            // Used by the six-hour panel: each column's label index advances by 6 from hourOffset.
            // Example: hourOffset 2 labels entries 2, 8, 14, 20 and 26.
            int color = 0xFFFFFFFF;
            // font
            Typeface robotoLightTypeface = Fonts.getLightFont(context);
            mPaint.setColor(color);
            mPaint.setTypeface(robotoLightTypeface);
            mPaint.setTextSize(12 * scale);

            // index name
            String title = WeatherText.getSlotLabel(hourOffset + index * 6, context);
            // Same lowercase, font, size and baseline 95 as the day labels, so switching panels
            // keeps the header row in place.
            title = title.toLowerCase();

            // bounds
            mPaint.clearShadowLayer();
            Rect bounds = new Rect();
            mPaint.getTextBounds(title, 0, title.length(), bounds);
            // Bounds are measured before the shadow is set, as in every other text draw in this
            // class.
            mPaint.setShadowLayer( 2 * scale,  scale,  scale, shadowColorHex);
            // draw text
            canvas.drawText(title, (index * slotWidth) + ((slotWidth - bounds.width()) / 2f) - bounds.left, 95f * scale, mPaint);
        }

        /**
         * Same rule and dividers as the day grid, followed by five consecutive entries starting at
         * findCurrentIndex.
         */
        public static Bitmap drawHourlyPanel( Context context, int appWidgetId, Bitmap bitmap, Canvas canvas, float scale, CityWeather city) {
            int widthDefault = 294;
            int width = (int) (widthDefault * scale);
            float widthSlot = (float) width / (float) 5;
            float widthLineDefault = 1;
            float widthLine = widthLineDefault * scale;

            try {

                Paint mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setTextAlign( Paint.Align.LEFT);
                mPaint.setStyle(Paint.Style.FILL);

                // line
                mPaint.setARGB(25, 255, 255, 255);
                canvas.drawRect(4f * scale, 83f * scale, ((float) (width)) - 4f * scale, 84f * scale, mPaint);

                // vertical
                canvas.drawRect(0f - (0.5f * scale) + widthSlot, 87 * scale, 0f - (0.5f * scale) + widthSlot + widthLine, 141f * scale, mPaint);
                canvas.drawRect(0f - (0.5f * scale) + widthSlot + widthSlot, 87 * scale, 0f - (0.5f * scale) + widthSlot + widthSlot + widthLine, 141f * scale, mPaint);
                canvas.drawRect(0f - (0.5f * scale) + widthSlot + widthSlot + widthSlot, 87 * scale, 0f - (0.5f * scale) + widthSlot + widthSlot + widthSlot + widthLine, 141f * scale, mPaint);
                canvas.drawRect(0f - (0.5f * scale) + widthSlot + widthSlot + widthSlot + widthSlot, 87 * scale, 0f - (0.5f * scale) + widthSlot + widthSlot + widthSlot + widthSlot + widthLine, 141f * scale, mPaint);

                // One index drives all three rows. Column i uses entry hourOffset + i for its
                // label, value and icon.
                int hourOffset = WeatherFormat2.findCurrentIndex(context, city);

                // hour names
                drawHourTemperature(0, context, canvas, city, scale, mPaint, hourOffset);
                // drawHourTemperature draws the getHourLabel text for each column at the top of
                // the panel.
                drawHourTemperature(1, context, canvas, city, scale, mPaint, hourOffset);
                drawHourTemperature(2, context, canvas, city, scale, mPaint, hourOffset);
                drawHourTemperature(3, context, canvas, city, scale, mPaint, hourOffset);
                drawHourTemperature(4, context, canvas, city, scale, mPaint, hourOffset);

                // hour temp
                drawTempValue(0, context, canvas, city, scale, mPaint, hourOffset);
                // Values go in the middle row. Missing values become "--" and are drawn 4 units
                // lower.
                drawTempValue(1, context, canvas, city, scale, mPaint, hourOffset);
                drawTempValue(2, context, canvas, city, scale, mPaint, hourOffset);
                drawTempValue(3, context, canvas, city, scale, mPaint, hourOffset);
                drawTempValue(4, context, canvas, city, scale, mPaint, hourOffset);

                // hour conditions icon
                drawIcon(0, context, canvas, city, scale, mPaint, hourOffset);
                // Icons are looked up by hourOffset + index, with no six-hour step.
                drawIcon(1, context, canvas, city, scale, mPaint, hourOffset);
                drawIcon(2, context, canvas, city, scale, mPaint, hourOffset);
                drawIcon(3, context, canvas, city, scale, mPaint, hourOffset);
                drawIcon(4, context, canvas, city, scale, mPaint, hourOffset);

            } catch (OutOfMemoryError | Exception ignored) {}

            return null;
        }

        /**
         * Draws the day condition icon for one column, in a box 41 units wide spanning y 102 to
         * 125.
         */
        static void drawIconRow(int yesterdayOffset, int index, Context context, Canvas canvas, CityWeather city, float scale, Paint mPaint) {

            // canvas width
            int canvasWidth = (int) (294 * scale);
            // pic slot
            float picSlot = canvasWidth / 5;
            // pic size
            float iconSize = 41 * scale;
            // pic margin
            float picMarg = (picSlot - iconSize) / 2f;
            // top margin
            float topMarg = 102 * scale;
            // bottom bar
            float bottomBar = scale * 125;
            // canvasWidth / 5 is integer division before widening to float. Example: scale 1 gives
            // a slot of 58, not 58.8, and a margin of (58 - 41) / 2 = 8.5. This slot can drift
            // slightly from the text columns.
            float offset = picSlot * index;
            // draw pic
            String icon_name = WeatherText.getDayIconName(city, (yesterdayOffset + 0) + index);
            String iconPrefix = WeatherUtils.getIconPrefix(context);
            // Unlike the current-conditions icon, this name is not lowercased before the prefix is
            // added.
            String resPath = iconPrefix + icon_name;
            int id = context.getResources().getIdentifier(resPath, "drawable", context.getPackageName());

            Drawable drawable = WeatherUtils.getDrawable2(id, context);
            // When the drawable is null, the column is left without an icon rather than throwing.
            if (drawable != null) {
                float left = offset + picMarg;
                // The box is 41 units wide but only 23 tall (102 to 125), so the drawable is
                // stretched to those bounds.
                drawable.setBounds((int) left, (int) topMarg, (int) (left + iconSize), (int) bottomBar);
                drawable.draw(canvas);
            }
        }

        /**
         * Draws the getHourLabel text for hourOffset + index in the top row: regular font, size
         * 10, glyph top at 88.
         */
        static void drawHourTemperature(int index, Context context, Canvas canvas, CityWeather city, float scale, Paint mPaint, int hourOffset) {
            // slot width
            float slotWidth = 294 * scale / 5f;
            int color = 0xFFFFFFFF;
            // font
            Typeface robotoRegTypeface = Fonts.getRegularFont(context);
            mPaint.setColor(color);
            mPaint.setTypeface(robotoRegTypeface);
            // Size 10 here is smaller than the 12 used by the day and six-hour labels.
            mPaint.setTextSize(10 * scale);

            // index name
            String title = WeatherText.getHourLabel(city, hourOffset + index, context);

            // bounds
            mPaint.clearShadowLayer();
            Rect bounds = new Rect();
            mPaint.getTextBounds(title, 0, title.length(), bounds);
            // The x is cast to int before bounds.left is subtracted, which snaps the label to a
            // whole pixel. The y puts the glyph top at 88 rather than fixing the baseline.
            mPaint.setShadowLayer( 2 * scale,  scale,  scale, shadowColorHex);

            // draw text
            canvas.drawText(title, (int) (((index * slotWidth) + ((slotWidth - bounds.width()) / 2f))) - bounds.left, (88 * scale) - bounds.top, mPaint);

        }

        /**
         * Same grid as the other panels, with five entries six indices apart. Both indices come
         * from the first hour of the city's data.
         */
        public static Bitmap drawDailyPanel( Context context, int appWidgetId, Bitmap bitmap, Canvas canvas, float scale, CityWeather city) {
            int widthDefault = 294;
            int width = (int) (widthDefault * scale);
            float widthSlot = (float) width / (float) 5;
            float widthLineDefault = 1;
            float widthLine = widthLineDefault * scale;

            try {

                Paint mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setTextAlign( Paint.Align.LEFT);
                mPaint.setStyle(Paint.Style.FILL);

                // line
                mPaint.setARGB(25, 255, 255, 255);
                canvas.drawRect(4f * scale, 83f * scale, ((float) (width)) - 4f * scale, 84f * scale, mPaint);

                // vertical
                canvas.drawRect(0f - (0.5f * scale) + widthSlot, 87 * scale, 0f - (0.5f * scale) + widthSlot + widthLine, 141f * scale, mPaint);
                canvas.drawRect(0f - (0.5f * scale) + widthSlot + widthSlot, 87 * scale, 0f - (0.5f * scale) + widthSlot + widthSlot + widthLine, 141f * scale, mPaint);
                canvas.drawRect(0f - (0.5f * scale) + widthSlot + widthSlot + widthSlot, 87 * scale, 0f - (0.5f * scale) + widthSlot + widthSlot + widthSlot + widthLine, 141f * scale, mPaint);
                canvas.drawRect(0f - (0.5f * scale) + widthSlot + widthSlot + widthSlot + widthSlot, 87 * scale, 0f - (0.5f * scale) + widthSlot + widthSlot + widthSlot + widthSlot + widthLine, 141f * scale, mPaint);


                // getFirstHour supplies the hour that both indices are derived from.
                int hour = WeatherText.getFirstHour(city, context);
                // hourOffset is the data index for values and icons, and hourIndex is the label
                // index. They come from different WeatherFormat2 calls and can differ.
                int hourOffset = WeatherFormat2.slotOffset(hour);
                int hourIndex =  WeatherFormat2.nearestSlot(hour);

                // slot names
                drawHourLabel(0, context, canvas, city, scale, mPaint, hourIndex);
                // Labels are stepped by 6 from hourIndex inside drawHourLabel.
                drawHourLabel(1, context, canvas, city, scale, mPaint, hourIndex);
                drawHourLabel(2, context, canvas, city, scale, mPaint, hourIndex);
                drawHourLabel(3, context, canvas, city, scale, mPaint, hourIndex);
                drawHourLabel(4, context, canvas, city, scale, mPaint, hourIndex);

                // slot temp
                drawDailyTempValue(0, context, canvas, city, scale, mPaint, hourOffset);
                // Values are read at hourOffset + index * 6. Example: hourOffset 3 reads 3, 9, 15,
                // 21 and 27.
                drawDailyTempValue(1, context, canvas, city, scale, mPaint, hourOffset);
                drawDailyTempValue(2, context, canvas, city, scale, mPaint, hourOffset);
                drawDailyTempValue(3, context, canvas, city, scale, mPaint, hourOffset);
                drawDailyTempValue(4, context, canvas, city, scale, mPaint, hourOffset);

                // slot conditions icon
                drawDailyIcon(0, context, canvas, city, scale, mPaint, hourOffset);
                drawDailyIcon(1, context, canvas, city, scale, mPaint, hourOffset);
                drawDailyIcon(2, context, canvas, city, scale, mPaint, hourOffset);
                drawDailyIcon(3, context, canvas, city, scale, mPaint, hourOffset);
                drawDailyIcon(4, context, canvas, city, scale, mPaint, hourOffset);

            } catch (OutOfMemoryError | Exception ignored) {}

            return null;
        }

        // day high / low temperature
        static void drawTempPair(int yesterdayOffset, int index, Context context, Canvas canvas, CityWeather city, float scale, Paint mPaint) {
            // Both strings use the same shifted day index as the labels and icons in this column.
            String dayTempHigh = WeatherText.getDayHighTemp(context, city, (yesterdayOffset + 0) + index, true);
            String dayTempLow = WeatherText.getDayLowTemp(context, city, (yesterdayOffset + 0) + index, true);

            // Float slot width, with left as the column's start x. Example: scale 1 and index 3
            // give 176.4.
            float widthSlot = 294 * scale / 5f;
            float left = index * widthSlot;
            float widthLineDefault = 1;
            float widthLine = widthLineDefault * scale;
            float shadowRadius = scale * 2;
            float tempMarg = 3 * scale;
            // The glyph tops of the whole pair sit at 129 units.
            float tempTop = 129f * scale;

            Rect bounds = new Rect();
            Typeface robotoMedTypeface = Fonts.getMediumFont(context);
            Typeface robotoLightTypeface = Fonts.getLightFont(context);

            // temp high degree
            mPaint.clearShadowLayer();
            mPaint.setTypeface(robotoMedTypeface);
            float textSize = 12f * scale;
            mPaint.setTextSize(textSize);
            // The high value and its degree are measured in the medium typeface. The divider, low
            // value and low degree are measured in light, matching the fonts used to draw each
            // piece.
            mPaint.getTextBounds("°", 0, 1, bounds);
            float tempHighDegreeWidth = bounds.width();
            float tempHighDegreeLeftMarg = bounds.left;
            float tempHighDegreeTopMarg = bounds.top;

            // temp high temperature
            mPaint.getTextBounds(dayTempHigh, 0, dayTempHigh.length(), bounds);
            // Each part keeps its width, left inset and top so it can later be placed exactly at
            // its own glyph edges.
            float tempHighWidth = bounds.width();
            float tempHighLeftMarg = bounds.left;
            float tempHighTopMarg = bounds.top;

            // temp low divider
            mPaint.setTypeface(robotoLightTypeface);
            mPaint.setTextSize(textSize);
            // The divider is measured in the light typeface at the same size.
            mPaint.getTextBounds("|", 0, 1, bounds);
            float tempLowDividerWidth = bounds.width();
            float tempLowDividerLeftMarg = bounds.left;
            float tempLowDividerTopMarg = bounds.top;

            // temp low degree
            mPaint.getTextBounds("°", 0, 1, bounds);
            // The light degree can differ in width from the medium one, so it is measured
            // separately.
            float tempLowDegreeWidth = bounds.width();
            float tempLowDegreeLeftMarg = bounds.left;
            float tempLowDegreeTopMarg = bounds.top;

            // temp low temperature
            mPaint.getTextBounds(dayTempLow, 0, dayTempLow.length(), bounds);
            float tempLowWidth = bounds.width();
            float tempLowLeftMarg = bounds.left;
            float tempLowTopMarg = bounds.top;

            // pair width
            float pairWidth = tempHighWidth + widthLine + tempHighDegreeWidth + shadowRadius +
                    tempLowDividerWidth + tempMarg + tempLowWidth + widthLine + tempLowDegreeWidth;
            // pair left
            float pairLeft = left + ((widthSlot - pairWidth) / 2f);

            // temp high temperature
            mPaint.setTypeface(robotoMedTypeface);
            // The pair is laid out as: high, gap widthLine, degree, gap shadowRadius, divider, gap
            // tempMarg, low, gap widthLine, degree. This sum is pairWidth, which is centred in the
            // slot. Example at scale 1 with widths 13, 4, 1, 13 and 4: 13+1+4+2+1+3+13+1+4 = 42,
            // so the pair starts 8.4 into a 58.8 slot.
            mPaint.setTextSize(textSize);
            // The shadow offset reuses widthLine, so it matches the scale-times-one offset used
            // elsewhere.
            mPaint.setShadowLayer(shadowRadius, widthLine,  widthLine, shadowColorHex);
            // Subtracting the left and top insets aligns the glyph's ink, not its origin, to
            // pairLeft and tempTop.
            canvas.drawText(dayTempHigh, pairLeft - tempHighLeftMarg, tempTop - tempHighTopMarg, mPaint);

            // temp high degree
            pairLeft = pairLeft + tempHighWidth + widthLine;
            // pairLeft now points past the high value and a one-line gap.
            canvas.drawText("°", pairLeft - tempHighDegreeLeftMarg, tempTop - tempHighDegreeTopMarg, mPaint);

            // temp low divider
            pairLeft = pairLeft + tempHighDegreeWidth + shadowRadius;
            // The divider gets no shadow and the light typeface. That typeface stays set for the
            // low value and its degree.
            mPaint.clearShadowLayer();
            mPaint.setTypeface(robotoLightTypeface);
            mPaint.setTextSize(textSize);
            // Half alpha dims the divider only.
            mPaint.setAlpha(128);
            // The divider is raised by one line width relative to the other glyph tops.
            canvas.drawText("|", pairLeft - tempLowDividerLeftMarg, tempTop - tempLowDividerTopMarg - widthLine, mPaint);
            // Restoring full alpha keeps the low value from inheriting the dimming, and keeps the
            // next helper from inheriting it on the shared paint.
            mPaint.setAlpha(255);

            // temp low temperature
            pairLeft = pairLeft + tempLowDividerWidth + tempMarg;
            // The shadow is restored for the low value and its degree.
            mPaint.setShadowLayer(shadowRadius, widthLine,  widthLine, shadowColorHex);
            canvas.drawText(dayTempLow, pairLeft - tempLowLeftMarg, tempTop - tempLowTopMarg, mPaint);

            // temp low degree
            canvas.drawText("°", pairLeft + tempLowWidth + widthLine - tempLowDegreeLeftMarg, tempTop - tempLowDegreeTopMarg, mPaint);
        }

        /**
         * Same geometry as drawIconRow, but reads the hourly icon at hourOffset + index.
         */
        static void drawIcon(int index, Context context, Canvas canvas, CityWeather city, float scale, Paint mPaint, int hourOffset) {
            // canvas width
            int canvasWidth = (int) (294 * scale);
            // pic slot
            float picSlot = canvasWidth / 5;
            // pic size
            float iconSize = 41 * scale;
            // pic margin
            float picMarg = (picSlot - iconSize) / 2f;
            // top margin
            float topMarg = 102 * scale;
            // bottom bar
            float bottomBar = scale * 125;
            // The picSlot integer-division behaviour is the same as in drawIconRow.
            float offset = picSlot * index;
            // draw pic
            String icon_name = WeatherText.getHourIconName(city, hourOffset + index);
            // The name is not lowercased before the prefix is added.
            String iconPrefix = WeatherUtils.getIconPrefix(context);
            String resPath = iconPrefix + icon_name;
            int id = context.getResources().getIdentifier(resPath, "drawable", context.getPackageName());

            Drawable drawable = WeatherUtils.getDrawable2(id, context);
            // A null drawable leaves the column blank.
            if (drawable != null) {
                float left = offset + picMarg;
                drawable.setBounds((int) left, (int) topMarg, (int) (left + iconSize), (int) bottomBar);
                drawable.draw(canvas);
            }
        }

        /**
         * Draws one hourly value centred in its column, with glyph top at 129, or 133 for a
         * placeholder.
         */
        static void drawTempValue(int index, Context context, Canvas canvas, CityWeather city, float scale, Paint mPaint, int hourOffset) {
            // slot width
            float slotWidth = 294 * scale / 5f;
            // font
            Typeface robotoMedTypeface = Fonts.getMediumFont(context);
            // day temp
            mPaint.clearShadowLayer();
            mPaint.setTypeface(robotoMedTypeface);
            // Medium font, size 12, the same as the high value in the day grid.
            mPaint.setTextSize(12 * scale);

            // missing values are drawn lower
            float plus = 4f;
            // The result may be null, "-", "--" or a number string. All three missing forms become
            // "--".
            String temp = WeatherText.getHourTemperature(city, hourOffset + index,  context, true);
            String fix = "--";
            // Only a real value gets a degree appended and the 4-unit drop removed. Example: "7"
            // becomes "7°" drawn at 129, while null becomes "--" drawn at 133.
            if(temp != null) {
                if(temp.equalsIgnoreCase("-")) {
                    temp = fix;
                } else {
                    if(temp.equalsIgnoreCase("--")) {
                        temp = fix;
                    } else {
                        temp = temp + "°";
                        plus = 0;
                    }
                }
            } else {
                temp = fix;
            }

            Rect bounds = new Rect();
            mPaint.getTextBounds(temp, 0, temp.length(), bounds);

            mPaint.setShadowLayer( 2 * scale,  scale,  scale, shadowColorHex);
            // Centred with the bounds width, like drawDayLabel.
            canvas.drawText(temp, (index * slotWidth) + ((slotWidth - bounds.width()) / 2f) - bounds.left, ((129f * scale) + (plus * scale) - bounds.top), mPaint);

        }

        /**
         * Same as drawTempValue except that entries are six indices apart.
         */
        static void drawDailyTempValue(int index, Context context, Canvas canvas, CityWeather city, float scale, Paint mPaint, int hourOffset) {
            // slot width
            float slotWidth = 294 * scale / 5f;
            // font
            Typeface robotoMedTypeface = Fonts.getMediumFont(context);
            // day temp
            mPaint.clearShadowLayer();
            mPaint.setTypeface(robotoMedTypeface);
            mPaint.setTextSize(12 * scale);

            // missing values are drawn lower
            float plus = 4f;
            // Example: hourOffset 0 reads 0, 6, 12, 18 and 24.
            String temp = WeatherText.getHourTemperature(city, hourOffset + index * 6,  context, true);
            String fix = "--";
            if(temp != null) {
                if(temp.equalsIgnoreCase("-")) {
                    temp = fix;
                } else {
                    if(temp.equalsIgnoreCase("--")) {
                        temp = fix;
                    } else {
                        temp = temp + "°";
                        plus = 0;
                    }
                }
            } else {
                temp = fix;
            }

            Rect bounds = new Rect();
            // Centring here uses measureText, the advance width, and bounds.left is subtracted
            // afterwards. Glyphs with side bearings therefore sit slightly differently than in
            // drawTempValue.
            float slotLeft = (index * slotWidth) + ((slotWidth - mPaint.measureText(temp)) / 2f);
            mPaint.getTextBounds(temp, 0, temp.length(), bounds);

            mPaint.setShadowLayer( 2 * scale,  scale,  scale, shadowColorHex);
            // Placeholders are drawn 4 units lower, as in the hourly panel.
            canvas.drawText(temp, slotLeft - bounds.left, ((129f * scale) + (plus * scale) - bounds.top), mPaint);

        }

        /**
         * Same icon box as drawIcon, but reads entries six indices apart so each icon matches its
         * column's value.
         */
        static void drawDailyIcon(int index, Context context, Canvas canvas, CityWeather city, float scale, Paint mPaint, int hourOffset) {
            // canvas width
            int canvasWidth = (int) (294 * scale);
            // pic slot
            float picSlot = canvasWidth / 5;
            // pic size
            float iconSize = 41 * scale;
            // pic margin
            float picMarg = (picSlot - iconSize) / 2f;
            // top margin
            float topMarg = 102 * scale;
            // bottom bar
            float bottomBar = scale * 125;
            float offset = picSlot * index;
            // draw pic
            String icon_name = WeatherText.getHourIconName(city, hourOffset + index * 6);
            // The name is used as is after the prefix.
            String iconPrefix = WeatherUtils.getIconPrefix(context);
            String resPath = iconPrefix + icon_name;
            int id = context.getResources().getIdentifier(resPath, "drawable", context.getPackageName());

            Drawable drawable = WeatherUtils.getDrawable2(id, context);
            // A null drawable leaves the column blank.
            if (drawable != null) {
                float left = offset + picMarg;
                drawable.setBounds((int) left, (int) topMarg, (int) (left + iconSize), (int) bottomBar);
                drawable.draw(canvas);
            }
        }

        /**
         * Left block: a large clock split into hours, colon, minutes and period, then an optional
         * location marker with the city name, and a date line. Everything is measured first, then
         * drawn from x 13.
         */
        public static void drawCurrentWeather( Context context, int appWidgetId, Bitmap bitmap, Canvas canvas, float scale, CityWeather city) {
            try {

                // Thin is used for the hours and colon, light for the minutes, period and city,
                // and regular for the date.
                Typeface robotoThinTypeface = Fonts.getThinFont(context);
                Typeface robotoLightTypeface = Fonts.getLightFont(context);

                Typeface robotoRegTypeface = Fonts.getRegularFont(context);
                Rect bounds = new Rect();

                Paint mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setTextAlign( Paint.Align.LEFT);
                mPaint.setStyle(Paint.Style.FILL);


                // hours
                mPaint.setColor(0xFFFFFFFF);
                mPaint.clearShadowLayer();
                mPaint.setTypeface(robotoThinTypeface);
                mPaint.setTextSize(54f * scale);

                // get formatted
                String hour = WeatherFormat2.getFormattedTime(context, city, 0);
                // Part 0 of the formatted time is measured at size 54. Its width sets where the
                // colon starts.
                mPaint.getTextBounds(hour, 0, hour.length(), bounds);
                float h00 = bounds.width();
                float h00t = bounds.top;
                float h00l = bounds.left;

                mPaint.setTypeface(robotoThinTypeface);
                mPaint.setTextSize(26f * scale);
                // The colon is measured at size 26 in the thin typeface.
                mPaint.getTextBounds(":", 0, 1, bounds);
                float h000 = bounds.width();
                float h000t = bounds.top;
                float h000l = bounds.left;

                // minutes
                mPaint.setTypeface(robotoLightTypeface);
                mPaint.setTextSize(26f * scale);
                // Part 1 is measured at size 26 in the light typeface.
                String minutes = WeatherFormat2.getFormattedTime(context, city, 1);
                mPaint.getTextBounds(minutes, 0, minutes.length(), bounds);
                float m00 = bounds.width();
                float m00t = bounds.top;
                float m00l = bounds.left;

                // day period
                mPaint.setTypeface(robotoLightTypeface);
                mPaint.setTextSize(12f * scale);
                // Part 2 is measured at size 12. Only its top and left insets are needed, because
                // nothing is placed after it.
                String format = WeatherFormat2.getFormattedTime(context, city, 2);
                mPaint.getTextBounds(format, 0, format.length(), bounds);
                float m000t = bounds.top;
                float m000l = bounds.left;

                // All clock parts share these margins: glyph tops at 8.3 units and the first glyph
                // at x 13.
                float leftMarg = 13f * scale;
                float bottMarg = 8.3f * scale;

                // The shadow is set once for all four clock draws and cleared after the last one.
                mPaint.setShadowLayer( 2 * scale,  scale,  scale, shadowColorHex);

                // draw start from 0
                float tempLeftMarg = 0;

                // 00 20 : 40 35 am
                mPaint.setTypeface(robotoThinTypeface);
                // The size and typeface are set again because the measuring steps left the paint
                // at the period's settings.
                mPaint.setTextSize(54f * scale);
                canvas.drawText(hour, (leftMarg + tempLeftMarg) - h00l, (bottMarg + 0) - h00t, mPaint);

                // 20 40 : 35 am
                mPaint.setTypeface(robotoThinTypeface);
                mPaint.setTextSize(26f * scale);
                // Example: scale 1 and an hours width of 50 put the colon at 66. Its top drops by
                // 3.5 units to sit lower than the digits.
                float colonLeft = leftMarg + (h00 + 3f * scale);
                canvas.drawText(":", colonLeft - h000l, (bottMarg + 3.5f * scale) - h000t, mPaint);

                // 20 40 :35 am
                float spacing = 5.5f * scale;
                mPaint.setTypeface(robotoLightTypeface);
                mPaint.setTextSize(26f * scale);
                // Example: a colon width of 4 puts the minutes at 66 + 4 + 5.5 = 75.5. With a
                // minutes width of 30, the period starts at 111.
                float minutesLeft = colonLeft + (h000 + spacing);
                canvas.drawText(minutes, minutesLeft - m00l, (bottMarg + 0) - m00t, mPaint);

                // 20 40 : 35am
                mPaint.setTypeface(robotoLightTypeface);
                mPaint.setTextSize(12f * scale);
                // The period shares the minutes' top alignment, so its small glyphs hang from the
                // same top line.
                canvas.drawText(format, minutesLeft + (m00 + spacing) - m000l, (bottMarg + 0) - m000t, mPaint);
                mPaint.clearShadowLayer();

                // icon
                float infoTop = 70 * scale;
                // infoLeft becomes the marker's advance width when a marker is drawn, and stays 0
                // otherwise.
                float infoLeft = 0;
                float markerLeftMarg = 0;
                // location point
                if(SavedCities.isLocationCity(city)) {
                    // The marker text comes from getBoldMarker and is drawn in the Mf font at size
                    // 10, with its glyph top at 71.
                    format = Fonts.getBoldMarker(true);
                    mPaint.setTypeface(Fonts.getMfFont(context));
                    mPaint.setTextSize(10 * scale);

                    mPaint.clearShadowLayer();
                    // The marker's advance width shifts the city name right and shrinks the width
                    // left for it.
                    infoLeft = mPaint.measureText(format);
                    mPaint.getTextBounds(format, 0, format.length(), bounds);
                    mPaint.setShadowLayer( 2 * scale,  scale,  scale, shadowColorHex);
                    // markerLeftMarg is kept so the city name can add it back after the marker was
                    // shifted left by it.
                    markerLeftMarg = bounds.left;

                    // draw point
                    canvas.drawText(format, (leftMarg) - markerLeftMarg, (71 * scale) - bounds.top, mPaint);
                }

                // city name
                format = city.getName(context);
                // City name: light font, size 10, glyph top at 70.
                mPaint.setTypeface(robotoLightTypeface);
                mPaint.setTextSize(10 * scale);

                // set width
                float minPx = 170 * scale;

                // The ellipsize limit is 170 units minus the marker width. Example: scale 1 and a
                // marker 8 wide leave 162 for the name.
                TextPaint tp = new TextPaint(mPaint);
                tp.setLinearText(true);
                format = TextUtils.ellipsize(format, tp, minPx - infoLeft, TextUtils.TruncateAt.END).toString();

                mPaint.clearShadowLayer();
                mPaint.getTextBounds(format, 0, format.length(), bounds);
                mPaint.setShadowLayer( 2 * scale,  scale,  scale, shadowColorHex);
                // x = 13 - bounds.left + infoLeft + markerLeftMarg. Without a marker, both extra
                // terms are 0.
                canvas.drawText(format, leftMarg - bounds.left + infoLeft + markerLeftMarg, (infoTop - bounds.top), mPaint);


                // fix date
                format = WeatherFormat2.formatLocalTime(context, city, "EEE. d MMM");

                // For the location city, when getTimeCurrent returns 0, the device's current date
                // replaces the city-local one. It is formatted with the same pattern in the
                // default locale.
                if(SavedCities.isLocationCity(city) && AppSettings.getTimeCurrent(context) == 0) {
                    Date today = Calendar.getInstance().getTime();
                    format = new SimpleDateFormat("EEE. d MMM").format(today);
                }

                // append point
                if(!format.endsWith(".")) format += ".";

                // date format
                mPaint.setTypeface(robotoRegTypeface);
                // Date line: regular font, size 12, glyph top at 54.5, left-aligned at x 13, on
                // the same row as the right-hand description.
                mPaint.setTextSize(12 * scale);
                mPaint.clearShadowLayer();
                mPaint.getTextBounds(format, 0, format.length(), bounds);
                mPaint.setShadowLayer( 2 * scale,  scale,  scale, shadowColorHex);
                // A trailing "." is added when missing, so "Mon. 3 Jun" is drawn as "Mon. 3 Jun.".
                canvas.drawText(format, (leftMarg) - bounds.left, (54.5f * scale) - bounds.top, mPaint);

            } catch (OutOfMemoryError | Exception ignored) {}
        }
    }

    /**
     * Sets a finished bitmap on the root image view in a fresh RemoteViews and sends it. When
     * clear is true, the three tap zones are bound in the same update.
     */
    static void updateWidgetBitmap(Context context, int appWidgetId, Bitmap bitmap, boolean clear) {
        try {
            // layout id
            int layoutId = ResourceLookup.getLayoutId(context, "app_widget_3");
            // image view id
            int drawableId = ResourceLookup.getViewId(context, "root");
            // widget manager
            AppWidgetManager m = AppWidgetManager.getInstance(context);
            // A null manager means nothing can be updated, so the method returns.
            if (m == null) return;
            // remote view
            RemoteViews rv = new RemoteViews(context.getPackageName(), layoutId);
            // reset
            rv.setImageViewBitmap(drawableId, null);
            // update
            rv.setImageViewBitmap(drawableId, bitmap);
            // click intent
            if(clear) {
                // renderWidget passes true, so a full weather render always restores the normal
                // tap actions that pushBitmap may have replaced.
                WidgetClicks.bindClickIntents(context, appWidgetId, rv);
            }
            // update
            m.updateAppWidget(appWidgetId, rv);
        } catch (OutOfMemoryError | Exception e) {}
    }

    // click listener
    public static class WidgetClicks {

        /**
         * Binds three tap zones (image_lu, image_ru and image_d) to broadcasts aimed at this class
         * and gives each a border background.
         */
        public static void bindClickIntents(Context context, int appWidgetId, RemoteViews rv) {

            // These view ids are looked up outside the try, so a failure here is not caught by
            // this method.
            int configId = ResourceLookup.getViewId(context, "image_lu");
            int updateId = ResourceLookup.getViewId(context, "image_ru");
            int downId = ResourceLookup.getViewId(context, "image_d");

            try {

                PendingIntent clickPendingIntent;
                Intent in;

                // setup config
                in = new Intent(context, widgetClass);
                // The widget id is appended to the action because all three PendingIntents use
                // request code 0. Intents that differ only in extras would match, and
                // FLAG_UPDATE_CURRENT would reuse one PendingIntent across widgets, whereas a
                // distinct action keeps them apart.
                in.setAction("com.deluxeware.weathernow.actionconfig_" + appWidgetId);
                // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for an equal intent, and
                // only its extras are refreshed.
                clickPendingIntent = PendingIntent.getBroadcast(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);

                // The config zone gets the left border, and both other zones get the right border.
                rv.setInt(configId, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_left"));
                rv.setOnClickPendingIntent(configId, clickPendingIntent);

                // setup right up
                in = new Intent(context, widgetClass);
                in.setAction("com.deluxeware.weathernow.actionrightup_" + appWidgetId);
                clickPendingIntent = PendingIntent.getBroadcast(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);

                rv.setInt(updateId, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_right"));
                rv.setOnClickPendingIntent(updateId, clickPendingIntent);

                // setup down
                in = new Intent(context, widgetClass);
                in.setAction("com.deluxeware.weathernow.actiondown_" + appWidgetId);
                clickPendingIntent = PendingIntent.getBroadcast(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);

                rv.setInt(downId, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_right"));
                rv.setOnClickPendingIntent(downId, clickPendingIntent);

            } catch (OutOfMemoryError | Exception ignored) {}
        }

        /**
         * Removes the three tap bindings and backgrounds. With full, all three zones then send one
         * null-city broadcast. The update is sent at the end, so any bitmap already set on a
         * supplied RemoteViews goes out with it.
         */
        static void clearClickIntents(Context context, int appWidgetId, boolean full, RemoteViews preparedRemoteViews) {

            try {

                // The same three view ids as bindClickIntents, so clearing matches binding zone
                // for zone.
                int configId = ResourceLookup.getViewId(context, "image_lu");
                int updateId = ResourceLookup.getViewId(context, "image_ru");
                int downId = ResourceLookup.getViewId(context, "image_d");

                // layout id
                int layoutId = ResourceLookup.getLayoutId(context, "app_widget_3");
                // widget manager
                AppWidgetManager m = AppWidgetManager.getInstance(context);
                // Returning here also drops a bitmap that was set on the supplied RemoteViews.
                if (m == null) return;

                // remote view
                RemoteViews rv = preparedRemoteViews != null ? preparedRemoteViews : new RemoteViews(context.getPackageName(), layoutId);

                // clear intents
                rv.setOnClickPendingIntent(configId, null);
                // Click handlers are cleared first, so with full false the zones do nothing.
                rv.setOnClickPendingIntent(updateId, null);
                rv.setOnClickPendingIntent(downId, null);

                // Background resource 0 removes the border drawables set by bindClickIntents.
                rv.setInt(configId, "setBackgroundResource", 0);
                rv.setInt(updateId, "setBackgroundResource", 0);
                rv.setInt(downId, "setBackgroundResource", 0);

                // setup for cancel intents
                if(full) {
                    PendingIntent clickPendingIntent;
                    Intent in;

                    in = new Intent(context, widgetClass);
                    // A single id-suffixed action shared by all three zones.
                    in.setAction("com.deluxeware.weathernow.actionnullcity_" + appWidgetId);
                    clickPendingIntent = PendingIntent.getBroadcast(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);

                    // Whatever zone is tapped while a message shows, the same broadcast is sent.
                    rv.setOnClickPendingIntent(configId, clickPendingIntent);
                    rv.setOnClickPendingIntent(updateId, clickPendingIntent);
                    rv.setOnClickPendingIntent(downId, clickPendingIntent);

                }
                // update
                m.updateAppWidget(appWidgetId, rv);

            } catch (OutOfMemoryError | Exception ignored) {}

        }
    }


    // updater
    public static class WidgetUpdater {

        /**
         * Full render path: a message if the settings carry one, a missing-city message, or a
         * drawn weather bitmap. A null settings object throws on getMessage and nothing is pushed.
         */
        public static void renderWidget(Context context, int appWidgetId, boolean needFix) {
            try {

                // layout id
                int layoutResId = ResourceLookup.getLayoutId(context, "app_widget_3");

                // load settings
                WidgetSettings settings = WidgetStore.loadSettings(appWidgetId, context);

                // Any stored message shows the update text, because the one-argument form with
                // true sets upd.
                if(settings.getMessage() != null) {
                    Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, true);
                    pushBitmap(bitmap, context, appWidgetId, layoutResId);
                    return;
                }


                // load city
                CityWeather city = SavedCities.getCity(settings.getCity(), context);
                // A missing city shows the generic error text instead.
                if(city == null) {
                    Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, false);
                    pushBitmap(bitmap, context, appWidgetId, layoutResId);
                    return;
                }

                // scale
                float scale = WeatherWidgetProvider.computeScale(context, 294f);

                // canvas and bitmap
                int widthDefault = 294;
                int heightDefault = 146;

                // Example: scale 2 gives a 588x292 bitmap. ARGB_4444 uses two bytes per pixel.
                int width = (int) (widthDefault * scale);
                int height = (int) (heightDefault * scale);

                // The drawn area matches the background drawn by drawWidgetContent, because both
                // use the same 294x146 base size.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                // animate is true here, so the canvas is cleared and the background drawn before
                // the content.
                drawWidgetContent(needFix, true, context, appWidgetId, bitmap, canvas, scale, city);

                // set bitmap
                updateWidgetBitmap(context, appWidgetId, bitmap, true);

                // clear
                bitmap.recycle();

            } catch (OutOfMemoryError | Exception e) {}
        }
        /**
         * Runs the same message checks as renderWidget, but the final step is showWeather for the
         * city rather than drawing here.
         */
        public static void updateWidget(Context context, int appWidgetId) {
            try {
                // layout id
                int layoutResId = ResourceLookup.getLayoutId(context, "app_widget_3");

                // load settings
                WidgetSettings settings = WidgetStore.loadSettings(appWidgetId, context);
                // Here, unlike renderWidget, an invalid id or null settings returns without
                // pushing anything.
                if (appWidgetId == -1 || settings == null) return;

                // A stored message takes priority over the city check.
                if (settings.getMessage() != null) {
                    Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, true);
                    pushBitmap(bitmap, context, appWidgetId, layoutResId);
                    return;
                }

                // load city
                CityWeather city = SavedCities.getCity(settings.getCity(), context);
                if (city == null) {
                    Bitmap bitmap = WidgetBitmaps.createMessageBitmap(context, false);
                    pushBitmap(bitmap, context, appWidgetId, layoutResId);
                    return;
                }
                // What showWeather does with the city is decided by the provider base class.
                WeatherWidgetProvider.showWeather(context, city);
            } catch (Exception | OutOfMemoryError e) {}
        }

        /**
         * Sends a message bitmap and rewires every tap zone to the null-city broadcast.
         * clearClickIntents performs the actual updateAppWidget call.
         */
        public static void pushBitmap(Bitmap bitmap, Context context, int appWidgetId, int layoutResId) {
            // createMessageBitmap returns null on failure, so a failed message leaves the widget
            // as it was.
            if(bitmap == null) return;
            try {
                int drawableId = ResourceLookup.getViewId(context, "root");
                AppWidgetManager m = AppWidgetManager.getInstance(context);
                if (m == null) return;

                RemoteViews rv = new RemoteViews( context.getPackageName(), layoutResId);
                rv.setImageViewBitmap(drawableId, null);
                rv.setImageViewBitmap(drawableId, bitmap);

                // clear intent
                WidgetClicks.clearClickIntents(context, appWidgetId, true, rv);
                // The bitmap is recycled right after the RemoteViews update is sent.
                bitmap.recycle();

            } catch (OutOfMemoryError | Exception e) {}
        }

    }

    // bitmaps
    public static class WidgetBitmaps {
        /**
         * Background only, at full alpha, with no text. Only OutOfMemoryError is caught, so other
         * exceptions reach the caller.
         */
        public static Bitmap createPlaceholderBitmap(Context context) {

            // scale
            try {
                // The same 294-unit base width as every other bitmap here, so all variants share
                // one size.
                float scale = WeatherWidgetProvider.computeScale(context, 294f);

                // elements
                int widthDefault = 294;
                int heightDefault = 146;

                int radiusDefault = 9;

                // widget background
                int bgWidth = (int) (widthDefault * scale);
                int bgHeight = (int) (heightDefault * scale);
                int bgRadius = (int) (scale * radiusDefault);

                // draw
                Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_4444);
                // The canvas is cleared to transparent before the background is drawn.
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor( 0x00000000, PorterDuff.Mode.CLEAR);

                // background
                ShadowDrawable.drawShadow(context, canvas, bgWidth, bgHeight, bgRadius, 0xFF);

                // The caller owns the returned bitmap.
                return bitmap;
            } catch (OutOfMemoryError oom) {
                // On out-of-memory the caller receives null.
                return null;
            }
        }

        /**
         * Generic (false) or update (true) message, with no sub, core or app-state override.
         */
        public static Bitmap createMessageBitmap(Context context, boolean active) {
            return createMessageBitmap(context, active, false, false);
        }

        /**
         * Adds an appError of false.
         */
        public static Bitmap createMessageBitmap(Context context, boolean upd, boolean sub, boolean cor) {
            return createMessageBitmap(context, upd, sub, cor, false);
        }

        /**
         * The message text is chosen by later flags overriding earlier ones: the generic error,
         * then upd, sub, cor, and finally appError. Example: upd and sub both true shows the
         * key_widget_sub text.
         */
        public static Bitmap createMessageBitmap(Context context, boolean upd, boolean sub, boolean cor, boolean appError) {
            try {

                // scale
                float scale = WeatherWidgetProvider.computeScale(context, 294f);

                // elements
                int widthDefault = 294;
                int heightDefault = 146;

                int radiusDefault = 9;

                // widget background
                int bgWidth = (int) (widthDefault * scale);
                int bgHeight = (int) (heightDefault * scale);
                int bgRadius = (int) (radiusDefault * scale);

                // draw
                Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);

                Typeface robotoRegTypeface = Fonts.getRegularFont(context);

                // background
                ShadowDrawable.drawShadowOffset(context, canvas, bgWidth, bgHeight, bgRadius, 0xFF, 0);

                // set text color
                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                // White regular text at size 13 for every variant. The repeated setTextSize calls
                // below keep the same size.
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTypeface(robotoRegTypeface);
                textPaint.setColor(Color.parseColor("#FFFFFF"));

                // text to draw
                String message = context.getResources().getString(ResourceLookup.getStringId(context, "widget_error_text"));

                // text size
                int defaultFontSize = 13;
                float textSize = defaultFontSize * scale;
                textPaint.setTextSize(textSize);

                // load error message
                if(upd) {
                    // replaceAppName is applied to each status string before it is shown.
                    String detail = WeatherFormat2.replaceAppName(context.getResources().getString(ResourceLookup.getStringId(context, "widget_update_text")), context);
                    message = detail;
                    textPaint.setTextSize(textSize);
                }
                // sub is checked after upd, so it replaces the update text when both are set.
                if(sub) {
                    String detail = WeatherFormat2.replaceAppName(context.getResources().getString(ResourceLookup.getStringId(context, "key_widget_sub")), context);
                    message = detail;
                    textPaint.setTextSize(textSize);
                }
                // cor overrides both upd and sub.
                if(cor) {
                    String detail = WeatherFormat2.replaceAppName(context.getResources().getString(ResourceLookup.getStringId(context, "key_reload")), context);
                    message = detail;
                    textPaint.setTextSize(textSize);
                }
                // app error
                if(appError) {
                    // The app-state message is used as returned, without replaceAppName.
                    message = WeatherApp.getAppStateMessage(context);
                    textPaint.setTextSize(textSize);
                }

                // The text wraps to the bitmap width minus 10 units and each line is centred.
                // Example: scale 2 gives a layout width of 568.
                StaticLayout text = new StaticLayout(message, textPaint, bgWidth - (int) (10f * scale),
                        Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, false);

                // text height
                int textHeight = text.getHeight();
                // text width
                int textWidth = text.getWidth();
                // left marg
                int textLeft = (bgWidth - textWidth) / 2;
                // The layout width equals the wrap width, so textLeft is half of the 10-unit
                // margin. The text block is centred vertically by its wrapped height.
                int textTop = (bgHeight - textHeight) / 2;
                // draw text content
                canvas.save();
                // Translating lets StaticLayout draw at its own origin. The restore call then
                // undoes the shift.
                canvas.translate(textLeft, textTop);
                text.draw(canvas);
                canvas.restore();

                // The caller owns the bitmap, and pushBitmap recycles it after sending.
                return bitmap;

            } catch (OutOfMemoryError | Exception e) {
                // Any failure gives null, which pushBitmap treats as "push nothing".
                return null;
            }
        }
        /**
         * Builds a preview for the configuration screen from the city currently selected there. It
         * draws without the background and with widget id -1.
         */
        public static Bitmap createWeatherBitmap(Context context) {
            try {
                // selected city
                int cityIndex = WidgetConfigActivity.cityIndex;
                // The selected index is read from the static field on WidgetConfigActivity and
                // must fall inside the saved list to be used.
                ArrayList<SavedCities.SavedCity> cityList = SavedCities.loadCityList(context);
                CityWeather defaultCity = null;
                // A null list, a negative index or an index past the end leaves defaultCity null,
                // and the generic error bitmap is returned.
                if(cityList != null && cityIndex >= 0 && (cityList.size() > cityIndex)) {
                    SavedCities.SavedCity saved = cityList.get(cityIndex);
                    String cityId = saved.getCityId();
                    // Location entries are resolved through the "location" id rather than their
                    // stored city id.
                    if(saved.isLocation()) {
                        cityId = "location";
                    }
                    defaultCity = SavedCities.getCity(cityId, context);
                }

                // The message bitmap is returned in place of a preview when no city resolves.
                if(defaultCity == null) {
                    return createMessageBitmap(context, false);
                }

                // scale
                float scale = WeatherWidgetProvider.computeScale(context, 294f);

                // canvas and bitmap
                int widthDefault = 294;
                int heightDefault = 146;

                int width = (int) (widthDefault * scale);
                int height = (int) (heightDefault * scale);

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

                Canvas canvas = new Canvas(bitmap);

                // animate is false, so the canvas is not cleared and no background is drawn.
                // needFix is false, so the normal updated time is shown.
                drawWidgetContent(false, false, context, -1, bitmap, canvas, scale, defaultCity);


                return bitmap;
            } catch (OutOfMemoryError oom) {
                // Only out-of-memory is turned into null here. Other exceptions reach the caller.
                return null;
            }
        }
    }


}
