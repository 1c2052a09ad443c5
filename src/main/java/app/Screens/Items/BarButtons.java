/*
 * A five-tab navigation bar (home, forecast, maps, cities, settings) is sized and wired to its
 * child views when it is attached to the window. A tap goes through onTabClick, which can drop the
 * tap for several reasons and otherwise starts a short scale animation on the tapped tab. When
 * that animation ends, the tab is highlighted and the matching screen is shown. The static fields
 * activeTab, animating and the two cached AnimationSets carry state between the tap and the
 * animation listeners. The static helpers reach the on-screen instance through get(), so they do
 * nothing when no bar is in the activity's view tree.
 */
package app.Screens.Items;

import app.ads.AdStatus;

import ada.Addons.AddonsHelper;
import ada.Addons.Fonts;
import ada.Addons.SoundPlayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AppConstants;
import app.ScreenNavigator;
import app.ScreenType;
import app.ScreenState;
import app.Screens.TransitionLayout;
import app.Version;
import app.WeatherApp;
import app.log.Logger;
import app.net.ScreenScale;
import app.net.WeatherUtils;
import app.ResourceLookup;
import app.weather.AppSettings;

import com.weathernowapp.paid.R;

/**
 * Tab ids 1 to 5 tie the tag set in prepare to the cases in onTabClick, setActivate and
 * navigateTo, so all four must agree when a tab is added or reordered.
 */
public class BarButtons extends TransitionLayout {
    /**
     * The tab containers are assigned in prepare and are null until it runs; each carries its
     * Integer id as its view tag.
     */
    RelativeLayout homeTab = null;
    RelativeLayout forecastTab = null;
    RelativeLayout mapsTab = null;
    RelativeLayout citiesTab = null;
    RelativeLayout settingsTab = null;

    /**
     * Each tab has a plain and a selected icon stacked in the same place, and one of the pair is
     * made visible to show state; the label colour changes along with them.
     */
    ImageView citiesIcon = null;
    ImageView forecastIcon = null;
    ImageView homeIcon = null;
    ImageView mapsIcon = null;
    ImageView settingsIcon = null;
    ImageView citiesIconSelected = null;
    ImageView forecastIconSelected = null;
    ImageView homeIconSelected = null;
    ImageView mapsIconSelected = null;
    ImageView settingsIconSelected = null;
    TextView citiesLabel = null;
    TextView forecastLabel = null;
    TextView homeLabel = null;
    TextView mapsLabel = null;
    TextView settingsLabel = null;

    public BarButtons(Context context) {
        super(context);
    }

    public BarButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This holds the id of the tab being switched to and is read by the animation listeners when
     * the animation ends. Its start value of 0 matches no case in setActivate or navigateTo, so
     * both do nothing with it.
     */
    public static int activeTab = 0;
    /**
     * Each set is built on first use and then reused for every later tap, so its listeners read
     * activeTab instead of capturing a tab.
     */
    public static volatile AnimationSet showAnimation = null;
    public static volatile AnimationSet resetAnimation = null;
    /**
     * While this is true, the create methods return null, and onTabClick then ignores the tap. It
     * is cleared after navigation or by cancelAnimation.
     */
    public static volatile boolean animating = false;

    /**
     * One listener instance serves all five tabs; the tapped tab is identified only by its tag.
     */
    static OnClickListener tabClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v) {
            onTabClick(v);
        }
    };

    /**
     * The guards run in this order: a running screen transition, an ad being shown, loaded or
     * opened, a tap on the tab of the current screen, a rate prompt being shown, and an outdated
     * version for tabs 3 to 5. Any of them drops the tap with no sound and no state change.
     */
    public static void onTabClick(View v) {

        if (TransitionLayout.isAnimating())
            return;

        if (AdStatus.isShowing() || AdStatus.isLoading() || AdStatus.isOpening())
            return;

        ScreenType screenType = ScreenState.screen;
        // The tag must be the Integer set in prepare; a view with no tag fails when the null is
        // unboxed to int.
        int id = (Integer)v.getTag();

        // A tap on the current screen's tab is ignored; for example, on SCREEN_FORECAST a tap on
        // id 2 returns here.
        if (screenType == ScreenType.SCREEN_HOME && id == 1)
            return;
        if (screenType == ScreenType.SCREEN_FORECAST && id == 2)
            return;
        if (screenType == ScreenType.SCREEN_MAPS && id == 3)
            return;
        if (screenType == ScreenType.SCREEN_CITIES && id == 4)
            return;
        if (screenType == ScreenType.SCREEN_SETTINGS && id == 5)
            return;

        // If the rate prompt is shown, it takes the tap and no navigation happens.
        if(AddonsHelper.RatePrompt.checkAndShowRate(WeatherApp.activity()))
            return;

        // Only maps, cities and settings are blocked when Version.isOutdated returns true; home
        // and forecast still navigate.
        if (id == 3 || id == 4 || id == 5) {
            if(Version.isOutdated(WeatherApp.activity())) {
                return;
            }
        }

        AnimationSet anim = null;
        // The tab's inner bbcRoot layout is what gets scaled, not the whole tab container.
        RelativeLayout rel = (RelativeLayout)v.findViewById(ResourceLookup.getViewId("bbcRoot"));
        // With animations turned off, the 1 ms reset animation still runs, so both settings reach
        // navigation through an animation end listener.
        if (!AppSettings.isAnimationEnabled()) {
            anim = createResetAnimation();
        } else {
            anim = createShowAnimation();
        }
        // A null animation means another switch holds the animating flag, so the tap is dropped.
        if(anim != null) {
            SoundPlayer.playClick();
            // activeTab must be set before startAnimation, because the end listeners read it to
            // choose the tab to highlight and the screen to show.
            activeTab = (Integer)v.getTag();
            rel.startAnimation(anim);
            Logger.info("BarButton setDeactivate startAnimation");
            // All highlights are cleared at once; the tapped tab is highlighted again by
            // setActivate when a1 ends or when the reset set ends.
            deactivateAll();
        }
    }

    /**
     * This returns early unless the new screen is one of the five tab screens or SCREEN_RUN. It
     * then highlights the tab that matches prevScreenType, where SCREEN_SEARCH counts as the
     * cities tab. setActivate only adds a highlight and does not clear the others.
     */
    public static void onScreenChanged(ScreenType prevScreenType, ScreenType screenType, boolean isBackNavigation)
    {
        if (screenType != ScreenType.SCREEN_HOME &&
                screenType != ScreenType.SCREEN_MAPS &&
                screenType != ScreenType.SCREEN_FORECAST &&
                screenType != ScreenType.SCREEN_CITIES &&
                screenType != ScreenType.SCREEN_SETTINGS &&
                screenType != ScreenType.SCREEN_RUN) {
            return;
        }

        if (prevScreenType == ScreenType.SCREEN_HOME) {
            setActivate(1);
        }
        if (prevScreenType == ScreenType.SCREEN_MAPS) {
            setActivate(3);
        }
        if (prevScreenType == ScreenType.SCREEN_FORECAST) {
            setActivate(2);
        }
        if (prevScreenType == ScreenType.SCREEN_CITIES || prevScreenType == ScreenType.SCREEN_SEARCH) {
            setActivate(4);
        }
        if (prevScreenType == ScreenType.SCREEN_SETTINGS) {
            setActivate(5);
        }
    }

    // Tab ids: 1 home, 2 forecast, 3 maps, 4 cities, 5 settings
    public static boolean navigateTo(int tab) {
        // Each case shows the screen and then refreshes it. Any other id, including 0, does
        // nothing, and true is returned in every case, so the listeners always clear animating.
        switch (tab) {
            case 1:
                WeatherApp.showScreen(ScreenType.SCREEN_HOME, true);
                ScreenNavigator.refreshScreen(ScreenType.SCREEN_HOME, true);
                break;
            case 2:
                WeatherApp.showScreen(ScreenType.SCREEN_FORECAST, true);
                ScreenNavigator.refreshScreen(ScreenType.SCREEN_FORECAST, true);
                break;
            case 3:
                WeatherApp.showScreen(ScreenType.SCREEN_MAPS, true);
                ScreenNavigator.refreshScreen(ScreenType.SCREEN_MAPS, true);
                break;
            case 4:
                WeatherApp.showScreen(ScreenType.SCREEN_CITIES, true);
                ScreenNavigator.refreshScreen(ScreenType.SCREEN_CITIES, true);
                break;
            case 5:
                WeatherApp.showScreen(ScreenType.SCREEN_SETTINGS, true);
                ScreenNavigator.refreshScreen(ScreenType.SCREEN_SETTINGS, true);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * The method is synchronized so that two taps cannot both pass the animating check. The flag
     * is claimed before the cache check, so a reused set also holds the guard until its end
     * listener releases it.
     */
    public synchronized static AnimationSet createShowAnimation() {
        if(animating) {
            return null;
        }
        animating = true;

        if (showAnimation != null)
            return showAnimation;

        // The raw 150 ms is both the base for a1's duration and a2's start offset; only the
        // durations go through AppSettings.adjustForActivity, while the offsets stay raw.
        long delay = 150;
        long duration = AppSettings.adjustForActivity(delay);
        // The first phase shrinks the tab to 80% about its centre.
        Animation a1 = new ScaleAnimation(
                1.0f, 0.8f,
                1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a1.setDuration(duration);

        duration = AppSettings.adjustForActivity(120);
        // The sets are composed, so after a2 the scale is 0.8 × 1.3125 = 1.05, a slight overshoot.
        Animation a2 = new ScaleAnimation(
                1.0f, 1.3125f,
                1.0f, 1.3125f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a2.setStartOffset(delay);
        a2.setDuration(duration);

        // 1 − 0.047619047619048 ≈ 0.952381 = 20/21, and 1.05 × 20/21 = 1.0, so this phase brings
        // the tab back to its original size.
        Animation a3 = new ScaleAnimation(
                1.0f, 1.0f - 0.047619047619048f,
                1.0f, 1.0f - 0.047619047619048f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // This phase starts after a1's 150 ms and a2's raw 120 ms, at 270 ms.
        a3.setStartOffset(delay + 120);
        a3.setDuration(duration);

        // The highlight is switched when the shrink phase ends, before the whole set finishes and
        // before navigation.
        a1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.info("BarButton onAnimationEnd setActivate:" + activeTab);
                setActivate(activeTab);
            }
        });

        // false lets each child keep its own interpolator, and the three scales multiply together
        // as one transform.
        showAnimation = new AnimationSet(false);
        showAnimation.addAnimation(a1);
        showAnimation.addAnimation(a2);
        showAnimation.addAnimation(a3);

        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Navigation runs only after all three phases end, and animating is released only
                // after it returns.
                if(navigateTo(activeTab)) {
                    animating = false;
                }
            }
        });

        return showAnimation;
    }

    // Near-instant no-op animation used to switch tabs without the scale effect
    public synchronized static AnimationSet createResetAnimation() {

        // This uses the same guard and caching as createShowAnimation, so a tap during a running
        // switch gets null here as well.
        if(animating) {
            return null;
        }
        animating = true;

        if (resetAnimation != null)
            return resetAnimation;

        // A 1 ms identity scale makes no visible change; it exists only to drive the end listener.
        long duration = 1;
        Animation a1 = new ScaleAnimation(
                1.0f, 1.0f,
                1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a1.setDuration(duration);

        resetAnimation = new AnimationSet(false);
        resetAnimation.addAnimation(a1);

        resetAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // On end, the tab is highlighted and then its screen is shown in one step, with
                // the flag held until navigateTo returns.
                animating = true;
                setActivate(activeTab);
                if(navigateTo(activeTab)) {
                    animating = false;
                }
            }
        });

        return resetAnimation;
    }

    /**
     * A programmatic home tap goes through every guard in onTabClick, so it can be ignored just
     * like a real tap.
     */
    public static void clickHomeTab() {
        BarButtons barButtons = get();
        if (barButtons == null)
            return;

        onTabClick(barButtons.homeTab);
    }

    /**
     * Clearing the flag lets the next tap start a new animation even if a listener never fired.
     * Only the show set is cancelled.
     */
    public synchronized static void cancelAnimation() {
        animating = false;
        if (showAnimation != null)
            showAnimation.cancel();
    }

    /**
     * All five tabs are returned to their plain icon and dimmed label; nothing happens when the
     * bar cannot be found.
     */
    public static void deactivateAll() {
        BarButtons barButtons = get();
        if (barButtons == null)
            return;

        Logger.info("BarButton setDeactivate");

        // The colour is in #AARRGGBB form, so this is white at alpha 0x66, about 40% opacity.
        int nativeColor = Color.parseColor("#66FFFFFF");

        barButtons.homeIcon.setVisibility(VISIBLE);
        barButtons.homeIconSelected.setVisibility(INVISIBLE);
        barButtons.homeLabel.setTextColor(nativeColor);

        barButtons.forecastIcon.setVisibility(VISIBLE);
        barButtons.forecastIconSelected.setVisibility(INVISIBLE);
        barButtons.forecastLabel.setTextColor(nativeColor);

        barButtons.mapsIcon.setVisibility(VISIBLE);
        barButtons.mapsIconSelected.setVisibility(INVISIBLE);
        barButtons.mapsLabel.setTextColor(nativeColor);

        barButtons.citiesIcon.setVisibility(VISIBLE);
        barButtons.citiesIconSelected.setVisibility(INVISIBLE);
        barButtons.citiesLabel.setTextColor(nativeColor);

        barButtons.settingsIcon.setVisibility(VISIBLE);
        barButtons.settingsIconSelected.setVisibility(INVISIBLE);
        barButtons.settingsLabel.setTextColor(nativeColor);
    }

    /**
     * The bar is found through the activity's view with id "container" and then its child
     * "bar_buttons". Null is returned when any step is missing or when the lookup throws,
     * including an OutOfMemoryError or a failed cast.
     */
    public static BarButtons get() {
        Activity activity = null;
        try {
            activity = WeatherApp.activity();
            if (activity == null)
                return null;

            RelativeLayout container = (RelativeLayout) activity.findViewById(ResourceLookup.getViewId(activity, "container"));
            if (container == null)
                return null;

            BarButtons barButtons = (BarButtons) container.findViewById(ResourceLookup.getViewId(activity, "bar_buttons"));
            if (barButtons != null) {
                return barButtons;
            }
        } catch (Exception | OutOfMemoryError ex) {
        }
        return null;
    }

    /**
     * Only the given tab is switched to its selected icon and accent label, and ids outside 1 to 5
     * are ignored. Other tabs are not cleared, so onTabClick clears them with deactivateAll before
     * the highlight is set.
     */
    public static void setActivate(int id) {
        BarButtons barButtons = get();
        if (barButtons == null)
            return;

        int color = AppConstants.colorAccent;
        switch (id) {
            case 1:
                barButtons.homeIcon.setVisibility(INVISIBLE);
                barButtons.homeIconSelected.setVisibility(VISIBLE);
                barButtons.homeLabel.setTextColor(color);
                break;
            case 2:
                barButtons.forecastIcon.setVisibility(INVISIBLE);
                barButtons.forecastIconSelected.setVisibility(VISIBLE);
                barButtons.forecastLabel.setTextColor(color);
                break;
            case 3:
                barButtons.mapsIcon.setVisibility(INVISIBLE);
                barButtons.mapsIconSelected.setVisibility(VISIBLE);
                barButtons.mapsLabel.setTextColor(color);
                break;
            case 4:
                barButtons.citiesIcon.setVisibility(INVISIBLE);
                barButtons.citiesIconSelected.setVisibility(VISIBLE);
                barButtons.citiesLabel.setTextColor(color);
                break;
            case 5:
                barButtons.settingsIcon.setVisibility(INVISIBLE);
                barButtons.settingsIconSelected.setVisibility(VISIBLE);
                barButtons.settingsLabel.setTextColor(color);
                break;
        }
    }

    @Override
    public void prepare() {
        Activity activity = WeatherApp.activity();
        if (activity == null)
            return;

        // Cancelling first releases any animating flag left from an earlier bar, which would
        // otherwise make every tap be ignored.
        cancelAnimation();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();

        // The bar is pinned to the parent's bottom unless both isWatchDeviceFor and isTvDevice are
        // true; in that case isWatchDevice chooses right or left alignment.
        if(!WeatherUtils.isWatchDeviceFor(activity)) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        } else {
            if (WeatherUtils.isTvDevice()) {
                if(WeatherUtils.isWatchDevice()) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                }
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            }
        }

        // ScreenScale is set up here before the styleTab calls that follow prepare in
        // onAttachedToWindow.
        ScreenScale.initScale();

        // Every tab uses the same child ids (tbiImage, tbiImageS, tbiText), so the lookups below
        // search within each tab and not within the whole bar.
        homeTab = (RelativeLayout) findViewById(R.id.tabBarItem_Home);
        forecastTab = (RelativeLayout) findViewById(R.id.tabBarItem_Forecast);
        mapsTab = (RelativeLayout) findViewById(R.id.tabBarItem_Maps);
        citiesTab = (RelativeLayout) findViewById(R.id.tabBarItem_Cities);
        settingsTab = (RelativeLayout) findViewById(R.id.tabBarItem_Settings);

        Resources res = activity.getResources();

        homeIcon = (ImageView) homeTab.findViewById(R.id.tbiImage);
        homeIcon.setImageResource(ResourceLookup.getDrawableId(activity, "icon_home"));
        homeIconSelected = (ImageView) homeTab.findViewById(R.id.tbiImageS);
        homeIconSelected.setImageResource(ResourceLookup.getDrawableId(activity, "icon_home_sel"));
        homeLabel = (TextView) homeTab.findViewById(R.id.tbiText);
        homeLabel.setText(res.getString(ResourceLookup.getStringId(activity, "key_Home")));

        forecastIcon = (ImageView) forecastTab.findViewById(R.id.tbiImage);
        forecastIcon.setImageResource(ResourceLookup.getDrawableId(activity, "icon_forecast"));
        forecastIconSelected = (ImageView) forecastTab.findViewById(R.id.tbiImageS);
        forecastIconSelected.setImageResource(ResourceLookup.getDrawableId(activity, "icon_forecast_sel"));
        forecastLabel = (TextView) forecastTab.findViewById(R.id.tbiText);
        forecastLabel.setText(res.getString(ResourceLookup.getStringId(activity, "key_Forecast")));

        mapsIcon = (ImageView) mapsTab.findViewById(R.id.tbiImage);
        mapsIcon.setImageResource(ResourceLookup.getDrawableId(activity, "icon_maps"));
        mapsIconSelected = (ImageView) mapsTab.findViewById(R.id.tbiImageS);
        mapsIconSelected.setImageResource(ResourceLookup.getDrawableId(activity, "icon_maps_sel"));
        mapsLabel = (TextView) mapsTab.findViewById(R.id.tbiText);
        String mapText = res.getString(ResourceLookup.getStringId(activity, "key_Map"));
        mapsLabel.setText(mapText);

        citiesIcon = (ImageView) citiesTab.findViewById(R.id.tbiImage);
        citiesIcon.setImageResource(ResourceLookup.getDrawableId(activity, "icon_cities"));
        citiesIconSelected = (ImageView) citiesTab.findViewById(R.id.tbiImageS);
        citiesIconSelected.setImageResource(ResourceLookup.getDrawableId(activity, "icon_cities_sel"));
        citiesLabel = (TextView) citiesTab.findViewById(R.id.tbiText);
        citiesLabel.setText(res.getString(ResourceLookup.getStringId(activity, "key_Cities")));

        settingsIcon = (ImageView) settingsTab.findViewById(R.id.tbiImage);
        settingsIcon.setImageResource(ResourceLookup.getDrawableId(activity, "icon_settings"));
        settingsIconSelected = (ImageView) settingsTab.findViewById(R.id.tbiImageS);
        settingsIconSelected.setImageResource(ResourceLookup.getDrawableId(activity, "icon_settings_sel"));
        settingsLabel = (TextView) settingsTab.findViewById(R.id.tbiText);
        settingsLabel.setText(res.getString(ResourceLookup.getStringId(activity, "key_Settings")));

        // These tags are the ids that onTabClick reads and passes on to setActivate and
        // navigateTo.
        homeTab.setTag(Integer.valueOf(1));
        forecastTab.setTag(Integer.valueOf(2));
        mapsTab.setTag(Integer.valueOf(3));
        citiesTab.setTag(Integer.valueOf(4));
        settingsTab.setTag(Integer.valueOf(5));

        homeTab.setOnClickListener(tabClickListener);
        forecastTab.setOnClickListener(tabClickListener);
        mapsTab.setOnClickListener(tabClickListener);
        citiesTab.setOnClickListener(tabClickListener);
        settingsTab.setOnClickListener(tabClickListener);

        // The system click sound is turned off because onTabClick plays its own through
        // SoundPlayer, and only for taps it accepts.
        homeTab.setSoundEffectsEnabled(false);
        forecastTab.setSoundEffectsEnabled(false);
        mapsTab.setSoundEffectsEnabled(false);
        citiesTab.setSoundEffectsEnabled(false);
        settingsTab.setSoundEffectsEnabled(false);

        // Every tab starts with its selected icon hidden; a highlight appears only through
        // setActivate.
        homeIconSelected.setVisibility(INVISIBLE);
        forecastIconSelected.setVisibility(INVISIBLE);
        mapsIconSelected.setVisibility(INVISIBLE);
        citiesIconSelected.setVisibility(INVISIBLE);
        settingsIconSelected.setVisibility(INVISIBLE);
    }

    /**
     * Three size profiles are used: feature disabled, feature enabled on a non-TV device, and
     * feature enabled on TV. Each value is given in scaled units and turned into pixels by
     * ScreenScale.toPixels. The plain and selected icons get the same width, margin and padding so
     * they overlap exactly.
     */
    public void styleTab(RelativeLayout tab) {
        RelativeLayout rel = (RelativeLayout)tab.findViewById(ResourceLookup.getViewId("bbcRoot"));
        RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams)rel.getLayoutParams();
        int padding = 0;
        int imgTopMargin = 0;
        int imgWidth = 0;
        if (!WeatherUtils.isFeatureEnabled()) {
            relParams.width = ScreenScale.toPixels(70.0f);
            relParams.height = ScreenScale.toPixels(65.5f);
            padding = ScreenScale.toPixels(3.5f);
            imgTopMargin = ScreenScale.toPixels(7.6f);
            imgWidth = ScreenScale.toPixels(40);
        } else {
            if (!WeatherUtils.isTvDevice()) {
                relParams.width = ScreenScale.toPixels(47.7f);
                relParams.height = ScreenScale.toPixels(38.5f);
                padding = ScreenScale.toPixels(3.5f);
                imgTopMargin = ScreenScale.toPixels(2.6f);
                imgWidth = ScreenScale.toPixels(22.5f);
            } else {
                relParams.width = ScreenScale.toPixels(27.8f);
                relParams.height = ScreenScale.toPixels(38.5f);
                padding = ScreenScale.toPixels(3.5f);
                imgTopMargin = ScreenScale.toPixels(10);
                imgWidth = ScreenScale.toPixels(22.5f);
            }
        }

        rel.setLayoutParams(relParams);

        ImageView img = (ImageView)tab.findViewById(ResourceLookup.getViewId("tbiImage"));
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams)img.getLayoutParams();
        imgParams.width = imgWidth;
        imgParams.topMargin = imgTopMargin;
        img.setLayoutParams(imgParams);
        img.setPadding(padding, 0, padding, 0);

        ImageView imgS = (ImageView)tab.findViewById(ResourceLookup.getViewId("tbiImageS"));
        RelativeLayout.LayoutParams imgSParams = (RelativeLayout.LayoutParams)imgS.getLayoutParams();
        imgSParams.width = imgWidth;
        imgSParams.topMargin = imgTopMargin;
        imgS.setLayoutParams(imgSParams);
        imgS.setPadding(padding, 0, padding, 0);

        TextView text = (TextView) tab.findViewById(ResourceLookup.getViewId("tbiText"));
        // The label text set in prepare is uppercased in place with the default locale. prepare
        // runs just before this in onAttachedToWindow, so the text does not keep earlier changes.
        text.setText(text.getText().toString().toUpperCase());

        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams)text.getLayoutParams();
        // The size is set in COMPLEX_UNIT_PX, so the toPixels result is used as is and is not
        // scaled again by screen density.
        if (!WeatherUtils.isFeatureEnabled()) {
            textParams.topMargin = ScreenScale.toPixels(4);
            text.setLayoutParams(textParams);
            text.setTypeface(Fonts.getRegularFont(WeatherApp.activity()));
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.toPixels(9));
        } else {
            if (!WeatherUtils.isTvDevice()) {
                textParams.topMargin = ScreenScale.toPixels(1.4f);
                text.setLayoutParams(textParams);
                text.setTypeface(Fonts.getRegularFont(WeatherApp.activity()));
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.toPixels(4.6f));
            } else {
                textParams.topMargin = ScreenScale.toPixels(1.4f);
                text.setLayoutParams(textParams);
                text.setTypeface(Fonts.getRegularFont(WeatherApp.activity()));
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale.toPixels(4.6f));
            }
        }

    }

    /**
     * The bar's thickness comes from scaledDimen65. It is applied as the height, or as the width
     * when the feature is enabled on a TV device, where the tab column also gets 10-unit top and
     * bottom margins. prepare and styleTab then finish the setup. Any exception is swallowed,
     * which can leave the bar only partly set up.
     */
    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        try {

            float height = ScreenScale.scaledDimen65();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
            if (!WeatherUtils.isFeatureEnabled()) {
                params.height = (int) height;
            } else {
                if (WeatherUtils.isTvDevice()) {
                    LinearLayout tabLayout = (LinearLayout) findViewById(ResourceLookup.getViewId("tabBarItems"));
                    RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();

                    int btnMargin = ScreenScale.toPixels(10);
                    btnParams.setMargins(0, btnMargin, 0, btnMargin);
                    // In the TV layout, the scaled dimension becomes the bar's width and the
                    // height is left as it is.
                    params.width = (int) height;
                } else {
                    params.height = (int) height;
                }
            }
            this.setLayoutParams(params);

            prepare();
            styleTab(homeTab);
            styleTab(forecastTab);
            styleTab(mapsTab);
            styleTab(citiesTab);
            styleTab(settingsTab);
        }
        catch (Exception ignore) {}
    }
}
