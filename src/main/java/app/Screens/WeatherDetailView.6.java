package app.Screens;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import app.ResourceLookup;
import app.WeatherApp;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat;
import app.weather.WeatherFormat2;
import app.net.DateTimeUtils;
import app.net.WeatherUtils;

import common.astro.SunTimes;
import app.bounds.Range;
import core.drawables.DrawableLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class WeatherDetailView extends RelativeLayout {
    static float marginX = 6.0F;
    static float marginY = 6.0F;
    static int baseSize = 100;
    public static float textOffset = 75.0F;
    public static int layoutWidth;
    public static int layoutHeight;
    public static int layoutState;

    /**
     * Static drawing helpers that hold no state. All sizes are design units scaled by density.
     */
    public static class DetailsPainter {

        /**
         * Draws the detail panel for one entry of getForecast48. Nothing is drawn when the list is
         * null, the index is past its end, or the entry is null. The index must not be negative.
         */
        public static void drawDetails5(Canvas canvas, Context context, CityWeather city, int hour, float density) {
            ArrayList<HashMap<String, String>> data48 = city.getForecast48();
            if (data48 != null && hour < data48.size()) {
                HashMap<String, String> item = data48.get(hour);
                if (item == null) {
                    return;
                }
                Typeface typeface1 = ada.Addons.Fonts.getRegularFont(context);
                Typeface typeface2 = ada.Addons.Fonts.getLightFont(context);
                Typeface typeface3 = ada.Addons.Fonts.getDefaultFont(context);
                // Design width in unscaled units, and every coordinate below is multiplied by
                // density. It is 1080, or 768 (845 on TV) when the feature is enabled.
                float width = 1080.0f * density;
                if (WeatherUtils.isFeatureEnabled()) {
                    width = (WeatherUtils.isTvDevice() ? 845.0f : 768.0f) * density;
                }
                int wind_speed = WeatherFormat2.WeatherText.getWindSpeedValue(context, city, hour);
                // The speed is capped at 12, so the icon name ends in at most 12. The same capped
                // value later picks the speed text colour. Values below zero are not raised.
                if (wind_speed > 12) {
                    wind_speed = 12;
                }
                float windX = 976.0f * density;
                float windY = 74.0f * density;
                float windIcon = 97.0f * density;
                float halfWindIcon = windIcon / 2.0f;
                String s_dir = item.get("wind_dir");
                int a_dir;
                // The direction must be integer degrees or parseInt throws. When it is missing the
                // arrow is drawn unrotated.
                if (s_dir != null) {
                    // the arrow points where the wind blows to
                    a_dir = Integer.parseInt(s_dir) + 180;
                } else {
                    a_dir = 0;
                }
                // Translating before rotating makes the arrow spin about its own centre. The undo
                // below must run in reverse order: rotate back first, then translate back.
                canvas.translate(windX, windY);
                canvas.rotate(a_dir);
                Drawable drawable = DrawableLoader.load(context, "info_wind_" + wind_speed);
                if (drawable != null) {
                    int mx = (int) -halfWindIcon;
                    int my = (int) halfWindIcon;
                    drawable.setBounds(mx, mx, my, my);
                    drawable.draw(canvas);
                }
                canvas.rotate(-a_dir);
                canvas.translate(-windX, -windY);
                float squareSize2 = 234.0f * density;
                float halfItem2 = squareSize2 / 2.0f;
                float halfSq = 214.0f * density / 2.0f;
                float indW = 60.0f * density;
                float halfInd = indW / 2.0f;
                float indY2 = 57.0f * density;
                float titleDy = -11.0f * density;
                float fontSmall = density * 28.0f;
                float padX = density * 36.0f;
                float edge = density * 2.0f;
                float innerPad = padX - edge;
                // distance between the centres of two neighbouring squares
                float squareSize3 = (width - innerPad - innerPad - squareSize2 - squareSize2 - squareSize2 - squareSize2) / 3.0f + squareSize2;
                float item4Off = padX + halfItem2 - edge;
                // This is the vertical centre of the square row: 153 + 107 - 2 = 258 at density 1.
                float yOff = 153.0f * density + halfSq - edge;
                Drawable drawable2 = DrawableLoader.load(context, "sqr");
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.clearShadowLayer();
                Rect rect = new Rect();
                // All four squares are drawn only when the plain square loads, since every
                // coloured variant falls back to it.
                if (drawable2 != null) {
                    String s = WeatherFormat.TemperatureConverter.formatTemperature(item.get("comfort"), true);
                    Drawable drawable22;
                    if (!WeatherUtils.isBlankValue(s)) {
                        // The comfort text must parse as an int or parseInt throws. Bounds are
                        // strict: 37 uses "sqr_temp_p_30", 16 uses "sqr_temp_p_15", and anything
                        // from -10 to 15 inclusive uses "sqr_temp_0".
                        int t = Integer.parseInt(s);
                        if (t > 37) {
                            drawable22 = DrawableLoader.load(context, "sqr_temp_p_37");
                        } else if (t > 30) {
                            drawable22 = DrawableLoader.load(context, "sqr_temp_p_30");
                        } else if (t > 23) {
                            drawable22 = DrawableLoader.load(context, "sqr_temp_p_23");
                        } else if (t > 15) {
                            drawable22 = DrawableLoader.load(context, "sqr_temp_p_15");
                        } else if (t > -10) {
                            drawable22 = DrawableLoader.load(context, "sqr_temp_0");
                        } else if (t > -17) {
                            drawable22 = DrawableLoader.load(context, "sqr_temp_m_10");
                        } else if (t > -24) {
                            drawable22 = DrawableLoader.load(context, "sqr_temp_m_17");
                        } else if (t > -31) {
                            drawable22 = DrawableLoader.load(context, "sqr_temp_m_24");
                        } else {
                            drawable22 = DrawableLoader.load(context, "sqr_temp_m_31");
                        }
                    } else {
                        drawable22 = drawable2;
                    }
                    // A bucket drawable that fails to load falls back to the plain square, so the
                    // row never has a gap.
                    if (drawable22 == null) {
                        drawable22 = drawable2;
                    }
                    // Each square is translated to its centre, drawn with bounds centred on the
                    // origin, and translated back by the exact negatives. Later code uses absolute
                    // coordinates, so every translate must be undone.
                    canvas.translate(item4Off, yOff);
                    int mx2 = (int) -halfItem2;
                    int i = (int) -halfSq;
                    int i2 = (int) halfItem2;
                    int i3 = (int) halfSq;
                    drawable22.setBounds(mx2, i, i2, i3);
                    drawable22.draw(canvas);
                    float backX = -item4Off;
                    float backY = -yOff;
                    canvas.translate(backX, backY);
                    Drawable d = DrawableLoader.load(context, "info_comfort");
                    if (d != null) {
                        float indY1 = yOff - indY2;
                        canvas.translate(item4Off, indY1);
                        int ix1 = (int) -halfInd;
                        int ix2 = (int) halfInd;
                        d.setBounds(ix1, ix1, ix2, ix2);
                        d.draw(canvas);
                        canvas.translate(backX, -indY1);
                    }
                    String indName = context.getResources().getString(ResourceLookup.getStringId(context, "key_comfort")).toUpperCase();
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTypeface(typeface1);
                    paint.setTextSize(fontSmall);
                    paint.setColor(Color.parseColor("#88000000"));
                    paint.getTextBounds(indName, 0, indName.length(), rect);
                    float titleY = yOff + titleDy;
                    // rect.top is negative for glyphs above the baseline, so subtracting it puts
                    // the top of the text at titleY rather than its baseline.
                    canvas.drawText(indName, item4Off, titleY - rect.top, paint);
                    String s3 = WeatherFormat.TemperatureConverter.formatTemperatureForUnit(item.get("comfort"), context);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTypeface(typeface2);
                    float fontLarge = 64.0f * density;
                    paint.setTextSize(fontLarge);
                    paint.setColor(-16777216);
                    paint.getTextBounds(s3, 0, s3.length(), rect);
                    // The value sits a small-font height below the square centre, under the title.
                    float offsetY20 = yOff + fontSmall;
                    canvas.drawText(s3, item4Off, offsetY20 - rect.top, paint);
                    float halfWidth20 = rect.width() / 2.0f;
                    float degreeGap = 4.0f * density;
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.getTextBounds("°", 0, 1, rect);
                    // The degree sign is left-aligned just past the right edge of the centred
                    // value: half its measured width plus a 4-unit gap.
                    canvas.drawText("°", halfWidth20 + degreeGap + item4Off, offsetY20 - rect.top, paint);
                    float half = item4Off + squareSize3;
                    canvas.translate(half, yOff);
                    drawable2.setBounds(mx2, i, i2, i3);
                    drawable2.draw(canvas);
                    float backX2 = -half;
                    canvas.translate(backX2, backY);
                    Drawable dh = DrawableLoader.load(context, "info_hum");
                    if (dh != null) {
                        float indY_23 = yOff - indY2;
                        canvas.translate(half, indY_23);
                        int iv1 = (int) -halfInd;
                        int iv2 = (int) halfInd;
                        dh.setBounds(iv1, iv1, iv2, iv2);
                        dh.draw(canvas);
                        canvas.translate(backX2, -indY_23);
                    }
                    String inh = context.getResources().getString(ResourceLookup.getStringId(context, "key_humidity")).toUpperCase();
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTypeface(typeface1);
                    paint.setTextSize(fontSmall);
                    paint.setColor(Color.parseColor("#88000000"));
                    paint.getTextBounds(inh, 0, inh.length(), rect);
                    canvas.drawText(inh, half, titleY - rect.top, paint);
                    String h = item.get("humidity") + "%";
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTypeface(typeface2);
                    paint.setTextSize(fontLarge);
                    paint.setColor(-16777216);
                    paint.getTextBounds(h, 0, h.length(), rect);
                    canvas.drawText(h, half, offsetY20 - rect.top, paint);
                    float width21 = half + squareSize3;
                    canvas.translate(width21, yOff);
                    drawable2.setBounds(mx2, i, i2, i3);
                    drawable2.draw(canvas);
                    float backX3 = -width21;
                    canvas.translate(backX3, backY);
                    Drawable dd = DrawableLoader.load(context, "info_point");
                    if (dd != null) {
                        float indY_24 = yOff - indY2;
                        canvas.translate(width21, indY_24);
                        int ix1 = (int) -halfInd;
                        int ix2 = (int) halfInd;
                        dd.setBounds(ix1, ix1, ix2, ix2);
                        dd.draw(canvas);
                        canvas.translate(backX3, -indY_24);
                    }
                    String ind2 = context.getResources().getString(ResourceLookup.getStringId(context, "key_dewpoint")).toUpperCase();
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTypeface(typeface1);
                    paint.setTextSize(fontSmall);
                    paint.setColor(Color.parseColor("#88000000"));
                    paint.getTextBounds(ind2, 0, ind2.length(), rect);
                    canvas.drawText(ind2, width21, titleY - rect.top, paint);
                    String dp = WeatherFormat.TemperatureConverter.formatTemperatureForUnit(item.get("dew_point"), context);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTypeface(typeface2);
                    paint.setTextSize(fontLarge);
                    paint.setColor(-16777216);
                    paint.getTextBounds(dp, 0, dp.length(), rect);
                    canvas.drawText(dp, width21, offsetY20 - rect.top, paint);
                    // The degree sign is placed the same way as for the comfort value.
                    float halfItem5X = (rect.width() / 2.0f) + degreeGap;
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.getTextBounds("°", 0, 1, rect);
                    canvas.drawText("°", halfItem5X + width21, offsetY20 - rect.top, paint);
                    float offx6 = width21 + squareSize3;
                    // The background bucket uses the distance in whole metres, while the text
                    // below uses the user's unit. The value must parse as an int. Bounds are
                    // strict, so 8000 falls into "sqr_vis_6".
                    String vis1 = WeatherFormat.formatDistanceMeters(item.get("visibility"), context);
                    Drawable dv;
                    if (!WeatherUtils.isBlankValue(vis1)) {
                        int t5 = Integer.parseInt(vis1);
                        if (t5 > 8000) {
                            dv = DrawableLoader.load(context, "sqr_vis_8");
                        } else if (t5 > 6000) {
                            dv = DrawableLoader.load(context, "sqr_vis_6");
                        } else if (t5 > 4000) {
                            dv = DrawableLoader.load(context, "sqr_vis_4");
                        } else if (t5 > 2000) {
                            dv = DrawableLoader.load(context, "sqr_vis_2");
                        } else if (t5 > 1000) {
                            dv = DrawableLoader.load(context, "sqr_vis_1");
                        } else if (t5 > 500) {
                            dv = DrawableLoader.load(context, "sqr_vis_0_5");
                        } else if (t5 > 200) {
                            dv = DrawableLoader.load(context, "sqr_vis_0_2");
                        } else {
                            dv = DrawableLoader.load(context, "sqr_vis_0");
                        }
                    } else {
                        dv = drawable2;
                    }
                    if (dv == null) {
                        dv = drawable2;
                    }
                    canvas.translate(offx6, yOff);
                    dv.setBounds(mx2, i, i2, i3);
                    dv.draw(canvas);
                    float backX4 = -offx6;
                    canvas.translate(backX4, backY);
                    Drawable d6 = DrawableLoader.load(context, "info_vis");
                    if (d6 != null) {
                        float indY_26 = yOff - indY2;
                        canvas.translate(offx6, indY_26);
                        int iv12 = (int) -halfInd;
                        int iv23 = (int) halfInd;
                        d6.setBounds(iv12, iv12, iv23, iv23);
                        d6.draw(canvas);
                        canvas.translate(backX4, -indY_26);
                    }
                    String ind3 = context.getResources().getString(ResourceLookup.getStringId(context, "key_visibility")).toUpperCase();
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTypeface(typeface1);
                    paint.setTextSize(fontSmall);
                    paint.setColor(Color.parseColor("#88000000"));
                    paint.getTextBounds(ind3, 0, ind3.length(), rect);
                    canvas.drawText(ind3, offx6, titleY - rect.top, paint);
                    String vis = WeatherFormat.formatDistance(item.get("visibility"), context);
                    String unit = WeatherFormat.getDistanceUnit(context);
                    paint.setTypeface(typeface2);
                    paint.setColor(-16777216);
                    paint.setTextSize(fontLarge);
                    paint.getTextBounds(vis, 0, vis.length(), rect);
                    float w = rect.width();
                    paint.setTextSize(36.0f * density);
                    paint.getTextBounds(unit, 0, unit.length(), rect);
                    float ww = w + rect.width();
                    if (WeatherUtils.isFeatureEnabled()) {
                        WeatherUtils.isTvDevice();
                    }
                    // Half the combined width of value and unit plus a 10-unit gap, so the pair is
                    // centred on the square. Example at density 1: a value 60 wide and a unit 30
                    // wide give 50. The value starts at offx6 - 50 and the unit ends at offx6 +
                    // 50.
                    float vis_ww = (ww + 10.0f * density) / 2.0f;
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTextSize(fontLarge);
                    // The text size is set back and the value measured again, because rect and the
                    // size were last used for the unit.
                    paint.getTextBounds(vis, 0, vis.length(), rect);
                    // Subtracting rect.left cancels the glyph's side bearing, so the ink starts
                    // exactly at the computed x. textOffset sets how far below the square centre
                    // the value sits.
                    canvas.drawText(vis, offx6 - vis_ww - rect.left, textOffset * density + yOff, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTextSize(36.0f * density);
                    paint.getTextBounds(unit, 0, unit.length(), rect);
                    // The unit is right-aligned to the end of the centred pair by subtracting
                    // rect.right.
                    canvas.drawText(unit, offx6 + vis_ww - rect.right, yOff + textOffset * density, paint);
                }
                float markerH = 56.0f * density;
                float suffixDy = 37.0f * density;
                float windBlock = markerH + windIcon + suffixDy;
                // The width left for the description, to the left of the wind icon block. Example
                // at density 1: 1080 - 36 - (56 + 97 + 37) = 854.
                float descWidth = width - padX - windBlock;
                String wind_s2 = "" + context.getResources().getString(ResourceLookup.getStringId(context, "key_Wind")).toUpperCase();
                String dir = "" + org.apache.commons.lang.c_2.a(item.get("wind_short")).toUpperCase();
                String wind_s3 = WeatherFormat.WindFormatter.formatWindSpeed(item.get("wind_speed"), context);
                float windTextW;
                // Wind text is drawn only for a real speed. Empty, "-" and "--" leave windTextW at
                // 0, and the description gets the full width.
                if (wind_s3 != null && !wind_s3.equalsIgnoreCase("") && !wind_s3.equalsIgnoreCase("-") && !wind_s3.equalsIgnoreCase("--")) {
                    String wind_s4 = wind_s3 + " " + WeatherFormat.WindFormatter.getWindUnitLabelFormatted(context, false);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface2);
                    paint.setTextSize(density * 52.0f);
                    paint.setColor(WeatherFormat.WindFormatter.getWindColor(wind_speed));
                    paint.getTextBounds(wind_s4, 0, wind_s4.length(), rect);
                    float speed_w = rect.width();
                    float speedRight = width - windBlock;
                    canvas.drawText(wind_s4, speedRight - rect.right, windY - rect.top, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface3);
                    paint.setTextSize(fontSmall);
                    paint.setColor(Color.parseColor("#ff000000"));
                    paint.getTextBounds(dir, 0, dir.length(), rect);
                    float maxW = speed_w < rect.width() ? rect.width() : speed_w;
                    int dir_w = rect.width();
                    float dirX = speedRight - rect.right;
                    float labelY = 33.0f * density;
                    canvas.drawText(dir, dirX, labelY - rect.top, paint);
                    // The width of an "O" serves as the spacing between the direction text and the
                    // wind title placed to its left.
                    paint.getTextBounds("O", 0, 1, rect);
                    int titleShift = dir_w + rect.width();
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface1);
                    paint.setTextSize(fontSmall);
                    paint.setColor(Color.parseColor("#88000000"));
                    paint.getTextBounds(wind_s2, 0, wind_s2.length(), rect);
                    canvas.drawText(wind_s2, speedRight - titleShift - rect.right, labelY - rect.top, paint);
                    // rect now holds the title, so the reserved width is the title width plus the
                    // wider of the speed and direction texts.
                    windTextW = rect.width() + maxW;
                } else {
                    windTextW = 0.0f;
                }
                // A 20-unit gap is reserved only when wind text is shown. Example: 854 minus (200
                // + 20) leaves 634 for the description.
                float dx1 = descWidth - (windTextW > 0.0f ? windTextW + density * 20.0f : windTextW);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface1);
                paint.setTextSize(40.0f * density);
                paint.setColor(-16777216);
                drawWrappedText(org.apache.commons.lang.c_2.a(item.get("description")), canvas, (int) dx1, density, paint);
                float barW = density * 490.0f;
                float h_sp = barW / 2.0f;
                // Bars are 6 units thick and 490 wide. Each one is centred at its left start plus
                // half its width.
                float h_ind = 6.0f * density / 2.0f;
                float ind_sz = 62.0f * density;
                float ind_sz2 = ind_sz / 2.0f;
                float bar_ind = 433.0f * density;
                float ind_w2 = markerH / 2.0f;
                String indx_uv = item.get("uv_index");
                Drawable uv = DrawableLoader.load(context, "info_uv_bar");
                if (uv != null) {
                    float ux = padX + h_sp;
                    float uy = bar_ind + density * 42.0f;
                    canvas.translate(ux, uy);
                    uv.setBounds((int) -h_sp, (int) -h_ind, (int) h_sp, (int) h_ind);
                    uv.draw(canvas);
                    canvas.translate(-ux, -uy);
                }
                String inhuv = context.getResources().getString(ResourceLookup.getStringId(context, "key_UV")).toUpperCase();
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface1);
                paint.setTextSize(fontSmall);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(inhuv, 0, inhuv.length(), rect);
                canvas.drawText(inhuv, padX - rect.left, bar_ind, paint);
                float inhuv_w = rect.width();
                if (WeatherUtils.isBlankValue(indx_uv)) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface1);
                    paint.setTextSize(fontSmall);
                    paint.setColor(Color.parseColor("#88000000"));
                    paint.getTextBounds("--", 0, 2, rect);
                    canvas.drawText("--", padX - rect.left + inhuv_w + 8.0f * density, density * 0.0f + bar_ind, paint);
                } else {
                    String indx_uv2 = indx_uv.replace(" ", "");
                    // The UV index must be an integer once spaces are removed, or parseInt throws.
                    int uv_i = Integer.parseInt(indx_uv2);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface2);
                    paint.setTextSize(density * 52.0f);
                    paint.setColor(app.weather.widget.WidgetRenderer.UvPanel.uvColor(indx_uv2));
                    paint.getTextBounds(indx_uv, 0, indx_uv.length(), rect);
                    canvas.drawText(indx_uv, padX - rect.left + inhuv_w + density * 20.0f, density * 0.0f + bar_ind, paint);
                    Drawable uv_beg = DrawableLoader.load(context, ColorScale.uvBarBegName(uv_i));
                    // The UV index is capped at 11, so higher values pin the marker to the right
                    // end. Example at density 1: the step is (490 - 62) / 11 ≈ 38.9, so UV 5 lands
                    // at 194.5 + 36 + 31 = 261.5. Negative values are not clamped.
                    float ius_weg = (uv_i > 11 ? 11 : uv_i) * (barW - ind_sz) / 11.0f + padX + ind_sz2;
                    if (uv_beg != null) {
                        float markY = density * 42.0f + bar_ind;
                        canvas.translate(ius_weg, markY);
                        uv_beg.setBounds((int) -ind_sz2, (int) -ind_w2, (int) ind_sz2, (int) ind_w2);
                        uv_beg.draw(canvas);
                        canvas.translate(-ius_weg, -markY);
                    }
                }
                float ind_bx = density * 52.0f;
                float ind_w22 = ind_bx / 2.0f;
                float sqrY12 = 556.0f * density;
                Drawable uv2 = DrawableLoader.load(context, "info_kp_bar");
                if (uv2 != null) {
                    float kx = sqrY12 + h_sp;
                    float ky = density * 42.0f + bar_ind;
                    canvas.translate(kx, ky);
                    uv2.setBounds((int) -h_sp, (int) -h_ind, (int) h_sp, (int) h_ind);
                    uv2.draw(canvas);
                    canvas.translate(-kx, -ky);
                }
                String inhka = context.getResources().getString(ResourceLookup.getStringId(context, "key_magnet")).toUpperCase();
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface1);
                paint.setTextSize(fontSmall);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(inhka, 0, inhka.length(), rect);
                canvas.drawText(inhka, sqrY12 - rect.left, bar_ind, paint);
                float inhka_win = rect.width();
                String kp = item.get("geomag");
                // Empty and dash placeholders show "--" in place of the Kp value and marker.
                if (kp != null && !kp.equalsIgnoreCase("") && !kp.equalsIgnoreCase("-") && !kp.equalsIgnoreCase("--")) {
                    int kp_i = Integer.parseInt(kp.replace(" ", ""));
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface2);
                    paint.setTextSize(ind_bx);
                    paint.setColor(ColorScale.kpBarColor(kp_i));
                    paint.getTextBounds(kp, 0, kp.length(), rect);
                    canvas.drawText(kp, sqrY12 - rect.left + inhka_win + density * 20.0f, density * 0.0f + bar_ind, paint);
                    Drawable uv_beg2 = DrawableLoader.load(context, ColorScale.kpBarBegNameDefault(kp_i));
                    // The Kp index is capped at 9. Example at density 1: the step is (490 - 52) /
                    // 9 ≈ 48.7, so Kp 3 lands at 146 + 556 + 26 = 728.
                    float ius_weg2 = (kp_i > 9 ? 9 : kp_i) * (barW - ind_bx) / 9.0f + sqrY12 + ind_w22;
                    if (uv_beg2 != null) {
                        float markY2 = bar_ind + density * 42.0f;
                        canvas.translate(ius_weg2, markY2);
                        uv_beg2.setBounds((int) -ind_w22, (int) -ind_w2, (int) ind_w22, (int) ind_w2);
                        uv_beg2.draw(canvas);
                        canvas.translate(-ius_weg2, -markY2);
                    }
                } else {
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface1);
                    paint.setTextSize(fontSmall);
                    paint.setColor(Color.parseColor("#88000000"));
                    paint.getTextBounds("--", 0, 2, rect);
                    canvas.drawText("--", sqrY12 - rect.left + inhka_win + 8.0f * density, bar_ind + density * 0.0f, paint);
                }
                String rr_av = "";
                float sqrY13 = density * 542.0f;
                String offset;
                String riseRaw;
                String setRaw;
                // Sun times are computed only when both coordinates exist. Otherwise the raw times
                // stay null, each of the three try blocks below ends in its catch, the times show
                // "--", the suffixes are empty and the day length is blank.
                if (city.getLat() != null && city.getLong() != null) {
                    Calendar calendar2 = Calendar.getInstance();
                    String.valueOf(calendar2.getTimeInMillis());
                    offset = city.getLocalTimeOffset(WeatherApp.activity());
                    // For the location city, when getTimeCurrent is 0, the device's own zone
                    // offset from the "Z" pattern (for example "+0300") replaces the city's stored
                    // offset.
                    if (SavedCities.isLocationCity(city) && AppSettings.getTimeCurrent(context) == 0) {
                        Date now = calendar2.getTime();
                        offset = new SimpleDateFormat("Z").format(now);
                    }
                    String date = DateTimeUtils.formatDayWithColorAlpha("yyyy-MM-dd'T'HH:mm:ss.SSZ", item.get("iso8601"), offset, 0L, null);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ", Locale.getDefault());
                    try {
                        Date vremya = format.parse(date);
                        // Moves the parsed forecast time back one hour before the sun times are
                        // computed. Date is lenient, so an hour of 00 rolls back to 23 on the
                        // previous day rather than failing.
                        vremya.setHours(vremya.getHours() - 1);
                        calendar2.setTime(vremya);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Range range = new Range(city.getLat(), city.getLong());
                    SunTimes sunTimes = new SunTimes(range, "GMT" + offset);
                    riseRaw = sunTimes.getSunrise(calendar2);
                    setRaw = sunTimes.getSunset(calendar2);
                } else {
                    riseRaw = null;
                    offset = null;
                    setRaw = null;
                }
                String timeRise;
                String rgt;
                // Set to -1 when either raw time is the "99:99" placeholder. The day-length text
                // is then left empty.
                int t52 = 0;
                try {
                    if (city == null) {
                        timeRise = "--";
                    } else {
                        timeRise = WeatherFormat.formatTime(riseRaw, false, offset, context);
                    }
                    rgt = WeatherFormat.formatTime(riseRaw, true, offset, context);
                    if (riseRaw.equalsIgnoreCase("99:99")) {
                        t52 = -1;
                        rgt = "";
                        timeRise = "--";
                    }
                } catch (Exception e2) {
                    rgt = "";
                    timeRise = "--";
                }
                String timeSet;
                String lft;
                try {
                    if (city == null) {
                        timeSet = "--";
                    } else {
                        timeSet = WeatherFormat.formatTime(setRaw, false, offset, context);
                    }
                    lft = WeatherFormat.formatTime(setRaw, true, offset, context);
                    if (setRaw.equalsIgnoreCase("99:99")) {
                        t52 = -1;
                        lft = "";
                        timeSet = "--";
                    }
                } catch (Exception e3) {
                    lft = "";
                    timeSet = "--";
                }
                try {
                    // Raw times are "HH:mm" turned into minutes of the day. Example: rise 06:15
                    // and set 19:40 give 375 and 1180, a difference of 805 minutes, shown as
                    // "13:25" because minutes under 10 get a leading zero. Any parse or split
                    // failure leaves the day length empty.
                    String[] t1RiseTime = riseRaw.split(":");
                    String[] t2SetTime = setRaw.split(":");
                    int a1RiseTime = Integer.parseInt(t1RiseTime[0]) * 60 + Integer.parseInt(t1RiseTime[1]);
                    int a2SetTime = Integer.parseInt(t2SetTime[0]) * 60 + Integer.parseInt(t2SetTime[1]);
                    if (t52 != -1) {
                        int day_minutes = a2SetTime - a1RiseTime;
                        int hour_minute = day_minutes / 60;
                        int h_modulo = day_minutes % 60;
                        rr_av = "" + hour_minute + ":" + (h_modulo < 10 ? "0" : "") + h_modulo;
                    }
                } catch (Exception e4) {
                    rr_av = "";
                }
                Drawable drawable3 = DrawableLoader.load(context, "info_susn_bar");
                if (drawable3 != null) {
                    float sx = padX + h_sp;
                    float sy = sqrY13 + 63.0f * density;
                    canvas.translate(sx, sy);
                    drawable3.setBounds((int) -h_sp, (int) -h_ind, (int) h_sp, (int) h_ind);
                    drawable3.draw(canvas);
                    canvas.translate(-sx, -sy);
                }
                String ind_dn = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunrise")).toUpperCase();
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface3);
                float fontTiny = 24.0f * density;
                paint.setTextSize(fontTiny);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(ind_dn, 0, ind_dn.length(), rect);
                canvas.drawText(ind_dn, padX - rect.left, sqrY13, paint);
                rect.width();
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface1);
                // padX doubles as the font size for the times and the day length, so changing the
                // padding also changes those texts.
                paint.setTextSize(padX);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(timeRise, 0, timeRise.length(), rect);
                float riseX = padX - rect.left;
                float timeY = 50.0f * density + sqrY13;
                canvas.drawText(timeRise, riseX, timeY, paint);
                float timeRise_w = rect.width();
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface3);
                float fontSuffix = 18.0f * density;
                paint.setTextSize(fontSuffix);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(rgt, 0, rgt.length(), rect);
                float suffixX = padX - rect.left + timeRise_w;
                float gap = 4.0f * density;
                float suffixY = sqrY13 + suffixDy;
                canvas.drawText(rgt, suffixX + gap, suffixY, paint);
                rect.width();
                Drawable drawable4 = DrawableLoader.load(context, "info_day");
                if (drawable4 != null) {
                    float s_w = 281.0f * density / 2.0f;
                    float s_h = 76.0f * density / 2.0f;
                    float dayX = padX + h_sp;
                    float dayY = sqrY13 + 16.0f * density;
                    canvas.translate(dayX, dayY);
                    drawable4.setBounds((int) -s_w, (int) -s_h, (int) s_w, (int) s_h);
                    drawable4.draw(canvas);
                    canvas.translate(-dayX, -dayY);
                }
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTypeface(typeface1);
                paint.setTextSize(padX);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(rr_av, 0, rr_av.length(), rect);
                // The day length is centred on the sunrise bar's midpoint, under the day icon.
                canvas.drawText(rr_av, padX + h_sp, timeY, paint);
                rect.width();
                // The right edge of the sunset column. The label and suffix are right-aligned to
                // it, and the time shifts left by the suffix width plus the gap when a suffix
                // exists.
                float outty = 527.0f * density;
                String ind_up = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunset")).toUpperCase();
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface3);
                paint.setTextSize(fontTiny);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(ind_up, 0, ind_up.length(), rect);
                canvas.drawText(ind_up, outty - rect.right, sqrY13, paint);
                rect.width();
                float offset_w;
                if (!lft.equalsIgnoreCase("")) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface3);
                    paint.setTextSize(fontSuffix);
                    paint.setColor(Color.parseColor("#88000000"));
                    paint.getTextBounds(lft, 0, lft.length(), rect);
                    canvas.drawText(lft, outty - rect.right, suffixY, paint);
                    offset_w = rect.width() + gap;
                } else {
                    offset_w = 0.0f;
                }
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface1);
                paint.setTextSize(padX);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(timeSet, 0, timeSet.length(), rect);
                canvas.drawText(timeSet, outty - rect.right - offset_w, timeY, paint);
                rect.width();
                float ind = 38.0f * density;
                float halfAir = ind / 2.0f;
                float sqrY14 = density * 557.0f;
                float sqrY3 = density * 545.0f;
                Drawable uv_;
                // With provider one the ozone bar, label and value replace the air-quality ones.
                // The same check repeats below and must stay consistent.
                if (AppSettings.usesWeatherProviderOne(context)) {
                    uv_ = DrawableLoader.load(context, "info_ozon_bar");
                } else {
                    uv_ = DrawableLoader.load(context, "info_air_bar");
                }
                if (uv_ != null) {
                    float ax = sqrY14 + h_sp;
                    float ay = sqrY3 + indW;
                    canvas.translate(ax, ay);
                    uv_.setBounds((int) -h_sp, (int) -h_ind, (int) h_sp, (int) h_ind);
                    uv_.draw(canvas);
                    canvas.translate(-ax, -ay);
                }
                String pre_inhka;
                if (AppSettings.usesWeatherProviderOne(context)) {
                    pre_inhka = context.getResources().getString(ScreenSettings.getLocalizedIdOrEn("key_ozone")).toUpperCase();
                } else {
                    pre_inhka = context.getResources().getString(ResourceLookup.getStringId(context, "key_air")).toUpperCase();
                }
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface1);
                paint.setTextSize(fontSmall);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(pre_inhka, 0, pre_inhka.length(), rect);
                float airLabelX = sqrY14 - rect.left;
                float airY = sqrY3 + 16.0f * density;
                canvas.drawText(pre_inhka, airLabelX, airY, paint);
                float pre_inhka_win = rect.width();
                String airQuality = item.get("air_quality");
                String pre_kp = AppSettings.usesWeatherProviderOne(context) ? item.get("ozone") : airQuality;
                try {
                    // When the hour has no value and the entry falls on today's date, the city's
                    // current air quality is used instead. The entry's day is formatted with the
                    // city offset, while today comes from the device clock and default zone. Any
                    // exception clears the value, which then shows as "--".
                    if (WeatherUtils.isBlankValue(pre_kp)) {
                        String cur_dn = new SimpleDateFormat("d MMMM").format(new Date());
                        if (DateTimeUtils.formatDayWithColor("d MMMM", item.get("iso8601"), city.getLocalTimeOffset(context), 0, context, null)
                                .equalsIgnoreCase(cur_dn)) {
                            pre_kp = city.getAirQuality();
                        }
                    }
                } catch (Exception ex) {
                    pre_kp = null;
                }
                if (WeatherUtils.isBlankValue(pre_kp)) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface1);
                    paint.setTextSize(fontSmall);
                    paint.setColor(Color.parseColor("#88000000"));
                    paint.getTextBounds("--", 0, 2, rect);
                    canvas.drawText("--", sqrY14 - rect.left + pre_inhka_win + 8.0f * density, airY, paint);
                } else {
                    String pre_kp2 = pre_kp.replace(" ", "");
                    float kp_i3;
                    int kp_i2;
                    if (AppSettings.usesWeatherProviderOne(context)) {
                        // The ozone reading may be fractional. It is displayed truncated to an
                        // integer, coloured from the unscaled value, and its marker uses 0.68
                        // times the value. Example: 300 gives a marker value of 204.
                        kp_i3 = Float.parseFloat(pre_kp2);
                        pre_kp = "" + (int) kp_i3;
                        kp_i2 = (int) (0.68f * kp_i3);
                    } else {
                        kp_i2 = Integer.parseInt(pre_kp2);
                        kp_i3 = 0.0f;
                    }
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface2);
                    paint.setTextSize(ind_bx);
                    if (AppSettings.usesWeatherProviderOne(context)) {
                        paint.setColor(ColorScale.colorForValue(kp_i3));
                    } else {
                        paint.setColor(ColorScale.uvColor(kp_i2));
                    }
                    paint.getTextBounds(pre_kp, 0, pre_kp.length(), rect);
                    canvas.drawText(pre_kp, sqrY14 - rect.left + pre_inhka_win + 20.0f * density, airY, paint);
                    Drawable uv_beg3 = DrawableLoader.load(context, "info_air_bar_beg");
                    // The marker value is capped at 340 and spread over the bar minus the marker
                    // width. Example at density 1: the step is (490 - 38) / 340 ≈ 1.33, so 204
                    // lands at 271.2 + 557 + 19 = 847.2. Negative values are not clamped.
                    float ius_weg3 = (kp_i2 > 340 ? 340 : kp_i2) * (barW - ind) / 340.0f + sqrY14 + halfAir;
                    if (uv_beg3 != null) {
                        float markY3 = sqrY3 + indW;
                        canvas.translate(ius_weg3, markY3);
                        int iu_weg22_2 = (int) -halfAir;
                        int hus2_2 = (int) halfAir;
                        uv_beg3.setBounds(iu_weg22_2, iu_weg22_2, hus2_2, hus2_2);
                        uv_beg3.draw(canvas);
                        canvas.translate(-ius_weg3, -markY3);
                    }
                }
            }
        }
    }
}
