/*
 * Plays three view animations back to back on one view and runs a callback after the third ends,
 * or runs the callback at once when animations are off. Each animation's end listener starts the
 * next one, so the rest of the chain and the callback run in later animation callbacks, after the
 * initial call has returned. A flag chooses between two resource sets. playAnimations uses the
 * default set and decides on-or-off from the user setting and the SDK level.
 */
package app.net;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.ResourceLookup;
import app.weather.AppSettings;

public class ViewAnimations {

    public static void playAnimations(final Runnable runnable, final View view,
                                      final Context context) {
        runAnimationSequence(runnable, view, context, isAnimationEnabled(), false);
    }

    public static void runAnimationSequence(final Runnable runnable, final View view,
                                             final Context context, boolean isAnimationEnabled, boolean isSecondWidget) {
        // With animations off, the callback runs synchronously before this method returns, so
        // callers get the same end action on both paths.
        if (!isAnimationEnabled) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }

        final Animation animation1;
        final Animation animation2;
        final Animation animation3;

        // The flag only switches to the resource names with an _s suffix; the chaining below is
        // identical for both sets.
        if (!isSecondWidget) {
            animation1 = AnimationUtils.loadAnimation(context,
                    ResourceLookup.getAnimId(context, "a_b_1"));
            animation2 = AnimationUtils.loadAnimation(context,
                    ResourceLookup.getAnimId(context, "a_b_2"));
            animation3 = AnimationUtils.loadAnimation(context,
                    ResourceLookup.getAnimId(context, "a_b_3"));
        } else {
            animation1 = AnimationUtils.loadAnimation(context,
                    ResourceLookup.getAnimId(context, "a_b_1_s"));
            animation2 = AnimationUtils.loadAnimation(context,
                    ResourceLookup.getAnimId(context, "a_b_2_s"));
            animation3 = AnimationUtils.loadAnimation(context,
                    ResourceLookup.getAnimId(context, "a_b_3_s"));
        }

        animation1.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                try {
                    // If starting the next step throws, the error is swallowed and the chain stops
                    // there, so the final callback never runs.
                    view.startAnimation(animation2);
                } catch (Exception | OutOfMemoryError e) {
                }
            }
        });

        animation2.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                try {
                    view.startAnimation(animation3);
                } catch (Exception | OutOfMemoryError e) {
                }
            }
        });

        animation3.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Exceptions from the callback are swallowed here, whereas on the animations-off
                // path they propagate to the caller.
                try {
                    if (runnable != null) {
                        runnable.run();
                    }
                } catch (Exception | OutOfMemoryError e) {
                }
            }
        });

        view.startAnimation(animation1);
    }

    public static boolean isAnimationEnabled() {
        if (!AppSettings.isAnimationEnabled()) {
            return false;
        }
        // Requires both the user setting and API level 23 or higher; for example, on level 22
        // animations stay off even when the setting is on.
        return ResourceLookup.sdkInt >= 23;
    }

}
