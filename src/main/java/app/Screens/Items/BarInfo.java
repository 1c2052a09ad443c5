/*
 * Manages the info bar at the top of the home screen. It finds the bar in the current activity,
 * hands it to TransitionLayout to inflate or hide, places it under the status bar and runs a
 * fade-out/fade-in refresh. setInfo drives two shared static animators whose update listeners feed
 * applyProgress. applyProgress moves and fades the bar together with the home screen's bar layout
 * and image container, the forecast offsets and the 15/48 switches. prepare binds the bar's image
 * and share widget, then calls applyMargins, which ends in setInfo; AdStatus stays busy until each
 * refresh completes.
 */
package app.Screens.Items;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.AppFlags;
import app.ResourceLookup;
import app.ScreenState;
import app.SlideDirection;
import app.WeatherApp;
import app.Screens.ForecastImage15Switch;
import app.Screens.ForecastImage48Switch;
import app.Screens.ForecastLoader;
import app.Screens.ScreenForecast;
import app.Screens.ScreenHome;
import app.Screens.ShareWidget;
import app.Screens.TransitionLayout;
import app.map2.MapOverlay;
import app.net.ScreenScale;
import app.net.ViewAnimations;
import app.net.WeatherUtils;
import app.weather.AppSettings;

import app2.AppUtils;

import app.ads.AdStatus;

import java.lang.ref.WeakReference;

public class BarInfo extends TransitionLayout {
    /**
     * Weak handle to the share widget built in prepare. The strong reference lives in the instance
     * field shareHolder, so getShareHolder returns null before prepare runs or once that bar is
     * collected.
     */
    private static WeakReference<ShareWidget> shareRef;

    /**
     * Static animators shared by every BarInfo: hide runs alpha 1 to 0 and show runs 0 to 1.
     * setInfo drops new calls while either one runs, so only one refresh transition is in flight
     * at a time.
     */
    static volatile ValueAnimator hideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
    static volatile ValueAnimator showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);

    /**
     * Set by prepare; invalidateImage and requestImageLayout dereference it, so they expect
     * prepare to have run on the current bar.
     */
    public BarInfoImage barImage = null;
    ShareWidget shareHolder = null;
    public BarInfo(Context context) {
        super(context);
    }

    public BarInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies one frame of the refresh transition: fx is the alpha (values under 0.1 snap to 0)
     * and fy is the fraction of the bar height to slide up. The bar's top margin becomes topPad -
     * height*fy, so a 160 px bar at fy = 1/8 moves up 20 px. If no bar is found, 200 stands in as
     * the height for the other views. The same alpha and shift go to the forecast offsets, the
     * home screen's bar layout and image container, and the forecast switches.
     */
    public static void applyProgress(float fx,float fy)
    {
        if(fx < 0.1f) fx = 0.0f;

        // topPad is the status bar height only when the feature flag is on; otherwise the bar
        // starts at the top edge.
        int topPad = AppUtils.getStatusBarHeight(WeatherApp.activity());
        if(!WeatherUtils.isFeatureEnabled()) topPad = 0;

        float wd = 200;
        RelativeLayout layout = BarInfo.get();
        if(layout != null)
        {
            wd = layout.getHeight();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
            params.topMargin = -(int)(wd * fy) + topPad;
            layout.setAlpha(fx);
            layout.requestLayout();
        }
        ScreenForecast.applyOffset(fx,fy,wd,true);
        ScreenForecast.applyOffset(fx,fy,wd,false);
        ScreenHome layout1 = ScreenHome.get();
        if(layout1 != null)
        {
            if(layout1.barInfoLayout != null)
            {
                int offset = BarInfoDownImage.getTopOffset();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout1.barInfoLayout.getLayoutParams();
                // Same base that BarInfoDownImage.onAttachedToWindow sets, topOffset + status bar
                // - 80*scale, so at fy = 0 this layout returns to its attached position.
                int dimen1 = (int)(AppUtils.getStatusBarHeight(WeatherApp.activity()) - BarInfoDownImage.scale * 80);
                params.topMargin = offset  - (int)(wd * fy) + topPad + dimen1;
                layout1.barInfoLayout.setAlpha(fx);
                layout1.barInfoLayout.requestLayout();
            }
            if(layout1.imageContainer != null)
            {
                int dimen1 = ScreenScale.scaledDimen108();
                int dimen2 = ScreenScale.scaledDimen149();

                // effective - dimen108 equals dimen149, so the container sits at dimen108 +
                // dimen149 at fy = 0 and moves up by dimen149/8 at fy = 1/8. The position is
                // applied only once ScreenState.ready is true, while the alpha is always set.
                int effective =  dimen2 + dimen1;
                if(ScreenState.ready) ScreenHome.applyPosition(effective - (effective-dimen1) * fy,false);
                View imageContainer = (View)layout1.imageContainer.getParent();
                imageContainer.setAlpha(fx);
                imageContainer.requestLayout();
            }
        }
        ForecastImage15Switch.setProgress(fx);
        ForecastImage48Switch.setProgress(fx);

    }
    /**
     * If the bar already exists, it is refreshed in place without animation. Otherwise the layout
     * chosen by the feature flag is inflated into the container view through
     * TransitionLayout.show, and the callback refreshes the bar once it can be found.
     */
    public static void show(SlideDirection direction,boolean animate)
    {
        WeakReference<BarInfo> infoRef = new WeakReference<>(get());
        if(infoRef.get() != null)
        {
            setInfo(false);
            return;
        }
        int barLayoutId = WeatherUtils.isFeatureEnabled() ? ResourceLookup.getLayoutId("bar_infotp") : ResourceLookup.getLayoutId("bar_info");
        TransitionLayout.show(direction,barLayoutId, ResourceLookup.getViewId("container"), () -> {
            BarInfo info = BarInfo.get();
            if(info != null)
               BarInfo.setInfo(false);
        },animate);

    }

    /**
     * No-op when no bar is present; otherwise the existing bar and the layout id, picked the same
     * way as in show, are passed to TransitionLayout.hide.
     */
    public static void refresh(SlideDirection direction,boolean animate)
    {
        WeakReference<BarInfo> infoRef = new WeakReference<>(get());
        if(infoRef.get() == null) return;
        int barLayoutId = WeatherUtils.isFeatureEnabled() ? ResourceLookup.getLayoutId("bar_infotp") : ResourceLookup.getLayoutId("bar_info");
        TransitionLayout.hide(direction,barLayoutId, null,infoRef.get(),animate);
    }

    /**
     * With the feature flag on, the bar sits below the status bar. On TV devices it is also
     * indented by dimen64 + dimen65, on the left or on the right when isWatchDevice is true,
     * matching the narrower width from BarInfoDownImage.updateMetrics. Both images' metrics are
     * recomputed before setInfo so the refresh draws with the new sizes. With the flag off, all
     * margins are zero.
     */
    public static void applyMargins()
    {
        WeakReference<RelativeLayout> layoutRef = new WeakReference<>(BarInfo.get());
        if(layoutRef.get() == null) return;
        RelativeLayout layout = layoutRef.get();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
        if(WeatherUtils.isFeatureEnabled())
        {
            int statusBar = AppUtils.getStatusBarHeight(WeatherApp.activity());
            if(WeatherUtils.isTvDevice())
            {
                int dimen1 = ScreenScale.scaledDimen64();
                int dimen2 = ScreenScale.scaledDimen65();
                int shift = dimen1 + dimen2;
                if(!WeatherUtils.isWatchDevice())
                    params.setMargins(shift,statusBar,0,0);
                else params.setMargins(0,statusBar,shift,0);

            }
            else {
                params.setMargins(0,statusBar,0,0);
            }
            BarInfoImage.computeDimensions();
            BarInfoDownImage.updateMetrics();
            BarInfo.setInfo(false);
        }
        else
        {
            params.setMargins(0,0,0,0);
            BarInfo.setInfo(false);
        }
    }

    /**
     * Redraw request for the bar's image; returns quietly when no bar is attached.
     */
    public static synchronized void invalidateImage()
    {
        WeakReference<BarInfo> infoRef = new WeakReference<>(get());
        if(infoRef.get() == null) return;

        BarInfo layout = infoRef.get();
        layout.barImage.invalidate();
    }

    /**
     * Relayout request for the bar's image, with the same early return as invalidateImage.
     */
    public static void requestImageLayout()
    {
        WeakReference<BarInfo> infoRef = new WeakReference<>(get());
        if(infoRef.get() == null) return;
        BarInfo layout = infoRef.get();
        layout.barImage.requestLayout();
    }

    public static ShareWidget getShareHolder() {
       if(shareRef == null) return null;
       return shareRef.get();
    }

    /**
     * Starts the animator inherited from TransitionLayout on the current bar, if both exist.
     */
    public static void startAnimation()
    {
        WeakReference<TransitionLayout> layoutRef = new WeakReference<>(get());
        if(layoutRef.get() == null) return;
        TransitionLayout layout = layoutRef.get();

        if(layout.animator != null)
        {
            layout.animator.start();
        }

    }

    /**
     * Looks the bar up by the id bar_info inside the activity's container view, whichever layout
     * was inflated. Any exception or OutOfMemoryError during the lookup yields null, so every
     * caller treats null as no bar.
     */
    public static BarInfo get()
    {
        try
        {
            Activity activity = WeatherApp.activity();
            if(activity == null) return null;

            RelativeLayout layout = activity.findViewById(ResourceLookup.getViewId("container"));
            if(layout == null) return null;

            WeatherUtils.isFeatureEnabled();

            BarInfo barLayout = layout.findViewById(ResourceLookup.getViewId("bar_info"));
            if(barLayout != null)
               return barLayout;
        }
        catch (Exception ignored)
        {

        }
        catch (OutOfMemoryError ignoredMemory)
        {

        }
        return null;
    }

    /**
     * Refreshes the bar's content, and the call is dropped while either shared animator runs.
     * Without animation it relayouts the image, refreshes the home screen and clears AdStatus busy
     * at once; ScreenForecast.addView runs here only when view animations are disabled. With
     * animation, the bar fades out and slides up by 1/8 of its height, the content is refreshed
     * while invisible, and the show animator brings it back.
     */
    public static void setInfo(boolean animate)
    {
        if(hideAnimator.isRunning() || showAnimator.isRunning()) return;

        boolean excludeForecast = !ViewAnimations.isAnimationEnabled();
        AdStatus.setBusy(true);

        // Listeners are cleared first because the animators are static: anything left from an
        // earlier call would otherwise fire again on this run.
        hideAnimator.removeAllListeners();
        hideAnimator.removeAllUpdateListeners();
        showAnimator.removeAllListeners();
        showAnimator.removeAllUpdateListeners();

        if(hideAnimator.isRunning()) hideAnimator.cancel();
        if(showAnimator.isRunning()) showAnimator.cancel();

        if(!animate) {

            BarInfo.requestImageLayout();
            ScreenHome.refreshInfo();

            if (excludeForecast) {
                ScreenForecast.addView();
            }
            AdStatus.setBusy(false);
            if(AppFlags.premiumActive) MapOverlay.refreshMapData();

            return;
        }

        hideAnimator.removeAllListeners();
        hideAnimator.removeAllUpdateListeners();
        showAnimator.removeAllListeners();
        showAnimator.removeAllUpdateListeners();

        // Fade the bar out, then fade it back in with the refreshed content
        hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
            public void onAnimationEnd(Animator animation) {
                    try {
                        hideAnimator.removeAllListeners();
                        hideAnimator.removeAllUpdateListeners();
                        showAnimator.removeAllListeners();
                        showAnimator.removeAllUpdateListeners();

                        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                try {
                                    Float value1 = (Float) animation.getAnimatedValue();
                                    // Maps alpha to slide: value1 1.0 gives fy 0 and value1 0.0
                                    // gives fy 0.125, so the bar travels at most one eighth of its
                                    // height.
                                    float value2 = (1.0f - value1) / 8.0f;
                                    applyProgress(value1, value2);
                                } catch (Exception ignored) {
                                } catch (OutOfMemoryError ignoredMemory) {
                                }
                            }
                        });

                        showAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The end of the show phase completes the refresh: the forecast
                                // view is added and the busy flag set at the start of setInfo is
                                // cleared here.
                                if(AppFlags.premiumActive) MapOverlay.refreshMapData();

                                ScreenForecast.addView();
                                AdStatus.setBusy(false);
                                super.onAnimationEnd(animation);

                            }
                        });
                        // Pins the hidden state (alpha 0, fully shifted) before refreshing, so the
                        // content changes while the bar is invisible. The show animator starts
                        // last, so its first frame already has the new content.
                        applyProgress(0.0f,1.0f/8.0f);
                        super.onAnimationEnd(animation);
                        BarInfo.requestImageLayout();
                        ScreenHome.refreshInfo();
                        ForecastLoader.hideForecastViews();
                        showAnimator.setDuration(AppSettings.adjustForActivity(150L));
                        showAnimator.start();


                    }catch (Exception ignored)
                    {
                    }catch (OutOfMemoryError ignoredMemory)
                    {

                    }

                }
            });
        // Each hide frame applies the same alpha-to-slide mapping as the show phase, running from
        // visible to hidden.
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    Float value1 = (Float) animation.getAnimatedValue();
                    float value2 = (1.0f - value1) / 8.0f;
                    applyProgress(value1,value2);
                }
                catch (Exception ignored)
                {

                }
                catch (OutOfMemoryError ignoredMemory)
                {

                }
            }
        }

        );
        // Both phases use 150 ms as adjusted by AppSettings.adjustForActivity.
        hideAnimator.setDuration(AppSettings.adjustForActivity(150L));
        hideAnimator.start();

    }


    /**
     * Called on the inflated bar: it places the bar below the status bar when the feature flag is
     * on, then binds barImage and builds the share widget. Without the flag, the share root is
     * found in the parent view and passed with true; with the flag, it is found inside
     * bar_info_down_all and passed with false. applyMargins then lays out and refreshes the bar,
     * and AdStatus busy is cleared. Any exception silently skips the remaining steps.
     */
    @Override
    public void prepare()
    {
        if(WeatherUtils.isFeatureEnabled())
        {
            int statusBar = AppUtils.getStatusBarHeight(WeatherApp.activity());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
            params.topMargin = statusBar;
        }
       try
       {
         barImage = (BarInfoImage) findViewById(ResourceLookup.getViewId("image"));

         float scale = ScreenScale.getScaleFactor();
         RelativeLayout parent =  (RelativeLayout)getParent();

         if(!WeatherUtils.isFeatureEnabled()) {
             shareHolder = new ShareWidget((RelativeLayout)parent.findViewById(ResourceLookup.getViewId("share_root")),scale,true);
             shareRef = new WeakReference<>(shareHolder);
         }
         else
         {
             RelativeLayout layout = (RelativeLayout) findViewById(ResourceLookup.getViewId("bar_info_down_all"));
             shareHolder = new ShareWidget((RelativeLayout)layout.findViewById(ResourceLookup.getViewId("share_root")),scale,false);
             shareRef = new WeakReference<>(shareHolder);
             BarInfoDownImage downImage = layout.findViewById(ResourceLookup.getViewId("image2"));
         }
         applyMargins();
         AdStatus.setBusy(false);
       }
       catch (Exception ignored)
       {

       }
       catch (OutOfMemoryError ignoredMemory)
       {

       }

    }

}
