/*
 * Fades a layout in over the shared "container" view and fades it out again, running an optional
 * callback when each animation ends. showOverlay inflates the layout, adds it fully transparent,
 * then animates its alpha from 0 to 1 over 400 ms. hideOverlay animates alpha from 1 to 0 and
 * detaches the view from its parent at the end. Both turn on carousel drawing through Carousel.
 * Exceptions and OutOfMemoryError are swallowed, so a failure only stops the effect.
 */
package app.Screens;

import app.log.Logger;
import app.carousel.Carousel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import app.ResourceLookup;
import app.WeatherApp;

public class AnimatedOverlay extends RelativeLayout {

	public AnimatedOverlay(Context context) {
		super(context);
	}

	public AnimatedOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AnimatedOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The root of resId must be an AnimatedOverlay. Otherwise the cast before onAttached throws,
	 * the outer catch logs the message, and the animation never starts.
	 */
	public static void showOverlay(int resId, final Runnable onComplete) {
		try {
			final Activity act = WeatherApp.activity();
			RelativeLayout container = (RelativeLayout) act.findViewById(ResourceLookup.getViewId(act, "container"));
			LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final RelativeLayout overlay = (RelativeLayout) inflater.inflate(resId, container, false);

			final ValueAnimator va = ValueAnimator.ofFloat(new float[] { 0.0f, 1.0f });

			// Alpha is zeroed before addView so the first frame drawn is already transparent and
			// the view does not flash at full opacity.
			overlay.setAlpha(0.0f);
			container.addView(overlay);
			Carousel.setCarouselDrawing(true);
			((AnimatedOverlay) overlay).onAttached();

			// onComplete runs once the fade-in finishes, not when the view is added; a null
			// callback is skipped.
			va.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					try {
						if (onComplete != null) {
							onComplete.run();
						}
					} catch (Exception e) {
					} catch (OutOfMemoryError e) {
					}
				}
			});

			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					try {
						float value = (Float) animation.getAnimatedValue();
						overlay.setAlpha(value);
						overlay.requestLayout();
					} catch (Exception e) {
					} catch (OutOfMemoryError e) {
					}
				}
			});
			va.setDuration(400);
			va.setStartDelay(0);
			va.start();
		} catch (Exception e) {
			Logger.info("e:" + e.getMessage());
		} catch (OutOfMemoryError e) {
		}
	}

	public static void hideOverlay(final Runnable onComplete, final AnimatedOverlay overlay) {
		try {
			// Listeners are cleared before the fade so the overlay ignores taps while it
			// disappears.
			overlay.setOnClickListener(null);
			overlay.setOnTouchListener(null);
			ValueAnimator va = ValueAnimator.ofFloat(new float[] { 1.0f, 0.0f });

			va.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					try {
						if (overlay == null)
							return;
						Carousel.setCarouselDrawing(true);
						ViewManager parent = (ViewManager) overlay.getParent();
						// A view that is already detached ends the callback here, so onComplete
						// does not run in that case.
						if (parent == null)
							return;
						parent.removeView(overlay);
						if (onComplete != null)
							onComplete.run();
					} catch (Exception e) {
					} catch (OutOfMemoryError e) {
					}
				}
			});

			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					try {
						float value = (Float) animation.getAnimatedValue();
						overlay.setAlpha(value);
						overlay.requestLayout();
					} catch (Exception e) {
					} catch (OutOfMemoryError e) {
					}
				}
			});
			va.setDuration(400);
			va.setStartDelay(0);
			va.start();
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
	}

	/**
	 * Hook with an empty body, called right after the overlay is added and before its fade starts;
	 * subclasses override it.
	 */
	public void onAttached() {
	}
}
