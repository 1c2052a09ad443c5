/*
 * Drives the playback bar shown over a rain radar overlay. build inflates the bar into a container
 * and draws its own track, progress strip and position marker as views over a seek bar whose thumb
 * and progress share one drawable. updateFrame moves the marker and strip to radar.frameIndex and
 * fills the time, meridiem and day labels from radar.getCurrentFrames. The play button runs a
 * short animator whose end flips playing and starts or stops the radar animation, and expand grows
 * the bar from zero height. build must run first, since radar and every view field are null until
 * then.
 */
package com.lib.ada.ADARainRadar.v3.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app2.DateFormatHelper;
import app2.ResourceIds2;
import app2.LayoutIds;
import app2.ResourceIds3;
import app.ads.AdBanner;
import radar.overlay.RainRadarOverlay;
import app.ui.font.FontLoader;
import app2.display.DensityUtils;

import j.a.a.b_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RainRadarPlayer {


    /**
     * Read in build to choose the starting height. expand sets it to true but animates the height
     * itself.
     */
    boolean expanded = false;
    RainRadarOverlay radar = null;

    ImageView playButton = null;
    TextView timeText = null;
    TextView amPmText = null;
    TextView beginText = null;
    SeekBar seekBar = null;

    RelativeLayout root = null;
    RelativeLayout trackBar = null;
    RelativeLayout progressBar = null;
    RelativeLayout beginMarker = null;
    /**
     * Pixel bounds of the drawn track, set by initLayout to 103dp in from each screen edge.
     * trackWidth is the difference between them.
     */
    int trackLeft = 0;
    int trackRight = 0;
    int trackWidth = 0;

    /**
     * Holds one short animator whose end listener toggles playback, and the same set is reused on
     * every tap.
     */
    AnimatorSet animations = new AnimatorSet();

    /**
     * Starts true, and the end listener flips it on each tap. It calls startAnimation when the
     * flag goes from true to false and stopAnimation when it goes back. updateFrame shows
     * pauseIcon while the flag is false.
     */
    public volatile boolean playing = true;

    int playIcon = 0;
    int pauseIcon = 0;


    private String formatDay(String time, Context context) {
        Date date = new Date();
        // Uses the device's current offset, such as +0100, for every frame rather than the offset
        // at the frame's own date.
        String date_zone = new SimpleDateFormat("Z").format(date);
        // Appending "000" multiplies the frame string by 1000 as text before formatting.
        return DateFormatHelper.formatTimestamp(time + "000", date_zone, "EEEE, d MMMM", context).toUpperCase();
    }
    private String formatTime(String time, Context context) {
        Date date = new Date();
        String date_zone = new SimpleDateFormat("Z").format(date);
        return DateFormatHelper.formatTimestamp(time + "000", date_zone, is24HourFormat() ? "HH:mm" : "h:mm", context);
    }
    private String formatMeridiem(String time, Context context) {
        // Returns an empty label in 24-hour mode, so the meridiem view shows nothing.
        if (is24HourFormat()) return "";
        Date date = new Date();
        String date_zone = new SimpleDateFormat("Z").format(date);
        return DateFormatHelper.formatTimestamp(time + "000", date_zone, "aa", context);
    }


    public void setRange(int max, int progress) {
        // Max is set before progress because SeekBar clamps progress to its current max.
        seekBar.setMax(max);

        seekBar.setProgress(progress);
        seekBar.invalidate();
    }


    public void refresh(Context context) {
        updateFrame(context,0.f);
    }
    public void updateFrame(Context context, float frame) {
        // Without AdBanner.preferCache the fractional part is dropped, so the marker moves in
        // whole-frame steps.
        if (!AdBanner.preferCache) frame = 0;

        // Set the depressed state for the button icon
        if (!playing) {
            playButton.setImageResource(pauseIcon);
        } else {
            playButton.setImageResource(playIcon);
        }

        int frameIndex = radar.frameIndex;
        int frameMax = seekBar.getMax()-1;
        // Past the last frame the fraction is ignored as well.
        if (frameIndex > frameMax) frame = 0;
        int startX = trackLeft - DensityUtils.dpToPx(3);
        // Each frame step is (trackWidth minus 27dp) divided by frameMax, and += narrows the float
        // result to int. In dp on a 400dp screen, trackWidth is 194. With max 11, frameMax is 10
        // and the step is 16.7, so frameIndex 5 gives 100 + 83.5, truncated to 183. The guard
        // prevents division by zero when max is 1.
        if (frameMax != 0) startX += ((float)((float)(trackWidth-DensityUtils.dpToPx(27)) / (float)(frameMax))) * (frameIndex+frame);

        // Update the playing position of the progress bar
        RelativeLayout.LayoutParams beginMarkerParams = (RelativeLayout.LayoutParams)beginMarker.getLayoutParams();
        beginMarkerParams.leftMargin = startX;
        beginMarker.setLayoutParams(beginMarkerParams);

        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams)progressBar.getLayoutParams();
        // The strip starts at trackLeft (103dp), so its width is the marker offset minus 103dp. In
        // the example that is 80. At frame 0, startX is 100, which gives -3, clamped here to 0.
        progressParams.width = startX-DensityUtils.dpToPx(103);
        if (progressParams.width < 0) progressParams.width = 0;

        progressBar.setLayoutParams(progressParams);


        try {
            ArrayList<String> counts = radar.getCurrentFrames();


            // The labels and seek progress change only for an index inside the frame list.
            // Otherwise they keep their previous text.
            if (frameIndex >= 0 && counts != null && frameIndex < counts.size()) {



                timeText.setText(formatTime(counts.get(frameIndex), context));
                amPmText.setText(formatMeridiem(counts.get(frameIndex),context));
                beginText.setText(formatDay(counts.get(frameIndex),context));

                // Keeps the seek bar's value matched to the frame shown. It also calls any
                // listener set through setOnSeekChangeListener, with fromUser false.
                seekBar.setProgress(frameIndex);

            }
        } catch (Exception e) {
        }
    }


    public void build(Context context, RelativeLayout container, RainRadarOverlay radar) {

        this.radar = radar;

        RelativeLayout.LayoutParams layoutParams = null;

        // Inflated through the radar's activity and added to the given container, with a starting
        // height of 58dp.
        root = (RelativeLayout) radar.activity.getLayoutInflater().inflate(LayoutIds.ada_rain_radar_player2, null);
        RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(58));
        root.setLayoutParams(rootParam);
        container.addView(root);


        //
        // Set the default inset color
        //
        root.setBackgroundColor(Color.parseColor("#e5ffffff"));



        // Edits the same params object already set on root, so the change applies at the next
        // layout. A bar that is not expanded starts at zero height until expand animates it open.
        layoutParams = (RelativeLayout.LayoutParams)root.getLayoutParams();
        if (expanded) {
            layoutParams.height = DensityUtils.dpToPx(58);
        } else {
            layoutParams.height = 0;
        }



        int iconTopMargin = DensityUtils.dpToPx(108.6f);
        int iconRightMargin = DensityUtils.dpToPx(15.3f);

        playButton = (ImageView)root.findViewById(ResourceIds3.player_play);
        layoutParams = (RelativeLayout.LayoutParams)playButton.getLayoutParams();
        {
            layoutParams.width = DensityUtils.dpToPx(48);
            layoutParams.height = DensityUtils.dpToPx(48);

            layoutParams.topMargin = DensityUtils.dpToPx(5);
            layoutParams.rightMargin = DensityUtils.dpToPx(18.5f);
        }


        playButton.setLayoutParams(layoutParams);





        timeText = (TextView)root.findViewById(ResourceIds3.radar_time);
        layoutParams = (RelativeLayout.LayoutParams)timeText.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dpToPx(18);
        timeText.setLayoutParams(layoutParams);

        amPmText = (TextView)root.findViewById(ResourceIds3.radar_time_am);
        layoutParams = (RelativeLayout.LayoutParams)amPmText.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dpToPx(18);
        layoutParams.leftMargin = DensityUtils.dpToPx(2);
        // In 24-hour mode the meridiem view is empty, so its 2dp gap is removed.
        if (is24HourFormat()) layoutParams.leftMargin = DensityUtils.dpToPx(0);
        amPmText.setLayoutParams(layoutParams);




        timeText.setTypeface(FontLoader.getBoldFont(context));
        timeText.setTextColor(Color.parseColor("#80000000"));
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(16));
        timeText.setText("00:00");

        amPmText.setTypeface(FontLoader.getBoldFont(context));
        amPmText.setTextColor(Color.parseColor("#80000000"));
        amPmText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(16));
        amPmText.setText("");


        beginText = (TextView)root.findViewById(ResourceIds3.radar_time_begin);
        layoutParams = (RelativeLayout.LayoutParams)beginText.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dpToPx(41.5f);
        layoutParams.leftMargin = DensityUtils.dpToPx(103);
        layoutParams.rightMargin = DensityUtils.dpToPx(103);
        beginText.setLayoutParams(layoutParams);


        beginText.setTypeface(FontLoader.getBoldFont(context));
        beginText.setTextColor(Color.parseColor("#80000000"));
        beginText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(10));
        beginText.setText("00:00");


        seekBar = (SeekBar)root.findViewById(ResourceIds3.radarSeek);
        layoutParams = (RelativeLayout.LayoutParams)seekBar.getLayoutParams();
        layoutParams.leftMargin = DensityUtils.dpToPx(96);
        layoutParams.rightMargin = DensityUtils.dpToPx(96);
        seekBar.setLayoutParams(layoutParams);

        // With max 0, frameIndex becomes -1, so updateFrame leaves the labels alone until setRange
        // supplies a real range.
        seekBar.setMax(0);
        radar.frameIndex = seekBar.getMax()-1;

        // Must run before trackWidth is computed, because it fills trackLeft and trackRight.
        initLayout();
        trackWidth = trackRight - trackLeft;

        // Set the seek bar track background drawable
        b_2 trackBuilder = new b_2();
        trackBuilder.b();
        trackBuilder.f(Color.parseColor("#26000000"));
        trackBuilder.c();

        final Drawable trackBackground = trackBuilder.a();

        trackBar = new RelativeLayout(context);
        // Track and progress share the same position and 4dp height. Progress is added later, so
        // it draws over the track, and updateFrame only changes its width.
        RelativeLayout.LayoutParams trackParams = new RelativeLayout.LayoutParams(trackWidth, DensityUtils.dpToPx(4));
        trackParams.leftMargin = trackLeft;
        trackParams.topMargin = DensityUtils.dpToPx(27);

        trackBar.setLayoutParams(trackParams);
        root.addView(trackBar);
        trackBar.setBackground(trackBackground);


        // Set the seek bar progress drawable
        b_2 progressBuilder = new b_2();
        progressBuilder.b();
        progressBuilder.f(Color.parseColor("#32C5FF"));
        progressBuilder.c();

        final Drawable progressBackground = progressBuilder.a();

        progressBar = new RelativeLayout(context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(trackWidth, DensityUtils.dpToPx(4));
        progressParams.leftMargin = trackLeft;
        progressParams.topMargin = DensityUtils.dpToPx(27);

        progressBar.setLayoutParams(progressParams);
        root.addView(progressBar);
        progressBar.setBackground(progressBackground);

        beginMarker = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(22), DensityUtils.dpToPx(22));
        // Starts at the middle of the track. The refresh call below moves it to the current frame.
        layoutParams.leftMargin = trackLeft + (trackWidth / 2);
        layoutParams.topMargin = DensityUtils.dpToPx(19);
        beginMarker.setLayoutParams(layoutParams);
        root.addView(beginMarker);

        beginMarker.setBackgroundResource(ResourceIds2.rrm_player_beg);


        // Set the seek bar thumb drawable
        b_2 thumbBuilder = new b_2();
        thumbBuilder.b();
        thumbBuilder.c();
        thumbBuilder.f(0);

        // One drawable serves as both thumb and progress. The SeekBar keeps its value and touch
        // handling while the views above show the position.
        final Drawable dummy = thumbBuilder.a();

        // Set the default thumb drawable (not visible, we don't need one)
        seekBar.setThumb(dummy);

        // Use the same transparent drawable for the progress
        seekBar.setProgressDrawable(dummy);



        //
        // Set the initial frame time and index
        //
        refresh(context);



        // A 10ms animation back to the button's normal scale, used so that its end listener runs
        // after each tap.
        AnimatorSet appendCompare = new AnimatorSet();
        appendCompare.setDuration(10).playTogether(
                ObjectAnimator.ofFloat(playButton, View.SCALE_X, 1.0f),
                ObjectAnimator.ofFloat(playButton, View.SCALE_Y, 1.0f));
        animations.playSequentially(appendCompare);



        pauseIcon = ResourceIds2.rrm_player_stop2;
        playIcon = ResourceIds2.rrm_player_play2;

        animations.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (playing) {
                    playing = false;
                    radar.startAnimation();
                    playButton.setImageResource(pauseIcon);

                } else {
                    playing = true;
                    radar.stopAnimation();
                    playButton.setImageResource(playIcon);

                }
            }
        });


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while the set is running, so a quick double tap toggles playback
                // only once.
                if (!animations.isRunning() && !animations.isStarted()) {
                    animations.start();
                }
            }
        });


    }


    public void setOnSeekChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }



    boolean is24HourFormat() {
        // Reads radar.activity, so it cannot be called before build assigns radar.
        return DateFormatHelper.is24HourFormat(radar.activity);
    }




    void initLayout() {
        trackLeft = DensityUtils.dpToPx(103);
        // Track bounds follow the full screen width, whatever the container's width.
        trackRight = DensityUtils.screenWidth() - DensityUtils.dpToPx(103);


        RelativeLayout layout96 = (RelativeLayout) root.findViewById(ResourceIds3.radar_time_root);
        RelativeLayout.LayoutParams layout96Params = (RelativeLayout.LayoutParams)layout96.getLayoutParams();
        layout96Params.width = DensityUtils.dpToPx(96);
        layout96.setLayoutParams(layout96Params);


        // Looks up the same seek bar that build has already assigned.
        seekBar = (SeekBar)root.findViewById(ResourceIds3.radarSeek);
        RelativeLayout.LayoutParams seekParams = (RelativeLayout.LayoutParams)seekBar.getLayoutParams();

        seekBar.setLayoutParams(seekParams);
    }


    public void expand() {
        expanded = true;

        // Fills the labels and marker before the bar opens.
        refresh(radar.activity);

        // Animates the height from 0 to 58dp over 200ms. Each step resizes root and refreshes the
        // radar tiles, and the end refreshes them once more at the final size.
        ValueAnimator va = ValueAnimator.ofInt(0, DensityUtils.dpToPx(58));
        int mDuration = 200; //in millis

        va.setDuration(mDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {

                Integer value = (Integer) animation.getAnimatedValue();

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)root.getLayoutParams();
                lp.height = value.intValue();
                root.requestLayout();

                radar.tiles.refresh();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                radar.tiles.refresh();
            }
        });
        va.start();
    }

}
