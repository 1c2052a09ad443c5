/*
 * Draws the rain-radar playback bar inside a given root layout: a play button, the current, first
 * and last frame times, and a custom track with a sliding marker that sits over a SeekBar whose
 * own visuals are made transparent. setUp must run first, because it inflates the views, fills
 * every view field, sets radarInfo and measures the track. Before that, no other method can run
 * without a null view or radarInfo. After that, the owner calls setMaxProgress with the frame
 * count and calls updateFrame as radarInfo.frameIndex moves. updateFrame slides the marker and, on
 * whole frames only, rewrites the labels and the SeekBar progress. A click on the play button runs
 * a short animation, and when it ends the radar animation is toggled through radarInfo.
 */
package com.lib.ada.ADARainRadar.v1.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app2.DateFormatHelper;
import app.ads.AdBanner;
import app2.ResourceIds2;
import app2.ResourceIds3;
import app2.LayoutIds;
import app2.display.DensityUtils;
import app.ui.font.FontLoader;
import app.radar.view.RainRadarPanel;

import ui.drawable.builder.LayerBuilder;
import ui.drawable.builder.ShapeBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RadarPlayerView {
    /**
     * Read only in setUp, where false gives the player layout a height of 0; expand sets it true
     * and grows the height to 60dp.
     */
    boolean expanded = false;

    RainRadarPanel radarInfo = null;
    ImageView playButton = null;
    TextView currentTimeText = null;
    TextView currentTimeAmText = null;
    TextView beginTimeText = null;
    TextView beginTimeAmText = null;
    TextView endTimeText = null;
    TextView endTimeAmText = null;
    SeekBar seekBar = null;
    RelativeLayout playerLayout = null;

    RelativeLayout progressLayout = null;
    RelativeLayout markerLayout = null;

    /**
     * Track bounds in pixels, set by layoutTrack; trackWidth is trackRight minus trackLeft and is
     * used to place both the progress strip and the marker.
     */
    int trackLeft = 0;
    int trackRight = 0;
    int trackWidth = 0;

    /**
     * A 10ms scale-to-1 animation on the play button; the play/stop toggle happens in its end
     * listener, not in the click itself.
     */
    AnimatorSet playSet = new AnimatorSet();
    /**
     * Going by the code, true means the radar animation is idle and the play icon is shown; each
     * end of playSet flips it, with true leading to startAnimation and false to stopAnimation.
     */
    public volatile boolean playing = true;
    int playIconRes = 0;
    int stopIconRes = 0;

    private String formatHourMinute(String tsString, Context context) {
        String timeDesc = "";
        Date nowDate = new Date();
        // Formats the device's current zone offset in RFC 822 form, such as "+0800", and passes it
        // to the helper along with the pattern.
        String timeZone = new SimpleDateFormat("Z").format(nowDate);
        String format = "h:mm";
        if (is24HourFormat()) {
            format = "HH:mm";
        }
        // The three zeros are appended to the string, so an entry "1234" is handed over as
        // "1234000", a value a thousand times larger.
        timeDesc = DateFormatHelper.formatTimestamp(tsString + "000", timeZone, format, context);

        return timeDesc;
    }

    private String formatAmPm(String tsString, Context context) {
        // In 24-hour mode no AM/PM suffix is shown, so the small label is left empty.
        if (is24HourFormat()) {
            return "";
        }
        String timeDesc = "";
        Date nowDate = new Date();
        String timeZone = new SimpleDateFormat("Z").format(nowDate);
        String format = "aa";
        timeDesc = DateFormatHelper.formatTimestamp(tsString + "000", timeZone, format, context);

        return timeDesc;
    }

    /**
     * The max is treated as a frame count: updateFrame uses max - 1 as the last index, so max 5
     * covers indices 0 to 4.
     */
    public void setMaxProgress(int max) {
        this.seekBar.setMax(max);
        this.seekBar.setProgress(0);
    }

    public void refreshTime(Context context) {
        updateFrame(context, 0.0f);
    }

    /**
     * offset is the fraction of the way toward the next frame, so that the marker can move
     * smoothly between frames; the labels stay on radarInfo.frameIndex.
     */
    public void updateFrame(Context context, float offset) {

        // When AdBanner.preferCache is false, any fraction is dropped, so the marker only jumps
        // from one whole frame to the next.
        if (!AdBanner.preferCache) {
            offset = 0.0f;
        }

        // The icon follows the playing flag, so a refresh keeps the button in step with the toggle
        // done in playSet's listener.
        if (!this.playing) {
            this.playButton.setImageResource(this.stopIconRes);
        } else {
            this.playButton.setImageResource(this.playIconRes);
        }

        int index = radarInfo.frameIndex;

        int maxIndex = this.seekBar.getMax() - 1;
        // Past the last index, the fraction is dropped so the marker does not move beyond the end
        // of the track.
        if (index > maxIndex) {
            offset = 0.0f;
        }

        // The marker starts 3dp left of the track. The usable span is trackWidth minus the 16dp
        // marker width, so at the last index the marker's right edge ends near trackRight.
        int x = trackLeft - DensityUtils.dp2px(3.0f);
        int step = 0;

        // A max of 1 gives a maxIndex of 0; this branch avoids dividing by it and pins the marker
        // at the start.
        if (maxIndex == 0) {
            step = x;
        } else {
            // Example: with a span of 284px (trackWidth minus 16dp), maxIndex 4, index 2 and
            // offset 0.5, the step is x + 71 * 2.5 = x + 177. Right after setUp, max is 0, so
            // maxIndex and index are both -1, and the marker lands at x plus the full span.
            step = (int) ((float) x + (float) ((float) trackWidth - DensityUtils.dp2px(16.0f)) / maxIndex * (index + offset));
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) markerLayout.getLayoutParams();
        params.leftMargin = step;
        markerLayout.setLayoutParams(params);

        // Texts and progress are only refreshed on whole frames
        if (offset != 0.0f) {
            return;
        }

        try {
            ArrayList<String> urls = radarInfo.frameUrls;

            // Guards against index -1 (the value set in setUp) and against a list that is null or
            // empty. The begin and end labels always take the first and last entries.
            if (index >= 0 && urls != null && index < urls.size()) {
                String time = formatHourMinute(urls.get(index), context);
                String amPmTime = formatAmPm(urls.get(index), context);
                currentTimeText.setText(time);
                currentTimeAmText.setText(amPmTime);

                beginTimeText.setText(formatHourMinute(urls.get(0), context));
                beginTimeAmText.setText(formatAmPm(urls.get(0), context));
                endTimeText.setText(formatHourMinute(urls.get(urls.size() - 1), context));
                endTimeAmText.setText(formatAmPm(urls.get(urls.size() - 1), context));
                seekBar.setProgress(index);
            }
        } catch (Exception e) {
            Log.w("RadarPlayerView", "Failed to update frame labels", e);
        }

    }

    public void setUp(Context context, RelativeLayout root, RainRadarPanel info) {
        radarInfo = info;
        // The inflated layout gets a fixed height of 60dp and the full parent width (-1 matches
        // the parent) before it is added to root.
        playerLayout = (RelativeLayout) info.activity.getLayoutInflater().inflate(LayoutIds.ada_rain_radar_player, null);
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(-1, DensityUtils.dp2px(60));
        playerLayout.setLayoutParams(rparams);
        root.addView(playerLayout);

        playerLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
        // This changes the same params object already set on playerLayout, so the player starts
        // collapsed at height 0 unless expanded is already true.
        if (this.expanded) {
            lp.height = DensityUtils.dp2px(60);
        } else {
            lp.height = 0;
        }

        ShapeBuilder builder = new ShapeBuilder();
        builder.rectangle();
        builder.solidColor(Color.parseColor("#5D49BE"));
        builder.rounded();
        Drawable unitBgDrawable = builder.build();

        ShapeBuilder builder2 = new ShapeBuilder();
        builder2.rectangle();
        builder2.solidColor(Color.parseColor("#5D49BE"));
        builder2.rounded();
        Drawable unitBgDrawable2 = builder2.build();

        // Big bkgnd
        ImageView unitBgDlt = (ImageView) playerLayout.findViewById(ResourceIds3.player_bg_big);
        RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) unitBgDlt.getLayoutParams();
        p1.width = DensityUtils.dp2px(220f);
        p1.height = DensityUtils.dp2px(35f);
        p1.topMargin = DensityUtils.dp2px(12f);
        p1.rightMargin = DensityUtils.dp2px(3f);

        unitBgDlt.setLayoutParams(p1);
        unitBgDlt.setBackground(unitBgDrawable);

        // Small bkgnd
        unitBgDlt = (ImageView) playerLayout.findViewById(ResourceIds3.player_bg_small);
        p1 = (RelativeLayout.LayoutParams) unitBgDlt.getLayoutParams();
        p1.width = DensityUtils.dp2px(109f);
        p1.height = DensityUtils.dp2px(35f);
        p1.topMargin = DensityUtils.dp2px(12f);
        p1.leftMargin = DensityUtils.dp2px(20f);
        unitBgDlt.setLayoutParams(p1);
        unitBgDlt.setBackground(unitBgDrawable2);

        // These two results are thrown away, so these calls do not change any layout.
        DensityUtils.dp2px(108.6f);
        DensityUtils.dp2px(15.3f);

        // Add Play Button
        playButton = (ImageView) playerLayout.findViewById(ResourceIds3.player_play);
        p1 = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
        p1.width = DensityUtils.dp2px(48f);
        p1.height = DensityUtils.dp2px(48f);
        p1.topMargin = DensityUtils.dp2px(6f);
        p1.leftMargin = DensityUtils.dp2px(2f);

        playButton.setLayoutParams(p1);

        // Add time text
        currentTimeText = (TextView) playerLayout.findViewById(ResourceIds3.radar_time);
        p1 = (RelativeLayout.LayoutParams) currentTimeText.getLayoutParams();
        p1.topMargin = DensityUtils.dp2px(16.7f);

        currentTimeText.setLayoutParams(p1);
        currentTimeAmText = (TextView) playerLayout.findViewById(ResourceIds3.radar_time_am);
        p1 = (RelativeLayout.LayoutParams) currentTimeAmText.getLayoutParams();
        p1.topMargin = DensityUtils.dp2px(20f);
        p1.leftMargin = DensityUtils.dp2px(2f);
        // In 24-hour mode the suffix label stays empty, so its 2dp gap is removed. The same
        // pattern repeats below for the begin and end labels.
        if (is24HourFormat()) {
            p1.leftMargin = DensityUtils.dp2px(0f);
        }
        currentTimeAmText.setLayoutParams(p1);

        currentTimeText.setTypeface(FontLoader.getBoldFont(context));
        currentTimeText.setTextColor(Color.parseColor("#ffffff"));
        currentTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(18f));
        currentTimeText.setText("00:00");

        currentTimeAmText.setTypeface(FontLoader.getBoldFont(context));
        currentTimeAmText.setTextColor(Color.parseColor("#ffffff"));
        currentTimeAmText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(8f));
        currentTimeAmText.setText("");

        RelativeLayout currentZone = (RelativeLayout) playerLayout.findViewById(ResourceIds3.radar_time_root);
        RelativeLayout.LayoutParams r1 = (RelativeLayout.LayoutParams) currentZone.getLayoutParams();
        currentZone.setLayoutParams(r1);

        // Begin time text
        beginTimeText = (TextView) playerLayout.findViewById(ResourceIds3.radar_time_begin);
        p1 = (RelativeLayout.LayoutParams) beginTimeText.getLayoutParams();
        p1.topMargin = DensityUtils.dp2px(16.7f);

        beginTimeText.setLayoutParams(p1);
        beginTimeAmText = (TextView) playerLayout.findViewById(ResourceIds3.radar_time_begin_am);
        p1 = (RelativeLayout.LayoutParams) beginTimeAmText.getLayoutParams();
        p1.topMargin = DensityUtils.dp2px(20f);
        p1.leftMargin = DensityUtils.dp2px(2f);
        if (is24HourFormat()) {
            p1.leftMargin = DensityUtils.dp2px(0f);
        }
        beginTimeAmText.setLayoutParams(p1);

        beginTimeText.setTypeface(FontLoader.getBoldFont(context));
        beginTimeText.setTextColor(Color.parseColor("#ffffff"));
        beginTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(18f));
        beginTimeText.setText("00:00");

        beginTimeAmText.setTypeface(FontLoader.getBoldFont(context));
        beginTimeAmText.setTextColor(Color.parseColor("#ffffff"));
        beginTimeAmText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(8f));
        beginTimeAmText.setText("");

        RelativeLayout beginTimeZone = (RelativeLayout) playerLayout.findViewById(ResourceIds3.radar_time_begin_root);
        r1 = (RelativeLayout.LayoutParams) beginTimeZone.getLayoutParams();
        beginTimeZone.setLayoutParams(r1);

        // End time text
        endTimeText = (TextView) playerLayout.findViewById(ResourceIds3.radar_time_end);
        p1 = (RelativeLayout.LayoutParams) endTimeText.getLayoutParams();
        p1.topMargin = DensityUtils.dp2px(16.7f);

        endTimeText.setLayoutParams(p1);

        endTimeAmText = (TextView) playerLayout.findViewById(ResourceIds3.radar_time_end_am);
        p1 = (RelativeLayout.LayoutParams) endTimeAmText.getLayoutParams();
        p1.topMargin = DensityUtils.dp2px(20f);
        p1.leftMargin = DensityUtils.dp2px(2f);
        if (is24HourFormat()) {
            p1.leftMargin = DensityUtils.dp2px(0f);
        }
        endTimeAmText.setLayoutParams(p1);

        endTimeText.setTypeface(FontLoader.getBoldFont(context));
        endTimeText.setTextColor(Color.parseColor("#ffffff"));
        endTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(18f));
        endTimeText.setText("00:00");

        endTimeAmText.setTypeface(FontLoader.getBoldFont(context));
        endTimeAmText.setTextColor(Color.parseColor("#ffffff"));
        endTimeAmText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(8f));
        endTimeAmText.setText("");

        RelativeLayout endTimeZone = (RelativeLayout) playerLayout.findViewById(ResourceIds3.radar_time_end_root);
        r1 = (RelativeLayout.LayoutParams) endTimeZone.getLayoutParams();
        endTimeZone.setLayoutParams(r1);

        // Seek bar
        seekBar = (SeekBar) playerLayout.findViewById(ResourceIds3.radarSeek);
        p1 = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();

        seekBar.setLayoutParams(p1);

        // A max of 0 makes frameIndex -1, so the checks in updateFrame skip the labels until
        // setMaxProgress and a valid index arrive.
        seekBar.setMax(0);
        radarInfo.frameIndex = seekBar.getMax() - 1;

        // This must come before trackWidth is computed and before the progress strip and marker
        // are built, because both read trackLeft and trackWidth.
        layoutTrack();
        trackWidth = trackRight - trackLeft;

        // Add progress background
        builder2 = new ShapeBuilder();
        builder2.rectangle();
        builder2.solidColor(Color.parseColor("#4cFFFFFF"));
        builder2.rounded();
        Drawable progressBg = builder2.build();

        // A 4dp strip laid over the track, from trackLeft to trackRight, 28dp from the top of the
        // player.
        progressLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(trackWidth,
                DensityUtils.dp2px(4.0f));
        progressParams.leftMargin = trackLeft;
        progressParams.topMargin = DensityUtils.dp2px(28.0f);
        progressLayout.setLayoutParams(progressParams);
        playerLayout.addView(progressLayout);

        progressLayout.setBackground(progressBg);

        // Add marker
        builder = new ShapeBuilder();
        builder.size(DensityUtils.dp2px(16.0f), DensityUtils.dp2px(16.0f));
        builder.rectangle();
        builder.rounded();
        builder.solidColor(Color.parseColor("#FA6400"));
        Drawable marker = builder.build();

        // marker stroke
        builder2 = new ShapeBuilder();
        builder2.rectangle();
        builder2.rounded();
        builder2.solidColor(Color.parseColor("#FFB17D"));
        Drawable markerBg = builder2.build();

        // The marker is built from two stacked shapes and placed at mid-track at first;
        // updateFrame then moves its leftMargin.
        LayerBuilder builderLy = new LayerBuilder();
        builderLy.add(markerBg);
        builderLy.add(marker);
        builderLy.inset(DensityUtils.dp2px(2.0f));
        LayerDrawable markerDrawable = builderLy.build();
        markerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams markerParams = new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(16.0f),
                DensityUtils.dp2px(16.0f)
        );
        markerParams.leftMargin = trackLeft + trackWidth / 2;
        markerParams.topMargin = DensityUtils.dp2px(22.0f);
        markerLayout.setLayoutParams(markerParams);
        playerLayout.addView(markerLayout);

        markerLayout.setBackground(markerDrawable);

        // Configure the seekbar
        builder = new ShapeBuilder();
        builder.rectangle();
        builder.rounded();
        builder.solidColor(Color.TRANSPARENT);
        Drawable transBgLayer = builder.build();
        // With a transparent thumb and progress drawable, the SeekBar only holds the value and the
        // listener set through setSeekListener. What the user sees is progressLayout and
        // markerLayout.
        seekBar.setThumb(transBgLayer);
        seekBar.setProgressDrawable(transBgLayer);
        // This runs only after markerLayout and playButton exist, since updateFrame uses both.
        refreshTime(context);

        // Animations
        AnimatorSet set1 = new AnimatorSet();
        ObjectAnimator scaleX_1 = ObjectAnimator.ofFloat(playButton, View.SCALE_X, 1);
        ObjectAnimator scaleY_1 = ObjectAnimator.ofFloat(playButton, View.SCALE_Y, 1);
        set1.setDuration(10).playTogether(scaleX_1, scaleY_1);

        playSet.playSequentially(set1);

        // init icons
        this.stopIconRes = ResourceIds2.rrm_player_stop;
        this.playIconRes = ResourceIds2.rrm_player_play;

        // Flips the state only when the scale animation ends, so the radar animation starts or
        // stops once per completed click animation.
        playSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (playing) {
                    playing = false;
                    info.startAnimation();
                    playButton.setImageResource(stopIconRes);
                } else {
                    playing = true;
                    info.stopAnimation();
                    playButton.setImageResource(playIconRes);
                }
            }
        });

        playButton.setOnClickListener(v -> {
            boolean running = playSet.isRunning();
            boolean started = playSet.isStarted();

            // Clicks made while the 10ms set is started or running are ignored, so a quick double
            // tap cannot queue a second toggle.
            if (!running && !started) {
                playSet.start();
            }
        });

    }

    /**
     * This uses the seekBar field, so it must be called after setUp.
     */
    public void setSeekListener(SeekBar.OnSeekBarChangeListener listener) {
        this.seekBar.setOnSeekBarChangeListener(listener);
    }

    boolean is24HourFormat() {
        // This needs radarInfo to be set, which setUp does on its first line before anything calls
        // this.
        return DateFormatHelper.is24HourFormat(radarInfo.activity);
    }

    /**
     * Sets the track bounds in pixels. For example, on a 1080px screen at density 3 in 24-hour
     * mode, trackLeft is about 622, trackRight is 1080 minus about 217, and trackWidth is about
     * 241. The 12-hour track starts 2dp further left.
     */
    void layoutTrack() {
        int margin = DensityUtils.dp2px(4.0f);
        int tsLeftAdd;
        if (is24HourFormat()) {
            tsLeftAdd = DensityUtils.dp2px(64.0f);
            trackLeft = DensityUtils.dp2px(207.2f);
            trackRight = DensityUtils.screenWidth() - DensityUtils.dp2px(72.3f);
        } else {
            tsLeftAdd = DensityUtils.dp2px(64);
            trackLeft = DensityUtils.dp2px(205.2f);
            trackRight = DensityUtils.screenWidth() - DensityUtils.dp2px(72.3f);
        }

        RelativeLayout currentZone = (RelativeLayout) playerLayout.findViewById(ResourceIds3.radar_time_root);
        RelativeLayout.LayoutParams r1 = (RelativeLayout.LayoutParams) currentZone.getLayoutParams();
        // The current-time box gets a 14dp right margin in 24-hour mode. In 12-hour mode it gets a
        // 6dp left margin and an 8dp right margin.
        r1.rightMargin = DensityUtils.dp2px(14f);

        if (!is24HourFormat()) {
            r1.leftMargin = DensityUtils.dp2px(6f);
            r1.rightMargin = DensityUtils.dp2px(8f);
        }
        currentZone.setLayoutParams(r1);

        RelativeLayout beginTimeZone = (RelativeLayout) playerLayout.findViewById(ResourceIds3.radar_time_begin_root);
        r1 = (RelativeLayout.LayoutParams) beginTimeZone.getLayoutParams();
        // The begin and end time boxes are each 64dp wide, with 4dp on both sides, in either time
        // format.
        r1.width = tsLeftAdd;
        r1.leftMargin = margin;
        r1.rightMargin = margin;

        beginTimeZone.setLayoutParams(r1);

        // End time text
        RelativeLayout endTimeZone = (RelativeLayout) playerLayout.findViewById(ResourceIds3.radar_time_end_root);
        r1 = (RelativeLayout.LayoutParams) endTimeZone.getLayoutParams();
        r1.width = tsLeftAdd;
        r1.leftMargin = margin;
        r1.rightMargin = margin;

        endTimeZone.setLayoutParams(r1);

        // Seek bar
        seekBar = (SeekBar) playerLayout.findViewById(ResourceIds3.radarSeek);
        RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
        seekBar.setLayoutParams(p1);
    }

    public void expand() {
        expanded = true;
        // The labels are refreshed before the bar grows, so the old or default times are not shown
        // while it animates.
        refreshTime(radarInfo.activity);
        ValueAnimator va = ValueAnimator.ofInt(0, DensityUtils.dp2px(60));
        va.setDuration(200);
        // Every animation step sets the player height and relayouts it, then refreshes the map
        // overlay so the map follows the changing height. The end listener refreshes it once more
        // at the final 60dp.
        va.addUpdateListener(valueAnimator -> {
            Integer val = (Integer) valueAnimator.getAnimatedValue();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
            lp.height = val;
            playerLayout.requestLayout();

            radarInfo.mapOverlay.refresh();

        });

        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                radarInfo.mapOverlay.refresh();
            }
        });

        va.start();
    }
}
