package background;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Receives the one-shot fixes asked for by LocationHelper.requestSingleLocationUpdate and hands
 * each one to BackgroundManager.onLocationChanged.
 */
public class SingleLocationListener implements LocationListener {
    @Override
    public void onLocationChanged(Location location) {
        BackgroundManager.onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
