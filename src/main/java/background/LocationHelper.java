/*
 * Tracks the device position against a base position kept in the "base_location" preferences and
 * reports whether location is available. hasMovedBeyond takes the most accurate last known fix
 * from getBestLastLocation and measures its distance from the saved latitude and longitude. When
 * that distance reaches the threshold, it moves the base to the fix and stores a timestamped
 * distance string. requestSingleLocationUpdate asks each enabled provider for one fresh fix on the
 * main looper, which refreshes the last known fixes read later. isLocationEnabled combines the
 * system location mode check with per-provider checks.
 */
package background;

import ada.Addons.PrefsHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import app.ResourceLookup;
import app.net.DateTimeUtils;

import java.util.List;

public class LocationHelper {
	
	private static void saveLatitude(Context context, float lat) {
		PrefsHelper.putFloat(context, "base_location",
				"key_lat", lat);
	}

	/**
	 * Stores the ServiceRestarter timestamp, a colon and the given text under key_pos.
	 */
	private static void saveMovementDistance(Context context, String s) {
		String timeStamp = ServiceRestarter.currentTimeStamp() + ":" + s;
		PrefsHelper.putString(context, "base_location",
				"key_pos", timeStamp);
	}

	/**
	 * Returns false at once when the system location setting is off. Otherwise it returns true as
	 * soon as GPS, network or passive is enabled, checked in that order, and false when none is.
	 */
	public static boolean isLocationEnabled(
			Context context) {
		if (!isLocationServiceOn(context))
			return false;

		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (gps_enabled)
			return true;

		boolean network_enabled = locationManager .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (network_enabled)
			return true;

		boolean passive_enabled = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

		if (passive_enabled)
			return true;

		if (ResourceLookup.sdkInt >= 28) {

		}

		return false;
	}

	/**
	 * The base position moves only when the threshold is crossed, so small steps are all measured
	 * from the same base. With a threshold of 1000 m, a fix 800 m away returns false and keeps the
	 * base. A later fix 1500 m from that base stores the new position, saves "1500m" and returns
	 * true. A null fix returns false with no change.
	 */
	public static boolean hasMovedBeyond(Context context, long distance) {
		Location location = getBestLastLocation(context);
		if (location == null)
			return false;

		float lat_old = loadLatitude(context);
		float lng_old = loadLongitude(context);

		// No stored position yet: remember the current one
		if (lat_old == 0.0F && lng_old == 0.0F) {
			saveLatitude(context, (float) location.getLatitude());
			saveLongitude(context, (float) location.getLongitude());
			return false;
		}

		// Copies the fix and overwrites its coordinates, which gives a Location at the stored base
		// to pass to distanceTo.
		Location location2 = new Location(location);

		location2.setLatitude(lat_old);
		location2.setLongitude(lng_old);

		float meters = location2.distanceTo(location);

		if (meters >= distance) {
			saveLatitude(context, (float) location.getLatitude());
			saveLongitude(context, (float) location.getLongitude());

			// Truncates to whole meters. A value of 0 can only occur with a threshold of 0, and
			// then no distance text is stored.
			int m = (int) meters;

			if (m != 0)
				saveMovementDistance(context, ""+m + "m");

			return true;
		}

		return false;
	}

	private static void saveLongitude(Context context, float lng) {
		PrefsHelper.putFloat(context, "base_location",
				"key_lon", lng);
	}
	
	 /**
	  * On API 19 and up it reads LOCATION_MODE, and any failure to read it counts as off. High
	  * accuracy, battery saving or sensors only count as on. Older versions parse the
	  * allowed-providers string instead.
	  */
	 public static boolean isLocationServiceOn(Context context) {
		 if (ResourceLookup.sdkInt >= 19)
		 {
			 int locationMode = Settings.Secure.LOCATION_MODE_OFF;
		        try {
		            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

		        } catch (Exception e) {

		            return false;
		        }
		 
			 return (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY ||
			 locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING ||
			 locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY);
		 }
		 else
		 {
			 String locationProviders = Settings.Secure.
			            getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			    // GPS and network must both appear in the allowed-providers string. If either is
			    // missing, the result is false.
			    if(!locationProviders.contains(LocationManager.GPS_PROVIDER)
			         || !locationProviders.contains(LocationManager.NETWORK_PROVIDER)){

			        return false;
			    }
			    else
			    	return true;
		 }
		 
	 }


    /**
     * Walks the enabled providers and keeps the non-null fix with the smallest accuracy radius.
     * Both SDK branches use the same comparison, so the Android version does not change which fix
     * wins. Any exception, such as a missing permission, ends the loop and returns the best fix
     * found so far, or null.
     */
    @SuppressLint("MissingPermission")
    public static Location getBestLastLocation(Context context) {

        Location bestResult = null;
        try {
        	LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        	
        	List<String> matchingProviders = locationManager.getProviders(true);
        	// Keep the most accurate last known location
        	for (String provider : matchingProviders) {
        		Location location = locationManager.getLastKnownLocation(provider);
        		if (location != null && (bestResult == null || (Build.VERSION.SDK_INT >= 17
        				&& location.getAccuracy() < bestResult.getAccuracy()
        				) || (Build.VERSION.SDK_INT < 17 && location.getAccuracy() < bestResult.getAccuracy()))
        				)
        			{
        				bestResult = location;
        			}
        	}
        	
        } catch (Exception e) {
        	
        }

        if (bestResult != null) {
			String fixTimeMillis = ""+bestResult.getTime();
			DateTimeUtils.formatTimeWithOffset(fixTimeMillis, null, 0L ,context, "HH:mm");
		}

        return bestResult;
    }
	 /**
	  * Returns early when location is off. Otherwise the same listener is registered for one
	  * update on each enabled provider, so it may get up to three callbacks. A failure on one
	  * provider is ignored and does not stop the others.
	  */
	 @SuppressLint("MissingPermission")
	 public static void requestSingleLocationUpdate(Context context) 
	 {
		 if (!LocationHelper.isLocationEnabled(context))
		 {
			 return;
		 }
			
				 LocationManager locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				 SingleLocationListener listener = new SingleLocationListener();
				 
				 if (locationManager == null)
				 {
					 return;
				 }
					
				 boolean network_enabled = locationManager .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				 boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				 boolean passive_enabled = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

				 if (gps_enabled)
				 {
					 try {
						locationManager .requestSingleUpdate(LocationManager.GPS_PROVIDER, 
								listener, Looper.getMainLooper());
					} catch (Exception e) {

					}
				}
				 if (network_enabled)
				 {
					 try {
						locationManager .requestSingleUpdate(LocationManager.NETWORK_PROVIDER, 
								listener, Looper.getMainLooper());
					} catch (Exception e) {

					}
				}
				 if (passive_enabled)
				 {
					 try {
						locationManager .requestSingleUpdate(LocationManager.PASSIVE_PROVIDER, 
								listener, Looper.getMainLooper());
					} catch (Exception e) {
						
					}
				}
	 }


    /**
     * Reads the base coordinates. hasMovedBeyond treats a stored 0,0 pair as no base.
     */
    private static float loadLatitude(Context context) {
        return PrefsHelper.getFloat2(context, "base_location", "key_lat");
    }

    private static float loadLongitude(Context context) {
        return PrefsHelper.getFloat2(context, "base_location", "key_lon");
    }

}
