// Stand-in for the missing globe renderer's refresh: turns the globe camera to the city point and
// moves the satellite map there.
package app.map2;

import android.graphics.PointF;

import app.map.MapController;

public class MapRefresher {

    public static void refresh(PointF point) {
        if (point == null)
            return;
        AnimationController.CameraTarget.setTarget(point.x, point.y);
        MapController.moveTo(point);
        if (MapOverlay.mapView != null)
            MapOverlay.mapView.requestRender();
    }
}
