/*
 * Holds one shared GL map view in a static field and drives it from the activity. createMap builds
 * the view and inserts it into the view tree, pauseMap and resumeMap forward lifecycle calls, and
 * destroyMap releases the view, detaches it and clears the field. The methods that use the view
 * check that field for null first, so calls before createMap or after destroyMap do nothing. The
 * two fade methods animate the alpha of a separate layout looked up by resource name.
 * refreshMapData hands the current saved city point to MapRefresher.
 */
package app.map2;

import app.log.Logger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import app.RootActivity;
import app.ResourceLookup;
import app.WeatherApp;
import app.map.MapController;
import app.weather.SavedCities;

public class MapOverlay {

    /**
     * Volatile so that a reference written by createMap or destroyMap is visible to any thread
     * that later reads it; it is null whenever no map exists.
     */
    public static volatile GlMapView mapView;

    public static RelativeLayout showFadeLayout(float alpha, int visibility) {
        Activity activity = WeatherApp.activity();
        // Returns null when no activity is available; both fade methods check the activity
        // themselves before relying on the result.
        if (activity == null) {
            return null;
        }
        RelativeLayout fadeLayout = (RelativeLayout)
                activity.findViewById(ResourceLookup.getViewId(activity, "gl_fade"));
        fadeLayout.setAlpha(alpha);
        fadeLayout.setVisibility(visibility);
        return fadeLayout;
    }

    public static void setRenderMode(int mode) {
        // Any exception or out-of-memory error from the view is swallowed, so a failed mode change
        // keeps the previous mode and logs nothing.
        try {
            if (mapView != null) {
                mapView.setRenderMode(mode);
                if (mode == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                    Logger.info("set RENDERMODE_WHEN_DIRTY");
                } else {
                    Logger.info("set RENDERMODE_CONTINUOUSLY");
                }
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    public static void fadeInMap(final Runnable endAction, int duration) {
        if (WeatherApp.activity() == null) {
            return;
        }
        // Starts the layout visible at alpha 0 so the animation rises from fully transparent; with
        // the default accelerate-decelerate timing, alpha is 0.5 exactly halfway through the
        // duration.
        final RelativeLayout fadeLayout = showFadeLayout(0f, View.VISIBLE);
        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                // Runs once alpha reaches 1; unlike fadeOutMap, the layout is left visible
                // afterwards.
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                try {
                    float nextAlpha = (Float) anim.getAnimatedValue();
                    fadeLayout.setAlpha(nextAlpha);
                } catch (Exception | OutOfMemoryError e) {
                }
            }
        });
        fadeAnimator.setDuration(duration);
        fadeAnimator.start();
    }

    public static void fadeOutMap(final Runnable endAction, int duration) {
        if (WeatherApp.activity() == null) {
            return;
        }
        final RelativeLayout fadeLayout = showFadeLayout(1f, View.VISIBLE);
        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                // Hides the layout and resets its alpha to 0 before the end action runs, so the
                // action sees it already hidden.
                showFadeLayout(0f, View.INVISIBLE);
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                try {
                    float nextAlpha = (Float) anim.getAnimatedValue();
                    fadeLayout.setAlpha(nextAlpha);
                } catch (Exception | OutOfMemoryError e) {
                }
            }
        });
        fadeAnimator.setDuration(duration);
        fadeAnimator.start();
    }

    public static void setGestureEnabled(boolean enabled) {
        try {
            if (mapView != null) {
                mapView.renderer.setEnabled(enabled);
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    public static void createMap(RootActivity getActivity) {
        Logger.info("map add create");
        try {
            mapView = new GlMapView(getActivity);
            mapView.setup();
            RelativeLayout viewParent = (RelativeLayout) getActivity.findViewById(
                    ResourceLookup.getViewId(getActivity, "gl_view_parent"));
            // Index 0 places the map beneath any children the parent already has.
            viewParent.addView(mapView, 0);
            MapController.init(getActivity, viewParent, "gl_map_parent");
            // The parent starts hidden, so the map shows only once something else makes this
            // parent visible.
            viewParent.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.info("map add create e:" + e.getLocalizedMessage());
        } catch (OutOfMemoryError e) {
        }
        Logger.info("map add end");
    }

    public static void destroyMap() {
        try {
            if (mapView != null) {
                // Releases the view before detaching it; the field is cleared only if release and
                // removal do not throw.
                mapView.release();
                ViewManager parent = (ViewManager) mapView.getParent();
                if (parent != null) {
                    parent.removeView(mapView);
                }
                mapView = null;
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    public static void pauseMap() {
        try {
            if (mapView != null) {
                mapView.onPause();
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    public static void resumeMap() {
        try {
            if (mapView != null) {
                mapView.onResume();
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    public static void refreshMapData() {
        // Skips the refresh while no map or renderer exists, so calling this before createMap is
        // harmless.
        if (mapView == null || mapView.renderer == null) {
            return;
        }
        MapRefresher.refresh(SavedCities.getCurrentPoint(WeatherApp.activity()));
    }
}
