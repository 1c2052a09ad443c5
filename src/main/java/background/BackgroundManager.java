/*
 * Static entry points that other code calls to start, keep alive and steer background weather
 * work. Each method forwards to UpdateService, ServiceRestarter, LocationHelper, CityUpdater or
 * WeatherNotifier and holds no state of its own.
 */
package background;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import app.WeatherApp;
import app.notification.WeatherNotifier;
import app.widget.config.WidgetConfigActivity;
import app.weather.AppSettings;

import background.internal.UpdateService;

/**
 *
 * To be Called from other classes
 * 
 */
public class BackgroundManager {
	
	/**
	 * Tries the app activity first, then the live service instance, then the widget config
	 * activity. It returns null when none of them exists, so callers must check for null.
	 */
	public static Context getActiveContext() {
		return WeatherApp.activity() != null ? WeatherApp.activity() : 
			UpdateService.getInstance() != null ? UpdateService.getInstance() : WidgetConfigActivity.currentActivity != null?WidgetConfigActivity.currentActivity: null;
	}
	public static void startUpdateAll(Context context) {
		UpdateService.requestUpdate(context, null, false);
	}
	public static void scheduleServiceRestart(Context context, long timeSec) {
		ServiceRestarter.scheduleRestart(context, timeSec);
	}
	public static void handleIntent(Context context, Intent intent) {
		CityUpdater.onAction(intent);
	}
	public static void refreshWeather(Context context,String cityID) {
		AppSettings.setNotificationId(context, cityID);
		WeatherNotifier.updateNotification(context);
	}
	public static void requestUpdateOnce(Context context, String cityID, boolean fromAlarm) {
		UpdateService.requestUpdate(context, cityID, fromAlarm);
	}

	/**
	 * Acts only when some context is available and the best last known fix is at least 1000 m from
	 * the stored base position. In that case it forwards an empty intent to CityUpdater.
	 */
	public static void onLocationChanged(Location location) {
		Context context = getActiveContext();
		if (context == null)
			return;
		 if(LocationHelper.hasMovedBeyond(context, 1000)){
		 dispatchIntent(context, null);
		 }
		 
	}

	public static void forceUpdate(Context context) {
		UpdateService.updateAll(context);
	}
	/**
	 * A null intent is replaced by an empty Intent, so CityUpdater.onAction never receives null.
	 * handleIntent does not pass the context on.
	 */
	public static void dispatchIntent(Context context, Intent intent) {
		handleIntent(context, (intent != null) ? intent : new Intent());		
	}

	/**
	 * Removes the shown notification first and then clears the stored notification city id.
	 */
	public static void cancelUpdates(Context context) {
		WeatherNotifier.removeNotification(context);
		AppSettings.setNotificationId(context, null);
	}
	/**
	 * Asks for a one-off location fix and then starts UpdateService if ActivityManager does not
	 * list it as running.
	 */
	public static void onAppStart(Context context) {
		LocationHelper.requestSingleLocationUpdate(context);
		ensureServiceRunning(context);
	}

	public static boolean ensureServiceRunning(Context context) {
		return ServiceRestarter.startServiceIfNotRunning(context);
	}
}
