/*
 * Shows a bar holding a carousel of the user's saved cities and draws each carousel item as its
 * name, an optional location marker, a country flag and an alert badge. show inflates the bar, or
 * refreshes it if it is already present. updateCarousel rebuilds the City list from SavedCities,
 * then either builds the Carousel or hands it the new list. The anonymous listener reacts to a
 * chosen item by storing a 1-based active-city index, and it draws items in a narrow or wide
 * layout depending on feature and device flags. The static scale, itemSize and typeface are shared
 * by every instance and by every draw call.
 */
package app.Screens.Items;

import app.carousel.Carousel;
import app.carousel.City;

import ada.Addons.Fonts;

import android.app.Activity;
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
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import app.Screens.TransitionLayout;
import app.SlideDirection;
import app.StartupController;
import app.WeatherApp;
import app.map2.MapOverlay;
import app.net.ScreenScale;
import app.net.WeatherUtils;
import app.ResourceLookup;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;

import com.weathernowapp.paid.R;

import java.util.ArrayList;
import java.util.List;

public class BarCities extends TransitionLayout {
	/**
	 * Stays null until updateCarousel builds a carousel. The draw methods read carousel.context
	 * and the surface size, so the listener is only usable once this is set.
	 */
	public Carousel carousel = null;
	/**
	 * Cleared and refilled in place by loadCities. The same list object is handed to the Carousel
	 * and to setCities.
	 */
	List<City> cities = new ArrayList<City>();
	
	public BarCities(Context context) {
		super(context);
	}
	
	public BarCities(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarCities(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Overwritten by updateCarousel as screen width / 1080, and by every draw call as surface size
	 * / 200. Its value at any moment depends on which of them ran last.
	 */
	static double scale = 1;
	/**
	 * Becomes 13 in updateCarousel when the feature flag is on. Nothing here sets it back to 17.
	 */
	static double itemSize = 17;
	/**
	 * Loaded lazily by the first draw call. If ellipsizeName runs before that, it sets a null
	 * typeface, and Android's Paint then falls back to its default font.
	 */
	static Typeface typeface;
	
	/**
	 * Trims the name to fit 180 px at a fixed text size of 31.5, which does not depend on the
	 * carousel scale. A location entry first gives up its marker width plus 12 px. For example, a
	 * 20 px marker leaves 148 px for the name. On any exception the name comes back unchanged.
	 */
	static String ellipsizeName(String cityName, boolean isLocation, Typeface mfFont) {
		try {
			TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG); 
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setLinearText(true);
			// 1.5 × 21 is the same factor the draw methods apply before multiplying by
			// radiusFloat.
			textPaint.setTextSize((float)(1.5f * 21.0));
			textPaint.setStyle(Paint.Style.FILL);

			double extraMarkerWidth = 0;
			Rect textBounds = new Rect();
			if (isLocation) {
				textPaint.setTypeface(mfFont);
				String textToDraw = Fonts.getBoldMarker(true);
				textPaint.getTextBounds(textToDraw, 0, textToDraw.length(), textBounds);
				
				extraMarkerWidth = textBounds.width() + 12;
			}
			
			textPaint.setTypeface(typeface);
			// TruncateAt.END keeps the start of the name and ends it with an ellipsis when it is
			// too wide.
			CharSequence charSequence = TextUtils.ellipsize(cityName, textPaint, (float)(180 - extraMarkerWidth), TextUtils.TruncateAt.END);
			cityName = charSequence.toString();
		}
		catch (Exception ex) {}
		return cityName;
	}
	
	////////////////////////////////////////////////
	
	public static void show(SlideDirection slideDir, boolean popup) {
		BarCities layout = BarCities.get();
		if (layout != null) {
			updateCarousel();
			return;
		}
	    String name = "bar_cities";
	    if (WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice())
	    	name = "bar_citiesl";
		show(slideDir, ResourceLookup.getLayoutId(WeatherApp.activity(), name), ResourceLookup.getViewId(WeatherApp.activity(), "container"), null, popup);
	}
	
	/**
	 * Does nothing when the bar is absent. It passes the existing instance and the same layout
	 * choice as show to the inherited hide.
	 */
	public static void showCarousel(SlideDirection slideDir, boolean popup) {
		BarCities layout = BarCities.get();
		if (layout == null)
			return;
	    String name = "bar_cities";
	    if (WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice())
	    	name = "bar_citiesl";
		hide(slideDir, ResourceLookup.getLayoutId(WeatherApp.activity(), name), null, layout, popup);
	}
	
	public static void hide() {
	}
	
	public static void updateCarousel() {
		try {
			// Runs before the null check, so the smaller item size applies even when the bar is
			// not present yet.
			if (WeatherUtils.isFeatureEnabled())
				itemSize = 13;
			
		    BarCities layout = BarCities.get();
		    if (layout == null)
		    	return;

		    DisplayMetrics displayMetrics = WeatherApp.activity().getResources().getDisplayMetrics();
		    // For example, a 720 px wide screen gives 720 / 1080 ≈ 0.667.
		    scale = (double)displayMetrics.widthPixels / 1080;
	
		    // Has to come before the carousel is created or updated, so both receive the current
		    // saved list.
		    layout.loadCities();
		    RelativeLayout bg = (RelativeLayout)WeatherApp.activity().findViewById(ResourceLookup.getViewId("barCitiesBG"));
	
		    // The first call builds the carousel with ratio 1.7, the current itemSize, this
		    // layout's listener and the saved current index, so it opens on that city.
		    if (layout != null && layout.carousel == null) {
		    	int currentIndex = SavedCities.getCurrentIndex(WeatherApp.activity());
		    	new Carousel(WeatherApp.activity().getApplicationContext(), bg, layout.cities, 1.7, itemSize, layout.listener, currentIndex);
		    	layout.carousel.setCities(layout.cities);
		    	RelativeLayout splash_bg = (RelativeLayout)WeatherApp.activity().findViewById(ResourceLookup.getViewId(WeatherApp.activity(), "splash_bg"));
		    	// Drawing is switched on here only when no splash_bg view is found. While the
		    	// splash exists, this call leaves drawing as it was.
		    	if (splash_bg == null)
		    		Carousel.setCarouselDrawing(true);
		    }
		    else {
	    		// Later calls reuse the carousel, push the refreshed list and always turn drawing
	    		// on.
	    		layout.carousel.setCities(layout.cities);
				Carousel.setCarouselDrawing(true);
		    }
		}
		catch (Exception ex) {}
	}
	
	/**
	 * Starts the inherited animator if one exists, and is a no-op when the bar is absent.
	 */
	public static void startAnimation() {
		BarCities layout = get();
		if (layout == null)
			return;
		if (layout.animator != null)
			layout.animator.start();
	}
	
	/**
	 * Looks up R.id.container in the current activity, then R.id.bar_cities inside it. It returns
	 * null when there is no activity, no container, no such view, a view of another type (the
	 * ClassCastException is caught), or an OutOfMemoryError.
	 */
	public static BarCities get() {
		try {
			Activity activity = WeatherApp.activity();
			if (activity == null)
				return null;
		    final RelativeLayout rootLayout = (RelativeLayout)activity.findViewById(R.id.container);
		    if (rootLayout == null)
				return null;
		    BarCities layout = (BarCities)rootLayout.findViewById(R.id.bar_cities);
		    if (layout != null)
		    	return layout;
		    return null;
		}
	    catch (Exception ex) {}
	    catch (OutOfMemoryError err) {}
	    return null;
	}
	
	/**
	 * Returns null both when the bar is absent and when it has no carousel yet.
	 */
	public static Carousel getCarouselInstance() {
		BarCities layout = get();
		if (layout != null)
			return layout.carousel;
		return null;
	}
	
	/**
	 * Silently ignored when the bar is absent.
	 */
	public static void setCarouselInstance(Carousel carousel) {
		BarCities layout = get();
		if (layout != null)
			layout.carousel = carousel;
	}

	/**
	 * Sizes the bar to scaledDimen64 and places it next to BarButtons, then fills the carousel.
	 * Without the feature flag, or with it on a non-TV device, that value becomes the height and
	 * the bar sits above the buttons. On a TV it becomes the width, with the bar left of the
	 * buttons on a watch and right of them otherwise.
	 */
	@Override
	public void prepare() {
	    RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)getLayoutParams();
	    RelativeLayout layout = BarButtons.get();
		int barHeight = ScreenScale.scaledDimen64();
		
		if (!WeatherUtils.isFeatureEnabled()) {
	        params.height = barHeight;
	        if (layout != null) {
				int viewId = layout.getId();
				params.addRule(RelativeLayout.ABOVE, viewId);
	        }
		}
		else if (WeatherUtils.isTvDevice()) {
	        params.width = barHeight;
	        if (layout != null) {
				int viewId = layout.getId();
				if (WeatherUtils.isWatchDevice())
					params.addRule(RelativeLayout.LEFT_OF, viewId);
				else
					params.addRule(RelativeLayout.RIGHT_OF, viewId);
	        }
		}
		else {
	        params.height = barHeight;
	        if (layout != null) {
				int viewId = layout.getId();
				params.addRule(RelativeLayout.ABOVE, viewId);
	        }
		}
	    // The params object was changed in place. Setting it back makes the view lay out again
	    // with the new size and rules.
	    setLayoutParams(params);
		
	    RelativeLayout bg = (RelativeLayout)findViewById(ResourceLookup.getViewId(WeatherApp.activity(), "barCitiesBG"));
	    updateCarousel();
	}
	
	/**
	 * Builds one City per saved entry, in saved order.
	 */
	void loadCities() {
		cities.clear();
		ArrayList<SavedCities.SavedCity> list = SavedCities.loadCityList(WeatherApp.activity());
		for (int i = 0; i < list.size(); i++) {
			SavedCities.SavedCity entry = list.get(i);
			String key = entry.getCityId();
			// the current-location entry is keyed by a fixed name
			if (entry.isLocation())
				key = "location";
			// Ids follow the saved list order from 0, which matches the index passed back to
			// notifyCity.
			City city = new City(i, "ru", entry.getCityId(), key, false);
			cities.add(city);
		}
	}
	
	////////////////////////////////////////////////
	
    Carousel.CarouselListener listener = new Carousel.CarouselListener() {
		// The stored active city is 1-based while carousel indexes start at 0, so index 2 is
		// compared with and stored as 3. Choosing the already active city only refreshes map data.
		// Any other choice stores the new index and refreshes the current screen. Exceptions are
		// ignored.
		@Override
		public void notifyCity(final int index) {
			try {
				int activeCityIndex = AppSettings.getActiveCity(WeatherApp.activity());
				if (activeCityIndex == index + 1)
					MapOverlay.refreshMapData();
				else {
					AppSettings.setActiveCity(WeatherApp.activity(), index + 1);
					SavedCities.refreshCurrentScreen();
				}
			}
			catch (Exception ex) {}
		}

		Rect blockRect = new Rect(0, 0, 1, 1);
		Paint blockPaint = new Paint();

		// Draws nothing while a start-flow layout exists. Otherwise, with the feature flag on, a
		// TV gets the wide layout and any other device gets the narrow layout without blending.
		// With the flag off, the narrow layout takes the carousel's alpha blend.
		@Override
		public void drawCity(Canvas canvas, City city, float alpha) {
			try {
				if (StartupController.StartFlow.getStartLayout() != null)
					return;
			}
			catch (Exception ex) {}
				
			if (WeatherUtils.isFeatureEnabled()) {
				if (WeatherUtils.isTvDevice())
					drawCityWide(canvas, city); 
				else
					drawCityNarrow(canvas, city); 
			}
			else
				drawCityNarrow(canvas, city, alpha); 
		}
		
		// Centres the name, marker, flag and alert on the item's horizontal midpoint, all sized by
		// city.weight times scale.
		public void drawCityNarrow(Canvas canvas, City city, float blend) {
			Context context = BarCities.this.carousel.context;
			CityWeather weather = SavedCities.getCity(city.name, context);
			if (weather == null)
				return;
			
			double radiusFloat = city.weight;
			// Item scale and blend together set the opacity, capped at 255. For example, scale 0.8
			// and blend 0.5 give 102.
			int alpha = (int)(255.0 * city.scale * (double)blend);
			if (alpha > 255)
				alpha = 255;
			double carouselHeight = BarCities.this.carousel.getSurfaceWidth();
			// For example, a 400 px surface gives scale 2 and radius 200.
			scale = carouselHeight / 200;
			int radius = (int)carouselHeight / 2;
			
			int center = city.center;
			int left = city.left;
			int right = city.right;
			
			// The centre terms cancel, so half is right − left and quarter is the item's midpoint.
			// For example, left 100 and right 300 give half 200 and quarter 200.
			int half = (center - left + (right - center));
			int quarter = right - half / 2;
			
			blockPaint.setStyle(Paint.Style.FILL);
			int top = 0;
			int bottom = top + radius * 2;

			blockPaint.setColor(0xFFFF00FF);
			blockRect.set(left, top, quarter, bottom);
			blockPaint.setColor(Color.RED);
			blockRect.set(quarter, top, right, bottom);

			// For example, weight 1 and scale 2 give radiusFloat 2, so the text size is 63.
			radiusFloat *= scale;
		    TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG); 
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setLinearText(true);
			textPaint.setTextSize((float)(21.0 * 1.5 * radiusFloat));
			textPaint.setStyle(Paint.Style.FILL);
			int color = Color.argb(alpha, 255, 255, 255);
			textPaint.setColor(color);

			// The text baseline sits 78 × radiusFloat below the surface's vertical centre.
			int offsetY = (int)((double)radius + (52 * 1.5) * radiusFloat);
			
			Rect textBounds = new Rect();
			
			boolean isLocation = SavedCities.isLocationCity(weather);
			String cityName = weather.getName(context);
			String state = weather.getState();
			weather.getCountryLoc();
			String countryCode = weather.getCountry();
		    // In a Russian locale, a non-null country code from WeatherUtils replaces the one from
		    // the weather data.
		    if (WeatherUtils.isRussianLocale()) {
		    	WeatherUtils.getRussianRegionName(state, cityName, context);
				String ruCode = WeatherUtils.getRussianCountryCode(cityName, state, context);
				if (ruCode != null)
					countryCode = ruCode;
		    }

			// Lowercased because the code becomes part of the flag file name. A null code leaves
			// "null" in that path.
			if (countryCode != null)
				countryCode = countryCode.toLowerCase();
			
			double extraMarkerWidth = 0;
			double markerLeft = 0;
			Typeface mfFont = null;
			// The marker is measured in the mf font. Its reserved width includes a 12 ×
			// radiusFloat gap, and markerLeft holds the glyph's left bearing.
			if (isLocation) {
				mfFont = Fonts.getMfFont(context);
				textPaint.setTypeface(mfFont);
				String textToDraw = Fonts.getBoldMarker(true);
				textPaint.getTextBounds(textToDraw, 0, textToDraw.length(), textBounds);
				
				extraMarkerWidth = textBounds.width() + 12 * radiusFloat;
				markerLeft = textBounds.left;
			}
			
			if (typeface == null)
				typeface = Fonts.getRegularFont(context);
		    textPaint.setTypeface(typeface);
		    // The trimmed length comes from ellipsizeName's fixed 31.5-size budget, not from this
		    // paint's scaled size.
		    cityName = ellipsizeName(cityName, isLocation, mfFont);
		    
			textPaint.getTextBounds(cityName, 0, cityName.length(), textBounds);
			int leftTextOffset = textBounds.width();
			int leftTextOffsetLeft = textBounds.left;
			
			double textX = quarter;
			// Centres the name and marker together on the midpoint. For example, quarter 200, text
			// 100 and marker 40 give textX 130.
			textX += (-leftTextOffset - extraMarkerWidth) / 2;
			int textY = offsetY;

			if (isLocation) {
			    textPaint.setTypeface(mfFont);
				String textToDraw = Fonts.getBoldMarker(true);
				// Subtracting the bounds' left edge makes the glyph's ink start exactly at textX.
				canvas.drawText(textToDraw, (float)(textX - markerLeft), textY, textPaint);
				// Moves past the marker but gives back 4 × radiusFloat, so 8 × radiusFloat of the
				// reserved 12 remains as a gap.
				textX += (extraMarkerWidth - 4 * radiusFloat);
			}
			
		    textPaint.setTypeface(typeface);
		    canvas.drawText(cityName, (float)(textX - leftTextOffsetLeft), textY, textPaint);

			try {
				String folder = "flags/b";
				String flagFile = folder + "/z_flag_" + countryCode + ".png";
				Drawable flag = Carousel.loadDrawable(context, flagFile);
				if (flag != null) {
					// The flag is a square 124 × radiusFloat wide, centred on the midpoint. For
					// example, radiusFloat 1 and radius 100 give a flag from y 17 to 141, starting
					// 62 px left of the midpoint.
					double flagWidth = 124 * radiusFloat;
					double ratio = flagWidth / 2;
					double flagTop = radius - (62 + 21) * radiusFloat;
					flag.setAlpha(alpha);
					flag.setBounds((int)(quarter - ratio), (int)flagTop, (int)(ratio + quarter), (int)(flagWidth + flagTop));
					flag.draw(canvas);
					if (weather.hasAlerts()) {
						flagFile = folder + "/z_flag_alert.png";
						Drawable alert = Carousel.loadDrawable(context, flagFile);
						if (alert != null) {
							double alertDim = 50 * radiusFloat;
							// The alert badge is 50 × radiusFloat square. It starts 32 ×
							// radiusFloat right of the midpoint and 11 × radiusFloat above the
							// flag's top, over the flag's upper right corner.
							double alertLeft = quarter + alertDim - 18 * radiusFloat;
							double alertTop = radius - radiusFloat * (73 + 21);
							alert.setAlpha(alpha);
							alert.setBounds((int)alertLeft, (int)alertTop, (int)(alertLeft + alertDim), (int)(alertDim + alertTop));
							alert.draw(canvas);
						}
					}
				}
			}
			catch (Exception ex) {}
		}

		// Same layout as the blended version, but opacity comes only from city.scale.
		public void drawCityNarrow(Canvas canvas, City city) {
			Context context = BarCities.this.carousel.context;
			CityWeather weather = SavedCities.getCity(city.name, context);
			if (weather == null)
				return;
			
			double radiusFloat = city.weight;
			int alpha = (int)(255.0 * city.scale);
			if (alpha > 255)
				alpha = 255;
			double carouselHeight = BarCities.this.carousel.getSurfaceWidth();
			scale = carouselHeight / 200;
			int radius = (int)carouselHeight / 2;
			
			int center = city.center;
			int left = city.left;
			int right = city.right;
			
			int half = (center - left + (right - center));
			int quarter = right - half / 2;
			
			blockPaint.setStyle(Paint.Style.FILL);
			int top = 0;
			int bottom = top + radius * 2;

			blockPaint.setColor(0xFFFF00FF);
			blockRect.set(left, top, quarter, bottom);
			blockPaint.setColor(Color.RED);
			blockRect.set(quarter, top, right, bottom);

			radiusFloat *= scale;
		    TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG); 
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setLinearText(true);
			textPaint.setTextSize((float)(21.0 * 1.5 * radiusFloat));
			textPaint.setStyle(Paint.Style.FILL);
			int color = Color.argb(alpha, 255, 255, 255);
			textPaint.setColor(color);

			int offsetY = (int)((double)radius + (52 * 1.5) * radiusFloat);
			
			Rect textBounds = new Rect();
			
			boolean isLocation = SavedCities.isLocationCity(weather);
			String cityName = weather.getName(context);
			String state = weather.getState();
			weather.getCountryLoc();
			String countryCode = weather.getCountry();
		    if (WeatherUtils.isRussianLocale()) {
		    	WeatherUtils.getRussianRegionName(state, cityName, context);
				String ruCode = WeatherUtils.getRussianCountryCode(cityName, state, context);
				if (ruCode != null)
					countryCode = ruCode;
		    }

			if (countryCode != null)
				countryCode = countryCode.toLowerCase();
			
			double extraMarkerWidth = 0;
			double markerLeft = 0;
			Typeface mfFont = null;
			if (isLocation) {
				mfFont = Fonts.getMfFont(context);
				textPaint.setTypeface(mfFont);
				String textToDraw = Fonts.getBoldMarker(true);
				textPaint.getTextBounds(textToDraw, 0, textToDraw.length(), textBounds);
				
				extraMarkerWidth = textBounds.width() + 12 * radiusFloat;
				markerLeft = textBounds.left;
			}
			
			if (typeface == null)
				typeface = Fonts.getRegularFont(context);
		    textPaint.setTypeface(typeface);
		    cityName = ellipsizeName(cityName, isLocation, mfFont);
		    
			textPaint.getTextBounds(cityName, 0, cityName.length(), textBounds);
			int leftTextOffset = textBounds.width();
			int leftTextOffsetLeft = textBounds.left;
			
			double textX = quarter;
			textX += (-leftTextOffset - extraMarkerWidth) / 2;
			int textY = offsetY;

			if (isLocation) {
			    textPaint.setTypeface(mfFont);
				String textToDraw = Fonts.getBoldMarker(true);
				canvas.drawText(textToDraw, (float)(textX - markerLeft), textY, textPaint);
				textX += (extraMarkerWidth - 4 * radiusFloat);
			}
			
		    textPaint.setTypeface(typeface);
		    canvas.drawText(cityName, (float)(textX - leftTextOffsetLeft), textY, textPaint);

			try {
				String folder = "flags/b";
				String flagFile = folder + "/z_flag_" + countryCode + ".png";
				Drawable flag = Carousel.loadDrawable(context, flagFile);
				if (flag != null) {
					double flagWidth = 124 * radiusFloat;
					double ratio = flagWidth / 2;
					double flagTop = radius - (62 + 21) * radiusFloat;
					flag.setAlpha(alpha);
					flag.setBounds((int)(quarter - ratio), (int)flagTop, (int)(ratio + quarter), (int)(flagWidth + flagTop));
					flag.draw(canvas);
					if (weather.hasAlerts()) {
						flagFile = folder + "/z_flag_alert.png";
						Drawable alert = Carousel.loadDrawable(context, flagFile);
						if (alert != null) {
							double alertDim = 50 * radiusFloat;
							double alertLeft = quarter + alertDim - 18 * radiusFloat;
							double alertTop = radius - radiusFloat * (73 + 21);
							alert.setAlpha(alpha);
							alert.setBounds((int)alertLeft, (int)alertTop, (int)(alertLeft + alertDim), (int)(alertDim + alertTop));
							alert.draw(canvas);
						}
					}
				}
			}
			catch (Exception ex) {}
		}

		// Lays items out vertically. city.center is the item's y position, and the horizontal
		// centre is half of the surface height that also sets the scale.
		public void drawCityWide(Canvas canvas, City city) {
			Context context = BarCities.this.carousel.context;
			CityWeather weather = SavedCities.getCity(city.name, context);
			if (weather == null)
				return;
			
			double radiusFloat = city.weight;
			int alpha = (int)(255.0 * city.scale);
			if (alpha > 255)
				alpha = 255;
			double carouselHeight = BarCities.this.carousel.getSurfaceHeight();
			scale = carouselHeight / 200;

			radiusFloat *= scale;
		    TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG); 
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setLinearText(true);
			textPaint.setTextSize((float)(21.0 * 1.5 * radiusFloat));
			textPaint.setStyle(Paint.Style.FILL);
			int color = Color.argb(alpha, 255, 255, 255);
			textPaint.setColor(color);

			Rect textBounds = new Rect();
			
			boolean isLocation = SavedCities.isLocationCity(weather);
			String cityName = weather.getName(context);
			String state = weather.getState();
			String countryCode = weather.getCountry();
		    if (WeatherUtils.isRussianLocale()) {
				String ruCode = WeatherUtils.getRussianCountryCode(cityName, state, context);
				if (ruCode != null)
					countryCode = ruCode;
		    }

			if (countryCode != null)
				countryCode = countryCode.toLowerCase();
			
			double extraMarkerWidth = 0;
			double markerLeft = 0;
			Typeface mfFont = null;
			if (isLocation) {
				mfFont = Fonts.getMfFont(context);
				textPaint.setTypeface(mfFont);
				String textToDraw = Fonts.getBoldMarker(true);
				textPaint.getTextBounds(textToDraw, 0, textToDraw.length(), textBounds);
				
				extraMarkerWidth = textBounds.width() + 12 * radiusFloat;
				markerLeft = textBounds.left;
			}
			
			if (typeface == null)
				typeface = Fonts.getRegularFont(context);
		    textPaint.setTypeface(typeface);
		    cityName = ellipsizeName(cityName, isLocation, mfFont);
		    
			textPaint.getTextBounds(cityName, 0, cityName.length(), textBounds);
			int leftTextOffset = textBounds.width();
			int leftTextOffsetLeft = textBounds.left;
			
			int middle = (int)carouselHeight / 2;
			double textX = middle;
			textX += (-leftTextOffset - extraMarkerWidth) / 2;
			// The text baseline sits 78 × radiusFloat below the item's centre.
			int textY = (int)(city.center + (52 * 1.5) * radiusFloat);

			if (isLocation) {
			    textPaint.setTypeface(mfFont);
				String textToDraw = Fonts.getBoldMarker(true);
				canvas.drawText(textToDraw, (float)(textX - markerLeft), textY, textPaint);
				textX += (extraMarkerWidth - 4 * radiusFloat);
			}
			
		    textPaint.setTypeface(typeface);
		    canvas.drawText(cityName, (float)(textX - leftTextOffsetLeft), textY, textPaint);

		    try {
				String folder = "flags/b";
				String flagFile = folder + "/z_flag_" + countryCode + ".png";
				Drawable flag = Carousel.loadDrawable(context, flagFile);
				if (flag != null) {
					double flagWidth = 124 * radiusFloat;
					double ratio = flagWidth / 2;
					// The flag and badge offsets match the narrow layout but are measured from
					// city.center instead of the surface's vertical centre.
					double flagTop = city.center - (62 + 21) * radiusFloat;
					flag.setAlpha(alpha);
					flag.setBounds((int)(middle - ratio), (int)flagTop, (int)(ratio + middle), (int)(flagWidth + flagTop));
					flag.draw(canvas);
					if (weather.hasAlerts()) {
						flagFile = folder + "/z_flag_alert.png";
						Drawable alert = Carousel.loadDrawable(context, flagFile);
						if (alert != null) {
							double alertDim = 50 * radiusFloat;
							double alertLeft = middle + alertDim - 18 * radiusFloat;
							double alertTop = city.center - (73 + 21) * radiusFloat;
							alert.setAlpha(alpha);
							alert.setBounds((int)alertLeft, (int)alertTop, (int)(alertLeft + alertDim), (int)(alertDim + alertTop));
							alert.draw(canvas);
						}
					}
				}
			}
			catch (Exception ex) {}
		}
	};
}
