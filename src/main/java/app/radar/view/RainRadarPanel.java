/*
 * Builds and runs a rain radar panel: the constructor inflates the layout into the host container,
 * wires a RadarOverlayManager, FrameView, RadarLoader and RadarPlayerView, then starts
 * loadFrameList off the main thread. frameUrls and frameIndex are the shared state. loadFrameList
 * fills the list and, when more than two frames arrive, points the index at the last one. The seek
 * bar and a repeating 300 ms ValueAnimator set or advance the index, and the overlay manager shows
 * the frame at that index. startAnimation and stopAnimation toggle the running flag and the
 * animator, a BottomPanel holds the settings sheet styled when its container is ready, and
 * RainRadarBuilder collects the inputs before the constructor runs.
 */
package app.radar.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lib.ada.ADARainRadar.v1.internal.ADARainRadarBarButtons;
import com.lib.ada.ADARainRadar.v1.internal.FrameView;
import com.lib.ada.ADARainRadar.v1.internal.RadarLoader;
import com.lib.ada.ADARainRadar.v1.internal.RadarOverlayManager;
import com.lib.ada.ADARainRadar.v1.internal.RadarPlayerView;

import app2.AppUtils;
import app2.ResourceIds2;
import app2.LayoutIds;
import app2.ResourceIds3;
import app.ui.font.FontLoader;
import app.http.HttpFetcher;
import app.location.LocationHelper;
import app.ads.AdBanner;
import app.ui.callback.BottomPanel;
import app.ui.animation.DefaultViewCallbacks;
import app2.display.DensityUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class RainRadarPanel {

    public Activity activity;
    protected RelativeLayout rootLayout;
    protected ViewGroup container;
    protected ViewGroup popupParent;
    protected AdBanner.AdListener listener;
    protected BottomPanel popup = null;
    protected FrameLayout mapContainer = null;
    public RelativeLayout addonsLayout = null;
    public RelativeLayout playerLayout = null;
    protected RadarPlayerView frameController = null;
    public ImageView radarButton = null;
    public RelativeLayout adLayout = null;
    public FrameView frameView = null;
    public RadarOverlayManager mapOverlay = null;
    protected RadarLoader radarLoader = null;

    /**
     * Index into frameUrls of the frame on screen; the seek listener, the animator and
     * loadFrameList all write it, and each of them wraps it to 0 once it reaches frameUrls.size().
     */
    public int frameIndex = 0;
    /**
     * Filled from the fetched JSON array and cleared on any parse or fetch failure, so a failed
     * load leaves it empty rather than holding part of a response.
     */
    public ArrayList<String> frameUrls = new ArrayList<>();

    /**
     * One animator cycle covers one frame: it runs from 0 to 1 over 300 ms and repeats forever,
     * and each repeat advances frameIndex while running is true.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);

    /**
     * Gate read by the repeat listener, which only advances frames while it is true; stopAnimation
     * clears it before cancelling the animator.
     */
    volatile boolean running = false;

    /**
     * Holds the layer CheckedTextViews of the settings sheet, filled in initSettingsViews and used
     * as a radio group by layerClickListener.
     */
    protected ArrayList<CheckedTextView> layerButtons = new ArrayList<>(7);

    /**
     * Does all setup eagerly, in this order: root layout and child views, overlay, frame view and
     * optional settings icon, loader, player with its seek listener, animator, settings
     * BottomPanel, listener.onAdEvent(this), and finally loadFrameList.
     */
    private RainRadarPanel(RainRadarBuilder builder) {
        this.activity = builder.activity;
        this.container = builder.parent;
        this.popupParent = builder.container;
        this.listener = builder.listener;

        // Called first, before any DensityUtils.dp conversion below.
        DensityUtils.apply(activity);

        // Inflated with a null parent, so the layout params from the XML root are not applied;
        // explicit MATCH_PARENT params are set before the view is added.
        rootLayout = (RelativeLayout) activity.getLayoutInflater().inflate(LayoutIds.ada_rain_radar, null);

        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);

        container.addView(rootLayout);

        addonsLayout = (RelativeLayout) rootLayout.findViewById(ResourceIds3.radarAddons);
        RelativeLayout.LayoutParams addonsLayoutParams = (RelativeLayout.LayoutParams) addonsLayout.getLayoutParams();
        addonsLayout.setLayoutParams(addonsLayoutParams);
        // Consumes every touch on the addons area, so touches there are not passed to views behind
        // it.
        addonsLayout.setOnTouchListener((arg0, arg1) -> true);

        playerLayout = (RelativeLayout) addonsLayout.findViewById(ResourceIds3.radarPlayer);
        RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
        playerLayout.setLayoutParams(playerLayoutParams);

        radarButton = (ImageView) rootLayout.findViewById(ResourceIds3.radarButton);
        RelativeLayout.LayoutParams radarButtonparams = (RelativeLayout.LayoutParams) radarButton.getLayoutParams();
        radarButton.setLayoutParams(radarButtonparams);

        adLayout = (RelativeLayout) rootLayout.findViewById(ResourceIds3.radarAd);
        RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
        adLayout.setLayoutParams(adLayoutParams);

        mapContainer = (FrameLayout) rootLayout.findViewById(ResourceIds3.radarMap);
        RelativeLayout.LayoutParams mapContainerParams = (RelativeLayout.LayoutParams) mapContainer.getLayoutParams();
        mapContainer.setLayoutParams(mapContainerParams);

        mapOverlay = new RadarOverlayManager();
        // enableOverlay comes from the builder and stays true unless disableOverlay was called.
        mapOverlay.attach(this, builder.enableOverlay);

        frameView = new FrameView(activity);
        // RelativeLayout.addView replaces these with RelativeLayout.LayoutParams built from them,
        // keeping the margins; setTopMargin relies on that type when it casts.
        LinearLayout.LayoutParams frameViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        frameViewParams.leftMargin = frameViewParams.rightMargin = DensityUtils.dp(2.5f);
        frameViewParams.topMargin = DensityUtils.dp(7.4f);
        frameView.setLayoutParams(frameViewParams);
        frameView.setAdjustViewBounds(true);
        frameView.setCropToPadding(true);
        frameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rootLayout.addView(frameView);
        frameView.init(activity);
        if (builder.showSettingsButton) {
            // A generated id lets the settings icon be placed BELOW the frame view through a
            // RelativeLayout rule.
            int frameId = AppUtils.generateViewId();
            frameView.setId(frameId);

            ImageView settingsView = new ImageView(activity);
            RelativeLayout.LayoutParams settingsViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dp(34));
            settingsViewParams.leftMargin = DensityUtils.dp(4);
            settingsViewParams.topMargin = DensityUtils.dp(9);
            settingsViewParams.addRule(RelativeLayout.BELOW, frameId);
            settingsView.setImageResource(ResourceIds2.rrm_settings);

            settingsView.setLayoutParams(settingsViewParams);
            rootLayout.addView(settingsView);
            // Shows the settings BottomPanel built further down; openSettings does nothing while
            // popup is still null.
            settingsView.setOnClickListener(v -> openSettings());
            settingsView.setSoundEffectsEnabled(false);
        }

        radarLoader = new RadarLoader();
        radarLoader.init(activity, rootLayout);

        frameController = new RadarPlayerView();
        frameController.setUp(activity, playerLayout, this);
        frameController.setSeekListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set from code is ignored, so only a user drag changes the frame.
                if (!fromUser) {
                    return;
                }
                // Dragging pauses playback; stopAnimation clears running, so the repeat listener
                // stops moving the index the user just chose.
                if (animator.isRunning() || animator.isStarted()) {
                    stopAnimation();
                }
                frameIndex = progress;
                // Out-of-range progress falls back to frame 0: progress 5 with 5 frames gives
                // index 0, and with an empty list any progress gives 0.
                if (frameIndex >= frameUrls.size()) {
                    frameIndex = 0;
                }

                frameController.refreshTime(seekBar.getContext());
                mapOverlay.hideOverlay(frameIndex);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        animator.setDuration(300);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.removeAllListeners();

        // With preferCache set, which the builder's enableAnimation does, frames crossfade on
        // every animator tick; without it, the repeat listener switches frames through hideOverlay
        // instead.
        if (AdBanner.preferCache) {
            animator.addUpdateListener(valueAnimator -> {
                Float progress = (Float) valueAnimator.getAnimatedValue();
                frameController.updateFrame(activity, progress);

                // The next frame wraps after the last one: with 4 frames and frameIndex 3 it is 0.
                int nextFrameIndex = frameIndex + 1;
                if (nextFrameIndex >= frameUrls.size()) {
                    nextFrameIndex = 0;
                }

                // Fade the current frame out while the next one fades in
                float alpha1 = progress > 0.5f ? 2 - progress * 2 : 1;
                float alpha2 = progress < 0.5f ? progress * 2 : 1;
                // Worked values: at progress 0.25 the pair is 1 and 0.5, at 0.5 it is 1 and 1, at
                // 0.75 it is 0.5 and 1, so both frames are fully visible at the midpoint.
                mapOverlay.crossfade(frameIndex, alpha1, nextFrameIndex, alpha2);
            });
        }

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            // Each repeat of the 300 ms cycle moves to the next frame, wrapping to 0; a repeat
            // that fires after running is cleared changes nothing.
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                if (running) {
                    frameIndex += 1;
                    if (frameIndex >= frameUrls.size()) {
                        frameIndex = 0;
                    }
                    // In crossfade mode the update listener already calls updateFrame and
                    // crossfade, so the time label and overlay are refreshed here only in the
                    // other mode.
                    if (!AdBanner.preferCache) {
                        frameController.refreshTime(activity);
                        mapOverlay.hideOverlay(frameIndex);
                        mapOverlay.hideOverlay(frameIndex);
                    }
                }
            }
        });

        // The settings sheet's content is inflated in onContainerReady, and its showing, shown and
        // hidden events go to the listener as onAdClosed, onAdLoaded and onAdFailed, each only
        // when a listener is set.
        BottomPanel.BottomPanelBuilder popBuilder = new BottomPanel.BottomPanelBuilder(activity, popupParent);
        popBuilder.setListener(new DefaultViewCallbacks() {
            @Override
            public void onContainerReady(ViewGroup viewGroup) {
                super.onContainerReady(viewGroup);
                // This local shadows the addonsLayout field, which keeps pointing at the radar's
                // own addons area.
                RelativeLayout addonsLayout = (RelativeLayout) activity.getLayoutInflater().inflate(LayoutIds.ada_rain_radar_settings, null);
                viewGroup.addView(addonsLayout);
                // The cast assumes the panel container is a RelativeLayout holding a view with
                // ResourceIds3.close. The negative margin pulls the settings 29.3 dp up over the row
                // below that view.
                RelativeLayout.LayoutParams closeLayoutParam = (RelativeLayout.LayoutParams) addonsLayout.getLayoutParams();
                closeLayoutParam.addRule(RelativeLayout.BELOW, ResourceIds3.close);
                closeLayoutParam.topMargin = -DensityUtils.dp(29.3f);

                // Runs only after addView, because styling looks up views inside the inflated
                // settings layout.
                initSettingsViews(viewGroup);
            }

            @Override
            public void onShowing(BottomPanel panel) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onShown(BottomPanel panel) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onHidden(BottomPanel panel) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        });
        popup = popBuilder.build();

        // The listener receives the fully built panel before the frame list starts loading.
        if (listener != null) {
            listener.onAdEvent(this);
        }

        // Returns at once; frames arrive on a background thread, and the player and overlays are
        // updated on the main thread when loading ends.
        loadFrameList();
    }

    /**
     * Precondition: each button's tag holds a number; a missing tag or one that is not a number
     * throws here. A button starts checked when its tag equals the stored AdBanner.getCacheLimit,
     * so with tags 1 to 7 and a stored 3 only the button tagged 3 is checked.
     */
    private void styleLayerButton(Context context, CheckedTextView view) {
        view.setTypeface(FontLoader.getRegularFont(context));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(16f));
        view.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = DensityUtils.dp(21f);
        params.rightMargin = DensityUtils.dp(13f);
        params.height = DensityUtils.dp(48f);
        view.setOnClickListener(layerClickListener);
        view.setSoundEffectsEnabled(false);
        String tag = view.getTag().toString();
        long selectedLimit = AdBanner.getCacheLimit(context);
        if (Long.parseLong(tag) == selectedLimit) {
            view.setChecked(true);
        }
    }

    /**
     * Every findViewById result is cast and dereferenced, so the inflated settings layout must
     * contain each of these ids with the matching view type.
     */
    private void initSettingsViews(ViewGroup v) {
        final Context context = v.getContext();

        layerButtons.add((CheckedTextView) v.findViewById(ResourceIds3.checkedTextView1));
        layerButtons.add((CheckedTextView) v.findViewById(ResourceIds3.checkedTextView2));
        layerButtons.add((CheckedTextView) v.findViewById(ResourceIds3.checkedTextView3));
        layerButtons.add((CheckedTextView) v.findViewById(ResourceIds3.checkedTextView4));
        layerButtons.add((CheckedTextView) v.findViewById(ResourceIds3.checkedTextView5));
        layerButtons.add((CheckedTextView) v.findViewById(ResourceIds3.checkedTextView6));
        layerButtons.add((CheckedTextView) v.findViewById(ResourceIds3.checkedTextView7));

        for (CheckedTextView ctv : layerButtons) {
            styleLayerButton(context, ctv);
        }

        // Build fonts
        Typeface medium = FontLoader.getMediumFont(context);

        TextView layerTitle = v.findViewById(ResourceIds3.title_layers);
        layerTitle.setTypeface(medium);
        layerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(20f));
        layerTitle.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams) layerTitle.getLayoutParams();
        titleParam.leftMargin = DensityUtils.dp(16f);
        titleParam.bottomMargin = -DensityUtils.dp(3.9f);
        titleParam.height = DensityUtils.dp(40f);

        RelativeLayout lineAlpha = v.findViewById(ResourceIds3.line);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineAlpha.getLayoutParams();
        params.bottomMargin = DensityUtils.dp(7.9f);
        params.height = DensityUtils.dp(1f);

        SeekBar cacheSlider = (SeekBar) v.findViewById(ResourceIds3.alpha_bar);
        RelativeLayout.LayoutParams casheParams = (RelativeLayout.LayoutParams) cacheSlider.getLayoutParams();
        casheParams.leftMargin = casheParams.rightMargin = DensityUtils.dp(6f);
        casheParams.bottomMargin = DensityUtils.dp(8.9f);
        casheParams.height = DensityUtils.dp(40f);
        // The opacity slider spans 0 to 100 and starts at AdBanner.getCacheAge truncated to int;
        // the listener is attached afterwards, so this initial value does not reach setOpacity.
        cacheSlider.setMax(100);
        cacheSlider.setProgress((int) (AdBanner.getCacheAge(context)));
        cacheSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Called for user drags and for progress set from code alike, since fromUser is
                // not checked.
                mapOverlay.setOpacity(seekBar.getContext(), progress);
            }
        });

        TextView alphaTitle = v.findViewById(ResourceIds3.alpha_title);
        alphaTitle.setTypeface(medium);
        alphaTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(20f));
        alphaTitle.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams alphaTitleParam = (RelativeLayout.LayoutParams) alphaTitle.getLayoutParams();
        alphaTitleParam.leftMargin = DensityUtils.dp(16f);
        alphaTitleParam.bottomMargin = -DensityUtils.dp(7f);
        alphaTitleParam.height = DensityUtils.dp(40f);

        RelativeLayout lineaddAlpha = v.findViewById(ResourceIds3.lineadd);
        RelativeLayout.LayoutParams linealphaparams = (RelativeLayout.LayoutParams) lineaddAlpha.getLayoutParams();
        linealphaparams.bottomMargin = DensityUtils.dp(7.9f);
        linealphaparams.height = DensityUtils.dp(1f);

        ADARainRadarBarButtons barButtons = (ADARainRadarBarButtons) v.findViewById(ResourceIds3.barButtons);
        RelativeLayout.LayoutParams barButtonsParam = (RelativeLayout.LayoutParams) barButtons.getLayoutParams();
        barButtonsParam.leftMargin = barButtonsParam.rightMargin = DensityUtils.dp(9f);
        barButtonsParam.bottomMargin = DensityUtils.dp(21f);
        barButtonsParam.height = DensityUtils.dp(32f);
        // The width given to the bar buttons is the screen width minus both 9 dp side margins.
        barButtons.init(context, DensityUtils.screenWidth() - barButtonsParam.leftMargin - barButtonsParam.rightMargin, this);

        TextView alphaTitle2 = v.findViewById(ResourceIds3.mapTitle);
        alphaTitle2.setTypeface(medium);
        alphaTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(20f));
        alphaTitle2.setTextColor(Color.parseColor("#000000"));
        RelativeLayout.LayoutParams alphaTitle2Param = (RelativeLayout.LayoutParams) alphaTitle2.getLayoutParams();
        alphaTitle2Param.leftMargin = DensityUtils.dp(16f);
        alphaTitle2Param.bottomMargin = DensityUtils.dp(3.6f);
        alphaTitle2Param.height = DensityUtils.dp(40f);
    }

    /**
     * Changes only frameView's top margin and sets the params again so the layout is redone.
     */
    public void setTopMargin(int margin) {
        RelativeLayout.LayoutParams linealphaparams = (RelativeLayout.LayoutParams) frameView.getLayoutParams();
        linealphaparams.topMargin = margin;
        frameView.setLayoutParams(linealphaparams);
    }

    /**
     * Precondition: the container keeps RelativeLayout.LayoutParams for its children, as a
     * RelativeLayout does; with another parent type the cast fails.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams linealphaparams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        linealphaparams.setMargins(left, top, right, bottom);
        rootLayout.setLayoutParams(linealphaparams);
    }

    /**
     * Makes layerButtons act as a radio group: tapping the checked button does nothing, while
     * tapping another checks it, stores its numeric tag as the new cache limit, refreshes the
     * tiles and then unchecks every other button.
     */
    private View.OnClickListener layerClickListener = view -> {
        CheckedTextView ctv = (CheckedTextView) view;
        if (ctv.isChecked()) {
            return;
        }

        for (CheckedTextView buttonView : layerButtons) {
            if (ctv == buttonView) {
                if(buttonView.isChecked()){
                    continue;
                }
                ctv.setChecked(true);
                String tag = buttonView.getTag().toString();
                AdBanner.setCacheLimit(view.getContext(), Long.parseLong(tag));
                refreshOverlay();
            }
        }
        for (CheckedTextView buttonView : layerButtons) {
            if (ctv != buttonView) {
                if (buttonView.isChecked()) {
                    buttonView.setChecked(false);
                }
            }
        }
    };

    /**
     * Posts to the main thread, so it can be called from a background thread.
     */
    public void updateLocation(final Location location) {
        AppUtils.runOnMainThread(() -> mapOverlay.centerOnLocation(location));
    }

    /**
     * Clears running before cancelling, so no later repeat advances the frame, then refreshes the
     * player's time label; always returns true.
     */
    public boolean stopAnimation() {
        running = false;
        animator.cancel();
        frameController.playing = true;
        frameController.refreshTime(activity);
        return true;
    }

    /**
     * Shows all overlays on the calling thread, then starts a worker thread that, after a camera
     * move, clears cameraMoved and sleeps 4000 ms before the main thread restarts the loader, sets
     * running and starts the animator. Returns true before playback begins.
     */
    public boolean startAnimation() {
        mapOverlay.showAllOverlays();
        // The loader is stopped here so it stays idle through the 4 s wait; the posted block
        // starts it again.
        if (mapOverlay.cameraMoved) {
            radarLoader.stop();
        }
        new Thread(() -> {
            // Wait before resuming playback if the camera was moved
            if (mapOverlay.cameraMoved) {
                mapOverlay.cameraMoved = false;
                SystemClock.sleep(4000);
            }
            try {
                AppUtils.runOnMainThread(() -> {
                    radarLoader.start();
                    running = true;
                    animator.start();
                });
            } catch (Exception e) {

            }
        }).start();
        return true;
    }

    /**
     * Fetches a JSON array of frame strings off the main thread and refills frameUrls; the finally
     * block always posts the player and overlay update to the main thread, even after a failure.
     */
    void loadFrameList() {
        AppUtils.runOffMainThread(() -> {
            String content = HttpFetcher.fetchSecureText("https://tilecache.rainviewer.com/api/maps.json");
            try {
                JSONArray jsonArray = new JSONArray(content);
                frameUrls.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    String str = jsonArray.getString(i);
                    frameUrls.add(str);
                }
                // With more than two frames, the raw response goes to AdBanner.markDismissed and
                // playback starts at the last frame, so 5 frames give frameIndex 4; two or fewer
                // keep the current index.
                if (frameUrls.size() > 2) {
                    AdBanner.markDismissed(activity, content);
                    frameIndex = frameUrls.size() - 1;
                }
            } catch (JSONException exception) {
                // Any failure empties the list, so the main-thread block below sees size 0 and
                // skips setMaxProgress.
                frameUrls.clear();
            } catch (Exception e) {
                frameUrls.clear();
            } finally {
                AppUtils.runOnMainThread(() -> {
                    try {
                        // The maximum is the last valid index: 12 frames give a range of 0 to 11,
                        // which matches the wrap rule in the seek listener.
                        if (frameUrls.size() > 0) {
                            frameController.setMaxProgress(frameUrls.size() - 1);
                        }
                        frameController.finishLoading();
                        mapOverlay.addRadarOverlays();
                        mapOverlay.selectOverlay(frameIndex, true);
                    } catch (Exception e) {

                    }
                });
            }
        });
    }

    public void openSettings() {
        if (popup != null) {
            popup.show();
        }
    }

    /**
     * Called by layerClickListener after a new cache limit is stored, so the tiles are requested
     * again.
     */
    public void refreshOverlay() {
        if (mapOverlay != null)
            mapOverlay.refreshTiles();
    }

    /**
     * Uses the listener's getLocation when a listener is set, otherwise LocationHelper's best
     * location, and passes the result on as it is, including null.
     */
    public void refreshLocation() {
        AppUtils.runOnMainThread(() -> {
            Location loc = null;
            if (listener != null) {
                loc = listener.getLocation();
            } else {
                loc = LocationHelper.getBestLocation(activity);
            }
            mapOverlay.centerOnLocation(loc);
        });
    }

    /**
     * Collects the constructor's inputs: parent receives the radar layout and container the
     * settings panel. build falls back to parent when no container was set. enableLayers and
     * enableAnimation set static AdBanner flags shared by every panel in the process, and
     * preferCache is also read again on each animator repeat.
     */
    public static class RainRadarBuilder {
        protected Activity activity;
        protected ViewGroup parent;
        protected ViewGroup container;
        protected AdBanner.AdListener listener;
        protected boolean enableOverlay = true;
        protected boolean showSettingsButton = true;

        public RainRadarBuilder(Activity activity, ViewGroup rootGroup) {
            this.activity = activity;
            this.parent = rootGroup;
        }

        public RainRadarBuilder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public RainRadarBuilder setListener(AdBanner.AdListener listener) {
            this.listener = listener;
            return this;
        }

        public RainRadarPanel build() {
            if (this.container == null) {
                this.container = this.parent;
            }
            return new RainRadarPanel(this);
        }

        public RainRadarBuilder disableOverlay() {
            enableOverlay = false;
            return this;
        }

        public RainRadarBuilder hideSettingsButton() {
            showSettingsButton = false;
            return this;
        }

        public RainRadarBuilder enableLayers() {
            AdBanner.loggingEnabled = true;
            return this;
        }

        public RainRadarBuilder enableAnimation() {
            AdBanner.preferCache = true;
            return this;
        }
    }
}
