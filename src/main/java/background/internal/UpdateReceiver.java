/*
 * Turns system and app broadcasts into background work. registerReceivers attaches the shared
 * UpdateService.receiver to the running service for time, timezone, screen, unlock, boot, package,
 * configuration and the two update actions. Explicit intents addressed to this class, from
 * requestUpdate and the restart alarm, also arrive here. onReceive moves all work off the main
 * thread: it checks reminders and refreshes the stored base location. Then, depending on the
 * action, it forces a widget update and forwards the intent to CityUpdater, or makes sure the
 * service is running.
 */
package background.internal;

import ada.Addons.ReminderNotifier;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.Version;
import app.widget.provider.WeatherWidgetProvider;

import background.BackgroundManager;
import background.LocationHelper;
import background.LogUtil;
import background.MyAlarmReceiver;

import app2.AppUtils;
import app2.Logger;

/**
 *
 * Manages Broadcast receiving
 * 
 */
public class UpdateReceiver extends BroadcastReceiver {

    /**
     * Does nothing when no service instance exists, and any registration failure is ignored.
     * UpdateService unregisters the receiver first, so it is not registered twice.
     */
    public static void registerReceivers() {
        Service s = UpdateService.getInstance();
        if(s == null) return;
        try {
            IntentFilter intf = new IntentFilter();
            intf.addAction(Intent.ACTION_TIME_TICK);
            intf.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            intf.addAction(Intent.ACTION_TIME_CHANGED);
            intf.addAction(Intent.ACTION_SCREEN_ON);
            intf.addAction(Intent.ACTION_SCREEN_OFF);
            intf.addAction(Intent.ACTION_USER_PRESENT);
            intf.addAction(Intent.ACTION_BOOT_COMPLETED);

            intf.addAction(Intent.ACTION_PACKAGE_CHANGED);
            intf.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

            intf.addAction(UpdateService.SERVICE_ACTION_UPDATE_ALL);
            intf.addAction(UpdateService.SERVICE_ACTION_UPDATE_ONCE);


            s.registerReceiver(UpdateService.receiver, intf);

            // Package broadcasts carry a package: data URI, and a filter without a data scheme
            // does not match intents that have data. ACTION_PACKAGE_CHANGED therefore needs this
            // second filter.
            IntentFilter pkgf = new IntentFilter(Intent.ACTION_PACKAGE_CHANGED);
            pkgf.addDataScheme("package");
            s.registerReceiver(UpdateService.receiver, pkgf);
        } catch (Exception e) {

        }
    }

	@Override
    public void onReceive(final Context context, Intent inintent)
    {
        final Context appcontext =  context.getApplicationContext();
	    // A null intent and a null action both end up as the string "null", which falls through to
	    // the final else branch.
	    final String a1 = ""+ ((inintent != null) ?inintent.getAction() : "null") ;
        AppUtils.runOffMainThread(new Runnable() {
			
			@Override
			public void run() {
				 try {
					 ReminderNotifier.checkReminder(context, Version.isFeatureEnabled(context));
						
					 	// The result is ignored; the call is made so the stored base position
					 	// moves once the device has gone 1000 m or more.
					 	LocationHelper.hasMovedBeyond(appcontext, UpdateService.DISTANCE_UPDATE_TOLERANCE) ;

	    		        // TIME_TICK arrives every minute and is delivered only to receivers
	    		        // registered at runtime, so it comes through registerReceivers.
	    		        if(a1.equals(Intent.ACTION_TIME_TICK))
	    		        {
	    				    LogUtil.e("MyReceiver " + a1);
	    				   
	    				    WeatherWidgetProvider.sendForceUpdate(appcontext);
	    				    
	    				     BackgroundManager.dispatchIntent(appcontext,inintent);
	    		        }
	    		        else if(a1.equals(Intent.ACTION_USER_PRESENT) || a1.equals(Intent.ACTION_SCREEN_ON))
	    		        {
	    				    LogUtil.e("MyReceiver " + a1);
	    				    // On unlock or screen on, it also asks for a fresh location fix before
	    				    // updating.
	    				    LocationHelper.requestSingleLocationUpdate(appcontext);
	    				    WeatherWidgetProvider.sendForceUpdate(appcontext);
	    				    BackgroundManager.dispatchIntent(appcontext,inintent);
	    		        }
	    		        else if(a1.equals("android.intent.action.RESTART_MY_SERVICE"))
	    		        {
	    		        	LogUtil.e("MyReceiver RESTART_MY_SERVICE");
	    		        		BackgroundManager.ensureServiceRunning(appcontext);
	    		        }
	    		        else if(a1.equals("android.intent.action.BOOT_COMPLETED") || a1.equals(Intent.ACTION_PACKAGE_REPLACED))
	    		        {
	    		        	LogUtil.e("MyReceiver "+ a1);
	    		        	MyAlarmReceiver.clearAlarms(appcontext);
	    		        	BackgroundManager.ensureServiceRunning(appcontext);
	    		        }
	    		        else
	    		        {
	    		        	LogUtil.e("MyReceiver "+ a1);
	    		          	WeatherWidgetProvider.sendForceUpdate(appcontext);
	    		          	BackgroundManager.dispatchIntent(appcontext,inintent);
	    		        }
				    
				} catch (VerifyError e) {
				}catch (Exception e) {
					Logger.logDebug("UpdateReceiver e:"+e.getLocalizedMessage());
				}
				
			}
		},true);
		       
    }
}
