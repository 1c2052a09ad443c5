/*
 * Returns the most precise last-known fix among the enabled location providers, without asking for
 * a new fix.
 */
package app.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import java.util.List;

public class LocationHelper 
{

	/**
	 * A smaller getAccuracy means a tighter radius: gps at 12 m beats network at 40 m, and a tie
	 * keeps the provider seen first because the test is strict. Returns null when no provider has
	 * a cached fix. Any exception, such as a missing permission, ends the scan and returns the
	 * best fix found so far.
	 */
	@SuppressLint("MissingPermission")
	public static Location getBestLocation(Context context) 
	{
		Location best = null;
		LocationManager mLocationManager;
		 
		try
		{
		       mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		       List<String> matchingProviders = mLocationManager.getProviders(true);
		       
		       for (String provider : matchingProviders) 
		       {
		           Location location = mLocationManager.getLastKnownLocation(provider);
		 
		           if (location != null) 
		           {
		               if (best == null) 
		               {
		            	   best = location;
		               } 
		               else 
		               {
		                   if (Build.VERSION.SDK_INT >= 17) 
		                   {
		                	   if (location.getAccuracy() < best.getAccuracy()) 
		                	   {
		                		   best = location;
		                	   }
		                   } 
		                   else 
		                   {
		                	   if (location.getAccuracy() < best.getAccuracy()) 
		                	   {
		                		   best = location;
		                	   }
		                   }
		               }
		           }
		       }
		}
		catch (Exception e) {}
		
	    return best;
	}
	
}
