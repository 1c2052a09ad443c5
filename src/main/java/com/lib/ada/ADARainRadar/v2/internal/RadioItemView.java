/*
 * A list row built entirely in setItem, holding a right-aligned RadioButton, a small icon at the
 * top left and a title text. The position field tags the row, and isChecked and setChecked forward
 * to the button, so both need setItem to have run first.
 */
package com.lib.ada.ADARainRadar.v2.internal;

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

public class RadioItemView extends RelativeLayout {

    /**
     * Null until setItem runs.
     */
    RadioButton radioButton = null;

    /**
     * Stored by setItem so that code holding the row can tell which entry it is.
     */
    public int position = 0;

    public RadioItemView(Context context) {
        super(context);
    }

    public void setItem(Context context, int iconid, String text,boolean checked,int width,int position) {

        this.position = position;

        Typeface regularFont = FontLoader.getRegularFont(context);

        radioButton = new RadioButton(context);
        LayoutParams radioButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        radioButtonParams.addRule(CENTER_VERTICAL);
        radioButtonParams.addRule(ALIGN_PARENT_RIGHT);
        radioButtonParams.rightMargin = DensityUtils.dpToPx(4);
        radioButtonParams.topMargin = DensityUtils.dpToPx(11);
        radioButton.setLayoutParams(radioButtonParams);
        radioButton.setChecked(true);
        // Not clickable, so the button does not consume taps and the row handles them.
        radioButton.setClickable(false);
        // setButtonTintList exists only from API 21, so older devices keep the default button
        // colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // ColorStateList uses the first matching entry, so an unchecked button takes the first
            // colour and a checked, enabled one falls through to the second; the order must stay.
            int[][] states = new int[][] {
                    new int[] { -android.R.attr.state_checked }, // unchecked
                    new int[] { android.R.attr.state_enabled } // enabled
            };
            int[] colors = new int[] {
                    Color.parseColor("#C5C5C5"), // unchecked
                    Color.parseColor("#32C5FF") // enabled
            };
            radioButton.setButtonTintList(new ColorStateList(states, colors));
            radioButton.invalidate();
        }

        addView(radioButton);

        ImageView iconImageView = new ImageView(context);
        iconImageView.setAdjustViewBounds(true);
        iconImageView.setCropToPadding(true);
        iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconImageView.setImageResource(iconid);
        // 16dp wide, and with adjustViewBounds its height follows the image's aspect ratio.
        LayoutParams iconImageViewParams = new LayoutParams(DensityUtils.dpToPx(16), LayoutParams.WRAP_CONTENT);
        iconImageViewParams.addRule(ALIGN_PARENT_TOP);
        iconImageViewParams.addRule(ALIGN_PARENT_LEFT);
        iconImageViewParams.leftMargin = DensityUtils.dpToPx(10);
        iconImageViewParams.topMargin = DensityUtils.dpToPx(13);
        iconImageView.setLayoutParams(iconImageViewParams);
        addView(iconImageView);

        TextView itemTitle = new TextView(context);
        itemTitle.setTypeface(regularFont);
        // Size is given in pixels converted from dp, so it does not follow the system font scale.
        itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)DensityUtils.dpToPx(16));
        itemTitle.setTextColor(Color.parseColor("#000000"));
        itemTitle.setText(text);
        itemTitle.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams itemTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The 46dp margin keeps the title clear of the icon, which ends at 10 + 16 = 26dp.
        itemTitleParams.leftMargin = DensityUtils.dpToPx(46);
        itemTitle.setLayoutParams(itemTitleParams);
        addView(itemTitle);
    }

    public boolean isChecked() {
        return radioButton.isChecked();
    }

    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
    }
}
