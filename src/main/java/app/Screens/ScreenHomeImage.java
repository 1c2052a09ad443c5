/*
 * Renders a weather details panel for the current saved city into an off-screen bitmap that this
 * ImageView displays. onAttachedToWindow sizes the view and installs a screen-sized bitmap. render
 * then wraps that bitmap in a Canvas, calls loadData to refill the static label and value strings
 * from the current CityWeather, and hands the canvas to one of three layouts chosen by
 * WeatherUtils.isFeatureEnabled and isTvDevice. All text, the shared Paint and the ready flag are
 * static, so every instance sees the same data, and loadData must run before a draw method does
 * anything. Failures are swallowed step by step, which leaves the "--" placeholders on screen.
 */
package app.Screens;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import android.widget.ImageView;

import app.RootActivity;
import app.ResourceLookup;
import app.WeatherApp;
import app.net.ScreenScale;
import app.net.WeatherUtils;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.AppSettings;
import app.weather.WeatherFormat;
import app.weather.WeatherFormat2;
import app.weather.widget.WidgetRenderer;

import core.drawables.DrawableLoader;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;
import app.Screens.WeatherDetailView.ColorScale;
import ada.Addons.Fonts;

import com.weathernowapp.paid.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class ScreenHomeImage extends ImageView {

	/**
	 * The constructors only forward to ImageView. The bitmap that render draws into is created
	 * later, in onAttachedToWindow.
	 */
	public ScreenHomeImage(Context context)
	{
		super(context);
	}
	
	public ScreenHomeImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public ScreenHomeImage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Sizes the view and gives it a blank bitmap to draw into. On a TV device with the feature
	 * enabled, the width drops the left and right insets, matching the width drawDetailed lays out
	 * against: a 1920 screen with insets of 48 and 48 gives 1824. Otherwise the full screen width
	 * is used. The parent must be a RelativeLayout, because any other LayoutParams type makes the
	 * cast throw; the empty catch then swallows it and no bitmap is set. Each attach replaces the
	 * drawable with a fresh bitmap.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		try{
			if(WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice()){
				canvasWidth = ScreenScale.getWidth() - ScreenScale.getRightInset() - ScreenScale.getLeftInset();
			}else{
				canvasWidth = ScreenScale.getWidth();
			}
			canvasHeight = ScreenScale.getHeight();
			ScreenScale.getStatusBarHeight();
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)this.getLayoutParams();
			// Setting the layout height to the screen height makes the view's height equal to the
			// bitmap height created just below.
			lp.height = canvasHeight;
			this.setLayoutParams(lp);
			// ARGB_4444 keeps an alpha channel. The draw methods rely on it when they clear the
			// canvas to transparent before each pass.
			setImageBitmap(Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_4444));
		}catch(Exception ex){
		}
	}

	/**
	 * Scratch Rect and Paint shared by every draw method and every instance. getTextBounds
	 * overwrites textBounds on each call. Each section resets the size, typeface, colour and
	 * alignment it needs, because the previous section leaves the Paint changed.
	 */
	static Rect textBounds = new Rect(); 
	static Paint textPaint = new Paint();
	
	/**
	 * Set by loadData and checked first by each draw method. It becomes true on the first loadData
	 * call even when no activity or city is available, so later draws then show whatever the
	 * fields already hold.
	 */
	static volatile boolean ready = false;
	
	static String description = "";

	/**
	 * Labels start empty and values start as "--", so a draw before loadData has filled them still
	 * has strings to measure. loadData resets each label and value pair at the start of every
	 * successful call before refilling it.
	 */
	static String comfort_label = "";
	static String comfort_value = "--";

	static String wind_label = "";
	static String wind_value = "--";
	/**
	 * Kept apart from wind_value only in the feature-enabled mode, where the detailed and wide
	 * layouts draw the unit smaller beside the number. In compact mode it stays "--".
	 */
	static String wind_unit = "--";
	/**
	 * Rotation in degrees applied to the wind arrow: the city's wind direction plus 180, so 90
	 * becomes 270. It and wind_bg are reset to 0 only on the feature-enabled path, so compact mode
	 * leaves them at their last values.
	 */
	static int wind_angle = 0;
	/**
	 * Colour int used to tint the wind arrow. It is looked up from a Beaufort number clamped to at
	 * most 12.
	 */
	static int wind_bg = 0;
	
	static String visibility_label = "";
	static String visibility_value = "--";
	static String visibility_unit = "--";

	static String sunrise_label = "";
	static String sunrise_value = "--";

	static String press_label = "";
	static String press_value = "--";
	static String press_unit = "--";
	
	static String humidity_label = "";
	static String humidity_value = "--";
	
	static String dewpoint_label = "";
	static String dewpoint_value = "--";
	
	static String sunset_label = "";
	static String sunset_value = "--";
	
	/**
	 * These three are filled only when the feature is enabled, from WeatherFormat2.getUvIndex,
	 * getGeomagnetic and getTodayLabel. Unless blank, the detailed and wide layouts parse each of
	 * them as an integer.
	 */
	static String uv = "--";
	static String gs = "--";
	static String air = "--";

	/**
	 * Refreshes the static fields from the current saved city. After the early returns it resets
	 * each label from string resources and each value to "--", then computes today's sunrise and
	 * sunset. Each value is filled in its own try block, so one failing lookup leaves only that
	 * value at the placeholder. The feature-enabled branch at the end replaces the labels with
	 * upper-case forms and fetches the three values shown on the bars.
	 */
	public static void loadData()
	{
		// Set before the null checks, so the draw methods proceed even when this call returns
		// early.
		ready = true;
		RootActivity activity = WeatherApp.activity();
		if(activity == null)
			return;
			
		CityWeather city = SavedCities.getCurrentCity(activity); 
		if(city == null)
			return;

		// Baseline paint state. Each draw method overrides colour, size and alignment before
		// drawing anything.
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.BLACK);
		
		description = "--";

		String str = "";
		Resources res = activity.getResources();

		comfort_label = res.getString(ResourceLookup.getStringId("key_comfort"));
		comfort_value = "--";

		wind_label = res.getString(ResourceLookup.getStringId("key_Wind"));
		wind_unit = "--";
		wind_value = "--";
		
		visibility_label = res.getString(ResourceLookup.getStringId("key_visibility"));
		visibility_unit = "--";
		visibility_value = "--";
		
		sunrise_label = res.getString(ResourceLookup.getStringId("key_sunrise"));
		sunrise_value = "--";
		
		press_label = res.getString(ResourceLookup.getStringId("key_pressure"));
		press_unit = "--";
		press_value = "--";
		
		humidity_label = res.getString(ResourceLookup.getStringId("key_humidity"));
		humidity_value = "--";
		
		dewpoint_label = res.getString(ResourceLookup.getStringId("key_dewpoint"));
		dewpoint_value = "--";
		
		sunset_label = res.getString(ResourceLookup.getStringId("key_sunset"));
		sunset_value = "--";
		
		// These stay null when the city lacks coordinates. The sunrise and sunset blocks below
		// then throw before storing a value, the catch swallows the exception, and both values
		// remain "--".
		String sunrise_time = null;
		String sunset_time = null;
		String offset = null;

		if(city.getLat()!=null&&city.getLong()!=null)
		{
			Calendar cal = Calendar.getInstance();
			
			// The city's own offset is the default. For the device-location city, when
			// AppSettings.getTimeCurrent returns 0, the device's current zone offset is used
			// instead. The "Z" pattern formats it as a sign and four digits, such as "+0200".
			offset = city.getLocalTimeOffset(WeatherApp.activity());

			if(SavedCities.isLocationCity(city) && AppSettings.getTimeCurrent(activity) == 0){
				Date date = cal.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("Z");
				offset = sdf.format(date);
			}
			
			Location range = new Location(city.getLat(), city.getLong());
			// The offset is prefixed with "GMT" to form the time-zone identifier the calculator
			// uses, such as "GMT+0200". Both times are computed for the date of the current
			// instant held in cal.
			SunriseSunsetCalculator sun = new SunriseSunsetCalculator(range, "GMT" + offset);
			sunrise_time = sun.getOfficialSunriseForDate(cal);
			sunset_time = sun.getOfficialSunsetForDate(cal);
		}
		
		try{
			str = city.getDescription();
			// The description passes through StringUtils.capitalize before display. Any exception in this block
			// leaves the "--" set above.
			str = StringUtils.capitalize(str);
			description = str;
		}catch(Exception ex){
		}

		// formatTime is called here with false. The detailed and wide layouts call it again with
		// true and draw that result as a smaller suffix.
		try{
			if(city==null)
				str = "--";
			else
				str = WeatherFormat.formatTime(sunrise_time, false, offset, activity) + "";
			// The calculator result "99:99" is treated as no sunrise, so the formatted text is
			// replaced by "--".
			if (sunrise_time.equalsIgnoreCase("99:99")){
				str = "--";
			}
			sunrise_value = str;
		}catch(Exception ex){
		}

		// Mirrors the sunrise block for sunset, with the same "99:99" rule.
		try{
			if(city==null)
				str = "--";
			else
				str = WeatherFormat.formatTime(sunset_time, false, offset, activity) + "";
			if (sunset_time.equalsIgnoreCase("99:99")){
				str = "--";
			}
			sunset_value = str;
		}catch(Exception ex){
		}

		// Appends a degree sign to any comfort text other than "--", so "21" becomes "21°". A null
		// result is stored unchanged.
		try{
			if(city==null)
				str = null;
			else
				str = WeatherFormat2.WeatherText.getComfortText(activity, city, true);
			if(str != null)
			{
				if(str.equalsIgnoreCase("--")==false)
				{
					str = str + "\u00B0";
				}
			}
			comfort_value = str;
		}catch(Exception ex){
		}

		// Applies the same degree-sign rule as comfort to the dew point text.
		try{
			if(city==null)
				str = null;
			else
				str = WeatherFormat2.WeatherText.getDewPointDisplay(activity, city, true);
			if(str != null)
			{
				if(str.equalsIgnoreCase("--")==false)
				{
					str = str + "\u00B0";
				}
			}
			dewpoint_value = str;
		}catch(Exception ex){
		}

		// Builds the wind texts. Compact mode joins speed and direction into one value, so a speed
		// "12" with direction "nw" gives "12 NW". The feature-enabled mode keeps the speed and the
		// lowercased unit apart, and also computes the arrow angle and colour. Any exception
		// resets the label, value and unit to plain placeholders.
		try{

			String windUnitStr = null;
			
			if(city==null)
				windUnitStr = null;
			else
				windUnitStr = WeatherFormat.WindFormatter.getWindUnitLabel(activity);

			if(city==null)
				str = null;
			else
				str = WeatherFormat2.getWindSpeedText(activity, city);
	        
			String strWindDirections = null;
			if(city==null)
				strWindDirections = null;
			else
				strWindDirections = StringUtils.capitalize(WeatherFormat2.getWindShortText(activity, city));

	        strWindDirections = strWindDirections.toUpperCase();
	        
	        // A speed of "--" drops the direction, so no direction is shown beside a missing
	        // speed.
	        if(str.equalsIgnoreCase("--"))
	        	strWindDirections = "";
	        
			// In compact mode the label carries the unit: the localized word, a space, then the
			// unit label. In feature-enabled mode the branch at the end of this method replaces
			// this label.
			wind_label = res.getString(ResourceLookup.getStringId("key_Wind")) + " " + windUnitStr;
	        
	        if(!WeatherUtils.isFeatureEnabled()){
				wind_value = str + " " + strWindDirections;
				// A single "-" speed is normalised to "--". This also discards the direction
				// appended just above.
				if(str.equalsIgnoreCase("-")){
					wind_value =  "--";
				}
			}else{
				
				wind_unit = WeatherFormat.WindFormatter.getWindUnitLabelFormatted(activity, false).toLowerCase();
				wind_value = str;
				if(str.equalsIgnoreCase("-")){
					wind_value =  "--";
					wind_unit = "--";
				}
				
				wind_angle = 0;
				wind_bg = 0;
				
				// The wind direction must be an integer string. A non-numeric value makes parseInt
				// throw, and the catch below resets label, value and unit, leaving angle and
				// colour at the 0 set just above.
				str = city.getWindDir();
				
				if(str!=null&&!WeatherUtils.isBlankValue(str))
					wind_angle  =  Integer.parseInt(str) + 180;
				
				// The Beaufort number is derived from the already formatted speed text. Anything
				// above 12 is clamped, so 14 is looked up as 12 for the colour.
				int wind_beaufort = WeatherFormat.SpeedConverter.toBeaufort(wind_value);
				if (wind_beaufort > 12) wind_beaufort = 12;
				
				wind_bg = WeatherFormat.WindFormatter.getWindBackgroundColor(wind_beaufort);
				
			}
			
		}catch(Exception ex){
			// Falls back to the bare localized word and plain placeholders for the value and unit.
			wind_label = res.getString(ResourceLookup.getStringId("key_Wind"));
			wind_value = "--";
			wind_unit = "--";
		}

		// Builds the pressure texts. The value comes from WeatherFormat.formatCurrent, and the
		// label becomes the localized word plus the unit in parentheses. With the feature enabled,
		// the lowercased unit is also kept apart for the split value-and-unit drawing.
		try{
			if(city==null)
				str = null;
			else
				str = WeatherFormat.formatCurrent(city, activity);
			String pressureUnitLabel = null;
			if(city==null)
				pressureUnitLabel = null;
			else
				pressureUnitLabel = WeatherFormat.PressureConverter.getPressureUnit(activity);

    		String lang = Locale.getDefault().getLanguage();
            // When the selected unit label equals the key_torr string and the device language code
            // is "ru", a fixed replacement string becomes the unit label.
            if(pressureUnitLabel.equalsIgnoreCase(activity.getResources().getString(ResourceLookup.getStringId("key_torr"))))
            {
                if(lang.equalsIgnoreCase("ru"))
                {
                    pressureUnitLabel = "\u043c\u043c";
                }
            }
			
			press_value = str;
			press_label = res.getString(ResourceLookup.getStringId("key_pressure")) + " (" + pressureUnitLabel + ")";
			
			if(WeatherUtils.isFeatureEnabled())
			{
				press_unit = pressureUnitLabel.toLowerCase();
			}
			
			// Runs after press_value is stored, so a "-" result is still shown as "--".
			if(str.equalsIgnoreCase("-"))
				press_value =  "--";
			
		}catch(Exception ex){
		}

		// Humidity text comes from getCurrentSummary. A "-" becomes "--", and any other value gets
		// a percent sign, so "65" becomes "65%".
		try{
			if(city==null)
				str = null;
			else
				str = WeatherFormat2.WeatherText.getCurrentSummary(activity, city);
			if(str.equalsIgnoreCase("-"))
				str = "--";
			if(str.equalsIgnoreCase("--")==false && str.equalsIgnoreCase("-")==false)
			{
				str = str + "%";
			}
			humidity_value = str;
		}catch(Exception ex){
		}

		// Visibility: compact mode appends a space and the distance unit to real values. The
		// feature-enabled mode leaves the number bare and stores the unit in visibility_unit for
		// the split drawing.
		try{
			if(city==null)
				str = null;
			else
				str = WeatherFormat2.WeatherText.getCurrentVisibility(activity, city);
			
			if(WeatherUtils.isFeatureEnabled() == false){
				if(str.equalsIgnoreCase("--")==false && str.equalsIgnoreCase("-")==false)
				{
					str = str + " " + WeatherFormat.getDistanceUnit(activity);
				}
			}else{
				visibility_unit = WeatherFormat.getDistanceUnit(activity);
			}
			
			visibility_value = str;
		}catch(Exception ex){
		}
		
		// Feature-enabled extras. Labels are rebuilt in upper case straight from R.string ids, the
		// wind label gets the direction appended, and the three bar values are fetched. Outside
		// this mode, uv, gs and air keep whatever they last held.
		if(WeatherUtils.isFeatureEnabled()){
		
			comfort_label = res.getString(R.string.key_comfort).toUpperCase();
			humidity_label = res.getString(R.string.key_humidity).toUpperCase();
			
			try{
				if(city!=null)
					WeatherFormat.WindFormatter.getWindUnitLabel(activity);
				
				if(city==null)
					str = null;
				else
					str = WeatherFormat2.getWindSpeedText(activity, city);
		        
				String strWindDirections = null;
				if(city!=null)
					strWindDirections = StringUtils.capitalize(WeatherFormat2.getWindShortText(activity, city));
				
		        strWindDirections = strWindDirections.toUpperCase();
		        
		        // With a known speed, the label is the upper-cased wind word, a space and the
		        // direction. A "--" speed leaves the word alone.
		        if(str.equalsIgnoreCase("--"))
		        	wind_label = res.getString(R.string.key_Wind).toUpperCase();
		        else
		        	wind_label = res.getString(R.string.key_Wind).toUpperCase() + " " + strWindDirections;
			}catch(Exception ex){
				// If anything fails, the label falls back to the upper-cased word alone. One case
				// is a null direction text, since StringUtils.capitalize returns null for null and
				// toUpperCase then throws.
				wind_label = res.getString(R.string.key_Wind).toUpperCase();
			}
			
			press_label = res.getString(R.string.key_pressure).toUpperCase();
			dewpoint_label = res.getString(R.string.key_dewpoint).toUpperCase();
			visibility_label = res.getString(R.string.key_visibility).toUpperCase();
			
			if(city==null){
				uv = "--";
			}else{
				uv = WeatherFormat2.getUvIndex(activity, city);
			}
			
			if(city==null){
				gs = "--";
			}else{
				gs = WeatherFormat2.getGeomagnetic(activity, city);
			}
			
			if(city==null){
				air = "--";
			}else{
				air = WeatherFormat2.getTodayLabel(activity, city);
			}
		}
		
	}
	
	/**
	 * Used by drawCompact for the centred description: 14 units, regular font, white.
	 */
	static void applyLabelPaint(Paint textPaint){
		textPaint.setTextSize(ScreenScale.toPixels(14.0f));
		textPaint.setTypeface(Fonts.getRegularFont(WeatherApp.activity()));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.LEFT);
	}
	
	/**
	 * Used by drawCompact for the eight values: 20 units, light font, white. Left alignment makes
	 * the x passed to drawText the start of each text.
	 */
	static void applyValuePaint(Paint textPaint){
		textPaint.setTextSize(ScreenScale.toPixels(20.0f));
		textPaint.setTypeface(Fonts.getLightFont(WeatherApp.activity()));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.LEFT);
	}	

	/**
	 * Used by drawCompact for the eight small labels above the values, in semi-transparent white
	 * at 10 units.
	 */
	static void applyHintPaint(Paint textPaint){
		textPaint.setTextSize(ScreenScale.toPixels(10.0f));
		textPaint.setTypeface(Fonts.getRegularFont(WeatherApp.activity()));
		textPaint.setColor(android.graphics.Color.parseColor("#88ffffff") );
		textPaint.setTextAlign(Paint.Align.LEFT);
	}
	
    /**
     * Redraws iv's bitmap: it wraps the bitmap in a new Canvas, refreshes the data with loadData
     * on every call, then picks the layout. With the feature disabled, drawCompact runs. With it
     * enabled, a TV device gets drawDetailed, which matches the inset-reduced bitmap width, and
     * any other device gets drawWide. If the view has no drawable, getBitmap fails on null; a
     * drawable of another type fails the cast. Either way the whole call is silently skipped.
     */
    public static void render(ScreenHomeImage iv)
    {
    	try{
			// Drawing goes straight into the bitmap held by the view's drawable, so the new pixels
			// overwrite the previous frame in place.
			Bitmap bmap = ((BitmapDrawable)iv.getDrawable()).getBitmap();

			Canvas canvas = new Canvas(bmap);
			
			loadData();
			
			if(WeatherUtils.isFeatureEnabled() == false){
				iv.drawCompact(canvas);
			}else{
				if(WeatherUtils.isTvDevice()){
					iv.drawDetailed(canvas);
				}else{
					iv.drawWide(canvas);
				}
			}
    	}catch(Exception ex){
    	}
    }
	
	/**
	 * Compact layout: a tinted background, then a four-column, two-row grid of small labels with
	 * values under them, then the wrapped description centred above the grid. Columns start at 18
	 * units and step by 91, giving 18, 109, 200 and 291. Label baselines sit at 78 and 113 units,
	 * and value baselines 19 units lower, at 97 and 132. The first row shows comfort, wind,
	 * visibility and sunrise; the second shows pressure, humidity, dew point and sunset.
	 */
	void drawCompact(Canvas canvas){
		if(ready == false)
			return;
		try{
			
			// Clearing with PorterDuff CLEAR sets every pixel to transparent, so text from the
			// previous render does not show through the new one.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		    RootActivity activity = WeatherApp.activity();
			if(activity==null)
				return;

			// The background drawable is stretched over the full screen size and tinted with a
			// fixed colour in MULTIPLY mode. If the drawable is missing, the cleared canvas is
			// left as it is.
			Drawable d = DrawableLoader.getDrawable(activity, "___bg_d");
			
			// This save is balanced by the restore at the end of the try block. The description
			// has its own inner save and restore.
			canvas.save();
		    if(d!=null)
		    {
		    	int vWidth = ScreenScale.getWidth();
		    	int vHeight = ScreenScale.getHeight();
		    	d.setColorFilter(0xff00ff00, PorterDuff.Mode.MULTIPLY);
		        d.setBounds(0,0,vWidth, vHeight);
		        d.draw(canvas);
		    }
		    
		    int columnWidth = ScreenScale.toPixels(91.0f);
		    int x1 = ScreenScale.toPixels(18.0f);
		    int x2 = x1 + columnWidth;
		    int x3 = x2 + columnWidth;
		    int x4 = x3 + columnWidth;
		    
		    int y_pad = ScreenScale.toPixels(19.0f);

		    int dy1 = ScreenScale.toPixels(78.0f); 
		    int dy2 = ScreenScale.toPixels(113.0f);

		    int vy1 = dy1 + y_pad;
		    int vy2 = dy2 + y_pad;
			
			applyHintPaint(textPaint);
			
			// Subtracting textBounds.left shifts each text so its first visible pixel, rather than
			// its origin, lines up on the column x. getTextBounds must run right before each
			// drawText, because textBounds is overwritten every time.
			textPaint.getTextBounds(comfort_label, 0, comfort_label.length(), textBounds);  
			canvas.drawText(comfort_label, x1 - textBounds.left, dy1, textPaint);
		    
			textPaint.getTextBounds(wind_label, 0, wind_label.length(), textBounds);  
			canvas.drawText(wind_label, x2 - textBounds.left, dy1, textPaint);

			textPaint.getTextBounds(visibility_label, 0, visibility_label.length(), textBounds);  
			canvas.drawText(visibility_label, x3 - textBounds.left, dy1, textPaint);

			textPaint.getTextBounds(sunrise_label, 0, sunrise_label.length(), textBounds);  
			canvas.drawText(sunrise_label, x4 - textBounds.left, dy1, textPaint);
			
			textPaint.getTextBounds(press_label, 0, press_label.length(), textBounds);  
			canvas.drawText(press_label, x1 - textBounds.left, dy2, textPaint);
			
			textPaint.getTextBounds(humidity_label, 0, humidity_label.length(), textBounds);  
			canvas.drawText(humidity_label, x2 - textBounds.left, dy2, textPaint);
			
			textPaint.getTextBounds(dewpoint_label, 0, dewpoint_label.length(), textBounds);  
			canvas.drawText(dewpoint_label, x3 - textBounds.left, dy2, textPaint);
			
			textPaint.getTextBounds(sunset_label, 0, sunset_label.length(), textBounds);  
			canvas.drawText(sunset_label, x4 - textBounds.left, dy2, textPaint);

			applyValuePaint(textPaint);
			
			textPaint.getTextBounds(comfort_value, 0, comfort_value.length(), textBounds);  
			canvas.drawText(comfort_value, x1 - textBounds.left, vy1, textPaint);
			
			textPaint.getTextBounds(wind_value, 0, wind_value.length(), textBounds);  
			canvas.drawText(wind_value, x2 - textBounds.left, vy1, textPaint);
			
			textPaint.getTextBounds(visibility_value, 0, visibility_value.length(), textBounds);  
			canvas.drawText(visibility_value, x3 - textBounds.left, vy1, textPaint);
			
			textPaint.getTextBounds(sunrise_value, 0, sunrise_value.length(), textBounds);  
			canvas.drawText(sunrise_value, x4 - textBounds.left, vy1, textPaint);

			// The second-row values are drawn at the plain column x. Their measured bounds do not
			// feed into the x position.
			textPaint.getTextBounds(press_value, 0, press_value.length(), textBounds);  
			canvas.drawText(press_value, x1, vy2, textPaint);

			textPaint.getTextBounds(humidity_value, 0, humidity_value.length(), textBounds);  
			canvas.drawText(humidity_value, x2, vy2, textPaint);
			
			textPaint.getTextBounds(dewpoint_value, 0, dewpoint_value.length(), textBounds);  
			canvas.drawText(dewpoint_value, x3, vy2, textPaint);

			textPaint.getTextBounds(sunset_value, 0, sunset_value.length(), textBounds);  
			canvas.drawText(sunset_value, x4, vy2, textPaint);
			
			applyLabelPaint(textPaint);
			
			// TextPaint copies the label paint's current settings. StaticLayout wraps the
			// description to the screen width minus 52 units and centres each line.
			TextPaint mTextPaint = new TextPaint(textPaint);
		    int vWidth = ScreenScale.getWidth();
		    
		    int y1 = ScreenScale.toPixels(99.0f);
			
			StaticLayout mTextLayout = new StaticLayout(description, mTextPaint, vWidth - ScreenScale.toPixels(52.0f), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);

			// the more lines the description takes, the higher it starts
			int lineCount = mTextLayout.getLineCount();
			int y2 = lineCount > 1 ? ScreenScale.toPixels(82.5f) : y1;
			int y3 = lineCount > 2 ? ScreenScale.toPixels(66.0f) : y2;
			int y4 = lineCount > 3 ? ScreenScale.toPixels(49.5f) : y3;

		    int textHeight = mTextLayout.getHeight();
		    int textWidth = mTextLayout.getWidth();

			canvas.save();
			
			// The layout box is 52 units narrower than the screen, so (vWidth - textWidth) / 2
			// gives a 26-unit left margin. Vertically, the block is centred on half of y4. For
			// example, one line with y4 at 99 units and a 20-unit-tall text starts at (99 - 20) /
			// 2 = 39.5 units.
			canvas.translate((vWidth - textWidth) / 2, (y4 - textHeight) / 2);
			mTextLayout.draw(canvas);
			canvas.restore();			
			
			// Balances the save made before the background was drawn.
			canvas.restore();
			
		}catch(Exception ex){
		}		
		
	}

	/**
	 * Written by onAttachedToWindow with the bitmap's size. Because they are static, they hold the
	 * size from the most recent attach of any instance.
	 */
	static int canvasWidth;
	static int canvasHeight;
	

	/**
	 * TV layout over the width left after the side insets. It draws six rounded boxes, each with
	 * an icon, a small label and a value, then the wrapped description, then a row of four bars:
	 * the UV value, the geomagnetic value, the air value, and sunrise, sunset and day length. The
	 * cells run comfort, humidity, wind, pressure, dew point, visibility. Any exception ends
	 * drawing at that point and leaves everything after it undrawn.
	 */
	void drawDetailed(Canvas canvas){
		if(ready == false)
			return;
		try{
			
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		    Activity activity = WeatherApp.activity();
		    if(activity == null){
		    	return;
		    }
		    
		    canvas.save();
		    	    	
		    // Must match the width onAttachedToWindow gives the bitmap on a TV device, since the
		    // background, cells and bars are all laid out against it.
		    int width = ScreenScale.getWidth() - ScreenScale.getRightInset() - ScreenScale.getLeftInset();
		    
		    Drawable d = DrawableLoader.getDrawable(activity, "___bg_d");
		    if(d != null){
			    int height = ScreenScale.getHeight();
			    
			    d.setColorFilter(0xff00ff00, PorterDuff.Mode.MULTIPLY);
			    d.setBounds(0,0,width,height);
			    
			    d.draw(canvas);
		    }
		    
		    // width / 6 is integer division done before the float assignment. A width of 1824
		    // gives 304, and 1825 also gives 304, so up to five pixels at the right edge stay
		    // outside the cells.
		    float cellWidth = width / 6;
		    
		    float left1 = ScreenScale.toPixels(41.0f);
		    // boxes keep a 31:22 aspect ratio
		    float height1 = (int)(0.7096774f * left1);
		    // gap centres a box of width left1 in its cell. With cellWidth 304 and left1 123, gap
		    // is 90.5, so the first box spans 90.5 to 213.5 and each following box starts
		    // cellWidth further right.
		    float gap = (cellWidth - left1) / 2;
		    float offset1 = gap;
		    float top1 =  ScreenScale.toPixels(39.9f);
		    
		    Paint paint = new Paint();
		    Paint paint2 = new Paint();
		    
		    RectF rect = new RectF();
		    
		    // Each box is filled with the first translucent colour and then outlined with a thin
		    // stroke of the second, of width w and corner radius r. The fill is drawn first so the
		    // stroke stays on top.
		    int c = Color.parseColor("#4c000000");
		    int c2 = Color.parseColor("#1effffff");
		    
		    float w = ScreenScale.toPixels(0.4f);
		    int r = ScreenScale.toPixels(3.66f);
		    
		    paint.setAntiAlias(true);
		    paint.setStyle(Paint.Style.FILL);
		    paint.setColor(c);
		    
		    paint2.setAntiAlias(true);
		    paint2.setStyle(Paint.Style.STROKE);
		    paint2.setStrokeWidth(w);
		    paint2.setColor(c2);
		    
		    // The six boxes are drawn in turn, advancing offset1 by cellWidth each time. The same
		    // rect object is reused for every one.
		    rect.set(offset1, top1, offset1 + left1, top1 + height1);
    		canvas.drawRoundRect(rect, r, r, paint);
    		canvas.drawRoundRect(rect, r, r, paint2);
    		
		    offset1 += cellWidth;
		    rect.set(offset1, top1, offset1 + left1, top1 + height1);
    		canvas.drawRoundRect(rect, r, r, paint);
    		canvas.drawRoundRect(rect, r, r, paint2);
    		
		    offset1 += cellWidth;
		    rect.set(offset1, top1, offset1 + left1, top1 + height1);
    		canvas.drawRoundRect(rect, r, r, paint);
    		canvas.drawRoundRect(rect, r, r, paint2);
    		
		    offset1 += cellWidth;
		    rect.set(offset1, top1, offset1 + left1, top1 + height1);
    		canvas.drawRoundRect(rect, r, r, paint);
    		canvas.drawRoundRect(rect, r, r, paint2);
    		
		    offset1 += cellWidth;
		    rect.set(offset1, top1, offset1 + left1, top1 + height1);
    		canvas.drawRoundRect(rect, r, r, paint);
    		canvas.drawRoundRect(rect, r, r, paint2);
    		
		    offset1 += cellWidth;
		    rect.set(offset1, top1, offset1 + left1, top1 + height1);
    		canvas.drawRoundRect(rect, r, r, paint);
    		canvas.drawRoundRect(rect, r, r, paint2);
    		
		    // Icons are left2 pixels square. For cell i the icon's left edge is (cellWidth -
		    // left2) / 2 + gap + i * cellWidth, so its centre lands at gap + cellWidth / 2 + i *
		    // cellWidth, the same x the labels and values are centred on. With cellWidth 304, gap
		    // 90.5 and left2 30, icon 0 starts at 227.5, truncated to 227.
		    int left2 = ScreenScale.toPixels(9.8f);
		    float top2 = ScreenScale.toPixels(41.8f);
		    
		    d = DrawableLoader.getDrawable(activity, "home_detailed_comfort");
		    if(d != null){
			    int x = (int)((cellWidth - left2) / 2 + gap + cellWidth * 0);
			    int y = (int)top2;
			    d.setBounds(x, y, x + left2, y + left2);
			    d.draw(canvas);
		    }
		    
		    d = DrawableLoader.getDrawable(activity, "home_detailed_humidity");
		    if(d != null){
			    int x = (int)((cellWidth - left2) / 2 + gap + cellWidth * 1);
			    int y = (int)top2;
			    d.setBounds(x, y, x + left2, y + left2);
			    d.draw(canvas);
		    }
		    
		    d = DrawableLoader.getDrawable(activity, "home_detailed_wind");
		    if(d != null){
			    int x = (int)((cellWidth - left2) / 2 + gap + cellWidth * 2);
			    int y = (int)top2;
			    d.setBounds(x, y, x + left2, y + left2);
			    d.draw(canvas);
		    }
		    
		    // The arrow is drawn over the wind icon. The canvas moves to the icon centre and
		    // rotates by wind_angle degrees, so a drawable with bounds centred on the origin turns
		    // about that centre. The rotate and translate are undone in reverse order before the
		    // next icon.
		    d = DrawableLoader.getDrawable(activity, "home_detailed_wind_arrow");
		    if(d != null){
			    // SRC_ATOP tints only the arrow's own visible pixels with the Beaufort colour.
			    // clearColorFilter afterwards keeps the tint from staying on this drawable object.
			    d.setColorFilter(wind_bg, PorterDuff.Mode.SRC_ATOP);
			    
			    float l2 = left2 / 2;
			    float x = (cellWidth - left2) / 2 + gap + cellWidth * 2 + l2;
			    float y = top2 + l2;
			    
			    canvas.translate(x, y);
			    canvas.rotate(wind_angle);
			    int dw2 = (int) -l2;
			    int dh2 = (int) l2;
			    d.setBounds(dw2,dw2,dh2,dh2);
			    d.draw(canvas);
	
			    canvas.rotate(-wind_angle);
			    canvas.translate(-x, -y);
			    
			    d.clearColorFilter();
		    }
		    
		    d = DrawableLoader.getDrawable(activity, "home_detailed_pressure");
		    if(d != null){
			    int x = (int)((cellWidth - left2) / 2 + gap + cellWidth * 3);
			    int y = (int)top2;
			    d.setBounds(x, y, x + left2, y + left2);
			    d.draw(canvas);
		    }

		    d = DrawableLoader.getDrawable(activity, "home_detailed_dewpoint");
		    if(d != null){
			    int x = (int)((cellWidth - left2) / 2 + gap + cellWidth * 4);
			    int y = (int)top2;
			    d.setBounds(x, y, x + left2, y + left2);
			    d.draw(canvas);
		    }

		    d = DrawableLoader.getDrawable(activity, "home_detailed_visible");
		    if(d != null){
			    int x = (int)((cellWidth - left2) / 2 + gap + cellWidth * 5);
			    int y = (int)top2;
			    d.setBounds(x, y, x + left2, y + left2);
			    d.draw(canvas);
		    }
		    
		    // Labels and values are centred on x = gap + cellWidth / 2, stepping by cellWidth.
		    // CENTER alignment puts the middle of each string on that x.
		    float labelTop = ScreenScale.toPixels(56.6f);
		    float l = gap + cellWidth / 2;
		    
			textPaint.setTextSize(ScreenScale.toPixels(4.0f));
			textPaint.setTypeface(Fonts.getRegularFont(activity));
			textPaint.setColor(Color.parseColor("#7fffffff"));
			textPaint.setTextAlign(Paint.Align.CENTER);
			
		    canvas.drawText(comfort_label,l,labelTop,textPaint);
		    l += cellWidth;
		    canvas.drawText(humidity_label,l,labelTop,textPaint);
		    l += cellWidth;
			canvas.drawText(wind_label,l,labelTop,textPaint);
		    l += cellWidth;
		    canvas.drawText(press_label,l,labelTop,textPaint);		    
		    l += cellWidth;
		    canvas.drawText(dewpoint_label,l,labelTop,textPaint);		    
		    l += cellWidth;
		    canvas.drawText(visibility_label,l,labelTop,textPaint);		    
		    
			// Values use the 10-unit light font. The units for wind, pressure and visibility are
			// drawn at 6 units beside them.
			float textSize = ScreenScale.toPixels(10.0f);
			float smallerTextSize = ScreenScale.toPixels(6.0f);
			textPaint.setTextSize(textSize);
			textPaint.setTypeface(Fonts.getLightFont(activity));
			textPaint.setColor(Color.WHITE);
			textPaint.setTextAlign(Paint.Align.CENTER);
			
			float y = ScreenScale.toPixels(67.0f);
			l = gap + cellWidth / 2;
			
			canvas.drawText(comfort_value, l, y, textPaint);
			l += cellWidth;
			canvas.drawText(humidity_value, l, y, textPaint);
			l += cellWidth;
			
			// A "--" wind is drawn centred on its own. Otherwise the value and unit are placed as
			// a pair centred on l.
			if (wind_value.equalsIgnoreCase("--"))
			{
				canvas.drawText(wind_value, l, y, textPaint);
			}
			else
			{
			    // The value is measured with an extra "i" appended, so value_width includes a
			    // narrow gap after the last character, where the smaller unit starts.
			    textPaint.getTextBounds(wind_value + "i", 0, wind_value.length() + 1, textBounds);
			    float value_width = textBounds.width();
			    textPaint.setTextSize(smallerTextSize);

			    textPaint.getTextBounds(wind_unit, 0, wind_unit.length(), textBounds);  
			    float unit_width = textBounds.width();
			    
			    // With value_width 60 and unit_width 20, base_offset is 40, so the value starts at
			    // l - 40 and the unit at l + 20, ending at l + 40; the pair is centred on l. LEFT
			    // alignment is needed for these x positions. Size and alignment are restored
			    // afterwards for the next centred value.
			    float base_offset = (value_width + unit_width) / 2;
			    
			    textPaint.setTextAlign(Paint.Align.LEFT);
			    canvas.drawText(wind_unit, l - base_offset + value_width, y, textPaint);
			    textPaint.setTextSize(textSize);
			    canvas.drawText(wind_value + " ", l - base_offset, y, textPaint);
			    textPaint.setTextAlign(Paint.Align.CENTER);
			}
			
			l += cellWidth;
			// Pressure uses the same value-and-unit pairing with press_unit.
			if (press_value.equalsIgnoreCase("--"))
			{
				canvas.drawText(press_value, l, y, textPaint);	
			}
			else
			{
			    textPaint.getTextBounds(press_value + "i", 0, press_value.length() + 1, textBounds);
			    float value_width = textBounds.width();
			    
			    textPaint.setTextSize(smallerTextSize);
			    textPaint.getTextBounds(press_unit, 0, press_unit.length(), textBounds);  
			    float unit_width = textBounds.width();
			    
			    float base_offset = (value_width + unit_width) / 2;
			    
			    textPaint.setTextAlign(Paint.Align.LEFT);
			    canvas.drawText(press_unit, l - base_offset + value_width, y, textPaint);

			    textPaint.setTextSize(textSize);
				canvas.drawText(press_value + " ", l - base_offset, y, textPaint);
			    textPaint.setTextAlign(Paint.Align.CENTER);
			}
						    
			l += cellWidth;
			// Dew point has no separate unit, so it is drawn centred as one string.
			canvas.drawText(dewpoint_value, l, y, textPaint);
			
			l += cellWidth;
			// Visibility uses the same pairing with visibility_unit whenever the value is not
			// exactly "--".
			if (visibility_value.equalsIgnoreCase("--"))
			{
				canvas.drawText(visibility_value, l, y, textPaint);
			}else{
				
			    textPaint.getTextBounds(visibility_value + "i", 0, visibility_value.length() + 1, textBounds);
			    float value_width = textBounds.width();
			    
			    textPaint.setTextSize(smallerTextSize);
			    textPaint.getTextBounds(visibility_unit, 0, visibility_unit.length(), textBounds);  
			    float unit_width = textBounds.width();
			    
			    float base_offset = (value_width + unit_width) / 2;
			    
			    textPaint.setTextAlign(Paint.Align.LEFT);
			    canvas.drawText(visibility_unit, l - base_offset + value_width, y, textPaint);

			    textPaint.setTextSize(textSize);
				canvas.drawText(visibility_value + " ", l - base_offset, y, textPaint);
			    textPaint.setTextAlign(Paint.Align.CENTER);
			}
			
			// The description is drawn at 7 units in the regular font and wrapped to the
			// inset-reduced width minus 52 units.
			float textSizeB = ScreenScale.toPixels(7.0f);
			
			textPaint.setTextSize(textSizeB);
			textPaint.setTypeface(Fonts.getRegularFont(activity));
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setColor(Color.WHITE);
			
			TextPaint mTextPaint = new TextPaint(textPaint);
		    
		    int y1 = ScreenScale.toPixels(63.0f);
			
			StaticLayout mTextLayout = new StaticLayout(description, mTextPaint, width - ScreenScale.toPixels(52.0f), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);

			// the more lines the description takes, the higher it starts
			int lineCount = mTextLayout.getLineCount();
			int y2 = lineCount > 1 ? ScreenScale.toPixels(54.5f) : y1;
			int y3 = lineCount > 2 ? ScreenScale.toPixels(46.0f) : y2;
			int y4 = lineCount > 3 ? ScreenScale.toPixels(37.5f) : y3;

		    int textHeight = mTextLayout.getHeight();
		    int dx = width - mTextLayout.getWidth();
		    int dy = y4 - textHeight;

			// Translating back by -dx / 2 and -dy / 2 returns the canvas exactly. Java integer
			// division truncates toward zero, so dx / 2 and -dx / 2 are exact opposites even for
			// odd dx. With one line, the block's top sits at (63 units minus its height) / 2.
			canvas.translate(dx / 2, dy / 2);
			mTextLayout.draw(canvas);
		    canvas.translate(-dx / 2, -dy / 2);
		    
		    Typeface tfRegular = Fonts.getRegularFont(activity);
		    Typeface tfLight = Fonts.getLightFont(activity);
		    Typeface tfDefault = Fonts.getDefaultFont(activity);
		    
		    // Bar geometry in units: each bar is 50 wide and 0.6 tall, centred 5.8 below eleTop,
		    // with a 6.2 by 5.6 pointer. leftX is the margin before the first bar and after the
		    // last.
		    float barGapTop = ScreenScale.toPixels(5.8f);
		    float barWidth = ScreenScale.toPixels(50.0f);
		    float barHalfWidth = barWidth / 2;
		    float barHalfHeight = ScreenScale.toPixels(0.6f) / 2.0f;
		    float barPointerWidth = ScreenScale.toPixels(6.2f);
		    float barPointerHalfWidth = barPointerWidth / 2;
		    float barPointerHalfHeight = ScreenScale.toPixels(5.6f) / 2.0f;
		    float leftX = ScreenScale.toPixels(6.6f);
		    float eleTop = ScreenScale.toPixels(77.8f);
		    
		    // Example for barStep: width 1824, leftX 20 and barWidth 150 give (1824 - 40 - 600) /
		    // 3 + 150, about 544.7. The bars then start at 20, 564.7, 1109.3 and 1654, and the
		    // last ends at 1804, 20 pixels from the right edge.
		    String uvText = uv;
		    // distance from the start of one bar to the start of the next
		    float barStep = (width - leftX - leftX - barWidth - barWidth - barWidth - barWidth) / 3 + barWidth;
		    
		    // Each bar drawable is drawn by translating to the bar's centre, setting bounds
		    // symmetric around the origin, and translating back. A missing drawable skips only the
		    // bar, not its text.
		    d = DrawableLoader.getDrawable(activity, "info_uv_bar");
		    if(d != null){
		    	float centerX = leftX + barHalfWidth;
		    	float centerY = eleTop + barGapTop;
		    	canvas.translate(centerX, centerY);
		    	d.setBounds((int)-barHalfWidth, (int)-barHalfHeight, (int)barHalfWidth, (int)barHalfHeight);
		    	d.draw(canvas);
		    	canvas.translate(-centerX, -centerY);
		    }
		    
		    // The small label is left-aligned at the bar start. Its measured width then places the
		    // value text 2 units after it, or 1.2 units for the "--" placeholder.
		    String uvLabel = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_UV")).toUpperCase();
		    textPaint.setTextAlign(Paint.Align.LEFT);
		    textPaint.setTypeface(tfRegular);
		    textPaint.setTextSize(ScreenScale.toPixels(4.0f));
		    textPaint.setColor(Color.parseColor("#7fffffff"));
		    textPaint.getTextBounds(uvLabel, 0, uvLabel.length(), textBounds);
		    canvas.drawText(uvLabel, leftX - textBounds.left, eleTop, textPaint);
		    int uvLabelWidth = textBounds.width();
		    
		    // A blank uv shows a dimmed "--" and no pointer. Otherwise spaces are removed and the
		    // rest must parse as an integer. A value such as "5.5" makes parseInt throw; the outer
		    // catch then ends the method, and the remaining bars are not drawn.
		    if(WeatherUtils.isBlankValue(uvText)){
		    	textPaint.setTextAlign(Paint.Align.LEFT);
		    	textPaint.setTypeface(tfRegular);
		    	textPaint.setTextSize(ScreenScale.toPixels(4.4f));
		    	textPaint.setColor(Color.parseColor("#7fffffff"));
		    	textPaint.getTextBounds("--", 0, 2, textBounds);
		    	canvas.drawText("--", leftX - textBounds.left + uvLabelWidth + ScreenScale.toPixels(1.2f), ScreenScale.toPixels(0.0f) + eleTop, textPaint);
		    }else{
		    	String uv2 = uvText.replace(" ", "");
		    	int u = Integer.parseInt(uv2);
		    	textPaint.setTextAlign(Paint.Align.LEFT);
		    	textPaint.setTypeface(tfLight);
		    	textPaint.setTextSize(ScreenScale.toPixels(6.6f));
		    	// The value text takes its colour from WidgetRenderer.UvPanel.uvColor. The pointer
		    	// image comes from the resource id that ColorScale.uvBarBegColorId returns for the
		    	// same number.
		    	textPaint.setColor(WidgetRenderer.UvPanel.uvColor(uv2));
		    	textPaint.getTextBounds(uvText, 0, uvText.length(), textBounds);
		    	canvas.drawText(uvText, leftX - textBounds.left + uvLabelWidth + ScreenScale.toPixels(2.0f), ScreenScale.toPixels(0.0f) + eleTop, textPaint);
		    	
		    	Drawable pointer = WeatherUtils.getDrawable2(ColorScale.uvBarBegColorId(u, true), activity);
		    	// Pointer x maps the index, clamped to 0 to 11, across the bar. u = 0 puts the
		    	// pointer's left edge at the bar start, and u = 11 or more puts its right edge at
		    	// the bar end. With barWidth 150 and pointer width 18 there are 132 px of travel,
		    	// so u = 5 puts the centre at 5 * 132 / 11 + leftX + 9, which is leftX + 69.
		    	float pointerX = (u > 11 ? 11 : u) * (barWidth - barPointerWidth) / 11.0f + leftX + barPointerHalfWidth;
		    	if(pointer != null){
		    		float pointerY = eleTop + barGapTop;
		    		canvas.translate(pointerX, pointerY);
		    		// A black rectangle as wide as the pointer and as tall as the bar is painted
		    		// first, masking the bar behind the pointer. textPaint is reused for it, which
		    		// is why every later text block sets its colour again.
		    		textPaint.setColor(Color.BLACK);
		    		int pointerLeft = (int) -barPointerHalfWidth;
		    		int pointerRight = (int) barPointerHalfWidth;
		    		canvas.drawRect(pointerLeft, (int) -barHalfHeight, pointerRight, (int) barHalfHeight, textPaint);
		    		pointer.setBounds(pointerLeft, (int) -barPointerHalfHeight, pointerRight, (int) barPointerHalfHeight);
		    		pointer.draw(canvas);
		    		canvas.translate(-pointerX, -pointerY);
		    	}
		    }
		    
		    // The second bar starts one barStep after the first.
		    float kpLeft = leftX + barStep;
		    d = DrawableLoader.getDrawable(activity, "info_kp_bar");
		    if(d != null){
		    	float centerX = kpLeft + barHalfWidth;
		    	float centerY = eleTop + barGapTop;
		    	canvas.translate(centerX, centerY);
		    	d.setBounds((int)-barHalfWidth, (int)-barHalfHeight, (int)barHalfWidth, (int)barHalfHeight);
		    	d.draw(canvas);
		    	canvas.translate(-centerX, -centerY);
		    }
		    
		    String kpLabel = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_magnet")).toUpperCase();
		    textPaint.setTextAlign(Paint.Align.LEFT);
		    textPaint.setTypeface(tfRegular);
		    textPaint.setTextSize(ScreenScale.toPixels(4.0f));
		    textPaint.setColor(Color.parseColor("#7fffffff"));
		    textPaint.getTextBounds(kpLabel, 0, kpLabel.length(), textBounds);
		    canvas.drawText(kpLabel, kpLeft - textBounds.left, eleTop, textPaint);
		    int kpLabelWidth = textBounds.width();
		    
		    String kpText = gs;
		    // Unlike the UV and air bars, this one tests null, "", "-" and "--" directly rather
		    // than calling WeatherUtils.isBlankValue.
		    if(kpText != null && (!kpText.equalsIgnoreCase("") && !kpText.equalsIgnoreCase("-") && !kpText.equalsIgnoreCase("--"))){
		    	int u = Integer.parseInt(kpText.replace(" ", ""));
		    	textPaint.setTextAlign(Paint.Align.LEFT);
		    	textPaint.setTypeface(tfLight);
		    	textPaint.setTextSize(ScreenScale.toPixels(6.6f));
		    	textPaint.setColor(ColorScale.kpBarColor(u));
		    	textPaint.getTextBounds(kpText, 0, kpText.length(), textBounds);
		    	canvas.drawText(kpText, kpLeft - textBounds.left + kpLabelWidth + ScreenScale.toPixels(2.0f), ScreenScale.toPixels(0.0f) + eleTop, textPaint);
		    	
		    	Drawable pointer = WeatherUtils.getDrawable2(ColorScale.kpBarBegColorId(u, true), activity);
		    	// The pointer is drawn at 1.2 times the base size, but the masking rectangle keeps
		    	// the base pointer width.
		    	float pointerHalfWidth = barPointerHalfWidth * 1.2f;
		    	float pointerHalfHeight = barPointerHalfHeight * 1.2f;
		    	// This scale runs 0 to 9, and values above 9 are clamped to 9. The offset adds the
		    	// enlarged half width, so u = 0 centres the pointer 1.2 base half widths right of
		    	// kpLeft. With 132 px of travel, u = 3 moves it 3 * 132 / 9 = 44 px further.
		    	float pointerX = (u > 9 ? 9 : u) * (barWidth - barPointerWidth) / 9.0f + kpLeft + pointerHalfWidth;
		    	if(pointer != null){
		    		float pointerY = eleTop + barGapTop;
		    		canvas.translate(pointerX, pointerY);
		    		textPaint.setColor(Color.BLACK);
		    		canvas.drawRect((int) -barPointerHalfWidth, (int) -barHalfHeight, (int) barPointerHalfWidth, (int) barHalfHeight, textPaint);
		    		pointer.setBounds((int) -pointerHalfWidth, (int) -pointerHalfHeight, (int) pointerHalfWidth, (int) pointerHalfHeight);
		    		pointer.draw(canvas);
		    		canvas.translate(-pointerX, -pointerY);
		    	}
		    }else{
		    	textPaint.setTextAlign(Paint.Align.LEFT);
		    	textPaint.setTypeface(tfRegular);
		    	textPaint.setTextSize(ScreenScale.toPixels(4.4f));
		    	textPaint.setColor(Color.parseColor("#7fffffff"));
		    	textPaint.getTextBounds("--", 0, 2, textBounds);
		    	canvas.drawText("--", kpLeft - textBounds.left + kpLabelWidth + ScreenScale.toPixels(1.2f), ScreenScale.toPixels(0.0f) + eleTop, textPaint);
		    }
		    
		    // The third bar starts one barStep after the second.
		    float airLeft = kpLeft + barStep;
		    d = DrawableLoader.getDrawable(activity, "info_air_bar");
		    if(d != null){
		    	float centerX = airLeft + barHalfWidth;
		    	float centerY = eleTop + barGapTop;
		    	canvas.translate(centerX, centerY);
		    	d.setBounds((int)-barHalfWidth, (int)-barHalfHeight, (int)barHalfWidth, (int)barHalfHeight);
		    	d.draw(canvas);
		    	canvas.translate(-centerX, -centerY);
		    }
		    
		    String airLabel = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_air")).toUpperCase();
		    textPaint.setTextAlign(Paint.Align.LEFT);
		    textPaint.setTypeface(tfRegular);
		    textPaint.setTextSize(ScreenScale.toPixels(4.0f));
		    textPaint.setColor(Color.parseColor("#7fffffff"));
		    textPaint.getTextBounds(airLabel, 0, airLabel.length(), textBounds);
		    canvas.drawText(airLabel, airLeft - textBounds.left, eleTop, textPaint);
		    int airLabelWidth = textBounds.width();
		    
		    String airText = air;
		    if(WeatherUtils.isBlankValue(airText)){
		    	textPaint.setTextAlign(Paint.Align.LEFT);
		    	textPaint.setTypeface(tfRegular);
		    	textPaint.setTextSize(ScreenScale.toPixels(4.4f));
		    	textPaint.setColor(Color.parseColor("#7fffffff"));
		    	textPaint.getTextBounds("--", 0, 2, textBounds);
		    	canvas.drawText("--", airLeft - textBounds.left + airLabelWidth + ScreenScale.toPixels(1.2f), ScreenScale.toPixels(0.0f) + eleTop, textPaint);
		    }else{
		    	// Same integer rule as the UV bar: a non-integer air value throws and ends the
		    	// method.
		    	int u = Integer.parseInt(airText.replace(" ", ""));
		    	textPaint.setTextAlign(Paint.Align.LEFT);
		    	textPaint.setTypeface(tfLight);
		    	textPaint.setTextSize(ScreenScale.toPixels(6.6f));
		    	// The air value's colour comes from ColorScale.uvColor applied to the parsed air
		    	// number.
		    	textPaint.setColor(ColorScale.uvColor(u));
		    	textPaint.getTextBounds(airText, 0, airText.length(), textBounds);
		    	canvas.drawText(airText, airLeft - textBounds.left + airLabelWidth + ScreenScale.toPixels(2.0f), ScreenScale.toPixels(0.0f) + eleTop, textPaint);
		    	
		    	// This pointer image is looked up by a fixed name and drawn at 1.35 times the base
		    	// size. Its masking rectangle is 0.8 of the base pointer width.
		    	Drawable pointer = DrawableLoader.getDrawable(activity, "info_air_bar_beg_2");
		    	float pointerHalfWidth = barPointerHalfWidth * 1.35f;
		    	float pointerHalfHeight = barPointerHalfHeight * 1.35f;
		    	// Air values are clamped at 340. With 132 px of travel, u = 170 moves the pointer
		    	// 170 * 132 / 340 = 66 px, half way, before the enlarged half width is added.
		    	float pointerX = (u > 340 ? 340 : u) * (barWidth - barPointerWidth) / 340.0f + airLeft + pointerHalfWidth;
		    	if(pointer != null){
		    		float pointerY = eleTop + barGapTop;
		    		canvas.translate(pointerX, pointerY);
		    		textPaint.setColor(Color.BLACK);
		    		canvas.drawRect((int) (-barPointerHalfWidth * 0.8f), (int) -barHalfHeight, (int) (barPointerHalfWidth * 0.8f), (int) barHalfHeight, textPaint);
		    		pointer.setBounds((int) -pointerHalfWidth, (int) -pointerHalfHeight, (int) pointerHalfWidth, (int) pointerHalfHeight);
		    		pointer.draw(canvas);
		    		canvas.translate(-pointerX, -pointerY);
		    	}
		    }
		    
		    // The fourth bar spans sunLeft to sunRight. It shows sunrise at the left end, sunset
		    // at the right end and the day length in the middle.
		    float sunLeft = airLeft + barStep;
		    
		    String offset = null;
		    String sunriseTime = null;
		    String sunsetTime = null;
		    
		    // The sun times are recomputed here the same way loadData computes them, because this
		    // section needs the raw calculator strings for the day length and a second formatTime
		    // call for the suffixes.
		    CityWeather city = SavedCities.getCurrentCity(activity);
		    if(city == null){
		    	return;
		    }
		    
		    if(city.getLat()!=null&&city.getLong()!=null){
		    	Calendar cal = Calendar.getInstance();
		    	offset = city.getLocalTimeOffset(WeatherApp.activity());
		    	if(SavedCities.isLocationCity(city) && AppSettings.getTimeCurrent(activity) == 0){
		    		Date date = cal.getTime();
		    		offset = new SimpleDateFormat("Z").format(date);
		    	}
		    	Location range = new Location(city.getLat(), city.getLong());
		    	SunriseSunsetCalculator sun = new SunriseSunsetCalculator(range, "GMT" + offset);
		    	sunriseTime = sun.getOfficialSunriseForDate(cal);
		    	sunsetTime = sun.getOfficialSunsetForDate(cal);
		    }
		    
		    String sr;
		    String srSuffix;
		    boolean noDayLength;
		    // "99:99" blanks the sunrise suffix, shows "--" and sets noDayLength. A thrown
		    // exception also shows "--" but leaves noDayLength false. Null times, when the city
		    // has no coordinates, are one such case; the day-length step then fails separately and
		    // yields an empty string.
		    try{
		    	if(city == null)
		    		sr = "--";
		    	else
		    		sr = WeatherFormat.formatTime(sunriseTime, false, offset, activity);
		    	// The suffix comes from a second formatTime call with true and is drawn smaller
		    	// beside the time.
		    	srSuffix = WeatherFormat.formatTime(sunriseTime, true, offset, activity);
		    	if(sunriseTime.equalsIgnoreCase("99:99")){
		    		srSuffix = "";
		    		sr = "--";
		    		noDayLength = true;
		    	}else{
		    		noDayLength = false;
		    	}
		    }catch(Exception ex){
		    	srSuffix = "";
		    	sr = "--";
		    	noDayLength = false;
		    }
		    
		    String ss;
		    String ssSuffix;
		    // Sunset only ever sets noDayLength to true, so either time being "99:99" suppresses
		    // the day length. An exception keeps whatever the sunrise block decided.
		    try{
		    	if(city == null)
		    		ss = "--";
		    	else
		    		ss = WeatherFormat.formatTime(sunsetTime, false, offset, activity);
		    	ssSuffix = WeatherFormat.formatTime(sunsetTime, true, offset, activity);
		    	if(sunsetTime.equalsIgnoreCase("99:99")){
		    		ssSuffix = "";
		    		ss = "--";
		    		noDayLength = true;
		    	}
		    }catch(Exception ex){
		    	ssSuffix = "";
		    	ss = "--";
		    }
		    
		    String text2;
		    try{
		    	String[] riseParts = sunriseTime.split(":");
		    	String[] setParts = sunsetTime.split(":");
		    	// Day length is sunset minus sunrise in minutes, read from the first two
		    	// colon-separated fields. "06:45" and "19:20" give 405 and 1160 minutes, a
		    	// difference of 755, shown as "12:35". A difference of 545 minutes shows as "9:05"
		    	// because of the zero pad.
		    	int sr_min = Integer.parseInt(riseParts[0]) * 60 + Integer.parseInt(riseParts[1]);
		    	int sss_min = Integer.parseInt(setParts[0]) * 60 + Integer.parseInt(setParts[1]);
		    	if(!noDayLength){
		    		int d_min = sss_min - sr_min;
		    		int hh = d_min / 60;
		    		int mm = d_min % 60;
		    		text2 = hh + ":" + ((mm < 10) ? "0" : "") + mm;
		    	}else{
		    		text2 = "";
		    	}
		    }catch(Exception ex){
		    	text2 = "";
		    }
		    
		    // The sun bar is drawn under the day icon and the time texts that follow.
		    d = DrawableLoader.getDrawable(activity, "info_susn_bar");
		    if(d != null){
		    	float centerX = sunLeft + barHalfWidth;
		    	float centerY = eleTop + barGapTop;
		    	canvas.translate(centerX, centerY);
		    	d.setBounds((int)-barHalfWidth, (int)-barHalfHeight, (int)barHalfWidth, (int)barHalfHeight);
		    	d.draw(canvas);
		    	canvas.translate(-centerX, -centerY);
		    }
		    
		    // The day icon is centred over the bar, 1.3 units below eleTop. Its half width is
		    // iconWidth, so it spans 42 units.
		    d = DrawableLoader.getDrawable(activity, "info_day_2");
		    if(d != null){
		    	float iconWidth = ScreenScale.toPixels(21.0f);
		    	float iconWidth2 = 0.27046263f * iconWidth;
		    	float centerX = sunLeft + barHalfWidth;
		    	canvas.translate(centerX, eleTop + ScreenScale.toPixels(1.3f));
		    	d.setBounds((int)-iconWidth, (int)-iconWidth2, (int)iconWidth, (int)iconWidth2);
		    	d.draw(canvas);
		    	canvas.translate(-centerX, -(eleTop + ScreenScale.toPixels(1.3f)));
		    }
		    
		    textPaint.setTypeface(tfDefault);
		    textPaint.setTextSize(ScreenScale.toPixels(3.3f));
		    textPaint.setColor(Color.parseColor("#7fffffff"));
		    textPaint.setTextAlign(Paint.Align.LEFT);
		    
		    String sunrise_txt = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_sunrise")).toUpperCase();
		    textPaint.getTextBounds(sunrise_txt, 0, sunrise_txt.length(), textBounds);
		    // Both small headings sit 2.5 units above eleTop. Sunrise starts at the bar's left
		    // end; sunset ends at its right end because textBounds.right is subtracted.
		    canvas.drawText(sunrise_txt, sunLeft - textBounds.left, eleTop - ScreenScale.toPixels(2.5f), textPaint);
		    
		    String sunset_txt = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_sunset")).toUpperCase();
		    textPaint.getTextBounds(sunset_txt, 0, sunset_txt.length(), textBounds);
		    float sunRight = sunLeft + barWidth;
		    canvas.drawText(sunset_txt, sunRight - textBounds.right, eleTop - ScreenScale.toPixels(2.5f), textPaint);
		    
		    // Times sit about 4.4 units below eleTop (5.8 - 1.4) at 4.5 units tall. Suffixes are 2
		    // units tall and raised 1.7 units more, to about 2.7 below eleTop, so they read as
		    // superscripts beside the time.
		    float offset_y = barGapTop - ScreenScale.toPixels(1.4f);
		    float offset_y2 = offset_y - ScreenScale.toPixels(1.7f);
		    float suffixGap = ScreenScale.toPixels(1.0f);
		    float barTextSize = ScreenScale.toPixels(4.5f);
		    float barIconTextSubSize = ScreenScale.toPixels(2.0f);
		    
		    textPaint.setTextAlign(Paint.Align.LEFT);
		    textPaint.setTypeface(tfRegular);
		    textPaint.setTextSize(barTextSize);
		    textPaint.setColor(Color.parseColor("#FFFFFF"));
		    textPaint.getTextBounds(sr, 0, sr.length(), textBounds);
		    float timeY = eleTop + offset_y;
		    canvas.drawText(sr, sunLeft - textBounds.left, timeY, textPaint);
		    int srWidth = textBounds.width();
		    
		    textPaint.setTextAlign(Paint.Align.LEFT);
		    textPaint.setTypeface(tfDefault);
		    textPaint.setTextSize(barIconTextSubSize);
		    textPaint.setColor(Color.parseColor("#FFFFFF"));
		    textPaint.getTextBounds(srSuffix, 0, srSuffix.length(), textBounds);
		    float suffixY = eleTop + offset_y2;
		    // The sunrise suffix starts after the measured width of the sunrise time plus a 1-unit
		    // gap. An empty suffix draws nothing.
		    canvas.drawText(srSuffix, sunLeft - textBounds.left + srWidth + suffixGap, suffixY, textPaint);
		    
		    textPaint.setTextAlign(Paint.Align.CENTER);
		    textPaint.setTypeface(tfRegular);
		    textPaint.setTextSize(barTextSize);
		    textPaint.setColor(Color.parseColor("#FFFFFF"));
		    textPaint.getTextBounds(text2, 0, text2.length(), textBounds);
		    canvas.drawText(text2, sunLeft + barHalfWidth, timeY, textPaint);
		    
		    int offset_x_ss;
		    // When a sunset suffix exists, it is right-aligned to the bar end and the sunset time
		    // is pushed left by the suffix width plus the gap. Otherwise the time itself ends at
		    // the bar end.
		    if(!ssSuffix.equalsIgnoreCase("")){
		    	textPaint.setTextAlign(Paint.Align.LEFT);
		    	textPaint.setTypeface(tfDefault);
		    	textPaint.setTextSize(barIconTextSubSize);
		    	textPaint.setColor(Color.parseColor("#FFFFFF"));
		    	textPaint.getTextBounds(ssSuffix, 0, ssSuffix.length(), textBounds);
		    	canvas.drawText(ssSuffix, sunRight - textBounds.right, suffixY, textPaint);
		    	offset_x_ss = (int)(textBounds.width() + suffixGap);
		    }else{
		    	offset_x_ss = 0;
		    }
		    
		    textPaint.setTextAlign(Paint.Align.LEFT);
		    textPaint.setTypeface(tfRegular);
		    textPaint.setTextSize(barTextSize);
		    textPaint.setColor(Color.parseColor("#FFFFFF"));
		    textPaint.getTextBounds(ss, 0, ss.length(), textBounds);
		    canvas.drawText(ss, sunRight - textBounds.right - offset_x_ss, timeY, textPaint);
			
			// Balances the save made before the background. render builds a new Canvas on every
			// call, so an exit before this line leaves no saved state behind for the next render.
			canvas.restore();
		    
		}catch(Exception ex){
		}
			
	}

	
	/**
	 * Non-TV variant of drawDetailed. It draws the same boxes, icons, values, description and
	 * bars, but lays them out against the full ScreenScale width instead of the inset-reduced one.
	 * The ready check, early returns and swallowed exceptions behave the same way.
	 */
	void drawWide(Canvas canvas){
		if(ready == false){
			return;
		}
		try{
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			
		    Activity activity = WeatherApp.activity();
			if(activity == null){
		    	return;
			}
		    
		    canvas.save();
		    
		    Drawable d = DrawableLoader.getDrawable(activity, "___bg_d");
		    
		    if(d!=null)
		    {
		    	int vWidth = ScreenScale.getWidth();
		    	int vHeight = ScreenScale.getHeight();

		        d.setColorFilter(0xff00ff00, PorterDuff.Mode.MULTIPLY);
		        
		        d.setBounds(0,0,vWidth, vHeight);
		        d.draw(canvas);
		        // Clearing the filter keeps the MULTIPLY tint from staying on the background
		        // drawable object after this draw.
		        d.clearColorFilter();
		    }
		    
		    // Uses the full screen width; 2400 pixels gives cells of 400. On non-TV devices,
		    // onAttachedToWindow gives the bitmap this same width.
		    float cellWidth = ScreenScale.getWidth() / 6;
		    
		    float left1 = ScreenScale.toPixels(41.0f);
		    // boxes keep a 31:22 aspect ratio
		    float height1 = (int)(0.7096774f * left1);
		    
		    // With cellWidth 400 and a 123-pixel box, gap is 138.5, so box i spans 138.5 + 400i to
		    // 261.5 + 400i.
		    float gap = (cellWidth - left1) / 2;
		    float offset1 = gap;
		    float top1 =  ScreenScale.toPixels(39.9f);
		    
		    Paint paint = new Paint();
		    Paint paint2 = new Paint();
		    
		    RectF rect = new RectF();
		    
		    int c = Color.parseColor("#4c000000");
		    int c2 = Color.parseColor("#1effffff");
		    
		    float w = ScreenScale.toPixels(0.4f);
		    int r = ScreenScale.toPixels(3.66f);
		    
		    paint.setAntiAlias(true);
		    paint.setStyle(Paint.Style.FILL);
		    paint.setColor(c);
		    
		    paint2.setAntiAlias(true);
		    paint2.setStyle(Paint.Style.STROKE);
		    paint2.setStrokeWidth(w);
		    paint2.setColor(c2);
		    
		    rect.set(offset1, top1, offset1 + left1, top1 + height1);
    		canvas.drawRoundRect(rect, r, r, paint);
    		canvas.drawRoundRect(rect, r, r, paint2);
    		
		    offset1 += cellWidth;
		    rect.set(offset1, top1, offset1 + left1, top1 + height1);
    		canvas.drawRoundRect(rect, r, r, paint);
    		canvas.drawRoundRect(rect, r, r, paint2);
    		
		    offset1 += cellWidth;
		    rect.set(offset1, top1, offset1 + left1, top1 + height1);
    		canvas.drawRoundRect(rect, r, r, paint);
    		canvas.drawRoundRect(rect, r, r, paint2);
    		
		    offset1 += cellWidth;
		    rect.set(offset1, top1, offset1 + left1, top1 + height1);
    		canvas.drawRoundRect(rect, r, r, paint);
    		canvas.drawRoundRect(rect, r, r, paint2);
    		
		    offset1 += cellWidth;
		    rect.set(offset1, top1, offset1 + left1, top1 + height1);
    		canvas.drawRoundRect(rect, r, r, paint);
    		canvas.drawRoundRect(rect, r, r, paint2);
    		
		    offset1 += cellWidth;
		    rect.set(offset1, top1, offset1 + left1, top1 + height1);
    		canvas.drawRoundRect(rect, r, r, paint);
    		canvas.drawRoundRect(rect, r, r, paint2);
    		
		    // Same icon formula as drawDetailed. With cellWidth 400, gap 138.5 and left2 30, the
		    // first icon's left edge is (400 - 30) / 2 + 138.5 = 323.5, truncated to 323.
		    int left2 = ScreenScale.toPixels(9.8f);
		    float top2 = ScreenScale.toPixels(41.8f);
		    
		    d = DrawableLoader.getDrawable(activity, "home_detailed_comfort");
		    if(d != null){
			    int x = (int)((cellWidth - left2) / 2 + gap + cellWidth * 0);
			    int y = (int)top2;
			    d.setBounds(x, y, x + left2, y + left2);
			    d.draw(canvas);
		    }
		    
		    d = DrawableLoader.getDrawable(activity, "home_detailed_humidity");
		    if(d != null){
			    int x = (int)((cellWidth - left2) / 2 + gap + cellWidth * 1);
			    int y = (int)top2;
			    d.setBounds(x, y, x + left2, y + left2);
			    d.draw(canvas);
		    }
		    
		    d = DrawableLoader.getDrawable(activity, "home_detailed_wind");
		    if(d != null){
			    int x = (int)((cellWidth - left2) / 2 + gap + cellWidth * 2);
			    int y = (int)top2;
			    d.setBounds(x, y, x + left2, y + left2);
			    d.draw(canvas);
		    }
		    
		    // A wind_angle of 0 draws the arrow as the drawable is. A wind_angle of 270 turns it
		    // three quarters of a turn clockwise around the icon centre before drawing.
		    d = DrawableLoader.getDrawable(activity, "home_detailed_wind_arrow");
		    if(d != null){
			    d.setColorFilter(wind_bg, PorterDuff.Mode.SRC_ATOP);
			    
			    float l2 = left2 / 2;
			    float x = (cellWidth - left2) / 2 + gap + cellWidth * 2 + l2;
			    float y = top2 + l2;
			    
			    canvas.translate(x, y);
			    canvas.rotate(wind_angle);
			    int dw2 = (int) -l2;
			    int dh2 = (int) l2;
			    d.setBounds(dw2,dw2,dh2,dh2);
			    d.draw(canvas);
	
			    canvas.rotate(-wind_angle);
			    canvas.translate(-x, -y);
			    
			    d.clearColorFilter();
		    }
		    
		    d = DrawableLoader.getDrawable(activity, "home_detailed_pressure");
		    if(d != null){
			    int x = (int)((cellWidth - left2) / 2 + gap + cellWidth * 3);
			    int y = (int)top2;
			    d.setBounds(x, y, x + left2, y + left2);
			    d.draw(canvas);
		    }

		    d = DrawableLoader.getDrawable(activity, "home_detailed_dewpoint");
		    if(d != null){
			    int x = (int)((cellWidth - left2) / 2 + gap + cellWidth * 4);
			    int y = (int)top2;
			    d.setBounds(x, y, x + left2, y + left2);
			    d.draw(canvas);
		    }

		    d = DrawableLoader.getDrawable(activity, "home_detailed_visible");
		    if(d != null){
			    int x = (int)((cellWidth - left2) / 2 + gap + cellWidth * 5);
			    int y = (int)top2;
			    d.setBounds(x, y, x + left2, y + left2);
			    d.draw(canvas);
		    }
		    
		    // Labels and values are centred on gap + cellWidth / 2 + i * cellWidth. For cellWidth
		    // 400 and gap 138.5 that gives 338.5, 738.5 and so on.
		    float labelTop = ScreenScale.toPixels(56.6f);
		    float l = gap + cellWidth / 2;
		    
			textPaint.setTextSize(ScreenScale.toPixels(4.0f));
			textPaint.setTypeface(Fonts.getRegularFont(activity));
			textPaint.setColor(Color.parseColor("#7fffffff"));
			textPaint.setTextAlign(Paint.Align.CENTER);
			
		    canvas.drawText(comfort_label,l,labelTop,textPaint);
		    l += cellWidth;
		    canvas.drawText(humidity_label,l,labelTop,textPaint);
		    l += cellWidth;
			canvas.drawText(wind_label,l,labelTop,textPaint);
		    l += cellWidth;
		    canvas.drawText(press_label,l,labelTop,textPaint);		    
		    l += cellWidth;
		    canvas.drawText(dewpoint_label,l,labelTop,textPaint);		    
		    l += cellWidth;
		    canvas.drawText(visibility_label,l,labelTop,textPaint);		    
		    
			float textSize = ScreenScale.toPixels(10.0f);
			float smallerTextSize = ScreenScale.toPixels(6.0f);
			textPaint.setTextSize(textSize);
			textPaint.setTypeface(Fonts.getLightFont(activity));
			textPaint.setColor(Color.WHITE);
			textPaint.setTextAlign(Paint.Align.CENTER);
			
			float y = ScreenScale.toPixels(67.0f);
			l = gap + cellWidth / 2;
			
			canvas.drawText(comfort_value, l, y, textPaint);
			l += cellWidth;
			canvas.drawText(humidity_value, l, y, textPaint);
			l += cellWidth;
			
			// Same value-and-unit pairing as drawDetailed: the combined width of value and unit is
			// split evenly around l.
			if (wind_value.equalsIgnoreCase("--"))
			{
				canvas.drawText(wind_value, l, y, textPaint);
			}
			else
			{
			    textPaint.getTextBounds(wind_value + "i", 0, wind_value.length() + 1, textBounds);
			    float value_width = textBounds.width();
			    textPaint.setTextSize(smallerTextSize);

			    textPaint.getTextBounds(wind_unit, 0, wind_unit.length(), textBounds);  
			    float unit_width = textBounds.width();
			    
			    float base_offset = (value_width + unit_width) / 2;
			    
			    textPaint.setTextAlign(Paint.Align.LEFT);
			    canvas.drawText(wind_unit, l - base_offset + value_width, y, textPaint);
			    textPaint.setTextSize(textSize);
			    canvas.drawText(wind_value + " ", l - base_offset, y, textPaint);
			    textPaint.setTextAlign(Paint.Align.CENTER);
			}
			
			l += cellWidth;
			if (press_value.equalsIgnoreCase("--"))
			{
				canvas.drawText(press_value, l, y, textPaint);	
			}
			else
			{
			    textPaint.getTextBounds(press_value + "i", 0, press_value.length() + 1, textBounds);
			    float value_width = textBounds.width();
			    
			    textPaint.setTextSize(smallerTextSize);
			    textPaint.getTextBounds(press_unit, 0, press_unit.length(), textBounds);  
			    float unit_width = textBounds.width();
			    
			    float base_offset = (value_width + unit_width) / 2;
			    
			    textPaint.setTextAlign(Paint.Align.LEFT);
			    canvas.drawText(press_unit, l - base_offset + value_width, y, textPaint);

			    textPaint.setTextSize(textSize);
				canvas.drawText(press_value + " ", l - base_offset, y, textPaint);
			    textPaint.setTextAlign(Paint.Align.CENTER);
			}
						    
			l += cellWidth;
			canvas.drawText(dewpoint_value, l, y, textPaint);
			
			l += cellWidth;
			if (visibility_value.equalsIgnoreCase("--"))
			{
				canvas.drawText(visibility_value, l, y, textPaint);
			}else{
				
			    textPaint.getTextBounds(visibility_value + "i", 0, visibility_value.length() + 1, textBounds);
			    float value_width = textBounds.width();
			    
			    textPaint.setTextSize(smallerTextSize);
			    textPaint.getTextBounds(visibility_unit, 0, visibility_unit.length(), textBounds);  
			    float unit_width = textBounds.width();
			    
			    float base_offset = (value_width + unit_width) / 2;
			    
			    textPaint.setTextAlign(Paint.Align.LEFT);
			    canvas.drawText(visibility_unit, l - base_offset + value_width, y, textPaint);

			    textPaint.setTextSize(textSize);
				canvas.drawText(visibility_value + " ", l - base_offset, y, textPaint);
			    textPaint.setTextAlign(Paint.Align.CENTER);
			}
			
			float textSizeB = ScreenScale.toPixels(7.0f);
			
			textPaint.setTextSize(textSizeB);
			textPaint.setTypeface(Fonts.getRegularFont(activity));
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setColor(Color.WHITE);
			
			TextPaint mTextPaint = new TextPaint(textPaint);
		    int vWidth = ScreenScale.getWidth();
		    
		    int y1 = ScreenScale.toPixels(63.0f);
			
			// The description wraps to the full screen width minus 52 units, and dx recentres it
			// across that full width.
			StaticLayout mTextLayout = new StaticLayout(description, mTextPaint, vWidth - ScreenScale.toPixels(52.0f), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);

			// the more lines the description takes, the higher it starts
			int lineCount = mTextLayout.getLineCount();
			int y2 = lineCount > 1 ? ScreenScale.toPixels(54.5f) : y1;
			int y3 = lineCount > 2 ? ScreenScale.toPixels(46.0f) : y2;
			int y4 = lineCount > 3 ? ScreenScale.toPixels(37.5f) : y3;

		    int textHeight = mTextLayout.getHeight();
		    int dx = vWidth - mTextLayout.getWidth();
		    int dy = y4 - textHeight;

			canvas.translate(dx / 2, dy / 2);
			mTextLayout.draw(canvas);
		    canvas.translate(-dx / 2, -dy / 2);
		    
		    Typeface tfRegular = Fonts.getRegularFont(activity);
		    Typeface tfLight = Fonts.getLightFont(activity);
		    Typeface tfDefault = Fonts.getDefaultFont(activity);
		    
		    float barGapTop = ScreenScale.toPixels(5.8f);
		    float barWidth = ScreenScale.toPixels(50.0f);
		    float barHalfWidth = barWidth / 2;
		    float barHalfHeight = ScreenScale.toPixels(0.6f) / 2.0f;
		    float barPointerWidth = ScreenScale.toPixels(6.2f);
		    float barPointerHalfWidth = barPointerWidth / 2;
		    float barPointerHalfHeight = ScreenScale.toPixels(5.6f) / 2.0f;
		    float leftX = ScreenScale.toPixels(6.6f);
		    // Example for barStep below: width 2400, leftX 20 and barWidth 150 give (2400 - 40 -
		    // 600) / 3 + 150, about 736.7. The four bars then start at 20, 756.7, 1493.3 and 2230,
		    // and the last ends at 2380.
		    float eleTop = ScreenScale.toPixels(77.8f);
		    
		    // distance from the start of one bar to the start of the next
		    float barStep = (ScreenScale.getWidth() - leftX - leftX - barWidth - barWidth - barWidth - barWidth) / 3 + barWidth;
		    String uvText = uv;
		    
		    d = DrawableLoader.getDrawable(activity, "info_uv_bar");
		    if(d != null){
		    	float centerX = leftX + barHalfWidth;
		    	float centerY = eleTop + barGapTop;
		    	canvas.translate(centerX, centerY);
		    	d.setBounds((int)-barHalfWidth, (int)-barHalfHeight, (int)barHalfWidth, (int)barHalfHeight);
		    	d.draw(canvas);
		    	canvas.translate(-centerX, -centerY);
		    }
		    
		    String uvLabel = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_UV")).toUpperCase();
		    textPaint.setTextAlign(Paint.Align.LEFT);
		    textPaint.setTypeface(tfRegular);
		    textPaint.setTextSize(ScreenScale.toPixels(4.0f));
		    textPaint.setColor(Color.parseColor("#7fffffff"));
		    textPaint.getTextBounds(uvLabel, 0, uvLabel.length(), textBounds);
		    canvas.drawText(uvLabel, leftX - textBounds.left, eleTop, textPaint);
		    int uvLabelWidth = textBounds.width();
		    
		    // Same UV rule as drawDetailed: blank shows "--", and anything else must parse as an
		    // integer or the rest of the layout is skipped.
		    if(WeatherUtils.isBlankValue(uvText)){
		    	textPaint.setTextAlign(Paint.Align.LEFT);
		    	textPaint.setTypeface(tfRegular);
		    	textPaint.setTextSize(ScreenScale.toPixels(4.4f));
		    	textPaint.setColor(Color.parseColor("#7fffffff"));
		    	textPaint.getTextBounds("--", 0, 2, textBounds);
		    	canvas.drawText("--", leftX - textBounds.left + uvLabelWidth + ScreenScale.toPixels(1.2f), ScreenScale.toPixels(0.0f) + eleTop, textPaint);
		    }else{
		    	String uv2 = uvText.replace(" ", "");
		    	int u = Integer.parseInt(uv2);
		    	textPaint.setTextAlign(Paint.Align.LEFT);
		    	textPaint.setTypeface(tfLight);
		    	textPaint.setTextSize(ScreenScale.toPixels(6.6f));
		    	textPaint.setColor(WidgetRenderer.UvPanel.uvColor(uv2));
		    	textPaint.getTextBounds(uvText, 0, uvText.length(), textBounds);
		    	canvas.drawText(uvText, leftX - textBounds.left + uvLabelWidth + ScreenScale.toPixels(2.0f), ScreenScale.toPixels(0.0f) + eleTop, textPaint);
		    	
		    	Drawable pointer = WeatherUtils.getDrawable2(ColorScale.uvBarBegColorId(u, true), activity);
		    	// u = 11 or above puts the pointer centre at leftX plus the full travel plus half
		    	// the pointer width, so its right edge meets the bar's right end.
		    	float pointerX = (u > 11 ? 11 : u) * (barWidth - barPointerWidth) / 11.0f + leftX + barPointerHalfWidth;
		    	if(pointer != null){
		    		float pointerY = eleTop + barGapTop;
		    		canvas.translate(pointerX, pointerY);
		    		textPaint.setColor(Color.BLACK);
		    		int pointerLeft = (int) -barPointerHalfWidth;
		    		int pointerRight = (int) barPointerHalfWidth;
		    		canvas.drawRect(pointerLeft, (int) -barHalfHeight, pointerRight, (int) barHalfHeight, textPaint);
		    		pointer.setBounds(pointerLeft, (int) -barPointerHalfHeight, pointerRight, (int) barPointerHalfHeight);
		    		pointer.draw(canvas);
		    		canvas.translate(-pointerX, -pointerY);
		    	}
		    }
		    
		    float kpLeft = leftX + barStep;
		    d = DrawableLoader.getDrawable(activity, "info_kp_bar");
		    if(d != null){
		    	float centerX = kpLeft + barHalfWidth;
		    	float centerY = eleTop + barGapTop;
		    	canvas.translate(centerX, centerY);
		    	d.setBounds((int)-barHalfWidth, (int)-barHalfHeight, (int)barHalfWidth, (int)barHalfHeight);
		    	d.draw(canvas);
		    	canvas.translate(-centerX, -centerY);
		    }
		    
		    String kpLabel = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_magnet")).toUpperCase();
		    textPaint.setTextAlign(Paint.Align.LEFT);
		    textPaint.setTypeface(tfRegular);
		    textPaint.setTextSize(ScreenScale.toPixels(4.0f));
		    textPaint.setColor(Color.parseColor("#7fffffff"));
		    textPaint.getTextBounds(kpLabel, 0, kpLabel.length(), textBounds);
		    canvas.drawText(kpLabel, kpLeft - textBounds.left, eleTop, textPaint);
		    int kpLabelWidth = textBounds.width();
		    
		    String kpText = gs;
		    // Same explicit null, "", "-" and "--" test as drawDetailed for this value.
		    if(kpText != null && (!kpText.equalsIgnoreCase("") && !kpText.equalsIgnoreCase("-") && !kpText.equalsIgnoreCase("--"))){
		    	int u = Integer.parseInt(kpText.replace(" ", ""));
		    	textPaint.setTextAlign(Paint.Align.LEFT);
		    	textPaint.setTypeface(tfLight);
		    	textPaint.setTextSize(ScreenScale.toPixels(6.6f));
		    	textPaint.setColor(ColorScale.kpBarColor(u));
		    	textPaint.getTextBounds(kpText, 0, kpText.length(), textBounds);
		    	canvas.drawText(kpText, kpLeft - textBounds.left + kpLabelWidth + ScreenScale.toPixels(2.0f), ScreenScale.toPixels(0.0f) + eleTop, textPaint);
		    	
		    	Drawable pointer = WeatherUtils.getDrawable2(ColorScale.kpBarBegColorId(u, true), activity);
		    	float pointerHalfWidth = barPointerHalfWidth * 1.2f;
		    	float pointerHalfHeight = barPointerHalfHeight * 1.2f;
		    	float pointerX = (u > 9 ? 9 : u) * (barWidth - barPointerWidth) / 9.0f + kpLeft + pointerHalfWidth;
		    	if(pointer != null){
		    		float pointerY = eleTop + barGapTop;
		    		canvas.translate(pointerX, pointerY);
		    		textPaint.setColor(Color.BLACK);
		    		canvas.drawRect((int) -barPointerHalfWidth, (int) -barHalfHeight, (int) barPointerHalfWidth, (int) barHalfHeight, textPaint);
		    		pointer.setBounds((int) -pointerHalfWidth, (int) -pointerHalfHeight, (int) pointerHalfWidth, (int) pointerHalfHeight);
		    		pointer.draw(canvas);
		    		canvas.translate(-pointerX, -pointerY);
		    	}
		    }else{
		    	textPaint.setTextAlign(Paint.Align.LEFT);
		    	textPaint.setTypeface(tfRegular);
		    	textPaint.setTextSize(ScreenScale.toPixels(4.4f));
		    	textPaint.setColor(Color.parseColor("#7fffffff"));
		    	textPaint.getTextBounds("--", 0, 2, textBounds);
		    	canvas.drawText("--", kpLeft - textBounds.left + kpLabelWidth + ScreenScale.toPixels(1.2f), ScreenScale.toPixels(0.0f) + eleTop, textPaint);
		    }
		    
		    float airLeft = kpLeft + barStep;
		    d = DrawableLoader.getDrawable(activity, "info_air_bar");
		    if(d != null){
		    	float centerX = airLeft + barHalfWidth;
		    	float centerY = eleTop + barGapTop;
		    	canvas.translate(centerX, centerY);
		    	d.setBounds((int)-barHalfWidth, (int)-barHalfHeight, (int)barHalfWidth, (int)barHalfHeight);
		    	d.draw(canvas);
		    	canvas.translate(-centerX, -centerY);
		    }
		    
		    String airLabel = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_air")).toUpperCase();
		    textPaint.setTextAlign(Paint.Align.LEFT);
		    textPaint.setTypeface(tfRegular);
		    textPaint.setTextSize(ScreenScale.toPixels(4.0f));
		    textPaint.setColor(Color.parseColor("#7fffffff"));
		    textPaint.getTextBounds(airLabel, 0, airLabel.length(), textBounds);
		    canvas.drawText(airLabel, airLeft - textBounds.left, eleTop, textPaint);
		    int airLabelWidth = textBounds.width();
		    
		    String airText = air;
		    if(WeatherUtils.isBlankValue(airText)){
		    	textPaint.setTextAlign(Paint.Align.LEFT);
		    	textPaint.setTypeface(tfRegular);
		    	textPaint.setTextSize(ScreenScale.toPixels(4.4f));
		    	textPaint.setColor(Color.parseColor("#7fffffff"));
		    	textPaint.getTextBounds("--", 0, 2, textBounds);
		    	canvas.drawText("--", airLeft - textBounds.left + airLabelWidth + ScreenScale.toPixels(1.2f), ScreenScale.toPixels(0.0f) + eleTop, textPaint);
		    }else{
		    	int u = Integer.parseInt(airText.replace(" ", ""));
		    	textPaint.setTextAlign(Paint.Align.LEFT);
		    	textPaint.setTypeface(tfLight);
		    	textPaint.setTextSize(ScreenScale.toPixels(6.6f));
		    	textPaint.setColor(ColorScale.uvColor(u));
		    	textPaint.getTextBounds(airText, 0, airText.length(), textBounds);
		    	canvas.drawText(airText, airLeft - textBounds.left + airLabelWidth + ScreenScale.toPixels(2.0f), ScreenScale.toPixels(0.0f) + eleTop, textPaint);
		    	
		    	Drawable pointer = DrawableLoader.getDrawable(activity, "info_air_bar_beg_2");
		    	float pointerHalfWidth = barPointerHalfWidth * 1.35f;
		    	float pointerHalfHeight = barPointerHalfHeight * 1.35f;
		    	// A value of 400 is clamped to 340 and places the pointer at the far end of its
		    	// travel.
		    	float pointerX = (u > 340 ? 340 : u) * (barWidth - barPointerWidth) / 340.0f + airLeft + pointerHalfWidth;
		    	if(pointer != null){
		    		float pointerY = eleTop + barGapTop;
		    		canvas.translate(pointerX, pointerY);
		    		textPaint.setColor(Color.BLACK);
		    		canvas.drawRect((int) (-barPointerHalfWidth * 0.8f), (int) -barHalfHeight, (int) (barPointerHalfWidth * 0.8f), (int) barHalfHeight, textPaint);
		    		pointer.setBounds((int) -pointerHalfWidth, (int) -pointerHalfHeight, (int) pointerHalfWidth, (int) pointerHalfHeight);
		    		pointer.draw(canvas);
		    		canvas.translate(-pointerX, -pointerY);
		    	}
		    }
		    
		    float sunLeft = airLeft + barStep;
		    
		    String offset = null;
		    String sunriseTime = null;
		    String sunsetTime = null;
		    
		    // With no current city the sun bar is left undrawn and the method ends here.
		    CityWeather city = SavedCities.getCurrentCity(activity);
		    if(city == null){
		    	return;
		    }
		    
		    if(city.getLat()!=null&&city.getLong()!=null){
		    	Calendar cal = Calendar.getInstance();
		    	offset = city.getLocalTimeOffset(WeatherApp.activity());
		    	if(SavedCities.isLocationCity(city) && AppSettings.getTimeCurrent(activity) == 0){
		    		Date date = cal.getTime();
		    		offset = new SimpleDateFormat("Z").format(date);
		    	}
		    	Location range = new Location(city.getLat(), city.getLong());
		    	SunriseSunsetCalculator sun = new SunriseSunsetCalculator(range, "GMT" + offset);
		    	sunriseTime = sun.getOfficialSunriseForDate(cal);
		    	sunsetTime = sun.getOfficialSunsetForDate(cal);
		    }
		    
		    String sr;
		    String srSuffix;
		    boolean noDayLength;
		    // Same sunrise rules as drawDetailed: "99:99" shows "--" and suppresses the day
		    // length; an exception shows "--" only.
		    try{
		    	if(city == null)
		    		sr = "--";
		    	else
		    		sr = WeatherFormat.formatTime(sunriseTime, false, offset, activity);
		    	srSuffix = WeatherFormat.formatTime(sunriseTime, true, offset, activity);
		    	if(sunriseTime.equalsIgnoreCase("99:99")){
		    		srSuffix = "";
		    		sr = "--";
		    		noDayLength = true;
		    	}else{
		    		noDayLength = false;
		    	}
		    }catch(Exception ex){
		    	srSuffix = "";
		    	sr = "--";
		    	noDayLength = false;
		    }
		    
		    String ss;
		    String ssSuffix;
		    // Sunset can only turn noDayLength on, never off.
		    try{
		    	if(city == null)
		    		ss = "--";
		    	else
		    		ss = WeatherFormat.formatTime(sunsetTime, false, offset, activity);
		    	ssSuffix = WeatherFormat.formatTime(sunsetTime, true, offset, activity);
		    	if(sunsetTime.equalsIgnoreCase("99:99")){
		    		ssSuffix = "";
		    		ss = "--";
		    		noDayLength = true;
		    	}
		    }catch(Exception ex){
		    	ssSuffix = "";
		    	ss = "--";
		    }
		    
		    String text2;
		    try{
		    	// Sunrise "07:10" and sunset "16:55" give 430 and 1015 minutes, a 585-minute day
		    	// shown as "9:45".
		    	String[] riseParts = sunriseTime.split(":");
		    	String[] setParts = sunsetTime.split(":");
		    	int sr_min = Integer.parseInt(riseParts[0]) * 60 + Integer.parseInt(riseParts[1]);
		    	int sss_min = Integer.parseInt(setParts[0]) * 60 + Integer.parseInt(setParts[1]);
		    	if(!noDayLength){
		    		int d_min = sss_min - sr_min;
		    		int hh = d_min / 60;
		    		int mm = d_min % 60;
		    		text2 = hh + ":" + ((mm < 10) ? "0" : "") + mm;
		    	}else{
		    		text2 = "";
		    	}
		    }catch(Exception ex){
		    	text2 = "";
		    }
		    
		    d = DrawableLoader.getDrawable(activity, "info_susn_bar");
		    if(d != null){
		    	float centerX = sunLeft + barHalfWidth;
		    	float centerY = eleTop + barGapTop;
		    	canvas.translate(centerX, centerY);
		    	d.setBounds((int)-barHalfWidth, (int)-barHalfHeight, (int)barHalfWidth, (int)barHalfHeight);
		    	d.draw(canvas);
		    	canvas.translate(-centerX, -centerY);
		    }
		    
		    // The day icon is centred over the sun bar at the same size and offset as in
		    // drawDetailed.
		    d = DrawableLoader.getDrawable(activity, "info_day_2");
		    if(d != null){
		    	float iconWidth = ScreenScale.toPixels(21.0f);
		    	float iconWidth2 = 0.27046263f * iconWidth;
		    	float centerX = sunLeft + barHalfWidth;
		    	canvas.translate(centerX, eleTop + ScreenScale.toPixels(1.3f));
		    	d.setBounds((int)-iconWidth, (int)-iconWidth2, (int)iconWidth, (int)iconWidth2);
		    	d.draw(canvas);
		    	canvas.translate(-centerX, -(eleTop + ScreenScale.toPixels(1.3f)));
		    }
		    
		    textPaint.setTypeface(tfDefault);
		    textPaint.setTextSize(ScreenScale.toPixels(3.3f));
		    textPaint.setColor(Color.parseColor("#7fffffff"));
		    textPaint.setTextAlign(Paint.Align.LEFT);
		    
		    String sunrise_txt = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_sunrise")).toUpperCase();
		    textPaint.getTextBounds(sunrise_txt, 0, sunrise_txt.length(), textBounds);
		    canvas.drawText(sunrise_txt, sunLeft - textBounds.left, eleTop - ScreenScale.toPixels(2.5f), textPaint);
		    
		    String sunset_txt = activity.getResources().getString(ResourceLookup.getStringId(activity, "key_sunset")).toUpperCase();
		    textPaint.getTextBounds(sunset_txt, 0, sunset_txt.length(), textBounds);
		    // sunRight is the bar's right end. The sunset heading, suffix and time are
		    // right-aligned against it.
		    float sunRight = sunLeft + barWidth;
		    canvas.drawText(sunset_txt, sunRight - textBounds.right, eleTop - ScreenScale.toPixels(2.5f), textPaint);
		    
		    float offset_y = barGapTop - ScreenScale.toPixels(1.4f);
		    float offset_y2 = offset_y - ScreenScale.toPixels(1.7f);
		    float suffixGap = ScreenScale.toPixels(1.0f);
		    float barTextSize = ScreenScale.toPixels(4.5f);
		    float barIconTextSubSize = ScreenScale.toPixels(2.0f);
		    
		    textPaint.setTextAlign(Paint.Align.LEFT);
		    textPaint.setTypeface(tfRegular);
		    textPaint.setTextSize(barTextSize);
		    textPaint.setColor(Color.parseColor("#FFFFFF"));
		    textPaint.getTextBounds(sr, 0, sr.length(), textBounds);
		    float timeY = eleTop + offset_y;
		    canvas.drawText(sr, sunLeft - textBounds.left, timeY, textPaint);
		    int srWidth = textBounds.width();
		    
		    textPaint.setTextAlign(Paint.Align.LEFT);
		    textPaint.setTypeface(tfDefault);
		    textPaint.setTextSize(barIconTextSubSize);
		    textPaint.setColor(Color.parseColor("#FFFFFF"));
		    textPaint.getTextBounds(srSuffix, 0, srSuffix.length(), textBounds);
		    float suffixY = eleTop + offset_y2;
		    canvas.drawText(srSuffix, sunLeft - textBounds.left + srWidth + suffixGap, suffixY, textPaint);
		    
		    textPaint.setTextAlign(Paint.Align.CENTER);
		    textPaint.setTypeface(tfRegular);
		    textPaint.setTextSize(barTextSize);
		    textPaint.setColor(Color.parseColor("#FFFFFF"));
		    textPaint.getTextBounds(text2, 0, text2.length(), textBounds);
		    canvas.drawText(text2, sunLeft + barHalfWidth, timeY, textPaint);
		    
		    int offset_x_ss;
		    // With no sunset suffix, offset_x_ss stays 0, so the sunset time ends exactly at
		    // sunRight.
		    if(!ssSuffix.equalsIgnoreCase("")){
		    	textPaint.setTextAlign(Paint.Align.LEFT);
		    	textPaint.setTypeface(tfDefault);
		    	textPaint.setTextSize(barIconTextSubSize);
		    	textPaint.setColor(Color.parseColor("#FFFFFF"));
		    	textPaint.getTextBounds(ssSuffix, 0, ssSuffix.length(), textBounds);
		    	canvas.drawText(ssSuffix, sunRight - textBounds.right, suffixY, textPaint);
		    	offset_x_ss = (int)(textBounds.width() + suffixGap);
		    }else{
		    	offset_x_ss = 0;
		    }
		    
		    textPaint.setTextAlign(Paint.Align.LEFT);
		    textPaint.setTypeface(tfRegular);
		    textPaint.setTextSize(barTextSize);
		    textPaint.setColor(Color.parseColor("#FFFFFF"));
		    textPaint.getTextBounds(ss, 0, ss.length(), textBounds);
		    canvas.drawText(ss, sunRight - textBounds.right - offset_x_ss, timeY, textPaint);
			
			// Balances the save made before the background was drawn.
			canvas.restore();
		    
		}catch(Exception ex){
		}		

	}

}
