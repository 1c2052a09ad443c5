/*
 * Draws one page of the 48-hour forecast detail. onDraw fills the canvas white and hands it to
 * DetailsPainter.drawAdaptive with the current city, the start index stored in the tag by the
 * pager adapter and the screen scale factor.
 */
package app.Screens;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.net.ScreenScale;
import app.weather.CityWeather;
import app.weather.SavedCities;

import app.log.Logger;

public class ScreenForecastImage48Detail2Image extends android.widget.ImageView {

    public ScreenForecastImage48Detail2Image(Context context) {
        super(context);
    }

    public ScreenForecastImage48Detail2Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenForecastImage48Detail2Image(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The tag must be an Integer set before drawing, and a missing tag is passed on as null.
        Integer pageTag = (Integer) this.getTag();
        android.content.Context c = this.getRootView().getContext();
        final float scaleFactor = ScreenScale.getScaleFactor();
        CityWeather city = SavedCities.getCurrentCity(c);
        // super.onDraw is never called, so any drawable set on this ImageView is not drawn.
        canvas.drawColor(0xFFFFFFFF);

        WeatherDetailView.DetailsPainter.drawAdaptive(canvas, c, city, pageTag, scaleFactor);

        Logger.info("onDraw:" + pageTag + ", kfc:" + scaleFactor);
    }
}
