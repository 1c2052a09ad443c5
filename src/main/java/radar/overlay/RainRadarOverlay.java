/*
 * Builds a rain-radar map overlay inside a host view group, with an optional settings bottom panel
 * for choosing among five map layers, opacity, map style and colour scheme. Construction via
 * Builder inflates the views, wires a seek bar and a repeating ValueAnimator that step or
 * cross-fade through the current layer's frame list, then starts a background download of all five
 * frame lists. The active layer number `layerType` selects which of the five `layerUrls` lists
 * `getCurrentFrames`, `getTileUrl` and the playback code use. `frameIndex` is shared by the seek
 * bar, the animator listeners and `updateLayer`, and is always wrapped or clamped against the size
 * of the current frame list.
 */
package radar.overlay;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lib.ada.ADARainRadar.v3.internal.ADARainRadarBarMap;
import com.lib.ada.ADARainRadar.v3.internal.ADARainRadarBarSchemes;
import com.lib.ada.ADARainRadar.v3.internal.RadarLoadingView;
import com.lib.ada.ADARainRadar.v3.internal.RainRadarMap;
import com.lib.ada.ADARainRadar.v3.internal.RainRadarPlayer;
import com.lib.ada.ADARainRadar.v3.internal.LayerOptionView;
import com.lib.ada.ADARainRadar.v3.internal.LegendImageView;

import app2.AppUtils;
import app2.LayoutIds;
import app2.ResourceIds;
import app2.ResourceIds2;
import app2.ResourceIds3;
import app.weather.core.font.FontUtils;
import app.weather.core.location.LocationUtils;
import app.weather.core.net.HttpUtils;
import app.ads.AdBanner;
import app.ui.callback.BottomPanel;
import app.ui.animation.DefaultViewCallbacks;
import app2.display.DensityUtils;

import j.a.a.b_2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Owns the overlay's views, the frame lists per layer and the animation state; instances come only
 * from Builder because the constructor is private.
 */
public class RainRadarOverlay {
    protected BottomPanel dialog = null;
    public RelativeLayout map = null;
    public RelativeLayout addons = null;
    public RelativeLayout player = null;
    protected RainRadarPlayer playback = null;
    public ImageView radarButton = null;
    public RelativeLayout adLayout = null;
    public LegendImageView radarImage = null;
    public RainRadarMap tiles = null;
    /**
     * Frame lists indexed by layer number 0 to 4; the constructor replaces the contents with
     * exactly five empty lists, and `loadLayerData` refills them on the main thread.
     */
    public ArrayList<ArrayList<String>> layerUrls = new ArrayList<ArrayList<String>>(5) {{
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
    }};
    /**
     * Loading indicator shown by `startAnimation` while freshly enabled overlays load, and hidden
     * before the animator starts.
     */
    protected RadarLoadingView timeline = null;
    /**
     * Index of the frame currently shown within `getCurrentFrames()`; every writer wraps it to 0
     * when it reaches the list size.
     */
    public int frameIndex = 0;
    /**
     * Animates 0 to 1 once per frame; the duration, infinite repeat and linear interpolation are
     * set in the constructor, so each repeat advances one frame.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * Set on the main thread by `startAnimation` and cleared by `stopAnimation`; the repeat
     * listener advances frames only while it is true.
     */
    volatile boolean running = false;
    ImageView layerIcon = null;
    TextView layerLabel = null;
    /**
     * Active layer number, 0 to 4; values outside 1 to 4 fall to the default branches and behave
     * as layer 0.
     */
    int layerType = 0;
    /**
     * Filled by `setupSettings` in order 0 to 4, so slot i holds the option whose index is i; the
     * click listener walks all five.
     */
    LayerOptionView[] layerButtons = new LayerOptionView[5];
    TextView opacityTitle = null;
    public Activity activity;
    protected ViewGroup parent, settingsContainer;
    protected AdBanner.AdListener listener;
    protected RelativeLayout root;

    /**
     * Builds the whole view tree in a fixed order: root and child views, map tiles, legend image,
     * optional settings button and layer label, timeline, player, animator, settings panel, then
     * the frame download.
     */
    private RainRadarOverlay(Builder builder) {
        // The field initializer's anonymous block creates lists without adding them, so the list
        // starts empty and exactly five are added here.
        layerUrls.clear();
        layerUrls.add(new ArrayList<>());
        layerUrls.add(new ArrayList<>());
        layerUrls.add(new ArrayList<>());
        layerUrls.add(new ArrayList<>());
        layerUrls.add(new ArrayList<>());
        activity = builder.activity;
        parent = builder.parent;
        settingsContainer = builder.container;
        listener = builder.listener;
        // The stored value read here is used as the starting layer number, matching what
        // `setupSettings` and `updateLayer` compare against layer indices.
        layerType = (int) AdBanner.getRefreshInterval(activity);
        DensityUtils.apply(activity);

        // Inflated without a parent, so the MATCH_PARENT params must be set explicitly before it
        // is added to `parent`.
        root = (RelativeLayout) activity.getLayoutInflater().inflate(LayoutIds.ada_rain_radar3, null);
        RelativeLayout.LayoutParams lpRoot = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(lpRoot);
        parent.addView(root);

        addons = (RelativeLayout) root.findViewById(ResourceIds3.radarAddons);
        RelativeLayout.LayoutParams lpAddons = (RelativeLayout.LayoutParams) addons.getLayoutParams();
        addons.setLayoutParams(lpAddons);
        // Returning true consumes every touch on the add-ons area so gestures on the player
        // controls do not reach the map underneath.
        addons.setOnTouchListener((v, event) -> true);

        player = (RelativeLayout) addons.findViewById(ResourceIds3.radarPlayer);
        RelativeLayout.LayoutParams lpPlayer = (RelativeLayout.LayoutParams) player.getLayoutParams();
        player.setLayoutParams(lpPlayer);

        radarButton = (ImageView) root.findViewById(ResourceIds3.radarButton);
        RelativeLayout.LayoutParams lpButton = (RelativeLayout.LayoutParams) radarButton.getLayoutParams();
        radarButton.setLayoutParams(lpButton);

        adLayout = (RelativeLayout) root.findViewById(ResourceIds3.radarAd);
        RelativeLayout.LayoutParams lpAd = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
        adLayout.setLayoutParams(lpAd);

        map = (RelativeLayout) root.findViewById(ResourceIds3.map0);
        RelativeLayout.LayoutParams lpMap = (RelativeLayout.LayoutParams) map.getLayoutParams();
        map.setLayoutParams(lpMap);

        tiles = new RainRadarMap();
        // Needs `root`, `map` and the other fields already assigned, since it receives this
        // overlay; `showTimeline` comes from Builder.
        tiles.attach(this, builder.showTimeline);

        radarImage = new LegendImageView(activity);
        LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pulls the legend up by 33.6 dp from the status-bar height; `setImageTopMargin` applies
        // the same offset to a caller-supplied value.
        lpImage.topMargin = AppUtils.getStatusBarHeight(activity) - DensityUtils.dp(33.6f);
        radarImage.setLayoutParams(lpImage);
        radarImage.setAdjustViewBounds(true);
        radarImage.setCropToPadding(true);
        radarImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(radarImage);
        radarImage.updateLegend(activity);

        // Only in this branch are `layerIcon` and `layerLabel` created, so both stay null when
        // settings are hidden and later code must check them.
        if (builder.showSettings) {
            // The legend needs an id so the settings button and the layer name box can be placed
            // BELOW it with RelativeLayout rules.
            int imageId = AppUtils.generateViewId();
            radarImage.setId(imageId);

            ImageView settingsButton = new ImageView(activity);
            RelativeLayout.LayoutParams lpSettings = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp(34f));
            lpSettings.rightMargin = DensityUtils.dp(7f);
            lpSettings.topMargin = DensityUtils.dp(9f);
            lpSettings.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lpSettings.addRule(RelativeLayout.BELOW, imageId);
            settingsButton.setImageResource(ResourceIds2.rrm_settings2);
            settingsButton.setLayoutParams(lpSettings);

            root.addView(settingsButton);
            settingsButton.setOnClickListener(v -> openSettings());
            settingsButton.setSoundEffectsEnabled(false);

            RelativeLayout layerRoot = (RelativeLayout) root.findViewById(ResourceIds3.radar_layer_name_root);
            RelativeLayout.LayoutParams lpLayerRoot = new RelativeLayout.LayoutParams(DensityUtils.dp(141f), DensityUtils.dp(28f));
            lpLayerRoot.rightMargin = DensityUtils.dp(42f);
            lpLayerRoot.topMargin = DensityUtils.dp(11f);
            lpLayerRoot.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lpLayerRoot.addRule(RelativeLayout.BELOW, imageId);
            layerRoot.setLayoutParams(lpLayerRoot);
            b_2 dLayerRoot = new b_2();
            dLayerRoot.f(0xe5ffffff);
            dLayerRoot.b();
            dLayerRoot.g(DensityUtils.dp(14f));
            dLayerRoot.h(DensityUtils.dp(14f));
            dLayerRoot.a(DensityUtils.dp(14f));
            dLayerRoot.b(DensityUtils.dp(14f));
            layerRoot.setBackground(dLayerRoot.a());

            layerIcon = new ImageView(activity);
            layerIcon.setAdjustViewBounds(true);
            layerIcon.setCropToPadding(true);
            layerIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            // Starts with no icon and an empty label; `updateLayer` fills both from the stored
            // layer number.
            layerIcon.setImageResource(0);
            RelativeLayout.LayoutParams lpLayerIcon = new RelativeLayout.LayoutParams(DensityUtils.dp(16f), RelativeLayout.LayoutParams.WRAP_CONTENT);
            lpLayerIcon.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            lpLayerIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lpLayerIcon.leftMargin = DensityUtils.dp(8f);
            lpLayerIcon.topMargin = DensityUtils.dp(6f);
            layerIcon.setLayoutParams(lpLayerIcon);
            layerRoot.addView(layerIcon);

            layerLabel = new TextView(activity);
            layerLabel.setTypeface(FontUtils.getTypeface(activity));
            layerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(16f));
            layerLabel.setTextColor(Color.parseColor("#80000000"));
            layerLabel.setText("");
            layerLabel.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams lpLayerLabel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp(28f));
            lpLayerLabel.leftMargin = DensityUtils.dp(13f);
            lpLayerLabel.rightMargin = DensityUtils.dp(0f);
            layerLabel.setLayoutParams(lpLayerLabel);
            layerRoot.addView(layerLabel);
        }

        timeline = new RadarLoadingView();
        // Passes a 60 dp size to the loading view; it stays hidden until `startAnimation` reveals
        // it.
        timeline.attach(activity, root, DensityUtils.dp(60f));

        playback = new RainRadarPlayer();
        playback.build(activity, player, this);
        // Only user drags act here; programmatic progress changes from `setRange` or `refresh`
        // fall through untouched.
        playback.setOnSeekChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (animator.isRunning() || animator.isStarted()) {
                        // Dragging stops playback first so the repeat listener cannot move
                        // `frameIndex` away from the position the user picked.
                        stopAnimation();
                    }
                    frameIndex = progress;
                    // Guards against a seek range larger than the current list, for example after
                    // a layer switch to a shorter list; out-of-range positions restart at frame 0.
                    if (frameIndex >= getCurrentFrames().size()) {
                        frameIndex = 0;
                    }
                    playback.refresh(seekBar.getContext());
                    tiles.jumpToFrame(frameIndex);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // 300 ms per repeat means playback runs at roughly three frames per second.
        animator.setDuration(300);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.removeAllListeners();
        // `AdBanner.preferCache` is a static flag set by `Builder.enableAnimation`, so it must be
        // set before `build` for the cross-fade listener to be installed.
        if (AdBanner.preferCache) {
            // cross-fade the current frame into the next one
            animator.addUpdateListener(animation -> {
                Float currentValue = (Float) animation.getAnimatedValue();
                playback.updateFrame(activity, currentValue);
                // The fade target is the following frame, wrapping to 0 after the last; with 10
                // frames and `frameIndex` 9, next is 0.
                int next = frameIndex + 1;
                if (next >= getCurrentFrames().size()) {
                    next = 0;
                }
                float a = 1.0f, b = 1.0f;
                // The current frame stays fully opaque for the first half of each cycle, then
                // fades linearly: at 0.75 its alpha is 1 - 0.25/0.5 = 0.5, reaching 0 at 1.0.
                if (currentValue > 0.5f) {
                    a = 1.0f - (currentValue - 0.5f) / 0.5f;
                }
                // The next frame fades in across the whole cycle: at 0.75 its alpha is about 0.75,
                // and from 0.9999 upward it is held at exactly 1.
                if (currentValue < 0.9999f) {
                    b = currentValue / 0.9999f;
                }
                tiles.fadeBetween(frameIndex, a, next, b);
            });
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Repeats keep firing after cancel only if the animator was not stopped; the flag
                // keeps a late repeat from moving frames once `stopAnimation` ran.
                if (running) {
                    // Before advancing, the finished pair is snapped to its end state, old frame
                    // hidden and new frame fully visible, so no partial alpha is left behind.
                    if (AdBanner.preferCache) {
                        int next = frameIndex + 1;
                        if (next >= getCurrentFrames().size()) {
                            next = 0;
                        }
                        tiles.fadeBetween(frameIndex, 0.0f, next, 1.0f);
                    }
                    // With 5 frames, index 4 becomes 5 and wraps to 0, so playback loops through
                    // the list.
                    ++frameIndex;
                    if (frameIndex >= getCurrentFrames().size()) {
                        frameIndex = 0;
                    }
                    // Without cross-fading, each repeat jumps straight to the new frame and
                    // refreshes the player so its position follows.
                    if (!AdBanner.preferCache) {
                        playback.refresh(activity);
                        tiles.jumpToFrame(frameIndex);
                    }
                }
            }
        });

        // Settings go into `settingsContainer`, which Builder defaults to `parent` when no
        // container was set.
        BottomPanel.BottomPanelBuilder bottomBuilder = new BottomPanel.BottomPanelBuilder(activity, settingsContainer);
        bottomBuilder.setListener(new DefaultViewCallbacks() {
            @Override
            public void onContainerReady(ViewGroup container) {
                super.onContainerReady(container);
                RelativeLayout settingsView = (RelativeLayout) activity.getLayoutInflater().inflate(LayoutIds.ada_rain_radar_settings3, null);
                container.addView(settingsView);
                RelativeLayout.LayoutParams lpSettingsView = (RelativeLayout.LayoutParams) settingsView.getLayoutParams();
                lpSettingsView.addRule(RelativeLayout.BELOW, ResourceIds3.close);
                // The panel's own close button is hidden and disabled; the settings view is pulled
                // up by 29.3 dp over its space, and closing goes through the `newClose` row
                // instead.
                ImageView imageView = (ImageView) container.findViewById(ResourceIds3.close);
                imageView.setOnClickListener(null);
                imageView.setVisibility(View.INVISIBLE);
                lpSettingsView.topMargin = -DensityUtils.dp(29.3f);
                // Runs only once the panel container exists, so `layerButtons` and `opacityTitle`
                // stay unset until the panel is first prepared.
                setupSettings(container);
            }

            @Override
            public boolean useCustomBackground(ViewGroup container) {
                b_2 dContainer = new b_2();
                dContainer.f(Color.parseColor("#FFFFFF"));
                dContainer.b();
                dContainer.g(DensityUtils.dp(15f));
                dContainer.h(DensityUtils.dp(15f));
                container.setBackground(dContainer.a());
                return true;
            }

            @Override
            public void onShowing(BottomPanel bp) {
                if (listener != null) {
                    listener.onAdClosed();
                }
                // Opening the settings stops playback so frames do not keep changing behind the
                // panel.
                stopAnimation();
            }

            @Override
            public void onShown(BottomPanel bp) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onHidden(BottomPanel bp) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        });
        // `dialog` is assigned here and used by `openSettings` and the close row's click handler.
        dialog = bottomBuilder.build();
        if (listener != null) {
            listener.onAdEvent(this);
        }

        // Must run last: its main-thread callback uses `playback` and `tiles`, which are created
        // above.
        loadLayerData();
    }

    /**
     * Fills the settings panel: layer options with separators, opacity title and bar, map and
     * scheme choosers, and the close row, all sized in dp.
     */
    private void setupSettings(ViewGroup container) {
        Context context = container.getContext();
        FontUtils.load(context);
        Typeface mainFont = FontUtils.getTypeface(context);

        TextView mapTitle = (TextView) container.findViewById(ResourceIds3.mapTitle);
        mapTitle.setTypeface(mainFont);
        mapTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(19f));
        mapTitle.setTextColor(Color.parseColor("#80000000"));
        mapTitle.setText(AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_layers, context));
        RelativeLayout.LayoutParams lpMapTitle = (RelativeLayout.LayoutParams) mapTitle.getLayoutParams();
        lpMapTitle.leftMargin = DensityUtils.dp(20f);
        lpMapTitle.topMargin = DensityUtils.dp(8.5f);
        lpMapTitle.bottomMargin = DensityUtils.dp(3.6f);
        lpMapTitle.height = DensityUtils.dp(40f);

        LinearLayout mapLayers = (LinearLayout) container.findViewById(ResourceIds3.mapLayers);
        RelativeLayout.LayoutParams lpMapLayers = (RelativeLayout.LayoutParams) mapLayers.getLayoutParams();
        lpMapLayers.leftMargin = DensityUtils.dp(20f);
        lpMapLayers.rightMargin = DensityUtils.dp(20f);
        lpMapLayers.topMargin = -DensityUtils.dp(7f);
        int layerHeight = DensityUtils.dp(42f);
        // Stored layer number used to pre-check the matching option; each option's `index` equals
        // its position 0 to 4, so exactly one is checked when the value is in range.
        long layer = AdBanner.getRefreshInterval(context);

        LayerOptionView layerOptionView1 = new LayerOptionView(context);
        layerOptionView1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layerHeight));
        mapLayers.addView(layerOptionView1);
        layerOptionView1.setup(context, ResourceIds2.rrm_icon_radar, AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_layer_radar, context), false, 0, 0);
        layerOptionView1.setChecked(layerOptionView1.index == layer);
        layerButtons[0] = layerOptionView1;

        RelativeLayout sep1 = new RelativeLayout(context);
        sep1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp(1f)));
        sep1.setBackgroundColor(Color.parseColor("#0D000000"));
        mapLayers.addView(sep1);

        LayerOptionView layerOptionView2 = new LayerOptionView(context);
        layerOptionView2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layerHeight));
        mapLayers.addView(layerOptionView2);
        layerOptionView2.setup(context, ResourceIds2.rrm_icon_clouds, AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_layer_cloud, context), false, 1, 1);
        layerOptionView2.setChecked(layerOptionView2.index == layer);
        layerButtons[1] = layerOptionView2;

        RelativeLayout sep2 = new RelativeLayout(context);
        sep2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp(1f)));
        sep2.setBackgroundColor(Color.parseColor("#0D000000"));
        mapLayers.addView(sep2);

        LayerOptionView layerOptionView3 = new LayerOptionView(context);
        layerOptionView3.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layerHeight));
        mapLayers.addView(layerOptionView3);
        layerOptionView3.setup(context, ResourceIds2.rrm_icon_temperature, AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_layer_temp, context), AdBanner.adsEnabled, 2, 2);
        layerOptionView3.setChecked(layerOptionView3.index == layer);
        layerButtons[2] = layerOptionView3;

        RelativeLayout sep3 = new RelativeLayout(context);
        sep3.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp(1f)));
        sep3.setBackgroundColor(Color.parseColor("#0D000000"));
        mapLayers.addView(sep3);

        LayerOptionView layerOptionView4 = new LayerOptionView(context);
        layerOptionView4.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layerHeight));
        mapLayers.addView(layerOptionView4);
        layerOptionView4.setup(context, ResourceIds2.rrm_icon_wind, AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_layer_wind, context), AdBanner.adsEnabled, 3, 3);
        layerOptionView4.setChecked(layerOptionView4.index == layer);
        layerButtons[3] = layerOptionView4;

        RelativeLayout sep4 = new RelativeLayout(context);
        sep4.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp(1f)));
        sep4.setBackgroundColor(Color.parseColor("#0D000000"));
        mapLayers.addView(sep4);

        LayerOptionView layerOptionView5 = new LayerOptionView(context);
        layerOptionView5.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layerHeight));
        mapLayers.addView(layerOptionView5);
        layerOptionView5.setup(context, ResourceIds2.rrm_icon_pressure, AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_layer_pressure, context), AdBanner.adsEnabled, 4, 4);
        layerOptionView5.setChecked(layerOptionView5.index == layer);
        layerButtons[4] = layerOptionView5;

        // One shared listener handles all five options, giving radio-button behaviour across them.
        layerButtons[0].setOnClickListener(layerClickListener);
        layerButtons[1].setOnClickListener(layerClickListener);
        layerButtons[2].setOnClickListener(layerClickListener);
        layerButtons[3].setOnClickListener(layerClickListener);
        layerButtons[4].setOnClickListener(layerClickListener);

        opacityTitle = (TextView) container.findViewById(ResourceIds3.alpha_title);
        opacityTitle.setTypeface(mainFont);
        opacityTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(19f));
        opacityTitle.setTextColor(Color.parseColor("#80000000"));
        opacityTitle.setText(AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_opacity, context) + " " + (int) AdBanner.getCacheAge(context) + "%");
        RelativeLayout.LayoutParams lpOpacityTitle = (RelativeLayout.LayoutParams) opacityTitle.getLayoutParams();
        lpOpacityTitle.leftMargin = DensityUtils.dp(20f);
        lpOpacityTitle.topMargin = DensityUtils.dp(34f);
        lpOpacityTitle.height = DensityUtils.dp(40f);

        SeekBar opacityBar = (SeekBar) container.findViewById(ResourceIds3.alpha_bar);
        RelativeLayout.LayoutParams lpOpacityBar = (RelativeLayout.LayoutParams) opacityBar.getLayoutParams();
        lpOpacityBar.leftMargin = lpOpacityBar.rightMargin = DensityUtils.dp(6f);
        lpOpacityBar.topMargin = -DensityUtils.dp(8f);
        lpOpacityBar.height = DensityUtils.dp(40f);
        // Range is 0 to 100 to match the percent shown in `opacityTitle`.
        opacityBar.setMax(100);
        opacityBar.setProgress((int) AdBanner.getCacheAge(context));
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The title is rebuilt after the tile update and re-reads `AdBanner.getCacheAge`,
                // so it shows that stored value rather than `progress` directly.
                tiles.setOpacityPercent(seekBar.getContext(), progress);
                opacityTitle.setText(AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_opacity, context) + " " + (int) AdBanner.getCacheAge(context) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        TextView mapChooseTitle = (TextView) container.findViewById(ResourceIds3.map_title);
        mapChooseTitle.setTypeface(mainFont);
        mapChooseTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(19f));
        mapChooseTitle.setTextColor(Color.parseColor("#80000000"));
        mapChooseTitle.setText(AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_map, context));
        RelativeLayout.LayoutParams lpMapChooseTitle = (RelativeLayout.LayoutParams) mapChooseTitle.getLayoutParams();
        lpMapChooseTitle.leftMargin = DensityUtils.dp(20f);
        lpMapChooseTitle.topMargin = DensityUtils.dp(22f);
        lpMapChooseTitle.height = DensityUtils.dp(40f);

        ADARainRadarBarMap mapChooseView = (ADARainRadarBarMap) container.findViewById(ResourceIds3.barButtonsMap);
        RelativeLayout.LayoutParams lpMapChooseView = (RelativeLayout.LayoutParams) mapChooseView.getLayoutParams();
        lpMapChooseView.leftMargin = lpMapChooseView.rightMargin = DensityUtils.dp(6f);
        lpMapChooseView.topMargin = DensityUtils.dp(4.3f);
        lpMapChooseView.height = DensityUtils.dp(36f);
        // Width passed is the screen width minus the chooser's 6 dp side margins, e.g. 1080 px
        // minus 2 × 18 px at 3x density is 1044 px.
        mapChooseView.setup(context, DensityUtils.screenWidth() - lpMapChooseView.leftMargin - lpMapChooseView.rightMargin, this);

        TextView schemeTitle = (TextView) container.findViewById(ResourceIds3.schemes_title);
        schemeTitle.setTypeface(mainFont);
        schemeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(19f));
        schemeTitle.setTextColor(Color.parseColor("#80000000"));
        schemeTitle.setText(AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_schemes, context));
        RelativeLayout.LayoutParams lpSchemeTitle = (RelativeLayout.LayoutParams) schemeTitle.getLayoutParams();
        lpSchemeTitle.leftMargin = DensityUtils.dp(20f);
        lpSchemeTitle.topMargin = DensityUtils.dp(36f);
        lpSchemeTitle.height = DensityUtils.dp(40f);

        ADARainRadarBarSchemes schemeChooseView = (ADARainRadarBarSchemes) container.findViewById(ResourceIds3.barButtonsSchemes);
        RelativeLayout.LayoutParams lpSchemeChooseView = (RelativeLayout.LayoutParams) schemeChooseView.getLayoutParams();
        lpSchemeChooseView.leftMargin = lpSchemeChooseView.rightMargin = DensityUtils.dp(6f);
        lpSchemeChooseView.topMargin = DensityUtils.dp(4.3f);
        lpSchemeChooseView.height = DensityUtils.dp(36f);
        schemeChooseView.setup(context, DensityUtils.screenWidth() - lpSchemeChooseView.leftMargin - lpSchemeChooseView.rightMargin, this);

        RelativeLayout closeLayout = (RelativeLayout) container.findViewById(ResourceIds3.newClose);
        RelativeLayout.LayoutParams lpCloseLayout = (RelativeLayout.LayoutParams) closeLayout.getLayoutParams();
        lpCloseLayout.topMargin = DensityUtils.dp(40f);
        lpCloseLayout.bottomMargin = DensityUtils.dp(0f);
        lpCloseLayout.height = DensityUtils.dp(56f);
        closeLayout.setBackgroundColor(Color.parseColor("#0D000000"));
        // Closing hides the panel, which in turn triggers the `onHidden` callback.
        closeLayout.setOnClickListener(v -> {
            dialog.hide();
        });

        TextView closeText = (TextView) container.findViewById(ResourceIds3.newCloseText);
        closeText.setTypeface(mainFont);
        closeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(18f));
        closeText.setTextColor(Color.parseColor("#32C5FF"));
        closeText.setText(AppUtils.getLocalizedString(ResourceIds.ada_rain_radar2_close, context));
        closeText.setGravity(Gravity.CENTER);
        closeText.setPadding(0, -DensityUtils.dp(0.7f), 0, DensityUtils.dp(0.7f));
        RelativeLayout.LayoutParams lpCloseText = (RelativeLayout.LayoutParams) closeText.getLayoutParams();
        lpCloseText.leftMargin = DensityUtils.dp(0f);
        lpCloseText.topMargin = DensityUtils.dp(0f);
    }

    /**
     * Clicks on an already checked option do nothing, so re-selecting the active layer does not
     * reload it.
     */
    private View.OnClickListener layerClickListener = v -> {
        LayerOptionView ov = (LayerOptionView) v;
        // First loop checks the clicked option, stores its index, persists it and reloads the
        // layer; the second loop then unchecks every other option.
        if (!ov.isChecked()) {
            for (LayerOptionView inner : layerButtons) {
                if (ov == inner) {
                    if (!inner.isChecked()) {
                        ov.setChecked(true);
                        layerType = ov.index;
                        AdBanner.setLayerIndex(v.getContext(), layerType);
                        updateLayer();
                    }
                }
            }
            for (LayerOptionView inner : layerButtons) {
                if (ov != inner) {
                    if (inner.isChecked()) {
                        inner.setChecked(false);
                    }
                }
            }
        }
    };

    /**
     * Returns the live list for `layerType`, not a copy; any unknown layer number yields the radar
     * list at index 0.
     */
    public ArrayList<String> getCurrentFrames() {
        switch (layerType) {
            case 1:
                return layerUrls.get(1);
            case 2:
                return layerUrls.get(2);
            case 3:
                return layerUrls.get(3);
            case 4:
                return layerUrls.get(4);
            default:
                return layerUrls.get(0);
        }
    }

    /**
     * Applies the same 33.6 dp upward offset the constructor used, so callers pass the raw top
     * position.
     */
    public void setImageTopMargin(int topMargin) {
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) radarImage.getLayoutParams();
        lpImage.topMargin = topMargin - DensityUtils.dp(33.6f);
        radarImage.setLayoutParams(lpImage);
    }

    /**
     * Margins apply to the overlay root as a whole inside `parent`.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams lpRoot = (RelativeLayout.LayoutParams) root.getLayoutParams();
        lpRoot.setMargins(left, top, right, bottom);
        root.setLayoutParams(lpRoot);
    }

    /**
     * Downloads a JSON array from the given host and path and replaces the list contents with its
     * elements as strings; the scheme prefix is chosen by `preferHttps`.
     */
    void loadFrames(ArrayList<String> frameHolder, String url, boolean preferHttps) {
        if (frameHolder == null) {
            frameHolder = new ArrayList<>();
        }
        String body;
        if (preferHttps) {
            body = HttpUtils.getSecure("https://" + url);
        } else {
            body = HttpUtils.get("http://" + url);
        }
        // A failed request leaves the list empty rather than keeping stale frames.
        if (body == null) {
            frameHolder.clear();
            return;
        }
        // Any parse or element error also empties the list, so a partly read array never remains.
        try {
            JSONArray jsonArray = new JSONArray(body);
            frameHolder.clear();
            for (int i = 0; i < jsonArray.length(); ++i) {
                frameHolder.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            frameHolder.clear();
        } catch (Exception ex) {
            frameHolder.clear();
        }
    }

    /**
     * Returns the tile address template for the active layer; layers 1 to 4 use fixed addresses
     * and anything else falls to the radar template, so the result is never empty.
     */
    public String getTileUrl() {
        String invokeUrl = "";
        switch (layerType) {
            case 1:
                invokeUrl = "http://maps.tilehost.example/satellite/{time}/{z}/{x}/{y}/current.png";
                break;
            case 2:
                invokeUrl = "http://maps.tilehost.example/temperature/{time}/{z}/{x}/{y}/current.png";
                break;
            case 3:
                invokeUrl = "http://maps.tilehost.example/wind/{time}/{z}/{x}/{y}/current.png";
                break;
            case 4:
                invokeUrl = "http://maps.tilehost.example/pressure/{time}/{z}/{x}/{y}/current.png";
                break;
            default:
                // For the radar layer the scheme follows `tiles.visible`: https when true, http
                // otherwise.
                if (tiles.visible) {
                    invokeUrl = "https://tilecache.rainviewer.com/v2/radar/{time}/256/{z}/{x}/{y}/{layer}/1_1.png";
                } else {
                    invokeUrl = "http://tilecache.rainviewer.com/v2/radar/{time}/256/{z}/{x}/{y}/{layer}/1_1.png";
                }
                break;
        }
        return invokeUrl;
    }

    /**
     * Location updates can arrive on any thread, so the map update is posted to the main thread.
     */
    public void onLocation(final Location location) {
        AppUtils.runOnMainThread(() -> {
            tiles.updateLocation(location);
        });
    }

    /**
     * Collects the host activity, parent view, optional settings container and listener, and the
     * flags read by the constructor.
     */
    public static class Builder {

        protected Activity activity;
        protected ViewGroup parent, container;
        protected AdBanner.AdListener listener;
        protected boolean showTimeline = true, showSettings = true;

        public Builder(Activity activity, ViewGroup parent) {
            this.activity = activity;
            this.parent = parent;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setListener(AdBanner.AdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A missing settings container falls back to the same parent that hosts the overlay.
         */
        public RainRadarOverlay build() {
            if (container == null) {
                container = parent;
            }
            return new RainRadarOverlay(this);
        }

        public Builder hideTimeline() {
            this.showTimeline = false;
            return this;
        }

        public Builder hideSettings() {
            this.showSettings = false;
            return this;
        }

        /**
         * Sets a static flag on `AdBanner`, so it affects every overlay in the process, not only
         * this builder's.
         */
        public Builder enableLocation() {
            AdBanner.loggingEnabled = true;
            return this;
        }

        /**
         * Also static; it must be called before `build`, because the constructor reads it once to
         * decide whether to install the cross-fade listener.
         */
        public Builder enableAnimation() {
            AdBanner.preferCache = true;
            return this;
        }
    }

    /**
     * Clears `running` before cancelling so a pending repeat callback no longer advances frames,
     * then refreshes the player display; it always returns true.
     */
    public boolean stopAnimation() {
        running = false;
        animator.cancel();
        playback.playing = true;
        playback.refresh(activity);
        return true;
    }

    /**
     * Shows overlays, then starts the animator on the main thread from a worker thread; when
     * `tiles.enabled` is set, the timeline is revealed and playback waits six seconds.
     */
    public boolean startAnimation() {
        tiles.showOverlays();
        if (tiles.enabled) {
            timeline.reveal();
        }
        // The sleep happens on a separate thread so the main thread is not blocked while overlays
        // load.
        new Thread(() -> {
            // give freshly enabled overlays time to load before playing
            if (tiles.enabled) {
                // Clearing the flag means only the first start after `updateLayer` waits; later
                // starts begin almost at once.
                tiles.enabled = false;
                SystemClock.sleep(6000);
            }
            try {
                AppUtils.runOnMainThread(() -> {
                    timeline.hide();
                    running = true;
                    animator.start();
                });
            } catch (Exception e2) {
            }
        }).start();
        return true;
    }

    /**
     * Downloads all five frame lists off the main thread into fresh lists, then swaps them into
     * `layerUrls` on the main thread.
     */
    void loadLayerData() {
        AppUtils.runOffMainThread(() -> {
            // Results go into a separate list first, so the shared `layerUrls` is only changed on
            // the main thread and never half filled.
            final ArrayList<ArrayList<String>> fetched = new ArrayList<>();
            for (int i = 0; i < 5; ++i) {
                fetched.add(new ArrayList<>());
            }
            loadFrames(fetched.get(0), "tilecache.rainviewer.com/api/maps.json", true);
            loadFrames(fetched.get(1), "maps.tilehost.example/satellite.json", false);
            loadFrames(fetched.get(2), "maps.tilehost.example/temperature.json", false);
            loadFrames(fetched.get(3), "maps.tilehost.example/wind.json", false);
            loadFrames(fetched.get(4), "maps.tilehost.example/pressure.json", false);

            AppUtils.runOnMainThread(() -> {
                for (int i = 0; i < 5; ++i) {
                    layerUrls.get(i).clear();
                    layerUrls.get(i).addAll(fetched.get(i));
                }
                final ArrayList<String> frames = getCurrentFrames();
                // For stored layer 0 with more than two frames playback starts at the newest
                // frame, e.g. 13 frames gives index 12; other layers start at 0, and with two or
                // fewer radar frames the index is left as is.
                if (AdBanner.getRefreshInterval(activity) == 0) {
                    if (frames.size() > 2) {
                        frameIndex = frames.size() - 1;
                    }
                } else {
                    frameIndex = 0;
                }
                try {
                    // The player range is set only when frames exist; its maximum is the last
                    // valid index.
                    if (frames.size() > 0) {
                        playback.setRange(frames.size() - 1, frameIndex);
                    }
                    playback.expand();
                    tiles.reloadOverlays();
                } catch (Exception ex) {
                }
            });
        });
    }

    /**
     * Re-applies the stored layer, resetting the frame index and reloading overlays, for use when
     * the host becomes visible again.
     */
    public void resume() {
        updateLayer();
    }

    public void openSettings() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Switches the overlay to the current `layerType`: stops playback, picks the start frame,
     * reloads overlays and updates the layer name views and the player.
     */
    public void updateLayer() {
        if (tiles == null) {
            return;
        }

        // Setting this makes the next `startAnimation` show the timeline and wait for the new
        // overlays to load.
        tiles.enabled = true;
        if (animator.isRunning() || animator.isStarted()) {
            stopAnimation();
        }
        final ArrayList<String> frames = getCurrentFrames();
        if (AdBanner.getRefreshInterval(activity) == 0) {
            if (frames.size() > 2) {
                frameIndex = frames.size() - 1;
            }
        } else {
            frameIndex = 0;
        }
        // Clamps an index left over from a longer list; with an empty list, size - 1 is -1, so any
        // index resets to 0.
        if (frameIndex > frames.size() - 1) {
            frameIndex = 0;
        }
        tiles.onResume();
        // The view updates are posted to the main thread, so they run after this method returns.
        AppUtils.runOnMainThread(() -> {
            try {
                // The icon and label follow the stored value, not `layerType`; values outside 0 to
                // 4 leave both unchanged.
                final int layer = (int) AdBanner.getRefreshInterval(activity);
                // the layer name views only exist when settings are shown
                if (layerIcon != null && layerLabel != null) {
                    switch (layer) {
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
                }
                if (frames.size() > 0) {
                    playback.setRange(frames.size() - 1, frameIndex);
                }
                tiles.reloadOverlays();
                playback.refresh(activity);
            } catch (Exception ex) {
            }
        });
    }

    /**
     * Takes the location from the listener when one was given, otherwise the last known device
     * location, and passes it to the map on the main thread.
     */
    public void requestLocation() {
        AppUtils.runOnMainThread(() -> {
            Location location;
            if (listener != null) {
                location = listener.getLocation();
            } else {
                location = LocationUtils.getLastLocation(activity);
            }
            tiles.updateLocation(location);
        });
    }
}
