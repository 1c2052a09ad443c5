/*
 * Maps a density bucket and the screen's short edge in pixels to a scale factor for normal-size
 * screens. ScreenScale.initScale calls it for size bucket 1 and keeps the result unless it is 0,
 * which happens only for a 0 px edge. Each branch is the edge times a multiplier over a reference
 * width.
 */
package app.net;

public class DpiScale {

    public static float scaleForDpi(int dpiBucket, float screenShortEdge) {
        float scale;
        switch (dpiBucket) {
            // Bucket 0 and buckets 2, 4, 6, 8, 9 and 13 to 16 all give the same value as the
            // default: edge * 4 / 1440, that is edge / 360. A 1080 px edge gives 3.0.
            case 0:
                scale = (screenShortEdge * 4) / 1440f;
                break;

            case 1:
                scale = (screenShortEdge * 1.25f) / 480f;
                break;

            case 3:
                scale = (screenShortEdge * 1.5f) / 540f;
                break;

            case 7:
                scale = (screenShortEdge * 2.25f) / 800f;
                break;

            case 12:
                scale = (screenShortEdge * 3f) / 1080f;
                break;

            case 2://tv
                scale = (screenShortEdge * 4) / 1440f;
                break;

            case 4:
                scale = (screenShortEdge * 4) / 1440f;
                break;

            case 5:
                scale = (screenShortEdge * 2f) / 720f;
                break;

            case 6:
                scale = (screenShortEdge * 4) / 1440f;
                break;

            case 8:
                scale = (screenShortEdge * 4) / 1440f;
                break;

            case 9:
                scale = (screenShortEdge * 4) / 1440f;
                break;

            // Example: a 1080 px edge gives 1080 * 2.85 / 1028, about 2.99.
            case 10:
                scale = (screenShortEdge * 2.85f) / 1028f;
                break;

            case 11:
                scale = (screenShortEdge * 3f) / 1080f;
                break;

            case 13:
                scale = (screenShortEdge * 4) / 1440f;
                break;

            case 14:
                scale = (screenShortEdge * 4) / 1440f;
                break;

            case 15:
                scale = (screenShortEdge * 4) / 1440f;
                break;

            case 16:
                scale = (screenShortEdge * 4) / 1440f;
                break;

            default:
                scale = (screenShortEdge * 4) / 1440f;
        }

        return scale;
    }

}
