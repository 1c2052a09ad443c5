/*
 * Hosts the map screen, built around an AdBanner controller that prepare creates, and finds the
 * live instance on each call through get() in the shared fragment_all_bg container. show inflates
 * the screen when absent and then calls resume. showInline pauses the controller and slides the
 * screen out. Both first animate the status bar colour on API 21 and up. Locations for the
 * controller are built from the current saved city's latitude and longitude strings.
 */
package app.Screens;

import app.carousel.Carousel;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ResourceLookup;
import app.RootActivity;
import app.ScreenType;
import app.SlideDirection;
import app.WeatherApp;
import app.net.ScreenScale;
import app.StartupController.StartFlow;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;

import app.ads.AdBanner;
import app.radar.listener.NoOpRadarListener;

import app2.AppUtils;

public class ScreenMap extends TransitionLayout {
    /**
     * Endpoints of the status bar colour animation, set once in the static initializer.
     */
    static int transparentColor;
    static int statusBarColor;
    public static boolean mapVisible = false;
    public AdBanner mapController;

    static {
        statusBarColor = 0;
        transparentColor = Color.parseColor("#00000000");
    }

    public ScreenMap(Context context) {
        super(context);
        this.mapController = null;
    }

    public ScreenMap(Context context, AttributeSet attr) {
        super(context, attr);
        this.mapController = null;
    }

    public ScreenMap(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.mapController = null;
    }

    /**
     * On API 21 and up, flips the light status bar bit and animates the window's statusBarColor
     * property between the two stored colours. Showing runs from statusBarColor to
     * transparentColor and hiding runs the reverse. Older versions do nothing.
     */
    static void animateStatusBar(RootActivity activity, boolean show) {
        if(Build.VERSION.SDK_INT >= 21) {
            if(show) {
                ScreenMap.setLightStatusBar(activity, false);
                ObjectAnimator.ofArgb(activity.getWindow(), "statusBarColor", new int[]{statusBarColor, transparentColor}).start();
            } else {
                ScreenMap.setLightStatusBar(activity, true);
                ObjectAnimator.ofArgb(activity.getWindow(), "statusBarColor", new int[]{transparentColor, statusBarColor}).start();
            }
        }
    }

    public static void show(SlideDirection direction, boolean animated) {
        if(animated) {
            ScreenMap.animateStatusBar(WeatherApp.activity(), true);
        }

        ScreenMap screen = ScreenMap.get();
        if(screen == null) {
            // Inflation happens only when no map screen exists. The callback marks SCREEN_MAPS as
            // current before calling resume.
            TransitionLayout.show(
                direction,
                ResourceLookup.getLayoutId("screen_map"),
                ResourceLookup.getViewId("fragment_all_bg"),
                new Runnable() {
                    @Override
                    public void run() {
                        WeatherApp.setCurrentScreen(ScreenType.SCREEN_MAPS);
                        resume();
                    }
                },
                animated
            );
        }
    }

    /**
     * Clears bit 8192 of the decor view's system UI flags when show is true (-8193 is its
     * complement) and sets it otherwise, but only while StartFlow has no start view.
     */
    public static final void setLightStatusBar(RootActivity activity, boolean show) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        if(StartFlow.getStartView() == null) {
            if(show) {
                flags &= -8193;
            } else {
                flags |= 8192;
            }

            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }

    }

    public static void showInline(SlideDirection direction, boolean animated) {
        if(animated) {
            ScreenMap.animateStatusBar(WeatherApp.activity(), false);
        }

        ScreenMap screen = ScreenMap.get();
        if(screen == null) {
            return;
        }
        // The controller is paused before the hide transition starts. mapController is assigned in
        // prepare, so this throws if prepare has not run.
        screen.mapController.pause();
        TransitionLayout.hide(
            direction,
            ResourceLookup.getLayoutId("screen_map"),
            null,
            screen,
            animated
        );
    }

    /**
     * Calls destroy on a live screen's controller, and does nothing without one.
     */
    public static void resume() {
        ScreenMap screen = ScreenMap.get();
        if(screen != null) {
            screen.mapController.destroy();
        }
    }

    /**
     * A null city or coordinate strings that parseDouble rejects throw here. The location is built
     * before checking whether a screen exists.
     */
    public static void updateLocation() {
        RootActivity a = WeatherApp.activity();
        CityWeather cw = SavedCities.getCurrentCity(a);
        String latitude = cw.getLat();
        String longitude = cw.getLong();
        Location location = new Location("position");
        location.setLatitude(Double.parseDouble(latitude));
        location.setLongitude(Double.parseDouble(longitude));
        ScreenMap screen = ScreenMap.get();
        if(screen != null) {
            screen.mapController.updateLocation(location);
        }
    }

    public static void startAnimation() {
        ScreenMap map = ScreenMap.get();
        if(map != null && map.animator != null) {
            map.animator.start();
        }
    }

    /**
     * Same lookup as in ScreenHome: searched anew on each call, and null on any missing piece,
     * exception or OutOfMemoryError.
     */
    public static ScreenMap get() {
        Activity a;
        ScreenMap map;

        try {
            a = WeatherApp.activity();
            if(a != null) {
                RelativeLayout rl = (RelativeLayout)a.findViewById(ResourceLookup.getViewId("fragment_all_bg"));
                if(rl == null) {
                    return null;
                } else {
                    map = rl.findViewById(ResourceLookup.getViewId("screen_map"));
                    if(map != null) {
                        return map;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e2) {
            return null;
        }

        return null;
    }

    /**
     * Builds the controller from settings: auto-refresh when getDist returns 0, and clickable when
     * temperature is metric. The listener supplies the current city's location on demand. It
     * restarts the carousel on close or failure, with alpha 0 after a close and 1 after a failure.
     */
    @Override
    public void prepare() {
        Activity a = WeatherApp.activity();
        AdBanner.AdBannerBuilder ab = new AdBanner.AdBannerBuilder(a, this);
        ab.setAutoRefresh(AppSettings.getDist(a) == 0);
        ab.setClickable(AppSettings.isTempMetric(a));
        ab.setContainer((ViewGroup)a.findViewById(ResourceLookup.getViewId(a, "container")));
        ab.enableRichMedia();
        ab.setListener(new NoOpRadarListener() {
            @Override
            public void onAdClosed() {
                Carousel.setCarouselAlpha(0.0F);
                Carousel.setCarouselRunning(true);
            }

            @Override
            public void onAdFailed() {
                Carousel.setCarouselAlpha(1.0F);
                Carousel.setCarouselRunning(true);
            }

            @Override
            public Location getLocation() {
                RootActivity a = WeatherApp.activity();
                CityWeather cw = SavedCities.getCurrentCity(a);
                String latitude = cw.getLat();
                String longitude = cw.getLong();
                Location location = new Location("position");
                location.setLatitude(Double.parseDouble(latitude));
                location.setLongitude(Double.parseDouble(longitude));
                return location;
            }
        });
        this.mapController = ab.build();
        // Bottom padding uses the same scaledDimen64 + scaledDimen65 sum that ScreenHome gives its
        // panel as bottom margin.
        int padding = ScreenScale.scaledDimen64() + ScreenScale.scaledDimen65();
        this.mapController.setPadding(0, 0, 0, padding);
        // The status bar height from AppUtils is passed straight to setVisibility.
        this.mapController.setVisibility(AppUtils.getStatusBarHeight(a));
    }

    /**
     * Both accessors return null without a live screen, and otherwise return views owned by the
     * controller.
     */
    public static RelativeLayout getAdParent() {
        ScreenMap screen = ScreenMap.get();
        return screen == null?null:screen.mapController.getLayout();
    }

    public static ImageView getButtonParent() {
        ScreenMap screen = ScreenMap.get();
        return screen == null?null:screen.mapController.getImageView();
    }
}
