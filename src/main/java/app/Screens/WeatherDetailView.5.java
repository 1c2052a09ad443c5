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
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat;
import app.weather.WeatherInfo;
import app.net.DateTimeUtils;
import app.net.WeatherUtils;
import app.weather.widget.WidgetRenderer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class WeatherDetailView extends RelativeLayout {
    public static int baseHeight;
    public static int cacheWidth;
    static float cornerRadius = 6.0F;

    /**
     * Static drawing helpers that paint straight onto a supplied Canvas.
     */
    public static class DetailsPainter {

        /**
         * Draws the detailed panel for forecast48 entry i: a description header, five value boxes
         * (comfort, humidity, wind, dew point, visibility) and four bars (UV, magnetic, air or
         * ozone, sun). All sizes are units of an 845-wide layout multiplied by scale. A null entry
         * draws nothing.
         */
        public static void drawDetails4(Canvas canvas, Context context, CityWeather cityWeather, int i, float scale) {
            HashMap hashMap = (HashMap) cityWeather.getForecast48().get(i);
            if (hashMap == null) {
                return;
            }
            Typeface regularFont = Fonts.getRegularFont(context);
            Typeface lightFont = Fonts.getLightFont(context);
            Typeface defaultFont = Fonts.getDefaultFont(context);
            float width = 845.0F * scale;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.clearShadowLayer();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(20.0F * scale);
            // -16777216 is opaque black (0xFF000000); -1, used for the plain boxes, is opaque
            // white.
            paint.setColor(-16777216);
            float margin = 36.0F * scale;
            String description = org.apache.commons.lang.c_2.a((String) hashMap.get("description"));
            TextPaint textPaint = new TextPaint(paint);
            // The description may use the full panel width minus the margin on both sides.
            int layoutWidth = (int) (width - margin - margin);
            int headerHeight = (int) (scale * 84.0F);
            // Shorten the description word by word until it fits into three lines
            StaticLayout layout = new StaticLayout(description, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 0.9F, 1.0F, false);
            // Before each cut, the " ..." added by the previous pass is stripped so it isn't
            // counted as the last word. Without that, the loop would cut back to the space before
            // "..." and re-append it, never shrinking, and loop forever. For example, "a b c d"
            // becomes "a b c ..." and then "a b ...". A description with no space at all is
            // reduced to "..." alone, which fits.
            while (layout.getLineCount() > 3) {
                String trimmed = description.replace(" ...", "");
                description = trimmed.substring(0, trimmed.lastIndexOf(" ") + 1) + "...";
                layout = new StaticLayout(description, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 0.9F, 1.0F, false);
            }
            int height = layout.getHeight();
            canvas.save();
            // The layout is centred vertically in the header band of 84*scale. Integer division
            // drops any half pixel.
            canvas.translate(width / 2.0F, (headerHeight - height) / 2);
            layout.draw(canvas);
            canvas.restore();
            float boxHalfWidth = 67.0F * scale;
            float boxHalfHeight = 54.5F * scale;
            float sideMargin = 48.0F * scale;
            float markerSize = scale * 19.0F;
            float boxCenterY = 143.5F * scale;
            // Five boxes of width 2*boxHalfWidth share the space between the side margins, with
            // four equal gaps. At scale 1: (845 - 96 - 670) / 4 = 19.75, so the step is 153.75.
            // The centres run from 115 to 730, and the last box ends at 797, which is 845 - 48.
            float boxStep = boxHalfWidth + boxHalfWidth + (width - sideMargin * 2.0F - boxHalfWidth * 10.0F) / 4.0F;
            float comfortX = sideMargin + boxHalfWidth;
            float humidityX = comfortX + boxStep;
            float windX = humidityX + boxStep;
            float dewPointX = windX + boxStep;
            float visibilityX = dewPointX + boxStep;
            RectF rectF = new RectF();
            int boxCorner = (int) (scale * 11.0F);
            float strokeWidth = scale * 1.0F;
            int parseColor = Color.parseColor("#B4B4B4");
            float valueTextSize = scale * 30.0F;
            int iconSize = (int) valueTextSize;
            float iconY = boxCenterY - 24.0F * scale;
            float minusGap = 6.0F * scale;
            // margin (36*scale) doubles as the offset of the value line below the box centre, so
            // changing it also moves every value.
            float valueY = boxCenterY + margin;
            Rect rect = new Rect();
            float labelY = boxCenterY + minusGap;
            int parseColor2 = Color.parseColor("#88000000");
            float unitTextSize = scale * 18.0F;
            String comfortRaw = (String) hashMap.get("comfort");
            float labelTextSize = scale * 12.0F;
            // The comfort colour bands use the value from formatTemperature(..., true), not the
            // unit-dependent text drawn below. A blank value gives a white box.
            String comfortValue = WeatherFormat.TemperatureConverter.formatTemperature(comfortRaw, true);
            int comfortColor;
            if (!WeatherUtils.isBlankValue(comfortValue)) {
                int comfortLevel = Integer.parseInt(comfortValue);
                if (comfortLevel > 37) {
                    comfortColor = Color.parseColor("#fc7c7c");
                } else if (comfortLevel > 30) {
                    comfortColor = Color.parseColor("#ffc8c8");
                } else if (comfortLevel > 23) {
                    comfortColor = Color.parseColor("#ffe7c2");
                } else if (comfortLevel > 15) {
                    comfortColor = Color.parseColor("#faf4dd");
                } else if (comfortLevel > -10) {
                    comfortColor = Color.parseColor("#f6f6f6");
                } else if (comfortLevel > -17) {
                    comfortColor = Color.parseColor("#eaf4f4");
                } else if (comfortLevel > -24) {
                    comfortColor = Color.parseColor("#d6fdff");
                } else if (comfortLevel > -31) {
                    comfortColor = Color.parseColor("#b1eaff");
                } else {
                    comfortColor = Color.parseColor("#aecdfe");
                }
            } else {
                comfortColor = Color.WHITE;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(comfortColor);
            float comfortLeft = comfortX - boxHalfWidth;
            float boxTop = boxCenterY - boxHalfHeight;
            float comfortRight = comfortX + boxHalfWidth;
            float boxBottom = boxCenterY + boxHalfHeight;
            rectF.set(comfortLeft, boxTop, comfortRight, boxBottom);
            float corner = boxCorner;
            // The fill is drawn first and the grey border stroked over it, so the outline stays
            // visible on coloured boxes.
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(parseColor);
            rectF.set(comfortLeft, boxTop, comfortRight, boxBottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.FILL);
            Drawable comfortIcon = a.b.a_2.a(context, "home_detailed_comfort");
            if (comfortIcon != null) {
                // The tint is cleared after drawing so the drawable object doesn't keep it.
                comfortIcon.setColorFilter(-16777216, PorterDuff.Mode.SRC_ATOP);
                int centerX = (int) comfortX;
                int halfIcon = iconSize / 2;
                int centerY = (int) iconY;
                comfortIcon.setBounds(centerX - halfIcon, centerY - halfIcon, centerX + halfIcon, centerY + halfIcon);
                comfortIcon.draw(canvas);
                comfortIcon.clearColorFilter();
            }
            String comfortLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_comfort")).toUpperCase();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(labelTextSize);
            paint.setColor(parseColor2);
            paint.getTextBounds(comfortLabel, 0, comfortLabel.length(), rect);
            canvas.drawText(comfortLabel, comfortX, labelY, paint);
            String comfortText = WeatherFormat.TemperatureConverter.formatTemperatureForUnit((String) hashMap.get("comfort"), context);
            // The sign is dropped from the drawn value so the digits stay centred on the box. The
            // minus is drawn separately to their left. A value that is not a plain integer throws
            // here, and nothing in this method catches it.
            int comfortDegrees = Integer.parseInt(comfortText);
            if (comfortDegrees < 0) {
                comfortText = "" + -comfortDegrees;
            }
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(lightFont);
            paint.setTextSize(valueTextSize);
            paint.setColor(-16777216);
            paint.getTextBounds(comfortText, 0, comfortText.length(), rect);
            canvas.drawText(comfortText, comfortX, valueY, paint);
            // Read the digits' width now, because the next getTextBounds call overwrites rect with
            // the degree sign's bounds.
            float halfValueWidth = rect.width() / 2.0F;
            float degreeGap = scale * 4.0F;
            paint.setTextAlign(Paint.Align.LEFT);
            paint.getTextBounds("\u00b0", 0, 1, rect);
            canvas.drawText("\u00b0", halfValueWidth + degreeGap + comfortX, valueY, paint);
            if (comfortDegrees < 0) {
                // Here rect still holds the degree sign's bounds measured just above, not the
                // digits. Moving or reordering that measurement shifts the minus sign.
                float minusOffset = rect.width() / 2.0F + minusGap;
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.getTextBounds("-", 0, 1, rect);
                canvas.drawText("-", comfortX - (minusOffset + rect.width()), valueY, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-1);
            float humidityLeft = humidityX - boxHalfWidth;
            float humidityRight = humidityX + boxHalfWidth;
            rectF.set(humidityLeft, boxTop, humidityRight, boxBottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(parseColor);
            rectF.set(humidityLeft, boxTop, humidityRight, boxBottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.FILL);
            Drawable humidityIcon = a.b.a_2.a(context, "home_detailed_humidity");
            if (humidityIcon != null) {
                humidityIcon.setColorFilter(-16777216, PorterDuff.Mode.SRC_ATOP);
                int centerX = (int) humidityX;
                int halfIcon = iconSize / 2;
                int centerY = (int) iconY;
                humidityIcon.setBounds(centerX - halfIcon, centerY - halfIcon, centerX + halfIcon, centerY + halfIcon);
                humidityIcon.draw(canvas);
                humidityIcon.clearColorFilter();
            }
            String humidityLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_humidity")).toUpperCase();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(labelTextSize);
            paint.setColor(parseColor2);
            paint.getTextBounds(humidityLabel, 0, humidityLabel.length(), rect);
            canvas.drawText(humidityLabel, humidityX, labelY, paint);
            String humidityText = (String) hashMap.get("humidity") + "%";
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(lightFont);
            paint.setTextSize(valueTextSize);
            paint.setColor(-16777216);
            paint.getTextBounds(humidityText, 0, humidityText.length(), rect);
            canvas.drawText(humidityText, humidityX, valueY, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-1);
            float windLeft = windX - boxHalfWidth;
            float windRight = windX + boxHalfWidth;
            rectF.set(windLeft, boxTop, windRight, boxBottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(parseColor);
            rectF.set(windLeft, boxTop, windRight, boxBottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.FILL);
            Drawable windIcon = a.b.a_2.a(context, "home_detailed_wind");
            if (windIcon != null) {
                windIcon.setColorFilter(-16777216, PorterDuff.Mode.SRC_ATOP);
                int centerX = (int) windX;
                int halfIcon = iconSize / 2;
                int centerY = (int) iconY;
                windIcon.setBounds(centerX - halfIcon, centerY - halfIcon, centerX + halfIcon, centerY + halfIcon);
                windIcon.draw(canvas);
                windIcon.clearColorFilter();
            }
            Drawable windArrow = a.b.a_2.a(context, "home_detailed_wind_arrow");
            if (windArrow != null) {
                int windForce = WeatherInfo.WeatherText.getWindSpeedValue(context, cityWeather, i);
                // Wind forces above 12 use the colour for 12.
                int arrowColor = WeatherFormat.WindFormatter.getWindBackgroundColor(windForce > 12 ? 12 : windForce);
                String windDir = (String) hashMap.get("wind_dir");
                int arrowAngle;
                if (windDir != null) {
                    // The arrow is turned a half turn from wind_dir, which is read as degrees for
                    // canvas.rotate. A missing direction leaves it unrotated. A non-numeric value
                    // throws.
                    arrowAngle = Integer.parseInt(windDir) + 180;
                } else {
                    arrowAngle = 0;
                }
                windArrow.setColorFilter(arrowColor, PorterDuff.Mode.SRC_ATOP);
                float halfArrow = iconSize / 2;
                // The rotation is undone with the inverse calls in reverse order, not with save
                // and restore. Both calls must stay paired, or everything drawn afterwards is
                // shifted or turned.
                canvas.translate(windX, iconY);
                canvas.rotate(arrowAngle);
                int arrowMin = (int) -halfArrow;
                int arrowMax = (int) halfArrow;
                windArrow.setBounds(arrowMin, arrowMin, arrowMax, arrowMax);
                windArrow.draw(canvas);
                canvas.rotate(-arrowAngle);
                canvas.translate(-windX, -iconY);
                windArrow.clearColorFilter();
            }
            String windLabel = "" + context.getResources().getString(ResourceLookup.getStringId(context, "key_Wind")).toUpperCase();
            String windShort = "" + org.apache.commons.lang.c_2.a((String) hashMap.get("wind_short")).toUpperCase();
            String windSpeed = WeatherFormat.WindFormatter.formatWindSpeed((String) hashMap.get("wind_speed"), context);
            String windUnit;
            if (!WeatherUtils.isBlankValue(windSpeed)) {
                windUnit = WeatherFormat.WindFormatter.getWindUnitLabelFormatted(context, false);
            } else {
                windUnit = "";
            }
            String windTitle = windLabel + " " + windShort;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(labelTextSize);
            paint.setColor(parseColor2);
            paint.getTextBounds(windTitle, 0, windTitle.length(), rect);
            canvas.drawText(windTitle, windX, labelY, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(lightFont);
            paint.setTextSize(valueTextSize);
            paint.setColor(-16777216);
            paint.getTextBounds(windSpeed, 0, windSpeed.length(), rect);
            float speedWidth = rect.width();
            paint.setTextSize(unitTextSize);
            paint.getTextBounds(windUnit, 0, windUnit.length(), rect);
            float windTextWidth = speedWidth + rect.width();
            // The 10*scale gap between number and unit is added only when a unit exists. The
            // number is left-aligned from the left end and the unit right-aligned to the right
            // end, so the pair is centred on windX.
            float windPaddedWidth = !windUnit.equalsIgnoreCase("") ? windTextWidth + scale * 10.0F : windTextWidth;
            paint.setTextSize(valueTextSize);
            float windHalfWidth = windPaddedWidth / 2.0F;
            canvas.drawText(windSpeed, windX - windHalfWidth, valueY, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(unitTextSize);
            canvas.drawText(windUnit, windX + windHalfWidth, valueY, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-1);
            float dewLeft = dewPointX - boxHalfWidth;
            float dewRight = dewPointX + boxHalfWidth;
            rectF.set(dewLeft, boxTop, dewRight, boxBottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(parseColor);
            rectF.set(dewLeft, boxTop, dewRight, boxBottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.FILL);
            Drawable dewIcon = a.b.a_2.a(context, "home_detailed_dewpoint");
            if (dewIcon != null) {
                dewIcon.setColorFilter(-16777216, PorterDuff.Mode.SRC_ATOP);
                int centerX = (int) dewPointX;
                int halfIcon = iconSize / 2;
                int centerY = (int) iconY;
                dewIcon.setBounds(centerX - halfIcon, centerY - halfIcon, centerX + halfIcon, centerY + halfIcon);
                dewIcon.draw(canvas);
                dewIcon.clearColorFilter();
            }
            String dewLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_dewpoint")).toUpperCase();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(labelTextSize);
            paint.setColor(parseColor2);
            paint.getTextBounds(dewLabel, 0, dewLabel.length(), rect);
            canvas.drawText(dewLabel, dewPointX, labelY, paint);
            String dewText = WeatherFormat.TemperatureConverter.formatTemperatureForUnit((String) hashMap.get("dew_point"), context);
            int dewDegrees = Integer.parseInt(dewText);
            if (dewDegrees < 0) {
                dewText = "" + -dewDegrees;
            }
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(lightFont);
            paint.setTextSize(valueTextSize);
            paint.setColor(-16777216);
            paint.getTextBounds(dewText, 0, dewText.length(), rect);
            canvas.drawText(dewText, dewPointX, valueY, paint);
            float degreeOffset = rect.width() / 2.0F + degreeGap;
            paint.setTextAlign(Paint.Align.LEFT);
            paint.getTextBounds("\u00b0", 0, 1, rect);
            canvas.drawText("\u00b0", degreeOffset + dewPointX, valueY, paint);
            if (dewDegrees < 0) {
                float dewMinusOffset = rect.width() / 2.0F + minusGap;
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.getTextBounds("-", 0, 1, rect);
                canvas.drawText("-", dewPointX - (dewMinusOffset + rect.width()), valueY, paint);
            }
            // The colour bands are picked from the distance in metres, independent of the unit
            // used for the text shown below. A blank value gives a white box.
            String visibilityMeters = WeatherFormat.formatDistanceMeters((String) hashMap.get("visibility"), context);
            int visibilityColor;
            if (!WeatherUtils.isBlankValue(visibilityMeters)) {
                int meters = Integer.parseInt(visibilityMeters);
                if (meters > 8000) {
                    visibilityColor = Color.parseColor("#f6f6f6");
                } else if (meters > 6000) {
                    visibilityColor = Color.parseColor("#ffffec");
                } else if (meters > 4000) {
                    visibilityColor = Color.parseColor("#fff0cb");
                } else if (meters > 2000) {
                    visibilityColor = Color.parseColor("#ffe1cb");
                } else if (meters > 1000) {
                    visibilityColor = Color.parseColor("#ffdada");
                } else if (meters > 500) {
                    visibilityColor = Color.parseColor("#ff9e9e");
                } else if (meters > 200) {
                    visibilityColor = Color.parseColor("#ff6262");
                } else {
                    visibilityColor = Color.parseColor("#e37bd1");
                }
            } else {
                visibilityColor = Color.WHITE;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(visibilityColor);
            float visibilityLeft = visibilityX - boxHalfWidth;
            float visibilityRight = visibilityX + boxHalfWidth;
            rectF.set(visibilityLeft, boxTop, visibilityRight, boxBottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(parseColor);
            rectF.set(visibilityLeft, boxTop, visibilityRight, boxBottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.FILL);
            Drawable visibilityIcon = a.b.a_2.a(context, "home_detailed_visible");
            if (visibilityIcon != null) {
                visibilityIcon.setColorFilter(-16777216, PorterDuff.Mode.SRC_ATOP);
                int centerX = (int) visibilityX;
                int halfIcon = iconSize / 2;
                int centerY = (int) iconY;
                visibilityIcon.setBounds(centerX - halfIcon, centerY - halfIcon, centerX + halfIcon, centerY + halfIcon);
                visibilityIcon.draw(canvas);
                visibilityIcon.clearColorFilter();
            }
            String visibilityLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_visibility")).toUpperCase();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(labelTextSize);
            paint.setColor(parseColor2);
            paint.getTextBounds(visibilityLabel, 0, visibilityLabel.length(), rect);
            canvas.drawText(visibilityLabel, visibilityX, labelY, paint);
            String visibilityText = WeatherFormat.formatDistance((String) hashMap.get("visibility"), context);
            String distanceUnit = WeatherFormat.getDistanceUnit(context);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(lightFont);
            paint.setTextSize(valueTextSize);
            paint.setColor(-16777216);
            paint.getTextBounds(visibilityText, 0, visibilityText.length(), rect);
            float distanceWidth = rect.width();
            paint.setTextSize(unitTextSize);
            paint.getTextBounds(distanceUnit, 0, distanceUnit.length(), rect);
            float distanceTotal = distanceWidth + rect.width();
            float smallGap = scale * 10.0F;
            paint.setTextSize(valueTextSize);
            // Unlike the wind box, the gap is always included, even if the unit string is empty.
            float distanceHalfWidth = (distanceTotal + smallGap) / 2.0F;
            canvas.drawText(visibilityText, visibilityX - distanceHalfWidth, valueY, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(unitTextSize);
            canvas.drawText(distanceUnit, visibilityX + distanceHalfWidth, valueY, paint);
            float barY = scale * 270.5F;
            float barLabelY = scale * 253.5F;
            float barWidth = 150.0F * scale;
            float barHalfWidth = barWidth / 2.0F;
            float barHeight = scale * 2.0F;
            float barHalfHeight = barHeight / 2.0F;
            float uvMarkerWidth = 31.0F * scale * 0.6F;
            float uvMarkerHalfWidth = uvMarkerWidth / 2.0F;
            float markerBaseHeight = 28.0F * scale;
            // Both UV marker sides are 0.6 of a 31 by 28 base, scaled.
            float uvMarkerHalfHeight = 0.6F * markerBaseHeight / 2.0F;
            float barMargin = 57.0F * scale;
            // Four bars of width barWidth share the space between barMargin on each side, with
            // three equal gaps. At scale 1: (845 - 114 - 600) / 3 ≈ 43.67, so the step is ≈
            // 193.67. The centres run from 132 to ≈ 713, and the last bar ends at 788, which is
            // 845 - 57.
            float barStep = barWidth + (width - barMargin * 2.0F - 4.0F * barWidth) / 3.0F;
            float uvX = barMargin + barHalfWidth;
            float kpX = uvX + barStep;
            float airX = kpX + barStep;
            float sunX = airX + barStep;
            int barLabelColor = Color.parseColor("#80000000");
            Drawable uvBar = a.b.a_2.a(context, "info_uv_bar");
            if (uvBar != null) {
                uvBar.setBounds((int) (uvX - barHalfWidth), (int) (barY - barHalfHeight), (int) (uvX + barHalfWidth), (int) (barY + barHalfHeight));
                uvBar.draw(canvas);
            }
            String uvLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_UV")).toUpperCase();
            // With a Russian-language default locale, a fixed label replaces the resource string.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                uvLabel = "\u0423\u0424 \u0418\u041d\u0414\u0415\u041a\u0421";
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(regularFont);
            paint.setTextSize(labelTextSize);
            paint.setColor(barLabelColor);
            paint.getTextBounds(uvLabel, 0, uvLabel.length(), rect);
            float uvLeft = uvX - barHalfWidth;
            canvas.drawText(uvLabel, uvLeft, barLabelY, paint);
            int uvValueOffset = (int) (rect.width() + labelTextSize);
            String uvIndex = (String) hashMap.get("uv_index");
            if (WeatherUtils.isBlankValue(uvIndex)) {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(labelTextSize);
                paint.setColor(barLabelColor);
                paint.getTextBounds("--", 0, 2, rect);
                canvas.drawText("--", uvLeft + uvValueOffset, barLabelY, paint);
            } else {
                // Spaces are removed only for parsing and colour. The drawn text keeps the
                // original string.
                String uvTrimmed = uvIndex.replace(" ", "");
                int uvValue = Integer.parseInt(uvTrimmed);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(valueTextSize);
                paint.setColor(WidgetRenderer.UvPanel.uvColor(uvTrimmed));
                paint.getTextBounds(uvIndex, 0, uvIndex.length(), rect);
                canvas.drawText(uvIndex, uvLeft + uvValueOffset, barLabelY, paint);
                float uvTrack = barWidth - uvMarkerWidth;
                if (uvValue > 11) {
                    uvValue = 11;
                }
                // The marker centre moves along barWidth - uvMarkerWidth, so at 0 and at 11 its
                // edge meets the bar ends. At scale 1 the track is 150 - 18.6 = 131.4. A value of
                // 11 puts the centre at uvLeft + 131.4 + 9.3 = uvLeft + 140.7. Values above 11 are
                // clamped just above; values below 0 are not.
                float uvMarkerX = uvValue * uvTrack / 11.0F + uvX - barHalfWidth + uvMarkerHalfWidth;
                Drawable uvMarker = WeatherUtils.getDrawable2(ColorScale.uvBarBegColorId(uvValue, false), context);
                if (uvMarker != null) {
                    canvas.translate(uvMarkerX, barY);
                    uvMarker.setBounds((int) -uvMarkerHalfWidth, (int) -uvMarkerHalfHeight, (int) uvMarkerHalfWidth, (int) uvMarkerHalfHeight);
                    uvMarker.draw(canvas);
                    canvas.translate(-uvMarkerX, -barY);
                }
            }
            Drawable kpBar = a.b.a_2.a(context, "info_kp_bar");
            if (kpBar != null) {
                kpBar.setBounds((int) (kpX - barHalfWidth), (int) (barY - barHalfHeight), (int) (kpX + barHalfWidth), (int) (barY + barHalfHeight));
                kpBar.draw(canvas);
            }
            String magnetLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_magnet")).toUpperCase();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(regularFont);
            paint.setTextSize(labelTextSize);
            paint.setColor(barLabelColor);
            paint.getTextBounds(magnetLabel, 0, magnetLabel.length(), rect);
            float kpLeft = kpX - barHalfWidth;
            canvas.drawText(magnetLabel, kpLeft, barLabelY, paint);
            int kpValueOffset = (int) (rect.width() + labelTextSize);
            String geomag = (String) hashMap.get("geomag");
            if (WeatherUtils.isBlankValue(geomag)) {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(labelTextSize);
                paint.setColor(barLabelColor);
                paint.getTextBounds("--", 0, 2, rect);
                canvas.drawText("--", kpLeft + kpValueOffset, barLabelY, paint);
            } else {
                int kpValue = Integer.parseInt(geomag.replace(" ", ""));
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(valueTextSize);
                paint.setColor(ColorScale.kpBarColor(kpValue));
                paint.getTextBounds(geomag, 0, geomag.length(), rect);
                canvas.drawText(geomag, kpLeft + kpValueOffset, barLabelY, paint);
                Drawable kpMarker = WeatherUtils.getDrawable2(ColorScale.kpBarBegColorId(kpValue, false), context);
                float kpMarkerWidth = 26.0F * scale * 0.77F;
                float kpMarkerHalfWidth = kpMarkerWidth / 2.0F;
                float kpMarkerHalfHeight = 0.77F * markerBaseHeight / 2.0F;
                // The same placement as the UV marker, with the index clamped to 9. At scale 1 the
                // marker is 26 * 0.77 ≈ 20 wide, leaving a track of ≈ 130 on a 150-wide bar.
                float kpMarkerX = (kpValue > 9 ? 9 : kpValue) * (barWidth - kpMarkerWidth) / 9.0F + kpX - barHalfWidth + kpMarkerHalfWidth;
                if (kpMarker != null) {
                    canvas.translate(kpMarkerX, barY);
                    kpMarker.setBounds((int) -kpMarkerHalfWidth, (int) -kpMarkerHalfHeight, (int) kpMarkerHalfWidth, (int) kpMarkerHalfHeight);
                    kpMarker.draw(canvas);
                    canvas.translate(-kpMarkerX, -barY);
                }
            }
            Drawable airBar;
            if (AppSettings.usesWeatherProviderOne(context)) {
                airBar = a.b.a_2.a(context, "info_ozon_bar");
            } else {
                airBar = a.b.a_2.a(context, "info_air_bar");
            }
            if (airBar != null) {
                airBar.setBounds((int) (airX - barHalfWidth), (int) (barY - barHalfHeight), (int) (airX + barHalfWidth), (int) (barY + barHalfHeight));
                airBar.draw(canvas);
            }
            String airLabel;
            if (AppSettings.usesWeatherProviderOne(context)) {
                airLabel = context.getResources().getString(ScreenSettings.getLocalizedIdOrEn("key_ozone")).toUpperCase();
            } else {
                airLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_air")).toUpperCase();
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(regularFont);
            paint.setTextSize(labelTextSize);
            paint.setColor(barLabelColor);
            paint.getTextBounds(airLabel, 0, airLabel.length(), rect);
            float airLeft = airX - barHalfWidth;
            canvas.drawText(airLabel, airLeft, barLabelY, paint);
            int airValueOffset = (int) (rect.width() + labelTextSize);
            String airQuality = (String) hashMap.get("air_quality");
            // With provider one, the ozone field is shown and drives the colour and marker.
            // Otherwise air_quality does.
            String airValue = AppSettings.usesWeatherProviderOne(context) ? (String) hashMap.get("ozone") : airQuality;
            try {
                // Without a forecast value, today's entry falls back to the current reading
                if (WeatherUtils.isBlankValue(airValue)) {
                    // The fallback applies only when this entry's day, formatted as "d MMMM" with
                    // the city offset, equals today's date on the device. Any exception, including
                    // one from the fallback lookup, leaves airValue null, so "--" is shown.
                    String today = new SimpleDateFormat("d MMMM").format(new Date());
                    if (DateTimeUtils.formatDayWithColor("d MMMM", (String) hashMap.get("iso8601"), cityWeather.getLocalTimeOffset(context), 0, context, null)
                            .equalsIgnoreCase(today)) {
                        airValue = cityWeather.getAirQuality();
                    }
                }
            } catch (Exception e) {
                airValue = null;
            }
            if (WeatherUtils.isBlankValue(airValue)) {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(labelTextSize);
                paint.setColor(barLabelColor);
                paint.getTextBounds("--", 0, 2, rect);
                canvas.drawText("--", airLeft + airValueOffset, barLabelY, paint);
            } else {
                String airTrimmed = airValue.replace(" ", "");
                float ozone = 0.0F;
                int airIndex;
                if (AppSettings.usesWeatherProviderOne(context)) {
                    ozone = Float.parseFloat(airTrimmed);
                    airValue = "" + (int) ozone;
                    // Ozone is shown as its truncated integer, but the marker uses 0.68 times the
                    // value. For example, 300 gives an index of 204, which places the marker
                    // 204/340 of the way along the track.
                    airIndex = (int) (0.68F * ozone);
                } else {
                    airIndex = Integer.parseInt(airTrimmed);
                }
                if (AppSettings.usesWeatherProviderOne(context)) {
                    paint.setColor(ColorScale.colorForValue(ozone));
                } else {
                    paint.setColor(ColorScale.uvColor(airIndex));
                }
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(valueTextSize);
                paint.getTextBounds(airValue, 0, airValue.length(), rect);
                canvas.drawText(airValue, airLeft + airValueOffset, barLabelY, paint);
                Drawable airMarker = a.b.a_2.a(context, "info_air_bar_beg");
                float airMarkerSize = markerSize * 0.8F;
                float airMarkerHalf = airMarkerSize / 2.0F;
                // The index is clamped to 340 so the marker never passes the right end of the bar.
                float airMarkerX = (airIndex > 340 ? 340 : airIndex) * (barWidth - airMarkerSize) / 340.0F + airX - barHalfWidth + airMarkerHalf;
                if (airMarker != null) {
                    canvas.translate(airMarkerX, barY);
                    int markerMin = (int) -airMarkerHalf;
                    int markerMax = (int) airMarkerHalf;
                    airMarker.setBounds(markerMin, markerMin, markerMax, markerMax);
                    airMarker.draw(canvas);
                    canvas.translate(-airMarkerX, -barY);
                }
            }
            String timeZone;
            String sunset;
            String sunrise;
            if (cityWeather.getLat() != null && cityWeather.getLong() != null) {
                Calendar calendar = Calendar.getInstance();
                String.valueOf(calendar.getTimeInMillis());
                timeZone = cityWeather.getLocalTimeOffset(WeatherApp.activity());
                // For the location city with getTimeCurrent equal to 0, the device's own offset
                // replaces the city offset. The "Z" pattern yields an offset such as "+0300", so
                // the zone below becomes "GMT+0300".
                if (SavedCities.isLocationCity(cityWeather) && AppSettings.getTimeCurrent(context) == 0) {
                    Date time = calendar.getTime();
                    timeZone = new SimpleDateFormat("Z").format(time);
                }
                String isoTime = DateTimeUtils.formatDayWithColorAlpha("yyyy-MM-dd'T'HH:mm:ss.SSZ", (String) hashMap.get("iso8601"), timeZone, 0L, null);
                SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ", Locale.getDefault());
                try {
                    Date date = isoFormat.parse(isoTime);
                    // The calendar passed to the sunrise and sunset calculation is set one hour
                    // before the entry's time. A parse failure leaves the calendar at the current
                    // time instead.
                    date.setHours(date.getHours() - 1);
                    calendar.setTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                a.d.d.a_2 location = new a.d.d.a_2(cityWeather.getLat(), cityWeather.getLong());
                a.d.a_2 calculator = new a.d.a_2(location, "GMT" + timeZone);
                sunrise = calculator.a(calendar);
                sunset = calculator.b(calendar);
            } else {
                // Without coordinates, sunrise, sunset and timeZone stay null. The try blocks
                // below then fall through to "--" and an empty day length.
                sunrise = null;
                sunset = null;
                timeZone = null;
            }
            int sunState = 0;
            String sunriseText;
            String sunriseSuffix;
            try {
                // A null sunrise throws on the equalsIgnoreCase check, so the catch shows "--"
                // with no suffix, while sunState stays 0.
                sunriseText = cityWeather == null ? "--" : WeatherFormat.formatTime(sunrise, false, timeZone, context);
                sunriseSuffix = WeatherFormat.formatTime(sunrise, true, timeZone, context);
                // "99:99" marks a day without sunrise or sunset
                if (sunrise.equalsIgnoreCase("99:99")) {
                    sunriseSuffix = "";
                    sunriseText = "--";
                    sunState = -1;
                } else {
                    sunState = 0;
                }
            } catch (Exception e) {
                sunriseSuffix = "";
                sunriseText = "--";
            }
            String sunsetSuffix;
            String sunsetText;
            try {
                sunsetText = cityWeather == null ? "--" : WeatherFormat.formatTime(sunset, false, timeZone, context);
                sunsetSuffix = WeatherFormat.formatTime(sunset, true, timeZone, context);
                // Either time being "99:99" sets sunState to -1, which blanks the day length
                // below.
                if (sunset.equalsIgnoreCase("99:99")) {
                    sunsetSuffix = "";
                    sunsetText = "--";
                    sunState = -1;
                }
            } catch (Exception e) {
                sunsetSuffix = "";
                sunsetText = "--";
            }
            String dayLength;
            try {
                String[] sunriseParts = sunrise.split(":");
                String[] sunsetParts = sunset.split(":");
                // Times are read as "HH:mm". For example, 06:45 to 19:20 gives 1140 - 405 = 755
                // minutes, shown as "12:35". Minutes below 10 get a leading zero.
                int sunriseMinutes = Integer.parseInt(sunriseParts[0]) * 60 + Integer.parseInt(sunriseParts[1]);
                int sunsetMinutes = Integer.parseInt(sunsetParts[0]) * 60 + Integer.parseInt(sunsetParts[1]);
                if (sunState != -1) {
                    int minutes = sunsetMinutes - sunriseMinutes;
                    int hours = minutes / 60;
                    int restMinutes = minutes % 60;
                    dayLength = new StringBuilder().append("").append(hours).append(":").append(restMinutes < 10 ? "0" : "").append(restMinutes)
                            .toString();
                } else {
                    dayLength = "";
                }
            } catch (Exception e) {
                dayLength = "";
            }
            Drawable sunBar = a.b.a_2.a(context, "info_susn_bar");
            if (sunBar != null) {
                sunBar.setBounds((int) (sunX - barHalfWidth), (int) (barY - barHalfHeight), (int) (sunX + barHalfWidth), (int) (barY + barHalfHeight));
                sunBar.draw(canvas);
            }
            Drawable dayIcon = a.b.a_2.a(context, "info_day_2");
            if (dayIcon != null) {
                float dayHalfWidth = 50.0F * scale;
                // The half height is a fixed fraction of the half width. At scale 1 that is 50 *
                // 0.27046263 ≈ 13.5. The icon's centre sits above the bar by half of that plus
                // 8*scale.
                float dayHalfHeight = 0.27046263F * dayHalfWidth;
                float dayY = barY - dayHalfHeight / 2.0F - 8.0F * scale;
                canvas.translate(sunX, dayY);
                dayIcon.setBounds((int) -dayHalfWidth, (int) -dayHalfHeight, (int) dayHalfWidth, (int) dayHalfHeight);
                dayIcon.draw(canvas);
                canvas.translate(-sunX, -dayY);
            }
            float sunLabelY = barLabelY - 7.0F * scale;
            String sunriseLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunrise")).toUpperCase();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(defaultFont);
            // smallGap (10*scale) doubles as the text size of the sunrise and sunset labels.
            paint.setTextSize(smallGap);
            paint.setColor(barLabelColor);
            paint.getTextBounds(sunriseLabel, 0, sunriseLabel.length(), rect);
            float sunLeft = sunX - barHalfWidth;
            canvas.drawText(sunriseLabel, sunLeft, sunLabelY, paint);
            String sunsetLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunset")).toUpperCase();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(defaultFont);
            paint.setTextSize(smallGap);
            paint.setColor(barLabelColor);
            paint.getTextBounds(sunsetLabel, 0, sunsetLabel.length(), rect);
            float sunRight = sunX + barHalfWidth;
            // With LEFT alignment, subtracting rect.right places the label's right edge at the
            // bar's right end.
            canvas.drawText(sunsetLabel, sunRight - rect.right, sunLabelY, paint);
            float timeY = barY - degreeGap;
            float suffixTextSize = 5.3F * scale;
            paint.setTypeface(regularFont);
            paint.setColor(-16777216);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(labelTextSize);
            paint.getTextBounds(sunriseText, 0, sunriseText.length(), rect);
            canvas.drawText(sunriseText, sunLeft, timeY, paint);
            // The sunrise suffix starts after the time's width plus barHeight as a small gap. It
            // is drawn smaller and raised to suffixY.
            int sunriseWidth = (int) (rect.width() + barHeight);
            paint.setTextSize(suffixTextSize);
            paint.getTextBounds(sunriseSuffix, 0, sunriseSuffix.length(), rect);
            float suffixY = timeY - 4.5F * scale;
            canvas.drawText(sunriseSuffix, sunLeft + sunriseWidth, suffixY, paint);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(labelTextSize);
            paint.getTextBounds(dayLength, 0, dayLength.length(), rect);
            canvas.drawText(dayLength, sunX, timeY, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            int sunsetSuffixWidth;
            if (!sunsetSuffix.equalsIgnoreCase("")) {
                paint.setTextSize(suffixTextSize);
                paint.getTextBounds(sunsetSuffix, 0, sunsetSuffix.length(), rect);
                canvas.drawText(sunsetSuffix, sunRight - rect.right, suffixY, paint);
                sunsetSuffixWidth = (int) (rect.width() + barHeight);
            } else {
                sunsetSuffixWidth = 0;
            }
            paint.setTextSize(labelTextSize);
            paint.getTextBounds(sunsetText, 0, sunsetText.length(), rect);
            // The sunset time is pushed left by the suffix width so the suffix ends at the bar's
            // right end. With no suffix, the time itself ends there.
            canvas.drawText(sunsetText, sunRight - rect.right - sunsetSuffixWidth, timeY, paint);
        }
    }
}
