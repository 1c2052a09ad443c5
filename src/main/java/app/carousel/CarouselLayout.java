/*
 * Maps a scroll offset in degrees onto a circular arc of cities and turns touch input into that
 * offset. layout fixes the radius, angle step and offset bounds; placeCity then projects city i at
 * angle i × angleStep + offset onto the screen axis with a sine, which gives its pixel bounds,
 * weight and scale. Controller owns the shared offset: touches move a Scroller whose Physics eases
 * a current position toward a target, flings decay a tracked velocity and snap to a city, and
 * Animation2 tweens to a chosen city. The render thread calls Controller.snapToCity once per frame
 * to step the physics and publish the offset, and layout must run before any placing or scrolling.
 */
package app.carousel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.AppFlags;
import app.WeatherApp;
import app.ads.AdStatus;
import app.log.Logger;
import app.net.WeatherUtils;
import app.touch.TouchFlings;
import app.touch.TouchGestures;
import app.weather.AppSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CarouselLayout {
    /**
     * Angular width of one city; layout sets it equal to angleStep, so neighbouring cities meet
     * edge to edge.
     */
    private static double spanAngle = 13;
    public static double angleStep = 22.0;
    /**
     * These four hold the screen extent along the carousel axis, the arc radius in pixels, the
     * chord of one span angle (used to normalise weight) and the pixel centre of the arc.
     */
    private static int screenSize;
    private static double chord;
    private static double radius;
    private static double centerX;

    public static View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consumes every event, null ones included, so the view never passes touches on.
            if (event == null) return true;
            Controller.onTouch2(event);
            return true;
        }
    };

    public static void layout(List<City> list, Context ctx, double ratio, double cityDistance, int selectedIndex) {
        CarouselLayout.angleStep = cityDistance;
        spanAngle = CarouselLayout.angleStep;
        // On a TV with the feature enabled the carousel runs along the height, and elsewhere along
        // the width; onTouch2 picks the matching coordinate.
        if (WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice())
            screenSize = ctx.getResources().getDisplayMetrics().heightPixels;
        else
            screenSize = ctx.getResources().getDisplayMetrics().widthPixels;
        // Example: 1080 px wide with ratio 2 gives radius 540 and centre 540; with a 22° step the
        // chord is 540 × sin 22° ≈ 202 px.
        radius = screenSize / ratio;
        centerX = screenSize / 2.0;
        chord = radius * Math.sin(WeatherUtils.toRadians(spanAngle));
        WeatherUtils.toDegrees(Math.asin(1.0 / radius));
        // City i is centred when offset = -i × angleStep, so offsets run from 0 (first city) down
        // to -(n-1) × step; 5 cities at 22° give -88 to 0, and an empty list gives a minimum of
        // +22, above the maximum.
        double minOffset = -(list.size() - 1) * CarouselLayout.angleStep;
        double maxOffset = 0;

        Controller.setBounds(minOffset, maxOffset, selectedIndex);
    }

    public static boolean placeCity(int cityIndex, City city, double offset) {
        // Example with the numbers above: index 1 at offset 0 sits at 22°, and its edges at 11°
        // and 33° map to 540 + 103 = 643 and 540 + 294 = 834 px.
        final double screenAngle = cityIndex * CarouselLayout.angleStep + offset;

        // Cities at or beyond ±90° lie behind the arc.
        if (screenAngle >= 90.0 || screenAngle <= -90.0) {
            city.visible = false;
            return false;
        }

        double startAngle = screenAngle - spanAngle / 2.0;

        if (startAngle > 90.0) {
            city.visible = false;
            return false;
        }

        double endAngle = screenAngle + spanAngle / 2.0;

        if (endAngle < -90.0) {
            city.visible = false;
            return false;
        }

        final double startSin = Math.sin(WeatherUtils.toRadians(startAngle));
        final double endSin = Math.sin(WeatherUtils.toRadians(endAngle));
        final double centerSin = Math.sin(WeatherUtils.toRadians(screenAngle));
        final double center = centerSin * CarouselLayout.radius + centerX;
        final double left = startSin * CarouselLayout.radius + centerX;
        final double right = endSin * CarouselLayout.radius + centerX;
        final double arcWidth = Math.abs(right - left);
        // weight compares the projected width with the chord: 191 / 202 ≈ 0.94 in that example,
        // near 1 at the centre and falling toward the edges as the sine flattens.
        final double weight = arcWidth / chord;

        // Scale falls with twice the screen angle, clamped to ±60°, so it is 1 at the centre and
        // stays at 1 − sin 60° ≈ 0.13 from 30° outward; the 22° example gives 1 − sin 44° ≈ 0.31.
        double scaleAngle = screenAngle * 2.0;

        if (scaleAngle < -60.0)
            scaleAngle = -60;

        if (scaleAngle > 60.0)
            scaleAngle = 60;

        double scale = 1.0 - Math.abs(Math.sin(WeatherUtils.toRadians(scaleAngle)));

        if (center == 0.0)
            scale = 1.0;

        // A city can only land off screen like this when the radius exceeds centerX, that is, when
        // ratio is below 2.
        if (right < 0.0)
            return false;

        if (left > screenSize) {
            return false;
        }

        // Bounds are truncated to int; cityIndexAt and drawCity read these stored values.
        city.visible = true;
        city.left = (int) left;
        city.right = (int) right;
        city.weight = weight;
        city.scale = scale;
        city.center = (int) center;

        return true;
    }

    public static void refresh() {
        final Carousel carousel = Carousel.getInstance();

        if (carousel == null)
            return;

        // Reports the city nearest the current offset to the listener.
        carousel.notifyScroll();
    }

    public static void notifyCityIndex(final int cityIndex) {
        final Carousel carousel = Carousel.getInstance();

        if (carousel == null)
            return;

        carousel.notifyCity(cityIndex);
    }

    public static class Controller {
        /**
         * Measured in degrees: 0 for the first city and more negative further along. The render
         * thread writes it in snapToCity, the animation's end listener also writes it, and both
         * threads read it.
         */
        private static volatile double offset = 0.0;
        private static double minOffset;
        private static double maxOffset;
        /**
         * Turn raw MotionEvents into the bit sets that onTouch2 tests.
         */
        static TouchGestures gestures = new TouchGestures();
        static TouchFlings flings = new TouchFlings();

        static double clamp(double o) {
            if (o > maxOffset) return maxOffset;
            if (o < minOffset) return minOffset;
            return o;
        }

        public static void snapToCity() {
            // Steps the physics only while the Scroller is active.
            Scroller.tick();

            // Once a drag or fling has fully come to rest, the resting city (made 1-based to match
            // AppSettings) is compared with the stored active city.
            if (Scroller.isDragging()) {
                if (!Scroller.physics.isMoving()) {
                    int cityIndex = getCityIndex();
                    // getCityIndex reads the offset from the previous frame here, because the
                    // assignment below runs after this check.
                    cityIndex++;

                    final int newIndex = cityIndex;
                    int activeIndex = AppSettings.getActiveCity(WeatherApp.activity());

                    // Reported only while the AdStatus flag is clear and Controller's own dragging
                    // field is false; stopping the Scroller and the redraw makes this run once per
                    // settle.
                    if (!AdStatus.isActive() && newIndex != activeIndex && !dragging) {
                        Logger.info("Caroucel setCurrentCity()");
                        Scroller.stop();
                        Carousel.setCarouselRunning(false);

                        // refresh reaches the listener, so it is posted to the UI thread instead
                        // of running on the render thread.
                        WeatherApp.activity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refresh();
                            }
                        });
                    }
                }
            }

            // Publishes the physics' current position as the offset that placeCity uses.
            offset = Scroller.getPosition();
        }

        public static void setBounds(double minOffsetViewport, double maxOffsetViewport, int index) {
            // The offset and the physics both jump to the chosen city without easing, and then any
            // tween or scroll in progress is dropped.
            offset = -index * CarouselLayout.angleStep;
            Scroller.setPosition(offset);
            minOffset = minOffsetViewport;
            maxOffset = maxOffsetViewport;
            Animation2.cancel();
            Scroller.stop();
        }

        public static void scrollToCity(int index) {
            // Sets only the physics target; the current position eases toward it over later steps.
            Scroller.moveTo(-index * CarouselLayout.angleStep);
        }

        public static void onTouch2(MotionEvent event) {
            // a and b are bit sets from the gesture and fling decoders; only the first matching
            // branch below runs, and the fling mask is checked first.
            int a = gestures.getActions(event);
            int b = flings.getFlags(event);
            PointF point = new PointF();

            // Mask 5 covers bits 1 and 4 of the fling flags: dragging is cleared, and a hit on a
            // visible city starts a tween to that city's id, while a miss throws an active scroll
            // into a fling.
            if ((b & 5) != 0) {
                dragging = false;

                if (!Animation2.isAnimating() && !AdStatus.isActive()) {
                    double k;
                    if (WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice())
                        k = flings.getVertical();
                    else
                        k = flings.getHorizontal();

                    // The coordinate along the carousel axis is matched against the bounds
                    // placeCity stored in the last frame.
                    final int cityIndex = Carousel.cityIndexAt(k);

                    if (cityIndex != -1) {

                        Scroller.stop();
                        Animation2.animateTo(cityIndex);
                    } else {
                        if (!Animation2.isAnimating() && !AdStatus.isActive()) {
                            if (Scroller.isDragging())
                                Scroller.fling();
                        }
                    }
                }

                return;
            }

            // Bit 1 starts a Scroller drag at the touch coordinate and first cancels any tween, so
            // the drag continues from the current position.
            if ((a & 1) != 0) {
                dragging = true;

                if (Animation2.isAnimating())
                    Animation2.cancel();

                if (AdStatus.isActive()) return;

                // If fillPoint fails the event is ignored and the Scroller stays inactive.
                if (!gestures.fillPoint(point))
                    return;

                if (WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice())
                    Scroller.beginDrag(point.y);
                else
                    Scroller.beginDrag(point.x);

                return;
            }

            // Bit 2 moves the drag, and only after bit 1 has started one and while no tween runs.
            if ((a & 2) != 0) {
                dragging = true;

                if (!Animation2.isAnimating() && !AdStatus.isActive()) {
                    if (!gestures.fillPoint(point))
                        return;
                    if (!Scroller.isDragging())
                        return;

                    if (WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice())
                        Scroller.drag(point.y);
                    else
                        Scroller.drag(point.x);
                }

                return;
            }

            // Bit 4 ends the drag by flinging with the tracked velocity.
            if ((a & 4) != 0) {
                if (Animation2.isAnimating())
                    return;

                if (AdStatus.isActive()) return;

                if (!Scroller.isDragging())
                    return;

                dragging = false;
                Scroller.fling();
                return;
            }
        }

        /**
         * Set in the bit 1 and bit 2 branches and cleared in the fling-mask and bit 4 branches;
         * snapToCity reads it. It is separate from Scroller.dragging, which marks the physics as
         * active.
         */
        static boolean dragging = false;

        static class Animation2 {
            static volatile ValueAnimator animator;
            private static volatile boolean animating = false;

            public static void animateTo(final int newIndex) {
                if (newIndex < 0)
                    return;

                // With premiumActive a new request is dropped while a tween runs or the flag is
                // held; otherwise it replaces the running tween.
                if (AppFlags.premiumActive) {
                    if (animating)
                        return;

                    if (AdStatus.isActive())
                        return;
                }

                animating = true;

                // Duration is 150 ms per city crossed, counted from the nearest index: offset -44
                // at step 22 is index 2, so moving to 5 takes 3 × 150 = 450 ms from -44 to -110,
                // and the same city gives 0 ms.
                double maxIndex = Controller.offset / CarouselLayout.angleStep;
                long intIndex = Math.abs(Math.round(maxIndex));
                double cyclesDiff = Math.abs(newIndex - intIndex);

                float start = (float) Controller.offset;

                float end = (float) (-newIndex * CarouselLayout.angleStep);
                int duration = (int) (cyclesDiff * 150.0);

                AccelerateDecelerateInterpolator easing = new AccelerateDecelerateInterpolator();

                // Keeps the render thread drawing during the tween; the flag makes touches and the
                // settle check in snapToCity stand aside until the end listener clears it.
                Carousel.setCarouselRunning(true);
                AdStatus.setActive(true);

                // Listeners are removed before cancelling, so the old tween's end listener does
                // not clear the flags just set.
                if (animator != null) {
                    if (animator.isRunning()) {
                        animator.removeAllUpdateListeners();
                        animator.removeAllListeners();
                        animator.cancel();
                        animator = null;
                    }
                }

                animator = ValueAnimator.ofFloat(start, end);
                animator.setInterpolator(easing);
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        double value = (Float) valueAnimator.getAnimatedValue();
                        // Moves target and current together, so the physics does not ease and each
                        // value is drawn directly.
                        Scroller.setPosition(value);
                        // cancel runs while the end listener is still attached, so that listener
                        // fires and the position lands on the clamped end.
                        if (Controller.isBeyondBounds(value)) {
                            animator.cancel();
                            animator.removeAllUpdateListeners();
                            animator.removeAllListeners();
                            animator = null;
                        }
                    }
                });

                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Clamping pulls an end position outside the bounds, such as an index past
                        // the last city, back to the nearest bound.
                        Scroller.setPosition(Controller.clamp(end));
                        // refresh reads the offset, which only the render thread's next frame
                        // would bring to the end position
                        offset = Scroller.getPosition();

                        // Without premiumActive the listener hears of the city only when the tween
                        // ends; with it, the listener was told at the start.
                        if (!AppFlags.premiumActive)
                            refresh();

                        animating = false;
                        Carousel.setCarouselRunning(false);
                        AdStatus.setActive(false);
                    }
                });

                animator.setDuration(duration);
                animator.start();

                if (AppFlags.premiumActive) {
                    notifyCityIndex(newIndex);
                }
            }
            static boolean isAnimating() {
                return animating;
            }

            public static void cancel() {
                // Unlike the end listener, this leaves the position wherever the tween stopped and
                // reports no city.
                animating = false;
                if (animator != null && animator.isRunning()) {
                    animator.removeAllUpdateListeners();
                    animator.removeAllListeners();
                    animator.cancel();
                    animator = null;
                }

                AdStatus.setActive(false);
            }
        }

        static boolean isBeyondBounds(double offset) {
            if (offset > maxOffset) return true;
            if (offset < minOffset) return true;
            return false;
        }

        public static double getOffset() {
            return offset;
        }

        public static int getCityIndex() {
            // Example: offset -50 at step 22 gives -2.27, which rounds to -2, so index 2.
            return -(int) Math.round(offset / CarouselLayout.angleStep);
        }

        static class Scroller {
            /**
             * True from beginDrag until stop; while it is set, snapToCity steps the physics each
             * frame.
             */
            private static volatile boolean dragging;
            private static CarouselLayout.Controller.Physics physics = new CarouselLayout.Controller.Physics();
            /**
             * lastValue is the previous touch coordinate after pxToDp; firstDrag holds back moves
             * under 0.1 until the first larger one.
             */
            static float lastValue = 0.0f;
            static boolean firstDrag = true;

            public static void tick() {
                if (!isDragging())
                    return;

                physics.step();
            }

            public static void moveTo(double position) {
                physics.setBase(position);
            }

            public static void drag(float value) {
                Carousel.setCarouselRunning(true);
                physics.setDamping(false);

                // The coordinate goes through pxToDp and is differenced against lastValue; the
                // delta is scaled by 0.1 with the feature flag or 0.3 without, so 30 becomes 3 or
                // 9 degrees of target movement.
                float value2 = WeatherUtils.pxToDp(WeatherApp.activity(), value);
                float delta = value2 - lastValue;

                if (Math.abs(delta) < 0.1 && firstDrag)
                    return;

                firstDrag = false;
                lastValue = value2;

                if (WeatherUtils.isFeatureEnabled())
                    physics.applyDelta(delta * 0.1f);
                else
                    physics.applyDelta(delta * 0.3f);
            }

            public static void setPosition(double position) {
                physics.setTargetPosition(position);
            }

            public static void beginDrag(float value) {
                dragging = true;
                lastValue = WeatherUtils.pxToDp(WeatherApp.activity(), value);
                // The tracker is cleared and seeded with a zero sample, so a later fling measures
                // time from this point.
                physics.tracker.reset();
                physics.tracker.addSample(0.0f);
                firstDrag = true;
            }

            public static void fling() {
                // Turns the recorded samples into a velocity that step() decays before snapping to
                // a city.
                physics.startSettling();
            }

            public static void stop() {
                dragging = false;
                // Sets the target to the current position and clears the velocity, so motion stops
                // where it is.
                physics.sync();
            }

            public static double getPosition() {
                return physics.getPosition();
            }

            static boolean isDragging() {
                return dragging;
            }
        }

        private static class Physics {
            /**
             * base + offset is the current, displayed position, and position is the target it
             * eases toward; base is fixed once, so moves change offset. The methods are
             * synchronized because the UI thread (touch, animator) and the render thread (step)
             * both call them.
             */
            private double base;
            private double position;
            private double offset;
            private boolean initialized = false;
            public VelocityTracker tracker;

            private float damping;
            private boolean settling;

            public Physics() {
                this.tracker = new VelocityTracker();
                this.settling = false;
                this.damping = 0.15f;
            }

            public synchronized void step() {
                // n is the current position at the start of the step.
                double n = this.base + this.offset;
                float tgtVelocity;
                double damp = damping;

                // A fling adds its decayed velocity to the target; when the velocity reaches zero
                // the target moves to the nearest city.
                if (settling) {
                    float velocity = this.tracker.decay();
                    tgtVelocity = velocity;
                    velocity = tgtVelocity;

                    if (velocity == 0) {
                        snapToCurrent();
                        settling = false;
                    }

                    position += velocity;
                }

                double diff = Math.abs(this.position - n);

                // While settling, once the current position is within 5° of the target, the target
                // moves to the nearest city and the fling ends.
                if (this.settling) {
                    if (diff < 5.0) {
                        snapToCurrent();
                        settling = false;
                    }
                }

                // The current position covers 15% of the remaining gap each step: from a gap of 10
                // it moves 1.5, then 1.275, and so on, until the gap is under 0.06 and it lands
                // exactly on the target.
                diff = Math.min(diff * damp, diff);

                if (diff < 0.06f) {
                    diff = 0.0;
                    this.offset = this.position - this.base;
                    this.tracker.reset();
                }

                if (this.position > n)
                    this.offset += diff;
                else
                    this.offset -= diff;

                n = this.base + this.offset;

                // Clamping sets both current and target to the bound and drops any fling, so the
                // carousel stops hard at the first or last city.
                if (n > Controller.maxOffset) {
                    this.offset = Controller.maxOffset - this.base;
                    this.position = Controller.maxOffset;
                    this.tracker.reset();
                    this.settling = false;
                }

                if (n < Controller.minOffset) {
                    this.offset = Controller.minOffset - this.base;
                    this.position = Controller.minOffset;
                    this.tracker.reset();
                    this.settling = false;
                }
            }

            public synchronized void setBase(double n) {
                // Only the first call fixes base, and it shifts offset by the same amount so the
                // current position stays put; every call sets the target and clears the velocity.
                if (!this.initialized) {
                    this.offset += this.base - n;
                    this.base = n;
                    this.initialized = true;
                }

                this.tracker.reset();
                this.position = n;
            }

            public synchronized void applyDelta(float d) {
                // Moves the target by the drag delta and records the delta for velocity.
                this.position += d;
                this.tracker.addSample(d);
            }

            public void setDamping(boolean snap) {
                if (snap) {
                    this.damping = 0.15f;
                    return;
                }

                this.damping = 0.15f;
            }

            public synchronized void sync() {
                this.tracker.reset();
                this.position = this.base + this.offset;
            }

            public synchronized void setTargetPosition(double n) {
                this.position = n;
                this.offset = this.position - this.base;
            }

            public synchronized double getPosition() {
                return this.base + this.offset;
            }

            synchronized boolean isMoving() {
                // Counts as moving while the current position has not reached the target or a
                // fling velocity remains.
                if (this.position != this.base + this.offset)
                    return true;

                if (this.tracker.hasVelocity())
                    return true;

                return false;
            }

            void snapToCurrent() {
                // Called from inside the synchronized step; scrollToCity re-enters setBase on this
                // same object, which the reentrant lock allows, and setBase also clears the
                // velocity. Example: target -50 at step 22 picks city 2, so the target becomes
                // -44.
                final int nearestIndex = -(int) Math.round(this.position / CarouselLayout.angleStep);
                Controller.scrollToCity(nearestIndex);
            }

            public synchronized void startSettling() {
                settling = true;
                tracker.computeVelocity();
            }

            public class VelocityTracker {
                /**
                 * Holds up to the latest five drag deltas with their times; copy-on-write lists
                 * let both threads read and clear them.
                 */
                private CopyOnWriteArrayList<Float> samples = new CopyOnWriteArrayList<Float>();
                private CopyOnWriteArrayList<Long> timestamps = new CopyOnWriteArrayList<Long>();
                float velocity=0.0f;
                float damping=0.15f;

                private final long now() {
                    return System.currentTimeMillis();
                }

                synchronized void computeVelocity() {
                    try {
                        if (timestamps.size() == 0 || samples.size() == 0) {
                            reset();
                            velocity = 0;
                            return;
                        }
                        // Velocity is the sum of the deltas over the time since the oldest kept
                        // sample, taken per second and then divided by 60: deltas summing 12 over
                        // 100 ms give 120 per second, so 2 per step; anything under 0.06 counts as
                        // none.
                        float dt = now() - timestamps.get(0);
                        float total = 0;
                        for (float f : samples) total += f;
                        // Samples are cleared before the division, and dt ≤ 0 leaves the velocity
                        // at zero.
                        reset();
                        if (dt <= 0) return;
                        velocity = total * 1000f / dt;
                        velocity /= 60;
                        if (Math.abs(velocity) < 0.06f) velocity = 0.0f;
                    } catch (Exception e) {
                        velocity = 0.0f;
                    }
                }

                synchronized void addSample(float d) {
                    // New drag input cancels any velocity still pending from a fling.
                    velocity = 0.0f;
                    long t = now();
                    // The oldest sample is dropped once five are held, so a fling reflects only
                    // the latest movement.
                    if (samples.size() >= 5) {
                        try {
                            samples.remove(0);
                            timestamps.remove(0);
                        } catch (Exception e) {

                        }
                    }

                    samples.add(d);
                    timestamps.add(t);
                }

                synchronized float decay() {
                    if (velocity == 0.0f)
                        return 0.0f;
                    // Each step keeps 15% of the velocity: 2 becomes 0.3, then 0.045, which is
                    // under 0.06 and ends the fling.
                    velocity *= this.damping;
                    if (Math.abs(velocity) < 0.06f)
                        velocity = 0.0f;
                    return velocity;
                }

                synchronized boolean hasVelocity() {
                    return velocity != 0.0f;
                }

                synchronized void reset() {
                    samples.clear();
                    timestamps.clear();
                    velocity = 0.0f;
                }
            }
        }
    }
}
