/*
 * A six-cell segmented bar whose chosen cell is stored through AdBanner.setRetryLimit and read
 * back through AdBanner.getRetryLimit. setup must run once first: it divides the given width into
 * six cells, computes one selector offset per cell, adds a selector and a plain and an active
 * label per cell, hooks up the touch and click listeners and restores the stored cell. A touch
 * saves its x in touchX, and the click listener maps that to a cell and calls setPosition
 * animated. That call slides the selector for 300 ms and then calls setPosition unanimated, which
 * stores the index, calls controller.refresh and swaps which label of each pair is visible. The
 * animating flag blocks taps during the slide.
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

public class ADARainRadarBarSchemes extends RelativeLayout {
    /**
     * Set in setup and used by every unanimated setPosition through refresh, so setPosition must
     * not run before setup.
     */
    RadarView controller = null;

    int width = 0;
    /**
     * A sixth of width, truncated to int; for example, width 1200 gives 200 and width 1205 gives
     * 200 with 5px spare.
     */
    int cellWidth = 0;
    RelativeLayout selector = null;
    int selectedColor = Color.parseColor("#32C5FF");
    int unselectedColor = Color.parseColor("#80000000");
    /**
     * Selector translationX for cells 0 to 5, computed in setup and used by both branches of
     * setPosition.
     */
    int offset0 = 0;
    int offset1 = 0;
    int offset2 = 0;
    int offset3 = 0;
    int offset4 = 0;
    int offset5 = 0;

    /**
     * Twelve labels as six stacked pairs with identical text; after an unanimated setPosition only
     * the chosen cell shows its active label, and every other cell shows its plain one.
     */
    TextView plainLabel1 = null;
    TextView plainLabel2 = null;
    TextView plainLabel3 = null;
    TextView plainLabel4 = null;
    TextView plainLabel5 = null;
    TextView plainLabel6 = null;
    TextView activeLabel1 = null;
    TextView activeLabel2 = null;
    TextView activeLabel3 = null;
    TextView activeLabel4 = null;
    TextView activeLabel5 = null;
    TextView activeLabel6 = null;


    /**
     * x of the latest touch, stored by the touch listener so that the click listener, which gets
     * no coordinates, can tell which cell was tapped.
     */
    float touchX = 0;
    /**
     * Raised when a slide starts and lowered in its end callback; the click listener returns early
     * while it is true.
     */
    boolean animating = false;

    public ADARainRadarBarSchemes(Context context) {
        super(context);
    }

    public ADARainRadarBarSchemes(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ADARainRadarBarSchemes(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public ADARainRadarBarSchemes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The plain and active styles share the same 12dp size and cell width, differing only in font
     * weight and colour, so the stacked twins line up exactly.
     */
    TextView createLabel(Context context, int width, boolean active) {
        TextView label = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        label.setLayoutParams(layoutParams);
        // The -0.7dp top and +0.7dp bottom padding move the text's centre up by 0.7dp while the
        // label keeps the full bar height.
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
     * position is the cell index: 0 to 4 have explicit branches, and every other value, including
     * 5, negatives and anything larger, falls to the last cell. With animated false the choice is
     * stored and shown at once; with true only the selector slides, and the unanimated call
     * follows when the slide ends.
     */
    void setPosition(final int position, boolean animated) {

        if (!animated) {
            // This stored value is what the click listener compares against and what setup
            // restores, so it is the single record of the current cell.
            AdBanner.setRetryLimit(getContext(),position);
            controller.refresh();

            // Every branch shows the active label only for the chosen cell, shows the plain label
            // for the other five, and jumps the selector straight to that cell's offset.
            if (position == 0) {
                plainLabel1.setVisibility(INVISIBLE);
                plainLabel2.setVisibility(VISIBLE);
                plainLabel3.setVisibility(VISIBLE);
                plainLabel4.setVisibility(VISIBLE);
                plainLabel5.setVisibility(VISIBLE);
                plainLabel6.setVisibility(VISIBLE);
                activeLabel1.setVisibility(VISIBLE);
                activeLabel2.setVisibility(INVISIBLE);
                activeLabel3.setVisibility(INVISIBLE);
                activeLabel4.setVisibility(INVISIBLE);
                activeLabel5.setVisibility(INVISIBLE);
                activeLabel6.setVisibility(INVISIBLE);
                selector.setTranslationX(offset0);
            }
            else if (position == 1) {
                plainLabel1.setVisibility(VISIBLE);
                plainLabel2.setVisibility(INVISIBLE);
                plainLabel3.setVisibility(VISIBLE);
                plainLabel4.setVisibility(VISIBLE);
                plainLabel5.setVisibility(VISIBLE);
                plainLabel6.setVisibility(VISIBLE);
                activeLabel1.setVisibility(INVISIBLE);
                activeLabel2.setVisibility(VISIBLE);
                activeLabel3.setVisibility(INVISIBLE);
                activeLabel4.setVisibility(INVISIBLE);
                activeLabel5.setVisibility(INVISIBLE);
                activeLabel6.setVisibility(INVISIBLE);
                selector.setTranslationX(offset1);
            }
            else if (position == 2) {
                plainLabel1.setVisibility(VISIBLE);
                plainLabel2.setVisibility(VISIBLE);
                plainLabel3.setVisibility(INVISIBLE);
                plainLabel4.setVisibility(VISIBLE);
                plainLabel5.setVisibility(VISIBLE);
                plainLabel6.setVisibility(VISIBLE);
                activeLabel1.setVisibility(INVISIBLE);
                activeLabel2.setVisibility(INVISIBLE);
                activeLabel3.setVisibility(VISIBLE);
                activeLabel4.setVisibility(INVISIBLE);
                activeLabel5.setVisibility(INVISIBLE);
                activeLabel6.setVisibility(INVISIBLE);
                selector.setTranslationX(offset2);
            }
            else if (position == 3) {
                plainLabel1.setVisibility(VISIBLE);
                plainLabel2.setVisibility(VISIBLE);
                plainLabel3.setVisibility(VISIBLE);
                plainLabel4.setVisibility(INVISIBLE);
                plainLabel5.setVisibility(VISIBLE);
                plainLabel6.setVisibility(VISIBLE);
                activeLabel1.setVisibility(INVISIBLE);
                activeLabel2.setVisibility(INVISIBLE);
                activeLabel3.setVisibility(INVISIBLE);
                activeLabel4.setVisibility(VISIBLE);
                activeLabel5.setVisibility(INVISIBLE);
                activeLabel6.setVisibility(INVISIBLE);
                selector.setTranslationX(offset3);
            }
            else if (position == 4) {
                plainLabel1.setVisibility(VISIBLE);
                plainLabel2.setVisibility(VISIBLE);
                plainLabel3.setVisibility(VISIBLE);
                plainLabel4.setVisibility(VISIBLE);
                plainLabel5.setVisibility(INVISIBLE);
                plainLabel6.setVisibility(VISIBLE);
                activeLabel1.setVisibility(INVISIBLE);
                activeLabel2.setVisibility(INVISIBLE);
                activeLabel3.setVisibility(INVISIBLE);
                activeLabel4.setVisibility(INVISIBLE);
                activeLabel5.setVisibility(VISIBLE);
                activeLabel6.setVisibility(INVISIBLE);
                selector.setTranslationX(offset4);
            }
            else {
                plainLabel1.setVisibility(VISIBLE);
                plainLabel2.setVisibility(VISIBLE);
                plainLabel3.setVisibility(VISIBLE);
                plainLabel4.setVisibility(VISIBLE);
                plainLabel5.setVisibility(VISIBLE);
                plainLabel6.setVisibility(INVISIBLE);
                activeLabel1.setVisibility(INVISIBLE);
                activeLabel2.setVisibility(INVISIBLE);
                activeLabel3.setVisibility(INVISIBLE);
                activeLabel4.setVisibility(INVISIBLE);
                activeLabel5.setVisibility(INVISIBLE);
                activeLabel6.setVisibility(VISIBLE);
                selector.setTranslationX(offset5);
            }
        }
        else {
            // Raised before the animator is built and started, so any click that arrives meanwhile
            // is already dropped.
            animating = true;
            AnimatorSet animatorSet = new AnimatorSet();
            List<Animator> animators = new ArrayList<>();
            // The only animated property is the selector's translationX; label visibility does not
            // change until the slide is over.
            if (position == 0) {
                animators.add(ObjectAnimator.ofFloat(selector, View.TRANSLATION_X, offset0));
            }
            else if (position == 1) {
                animators.add(ObjectAnimator.ofFloat(selector, View.TRANSLATION_X, offset1));
            }
            else if (position == 2) {
                animators.add(ObjectAnimator.ofFloat(selector, View.TRANSLATION_X, offset2));
            }
            else if (position == 3) {
                animators.add(ObjectAnimator.ofFloat(selector, View.TRANSLATION_X, offset3));
            }
            else if (position == 4) {
                animators.add(ObjectAnimator.ofFloat(selector, View.TRANSLATION_X, offset4));
            }
            else {
                animators.add(ObjectAnimator.ofFloat(selector, View.TRANSLATION_X, offset5));
            }
            // The end callback stores the index, calls refresh, swaps labels and sets the final
            // translation again, and only then clears animating.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setPosition(position,false);
                    animating = false;
                }
            });
            // A single animator in a 300 ms set with no start delay.
            animatorSet.setDuration(300).playTogether(animators);
            animatorSet.setStartDelay(0);
            animatorSet.start();
        }
    }


    /**
     * width is the bar's width in pixels and is trusted for all cell and offset maths instead of
     * measuring; the constructors only forward to super, so nothing exists until this runs.
     */
    public void setup(Context context, int width, RadarView controller) {
        this.controller = controller;
        this.width = width;
        this.cellWidth = (int)(width / 6.0f);

        // Rounded background with an 18dp radius on every corner.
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
        int selectorWidth = DensityUtils.dpToPx(60);
        offset0 = + DensityUtils.dpToPx(0);
        // Example with width 1200 (cellWidth 200) and dpToPx(60) returning 180: offset1 = 200 +
        // 100 - 90 = 210, and offset2 = 400 + 100 - 90 = 410.
        offset1 = (int)(cellWidth + (cellWidth / 2.0f) - (selectorWidth / 2.0f)) + DensityUtils.dpToPx(0);
        offset2 = (int)(cellWidth + cellWidth + (cellWidth / 2.0f) - (selectorWidth / 2.0f)) + DensityUtils.dpToPx(0);
        // Same example: offset3 = 600 + 100 - 90 = 610 and offset4 = 800 + 100 - 90 = 810, so each
        // middle step is exactly one cellWidth.
        offset3 = (int)(cellWidth + cellWidth + cellWidth + (cellWidth / 2.0f) - (selectorWidth / 2.0f)) + DensityUtils.dpToPx(0);
        offset4 = (int)(cellWidth + cellWidth + cellWidth + cellWidth + (cellWidth / 2.0f) - (selectorWidth / 2.0f)) + DensityUtils.dpToPx(0);
        // The last offset keeps the selector 1dp from the right edge; with width 1200,
        // selectorWidth 180 and dpToPx(1) returning 3, it is 1017.
        offset5 = width-selectorWidth - DensityUtils.dpToPx(1) + DensityUtils.dpToPx(0);
        // The selector is added first so that all labels draw above it.
        selector = new RelativeLayout(context);
        RelativeLayout.LayoutParams selectorLayoutParams = new RelativeLayout.LayoutParams(selectorWidth, DensityUtils.dpToPx(36));
        selectorLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        selector.setLayoutParams(selectorLayoutParams);
        selector.setBackgroundResource(ResourceIds2.bar_beg3);
        addView(selector);

        plainLabel1 = createLabel(context, cellWidth, false);
        plainLabel2 = createLabel(context, cellWidth, false);
        plainLabel3 = createLabel(context, cellWidth, false);
        plainLabel4 = createLabel(context, cellWidth, false);
        plainLabel5 = createLabel(context, cellWidth, false);
        plainLabel6 = createLabel(context, cellWidth, false);
        activeLabel1 = createLabel(context, cellWidth, true);
        activeLabel2 = createLabel(context, cellWidth, true);
        activeLabel3 = createLabel(context, cellWidth, true);
        activeLabel4 = createLabel(context, cellWidth, true);
        activeLabel5 = createLabel(context, cellWidth, true);
        activeLabel6 = createLabel(context, cellWidth, true);
        addView(plainLabel1);
        addView(plainLabel2);
        addView(plainLabel3);
        addView(plainLabel4);
        addView(plainLabel5);
        addView(plainLabel6);
        // Active labels come after the plain ones in child order, so each active label is drawn
        // over its plain twin when both are visible.
        addView(activeLabel1);
        addView(activeLabel2);
        addView(activeLabel3);
        addView(activeLabel4);
        addView(activeLabel5);
        addView(activeLabel6);

        plainLabel1.setText(ResourceIds.ada_rain_radar2_1);
        activeLabel1.setText(ResourceIds.ada_rain_radar2_1);
        plainLabel2.setText(ResourceIds.ada_rain_radar2_2);
        activeLabel2.setText(ResourceIds.ada_rain_radar2_2);
        plainLabel3.setText(ResourceIds.ada_rain_radar2_3);
        activeLabel3.setText(ResourceIds.ada_rain_radar2_3);
        plainLabel4.setText(ResourceIds.ada_rain_radar2_4);
        activeLabel4.setText(ResourceIds.ada_rain_radar2_4);
        plainLabel5.setText(ResourceIds.ada_rain_radar2_5);
        activeLabel5.setText(ResourceIds.ada_rain_radar2_5);
        plainLabel6.setText(ResourceIds.ada_rain_radar2_6);
        activeLabel6.setText(ResourceIds.ada_rain_radar2_6);

        // Labels have no horizontal rule and start at x 0, so translationX alone places them. The
        // sixth uses width - cellWidth instead of 5 * cellWidth so that it touches the right edge;
        // for width 1205 it sits at 1005 rather than 1000.
        plainLabel1.setTranslationX(0);
        activeLabel1.setTranslationX(0);
        plainLabel2.setTranslationX(cellWidth);
        activeLabel2.setTranslationX(cellWidth);
        plainLabel3.setTranslationX(cellWidth * 2);
        activeLabel3.setTranslationX(cellWidth * 2);
        plainLabel4.setTranslationX(cellWidth * 3);
        activeLabel4.setTranslationX(cellWidth * 3);
        plainLabel5.setTranslationX(cellWidth * 4);
        activeLabel5.setTranslationX(cellWidth * 4);
        plainLabel6.setTranslationX(width - cellWidth);
        activeLabel6.setTranslationX(width - cellWidth);

        // Returning false keeps the event flowing to the view's own handling, which is what fires
        // the click listener below.
        setOnTouchListener((view, event) -> {
            touchX = event.getX();
            return false;
        });

        setOnClickListener((view)->{
            if (animating) return;
            int position = (int)AdBanner.getRetryLimit(getContext());
            // Truncating division picks the cell, so touchX 650 with cellWidth 200 gives 3. The
            // cap at 5 catches taps in the spare pixels past 6 * cellWidth, such as x 1203 for
            // width 1205, which would give 6.
            int target = Math.min((int)(touchX / cellWidth), 5);
            // Tapping the cell that is already stored is ignored, so neither storage nor refresh
            // is touched.
            if (target == position) return;
            setPosition(target,true);
        });

        // Shows the stored cell without animation; this writes the same value back and calls
        // controller.refresh once during setup.
        setPosition((int)AdBanner.getRetryLimit(context),false);
    }
}
