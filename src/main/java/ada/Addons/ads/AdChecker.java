/*
 * Decides from stored ad timestamps and a load counter whether to show a blocking dialog. That
 * dialog either quits the app or sends the user to the start view. shouldShowAd reads four
 * begin/end values and a count through PrefsHelper. It returns true only with a context, a network
 * connection, no InfoLib version match, a nonzero error span above a threshold, more than 7 loads
 * and a zero ok span. The volatile dialogShowing flag keeps a second dialog from being queued
 * while one is pending or open.
 */
package ada.Addons.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import ada.Addons.DialogHelper;
import ada.Addons.MyFabric;
import ada.Addons.PrefsHelper;
import ada.Info.InfoLib;

import app.Screens.ScreenSettings;
import app.StartupController;
import app.WeatherApp;
import app.net.WeatherUtils;

import background.BackgroundManager;

import app.log.Logger;

import app2.AppUtils;

public class AdChecker {

	static volatile boolean dialogShowing;

	public static void setAdState(boolean ok) {
	}
	/**
	 * Example: error begin 1000 and end 12000 give 11000, which is above 10080. With a count of 8
	 * and both ok values unset (so 0 - 0 = 0), the result is true, and the dialog is shown if show
	 * is set.
	 */
	public static boolean shouldShowAd(boolean show) {
		final Context context = BackgroundManager.getActiveContext();
		if (context == null) {
			return false;
		}
		
		if (InfoLib.isVersion(context)) {
			return false;
		}

		if (!AppUtils.isNetworkConnected(context)) {
			return false;
		}
		
		logAdStatus(context);

		long errorDiff = getAdTimeError(context);
		if (errorDiff == 0) {
			return false;
		}
		long counter = getAdCount();
		if (counter == 0) {
			return false;
		}
		//check ok
		long okDiff = getAdLoadDiff(context);
		if (okDiff != 0) {
			return false;
		}
		
	
		boolean result = false;		
		// The sign of the error span doesn't matter, because only its absolute size is compared.
		if (Math.abs(errorDiff) > 10080L && counter > 7) {
			result = true;
		}
		
		if (result && show) {
			showAdDialog();
		}
		return result;
	}



	/**
	 * Each span is end minus begin. Missing or -1 values read as 0, so two unset keys give 0.
	 */
	protected static long getAdTimeError(Context context) {
		long begin = readAdValue(context, false, true);
		long end = readAdValue(context, false, false);
		return end - begin;
	}
	protected static long getAdLoadDiff(Context context) {
		long begin = readAdValue(context, true, true);
		long end = readAdValue(context, true, false);
		return end - begin;
	}


	/**
	 * The ok flag picks the ad_ok_* or ad_error_* pair and begin picks the _begin or _end key. A
	 * stored -1, or a read that throws, yields 0.
	 */
	protected static long readAdValue(Context context, boolean ok, boolean begin) {
		long value = 0;
		try {
			value = PrefsHelper.getLong2(context, "com.deluxeware.weathernow.datasettingsv10",
					ok ? begin ? "ad_ok_begin" : "ad_ok_end" : begin ? "ad_error_begin" : "ad_error_end");
			if (value == -1) {
				value = 0;
			}
		} catch (Exception e) {
		}
		return value;
	}
	protected static long readAdCount(Context context) {
		long value = 0;
		try {
			value = PrefsHelper.getLong2(context, "com.deluxeware.weathernow.datasettingsv10", "ad_count");
			if (value == -1) {
				value = 0;
			}
		} catch (Exception e) {
		}
		return value;
	}
	/**
	 * Returns 0 when there is no active context, which makes shouldShowAd return false.
	 */
	public static long getAdCount() {
		Context context = BackgroundManager.getActiveContext();
		if (context == null) {
			return 0;
		}
		return readAdCount(context);
	}
	public static void logAdStatus(Context context) {
		Logger.info("ad time error:" + getAdTimeError(context) + ", ok:"
				+ getAdLoadDiff(context) + ", loaded:"
				+ readAdCount(context));
	}
	
	/**
	 * The flag is set before posting to the UI thread, so repeat calls return at once. It is
	 * cleared when there is no activity, when show fails, or when either button is pressed.
	 */
	static void showAdDialog() {
		if (dialogShowing) {
			return; //already showing dialog
		}
		dialogShowing = true;
		WeatherUtils.runOnUiThread(()-> {
			final Activity activity = WeatherApp.activity();
			if (activity == null) {
				dialogShowing = false;
				return;
			}
			final Resources resources = activity.getResources();
			int theme = DialogHelper.getThemeResId();
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme);
			// The dialog can't be cancelled, so it closes only through one of its two buttons.
			builder.setCancelable(false);
			builder.setNegativeButton(
					resources.getString(ScreenSettings.getLocalizedIdOrEn("detector_quit")),
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							MyFabric.send("Alert_AD", "Show", "");
							dialogShowing = false;
							dialog.cancel();
							// Ends the whole process right after an analytics event is sent.
							System.exit(0);
						}
					});
			builder.setPositiveButton(
					resources.getString(ScreenSettings.getLocalizedIdOrEn("detector_get")),
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int which) {
							MyFabric.send("Alert_AD", "Show", "");
							dialog.cancel();
							// Cancels the dialog and sends the user to the start view.
							StartupController.StartFlow.showStartView(true);
							dialogShowing = false;
						}
					});
			builder.setTitle(resources.getString(ScreenSettings.getLocalizedIdOrEn("detector_title")));
			builder.setMessage(resources.getString( ScreenSettings.getLocalizedIdOrEn("detector_message")));
			AlertDialog disclaimerDialog = builder.create();
			if (disclaimerDialog.isShowing()) {
				disclaimerDialog.dismiss();
			}
			try {
				disclaimerDialog.show();
			} catch (Exception e) {
				Logger.info("e:" + e.getLocalizedMessage());
				dialogShowing = false;
			}
		});
	}
}
