/*
 * Used by initScale for size bucket 3. It returns short edge * 4 / 1440 for any density, so a 1440
 * px edge gives 4.0.
 */
package app.net;

public class XLargeScale {

    public static float scaleForXLarge(int dpiBucket, float screenShortEdge) {
        float scale;
        switch (dpiBucket) {
            default:
                scale = (screenShortEdge * 4) / 1440f;
                break;

        }
        return scale;
    }

}
