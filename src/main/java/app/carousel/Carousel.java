/*
 * Shows a list of cities as a carousel drawn onto a transparent SurfaceView that is added to a
 * caller-supplied layout, and offers static helpers that reach the instance stored in BarCities.
 * The constructor sets up the geometry with CarouselLayout, adds the surface and starts a tween to
 * the chosen city; touches then go to CarouselLayout's shared listener. A render thread tied to
 * the surface asks CarouselLayout for the scroll offset, places each city with it and passes the
 * canvas to the CarouselListener, which draws the city. Static alpha, dirty and visible settings
 * are forwarded to that thread, which redraws while dirty is set or once after visible is set.
 */
package app.carousel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.Screens.Items.BarCities;
import core.drawables.DrawableLoader;

import java.util.List;

/** Carousel of cities drawn on a transparent SurfaceView. */
public class Carousel {
    public CarouselSurface surface = null;
    private CarouselListener listener = null;
    /**
     * Read by the render thread, Drawer and cityIndexAt; setCities only swaps the list and does
     * not re-run layout, so the scroll bounds still follow the count given to the constructor.
     */
    List<City> cities;
    public RelativeLayout container = null;
    public static boolean touching;
    public static boolean enabled;
    /**
     * Kept even when no instance exists, so a surface created later starts its render thread at
     * this value.
     */
    public static float alpha = 1.0f;
    public Context context = null;

    /**
     * @param ratio the screen size divided by this gives the carousel radius
     * @param angle degrees between neighbouring cities
     * @param pos 1-based index of the initial city
     */
    public Carousel(Context context, RelativeLayout container, List<City> cities, double ratio, double angle, CarouselListener listener, int pos) {
        // Registered before anything else, so the static helpers reached further down
        // (animateToCity, setCarouselRunning) find this instance.
        setInstance(this);
        this.context = context;
        this.container = container;
        this.cities = cities;

        // -1 for both dimensions is MATCH_PARENT, so the surface fills the container.
        ViewGroup.LayoutParams layout_wrap = new ViewGroup.LayoutParams(-1, -1);

        // pos is 1-based; for example, pos 3 becomes index 2, and layout turns that into an offset
        // of -2 × angleStep.
        int index = pos;
        index--;
        // Sets the angle step, radius, scroll bounds and starting offset before any frame is
        // drawn.
        CarouselLayout.layout(cities, context, ratio, angle, index);

        surface = new CarouselSurface(context);
        surface.setLayoutParams(layout_wrap);

        this.container.addView(surface);

        // Runs before setListener, so a notifyCityIndex that animateTo sends right away (when
        // premiumActive) reaches no listener.
        animateToCity(index, false);

        setListener(listener);

        surface.setOnTouchListener(null);
        surface.setOnTouchListener(CarouselLayout.touchListener);
    }

    /** Finds the id of the visible city at a pixel position, returns -1 if no hit. */
    public static int cityIndexAt(double l) {
        final Carousel carousel = getInstance();

        if (carousel == null)
            return -1;

        // Uses the left/right bounds that placeCity stored in the last frame; edges are exclusive
        // and the first matching visible city wins.
        for (City city : carousel.cities) {
            if (city.visible) {
                if (city.left < l && city.right > l)
                    return city.id;
            }
        }

        return -1;
    }

    public static Drawable loadDrawable(final Context context, final String resName) {
        return DrawableLoader.load(context, resName);
    }

    public static void setCarouselAlpha(final float alpha) {
        Carousel.alpha = alpha;
        final Carousel carousel = getInstance();

        if (carousel == null)
            return;

        // The overridden setAlpha passes the value to the render thread, which hands it to
        // drawCity instead of changing the View's own alpha.
        carousel.surface.setAlpha(alpha);
    }

    public static void animateToCity(final int index, final boolean s) {
        // Takes a 0-based index; Animation2 ignores negative indices.
        CarouselLayout.Controller.Animation2.animateTo(index);
    }

    public static void fadeIn(final boolean started) {
        fadeWithDelay(started, 0);
    }

    public static void fadeWithDelay(final boolean started, final int delay) {
        // With no instance nothing is animated, and the static alpha keeps its old value.
        if (getInstance() == null)
            return;

        // started true fades from 0 to 1 and false fades from 1 to 0, over 250 ms after delay ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);

        if (!started)
            valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);

        valueAnimator.setDuration(250);
        valueAnimator.setStartDelay(delay);

        // Each frame stores the alpha and sets the dirty flag, so the render thread redraws with
        // every new value.
        valueAnimator.addUpdateListener((valueAnimator1) -> {
            final float alpha = (float) valueAnimator1.getAnimatedValue();
            setCarouselAlpha(alpha);
            setCarouselRunning(true);
        });

        valueAnimator.start();
    }

    public static double getSurfaceWidth() {
        final Carousel carousel = getInstance();

        if (carousel == null)
            return 0;

        return carousel.surface.width;
    }

    public static void setInstance(final Carousel carousel) {
        // The single instance is held by BarCities, and each constructor call replaces it.
        BarCities.setCarouselInstance(carousel);
    }

    public static void setCarouselRunning(final boolean active) {
        final Carousel carousel = getInstance();

        if (carousel == null)
            return;

        // true makes the render thread redraw on every pass, and false lets it poll idly.
        carousel.surface.setDirty(active);
    }

    public static Carousel getInstance() {
        return BarCities.getCarouselInstance();
    }

    public static void setCarouselDrawing(final boolean isDrawing) {
        final Carousel carousel = getInstance();

        if (carousel == null)
            return;

        // true asks for a single redraw; the surface also keeps the value for a render thread
        // created later.
        carousel.surface.setVisible(isDrawing);
    }

    public static double getSurfaceHeight() {
        final Carousel carousel = getInstance();

        if (carousel == null)
            return 0;

        return carousel.surface.height;
    }

    public void notifyScroll() {
        // Reports the 0-based index nearest to the current offset; for example, offset -44 with
        // step 22 gives 2.
        if (this.listener != null)
            this.listener.notifyCity(CarouselLayout.Controller.getCityIndex());
    }

    public void notifyCity(final int index) {
        if (this.listener != null)
            this.listener.notifyCity(index);
    }

    public void setListener(CarouselListener l) {
        this.listener = l;
    }

    public interface CarouselListener {
        /**
         * The float is 1.0 from Drawer and the render thread's alpha otherwise.
         */
        void drawCity(Canvas canvas, City city, float z);
        void notifyCity(int idx);
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    /** Draws the visible cities onto a canvas shifted down by the given offset. */
    public static class Drawer {
        public static void drawCities(Canvas canvas, float cityOffset) {
            final Carousel carousel = getInstance();

            if (carousel == null)
                return;

            // Shifts every city down by cityOffset; the matching translate at the end returns the
            // canvas to the caller unchanged.
            canvas.translate(0, cityOffset);

            final double offset = CarouselLayout.Controller.getOffset();

            for (int i = 0; i < carousel.cities.size(); i++) {
                final City city = (City) carousel.cities.get(i);

                // placeCity decides visibility and also writes the city's bounds, so it must run
                // before drawCity reads them.
                if (!CarouselLayout.placeCity(i, city, offset))
                    continue;

                // Drawn at full alpha whatever Carousel.alpha holds.
                if (carousel.listener != null)
                    carousel.listener.drawCity(canvas, city, 1.0f);
            }

            canvas.translate(0, -cityOffset);
        }
    }

    /** Renders the carousel on a transparent SurfaceView from a background thread. */
    class CarouselSurface extends SurfaceView implements SurfaceHolder.Callback {
        private RenderThread renderer;
        public double width = 0;
        public double height = 0;
        boolean visible = false;

        public CarouselSurface(Context context) {
            super(context);
            SurfaceHolder holder = getHolder();

            // Placed above the window with a transparent format, so views under the carousel show
            // through the cleared pixels.
            setZOrderOnTop(true);
            holder.addCallback(this);
            holder.setFormat(PixelFormat.TRANSPARENT);

            setBackgroundColor(Color.TRANSPARENT);
        }

        public void setDirty(final boolean dirty) {
            if (this.renderer != null)
                this.renderer.setDirty(dirty);
        }

        public void setVisible(final boolean visible) {
            this.visible = visible;

            if (this.renderer != null)
                this.renderer.setVisible(visible);
        }

        @Override
        public void setAlpha(final float alpha) {
            if (this.renderer != null)
                this.renderer.setAlpha2(alpha);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Stored crosswise: BarCities reads getSurfaceWidth as the strip's thickness.
            this.width = height;
            this.height = width;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Each time the surface is created a new thread is made, seeded with the static alpha
            // and the last requested visible state.
            this.renderer = new RenderThread(holder);
            this.renderer.setRunning(true);
            this.renderer.alpha = Carousel.alpha;
            this.renderer.start();
            this.renderer.setVisible(this.visible);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            this.renderer.alpha = 0.0f;
            this.renderer.setSuspended(true);
            // The loop checks running at the top of each pass, so the thread stops after its
            // current frame; join waits at most 5 s for that.
            this.renderer.setRunning(false);

            try {
                this.renderer.join(5000);
            } catch (InterruptedException ignored) {}

            // Posts one cleared frame so nothing stays on screen, then releases the Surface; an
            // IllegalArgumentException from a surface that is no longer valid is ignored.
            try {
                final Surface surface = holder.getSurface();

                if (surface != null) {
                    final Canvas canvas = surface.lockCanvas(null);

                    if (canvas != null) {
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        surface.unlockCanvasAndPost(canvas);
                    }

                    surface.release();
                }
            } catch (IllegalArgumentException ignored) {}
        }

        /** Background thread that redraws only while the dirty or visible flag is set. */
        class RenderThread extends Thread {
            /**
             * running, dirty and visible are written from the UI thread and read by this loop,
             * hence volatile.
             */
            private volatile boolean running = false;
            private volatile boolean dirty = false;
            private volatile boolean visible = false;
            private float alpha = 1.0f;
            private SurfaceHolder holder;

            public RenderThread(SurfaceHolder surfaceHolder) {
                holder = surfaceHolder;
            }

            public void setAlpha2(final float alpha) {
                this.alpha = alpha;
            }

            public void setDirty(final boolean dirty) {
                this.dirty = dirty;
            }

            public void setSuspended(final boolean b) {

            }

            public void setVisible(final boolean visible) {
                this.visible = visible;
            }

            public void setRunning(boolean r) {
                running = r;
            }

            @Override
            public void run() {
                while (running) {
                    // A pending visible request becomes a redraw.
                    if (!dirty) {
                        if (visible)
                            dirty = true;
                    }

                    // When idle the loop polls every 20 ms instead of spinning.
                    if (!dirty) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        continue;
                    }

                    if (dirty) {
                        Canvas canvas = null;

                        // The visible flag forces a single redraw, after which both flags are cleared.
                        if (this.dirty && visible) {
                            dirty = false;
                            visible = false;
                        }

                        try {
                            canvas = holder.lockCanvas(null);

                            if (canvas != null) {
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                // Advances the scroll physics one step per frame and copies the
                                // result into the shared offset, so scroll and fling speed follow
                                // the frame rate.
                                CarouselLayout.Controller.snapToCity();
                                final double offset = CarouselLayout.Controller.getOffset();

                                try {
                                    // Any exception while placing or drawing ends this frame's
                                    // city loop; the canvas is still posted in finally.
                                    for (int i = 0; i < cities.size(); i++) {
                                        final City city = (City) cities.get(i);
                                        if (CarouselLayout.placeCity(i, city, offset)) {
                                            if (listener != null)
                                                listener.drawCity(canvas, city, alpha);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        } finally {
                            if (canvas != null) {
                                try {
                                    // Every successful lockCanvas must be matched by
                                    // unlockCanvasAndPost, or the surface stays locked.
                                    holder.unlockCanvasAndPost(canvas);
                                } catch (Exception ignored) {}
                            }
                        }
                    }
                }
            }
        }
    }
}
