/*
 * Adds and removes full-screen panels inside a container view. It can slide a panel in or out
 * along one axis by driving its layout margins, fade it by alpha, or jump straight to the end
 * state when animation is off. The entry points fadeIn, showAnimated, hideAnimated and fadeOut
 * raise a shared static counter. showAnimated and hideAnimated then pick the TV (vertical) or
 * non-TV (horizontal) worker, and the workers release the count from an animator end listener or
 * directly on the non-animated and early-exit paths. When asked, a second view looked up as
 * "gl_view_parent" moves with the same margins and MapOverlay's render mode is switched at the
 * end. isAnimating lets other code test whether any transition is still counted.
 */
package app.Screens;

import app.log.Logger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import app.ResourceLookup;
import app.SlideDirection;
import app.WeatherApp;
import app.map2.MapOverlay;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app2.AppUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A RelativeLayout that the transition helpers cast inflated layouts to, so every layout passed to
 * them must have this class as its root; each instance records its pending animator, end callback
 * and direction flags.
 */
public class TransitionLayout extends RelativeLayout {

	/**
	 * Number of transitions begun but not yet ended, shared by all instances; it is incremented on
	 * entry and decremented on each ending path, always under the class lock.
	 */
	static AtomicInteger activeAnimations = new AtomicInteger(0);
	/**
	 * Callback stored by the slide, place and finish methods; the listeners here run the captured
	 * parameter rather than reading this field.
	 */
	Runnable endAction;
	/**
	 * Set to true by the slide-out and finish methods.
	 */
	boolean shown;
	/**
	 * False when the last slide used FROM_RIGHT_TO_LEFT and true for any other direction; the
	 * place methods always set it true.
	 */
	boolean fromBottom;
	/**
	 * Slide animator built for this view, or null once it has ended or when none is pending; the
	 * slide methods configure it and store it here without calling start.
	 */
	public ValueAnimator animator = null;

	public TransitionLayout(Context context) {
		super(context);
	}

	/**
	 * Constructor that LayoutInflater uses when this class is the root element of an XML layout.
	 */
	public TransitionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransitionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Hook called once the view has been added to its container
	public void prepare() {}

	/**
	 * Returns the raw count without clamping, so it can be negative when more ends than starts
	 * were recorded.
	 */
	public static synchronized int getAnimationValue() {
		return activeAnimations.get();
	}

	/**
	 * Any nonzero count left after clamping means a transition is still counted as running.
	 */
	public static synchronized boolean isAnimating() {
		// A negative count is reset to zero before the test; this happens when a worker such as
		// slideInVertical is called directly and releases a count it never took.
		if (activeAnimations.get() < 0)
			activeAnimations.set(0);
		return activeAnimations.get() != 0;
	}

	// Runs endAction, then releases one count, for paths that end without an animator callback.
	private static void endTransition(Runnable endAction) {
		// The callback runs inside its own try so that a throwing or out-of-memory callback still
		// reaches the decrement below and cannot leave the counter stuck above zero.
		try {
			if (endAction != null)
				endAction.run();
		} catch(Exception|OutOfMemoryError e) {}
		synchronized(TransitionLayout.class) {
			activeAnimations.decrementAndGet();
		}
	}

	/**
	 * Fade in the view with the given layout, in the given container.
	 * If the view is already there, just use it.
	 */
	public static void fadeIn(int layout, int container, Runnable endAction, RelativeLayout alreadyThere) {

		// The count is taken before any work so that each exit below, the animator end listener or
		// the catch, has a matching decrement.
		synchronized(TransitionLayout.class) {
			activeAnimations.incrementAndGet();
		}

		try {

			final RelativeLayout finalView;

			// If we are starting from scratch, inflate the layout
			if (alreadyThere == null) {
				// Inflates against the container so the root gets RelativeLayout params, but with
				// attachToRoot false, then adds it explicitly; a null activity or container makes
				// this throw, and the catch ends the transition.
				Activity activity = WeatherApp.activity();
				RelativeLayout parent = (RelativeLayout) activity.findViewById(container);

				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				finalView = (RelativeLayout) inflater.inflate(layout, parent, false);
				parent.addView(finalView);

			// If we already have a view, just use it
			} else
				finalView = alreadyThere;

			// Alpha is zeroed before prepare runs, so the view stays transparent until the first
			// frame; the cast requires a TransitionLayout root, and a ClassCastException lands in
			// the catch.
			finalView.setAlpha(0f);
			((TransitionLayout)finalView).prepare();

			// Animates alpha from 0 to 1, and each frame copies the animated value straight onto
			// the view.
			ValueAnimator a = ValueAnimator.ofFloat(0f,1f);
			a.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					try {
						if (endAction != null)
							endAction.run();
					} catch(Exception | OutOfMemoryError e) {}
					synchronized(TransitionLayout.class) {
						activeAnimations.decrementAndGet();
					}
				}
			});

			a.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator a) {
					try {
						float value = (float) a.getAnimatedValue();
						finalView.setAlpha(value);
						finalView.requestLayout();
					} catch(Exception | OutOfMemoryError e) {}
				}
			});

			// A 400 ms base duration is passed through AppSettings.adjustForActivity, and with no
			// start delay the fade begins on the next animation frame.
			a.setDuration(AppSettings.adjustForActivity(400L));
			a.setStartDelay(0);
			a.start();
		} catch(Exception|OutOfMemoryError e) {
			// A failure before start, such as a null activity or container, runs the callback and
			// releases the count here instead.
			endTransition(endAction);
		}
	}

	/**
	 * Same as showAnimated, with the map view left untouched.
	 */
	public static void show(app.SlideDirection dir, int layout, int container, Runnable endAction, boolean animated) {
		showAnimated(dir, layout, container, endAction, false, animated);
	}

	/**
	 * Show the requested layout inflated in the given container.
	 */
	public static void showAnimated(app.SlideDirection dir, int layout, int containerLayout, Runnable endAction, boolean affectMap, boolean animated) {

		// The count taken here is released by whichever worker runs, from its end listener when
		// animated or at the end of placeVertical/placeHorizontal when not.
		synchronized(TransitionLayout.class) {
			activeAnimations.incrementAndGet();
		}

		try {

			// TV devices slide along the vertical axis; every other device slides horizontally.
			if (WeatherUtils.isTvDevice()) {
				// if animated slide the view in
				if (animated) {
					slideInVertical(dir, layout, containerLayout, endAction, affectMap);

				// if animations are disabled, just place the view
				} else {
					placeVertical(dir, layout, containerLayout, endAction, affectMap);

				}
			} else {
				// If animations are enabled, slide the view in
				if (animated) {
					slideInHorizontal(dir, layout, containerLayout, endAction, affectMap);

				// if animations are disabled, just place the view
				} else {
					placeHorizontal(dir, layout, containerLayout, endAction, affectMap);
				}
			}

		} catch(Exception e) {
			// On an exception the message is logged and the transition is ended, so the caller's
			// callback still runs and the count is released.
			Logger.info("e:"+e.getMessage());
			endTransition(endAction);
		} catch(OutOfMemoryError e) {}

	}



	/**
	 * Same as hideAnimated, with the map view left untouched.
	 */
	public static void hide(app.SlideDirection dir, int containerLayout, Runnable endAction, TransitionLayout view, boolean animated) {
		hideAnimated(dir, containerLayout, endAction, view, false, animated);
	}

	/**
	 * Hide the requested layout inflated in the given container.
	 */
	public static void hideAnimated(app.SlideDirection dir, int containerLayout, Runnable endAction, TransitionLayout view, boolean affectMap, boolean animated) {

		// The count is released by the slide-out end listener, or at the end of
		// finishVertical/finishHorizontal.
		synchronized(TransitionLayout.class) {
			activeAnimations.incrementAndGet();
		}

		try {

			// Uses the same device split as showAnimated: vertical on TV, horizontal elsewhere.
			if (WeatherUtils.isTvDevice()) {
				// if animated slide the view out
				if (animated) {
					slideOutVertical(dir, containerLayout, endAction, view, affectMap);

					// if animations are disabled, just remove the view
				} else {
					finishVertical(dir, containerLayout, endAction, view, affectMap);

				}
			} else {

				// If animations are enabled, slide the view out
				if (animated) {
					slideOutHorizontal(dir, containerLayout, endAction, view, affectMap);

					// if animations are disabled, just remove the view
				} else {
					finishHorizontal(dir, containerLayout, endAction, view, affectMap);
				}

			}
		} catch(Exception|OutOfMemoryError e) {
			endTransition(endAction);
		}


	}


	/**
	 * Fades an existing view from opaque to transparent and can detach it when the fade ends; a
	 * null view throws at setAlpha and goes straight to the catch.
	 */
	public static void fadeOut(Runnable endAction, TransitionLayout view, boolean removeFromContainer) {

		synchronized(TransitionLayout.class) {
			activeAnimations.incrementAndGet();
		}

		try {

			// Alpha is forced to 1 first, so the fade starts from full opacity even if an earlier
			// fade left it lower.
			view.setAlpha(1f);

			ValueAnimator a = ValueAnimator.ofFloat(1f,0f);
			// Removal happens before the callback, so the callback sees the view already detached.
			a.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					try {
						// With removeFromContainer set, the view is removed only if it still has
						// a parent.
						if (removeFromContainer && view != null && view.getParent() != null)
							((ViewManager)view.getParent()).removeView(view);
						if (endAction != null)
							endAction.run();
					} catch(Exception|OutOfMemoryError e) {}
					synchronized(TransitionLayout.class) {
						activeAnimations.decrementAndGet();
					}
				}
			});

			a.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator a) {
					try {
						float value = (float) a.getAnimatedValue();
						view.setAlpha(value);
						view.requestLayout();
					} catch(Exception|OutOfMemoryError e) {}
				}
			});

			// Uses the same 400 ms base duration and zero delay as fadeIn.
			a.setDuration(AppSettings.adjustForActivity(400L));
			a.setStartDelay(0);
			a.start();
		} catch(Exception|OutOfMemoryError e) {
			// A failure before start ends the transition here without removing the view.
			endTransition(endAction);
		}

	}




	/**
	 * Slide in the requested view inflated in the given container.
	 */
	public static void slideInVertical(app.SlideDirection dir, int layout, int container, Runnable endAction, boolean affectMap) {

		// Inflates the layout into the container one screen height off along the vertical axis,
		// then registers listeners that carry it to its final margins; the end listener releases
		// the count taken by showAnimated.
		final Activity activity = WeatherApp.activity();
		// With no current activity nothing is inflated and the method returns after releasing its count.
		if (activity == null) {
			endTransition(endAction);
			return;
		}

		int statusHeight = 0;

		// Only the two named layouts get a top offset equal to the status bar height, and only
		// while WeatherUtils.isFeatureEnabled() is true; any other layout uses 0.
		if (WeatherUtils.isFeatureEnabled() && (layout == ResourceLookup.getLayoutId(activity, "bar_info") || layout == ResourceLookup.getLayoutId(activity, "bar_infotp"))) {
			// The typed null is resolved by Java as a static call on AppUtils, the same method
			// placeVertical calls by class name.
			statusHeight = ((AppUtils)null).getStatusBarHeight(activity);
		}


		final RelativeLayout parent = (RelativeLayout) activity.findViewById(container);
		// A missing container ends the transition at once, so the callback still runs.
		if (parent == null) {
			endTransition(endAction);
			return;
		}

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout view = (RelativeLayout) inflater.inflate(layout, parent, false);
		if (view == null)
			return;

		// The cast holds because inflating against a RelativeLayout container produced
		// RelativeLayout params.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

		((TransitionLayout)view).animator = null;

		// FROM_RIGHT_TO_LEFT sets topMargin -H and bottomMargin H and animates from -H to 0; every
		// other direction sets topMargin H and bottomMargin -H and animates from H to 0.
		if (dir == SlideDirection.FROM_RIGHT_TO_LEFT) {
			((TransitionLayout)view).fromBottom = false;
			lp.topMargin = -screenHeight;
			lp.bottomMargin = screenHeight;
			((TransitionLayout)view).animator = ValueAnimator.ofInt(lp.topMargin, 0);
		}
		else {
			((TransitionLayout)view).fromBottom = true;
			lp.topMargin = screenHeight;
			lp.bottomMargin = -screenHeight;
			((TransitionLayout)view).animator = ValueAnimator.ofInt(screenHeight, 0);
		}

		// The view is added with its off-screen margins before prepare runs, so prepare sees an
		// attached view that is not yet in place.
		parent.addView(view);
		((TransitionLayout)view).prepare();

		((TransitionLayout)view).endAction = endAction;
		// The map container is reset to zero margins and made visible before the slide, so its
		// per-frame margins start from a known state.
		if (affectMap) {
			final RelativeLayout glView = (RelativeLayout) activity.findViewById(ResourceLookup.getViewId(activity, "gl_view_parent"));
			RelativeLayout.LayoutParams glLp = (RelativeLayout.LayoutParams) glView.getLayoutParams();
			glLp.setMargins(0, 0, 0, 0);
			glView.setVisibility(View.VISIBLE);
		}

		// The status bar height offset
		final int statusHeightFinal = statusHeight;

		((TransitionLayout)view).animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				try {
					// If the run stopped short of zero, both margins are still nonzero and are
					// snapped to topMargin equal to the status offset and bottomMargin 0; a run
					// that reached zero already has bottomMargin 0 and is left alone.
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
					if (lp.topMargin != 0 && lp.bottomMargin != 0) {
						lp.topMargin = statusHeightFinal;
						lp.bottomMargin = 0;
						view.setLayoutParams(lp);
						view.requestLayout();
					}
					((TransitionLayout)view).animator = null;
					// After the slide, the map overlay gets render mode 1 before the callback
					// runs.
					if (affectMap) {
						MapOverlay.setRenderMode(1);
					}
					if (endAction != null)
						endAction.run();
				} catch(Exception|OutOfMemoryError e) {}
				// The decrement runs even when anything above threw.
				synchronized(TransitionLayout.class) {
					activeAnimations.decrementAndGet();
				}
			}
		});

		((TransitionLayout)view).animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				try {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
					// Each frame sets topMargin to minus the value plus the status offset, and
					// bottomMargin to the value; with offset 0, a value of 960 gives -960 and 960,
					// and a value of 0 gives 0 and 0.
					lp.topMargin = -(Integer) animation.getAnimatedValue() + statusHeightFinal;
					lp.bottomMargin = (Integer) animation.getAnimatedValue();
					view.setLayoutParams(lp);
					view.requestLayout();
					// The map container shifts by the same amount without the status offset; it is
					// looked up again each frame through the current activity and is skipped while
					// there is no activity.
					if (affectMap) {
						Activity a = WeatherApp.activity();
						if (a != null) {
							RelativeLayout glView = (RelativeLayout) a.findViewById(ResourceLookup.getViewId(a, "gl_view_parent"));
							RelativeLayout.LayoutParams glLp = (RelativeLayout.LayoutParams) glView.getLayoutParams();
							glLp.topMargin = -(Integer) animation.getAnimatedValue();
							glLp.bottomMargin = (Integer) animation.getAnimatedValue();
							glView.setLayoutParams(glLp);
							glView.requestLayout();
						}
					}

				} catch(Exception|OutOfMemoryError e) {}
			}
		});

		((TransitionLayout)view).animator.setDuration(AppSettings.adjustForActivity(400L));
		((TransitionLayout)view).animator.setStartDelay(0);

	}

	/**
	 * Slide out the requested view inflated in the given container.
	 */
	public static void slideOutVertical(app.SlideDirection dir, int container, Runnable endAction, TransitionLayout view, boolean affectMap) {

		// Reads the screen height from the view's own resources, so no current activity is needed
		// to start the hide.
		final RelativeLayout parent = view;
		int screenHeight = parent.getResources().getDisplayMetrics().heightPixels;

		view.animator = null;

		// FROM_RIGHT_TO_LEFT animates from 0 to H, ending at topMargin -H and bottomMargin H so
		// the view leaves upward; other directions animate to -H and leave downward.
		if (dir == SlideDirection.FROM_RIGHT_TO_LEFT) {
			view.fromBottom = false;
			view.animator = ValueAnimator.ofInt(0, screenHeight);
		}
		else {
			view.fromBottom = true;
			view.animator = ValueAnimator.ofInt(0, -screenHeight);
		}

		view.endAction = endAction;
		view.shown = false;
		if (view != null)
			view.shown = true;

		view.animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				try {
					// The stored animator is cleared first, so the view shows no pending slide
					// while the rest of the cleanup runs.
					view.animator = null;
					// For a map-affecting hide, the map container is hidden and render mode 0 is
					// set when the slide ends.
					if (affectMap) {
						Activity a = WeatherApp.activity();
						if (a != null) {
							RelativeLayout glView = (RelativeLayout)a.findViewById(ResourceLookup.getViewId(a, "gl_view_parent"));
							glView.setVisibility(View.GONE);
							MapOverlay.setRenderMode(0);
						}
					}
					// The view is detached only if it is still attached, so a view already removed
					// elsewhere is skipped; the callback then runs.
					if (view != null && ((View)view).getParent() != null) {
						((ViewManager)((View)view).getParent()).removeView(view);
					}
					if (endAction != null)
						endAction.run();
				} catch(Exception|OutOfMemoryError e) {}
				synchronized(TransitionLayout.class) {
					activeAnimations.decrementAndGet();
				}
			}
		});

		view.animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				try {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();

					// Each frame sets topMargin to minus the value and bottomMargin to the value,
					// ignoring any status offset the view was shown with; with H 1920, a value of
					// 480 gives -480 and 480.
					lp.topMargin = -(Integer) animation.getAnimatedValue();
					lp.bottomMargin = (Integer) animation.getAnimatedValue();

					view.setLayoutParams(lp);
					view.requestLayout();

					// The map container follows the same margins frame by frame while an activity
					// exists.
					if (affectMap) {
						Activity a = WeatherApp.activity();
						if (a != null) {
							RelativeLayout glView = (RelativeLayout)a.findViewById(ResourceLookup.getViewId(a, "gl_view_parent"));
							RelativeLayout.LayoutParams glLp = (RelativeLayout.LayoutParams) glView.getLayoutParams();
							glLp.topMargin = -(Integer) animation.getAnimatedValue();
							glLp.bottomMargin = (Integer) animation.getAnimatedValue();
							glView.setLayoutParams(glLp);
							glView.requestLayout();
						}
					}
				} catch(Exception|OutOfMemoryError e) {}
			}
		});

		// Configured like the slide-in animator, with a 400 ms base through adjustForActivity and
		// no start delay; start is not called in this method.
		view.animator.setDuration(AppSettings.adjustForActivity(400L));
		view.animator.setStartDelay(0);
	}



	/**
	 * Slide in the requested view inflated in the given container.
	 */
	public static void slideInHorizontal(app.SlideDirection dir, int layout, int container, Runnable endAction, boolean affectMap) {

		// Horizontal counterpart of slideInVertical: the inflation and status offset are the same,
		// but the view starts one screen width to the side and keeps the status offset as its top
		// margin throughout.
		final Activity activity = WeatherApp.activity();
		if (activity == null) {
			endTransition(endAction);
			return;
		}

		int statusHeight = 0;

		// Uses the same offset rule as the vertical slide: only the two named layouts, and only
		// while the feature check passes.
		if (WeatherUtils.isFeatureEnabled() && (layout == ResourceLookup.getLayoutId(activity, "bar_info") || layout == ResourceLookup.getLayoutId(activity, "bar_infotp"))) {
			statusHeight = ((AppUtils)null).getStatusBarHeight(activity);
		}



		final RelativeLayout parent = (RelativeLayout) activity.findViewById(container);
		if (parent == null) {
			endTransition(endAction);
			return;
		}

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout view = (RelativeLayout) inflater.inflate(layout, parent, false);
		if (view == null)
			return;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

		((TransitionLayout)view).animator = null;

		// FROM_RIGHT_TO_LEFT starts at leftMargin -W and rightMargin W and animates from -W to 0;
		// other directions start at leftMargin W and rightMargin -W and animate from W to 0.
		if (dir == SlideDirection.FROM_RIGHT_TO_LEFT) {
			((TransitionLayout)view).fromBottom = false;
			lp.setMargins(-screenWidth, statusHeight, screenWidth, 0);
			((TransitionLayout)view).animator = ValueAnimator.ofInt(lp.leftMargin, 0);
		}
		else {
			((TransitionLayout)view).fromBottom = true;
			lp.setMargins(screenWidth, statusHeight, -screenWidth, 0);
			((TransitionLayout)view).animator = ValueAnimator.ofInt(screenWidth, 0);
		}

		// Adding before prepare mirrors the vertical slide, so prepare sees the view attached but
		// still off to the side.
		parent.addView(view);
		((TransitionLayout)view).prepare();

		((TransitionLayout)view).endAction = endAction;
		// The map container gets zero margins and is shown before its margins start tracking the
		// slide.
		if (affectMap) {
			RelativeLayout glView = (RelativeLayout)activity.findViewById(ResourceLookup.getViewId(activity, "gl_view_parent"));
			RelativeLayout.LayoutParams glLp = (RelativeLayout.LayoutParams) glView.getLayoutParams();
			glLp.setMargins(0, 0, 0, 0);
			glView.setVisibility(View.VISIBLE);
		}

		final int statusHeightFinal = statusHeight;

		((TransitionLayout)view).animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				try {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
					// Snaps to zero side margins only if both are still nonzero, restoring the top
					// margin to the status offset.
					if (lp.leftMargin != 0 && lp.rightMargin != 0) {
						lp.setMargins(0, statusHeightFinal, 0, 0);
						view.setLayoutParams(lp);
						view.requestLayout();
					}
					((TransitionLayout)view).animator = null;
					if (affectMap) {
						MapOverlay.setRenderMode(1);
					}
					if (endAction != null)
						endAction.run();
				} catch(Exception e) {
					// Exceptions are logged here before the count is released.
					Logger.info("e:"+e.getLocalizedMessage());
				}  catch(OutOfMemoryError e) {}
				synchronized(TransitionLayout.class) {
					activeAnimations.decrementAndGet();
				}
			}
		});

		((TransitionLayout)view).animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				try {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
					// Each frame sets the margins to (-val, offset, val, 0); with W 1080, a val of
					// 540 gives left -540 and right 540, shifting the view half a width left.
					Integer val = (Integer) animation.getAnimatedValue();
					lp.setMargins(-val, statusHeightFinal, val, 0);
					view.setLayoutParams(lp);
					view.requestLayout();

					if (affectMap) {
						Activity a = WeatherApp.activity();
						if (a != null) {
							RelativeLayout glView = (RelativeLayout)a.findViewById(ResourceLookup.getViewId(a, "gl_view_parent"));
							RelativeLayout.LayoutParams glLp = (RelativeLayout.LayoutParams) glView.getLayoutParams();
							// The map keeps its own top margin and gets the same side margins,
							// with bottom forced to 0.
							glLp.setMargins(-(Integer) animation.getAnimatedValue(), glLp.topMargin, (Integer) animation.getAnimatedValue(), 0);
							glView.setLayoutParams(glLp);
							glView.requestLayout();
						}
					}

				} catch(Exception|OutOfMemoryError e) {}
			}
		});

		((TransitionLayout)view).animator.setDuration(AppSettings.adjustForActivity(400L));
		((TransitionLayout)view).animator.setStartDelay(0);

	}

	/**
	 * Slide out the requested view inflated in the given container.
	 */
	public static void slideOutHorizontal(app.SlideDirection dir, int containerLayout, Runnable endAction, TransitionLayout view, boolean affectMap) {

		// Reads the screen width from the view's own resources, as slideOutVertical does for
		// height.
		int screenWidth = view.getResources().getDisplayMetrics().widthPixels;

		view.animator = null;

		// FROM_RIGHT_TO_LEFT animates from 0 to W, ending at leftMargin -W and rightMargin W so
		// the view leaves to the left; other directions end at leftMargin W and leave to the
		// right.
		if (dir == SlideDirection.FROM_RIGHT_TO_LEFT) {
			view.fromBottom = false;
			view.animator = ValueAnimator.ofInt(0, screenWidth);
		}
		else {
			view.fromBottom = true;
			view.animator = ValueAnimator.ofInt(0, -screenWidth);
		}

		view.endAction = endAction;
		view.shown = false;
		if (view != null)
			view.shown = true;

		view.animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				try {
					view.animator = null;
					// When the map is affected, its container is hidden and render mode 0 is set
					// after the slide.
					if (affectMap) {
						Activity a = WeatherApp.activity();
						if (a != null) {
							RelativeLayout glView = (RelativeLayout)a.findViewById(ResourceLookup.getViewId(a, "gl_view_parent"));
							glView.setVisibility(View.GONE);
							MapOverlay.setRenderMode(0);
						}
					}
					// Detach only if still attached, then run the callback.
					if (view != null && ((View)view).getParent() != null) {
						((ViewManager)((View)view).getParent()).removeView(view);
					}
					if (endAction != null)
						endAction.run();
				} catch(Exception|OutOfMemoryError e) {}
				synchronized(TransitionLayout.class) {
					activeAnimations.decrementAndGet();
				}
			}
		});

		view.animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				try {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();

					// Keeps the current top margin, so a status offset set at show time survives,
					// and forces bottom to 0; a val of 270 gives left -270 and right 270.
					lp.setMargins(-(Integer) animation.getAnimatedValue(), lp.topMargin, (Integer) animation.getAnimatedValue(), 0);

					view.setLayoutParams(lp);
					view.requestLayout();

					if (affectMap) {
						Activity a = WeatherApp.activity();
						if (a != null) {
							RelativeLayout glView = (RelativeLayout)a.findViewById(ResourceLookup.getViewId(a, "gl_view_parent"));
							RelativeLayout.LayoutParams glLp = (RelativeLayout.LayoutParams) glView.getLayoutParams();
							glLp.setMargins(-(Integer) animation.getAnimatedValue(), glLp.topMargin, (Integer) animation.getAnimatedValue(), 0);
							glView.setLayoutParams(glLp);
							glView.requestLayout();
						}
					}
				} catch(Exception|OutOfMemoryError e) {}
			}
		});

		// Same configuration as the other slides; the animator is left stored on the view without
		// being started here.
		view.animator.setDuration(AppSettings.adjustForActivity(400L));
		view.animator.setStartDelay(0);
	}


	/**
	 * Place the requested view inflated in the given container, without animation.
	 */
	public static void placeVertical(app.SlideDirection dir, int layout, int container, Runnable endAction, boolean affectMap) {

		// Non-animated counterpart of slideInVertical: it inflates and adds the view off-screen,
		// jumps straight to the end state and releases the count before returning.
		final Activity activity = WeatherApp.activity();
		if (activity == null) {
			endTransition(endAction);
			return;
		}

		int statusHeight = 0;

		if (WeatherUtils.isFeatureEnabled() && (layout == ResourceLookup.getLayoutId(activity, "bar_info") || layout == ResourceLookup.getLayoutId(activity, "bar_infotp"))) {
			// Same status offset rule as the animated paths.
			statusHeight = AppUtils.getStatusBarHeight(activity);
		}

		final RelativeLayout parent = (RelativeLayout) activity.findViewById(container);
		// A missing container ends the transition at once, so the callback still runs.
		if (parent == null) {
			endTransition(endAction);
			return;
		}

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout view = (RelativeLayout) inflater.inflate(layout, parent, false);
		if (view == null)
			return;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

		((TransitionLayout)view).animator = null;

		((TransitionLayout)view).fromBottom = true;
		// Starts below the screen whatever the direction, with topMargin H plus the status offset
		// and bottomMargin -H.
		lp.topMargin = screenHeight + statusHeight;
		lp.bottomMargin = -screenHeight;

		parent.addView(view);
		((TransitionLayout)view).prepare();

		((TransitionLayout)view).endAction = endAction;
		// The map container is made visible, but only its side and bottom margins are zeroed
		// below, keeping its current top margin.
		if (affectMap) {
			RelativeLayout glView = (RelativeLayout)activity.findViewById(ResourceLookup.getViewId(activity, "gl_view_parent"));
			glView.setVisibility(View.VISIBLE);
		}

		// Final position is topMargin equal to the status offset and bottomMargin 0; failures here
		// are swallowed so the callback and decrement below still run.
		try {
			RelativeLayout.LayoutParams finalLp = (RelativeLayout.LayoutParams) view.getLayoutParams();
			finalLp.topMargin = statusHeight;
			finalLp.bottomMargin = 0;
			view.setLayoutParams(finalLp);
			view.requestLayout();

			if (affectMap) {
				Activity a = WeatherApp.activity();
				if (a != null) {
					RelativeLayout glView = (RelativeLayout)a.findViewById(ResourceLookup.getViewId(a, "gl_view_parent"));
					RelativeLayout.LayoutParams glLp = (RelativeLayout.LayoutParams) glView.getLayoutParams();
					// The map keeps its top margin and gets zero side and bottom margins.
					glLp.setMargins(0, glLp.topMargin, 0, 0);
					glView.setLayoutParams(glLp);
					glView.requestLayout();
				}
			}
		} catch(Exception|OutOfMemoryError e) {}

		// Same ending as the slide's end listener: render mode 1 when the map is affected, then
		// the callback.
		try {
			((TransitionLayout)view).animator = null;
			if (affectMap) {
				MapOverlay.setRenderMode(1);
			}

			if (endAction != null)
				endAction.run();
		} catch(Exception|OutOfMemoryError e) {}

		// Released synchronously, so the counter is back down before this method returns.
		synchronized(TransitionLayout.class) {
			activeAnimations.decrementAndGet();
		}
	}

	/**
	 * Remove the requested view from its container, without animation.
	 */
	public static void finishVertical(app.SlideDirection dir, int container, Runnable endAction, TransitionLayout view, boolean affectMap) {

		// Non-animated counterpart of slideOutVertical: it moves the view one screen height up,
		// hides the map container, detaches the view and runs the callback, all before returning.
		int screenHeight = view.getResources().getDisplayMetrics().heightPixels;

		view.animator = null;

		view.endAction = endAction;
		view.shown = false;
		if (view != null)
			view.shown = true;


		try {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();

			// Always moves the view up (topMargin -H, bottomMargin H) whatever the direction; this
			// is the layout it holds when it is detached just after.
			lp.topMargin = -screenHeight;
			lp.bottomMargin = screenHeight;

			view.setLayoutParams(lp);
			view.requestLayout();

			// The map container is given the same off-screen margins while an activity exists.
			if (affectMap) {
				Activity a = WeatherApp.activity();
				if (a != null) {
					RelativeLayout glView = (RelativeLayout)a.findViewById(ResourceLookup.getViewId(a, "gl_view_parent"));
					RelativeLayout.LayoutParams glLp = (RelativeLayout.LayoutParams) glView.getLayoutParams();
					glLp.topMargin = -screenHeight;
					glLp.bottomMargin = screenHeight;
					glView.setLayoutParams(glLp);
					glView.requestLayout();
				}
			}
		} catch(Exception|OutOfMemoryError e) {}

		try {
			view.animator = null;

			// The map container is only hidden here; MapOverlay's render mode is not changed on
			// this path.
			if (affectMap) {
				Activity a = WeatherApp.activity();
				if (a != null) {
					RelativeLayout glView = (RelativeLayout) a.findViewById(ResourceLookup.getViewId(a, "gl_view_parent"));
					glView.setVisibility(View.GONE);
				}
			}

			// Detach only if still attached, so a view already removed is skipped.
			if (view != null && view.getParent() != null) {
				ViewManager v = (ViewManager) view.getParent();
				if (v != null) {
					v.removeView(view);
				}
			}

			if (endAction != null)
				endAction.run();
		} catch(Exception|OutOfMemoryError e) {}

		// Released synchronously, even if any step above threw.
		synchronized(TransitionLayout.class) {
			activeAnimations.decrementAndGet();
		}
	}

	/**
	 * Place the requested view inflated in the given container, without animation.
	 */
	public static void placeHorizontal(app.SlideDirection dir, int layout, int container, Runnable endAction, boolean affectMap) {

		// Non-animated counterpart of slideInHorizontal, with the same inflation and offset rules,
		// ending before it returns.
		final Activity activity = WeatherApp.activity();
		if (activity == null) {
			endTransition(endAction);
			return;
		}

		int statusHeight = 0;

		if (WeatherUtils.isFeatureEnabled() && (layout == ResourceLookup.getLayoutId(activity, "bar_info") || layout == ResourceLookup.getLayoutId(activity, "bar_infotp"))) {
			statusHeight = AppUtils.getStatusBarHeight(activity);
		}

		final RelativeLayout parent = (RelativeLayout) activity.findViewById(container);
		if (parent == null) {
			endTransition(endAction);
			return;
		}

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout view = (RelativeLayout) inflater.inflate(layout, parent, false);
		if (view == null)
			return;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

		((TransitionLayout)view).animator = null;

		((TransitionLayout)view).fromBottom = true;
		// Starts one screen width to the right (left W, right -W) whatever the direction, with the
		// status offset on top.
		lp.setMargins(screenWidth, statusHeight, -screenWidth, 0);

		parent.addView(view);
		((TransitionLayout)view).prepare();

		((TransitionLayout)view).endAction = endAction;
		// The map container is shown without first resetting its margins.
		if (affectMap) {
			RelativeLayout glView = (RelativeLayout)activity.findViewById(ResourceLookup.getViewId(activity, "gl_view_parent"));
			glView.setVisibility(View.VISIBLE);
		}

		try {
			RelativeLayout.LayoutParams finalLp = (RelativeLayout.LayoutParams) view.getLayoutParams();
			// Final margins are (0, offset, 0, 0); failures are swallowed so the ending below
			// still runs.
			finalLp.setMargins(0, statusHeight, 0, 0);
			view.setLayoutParams(finalLp);
			view.requestLayout();

			if (affectMap) {
				Activity a = WeatherApp.activity();
				if (a != null) {
					RelativeLayout glView = (RelativeLayout)a.findViewById(ResourceLookup.getViewId(a, "gl_view_parent"));
					RelativeLayout.LayoutParams glLp = (RelativeLayout.LayoutParams) glView.getLayoutParams();
					// The map keeps its top margin and gets zero side and bottom margins.
					glLp.setMargins(0, glLp.topMargin, 0, 0);
					glView.setLayoutParams(glLp);
					glView.requestLayout();
				}
			}
		} catch(Exception|OutOfMemoryError e) {}

		// Render mode 1 when the map is affected, then the callback, matching the animated end
		// listener.
		try {
			((TransitionLayout)view).animator = null;
			if (affectMap) {
				MapOverlay.setRenderMode(1);
			}

			if (endAction != null)
				endAction.run();
		} catch(Exception|OutOfMemoryError e) {}

		// Released synchronously before returning.
		synchronized(TransitionLayout.class) {
			activeAnimations.decrementAndGet();
		}
	}

	/**
	 * Remove the requested view from its container, without animation.
	 */
	public static void finishHorizontal(app.SlideDirection dir, int container, Runnable endAction, TransitionLayout view, boolean affectMap) {

		// Non-animated counterpart of slideOutHorizontal; the width comes from the view's own
		// resources.
		int screenWidth = view.getResources().getDisplayMetrics().widthPixels;

		view.animator = null;

		view.endAction = endAction;
		view.shown = false;
		if (view != null)
			view.shown = true;

		try {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
			// Moves the view one width left (left -W, right W) with top 0, so any status offset is
			// dropped before it is detached.
			lp.setMargins(-screenWidth, 0, screenWidth, 0);

			view.setLayoutParams(lp);
			view.requestLayout();

			// The map container gets the same side margins and keeps its top margin.
			if (affectMap) {
				Activity a = WeatherApp.activity();
				if (a != null) {
					RelativeLayout glView = (RelativeLayout)a.findViewById(ResourceLookup.getViewId(a, "gl_view_parent"));
					RelativeLayout.LayoutParams glLp = (RelativeLayout.LayoutParams) glView.getLayoutParams();
					glLp.setMargins(-screenWidth, glLp.topMargin, screenWidth, 0);
					glView.setLayoutParams(glLp);
					glView.requestLayout();
				}
			}
		} catch(Exception|OutOfMemoryError e) {}

		// The map container is hidden without changing MapOverlay's render mode.
		try {
			view.animator = null;

			if (affectMap) {
				Activity a = WeatherApp.activity();
				if (a != null) {
					RelativeLayout glView =(RelativeLayout)a.findViewById(ResourceLookup.getViewId(a, "gl_view_parent"));
					glView.setVisibility(View.GONE);
				}
			}

			// Detach only if still attached, then run the callback.
			if (view != null && ((View)view).getParent() != null) {
				ViewManager v = (ViewManager)((View)view).getParent();
				if (v != null) {
					v.removeView(view);
				}
			}

			if (endAction != null)
				endAction.run();
		} catch(Exception|OutOfMemoryError e) {}

		// Released synchronously, even if removal or the callback threw.
		synchronized(TransitionLayout.class) {
			activeAnimations.decrementAndGet();
		}
	}

}
