/*
 * Shows a swipeable carousel of 48-hour forecast cards over the activity's container, with one
 * card per period step. show stores the start page and inflates the overlay layout. onAttached
 * then gives the pager a ForecastPagerAdapter and a scale and fade transformer, and jumps to the
 * stored page. Each card is inflated and filled on demand from the current city's 48-hour forecast
 * list. The static pageIndex and pager fields carry state between show, onAttached and each card's
 * close listener, and hide tears the overlay down through hideOverlay.
 */
package app.Screens;

import ada.Addons.Fonts;
import ada.Addons.MyFabric;
import ada.Carousel.core.PagerContainer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.RootActivity;
import app.ResourceLookup;
import app.ScreenState;
import app.ScreenType;
import app.WeatherApp;
import app.net.DateTimeUtils;
import app.net.ScreenScale;
import app.net.ViewAnimations;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat;

import carousel.pager.transform.effects.TransformerBuilder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends AnimatedOverlay, whose static showOverlay and hideOverlay open and close the view; no
 * reference to the instance is kept, and it is found again by its layout id through get.
 */
public class ScreenForecastImage48Detail1 extends AnimatedOverlay{
	

	/**
	 * Start page for the pager. show writes it before showOverlay and onAttached reads it, so it
	 * must be static to outlive the moment between the two calls.
	 */
	static int pageIndex =0;
	
    public ScreenForecastImage48Detail1(Context context) {
        super(context);
       
    }
    public ScreenForecastImage48Detail1(Context context, AttributeSet attrs) {
        super(context, attrs);
        }
    public ScreenForecastImage48Detail1(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    
    
	public static void setDimAmount(float alpha){
	}
	
	/**
	 * Returns early while an overlay is already found, so a second call neither changes pageIndex
	 * nor stacks another overlay. The screen-selection event is sent before the layout is
	 * inflated.
	 */
	public static void show(int pageIndex) {
		if (ScreenForecastImage48Detail1.get() != null)
			return;
		ScreenForecastImage48Detail1.pageIndex=pageIndex;
		MyFabric.send("Select_screen", "SCREEN_FORECAST_DETAIL_48", "");
		showOverlay(ResourceLookup.getLayoutId("view_forecast_info_48_root"), null);
		
	}
	/**
	 * Hands hideOverlay a Runnable that clears the animating flag set in onAttached and hides the
	 * forecast selectors. The screen state switches to SCREEN_F_OFF as soon as hideOverlay
	 * returns, whenever that Runnable runs.
	 */
	public static void hide() {
		final ScreenForecastImage48Detail1 me = ScreenForecastImage48Detail1.get();
		if (me == null)
			return;
		hideOverlay(new Runnable() {
		    @Override
		    public void run() {
				ScreenForecast.animating = false;
				ForecastLoader.hideSelectors();
		    }
		}, me);
        WeatherApp.setScreen(ScreenType.SCREEN_F_OFF);
	}

	public static void reset() {
	}

	public static void ensureAttached() {
		ScreenForecastImage48Detail1 me = ScreenForecastImage48Detail1.get();
		if (me == null)
			return;
	}
	
	/**
	 * Finds the overlay by id inside the activity's "container" RelativeLayout. It returns null
	 * when there is no activity, no container or no such view, and also when any exception or
	 * OutOfMemoryError is thrown, such as a ClassCastException if the id maps to another view
	 * type.
	 */
	public static ScreenForecastImage48Detail1 get() {
		try {
		Activity activity = WeatherApp.activity();
		
			if (activity == null)
				return null;
			RelativeLayout container = (RelativeLayout) activity
					.findViewById(ResourceLookup.getViewId("container"));
			if (container == null)
				return null;
			ScreenForecastImage48Detail1 me = (ScreenForecastImage48Detail1) container
					.findViewById(ResourceLookup.getViewId("view_forecast_info_48_root"));
			if (me == null)
				return null;
			return me;
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
			
			}
		return null;
	}
	/**
	 * Static, so the close listener on every card compares its position with the pager from the
	 * latest attach.
	 */
	public static ViewPager pager;
	@Override
    public void onAttached() {
		try{
    // Stays true while the overlay is open; only hide's Runnable resets it.
    ScreenForecast.animating = true;
    // Translucent black, with alpha 0xbb over the RGB zeros, dims the screen behind the cards.
    this.setBackgroundColor(Color.parseColor("#bb000000"));
	PagerContainer pagerContainer = (PagerContainer) this.findViewById(ResourceLookup.getViewId("pager_container_info_48")); 

	    // The ViewPager is owned by the PagerContainer. A missing container throws a
	    // NullPointerException that the outer catch swallows, which leaves the overlay without
	    // pages.
	    pager = pagerContainer.getViewPager();
	    pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
	    pager.setAdapter(new ForecastPagerAdapter());
	    pager.setClipChildren(false);   
	    // Up to three pages on each side are kept alive, so the neighbours visible past the centre
	    // card, with child clipping off, are already built.
	    pager.setOffscreenPageLimit(3); 

		Resources res = WeatherApp.activity().getResources(); 
		DisplayMetrics metrics = res.getDisplayMetrics(); 
		int dim = (int) res.getDimension(ResourceLookup.getDimenId("dim_forecast_info_width"));
		// A third of the width left beside one card becomes the page offset. For example, a 1080
		// px screen with a 720 px card gives (1080 - 720) / 3 = 120 px.
		int padding = (metrics.widthPixels - dim) / 3;
		
	    TransformerBuilder.TransformerOptions o = new TransformerBuilder.TransformerOptions();			    
        o.setViewPager(pager);
        // Pages may scale down to 5% and fade to fully transparent; apply() attaches these options
        // to the pager.
        o.setMinScale(0.05f);
        o.setPageOffset(padding);
        o.setMinAlpha(0);
        o.apply();

        // Jumps without smooth scrolling, after the adapter and transformer are set, so the chosen
        // card opens directly.
        pager.setCurrentItem(pageIndex, false);
       
    ensureAttached();
    // Any exception or OutOfMemoryError during setup is swallowed, so a partial setup leaves the
    // overlay on screen as far as it got.
    WeatherApp.setScreen(ScreenType.SCREEN_F_ON);
		}catch(Exception e){}catch(OutOfMemoryError e){}
    }

    public void close() {
		hide();
    }
    
    /**
     * Builds each card fresh for its position and removes it on destroy; no views are recycled.
     */
    private class ForecastPagerAdapter extends PagerAdapter {
        
        
    	@Override
    	public int getCount() {
    		// Page count is the 48-hour list size divided by the period step, rounded up. With
    		// step 3, 48 entries give (48+2)/3 = 16, and 47 entries also give 16. With no city or
    		// no list, 48/3 = 16 is used.
    		RootActivity activity = WeatherApp.activity();
    		int step = AppSettings.getPeriodCode(activity);
    		int dim=48;
    		int defValue = dim/step;
    		CityWeather currentCity = SavedCities.getCurrentCity(activity);
    		if(currentCity==null){
    			return defValue;
    		}else{
    		ArrayList<HashMap<String, String>> map2 = currentCity.getForecast48();
    		        return (map2!=null)?(map2.size()+step-1)/step:defValue;
    		}
    	}
    	
    	@Override
    	public void destroyItem(ViewGroup container, int position, Object object) {
    		// The object passed in is the page view that instantiateItem returned, so it can be
    		// removed directly.
    		container.removeView((View) object);
    	}
    	
    	
    	@Override
    	public Object instantiateItem(ViewGroup container, int position) {
    		// If inflation throws, null is returned without adding anything to the container.
    		View view = null;
    		try{
    		LayoutInflater inflater = (LayoutInflater) WeatherApp.activity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = 
           inflater.inflate(ResourceLookup.getLayoutId("view_forecast_info_48"), null);
    		}catch(Exception e){
    			return view;
    		}
		ImageView img = (ImageView) view.findViewById(ResourceLookup.getViewId("buttonCloseImage"));
        TextView clsBtn = (TextView)view.findViewById(ResourceLookup.getViewId("buttonClose"));
        if (clsBtn != null) {
			// Lower-cases the label, then WordUtils.capitalize upper-cases the first letter of
			// each word, e.g. "CLOSE" becomes "Close".
			String closeReplacement = clsBtn.getText().toString().toLowerCase();
			clsBtn.setText(org.apache.commons.lang.WordUtils.capitalize(closeReplacement));
			// The position is stored as a String so the listener can parse it back and tell which
			// card it belongs to.
			clsBtn.setTag(""+position);
        	clsBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try{
						// Only the close button of the page currently shown reacts
						Integer thisPos = Integer.parseInt((String)v.getTag());
						// getCurrentItem reads the static pager, so the check refers to the
						// carousel that is currently attached.
						int curPage = pager.getCurrentItem();
						if(thisPos!=curPage)
							return;
						// Returns only when animating is false and the screen is SCREEN_FORECAST.
						// Because onAttached sets animating true, taps on the centre card normally
						// pass. Exceptions here, such as a tag that cannot be parsed, are
						// swallowed and the animations still play.
						if(!(ScreenForecast.animating || !(ScreenState.screen == ScreenType.SCREEN_FORECAST)))
							return;
					}catch(Exception e){}
					
					// The label animates with no callback, while close is passed as the Runnable
					// of the icon's animation.
					ViewAnimations.playAnimations(null, clsBtn, WeatherApp.activity());
					ViewAnimations.playAnimations(new Runnable(){

						@Override
						public void run() {
							
							ScreenForecastImage48Detail1.this.close();
							
						}},img,WeatherApp.activity());
					
			}});
		}

			ScreenScale.applyLeftPadding((TextView)view.findViewById(ResourceLookup.getViewId("info_Data_Cimfort_H")));
			ScreenScale.applyLeftPadding((TextView)view.findViewById(ResourceLookup.getViewId("info_Data_Precip_H")));
			ScreenScale.applyLeftPadding((TextView)view.findViewById(ResourceLookup.getViewId("info_Data_Hum")));
			ScreenScale.applyLeftPadding((TextView)view.findViewById(ResourceLookup.getViewId("info_Data_Visibility_H")));
			ScreenScale.applyLeftPadding((TextView)view.findViewById(ResourceLookup.getViewId("info_Data_DP_H")));


			Typeface lightFont = Fonts.getLightFont(WeatherApp.activity()); 
			Typeface thinFont = Fonts.getThinFont(WeatherApp.activity()); 
			Typeface regularFont = Fonts.getRegularFont(WeatherApp.activity()); 
	        ((TextView) view.findViewById(ResourceLookup.getViewId("buttonClose"))).setTypeface(lightFont);
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_Date_dm")), thinFont, 0.0F);
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_Date_w")), lightFont, 0.0F);
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_Date_t")), regularFont, 0.0F);
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_Temp")), thinFont, 0.0F);
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_TempG")), thinFont, 0.0F);
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_Discription")), lightFont, 0.0F);
	        
			
			 // One variable is reused for each header label, and each gets the light font plus
			 // left padding.
			 TextView headerView = (TextView) view.findViewById(ResourceLookup.getViewId("info_Data_Cimfort_H"));
		        ScreenScale.applyFontStyle(headerView, lightFont, 0.0F);
		        ScreenScale.applyLeftPadding(headerView);
		        
		        headerView = (TextView) view.findViewById(ResourceLookup.getViewId("info_Data_Wind_H"));
		        ScreenScale.applyFontStyle(headerView, lightFont, 0.0F);
		        ScreenScale.applyLeftPadding(headerView);
		        
		       headerView = (TextView) view.findViewById(ResourceLookup.getViewId("info_Data_Precip_H"));
		        ScreenScale.applyFontStyle(headerView, lightFont, 0.0F);
		        ScreenScale.applyLeftPadding(headerView);
		        
		       headerView = (TextView) view.findViewById(ResourceLookup.getViewId("info_Data_Hum"));
		        ScreenScale.applyFontStyle(headerView, lightFont, 0.0F);
		        ScreenScale.applyLeftPadding(headerView);
		        
		        headerView = (TextView) view.findViewById(ResourceLookup.getViewId("info_Data_Visibility_H"));
		        ScreenScale.applyFontStyle(headerView, lightFont, 0.0F);
		        ScreenScale.applyLeftPadding(headerView);
		       
		       headerView = (TextView) view.findViewById(ResourceLookup.getViewId("info_Data_DP_H"));
		        ScreenScale.applyFontStyle(headerView, lightFont, 0.0F);
		        ScreenScale.applyLeftPadding(headerView);
	        
	        
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_Data_Comfort_v1")), lightFont, 0.0F);
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_Data_Comfort_v2")), lightFont, 0.0F);
	        
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_Data_Wind_v1")), lightFont, 0.0F);
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_Data_Wind_v2")), lightFont, 0.0F);
	        
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_Data_Precip_v1")), lightFont, 0.0F);
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_Data_Precip_v2")), lightFont, 0.0F);
	        
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_Data_Hum_v1")), lightFont, 0.0F);
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_Data_Hum_v2")), lightFont, 0.0F);
	        
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_Data_Visibility_v1")), lightFont, 0.0F);
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_Data_Visibility_v2")), lightFont, 0.0F);
	        
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_Data_DP_v1")), lightFont, 0.0F);
	        ScreenScale.applyFontStyle(view.findViewById(ResourceLookup.getViewId("info_Data_DP_v2")), lightFont, 0.0F);
	        
              // The binding below fills the card from one forecast entry. Any failure, such as a
              // null city or list, an index out of range or a bad number, is caught, and the card
              // keeps its layout defaults.
              Activity activity = WeatherApp.activity();
              
          	try {
        		CityWeather currentCity = SavedCities.getCurrentCity(activity);

        		ArrayList<HashMap<String, String>> map2 = currentCity.getForecast48();
        		
        		// The index into the 48-hour list is the page times the period step; with step 3,
        		// page 4 reads entry 12. Rounding up in getCount keeps the last page in range,
        		// e.g. size 47 and step 3 give a last index of 45. The same shift also goes to
        		// every date format call.
        		int shift = position*AppSettings.getPeriodCode(activity);
        		HashMap<String, String> map3 = map2.get(shift);
        		
        		String iso8601 = map3.get("iso8601");
        		
        		RelativeLayout layout = (RelativeLayout) view;
        		
        		TextView dm = (TextView) layout.findViewById(ResourceLookup.getViewId("info_Date_dm"));
        		String localTimeOffset = currentCity.getLocalTimeOffset(activity);
        		// The same ISO timestamp and city offset are formatted three times, as the day and
        		// month, the weekday and the 24-hour time.
        		dm.setText(DateTimeUtils.formatTimeWithOffset(iso8601,localTimeOffset,shift,activity, "d MMMM"));
        		

        		TextView w = (TextView) layout.findViewById(ResourceLookup.getViewId("info_Date_w"));
        		w.setText(DateTimeUtils.formatTimeWithOffset(iso8601,currentCity.getLocalTimeOffset(activity),shift,activity, "EEEE"));
        		
        		TextView t = (TextView) layout.findViewById(ResourceLookup.getViewId("info_Date_t"));
        		t.setText(DateTimeUtils.formatTimeWithOffset(iso8601,currentCity.getLocalTimeOffset(activity),shift,activity, "HH:mm"));

        		ImageView i = (ImageView) layout.findViewById(ResourceLookup.getViewId("info_Image"));
        		WeatherUtils.setWeatherIcon(i, map3.get("icon_name"), false, activity);
        		
        		TextView d = (TextView) layout.findViewById(ResourceLookup.getViewId("info_Discription"));
        		d.setText(org.apache.commons.lang.StringUtils.capitalize(map3.get("description")));
        		// The temperature string is parsed and rounded to a whole number, e.g. "21.6"
        		// becomes "22".
        		String temp = "" + Math.round(Float.parseFloat(map3.get("temperature")));
        		TextView temp0 = (TextView) layout.findViewById(ResourceLookup.getViewId("info_Temp"));
        		TextView temp1 = (TextView) layout.findViewById(ResourceLookup.getViewId("info_TempG"));
        		WeatherUtils.setTemperatureText(temp0, temp, false, activity);
        		// The unit label copies whatever colours setTemperatureText gave the main
        		// temperature.
        		temp1.setTextColor(temp0.getTextColors());
        		
        		
        		TextView temp2 = (TextView) layout.findViewById(ResourceLookup.getViewId("info_Data_Comfort_v1"));
        		TextView temp3 = (TextView) layout.findViewById(ResourceLookup.getViewId("info_Data_Comfort_v2"));
        		WeatherUtils.setTemperatureText(temp2, map3.get("comfort"), false, activity);
        		ScreenScale.applyLeftPadding(temp2);
        		// Here the colour goes the other way: the comfort value takes the colours of its
        		// companion label.
        		temp2.setTextColor(temp3.getTextColors());
        		
        		
        		TextView dWind_H = (TextView) layout.findViewById(ResourceLookup.getViewId("info_Data_Wind_H"));
        		TextView dWind_v1 = (TextView) layout.findViewById(ResourceLookup.getViewId("info_Data_Wind_v1"));
        		TextView dWind_v2 = (TextView) layout.findViewById(ResourceLookup.getViewId("info_Data_Wind_v2"));

        		// The header joins the localized "Wind" string with the unit label for the current
        		// settings.
        		dWind_H.setText(activity.getResources().getString(ResourceLookup.getStringId("key_Wind"))+" "+WeatherFormat.WindFormatter.getWindUnitLabel(activity));
        		ScreenScale.applyLeftPadding(dWind_H);
        		dWind_v1.setText(WeatherFormat.WindFormatter.formatWindSpeed(map3.get("wind_speed"), activity));
        		ScreenScale.applyLeftPadding(dWind_v1);
        		// The short direction is shown fully upper-case, e.g. "nw" becomes "NW".
        		dWind_v2.setText(org.apache.commons.lang.StringUtils.capitalize(map3.get("wind_short")).toUpperCase());
        		
        		TextView dHum_v = (TextView) layout.findViewById(ResourceLookup.getViewId("info_Data_Hum_v1"));
        		// Humidity and precipitation probability are shown exactly as stored, without
        		// formatting.
        		dHum_v.setText(map3.get("humidity"));
        		ScreenScale.applyLeftPadding(dHum_v);
        		
        		TextView dPrecip_v = (TextView) layout.findViewById(ResourceLookup.getViewId("info_Data_Precip_v1"));
        		dPrecip_v.setText(map3.get("precip_prob"));
        		ScreenScale.applyLeftPadding(dPrecip_v);
        		
        		TextView dDP_v1 = (TextView) layout.findViewById(ResourceLookup.getViewId("info_Data_DP_v1"));
        		TextView dDP_v2 = (TextView) layout.findViewById(ResourceLookup.getViewId("info_Data_DP_v2"));        		
        		WeatherUtils.setTemperatureText(dDP_v1, map3.get("dew_point"), false, activity);
        		ScreenScale.applyLeftPadding(dDP_v1);
        		// Like the comfort value, the dew point value takes its companion label's colours.
        		dDP_v1.setTextColor(dDP_v2.getTextColors());
        		
        		
        		TextView dVis_v1 = (TextView) layout.findViewById(ResourceLookup.getViewId("info_Data_Visibility_v1"));
        		TextView dVis_v2 = (TextView) layout.findViewById(ResourceLookup.getViewId("info_Data_Visibility_v2"));
        		// Visibility is formatted for the distance setting, and the unit is shown in the
        		// second label.
        		dVis_v1.setText(WeatherFormat.formatDistance(map3.get("visibility"), activity));
        		ScreenScale.applyLeftPadding(dVis_v1);
        		dVis_v2.setText(WeatherFormat.getDistanceUnit(activity));
        	} catch (Exception e){
        	}catch(OutOfMemoryError e){
        		
        		}
        	
        // The view is added even when binding failed, so the page still appears with whatever
        // fields were set.
        container.addView(view);
    	return view;
    	}
    	
    	@Override
    	public boolean isViewFromObject(View view, Object object) {
    		// Identity comparison works because instantiateItem returns the page view itself as
    		// the key object.
    		return view == object;
    	}
    }
    
}
