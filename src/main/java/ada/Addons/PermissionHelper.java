/*
 * Wraps runtime permission requests for storage and location. A request stores the caller's
 * onGranted and onFail runnables in the singleton's maps under its request code. It then either
 * starts onGranted at once, when the first permission is already held, or asks the system. The
 * activity must forward its permission result to onPermissionResult, which looks up the code and
 * starts the matching runnable. init must run before any request, because every path reads the
 * static instance.
 */
package ada.Addons;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import app.RootActivity;
import app.ResourceLookup;
import app.WeatherApp;

import java.util.HashMap;

public class PermissionHelper {
    /**
     * Keyed by request code. Entries stay after a result arrives, and a later request with the
     * same code replaces them.
     */
    private HashMap<Integer, Runnable> successCallbacks = new HashMap<>();
    private HashMap<Integer, Runnable> failCallbacks = new HashMap<>();
    /**
     * Set by init. Until then each access through it throws a NullPointerException, which the
     * surrounding catch blocks absorb, so no callback is stored or run.
     */
    private static PermissionHelper instance;

    /**
     * Only the first grant result decides success. For the fine+background pair, a fine-location
     * grant alone runs onGranted. A null or empty array takes the fail branch.
     * Callbacks run on a new thread, not the UI thread. The dispatcher is always
     * called afterwards, even when the lookup failed.
     */
    public static void onPermissionResult(int requestCode, String[] permission, int[] grantResults) {
        try{
            if((grantResults != null) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                if(instance.successCallbacks.containsKey(requestCode) ){
                    final Runnable r = instance.successCallbacks.get(requestCode);
                    if(r != null){
                        new Thread(r).start();
                    }
                }
            } else {
                if(instance.failCallbacks.containsKey(requestCode) ){
                    final Runnable r = instance.failCallbacks.get(requestCode);
                    if(r != null){
                        new Thread(r).start();
                    }
                }
            }
        }catch (Exception|OutOfMemoryError e){
        }

        app.permission.PermissionHelper.onRequestPermissionsResult(requestCode, permission, grantResults);
    }

    public static void init(Activity activity) {
        // The activity argument is not read. Each call builds a new instance and so drops every
        // callback registered before.
        instance = new PermissionHelper();
    }

    public static void requestStoragePermission(final Runnable onGranted, final Runnable onFail) {
        try{
            // When there is no current activity nothing is requested and neither callback runs.
            final Activity activity = WeatherApp.activity();

            if(activity != null){
                Resources res = activity.getResources();

                String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Strings are found by resource name at runtime. If a name does not resolve,
                // getString throws, the catch swallows it, and no request is made.
                String msg = res.getString(ResourceLookup.getStringId(activity, "key_permission_message_write"));
                String ok = res.getString(ResourceLookup.getStringId(activity, "key_permission_ok"));
                String cancel = res.getString(ResourceLookup.getStringId(activity, "key_permission_cancel"));

                // onPermissionResult finds these callbacks under request code 16248523.
                PermissionHelper.requestPermission(permissions, msg, ok, cancel, 16248523, onGranted, onFail);
            }
        }catch (Exception|OutOfMemoryError e){

        }
    }

    public static void requestLocationPermission(final Runnable onGranted,
                                                 final Runnable onFail,
                                                 boolean isAutoApp) {
        // Passes isNeedExplain as false, so no explanation dialog follows a repeated request.
        PermissionHelper.requestLocationPermissionWithBackground(onGranted, onFail, false, isAutoApp);
    }

    public static void requestLocationPermissionWithBackground(final Runnable onGranted,
                                                               final Runnable onFail,
                                                               boolean isNeedExplain,
                                                               boolean isAutoApp) {
        try{
            final Activity activity = WeatherApp.activity();

            if(activity != null){
                Resources res = activity.getResources();

                String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION};

                // Both permissions go into one request, but the grant check and the rationale
                // decision look only at permissions[0], fine location.
                if(isAutoApp){
                    permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                }

                String msg = res.getString(ResourceLookup.getStringId(activity, "key_permission_message_location"));
                String ok = res.getString(ResourceLookup.getStringId(activity, "key_permission_ok"));
                String cancel = res.getString(ResourceLookup.getStringId(activity, "key_permission_cancel"));

                // Location uses its own request code, 16248522, apart from storage's, so each
                // keeps its own callbacks in the maps.
                PermissionHelper.requestPermissionWithRationale(permissions, msg, ok, cancel, 16248522, onGranted, onFail, isNeedExplain);
            }
        }catch (Exception|OutOfMemoryError e){

        }
    }

    private static void requestPermission(final String[] permissions,
                                         final String dialogMsg,
                                         final String dialogOkTxt,
                                         final String dialogCancelTxt,
                                         int requestCode,
                                         final Runnable onGranted,
                                         final Runnable onFail) {
        PermissionHelper.requestPermissionWithRationale(permissions, dialogMsg, dialogOkTxt, dialogCancelTxt, requestCode, onGranted, onFail,false);
    }


    private static void requestPermissionWithRationale(final String[] permissions,
                                                      final String dialogMsg,
                                                      final String dialogOkTxt,
                                                      final String dialogCancelTxt,
                                                      final int requestCode,
                                                      final Runnable onGranted,
                                                      final Runnable onFail,
                                                      boolean isNeedExplain) {

        try{
            final RootActivity  activity = WeatherApp.activity();

            if(activity == null){
                return;
            }

            // Stored before the check so a result that arrives later through onPermissionResult
            // finds them. A null runnable leaves any earlier entry for this code in place.
            if (onGranted != null) {
                instance.successCallbacks.put(requestCode, onGranted);
            }

            if (onFail != null) {
                instance.failCallbacks.put(requestCode, onFail);
            }

            // 0 equals PackageManager.PERMISSION_GRANTED. When the permission is already granted,
            // onGranted starts on a new thread with no system request, and onFail never runs on
            // this path.
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, permissions[0]) == 0) {
                if (onGranted != null) {
                    final Runnable r = onGranted;
                    if (r != null) {
                        new Thread(r).start();
                    }
                }
            } else {
                // Both branches send the same request; the only difference is that the rationale
                // branch may also show the explanation dialog.
                boolean showRationale = androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0]);

                if (!showRationale) {
                    androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
                } else {
                    // The user declined before: ask again; the result comes back through
                    // onPermissionResult like the first request.
                    androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);

                    // The dialog appears only when the caller asked for it, and only after the
                    // request has been sent.
                    if(isNeedExplain == false){
                        return;
                    }

                    DialogHelper.showLocationPermissionAlert();
                }
            }
        }catch (Exception|OutOfMemoryError e){

        }
    }

    private static boolean hasPermission(String permission) {
        try{
            final Activity activity = WeatherApp.activity();

            if(activity != null){
                // A missing activity or any exception yields false.
                return (activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            }
        }catch (Exception|OutOfMemoryError e){
        }

        return (false);
    }
 
    public static boolean hasLocationPermission(boolean isAutoApp) {
        String permissionName = android.Manifest.permission.ACCESS_FINE_LOCATION;

        // For the auto app only the background permission is checked, because its requests always
        // pair it with fine location.
        if(isAutoApp){
            permissionName = android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
        }

        return(PermissionHelper.hasPermission(permissionName));
    }
}
