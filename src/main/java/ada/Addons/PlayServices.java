/*
 * Detects which maps services back end is present and caches the answer in two static flags.
 * initServices clears both flags and sets playServicesAvailable when Google Play services reports
 * SUCCESS, returning at once. Only otherwise does it probe the com.amazon.geo maps library.
 * showServicesError checks Play services again and, unless the alternate back end is available,
 * shows Play services' error dialog for four error statuses.
 */
package ada.Addons;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.WeatherApp;
import app.log.Logger;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServices {
    static boolean playServicesAvailable = false;
    static boolean altServicesAvailable = false;

    public static void initServices(Context context){
        playServicesAvailable = false;
        altServicesAvailable = false;

        try{
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int status = apiAvailability.isGooglePlayServicesAvailable(context);

            // Returning here leaves altServicesAvailable false even on a device that also has the
            // alternate library.
            if (status == ConnectionResult.SUCCESS) {
                playServicesAvailable = true;
                return;
            }
        }catch (Exception|OutOfMemoryError error){
            playServicesAvailable = false;
        }

        try{
            // Probes with the current activity rather than the passed context. A status of 0
            // counts as available, and any Exception leaves the flag false.
            int status = com.amazon.geo.mapsv2.MapsInitializer.checkAvailability(WeatherApp.activity());
            if(status == 0){
                altServicesAvailable = true;
            }
        }catch (Exception|OutOfMemoryError error){
            altServicesAvailable = false;
        }
    }

    public static boolean isAltServicesAvailable(){
        return(altServicesAvailable);
    }

    public static void showServicesError(Context context){
        int status;

        Logger.info("map add MyMap need");

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        status = apiAvailability.isGooglePlayServicesAvailable(context);

        if (status == ConnectionResult.SUCCESS) {
            // Only ever sets the flag; a failing status here does not clear a true value left by
            // initServices.
            playServicesAvailable = true;
        }

        // With the alternate back end available, no Play services error is shown at all.
        if(altServicesAvailable == true){
            return;
        }

        if((status == ConnectionResult.SERVICE_MISSING) ||
                (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) ||
                (status == ConnectionResult.SERVICE_DISABLED) ||
                (status == ConnectionResult.SERVICE_INVALID)){
            // Cancelling the dialog does nothing, and both flags stay as they were.
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            };

            Dialog dialog = apiAvailability.getErrorDialog(WeatherApp.activity(), status, 0, cancelListener);
            dialog.show();
        }
    }

    public static boolean isPlayServicesAvailable(){
        return(playServicesAvailable);
    }
}
