/*
 * Starts the app's first screens: it builds the bottom button bar and background, shows a start
 * face with purchase options, fades out the splash, turns the device location into a first saved
 * city, and then switches to a pending screen. Control runs from showStartScreen through setupBar
 * into StartFlow.showStart and showStartView; the start face's OK button calls detectLocation,
 * whose permission callbacks end in setPendingScreen and goToPendingScreen, which dismisses the
 * face. State is shared through the static fields of ScreenState, RootActivity.contentHolder (the
 * start face, or null when none is up) and StartFlow's static pendingScreen and splashRunning.
 * handleRequest sends numeric request codes back into this flow.
 */
package app;

import ada.Addons.AddonsHelper;
import ada.Addons.DialogHelper;
import ada.Addons.PermissionHelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.Screens.Items.BarButtons;
import app.Screens.Items.BarInfo;
import app.Screens.ScreenCities;
import app.map2.MapOverlay;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.CitySearch;
import app.weather.RequestHeaders;
import app.weather.SavedCities;

import app.carousel.Carousel;
import app.log.Logger;

import app2.AppUtils;
import app.ResourceLookup;
import app.ui.overlay.PopupOverlay;
import ads.start.StartAdView;

import background.BackgroundManager;
import background.LocationHelper;

import com.weathernowapp.paid.R;

import java.util.ArrayList;

/** Root splash, location flow, start face, startup entry and requests. */
public class StartupController {
    /**
     * Volatile, so a write from one thread is visible to reads on any other.
     */
    public static volatile boolean loading = false;

    public static void prepare(Context context) {
    }

    /**
     * Creates the map overlay, marks both current and previous screen as SCREEN_RUN, and adds a
     * freshly inflated BarButtons view to the "container" layout. Both showStartScreen and
     * showCurrentScreen call this, and each call inflates and adds a new bar; nothing in this
     * method removes an earlier one.
     */
    public static void setupBar(RootActivity a) {
        prepare(a);
        MapOverlay.createMap(a);
        // The chained assignment makes previousScreen equal to screen, so right after setup both
        // hold SCREEN_RUN.
        ScreenState.screen = ScreenState.previousScreen = ScreenType.SCREEN_RUN;

        RelativeLayout container = a.findViewById(ResourceLookup.getViewId(a, "container"));

        BarButtons buttons;
        // Only a device that is both a watch and a TV gets "bar_buttonsl"; the two other branches
        // inflate the same "bar_buttons" layout.
        if (WeatherUtils.isWatchDeviceFor(a)) {
            if (WeatherUtils.isTvDevice()) {
                // Inflating with container as parent but attachToRoot false gives the bar layout
                // params from container without attaching it; addView below does the attaching.
                LayoutInflater inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                buttons = (BarButtons) inflater.inflate(ResourceLookup.getLayoutId(a, "bar_buttonsl"), container, false);
            } else {
                LayoutInflater inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                buttons = (BarButtons) inflater.inflate(ResourceLookup.getLayoutId(a, "bar_buttons"), container, false);
            }
        } else {
            LayoutInflater inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            buttons = (BarButtons) inflater.inflate(ResourceLookup.getLayoutId(a, "bar_buttons"), container, false);
        }

        container.addView(buttons);
        // Runs after addView, so the bar is already in the container when the margins are updated.
        RootHelper.updateBottomMargins(a, -1, true);
    }

    /**
     * Shows the start face once: it returns at once when there is no activity or when
     * getStartLayout already finds a start face root, so a second call builds nothing. setupBar
     * runs outside the try, so its exceptions reach the caller, while any Exception or
     * OutOfMemoryError while setting the background or building the face is dropped and the face
     * is not shown.
     */
    public static void showStartScreen() {
        RootActivity a = WeatherApp.activity();
        if (a == null)
            return;
        if (StartFlow.getStartLayout() != null) {
            return;
        }
        setupBar(a);
        try {
            RelativeLayout container = a.findViewById(ResourceLookup.getViewId(a, "container"));
            if (container != null) {
                // Background choice: feature off gives "fon_bg"; feature on and TV gives
                // "fon_bgl"; feature on otherwise gives "fon_bgp".
                if (!WeatherUtils.isFeatureEnabled()) {
                    container.setBackgroundResource(ResourceLookup.getDrawableId(a, "fon_bg"));
                } else if (WeatherUtils.isTvDevice()) {
                    container.setBackgroundResource(ResourceLookup.getDrawableId(a, "fon_bgl"));
                } else {
                    container.setBackgroundResource(ResourceLookup.getDrawableId(a, "fon_bgp"));
                }
            }
            StartupController.StartFlow.showStart();
        } catch (Exception ex) {
        } catch (OutOfMemoryError ignored) {
        }
    }

    /**
     * Rebuilds the base UI only when no real screen is showing. It returns without effect when
     * RunActivity.shouldHandleBack is true, when there is no activity, or when screen is one of
     * the nine listed values. Any other value, such as SCREEN_NONE or SCREEN_RUN, leads to
     * setupBar, the background, a screen switch and either a splash fade or an addon resume.
     */
    public static void showCurrentScreen() {
        if (RunActivity.shouldHandleBack()) {
            return;
        }
        RootActivity a = WeatherApp.activity();
        if (a == null) {
            return;
        }
        switch (ScreenState.screen) {
            case SCREEN_SETTINGS:
            case SCREEN_MAPS:
            case SCREEN_HOME:
            case SCREEN_SEARCH:
            case SCREEN_FORECAST:
            case SCREEN_CITIES:
            case SCREEN_CITIES_FROM_SEARCH:
            case SCREEN_ALERTS_IN:
            case SCREEN_ALERTS_OUT:
                return;
            default:
                setupBar(a);
                // The value comes from SavedCities.getCurrentIndex; only 0 leads to the cities
                // screen, and every other value, negative ones included, leads to home.
                int cityCount = SavedCities.getCurrentIndex(a);
                try {
                    RelativeLayout container = a.findViewById(ResourceLookup.getViewId(a, "container"));
                    if (container != null) {
                        if (!WeatherUtils.isFeatureEnabled()) {
                            container.setBackgroundResource(ResourceLookup.getDrawableId(a, "fon_bg"));
                        } else if (WeatherUtils.isTvDevice()) {
                            container.setBackgroundResource(ResourceLookup.getDrawableId(a, "fon_bgl"));
                        } else {
                            container.setBackgroundResource(ResourceLookup.getDrawableId(a, "fon_bgp"));
                        }
                    }

                    if (cityCount == 0) {
                        WeatherApp.showScreen(ScreenType.SCREEN_CITIES, false);
                    } else {
                        WeatherApp.showScreen(ScreenType.SCREEN_HOME, false);
                    }
                    // When the activity is not resumed, the splash fades over 400 ms and the
                    // status bar mode is set; when it is resumed, only
                    // AddonsHelper.onActivityResume runs.
                    if (!WeatherApp.isResumed(a)) {
                        StartFlow.showSplash(false);
                        AppUtils.applyStatusBarMode(true, a);
                    } else {
                        AddonsHelper.onActivityResume(a);
                    }
                } catch (Exception ex) {
                } catch (OutOfMemoryError ignored) {
                }

                break;
        }
    }

    /**
     * Only forwards to handleRequest with the same arguments.
     */
    public static void dispatchResult(int requestCode, boolean fromList) {
        handleRequest(requestCode, fromList);
    }

    /**
     * Code 1111 starts the location flow, the same call the start face's OK button makes. Code
     * 1112 opens the search screen only when fromList is false. Any other code is ignored.
     */
    public static void handleRequest(int requestCode, boolean fromList) {
        switch (requestCode) {
            case 1111:
                StartFlow.detectLocation();
                break;
            case 1112:
                if (!fromList) {
                    // Inside this branch fromList is always false, so false is what reaches
                    // showSearchScreen.
                    ScreenCities.showSearchScreen(fromList);
                }
                break;
        }
    }

    /**
     * Static state and steps of the start flow: splash fade, start face, first city setup and the
     * move to the first real screen.
     */
    public static class StartFlow {
        /**
         * Written by setPendingScreen and read by the main-thread runnable in goToPendingScreen
         * when that runnable runs. A newer value set before it runs is the one shown. The runnable
         * resets the field to SCREEN_NONE.
         */
        public static ScreenType pendingScreen = ScreenType.SCREEN_NONE;

        static WebView webView = null;
        /**
         * Set true when a splash fade starts and cleared only at the end of the second fade, so a
         * call made during the fade returns without starting another. If the splash view is
         * missing, the flag is never set.
         */
        static volatile boolean splashRunning = false;

        /**
         * Does nothing when any city is already saved. Otherwise it shows a wait dialog, turns
         * tracking off, saves two fixed cities and requests data for each, then calls
         * refreshLocation. The location paths of detectLocation call this when no location city
         * can be found, so the lists only start empty when none was saved before.
         */
        static void addDemoCities(RootActivity a) {
            ArrayList<SavedCities.SavedCity> saved = SavedCities.loadCityList(a);
            if (saved != null && saved.size() > 0) {
                return;
            }
            DialogHelper.showProgress("", a.getResources().getString(ResourceLookup.getStringId(a, "key_wait_search")), a);
            AppSettings.setTracking(WeatherApp.activity(), false);
            CityWeather tokyo = new CityWeather();
            tokyo.setCityId("CIT089123");
            tokyo.put("name", "Tokyo");
            tokyo.put("lat", "35.6895");
            tokyo.put("long", "139.692");
            tokyo.put("country", "JP");
            tokyo.put("country_loc", "Japan");
            tokyo.put("population", "8336599");
            tokyo.put("state", "Tokyo");
            CityWeather london = new CityWeather();
            london.setCityId("CIT059028");
            london.put("name", "London");
            london.put("lat", "51.5085");
            london.put("long", "-0.12574");
            london.put("country", "GB");
            london.put("country_loc", "United Kingdom");
            london.put("population", "7556900");
            london.put("state", "England");
            // Each city is saved before its data is fetched by the id set above. This path passes
            // false as the second argument, while the location path passes true.
            SavedCities.addCity(tokyo, false, a);
            CitySearch.fetchCityData(tokyo.getCityId(), a, RequestHeaders.AppType.APP, AppConstants.cacheTimeoutMs, AppConstants.longTimeoutMs);
            SavedCities.addCity(london, false, a);
            CitySearch.fetchCityData(london.getCityId(), a, RequestHeaders.AppType.APP, AppConstants.cacheTimeoutMs, AppConstants.longTimeoutMs);
            // Runs once after both cities, as the location path also does after its search.
            DialogHelper.refreshLocation();
        }

        /**
         * Stores the screen and then schedules the switch; goToPendingScreen reads the field
         * later, on the main thread.
         */
        public static void setPendingScreen(ScreenType screen) {
            pendingScreen = screen;
            goToPendingScreen();
        }

        /**
         * Two-stage fade: "start_progress" goes to alpha 0, then it is hidden, then "splash_bg"
         * fades and is removed from its parent, and only then is splashRunning cleared. Each stage
         * takes 400 ms, or 10 ms when hide is true, so a normal run takes about 800 ms and a
         * hidden one about 20 ms.
         */
        public static void showSplash(boolean hide) {
            if (splashRunning) {
                return;
            }
            Activity a = WeatherApp.activity();
            if (a == null) {
                return;
            }
            ImageView splash = a.findViewById(ResourceLookup.getViewId(a, "start_progress"));
            if (splash == null) {
                return;
            }
            splashRunning = true;
            ObjectAnimator anim = ObjectAnimator.ofFloat(splash, View.ALPHA, 0f);
            anim.setDuration(hide ? 10 : 400);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    splash.setVisibility(View.GONE);
                    Activity a = WeatherApp.activity();
                    // When isFirstRun is true the carousel and info bar are left alone here;
                    // goToPendingScreen fades the carousel and sets the info bar after the start
                    // face is dismissed.
                    if (!AppSettings.isFirstRun(a)) {
                        Carousel.fadeIn(true);
                        BarInfo.setInfo(false);
                    }
                    // The activity is fetched again when the first stage ends, so the second stage
                    // works on whichever activity is current at that time.
                    final RelativeLayout bg = a.findViewById(ResourceLookup.getViewId(a, "splash_bg"));
                    ObjectAnimator anim = ObjectAnimator.ofFloat(bg, View.ALPHA, 0f);
                    anim.setDuration(hide ? 10 : 400);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            Activity a = WeatherApp.activity();
                            // Looked up again at the end rather than reusing bg, and the null
                            // checks let removal be skipped when the view or its parent is already
                            // gone.
                            RelativeLayout bg = a.findViewById(ResourceLookup.getViewId(a, "splash_bg"));
                            if (bg != null) {
                                ViewGroup parent = (ViewGroup) bg.getParent();
                                if (parent != null) {
                                    parent.removeView(bg);
                                }
                            }
                            // Cleared only after removal, so a new splash fade can start only once
                            // the whole sequence has finished.
                            splashRunning = false;
                        }
                    });
                    anim.start();
                }
            });
            anim.start();
        }

        /**
         * Returns the root of the current start face, or null when there is no activity, no start
         * face, or no root. showStartScreen uses a non-null result to mean the face is already up.
         */
        public static RelativeLayout getStartLayout() {
            RootActivity a = WeatherApp.activity();
            if (a != null && a.contentHolder != null) {
                return a.contentHolder.getRoot();
            }
            return null;
        }

        /**
         * Returns the start face itself, or null; goToPendingScreen uses null to pick the status
         * bar mode.
         */
        public static StartAdView getStartView() {
            RootActivity a = WeatherApp.activity();
            if (a == null) {
                return null;
            }
            return a.contentHolder;
        }

        /**
         * Builds at most one start face: a non-null contentHolder makes it return, but when isPaid
         * is true the carousel fade runs before that check either way. The built view is stored in
         * a.contentHolder, which the other methods read as "start face shown". When isPaid is
         * false the splash fade starts right after building. showStart always passes false.
         */
        public static void showStartView(boolean isPaid) {
            RootActivity a = WeatherApp.activity();
            if (isPaid) {
                Carousel.fadeIn(false);
            }
            if (a.contentHolder != null) {
                return;
            }
            ViewGroup container = a.findViewById(ResourceLookup.getViewId(a, "container"));
            StartAdView.StartAdBuilder builder = new StartAdView.StartAdBuilder(a, container);
            builder.setAnimated(isPaid);
            builder.setMode(1);
            // Five rows, matching cases 0 to 4 in onItemBind; a row with any other index stays
            // unbound.
            builder.setItemCount(5);
            // isPaid picks "start_fon_bg_c"; otherwise "start_fon_bg" is used.
            builder.setBackgroundRes(ResourceLookup.getDrawableId(a, isPaid ? "start_fon_bg_c" : "start_fon_bg"));
            builder.setHeaderRes(ResourceLookup.getDrawableId(a, "start_sub_header_c"));
            builder.setIconRes(ResourceLookup.getDrawableId(a, "new_icon"));
            builder.setListener(new StartAdView.StartAdListener() {
                        @Override
                        public void onOkClick(StartAdView view) {
                            // OK starts the same location flow as request code 1111.
                            detectLocation();
                        }

                        @Override
                        public void onPurchaseClick(StartAdView view, int optionType) {
                            // Option 0 sets the billing key named by nameCustomMounth, 1 the one
                            // named by nameCustomYear, and 2 the one named by nameCustomLife; any
                            // other value does nothing.
                            switch (optionType) {
                                case 0:
                                    ada.Addons.WebViewHelper.setBillingKey(ada.Info.InfoLib.nameCustomMounth(), a);
                                    break;
                                case 1:
                                    ada.Addons.WebViewHelper.setBillingKey(ada.Info.InfoLib.nameCustomYear(), a);
                                    break;
                                case 2:
                                    ada.Addons.WebViewHelper.setBillingKey(ada.Info.InfoLib.nameCustomLife(), a);
                                    break;
                            }
                        }

                        @Override
                        public void onItemBind(StartAdView view, ImageView icon, TextView title, TextView subtitle, int optionType) {
                            // Fills the icon and both texts of a row from resources picked by its
                            // index; indexes 0 to 4 each have their own set.
                            switch (optionType) {
                                case 0:
                                    icon.setImageResource(ResourceLookup.getDrawableId(a, "sub_info_c_data"));
                                    title.setText(AppUtils.getLocalizedString(R.string.start_sub_up_c_data, a));
                                    subtitle.setText(AppUtils.getLocalizedString(R.string.start_sub_down_c_data, a));
                                    break;
                                case 1:
                                    icon.setImageResource(ResourceLookup.getDrawableId(a, "sub_info_c_report"));
                                    title.setText(AppUtils.getLocalizedString(R.string.start_sub_up_c_report, a));
                                    subtitle.setText(AppUtils.getLocalizedString(R.string.start_sub_down_c_report, a));
                                    break;
                                case 2:
                                    icon.setImageResource(ResourceLookup.getDrawableId(a, "sub_info_c_forecast_h"));
                                    title.setText(AppUtils.getLocalizedString(R.string.start_sub_up_c_forecast_h, a));
                                    subtitle.setText(AppUtils.getLocalizedString(R.string.start_sub_down_c_forecast_h, a));
                                    break;
                                case 3:
                                    icon.setImageResource(ResourceLookup.getDrawableId(a, "sub_info_c_forecast_d"));
                                    title.setText(AppUtils.getLocalizedString(R.string.start_sub_up_c_forecast_d, a));
                                    subtitle.setText(AppUtils.getLocalizedString(R.string.start_sub_down_c_forecast_d, a));
                                    break;
                                case 4:
                                    icon.setImageResource(ResourceLookup.getDrawableId(a, "sub_info_c_forecast"));
                                    title.setText(AppUtils.getLocalizedString(R.string.start_sub_up_c_forecast, a));
                                    subtitle.setText(AppUtils.getLocalizedString(R.string.start_sub_down_c_forecast, a));
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onOptionUpdate(StartAdView view, ProgressBar promo, TextView title, TextView price,
                                                     TextView subtitle, PopupOverlay popup,
                                                     TextView cncl, TextView info, int optionType) {
                            // Options 0 and 1 each fill a title, a price from getBillingTextFor
                            // with BackgroundManager's active context, and a subtitle, and replace
                            // "###" in the popup and info texts with billing text. Option 2 does
                            // no replacement, sets no popup message and hides info with GONE.
                            // popup, cncl and info are null-checked; promo, title, price and
                            // subtitle are not.
                            switch (optionType) {
                                case 0:
                                    title.setText(AppUtils.getLocalizedString(R.string.start_buy_title_monthly, a));
                                    String currentText = ada.Addons.WebViewHelper.getBillingTextFor(ada.Info.InfoLib.nameCustomMounth(),
                                            BackgroundManager.getActiveContext());
                                    // The ProgressBar shows while the price text is blank or a
                                    // dash and becomes INVISIBLE, keeping its space, otherwise.
                                    // For example, a price of "-" keeps it visible.
                                    promo.setVisibility(AppUtils.isBlankOrDash(currentText) ? View.VISIBLE : View.INVISIBLE);
                                    price.setText(currentText);
                                    subtitle.setText(AppUtils.getLocalizedString(R.string.start_buy_info_monthly, a));
                                    if (popup != null) {
                                        // The popup title fills "###" from getBillingText without
                                        // a context, while the message and info texts fill it from
                                        // getBillingTextFor with the activity.
                                        popup.setTitle(AppUtils.getLocalizedString(R.string.start_buy_button_1_monthly, a)
                                                .replace("###", ada.Addons.WebViewHelper.getBillingText(ada.Info.InfoLib.nameCustomMounth())));
                                        popup.setMessage(AppUtils.getLocalizedString(R.string.start_buy_button_2_monthly, a)
                                                .replace("###", ada.Addons.WebViewHelper.getBillingTextFor(ada.Info.InfoLib.nameCustomMounth(), a)));
                                    }
                                    if (cncl != null) {
                                        cncl.setText(AppUtils.getLocalizedString(R.string.start_buy_text1_monthly, a));
                                    }
                                    if (info != null) {
                                        info.setText(AppUtils.getLocalizedString(R.string.start_buy_text2_monthly, a)
                                                .replace("###", ada.Addons.WebViewHelper.getBillingTextFor(ada.Info.InfoLib.nameCustomMounth(), a)));
                                        info.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 1:
                                    title.setText(AppUtils.getLocalizedString(R.string.start_buy_title_annual, a));
                                    String currentText1 = ada.Addons.WebViewHelper.getBillingTextFor(ada.Info.InfoLib.nameCustomYear(),
                                            BackgroundManager.getActiveContext());
                                    promo.setVisibility(AppUtils.isBlankOrDash(currentText1) ? View.VISIBLE : View.INVISIBLE);
                                    price.setText(currentText1);
                                    subtitle.setText(AppUtils.getLocalizedString(R.string.start_buy_info_annual, a));
                                    if (popup != null) {
                                        popup.setTitle(AppUtils.getLocalizedString(R.string.start_buy_button_1_annual, a)
                                                .replace("###", ada.Addons.WebViewHelper.getBillingText(ada.Info.InfoLib.nameCustomYear())));
                                        popup.setMessage(AppUtils.getLocalizedString(R.string.start_buy_button_2_annual, a)
                                                .replace("###", ada.Addons.WebViewHelper.getBillingTextFor(ada.Info.InfoLib.nameCustomYear(), a)));
                                    }
                                    if (cncl != null) {
                                        cncl.setText(AppUtils.getLocalizedString(R.string.start_buy_text1_annual, a));
                                    }
                                    if (info != null) {
                                        info.setText(AppUtils.getLocalizedString(R.string.start_buy_text2_annual, a)
                                                .replace("###", ada.Addons.WebViewHelper.getBillingTextFor(ada.Info.InfoLib.nameCustomYear(), a)));
                                        info.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 2:
                                    title.setText(AppUtils.getLocalizedString(R.string.start_buy_title_lifetime, a));
                                    String currentText2 = ada.Addons.WebViewHelper.getBillingTextFor(ada.Info.InfoLib.nameCustomLife(),
                                            BackgroundManager.getActiveContext());
                                    promo.setVisibility(AppUtils.isBlankOrDash(currentText2) ? View.VISIBLE : View.INVISIBLE);
                                    price.setText(currentText2);
                                    subtitle.setText(AppUtils.getLocalizedString(R.string.start_buy_info_lifetime, a));
                                    if (popup != null) {
                                        popup.setTitle(AppUtils.getLocalizedString(R.string.start_buy_button_1_lifetime, a));
                                        popup.setMessage(null);
                                    }
                                    if (cncl != null) {
                                        cncl.setText(AppUtils.getLocalizedString(R.string.start_buy_text1_lifetime, a));
                                    }
                                    if (info != null) {
                                        info.setText(AppUtils.getLocalizedString(R.string.start_buy_text2_lifetime, a));
                                        info.setVisibility(View.GONE);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onFirstLinkClick(StartAdView view) {
                            // Opens the "settings_info_term" string in a web view over the start
                            // face's root; onLinkClick does the same with "settings_info_privacy".
                            String url = WeatherApp.activity().getResources()
                                    .getString(ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_term"));
                            ada.Addons.WebViewHelper.openWebView(WeatherApp.activity(), url, getStartLayout(), false);
                        }

                        @Override
                        public void onLinkClick(StartAdView view) {
                            String url = WeatherApp.activity().getResources()
                                    .getString(ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_privacy"));
                            ada.Addons.WebViewHelper.openWebView(WeatherApp.activity(), url, getStartLayout(), false);
                        }

                        @Override
                        public void onRestoreClick(StartAdView view) {
                            // Restore only calls WebViewHelper.initBilling with the activity.
                            ada.Addons.WebViewHelper.initBilling(a);
                        }

                        @Override
                        public void onCloseClick(StartAdView view) {
                            // Only clears the reference. Afterwards getStartView returns null,
                            // isStartShown is false, and showStartView may build a new face.
                            WeatherApp.activity().contentHolder = null;
                        }
                    });
            a.contentHolder = builder.build();
            // Without the paid flag the splash fades at once over the new face, about 800 ms in
            // total.
            if (!isPaid) {
                showSplash(false);
            }
        }

        /**
         * Posts the switch to the main thread. It sets the status bar mode (true when no start
         * face exists), shows pendingScreen, then starts a timer animator. When the timer ends it
         * dismisses the start face, fades the carousel in after 400 ms, sets the info bar and
         * calls setFirstRun with 1. Each step has its own try, so a failure in one does not skip
         * the next.
         */
        public static void goToPendingScreen() {
            AppUtils.runOnMainThread(() -> {
                try {
                    AppUtils.applyStatusBarMode(getStartView() == null, WeatherApp.activity());
                } catch (Exception ignored) {}
                try {
                    WeatherApp.showScreen(pendingScreen, false);
                } catch (Exception ex) {
                    Logger.info("e:" + ex.getLocalizedMessage());
                }
                try {
                    final RootActivity activity = WeatherApp.activity();
                    // There is no update listener, so the animator only serves as a timer: its end
                    // fires about 600 ms after start, 300 ms of delay plus 300 ms of duration.
                    ValueAnimator anim = ValueAnimator.ofFloat(1.0f, 0.0f);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Dismissal happens only when a start face with a root exists; the
                            // carousel, info bar and first-run steps run either way.
                            if (activity.contentHolder != null && activity.contentHolder.getRoot() != null) {
                                activity.contentHolder.dismiss(activity, true, true);
                                activity.contentHolder = null;
                            }
                            Carousel.fadeWithDelay(true, 400);
                            BarInfo.setInfo(false);
                            AppSettings.setFirstRun(activity, 1);
                        }
                    });
                    anim.setStartDelay(300);
                    anim.setDuration(300);
                    anim.start();
                } catch (Exception | OutOfMemoryError ignored) {
                }
                // Runs as soon as the animator has started, so pendingScreen is back to
                // SCREEN_NONE long before the timer's end callback fires.
                pendingScreen = ScreenType.SCREEN_NONE;
            });
        }

        /**
         * Calls goBack on the start face and returns its result, so this check also lets the face
         * handle a back step; with no face it returns false without side effects.
         */
        public static boolean isStartShown() {
            StartAdView contentHolder = StartupController.StartFlow.getStartView();
            return contentHolder != null && contentHolder.goBack();
        }

        public static void showStart() {
            showStartView(false);
        }

        /**
         * Asks for location permission with two callbacks and Version.enabled. The first callback
         * gives these outcomes: location off leads to two fixed cities and the cities screen; no
         * last location leads to the same; at least one search result saves the first and goes
         * home; no results turn tracking off and go to cities. The second callback adds the fixed
         * cities and goes home. a is captured at call time, while ctx is fetched when the callback
         * runs.
         */
        public static void detectLocation() {
            try {
                final RootActivity a = WeatherApp.activity();
                PermissionHelper.requestLocationPermission(() -> {
                    Activity ctx = WeatherApp.activity();
                    if (ctx == null) return;
                    if (!LocationHelper.isLocationEnabled(ctx)) {
                        // addDemoCities adds nothing when cities are already saved, so the cities
                        // screen may show an existing list.
                        addDemoCities(a);
                        setPendingScreen(ScreenType.SCREEN_CITIES);
                        return;
                    }
                    // Failures are logged, the progress dialog is refreshed and the cities screen
                    // becomes the pending screen.
                    // OutOfMemoryError is dropped without a log.
                    try {
                        // A null result sends the flow to the fixed cities instead of the search.
                        Location location = LocationHelper.getBestLastLocation(ctx);
                        ScreenType nextScreen;

                        if (location == null) {
                            addDemoCities(a);
                            nextScreen = ScreenType.SCREEN_CITIES;
                        } else {
                            DialogHelper.showProgress("", ctx.getResources().getString(ResourceLookup.getStringId(ctx, "key_wait_search")), ctx);

                            ArrayList<CityWeather> result = CitySearch.searchByLocation(ctx, location, false);
                            if (result != null && result.size() > 0) {
                                // Only the first result is kept, saved with true as the second
                                // argument, and data is then fetched under the id "location"
                                // rather than that city's id.
                                SavedCities.addCity(result.get(0), true, ctx);
                                CitySearch.fetchCityData("location", ctx, RequestHeaders.AppType.APP, AppConstants.cacheTimeoutMs, AppConstants.longTimeoutMs);
                                nextScreen = ScreenType.SCREEN_HOME;
                            } else {
                                // When no result is found, no city is added here, so the cities
                                // screen shows whatever was saved before.
                                AppSettings.setTracking(ctx, false);
                                nextScreen = ScreenType.SCREEN_CITIES;
                            }
                            DialogHelper.refreshLocation();
                        }

                        StartupController.StartFlow.setPendingScreen(nextScreen);
                    } catch (Exception e) {
                        Logger.info("e:" + e.getLocalizedMessage());
                        DialogHelper.refreshLocation();
                        StartupController.StartFlow.setPendingScreen(ScreenType.SCREEN_CITIES);
                    } catch (OutOfMemoryError oom) {
                    }
                }, () -> {
                    // Adds the fixed cities only when none are saved, then goes to home rather
                    // than cities, so home always has at least the existing or fixed cities.
                    addDemoCities(a);
                    setPendingScreen(ScreenType.SCREEN_HOME);
                }, Version.enabled);
            } catch (Exception ignored) {}
        }

        /**
         * Refreshes the start face. Any exception is swallowed, including the one thrown when the
         * activity or contentHolder is null, so with no start face the call has no effect.
         */
        public static void hideStart() {
            try {
                WeatherApp.activity().contentHolder.refreshAll();
            } catch (Exception ignored) {
            }
        }
    }
}
