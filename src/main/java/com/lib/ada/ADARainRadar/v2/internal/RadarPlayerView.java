/*
 * Builds and drives the bottom playback bar for a radar animation: a play/stop button, time and
 * day labels, and a slider drawn by three plain layouts over an invisible SeekBar. initView must
 * run first; it inflates the bar, adds it to the parent at zero height unless expanded is already
 * set, and wires the button to the radar. The owning RadarView supplies the current frame through
 * frameIndex and the frame list through currentUrls(), and updatePosition (or refresh) copies that
 * state into the thumb, the progress fill, the labels and the SeekBar progress. show() then grows
 * the bar to full height while asking the radar's tile loader to reset map padding.
 */
package com.lib.ada.ADARainRadar.v2.internal;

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
import app2.display.DensityUtils;
import app.ui.font.FontLoader;
import app.ads.AdBanner;
import app.radar.ui.RadarView;

import top.defaults.drawabletoolbox.DrawableBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Child views live in fields set by initView; every other method dereferences them, so initView
 * must have run first.
 */
public class RadarPlayerView {
    boolean              expanded    = false;
    RadarView            radar       = null;
    ImageView            playButton  = null;
    TextView             timeText    = null;
    TextView             amPmText    = null;
    TextView             beginTimeText = null;
    SeekBar              seekBar     = null;
    RelativeLayout       rootLayout  = null;
    
    RelativeLayout       trackLayout = null;
    RelativeLayout       progressLayout = null;
    RelativeLayout       thumbLayout = null;
    
    /**
     * Horizontal bounds of the drawn track in pixels, set by updateLayoutBounds; trackWidth is
     * their difference and sets the thumb step in updatePosition.
     */
    int                  trackStartX    = 0;
    int                  trackEndX    = 0;
    int                  trackWidth = 0;
    
    AnimatorSet animatorSet = new AnimatorSet();
    /**
     * True while a click would start the radar animation; the end listener of animatorSet flips
     * it, and updatePosition picks the button image from it. Being volatile, a flip made on one
     * thread is seen by reads on others.
     */
    public volatile   boolean isPlaying = true;
    /**
     * Button image ids are filled in by initView and stay 0 until then.
     */
    int playImageRes = 0;
    int stopImageRes = 0;
    
    private String formatDayHeader( String date, Context context ) {
        
        Date d = new Date();
        
        // The "Z" pattern gives the device zone's offset as +hhmm, taken from the current moment
        // rather than from the frame's own time.
        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        
        String currentTimeZone = sdf.format(d);
        
        // The frame string is passed on with three zeros appended, and the result is upper-cased.
        String s = DateFormatHelper.formatTimestamp(date+"000", currentTimeZone, "EEEE, d MMMM", context);
        
        return s.toUpperCase();
    }
    
    private String formatTime( String date, Context context ) {
        
        Date d = new Date();
        
        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        
        String currentTimeZone = sdf.format(d);
        
        // Uses HH:mm on 24-hour devices and h:mm otherwise, with the meridiem shown separately in
        // amPmText.
        String s = DateFormatHelper.formatTimestamp(date+"000", currentTimeZone, is24Hour() ? "HH:mm" : "h:mm", context);
        
        return s;
    }
    
    private String formatMeridiem( String date, Context context ) {
        
        // On 24-hour devices the meridiem label is blanked.
        if( is24Hour() ) { return ""; };
        
        
        Date d = new Date();
        
        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        
        String currentTimeZone = sdf.format(d);
        
        String s = DateFormatHelper.formatTimestamp(date+"000", currentTimeZone, "aa", context);
        
        return s;
    }
    
    /**
     * updatePosition treats max minus one as the last frame index, so a max of 10 covers frames 0
     * to 9.
     */
    public void setRange( int total, int progress ) {
        seekBar.setMax(total);
        seekBar.setProgress(progress);
        seekBar.invalidate();
    }
    
    /**
     * Redraws at the whole current frame, with no fractional offset.
     */
    public void refresh(Context context) {
        this.updatePosition(context, 0);
    }
    
    /**
     * alpha is a fractional offset added to frameIndex when placing the thumb; the labels always
     * follow the whole frame.
     */
    public void updatePosition( Context context, float alpha ) {
        
        // The fractional offset is kept only when AdBanner.preferCache is true.
        if( ! AdBanner.preferCache ) alpha = 0.0f;
        
        if( ! isPlaying ) {
            playButton.setImageResource(stopImageRes);
        } else {
            playButton.setImageResource(playImageRes);
        }
        
        int seekPosition = radar.frameIndex;
        int lastIndex    = seekBar.getMax() - 1;
        
        // Past the last index the offset is dropped, so the thumb moves no further than the frame
        // itself.
        if( seekPosition > lastIndex ) alpha = 0.0f;
        
        // Place the thumb proportionally to the current frame, including the fractional offset
        int trackBgX     = trackStartX - DensityUtils.dpToPx(3);
        // Each step is the track width less 27 dp, split into lastIndex parts. Example, taking
        // dpToPx(n) as n: trackStartX 103, trackWidth 300, lastIndex 10, frame 4, alpha 0.5 gives
        // 100 + 4.5 × 27.3 = 222.85, stored as 222. With lastIndex 0 the thumb stays at
        // trackStartX minus 3 dp.
        if( lastIndex != 0 ) {
            trackBgX += (seekPosition+alpha) * ( ((float)trackWidth - DensityUtils.dpToPx(27) )/lastIndex );
        }
        
        RelativeLayout.LayoutParams thumbLayoutParams = ((RelativeLayout.LayoutParams)thumbLayout.getLayoutParams());
        thumbLayoutParams.leftMargin = trackBgX;
        thumbLayout.setLayoutParams(thumbLayoutParams);
        
        RelativeLayout.LayoutParams progressLayoutParams = ((RelativeLayout.LayoutParams)progressLayout.getLayoutParams());
        // The fill runs from the track start to the thumb's left edge, so the example above gives
        // 222 - 103 = 119 px; near the start this difference can go negative, hence the clamp to
        // 0.
        progressLayoutParams.width = trackBgX - DensityUtils.dpToPx(103);
        if( progressLayoutParams.width < 0 ) progressLayoutParams.width = 0;
        progressLayout.setLayoutParams(progressLayoutParams);
        
        // Any exception while reading frames or formatting is swallowed, leaving the labels and
        // SeekBar progress as they were.
        try {
            ArrayList<String> currentUrls = radar.currentUrls();
            
            // Out-of-range frames, including the -1 set by initView, return here after the thumb
            // has moved but before any label or progress changes.
            if( seekPosition < 0 || currentUrls == null || seekPosition >= currentUrls.size() ) return;
            
            this.timeText.setText(formatTime( currentUrls.get(seekPosition), context ));
            
            this.amPmText.setText(formatMeridiem( currentUrls.get(seekPosition), context ));
            
            this.beginTimeText.setText(formatDayHeader( currentUrls.get(seekPosition), context ));
            this.seekBar.setProgress(seekPosition);
        } catch( Exception e ) {
            
        }
        
    }
    
    /**
     * Inflates the bar, adds it to parentView, sizes the child views, builds the custom track and
     * wires the play button to radar.
     */
    public void initView( Context context, RelativeLayout parentView, RadarView radar ){
        
        this.radar = radar;
        this.rootLayout = (RelativeLayout) radar.activity.getLayoutInflater().inflate(LayoutIds.ada_rain_radar_player2, null);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(58) );
        
        this.rootLayout.setLayoutParams(params);
        
        parentView.addView(rootLayout);
        
        rootLayout.setBackgroundColor(Color.parseColor("#e5ffffff"));
        
        RelativeLayout.LayoutParams rootLayoutParams = ((RelativeLayout.LayoutParams)rootLayout.getLayoutParams());
        
        // These are the params attached just above, so the bar starts collapsed at height 0 unless
        // expanded was set beforehand; show() later animates it open.
        if( this.expanded ) {
            rootLayoutParams.height = DensityUtils.dpToPx(58);
        } else {
            rootLayoutParams.height = 0;
        }
        
        DensityUtils.dpToPx(108.6f);
        DensityUtils.dpToPx(15.3f);
        
        playButton = (ImageView) rootLayout.findViewById(ResourceIds3.player_play);
        
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)playButton.getLayoutParams());
        layoutParams.width = DensityUtils.dpToPx(48);
        layoutParams.height = DensityUtils.dpToPx(48);
        layoutParams.topMargin = DensityUtils.dpToPx(5);
        layoutParams.rightMargin = DensityUtils.dpToPx(18.5f);
        playButton.setLayoutParams(layoutParams);
        
        
        timeText = (TextView) rootLayout.findViewById(ResourceIds3.radar_time);
        layoutParams = ((RelativeLayout.LayoutParams)timeText.getLayoutParams());
        layoutParams.topMargin = DensityUtils.dpToPx(18);
        timeText.setLayoutParams(layoutParams);
        
        amPmText = (TextView)rootLayout.findViewById(ResourceIds3.radar_time_am);
        layoutParams = ((RelativeLayout.LayoutParams)amPmText.getLayoutParams());
        layoutParams.topMargin = DensityUtils.dpToPx(18);
        layoutParams.leftMargin = DensityUtils.dpToPx(2);
        // With no meridiem label on 24-hour devices, no gap is left before it.
        if( is24Hour() ) layoutParams.leftMargin = DensityUtils.dpToPx(0);
        amPmText.setLayoutParams(layoutParams);
        
        timeText.setTypeface( FontLoader.getBoldFont(context) );
        timeText.setTextColor(Color.parseColor("#80000000"));
        timeText.setTextSize( TypedValue.COMPLEX_UNIT_PX,DensityUtils.dpToPx(16));
        timeText.setText("00:00");
        
        amPmText.setTypeface( FontLoader.getBoldFont(context) );
        amPmText.setTextColor(Color.parseColor("#80000000"));
        amPmText.setTextSize( TypedValue.COMPLEX_UNIT_PX,DensityUtils.dpToPx(16));
        amPmText.setText("");
        
        beginTimeText = (TextView) rootLayout.findViewById(ResourceIds3.radar_time_begin);
        layoutParams = ((RelativeLayout.LayoutParams)beginTimeText.getLayoutParams());
        layoutParams.topMargin = DensityUtils.dpToPx(41.5f);
        layoutParams.leftMargin = DensityUtils.dpToPx(103f);
        layoutParams.rightMargin = DensityUtils.dpToPx(103f);
        beginTimeText.setLayoutParams(layoutParams);
        beginTimeText.setTypeface( FontLoader.getBoldFont(context) );
        beginTimeText.setTextColor(Color.parseColor("#80000000"));
        beginTimeText.setTextSize( TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(10) );
        beginTimeText.setText("00:00");
        
        
        seekBar = (SeekBar) rootLayout.findViewById(ResourceIds3.radarSeek);
        layoutParams = ((RelativeLayout.LayoutParams)seekBar.getLayoutParams());
        layoutParams.leftMargin = DensityUtils.dpToPx(96);
        layoutParams.rightMargin = DensityUtils.dpToPx(96);
        seekBar.setLayoutParams(layoutParams);
        // A max of 0 makes lastIndex -1, and the frame index set next is also -1, so the first
        // refresh below leaves the placeholder labels in place.
        seekBar.setMax(0);
        
        radar.frameIndex = seekBar.getMax()-1;

        // Must run before trackWidth is computed, since it sets trackStartX and trackEndX.
        updateLayoutBounds();
        
        trackWidth = trackEndX - trackStartX;
        DrawableBuilder trackBuilder = new DrawableBuilder();
        trackBuilder.rectangle();
        trackBuilder.solidColor(Color.parseColor("#26000000"));
        trackBuilder.rounded();
        Drawable trackDrawable = trackBuilder.build();
        // Track, progress fill and thumb are added in that order, so each draws over the one
        // before.
        trackLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams trackLayoutParams = new RelativeLayout.LayoutParams(trackWidth, DensityUtils.dpToPx(4));
        trackLayoutParams.leftMargin = trackStartX;
        trackLayoutParams.topMargin = DensityUtils.dpToPx(27);
        trackLayout.setLayoutParams(trackLayoutParams);
        rootLayout.addView(trackLayout);
        trackLayout.setBackground(trackDrawable);
        
        DrawableBuilder progressBuilder = new DrawableBuilder();
        progressBuilder.rectangle();
        progressBuilder.solidColor(Color.parseColor("#32C5FF"));
        progressBuilder.rounded();
        Drawable progressDrawable = progressBuilder.build();
        progressLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(trackWidth, DensityUtils.dpToPx(4));
        progressLayoutParams.leftMargin = trackStartX;
        progressLayoutParams.topMargin = DensityUtils.dpToPx(27);
        progressLayout.setLayoutParams(progressLayoutParams);
        rootLayout.addView(progressLayout);
        progressLayout.setBackground(progressDrawable);
        
        thumbLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams thumbLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(22), DensityUtils.dpToPx(22));
        // The thumb starts mid-track; refresh below moves it to the current frame.
        thumbLayoutParams.leftMargin = trackStartX + (trackWidth/2);
        thumbLayoutParams.topMargin = DensityUtils.dpToPx(19);
        thumbLayout.setLayoutParams(thumbLayoutParams);
        rootLayout.addView(thumbLayout);
        
        thumbLayout.setBackgroundResource(ResourceIds2.rrm_player_beg);
        
        // Invisible seek bar drawables; the track and thumb are drawn by the layouts above
        DrawableBuilder thumbBuilder = new DrawableBuilder();
        thumbBuilder.rectangle();
        thumbBuilder.rounded();
        thumbBuilder.solidColor(Color.TRANSPARENT);
        Drawable thumb = thumbBuilder.build();
        seekBar.setThumb(thumb);
        seekBar.setProgressDrawable(thumb);
        
        refresh(context);
        
        // A 10 ms scale-to-1 animation acts as the toggle's delay; the actual switch happens in
        // the end listener below.
        AnimatorSet s1 = new AnimatorSet();
        s1.setDuration(10);
        s1.playTogether( ObjectAnimator.ofFloat(playButton, View.SCALE_X, 1.0f),
                        ObjectAnimator.ofFloat(playButton, View.SCALE_Y, 1.0f)
                       );
        
        this.animatorSet.playSequentially(s1);
        
        this.stopImageRes = ResourceIds2.rrm_player_stop2;
        this.playImageRes = ResourceIds2.rrm_player_play2;
        
        // Each finished run flips isPlaying: from true it starts the radar animation and shows the
        // stop image, from false it stops the radar and shows the play image.
        this.animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if( RadarPlayerView.this.isPlaying ) {
                    RadarPlayerView.this.isPlaying = false;
                    radar.startAnimation();

                    RadarPlayerView.this.playButton.setImageResource(RadarPlayerView.this.stopImageRes);
                    
                } else {
                    RadarPlayerView.this.isPlaying = true;
                    radar.stopAnimation();

                    RadarPlayerView.this.playButton.setImageResource(RadarPlayerView.this.playImageRes);
                }
            }
        });
        
        // Clicks while the set is started or running are dropped, so rapid taps yield one toggle
        // per completed run.
        this.playButton.setOnClickListener( new View.OnClickListener() {
            @Override public void onClick(View v) {
                if( animatorSet.isRunning() ) return;
                if( animatorSet.isStarted() ) return;
                
                RadarPlayerView.this.animatorSet.start();
                
            }
        });
    }
    
    /**
     * seekBar is null until initView has run.
     */
    public void setSeekListener( SeekBar.OnSeekBarChangeListener listener ){
        this.seekBar.setOnSeekBarChangeListener(listener);
    }
    
    /**
     * Reads the device setting on each call through radar.activity, so a change applies at the
     * next format.
     */
    boolean is24Hour() {
        return DateFormatHelper.is24HourFormat(radar.activity);
    }
    
    /**
     * The track spans the screen width less 103 dp on each side, the same margins the day header
     * uses; the time block on the left is fixed at 96 dp wide.
     */
    void updateLayoutBounds() {
        trackStartX    = DensityUtils.dpToPx(103);
        trackEndX      = DensityUtils.screenWidth() - DensityUtils.dpToPx(103);

        RelativeLayout timerRoot = (RelativeLayout) rootLayout.findViewById(ResourceIds3.radar_time_root);
        RelativeLayout.LayoutParams timerRootLayoutParams = ((RelativeLayout.LayoutParams)timerRoot.getLayoutParams());
        timerRootLayoutParams.width = DensityUtils.dpToPx(96);
        timerRoot.setLayoutParams(timerRootLayoutParams);

        // Re-fetches seekBar and reapplies its own params, which requests a new layout pass.
        seekBar = (SeekBar) rootLayout.findViewById(ResourceIds3.radarSeek);
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)seekBar.getLayoutParams());
        seekBar.setLayoutParams(layoutParams);
    }
    
    /**
     * Marks the bar expanded and refreshes the labels before it opens, then animates the height
     * from 0 to 58 dp.
     */
    public void show() {
        
        this.expanded = true;
        
        this.refresh(radar.activity);
        
        // Over 200 ms each frame writes the new height and calls resetMapPadding, so the map
        // padding follows the growing bar; the end listener calls it once more at the final
        // height.
        ValueAnimator va = ValueAnimator.ofInt(0, DensityUtils.dpToPx(58));
        int mDuration = 200; //in millis
        va.setDuration(mDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ((RelativeLayout.LayoutParams)rootLayout.getLayoutParams()).height = value;
                rootLayout.requestLayout();
                radar.tileLoader.resetMapPadding();
            }
        });
        va.addListener( new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                RadarPlayerView.this.radar.tileLoader.resetMapPadding();
            }
        });
        va.start();
    }

}
