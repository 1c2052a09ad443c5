package app.Screens;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import ada.Addons.Fonts;
import app.ResourceLookup;
import app.WeatherApp;
import app.net.DateTimeUtils;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.ForecastData;
import app.weather.SavedCities;
import app.weather.WeatherFormat;
import app.weather.WeatherFormat.PressureConverter;
import app.weather.WeatherFormat.TemperatureConverter;
import app.weather.WeatherFormat.WindFormatter;
import app.weather.widget.WidgetRenderer;
import core.drawables.DrawableLoader;
import lib.sun.SunTimes;
import app.bounds.Range;

import org.apache.commons.lang.c_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * This layout class holds the shared static sizing fields and the static painter for the detail
 * card.
 */
public class WeatherDetailView extends RelativeLayout {

	static float marginX = 6.0F;
	static float cornerRadius = 6.0F;
	static int animDuration = 100;
	public static float textOffset = 75.0F;
	public static int layoutWidth;
	public static int layoutHeight;
	public static int layoutMode;

	/**
	 * Draws straight onto a supplied Canvas and keeps no state of its own between calls.
	 */
	public static class DetailsPainter {
		/**
		 * Draws one day's detail card. All coordinates are design units of a 1080-wide layout
		 * multiplied by sm. The method returns early when the city, its forecast list or the
		 * chosen entry is null.
		 */
		public static void drawDetails2(Canvas canvas, Context context, CityWeather cityWeather, int position,
				float sm) {

			// When a yesterday entry is in use (count of at least 1), forecast15 is read one slot
			// further on so that the caller's position still refers to the same day.
			boolean needYesterday = !AppSettings.isNeedYesterdayOff(context)
					&& (ForecastData.Days.getYesterdayCount(context, SavedCities.getCurrentCity(context), true) - 1) >= 0;

			if (needYesterday) {
				position = position + 1;
			}

			if (cityWeather == null) {
				return;
			}

			ArrayList<HashMap<String, String>> forecast = cityWeather.getForecast15();
			if (forecast == null) {
				return;
			}

			// Positions past the end are clamped to the last forecast entry. No lower bound is
			// applied here.
			if (position >= forecast.size()) {
				position = forecast.size() - 1;
			}

			HashMap<String, String> forecastData = forecast.get(position);
			if (forecastData == null) {
				return;
			}

			Typeface interLight = Fonts.getRegularFont(context);
			Typeface interBold = Fonts.getLightFont(context);
			Typeface robotoRegular = Fonts.getDefaultFont(context);

			// With the feature flag set, the layout narrows to 845 on TV devices or 768 on others.
			float canvasWidth = 1080 * sm;
			if (WeatherUtils.isFeatureEnabled()) {
				canvasWidth = (WeatherUtils.isTvDevice() ? 845 : 768) * sm;
			}

			// The level is capped at 12 because it forms the info_wind_<n> drawable name and also
			// feeds the speed colour.
			int windLevel = ForecastData.Days.getWindLevel(context, cityWeather, position);
			if (windLevel > 12) {
				windLevel = 12;
			}

			float windCenterX = 976 * sm, windCenterY = 74 * sm;
			float windIconSize = 97 * sm;
			float windIconSizeHalf = windIconSize / 2;
			String windDirStr = forecastData.get("wind_dir");
			int windDir = 0;
			if (windDirStr != null) {
				// The arrow is drawn rotated 180 degrees from the reported direction. A missing
				// wind_dir leaves it unrotated, and a non-numeric one throws
				// NumberFormatException.
				windDir = Integer.parseInt(forecastData.get("wind_dir")) + 180;
			}

			// Translate then rotate, and undo in reverse order afterwards. Everything drawn later
			// assumes the canvas matrix is back at its starting state.
			canvas.translate(windCenterX, windCenterY);
			canvas.rotate(windDir);
			Drawable field_half = DrawableLoader.getDrawable(context, "info_wind_" + windLevel);
			if (field_half != null) {
				field_half.setBounds((int) -windIconSizeHalf, (int) -windIconSizeHalf, (int) windIconSizeHalf,
						(int) windIconSizeHalf);
				field_half.draw(canvas);
			}
			canvas.rotate(-windDir);
			canvas.translate(-windCenterX, -windCenterY);

			float widthActual = 234 * sm;
			float widthHalf = widthActual / 2;
			float heightActual = 214 * sm, heightHalf = heightActual / 2;
			float heightIconActual = 60 * sm, heightIconHalf = heightIconActual / 2;
			float topImage = 57 * sm, topImageLabel = -11 * sm;
			float fontSmall = 28 * sm, fontMedium = 36 * sm;

			// Centre-to-centre step between the four tiles. It is the slack left after two side
			// insets and four tile widths, split into three gaps, plus one tile width. With sm = 1
			// and a width of 1080: (1080 - 34 - 34 - 936) / 3 + 234 ≈ 259.3.
			float margin = (canvasWidth - (fontMedium - 2 * sm) - (fontMedium - 2 * sm)
					- (widthActual + widthActual + widthActual + widthActual)) / 3 + widthActual;
			// Centre of the first tile. With sm = 1, x = 36 + 117 - 2 = 151 and y = 153 + 107 - 2
			// = 258.
			float letf = fontMedium + widthHalf - 2 * sm;
			float top = 153 * sm + heightHalf - 2 * sm;

			Drawable normal = DrawableLoader.getDrawable(context, "sqr");

			// One Paint is shared by every block. Each block therefore resets align, typeface,
			// size and colour, because settings carry over from the previous block.
			Paint painter = new Paint();
			painter.setAntiAlias(true);
			painter.clearShadowLayer();

			Rect rect = new Rect();
			// Every tile falls back to "sqr". If that drawable is missing, the whole four-tile
			// row, including its labels, is skipped.
			if (normal != null) {
				String stringTemperatureComfort = TemperatureConverter.formatTemperature(forecastData.get("comfort"), true);
				Drawable sqrComfort = null;

				if (!WeatherUtils.isBlankValue(stringTemperatureComfort)) {
					// The formatted comfort value must be an integer string. Bounds are exclusive,
					// so 37 selects p_30 and -10 selects m_10.
					int temp = Integer.parseInt(stringTemperatureComfort);
					if (temp > 37) {
						sqrComfort = DrawableLoader.getDrawable(context, "sqr_temp_p_37");
					} else if (temp > 30) {
						sqrComfort = DrawableLoader.getDrawable(context, "sqr_temp_p_30");
					} else if (temp > 23) {
						sqrComfort = DrawableLoader.getDrawable(context, "sqr_temp_p_23");
					} else if (temp > 15) {
						sqrComfort = DrawableLoader.getDrawable(context, "sqr_temp_p_15");
					} else if (temp > -10) {
						sqrComfort = DrawableLoader.getDrawable(context, "sqr_temp_0");
					} else if (temp > -17) {
						sqrComfort = DrawableLoader.getDrawable(context, "sqr_temp_m_10");
					} else if (temp > -24) {
						sqrComfort = DrawableLoader.getDrawable(context, "sqr_temp_m_17");
					} else if (temp > -31) {
						sqrComfort = DrawableLoader.getDrawable(context, "sqr_temp_m_24");
					} else {
						sqrComfort = DrawableLoader.getDrawable(context, "sqr_temp_m_31");
					}
				} else {
					sqrComfort = normal;
				}

				if (sqrComfort == null) {
					sqrComfort = normal;
				}

				canvas.translate(letf, top);
				sqrComfort.setBounds((int) -widthHalf, (int) -heightHalf,
						(int) widthHalf, (int) heightHalf);
				sqrComfort.draw(canvas);
				canvas.translate(-letf, -top);

				// The icon sits topImage above the tile centre, and the title sits just below it.
				Drawable iconComfort = DrawableLoader.getDrawable(context, "info_comfort");
				if (iconComfort != null) {
					canvas.translate(letf, top - topImage);
					iconComfort.setBounds((int) -heightIconHalf, (int) -heightIconHalf, (int) heightIconHalf,
							(int) heightIconHalf);
					iconComfort.draw(canvas);
					canvas.translate(-letf, -(top - topImage));
				}

				String titleComfort = context.getResources().getString(ResourceLookup.getStringId(context, "key_comfort")).toUpperCase();
				painter.setTextAlign(Paint.Align.CENTER);
				painter.setTypeface(interLight);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds(titleComfort, 0, titleComfort.length(), rect);
				// Subtracting rect.top, which is negative above the baseline, puts the top of the
				// text at the given y rather than its baseline.
				canvas.drawText(titleComfort, letf, top + topImageLabel - rect.top, painter);

				String stringForecastTemperatureComfort = TemperatureConverter.formatTemperatureForUnit(forecastData.get("comfort"), context);

				painter.setTextAlign(Paint.Align.CENTER);
				painter.setTypeface(interBold);
				painter.setTextSize(64 * sm);
				painter.setColor(Color.BLACK);
				painter.getTextBounds(stringForecastTemperatureComfort, 0, stringForecastTemperatureComfort.length(), rect);

				// The degree sign starts 4*sm to the right of the centred number's right half.
				float indent = rect.width() / 2f + 4 * sm;
				// This y is reused as the value line of the humidity tile.
				float y = top + fontSmall;
				canvas.drawText(stringForecastTemperatureComfort, letf, y - rect.top, painter);

				float xShift = letf;
				painter.setTextAlign(Paint.Align.LEFT);
				painter.getTextBounds("°", 0, 1, rect);
				canvas.drawText("°", +xShift + indent, y - rect.top, painter);

				xShift += margin;

				canvas.translate(xShift, top);
				normal.setBounds((int) -widthHalf, (int) -heightHalf,
						(int) widthHalf, (int) heightHalf);
				normal.draw(canvas);
				canvas.translate(-xShift, -top);

				Drawable iconHumidity = DrawableLoader.getDrawable(context, "info_hum");
				if (iconHumidity != null) {
					canvas.translate(xShift, top - topImage);
					iconHumidity.setBounds((int) -heightIconHalf, (int) -heightIconHalf, (int) heightIconHalf,
							(int) heightIconHalf);
					iconHumidity.draw(canvas);
					canvas.translate(-xShift, -(top - topImage));
				}

				String titleHumidity = context.getResources().getString(ResourceLookup.getStringId(context, "key_humidity")).toUpperCase();
				painter.setTextAlign(Paint.Align.CENTER);
				painter.setTypeface(interLight);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds(titleHumidity, 0, titleHumidity.length(), rect);
				canvas.drawText(titleHumidity, xShift, top + topImageLabel - rect.top, painter);

				// A missing humidity value is shown as "null%" because string concatenation turns
				// null into text.
				String shortTextHumidity = forecastData.get("humidity") + "%";
				painter.setTextAlign(Paint.Align.CENTER);
				painter.setTypeface(interBold);
				painter.setTextSize(64 * sm);
				painter.setColor(Color.BLACK);
				painter.getTextBounds(shortTextHumidity, 0, shortTextHumidity.length(), rect);
				canvas.drawText(shortTextHumidity, xShift, y - rect.top, painter);

				xShift += margin;

				String pressureString = forecastData.get("baro_pressure");

				Drawable sqrPressure = null;
				if (!WeatherUtils.isBlankValue(pressureString)) {
					// Tile colour is always chosen on the mmHg value, whatever unit is displayed.
					// Anything at or below 750 uses the plain tile.
					int pressure = PressureConverter.toMmHg(pressureString, false);
					if (pressure > 770) {
						sqrPressure = DrawableLoader.getDrawable(context, "sqr_press_770");
					} else if (pressure > 765) {
						sqrPressure = DrawableLoader.getDrawable(context, "sqr_press_765");
					} else if (pressure > 760) {
						sqrPressure = DrawableLoader.getDrawable(context, "sqr_press_760");
					} else if (pressure > 755) {
						sqrPressure = DrawableLoader.getDrawable(context, "sqr_press_755");
					} else if (pressure > 750) {
						sqrPressure = DrawableLoader.getDrawable(context, "sqr_press_750");
					} else {
						sqrPressure = DrawableLoader.getDrawable(context, "sqr");
					}
				} else {
					sqrPressure = normal;
				}

				if (sqrPressure == null) {
					sqrPressure = normal;
				}

				canvas.translate(xShift, top);
				sqrPressure.setBounds((int) -widthHalf, (int) -heightHalf,
						(int) widthHalf, (int) heightHalf);
				sqrPressure.draw(canvas);
				canvas.translate(-xShift, -top);

				Drawable iconPressure = DrawableLoader.getDrawable(context, "info_pressure");
				if (iconPressure != null) {
					canvas.translate(xShift, top - topImage);
					iconPressure.setBounds((int) -heightIconHalf, (int) -heightIconHalf, (int) heightIconHalf,
							(int) heightIconHalf);
					iconPressure.draw(canvas);
					canvas.translate(-xShift, -(top - topImage));
				}

				String titlePressure = context.getResources().getString(ResourceLookup.getStringId(context, "key_pressure")).toUpperCase();
				painter.setTextAlign(Paint.Align.CENTER);
				painter.setTypeface(interLight);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds(titlePressure, 0, titlePressure.length(), rect);
				canvas.drawText(titlePressure, xShift, top + topImageLabel - rect.top, painter);

				String pressure = WeatherFormat.formatDailyForecast(cityWeather, context, position);
				String measure = PressureConverter.getPressureUnit(context);
				final String settings = context.getResources().getString(ResourceLookup.getStringId("key_torr"));

				final Locale locale = Locale.getDefault();
				final String lang = locale.getLanguage();

				// With a Russian locale, the torr label is replaced by a short form.
				if (measure.equalsIgnoreCase(settings)
						&& lang.equalsIgnoreCase("ru")) {
					measure = "мм";
				}

				// A single dash is normalised to "--" and the unit is dropped, so no unit follows
				// an empty value.
				if (pressure.equalsIgnoreCase("--") || pressure.equalsIgnoreCase("-")) {
					pressure = "--";
					measure = "";
				}

				Rect boundsPressure = new Rect();
				Rect stringBoundsMeasure = new Rect();

				painter.setTypeface(interBold);
				painter.setColor(Color.BLACK);
				painter.setTextSize(64 * sm);
				painter.getTextBounds(pressure, 0, pressure.length(), boundsPressure);
				float pressureTextWidth = boundsPressure.width();

				painter.setTextSize(fontMedium);
				painter.getTextBounds(measure, 0, measure.length(), stringBoundsMeasure);
				float measureTextWidth = stringBoundsMeasure.width();

				if (WeatherUtils.isFeatureEnabled()) {
					WeatherUtils.isTvDevice();
				}

				// Centres the value and its unit as one block around xShift, with a 10*sm gap. The
				// number's left edge sits at xShift - firstIndent and the unit's right edge at
				// xShift + firstIndent. The width is taken before the inch mark is merged into the
				// number.
				float firstIndent = (pressureTextWidth + measureTextWidth + 10 * sm) / 2;
				if (measure.equals("\"")) {
					pressure += measure;
					measure = "";
				}
				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTextSize(64 * sm);
				painter.getTextBounds(pressure, 0, pressure.length(), rect);

				float xPoz = xShift - firstIndent - rect.left;
				canvas.drawText(pressure, xPoz, textOffset * sm + top, painter);
				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTextSize(fontMedium);
				painter.getTextBounds(measure, 0, measure.length(), rect);
				canvas.drawText(measure, firstIndent + xShift - rect.right, textOffset * sm + top, painter);

				xShift += margin;

				float snow = -1;
				String snowString = forecastData.get("snowfall");
				// Empty, "*" and "-" all count as missing. Other non-numeric text throws
				// NumberFormatException.
				if (snowString != null && !snowString.equalsIgnoreCase("") && !snowString.equalsIgnoreCase("*") && !snowString.equalsIgnoreCase("-")) {
					snow = Float.parseFloat(snowString);
				}

				float rain = -1;
				String rainString = forecastData.get("rainfall");
				if (rainString != null && !rainString.equalsIgnoreCase("") && !rainString.equalsIgnoreCase("*") && !rainString.equalsIgnoreCase("-")) {
					rain = Float.parseFloat(rainString);
				}

				boolean isSnow = false;
				boolean isRain = false;
				String amount = "";
				String measureText = "";

				boolean temperature = AppSettings.isTempMetric(context);

				if (snow == -1 && rain == -1) {
					amount = "0";
				} else {

					// A value of -1 means the field is missing. Snow wins only when it is strictly
					// greater than rain. The rain branch runs afterwards, so on a tie, or when
					// snow is missing, rain overwrites the result. A parsed value of exactly -1 is
					// treated the same as a missing one.
					if (snow != -1 && rain < snow) {
						if (!snowString.equalsIgnoreCase("0")) {
							if (temperature) {
								// The raw value is converted to metric by the inch factor. For
								// example, 1.5 in becomes 3.81 and rounds to "4" cm. Any non-zero
								// amount below 1 cm is shown as "1" instead of rounding to 0.
								snowString = "" + Math.round(snow * 2.54f);
								if (snow * 2.54f < 1) {
									snowString = "1";
								}
							}

							if (1 == AppSettings.getTemp(context)) {
								measureText = "\"";
							} else {
								measureText = context.getResources().getString(ResourceLookup.getStringId("precip_cm"));
							}

							amount = snowString;
							isSnow = true;
						} else {
							amount = "0";
							measureText = "";
						}
					}

					if (rain != -1 && rain >= snow) {
						if (!rainString.equalsIgnoreCase("0")) {
							if (temperature) {
								// Inches to millimetres. For example, 0.12 in becomes 3.048 and
								// rounds to "3".
								rainString = "" + Math.round(rain * 25.4f);
							}

							if (1 == AppSettings.getTemp(context)) {
								measureText = "\"";
							} else {
								measureText = context.getResources().getString(ResourceLookup.getStringId("precip_mm"));
							}
							amount = rainString;
							isSnow = false;
							isRain = true;
						} else {
							amount = "0";
							measureText = "";
						}
					}
				}

				Drawable precipitation = normal;
				// Precipitation
				if (isRain) {
					// The amount is parsed here, before the inch mark is appended to it further
					// down. Once the mark is appended the string no longer parses as a float, so
					// this block must stay ahead of that step.
					float precipitationValue = Float.parseFloat(amount);
					// With inch output (getTemp == 1) the amount is still in inches, so it is
					// scaled back to millimetres so the thresholds below apply. For example, 0.5
					// in becomes 12.7 mm and selects sqr_hum_7_5.
					if (1 == AppSettings.getTemp(context)) {
						precipitationValue *= 25.4f;
					}
					if (precipitationValue > 30) {
						precipitation = DrawableLoader.getDrawable(context, "sqr_hum_30");
					} else if (precipitationValue > 15) {
						precipitation = DrawableLoader.getDrawable(context, "sqr_hum_15");
					} else if (precipitationValue > 7.5) {
						precipitation = DrawableLoader.getDrawable(context, "sqr_hum_7_5");
					} else if (precipitationValue > 2.5) {
						precipitation = DrawableLoader.getDrawable(context, "sqr_hum_2_5");
					} else {
						precipitation = DrawableLoader.getDrawable(context, "sqr_hum_0");
					}
				}
				if (isSnow) {
					float precipitationValue = Float.parseFloat(amount);

					// Snow amounts in inches are scaled to centimetres with 2.54, but they are
					// judged against the same thresholds that rain uses in millimetres.
					if (1 == AppSettings.getTemp(context)) {
						precipitationValue *= 2.54f;
					}
					if (precipitationValue > 30) {
						precipitation = DrawableLoader.getDrawable(context, "sqr_hum_30");
					} else if (precipitationValue > 15) {
						precipitation = DrawableLoader.getDrawable(context, "sqr_hum_15");
					} else if (precipitationValue > 7.5) {
						precipitation = DrawableLoader.getDrawable(context, "sqr_hum_7_5");
					} else if (precipitationValue > 2.5) {
						precipitation = DrawableLoader.getDrawable(context, "sqr_hum_2_5");
					} else {
						precipitation = DrawableLoader.getDrawable(context, "sqr_hum_0");
					}
				}
				if (precipitation == null) {
					precipitation = normal;
				}

				// Rain or snow
				canvas.translate(xShift, top);
				precipitation.setBounds((int) -widthHalf, (int) -heightHalf,
						(int) widthHalf, (int) heightHalf);
				precipitation.draw(canvas);
				canvas.translate(-xShift, -top);

				Drawable iconPrecipitation = DrawableLoader.getDrawable(context, "info_precip");
				if (iconPrecipitation != null) {
					canvas.translate(xShift, top - topImage);
					iconPrecipitation.setBounds((int) -heightIconHalf, (int) -heightIconHalf, (int) heightIconHalf,
							(int) heightIconHalf);
					iconPrecipitation.draw(canvas);
					canvas.translate(-xShift, -(top - topImage));
				}

				String titlePrecipitation = context.getResources().getString(ResourceLookup.getStringId(context, "key_precip")).toUpperCase();
				painter.setTextAlign(Paint.Align.CENTER);
				painter.setTypeface(interLight);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds(titlePrecipitation, 0, titlePrecipitation.length(), rect);
				canvas.drawText(titlePrecipitation, xShift, top + topImageLabel - rect.top, painter);

				painter.setTypeface(interBold);
				painter.setColor(Color.BLACK);

				// A raw "0.00" is only seen when no metric rounding happened. It is shown as a
				// bare "0" with no unit.
				if (amount.equals("0.00")) {
					amount = "0";
					measureText = "";
				}

				// The inch mark is drawn as part of the number at the large size rather than as a
				// separate unit label. The widths used for centring are still measured on the two
				// separate pieces.
				if (measureText.equals("\"")) {
					amount += measureText;
					measureText = "";
				}

				painter.setTextSize(64 * sm);
				painter.getTextBounds(amount, 0, amount.length(), rect);
				float amountWidth = rect.width();
				painter.setTextSize(fontMedium);
				painter.getTextBounds(measureText, 0, measureText.length(), rect);
				float measureWidth = rect.width();

				if (WeatherUtils.isFeatureEnabled()) {
					WeatherUtils.isTvDevice();
				}

				float drawOffsetOld = (amountWidth + measureWidth + 10 * sm) / 2;

				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTextSize(64 * sm);
				painter.getTextBounds(amount, 0, amount.length(), rect);
				canvas.drawText(amount, xShift - drawOffsetOld - rect.left, textOffset * sm + top, painter);
				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTextSize(fontMedium);
				painter.getTextBounds(measureText, 0, measureText.length(), rect);
				canvas.drawText(measureText, xShift + drawOffsetOld - rect.right, top + textOffset * sm, painter);
			}

			float gap = 56 * sm;
			// Width reserved at the right for the wind icon. With sm = 1 this is 56 + 97 + 37 =
			// 190, so x = 1080 - 36 - 190 = 854.
			float infoWidth = gap + windIconSize + 1 * (37 * sm);

			float x = canvasWidth - fontMedium - infoWidth;

			String wind_title = "" + context.getResources().getString(ResourceLookup.getStringId("key_Wind")).toUpperCase();
			String windShort = "" + c_2.a(forecastData.get("wind_short")).toUpperCase();

			String wind_speed = WindFormatter.formatWindSpeed(forecastData.get("wind_speed"), context);
			Rect textBounds = new Rect();

			float speedShortDistance = 0;
			if (wind_speed != null
					&& !wind_speed.equalsIgnoreCase("")
					&& !wind_speed.equalsIgnoreCase("-")
					&& !wind_speed.equalsIgnoreCase("--")) {
				wind_speed = wind_speed + " " + WindFormatter.getWindUnitLabelFormatted(context, false);

				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTypeface(interBold);
				painter.setTextSize(52 * sm);
				int bgColor = WindFormatter.getWindBackgroundColor(windLevel);
				painter.setColor(Color.BLACK);
				painter.setColor(bgColor);
				painter.getTextBounds("" + wind_speed, 0, ("" + wind_speed).length(), textBounds);
				float widthTextSpeed = textBounds.width();
				// With LEFT alignment, subtracting textBounds.right makes the text end exactly at
				// canvasWidth - infoWidth.
				canvas.drawText(wind_speed, canvasWidth - infoWidth - textBounds.right, windCenterY - textBounds.top, painter);
				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTypeface(robotoRegular);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#ff000000"));
				painter.getTextBounds(windShort, 0, windShort.length(), textBounds);
				float firstLetterDistance = textBounds.width();
				if (widthTextSpeed < firstLetterDistance) {
					widthTextSpeed = firstLetterDistance;
				}

				float secondLetterDistance = textBounds.width();
				canvas.drawText(windShort, canvasWidth - infoWidth - textBounds.right, 33 * sm - textBounds.top, painter);

				// The width of "O" serves as the spacing between the wind title and the short
				// direction text.
				painter.getTextBounds("O", 0, 1, textBounds);
				secondLetterDistance += textBounds.width();
				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTypeface(interLight);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds(wind_title, 0, wind_title.length(), textBounds);
				canvas.drawText(wind_title, canvasWidth - infoWidth - secondLetterDistance - textBounds.right, 33 * sm - textBounds.top, painter);

				// Width of the wider of speed and direction, plus the title. Adding 20*sm and
				// taking it from x leaves the width handed to drawWrappedText for the description.
				speedShortDistance = widthTextSpeed + textBounds.width();
			}
			gap = x;

			if (speedShortDistance > 0) {
				speedShortDistance += 20 * sm;
				gap -= speedShortDistance;
			}

			String shortDescription = c_2.a(forecastData.get("description"));

			painter.setTextAlign(Paint.Align.LEFT);
			painter.setTypeface(interLight);
			painter.setTextSize(40 * sm);
			painter.setColor(Color.BLACK);

			drawWrappedText(shortDescription, canvas, (int) gap, sm, painter);

			float xPoint = 36 * sm;
			float width = 490 * sm;
			float heightBars = 0;
			float height = 6 * sm;
			float heightPointer = 62 * sm;
			top = 433 * sm;

			String uva_index = forecastData.get("uv_index");
			Drawable bitmap = DrawableLoader.getDrawable(context, "info_uv_bar");
			float pointerHalfHeight = 56 * sm / 2;

			if (bitmap != null) {
				canvas.translate(xPoint + (width / 2), top + heightBars + 42 * sm);
				bitmap.setBounds((int) -(width / 2), (int) -(height / 2),
						(int) (width / 2), (int) (height / 2));
				bitmap.draw(canvas);
				canvas.translate(-(xPoint + (width / 2)), -(top + heightBars + 42 * sm));
			}
			float heightTextUV = 0;

			String uvTitle = context.getResources().getString(ResourceLookup.getStringId(context, "key_UV")).toUpperCase();
			painter.setTextAlign(Paint.Align.LEFT);
			painter.setTypeface(interLight);
			painter.setTextSize(fontSmall);
			painter.setColor(Color.parseColor("#88000000"));
			painter.getTextBounds(uvTitle, 0, uvTitle.length(), rect);
			canvas.drawText(uvTitle, xPoint - rect.left, top + heightTextUV, painter);
			float uvTitleWidth = rect.width();
			if (WeatherUtils.isBlankValue(uva_index)) {
				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTypeface(interLight);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds("--", 0, "--".length(), rect);
				canvas.drawText("--", xPoint - rect.left + uvTitleWidth + 8 * sm, top + heightTextUV, painter);
			} else {
				String uvValue = uva_index.replace(" ", "");
				// The UV index must be an integer after spaces are removed, or
				// NumberFormatException is thrown.
				int ivalue = Integer.parseInt(uvValue);

				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTypeface(interBold);
				painter.setTextSize(52 * sm);
				int color = WidgetRenderer.UvPanel.uvColor(uvValue);
				painter.setColor(color);

				painter.getTextBounds(uva_index, 0, uva_index.length(), rect);
				canvas.drawText(uva_index, xPoint - rect.left + uvTitleWidth + 20 * sm, top + heightTextUV, painter);

				// The pointer drawable is picked from the unclamped value, but only its position
				// is clamped to 11.
				String nameOfResource = ColorScale.uvBarBegName(ivalue);
				Drawable drawable_Ka = DrawableLoader.getDrawable(context, nameOfResource);

				if (ivalue > 11) {
					ivalue = 11;
				}

				// With sm = 1 each UV step is (490 - 62) / 11 ≈ 38.9. The pointer centre runs from
				// 67 at 0 to 495 at 11, so its 62-wide body stays within the bar's 36..526.
				float kaTotalOffset = ivalue * (width - heightPointer) / 11 + xPoint + heightPointer / 2;

				if (drawable_Ka != null) {
					canvas.translate(kaTotalOffset, top + 42 * sm);
					drawable_Ka.setBounds((int) -(heightPointer / 2),
							(int) -pointerHalfHeight, (int) (heightPointer / 2),
							(int) pointerHalfHeight);
					drawable_Ka.draw(canvas);
					canvas.translate(-kaTotalOffset, -(top + 42 * sm));
				}
			}

			float actualWidth = 52 * sm;
			float xpoz = 556 * sm;
			Drawable kpBarDrawable = DrawableLoader.getDrawable(context, "info_kp_bar");
			if (kpBarDrawable != null) {
				canvas.translate(xpoz + (width / 2), top + heightBars + 42 * sm);
				kpBarDrawable.setBounds((int) -(width / 2), (int) -(height / 2),
						(int) (width / 2), (int) (height / 2));
				kpBarDrawable.draw(canvas);
				canvas.translate(-(xpoz + (width / 2)), -(top + heightBars + 42 * sm));
			}

			float heightTextKp = 0;

			String magnetTitle = context.getResources().getString(ResourceLookup.getStringId(context, "key_magnet")).toUpperCase();
			painter.setTextAlign(Paint.Align.LEFT);
			painter.setTypeface(interLight);
			painter.setTextSize(fontSmall);
			painter.setColor(Color.parseColor("#88000000"));
			painter.getTextBounds(magnetTitle, 0, magnetTitle.length(), rect);
			canvas.drawText(magnetTitle, xpoz - rect.left, top + heightTextKp, painter);
			float magnetTitleWidth = rect.width();

			String geomag = forecastData.get("geomag");
			if (geomag != null
					&& !geomag.equalsIgnoreCase("")
					&& !geomag.equalsIgnoreCase("-")
					&& !geomag.equalsIgnoreCase("--")) {
				// Kp must be an integer after spaces are removed. It is held as a float only for
				// the position arithmetic.
				float ivalueKp = Integer.parseInt(geomag.replace(" ", ""));

				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTypeface(interBold);
				painter.setTextSize(actualWidth);
				int colorKp = ColorScale.kpBarColor((int) ivalueKp);
				painter.setColor(colorKp);
				painter.getTextBounds("" + geomag, 0, ("" + geomag).length(), rect);
				canvas.drawText(geomag, xpoz - rect.left + magnetTitleWidth + 20 * sm, top + heightTextKp, painter);

				// The drawable name comes from the value before clamping to 9.
				String drawableNameKp = ColorScale.kpBarBegNameDefault((int) ivalueKp);
				Drawable kpBarBegDrawable = DrawableLoader.getDrawable(context, drawableNameKp);
				if (ivalueKp > 9) {
					ivalueKp = 9;
				}
				// Kp steps are (490 - 52) / 9 ≈ 48.7 with sm = 1. The centre runs from 582 at 0 to
				// 1020 at 9, so the pointer stays inside the bar's 556..1046.
				float KpValue = ivalueKp * (width - actualWidth) / 9;
				float halfKaKp = actualWidth / 2;
				float kpTotalOffset = KpValue + (xpoz + halfKaKp);
				if (kpBarBegDrawable != null) {
					canvas.translate(kpTotalOffset, top + 42 * sm);
					kpBarBegDrawable.setBounds((int) -halfKaKp,
							(int) -pointerHalfHeight, (int) halfKaKp,
							(int) pointerHalfHeight);
					kpBarBegDrawable.draw(canvas);
					canvas.translate(-kpTotalOffset, -(top + 42 * sm));
				}
			} else {
				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTypeface(interLight);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds("--", 0, "--".length(), rect);
				canvas.drawText("--", xpoz - rect.left + magnetTitleWidth + 8 * sm, top + heightTextKp, painter);
			}

			float heightFull = 542 * sm;

			String sunrise = null;
			String sunset = null;

			String time_offset = null;
			if (cityWeather.getLat() != null && cityWeather.getLong() != null) {
				Calendar calSun = Calendar.getInstance();
				String.valueOf(calSun.getTimeInMillis());
				// For the location city with getTimeCurrent == 0, the device's own zone offset
				// (pattern "Z") replaces the city's offset.
				time_offset = cityWeather.getLocalTimeOffset(WeatherApp.activity());
				if (SavedCities.isLocationCity(cityWeather)) {
					if (AppSettings.getTimeCurrent(context) == 0) {
						java.util.Date localTime = calSun.getTime();
						SimpleDateFormat offsetFormatNew = new SimpleDateFormat("Z");
						time_offset = offsetFormatNew.format(localTime);
					}
				}
				String iso8601 = forecastData.get("iso8601");
				String dateVal = DateTimeUtils.formatIsoDate("yyyy-MM-dd'T'HH:mm:ss.SSZ", iso8601, time_offset, 0L, null);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ", Locale.getDefault());
				try {
					Date date = format.parse(dateVal);
					// Sun times are computed for the forecast instant one hour earlier. If parsing
					// fails, calSun keeps the current time.
					date.setHours(date.getHours() - 1);
					calSun.setTime(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Range location = new Range(cityWeather.getLat(), cityWeather.getLong());
				// The offset string is appended to "GMT" to form the zone used for the sun
				// calculation.
				SunTimes sunTimes = new SunTimes(location, "GMT" + time_offset);

				sunrise = sunTimes.getSunrise(calSun);
				sunset = sunTimes.getSunset(calSun);
			}

			String sunriseTime = "--";
			String sunsetTime = "--";
			boolean polar = false;
			String amsunrise = "";
			String ampmsunset = "";
			try {

				if (cityWeather == null) {
					sunriseTime = "--";
				} else {
					sunriseTime = WeatherFormat.formatTime(sunrise, false, time_offset, context);
				}

				amsunrise = WeatherFormat.formatTime(sunrise, true, time_offset, context);

				// "99:99" marks a day with no sunrise or sunset. It blanks both time and suffix
				// and sets polar, which suppresses the day length.
				if (sunrise.equalsIgnoreCase("99:99")) {
					sunriseTime = "--";
					amsunrise = "";
					polar = true;
				}
			} catch (Exception e) {
				sunriseTime = "--";
				amsunrise = "";
			}

			try {
				if (cityWeather == null) {
					sunsetTime = "--";
				} else {
					sunsetTime = WeatherFormat.formatTime(sunset, false, time_offset, context);
				}

				ampmsunset = WeatherFormat.formatTime(sunset, true, time_offset, context);

				if (sunset.equalsIgnoreCase("99:99")) {
					sunsetTime = "--";
					ampmsunset = "";
					polar = true;
				}
			} catch (Exception e) {
				sunsetTime = "--";
				ampmsunset = "";
			}

			// Day length as h:mm, left empty when sunrise/sunset are missing or during polar day/night
			String dayLength = "";
			try {
				String[] rise = sunrise.split(":");
				String[] set = sunset.split(":");
				// The times are "HH:mm" strings. For example, 06:45 to 19:10 is 405 to 1150
				// minutes, so the day length is 745 minutes, shown as "12:25".
				int sunriseInt = (Integer.parseInt(rise[0])*60) + Integer.parseInt(rise[1]);
				int sunsetInt = (Integer.parseInt(set[0])*60) + Integer.parseInt(set[1]);

				long hours = 0;
				if(!polar) {
					int minutesDayLenght = sunsetInt - sunriseInt;
					hours = minutesDayLenght/60;
					minutesDayLenght = minutesDayLenght - ((int)hours*60);
					dayLength = "" + hours + ":" + (minutesDayLenght < 10 ? "0" : "") + minutesDayLenght;
				}
			}catch (Exception e){
				dayLength = "";
			}

			Drawable bitmapSun = DrawableLoader.getDrawable(context, "info_susn_bar");
			if (bitmapSun != null) {
				canvas.translate(xPoint + (width / 2), heightFull + 63 * sm);
				bitmapSun.setBounds((int) -(width / 2), (int) -(height / 2),
						(int) (width / 2), (int) (height / 2));
				bitmapSun.draw(canvas);
				canvas.translate(-(xPoint + (width / 2)), -(heightFull + 63 * sm));
			}

			String sunriseTitle = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunrise")).toUpperCase();
			painter.setTextAlign(Paint.Align.LEFT);
			painter.setTypeface(robotoRegular);
			painter.setTextSize(24 * sm);
			painter.setColor(Color.parseColor("#88000000"));
			painter.getTextBounds(sunriseTitle, 0, sunriseTitle.length(), rect);
			canvas.drawText(sunriseTitle, xPoint - rect.left, heightFull, painter);

			painter.setTextAlign(Paint.Align.LEFT);
			painter.setTypeface(interLight);
			painter.setTextSize(fontMedium);
			painter.setColor(Color.parseColor("#88000000"));
			painter.getTextBounds(sunriseTime, 0, sunriseTime.length(), rect);
			canvas.drawText(sunriseTime, xPoint - rect.left, heightFull + 50 * sm, painter);
			float sunriseWidth = rect.width();

			painter.setTextAlign(Paint.Align.LEFT);
			painter.setTypeface(robotoRegular);
			painter.setTextSize(18 * sm);
			painter.setColor(Color.parseColor("#88000000"));
			painter.getTextBounds(amsunrise, 0, amsunrise.length(), rect);
			canvas.drawText(amsunrise, xPoint - rect.left + sunriseWidth + 4 * sm, heightFull + 37 * sm, painter);

			Drawable dayBitmap= DrawableLoader.getDrawable(context, "info_day");
			if (dayBitmap != null) {
				float dayBitmapWidth = (float) 281 * sm;
				float dayBitmapWidthHalf = dayBitmapWidth / 2;
				float height76Half = (float) (76 * sm) / 2;
				canvas.translate(xPoint + (width / 2), heightFull + 16 * sm);
				dayBitmap.setBounds((int) -dayBitmapWidthHalf, (int) -height76Half,
						(int) dayBitmapWidthHalf, (int) height76Half);
				dayBitmap.draw(canvas);
				canvas.translate(-(xPoint + (width / 2)), -(heightFull + 16 * sm));
			}

			painter.setTextAlign(Paint.Align.CENTER);
			painter.setTypeface(interLight);
			painter.setTextSize(fontMedium);
			painter.setColor(Color.parseColor("#88000000"));
			painter.getTextBounds(dayLength, 0, dayLength.length(), rect);
			canvas.drawText(dayLength, (xPoint + (width / 2)), heightFull + 50 * sm, painter);
			/* End Sunrise */

			gap = 527 * sm;
			String sunsetTitle = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunset")).toUpperCase();

			painter.setTextAlign(Paint.Align.LEFT);
			painter.setTypeface(robotoRegular);
			painter.setTextSize(24 * sm);
			painter.setColor(Color.parseColor("#88000000"));
			painter.getTextBounds(sunsetTitle, 0, sunsetTitle.length(), rect);
			// The sunset block is right-aligned at 527*sm. The am/pm suffix ends there, and the
			// time ends 4*sm further left.
			canvas.drawText(sunsetTitle, gap - rect.right, heightFull, painter);
			float ampmsunsetWidth = 0;
			if (!ampmsunset.equalsIgnoreCase("")) {
				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTypeface(robotoRegular);
				painter.setTextSize(18 * sm);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds(ampmsunset, 0, ampmsunset.length(), rect);
				canvas.drawText(ampmsunset, gap - rect.right, heightFull + 37 * sm, painter);
				ampmsunsetWidth = rect.width();
				ampmsunsetWidth += 4 * sm;
			}
			painter.setTextAlign(Paint.Align.LEFT);
			painter.setTypeface(interLight);
			painter.setTextSize(fontMedium);
			painter.setColor(Color.parseColor("#88000000"));
			painter.getTextBounds(sunsetTime, 0, sunsetTime.length(), rect);

			canvas.drawText(sunsetTime, gap - rect.right - ampmsunsetWidth, heightFull + 50 * sm, painter);
			/* End Sunset */

			float ozoneIcon = 38 * sm;
			float ozoneIconHalf = ozoneIcon / 2;
			xPoint = 557 * sm;
			float anchorTop_ozone = 545 * sm;

			Drawable ozoneBitmap;
			if (AppSettings.usesWeatherProviderOne(context)) {
				ozoneBitmap = DrawableLoader.getDrawable(context, "info_ozon_bar");
			} else {
				ozoneBitmap = DrawableLoader.getDrawable(context, "info_air_bar");
			}

			if (ozoneBitmap != null) {
				canvas.translate(xPoint + (width / 2), anchorTop_ozone + heightIconActual);
				ozoneBitmap.setBounds((int) -(width / 2), (int) -(height / 2),
						(int) (width / 2), (int) (height / 2));
				ozoneBitmap.draw(canvas);
				canvas.translate(-(xPoint + (width / 2)), -(anchorTop_ozone + heightIconActual));
			}

			float ozoneYText = anchorTop_ozone + 16 * sm;
			String ozoneText;
			if (AppSettings.usesWeatherProviderOne(context)) {
				ozoneText = context.getResources().getString(ScreenSettings.getLocalizedIdOrEn("key_ozone")).toUpperCase();
			} else {
				ozoneText = context.getResources().getString(ResourceLookup.getStringId(context, "key_air")).toUpperCase();
			}
			painter.setTextAlign(Paint.Align.LEFT);
			painter.setTypeface(interLight);
			painter.setTextSize(fontSmall);
			painter.setColor(Color.parseColor("#88000000"));
			painter.getTextBounds(ozoneText, 0, ozoneText.length(), rect);
			canvas.drawText(ozoneText, xPoint - rect.left, ozoneYText, painter);
			float ozoneTextWidth = rect.width();

			String air_quality = null;
			if (AppSettings.usesWeatherProviderOne(context)) {
				air_quality = forecastData.get("ozone");
			} else {
				air_quality = forecastData.get("air_quality");
			}

			try {
				// With no value for the day, the city's current air quality is used only when the
				// forecast date, formatted as "d MMMM", equals today's date. Any exception leaves
				// the value null, which shows "--".
				if (WeatherUtils.isBlankValue(air_quality)) {
					boolean isToday = false;

					// Today's date is formatted in the default locale so it can be compared with
					// the forecast date.
					String noene = new SimpleDateFormat("d MMMM").format(new Date());
					String dateRaw = forecastData.get("iso8601");

					String time_offset2 = null;
					time_offset2 = cityWeather.getLocalTimeOffset(context);

					String timeCurrent = DateTimeUtils.formatIsoDateLocalized("d MMMM", dateRaw, time_offset2, 0, context, null);
					if (timeCurrent.equalsIgnoreCase(noene)) {
						isToday = true;
					}

					if (isToday) {
						air_quality = cityWeather.getAirQuality();
					}
				}
			} catch (Exception e) {
				air_quality = null;
			}

			if (WeatherUtils.isBlankValue(air_quality)) {
				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTypeface(interLight);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds("--", 0, "--".length(), rect);
				canvas.drawText("--", xPoint - rect.left + ozoneTextWidth + 8 * sm, ozoneYText, painter);
			} else {
				String airValue = air_quality.replace(" ", "");
				float ivalueOzone;
				int actualOzoneValue;

				if (AppSettings.usesWeatherProviderOne(context)) {
					// This provider gives a float. Only its integer part is displayed, and the
					// colour uses the raw value. The pointer uses 0.68 times it, so 300 maps to
					// 204.
					ivalueOzone = Float.parseFloat(airValue);
					air_quality = "" + (int) ivalueOzone;
					actualOzoneValue = (int) (0.68F * ivalueOzone);
				} else {
					// For the other provider the value must be an integer. It drives both the
					// colour and the pointer position.
					actualOzoneValue = Integer.parseInt(airValue);
					ivalueOzone = 0;
				}

				int colorKp = 0;
				if (AppSettings.usesWeatherProviderOne(context)) {
					colorKp = ColorScale.colorForValue(ivalueOzone);
				} else {
					colorKp = ColorScale.uvColor(actualOzoneValue);
				}
				painter.setColor(colorKp);
				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTypeface(interBold);
				painter.setTextSize(actualWidth);
				painter.getTextBounds("" + air_quality, 0, ("" + air_quality).length(), rect);
				canvas.drawText(air_quality, xPoint - rect.left + ozoneTextWidth + 20 * sm, ozoneYText, painter);

				String drawableNameKp = "info_air_bar_beg";
				Drawable kpBarBegDrawable = DrawableLoader.getDrawable(context, drawableNameKp);

				// The position is clamped at 340. With sm = 1 each unit is (490 - 38) / 340 ≈
				// 1.33, so 170 puts the centre at 226 + 576 = 802.
				if (actualOzoneValue > 340) {
					actualOzoneValue = 340;
				}

				int max = 340;
				float KpValue = (actualOzoneValue * (width - ozoneIcon) / max);
				float kpTotalOffset = KpValue + (xPoint + ozoneIconHalf);
				if (kpBarBegDrawable != null) {
					canvas.translate(kpTotalOffset, anchorTop_ozone + heightIconActual);
					kpBarBegDrawable.setBounds((int) -ozoneIconHalf,
							(int) -ozoneIconHalf, (int) ozoneIconHalf,
							(int) ozoneIconHalf);
					kpBarBegDrawable.draw(canvas);
					canvas.translate(-kpTotalOffset, -(anchorTop_ozone + heightIconActual));
				}
			}
		}
	}


}
