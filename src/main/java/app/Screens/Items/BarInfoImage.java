/*
 * Draws a weather bar for the current saved city straight onto the view's canvas. The right side
 * holds the temperature, a degree sign and a condition icon. The left side holds an optional
 * marker and the city name, shortened to fit, and below them a time split into three separately
 * measured pieces. onDraw picks one of three layout methods. All of them read sizes from static
 * fields that computeDimensions or updateLayout set, and updateLayout runs on attach. Each layout
 * draws the right side first and moves a `right` limit leftward, then fits the city name between
 * `left` and that limit. Only the large layout passes the time's right edge on to BarInfo.
 */
package app.Screens.Items;

import ada.Addons.Fonts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import android.widget.ImageView;

import app.RootActivity;
import app.WeatherApp;
import app.net.ScreenScale;
import app.net.WeatherUtils;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat;
import app.weather.WeatherFormat2;

import core.drawables.DrawableLoader;

import app2.AppUtils;

public class BarInfoImage extends ImageView {
    /**
     * Scratch rectangle that every getTextBounds call in the layout methods overwrites, so any
     * width taken from it must be read before the next measurement.
     */
    Rect textBounds = new Rect();
    /**
     * One Paint shared by all drawing steps. It keeps the typeface, size, color and alignment of
     * the previous step, which is why each step sets them again before measuring or drawing.
     */
    Paint paint = new Paint();
    /**
     * Static, so every instance shares these three values. computeDimensions and updateLayout both
     * write them, and whichever ran last decides what the next draw uses.
     */
    static int contentWidth;
    static int barHeight;
    static float scale;

    public BarInfoImage(Context context) {
        super(context);
    }

    public BarInfoImage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BarInfoImage(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * On a TV device the content width is the screen width minus the sum of the two scaled
     * dimensions, so a 1920 screen with dimensions 40 and 60 gives 1820. Otherwise it is the full
     * screen width. Bar height and scale are set the same way in both branches.
     */
    public static void computeDimensions() {
        int statusbarNavbar = ScreenScale.scaledDimen65() + ScreenScale.scaledDimen64();
        if (WeatherUtils.isTvDevice()) {
            contentWidth = ScreenScale.getScreenWidth() - (int) (1.0f * statusbarNavbar);
            barHeight = ScreenScale.scaledDimen110();
            scale = ScreenScale.getScaleFactor();
        } else {
            contentWidth = ScreenScale.getScreenWidth();
            barHeight = ScreenScale.scaledDimen110();
            scale = ScreenScale.getScaleFactor();
        }
    }

    /**
     * Refreshes the shared statics and then sets this view's height to barHeight. Unlike
     * computeDimensions, it always uses the full screen width, even on a TV.
     */
    void updateLayout() {
        try {
            // The statics are assigned before the layout-params cast, so they stay updated even
            // when the cast below throws and the exception is dropped.
            contentWidth = ScreenScale.getScreenWidth();
            barHeight = ScreenScale.scaledDimen110();
            scale = ScreenScale.getScaleFactor();

            // The cast expects RelativeLayout params. With any other params type, or none yet, the
            // exception is swallowed and the height is left as it was.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.height = barHeight;
            // Reassigning the params, rather than only changing the field, makes the view request
            // a new layout with the new height.
            setLayoutParams(layoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * Used on TV devices when the feature check passes. It draws nothing without an activity or a
     * current city. Any exception ends drawing for the frame silently, and whatever was already
     * drawn stays on the canvas.
     */
    void drawStandardLayout(Canvas canvas) {
        try {
            RootActivity activity = WeatherApp.activity();
            if (activity == null) {
                return;
            }
            CityWeather cw = SavedCities.getCurrentCity(activity);
            if (cw == null) {
                return;
            }

            Typeface lf = Fonts.getLightFont(activity);
            Typeface tv = Fonts.getThinFont(activity);

            canvas.drawColor(Color.TRANSPARENT);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            // right: right edge available to the city name
            float left, right, x;
            // Paddings are in unscaled units and are multiplied by scale where they are used.
            int rightPadding = 16;
            int leftPadding = 10;


            String temperatureDisplay, ss;
            //RightSide
            right = contentWidth / 2;
            // Before this, right is contentWidth / 2 in integer division, so 1081 gives 540.
            // Without a temperature the city name may therefore use up to half the width. Each
            // item drawn on the right moves the limit further left.
            temperatureDisplay = WeatherFormat2.WeatherText.getTemperatureDisplay(activity, cw, true);
            // A blank temperature skips the whole right side, including the icon.
            if (!WeatherUtils.isBlankValue(temperatureDisplay)) {
                int color = WeatherFormat.TemperatureConverter.parseTemperatureColor(temperatureDisplay, activity);
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setColor(color);
                paint.setTypeface(tv);
                // The size is truncated to a whole number: scale 1.33 gives 95 rather than 95.76.
                paint.setTextSize((int) (scale * 72.0));
                paint.getTextBounds(temperatureDisplay, 0, temperatureDisplay.length(), textBounds);
                // With right alignment, x marks where the temperature ends. For example, scale 2,
                // width 1080 and text 200 wide give x 1048 and right 848.
                x = contentWidth - scale * (float) rightPadding;
                canvas.drawText(temperatureDisplay, x, 98 * scale, paint);
                // Must be read now, because the degree-sign measurement below overwrites
                // textBounds.
                right = x - textBounds.width();

                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(color);
                paint.setTypeface(tv);
                paint.setTextSize((int) (scale * 36.0));
                paint.getTextBounds("\u00b0", 0, 1, textBounds);
                x = contentWidth - scale * (float) 13;
                // Subtracting textBounds.left puts the glyph's ink exactly at x. Its baseline at
                // 72*scale sits above the temperature's 98*scale, so the sign appears raised.
                canvas.drawText("\u00b0", x - textBounds.left, 72 * scale, paint);

                // The icon name is a prefix joined to the current condition. If no drawable is
                // found, no icon is drawn and right stays at the temperature's start.
                ss = WeatherUtils.getIconPrefix(activity) + WeatherFormat2.WeatherText.getIconForNow(cw, activity);
                Drawable d = DrawableLoader.getDrawable(activity, ss);

                if (d != null) {
                    // The icon is 163*scale wide, with height in a 420:240 ratio, so at scale 2 it
                    // is 326 by about 186. From right 848 it gets iconLeft 848-326-66 = 456, and
                    // right becomes 456-24 = 432.
                    float width = 163 * scale;
                    float height = width * 240f / 420f;
                    float iconLeft = right - width - 33 * scale;
                    float top = 27 * scale;
                    right = iconLeft - scale * 12f;
                    d.setBounds((int) iconLeft, (int) top, (int) (iconLeft + width), (int) (top + height));
                    d.draw(canvas);
                }
            }
            //LeftSide
            left = leftPadding * scale;
            // For a location city, a marker goes before the name on the same baseline, and left
            // moves past it by its width plus a 7*scale gap.
            if (SavedCities.isLocationCity(cw)) {
                String ls = Fonts.getBoldMarker(true);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(Color.WHITE);
                paint.setTypeface(Fonts.getMfFont(activity));
                paint.setTextSize((int) (scale * 24.0));
                paint.getTextBounds(ls, 0, ls.length(), textBounds);
                canvas.drawText(ls, left - textBounds.left, 27 * scale, paint);
                left += textBounds.width() + 7 * scale;
            }
            String cityName = cw.getName(activity);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.WHITE);
            paint.setTypeface(lf);
            paint.setTextSize((int) (scale * 24.0));

            // The TextPaint is copied after typeface and size are set, so ellipsize measures with
            // the same font that draws.
            TextPaint textPaint = new TextPaint(paint);
            textPaint.setLinearText(true);
            // The name is cut at the end with an ellipsis to fit right - left. With left 20 and
            // right 432, 412 pixels are available.
            cityName = TextUtils.ellipsize(cityName, textPaint, right - left, TextUtils.TruncateAt.END).toString();
            // Measured again on the possibly shortened string, so that drawing at left -
            // textBounds.left puts its ink at left.
            paint.getTextBounds(cityName, 0, cityName.length(), textBounds);
            canvas.drawText(cityName, left - textBounds.left, 27 * scale, paint);

            //TIME

            String sTime0 = WeatherFormat2.getFormattedTime(WeatherApp.activity(), cw, 0);
            // The three pieces are laid side by side at 72, 24 (colon), 36 and 20 times scale, the
            // first in the thin font and the rest in the light one.
            String sTime1 = WeatherFormat2.getFormattedTime(WeatherApp.activity(), cw, 1);
            String sTime2 = WeatherFormat2.getFormattedTime(WeatherApp.activity(), cw, 2);

            float textSize0 = 72 * scale;
            float textSizeD = 24 * scale;
            float textSize1 = 36 * scale;
            float textSize2 = 20 * scale;

            Rect textBounds0 = new Rect();
            Rect textBoundsD = new Rect();
            Rect textBounds1 = new Rect();
            Rect textBounds2 = new Rect();

            // All four pieces are measured before any is drawn, because each piece's x depends on
            // the widths of those before it.
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.WHITE);
            paint.setTypeface(tv);
            paint.setTextSize(textSize0);
            paint.getTextBounds(sTime0, 0, sTime0.length(), textBounds0);

            paint.setTypeface(lf);
            paint.setTextSize(textSizeD);
            paint.getTextBounds(":", 0, 1, textBoundsD);

            paint.setTypeface(lf);
            paint.setTextSize(textSize1);
            paint.getTextBounds(sTime1, 0, sTime1.length(), textBounds1);

            paint.setTypeface(lf);
            paint.setTextSize(textSize2);
            paint.getTextBounds(sTime2, 0, sTime2.length(), textBounds2);

            // tbase is cut to whole pixels, and each baseline is a fraction of it plus 46*scale.
            // At scale 2, tbase is 166, giving baselines 195, 132, 144 and 121 for the hour,
            // colon, minute and third piece.
            float tbase = (float) (int) (83 * scale);

            int bx = (int) (leftPadding * scale);
            int by = (int) (tbase * 0.625 + 46 * scale);

            // Gaps are fractions of tbase: 0.08 after the hour and 0.11 after the colon and the
            // minute. At scale 2 these are 13.28 and 18.26, truncated together with the sum.
            int dx = (int) (bx + textBounds0.width() + tbase * 0.08);
            int dy = (int) (tbase * 0.245 + 46 * scale);

            int mx = (int) (dx + textBoundsD.width() + tbase * 0.11);
            int my = (int) (tbase * 0.315 + 46 * scale);

            int sx = (int) (mx + textBounds1.width() + tbase * 0.11);
            int sy = (int) (tbase * 0.18 + 46 * scale);

            // Each rect keeps the baseline in top and the baseline minus the height in bottom, so
            // top is larger than bottom. Only left and top are read below.
            Rect hourRect = new Rect(bx, by, bx + textBounds0.width(), by - textBounds0.height());
            Rect colonRect = new Rect(dx, dy, dx + textBoundsD.width(), dy - textBoundsD.height());
            Rect minuteRect = new Rect(mx, my, mx + textBounds1.width(), my - textBounds1.height());
            Rect suffixRect = new Rect(sx, sy, sx + textBounds2.width(), sy - textBounds2.height());

            // Typeface and size are set again for every piece, because the measuring pass left the
            // paint at the last piece's settings.
            paint.setTypeface(tv);
            paint.setTextSize(textSize0);
            canvas.drawText(sTime0, hourRect.left - textBounds0.left, hourRect.top, paint);
            paint.setTypeface(lf);
            paint.setTextSize(textSizeD);
            canvas.drawText(":", colonRect.left - textBoundsD.left, colonRect.top, paint);
            paint.setTypeface(lf);
            paint.setTextSize(textSize1);
            canvas.drawText(sTime1, minuteRect.left - textBounds1.left, minuteRect.top, paint);
            paint.setTypeface(lf);
            paint.setTextSize(textSize2);
            canvas.drawText(sTime2, suffixRect.left - textBounds2.left, suffixRect.top, paint);

        } catch (Exception e) {
        }
    }

    /**
     * Used whenever the feature check fails, on any device. It uses larger sizes, shifts every
     * vertical position by statusBarOffsetY, and hands the time's right edge to BarInfo. It
     * returns early and swallows exceptions like the other layouts.
     */
    void drawLargeLayout(Canvas canvas) {
        try {
            RootActivity activity = WeatherApp.activity();
            if (activity == null) {
                return;
            }
            CityWeather cw = SavedCities.getCurrentCity(activity);
            if (cw == null) {
                return;
            }

            Typeface regularFont = Fonts.getRegularFont(activity);
            Typeface lf = Fonts.getLightFont(activity);
            Fonts.getThinFont(activity);
            Typeface mediumFont = Fonts.getMediumFont(activity);

            canvas.drawColor(Color.TRANSPARENT);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            // right: right edge available to the city name
            float left, right, x;
            // Wider paddings than the other layouts: 25 on the right and 12 on the left, both
            // times scale.
            int rightPadding = 25;
            int leftPadding = 12;

            String temperatureDisplay, ss;
            //RightSide
            right = contentWidth / 2;
            // The offset is the status bar height minus 80*scale and is added to every baseline
            // and top here. A 96-pixel bar at scale 2 gives -64, moving everything up by 64.
            float statusBarOffsetY = AppUtils.getStatusBarHeight(activity) - (80 * scale);
            temperatureDisplay = WeatherFormat2.WeatherText.getTemperatureDisplay(activity, cw, true);
            if (!WeatherUtils.isBlankValue(temperatureDisplay)) {
                int color = WeatherFormat.TemperatureConverter.parseTemperatureColor(temperatureDisplay, activity);
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setColor(color);
                paint.setTypeface(lf);
                paint.setTextSize((int) (scale * 156.0));
                paint.getTextBounds(temperatureDisplay, 0, temperatureDisplay.length(), textBounds);
                x = contentWidth - scale * (float) rightPadding;
                canvas.drawText(temperatureDisplay, x, 252 * scale + statusBarOffsetY, paint);
                // Read before the degree measurement overwrites textBounds, as in the other
                // layouts.
                right = x - textBounds.width();

                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(color);
                paint.setTypeface(regularFont);
                paint.setTextSize((int) (scale * 72.0));
                paint.getTextBounds("\u00b0", 0, 1, textBounds);
                x = contentWidth - scale * (float) 28;
                // In this layout the degree sign is placed 28*scale from the edge, with its
                // baseline at 191*scale plus the offset.
                canvas.drawText("\u00b0", x - textBounds.left, 191 * scale + statusBarOffsetY, paint);

                ss = WeatherUtils.getIconPrefix(activity) + WeatherFormat2.WeatherText.getIconForNow(cw, activity);
                Drawable d = DrawableLoader.getDrawable(activity, ss);

                if (d != null) {
                    // The icon has a fixed scaled size with a 26*scale gap. At scale 2 it is 546
                    // by 312, so from right 800 it gets iconLeft 202 and right 178.
                    float width = 273 * scale;
                    float height = 156 * scale;
                    float iconLeft = right - width - 26 * scale;
                    float top = 114 * scale + statusBarOffsetY;
                    right = iconLeft - scale * 12f;
                    d.setBounds((int) iconLeft, (int) top, (int) (iconLeft + width), (int) (top + height));
                    d.draw(canvas);
                }
            }
            //LeftSide
            left = leftPadding * scale;
            if (SavedCities.isLocationCity(cw)) {
                String ls = Fonts.getBoldMarker(true);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(Color.WHITE);
                paint.setTypeface(Fonts.getMfFont(activity));
                // The marker and the name share size 42 and a baseline of 114*scale plus the
                // offset, the same value as the icon's top.
                paint.setTextSize((int) (scale * 42.0));
                paint.getTextBounds(ls, 0, ls.length(), textBounds);
                canvas.drawText(ls, left - textBounds.left, 114 * scale + statusBarOffsetY, paint);
                left += textBounds.width() + 7 * scale;
            }
            String cityName = cw.getName(activity);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.WHITE);
            paint.setTypeface(mediumFont);
            paint.setTextSize((int) (scale * 42.0));

            TextPaint textPaint = new TextPaint(paint);
            textPaint.setLinearText(true);
            // Same fitting as in the other layouts, but measured with the medium font at size 42.
            cityName = TextUtils.ellipsize(cityName, textPaint, right - left, TextUtils.TruncateAt.END).toString();
            paint.getTextBounds(cityName, 0, cityName.length(), textBounds);
            canvas.drawText(cityName, left - textBounds.left, 114 * scale + statusBarOffsetY, paint);

            //TIME

            String sTime0 = WeatherFormat2.getFormattedTime(WeatherApp.activity(), cw, 0);
            // Pieces are sized 156 in the light font, then 60, 60 and 36 in the regular font, all
            // times scale.
            String sTime1 = WeatherFormat2.getFormattedTime(WeatherApp.activity(), cw, 1);
            String sTime2 = WeatherFormat2.getFormattedTime(WeatherApp.activity(), cw, 2);

            float textSize0 = 156 * scale;
            float textSizeD = 60 * scale;
            float textSize1 = 60 * scale;
            float textSize2 = 36 * scale;

            Rect textBounds0 = new Rect();
            Rect textBoundsD = new Rect();
            Rect textBounds1 = new Rect();
            Rect textBounds2 = new Rect();

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.WHITE);
            paint.setTypeface(lf);
            paint.setTextSize(textSize0);
            paint.getTextBounds(sTime0, 0, sTime0.length(), textBounds0);

            paint.setTypeface(regularFont);
            paint.setTextSize(textSizeD);
            paint.getTextBounds(":", 0, 1, textBoundsD);

            paint.setTypeface(regularFont);
            paint.setTextSize(textSize1);
            paint.getTextBounds(sTime1, 0, sTime1.length(), textBounds1);

            paint.setTypeface(regularFont);
            paint.setTextSize(textSize2);
            paint.getTextBounds(sTime2, 0, sTime2.length(), textBounds2);

            // At scale 1.5, tbase is 270 and the hour baseline is (int)(168.75 + 210 +
            // statusBarOffsetY).
            float tbase = (float) (int) (180 * scale);

            // At scale 2, tbase is 360 and the other baselines are (int)(81+280), (int)(87.48+280)
            // and (int)(52.2+280), each plus the offset. The gaps are 0.12, 0.09 and 0.08 of
            // tbase, which is 43.2, 32.4 and 28.8.
            int bx = (int) (leftPadding * scale);
            int by = (int) (tbase * 0.625 + 140 * scale + statusBarOffsetY);

            int dx = (int) (bx + textBounds0.width() + tbase * 0.12);
            int dy = (int) (tbase * 0.225 + 140 * scale + statusBarOffsetY);

            int mx = (int) (dx + textBoundsD.width() + tbase * 0.09);
            int my = (int) (tbase * 0.243 + 140 * scale + statusBarOffsetY);

            int sx = (int) (mx + textBounds1.width() + tbase * 0.08);
            int sy = (int) (tbase * 0.145 + 140 * scale + statusBarOffsetY);

            new Paint();

            // As in the other layouts, top holds the baseline and only left and top are used for
            // drawing.
            Rect hourRect = new Rect(bx, by, bx + textBounds0.width(), by - textBounds0.height());
            Rect colonRect = new Rect(dx, dy, dx + textBoundsD.width(), dy - textBoundsD.height());
            Rect minuteRect = new Rect(mx, my, mx + textBounds1.width(), my - textBounds1.height());
            Rect suffixRect = new Rect(sx, sy, sx + textBounds2.width(), sy - textBounds2.height());

            int timeLeft = suffixRect.left;
            textBounds2.width();

            paint.setTypeface(lf);
            paint.setTextSize(textSize0);
            canvas.drawText(sTime0, hourRect.left - textBounds0.left, hourRect.top, paint);
            paint.setTypeface(regularFont);
            paint.setTextSize(textSizeD);
            canvas.drawText(":", colonRect.left - textBoundsD.left, colonRect.top, paint);
            paint.setTypeface(regularFont);
            paint.setTextSize(textSize1);
            canvas.drawText(sTime1, minuteRect.left - textBounds1.left, minuteRect.top, paint);
            paint.setTypeface(regularFont);
            paint.setTextSize(textSize2);
            // This origin plus textBounds2.width() is the ink's right edge handed to BarInfo next.
            // It is only passed when every earlier step succeeded.
            canvas.drawText(sTime2, suffixRect.left - textBounds2.left, suffixRect.top, paint);

            // pass the right edge of the drawn time on to the bar
            BarInfo.getShareHolder().applyOffset(suffixRect.left - textBounds2.left + textBounds2.width());
        } catch (Exception e) {
        }
    }

    /**
     * Used on non-TV devices when the feature check passes. Its fonts, sizes and offsets match the
     * standard layout step for step, so a change to one does not reach the other.
     */
    void drawCompactLayout(Canvas canvas) {
        try {
            RootActivity activity = WeatherApp.activity();
            if (activity == null) {
                return;
            }
            CityWeather cw = SavedCities.getCurrentCity(activity);
            if (cw == null) {
                return;
            }

            Typeface lf = Fonts.getLightFont(activity);
            Typeface tv = Fonts.getThinFont(activity);

            canvas.drawColor(Color.TRANSPARENT);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            // right: right edge available to the city name
            float left, right, x;
            int rightPadding = 16;
            int leftPadding = 10;


            String temperatureDisplay, ss;
            //RightSide
            right = contentWidth / 2;
            // Here too, right starts at integer half of contentWidth and only the temperature and
            // the icon narrow it.
            temperatureDisplay = WeatherFormat2.WeatherText.getTemperatureDisplay(activity, cw, true);
            if (!WeatherUtils.isBlankValue(temperatureDisplay)) {
                int color = WeatherFormat.TemperatureConverter.parseTemperatureColor(temperatureDisplay, activity);
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setColor(color);
                paint.setTypeface(tv);
                paint.setTextSize((int) (scale * 72.0));
                paint.getTextBounds(temperatureDisplay, 0, temperatureDisplay.length(), textBounds);
                x = contentWidth - scale * (float) rightPadding;
                canvas.drawText(temperatureDisplay, x, 98 * scale, paint);
                // Read before the degree sign reuses textBounds. The city name is later fitted up
                // to this point, or up to the icon when one is drawn.
                right = x - textBounds.width();

                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(color);
                paint.setTypeface(tv);
                paint.setTextSize((int) (scale * 36.0));
                paint.getTextBounds("\u00b0", 0, 1, textBounds);
                x = contentWidth - scale * (float) 13;
                canvas.drawText("\u00b0", x - textBounds.left, 72 * scale, paint);

                ss = WeatherUtils.getIconPrefix(activity) + WeatherFormat2.WeatherText.getIconForNow(cw, activity);
                Drawable d = DrawableLoader.getDrawable(activity, ss);

                if (d != null) {
                    float width = 163 * scale;
                    float height = width * 240f / 420f;
                    float iconLeft = right - width - 33 * scale;
                    float top = 27 * scale;
                    // Leaves a 12*scale gap between the icon and where the city name may end.
                    right = iconLeft - scale * 12f;
                    d.setBounds((int) iconLeft, (int) top, (int) (iconLeft + width), (int) (top + height));
                    d.draw(canvas);
                }
            }
            //LeftSide
            left = leftPadding * scale;
            if (SavedCities.isLocationCity(cw)) {
                String ls = Fonts.getBoldMarker(true);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(Color.WHITE);
                paint.setTypeface(Fonts.getMfFont(activity));
                paint.setTextSize((int) (scale * 24.0));
                paint.getTextBounds(ls, 0, ls.length(), textBounds);
                canvas.drawText(ls, left - textBounds.left, 27 * scale, paint);
                // Shifts the name's start past the marker plus a 7*scale gap.
                left += textBounds.width() + 7 * scale;
            }
            String cityName = cw.getName(activity);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.WHITE);
            paint.setTypeface(lf);
            paint.setTextSize((int) (scale * 24.0));

            TextPaint textPaint = new TextPaint(paint);
            textPaint.setLinearText(true);
            // The name is cut with an ellipsis at the end to fit between left and right, measured
            // with the paint's current light font at size 24.
            cityName = TextUtils.ellipsize(cityName, textPaint, right - left, TextUtils.TruncateAt.END).toString();
            paint.getTextBounds(cityName, 0, cityName.length(), textBounds);
            canvas.drawText(cityName, left - textBounds.left, 27 * scale, paint);

            //TIME

            String sTime0 = WeatherFormat2.getFormattedTime(WeatherApp.activity(), cw, 0);
            // Fetched and measured separately so that each of the three pieces gets its own font,
            // size and baseline.
            String sTime1 = WeatherFormat2.getFormattedTime(WeatherApp.activity(), cw, 1);
            String sTime2 = WeatherFormat2.getFormattedTime(WeatherApp.activity(), cw, 2);

            float textSize0 = 72 * scale;
            float textSizeD = 24 * scale;
            float textSize1 = 36 * scale;
            float textSize2 = 20 * scale;

            Rect textBounds0 = new Rect();
            Rect textBoundsD = new Rect();
            Rect textBounds1 = new Rect();
            Rect textBounds2 = new Rect();

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.WHITE);
            paint.setTypeface(tv);
            paint.setTextSize(textSize0);
            // Measuring happens in full before placing, because x positions chain from the widths.
            paint.getTextBounds(sTime0, 0, sTime0.length(), textBounds0);

            paint.setTypeface(lf);
            paint.setTextSize(textSizeD);
            paint.getTextBounds(":", 0, 1, textBoundsD);

            paint.setTypeface(lf);
            paint.setTextSize(textSize1);
            paint.getTextBounds(sTime1, 0, sTime1.length(), textBounds1);

            paint.setTypeface(lf);
            paint.setTextSize(textSize2);
            paint.getTextBounds(sTime2, 0, sTime2.length(), textBounds2);

            // Truncated to whole pixels, so baselines shift in steps as scale changes.
            float tbase = (float) (int) (83 * scale);

            int bx = (int) (leftPadding * scale);
            int by = (int) (tbase * 0.625 + 46 * scale);

            int dx = (int) (bx + textBounds0.width() + tbase * 0.08);
            int dy = (int) (tbase * 0.245 + 46 * scale);

            int mx = (int) (dx + textBoundsD.width() + tbase * 0.11);
            int my = (int) (tbase * 0.315 + 46 * scale);

            int sx = (int) (mx + textBounds1.width() + tbase * 0.11);
            int sy = (int) (tbase * 0.18 + 46 * scale);

            Rect hourRect = new Rect(bx, by, bx + textBounds0.width(), by - textBounds0.height());
            Rect colonRect = new Rect(dx, dy, dx + textBoundsD.width(), dy - textBoundsD.height());
            Rect minuteRect = new Rect(mx, my, mx + textBounds1.width(), my - textBounds1.height());
            Rect suffixRect = new Rect(sx, sy, sx + textBounds2.width(), sy - textBounds2.height());

            // Settings are restored per piece, because measuring left the paint at the last
            // piece's size.
            paint.setTypeface(tv);
            paint.setTextSize(textSize0);
            canvas.drawText(sTime0, hourRect.left - textBounds0.left, hourRect.top, paint);
            paint.setTypeface(lf);
            paint.setTextSize(textSizeD);
            canvas.drawText(":", colonRect.left - textBoundsD.left, colonRect.top, paint);
            paint.setTypeface(lf);
            paint.setTextSize(textSize1);
            canvas.drawText(sTime1, minuteRect.left - textBounds1.left, minuteRect.top, paint);
            paint.setTypeface(lf);
            paint.setTextSize(textSize2);
            canvas.drawText(sTime2, suffixRect.left - textBounds2.left, suffixRect.top, paint);

        } catch (Exception e) {
        }
    }


    /**
     * Runs on each attach, refreshing the shared statics and this view's height before the first
     * draw.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        updateLayout();
    }

    /**
     * If the feature check fails, the large layout is drawn on any device. Otherwise TV devices
     * get the standard layout and others get the compact one. super.onDraw is not called, so the
     * canvas shows only what the chosen layout draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!WeatherUtils.isFeatureEnabled()) {
            drawLargeLayout(canvas);
        } else if (WeatherUtils.isTvDevice()) {
            drawStandardLayout(canvas);
        } else{
            drawCompactLayout(canvas);
        }
    }
}
