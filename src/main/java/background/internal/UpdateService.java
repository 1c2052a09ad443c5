/*
 * Long-running started service that hosts the runtime-registered UpdateReceiver and exposes a
 * weakly held static instance for use as a context. onCreate records the instance, starts InfoLib,
 * clears alarms and requests a full update. onStartCommand re-registers the receiver and returns
 * START_STICKY. requestUpdate makes sure the service is running and then broadcasts an update
 * intent to UpdateReceiver from a new thread. When the service is destroyed or its task is
 * removed, it unregisters the receiver and schedules a restart alarm 10 s ahead.
 */
package background.internal;

import ada.Info.InfoLib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import background.BackgroundManager;
import background.CityUpdater;
import background.LogUtil;
import background.MyAlarmReceiver;

import app2.Logger;

import java.lang.ref.WeakReference;

public class UpdateService extends Service {

	
	static UpdateReceiver receiver = new UpdateReceiver();
	
	/**
	 * A weak reference keeps the static field from holding a destroyed service. getInstance
	 * returns null before the first start or once the service has been collected.
	 */
	private static  WeakReference<UpdateService> sInstance ;

	public static final String SERVICE_ACTION_UPDATE_ALL = "dataupdateserviceWNA09action_update_all";
	public static final String SERVICE_ACTION_UPDATE_ONCE = "dataupdateserviceWNA09action_update_once";


	/**
	 * Distance in meters that UpdateReceiver passes to hasMovedBeyond.
	 */
	public final static int DISTANCE_UPDATE_TOLERANCE = 1000;

	public static UpdateService getInstance() {
		return sInstance== null ? null:sInstance.get();
	}

	public static void updateAll(Context context) {
		CityUpdater.runUpdate(true);
	}
	
	/**
	 *
	 * @param cityID Null -> all
	 */
	public static void requestUpdate(final Context ccontext, String cityID, boolean fromAlarm ) 
	{
				// A null cityID gives the update-all action. Otherwise the intent carries the
				// update-once action and a cityID extra, plus "loc" set to "1" when the request
				// comes from an alarm.
				BackgroundManager.ensureServiceRunning(ccontext);
				
				Intent intentInternal = new Intent(ccontext, UpdateReceiver.class);
				 if (cityID == null) {  
					 intentInternal.setAction(SERVICE_ACTION_UPDATE_ALL);
				 }
				 else {
					 intentInternal.setAction(SERVICE_ACTION_UPDATE_ONCE);
					 intentInternal.putExtra("cityID", cityID);
					 if(fromAlarm)
					 {
						 intentInternal.putExtra("loc", "1");
					 }
				 }


				 
				 // Runs on a new thread so the wait does not block the caller. The second check
				 // returns true only if the service is still not listed as running; it then starts
				 // the service again and waits 1 s before broadcasting.
				 new Thread(new Runnable() {
			            @Override
			            public void run() 
			            {
				 
				// Give a freshly started service time to register its receiver
				if(BackgroundManager.ensureServiceRunning(ccontext))
				{
					 try {
					        Thread.sleep(1000, 0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				}
				 
				 LogUtil.e("MyService sendBroadcast");
   			    		    		        
				 ccontext.sendBroadcast(intentInternal);
			    
			            }
				}).start();

				
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			// A configuration change triggers a full update. Any failure, including a null
			// instance, is ignored.
			requestUpdate(getInstance(), null, false);
		} catch (Exception e) {
		}
	};

	@Override
	public int onStartCommand(Intent intent,int flags,int startId) {
		LogUtil.e("MyService onStartCommand");
			setInstance(this);
			try {
				// Unregistering first keeps repeated start commands from registering the same
				// receiver twice. When the receiver was not registered, the resulting exception is
				// ignored.
				unregisterReceiver(receiver);
			} catch (Exception e) {

			}
			UpdateReceiver.registerReceivers();
			// START_STICKY asks the system to recreate the service after it has been killed.
			return START_STICKY;	
	}

	@Override
	public void onCreate() {
		LogUtil.e("MyService onCreate");
		super.onCreate();

		setInstance(this);
		Logger.logError("startService");
		try {
			InfoLib.startService(this);
		} catch (Exception e) {
			Logger.logError("startService e:"+e.getLocalizedMessage());
		}
		 catch (UnsatisfiedLinkError e) {
			 Logger.logError("startService e:"+e.getLocalizedMessage());
		}
		Logger.logDebug("startService good");

		try {
			MyAlarmReceiver.clearAlarms(this);
		} catch (Exception e) {
		}
		  catch (UnsatisfiedLinkError e) {

		}
		// Runs the first full load. ensureServiceRunning inside requestUpdate normally sees this
		// service as running by now.
		requestUpdate(this, null, false);//initial load

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		LogUtil.e("MyService onDestroy");
		
		try {
			unregisterReceiver(receiver);			
		} catch (Exception e) {
		}
		try {
			// Schedules a restart alarm 10 s later, which UpdateReceiver turns back into a service
			// start.
			BackgroundManager.scheduleServiceRestart(getApplicationContext(),
					10);
		} catch (Exception e) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	public static void setInstance(UpdateService us) {
		sInstance= new WeakReference<>(us);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		LogUtil.e("MyService onTaskRemoved");
		
		try {
			unregisterReceiver(receiver);			
		} catch (Exception e) {
		}
		
		try {
			BackgroundManager.scheduleServiceRestart(getApplicationContext(),
					10);
		} catch (Exception e) {
		}
	}

}
