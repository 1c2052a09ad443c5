/*
 * Plays a three-stage, center-pivoted scale on a view, or a 1 ms scale that changes nothing when
 * asked to clear, and reports progress through a ScaleAnimationCallback. The builder supplies the
 * stage scales and durations. animateView picks one of two lazily built, cached AnimationSets and
 * starts it, and the sets' end listeners report back. The FeatureFlags enabled flag acts as a busy
 * gate: animateView sets it before starting, each set's end listener clears it, and a call made
 * while it is set, or while FeatureFlags.isReady() is true, starts nothing.
 */
package app.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import app2.FeatureFlags;

public class ScaleAnimator {
    private float baseScale = 1.0f;
    private float firstScale;
    private float secondScale;
    private float thirdScale;
    private int firstDuration;
    private int secondDuration;
    private int thirdDuration;
    private ScaleAnimationCallback listener = null;
    /**
     * Each set is built once by its synchronized builder method and then reused, so one animator
     * has a single instance of each.
     */
    private volatile AnimationSet scaleInSet = null;
    private volatile AnimationSet idleSet = null;
    /**
     * Passed to onStateChanged when either set ends; nothing in this class assigns it after the
     * initial 0.
     */
    private int state = 0;

    private ScaleAnimator(ScaleAnimatorBuilder builder) {
        this.firstScale = builder.startScale;
        this.secondScale = builder.peakScale;
        this.thirdScale = builder.endScale;
        this.firstDuration = builder.firstDuration;
        this.secondDuration = builder.secondDuration;
        this.thirdDuration = builder.thirdDuration;
        this.listener = builder.listener;
    }

    /**
     * clear=true selects the 1 ms set that changes nothing, false the three-stage show set.
     */
    private synchronized AnimationSet pickSet(boolean clear) {
        return clear ? this.buildHideSet() : this.buildShowSet();
    }

    private synchronized AnimationSet buildShowSet() {
        // The set is cached after the first build, so setFirstScale, setSecondScale and
        // setThirdScale only take effect if called before the first show animation.
        if (this.scaleInSet != null) {
            return this.scaleInSet;
        }
        // Pivot type 1 is Animation.RELATIVE_TO_SELF with values 0.5, so each stage scales about
        // the view's center from baseScale to its own target.
        Animation firstAnimation = new ScaleAnimation(this.baseScale, this.firstScale, this.baseScale, this.firstScale, 1, 0.5f, 1, 0.5f);
        firstAnimation.setDuration(this.firstDuration);
        Animation secondAnimation = new ScaleAnimation(this.baseScale, this.secondScale, this.baseScale, this.secondScale, 1, 0.5f, 1, 0.5f);
        // Start offsets chain the stages; with builder defaults the second stage starts at 150 ms,
        // the third at 270 ms, and the set ends at 390 ms.
        secondAnimation.setStartOffset(this.firstDuration);
        secondAnimation.setDuration(this.secondDuration);
        Animation thirdAnimation = new ScaleAnimation(this.baseScale, this.thirdScale, this.baseScale, this.thirdScale, 1, 0.5f, 1, 0.5f);
        thirdAnimation.setStartOffset(this.firstDuration + this.secondDuration);
        thirdAnimation.setDuration(this.thirdDuration);
        // onStart and onEnd are tied to the first stage only, so with defaults onEnd fires at 150
        // ms, before the second and third stages have played.
        firstAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                if (ScaleAnimator.this.listener != null) {
                    ScaleAnimator.this.listener.onEnd();
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                if (ScaleAnimator.this.listener != null) {
                    ScaleAnimator.this.listener.onStart();
                }
            }
        });
        // false lets each child keep its own interpolator instead of sharing the set's.
        this.scaleInSet = new AnimationSet(false);
        this.scaleInSet.addAnimation(firstAnimation);
        this.scaleInSet.addAnimation(secondAnimation);
        this.scaleInSet.addAnimation(thirdAnimation);
        // The whole-set end releases the busy gate so the next animateView can run, then reports
        // the state.
        this.scaleInSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                FeatureFlags.setEnabled(false);
                if (ScaleAnimator.this.listener != null) {
                    ScaleAnimator.this.listener.onStateChanged(ScaleAnimator.this.getState());
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        return this.scaleInSet;
    }

    private synchronized AnimationSet buildHideSet() {
        if (this.idleSet != null) {
            return this.idleSet;
        }
        // Identity scale lasting 1 ms, only used to fire the callbacks
        Animation holdAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, 1, 0.5f, 1, 0.5f);
        holdAnimation.setDuration(1);
        this.idleSet = new AnimationSet(false);
        this.idleSet.addAnimation(holdAnimation);
        this.idleSet.setAnimationListener(new Animation.AnimationListener() {
            // Here onEnd and onStateChanged both fire at the set's end, and the gate is cleared
            // only after those callbacks return.
            public void onAnimationEnd(Animation animation) {
                if (ScaleAnimator.this.listener != null) {
                    ScaleAnimator.this.listener.onEnd();
                    ScaleAnimator.this.listener.onStateChanged(ScaleAnimator.this.getState());
                }
                FeatureFlags.setEnabled(false);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                if (ScaleAnimator.this.listener != null) {
                    ScaleAnimator.this.listener.onStart();
                }
            }
        });
        return this.idleSet;
    }

    public synchronized int getState() {
        return this.state;
    }

    /**
     * Only takes effect before the show set is first built.
     */
    public void setFirstScale(float scale, int duration) {
        this.firstScale = scale;
        this.firstDuration = duration;
    }

    public synchronized boolean animateView(View view) {
        return this.animateView(view, false);
    }

    /**
     * Returns false without touching the view while the gate is set or isReady() is true;
     * otherwise it raises the gate, starts the chosen set and returns true.
     */
    public synchronized boolean animateView(View view, boolean clear) {
        if (FeatureFlags.isEnabled() || FeatureFlags.isReady()) {
            return false;
        }
        FeatureFlags.setEnabled(true);
        view.startAnimation(this.pickSet(clear));
        return true;
    }

    public void setSecondScale(float scale, int duration) {
        this.secondScale = scale;
        this.secondDuration = duration;
    }

    public void setThirdScale(float scale, int duration) {
        this.thirdScale = scale;
        this.thirdDuration = duration;
    }

    public static class ScaleAnimatorBuilder {
        /**
         * Each default stage scales from 1.0, and the three targets multiply to about 1.0: 0.8 ×
         * 1.3125 = 1.05, and 1.05 × 0.95238096 ≈ 1.0.
         */
        float startScale = 0.8f;
        float peakScale = 1.3125f;
        float endScale = 0.95238096f;
        int firstDuration = 150;
        int secondDuration = 120;
        int thirdDuration = 120;
        /**
         * May stay null; every callback site in ScaleAnimator checks for null before calling it.
         */
        protected ScaleAnimationCallback listener = null;

        public ScaleAnimatorBuilder() {
            super();
        }

        public ScaleAnimatorBuilder setListener(ScaleAnimationCallback listener) {
            this.listener = listener;
            return this;
        }

        public ScaleAnimator build() {
            ScaleAnimator animator = new ScaleAnimator(this);
            return animator;
        }
    }
}
