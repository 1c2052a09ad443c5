// Stand-in for the Google Maps SDK's UiSettings: keeps the switches the app sets (the stand-in map has no gestures or buttons).
package com.google.android.gms.maps;

public final class UiSettings {
    boolean allGestures = true;
    boolean mapToolbar = true;
    boolean compass = true;
    boolean indoorLevelPicker = true;
    boolean myLocationButton = true;
    boolean rotateGestures = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGestures = enabled;
        rotateGestures = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPicker = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }
}
