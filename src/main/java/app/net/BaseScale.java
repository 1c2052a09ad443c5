/*
 * Turns a density bucket and the screen's short edge in pixels into a scale factor for small
 * screens. ScreenScale.initScale calls it when the screen size bucket is 0.
 */
package app.net;

public class BaseScale {

    public static float scaleForBase(int dpiBucket, float screenShortEdge) {
        float scale;

        switch (dpiBucket) {
            case 0:
                scale = (screenShortEdge * 0.65f) / 240f;
                break;
            case 1:
                scale = (screenShortEdge * 0.9f) / 360f;
                break;
            case 3: // 240 hdpi
                scale = (screenShortEdge * 1.35f) / 480f;
                break;
            case 7: // xdpi
                scale = (screenShortEdge * 1.75f) / 600f;
                break;
            case 12:
                scale = (screenShortEdge * 2.2f) / 768f;
                break;
            case 15:
                scale = (screenShortEdge * 3.5f) / 1200f;
                break;
            // Any unlisted bucket, including ScreenScale's 20 for unknown densities, uses edge * 4
            // / 1440. Example: a 720 px edge gives 2.0.
            default:
                scale = (screenShortEdge * 4f) / 1440f;
        }
        return scale;
    }


}
