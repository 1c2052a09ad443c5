/*
 * Gathers build-dependent behavior. It tags request URLs with source and version parameters and
 * sets up a layout's tap or context-menu handling depending on InfoLib.isVersion. It also requests
 * a badge permission, sends a badge, and decides whether the location city lies 10 km or more from
 * the saved position. Several methods return a constant whatever their input. The static
 * iconViewId is written by setupContextMenu.
 */
package app;

import ada.Info.InfoLib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.Screens.ScreenSettings;
import app.badge.BadgeSender;
import app.net.ScreenScale;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;

import background.BackgroundManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

public class Version {

    /**
     * Overwritten by each setupContextMenu call that adds an icon.
     */
    public static int iconViewId;

    public static boolean enabled = true;

    /**
     * Returns "MyPlace" only when isFarFromLocation is true; otherwise it returns null.
     */
    public static String getPlaceLabel(final CityWeather city, Context c) {
        if (!isFarFromLocation(city, c)) return null;
        return "MyPlace";
    }

	/**
	 * Provider 0 with isVersion true appends "&source=custom". Provider 0 with isVersion false
	 * stores provider 1 and appends "&source=wbit". Provider 1 appends "&source=wbit". Any other
	 * provider adds no source. "&v=798" always follows. For example, "…?q=x" with provider 1
	 * becomes "…?q=x&source=wbit&v=798". A null url returns null before any setting is read.
	 */
	public static String addTrackingParams(String url, Context c) {
		if (url == null) return null;
		int provider = AppSettings.getWeatherProvider(c);
		if (provider == 0) {
			if (InfoLib.isVersion(c)) {
				url += "&source=custom";
			} else {
				provider = 1;
				AppSettings.setWeatherProvider(c, 1);
			}
		}
        if ( provider == 1 ) {
            url += "&source=wbit";
        }
		url += "&v=798";

		return url;
	}

    public static boolean setupContextMenu(Activity activity, RelativeLayout layout) {
        // When InfoLib.isVersion is false, an icon is added and a tap or long press on the layout
        // opens the start view. Otherwise the context menu and settings listeners are attached.
        // Both paths return true.
        if (!InfoLib.isVersion(activity)) {
            ImageView iconView = new ImageView(activity);
            // Uses View.generateViewId on API 17 and above and ViewCompat below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) iconViewId = View.generateViewId();
            else iconViewId = ViewCompat.generateViewId();
            iconView.setId(iconViewId);
            iconView.setTag("rrrr");

            // The icon is ScreenScale.toPixels(37) wide and wraps its height. It sits at the right
            // edge, centered vertically, with a 12-unit right margin and 4-unit top padding, all
            // converted through toPixels.
            int size = ScreenScale.toPixels(37.0F);
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(size, RelativeLayout.LayoutParams.WRAP_CONTENT);
            l.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            l.addRule(RelativeLayout.CENTER_VERTICAL);
            l.rightMargin = ScreenScale.toPixels(12.0F);
            iconView.setLayoutParams(l);
            iconView.setImageResource(ResourceLookup.getDrawableId(activity, "prem_icon"));
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconView.setAdjustViewBounds(true);

            iconView.setPadding(0, ScreenScale.toPixels(4.0F), 0, 0);

            layout.addView(iconView);

            layout.setOnClickListener(view -> StartupController.StartFlow.showStartView(true));
            // A long press calls performClick, so it also opens the start view, and performClick's
            // result becomes the long-click result.
            layout.setOnLongClickListener(view -> layout.performClick());

            return true;
        }

        activity.registerForContextMenu(layout);
        ScreenSettings.setListeners(layout);

        return true;
    }

    public static boolean isBlocked(Activity activity) {
        return false;
    }

    public static void requestBadgePermission(final Context activity) {
        // On API 23 and above, if the badge write permission is missing, it is requested with code
        // 65482 and no badge is sent on this call. The context must be a RootActivity here, or the
        // cast throws ClassCastException.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, "com.sec.android.provider.badge.permission.WRITE") != PackageManager.PERMISSION_GRANTED) {
                RootActivity a = (RootActivity) activity;
                a.requestPermissions(new String[]{"com.sec.android.provider.badge.permission.WRITE"},
                        65482);
                return;
            }
        }

        Context c = activity.getApplicationContext();
        if (BadgeSender.isSupported(c)) {
            BadgeSender badge = new BadgeSender();
            //Samsung
            badge.packageName = c.getPackageName();
            // The launcher matches the badge to the icon by the launcher activity's class.
            badge.className = activity.getClass().getName();
            // The badge always carries a count of 1.
            badge.count = 1;
            badge.send(c);
        }

    }

    public static boolean isFarFromLocation(final CityWeather city, final Context context) {
        boolean isCurrent = SavedCities.isLocationCity(city);

        boolean contains = isCurrent;

        // Returns false unless the city is the location city and AppFlags.locationCheckEnabled is
        // on.
        if (!contains || !AppFlags.locationCheckEnabled) return false;

        try {
            float lat = Float.parseFloat(city.getLat());
            float lon = Float.parseFloat(city.getLong());

            float lat2 = CityWeather.getSavedLatitude(context);
            float lon2 = CityWeather.getSavedLongitude(context);

            Location location1 = new Location("point A");
            location1.setLatitude(lat2);
            location1.setLongitude(lon2);

            Location location2 = new Location("point B");
            location2.setLatitude(lat);
            location2.setLongitude(lon);

            // distanceTo measures in meters against a 10000 m threshold: 9999.5 gives false and
            // 10000 gives true. Any exception, such as a coordinate that fails to parse, gives
            // false.
            float d = location1.distanceTo(location2);
            return !(d < 10000);
        } catch (Exception e) {
            return false;
        }
    }



	/**
	 * Overload resolution uses the static type, so an argument typed as Context gets true and one
	 * typed as Activity gets false.
	 */
	public static boolean isFeatureEnabled(Context context) {
		return true;
	}

	public static boolean isFeatureEnabled(Activity a) {
		return false;
	}

	public static boolean addPremiumIcon(Activity activity, RelativeLayout layout) {
		activity.registerForContextMenu(layout);
		ScreenSettings.setListeners(layout);
		return true;
	}

	public static boolean setupContextMenuWithSource(Activity activity, RelativeLayout layout, String s) {
        activity.registerForContextMenu(layout);
        ScreenSettings.setListeners(layout);
        return true;
    }

    public static void attachLayout(Activity a, RelativeLayout layout) {
    }

    public static void setupContextMenuAndListeners(Activity activity, RelativeLayout layout) {
        activity.registerForContextMenu(layout);
        ScreenSettings.setListeners(layout);
    }

    public static boolean isOutdated(Context activity) {

        return false;
    }

    /**
     * Returns true only when an active context exists and AppSettings.isAlwaysFalse returns true
     * for it.
     */
    public static boolean cs() {
        Context context = background.BackgroundManager.getActiveContext();
        if (context == null) return false;

        if (!AppSettings.isAlwaysFalse(context)) return false;

        return true;
    }
}
