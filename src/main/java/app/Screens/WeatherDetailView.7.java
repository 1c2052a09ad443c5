package app.Screens;

import ada.Addons.Fonts;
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
import common.log.DebugLog;
import common.sun.SunTimes;
import app.bounds.Range;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class WeatherDetailView extends RelativeLayout {
    static float cornerRadius = 6;
    public static int baseHeight;
    public static int cellHeight;
    
    
    /**
     * Stateless drawing helpers. Everything needed comes in as parameters.
     */
    public static class DetailsPainter {
        
        /**
         * Draws the detail panel for entry dayIndex of the city's 48-hour forecast: a description
         * of at most three lines, five value boxes and four bars. The comfort, dew point, UV,
         * geomag and air values are parsed as integers or floats, so non-numeric text throws.
         */
        public static void drawDetails6(Canvas canvas, Context context, CityWeather city, int dayIndex,float screenScale) {
            long time0 = System.currentTimeMillis();
            
            // Every size in this method is a unit on a layout 768 wide, multiplied by screenScale.
            // At screenScale 2 the panel is 1536 px wide.
            float deviceWidth = (float)768*screenScale;
    
            HashMap forecast48Object = (HashMap)city.getForecast48().get(dayIndex);
            // A missing forecast entry draws nothing.
            if ( forecast48Object == null ) {
                return;
            }
    
            // tfBold holds the regular font and tfSemibold the light font. The variable names do
            // not describe the weights.
            Typeface tfBold = Fonts.getRegularFont(context);
            Typeface tfSemibold = Fonts.getLightFont(context);
            Typeface tfLight = Fonts.getDefaultFont(context);
    
            // One Paint is reused for every box and bar. Each block sets style, colour, size,
            // typeface and alignment before drawing, because whatever the previous block set is
            // still on it.
            Paint measurePaint = new Paint();
            measurePaint.setAntiAlias(true);
            measurePaint.clearShadowLayer();
    
            measurePaint.setTextAlign(Paint.Align.CENTER);
            measurePaint.setTypeface(tfBold);
            measurePaint.setTextSize(20*screenScale);
            measurePaint.setColor(Color.BLACK);
    
            float commentPadding = 36*screenScale;
    
    
            String comment = (String)forecast48Object.get("description");
            comment = org.apache.commons.lang.c_2.a(comment);
    
            // TextPaint copies the paint's current settings, so the centre alignment, size 20 and
            // black colour above must be set before this line. Later changes to measurePaint do
            // not reach the description.
            TextPaint tp = new TextPaint(measurePaint);
            // This is the panel width less 36 units of padding on each side, which is 696 px at
            // screenScale 1.
            int stringWidth = (int) ( deviceWidth-commentPadding-commentPadding );
            StaticLayout sl;
            int spacing = 99;
    
            int spacing2 = (int)(spacing*screenScale);
    
            sl = new StaticLayout(comment, tp, stringWidth, Layout.Alignment.ALIGN_NORMAL, 0.9f, 1.0f, false /*includepadding*/);
    
            // shorten the description word by word until it fits into three lines
            while ( sl.getLineCount() > 3 ) {
                int endIndex;
                
                comment = comment.replace(" ...","");
                endIndex = comment.lastIndexOf(" ");
                comment = comment.substring(0,endIndex+1);
                comment += "...";
                
                sl = new StaticLayout(comment, tp, stringWidth, Layout.Alignment.ALIGN_NORMAL, 0.9f, 1.0f, false /*includepadding*/);
            }
    
    
    
            int height = sl.getHeight();
            canvas.save();
            // The paint is centre-aligned, so every line is drawn centred on the layout's x = 0.
            // Shifting to deviceWidth/2 centres the text on the panel. Vertically, the text is
            // centred in a band 99 units high.
            canvas.translate(deviceWidth/2, (spacing2-height)/2);
            sl.draw(canvas);
            canvas.restore();
    
    
            // five boxes: comfort, humidity, wind, dew point, visibility
            float rectWidth = (float)67*screenScale;
            float rectHeight = (float)54.5*screenScale;
            float leadingPadding = 11*screenScale;
            float barBegSize = 19*screenScale;
            float centerY = (float)151*screenScale;
    
    
    
            // This is the distance between box centres: one box width (2 × 67) plus an equal gap.
            // Five boxes span 670 units, so the gap is (768 − 22 − 670) / 4 = 19 and the step is
            // 153. The centres fall at 78, 231, 384, 537 and 690, and the last box ends at 757,
            // which is 11 units from the right edge.
            float xOffset1 = rectWidth + rectWidth + (deviceWidth - leadingPadding*2.0f - rectWidth*10.0f)/4.0f;
            float centerX1 = leadingPadding+rectWidth;
            float centerX2 = centerX1+xOffset1;
            float centerX3 = centerX2+xOffset1;
            float centerX4 = centerX3+xOffset1;
            float centerX5 = centerX4+xOffset1;
    
            RectF area1 = new RectF();
            // The corner radius equals the side padding, truncated to a whole pixel.
            int cornerRadiusInt = (int)leadingPadding;
    
            float strokeWidth = 1*screenScale;
            float separatorLineWidth = strokeWidth;
    
    
    
            int backroundColor;
            int innerBackroundColor;
            float iconHeightScale=0.6f;
            float kpScale=0.77f;
            float valueTextSize = 30 * screenScale;
            int iconSize = (int) valueTextSize;
    
            // With centerY at 151 the box spans 96.5 to 205.5. The icon sits at 127, the label at
            // 157 and the value baseline at 187.
            float iconCenterY = centerY - 24 * screenScale;
            float iconRadius=6* screenScale;
            float valueTextY = centerY + commentPadding;
            Rect measureRect = new Rect();
            float tagY = centerY + iconRadius;
            int topTintColor = Color.parseColor("#88000000");
            float smallValueTextSize = 18 * screenScale;
            String forecast48_comfort = (String) forecast48Object.get("comfort");
            float measureTextSize = 12 * screenScale;
            String value1;
            String unit;

            // This value is used only to pick the background band. The displayed number comes from
            // formatTemperatureForUnit below. A non-blank value must be an integer, or parseInt
            // throws.
            forecast48_comfort = WeatherFormat.TemperatureConverter.formatTemperature(forecast48_comfort, true );
            if ( !WeatherUtils.isBlankValue(forecast48_comfort) ) {
                int tempValue = Integer.parseInt(forecast48_comfort);
                // The bands use strict comparisons, so exactly 37 falls in the "> 30" band and
                // exactly −10 falls in the "> −17" band. A blank value gets white.
                if ( tempValue > 37 ) {
                    backroundColor = Color.parseColor("#fc7c7c");
                }
                else if ( tempValue > 30 ) {
                    backroundColor = Color.parseColor("#ffc8c8");
                }
                else if ( tempValue > 23 ) {
                    backroundColor = Color.parseColor("#ffe7c2");
                }
                else if ( tempValue > 15 ) {
                    backroundColor = Color.parseColor("#faf4dd");
                }
                else if ( tempValue > -10 ) {
                    backroundColor = Color.parseColor("#f6f6f6");
                }
                else if ( tempValue > -17 ) {
                    backroundColor = Color.parseColor("#eaf4f4");
                }
                else if ( tempValue > -24 ) {
                    backroundColor = Color.parseColor("#d6fdff");
                }
                else if ( tempValue > -31 ) {
                    backroundColor = Color.parseColor("#b1eaff");
                }
                else {
                    backroundColor = Color.parseColor("#aecdfe");
                }
            }
            else {
                backroundColor = Color.WHITE;
            }
    
            innerBackroundColor = backroundColor;
    
            measurePaint.setStyle(Paint.Style.FILL);
            measurePaint.setColor(innerBackroundColor);
    
            // The fill is drawn first and the grey outline second, so the outline stays visible on
            // top.
            area1.set(centerX1 - rectWidth, centerY - rectHeight, centerX1 + rectWidth, centerY + rectHeight);
            canvas.drawRoundRect(area1, cornerRadiusInt, cornerRadiusInt, measurePaint);
    
            measurePaint.setStyle(Paint.Style.STROKE);
            measurePaint.setStrokeWidth(separatorLineWidth);
            measurePaint.setColor( Color.parseColor("#B4B4B4") );
    
            area1.set(centerX1 - rectWidth, centerY - rectHeight, centerX1 + rectWidth, centerY + rectHeight);
            canvas.drawRoundRect(area1, cornerRadiusInt, cornerRadiusInt, measurePaint);
    
    
            measurePaint.setStyle(Paint.Style.FILL);
            Drawable drawable = DrawableLoader.getDrawable(context, "home_detailed_comfort");
            if ( drawable != null ) {
                
                // SRC_ATOP tints only the icon's opaque pixels. The filter is cleared after
                // drawing so the drawable is not left tinted.
                drawable.setColorFilter( Color.BLACK, PorterDuff.Mode.SRC_ATOP);

                drawable.setBounds(
                        ((int)centerX1)-(iconSize/2), ((int)iconCenterY)-(iconSize/2),
                        ((int)centerX1)+(iconSize/2), ((int)iconCenterY)+(iconSize/2));
                drawable.draw( canvas );
    
                drawable.clearColorFilter();
            }
    
            String measureText;
            measureText  = context.getResources().getString(ResourceLookup.getStringId(context, "key_comfort") ).toUpperCase();
    
            measurePaint.setTextAlign(Paint.Align.CENTER);
            measurePaint.setTypeface(tfBold);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.setColor(topTintColor);
            measurePaint.getTextBounds(measureText, 0, measureText.length(), measureRect);
            canvas.drawText(measureText, centerX1, tagY, measurePaint);
    
            // The number is drawn without its sign so that the digits stay centred. The minus sign
            // is drawn separately below.
            value1 = WeatherFormat.TemperatureConverter.formatTemperatureForUnit( (String)forecast48Object.get("comfort"), context );
    
    
            int valueInt = Integer.parseInt( value1 );
            if ( valueInt < 0 ) {
                value1 = ""+(-valueInt);
            }
    
    
            measurePaint.setTextAlign(Paint.Align.CENTER);
            measurePaint.setTypeface(tfSemibold);
            measurePaint.setTextSize(valueTextSize);
            measurePaint.setColor(Color.BLACK);
            measurePaint.getTextBounds(value1, 0, value1.length(), measureRect);
            canvas.drawText(value1, centerX1, valueTextY, measurePaint);
    
    
            // The degree sign starts 4 units past the right edge of the digits. At screenScale 1,
            // digits 40 wide centred at 78 put the sign at 78 + 20 + 4 = 102.
            float deltaMargin = measureRect.width()/2.0f;
            float degreeSignDist =  4 * screenScale;
    
    
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.getTextBounds("°", 0, 1, measureRect);
            canvas.drawText("°", deltaMargin + degreeSignDist + centerX1, valueTextY, measurePaint);
    
            // the sign is drawn apart so the number stays centred
            if ( valueInt < 0 ) {
                // At this point measureRect holds the bounds of the degree sign, measured on the
                // line above.
                deltaMargin =  measureRect.width()/2.0f + iconRadius;
                measurePaint.setTextAlign(Paint.Align.RIGHT);
                measurePaint.getTextBounds("-", 0, 1, measureRect);
                canvas.drawText("-", centerX1 - (deltaMargin+measureRect.width()), valueTextY, measurePaint);
            }
    
            measurePaint.setStyle(Paint.Style.FILL);
            measurePaint.setColor( Color.WHITE );
    
    
            area1.set(centerX2-rectWidth, centerY - rectHeight, centerX2+rectWidth, centerY + rectHeight);
            canvas.drawRoundRect(area1, cornerRadiusInt, cornerRadiusInt, measurePaint);
    
            measurePaint.setStyle(Paint.Style.STROKE);
            measurePaint.setStrokeWidth(separatorLineWidth);
            measurePaint.setColor(Color.parseColor("#B4B4B4"));
    
            area1.set(centerX2 - rectWidth, centerY - rectHeight, centerX2 + rectWidth, centerY + rectHeight);
            canvas.drawRoundRect(area1, cornerRadiusInt, cornerRadiusInt, measurePaint);
    
    
            measurePaint.setStyle(Paint.Style.FILL);
    
            
            drawable = DrawableLoader.getDrawable(context, "home_detailed_humidity" );
            if ( drawable != null ) {
                
                drawable.setColorFilter( Color.BLACK, PorterDuff.Mode.SRC_ATOP);
    
                drawable.setBounds(
                        ((int)centerX2)-(iconSize/2), ((int)iconCenterY)-(iconSize/2),
                        ((int)centerX2)+(iconSize/2), ((int)iconCenterY)+(iconSize/2));
                drawable.draw( canvas );
    
                drawable.clearColorFilter();
            }
    
            String tag = context.getResources().getString(ResourceLookup.getStringId(context, "key_humidity") ).toUpperCase();
            measurePaint.setTextAlign(Paint.Align.CENTER);
            measurePaint.setTypeface(tfBold);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.setColor(topTintColor);
            measurePaint.getTextBounds(tag, 0, tag.length(), measureRect);
            canvas.drawText(tag, centerX2, tagY, measurePaint);
            String item48 = (String)forecast48Object.get("humidity");
            value1 = item48 + "%";
            measurePaint.setTextAlign(Paint.Align.CENTER);
            measurePaint.setTypeface(tfSemibold);
            measurePaint.setTextSize(valueTextSize);
            measurePaint.setColor(Color.BLACK);
            measurePaint.getTextBounds(value1, 0, value1.length(),measureRect);
            canvas.drawText(value1, centerX2, valueTextY, measurePaint);
    
    
            measurePaint.setStyle(Paint.Style.FILL);
            measurePaint.setColor(Color.WHITE);
    
    
            area1.set(centerX3-rectWidth, centerY - rectHeight, centerX3+rectWidth, centerY + rectHeight);
            canvas.drawRoundRect(area1, cornerRadiusInt, cornerRadiusInt, measurePaint);
    
            measurePaint.setStyle(Paint.Style.STROKE);
            measurePaint.setStrokeWidth(separatorLineWidth);
            measurePaint.setColor(Color.parseColor("#B4B4B4"));
    
            area1.set(centerX3 - rectWidth, centerY - rectHeight, centerX3 + rectWidth, centerY + rectHeight);
            canvas.drawRoundRect(area1, cornerRadiusInt, cornerRadiusInt, measurePaint);
    
    
            measurePaint.setStyle(Paint.Style.FILL);
    
    
            drawable = DrawableLoader.getDrawable(context, "home_detailed_wind" );
            if ( drawable != null ) {
                
                drawable.setColorFilter( Color.BLACK, PorterDuff.Mode.SRC_ATOP);
    
                drawable.setBounds(
                        ((int)centerX3)-(iconSize/2), ((int)iconCenterY)-(iconSize/2),
                        ((int)centerX3)+(iconSize/2), ((int)iconCenterY)+(iconSize/2));
                drawable.draw( canvas );
    
                drawable.clearColorFilter();
            }
    
    
            drawable = DrawableLoader.getDrawable(context, "home_detailed_wind_arrow" );
            if ( drawable != null ) {
                int fill_index = WeatherFormat2.WeatherText.getWindSpeedValue(context, city, dayIndex);
                // The wind speed index is capped at 12 before the colour lookup.
                int color = WeatherFormat.WindFormatter.getWindBackgroundColor(fill_index > 12 ? 12 : fill_index);
                int rotate = 0;
                String rotateStr = (String)forecast48Object.get("wind_dir");
    
                // the arrow points where the wind blows to
                if ( rotateStr != null ) {
                    rotate = Integer.parseInt(rotateStr);
                    // Adding 180 turns "from" into "to", so 90 becomes a rotation of 270. When
                    // wind_dir is missing the arrow stays at 0 with no flip.
                    rotate += 180;
                }
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                float arrowHalfSize = iconSize/2;
    
                canvas.translate(centerX3, iconCenterY);
                canvas.rotate(rotate);
                drawable.setBounds(
                        (int)-arrowHalfSize, (int)-arrowHalfSize,
                        (int)arrowHalfSize, (int)arrowHalfSize);
                drawable.draw(canvas);
                // The rotate and translate are undone in reverse order, so the text drawn after
                // this line uses the plain panel coordinates again.
                canvas.rotate( -rotate );
                canvas.translate( -centerX3, -iconCenterY );
    
                drawable.clearColorFilter();
            }
    
    
            tag = ""+context.getResources().getString(ResourceLookup.getStringId(context, "key_Wind") ).toUpperCase();
            String shortTag = ""+ org.apache.commons.lang.c_2.a((String)forecast48Object.get("wind_short") ).toUpperCase();
    
            String speed = WeatherFormat.WindFormatter.formatWindSpeed((String)forecast48Object.get("wind_speed"), context );
            // A blank speed gets no unit. The 10-unit gap is added only when there is a unit, so a
            // lone value stays centred.
            if ( !WeatherUtils.isBlankValue(speed) ) {
                unit = WeatherFormat.WindFormatter.getWindUnitLabelFormatted(context, false);
            } else {
                unit = "";
            }
            String title = tag+" "+shortTag;
            measurePaint.setTextAlign(Paint.Align.CENTER);
            measurePaint.setTypeface(tfBold);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.setColor(topTintColor);
            measurePaint.getTextBounds(title, 0, title.length(), measureRect);
            canvas.drawText(title, centerX3 , tagY, measurePaint);
    
            float valueWidth;
            float unitWidth;
    
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.setTypeface(tfSemibold);
            measurePaint.setTextSize(valueTextSize);
            measurePaint.setColor(Color.BLACK);
    
            measurePaint.getTextBounds(speed, 0, speed.length(), measureRect);
            valueWidth = measureRect.width();
    
            measurePaint.setTextSize(smallValueTextSize);
            measurePaint.getTextBounds(unit, 0, unit.length(), measureRect);
            unitWidth = measureRect.width();
    
            deltaMargin = valueWidth + unitWidth;
            if ( !unit.equalsIgnoreCase("") ) {
                deltaMargin += screenScale * 10;
            }
    
            measurePaint.setTextSize(valueTextSize);
            // The value is left-aligned at centre − total/2 and the unit right-aligned at centre +
            // total/2, so the pair is centred as a group. For example, a value 40 wide, a unit 20
            // wide and a gap of 10 give a total of 70, so the value starts at centre − 35 and the
            // unit ends at centre + 35.
            canvas.drawText(speed , centerX3-deltaMargin/2, valueTextY, measurePaint);
    
            measurePaint.setTextAlign(Paint.Align.RIGHT);
            measurePaint.setTextSize(smallValueTextSize);
            canvas.drawText(unit, centerX3+deltaMargin/2, valueTextY, measurePaint);
    
    
            measurePaint.setStyle(Paint.Style.FILL);
            measurePaint.setColor(Color.WHITE);
    
    
            area1.set(centerX4-rectWidth, centerY - rectHeight, centerX4+rectWidth, centerY + rectHeight);
            canvas.drawRoundRect(area1, cornerRadiusInt, cornerRadiusInt, measurePaint);
    
            measurePaint.setStyle(Paint.Style.STROKE);
            measurePaint.setStrokeWidth(separatorLineWidth);
            measurePaint.setColor(Color.parseColor("#B4B4B4"));
    
            area1.set(centerX4 - rectWidth, centerY - rectHeight, centerX4 + rectWidth, centerY + rectHeight);
            canvas.drawRoundRect(area1, cornerRadiusInt, cornerRadiusInt, measurePaint);
    
    
            measurePaint.setStyle(Paint.Style.FILL);
    
    
            drawable = DrawableLoader.getDrawable(context, "home_detailed_dewpoint" );
            if ( drawable != null ) {
                
                drawable.setColorFilter( Color.BLACK, PorterDuff.Mode.SRC_ATOP);
    
                drawable.setBounds(
                        ((int)centerX4)-(iconSize/2), ((int)iconCenterY)-(iconSize/2),
                        ((int)centerX4)+(iconSize/2), ((int)iconCenterY)+(iconSize/2));
                drawable.draw( canvas );
    
                drawable.clearColorFilter();
            }
    
            measureText = context.getResources().getString(ResourceLookup.getStringId(context, "key_dewpoint") ).toUpperCase();
            measurePaint.setTextAlign(Paint.Align.CENTER);
            measurePaint.setTypeface(tfBold);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.setColor(topTintColor);
            measurePaint.getTextBounds(measureText, 0, measureText.length(), measureRect);
            canvas.drawText(measureText, centerX4, tagY, measurePaint);
    
            String dewPoint = WeatherFormat.TemperatureConverter.formatTemperatureForUnit( (String)forecast48Object.get("dew_point"), context );
    
    
            int value = Integer.parseInt( dewPoint );
            if ( value < 0 ) {
                dewPoint = ""+(-value);
            }
    
            measurePaint.setTextAlign(Paint.Align.CENTER);
            measurePaint.setTypeface(tfSemibold);
            measurePaint.setTextSize(valueTextSize);
            measurePaint.setColor(Color.BLACK);
            measurePaint.getTextBounds(dewPoint, 0, dewPoint.length(), measureRect);
            canvas.drawText(dewPoint, centerX4, valueTextY, measurePaint);
    
            deltaMargin = measureRect.width()/2.0f + degreeSignDist;
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.getTextBounds("°", 0, 1, measureRect);
            canvas.drawText("°", deltaMargin + centerX4, valueTextY, measurePaint);
    
            if ( value < 0 ) {
                deltaMargin =  measureRect.width()/2.0f + iconRadius;
                measurePaint.setTextAlign(Paint.Align.RIGHT);
                measurePaint.getTextBounds("-", 0, 1, measureRect);
                canvas.drawText("-", centerX4 - (deltaMargin+measureRect.width()), valueTextY, measurePaint);
            }
    
            String visibilityValue = WeatherFormat.formatDistanceMeters((String)forecast48Object.get("visibility"), context);
    
            if ( !WeatherUtils.isBlankValue(visibilityValue) ) {
                int visibility = Integer.parseInt(visibilityValue);
    
                // The bands are strict here as well, so exactly 8000 falls in the "> 6000" band. A
                // blank value gets a white box.
                if (visibility > 8000) {
                    backroundColor = Color.parseColor("#f6f6f6");
                } else if (visibility > 6000) {
                    backroundColor = Color.parseColor("#ffffec");
                } else if (visibility > 4000) {
                    backroundColor = Color.parseColor("#fff0cb");
                } else if (visibility > 2000) {
                    backroundColor = Color.parseColor("#ffe1cb");
                } else if (visibility > 1000) {
                    backroundColor = Color.parseColor("#ffdada");
                } else if (visibility > 500) {
                    backroundColor = Color.parseColor("#ff9e9e");
                } else if (visibility > 200) {
                    backroundColor = Color.parseColor("#ff6262");
                } else {
                    backroundColor = Color.parseColor("#e37bd1");
                }
            }
            else {
                backroundColor = Color.WHITE;
            }
    
            measurePaint.setStyle(Paint.Style.FILL);
            measurePaint.setColor(backroundColor);
    
            area1.set(centerX5 - rectWidth, centerY - rectHeight, centerX5 + rectWidth, centerY + rectHeight);
            canvas.drawRoundRect(area1, cornerRadiusInt, cornerRadiusInt, measurePaint);
    
    
            measurePaint.setStyle(Paint.Style.STROKE);
            measurePaint.setStrokeWidth(separatorLineWidth);
            measurePaint.setColor(Color.parseColor("#B4B4B4"));
    
            area1.set(centerX5 - rectWidth, centerY - rectHeight, centerX5 + rectWidth, centerY + rectHeight);
            canvas.drawRoundRect(area1, cornerRadiusInt, cornerRadiusInt, measurePaint);
    
    
    
            measurePaint.setStyle(Paint.Style.FILL);
    
    
    
            drawable = DrawableLoader.getDrawable(context, "home_detailed_visible" );
            if ( drawable != null ) {
                
                drawable.setColorFilter( Color.BLACK, PorterDuff.Mode.SRC_ATOP);
    
                drawable.setBounds(
                        ((int)centerX5)-(iconSize/2), ((int)iconCenterY)-(iconSize/2),
                        ((int)centerX5)+(iconSize/2), ((int)iconCenterY)+(iconSize/2));
                drawable.draw( canvas );
    
                drawable.clearColorFilter();
    
            }
    
            measureText = context.getResources().getString(ResourceLookup.getStringId(context, "key_visibility") ).toUpperCase();
            measurePaint.setTextAlign(Paint.Align.CENTER);
            measurePaint.setTypeface(tfBold);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.setColor(topTintColor);
            measurePaint.getTextBounds(measureText, 0, measureText.length(), measureRect);
            canvas.drawText(measureText, centerX5, tagY, measurePaint);
    
            speed = WeatherFormat.formatDistance((String)forecast48Object.get("visibility"), context);
    
            unit = WeatherFormat.getDistanceUnit(context);
    
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.setTypeface(tfSemibold);
            measurePaint.setTextSize(valueTextSize);
            measurePaint.setColor(Color.BLACK);
    
            measurePaint.getTextBounds(speed, 0, speed.length(), measureRect);
            valueWidth = measureRect.width();
    
            measurePaint.setTextSize(smallValueTextSize);
            measurePaint.getTextBounds(unit, 0, unit.length(), measureRect);
            unitWidth = measureRect.width();
    
            // The visibility unit always comes from settings, so the gap is always added here.
            deltaMargin = valueWidth + unitWidth + screenScale * 10;
    
            measurePaint.setTextSize(valueTextSize);
            canvas.drawText(speed , centerX5-deltaMargin/2, valueTextY, measurePaint);
    
            measurePaint.setTextAlign(Paint.Align.RIGHT);
            measurePaint.setTextSize(smallValueTextSize);
            canvas.drawText(unit, centerX5+deltaMargin/2, valueTextY, measurePaint);
    
    
    
            // four bars: UV index, geomagnetic activity, air quality or ozone, sunrise and sunset
            float topY = (float)278*screenScale;
            float topTextY = (float)261*screenScale;
            float barWidth = 150*screenScale;
            float barHalfWidth = barWidth/2.0f;
            float barHeight = 2*screenScale;
            float barHalfHeight = barHeight/2.0f;
            // The UV marker is 31 × 0.6 = 18.6 units wide with a half-height of 0.6 × 28 / 2 =
            // 8.4.
            float markerWidth = 31*screenScale*iconHeightScale;
            float halfMarkerWidth = markerWidth / 2.0f;
            float viewHeight = 28*screenScale;
            float halfMarkerHeight = iconHeightScale * viewHeight / 2.0f;
            float sidePadding = 21*screenScale;
    
            // This is the distance between bar centres. Four bars take 600 units and the padding
            // takes 42, so each gap is (768 − 42 − 600) / 3 = 42 and the step is 192. The centres
            // fall at 96, 288, 480 and 672.
            float xOffset = barWidth + (deviceWidth - sidePadding*2.0f - 4.0f*barWidth)/3.0f;
    
            float item1CenterX = sidePadding + barHalfWidth;
            float item2CenterX = item1CenterX+xOffset;
            float item3CenterX = item2CenterX+xOffset;
            float item4CenterX = item3CenterX+xOffset;
    
            int sepColor = Color.parseColor("#80000000");
    
            drawable = DrawableLoader.getDrawable( context, "info_uv_bar" );
            if ( drawable != null ) {
                drawable.setBounds((int)(item1CenterX - barHalfWidth), (int)(topY - barHalfHeight), (int)(item1CenterX + barHalfWidth), (int)(topY + barHalfHeight));
                drawable.draw(canvas);
            }
    
            measureText = context.getResources().getString(ResourceLookup.getStringId(context, "key_UV") ).toUpperCase();
            // For a Russian default locale the resource string is replaced by a fixed label.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru") ) {
                measureText = "УФ ИНДЕКС";
            }
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.setTypeface(tfBold);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.setColor(sepColor);
            measurePaint.getTextBounds(measureText, 0, measureText.length(), measureRect);
    
            canvas.drawText(measureText, item1CenterX-barHalfWidth, topTextY, measurePaint);
    
            // The value starts one text size (12 units) past the end of the label.
            int labelWidth = (int)( measureRect.width() + measureTextSize );
    
            String kpText = (String)forecast48Object.get("uv_index");
    
            if ( WeatherUtils.isBlankValue(kpText) ){
    
                measurePaint.setTextAlign(Paint.Align.LEFT);
                measurePaint.setTypeface(tfSemibold);
                measurePaint.setTextSize(measureTextSize);
                measurePaint.setColor(sepColor);
                measurePaint.getTextBounds("--", 0, 2, measureRect);
                canvas.drawText("--", item1CenterX-barHalfWidth+labelWidth, topTextY, measurePaint);
            }
            else{
                // Spaces are removed before parsing, and the same cleaned text picks the colour.
                // The original text is what gets drawn.
                String uvText = kpText.replace(" ", "");
                int uvIndex = Integer.parseInt(uvText);
                measurePaint.setTextAlign(Paint.Align.LEFT);
                measurePaint.setTypeface(tfSemibold);
                measurePaint.setTextSize(valueTextSize);
    
                measurePaint.setColor( WidgetRenderer.UvPanel.uvColor(uvText) );
    
                measurePaint.getTextBounds(kpText, 0, kpText.length(), measureRect);
                canvas.drawText(kpText, item1CenterX-barHalfWidth+labelWidth, topTextY, measurePaint);
    
                float markerTrack = barWidth - markerWidth;
    
                uvIndex = uvIndex > 11 ? 11 : uvIndex;
    
                // The marker moves along the bar width less the marker width, so UV 0 and UV 11
                // both keep it inside the bar. At screenScale 1 the track is 150 − 18.6 = 131.4,
                // and UV 5 puts the marker centre at 5 × 131.4 / 11 + 9.3 ≈ 69 from the bar's left
                // end.
                float markerX = uvIndex*markerTrack/11.0f + item1CenterX - barHalfWidth + halfMarkerWidth;
    
                Drawable includeDrawable = WeatherUtils.getDrawable2(ColorScale.uvBarBegColorId(uvIndex, false), context);
                if ( includeDrawable != null ) {
                    canvas.translate(markerX, topY);
                    includeDrawable.setBounds((int) -halfMarkerWidth, (int) -halfMarkerHeight,
                            (int) halfMarkerWidth, (int) halfMarkerHeight);
                    includeDrawable.draw(canvas);
                    canvas.translate(-markerX, -topY);
                }
            }
    
    
            drawable = DrawableLoader.getDrawable( context, "info_kp_bar" );
            if ( drawable != null ) {
                drawable.setBounds((int)(item2CenterX - barHalfWidth), (int)(topY - barHalfHeight), (int)(item2CenterX + barHalfWidth), (int)(topY + barHalfHeight));
                drawable.draw(canvas);
            }
    
            measureText = context.getResources().getString(ResourceLookup.getStringId(context, "key_magnet") ).toUpperCase();
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.setTypeface(tfBold);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.setColor(sepColor);
            measurePaint.getTextBounds(measureText, 0, measureText.length(), measureRect);
    
            canvas.drawText(measureText, item2CenterX-barHalfWidth, topTextY, measurePaint);
    
            labelWidth = (int)( measureRect.width() + measureTextSize );
    
            kpText = (String)forecast48Object.get("geomag");
            if ( WeatherUtils.isBlankValue(kpText) ){
    
                measurePaint.setTextAlign(Paint.Align.LEFT);
                measurePaint.setTypeface(tfSemibold);
                measurePaint.setTextSize(measureTextSize);
                measurePaint.setColor(sepColor);
                measurePaint.getTextBounds("--", 0, 2, measureRect);
                canvas.drawText("--", item2CenterX-barHalfWidth+labelWidth, topTextY, measurePaint);
            }
            else{
    
                int kpValue = Integer.parseInt(kpText.replace(" ", ""));
    
                measurePaint.setTextAlign(Paint.Align.LEFT);
                measurePaint.setTypeface(tfSemibold);
                measurePaint.setTextSize(valueTextSize);
                measurePaint.setColor(ColorScale.kpBarColor(kpValue));
                measurePaint.getTextBounds(kpText, 0, kpText.length(), measureRect);
                canvas.drawText(kpText, item2CenterX-barHalfWidth+labelWidth, topTextY, measurePaint);
    
                Drawable includeDrawable = WeatherUtils.getDrawable2(ColorScale.kpBarBegColorId( kpValue, false), context);
    
                float kpMarkerWidth = 26*screenScale*kpScale;
                float kpHalfMarkerWidth = kpMarkerWidth / 2.0f;
                float kpHalfMarkerHeight = kpScale * viewHeight / 2.0f;
    
                // Kp is capped at 9 before it becomes a position. Its marker is 26 × 0.77 ≈ 20
                // units wide, so the track is the bar width less that.
                float markerX = (kpValue>9?9:kpValue)*(barWidth - kpMarkerWidth)/9.0f + item2CenterX - barHalfWidth + kpHalfMarkerWidth;
                if ( includeDrawable != null ) {
                    canvas.translate(markerX, topY);
                    includeDrawable.setBounds((int) -kpHalfMarkerWidth, (int) -kpHalfMarkerHeight,
                            (int) kpHalfMarkerWidth, (int) kpHalfMarkerHeight);
                    includeDrawable.draw(canvas);
                    canvas.translate(-markerX, -topY);
                }
            }
    
    
            // Provider one swaps the bar, the label and the value to ozone. In every other case
            // air quality is used.
            if ( AppSettings.usesWeatherProviderOne(context) ) {
                drawable = DrawableLoader.getDrawable( context, "info_ozon_bar" );
            }else{
                drawable = DrawableLoader.getDrawable( context, "info_air_bar" );
            }
            if ( drawable != null ) {
                drawable.setBounds((int)(item3CenterX - barHalfWidth), (int)(topY - barHalfHeight), (int)(item3CenterX + barHalfWidth), (int)(topY + barHalfHeight));
                drawable.draw(canvas);
            }
    
            if ( AppSettings.usesWeatherProviderOne(context) ) {
                measureText = context.getResources().getString(ScreenSettings.getStringId("key_ozone") ).toUpperCase();
            }else{
                measureText = context.getResources().getString(ResourceLookup.getStringId(context, "key_air") ).toUpperCase();
            }
    
    
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.setTypeface(tfBold);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.setColor(sepColor);
            measurePaint.getTextBounds(measureText, 0, measureText.length(), measureRect);
    
            canvas.drawText(measureText, item3CenterX-barHalfWidth, topTextY, measurePaint);
    
            labelWidth = (int)( measureRect.width() + measureTextSize );
            kpText = (String)forecast48Object.get("air_quality");
    
            if ( AppSettings.usesWeatherProviderOne(context) ) {
                // This overrides the air_quality value read just above.
                kpText = (String)forecast48Object.get("ozone");
            }
    
    
            // for today the city's current air quality stands in for a missing forecast value
            try{
                if ( WeatherUtils.isBlankValue(kpText) ) {
                    // Both sides use the pattern "d MMMM", so the match is on day and month name
                    // only.
                    String currentDay = new SimpleDateFormat("d MMMM").format(new Date());
                    String cellTextDay = DateTimeUtils.formatDayWithColor("d MMMM", (String)forecast48Object.get("iso8601"), city.getLocalTimeOffset(context), 0, context, null);
                    if ( cellTextDay.equalsIgnoreCase(currentDay) ) {
                        kpText = city.getAirQuality();
                    }
                }
            }catch (Exception e){
                kpText=null;
            }
    
    
    
            if ( WeatherUtils.isBlankValue(kpText) ){
    
                measurePaint.setTextAlign(Paint.Align.LEFT);
                measurePaint.setTypeface(tfSemibold);
                measurePaint.setTextSize(measureTextSize);
                measurePaint.setColor(sepColor);
                measurePaint.getTextBounds("--", 0, 2, measureRect);
                canvas.drawText("--", item3CenterX-barHalfWidth+labelWidth, topTextY, measurePaint);
            }
            else{
                String airText = kpText.replace(" ", "");
                float valueF=0;
                int airIndex;
                if ( AppSettings.usesWeatherProviderOne(context) ) {
                    // With provider one the reading is parsed as a float and shown truncated. The
                    // marker index is 0.68 × the reading, so 250 shows "250" and gives index 170,
                    // which puts the marker at the middle of the 0–340 track.
                    valueF = Float.parseFloat(airText);
                    kpText = "" + (int)valueF;
                    airIndex = (int)(0.68f*valueF);
                }else{
                    airIndex = Integer.parseInt(airText);
                }
    
                if ( AppSettings.usesWeatherProviderOne(context) ) {
                    measurePaint.setColor( ColorScale.colorForValue(valueF) );
                }else{
                    measurePaint.setColor( ColorScale.uvColor(airIndex) );
                }
                measurePaint.setTextAlign(Paint.Align.LEFT);
                measurePaint.setTypeface(tfSemibold);
                measurePaint.setTextSize(valueTextSize);
                measurePaint.getTextBounds(kpText, 0, kpText.length(), measureRect);
                canvas.drawText(kpText, item3CenterX-barHalfWidth+labelWidth, topTextY, measurePaint);
    
    
                Drawable includeDrawable = DrawableLoader.getDrawable( context, "info_air_bar_beg" );
    
                float airMarkerSize = barBegSize*0.8f;
                float airHalfMarkerSize = airMarkerSize / 2.0f;
    
                // The index is capped at 340 so the marker stays inside the bar. The track is the
                // bar width minus the 15.2-unit marker, so index 0 centres the marker half a
                // marker from the left end.
                float markerX = (airIndex>340?340:airIndex)*(barWidth - airMarkerSize)/340.0f + item3CenterX - barHalfWidth + airHalfMarkerSize;
                if ( includeDrawable != null ) {
                    canvas.translate(markerX, topY);
                    includeDrawable.setBounds((int) -airHalfMarkerSize, (int) -airHalfMarkerSize,
                            (int) airHalfMarkerSize, (int) airHalfMarkerSize);
                    includeDrawable.draw(canvas);
                    canvas.translate(-markerX, -topY);
                }
            }
    
            String timeOffset;
            String sunriseTime;
            String sunsetTime;
    
            // Sun times are computed only when both latitude and longitude are present. Otherwise
            // all three values stay null and the blocks below fall back to "--".
            if ( city.getLat() != null && city.getLong() != null ) {
                Calendar c = Calendar.getInstance();
                String currentDate = String.valueOf(c.getTimeInMillis());
                timeOffset = city.getLocalTimeOffset(WeatherApp.activity());
    
                // the location city follows the device's own time zone
                if (SavedCities.isLocationCity(city) ) {
                    if (AppSettings.getTimeCurrent(context) == 0) {
                        Date d = c.getTime();
                        SimpleDateFormat dfZone = new SimpleDateFormat("Z");
                        // SimpleDateFormat "Z" gives the device offset as, for example, "+0200",
                        // so zoneStr becomes "GMT+0200".
                        timeOffset =  dfZone.format(d);
                    }
                }
    
    
                String itemTime2 = DateTimeUtils.formatDayWithColorAlpha("yyyy-MM-dd'T'HH:mm:ss.SSZ", (String) forecast48Object.get("iso8601"), timeOffset, 0L, null);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ", Locale.getDefault());
    
                try {
                    // The entry time is parsed in the city offset and moved one hour earlier
                    // before the sun times are taken for that calendar. If parsing fails, c keeps
                    // the current time.
                    Date date = format.parse(itemTime2);
                    date.setHours( date.getHours() -1 );
                    c.setTime( date );
                } catch (ParseException e) {
                    e.printStackTrace();
                }
    
    
                Range range = new Range( city.getLat(), city.getLong());
                String zoneStr = "GMT" + timeOffset;
                SunTimes sunTimes = new SunTimes( range, zoneStr );
    
    
                sunriseTime = sunTimes.getSunrise(c);
                sunsetTime = sunTimes.getSunset(c);
            } else {
                sunriseTime = null;
                sunsetTime = null;
                timeOffset = null;
            }
    
            // "99:99" means the sun does not rise or set that day
            String sunriseHour;
            String sunriseSuffix;
            int dayState;
            try {
                if (city == null) {
                    sunriseHour = "--";
                } else {
                    sunriseHour = WeatherFormat.formatTime(sunriseTime, false, timeOffset, context);
                }
                sunriseSuffix = WeatherFormat.formatTime(sunriseTime, true, timeOffset, context);
                if (sunriseTime.equalsIgnoreCase("99:99")) {
                    sunriseSuffix = "";
                    sunriseHour = "--";
                    // dayState −1 also blanks the day length below.
                    dayState = -1;
                } else {
                    dayState = 0;
                }
            } catch (Exception e) {
                sunriseSuffix = "";
                sunriseHour = "--";
                dayState = 0;
            }
    
            String sunsetHour;
            String sunsetSuffix;
            try {
                sunsetHour = city == null ? "--" : WeatherFormat.formatTime(sunsetTime, false, timeOffset, context );
                sunsetSuffix = WeatherFormat.formatTime(sunriseTime, true, timeOffset, context );
                if ( sunsetTime.equalsIgnoreCase("99:99")) {
                    sunsetSuffix = "";
                    sunsetHour = "--";
                    dayState = -1;
                }
            } catch (Exception e) {
                sunsetSuffix = "";
                sunsetHour = "--";
            }
    
    
            // day length as h:mm
            String widthValue;
            try {
                String[] sunriseParts = sunriseTime.split(":");
                String[] sunsetParts = sunsetTime.split(":");
    
                // Times are read as H:mm. For example, 6:15 is 375 minutes and 20:40 is 1240, so
                // the difference of 865 is shown as "14:25". A missing or unparseable time leaves
                // the day length empty.
                int sunriseMinutes = Integer.parseInt( sunriseParts[0] )*60 + Integer.parseInt( sunriseParts[1] );
                int sunsetMinutes = Integer.parseInt(sunsetParts[0])*60 + Integer.parseInt(sunsetParts[1]);
                if ( dayState != -1 ) {
                    int diff = (sunsetMinutes - sunriseMinutes);
                    int diffHours = diff / 60;
                    int diffMinutes = diff % 60;
                    widthValue = "" + diffHours + ":" + (diffMinutes < 10 ? "0" : "") + diffMinutes;
                } else {
                    widthValue = "";
                }
            }catch (Exception e){
                widthValue = "";
            }
    
    
            drawable = DrawableLoader.getDrawable( context, "info_susn_bar" );
            if ( drawable != null ) {
                drawable.setBounds((int)(item4CenterX - barHalfWidth), (int)(topY - barHalfHeight), (int)(item4CenterX + barHalfWidth), (int)(topY + barHalfHeight));
                drawable.draw(canvas);
            }
    
    
            drawable = DrawableLoader.getDrawable( context, "info_day_2" );
            if ( drawable != null ) {
                float iconHalfWidth = 50*screenScale;
                // This keeps the icon's height-to-width ratio. A half-width of 50 gives a
                // half-height of about 13.5, so the icon is about 100 × 27.
                float iconHalfHeight = 0.27046263f*iconHalfWidth;
                // At screenScale 1 this is 278 − 6.76 − 8 ≈ 263, just above the bar.
                float sunIconY = topY - iconHalfHeight / 2.0f - 8*screenScale;
                canvas.translate(item4CenterX, sunIconY);
                drawable.setBounds((int) -iconHalfWidth, (int) -iconHalfHeight,
                        (int) iconHalfWidth, (int) iconHalfHeight);
                drawable.draw(canvas);
                canvas.translate(-item4CenterX, -sunIconY);
            }
    
            topTextY -= 7*screenScale;
            float sunLabelTextSize = 10*screenScale;
    
            measureText = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunrise") ).toUpperCase();
    
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.setTypeface(tfLight);
            measurePaint.setTextSize(sunLabelTextSize);
            measurePaint.setColor(sepColor);
            measurePaint.getTextBounds(measureText, 0, measureText.length(), measureRect);
    
            float sunriseX = item4CenterX - barHalfWidth;
            canvas.drawText(measureText, sunriseX, topTextY, measurePaint);
    
            measureText = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunset") ).toUpperCase();
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.setTypeface(tfLight);
            measurePaint.setTextSize(sunLabelTextSize);
            measurePaint.setColor(sepColor);
            measurePaint.getTextBounds(measureText, 0, measureText.length(), measureRect);
    
            float sunsetX = item4CenterX + barHalfWidth;
            // The sunset label is left-aligned but shifted back by its right bound, so it ends
            // exactly at the bar's right end.
            canvas.drawText(measureText, sunsetX-measureRect.right, topTextY, measurePaint);
    
            // The times are drawn 4 units above the bar line, at 274 on the 768-wide layout.
            topY -= 4* screenScale;
    
            float fontSize = 5.3f*screenScale;
    
            float margin2 = barHeight;
    
            measurePaint.setTypeface(tfBold);
            measurePaint.setColor(Color.BLACK);
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.getTextBounds(sunriseHour, 0, sunriseHour.length(), measureRect);
            canvas.drawText(sunriseHour, sunriseX, topY, measurePaint);
            // The suffix starts after the hour's width plus a gap equal to the bar height. It is
            // drawn at 5.3 units and raised 4.5 units.
            int suffixOffset = (int) (measureRect.width() + margin2);
    
    
            measurePaint.setTextSize(fontSize);
            measurePaint.getTextBounds(sunriseSuffix, 0, sunriseSuffix.length(), measureRect);
            float suffixY = topY - 4.5f * screenScale;
            canvas.drawText(sunriseSuffix, sunriseX + suffixOffset, suffixY, measurePaint);
    
    
            measurePaint.setTextAlign(Paint.Align.CENTER);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.getTextBounds(widthValue, 0, widthValue.length(), measureRect);
            canvas.drawText(widthValue, item4CenterX, topY, measurePaint);
    
            measurePaint.setTextAlign(Paint.Align.LEFT);
            int sunsetSuffixWidth;
    
    
            // The sunset suffix is placed at the bar's right end first. The hour is then pushed
            // left by the suffix width, or by nothing when there is no suffix.
            if ( !sunsetSuffix.equalsIgnoreCase("") ) {
                measurePaint.setTextSize(fontSize);
                measurePaint.getTextBounds(sunsetSuffix, 0, sunsetSuffix.length(), measureRect);
                canvas.drawText(sunsetSuffix, sunsetX - measureRect.right, suffixY, measurePaint);
                sunsetSuffixWidth = (int) (measureRect.width() + margin2);
            } else {
                sunsetSuffixWidth = 0;
            }
    
            measurePaint.setTextSize(measureTextSize);
            measurePaint.getTextBounds(sunsetHour, 0, sunsetHour.length(), measureRect);
            canvas.drawText(sunsetHour, sunsetX - measureRect.right - sunsetSuffixWidth, topY, measurePaint);
    
            // Logs how long the whole panel took to draw, in milliseconds.
            DebugLog.info("draw time:"+(System.currentTimeMillis()-time0));
    
        }
    
    }
    
}
