/*
 * Four-cell selector bar. Tapping a cell slides a highlight under it, shows that cell's bold label
 * in place of its plain one, stores the index through AdBanner.setMaxLoads and calls update on the
 * overlay's tiles. setup must run first: it creates every child view, derives cell and highlight
 * positions from the given pixel width, wires the listeners and ends by showing the stored index
 * without animation. The touch listener records x, and the click listener turns it into a cell
 * index. showPosition either animates the highlight and then calls itself unanimated, or applies
 * the whole state at once.
 */
package com.lib.ada.ADARainRadar.v3.internal;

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
import radar.overlay.RainRadarOverlay;
import app2.display.DensityUtils;

import j.a.a.b_2;

import java.util.ArrayList;

/**
 * Children in draw order are the highlight, four plain labels, then four active labels. Each
 * plain/active pair shares one cell, and once setup has run only one label of a pair is visible.
 */
public class ADARainRadarBarMap extends RelativeLayout {

	// data source
	RainRadarOverlay dataSource = null;

	// status
	int width = 0;
	/**
	 * One quarter of the width, truncated: a 1003 px bar gives 250, leaving 3 px beyond the fourth
	 * cell.
	 */
	int cellWidth = 0;
	RelativeLayout beamLayout = null;
	/**
	 * ARGB text colours; the inactive one has 0x80 alpha, so unselected labels are
	 * semi-transparent black.
	 */
	int activeColor = Color.parseColor("#32C5FF");
	int inactiveColor = Color.parseColor("#80000000");

	// beam spots
	int offsetFirst = 0;
	int offsetSecond = 0;
	int offsetThird = 0;
	int offsetLast = 0;

	// labels
	TextView label1Plain = null;
	TextView label2Plain = null;
	TextView label3Plain = null;
	TextView label4Plain = null;
	TextView label1Active = null;
	TextView label2Active = null;
	TextView label3Active = null;
	TextView label4Active = null;

	// touches
	float touchX = 0f;
	/**
	 * Set when an animated move starts and cleared in its end callback; clicks are ignored
	 * meanwhile, so moves never overlap.
	 */
	boolean animating = false;

	// initializer
	public ADARainRadarBarMap(Context context) {
		super(context);
	}

	public ADARainRadarBarMap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ADARainRadarBarMap(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The four-argument superclass constructor exists only from API 21, and this annotation keeps
	 * lint from flagging it.
	 */
	@SuppressLint("NewApi")
	public ADARainRadarBarMap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	// labels
	TextView createLabel(Context context, int width, boolean isActive) {
		// Plain and active labels differ only in font and colour; both are one cell wide, fill the
		// bar's height and are stacked in the same cell.
		TextView label = new TextView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		label.setLayoutParams(params);

		// Negative top padding with equal positive bottom padding shifts the centred text up by
		// 0.7 dp.
		label.setPadding(0, -DensityUtils.dp(0.7f), 0, DensityUtils.dp(0.7f));
		label.setGravity(Gravity.CENTER);
		if (isActive) {
			label.setTypeface(FontLoader.getBoldFont(context));
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(12));
			label.setTextColor(activeColor);
		} else {
			label.setTypeface(FontLoader.getRegularFont(context));
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp(12));
			label.setTextColor(inactiveColor);
		}
		return label;
	}

	// actions
	void showPosition(final int position, boolean animate) {
		// The animated path moves only the highlight over 300 ms; labels, storage and tiles change
		// only when the end callback runs the unanimated path.
		if (animate) {
			animating = true;
			AnimatorSet animation = new AnimatorSet();
			ArrayList<Animator> arrayList = new ArrayList<Animator>();
			switch (position) {
				case 0:
					arrayList.add(ObjectAnimator.ofFloat(beamLayout, RelativeLayout.TRANSLATION_X, offsetFirst));
					break;
				case 1:
					arrayList.add(ObjectAnimator.ofFloat(beamLayout, RelativeLayout.TRANSLATION_X, offsetSecond));
					break;
				case 2:
					arrayList.add(ObjectAnimator.ofFloat(beamLayout, RelativeLayout.TRANSLATION_X, offsetThird));
					break;
				default:
					arrayList.add(ObjectAnimator.ofFloat(beamLayout, RelativeLayout.TRANSLATION_X, offsetLast));
					break;
			}
			// Runs after the highlight has arrived, so the snap in the unanimated path lands where
			// the animation ended; animating is cleared only after that call returns.
			animation.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					showPosition(position, false);
					animating = false;
				}
			});
			animation.setDuration(300).playTogether(arrayList);
			animation.setStartDelay(0);
			animation.start();
		} else {
			// Every unanimated call persists the index and updates the tiles, including the call
			// that ends setup, which writes back the value it just read.
			AdBanner.setMaxLoads(getContext(), position);
			dataSource.tiles.update();
			// Each case hides the chosen cell's plain label and shows its active twin and every
			// other plain label, then snaps the highlight; default takes 3 and any out-of-range
			// index.
			switch (position) {
				case 0:
					label1Plain.setVisibility(View.INVISIBLE);
					label2Plain.setVisibility(View.VISIBLE);
					label3Plain.setVisibility(View.VISIBLE);
					label4Plain.setVisibility(View.VISIBLE);
					label1Active.setVisibility(View.VISIBLE);
					label2Active.setVisibility(View.INVISIBLE);
					label3Active.setVisibility(View.INVISIBLE);
					label4Active.setVisibility(View.INVISIBLE);
					beamLayout.setTranslationX(offsetFirst);
					break;
				case 1:
					label1Plain.setVisibility(View.VISIBLE);
					label2Plain.setVisibility(View.INVISIBLE);
					label3Plain.setVisibility(View.VISIBLE);
					label4Plain.setVisibility(View.VISIBLE);
					label1Active.setVisibility(View.INVISIBLE);
					label2Active.setVisibility(View.VISIBLE);
					label3Active.setVisibility(View.INVISIBLE);
					label4Active.setVisibility(View.INVISIBLE);
					beamLayout.setTranslationX(offsetSecond);
					break;
				case 2:
					label1Plain.setVisibility(View.VISIBLE);
					label2Plain.setVisibility(View.VISIBLE);
					label3Plain.setVisibility(View.INVISIBLE);
					label4Plain.setVisibility(View.VISIBLE);
					label1Active.setVisibility(View.INVISIBLE);
					label2Active.setVisibility(View.INVISIBLE);
					label3Active.setVisibility(View.VISIBLE);
					label4Active.setVisibility(View.INVISIBLE);
					beamLayout.setTranslationX(offsetThird);
					break;
				default:
					label1Plain.setVisibility(View.VISIBLE);
					label2Plain.setVisibility(View.VISIBLE);
					label3Plain.setVisibility(View.VISIBLE);
					label4Plain.setVisibility(View.INVISIBLE);
					label1Active.setVisibility(View.INVISIBLE);
					label2Active.setVisibility(View.INVISIBLE);
					label3Active.setVisibility(View.INVISIBLE);
					label4Active.setVisibility(View.VISIBLE);
					beamLayout.setTranslationX(offsetLast);
					break;
			}
		}
	}

	// setup
	public void setup(Context context, int rawWidth, RainRadarOverlay source) {
		// Each call adds a new highlight and eight new labels, so repeated calls stack extra
		// children; the offsets depend on rawWidth being the bar's pixel width.
		dataSource = source;

		width = rawWidth;
		cellWidth = (int) (width / 4f);

		// apply background
		int radius = DensityUtils.dp(18);
		b_2 builder = new b_2();
		builder.b();
		builder.f(0x19000000);
		builder.g(radius);
		builder.h(radius);
		builder.a(radius);
		builder.b(radius);
		setBackground(builder.a());

		// recalculate widths/positions
		int badgeSize = DensityUtils.dp(89);
		// The first offset hugs the left edge and the last sits 1 dp short of the right edge; the
		// middle two centre the badge on a cell. With width 1000 (cellWidth 250), a 178 px badge
		// and dp(1) = 2, they are 0, 250 + 125 - 89 = 286, 536 and 1000 - 178 - 2 = 820.
		offsetFirst = DensityUtils.dp(0f);
		offsetSecond = (int) (cellWidth + (cellWidth / 2f) - (badgeSize / 2f)) + DensityUtils.dp(0f);
		offsetThird = (int) (cellWidth + cellWidth + (cellWidth / 2f) - (badgeSize / 2f)) + DensityUtils.dp(0f);
		offsetLast = width - badgeSize - DensityUtils.dp(1f) + DensityUtils.dp(0f);

		// Added before the labels so it draws beneath them.
		beamLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(badgeSize, DensityUtils.dp(36));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		beamLayout.setLayoutParams(params);
		beamLayout.setBackgroundResource(ResourceIds2.bar_beg2);
		addView(beamLayout);

		// add labels
		label1Plain = createLabel(context, cellWidth, false);
		label2Plain = createLabel(context, cellWidth, false);
		label3Plain = createLabel(context, cellWidth, false);
		label4Plain = createLabel(context, cellWidth, false);
		label1Active = createLabel(context, cellWidth, true);
		label2Active = createLabel(context, cellWidth, true);
		label3Active = createLabel(context, cellWidth, true);
		label4Active = createLabel(context, cellWidth, true);

		addView(label1Plain);
		addView(label2Plain);
		addView(label3Plain);
		addView(label4Plain);
		addView(label1Active);
		addView(label2Active);
		addView(label3Active);
		addView(label4Active);

		// setup labels
		label1Plain.setText(ResourceIds.ada_rain_radar_map_1);
		label1Active.setText(ResourceIds.ada_rain_radar_map_1);
		label2Plain.setText(ResourceIds.ada_rain_radar_map_2);
		label2Active.setText(ResourceIds.ada_rain_radar_map_2);
		label3Plain.setText(ResourceIds.ada_rain_radar_map_3);
		label3Active.setText(ResourceIds.ada_rain_radar_map_3);
		label4Plain.setText(ResourceIds.ada_rain_radar_map_4);
		label4Active.setText(ResourceIds.ada_rain_radar_map_4);

		// reposition labels
		label1Plain.setTranslationX(0);
		// Labels start at the left edge and are placed by translationX. The fourth is anchored at
		// width - cellWidth so it ends flush right: 753 rather than 750 for a 1003 px bar.
		label1Active.setTranslationX(0);
		label2Plain.setTranslationX(cellWidth);
		label2Active.setTranslationX(cellWidth);
		label3Plain.setTranslationX(cellWidth * 2);
		label3Active.setTranslationX(cellWidth * 2);
		label4Plain.setTranslationX(width - cellWidth);
		label4Active.setTranslationX(width - cellWidth);

		// onset events
		setOnTouchListener((view, motionEvent) -> {
			touchX = motionEvent.getX();
			// remember where the touch happened for the click handler and let the event continue
			return false;
		});
		setOnClickListener(view -> {
			if (animating) {
				return;
			}
			// The touched cell is the x divided by cellWidth; e.g. 620 / 250 = 2. In the leftover
			// strip, 1002 / 250 = 4, which is capped to 3, the last cell.
			final int currentPosition = (int) AdBanner.getMaxLoads(getContext());
			int destination = Math.min((int) (touchX / cellWidth), 3);
			// Compared with the stored index, so tapping the current cell neither animates nor
			// updates the tiles.
			if (destination == currentPosition) {
				return;
			}
			showPosition(destination, true);
		});

		// Shows the stored index at once; after the int cast, any value outside 0 to 2 selects the
		// last cell.
		showPosition((int) AdBanner.getMaxLoads(context), false);
	}

}
