package app.Screens;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.RelativeLayout;

import ada.Addons.Fonts;

import app.ResourceLookup;
import app.WeatherApp;
import app.net.DateTimeUtils;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat;
import app.weather.WeatherFormat2;
import app.weather.widget.WidgetRenderer;

import core.drawables.DrawableLoader;
import lib.sun.SunTimesCalculator;
import lib.sun.geo.GeoPoint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class WeatherDetailView extends RelativeLayout {
    static float horizontalInset = 6.0F;
    static float verticalInset = 6.0F;

    public static class DetailsPainter {
        /**
         * Draws the detail panel for day offset n onto canvas. Every coordinate is a design unit
         * multiplied by the scale n2; the panel is 845 units wide. Row one has a wrapped
         * description and five tiles (comfort, humidity, wind, pressure, precipitation). Row two
         * has four gauges (UV, Kp, air or ozone, sun).
         */
        public static void drawDetails(final Canvas canvas, final Context context, final CityWeather cityWeather, final int n, final float n2) {
            int n3 = 0;
            // Yesterday is counted only when it is enabled and today is not the first stored day.
            if (!AppSettings.isNeedYesterdayOff(context)) {
                final String currentCity = SavedCities.getCurrentCity(context);
                // With yesterday shown, forecast15 starts one day earlier, so the caller's day
                // offset n is shifted by one to land on the same day.
                if (WeatherFormat2.WeatherText.getTodayIndex(context, currentCity) - 1 >= 0) {
                    n3 = 1;
                }
            }
            final ArrayList<HashMap<String, String>> forecast15 = cityWeather.getForecast15();
            final int n5 = n + n3;
            int index;
            // Out-of-range offsets are clamped to the last day. The list must not be empty, since
            // that would make index -1 and get would throw.
            if (n5 >= forecast15.size()) {
                index = forecast15.size() - 1;
            }
            else {
                index = n5;
            }
            final HashMap<String, String> hashMap = forecast15.get(index);
            // A null day entry draws nothing.
            if (hashMap == null) {
                return;
            }
            final Typeface regularFont = Fonts.getRegularFont(context);
            final Typeface lightFont = Fonts.getLightFont(context);
            final Typeface defaultFont = Fonts.getDefaultFont(context);
            final float n6 = n2 * 845.0f;
            final float n10 = 36.0f * n2;
            final float n11 = n2 * 4.0f;
            final float n12 = 54.5f * n2;
            final float n13 = n2 * 143.5f;
            final float n14 = 67.0f * n2;
            final float n15 = n2 * 48.0f;
            final float n16 = n2 * 19.0f;
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.clearShadowLayer();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(20.0f * n2);
            // -16777216 is 0xFF000000, opaque black.
            paint.setColor(-16777216);
            String description = org.apache.commons.lang.c_2.a(hashMap.get("description"));
            final TextPaint textPaint = new TextPaint(paint);
            // Wrap width is the panel minus a 36-unit margin on each side: 845 - 72 = 773 units.
            final int n18 = (int)(n6 - n10 - n10);
            final int n19 = (int)(84.0f * n2);
            StaticLayout staticLayout;
            // Shorten the description word by word until it fits in three lines
            for (staticLayout = new StaticLayout(description, textPaint, n18, Layout.Alignment.ALIGN_NORMAL, 0.9f, 1.0f, false); staticLayout.getLineCount() > 3; staticLayout = new StaticLayout(description, textPaint, n18, Layout.Alignment.ALIGN_NORMAL, 0.9f, 1.0f, false)) {
                // Drops the ellipsis added on the previous pass, then cuts back to the last space
                // and keeps that space before the new "...". For example, "a b c" becomes "a b
                // ..." and then "a ...". Text with no space becomes "...", which fits on one line
                // and ends the loop.
                description = description.replace(" ...", "");
                description = description.substring(0, description.lastIndexOf(" ") + 1) + "...";
            }
            final int height = staticLayout.getHeight();
            canvas.save();
            // The paint is center-aligned, so x is the panel's horizontal middle. y centers the
            // layout in an 84-unit band using integer division.
            canvas.translate(n6 / 2.0f, (n19 - height) / 2);
            staticLayout.draw(canvas);
            canvas.restore();
            // Five tiles 134 units wide with 48-unit outer margins. The leftover 845 - 96 - 670 =
            // 79 is split into four gaps of 19.75. Tile centers fall at 115, 268.75, 422.5, 576.25
            // and 730, and the last right edge is 797 + 48 = 845.
            final float n20 = n6 - 2.0f * n15 - 10.0f * n14;
            final float n21 = n20 / 4.0f;
            final float n22 = n14 + n14;
            final float n23 = n15 + n14;
            final float n24 = n23 + (n21 + n22);
            final float n25 = n24 + (n21 + n22);
            final float n26 = n25 + (n21 + n22);
            final float n27 = n26 + (n21 + n22);
            final RectF rectF = new RectF();
            final int n28 = (int)(11.0f * n2);
            final float n29 = 1.0f * n2;
            final int color = Color.parseColor("#B4B4B4");
            final float n30 = 30.0f * n2;
            final int n31 = (int)n30;
            final float n32 = n13 - 24.0f * n2;
            final float n33 = 6.0f * n2;
            final float n34 = n13 + n10;
            final Rect rect = new Rect();
            final float n35 = n13 + n33;
            final float n36 = 12.0f * n2;
            final int color2 = Color.parseColor("#88000000");
            final float n37 = 18.0f * n2;
            // This value feeds only the color band, and the per-unit value drawn below is
            // formatted separately. The thresholds run 37 / 30 / 23 / 15 / -10 / -17 / -24 / -31.
            // A blank value gives white (-1), and any non-integer text makes parseInt throw.
            final String formatTemperature = WeatherFormat.TemperatureConverter.formatTemperature(hashMap.get("comfort"), true);
            Integer n38;
            if (!WeatherUtils.isBlankValue(formatTemperature)) {
                final int int1 = Integer.parseInt(formatTemperature);
                if (int1 > 37) {
                    n38 = Color.parseColor("#fc7c7c");
                }
                else if (int1 > 30) {
                    n38 = Color.parseColor("#ffc8c8");
                }
                else if (int1 > 23) {
                    n38 = Color.parseColor("#ffe7c2");
                }
                else if (int1 > 15) {
                    n38 = Color.parseColor("#faf4dd");
                }
                else if (int1 > -10) {
                    n38 = Color.parseColor("#f6f6f6");
                }
                else if (int1 > -17) {
                    n38 = Color.parseColor("#eaf4f4");
                }
                else if (int1 > -24) {
                    n38 = Color.parseColor("#d6fdff");
                }
                else if (int1 > -31) {
                    n38 = Color.parseColor("#b1eaff");
                }
                else {
                    n38 = Color.parseColor("#aecdfe");
                }
            }
            else {
                n38 = -1;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor((int)n38);
            // The tile spans 134 x 109 units centered at y 143.5. It is filled first, then stroked
            // with a 1-unit gray border over the same rect.
            rectF.set(n23 - n14, n13 - n12, n23 + n14, n13 + n12);
            canvas.drawRoundRect(rectF, (float)n28, (float)n28, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(n29);
            paint.setColor(color);
            rectF.set(n23 - n14, n13 - n12, n23 + n14, n13 + n12);
            canvas.drawRoundRect(rectF, (float)n28, (float)n28, paint);
            paint.setStyle(Paint.Style.FILL);
            final Drawable load = DrawableLoader.load(context, "home_detailed_comfort");
            if (load != null) {
                // Icons are tinted black with SRC_ATOP. The filter is cleared after drawing so it
                // does not stay on the drawable instance.
                load.setColorFilter(-16777216, PorterDuff.Mode.SRC_ATOP);
                // A 30-unit square centered on the tile at 24 units above its middle.
                load.setBounds((int)n23 - n31 / 2, (int)n32 - n31 / 2, (int)n23 + n31 / 2, (int)n32 + n31 / 2);
                load.draw(canvas);
                load.clearColorFilter();
            }
            final String string = context.getResources().getString(ResourceLookup.getStringId(context, "key_comfort"));
            final String toUpperCase = string.toUpperCase();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(n36);
            paint.setColor(color2);
            paint.getTextBounds(toUpperCase, 0, toUpperCase.length(), rect);
            canvas.drawText(toUpperCase, n23, n35, paint);
            final String formatTemperatureForUnit = WeatherFormat.TemperatureConverter.formatTemperatureForUnit(hashMap.get("comfort"), context);
            final int int2 = Integer.parseInt(formatTemperatureForUnit);
            String s;
            // The minus sign is stripped and drawn on its own so the digits stay centered on the
            // tile. The degree sign hangs to the right of them.
            if (int2 < 0) {
                s = "" + -int2;
            }
            else {
                s = formatTemperatureForUnit;
            }
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(lightFont);
            paint.setTextSize(n30);
            paint.setColor(-16777216);
            paint.getTextBounds(s, 0, s.length(), rect);
            canvas.drawText(s, n23, n34, paint);
            final float n39 = rect.width() / 2.0f;
            paint.setTextAlign(Paint.Align.LEFT);
            paint.getTextBounds("°", 0, 1, rect);
            canvas.drawText("°", n39 + n11 + n23, n34, paint);
            if (int2 < 0) {
                final float n40 = rect.width() / 2.0f + n33;
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.getTextBounds("-", 0, 1, rect);
                canvas.drawText("-", n23 - (n40 + rect.width()), n34, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-1);
            rectF.set(n24 - n14, n13 - n12, n24 + n14, n13 + n12);
            canvas.drawRoundRect(rectF, (float)n28, (float)n28, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(n29);
            paint.setColor(color);
            rectF.set(n24 - n14, n13 - n12, n24 + n14, n13 + n12);
            canvas.drawRoundRect(rectF, (float)n28, (float)n28, paint);
            paint.setStyle(Paint.Style.FILL);
            final Drawable load2 = DrawableLoader.load(context, "home_detailed_humidity");
            if (load2 != null) {
                load2.setColorFilter(-16777216, PorterDuff.Mode.SRC_ATOP);
                load2.setBounds((int)n24 - n31 / 2, (int)n32 - n31 / 2, (int)n24 + n31 / 2, (int)n32 + n31 / 2);
                load2.draw(canvas);
                load2.clearColorFilter();
            }
            final String string2 = context.getResources().getString(ResourceLookup.getStringId(context, "key_humidity"));
            final String toUpperCase2 = string2.toUpperCase();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(n36);
            paint.setColor(color2);
            paint.getTextBounds(toUpperCase2, 0, toUpperCase2.length(), rect);
            canvas.drawText(toUpperCase2, n24, n35, paint);
            final String s2 = hashMap.get("humidity") + "%";
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(lightFont);
            paint.setTextSize(n30);
            paint.setColor(-16777216);
            paint.getTextBounds(s2, 0, s2.length(), rect);
            canvas.drawText(s2, n24, n34, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-1);
            rectF.set(n25 - n14, n13 - n12, n25 + n14, n13 + n12);
            canvas.drawRoundRect(rectF, (float)n28, (float)n28, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(n29);
            paint.setColor(color);
            rectF.set(n25 - n14, n13 - n12, n25 + n14, n13 + n12);
            canvas.drawRoundRect(rectF, (float)n28, (float)n28, paint);
            paint.setStyle(Paint.Style.FILL);
            final Drawable load3 = DrawableLoader.load(context, "home_detailed_wind");
            if (load3 != null) {
                load3.setColorFilter(-16777216, PorterDuff.Mode.SRC_ATOP);
                load3.setBounds((int)n25 - n31 / 2, (int)n32 - n31 / 2, (int)n25 + n31 / 2, (int)n32 + n31 / 2);
                load3.draw(canvas);
                load3.clearColorFilter();
            }
            final Drawable load4 = DrawableLoader.load(context, "home_detailed_wind_arrow");
            if (load4 != null) {
                int getDayWindSpeedValue = WeatherFormat2.WeatherText.getDayWindSpeedValue(context, cityWeather, index);
                // Speed is capped at 12 before choosing the arrow's tint.
                if (getDayWindSpeedValue > 12) {
                    getDayWindSpeedValue = 12;
                }
                final int windBackgroundColor = WeatherFormat.WindFormatter.getWindBackgroundColor(getDayWindSpeedValue);
                final String value = hashMap.get("wind_dir");
                int n41;
                if (value != null) {
                    // The arrow is rotated clockwise by wind_dir + 180 degrees. A missing wind_dir
                    // leaves it unrotated, and non-numeric text makes parseInt throw.
                    n41 = Integer.parseInt(value) + 180;
                }
                else {
                    n41 = 0;
                }
                load4.setColorFilter(windBackgroundColor, PorterDuff.Mode.SRC_ATOP);
                final float n42 = n31 / 2;
                canvas.translate(n25, n32);
                canvas.rotate((float)n41);
                load4.setBounds((int)-n42, (int)-n42, (int)n42, (int)n42);
                load4.draw(canvas);
                // Rotation and translation are undone in reverse order so later drawing uses the
                // unrotated origin.
                canvas.rotate((float)(-n41));
                canvas.translate(-n25, -n32);
                load4.clearColorFilter();
            }
            String s3 = "" + context.getResources().getString(ResourceLookup.getStringId("key_Wind")).toUpperCase();
            final String windShort = org.apache.commons.lang.c_2.a(hashMap.get("wind_short"));
            final String toUpperCase3 = "" + windShort.toUpperCase();
            final String formatWindSpeed = WeatherFormat.WindFormatter.formatWindSpeed(hashMap.get("wind_speed"), context);
            String s4;
            // A blank speed gets no unit label, so nothing dangles after the dashes.
            if (!WeatherUtils.isBlankValue(formatWindSpeed)) {
                s4 = WeatherFormat.WindFormatter.getWindUnitLabelFormatted(context, false);
            }
            else {
                s4 = "";
            }
            final String string3 = s3 + " " + toUpperCase3;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(n36);
            paint.setColor(color2);
            paint.getTextBounds(string3, 0, string3.length(), rect);
            canvas.drawText(string3, n25, n35, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(lightFont);
            paint.setTextSize(n30);
            paint.setColor(-16777216);
            paint.getTextBounds(formatWindSpeed, 0, formatWindSpeed.length(), rect);
            // The value and unit are centered as one group. Width is the value at size 30 plus the
            // unit at size 18, plus a 10-unit gap when a unit exists. For example, 40 + 20 + 10 =
            // 70 puts the value's left edge at center - 35 and the unit's right edge at center +
            // 35.
            float n43 = rect.width();
            paint.setTextSize(n37);
            paint.getTextBounds(s4, 0, s4.length(), rect);
            float width = n43 + rect.width();
            if (!s4.equalsIgnoreCase("")) {
                width += n2 * 10.0f;
            }
            paint.setTextSize(n30);
            final float n44 = width / 2.0f;
            canvas.drawText(formatWindSpeed, n25 - n44, n34, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(n37);
            canvas.drawText(s4, n44 + n25, n34, paint);
            final String value2 = hashMap.get("baro_pressure");
            Integer n45;
            if (!WeatherUtils.isBlankValue(value2)) {
                // Pressure is converted to mmHg only to pick the band color: above 770, 765, 760,
                // 755 or 750. At 750 or below, or when blank, the tile stays white.
                final int mmHg = WeatherFormat.PressureConverter.toMmHg(value2, false);
                if (mmHg > 770) {
                    n45 = Color.parseColor("#ffc8c8");
                }
                else if (mmHg > 765) {
                    n45 = Color.parseColor("#ffeded");
                }
                else if (mmHg > 760) {
                    n45 = Color.parseColor("#f6f6f6");
                }
                else if (mmHg > 755) {
                    n45 = Color.parseColor("#e9f6ff");
                }
                else if (mmHg > 750) {
                    n45 = Color.parseColor("#cdeaff");
                }
                else {
                    n45 = -1;
                }
            }
            else {
                n45 = -1;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor((int)n45);
            rectF.set(n26 - n14, n13 - n12, n26 + n14, n13 + n12);
            canvas.drawRoundRect(rectF, (float)n28, (float)n28, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(n29);
            paint.setColor(color);
            rectF.set(n26 - n14, n13 - n12, n26 + n14, n13 + n12);
            canvas.drawRoundRect(rectF, (float)n28, (float)n28, paint);
            paint.setStyle(Paint.Style.FILL);
            final Drawable load5 = DrawableLoader.load(context, "info_pressure");
            if (load5 != null) {
                load5.setColorFilter(-16777216, PorterDuff.Mode.SRC_ATOP);
                load5.setBounds((int)n26 - n31 / 2, (int)n32 - n31 / 2, (int)n26 + n31 / 2, (int)n32 + n31 / 2);
                load5.draw(canvas);
                load5.clearColorFilter();
            }
            final String string4 = context.getResources().getString(ResourceLookup.getStringId(context, "key_pressure"));
            final String toUpperCase4 = string4.toUpperCase();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(n36);
            paint.setColor(color2);
            paint.getTextBounds(toUpperCase4, 0, toUpperCase4.length(), rect);
            canvas.drawText(toUpperCase4, n26, n35, paint);
            final String formatDailyForecast = WeatherFormat.formatDailyForecast(cityWeather, context, index);
            final String pressureUnit = WeatherFormat.PressureConverter.getPressureUnit(context);
            final String string5 = context.getResources().getString(ResourceLookup.getStringId("key_torr"));
            String s5;
            // In Russian locales the torr unit label is replaced by the short form "мм".
            if (pressureUnit.equalsIgnoreCase(string5) && Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                s5 = "мм";
            }
            else {
                s5 = pressureUnit;
            }
            String s6;
            String s7;
            // A missing value shows "--" and suppresses the unit.
            if (formatDailyForecast.equalsIgnoreCase("--") || formatDailyForecast.equalsIgnoreCase("-")) {
                s6 = "--";
                s7 = "";
            }
            else {
                s6 = formatDailyForecast;
                s7 = s5;
            }
            // The inch mark is glued to the number with no gap, so it is not laid out as a
            // separate unit.
            if (s7.equals("\"")) {
                s6 = s6 + s7;
                s7 = "";
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(lightFont);
            paint.setTextSize(n30);
            paint.setColor(-16777216);
            paint.getTextBounds(s6, 0, s6.length(), rect);
            float n46 = rect.width();
            paint.setTextSize(n37);
            paint.getTextBounds(s7, 0, s7.length(), rect);
            float width2 = n46 + rect.width();
            if (!s7.equalsIgnoreCase("")) {
                width2 += n2 * 10.0f;
            }
            paint.setTextSize(n30);
            final float n47 = width2 / 2.0f;
            canvas.drawText(s6, n26 - n47, n34, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(n37);
            canvas.drawText(s7, n47 + n26, n34, paint);
            String value3 = hashMap.get("snowfall");
            float parseFloat;
            if (value3 != null && !value3.equalsIgnoreCase("") && !value3.equalsIgnoreCase("*") && !value3.equalsIgnoreCase("-")) {
                parseFloat = Float.parseFloat(value3);
            }
            else {
                parseFloat = -1.0f;
            }
            String value4 = hashMap.get("rainfall");
            float parseFloat2;
            if (value4 != null && !value4.equalsIgnoreCase("") && !value4.equalsIgnoreCase("*") && !value4.equalsIgnoreCase("-")) {
                parseFloat2 = Float.parseFloat(value4);
            }
            else {
                parseFloat2 = -1.0f;
            }
            final boolean b2 = AppSettings.needsPrecipConversion(context);
            // n54: rain value shown, n53: snow value shown
            int n54;
            int n53;
            String s8;
            // Snow is shown only when it is strictly greater than rain, and rain wins ties. A
            // value of -1 means the field was null, empty, "*" or "-". When both are missing, "0"
            // is shown with no unit.
            if (parseFloat != -1.0f || parseFloat2 != -1.0f) {
                if (parseFloat != -1.0f && parseFloat2 < parseFloat) {
                    // Snow can only win with "0" when rain is missing (-1), so "0" is shown with
                    // no unit.
                    if (value3.equalsIgnoreCase("0")) {
                        s8 = "";
                        value3 = "0";
                        n53 = 0;
                    }
                    else {
                        if (b2) {
                            // Scaled by 2.54 and rounded, with a floor of 1 so a small nonzero
                            // amount never shows as 0. For example, 0.3 gives 0.762, shown as "1",
                            // and 1.2 gives 3.048, shown as "3".
                            final float n51 = parseFloat * 2.54f;
                            if (n51 < 1.0f) {
                                value3 = "1";
                            }
                            else {
                                value3 = "" + Math.round(n51);
                            }
                        }
                        if (1 == AppSettings.getTemp(context)) {
                            s8 = "\"";
                        }
                        else {
                            s8 = context.getResources().getString(ResourceLookup.getStringId("precip_cm"));
                        }
                        n53 = 1;
                    }
                }
                else {
                    value3 = "";
                    s8 = "";
                    n53 = 0;
                }
                if (parseFloat2 != -1.0f && parseFloat2 >= parseFloat) {
                    if (!value4.equalsIgnoreCase("0")) {
                        if (b2) {
                            // Scaled by 25.4 and rounded. For example, 0.5 gives 12.7, shown as
                            // "13".
                            value4 = "" + Math.round(parseFloat2 * 25.4f);
                        }
                        if (1 == AppSettings.getTemp(context)) {
                            s8 = "\"";
                        }
                        else {
                            s8 = context.getResources().getString(ResourceLookup.getStringId("precip_mm"));
                        }
                        n54 = 1;
                        n53 = 0;
                    }
                    else {
                        s8 = "";
                        value4 = "0";
                        n54 = 0;
                    }
                }
                else {
                    // Only snow is shown here, so value4 carries the snow text from this point on.
                    // Both color and display read value4 whichever kind was picked.
                    value4 = value3;
                    n54 = 0;
                }
            }
            else {
                s8 = "";
                value4 = "0";
                n54 = 0;
                n53 = 0;
            }
            Integer n55;
            // Color thresholds are 30 / 15 / 7.5 / 2.5. When getTemp is 1 the value is multiplied
            // by 25.4 before comparing, and snow below uses 2.54. With neither flag set the tile
            // stays white (-1, which is 0xFFFFFFFF).
            if (n54 != 0) {
                float n56 = Float.parseFloat(value4);
                if (1 == AppSettings.getTemp(context)) {
                    n56 *= 25.4f;
                }
                if (n56 > 30.0f) {
                    n55 = Color.parseColor("#ff8787");
                }
                else if (n56 > 15.0f) {
                    n55 = Color.parseColor("#9597ff");
                }
                else if (n56 > 7.5f) {
                    n55 = Color.parseColor("#b9e0ff");
                }
                else {
                    if (n56 > 2.5f) {
                        n55 = Color.parseColor("#eefbff");
                    }
                    else {
                        n55 = Color.parseColor("#f6f6f6");
                    }
                }
            }
            else {
                n55 = -1;
            }
            if (n53 != 0) {
                float n57 = Float.parseFloat(value4);
                if (1 == AppSettings.getTemp(context)) {
                    n57 *= 2.54f;
                }
                if (n57 > 30.0f) {
                    n55 = Color.parseColor("#ff8787");
                }
                else if (n57 > 15.0f) {
                    n55 = Color.parseColor("#9597ff");
                }
                else if (n57 > 7.5f) {
                    n55 = Color.parseColor("#b9e0ff");
                }
                else {
                    if (n57 > 2.5f) {
                        n55 = Color.parseColor("#eefbff");
                    }
                    else {
                        n55 = Color.parseColor("#f6f6f6");
                    }
                }
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor((int)n55);
            rectF.set(n27 - n14, n13 - n12, n27 + n14, n13 + n12);
            canvas.drawRoundRect(rectF, (float)n28, (float)n28, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(n29);
            paint.setColor(color);
            rectF.set(n27 - n14, n13 - n12, n27 + n14, n13 + n12);
            canvas.drawRoundRect(rectF, (float)n28, (float)n28, paint);
            paint.setStyle(Paint.Style.FILL);
            final Drawable load6 = DrawableLoader.load(context, "info_precip");
            if (load6 != null) {
                load6.setColorFilter(-16777216, PorterDuff.Mode.SRC_ATOP);
                load6.setBounds((int)n27 - n31 / 2, (int)n32 - n31 / 2, (int)n27 + n31 / 2, (int)n32 + n31 / 2);
                load6.draw(canvas);
                load6.clearColorFilter();
            }
            final String string8 = context.getResources().getString(ResourceLookup.getStringId(context, "key_precip"));
            final String toUpperCase5 = string8.toUpperCase();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(n36);
            paint.setColor(color2);
            paint.getTextBounds(toUpperCase5, 0, toUpperCase5.length(), rect);
            canvas.drawText(toUpperCase5, n27, n35, paint);
            // "0.00" collapses to "0" and drops the unit.
            if (value4.equals("0.00")) {
                s8 = "";
                value4 = "0";
            }
            // Same inch-mark handling as for pressure: the mark is appended to the number.
            if (s8.equals("\"")) {
                value4 = value4 + s8;
                s8 = "";
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(lightFont);
            paint.setTextSize(n30);
            paint.setColor(-16777216);
            paint.getTextBounds(value4, 0, value4.length(), rect);
            float n58 = rect.width();
            paint.setTextSize(n37);
            paint.getTextBounds(s8, 0, s8.length(), rect);
            float width3 = n58 + rect.width();
            if (!s8.equalsIgnoreCase("")) {
                width3 += n2 * 10.0f;
            }
            paint.setTextSize(n30);
            final float n59 = width3 / 2.0f;
            canvas.drawText(value4, n27 - n59, n34, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(n37);
            canvas.drawText(s8, n59 + n27, n34, paint);
            final String value5 = hashMap.get("uv_index");
            final String value6 = hashMap.get("geomag");
            final String value7 = hashMap.get("air_quality");
            String value8 = value7;
            if (AppSettings.usesWeatherProviderOne(context)) {
                value8 = hashMap.get("ozone");
            }
            final float n60 = n2 * 270.5f;
            final float n61 = n2 * 253.5f;
            final float n62 = n2 * 150.0f;
            final float n63 = n62 / 2.0f;
            final float n64 = n2 * 2.0f;
            final float n65 = n64 / 2.0f;
            final float uvMarkerWidth = n2 * 31.0f * 0.6f;
            final float n66 = uvMarkerWidth / 2.0f;
            final float n67 = 0.6f * (n2 * 28.0f) / 2.0f;
            final float n68 = n2 * 57.0f;
            // Four 150-unit bars with 57-unit outer margins. The leftover 845 - 114 - 600 = 131 is
            // split into three gaps, so centers step by about 193.67: 132, 325.67, 519.33 and 713.
            final float n69 = n62 + (n6 - n68 * 2.0f - 4.0f * n62) / 3.0f;
            final float n70 = n68 + n63;
            final float n71 = n70 + n69;
            final float n72 = n71 + n69;
            final float n73 = n72 + n69;
            final int color3 = Color.parseColor("#80000000");
            final Drawable load7 = DrawableLoader.load(context, "info_uv_bar");
            if (load7 != null) {
                load7.setBounds((int)(n70 - n63), (int)(n60 - n65), (int)(n70 + n63), (int)(n60 + n65));
                load7.draw(canvas);
            }
            final String string9 = context.getResources().getString(ResourceLookup.getStringId(context, "key_UV"));
            String s19 = string9.toUpperCase();
            // In Russian locales a fixed label replaces the resource text.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                s19 = "УФ ИНДЕКС";
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(regularFont);
            paint.setTextSize(n36);
            paint.setColor(color3);
            paint.getTextBounds(s19, 0, s19.length(), rect);
            final float n74 = n70 - n63;
            canvas.drawText(s19, n74, n61, paint);
            // Value text starts after the label width plus a 12-unit gap. The same layout is used
            // for each gauge.
            final int n75 = (int)(rect.width() + n36);
            if (WeatherUtils.isBlankValue(value5)) {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(n36);
                paint.setColor(color3);
                paint.getTextBounds("--", 0, 2, rect);
                canvas.drawText("--", n74 + n75, n61, paint);
            }
            else {
                final String replace = value5.replace(" ", "");
                final int int3 = Integer.parseInt(replace);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(n30);
                paint.setColor(WidgetRenderer.UvPanel.uvColor(replace));
                paint.getTextBounds(value5, 0, value5.length(), rect);
                canvas.drawText(value5, n74 + n75, n61, paint);
                final float n78 = n62 - uvMarkerWidth;
                int n79;
                if (int3 > 11) {
                    n79 = 11;
                }
                else {
                    n79 = int3;
                }
                // Marker travel is the bar width minus the marker width (150 - 18.6 = 131.4), so 0
                // and the clamp value 11 put the marker flush with the bar ends. For example, UV 5
                // gives 5 * 131.4 / 11 + 9.3, about 69 units from the bar's left edge.
                final float n80 = n79 * n78 / 11.0f + n70 - n63 + n66;
                final Drawable drawable2 = WeatherUtils.getDrawable2(IndexStyles.uvBarBegColorId(n79, false), context);
                if (drawable2 != null) {
                    canvas.translate(n80, n60);
                    drawable2.setBounds((int)(-n66), (int)(-n67), (int)n66, (int)n67);
                    drawable2.draw(canvas);
                    canvas.translate(-n80, -n60);
                }
            }
            final Drawable load8 = DrawableLoader.load(context, "info_kp_bar");
            if (load8 != null) {
                load8.setBounds((int)(n71 - n63), (int)(n60 - n65), (int)(n71 + n63), (int)(n60 + n65));
                load8.draw(canvas);
            }
            final String string10 = context.getResources().getString(ResourceLookup.getStringId(context, "key_magnet"));
            final String toUpperCase6 = string10.toUpperCase();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(regularFont);
            paint.setTextSize(n36);
            paint.setColor(color3);
            paint.getTextBounds(toUpperCase6, 0, toUpperCase6.length(), rect);
            final float n81 = n71 - n63;
            canvas.drawText(toUpperCase6, n81, n61, paint);
            final int n82 = (int)(rect.width() + n36);
            if (WeatherUtils.isBlankValue(value6)) {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(n36);
                paint.setColor(color3);
                paint.getTextBounds("--", 0, 2, rect);
                canvas.drawText("--", n81 + n82, n61, paint);
            }
            else {
                final int int4 = Integer.parseInt(value6.replace(" ", ""));
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(n30);
                paint.setColor(IndexStyles.kpBarColor(int4));
                paint.getTextBounds(value6, 0, value6.length(), rect);
                canvas.drawText(value6, n81 + n82, n61, paint);
                final Drawable drawable3 = WeatherUtils.getDrawable2(IndexStyles.kpBarBegColorId(int4, false), context);
                final float n85 = n2 * 26.0f * 0.77f;
                final float n86 = n85 / 2.0f;
                final float n87 = n2 * 28.0f * 0.77f / 2.0f;
                final float n88 = n62 - n85;
                int n89;
                if (int4 > 9) {
                    n89 = 9;
                }
                else {
                    n89 = int4;
                }
                // Same scheme as UV with a ceiling of 9 and a 20.02-unit marker. Kp 9 touches the
                // right end of the bar.
                final float n90 = n89 * n88 / 9.0f + n71 - n63 + n86;
                if (drawable3 != null) {
                    canvas.translate(n90, n60);
                    drawable3.setBounds((int)(-n86), (int)(-n87), (int)n86, (int)n87);
                    drawable3.draw(canvas);
                    canvas.translate(-n90, -n60);
                }
            }
            Drawable load9;
            if (AppSettings.usesWeatherProviderOne(context)) {
                load9 = DrawableLoader.load(context, "info_ozon_bar");
            }
            else {
                load9 = DrawableLoader.load(context, "info_air_bar");
            }
            if (load9 != null) {
                load9.setBounds((int)(n72 - n63), (int)(n60 - n65), (int)(n72 + n63), (int)(n60 + n65));
                load9.draw(canvas);
            }
            String s20;
            if (AppSettings.usesWeatherProviderOne(context)) {
                s20 = context.getResources().getString(ScreenSettings.getLocalizedIdOrEn("key_ozone")).toUpperCase();
            }
            else {
                s20 = context.getResources().getString(ResourceLookup.getStringId(context, "key_air")).toUpperCase();
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(regularFont);
            paint.setTextSize(n36);
            paint.setColor(color3);
            paint.getTextBounds(s20, 0, s20.length(), rect);
            final float n91 = n72 - n63;
            canvas.drawText(s20, n91, n61, paint);
            final int n92 = (int)(rect.width() + n36);
            // Without a daily value, fall back to the current air quality when the entry is today
            if (WeatherUtils.isBlankValue(value8)) {
                try {
                    final String today = new SimpleDateFormat("d MMMM").format(new Date());
                    // Formatted day strings in "d MMMM" are compared. Any exception leaves the
                    // value null, so a dash is drawn.
                    if (DateTimeUtils.formatDayWithColor("d MMMM", hashMap.get("iso8601"), cityWeather.getLocalTimeOffset(context), 0L, context, null).equalsIgnoreCase(today)) {
                        value8 = cityWeather.getAirQuality();
                    }
                }
                catch (Exception ex) {
                    value8 = null;
                }
            }
            if (WeatherUtils.isBlankValue(value8)) {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(n36);
                paint.setColor(color3);
                paint.getTextBounds("--", 0, 2, rect);
                canvas.drawText("--", n91 + n92, n61, paint);
            }
            else {
                final String replace2 = value8.replace(" ", "");
                float ozone = 0.0f;
                int int5;
                if (AppSettings.usesWeatherProviderOne(context)) {
                    ozone = Float.parseFloat(replace2);
                    value8 = "" + (int)ozone;
                    // For the ozone provider, the displayed number is the truncated ozone value.
                    // The marker position uses 0.68 times it, so ozone 300 places the marker as
                    // value 204.
                    int5 = (int)(0.68f * ozone);
                }
                else {
                    int5 = Integer.parseInt(replace2);
                }
                if (AppSettings.usesWeatherProviderOne(context)) {
                    paint.setColor(IndexStyles.colorForValue(ozone));
                }
                else {
                    paint.setColor(IndexStyles.airQualityColor(int5));
                }
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(n30);
                paint.getTextBounds(value8, 0, value8.length(), rect);
                canvas.drawText(value8, n91 + n92, n61, paint);
                final Drawable load10 = DrawableLoader.load(context, "info_air_bar_beg");
                final float n94 = n16 * 0.8f;
                final float n95 = n94 / 2.0f;
                int n96;
                if (int5 > 340) {
                    n96 = 340;
                }
                else {
                    n96 = int5;
                }
                // Clamped at 340. For example, 204 gives 204 * (150 - 15.2) / 340 + 7.6, about
                // 88.5 units from the bar's left edge.
                final float n97 = n96 * (n62 - n94) / 340.0f + n72 - n63 + n95;
                if (load10 != null) {
                    canvas.translate(n97, n60);
                    load10.setBounds((int)(-n95), (int)(-n95), (int)n95, (int)n95);
                    load10.draw(canvas);
                    canvas.translate(-n97, -n60);
                }
            }
            String timeOffset;
            String sunrise;
            String sunset;
            String sunsetText;
            if (cityWeather.getLat() != null && cityWeather.getLong() != null) {
                final Calendar instance = Calendar.getInstance();
                String.valueOf(instance.getTimeInMillis());
                timeOffset = cityWeather.getLocalTimeOffset(WeatherApp.activity());
                // For the location city with getTimeCurrent 0, the device's own zone offset (e.g.
                // "+0300") replaces the city offset.
                if (SavedCities.isLocationCity(cityWeather) && AppSettings.getTimeCurrent(context) == 0) {
                    final Date time = instance.getTime();
                    timeOffset = new SimpleDateFormat("Z").format(time);
                }
                final String formatDayWithColorAlpha = DateTimeUtils.formatDayWithColorAlpha("yyyy-MM-dd'T'HH:mm:ss.SSZ", hashMap.get("iso8601"), timeOffset, 0L, null);
                sunsetText = "--";
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ", Locale.getDefault());
                try {
                    final Date parse = simpleDateFormat.parse(formatDayWithColorAlpha);
                    // The parsed entry time is moved back one hour before the sun calculation. If
                    // parsing fails, the calendar keeps the current time.
                    parse.setHours(parse.getHours() - 1);
                    instance.setTime(parse);
                }
                catch (ParseException ex2) {
                    ex2.printStackTrace();
                }
                final GeoPoint geoPoint = new GeoPoint(cityWeather.getLat(), cityWeather.getLong());
                // The zone id is "GMT" plus the offset text, e.g. "GMT+0300".
                final SunTimesCalculator calculator = new SunTimesCalculator(geoPoint, "GMT" + timeOffset);
                sunrise = calculator.getSunrise(instance);
                sunset = calculator.getSunset(instance);
            }
            else {
                sunsetText = "--";
                timeOffset = null;
                sunrise = null;
                sunset = null;
            }
            int int7 = 0;
            String sunriseText;
            String sunriseSuffix;
            // Missing coordinates leave sunrise null, so a call here throws at the latest and the
            // catch shows "--" with no suffix. "99:99" is treated as no time and sets int7 to -1,
            // which hides the day length.
            try {
                sunriseText = cityWeather == null ? "--" : WeatherFormat.formatTime(sunrise, false, timeOffset, context);
                sunriseSuffix = WeatherFormat.formatTime(sunrise, true, timeOffset, context);
                if (sunrise.equalsIgnoreCase("99:99")) {
                    sunriseSuffix = "";
                    sunriseText = "--";
                    int7 = -1;
                }
                else {
                    int7 = 0;
                }
            }
            catch (Exception ex3) {
                sunriseSuffix = "";
                sunriseText = "--";
            }
            String sunsetSuffix;
            try {
                // sunsetText keeps its "--" default unless a real time is formatted.
                final String formattedSunset = cityWeather == null ? "--" : WeatherFormat.formatTime(sunset, false, timeOffset, context);
                sunsetSuffix = WeatherFormat.formatTime(sunset, true, timeOffset, context);
                if (sunset.equalsIgnoreCase("99:99")) {
                    sunsetSuffix = "";
                    int7 = -1;
                }
                else {
                    sunsetText = formattedSunset;
                }
            }
            catch (Exception ex4) {
                sunsetSuffix = "";
            }
            String dayLength;
            try {
                final String[] sunriseParts = sunrise.split(":");
                final String[] sunsetParts = sunset.split(":");
                // Day length is sunset minus sunrise in minutes, shown as h:mm. For example, 06:15
                // to 20:40 gives 1225 - 375 = 850 minutes, shown as "14:10". Any parse failure
                // leaves it empty.
                final int n98 = Integer.parseInt(sunriseParts[0]) * 60 + Integer.parseInt(sunriseParts[1]);
                final int n99 = Integer.parseInt(sunsetParts[0]) * 60 + Integer.parseInt(sunsetParts[1]);
                if (int7 != -1) {
                    final int n100 = n99 - n98;
                    final int n101 = n100 / 60;
                    final int n102 = n100 % 60;
                    dayLength = "" + n101 + ":" + ((n102 < 10) ? "0" : "") + n102;
                }
                else {
                    dayLength = "";
                }
            }
            catch (Exception ex5) {
                dayLength = "";
            }
            final Drawable load11 = DrawableLoader.load(context, "info_susn_bar");
            if (load11 != null) {
                load11.setBounds((int)(n73 - n63), (int)(n60 - n65), (int)(n73 + n63), (int)(n60 + n65));
                load11.draw(canvas);
            }
            final Drawable load12 = DrawableLoader.load(context, "info_day_2");
            if (load12 != null) {
                final float n108 = n2 * 50.0f;
                final float n109 = 0.27046263f * n108;
                // The drawable spans 100 units wide by about 27 high. It is centered on the sun
                // gauge and raised by half its height plus 8 units above the bar.
                final float n110 = n60 - n109 / 2.0f - 8.0f * n2;
                canvas.translate(n73, n110);
                load12.setBounds((int)-n108, (int)-n109, (int)n108, (int)n109);
                load12.draw(canvas);
                canvas.translate(-n73, -n110);
            }
            final float n111 = n61 - n2 * 7.0f;
            final String string14 = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunrise"));
            final String toUpperCase7 = string14.toUpperCase();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(defaultFont);
            final float smallTextSize = n2 * 10.0f;
            paint.setTextSize(smallTextSize);
            paint.setColor(color3);
            paint.getTextBounds(toUpperCase7, 0, toUpperCase7.length(), rect);
            final float n112 = n73 - n63;
            canvas.drawText(toUpperCase7, n112, n111, paint);
            final String string15 = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunset"));
            final String toUpperCase8 = string15.toUpperCase();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(defaultFont);
            paint.setTextSize(smallTextSize);
            paint.setColor(color3);
            paint.getTextBounds(toUpperCase8, 0, toUpperCase8.length(), rect);
            final float n113 = n73 + n63;
            // Left-aligned, but shifted by the text's right bound so the label ends at the bar's
            // right edge.
            canvas.drawText(toUpperCase8, n113 - rect.right, n111, paint);
            final float n114 = n60 - n11;
            final float n115 = n2 * 5.3f;
            paint.setTypeface(regularFont);
            paint.setColor(-16777216);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(n36);
            paint.getTextBounds(sunriseText, 0, sunriseText.length(), rect);
            canvas.drawText(sunriseText, n112, n114, paint);
            final int n116 = (int)(rect.width() + n64);
            paint.setTextSize(n115);
            paint.getTextBounds(sunriseSuffix, 0, sunriseSuffix.length(), rect);
            // The suffix is drawn at size 5.3, 4.5 units above the time's baseline, 2 units after
            // it.
            final float n117 = n114 - 4.5f * n2;
            canvas.drawText(sunriseSuffix, n112 + n116, n117, paint);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(n36);
            paint.getTextBounds(dayLength, 0, dayLength.length(), rect);
            canvas.drawText(dayLength, n73, n114, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            int n119;
            if (!sunsetSuffix.equalsIgnoreCase("")) {
                paint.setTextSize(n115);
                paint.getTextBounds(sunsetSuffix, 0, sunsetSuffix.length(), rect);
                canvas.drawText(sunsetSuffix, n113 - rect.right, n117, paint);
                n119 = (int)(rect.width() + n64);
            }
            else {
                n119 = 0;
            }
            paint.setTextSize(n36);
            paint.getTextBounds(sunsetText, 0, sunsetText.length(), rect);
            // Sunset is right-aligned against the bar end, left of the suffix, which sits at the
            // edge with a 2-unit gap.
            canvas.drawText(sunsetText, n113 - rect.right - n119, n114, paint);
        }
    }
}
