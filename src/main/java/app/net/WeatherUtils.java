/*
 * Collects app-wide helpers: day-name shaping and capitalisation, precipitation classification
 * from a weather data map, connectivity and display-state checks, drawable lookup from resources
 * and assets, app-store intents, unit conversions and a one-shot pressure reading. Most methods
 * keep no state and turn exceptions into a null, false or default result. Shared state passes
 * through AppSettings: registerSensorListener attaches a SensorListener, whose first reading is
 * saved with AppSettings.setSensorValue. getPrecipitationType calls getPrecipitationFromIcon,
 * setWeatherIcon relies on getIconResourceId and getIconPrefix, and openStore repeats
 * buildStoreIntent's store selection before launching.
 */
package app.net;

import ada.Addons.AddonsHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppConstants;
import app.WeatherApp;
import app.weather.AppSettings;
import app.weather.WeatherFormat;

import app2.StoreDetector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WeatherUtils {

	// Reads a single sensor value, stores it and unregisters itself.
	public static class SensorListener implements SensorEventListener{

		/**
		 * Must be set before registration. onSensorChanged uses it to reach the SensorManager and
		 * to store the value; when it is null the handler throws internally and stores nothing.
		 */
		public Context context = null;

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy){
		}

		/**
		 * Unregisters on the first event, then stores values[0] truncated toward zero, so 1013.7
		 * becomes 1013. Any error is silently ignored.
		 */
		@Override
		public void onSensorChanged(SensorEvent event){
			try{
				float[] values = event.values;
				Sensor sensor = event.sensor;
				SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE); 
				sensorManager.unregisterListener(this); 
				float sensVal = values[0];
				AppSettings.setSensorValue(context, (int)sensVal);
			}
			catch(Exception ex){
			}
			catch(OutOfMemoryError ex){
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////

	public static String shortenDayName(String weekDayName){
		// Lowercases, then capitalises each word. Under a Russian default locale, the seven
		// two-letter abbreviations with a trailing dot map to fixed three-letter forms, matched
		// case-insensitively. Otherwise a last word longer than three characters is cut to its
		// first three plus a dot and earlier words are kept: "MONDAY" becomes "Mon.", while "Tue"
		// is returned unchanged.
		String ret = capitalizeWords(weekDayName.toLowerCase());
		String ret2[] = ret.split(" ");
		{
			final String lang2 = Locale.getDefault().getLanguage();
			if(lang2.equalsIgnoreCase("ru")){
				if(ret.equalsIgnoreCase("ПН.")){
					return "Пнд";
				}
				
				if(ret.equalsIgnoreCase("ВТ.")){
					return "Втр";
				}
				
				if(ret.equalsIgnoreCase("СР.")){
					return "Срд";
				}
				
				if(ret.equalsIgnoreCase("ЧТ.")){
					return "Чтв";
				}
				
				if(ret.equalsIgnoreCase("ПТ.")){
					return "Птн";
				}
				
				if(ret.equalsIgnoreCase("СБ.")){
					return "Сбт";
				}
				
				if(ret.equalsIgnoreCase("ВС.")){
					return "Вск";
				}
			}
		}
		int last = ret2[ret2.length-1].length();
		if(last > 3){
			ret = "";
			int i = 0;
			// When the loop ends, i is the index of the last word, which the three checks below
			// truncate.
			for(i = 0; i < ret2.length-1; i++){
				ret += ret2[i];
				ret += " ";
			}
			if(ret2[i].length() > 0){
				ret += ret2[i].charAt(0);
			}
			if(ret2[i].length() > 1){
				ret += ret2[i].charAt(1);
			}
			if(ret2[i].length() > 2){
				ret += ret2[i].charAt(2);
			}
			ret += ".";
		}
		return ret;
	}
	
	///////////////////////////////////////////////////////////////////////////

	public static String getRussianRegionName(String region, String city, Context context){
		// Returns null unless the default language is Russian, a context is given and the region
		// or city equals one of the listed names. On a match, AppSettings.getDefaultUnitByLocale
		// decides: 0 gives the first name, 1 the second, any other value null. A null region or
		// city throws.
		if(!isRussianLocale()){
			return null;
		}
		if(context==null){
			return null;
		}


		String result = null;

		if(region.equalsIgnoreCase("Автономная Республика Крым") || city.equalsIgnoreCase("Севастополь")){
			int units = AppSettings.getDefaultUnitByLocale(context);
			if(units==0){
				result = "Россия";
			}
			if(units==1){
				result = "Украина";
			}
		}

		return result;
	}

	///////////////////////////////////////////////////////////////////////////

	public static String getRussianCountryCode(String city, String region, Context context){
		// Follows the same rule as getRussianRegionName but returns a two-letter code. The city
		// only has to end with the listed name, and the parameter order here is city, then region.
		if(!isRussianLocale()){
			return null;
		}
		if(context==null){
			return null;
		}

		String result = null;

		if(region.equalsIgnoreCase("Автономная Республика Крым") || city.endsWith("Севастополь")){
			int units = AppSettings.getDefaultUnitByLocale(context);
			if(units==0){
				result = "RU";
			}
			if(units==1){
				result = "UA";
			}
		}

		return result;
	}

	///////////////////////////////////////////////////////////////////////////

	public static boolean isRussianLocale(){
		if(Locale.getDefault().getLanguage().equalsIgnoreCase("ru")){
			return true;
		}
		return false;
	}

	///////////////////////////////////////////////////////////////////////////

	public static String capitalizeWords(String input){
		// Upper-cases the first character and each character after a space, comma, dot, hyphen or
		// semicolon, lower-cases the rest, then trims: "new york-CITY" gives "New York-City".
		StringBuilder outp = new StringBuilder();
		boolean cap = true;
		for(int i = 0; i < input.length(); i++){
			if(cap){
				outp.append(Character.toUpperCase(input.charAt(i)));
			}
			else{
				outp.append(Character.toLowerCase(input.charAt(i)));
			}
			cap = " ,.-;".indexOf(input.charAt(i)) >= 0 ? true : false;
		}
		return outp.toString().trim();
	}

	///////////////////////////////////////////////////////////////////////////

	public static void runOnUiThread(Runnable it){
		// On the main thread the runnable runs at once, before this returns. From any other thread
		// it is posted to the main looper and this returns before it runs.
		if(isMainThread()){
			it.run();
			return;
		}
		final Handler viewHandler = new Handler(Looper.getMainLooper());
		viewHandler.post(it);
	}

	///////////////////////////////////////////////////////////////////////////

	public static int measureTextWidth(String text, Paint p){
		Rect bounds = new Rect();
		p.getTextBounds(text, 0, text.length(), bounds);
		// left plus width equals bounds.right, so the result includes the glyphs' offset from the
		// drawing origin.
		int width = bounds.left + bounds.width();
		return width;
	}

	///////////////////////////////////////////////////////////////////////////

	public static int getPrecipitationFromIcon(HashMap<String, String> map, int defPrecip){
		// Lets the icon override the measured guess. Rain, shower, sprinkle and thunderstorm names
		// give 1, snow names give -1, and any other name keeps defPrecip. A missing icon_name
		// throws inside the try, so defPrecip is returned.
		int precip = defPrecip;
		try{
			String snowfall = map.get("icon_name");
			if(snowfall.equalsIgnoreCase("hail"))						precip = 1;
			if(snowfall.equalsIgnoreCase("heavy_rain"))					precip = 1;
			if(snowfall.equalsIgnoreCase("rain"))						precip = 1;
			if(snowfall.equalsIgnoreCase("night_thunderstorms"))		precip = 1;
			if(snowfall.equalsIgnoreCase("night_sprinkles"))			precip = 1;
			if(snowfall.equalsIgnoreCase("severe_tstorms"))				precip = 1;
			if(snowfall.equalsIgnoreCase("showers"))					precip = 1;
			if(snowfall.equalsIgnoreCase("sprinkles"))					precip = 1;
			if(snowfall.equalsIgnoreCase("tstorms"))					precip = 1;
			if(snowfall.equalsIgnoreCase("heavy_snow"))					precip = -1;
			if(snowfall.equalsIgnoreCase("light_snow"))					precip = -1;
			if(snowfall.equalsIgnoreCase("snow"))						precip = -1;
		}
		catch(Exception ex){	
		}
		catch(OutOfMemoryError ex){	
		}
		return precip;
	}

	///////////////////////////////////////////////////////////////////////////

	public static int getPrecipitationType(HashMap<String, String> map){
		// Missing, empty, "*" and "-" values stay at the -1 sentinel; any other non-numeric text
		// makes parseFloat throw out of this method.
		float snowfall = -1f;
		{
			String snowfalls = map.get("snowfall");
			if(snowfalls!=null && !snowfalls.equalsIgnoreCase("") && !snowfalls.equalsIgnoreCase("*") && !snowfalls.equalsIgnoreCase("-")){
				snowfall = Float.parseFloat(snowfalls);
			}
		}
		float rainfall = -1f;
		{
			String rainfalls = map.get("rainfall");
			if(rainfalls!=null && !rainfalls.equalsIgnoreCase("") && !rainfalls.equalsIgnoreCase("*") && !rainfalls.equalsIgnoreCase("-")){
				rainfall = Float.parseFloat(rainfalls);
			}
		}
		int precip = 0;
		// A known snowfall larger than rainfall gives -1, else a known rainfall gives 1. For
		// example, snowfall "2" with rainfall "-" gives -1, and the icon can then override it.
		if(snowfall!=-1f){
			if(rainfall < snowfall){
				precip = -1;
			}
		}
		// Rainfall "0.5" with snowfall missing gives 1, since 0.5 >= -1. Equal values, such as
		// both "0", also give 1.
		if(precip==0){
			if(rainfall!=-1f){
				if(rainfall >= snowfall){
					precip = 1;
				}
			}
		}
		// The icon is consulted only when a measurement already shows precipitation, so with both
		// values missing the result stays 0.
		if(precip!=0){
			precip = getPrecipitationFromIcon(map, precip);
		}
		return precip;
	}

	///////////////////////////////////////////////////////////////////////////

	public static double toRadians(double degrees){
		// Divides degrees times AppConstants.piValue by 180; toDegrees below reverses it.
		return degrees * AppConstants.piValue / 180.0D;
	}

	///////////////////////////////////////////////////////////////////////////

	public static boolean isNetworkAvailable(Context context){
		// A network counts when it is connected or still connecting. API 21+ walks getAllNetworks,
		// older releases use getAllNetworkInfo, and any exception yields false.
		try{
			boolean available = false;
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
			if(Build.VERSION.SDK_INT >= 21){
				Network[] networks;
				int networkCount = (networks = cm.getAllNetworks()).length;
				for(int index = 0; index < networkCount; ++index){
					Network network = networks[index];
					NetworkInfo info = cm.getNetworkInfo(network);
					if(info != null && info.getState() != null && (info.getState().equals(NetworkInfo.State.CONNECTED) || info.getState().equals(NetworkInfo.State.CONNECTING))){
						available = true;
						break;
					}
				}
			}
			else if(cm != null){
				NetworkInfo[] allInfos;
				if((allInfos = cm.getAllNetworkInfo()) != null){
					int infoCount = allInfos.length;
					for(int index = 0; index < infoCount; ++index){
						NetworkInfo info = allInfos[index];
						if(info.getState() == NetworkInfo.State.CONNECTED || info.getState() == NetworkInfo.State.CONNECTING){
							available = true;
							break;
						}
					}
				}
			}
			return available;
		}
		catch(Exception ex){
		}
		catch(OutOfMemoryError ex){
		}
		return false;
	}

	///////////////////////////////////////////////////////////////////////////

	public static boolean isNetworkUsable(Context context){
		// An active Wi-Fi network is always usable, mobile data only when AppSettings.getMobile
		// returns 1. No active network, or any other type, gives false.
		try{
			{
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				{
					boolean isWiFi = false;
					boolean isMobile = false;
					if(activeNetwork != null){
						isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
						isMobile = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
					}
					if(isMobile || isWiFi){
						{
							int mobile = AppSettings.getMobile(context);
							if(mobile == 1){
								return true;
							}
						}
						if(isWiFi){
							return true;
						}
					}
				}
			}
		}
		catch(Exception ex){
		}
		catch(OutOfMemoryError ex){
		}
		return false;
	}

	///////////////////////////////////////////////////////////////////////////

	public static Drawable getDrawableSafe(final int resourceId, Context context, final boolean safetyMode){
		// Both branches load the same way, with the application theme on API 21+. safetyMode also
		// turns an OutOfMemoryError into a null result instead of letting it propagate. A null
		// context or any load failure gives null.
		Drawable d = null;
		if(safetyMode){
			if(context==null){
				return null;
			}
			try{
				if(Build.VERSION.SDK_INT >= 21){
					d = context.getResources().getDrawable(resourceId, context.getApplicationContext().getTheme());
				}
				else{
					d = context.getResources().getDrawable(resourceId);
				}
			}
			catch(Exception ex){
			}
			catch(OutOfMemoryError ex){
			}
		}
		else{
			if(context==null){
				return null;
			}
			try{
				if(Build.VERSION.SDK_INT >= 21){
					d = context.getResources().getDrawable(resourceId, context.getApplicationContext().getTheme());
				}
				else{
					d = context.getResources().getDrawable(resourceId);
				}
			}
			catch(Exception ex){
			}
		}
		return d;
	}

	///////////////////////////////////////////////////////////////////////////

	public static boolean isWatchDeviceFor(Context context){
		// Returns isFeatureEnabled(), which is false.
		return WeatherUtils.isFeatureEnabled();
	}

	///////////////////////////////////////////////////////////////////////////

	public static Drawable getFlagDrawable(String countryCodeSmall, Context context){
		return loadFlagDrawable(countryCodeSmall, false, context);
	}

	///////////////////////////////////////////////////////////////////////////

	public static Drawable loadFlagDrawable(String countryCodeSmall, boolean smallFlag, Context context){
		// Opens a PNG from assets under the big or small flag folder, named by the lowercased
		// code: "DE" with smallFlag false reads flags/b/z_flag_de.png. A missing asset or
		// out-of-memory gives null, and a stream that was opened is closed in finally.
		if(context==null){
			return null;
		}
		Drawable d = null;
		InputStream ims = null;
		try{
			String path = null;
			if(!smallFlag){
				path = "flags/b/z_flag_";
			}
			else{
				path = "flags/s/z_flag_";
			}
			if(countryCodeSmall==null){
				countryCodeSmall = "";
			}
			ims = context.getAssets().open(path + countryCodeSmall.toLowerCase() + ".png");
			d = Drawable.createFromStream(ims, null);
		}
		catch(IOException ex){
		}
		catch(OutOfMemoryError ex){
		}
		finally{
			if(ims!=null){
				try{
					ims.close();
				}
				catch(IOException ex){
				}
			}
		}
		return d;
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	public static Drawable getDrawable2(final int resourceId, Context context){
		return WeatherUtils.getDrawableSafe(resourceId, context, true);
	}

	///////////////////////////////////////////////////////////////////////////

	public static Intent buildStoreIntent(Context context, String appPackageName, boolean emailIfWeNotAtStore){
		// Takes a store id from StoreDetector, replaced by AddonsHelper.rateVersion when that is
		// nonzero. Ids 3, 2 and 1 each need their store client package installed; otherwise
		// getPackageInfo throws, no URL is set and the result is null. Id 0 gives a URL only when
		// emailIfWeNotAtStore is true: the store app URI if that client exists, else the web
		// details page. Other ids give null.
		try{
			String url = null;
			int dealer = 0;
			if(true){
				dealer = StoreDetector.getStoreId(context);
			}
			if(AddonsHelper.rateVersion!=0){
				dealer = AddonsHelper.rateVersion;
			}
			if(dealer==3){
				try{
					PackageManager pm = context.getPackageManager();
					pm.getPackageInfo("com.sec.android.app.samsungapps", 0);
					{
						url = "samsungapps://ProductDetail/" + appPackageName;
					}
				}
				catch(Exception ex){
				}
			}
			if(dealer==2){
				try{
					PackageManager pm = context.getPackageManager();
					pm.getPackageInfo("com.amazon.venezia", 0);
					{
						url = "amzn://apps/android?p=" + appPackageName;
					}
				}
				catch(Exception ex){
				}
			}
			if(dealer==1){
				try{
					PackageManager pm = context.getPackageManager();
					pm.getPackageInfo("com.android.vending", 0);
					{
						url = "market://details?id=" + appPackageName;
					}
				}
				catch(Exception ex){
				}
			}
			if(dealer==0){
				if(emailIfWeNotAtStore){
					try{
						PackageManager pm = context.getPackageManager();
						pm.getPackageInfo("com.android.vending", 0);
						{
							url = "market://details?id=" + appPackageName;
						}
					}
					catch(Exception ex){
						url = "http://play.google.com/store/apps/details?id=" + appPackageName;
					}
				}
			}

			if(url!=null){
				try{
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					{
						// NEW_TASK lets the intent start from a non-activity context.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					}
					return i;
				}
				catch(Exception ex){
					return null;
				}
			}
		}
		catch(Exception ex){
		}
		return null;
	}

	///////////////////////////////////////////////////////////////////////////

	public static void openStore(Context context, String appPackageName, boolean emailIfWeNotAtStore){
		// Repeats buildStoreIntent's store choice and URL rules, then starts the activity.
		// Failures, including no app handling the URI, are swallowed.
		try{
			String url = null;
			int dealer = 0;
			if(true){
				dealer = StoreDetector.getStoreId(context);
			}
			if(AddonsHelper.rateVersion!=0){
				dealer = AddonsHelper.rateVersion;
			}
			if(dealer==3){
				try{
					PackageManager pm = context.getPackageManager();
					pm.getPackageInfo("com.sec.android.app.samsungapps", 0);
					{
						url = "samsungapps://ProductDetail/" + appPackageName;
					}
				}
				catch(Exception ex){
				}
			}
			if(dealer==2){
				try{
					PackageManager pm = context.getPackageManager();
					pm.getPackageInfo("com.amazon.venezia", 0);
					{
						url = "amzn://apps/android?p=" + appPackageName;
					}
				}
				catch(Exception ex){
				}
			}
			if(dealer==1){
				try{
					PackageManager pm = context.getPackageManager();
					pm.getPackageInfo("com.android.vending", 0);
					{
						url = "market://details?id=" + appPackageName;
					}
				}
				catch(Exception ex){
				}
			}
			if(dealer==0){
				if(emailIfWeNotAtStore){
					try{
						PackageManager pm = context.getPackageManager();
						pm.getPackageInfo("com.android.vending", 0);
						{
							url = "market://details?id=" + appPackageName;
						}
					}
					catch(Exception ex){
						url = "http://play.google.com/store/apps/details?id=" + appPackageName;
					}
				}
			}

			if(url!=null){
				try{
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					{
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					}
					context.startActivity(i);
				}
				catch(Exception ex){
				}
			}
		}
		catch(Exception ex){
		}
	}

	///////////////////////////////////////////////////////////////////////////

	public static boolean isDisplayOff(Context context) {
		// Passes offOnly as false, so a dozing display counts as not off.
		return isDisplayOffOrDoze(context, false);
	}

	///////////////////////////////////////////////////////////////////////////

	public static boolean isDisplayOffOrDoze(Context context, boolean offOnly){
		// On API 20+ displays are checked in order, and the first that is dozing or off decides:
		// off gives true, doze gives offOnly. If none is in either state the result is false.
		// Older releases report only whether the screen is off, and errors give false.
		try{
            if (Build.VERSION.SDK_INT >= 20) {
                DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                for (Display display : dm.getDisplays()) {
                    int state = display.getState();
                    switch (state) {
                        case Display.STATE_DOZE:
                        case Display.STATE_DOZE_SUSPEND:
                            if (offOnly) return true;
                            return false;
                        case Display.STATE_OFF:
                            return true;
                        default:
                            break;
                    }
                }
            } 
			else {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                @SuppressWarnings("deprecation")
                boolean screenOn = powerManager.isScreenOn();
                return !screenOn;
            }
		}
		catch(Exception ex){
			return false;
		}
        return false;
	}

	///////////////////////////////////////////////////////////////////////////

	public static void forceGarbageCollection(){
		// Runs pending finalizers before requesting a collection; both gc calls are requests the
		// runtime may ignore.
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}

	///////////////////////////////////////////////////////////////////////////

	public static String getLanguage2(){
		return Locale.getDefault().getLanguage();
	}

	///////////////////////////////////////////////////////////////////////////

	public static void setTemperatureText(TextView textView, String value, boolean degreeSymbol, Context context){
		// The colour is parsed from the final text, so it sees the appended degree sign when
		// degreeSymbol is true.
		String str = WeatherFormat.TemperatureConverter.formatTemperatureForUnit(value, context);
		if(degreeSymbol){
			str += "°";
		}
		textView.setText(str);
		int color = WeatherFormat.TemperatureConverter.parseTemperatureColor(str, context);
		textView.setTextColor(color);
	}

	///////////////////////////////////////////////////////////////////////////

	public static void setWeatherIcon(ImageView imageView, String iconName, boolean small, Context context){
		try{
			// A null name, or one with no matching drawable, leaves resId at 0, which clears the
			// image instead of keeping the previous icon.
			int resId = 0;
			if(iconName!=null){
				resId = getIconResourceId(iconName, small, context);
			}
			if(resId>0){
				imageView.setImageResource(resId);
			}
			else{
				imageView.setImageDrawable(null);
			}
		}
		catch(Exception ex){
		}
		catch(OutOfMemoryError ex){
		}
	}

	///////////////////////////////////////////////////////////////////////////

	public static float dpToPx(Context context, float dpValue){
        // Scales by densityDpi over the 160 dpi baseline: at 480 dpi the factor is 3, so 10 dp
        // gives 30 px. pxToDp divides by the same factor.
        final float scale = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
        return dpValue * scale;
    }

	///////////////////////////////////////////////////////////////////////////

	public static float pxToDp(Context context, float pxValue){
        return pxValue * 160.0f / context.getResources().getDisplayMetrics().densityDpi;
    }

	///////////////////////////////////////////////////////////////////////////

	public static double toDegrees(double radians){
		return radians * 180.0D / AppConstants.piValue;
	}

	///////////////////////////////////////////////////////////////////////////

	public static boolean isBlankValue(String value){
		// Treats null, empty, "-", "--" and "*" as no value; any other text, whitespace included,
		// counts as present.
		if(value==null){
			return true;
		}
		if(value.equalsIgnoreCase("")){
			return true;
		}
		if(value.equalsIgnoreCase("-")){
			return true;
		}
		if(value.equalsIgnoreCase("--")){
			return true;
		}
		if(value.equalsIgnoreCase("*")){
			return true;
		}
		return false;
	}

	///////////////////////////////////////////////////////////////////////////

	public static String getIconPrefix(Context context){
		// Icons setting 0 or 1 picks one of the two alternative prefixes; any other value falls
		// back to the base prefix.
		int bigIcons = AppSettings.getIcons(context);
		switch(bigIcons){
			case 0:{
				return "_weather_icon2_";
			}
			case 1:{
				return "_weather_icon3_";
			}
			default:{
				return "_weather_icon_";
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////

	public static int getIconResourceId(String iconName, boolean small, Context context){
		// Builds the drawable name from the prefix, an "s_" marker for small icons and the
		// lowercased icon name: prefix _weather_icon_, small and "Rain" give _weather_icon_s_rain.
		// getIdentifier returns 0 when no such drawable exists.
		Resources resources = context.getResources();
		final String mDrawablesPackageName = context.getPackageName();
		if(small){
			final String iconPrefix = getIconPrefix(context);
			return resources.getIdentifier(iconPrefix + "s_" + iconName.toLowerCase(), "drawable", mDrawablesPackageName);
		}
		else{
			final String iconPrefix = getIconPrefix(context);
			return resources.getIdentifier(iconPrefix + iconName.toLowerCase(), "drawable", mDrawablesPackageName);
		}
	}

	///////////////////////////////////////////////////////////////////////////

	public static void initActivity(Activity context){
	}

	///////////////////////////////////////////////////////////////////////////

	public static boolean isTvDevice(){
		return false;
	}

	///////////////////////////////////////////////////////////////////////////

	public static boolean isWatchDevice(){
		return false;
	}
	
	///////////////////////////////////////////////////////////////////////////

	public static boolean hasSpeechRecognizer(){
		// Asks the package manager of WeatherApp.activity() for activities that handle the
		// speech-recognition action. None found, or any exception, gives false.
		try{
			final String stringName = "android.speech.action.RECOGNIZE_SPEECH";
			final Intent intent = new Intent(stringName);
			{
				PackageManager pm = WeatherApp.activity().getPackageManager();
				List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
				if(activities.size()==0){
					return false;
				}
			}
            return true;
        }
        catch (Exception ex) {
            return false;
        }
	}

	///////////////////////////////////////////////////////////////////////////

	public static boolean hasPressureSensorEnabled(Context context){
		// False when the device has no pressure sensor or when AppSettings.getSensor2 is 1; with
		// the sensor present, any other setting value gives true.
		SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		Sensor pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		if(pressureSensor == null){
			return false;
		}
		int sens = AppSettings.getSensor2(context);
		{
			if(1==sens){
				return false;
			}
		}
		return true;
	}

	///////////////////////////////////////////////////////////////////////////
	
	public static void registerSensorListener(Context context2){
		// Registers a new listener at the UI rate, which unregisters itself after its first
		// reading. A device without a pressure sensor gets no registration.
		SensorListener listener = new SensorListener();
		listener.context = context2;
		SensorManager sensorManager = (SensorManager)context2.getSystemService(Context.SENSOR_SERVICE); 
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		if(sensor!= null){
			sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	///////////////////////////////////////////////////////////////////////////

	public static boolean isMainThread(){
		return Looper.myLooper() == Looper.getMainLooper();
	}

	///////////////////////////////////////////////////////////////////////////

	public static boolean isFeatureEnabled(){
		return false;
	}

	///////////////////////////////////////////////////////////////////////////
}
