/*
 * Handles alarm broadcasts. It marks alarms enabled in settings, cancels any pending broadcast
 * under five fixed request codes, then makes sure the background service runs. Each code is
 * cancelled twice, once with the received intent and once with a plain intent aimed at this
 * receiver.
 */
package background;

import app.log.Logger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.weather.AppSettings;

public class MyAlarmReceiver extends BroadcastReceiver {

	/**
	 * Request codes cancelled on every alarm. A PendingIntent only matches one created with the
	 * same request code.
	 */
	private static int alarmRequestA = 124;
	private static int alarmRequestB = 125;
	private static int alarmRequestC = 123;
	private static int alarmRequestD = 0;
	private static int alarmRequestE = 126;

	public static void clearAlarms(Context context) {
		// Intentionally empty.
	}

	/**
	 * Builds the PendingIntent for this receiver and request code. FLAG_CANCEL_CURRENT cancels any
	 * existing one with the same code and intent. The alarm for it is then removed from
	 * AlarmManager, and the new PendingIntent is cancelled as well.
	 */
	public static void cancelAlarm(Context context, int requestType) {
		Intent intentAlarm = new Intent(context.getApplicationContext(), MyAlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), requestType, intentAlarm,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
		sender.cancel();
	}

	public static void cancelAlarmWithIntent(Context context, Intent in, int requestType) {
		// A null intent cancels nothing.
		if (in != null) {
			PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), requestType, in,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(sender);
			sender.cancel();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.info("ALARM: onReceive");

		AppSettings.enableAlarm(context);

		if (intent != null) {
			// The received intent is tried under each code first, and the plain receiver intent is
			// tried below.
			cancelAlarmWithIntent(context, intent, alarmRequestD);
			cancelAlarmWithIntent(context, intent, alarmRequestB);
			cancelAlarmWithIntent(context, intent, alarmRequestA);
			cancelAlarmWithIntent(context, intent, alarmRequestC);
			cancelAlarmWithIntent(context, intent, alarmRequestE);
		}

		cancelAlarm(context, alarmRequestE);

		cancelAlarm(context, alarmRequestC);

		cancelAlarm(context, alarmRequestB);

		cancelAlarm(context, alarmRequestA);

		cancelAlarm(context, alarmRequestD);

		clearAlarms(context);

		BackgroundManager.ensureServiceRunning(context);
	}

}
