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
import app.weather.WeatherText;
import app.net.DateTimeUtils;
import app.net.WeatherUtils;
import app.weather.widget.UvPanel;
import lib.drawables.ImageLoader;
import lib.sun.SunTimes;
import app.bounds.Range;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class WeatherDetailView extends RelativeLayout {

	static float padding = 6.0F;
	static int percentScale = 100;
	public static float textOffset = 75.0F;
	public static int baseHeight;
	public static int cellHeight;
	public static int cacheWidth;

	/**
	 * Stateless static drawing helpers. Every coordinate is a design unit multiplied by
	 * scaleKoeff.
	 */
	public static class DetailsPainter {

		/**
		 * The suppression covers the StaticLayout constructor and Date.setHours.
		 */
		@SuppressWarnings("deprecation")
		public static void drawDetails3( Canvas canvas, Context activity, 
					 	CityWeather city, int curDay, float scaleKoeff ) {

			// Offset applied to the requested day index
			int dayShift = !AppSettings.isCurrentDayShown(activity)
					&& WeatherText.DayValues.getDayOffset(activity, SavedCities.getSelected(activity)) - 1 >= 0 ? 1 : 0;
			ArrayList<HashMap<String, String>> forecast = city.getForecast15();
			int dayIndex = curDay + dayShift;
			// Indexes past the end are clamped to the last day, which requires a non-empty
			// forecast.
			if (dayIndex >= forecast.size()) {
				dayIndex = forecast.size() - 1;
			}
			HashMap<String, String> dayValues = forecast.get(dayIndex);
			// A null day entry draws nothing at all.
			if (dayValues == null) {
				return;
			}

			Typeface typefaceRobotoRegular = Fonts.getRegularFont(activity);
			Typeface typefaceRobotoItalic = Fonts.getLightFont(activity);
			Typeface typefaceRoboto = Fonts.getDefaultFont(activity);

			// All layout uses a 768-unit design width multiplied by scaleKoeff, so scale 1.5 gives
			// 1152 px.
			float _witdh = 768.0f * scaleKoeff;

			Paint myPainter = new Paint();
			myPainter.setAntiAlias(true);
			myPainter.clearShadowLayer();
			
			myPainter.setTextAlign(Paint.Align.CENTER);
			myPainter.setTypeface(typefaceRobotoRegular);
			myPainter.setTextSize(20.0f * scaleKoeff);
			myPainter.setColor(Color.BLACK);
			
			float textYOffset = 36 * scaleKoeff;
			
			String bText = org.apache.commons.lang.c_2.a(dayValues.get("description"));
			TextPaint tp = new TextPaint(myPainter);
			// The text box is the width minus a 36-unit margin on each side, which is 696 at scale
			// 1.
			int maxBoxWidthForText = (int) (_witdh - textYOffset - textYOffset);
			int textAreaHeight = (int) (scaleKoeff * 99.0f);
			
			// Shorten the description until it fits in three lines
			StaticLayout staticLayout = new StaticLayout(bText, tp, maxBoxWidthForText, Layout.Alignment.ALIGN_NORMAL, 0.9f, 1, false);
			// Each pass drops the " ..." added by the previous pass and then cuts the last word,
			// so the text loses one word per pass. For example, "Cloudy with rain later today"
			// becomes "Cloudy with rain later ...". A description with no space shrinks to "..."
			// alone, which ends the loop.
			while (staticLayout.getLineCount() > 3) {
				bText = bText.replace(" ...","");
				int cutE = bText.lastIndexOf(" ");
				bText = bText.substring (0, cutE+1);
				bText += "...";
				staticLayout = new StaticLayout(bText, tp, maxBoxWidthForText, Layout.Alignment.ALIGN_NORMAL, 0.9f, 1, false);
			}
			
			int textHeight = staticLayout.getHeight();

			canvas.save();
			// The TextPaint keeps the paint's centre alignment, so each line is drawn centred on x
			// = 0, and translating by half the width centres it. The vertical offset centres the
			// block in the 99-unit area.
			canvas.translate(_witdh / 2, (textAreaHeight - textHeight) / 2);
			staticLayout.draw(canvas);
			canvas.restore();

			float holderHalfWidth = 67.0f * scaleKoeff;
			float holderHalfHeight = 54.5f * scaleKoeff;
			float itemSpacingGap = 11.0f * scaleKoeff;
			float markerBaseSize = 19.0f * scaleKoeff;
			float holderCenterY = 151.0f * scaleKoeff;
			
			// This gives the pitch between the five box centres. At scale 1 the boxes are 134 wide
			// and (768 - 22 - 670) / 4 = 19 apart, so the pitch is 153. The centres fall at 78,
			// 231, 384, 537 and 690, and the last box ends at 757, which leaves the same 11 margin
			// on the right.
			float _width = holderHalfWidth + holderHalfWidth + (_witdh - itemSpacingGap * 2 - holderHalfWidth * 10) / 4;

			float viewBegin = itemSpacingGap + holderHalfWidth;
			float viewCenter = viewBegin + _width;
			float viewEnd = viewCenter + _width;
			float viewPressure = viewEnd + _width;
			float viewPrecip = viewPressure + _width;

			RectF rHolder = new RectF();
			int rIndent = (int) itemSpacingGap;
			float rOutlineThickness = scaleKoeff * 1.0f;
			int outlineColor = Color.parseColor("#B4B4B4");
			float valueTextSize = scaleKoeff * 30.0f;
			int imgSize = (int) valueTextSize;
			float iconCenterY = holderCenterY - 24.0f * scaleKoeff;
			float minusGap = 6.0f * scaleKoeff;
			float viewEnd_y = holderCenterY + textYOffset;
			Rect bounds = new Rect();
			float viewCenter_y = holderCenterY + minusGap;
			float labelTextSize = scaleKoeff * 12.0f;
			int labelColor = Color.parseColor("#88000000");
			float unitTextSize = scaleKoeff * 18.0f;
			
			Drawable d;
			String text;
			
			String comfortVal = WeatherFormat.TemperatureConverter.formatDayComfortValue(dayValues.get("comfort"), true);
			int rrColor;
			// A blank comfort value gives a white box. Otherwise the thresholds are strict, so 37
			// still gets the second colour.
			if (!WeatherUtils.isBlankValue(comfortVal)) {
				int comfort = Integer.parseInt(comfortVal);
				if (comfort > 37)
					rrColor = Color.parseColor("#fc7c7c");
				else if (comfort > 30)
					rrColor = Color.parseColor("#ffc8c8");
				else if (comfort > 23)
					rrColor = Color.parseColor("#ffe7c2");
				else if (comfort > 15)
					rrColor = Color.parseColor("#faf4dd");
				else if (comfort > -10)
					rrColor = Color.parseColor("#f6f6f6");
				else if (comfort > -17)
					rrColor = Color.parseColor("#eaf4f4");
				else if (comfort > -24)
					rrColor = Color.parseColor("#d6fdff");
				else if (comfort > -31)
					rrColor = Color.parseColor("#b1eaff");
				else 
					rrColor = Color.parseColor("#aecdfe");
			} else {
				rrColor = Color.WHITE;
			}

			float holderTop = holderCenterY - holderHalfHeight;
			float holderBottom = holderCenterY + holderHalfHeight;
			float cornerRadius = rIndent;

			// The fill is drawn before the outline so the outline stays on top. The same order is
			// used for every box.
			myPainter.setStyle(Paint.Style.FILL);
			myPainter.setColor(rrColor);
			rHolder.set(viewBegin - holderHalfWidth, holderTop, viewBegin + holderHalfWidth, holderBottom);
			canvas.drawRoundRect(rHolder, cornerRadius, cornerRadius, myPainter);
			
			myPainter.setStyle(Paint.Style.STROKE);
			myPainter.setStrokeWidth(rOutlineThickness);
			myPainter.setColor(outlineColor);
			rHolder.set(viewBegin - holderHalfWidth, holderTop, viewBegin + holderHalfWidth, holderBottom);
			canvas.drawRoundRect(rHolder, cornerRadius, cornerRadius, myPainter);
			
			myPainter.setStyle(Paint.Style.FILL);
			
			d = ImageLoader.load(activity, "home_detailed_comfort");
			if (d != null) { 
				// The tint is cleared after drawing so the drawable does not keep it.
				d.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
				int iconX = (int) viewBegin;
				int iconHalf = imgSize / 2;
				int iconY = (int) iconCenterY;
				d.setBounds(iconX - iconHalf, iconY - iconHalf, iconX + iconHalf, iconY + iconHalf);
				d.draw(canvas);
				d.clearColorFilter();
			}
			
			text = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_comfort")).toUpperCase();
			myPainter.setTextAlign(Paint.Align.CENTER);
			myPainter.setTypeface(typefaceRobotoRegular);
			myPainter.setTextSize(labelTextSize);
			myPainter.setColor(labelColor);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			canvas.drawText(text, viewBegin, viewCenter_y, myPainter);

			// The value must parse as an int. It is drawn without its sign, and a separate minus
			// is placed to its left.
			String tempVal = WeatherFormat.TemperatureConverter.formatTemperatureForUnit(dayValues.get("comfort"), activity);
			int somInt = Integer.parseInt(tempVal);
			if (somInt < 0) {
				tempVal = "" + (-somInt);
			} 
			
			myPainter.setTextAlign(Paint.Align.CENTER);
			myPainter.setTypeface(typefaceRobotoItalic);
			myPainter.setTextSize(valueTextSize);
			myPainter.setColor(Color.BLACK);
			myPainter.getTextBounds(tempVal, 0, tempVal.length(), bounds);
			canvas.drawText(tempVal, viewBegin, viewEnd_y, myPainter);
			
			// The half width is kept before bounds is reused to measure the degree sign.
			float offset = bounds.width() / 2.0f;
			float degreeOffset = scaleKoeff * 4.0f;
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.getTextBounds("°", 0, 1, bounds);
			canvas.drawText("°", offset + degreeOffset + viewBegin, viewEnd_y, myPainter);
			
			if (somInt < 0) {
				float minusOffset = bounds.width() / 2.0f + minusGap;
				myPainter.setTextAlign(Paint.Align.RIGHT);
				myPainter.getTextBounds("-", 0, 1, bounds);
				canvas.drawText("-", viewBegin - (minusOffset + bounds.width()), viewEnd_y, myPainter);
			}
	
			myPainter.setStyle(Paint.Style.FILL);
			myPainter.setColor(Color.WHITE);
			rHolder.set(viewCenter - holderHalfWidth, holderTop, viewCenter + holderHalfWidth, holderBottom);
			canvas.drawRoundRect(rHolder, cornerRadius, cornerRadius, myPainter);
			
			myPainter.setStyle(Paint.Style.STROKE);
			myPainter.setStrokeWidth(rOutlineThickness);
			myPainter.setColor(outlineColor);
			rHolder.set(viewCenter - holderHalfWidth, holderTop, viewCenter + holderHalfWidth, holderBottom);
			canvas.drawRoundRect(rHolder, cornerRadius, cornerRadius, myPainter);
			
			myPainter.setStyle(Paint.Style.FILL);
			
			d = ImageLoader.load(activity, "home_detailed_humidity");
			if (d != null) { 
				d.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
				int iconX = (int) viewCenter;
				int iconHalf = imgSize / 2;
				int iconY = (int) iconCenterY;
				d.setBounds(iconX - iconHalf, iconY - iconHalf, iconX + iconHalf, iconY + iconHalf);
				d.draw(canvas);
				d.clearColorFilter();
			}
			
			text = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_humidity")).toUpperCase();
			myPainter.setTextAlign(Paint.Align.CENTER);
			myPainter.setTypeface(typefaceRobotoRegular);
			myPainter.setTextSize(labelTextSize);
			myPainter.setColor(labelColor);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			canvas.drawText(text, viewCenter, viewCenter_y, myPainter);

			text = dayValues.get("humidity") + "%";
			
			myPainter.setTextAlign(Paint.Align.CENTER);
			myPainter.setTypeface(typefaceRobotoItalic);
			myPainter.setTextSize(valueTextSize);
			myPainter.setColor(Color.BLACK);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			canvas.drawText(text, viewCenter, viewEnd_y, myPainter);

			myPainter.setStyle(Paint.Style.FILL);
			myPainter.setColor(Color.WHITE);
			rHolder.set(viewEnd - holderHalfWidth, holderTop, viewEnd + holderHalfWidth, holderBottom);
			canvas.drawRoundRect(rHolder, cornerRadius, cornerRadius, myPainter);
			
			myPainter.setStyle(Paint.Style.STROKE);
			myPainter.setStrokeWidth(rOutlineThickness);
			myPainter.setColor(outlineColor);
			rHolder.set(viewEnd - holderHalfWidth, holderTop, viewEnd + holderHalfWidth, holderBottom);
			canvas.drawRoundRect(rHolder, cornerRadius, cornerRadius, myPainter);

			myPainter.setStyle(Paint.Style.FILL);

			d = ImageLoader.load(activity, "home_detailed_wind");
			if (d != null) { 
				d.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
				int iconX = (int) viewEnd;
				int iconHalf = imgSize / 2;
				int iconY = (int) iconCenterY;
				d.setBounds(iconX - iconHalf, iconY - iconHalf, iconX + iconHalf, iconY + iconHalf);
				d.draw(canvas);
				d.clearColorFilter();
			}
			
			d = ImageLoader.load(activity, "home_detailed_wind_arrow");
			if (d != null) {  
				int wv = WeatherText.DayValues.getDayWindSpeedValue(activity, city, dayIndex);
				// Speeds above 12 use the colour for 12.
				int wvColor = WeatherFormat.WindFormatter.getWindBackgroundColor(wv > 12 ? 12 : wv);
				
				String windDirVal = dayValues.get("wind_dir");
				int windDir;
				if (windDirVal != null) {
					// The arrow is turned 180 degrees from the stored direction. A missing
					// direction leaves it unrotated.
					windDir = Integer.parseInt(windDirVal) + 180;
				} else {
					windDir = 0;
				}
				
				d.setColorFilter(wvColor, PorterDuff.Mode.SRC_ATOP);
				float iconHalf = imgSize / 2;
				// The translate and rotate are undone in reverse order, so they must stay paired
				// or the rest of the drawing shifts.
				canvas.translate(viewEnd, iconCenterY);
				canvas.rotate(windDir);
				int arrowMin = (int) -iconHalf;
				int arrowMax = (int) iconHalf;
				d.setBounds(arrowMin, arrowMin, arrowMax, arrowMax);
				d.draw(canvas);
				canvas.rotate(-windDir);
				canvas.translate(-viewEnd, -iconCenterY);
				d.clearColorFilter();
			}
			
			text = "" + activity.getResources().getString(ResourceLookup.getStringId("key_Wind")).toUpperCase();
			String windShort = "" + org.apache.commons.lang.c_2.a(dayValues.get("wind_short")).toUpperCase();
			String units = WeatherFormat.WindFormatter.formatWindSpeed(dayValues.get("wind_speed"), activity);
			String second_text;
			if (!WeatherUtils.isBlankValue(units)) {
				second_text = WeatherFormat.WindFormatter.getWindUnitLabelFormatted(activity, false);
			} else {
				second_text = "";
			}
			text = text + " " + windShort;
			
			myPainter.setTextAlign(Paint.Align.CENTER);
			myPainter.setTypeface(typefaceRobotoRegular);
			myPainter.setTextSize(labelTextSize);
			myPainter.setColor(labelColor);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			canvas.drawText(text, viewEnd, viewCenter_y, myPainter);
			
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTypeface(typefaceRobotoItalic);
			myPainter.setTextSize(valueTextSize);
			myPainter.setColor(Color.BLACK);
			myPainter.getTextBounds(units, 0, units.length(), bounds);
			// The number and its unit are centred as one group. The number is left-aligned at
			// centre - full/2 and the unit right-aligned at centre + full/2. For example, 40 + 20
			// + gap 10 = 70 spans from c-35 to c+35.
			float fullWidth = bounds.width();
			
			myPainter.setTextSize(unitTextSize);
			myPainter.getTextBounds(second_text, 0, second_text.length(), bounds);
			fullWidth += bounds.width();
			// The 10-unit gap is added only when a unit label is present, so a blank speed stays
			// centred alone.
			if (!second_text.equalsIgnoreCase("")) {
				fullWidth += scaleKoeff * 10.0f;
			}
			
			myPainter.setTextSize(valueTextSize);
			canvas.drawText(units, viewEnd - fullWidth / 2, viewEnd_y, myPainter);
			
			myPainter.setTextAlign(Paint.Align.RIGHT);
			myPainter.setTextSize(unitTextSize);
			canvas.drawText(second_text, viewEnd + fullWidth / 2, viewEnd_y, myPainter);

			String pressVal = dayValues.get("baro_pressure");
			int clrBkg;
			if (!WeatherUtils.isBlankValue(pressVal)) {
				// Pressure is compared in mmHg. At 750 or below, or when it is missing, the box
				// stays white.
				int somPress = WeatherFormat.PressureConverter.toMmHg(pressVal, false);
				if (somPress > 770)
					clrBkg = Color.parseColor("#ffc8c8");
				else if (somPress > 765)
					clrBkg = Color.parseColor("#ffeded");
				else if (somPress > 760)
					clrBkg = Color.parseColor("#f6f6f6");
				else if (somPress > 755)
					clrBkg = Color.parseColor("#e9f6ff");
				else if (somPress > 750)
					clrBkg = Color.parseColor("#cdeaff");
				else
					clrBkg = Color.WHITE;
			} else {
				clrBkg = Color.WHITE;
			}
			myPainter.setStyle(Paint.Style.FILL);
			myPainter.setColor(clrBkg); 
			rHolder.set(viewPressure - holderHalfWidth, holderTop, viewPressure + holderHalfWidth, holderBottom);
			canvas.drawRoundRect(rHolder, cornerRadius, cornerRadius, myPainter);
			
			myPainter.setStyle(Paint.Style.STROKE);
			myPainter.setStrokeWidth(rOutlineThickness);
			myPainter.setColor(outlineColor);
			rHolder.set(viewPressure - holderHalfWidth, holderTop, viewPressure + holderHalfWidth, holderBottom);
			canvas.drawRoundRect(rHolder, cornerRadius, cornerRadius, myPainter);
			
			myPainter.setStyle(Paint.Style.FILL);
			
			d = ImageLoader.load(activity, "info_pressure");
			if (d != null) { 
				d.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
				int iconX = (int) viewPressure;
				int iconHalf = imgSize / 2;
				int iconY = (int) iconCenterY;
				d.setBounds(iconX - iconHalf, iconY - iconHalf, iconX + iconHalf, iconY + iconHalf);
				d.draw(canvas);
				d.clearColorFilter();
			}
			
			text = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_pressure")).toUpperCase();
			myPainter.setTextAlign(Paint.Align.CENTER);
			myPainter.setTypeface(typefaceRobotoRegular);
			myPainter.setTextSize(labelTextSize);
			myPainter.setColor(labelColor);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			canvas.drawText(text, viewPressure, viewCenter_y, myPainter);

			tempVal = WeatherFormat.formatDailyForecast(city, activity, dayIndex);
			text = WeatherFormat.PressureConverter.getPressureUnit(activity);
			String torrUnit = activity.getResources().getString(ResourceLookup.getStringId("key_torr"));
			String languageCode = Locale.getDefault().getLanguage();
			// When the unit is the torr label and the language is Russian, a shorter fixed label
			// is used.
			if (text.equalsIgnoreCase(torrUnit) && languageCode.equalsIgnoreCase("ru")) {
				text = "мм";
			}
			// Either placeholder is shown as "--" with no unit.
			if (tempVal.equalsIgnoreCase("--") || tempVal.equalsIgnoreCase("-")) {
				text = "";
				tempVal = "--";
			}
			// The inch mark is attached to the number so it is drawn at value size with no gap.
			if (text.equals("\"")) {
				tempVal = tempVal + text;
				text = "";
			}
			
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTypeface(typefaceRobotoItalic);
			myPainter.setTextSize(valueTextSize);
			myPainter.setColor(Color.BLACK);
			myPainter.getTextBounds(tempVal, 0, tempVal.length(), bounds);
			fullWidth = bounds.width();
			
			myPainter.setTextSize(unitTextSize);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			fullWidth += bounds.width();
			if (!text.equalsIgnoreCase("")) {
				fullWidth += scaleKoeff * 10.0f;
			}
			
			myPainter.setTextSize(valueTextSize);
			canvas.drawText(tempVal, viewPressure - fullWidth / 2, viewEnd_y, myPainter);
			
			myPainter.setTextAlign(Paint.Align.RIGHT);
			myPainter.setTextSize(unitTextSize);
			canvas.drawText(text, viewPressure + fullWidth / 2, viewEnd_y, myPainter);
			
			String snowText = dayValues.get("snowfall");
			float snowSum;
			// Null, empty, "*" and "-" count as missing and become -1. Any other text must parse
			// as a float.
			if (snowText != null && !snowText.equalsIgnoreCase("") && !snowText.equalsIgnoreCase("*") && !snowText.equalsIgnoreCase("-")) {
				snowSum = Float.parseFloat(snowText);
			} else {
				snowSum = -1.0f;
			}
			
			String prec = dayValues.get("rainfall");
			float rainSum;
			if (prec != null && !prec.equalsIgnoreCase("") && !prec.equalsIgnoreCase("*") && !prec.equalsIgnoreCase("-")) {
				rainSum = Float.parseFloat(prec);
			} else {
				rainSum = -1.0f;
			}
			
			boolean isMetric = AppSettings.isTempMetric(activity);
			boolean isRainSmoreSnow;
			boolean isSnowSmoreRain;
			String precUnit;

			// Only the larger of rain and snow is shown, and a tie goes to rain. A missing amount
			// is held as -1, so any real amount beats it. The 2.54 and 25.4 factors treat stored
			// amounts as inches.
			if (snowSum != -1.0f || rainSum != -1.0f) {
				if (snowSum != -1.0f && rainSum < snowSum) {
					if (snowText.equalsIgnoreCase("0")) {
						snowText = "0";
						precUnit = "";
						isSnowSmoreRain = false;
					} else {
						if (isMetric) {
							// Metric snow is shown in whole centimetres and never rounds down to
							// zero. For example, 0.3 gives 0.762 and shows as "1", and 2.0 gives
							// 5.08 and shows as "5".
							float cfValue = 2.54f * snowSum;
							if (cfValue < 1.0f) {
								snowText = "1";
							} else {
								snowText = "" + Math.round(cfValue);
							}
						}
						// The unit comes from getTemp, not from isMetric. Setting 1 draws the inch
						// mark and the others draw the cm label, whether or not the amount above
						// was converted.
						if (1 == AppSettings.getTemp(activity)) {
							precUnit = "\"";
						} else {
							precUnit = activity.getResources().getString(ResourceLookup.getStringId("precip_cm"));
						}
						isSnowSmoreRain = true;
					}
				} else {
					snowText = "";
					precUnit = "";
					isSnowSmoreRain = false;
				}
				
				if (rainSum != -1.0f && rainSum >= snowSum) {
					if (!prec.equalsIgnoreCase("0")) {
						if (isMetric) {
							// Metric rain is rounded to whole millimetres, so 0.5 gives 12.7 and
							// shows as "13".
							prec = "" + Math.round(rainSum * 25.4f);
						}
						if (1 == AppSettings.getTemp(activity)) {
							precUnit = "\"";
						} else {
							precUnit = activity.getResources().getString(ResourceLookup.getStringId("precip_mm"));
						}
						isRainSmoreSnow = true;
						isSnowSmoreRain = false;
					} else {
						prec = "0";
						precUnit = "";
						isRainSmoreSnow = false;
					}
				} else {
					// When snow wins, its text replaces prec, so a single value string reaches the
					// drawing code below.
					prec = snowText;
					isRainSmoreSnow = false;
				}
			} else {
				prec = "0";
				precUnit = "";
				isRainSmoreSnow = false;
				isSnowSmoreRain = false;
			}
			
			int gredient;
			// The colour steps are in millimetres for rain. With getTemp 1 the value is scaled by
			// 25.4 first.
			if (isRainSmoreSnow) {  
				float tempItemVal = Float.parseFloat(prec);
				if (1 == AppSettings.getTemp(activity)) {
					tempItemVal = tempItemVal * 25.4f;
				}
				
				if (tempItemVal > 30.0f) 
					gredient = Color.parseColor("#ff8787"); 
				else if (tempItemVal > 15.0f) 
					gredient = Color.parseColor("#9597ff"); 
				else if (tempItemVal > 7.5f) 
					gredient = Color.parseColor("#b9e0ff"); 
				else if (tempItemVal > 2.5f) 
					gredient = Color.parseColor("#eefbff"); 
				else 
					gredient = Color.parseColor("#f6f6f6"); 
			} else {
				gredient = Color.WHITE;
			}
			
			// Snow is checked after rain and replaces its colour. With getTemp 1 its value is
			// scaled by 2.54.
			if (isSnowSmoreRain) { 
				float tempItemVal = Float.parseFloat(prec);
				if (1 == AppSettings.getTemp(activity)) {
					tempItemVal = tempItemVal * 2.54f;
				}
				if (tempItemVal > 30.0f) 
					gredient = Color.parseColor("#ff8787");
				else if (tempItemVal > 15.0f) 
					gredient = Color.parseColor("#9597ff");
				else if (tempItemVal > 7.5f) 
					gredient = Color.parseColor("#b9e0ff");
				else if (tempItemVal > 2.5f) 
					gredient = Color.parseColor("#eefbff");
				else 
					gredient = Color.parseColor("#f6f6f6");
			}
			
			myPainter.setStyle(Paint.Style.FILL);
			myPainter.setColor(gredient);
			rHolder.set(viewPrecip - holderHalfWidth, holderTop, viewPrecip + holderHalfWidth, holderBottom);
			canvas.drawRoundRect(rHolder, cornerRadius, cornerRadius, myPainter);
	
			myPainter.setStyle(Paint.Style.STROKE);
			myPainter.setStrokeWidth(rOutlineThickness);
			myPainter.setColor(outlineColor);
			rHolder.set(viewPrecip - holderHalfWidth, holderTop, viewPrecip + holderHalfWidth, holderBottom);
			canvas.drawRoundRect(rHolder, cornerRadius, cornerRadius, myPainter);
			
			myPainter.setStyle(Paint.Style.FILL);
	
			d = ImageLoader.load(activity, "info_precip");
			if (d != null) { 
				d.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
				int iconX = (int) viewPrecip;
				int iconHalf = imgSize / 2;
				int iconY = (int) iconCenterY;
				d.setBounds(iconX - iconHalf, iconY - iconHalf, iconX + iconHalf, iconY + iconHalf);
				d.draw(canvas);
				d.clearColorFilter();
			}
			
			text = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_precip")).toUpperCase();
			myPainter.setTextAlign(Paint.Align.CENTER);
			myPainter.setTypeface(typefaceRobotoRegular);
			myPainter.setTextSize(labelTextSize);
			myPainter.setColor(labelColor);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			canvas.drawText(text, viewPrecip, viewCenter_y, myPainter);
			
			// A "0.00" amount is shown as a bare "0".
			if (prec.equals("0.00")) {
				precUnit = "";
				prec = "0";
			}
			// The inch mark is attached to the number so it is drawn at value size with no gap.
			if (precUnit.equals("\"")) {
				prec = prec + precUnit;
				precUnit = "";
			}
			
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTypeface(typefaceRobotoItalic);
			myPainter.setTextSize(valueTextSize);
			myPainter.setColor(Color.BLACK);
			myPainter.getTextBounds(prec, 0, prec.length(), bounds);
			fullWidth = bounds.width();
			
			myPainter.setTextSize(unitTextSize);
			myPainter.getTextBounds(precUnit, 0, precUnit.length(), bounds);
			fullWidth += bounds.width();
			if (!precUnit.equalsIgnoreCase("")) {
				fullWidth += scaleKoeff * 10.0f;
			}
			
			myPainter.setTextSize(valueTextSize);
			canvas.drawText(prec, viewPrecip - fullWidth / 2, viewEnd_y, myPainter);
			
			myPainter.setTextAlign(Paint.Align.RIGHT);
			myPainter.setTextSize(unitTextSize);
			canvas.drawText(precUnit, viewPrecip + fullWidth / 2, viewEnd_y, myPainter);
			
			String uviEntry = dayValues.get("uv_index");
			String kpiEntry = dayValues.get("geomag");
			String airEntry = dayValues.get("air_quality");
			// Provider one shows ozone in this slot instead of air quality.
			String aqiEntry = AppSettings.usesWeatherProviderOne(activity) ? dayValues.get("ozone") : airEntry;
			
			float bPosY = scaleKoeff * 278.0f;
			float bTextY = scaleKoeff * 261.0f;
			float barWidth = scaleKoeff * 150.0f;
			float d_width = barWidth / 2;
			float barThickness = scaleKoeff * 2.0f;
			float d_half = barThickness / 2;
			float d_width_f = 31 * scaleKoeff * 0.6f;
			float d_half_r = d_width_f / 2;
			float markerHeight = 28 * scaleKoeff;
			float d_half_b = 0.6f * markerHeight / 2;
			float rowMargin = 21 * scaleKoeff;
			// This gives the pitch of the four bars. At scale 1 the gap is (768 - 42 - 600) / 3 =
			// 42, so the pitch is 192 and the centres are at 96, 288, 480 and 672.
			float itemSpacing = barWidth + (_witdh - rowMargin * 2 - 4 * barWidth) / 3;
			float uvCenter = rowMargin + d_width;
			float kpCenter = uvCenter + itemSpacing;
			float airCenter = kpCenter + itemSpacing;
			float sunCenter = airCenter + itemSpacing;
		
			int colorEntry = Color.parseColor("#80000000");
			d = ImageLoader.load(activity, "info_uv_bar");
			if (d != null) { 
				d.setBounds((int) (uvCenter - d_width), (int) (bPosY - d_half), 
							(int) (uvCenter + d_width), (int) (bPosY + d_half));
				d.draw(canvas);
			}
					
			text = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_UV")).toUpperCase();
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
				text = "УФ ИНДЕКС";
			}
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTypeface(typefaceRobotoRegular);
			myPainter.setTextSize(labelTextSize);
			myPainter.setColor(colorEntry);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			float uvLeft = uvCenter - d_width;
			canvas.drawText(text, uvLeft, bTextY, myPainter);
			// The value starts after the label plus a gap equal to the label's text size.
			int tmpTxtWidth = (int) (bounds.width() + labelTextSize);
			
			if (WeatherUtils.isBlankValue(uviEntry)) {
				myPainter.setTextAlign(Paint.Align.LEFT);
				myPainter.setTypeface(typefaceRobotoItalic);
				myPainter.setTextSize(labelTextSize);
				myPainter.setColor(colorEntry);
				myPainter.getTextBounds("--", 0, 2, bounds);
				canvas.drawText("--", uvLeft + tmpTxtWidth, bTextY, myPainter);
			}
			else {
				String uvValue = uviEntry.replace(" ", "");
				// Spaces are stripped and the rest must parse as an int, and UV is capped at 11
				// for the marker.
				int uvi = Integer.parseInt(uvValue);
				myPainter.setTextAlign(Paint.Align.LEFT);
				myPainter.setTypeface(typefaceRobotoItalic);
				myPainter.setTextSize(valueTextSize);
				myPainter.setColor(UvPanel.Colors.uvColor(uvValue));
				myPainter.getTextBounds(uviEntry, 0, uviEntry.length(), bounds);
				canvas.drawText(uviEntry, uvLeft + tmpTxtWidth, bTextY, myPainter);
				
				float uvTrack = barWidth - d_width_f;
				if (uvi > 11) {
					uvi = 11;
				}
				// The marker travels along the bar minus its own width. At scale 1, UV 0 puts its
				// left edge at 21, the bar start. UV 11 puts it at 161.7, so its right edge sits
				// at 171, the bar end.
				float markerX = uvi * uvTrack / 11.0f + uvCenter - d_width + d_half_r;
				d = ImageLoader.load(activity, ColorScale.uvBarBegName(uvi, false));
				if (d != null) {  
					canvas.translate(markerX, bPosY);
					d.setBounds((int) -d_half_r, (int) -d_half_b, (int) d_half_r, (int) d_half_b);
					d.draw(canvas);
					canvas.translate(-markerX, -bPosY);
				}
			}
			
			d = ImageLoader.load(activity, "info_kp_bar");
			if (d != null) { 
				d.setBounds((int) (kpCenter - d_width), (int) (bPosY - d_half), 
							(int) (kpCenter + d_width), (int) (bPosY + d_half));
				d.draw(canvas);
			}
					
			text = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_magnet")).toUpperCase();
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTypeface(typefaceRobotoRegular);
			myPainter.setTextSize(labelTextSize);
			myPainter.setColor(colorEntry);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			float kpLeft = kpCenter - d_width;
			canvas.drawText(text, kpLeft, bTextY, myPainter);
			tmpTxtWidth = (int) (bounds.width() + labelTextSize);
			
			if (WeatherUtils.isBlankValue(kpiEntry)) {
				myPainter.setTextAlign(Paint.Align.LEFT);
				myPainter.setTypeface(typefaceRobotoItalic);
				myPainter.setTextSize(labelTextSize);
				myPainter.setColor(colorEntry);
				myPainter.getTextBounds("--", 0, 2, bounds);
				canvas.drawText("--", kpLeft + tmpTxtWidth, bTextY, myPainter);
			}
			else {
				int coloKP = Integer.parseInt(kpiEntry.replace(" ", ""));
				myPainter.setTextAlign(Paint.Align.LEFT);
				myPainter.setTypeface(typefaceRobotoItalic);
				myPainter.setTextSize(valueTextSize);
				myPainter.setColor(ColorScale.kpBarColor(coloKP));
				myPainter.getTextBounds(kpiEntry, 0, kpiEntry.length(), bounds);
				canvas.drawText(kpiEntry, kpLeft + tmpTxtWidth, bTextY, myPainter);
				
				d = WeatherUtils.getFlagDrawable(ColorScale.kpBarBegColorId(coloKP, false), activity);
				float kpMarkerWidth = 26 * scaleKoeff * 0.77f;
				float kpHalfWidth = kpMarkerWidth / 2;
				float kpHalfHeight = markerHeight * 0.77f / 2;
				// Kp is capped at 9 and placed the same way as the UV marker, with a marker 20.02
				// units wide at scale 1.
				float kpX = (coloKP > 9 ? 9 : coloKP) * (barWidth - kpMarkerWidth) / 9.0f + kpCenter - d_width + kpHalfWidth;
				
				if (d != null) {  
					canvas.translate(kpX, bPosY);
					d.setBounds((int) -kpHalfWidth, (int) -kpHalfHeight, (int) kpHalfWidth, (int) kpHalfHeight);
					d.draw(canvas);
					canvas.translate(-kpX, -bPosY);
				}
			}
			
			if (AppSettings.usesWeatherProviderOne(activity)) {
				d = ImageLoader.load(activity, "info_ozon_bar");
			}
			else {
				d = ImageLoader.load(activity, "info_air_bar");
			}
			if (d != null) { 
				d.setBounds((int) (airCenter - d_width), (int) (bPosY - d_half), 
							(int) (airCenter + d_width), (int) (bPosY + d_half));
				d.draw(canvas);
			}
					
			if (AppSettings.usesWeatherProviderOne(activity)) {
				text = activity.getResources().getString(ScreenSettings.getStringResId("key_ozone")).toUpperCase();
			}
			else {
				text = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_air")).toUpperCase();
			}
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTypeface(typefaceRobotoRegular);
			myPainter.setTextSize(labelTextSize);
			myPainter.setColor(colorEntry);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			float airLeft = airCenter - d_width;
			canvas.drawText(text, airLeft, bTextY, myPainter);
			tmpTxtWidth = (int) (bounds.width() + labelTextSize);

			// Without a daily value, the city's current air quality is shown for today
			try {
				if (WeatherUtils.isBlankValue(aqiEntry)) {
					String dateForTmzNow = new SimpleDateFormat("d MMMM").format(new Date());
					String dateForTmz = dayValues.get("iso8601");
					String dayTmzone = city.getLocalTimeOffset(activity);
					if (DateTimeUtils.formatDayWithColor("d MMMM", dateForTmz, dayTmzone, 0L, activity, null).equalsIgnoreCase(dateForTmzNow)) {
						aqiEntry = city.getAirQuality();
					}
				}
			} catch (Exception e) {
				aqiEntry = null;
			}
			
			if (WeatherUtils.isBlankValue(aqiEntry)) {
				myPainter.setTextAlign(Paint.Align.LEFT);
				myPainter.setTypeface(typefaceRobotoItalic);
				myPainter.setTextSize(labelTextSize);
				myPainter.setColor(colorEntry);
				myPainter.getTextBounds("--", 0, 2, bounds);
				canvas.drawText("--", airLeft + tmpTxtWidth, bTextY, myPainter);
			}
			else {
				text = aqiEntry.replace(" ", "");
				float aqiVal = 0.0f;
				int coloAQI;
				if (AppSettings.usesWeatherProviderOne(activity)) {
					aqiVal = Float.parseFloat(text);
					aqiEntry = "" + (int) aqiVal;
					// Provider-one values are shown truncated to an int, and the marker is scaled
					// by 0.68. For example, 500 maps to 340, the end of the scale.
					coloAQI = (int) (0.68f * aqiVal);
				}
				else {
					coloAQI = Integer.parseInt(text);
				}
				if (AppSettings.usesWeatherProviderOne(activity))
					myPainter.setColor(ColorScale.colorForValue(aqiVal));
				else
					myPainter.setColor(ColorScale.uvColor(coloAQI));
				myPainter.setTextAlign(Paint.Align.LEFT);
				myPainter.setTypeface(typefaceRobotoItalic);
				myPainter.setTextSize(valueTextSize);
				myPainter.getTextBounds(aqiEntry, 0, aqiEntry.length(), bounds);
				canvas.drawText(aqiEntry, airLeft + tmpTxtWidth, bTextY, myPainter);
				
				d = ImageLoader.load(activity, "info_air_bar_beg");
				float airMarkerSize = markerBaseSize * 0.8f;
				float airMarkerHalf = airMarkerSize / 2;
				// The marker position is capped at 340.
				float airX = (coloAQI > 340 ? 340 : coloAQI) * (barWidth - airMarkerSize) / 340.0f + airCenter - d_width + airMarkerHalf;

				if (d != null) { 
					canvas.translate(airX, bPosY);
					int markerMin = (int) -airMarkerHalf;
					int markerMax = (int) airMarkerHalf;
					d.setBounds(markerMin, markerMin, markerMax, markerMax);
					d.draw(canvas);
					canvas.translate(-airX, -bPosY);
				}
			}
		
			String tmzone = null;
			String sunriseTime = null;
			String sunsetTime = null;
			String sunSet = "--";

			// Without coordinates both times stay null. The handlers below then fall back to "--"
			// for the times and empty text for the suffixes and the day length.
			if (city.getLat() != null && city.getLong() != null) {
				Calendar cal = Calendar.getInstance();
				String.valueOf(cal.getTimeInMillis());
				tmzone = city.getLocalTimeOffset(WeatherApp.activity());
				
				// For the location city with current-time setting 0, the device's own zone offset
				// from format "Z" is used instead of the city's.
				if (SavedCities.isLocationCity(city) &&
					AppSettings.getTimeCurrent(activity) == 0) 
				{
					Date nowTime = cal.getTime();
					tmzone = new SimpleDateFormat("Z").format(nowTime);
				}
				
				// The day's timestamp is re-formatted in the chosen zone and parsed back, then
				// moved back one hour before the sun times are computed. If parsing fails, cal
				// stays at the current time.
				String dateForTmz = DateTimeUtils.formatDayWithColorAlpha("yyyy-MM-dd'T'HH:mm:ss.SSZ", dayValues.get("iso8601"), tmzone, 0L, null);
				SimpleDateFormat tSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ", Locale.getDefault());
				
				try {
					Date d1 = tSDF.parse(dateForTmz);
					d1.setHours(d1.getHours() - 1);
					cal.setTime(d1);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				Range range = new Range(city.getLat(), city.getLong());
				// The zone id is "GMT" followed by the offset, for example "GMT+0300".
				SunTimes times = new SunTimes(range, "GMT" + tmzone);
				sunriseTime = times.getSunrise(cal);
				sunsetTime = times.getSunset(cal);
			} 

			boolean isNormalSunIcon = true;
			String sunRis;
			String timhhzz;
			try {
				if (city == null) {
					sunRis = "--";
				} else {
					sunRis = WeatherFormat.formatTime(sunriseTime, false, tmzone, activity);
				}
				timhhzz = WeatherFormat.formatTime(sunriseTime, true, tmzone, activity);
				// "99:99" means there is no time. It draws "--", drops the suffix and clears the
				// day length.
				if (sunriseTime.equalsIgnoreCase("99:99")) {
					timhhzz = "";
					sunRis = "--";
					isNormalSunIcon = false;
				}
			} catch (Exception e) {
				timhhzz = "";
				sunRis = "--";
			}
			
			String mmsdf;
			try {
				String sunsetText = city == null ? "--" : WeatherFormat.formatTime(sunsetTime, false, tmzone, activity);
				mmsdf = WeatherFormat.formatTime(sunsetTime, true, tmzone, activity);
				if (sunsetTime.equalsIgnoreCase("99:99")) {
					mmsdf = "";
					isNormalSunIcon = false;
				} else {
					sunSet = sunsetText;
				}
			} catch (Exception e) {
				mmsdf = "";
			}

			// Day length between sunrise and sunset as h:mm
			String timepass;
			try {
				String [] sunrise = sunriseTime.split(":");
				String [] sunset = sunsetTime.split(":");
				
				// Both times are turned into minutes of the day. For example, 06:45 and 20:10 give
				// 405 and 1210, which is 805 minutes and shows as "13:25".
				int mininmum = (Integer.parseInt(sunrise[0]))*60 + Integer.parseInt(sunrise[1]);
				int maximum = (Integer.parseInt(sunset[0]))*60 + Integer.parseInt(sunset[1]);
				
				if (isNormalSunIcon) {
					int timdel = maximum - mininmum;
					int timE = timdel / 60;
					int timS = timdel % 60;
					
					timepass = "" + timE + ":" + (timS < 10 ? "0" : "") + timS;
				}
				else {
					timepass = "";
				}
			} catch (Exception e) {
				timepass = "";
			}
			
			d = ImageLoader.load(activity, "info_susn_bar");
			if (d != null) { 
				d.setBounds((int) (sunCenter - d_width), (int) (bPosY - d_half), 
							(int) (sunCenter + d_width), (int) (bPosY + d_half));
				d.draw(canvas);
			}
			
			d = ImageLoader.load(activity, "info_day_2");
			if (d != null) { 
				float dw = 50 * scaleKoeff;
				// The bounds span twice dw and twice dh, so the icon is about 100 by 27 units at
				// scale 1.
				float dh = 0.27046263f * dw;
				float dayIconY = bPosY - dh / 2 - 8 * scaleKoeff;
				canvas.translate(sunCenter, dayIconY);
				d.setBounds((int) -dw, (int) -dh, (int) dw, (int) dh);
				d.draw(canvas);
				canvas.translate(-sunCenter, -dayIconY);
			}
					
			float sunLabelY = bTextY - 7 * scaleKoeff;
			text = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_sunrise")).toUpperCase();
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTypeface(typefaceRoboto);
			float sunLabelSize = scaleKoeff * 10.0f;
			myPainter.setTextSize(sunLabelSize);
			myPainter.setColor(colorEntry);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			float sunLeft = sunCenter - d_width;
			canvas.drawText(text, sunLeft, sunLabelY, myPainter);
			
			text = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_sunset")).toUpperCase();
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTypeface(typefaceRoboto);
			myPainter.setTextSize(sunLabelSize);
			myPainter.setColor(colorEntry);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			float sunRight = sunCenter + d_width;
			// Right alignment is done by hand from bounds.right while the paint stays
			// left-aligned.
			canvas.drawText(text, sunRight - bounds.right, sunLabelY, myPainter);
			
			float sunTimeY = bPosY - degreeOffset;
			float suffixSize = 5.3f * scaleKoeff;
			myPainter.setTypeface(typefaceRobotoRegular);
			myPainter.setColor(Color.BLACK);
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTextSize(labelTextSize);
			myPainter.getTextBounds(sunRis, 0, sunRis.length(), bounds);
			canvas.drawText(sunRis, sunLeft, sunTimeY, myPainter);
			// The sunrise suffix follows the time at a smaller size, raised 4.5 units.
			int startOffset = (int) (bounds.width() + barThickness);
			
			myPainter.setTextSize(suffixSize);
			myPainter.getTextBounds(timhhzz, 0, timhhzz.length(), bounds);
			float suffixY = sunTimeY - 4.5f * scaleKoeff;
			canvas.drawText(timhhzz, sunLeft + startOffset, suffixY, myPainter);
		
			myPainter.setTextAlign(Paint.Align.CENTER);
			myPainter.setTextSize(labelTextSize);
			myPainter.getTextBounds(timepass, 0, timepass.length(), bounds);
			canvas.drawText(timepass, sunCenter, sunTimeY, myPainter);
			
			myPainter.setTextAlign(Paint.Align.LEFT);
			int rightOffset;
			// The sunset suffix sits at the bar end, and the time is pushed left by the suffix's
			// width.
			if (!mmsdf.equalsIgnoreCase("")) {
				myPainter.setTextSize(suffixSize);
				myPainter.getTextBounds(mmsdf, 0, mmsdf.length(), bounds);
				canvas.drawText(mmsdf, sunRight - bounds.right, suffixY, myPainter);
				rightOffset = (int) (bounds.width() + barThickness);
			} else {
				rightOffset = 0;
			}
			
			myPainter.setTextSize(labelTextSize);
			myPainter.getTextBounds(sunSet, 0, sunSet.length(), bounds);
			canvas.drawText(sunSet, sunRight - bounds.right - rightOffset, sunTimeY, myPainter);
		}

		/**
		 * Feature off uses drawDetails5. With the feature on, a TV device uses drawDetails4 and
		 * any other device uses drawDetails6.
		 */
		public static void drawAdaptive(Canvas canvas, Context c, CityWeather city, int d, float scale) {
			if(!WeatherUtils.isFeatureEnabled()){ drawDetails5(canvas, c, city, d, scale); return; }
			if(WeatherUtils.isTvDevice())        drawDetails4(canvas, c, city, d, scale);
			else                                 drawDetails6(canvas, c, city, d, scale);
		}

	}

}
