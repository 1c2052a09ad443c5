/*
 * Switches the visible app screen and keeps the shared navigation state in step. navigateTo first
 * drops requests it should ignore, lets pending intent extras change the target and the active
 * city, and checks that saved cities exist before leaving settings or cities. It then calls show,
 * refresh or showOverlay on every screen and bar with a slide direction, records
 * ScreenState.previousScreen and ScreenState.screen, and tells BarButtons about the change.
 * refreshScreen optionally restarts every screen animator through initScreens and then hands the
 * screen to AddonsHelper.setupApp.
 */
package app;

import ada.Addons.AddonsHelper;
import ada.Addons.DialogHelper;
import ada.Addons.IntentFlags;
import ada.Addons.MyFabric;
import ada.Addons.PlayServices;

import android.app.Activity;
import android.view.View;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import app.Screens.ForecastImage15Switch;
import app.Screens.ForecastImage48Switch;
import app.Screens.Items.BarButtons;
import app.Screens.Items.BarCities;
import app.Screens.Items.BarInfo;
import app.Screens.ScreenAlerts;
import app.Screens.ScreenCities;
import app.Screens.ScreenForecast;
import app.Screens.ScreenHome;
import app.Screens.ScreenMap;
import app.Screens.ScreenSettings;
import app.map2.MapOverlay;
import app.weather.AppSettings;
import app.weather.SavedCities;

import java.util.ArrayList;

public class ScreenNavigator {
    /**
     * Set true at the start of the home, forecast, maps, cities and settings branches of
     * navigateTo, and reset to false right after ScreenState.screen is updated there.
     */
    public static volatile boolean animating = false;
    /**
     * Reloaded from SavedCities on each navigateTo call that gets past the early returns; it
     * decides whether leaving settings or cities is allowed.
     */
    public static volatile ArrayList<SavedCities.SavedCity> cityList;

    /**
     * Starts the animator of each bar and screen; refreshScreen runs it only when its anim
     * argument is true.
     */
    public static void initScreens() {
        BarInfo.startAnimation();
        BarCities.startAnimation();
        ScreenMap.startAnimation();
        ScreenCities.startValueAnimation();
        ScreenHome.startAnimator();
        ScreenSettings.startAnimator();
        ScreenForecast.startAnimation();
    }

    public static void refreshScreen(ScreenType screen, boolean anim) {
        if(anim) initScreens();
        AddonsHelper.setupApp(screen, false);
    }

    /**
     * The order of the checks matters, because each early return leaves ScreenState untouched and
     * the intent-extra blocks can rewrite item before the duplicate check at the point where the
     * current screen is compared. Trace for item SCREEN_NONE: if the current screen is not NONE it
     * returns here, and if it is NONE it reaches the duplicate check and returns there, so the
     * only effect is RootHelper.resetState().
     */
    public static void navigateTo(ScreenType item, boolean anim) {
        if(item == ScreenType.SCREEN_NONE) {
            if (ScreenState.screen != ScreenType.SCREEN_NONE) return;
        }
        RootHelper.resetState();
        // While the forecast screen animates, a request for any other screen is dropped when
        // AppSettings.getNone returns 1.
        if(ScreenForecast.animating) {
            if(item != ScreenType.SCREEN_FORECAST) {
                if(AppSettings.getNone(WeatherApp.activity()) == 1) return;
            }
        }

        // With the editType extra present, a home request made from the RUN screen goes to cities
        // instead; this block does not clear the extra.
        if(IntentFlags.hasExtra(IntentFlags.editType)) {
            if(item == ScreenType.SCREEN_HOME) {
                if(ScreenState.screen == ScreenType.SCREEN_RUN) {
                    item = ScreenType.SCREEN_CITIES;
                }
            }
        }
        // The homeType extra sets the active city and is cleared, so it applies once. From maps,
        // cities, settings or forecast it redirects to home, and on home it only changes the city.
        // On any other screen the extra stays pending for a later call.
        if(IntentFlags.hasExtra(IntentFlags.homeType)) {
            switch (ScreenState.screen) {
                case SCREEN_MAPS:
                case SCREEN_CITIES:
                case SCREEN_SETTINGS:
                case SCREEN_FORECAST: {
                    AppSettings.setActiveCity(WeatherApp.activity(), IntentFlags.getExtra(IntentFlags.homeType));
                    ScreenState.ready = true;
                    IntentFlags.clearExtra(IntentFlags.homeType);
                    item = ScreenType.SCREEN_HOME;
                    break;
                }
                case SCREEN_HOME: {
                    AppSettings.setActiveCity(WeatherApp.activity(), IntentFlags.getExtra(IntentFlags.homeType));
                    ScreenState.ready = true;
                    IntentFlags.clearExtra(IntentFlags.homeType);
                    break;
                }
                default:
                    break;
            }
        }
        // set when the forecast screen was requested through an intent extra
        boolean fromForecastIntent = false;
        // Same pattern as homeType, but the flag is set whenever the extra exists, even on screens
        // where the switch leaves the extra in place.
        if(IntentFlags.hasExtra(IntentFlags.forecastType)) {
            fromForecastIntent = true;
            switch (ScreenState.screen) {
                case SCREEN_HOME:
                case SCREEN_MAPS:
                case SCREEN_CITIES:
                case SCREEN_SETTINGS:
                case SCREEN_RUN: {
                    AppSettings.setActiveCity(WeatherApp.activity(), IntentFlags.getExtra(IntentFlags.forecastType));
                    IntentFlags.clearExtra(IntentFlags.forecastType);
                    item = ScreenType.SCREEN_FORECAST;
                    break;
                }
                case SCREEN_FORECAST: {
                    AppSettings.setActiveCity(WeatherApp.activity(), IntentFlags.getExtra(IntentFlags.forecastType));
                    IntentFlags.clearExtra(IntentFlags.forecastType);
                    break;
                }
                default:
                    break;
            }
        }
        // Asking for RUN while already on RUN resets the screen to NONE and detaches the startup
        // layout from its parent. The duplicate check below therefore lets the call through, and
        // RUN then reaches the final else branch.
        if(ScreenState.screen == item && item == ScreenType.SCREEN_RUN) {
            ScreenState.screen = ScreenType.SCREEN_NONE;
            try {
                if (WeatherApp.activity() != null) {
                    View startLayout = StartupController.StartFlow.getStartLayout();
                    if (startLayout != null) {
                        ViewManager manager = (ViewManager) startLayout.getParent();
                        if (manager != null) manager.removeView(startLayout);
                    }
                }
            }
            catch (Exception ex) {
                // Any failure while removing the layout is only reported as a toast prefixed "1
                // e:".
                DialogHelper.showToast(WeatherApp.activity(), "1 e:" + ex.getMessage());
            }
        }
        // A request for the screen already shown does nothing.
        if(ScreenState.screen == item) return;
        // On the search screen, only CITIES_FROM_SEARCH or RUN requests are accepted.
        if(ScreenState.screen == ScreenType.SCREEN_SEARCH) {
            if(item != ScreenType.SCREEN_CITIES_FROM_SEARCH) {
                if(item != ScreenType.SCREEN_RUN) return;
            }
        }
        // Without a live activity nothing can be shown, so the call ends before the city list is
        // reloaded.
        Activity activity = WeatherApp.activity();
        if(activity == null) return;

        cityList = SavedCities.loadCityList(activity);
        // Leaving settings for anything but cities, or leaving cities for anything but search, RUN
        // or settings, needs at least one saved city. For example, cities to home with an empty
        // list shows the alert and resets the bar buttons to the current screen, then returns with
        // the screen unchanged.
        boolean show = false;
        if(ScreenState.screen == ScreenType.SCREEN_SETTINGS) {
            if(item != ScreenType.SCREEN_CITIES) show = true;
        }
        else if(ScreenState.screen == ScreenType.SCREEN_CITIES) {
            if(item != ScreenType.SCREEN_SEARCH) {
                if (item != ScreenType.SCREEN_RUN) {
                    if (item != ScreenType.SCREEN_SETTINGS) show = true;
                }
            }
        }
        if(show) {
            if(cityList == null || cityList.size() == 0) {
                DialogHelper.showCityExistsAlert();
                BarButtons.deactivateAll();
                BarButtons.onScreenChanged(ScreenState.screen, ScreenState.previousScreen, anim);
                return;
            }
        }

        // Alert requests are served before previousScreen is recorded and never change
        // ScreenState.screen.
        if (item == ScreenType.SCREEN_ALERTS_IN) {
            ScreenAlerts.addAlerts();
            return;
        }
        if (item == ScreenType.SCREEN_ALERTS_OUT) {
            ScreenAlerts.showAlerts();
            return;
        }
        // When the map container is hidden and navigation starts from NONE or RUN, it is shifted
        // one screen width left, made visible, and has rendering and gestures enabled. For a width
        // of 1080, the left margin becomes -1080 and the right margin 1080, so the view is laid
        // out but off-screen. The render mode is set to 0 here.
        RelativeLayout mapParent = (RelativeLayout) activity.findViewById(ResourceLookup.getViewId(activity, "gl_view_parent"));
        if (mapParent != null) {
            if(mapParent.getVisibility() == View.GONE) {
                if(ScreenState.screen == ScreenType.SCREEN_NONE || ScreenState.screen == ScreenType.SCREEN_RUN) {
                    int w = activity.getResources().getDisplayMetrics().widthPixels;
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mapParent.getLayoutParams();
                    p.setMargins(-w, p.topMargin, w, 0);
                    mapParent.setLayoutParams(p);
                    mapParent.requestLayout();
                    mapParent.setVisibility(View.VISIBLE);
                    MapOverlay.setRenderMode(0);
                    MapOverlay.setGestureEnabled(true);
                    MapOverlay.mapView.requestRender();
                }
            }
        }

        // The startup layout is fetched before the branches so each branch can raise it above the
        // screens it just showed.
        View loading = StartupController.StartFlow.getStartLayout();
        // previousScreen is recorded before the branches, which read it to choose slide
        // directions.
        ScreenState.previousScreen = ScreenState.screen;
        // Home shows both bars and the home screen, and moves the other screens aside as overlays
        // or inline views.
        if(item == ScreenType.SCREEN_HOME) {
            animating = true;
            AppSettings.setFirstRun(activity, 1);
            MyFabric.send("Select_screen", "SCREEN_HOME", "");
            BarCities.show(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
            BarInfo.show(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
            ScreenHome.show(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
            ScreenSettings.refresh(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
            ScreenCities.showOverlay(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
            ScreenForecast.refresh(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
            ScreenMap.showInline(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
            MapOverlay.setGestureEnabled(true);
            ScreenState.screen = item;
            animating = false;
            BarButtons.onScreenChanged(ScreenState.screen, ScreenState.previousScreen, anim);
            if(loading != null) {
                loading.bringToFront();
            }
        }
        else if(item == ScreenType.SCREEN_FORECAST) {
            // AppSettings.getNone returning 0 turns on useDetail2 for both forecast image
            // switches, and any other value turns it off; both switches are then reset.
            if(AppSettings.getNone(activity) == 0) {
                ForecastImage15Switch.useDetail2 = true;
                ForecastImage48Switch.useDetail2 = true;
            }
            else {
                ForecastImage15Switch.useDetail2 = false;
                ForecastImage48Switch.useDetail2 = false;
            }
            animating = true;
            MyFabric.send("Select_screen", "SCREEN_FORECAST", "");
            ForecastImage15Switch.reset();
            ForecastImage48Switch.reset();
            // If the string lookup throws, the exception is ignored and forecastnone stays null.
            String forecastnone = null;
            try {
                forecastnone = activity.getResources().getString(ResourceLookup.getStringId(activity, "forecastnone"));
            }
            catch (Exception ex) {
            }
            // The forecast is shown only when the app is inactive, the request came from the
            // forecast extra, the forecastnone string exists, or rateReviewShown is set. Otherwise
            // only the startup layout is raised, and ScreenState.screen and the bar buttons are
            // left unchanged.
            if(!WeatherApp.isActive() || fromForecastIntent || forecastnone != null || AddonsHelper.rateReviewShown) {
                BarInfo.show(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
                BarCities.show(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
                // Coming from home, the forecast slides in right to left; from any other screen,
                // it slides left to right.
                if(ScreenState.previousScreen == ScreenType.SCREEN_HOME) {
                    ScreenForecast.show(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
                }
                else {
                    ScreenForecast.show(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
                }
                ScreenSettings.refresh(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
                ScreenHome.showOverlay(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
                ScreenCities.showOverlay(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
                ScreenMap.showInline(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
                ScreenState.screen = item;
                animating = false;
                BarButtons.onScreenChanged(ScreenState.screen, ScreenState.previousScreen, anim);
            }
            if(loading != null) {
                loading.bringToFront();
            }
        }
        else if(item == ScreenType.SCREEN_MAPS) {
            animating = true;
            // The event name depends on AppSettings.getZero: 1 sends the classic label and 0 the
            // other label, while any other value sends no event.
            int maps = AppSettings.getZero(activity);
            if(maps == 1) {
                MyFabric.send("Select_screen", "SCREEN_MAPS_CLASSIC", "");
            }
            if(maps == 0) {
                MyFabric.send("Select_screen", "SCREEN_MAPS_WINDY", "");
            }
            BarCities.show(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
            BarInfo.refresh(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
            // From forecast or home, the map slides right to left; otherwise it slides left to
            // right.
            if(ScreenState.screen == ScreenType.SCREEN_FORECAST || ScreenState.screen == ScreenType.SCREEN_HOME) {
                ScreenMap.show(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
            }
            else {
                ScreenMap.show(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
            }
            ScreenSettings.refresh(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
            ScreenHome.showOverlay(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
            ScreenCities.showOverlay(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
            ScreenForecast.refresh(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
            ScreenState.screen = item;
            animating = false;
            BarButtons.onScreenChanged(ScreenState.screen, ScreenState.previousScreen, anim);
            if(loading != null) {
                loading.bringToFront();
            }
            // The Play Services check runs after the map screen is already in place.
            PlayServices.showServicesError(activity);
        }
        else if(item == ScreenType.SCREEN_CITIES) {
            animating = true;
            AppSettings.setFirstRun(activity, 1);
            MyFabric.send("Select_screen", "SCREEN_CITIES", "");
            // Arriving from RUN undoes the map setup above: gestures are disabled, the render mode
            // is set to 0 and the map container is hidden.
            if(ScreenState.screen == ScreenType.SCREEN_RUN) {
                MapOverlay.setGestureEnabled(false);
                MapOverlay.setRenderMode(0);
                RelativeLayout glParent = (RelativeLayout) WeatherApp.activity().findViewById(ResourceLookup.getViewId(activity, "gl_view_parent"));
                glParent.setVisibility(View.GONE);
            }
            // Returning from settings slides the cities screen left to right, and other origins
            // slide it right to left.
            if(ScreenState.previousScreen == ScreenType.SCREEN_SETTINGS) {
                ScreenCities.show(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
            }
            else {
                ScreenCities.show(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
            }
            BarInfo.refresh(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
            BarCities.showCarousel(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
            ScreenSettings.refresh(SlideDirection.FROM_LEFT_TO_RIGHT, anim);
            ScreenHome.showOverlay(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
            ScreenForecast.refresh(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
            ScreenMap.showInline(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
            ScreenState.screen = item;
            animating = false;
            BarButtons.onScreenChanged(ScreenState.screen, ScreenState.previousScreen, anim);
            if(loading != null) {
                loading.bringToFront();
            }
        }
        else if(item == ScreenType.SCREEN_CITIES_FROM_SEARCH) {
            ScreenCities.reloadCityList();
            ScreenState.screen = ScreenType.SCREEN_CITIES;
            BarButtons.onScreenChanged(ScreenState.screen, ScreenState.previousScreen, false);
        }
        else if(item == ScreenType.SCREEN_SETTINGS) {
            animating = true;
            MyFabric.send("Select_screen", "SCREEN_SETTINGS", "");
            BarInfo.refresh(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
            BarCities.showCarousel(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
            ScreenSettings.show(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
            ScreenHome.showOverlay(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
            ScreenCities.showOverlay(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
            ScreenForecast.refresh(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
            ScreenMap.showInline(SlideDirection.FROM_RIGHT_TO_LEFT, anim);
            ScreenState.screen = item;
            animating = false;
            BarButtons.onScreenChanged(ScreenState.screen, ScreenState.previousScreen, anim);
            if(loading != null) {
                loading.bringToFront();
            }
        }
        else if(item == ScreenType.SCREEN_SEARCH) {
            MyFabric.send("Select_screen", "SCREEN_SEARCH", "");
            ScreenCities.showInfoScreen();
            ScreenState.screen = item;
            BarButtons.onScreenChanged(ScreenState.screen, ScreenState.previousScreen, anim);
        }
        else {
            try {
                if(Version.cs()) {
                    RunActivity.showReloadDialog(WeatherApp.activity());
                }
            }
            catch (Exception e) {
            }
        }
    }
}
