/*
 * Draws the detail panel that opens under a day or hour cell of the forecast strips, and animates
 * that panel in and out. The nested DetailsPainter reads one forecast15 or forecast48 entry of a
 * CityWeather and paints it straight onto a Canvas: drawBar picks a day painter and drawAdaptive
 * an hour painter, by the feature flag and the TV check. Each painter lays out a wrapped
 * description, value tiles and bar gauges in design units multiplied by a scale. showDetailView
 * inflates a WeatherDetailView, points its arrow at the chosen cell, then fades and slides it into
 * place, and hideDetailView plays the reverse and removes it. Static fields carry sizes between
 * these calls, and ColorScale maps UV, Kp, air and ozone readings to colors and marker drawables.
 */
package app.Screens;

import app.log.Logger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ResourceLookup;
import app.WeatherApp;
import app.net.ScreenScale;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat;
import app.weather.WeatherFormat.PressureConverter;
import app.weather.WeatherFormat.TemperatureConverter;
import app.weather.WeatherFormat.WindFormatter;
import app.weather.WeatherFormat2;
import app.weather.widget.WidgetRenderer;
import app.net.DateTimeUtils;
import ada.Addons.Fonts;
import core.drawables.DrawableLoader;

import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;
import org.apache.commons.lang.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class WeatherDetailView extends RelativeLayout {
  /**
   * Base duration passed to AppSettings.adjustForActivity by both showDetailView and
   * hideDetailView; the adjusted value becomes the ValueAnimator duration, so changing it changes
   * both the show and the hide animation.
   */
  static int animDuration = 100;

  /**
   * Used only as a divisor in the shown code: on API 23 and newer a top-anchored panel slides by
   * height / marginX pixels, so with 6 and a 600 px panel it travels 100 px. hideDetailView uses
   * the same divisor so the hide retraces the show.
   */
  static float marginX = 6;

  /**
   * Divisor for the slide distance of a bottom-anchored panel, in both showDetailView and
   * hideDetailView: a 600 px panel with the value 6 moves its bottom margin by 100 px. It must not
   * be 0, or the division gives infinity and the int cast saturates.
   */
  static float cornerRadius = 6;
  /**
   * Height of the first 48-hour cell, reset and re-read by every showDetailView call. When the
   * lookup fails it stays 0, and the top-anchored branch then uses the panel's own height, which
   * cancels the baseHeight - height term in the top margin.
   */
  public static int baseHeight = 0;
  /**
   * Width of one forecast cell, written by showDetailView when it sizes the arrow; the arrow takes
   * this width and is shifted by whole multiples of it to sit under cell sub.
   */
  public static int cellWidth = 0;

  /**
   * Vertical distance, in design units, from a tile's centre to the baseline of its large value
   * and unit text in drawDayDetails and drawHourDetails. It is multiplied by the scale at each
   * use, e.g. 75 × 2 = 150 px below the centre at scale 2.
   */
  public static float textOffset = 75;
  /**
   * Extra pixels added to the arrow's left margin; showDetailView sets it to 1 right before each
   * use, so any other value written elsewhere is overwritten there.
   */
  public static int arrowShift;

  static float horizontalInset = 6.0F;
  static float verticalInset = 6.0F;
  static float padding = 6.0F;
  static int percentScale = 100;
  static float marginY = 6.0F;
  static int baseSize = 100;
  public static int layoutWidth;
  public static int layoutHeight;
  public static int layoutMode;
  public static int layoutState;

  /**
   * The three constructors only pass through to RelativeLayout, so the view can be built in code
   * or inflated from XML. showDetailView relies on inflation and casts the inflated root of
   * layoutRes to WeatherDetailView, so that layout's root must be this class.
   */
  public WeatherDetailView(Context context) {
    super(context);
  }

  public WeatherDetailView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WeatherDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Stateless painters: each method makes its own Paint, Rect and RectF and reads values from the
   * CityWeather and AppSettings, so they can run in any order. The one shared thing is the Canvas,
   * and every translate or rotate below is undone by a matching inverse call before the next
   * element is drawn.
   */
  public static class DetailsPainter {
    /**
     * Uses drawDayDetails when the feature is off; with it on, TV uses drawDayDetailsTv and other
     * devices drawDayDetailsPhone.
     */
    public static void drawBar(Canvas canvas, Context context, CityWeather city, int dayOffset, float padSize) {
      // The three day painters apply the yesterday shift on their own: drawDayDetails asks
      // findTodayIndex about the passed city, while the TV and phone painters ask getTodayIndex
      // about SavedCities.getCurrentCity. The caller therefore passes the same unshifted dayOffset
      // whichever branch runs.
      if (!WeatherUtils.isFeatureEnabled()) {
        drawDayDetails(canvas, context, city, dayOffset, padSize);
      } else {
        if (WeatherUtils.isTvDevice()) {
          drawDayDetailsTv(canvas, context, city, dayOffset, padSize);
        } else {
          drawDayDetailsPhone(canvas, context, city, dayOffset, padSize);
        }
      }
    }

    /**
     * Draws text wrapped to at most three lines, starting 36 units from the left and centred
     * vertically in a band 158 units high. The TextPaint copies paint, so the caller's size,
     * typeface, color and alignment carry over. The canvas is saved and restored around the draw,
     * so its transform is unchanged afterwards, and the caller's paint is never modified.
     */
    static void drawWrappedText(String text, Canvas canvas, int res, float padSizeRes,Paint paint) {
      TextPaint textPaint = new TextPaint(paint);

      // Wrap width is res plus 20 units: with res 600 px and padSizeRes 1 the layout is 620 px
      // wide. Callers pass the right limit they computed as res.
      int width = (int) (res + (20.0F * padSizeRes));

      // Height of the band the text is centred in. Example at padSizeRes 1: a two-line layout 90
      // px tall gives a top offset of (158 - 90) / 2 = 34 px.
      int pad = (int) (158.0F * padSizeRes);

      // Line spacing multiplier 0.9 with no extra spacing and no font padding; the same parameters
      // are used for every rebuild in the loop, so the line count compares like with like.
      StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 0.9F, 1.0F, false);
      String stringBuilder = text;

      // Cut whole words from the end until the text fits in three lines
      while (staticLayout.getLineCount() > 3) {
        // Removes the ellipsis added by the previous pass, so each round cuts one more word
        // instead of stacking dots. Example: 'Light rain in the evening' becomes 'Light rain in
        // the ...', and the next round 'Light rain in ...'.
        stringBuilder = stringBuilder.replace(" ...", "");
        // Keeps everything up to and including the last space and appends '...'. With no space
        // left, lastIndexOf returns -1, substring(0, 0) is empty and the text becomes just '...',
        // which fits on one line and ends the loop.
        stringBuilder = stringBuilder.substring(0, stringBuilder.lastIndexOf(" ") + 1) + "...";
        staticLayout = new StaticLayout(stringBuilder, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 0.9F, 1.0F, false);
      }

      int height = staticLayout.getHeight();
      canvas.save();
      // The vertical offset uses integer division, so an odd difference drops its half pixel; the
      // horizontal start of 36 units matches the left edge of the gauge titles in drawDayDetails
      // and drawHourDetails.
      canvas.translate(36.0F * padSizeRes, (pad - height) / 2);
      staticLayout.draw(canvas);
      canvas.restore();
    }

        /**
         * Draws the detail panel for dayOffset onto canvas. Every coordinate is a design unit
         * multiplied by scale; the panel is 845 units wide. Row one has a wrapped
         * description and five tiles (comfort, humidity, wind, pressure, precipitation). Row two
         * has four gauges (UV, Kp, air or ozone, sun).
         */
        public static void drawDayDetailsTv(final Canvas canvas, final Context context, final CityWeather cityWeather, final int dayOffset, final float scale) {
            // Stays 0 when the yesterday setting is off, so the caller's dayOffset then indexes
            // forecast15 directly.
            int dayShift = 0;
            if (!AppSettings.isNeedYesterdayOff(context)) {
                final CityWeather currentCity = SavedCities.getCurrentCity(context);
                // With yesterday shown, forecast15 starts one day earlier, so the caller's day
                // offset dayOffset is shifted by one to land on the same day.
                if (WeatherFormat2.WeatherText.getTodayIndex(context, currentCity) - 1 >= 0) {
                    dayShift = 1;
                }
            }
            // forecast15 must be non-null and non-empty here: with size 0 the clamp below yields
            // index -1 and get throws before anything is drawn.
            final ArrayList<HashMap<String, String>> forecast15 = cityWeather.getForecast15();
            final int requestedIndex = dayOffset + dayShift;
            int index;
            // Past-the-end requests clamp to the last entry: with 15 entries, dayOffset 14 and
            // dayShift 1 ask for 15 and entry 14 is drawn.
            if (requestedIndex >= forecast15.size()) {
                index = forecast15.size() - 1;
            }
            else {
                index = requestedIndex;
            }
            // A null map in that slot draws nothing and leaves the canvas untouched.
            final HashMap<String, String> dayValues = forecast15.get(index);
            if (dayValues == null) {
                return;
            }
            final Typeface regularFont = Fonts.getRegularFont(context);
            final Typeface lightFont = Fonts.getLightFont(context);
            final Typeface defaultFont = Fonts.getDefaultFont(context);
            // All geometry is in an 845-unit-wide design space and every constant below is
            // multiplied by scale, so scale 2 gives a 1690 px panel and all tiles, texts and
            // gauges grow together.
            final float panelWidth = scale * 845.0f;
            final float textMargin = 36.0f * scale;
            final float degreeGap = scale * 4.0f;
            final float boxHalfHeight = 54.5f * scale;
            final float boxCenterY = scale * 143.5f;
            final float boxHalfWidth = 67.0f * scale;
            final float sideMargin = scale * 48.0f;
            final float markerSize = scale * 19.0f;
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.clearShadowLayer();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(20.0f * scale);
            paint.setColor(Color.BLACK);
            // capitalize upper-cases only the first character. The paint alignment is CENTER and
            // the TextPaint copy keeps it, and the layout is drawn after translating to panelWidth
            // / 2.
            String description = StringUtils.capitalize(dayValues.get("description"));
            final TextPaint textPaint = new TextPaint(paint);
            // Wrap width leaves 36 units on each side: 845 - 72 = 773 units, e.g. 773 px at scale
            // 1.
            final int wrapWidth = (int)(panelWidth - textMargin - textMargin);
            // Height of the header band the description is centred in: an 84 px band with 50 px of
            // text starts (84 - 50) / 2 = 17 px down.
            final int headerHeight = (int)(84.0f * scale);
            StaticLayout staticLayout;
            // Shorten the description word by word until it fits in three lines
            for (staticLayout = new StaticLayout(description, textPaint, wrapWidth, Layout.Alignment.ALIGN_NORMAL, 0.9f, 1.0f, false); staticLayout.getLineCount() > 3; staticLayout = new StaticLayout(description, textPaint, wrapWidth, Layout.Alignment.ALIGN_NORMAL, 0.9f, 1.0f, false)) {
                description = description.replace(" ...", "");
                description = description.substring(0, description.lastIndexOf(" ") + 1) + "...";
            }
            final int height = staticLayout.getHeight();
            canvas.save();
            canvas.translate(panelWidth / 2.0f, (headerHeight - height) / 2);
            staticLayout.draw(canvas);
            canvas.restore();
            // Five 134-unit tiles sit between 48-unit side margins and the spare width is split
            // into four gaps: 845 - 96 - 670 = 79, so each gap is 19.75 units and the centres fall
            // at 115, 268.75, 422.5, 576.25 and 730, the last tile ending at 797 = 845 - 48.
            final float boxGapsWidth = panelWidth - 2.0f * sideMargin - 10.0f * boxHalfWidth;
            final float boxGap = boxGapsWidth / 4.0f;
            final float boxWidth = boxHalfWidth + boxHalfWidth;
            final float comfortX = sideMargin + boxHalfWidth;
            final float humidityX = comfortX + (boxGap + boxWidth);
            final float windX = humidityX + (boxGap + boxWidth);
            final float pressureX = windX + (boxGap + boxWidth);
            final float precipX = pressureX + (boxGap + boxWidth);
            // rectF and rect are reused for every tile and every text measurement, so each use
            // sets or measures them again right before reading them.
            final RectF rectF = new RectF();
            final int boxCorner = (int)(11.0f * scale);
            final float borderWidth = 1.0f * scale;
            final int borderColor = Color.parseColor("#B4B4B4");
            final float valueTextSize = 30.0f * scale;
            final int iconSize = (int)valueTextSize;
            // Inside a tile the icon is centred 24 units above the tile centre, the label baseline
            // is 6 units below it (labelY) and the value baseline 36 units below it (valueY).
            final float iconY = boxCenterY - 24.0f * scale;
            final float minusGap = 6.0f * scale;
            final float valueY = boxCenterY + textMargin;
            final Rect rect = new Rect();
            final float labelY = boxCenterY + minusGap;
            final float labelTextSize = 12.0f * scale;
            final int labelColor = Color.parseColor("#88000000");
            final float unitTextSize = 18.0f * scale;
            // The tile color uses formatTemperature with true, a separate value from the displayed
            // one. Bands are strict: exactly 37 lands in the over-30 band (#ffc8c8) and exactly
            // -10 in the over-17-below band (#eaf4f4).
            final String comfortValue = WeatherFormat.TemperatureConverter.formatTemperature(dayValues.get("comfort"), true);
            Integer comfortColor;
            if (!WeatherUtils.isBlankValue(comfortValue)) {
                final int comfortLevel = Integer.parseInt(comfortValue);
                if (comfortLevel > 37) {
                    comfortColor = Color.parseColor("#fc7c7c");
                }
                else if (comfortLevel > 30) {
                    comfortColor = Color.parseColor("#ffc8c8");
                }
                else if (comfortLevel > 23) {
                    comfortColor = Color.parseColor("#ffe7c2");
                }
                else if (comfortLevel > 15) {
                    comfortColor = Color.parseColor("#faf4dd");
                }
                else if (comfortLevel > -10) {
                    comfortColor = Color.parseColor("#f6f6f6");
                }
                else if (comfortLevel > -17) {
                    comfortColor = Color.parseColor("#eaf4f4");
                }
                else if (comfortLevel > -24) {
                    comfortColor = Color.parseColor("#d6fdff");
                }
                else if (comfortLevel > -31) {
                    comfortColor = Color.parseColor("#b1eaff");
                }
                else {
                    comfortColor = Color.parseColor("#aecdfe");
                }
            }
            else {
                // A blank formatted value skips parsing and uses -1, which as an ARGB int is
                // 0xFFFFFFFF, opaque white.
                comfortColor = -1;
            }
            // Every tile is drawn twice over the same rectangle: a filled round rect in the tile
            // color, then a stroked outline 1 unit wide in #B4B4B4 on top, with corners of 11
            // units truncated to int.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor((int)comfortColor);
            rectF.set(comfortX - boxHalfWidth, boxCenterY - boxHalfHeight, comfortX + boxHalfWidth, boxCenterY + boxHalfHeight);
            canvas.drawRoundRect(rectF, (float)boxCorner, (float)boxCorner, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            rectF.set(comfortX - boxHalfWidth, boxCenterY - boxHalfHeight, comfortX + boxHalfWidth, boxCenterY + boxHalfHeight);
            canvas.drawRoundRect(rectF, (float)boxCorner, (float)boxCorner, paint);
            paint.setStyle(Paint.Style.FILL);
            final Drawable comfortIcon = DrawableLoader.load(context, "home_detailed_comfort");
            if (comfortIcon != null) {
                // The icon is tinted black with SRC_ATOP for this draw, and the filter is cleared
                // afterwards so the tint does not stay on the Drawable object for later draws.
                comfortIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                comfortIcon.setBounds((int)comfortX - iconSize / 2, (int)iconY - iconSize / 2, (int)comfortX + iconSize / 2, (int)iconY + iconSize / 2);
                comfortIcon.draw(canvas);
                comfortIcon.clearColorFilter();
            }
            final String comfortName = context.getResources().getString(ResourceLookup.getStringId(context, "key_comfort"));
            final String comfortLabel = comfortName.toUpperCase();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(labelTextSize);
            paint.setColor(labelColor);
            paint.getTextBounds(comfortLabel, 0, comfortLabel.length(), rect);
            canvas.drawText(comfortLabel, comfortX, labelY, paint);
            // The displayed value comes from formatTemperatureForUnit, separately from the color
            // value above. It must be an integer string, since parseInt here has no fallback.
            final String comfortText = WeatherFormat.TemperatureConverter.formatTemperatureForUnit(dayValues.get("comfort"), context);
            final int comfortDegrees = Integer.parseInt(comfortText);
            String comfortDigits;
            // A negative reading is drawn as digits only so the number stays centred on the tile,
            // and the minus sign is added to its left afterwards; for -12 the digits '12' are
            // centred at comfortX.
            if (comfortDegrees < 0) {
                comfortDigits = "" + -comfortDegrees;
            }
            else {
                comfortDigits = comfortText;
            }
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(lightFont);
            paint.setTextSize(valueTextSize);
            paint.setColor(Color.BLACK);
            paint.getTextBounds(comfortDigits, 0, comfortDigits.length(), rect);
            canvas.drawText(comfortDigits, comfortX, valueY, paint);
            // Half the digit width places the degree sign 4 units past the number's right edge: 40
            // px of digits at scale 1 put the sign at comfortX + 24.
            final float halfValueWidth = rect.width() / 2.0f;
            paint.setTextAlign(Paint.Align.LEFT);
            paint.getTextBounds("°", 0, 1, rect);
            canvas.drawText("°", halfValueWidth + degreeGap + comfortX, valueY, paint);
            // The minus is drawn right-aligned to the left of the centre. Its offset comes from
            // the bounds measured last, which at this point are the degree sign's, plus the 6-unit
            // gap and the minus sign's own width.
            if (comfortDegrees < 0) {
                final float minusOffset = rect.width() / 2.0f + minusGap;
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.getTextBounds("-", 0, 1, rect);
                canvas.drawText("-", comfortX - (minusOffset + rect.width()), valueY, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            // The humidity tile always has a white fill; only comfort, pressure and precipitation
            // tiles are colored by value.
            rectF.set(humidityX - boxHalfWidth, boxCenterY - boxHalfHeight, humidityX + boxHalfWidth, boxCenterY + boxHalfHeight);
            canvas.drawRoundRect(rectF, (float)boxCorner, (float)boxCorner, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            rectF.set(humidityX - boxHalfWidth, boxCenterY - boxHalfHeight, humidityX + boxHalfWidth, boxCenterY + boxHalfHeight);
            canvas.drawRoundRect(rectF, (float)boxCorner, (float)boxCorner, paint);
            paint.setStyle(Paint.Style.FILL);
            final Drawable humidityIcon = DrawableLoader.load(context, "home_detailed_humidity");
            if (humidityIcon != null) {
                humidityIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                humidityIcon.setBounds((int)humidityX - iconSize / 2, (int)iconY - iconSize / 2, (int)humidityX + iconSize / 2, (int)iconY + iconSize / 2);
                humidityIcon.draw(canvas);
                humidityIcon.clearColorFilter();
            }
            final String humidityName = context.getResources().getString(ResourceLookup.getStringId(context, "key_humidity"));
            final String humidityLabel = humidityName.toUpperCase();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(labelTextSize);
            paint.setColor(labelColor);
            paint.getTextBounds(humidityLabel, 0, humidityLabel.length(), rect);
            canvas.drawText(humidityLabel, humidityX, labelY, paint);
            // Humidity is the stored string with '%' appended, with no unit conversion or parsing,
            // so any text stored under the key is shown as is.
            final String humidityText = dayValues.get("humidity") + "%";
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(lightFont);
            paint.setTextSize(valueTextSize);
            paint.setColor(Color.BLACK);
            paint.getTextBounds(humidityText, 0, humidityText.length(), rect);
            canvas.drawText(humidityText, humidityX, valueY, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            rectF.set(windX - boxHalfWidth, boxCenterY - boxHalfHeight, windX + boxHalfWidth, boxCenterY + boxHalfHeight);
            canvas.drawRoundRect(rectF, (float)boxCorner, (float)boxCorner, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            rectF.set(windX - boxHalfWidth, boxCenterY - boxHalfHeight, windX + boxHalfWidth, boxCenterY + boxHalfHeight);
            canvas.drawRoundRect(rectF, (float)boxCorner, (float)boxCorner, paint);
            paint.setStyle(Paint.Style.FILL);
            final Drawable windIcon = DrawableLoader.load(context, "home_detailed_wind");
            if (windIcon != null) {
                windIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                windIcon.setBounds((int)windX - iconSize / 2, (int)iconY - iconSize / 2, (int)windX + iconSize / 2, (int)iconY + iconSize / 2);
                windIcon.draw(canvas);
                windIcon.clearColorFilter();
            }
            // The arrow is tinted by wind force from getDayWindSpeedValue for this forecast index,
            // capped at 12 so getWindBackgroundColor never receives more than 12.
            final Drawable windArrow = DrawableLoader.load(context, "home_detailed_wind_arrow");
            if (windArrow != null) {
                int windForce = WeatherFormat2.WeatherText.getDayWindSpeedValue(context, cityWeather, index);
                if (windForce > 12) {
                    windForce = 12;
                }
                final int windBackgroundColor = WeatherFormat.WindFormatter.getWindBackgroundColor(windForce);
                final String windDirText = dayValues.get("wind_dir");
                int arrowAngle;
                if (windDirText != null) {
                    // Adds 180 to the stored direction, so a stored 90 becomes a 270-degree
                    // rotation; a missing direction leaves the arrow unrotated. The direction must
                    // be an integer string when present.
                    arrowAngle = Integer.parseInt(windDirText) + 180;
                }
                else {
                    arrowAngle = 0;
                }
                windArrow.setColorFilter(windBackgroundColor, PorterDuff.Mode.SRC_ATOP);
                final float halfArrow = iconSize / 2;
                // The arrow is rotated about its own centre: translate to it, rotate, draw with
                // bounds centred on the origin, then undo the rotation and translation in reverse
                // order so later drawing uses the original transform.
                canvas.translate(windX, iconY);
                canvas.rotate((float)arrowAngle);
                windArrow.setBounds((int)-halfArrow, (int)-halfArrow, (int)halfArrow, (int)halfArrow);
                windArrow.draw(canvas);
                canvas.rotate((float)(-arrowAngle));
                canvas.translate(-windX, -iconY);
                windArrow.clearColorFilter();
            }
            // The tile label is the upper-cased key_Wind string and the upper-cased short
            // direction, joined by one space.
            String windLabel = "" + context.getResources().getString(ResourceLookup.getStringId("key_Wind")).toUpperCase();
            final String windShort = StringUtils.capitalize(dayValues.get("wind_short"));
            final String windShortLabel = "" + windShort.toUpperCase();
            final String windSpeed = WeatherFormat.WindFormatter.formatWindSpeed(dayValues.get("wind_speed"), context);
            String windUnit;
            // The unit label appears only with a non-blank speed, so a blank speed is centred
            // alone with no unit and no gap.
            if (!WeatherUtils.isBlankValue(windSpeed)) {
                windUnit = WeatherFormat.WindFormatter.getWindUnitLabelFormatted(context, false);
            }
            else {
                windUnit = "";
            }
            final String windTitle = windLabel + " " + windShortLabel;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(labelTextSize);
            paint.setColor(labelColor);
            paint.getTextBounds(windTitle, 0, windTitle.length(), rect);
            canvas.drawText(windTitle, windX, labelY, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(lightFont);
            paint.setTextSize(valueTextSize);
            paint.setColor(Color.BLACK);
            paint.getTextBounds(windSpeed, 0, windSpeed.length(), rect);
            float speedWidth = rect.width();
            paint.setTextSize(unitTextSize);
            paint.getTextBounds(windUnit, 0, windUnit.length(), rect);
            // Speed and unit are centred as one group: speed width at 30 units + unit width at 18
            // units + a 10-unit gap when a unit exists. At scale 1, 40 + 20 + 10 = 70, so the
            // left-aligned speed starts at windX - 35 and the right-aligned unit ends at windX +
            // 35.
            float windGroupWidth = speedWidth + rect.width();
            if (!windUnit.equalsIgnoreCase("")) {
                windGroupWidth += scale * 10.0f;
            }
            paint.setTextSize(valueTextSize);
            final float windHalfWidth = windGroupWidth / 2.0f;
            canvas.drawText(windSpeed, windX - windHalfWidth, valueY, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(unitTextSize);
            canvas.drawText(windUnit, windHalfWidth + windX, valueY, paint);
            // The pressure tile color uses toMmHg of the raw baro_pressure value. Bands are
            // strict: 770 falls in the over-765 band (#ffeded), and anything at or below 750, or a
            // blank value, stays white (-1).
            final String pressureRaw = dayValues.get("baro_pressure");
            Integer pressureColor;
            if (!WeatherUtils.isBlankValue(pressureRaw)) {
                final int mmHg = WeatherFormat.PressureConverter.toMmHg(pressureRaw, false);
                if (mmHg > 770) {
                    pressureColor = Color.parseColor("#ffc8c8");
                }
                else if (mmHg > 765) {
                    pressureColor = Color.parseColor("#ffeded");
                }
                else if (mmHg > 760) {
                    pressureColor = Color.parseColor("#f6f6f6");
                }
                else if (mmHg > 755) {
                    pressureColor = Color.parseColor("#e9f6ff");
                }
                else if (mmHg > 750) {
                    pressureColor = Color.parseColor("#cdeaff");
                }
                else {
                    pressureColor = -1;
                }
            }
            else {
                pressureColor = -1;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor((int)pressureColor);
            rectF.set(pressureX - boxHalfWidth, boxCenterY - boxHalfHeight, pressureX + boxHalfWidth, boxCenterY + boxHalfHeight);
            canvas.drawRoundRect(rectF, (float)boxCorner, (float)boxCorner, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            rectF.set(pressureX - boxHalfWidth, boxCenterY - boxHalfHeight, pressureX + boxHalfWidth, boxCenterY + boxHalfHeight);
            canvas.drawRoundRect(rectF, (float)boxCorner, (float)boxCorner, paint);
            paint.setStyle(Paint.Style.FILL);
            final Drawable pressureIcon = DrawableLoader.load(context, "info_pressure");
            if (pressureIcon != null) {
                pressureIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                pressureIcon.setBounds((int)pressureX - iconSize / 2, (int)iconY - iconSize / 2, (int)pressureX + iconSize / 2, (int)iconY + iconSize / 2);
                pressureIcon.draw(canvas);
                pressureIcon.clearColorFilter();
            }
            final String pressureName = context.getResources().getString(ResourceLookup.getStringId(context, "key_pressure"));
            final String pressureLabel = pressureName.toUpperCase();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(labelTextSize);
            paint.setColor(labelColor);
            paint.getTextBounds(pressureLabel, 0, pressureLabel.length(), rect);
            canvas.drawText(pressureLabel, pressureX, labelY, paint);
            // The displayed number comes from formatDailyForecast for this forecast index,
            // separately from the raw value used for the color.
            final String pressureValue = WeatherFormat.formatDailyForecast(cityWeather, context, index);
            final String pressureUnit = WeatherFormat.PressureConverter.getPressureUnit(context);
            final String torrUnit = context.getResources().getString(ResourceLookup.getStringId("key_torr"));
            String localPressureUnit;
            // With the torr unit selected and Russian as the default language, the unit label is
            // replaced by a short fixed Russian abbreviation.
            if (pressureUnit.equalsIgnoreCase(torrUnit) && Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                localPressureUnit = "мм";
            }
            else {
                localPressureUnit = pressureUnit;
            }
            String pressureText;
            String pressureUnitText;
            // '--' and '-' both become '--' with the unit dropped, so the group centring below has
            // no unit width and no 10-unit gap.
            if (pressureValue.equalsIgnoreCase("--") || pressureValue.equalsIgnoreCase("-")) {
                pressureText = "--";
                pressureUnitText = "";
            }
            else {
                pressureText = pressureValue;
                pressureUnitText = localPressureUnit;
            }
            // A unit that is a single double-quote character is appended to the number and the
            // unit slot emptied, so it is drawn at value size right after the digits, with no gap.
            if (pressureUnitText.equals("\"")) {
                pressureText = pressureText + pressureUnitText;
                pressureUnitText = "";
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(lightFont);
            paint.setTextSize(valueTextSize);
            paint.setColor(Color.BLACK);
            paint.getTextBounds(pressureText, 0, pressureText.length(), rect);
            float pressureTextWidth = rect.width();
            paint.setTextSize(unitTextSize);
            paint.getTextBounds(pressureUnitText, 0, pressureUnitText.length(), rect);
            float pressureGroupWidth = pressureTextWidth + rect.width();
            if (!pressureUnitText.equalsIgnoreCase("")) {
                pressureGroupWidth += scale * 10.0f;
            }
            paint.setTextSize(valueTextSize);
            final float pressureHalfWidth = pressureGroupWidth / 2.0f;
            canvas.drawText(pressureText, pressureX - pressureHalfWidth, valueY, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(unitTextSize);
            canvas.drawText(pressureUnitText, pressureHalfWidth + pressureX, valueY, paint);
            // Missing, empty, '*' and '-' snowfall all become -1, the marker for no value; any
            // other text must parse as a float.
            String snowText = dayValues.get("snowfall");
            float snowAmount;
            if (snowText != null && !snowText.equalsIgnoreCase("") && !snowText.equalsIgnoreCase("*") && !snowText.equalsIgnoreCase("-")) {
                snowAmount = Float.parseFloat(snowText);
            }
            else {
                snowAmount = -1.0f;
            }
            String precipText = dayValues.get("rainfall");
            float rainAmount;
            if (precipText != null && !precipText.equalsIgnoreCase("") && !precipText.equalsIgnoreCase("*") && !precipText.equalsIgnoreCase("-")) {
                rainAmount = Float.parseFloat(precipText);
            }
            else {
                rainAmount = -1.0f;
            }
            // isMetric decides whether the raw amounts are converted (snow × 2.54, rain × 25.4)
            // before display, while AppSettings.getTemp == 1 separately picks the double-quote
            // unit instead of the cm or mm resource.
            final boolean isMetric = AppSettings.isTempMetric(context);
            int rainShown;
            int snowShown;
            String precipUnit;
            // At least one amount exists here. Snow is picked only when it is strictly larger than
            // rain, a missing rain of -1 counting as smaller; rain is picked when it is at least
            // snow, so equal amounts show rain.
            if (snowAmount != -1.0f || rainAmount != -1.0f) {
                // Example with metric on: snowfall '2' and rainfall '0.5'. Snow wins since 0.5 <
                // 2, 2 × 2.54 = 5.08 rounds to '5' with the cm unit, and the rain test below
                // fails, so '5' is shown.
                if (snowAmount != -1.0f && rainAmount < snowAmount) {
                    // A literal snowfall of '0' shows '0' with no unit and snowShown 0, so the
                    // tile keeps its white fill.
                    if (snowText.equalsIgnoreCase("0")) {
                        precipUnit = "";
                        snowText = "0";
                        snowShown = 0;
                    }
                    else {
                        if (isMetric) {
                            final float snowCentimetres = snowAmount * 2.54f;
                            // Any non-zero snow below 1 cm after conversion is shown as '1', so
                            // 0.2 (0.508 cm) does not show as 0.
                            if (snowCentimetres < 1.0f) {
                                snowText = "1";
                            }
                            else {
                                snowText = "" + Math.round(snowCentimetres);
                            }
                        }
                        if (1 == AppSettings.getTemp(context)) {
                            precipUnit = "\"";
                        }
                        else {
                            precipUnit = context.getResources().getString(ResourceLookup.getStringId("precip_cm"));
                        }
                        snowShown = 1;
                    }
                }
                else {
                    // Snow was not picked: its text and unit are cleared and snowShown is 0 before
                    // the rain test runs.
                    snowText = "";
                    precipUnit = "";
                    snowShown = 0;
                }
                // Rain example with metric on: rainfall '0.3' and no snowfall give round(0.3 ×
                // 25.4) = round(7.62) = 8, shown as '8' with the mm unit.
                if (rainAmount != -1.0f && rainAmount >= snowAmount) {
                    // Only the exact text '0' takes the zero branch; a form such as '0.00' passes
                    // this test and is normalized to '0' further down when it survives
                    // unconverted.
                    if (!precipText.equalsIgnoreCase("0")) {
                        if (isMetric) {
                            precipText = "" + Math.round(rainAmount * 25.4f);
                        }
                        if (1 == AppSettings.getTemp(context)) {
                            precipUnit = "\"";
                        }
                        else {
                            precipUnit = context.getResources().getString(ResourceLookup.getStringId("precip_mm"));
                        }
                        rainShown = 1;
                        // Rain overrides any snow choice, so at most one of rainShown and
                        // snowShown is 1 when the color is chosen.
                        snowShown = 0;
                    }
                    else {
                        precipUnit = "";
                        precipText = "0";
                        rainShown = 0;
                    }
                }
                else {
                    // Only snow is shown here, so precipText carries the snow text from this point on.
                    // Both color and display read precipText whichever kind was picked.
                    precipText = snowText;
                    rainShown = 0;
                }
            }
            else {
                // Neither amount is available: the tile shows a bare '0' with no unit and a white
                // fill.
                precipUnit = "";
                precipText = "0";
                rainShown = 0;
                snowShown = 0;
            }
            Integer precipColor;
            // The color works on the displayed amount. For rain it is multiplied by 25.4 when
            // getTemp is 1, and the thresholds are 2.5, 7.5, 15 and 30: a displayed '8' with
            // getTemp not 1 is over 7.5 and gets #b9e0ff.
            if (rainShown != 0) {
                float rainLevel = Float.parseFloat(precipText);
                if (1 == AppSettings.getTemp(context)) {
                    rainLevel *= 25.4f;
                }
                if (rainLevel > 30.0f) {
                    precipColor = Color.parseColor("#ff8787");
                }
                else if (rainLevel > 15.0f) {
                    precipColor = Color.parseColor("#9597ff");
                }
                else if (rainLevel > 7.5f) {
                    precipColor = Color.parseColor("#b9e0ff");
                }
                else {
                    if (rainLevel > 2.5f) {
                        precipColor = Color.parseColor("#eefbff");
                    }
                    else {
                        precipColor = Color.parseColor("#f6f6f6");
                    }
                }
            }
            else {
                precipColor = -1;
            }
            // Snow uses the same thresholds after multiplying by 2.54 when getTemp is 1. It only
            // runs when snow was picked, which also left rainShown 0, so at most one of the two
            // blocks sets the color.
            if (snowShown != 0) {
                float snowLevel = Float.parseFloat(precipText);
                if (1 == AppSettings.getTemp(context)) {
                    snowLevel *= 2.54f;
                }
                if (snowLevel > 30.0f) {
                    precipColor = Color.parseColor("#ff8787");
                }
                else if (snowLevel > 15.0f) {
                    precipColor = Color.parseColor("#9597ff");
                }
                else if (snowLevel > 7.5f) {
                    precipColor = Color.parseColor("#b9e0ff");
                }
                else {
                    if (snowLevel > 2.5f) {
                        precipColor = Color.parseColor("#eefbff");
                    }
                    else {
                        precipColor = Color.parseColor("#f6f6f6");
                    }
                }
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor((int)precipColor);
            rectF.set(precipX - boxHalfWidth, boxCenterY - boxHalfHeight, precipX + boxHalfWidth, boxCenterY + boxHalfHeight);
            canvas.drawRoundRect(rectF, (float)boxCorner, (float)boxCorner, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            rectF.set(precipX - boxHalfWidth, boxCenterY - boxHalfHeight, precipX + boxHalfWidth, boxCenterY + boxHalfHeight);
            canvas.drawRoundRect(rectF, (float)boxCorner, (float)boxCorner, paint);
            paint.setStyle(Paint.Style.FILL);
            final Drawable precipIcon = DrawableLoader.load(context, "info_precip");
            if (precipIcon != null) {
                precipIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                precipIcon.setBounds((int)precipX - iconSize / 2, (int)iconY - iconSize / 2, (int)precipX + iconSize / 2, (int)iconY + iconSize / 2);
                precipIcon.draw(canvas);
                precipIcon.clearColorFilter();
            }
            final String precipName = context.getResources().getString(ResourceLookup.getStringId(context, "key_precip"));
            final String precipLabel = precipName.toUpperCase();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(regularFont);
            paint.setTextSize(labelTextSize);
            paint.setColor(labelColor);
            paint.getTextBounds(precipLabel, 0, precipLabel.length(), rect);
            canvas.drawText(precipLabel, precipX, labelY, paint);
            // An unconverted '0.00' is shown as a plain '0' with no unit.
            if (precipText.equals("0.00")) {
                precipUnit = "";
                precipText = "0";
            }
            if (precipUnit.equals("\"")) {
                precipText = precipText + precipUnit;
                precipUnit = "";
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(lightFont);
            paint.setTextSize(valueTextSize);
            paint.setColor(Color.BLACK);
            paint.getTextBounds(precipText, 0, precipText.length(), rect);
            float precipTextWidth = rect.width();
            paint.setTextSize(unitTextSize);
            paint.getTextBounds(precipUnit, 0, precipUnit.length(), rect);
            float precipGroupWidth = precipTextWidth + rect.width();
            if (!precipUnit.equalsIgnoreCase("")) {
                precipGroupWidth += scale * 10.0f;
            }
            paint.setTextSize(valueTextSize);
            final float precipHalfWidth = precipGroupWidth / 2.0f;
            canvas.drawText(precipText, precipX - precipHalfWidth, valueY, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(unitTextSize);
            canvas.drawText(precipUnit, precipHalfWidth + precipX, valueY, paint);
            // The three gauge values are read once here; with usesWeatherProviderOne the third
            // gauge reads 'ozone' instead of 'air_quality'.
            final String uvIndex = dayValues.get("uv_index");
            final String geomag = dayValues.get("geomag");
            final String airQuality = dayValues.get("air_quality");
            String airValue = airQuality;
            if (AppSettings.usesWeatherProviderOne(context)) {
                airValue = dayValues.get("ozone");
            }
            // Four 150-unit gauges sit between 57-unit margins with equal gaps: (845 - 114 - 600)
            // / 3 ≈ 43.67, so the step is ≈ 193.67 and the centres fall at 132, ≈ 325.67, ≈ 519.33
            // and 713, the last ending at 788 = 845 - 57.
            final float barY = scale * 270.5f;
            final float barLabelY = scale * 253.5f;
            final float barWidth = scale * 150.0f;
            final float barHalfWidth = barWidth / 2.0f;
            final float barHeight = scale * 2.0f;
            final float barHalfHeight = barHeight / 2.0f;
            // The UV marker is 31 × 28 units scaled by 0.6, i.e. 18.6 × 16.8 units.
            final float uvMarkerWidth = scale * 31.0f * 0.6f;
            final float uvMarkerHalfWidth = uvMarkerWidth / 2.0f;
            final float uvMarkerHalfHeight = 0.6f * (scale * 28.0f) / 2.0f;
            final float barMargin = scale * 57.0f;
            final float barStep = barWidth + (panelWidth - barMargin * 2.0f - 4.0f * barWidth) / 3.0f;
            final float uvX = barMargin + barHalfWidth;
            final float kpX = uvX + barStep;
            final float airX = kpX + barStep;
            final float sunX = airX + barStep;
            final int barLabelColor = Color.parseColor("#80000000");
            final Drawable uvBar = DrawableLoader.load(context, "info_uv_bar");
            if (uvBar != null) {
                uvBar.setBounds((int)(uvX - barHalfWidth), (int)(barY - barHalfHeight), (int)(uvX + barHalfWidth), (int)(barY + barHalfHeight));
                uvBar.draw(canvas);
            }
            final String uvName = context.getResources().getString(ResourceLookup.getStringId(context, "key_UV"));
            String uvLabel = uvName.toUpperCase();
            // With Russian as the default language the UV label is a fixed string instead of the
            // upper-cased resource.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                uvLabel = "УФ ИНДЕКС";
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(regularFont);
            paint.setTextSize(labelTextSize);
            paint.setColor(barLabelColor);
            paint.getTextBounds(uvLabel, 0, uvLabel.length(), rect);
            final float uvLeft = uvX - barHalfWidth;
            canvas.drawText(uvLabel, uvLeft, barLabelY, paint);
            // The value text starts after the label's width plus one label size of space; the sum
            // is cast to int, so fractions of a pixel are dropped.
            final int uvValueOffset = (int)(rect.width() + labelTextSize);
            // A blank UV value shows '--' in the small label style; otherwise the value is parsed
            // as an integer after removing spaces.
            if (WeatherUtils.isBlankValue(uvIndex)) {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(labelTextSize);
                paint.setColor(barLabelColor);
                paint.getTextBounds("--", 0, 2, rect);
                canvas.drawText("--", uvLeft + uvValueOffset, barLabelY, paint);
            }
            else {
                final String uvTrimmed = uvIndex.replace(" ", "");
                final int uvValue = Integer.parseInt(uvTrimmed);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(valueTextSize);
                paint.setColor(WidgetRenderer.UvPanel.uvColor(uvTrimmed));
                paint.getTextBounds(uvIndex, 0, uvIndex.length(), rect);
                canvas.drawText(uvIndex, uvLeft + uvValueOffset, barLabelY, paint);
                final float uvTrack = barWidth - uvMarkerWidth;
                int uvMarkerValue;
                // Values above 11 are capped for both the marker position and the drawable choice;
                // in ColorScale.uvBarBegColorId, 11 falls to the _p variant.
                if (uvValue > 11) {
                    uvMarkerValue = 11;
                }
                else {
                    uvMarkerValue = uvValue;
                }
                // The marker moves along the bar less its own width, so 0 sits flush with the left
                // end and 11 with the right. In units: track 150 - 18.6 = 131.4, and UV 5 gives 5
                // × 131.4 / 11 ≈ 59.7, so the centre is 132 - 75 + 9.3 + 59.7 ≈ 126.
                final float uvMarkerX = uvMarkerValue * uvTrack / 11.0f + uvX - barHalfWidth + uvMarkerHalfWidth;
                final Drawable uvMarker = WeatherUtils.getDrawable2(ColorScale.uvBarBegColorId(uvMarkerValue, false), context);
                if (uvMarker != null) {
                    canvas.translate(uvMarkerX, barY);
                    uvMarker.setBounds((int)(-uvMarkerHalfWidth), (int)(-uvMarkerHalfHeight), (int)uvMarkerHalfWidth, (int)uvMarkerHalfHeight);
                    uvMarker.draw(canvas);
                    canvas.translate(-uvMarkerX, -barY);
                }
            }
            final Drawable kpBar = DrawableLoader.load(context, "info_kp_bar");
            if (kpBar != null) {
                kpBar.setBounds((int)(kpX - barHalfWidth), (int)(barY - barHalfHeight), (int)(kpX + barHalfWidth), (int)(barY + barHalfHeight));
                kpBar.draw(canvas);
            }
            final String magnetName = context.getResources().getString(ResourceLookup.getStringId(context, "key_magnet"));
            final String magnetLabel = magnetName.toUpperCase();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(regularFont);
            paint.setTextSize(labelTextSize);
            paint.setColor(barLabelColor);
            paint.getTextBounds(magnetLabel, 0, magnetLabel.length(), rect);
            final float kpLeft = kpX - barHalfWidth;
            canvas.drawText(magnetLabel, kpLeft, barLabelY, paint);
            final int kpValueOffset = (int)(rect.width() + labelTextSize);
            if (WeatherUtils.isBlankValue(geomag)) {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(labelTextSize);
                paint.setColor(barLabelColor);
                paint.getTextBounds("--", 0, 2, rect);
                canvas.drawText("--", kpLeft + kpValueOffset, barLabelY, paint);
            }
            else {
                // Kp is parsed as an integer after removing spaces; its text color and marker
                // drawable both come from ColorScale with the bands 0-3, 4 and everything else.
                final int kpValue = Integer.parseInt(geomag.replace(" ", ""));
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(valueTextSize);
                paint.setColor(ColorScale.kpBarColor(kpValue));
                paint.getTextBounds(geomag, 0, geomag.length(), rect);
                canvas.drawText(geomag, kpLeft + kpValueOffset, barLabelY, paint);
                final Drawable kpMarker = WeatherUtils.getDrawable2(ColorScale.kpBarBegColorId(kpValue, false), context);
                final float kpMarkerWidth = scale * 26.0f * 0.77f;
                final float kpMarkerHalfWidth = kpMarkerWidth / 2.0f;
                final float kpMarkerHalfHeight = scale * 28.0f * 0.77f / 2.0f;
                final float kpTrack = barWidth - kpMarkerWidth;
                int kpMarkerValue;
                if (kpValue > 9) {
                    kpMarkerValue = 9;
                }
                else {
                    kpMarkerValue = kpValue;
                }
                // The Kp marker is 26 × 28 units scaled by 0.77, so its track is 150 - 20.02 =
                // 129.98 units over 0-9; Kp 4 moves the centre 4 × 129.98 / 9 ≈ 57.8 units right
                // of its leftmost position.
                final float kpMarkerX = kpMarkerValue * kpTrack / 9.0f + kpX - barHalfWidth + kpMarkerHalfWidth;
                if (kpMarker != null) {
                    canvas.translate(kpMarkerX, barY);
                    kpMarker.setBounds((int)(-kpMarkerHalfWidth), (int)(-kpMarkerHalfHeight), (int)kpMarkerHalfWidth, (int)kpMarkerHalfHeight);
                    kpMarker.draw(canvas);
                    canvas.translate(-kpMarkerX, -barY);
                }
            }
            // The bar drawable, the label and the value source all switch on
            // usesWeatherProviderOne, so ozone and air variants never mix within one gauge.
            Drawable airBar;
            if (AppSettings.usesWeatherProviderOne(context)) {
                airBar = DrawableLoader.load(context, "info_ozon_bar");
            }
            else {
                airBar = DrawableLoader.load(context, "info_air_bar");
            }
            if (airBar != null) {
                airBar.setBounds((int)(airX - barHalfWidth), (int)(barY - barHalfHeight), (int)(airX + barHalfWidth), (int)(barY + barHalfHeight));
                airBar.draw(canvas);
            }
            String airLabel;
            if (AppSettings.usesWeatherProviderOne(context)) {
                airLabel = context.getResources().getString(ScreenSettings.getLocalizedIdOrEn("key_ozone")).toUpperCase();
            }
            else {
                airLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_air")).toUpperCase();
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(regularFont);
            paint.setTextSize(labelTextSize);
            paint.setColor(barLabelColor);
            paint.getTextBounds(airLabel, 0, airLabel.length(), rect);
            final float airLeft = airX - barHalfWidth;
            canvas.drawText(airLabel, airLeft, barLabelY, paint);
            final int airValueOffset = (int)(rect.width() + labelTextSize);
            // Without a daily value, fall back to the current air quality when the entry is today
            if (WeatherUtils.isBlankValue(airValue)) {
                try {
                    // The comparison is textual: the device's current date and the entry date,
                    // formatted with the city's time offset, are both rendered as 'd MMMM' in the
                    // default locale, and equal strings count as today. Any exception here sets
                    // the value to null, which shows '--'.
                    final String today = new SimpleDateFormat("d MMMM").format(new Date());
                    if (DateTimeUtils.formatDayWithColor("d MMMM", dayValues.get("iso8601"), cityWeather.getLocalTimeOffset(context), 0L, context, null).equalsIgnoreCase(today)) {
                        airValue = cityWeather.getAirQuality();
                    }
                }
                catch (Exception ex) {
                    airValue = null;
                }
            }
            if (WeatherUtils.isBlankValue(airValue)) {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(labelTextSize);
                paint.setColor(barLabelColor);
                paint.getTextBounds("--", 0, 2, rect);
                canvas.drawText("--", airLeft + airValueOffset, barLabelY, paint);
            }
            else {
                final String airTrimmed = airValue.replace(" ", "");
                float ozone = 0.0f;
                int airIndex;
                if (AppSettings.usesWeatherProviderOne(context)) {
                    // Ozone may be a decimal: the shown text is the value truncated to int, and
                    // the marker index is 0.68 × ozone, e.g. 300 gives 204. The text color uses
                    // the raw ozone through ColorScale.colorForValue.
                    ozone = Float.parseFloat(airTrimmed);
                    airValue = "" + (int)ozone;
                    airIndex = (int)(0.68f * ozone);
                }
                else {
                    // Air quality must be an integer; it serves as both the marker index and the
                    // input to ColorScale.uvColor.
                    airIndex = Integer.parseInt(airTrimmed);
                }
                if (AppSettings.usesWeatherProviderOne(context)) {
                    paint.setColor(ColorScale.colorForValue(ozone));
                }
                else {
                    paint.setColor(ColorScale.uvColor(airIndex));
                }
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(valueTextSize);
                paint.getTextBounds(airValue, 0, airValue.length(), rect);
                canvas.drawText(airValue, airLeft + airValueOffset, barLabelY, paint);
                final Drawable airMarker = DrawableLoader.load(context, "info_air_bar_beg");
                final float airMarkerSize = markerSize * 0.8f;
                final float airMarkerHalf = airMarkerSize / 2.0f;
                int airMarkerValue;
                if (airIndex > 340) {
                    airMarkerValue = 340;
                }
                else {
                    airMarkerValue = airIndex;
                }
                // The air marker is 0.8 × 19 = 15.2 units square and indexes above 340 are capped.
                // Index 170 puts its centre half way along the track: 170 × 134.8 / 340 = 67.4
                // units past the leftmost centre.
                final float airMarkerX = airMarkerValue * (barWidth - airMarkerSize) / 340.0f + airX - barHalfWidth + airMarkerHalf;
                if (airMarker != null) {
                    canvas.translate(airMarkerX, barY);
                    airMarker.setBounds((int)(-airMarkerHalf), (int)(-airMarkerHalf), (int)airMarkerHalf, (int)airMarkerHalf);
                    airMarker.draw(canvas);
                    canvas.translate(-airMarkerX, -barY);
                }
            }
            String timeOffset;
            String sunrise;
            String sunset;
            String sunsetText;
            // Sun times are computed only when both coordinates are present; otherwise sunrise,
            // sunset and the offset stay null and the times show '--'.
            if (cityWeather.getLat() != null && cityWeather.getLong() != null) {
                final Calendar sunCalendar = Calendar.getInstance();
                // The city's own offset is used unless the city is the location city and
                // getTimeCurrent is 0; then the device's current offset from the 'Z' pattern, such
                // as '+0300', replaces it.
                timeOffset = cityWeather.getLocalTimeOffset(WeatherApp.activity());
                if (SavedCities.isLocationCity(cityWeather) && AppSettings.getTimeCurrent(context) == 0) {
                    final Date deviceNow = sunCalendar.getTime();
                    timeOffset = new SimpleDateFormat("Z").format(deviceNow);
                }
                // The entry's ISO time is re-rendered with that offset, parsed back into a Date,
                // moved one hour earlier and set on the calendar given to the calculator. A parse
                // failure is only printed, leaving the calendar at the current time.
                final String isoTime = DateTimeUtils.formatDayWithColorAlpha("yyyy-MM-dd'T'HH:mm:ss.SSZ", dayValues.get("iso8601"), timeOffset, 0L, null);
                sunsetText = "--";
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ", Locale.getDefault());
                try {
                    final Date entryTime = simpleDateFormat.parse(isoTime);
                    entryTime.setHours(entryTime.getHours() - 1);
                    sunCalendar.setTime(entryTime);
                }
                catch (ParseException parseError) {
                    parseError.printStackTrace();
                }
                final Location geoPoint = new Location(cityWeather.getLat(), cityWeather.getLong());
                // The calculator gets the time zone id 'GMT' followed by the offset, e.g.
                // 'GMT+0300', and returns sunrise and sunset as strings that are split on ':'
                // further down.
                final SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(geoPoint, "GMT" + timeOffset);
                sunrise = calculator.getOfficialSunriseForDate(sunCalendar);
                sunset = calculator.getOfficialSunsetForDate(sunCalendar);
            }
            else {
                sunsetText = "--";
                timeOffset = null;
                sunrise = null;
                sunset = null;
            }
            int sunState = 0;
            String sunriseText;
            String sunriseSuffix;
            // Missing coordinates leave sunrise null, so a call here throws at the latest and the
            // catch shows "--" with no suffix. "99:99" is treated as no time and sets sunState to -1,
            // which hides the day length.
            try {
                sunriseText = cityWeather == null ? "--" : WeatherFormat.formatTime(sunrise, false, timeOffset, context);
                sunriseSuffix = WeatherFormat.formatTime(sunrise, true, timeOffset, context);
                if (sunrise.equalsIgnoreCase("99:99")) {
                    sunriseSuffix = "";
                    sunriseText = "--";
                    sunState = -1;
                }
                else {
                    sunState = 0;
                }
            }
            catch (Exception sunriseError) {
                sunriseSuffix = "";
                sunriseText = "--";
            }
            String sunsetSuffix;
            try {
                // sunsetText keeps its '--' default unless formatting succeeds and the time is not
                // 99:99; a 99:99 sunset also sets sunState to -1.
                final String formattedSunset = cityWeather == null ? "--" : WeatherFormat.formatTime(sunset, false, timeOffset, context);
                sunsetSuffix = WeatherFormat.formatTime(sunset, true, timeOffset, context);
                if (sunset.equalsIgnoreCase("99:99")) {
                    sunsetSuffix = "";
                    sunState = -1;
                }
                else {
                    sunsetText = formattedSunset;
                }
            }
            catch (Exception sunsetError) {
                sunsetSuffix = "";
            }
            String dayLength;
            try {
                // Day length is sunset minus sunrise in minutes, shown as h:mm. Example: 06:12 and
                // 18:47 are 372 and 1127 minutes, 755 apart, shown as '12:35'. A null time throws
                // into the catch and sunState -1 skips it, both leaving it empty.
                final String[] sunriseParts = sunrise.split(":");
                final String[] sunsetParts = sunset.split(":");
                final int sunriseMinutes = Integer.parseInt(sunriseParts[0]) * 60 + Integer.parseInt(sunriseParts[1]);
                final int sunsetMinutes = Integer.parseInt(sunsetParts[0]) * 60 + Integer.parseInt(sunsetParts[1]);
                if (sunState != -1) {
                    final int dayMinutes = sunsetMinutes - sunriseMinutes;
                    final int dayHours = dayMinutes / 60;
                    final int remainderMinutes = dayMinutes % 60;
                    dayLength = "" + dayHours + ":" + ((remainderMinutes < 10) ? "0" : "") + remainderMinutes;
                }
                else {
                    dayLength = "";
                }
            }
            catch (Exception dayLengthError) {
                dayLength = "";
            }
            final Drawable sunBar = DrawableLoader.load(context, "info_susn_bar");
            if (sunBar != null) {
                sunBar.setBounds((int)(sunX - barHalfWidth), (int)(barY - barHalfHeight), (int)(sunX + barHalfWidth), (int)(barY + barHalfHeight));
                sunBar.draw(canvas);
            }
            final Drawable dayIcon = DrawableLoader.load(context, "info_day_2");
            if (dayIcon != null) {
                final float dayIconHalfWidth = scale * 50.0f;
                // The day drawable is 100 units wide and 0.27046263 × 100 ≈ 27 units tall, centred
                // on the sun gauge and raised above the bar by a quarter of its height plus 8
                // units.
                final float dayIconHalfHeight = 0.27046263f * dayIconHalfWidth;
                final float dayIconY = barY - dayIconHalfHeight / 2.0f - 8.0f * scale;
                canvas.translate(sunX, dayIconY);
                dayIcon.setBounds((int)-dayIconHalfWidth, (int)-dayIconHalfHeight, (int)dayIconHalfWidth, (int)dayIconHalfHeight);
                dayIcon.draw(canvas);
                canvas.translate(-sunX, -dayIconY);
            }
            final float sunLabelY = barLabelY - scale * 7.0f;
            final String sunriseName = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunrise"));
            final String sunriseLabel = sunriseName.toUpperCase();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(defaultFont);
            final float smallTextSize = scale * 10.0f;
            paint.setTextSize(smallTextSize);
            paint.setColor(barLabelColor);
            paint.getTextBounds(sunriseLabel, 0, sunriseLabel.length(), rect);
            final float sunLeft = sunX - barHalfWidth;
            canvas.drawText(sunriseLabel, sunLeft, sunLabelY, paint);
            final String sunsetName = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunset"));
            final String sunsetLabel = sunsetName.toUpperCase();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(defaultFont);
            paint.setTextSize(smallTextSize);
            paint.setColor(barLabelColor);
            paint.getTextBounds(sunsetLabel, 0, sunsetLabel.length(), rect);
            final float sunRight = sunX + barHalfWidth;
            // The sunset label is right-aligned to the bar's right end by subtracting its measured
            // right bound while the paint alignment stays LEFT.
            canvas.drawText(sunsetLabel, sunRight - rect.right, sunLabelY, paint);
            final float sunTimeY = barY - degreeGap;
            final float suffixTextSize = scale * 5.3f;
            paint.setTypeface(regularFont);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(labelTextSize);
            paint.getTextBounds(sunriseText, 0, sunriseText.length(), rect);
            canvas.drawText(sunriseText, sunLeft, sunTimeY, paint);
            // The sunrise suffix starts after the time's width plus barHeight (2 units) and sits
            // 4.5 units higher at the small 5.3-unit size.
            final int sunriseTextWidth = (int)(rect.width() + barHeight);
            paint.setTextSize(suffixTextSize);
            paint.getTextBounds(sunriseSuffix, 0, sunriseSuffix.length(), rect);
            final float suffixY = sunTimeY - 4.5f * scale;
            canvas.drawText(sunriseSuffix, sunLeft + sunriseTextWidth, suffixY, paint);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(labelTextSize);
            paint.getTextBounds(dayLength, 0, dayLength.length(), rect);
            canvas.drawText(dayLength, sunX, sunTimeY, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            int sunsetSuffixWidth;
            // An empty sunset suffix takes no space, so the time sits flush with the bar's right
            // end; otherwise the time moves left by the suffix width plus 2 units.
            if (!sunsetSuffix.equalsIgnoreCase("")) {
                paint.setTextSize(suffixTextSize);
                paint.getTextBounds(sunsetSuffix, 0, sunsetSuffix.length(), rect);
                canvas.drawText(sunsetSuffix, sunRight - rect.right, suffixY, paint);
                sunsetSuffixWidth = (int)(rect.width() + barHeight);
            }
            else {
                sunsetSuffixWidth = 0;
            }
            paint.setTextSize(labelTextSize);
            paint.getTextBounds(sunsetText, 0, sunsetText.length(), rect);
            canvas.drawText(sunsetText, sunRight - rect.right - sunsetSuffixWidth, sunTimeY, paint);
        }

		/**
		 * Full-width day panel on a 1080-unit canvas (845 or 768 with the feature on): a rotated
		 * wind drawable top right with speed, direction and label left of it, a wrapped
		 * description, four drawable-backed tiles (comfort, humidity, pressure, precipitation), UV
		 * and Kp gauges, and sun and air or ozone gauges below. It returns early on a null city,
		 * forecast list or entry.
		 */
		public static void drawDayDetails(Canvas canvas, Context context, CityWeather cityWeather, int position,
				float sm) {

			// The shift comes from findTodayIndex on the passed city: only a today index of 1 or
			// more moves position one entry later.
			boolean needYesterday = !AppSettings.isNeedYesterdayOff(context)
					&& (WeatherFormat2.WeatherText.findTodayIndex(context, cityWeather, true) - 1) >= 0;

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

			// Past-the-end positions clamp to the last entry; an empty list gives -1 and get
			// throws.
			if (position >= forecast.size()) {
				position = forecast.size() - 1;
			}

			HashMap<String, String> forecastData = forecast.get(position);
			if (forecastData == null) {
				return;
			}

			Typeface regularFont = Fonts.getRegularFont(context);
			Typeface lightFont = Fonts.getLightFont(context);
			Typeface boldFont = Fonts.getDefaultFont(context);

			// canvasWidth only changes the tile spacing and where the right-hand wind text ends;
			// the wind drawable, the gauge columns and the sun block keep fixed 1080-unit
			// coordinates.
			float canvasWidth = 1080 * sm;
			if (WeatherUtils.isFeatureEnabled()) {
				canvasWidth = (WeatherUtils.isTvDevice() ? 845 : 768) * sm;
			}

			// The wind level picks the drawable named info_wind_ plus the level and the speed text
			// color; values above 12 are capped.
			int windLevel = WeatherFormat2.WeatherText.getDayWindSpeedValue(context, cityWeather, position);
			if (windLevel > 12) {
				windLevel = 12;
			}

			float windCenterX = 976 * sm, windCenterY = 74 * sm;
			float windIconSize = 97 * sm;
			float windIconSizeHalf = windIconSize / 2;
			String windDirStr = forecastData.get("wind_dir");
			int windDir = 0;
			if (windDirStr != null) {
				windDir = Integer.parseInt(forecastData.get("wind_dir")) + 180;
			}

			// The wind drawable is rotated about its own centre at (976, 74) units by wind_dir +
			// 180 degrees, and both transforms are undone right after it is drawn.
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

			// Centre-to-centre step between the four 234-unit tiles, with 34-unit outer margins
			// (fontMedium - 2): at 1080 units the gap is (1080 - 68 - 936) / 3 ≈ 25.33, so the
			// step is ≈ 259.33 and the centres fall at 151, ≈ 410.33, ≈ 669.67 and 929.
			float margin = (canvasWidth - (fontMedium - 2 * sm) - (fontMedium - 2 * sm)
					- (widthActual + widthActual + widthActual + widthActual)) / 3 + widthActual;
			float firstTileX = fontMedium + widthHalf - 2 * sm;
			// Tile centre line: the tile top at 151 units (153 - 2) plus half of the 214-unit
			// height, i.e. 258 units.
			float top = 153 * sm + heightHalf - 2 * sm;

			// The plain 'sqr' drawable is the fallback background for every tile; when it cannot
			// be loaded, the whole tile row, with all four tiles and their texts, is skipped.
			Drawable normal = DrawableLoader.getDrawable(context, "sqr");

			Paint painter = new Paint();
			painter.setAntiAlias(true);
			painter.clearShadowLayer();

			Rect rect = new Rect();
			if (normal != null) {
				// The comfort tile background follows the same strict bands as the newer painters
				// (over 37, 30, 23, 15, -10, -17, -24, -31, rest); a blank value or a failed load
				// falls back to 'sqr'.
				String stringTemperatureComfort = TemperatureConverter.formatTemperature(forecastData.get("comfort"), true);
				Drawable sqrComfort = null;

				if (!WeatherUtils.isBlankValue(stringTemperatureComfort)) {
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

				canvas.translate(firstTileX, top);
				sqrComfort.setBounds((int) -widthHalf, (int) -heightHalf,
						(int) widthHalf, (int) heightHalf);
				sqrComfort.draw(canvas);
				canvas.translate(-firstTileX, -top);

				Drawable iconComfort = DrawableLoader.getDrawable(context, "info_comfort");
				if (iconComfort != null) {
					canvas.translate(firstTileX, top - topImage);
					iconComfort.setBounds((int) -heightIconHalf, (int) -heightIconHalf, (int) heightIconHalf,
							(int) heightIconHalf);
					iconComfort.draw(canvas);
					canvas.translate(-firstTileX, -(top - topImage));
				}

				String titleComfort = context.getResources().getString(ResourceLookup.getStringId(context, "key_comfort")).toUpperCase();
				painter.setTextAlign(Paint.Align.CENTER);
				painter.setTypeface(regularFont);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds(titleComfort, 0, titleComfort.length(), rect);
				// Labels are placed by their top edge: subtracting rect.top, which is negative for
				// text above the baseline, puts the top of the text at 11 units above the tile
				// centre.
				canvas.drawText(titleComfort, firstTileX, top + topImageLabel - rect.top, painter);

				String stringForecastTemperatureComfort = TemperatureConverter.formatTemperatureForUnit(forecastData.get("comfort"), context);

				painter.setTextAlign(Paint.Align.CENTER);
				painter.setTypeface(lightFont);
				painter.setTextSize(64 * sm);
				painter.setColor(Color.BLACK);
				painter.getTextBounds(stringForecastTemperatureComfort, 0, stringForecastTemperatureComfort.length(), rect);

				// indent puts the degree sign 4 units past the number's right edge; here a
				// negative value keeps its minus inside the centred string.
				float indent = rect.width() / 2f + 4 * sm;
				float y = top + fontSmall;
				canvas.drawText(stringForecastTemperatureComfort, firstTileX, y - rect.top, painter);

				float xShift = firstTileX;
				painter.setTextAlign(Paint.Align.LEFT);
				painter.getTextBounds("°", 0, 1, rect);
				canvas.drawText("°", +xShift + indent, y - rect.top, painter);

				// xShift steps from tile to tile by margin; each tile is drawn at its translated
				// centre and the translation is undone before the next one.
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
				painter.setTypeface(regularFont);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds(titleHumidity, 0, titleHumidity.length(), rect);
				canvas.drawText(titleHumidity, xShift, top + topImageLabel - rect.top, painter);

				String shortTextHumidity = forecastData.get("humidity") + "%";
				painter.setTextAlign(Paint.Align.CENTER);
				painter.setTypeface(lightFont);
				painter.setTextSize(64 * sm);
				painter.setColor(Color.BLACK);
				painter.getTextBounds(shortTextHumidity, 0, shortTextHumidity.length(), rect);
				canvas.drawText(shortTextHumidity, xShift, y - rect.top, painter);

				xShift += margin;

				String pressureString = forecastData.get("baro_pressure");

				Drawable sqrPressure = null;
				if (!WeatherUtils.isBlankValue(pressureString)) {
					// Pressure background by toMmHg of the raw value: over 770, 765, 760, 755,
					// 750, else plain 'sqr', so 758 gets sqr_press_755; a blank value or failed
					// load uses the plain tile.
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
				painter.setTypeface(regularFont);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds(titlePressure, 0, titlePressure.length(), rect);
				canvas.drawText(titlePressure, xShift, top + topImageLabel - rect.top, painter);

				String pressure = WeatherFormat.formatDailyForecast(cityWeather, context, position);
				String measure = PressureConverter.getPressureUnit(context);
				final String settings = context.getResources().getString(ResourceLookup.getStringId("key_torr"));

				final Locale locale = Locale.getDefault();
				final String lang = locale.getLanguage();

				// With the torr unit and Russian as the default language the unit is replaced by a
				// short fixed Russian abbreviation.
				if (measure.equalsIgnoreCase(settings)
						&& lang.equalsIgnoreCase("ru")) {
					measure = "мм";
				}

				if (pressure.equalsIgnoreCase("--") || pressure.equalsIgnoreCase("-")) {
					pressure = "--";
					measure = "";
				}

				Rect boundsPressure = new Rect();
				Rect stringBoundsMeasure = new Rect();

				painter.setTypeface(lightFont);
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

				// firstIndent is half the group width (number at 64 units + unit at 36 units + a
				// 10-unit gap). It is measured before a double-quote unit is merged into the
				// number, so that case still keeps the unit's width in the centring.
				float firstIndent = (pressureTextWidth + measureTextWidth + 10 * sm) / 2;
				if (measure.equals("\"")) {
					pressure += measure;
					measure = "";
				}
				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTextSize(64 * sm);
				painter.getTextBounds(pressure, 0, pressure.length(), rect);

				// The number's left edge sits at centre - firstIndent after removing its left
				// bearing, and the unit's right edge at centre + firstIndent after removing its
				// right bound, both on the baseline textOffset units below the tile centre.
				float pressureX = xShift - firstIndent - rect.left;
				canvas.drawText(pressure, pressureX, textOffset * sm + top, painter);
				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTextSize(fontMedium);
				painter.getTextBounds(measure, 0, measure.length(), rect);
				canvas.drawText(measure, firstIndent + xShift - rect.right, textOffset * sm + top, painter);

				xShift += margin;

				float snow = -1;
				String snowString = forecastData.get("snowfall");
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

				// With neither value the amount is '0' with no unit; otherwise snow, then rain,
				// may each set amount, and a rain that qualifies overwrites what snow set.
				if (snow == -1 && rain == -1) {
					amount = "0";
				} else {

					// Snow is chosen only when it is larger than rain. Metric rounds to cm with a
					// minimum of '1' for snow below 1 cm after conversion, so 0.3 × 2.54 = 0.762
					// shows '1'.
					if (snow != -1 && rain < snow) {
						if (!snowString.equalsIgnoreCase("0")) {
							if (temperature) {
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
							// Snow of exactly '0' shows '0' with no unit and leaves isSnow false,
							// so the tile keeps the plain background.
							amount = "0";
							measureText = "";
						}
					}

					// Rain at least equal to snow replaces the amount; metric multiplies by 25.4
					// and rounds, so 0.5 becomes '13'.
					if (rain != -1 && rain >= snow) {
						if (!rainString.equalsIgnoreCase("0")) {
							if (temperature) {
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

				// The default background is 'sqr'; rain or snow picks an sqr_hum_ drawable by the
				// thresholds 2.5, 7.5, 15 and 30 on the displayed amount, multiplied by 25.4 or
				// 2.54 when getTemp is 1, and a failed load falls back to 'sqr'.
				Drawable precipitation = normal;
				// Precipitation
				if (isRain) {
					float precipitationValue = Float.parseFloat(amount);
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
				painter.setTypeface(regularFont);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds(titlePrecipitation, 0, titlePrecipitation.length(), rect);
				canvas.drawText(titlePrecipitation, xShift, top + topImageLabel - rect.top, painter);

				painter.setTypeface(lightFont);
				painter.setColor(Color.BLACK);

				// An unconverted '0.00' is shown as '0' with no unit, and a double-quote unit is
				// joined onto the amount before the group is centred like the pressure value.
				if (amount.equals("0.00")) {
					amount = "0";
					measureText = "";
				}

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

				// Half of the amount-plus-unit width with a 10-unit gap: a 100 px amount and a 40
				// px unit give (100 + 40 + 10) / 2 = 75 px on each side of the tile centre.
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

			// infoWidth reserves 56 + 97 + 37 = 190 units at the right for the wind drawable; the
			// wind texts end at canvasWidth - infoWidth, and x marks where the description area
			// ends, 36 units further left.
			float gap = 56 * sm;
			float infoWidth = gap + windIconSize + 1 * (37 * sm);

			float x = canvasWidth - fontMedium - infoWidth;

			String wind_title = "" + context.getResources().getString(ResourceLookup.getStringId("key_Wind")).toUpperCase();
			String windShort = "" + StringUtils.capitalize(forecastData.get("wind_short")).toUpperCase();

			String wind_speed = WindFormatter.formatWindSpeed(forecastData.get("wind_speed"), context);
			Rect textBounds = new Rect();

			float speedShortDistance = 0;
			// Wind text appears only for a speed other than null, empty, '-' or '--'; the unit
			// label is appended after a space and the whole string is colored by
			// getWindBackgroundColor for the capped level.
			if (wind_speed != null
					&& !wind_speed.equalsIgnoreCase("")
					&& !wind_speed.equalsIgnoreCase("-")
					&& !wind_speed.equalsIgnoreCase("--")) {
				wind_speed = wind_speed + " " + WindFormatter.getWindUnitLabelFormatted(context, false);

				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTypeface(lightFont);
				painter.setTextSize(52 * sm);
				int bgColor = WindFormatter.getWindBackgroundColor(windLevel);
				painter.setColor(Color.BLACK);
				painter.setColor(bgColor);
				painter.getTextBounds("" + wind_speed, 0, ("" + wind_speed).length(), textBounds);
				float widthTextSpeed = textBounds.width();
				canvas.drawText(wind_speed, canvasWidth - infoWidth - textBounds.right, windCenterY - textBounds.top, painter);
				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTypeface(boldFont);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#ff000000"));
				painter.getTextBounds(windShort, 0, windShort.length(), textBounds);
				float firstLetterDistance = textBounds.width();
				// widthTextSpeed becomes the wider of the speed and direction texts, so the width
				// taken from the description covers whichever line is longer.
				if (widthTextSpeed < firstLetterDistance) {
					widthTextSpeed = firstLetterDistance;
				}

				float secondLetterDistance = textBounds.width();
				// The direction is right-aligned to the same edge as the speed but on a line at 33
				// units, above the speed baseline.
				canvas.drawText(windShort, canvasWidth - infoWidth - textBounds.right, 33 * sm - textBounds.top, painter);

				// The width of 'O' in the direction font serves as spacing, so the title ends that
				// far left of the direction text on the same line.
				painter.getTextBounds("O", 0, 1, textBounds);
				secondLetterDistance += textBounds.width();
				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTypeface(regularFont);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds(wind_title, 0, wind_title.length(), textBounds);
				canvas.drawText(wind_title, canvasWidth - infoWidth - secondLetterDistance - textBounds.right, 33 * sm - textBounds.top, painter);

				// Width taken from the description by the wind block: the wider of speed and
				// direction plus the title's width; 20 more units are added below when it is
				// non-zero.
				speedShortDistance = widthTextSpeed + textBounds.width();
			}
			// gap is reused here as the description's right limit: at 1080 units and scale 1 it is
			// 1080 - 36 - 190 = 854, minus the wind block and 20 more when wind text was drawn.
			gap = x;

			if (speedShortDistance > 0) {
				speedShortDistance += 20 * sm;
				gap -= speedShortDistance;
			}

			String shortDescription = StringUtils.capitalize(forecastData.get("description"));

			painter.setTextAlign(Paint.Align.LEFT);
			painter.setTypeface(regularFont);
			painter.setTextSize(40 * sm);
			painter.setColor(Color.BLACK);

			// The value passed becomes the wrap width plus 20 units, starting 36 units from the
			// left, and the text is centred in a 158-unit band at the top.
			drawWrappedText(shortDescription, canvas, (int) gap, sm, painter);

			// Left gauge column: 490 units wide starting at 36, with the UV bar centred at y = 433
			// + 42 = 475 units and 6 units thick.
			float xPoint = 36 * sm;
			float width = 490 * sm;
			float heightBars = 0;
			float height = 6 * sm;
			float heightPointer = 62 * sm;
			top = 433 * sm;

			String uva_index = forecastData.get("uv_index");
			Drawable bitmap = DrawableLoader.getDrawable(context, "info_uv_bar");
			// The UV and Kp markers are 56 units tall (half 28), and 62 or 52 units wide
			// respectively.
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
			painter.setTypeface(regularFont);
			painter.setTextSize(fontSmall);
			painter.setColor(Color.parseColor("#88000000"));
			painter.getTextBounds(uvTitle, 0, uvTitle.length(), rect);
			// Gauge titles share the baseline at 433 units; the value starts 20 units after the
			// title's width, or 8 units for the '--' placeholder.
			canvas.drawText(uvTitle, xPoint - rect.left, top + heightTextUV, painter);
			float uvTitleWidth = rect.width();
			if (WeatherUtils.isBlankValue(uva_index)) {
				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTypeface(regularFont);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds("--", 0, "--".length(), rect);
				canvas.drawText("--", xPoint - rect.left + uvTitleWidth + 8 * sm, top + heightTextUV, painter);
			} else {
				String uvValue = uva_index.replace(" ", "");
				int ivalue = Integer.parseInt(uvValue);

				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTypeface(lightFont);
				painter.setTextSize(52 * sm);
				int color = WidgetRenderer.UvPanel.uvColor(uvValue);
				painter.setColor(color);

				painter.getTextBounds(uva_index, 0, uva_index.length(), rect);
				canvas.drawText(uva_index, xPoint - rect.left + uvTitleWidth + 20 * sm, top + heightTextUV, painter);

				// The marker name is chosen from the UV value before capping; values above 10
				// already map to the _p name, so capping afterwards does not change it.
				String nameOfResource = ColorScale.uvBarBegName(ivalue);
				Drawable drawable_Ka = DrawableLoader.getDrawable(context, nameOfResource);

				if (ivalue > 11) {
					ivalue = 11;
				}

				// Marker centre for UV 0-11 along 490 - 62 = 428 units: UV 6 gives 6 × 428 / 11 ≈
				// 233.5, so the centre is at 36 + 31 + 233.5 ≈ 300.5 units.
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

			// actualWidth serves as both the Kp and air value text size and the Kp marker width,
			// 52 units.
			float actualWidth = 52 * sm;
			float kpColumnX = 556 * sm;
			Drawable kpBarDrawable = DrawableLoader.getDrawable(context, "info_kp_bar");
			if (kpBarDrawable != null) {
				canvas.translate(kpColumnX + (width / 2), top + heightBars + 42 * sm);
				kpBarDrawable.setBounds((int) -(width / 2), (int) -(height / 2),
						(int) (width / 2), (int) (height / 2));
				kpBarDrawable.draw(canvas);
				canvas.translate(-(kpColumnX + (width / 2)), -(top + heightBars + 42 * sm));
			}

			float heightTextKp = 0;

			String magnetTitle = context.getResources().getString(ResourceLookup.getStringId(context, "key_magnet")).toUpperCase();
			painter.setTextAlign(Paint.Align.LEFT);
			painter.setTypeface(regularFont);
			painter.setTextSize(fontSmall);
			painter.setColor(Color.parseColor("#88000000"));
			painter.getTextBounds(magnetTitle, 0, magnetTitle.length(), rect);
			canvas.drawText(magnetTitle, kpColumnX - rect.left, top + heightTextKp, painter);
			float magnetTitleWidth = rect.width();

			String geomag = forecastData.get("geomag");
			// Kp must be present and not a dash placeholder; it is parsed as an integer and kept
			// as a float for the positioning math.
			if (geomag != null
					&& !geomag.equalsIgnoreCase("")
					&& !geomag.equalsIgnoreCase("-")
					&& !geomag.equalsIgnoreCase("--")) {
				float ivalueKp = Integer.parseInt(geomag.replace(" ", ""));

				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTypeface(lightFont);
				painter.setTextSize(actualWidth);
				int colorKp = ColorScale.kpBarColor((int) ivalueKp);
				painter.setColor(colorKp);
				painter.getTextBounds("" + geomag, 0, ("" + geomag).length(), rect);
				canvas.drawText(geomag, kpColumnX - rect.left + magnetTitleWidth + 20 * sm, top + heightTextKp, painter);

				String drawableNameKp = ColorScale.kpBarBegNameDefault((int) ivalueKp);
				Drawable kpBarBegDrawable = DrawableLoader.getDrawable(context, drawableNameKp);
				if (ivalueKp > 9) {
					ivalueKp = 9;
				}
				// Kp 0-9 spreads over 490 - 52 = 438 units: Kp 3 gives 146 units, so the marker
				// centre is at 556 + 26 + 146 = 728 units.
				float KpValue = ivalueKp * (width - actualWidth) / 9;
				float halfKaKp = actualWidth / 2;
				float kpTotalOffset = KpValue + (kpColumnX + halfKaKp);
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
				painter.setTypeface(regularFont);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds("--", 0, "--".length(), rect);
				canvas.drawText("--", kpColumnX - rect.left + magnetTitleWidth + 8 * sm, top + heightTextKp, painter);
			}

			// Sun block: titles on a baseline at 542 units, times at 592, suffixes at 579, the bar
			// at 605 and the day drawable centred at 558.
			float heightFull = 542 * sm;

			String sunrise = null;
			String sunset = null;

			String time_offset = null;
			// Same preparation as the tile painters: the location city with getTimeCurrent 0 uses
			// the device's 'Z' offset, and the entry time is moved one hour earlier before the
			// calculator runs.
			if (cityWeather.getLat() != null && cityWeather.getLong() != null) {
				Calendar calSun = Calendar.getInstance();
				time_offset = cityWeather.getLocalTimeOffset(WeatherApp.activity());
				if (SavedCities.isLocationCity(cityWeather)) {
					if (AppSettings.getTimeCurrent(context) == 0) {
						java.util.Date localTime = calSun.getTime();
						SimpleDateFormat offsetFormatNew = new SimpleDateFormat("Z");
						time_offset = offsetFormatNew.format(localTime);
					}
				}
				String iso8601 = forecastData.get("iso8601");
				String dateVal = DateTimeUtils.formatDayWithColorAlpha("yyyy-MM-dd'T'HH:mm:ss.SSZ", iso8601, time_offset, 0L, null);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ", Locale.getDefault());
				try {
					Date date = format.parse(dateVal);
					date.setHours(date.getHours() - 1);
					calSun.setTime(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Location location = new Location(cityWeather.getLat(), cityWeather.getLong());
				SunriseSunsetCalculator sunTimes = new SunriseSunsetCalculator(location, "GMT" + time_offset);

				sunrise = sunTimes.getOfficialSunriseForDate(calSun);
				sunset = sunTimes.getOfficialSunsetForDate(calSun);
			}

			String sunriseTime = "--";
			String sunsetTime = "--";
			boolean polar = false;
			String sunriseAmPm = "";
			String sunsetAmPm = "";
			try {

				// Both times are formatted inside try blocks: a null time from missing coordinates
				// throws at the latest at equalsIgnoreCase, leaving '--' and an empty suffix.
				if (cityWeather == null) {
					sunriseTime = "--";
				} else {
					sunriseTime = WeatherFormat.formatTime(sunrise, false, time_offset, context);
				}

				sunriseAmPm = WeatherFormat.formatTime(sunrise, true, time_offset, context);

				// A 99:99 sunrise or sunset sets polar, which leaves the day length empty.
				if (sunrise.equalsIgnoreCase("99:99")) {
					sunriseTime = "--";
					sunriseAmPm = "";
					polar = true;
				}
			} catch (Exception e) {
				sunriseTime = "--";
				sunriseAmPm = "";
			}

			try {
				if (cityWeather == null) {
					sunsetTime = "--";
				} else {
					sunsetTime = WeatherFormat.formatTime(sunset, false, time_offset, context);
				}

				sunsetAmPm = WeatherFormat.formatTime(sunset, true, time_offset, context);

				if (sunset.equalsIgnoreCase("99:99")) {
					sunsetTime = "--";
					sunsetAmPm = "";
					polar = true;
				}
			} catch (Exception e) {
				sunsetTime = "--";
				sunsetAmPm = "";
			}

			// Day length as h:mm, left empty when sunrise/sunset are missing or during polar day/night
			String dayLength = "";
			try {
				String[] rise = sunrise.split(":");
				String[] set = sunset.split(":");
				int sunriseInt = (Integer.parseInt(rise[0])*60) + Integer.parseInt(rise[1]);
				int sunsetInt = (Integer.parseInt(set[0])*60) + Integer.parseInt(set[1]);

				long hours = 0;
				if(!polar) {
					int minutesDayLength = sunsetInt - sunriseInt;
					hours = minutesDayLength/60;
					minutesDayLength = minutesDayLength - ((int)hours*60);
					dayLength = "" + hours + ":" + (minutesDayLength < 10 ? "0" : "") + minutesDayLength;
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
			painter.setTypeface(boldFont);
			painter.setTextSize(24 * sm);
			painter.setColor(Color.parseColor("#88000000"));
			painter.getTextBounds(sunriseTitle, 0, sunriseTitle.length(), rect);
			canvas.drawText(sunriseTitle, xPoint - rect.left, heightFull, painter);

			painter.setTextAlign(Paint.Align.LEFT);
			painter.setTypeface(regularFont);
			painter.setTextSize(fontMedium);
			painter.setColor(Color.parseColor("#88000000"));
			painter.getTextBounds(sunriseTime, 0, sunriseTime.length(), rect);
			// The sunrise time is drawn at 36 units in the muted color; its suffix follows at 18
			// units, 4 units after the time and 13 units higher.
			canvas.drawText(sunriseTime, xPoint - rect.left, heightFull + 50 * sm, painter);
			float sunriseWidth = rect.width();

			painter.setTextAlign(Paint.Align.LEFT);
			painter.setTypeface(boldFont);
			painter.setTextSize(18 * sm);
			painter.setColor(Color.parseColor("#88000000"));
			painter.getTextBounds(sunriseAmPm, 0, sunriseAmPm.length(), rect);
			canvas.drawText(sunriseAmPm, xPoint - rect.left + sunriseWidth + 4 * sm, heightFull + 37 * sm, painter);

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
			painter.setTypeface(regularFont);
			painter.setTextSize(fontMedium);
			painter.setColor(Color.parseColor("#88000000"));
			painter.getTextBounds(dayLength, 0, dayLength.length(), rect);
			canvas.drawText(dayLength, (xPoint + (width / 2)), heightFull + 50 * sm, painter);
			/* End Sunrise */

			gap = 527 * sm;
			String sunsetTitle = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunset")).toUpperCase();

			painter.setTextAlign(Paint.Align.LEFT);
			painter.setTypeface(boldFont);
			painter.setTextSize(24 * sm);
			painter.setColor(Color.parseColor("#88000000"));
			painter.getTextBounds(sunsetTitle, 0, sunsetTitle.length(), rect);
			// Sunset texts are right-aligned to 527 units by subtracting each text's right bound;
			// a non-empty suffix moves the time left by its width plus 4 units.
			canvas.drawText(sunsetTitle, gap - rect.right, heightFull, painter);
			float sunsetAmPmWidth = 0;
			if (!sunsetAmPm.equalsIgnoreCase("")) {
				painter.setTextAlign(Paint.Align.LEFT);
				painter.setTypeface(boldFont);
				painter.setTextSize(18 * sm);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds(sunsetAmPm, 0, sunsetAmPm.length(), rect);
				canvas.drawText(sunsetAmPm, gap - rect.right, heightFull + 37 * sm, painter);
				sunsetAmPmWidth = rect.width();
				sunsetAmPmWidth += 4 * sm;
			}
			painter.setTextAlign(Paint.Align.LEFT);
			painter.setTypeface(regularFont);
			painter.setTextSize(fontMedium);
			painter.setColor(Color.parseColor("#88000000"));
			painter.getTextBounds(sunsetTime, 0, sunsetTime.length(), rect);

			canvas.drawText(sunsetTime, gap - rect.right - sunsetAmPmWidth, heightFull + 50 * sm, painter);
			/* End Sunset */

			float ozoneIcon = 38 * sm;
			// Right column for air or ozone: it starts at 557 units, with its title baseline at
			// 561 and the bar at 545 + 60 = 605, level with the sun bar.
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
			painter.setTypeface(regularFont);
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
				// Blank value: for the entry dated today (device date as 'd MMMM' against the
				// entry date with the city offset) the city's current air quality replaces it; any
				// exception sets it to null, and '--' is drawn.
				if (WeatherUtils.isBlankValue(air_quality)) {
					boolean isToday = false;

					String todayText = new SimpleDateFormat("d MMMM").format(new Date());
					String dateRaw = forecastData.get("iso8601");

					String time_offset2 = null;
					time_offset2 = cityWeather.getLocalTimeOffset(context);

					String timeCurrent = DateTimeUtils.formatDayWithColor("d MMMM", dateRaw, time_offset2, 0, context, null);
					if (timeCurrent.equalsIgnoreCase(todayText)) {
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
				painter.setTypeface(regularFont);
				painter.setTextSize(fontSmall);
				painter.setColor(Color.parseColor("#88000000"));
				painter.getTextBounds("--", 0, "--".length(), rect);
				canvas.drawText("--", xPoint - rect.left + ozoneTextWidth + 8 * sm, ozoneYText, painter);
			} else {
				String airValue = air_quality.replace(" ", "");
				float ivalueOzone;
				int actualOzoneValue;

				if (AppSettings.usesWeatherProviderOne(context)) {
					ivalueOzone = Float.parseFloat(airValue);
					air_quality = "" + (int) ivalueOzone;
					// Ozone text is truncated to int and the marker index is 0.68 × ozone; the
					// text color comes from colorForValue on the raw ozone, while air quality uses
					// uvColor on its integer index.
					actualOzoneValue = (int) (0.68F * ivalueOzone);
				} else {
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
				painter.setTypeface(lightFont);
				painter.setTextSize(actualWidth);
				painter.getTextBounds("" + air_quality, 0, ("" + air_quality).length(), rect);
				canvas.drawText(air_quality, xPoint - rect.left + ozoneTextWidth + 20 * sm, ozoneYText, painter);

				String drawableNameKp = "info_air_bar_beg";
				Drawable kpBarBegDrawable = DrawableLoader.getDrawable(context, drawableNameKp);

				if (actualOzoneValue > 340) {
					actualOzoneValue = 340;
				}

				int max = 340;
				// Marker index 0-340 spread over 490 - 38 = 452 units: index 204 (ozone 300) gives
				// 271.2, so the centre is at 557 + 19 + 271.2 = 847.2 units.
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

		/**
		 * Phone layout for one forecast15 day on a 768-unit canvas: a description header, five
		 * tiles (comfort, humidity, wind, pressure, precipitation) and four gauges (UV, Kp, air or
		 * ozone, sun). The geometry follows drawDayDetailsTv with 11-unit tile and 21-unit gauge
		 * margins and lower rows, and blank tile colors fall back to Color.WHITE. The annotation
		 * covers deprecated calls such as Date.setHours below.
		 */
		@SuppressWarnings("deprecation")
		public static void drawDayDetailsPhone( Canvas canvas, Context activity, 
					 	CityWeather city, int curDay, float scaleKoeff ) {

			// Offset applied to the requested day index
			int dayShift = !AppSettings.isNeedYesterdayOff(activity)
					&& WeatherFormat2.WeatherText.getTodayIndex(activity, SavedCities.getCurrentCity(activity)) - 1 >= 0 ? 1 : 0;
			// forecast15 must be non-null and non-empty: an empty list makes dayIndex -1 and get
			// throws.
			ArrayList<HashMap<String, String>> forecast = city.getForecast15();
			int dayIndex = curDay + dayShift;
			// Past-the-end days clamp to the last entry, e.g. curDay 14 with dayShift 1 on a
			// 15-entry list draws entry 14.
			if (dayIndex >= forecast.size()) {
				dayIndex = forecast.size() - 1;
			}
			HashMap<String, String> dayValues = forecast.get(dayIndex);
			if (dayValues == null) {
				return;
			}

			Typeface regularFont = Fonts.getRegularFont(activity);
			Typeface lightFont = Fonts.getLightFont(activity);
			Typeface boldFont = Fonts.getDefaultFont(activity);

			float designWidth = 768.0f * scaleKoeff;

			Paint myPainter = new Paint();
			myPainter.setAntiAlias(true);
			myPainter.clearShadowLayer();
			
			myPainter.setTextAlign(Paint.Align.CENTER);
			myPainter.setTypeface(regularFont);
			myPainter.setTextSize(20.0f * scaleKoeff);
			myPainter.setColor(Color.BLACK);
			
			float textYOffset = 36 * scaleKoeff;
			
			String bText = StringUtils.capitalize(dayValues.get("description"));
			TextPaint tp = new TextPaint(myPainter);
			int maxBoxWidthForText = (int) (designWidth - textYOffset - textYOffset);
			// The header band is 99 units tall here, and the wrapped description is centred in it.
			int textAreaHeight = (int) (scaleKoeff * 99.0f);
			
			// Shorten the description until it fits in three lines
			StaticLayout staticLayout = new StaticLayout(bText, tp, maxBoxWidthForText, Layout.Alignment.ALIGN_NORMAL, 0.9f, 1, false);
			while (staticLayout.getLineCount() > 3) {
				bText = bText.replace(" ...","");
				int cutE = bText.lastIndexOf(" ");
				bText = bText.substring (0, cutE+1);
				bText += "...";
				staticLayout = new StaticLayout(bText, tp, maxBoxWidthForText, Layout.Alignment.ALIGN_NORMAL, 0.9f, 1, false);
			}
			
			int textHeight = staticLayout.getHeight();

			canvas.save();
			// The paint is centre-aligned and the TextPaint copy keeps it, so the layout is drawn
			// after translating to the horizontal middle; save and restore return the canvas to
			// its prior transform.
			canvas.translate(designWidth / 2, (textAreaHeight - textHeight) / 2);
			staticLayout.draw(canvas);
			canvas.restore();

			float holderHalfWidth = 67.0f * scaleKoeff;
			float holderHalfHeight = 54.5f * scaleKoeff;
			float itemSpacingGap = 11.0f * scaleKoeff;
			float markerBaseSize = 19.0f * scaleKoeff;
			float holderCenterY = 151.0f * scaleKoeff;
			
			// Tile step: 134 + (768 - 22 - 670) / 4 = 134 + 19 = 153 units, so the centres fall at
			// 78, 231, 384, 537 and 690, and the last tile ends at 757, leaving the 11-unit
			// margin.
			float _width = holderHalfWidth + holderHalfWidth + (designWidth - itemSpacingGap * 2 - holderHalfWidth * 10) / 4;

			float viewBegin = itemSpacingGap + holderHalfWidth;
			float viewCenter = viewBegin + _width;
			float viewEnd = viewCenter + _width;
			float viewPressure = viewEnd + _width;
			float viewPrecip = viewPressure + _width;

			RectF rHolder = new RectF();
			// itemSpacingGap also becomes the corner radius, truncated to int: 11 units.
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
			
			String comfortVal = WeatherFormat.TemperatureConverter.formatTemperature(dayValues.get("comfort"), true);
			int rrColor;
			if (!WeatherUtils.isBlankValue(comfortVal)) {
				int comfort = Integer.parseInt(comfortVal);
				// Comfort tile color with strict bands: 37 falls in the over-30 band and -10 in
				// the over-17-below band; a blank value gives white.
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

			// Each tile is a filled round rect in its color and then a 1-unit #B4B4B4 outline over
			// the same rectangle.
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
			
			d = DrawableLoader.load(activity, "home_detailed_comfort");
			if (d != null) { 
				// The icon is tinted black only for this draw; clearColorFilter removes the tint
				// from the Drawable object afterwards.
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
			myPainter.setTypeface(regularFont);
			myPainter.setTextSize(labelTextSize);
			myPainter.setColor(labelColor);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			canvas.drawText(text, viewBegin, viewCenter_y, myPainter);

			// The displayed comfort must format to an integer string, since parseInt has no
			// fallback; a negative value is redrawn as digits only so the number stays centred.
			String tempVal = WeatherFormat.TemperatureConverter.formatTemperatureForUnit(dayValues.get("comfort"), activity);
			int comfortValue = Integer.parseInt(tempVal);
			if (comfortValue < 0) {
				tempVal = "" + (-comfortValue);
			} 
			
			myPainter.setTextAlign(Paint.Align.CENTER);
			myPainter.setTypeface(lightFont);
			myPainter.setTextSize(valueTextSize);
			myPainter.setColor(Color.BLACK);
			myPainter.getTextBounds(tempVal, 0, tempVal.length(), bounds);
			canvas.drawText(tempVal, viewBegin, viewEnd_y, myPainter);
			
			float offset = bounds.width() / 2.0f;
			float degreeOffset = scaleKoeff * 4.0f;
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.getTextBounds("°", 0, 1, bounds);
			// The degree sign starts 4 units past the number's right edge: 40 px of digits at
			// scale 1 put it at viewBegin + 24.
			canvas.drawText("°", offset + degreeOffset + viewBegin, viewEnd_y, myPainter);
			
			// The minus is placed right-aligned left of the centre, using the degree sign's bounds
			// measured last, the 6-unit gap and its own width.
			if (comfortValue < 0) {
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
			
			d = DrawableLoader.load(activity, "home_detailed_humidity");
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
			myPainter.setTypeface(regularFont);
			myPainter.setTextSize(labelTextSize);
			myPainter.setColor(labelColor);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			canvas.drawText(text, viewCenter, viewCenter_y, myPainter);

			// Humidity is shown as the stored string with '%' appended and always on a white tile.
			text = dayValues.get("humidity") + "%";
			
			myPainter.setTextAlign(Paint.Align.CENTER);
			myPainter.setTypeface(lightFont);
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

			d = DrawableLoader.load(activity, "home_detailed_wind");
			if (d != null) { 
				d.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
				int iconX = (int) viewEnd;
				int iconHalf = imgSize / 2;
				int iconY = (int) iconCenterY;
				d.setBounds(iconX - iconHalf, iconY - iconHalf, iconX + iconHalf, iconY + iconHalf);
				d.draw(canvas);
				d.clearColorFilter();
			}
			
			d = DrawableLoader.load(activity, "home_detailed_wind_arrow");
			if (d != null) {  
				// Arrow tint comes from getDayWindSpeedValue for dayIndex, capped at 12.
				int wv = WeatherFormat2.WeatherText.getDayWindSpeedValue(activity, city, dayIndex);
				int wvColor = WeatherFormat.WindFormatter.getWindBackgroundColor(wv > 12 ? 12 : wv);
				
				String windDirVal = dayValues.get("wind_dir");
				int windDir;
				if (windDirVal != null) {
					// The stored direction plus 180 gives the rotation, so 90 draws the arrow at
					// 270 degrees; missing direction leaves it unrotated.
					windDir = Integer.parseInt(windDirVal) + 180;
				} else {
					windDir = 0;
				}
				
				d.setColorFilter(wvColor, PorterDuff.Mode.SRC_ATOP);
				float iconHalf = imgSize / 2;
				// Rotation is about the icon centre; the rotation and translation are undone in
				// reverse order so later drawing is unaffected.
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
			String windShort = "" + StringUtils.capitalize(dayValues.get("wind_short")).toUpperCase();
			// units is the formatted speed string and second_text the unit label, which is present
			// only for a non-blank speed.
			String units = WeatherFormat.WindFormatter.formatWindSpeed(dayValues.get("wind_speed"), activity);
			String second_text;
			if (!WeatherUtils.isBlankValue(units)) {
				second_text = WeatherFormat.WindFormatter.getWindUnitLabelFormatted(activity, false);
			} else {
				second_text = "";
			}
			text = text + " " + windShort;
			
			myPainter.setTextAlign(Paint.Align.CENTER);
			myPainter.setTypeface(regularFont);
			myPainter.setTextSize(labelTextSize);
			myPainter.setColor(labelColor);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			canvas.drawText(text, viewEnd, viewCenter_y, myPainter);
			
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTypeface(lightFont);
			myPainter.setTextSize(valueTextSize);
			myPainter.setColor(Color.BLACK);
			myPainter.getTextBounds(units, 0, units.length(), bounds);
			float fullWidth = bounds.width();
			
			myPainter.setTextSize(unitTextSize);
			myPainter.getTextBounds(second_text, 0, second_text.length(), bounds);
			fullWidth += bounds.width();
			// Group width is speed width plus unit width, plus 10 units only when a unit exists;
			// speed and unit are then placed half that width either side of the tile centre.
			if (!second_text.equalsIgnoreCase("")) {
				fullWidth += scaleKoeff * 10.0f;
			}
			
			myPainter.setTextSize(valueTextSize);
			canvas.drawText(units, viewEnd - fullWidth / 2, viewEnd_y, myPainter);
			
			myPainter.setTextAlign(Paint.Align.RIGHT);
			myPainter.setTextSize(unitTextSize);
			canvas.drawText(second_text, viewEnd + fullWidth / 2, viewEnd_y, myPainter);

			// Pressure tile color from toMmHg of the raw value with strict bands; at or below 750,
			// and for a blank value, the tile is white.
			String pressVal = dayValues.get("baro_pressure");
			int pressureTileColor;
			if (!WeatherUtils.isBlankValue(pressVal)) {
				int pressureMmHg = WeatherFormat.PressureConverter.toMmHg(pressVal, false);
				if (pressureMmHg > 770)
					pressureTileColor = Color.parseColor("#ffc8c8");
				else if (pressureMmHg > 765)
					pressureTileColor = Color.parseColor("#ffeded");
				else if (pressureMmHg > 760)
					pressureTileColor = Color.parseColor("#f6f6f6");
				else if (pressureMmHg > 755)
					pressureTileColor = Color.parseColor("#e9f6ff");
				else if (pressureMmHg > 750)
					pressureTileColor = Color.parseColor("#cdeaff");
				else
					pressureTileColor = Color.WHITE;
			} else {
				pressureTileColor = Color.WHITE;
			}
			myPainter.setStyle(Paint.Style.FILL);
			myPainter.setColor(pressureTileColor); 
			rHolder.set(viewPressure - holderHalfWidth, holderTop, viewPressure + holderHalfWidth, holderBottom);
			canvas.drawRoundRect(rHolder, cornerRadius, cornerRadius, myPainter);
			
			myPainter.setStyle(Paint.Style.STROKE);
			myPainter.setStrokeWidth(rOutlineThickness);
			myPainter.setColor(outlineColor);
			rHolder.set(viewPressure - holderHalfWidth, holderTop, viewPressure + holderHalfWidth, holderBottom);
			canvas.drawRoundRect(rHolder, cornerRadius, cornerRadius, myPainter);
			
			myPainter.setStyle(Paint.Style.FILL);
			
			d = DrawableLoader.load(activity, "info_pressure");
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
			myPainter.setTypeface(regularFont);
			myPainter.setTextSize(labelTextSize);
			myPainter.setColor(labelColor);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			canvas.drawText(text, viewPressure, viewCenter_y, myPainter);

			// tempVal now holds the formatted pressure and text its unit; the torr unit under
			// Russian is replaced by a short fixed abbreviation.
			tempVal = WeatherFormat.formatDailyForecast(city, activity, dayIndex);
			text = WeatherFormat.PressureConverter.getPressureUnit(activity);
			String torrUnit = activity.getResources().getString(ResourceLookup.getStringId("key_torr"));
			String languageCode = Locale.getDefault().getLanguage();
			if (text.equalsIgnoreCase(torrUnit) && languageCode.equalsIgnoreCase("ru")) {
				text = "мм";
			}
			// '--' or '-' shows '--' with no unit, and a double-quote unit is joined onto the
			// number so it is drawn at value size.
			if (tempVal.equalsIgnoreCase("--") || tempVal.equalsIgnoreCase("-")) {
				text = "";
				tempVal = "--";
			}
			if (text.equals("\"")) {
				tempVal = tempVal + text;
				text = "";
			}
			
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTypeface(lightFont);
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
			
			// Missing, empty, '*' and '-' amounts become -1 before the choice between snow and
			// rain.
			String snowText = dayValues.get("snowfall");
			float snowSum;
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
			boolean isRainShown;
			boolean isSnowShown;
			String precUnit;

			// Same choice as the TV painter: snow only when strictly larger than rain, rain when
			// at least snow. Example with metric on: snow '1', rain '0.2' gives round(2.54) = '3'
			// cm and rain is not shown.
			if (snowSum != -1.0f || rainSum != -1.0f) {
				if (snowSum != -1.0f && rainSum < snowSum) {
					if (snowText.equalsIgnoreCase("0")) {
						snowText = "0";
						precUnit = "";
						isSnowShown = false;
					} else {
						if (isMetric) {
							float cfValue = 2.54f * snowSum;
							// Non-zero snow below 1 cm after conversion shows '1'.
							if (cfValue < 1.0f) {
								snowText = "1";
							} else {
								snowText = "" + Math.round(cfValue);
							}
						}
						if (1 == AppSettings.getTemp(activity)) {
							precUnit = "\"";
						} else {
							precUnit = activity.getResources().getString(ResourceLookup.getStringId("precip_cm"));
						}
						isSnowShown = true;
					}
				} else {
					snowText = "";
					precUnit = "";
					isSnowShown = false;
				}
				
				// Rain example, metric on: '0.5' gives round(12.7) = '13' mm; a rain text of
				// exactly '0' shows '0' with no unit and a white tile.
				if (rainSum != -1.0f && rainSum >= snowSum) {
					if (!prec.equalsIgnoreCase("0")) {
						if (isMetric) {
							prec = "" + Math.round(rainSum * 25.4f);
						}
						if (1 == AppSettings.getTemp(activity)) {
							precUnit = "\"";
						} else {
							precUnit = activity.getResources().getString(ResourceLookup.getStringId("precip_mm"));
						}
						isRainShown = true;
						isSnowShown = false;
					} else {
						prec = "0";
						precUnit = "";
						isRainShown = false;
					}
				} else {
					// Snow was picked, so prec carries the snow text from here on, and both the
					// color and the displayed amount read prec.
					prec = snowText;
					isRainShown = false;
				}
			} else {
				prec = "0";
				precUnit = "";
				isRainShown = false;
				isSnowShown = false;
			}
			
			int precipTileColor;
			// Color thresholds 2.5, 7.5, 15 and 30 on the displayed amount, multiplied by 25.4 for
			// rain or 2.54 for snow when getTemp is 1; only one of the two blocks can run.
			if (isRainShown) {  
				float tempItemVal = Float.parseFloat(prec);
				if (1 == AppSettings.getTemp(activity)) {
					tempItemVal = tempItemVal * 25.4f;
				}
				
				if (tempItemVal > 30.0f) 
					precipTileColor = Color.parseColor("#ff8787"); 
				else if (tempItemVal > 15.0f) 
					precipTileColor = Color.parseColor("#9597ff"); 
				else if (tempItemVal > 7.5f) 
					precipTileColor = Color.parseColor("#b9e0ff"); 
				else if (tempItemVal > 2.5f) 
					precipTileColor = Color.parseColor("#eefbff"); 
				else 
					precipTileColor = Color.parseColor("#f6f6f6"); 
			} else {
				precipTileColor = Color.WHITE;
			}
			
			if (isSnowShown) { 
				float tempItemVal = Float.parseFloat(prec);
				if (1 == AppSettings.getTemp(activity)) {
					tempItemVal = tempItemVal * 2.54f;
				}
				if (tempItemVal > 30.0f) 
					precipTileColor = Color.parseColor("#ff8787");
				else if (tempItemVal > 15.0f) 
					precipTileColor = Color.parseColor("#9597ff");
				else if (tempItemVal > 7.5f) 
					precipTileColor = Color.parseColor("#b9e0ff");
				else if (tempItemVal > 2.5f) 
					precipTileColor = Color.parseColor("#eefbff");
				else 
					precipTileColor = Color.parseColor("#f6f6f6");
			}
			
			myPainter.setStyle(Paint.Style.FILL);
			myPainter.setColor(precipTileColor);
			rHolder.set(viewPrecip - holderHalfWidth, holderTop, viewPrecip + holderHalfWidth, holderBottom);
			canvas.drawRoundRect(rHolder, cornerRadius, cornerRadius, myPainter);
	
			myPainter.setStyle(Paint.Style.STROKE);
			myPainter.setStrokeWidth(rOutlineThickness);
			myPainter.setColor(outlineColor);
			rHolder.set(viewPrecip - holderHalfWidth, holderTop, viewPrecip + holderHalfWidth, holderBottom);
			canvas.drawRoundRect(rHolder, cornerRadius, cornerRadius, myPainter);
			
			myPainter.setStyle(Paint.Style.FILL);
	
			d = DrawableLoader.load(activity, "info_precip");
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
			myPainter.setTypeface(regularFont);
			myPainter.setTextSize(labelTextSize);
			myPainter.setColor(labelColor);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			canvas.drawText(text, viewPrecip, viewCenter_y, myPainter);
			
			// An unconverted '0.00' shows '0' with no unit; a double-quote unit is joined onto the
			// amount.
			if (prec.equals("0.00")) {
				precUnit = "";
				prec = "0";
			}
			if (precUnit.equals("\"")) {
				prec = prec + precUnit;
				precUnit = "";
			}
			
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTypeface(lightFont);
			myPainter.setTextSize(valueTextSize);
			myPainter.setColor(Color.BLACK);
			myPainter.getTextBounds(prec, 0, prec.length(), bounds);
			fullWidth = bounds.width();
			
			myPainter.setTextSize(unitTextSize);
			myPainter.getTextBounds(precUnit, 0, precUnit.length(), bounds);
			fullWidth += bounds.width();
			// The 10-unit gap is added only with a unit, as in the wind and pressure tiles.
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
			// The third gauge reads 'ozone' when usesWeatherProviderOne, else 'air_quality'.
			String aqiEntry = AppSettings.usesWeatherProviderOne(activity) ? dayValues.get("ozone") : airEntry;
			
			// Gauges sit at 278 units with labels at 261; spacing is 150 + (768 - 42 - 600) / 3 =
			// 192 units, so the centres are at 96, 288, 480 and 672.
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
			float itemSpacing = barWidth + (designWidth - rowMargin * 2 - 4 * barWidth) / 3;
			float uvCenter = rowMargin + d_width;
			float kpCenter = uvCenter + itemSpacing;
			float airCenter = kpCenter + itemSpacing;
			float sunCenter = airCenter + itemSpacing;
		
			int colorEntry = Color.parseColor("#80000000");
			d = DrawableLoader.load(activity, "info_uv_bar");
			if (d != null) { 
				d.setBounds((int) (uvCenter - d_width), (int) (bPosY - d_half), 
							(int) (uvCenter + d_width), (int) (bPosY + d_half));
				d.draw(canvas);
			}
					
			text = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_UV")).toUpperCase();
			// With Russian as the default language the UV label is a fixed string.
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
				text = "УФ ИНДЕКС";
			}
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTypeface(regularFont);
			myPainter.setTextSize(labelTextSize);
			myPainter.setColor(colorEntry);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			float uvLeft = uvCenter - d_width;
			canvas.drawText(text, uvLeft, bTextY, myPainter);
			// Values start after the label width plus one label size, truncated to int.
			int tmpTxtWidth = (int) (bounds.width() + labelTextSize);
			
			if (WeatherUtils.isBlankValue(uviEntry)) {
				myPainter.setTextAlign(Paint.Align.LEFT);
				myPainter.setTypeface(lightFont);
				myPainter.setTextSize(labelTextSize);
				myPainter.setColor(colorEntry);
				myPainter.getTextBounds("--", 0, 2, bounds);
				canvas.drawText("--", uvLeft + tmpTxtWidth, bTextY, myPainter);
			}
			else {
				String uvValue = uviEntry.replace(" ", "");
				int uvi = Integer.parseInt(uvValue);
				myPainter.setTextAlign(Paint.Align.LEFT);
				myPainter.setTypeface(lightFont);
				myPainter.setTextSize(valueTextSize);
				myPainter.setColor(WidgetRenderer.UvPanel.uvColor(uvValue));
				myPainter.getTextBounds(uviEntry, 0, uviEntry.length(), bounds);
				canvas.drawText(uviEntry, uvLeft + tmpTxtWidth, bTextY, myPainter);
				
				float uvTrack = barWidth - d_width_f;
				if (uvi > 11) {
					uvi = 11;
				}
				// UV 0-11 spreads along 150 - 18.6 = 131.4 units: UV 8 gives 8 × 131.4 / 11 ≈
				// 95.6, so the centre is at 96 - 75 + 9.3 + 95.6 ≈ 125.9 units.
				float markerX = uvi * uvTrack / 11.0f + uvCenter - d_width + d_half_r;
				// The marker is loaded by name through uvBarBegNameWith after the cap, so UV 11 or
				// more uses the _p name.
				d = DrawableLoader.load(activity, ColorScale.uvBarBegNameWith(uvi, false));
				if (d != null) {  
					canvas.translate(markerX, bPosY);
					d.setBounds((int) -d_half_r, (int) -d_half_b, (int) d_half_r, (int) d_half_b);
					d.draw(canvas);
					canvas.translate(-markerX, -bPosY);
				}
			}
			
			d = DrawableLoader.load(activity, "info_kp_bar");
			if (d != null) { 
				d.setBounds((int) (kpCenter - d_width), (int) (bPosY - d_half), 
							(int) (kpCenter + d_width), (int) (bPosY + d_half));
				d.draw(canvas);
			}
					
			text = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_magnet")).toUpperCase();
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTypeface(regularFont);
			myPainter.setTextSize(labelTextSize);
			myPainter.setColor(colorEntry);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			float kpLeft = kpCenter - d_width;
			canvas.drawText(text, kpLeft, bTextY, myPainter);
			tmpTxtWidth = (int) (bounds.width() + labelTextSize);
			
			if (WeatherUtils.isBlankValue(kpiEntry)) {
				myPainter.setTextAlign(Paint.Align.LEFT);
				myPainter.setTypeface(lightFont);
				myPainter.setTextSize(labelTextSize);
				myPainter.setColor(colorEntry);
				myPainter.getTextBounds("--", 0, 2, bounds);
				canvas.drawText("--", kpLeft + tmpTxtWidth, bTextY, myPainter);
			}
			else {
				// Kp must be an integer after removing spaces; it chooses the text color and the
				// marker drawable id.
				int kpValue = Integer.parseInt(kpiEntry.replace(" ", ""));
				myPainter.setTextAlign(Paint.Align.LEFT);
				myPainter.setTypeface(lightFont);
				myPainter.setTextSize(valueTextSize);
				myPainter.setColor(ColorScale.kpBarColor(kpValue));
				myPainter.getTextBounds(kpiEntry, 0, kpiEntry.length(), bounds);
				canvas.drawText(kpiEntry, kpLeft + tmpTxtWidth, bTextY, myPainter);
				
				d = WeatherUtils.getDrawable2(ColorScale.kpBarBegColorId(kpValue, false), activity);
				float kpMarkerWidth = 26 * scaleKoeff * 0.77f;
				float kpHalfWidth = kpMarkerWidth / 2;
				float kpHalfHeight = markerHeight * 0.77f / 2;
				// Kp marker: 20.02 units wide over a 129.98-unit track for 0-9, so Kp 9 or more
				// ends flush with the bar's right end.
				float kpX = (kpValue > 9 ? 9 : kpValue) * (barWidth - kpMarkerWidth) / 9.0f + kpCenter - d_width + kpHalfWidth;
				
				if (d != null) {  
					canvas.translate(kpX, bPosY);
					d.setBounds((int) -kpHalfWidth, (int) -kpHalfHeight, (int) kpHalfWidth, (int) kpHalfHeight);
					d.draw(canvas);
					canvas.translate(-kpX, -bPosY);
				}
			}
			
			if (AppSettings.usesWeatherProviderOne(activity)) {
				d = DrawableLoader.load(activity, "info_ozon_bar");
			}
			else {
				d = DrawableLoader.load(activity, "info_air_bar");
			}
			if (d != null) { 
				d.setBounds((int) (airCenter - d_width), (int) (bPosY - d_half), 
							(int) (airCenter + d_width), (int) (bPosY + d_half));
				d.draw(canvas);
			}
					
			if (AppSettings.usesWeatherProviderOne(activity)) {
				text = activity.getResources().getString(ScreenSettings.getLocalizedIdOrEn("key_ozone")).toUpperCase();
			}
			else {
				text = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_air")).toUpperCase();
			}
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTypeface(regularFont);
			myPainter.setTextSize(labelTextSize);
			myPainter.setColor(colorEntry);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			float airLeft = airCenter - d_width;
			canvas.drawText(text, airLeft, bTextY, myPainter);
			tmpTxtWidth = (int) (bounds.width() + labelTextSize);

			// Without a daily value, the city's current air quality is shown for today
			try {
				// Blank value: the city's current air quality is used only for an entry whose 'd
				// MMMM' date with the city offset equals the device's current one; any exception
				// leaves null and '--'.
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
				myPainter.setTypeface(lightFont);
				myPainter.setTextSize(labelTextSize);
				myPainter.setColor(colorEntry);
				myPainter.getTextBounds("--", 0, 2, bounds);
				canvas.drawText("--", airLeft + tmpTxtWidth, bTextY, myPainter);
			}
			else {
				text = aqiEntry.replace(" ", "");
				float aqiVal = 0.0f;
				int airMarkerValue;
				if (AppSettings.usesWeatherProviderOne(activity)) {
					// Ozone shows as its int part and marks at 0.68 × value, e.g. 250 marks at
					// 170; air quality must be an integer.
					aqiVal = Float.parseFloat(text);
					aqiEntry = "" + (int) aqiVal;
					airMarkerValue = (int) (0.68f * aqiVal);
				}
				else {
					airMarkerValue = Integer.parseInt(text);
				}
				if (AppSettings.usesWeatherProviderOne(activity))
					myPainter.setColor(ColorScale.colorForValue(aqiVal));
				else
					myPainter.setColor(ColorScale.uvColor(airMarkerValue));
				myPainter.setTextAlign(Paint.Align.LEFT);
				myPainter.setTypeface(lightFont);
				myPainter.setTextSize(valueTextSize);
				myPainter.getTextBounds(aqiEntry, 0, aqiEntry.length(), bounds);
				canvas.drawText(aqiEntry, airLeft + tmpTxtWidth, bTextY, myPainter);
				
				d = DrawableLoader.load(activity, "info_air_bar_beg");
				float airMarkerSize = markerBaseSize * 0.8f;
				float airMarkerHalf = airMarkerSize / 2;
				// The air marker is 15.2 units square; indexes over 340 are capped, and 340 puts
				// it flush with the bar's right end.
				float airX = (airMarkerValue > 340 ? 340 : airMarkerValue) * (barWidth - airMarkerSize) / 340.0f + airCenter - d_width + airMarkerHalf;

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

			// Sun times need both coordinates; the location city with getTimeCurrent 0 uses the
			// device offset, and the entry time is moved one hour earlier before calculation.
			if (city.getLat() != null && city.getLong() != null) {
				Calendar cal = Calendar.getInstance();
				tmzone = city.getLocalTimeOffset(WeatherApp.activity());
				
				if (SavedCities.isLocationCity(city) &&
					AppSettings.getTimeCurrent(activity) == 0) 
				{
					Date nowTime = cal.getTime();
					tmzone = new SimpleDateFormat("Z").format(nowTime);
				}
				
				String dateForTmz = DateTimeUtils.formatDayWithColorAlpha("yyyy-MM-dd'T'HH:mm:ss.SSZ", dayValues.get("iso8601"), tmzone, 0L, null);
				SimpleDateFormat tSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ", Locale.getDefault());
				
				try {
					Date d1 = tSDF.parse(dateForTmz);
					d1.setHours(d1.getHours() - 1);
					cal.setTime(d1);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				Location range = new Location(city.getLat(), city.getLong());
				// The zone id is 'GMT' plus the offset, e.g. 'GMT-0500'.
				SunriseSunsetCalculator times = new SunriseSunsetCalculator(range, "GMT" + tmzone);
				sunriseTime = times.getOfficialSunriseForDate(cal);
				sunsetTime = times.getOfficialSunsetForDate(cal);
			} 

			// isNormalSunIcon turns false when a 99:99 time is seen, and that leaves the day
			// length empty.
			boolean isNormalSunIcon = true;
			String sunriseText;
			String sunriseAmPm;
			try {
				if (city == null) {
					sunriseText = "--";
				} else {
					sunriseText = WeatherFormat.formatTime(sunriseTime, false, tmzone, activity);
				}
				sunriseAmPm = WeatherFormat.formatTime(sunriseTime, true, tmzone, activity);
				if (sunriseTime.equalsIgnoreCase("99:99")) {
					sunriseAmPm = "";
					sunriseText = "--";
					isNormalSunIcon = false;
				}
			} catch (Exception e) {
				sunriseAmPm = "";
				sunriseText = "--";
			}
			
			String sunsetAmPm;
			try {
				// sunSet keeps '--' unless a real sunset formats; a 99:99 sunset leaves it '--'
				// and clears the suffix.
				String sunsetText = city == null ? "--" : WeatherFormat.formatTime(sunsetTime, false, tmzone, activity);
				sunsetAmPm = WeatherFormat.formatTime(sunsetTime, true, tmzone, activity);
				if (sunsetTime.equalsIgnoreCase("99:99")) {
					sunsetAmPm = "";
					isNormalSunIcon = false;
				} else {
					sunSet = sunsetText;
				}
			} catch (Exception e) {
				sunsetAmPm = "";
			}

			// Day length between sunrise and sunset as h:mm
			String dayLength;
			// Day length in h:mm: sunrise 05:40 and sunset 20:05 are 340 and 1205 minutes, 865
			// apart, giving '14:25'.
			try {
				String [] sunrise = sunriseTime.split(":");
				String [] sunset = sunsetTime.split(":");
				
				int sunriseMinutes = (Integer.parseInt(sunrise[0]))*60 + Integer.parseInt(sunrise[1]);
				int sunsetMinutes = (Integer.parseInt(sunset[0]))*60 + Integer.parseInt(sunset[1]);
				
				if (isNormalSunIcon) {
					int dayMinutes = sunsetMinutes - sunriseMinutes;
					int dayHours = dayMinutes / 60;
					int remainderMinutes = dayMinutes % 60;
					
					dayLength = "" + dayHours + ":" + (remainderMinutes < 10 ? "0" : "") + remainderMinutes;
				}
				else {
					dayLength = "";
				}
			} catch (Exception e) {
				dayLength = "";
			}
			
			d = DrawableLoader.load(activity, "info_susn_bar");
			if (d != null) { 
				d.setBounds((int) (sunCenter - d_width), (int) (bPosY - d_half), 
							(int) (sunCenter + d_width), (int) (bPosY + d_half));
				d.draw(canvas);
			}
			
			d = DrawableLoader.load(activity, "info_day_2");
			if (d != null) { 
				float dw = 50 * scaleKoeff;
				float dh = 0.27046263f * dw;
				// The day drawable is raised above the bar by a quarter of its height plus 8
				// units.
				float dayIconY = bPosY - dh / 2 - 8 * scaleKoeff;
				canvas.translate(sunCenter, dayIconY);
				d.setBounds((int) -dw, (int) -dh, (int) dw, (int) dh);
				d.draw(canvas);
				canvas.translate(-sunCenter, -dayIconY);
			}
					
			float sunLabelY = bTextY - 7 * scaleKoeff;
			text = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_sunrise")).toUpperCase();
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTypeface(boldFont);
			float sunLabelSize = scaleKoeff * 10.0f;
			myPainter.setTextSize(sunLabelSize);
			myPainter.setColor(colorEntry);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			float sunLeft = sunCenter - d_width;
			canvas.drawText(text, sunLeft, sunLabelY, myPainter);
			
			text = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_sunset")).toUpperCase();
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTypeface(boldFont);
			myPainter.setTextSize(sunLabelSize);
			myPainter.setColor(colorEntry);
			myPainter.getTextBounds(text, 0, text.length(), bounds);
			float sunRight = sunCenter + d_width;
			// Right-aligned to the bar end by subtracting the measured right bound.
			canvas.drawText(text, sunRight - bounds.right, sunLabelY, myPainter);
			
			float sunTimeY = bPosY - degreeOffset;
			float suffixSize = 5.3f * scaleKoeff;
			myPainter.setTypeface(regularFont);
			myPainter.setColor(Color.BLACK);
			myPainter.setTextAlign(Paint.Align.LEFT);
			myPainter.setTextSize(labelTextSize);
			myPainter.getTextBounds(sunriseText, 0, sunriseText.length(), bounds);
			canvas.drawText(sunriseText, sunLeft, sunTimeY, myPainter);
			// The sunrise suffix starts 2 units (barThickness) after the time and 4.5 units
			// higher.
			int startOffset = (int) (bounds.width() + barThickness);
			
			myPainter.setTextSize(suffixSize);
			myPainter.getTextBounds(sunriseAmPm, 0, sunriseAmPm.length(), bounds);
			float suffixY = sunTimeY - 4.5f * scaleKoeff;
			canvas.drawText(sunriseAmPm, sunLeft + startOffset, suffixY, myPainter);
		
			myPainter.setTextAlign(Paint.Align.CENTER);
			myPainter.setTextSize(labelTextSize);
			myPainter.getTextBounds(dayLength, 0, dayLength.length(), bounds);
			canvas.drawText(dayLength, sunCenter, sunTimeY, myPainter);
			
			myPainter.setTextAlign(Paint.Align.LEFT);
			int rightOffset;
			// Without a sunset suffix the time sits flush right; with one, the time moves left by
			// the suffix width plus 2 units.
			if (!sunsetAmPm.equalsIgnoreCase("")) {
				myPainter.setTextSize(suffixSize);
				myPainter.getTextBounds(sunsetAmPm, 0, sunsetAmPm.length(), bounds);
				canvas.drawText(sunsetAmPm, sunRight - bounds.right, suffixY, myPainter);
				rightOffset = (int) (bounds.width() + barThickness);
			} else {
				rightOffset = 0;
			}
			
			myPainter.setTextSize(labelTextSize);
			myPainter.getTextBounds(sunSet, 0, sunSet.length(), bounds);
			canvas.drawText(sunSet, sunRight - bounds.right - rightOffset, sunTimeY, myPainter);
		}

		/**
		 * Feature off uses drawHourDetails. With the feature on, a TV device uses drawHourDetailsTv
		 * and any other device uses drawHourDetailsPhone.
		 */
		public static void drawAdaptive(Canvas canvas, Context context, CityWeather city, int hourIndex, float scale) {
			// Returns right after drawHourDetails, so the TV check only runs with the feature on.
			// hourIndex is passed through unchanged; the hour painters apply no yesterday shift.
			if(!WeatherUtils.isFeatureEnabled()){ drawHourDetails(canvas, context, city, hourIndex, scale); return; }
			if(WeatherUtils.isTvDevice())        drawHourDetailsTv(canvas, context, city, hourIndex, scale);
			else                                 drawHourDetailsPhone(canvas, context, city, hourIndex, scale);
		}

        /**
         * Draws the detailed panel for forecast48 entry hourIndex: a description header, five value boxes
         * (comfort, humidity, wind, dew point, visibility) and four bars (UV, magnetic, air or
         * ozone, sun). All sizes are units of an 845-wide layout multiplied by scale. A null entry
         * draws nothing.
         */
        public static void drawHourDetailsTv(Canvas canvas, Context context, CityWeather cityWeather, int hourIndex, float scale) {
            // The entry is fetched without a bounds check, so hourIndex must be within forecast48.
            // The map is raw, so each value is cast to String where it is read.
            HashMap hourValues = (HashMap) cityWeather.getForecast48().get(hourIndex);
            if (hourValues == null) {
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
            paint.setColor(Color.BLACK);
            float margin = 36.0F * scale;
            String description = StringUtils.capitalize((String) hourValues.get("description"));
            TextPaint textPaint = new TextPaint(paint);
            int layoutWidth = (int) (width - margin - margin);
            // Header band of 84 units with a 773-unit wrap width (845 less 36 on each side).
            int headerHeight = (int) (scale * 84.0F);
            // Shorten the description word by word until it fits into three lines
            StaticLayout layout = new StaticLayout(description, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 0.9F, 1.0F, false);
            while (layout.getLineCount() > 3) {
                String trimmed = description.replace(" ...", "");
                description = trimmed.substring(0, trimmed.lastIndexOf(" ") + 1) + "...";
                layout = new StaticLayout(description, textPaint, layoutWidth, Layout.Alignment.ALIGN_NORMAL, 0.9F, 1.0F, false);
            }
            int height = layout.getHeight();
            canvas.save();
            canvas.translate(width / 2.0F, (headerHeight - height) / 2);
            layout.draw(canvas);
            canvas.restore();
            float boxHalfWidth = 67.0F * scale;
            float boxHalfHeight = 54.5F * scale;
            float sideMargin = 48.0F * scale;
            float markerSize = scale * 19.0F;
            float boxCenterY = 143.5F * scale;
            // Same step as the TV day panel: 134 + (845 - 96 - 670) / 4 = 153.75 units, so the
            // centres fall at 115, 268.75, 422.5, 576.25 and 730 for comfort, humidity, wind, dew
            // point and visibility.
            float boxStep = boxHalfWidth + boxHalfWidth + (width - sideMargin * 2.0F - boxHalfWidth * 10.0F) / 4.0F;
            float comfortX = sideMargin + boxHalfWidth;
            float humidityX = comfortX + boxStep;
            float windX = humidityX + boxStep;
            float dewPointX = windX + boxStep;
            float visibilityX = dewPointX + boxStep;
            RectF rectF = new RectF();
            int boxCorner = (int) (scale * 11.0F);
            float strokeWidth = scale * 1.0F;
            int borderColor = Color.parseColor("#B4B4B4");
            float valueTextSize = scale * 30.0F;
            int iconSize = (int) valueTextSize;
            float iconY = boxCenterY - 24.0F * scale;
            float minusGap = 6.0F * scale;
            float valueY = boxCenterY + margin;
            Rect rect = new Rect();
            float labelY = boxCenterY + minusGap;
            int labelColor = Color.parseColor("#88000000");
            float unitTextSize = scale * 18.0F;
            String comfortRaw = (String) hourValues.get("comfort");
            float labelTextSize = scale * 12.0F;
            String comfortValue = WeatherFormat.TemperatureConverter.formatTemperature(comfortRaw, true);
            int comfortColor;
            // Comfort tile color with strict bands; a blank value gives Color.WHITE.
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
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(borderColor);
            rectF.set(comfortLeft, boxTop, comfortRight, boxBottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.FILL);
            Drawable comfortIcon = DrawableLoader.load(context, "home_detailed_comfort");
            if (comfortIcon != null) {
                comfortIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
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
            paint.setColor(labelColor);
            paint.getTextBounds(comfortLabel, 0, comfortLabel.length(), rect);
            canvas.drawText(comfortLabel, comfortX, labelY, paint);
            // The displayed comfort must format to an integer; a negative value shows only its
            // digits, centred, with the minus added to the left.
            String comfortText = WeatherFormat.TemperatureConverter.formatTemperatureForUnit((String) hourValues.get("comfort"), context);
            int comfortDegrees = Integer.parseInt(comfortText);
            if (comfortDegrees < 0) {
                comfortText = "" + -comfortDegrees;
            }
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(lightFont);
            paint.setTextSize(valueTextSize);
            paint.setColor(Color.BLACK);
            paint.getTextBounds(comfortText, 0, comfortText.length(), rect);
            canvas.drawText(comfortText, comfortX, valueY, paint);
            float halfValueWidth = rect.width() / 2.0F;
            float degreeGap = scale * 4.0F;
            paint.setTextAlign(Paint.Align.LEFT);
            // The degree sign starts 4 units past the number's right edge.
            paint.getTextBounds("\u00b0", 0, 1, rect);
            canvas.drawText("\u00b0", halfValueWidth + degreeGap + comfortX, valueY, paint);
            // The minus offset uses the degree sign's bounds measured last, plus the 6-unit gap
            // and the minus width.
            if (comfortDegrees < 0) {
                float minusOffset = rect.width() / 2.0F + minusGap;
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.getTextBounds("-", 0, 1, rect);
                canvas.drawText("-", comfortX - (minusOffset + rect.width()), valueY, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            float humidityLeft = humidityX - boxHalfWidth;
            float humidityRight = humidityX + boxHalfWidth;
            rectF.set(humidityLeft, boxTop, humidityRight, boxBottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(borderColor);
            rectF.set(humidityLeft, boxTop, humidityRight, boxBottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.FILL);
            Drawable humidityIcon = DrawableLoader.load(context, "home_detailed_humidity");
            if (humidityIcon != null) {
                humidityIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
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
            paint.setColor(labelColor);
            paint.getTextBounds(humidityLabel, 0, humidityLabel.length(), rect);
            canvas.drawText(humidityLabel, humidityX, labelY, paint);
            String humidityText = (String) hourValues.get("humidity") + "%";
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(lightFont);
            paint.setTextSize(valueTextSize);
            paint.setColor(Color.BLACK);
            paint.getTextBounds(humidityText, 0, humidityText.length(), rect);
            canvas.drawText(humidityText, humidityX, valueY, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            float windLeft = windX - boxHalfWidth;
            float windRight = windX + boxHalfWidth;
            rectF.set(windLeft, boxTop, windRight, boxBottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(borderColor);
            rectF.set(windLeft, boxTop, windRight, boxBottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.FILL);
            Drawable windIcon = DrawableLoader.load(context, "home_detailed_wind");
            if (windIcon != null) {
                windIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                int centerX = (int) windX;
                int halfIcon = iconSize / 2;
                int centerY = (int) iconY;
                windIcon.setBounds(centerX - halfIcon, centerY - halfIcon, centerX + halfIcon, centerY + halfIcon);
                windIcon.draw(canvas);
                windIcon.clearColorFilter();
            }
            Drawable windArrow = DrawableLoader.load(context, "home_detailed_wind_arrow");
            if (windArrow != null) {
                // Arrow tint uses getWindSpeedValue for the hour entry, capped at 12; the rotation
                // is the stored direction plus 180.
                int windForce = WeatherFormat2.WeatherText.getWindSpeedValue(context, cityWeather, hourIndex);
                int arrowColor = WeatherFormat.WindFormatter.getWindBackgroundColor(windForce > 12 ? 12 : windForce);
                String windDir = (String) hourValues.get("wind_dir");
                int arrowAngle;
                if (windDir != null) {
                    arrowAngle = Integer.parseInt(windDir) + 180;
                } else {
                    arrowAngle = 0;
                }
                windArrow.setColorFilter(arrowColor, PorterDuff.Mode.SRC_ATOP);
                float halfArrow = iconSize / 2;
                // Translate and rotate about the icon centre, then undo both in reverse order.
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
            String windShort = "" + StringUtils.capitalize((String) hourValues.get("wind_short")).toUpperCase();
            String windSpeed = WeatherFormat.WindFormatter.formatWindSpeed((String) hourValues.get("wind_speed"), context);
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
            paint.setColor(labelColor);
            paint.getTextBounds(windTitle, 0, windTitle.length(), rect);
            canvas.drawText(windTitle, windX, labelY, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(lightFont);
            paint.setTextSize(valueTextSize);
            paint.setColor(Color.BLACK);
            paint.getTextBounds(windSpeed, 0, windSpeed.length(), rect);
            float speedWidth = rect.width();
            paint.setTextSize(unitTextSize);
            paint.getTextBounds(windUnit, 0, windUnit.length(), rect);
            float windTextWidth = speedWidth + rect.width();
            // The 10-unit gap is added only when a unit label exists, so a blank speed is centred
            // alone.
            float windPaddedWidth = !windUnit.equalsIgnoreCase("") ? windTextWidth + scale * 10.0F : windTextWidth;
            paint.setTextSize(valueTextSize);
            float windHalfWidth = windPaddedWidth / 2.0F;
            canvas.drawText(windSpeed, windX - windHalfWidth, valueY, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(unitTextSize);
            canvas.drawText(windUnit, windX + windHalfWidth, valueY, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            float dewLeft = dewPointX - boxHalfWidth;
            float dewRight = dewPointX + boxHalfWidth;
            rectF.set(dewLeft, boxTop, dewRight, boxBottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(borderColor);
            rectF.set(dewLeft, boxTop, dewRight, boxBottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.FILL);
            Drawable dewIcon = DrawableLoader.load(context, "home_detailed_dewpoint");
            if (dewIcon != null) {
                dewIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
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
            paint.setColor(labelColor);
            paint.getTextBounds(dewLabel, 0, dewLabel.length(), rect);
            canvas.drawText(dewLabel, dewPointX, labelY, paint);
            // Dew point is formatted like comfort and must be an integer string; a negative value
            // shows digits only, with the minus drawn separately.
            String dewText = WeatherFormat.TemperatureConverter.formatTemperatureForUnit((String) hourValues.get("dew_point"), context);
            int dewDegrees = Integer.parseInt(dewText);
            if (dewDegrees < 0) {
                dewText = "" + -dewDegrees;
            }
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(lightFont);
            paint.setTextSize(valueTextSize);
            paint.setColor(Color.BLACK);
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
            // Visibility tile color by formatted meters: over 8000, 6000, 4000, 2000, 1000, 500,
            // 200, else the last band, so 4500 gets #fff0cb and 150 gets #e37bd1; blank gives
            // white.
            String visibilityMeters = WeatherFormat.formatDistanceMeters((String) hourValues.get("visibility"), context);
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
            paint.setColor(borderColor);
            rectF.set(visibilityLeft, boxTop, visibilityRight, boxBottom);
            canvas.drawRoundRect(rectF, corner, corner, paint);
            paint.setStyle(Paint.Style.FILL);
            Drawable visibilityIcon = DrawableLoader.load(context, "home_detailed_visible");
            if (visibilityIcon != null) {
                visibilityIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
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
            paint.setColor(labelColor);
            paint.getTextBounds(visibilityLabel, 0, visibilityLabel.length(), rect);
            canvas.drawText(visibilityLabel, visibilityX, labelY, paint);
            // The displayed distance and unit come from formatDistance and getDistanceUnit,
            // separate from the meters used for the color.
            String visibilityText = WeatherFormat.formatDistance((String) hourValues.get("visibility"), context);
            String distanceUnit = WeatherFormat.getDistanceUnit(context);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(lightFont);
            paint.setTextSize(valueTextSize);
            paint.setColor(Color.BLACK);
            paint.getTextBounds(visibilityText, 0, visibilityText.length(), rect);
            float distanceWidth = rect.width();
            paint.setTextSize(unitTextSize);
            paint.getTextBounds(distanceUnit, 0, distanceUnit.length(), rect);
            float distanceTotal = distanceWidth + rect.width();
            float smallGap = scale * 10.0F;
            paint.setTextSize(valueTextSize);
            // The 10-unit gap is always included here, whether or not the unit is empty.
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
            float uvMarkerHalfHeight = 0.6F * markerBaseHeight / 2.0F;
            float barMargin = 57.0F * scale;
            // Gauge spacing as in the TV day panel: step ≈ 193.67 units, centres at 132, ≈ 325.67,
            // ≈ 519.33 and 713.
            float barStep = barWidth + (width - barMargin * 2.0F - 4.0F * barWidth) / 3.0F;
            float uvX = barMargin + barHalfWidth;
            float kpX = uvX + barStep;
            float airX = kpX + barStep;
            float sunX = airX + barStep;
            int barLabelColor = Color.parseColor("#80000000");
            Drawable uvBar = DrawableLoader.load(context, "info_uv_bar");
            if (uvBar != null) {
                uvBar.setBounds((int) (uvX - barHalfWidth), (int) (barY - barHalfHeight), (int) (uvX + barHalfWidth), (int) (barY + barHalfHeight));
                uvBar.draw(canvas);
            }
            String uvLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_UV")).toUpperCase();
            // With Russian as the default language the UV label is replaced by a fixed string.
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
            String uvIndex = (String) hourValues.get("uv_index");
            if (WeatherUtils.isBlankValue(uvIndex)) {
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(lightFont);
                paint.setTextSize(labelTextSize);
                paint.setColor(barLabelColor);
                paint.getTextBounds("--", 0, 2, rect);
                canvas.drawText("--", uvLeft + uvValueOffset, barLabelY, paint);
            } else {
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
                // UV 0-11 along 131.4 units: UV 3 gives ≈ 35.8, so the centre is at 132 - 75 + 9.3
                // + 35.8 ≈ 102.1 units.
                float uvMarkerX = uvValue * uvTrack / 11.0F + uvX - barHalfWidth + uvMarkerHalfWidth;
                Drawable uvMarker = WeatherUtils.getDrawable2(ColorScale.uvBarBegColorId(uvValue, false), context);
                if (uvMarker != null) {
                    canvas.translate(uvMarkerX, barY);
                    uvMarker.setBounds((int) -uvMarkerHalfWidth, (int) -uvMarkerHalfHeight, (int) uvMarkerHalfWidth, (int) uvMarkerHalfHeight);
                    uvMarker.draw(canvas);
                    canvas.translate(-uvMarkerX, -barY);
                }
            }
            Drawable kpBar = DrawableLoader.load(context, "info_kp_bar");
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
            String geomag = (String) hourValues.get("geomag");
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
                // Kp is capped at 9 for the position only; the color and drawable id still use the
                // uncapped value.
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
                airBar = DrawableLoader.load(context, "info_ozon_bar");
            } else {
                airBar = DrawableLoader.load(context, "info_air_bar");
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
            String airQuality = (String) hourValues.get("air_quality");
            String airValue = AppSettings.usesWeatherProviderOne(context) ? (String) hourValues.get("ozone") : airQuality;
            try {
                // Without a forecast value, today's entry falls back to the current reading
                if (WeatherUtils.isBlankValue(airValue)) {
                    String today = new SimpleDateFormat("d MMMM").format(new Date());
                    if (DateTimeUtils.formatDayWithColor("d MMMM", (String) hourValues.get("iso8601"), cityWeather.getLocalTimeOffset(context), 0, context, null)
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
                    // Ozone shows as its int part and marks at 0.68 × ozone; air quality must be
                    // an integer string.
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
                Drawable airMarker = DrawableLoader.load(context, "info_air_bar_beg");
                float airMarkerSize = markerSize * 0.8F;
                float airMarkerHalf = airMarkerSize / 2.0F;
                // Marker index capped at 340 along 134.8 units: index 85 gives 33.7 units past the
                // leftmost centre.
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
                timeZone = cityWeather.getLocalTimeOffset(WeatherApp.activity());
                // The location city with getTimeCurrent 0 uses the device's current offset instead
                // of the city's.
                if (SavedCities.isLocationCity(cityWeather) && AppSettings.getTimeCurrent(context) == 0) {
                    Date time = calendar.getTime();
                    timeZone = new SimpleDateFormat("Z").format(time);
                }
                String isoTime = DateTimeUtils.formatDayWithColorAlpha("yyyy-MM-dd'T'HH:mm:ss.SSZ", (String) hourValues.get("iso8601"), timeZone, 0L, null);
                SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ", Locale.getDefault());
                try {
                    Date date = isoFormat.parse(isoTime);
                    // The entry time is moved one hour earlier before it becomes the calendar
                    // date; a parse failure only prints the stack trace and keeps the current
                    // time.
                    date.setHours(date.getHours() - 1);
                    calendar.setTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Location location = new Location(cityWeather.getLat(), cityWeather.getLong());
                SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, "GMT" + timeZone);
                sunrise = calculator.getOfficialSunriseForDate(calendar);
                sunset = calculator.getOfficialSunsetForDate(calendar);
            } else {
                sunrise = null;
                sunset = null;
                timeZone = null;
            }
            // sunState -1 marks a 99:99 time and leaves the day length empty.
            int sunState = 0;
            String sunriseText;
            String sunriseSuffix;
            try {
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
                // Unlike sunrise, sunsetText is set to '--' in every failure case here, because it
                // has no default.
                sunsetText = cityWeather == null ? "--" : WeatherFormat.formatTime(sunset, false, timeZone, context);
                sunsetSuffix = WeatherFormat.formatTime(sunset, true, timeZone, context);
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
                // Null times from missing coordinates throw here and leave the day length empty;
                // e.g. 07:30 to 16:10 gives 400 minutes, '6:40'.
                String[] sunriseParts = sunrise.split(":");
                String[] sunsetParts = sunset.split(":");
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
            Drawable sunBar = DrawableLoader.load(context, "info_susn_bar");
            if (sunBar != null) {
                sunBar.setBounds((int) (sunX - barHalfWidth), (int) (barY - barHalfHeight), (int) (sunX + barHalfWidth), (int) (barY + barHalfHeight));
                sunBar.draw(canvas);
            }
            Drawable dayIcon = DrawableLoader.load(context, "info_day_2");
            if (dayIcon != null) {
                float dayHalfWidth = 50.0F * scale;
                float dayHalfHeight = 0.27046263F * dayHalfWidth;
                // The day drawable is raised above the bar by a quarter of its height plus 8
                // units.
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
            // smallGap (10 units) doubles as the font size of the sun titles.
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
            canvas.drawText(sunsetLabel, sunRight - rect.right, sunLabelY, paint);
            float timeY = barY - degreeGap;
            float suffixTextSize = 5.3F * scale;
            paint.setTypeface(regularFont);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(labelTextSize);
            paint.getTextBounds(sunriseText, 0, sunriseText.length(), rect);
            canvas.drawText(sunriseText, sunLeft, timeY, paint);
            // The sunrise suffix begins 2 units after the time and 4.5 units higher.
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
            // An empty sunset suffix takes no width, so the time sits flush with the bar's right
            // end.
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
            canvas.drawText(sunsetText, sunRight - rect.right - sunsetSuffixWidth, timeY, paint);
        }

        /**
         * Hour panel on a 1080-unit canvas (845 or 768 with the feature on): a rotated wind
         * drawable top right with speed texts, a wrapped description, four tiles (comfort,
         * humidity, dew point, visibility), UV and Kp gauges at 433 units, a sun block at 542 and
         * an air or ozone gauge at 545 on the right. Nothing is drawn for a null list, an hour at
         * or past its size, or a null entry.
         */
        public static void drawHourDetails(Canvas canvas, Context context, CityWeather city, int hour, float density) {
            ArrayList<HashMap<String, String>> data48 = city.getForecast48();
            if (data48 != null && hour < data48.size()) {
                HashMap<String, String> item = data48.get(hour);
                if (item == null) {
                    return;
                }
                Typeface typeface1 = ada.Addons.Fonts.getRegularFont(context);
                Typeface typeface2 = ada.Addons.Fonts.getLightFont(context);
                Typeface typeface3 = ada.Addons.Fonts.getDefaultFont(context);
                float width = 1080.0f * density;
                if (WeatherUtils.isFeatureEnabled()) {
                    // width only affects the tile spacing and the right-hand wind and description
                    // limits; other positions keep fixed 1080-unit coordinates.
                    width = (WeatherUtils.isTvDevice() ? 845.0f : 768.0f) * density;
                }
                int wind_speed = WeatherFormat2.WeatherText.getWindSpeedValue(context, city, hour);
                if (wind_speed > 12) {
                    wind_speed = 12;
                }
                float windX = 976.0f * density;
                float windY = 74.0f * density;
                float windIcon = 97.0f * density;
                float halfWindIcon = windIcon / 2.0f;
                String s_dir = item.get("wind_dir");
                int a_dir;
                if (s_dir != null) {
                    // the arrow points where the wind blows to
                    a_dir = Integer.parseInt(s_dir) + 180;
                } else {
                    a_dir = 0;
                }
                canvas.translate(windX, windY);
                canvas.rotate(a_dir);
                // Loads the drawable named info_wind_ plus the capped speed, drawn 97 units square
                // about (976, 74).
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
                float yOff = 153.0f * density + halfSq - edge;
                Drawable drawable2 = DrawableLoader.load(context, "sqr");
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.clearShadowLayer();
                Rect rect = new Rect();
                // The plain 'sqr' background is required: without it the whole tile row, with
                // every tile text, is skipped.
                if (drawable2 != null) {
                    String s = WeatherFormat.TemperatureConverter.formatTemperature(item.get("comfort"), true);
                    Drawable drawable22;
                    // Comfort background by strict bands; a blank value or failed load uses 'sqr'.
                    if (!WeatherUtils.isBlankValue(s)) {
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
                    if (drawable22 == null) {
                        drawable22 = drawable2;
                    }
                    canvas.translate(item4Off, yOff);
                    int mx2 = (int) -halfItem2;
                    int i = (int) -halfSq;
                    int i2 = (int) halfItem2;
                    int i3 = (int) halfSq;
                    drawable22.setBounds(mx2, i, i2, i3);
                    drawable22.draw(canvas);
                    // backX and backY undo the tile translation; the icon step reuses backX with
                    // the icon's own y offset.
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
                    // Labels are placed by their top edge, 11 units above the tile centre, by
                    // subtracting rect.top.
                    canvas.drawText(indName, item4Off, titleY - rect.top, paint);
                    String s3 = WeatherFormat.TemperatureConverter.formatTemperatureForUnit(item.get("comfort"), context);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTypeface(typeface2);
                    float fontLarge = 64.0f * density;
                    paint.setTextSize(fontLarge);
                    paint.setColor(Color.BLACK);
                    paint.getTextBounds(s3, 0, s3.length(), rect);
                    float offsetY20 = yOff + fontSmall;
                    canvas.drawText(s3, item4Off, offsetY20 - rect.top, paint);
                    float halfWidth20 = rect.width() / 2.0f;
                    float degreeGap = 4.0f * density;
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.getTextBounds("°", 0, 1, rect);
                    canvas.drawText("°", halfWidth20 + degreeGap + item4Off, offsetY20 - rect.top, paint);
                    // half is the humidity tile centre, one step right of the comfort tile;
                    // width21 and offx6 continue the same walk.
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
                    paint.setColor(Color.BLACK);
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
                    paint.setColor(Color.BLACK);
                    paint.getTextBounds(dp, 0, dp.length(), rect);
                    canvas.drawText(dp, width21, offsetY20 - rect.top, paint);
                    // The degree sign starts 4 units after the dew point's right edge; a negative
                    // value keeps its minus in the centred text.
                    float halfItem5X = (rect.width() / 2.0f) + degreeGap;
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.getTextBounds("°", 0, 1, rect);
                    canvas.drawText("°", halfItem5X + width21, offsetY20 - rect.top, paint);
                    float offx6 = width21 + squareSize3;
                    String vis1 = WeatherFormat.formatDistanceMeters(item.get("visibility"), context);
                    Drawable dv;
                    // Visibility backgrounds: over 8000 sqr_vis_8, over 6000 sqr_vis_6, down to
                    // 200 or less sqr_vis_0, so 1500 gets sqr_vis_1; blank or a failed load uses
                    // 'sqr'.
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
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(fontLarge);
                    paint.getTextBounds(vis, 0, vis.length(), rect);
                    float w = rect.width();
                    paint.setTextSize(36.0f * density);
                    paint.getTextBounds(unit, 0, unit.length(), rect);
                    float ww = w + rect.width();
                    if (WeatherUtils.isFeatureEnabled()) {
                        WeatherUtils.isTvDevice();
                    }
                    // Half-width of the value plus unit, always including the 10-unit gap; the
                    // value's left edge and the unit's right edge sit that far either side of the
                    // tile centre.
                    float vis_ww = (ww + 10.0f * density) / 2.0f;
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTextSize(fontLarge);
                    paint.getTextBounds(vis, 0, vis.length(), rect);
                    canvas.drawText(vis, offx6 - vis_ww - rect.left, textOffset * density + yOff, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTextSize(36.0f * density);
                    paint.getTextBounds(unit, 0, unit.length(), rect);
                    canvas.drawText(unit, offx6 + vis_ww - rect.right, yOff + textOffset * density, paint);
                }
                float markerH = 56.0f * density;
                float suffixDy = 37.0f * density;
                // Reserved width at the right for the wind drawable: 56 + 97 + 37 = 190 units, so
                // descWidth is width - 226 units.
                float windBlock = markerH + windIcon + suffixDy;
                float descWidth = width - padX - windBlock;
                String wind_s2 = "" + context.getResources().getString(ResourceLookup.getStringId(context, "key_Wind")).toUpperCase();
                String dir = "" + StringUtils.capitalize(item.get("wind_short")).toUpperCase();
                String wind_s3 = WeatherFormat.WindFormatter.formatWindSpeed(item.get("wind_speed"), context);
                float windTextW;
                // Wind text appears only for a speed other than null, empty, '-' or '--', colored
                // by getWindColor for the capped speed.
                if (wind_s3 != null && !wind_s3.equalsIgnoreCase("") && !wind_s3.equalsIgnoreCase("-") && !wind_s3.equalsIgnoreCase("--")) {
                    String wind_s4 = wind_s3 + " " + WeatherFormat.WindFormatter.getWindUnitLabelFormatted(context, false);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface2);
                    paint.setTextSize(density * 52.0f);
                    paint.setColor(WeatherFormat.WindFormatter.getWindColor(wind_speed));
                    paint.getTextBounds(wind_s4, 0, wind_s4.length(), rect);
                    float speed_w = rect.width();
                    float speedRight = width - windBlock;
                    // The speed is right-aligned to width - 190 units by subtracting its right
                    // bound, with its top at 74 units.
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
                    // The width of 'O' spaces the title from the direction on the 33-unit line.
                    paint.getTextBounds("O", 0, 1, rect);
                    int titleShift = dir_w + rect.width();
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface1);
                    paint.setTextSize(fontSmall);
                    paint.setColor(Color.parseColor("#88000000"));
                    paint.getTextBounds(wind_s2, 0, wind_s2.length(), rect);
                    canvas.drawText(wind_s2, speedRight - titleShift - rect.right, labelY - rect.top, paint);
                    // Width taken by the wind block: the title width plus the wider of speed and
                    // direction.
                    windTextW = rect.width() + maxW;
                } else {
                    windTextW = 0.0f;
                }
                // Description wrap width: descWidth less the wind block and 20 units when wind
                // text was drawn; at 1080 units descWidth is 854.
                float dx1 = descWidth - (windTextW > 0.0f ? windTextW + density * 20.0f : windTextW);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface1);
                paint.setTextSize(40.0f * density);
                paint.setColor(Color.BLACK);
                drawWrappedText(StringUtils.capitalize(item.get("description")), canvas, (int) dx1, density, paint);
                float barW = density * 490.0f;
                float h_sp = barW / 2.0f;
                // h_ind is half of the 6-unit bar thickness; ind_w2, half of markerH, is the
                // 28-unit marker half-height.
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
                String uvLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_UV")).toUpperCase();
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface1);
                paint.setTextSize(fontSmall);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(uvLabel, 0, uvLabel.length(), rect);
                canvas.drawText(uvLabel, padX - rect.left, bar_ind, paint);
                float uvLabelWidth = rect.width();
                if (WeatherUtils.isBlankValue(indx_uv)) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface1);
                    paint.setTextSize(fontSmall);
                    paint.setColor(Color.parseColor("#88000000"));
                    paint.getTextBounds("--", 0, 2, rect);
                    canvas.drawText("--", padX - rect.left + uvLabelWidth + 8.0f * density, density * 0.0f + bar_ind, paint);
                } else {
                    String indx_uv2 = indx_uv.replace(" ", "");
                    int uv_i = Integer.parseInt(indx_uv2);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface2);
                    paint.setTextSize(density * 52.0f);
                    paint.setColor(app.weather.widget.WidgetRenderer.UvPanel.uvColor(indx_uv2));
                    paint.getTextBounds(indx_uv, 0, indx_uv.length(), rect);
                    canvas.drawText(indx_uv, padX - rect.left + uvLabelWidth + density * 20.0f, density * 0.0f + bar_ind, paint);
                    Drawable uvMarker = DrawableLoader.load(context, ColorScale.uvBarBegName(uv_i));
                    // UV 0-11 along 490 - 62 = 428 units; UV 11 puts the centre at 36 + 31 + 428 =
                    // 495 units.
                    float uvMarkerX = (uv_i > 11 ? 11 : uv_i) * (barW - ind_sz) / 11.0f + padX + ind_sz2;
                    if (uvMarker != null) {
                        float markY = density * 42.0f + bar_ind;
                        canvas.translate(uvMarkerX, markY);
                        uvMarker.setBounds((int) -ind_sz2, (int) -ind_w2, (int) ind_sz2, (int) ind_w2);
                        uvMarker.draw(canvas);
                        canvas.translate(-uvMarkerX, -markY);
                    }
                }
                float ind_bx = density * 52.0f;
                float ind_w22 = ind_bx / 2.0f;
                float kpColumnX = 556.0f * density;
                Drawable kpBar = DrawableLoader.load(context, "info_kp_bar");
                if (kpBar != null) {
                    float kx = kpColumnX + h_sp;
                    float ky = density * 42.0f + bar_ind;
                    canvas.translate(kx, ky);
                    kpBar.setBounds((int) -h_sp, (int) -h_ind, (int) h_sp, (int) h_ind);
                    kpBar.draw(canvas);
                    canvas.translate(-kx, -ky);
                }
                String kpLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_magnet")).toUpperCase();
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface1);
                paint.setTextSize(fontSmall);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(kpLabel, 0, kpLabel.length(), rect);
                canvas.drawText(kpLabel, kpColumnX - rect.left, bar_ind, paint);
                float kpLabelWidth = rect.width();
                String kp = item.get("geomag");
                // Kp must be present and not a dash placeholder, and must parse as an integer
                // after removing spaces.
                if (kp != null && !kp.equalsIgnoreCase("") && !kp.equalsIgnoreCase("-") && !kp.equalsIgnoreCase("--")) {
                    int kp_i = Integer.parseInt(kp.replace(" ", ""));
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface2);
                    paint.setTextSize(ind_bx);
                    paint.setColor(ColorScale.kpBarColor(kp_i));
                    paint.getTextBounds(kp, 0, kp.length(), rect);
                    canvas.drawText(kp, kpColumnX - rect.left + kpLabelWidth + density * 20.0f, density * 0.0f + bar_ind, paint);
                    Drawable kpMarker = DrawableLoader.load(context, ColorScale.kpBarBegNameDefault(kp_i));
                    // Kp 0-9 along 490 - 52 = 438 units; Kp 5 gives ≈ 243.3 units past 556 + 26.
                    float kpMarkerX = (kp_i > 9 ? 9 : kp_i) * (barW - ind_bx) / 9.0f + kpColumnX + ind_w22;
                    if (kpMarker != null) {
                        float markY2 = bar_ind + density * 42.0f;
                        canvas.translate(kpMarkerX, markY2);
                        kpMarker.setBounds((int) -ind_w22, (int) -ind_w2, (int) ind_w22, (int) ind_w2);
                        kpMarker.draw(canvas);
                        canvas.translate(-kpMarkerX, -markY2);
                    }
                } else {
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface1);
                    paint.setTextSize(fontSmall);
                    paint.setColor(Color.parseColor("#88000000"));
                    paint.getTextBounds("--", 0, 2, rect);
                    canvas.drawText("--", kpColumnX - rect.left + kpLabelWidth + 8.0f * density, bar_ind + density * 0.0f, paint);
                }
                // dayLength stays empty unless both times parse and neither is 99:99.
                String dayLength = "";
                float sunRowY = density * 542.0f;
                String offset;
                String riseRaw;
                String setRaw;
                if (city.getLat() != null && city.getLong() != null) {
                    Calendar calendar2 = Calendar.getInstance();
                    offset = city.getLocalTimeOffset(WeatherApp.activity());
                    // The location city with getTimeCurrent 0 uses the device's current offset.
                    if (SavedCities.isLocationCity(city) && AppSettings.getTimeCurrent(context) == 0) {
                        Date now = calendar2.getTime();
                        offset = new SimpleDateFormat("Z").format(now);
                    }
                    String date = DateTimeUtils.formatDayWithColorAlpha("yyyy-MM-dd'T'HH:mm:ss.SSZ", item.get("iso8601"), offset, 0L, null);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ", Locale.getDefault());
                    try {
                        Date forecastTime = format.parse(date);
                        // The entry time is moved one hour earlier before becoming the
                        // calculator's date; a parse failure keeps the current time.
                        forecastTime.setHours(forecastTime.getHours() - 1);
                        calendar2.setTime(forecastTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Location range = new Location(city.getLat(), city.getLong());
                    SunriseSunsetCalculator sunTimes = new SunriseSunsetCalculator(range, "GMT" + offset);
                    riseRaw = sunTimes.getOfficialSunriseForDate(calendar2);
                    setRaw = sunTimes.getOfficialSunsetForDate(calendar2);
                } else {
                    riseRaw = null;
                    offset = null;
                    setRaw = null;
                }
                String timeRise;
                String sunriseAmPm;
                int missingSunTime = 0;
                try {
                    if (city == null) {
                        timeRise = "--";
                    } else {
                        timeRise = WeatherFormat.formatTime(riseRaw, false, offset, context);
                    }
                    sunriseAmPm = WeatherFormat.formatTime(riseRaw, true, offset, context);
                    // A 99:99 time marks missingSunTime, drops the suffix and shows '--'.
                    if (riseRaw.equalsIgnoreCase("99:99")) {
                        missingSunTime = -1;
                        sunriseAmPm = "";
                        timeRise = "--";
                    }
                } catch (Exception e2) {
                    sunriseAmPm = "";
                    timeRise = "--";
                }
                String timeSet;
                String sunsetAmPm;
                try {
                    if (city == null) {
                        timeSet = "--";
                    } else {
                        timeSet = WeatherFormat.formatTime(setRaw, false, offset, context);
                    }
                    sunsetAmPm = WeatherFormat.formatTime(setRaw, true, offset, context);
                    if (setRaw.equalsIgnoreCase("99:99")) {
                        missingSunTime = -1;
                        sunsetAmPm = "";
                        timeSet = "--";
                    }
                } catch (Exception e3) {
                    sunsetAmPm = "";
                    timeSet = "--";
                }
                try {
                    String[] riseParts = riseRaw.split(":");
                    String[] setParts = setRaw.split(":");
                    int riseMinutes = Integer.parseInt(riseParts[0]) * 60 + Integer.parseInt(riseParts[1]);
                    int setMinutes = Integer.parseInt(setParts[0]) * 60 + Integer.parseInt(setParts[1]);
                    if (missingSunTime != -1) {
                        int dayLengthMinutes = setMinutes - riseMinutes;
                        int dayHours = dayLengthMinutes / 60;
                        int remainderMinutes = dayLengthMinutes % 60;
                        dayLength = "" + dayHours + ":" + (remainderMinutes < 10 ? "0" : "") + remainderMinutes;
                    }
                } catch (Exception e4) {
                    dayLength = "";
                }
                Drawable drawable3 = DrawableLoader.load(context, "info_susn_bar");
                if (drawable3 != null) {
                    float sx = padX + h_sp;
                    float sy = sunRowY + 63.0f * density;
                    canvas.translate(sx, sy);
                    drawable3.setBounds((int) -h_sp, (int) -h_ind, (int) h_sp, (int) h_ind);
                    drawable3.draw(canvas);
                    canvas.translate(-sx, -sy);
                }
                String sunriseLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunrise")).toUpperCase();
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface3);
                float fontTiny = 24.0f * density;
                paint.setTextSize(fontTiny);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(sunriseLabel, 0, sunriseLabel.length(), rect);
                canvas.drawText(sunriseLabel, padX - rect.left, sunRowY, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface1);
                // padX (36 units) doubles as the font size for the sun times and the day length.
                paint.setTextSize(padX);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(timeRise, 0, timeRise.length(), rect);
                float riseX = padX - rect.left;
                float timeY = 50.0f * density + sunRowY;
                canvas.drawText(timeRise, riseX, timeY, paint);
                float timeRise_w = rect.width();
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface3);
                float fontSuffix = 18.0f * density;
                paint.setTextSize(fontSuffix);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(sunriseAmPm, 0, sunriseAmPm.length(), rect);
                float suffixX = padX - rect.left + timeRise_w;
                float gap = 4.0f * density;
                float suffixY = sunRowY + suffixDy;
                // The sunrise suffix starts 4 units after the time, on a baseline at 579 units.
                canvas.drawText(sunriseAmPm, suffixX + gap, suffixY, paint);
                Drawable drawable4 = DrawableLoader.load(context, "info_day");
                if (drawable4 != null) {
                    float s_w = 281.0f * density / 2.0f;
                    float s_h = 76.0f * density / 2.0f;
                    float dayX = padX + h_sp;
                    float dayY = sunRowY + 16.0f * density;
                    canvas.translate(dayX, dayY);
                    drawable4.setBounds((int) -s_w, (int) -s_h, (int) s_w, (int) s_h);
                    drawable4.draw(canvas);
                    canvas.translate(-dayX, -dayY);
                }
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTypeface(typeface1);
                paint.setTextSize(padX);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(dayLength, 0, dayLength.length(), rect);
                canvas.drawText(dayLength, padX + h_sp, timeY, paint);
                float sunsetRightX = 527.0f * density;
                String sunsetLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunset")).toUpperCase();
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface3);
                paint.setTextSize(fontTiny);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(sunsetLabel, 0, sunsetLabel.length(), rect);
                canvas.drawText(sunsetLabel, sunsetRightX - rect.right, sunRowY, paint);
                float offset_w;
                // A non-empty sunset suffix ends at 527 units and moves the time left by its width
                // plus 4 units.
                if (!sunsetAmPm.equalsIgnoreCase("")) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface3);
                    paint.setTextSize(fontSuffix);
                    paint.setColor(Color.parseColor("#88000000"));
                    paint.getTextBounds(sunsetAmPm, 0, sunsetAmPm.length(), rect);
                    canvas.drawText(sunsetAmPm, sunsetRightX - rect.right, suffixY, paint);
                    offset_w = rect.width() + gap;
                } else {
                    offset_w = 0.0f;
                }
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface1);
                paint.setTextSize(padX);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(timeSet, 0, timeSet.length(), rect);
                canvas.drawText(timeSet, sunsetRightX - rect.right - offset_w, timeY, paint);
                float ind = 38.0f * density;
                float halfAir = ind / 2.0f;
                // Air column at 557 units with its title baseline at 561 and its bar at 545 + 60 =
                // 605 units.
                float airColumnX = density * 557.0f;
                float sqrY3 = density * 545.0f;
                Drawable airBar;
                if (AppSettings.usesWeatherProviderOne(context)) {
                    airBar = DrawableLoader.load(context, "info_ozon_bar");
                } else {
                    airBar = DrawableLoader.load(context, "info_air_bar");
                }
                if (airBar != null) {
                    float ax = airColumnX + h_sp;
                    float ay = sqrY3 + indW;
                    canvas.translate(ax, ay);
                    airBar.setBounds((int) -h_sp, (int) -h_ind, (int) h_sp, (int) h_ind);
                    airBar.draw(canvas);
                    canvas.translate(-ax, -ay);
                }
                String airLabel;
                if (AppSettings.usesWeatherProviderOne(context)) {
                    airLabel = context.getResources().getString(ScreenSettings.getLocalizedIdOrEn("key_ozone")).toUpperCase();
                } else {
                    airLabel = context.getResources().getString(ResourceLookup.getStringId(context, "key_air")).toUpperCase();
                }
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTypeface(typeface1);
                paint.setTextSize(fontSmall);
                paint.setColor(Color.parseColor("#88000000"));
                paint.getTextBounds(airLabel, 0, airLabel.length(), rect);
                float airLabelX = airColumnX - rect.left;
                float airY = sqrY3 + 16.0f * density;
                canvas.drawText(airLabel, airLabelX, airY, paint);
                float airLabelWidth = rect.width();
                String airQuality = item.get("air_quality");
                String airValue = AppSettings.usesWeatherProviderOne(context) ? item.get("ozone") : airQuality;
                try {
                    // Blank value: today's entry, by 'd MMMM' comparison with the city offset,
                    // takes the city's current air quality; any exception sets null and shows
                    // '--'.
                    if (WeatherUtils.isBlankValue(airValue)) {
                        String cur_dn = new SimpleDateFormat("d MMMM").format(new Date());
                        if (DateTimeUtils.formatDayWithColor("d MMMM", item.get("iso8601"), city.getLocalTimeOffset(context), 0, context, null)
                                .equalsIgnoreCase(cur_dn)) {
                            airValue = city.getAirQuality();
                        }
                    }
                } catch (Exception ex) {
                    airValue = null;
                }
                if (WeatherUtils.isBlankValue(airValue)) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface1);
                    paint.setTextSize(fontSmall);
                    paint.setColor(Color.parseColor("#88000000"));
                    paint.getTextBounds("--", 0, 2, rect);
                    canvas.drawText("--", airColumnX - rect.left + airLabelWidth + 8.0f * density, airY, paint);
                } else {
                    String airValueText = airValue.replace(" ", "");
                    float airRawValue;
                    int airMarkerValue;
                    if (AppSettings.usesWeatherProviderOne(context)) {
                        airRawValue = Float.parseFloat(airValueText);
                        airValue = "" + (int) airRawValue;
                        // Ozone shows its int part and marks at 0.68 × ozone; air quality must be
                        // an integer.
                        airMarkerValue = (int) (0.68f * airRawValue);
                    } else {
                        airMarkerValue = Integer.parseInt(airValueText);
                        airRawValue = 0.0f;
                    }
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(typeface2);
                    paint.setTextSize(ind_bx);
                    if (AppSettings.usesWeatherProviderOne(context)) {
                        paint.setColor(ColorScale.colorForValue(airRawValue));
                    } else {
                        paint.setColor(ColorScale.uvColor(airMarkerValue));
                    }
                    paint.getTextBounds(airValue, 0, airValue.length(), rect);
                    canvas.drawText(airValue, airColumnX - rect.left + airLabelWidth + 20.0f * density, airY, paint);
                    Drawable airMarker = DrawableLoader.load(context, "info_air_bar_beg");
                    // Index capped at 340 along 490 - 38 = 452 units: index 100 gives ≈ 132.9
                    // units past 557 + 19.
                    float airMarkerX = (airMarkerValue > 340 ? 340 : airMarkerValue) * (barW - ind) / 340.0f + airColumnX + halfAir;
                    if (airMarker != null) {
                        float markY3 = sqrY3 + indW;
                        canvas.translate(airMarkerX, markY3);
                        int markerMin = (int) -halfAir;
                        int markerMax = (int) halfAir;
                        airMarker.setBounds(markerMin, markerMin, markerMax, markerMax);
                        airMarker.draw(canvas);
                        canvas.translate(-airMarkerX, -markY3);
                    }
                }
            }
        }

        /**
         * Phone hour panel for one forecast48 entry on a 768-unit canvas, laid out like
         * drawDayDetailsPhone but with dew point and visibility tiles in place of pressure and
         * precipitation. The entry is fetched without a bounds check, and the draw time is logged
         * at the end.
         */
        public static void drawHourDetailsPhone(Canvas canvas, Context context, CityWeather city, int dayIndex,float screenScale) {
            // Start time for the elapsed milliseconds logged at the end.
            long time0 = System.currentTimeMillis();
            
            float deviceWidth = (float)768*screenScale;
    
            HashMap forecast48Object = (HashMap)city.getForecast48().get(dayIndex);
            if ( forecast48Object == null ) {
                return;
            }
    
            Typeface regularFont = Fonts.getRegularFont(context);
            Typeface lightFont = Fonts.getLightFont(context);
            Typeface boldFont = Fonts.getDefaultFont(context);
    
            Paint measurePaint = new Paint();
            measurePaint.setAntiAlias(true);
            measurePaint.clearShadowLayer();
    
            measurePaint.setTextAlign(Paint.Align.CENTER);
            measurePaint.setTypeface(regularFont);
            measurePaint.setTextSize(20*screenScale);
            measurePaint.setColor(Color.BLACK);
    
            float commentPadding = 36*screenScale;
    
    
            String comment = (String)forecast48Object.get("description");
            comment = StringUtils.capitalize(comment);
    
            TextPaint tp = new TextPaint(measurePaint);
            int stringWidth = (int) ( deviceWidth-commentPadding-commentPadding );
            StaticLayout sl;
            int spacing = 99;
    
            // Header band of 99 units; at scale 2 the description is centred within 198 px.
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
            canvas.translate(deviceWidth/2, (spacing2-height)/2);
            sl.draw(canvas);
            canvas.restore();
    
    
            // five boxes: comfort, humidity, wind, dew point, visibility
            float rectWidth = (float)67*screenScale;
            float rectHeight = (float)54.5*screenScale;
            float leadingPadding = 11*screenScale;
            float barBegSize = 19*screenScale;
            float centerY = (float)151*screenScale;
    
    
    
            // Step 134 + (768 - 22 - 670) / 4 = 153 units, placing the five centres at 78, 231,
            // 384, 537 and 690.
            float xOffset1 = rectWidth + rectWidth + (deviceWidth - leadingPadding*2.0f - rectWidth*10.0f)/4.0f;
            float centerX1 = leadingPadding+rectWidth;
            float centerX2 = centerX1+xOffset1;
            float centerX3 = centerX2+xOffset1;
            float centerX4 = centerX3+xOffset1;
            float centerX5 = centerX4+xOffset1;
    
            RectF area1 = new RectF();
            // leadingPadding doubles as the corner radius, truncated to int.
            int cornerRadiusInt = (int)leadingPadding;
    
            float strokeWidth = 1*screenScale;
            float separatorLineWidth = strokeWidth;
    
    
    
            int backgroundColor;
            int innerBackgroundColor;
            float iconHeightScale=0.6f;
            float kpScale=0.77f;
            float valueTextSize = 30 * screenScale;
            int iconSize = (int) valueTextSize;
    
            float iconCenterY = centerY - 24 * screenScale;
            // iconRadius (6 units) is the label offset below the tile centre and the gap before a
            // minus sign.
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

            forecast48_comfort = WeatherFormat.TemperatureConverter.formatTemperature(forecast48_comfort, true );
            // Comfort tile color by strict bands; a blank value gives white.
            if ( !WeatherUtils.isBlankValue(forecast48_comfort) ) {
                int tempValue = Integer.parseInt(forecast48_comfort);
                if ( tempValue > 37 ) {
                    backgroundColor = Color.parseColor("#fc7c7c");
                }
                else if ( tempValue > 30 ) {
                    backgroundColor = Color.parseColor("#ffc8c8");
                }
                else if ( tempValue > 23 ) {
                    backgroundColor = Color.parseColor("#ffe7c2");
                }
                else if ( tempValue > 15 ) {
                    backgroundColor = Color.parseColor("#faf4dd");
                }
                else if ( tempValue > -10 ) {
                    backgroundColor = Color.parseColor("#f6f6f6");
                }
                else if ( tempValue > -17 ) {
                    backgroundColor = Color.parseColor("#eaf4f4");
                }
                else if ( tempValue > -24 ) {
                    backgroundColor = Color.parseColor("#d6fdff");
                }
                else if ( tempValue > -31 ) {
                    backgroundColor = Color.parseColor("#b1eaff");
                }
                else {
                    backgroundColor = Color.parseColor("#aecdfe");
                }
            }
            else {
                backgroundColor = Color.WHITE;
            }
    
            innerBackgroundColor = backgroundColor;
    
            measurePaint.setStyle(Paint.Style.FILL);
            measurePaint.setColor(innerBackgroundColor);
    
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
            measurePaint.setTypeface(regularFont);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.setColor(topTintColor);
            measurePaint.getTextBounds(measureText, 0, measureText.length(), measureRect);
            canvas.drawText(measureText, centerX1, tagY, measurePaint);
    
            value1 = WeatherFormat.TemperatureConverter.formatTemperatureForUnit( (String)forecast48Object.get("comfort"), context );
    
    
            // Comfort must format to an integer; a negative value shows only its digits so the
            // number stays centred.
            int valueInt = Integer.parseInt( value1 );
            if ( valueInt < 0 ) {
                value1 = ""+(-valueInt);
            }
    
    
            measurePaint.setTextAlign(Paint.Align.CENTER);
            measurePaint.setTypeface(lightFont);
            measurePaint.setTextSize(valueTextSize);
            measurePaint.setColor(Color.BLACK);
            measurePaint.getTextBounds(value1, 0, value1.length(), measureRect);
            canvas.drawText(value1, centerX1, valueTextY, measurePaint);
    
    
            float deltaMargin = measureRect.width()/2.0f;
            float degreeSignDist =  4 * screenScale;
    
    
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.getTextBounds("°", 0, 1, measureRect);
            canvas.drawText("°", deltaMargin + degreeSignDist + centerX1, valueTextY, measurePaint);
    
            // the sign is drawn apart so the number stays centred
            if ( valueInt < 0 ) {
                // The minus offset uses the degree sign's bounds measured last plus the 6-unit
                // gap.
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
            measurePaint.setTypeface(regularFont);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.setColor(topTintColor);
            measurePaint.getTextBounds(tag, 0, tag.length(), measureRect);
            canvas.drawText(tag, centerX2, tagY, measurePaint);
            String item48 = (String)forecast48Object.get("humidity");
            value1 = item48 + "%";
            measurePaint.setTextAlign(Paint.Align.CENTER);
            measurePaint.setTypeface(lightFont);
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
                // Arrow tint from getWindSpeedValue for the entry, capped at 12.
                int fill_index = WeatherFormat2.WeatherText.getWindSpeedValue(context, city, dayIndex);
                int color = WeatherFormat.WindFormatter.getWindBackgroundColor(fill_index > 12 ? 12 : fill_index);
                int rotate = 0;
                String rotateStr = (String)forecast48Object.get("wind_dir");
    
                // the arrow points where the wind blows to
                if ( rotateStr != null ) {
                    rotate = Integer.parseInt(rotateStr);
                    rotate += 180;
                }
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                float arrowHalfSize = iconSize/2;
    
                // Rotation about the icon centre, undone in reverse order.
                canvas.translate(centerX3, iconCenterY);
                canvas.rotate(rotate);
                drawable.setBounds(
                        (int)-arrowHalfSize, (int)-arrowHalfSize,
                        (int)arrowHalfSize, (int)arrowHalfSize);
                drawable.draw(canvas);
                canvas.rotate( -rotate );
                canvas.translate( -centerX3, -iconCenterY );
    
                drawable.clearColorFilter();
            }
    
    
            tag = ""+context.getResources().getString(ResourceLookup.getStringId(context, "key_Wind") ).toUpperCase();
            String shortTag = ""+ StringUtils.capitalize((String)forecast48Object.get("wind_short") ).toUpperCase();
    
            String speed = WeatherFormat.WindFormatter.formatWindSpeed((String)forecast48Object.get("wind_speed"), context );
            if ( !WeatherUtils.isBlankValue(speed) ) {
                unit = WeatherFormat.WindFormatter.getWindUnitLabelFormatted(context, false);
            } else {
                unit = "";
            }
            String title = tag+" "+shortTag;
            measurePaint.setTextAlign(Paint.Align.CENTER);
            measurePaint.setTypeface(regularFont);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.setColor(topTintColor);
            measurePaint.getTextBounds(title, 0, title.length(), measureRect);
            canvas.drawText(title, centerX3 , tagY, measurePaint);
    
            float valueWidth;
            float unitWidth;
    
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.setTypeface(lightFont);
            measurePaint.setTextSize(valueTextSize);
            measurePaint.setColor(Color.BLACK);
    
            measurePaint.getTextBounds(speed, 0, speed.length(), measureRect);
            valueWidth = measureRect.width();
    
            measurePaint.setTextSize(smallValueTextSize);
            measurePaint.getTextBounds(unit, 0, unit.length(), measureRect);
            unitWidth = measureRect.width();
    
            // Group width for speed and unit, with a 10-unit gap only when a unit exists; speed at
            // 40 px and unit at 20 px centre 35 px either side.
            deltaMargin = valueWidth + unitWidth;
            if ( !unit.equalsIgnoreCase("") ) {
                deltaMargin += screenScale * 10;
            }
    
            measurePaint.setTextSize(valueTextSize);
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
            measurePaint.setTypeface(regularFont);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.setColor(topTintColor);
            measurePaint.getTextBounds(measureText, 0, measureText.length(), measureRect);
            canvas.drawText(measureText, centerX4, tagY, measurePaint);
    
            String dewPoint = WeatherFormat.TemperatureConverter.formatTemperatureForUnit( (String)forecast48Object.get("dew_point"), context );
    
    
            // Dew point must format to an integer; a negative value draws its minus separately.
            int value = Integer.parseInt( dewPoint );
            if ( value < 0 ) {
                dewPoint = ""+(-value);
            }
    
            measurePaint.setTextAlign(Paint.Align.CENTER);
            measurePaint.setTypeface(lightFont);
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
    
            // Visibility bands by meters as in the TV hour panel; a blank value leaves white.
            if ( !WeatherUtils.isBlankValue(visibilityValue) ) {
                int visibility = Integer.parseInt(visibilityValue);
    
                if (visibility > 8000) {
                    backgroundColor = Color.parseColor("#f6f6f6");
                } else if (visibility > 6000) {
                    backgroundColor = Color.parseColor("#ffffec");
                } else if (visibility > 4000) {
                    backgroundColor = Color.parseColor("#fff0cb");
                } else if (visibility > 2000) {
                    backgroundColor = Color.parseColor("#ffe1cb");
                } else if (visibility > 1000) {
                    backgroundColor = Color.parseColor("#ffdada");
                } else if (visibility > 500) {
                    backgroundColor = Color.parseColor("#ff9e9e");
                } else if (visibility > 200) {
                    backgroundColor = Color.parseColor("#ff6262");
                } else {
                    backgroundColor = Color.parseColor("#e37bd1");
                }
            }
            else {
                backgroundColor = Color.WHITE;
            }
    
            measurePaint.setStyle(Paint.Style.FILL);
            measurePaint.setColor(backgroundColor);
    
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
            measurePaint.setTypeface(regularFont);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.setColor(topTintColor);
            measurePaint.getTextBounds(measureText, 0, measureText.length(), measureRect);
            canvas.drawText(measureText, centerX5, tagY, measurePaint);
    
            // speed and unit are reused for the visibility text and distance unit.
            speed = WeatherFormat.formatDistance((String)forecast48Object.get("visibility"), context);
    
            unit = WeatherFormat.getDistanceUnit(context);
    
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.setTypeface(lightFont);
            measurePaint.setTextSize(valueTextSize);
            measurePaint.setColor(Color.BLACK);
    
            measurePaint.getTextBounds(speed, 0, speed.length(), measureRect);
            valueWidth = measureRect.width();
    
            measurePaint.setTextSize(smallValueTextSize);
            measurePaint.getTextBounds(unit, 0, unit.length(), measureRect);
            unitWidth = measureRect.width();
    
            // The 10-unit gap is always added here, even with an empty unit.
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
            float markerWidth = 31*screenScale*iconHeightScale;
            float halfMarkerWidth = markerWidth / 2.0f;
            float viewHeight = 28*screenScale;
            float halfMarkerHeight = iconHeightScale * viewHeight / 2.0f;
            float sidePadding = 21*screenScale;
    
            // Gauge step 150 + (768 - 42 - 600) / 3 = 192 units: centres at 96, 288, 480 and 672.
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
            // With Russian as the default language the UV label is a fixed string.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru") ) {
                measureText = "УФ ИНДЕКС";
            }
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.setTypeface(regularFont);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.setColor(sepColor);
            measurePaint.getTextBounds(measureText, 0, measureText.length(), measureRect);
    
            canvas.drawText(measureText, item1CenterX-barHalfWidth, topTextY, measurePaint);
    
            // Values start after the label width plus one label size, truncated to int.
            int labelWidth = (int)( measureRect.width() + measureTextSize );
    
            String kpText = (String)forecast48Object.get("uv_index");
    
            if ( WeatherUtils.isBlankValue(kpText) ){
    
                measurePaint.setTextAlign(Paint.Align.LEFT);
                measurePaint.setTypeface(lightFont);
                measurePaint.setTextSize(measureTextSize);
                measurePaint.setColor(sepColor);
                measurePaint.getTextBounds("--", 0, 2, measureRect);
                canvas.drawText("--", item1CenterX-barHalfWidth+labelWidth, topTextY, measurePaint);
            }
            else{
                String uvText = kpText.replace(" ", "");
                int uvIndex = Integer.parseInt(uvText);
                measurePaint.setTextAlign(Paint.Align.LEFT);
                measurePaint.setTypeface(lightFont);
                measurePaint.setTextSize(valueTextSize);
    
                measurePaint.setColor( WidgetRenderer.UvPanel.uvColor(uvText) );
    
                measurePaint.getTextBounds(kpText, 0, kpText.length(), measureRect);
                canvas.drawText(kpText, item1CenterX-barHalfWidth+labelWidth, topTextY, measurePaint);
    
                float markerTrack = barWidth - markerWidth;
    
                uvIndex = uvIndex > 11 ? 11 : uvIndex;
    
                // UV 0-11 along 131.4 units; UV 11 ends flush with the bar's right end.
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
            measurePaint.setTypeface(regularFont);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.setColor(sepColor);
            measurePaint.getTextBounds(measureText, 0, measureText.length(), measureRect);
    
            canvas.drawText(measureText, item2CenterX-barHalfWidth, topTextY, measurePaint);
    
            labelWidth = (int)( measureRect.width() + measureTextSize );
    
            kpText = (String)forecast48Object.get("geomag");
            if ( WeatherUtils.isBlankValue(kpText) ){
    
                measurePaint.setTextAlign(Paint.Align.LEFT);
                measurePaint.setTypeface(lightFont);
                measurePaint.setTextSize(measureTextSize);
                measurePaint.setColor(sepColor);
                measurePaint.getTextBounds("--", 0, 2, measureRect);
                canvas.drawText("--", item2CenterX-barHalfWidth+labelWidth, topTextY, measurePaint);
            }
            else{
    
                int kpValue = Integer.parseInt(kpText.replace(" ", ""));
    
                measurePaint.setTextAlign(Paint.Align.LEFT);
                measurePaint.setTypeface(lightFont);
                measurePaint.setTextSize(valueTextSize);
                measurePaint.setColor(ColorScale.kpBarColor(kpValue));
                measurePaint.getTextBounds(kpText, 0, kpText.length(), measureRect);
                canvas.drawText(kpText, item2CenterX-barHalfWidth+labelWidth, topTextY, measurePaint);
    
                Drawable includeDrawable = WeatherUtils.getDrawable2(ColorScale.kpBarBegColorId( kpValue, false), context);
    
                float kpMarkerWidth = 26*screenScale*kpScale;
                float kpHalfMarkerWidth = kpMarkerWidth / 2.0f;
                float kpHalfMarkerHeight = kpScale * viewHeight / 2.0f;
    
                // Kp capped at 9 for position only; the color and drawable id use the uncapped
                // value.
                float markerX = (kpValue>9?9:kpValue)*(barWidth - kpMarkerWidth)/9.0f + item2CenterX - barHalfWidth + kpHalfMarkerWidth;
                if ( includeDrawable != null ) {
                    canvas.translate(markerX, topY);
                    includeDrawable.setBounds((int) -kpHalfMarkerWidth, (int) -kpHalfMarkerHeight,
                            (int) kpHalfMarkerWidth, (int) kpHalfMarkerHeight);
                    includeDrawable.draw(canvas);
                    canvas.translate(-markerX, -topY);
                }
            }
    
    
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
                measureText = context.getResources().getString(ScreenSettings.getLocalizedIdOrEn("key_ozone") ).toUpperCase();
            }else{
                measureText = context.getResources().getString(ResourceLookup.getStringId(context, "key_air") ).toUpperCase();
            }
    
    
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.setTypeface(regularFont);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.setColor(sepColor);
            measurePaint.getTextBounds(measureText, 0, measureText.length(), measureRect);
    
            canvas.drawText(measureText, item3CenterX-barHalfWidth, topTextY, measurePaint);
    
            labelWidth = (int)( measureRect.width() + measureTextSize );
            kpText = (String)forecast48Object.get("air_quality");
    
            if ( AppSettings.usesWeatherProviderOne(context) ) {
                kpText = (String)forecast48Object.get("ozone");
            }
    
    
            // for today the city's current air quality stands in for a missing forecast value
            try{
                // Blank value: today's entry takes the city's current air quality; exceptions set
                // null and show '--'.
                if ( WeatherUtils.isBlankValue(kpText) ) {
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
                measurePaint.setTypeface(lightFont);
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
                    valueF = Float.parseFloat(airText);
                    kpText = "" + (int)valueF;
                    // Ozone shows its int part and marks at 0.68 × ozone; air quality must be an
                    // integer.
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
                measurePaint.setTypeface(lightFont);
                measurePaint.setTextSize(valueTextSize);
                measurePaint.getTextBounds(kpText, 0, kpText.length(), measureRect);
                canvas.drawText(kpText, item3CenterX-barHalfWidth+labelWidth, topTextY, measurePaint);
    
    
                Drawable includeDrawable = DrawableLoader.getDrawable( context, "info_air_bar_beg" );
    
                float airMarkerSize = barBegSize*0.8f;
                float airHalfMarkerSize = airMarkerSize / 2.0f;
    
                // Air index capped at 340 along 134.8 units; 340 sits flush right.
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
    
            if ( city.getLat() != null && city.getLong() != null ) {
                Calendar c = Calendar.getInstance();
                String currentDate = String.valueOf(c.getTimeInMillis());
                timeOffset = city.getLocalTimeOffset(WeatherApp.activity());
    
                // the location city follows the device's own time zone
                if (SavedCities.isLocationCity(city) ) {
                    if (AppSettings.getTimeCurrent(context) == 0) {
                        Date d = c.getTime();
                        SimpleDateFormat dfZone = new SimpleDateFormat("Z");
                        timeOffset =  dfZone.format(d);
                    }
                }
    
    
                String itemTime2 = DateTimeUtils.formatDayWithColorAlpha("yyyy-MM-dd'T'HH:mm:ss.SSZ", (String) forecast48Object.get("iso8601"), timeOffset, 0L, null);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ", Locale.getDefault());
    
                try {
                    Date date = format.parse(itemTime2);
                    // The entry time is moved one hour earlier before use as the calculator date;
                    // parse failures keep the current time.
                    date.setHours( date.getHours() -1 );
                    c.setTime( date );
                } catch (ParseException e) {
                    e.printStackTrace();
                }
    
    
                Location range = new Location( city.getLat(), city.getLong());
                // Zone id 'GMT' plus the offset, e.g. 'GMT+0530'.
                String zoneStr = "GMT" + timeOffset;
                SunriseSunsetCalculator sunTimes = new SunriseSunsetCalculator( range, zoneStr );
    
    
                sunriseTime = sunTimes.getOfficialSunriseForDate(c);
                sunsetTime = sunTimes.getOfficialSunsetForDate(c);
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
                    dayState = -1;
                } else {
                    dayState = 0;
                }
            } catch (Exception e) {
                sunriseSuffix = "";
                sunriseHour = "--";
                // A failed sunrise format keeps dayState 0, so only a 99:99 time suppresses the
                // day length.
                dayState = 0;
            }
    
            String sunsetHour;
            String sunsetSuffix;
            try {
                sunsetHour = city == null ? "--" : WeatherFormat.formatTime(sunsetTime, false, timeOffset, context );
                sunsetSuffix = WeatherFormat.formatTime(sunsetTime, true, timeOffset, context );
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
    
                int sunriseMinutes = Integer.parseInt( sunriseParts[0] )*60 + Integer.parseInt( sunriseParts[1] );
                int sunsetMinutes = Integer.parseInt(sunsetParts[0])*60 + Integer.parseInt(sunsetParts[1]);
                // Day length in h:mm, e.g. 06:00 to 18:30 gives '12:30'; null times fall to the
                // catch and leave it empty.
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
                float iconHalfHeight = 0.27046263f*iconHalfWidth;
                float sunIconY = topY - iconHalfHeight / 2.0f - 8*screenScale;
                canvas.translate(item4CenterX, sunIconY);
                drawable.setBounds((int) -iconHalfWidth, (int) -iconHalfHeight,
                        (int) iconHalfWidth, (int) iconHalfHeight);
                drawable.draw(canvas);
                canvas.translate(-item4CenterX, -sunIconY);
            }
    
            // topTextY and topY are shifted in place: the sun titles move 7 units up and the times
            // sit 4 units above the bar line, so later code must not rely on their earlier values.
            topTextY -= 7*screenScale;
            float sunLabelTextSize = 10*screenScale;
    
            measureText = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunrise") ).toUpperCase();
    
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.setTypeface(boldFont);
            measurePaint.setTextSize(sunLabelTextSize);
            measurePaint.setColor(sepColor);
            measurePaint.getTextBounds(measureText, 0, measureText.length(), measureRect);
    
            float sunriseX = item4CenterX - barHalfWidth;
            canvas.drawText(measureText, sunriseX, topTextY, measurePaint);
    
            measureText = context.getResources().getString(ResourceLookup.getStringId(context, "key_sunset") ).toUpperCase();
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.setTypeface(boldFont);
            measurePaint.setTextSize(sunLabelTextSize);
            measurePaint.setColor(sepColor);
            measurePaint.getTextBounds(measureText, 0, measureText.length(), measureRect);
    
            float sunsetX = item4CenterX + barHalfWidth;
            canvas.drawText(measureText, sunsetX-measureRect.right, topTextY, measurePaint);
    
            topY -= 4* screenScale;
    
            float fontSize = 5.3f*screenScale;
    
            float margin2 = barHeight;
    
            measurePaint.setTypeface(regularFont);
            measurePaint.setColor(Color.BLACK);
            measurePaint.setTextAlign(Paint.Align.LEFT);
            measurePaint.setTextSize(measureTextSize);
            measurePaint.getTextBounds(sunriseHour, 0, sunriseHour.length(), measureRect);
            canvas.drawText(sunriseHour, sunriseX, topY, measurePaint);
            // The sunrise suffix starts 2 units (barHeight) after the time and 4.5 units higher.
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
    
    
            // An empty sunset suffix takes no width, so the time sits flush right.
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
    
            // Logs the milliseconds elapsed since time0 for each draw.
            Logger.info("draw time:"+(System.currentTimeMillis()-time0));
    
        }

  }

  /**
   * Turns a pixel distance into a duration: |px| × 100 clamped to 150-300, so px 1 gives 150, px 2
   * gives 200 and px 5 or more gives 300. It also installs a PathInterpolator with control points
   * (0.4, 0) and (0.2, 1) on the animator; the caller applies the returned duration.
   */
  public static int clampAndSetInterpolator(ValueAnimator valueAnimator, int px) {
    px = Math.abs(px);

    int T_window = 100;
    int interpolator = px * T_window;
    if (interpolator < 150)
      interpolator = 150;
    else if (interpolator > 300)
      interpolator = 300;

    valueAnimator.setInterpolator(new PathInterpolator(0.4f, 0f, 0.2f, 1f));

    return interpolator;
  }

  /**
   * Inflates layoutRes, whose root must be a WeatherDetailView, into the hourly container when
   * needAutoHide is true or the main container otherwise. It points the arrow at cell sub of the
   * 48-hour or 15-day strip, sizes the panel from the screen width, then fades it in while sliding
   * its margin by a sixth of its height; completion runs after the animation ends. Each stage sits
   * in a try block whose failures are ignored.
   */
  public static void showDetailView(final int layoutRes, final Runnable completion, final boolean needAutoHide, final int sub) {
    long l = System.currentTimeMillis();
    Activity activity = WeatherApp.activity();

    int t2 = ResourceLookup.getViewId("forecastAll");
    // needAutoHide selects the parent (forecastAll or container), bottom or top anchoring, and the
    // 48-hour or 15-day strip; a missing parent returns before anything is added.
    final RelativeLayout container = (RelativeLayout) activity.findViewById((needAutoHide ? t2 : ResourceLookup.getViewId("container")));
    if (container == null) return;
    final RelativeLayout detailUp = (RelativeLayout) container.findViewById(ResourceLookup.getViewId("forecast_up"));
    final RelativeLayout detailDown = (RelativeLayout) container.findViewById(ResourceLookup.getViewId("forecast_down"));
    RelativeLayout rld = (RelativeLayout) container.findViewById(ResourceLookup.getViewId("rld"));
    // Inflating with a root and attachToRoot false gives the view layout params generated by
    // container, which the later casts to RelativeLayout.LayoutParams rely on.
    final RelativeLayout detailView = (RelativeLayout) ((LayoutInflater) activity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes, container, false);

    int arrow_top_i = 0;
    ScreenForecast instance = null;
    try {
      instance = ScreenForecast.get();
      if (instance != null) {
        // baseHeight is reset on every call and re-read from the first 48-hour cell; if that
        // lookup fails it stays 0.
        baseHeight = 0;
        try {
          int imageView48_0 = activity.getResources().getIdentifier("imageView48_0", "id", activity.getPackageName());

          RelativeLayout view = (RelativeLayout) instance.forecast48Layout.findViewById(imageView48_0);
          baseHeight = view.getHeight();
        } catch (Exception e) {
        }

        try {
          ImageView view;
          RelativeLayout view2;
          RelativeLayout.LayoutParams layoutParams;
          if (needAutoHide) {
            int imageView48_0 = activity.getResources().getIdentifier("imageView48_0", "id", activity.getPackageName());

            view2 = (RelativeLayout) instance.forecast48Layout.findViewById(imageView48_0);
            view = (ImageView) detailView.findViewById(ResourceLookup.getViewId(activity, "arrow"));

            layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

            if (WeatherUtils.isFeatureEnabled()) {
              int left = 0;

              view.setPadding(left, 0, 0, 0);
              // With the feature on the arrow is 3.7 scaled units tall; arrow_top_i then records
              // whichever height the arrow has.
              layoutParams.height = ScreenScale.toPixels(3.7f);
            }
            arrow_top_i = layoutParams.height;

            layoutParams.width = cellWidth = view2.getWidth();
            arrowShift = 1;
            // The arrow's left margin places it under cell sub of the scrolled strip: -scrollX +
            // cellWidth × sub + 1. Example: 120 px cells, scrollX 300 and sub 4 give -300 + 480 +
            // 1 = 181 px.
            layoutParams.leftMargin = (int) -instance.scrollView48.getScrollX() + layoutParams.width * sub + arrowShift;

            view.setLayoutParams(layoutParams);
          } else {
            int imageView15_0 = activity.getResources().getIdentifier("imageView15_0", "id", activity.getPackageName());

            view2 = (RelativeLayout) instance.forecast15Layout.findViewById(imageView15_0);
            view = (ImageView) detailView.findViewById(ResourceLookup.getViewId(activity, "arrow"));

            layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

            if (WeatherUtils.isFeatureEnabled()) {
              if (WeatherUtils.isTvDevice()) {
                RelativeLayout.LayoutParams layoutParamsa = (RelativeLayout.LayoutParams) detailView.getLayoutParams();
                // On TV the panel itself is shifted by two scaled dimensions, on the right for a
                // watch device and on the left otherwise.
                int leftMargin = ScreenScale.scaledDimen65() + ScreenScale.scaledDimen64();
                if (WeatherUtils.isWatchDevice()) layoutParamsa.rightMargin = leftMargin;
                else layoutParamsa.leftMargin = leftMargin;

                detailView.setLayoutParams(layoutParamsa);
              }

              layoutParams.height = ScreenScale.toPixels(3.7f);
            }

            arrow_top_i = layoutParams.height;

            layoutParams.width = cellWidth = view2.getWidth();
            arrowShift = 1;
            layoutParams.leftMargin = (int) -instance.scrollView15.getScrollX() + layoutParams.width * sub + arrowShift;

            view.setLayoutParams(layoutParams);
          }
        } catch (Exception ex) {
        }
      }
    } catch (Exception e) {
    }

    // Tapping the panel closes both detail popups; the touch listener returns false, so the touch
    // is not consumed and the click still fires.
    detailView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        ScreenForecastImage15Detail2.dismiss();
        ScreenForecastImage48Detail2.hide();
      }
    });
    detailView.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View arg0, MotionEvent event) {
        return false;
      }
    });
    // The panel is added at alpha 0, so nothing shows before the delayed animation starts;
    // hideDetailView removes a panel still at alpha 0 without animating.
    container.addView(detailView);
    detailView.setAlpha(0);


    final RelativeLayout.LayoutParams detailCache = (RelativeLayout.LayoutParams) detailView.getLayoutParams();

    DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
    int screenW = ScreenScale.getScreenWidth();
    // Default height is 0.62104446 of the display width in pixels; with the feature on it is 0.31
    // of ScreenScale's width on TV and the longer factor otherwise, so a 1920 px TV width gives
    // 595 px.
    float a = metrics.widthPixels * 0.62104446f;
    int _a = (int) a;

    if (WeatherUtils.isFeatureEnabled()) {
      screenW = ScreenScale.getScreenWidth();
      if (WeatherUtils.isTvDevice())
        _a = (int) ((screenW) * 0.31f);
      else
        _a = (int) ((screenW) * 0.432291666666666666666f);
    }

    try {
      detailCache.height = _a;

      LinearLayout.LayoutParams headLP = (LinearLayout.LayoutParams) detailUp.getLayoutParams();
      LinearLayout.LayoutParams bottomLP = (LinearLayout.LayoutParams) detailDown.getLayoutParams();
      RelativeLayout.LayoutParams rldLP = (RelativeLayout.LayoutParams) rld.getLayoutParams();

      // [0] is the final margin, [1] the margin the animation starts from
      final float[] params = new float[2];

      if (needAutoHide) {
        detailCache.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Bottom-anchored final margin: forecast_down params height + rld params height + 2 dp +
        // forecast_down's measured height.
        int margin = bottomLP.height + rldLP.height;
        RelativeLayout bottomView = (RelativeLayout) container.findViewById(ResourceLookup.getViewId("forecast_down"));
        int bottomY = bottomView.getHeight();

        int DOWN_COMPENSATION = (int) WeatherUtils.dpToPx(activity, 2);

        float v = margin + DOWN_COMPENSATION + bottomY;
        params[0] = v;
        // On API 23 and newer the start margin is height / 6 smaller, so the panel rises into
        // place: a 600 px panel ending at 400 starts at 300. Older versions start at the final
        // margin and only fade.
        if (Build.VERSION.SDK_INT >= 23) {
          float act = v - (detailCache.height / cornerRadius);
          params[1] = act;
        } else
          params[1] = v;

        detailCache.bottomMargin = (int) params[1];

      } else {
        detailCache.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // Without a measured cell height, baseHeight equals the panel height, so the baseHeight -
        // height term adds 0.
        if (baseHeight == 0)
          baseHeight = detailCache.height;

        // Top margin: forecastAll's y on screen + arrow height + forecast_up params height + (cell
        // height - panel height) + upLayout height + 1 dp.
        int top = 0;
        RelativeLayout container2 = (RelativeLayout) activity.findViewById(ResourceLookup.getViewId("forecastAll"));
        int[] xy = new int[2];
        container2.getLocationOnScreen(xy);
        top = xy[1];

        top += arrow_top_i;
        top += headLP.height;
        top += baseHeight - detailCache.height;
        top += ScreenForecast.get().upLayout.getHeight();

        final int DOWN_COMPENSATION = (int) WeatherUtils.dpToPx(activity, 1);
        top += DOWN_COMPENSATION;

        float v = top;
        params[0] = v;
        // On API 23 and newer the panel starts height / 6 higher and slides down: a 600 px panel
        // ending at 900 starts at 800.
        if (Build.VERSION.SDK_INT >= 23) {
          float act = v - (detailCache.height / marginX);
          params[1] = act;
        } else
          params[1] = v;

        detailCache.topMargin = (int) params[1];
      }

      final boolean isNeedToAnim = needAutoHide;

      ((WeatherDetailView) detailView).clearState();

      // The animator runs 0 to 1: the margin moves from params[1] to params[0] and the alpha is
      // the fraction squared, so at halfway the panel has moved 50% and is 25% opaque.
      final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
      valueAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          // Snaps to the exact final margin and full opacity and then runs completion.
          // ValueAnimator also calls onAnimationEnd after cancel, so a cancelled show still ends
          // here.
          try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailView.getLayoutParams();
            if (isNeedToAnim) {
              layoutParams.bottomMargin = (int) (params[1] + ((params[0] - params[1]) * (float) 1F));
            } else {
              layoutParams.topMargin = (int) (params[1] + ((params[0] - params[1]) * (float) 1F));
            }

            float alpha;
            alpha = 1.0F;
            detailView.setAlpha(alpha);

            detailView.requestLayout();

            if (completion != null)
              completion.run();
          } catch (Exception | OutOfMemoryError ee) {

          }
        }
      });
      valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          try {
            Logger.info("CHECK " + ScreenForecast.transitioning);
            // During a screen transition the animation is cancelled and both forecast switches
            // reset; the end listener still runs after the cancel.
            if (ScreenForecast.transitioning) {
              valueAnimator.cancel();
              ForecastImage15Switch.reset();
              ForecastImage48Switch.reset();
              return;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailView.getLayoutParams();

            if (isNeedToAnim) {
              layoutParams.bottomMargin = (int) (params[1] + ((params[0] - params[1]) * ((Float) animation.getAnimatedValue())));
            } else {
              layoutParams.topMargin = (int) (params[1] + ((params[0] - params[1]) * ((Float) animation.getAnimatedValue())));
            }

            float alpha = ((Float) animation.getAnimatedValue()) * ((Float) animation.getAnimatedValue());

            detailView.setAlpha(alpha);

            detailView.requestLayout();
          } catch (Exception | OutOfMemoryError ee) {

          }
        }
      });

      // Duration is AppSettings.adjustForActivity of the base value; the 110 ms start delay keeps
      // the panel invisible for that time.
      long adjustForActivity = AppSettings.adjustForActivity(animDuration);
      valueAnimator.setDuration(adjustForActivity);

      valueAnimator.setStartDelay(110);
      valueAnimator.start();
    } catch (Exception e) {
    }
  }

  /**
   * Reverses showDetailView: it clears the listeners, then removes a still-invisible panel at
   * once, or fades it out while sliding its margin by a sixth of its height and removes it when
   * the animation ends. completion runs only after the view was removed from a non-null parent.
   */
  public static void hideDetailView(final Runnable completion, final WeatherDetailView view) {
    try {
      view.setOnClickListener(null);
      view.setOnTouchListener(null);
      final ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);

      // A panel still at alpha 0, e.g. hidden before its show animation started, is removed
      // without animating.
      if (view.getAlpha() == (float) 0) {
        ViewManager vew = (ViewManager) view.getParent();
        if (vew != null) {
          vew.removeView(view);
          if (completion != null)
            completion.run();
        }
      } else {
        final boolean[] bottom = {false};
        valueAnimator.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            try {
              if (view != null) {
                ViewManager vew = (ViewManager) view.getParent();
                if (vew != null) {
                  vew.removeView(view);
                  if (completion != null) completion.run();
                }
              }
            } catch (Exception | OutOfMemoryError ee) {

            }
          }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        float init = layoutParams.topMargin;

        // A view without a top margin is anchored to the bottom
        if (layoutParams.topMargin == 0) {
          bottom[0] = true;
          init = layoutParams.bottomMargin;
        }

        final float baseMargin = init;

        // Slide distance is height / 6 on API 23 and newer (cornerRadius for bottom, marginX for
        // top, both 6) and 0 below, where the panel only fades.
        final float finalDelta = (Build.VERSION.SDK_INT < 23) ? 0 : (layoutParams.height / (bottom[0] ? cornerRadius : marginX));

        final boolean finalBottom = bottom[0];
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            try {
              final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

              // af rises from 0 to 1 as the animated value falls, so the margin moves from its
              // base to base - delta: a top panel at 900 with delta 100 ends at 800, retracing its
              // show slide, and the alpha falls as the square, 0.25 at halfway.
              float af = 1 - (Float) animation.getAnimatedValue();
              float newMrgn = baseMargin - (finalDelta * af);

              if (finalBottom) layoutParams.bottomMargin = (int) newMrgn;
              else layoutParams.topMargin = (int) newMrgn;

              float alpha = ((Float) animation.getAnimatedValue()) * ((Float) animation.getAnimatedValue());

              view.setAlpha(alpha);

              view.requestLayout();
            } catch (Exception ee) {
              Logger.info("sss e:" + ee.getMessage());
            } catch (OutOfMemoryError ee) {
              Logger.info("sss e:" + ee.getMessage());
            }
          }
        });

        long adjustForActivity = AppSettings.adjustForActivity(animDuration);
        valueAnimator.setDuration(adjustForActivity);
        valueAnimator.setStartDelay(110);
        valueAnimator.start();
      }
    } catch (Exception | OutOfMemoryError e) {
    }
  }

  public void clearState() {

  }

  /**
   * Maps UV, Kp, air and ozone readings to text colors and to marker drawable names or ids;
   * passing day true appends '_2' to a name, and every shown caller passes false.
   */
  public static class ColorScale {
    /**
     * Ozone text color by half-open bands: [0, 100) #D80010, [101, 220) #F85900, [221, 300)
     * #D2C100; everything else, including 300 and above, negatives and values between bands such
     * as 100.5, gets #289500.
     */
    public static int colorForValue(float value) {
      int startValue = 0;
      int endValue = 100;
      if ((float) startValue <= value && value < (float) endValue) {
        String colorHex = "#D80010";
        return Color.parseColor(colorHex);
      } else {
        int startValue2 = 101;
        int endValue2 = 220;
        if ((float) startValue2 <= value && value < (float) endValue2) {
          String colorHex = "#F85900";
          return Color.parseColor(colorHex);
        } else {
          int startValue3 = 221;
          int endValue3 = 300;
          if ((float) startValue3 <= value && value < (float) endValue3) {
            String colorHex = "#D2C100";
            return Color.parseColor(colorHex);
          } else {
            String colorHex = "#289500";
            return Color.parseColor(colorHex);
          }
        }
      }
    }

    /**
     * Bands: 0-50 #289500, 51-100 #F7E400, 101-150 #F85900, 151-200 #D80010, 201-300 #6B49C8, 301
     * and above #830000; negatives get #289500. The painters use it for the air index, so index
     * 204 gets #6B49C8.
     */
    public static int uvColor(int value) {

      if ((int) 0 <= value && value < (int) 51) {
        String colorHex = "#289500";
        return Color.parseColor(colorHex);
      } else if (51 <= value && value < 101) {
        String colorHex = "#F7E400";
        return Color.parseColor(colorHex);
      } else if (101 <= value && value < 151) {
        String colorHex = "#F85900";
        return Color.parseColor(colorHex);
      } else if (151 <= value && value < 201) {
        String colorHex = "#D80010";
        return Color.parseColor(colorHex);
      } else if (201 <= value && value < 301) {
        String colorHex = "#6B49C8";
        return Color.parseColor(colorHex);
      } else if (value >= 301) {
        String colorHex = "#830000";
        return Color.parseColor(colorHex);
      } else {
        String colorHex = "#289500";
        return Color.parseColor(colorHex);
      }
    }

    /**
     * Kp marker drawable id: 0-3 the _g name, 4 the _y name, anything else (negatives and 5 or
     * more) the _r name, each with '_2' when day is true, resolved through
     * ResourceLookup.getDrawableId.
     */
    public static int kpBarBegColorId(int res, boolean day) {
      if (res == 0 || res == 1 || res == 2 || res == 3) {
        int id = ResourceLookup.getDrawableId("info_kp_bar_beg_g" + (day ? "_2" : ""));
        return id;
      } else if (res == 4) {
        int id = ResourceLookup.getDrawableId("info_kp_bar_beg_y" + (day ? "_2" : ""));
        return id;
      } else {
        int id = ResourceLookup.getDrawableId("info_kp_bar_beg_r" + (day ? "_2" : ""));
        return id;
      }
    }

    /**
     * Kp text color: 0-3 #1f9200, 4 #f19900, anything else #920000; the bands match
     * kpBarBegColorId so text and marker agree.
     */
    public static int kpBarColor(int res) {
      if (res == 0 || res == 1 || res == 2 || res == 3) {
        String colorHex = "#1f9200";
        return Color.parseColor(colorHex);
      } else {
        if (res == 4) {
          String colorHex = "#f19900";
          return Color.parseColor(colorHex);
        } else {
          String colorHex = "#920000";
          return Color.parseColor(colorHex);
        }
      }
    }

    /**
     * Same bands as kpBarBegColorId but returns the drawable name for a name-based load.
     */
    public static String kpBarBegName(int res, boolean day) {
      if (res == 0 || res == 1 || res == 2 || res == 3) {
        return "info_kp_bar_beg_g" + (day ? "_2" : "");
      } else if (res == 4) {
        return "info_kp_bar_beg_y" + (day ? "_2" : "");
      } else {
        return "info_kp_bar_beg_r" + (day ? "_2" : "");
      }
    }

    /**
     * UV marker id: 0-2 _g, 3-5 _y, 6-7 _o, 8-10 _r, anything else (11 and above or negative) _p,
     * with '_2' when day is true.
     */
    public static int uvBarBegColorId(int res, boolean day) {
      int id;
      switch (res) {
        case 0:
        case 1:
        case 2:
          id = ResourceLookup.getDrawableId("info_uv_bar_beg_g" + (day ? "_2" : ""));
          break;
        case 3:
        case 4:
        case 5:
          id = ResourceLookup.getDrawableId("info_uv_bar_beg_y" + (day ? "_2" : ""));
          break;
        case 6:
        case 7:
          id = ResourceLookup.getDrawableId("info_uv_bar_beg_o" + (day ? "_2" : ""));
          break;
        case 8:
        case 9:
        case 10:
          id = ResourceLookup.getDrawableId("info_uv_bar_beg_r" + (day ? "_2" : ""));
          break;
        default:
          id = ResourceLookup.getDrawableId("info_uv_bar_beg_p" + (day ? "_2" : ""));
          break;
      }
      return id;
    }

    /**
     * kpBarBegName with day false.
     */
    public static String kpBarBegNameDefault(int res) {
      return kpBarBegName(res, false);
    }

    /**
     * uvBarBegNameWith with day false.
     */
    public static String uvBarBegName(int res) {
      return uvBarBegNameWith(res, false);
    }

    /**
     * Same UV bands as uvBarBegColorId, returning the drawable name: UV 7 gives info_uv_bar_beg_o
     * and UV 12 the _p name.
     */
    public static String uvBarBegNameWith(int res, boolean day) {
      String a;
      switch (res) {
        case 0:
        case 1:
        case 2:
          a = "info_uv_bar_beg_g" + (day ? "_2" : "");
          break;
        case 3:
        case 4:
        case 5:
          a = "info_uv_bar_beg_y" + (day ? "_2" : "");
          break;
        case 6:
        case 7:
          a = "info_uv_bar_beg_o" + (day ? "_2" : "");
          break;
        case 8:
        case 9:
        case 10:
          a = "info_uv_bar_beg_r" + (day ? "_2" : "");
          break;
        default:
          a = "info_uv_bar_beg_p" + (day ? "_2" : "");
          break;
      }
      return a;
    }
  }
}
