/*
 * Drives the two-panel forecast screen, with a 48-hour strip and a 15-day strip, placed inside the
 * view with id "fragment_all_bg". show inflates one of three layouts, chosen by the feature flag
 * and the TV check, and then starts ForecastLoader. prepare stores the panel and spacer views in
 * instance fields, and updateWeights and applyOffset later resize and shift them through get().
 * The three static ValueAnimators are shared by every instance, so each animation method cancels
 * its animator and replaces its listeners before restarting. The static transitioning and
 * animating flags record the state of a refresh.
 */
package app.Screens;

import app.log.Logger;

import ada.UI.BounceScrollViewHorizontal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ads.AdStatus;

import app.Screens.Items.BarInfo;
import app.WeatherApp;
import app.weather.AppSettings;
import app.SlideDirection;
import app.net.WeatherUtils;
import app.net.ScreenScale;
import app.ResourceLookup;

public class ScreenForecast extends TransitionLayout {

    /**
     * Set while refresh's hide transition runs and cleared in its completion callback. It is
     * volatile so that reads on other threads see the change.
     */
    public static volatile boolean transitioning = false;
    public static boolean animating = false;
    /**
     * Drives the paired panel fade in animateBars; animateBar instead uses the slide-out and
     * slide-in animators.
     */
    static ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0, 1);
    static ValueAnimator slideOutAnimator = ValueAnimator.ofFloat(0, 1);
    static ValueAnimator slideInAnimator = ValueAnimator.ofFloat(0, 1);
    public static final ForecastTouchHelper lock = new ForecastTouchHelper();
    /**
     * The panel and spacer fields are filled by prepare and stay null until it has run;
     * updateWeights and applyOffset read them.
     */
    public RelativeLayout forecast48Layout = null;
    public RelativeLayout forecast15Layout = null;
    public RelativeLayout upLayout = null;
    public RelativeLayout centerLayout = null;
    public RelativeLayout downLayout = null;
    public BounceScrollViewHorizontal scrollView48 = null;
    public BounceScrollViewHorizontal scrollView15 = null;

    public ScreenForecast(Context context) {
        super(context);
    }

    public ScreenForecast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenForecast(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // rld true offsets the 48-hour panel, false the 15-day panel
    public static void applyOffset(float alpha, float _a, float bottom, boolean rld) {
        // Shifts a panel's wrapper vertically by _a * bottom pixels and sets its alpha. With _a =
        // 0.125 and bottom = 200, the 48-hour wrapper gets margins of -25 on top and +25 at the
        // bottom, moving it up 25 px, while the 15-day wrapper moves down by the same amount. The
        // wrapper's params must be LinearLayout.LayoutParams; any failure is logged, not thrown.
        try {
            final ScreenForecast s = get();
            if (s != null) {
                int topMargin;
                // Inverting the flag here makes the two checks below match the convention
                // described above.
                rld = !rld;

                topMargin = (int) (_a * bottom);

                if (s.scrollView48 != null && !rld) {
                    RelativeLayout rl = (RelativeLayout) s.scrollView48.getParent();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
                    layoutParams.setMargins(0, -topMargin, 0, topMargin);
                    rl.setAlpha(alpha);
                    rl.setLayoutParams(layoutParams);
                    rl.requestLayout();
                }
                if (s.scrollView15 != null && rld) {
                    RelativeLayout rl = (RelativeLayout) s.scrollView15.getParent();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
                    layoutParams.setMargins(0, topMargin, 0, -topMargin);
                    rl.setAlpha(alpha);
                    rl.setLayoutParams(layoutParams);
                    rl.requestLayout();
                }
            }
        } catch (Exception e) {
            Logger.info("e:" + e.getMessage());
        }
    }

    /**
     * Animates one panel. rtl true uses slideInAnimator and false uses slideOutAnimator, and
     * finalRtl is passed on to applyOffset as the panel selector. Cancelling first and clearing
     * old update listeners keeps a second call from stacking offsets onto a running animation.
     */
    static void animateBar(final RelativeLayout bar15, boolean rtl) {
        ValueAnimator vat = slideOutAnimator;
        if (rtl) {
            vat = slideInAnimator;
        }
        final boolean finalRtl = rtl;
        vat.cancel();

        RelativeLayout barB = BarInfo.get();
        // If the bottom bar is not attached, a 200 px height is used, which sets the size of the
        // offset.
        final float bottomBarHeight = barB != null ? barB.getHeight() : 200;

        vat.removeAllUpdateListeners();
        vat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    final float animatedValue1 = (Float) animation.getAnimatedValue();
                    // The offset factor goes from 1/8 to 0 as the value goes from 0 to 1, so the
                    // panel slides back into place while it fades in.
                    float cf = (1f - animatedValue1) / 8f;

                    applyOffset(animatedValue1, cf, bottomBarHeight, finalRtl);
                } catch (Exception | OutOfMemoryError e) {
                }
            }
        });

        vat.setDuration(AppSettings.adjustForActivity(150));
        vat.start();
    }

    /**
     * Does nothing if the forecast screen is already attached. The layout name comes from the same
     * feature and TV test that updateWeights and prepare use, so the three must agree.
     */
    public static void show(SlideDirection direction, boolean scale) {
        if (get() != null) {
            return;
        }

        int layoutResource = ResourceLookup.getLayoutId(WeatherUtils.isFeatureEnabled() ? (WeatherUtils.isTvDevice() ? "screen_forecasttl" : "screen_forecasttp") : "screen_forecast");
        int targetResource = ResourceLookup.getViewId("fragment_all_bg");

        show(direction, layoutResource, targetResource, new Runnable() {
            @Override
            public void run() {
                addView();
                ShareWidget.showShare();
            }
        }, scale);
    }

    /**
     * Fades and slides both panels together. rtl animates the 15-day panel, because !finalRtl1 is
     * false inside that branch, and b animates the 48-hour panel. Both listener sets are cleared
     * before new ones are added, and the end listener asks for a garbage collection once the fade
     * finishes.
     */
    static void animateBars(final boolean rtl, boolean b) {
        if (fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }

        RelativeLayout barB = BarInfo.get();
        final float bottomBarHeight = barB != null ? barB.getHeight() : 200;

        fadeAnimator.removeAllListeners();
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                WeatherUtils.forceGarbageCollection();
            }
        });

        fadeAnimator.removeAllUpdateListeners();
        final boolean finalRtl1 = rtl;
        final float finalHeight = bottomBarHeight;
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    final float animatedValue1 = (Float) animation.getAnimatedValue();
                    float cf = (1f - animatedValue1) / 8f;

                    if (rtl) {
                        applyOffset(animatedValue1, cf, finalHeight, !finalRtl1);
                    }
                    if (b) {
                        applyOffset(animatedValue1, cf, finalHeight, true);
                    }
                } catch (Exception | OutOfMemoryError e) {
                }
            }
        });
        fadeAnimator.setDuration(AppSettings.adjustForActivity(150));
        fadeAnimator.setStartDelay(20);
        fadeAnimator.start();
    }

    /**
     * Hides the current screen with a transition. When AppSettings.getNone returns 0, both image
     * switches are reset before the hide and again in its completion callback. animating is
     * cleared right after hide is called, not when the transition ends.
     */
    public static void refresh(SlideDirection direction, boolean scale) {
        final ScreenForecast s = get();
        if (s == null) {
            return;
        }

        transitioning = true;

        int cm = AppSettings.getNone(WeatherApp.activity());
        if (cm == 0) {
            ForecastImage15Switch.reset();
            ForecastImage48Switch.reset();
        }

        int layoutResource = ResourceLookup.getLayoutId(WeatherUtils.isFeatureEnabled() ? (WeatherUtils.isTvDevice() ? "screen_forecasttl" : "screen_forecasttp") : "screen_forecast");

        hide(direction, layoutResource, new Runnable() {
            @Override
            public void run() {
                transitioning = false;
                int cm = AppSettings.getNone(WeatherApp.activity());
                if (cm == 0) {
                    ForecastImage15Switch.reset();
                    ForecastImage48Switch.reset();
                }
            }
        }, s, scale);
        animating = false;
    }

    /**
     * Sets the layout weights of the five stacked views: up spacer, 48-hour panel, center spacer,
     * 15-day panel and down spacer. By default they are 0/515/0/603/0 out of 1118. If the parent
     * is taller than width * 1.19, both panels shrink by cp / height and the spacers share what is
     * left. For example, width 1000 and height 1500 give fp ≈ 0.793, panels of ≈ 408.6 and 478.4,
     * and ≈ 77 per spacer. The weights are written into the existing params objects and apply at
     * the parent's next layout pass.
     */
    public static void updateWeights() {
        try {
            final ScreenForecast s = get();
            if (s != null) {
                LinearLayout parent = (LinearLayout) s.upLayout.getParent();
                // Measured sizes are 0 before the first measure pass, so in that case the height
                // test fails and the unscaled weights are used.
                float height = parent.getMeasuredHeight();
                float width = parent.getMeasuredWidth();

                float _up = 0;
                float _f48 = 515;
                float _c = 0;
                float _f15 = 603;
                float _b = 0;

                int total = 1118;
                float fc = (float) 0.852;
                float portRatio = (float) 1.19;

                LinearLayout.LayoutParams upParams = (LinearLayout.LayoutParams) s.upLayout.getLayoutParams();
                LinearLayout.LayoutParams rld48Params = (LinearLayout.LayoutParams) s.forecast48Layout.getLayoutParams();
                LinearLayout.LayoutParams centerParams = (LinearLayout.LayoutParams) s.centerLayout.getLayoutParams();
                LinearLayout.LayoutParams rld15Params = (LinearLayout.LayoutParams) s.forecast15Layout.getLayoutParams();
                LinearLayout.LayoutParams downParams = (LinearLayout.LayoutParams) s.downLayout.getLayoutParams();

                float cp = width * portRatio;
                if (height > cp) {
                    float fp = cp / height;

                    float f48 = _f48;
                    float c = _c;
                    float f15 = _f15;
                    float b = _b;

                    _up = (total - (f48 * fp) - (c * fp) - (f15 * fp) - (b * fp)) / 3;
                    _f48 = f48 * fp;
                    _f15 = f15 * fp;
                    // the three spacers share the remaining weight evenly
                    _c = _up;
                    _b = _up;
                }

                rld48Params.weight = _f48;
                upParams.weight = _up;
                rld15Params.weight = _f15;
                centerParams.weight = _c;
                downParams.weight = _b;

                // With the feature enabled, the values above are replaced by a 1310 total with
                // 610/700 panels. The aspect threshold is 0.694 on TV devices and fc (0.852)
                // otherwise, and at or below the threshold the spacers are 0.
                if (WeatherUtils.isFeatureEnabled()) {
                    if (WeatherUtils.isTvDevice()) {
                        float cp1 = width * 0.694f;
                        if (height > cp1) {
                            float fp = cp1 / height;

                            total = 1310;
                            _f48 = 610 * fp;
                            _f15 = 700 * fp;
                            _up = (total - _f48 - _f15) / 3;
                            _c = _up;
                            _b = _up;
                        } else {
                            _up = 0;
                            _c = 0;
                            _b = 0;
                            _f15 = 700;
                            _f48 = 610;
                        }
                    } else {
                        float cp1 = width * fc;
                        if (height > cp1) {
                            float fp = cp1 / height;

                            total = 1310;
                            _f48 = 610 * fp;
                            _f15 = 700 * fp;
                            _up = (total - _f48 - _f15) / 3;
                            _c = _up;
                            _b = _up;
                        } else {
                            _up = 0;
                            _c = 0;
                            _b = 0;
                            _f15 = 700;
                            _f48 = 610;
                        }
                    }

                    rld48Params.weight = _f48;
                    upParams.weight = _up;
                    rld15Params.weight = _f15;
                    centerParams.weight = _c;
                    downParams.weight = _b;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts loading the forecast content; the new ForecastLoader is not kept.
     */
    public static void addView() {
        new ForecastLoader(WeatherApp.activity());
    }

    /**
     * Replays the TransitionLayout animator of the attached screen; nothing happens if the screen
     * or its animator is absent.
     */
    public static void startAnimation() {
        TransitionLayout tl = get();
        if (tl == null) {
            return;
        }

        if (tl.animator == null) {
            return;
        }

        tl.animator.start();
    }

    /**
     * Looks up "screen_forecast" inside "fragment_all_bg". It returns null on any missing view,
     * exception or OutOfMemoryError, so the static helpers above can simply test for null.
     */
    public static ScreenForecast get() {
        try {
            Activity a = WeatherApp.activity();

            if (a == null) {
                return null;
            }

            RelativeLayout container = a.findViewById(ResourceLookup.getViewId("fragment_all_bg"));

            if (container == null) {
                return null;
            }

            return container.findViewById(ResourceLookup.getViewId("screen_forecast"));
        } catch (Exception | OutOfMemoryError e) {
        }

        return null;
    }

    @Override
    public void prepare() {
        try {
            AdStatus.update();

            AdStatus.setActive(false);
            AdStatus.setActive(false);
            AdStatus.update();

            int pId = ResourceLookup.getViewId("forecastAll");
            RelativeLayout forecastAL = findViewById(pId);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) forecastAL.getLayoutParams();

            // The margins of the panel container depend on the layout mode. The plain layout
            // reserves scaledDimen65 at the bottom and 90 dp on top. The feature layout uses a 60
            // dp top margin, and the TV variant moves the reserved space to a side margin: right
            // on watch devices, left otherwise.
            if (!WeatherUtils.isFeatureEnabled()) {
                layoutParams.bottomMargin = ScreenScale.scaledDimen65();
                layoutParams.topMargin = ScreenScale.toPixels(90);
            } else {
                if (WeatherUtils.isTvDevice()) {
                    layoutParams.topMargin = ScreenScale.toPixels(60);
                    layoutParams.bottomMargin = 0;
                    int margin = ScreenScale.scaledDimen65() + ScreenScale.scaledDimen64();

                    if (WeatherUtils.isWatchDevice()) {
                        layoutParams.rightMargin = margin;
                    } else {
                        layoutParams.leftMargin = margin;
                    }
                } else {
                    layoutParams.topMargin = ScreenScale.toPixels(60);
                    layoutParams.bottomMargin = ScreenScale.scaledDimen65();
                    layoutParams.bottomMargin += ScreenScale.toPixels(1.9f);
                }
            }
            forecastAL.setLayoutParams(layoutParams);

            int pRLDId = ResourceLookup.getViewId("rld");
            RelativeLayout r = findViewById(pRLDId);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) r.getLayoutParams();

            // The "rld" bar is collapsed to zero height in the TV feature layout and given
            // scaledDimen64 height otherwise.
            if (WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice()) {
                layoutParams1.height = 0;
            } else {
                layoutParams1.height = ScreenScale.scaledDimen64();
            }

            r.setLayoutParams(layoutParams1);

            int upId = ResourceLookup.getViewId("forecast_up");
            upLayout = forecastAL.findViewById(upId);

            centerLayout = forecastAL.findViewById(ResourceLookup.getViewId("forecast_center"));

            downLayout = forecastAL.findViewById(ResourceLookup.getViewId("forecast_down"));

            forecast15Layout = forecastAL.findViewById(ResourceLookup.getViewId("forecast15"));

            forecast48Layout = forecastAL.findViewById(ResourceLookup.getViewId("forecast48"));

            // The scroll views are looked up inside their own panels; applyOffset later moves and
            // fades the parents of these views.
            int sId48 = ResourceLookup.getViewId("scrollView48");
            scrollView48 = forecast48Layout.findViewById(sId48);

            int sId15 = ResourceLookup.getViewId("scrollView15");
            scrollView15 = forecast15Layout.findViewById(sId15);

            // The same scroll views are fetched as HorizontalScrollView to hide both scroll bars.
            // Any failure in prepare is swallowed, so fields after the failing step stay null and
            // the callers' null checks or catch blocks absorb it.
            HorizontalScrollView hsv15 = forecast15Layout.findViewById(ResourceLookup.getViewId("scrollView15"));
            hsv15.setVerticalScrollBarEnabled(false);
            hsv15.setHorizontalScrollBarEnabled(false);

            HorizontalScrollView hsv48 = forecast48Layout.findViewById(ResourceLookup.getViewId("scrollView48"));
            hsv48.setVerticalScrollBarEnabled(false);
            hsv48.setHorizontalScrollBarEnabled(false);
        } catch (Exception | OutOfMemoryError e) {
        }
    }
}
