/*
 * A four-cell segmented bar whose chosen cell is stored through AdBanner.setMaxLoads and read back
 * through AdBanner.getMaxLoads. setup must run once before anything else: it splits the given
 * width into four cells, computes one selector offset per cell, adds the selector and two labels
 * per cell, installs the listeners and restores the stored cell. A touch records its x in touchX,
 * and the click listener turns that into a cell index and calls setPosition animated. That call
 * slides the selector and, when the slide ends, calls setPosition again unanimated to store the
 * index, call controller.tileLoader.applyMapTypes and swap label visibility. The animating flag
 * drops clicks while a slide runs.
 */
package com.lib.ada.ADARainRadar.v2.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app2.ResourceIds;
import app2.ResourceIds2;
import app.ui.font.FontLoader;
import app.ads.AdBanner;
import app.radar.ui.RadarView;
import app2.display.DensityUtils;

import top.defaults.drawabletoolbox.DrawableBuilder;

import java.util.ArrayList;
import java.util.List;

public class ADARainRadarBarMap extends RelativeLayout {
    /**
     * Assigned in setup and dereferenced by every unanimated setPosition, so setup must run before
     * setPosition.
     */
    RadarView controller = null;

    int width = 0;
    /**
     * A quarter of width, truncated to int in setup.
     */
    int cellWidth = 0;
    RelativeLayout selector = null;
    int selectedColor = Color.parseColor("#32C5FF");
    int unselectedColor = Color.parseColor("#80000000");
    /**
     * Target translationX of the selector for cells 0 to 3, filled in by setup.
     */
    int offset0 = 0;
    int offset1 = 0;
    int offset2 = 0;
    int offset3 = 0;

    /**
     * Each cell has a plain label and an active label with the same text at the same spot; an
     * unanimated setPosition shows exactly one of each pair, and shows the active one only for the
     * chosen cell.
     */
    TextView plainLabel1 = null;
    TextView plainLabel2 = null;
    TextView plainLabel3 = null;
    TextView plainLabel4 = null;
    TextView activeLabel1 = null;
    TextView activeLabel2 = null;
    TextView activeLabel3 = null;
    TextView activeLabel4 = null;

    /**
     * Last touch x in this view's coordinates, written by the touch listener and read by the click
     * listener, which relies on the touch event arriving first.
     */
    float touchX = 0;
    /**
     * True from the start of a slide until its end callback, so taps during the 300 ms slide are
     * ignored.
     */
    boolean animating = false;

    public ADARainRadarBarMap(Context context) {
        super(context);
    }

    public ADARainRadarBarMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADARainRadarBarMap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public ADARainRadarBarMap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both kinds of label use 12dp text and the same size, so swapping a plain label for its
     * active twin changes only weight and colour, not position.
     */
    TextView createLabel(Context context, int width, boolean active) {
        TextView label = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        label.setLayoutParams(layoutParams);
        // Negative top padding with equal positive bottom padding shifts the centred text up by
        // 0.7dp without changing the label's size.
        label.setPadding(0, -DensityUtils.dpToPx(0.7f), 0, DensityUtils.dpToPx(0.7f));
        label.setGravity(Gravity.CENTER);
        if (active) {
            label.setTypeface(FontLoader.getBoldFont(context));
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(12));
            label.setTextColor(selectedColor);
        }
        else {
            label.setTypeface(FontLoader.getRegularFont(context));
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(12));
            label.setTextColor(unselectedColor);
        }
        return label;
    }

    /**
     * position is the cell index; 0, 1 and 2 have their own branches, and any other value, such as
     * 3, -1 or 9, selects the last cell. Unanimated calls apply the choice at once, while animated
     * calls only slide the selector and leave everything else to the end callback.
     */
    void setPosition(final int position, boolean animated) {

        if (!animated) {
            // Storage, not a field, holds the current cell: the click listener and setup read it
            // back from here.
            AdBanner.setMaxLoads(getContext(),position);
            controller.tileLoader.applyMapTypes();

            // Each branch hides the chosen cell's plain label, shows its active label, does the
            // reverse for the other cells, then snaps the selector to that cell's offset.
            if (position == 0) {
                plainLabel1.setVisibility(INVISIBLE);
                plainLabel2.setVisibility(VISIBLE);
                plainLabel3.setVisibility(VISIBLE);
                plainLabel4.setVisibility(VISIBLE);
                activeLabel1.setVisibility(VISIBLE);
                activeLabel2.setVisibility(INVISIBLE);
                activeLabel3.setVisibility(INVISIBLE);
                activeLabel4.setVisibility(INVISIBLE);
                selector.setTranslationX(offset0);
            }
            else if (position == 1) {
                plainLabel1.setVisibility(VISIBLE);
                plainLabel2.setVisibility(INVISIBLE);
                plainLabel3.setVisibility(VISIBLE);
                plainLabel4.setVisibility(VISIBLE);
                activeLabel1.setVisibility(INVISIBLE);
                activeLabel2.setVisibility(VISIBLE);
                activeLabel3.setVisibility(INVISIBLE);
                activeLabel4.setVisibility(INVISIBLE);
                selector.setTranslationX(offset1);
            }
            else if (position == 2) {
                plainLabel1.setVisibility(VISIBLE);
                plainLabel2.setVisibility(VISIBLE);
                plainLabel3.setVisibility(INVISIBLE);
                plainLabel4.setVisibility(VISIBLE);
                activeLabel1.setVisibility(INVISIBLE);
                activeLabel2.setVisibility(INVISIBLE);
                activeLabel3.setVisibility(VISIBLE);
                activeLabel4.setVisibility(INVISIBLE);
                selector.setTranslationX(offset2);
            }
            else {
                plainLabel1.setVisibility(VISIBLE);
                plainLabel2.setVisibility(VISIBLE);
                plainLabel3.setVisibility(VISIBLE);
                plainLabel4.setVisibility(INVISIBLE);
                activeLabel1.setVisibility(INVISIBLE);
                activeLabel2.setVisibility(INVISIBLE);
                activeLabel3.setVisibility(INVISIBLE);
                activeLabel4.setVisibility(VISIBLE);
                selector.setTranslationX(offset3);
            }
        }
        else {
            // Set before the animator starts so that a second tap is already ignored.
            animating = true;
            AnimatorSet animatorSet = new AnimatorSet();
            List<Animator> animators = new ArrayList<>();
            // Only the selector moves during the slide; the labels keep their old state until the
            // end callback swaps them.
            if (position == 0) {
                animators.add(ObjectAnimator.ofFloat(selector, View.TRANSLATION_X, offset0));
            }
            else if (position == 1) {
                animators.add(ObjectAnimator.ofFloat(selector, View.TRANSLATION_X, offset1));
            }
            else if (position == 2) {
                animators.add(ObjectAnimator.ofFloat(selector, View.TRANSLATION_X, offset2));
            }
            else {
                animators.add(ObjectAnimator.ofFloat(selector, View.TRANSLATION_X, offset3));
            }
            // The unanimated call stores the index, applies map types, swaps the labels and sets
            // the same translation again; animating is cleared only after that.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setPosition(position,false);
                    animating = false;
                }
            });
            animatorSet.setDuration(300).playTogether(animators);
            animatorSet.setStartDelay(0);
            animatorSet.start();
        }
    }


    /**
     * width is taken as the bar's width in pixels and drives all cell and offset maths instead of
     * the measured width; the constructors only call super, so all state is built here.
     */
    public void setup(Context context, int width, RadarView controller) {
        this.controller = controller;
        this.width = width;
        // For example, width 1000 gives cellWidth 250, and width 1002 also gives 250, which leaves
        // 2px spare.
        this.cellWidth = (int)(width / 4.0f);

        int cornerRadius = DensityUtils.dpToPx(18.0f);
        DrawableBuilder builder = new DrawableBuilder();
        builder.rectangle();
        builder.solidColor(0x19000000);
        builder.topLeftRadius(cornerRadius);
        builder.topRightRadius(cornerRadius);
        builder.bottomRightRadius(cornerRadius);
        builder.bottomLeftRadius(cornerRadius);
        setBackground(builder.build());

        // Selector positions: centred on the middle cells, flush with the edges for the first and last
        int selectorWidth = DensityUtils.dpToPx(89);
        offset0 = + DensityUtils.dpToPx(0);
        // With width 1000 (cellWidth 250) and dpToPx(89) returning 267: offset1 = 250 + 125 -
        // 133.5 = 241.5, truncated to 241, and offset2 = 500 + 125 - 133.5 = 491.5, truncated to
        // 491.
        offset1 = (int)(cellWidth + (cellWidth / 2.0f) - (selectorWidth / 2.0f)) + DensityUtils.dpToPx(0);
        offset2 = (int)(cellWidth + cellWidth + (cellWidth / 2.0f) - (selectorWidth / 2.0f)) + DensityUtils.dpToPx(0);
        // Puts the selector's right edge 1dp inside the bar; with width 1000, selectorWidth 267
        // and dpToPx(1) returning 3, this gives 730.
        offset3 = width-selectorWidth - DensityUtils.dpToPx(1) + DensityUtils.dpToPx(0);
        // Added before the labels so that they draw over it.
        selector = new RelativeLayout(context);
        RelativeLayout.LayoutParams selectorLayoutParams = new RelativeLayout.LayoutParams(selectorWidth, DensityUtils.dpToPx(36));
        selectorLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        selector.setLayoutParams(selectorLayoutParams);
        selector.setBackgroundResource(ResourceIds2.bar_beg2);
        addView(selector);

        plainLabel1 = createLabel(context, cellWidth, false);
        plainLabel2 = createLabel(context, cellWidth, false);
        plainLabel3 = createLabel(context, cellWidth, false);
        plainLabel4 = createLabel(context, cellWidth, false);
        activeLabel1 = createLabel(context, cellWidth, true);
        activeLabel2 = createLabel(context, cellWidth, true);
        activeLabel3 = createLabel(context, cellWidth, true);
        activeLabel4 = createLabel(context, cellWidth, true);
        addView(plainLabel1);
        addView(plainLabel2);
        addView(plainLabel3);
        addView(plainLabel4);
        addView(activeLabel1);
        addView(activeLabel2);
        addView(activeLabel3);
        addView(activeLabel4);

        plainLabel1.setText(ResourceIds.ada_rain_radar_map_1);
        activeLabel1.setText(ResourceIds.ada_rain_radar_map_1);
        plainLabel2.setText(ResourceIds.ada_rain_radar_map_2);
        activeLabel2.setText(ResourceIds.ada_rain_radar_map_2);
        plainLabel3.setText(ResourceIds.ada_rain_radar_map_3);
        activeLabel3.setText(ResourceIds.ada_rain_radar_map_3);
        plainLabel4.setText(ResourceIds.ada_rain_radar_map_4);
        activeLabel4.setText(ResourceIds.ada_rain_radar_map_4);


        // The labels have no horizontal layout rule and all start at the left edge, so
        // translationX places them. The last cell uses width - cellWidth rather than 3 * cellWidth
        // so that it ends at the right edge when width is not divisible by four: for width 1002 it
        // is placed at 752 instead of 750.
        plainLabel1.setTranslationX(0);
        activeLabel1.setTranslationX(0);
        plainLabel2.setTranslationX(cellWidth);
        activeLabel2.setTranslationX(cellWidth);
        plainLabel3.setTranslationX(cellWidth * 2);
        activeLabel3.setTranslationX(cellWidth * 2);
        plainLabel4.setTranslationX(width - cellWidth);
        activeLabel4.setTranslationX(width - cellWidth);

        // Returning false leaves the event unconsumed, so the view's normal click handling still
        // fires the click listener.
        setOnTouchListener((view, event) -> {
            touchX = event.getX();
            return false;
        });

        setOnClickListener((view)->{
            if (animating) return;
            int position = (int)AdBanner.getMaxLoads(getContext());
            // Truncating division picks the cell, so touchX 620 with cellWidth 250 gives 2. The
            // cap at 3 covers the spare pixels past 4 * cellWidth, such as x 1001 for width 1002,
            // which would otherwise give 4.
            int target = Math.min((int)(touchX / cellWidth), 3);
            // Tapping the cell already stored does nothing.
            if (target == position) return;
            setPosition(target,true);
        });

        // Restores the stored cell without animation, which also writes the same value back and
        // calls applyMapTypes once during setup.
        setPosition((int)AdBanner.getMaxLoads(context),false);
    }
}
