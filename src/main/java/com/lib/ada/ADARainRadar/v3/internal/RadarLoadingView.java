/*
 * Full-size loading overlay added to a parent layout, with a frame-animated image near its bottom.
 * attach must be called first, because it creates the views and the animation that hide and reveal
 * use. It ends with hide, so the overlay starts invisible with its animation stopped. reveal
 * starts the animation and shows the overlay, and hide does the reverse.
 */
package com.lib.ada.ADARainRadar.v3.internal;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app2.LayoutIds;
import app2.ResourceIds2;
import app2.ResourceIds3;
import app2.display.DensityUtils;

public class RadarLoadingView {

	// status
	RelativeLayout rootView = null;
	ImageView loadingImage = null;
	AnimationDrawable frameAnimation;

	public void hide() {
		frameAnimation.stop();
		rootView.setVisibility(View.INVISIBLE);
	}

	public void attach(Activity activity, RelativeLayout parentView, int bottomPadding) {
		// Inflated with no parent, so the root's XML layout params are not applied and full-size
		// params are set on the next lines.
		rootView = (RelativeLayout)activity.getLayoutInflater().inflate(LayoutIds.ada_rain_radar_loading2, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(params);
		// swallow all touches while the overlay is attached
		rootView.setOnTouchListener((view, motionEvent) -> true);
		parentView.addView(rootView);

		loadingImage = (ImageView)rootView.findViewById(ResourceIds3.mapsRadarLoadingImage);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)loadingImage.getLayoutParams();
		int targetWidth = DensityUtils.dp(140);
		int targetHeight = DensityUtils.dp(36);
		layoutParams.width = targetWidth;
		layoutParams.height = targetHeight;
		// Keeps the image dp(14) above whatever bottom padding the caller passes.
		layoutParams.bottomMargin = bottomPadding + DensityUtils.dp(14);
		loadingImage.setBackgroundResource(ResourceIds2.ada_rain_radar_loading_animation);
		frameAnimation = (AnimationDrawable)loadingImage.getBackground();
		hide();
	}

	public void reveal() {
		frameAnimation.start();
		rootView.setVisibility(View.VISIBLE);
	}

}
