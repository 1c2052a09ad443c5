package app.map2;

import app.Screens.ScreenHome;

/**
 * Binds a newly shown home screen to the globe beneath it: the globe takes gestures again and
 * draws a frame.
 */
public class HomeBinder {

    public static void bind(ScreenHome screen) {
        if (screen == null)
            return;
        MapOverlay.setGestureEnabled(true);
        if (MapOverlay.mapView != null)
            MapOverlay.mapView.requestRender();
    }
}
