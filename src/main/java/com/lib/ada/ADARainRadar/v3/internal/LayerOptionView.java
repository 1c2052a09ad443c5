/*
 * Builds one row of a layer chooser: a right-aligned radio button, a 16dp icon at the left and a
 * text label, all created in code by setup and added to this RelativeLayout. The constructor adds
 * no children, so setup must run once before isChecked or setChecked, which both act on the radio
 * button that setup creates. index is kept on the row so callers can tell rows apart.
 */
package com.lib.ada.ADARainRadar.v3.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.font.FontLoader;
import app2.display.DensityUtils;

public class LayerOptionView extends RelativeLayout {


    /**
     * Stays null until setup runs, and isChecked and setChecked use it without a check.
     */
    RadioButton radioButton = null;
    public int index = 0;

    public LayerOptionView(Context context) {
        super(context);
    }


    public void setup(Context context, int icon, String label, boolean checked, int startOffsetX, int index) {

        this.index = index;

        Typeface regularFont = FontLoader.getRegularFont(context);

        radioButton = new RadioButton(context);
        RelativeLayout.LayoutParams radioButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        radioButtonParams.addRule(CENTER_VERTICAL);
        radioButtonParams.addRule(ALIGN_PARENT_RIGHT);
        radioButtonParams.rightMargin = DensityUtils.dpToPx(4);
        radioButtonParams.topMargin = DensityUtils.dpToPx(11);
        radioButton.setLayoutParams(radioButtonParams);
        radioButton.setChecked(true);
        // Taps do not toggle the button itself, so its state changes only through setChecked.
        radioButton.setClickable(false);
        // setButtonTintList needs API 21, so older devices keep the default tint.
        if (Build.VERSION.SDK_INT >= 21) {
            // ColorStateList takes the first spec that matches. An unchecked button therefore gets
            // the first color, and a checked, enabled one gets the second.
            int[][] states = new int[][] {
                    new int[] {-android.R.attr.state_checked}, // unchecked
                    new int[] {android.R.attr.state_enabled} // enabled
            };
            int[] colors = new int[] {
                    Color.parseColor("#C5C5C5"),
                    Color.parseColor("#32C5FF")
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            radioButton.setButtonTintList(colorStateList);
            radioButton.invalidate();
        }


        addView(radioButton);


        ImageView iconImageView = new ImageView(context);
        iconImageView.setAdjustViewBounds(true);
        iconImageView.setCropToPadding(true);
        iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconImageView.setImageResource(icon);
        RelativeLayout.LayoutParams iconImageViewParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(16), RelativeLayout.LayoutParams.WRAP_CONTENT);

        iconImageViewParams.addRule(ALIGN_PARENT_TOP);
        iconImageViewParams.addRule(ALIGN_PARENT_LEFT);
        iconImageViewParams.leftMargin = DensityUtils.dpToPx(10);
        iconImageViewParams.topMargin = DensityUtils.dpToPx(13);
        iconImageView.setLayoutParams(iconImageViewParams);
        addView(iconImageView);


        TextView timeTextView = new TextView(context);

        timeTextView.setTypeface(regularFont);
        // The size is converted from dp to pixels and set in px, so it does not follow the user's
        // font scale.
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(16));
        timeTextView.setTextColor(Color.parseColor("#000000"));
        timeTextView.setText(label);
        // MATCH_PARENT height combined with vertical gravity centers the label within the row
        // height.
        RelativeLayout.LayoutParams timeTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A 46dp margin clears the icon, which ends at 26dp (10dp margin plus 16dp width), and
        // leaves a 20dp gap.
        timeTextViewParams.leftMargin = DensityUtils.dpToPx(46);

        timeTextView.setGravity(Gravity.CENTER_VERTICAL);
        timeTextView.setLayoutParams(timeTextViewParams);
        addView(timeTextView);

    }

    public boolean isChecked() {
        return radioButton.isChecked();
    }

    public void setChecked(boolean value) {
        radioButton.setChecked(value);
    }


}
