/*
 * Computes process-wide scale values from the display and applies them to Android views.
 * initScreenEdges fills the reference-edge scales. toPixels, the scaledDimen methods,
 * getScreenWidth and getScaleFactor choose among these scales by the WeatherUtils feature and TV
 * flags. initScreenMetrics derives fontScaleFactor for text sizes and clears scaleFactor.
 * initScale then lazily sets scaleFactor and marginScale from the screen size and density buckets,
 * via BaseScale, DpiScale, TvScale or XLargeScale, or else from a check_screen integer resource.
 * The scale* methods rewrite layout params in place as value / scale * scaleFactor, and the
 * padding methods measure drawn text bounds with a Paint; all state is static, so results depend
 * on which init methods have already run.
 */
package app.net;

import ada.Addons.Fonts;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.RootActivity;
import app.WeatherApp;
import app2.AppUtils;
import app.ResourceLookup;
import app.log.Logger;

public class ScreenScale {

    /**
     * Smaller display dimension in px. initScale writes it and passes it to the per-size scale
     * helpers; it stays 0 until initScale reads the metrics.
     */
    public static float screenShortEdge;
    /**
     * shortEdge / 1080, set by initScreenEdges. toPixels and getScaleFactor use it when the
     * feature flag is off.
     */
    static float scale1080;
    static float shortEdge;
    /**
     * shortEdge768 / 768. Used when the feature flag is on and the device is not a TV.
     */
    static float scale768;
    static float shortEdge768;
    /**
     * longEdge / 1024. Used when the feature flag is on for a TV device.
     */
    static float scale1024;
    static float longEdge;
    /**
     * Multiplier for view widths and heights in the scale* methods. 0 means not yet computed, so
     * initScale recomputes it, and initScreenMetrics sets it back to 0. It is not what
     * getScaleFactor() returns.
     */
    public static float scaleFactor;
    /**
     * width / 1440, or the shorter edge / 1440 on a TV with the feature on. Only read inside
     * initScreenMetrics to derive fontScaleFactor.
     */
    private static float widthScale1440;
    /**
     * Multiplier for margins in the scale* methods. Each branch of initScale sets it to the same
     * value as scaleFactor.
     */
    public static float marginScale;
    private static float currentScale;
    /**
     * Multiplier for text sizes in sp. It is used by applyFontStyle, applyTextStyle and
     * scaleTextSize.
     */
    private static float fontScaleFactor;

    static {
        // The edge and scale fields start at 1.0, so before initScreenEdges runs toPixels(10)
        // gives 30 and getScreenWidth gives 1. scaleFactor and marginScale stay 0 so that
        // initScale computes them on first use.
        shortEdge = 1.0f;
    	shortEdge768 = 1.0f;
        scale768 = 1.0f;
        scale1024 = 1.0f;
        longEdge = 1.0f;
        widthScale1440 = 1.0f;
        currentScale = 1.0f;
        fontScaleFactor = 1.0f;
        scale1080 = 1.0f;
    }

    public static int scaledDimen110() {
        // With the feature off, the first size is converted. With it on, a smaller size is used,
        // the same for TV and non-TV here. toPixels applies the reference scale of the device
        // class. Example: feature on, non-TV, 1536 px short edge gives 60 * 3 * 2.0 = 360 px.
        int defVal = toPixels(110f);
        if (!WeatherUtils.isFeatureEnabled()) {
            return defVal;
        } else if (WeatherUtils.isTvDevice()) {
            return toPixels(60f);
        } else {
            return toPixels(60f);
        }
    }

    public static int scaledDimen108() {
        int defVal = toPixels(108f);
        if (!WeatherUtils.isFeatureEnabled()) {
            return defVal;
        } else if (WeatherUtils.isTvDevice()) {
            // On a TV with the feature on this returns toPixels(0), which is 0.
            return toPixels(0f);
        } else {
            return toPixels(52f);
        }
    }

    public static int scaledDimen60() {
        int defVal = toPixels(60f);
        if (!WeatherUtils.isFeatureEnabled()) {
            return defVal;
        } else if (WeatherUtils.isTvDevice()) {
            return toPixels(30f);
        } else {
            return toPixels(30f);
        }
    }

    public static int scaledDimen65() {
        int defVal = toPixels(65.5f);
        if (!WeatherUtils.isFeatureEnabled()) {
            return defVal;
        } else if (WeatherUtils.isTvDevice()) {
            return toPixels(27.8f);
        } else {
            return toPixels(27.8f);
        }
    }

    public static int scaledDimen64() {
        int defVal = toPixels(64f);
        if (!WeatherUtils.isFeatureEnabled()) {
            return defVal;
        } else if (WeatherUtils.isTvDevice()) {
            return toPixels(32f);
        } else {
            return toPixels(32f);
        }
    }

    public static int scaledDimen79() {
        int defVal = toPixels(79f);
        if (!WeatherUtils.isFeatureEnabled()) {
            return defVal;
        } else if (WeatherUtils.isTvDevice()) {
            return toPixels(38f);
        } else {
            return toPixels(38f);
        }
    }

    public static int scaledDimen149() {
        int defVal = toPixels(149f);
        if (!WeatherUtils.isFeatureEnabled()) {
            return defVal;
        } else if (WeatherUtils.isTvDevice()) {
            return toPixels(93f);
        } else {
            return toPixels(93f);
        }
    }

    public static int toPixels(float size) {
        // Multiplies the size by 3 and by the device class's reference scale, then truncates
        // toward zero. Feature off with a 1080 px short edge: toPixels(110) = 330. Feature on, TV
        // with a 1920 px long edge: 110 * 3 * 1.875 = 618.
        if (!WeatherUtils.isFeatureEnabled()) {
            return (int) (size * 3f * scale1080);
        } else if (WeatherUtils.isTvDevice()) {
            return (int) (size * 3f * scale1024);
        } else {
            return (int) (size * 3f * scale768);

        }
    }

    public static int getScreenWidth() {
        // shortEdge and shortEdge768 hold the same value, so only a TV with the feature on
        // differs, and it returns the long edge instead.
        if (!WeatherUtils.isFeatureEnabled()) {
            return (int) shortEdge;
        } else if (WeatherUtils.isTvDevice()) {
            return (int) longEdge;
        } else {
            return (int) shortEdge768;
        }
    }

     public static float getScaleFactor() {
        // Returns the same reference scale that toPixels multiplies by, not the scaleFactor field
        // that the scale* methods use.
        if (!WeatherUtils.isFeatureEnabled()) {
            return scale1080;
        } else if (WeatherUtils.isTvDevice()) {
            return scale1024;
        } else {
            return scale768;
        }
    }

    public static void initScreenMetrics(Context context) {
        // Both Exception and OutOfMemoryError are swallowed. Fields not yet assigned when a
        // failure happens keep their previous values, which start at 1.0.
        try {

            // Clearing scaleFactor first makes the next initScale recompute scaleFactor and
            // marginScale, even if the rest of this method fails.
            scaleFactor = 0.0f;
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
            Resources res = context.getResources();
            Configuration conf = res.getConfiguration();
            int width = metrics.widthPixels;
            // Uses the raw width, so it depends on orientation. A 1080 px wide portrait phone
            // gives 0.75, and the same phone in landscape at 2400 px gives about 1.667.
            widthScale1440 = width / 1440f;

            // On a TV with the feature on, the shorter edge is used instead, so 1920x1080 gives
            // 1080 / 1440 = 0.75.
            if (WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice()) {
                int height = metrics.heightPixels;
                int edgeWidth = (int) Math.min(width, height);

                widthScale1440 = edgeWidth / 1440f;
            }

            currentScale = widthScale1440;
            // Example: 0.75 / scaledDensity 3 / fontScale 1 gives 0.25, the value the text-size
            // methods then multiply by.
            fontScaleFactor = currentScale / metrics.scaledDensity;
            fontScaleFactor /= conf.fontScale;


        } catch (Exception e) {
        } catch (OutOfMemoryError oe) {
        }
    }

    public static int getWidth() {
        // Width in px from the current activity's display metrics, which follow its current
        // orientation. Requires WeatherApp.activity() to be non-null.
        return WeatherApp.activity().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return WeatherApp.activity().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getLeftInset() {
        // Call only once the decor view is attached to a window, because getRootWindowInsets
        // returns null before that.
        return WeatherApp.activity().getWindow().getDecorView().getRootWindowInsets().getSystemWindowInsetLeft();
    }

    public static int getRightInset() {
        return WeatherApp.activity().getWindow().getDecorView().getRootWindowInsets().getSystemWindowInsetRight();
    }

    public static int getStatusBarHeight() {
        return AppUtils.getStatusBarHeight(WeatherApp.activity());
    }

    // Reference edges: short edge against 1080 and 768, long edge against 1024.
    public static void initScreenEdges(RootActivity activity) {
        // Example: a 1080x2400 display gives shortEdge 1080 and scale1080 1.0, scale768 1.40625,
        // longEdge 2400 and scale1024 2.34375. If an exception occurs, fields assigned before it
        // keep their new values and the rest keep their old ones.
        try {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // shortEdge and shortEdge768 always receive the same value here; they differ only in
            // the divisor used for their scale.
            shortEdge = Math.min(width, height);
            scale1080 = shortEdge / 1080f;
            shortEdge768 = Math.min(width, height);
            scale768 = shortEdge768 / 768f;
            longEdge = Math.max(width, height);
            scale1024 = longEdge / 1024f;
        } catch (Exception e) {
        }
    }


    public static void scaleSearchItems(RelativeLayout view) {

        // initScale runs first so scaleFactor and marginScale are set before any params are
        // rewritten. sd, the scaled density, is the divisor that turns current pixel values back
        // into density-independent units.
        initScale();
        RootActivity activity = WeatherApp.activity();
        Typeface regularFont = Fonts.getRegularFont(activity);
        Typeface lightFont = Fonts.getLightFont(activity);
        float sd = getScaledDensity(activity);

        // The row root's params must be AbsListView.LayoutParams, and only its width and height
        // change. With any other params, scaleAbsLayout logs and leaves the row as it is.
        scaleAbsLayout(view, sd);
        TextView textCity = (TextView) view.findViewById(ResourceLookup.getViewId("search_table_item_city"));
        // For each text, applyTextStyle first rescales the font from its current pixel size.
        // scaleTextView then rewrites its size and margins, which requires
        // RelativeLayout.LayoutParams.
        applyTextStyle(textCity, regularFont, sd);
        scaleTextView(textCity, sd);
        TextView textCountry = (TextView) view.findViewById(ResourceLookup.getViewId("search_table_item_country"));
        applyTextStyle(textCountry, lightFont, sd);
        scaleTextView(textCountry, sd);
        TextView textState = (TextView) view.findViewById(ResourceLookup.getViewId("search_table_item_state"));
        applyTextStyle(textState, lightFont, sd);
        scaleTextView(textState, sd);
        TextView textDistance = (TextView) view.findViewById(ResourceLookup.getViewId("search_table_item_distance"));
        applyTextStyle(textDistance, lightFont, sd);
        scaleTextView(textDistance, sd);

        // The three inner layers go through scaleRelativeLayout, which falls back through
        // RecyclerView and LinearLayout params. A layer not found in view is skipped.
        RelativeLayout buttonLayer = (RelativeLayout) view.findViewById(ResourceLookup.getViewId("search_table_item_button_add_root"));
        scaleRelativeLayout(buttonLayer, sd);
        RelativeLayout flagLayer = (RelativeLayout) view.findViewById(ResourceLookup.getViewId("flag_root"));
        scaleRelativeLayout(flagLayer, sd);
        RelativeLayout textLayer = (RelativeLayout) view.findViewById(ResourceLookup.getViewId("text_root"));
        scaleRelativeLayout(textLayer, sd);

    }

    public static float getScaledDensity(Context context) {
        // Reads the metrics of the default display from the context's window service, not from its
        // resources.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics.scaledDensity;
    }

    /**
     * Unlike applyTextStyle, textSize here is the size itself, multiplied by fontScaleFactor and set
     * in sp. A zero size returns after the typeface is applied. v must be a TextView or the cast
     * throws.
     */
    public static void applyFontStyle(View v, Typeface tf, float textSize) {
        if (tf != null) {
            ((TextView) v).setTypeface(tf);
        }
        if (textSize == 0.00f) {
            return;
        }
        float fz = textSize;
        fz = fz * fontScaleFactor;
        ((TextView) v).setTextSize(fz);
    }

    /**
     * New size is the current pixel size / density * 4 * fontScaleFactor, in sp. Example: 48 px, density
     * 3, fontScaleFactor 0.25 gives 16 sp. A zero density returns after the typeface so nothing
     * divides by zero.
     */
    public static void applyTextStyle(TextView v, Typeface tf, float density) {
        if (tf != null) {
            v.setTypeface(tf);
        }
        if (density == 0.00f) {
            return;
        }
        float fz = v.getTextSize();
        fz = fz / density;
        fz = fz * 4;
        fz = fz * fontScaleFactor;
        v.setTextSize(fz);
    }

    public static void scaleRelativeLayout(RelativeLayout r, float scale) {
        if (r == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = null;
        try {
            // A failed cast is caught and the chain continues. scaleMarginLayout tries
            // RecyclerView.LayoutParams, then scaleLinearLayout tries LinearLayout.LayoutParams
            // and logs if that fails too.
            lp = (RelativeLayout.LayoutParams) r.getLayoutParams();

        } catch (Exception e) {
            scaleMarginLayout(r, scale);
            return;
        }

        // Only positive sizes change, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 are kept.
        // Example: height 150 px, scale 3, scaleFactor 2.25 gives 50 * 2.25 = 112 after
        // truncation. Params change in place, so a second call scales them again.
        if (lp.height > 0) {
            lp.height = (int) (lp.height / scale * scaleFactor);
        }
        if (lp.width > 0) {
            lp.width = (int) (lp.width / scale * scaleFactor);
        }
        // Every margin goes through marginScale, whatever its sign. A 0 margin stays 0, and each
        // result is truncated toward zero.
        lp.topMargin = (int) (lp.topMargin / scale * marginScale);
        lp.bottomMargin = (int) (lp.bottomMargin / scale * marginScale);
        lp.rightMargin = (int) (lp.rightMargin / scale * marginScale);
        lp.leftMargin = (int) (lp.leftMargin / scale * marginScale);
    }

    public static void scaleLinearLayout(RelativeLayout r, float scale) {
        if (r == null) {
            return;
        }

        // This is the last step of the fallback chain from scaleRelativeLayout and
        // scaleMarginLayout. The cast succeeds only for LinearLayout.LayoutParams or a subclass;
        // any other type is logged and left unchanged.
        LinearLayout.LayoutParams lp = null;
        try {
            lp = (LinearLayout.LayoutParams) r.getLayoutParams();

        } catch (Exception e) {
            Logger.info("e:" + e.getMessage());
            return;

        }

        if (lp.height > 0) {
            lp.height = (int) (lp.height / scale * scaleFactor);
        }
        if (lp.width > 0) {
            lp.width = (int) (lp.width / scale * scaleFactor);
        }
        lp.topMargin = (int) (lp.topMargin / scale * marginScale);
        lp.bottomMargin = (int) (lp.bottomMargin / scale * marginScale);
        lp.rightMargin = (int) (lp.rightMargin / scale * marginScale);
        lp.leftMargin = (int) (lp.leftMargin / scale * marginScale);
    }

    public static void scaleAbsLayout(RelativeLayout r, float scale) {
        if (r == null) {
            return;
        }

        AbsListView.LayoutParams lp = null;
        try {
            lp = (AbsListView.LayoutParams) r.getLayoutParams();
        } catch (Exception e) {
            Logger.info("e:" + e.getMessage());
            return;
        }

        // AbsListView.LayoutParams carry no margins, so only a positive width and height are
        // scaled here.
        if (lp.height > 0) {
            lp.height = (int) (lp.height / scale * scaleFactor);
        }
        if (lp.width > 0) {
            lp.width = (int) (lp.width / scale * scaleFactor);
        }
    }

    public static void scaleMarginLayout(RelativeLayout r, float scale) {
        if (r == null) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = null;
        try {
             // The cast is to RecyclerView.LayoutParams, so other margin-param types still fall
             // through to scaleLinearLayout. The log line runs after that fallback whether or not
             // the fallback succeeded.
             lp = (RecyclerView.LayoutParams) r.getLayoutParams();
        } catch (Exception e) {
           scaleLinearLayout(r, scale);
            Logger.info("e:" + e.getMessage());
            return;
        }


        if (lp.height > 0) {
           lp.height = (int) (lp.height / scale * scaleFactor);
        }
        if (lp.width > 0) {
            lp.width = (int) (lp.width / scale * scaleFactor);
        }
        lp.topMargin = (int) (lp.topMargin / scale * marginScale);
        lp.bottomMargin = (int) (lp.bottomMargin / scale * marginScale);
        lp.rightMargin = (int) (lp.rightMargin / scale * marginScale);
        lp.leftMargin = (int) (lp.leftMargin / scale * marginScale);
    }

    public static void scaleTextMargins(TextView r, float scale) {
        if (r == null) {
            return;
        }
        // Margins only, using marginScale. The view's params must be RelativeLayout.LayoutParams,
        // or the cast throws ClassCastException to the caller.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) r.getLayoutParams();

        lp.topMargin = (int) (lp.topMargin / scale * marginScale);
        lp.bottomMargin = (int) (lp.bottomMargin / scale * marginScale);
        lp.rightMargin = (int) (lp.rightMargin / scale * marginScale);
        lp.leftMargin = (int) (lp.leftMargin / scale * marginScale);
    }

    public static void scaleImageLayout(ImageView r, float scale) {
        // Unlike most scale* methods, this calls initScale itself, so scaleFactor is set even if
        // callers have not set it.
        initScale();

        if (r == null) {
            return;
        }
        // A zero scale returns here so nothing divides by zero.
        if (scale == 0.00f) {
            return;
        }
        RelativeLayout.LayoutParams lp;
        try {
             lp = (RelativeLayout.LayoutParams) r.getLayoutParams();
        } catch (Exception e) {
            // Other params fall back to scaleImageLinear. It casts to LinearLayout.LayoutParams
            // and throws if that cast fails too.
            scaleImageLinear(r, scale);
            return;
        }

        if (lp.height > 0) {
           lp.height = (int) (lp.height / scale * scaleFactor);
        }
        if (lp.width > 0) {
            lp.width = (int) (lp.width / scale * scaleFactor);
        }
 		lp.topMargin = (int) (lp.topMargin / scale * marginScale);
        lp.bottomMargin = (int) (lp.bottomMargin / scale * marginScale);
        lp.rightMargin = (int) (lp.rightMargin / scale * marginScale);
        lp.leftMargin = (int) (lp.leftMargin / scale * marginScale);
    }


    public static void scaleImageLinear(ImageView ib, float scale) {
        // Has no null or zero checks of its own; scaleImageLayout has already done them when it is
        // the caller.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ib.getLayoutParams();
        if (lp.height > 0) {
            lp.height = (int) (lp.height / scale * scaleFactor);
        }
        if (lp.width > 0) {
            lp.width = (int) (lp.width / scale * scaleFactor);
        }
         lp.topMargin = (int) (lp.topMargin / scale * marginScale);
        lp.bottomMargin = (int) (lp.bottomMargin / scale * marginScale);
        lp.rightMargin = (int) (lp.rightMargin / scale * marginScale);
        lp.leftMargin = (int) (lp.leftMargin / scale * marginScale);
    }

    public static void scaleTextView(TextView tv, float scale) {
        if (tv == null) {
            return;
        }
        // Width and height are scaled on lp. scaleTextMargins then fetches the same params object
        // and scales its margins, so one call changes all six values.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
        if (lp.height > 0) {
            lp.height = (int) (lp.height / scale * scaleFactor);
        }
        if (lp.width > 0) {
            lp.width = (int) (lp.width / scale * scaleFactor);
        }
        scaleTextMargins(tv, scale);
    }

    public static void scaleListItems(RelativeLayout parent, float scale) {
        // initScale runs before the null check, so the factors are computed even for a null
        // parent.
        initScale();
        if (parent == null) {
            return;
        }
        RelativeLayout headerLayer = (RelativeLayout) parent.findViewById(ResourceLookup.getViewId("header_layer"));
        // header_layout is tried when header_layer is absent. If either is found, the header
        // branch runs and the item_layer branch is skipped.
        if (headerLayer == null) {
            headerLayer = (RelativeLayout) parent.findViewById(ResourceLookup.getViewId("header_layout"));
        }
        if (headerLayer != null) {
            scaleRelativeLayout(headerLayer, scale);
            // The header text gets its size, box and margins scaled; item_text gets only its
            // margins, keeping its text size.
            TextView headerText = (TextView) parent.findViewById(ResourceLookup.getViewId("item_text_0"));
            scaleTextSize(headerText, scale);
            scaleTextView(headerText, scale);
            TextView itemText = (TextView) parent.findViewById(ResourceLookup.getViewId("item_text"));
            scaleTextMargins(itemText, scale);
        } else {
            // With no header and no item_layer, nothing in parent changes.
            RelativeLayout layer = (RelativeLayout) parent.findViewById(ResourceLookup.getViewId("item_layer"));
            if (layer != null) {
                scaleRelativeLayout(layer, scale);
                TextView itemUpText = (TextView) parent.findViewById(ResourceLookup.getViewId("up"));
                scaleTextSize(itemUpText, scale);
                scaleTextView(itemUpText, scale);
                TextView itemDownText = (TextView) parent.findViewById(ResourceLookup.getViewId("down"));
                scaleTextSize(itemDownText, scale);
                scaleTextView(itemDownText, scale);
                TextView itemText0 = (TextView) parent.findViewById(ResourceLookup.getViewId("item_up"));
                scaleTextMargins(itemText0, scale);
                TextView itemText1 = (TextView) parent.findViewById(ResourceLookup.getViewId("item_down"));
                scaleTextMargins(itemText1, scale);
            }
        }
    }

    public static void scaleTextSize(TextView tv, float scale) {
        if (tv == null) {
            return;
        }
        float fontScale = 4.0f;
        // Same arithmetic as applyTextStyle, with scale as the density, but no typeface is set.
        // Example: 60 px, scale 3, fontScaleFactor 0.25 gives 60 / 3 * 4 * 0.25 = 20 sp.
        float fz = (tv.getTextSize() / scale) * fontScale * fontScaleFactor;
        tv.setTextSize(fz);
    }

    public static int getDpiBucket() {
        DisplayMetrics metrics = new DisplayMetrics();
        RootActivity act = WeatherApp.activity();
        Display display = act.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        // densityDpi is matched exactly, so 440 or 600 dpi gives bucket 20. Buckets 0 to 16 follow
        // ascending density from 120 to 720. BaseScale and DpiScale switch on these numbers, so
        // renumbering here changes their results.
        int dpi = metrics.densityDpi;
        Logger.info("screen dpi:" + dpi);
        int dpiBucket;
        switch (dpi) {
            case DisplayMetrics.DENSITY_LOW:
                dpiBucket = 0;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                dpiBucket = 1;
                break;
            case DisplayMetrics.DENSITY_TV:
                dpiBucket = 2;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                dpiBucket = 3;
                break;
            case DisplayMetrics.DENSITY_260:
                dpiBucket = 4;
                break;
            case DisplayMetrics.DENSITY_280:
                dpiBucket = 5;
                break;
            case DisplayMetrics.DENSITY_300:
                dpiBucket = 6;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                dpiBucket = 7;
                break;
            case DisplayMetrics.DENSITY_340:
                dpiBucket = 8;
                break;
            case DisplayMetrics.DENSITY_360:
                dpiBucket = 9;
                break;
            case DisplayMetrics.DENSITY_400:
                dpiBucket = 10;
                break;
            case DisplayMetrics.DENSITY_420:
                dpiBucket = 11;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                dpiBucket = 12;
                break;
            case 540:
                dpiBucket = 13;
                break;
            case DisplayMetrics.DENSITY_560:
                dpiBucket = 14;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                dpiBucket = 15;
                break;
            case 720:
                dpiBucket = 16;
                break;
            default:
                dpiBucket = 20;
                break;
        }
        return dpiBucket;
    }

    public static int getScreenSizeBucket() {
        RootActivity act = WeatherApp.activity();
        // Only the size bits of screenLayout are kept. Small, normal, large and xlarge become 0 to
        // 3, and anything else becomes 4, which initScale sends straight to the check_screen
        // fallback.
        int screenSizeBucket = act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSizeBucket) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenSizeBucket = 0;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenSizeBucket = 1;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenSizeBucket = 2;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screenSizeBucket = 3;
                break;
            default:
                screenSizeBucket = 4;
                break;
        }

        return screenSizeBucket;

    }

    public static void initScale() {

        // Lazy: once scaleFactor is non-zero, later calls keep the first result until
        // initScreenMetrics sets it back to 0.
        if (scaleFactor != 0)
            return;
        // If reading the metrics throws, screenShortEdge keeps its previous value, 0 on the first
        // run. Every size helper then returns 0 and the check_screen resource decides.
        try {
            WindowManager wm = (WindowManager) WeatherApp.activity().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
            screenShortEdge = Math.min(metrics.widthPixels, metrics.heightPixels);
        } catch (Exception e) {

        }
        int screenSizeBucket = getScreenSizeBucket();
        int dpiBucket = getDpiBucket();

        // These two switches only log and do not affect the result; buckets 13 and 16 have no log
        // line.
        switch (screenSizeBucket) {
            case 0:
                Logger.info("screen_small");
                break;
            case 1:
                Logger.info("screen_normal");
                break;
            case 2:
                Logger.info("screen_large");
                break;
            case 3:
                Logger.info("screen_xlarge");
                break;
            case 4:
                Logger.info("screen_xz");
                break;
        }

        switch (dpiBucket) {
            case 0:
                Logger.info("screen_dpi_120_ldpi");
                break;
            case 1:
                Logger.info("screen_dpi_160_mdpi");
                break;
            case 3:
                Logger.info("screen_dpi_240_hdpi");
                break;
            case 7:
                Logger.info("screen_dpi_320_xdpi");
                break;
            case 12:
                Logger.info("screen_dpi_480_xxdpi");
                break;
            case 2:
                Logger.info("screen_dpi_tv");
                break;
            case 5:
                Logger.info("screen_dpi_280");
                break;
            case 6:
                Logger.info("screen_dpi_300");
                break;
            case 8:
                Logger.info("screen_dpi_340");
                break;
            case 9:
                Logger.info("screen_dpi_360");
                break;
            case 10:
                Logger.info("screen_dpi_400");
                break;
            case 11:
                Logger.info("screen_dpi_420");
                break;
            case 15:
                Logger.info("screen_dpi_640_xxxdpi");
                break;
            case 14:
                Logger.info("screen_dpi_560");
                break;
            case 4:
                Logger.info("screen_dpi_260");
                break;
            case 20:
                Logger.info("screen_dpi_xz");
                break;
        }

        // Each size bucket from 0 to 3 has its own helper, and a non-zero result sets scaleFactor
        // and marginScale alike and ends the method. Example: bucket 1 at 480 dpi (12) with a 1080
        // px edge gives 1080 * 3 / 1080 = 3.0. Bucket 0 at 160 dpi (1) with a 320 px edge gives
        // 320 * 0.9 / 360 = 0.8.
        if (screenSizeBucket == 0) {
            float out = BaseScale.scaleForBase(dpiBucket, screenShortEdge);

            if (out != 0.0f) {
                scaleFactor = out;
                marginScale = out;
                return;
            }
        }


        if (screenSizeBucket == 1) {
            float out = DpiScale.scaleForDpi(dpiBucket, screenShortEdge);

            if (out != 0.0f) {
                scaleFactor = out;
                marginScale = out;
                return;
            }
        }

        if (screenSizeBucket == 2) {
            float out = TvScale.scaleForTv(dpiBucket, screenShortEdge);

            if (out != 0.0f) {
                scaleFactor = out;
                marginScale = out;
                return;
            }
        }

        if (screenSizeBucket == 3) {

            float out = XLargeScale.scaleForXLarge(dpiBucket, screenShortEdge);

            if (out != 0.0f) {
                scaleFactor = out;
                marginScale = out;
                return;
            }
        }


        // fall back to the check_screen resource
        int ifActivity = WeatherApp.activity().getResources().getInteger(ResourceLookup.getIntegerId(WeatherApp.activity(), "check_screen"));
        // The resource value picks a fixed factor: 0 gives 3, 1 and 3 give 2, 2 gives 4, and
        // anything else gives 3. All of these are non-zero, so later initScale calls return early.
        switch (ifActivity) {
            case 0: scaleFactor = 3.0f; marginScale = 3.0f;  Logger.info("screen: normal "+fontScaleFactor); break;
            case 1:  scaleFactor = 2.0f; marginScale = 2.0f; Logger.info("screen: large "+fontScaleFactor); break;
            case 2:    scaleFactor = 4.0f; marginScale = 4.0f; Logger.info("screen: xlarge "+fontScaleFactor); break;
            case 3: scaleFactor = 2.0f; marginScale = 2.0f; Logger.info("screen: large "+fontScaleFactor); break;
            default:          scaleFactor = 3.0f; marginScale = 3.0f; break;
       }
    }

    public static int getTextLeftPadding(TextView view) {
        // Each of these four wrappers sets a single flag, so measureTextPadding returns just that
        // side.
        return measureTextPadding(view, true, false, false, false);
    }

    public static int getTextRightPadding(TextView view) {
        return measureTextPadding(view, false, false, true, false);
    }

    public static int getTextTopPadding(TextView view) {
        return measureTextPadding(view, false, true, false, false);
    }

    public static int getTextBottomPadding(TextView view) {
        return measureTextPadding(view, false, false, false, true);
    }

    public static int measureTextPadding(TextView view, boolean needsLeftPadding, boolean needsTopPadding, boolean needsRightPadding, boolean needsBottomPadding) {
        // The Paint gets the view's text size and typeface so the bounds match what the view
        // draws. Any exception, such as one from a null view, returns 0.
        try {
            Paint paint = new Paint();
            Rect textBounds = new Rect();
            String sampleText = view.getText().toString();
            paint.setTextSize(view.getTextSize());
            paint.setTypeface(view.getTypeface());
            paint.getTextBounds(sampleText, 0, sampleText.length(), textBounds);
            // Example: bounds.left of -3 gives a left padding of 3. getWidth and getHeight are 0
            // before the view is laid out, so right and bottom are then computed against 0.
            int leftPadding = -textBounds.left;
            int topPadding = textBounds.height() - view.getBaseline() - textBounds.bottom;
            int rightPadding = textBounds.right - view.getWidth();
            int bottomPadding = textBounds.height() - topPadding - view.getHeight();
            // Flags are checked in the order left, top, right, bottom, and only the first one set
            // is returned. With none set, the result is 0.
            if (needsLeftPadding) {
                return leftPadding;
            } else if (needsTopPadding) {
                return topPadding;
            } else if (needsRightPadding) {
                return rightPadding;
            } else if (needsBottomPadding) {
                return bottomPadding;
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static void applyLeftPadding(TextView view) {
        // Replaces only the left padding; the other three keep their current values.
        applyTextPadding(view, true, false, false, false);
    }

    public static void applyTextPadding(TextView tv, boolean left, boolean top, boolean right, boolean bottom) {
        try {
            // Starts from the current padding so unflagged sides are kept. Each flagged side is
            // measured before setPadding, against the current layout, and may be negative. An
            // exception, such as one from a null view, is swallowed.
            int pLeft = tv.getPaddingLeft();
            int pTop = tv.getPaddingTop();
            int pRight = tv.getPaddingRight();
            int pBottom = tv.getPaddingBottom();
            if (left) {
                pLeft = getTextLeftPadding(tv);
            }
            if (top) {
                pTop = getTextTopPadding(tv);
            }
            if (right) {
                pRight = getTextRightPadding(tv);
            }
            if (bottom) {
                pBottom = getTextBottomPadding(tv);
            }
            tv.setPadding(pLeft, pTop, pRight, pBottom);
        }
        catch (Exception e1) {

        }

    }

}
