/*
 * Runs the bottom button bar of the cities screen, which holds a main group (geo, add, update) and
 * an edit group (rename, down, up, delete). prepare() finds the child views, tags them 1 to 7,
 * gives them one shared click listener and sizes them after the first layout. A click plays a
 * short effect on the button's inner root and stores the tag in pendingButtonId. When the effect
 * ends, handleAction dispatches on that tag. The static animating flag drops new clicks and group
 * switches while an effect runs, and the static methods reach the live bar through get().
 */
package app.Screens.Items;

import ada.Addons.DialogHelper;
import ada.Addons.Fonts;
import ada.Addons.SoundPlayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.RootActivity;
import app.ResourceLookup;
import app.ScreenState;
import app.ScreenType;
import app.Screens.ScreenCities;
import app.Screens.ShareWidget;
import app.Screens.TransitionLayout;
import app.Version;
import app.WeatherApp;
import app.net.DateTimeUtils;
import app.net.ScreenScale;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;

import app.log.Logger;

import app2.AppUtils;

import app.permission.PermissionHelper;

import background.CityUpdater;
import background.BackgroundManager;

/**
 * Instance fields hold the child views found in prepare(). The static helpers work on the instance
 * returned by get(), not on this.
 */
public class BarButtonsCitys extends TransitionLayout {
    /**
     * Built once and then reused. Because the same set is shared, each call to showMainButtons or
     * showEditButtons replaces the listener left on it by the previous call.
     */
    public static volatile AnimationSet showSet;
    public static volatile AnimationSet hideSet;
    LinearLayout citysBundle = null;
    LinearLayout bundleEdit = null;
    RelativeLayout geoButton = null;
    RelativeLayout addButton = null;
    RelativeLayout updateButton = null;
    RelativeLayout renameButton = null;
    RelativeLayout downButton = null;
    RelativeLayout upButton = null;
    RelativeLayout deleteButton = null;

    /**
     * Written by setActiveUpdateButton. While it is true, clicks on the update button (tag 3) are
     * ignored and that button is drawn at half alpha.
     */
    static volatile boolean updateActive;

    public static volatile AnimationSet pulseSet;
    public static volatile AnimationSet delaySet;
    /**
     * Stays true from the moment hideAnimation, pulseAnimation or delayAnimation hands out an
     * effect until an end listener clears it. While it is set those three return null, which is
     * how overlapping clicks are dropped.
     */
    public static volatile boolean animating;
    /**
     * Holds only the most recent tag. That is enough because animating blocks a second click
     * before the end listeners read the value.
     */
    public static int pendingButtonId;

    /**
     * One listener shared by all seven buttons. It tells them apart by the Integer tag set in
     * prepare(), so each button must have an int tag before it can be clicked.
     */
    static OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The inner root is the layout that setupButton sized, and the effect is played on it
            // rather than on the outer button.
            RelativeLayout root = v.findViewById(ResourceLookup.getViewId("bbcRoot"));
            // Both update guards run before any effect is requested, so a rejected update click
            // never sets animating.
            if((int)v.getTag() == 3 && updateActive) return;
            if((int)v.getTag() == 3 && CityUpdater.isUpdating()) return;

            AnimationSet effectSet = null;
            // With animations disabled, a 1 ms effect still routes the action through an end
            // callback. A null result means another effect is running, so the click is dropped
            // with no sound.
            if(!AppSettings.isAnimationEnabled()) effectSet = delayAnimation();
            else effectSet = pulseAnimation();

            if(effectSet != null) {
                SoundPlayer.playClick();
                // Stored before the animation starts because the end listeners read it to pick the
                // action.
                pendingButtonId = (int)v.getTag();
                root.startAnimation(effectSet);
            }
        }
    };

    public BarButtonsCitys(Context c) {
        super(c);
    }

    public BarButtonsCitys(Context c, AttributeSet a) {
        super(c, a);
    }

    public BarButtonsCitys(Context c, AttributeSet a, int s) {
        super(c, a, s);
    }

    /**
     * The base button is 140 by 128 units, and scale is bar height divided by 128, so the button's
     * height fills the bar. Example: bar height 96 px gives scale 0.75, a 105 by 96 px root, 24 px
     * icon side padding and 15 px text.
     */
    public static void setupButton(RelativeLayout btn, int image, int text, double scale) {
    ScreenScale.initScale();
    RootActivity act = WeatherApp.activity();
        //size
        RelativeLayout root = btn.findViewById(ResourceLookup.getViewId("bbcRoot"));
        RelativeLayout.LayoutParams settings = ((RelativeLayout.LayoutParams)root.getLayoutParams());
        settings.width = (int) (140 * scale);
        settings.height = (int) (128 * scale);

        //image
    ImageView icon = btn.findViewById(ResourceLookup.getViewId("bbcImage"));
        icon.setImageResource(image);
        RelativeLayout.LayoutParams iconSet = (RelativeLayout.LayoutParams)icon.getLayoutParams();
    int defaultPad = (int) (32 * scale);
        // The feature-enabled TV layout moves the icon up (top margin 4 instead of 14), widens its
        // padding to 33, and uses 19-unit text instead of 20.
        if(WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice()) {
            iconSet.topMargin = (int) (4 * scale);
            defaultPad = (int) (33 * scale);
        }
        else iconSet.topMargin = (int) (14 * scale);
        icon.setPadding(defaultPad,0,defaultPad,0);

        //text
    Typeface font = Fonts.getRegularFont(act);
    TextView textV = btn.findViewById(ResourceLookup.getViewId("bbcText"));
        textV.setTypeface(font);
        textV.setText(text);
        // The text is first set from the resource id so it can be read back as a string. It is
        // then either upper-cased, with icon and text dimmed to half alpha, or capitalized word by
        // word.
        String cap = textV.getText().toString();
        if(WeatherUtils.isFeatureEnabled()) {
            icon.setAlpha(0.5f);
            textV.setAlpha(0.5f);
            cap = cap.toUpperCase();
        } else {
            cap = WeatherUtils.capitalizeWords(cap);
        }
        textV.setText(cap);
        RelativeLayout.LayoutParams textSet = (RelativeLayout.LayoutParams)textV.getLayoutParams();
        textSet.topMargin = (int) (2 * scale);
        if(WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice()) textV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (19 * scale));
        else textV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (20 * scale));
    }

    /**
     * Loads the saved city list and splits the cities into fresh and stale by their last-update
     * timestamp, then picks the kind of background update. A null or empty list requests nothing.
     * Any exception, for example a key that does not parse as a long, ends the method silently.
     */
    public static void notifyCityUpdates(boolean simulateUpdate) {
        try {
            RootActivity act = WeatherApp.activity();
            java.util.ArrayList<SavedCities.SavedCity> saved_cities;
            saved_cities = SavedCities.loadCityList(act);
            if (saved_cities != null && saved_cities.size() > 0) {
                long timeNow = DateTimeUtils.getCurrentTimeSeconds();
                int updatedCities = 0;
                int outOfUpdateCities = 0;
                java.util.Iterator<SavedCities.SavedCity> iter = saved_cities.iterator();
                SavedCities.SavedCity city = null;
                CityWeather cityWeather = null;
                while(iter.hasNext()) { // count cities which need it
                    city = iter.next();
                    String cityId = city.getCityId();
                    // A location entry is stored under the fixed id "location" rather than its own
                    // city id.
                    if(city.isLocation()) cityId = "location";
                    cityWeather = SavedCities.loadCity(cityId, act, true);
                    // Cities whose weather does not load are skipped and counted neither way.
                    if(cityWeather == null) continue;
                    // A key of "0" makes timeUpdate zero, so the difference equals the current
                    // time. That marks the city as stale whenever the current time exceeds 900
                    // seconds.
                    if(simulateUpdate) cityWeather.setLastUpdateKey("0");
                    long timeUpdate = Long.parseLong(cityWeather.getLastUpdateKey());
                    // The limit is 900 seconds in either direction. Example: updated 600 s ago
                    // counts as fresh, and 1000 s ago or 1000 s ahead counts as stale.
                    if (Math.abs(timeNow - timeUpdate) > 60 * 15) outOfUpdateCities++;
                    else updatedCities++;
                }
                // A forced update happens only when at least one city loaded and none is stale. A
                // single stale city, or no city loading at all, falls back to requestUpdateOnce.
                if(updatedCities > 0 && outOfUpdateCities == 0) BackgroundManager.forceUpdate(act);
                else BackgroundManager.requestUpdateOnce(act, null, true);
            }
        } catch(Exception e) {}
    }

    /**
     * Returns whether the caller may clear animating. Down (5) and up (6) return false and leave
     * the flag set, since their hooks run from the pulse's out-animation. Delete clears the flag
     * itself first, and unknown ids return true.
     */
    public static boolean handleAction(int id) {
        switch (id) {
            case 1: addCityWithPrompt(); break; //geo
            case 2: tryAddCity(); break; //add
            case 3: refreshNotifications(); break; //update
            case 4: onRenameAction(); break; //rename
            case 5: //down
            case 6: return false; //up
            case 7: animating = false; deleteCity(); break; //delete
        }
        return true;
    }

    /**
     * Shared by tryAddCity and addCityWithPrompt so the city limit alert appears at most once per
     * 500 ms.
     */
    static volatile long lastAddClickTime;

    /**
     * Works only while the cities screen is shown. A full list (size at or above the limit) shows
     * the limit alert; otherwise it moves to the search view with both flags false.
     */
    public static void tryAddCity() {
        if(ScreenState.screen != ScreenType.SCREEN_CITIES) return;

        RootActivity act = WeatherApp.activity();
        java.util.ArrayList<SavedCities.SavedCity> saved_cities;
        saved_cities = SavedCities.loadCityList(act);
        int max = ResourceLookup.getDefaultLimit(act);
        if(saved_cities.size() >= max) {
            long timeNow = System.currentTimeMillis();
            // lastAddClickTime changes only when the alert shows. Example: clicks at 1000, 1300
            // and 1600 ms show the alert at 1000 and 1600, and skip it at 1300.
            if(timeNow - lastAddClickTime > 500) {
                lastAddClickTime = timeNow;
                DialogHelper.showCityLimitAlert();
            }
            return;
        }
        else {
            ScreenCities.animateToSearch(false, false);
        }
    }

    public static void deleteCity() { }

    public static void onDownEnd() { }

    /**
     * Applies the same screen and limit checks as tryAddCity, then asks for location permission.
     * The first callback opens search with its first flag true, and the second callback does
     * nothing.
     */
    public static void addCityWithPrompt() {
        if(ScreenState.screen != ScreenType.SCREEN_CITIES) return;

        RootActivity act = WeatherApp.activity();
        java.util.ArrayList<SavedCities.SavedCity> saved_cities;
        saved_cities = SavedCities.loadCityList(act);
        int max = ResourceLookup.getDefaultLimit(act);
        if(saved_cities.size() >= max) {
            long timeNow = System.currentTimeMillis();
            if(timeNow - lastAddClickTime > 500) {
                lastAddClickTime = timeNow;
                DialogHelper.showCityLimitAlert();
            }
            return;
        }


        // The helper is given the current activity before the request, which passes it again as an
        // argument.
        PermissionHelper.setActivity(WeatherApp.activity());
        PermissionHelper.requestLocation(
                new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the main thread because the search transition changes views.
                        AppUtils.runOnMainThread(() -> {
                            ScreenCities.animateToSearch(true, false);
                        });
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                    }
                },
                true,
                WeatherApp.activity(), Version.enabled);
    }

    public static void onRenameAction() { }

    public static void onUpEnd() { }

    /**
     * Finds the bar through the activity's "container" view and then the "bar_buttons_citys" id.
     * Returns null when the activity, container or bar is absent, or when the lookup throws an
     * exception or OutOfMemoryError.
     */
    public static BarButtonsCitys get() {
        try {
            Activity activity = WeatherApp.activity();
            if(activity == null) return null;
            RelativeLayout container = (RelativeLayout)activity.findViewById(ResourceLookup.getViewId(activity, "container"));
            if(null == container) return null;
            BarButtonsCitys bar = container.findViewById(ResourceLookup.getViewId(activity, "bar_buttons_citys"));
            if(null != bar) return bar;
        } catch (Exception e) {

        } catch (OutOfMemoryError e) {

        }
        return null;
    }

    /**
     * The update button's action, run with real timestamps rather than simulated ones.
     */
    public static void refreshNotifications() {
        notifyCityUpdates(false);
    }

    /**
     * A fade from 0 to 1 combined with a scale from 0.1 to 1 around the center, with its duration
     * derived from 100 ms. Unlike the other factories it never reads or sets animating, leaving
     * the flag to the caller's listener.
     */
    public static synchronized AnimationSet showAnimation() {
    if(showSet != null) return showSet;
        AlphaAnimation anim1 = new AlphaAnimation(0.0f, 1.0f );
        ScaleAnimation anim2 = new ScaleAnimation(0.1f,1f,0.1f,1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        showSet = new AnimationSet(true);
        showSet.addAnimation(anim1);
        showSet.addAnimation(anim2);
        showSet.setDuration(AppSettings.adjustForActivity(100));
        return showSet;
    }

    /**
     * The reverse of showAnimation. animating is set before the cached set is returned, so every
     * successful call claims the flag, not just the first.
     */
    public static synchronized AnimationSet hideAnimation() {
        if(animating) return null;
        animating = true;

        if(hideSet != null) return hideSet;
        AlphaAnimation anim1 = new AlphaAnimation(1.0f, 0.0f );
        ScaleAnimation anim2 = new ScaleAnimation(1f,0.1f,1f,0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        hideSet = new AnimationSet(true);
        hideSet.addAnimation(anim1);
        hideSet.addAnimation(anim2);
        hideSet.setDuration(AppSettings.adjustForActivity(100));
        return hideSet;
    }

    /**
     * Builds three scales in a set that does not share timing. The button shrinks to 0.8 over 150
     * ms, then grows by 1.3125 from 150 ms, then by 0.95238096 from 200 ms. Since 0.8 × 1.3125 =
     * 1.05 and 1.05 × 0.95238096 ≈ 1.0, the button dips and returns to full size.
     */
    public static synchronized AnimationSet pulseAnimation() {
        if(animating) return null;
        animating = true;

        // Listeners are attached only when the set is first built. Later calls return early with
        // those listeners already in place.
        if(pulseSet != null) return pulseSet;
        ScaleAnimation in = new ScaleAnimation(1f,0.8f,1f,0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        in.setDuration(AppSettings.adjustForActivity(150));
        ScaleAnimation out = new ScaleAnimation(1f,1.3125f,1f,1.3125f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        out.setStartOffset(150);
        out.setDuration(AppSettings.adjustForActivity(50));
        ScaleAnimation settle = new ScaleAnimation(1f,0.95238096f,1f,0.95238096f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        settle.setStartOffset(200);
        settle.setDuration(AppSettings.adjustForActivity(50));

        pulseSet = new AnimationSet(false);
        pulseSet.addAnimation(in);
        pulseSet.addAnimation(out);
        pulseSet.addAnimation(settle);

        // Fires at the end of the grow step, before the whole set finishes, so the down and up
        // hooks run while the settle step is still playing.
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                switch (pendingButtonId) {
                    case 5: onDownEnd(); break; //down
                    case 6: onUpEnd(); break; //up
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        // Dispatches the stored tag. The flag is cleared only when handleAction allows it, which
        // leaves down and up holding it.
        pulseSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { animating = true; }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(handleAction(pendingButtonId)) animating = false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        return pulseSet;
    }

    /**
     * A 1 ms identity scale used when animations are disabled. It exists so the action still runs
     * from an end callback, as in pulse mode.
     */
    public static synchronized AnimationSet delayAnimation() {
        if(animating) return null;
        animating = true;

        if(delaySet != null) return delaySet;
        ScaleAnimation delayScale = new ScaleAnimation(1f,1f,1f,1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        delayScale.setDuration(1);

        delaySet = new AnimationSet(false);
        delaySet.addAnimation(delayScale);

        delaySet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                animating = true; // no pulse in this mode
                if(handleAction(pendingButtonId)) animating = false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        return delaySet;
    }

    /**
     * Returns early when the main group is already visible or an effect is running. Otherwise it
     * hides the visible edit buttons and then shows the main group.
     */
    public static void showEditButtons() {
        BarButtonsCitys bar = get();
        if(bar.citysBundle.getVisibility() == View.VISIBLE) return;
        if(animating) return;

        // hideAnimation claims animating. A null result means another effect holds the flag.
        Animation hideAnim = hideAnimation();
        if(hideAnim == null) return;

        // Looked up again after hideAnimation so the listener and the buttons use the bar as it is
        // now.
        bar = get();
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.info("onAnimationEnd");
                // The shared set is cancelled before switching groups, then showMainButtons takes
                // over the flag.
                animation.cancel();
                showMainButtons();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        boolean go = false;
        // Rename and delete are hidden together, based only on whether rename is visible.
        if(bar.renameButton.getVisibility() == View.VISIBLE) {
            go = true;
            bar.renameButton.startAnimation(hideAnim);
            bar.deleteButton.startAnimation(hideAnim);
        }
        if(bar.downButton.getVisibility() == View.VISIBLE) {
            go = true;
            bar.downButton.startAnimation(hideAnim);
        }
        if(bar.upButton.getVisibility() == View.VISIBLE) {
            go = true;
            bar.upButton.startAnimation(hideAnim);
        }
        // With no edit button visible, the switch happens at once. animating, set by
        // hideAnimation, stays true until the show effect in showMainButtons ends.
        if(!go) showMainButtons();
    }

    /**
     * Hides the edit group, shows the main group and plays the shared show effect on geo, add and
     * update. Its listener owns animating for the whole effect. Nothing happens if get() finds no
     * bar.
     */
    public static void showMainButtons() {
        BarButtonsCitys bar = get();
        if(null != bar) {
            bar.bundleEdit.setVisibility(View.GONE);
            bar.citysBundle.setVisibility(View.VISIBLE);

            AnimationSet burst = showAnimation();

            burst.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            bar.geoButton.startAnimation(burst);
            bar.addButton.startAnimation(burst);
            bar.updateButton.startAnimation(burst);
        }
    }

    public static void resetEdit() { }

    /**
     * Clears the flag and stops any running pulse. prepare() calls it so a flag left set from an
     * earlier screen does not block clicks.
     */
    public static synchronized void cancelPulse() {
    animating = false;
    if(null != pulseSet) pulseSet.cancel();
    }

    /**
     * The flag is stored and forwarded to ShareWidget even when no bar is found, so later clicks
     * are still guarded. Only the update button's alpha depends on the bar being present.
     */
    public static void setActiveUpdateButton(boolean active) {
        ShareWidget.setUpdateActive(active);
        BarButtonsCitys.updateActive = active;
        BarButtonsCitys bar = get();
        if(bar == null) return;
        try {
            if(!BarButtonsCitys.updateActive) bar.updateButton.setAlpha(1f);
            else bar.updateButton.setAlpha(0.5f);
        } catch(Exception e) {
        }
    }

    /**
     * Sets the bar's height and bottom margin from ScreenScale, queues button sizing until the
     * first layout, finds the child views, wires the click listener, and assigns tags. The bottom
     * margin is zero on a feature-enabled TV device.
     */
    @Override
    public void prepare() {
        final RootActivity act = WeatherApp.activity();
        if(null == act) return;

        cancelPulse();
        ScreenScale.initScale();

        RelativeLayout.LayoutParams barSettings = (RelativeLayout.LayoutParams) getLayoutParams();
        barSettings.height = ScreenScale.scaledDimen64();
        if(WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice()) barSettings.bottomMargin = 0;
        else barSettings.bottomMargin = ScreenScale.scaledDimen65();
        setLayoutParams(barSettings);

        // Button sizes depend on the bar's measured height, which is known only after layout. The
        // listener removes itself on the first pass so the buttons are not rebuilt on every later
        // layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final RelativeLayout bar = get();
                if(bar == null) return;
                bar.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The 128 divisor matches the base button height in setupButton, so a 128 px bar
                // gives scale 1.0.
                double buttonScale = bar.getHeight()/128.0;
                setupButton(geoButton, ResourceLookup.getDrawableId("bbc_geo_off"), ResourceLookup.getStringId("bbc_geo"), buttonScale);
                setupButton(addButton, ResourceLookup.getDrawableId("bbc_add_off"), ResourceLookup.getStringId("bbc_add"), buttonScale);
                setupButton(updateButton, ResourceLookup.getDrawableId("bbc_update_off"), ResourceLookup.getStringId("bbc_update"), buttonScale);
                setupButton(renameButton, ResourceLookup.getDrawableId("bbc_rename_off"), ResourceLookup.getStringId("bbc_rename"), buttonScale);
                setupButton(downButton, ResourceLookup.getDrawableId("bbc_down_off"), ResourceLookup.getStringId("bbc_down"), buttonScale);
                setupButton(upButton, ResourceLookup.getDrawableId("bbc_up_off"), ResourceLookup.getStringId("bbc_up"), buttonScale);
                setupButton(deleteButton, ResourceLookup.getDrawableId("bbc_delete_off"), ResourceLookup.getStringId("bbc_delete"), buttonScale);
        }});

        // These lookups run synchronously in prepare(), so the fields the layout callback reads
        // are filled before it fires.
        citysBundle = findViewById(ResourceLookup.getViewId(act, "bar_citys_bundle"));
        geoButton = citysBundle.findViewById(ResourceLookup.getViewId(act, "bar_citys_geo"));
        addButton = citysBundle.findViewById(ResourceLookup.getViewId(act, "bar_citys_add"));
        updateButton = citysBundle.findViewById(ResourceLookup.getViewId(act, "bar_citys_update"));

        bundleEdit = findViewById(ResourceLookup.getViewId(act, "bar_citys_bundle_edit"));
        renameButton = bundleEdit.findViewById(ResourceLookup.getViewId(act, "bar_citys_rename"));
        downButton = bundleEdit.findViewById(ResourceLookup.getViewId(act, "bar_citys_down"));
        upButton = bundleEdit.findViewById(ResourceLookup.getViewId(act, "bar_citys_up"));
        deleteButton = bundleEdit.findViewById(ResourceLookup.getViewId(act, "bar_citys_delete"));

        // The bar starts on the main group, and the edit group is only shown by code outside this
        // bar.
        bundleEdit.setVisibility(View.GONE);

        // All seven buttons share one static listener, which tells them apart by the tags set
        // below.
        geoButton.setOnClickListener(buttonClickListener);
        addButton.setOnClickListener(buttonClickListener);
        updateButton.setOnClickListener(buttonClickListener);
        renameButton.setOnClickListener(buttonClickListener);
        downButton.setOnClickListener(buttonClickListener);
        upButton.setOnClickListener(buttonClickListener);
        deleteButton.setOnClickListener(buttonClickListener);

        // disable android click sound
        geoButton.setSoundEffectsEnabled(false);
        addButton.setSoundEffectsEnabled(false);
        updateButton.setSoundEffectsEnabled(false);
        renameButton.setSoundEffectsEnabled(false);
        downButton.setSoundEffectsEnabled(false);
        upButton.setSoundEffectsEnabled(false);
        deleteButton.setSoundEffectsEnabled(false);

        // These tags are the ids that handleAction and the out-animation listener switch on. Tag 3
        // also triggers the update guards in the click listener.
        geoButton.setTag(1);
        addButton.setTag(2);
        updateButton.setTag(3);
        renameButton .setTag(4);
        downButton.setTag(5);
        upButton.setTag(6);
        deleteButton.setTag(7);
    }
}
