/*
 * Builds a loading indicator: show() inflates a full-screen layout into the given RelativeLayout
 * and sizes and positions its animated image. show() leaves it hidden, display() starts the frame
 * animation and makes the layout visible, and hide() stops and hides it again. show() must run
 * before hide() or display(), because it creates the layout and the animation those two use.
 */
package com.lib.ada.ADARainRadar.v2.internal;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app2.ResourceIds2;
import app2.LayoutIds;
import app2.ResourceIds3;
import app2.display.DensityUtils;

public class LoadingOverlay {

    RelativeLayout layout = null;
    ImageView imageView = null;
    AnimationDrawable animation;

    public void hide() {
        animation.stop();
        layout.setVisibility(View.INVISIBLE);
    }


    public void show(final Activity activity, RelativeLayout addonsLayout, int bottom) {
        LayoutInflater inflater = activity.getLayoutInflater();
        layout = (RelativeLayout) inflater.inflate(LayoutIds.ada_rain_radar_loading2, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);
        // Returning true consumes every touch that reaches this layout, so while it is visible the
        // views beneath it get no touches.
        layout.setOnTouchListener((v, event) -> {
            return true;
        });
        addonsLayout.addView(layout);

        // add animation
        imageView = layout.findViewById(ResourceIds3.mapsRadarLoadingImage);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        int size = DensityUtils.dpToPx(140.0F);

        int basicHeight = DensityUtils.dpToPx(36.0F);


        imageParams.width = size;
        imageParams.height = basicHeight;
        // The image sits 14 dp above the caller's bottom offset; for example, a bottom of 100 px
        // on a screen where 14 dp is 28 px gives a margin of 128 px.
        imageParams.bottomMargin = bottom + DensityUtils.dpToPx(14.0F);

        imageView.setBackgroundResource(ResourceIds2.ada_rain_radar_loading_animation);
        animation = (AnimationDrawable) imageView.getBackground();

        hide();

    }

    public void display() {

        animation.start();
        layout.setVisibility(View.VISIBLE);
    }
}
