/*
 * Builds a radar map screen inside a caller's parent view and drives its frame animation. The
 * constructor inflates the layout, adds the map image, an optional layer badge and settings
 * button, a loading indicator, a seek-bar player and a bottom settings panel, then calls
 * loadLayers. loadLayers fetches five frame-URL lists on a background thread and copies them into
 * tileUrls on the main thread; currentUrls picks the list for layerType. A repeating 350 ms
 * animator steps frameIndex through that list, either cross-fading adjacent frames every tick or
 * showing one overlay per repeat, depending on the static AdBanner.preferCache flag. The chosen
 * layer is stored with AdBanner.setRefreshInterval, read back with getRefreshInterval, and applied
 * by updateLayer.
 */
package app.radar.ui;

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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lib.ada.ADARainRadar.v2.internal.ADARainRadarBarMap;
import com.lib.ada.ADARainRadar.v2.internal.ADARainRadarBarSchemes;
import com.lib.ada.ADARainRadar.v2.internal.RadioItemView;
import com.lib.ada.ADARainRadar.v2.internal.LegendImageView;
import com.lib.ada.ADARainRadar.v2.internal.LoadingOverlay;
import com.lib.ada.ADARainRadar.v2.internal.RadarMapController;
import com.lib.ada.ADARainRadar.v2.internal.RadarPlayerView;

import app2.AppUtils;
import app2.ResourceIds2;
import app2.LayoutIds;
import app2.ResourceIds;
import app2.ResourceIds3;
import app2.display.DensityUtils;
import app.ui.font.FontLoader;
import app.http.HttpFetcher;
import app.location.LocationHelper;
import app.ui.callback.BottomPanel;
import app.ui.animation.DefaultViewCallbacks;
import app.ads.AdBanner;

import top.defaults.drawabletoolbox.DrawableBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builds and controls RadarView
 */
public class RadarView {
    /** Parent that the radar view is added to */
    protected ViewGroup container;
    /**
     * ViewGroup the settings BottomPanel is built in; it is the builder's container, which build()
     * sets to parent when none was given.
     */
    protected ViewGroup popupParent;

    /**
     * Inflated layout root added to container; every view lookup in the constructor goes through
     * it, and setMargins edits its RelativeLayout params.
     */
    protected RelativeLayout rootView;

    /**
     * Settings panel, assigned near the end of the constructor; openSettings checks for null
     * before showing it.
     */
    protected BottomPanel popup = null;
    public Activity activity;

    /**
     * Map holders found in the inflated layout; mapFrame2 is made visible only when
     * AdBanner.useFallback is set at construction time.
     */
    public FrameLayout mapFrame1 = null;
    public FrameLayout mapFrame2 = null;
    /**
     * Holds the player controls; its touch listener consumes every touch so gestures on it do not
     * fall through to the views behind.
     */
    public RelativeLayout addonsLayout = null;
    public RelativeLayout playerLayout = null;
    /**
     * Seek-bar player whose range and position follow frameIndex and the size of currentUrls.
     */
    protected RadarPlayerView playerControl = null;
    public ImageView radarButton = null;
    public RelativeLayout adLayout = null;

    public LegendImageView mapImage = null;
    /**
     * Draws the map and the per-frame overlays; it is given this view and the builder's
     * closeOnTouch flag, and its loop and cameraMoving fields are read and written here.
     */
    public RadarMapController tileLoader = null;

    /**
     * One URL list per layer, indexed by layer type 0 to 4. The constructor clears it and adds
     * exactly five empty lists, and loadLayers later refills those same list objects in place, so
     * references returned by currentUrls stay attached to tileUrls.
     */
    public ArrayList<ArrayList<String>> tileUrls = new ArrayList<ArrayList<String>>(5) {{
        new ArrayList<String>();
        new ArrayList<String>();
        new ArrayList<String>();
        new ArrayList<String>();
        new ArrayList<String>();
    }};

    /** Indicator for showing loading at screen */
    protected LoadingOverlay loadingOverlay = null;
    /** Current shown frame id */
    public int frameIndex = 0;

    /** Animator for radar */
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /** Is radar animation running */
    volatile boolean running = false;

    /**
     * Optional callbacks; it supplies the location in fetchLocation and is told about panel
     * showing, shown and hidden, and handed this instance at the end of the constructor.
     */
    protected AdBanner.AdListener listener;

    /**
     * Badge icon and label, created only when controls are shown; updateLayer checks both for null
     * before filling them.
     */
    ImageView layerIcon = null;
    TextView layerLabel = null;
    /**
     * Index of the shown layer, 0 to 4; currentUrls falls back to list 0 for any other value.
     */
    int layerType = 0;

    /**
     * Filled by buildSettings in position order; entries stay null until the settings panel
     * container has been built.
     */
    RadioItemView[] layerButtons = new RadioItemView[5];
    TextView opacityTitle = null;

    /**
     * Creates RadarView
     */
    private RadarView(RadarBuilder builder) {

        // Resets tileUrls to exactly five empty lists so indices 0 to 4 are valid before any fetch
        // completes.
        tileUrls.clear();
        tileUrls.add(new ArrayList<String>());
        tileUrls.add(new ArrayList<String>());
        tileUrls.add(new ArrayList<String>());
        tileUrls.add(new ArrayList<String>());
        tileUrls.add(new ArrayList<String>());

        activity = builder.activity;
        container = builder.parent;
        popupParent = builder.container;
        listener = builder.listener;

        // Restores the last chosen layer from the stored value, narrowing it from long to int.
        layerType = (int)AdBanner.getRefreshInterval(activity); // Loads last state
        DensityUtils.apply(activity);
        // The layout is inflated without a root, so it gets no parent params; MATCH_PARENT params
        // are set before adding it to the container.
        rootView = (RelativeLayout) activity.getLayoutInflater().inflate(LayoutIds.ada_rain_radar2, null);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layout);
        container.addView(rootView);

        addonsLayout = (RelativeLayout) rootView.findViewById(ResourceIds3.radarAddons);
        layout = (RelativeLayout.LayoutParams) addonsLayout.getLayoutParams();
        addonsLayout.setLayoutParams(layout);
        // Returning true marks each touch on the add-ons area as handled.
        addonsLayout.setOnTouchListener((view, motionEvent) -> {
                return true;
        });

        playerLayout = (RelativeLayout) addonsLayout.findViewById(ResourceIds3.radarPlayer);
        layout = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();

        playerLayout.setLayoutParams(layout);

        radarButton = (ImageView) rootView.findViewById(ResourceIds3.radarButton);
        layout = (RelativeLayout.LayoutParams) radarButton.getLayoutParams();

        radarButton.setLayoutParams(layout);

        adLayout = (RelativeLayout) rootView.findViewById(ResourceIds3.radarAd);
        layout = (RelativeLayout.LayoutParams)adLayout.getLayoutParams();

        adLayout.setLayoutParams(layout);

        mapFrame1 = (FrameLayout)rootView.findViewById(ResourceIds3.radarMap1);
        layout = (RelativeLayout.LayoutParams) mapFrame1.getLayoutParams();
        mapFrame1.setLayoutParams(layout);

        mapFrame2 = (FrameLayout)rootView.findViewById(ResourceIds3.radarMap2);
        layout = (RelativeLayout.LayoutParams) mapFrame2.getLayoutParams();

        // useFallback is static, so it must be set through the builder before build() for this to
        // take effect.
        if (AdBanner.useFallback) {
            mapFrame2.setVisibility(View.VISIBLE);
        }

        mapFrame2.setLayoutParams(layout);

        // The controller is initialized before the map image, player and loadLayers, all of which
        // call into it.
        tileLoader = new RadarMapController();
        tileLoader.initialize(this, builder.closeOnTouch);

        mapImage = new LegendImageView(activity);

        LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the legend image at status bar height minus 33.6 dp; setTopMargin applies the
        // same 33.6 dp offset, so calling it with the status bar height reproduces this layout.
        lp.topMargin = AppUtils.getStatusBarHeight(activity) - DensityUtils.dp(28f + 5.6f);
        mapImage.setLayoutParams(lp);

        mapImage.setAdjustViewBounds(true);
        mapImage.setCropToPadding(true);
        mapImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rootView.addView(mapImage);

        mapImage.updateLegend(activity);

        if (builder.showControls) {

            // A generated id lets the settings button and the layer badge be laid out BELOW the
            // map image.
            int id = AppUtils.generateViewId();
            mapImage.setId(id);

            ImageView settingsButton = new ImageView(activity);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp(34));
            lp2.rightMargin = DensityUtils.dp(7);
            lp2.topMargin = DensityUtils.dp(9);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp2.addRule(RelativeLayout.BELOW, id);
            settingsButton.setImageResource(ResourceIds2.rrm_settings2);
            settingsButton.setLayoutParams(lp2);
            rootView.addView(settingsButton);
            settingsButton.setOnClickListener(view -> openSettings());
            settingsButton.setSoundEffectsEnabled(false);

            // Badge is 141 by 28 dp with a 42 dp right margin, leaving room for the 34 dp high
            // settings button sitting 7 dp from the right edge.
            RelativeLayout layerName = (RelativeLayout) rootView.findViewById(ResourceIds3.radar_layer_name_root);
            lp2 = new RelativeLayout.LayoutParams(DensityUtils.dp(141), DensityUtils.dp(28));
            lp2.rightMargin = DensityUtils.dp(42);
            lp2.topMargin = DensityUtils.dp(11);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp2.addRule(RelativeLayout.BELOW, id);
            layerName.setLayoutParams(lp2);
            DrawableBuilder d1 = new DrawableBuilder();
            // White at alpha 0xE5, about 90 percent opaque; the 14 dp corner radii are half the 28
            // dp height, giving a pill shape.
            d1.solidColor(0xE5FFFFFF);
            d1.rectangle();
            d1.topLeftRadius(DensityUtils.dp(14));
            d1.topRightRadius(DensityUtils.dp(14));
            d1.bottomRightRadius(DensityUtils.dp(14));
            d1.bottomLeftRadius(DensityUtils.dp(14));
            layerName.setBackground(d1.build());

            layerIcon = new ImageView(activity);
            layerIcon.setAdjustViewBounds(true);
            layerIcon.setCropToPadding(true);
            layerIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            // Icon and text start empty and are filled by updateLayer from the stored layer type.
            layerIcon.setImageResource(0);
            lp2 = new RelativeLayout.LayoutParams(DensityUtils.dp(16), RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp2.leftMargin = DensityUtils.dp(8);
            lp2.topMargin = DensityUtils.dp(6);
            layerIcon.setLayoutParams(lp2);
            layerName.addView(layerIcon);

            layerLabel = new TextView(activity);
            layerLabel.setTypeface(FontLoader.getBoldFont(activity));
            layerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(16));
            layerLabel.setTextColor(Color.parseColor("#80000000"));
            layerLabel.setText("");
            layerLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

            lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp(28));
            lp2.leftMargin = DensityUtils.dp(13);
            lp2.rightMargin = DensityUtils.dp(0);
            layerLabel.setLayoutParams(lp2);
            layerName.addView(layerLabel);
        }

        loadingOverlay = new LoadingOverlay();
        // Shows the loading indicator at 60 dp while layers are fetched; startAnimation hides it.
        loadingOverlay.show(activity, rootView, DensityUtils.dp(60));

        playerControl = new RadarPlayerView();
        playerControl.initView(activity, playerLayout, this);

        playerControl.setSeekListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {

                // Programmatic progress changes from setRange or refresh are ignored; only user
                // drags move the frame.
                if (!fromUser) return;

                // A drag stops playback first so the animator does not overwrite the frame the
                // user picked.
                if (animator.isRunning() || animator.isStarted()) {
                    stopAnimation();
                }

                frameIndex = i;

                // A progress past the end of the current list wraps to frame 0, for example
                // progress 9 with only 5 URLs shows frame 0.
                if (frameIndex >= currentUrls().size()) {
                    frameIndex = 0;
                }

                playerControl.refresh(seekBar.getContext());
                tileLoader.showOverlay(frameIndex);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // One 350 ms cycle per frame, repeated forever with RESTART and a linear interpolator, so
        // the animated value rises evenly from 0 to 1 and each repeat advances one frame.
        animator.setDuration(350);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.removeAllListeners();

        // Cross-fade mode: every animation tick blends the current frame out and the next one in.
        if (AdBanner.preferCache) {
            animator.addUpdateListener(animation -> {

                final Float i = (Float) animation.getAnimatedValue();
                playerControl.updatePosition(activity, i);

                {
                    int nextIndex = frameIndex + 1;

                    // The next frame wraps to 0 after the last URL, so the fade from the last
                    // frame goes back to the first.
                    if (nextIndex >= currentUrls().size()) nextIndex = 0;

                    // The 0.0001 margin pins the end values: at 0 the current frame is fully shown
                    // and the next hidden, at 0.9999 or more the next is fully shown; at 0.5 both
                    // are about 0.5, for example 1 - 0.4999 / 0.9999 and 0.5 / 0.9999.
                    float alpha0 = i > 0.0001f ? 1 - (i - 0.0001f) / (1 - 0.0001f) : 1;
                    float alpha1 = i < (1 - 0.0001f) ? i / (1 - 0.0001f) : 1;
                    tileLoader.crossFade(frameIndex, alpha0, nextIndex, alpha1);
                }
            });
        }

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }

            // Runs once per 350 ms cycle and is where frameIndex actually advances.
            @Override
            public void onAnimationRepeat(Animator animator) {
                super.onAnimationRepeat(animator);

                // stopAnimation clears running before cancelling, so a repeat delivered after a
                // stop does not step the frame.
                if (!running) return;

                // Snaps the blend to fully showing the next frame before the index moves, so no
                // partial fade is left behind when the next cycle starts.
                if (AdBanner.preferCache) {
                    int nextIndex = frameIndex + 1;

                    if (nextIndex >= currentUrls().size()) nextIndex = 0;

                    tileLoader.crossFade(frameIndex, 0, nextIndex, 1);
                }

                // Advances one frame and wraps; with 10 URLs, index 9 becomes 0.
                frameIndex++;

                    if (frameIndex >= currentUrls().size()) {
                        frameIndex = 0;
                    }

                    // Without cross-fading, each repeat swaps directly to the new overlay and
                    // refreshes the player.
                    if (!AdBanner.preferCache) {
                        playerControl.refresh(activity);
                        tileLoader.showOverlay(frameIndex);
                    }
            }
        });

        BottomPanel.BottomPanelBuilder popupBuilder = new BottomPanel.BottomPanelBuilder(activity, popupParent);

        popupBuilder.setListener(new DefaultViewCallbacks() {
            @Override
            public boolean useCustomBackground(ViewGroup container) {
                DrawableBuilder d1 = new DrawableBuilder();
                d1.solidColor(Color.parseColor("#FFFFFF"));
                d1.rectangle();
                d1.topLeftRadius(DensityUtils.dp(15));
                d1.topRightRadius(DensityUtils.dp(15));
                container.setBackground(d1.build());
                return true;
            }

            @Override
            public void onContainerReady(ViewGroup container) {
                super.onContainerReady(container);

                RelativeLayout settingsLayout = (RelativeLayout) activity.getLayoutInflater().inflate(LayoutIds.ada_rain_radar_settings2, null);

                container.addView(settingsLayout);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) settingsLayout.getLayoutParams();
                lp.addRule(RelativeLayout.BELOW, ResourceIds3.close);

                ImageView closeView = (ImageView) container.findViewById(ResourceIds3.close);
                closeView.setOnClickListener(null);
                closeView.setVisibility(View.INVISIBLE);
                lp.topMargin = -DensityUtils.dp(4.5f + 24.8f);

                buildSettings(container);
            }

            @Override
            public void onShowing(BottomPanel panel) {

                if (listener != null) {
                    listener.onAdClosed();
                }

                stopAnimation();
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

        popup = popupBuilder.build();

        // The listener receives this instance before any layer data is loaded.
        if (listener != null) {
            listener.onAdEvent(this);
        }

        // Runs last because its main-thread callback uses playerControl and tileLoader, which are
        // set up above.
        loadLayers();
    }

    /**
     * Styles the settings panel views and creates one radio row per layer, with thin dividers
     * between rows; it runs from onContainerReady and also fills layerButtons and opacityTitle.
     */
    private void buildSettings(ViewGroup container) {
        Context context = container.getContext();
        FontLoader.getMediumFont(context);
        Typeface bold = FontLoader.getBoldFont(context);

        TextView mapTitle = (TextView) container.findViewById(ResourceIds3.mapTitle);
        mapTitle.setTypeface(bold);
        mapTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(19));
        mapTitle.setTextColor(Color.parseColor("#80000000"));
        mapTitle.setText(AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_layers, context));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mapTitle.getLayoutParams();
        lp.leftMargin = DensityUtils.dp(20);
        lp.topMargin = DensityUtils.dp(8.5f);
        lp.bottomMargin = DensityUtils.dp(3.6f);
        lp.height = DensityUtils.dp(40);

        LinearLayout mapLayers = (LinearLayout) container.findViewById(ResourceIds3.mapLayers);
        lp = (RelativeLayout.LayoutParams) mapLayers.getLayoutParams();
        lp.leftMargin = DensityUtils.dp(20);
        lp.rightMargin = DensityUtils.dp(20);
        lp.topMargin = -DensityUtils.dp(7.0f);

        int h = DensityUtils.dp(42);
        // Each row is shown checked when its position equals the stored layer type.
        long type = AdBanner.getRefreshInterval(context);

        RadioItemView layer1 = new RadioItemView(context);
        layer1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
        mapLayers.addView(layer1);
        // The position compared here is what layerClickListener copies into layerType, so each
        // row's position must match the index of its list in tileUrls.
        layer1.setItem(context, ResourceIds2.rrm_icon_radar, AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_layer_radar, context), false, 0, 0);
        layer1.setChecked(layer1.position == type);
        layerButtons[0] = layer1;

        RelativeLayout div = new RelativeLayout(context);
        div.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp(1)));
        div.setBackgroundColor(Color.parseColor("#0d000000"));
        mapLayers.addView(div);

        RadioItemView layer2 = new RadioItemView(context);
        layer2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
        mapLayers.addView(layer2);
        layer2.setItem(context, ResourceIds2.rrm_icon_clouds, AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_layer_cloud, context), false, 1, 1);
        layer2.setChecked(layer2.position == type);
        layerButtons[1] = layer2;

        div = new RelativeLayout(context);
        div.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp(1)));
        div.setBackgroundColor(Color.parseColor("#0d000000"));
        mapLayers.addView(div);

        RadioItemView layer3 = new RadioItemView(context);
        layer3.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
        mapLayers.addView(layer3);
        layer3.setItem(context, ResourceIds2.rrm_icon_temperature, AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_layer_temp, context), AdBanner.adsEnabled, 2, 2);
        layer3.setChecked(layer3.position == type);
        layerButtons[2] = layer3;

        div = new RelativeLayout(context);
        div.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp(1)));
        div.setBackgroundColor(Color.parseColor("#0d000000"));
        mapLayers.addView(div);

        RadioItemView layer4 = new RadioItemView(context);
        layer4.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
        mapLayers.addView(layer4);
        layer4.setItem(context, ResourceIds2.rrm_icon_wind, AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_layer_wind, context), AdBanner.adsEnabled, 3, 3);
        layer4.setChecked(layer4.position == type);
        layerButtons[3] = layer4;

        div = new RelativeLayout(context);
        div.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp(1)));
        div.setBackgroundColor(Color.parseColor("#0d000000"));
        mapLayers.addView(div);

        RadioItemView layer5 = new RadioItemView(context);
        layer5.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h));
        mapLayers.addView(layer5);
        layer5.setItem(context, ResourceIds2.rrm_icon_pressure, AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_layer_pressure, context), AdBanner.adsEnabled, 4, 4);
        layer5.setChecked(layer5.position == type);
        layerButtons[4] = layer5;

        layerButtons[0].setOnClickListener(layerClickListener);
        layerButtons[1].setOnClickListener(layerClickListener);
        layerButtons[2].setOnClickListener(layerClickListener);
        layerButtons[3].setOnClickListener(layerClickListener);
        layerButtons[4].setOnClickListener(layerClickListener);

        opacityTitle = (TextView) container.findViewById(ResourceIds3.alpha_title);
        opacityTitle.setTypeface(bold);
        opacityTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(19));
        opacityTitle.setTextColor(Color.parseColor("#80000000"));
        // The percentage shown is the stored value from AdBanner.getCacheAge cast to int.
        opacityTitle.setText(AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_opacity, context) + " " + (int)AdBanner.getCacheAge(context) + "%");
        lp = (RelativeLayout.LayoutParams) opacityTitle.getLayoutParams();
        lp.leftMargin = DensityUtils.dp(20);
        lp.topMargin = DensityUtils.dp(34);
        lp.height = DensityUtils.dp(40);

        SeekBar alphaBar = (SeekBar) container.findViewById(ResourceIds3.alpha_bar);
        lp = (RelativeLayout.LayoutParams) alphaBar.getLayoutParams();
        lp.leftMargin = DensityUtils.dp(6);
        lp.rightMargin = DensityUtils.dp(6);
        lp.topMargin = -DensityUtils.dp(8);
        lp.height = DensityUtils.dp(40);
        // Opacity runs 0 to 100 and starts at the stored value.
        alphaBar.setMax(100);
        alphaBar.setProgress((int)AdBanner.getCacheAge(context));
        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Every change, including programmatic ones, goes to the tile controller; the
                // title is rebuilt from AdBanner.getCacheAge rather than from i, so it shows the
                // value as read back after setOpacity.
                tileLoader.setOpacity(seekBar.getContext(), i);
                opacityTitle.setText(AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_opacity, context) + " " + (int)AdBanner.getCacheAge(context) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        TextView mapTypeTitle = (TextView) container.findViewById(ResourceIds3.map_title);
        mapTypeTitle.setTypeface(bold);
        mapTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(19));
        mapTypeTitle.setTextColor(Color.parseColor("#80000000"));
        mapTypeTitle.setText(AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_map, context));
        lp = (RelativeLayout.LayoutParams) mapTypeTitle.getLayoutParams();
        lp.leftMargin = DensityUtils.dp(20);
        lp.topMargin = DensityUtils.dp(22);
        lp.height = DensityUtils.dp(40);

        ADARainRadarBarMap mapButtons = (ADARainRadarBarMap) container.findViewById(ResourceIds3.barButtonsMap);
        lp = (RelativeLayout.LayoutParams) mapButtons.getLayoutParams();
        lp.leftMargin = DensityUtils.dp(6);
        lp.rightMargin = DensityUtils.dp(6);
        lp.topMargin = DensityUtils.dp(4.3f);
        lp.height = DensityUtils.dp(36);
        // The bar gets the screen width minus the two DensityUtils.dp(6) side margins as its
        // available width.
        mapButtons.setup(context, DensityUtils.screenWidth() - lp.leftMargin - lp.rightMargin, this);

        TextView mapSchemesTitle = (TextView) container.findViewById(ResourceIds3.schemes_title);
        mapSchemesTitle.setTypeface(bold);
        mapSchemesTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(19));
        mapSchemesTitle.setTextColor(Color.parseColor("#80000000"));
        mapSchemesTitle.setText(AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_schemes, context));
        lp = (RelativeLayout.LayoutParams) mapSchemesTitle.getLayoutParams();
        lp.leftMargin = DensityUtils.dp(20);
        lp.topMargin = DensityUtils.dp(36);
        lp.height = DensityUtils.dp(40);

        ADARainRadarBarSchemes mapSchemesButtons = (ADARainRadarBarSchemes) container.findViewById(ResourceIds3.barButtonsSchemes);
        lp = (RelativeLayout.LayoutParams) mapSchemesButtons.getLayoutParams();
        lp.leftMargin = DensityUtils.dp(6);
        lp.rightMargin = DensityUtils.dp(6);
        lp.topMargin = DensityUtils.dp(4.3f);
        lp.height = DensityUtils.dp(36);
        mapSchemesButtons.setup(context, DensityUtils.screenWidth() - lp.leftMargin - lp.rightMargin, this);

        RelativeLayout closeLayout = (RelativeLayout) container.findViewById(ResourceIds3.newClose);
        lp = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
        lp.topMargin = DensityUtils.dp(40);
        lp.bottomMargin = DensityUtils.dp(0);
        lp.height = DensityUtils.dp(56);
        closeLayout.setBackgroundColor(Color.parseColor("#0d000000"));
        // The full-width close row hides the settings panel.
        closeLayout.setOnClickListener(view -> {
            popup.hide();
        });

        TextView closeText = (TextView) container.findViewById(ResourceIds3.newCloseText);
        closeText.setTypeface(bold);
        closeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(18));
        closeText.setTextColor(Color.parseColor("#32C5FF"));
        closeText.setText(AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_close, context));
        closeText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        closeText.setPadding(0, -DensityUtils.dp(0.7f), 0, DensityUtils.dp(0.7f));
        lp = (RelativeLayout.LayoutParams) closeText.getLayoutParams();
        lp.leftMargin = DensityUtils.dp(0);
        lp.topMargin = DensityUtils.dp(0);

    }

    /**
     * Getting current urls depending on selected layer type
     */
    public ArrayList<String> currentUrls() {
        // Returns the live list from tileUrls, not a copy, so it changes when loadLayers refills
        // it; any layerType outside 0 to 4 gets the radar list.
        switch (layerType) {
            case 0:
                return tileUrls.get(0);
            case 1:
                return tileUrls.get(1);
            case 2:
                return tileUrls.get(2);
            case 3:
                return tileUrls.get(3);
            case 4:
                return tileUrls.get(4);
        }
        return tileUrls.get(0);
    }

    /**
     * Expects a top position such as the status bar height and applies the same 33.6 dp upward
     * offset the constructor uses.
     */
    public void setTopMargin(int topMargin) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mapImage.getLayoutParams();
        lp.topMargin = topMargin - DensityUtils.dp(28 + 5.6f);
        mapImage.setLayoutParams(lp);
    }

    /**
     * Sets custom margins only for radar view
     */
    public void setMargins(int left, int top, int right, int bottom) {
        // rootView carries RelativeLayout params set in the constructor, so the cast holds.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        rootView.setLayoutParams(lp);
    }

    /**
     * Loads list of urls from server; a secure request falls back to plain http
     */
    void loadUrls(ArrayList<String> storage, String path, boolean secure) {

        // A null storage is replaced by a new local list.
        if (storage == null) {
            storage = new ArrayList<String>();
        }

        // The path is given without a scheme; the secure flag picks the https or plain http fetch.
        String json = secure ? HttpFetcher.fetchSecureText("https://" + path) : HttpFetcher.fetchText("http://" + path);

        // If a secure fetch returns nothing, the plain http fetch is tried; if that works,
        // tileLoader.loop is cleared, which makes getTileUrlTemplate return the http radar
        // template.
        if (secure & json == null) {
            json = HttpFetcher.fetchText("http://" + path);

            if (json != null) {
                tileLoader.loop = false;
            }
        }

        // A failed fetch leaves the list empty rather than holding old URLs.
        if (json == null) {
            storage.clear();
            return;
        }

        // Expects a JSON array of strings; the list is cleared before filling and cleared again on
        // any exception, so it ends up either fully filled or empty.
        try {
            JSONArray array = new JSONArray(json);

            storage.clear();
            for (int i = 0; i < array.length(); i++) {
                storage.add(array.getString(i));
            }
        }
        catch(JSONException e) {
            storage.clear();
        }
        catch(Exception e) {
            storage.clear();
        }
    }

    /**
     * Returns the tile URL template for layerType with placeholders for time, zoom, x, y and
     * layer; only the radar template switches between https and http, based on tileLoader.loop,
     * and unknown types fall back to it.
     */
    public String getTileUrlTemplate() {
        switch (layerType) {
            case 0:
                return tileLoader.loop ?
                        "https://tilecache.rainviewer.com/v2/radar/{time}/512/{z}/{x}/{y}/{layer}/1_1.png" :
                    "http://tilecache.rainviewer.com/v2/radar/{time}/512/{z}/{x}/{y}/{layer}/1_1.png";
            case 1:
                return "http://maps.tileserver.example/satellite/{time}/{z}/{x}/{y}/current.png";
            case 2:
                return "http://maps.tileserver.example/temperature/{time}/{z}/{x}/{y}/current.png";
            case 3:
                return "http://maps.tileserver.example/wind/{time}/{z}/{x}/{y}/current.png";
            case 4:
                return "http://maps.tileserver.example/pressure/{time}/{z}/{x}/{y}/current.png";
        }

        return tileLoader.loop ?
                "https://tilecache.rainviewer.com/v2/radar/{time}/512/{z}/{x}/{y}/{layer}/1_1.png" :
                "http://tilecache.rainviewer.com/v2/radar/{time}/512/{z}/{x}/{y}/{layer}/1_1.png";
    }

    /**
     * Posts the location to the main thread before handing it to the tile controller.
     */
    public void updateLocation(final Location location) {
        AppUtils.runOnMainThread(() -> {
            tileLoader.setLocation(location);
        });
    }

    /**
     * Clears running before cancelling, so a repeat callback that arrives later exits early; the
     * player is then refreshed. Always returns true.
     */
    public boolean stopAnimation() {
        running = false;
        animator.cancel();
        playerControl.isPlaying = true;
        playerControl.refresh(activity);
        return true;
    }

    /**
     * Shows every overlay and starts the animator on the main thread; always returns true.
     */
    public boolean startAnimation() {

        tileLoader.showOverlays();

        // After a layer change, cameraMoving is true, so the loading indicator is shown before
        // playback.
        if (tileLoader.cameraMoving) {
            loadingOverlay.display();
        }

        // The wait runs off the main thread: if the camera was flagged as moving it clears the
        // flag and sleeps 6 seconds, so only the first start after a change waits; then the main
        // thread hides the loading indicator, sets running and starts the animator.
        Thread waitThread = new Thread(() -> {
            if (tileLoader.cameraMoving) {
                tileLoader.cameraMoving = false;
                SystemClock.sleep(6000);
            }
            try {
                AppUtils.runOnMainThread(() -> {
                    loadingOverlay.hide();
                    running = true;
                    animator.start();
                });
            }
            catch (Exception e) {
            }
        });

        waitThread.start();
        return true;
    }

    /**
     * Fetching layers from backend
     */
    void loadLayers() {
        // All five lists are fetched one after another on a background thread into fresh lists, so
        // the animator never reads a half-filled list; only radar uses the secure request with
        // plain fallback.
        AppUtils.runOffMainThread(() -> {
            final ArrayList<ArrayList<String>> fetched = new ArrayList<>();
            for (int i = 0; i < 5; ++i) {
                fetched.add(new ArrayList<>());
            }
            loadUrls(fetched.get(0), "tilecache.rainviewer.com/api/maps.json", true);
            loadUrls(fetched.get(1), "maps.tileserver.example/satellite.json", false);
            loadUrls(fetched.get(2), "maps.tileserver.example/temperature.json", false);
            loadUrls(fetched.get(3), "maps.tileserver.example/wind.json", false);
            loadUrls(fetched.get(4), "maps.tileserver.example/pressure.json", false);

            AppUtils.runOnMainThread(() -> {
                // The lists and frameIndex are read by the animator on the main thread, so they
                // change only here.
                for (int i = 0; i < 5; ++i) {
                    tileUrls.get(i).clear();
                    tileUrls.get(i).addAll(fetched.get(i));
                }
                final ArrayList<String> urls = currentUrls();

                // Stored type 0 (radar) starts on the newest frame when there are more than two,
                // for example 13 URLs gives index 12; other layers start at frame 0.
                if (AdBanner.getRefreshInterval(activity) == 0) {
                    if (urls.size() > 2)
                        frameIndex = urls.size() - 1;
                }
                else {
                    frameIndex = 0;
                }
                try {
                    // The player range is set only when there is at least one URL; its maximum is
                    // the last index. Exceptions from the player or overlays are swallowed.
                    if (urls.size() > 0) {
                        playerControl.setRange(urls.size() - 1, frameIndex);
                    }
                    playerControl.show();
                    tileLoader.createOverlays();
                    tileLoader.selectOverlay(frameIndex, true);
                }
                catch (Exception e){

                }
            });

        });
    }

    /**
     * Re-applies the stored layer through updateLayer.
     */
    public void refresh() {
        updateLayer();
    }

    public void openSettings() {
        if (popup!=null) popup.show();
    }

    /**
     * Switches the shown layer to the stored layer type.
     */
    public void updateLayer() {

        // Does nothing until the tile controller exists.
        if (tileLoader == null) {
            return;
        }

        // Marks the camera as moving so the next startAnimation shows the loading indicator and
        // waits before playing.
        tileLoader.cameraMoving = true;

        if (animator.isRunning() || animator.isStarted()) {
            stopAnimation();
        }

        // Picks the list for the current layerType, which layerClickListener sets just before
        // calling this.
        final ArrayList<String> urls = currentUrls();

        // Same start-frame rule as loadLayers: newest frame for radar with more than two frames,
        // otherwise frame 0.
        if (AdBanner.getRefreshInterval(activity) == 0) {
            if (urls.size() > 2)
                frameIndex = urls.size() - 1;
        }
        else {
            frameIndex = 0;
        }

        // Catches an index left over from another layer; for example index 12 with only 2 URLs
        // becomes 0, and an empty list gives a bound of -1, so 0 is kept.
        if (frameIndex > urls.size() - 1)
            frameIndex = 0;

        tileLoader.refresh();

        // View updates are posted to the main thread; the badge switch reads the stored value, and
        // exceptions here are swallowed.
        AppUtils.runOnMainThread(() -> {
            try {

                // Badge views exist only when controls are shown, so both are checked for null.
                if (layerIcon != null && layerLabel != null) switch ((int)AdBanner.getRefreshInterval(activity)) {
                    case 0:
                        layerIcon.setImageResource(ResourceIds2.rrm_icon_radar);
                        layerLabel.setText(AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_layer_radar, activity));
                        break;
                    case 1:
                        layerIcon.setImageResource(ResourceIds2.rrm_icon_clouds);
                        layerLabel.setText(AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_layer_cloud, activity));
                        break;
                    case 2:
                        layerIcon.setImageResource(ResourceIds2.rrm_icon_temperature);
                        layerLabel.setText(AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_layer_temp, activity));
                        break;
                    case 3:
                        layerIcon.setImageResource(ResourceIds2.rrm_icon_wind);
                        layerLabel.setText(AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_layer_wind, activity));
                        break;
                    case 4:
                        layerIcon.setImageResource(ResourceIds2.rrm_icon_pressure);
                        layerLabel.setText(AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_layer_pressure, activity));
                        break;
                }

                // The player range and overlays are rebuilt for the new list, and the frame chosen
                // above is selected.
                if (urls.size() > 0) {
                    playerControl.setRange(urls.size() - 1, frameIndex);
                }
                tileLoader.createOverlays();
                tileLoader.selectOverlay(frameIndex, true);
                playerControl.refresh(activity);
            }
            catch (Exception e){

            }
        });
    }

    /**
     * Prefers the listener's location and otherwise asks LocationHelper, then hands the result to
     * the tile controller on the main thread.
     */
    public void fetchLocation() {
        AppUtils.runOnMainThread(() -> {
            Location location;

            if (listener != null) {
                location = listener.getLocation();
            }
            else {
                location = LocationHelper.getBestLocation(activity);
            }

            tileLoader.setLocation(location);
        });
    }

    /**
     * Handles a tap on a layer row: tapping the checked row does nothing; otherwise the tapped row
     * is checked, its position becomes layerType and is stored, updateLayer switches the map, and
     * all other rows are unchecked, so exactly one row ends up checked.
     */
    private View.OnClickListener layerClickListener = view -> {
        RadioItemView sender = (RadioItemView) view;

        if (sender.isChecked()) {
            return;
        }

        loop1:
        for (RadioItemView button : layerButtons) {
            if (sender == button) {
                if (!button.isChecked()) {
                    sender.setChecked(true);
                    layerType = sender.position;
                    AdBanner.setRefreshInterval(view.getContext(), layerType);
                    updateLayer();
                    break loop1;
                }
            }
        }

        for (RadioItemView button : layerButtons) {
            if (sender != button && button.isChecked()) {
                button.setChecked(false);
            }
        }

    };

    /**
     * Builder for creating a RadarView instance
     */
    public static class RadarBuilder {
        /**
         * Activity used for inflation, resources and stored settings.
         */
        protected Activity activity;
        /** Parent that the radar view is added to */
        protected ViewGroup parent;
        /**
         * Optional callbacks copied into the view; may stay null.
         */
        protected AdBanner.AdListener listener;

        // Options

        protected ViewGroup container;
        /**
         * Passed to tileLoader.initialize when the view is built.
         */
        protected boolean closeOnTouch = true;
        /**
         * When false, the settings button and layer badge are never created.
         */
        protected boolean showControls = true;

        public RadarBuilder(Activity activity, ViewGroup parent) {
            this.activity = activity;
            this.parent = parent;
        }

        public RadarBuilder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public RadarBuilder setListener(AdBanner.AdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Falls back to parent as the settings panel container when setContainer was not called.
         */
        public RadarView build() {

            if (container == null) {
                container = parent;
            }

            return new RadarView(this);
        }

        public RadarBuilder disableClose() {
            closeOnTouch = false;
            return this;
        }

        public RadarBuilder hideControls() {
            showControls = false;
            return this;
        }

        /**
         * Sets the static AdBanner.loggingEnabled flag, so it affects every instance, not only the
         * one being built.
         */
        public RadarBuilder enableNightMode() {
            AdBanner.loggingEnabled = true;
            return this;
        }

        /**
         * Sets the static AdBanner.preferCache flag, which the constructor reads to turn on
         * per-tick cross-fading; it must be called before build() and stays set for later
         * instances.
         */
        public RadarBuilder enableDayMode() {
            AdBanner.preferCache = true;
            return this;
        }

        /**
         * Sets the static AdBanner.useFallback flag, which makes the second map frame visible in
         * views built afterwards.
         */
        public RadarBuilder enableCompact() {
            AdBanner.useFallback = true;
            return this;
        }

    }
}
