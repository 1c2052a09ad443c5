// Stand-in for the home globe's camera state, which lives in the missing GL renderer: it holds the
// bearing, tilt, target and zoom that MapController reads and sets.
package app.map2;

public class AnimationController {

    static float bearing = 0f;
    static float tilt = 90f;

    public static float getCurrentBearing() {
        return bearing;
    }

    public static float getCurrentTilt() {
        return tilt;
    }

    public static class CameraTarget {
        public static float lat;
        public static float lon;
        public static boolean set;

        public static void setTarget(float latitude, float longitude) {
            lat = latitude;
            lon = longitude;
            set = true;
        }

        public static void reset() {
            set = false;
        }
    }

    public static class CameraZoom {
        public static float zoom = AnimationValues.getZoomLevel();

        public static void setZoom(float z) {
            zoom = z;
        }
    }
}
