/*
 * Hosts the home screen and drives a slide-up detail panel whose position is one pixel offset
 * between a lower bound (scaledDimen108) and that bound plus scaledDimen149. A touch listener is
 * attached in prepare to both the root button and the touch zone. It feeds drag offsets to slideTo
 * while the finger moves and hands the release point to animateTo, which animates to either end
 * and records the open state in ScreenState.ready. applyPosition turns each offset into margins,
 * heights and alphas for the button, root button, panel and image. Most static helpers find the
 * live instance through get() and return early when there is none.
 */
package app.Screens;

import app.log.Logger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ResourceLookup;
import app.RootActivity;
import app.ScreenState;
import app.SlideDirection;
import app.Screens.Items.BarInfo;
import app.Screens.Items.BarInfoDownImage;
import app.WeatherApp;
import app.map2.HomeBinder;
import app.map2.MapOverlay;
import app.map2.OverlayBus;
import app.net.ScreenScale;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.SavedCities;

import ada.Addons.Fonts;
import app.ads.AdStatus;

import java.lang.ref.WeakReference;

public class ScreenHome extends TransitionLayout {

    public RelativeLayout detailedLayout = null;
    ScreenHomeImage homeImage = null;
    public RelativeLayout imageContainer = null;
    public ImageButton detailedButton = null;
    /**
     * One listener instance serves both the root button and the touch zone. Its fields carry state
     * from ACTION_DOWN to later events of the same gesture, so a MOVE or UP with no preceding DOWN
     * reuses the previous gesture's values.
     */
    View.OnTouchListener touchListener =  new View.OnTouchListener() {
        float startPosition;
        float rawY;
        float downY;
        float deltaY;
        boolean movingUp = false;
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            rawY = event.getRawY();
            ScreenHome s = ScreenHome.get();
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    downY = rawY;
                    movingUp = false;
                    if(s!= null && s.detailedButton!=null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) s.detailedButton.getLayoutParams();
                        // The drag starts from the button's current bottom margin. On
                        // feature-enabled TV layouts applyPosition stores that margin 8dp below
                        // the offset, so adding 8dp back recovers the offset itself.
                        startPosition = lp.bottomMargin;
                        if (WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice())
                            startPosition += ScreenScale.toPixels(8.0f);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(rawY<downY)
                        movingUp = true;
                    else
                        movingUp = false;
                    // Screen Y grows downward, so dragging up gives a positive delta and raises
                    // the panel: starting at 100 px and moving the finger from 500 to 440 gives a
                    // target of 160.
                    deltaY = downY - rawY;
                    try {
                        float pos = startPosition + deltaY;
                        Logger.debug("screen home move:"+pos+", up:"+movingUp);
                        // Exceptions are swallowed so a failed frame does not abort the gesture,
                        // and the event is still consumed.
                        slideTo(pos);
                    }catch(Exception e){
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    deltaY = downY - rawY;
                    try {
                        // A tap on the touch zone while the panel is open closes it
                        RelativeLayout rl = (RelativeLayout)s.findViewById(ResourceLookup.getViewId("dhl_touch_zone"));
                        if (ScreenState.ready && rl.equals(view)) {
                            float moved = Math.abs(deltaY);
                            // Anything under 3 px of travel counts as a tap. If s is null the
                            // lookup throws, the exception is skipped, and the release falls
                            // through to the normal drag handling below.
                            if(moved < 3){
                                // hideExtreme makes animateTo start its closing run from the fully
                                // open end and add 100 ms, but only if it chooses the closing
                                // direction.
                                animateTo(WeatherApp.activity().getResources().getDimension(ResourceLookup.getDimenId("dim_home_bottomMarginDownB")),true, false);
                                return true;
                            }
                        }
                    }catch (Exception e){
                    }
                    try {
                        float pos = startPosition + deltaY;
                        Logger.debug("screen home up:" + pos + ", up:"+movingUp);
                        // movingUp is reset on ACTION_DOWN, so a gesture with no MOVE does not
                        // count as moving up.
                        animateTo(pos,false,  movingUp);
                    }catch(Exception e){
                    }
                    break;
            }
            return true;
        }
    };

    public ImageView rootButton = null;

    ShareWidget barInfo = null;
    public RelativeLayout barInfoLayout = null;
    BarInfoDownImage barInfoImage = null;
    private static WeakReference<ShareWidget> barInfoRef = null;

    /**
     * Used for every frame of a drag and of both animations, always with alpha updates on.
     */
    static float slideTo(float pos) {
        return applyPosition(pos, true);
    }

    // Moves the detailed panel to the given offset and returns the alpha applied to the image container
    public static float applyPosition(float pos, boolean setAlpha) {
        try{
            ScreenHome s = get();
            if(s==null || s.detailedButton==null || s.detailedLayout==null)
                return 1;
            float min = ScreenScale.scaledDimen108();
            float max = min+ ScreenScale.scaledDimen149();
            ImageView iv = s.detailedButton;
            RelativeLayout.LayoutParams btn_lp = (RelativeLayout.LayoutParams)iv.getLayoutParams();
            // Out-of-range offsets are clamped. Reaching past either end publishes the overlay
            // state, false below the closed end and true above the open end, and this happens on
            // each such call, not once.
            if(pos<min) {
                OverlayBus.bus.publish(false);
                pos = min;
            }
            if(pos>max) {
                OverlayBus.bus.publish(true);
                pos = max;
            }
            float alpha = 1f;
            if(setAlpha) {
                // Alpha falls linearly from 1 at the closed end to 0 at the open end. With min 100
                // and max 250, an offset of 175 gives 0.5, and the button is hidden once alpha
                // drops below 0.1, that is past 235.
                float newAlpha = (pos - min) / (max - min);
                alpha = 1f - newAlpha;
                iv.setAlpha(alpha);
                if (alpha < 0.1)
                    iv.setVisibility(View.INVISIBLE);
                else
                    iv.setVisibility(View.VISIBLE);
            }
            // The image container's parent fades in with the cube of openness, so it stays faint
            // until late: openness 0.5 gives 0.125. With setAlpha false, alpha is still 1 at this
            // point, so the parent alpha and the return value both become 0.
            alpha = (1f-alpha)*(1f-alpha)*(1f-alpha);
            View parent = ((View) s.imageContainer.getParent());
            parent.setAlpha(alpha);
            parent.requestLayout();
            if (WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice()) {
                // The TV variant keeps the button 8dp below the offset, which the touch listener
                // adds back on ACTION_DOWN.
                btn_lp.bottomMargin = ((int)pos) - ScreenScale.toPixels(8.0f);
            }
            else{
                btn_lp.bottomMargin = ((int)pos);
            }
            iv.setLayoutParams(btn_lp);
            iv.requestLayout();
            ImageView iv_root = (ImageView)WeatherApp.activity().findViewById(ResourceLookup.getViewId("button_detailed_root"));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv_root.getLayoutParams();
            // The root button lives in the activity, outside this layout, and tracks the same
            // offset shifted by the activity's counter.
            lp.bottomMargin = ((int)pos) + WeatherApp.activity().counter;
            iv_root.setLayoutParams(lp);
            iv_root.requestLayout();
            RelativeLayout rl = s.detailedLayout;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rl.getLayoutParams();
            // Panel height equals the distance travelled above the closed end, from 0 up to
            // scaledDimen149. layoutButtons gives the image container that same height.
            layoutParams.height = (int)(pos-min);
            if (WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice()) {
                layoutParams.bottomMargin = 0;
            }
            else{
                layoutParams.bottomMargin = ScreenScale.scaledDimen64() + ScreenScale.scaledDimen65();
            }
            rl.setLayoutParams(layoutParams);
            rl.requestLayout();
            RelativeLayout.LayoutParams lp_img = (RelativeLayout.LayoutParams)s.homeImage.getLayoutParams();
            // The image's negative bottom margin shrinks as the panel opens: it is -max when
            // closed and -min when fully open.
            lp_img.bottomMargin = -(int)(max-pos+min);
            s.homeImage.setLayoutParams(lp_img);
            return alpha;
        }catch(Exception e){
            return 1f;
        }
    }

    /**
     * Both animators are built on every call, but only one is started. Each one's end listener
     * sets ScreenState.ready, the root button's visibility and the overlay bus so they agree with
     * the final position.
     */
    static void animateTo(float pos, boolean hideExtreme, boolean movingUp){
        try{
            final ScreenHome s = get();
            if(s==null || s.detailedButton==null || s.detailedLayout == null)
                return;
            float min = ScreenScale.scaledDimen108();
            float max = min+ ScreenScale.scaledDimen149();
            int speedDiff = 0;
            if(pos<min)
                pos = min;
            if(pos>max)
                pos = max;

            int posi = (int)pos;
            int mini = (int)min;
            int maxi = (int)max;

            // Animated integer values are fed back through slideTo, so the float offset is
            // truncated during animation.
            ValueAnimator up = ValueAnimator.ofInt(new int[] {posi, (int) max});
            up.addListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ScreenState.ready = true;
                    s.rootButton.setVisibility(View.GONE);
                    OverlayBus.bus.publish(true);
                }
            });
            up.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int newPos = (Integer) valueAnimator.getAnimatedValue();
                    slideTo(newPos);
                }
            });

            ValueAnimator down = ValueAnimator.ofInt(new int[] {posi, mini});
            if(hideExtreme) {
                // With hideExtreme, the closing run always starts from the fully open end rather
                // than the current offset, and lasts 100 ms longer.
                down = ValueAnimator.ofInt(new int[] {maxi, mini});
                speedDiff = 100;
            }
            down.addListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ScreenState.ready = false;
                    s.rootButton.setVisibility(View.VISIBLE);
                    OverlayBus.bus.publish(false);
                }
            });
            down.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int newPos = (Integer) valueAnimator.getAnimatedValue();
                    slideTo(newPos);
                }
            });
            // Opens when the offset lies in the upper half of the range or the finger last moved
            // up. With min 100 and max 250, a release at 200 leaves 50 < 75 and opens, while 150
            // leaves 100 and closes unless moving up.
            if(((max-pos)<(max-min)/2) || movingUp){
                // Base duration is 100 ms, or 200 ms in the hideExtreme case, passed through
                // AppSettings.adjustForActivity before use.
                up.setDuration(AppSettings.adjustForActivity(100 + speedDiff));
                up.start();
            }
            else {
                down.setDuration(AppSettings.adjustForActivity(100 + speedDiff));
                down.start();
            }
        }catch(Exception e){
            // On failure the panel stays wherever it was, and neither end listener fires.
            return;
        }
    }

    /**
     * Sets button sizes, paddings and alignment rules for the current form factor. It falls back
     * to get() when passed null and does nothing if there is still no screen. The final image
     * container height matches the travel range used in applyPosition.
     */
    public static void layoutButtons(ScreenHome screenHome) {
        ScreenHome s = screenHome;
        if(s==null)
            s = get();
        if(s==null)
            return;
        if(!WeatherUtils.isFeatureEnabled())
            s.detailedButton.setPadding(ScreenScale.toPixels(10f), ScreenScale.toPixels(9.2f), ScreenScale.toPixels(10f), 0);
        else
            s.detailedButton.setPadding(ScreenScale.toPixels(6f), ScreenScale.toPixels(14.0f), ScreenScale.toPixels(6f), 0);

        RelativeLayout.LayoutParams root_name = (RelativeLayout.LayoutParams)s.rootButton.getLayoutParams();

        if(WeatherUtils.isFeatureEnabled()) {
            if (WeatherUtils.isTvDevice()){
                // removeRule needs API 17, so on older devices the root button keeps the alignment
                // from its layout file.
                if(Build.VERSION.SDK_INT >= 17) {
                    root_name.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    root_name.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                    root_name.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                }
            } else {
                if(Build.VERSION.SDK_INT >= 17) {
                    root_name.removeRule(RelativeLayout.ALIGN_PARENT_START);
                    root_name.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    root_name.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                }
            }
        }

        s.rootButton.setLayoutParams(root_name);
        RelativeLayout.LayoutParams button_params = (RelativeLayout.LayoutParams)s.detailedButton.getLayoutParams();
        RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams)s.rootButton.getLayoutParams();
        RelativeLayout.LayoutParams rl_image = (RelativeLayout.LayoutParams)s.imageContainer.getLayoutParams();
        RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams)s.detailedLayout.getLayoutParams();
        if(!WeatherUtils.isFeatureEnabled()) {
            button_params.width = ScreenScale.toPixels(54.0f);
            button_params.height = ScreenScale.toPixels(80.0f);
            button_params.bottomMargin = ScreenScale.scaledDimen108();
            s.detailedButton.setLayoutParams(button_params);
        }
        else {
            if (WeatherUtils.isTvDevice()) {
                button_params.width = ScreenScale.toPixels(27.0f);
                button_params.height = ScreenScale.toPixels(40.0f);
                rootParams.width = button_params.width;
                rootParams.height = button_params.height;
                // On TV the buttons are first centred horizontally, then shifted by half of
                // scaledDimen64 + scaledDimen65, and the panel gets a margin of the full sum. For
                // example, on a 1000 px screen with a 40 px button and an offset of 30, the centre
                // margin is 480 and the left margin becomes 510 (450 on a watch).
                int offset = (ScreenScale.scaledDimen65() + ScreenScale.scaledDimen64())/2;
                int margin = (ScreenScale.getScreenWidth() - rootParams.width) / 2;
                if (!WeatherUtils.isWatchDevice()) {
                    button_params.leftMargin = margin + offset;
                    rootParams.leftMargin = margin + offset;
                    rl_params.leftMargin = offset*2;
                }
                else {
                    button_params.leftMargin = margin - offset;
                    rootParams.leftMargin = margin - offset;
                    rl_params.rightMargin = offset * 2;
                }
                button_params.bottomMargin = ScreenScale.scaledDimen108();
                s.detailedLayout.setLayoutParams(rl_params);
            } else {
                button_params.width = ScreenScale.toPixels(27.0f);
                button_params.height = ScreenScale.toPixels(40.0f);
                rootParams.width = button_params.width;
                rootParams.height = button_params.height;
                button_params.bottomMargin = ScreenScale.scaledDimen108();
            }
            s.detailedButton.setLayoutParams(button_params);
            s.rootButton.setLayoutParams(rootParams);
        }
        rl_image.height = ScreenScale.scaledDimen149();
        s.imageContainer.setLayoutParams(rl_image);
    }

    public ScreenHome(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenHome(Context context) {
        super(context);
    }

    public ScreenHome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the home layout into the shared container only when no home screen is present,
     * choosing the layout by feature flag and TV check. The callback then binds data, matches the
     * root button's visibility to ScreenState.ready and refreshes map data.
     */
    public static void show(final SlideDirection direction, final boolean animate) {

        if (ScreenHome.get() == null) {
            showAnimated(direction,
                    ResourceLookup.getLayoutId(
                            (WeatherUtils.isFeatureEnabled()?(WeatherUtils.isTvDevice()?"screen_hometl":"screen_hometp"):"screen_home")
                    ),
                    ResourceLookup.getViewId("fragment_all_bg"), new Runnable() {
                        @Override
                        public void run() {
                            ScreenHome s = ScreenHome.get();
                            if(s==null)
                                return;
                            HomeBinder.bind(s);
                            try {
                                ImageView iv2 = (ImageButton) WeatherApp.activity().findViewById(ResourceLookup.getViewId("button_detailed_root"));
                                if (ScreenState.ready) {
                                    iv2.setVisibility(View.GONE);
                                } else {
                                    iv2.setVisibility(View.VISIBLE);
                                }
                            }catch(Exception e){

                            }

                            MapOverlay.refreshMapData();
                        }
                    }, true, animate
            );
        }
    }

    /**
     * Hides the activity-level root button, then slides the home screen out using the same layout
     * choice as show. Does nothing without a live screen.
     */
    public static void showOverlay(SlideDirection direction, boolean animate) {

        final ScreenHome s = ScreenHome.get();
        if (s == null)
            return;
        try {
            ImageView iv2 = (ImageButton) WeatherApp.activity().findViewById(ResourceLookup.getViewId("button_detailed_root"));
            iv2.setVisibility(View.GONE);
        }catch(Exception e){

        }
        hideAnimated(direction, ResourceLookup.getLayoutId(
            (WeatherUtils.isFeatureEnabled()?(WeatherUtils.isTvDevice()?"screen_hometl":"screen_hometp"):"screen_home")
            ),
            null, s, true, animate);
    }

    /**
     * Invalidates the bar image even when no screen exists, then asks SavedCities for the current
     * city. All errors, OutOfMemoryError included, are swallowed.
     */
    public static void refresh(){
        try {
            BarInfo.invalidateImage();
            ScreenHome s = get();
            if(s == null)
                return;
            RootActivity a = WeatherApp.activity();
            if(a == null)
                return;
            SavedCities.getCurrentCity(a);
        }catch(Exception e){
        }catch(OutOfMemoryError err){
        }
    }
    public static void refreshInfo(){
        setInfo(true);

    }

    /**
     * Synchronized on the class, so concurrent callers push the flag to ShareWidget one at a time.
     */
    public static synchronized void updateProgress(){
        ScreenHome s = ScreenHome.get();
        if(s == null)
            return;
        ShareWidget.setShareEnabled(updateTextProgress);
    }

    /**
     * The widget is held weakly and is set only by prepare on layouts without the feature flag.
     * Otherwise, or once it has been collected, this returns null.
     */
    public static ShareWidget getBarInfo(){
        if(barInfoRef==null)
            return null;
        return barInfoRef.get();
    }
    public static void startAnimator(){
        ScreenHome s = ScreenHome.get();
        if(s==null)
            return;
        if(s.animator!=null)
            s.animator.start();
    }

    /**
     * Looks the screen up by id inside the fragment_all_bg container on every call instead of
     * caching it. A missing activity, container or view, a failed cast, or OutOfMemoryError all
     * yield null.
     */
    public static ScreenHome get() {
        try {
            Activity a = WeatherApp.activity();
            if(a==null)
                return null;
            RelativeLayout arl = (RelativeLayout) a.findViewById(ResourceLookup.getViewId("fragment_all_bg"));
            if(arl==null)
                return null;
            ScreenHome s = (ScreenHome) arl.findViewById(ResourceLookup.getViewId("screen_home"));
            if(s!=null)
                return s;
        }catch(Exception e){
        }catch(OutOfMemoryError err){
        }
        return null;
    }
    /**
     * With reviseDimens set, a pending progress flag is cleared and pushed to ShareWidget. After
     * the image is rendered, the bar image is laid out again and refresh runs. barInfoImage is
     * only assigned on layouts without the feature flag, hence the caught NullPointerException.
     */
    public static void setInfo(boolean reviseDimens){
        ScreenHome s = ScreenHome.get();
        if(s==null)
            return;
        if(WeatherApp.activity()==null)
            return;
        if(reviseDimens && updateTextProgress) {
            updateTextProgress = false;
            ShareWidget.setShareEnabled(updateTextProgress);
        }
        ScreenHomeImage.render(s.homeImage);
        if(reviseDimens) {
            try {
                s.barInfoImage.requestLayout();
            }catch(NullPointerException e){
            }
            refresh();
        }
    }

    /**
     * Runs on an instance whose views are already inflated. The view lookups must come before
     * layoutButtons and slideTo, which read these fields. The starting offset comes from
     * ScreenState.ready, so the panel reappears in its previous state.
     */
    @Override
    public void prepare() {
        try {
            MapOverlay.resumeMap();

            AdStatus.update();
            float density = ScreenScale.getScaleFactor();
            if(!WeatherUtils.isFeatureEnabled()) {

                barInfoLayout = (RelativeLayout) findViewById(ResourceLookup.getViewId("bar_info_down_all"));
                barInfo = new ShareWidget((RelativeLayout) barInfoLayout.findViewById(ResourceLookup.getViewId("share_root")), density, false);
                barInfoRef = new WeakReference<>(barInfo);
                barInfoImage = (BarInfoDownImage) barInfoLayout.findViewById(ResourceLookup.getViewId("image"));
                ShareWidget.hideShare();
            }
            Fonts.getRegularFont(WeatherApp.activity());
            Fonts.getLightFont(WeatherApp.activity());
            // rootButton is found in the activity, not in this layout, and is raised above its
            // siblings before it gets the shared listener.
            rootButton = (ImageButton) WeatherApp.activity().findViewById(ResourceLookup.getViewId("button_detailed_root"));
            detailedButton = (ImageButton) findViewById(ResourceLookup.getViewId("button_detailed_image"));
            rootButton.bringToFront();
            rootButton.setOnTouchListener(touchListener);
            detailedLayout = (RelativeLayout) findViewById(ResourceLookup.getViewId("rdHomeDetailed"));
            homeImage = (ScreenHomeImage) detailedLayout.findViewById(ResourceLookup.getViewId("image"));
            imageContainer = (RelativeLayout) detailedLayout.findViewById(ResourceLookup.getViewId("container"));
            layoutButtons(this);
            ((RelativeLayout)findViewById(ResourceLookup.getViewId("dhl_touch_zone"))).setOnTouchListener(touchListener);
            RelativeLayout rl = (RelativeLayout) findViewById(ResourceLookup.getViewId(WeatherUtils.isFeatureEnabled()?(WeatherUtils.isTvDevice()?"screen_hometl":"screen_hometp"):"screen_home"));
            float min = ScreenScale.scaledDimen108();
            float max = min + ScreenScale.scaledDimen149();
            if(ScreenState.ready){
                slideTo(max);
                detailedButton.setVisibility(View.GONE);
            }
            else{
                slideTo(min);
                detailedButton.setVisibility(View.VISIBLE);
            }
            refreshInfo();
            updateProgress();
        }catch(Exception e){
            Logger.info("eshi:"+e.getMessage());
        }catch(OutOfMemoryError err){

        }
    }
    /**
     * Static flag shared across instances. The setter pushes it to ShareWidget at once, while
     * setInfo(true) clears it.
     */
    public static boolean updateTextProgress = false;
    public static void setUpdateTextProgress(boolean b) {
        updateTextProgress = b;
        updateProgress();
    }
}
