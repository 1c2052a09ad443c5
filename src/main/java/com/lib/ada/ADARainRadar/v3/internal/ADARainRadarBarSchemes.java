/*
 * Six-cell selector bar. Tapping a cell slides a highlight under it, shows that cell's bold label
 * instead of its plain one, stores the index through AdBanner.setRetryLimit and calls resume on
 * the overlay. setup builds all child views, derives cell and highlight positions from the given
 * pixel width, and wires a touch listener that records x and a click listener that turns it into
 * an index capped at 5. It ends by showing the stored index unanimated. showPosition either
 * animates the highlight for 300 ms and then calls itself without animation, or applies labels,
 * storage and the overlay call at once.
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
 * Children in draw order are the highlight, six plain labels, then six active ones, so each active
 * label sits above its plain twin in the same cell.
 */
public class ADARainRadarBarSchemes extends RelativeLayout {

	// data source
	RainRadarOverlay dataSource = null;

	// status
	int width = 0;
	/**
	 * A sixth of the width, truncated; 1205 px gives 200, leaving 5 px that only the last label
	 * absorbs.
	 */
	int cellWidth = 0;
	/**
	 * Moved only through translationX, whether animated or snapped.
	 */
	RelativeLayout beamLayout = null;
	int activeColor = Color.parseColor("#32C5FF");
	/**
	 * The 0x80 alpha draws unselected text at half opacity.
	 */
	int inactiveColor = Color.parseColor("#80000000");

	// beam spots
	int offsetFirst = 0;
	/**
	 * Highlight targets for cells 0 to 5; all stay 0 until setup computes them.
	 */
	int offsetSecond = 0;
	int offsetThird = 0;
	int offsetFourth = 0;
	int offsetFifth = 0;
	int offsetLast = 0;

	// labels
	TextView label1Plain = null;
	TextView label2Plain = null;
	TextView label3Plain = null;
	TextView label4Plain = null;
	TextView label5Plain = null;
	TextView label6Plain = null;
	TextView label1Active = null;
	TextView label2Active = null;
	TextView label3Active = null;
	TextView label4Active = null;
	TextView label5Active = null;
	TextView label6Active = null;

	// touches
	float touchX = 0f;
	/**
	 * Guards the click listener during a move; it is set before the animator starts and cleared
	 * only after the end callback has applied the new state.
	 */
	boolean animating = false;

	// initializer
	public ADARainRadarBarSchemes(Context context) {
		// Constructors only forward to RelativeLayout; no children exist until setup, and
		// showPosition before setup would dereference null fields.
		super(context);
	}

	public ADARainRadarBarSchemes(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ADARainRadarBarSchemes(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The superclass constructor used here needs API 21; the annotation suppresses lint's new-API
	 * warning.
	 */
	@SuppressLint("NewApi")
	public ADARainRadarBarSchemes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	// labels
	TextView createLabel(Context context, int width, boolean isActive) {
		// Both variants use the same 12 dp pixel size, a cell-wide box and the bar's full height,
		// so swapping visibility changes only weight and colour, not layout.
		TextView label = new TextView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		label.setLayoutParams(params);

		// The 0.7 dp padding pair raises the centred text without changing the label's height,
		// which is fixed by MATCH_PARENT.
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
		// With animate true nothing is stored yet: only the highlight moves, and the end callback
		// repeats the call unanimated to do the rest.
		if (animate) {
			animating = true;
			AnimatorSet animation = new AnimatorSet();
			ArrayList<Animator> arrayList = new ArrayList<Animator>();
			// Positions 0 to 4 map to their own offset; 5 and anything else, negatives included,
			// use offsetLast.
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
				case 3:
					arrayList.add(ObjectAnimator.ofFloat(beamLayout, RelativeLayout.TRANSLATION_X, offsetFourth));
					break;
				case 4:
					arrayList.add(ObjectAnimator.ofFloat(beamLayout, RelativeLayout.TRANSLATION_X, offsetFifth));
					break;
				default:
					arrayList.add(ObjectAnimator.ofFloat(beamLayout, RelativeLayout.TRANSLATION_X, offsetLast));
					break;
			}
			// Calls back into the unanimated branch with the same target, which the callback can
			// capture because the parameter is final.
			animation.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					showPosition(position, false);
					animating = false;
				}
			});
			// The list holds one animator; setDuration returns the set, so playTogether is chained
			// onto it.
			animation.setDuration(300).playTogether(arrayList);
			animation.setStartDelay(0);
			animation.start();
		} else {
			// The index is persisted and then the overlay's resume is called on every unanimated
			// call, including the one at the end of setup.
			AdBanner.setRetryLimit(getContext(), position);
			dataSource.resume();
			// Each case shows the active label for the chosen pair and the plain label for every
			// other pair, then snaps the highlight to the matching offset.
			switch (position) {
				case 0:
					label1Plain.setVisibility(View.INVISIBLE);
					label2Plain.setVisibility(View.VISIBLE);
					label3Plain.setVisibility(View.VISIBLE);
					label4Plain.setVisibility(View.VISIBLE);
					label5Plain.setVisibility(View.VISIBLE);
					label6Plain.setVisibility(View.VISIBLE);
					label1Active.setVisibility(View.VISIBLE);
					label2Active.setVisibility(View.INVISIBLE);
					label3Active.setVisibility(View.INVISIBLE);
					label4Active.setVisibility(View.INVISIBLE);
					label5Active.setVisibility(View.INVISIBLE);
					label6Active.setVisibility(View.INVISIBLE);
					beamLayout.setTranslationX(offsetFirst);
					break;
				case 1:
					label1Plain.setVisibility(View.VISIBLE);
					label2Plain.setVisibility(View.INVISIBLE);
					label3Plain.setVisibility(View.VISIBLE);
					label4Plain.setVisibility(View.VISIBLE);
					label5Plain.setVisibility(View.VISIBLE);
					label6Plain.setVisibility(View.VISIBLE);
					label1Active.setVisibility(View.INVISIBLE);
					label2Active.setVisibility(View.VISIBLE);
					label3Active.setVisibility(View.INVISIBLE);
					label4Active.setVisibility(View.INVISIBLE);
					label5Active.setVisibility(View.INVISIBLE);
					label6Active.setVisibility(View.INVISIBLE);
					beamLayout.setTranslationX(offsetSecond);
					break;
				case 2:
					label1Plain.setVisibility(View.VISIBLE);
					label2Plain.setVisibility(View.VISIBLE);
					label3Plain.setVisibility(View.INVISIBLE);
					label4Plain.setVisibility(View.VISIBLE);
					label5Plain.setVisibility(View.VISIBLE);
					label6Plain.setVisibility(View.VISIBLE);
					label1Active.setVisibility(View.INVISIBLE);
					label2Active.setVisibility(View.INVISIBLE);
					label3Active.setVisibility(View.VISIBLE);
					label4Active.setVisibility(View.INVISIBLE);
					label5Active.setVisibility(View.INVISIBLE);
					label6Active.setVisibility(View.INVISIBLE);
					beamLayout.setTranslationX(offsetThird);
					break;
				case 3:
					label1Plain.setVisibility(View.VISIBLE);
					label2Plain.setVisibility(View.VISIBLE);
					label3Plain.setVisibility(View.VISIBLE);
					label4Plain.setVisibility(View.INVISIBLE);
					label5Plain.setVisibility(View.VISIBLE);
					label6Plain.setVisibility(View.VISIBLE);
					label1Active.setVisibility(View.INVISIBLE);
					label2Active.setVisibility(View.INVISIBLE);
					label3Active.setVisibility(View.INVISIBLE);
					label4Active.setVisibility(View.VISIBLE);
					label5Active.setVisibility(View.INVISIBLE);
					label6Active.setVisibility(View.INVISIBLE);
					beamLayout.setTranslationX(offsetFourth);
					break;
				case 4:
					label1Plain.setVisibility(View.VISIBLE);
					label2Plain.setVisibility(View.VISIBLE);
					label3Plain.setVisibility(View.VISIBLE);
					label4Plain.setVisibility(View.VISIBLE);
					label5Plain.setVisibility(View.INVISIBLE);
					label6Plain.setVisibility(View.VISIBLE);
					label1Active.setVisibility(View.INVISIBLE);
					label2Active.setVisibility(View.INVISIBLE);
					label3Active.setVisibility(View.INVISIBLE);
					label4Active.setVisibility(View.INVISIBLE);
					label5Active.setVisibility(View.VISIBLE);
					label6Active.setVisibility(View.INVISIBLE);
					beamLayout.setTranslationX(offsetFifth);
					break;
				default:
					label1Plain.setVisibility(View.VISIBLE);
					label2Plain.setVisibility(View.VISIBLE);
					label3Plain.setVisibility(View.VISIBLE);
					label4Plain.setVisibility(View.VISIBLE);
					label5Plain.setVisibility(View.VISIBLE);
					label6Plain.setVisibility(View.INVISIBLE);
					label1Active.setVisibility(View.INVISIBLE);
					label2Active.setVisibility(View.INVISIBLE);
					label3Active.setVisibility(View.INVISIBLE);
					label4Active.setVisibility(View.INVISIBLE);
					label5Active.setVisibility(View.INVISIBLE);
					label6Active.setVisibility(View.VISIBLE);
					beamLayout.setTranslationX(offsetLast);
					break;
			}
		}
	}

	// setup
	public void setup(Context context, int rawWidth, RainRadarOverlay source) {
		// Adds a fresh highlight and twelve labels each time it is called, so repeated calls stack
		// children; all positions derive from rawWidth taken as the bar's pixel width.
		dataSource = source;

		width = rawWidth;
		cellWidth = (int) (width / 6f);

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
		int badgeSize = DensityUtils.dp(60);
		// End offsets sit against the edges, the last 1 dp short of the right; inner offsets
		// centre the badge on their cell. For width 1200 (cellWidth 200), a 120 px badge and dp(1)
		// = 2, they are 0, 200 + 100 - 60 = 240, 440, 640, 840 and 1200 - 120 - 2 = 1078.
		offsetFirst = DensityUtils.dp(0f);
		offsetSecond = (int) (cellWidth + (cellWidth / 2f) - (badgeSize / 2f)) + DensityUtils.dp(0f);
		offsetThird = (int) (cellWidth + cellWidth + (cellWidth / 2f) - (badgeSize / 2f)) + DensityUtils.dp(0f);
		offsetFourth = (int) (cellWidth + cellWidth + cellWidth + (cellWidth / 2f) - (badgeSize / 2f)) + DensityUtils.dp(0f);
		offsetFifth = (int) (cellWidth + cellWidth + cellWidth + cellWidth + (cellWidth / 2f) - (badgeSize / 2f)) + DensityUtils.dp(0f);
		offsetLast = width - badgeSize - DensityUtils.dp(1f) + DensityUtils.dp(0f);

		// Added first so it draws beneath the labels. It is 36 dp tall, vertically centred, and as
		// wide as the 60 dp badge used in the offsets above.
		beamLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(badgeSize, DensityUtils.dp(36));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		beamLayout.setLayoutParams(params);
		beamLayout.setBackgroundResource(ResourceIds2.bar_beg3);
		addView(beamLayout);

		// add labels
		label1Plain = createLabel(context, cellWidth, false);
		label2Plain = createLabel(context, cellWidth, false);
		label3Plain = createLabel(context, cellWidth, false);
		label4Plain = createLabel(context, cellWidth, false);
		label5Plain = createLabel(context, cellWidth, false);
		label6Plain = createLabel(context, cellWidth, false);
		label1Active = createLabel(context, cellWidth, true);
		label2Active = createLabel(context, cellWidth, true);
		label3Active = createLabel(context, cellWidth, true);
		label4Active = createLabel(context, cellWidth, true);
		label5Active = createLabel(context, cellWidth, true);
		label6Active = createLabel(context, cellWidth, true);

		addView(label1Plain);
		addView(label2Plain);
		addView(label3Plain);
		addView(label4Plain);
		addView(label5Plain);
		addView(label6Plain);
		addView(label1Active);
		addView(label2Active);
		addView(label3Active);
		addView(label4Active);
		addView(label5Active);
		addView(label6Active);

		// setup labels
		label1Plain.setText(ResourceIds.ada_rain_radar2_1);
		label1Active.setText(ResourceIds.ada_rain_radar2_1);
		label2Plain.setText(ResourceIds.ada_rain_radar2_2);
		label2Active.setText(ResourceIds.ada_rain_radar2_2);
		label3Plain.setText(ResourceIds.ada_rain_radar2_3);
		label3Active.setText(ResourceIds.ada_rain_radar2_3);
		label4Plain.setText(ResourceIds.ada_rain_radar2_4);
		label4Active.setText(ResourceIds.ada_rain_radar2_4);
		label5Plain.setText(ResourceIds.ada_rain_radar2_5);
		label5Active.setText(ResourceIds.ada_rain_radar2_5);
		label6Plain.setText(ResourceIds.ada_rain_radar2_6);
		label6Active.setText(ResourceIds.ada_rain_radar2_6);

		// reposition labels
		label1Plain.setTranslationX(0);
		// Cells 0 to 4 start at multiples of cellWidth, while the sixth is anchored at width -
		// cellWidth. With 1205 px, cell 4 ends at 1000 and cell 5 spans 1005 to 1205.
		label1Active.setTranslationX(0);
		label2Plain.setTranslationX(cellWidth);
		label2Active.setTranslationX(cellWidth);
		label3Plain.setTranslationX(cellWidth * 2);
		label3Active.setTranslationX(cellWidth * 2);
		label4Plain.setTranslationX(cellWidth * 3);
		label4Active.setTranslationX(cellWidth * 3);
		label5Plain.setTranslationX(cellWidth * 4);
		label5Active.setTranslationX(cellWidth * 4);
		label6Plain.setTranslationX(width - cellWidth);
		label6Active.setTranslationX(width - cellWidth);

		// onset events
		setOnTouchListener((view, motionEvent) -> {
			touchX = motionEvent.getX();
			// remember where the touch happened for the click handler and let the event continue
			return false;
		});
		setOnClickListener(view -> {
			// A tap that arrives mid-animation is discarded, not queued.
			if (animating) return;
			// The current cell is read from storage, which the animated path updates only once the
			// move has finished.
			final int currentPosition = (int) AdBanner.getRetryLimit(getContext());
			// Cell index from x; e.g. 1204 / 200 = 6, which is capped to 5, the last cell.
			int destination = Math.min((int) (touchX / cellWidth), 5);
			// Tapping the selected cell leaves storage, the overlay and the highlight untouched.
			if (destination == currentPosition) {
				return;
			}
			showPosition(destination, true);
		});

		// Applies the saved index immediately; after the int cast, values of 5 or more, or
		// negative, select the last cell.
		showPosition((int) AdBanner.getRetryLimit(context), false);
	}

}
