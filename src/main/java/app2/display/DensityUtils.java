package app2.display;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp to pixel conversion and screen size, from the display metrics of the last activity passed to
 * apply (the system metrics until then).
 */
public class DensityUtils {
    private static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    public static void apply(Activity activity) {
        metrics = activity.getResources().getDisplayMetrics();
    }

    public static int dp(float dp) {
        return Math.round(dp * metrics.density);
    }

    public static int dpToPx(float dp) {
        return dp(dp);
    }

    public static int dp2px(float dp) {
        return dp(dp);
    }

    public static int screenWidth() {
        return metrics.widthPixels;
    }

    /**
     * Width over height, e.g. 0.5625 for a 9:16 portrait screen.
     */
    public static float aspectRatio() {
        return (float) metrics.widthPixels / metrics.heightPixels;
    }

    /**
     * Translations that move a view fully off screen: down by the screen height, aside by the width.
     */
    public static float hiddenOffset() {
        return metrics.heightPixels;
    }

    public static float hiddenOffsetX() {
        return metrics.widthPixels;
    }
}
