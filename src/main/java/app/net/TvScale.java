/*
 * Returns short edge * 4 / 1440 for every density bucket, so a 1080 px edge gives 3.0.
 */
package app.net;

public class TvScale {

    public static float scaleForTv(int dpiBucket, float screenShortEdge) {
        float scale;
        switch (dpiBucket) {
            default:
                scale = (screenShortEdge * 4) / 1440f;
                break;

        }
        return scale;
    }

}
