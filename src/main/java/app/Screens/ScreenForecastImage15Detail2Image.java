/*
 * Draws one page of the 15-day detail pager itself: each draw fills the canvas white, then hands
 * it to WeatherDetailView.DetailsPainter.drawBar with the current city, the screen scale factor
 * and the day index carried in the view's tag.
 */
package app.Screens;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import app.log.Logger;
import app.net.ScreenScale;
import app.weather.CityWeather;
import app.weather.SavedCities;

public class ScreenForecastImage15Detail2Image extends android.widget.ImageView {

	public ScreenForecastImage15Detail2Image(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public ScreenForecastImage15Detail2Image(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ScreenForecastImage15Detail2Image(Context context) {
		super(context);
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// The tag must already hold an Integer, which the pager adapter sets; without it the
		// intValue call below throws.
		Integer position = (Integer) getTag ();
		Context context = getRootView().getContext();
		
		float scaleFactor = ScreenScale.getScaleFactor();
		CityWeather city = SavedCities.getCurrentCity(context);
		canvas.drawColor(Color.WHITE);
		WeatherDetailView.DetailsPainter.drawBar(canvas, context, city, position.intValue(), scaleFactor);
		Logger.info("onDraw:"+ position+", kfc:"+scaleFactor);
		
	}
	
}
