/*
 * Static lifecycle routines for RootActivity, plus a small per-city timestamp cache. setupActivity
 * runs once at creation, attaches the activity to WeatherApp, inflates the layout and installs the
 * fullscreen listener; resume, pause and destroy routines run later. When the navigation bar shows
 * or hides, the listener calls updateBottomMargins, which stores a margin in the activity's
 * counter and calls applyScreenMargins to resize the root view for the screen in
 * ScreenState.screen. The timestamp methods share one static map and lock on the class; entries
 * expire after 10 seconds when checked.
 */
package app;

import ada.Addons.AddonsHelper;
import ada.Addons.DownloadHelper;
import ada.Addons.IntentFlags;
import ada.Addons.PermissionHelper;
import ada.Addons.PlayServices;
import ada.Addons.ReminderNotifier;
import ada.Addons.ScreenshotShare;
import ada.Addons.TextureLoader;
import ada.Addons.WeatherAppHelper;
import ada.Addons.ads.AdChecker;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.InflateException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.Screens.Items.BarButtons;
import app.Screens.Items.BarButtonsCitys;
import app.Screens.Items.BarCities;
import app.Screens.Items.BarInfo;
import app.Screens.ScreenCities;
import app.Screens.ScreenForecast;
import app.Screens.ScreenHome;
import app.Screens.ScreenMap;
import app.Screens.ScreenSettings;
import app.map2.MapOverlay;
import app.map2.OverlayBus;
import app.net.DateTimeUtils;
import app.net.ScreenScale;
import app.net.WeatherUtils;
import app.cities.CityAdapter;
import app.weather.AppSettings;

import background.BackgroundManager;

import app.carousel.Carousel;
import core.drawables.DrawableLoader;

import app2.AppUtils;
import app2.display.DensityUtils;

import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class RootHelper {

	/**
	 * Maps a city name to the time in seconds when it was last recorded. Every static method that
	 * reads or changes the map is synchronized on RootHelper.class.
	 */
	public static volatile HashMap<String, Long> timestamps = new HashMap<String, Long>();

	public static void resetState() {}
	
	/**
	 * The order matters: WeatherApp.attach must come before TextureLoader.incrementCounter and the
	 * finish calls, which reach the activity through WeatherApp.activity(). setContentView must
	 * come before the findViewById lookups at the end.
	 */
	public static void setupActivity(RootActivity activity) {
		
		AppUtils.deleteLegacyCacheFiles(activity);

		DownloadHelper.onDownloadStart(activity);
		
		WeatherUtils.isWatchDeviceFor(activity);
		
		// Mark root
		WeatherApp.attach(activity);
		
		// Init version
		WeatherUtils.initActivity(activity);
		
		// Init Scale
		ScreenScale.initScreenMetrics(activity);
		
		// Init Images
		PlaceholderHelper.initialize(activity);
		
		// Check aspect ratio of the display
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// h is the shorter side and scale is the long-to-short ratio, using float division. For
		// 1080x2160, scale is 2.0, so ready becomes true. For 1080x1920, scale is about 1.78, so
		// ready keeps its earlier value because it is never set false here.
		int h = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
		double scale = Math.max(dm.widthPixels, dm.heightPixels) / (float) h;
		if (scale > 1.8)
			ScreenState.ready = true;
		
		// Set compass
		WeatherUtils.registerSensorListener(activity);

		// Reset screens
		ScreenState.screen = ScreenType.SCREEN_NONE;
		// Clearing both screen fields means no screen-specific margin branch applies until a
		// screen is chosen.
		ScreenState.previousScreen = ScreenType.SCREEN_NONE;
		
		// Increment counter
		TextureLoader.incrementCounter(WeatherApp.activity());
		
		ScreenScale.initScreenEdges(activity);
		
		// Check density
		DensityUtils.apply(activity);
		
		// Start app
		try {		
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch. On any
			// failure the activity is finished and the rest of setup is skipped.
			activity.setContentView(ResourceLookup.getLayoutId(activity, "activity_root"));
		} catch(java.lang.OutOfMemoryError e){
			WeatherApp.activity().finish();
			return;
		} catch (InflateException e) {
			WeatherApp.activity().finish();
			return;
		} catch (Exception e) {
			WeatherApp.activity().finish();
			return;
		}
		
		// Ads state
		AdChecker.setAdState(true);
		
		// Alarm service
		BackgroundManager.onAppStart(activity);
		BackgroundManager.ensureServiceRunning(activity);
		
		// Fullscreen
		FullscreenHelper.applyFullscreen(activity, true);
		
		// Status and navigation bar colors
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			if (WeatherUtils.isWatchDeviceFor(activity))
				window.setStatusBarColor(Color.BLACK);
			else
				window.setStatusBarColor(Color.TRANSPARENT);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setNavigationBarColor(Color.BLACK);
		}
		
		AddonsHelper.Initializer.init(activity);
		AddonsHelper.AnalyticsRecorder.recordAnalytics(activity);
		
		WeatherAppHelper.onActivityStart(activity);
		
		// Perms
		PermissionHelper.init(activity);
		
		PlayServices.initServices(activity);
		
		IntentFlags.readExtras(activity.getIntent());

		// Hide top shadow
		try {
			// The lookup sits in a try block, so a missing view or a wrong view type leaves the
			// shadow as it is and setup carries on.
			ImageView shadow = (ImageView) activity.findViewById(ResourceLookup.getViewId("up_shadow"));
			if (shadow != null)
				shadow.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}

		Version.requestBadgePermission(activity);
	}
	
	/**
	 * When m is -1, the counter already stored on the activity is reused. Otherwise the counter
	 * becomes m if isHide is true and 0 if not, and the new value is published on OverlayBus. The
	 * counter is then applied as the bottom margin of the button bar, the fragment_all_bg view and
	 * the detailed button. If any step throws, such as a missing button_detailed_root view giving
	 * a null btn, the method stops silently and the remaining views keep their old margins.
	 */
	public static void updateBottomMargins(Context context, int m, boolean isHide) {
		
		//checking instance
		if (WeatherApp.activity() == null) {
			return;
		}
		
		if (m != -1) {
			int counter = (isHide) ?  (m) : (0);
			WeatherApp.activity().counter = counter;
			OverlayBus.bus.publish(ScreenState.ready);
		}

		try {
			RelativeLayout rl = BarButtons.get();
			if (rl != null) {
				RelativeLayout.LayoutParams lp =  (RelativeLayout.LayoutParams) rl.getLayoutParams(); 
				lp.bottomMargin = WeatherApp.activity().counter;
				rl.setLayoutParams(lp);
			}
			
			//get activity
			RootActivity root = WeatherApp.activity();
			if (root == null) {
				return;
			}
			
			RelativeLayout rlVersionBg = (RelativeLayout) root.findViewById(ResourceLookup.getViewId("fragment_all_bg"));
			if (rlVersionBg != null) {
				RelativeLayout.LayoutParams rp =  (RelativeLayout.LayoutParams) rlVersionBg.getLayoutParams();
				rp.bottomMargin = WeatherApp.activity().counter;
				rlVersionBg.setLayoutParams(rp);
			}
			
			//Margins 
			applyScreenMargins(root, m, isHide);
			
			//Detailed button margin
			ImageView btn = (ImageView) WeatherApp.activity().findViewById(ResourceLookup.getViewId("button_detailed_root"));
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn.getLayoutParams();
			
			// With the feature off, the margin is the dim_home_bottomMarginDownB resource plus the
			// counter. With it on, the margin is scaledDimen108 plus the counter. For example, a
			// counter of 48 gives scaledDimen108 + 48.
			if (WeatherUtils.isFeatureEnabled() == false) {
				lp.bottomMargin = (int) root.getResources().getDimension(ResourceLookup.getDimenId("dim_home_bottomMarginDownB")) + WeatherApp.activity().counter;
			}
			
			else {
				
				if (WeatherUtils.isTvDevice())
					lp.bottomMargin = ScreenScale.scaledDimen108() + WeatherApp.activity().counter;
				
				//Default
				else
					lp.bottomMargin = ScreenScale.scaledDimen108() + WeatherApp.activity().counter;
			}
			
			btn.setLayoutParams(lp);
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sets the bottom margin of app_root from the current screen, using m directly rather than the
	 * stored counter. SCREEN_F_OFF, and any screen not tested here, leaves the margin unchanged.
	 * The maps, cities and settings branches also return early if their screen view is null.
	 */
	public static void applyScreenMargins(RootActivity root, int m, boolean isHide) {
		
		//prepare
		int marginM = (isHide ? m : 0);
		ScreenType type = ScreenState.screen;
		RelativeLayout rl = (RelativeLayout) root.findViewById(ResourceLookup.getViewId("app_root"));
		
		//F ON
		if (type == ScreenType.SCREEN_F_ON) {
			
			//add margin
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
			lp.bottomMargin = marginM;
			lp.setMargins(0, 0, 0, marginM);
			rl.setLayoutParams(lp);
			return;
			
		}
		
		//F OFF
		else if (type == ScreenType.SCREEN_F_OFF) {
			return;
		}
		
		//Default 
		int h65 = ScreenScale.scaledDimen65();
		
		//Maps
		if (type == ScreenType.SCREEN_MAPS) {
			if (ScreenMap.get() == null)
				return;
			// For maps the margin stacks three scaled heights. With isHide true and m = 48, the
			// bottom margin is scaledDimen65 + scaledDimen64 + scaledDimen60 + 48.
			h65 += ScreenScale.scaledDimen64() + ScreenScale.scaledDimen60();
			RelativeLayout.LayoutParams rp =  (RelativeLayout.LayoutParams) rl.getLayoutParams();
			rp.bottomMargin = h65 + marginM;
			rp.setMargins(0, 0, 0, rp.bottomMargin);
			rl.setLayoutParams(rp);
		}
		
		//Cities
		else if (type == ScreenType.SCREEN_CITIES) {
			
			RelativeLayout tmp = ScreenCities.get();
			if (tmp == null)
				return;
			RelativeLayout.LayoutParams rp =  (RelativeLayout.LayoutParams) rl.getLayoutParams();
			DragListView drv = ((DragListView)tmp.findViewById(ResourceLookup.getViewId("scrollviewcitys")));
			RelativeLayout.LayoutParams rp2 =  (RelativeLayout.LayoutParams) drv.getLayoutParams();
			
			// For cities the margin stacks two heights. With isHide false, it is scaledDimen65 +
			// scaledDimen64 + 0.
			rp.bottomMargin = marginM + h65 + ScreenScale.scaledDimen64();
			rp.setMargins(0, 0, 0, marginM + h65 + ScreenScale.scaledDimen64());
			
			rl.setLayoutParams(rp);
		}
		
		//Settings
		else if (type == ScreenType.SCREEN_SETTINGS) {
			RelativeLayout tmpST = ScreenSettings.get();
			if (tmpST == null)
				return;
			RelativeLayout.LayoutParams rp =  (RelativeLayout.LayoutParams) rl.getLayoutParams();
			ScrollView scrollL = (ScrollView) tmpST.findViewById(ResourceLookup.getViewId("settingScroll"));
			RelativeLayout.LayoutParams rpl =  (RelativeLayout.LayoutParams) scrollL.getLayoutParams();	
			// For settings the margin is only scaledDimen65 plus marginM.
			rp.bottomMargin = marginM + h65;
			rl.setLayoutParams(rp);
		}
	}
	
	/**
	 * Stores the current time in seconds for the city, overwriting any older entry, then calls
	 * CityAdapter.scrollToCity with that name.
	 */
	public static synchronized void recordTimestamp(String cityName) {
		long ts = DateTimeUtils.getCurrentTimeSeconds();
		timestamps.put(cityName, ts);
		CityAdapter.scrollToCity(cityName);
	}
	
	/**
	 * The keys are copied into a list first, because removeTimestamp changes the map, and removing
	 * while iterating keySet would throw ConcurrentModificationException. The nested synchronized
	 * call is allowed because Java monitors are reentrant. scrollToCity runs twice per key: once
	 * inside removeTimestamp and once here.
	 */
	public static synchronized void clearAllTimestamps() {
		Set<String> keysSet = timestamps.keySet();
		ArrayList<String> keys = new ArrayList<String>(keysSet.size());
		Iterator<String> it = keysSet.iterator();
		while (it.hasNext()) {
			keys.add(it.next());
		}
		for (String key : keys) {
			removeTimestamp(key);
			CityAdapter.scrollToCity(key);
		}
	}
	
	/**
	 * Resumes the add-ons, makes sure the background service is running and resumes the map.
	 */
	public static void startRootActivity(RootActivity activity) {
		AddonsHelper.onActivityResume(activity);
		BackgroundManager.ensureServiceRunning(activity);
		MapOverlay.resumeMap();
	}
	
	public static synchronized void removeTimestamp(String cityName) {
		if (timestamps.containsKey(cityName)) {
			timestamps.remove(cityName);
		}
		// Runs even when the city had no entry.
		CityAdapter.scrollToCity(cityName);
	}
	
	/**
	 * An entry is valid for up to 10 seconds. If it was recorded at 1000, a check at 1010 gives a
	 * difference of 10, which is not over 10, so it returns true. A check at 1011 removes the
	 * entry and returns false. Expired entries are only removed by this check or by the explicit
	 * remove methods.
	 */
	public static synchronized boolean isTimestampValid(String cityName) {
		if (timestamps.containsKey(cityName) == false)
			return false;
		long tsPrev = timestamps.get(cityName);
		long tsCurr = DateTimeUtils.getCurrentTimeSeconds();
		if (tsCurr - tsPrev > 10) {
			removeTimestamp(cityName);
			return false;
		}
		return true;
	}
	
	/**
	 * Hides the cities keyboard, pauses the map, starts the background update of everything,
	 * cancels any pending screenshot share and clears the drawable cache, then pauses the add-ons.
	 */
	public static void pauseActivity(RootActivity root) {
		
		//Hide keyboard
		ScreenCities.hideKeyboard();
		
		//Pause map
		MapOverlay.pauseMap();
		
		BackgroundManager.startUpdateAll(root);
		
		ScreenshotShare.cancelPending();
		
		//Clear cache
		DrawableLoader.clearCache();
		
		AddonsHelper.onActivityPause(root);
	}
	
	public static void destroyActivity(RootActivity root) {
		
		//Destroy map
		MapOverlay.destroyMap();
		
		// Runs after the map is destroyed, so the activity stays attached to WeatherApp while the
		// map is torn down.
		WeatherApp.detach(root);
	}
	
	public static void resumeActivity(final RootActivity activity) {
		
		// The Context form, the one UpdateReceiver checks reminders with, so that each open counts.
		ReminderNotifier.markReminderOpened(activity, Version.isFeatureEnabled((Context) activity));
		
		//Reset state
		resetState();
		
		//Check root
		WeatherApp.resume(activity);
		
		//Share request
		if (ScreenshotShare.shareReady) {
			// A pending share clears the flag and ends the resume early. The carousel, map,
			// service and intent handling below are then skipped for this resume.
			ScreenshotShare.shareReady = false;
			return;
		}
		
		Carousel.setCarouselDrawing(true);
		
		//Init scale
		ScreenScale.initScreenMetrics(activity);
		
		//Map resume
		MapOverlay.resumeMap();
		
		//Reset states
		ScreenForecast.animating = false;
		
		//Check alarm
		BackgroundManager.ensureServiceRunning(activity);
		BarButtonsCitys.animating = false;
		
		//Cities animation
		ScreenCities.updateAnimation();
		
		AddonsHelper.onActivityResume(activity);
		
 		// On home and forecast, the info bar is turned off and the city bar is hidden; only home
 		// also refreshes its info.
 		if (ScreenState.screen == ScreenType.SCREEN_HOME) {
 			BarInfo.setInfo(false);
 			ScreenHome.refreshInfo();
 			BarCities.hide();
 		}
 		
 		if (ScreenState.screen == ScreenType.SCREEN_FORECAST) {
	    	BarInfo.setInfo(false);
	    	BarCities.hide();
 		}
 		
 		WeatherUtils.forceGarbageCollection();
 		
 		//Home city from intent
 		if (IntentFlags.hasExtra(IntentFlags.homeType)) {
 			// The extra is passed to setActiveCity as given, but the carousel target is one lower.
 			// An extra of 1 animates to carousel position 0.
 			int homeIndex = IntentFlags.getExtra(IntentFlags.homeType);
 			AppSettings.setActiveCity(WeatherApp.activity(), homeIndex);
 			if (ScreenState.screen == ScreenType.SCREEN_HOME) {
 				BarCities.updateCarousel();
 				Carousel.animateToCity(homeIndex - 1, false);
 				ScreenHome.refreshInfo();
 				BarInfo.setInfo(false);
 				boolean ready = ScreenState.ready;
 				// Returning here skips the forecast extra. If the screen is not home, control
 				// falls through to the forecast check.
 				return;
 			}
 		}
 		
 		//Forecast city from intent
 		if (IntentFlags.hasExtra(IntentFlags.forecastType)) {
 			int forecastType = IntentFlags.getExtra(IntentFlags.forecastType);
 			AppSettings.setActiveCity(WeatherApp.activity(), forecastType);
 			// The active city is set even when forecast is not showing; the carousel and forecast
 			// view are only updated if it is.
 			if (ScreenState.screen == ScreenType.SCREEN_FORECAST) {
 				BarCities.updateCarousel();
 				Carousel.animateToCity(forecastType - 1, false);
 				ScreenForecast.addView();
 				BarInfo.setInfo(false);
 			}
 		}
	}
	
	static class FullscreenHelper {
		
		/**
		 * A clear SYSTEM_UI_FLAG_HIDE_NAVIGATION bit means the navigation bar is visible, so
		 * isHide is true. Both branches pass m = 0, so the stored counter becomes 0 either way,
		 * and only the screen margin logic sees the isHide difference.
		 */
		public static android.view.View.OnSystemUiVisibilityChangeListener systemUiListener = new android.view.View.OnSystemUiVisibilityChangeListener() {
	        @Override
	        public void onSystemUiVisibilityChange(int visibility) {	
	        	try {	
	        		RootActivity context = WeatherApp.activity();	        	
		        	boolean apply = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
		        	if (apply)
		        		RootHelper.updateBottomMargins(context, 0, true);
		        	else RootHelper.updateBottomMargins(context, 0, false);
 				} catch (Exception e) {
				}
		    }
		};
		
		/**
		 * Does nothing below API 16. When force is true, the listener is detached and then
		 * reattached so only this one is set. setSystemUiVisibility replaces the earlier flags
		 * with LAYOUT_FULLSCREEN alone, so content is laid out behind the status bar. Any
		 * exception is swallowed.
		 */
		public static void applyFullscreen(RootActivity activity, boolean force) {
			if (android.os.Build.VERSION.SDK_INT < 16) {
			    return;
			}
		    try {
		    	android.view.View rootView = activity.getWindow().getDecorView();
		    	if (force) {
		    		rootView.setOnSystemUiVisibilityChangeListener(null);
		    		rootView.setOnSystemUiVisibilityChangeListener(systemUiListener);
		    	}
		        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			} catch (Exception e) {
			}
		}
		
	}
	
}
