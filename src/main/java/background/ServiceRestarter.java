/*
 * Keeps UpdateService running. startServiceIfNotRunning starts the service when ActivityManager
 * does not list it. scheduleRestart sets an AlarmManager broadcast with action RESTART_MY_SERVICE
 * to UpdateReceiver, which later calls startServiceIfNotRunning again. The class also supplies the
 * timestamp string that LocationHelper stores.
 */
package background;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import background.internal.UpdateReceiver;
import background.internal.UpdateService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Handles scheduling of {@link UpdateService} restart,
 * 
 */
public class ServiceRestarter {
	
	/**
	 * Formats the local time as day, short month name and HH:mm:ss, using the default locale.
	 */
	public static String currentTimeStamp() {
            Calendar cal = Calendar.getInstance();		
            SimpleDateFormat df = new SimpleDateFormat("d MMM HH:mm:ss");
		    return df.format(cal.getTime())+"";
        }

	/**
	 * Schedules an alarm for the given pending intent.
	 */
	private static void scheduleAlarm(
			PendingIntent pendingIntent,
			long timeout,
			boolean forceExact,AlarmManager scheduler) {
		
		int sdkVersion = Build.VERSION.SDK_INT;
		// With forceExact the alarm fires at once; otherwise it fires after timeout ms. For
		// example, a timeout of 10000 gives now plus 10 s in wall-clock time.
		long triggerMillis = System.currentTimeMillis() + (forceExact ?0: timeout);
		 // Chooses the API by version: plain set below KitKat, setExact from KitKat up to M, and
		 // setExactAndAllowWhileIdle from M so the alarm can fire in Doze.
		 if ((sdkVersion ) < Build.VERSION_CODES.KITKAT) {
		 scheduler.set(AlarmManager.RTC_WAKEUP, triggerMillis,
		 pendingIntent);
		 }
		 else if (Build.VERSION_CODES.KITKAT <= sdkVersion && sdkVersion < Build.VERSION_CODES.M) {
			 scheduler.setExact(AlarmManager.RTC_WAKEUP, triggerMillis,
			 pendingIntent);
		 }
		 else if (sdkVersion >= Build.VERSION_CODES.M) {
			 scheduler.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerMillis, pendingIntent);
		 }
	}

	/**
	 * delaySec is converted to milliseconds, so 10 becomes 10000. The intent and request code 0
	 * are the same on every call, so each call yields the same PendingIntent and replaces any
	 * pending restart alarm.
	 */
	public static void scheduleRestart(Context context, long delaySec) {
		LogUtil.e("restart_service_after:"+ delaySec);
		if (context == null)
			return;
		Intent intent = new Intent(context.getApplicationContext(), UpdateReceiver.class);

		intent.setAction("android.intent.action.RESTART_MY_SERVICE");
		PendingIntent pintent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE );

		AlarmManager scheduler = (AlarmManager) context .getApplicationContext().getSystemService(
				Context.ALARM_SERVICE);

		long ms = TimeUnit.SECONDS.toMillis(delaySec);

		 scheduleAlarm(pintent, ms, false, scheduler);

	}

	/**
	 * Returns false only when the service is already listed as running. If the running check
	 * throws, it still tries to start the service. If startService throws, it schedules a restart
	 * alarm 4 s later and still returns true.
	 */
	public static boolean startServiceIfNotRunning(
				Context context) {
		
		try {
			if (isServiceRunning(UpdateService.class , context)) {
				return false;
			}
		} catch (Exception e) {

		}
		LogUtil.e("restart_service");
		try {
			Intent intent = new Intent(context, UpdateService.class);
			context.startService(intent);	
		} catch (Exception e) {
			scheduleRestart(context, 4);// try once more and be late...
		}
		return true;
	}

	/**
	 * Matches the class name exactly and the package name case-insensitively among running
	 * services. Any exception yields false.
	 */
	public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
		try {
			String serviceClassName = serviceClass.getName();
			String packageName = context.getPackageName();
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				String runningClassName = service.service.getClassName();
				String runningPackageName = service.service.getPackageName();
				if ((serviceClassName.equals(runningClassName))
						&& (packageName.equalsIgnoreCase(runningPackageName)))
					return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
