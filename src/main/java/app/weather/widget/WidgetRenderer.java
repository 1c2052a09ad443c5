/*
 * Draws the panels of a home-screen weather widget into bitmaps: a header, a details grid, an
 * eight-column forecast chart (daily or hourly), and eight-column UV, precipitation and wind
 * strips. Each panel class pairs a create…Bitmap method with a draw method. The create method
 * sizes an ARGB_4444 bitmap from a dp layout times the scale factor sf, and returns null if
 * allocation fails. The draw method returns at once for a null bitmap and otherwise paints onto
 * the caller's canvas. Every coordinate is a dp value multiplied by sf; the chart and strip panels
 * split a 324 dp content width, starting 6 dp in, into eight 40.5 dp columns and shift by one day
 * when a yesterday entry is present. Each draw method catches Exception and OutOfMemoryError, so a
 * failure leaves the panel partly drawn.
 */
package app.weather.widget;

import ada.Addons.Fonts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import app.ResourceLookup;
import app.net.DateTimeUtils;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat;
import app.weather.WeatherFormat2;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds the helpers every panel uses: shared colours, a frame line, a drop shadow and a dashed
 * stroke, plus one nested class per panel.
 */
public class WidgetRenderer {

    /**
     * Half-opaque black, used by applyShadow for every shadowed text, dot and line in the widget.
     */
    static final int SHADOW_COLOR = Color.parseColor("#7f000000");
    /**
     * Dimmer white for the header's secondary text: the location marker, the city name and the
     * update time.
     */
    static final int DIM_WHITE    = Color.parseColor("#7fffffff");
    /**
     * White used for the labels in the details grid and under the chart columns.
     */
    static final int SOFT_WHITE   = Color.parseColor("#BFFFFFFF");

    /**
     * Traces a closed rectangle through the four corners with a centred stroke. Both callers pass
     * y0 == y1, so the rectangle collapses to one horizontal line from x0 to x1 at that y.
     */
    static void drawFrame(Canvas c, float x0, float y0, float x1, float y1, float strokeWidth, int color) {
        Paint p = new Paint(); p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        p.setColor(color);
        Path path = new Path();
        path.moveTo(x0, y0); path.lineTo(x0, y1);
        path.lineTo(x1, y1); path.lineTo(x1, y0);
        path.lineTo(x0, y0);
        c.drawPath(path, p);
    }

    /**
     * Blur radius is 2·scale px and the offset is scale px straight down; with sf = 3 that is a 6
     * px blur shifted 3 px. The shadow layer stays on the Paint until clearShadowLayer, so later
     * draws with the same Paint are shadowed too.
     */
    static void applyShadow(Paint p, float scale) {
        p.setShadowLayer(2.0f * scale, 0.0f, scale * 1.0f, SHADOW_COLOR);
    }

    /**
     * Sets up a dashed stroke whose pattern scales with width: each dash period is width/40, 70 %
     * drawn and 30 % gap, starting at phase 0.
     */
    public static void applyDashedStyle(Paint paint, float width, float screenDensity) {
        // Worked example: the charts pass panelW = 324·sf, so at sf = 2 the width is 648 px, norm
        // is 16.2 px, and the dashes are 11.34 px long with 4.86 px gaps.
        float norm = width / 40.0f;
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width follows the density argument, not width, so the line stays half a dp
        // thick whatever the panel width.
        paint.setStrokeWidth(screenDensity * 0.5f);
        paint.setColor(Color.parseColor("#80ffffff"));
        float[] intervals = {0.7f * norm, norm * 0.3f};
        paint.setPathEffect(new DashPathEffect(intervals, 0.0f));
    }

    /** Header panel (time, date, temperature, city) — 336x95dp */
    public static class HeaderPanel {

        /**
         * 336×95 dp, truncated to whole pixels: at sf = 2.625 this gives 882×249 px, since
         * 95·2.625 = 249.375. ARGB_4444 takes two bytes per pixel.
         */
        public static Bitmap createHeaderBitmap(float sf) {
            int w = (int)(336.0f * sf);
            int h = (int)(sf * 95.0f);
            // A failed allocation yields null, and drawHeader then returns without drawing.
            try { return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444); }
            catch (Exception | OutOfMemoryError e) { return null; }
        }

        /**
         * Left side, top to bottom: the time in up to four pieces, a date line, then a city line.
         * Right side: temperature with degree sign, a weather icon, a description and the update
         * time. One Paint is reused throughout, so each element sets typeface, size and colour
         * itself. Most elements clear the shadow, measure ink bounds, reapply the shadow, then
         * draw.
         */
        public static void drawHeader(Context ctx, int appWidgetId, Bitmap bmp, Canvas canvas, float sf, CityWeather cw, boolean updating, float col0) {
            if (bmp == null) return;
            // The bottom edge of the bitmap; the frame call draws a full-width divider there at 1
            // dp.
            float bottomLine = sf * 95.0f;
            float rightEdge = sf * 336.0f;
            // Any exception inside this block stops drawing at that step; elements already drawn
            // stay on the bitmap.
            try {
                WidgetRenderer.drawFrame(canvas, 0.0f, bottomLine, rightEdge, bottomLine, sf * 1.0f, Color.parseColor("#38ffffff"));
                // The three sizes used for the time row: 54 dp for the main part, 28 dp for the
                // colon and second part, 12 dp for the suffix. The 12 dp value also serves as the
                // top margin of the row.
                float divider = 54.0f * sf;
                float divider2 = 28.0f * sf;
                float divider3 = 12.0f * sf;
                Typeface mfTypeface = Fonts.getThinFont(ctx);
                Typeface tFont = Fonts.getLightFont(ctx);
                Typeface font = Fonts.getRegularFont(ctx);

                // One Rect receives every getTextBounds result below, so each measurement must be
                // read before the next call overwrites it.
                Rect tb = new Rect();
                Paint textPaint = new Paint();
                textPaint.setAntiAlias(true);
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setColor(Color.WHITE);
                textPaint.clearShadowLayer();

                // Measure the large time part
                textPaint.setTypeface(mfTypeface);
                // Measures the first part with the same thin typeface and size it is drawn with
                // below, so the stored ink bounds match the drawn glyphs.
                textPaint.setTextSize(divider);
                String timeText = WeatherFormat2.getFormattedTime(ctx, cw, 0);
                textPaint.getTextBounds(timeText, 0, timeText.length(), tb);
                // Rect.top is negative because the ink rises above the baseline, so drawing at y −
                // top puts the ink's top edge at y. Subtracting Rect.left likewise pins the ink's
                // left edge at x.
                float hourW = tb.width(); float hourH = tb.top; float hourSX = tb.left;

                // Measure colon
                textPaint.setTypeface(mfTypeface);
                textPaint.setTextSize(divider2);
                textPaint.getTextBounds(":", 0, 1, tb);
                float colonW = tb.width(); float colonH = tb.top; float colonSX = tb.left;

                // Measure the second time part
                textPaint.setTypeface(tFont);
                textPaint.setTextSize(divider2);
                String minStr = WeatherFormat2.getFormattedTime(ctx, cw, 1);
                textPaint.getTextBounds(minStr, 0, minStr.length(), tb);
                float minW = tb.width(); float minH = tb.top; float minSX = tb.left;

                // Measure the small time suffix
                textPaint.setTypeface(tFont);
                textPaint.setTextSize(divider3);
                String secStr = WeatherFormat2.getFormattedTime(ctx, cw, 2);
                textPaint.getTextBounds(secStr, 0, secStr.length(), tb);
                float secH = tb.top; float secSX = tb.left;

                // Left margin of 10 dp, shared by the time, date, marker and city rows.
                float startX = 10.0f * sf;

                // Draw time with shadow
                WidgetRenderer.applyShadow(textPaint, sf);
                textPaint.setTypeface(mfTypeface);
                textPaint.setTextSize(divider);
                // Ink top lands at 12 dp and ink left at 10 dp. For example, with sf = 1 and
                // tb.top = −38 the baseline is at y = 50.
                canvas.drawText(timeText, startX + 0.0f - hourSX, (divider3 + 0.0f) - hourH, textPaint);

                textPaint.setTypeface(tFont);
                textPaint.setTextSize(divider2);
                // The colon starts 4 dp right of the main part's ink. Its ink top sits 3 dp lower
                // than the other pieces, at 15 dp.
                float colonX = startX + (hourW + 4.0f * sf);
                float hourSpacing = 5.5f * sf;
                canvas.drawText(":", colonX - colonSX, 3.0f * sf + divider3 - colonH, textPaint);

                textPaint.setTypeface(tFont);
                textPaint.setTextSize(divider2);
                // Each following piece starts 5.5 dp after the previous piece's ink width,
                // measured at its own size and face, so the row packs tightly for any digit
                // widths.
                float minX = colonX + (colonW + hourSpacing);
                canvas.drawText(minStr, minX - minSX, divider3 - minH, textPaint);

                textPaint.setTypeface(tFont);
                textPaint.setTextSize(divider3);
                // The suffix shares the 12 dp top line with the other pieces, so all four hang
                // from the same top edge.
                canvas.drawText(secStr, minX + (minW + hourSpacing) - secSX, divider3 - secH, textPaint);

                // Location marker + city name
                textPaint.clearShadowLayer();
                // From here on, the marker and city are drawn in the dimmer white until the date
                // line switches back to white.
                textPaint.setColor(DIM_WHITE);

                float markerGap;
                float markerSX;
                // Only the device-location city gets the marker glyph. markerGap keeps its advance
                // width so the city name can start after it; other cities leave both offsets at 0.
                boolean isCurrentLoc = SavedCities.isLocationCity(cw);
                if (isCurrentLoc) {
                    String marker = Fonts.getBoldMarker(true);
                    textPaint.setTypeface(Fonts.getMfFont(ctx));
                    textPaint.setTextSize(divider3);
                    textPaint.clearShadowLayer();
                    // The advance width is measured before the shadow is reapplied, so the shadow
                    // plays no part in the gap.
                    markerGap = textPaint.measureText(marker);
                    textPaint.getTextBounds(marker, 0, marker.length(), tb);
                    WidgetRenderer.applyShadow(textPaint, sf);
                    markerSX = tb.left;
                    // The marker's ink top is at 77.8 dp, 0.5 dp below the city name's 77.3 dp.
                    canvas.drawText(marker, startX - markerSX, 77.8f * sf - tb.top, textPaint);
                } else {
                    markerGap = 0.0f;
                    markerSX = 0.0f;
                }

                // City name
                String cityName = cw.getName(ctx);
                textPaint.setTypeface(font);
                textPaint.setTextSize(divider3);
                // A snapshot of textPaint at this point (regular font, 12 dp). Both ellipsize
                // calls below measure with it, the second at 14 dp.
                TextPaint mfPaint = new TextPaint(textPaint);
                mfPaint.setLinearText(true);
                // The name is cut with a trailing ellipsis to fit 210 dp minus the marker's width.
                // For example, at sf = 2 with a 20 px marker the limit is 400 px.
                String cityDisplay = TextUtils.ellipsize(cityName, mfPaint, 210.0f * sf - markerGap, TextUtils.TruncateAt.END).toString();
                textPaint.clearShadowLayer();
                textPaint.getTextBounds(cityDisplay, 0, cityDisplay.length(), tb);
                WidgetRenderer.applyShadow(textPaint, sf);

                // The x position adds markerGap and markerSX, so the name starts where the
                // marker's advance ends and is offset by the marker's own ink left.
                canvas.drawText(cityDisplay, startX - tb.left + markerGap + markerSX, sf * 77.3f - tb.top, textPaint);

                // Date line
                String localTimeStr = WeatherFormat2.formatLocalTime(ctx, cw, "EEE. d MMM");
                // For the device-location city, when getTimeCurrent returns 0, the date comes from
                // the device clock in the default locale instead of the city's local time.
                boolean isCurrentLocSt = SavedCities.isLocationCity(cw);
                if (isCurrentLocSt && AppSettings.getTimeCurrent(ctx) == 0) {
                    Date now = Calendar.getInstance().getTime();
                    localTimeStr = new SimpleDateFormat("EEE. d MMM").format(now);
                }
                // A string that does not already end in a dot gains one, so both sources finish
                // the same way.
                if (!localTimeStr.endsWith(".")) {
                    localTimeStr = localTimeStr + ".";
                }
                textPaint.setTypeface(font);
                float dateSz = 14.0f * sf;
                textPaint.setTextSize(dateSz);
                textPaint.clearShadowLayer();
                textPaint.getTextBounds(localTimeStr, 0, localTimeStr.length(), tb);
                WidgetRenderer.applyShadow(textPaint, sf);
                textPaint.setColor(Color.WHITE);
                // The date's ink top is at 58.6 dp in 14 dp regular type, now in full white with a
                // shadow.
                canvas.drawText(localTimeStr, startX - tb.left, (58.6f * sf) - tb.top, textPaint);

                // ---- Right side: temperature ----
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setColor(Color.WHITE);

                // "--" marks a missing temperature. The colour is derived from the same string, so
                // a changed display format also affects the colour.
                String tempStr = WeatherFormat2.WeatherText.getTemperatureDisplay(ctx, cw, true);
                int tempColor = WeatherFormat.TemperatureConverter.parseTemperatureColor(tempStr, ctx);

                // Degree symbol
                textPaint.setTypeface(mfTypeface);
                textPaint.setTextSize(30.0f * sf);
                textPaint.clearShadowLayer();
                textPaint.getTextBounds("°", 0, 1, tb);
                WidgetRenderer.applyShadow(textPaint, sf);
                // The degree sign has a fixed x of 317 dp and is drawn only for a real value, in
                // the temperature colour.
                if (!tempStr.equalsIgnoreCase("--")) {
                    textPaint.setColor(tempColor);
                    canvas.drawText("°", 317.0f * sf, divider3 - tb.top, textPaint);
                    textPaint.setColor(Color.WHITE);
                }

                // Temperature number
                textPaint.setTypeface(mfTypeface);
                textPaint.setTextSize(divider);
                textPaint.clearShadowLayer();
                textPaint.getTextBounds(tempStr, 0, tempStr.length(), tb);
                WidgetRenderer.applyShadow(textPaint, sf);
                if (tempStr.equalsIgnoreCase("--")) {
                    // The number is right-aligned to 318 dp using its advance width. The "--"
                    // placeholder hangs from 32.4 dp instead of 12 dp, so the dashes sit lower in
                    // the header.
                    canvas.drawText(tempStr, (sf * 318.0f) - textPaint.measureText(tempStr), (32.4f * sf) - tb.top, textPaint);
                } else {
                    textPaint.setColor(tempColor);
                    canvas.drawText(tempStr, (sf * 318.0f) - textPaint.measureText(tempStr), divider3 - tb.top, textPaint);
                    textPaint.setColor(Color.WHITE);
                }

                // The icon's right edge lies 2 dp left of the temperature's left edge (316 vs 318
                // dp). This must run while textPaint still holds the 54 dp thin face; moving it
                // below the description set-up would measure at 14 dp and shift the icon.
                float weatherIconX = (316.0f * sf) - textPaint.measureText(tempStr);
                String iconName = WeatherFormat2.WeatherText.getIconForNow(cw, ctx);
                // The drawable is looked up by name: the icon-set prefix plus the lower-cased icon
                // name, found through getIdentifier in this package.
                String rsName = WeatherUtils.getIconPrefix(ctx) + iconName.toLowerCase();
                int resId = ctx.getResources().getIdentifier(rsName, "drawable", ctx.getPackageName());
                Drawable weatherIcon = WeatherUtils.getDrawable2(resId, ctx);
                // The icon box is 86 dp wide and spans 7 to 56 dp vertically, ending at
                // weatherIconX.
                weatherIcon.setBounds((int)(weatherIconX - (86.0d * sf)), (int)(7.0d * sf), (int)weatherIconX, (int)(sf * 56.0d));
                weatherIcon.draw(canvas);

                String descText = WeatherFormat2.WeatherText.getDescriptionSummary(cw);
                textPaint.setTypeface(font);
                textPaint.setTextSize(dateSz);
                textPaint.clearShadowLayer();
                // The copied mfPaint still has the regular face, so setting it to the 14 dp draw
                // size makes the ellipsize width match the drawn text.
                mfPaint.setTextSize(dateSz);
                // The description is cut to 206 dp with a trailing ellipsis.
                String descDisplay = TextUtils.ellipsize(descText, mfPaint, 206.0f * sf, TextUtils.TruncateAt.END).toString();
                textPaint.getTextBounds(descDisplay, 0, descDisplay.length(), tb);
                WidgetRenderer.applyShadow(textPaint, sf);
                textPaint.setColor(Color.WHITE);
                // The description is right-aligned by ink width so its ink ends at 325 dp.
                canvas.drawText(descDisplay, (325.0f * sf) - tb.width(), (58.6f * sf) - tb.top, textPaint);

                // Update time
                textPaint.setColor(DIM_WHITE);
                // The update text starts in the dimmer white and keeps it through the draw below.
                String updateText = WeatherFormat2.WeatherText.getUpdatedText(ctx, cw);
                // A "--:--" placeholder is replaced with the current time: 12-hour with AM/PM by
                // default, or 24-hour when getTimeFormat returns 0, in the language from
                // getLanguage2.
                if (updateText.endsWith("--:--")) {
                    long uptimeMs = DateTimeUtils.getCurrentTimeSeconds() * 1000L;
                    String lang = WeatherUtils.getLanguage2();
                    Locale locale = new Locale(lang);
                    SimpleDateFormat displayFmt = new SimpleDateFormat("hh:mm a", locale);
                    if (AppSettings.getTimeFormat(ctx) == 0) {
                        displayFmt = new SimpleDateFormat("HH:mm", locale);
                    }
                    TimeZone tz = TimeZone.getDefault();
                    displayFmt.setTimeZone(tz);
                    // Only when the default zone's ID is exactly "GMT" (compared ignoring case)
                    // are its DST savings added to the epoch milliseconds before formatting.
                    long timeMs = tz.getID().equalsIgnoreCase("GMT") ? uptimeMs + tz.getDSTSavings() : uptimeMs;
                    updateText = updateText.replace("--:--", displayFmt.format(timeMs));
                }
                // While an update runs, the whole text is replaced by the localised "update
                // active" string with any "..." removed.
                if (updating) {
                    updateText = ctx.getResources().getString(ResourceLookup.getStringId(ctx, "key_update_active")).replace("...", "");
                }

                textPaint.setTypeface(font);
                textPaint.setTextSize(divider3);
                textPaint.clearShadowLayer();
                textPaint.getTextBounds(updateText, 0, updateText.length(), tb);
                WidgetRenderer.applyShadow(textPaint, sf);
                // For a Russian default locale the line is lifted 1 dp; the round icon below gets
                // the same lift.
                float dotOffset = Locale.getDefault().getLanguage().equalsIgnoreCase("ru") ? -1.0f : 0.0f;
                // Right-aligned by advance width to 325 dp, with its ink top at 77.3 dp, or 76.3
                // dp for Russian.
                canvas.drawText(updateText, (325.0f * sf) - textPaint.measureText(updateText), (dotOffset + 77.3f) * sf - tb.top, textPaint);

                // Round icon next to the update time
                float dotX = (322.0f * sf) - textPaint.measureText(updateText);
                // The round icon is drawn at alpha 128 out of 255, about half opacity.
                Drawable dotIcon = WeatherUtils.getDrawable2(ctx.getResources().getIdentifier("wround", "drawable", ctx.getPackageName()), ctx);
                dotIcon.setAlpha(128);
                float dotY = 76.5f * sf;
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                    dotY -= sf * 1.0f;
                }
                // The icon is a square with sides of dateSz (14 dp), ending 3 dp left of the
                // text's start, since dotX uses 322 dp where the text uses 325 dp.
                dotIcon.setBounds((int)(dotX - dateSz), (int)dotY, (int)dotX, (int)(dotY + dateSz));
                dotIcon.draw(canvas);
            } catch (Exception | OutOfMemoryError e) {}
        }
    }

    /** Details panel (comfort/wind/visibility etc) — 336x83dp */
    public static class DetailsPanel {

        /**
         * 336×83 dp, truncated to whole pixels like the header.
         */
        public static Bitmap createDetailsBitmap(float sf) {
            int w = (int)(336.0f * sf);
            int h = (int)(sf * 83.0f);
            try { return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444); }
            catch (Exception | OutOfMemoryError e) { return null; }
        }

        /**
         * Draws a 4×2 grid: comfort, wind, visibility and sunrise, then pressure, humidity, dew
         * point and sunset. All labels are drawn first, then all values. Each value is computed in
         * its own try, so one failure only blanks that cell.
         */
        public static void drawDetails(Context ctx, int appWidgetId, Bitmap bmp, Canvas canvas, float sf, CityWeather cw, boolean unused, float yOffsetDp) {
            // A null bitmap means allocation failed, and nothing is drawn.
            if (bmp == null) return;
            try {
                // yOffsetDp is added to every y before scaling, so it shifts all content in this
                // panel down by that many dp.
                float top = (yOffsetDp + 83.0f) * sf;
                // The divider sits at 83 dp plus the offset, the bitmap's bottom edge when the
                // offset is 0.
                WidgetRenderer.drawFrame(canvas, 0.0f, top, sf * 336.0f, top, sf * 1.0f, Color.parseColor("#38ffffff"));
                // Rows are 37.2 dp apart; startY is the first row's label baseline at 16.6 dp, so
                // the second row's labels sit at 53.8 dp.
                float dividerH = sf * 37.2f;
                float startY = (yOffsetDp + 16.6f) * sf;
                Paint tp = new Paint(); tp.setAntiAlias(true); tp.setTextAlign(Paint.Align.LEFT);
                tp.setStyle(Paint.Style.FILL); tp.setARGB(0x19, 255, 255, 255);
                Typeface font = Fonts.getRegularFont(ctx);

                // Row 1 labels: Comfort, Wind, Visibility, Sunrise
                tp.setColor(SOFT_WHITE);
                // Labels are 12 dp regular type in the softer white, with the shadow handled per
                // label.
                tp.setTypeface(font); tp.setTextSize(12.0f * sf);
                // Column left edges at 10, 100, 180 and 270 dp; values reuse the same x so each
                // value sits under its label.
                float col1 = sf * 10.0f;
                float col2 = sf * 100.0f;
                float col3 = sf * 180.0f;
                float col4 = sf * 270.0f;
                String comfortLabel = ctx.getResources().getString(ResourceLookup.getStringId(ctx, "key_comfort"));
                drawDetailLabel(comfortLabel, col1, startY, canvas, ctx, tp, sf);
                // The wind label carries the unit, so the value cell needs none.
                String windLabel = ctx.getResources().getString(ResourceLookup.getStringId(ctx, "key_Wind")) + " " + WeatherFormat.WindFormatter.getWindUnitLabelFormatted(ctx, true);
                drawDetailLabel(windLabel, col2, startY, canvas, ctx, tp, sf);
                drawDetailLabel(ctx.getResources().getString(ResourceLookup.getStringId(ctx, "key_visibility")), col3, startY, canvas, ctx, tp, sf);
                drawDetailLabel(ctx.getResources().getString(ResourceLookup.getStringId(ctx, "key_sunrise")), col4, startY, canvas, ctx, tp, sf);

                // Row 2 labels: Pressure, Humidity, Dewpoint, Sunset
                float row2Y = startY + dividerH;
                drawDetailLabel(ctx.getResources().getString(ResourceLookup.getStringId(ctx, "key_pressure")), col1, row2Y, canvas, ctx, tp, sf);
                drawDetailLabel(ctx.getResources().getString(ResourceLookup.getStringId(ctx, "key_humidity")), col2, row2Y, canvas, ctx, tp, sf);
                drawDetailLabel(ctx.getResources().getString(ResourceLookup.getStringId(ctx, "key_dewpoint")), col3, row2Y, canvas, ctx, tp, sf);
                drawDetailLabel(ctx.getResources().getString(ResourceLookup.getStringId(ctx, "key_sunset")), col4, row2Y, canvas, ctx, tp, sf);

                // Values
                tp.setColor(Color.WHITE);
                // Values switch to 16 dp full white; the same paint is passed to every
                // drawDetailValue call.
                tp.setTypeface(font); tp.setTextSize(16.0f * sf);
                // Both sun times come from one calculator built here. If anything in the block
                // throws, it stays null and the later sunrise and sunset calls fail into their own
                // catches.
                SunriseSunsetCalculator sunTimes = null;
                Calendar cal = Calendar.getInstance();
                String timeOffset = null;
                try {
                    timeOffset = cw.getLocalTimeOffset(ctx);
                    boolean isCurrentLoc = SavedCities.isLocationCity(cw);
                    // For the device-location city with getTimeCurrent at 0, the offset comes from
                    // the device clock's "Z" pattern, such as "+0530", which gives the zone ID
                    // "GMT+0530".
                    if (isCurrentLoc && AppSettings.getTimeCurrent(ctx) == 0) {
                        Date localNow = cal.getTime();
                        timeOffset = new SimpleDateFormat("Z").format(localNow);
                    }
                    Location loc = new Location(cw.getLat(), cw.getLong());
                    // The calculator gets the city's coordinates and a "GMT"-prefixed offset as
                    // its time-zone ID; cal supplies the date, which is the device's current day.
                    sunTimes = new SunriseSunsetCalculator(loc, "GMT" + timeOffset);
                } catch (Exception ex) {
                    sunTimes = null;
                }

                // Row 1 values
                String comfortVal;
                try {
                    comfortVal = WeatherFormat2.WeatherText.getComfortText(ctx, cw, true);
                    // "--" stays bare; a real value gains a degree sign.
                    if (!comfortVal.equalsIgnoreCase("--")) comfortVal += "°";
                } catch (Exception e) { comfortVal = ""; }

                float r0 = 0.0f;
                // r0 is 0, so first-row values use startY itself and drawDetailValue adds the 8.3
                // dp drop.
                drawDetailValue(comfortVal, col1, startY + (r0 * dividerH), canvas, ctx, tp, sf);

                String windVal;
                try {
                    String windSpeed = WeatherFormat2.WeatherText.getWindSpeedSummary(ctx, cw);
                    String windDir = WeatherFormat2.WeatherText.getWindShortUpper(ctx, cw);
                    String windDirAbbrev = org.apache.commons.lang.StringUtils.capitalize(windDir);
                    // The direction is left out when the speed is "--", which still leaves a
                    // trailing space after the dashes.
                    windVal = windSpeed + " " + (windSpeed.equalsIgnoreCase("--") ? "" : windDirAbbrev);
                } catch (Exception e) { windVal = ""; }
                drawDetailValue(windVal, col2, startY + (r0 * dividerH), canvas, ctx, tp, sf);

                String visVal;
                try {
                    visVal = WeatherFormat2.WeatherText.getCurrentVisibility(ctx, cw);
                    // The distance unit is appended only to a real value; a failure shows "--".
                    if (!visVal.equalsIgnoreCase("--")) visVal += " " + WeatherFormat.getDistanceUnit(ctx);
                } catch (Exception e) { visVal = "--"; }
                drawDetailValue(visVal, col3, startY + (r0 * dividerH), canvas, ctx, tp, sf);

                String sunriseVal;
                try {
                    String sr = sunTimes.getOfficialSunriseForDate(cal);
                    // A "99:99" result is shown as "--"; otherwise the time is formatted with the
                    // same offset used to build the calculator.
                    sunriseVal = sr.equalsIgnoreCase("99:99") ? "--" : WeatherFormat.formatTime(sr, false, timeOffset, ctx);
                } catch (Exception e) { sunriseVal = "--"; }
                drawDetailValue(sunriseVal, col4, startY + (r0 * dividerH), canvas, ctx, tp, sf);

                // Row 2 values
                String pressureVal;
                try {
                    pressureVal = WeatherFormat.formatCurrent(cw, ctx);
                    String pressureUnit = WeatherFormat.PressureConverter.getPressureUnit(ctx);
                    String appLang = Locale.getDefault().getLanguage();
                    // For a Russian locale with the torr unit selected, the unit text is swapped
                    // for the short literal below.
                    if (pressureUnit.equalsIgnoreCase(ctx.getResources().getString(ResourceLookup.getStringId(ctx, "key_torr")))
                            && appLang.equalsIgnoreCase("ru")) {
                        pressureUnit = "мм";
                    }
                    // Both "-" and "--" end up as "--", and only a real value gets the unit.
                    if (pressureVal.equalsIgnoreCase("-")) pressureVal = "--";
                    if (!pressureVal.equalsIgnoreCase("--")) pressureVal += " " + pressureUnit;
                } catch (Exception e) { pressureVal = "--"; }

                // r1 is 1, so second-row values sit one row pitch (37.2 dp) below the first row.
                float r1 = 1.0f;
                drawDetailValue(pressureVal, col1, startY + (dividerH * r1), canvas, ctx, tp, sf);

                String humidityVal;
                try {
                    humidityVal = WeatherFormat2.WeatherText.getCurrentSummary(ctx, cw);
                    if (humidityVal.equalsIgnoreCase("-")) humidityVal = "--";
                    // Humidity gets a percent sign unless it is missing.
                    if (!humidityVal.equalsIgnoreCase("--")) humidityVal += "%";
                } catch (Exception e) { humidityVal = "--"; }
                drawDetailValue(humidityVal, col2, startY + (dividerH * r1), canvas, ctx, tp, sf);

                String dewVal;
                try {
                    dewVal = WeatherFormat2.WeatherText.getDewPointDisplay(ctx, cw, true);
                    if (!dewVal.equalsIgnoreCase("--")) dewVal += "°";
                } catch (Exception e) { dewVal = "--"; }
                drawDetailValue(dewVal, col3, startY + (dividerH * r1), canvas, ctx, tp, sf);

                // Starts as "", and the empty catch keeps it so: a failure leaves the sunset cell
                // empty, while the other cells fall back to "--".
                String sunsetVal = "";
                try {
                    String ss = sunTimes.getOfficialSunsetForDate(cal);
                    sunsetVal = ss.equalsIgnoreCase("99:99") ? "--" : WeatherFormat.formatTime(ss, false, timeOffset, ctx);
                } catch (Exception e) {}
                drawDetailValue(sunsetVal, col4, startY + (dividerH * r1), canvas, ctx, tp, sf);

            } catch (Exception | OutOfMemoryError e) {}
        }

        /**
         * Places the value's ink top 8.3 dp below y and its ink left at x. For example, with a
         * 16.6 dp label baseline the value's top is at 24.9 dp, and a value containing "--" drops
         * 5 dp more, to 29.9 dp.
         */
        public static void drawDetailValue(String value, float x, float y, Canvas canvas, Context ctx, Paint tp, float sf) {
            float yOff = 8.3f * sf;
            Rect tb = new Rect();
            // A single "-" is widened to "--", which also triggers the 5 dp drop below.
            String display = value.equals("-") ? "--" : value;
            // Any text containing "--", such as the wind's "-- ", is pushed down so the dashes
            // line up with the vertical middle of real values.
            float dashOffset = display.contains("--") ? 5.0f * sf : 0.0f;

            tp.clearShadowLayer();
            tp.getTextBounds(display, 0, display.length(), tb);
            WidgetRenderer.applyShadow(tp, sf);
            // The shadow was cleared while measuring and is back on for the draw, so the paint
            // leaves here with a shadow.
            canvas.drawText(display, x - tb.left, y - tb.top + yOff + dashOffset, tp);
        }

        /**
         * Capitalises each word, then draws with y as the baseline itself; only the left edge uses
         * ink bounds, unlike values, which hang from their ink top.
         */
        public static void drawDetailLabel(String label, float x, float y, Canvas canvas, Context ctx, Paint tp, float sf) {
            Rect tb = new Rect();
            String display = WeatherUtils.capitalizeWords(label);
            tp.clearShadowLayer();
            tp.getTextBounds(display, 0, display.length(), tb);
            WidgetRenderer.applyShadow(tp, sf);
            canvas.drawText(display, x - tb.left, y, tp);
        }
    }

    /** Forecast chart panel (daily or hourly temperature curve) — 336x158dp or 336x133dp */
    public static class HourlyChart {

        /**
         * 336×158 dp, or 25 dp shorter at 133 dp when isCurrentDay. The labels, icons and plot
         * bottom below use matching heights.
         */
        public static Bitmap createHourlyBitmap(float sf, boolean isCurrentDay) {
            int w = (int)(336.0f * sf);
            int h = (int)(158.0f * sf);
            // Switches to the shorter height when isCurrentDay is true.
            if (isCurrentDay) h = (int)(sf * 133.0f);
            Bitmap bmp = null;
            try { bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444); }
            catch (Exception | OutOfMemoryError e) {}
            return bmp;
        }

        /**
         * Draws the day name for one column, centred in that 40.5 dp column. The day index is col
         * + daysOffset, so with a yesterday entry present, column 0 shows index 1.
         */
        static void drawTempLabel(int daysOffset, int col, Context ctx, Canvas canvas, CityWeather cw, float sf, Paint tp, float yOffsetDp, boolean isCurrentDay) {
            // The baseline sits 8 dp above the bitmap's bottom (35 dp into the last 43 dp),
            // shifted down by yOffsetDp.
            float top = 35.0f * sf;
            // The label baseline lands at 150 dp plus the offset for the tall panel, or 125 dp
            // plus the offset for the short one.
            if (isCurrentDay) top += (yOffsetDp + 133.0f - 43.0f) * sf;
            else top += (158.0f + yOffsetDp - 43.0f) * sf;

            // Eight equal columns over 324 dp are 40.5 dp each. For column 3 the left edge is
            // 3·40.5 + 6 = 127.5 dp.
            float cellW = (324.0f * sf) / 8.0f;
            float left = (col * cellW) + (6.0f * sf);
            Typeface font = Fonts.getRegularFont(ctx);
            tp.setColor(SOFT_WHITE);
            // The 12 dp size is scaled by 1.142, about 13.7 dp; the chart text and line sizes use
            // the same factor.
            tp.setTypeface(font); tp.setTextSize(12.0f * sf * 1.142f);
            String dayName = WeatherFormat2.WeatherText.getDayName(ctx, cw, col + daysOffset, tp, true);

            Rect tb = new Rect();
            tp.clearShadowLayer();
            tp.getTextBounds(dayName, 0, dayName.length(), tb);
            WidgetRenderer.applyShadow(tp, sf);
            // Centres by ink width: left plus half the leftover column width, minus the ink's left
            // offset.
            canvas.drawText(dayName, left + ((cellW - tb.width()) / 2.0f) - tb.left, top, tp);
        }

        /** Main entry point: draws the hourly chart panel */
        public static void drawHourly(Context ctx, int appWidgetId, Bitmap bmp, Canvas canvas, float sf, CityWeather cw, boolean unused, float yOffsetDp, boolean isCurrentDay, boolean isTempCurve) {
            // Nothing is drawn when the bitmap is null.
            if (bmp == null) return;
            try {
                // A fresh paint is handed to whichever curve is drawn; both curve methods
                // reconfigure it before each use.
                Paint tp = new Paint(); tp.setAntiAlias(true);
                tp.setTextAlign(Paint.Align.LEFT); tp.setStyle(Paint.Style.FILL);
                tp.setARGB(0x19, 255, 255, 255);
                String currentTemp = WeatherFormat2.WeatherText.getTemperatureDisplay(ctx, cw, true);
                // With no current temperature the whole chart is skipped and the bitmap stays
                // blank.
                if (currentTemp.equalsIgnoreCase("--")) return;

                // isTempCurve picks the eight-day high/low chart; otherwise the next eight hours
                // are drawn.
                if (isTempCurve) {
                    drawTempCurve(ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
                } else {
                    drawAltCurve(ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
                }
            } catch (Exception | OutOfMemoryError e) {}
        }

        /** Draws the daily temperature curve panel */
        static void drawTempCurve(Context ctx, Canvas canvas, CityWeather cw, float sf, Paint tp, float yOffsetDp, boolean isCurrentDay) {
            // When a yesterday entry exists and isn't switched off, day data is read from index 1,
            // so index 0 is skipped.
            boolean hasYesterdayActive = !AppSettings.isNeedYesterdayOff(ctx) && WeatherFormat2.WeatherText.findTodayIndex(ctx, cw, true) - 1 >= 0;
            // Day data are read from startDay onward, and endDay is exclusive, so exactly eight
            // days are plotted.
            int startDay = hasYesterdayActive ? 1 : 0;
            int endDay = startDay + 8;

            // Nine slots let indices startDay..startDay+7 fit when startDay is 1.
            int[] highTemps = new int[9];
            int[] lowTemps = new int[9];
            int[] comfortVals = new int[9];
            // ±1000 sentinels. maxHigh ends as the largest of all highs and lows, and maxLow as
            // the smallest of all highs and lows, so both series share one vertical scale.
            int maxComfort = -1000, maxHigh = -1000, maxLow = 1000, minComfort;
            minComfort = 1000;

            // The loop stops at the first string that fails to parse; slots after it keep Java's
            // default 0 and are still plotted below.
            for (int i = startDay; i < endDay; i++) {
                try {
                    highTemps[i] = Integer.parseInt(WeatherFormat2.WeatherText.getDayHighTemp(ctx, cw, i, true));
                    lowTemps[i] = Integer.parseInt(WeatherFormat2.WeatherText.getDayLowTemp(ctx, cw, i, true));
                    comfortVals[i] = Integer.parseInt(WeatherFormat2.WeatherText.getDayComfort(ctx, cw, i, true));
                    // Both the high and the low feed maxHigh, and both feed maxLow two lines down.
                    maxHigh = maxHigh > highTemps[i] ? maxHigh : highTemps[i];
                    maxHigh = maxHigh > lowTemps[i] ? maxHigh : lowTemps[i];
                    maxComfort = maxComfort > comfortVals[i] ? maxComfort : comfortVals[i];
                    maxLow = maxLow < highTemps[i] ? maxLow : highTemps[i];
                    if (maxLow >= lowTemps[i]) maxLow = lowTemps[i];
                    minComfort = minComfort < comfortVals[i] ? minComfort : comfortVals[i];
                } catch (Exception e) { break; }
            }

            // The offset is added to every y below, so the whole chart moves down by that many dp.
            float yOffsetPx = yOffsetDp * sf;
            float panelW = 324.0f * sf;
            float cellW = panelW / 8.0f;
            float leftX = sf * 6.0f;
            float topY = sf * 7.0f;
            // The plot bottom sits at 101 dp, or 76 dp in the shorter panel.
            float botY = 101.0f * sf;
            if (isCurrentDay) botY = 76.0f * sf;

            // The graph maximum maps to startY (25 dp) and the minimum to endY (93.5 dp, or 68.5
            // dp when short).
            float startY = topY + 18.0f * sf;
            float endY = botY + -7.5f * sf;
            // The graph range covers both temperatures and comfort values, so all three series fit
            // inside the same band.
            float graphMaxVal = maxHigh > maxComfort ? maxHigh : maxComfort;
            float graphMinVal = maxLow < minComfort ? maxLow : minComfort;
            float range = graphMaxVal - graphMinVal;
            // yScale is negative because startY lies above endY. Example with sf = 1, max 30 and
            // min 10: yScale = (25 − 93.5)/20 = −3.425, and a value of 20 maps to 25 + 10·3.425 =
            // 59.25.
            float yScale = (startY - endY) / range;

            Typeface font = Fonts.getRegularFont(ctx);
            tp.setColor(Color.WHITE);
            tp.setTypeface(font);
            float textSz = 14.0f * sf * 1.142f;
            tp.setTextSize(textSz);
            Rect tmpRect = new Rect();
            tp.getTextBounds("-", 0, 1, tmpRect);

            // Pre-create paint objects
            Paint fillPaint = new Paint(1); fillPaint.setStyle(Paint.Style.FILL); fillPaint.setAntiAlias(true);
            // fillPaint is reused for the comfort fill, the comfort line and the grid lines, each
            // reconfiguring style, shader and colour first.
            fillPaint.setColor(Color.parseColor("#3FFFFFFF"));
            Paint highPaint = new Paint(1); highPaint.setStyle(Paint.Style.FILL); highPaint.setAntiAlias(true);
            highPaint.setColor(Color.parseColor("#D0011B"));
            // The high and low paints carry a shadow from the start; the first dot pass below
            // relies on it.
            WidgetRenderer.applyShadow(highPaint, sf);
            Paint lowPaint = new Paint(1); lowPaint.setStyle(Paint.Style.FILL); lowPaint.setAntiAlias(true);
            lowPaint.setColor(Color.parseColor("#4990E2"));
            WidgetRenderer.applyShadow(lowPaint, sf);
            Paint dotPaint = new Paint(1); dotPaint.setStyle(Paint.Style.FILL); dotPaint.setAntiAlias(true);
            dotPaint.setColor(Color.WHITE);
            // At sf = 2 the dot radius is round(6.852) = 7 px, the line width is 4.568 px and the
            // inner white dot radius is 5 px, leaving a 2 px coloured ring.
            int highRadius = Math.round(sf * 3.0f * 1.142f);
            float lineWidth = sf * 2.0f * 1.142f;
            int lineWidthInt = Math.round(lineWidth);

            Path path = new Path();
            float halfCell = cellW / 2.0f;
            float centerX = leftX + halfCell;
            // These arrays are indexed by column 0–7, while the data arrays are indexed by day,
            // hence startDay + i below.
            float[] comfortX = new float[8], comfortY = new float[8];

            // Compute points for each day column
            for (int i = 0; i < 8; i++) {
                // Column centres are at 26.25 + 40.5·i dp.
                comfortX[i] = centerX + cellW * i;
                // Same mapping as the temperatures, so comfort and temperature points share the
                // vertical scale.
                comfortY[i] = startY - (graphMaxVal - comfortVals[startDay + i]) * yScale;
            }

            // The smallest y is the highest comfort point on screen; the fill gradient starts
            // there.
            float listPx = Math.min(Math.min(Math.min(Math.min(Math.min(Math.min(Math.min(comfortY[0], comfortY[1]), comfortY[2]), comfortY[3]), comfortY[4]), comfortY[5]), comfortY[6]), comfortY[7]);
            // The fill and the grid lines reach down to 115 dp, or 90 dp when short, below the
            // plot's lowest point.
            float chartBot = isCurrentDay ? 90.0f * sf : sf * 115.0f;

            // Comfort line + fill
            path.reset();
            // Builds a closed shape: along the comfort curve, down to chartBot at the last column,
            // back along the bottom, and up to the first point.
            path.moveTo(comfortX[0], comfortY[0] + yOffsetPx);
            for (int i = 1; i < 8; i++) {
                path.lineTo(comfortX[i], comfortY[i] + yOffsetPx);
            }
            // The two bottom corners close the area under the curve so the fill reaches the chart
            // bottom.
            path.lineTo(comfortX[7], chartBot + yOffsetPx);
            path.lineTo(comfortX[0], chartBot + yOffsetPx);
            path.lineTo(comfortX[0], comfortY[0] + yOffsetPx);

            fillPaint.setStyle(Paint.Style.FILL);
            // The two int colour arguments are packed ARGB start and end colours. The gradient
            // runs vertically from the highest comfort point to chartBot, and CLAMP holds the end
            // colours beyond those limits.
            fillPaint.setShader(new LinearGradient(comfortX[0], listPx + yOffsetPx, comfortX[0], chartBot + yOffsetPx, -1996488705, 16777215, Shader.TileMode.CLAMP));
            // Fill and stroke are drawn only when the comfort trend is on.
            if (AppSettings.isComfortEnabled(ctx)) canvas.drawPath(path, fillPaint);

            // Comfort line stroke
            fillPaint.setStyle(Paint.Style.STROKE);
            // The line is 1.142 dp wide, matching the other chart strokes.
            fillPaint.setStrokeWidth(sf * 1.0f * 1.142f);
            fillPaint.setShader(null);
            // The path is rebuilt without the closing segments, so the stroke traces only the
            // curve, not the bottom edge.
            path.reset();
            path.moveTo(comfortX[0], comfortY[0] + yOffsetPx);
            for (int i = 1; i < 8; i++) {
                path.lineTo(comfortX[i], comfortY[i] + yOffsetPx);
            }
            fillPaint.setColor(Color.parseColor("#3FFFFFFF"));
            // The comfort line is shadowed; the shadow is cleared again before the freezing-line
            // set-up.
            WidgetRenderer.applyShadow(fillPaint, sf);
            if (AppSettings.isComfortEnabled(ctx)) canvas.drawPath(path, fillPaint);

            // Freezing point line (32°F)
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.parseColor("#808080"));
            fillPaint.clearShadowLayer();
            // 32 is passed through the user's unit setting and parsed back as a whole number; the
            // line is drawn only when that value lies inside the plotted range.
            String freezingStr = WeatherFormat.TemperatureConverter.formatTemperatureForUnit("32", ctx);
            float freezingVal = Integer.parseInt(freezingStr);
            if (freezingVal >= graphMinVal && freezingVal <= graphMaxVal) {
                // Uses the same value-to-y mapping as the data points, including the panel offset.
                float freezingY = startY - ((graphMaxVal - freezingVal) * yScale) + yOffsetPx;
                // The dash settings go on a copy of tp; the dashed line runs from the first to the
                // last column centre.
                Paint dashPath = new Paint(tp);
                applyDashedStyle(dashPath, panelW, sf);
                Path freezePath = new Path();
                freezePath.moveTo(comfortX[0], freezingY);
                freezePath.lineTo(comfortX[7], freezingY);
                canvas.drawPath(freezePath, dashPath);
                // Clearing tp's path effect leaves tp plain for the labels drawn next.
                tp.setPathEffect(null);
            }

            // Draw temperature dots
            WidgetRenderer.applyShadow(highPaint, sf);
            // First dot pass: every high and low dot is drawn once with its shadow, before lines
            // and labels go on top.
            WidgetRenderer.applyShadow(lowPaint, sf);
            highPaint.setStyle(Paint.Style.FILL);
            lowPaint.setStyle(Paint.Style.FILL);

            // curX walks column left edges; the dot sits half a column in.
            float curX = leftX;
            for (int i = startDay; i < endDay; i++) {
                float hx = curX + halfCell;
                // The high dot's y uses the startY-based mapping, with the panel offset added.
                float hy = startY - (graphMaxVal - highTemps[i]) * yScale + yOffsetPx;
                canvas.drawCircle(hx, hy, highRadius, highPaint);
                // endY + (low − min)·yScale is the same mapping written from the bottom. With the
                // example above, a low of 20 gives 93.5 − 10·3.425 = 59.25, the same y as a high
                // of 20.
                canvas.drawCircle(hx, endY + (lowTemps[i] - graphMinVal) * yScale + yOffsetPx, highRadius, lowPaint);
                curX += cellW;
            }

            // Draw temperature labels, lines and dots
            float labelX = leftX;
            // Second pass per column: high label, segment to the next high, high dot, then the
            // same three for the low.
            for (int i = startDay; i < endDay; i++) {
                // tmpY is the high's drop below startY in pixels; it is reused for the label, the
                // line start and the dot.
                float tmpY = (graphMaxVal - highTemps[i]) * yScale;
                int tempVal = highTemps[i];
                float lx = labelX + halfCell;
                // topY − tmpY places the label's ink top 18 dp above the high dot's centre, since
                // startY is topY + 18 dp.
                drawSignedValue(canvas, sf, tp, tempVal, lx, topY - tmpY + yOffsetPx, ctx);

                // The last column has no next value, so it draws no segment and reads no index
                // past startDay + 7.
                if (i != startDay + 7) {
                    path.reset();
                    path.moveTo(lx, startY - tmpY + yOffsetPx);
                    path.lineTo(lx + cellW, startY - (graphMaxVal - highTemps[i + 1]) * yScale + yOffsetPx);
                    highPaint.setStyle(Paint.Style.STROKE);
                    highPaint.setStrokeWidth(lineWidth);
                    canvas.drawPath(path, highPaint);
                    highPaint.setStyle(Paint.Style.FILL);
                }
                // The dot is drawn without a shadow, topped by a white inner dot, and the shadow
                // is restored so the next column's segment is shadowed.
                highPaint.clearShadowLayer();
                dotPaint.clearShadowLayer();
                float dotCur = startY - tmpY + yOffsetPx;
                canvas.drawCircle(lx, dotCur, highRadius, highPaint);
                canvas.drawCircle(lx, dotCur, lineWidthInt, dotPaint);
                WidgetRenderer.applyShadow(highPaint, sf);

                // lDelta is the low's rise above endY in pixels (negative, because yScale is
                // negative).
                float lDelta = (lowTemps[i] - graphMinVal) * yScale;
                // botY + lDelta puts the low label's ink top 7.5 dp below the low dot's centre,
                // since endY is botY − 7.5 dp.
                drawSignedValue(canvas, sf, tp, lowTemps[i], lx, botY + lDelta + yOffsetPx, ctx);

                // As for the highs, the last column gets no segment to a next low.
                if (i != startDay + 7) {
                    path.reset();
                    path.moveTo(lx, endY + lDelta + yOffsetPx);
                    path.lineTo(lx + cellW, endY + (lowTemps[i + 1] - graphMinVal) * yScale + yOffsetPx);
                    lowPaint.setStyle(Paint.Style.STROKE);
                    lowPaint.setStrokeWidth(lineWidth);
                    canvas.drawPath(path, lowPaint);
                    lowPaint.setStyle(Paint.Style.FILL);
                }
                // The low dot and its white centre are drawn unshadowed, then the shadow is
                // restored for the next segment.
                lowPaint.clearShadowLayer();
                dotPaint.clearShadowLayer();
                float ldCur = endY + lDelta + yOffsetPx;
                canvas.drawCircle(lx, ldCur, highRadius, lowPaint);
                canvas.drawCircle(lx, ldCur, lineWidthInt, dotPaint);
                WidgetRenderer.applyShadow(lowPaint, sf);

                // labelX moves one column so the next iteration uses the next column centre.
                labelX += cellW;
            }

            // Vertical grid lines
            path.reset();
            // Half the centre spacing is half a column, so the seven lines fall on the borders
            // between the eight columns.
            float halfInterval = (comfortX[1] - comfortX[0]) / 2.0f;
            float lineTop = yOffsetPx + 0.0f;
            // Grid lines run from the panel top to the same bottom as the comfort fill.
            float lineBot = sf * 115.0f + yOffsetPx;
            if (isCurrentDay) lineBot = 90.0f * sf + yOffsetPx;
            // Seven lines, one after each of columns 0–6; no line is drawn right of the last
            // column.
            for (int i = 0; i < 7; i++) {
                path.moveTo(comfortX[i] + halfInterval, lineTop);
                path.lineTo(comfortX[i] + halfInterval, lineBot);
            }
            fillPaint.setStyle(Paint.Style.STROKE);
            float divStroke = sf * 0.5f;
            fillPaint.setStrokeWidth(divStroke);
            // The lines fade along their length under a vertical gradient, with the same
            // packed-ARGB convention as the fill.
            fillPaint.setShader(new LinearGradient(comfortX[0], lineTop, comfortX[0], lineBot, 16777215, 872415231, Shader.TileMode.CLAMP));
            tp.clearShadowLayer();
            canvas.drawPath(path, fillPaint);

            // Draw day labels and weather icons
            tp.setAntiAlias(true);
            // tp is reset to fill style before the labels because it was last set up for
            // measuring; drawTempLabel sets its own colour and size.
            tp.setTextAlign(Paint.Align.LEFT);
            tp.setStyle(Paint.Style.FILL);
            tp.setARGB(0x19, 255, 255, 255);
            // Each label receives startDay, so column c names day startDay + c, matching the data
            // plotted above it.
            drawTempLabel(startDay, 0, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawTempLabel(startDay, 1, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawTempLabel(startDay, 2, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawTempLabel(startDay, 3, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawTempLabel(startDay, 4, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawTempLabel(startDay, 5, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawTempLabel(startDay, 6, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawTempLabel(startDay, 7, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);

            // drawHourIcon strokes its separators with tp, so the 0.5 dp width and faint white set
            // here apply to them.
            tp.setStyle(Paint.Style.STROKE);
            tp.setStrokeWidth(divStroke);
            tp.setARGB(0x33, 255, 255, 255);
            drawHourIcon(startDay, 0, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourIcon(startDay, 1, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourIcon(startDay, 2, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourIcon(startDay, 3, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourIcon(startDay, 4, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourIcon(startDay, 5, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourIcon(startDay, 6, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourIcon(startDay, 7, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
        }

        /** Draws a signed temperature value at the given position */
        static void drawSignedValue(Canvas canvas, float sf, Paint tp, int value, float x, float y, Context ctx) {
            // Draws |value| centred on x with its ink top at y, a degree sign 1 dp to the right,
            // and for negative values a minus sign 6 dp to the left. The minus sits outside the
            // centred digits, so "−5" and "5" keep their digits in the same place.
            Rect tb = new Rect();
            // Only the absolute value is measured and centred; the sign is drawn separately.
            String display = "" + Math.abs(value);
            tp.clearShadowLayer();
            tp.getTextBounds(display, 0, display.length(), tb);
            WidgetRenderer.applyShadow(tp, sf);

            // The caller's colour and alpha are saved here and restored at the end, because the
            // temperature colour overrides them.
            int savedColor = tp.getColor();
            int savedAlpha = tp.getAlpha();
            // The colour comes from the signed value, so −5 and 5 can get different colours.
            tp.setColor(WeatherFormat.TemperatureConverter.parseTemperatureColor("" + value, ctx));

            // tb.width() / 2 is integer division, so an odd width of 15 px centres on 7 px.
            canvas.drawText(display, x - (tb.width() / 2) - tb.left, y - tb.top, tp);
            canvas.drawText("°", (tb.width() / 2) + x + (1.0f * sf), y - tb.top, tp);
            // The minus is drawn only for values below zero; zero and above get no sign.
            if (value < 0) {
                canvas.drawText("-", x - (tb.width() / 2) - (sf * 6.0f), y - tb.top, tp);
            }
            // The colour and alpha are restored so the next label starts from the caller's paint
            // colour, though the shadow stays on.
            tp.setColor(savedColor);
            tp.setAlpha(savedAlpha);
        }

        /** Draws a time label below a graph column */
        static void drawHourLabel(int startIdx, int col, Context ctx, Canvas canvas, CityWeather cw, float sf, Paint tp, float yOffsetDp, boolean isCurrentDay) {
            // Uses the same baseline and column geometry as drawTempLabel.
            float top = 35.0f * sf;
            if (isCurrentDay) top += (yOffsetDp + 133.0f - 43.0f) * sf;
            else top += (158.0f + yOffsetDp - 43.0f) * sf;

            float cellW = (324.0f * sf) / 8.0f;
            float left = (col * cellW) + (6.0f * sf);
            Typeface font = Fonts.getRegularFont(ctx);
            tp.setColor(SOFT_WHITE);
            tp.setTypeface(font); tp.setTextSize(12.0f * sf * 1.142f);
            // The hour label at startIdx + col is lower-cased before measuring, so the centring
            // matches what is drawn.
            String hourLabel = WeatherFormat2.WeatherText.getHourLabel(cw, startIdx + col, ctx).toLowerCase();

            Rect tb = new Rect();
            tp.clearShadowLayer();
            tp.getTextBounds(hourLabel, 0, hourLabel.length(), tb);
            WidgetRenderer.applyShadow(tp, sf);
            // Centred in the column by ink width, the same way as the day names.
            canvas.drawText(hourLabel, left + ((cellW - tb.width()) / 2.0f) - tb.left, top, tp);
        }

        /** Draws the hourly temperature curve panel */
        static void drawAltCurve(Context ctx, Canvas canvas, CityWeather cw, float sf, Paint tp, float yOffsetDp, boolean isCurrentDay) {
            // Only highs and comfort are plotted for hours, so there is no low series.
            int[] highTemps = new int[8];
            int[] comfortVals = new int[8];

            // Format 3 is parsed as an hour; "--" falls back to hour 0.
            String currentTime = WeatherFormat2.getFormattedTime(ctx, cw, 3);
            // Any other non-numeric string throws here, and drawHourly's catch ends the chart.
            int currHour = !currentTime.equalsIgnoreCase("--") ? Integer.parseInt(currentTime) : 0;

            // The hourly data start at firstHour; the loop below counts how many entries to skip
            // to reach the hour after the current one.
            int firstHour = WeatherFormat2.WeatherText.getFirstHour(cw, ctx);
            // Worked example: with firstHour 22 and current hour 1, orderOf is 2 and the walk
            // 22→23→0→1→2 takes four steps, so hourIdx is 4.
            int orderOf = (currHour + 1) % 24;
            int hourIdx = 0;
            int firstIdx = firstHour;
            // Each step wraps with % 24, so any non-negative starting hour reaches orderOf within
            // 24 steps.
            while (firstIdx != orderOf) {
                hourIdx++;
                firstIdx = (firstHour + 1) % 24;
                firstHour = firstIdx;
            }

            // As in the daily chart, unparsable entries stop the loop and later slots stay 0.
            int maxComfort = -1000, maxHigh = -1000, maxLow = 1000, minComfort = 1000;
            for (int i = 0; i < 8; i++) {
                try {
                    int idx = hourIdx + i;
                    highTemps[i] = Integer.parseInt(WeatherFormat2.WeatherText.getHourTemperature(cw, idx, ctx, true));
                    comfortVals[i] = Integer.parseInt(WeatherFormat2.WeatherText.getHourComfort(cw, idx, ctx, true));
                    maxHigh = maxHigh > highTemps[i] ? maxHigh : highTemps[i];
                    maxComfort = maxComfort > comfortVals[i] ? maxComfort : comfortVals[i];
                    // maxLow here is the minimum over the hourly highs only.
                    maxLow = maxLow < highTemps[i] ? maxLow : highTemps[i];
                    minComfort = minComfort < comfortVals[i] ? minComfort : comfortVals[i];
                } catch (Exception e) { break; }
            }

            float yOffsetPx = yOffsetDp * sf;
            float panelW = 324.0f * sf;
            float cellW = panelW / 8.0f;
            float leftX = sf * 6.0f;
            float topY = sf * 7.0f;

            float startY = topY + 18.0f * sf;
            // Same top line as the daily chart; the bottom is 93.5 dp, or 68.5 dp when short.
            float endY = (isCurrentDay ? 76.0f * sf : 101.0f * sf) + -7.5f * sf;
            // The graph maximum covers both highs and comfort, as in the daily chart.
            float graphMaxVal = maxHigh > maxComfort ? maxHigh : maxComfort;
            float graphMinVal = maxLow < minComfort ? maxLow : minComfort;
            float range = graphMaxVal - graphMinVal;
            float yScale = (startY - endY) / range;

            Typeface font = Fonts.getRegularFont(ctx);
            tp.setColor(Color.WHITE);
            tp.setTypeface(font);
            float textSz = 14.0f * sf * 1.142f;
            tp.setTextSize(textSz);
            Rect tmpRect = new Rect();
            tp.getTextBounds("-", 0, 1, tmpRect);

            Paint fillPaint = new Paint(1); fillPaint.setStyle(Paint.Style.FILL); fillPaint.setAntiAlias(true);
            fillPaint.setColor(Color.parseColor("#3FFFFFFF"));
            Paint highPaint = new Paint(1); highPaint.setStyle(Paint.Style.FILL); highPaint.setAntiAlias(true);
            highPaint.setColor(Color.parseColor("#D0011B"));
            WidgetRenderer.applyShadow(highPaint, sf);
            Paint lowPaint = new Paint(1); lowPaint.setStyle(Paint.Style.FILL); lowPaint.setAntiAlias(true);
            lowPaint.setColor(Color.parseColor("#4990E2"));
            WidgetRenderer.applyShadow(lowPaint, sf);
            Paint dotPaint = new Paint(1); dotPaint.setStyle(Paint.Style.FILL); dotPaint.setAntiAlias(true);
            dotPaint.setColor(Color.WHITE);
            int highRadius = Math.round(sf * 3.0f * 1.142f);
            float lineWidth = sf * 2.0f * 1.142f;
            int lineWidthInt = Math.round(lineWidth);

            Path path = new Path();
            float halfCell = cellW / 2.0f;
            float centerX = leftX + halfCell;
            float[] comfortX = new float[8], comfortY = new float[8];

            // Column centres and comfort y values follow the same formulas as the daily chart,
            // with data starting at index 0.
            comfortX[0] = centerX; comfortY[0] = startY - ((graphMaxVal - comfortVals[0]) * yScale);
            comfortX[1] = centerX + (1.0f * cellW); comfortY[1] = startY - ((graphMaxVal - comfortVals[1]) * yScale);
            int z;
            for (z = 2; z < 8; z++) {
                comfortX[z] = centerX + (z * cellW);
                comfortY[z] = startY - ((graphMaxVal - comfortVals[z]) * yScale);
            }

            // The highest on-screen comfort point, where the fill gradient begins.
            float listPx = Math.min(Math.min(Math.min(Math.min(Math.min(Math.min(Math.min(comfortY[0], comfortY[1]), comfortY[2]), comfortY[3]), comfortY[4]), comfortY[5]), comfortY[6]), comfortY[7]);
            float chartBot = isCurrentDay ? 90.0f * sf : 115.0f * sf;

            path.reset();
            path.moveTo(comfortX[0], comfortY[0] + yOffsetPx);
            for (int i = 1; i < 8; i++) {
                path.lineTo(comfortX[i], comfortY[i] + yOffsetPx);
            }
            // Closes the area under the comfort curve down to chartBot, as in the daily chart.
            path.lineTo(comfortX[7], chartBot + yOffsetPx);
            path.lineTo(comfortX[0], chartBot + yOffsetPx);
            path.lineTo(comfortX[0], comfortY[0] + yOffsetPx);

            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setShader(new LinearGradient(comfortX[0], listPx + yOffsetPx, comfortX[0], chartBot + yOffsetPx, -1996488705, 16777215, Shader.TileMode.CLAMP));
            // The comfort fill and line are drawn only when the comfort setting is on.
            if (AppSettings.isComfortEnabled(ctx)) canvas.drawPath(path, fillPaint);

            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(1.0f * sf * 1.142f);
            fillPaint.setShader(null);
            path.reset();
            path.moveTo(comfortX[0], comfortY[0] + yOffsetPx);
            for (int i = 1; i < 8; i++) {
                path.lineTo(comfortX[i], comfortY[i] + yOffsetPx);
            }
            fillPaint.setColor(Color.parseColor("#3FFFFFFF"));
            WidgetRenderer.applyShadow(fillPaint, sf);
            if (AppSettings.isComfortEnabled(ctx)) canvas.drawPath(path, fillPaint);

            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.parseColor("#808080"));
            fillPaint.clearShadowLayer();
            String freezingStr = WeatherFormat.TemperatureConverter.formatTemperatureForUnit("32", ctx);
            // Uses the same freezing-line rule as the daily chart: 32 in the user's unit, drawn
            // only inside the plotted range.
            float freezingVal = Integer.parseInt(freezingStr);
            if (freezingVal >= graphMinVal && freezingVal <= graphMaxVal) {
                float freezingY = startY - ((graphMaxVal - freezingVal) * yScale) + yOffsetPx;
                Paint dashPath = new Paint(tp);
                applyDashedStyle(dashPath, panelW, sf);
                Path freezePath = new Path();
                freezePath.moveTo(comfortX[0], freezingY);
                freezePath.lineTo(comfortX[7], freezingY);
                canvas.drawPath(freezePath, dashPath);
                tp.setPathEffect(null);
            }

            // First pass: shadowed high dots at every column centre.
            WidgetRenderer.applyShadow(highPaint, sf);
            float curX = leftX;
            for (int i = 0; i < 8; i++) {
                canvas.drawCircle(curX + halfCell, startY - ((graphMaxVal - highTemps[i]) * yScale) + yOffsetPx, highRadius, highPaint);
                curX += cellW;
            }

            // Second pass per column: label, segment to the next hour's dot, then the dot with its
            // white centre.
            float labelX = leftX;
            for (int i2 = 0; i2 < 8; i2++) {
                float tmpY = (graphMaxVal - highTemps[i2]) * yScale;
                int tempVal = highTemps[i2];
                float lx = labelX + halfCell;
                // The label's ink top sits 18 dp above the dot centre, as in the daily chart.
                drawSignedValue(canvas, sf, tp, tempVal, lx, topY - tmpY + yOffsetPx, ctx);

                // The last column has no next hour, so it draws no segment.
                if (i2 != 7) {
                    path.reset();
                    path.moveTo(lx, startY - tmpY + yOffsetPx);
                    path.lineTo(lx + cellW, startY - (graphMaxVal - highTemps[i2 + 1]) * yScale + yOffsetPx);
                    highPaint.setStyle(Paint.Style.STROKE);
                    highPaint.setStrokeWidth(lineWidth);
                    canvas.drawPath(path, highPaint);
                    highPaint.setStyle(Paint.Style.FILL);
                }
                // Unlike the daily chart, the shadow is not restored after the dot, so only the
                // first column's segment is drawn with one.
                highPaint.clearShadowLayer();
                float dotCur = startY - tmpY + yOffsetPx;
                canvas.drawCircle(lx, dotCur, highRadius, highPaint);
                canvas.drawCircle(lx, dotCur, lineWidthInt, dotPaint);
                labelX += cellW;
            }

            // Seven grid lines on the column borders, shared geometry with the daily chart.
            path.reset();
            float halfInterval = (comfortX[1] - comfortX[0]) / 2.0f;
            float lineTop = 0.0f + yOffsetPx;
            // The lines reach 115 dp, or 90 dp when short, plus the panel offset.
            float lineBot = 115.0f * sf + yOffsetPx;
            if (isCurrentDay) lineBot = 90.0f * sf + yOffsetPx;
            for (int i = 0; i < 7; i++) {
                path.moveTo(comfortX[i] + halfInterval, lineTop);
                path.lineTo(comfortX[i] + halfInterval, lineBot);
            }
            fillPaint.setStyle(Paint.Style.STROKE);
            float divStroke = sf * 0.5f;
            fillPaint.setStrokeWidth(divStroke);
            fillPaint.setShader(new LinearGradient(comfortX[0], lineTop, comfortX[0], lineBot, 16777215, 872415231, Shader.TileMode.CLAMP));
            tp.clearShadowLayer();
            canvas.drawPath(path, fillPaint);

            // Hour labels
            tp.setAntiAlias(true);
            tp.setTextAlign(Paint.Align.LEFT);
            tp.setStyle(Paint.Style.FILL);
            tp.setARGB(0x19, 255, 255, 255);
            // Hour labels start at hourIdx, the same entry the first plotted point came from.
            drawHourLabel(hourIdx, 0, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourLabel(hourIdx, 1, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourLabel(hourIdx, 2, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourLabel(hourIdx, 3, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourLabel(hourIdx, 4, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourLabel(hourIdx, 5, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourLabel(hourIdx, 6, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourLabel(hourIdx, 7, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);

            // The separators in drawHourIconAlt are stroked with these tp settings.
            tp.setStyle(Paint.Style.STROKE);
            tp.setStrokeWidth(divStroke);
            tp.setARGB(0x33, 255, 255, 255);
            // Hourly icons share the hour labels' starting index.
            drawHourIconAlt(hourIdx, 0, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourIconAlt(hourIdx, 1, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourIconAlt(hourIdx, 2, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourIconAlt(hourIdx, 3, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourIconAlt(hourIdx, 4, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourIconAlt(hourIdx, 5, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourIconAlt(hourIdx, 6, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
            drawHourIconAlt(hourIdx, 7, ctx, canvas, cw, sf, tp, yOffsetDp, isCurrentDay);
        }

        /** Draws a daily weather icon and separator */
        static void drawHourIcon(int startIdx, int col, Context ctx, Canvas canvas, CityWeather cw, float sf, Paint tp, float yOffsetDp, boolean isCurrentDay) {
            // The icon row starts 43 dp above the bottom, plus yOffsetDp. The icon is 32 dp wide and
            // 18 dp tall, centered in its column, 4 dp below that.
            float top = (158.0f + yOffsetDp - 43.0f) * sf;
            // The shorter panel moves the icon row up by the same 25 dp as the bitmap height.
            if (isCurrentDay) top = (yOffsetDp + 133.0f - 43.0f) * sf;
            // Same 40.5 dp columns as the rest of the chart; a 32 dp icon leaves 4.25 dp of
            // padding on each side.
            float cellW = (324.0f * sf) / 8.0f;
            float size = 32.0f * sf;
            float pad = (cellW - size) / 2.0f;
            float iTop = 4.0f * sf + top;
            float iBot = 18.0f * sf + iTop;

            // The column's left edge; column 0 starts at 6 dp.
            float left = (col * cellW) + (6.0f * sf);
            // Looks up the day icon by name, the icon-set prefix plus the day's icon name, without
            // lower-casing, unlike the hourly icons.
            String rsName = WeatherUtils.getIconPrefix(ctx) + WeatherFormat2.WeatherText.getDayIconName(cw, startIdx + col);
            int resId = ctx.getResources().getIdentifier(rsName, "drawable", ctx.getPackageName());
            Drawable icon = WeatherUtils.getDrawable2(resId, ctx);
            // A null drawable is skipped, but the separator is still drawn.
            if (icon != null) {
                float iLeft = pad + left;
                icon.setBounds((int)iLeft, (int)iTop, (int)(iLeft + size), (int)iBot);
                icon.draw(canvas);
            }
            // Columns 0–6 get a 34 dp vertical divider at their right edge, for example at 46.5 dp
            // after column 0.
            if (col < 7) {
                Path path = new Path();
                path.reset();
                float lineX = left + cellW;
                path.moveTo(lineX, top);
                path.lineTo(lineX, top + sf * 34.0f);
                canvas.drawPath(path, tp);
            }
        }

        /** Draws an hourly weather icon and separator */
        static void drawHourIconAlt(int startIdx, int col, Context ctx, Canvas canvas, CityWeather cw, float sf, Paint tp, float yOffsetDp, boolean isCurrentDay) {
            // Same geometry as drawHourIcon; only the icon source differs.
            float top = (158.0f + yOffsetDp - 43.0f) * sf;
            if (isCurrentDay) top = (yOffsetDp + 133.0f - 43.0f) * sf;
            float cellW = (324.0f * sf) / 8.0f;
            float size = 32.0f * sf;
            float pad = (cellW - size) / 2.0f;
            float iTop = 4.0f * sf + top;
            float iBot = 18.0f * sf + iTop;

            float left = (col * cellW) + (6.0f * sf);
            // The hourly icon name is lower-cased before the resource lookup.
            String rsName = WeatherUtils.getIconPrefix(ctx) + WeatherFormat2.WeatherText.getHourIconName(cw, startIdx + col).toLowerCase();
            int resId = ctx.getResources().getIdentifier(rsName, "drawable", ctx.getPackageName());
            Drawable icon = WeatherUtils.getDrawable2(resId, ctx);
            // A null drawable is skipped; the separator below is still drawn.
            if (icon != null) {
                float iLeft = pad + left;
                icon.setBounds((int)iLeft, (int)iTop, (int)(iLeft + size), (int)iBot);
                icon.draw(canvas);
            }
            // Columns 0–6 get a divider at their right edge, 34 dp tall from the icon row's top.
            if (col < 7) {
                Path path = new Path();
                path.reset();
                float lineX = left + cellW;
                path.moveTo(lineX, top);
                path.lineTo(lineX, top + sf * 34.0f);
                canvas.drawPath(path, tp);
            }
        }
    }

    /** UV index panel — 336x37dp */
    public static class UvPanel {
        /**
         * Maps a UV index to one of five colours: 0–2, 3–5, 6–7 and 8–10 each have a colour, and
         * every other integer, above 10 or negative, uses the default.
         */
        public static int uvColor(String uvStr) {
            int color;
            // A non-integer string throws NumberFormatException here; drawUvPanel's catch then
            // stops the remaining columns.
            switch (Integer.parseInt(uvStr)) {
                case 0: case 1: case 2:
                    color = Color.parseColor("#2a9500"); break;
                case 3: case 4: case 5:
                    color = Color.parseColor("#D2C100"); break;
                case 6: case 7:
                    color = Color.parseColor("#f85900"); break;
                case 8: case 9: case 10:
                    color = Color.parseColor("#d80010"); break;
                default:
                    color = Color.parseColor("#6b49c8"); break;
            }
            return color;
        }

        /**
         * 336×37 dp, truncated to whole pixels.
         */
        public static Bitmap createUvBitmap(float sf) {
            int w = (int)(336.0f * sf);
            int h = (int)(sf * 37.0f);
            try { return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444); }
            catch (Exception | OutOfMemoryError e) { return null; }
        }

        /**
         * Forecast entries are cast to String maps; the cast is unchecked, hence the annotation.
         */
        @SuppressWarnings("unchecked")
        static void drawUvValue(int daysOffset, int col, Context ctx, Canvas canvas, CityWeather cw, float sf, Paint tp, float yOffsetDp) {
            // Column width 40.5 dp; the underline tick is 30 dp long, centred.
            float colW = (324.0f * sf) / 8.0f;
            float tickHalf = (30.0f * sf) / 2.0f;
            // The column centre, where CENTER-aligned text is anchored; column 0 is at 26.25 dp.
            float left = col * colW + (colW / 2.0f) + (6.0f * sf);
            HashMap<String, String> forecast = (HashMap<String, String>) cw.getForecast15().get(col + daysOffset);
            String uvStr = forecast.get("uv_index");
            // A blank value is shown as "0", which falls in the lowest colour band.
            if (WeatherUtils.isBlankValue(uvStr)) uvStr = "0";
            int color = uvColor(uvStr);
            Path path = new Path();
            // The tick sits at 27.3 dp below the offset and the number's baseline at 22 dp, so the
            // tick underlines the number.
            float lineBot = (yOffsetDp + 27.3f) * sf;
            // The style is reset to fill for every column, because the previous column left the
            // paint in stroke style.
            tp.setColor(color); tp.setStyle(Paint.Style.FILL);
            canvas.drawText(uvStr, left, (22.0f + yOffsetDp) * sf, tp);
            // The tick is stroked with the 3 dp round-capped settings from drawUvPanel, in the
            // same colour as the number.
            tp.setStyle(Paint.Style.STROKE);
            path.moveTo(left - tickHalf, lineBot);
            path.lineTo(left + tickHalf, lineBot);
            canvas.drawPath(path, tp);
        }

        public static void drawUvPanel(Context ctx, int appWidgetId, Bitmap bmp, Canvas canvas, float sf, CityWeather cw, boolean unused, float yOffsetDp) {
            // Nothing is drawn when the bitmap is null.
            if (bmp == null) return;
            try {
                // The same yesterday shift as the chart, so UV column c lines up with chart column
                // c.
                boolean hasYesterdayActive = !AppSettings.isNeedYesterdayOff(ctx) && WeatherFormat2.WeatherText.findTodayIndex(ctx, cw, true) - 1 >= 0;
                int startDay = hasYesterdayActive ? 1 : 0;

                Paint tp = new Paint(); tp.setAntiAlias(true); tp.setStyle(Paint.Style.FILL);
                // The shadow is set once and covers every number and tick; it is never cleared in
                // this panel.
                WidgetRenderer.applyShadow(tp, sf);
                Typeface font = Fonts.getRegularFont(ctx);
                tp.setTypeface(font); tp.setTextSize(13.0f * sf);
                // CENTER alignment lets drawUvValue pass the column centre directly as x.
                tp.setTextAlign(Paint.Align.CENTER);
                // The 3 dp stroke width and round caps are used only by the ticks.
                tp.setStrokeWidth(3.0f * sf);
                tp.setStrokeCap(Paint.Cap.ROUND);
                drawUvValue(startDay, 0, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawUvValue(startDay, 1, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawUvValue(startDay, 2, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawUvValue(startDay, 3, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawUvValue(startDay, 4, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawUvValue(startDay, 5, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawUvValue(startDay, 6, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawUvValue(startDay, 7, ctx, canvas, cw, sf, tp, yOffsetDp);

                // Draw UV label and gradient background
                float orange = 32.0f * sf;
                // The gradient band spans the full 336 dp width; orange holds its 32 dp height.
                float w1 = 336.0f * sf;
                Path path = new Path();
                // Back to fill style at 7.5 dp after the per-column calls left the paint stroking.
                tp.setStyle(Paint.Style.FILL); tp.setShader(null); tp.setTextSize(7.5f * sf);
                tp.setTextAlign(Paint.Align.LEFT);
                tp.setColor(Color.parseColor("#66FFFFFF"));
                String uvLabel = ctx.getResources().getString(ResourceLookup.getStringId(ctx, "key_UV"));
                // The offset converted to pixels; both the label and the band below start from it.
                float labelY = yOffsetDp * sf;
                // x works out to 26.25 − 15 − 1.5 = 9.75 dp, so the label starts 1.5 dp left of
                // the first tick's left end. Its baseline is at 9 dp.
                canvas.drawText(uvLabel, 324.0f * sf / 8.0f / 2.0f + 6.0f * sf - 1.5f * sf - 30.0f * sf / 2.0f,
                        9.0f * sf + labelY, tp);

                Paint gradPaint = new Paint();
                gradPaint.setStyle(Paint.Style.FILL);
                float gradTopY = labelY;
                float gradBotY = orange + labelY;
                // The band is drawn last, over the numbers and the label, fading vertically
                // between the two packed ARGB colours over 32 dp.
                gradPaint.setShader(new LinearGradient(0.0f, gradTopY, 0.0f, gradBotY, 436207615, 0, Shader.TileMode.CLAMP));
                // The band's path closes a full-width rectangle from the offset to 32 dp below it.
                path.moveTo(0.0f, gradTopY); path.lineTo(w1, gradTopY); path.lineTo(w1, gradBotY); path.lineTo(0.0f, gradBotY); path.lineTo(0.0f, gradTopY);
                canvas.drawPath(path, gradPaint);
            } catch (Exception | OutOfMemoryError e) {}
        }
    }

    /** Precipitation panel — 336x12dp */
    public static class PrecipPanel {
        /**
         * Static icons shared by every precipitation panel, loaded on the first drawPrecipPanel
         * call and kept for later calls.
         */
        static Drawable precipIconPrimary;
        static Drawable precipIconSecondary;

        /**
         * 336×12 dp, truncated to whole pixels.
         */
        public static Bitmap createPrecipBitmap(float sf) {
            int w = (int)(336.0f * sf);
            int h = (int)(sf * 12.0f);
            try { return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444); }
            catch (Exception | OutOfMemoryError e) { return null; }
        }

        /**
         * Forecast entries are cast to String maps without a check.
         */
        @SuppressWarnings("unchecked")
        static void drawPrecipValue(int daysOffset, int col, Context ctx, Canvas canvas, CityWeather cw, float sf, Paint tp, float yOffsetDp) {
            // Each column has its own try, so a bad forecast entry skips only that column.
            try {
                // Day index daysOffset + col, matching the chart's day columns.
                HashMap<String, String> dayData = (HashMap<String, String>) cw.getForecast15().get(daysOffset + col);
                String prob = dayData.get("precip_prob");
                // A probability of exactly "0" draws nothing; a null probability throws and skips
                // the column.
                if (prob.equalsIgnoreCase("0")) return;

                // Column centre, as in the other strips.
                float colW = (324.0f * sf) / 8.0f;
                float left = col * colW + (colW / 2.0f) + (6.0f * sf);
                // Text baseline at 9.6 dp below the offset, within the 12 dp strip.
                float top = (yOffsetDp + 9.6f) * sf;

                Drawable icon = null;
                // Type −1 picks the primary icon and 1 the secondary. For 0, the temperature
                // decides below. Any other type leaves no icon, and only the text is drawn.
                int precipType = WeatherUtils.getPrecipitationType(dayData);
                if (precipType == -1) icon = precipIconPrimary;
                if (precipType == 1) icon = precipIconSecondary;
                // For type 0, the icon choice goes through getPrecipitationFromIcon with a
                // temperature hint.
                if (precipType == 0) {
                    String highStr = dayData.get("high_temp");
                    // A null, empty, "-" or "--" temperature counts as 0.
                    float high = (highStr == null || highStr.equalsIgnoreCase("") || highStr.equalsIgnoreCase("-") || highStr.equalsIgnoreCase("--")) ? 0.0f : Float.parseFloat(highStr);
                    String lowStr = dayData.get("low_temp");
                    float low = (lowStr == null || lowStr.equalsIgnoreCase("") || lowStr.equalsIgnoreCase("-") || lowStr.equalsIgnoreCase("--")) ? 0.0f : Float.parseFloat(lowStr);
                    // The day's mean picks the hint: high 30 and low 20 average 25, below 32, so
                    // −1 is passed. A −1 result chooses the primary icon, anything else the
                    // secondary.
                    icon = WeatherUtils.getPrecipitationFromIcon(dayData, (high + low) / 2.0f < 32.0f ? -1 : 1) == -1
                            ? precipIconPrimary : precipIconSecondary;
                }

                // Draw percentage text
                Rect tb = new Rect();
                // The percentage text is measured without a shadow, then the shadow is turned back
                // on for drawing.
                String display = prob + "%";
                tp.clearShadowLayer();
                tp.getTextBounds(display, 0, display.length(), tb);
                WidgetRenderer.applyShadow(tp, sf);

                // With an icon, a 2·5.7 dp icon slot precedes the text; without one, the slot is 0
                // and the text alone is centred.
                float iconSz;
                float iconGap;
                if (icon != null) {
                    iconSz = 5.7f * sf;
                    iconGap = sf * 0.0f;
                } else {
                    iconSz = 0.0f;
                    iconGap = 0.0f;
                }
                // Centres icon plus text as one group. Example with sf = 1, ink width 20, tb.left
                // 1 and centre 26.25 dp: xOffset = 26.25 − 15.7 − 1 = 9.55, the icon centre is at
                // 15.25 and the text starts at 20.95.
                float xOffset = left - (tb.width() + iconGap + iconSz + iconSz) / 2.0f - tb.left;
                // The icon centre sits one half-size into the group.
                float iconX = xOffset + iconSz;
                // The icon centre is 3.8 dp above the text baseline.
                float iconY = top - 3.8f * sf;
                // The text starts right after the full icon slot.
                float textX = xOffset + (iconGap + iconSz + iconSz);

                // Draw icon if available
                if (icon != null) {
                    // Moving the origin to the icon centre lets the bounds be symmetric around 0.
                    canvas.translate(iconX, iconY);
                    int sz = (int)-iconSz;
                    // Bounds of ±5.7 dp give an 11.4 dp square centred on (iconX, iconY).
                    icon.setBounds(sz, sz, (int)iconSz, (int)iconSz);
                    icon.draw(canvas);
                    // Undoing the translate restores the canvas so later columns and the text use
                    // panel coordinates.
                    canvas.translate(-iconX, -iconY);
                }

                // The text is drawn with the paint's left alignment, starting at textX.
                canvas.drawText(display, textX, top + sf * 0.0f, tp);
            } catch (OutOfMemoryError | Exception ex) {}
        }

        /**
         * Shares the start-day rule with the other strips, so its columns line up with the chart.
         */
        public static void drawPrecipPanel(Context ctx, int appWidgetId, Bitmap bmp, Canvas canvas, float sf, CityWeather cw, boolean unused, float yOffsetDp) {
            if (bmp == null) return;
            try {
                // With a yesterday entry present and not switched off, every column reads one day
                // later.
                boolean hasYesterdayActive = !AppSettings.isNeedYesterdayOff(ctx) && WeatherFormat2.WeatherText.findTodayIndex(ctx, cw, true) - 1 >= 0;
                int startDay = hasYesterdayActive ? 1 : 0;

                // The icons are loaded only while their static fields are still null.
                if (precipIconPrimary == null) {
                    precipIconPrimary = WeatherUtils.getDrawable2(ResourceLookup.getDrawableId(ctx, "___48s"), ctx);
                }
                if (precipIconSecondary == null) {
                    precipIconSecondary = WeatherUtils.getDrawable2(ResourceLookup.getDrawableId(ctx, "___48r"), ctx);
                }

                // The shadow is applied once; drawPrecipValue clears it only while measuring and
                // reapplies it.
                Paint tp = new Paint(); tp.setAntiAlias(true); tp.setStyle(Paint.Style.FILL);
                WidgetRenderer.applyShadow(tp, sf);
                Typeface font = Fonts.getRegularFont(ctx);
                tp.setTypeface(font); tp.setTextAlign(Paint.Align.LEFT);
                // Colour and the 11 dp size are set once for all eight columns.
                tp.setColor(Color.parseColor("#cdf3ff"));
                tp.setTextSize(11.0f * sf);
                // Columns are drawn independently; drawPrecipValue catches its own failures.
                drawPrecipValue(startDay, 0, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawPrecipValue(startDay, 1, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawPrecipValue(startDay, 2, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawPrecipValue(startDay, 3, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawPrecipValue(startDay, 4, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawPrecipValue(startDay, 5, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawPrecipValue(startDay, 6, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawPrecipValue(startDay, 7, ctx, canvas, cw, sf, tp, yOffsetDp);
            } catch (Exception | OutOfMemoryError e) {}
        }
    }

    /** Wind panel — 336x29dp */
    public static class WindPanel {
        /**
         * Static icons for the wind panel, loaded on the first drawWindPanel call and kept
         * separately from the precipitation icons.
         */
        static Drawable windIconPrimary;
        static Drawable windIconSecondary;

        /**
         * 336×29 dp, truncated to whole pixels.
         */
        public static Bitmap createWindBitmap(float sf) {
            int w = (int)(336.0f * sf);
            int h = (int)(sf * 29.0f);
            try { return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444); }
            catch (Exception | OutOfMemoryError e) { return null; }
        }

        /**
         * Draws one 12 dp arrow at the column centre, rotated by the day's wind direction and
         * tinted by its speed.
         */
        static void drawWindArrow(int daysOffset, int col, Context ctx, Canvas canvas, CityWeather cw, float sf, Paint tp, float yOffsetDp) {
            float colW = (324.0f * sf) / 8.0f;
            float iconHalf = (12.0f * sf) / 2.0f;
            // The column centre is the rotation pivot.
            float left = col * colW + (colW / 2.0f) + (6.0f * sf);
            // The arrow's centre sits 6.5 dp below the offset.
            float top = (yOffsetDp + 6.5f) * sf;
            int resId = ResourceLookup.getDrawableId(ctx, "wind");
            int idx = col + daysOffset;
            // One speed value picks both the tint colour and, at 0, a different drawable.
            int speed = WeatherFormat2.WeatherText.getDayWindSpeedValue(ctx, cw, idx);
            int color = WeatherFormat.WindFormatter.getWindColor(speed);
            // A speed of 0 switches to the "wind_zero" drawable.
            if (speed == 0) resId = ResourceLookup.getDrawableId(ctx, "wind_zero");
            // Direction plus 180 degrees; Canvas.rotate turns clockwise in degrees about the
            // current origin.
            int angle = WeatherFormat2.WeatherText.getDayWindDirection(ctx, cw, idx) + 180;
            // Translating first makes the rotation happen about the column centre rather than the
            // bitmap corner.
            canvas.translate(left, top);
            canvas.rotate(angle);
            // A null drawable is skipped; the transforms are still undone below.
            Drawable arrow = WeatherUtils.getDrawable2(resId, ctx);
            if (arrow != null) {
                int sz = (int)-iconHalf;
                arrow.setBounds(sz, sz, (int)iconHalf, (int)iconHalf);
                // MULTIPLY tints the arrow with the speed colour, keeping its shape and
                // transparency.
                arrow.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                arrow.draw(canvas);
            }
            // Undoing the rotate and then the translate, in reverse order, returns the shared
            // canvas to panel coordinates for the next column.
            canvas.rotate(-angle);
            canvas.translate(-left, -top);
        }

        /**
         * Draws all eight arrows first, then all eight speed labels beneath them.
         */
        public static void drawWindPanel(Context ctx, int appWidgetId, Bitmap bmp, Canvas canvas, float sf, CityWeather cw, boolean unused, float yOffsetDp) {
            if (bmp == null) return;
            try {
                boolean hasYesterdayActive = !AppSettings.isNeedYesterdayOff(ctx) && WeatherFormat2.WeatherText.findTodayIndex(ctx, cw, true) - 1 >= 0;
                int startDay = hasYesterdayActive ? 1 : 0;

                // The icons are loaded only while their static fields are still null.
                if (windIconPrimary == null) windIconPrimary = WeatherUtils.getDrawable2(ResourceLookup.getDrawableId(ctx, "___48s"), ctx);
                if (windIconSecondary == null) windIconSecondary = WeatherUtils.getDrawable2(ResourceLookup.getDrawableId(ctx, "___48r"), ctx);

                // The shadow set here stays on the paint; drawWindSpeed clears it only while
                // measuring.
                Paint tp = new Paint(); tp.setAntiAlias(true); tp.setStyle(Paint.Style.FILL);
                WidgetRenderer.applyShadow(tp, sf);
                Typeface font = Fonts.getRegularFont(ctx);
                // CENTER alignment is what centres each speed label on its column in
                // drawWindSpeed.
                tp.setTypeface(font); tp.setTextAlign(Paint.Align.CENTER);
                tp.setColor(Color.parseColor("#cdf3ff"));
                tp.setTextSize(11.0f * sf);
                // The arrows do not draw text, so the paint's text settings matter only for the
                // speed labels that follow.
                drawWindArrow(startDay, 0, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawWindArrow(startDay, 1, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawWindArrow(startDay, 2, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawWindArrow(startDay, 3, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawWindArrow(startDay, 4, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawWindArrow(startDay, 5, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawWindArrow(startDay, 6, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawWindArrow(startDay, 7, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawWindSpeed(startDay, 0, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawWindSpeed(startDay, 1, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawWindSpeed(startDay, 2, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawWindSpeed(startDay, 3, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawWindSpeed(startDay, 4, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawWindSpeed(startDay, 5, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawWindSpeed(startDay, 6, ctx, canvas, cw, sf, tp, yOffsetDp);
                drawWindSpeed(startDay, 7, ctx, canvas, cw, sf, tp, yOffsetDp);
            } catch (Exception | OutOfMemoryError e) {}
        }

        /**
         * Draws one speed label, coloured by the day's speed value, below the arrow in the same
         * column.
         */
        static void drawWindSpeed(int daysOffset, int col, Context ctx, Canvas canvas, CityWeather cw, float sf, Paint tp, float yOffsetDp) {
            float colW = (324.0f * sf) / 8.0f;
            int idx = col + daysOffset;
            // The same speed value as the arrow feeds getWindColor, so label and arrow share a
            // colour.
            int color = WeatherFormat.WindFormatter.getWindColor(WeatherFormat2.WeatherText.getDayWindSpeedValue(ctx, cw, idx));
            Typeface font = Fonts.getRegularFont(ctx);
            tp.setColor(color);
            tp.setTypeface(font);
            // 12.5 dp overrides the panel's 11 dp for every speed label.
            tp.setTextSize(12.5f * sf);
            // The text is measured with the shadow cleared, then the shadow is reapplied before
            // drawing.
            String speedText = WeatherFormat2.WeatherText.getDayWindSpeed(ctx, cw, idx);
            Rect tb = new Rect();
            tp.clearShadowLayer();
            tp.getTextBounds(speedText, 0, speedText.length(), tb);
            WidgetRenderer.applyShadow(tp, sf);
            // Centered on the column by the CENTER alignment set in drawWindPanel. The baseline
            // sits 24 dp down, plus yOffsetDp.
            canvas.drawText(speedText, col * colW + colW / 2.0f + 6.0f * sf, (yOffsetDp + 24.0f) * sf, tp);
        }
    }
}
