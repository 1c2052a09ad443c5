/*
 * Builds and runs the settings screen, a TransitionLayout whose prepare step creates six section
 * objects (units, notification bar, graphics, info, extra options, forecast). Each section binds
 * its option rows' value texts to stored AppSettings values. When WeatherUtils.isFeatureEnabled is
 * false (the named-row layout), every section fills its own rows, found by id. When it is true
 * (the pooled layout), the sections only build headers, and selectTab lets them take turns filling
 * one shared pool of ten rows held in the static rowLayouts and rowIcons lists. handleClick sends
 * a tapped row to the section that builds its option menu and returns the checked position;
 * handleMenuItem or applyOption then passes the chosen id to every section, and each acts only on
 * its own id range. The static helpers find the live screen through the activity's view tree with
 * get() and keep no reference to it.
 */
package app.Screens;

import app.log.Logger;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ada.Addons.Fonts;
import ada.Addons.WebViewHelper;
import ada.Addons.AddonsHelper.AdHelper;
import app.RootActivity;
import app.ResourceLookup;
import app.ScreenType;
import app.SlideDirection;
import app.WeatherApp;
import app.net.ScreenScale;
import app.net.WeatherUtils;
import app2.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

import ada.Addons.DialogHelper;
import ada.Addons.DownloadHelper;
import ada.Addons.TextureLoader;
import ada.Addons.WallpaperHelper;
import ada.UI.StyledTypefaceSpan;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import app.AppConstants;
import app.Screens.Items.BarButtons;
import app.Screens.Items.BarButtonsCitys;
import app.Screens.Items.BarCities;
import app.Version;
import app.Wallpaper.MyWallpaper_Service;
import app.net.DateTimeUtils;
import app.notification.WeatherNotifier;
import app.permission.PermissionHelper;
import app.weather.AppSettings;
import app.weather.CitySearch;
import app.weather.CityWeather;
import app.weather.RequestHeaders;
import app.weather.SavedCities;
import background.BackgroundManager;
import background.LocationHelper;
import com.weathernowapp.paid.R;
import java.util.Iterator;

// Settings screen: holds the option sections and routes their menu and click events.
public class ScreenSettings extends TransitionLayout {
    /**
     * Holds the ScrollView found by bindScrollView and supplies the lock flag and divisor that
     * scaleLayout and styleText read. Because isScrollLocked returns false, those helpers pass
     * their density through unchanged.
     */
    public static class ScrollHelper {
        /**
         * Static, so it refers to the ScrollView of the most recently prepared screen. Volatile
         * makes a write from one thread visible to a reader on another.
         */
        static volatile ScrollView scrollView = null;

        static {
            new ArrayList<>();
        }

        /**
         * Finds the view with id "settingScroll" inside the given screen and turns off its
         * vertical scroll bar. The cast throws ClassCastException if that view is not a
         * ScrollView, and a missing view makes the next line throw NullPointerException.
         */
        public static void bindScrollView(ScreenSettings s) {

            ScrollHelper.scrollView = (ScrollView) s.findViewById(ResourceLookup.getId("settingScroll"));
            ScrollHelper.scrollView.setVerticalScrollBarEnabled(false);

        }

        /**
         * Returns false, so the division by getScrollFactor in scaleLayout and styleText is
         * skipped and the caller's density is used as given.
         */
        public static boolean isScrollLocked() {

            return false;
        }

        /**
         * Divisor that would apply only while scrolling is locked. Dividing by 0.5 doubles a
         * value, so a density of 1.5 would become 3.0.
         */
        public static float getScrollFactor() {
            return 0.5F;
        }
    }

    /**
     * Set to true by setLiveWallpaper right after it launches the live-wallpaper chooser. This
     * file only writes it.
     */
    public static boolean settingsFlag;
    /**
     * Index of the section whose rows fill the shared pool in the pooled layout: 0 units, 1 bar, 2
     * graphics, 3 info, 4 extra options, 5 forecast. It is static, so it keeps the last tab across
     * screen rebuilds, and prepare reselects it.
     */
    static volatile int selectedTab;
    /**
     * Debounce flag for selectTab. It is set when a switch starts and cleared by a Handler 300 ms
     * later, so tab taps that arrive in between are ignored.
     */
    static volatile boolean switching;
    /**
     * Color given to the selected tab's header, and to a highlighted row in the pooled layout.
     */
    static final int accentColor = Color.parseColor("#0955B3");
    /**
     * Shared handler for every option row. setListeners installs it for both short and long
     * clicks, and it opens the option menu for the tapped view through ScreenSettingsContext.show.
     */
    static View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ScreenSettingsContext.show(view);
        }
    };
    /**
     * Pool of the ten reusable rows item_layer_0 to item_layer_9, filled by prepare in the pooled
     * layout. The section fill methods read fixed or counted positions from it, so it must be
     * filled before selectTab runs.
     */
    static volatile ArrayList<RelativeLayout> rowLayouts;
    /**
     * Icons item_layer_image_0 to item_layer_image_9, stored at the same index as their rows in
     * rowLayouts. resetItems shows them all again, and addValues may hide one.
     */
    static volatile ArrayList<ImageView> rowIcons;

    /**
     * Regular font set in prepare before any section is built, because every section constructor
     * passes it to styleText.
     */
    Typeface typeface = null;
    /**
     * Section objects created by prepare. Each one keeps the value TextViews of its rows so that
     * later menu choices can rewrite the labels without looking the views up again.
     */
    SettingsRowBuilder unitsSection = null;
    public SettingsRowsPanel barSection = null;
    public SettingsHeader graphicsSection = null;
    SettingsViewHolder infoSection = null;
    public AddSection addSection = null;
    public SettingsItems forecastSection = null;

    static {
        new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == 0) {
                    ScreenSettings.setBackgroundHighlight(view, true);
                }
                return false;
            }
        };
        // Capacity 10 matches the ten pooled rows that prepare adds.
        rowLayouts = new ArrayList<>(10);
        rowIcons = new ArrayList<>(10);
    }

    /**
     * None of the constructors builds a section. The sections and row bindings exist only after
     * prepare has run.
     */
    public ScreenSettings(Context context) {
        super(context);
    }

    public ScreenSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenSettings(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the string id for key, preferring a language variant. For a device language of ru,
     * pl, tr, sl or en it first tries key plus that suffix, for example "settings_wind_ms_pl" when
     * the language is pl. If that lookup gives 0, it uses the plain key.
     */
    public static int getLocalizedId(String key) {
        try {
            // Only the language code counts, so locales such as ru_RU and ru_UA both take the
            // "_ru" branch.
            String lang = Locale.getDefault().getLanguage();
            // At most one of these branches can match, since lang holds a single code. A zero id
            // is read as "no such resource" and the code falls through to the plain key at the
            // end.
            if (lang.equalsIgnoreCase("ru")) {
                int ru = ResourceLookup.getStringId(key + "_ru");
                if (ru != 0) return ru;
            }
            if (lang.equalsIgnoreCase("pl")) {
                int pl = ResourceLookup.getStringId(key + "_pl");
                if (pl != 0) return pl;
            }
            if (lang.equalsIgnoreCase("tr")) {
                int tr = ResourceLookup.getStringId(key + "_tr");
                if (tr != 0) return tr;
            }
            if (lang.equalsIgnoreCase("sl")) {
                int sl = ResourceLookup.getStringId(key + "_sl");
                if (sl != 0) return sl;
            }
            if (lang.equalsIgnoreCase("en")) {
                int en = ResourceLookup.getStringId(key + "_en");
                if (en != 0) return en;
            }
            // Fallback for every other language and for a missing variant. For example, with
            // language de and key "settings_wind_ms", the id of "settings_wind_ms" itself is
            // returned.
            return ResourceLookup.getStringId(key);
        }
        catch (Exception e) {}

        // Reached only when a lookup above threw. The plain key is tried once more outside the
        // try.
        return ResourceLookup.getStringId(key);
    }

    /**
     * Like getLocalizedId, except that the fallback is the "_en" variant rather than the plain
     * key. Language de with key "x" gives the id of "x_en", and language ru with no "x_ru"
     * resource also ends at "x_en".
     */
    public static int getLocalizedIdOrEn(String key) {
        try {
            String lang = Locale.getDefault().getLanguage();
            if (lang.equalsIgnoreCase("ru")) {
                int ru = ResourceLookup.getStringId(key + "_ru");
                if (ru != 0) return ru;
            }
            if (lang.equalsIgnoreCase("pl")) {
                int pl = ResourceLookup.getStringId(key + "_pl");
                if (pl != 0) return pl;
            }
            if (lang.equalsIgnoreCase("tr")) {
                int tr = ResourceLookup.getStringId(key + "_tr");
                if (tr != 0) return tr;
            }
            if (lang.equalsIgnoreCase("sl")) {
                int sl = ResourceLookup.getStringId(key + "_sl");
                if (sl != 0) return sl;
            }
            // key is reassigned before the lookup. If that last lookup throws, the retry after the
            // catch asks for the same "_en" key rather than the plain one.
            key = key + "_en";
            return ResourceLookup.getStringId(key);
        }
        catch (Exception e) {}

        return ResourceLookup.getStringId(key);
    }

    /**
     * Moves the pooled rows to another section. Passing null for item marks an initial fill: the
     * old header keeps its color and the same tab may be chosen again, which is how prepare
     * restores selectedTab.
     */
    static void selectTab(int tab, View item) {
        // A real tap on the tab that is already shown does nothing, so its rows are not refilled
        // and any open highlight stays.
        if (item != null && selectedTab == tab) return;
        if (switching) return;
        // Set before the screen lookup, so a second tab tap within the same 300 ms window returns
        // at the check above.
        switching = true;

        final ScreenSettings s = ScreenSettings.get();

        if (s == null) return;

        try {
        // Only a real tap clears the previous tab's header. Each case names the header field that
        // the matching section's pooled-layout constructor stored.
        if (item != null) {
            switch (selectedTab) {
                case 0:
                    // 0x00000000 is fully transparent, which removes the accent background from
                    // the header being left.
                    s.unitsSection.headerLayout.setBackgroundColor(0x00000000);
                    break;
                case 1:
                    s.barSection.backgroundLayer.setBackgroundColor(0x00000000);
                    break;
                case 2:
                    s.graphicsSection.rowLayout.setBackgroundColor(0x00000000);
                    break;
                case 3:
                    s.infoSection.headerLayout.setBackgroundColor(0x00000000);
                    break;
                case 4:
                    s.addSection.backgroundLayout.setBackgroundColor(0x00000000);
                    break;
                case 5:
                    s.forecastSection.headerLayout.setBackgroundColor(0x00000000);
                    break;
            }
        }

        selectedTab = tab;

        // Hides every pooled row and removes its click listener before the new section claims
        // rows. Rows the new section does not use therefore stay hidden.
        resetItems();

        // Each case colors the new header with accentColor and calls the method that fills the
        // pooled rows for that section from the start of rowLayouts.
        switch (selectedTab) {
            case 0:
                s.unitsSection.headerLayout.setBackgroundColor(accentColor);
                s.unitsSection.addValues();
                break;
            case 1:

                s.barSection.backgroundLayer.setBackgroundColor(accentColor);
                s.barSection.populateRows();

                break;
            case 2:
                s.graphicsSection.rowLayout.setBackgroundColor(accentColor);
                s.graphicsSection.refreshRows();
                break;
            case 3:
                s.infoSection.headerLayout.setBackgroundColor(accentColor);
                s.infoSection.updateViews();
                break;
            case 4:
                s.addSection.backgroundLayout.setBackgroundColor(accentColor);
                s.addSection.bindRows();
                break;
            case 5:
                s.forecastSection.headerLayout.setBackgroundColor(accentColor);
                s.forecastSection.refreshValues();
                break;
        }

        } finally {
        // A Handler created without arguments binds to the calling thread's Looper, so selectTab
        // must run on a thread that has one, as the header click handlers do on the main thread.
        Handler handler = new Handler();

        // Placed in finally so the flag is released even when a section fill throws. After 300 ms
        // the next tab tap is accepted again.
        handler.postDelayed(new Runnable() {
            public void run() {
                switching = false;
            }
        }, 300);
        }
    }

    @SuppressWarnings("deprecation")
    public static void setMenuTitle(MenuItem i, String title) {
        // Wraps the title in an HTML font tag with a fixed color and sets the resulting styled
        // text as the menu title.
        SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml("<font color='#009cff'>" + title + "</font>"));
        i.setTitle(ssb);
        // Below API 21 the item gets its own listener that sends the click to handleMenuItem of
        // the live screen. From API 21 on, this method sets no listener.
        if (Build.VERSION.SDK_INT < 21) {
            i.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    ScreenSettings s = ScreenSettings.get();
                    if (s != null) s.handleMenuItem(item);
                    // Returning true marks the click as handled, even when no screen was found.
                    return true;
                }
            });
        }
    }

    public static void setMenuChecked(MenuItem i, boolean checked) {
        // A null item is accepted and left alone.
        if (i == null) return;
        i.setCheckable(true);
        i.setChecked(checked);
    }

    /**
     * Colors the FrameLayout with id "bg" behind a row. It takes either the row or a view inside
     * it: when the given view has no "bg" view at or below it, the search moves to its parent,
     * which must be a RelativeLayout. Every exception is swallowed, so a null view or a parent of
     * another type changes nothing.
     */
    public static void setBackgroundHighlight(View layoutView, boolean isHighlighted) {
        try {
            // findViewById checks the view itself and its descendants, so a value TextView finds
            // nothing here and the parent row is searched next.
            FrameLayout backgroundLayout = (FrameLayout) layoutView.findViewById(ResourceLookup.getId("bg"));
            if (backgroundLayout == null) {
                RelativeLayout row = (RelativeLayout) layoutView.getParent();
                if (row == null) return;
                backgroundLayout = (FrameLayout) row.findViewById(ResourceLookup.getId("bg"));
            }
            if (backgroundLayout == null) return;
            // With the feature off the highlight uses a literal color, and with it on it uses
            // accentColor. In both cases the unhighlighted state uses the same second literal.
            if (!WeatherUtils.isFeatureEnabled()) {
                backgroundLayout.setBackgroundColor(isHighlighted ? Color.parseColor("#009cff") : Color.parseColor("#26000000"));
            }
            else {
                backgroundLayout.setBackgroundColor(isHighlighted ? accentColor : Color.parseColor("#26000000"));
            }
        } catch (Exception ignored) {}
    }

    /**
     * Divides density by getScrollFactor only while isScrollLocked is true, then lets
     * ScreenScale.scaleListItems resize the row and its children.
     */
    static void scaleLayout(RelativeLayout layout, float density) {
        density = !ScrollHelper.isScrollLocked() ? density : density / ScrollHelper.getScrollFactor();

        ScreenScale.scaleListItems(layout, density);
    }

    /**
     * Same density rule as scaleLayout, after which ScreenScale.applyTextStyle applies the font
     * and the scaled size to the text.
     */
    static void styleText(TextView view, Typeface font, float density) {
        density = !ScrollHelper.isScrollLocked() ? density : density / ScrollHelper.getScrollFactor();

        ScreenScale.applyTextStyle(view, font, density);
    }

    /**
     * Marks the given menu item as checked. The menu builders call it for the item that matches
     * the stored setting so the open menu shows the current choice.
     */
    public static void applyChoice(SettingsItem v, String choice) {
        v.setChecked(true);
    }

    /**
     * Opens the settings screen unless one is already in the view tree. The layout id depends on
     * isFeatureEnabled and must match the id that get() and refresh() compute, because get() finds
     * the screen by that id.
     */
    public static void show(SlideDirection direction, boolean forceStatic) {
        if (get() != null) return;

        String settingsId = "screen_settings";
        if (WeatherUtils.isFeatureEnabled()) {
            settingsId = "screen_settingstp";
            WeatherUtils.isTvDevice();
        }

        // TransitionLayout.show receives the direction, the layout id, the container id
        // "fragment_all_bg", a Runnable to run for the new screen, and forceStatic.
        TransitionLayout.show(direction, ResourceLookup.getLayoutId(settingsId), ResourceLookup.getId("fragment_all_bg"), new Runnable() {
            @Override
            public void run() {
                // Records the settings screen as the app's current screen before the delayed
                // layout work starts.
                WeatherApp.setCurrentScreen(ScreenType.SCREEN_SETTINGS);

                // A plain thread waits 200 ms without blocking the UI thread, then posts the
                // layout changes back with runOnUiThread, since views may only be changed on that
                // thread.
                new Thread(new Runnable() {
                    public void run() {
                        SystemClock.sleep(200);
                        final RootActivity activity = WeatherApp.activity();

                        // The activity may have been destroyed during the pause, in which case
                        // nothing is posted.
                        if (activity == null) return;

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Looked up again because the screen can be closed during the 200
                                // ms wait.
                                ScreenSettings settings = ScreenSettings.get();

                                if (settings == null) return;

                                LinearLayout settingsInfo = (LinearLayout) settings.findViewById(ResourceLookup.getId("settings_info_all"));

                                // The value from AdHelper.getAdCount() is used as the bottom
                                // margin, in pixels, of the info block. A value of 0 leaves no
                                // gap.
                                int height = AdHelper.getAdCount();

                                if (settingsInfo != null) {

                                    ViewGroup.LayoutParams params = settingsInfo.getLayoutParams();

                                    // Only LinearLayout params receive the margin. RelativeLayout
                                    // params are only logged and left as they are.
                                    if (params instanceof RelativeLayout.LayoutParams) {
                                        Logger.info("params:RelativeLayout.LayoutParams");
                                    }

                                    if (params instanceof LinearLayout.LayoutParams) {
                                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
                                        // The margin is written into the existing params object.
                                        // The spacer's requestLayout below triggers the layout
                                        // pass that applies it.
                                        linearParams.bottomMargin = height;
                                        Logger.info("params:LinearLayout.LayoutParams:" + linearParams.bottomMargin);
                                    }

                                } else Logger.info("params:from null");

                                // The spacer row at the end of the list is looked up through the
                                // activity's view id and made visible, and a new layout pass is
                                // requested.
                                RelativeLayout empty = (RelativeLayout) settings.findViewById(ResourceLookup.getViewId(activity, "item_layer_empty"));

                                if (empty != null) {
                                    empty.setVisibility(View.VISIBLE);
                                    empty.requestLayout();

                                }
                            }
                        });

                    }

                }).start();
            }
        }, forceStatic);
    }

    /**
     * Removes every ":" so titles from resources show without colons; for example "Wind:" becomes
     * "Wind". A null argument throws NullPointerException.
     */
    public static String removeColons(String val) {
        return val.replace(":", "");
    }

    /**
     * Does nothing when no settings screen is shown. Otherwise it hands the screen, its layout id
     * and the direction to TransitionLayout.hide.
     */
    public static void refresh(SlideDirection direction, boolean forceStatic) {
        ScreenSettings s = get();
        if (s == null) return;

        // Must choose the same layout name as show() and get(), or the id given to hide would not
        // belong to the shown screen.
        String settingsId = "screen_settings";
        if (WeatherUtils.isFeatureEnabled()) {
            settingsId = "screen_settingstp";
            WeatherUtils.isTvDevice();
        }

        int layoutId = ResourceLookup.getLayoutId(settingsId);
        TransitionLayout.hide(direction, layoutId, null, s, forceStatic);
    }

    /**
     * Pads the screen by ScreenScale.scaledDimen65(). With the feature on and isTvDevice true, the
     * padding goes on the left, or on the right when isWatchDevice is also true. In every other
     * case it goes at the bottom.
     */
    public static void applyPadding() {
        RelativeLayout s = get();
        if (s == null) return;

        int padding = ScreenScale.scaledDimen65();

        if (WeatherUtils.isFeatureEnabled()) {
            if (WeatherUtils.isTvDevice()) {
                if (!WeatherUtils.isWatchDevice())
                    s.setPadding(padding, 0,0,0); else
                    s.setPadding(0, 0, padding,0);
            } else
                s.setPadding(0, 0, 0, padding);
        }
        else
        s.setPadding(0, 0, 0, padding);

    }

    /**
     * Sets the live-wallpaper row's label to on only when the active live wallpaper comes from
     * this app's package, and to off otherwise. Any exception leaves the label unchanged.
     */
    public static void updateAtmosphereText() {
        ScreenSettings s = get();
        if (s == null) return;

        try {
        Activity a = WeatherApp.activity();
        if (a == null) return;

        // Returns quietly until the extra-options section has been built and has bound its
        // wallpaper label.
        if (s.addSection == null) return;
        if (s.addSection.wallpaperValue == null) return;

            // WallpaperManager.getWallpaperInfo returns null when a static image is the wallpaper,
            // and that case shows off below.
            WallpaperManager manager = WallpaperManager.getInstance(a);
            WallpaperInfo info = manager.getWallpaperInfo();

            if (info != null) {

                // The wallpaper's package name and the app's package name are compared ignoring
                // case.
                if (info.getPackageName().equalsIgnoreCase(a.getPackageName())) {
                    s.addSection.wallpaperValue.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
                }
                else {
                    s.addSection.wallpaperValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
                }
            } else s.addSection.wallpaperValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));

        } catch (Exception ex) {}
    }


    /**
     * INVISIBLE keeps each row's space in the layout, unlike GONE. Each row also loses its click
     * listener, and every icon is made visible again, undoing addValues hiding one.
     */
    static void resetItems() {

        for (RelativeLayout layout : rowLayouts) {

            layout.setVisibility(View.INVISIBLE);
            layout.setOnClickListener(null);

        }

        for (ImageView imageView : rowIcons) {

            imageView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Starts the animator inherited from TransitionLayout when the screen exists and that animator
     * has been set. Otherwise it does nothing.
     */
    public static void startAnimator() {
        TransitionLayout s = get();
        if (s == null) return;

        if (s.animator != null) s.animator.start();
    }

    /**
     * Finds the live screen: the activity, then its "fragment_all_bg" container, then the view
     * carrying the settings layout id inside it. Any failure, including a view of another class or
     * an OutOfMemoryError, returns null, so callers only need a null check.
     */
    public static ScreenSettings get() {
        try {
            Activity activity = WeatherApp.activity();
            if (activity == null) return null;

            RelativeLayout all = (RelativeLayout) activity.findViewById(ResourceLookup.getId("fragment_all_bg"));
            if (all == null) return null;

            // The layout name must match the one show() used to add the screen, or the lookup
            // below finds nothing.
            String settingsId = "screen_settings";
            if (WeatherUtils.isFeatureEnabled()) {
                settingsId = "screen_settingstp";
                WeatherUtils.isTvDevice();
            }

            RelativeLayout settingsView = (RelativeLayout) all.findViewById(ResourceLookup.getId(settingsId));
            // The cast succeeds only when the view found is a ScreenSettings. Otherwise the
            // ClassCastException is caught and null is returned.
            return settingsView != null ? (ScreenSettings) settingsView : null;
        } catch (Exception | OutOfMemoryError ignored) {}
        return null;
    }

    /**
     * Reapplies the notification-bar rows' visibility and the city label through refreshViews.
     * Exceptions, such as labels not yet bound, are swallowed.
     */
    public static void hideBar() {
        try {
        ScreenSettings s = ScreenSettings.get();
        if (s == null) return;

            if (s.barSection == null) return;

        s.barSection.refreshViews();
        } catch (Exception ex)
        {

        }
    }

    /**
     * Gives a row both click kinds, both going to itemClickListener, so a short tap and a long
     * press open the same option menu.
     */
    public static void setListeners(RelativeLayout layout) {

        layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                itemClickListener.onClick(v);

                // Returning true marks the long press as handled, so Android does not also open
                // the row's registered context menu.
                return true;
            }
        });
        layout.setOnClickListener(itemClickListener);

    }


    /**
     * Builds the screen's sections. typeface is set before any section is built, because the
     * constructors style text with it. In the pooled layout, rowLayouts and rowIcons are filled
     * before selectTab, whose fill methods index into them.
     */
    @Override
    public void prepare() {

        // Clears a flag that may have been left set by an earlier screen, so the first tab tap
        // here is not ignored.
        switching = false;

        // Removes any WebView and clears the image in "image_new_bg" before the sections are set
        // up.
        WebViewHelper.removeWebView();

        RootActivity activity = WeatherApp.activity();
        if (activity == null) return;

        ImageView settingsImage = (ImageView) findViewById(ResourceLookup.getViewId(activity, "image_new_bg"));
        WebViewHelper.clearImage(settingsImage);


        // Uses get(), so the padding is applied only if this screen can already be found in the
        // activity's view tree.
        applyPadding();

        this.typeface = Fonts.getRegularFont(activity);
        // Binds the static ScrollHelper to this screen's ScrollView before the sections call
        // scaleLayout and styleText, which read its lock flag.
        ScrollHelper.bindScrollView(this);

        // Named-row layout: each constructor below receives its section's LinearLayout and binds
        // all of that section's rows at once.
        if (!WeatherUtils.isFeatureEnabled()) {

            RelativeLayout all = (RelativeLayout) findViewById(ResourceLookup.getId("rootsettingsall"));

            // The cast requires "rootsettingsall" to sit in a RelativeLayout, and the margin is
            // written into its existing params.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) all.getLayoutParams();

            // The top margin equals the status bar height, so the content starts below it.
            params.topMargin = AppUtils.getStatusBarHeight(activity);




            LinearLayout layout = (LinearLayout) findViewById(ResourceLookup.getId("settings_units_all"));
            this.unitsSection = new SettingsRowBuilder(activity, layout);

            LinearLayout layout3 = (LinearLayout) findViewById(ResourceLookup.getId("settings_bar_all"));
            this.barSection = new SettingsRowsPanel(activity, layout3);

            // graphicsSection is built before addSection. addSection's constructor shows or hides
            // the graphics alpha row through setHeaderVisible, which reads
            // graphicsSection.alphaText.
            LinearLayout layout2 = (LinearLayout) findViewById(ResourceLookup.getId("settings_graphics_all"));
            this.graphicsSection = new SettingsHeader(activity, layout2);

            LinearLayout layout4 = (LinearLayout) findViewById(ResourceLookup.getId("settings_info_all"));
            this.infoSection = new SettingsViewHolder(activity, layout4);

            LinearLayout layout5 = (LinearLayout) findViewById(ResourceLookup.getId("settings_add_all"));
            this.addSection = new AddSection(activity, layout5);

            LinearLayout layout6 = (LinearLayout) findViewById(ResourceLookup.getId("settings_forecast_all"));
            this.forecastSection = new SettingsItems(activity, layout6);

        }
        else
        {
                // Pooled layout: these constructors only set up each section's header and make a
                // tap on it select that section's tab. The rows are filled later from rowLayouts.
                RelativeLayout layout = (RelativeLayout) findViewById(ResourceLookup.getId("settings_units_all"));
                this.unitsSection = new SettingsRowBuilder(activity, layout);

                RelativeLayout layout3 = (RelativeLayout) findViewById(ResourceLookup.getId("settings_bar_all"));
                this.barSection = new SettingsRowsPanel(activity, layout3);

                RelativeLayout layout2 = (RelativeLayout) findViewById(ResourceLookup.getId("settings_graphics_all"));
                this.graphicsSection = new SettingsHeader(activity, layout2);

                RelativeLayout layout4 = (RelativeLayout) findViewById(ResourceLookup.getId("settings_info_all"));
                this.infoSection = new SettingsViewHolder(activity, layout4);

                RelativeLayout layout5 = (RelativeLayout) findViewById(ResourceLookup.getId("settings_add_all"));
                this.addSection = new AddSection(activity, layout5);

                RelativeLayout layout6 = (RelativeLayout) findViewById(ResourceLookup.getId("settings_forecast_all"));
                this.forecastSection = new SettingsItems(activity, layout6);

            // Scale used for the header text of the pooled layout.
            float density = ScreenScale.getScaledDensity(WeatherApp.activity());

            Resources resources = activity.getResources();

            TextView headerText = (TextView) findViewById(ResourceLookup.getId("text_header"));

            styleText(headerText, this.typeface, density);
            // The header shows the "key_Settings" string without colons and upper-cased, with its
            // height set to ScreenScale.toPixels(20.0F).
            headerText.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "key_Settings"))).toUpperCase());
            ((RelativeLayout.LayoutParams) headerText.getLayoutParams()).height = ScreenScale.toPixels(20.0F);

            // Cleared first so that running prepare again does not append a second set of ten rows
            // behind the stale ones.
            rowLayouts.clear();
            rowIcons.clear();


            // The pooled rows live inside the "settingScrollAdd" ScrollView. i runs from 0 to 9,
            // matching the ids item_layer_0 to item_layer_9.
            ScrollView added = (ScrollView) findViewById(ResourceLookup.getId("settingScrollAdd"));

            for (int i = 0; i < 10; i++) {
                // A missing id here makes scaleLayout fail on null, so the layout must contain all
                // ten rows.
                RelativeLayout layoutImage = (RelativeLayout) added.findViewById(ResourceLookup.getId("item_layer_" + i));

                scaleLayout(layoutImage, density);

                RelativeLayout parent = layoutImage;

                TextView textView1 = (TextView) parent.findViewById(ResourceLookup.getId("item_up"));

                styleText(textView1, this.typeface, density);

                TextView textView2 = (TextView) parent.findViewById(ResourceLookup.getId("item_down"));

                styleText(textView2, this.typeface, density);

                rowLayouts.add(layoutImage);

                // Each icon is stored at the same index as its row, which lets addValues hide the
                // icon of a hidden row by position.
                ImageView imageView = (ImageView) added.findViewById(ResourceLookup.getId("item_layer_image_" + i));

                rowIcons.add(imageView);

            }

            // Hides all ten rows before a section claims the ones it needs.
            ScreenSettings.resetItems();

            // item is null, so the guard that skips an unchanged tab is bypassed and the
            // remembered tab is filled.
            ScreenSettings.selectTab(selectedTab, null);

        }
    }

    /**
     * Passes the chosen item id to the five sections in turn. Their id ranges do not overlap
     * (units 310-361, graphics 200-262, bar 9001-9702 and 20000 upward, extra options 500-581 and
     * 800-851, forecast 700-742), so only one section changes a setting. Each section still clears
     * its own highlights first.
     */
    public void handleMenuItem(MenuItem item) {
        int itemId = item.getItemId();
        RootActivity activity = WeatherApp.activity();
        unitsSection.handleMenuItem(itemId, activity);
        graphicsSection.applyOption(itemId, activity);
        barSection.onOptionSelected(itemId, activity);
        addSection.onOptionSelected(itemId, activity);
        forecastSection.applyMenuChoice(itemId, activity);
    }

    // Picks the section that owns the clicked row (or, on the tablet layout, the selected tab)
    // and hands its result to the context menu; -1 when no section takes it.
    public void handleClick(ScreenSettingsContext context, View view) {
        RootActivity activity = WeatherApp.activity();
        int id = view.getId();
        int result;

        // && binds tighter than ||, so each test reads as (feature on and tab N selected) or one
        // of the named ids. In the pooled layout the rows carry item_layer_N ids that do not say
        // which section they belong to, so the selected tab decides. In the named-row layout the
        // row's own id decides.
        if (WeatherUtils.isFeatureEnabled() && selectedTab == 1
                || id == ResourceLookup.getId("item_layer_notification_zero")
                || id == ResourceLookup.getId("item_layer_notification_extreme")
                || id == ResourceLookup.getId("item_layer_notification_morning")
                || id == ResourceLookup.getId("item_layer_notification_evening")
                || id == ResourceLookup.getId("item_layer_notification_morning_time")
                || id == ResourceLookup.getId("item_layer_notification_evening_time")
                || id == ResourceLookup.getId("item_layer_icon")
                || id == ResourceLookup.getId("item_layer_city")
                || id == ResourceLookup.getId("item_layer_style")
                || id == ResourceLookup.getId("item_layer_color")) {
            // The bar section returns the position it checked in the menu, or -1 when the row is
            // not one of its own.
            result = barSection.fillOptions(context, activity, id);
        } else if (WeatherUtils.isFeatureEnabled() && selectedTab == 2
                || id == ResourceLookup.getId("item_layer_background")
                || id == ResourceLookup.getId("item_layer_texture")
                || id == ResourceLookup.getId("item_layer_globefix")
                || id == ResourceLookup.getId("item_layer_animation")
                || id == ResourceLookup.getId("item_layer_alpha")
                || id == ResourceLookup.getId("item_layer_quality")
                || id == ResourceLookup.getId("item_layer_atmosphere")
                || id == ResourceLookup.getId("item_layer_icons")) {
            result = graphicsSection.buildOptionMenu(context, activity, id);
        } else if (WeatherUtils.isFeatureEnabled() && selectedTab == 0
                || id == ResourceLookup.getId("item_layer_alt")
                || id == ResourceLookup.getId("item_layer_sensor")
                || id == ResourceLookup.getId("item_layer_pressure")
                || id == ResourceLookup.getId("item_layer_temperature")
                || id == ResourceLookup.getId("item_layer_distance")
                || id == ResourceLookup.getId("item_layer_wind")) {
            result = unitsSection.prepareContextMenu(context, activity, id);
        } else if (id == ResourceLookup.getId("item_layer_update")
                || WeatherUtils.isFeatureEnabled() && selectedTab == 4
                || id == ResourceLookup.getId("item_layer_eu")
                || id == ResourceLookup.getId("item_map_provider")
                || id == ResourceLookup.getId("item_layer_service")
                || id == ResourceLookup.getId("item_layer_provider")
                || id == ResourceLookup.getId("item_layer_time_current")
                || id == ResourceLookup.getId("item_layer_timecorrect")
                || id == ResourceLookup.getId("item_layer_temperature_provider")
                || id == ResourceLookup.getId("item_layer_mobile")
                || id == ResourceLookup.getId("item_layer_rate")
                || id == ResourceLookup.getId("item_layer_alerts")
                || id == ResourceLookup.getId("item_layer_share")
                || id == ResourceLookup.getId("item_layer_wallpaper")
                || id == ResourceLookup.getId("item_layer_crimea")
                || id == ResourceLookup.getId("item_layer_sound")
                || id == ResourceLookup.getId("item_layer_tracking")) {
            // The forced-update row is matched only by its named id, since bindRows gives it no
            // pooled slot.
            result = addSection.applyLayerOption(context, activity, id);
        } else if (WeatherUtils.isFeatureEnabled() && selectedTab == 5
                || id == ResourceLookup.getId("item_layer_weekends")
                || id == ResourceLookup.getId("item_layer_info_style")
                || id == ResourceLookup.getId("item_layer_period")
                || id == ResourceLookup.getId("item_layer_comfort")
                || id == ResourceLookup.getId("item_layer_yesterday")) {
            result = forecastSection.populateContextMenu(context, activity, id);
        } else {
            // Reached, among other cases, by the info tab's rows in the pooled layout, because tab
            // 3 has no branch above.
            result = -1;
        }

        // result is the checked position in the menu, or -1 when no section built one.
        ScreenSettingsContext.updateSelection(context, result);
    }

    /**
     * Same fan-out as handleMenuItem, using item.getIndex() as the option id. Only the section
     * whose range contains that id changes a setting.
     */
    public void applyOption(SettingsItem item) {
        int itemId = item.getIndex();
        RootActivity activity = WeatherApp.activity();
        unitsSection.handleMenuItem(itemId, activity);
        graphicsSection.applyOption(itemId, activity);
        barSection.onOptionSelected(itemId, activity);
        addSection.onOptionSelected(itemId, activity);
        forecastSection.applyMenuChoice(itemId, activity);
    }

    /**
     * Removes the row highlight in every section that has option rows. Labels and stored settings
     * are left as they are.
     */
    public void refreshAll() {
        RootActivity activity = WeatherApp.activity();
        unitsSection.disableValues(activity);
        graphicsSection.hideAllRows(activity);
        barSection.clearHighlights(activity);
        addSection.hideAllItems(activity);
        forecastSection.resetHighlights(activity);
    }


    /**
     * Extra options: update rate, time correction and display, weather and temperature data
     * sources, map provider, live wallpaper, sound, tracking, sharing, alerts, network and the
     * foreground service. onOptionSelected applies the ids 500-581 and 800-851, and
     * applyLayerOption builds the menus.
     */
    public class AddSection {

        //cell items
        int fserviceRow = 100;
        /**
         * These ints hold 100 when a row has no pooled slot. bindRows first stores a slot index
         * from 0 to 9 in each one, then converts it to the view id of "item_layer_<index>", which
         * applyLayerOption compares with the clicked id. In the named-row layout they stay 100 and
         * matching relies on the named ids.
         */
        int bottomValue = 100;
        int leftValue = 100;
        int currentTimeRow = 100;
        int heightValue = 100;
        int opacityF = 100;
        int minValue = 100;
        int maxValue = 100;
        int alertsLayerId = 100;
        int opacityJ = 100;
        int crimeaLayerId = 100;
        int percentL = 100;
        int layerProviderId = 100;
        int mapProviderLayerId = 100;

        /**
         * Value TextViews of the rows. The menu handlers write the chosen label into them, and
         * hideAllItems clears their highlight. A field stays null until its row is bound.
         */
        TextView altitudeStatus = null;
        TextView atmosphereValue = null;
        TextView timeCorrectValue = null;
        TextView currentTimeValue = null;
        TextView crimeaValue = null;
        TextView soundValue = null;
        TextView wallpaperValue = null;
        TextView trackingValue = null;
        TextView shareValue = null;
        TextView alertsValue = null;
        TextView mobileValue = null;
        public TextView rateValue = null;
        TextView captionText = null;
        public TextView atmosphereStatus = null;
        TextView mapProviderValue = null;
        TextView extraText = null;

        /**
         * Start time of the current tap burst on the section header, as returned by
         * DateTimeUtils.getCurrentTimeSeconds.
         */
        long lastEventTime = 0;

        /**
         * Number of header taps counted in the current burst.
         */
        long endTime = 0;

        /**
         * Header of this section in the pooled layout. selectTab colors or clears it.
         */
        RelativeLayout backgroundLayout = null;
        /**
         * Pooled-layout constructor: sets up only the header and makes a tap on it select tab 4.
         * The rows are bound later by bindRows.
         */
        public AddSection(RootActivity activity, RelativeLayout view) {


            Resources resources = activity.getResources();
            final float scale = ScreenScale.getScaledDensity(WeatherApp.activity());

            view.setBackgroundColor(Color.TRANSPARENT);

            backgroundLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("header_layout"));

            scaleLayout(backgroundLayout, scale);

            TextView headerTextView = (TextView)backgroundLayout.findViewById(ResourceLookup.getViewId("item_text"));
            styleText(headerTextView, typeface, scale);
            headerTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_header_lwp"))).toUpperCase());

            backgroundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Exceptions from the tab switch are dropped, so a failed refill does not
                        // crash the click.
                        selectTab(4, v);
                    }
                    catch (Exception e) {
							
                    }
                }
            });
        }

        /**
         * Named-row constructor: binds each option row by its own id, shows the stored setting and
         * hides rows that do not apply. Every row goes through the same steps: scale, style, set
         * the title, keep the value TextView, then register for the context menu and attach
         * listeners.
         */
        public AddSection(final RootActivity activity, LinearLayout view) {
            Resources resources = activity.getResources();
            final float scale = ScreenScale.getScaledDensity(WeatherApp.activity());

            view.setBackgroundColor(Color.TRANSPARENT);

            RelativeLayout headerLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("header_layout"));

            scaleLayout(headerLayout, scale);

            TextView headerTextView = (TextView)headerLayout.findViewById(ResourceLookup.getViewId("item_text"));
            styleText(headerTextView, typeface, scale);
            headerTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_header_lwp"))).toUpperCase());

            // more than five taps within the time window reveal the hidden service row
            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        long currentTime = DateTimeUtils.getCurrentTimeSeconds();
                        // A new burst starts once more than 5 has passed since the burst's first
                        // tap; lastEventTime moves only at the start of a burst. Taps at 0, 1, 2,
                        // 3, 4 and 5 count 1 to 6, and the sixth pushes endTime above 5.
                        if ((currentTime - lastEventTime) > 5) {
                            lastEventTime = currentTime;
                            endTime = 0;
                        }
                        ++endTime;
                        // On the reveal the counter restarts, and the view two levels above the
                        // foreground-service value text is made visible.
                        if (endTime > 5) {
                            lastEventTime = currentTime;
                            endTime = 0;

                            ScreenSettings settings = get();
                            if (settings != null && settings.addSection != null && settings.addSection.atmosphereValue != null) {
                                View temp1 = (View)settings.addSection.atmosphereValue.getParent();
                                temp1 = (View)temp1.getParent();
                                temp1.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
            AppSettings.isAlwaysFalse(activity);

            // Foreground-service row, with "item_layer_service" as its id.
            RelativeLayout atmosphereLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_service"));

            scaleLayout(atmosphereLayout, scale);

            TextView upTextView = (TextView)atmosphereLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            upTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "fservice"))));

            TextView downTextView = (TextView)atmosphereLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            activity.registerForContextMenu(atmosphereLayout);
            setListeners(atmosphereLayout);
            atmosphereValue = downTextView;

            // The label shows the stored foreground-service flag.
            if (AppSettings.isForegroundService(activity)) {
                atmosphereValue.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
            }
            else {
                atmosphereValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
            }

            // Hidden below API 24. The next check also hides it unless AppSettings.isAlwaysFalse
            // returns true.
            if (Build.VERSION.SDK_INT < 24) {
                atmosphereLayout.setVisibility(View.GONE);
            }

            if (!AppSettings.isAlwaysFalse(activity))
                atmosphereLayout.setVisibility(View.GONE);

            // Despite the variable name, this is the map-provider row, "item_map_provider".
            RelativeLayout timeCorrectLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_map_provider"));

            scaleLayout(timeCorrectLayout, scale);

            upTextView = (TextView)timeCorrectLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            upTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_map_provider"))));

            downTextView = (TextView)timeCorrectLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            activity.registerForContextMenu(timeCorrectLayout);
            setListeners(timeCorrectLayout);
            mapProviderValue = downTextView;

            int providerId = AppSettings.getMapProvider(activity);

            // Hidden before its label is chosen and again just below when the feature is on, so
            // this constructor never shows the row. A stored 0 or 1 still sets the label and
            // toggles the graphics alpha row. Any other value sets neither.
            timeCorrectLayout.setVisibility(View.GONE);

            switch (providerId) {
                case 0:
                    mapProviderValue.setText(ResourceLookup.getStringId("settings_map_provider_windy"));
                    // Provider 0 hides the graphics section's alpha row and provider 1 shows it.
                    setHeaderVisible(false);
                    break;
                case 1:
                    mapProviderValue.setText(ResourceLookup.getStringId("settings_map_provider_old"));
                    setHeaderVisible(true);
                    break;
                case 2:

                    break;
            }
            if (WeatherUtils.isFeatureEnabled() == true)
                timeCorrectLayout.setVisibility(View.GONE);

            // Weather-alerts row.
            RelativeLayout alertsAreaLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_alerts"));

            scaleLayout(alertsAreaLayout, scale);

            upTextView = (TextView)alertsAreaLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            // The title is a fixed string chosen by whether the language is ru, not a string
            // resource.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru"))
                upTextView.setText("Оповещение о погоде США и Канады");
            else
                upTextView.setText("Weather alerts for USA & Canada only");

            downTextView = (TextView)alertsAreaLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            activity.registerForContextMenu(alertsAreaLayout);
            setListeners(alertsAreaLayout);
            alertsValue = downTextView;

            // Calls the instance method that takes a Context, which writes alertsValue, so it must
            // follow the assignment above. The static updateAtmosphereText with no parameters sets
            // the wallpaper label instead.
            updateAtmosphereText(activity);

            // The row is hidden whenever a string resource named "noalerts" exists, that is, when
            // its id is non-zero. Otherwise Version.attachLayout sets the row up.
            if (ResourceLookup.getStringId(activity, "noalerts") != 0) {
                alertsAreaLayout.setVisibility(View.GONE);
            } else {
                Version.attachLayout(activity, alertsAreaLayout);
            }

            // Weather-provider row, "item_layer_provider".
            RelativeLayout layerLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_provider"));

            scaleLayout(layerLayout, scale);

            upTextView = (TextView)layerLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            upTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "wp_title"))));

            downTextView = (TextView)layerLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            // Version.addPremiumIcon returns a flag, and false hides the row. This row gets no
            // context-menu registration or listeners in this constructor.
            boolean isLoked = Version.addPremiumIcon(activity, layerLayout);

            if (!isLoked)
                layerLayout.setVisibility(View.GONE);

            atmosphereStatus = downTextView;


            // Stored values 0 and 1 have labels. Any other value leaves the layout's own text.
            int weatherProviderId = AppSettings.getWeatherProvider(activity);

            switch (weatherProviderId) {
                case 0:
                    atmosphereStatus.setText(ResourceLookup.getStringId("weather_custom"));
                    break;
                case 1:
                    atmosphereStatus.setText(ResourceLookup.getStringId("weather_bit"));
                    break;
            }

            // Temperature data source row: 0 shows the station label, 1 shows the "_48" label.
            RelativeLayout degreesLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_temperature_provider"));

            scaleLayout(degreesLayout, scale);

            upTextView = (TextView)degreesLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            upTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_temperature_data"))));

            downTextView = (TextView)degreesLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            activity.registerForContextMenu(degreesLayout);
            setListeners(degreesLayout);

            captionText = downTextView;

            int temperatureDataId = AppSettings.getTempProvider(activity);

            switch (temperatureDataId) {
                case 0:
                    captionText.setText(ResourceLookup.getStringId("settings_temperature_data_station"));
                    break;
                case 1:
                    captionText.setText(ResourceLookup.getStringId("settings_temperature_data_48"));
                    break;
            }

            // Crimea row: labeled from AppSettings.getDefaultUnitByLocale and then hidden in this
            // layout whatever the value.
            RelativeLayout temperatureLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_crimea"));

            scaleLayout(temperatureLayout, scale);

            upTextView = (TextView)temperatureLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            upTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_crimea"))));

            downTextView = (TextView)temperatureLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            activity.registerForContextMenu(temperatureLayout);
            setListeners(temperatureLayout);

            crimeaValue = downTextView;

            int temperatureId = AppSettings.getDefaultUnitByLocale(activity);

            switch (temperatureId) {
                case 0:
                    crimeaValue.setText(ResourceLookup.getStringId("settings_crimea_russia"));
                    break;
                case 1:
                    crimeaValue.setText(ResourceLookup.getStringId("settings_crimea_ukraine"));
                    break;
            }
            temperatureLayout.setVisibility(View.GONE);

            // Sound row. Its label comes from updateNotificationStatus, which reads
            // isSoundEnabled.
            RelativeLayout affectsLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_sound"));

            scaleLayout(affectsLayout, scale);

            upTextView = (TextView)affectsLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            upTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_sound"))));

            downTextView = (TextView)affectsLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            activity.registerForContextMenu(affectsLayout);
            setListeners(affectsLayout);
            soundValue = downTextView;
            updateNotificationStatus(activity);

            // Share row. updateShareStatus sets its label from isShareEnabled.
            RelativeLayout shareLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_share"));

            scaleLayout(shareLayout, scale);

            upTextView = (TextView)shareLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            upTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "setting_share_header"))));

            downTextView = (TextView)shareLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            activity.registerForContextMenu(shareLayout);
            setListeners(shareLayout);
            shareValue = downTextView;
            updateShareStatus(activity);

            // Live-wallpaper row: hidden when Version.setupContextMenu returns false. Otherwise
            // isWallpaperActive sets its label from the current wallpaper.
            RelativeLayout wallpaperLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_wallpaper"));

            scaleLayout(wallpaperLayout, scale);

            upTextView = (TextView)wallpaperLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            upTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_livewallpaper"))));

            downTextView = (TextView)wallpaperLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            activity.registerForContextMenu(wallpaperLayout);
            setListeners(wallpaperLayout);
            wallpaperValue = downTextView;

            if (!Version.setupContextMenu(activity, wallpaperLayout))
                wallpaperLayout.setVisibility(View.GONE);
            else
                isWallpaperActive(activity);


            // Tracking row. updatePressureSensorStatus, despite its name, shows the stored
            // tracking state.
            RelativeLayout trackingLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_tracking"));

            scaleLayout(trackingLayout, scale);

            upTextView = (TextView)trackingLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            upTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_header_tracking"))));

            downTextView = (TextView)trackingLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            activity.registerForContextMenu(trackingLayout);
            setListeners(trackingLayout);
            trackingValue = downTextView;
            updatePressureSensorStatus(activity);

            //Mobile
            RelativeLayout quickSetLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_mobile"));

            // Network row: stored 0 shows the Wi-Fi label and 1 the cellular label. The row is
            // hidden when the "wifi_seting_enable" string is empty.
            scaleLayout(quickSetLayout, scale);

            upTextView = (TextView)quickSetLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            upTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_mobile_h"))));

            downTextView = (TextView)quickSetLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            activity.registerForContextMenu(quickSetLayout);
            setListeners(quickSetLayout);
            mobileValue = downTextView;
            int mobileSourceId = AppSettings.getMobile(activity);
            switch (mobileSourceId) {
                case 0:
                    mobileValue.setText(ResourceLookup.getStringId("settings_mobile_wifi"));
                    break;
                case 1:
                    mobileValue.setText(ResourceLookup.getStringId("settings_mobile_cell"));
                    break;
            }
            // Resources.getString throws NotFoundException for an id with no resource, so a
            // missing "wifi_seting_enable" ends the constructor rather than hiding the row.
            String wifiAdditive = activity.getResources().getString(
                    ResourceLookup.getStringId(activity, "wifi_seting_enable"));
            if ((wifiAdditive == null) || (wifiAdditive.equalsIgnoreCase("")))
                quickSetLayout.setVisibility(View.GONE);

            //rates
            RelativeLayout rateLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_rate"));

            // Update-rate row. This constructor registers no context menu or listeners for it;
            // Version.setupContextMenuWithSource with "version_tag_period_update" decides, and
            // false hides the row.
            scaleLayout(rateLayout, scale);

            upTextView = (TextView)rateLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            upTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_rate_h"))));

            downTextView = (TextView)rateLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            rateValue = downTextView;

            if (!Version.setupContextMenuWithSource(activity, rateLayout, "version_tag_period_update"))
                rateLayout.setVisibility(View.GONE);

            int rateSetting = AppSettings.getRate(activity);

            // Stored 4 shows "settings_rate_6" and stored 5 shows "settings_rate_5". bindRows,
            // onOptionSelected (574 stores 4, 575 stores 5) and applyLayerOption use the same
            // pairing, so they must change together.
            switch (rateSetting) {
                case 0:
                    rateValue.setText(ResourceLookup.getStringId("settings_rate_1"));
                    break;
                case 1:
                    rateValue.setText(ResourceLookup.getStringId("settings_rate_2"));
                    break;
                case 2:
                    rateValue.setText(ResourceLookup.getStringId("settings_rate_3"));
                    break;
                case 3:
                    rateValue.setText(ResourceLookup.getStringId("settings_rate_4"));
                    break;
                case 4:
                    rateValue.setText(ResourceLookup.getStringId("settings_rate_6"));
                    break;
                case 5:
                    rateValue.setText(ResourceLookup.getStringId("settings_rate_5"));
                    break;
            }



            // Time-correction row. updateTemperatureStatus, despite its name, shows on only when
            // getTimeCorrect returns 1.
            RelativeLayout timeCorrLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_timecorrect"));

            scaleLayout(timeCorrLayout, scale);

            upTextView = (TextView)timeCorrLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            upTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_header_time_correct"))));

            downTextView = (TextView)timeCorrLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            activity.registerForContextMenu(timeCorrLayout);
            setListeners(timeCorrLayout);
            timeCorrectValue = downTextView;

            updateTemperatureStatus(activity);

            // Forced-update row: on or off from isForceUpdate. It exists only in this layout, so
            // applyLayerOption matches it by its named id alone.
            RelativeLayout updateLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_update"));

            scaleLayout(updateLayout, scale);

            upTextView = (TextView)updateLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            upTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_force_update"))));

            downTextView = (TextView)updateLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            activity.registerForContextMenu(updateLayout);
            setListeners(updateLayout);
            extraText = downTextView;

            if (AppSettings.isForceUpdate(activity)) {
                extraText.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
            }
            else {
                extraText.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
            }

            // Current-time row: 0 shows device time and 1 shows GMT.
            RelativeLayout timeCurrentLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_time_current"));

            scaleLayout(timeCurrentLayout, scale);

            upTextView = (TextView)timeCurrentLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            upTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_current_time"))));

            downTextView = (TextView)timeCurrentLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            activity.registerForContextMenu(timeCurrentLayout);
            setListeners(timeCurrentLayout);
            currentTimeValue = downTextView;

            int timeCurrentSettings = AppSettings.getTimeCurrent(activity);

            switch (timeCurrentSettings) {
                case 0:
                    currentTimeValue.setText(ResourceLookup.getStringId("settings_current_time_device"));
                    break;
                case 1:
                    currentTimeValue.setText(ResourceLookup.getStringId("settings_current_time_gmt"));
                    break;
            }

            ((RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_eu"))).setVisibility(View.GONE);
        }

        /**
         * Fills the pooled rows for tab 4. idx is the next free slot, and an optional row that
         * ends up hidden does not advance it, so the following row reuses that slot and sets its
         * own visibility again. At the end each stored slot index is turned into a view id.
         */
        public void bindRows() {
            final Activity activity = WeatherApp.activity();
            if (activity == null) {
                return;
            }
            final Resources res = activity.getResources();

            // Reset here because the branch below is the only place that assigns it.
            mapProviderLayerId = 100;

            boolean premium;
            // For example, with the provider row hidden, tracking takes slot 0. A hidden Crimea
            // row then leaves slot 1 free, and sound takes it.
            int idx = 0;

            // row: map provider (set up but kept hidden)
            if (!WeatherUtils.isFeatureEnabled()) {
                // With the feature off, slot 0 is set up as the map-provider row but hidden at
                // once, and idx is not advanced, so the provider row below reuses slot 0.
                RelativeLayout rowB = rowLayouts.get(idx);
                // setBackgroundColor(0) makes the reused row transparent, removing any highlight
                // left from the previous tab.
                rowB.setBackgroundColor(0);
                rowB.setVisibility(View.VISIBLE);
                mapProviderLayerId = 0;
                TextView header = (TextView) rowB.findViewById(
                        ResourceLookup.getViewId("item_up"));
                CharSequence s1 = removeColons(res.getString(
                        ResourceLookup.getStringId(activity, "settings_map_provider")));
                header.setText(s1);
                mapProviderValue = (TextView) rowB.findViewById(
                        ResourceLookup.getViewId("item_down"));
                activity.registerForContextMenu(rowB);
                setListeners(rowB);
                int mp = AppSettings.getMapProvider(activity);
                rowB.setVisibility(View.GONE);
                switch (mp) {
                    case 0:
                        mapProviderValue.setText(ResourceLookup.getString(
                                "settings_map_provider_windy"));
                        setHeaderVisible(false);
                        break;
                    case 1:
                        mapProviderValue.setText(ResourceLookup.getString(
                                "settings_map_provider_old"));
                        setHeaderVisible(true);
                        break;
                }
            }

            // row: weather provider
            RelativeLayout r = rowLayouts.get(idx);
            // Weather-provider row: the flag from Version.addPremiumIcon decides whether it is
            // shown and keeps a slot.
            r.setBackgroundColor(0);
            ((TextView) r.findViewById(ResourceLookup.getViewId("item_up"))).setText(
                    removeColons(res.getString(ResourceLookup.getStringId(activity, "wp_title"))));
            TextView providerValue = (TextView) r.findViewById(ResourceLookup.getViewId("item_down"));
            premium = Version.addPremiumIcon(activity, r);
            atmosphereStatus = providerValue;
            switch (AppSettings.getWeatherProvider(activity)) {
                case 0:
                    atmosphereStatus.setText(ResourceLookup.getString("weather_custom"));
                    break;
                case 1:
                    atmosphereStatus.setText(ResourceLookup.getString("weather_bit"));
                    break;
            }
            if (!premium) {
                r.setVisibility(View.GONE);
                layerProviderId = 100;
            } else {
                r.setVisibility(View.VISIBLE);
                layerProviderId = idx;
                idx++;
            }
            // row: tracking
            RelativeLayout r1 = rowLayouts.get(idx);
            // Tracking is shown in every case, so percentL always gets the current slot and idx
            // advances.
            r1.setBackgroundColor(0);
            r1.setVisibility(View.VISIBLE);
            percentL = idx;
            ((TextView) r1.findViewById(ResourceLookup.getViewId("item_up"))).setText(
                    removeColons(res.getString(ResourceLookup.getStringId(
                            activity, "settings_header_tracking"))));
            trackingValue = (TextView) r1.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(r1);
            setListeners(r1);
            idx++;

            // Must come after trackingValue is rebound to this slot's value view.
            updatePressureSensorStatus(activity);

            // row: Crimea
            r = rowLayouts.get(idx);
            r.setBackgroundColor(0);
            ((TextView) r.findViewById(ResourceLookup.getViewId("item_up"))).setText(
                    removeColons(res.getString(
                            ResourceLookup.getStringId(activity, "settings_crimea"))));
            crimeaValue = (TextView) r.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(r);
            setListeners(r);
            int p = AppSettings.getDefaultUnitByLocale(activity);
            switch (p) {
                case 0:
                    crimeaValue.setText(ResourceLookup.getString("settings_crimea_russia"));
                    break;
                case 1:
                    crimeaValue.setText(ResourceLookup.getString("settings_crimea_ukraine"));
                    break;
            }
            // The Crimea row is shown and keeps a slot only when WeatherUtils.isRussianLocale is
            // true.
            if (!WeatherUtils.isRussianLocale()) {
                r.setVisibility(View.GONE);
                crimeaLayerId = 100;
            } else {
                r.setVisibility(View.VISIBLE);
                crimeaLayerId = idx;
                idx++;
            }
            // row: sound
            r = rowLayouts.get(idx);
            // The sound row is shown in every case, and opacityJ holds its slot.
            r.setBackgroundColor(0);
            r.setVisibility(View.VISIBLE);
            opacityJ = idx;
            idx++;
            ((TextView) r.findViewById(ResourceLookup.getViewId("item_up")))
                    .setText(removeColons(res.getString(
                            ResourceLookup.getStringId(activity, "settings_sound"))));
            soundValue = (TextView) r.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(r);
            setListeners(r);
            updateNotificationStatus(activity);

            // row: weather alerts status
            RelativeLayout alertsRow = rowLayouts.get(idx);
            // Weather-alerts row. Its title is chosen by the device language rather than read from
            // a resource.
            alertsRow.setBackgroundColor(0);
            TextView alertsLabel = (TextView) alertsRow.findViewById(
                    ResourceLookup.getViewId("item_up"));
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                alertsLabel.setText("\u041e\u043f\u043e\u0432\u0435\u0449\u0435\u043d\u0438\u0435 \u043e \u043f\u043e\u0433\u043e\u0434\u0435 \u0421\u0428\u0410 \u0438 \u041a\u0430\u043d\u0430\u0434\u044b");
            } else {
                alertsLabel.setText("Weather alerts for USA & Canada only");
            }
            alertsValue = (TextView) alertsRow.findViewById(
                    ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(alertsRow);
            setListeners(alertsRow);
            // The instance updateAtmosphereText writes the alerts label, so it needs alertsValue
            // rebound first.
            updateAtmosphereText(activity);
            // As in the named-row layout, a "noalerts" string resource hides the row and releases
            // its slot.
            if (ResourceLookup.getStringId(activity, "noalerts") != 0) {
                alertsRow.setVisibility(View.GONE);
                alertsLayerId = 100;
            } else {
                alertsRow.setVisibility(View.VISIBLE);
                alertsLayerId = idx;
                idx++;
            }
            // row: live wallpaper
            r = rowLayouts.get(idx);
            r.setBackgroundColor(0);
            ((TextView) r.findViewById(ResourceLookup.getViewId("item_up"))).setText(
                    removeColons(res.getString(ResourceLookup.getStringId(
                            activity, "settings_livewallpaper"))));
            wallpaperValue = (TextView) r.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(r);
            setListeners(r);
            // The wallpaper row is shown only when the "enablewallpaper" string is non-empty, and
            // maxValue then gets its slot.
            String wpUrl = activity.getResources().getString(
                    ResourceLookup.getStringId(activity, "enablewallpaper"));
            if (wpUrl == null || wpUrl.equalsIgnoreCase("")) {
                r.setVisibility(View.GONE);
                maxValue = 100;
            } else {
                isWallpaperActive(activity);
                r.setVisibility(View.VISIBLE);
                maxValue = idx;
                idx++;
            }

            // row: share
            r = rowLayouts.get(idx);
            // The share row is shown in every case, with its slot in minValue.
            r.setBackgroundColor(0);
            r.setVisibility(View.VISIBLE);
            minValue = idx;
            idx++;
            ((TextView) r.findViewById(ResourceLookup.getViewId("item_up")))
                    .setText(removeColons(res.getString(
                            ResourceLookup.getStringId(activity, "setting_share_header"))));
            shareValue = (TextView) r.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(r);
            setListeners(r);
            updateShareStatus(activity);

            // row: update frequency
            r = rowLayouts.get(idx);
            // The slot is stored and idx advanced before the Version check below, so a rate row
            // that check hides still keeps its slot.
            r.setBackgroundColor(0);
            r.setVisibility(View.VISIBLE);
            opacityF = idx;
            idx++;
            ((TextView) r.findViewById(ResourceLookup.getViewId("item_up")))
                    .setText(removeColons(res.getString(
                            ResourceLookup.getStringId(activity, "settings_rate_h"))));
            rateValue = (TextView) r.findViewById(ResourceLookup.getViewId("item_down"));
            // The pooled rate row gets no setListeners call here; its menu wiring depends on
            // Version.setupContextMenuWithSource returning true.
            if (!Version.setupContextMenuWithSource(activity, r, "version_tag_period_update")) {
                r.setVisibility(View.GONE);
            }
            switch (AppSettings.getRate(activity)) {
                case 0: rateValue.setText(ResourceLookup.getString("settings_rate_1")); break;
                case 1: rateValue.setText(ResourceLookup.getString("settings_rate_2")); break;
                case 2: rateValue.setText(ResourceLookup.getString("settings_rate_3")); break;
                case 3: rateValue.setText(ResourceLookup.getString("settings_rate_4")); break;
                case 4: rateValue.setText(ResourceLookup.getString("settings_rate_6")); break;
                case 5: rateValue.setText(ResourceLookup.getString("settings_rate_5")); break;
            }

            // row: time correction
            r = rowLayouts.get(idx);
            // The time-correction row is shown in every case, with its slot in heightValue.
            r.setBackgroundColor(0);
            r.setVisibility(View.VISIBLE);
            heightValue = idx;
            idx++;
            ((TextView) r.findViewById(ResourceLookup.getViewId("item_up")))
                    .setText(removeColons(res.getString(
                            ResourceLookup.getStringId(activity, "settings_header_time_correct"))));
            timeCorrectValue = (TextView) r.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(r);
            setListeners(r);
            updateTemperatureStatus(activity);

            // row: time display
            r = rowLayouts.get(idx);
            // The current-time row is shown in every case, with its slot in currentTimeRow.
            r.setBackgroundColor(0);
            r.setVisibility(View.VISIBLE);
            currentTimeRow = idx;
            idx++;
            ((TextView) r.findViewById(ResourceLookup.getViewId("item_up")))
                    .setText(removeColons(res.getString(
                            ResourceLookup.getStringId(activity, "settings_current_time"))));
            currentTimeValue = (TextView) r.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(r);
            setListeners(r);
            switch (AppSettings.getTimeCurrent(activity)) {
                case 0: currentTimeValue.setText(ResourceLookup.getString("settings_current_time_device")); break;
                case 1: currentTimeValue.setText(ResourceLookup.getString("settings_current_time_gmt")); break;
            }

            // row: temperature data source
            r = rowLayouts.get(idx);
            // The temperature data source row is shown in every case, with its slot in leftValue.
            r.setBackgroundColor(0);
            r.setVisibility(View.VISIBLE);
            leftValue = idx;
            idx++;
            ((TextView) r.findViewById(ResourceLookup.getViewId("item_up"))).setText(
                    removeColons(res.getString(ResourceLookup.getStringId(
                            activity, "settings_temperature_data"))));
            captionText = (TextView) r.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(r);
            setListeners(r);
            switch (AppSettings.getTempProvider(activity)) {
                case 0: captionText.setText(ResourceLookup.getString("settings_temperature_data_station")); break;
                case 1: captionText.setText(ResourceLookup.getString("settings_temperature_data_48")); break;
            }

            // row: network (WiFi/cellular)
            RelativeLayout wifiRow = rowLayouts.get(idx);
            // Network row: shown, and given a slot in bottomValue, only when "wifi_seting_enable"
            // is non-empty.
            wifiRow.setBackgroundColor(0);
            TextView wifiLabel = (TextView) wifiRow.findViewById(ResourceLookup.getViewId("item_up"));
            wifiLabel.setText(removeColons(res.getString(
                    ResourceLookup.getStringId(activity, "settings_mobile_h"))));
            mobileValue = (TextView) wifiRow.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(wifiRow);
            setListeners(wifiRow);
            switch (AppSettings.getMobile(activity)) {
                case 0: mobileValue.setText(ResourceLookup.getString("settings_mobile_wifi")); break;
                case 1: mobileValue.setText(ResourceLookup.getString("settings_mobile_cell")); break;
            }
            String wifiEnp = activity.getResources().getString(
                    ResourceLookup.getStringId(activity, "wifi_seting_enable"));
            if (wifiEnp == null || wifiEnp.equalsIgnoreCase("")) {
                wifiRow.setVisibility(View.GONE);
                bottomValue = 100;
            } else {
                wifiRow.setVisibility(View.VISIBLE);
                bottomValue = idx;
                idx++;
            }

            // row: foreground service toggle (Android N+)
            AppSettings.isAlwaysFalse(activity);
            // The foreground-service row takes the next slot. idx is not advanced, since no row
            // follows it.
            r = rowLayouts.get(idx);
            r.setBackgroundColor(0);
            TextView fsUp = (TextView) r.findViewById(ResourceLookup.getViewId("item_up"));
            CharSequence s5 = removeColons(res.getString(
                    ResourceLookup.getStringId(activity, "fservice")));
            fsUp.setText(s5);
            atmosphereValue = (TextView) r.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(r);
            setListeners(r);
            if (AppSettings.isForegroundService(activity)) {
                atmosphereValue.setText(ResourceLookup.getString("settings_atmosphere_on"));
            } else {
                atmosphereValue.setText(ResourceLookup.getString("settings_atmosphere_off"));
            }
            // Shown only on API 24 and above when AppSettings.isAlwaysFalse returns true.
            // Otherwise fserviceRow is set to 100.
            if (Build.VERSION.SDK_INT >= 24 && AppSettings.isAlwaysFalse(activity)) {
                r.setVisibility(View.VISIBLE);
                fserviceRow = idx;
            } else {
                r.setVisibility(View.GONE);
                fserviceRow = 100;
            }
            // convert row indices to row view ids
            if (fserviceRow != 100)
                fserviceRow = ResourceLookup.getViewId("item_layer_" + fserviceRow);
            // For example, a bottomValue of 7 becomes the id of view "item_layer_7", while 100
            // stays as the mark for no row. After these lines the fields hold view ids rather than
            // indices.
            if (bottomValue != 100)
                bottomValue = ResourceLookup.getViewId("item_layer_" + bottomValue);
            if (leftValue != 100)
                leftValue = ResourceLookup.getViewId("item_layer_" + leftValue);
            if (currentTimeRow != 100)
                currentTimeRow = ResourceLookup.getViewId("item_layer_" + currentTimeRow);
            if (heightValue != 100)
                heightValue = ResourceLookup.getViewId("item_layer_" + heightValue);
            if (opacityF != 100)
                opacityF = ResourceLookup.getViewId("item_layer_" + opacityF);
            if (minValue != 100)
                minValue = ResourceLookup.getViewId("item_layer_" + minValue);
            if (maxValue != 100)
                maxValue = ResourceLookup.getViewId("item_layer_" + maxValue);
            if (alertsLayerId != 100)
                alertsLayerId = ResourceLookup.getViewId("item_layer_" + alertsLayerId);
            if (opacityJ != 100)
                opacityJ = ResourceLookup.getViewId("item_layer_" + opacityJ);
            if (crimeaLayerId != 100)
                crimeaLayerId = ResourceLookup.getViewId("item_layer_" + crimeaLayerId);
            if (percentL != 100)
                percentL = ResourceLookup.getViewId("item_layer_" + percentL);
            if (layerProviderId != 100)
                layerProviderId = ResourceLookup.getViewId("item_layer_" + layerProviderId);
            if (mapProviderLayerId != 100)
                mapProviderLayerId = ResourceLookup.getViewId("item_layer_" + mapProviderLayerId);
        }

        /**
         * Applies an option id chosen from this section's menus: clears highlights, writes the
         * label and stores the setting. Ids come in pairs: 800/801 time correction, 810/811
         * current time, 820/821 weather provider, 830/831 foreground service, 840/841 map
         * provider, 850/851 forced update, and 500 to 581 for the rest. Other ids only clear
         * highlights.
         */
        public void onOptionSelected(int itemId, RootActivity activity) {
            // Clearing first means the row opened for the menu loses its highlight whichever
            // option was picked.
            hideAllItems(activity);
            switch (itemId) {
                case 800:
                    timeCorrectValue.setText(ResourceLookup.getString("settings_atmosphere_off"));
                    AppSettings.setTimeCorrect(activity, false);
                    // Both time settings also call BackgroundManager.startUpdateAll after storing
                    // the new value.
                    BackgroundManager.startUpdateAll(activity);
                    break;
                case 801:
                    timeCorrectValue.setText(ResourceLookup.getString("settings_atmosphere_on"));
                    AppSettings.setTimeCorrect(activity, true);
                    BackgroundManager.startUpdateAll(activity);
                    break;
                case 810:
                    currentTimeValue.setText(ResourceLookup.getString("settings_current_time_device"));
                    AppSettings.setTimeCurrent(activity, 0);
                    BackgroundManager.startUpdateAll(activity);
                    break;
                case 811:
                    currentTimeValue.setText(ResourceLookup.getString("settings_current_time_gmt"));
                    AppSettings.setTimeCurrent(activity, 1);
                    BackgroundManager.startUpdateAll(activity);
                    break;
                case 820: {
                    // changed is read before the write, so notifyCityUpdates runs only when the
                    // provider really switches from 1 to 0, not when 0 is picked again.
                    boolean changed = AppSettings.getWeatherProvider(activity) == 1;
                    atmosphereStatus.setText(ResourceLookup.getString("weather_custom"));
                    AppSettings.setWeatherProvider(activity, 0);
                    if (changed) {
                        BarButtonsCitys.notifyCityUpdates(true);
                    }
                    break;
                }
                case 821: {
                    // Same rule for the other direction: only a switch from 0 to 1 calls
                    // notifyCityUpdates.
                    boolean changed = AppSettings.getWeatherProvider(activity) == 0;
                    atmosphereStatus.setText(ResourceLookup.getString("weather_bit"));
                    AppSettings.setWeatherProvider(activity, 1);
                    if (changed) {
                        BarButtonsCitys.notifyCityUpdates(true);
                    }
                    break;
                }
                case 830: {
                    atmosphereValue.setText(ResourceLookup.getString("settings_atmosphere_on"));
                    // BackgroundManager.ensureServiceRunning is called before the flag is stored,
                    // for both the on and off choices.
                    BackgroundManager.ensureServiceRunning(activity);
                    AppSettings.setForegroundService(activity, true);
                    break;
                }
                case 831: {
                    atmosphereValue.setText(ResourceLookup.getString("settings_atmosphere_off"));
                    BackgroundManager.ensureServiceRunning(activity);
                    AppSettings.setForegroundService(activity, false);
                    break;
                }
                case 840:
                    // The map-provider choice also shows or hides the graphics alpha row through
                    // setHeaderVisible.
                    mapProviderValue.setText(ResourceLookup.getString("settings_map_provider_windy"));
                    AppSettings.setMapProvider(activity, 0);
                    setHeaderVisible(false);
                    break;
                case 841:
                    mapProviderValue.setText(ResourceLookup.getString("settings_map_provider_old"));
                    AppSettings.setMapProvider(activity, 1);
                    setHeaderVisible(true);
                    break;
                case 850:
                    extraText.setText(ResourceLookup.getString("settings_atmosphere_on"));
                    AppSettings.setForceUpdate(activity, true);
                    break;
                case 851:
                    extraText.setText(ResourceLookup.getString("settings_atmosphere_off"));
                    AppSettings.setForceUpdate(activity, false);
                    break;
                // Crimea choices are stored with AppSettings.setCrimea, 0 for the first label and
                // 1 for the second.
                case 500:
                    crimeaValue.setText(ResourceLookup.getString("settings_crimea_russia"));
                    AppSettings.setCrimea(activity, 0);
                    break;
                case 501:
                    crimeaValue.setText(ResourceLookup.getString("settings_crimea_ukraine"));
                    AppSettings.setCrimea(activity, 1);
                    break;
                case 510:
                    soundValue.setText(ResourceLookup.getString("settings_atmosphere_off"));
                    AppSettings.setSoundEnabled(activity, false);
                    break;
                case 511:
                    soundValue.setText(ResourceLookup.getString("settings_atmosphere_on"));
                    AppSettings.setSoundEnabled(activity, true);
                    break;
                case 520:
                    trackingValue.setText(ResourceLookup.getString("settings_atmosphere_off"));
                    // Tracking goes through setLocationEnabled, which can turn the label back to
                    // off when location services, permission or the city search fail.
                    setLocationEnabled(false);
                    break;
                case 521:
                    trackingValue.setText(ResourceLookup.getString("settings_atmosphere_on"));
                    setLocationEnabled(true);
                    break;
                case 530:
                    wallpaperValue.setText(ResourceLookup.getString("settings_atmosphere_off"));
                    // setLiveWallpaper turns the label back to off if the chooser cannot be
                    // started.
                    setLiveWallpaper(false);
                    break;
                case 531:
                    wallpaperValue.setText(ResourceLookup.getString("settings_atmosphere_on"));
                    setLiveWallpaper(true);
                    break;
                case 540:
                    shareValue.setText(ResourceLookup.getString("setting_share_off"));
                    AppSettings.setShareEnabled(activity, false);
                    break;
                case 541:
                    shareValue.setText(ResourceLookup.getString("setting_share_on"));
                    AppSettings.setShareEnabled(activity, true);
                    break;
                case 550:
                    alertsValue.setText(ResourceLookup.getString("settings_atmosphere_off"));
                    AppSettings.setAlertsEnabled(activity, false);
                    break;
                case 551:
                    alertsValue.setText(ResourceLookup.getString("settings_atmosphere_on"));
                    AppSettings.setAlertsEnabled(activity, true);
                    break;
                case 560:
                    mobileValue.setText(ResourceLookup.getString("settings_mobile_wifi"));
                    AppSettings.setMobile(activity, 0);
                    break;
                case 561:
                    mobileValue.setText(ResourceLookup.getString("settings_mobile_cell"));
                    AppSettings.setMobile(activity, 1);
                    break;
                // The six rate ids 570 to 575 store 0 to 5 in order. The labels for 574 and 575
                // follow the pairing described in the constructor.
                case 570:
                    rateValue.setText(ResourceLookup.getString("settings_rate_1"));
                    AppSettings.setRate(activity, 0);
                    break;
                case 571:
                    rateValue.setText(ResourceLookup.getString("settings_rate_2"));
                    AppSettings.setRate(activity, 1);
                    break;
                case 572:
                    rateValue.setText(ResourceLookup.getString("settings_rate_3"));
                    AppSettings.setRate(activity, 2);
                    break;
                case 573:
                    rateValue.setText(ResourceLookup.getString("settings_rate_4"));
                    AppSettings.setRate(activity, 3);
                    break;
                case 574:
                    rateValue.setText(ResourceLookup.getString("settings_rate_6"));
                    AppSettings.setRate(activity, 4);
                    break;
                case 575:
                    rateValue.setText(ResourceLookup.getString("settings_rate_5"));
                    AppSettings.setRate(activity, 5);
                    break;
                case 580:
                    captionText.setText(ResourceLookup.getString("settings_temperature_data_station"));
                    AppSettings.setTempProvider(activity, 0);
                    break;
                case 581:
                    captionText.setText(ResourceLookup.getString("settings_temperature_data_48"));
                    AppSettings.setTempProvider(activity, 1);
                    break;
                default:
                    break;
            }
        }

        /**
         * Sets the alerts label from isAlertsEnabled. alertsValue must already be bound, or a
         * NullPointerException is thrown.
         */
        public void updateAtmosphereText(Context context) {
            if (AppSettings.isAlertsEnabled(context)) {
                alertsValue.setText(ResourceLookup.getString("settings_atmosphere_on"));
            } else {
                alertsValue.setText(ResourceLookup.getString("settings_atmosphere_off"));
            }
        }

        /**
         * Off: WallpaperManager.clear() is called on the application context. On: starts the
         * platform live-wallpaper chooser preset to this app's MyWallpaper_Service, with request
         * code 5555, and sets settingsFlag. If starting the chooser throws, for example because no
         * activity handles the intent, the label goes back to off. Outer failures are ignored.
         */
        public void setLiveWallpaper(boolean enable) {
            try {
                Activity activity = WeatherApp.activity();
                if (activity == null) {
                    return;
                }
                if (!enable) {
                    WallpaperManager.getInstance(activity.getApplicationContext()).clear();
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                        String pkg = activity.getPackageName();
                        // getCanonicalName gives the fully qualified class name that the
                        // ComponentName needs, paired with the app's own package.
                        String cls = MyWallpaper_Service.class.getCanonicalName();
                        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                                new ComponentName(pkg, cls));
                        activity.startActivityForResult(intent, 5555);
                        // Set only after startActivityForResult returned without throwing.
                        ScreenSettings.settingsFlag = true;
                    } catch (Exception e1) {
                        ScreenSettings screen = ScreenSettings.get();
                        if (screen != null) {
                            screen.addSection.wallpaperValue.setText(
                                    ResourceLookup.getString("settings_atmosphere_off"));
                        }
                    }
                }
            } catch (Exception e3) {
            }
        }

		//////////////////////////////////////////////////
		//// Location permission and tracking
		//////////////////////////////////////////////////
		public void setLocationEnabled(boolean networkCheck) {
			// The parameter, despite its name, asks to turn tracking on (true) or off (false).
			try {
				RootActivity root = WeatherApp.activity();
				if(root == null) {
					return;
				}
				// Turning tracking on needs location services enabled. If they are off,
				// DialogHelper.showLocationPermissionAlert is shown and nothing else changes.
				if(networkCheck) {
					if(!LocationHelper.isLocationEnabled(root)) {
						DialogHelper.showLocationPermissionAlert();
						return;
					}
					// Tracking is stored as off before the permission request, and only the
					// granted callback sets it on, after a city has been found.
					AppSettings.setTracking(root, false);
					// Runs after the permission result, possibly much later, so the activity is
					// fetched again instead of reusing the outer one. Every failure, including
					// running out of memory, resolves the progress and leaves tracking off.
					Runnable onGranted = new Runnable() {
						public void run() {
							try {
								Activity root = WeatherApp.activity();
								if(root != null) {
									// With no last known location, tracking and its label are set
									// to off without any search.
									Location location = LocationHelper.getBestLastLocation(root);
									if(location == null) {
										AppSettings.setTracking(root, false);
										trackingValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
									} else {
										// A progress dialog covers the search.
										// DialogHelper.refreshLocation is called on every later
										// path, including the catch.
										DialogHelper.showProgress("", root.getResources().getString(ResourceLookup.getStringId("key_wait_search")), root);
										ArrayList<CityWeather> items = CitySearch.searchByLocation(root, location, true);
										// Only the first search result is added, and the
										// "location" city's data is fetched with the AppConstants
										// cache and long timeouts. An empty or null result leaves
										// tracking off.
										if(items != null && items.size() > 0) {
											SavedCities.addCity(items.get(0), true, root);
											CitySearch.fetchCityData("location", root, RequestHeaders.AppType.APP, AppConstants.cacheTimeoutMs, AppConstants.longTimeoutMs);
											AppSettings.setTracking(root, true);
										} else {
											AppSettings.setTracking(root, false);
											trackingValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
										}
										DialogHelper.refreshLocation();
									}
								}
							} catch(Exception|OutOfMemoryError ignored) {
								try {
									DialogHelper.refreshLocation();
									AppSettings.setTracking(WeatherApp.activity(), false);
									trackingValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
								} catch(Exception ignoredToo) {
								}
							}
						}
					};
					// A denied permission sets tracking and its label to off. Exceptions here are
					// ignored.
					Runnable onDenied = new Runnable() {
						public void run() {
							try {
								AppSettings.setTracking(WeatherApp.activity(), false);
								trackingValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
							} catch(Exception ignored) {
							}
						}
					};
					// PermissionHelper gets the activity before requestLocation, which receives
					// both callbacks and Version.enabled.
					PermissionHelper.setActivity(WeatherApp.activity());
					PermissionHelper.requestLocation(onGranted, onDenied, true, WeatherApp.activity(), Version.enabled);
				} else {
					// Turning off: prevId is read before anything changes, so the code can tell
					// whether notifications followed the "location" city.
					String prevId = AppSettings.getNotificationId(root);
					AppSettings.setTracking(root, networkCheck);
					// Removing the "location" city, then refreshing the notification and the
					// carousel, keeps the other screens in step with tracking being off.
					SavedCities.removeCity("location", root);
					WeatherNotifier.refreshNotification(root);
					BarCities.updateCarousel();
					// If notifications followed the location city, background updates are
					// cancelled and the bar rows are refreshed through both hideBar and
					// onContextReady, each of which ends in refreshViews.
					if(prevId.equalsIgnoreCase("location")) {
						BackgroundManager.cancelUpdates(root);
						ScreenSettings.hideBar();
						ScreenSettings settings = ScreenSettings.get();
						if(settings != null && settings.barSection != null) {
							settings.barSection.onContextReady(root);
						}
					}
				}
			} catch(Exception ignored) {
			}
		}
		/**
		 * Returns true only when the active live wallpaper's package matches this app's package,
		 * and sets the label to match. A static wallpaper (null info) and any error give false and
		 * the off label.
		 */
		public boolean isWallpaperActive(Context context) {
			try {
				WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
				if(info != null) {
					if(info.getPackageName().equalsIgnoreCase(context.getPackageName())) {
						wallpaperValue.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
						return true;
					} else {
						wallpaperValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
					}
				} else {
					wallpaperValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
				}
			} catch(Exception ignored) {
				wallpaperValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
			}
			return false;
		}
		/**
		 * Sets the share label from isShareEnabled, using its own on and off strings rather than
		 * the shared ones.
		 */
		public void updateShareStatus(Context context) {
			if(AppSettings.isShareEnabled(context)) {
				shareValue.setText(ResourceLookup.getStringId("setting_share_on"));
			} else {
				shareValue.setText(ResourceLookup.getStringId("setting_share_off"));
			}
		}
		/**
		 * Shows or hides the graphics section's alpha row, reached as the view two levels above
		 * alphaText. Nothing happens while the screen, that section or its alphaText is missing.
		 */
		public void setHeaderVisible(boolean visible) {
			ScreenSettings settings = ScreenSettings.get();
			if(settings != null) {
				SettingsHeader callback = settings.graphicsSection;
				if(callback != null) {
					TextView textView = callback.alphaText;
					if(textView != null) {
						((View)((View)textView.getParent()).getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
					}
				}
			}
		}
		/**
		 * Sets the sound label from isSoundEnabled.
		 */
		public void updateNotificationStatus(Context context) {
			if(AppSettings.isSoundEnabled(context)) {
				soundValue.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
			} else {
				soundValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
			}
		}
		/**
		 * Sets the time-correction label. Only a stored value of 1 counts as on.
		 */
		public void updateTemperatureStatus(Context context) {
			final int timeState = AppSettings.getTimeCorrect(context);
			if(1 == timeState) {
				timeCorrectValue.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
			} else {
				timeCorrectValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
			}
		}
		/**
		 * Sets the tracking label. Only a stored value of 1 counts as on.
		 */
		public void updatePressureSensorStatus(Context context) {
			final int trackState = AppSettings.getTracking(context);
			if(1 == trackState) {
				trackingValue.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
			} else {
				trackingValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
			}
		}
		/**
		 * Removes the highlight from every value row of this section. Fields that are still null
		 * are skipped, because setBackgroundHighlight swallows the exception.
		 */
		public void hideAllItems(Context context) {
			setBackgroundHighlight(timeCorrectValue, false);
			setBackgroundHighlight(currentTimeValue, false);
			setBackgroundHighlight(crimeaValue, false);
			setBackgroundHighlight(soundValue, false);
			setBackgroundHighlight(wallpaperValue, false);
			setBackgroundHighlight(trackingValue, false);
			setBackgroundHighlight(shareValue, false);
			setBackgroundHighlight(alertsValue, false);
			setBackgroundHighlight(mobileValue, false);
			setBackgroundHighlight(rateValue, false);
			setBackgroundHighlight(captionText, false);
			setBackgroundHighlight(atmosphereStatus, false);
			setBackgroundHighlight(atmosphereValue, false);
			setBackgroundHighlight(mapProviderValue, false);
			setBackgroundHighlight(altitudeStatus, false);
			setBackgroundHighlight(extraText, false);
		}

		/**
		 * Builds the menu for a clicked row: clears highlights, highlights that row, adds its
		 * choices in order and checks the stored one. It returns the checked position, which
		 * follows the order the items were added in, or -1 when the id matches no row. A row
		 * matches either the pooled view id from bindRows or its named id.
		 */
		public int applyLayerOption(ScreenSettingsContext context, RootActivity act, int RES_ID) {
			int res=-1;
			final Resources sr = act.getResources();


			//First - hide all
			hideAllItems(act);


			//Включение/выключение автообновления
			if (
					(RES_ID == ResourceLookup.getViewId("item_layer_update"))
			) {
				//Highlight item
				ScreenSettings.setBackgroundHighlight(extraText, true);

				// Forced update: on is added at position 0 and off at position 1, so a stored true
				// returns 0.
				context.addItemRes(0, 850, 0, ResourceLookup.getStringId("settings_atmosphere_on"));
				context.addItemRes(0, 851, 0, ResourceLookup.getStringId("settings_atmosphere_off"));

				//Check selection
				final boolean b = AppSettings.isForceUpdate(act);
				SettingsItem item = null;
				res = 1;
				if (b) {
					item = context.getItem(0);
					res = 0;
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_atmosphere_on")));
				} else {
					item = context.getItem(1);
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_atmosphere_off")));
				}

				return res;
			}//end if


			// Foreground service: same order as above, with on at 0 and off at 1.
			if (
					(RES_ID == fserviceRow)||
							(RES_ID == ResourceLookup.getViewId("item_layer_service"))
			) {
				//Highlight item
				ScreenSettings.setBackgroundHighlight(atmosphereValue, true);

				context.addItemRes(0, 830, 0, ResourceLookup.getStringId("settings_atmosphere_on"));
				context.addItemRes(0, 831, 0, ResourceLookup.getStringId("settings_atmosphere_off"));

				//Check selection
				final boolean b = AppSettings.isForegroundService(act);
				SettingsItem item = null;
				res = 0;
				if (b) {
					item = context.getItem(0);
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_atmosphere_on")));
				} else {
					item = context.getItem(1);
					res = 1;
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_atmosphere_off")));
				}

				return res;
			}//end if



			// Map provider: items are added in stored-value order, so the stored value is also the
			// position returned.
			if (
					(RES_ID == mapProviderLayerId)||
							(RES_ID == ResourceLookup.getViewId("item_map_provider"))
				) {
				//Highlight item
				ScreenSettings.setBackgroundHighlight(mapProviderValue, true);

				//add items
				context.addItemRes(0, 840, 0, ResourceLookup.getStringId("settings_map_provider_windy"));
				context.addItemRes(0, 841, 0, ResourceLookup.getStringId("settings_map_provider_old"));

				//Check selection
				final int i = AppSettings.getMapProvider(act);
				SettingsItem item = null;
				res = i;
				item = context.getItem(i);


				if (i==0) ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_map_provider_windy")));
				if (i==1) ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_map_provider_old")));

				return res;
			}//end if



			// Weather provider: stored 0 and 1 are also the positions of the two items.
			if (
					(RES_ID == layerProviderId)||
							(RES_ID == ResourceLookup.getViewId("item_layer_provider"))
				) {
				//Highlight item
				ScreenSettings.setBackgroundHighlight(atmosphereStatus, true);

				context.addItemRes(0, 820, 0, ResourceLookup.getStringId("weather_custom"));
				context.addItemRes(0, 821, 0, ResourceLookup.getStringId("weather_bit"));

				//Check selection
				final int i = AppSettings.getWeatherProvider(act);
				SettingsItem item = null;
				res = i;
				item = context.getItem(i);


				if (i==0) ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("weather_custom")));
				if (i==1) ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("weather_bit")));

				return res;
			}//end if



			// Time correction reverses the order: off is item 0 (800) and on is item 1 (801), so a
			// stored 1 checks and returns position 1.
			if (
					(RES_ID == heightValue)||
							(RES_ID == ResourceLookup.getViewId("item_layer_timecorrect"))
				) {
				//Highlight item
				ScreenSettings.setBackgroundHighlight(timeCorrectValue, true);

				context.addItemRes(0, 800, 0, ResourceLookup.getStringId("settings_atmosphere_off"));
				context.addItemRes(0, 801, 0, ResourceLookup.getStringId("settings_atmosphere_on"));

				//Check selection
				final int i = AppSettings.getTimeCorrect(act);
				SettingsItem item = null;
				res = 0;
				if (i==1) {
					item = context.getItem(1);
					res = 1;
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_atmosphere_on")));
				} else {
					item = context.getItem(0);
					res = 0;
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_atmosphere_off")));
				}

				return res;
			}//end if


			// Current time: stored 0 (device) and 1 (GMT) are the positions.
			if (
					(RES_ID == currentTimeRow)||
							(RES_ID == ResourceLookup.getViewId("item_layer_time_current"))
				) {
				//Highlight item
				ScreenSettings.setBackgroundHighlight(currentTimeValue, true);

				context.addItemRes(0, 810, 0, ResourceLookup.getStringId("settings_current_time_device"));
				context.addItemRes(0, 811, 0, ResourceLookup.getStringId("settings_current_time_gmt"));

				//Check selection
				final int i = AppSettings.getTimeCurrent(act);
				SettingsItem item = null;
				res = i;
				item = context.getItem(i);


				if (i==0) ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_current_time_device")));
				if (i==1) ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_current_time_gmt")));

				return res;
			}//end if




			// From here the branches are chained with else and end at the single return below. The
			// six branches above each return on their own.
			if (
					(RES_ID == leftValue)||
							(RES_ID == ResourceLookup.getViewId("item_layer_temperature_provider"))
				) {
				ScreenSettings.setBackgroundHighlight(captionText, true);

				context.addItemRes(0, 580, 0, ResourceLookup.getStringId("settings_temperature_data_station"));
				context.addItemRes(0, 581, 0, ResourceLookup.getStringId("settings_temperature_data_48"));

				final int i = AppSettings.getTempProvider(act);

				SettingsItem item = null;

				res = i;
				item = context.getItem(i);


				if (i == 0)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_temperature_data_station")));
				if (i == 1)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_temperature_data_48")));
			} else
			if (
					(RES_ID == crimeaLayerId)||
							(RES_ID == ResourceLookup.getViewId("item_layer_crimea"))
				) {

				ScreenSettings.setBackgroundHighlight(crimeaValue, true);

				context.addItemRes(0, 500, 0, ResourceLookup.getStringId("settings_crimea_russia"));
				context.addItemRes(0, 501, 0, ResourceLookup.getStringId("settings_crimea_ukraine"));

				// The Crimea menu checks the value from getDefaultUnitByLocale.
				final int i = AppSettings.getDefaultUnitByLocale(act);

				SettingsItem item = null;

				res = i;
				item = context.getItem(i);


				if (i == 0)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_crimea_russia")));
				if (i == 1)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_crimea_ukraine")));
			} else
			if (
					(RES_ID == opacityJ)||
							(RES_ID == ResourceLookup.getViewId("item_layer_sound"))
				) {

				ScreenSettings.setBackgroundHighlight(soundValue, true);

				context.addItemRes(0, 510, 0, ResourceLookup.getStringId("settings_atmosphere_off"));
				context.addItemRes(0, 511, 0, ResourceLookup.getStringId("settings_atmosphere_on"));

				// Sound lists off at 0 and on at 1, so the boolean converts straight to a
				// position.
				final int i = AppSettings.isSoundEnabled(act) ? 1 : 0;

				SettingsItem item = null;

				res = i;
				if (i == 0) item = context.getItem(0);
				if (i == 1) item = context.getItem(1);


				if (i == 0)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_atmosphere_off")));
				if (i == 1)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_atmosphere_on")));
			} else
			if (
					(RES_ID == maxValue)||
							(RES_ID == ResourceLookup.getViewId("item_layer_wallpaper"))
				) {

				ScreenSettings.setBackgroundHighlight(wallpaperValue, true);

				context.addItemRes(0, 530, 0, ResourceLookup.getStringId("settings_atmosphere_off"));
				context.addItemRes(0, 531, 0, ResourceLookup.getStringId("settings_atmosphere_on"));

				// isWallpaperActive also refreshes the row's label while the menu is being built.
				final int i = isWallpaperActive(act) ? 1 : 0;

				SettingsItem item = null;

				res = i;

				if (i == 0) item = context.getItem(0);
				if (i == 1) item = context.getItem(1);


				if (i == 0)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_atmosphere_off")));
				if (i == 1)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_atmosphere_on")));
			} else
			if (
					(RES_ID == percentL)||
							(RES_ID == ResourceLookup.getViewId("item_layer_tracking"))
				) {

				ScreenSettings.setBackgroundHighlight(trackingValue, true);

				context.addItemRes(0, 520, 0, ResourceLookup.getStringId("settings_atmosphere_off"));
				context.addItemRes(0, 521, 0, ResourceLookup.getStringId("settings_atmosphere_on"));

				// Only a stored tracking value of 1 checks the on item.
				final int i = AppSettings.getTracking(act) == 1 ? 1 : 0;

				SettingsItem item = null;

				res = i;
				if (i == 0) item = context.getItem(0);
				if (i == 1) item = context.getItem(1);


				if (i == 0)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_atmosphere_off")));
				if (i == 1)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_atmosphere_on")));
			} else
			if (
					(RES_ID == minValue)||
							(RES_ID == ResourceLookup.getViewId("item_layer_share"))
				) {

				// Share lists off at 0 and on at 1, like sound.
				ScreenSettings.setBackgroundHighlight(shareValue, true);

				context.addItemRes(0, 540, 0, ResourceLookup.getStringId("setting_share_off"));
				context.addItemRes(0, 541, 0, ResourceLookup.getStringId("setting_share_on"));

				final int i = AppSettings.isShareEnabled(act) ? 1 : 0;

				SettingsItem item = null;

				res = i;
				if (i == 0) item = context.getItem(0);
				if (i == 1) item = context.getItem(1);


				if (i == 0)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("setting_share_off")));
				if (i == 1)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("setting_share_on")));
			} else
			if (
					(RES_ID == alertsLayerId)||
							(RES_ID == ResourceLookup.getViewId("item_layer_alerts"))
				) {

				ScreenSettings.setBackgroundHighlight(alertsValue, true);

				context.addItemRes(0, 550, 0, ResourceLookup.getStringId("settings_atmosphere_off"));
				context.addItemRes(0, 551, 0, ResourceLookup.getStringId("settings_atmosphere_on"));

				final int i = AppSettings.isAlertsEnabled(act) ? 1 : 0;

				SettingsItem item = null;

				res = i;
				if (i == 0) item = context.getItem(0);
				if (i == 1) item = context.getItem(1);


				if (i == 0)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_atmosphere_off")));
				if (i == 1)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_atmosphere_on")));
			} else
			if (
					(RES_ID == bottomValue)||
							(RES_ID == ResourceLookup.getViewId("item_layer_mobile"))
				) {

				// Network: stored 0 (Wi-Fi) and 1 (cellular) are the positions.
				ScreenSettings.setBackgroundHighlight(mobileValue, true);

				context.addItemRes(0, 560, 0, ResourceLookup.getStringId("settings_mobile_wifi"));
				context.addItemRes(0, 561, 0, ResourceLookup.getStringId("settings_mobile_cell"));

				final int i = AppSettings.getMobile(act);

				SettingsItem item = null;

				res = i;
				item = context.getItem(i);


				if (i == 0)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_mobile_wifi")));
				if (i == 1)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_mobile_cell")));
			} else

			if (
					(RES_ID == opacityF)||
							(RES_ID == ResourceLookup.getViewId("item_layer_rate"))
				) {

				// Six rate items; the stored value from 0 to 5 indexes them directly. For example,
				// 4 checks item 574, labeled "settings_rate_6".
				ScreenSettings.setBackgroundHighlight(rateValue, true);

				context.addItemRes(0, 570, 0, ResourceLookup.getStringId("settings_rate_1"));
				context.addItemRes(0, 571, 0, ResourceLookup.getStringId("settings_rate_2"));
				context.addItemRes(0, 572, 0, ResourceLookup.getStringId("settings_rate_3"));
				context.addItemRes(0, 573, 0, ResourceLookup.getStringId("settings_rate_4"));
				context.addItemRes(0, 574, 0, ResourceLookup.getStringId("settings_rate_6"));
				context.addItemRes(0, 575, 0, ResourceLookup.getStringId("settings_rate_5"));

				int i = AppSettings.getRate(act);

				SettingsItem item = null;

				res = i;
				item = context.getItem(i);


				if (i == 0)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_rate_1")));
				if (i == 1)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_rate_2")));
				if (i == 2)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_rate_3")));
				if (i == 3)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_rate_4")));
				if (i == 4)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_rate_6")));
				if (i == 5)
					ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_rate_5")));
			}



			// Still -1 when no branch matched, and no items were added in that case.
			return res;
		}
    }

	//////////////////////////////////////////////////////////
	////  Primary layer-row adapter and context menu handling
	//////////////////////////////////////////////////////////
	public class SettingsRowBuilder {
		/**
		 * Value TextViews of the six unit rows. In the named-row layout the constructor binds
		 * them; in the pooled layout addValues rebinds them to slots 0 to 5.
		 */
		TextView altitudeText = null;
		TextView pressureText = null;
		TextView distanceText = null;
		TextView windText = null;
		TextView temperatureText = null;
		TextView sensorText = null;
		/**
		 * Header of the units section in the pooled layout. selectTab colors or clears it.
		 */
		RelativeLayout headerLayout = null;

		/**
		 * Named-row constructor: binds the six unit rows by their ids and shows the stored values.
		 * An unknown stored value leaves the layout's text.
		 */
		public SettingsRowBuilder(RootActivity activity, LinearLayout rootView) {
			Resources resources = activity.getResources();
			float scale = ScreenScale.getScaledDensity(WeatherApp.activity());
			//// Clear background of the units section.
			rootView.setBackgroundColor(Color.TRANSPARENT);
			//// Units section header
			RelativeLayout layoutF = rootView.findViewById(ResourceLookup.getViewId("header_layout"));
			ScreenSettings.scaleLayout(layoutF, scale);
			TextView sectionCaption = layoutF.findViewById(ResourceLookup.getViewId("item_text"));
			ScreenSettings.styleText(sectionCaption, typeface, scale);
			String sectionTitle = removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_units")));
			final String sectionLabel = sectionTitle.toUpperCase();
			sectionCaption.setText(sectionLabel);
			//// Distance setting row
			RelativeLayout layoutJ = rootView.findViewById(ResourceLookup.getViewId("item_layer_distance"));
			ScreenSettings.scaleLayout(layoutJ, scale);
			TextView distanceCaption = layoutJ.findViewById(ResourceLookup.getViewId("item_up"));
			ScreenSettings.styleText(distanceCaption, typeface, scale);
			CharSequence rawDistance = removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_distance")));
			distanceCaption.setText(rawDistance);
			TextView valueView = layoutJ.findViewById(ResourceLookup.getViewId("item_down"));
			ScreenSettings.styleText(valueView, typeface, scale);
			activity.registerForContextMenu(layoutJ);
			ScreenSettings.setListeners(layoutJ);
			distanceText = valueView;
			final int distPreference = AppSettings.getDist(activity);
			// Distance: 0 shows kilometres, 1 shows miles.
			switch(distPreference) {
				case 0:
					distanceText.setText(ResourceLookup.getStringId("settings_distance_km"));
					break;
				case 1:
					distanceText.setText(ResourceLookup.getStringId("settings_distance_ml"));
					break;
				default:
					break;
			}
			//// Wind speed setting row
			RelativeLayout layoutW = rootView.findViewById(ResourceLookup.getViewId("item_layer_wind"));
			ScreenSettings.scaleLayout(layoutW, scale);
			TextView windCaption = layoutW.findViewById(ResourceLookup.getViewId("item_up"));
			ScreenSettings.styleText(windCaption, typeface, scale);
			CharSequence windLabel = removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_wind")));
			windCaption.setText(windLabel);
			valueView = layoutW.findViewById(ResourceLookup.getViewId("item_down"));
			ScreenSettings.styleText(valueView, typeface, scale);
			activity.registerForContextMenu(layoutW);
			ScreenSettings.setListeners(layoutW);
			windText = valueView;
			final int windPreference = AppSettings.getWindSpeed(activity);
			// Wind labels go through getLocalizedId, so suffixed variants such as "_ru" are
			// preferred where they exist.
			switch(windPreference) {
				case 0:
					windText.setText(ScreenSettings.getLocalizedId("settings_wind_ms"));
					break;
				case 1:
					windText.setText(ScreenSettings.getLocalizedId("settings_wind_kmh"));
					break;
				case 2:
					windText.setText(ScreenSettings.getLocalizedId("settings_wind_mph"));
					break;
				case 3:
					windText.setText(ScreenSettings.getLocalizedId("settings_wind_knots"));
					break;
				case 4:
					windText.setText(ScreenSettings.getLocalizedId("settings_wind_beaufort"));
					break;
				default:
					break;
			}
			//// Temperature display row
			RelativeLayout layoutQ = rootView.findViewById(ResourceLookup.getViewId("item_layer_temperature"));
			ScreenSettings.scaleLayout(layoutQ, scale);
			TextView temperatureCaption = layoutQ.findViewById(ResourceLookup.getViewId("item_up"));
			ScreenSettings.styleText(temperatureCaption, typeface, scale);
			CharSequence temperatureLabel = removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_temperature_h")));
			temperatureCaption.setText(temperatureLabel);
			valueView = layoutQ.findViewById(ResourceLookup.getViewId("item_down"));
			ScreenSettings.styleText(valueView, typeface, scale);
			activity.registerForContextMenu(layoutQ);
			ScreenSettings.setListeners(layoutQ);
			temperatureText = valueView;
			final int temperaturePreference = AppSettings.getTemp(activity);
			switch(temperaturePreference) {
				case 0:
					temperatureText.setText(ResourceLookup.getStringId("settings_temperature_c"));
					break;
				case 1:
					temperatureText.setText(ResourceLookup.getStringId("settings_temperature_f"));
					break;
				default:
					break;
			}
			//// Pressure display row
			RelativeLayout layoutV = rootView.findViewById(ResourceLookup.getViewId("item_layer_pressure"));
			ScreenSettings.scaleLayout(layoutV, scale);
			TextView pressureCaption = layoutV.findViewById(ResourceLookup.getViewId("item_up"));
			ScreenSettings.styleText(pressureCaption, typeface, scale);
			// Only the pressure title also goes through WeatherUtils.capitalizeWords.
			CharSequence pressureLabel = WeatherUtils.capitalizeWords(removeColons(resources.getString(ResourceLookup.getStringId(activity, "setting_pressure_header"))));
			pressureCaption.setText(pressureLabel);
			valueView = layoutV.findViewById(ResourceLookup.getViewId("item_down"));
			ScreenSettings.styleText(valueView, typeface, scale);
			activity.registerForContextMenu(layoutV);
			ScreenSettings.setListeners(layoutV);
			pressureText = valueView;
			final int pressurePreference = AppSettings.getPressure(activity);
			// Pressure: the stored values 0 to 7 map to torr, mb, kPa, at, atm, psi, kv and hPa.
			// Case 7 is written out of order, but each value keeps its own label.
			switch(pressurePreference) {
				case 0:
					pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_torr"));
					break;
				case 1:
					pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_mb"));
					break;
				case 7:
					pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_hpa"));
					break;
				case 2:
					pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_kpa"));
					break;
				case 3:
					pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_at"));
					break;
				case 4:
					pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_atm"));
					break;
				case 5:
					pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_psi"));
					break;
				case 6:
					pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_kv"));
					break;
				default:
					break;
			}
			//// Sensor selection row
			RelativeLayout layoutO = rootView.findViewById(ResourceLookup.getViewId("item_layer_sensor"));
			ScreenSettings.scaleLayout(layoutO, scale);
			TextView sensorCaption = layoutO.findViewById(ResourceLookup.getViewId("item_up"));
			ScreenSettings.styleText(sensorCaption, typeface, scale);
			CharSequence sensorLabel = removeColons(resources.getString(ResourceLookup.getStringId(activity, "setting_sensor_pressure")));
			sensorCaption.setText(sensorLabel);
			valueView = layoutO.findViewById(ResourceLookup.getViewId("item_down"));
			ScreenSettings.styleText(valueView, typeface, scale);
			activity.registerForContextMenu(layoutO);
			ScreenSettings.setListeners(layoutO);
			sensorText = valueView;
			final int sensorPreference = AppSettings.getSensor2(activity);
			switch(sensorPreference) {
				case 0:
					sensorText.setText(ResourceLookup.getStringId("setting_sensor_pressure_device"));
					break;
				case 1:
					sensorText.setText(ResourceLookup.getStringId("setting_sensor_pressure_meteo"));
					break;
				default:
					break;
			}
			//// Hide sensor row if pressure sensor is unavailable on the device
			SensorManager sensorManager = (SensorManager)WeatherApp.activity().getSystemService(Context.SENSOR_SERVICE);
			final Sensor pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
			if(pressureSensor == null) {
				layoutO.setVisibility(View.GONE);
			}
			//// Altitude adjustment row
			RelativeLayout layoutY = rootView.findViewById(ResourceLookup.getViewId("item_layer_alt"));
			ScreenSettings.scaleLayout(layoutY, scale);
			TextView altitudeCaption = layoutY.findViewById(ResourceLookup.getViewId("item_up"));
			ScreenSettings.styleText(altitudeCaption, typeface, scale);
			CharSequence altitudeLabel = removeColons(resources.getString(ResourceLookup.getStringId(activity, "setting_pressure_altitude")));
			altitudeCaption.setText(altitudeLabel);
			valueView = layoutY.findViewById(ResourceLookup.getViewId("item_down"));
			ScreenSettings.styleText(valueView, typeface, scale);
			activity.registerForContextMenu(layoutY);
			ScreenSettings.setListeners(layoutY);
			altitudeText = valueView;
			// Altitude: 0 shows "use", 1 shows "not use".
			final int altitudePreference = AppSettings.getAlt(activity);
			switch(altitudePreference) {
				case 0:
					altitudeText.setText(ResourceLookup.getStringId("setting_pressure_altitude_use"));
					break;
				case 1:
					altitudeText.setText(ResourceLookup.getStringId("setting_pressure_altitude_not_use"));
					break;
				default:
					break;
			}
		}
		/**
		 * Pooled-layout constructor: only the header, where a tap selects tab 0. The rows are
		 * filled later by addValues.
		 */
		public SettingsRowBuilder(RootActivity activity, RelativeLayout rowRoot) {
			Resources resources = activity.getResources();
			float scale = ScreenScale.getScaledDensity(WeatherApp.activity());
			//// Transparent background for header-only wrapper.
			rowRoot.setBackgroundColor(Color.TRANSPARENT);
			//// Configure the shared tappable header control.
			headerLayout = rowRoot.findViewById(ResourceLookup.getViewId("header_layout"));
			ScreenSettings.scaleLayout(headerLayout, scale);
			TextView captionText = headerLayout.findViewById(ResourceLookup.getViewId("item_text"));
			ScreenSettings.styleText(captionText, typeface, scale);
			String sectionTitle = removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_units")));
			final String sectionLabel = sectionTitle.toUpperCase();
			captionText.setText(sectionLabel);
			headerLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					try {
						selectTab(0, view);
					} catch(Exception ignored) {
					}
				}
			});
		}
		/**
		 * Builds the units menu. Each branch matches either the pooled slot id that addValues uses
		 * for that row (temperature 0, distance 1, wind 2, pressure 3, sensor 4, altitude 5) or
		 * the named id. It returns the stored value, which is also the checked position, or -1.
		 */
		public int prepareContextMenu(ScreenSettingsContext contextMenu, RootActivity activity, int viewId) {
			Resources resources = activity.getResources();
			int selectedIndex = -1;
			// Clears all unit highlights before the clicked row is highlighted.
			disableValues(activity);
			if(viewId == R.id.item_layer_5 || viewId == ResourceLookup.getViewId("item_layer_alt")) {
				ScreenSettings.setBackgroundHighlight(altitudeText, true);
				contextMenu.addItemRes(0, 360, 0, ResourceLookup.getStringId("setting_pressure_altitude_use"));
				contextMenu.addItemRes(0, 361, 0, ResourceLookup.getStringId("setting_pressure_altitude_not_use"));
				selectedIndex = AppSettings.getAlt(activity);
				SettingsItem selected = contextMenu.getItem(selectedIndex);
				if(selectedIndex == 0) {
					ScreenSettings.applyChoice(selected, resources.getString(ResourceLookup.getStringId("setting_pressure_altitude_use")));
				}
				if(selectedIndex == 1) {
					ScreenSettings.applyChoice(selected, resources.getString(ResourceLookup.getStringId("setting_pressure_altitude_not_use")));
				}
			} else if(viewId == R.id.item_layer_4 || viewId == ResourceLookup.getViewId("item_layer_sensor")) {
				ScreenSettings.setBackgroundHighlight(sensorText, true);
				contextMenu.addItemRes(0, 350, 0, ResourceLookup.getStringId("setting_sensor_pressure_device"));
				contextMenu.addItemRes(0, 351, 0, ResourceLookup.getStringId("setting_sensor_pressure_meteo"));
				selectedIndex = AppSettings.getSensor2(activity);
				SettingsItem selected = contextMenu.getItem(selectedIndex);
				if(selectedIndex == 0) {
					ScreenSettings.applyChoice(selected, resources.getString(ResourceLookup.getStringId("setting_sensor_pressure_device")));
				}
				if(selectedIndex == 1) {
					ScreenSettings.applyChoice(selected, resources.getString(ResourceLookup.getStringId("setting_sensor_pressure_meteo")));
				}
			} else if(viewId == R.id.item_layer_3 || viewId == ResourceLookup.getViewId("item_layer_pressure")) {
				ScreenSettings.setBackgroundHighlight(pressureText, true);
				// Menu order is torr, mb, kPa, at, atm, psi, kv, hPa, so positions 0 to 7 equal
				// the stored values, even though the item ids are not in that order (342 comes
				// first). For example, a stored 7 checks the eighth item, 347.
				contextMenu.addItemRes(0, 342, 0, ScreenSettings.getLocalizedId("settings_pressure_torr"));
				contextMenu.addItemRes(0, 340, 0, ScreenSettings.getLocalizedId("settings_pressure_mb"));
				contextMenu.addItemRes(0, 343, 0, ScreenSettings.getLocalizedId("settings_pressure_kpa"));
				contextMenu.addItemRes(0, 344, 0, ScreenSettings.getLocalizedId("settings_pressure_at"));
				contextMenu.addItemRes(0, 345, 0, ScreenSettings.getLocalizedId("settings_pressure_atm"));
				contextMenu.addItemRes(0, 346, 0, ScreenSettings.getLocalizedId("settings_pressure_psi"));
				contextMenu.addItemRes(0, 341, 0, ScreenSettings.getLocalizedId("settings_pressure_kv"));
				contextMenu.addItemRes(0, 347, 0, ScreenSettings.getLocalizedId("settings_pressure_hpa"));
				selectedIndex = AppSettings.getPressure(activity);
				SettingsItem selected = contextMenu.getItem(selectedIndex);
				if(selectedIndex == 7) {
					ScreenSettings.applyChoice(selected, resources.getString(ScreenSettings.getLocalizedId("settings_pressure_hpa")));
				}
				if(selectedIndex == 1) {
					ScreenSettings.applyChoice(selected, resources.getString(ScreenSettings.getLocalizedId("settings_pressure_mb")));
				}
				if(selectedIndex == 6) {
					ScreenSettings.applyChoice(selected, resources.getString(ScreenSettings.getLocalizedId("settings_pressure_kv")));
				}
				if(selectedIndex == 0) {
					ScreenSettings.applyChoice(selected, resources.getString(ScreenSettings.getLocalizedId("settings_pressure_torr")));
				}
				if(selectedIndex == 2) {
					ScreenSettings.applyChoice(selected, resources.getString(ScreenSettings.getLocalizedId("settings_pressure_kpa")));
				}
				if(selectedIndex == 3) {
					ScreenSettings.applyChoice(selected, resources.getString(ScreenSettings.getLocalizedId("settings_pressure_at")));
				}
				if(selectedIndex == 4) {
					ScreenSettings.applyChoice(selected, resources.getString(ScreenSettings.getLocalizedId("settings_pressure_atm")));
				}
				if(selectedIndex == 5) {
					ScreenSettings.applyChoice(selected, resources.getString(ScreenSettings.getLocalizedId("settings_pressure_psi")));
				}
			} else if(viewId == R.id.item_layer_0 || viewId == ResourceLookup.getViewId("item_layer_temperature")) {
				ScreenSettings.setBackgroundHighlight(temperatureText, true);
				contextMenu.addItemRes(0, 330, 0, ResourceLookup.getStringId("settings_temperature_c"));
				contextMenu.addItemRes(0, 331, 0, ResourceLookup.getStringId("settings_temperature_f"));
				selectedIndex = AppSettings.getTemp(activity);
				SettingsItem selected = contextMenu.getItem(selectedIndex);
				if(selectedIndex == 0) {
					ScreenSettings.applyChoice(selected, resources.getString(ResourceLookup.getStringId("settings_temperature_c")));
				}
				if(selectedIndex == 1) {
					ScreenSettings.applyChoice(selected, resources.getString(ResourceLookup.getStringId("settings_temperature_f")));
				}
			} else if(viewId == R.id.item_layer_1 || viewId == ResourceLookup.getViewId("item_layer_distance")) {
				ScreenSettings.setBackgroundHighlight(distanceText, true);
				contextMenu.addItemRes(0, 310, 0, ResourceLookup.getStringId("settings_distance_km"));
				contextMenu.addItemRes(0, 311, 0, ResourceLookup.getStringId("settings_distance_ml"));
				selectedIndex = AppSettings.getDist(activity);
				SettingsItem selected = contextMenu.getItem(selectedIndex);
				if(selectedIndex == 1) {
					ScreenSettings.applyChoice(selected, resources.getString(ResourceLookup.getStringId("settings_distance_ml")));
				}
				if(selectedIndex == 0) {
					ScreenSettings.applyChoice(selected, resources.getString(ResourceLookup.getStringId("settings_distance_km")));
				}
			} else if(viewId == R.id.item_layer_2 || viewId == ResourceLookup.getViewId("item_layer_wind")) {
				ScreenSettings.setBackgroundHighlight(windText, true);
				// Wind order is m/s, km/h, mph, knots, Beaufort, matching stored 0 to 4, while the
				// ids run 322, 321, 320, 323, 324.
				contextMenu.addItemRes(0, 322, 0, ScreenSettings.getLocalizedId("settings_wind_ms"));
				contextMenu.addItemRes(0, 321, 0, ScreenSettings.getLocalizedId("settings_wind_kmh"));
				contextMenu.addItemRes(0, 320, 0, ScreenSettings.getLocalizedId("settings_wind_mph"));
				contextMenu.addItemRes(0, 323, 0, ScreenSettings.getLocalizedId("settings_wind_knots"));
				contextMenu.addItemRes(0, 324, 0, ScreenSettings.getLocalizedId("settings_wind_beaufort"));
				selectedIndex = AppSettings.getWindSpeed(activity);
				SettingsItem selected = contextMenu.getItem(selectedIndex);
				if(selectedIndex == 2) {
					ScreenSettings.applyChoice(selected, resources.getString(ScreenSettings.getLocalizedId("settings_wind_mph")));
				}
				if(selectedIndex == 1) {
					ScreenSettings.applyChoice(selected, resources.getString(ScreenSettings.getLocalizedId("settings_wind_kmh")));
				}
				if(selectedIndex == 0) {
					ScreenSettings.applyChoice(selected, resources.getString(ScreenSettings.getLocalizedId("settings_wind_ms")));
				}
				if(selectedIndex == 3) {
					ScreenSettings.applyChoice(selected, resources.getString(ScreenSettings.getLocalizedId("settings_wind_knots")));
				}
				if(selectedIndex == 4) {
					ScreenSettings.applyChoice(selected, resources.getString(ScreenSettings.getLocalizedId("settings_wind_beaufort")));
				}
			}
			// -1 tells the caller that no unit row matched and no items were added.
			return selectedIndex;
		}
        /**
         * Fills pooled slots 0 to 5 for tab 0. Each row is made transparent and visible, given its
         * title, value view and listeners, and then its label is set from AppSettings.
         */
        public void addValues() {
            Activity activity = WeatherApp.activity();
            if (activity == null) {
                return;
            }
            Resources resources = activity.getResources();
            // Rows are fetched by fixed position 0 to 5, so rowLayouts must already hold at least six
            // entries and rowIcons at least five. Any other size throws IndexOutOfBoundsException.
            final RelativeLayout rl0 = rowLayouts.get(0);
            rl0.setBackgroundColor(0);
            // setVisibility(0) is View.VISIBLE. The rows were left INVISIBLE by resetItems.
            rl0.setVisibility(0);
            ((TextView) rl0.findViewById(ResourceLookup.getViewId("item_up"))).setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_temperature_h"))));
            final TextView temperatureValue = (TextView) rl0.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(rl0);
            setListeners(rl0);
            temperatureText = temperatureValue;
            int i = AppSettings.getTemp(activity);
            // The nested ifs act as a switch: 0 shows Celsius, 1 shows Fahrenheit, and other
            // values leave the text.
            if (i != 0) {
                if (i == 1) {
                    temperatureText.setText(ResourceLookup.getStringId("settings_temperature_f"));
                }
            } else {
                temperatureText.setText(ResourceLookup.getStringId("settings_temperature_c"));
            }
            final RelativeLayout rl1 = rowLayouts.get(1);
            rl1.setBackgroundColor(0);
            rl1.setVisibility(0);
            ((TextView) rl1.findViewById(ResourceLookup.getViewId("item_up"))).setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_distance"))));
            final TextView distanceValue = (TextView) rl1.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(rl1);
            setListeners(rl1);
            distanceText = distanceValue;
            int i2 = AppSettings.getDist(activity);
            if (i2 != 0) {
                if (i2 == 1) {
                    distanceText.setText(ResourceLookup.getStringId("settings_distance_ml"));
                }
            } else {
                distanceText.setText(ResourceLookup.getStringId("settings_distance_km"));
            }
            final RelativeLayout rl2 = rowLayouts.get(2);
            rl2.setBackgroundColor(0);
            rl2.setVisibility(0);
            ((TextView) rl2.findViewById(ResourceLookup.getViewId("item_up"))).setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_wind"))));
            final TextView windValue = (TextView) rl2.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(rl2);
            setListeners(rl2);
            windText = windValue;
            int i3 = AppSettings.getWindSpeed(activity);
            // Nested checks: 0 m/s, 1 km/h, 2 mph, 3 knots, 4 Beaufort. Any other value leaves the
            // text.
            if (i3 != 0) {
                if (i3 != 1) {
                    if (i3 != 2) {
                        if (i3 != 3) {
                            if (i3 == 4) {
                                windText.setText(ScreenSettings.getLocalizedId("settings_wind_beaufort"));
                            }
                        } else {
                            windText.setText(ScreenSettings.getLocalizedId("settings_wind_knots"));
                        }
                    } else {
                        windText.setText(ScreenSettings.getLocalizedId("settings_wind_mph"));
                    }
                } else {
                    windText.setText(ScreenSettings.getLocalizedId("settings_wind_kmh"));
                }
            } else {
                windText.setText(ScreenSettings.getLocalizedId("settings_wind_ms"));
            }
            final RelativeLayout rl3 = rowLayouts.get(3);
            rl3.setBackgroundColor(0);
            rl3.setVisibility(0);
            ((TextView) rl3.findViewById(ResourceLookup.getViewId("item_up"))).setText(WeatherUtils.capitalizeWords(removeColons(resources.getString(ResourceLookup.getStringId(activity, "setting_pressure_header")))));
            final TextView pressureValue = (TextView) rl3.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(rl3);
            setListeners(rl3);
            pressureText = pressureValue;
            // Same pressure mapping as the named-row constructor, 0 to 7.
            switch (AppSettings.getPressure(activity)) {
                case 0:
                    pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_torr"));
                    break;
                case 1:
                    pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_mb"));
                    break;
                case 2:
                    pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_kpa"));
                    break;
                case 3:
                    pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_at"));
                    break;
                case 4:
                    pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_atm"));
                    break;
                case 5:
                    pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_psi"));
                    break;
                case 6:
                    pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_kv"));
                    break;
                case 7:
                    pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_hpa"));
                    break;
                default:
                    break;
            }
            final RelativeLayout rl4 = rowLayouts.get(4);
            rl4.setBackgroundColor(0);
            rl4.setVisibility(0);
            ((TextView) rl4.findViewById(ResourceLookup.getViewId("item_up"))).setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "setting_sensor_pressure"))));
            final TextView sensorValue = (TextView) rl4.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(rl4);
            setListeners(rl4);
            sensorText = sensorValue;
            int i4 = AppSettings.getSensor2(activity);
            if (i4 != 0) {
                if (i4 == 1) {
                    sensorText.setText(ResourceLookup.getStringId("setting_sensor_pressure_meteo"));
                }
            } else {
                sensorText.setText(ResourceLookup.getStringId("setting_sensor_pressure_device"));
            }
            // Hide the sensor row when the device has no pressure sensor
            if (((SensorManager) WeatherApp.activity().getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(6) == null) {
                // This must come after the row was made visible above. Otherwise the earlier
                // setVisibility(0) would show the row again. Row 4's icon in rowIcons is hidden
                // together with the row so that no orphan icon is left.
                ScreenSettings.rowIcons.get(4).setVisibility(8);
                rl4.setVisibility(8);
            }
            final RelativeLayout rl5 = ScreenSettings.rowLayouts.get(5);
            rl5.setBackgroundColor(0);
            rl5.setVisibility(0);
            ((TextView) rl5.findViewById(ResourceLookup.getViewId("item_up"))).setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "setting_pressure_altitude"))));
            final TextView altitudeValue = (TextView) rl5.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(rl5);
            ScreenSettings.setListeners(rl5);
            altitudeText = altitudeValue;
            int i5 = AppSettings.getAlt(activity);
            if (i5 != 0) {
                if (i5 == 1) {
                    altitudeText.setText(ResourceLookup.getStringId("setting_pressure_altitude_not_use"));
                }
            } else {
                altitudeText.setText(ResourceLookup.getStringId("setting_pressure_altitude_use"));
            }
        }

        /**
         * Removes the highlight from the six unit value rows. A null field is skipped by
         * setBackgroundHighlight.
         */
        public void disableValues(Context context) {
            ScreenSettings.setBackgroundHighlight(this.sensorText, false);
            ScreenSettings.setBackgroundHighlight(this.pressureText, false);
            ScreenSettings.setBackgroundHighlight(this.distanceText, false);
            ScreenSettings.setBackgroundHighlight(this.windText, false);
            ScreenSettings.setBackgroundHighlight(this.temperatureText, false);
            ScreenSettings.setBackgroundHighlight(this.altitudeText, false);
        }

        /**
         * Applies a units menu id: 310/311 distance, 330/331 temperature, 350/351 sensor, 360/361
         * altitude, 320-324 wind, 340-347 pressure. Any other id returns from the inner default
         * before the update call, so BackgroundManager.startUpdateAll runs only after a unit
         * change.
         */
        public void handleMenuItem(int index, RootActivity activity) {
            disableValues(activity);
            if (index != 310) {
                if (index != 311) {
                    if (index != 330) {
                        if (index != 331) {
                            if (index != 350) {
                                if (index != 351) {
                                    if (index != 360) {
                                        if (index != 361) {
                                            switch (index) {
                                                case 320:
                                                    this.windText.setText(ScreenSettings.getLocalizedId("settings_wind_mph"));
                                                    AppSettings.setWindSpeed(activity, 2);
                                                    break;
                                                case 321:
                                                    this.windText.setText(ScreenSettings.getLocalizedId("settings_wind_kmh"));
                                                    AppSettings.setWindSpeed(activity, 1);
                                                    break;
                                                case 322:
                                                    this.windText.setText(ScreenSettings.getLocalizedId("settings_wind_ms"));
                                                    AppSettings.setWindSpeed(activity, 0);
                                                    break;
                                                case 323:
                                                    this.windText.setText(ScreenSettings.getLocalizedId("settings_wind_knots"));
                                                    AppSettings.setWindSpeed(activity, 3);
                                                    break;
                                                case 324:
                                                    this.windText.setText(ScreenSettings.getLocalizedId("settings_wind_beaufort"));
                                                    AppSettings.setWindSpeed(activity, 4);
                                                    break;
                                                default:
                                                    switch (index) {
                                                        case 340:
                                                            this.pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_mb"));
                                                            AppSettings.setPressure(activity, 1);
                                                            break;
                                                        case 341:
                                                            this.pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_kv"));
                                                            AppSettings.setPressure(activity, 6);
                                                            break;
                                                        case 342:
                                                            this.pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_torr"));
                                                            AppSettings.setPressure(activity, 0);
                                                            break;
                                                        case 343:
                                                            this.pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_kpa"));
                                                            AppSettings.setPressure(activity, 2);
                                                            break;
                                                        case 344:
                                                            this.pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_at"));
                                                            AppSettings.setPressure(activity, 3);
                                                            break;
                                                        case 345:
                                                            this.pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_atm"));
                                                            AppSettings.setPressure(activity, 4);
                                                            break;
                                                        case 346:
                                                            this.pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_psi"));
                                                            AppSettings.setPressure(activity, 5);
                                                            break;
                                                        case 347:
                                                            this.pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_hpa"));
                                                            AppSettings.setPressure(activity, 7);
                                                            break;
                                                        default:
                                                            return;
                                                    }
                                                    break;
                                            }
                                        } else {
                                            this.altitudeText.setText(ResourceLookup.getStringId("setting_pressure_altitude_not_use"));
                                            AppSettings.setAlt(activity, 1);
                                        }
                                    } else {
                                        this.altitudeText.setText(ResourceLookup.getStringId("setting_pressure_altitude_use"));
                                        AppSettings.setAlt(activity, 0);
                                    }
                                } else {
                                    this.sensorText.setText(ResourceLookup.getStringId("setting_sensor_pressure_meteo"));
                                    AppSettings.setSensor2(activity, 1);
                                }
                            } else {
                                this.sensorText.setText(ResourceLookup.getStringId("setting_sensor_pressure_device"));
                                AppSettings.setSensor2(activity, 0);
                                // Choosing the device sensor also registers the sensor listener
                                // through WeatherUtils.
                                WeatherUtils.registerSensorListener(WeatherApp.activity());
                            }
                        } else {
                            this.temperatureText.setText(ResourceLookup.getStringId("settings_temperature_f"));
                            AppSettings.setTemp(activity, 1);
                        }
                    } else {
                        this.temperatureText.setText(ResourceLookup.getStringId("settings_temperature_c"));
                        AppSettings.setTemp(activity, 0);
                    }
                } else {
                    this.distanceText.setText(ResourceLookup.getStringId("settings_distance_ml"));
                    AppSettings.setDist(activity, 1);
                }
            } else {
                this.distanceText.setText(ResourceLookup.getStringId("settings_distance_km"));
                AppSettings.setDist(activity, 0);
            }
            // Reached only for unit ids, after the label and setting have both changed.
            BackgroundManager.startUpdateAll(activity);
        }
    }

    public class SettingsRowsPanel {

        /**
         * Value views of the notification-bar rows. locationLabel and locationLabel2 point to the
         * same view in both layouts, as do styleLabel and styleValue, and colorLabel and
         * colorValue.
         */
        TextView notifyZeroText = null;
        TextView extremeAlertValue = null;
        TextView morningTimeText = null;
        TextView eveningTimeText = null;
        public TextView locationLabel = null;

        TextView locationLabel2 = null;
        TextView styleLabel = null;
        TextView styleValue = null;
        TextView colorLabel = null;
        TextView colorValue = null;
        TextView iconStyleText = null;

        /**
         * Header of the bar section in the pooled layout. selectTab colors or clears it.
         */
        RelativeLayout backgroundLayer = null;

        // Option ids: 20000+ cities, 90xx notification style, 91xx background color, 930x icon style,
        // 941x extreme alerts, 970x zero notification, 952x morning report, 963x evening report.
        public int fillOptions(ScreenSettingsContext settingsContext, RootActivity rootActivity, int choice) {
            Resources resources = rootActivity.getResources();
            int default_selection = -1;
            // min is true for time format 0 and selects 24-hour labels, for example "05:00"
            // instead of "05:00 AM".
            int timeFormat = AppSettings.getTimeFormat(rootActivity);
            boolean min = false;
            if (timeFormat == 0) {
                min = true;
            }

            clearHighlights(rootActivity);
            // City row: either pooled slot 0 or the named "item_layer_city". Items are added only
            // while AppSettings.isAlwaysTrue returns true.
            if (choice == R.id.item_layer_0 ||
                    choice == ResourceLookup.getViewId("item_layer_city")) {
                ScreenSettings.setBackgroundHighlight(this.locationLabel2, true);
                if (AppSettings.isAlwaysTrue(rootActivity)) {
                    // Item 0, with id 20000, is the unselected entry. Each saved city with weather
                    // data follows with ids from 20001 upward, in list order.
                    settingsContext.addItem(0, 20000, 0, resources.getString(ResourceLookup.getStringId("settings_bar_location_unselected")));

                    ArrayList<SavedCities.SavedCity> cityList = SavedCities.loadCityList(rootActivity);
                    // A null or empty list returns -1 with only item 0 added.
                    if (cityList == null)
                        return default_selection;
                    int citiesCount = cityList.size();
                    if (citiesCount == 0)
                        return default_selection;

                    Typeface mfFont = Fonts.getMfFont(rootActivity);
                    String savedNotificationLocationId = AppSettings.getNotificationId(rootActivity);

                    int index = 20000;
                    int count = 0;
                    String cityId;
                    Iterator<SavedCities.SavedCity> iteratorCities = cityList.iterator();
                    while (iteratorCities.hasNext()) {
                        SavedCities.SavedCity savedCity = iteratorCities.next();
                        cityId = savedCity.getCityId();
                        // The location entry is looked up under the fixed id "location" instead of
                        // its stored id.
                        if (savedCity.isLocation()) {
                            cityId = "location";
                        }
                        CityWeather cityWeather = SavedCities.getCity(cityId, rootActivity);
                        if (cityWeather != null) {
                            String cityName = cityWeather.getName(rootActivity);
                            settingsContext.addItem(0, index + 1, 0, cityName);
                            index++;
                            count++;
                            // count starts at 0 and is raised before getItem, so the first city is
                            // item 1, right after the unselected entry.
                            SettingsItem settingsListItem = settingsContext.getItem(count);
                            if (!SavedCities.isLocationCity(cityWeather)) {
                                settingsListItem.setText(cityName);
                            } else {
                                // The location city's name gets a prefix from Fonts.getBoldMarker,
                                // with the mf font span on its first character.
                                String text = Fonts.getBoldMarker(true) + cityName;
                                SpannableStringBuilder html = new SpannableStringBuilder(text);
                                html.setSpan(new StyledTypefaceSpan("", mfFont), 0, 1, 0x22);
                                settingsListItem.setText(html);

                            }
                        }
                    }
                    // Second pass: recolors each city item, the one matching the stored
                    // notification id in the highlight color and the others in another fixed
                    // color, and returns its position. With cities A, B (no weather data) and C,
                    // and C stored, B is skipped in both passes, so C is item 2 and 2 is returned.
                    if (savedNotificationLocationId != null) {
                        default_selection = -1;
                        count = 0;
                        iteratorCities = cityList.iterator();
                        while (iteratorCities.hasNext()) {
                            SavedCities.SavedCity savedCity = iteratorCities.next();
                            cityId = savedCity.getCityId();
                            if (savedCity.isLocation())
                                cityId = "location";
                            // Skipped in the first pass as well, so positions match the items.
                            if (SavedCities.getCity(cityId, rootActivity) == null)
                                continue;
                            // count rises only for cities that got an item, so it stays equal to
                            // the item's position.
                            count++;

                            SettingsItem settingsListItem = settingsContext.getItem(count);
                            String cityName = settingsListItem.getText().toString();
                            SpannableStringBuilder html;
                            // Ids are compared ignoring case, matching how onOptionSelected stores
                            // the location entry as "location".
                            if (cityId.equalsIgnoreCase(savedNotificationLocationId)) {
                                html = new SpannableStringBuilder(Html.fromHtml("<font color='" + "#009cff" + "'>" + cityName + "</font>"));
                                default_selection = count;
                            } else {
                                html = new SpannableStringBuilder(Html.fromHtml("<font color='" + "#ffffff" + "'>" + cityName + "</font>"));
                            }
                            if (savedCity.isLocation()) {
                                html.setSpan(new StyledTypefaceSpan("", mfFont), 0, 1, 0x22);
                            } else {
                                // Non-location cities get a span over the empty range 0 to 0.
                                html.setSpan(new StyledTypefaceSpan("", mfFont), 0, 0, 0x22);
                            }
                            settingsListItem.setText(html);
                        }
                    } else {
                        // With no stored notification city, the unselected item is checked and
                        // position 0 is returned.
                        SettingsItem settingsListItem = settingsContext.getItem(0);
                        ScreenSettings.applyChoice(settingsListItem, settingsListItem.getText().toString());
                        default_selection = 0;
                    }
                }
            } else if (choice == R.id.item_layer_1 ||
                    choice == ResourceLookup.getViewId("item_layer_style")) {
                ScreenSettings.setBackgroundHighlight(this.styleValue, true);
                // The style row is highlighted even when isAlwaysTrue returns false, in which case
                // -1 is returned without any items.
                if (!AppSettings.isAlwaysTrue(rootActivity)) {
                    return default_selection;
                } else {
                    settingsContext.addItemRes(0, 9001, 0, ResourceLookup.getStringId("key_notify_style_0"));
                    settingsContext.addItemRes(0, 9002, 0, ResourceLookup.getStringId("key_notify_style_1"));
                    settingsContext.addItemRes(0, 9003, 0, ResourceLookup.getStringId("key_notify_style_2"));

                    // Stored styles 0 to 2 equal the positions of the three items.
                    int savedStyle = AppSettings.getNotifyStyle(rootActivity);
                    SettingsItem settingsListItem = settingsContext.getItem(savedStyle);

                    if (savedStyle == 0) {
                        ScreenSettings.applyChoice(settingsListItem, resources.getString(ResourceLookup.getStringId("key_notify_style_0")));
                    }
                    if (savedStyle == 1) {
                        ScreenSettings.applyChoice(settingsListItem, resources.getString(ResourceLookup.getStringId("key_notify_style_1")));
                    }
                    if (savedStyle == 2) {
                        ScreenSettings.applyChoice(settingsListItem, resources.getString(ResourceLookup.getStringId("key_notify_style_2")));
                    }
                    default_selection = savedStyle;
                }
            } else {
                if (choice == R.id.item_layer_2 ||
                        choice == ResourceLookup.getViewId("item_layer_color")) {
                    ScreenSettings.setBackgroundHighlight(this.colorValue, true);
                    if (!AppSettings.isAlwaysTrue(rootActivity)) {
                        return default_selection;
                    } else {
                        settingsContext.addItemRes(0, 9101, 0, ResourceLookup.getStringId("settings_bar_color_original"));
                        settingsContext.addItemRes(0, 9102, 0, ResourceLookup.getStringId("settings_bar_color_black"));
                        settingsContext.addItemRes(0, 9103, 0, ResourceLookup.getStringId("settings_bar_color_transparent"));

                        // Stored background colors 0 to 2 equal the positions of the original,
                        // black and transparent items.
                        int savedColor = AppSettings.getNotifyBgColor(rootActivity);
                        SettingsItem settingsListItem = settingsContext.getItem(savedColor);
                        if (savedColor == 0) {
                            ScreenSettings.applyChoice(settingsListItem, resources.getString(ResourceLookup.getStringId("settings_bar_color_original")));
                        }
                        if (savedColor == 1) {
                            ScreenSettings.applyChoice(settingsListItem, resources.getString(ResourceLookup.getStringId("settings_bar_color_black")));
                        }
                        if (savedColor == 2) {
                            ScreenSettings.applyChoice(settingsListItem, resources.getString(ResourceLookup.getStringId("settings_bar_color_transparent")));
                        }
                        default_selection = savedColor;
                    }
                } else {
                    if (choice == R.id.item_layer_3 ||
                            choice == ResourceLookup.getViewId("item_layer_icon")) {
                        ScreenSettings.setBackgroundHighlight(this.iconStyleText, true);
                        settingsContext.addItemRes(0, 9301, 0, ResourceLookup.getStringId("key_notifyicon_style_image"));
                        settingsContext.addItemRes(0, 9302, 0, ResourceLookup.getStringId("key_notifyicon_style_digit"));
                        // Icon style: image is item 0 and digit is item 1, matching stored 0 and
                        // 1.
                        int savedIcon = AppSettings.getNotifyIcon(rootActivity);
                        SettingsItem settingsListItem2 = settingsContext.getItem(savedIcon);
                        if (savedIcon == 0) {
                            ScreenSettings.applyChoice(settingsListItem2, resources.getString(ResourceLookup.getStringId("key_notifyicon_style_image")));
                        }
                        if (savedIcon == 1) {
                            ScreenSettings.applyChoice(settingsListItem2, resources.getString(ResourceLookup.getStringId("key_notifyicon_style_digit")));
                        }
                        default_selection = savedIcon;
                    } else {
                        if (choice == R.id.item_layer_4 ||
                                choice == ResourceLookup.getViewId("item_layer_notification_zero")) {
                            ScreenSettings.setBackgroundHighlight(this.notifyZeroText, true);
                            settingsContext.addItemRes(0, 9701, 0, ResourceLookup.getStringId("settings_atmosphere_on"));
                            settingsContext.addItemRes(0, 9702, 0, ResourceLookup.getStringId("settings_atmosphere_off"));

                            // Zero notification: on is item 0 (stored 0) and off is item 1 (stored
                            // 1).
                            int savedZero = AppSettings.getNotifyZero2(rootActivity);
                            SettingsItem settingsListItem = settingsContext.getItem(savedZero);

                            if (savedZero == 0) {
                                ScreenSettings.applyChoice(settingsListItem, resources.getString(ResourceLookup.getStringId("settings_atmosphere_on")));
                            }
                            if (savedZero == 1) {
                                ScreenSettings.applyChoice(settingsListItem, resources.getString(ResourceLookup.getStringId("settings_atmosphere_off")));
                            }
                            default_selection = savedZero;
                        } else {
                            if (choice == R.id.item_layer_5 ||
                                    choice == ResourceLookup.getViewId("item_layer_notification_extreme")) {

                                ScreenSettings.setBackgroundHighlight(this.extremeAlertValue, true);

                                settingsContext.addItemRes(0, 9411, 0, ResourceLookup.getStringId("settings_atmosphere_on"));
                                settingsContext.addItemRes(0, 9412, 0, ResourceLookup.getStringId("settings_atmosphere_off"));

                                // Extreme alerts use the same order as the zero row: on at 0, off
                                // at 1.
                                int savedPeriod = AppSettings.getNotifyExtremal(rootActivity);
                                SettingsItem settingsListItem = settingsContext.getItem(savedPeriod);

                                if (savedPeriod == 0) {
                                    ScreenSettings.applyChoice(settingsListItem, resources.getString(ResourceLookup.getStringId("settings_atmosphere_on")));
                                }
                                if (savedPeriod == 1) {
                                    ScreenSettings.applyChoice(settingsListItem, resources.getString(ResourceLookup.getStringId("settings_atmosphere_off")));
                                }
                                default_selection = savedPeriod;

                            } else {
                                if (choice == R.id.item_layer_6 ||
                                        choice == ResourceLookup.getViewId("item_layer_notification_morning_time")) {
                                    ScreenSettings.setBackgroundHighlight(this.morningTimeText, true);

                                    // Morning: item 0 is the unselected entry (9521), then 05:00
                                    // to 10:00 at positions 1 to 6 (9522-9527). The stored value
                                    // equals the position, so 3 checks 07:00.
                                    settingsContext.addItem(0, 9521, 0, resources.getString(ResourceLookup.getStringId("settings_bar_location_unselected")));
                                    String off = "05:00";
                                    if (!min)
                                        off = "05:00 AM";
                                    settingsContext.addItem(0, 9522, 0, off);
                                    off = "06:00";
                                    if (!min)
                                        off = "06:00 AM";
                                    settingsContext.addItem(0, 9523, 0, off);
                                    off = "07:00";
                                    if (!min)
                                        off = "07:00 AM";
                                    settingsContext.addItem(0, 9524, 0, off);
                                    off = "08:00";
                                    if (!min)
                                        off = "08:00 AM";
                                    settingsContext.addItem(0, 9525, 0, off);
                                    off = "09:00";
                                    if (!min)
                                        off = "09:00 AM";
                                    settingsContext.addItem(0, 9526, 0, off);
                                    off = "10:00";
                                    if (!min)
                                        off = "10:00 AM";
                                    settingsContext.addItem(0, 9527, 0, off);

                                    int savedMorning = AppSettings.getMorningTime(rootActivity);
                                    SettingsItem settingsListItem = settingsContext.getItem(savedMorning);

                                    if (savedMorning == 0) {
                                        ScreenSettings.applyChoice(settingsListItem, resources.getString(ResourceLookup.getStringId("settings_bar_location_unselected")));
                                    }
                                    if (savedMorning == 1) {
                                        ScreenSettings.applyChoice(settingsListItem, min ? "05:00" : "05:00 AM");
                                    }
                                    if (savedMorning == 2) {
                                        ScreenSettings.applyChoice(settingsListItem, min ? "06:00" : "06:00 AM");
                                    }
                                    if (savedMorning == 3) {
                                        ScreenSettings.applyChoice(settingsListItem, min ? "07:00" : "07:00 AM");
                                    }
                                    if (savedMorning == 4) {
                                        ScreenSettings.applyChoice(settingsListItem, min ? "08:00" : "08:00 AM");
                                    }
                                    if (savedMorning == 5) {
                                        ScreenSettings.applyChoice(settingsListItem, min ? "09:00" : "09:00 AM");
                                    }
                                    if (savedMorning == 6) {
                                        ScreenSettings.applyChoice(settingsListItem, min ? "10:00" : "10:00 AM");
                                    }
                                    default_selection = savedMorning;
                                } else {
                                    if (choice == R.id.item_layer_7 || choice == ResourceLookup.getViewId("item_layer_notification_evening_time")) {
                                        ScreenSettings.setBackgroundHighlight(this.eveningTimeText, true);

                                        // Evening: item 0 is unselected (9631), then 19:00 to
                                        // 00:00 at positions 1 to 6. The 12-hour labels run from
                                        // 07:00 PM to 12:00 AM.
                                        settingsContext.addItem(0, 9631, 0, resources.getString(ResourceLookup.getStringId("settings_bar_location_unselected")));
                                        String off = "19:00";
                                        if (!min)
                                            off = "07:00 PM";
                                        settingsContext.addItem(0, 9632, 0, off);
                                        off = "20:00";
                                        if (!min)
                                            off = "08:00 PM";
                                        settingsContext.addItem(0, 9633, 0, off);
                                        off = "21:00";
                                        if (!min)
                                            off = "09:00 PM";
                                        settingsContext.addItem(0, 9634, 0, off);
                                        off = "22:00";
                                        if (!min)
                                            off = "10:00 PM";
                                        settingsContext.addItem(0, 9635, 0, off);
                                        off = "23:00";
                                        if (!min)
                                            off = "11:00 PM";
                                        settingsContext.addItem(0, 9636, 0, off);
                                        off = "00:00";
                                        if (!min)
                                            off = "12:00 AM";
                                        settingsContext.addItem(0, 9637, 0, off);

                                        int savedEveningTime = AppSettings.getEveningTime(rootActivity);

                                        SettingsItem settingsListItem = settingsContext.getItem(savedEveningTime);

                                        if (savedEveningTime == 0) {
                                            ScreenSettings.applyChoice(settingsListItem, resources.getString(ResourceLookup.getStringId("settings_bar_location_unselected")));
                                        }
                                        if (savedEveningTime == 1) {
                                            ScreenSettings.applyChoice(settingsListItem, min ? "19:00" : "07:00 PM");
                                        }
                                        if (savedEveningTime == 2) {
                                            ScreenSettings.applyChoice(settingsListItem, min ? "20:00" : "08:00 PM");
                                        }
                                        if (savedEveningTime == 3) {
                                            ScreenSettings.applyChoice(settingsListItem, min ? "21:00" : "09:00 PM");
                                        }
                                        if (savedEveningTime == 4) {
                                            ScreenSettings.applyChoice(settingsListItem, min ? "22:00" : "10:00 PM");
                                        }
                                        if (savedEveningTime == 5) {
                                            ScreenSettings.applyChoice(settingsListItem, min ? "23:00" : "11:00 PM");
                                        }
                                        if (savedEveningTime == 6) {
                                            ScreenSettings.applyChoice(settingsListItem, min ? "00:00" : "12:00 AM");
                                        }
                                        default_selection = savedEveningTime;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // -1 when the id matched no bar row, or when a branch returned early.
            return default_selection;
        }

        /**
         * Shows or hides the rows after the city row depending on whether a notification city id
         * is stored, and writes the city's name or the unselected text. All label fields must be
         * bound first, because their parents are read at the start even when the pooled branch
         * does not use them. A null activity throws.
         */
        public void refreshViews() {
            Activity activity = WeatherApp.activity();
            Resources resources = activity.getResources();
            String locationId = AppSettings.getNotificationId(activity);
            CityWeather cityWeather = SavedCities.getCity(locationId, activity);

            RelativeLayout rowLocation = (RelativeLayout) locationLabel.getParent();
            RelativeLayout rowStyle = (RelativeLayout) styleLabel.getParent();
            RelativeLayout rowColor = (RelativeLayout) colorLabel.getParent();
            RelativeLayout rowIcon = (RelativeLayout) iconStyleText.getParent();
            RelativeLayout zeroRow = (RelativeLayout) notifyZeroText.getParent();
            RelativeLayout rowExtreme = (RelativeLayout) extremeAlertValue.getParent();
            RelativeLayout rowMorning = (RelativeLayout) morningTimeText.getParent();
            RelativeLayout rowEvening = (RelativeLayout) eveningTimeText.getParent();
            // With the feature on, setRowsVisible toggles pooled slots 1 to 7. Otherwise the named
            // rows are toggled through the parents of their value views.
            if (locationId != null) {
                if (WeatherUtils.isFeatureEnabled()) {
                    setRowsVisible(true);
                } else {
                    rowStyle.setVisibility(View.VISIBLE);
                    rowColor.setVisibility(View.VISIBLE);
                    rowIcon.setVisibility(View.VISIBLE);
                    zeroRow.setVisibility(View.VISIBLE);
                    rowExtreme.setVisibility(View.VISIBLE);
                    rowMorning.setVisibility(View.VISIBLE);
                    rowEvening.setVisibility(View.VISIBLE);
                }
            } else {
                if (WeatherUtils.isFeatureEnabled()) {
                    setRowsVisible(false);
                } else {
                    rowStyle.setVisibility(View.GONE);
                    rowColor.setVisibility(View.GONE);
                    rowIcon.setVisibility(View.GONE);
                    zeroRow.setVisibility(View.GONE);
                    rowExtreme.setVisibility(View.GONE);
                    rowMorning.setVisibility(View.GONE);
                    rowEvening.setVisibility(View.GONE);
                }

            }

            // Missing city data shows the unselected text, even when an id is stored.
            if (cityWeather == null) {
                locationLabel2.setText(resources.getString(ResourceLookup.getStringId("settings_bar_location_unselected")));
                locationLabel2.requestLayout();
            } else {
                String locationName = cityWeather.getName(activity);
                if (!SavedCities.isLocationCity(cityWeather)) {
                    locationLabel2.setText(locationName);
                    locationLabel2.requestLayout();
                } else {
                    // The location city uses the same bold prefix and mf font span as its menu
                    // item.
                    String text = Fonts.getBoldMarker(true) + locationName;
                    SpannableStringBuilder html = new SpannableStringBuilder(text);
                    html.setSpan(new StyledTypefaceSpan("", Fonts.getMfFont(activity)), 0, 1, 0x22);
                    locationLabel2.setText(html);
                }
            }
        }

        /**
         * Most bar options store a setting and end with BackgroundManager.startUpdateAll. The icon
         * options refresh the notification directly instead. Any other id is then checked against
         * the city ids built by fillOptions.
         */
        public void onOptionSelected(int selectedId, RootActivity rootActivity) {
            clearHighlights(rootActivity);
            int timeFormat = AppSettings.getTimeFormat(rootActivity);
            boolean canUpdateAll = false;
            boolean min = false;
            if (timeFormat == 0) {
                min = true;
            }

            switch (selectedId) {
                case 9001: {
                    styleValue.setText(ResourceLookup.getStringId("key_notify_style_0"));
                    AppSettings.setNotifyStyle(rootActivity, 0);
                    canUpdateAll = true;
                    break;
                }
                case 9002: {
                    styleValue.setText(ResourceLookup.getStringId("key_notify_style_1"));
                    AppSettings.setNotifyStyle(rootActivity, 1);
                    canUpdateAll = true;
                    break;
                }
                case 9003: {
                    styleValue.setText(ResourceLookup.getStringId("key_notify_style_2"));
                    AppSettings.setNotifyStyle(rootActivity, 2);
                    canUpdateAll = true;
                    break;
                }
                case 9301:
                    iconStyleText.setText(ResourceLookup.getStringId("key_notifyicon_style_image"));
                    AppSettings.setNotifyIcon(rootActivity, 0);
                    // Icon changes refresh the notification at once and leave canUpdateAll false,
                    // so the city check below still runs but finds no match.
                    WeatherNotifier.refreshNotification(rootActivity);
                    break;
                case 9302:
                    iconStyleText.setText(ResourceLookup.getStringId("key_notifyicon_style_digit"));
                    AppSettings.setNotifyIcon(rootActivity, 1);
                    WeatherNotifier.refreshNotification(rootActivity);
                    break;
                case 9701:
                    notifyZeroText.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
                    AppSettings.setNotifyZero2(rootActivity, 0);
                    canUpdateAll = true;
                    break;
                case 9702:
                    notifyZeroText.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
                    AppSettings.setNotifyZero2(rootActivity, 1);
                    canUpdateAll = true;
                    break;
                case 9411:
                    extremeAlertValue.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
                    AppSettings.setNotifyExtremal(rootActivity, 0);
                    canUpdateAll = true;
                    break;
                case 9412:
                    extremeAlertValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
                    AppSettings.setNotifyExtremal(rootActivity, 1);
                    canUpdateAll = true;
                    break;
                case 9521:
                    morningTimeText.setText(rootActivity.getResources().getString(ResourceLookup.getStringId("settings_bar_location_unselected")));
                    AppSettings.setMorningTime(rootActivity, 0);
                    // resetLongSetting("morning_report1") runs for every morning choice, including
                    // 9521, the unselected one.
                    AppSettings.resetLongSetting(rootActivity, "morning_report1");
                    canUpdateAll = true;
                    break;
                case 9522:
                    morningTimeText.setText(min ? "05:00" : "05:00 AM");
                    AppSettings.setMorningTime(rootActivity, 1);
                    AppSettings.resetLongSetting(rootActivity, "morning_report1");
                    canUpdateAll = true;
                    break;
                case 9523:
                    morningTimeText.setText(min ? "06:00" : "06:00 AM");
                    AppSettings.setMorningTime(rootActivity, 2);
                    AppSettings.resetLongSetting(rootActivity, "morning_report1");
                    canUpdateAll = true;
                    break;
                case 9524:
                    morningTimeText.setText(min ? "07:00" : "07:00 AM");
                    AppSettings.setMorningTime(rootActivity, 3);
                    AppSettings.resetLongSetting(rootActivity, "morning_report1");
                    canUpdateAll = true;
                    break;
                case 9525:
                    morningTimeText.setText(min ? "08:00" : "08:00 AM");
                    AppSettings.setMorningTime(rootActivity, 4);
                    AppSettings.resetLongSetting(rootActivity, "morning_report1");
                    canUpdateAll = true;
                    break;
                case 9526:
                    morningTimeText.setText(min ? "09:00" : "09:00 AM");
                    AppSettings.setMorningTime(rootActivity, 5);
                    AppSettings.resetLongSetting(rootActivity, "morning_report1");
                    canUpdateAll = true;
                    break;
                case 9527:
                    morningTimeText.setText(min ? "10:00" : "10:00 AM");
                    AppSettings.setMorningTime(rootActivity, 6);
                    AppSettings.resetLongSetting(rootActivity, "morning_report1");
                    canUpdateAll = true;
                    break;
                // Evening choices mirror the morning ones, resetting the long setting
                // "evening_report1".
                case 9631:
                    eveningTimeText.setText(rootActivity.getResources().getString(ResourceLookup.getStringId("settings_bar_location_unselected")));
                    AppSettings.setEveningTime(rootActivity, 0);
                    AppSettings.resetLongSetting(rootActivity, "evening_report1");
                    canUpdateAll = true;
                    break;
                case 9632:
                    eveningTimeText.setText(min ? "19:00" : "07:00 PM");
                    AppSettings.setEveningTime(rootActivity, 1);
                    AppSettings.resetLongSetting(rootActivity, "evening_report1");
                    canUpdateAll = true;
                    break;
                case 9633:
                    eveningTimeText.setText(min ? "20:00" : "08:00 PM");
                    AppSettings.setEveningTime(rootActivity, 2);
                    AppSettings.resetLongSetting(rootActivity, "evening_report1");
                    canUpdateAll = true;
                    break;
                case 9634:
                    eveningTimeText.setText(min ? "21:00" : "09:00 PM");
                    AppSettings.setEveningTime(rootActivity, 3);
                    AppSettings.resetLongSetting(rootActivity, "evening_report1");
                    canUpdateAll = true;
                    break;
                case 9635:
                    eveningTimeText.setText(min ? "22:00" : "10:00 PM");
                    AppSettings.setEveningTime(rootActivity, 4);
                    AppSettings.resetLongSetting(rootActivity, "evening_report1");
                    canUpdateAll = true;
                    break;
                case 9636:
                    eveningTimeText.setText(min ? "23:00" : "11:00 PM");
                    AppSettings.setEveningTime(rootActivity, 5);
                    AppSettings.resetLongSetting(rootActivity, "evening_report1");
                    canUpdateAll = true;
                    break;
                case 9637:
                    eveningTimeText.setText(min ? "00:00" : "12:00 AM");
                    AppSettings.setEveningTime(rootActivity, 6);
                    AppSettings.resetLongSetting(rootActivity, "evening_report1");
                    canUpdateAll = true;
                    break;
                case 9101:
                    colorValue.setText(ResourceLookup.getStringId("settings_bar_color_original"));
                    AppSettings.setNotifyBgColor(rootActivity, 0);
                    canUpdateAll = true;
                    break;
                case 9102:
                    colorValue.setText(ResourceLookup.getStringId("settings_bar_color_black"));
                    AppSettings.setNotifyBgColor(rootActivity, 1);
                    canUpdateAll = true;
                    break;
                case 9103:
                    colorValue.setText(ResourceLookup.getStringId("settings_bar_color_transparent"));
                    AppSettings.setNotifyBgColor(rootActivity, 2);
                    canUpdateAll = true;
                    break;
            }

            if (canUpdateAll) {
                BackgroundManager.startUpdateAll(rootActivity);
                return;
            }

            // A null list ends the method with nothing changed.
            ArrayList<SavedCities.SavedCity> cityList = SavedCities.loadCityList(rootActivity);
            if (cityList == null)
                return;

            // 20000 clears the notification city, 20001 and up pick a saved city
            if (selectedId >= 20000 && selectedId < cityList.size() + 20000 + 1) {
                // The range check uses the list size before cities without data are removed. With
                // 3 saved cities, ids 20000 to 20003 pass.
                String savedLocationId;
                if (selectedId == 20000) {
                    // 20000, the unselected entry, cancels background updates.
                    BackgroundManager.cancelUpdates(rootActivity);
                } else {
                    // Subtracting 20001 turns the first city id into index 0 among the cities
                    // shown, which are those with weather data.
                    cityList.removeIf(c -> SavedCities.getCity(c.isLocation() ? "location" : c.getCityId(), rootActivity) == null);
                    // For example, id 20002 after filtering to [A, C] gives index 1, which is C.
                    SavedCities.SavedCity loc = cityList.get(selectedId - 20000 - 1);
                    savedLocationId = loc.getCityId();
                    // The location entry is refreshed under the id "location" and other cities
                    // under their stored id.
                    BackgroundManager.refreshWeather(rootActivity, loc.isLocation() ? "location" : savedLocationId);
                }
                // Redraws the rows and the city label for the new choice.
                refreshViews();
                return;
            }
        }

        /**
         * Only calls refreshViews. Both constructors and populateRows call it last, once every
         * label is bound.
         */
        public void onContextReady(Context context) {
            refreshViews();
        }

        /**
         * Pooled layout: toggles slots 1 to 7, the seven rows after the city row in populateRows.
         * Named-row layout: toggles only the zero, extreme, morning and evening rows; the style,
         * color and icon rows are left as they are.
         */
        public void setRowsVisible(boolean visible) {
            if (WeatherUtils.isFeatureEnabled()) {
                for (int i = 1; i < 8; i++) {
                    RelativeLayout row = rowLayouts.get(i);
                    // The background is also reset to transparent, removing a leftover highlight.
                    row.setBackgroundColor(0x00000000);
                    row.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            } else {
                ((View) notifyZeroText.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
                ((View) extremeAlertValue.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
                ((View) morningTimeText.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
                ((View) eveningTimeText.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
        /**
         * Named-row constructor: binds the city, style, color, icon, zero, extreme, morning and
         * evening rows by id, then runs onContextReady to set their visibility.
         */
        public SettingsRowsPanel(RootActivity activity, LinearLayout layout) {
            Resources resources = activity.getResources();
            float sp = ScreenScale.getScaledDensity(WeatherApp.activity());
            layout.setBackgroundColor(0);
            RelativeLayout rl_head_extended = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("header_layout"));
            ScreenSettings.scaleLayout(rl_head_extended, sp);
            TextView headerText = (TextView) rl_head_extended.findViewById(ResourceLookup.getViewId("item_text"));
            ScreenSettings.styleText(headerText, ScreenSettings.this.typeface, sp);
            headerText.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_bar"))).toUpperCase());
            RelativeLayout cityLayout = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("item_layer_city"));
            ScreenSettings.scaleLayout(cityLayout, sp);
            TextView cityTitle = (TextView) cityLayout.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(cityTitle, ScreenSettings.this.typeface, sp);
            cityTitle.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_bar_location"))));
            TextView cityValue = (TextView) cityLayout.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(cityValue, ScreenSettings.this.typeface, sp);
            // The city value view is stored in both fields, which refer to the same view.
            this.locationLabel = cityValue;
            this.locationLabel2 = cityValue;
            // The city row's context menu and listeners come from
            // Version.setupContextMenuAndListeners rather than from setListeners.
            Version.setupContextMenuAndListeners(activity, cityLayout);
            RelativeLayout styleLayout = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("item_layer_style"));
            ScreenSettings.scaleLayout(styleLayout, sp);
            TextView styleTitle = (TextView) styleLayout.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(styleTitle, ScreenSettings.this.typeface, sp);
            styleTitle.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "key_notify_style"))));
            TextView styleValue = (TextView) styleLayout.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(styleValue, ScreenSettings.this.typeface, sp);
            this.styleLabel = styleValue;
            activity.registerForContextMenu(styleLayout);
            ScreenSettings.setListeners(styleLayout);
            // styleLabel and styleValue are the same view. Stored style 0, 1 and 2 each pick a
            // label, and any other value leaves it unchanged.
            this.styleValue = styleValue;
            int st = AppSettings.getNotifyStyle(activity);
            if (st != 0) {
                if (st != 1) {
                    if (st == 2) {
                        this.styleValue.setText(ResourceLookup.getStringId("key_notify_style_2"));
                    }
                } else {
                    this.styleValue.setText(ResourceLookup.getStringId("key_notify_style_1"));
                }
            } else {
                this.styleValue.setText(ResourceLookup.getStringId("key_notify_style_0"));
            }
            RelativeLayout colorLayout = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("item_layer_color"));
            ScreenSettings.scaleLayout(colorLayout, sp);
            TextView colorTitle = (TextView) colorLayout.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(colorTitle, ScreenSettings.this.typeface, sp);
            colorTitle.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_bar_color"))));
            TextView colorValue = (TextView) colorLayout.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(colorValue, ScreenSettings.this.typeface, sp);
            this.colorLabel = colorValue;
            activity.registerForContextMenu(colorLayout);
            ScreenSettings.setListeners(colorLayout);
            this.colorValue = colorValue;
            int col = AppSettings.getNotifyBgColor(activity);
            if (col != 0) {
                if (col != 1) {
                    if (col == 2) {
                        this.colorValue.setText(ResourceLookup.getStringId("settings_bar_color_transparent"));
                    }
                } else {
                    this.colorValue.setText(ResourceLookup.getStringId("settings_bar_color_black"));
                }
            } else {
                this.colorValue.setText(ResourceLookup.getStringId("settings_bar_color_original"));
            }
            RelativeLayout iconLayout = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("item_layer_icon"));
            ScreenSettings.scaleLayout(iconLayout, sp);
            TextView iconTitle = (TextView) iconLayout.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(iconTitle, ScreenSettings.this.typeface, sp);
            iconTitle.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "key_notifyicon_style"))));
            TextView iconValue = (TextView) iconLayout.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(iconValue, ScreenSettings.this.typeface, sp);
            this.iconStyleText = iconValue;
            activity.registerForContextMenu(iconLayout);
            ScreenSettings.setListeners(iconLayout);
            int iconStyle = AppSettings.getNotifyIcon(activity);
            if (iconStyle != 0) {
                if (iconStyle == 1) {
                    this.iconStyleText.setText(ResourceLookup.getStringId("key_notifyicon_style_digit"));
                }
            } else {
                this.iconStyleText.setText(ResourceLookup.getStringId("key_notifyicon_style_image"));
            }
            RelativeLayout zeroLayout = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("item_layer_notification_zero"));
            ScreenSettings.scaleLayout(zeroLayout, sp);
            TextView zeroTitle = (TextView) zeroLayout.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(zeroTitle, ScreenSettings.this.typeface, sp);
            zeroTitle.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_notification_over_0"))));
            TextView zeroValue = (TextView) zeroLayout.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(zeroValue, ScreenSettings.this.typeface, sp);
            activity.registerForContextMenu(zeroLayout);
            ScreenSettings.setListeners(zeroLayout);
            this.notifyZeroText = zeroValue;
            if (AppSettings.getNotifyZero2(activity) == 0) {
                this.notifyZeroText.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
            } else {
                this.notifyZeroText.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
            }
            RelativeLayout extremeLayout = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("item_layer_notification_extreme"));
            ScreenSettings.scaleLayout(extremeLayout, sp);
            TextView extremeTitle = (TextView) extremeLayout.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(extremeTitle, ScreenSettings.this.typeface, sp);
            extremeTitle.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_notification_extremal"))));
            TextView extremeValue = (TextView) extremeLayout.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(extremeValue, ScreenSettings.this.typeface, sp);
            activity.registerForContextMenu(extremeLayout);
            ScreenSettings.setListeners(extremeLayout);
            this.extremeAlertValue = extremeValue;
            if (AppSettings.getNotifyExtremal(activity) == 0) {
                this.extremeAlertValue.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
            } else {
                this.extremeAlertValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
            }
            // isTime24 is true for time format 0 and picks the 24-hour labels for the morning and
            // evening rows.
            boolean isTime24 = AppSettings.getTimeFormat(activity) == 0;
            RelativeLayout morningLayout = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("item_layer_notification_morning_time"));
            ScreenSettings.scaleLayout(morningLayout, sp);
            TextView morningTitle = (TextView) morningLayout.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(morningTitle, ScreenSettings.this.typeface, sp);
            morningTitle.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_notification_morning_time"))));
            TextView morningValue = (TextView) morningLayout.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(morningValue, ScreenSettings.this.typeface, sp);
            activity.registerForContextMenu(morningLayout);
            ScreenSettings.setListeners(morningLayout);
            this.morningTimeText = morningValue;
            int morningTime = AppSettings.getMorningTime(activity);
            // eveningString starts empty, so an unknown stored evening value shows empty text. The
            // morning switch sets "" explicitly in its default branch.
            String eveningString = "";
            String morningString;
            switch (morningTime) {
                case 0:
                    morningString = resources.getString(ResourceLookup.getStringId("settings_bar_location_unselected"));
                    break;
                case 1:
                    morningString = isTime24 ? "05:00" : "05:00 AM";
                    break;
                case 2:
                    morningString = isTime24 ? "06:00" : "06:00 AM";
                    break;
                case 3:
                    morningString = isTime24 ? "07:00" : "07:00 AM";
                    break;
                case 4:
                    morningString = isTime24 ? "08:00" : "08:00 AM";
                    break;
                case 5:
                    morningString = isTime24 ? "09:00" : "09:00 AM";
                    break;
                case 6:
                    morningString = isTime24 ? "10:00" : "10:00 AM";
                    break;
                default:
                    morningString = "";
                    break;
            }
            this.morningTimeText.setText(morningString);
            RelativeLayout eveningLayout = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("item_layer_notification_evening_time"));
            ScreenSettings.scaleLayout(eveningLayout, sp);
            TextView eveningTitle = (TextView) eveningLayout.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(eveningTitle, ScreenSettings.this.typeface, sp);
            eveningTitle.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_notification_evening_time"))));
            TextView eveningValue = (TextView) eveningLayout.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(eveningValue, ScreenSettings.this.typeface, sp);
            activity.registerForContextMenu(eveningLayout);
            ScreenSettings.setListeners(eveningLayout);
            this.eveningTimeText = eveningValue;
            switch (AppSettings.getEveningTime(activity)) {
                case 0:
                    eveningString = resources.getString(ResourceLookup.getStringId("settings_bar_location_unselected"));
                    break;
                case 1:
                    eveningString = isTime24 ? "19:00" : "07:00 PM";
                    break;
                case 2:
                    eveningString = isTime24 ? "20:00" : "08:00 PM";
                    break;
                case 3:
                    eveningString = isTime24 ? "21:00" : "09:00 PM";
                    break;
                case 4:
                    eveningString = isTime24 ? "22:00" : "10:00 PM";
                    break;
                case 5:
                    eveningString = isTime24 ? "23:00" : "11:00 PM";
                    break;
                case 6:
                    eveningString = isTime24 ? "00:00" : "12:00 AM";
                    break;
                default:
                    break;
            }
            this.eveningTimeText.setText(eveningString);
            // Must be last: refreshViews reads every label field, so all of them must already be
            // bound.
            onContextReady(activity);
        }

        /**
         * Pooled-layout constructor: only the header, where a tap selects tab 1. The rows are
         * filled by populateRows.
         */
        public SettingsRowsPanel(RootActivity activity, RelativeLayout layout) {
            Resources resources = activity.getResources();
            float sp = ScreenScale.getScaledDensity(WeatherApp.activity());
            layout.setBackgroundColor(0);
            this.backgroundLayer = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("header_layout"));
            ScreenSettings.scaleLayout(this.backgroundLayer, sp);
            TextView headerText = (TextView) this.backgroundLayer.findViewById(ResourceLookup.getViewId("item_text"));
            ScreenSettings.styleText(headerText, ScreenSettings.this.typeface, sp);
            headerText.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_bar"))).toUpperCase());
            this.backgroundLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ScreenSettings.selectTab(1, view);
                    } catch (Exception ignored) {}
                }
            });
        }
        /**
         * Fills pooled slots 0 city, 1 style, 2 color, 3 icon, 4 zero, 5 extreme, 6 morning and 7
         * evening. These positions match the R.id.item_layer_0 to item_layer_7 checks in
         * fillOptions. onContextReady at the end hides slots 1 to 7 when no notification city is
         * stored.
         */
        public void populateRows() {

            final Activity activity = WeatherApp.activity();
            if ( activity == null ) return;
            Resources r2 = activity.getResources();

            //Notification Location
            RelativeLayout rowLayout = rowLayouts.get(0);
            // Each reused row gets a transparent background and is made visible, undoing
            // resetItems.
            rowLayout.setBackgroundColor(Color.TRANSPARENT);
            rowLayout.setVisibility(View.VISIBLE);
            TextView up = rowLayout.findViewById(ResourceLookup.getViewId("item_up"));
            up.setText(removeColons(r2.getString(ResourceLookup.getStringId(activity, "settings_bar_location"))));
            locationLabel = rowLayout.findViewById(ResourceLookup.getViewId("item_down"));

            activity.registerForContextMenu(rowLayout);
            ScreenSettings.setListeners(rowLayout);
            // Same view as locationLabel, so clearHighlights and fillOptions, which use
            // locationLabel2, reach this row.
            locationLabel2 = locationLabel;

            //Notification Style
            rowLayout = rowLayouts.get(1);
            rowLayout.setBackgroundColor(Color.TRANSPARENT);
            rowLayout.setVisibility(View.VISIBLE);
            up = rowLayout.findViewById(ResourceLookup.getViewId("item_up"));
            up.setText(removeColons(r2.getString(ResourceLookup.getStringId(activity, "key_notify_style"))));
            styleLabel = rowLayout.findViewById(ResourceLookup.getViewId("item_down"));

            activity.registerForContextMenu(rowLayout);
            ScreenSettings.setListeners(rowLayout);
            styleValue = styleLabel;

            switch (AppSettings.getNotifyStyle(activity)) {
                case 0:
                    styleValue.setText(ResourceLookup.getStringId( "key_notify_style_0"));
                    break;
                case 1:
                    styleValue.setText(ResourceLookup.getStringId( "key_notify_style_1"));
                    break;
                case 2:
                    styleValue.setText(ResourceLookup.getStringId( "key_notify_style_2"));
                    break;
            }

            //Notification Background Color
            rowLayout = rowLayouts.get(2);
            rowLayout.setBackgroundColor(Color.TRANSPARENT);
            rowLayout.setVisibility(View.VISIBLE);
            up = rowLayout.findViewById(ResourceLookup.getViewId("item_up"));
            up.setText(removeColons(r2.getString(ResourceLookup.getStringId(activity, "settings_bar_color"))));
            colorLabel = rowLayout.findViewById(ResourceLookup.getViewId("item_down"));

            activity.registerForContextMenu(rowLayout);
            ScreenSettings.setListeners(rowLayout);
            colorValue = colorLabel;

            switch ( AppSettings.getNotifyBgColor(activity) ) {
                case 0:
                    colorValue.setText(ResourceLookup.getStringId( "settings_bar_color_original"));
                    break;
                case 1:
                    colorValue.setText(ResourceLookup.getStringId( "settings_bar_color_black"));
                    break;
                case 2:
                    colorValue.setText(ResourceLookup.getStringId( "settings_bar_color_transparent"));
                    break;
            }

            //Notification Icon
            rowLayout = rowLayouts.get(3);
            rowLayout.setBackgroundColor(Color.TRANSPARENT);
            rowLayout.setVisibility(View.VISIBLE);
            up = rowLayout.findViewById(ResourceLookup.getViewId("item_up"));
            up.setText(removeColons(r2.getString(ResourceLookup.getStringId(activity, "key_notifyicon_style"))));
            iconStyleText = rowLayout.findViewById(ResourceLookup.getViewId("item_down"));

            activity.registerForContextMenu(rowLayout);
            ScreenSettings.setListeners(rowLayout);

            switch ( AppSettings.getNotifyIcon(activity) ) {
                case 0:
                    iconStyleText.setText(ResourceLookup.getStringId( "key_notifyicon_style_image"));
                    break;
                case 1:
                    iconStyleText.setText(ResourceLookup.getStringId( "key_notifyicon_style_digit"));
                    break;
            }


            //Notification Zero
            rowLayout = rowLayouts.get(4);
            rowLayout.setBackgroundColor(Color.TRANSPARENT);
            rowLayout.setVisibility(View.VISIBLE);
            up = rowLayout.findViewById(ResourceLookup.getViewId("item_up"));
            up.setText(removeColons(r2.getString(ResourceLookup.getStringId(activity, "settings_notification_over_0"))));
            notifyZeroText = rowLayout.findViewById(ResourceLookup.getViewId("item_down"));

            activity.registerForContextMenu(rowLayout);
            ScreenSettings.setListeners(rowLayout);

            if ( AppSettings.getNotifyZero2(activity) == 0 ) notifyZeroText.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
            else notifyZeroText.setText(ResourceLookup.getStringId("settings_atmosphere_off"));


            //Notification Extremal
            rowLayout = rowLayouts.get(5);
            rowLayout.setBackgroundColor(Color.TRANSPARENT);
            rowLayout.setVisibility(View.VISIBLE);
            up = rowLayout.findViewById(ResourceLookup.getViewId("item_up"));
            up.setText(removeColons(r2.getString(ResourceLookup.getStringId(activity, "settings_notification_extremal"))));
            extremeAlertValue = rowLayout.findViewById(ResourceLookup.getViewId("item_down"));

            activity.registerForContextMenu(rowLayout);
            ScreenSettings.setListeners(rowLayout);

            if ( AppSettings.getNotifyExtremal(activity) == 0 ) extremeAlertValue.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
            else extremeAlertValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));

            // Format 0 selects 24-hour labels, and any other value the AM/PM labels.
            int timeFormat = AppSettings.getTimeFormat(activity);
            //decides between 24h and AM/PM display
            String time_format = "";


            //Notification Morning
            rowLayout = rowLayouts.get(6);
            rowLayout.setBackgroundColor(Color.TRANSPARENT);
            rowLayout.setVisibility(View.VISIBLE);
            up = rowLayout.findViewById(ResourceLookup.getViewId("item_up"));
            up.setText(removeColons(r2.getString(ResourceLookup.getStringId(activity, "settings_notification_morning_time"))));
            morningTimeText = rowLayout.findViewById(ResourceLookup.getViewId("item_down"));

            activity.registerForContextMenu(rowLayout);
            ScreenSettings.setListeners(rowLayout);

            // Morning stored 0 shows the unselected text, and 1 to 6 show 05:00 to 10:00.
            switch ( AppSettings.getMorningTime(activity) ) {
                case 0:
                    time_format = r2.getString(ResourceLookup.getStringId("settings_bar_location_unselected"));
                    break;

                case 1:
                    if ( timeFormat == 0 ) time_format = "05:00";
                    else time_format = "05:00 AM";
                    break;

                case 2:
                    if ( timeFormat == 0 ) time_format = "06:00";
                    else time_format = "06:00 AM";
                    break;

                case 3:
                    if ( timeFormat == 0 ) time_format = "07:00";
                    else time_format = "07:00 AM";
                    break;

                case 4:
                    if ( timeFormat == 0 ) time_format = "08:00";
                    else time_format = "08:00 AM";
                    break;

                case 5:
                    if ( timeFormat == 0 ) time_format = "09:00";
                    else time_format = "09:00 AM";
                    break;

                case 6:
                    if ( timeFormat == 0 ) time_format = "10:00";
                    else time_format = "10:00 AM";
                    break;
            }

            morningTimeText.setText(time_format);



            //Notification Evening
            rowLayout = rowLayouts.get(7);
            rowLayout.setBackgroundColor(Color.TRANSPARENT);
            rowLayout.setVisibility(View.VISIBLE);
            up = rowLayout.findViewById(ResourceLookup.getViewId("item_up"));
            up.setText(removeColons(r2.getString(ResourceLookup.getStringId(activity, "settings_notification_evening_time"))));
            eveningTimeText = rowLayout.findViewById(ResourceLookup.getViewId("item_down"));

            activity.registerForContextMenu(rowLayout);
            ScreenSettings.setListeners(rowLayout);

            // Evening stored 0 shows the unselected text, and 1 to 6 show 19:00 to 00:00. Unknown
            // values show empty text.
            switch ( AppSettings.getEveningTime(activity) ) {
                case 0:
                    time_format = r2.getString(ResourceLookup.getStringId("settings_bar_location_unselected"));
                    break;

                case 1:
                    if ( timeFormat == 0 ) time_format = "19:00";
                    else time_format = "07:00 PM";
                    break;

                case 2:
                    if ( timeFormat == 0 ) time_format = "20:00";
                    else time_format = "08:00 PM";
                    break;

                case 3:
                    if ( timeFormat == 0 ) time_format = "21:00";
                    else time_format = "09:00 PM";
                    break;

                case 4:
                    if ( timeFormat == 0 ) time_format = "22:00";
                    else time_format = "10:00 PM";
                    break;

                case 5:
                    if ( timeFormat == 0 ) time_format = "23:00";
                    else time_format = "11:00 PM";
                    break;

                case 6:
                    if ( timeFormat == 0 ) time_format = "00:00";
                    else time_format = "12:00 AM";
                    break;

                default:
                    time_format = "";
                    break;
            }

            eveningTimeText.setText(time_format);

            // Applies the row visibility that depends on a stored notification city, and writes
            // the city label into slot 0.
            onContextReady(activity);
        }

        /**
         * Removes the highlight from the eight bar value rows. A null field is skipped.
         */
        public void clearHighlights(Context context) {

            ScreenSettings.setBackgroundHighlight(notifyZeroText, false);

            ScreenSettings.setBackgroundHighlight(extremeAlertValue, false);

            ScreenSettings.setBackgroundHighlight(morningTimeText, false);

            ScreenSettings.setBackgroundHighlight(eveningTimeText, false);

            ScreenSettings.setBackgroundHighlight(locationLabel2, false);

            ScreenSettings.setBackgroundHighlight(styleValue, false);

            ScreenSettings.setBackgroundHighlight(colorValue, false);

            ScreenSettings.setBackgroundHighlight(iconStyleText, false);
        }
    }

	/**
	 * Graphics options: textures, quality, atmosphere, globe rotation, icon pack, animation and
	 * layer alpha, plus a hidden background-image row. applyOption handles ids 200 to 262, and
	 * buildOptionMenu builds the menus.
	 */
	public class SettingsHeader {

		/**
		 * Value views of the graphics rows. alphaText is also read by AddSection.setHeaderVisible
		 * to show or hide the alpha row.
		 */
		TextView qualityText = null;
		TextView atmosphereText = null;
		public TextView iconsText = null;
		TextView alphaText = null;
		TextView animationText = null;
		TextView globeText = null;
		TextView texturesText = null;
		TextView extraText = null;
		/**
		 * Header of the graphics section in the pooled layout. selectTab colors or clears it.
		 */
		RelativeLayout rowLayout = null;

		/**
		 * Builds the icon-pack label: the "icons_pack" string plus a number, 221 giving 1, 222
		 * giving 2 and 220 giving 3. Any other id, or a missing activity, gives "". Stored icon
		 * values map 0 to 221, 1 to 222 and 2 to 220, so a stored 2 reads with " 3".
		 */
		String getIconPackLabel(int id) {
			String text = "";
			try {
				Activity activity = WeatherApp.activity();
				Resources res = activity.getResources();
				switch (id) {
				case 220:
					text = (res.getString(ResourceLookup.getStringId("icons_pack")) + " 3");
					break;
				case 222:
					text = (res.getString(ResourceLookup.getStringId("icons_pack")) + " 2");
					break;
				case 221:
					text = (res.getString(ResourceLookup.getStringId("icons_pack")) + " 1");
				default:
					break;
				}
			} catch (Exception e) {
			}
			return text;
		}

		/**
		 * Fills pooled slots 0 textures, 1 quality, 2 atmosphere, 3 globe, 4 icons and 5
		 * animation, plus 6 alpha only when the map provider is not 0. These are the positions
		 * that buildOptionMenu checks through R.id.item_layer_0 to item_layer_6.
		 */
		public void refreshRows() {
			Activity activity = WeatherApp.activity();
			if (activity==null) {
				return;
			}
			Resources resources = activity.getResources();
			//loading textures header
			RelativeLayout row = rowLayouts.get(0);
			// Background 0 makes the reused row transparent again.
			row.setBackgroundColor(0);
			row.setVisibility(View.VISIBLE);

			TextView title = row.findViewById(ResourceLookup.getViewId("item_up"));
			title.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "textures_header"))));
			TextView textVar = row.findViewById(ResourceLookup.getViewId("item_down"));

			activity.registerForContextMenu(row);
			ScreenSettings.setListeners(row);

			texturesText = textVar;

			// Textures: 0 off, 1 Wi-Fi, 2 on request.
			switch (AppSettings.getLoadingTexture(activity)) {
			case 0:
				texturesText.setText(ResourceLookup.getStringId("textures_off"));
				break;
			case 1:
				texturesText.setText(ResourceLookup.getStringId("textures_wifi"));
				break;
			case 2:
				texturesText.setText(ResourceLookup.getStringId("textures_request"));
				break;
			default:
				break;
			}

			//graphics quality
			row = rowLayouts.get(1);
			row.setBackgroundColor(0);
			row.setVisibility(View.VISIBLE);

			title = row.findViewById(ResourceLookup.getViewId("item_up"));
			title.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_header_gr_quality"))));
			textVar = row.findViewById(ResourceLookup.getViewId("item_down"));

			activity.registerForContextMenu(row);
			ScreenSettings.setListeners(row);

			qualityText = textVar;

			switch (AppSettings.getQuality(activity)) {
			case 0:
				qualityText.setText(ResourceLookup.getStringId("settings_quality_low"));
				break;
			case 1:
				qualityText.setText(ResourceLookup.getStringId("settings_quality_med"));
				break;
			case 2:
				qualityText.setText(ResourceLookup.getStringId("settings_quality_hi"));
				break;
			default:
				break;
			}

			row = rowLayouts.get(2);
			row.setBackgroundColor(0);
			row.setVisibility(View.VISIBLE);

			title = row.findViewById(ResourceLookup.getViewId("item_up"));
			title.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_header_gr_Atmosphere"))));
			textVar = row.findViewById(ResourceLookup.getViewId("item_down"));

			activity.registerForContextMenu(row);
			ScreenSettings.setListeners(row);

			atmosphereText = textVar;

			switch (AppSettings.getAtmosphere(activity)) {
			case 0:
				atmosphereText.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
				break;
			case 1:
				atmosphereText.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
				break;
			default:
				break;
			}

			row = rowLayouts.get(3);
			row.setBackgroundColor(0);
			row.setVisibility(View.VISIBLE);

			title = row.findViewById(ResourceLookup.getViewId("item_up"));
			title.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "key_globe_rotate"))));
			
			
			
			textVar = row.findViewById(ResourceLookup.getViewId("item_down"));

			activity.registerForContextMenu(row);
			ScreenSettings.setListeners(row);

			globeText = textVar;

			switch (AppSettings.getGlobeFix(activity)) {
			case 0:
				globeText.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
				break;
			case 1:
				globeText.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
				break;
			default:
				break;
			}

			row = rowLayouts.get(4);
			row.setBackgroundColor(0);
			row.setVisibility(View.VISIBLE);

			title = row.findViewById(ResourceLookup.getViewId("item_up"));
			title.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_icons"))));
			textVar = row.findViewById(ResourceLookup.getViewId("item_down"));

			// the icons row is only shown in versions that support it
			if (!Version.setupContextMenuWithSource(activity, row, "version_tag_icons")) {
				row.setVisibility(View.GONE);
			}

			iconsText = textVar;

			// Stored icon values 0 to 2 take the labels of pack ids 221, 222 and 220.
			switch (AppSettings.getIcons(activity)) {
			case 0:
				iconsText.setText(getIconPackLabel(221));
				break;
			case 1:
				iconsText.setText(getIconPackLabel(222));
				break;
			case 2:
				iconsText.setText(getIconPackLabel(220));
				break;
			default:
				break;
			}

			row = rowLayouts.get(5);
			row.setBackgroundColor(0);
			row.setVisibility(View.VISIBLE);

			title = row.findViewById(ResourceLookup.getViewId("item_up"));
			title.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "anim_header"))));
			textVar = row.findViewById(ResourceLookup.getViewId("item_down"));

			activity.registerForContextMenu(row);
			ScreenSettings.setListeners(row);

			animationText = textVar;

			switch (AppSettings.getAnimation(activity)) {
			case 0:
				animationText.setText(ResourceLookup.getStringId("anim_on"));
				break;
			case 1:
				animationText.setText(ResourceLookup.getStringId("anim_off"));
				break;
			default:
				break;
			}

			// With map provider 0 the method returns before slot 6, which stays hidden from
			// resetItems. This matches setHeaderVisible(false) in the named-row layout.
			if (AppSettings.getMapProvider(activity) == 0) {
				return;
			}
			row = rowLayouts.get(6);
			row.setBackgroundColor(0);
			row.setVisibility(View.VISIBLE);

			title = row.findViewById(ResourceLookup.getViewId("item_up"));
			title.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_header_5_item_1"))));
			textVar = row.findViewById(ResourceLookup.getViewId("item_down"));

			activity.registerForContextMenu(row);
			ScreenSettings.setListeners(row);

			alphaText = textVar;
			// Shows the stored layer alpha as a percentage.
			updateAlphaLabel(activity);
		}

		/**
		 * Fills the option menu for the given row id and returns the index of the
		 * currently selected option, or -1 if the id belongs to no known row.
		 */
		public int buildOptionMenu(ScreenSettingsContext titleData, RootActivity activity, int id) {
			// Position is the stored value for every row, except the alpha row, which maps
			// percentages to positions.
			Resources res = activity.getResources();

			// Clears every graphics highlight before the clicked row is highlighted.
			hideAllRows(activity);

			// The background row starts image picking with WallpaperHelper and returns 0 without
			// adding menu items.
			if (id == ResourceLookup.getViewId("item_layer_background")) {
				setBackgroundHighlight(extraText, false); //background item
				WallpaperHelper.pickImage(WeatherApp.activity());
				return 0;
			}

			if (id == R.id.item_layer_0 || id == ResourceLookup.getViewId("item_layer_texture")) { //textures loading
				setBackgroundHighlight(texturesText, true);

				titleData.addItemRes(0, 260, 0, ResourceLookup.getStringId("textures_off"));
				titleData.addItemRes(0, 261, 0, ResourceLookup.getStringId("textures_wifi"));
				titleData.addItemRes(0, 262, 0, ResourceLookup.getStringId("textures_request"));

				// Stored texture modes 0 to 2 equal the positions of off, Wi-Fi and request.
				int check = AppSettings.getLoadingTexture(activity);

				SettingsItem subItem = titleData.getItem(check);

				switch (check) {
				case 0:
					applyChoice(subItem, res.getString(ResourceLookup.getStringId("textures_off")));
					break;
				case 1:
					applyChoice(subItem, res.getString(ResourceLookup.getStringId("textures_wifi")));
					break;
				case 2:
					applyChoice(subItem, res.getString(ResourceLookup.getStringId("textures_request")));
					break;
				default:
					break;
				}
				return check;
			} else
			if (id == R.id.item_layer_1 || id == ResourceLookup.getViewId("item_layer_quality")) { //graphics quality
				setBackgroundHighlight(qualityText, true);

				titleData.addItemRes(0, 200, 0, ResourceLookup.getStringId("settings_quality_low"));
				titleData.addItemRes(0, 201, 0, ResourceLookup.getStringId("settings_quality_med"));
				titleData.addItemRes(0, 202, 0, ResourceLookup.getStringId("settings_quality_hi"));
				
				
				
				// Quality 0 to 2 equals the positions of low, medium and high.
				int check = AppSettings.getQuality(activity);

				SettingsItem subItem = titleData.getItem(check);

				switch (check) {
				case 0:
					applyChoice(subItem, res.getString(ResourceLookup.getStringId("settings_quality_low")));
					break;
				case 1:
					applyChoice(subItem, res.getString(ResourceLookup.getStringId("settings_quality_med")));
					break;
				case 2:
					applyChoice(subItem, res.getString(ResourceLookup.getStringId("settings_quality_hi")));
					break;
				default:
					break;
				}
				return check;
			} else
			if (id == R.id.item_layer_2 || id == ResourceLookup.getViewId("item_layer_atmosphere")) { //Atmosphere
				setBackgroundHighlight(atmosphereText, true);

				titleData.addItemRes(0, 210, 0, ResourceLookup.getStringId("settings_atmosphere_on"));
				titleData.addItemRes(0, 211, 0, ResourceLookup.getStringId("settings_atmosphere_off"));

				// Atmosphere lists on at 0 and off at 1, matching stored 0 on and 1 off.
				int check = AppSettings.getAtmosphere(activity);

				SettingsItem subItem = titleData.getItem(check);

				switch (check) {
				case 0:
					applyChoice(subItem, res.getString(ResourceLookup.getStringId("settings_atmosphere_on")));
					break;
				case 1:
					applyChoice(subItem, res.getString(ResourceLookup.getStringId("settings_atmosphere_off")));
					break;
				default:
					break;
				}
				return check;
			} else
			if (id == R.id.item_layer_3 || id == ResourceLookup.getViewId("item_layer_globefix")) { //Globe fix
				setBackgroundHighlight(globeText, true);

				// Globe fix lists the anim_off label at 0 (250) and anim_on at 1 (251), matching
				// stored 0 off and 1 on.
				titleData.addItemRes(0, 250, 0, ResourceLookup.getStringId("anim_off"));
				titleData.addItemRes(0, 251, 0, ResourceLookup.getStringId("anim_on"));

				int check = AppSettings.getGlobeFix(activity);

				SettingsItem subItem = titleData.getItem(check);

				switch (check) {
				case 0:
					applyChoice(subItem, res.getString(ResourceLookup.getStringId("anim_off")));
					break;
				case 1:
					applyChoice(subItem, res.getString(ResourceLookup.getStringId("anim_on")));
					break;
				default:
					break;
				}
				return check;
			} else
			if (id == R.id.item_layer_4 || id == ResourceLookup.getViewId("item_layer_icons")) { //Icons
				setBackgroundHighlight(iconsText, true);


				// Each icon item carries one drawable: 221 gets pack1, 222 gets pack2 and 220 gets
				// pack3. They are added in that order, so stored values 0 to 2 index them.
				int[] i1 = {ResourceLookup.getDrawableId("pack3")};

				int[] i2 = {ResourceLookup.getDrawableId("pack1")};

				int[] i3 = {ResourceLookup.getDrawableId("pack2")};

				titleData.addItem(0, 221, 0, getIconPackLabel(221), i2);
				titleData.addItem(0, 222, 0, getIconPackLabel(222), i3);				
				titleData.addItem(0, 220, 0, getIconPackLabel(220), i1);
				

				int check = AppSettings.getIcons(activity);

				SettingsItem subItem = titleData.getItem(check);
				
				switch (check) {
				case 0:
					applyChoice(subItem, getIconPackLabel(221));
					break;
				case 1:
					applyChoice(subItem, getIconPackLabel(222));
					break;
				case 2:
					applyChoice(subItem, getIconPackLabel(220));
					break;
				default:
					break;
				}
				return check;

			} else
			if (id == R.id.item_layer_5 || id == ResourceLookup.getViewId("item_layer_animation")) { //animation
				setBackgroundHighlight(animationText, true);

				titleData.addItemRes(0, 240, 0, ResourceLookup.getStringId("anim_on"));
				titleData.addItemRes(0, 241, 0, ResourceLookup.getStringId("anim_off"));

				int check = AppSettings.getAnimation(activity);

				SettingsItem subItem = titleData.getItem(check);

				switch (check) {
				case 0:
					applyChoice(subItem, res.getString(ResourceLookup.getStringId("anim_on")));
					break;
				case 1:
					applyChoice(subItem, res.getString(ResourceLookup.getStringId("anim_off")));
					break;
				default:
					break;
				}
				return check;
			} else
			if (id == R.id.item_layer_6 || id == ResourceLookup.getViewId("item_layer_alpha")) { //layer alpha
				setBackgroundHighlight(alphaText, true);

				titleData.addItem(0, 230, 0, "25%");
				titleData.addItem(0, 231, 0, "50%");
				titleData.addItem(0, 232, 0, "75%");
				titleData.addItem(0, 233, 0, "100%");

				int check = AppSettings.getLayerAlpha(activity);
				// Alpha maps the stored percentage to a position: 25 to 0, 50 to 1, 75 to 2 and
				// 100 to 3. Any other value falls back to 2, the 75% item.
				int index=2;
				switch (check) {
				case 25: { index=0; } break;
				case 50: { index=1; } break;
				case 75: { index=2; } break;
				case 100: { index=3; } break;
				}
				SettingsItem subItem = titleData.getItem(index);
				
				if (index==0) applyChoice(subItem, "25%");
				if (index==1) applyChoice(subItem, "50%");
				if (index==2) applyChoice(subItem, "75%");
				if (index==3) applyChoice(subItem, "100%");
				return index;
				
			} else {
				// -1 when the id matched no graphics row, with no items added.
				return -1;
			}
		}

		/**
		 * Writes the stored alpha as text; for example, 75 becomes "75%".
		 */
		public void updateAlphaLabel(Context context) {
			int check = AppSettings.getLayerAlpha(context);
			alphaText.setText("" + check + "%");
		}

		/**
		 * Applies a graphics id: 200-202 quality, 210/211 atmosphere, 220-222 icon pack, 230-233
		 * alpha, 240/241 animation, 250/251 globe fix, 260-262 textures. Other ids only clear
		 * highlights.
		 */
		public void applyOption(int id, RootActivity activity) {
			hideAllRows(activity);

			switch (id) {
			case 200:
				qualityText.setText(ResourceLookup.getStringId("settings_quality_low"));
				AppSettings.setQuality(activity, 0);
				break;
			case 201:
				qualityText.setText(ResourceLookup.getStringId("settings_quality_med"));
				AppSettings.setQuality(activity, 1);
				break;
			case 202:
				qualityText.setText(ResourceLookup.getStringId("settings_quality_hi"));
				AppSettings.setQuality(activity, 2);
				break;
			case 210:
				atmosphereText.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
				AppSettings.setAtmosphere(activity, 0);
				break;
			case 211:
				atmosphereText.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
				AppSettings.setAtmosphere(activity, 1);
				break;
			case 220:
				// Icon-pack choices also call BackgroundManager.startUpdateAll after storing the
				// pack, 220 storing 2, 221 storing 0 and 222 storing 1.
				iconsText.setText(getIconPackLabel(220));
				AppSettings.setIcons(activity, 2);
				BackgroundManager.startUpdateAll(activity);
				break;
			case 221:
				iconsText.setText(getIconPackLabel(221));
				AppSettings.setIcons(activity, 0);
				BackgroundManager.startUpdateAll(activity);
				break;
			case 222:
				iconsText.setText(getIconPackLabel(222));
				AppSettings.setIcons(activity, 1);
				BackgroundManager.startUpdateAll(activity);
				break;
				
			case 230:
				alphaText.setText("25%");
				AppSettings.setLayerAlpha(activity, 25);
				break;
			case 231:
				alphaText.setText("50%");
				AppSettings.setLayerAlpha(activity, 50);
				break;
			case 232:
				alphaText.setText("75%");
				AppSettings.setLayerAlpha(activity, 75);
				break;
			case 233:
				alphaText.setText("100%");
				AppSettings.setLayerAlpha(activity, 100);
				break;
			case 240:
				// Both animation choices clear the animation objects held in BarButtonsCitys and
				// BarButtons before storing the new flag.
				BarButtonsCitys.showSet = null;
				BarButtonsCitys.hideSet = null;
				BarButtonsCitys.pulseSet = null;
				BarButtons.showAnimation = null;
				animationText.setText(ResourceLookup.getStringId("anim_on"));
				AppSettings.setAnimation(activity, 0);
				break;
			case 241:
				BarButtonsCitys.showSet = null;
				BarButtonsCitys.hideSet = null;
				BarButtonsCitys.pulseSet = null;
				BarButtons.showAnimation = null;
				animationText.setText(ResourceLookup.getStringId("anim_off"));
				AppSettings.setAnimation(activity, 1);
				break;
			case 250:
				globeText.setText(ResourceLookup.getStringId("anim_off"));
				AppSettings.setGlobeFix(activity, 0);
				break;
			case 251:
				globeText.setText(ResourceLookup.getStringId("anim_on"));
				AppSettings.setGlobeFix(activity, 1);
				break;
			case 260:
				texturesText.setText(ResourceLookup.getStringId("textures_off"));
				AppSettings.setLoadingTexture(activity, 0);
				break;
			case 261:
				texturesText.setText(ResourceLookup.getStringId("textures_wifi"));
				AppSettings.setLoadingTexture(activity, 1);
				// Choosing Wi-Fi or on-request textures also calls TextureLoader.markLimitReached
				// and then onAppStart. Choosing off only stores the mode.
				TextureLoader.markLimitReached(WeatherApp.activity());
				TextureLoader.onAppStart(WeatherApp.activity());
				break;
			case 262:
				texturesText.setText(ResourceLookup.getStringId("textures_request"));
				AppSettings.setLoadingTexture(activity, 2);
				TextureLoader.markLimitReached(WeatherApp.activity());
				TextureLoader.onAppStart(WeatherApp.activity());
				break;
			default:
				
			}
		}

		/**
		 * Removes the highlight from every graphics value row, including the background row. Null
		 * fields are skipped.
		 */
		public void hideAllRows(Context context) {
			setBackgroundHighlight(qualityText, false);
			setBackgroundHighlight(atmosphereText, false);
			setBackgroundHighlight(iconsText, false);
			setBackgroundHighlight(alphaText, false);
			setBackgroundHighlight(animationText, false);

			setBackgroundHighlight(globeText, false);

			setBackgroundHighlight(texturesText, false);
			
			setBackgroundHighlight(extraText, false);
		}

        /**
         * Named-row constructor. The background row is hidden in every case, the textures row is
         * hidden until DownloadHelper.isDownloadComplete returns true, and the icons row is shown
         * only when its Version check passes.
         */
        public SettingsHeader(RootActivity activity,LinearLayout background) {

            Resources r = activity.getResources();
            float scale = ScreenScale.getScaledDensity(WeatherApp.activity());

            background.setBackgroundColor(Color.TRANSPARENT);

            RelativeLayout layer = background.findViewById(ResourceLookup.getViewId("header_layout"));
            ScreenSettings.scaleLayout(layer, scale);

            TextView textView = layer.findViewById(ResourceLookup.getViewId("item_text"));
            ScreenSettings.styleText(textView, ScreenSettings.this.typeface, scale);
            textView.setText(removeColons(r.getString(ResourceLookup.getStringId(activity, "settings_header_gr_text"))).toUpperCase());

            layer = background.findViewById(ResourceLookup.getViewId("item_layer_background"));
            ScreenSettings.scaleLayout(layer, scale);

            textView = layer.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(textView, ScreenSettings.this.typeface, scale);
            textView.setText(removeColons(r.getString(ResourceLookup.getStringId(activity, "settings_background"))));

            extraText = layer.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(extraText, ScreenSettings.this.typeface, scale);
            activity.registerForContextMenu(layer);
            ScreenSettings.setListeners(layer);

            // The background row shows no value text.
            extraText.setText("");
            layer.setVisibility(View.GONE);



            layer = background.findViewById(ResourceLookup.getViewId("item_layer_texture"));
            ScreenSettings.scaleLayout(layer, scale);

            textView = layer.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(textView, ScreenSettings.this.typeface, scale);
            textView.setText(removeColons(r.getString(ResourceLookup.getStringId(activity, "textures_header"))));

            texturesText = layer.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(texturesText, ScreenSettings.this.typeface, scale);
            activity.registerForContextMenu(layer);
            ScreenSettings.setListeners(layer);

            switch ( AppSettings.getLoadingTexture(activity) ) {
                case 0:
                    texturesText.setText(ResourceLookup.getStringId("textures_off"));
                    break;
                case 1:
                    texturesText.setText(ResourceLookup.getStringId("textures_wifi"));
                    break;
                case 2:
                    texturesText.setText(ResourceLookup.getStringId("textures_request"));
                    break;
            }

            // The textures row stays hidden until DownloadHelper reports the download complete.
            if ( !DownloadHelper.isDownloadComplete((Context) activity) ) {
                layer.setVisibility(View.GONE);
            }



            layer = background.findViewById(ResourceLookup.getViewId("item_layer_quality"));
            ScreenSettings.scaleLayout(layer, scale);

            textView = layer.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(textView, ScreenSettings.this.typeface, scale);
            textView.setText(removeColons(r.getString(ResourceLookup.getStringId(activity, "settings_header_gr_quality"))));

            qualityText = layer.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(qualityText, ScreenSettings.this.typeface, scale);
            activity.registerForContextMenu(layer);
            ScreenSettings.setListeners(layer);

            switch ( AppSettings.getQuality(activity) ) {
                case 0:
                    qualityText.setText(ResourceLookup.getStringId("settings_quality_low"));
                    break;
                case 1:
                    qualityText.setText(ResourceLookup.getStringId("settings_quality_med"));
                    break;
                case 2:
                    qualityText.setText(ResourceLookup.getStringId("settings_quality_hi"));
                    break;
            }




            layer = background.findViewById(ResourceLookup.getViewId("item_layer_atmosphere"));
            ScreenSettings.scaleLayout(layer, scale);

            textView = layer.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(textView, ScreenSettings.this.typeface, scale);
            textView.setText(removeColons(r.getString(ResourceLookup.getStringId(activity, "settings_header_gr_Atmosphere"))));

            atmosphereText = layer.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(atmosphereText, ScreenSettings.this.typeface, scale);
            activity.registerForContextMenu(layer);
            ScreenSettings.setListeners(layer);

            switch ( AppSettings.getAtmosphere(activity) ) {
                case 0:
                    atmosphereText.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
                    break;
                case 1:
                    atmosphereText.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
                    break;
            }


            layer = background.findViewById(ResourceLookup.getViewId("item_layer_globefix"));
            ScreenSettings.scaleLayout(layer, scale);

            textView = layer.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(textView, ScreenSettings.this.typeface, scale);
            textView.setText(removeColons(r.getString(ResourceLookup.getStringId(activity, "key_globe_rotate"))));

            globeText = layer.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(globeText, ScreenSettings.this.typeface, scale);
            activity.registerForContextMenu(layer);
            ScreenSettings.setListeners(layer);

            switch ( AppSettings.getGlobeFix(activity) ) {
                case 0:
                    globeText.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
                    break;
                case 1:
                    globeText.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
                    break;
            }


            layer = background.findViewById(ResourceLookup.getViewId("item_layer_icons"));
            ScreenSettings.scaleLayout(layer, scale);

            textView = layer.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(textView, ScreenSettings.this.typeface, scale);
            textView.setText(removeColons(r.getString(ResourceLookup.getStringId(activity, "settings_icons"))));

            iconsText = layer.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(iconsText, ScreenSettings.this.typeface, scale);

            // The icons row has no setListeners call here; Version.setupContextMenuWithSource
            // wires it when it returns true, and false hides the row.
            if ( !Version.setupContextMenuWithSource(activity, layer, "version_tag_icons") ) {
                layer.setVisibility(View.GONE);
            }

            switch ( AppSettings.getIcons(activity) ) {
                case 0:
                    iconsText.setText(getIconPackLabel(221));
                    break;
                case 1:
                    iconsText.setText(getIconPackLabel(222));
                    break;
                case 2:
                    iconsText.setText(getIconPackLabel(220));
                    break;
            }



            layer = background.findViewById(ResourceLookup.getViewId("item_layer_animation"));
            ScreenSettings.scaleLayout(layer, scale);

            textView = layer.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(textView, ScreenSettings.this.typeface, scale);
            textView.setText(removeColons(r.getString(ResourceLookup.getStringId(activity, "anim_header"))));

            animationText = layer.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(animationText, ScreenSettings.this.typeface, scale);
            activity.registerForContextMenu(layer);
            ScreenSettings.setListeners(layer);

            switch ( AppSettings.getAnimation(activity) ) {
                case 0:
                    animationText.setText(ResourceLookup.getStringId("anim_on"));
                    break;
                case 1:
                    animationText.setText(ResourceLookup.getStringId("anim_off"));
                    break;
            }



            layer = background.findViewById(ResourceLookup.getViewId("item_layer_alpha"));
            ScreenSettings.scaleLayout(layer, scale);

            textView = layer.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(textView, ScreenSettings.this.typeface, scale);
            textView.setText(removeColons(r.getString(ResourceLookup.getStringId(activity, "settings_header_5_item_1"))));

            alphaText = layer.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(alphaText, ScreenSettings.this.typeface, scale);
            activity.registerForContextMenu(layer);
            ScreenSettings.setListeners(layer);

            // Must follow the assignment of alphaText, which updateAlphaLabel writes into.
            updateAlphaLabel(activity);
        }

        /**
         * Pooled-layout constructor: only the header, where a tap selects tab 2. The rows are
         * filled by refreshRows.
         */
        public SettingsHeader(RootActivity activity, RelativeLayout background) {

            Resources r = activity.getResources();
            float scale = ScreenScale.getScaledDensity(WeatherApp.activity());

            background.setBackgroundColor(Color.TRANSPARENT);

            rowLayout = background.findViewById(ResourceLookup.getViewId("header_layout"));
            ScreenSettings.scaleLayout(rowLayout, scale);

            TextView tv = rowLayout.findViewById(ResourceLookup.getViewId("item_text"));
            ScreenSettings.styleText(tv, ScreenSettings.this.typeface, scale);
            tv.setText(removeColons(r.getString(ResourceLookup.getStringId(activity, "settings_header_gr_text"))).toUpperCase());

            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ScreenSettings.selectTab(2, view);
                    }catch (Exception e) {}
                }
            });
        }
    }

    /**
     * Info section: version, privacy, terms, site, maps and support rows. It adds no menu options,
     * and handleClick sends no tab 3 clicks to it.
     */
    public class SettingsViewHolder {

        RelativeLayout headerLayout = null;

        /**
         * Named-row constructor: fills the info rows by id and hides the rows whose resource
         * strings are empty.
         */
        public SettingsViewHolder(RootActivity parent, LinearLayout contentPanel) {

            Resources res = parent.getResources();
            float resizing = ScreenScale.getScaledDensity(WeatherApp.activity());

            contentPanel.setBackgroundColor(Color.TRANSPARENT);

            RelativeLayout header_layout =
                    (RelativeLayout) contentPanel.findViewById(ResourceLookup.getViewId("header_layout"));
            ScreenSettings.scaleLayout(header_layout, resizing);

            TextView header_text =
                    (TextView) header_layout.findViewById(ResourceLookup.getViewId("item_text"));
            ScreenSettings.styleText(header_text, typeface, resizing);
            header_text.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "settings_info"))).toUpperCase());

            // The spacer row gets empty texts, zero alpha and zero height. show() later finds it
            // by id and makes it visible.
            RelativeLayout item_layer_empty =
                    (RelativeLayout) contentPanel.findViewById(ResourceLookup.getViewId("item_layer_empty"));
            ((TextView) item_layer_empty.findViewById(ResourceLookup.getViewId("item_up"))).setText("");
            ((TextView) item_layer_empty.findViewById(ResourceLookup.getViewId("item_down"))).setText("");
            if (!WeatherApp.isSpacerEnabled(WeatherApp.activity()))
                item_layer_empty.setVisibility(View.GONE);
            item_layer_empty.setVisibility(View.VISIBLE);
            item_layer_empty.setBackgroundColor(Color.RED);
            item_layer_empty.setAlpha(0.0f);
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) item_layer_empty.getLayoutParams();
            // The height is written into the row's existing LinearLayout params, so the spacer
            // takes no vertical space.
            params.height = 0;

            RelativeLayout item_layer_version =
                    (RelativeLayout) contentPanel.findViewById(ResourceLookup.getViewId("item_layer_version"));
            ScreenSettings.scaleLayout(item_layer_version, resizing);
            // An empty listener makes the version row take taps without doing anything.
            item_layer_version.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
            TextView item_up = (TextView) item_layer_version.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(item_up, typeface, resizing);
            item_up.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "settings_info_version"))));
            TextView item_down = (TextView) item_layer_version.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(item_down, typeface, resizing);
            // The version text is a fixed string, not read from resources.
            item_down.setText("0.3.40.798");

            RelativeLayout item_layer_privacy =
                    (RelativeLayout) contentPanel.findViewById(ResourceLookup.getViewId("item_layer_privacy"));
            ScreenSettings.scaleLayout(item_layer_privacy, resizing);
            // Opens the page whose address is the "settings_info_privacy" string. Failures, such
            // as a missing activity, are ignored.
            item_layer_privacy.setOnClickListener(v -> {
                try {
                    WebViewHelper.showWebPage(WeatherApp.activity(),
                        WeatherApp.activity().getResources().getString(
                            ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_privacy")));
                } catch (Exception e) {
                }
            });
            TextView item_privacy_up =
                (TextView) item_layer_privacy.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(item_privacy_up, typeface, resizing);
            item_privacy_up.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "info_privacy"))));
            TextView item_privacy_down =
                (TextView) item_layer_privacy.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(item_privacy_down, typeface, resizing);
            item_privacy_down.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "open"))));

            RelativeLayout item_layer_term =
                    (RelativeLayout) contentPanel.findViewById(ResourceLookup.getViewId("item_layer_term"));
            ScreenSettings.scaleLayout(item_layer_term, resizing);
            item_layer_term.setOnClickListener(v -> {
                try {
                    WebViewHelper.showWebPage(WeatherApp.activity(),
                        WeatherApp.activity().getResources().getString(
                            ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_term")));
                } catch (Exception e) {
                }
            });
            TextView item_term_up =
                (TextView) item_layer_term.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(item_term_up, typeface, resizing);
            item_term_up.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "info_term"))));
            TextView item_term_down =
                (TextView) item_layer_term.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(item_term_down, typeface, resizing);
            String term = WeatherApp.activity().getResources().getString(
                ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_term"));
            // The terms row is hidden when its address string is empty. Otherwise its value shows
            // the "open" string.
            if (term == null || term.equalsIgnoreCase(""))
                item_layer_term.setVisibility(View.GONE);
            else
                item_term_down.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "open"))));

            RelativeLayout item_layer_site =
                (RelativeLayout) contentPanel.findViewById(ResourceLookup.getViewId("item_layer_site"));
            ScreenSettings.scaleLayout(item_layer_site, resizing);
            item_layer_site.setOnClickListener(v -> {
                try {
                    // Prefixes the https scheme to the "settings_info_site_value" string before
                    // opening it.
                    String url = "https://" + WeatherApp.activity().getResources().getString(ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_site_value"));
                    WebViewHelper.showWebPage(WeatherApp.activity(), url);
                } catch (Exception e) {
                }
            });
            TextView item_site_up = (TextView) item_layer_site.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(item_site_up, typeface, resizing);
            item_site_up.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "info_site"))));
            TextView item_site_down =
                (TextView) item_layer_site.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(item_site_down, typeface, resizing);
            String site = WeatherApp.activity().getResources().getString(
                ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_site_value"));
            // The site row is hidden when the value is empty. Otherwise the value itself is shown
            // as the row text.
            if (site == null || site.equalsIgnoreCase(""))
                item_layer_site.setVisibility(View.GONE);
            else
                item_site_down.setText(site);

            // Maps row: text only, with no click handler. It is hidden when
            // "settings_info_maps_value" is empty.
            RelativeLayout item_layer_maps =
                    (RelativeLayout) contentPanel.findViewById(ResourceLookup.getViewId("item_layer_maps"));
            ScreenSettings.scaleLayout(item_layer_maps, resizing);
            TextView item_maps_up = item_layer_maps.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(item_maps_up, typeface, resizing);
            item_maps_up.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "info_maps"))));

            TextView item_maps_down = item_layer_maps.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(item_maps_down, typeface, resizing);
            String maps = WeatherApp.activity().getResources().getString(
                ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_maps_value"));
            if (maps == null || maps.equalsIgnoreCase(""))
                item_layer_maps.setVisibility(View.GONE);
            else
                item_maps_down.setText(maps);

            RelativeLayout item_layer_support =
                (RelativeLayout) contentPanel.findViewById(ResourceLookup.getViewId("item_layer_support"));
            ScreenSettings.scaleLayout(item_layer_support, resizing);
            String support = WeatherApp.activity().getResources().getString(
                ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_support"));
            // The support row is hidden when its address is empty, but its listener is still
            // attached below.
            if (support == null || support.equalsIgnoreCase(""))
                item_layer_support.setVisibility(View.GONE);
            item_layer_support.setOnClickListener(v -> {
                try {
                    WebViewHelper.showWebPage(WeatherApp.activity(),
                        WeatherApp.activity().getResources().getString(
                            ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_support")));
                } catch (Exception e) {
                }
            });
            TextView item_support_up = (TextView) item_layer_support.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(item_support_up, typeface, resizing);
            item_support_up.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "info_support"))));
            TextView item_support_down =
                (TextView) item_layer_support.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(item_support_down, typeface, resizing);
            item_support_down.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "open"))));
        }

        /**
         * Pooled-layout constructor: only the header, where a tap selects tab 3. The rows are
         * filled by updateViews.
         */
        public SettingsViewHolder(RootActivity parent, RelativeLayout header) {

            Resources res = parent.getResources();
            float resizing = ScreenScale.getScaledDensity(WeatherApp.activity());

            header.setBackgroundColor(Color.TRANSPARENT);

            headerLayout =
                    (RelativeLayout) header.findViewById(ResourceLookup.getViewId("header_layout"));
            ScreenSettings.scaleLayout(headerLayout, resizing);

            TextView header_text =
                    (TextView) headerLayout.findViewById(ResourceLookup.getViewId("item_text"));
            ScreenSettings.styleText(header_text, typeface, resizing);
            header_text.setText(removeColons(res.getString(ResourceLookup.getStringId(parent, "settings_info"))).toUpperCase());

            headerLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                selectTab(3, view);
                            } catch (Exception e) {
                            }
                        }
                    });
        }

        /**
         * Fills the info rows into the pool: slot 0 version and slot 1 privacy are fixed, and the
         * optional rows that follow are counted from slot 2.
         */
        public void updateViews() {

            Activity activity = WeatherApp.activity();
            if (activity == null)
                return;

            Resources res = activity.getResources();
            // The reused rows get their own click listeners here in place of setListeners, since
            // these rows open pages rather than menus.
            RelativeLayout item_layer_version = rowLayouts.get(0);
            item_layer_version.setBackgroundColor(Color.TRANSPARENT);
            item_layer_version.setVisibility(View.VISIBLE);
            TextView item_up = (TextView) item_layer_version.findViewById(ResourceLookup.getViewId("item_up"));
            item_up.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "settings_info_version"))));
            TextView item_down = (TextView) item_layer_version.findViewById(ResourceLookup.getViewId("item_down"));
            item_down.setText("0.3.40.798");

            RelativeLayout item_layer_privacy = rowLayouts.get(1);
            item_layer_privacy.setBackgroundColor(Color.TRANSPARENT);
            item_layer_privacy.setVisibility(View.VISIBLE);
            item_layer_privacy.setOnClickListener(v -> {
                try {
                    WebViewHelper.showWebPage(WeatherApp.activity(),
                        WeatherApp.activity().getResources().getString(
                            ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_privacy")));
                } catch (Exception e) {
                }
            });
            TextView item_privacy_up =
                (TextView) item_layer_privacy.findViewById(ResourceLookup.getViewId("item_up"));
            item_privacy_up.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "info_privacy"))));
            TextView item_privacy_down =
                            (TextView) item_layer_privacy.findViewById(ResourceLookup.getViewId("item_down"));
            item_privacy_down.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "open"))));

            // Index of the next row slot; advances past each optional row that is shown.
            int itemIndex = 2;
            // For example, with the terms string empty and site, maps and support all present,
            // terms hides slot 2, site reuses slot 2 and sets it visible, maps takes slot 3 and
            // support slot 4.
            RelativeLayout item_layer_term = rowLayouts.get(2);
            item_layer_term.setBackgroundColor(Color.TRANSPARENT);
            item_layer_term.setOnClickListener(v -> {
                try {
                    WebViewHelper.showWebPage(WeatherApp.activity(),
                        WeatherApp.activity().getResources().getString(
                            ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_term")));
                } catch (Exception e) {
                }
            });
            TextView item_term_up =
                (TextView) item_layer_term.findViewById(ResourceLookup.getViewId("item_up"));
            item_term_up.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "info_term"))));
            TextView item_term_down =
                (TextView) item_layer_term.findViewById(ResourceLookup.getViewId("item_down"));
            String term = WeatherApp.activity().getResources().getString(
                ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_term"));
            if (term == null || term.equalsIgnoreCase(""))
                item_layer_term.setVisibility(View.GONE);
            else {
                item_term_down.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "open"))));
                item_layer_term.setVisibility(View.VISIBLE);
                itemIndex = 3;
            }

            RelativeLayout item_layer_site = rowLayouts.get(itemIndex);
            item_layer_site.setBackgroundColor(Color.TRANSPARENT);
            item_layer_site.setOnClickListener(v -> {
                try {
                    String url = "https://" + WeatherApp.activity().getResources().getString(ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_site_value"));
                    WebViewHelper.showWebPage(WeatherApp.activity(), url);
                } catch (Exception e) {
                }
            });
            TextView item_site_up =
                (TextView) item_layer_site.findViewById(ResourceLookup.getViewId("item_up"));
            item_site_up.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "info_site"))));
            TextView item_site_down =
                (TextView) item_layer_site.findViewById(ResourceLookup.getViewId("item_down"));
            String site = WeatherApp.activity().getResources().getString(
                ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_site_value"));
            // An empty site string hides this slot, and the next row reuses it.
            if (site == null || site.equalsIgnoreCase(""))
                item_layer_site.setVisibility(View.GONE);
            else {
                item_site_down.setText(site);
                item_layer_site.setVisibility(View.VISIBLE);
                itemIndex++;
            }

            // The maps row takes the current slot and advances itemIndex only when shown.
            RelativeLayout item_layer_maps = rowLayouts.get(itemIndex);
            item_layer_maps.setBackgroundColor(Color.TRANSPARENT);
            TextView item_maps_up = item_layer_maps.findViewById(ResourceLookup.getViewId("item_up"));
            item_maps_up.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "info_maps"))));
            TextView item_maps_down = item_layer_maps.findViewById(ResourceLookup.getViewId("item_down"));
            String maps = WeatherApp.activity().getResources().getString(
                ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_maps_value"));
            if (maps == null || maps.equalsIgnoreCase(""))
                item_layer_maps.setVisibility(View.GONE);
            else {
                item_maps_down.setText(maps);
                item_layer_maps.setVisibility(View.VISIBLE);
                itemIndex++;
            }

            // Support is last, so itemIndex is not advanced after it. It is shown only when its
            // address string is non-empty.
            RelativeLayout item_layer_support = rowLayouts.get(itemIndex);
            item_layer_support.setBackgroundColor(Color.TRANSPARENT);
            String support = WeatherApp.activity().getResources().getString(
                ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_support"));
            if (support == null || support.equalsIgnoreCase(""))
                item_layer_support.setVisibility(View.GONE);
            else
                item_layer_support.setVisibility(View.VISIBLE);
            item_layer_support.setOnClickListener(v -> {
                try {
                    WebViewHelper.showWebPage(WeatherApp.activity(),
                        WeatherApp.activity().getResources().getString(
                            ResourceLookup.getStringId(WeatherApp.activity(), "settings_info_support")));
                } catch (Exception e) {
                }
            });
            TextView item_support_up = (TextView) item_layer_support.findViewById(ResourceLookup.getViewId("item_up"));
            item_support_up.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "info_support"))));
            TextView item_support_down =
                            (TextView) item_layer_support.findViewById(ResourceLookup.getViewId("item_down"));
            item_support_down.setText(removeColons(res.getString(ResourceLookup.getStringId(activity, "open"))));
        }
    }

    /**
     * Forecast options: period, comfort trend, yesterday's conditions, weekends and information
     * style. applyMenuChoice handles ids 700 to 742, and populateContextMenu builds the menus.
     */
    public class SettingsItems {

        /**
         * Value views of the forecast rows. conditionsValue and periodValue are public fields.
         */
        public TextView conditionsValue = null;
        TextView weekendsValue = null;
        TextView comfortValue = null;
        TextView styleValue = null;
        public TextView periodValue = null;

        /**
         * Header of the forecast section in the pooled layout. selectTab colors or clears it.
         */
        RelativeLayout headerLayout = null;

        /**
         * Pooled-layout constructor: only the header, where a tap selects tab 5. The rows are
         * filled by refreshValues.
         */
        public SettingsItems(RootActivity activity, RelativeLayout layout){
            String str;
            Resources resources = activity.getResources();
            float scaleFactor = ScreenScale.getScaledDensity(WeatherApp.activity());

            layout.setBackgroundColor(Color.TRANSPARENT);

            headerLayout = layout.findViewById(ResourceLookup.getViewId("header_layout"));
            RelativeLayout topLayout = headerLayout;
            scaleLayout(topLayout, scaleFactor);

            TextView textView = headerLayout.findViewById(ResourceLookup.getViewId("item_text"));

            styleText(textView, typeface, scaleFactor);

            str = resources.getString(ResourceLookup.getStringId(activity, "settings_forecast_h"));

            textView.setText(removeColons(str).toUpperCase());

            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        selectTab(5, view);
                    } catch (Exception ignore) {
                    }
                }
            });

        }
        /**
         * Named-row constructor: binds the forecast rows by id, shows the stored values and hides
         * rows whose Version check fails. The information-style row is hidden in every case.
         */
        public SettingsItems(RootActivity activity, LinearLayout layout){
            String str;
            Resources resources = activity.getResources();
            float scaleFactor = ScreenScale.getScaledDensity(WeatherApp.activity());

            layout.setBackgroundColor(Color.TRANSPARENT);

            RelativeLayout headerLayout = layout.findViewById(ResourceLookup.getViewId("header_layout"));
            scaleLayout(headerLayout, scaleFactor);
            TextView textView = headerLayout.findViewById(ResourceLookup.getViewId("item_text"));
            styleText(textView, typeface, scaleFactor);
            str = resources.getString(ResourceLookup.getStringId(activity, "settings_forecast_h"));
            textView.setText(removeColons(str).toUpperCase());

            // WEEKENDS
            RelativeLayout relativeLayout = layout.findViewById(ResourceLookup.getViewId("item_layer_weekends"));
            scaleLayout(relativeLayout, scaleFactor);
            textView = relativeLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(textView, typeface, scaleFactor);
            str = resources.getString(ResourceLookup.getStringId(activity, "key_weekends"));
            textView.setText(removeColons(str));

            textView = relativeLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(textView, typeface, scaleFactor);
            weekendsValue = textView;
            activity.registerForContextMenu(relativeLayout);
            setListeners(relativeLayout);

            // Weekends: stored 0 to 2 select the three labels.
            int weekends = AppSettings.getWeekends(activity);
            switch (weekends) {
                case 0:
                    textView.setText(ResourceLookup.getStringId("key_weekends_0"));
                    break;
                case 1:
                    textView.setText(ResourceLookup.getStringId("key_weekends_1"));
                    break;
                case 2:
                    textView.setText(ResourceLookup.getStringId("key_weekends_2"));
                    break;
            }

            // PERIOD
            relativeLayout = layout.findViewById(ResourceLookup.getViewId("item_layer_period"));
            scaleLayout(relativeLayout, scaleFactor);
            textView = relativeLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(textView, typeface, scaleFactor);
            str = resources.getString(ResourceLookup.getStringId(activity, "settings_period"));
            textView.setText(removeColons(str));

            textView = relativeLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(textView, typeface, scaleFactor);
            periodValue = textView;

            // The period row gets its menu wiring from Version.setupContextMenuWithSource and is
            // hidden when that returns false.
            if (!Version.setupContextMenuWithSource(activity, relativeLayout, "version_tag_period_show")) {
                relativeLayout.setVisibility(View.GONE);
            }
            // Period: stored 0 to 3 show the "_1", "_2", "_4" and "_6" labels.
            int period = AppSettings.getPeriod(activity);
            switch (period) {
                case 0:
                    periodValue.setText(ResourceLookup.getStringId("settings_period_1"));
                    break;
                case 1:
                    periodValue.setText(ResourceLookup.getStringId("settings_period_2"));
                    break;
                case 2:
                    periodValue.setText(ResourceLookup.getStringId("settings_period_4"));
                    break;
                case 3:
                    periodValue.setText(ResourceLookup.getStringId("settings_period_6"));
                    break;
            }

            // COMFORT TREND
            relativeLayout = layout.findViewById(ResourceLookup.getViewId("item_layer_comfort"));
            scaleLayout(relativeLayout, scaleFactor);
            textView = relativeLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(textView, typeface, scaleFactor);
            str = resources.getString(ResourceLookup.getStringId(activity, "settings_comfort_trend"));
            textView.setText(removeColons(str));

            textView = relativeLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(textView, typeface, scaleFactor);
            activity.registerForContextMenu(relativeLayout);
            setListeners(relativeLayout);
            comfortValue = textView;

            // Comfort trend: 0 on, 1 off.
            int comfort = AppSettings.getComfort(activity);
            switch (comfort) {
                case 0:
                    comfortValue.setText(ResourceLookup.getStringId("settings_comfort_trend_on"));
                    break;
                case 1:
                    comfortValue.setText(ResourceLookup.getStringId("settings_comfort_trend_off"));
                    break;
            }

            // YESTERDAY CONDITIONS
            relativeLayout = layout.findViewById(ResourceLookup.getViewId("item_layer_yesterday"));
            scaleLayout(relativeLayout, scaleFactor);

            textView = relativeLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(textView, typeface, scaleFactor);
            str = resources.getString(ResourceLookup.getStringId(activity, "key_conditions"));
            textView.setText(removeColons(str));

            textView = relativeLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(textView, typeface, scaleFactor);
            conditionsValue = textView;

            // The yesterday row follows the same Version rule as the period row.
            if (!Version.setupContextMenuWithSource(activity, relativeLayout, "version_tag_yesterday")) {
                relativeLayout.setVisibility(View.GONE);
            }

            // Yesterday's conditions: 0 on, 1 off.
            int onlyForecast = AppSettings.getNeedYesterday(activity);
            switch (onlyForecast) {
                case 0:
                    conditionsValue.setText(ResourceLookup.getStringId("key_conditions_on"));
                    break;
                case 1:
                    conditionsValue.setText(ResourceLookup.getStringId("key_conditions_off"));
                    break;
            }

            // INFORMATION STYLE
            relativeLayout = layout.findViewById(ResourceLookup.getViewId("item_layer_info_style"));
            scaleLayout(relativeLayout, scaleFactor);

            textView = relativeLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(textView, typeface, scaleFactor);
            str = resources.getString(ResourceLookup.getStringId(activity, "fc_style_title"));
            textView.setText(removeColons(str));

            textView = relativeLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(textView, typeface, scaleFactor);
            activity.registerForContextMenu(relativeLayout);
            setListeners(relativeLayout);
            styleValue = textView;

            // Info style: 0 new, 1 old. The row is still hidden at the end of the constructor.
            int infoStyle = AppSettings.getInfoStyle(activity);
            switch (infoStyle) {
                case 0:
                    styleValue.setText(ResourceLookup.getStringId("fc_style_new"));
                    break;
                case 1:
                    styleValue.setText(ResourceLookup.getStringId("fc_style_old"));
                    break;
            }

            // This layout hides the information-style row unconditionally.
            relativeLayout.setVisibility(View.GONE);
        }

        /**
         * Builds the forecast menu. Pooled slots map as R.id.item_layer_0 period, 1 comfort, 2
         * yesterday and 3 weekends, the same order refreshValues fills them in. The info-style row
         * matches only by its name. It returns the stored value, which is also the checked
         * position, or -1.
         */
        public int populateContextMenu(ScreenSettingsContext screenSettingsContext, RootActivity activity, int target) {
            int selected = -1;
            String str;
            Resources resources = activity.getResources();

            // Clears all forecast highlights before the clicked row is highlighted.
            resetHighlights(activity);

            if (target == R.id.item_layer_3 || target == ResourceLookup.getViewId("item_layer_weekends")) {
                setBackgroundHighlight(weekendsValue, true);
                screenSettingsContext.addItemRes(0, 740, 0, ResourceLookup.getStringId("key_weekends_0"));
                screenSettingsContext.addItemRes(0, 741, 0, ResourceLookup.getStringId("key_weekends_1"));
                screenSettingsContext.addItemRes(0, 742, 0, ResourceLookup.getStringId("key_weekends_2"));
                int function = AppSettings.getWeekends(activity);
                SettingsItem item = screenSettingsContext.getItem(function);
                if (function == 0) {
                    str = resources.getString(ResourceLookup.getStringId("key_weekends_0"));
                    applyChoice(item, str);
                }
                if (function == 1) {
                    str = resources.getString(ResourceLookup.getStringId("key_weekends_1"));
                    applyChoice(item, str);
                }
                if (function == 2) {
                    str = resources.getString(ResourceLookup.getStringId("key_weekends_2"));
                    applyChoice(item, str);
                }
                selected = function;
            } else if (target == R.id.item_layer_0 || target == ResourceLookup.getViewId("item_layer_period")) {
                setBackgroundHighlight(periodValue, true);
                screenSettingsContext.addItemRes(0, 700, 0, ResourceLookup.getStringId("settings_period_1"));
                screenSettingsContext.addItemRes(0, 701, 0, ResourceLookup.getStringId("settings_period_2"));
                // With the feature on, only the first two period options are offered. The
                // named-row layout offers all four.
                if (!WeatherUtils.isFeatureEnabled()) {
                    screenSettingsContext.addItemRes(0, 702, 0, ResourceLookup.getStringId("settings_period_4"));
                    screenSettingsContext.addItemRes(0, 703, 0, ResourceLookup.getStringId("settings_period_6"));
                }

                // The stored period indexes the items directly, so 1 checks the
                // "settings_period_2" item.
                int function = AppSettings.getPeriod(activity);
                SettingsItem item = screenSettingsContext.getItem(function);
                if (function == 0) {
                    str = resources.getString(ResourceLookup.getStringId("settings_period_1"));
                    applyChoice(item, str);
                }
                if (function == 1) {
                    str = resources.getString(ResourceLookup.getStringId("settings_period_2"));
                    applyChoice(item, str);
                }
                if (function == 2) {
                    str = resources.getString(ResourceLookup.getStringId("settings_period_4"));
                    applyChoice(item, str);
                }
                if (function == 3) {
                    str = resources.getString(ResourceLookup.getStringId("settings_period_6"));
                    applyChoice(item, str);
                }
                selected = function;
            } else if (target == R.id.item_layer_1 || target == ResourceLookup.getViewId("item_layer_comfort")) {
                // Comfort: on at position 0 (710) and off at 1 (711).
                setBackgroundHighlight(comfortValue, true);
                screenSettingsContext.addItemRes(0, 710, 0, ResourceLookup.getStringId("settings_comfort_trend_on"));
                screenSettingsContext.addItemRes(0, 711, 0, ResourceLookup.getStringId("settings_comfort_trend_off"));
                int function = AppSettings.getComfort(activity);
                SettingsItem item = screenSettingsContext.getItem(function);
                if (function == 0) {
                    str = resources.getString(ResourceLookup.getStringId("settings_comfort_trend_on"));
                    applyChoice(item, str);
                }
                if (function == 1) {
                    str = resources.getString(ResourceLookup.getStringId("settings_comfort_trend_off"));
                    applyChoice(item, str);
                }

                selected = function;
            } else if (target == R.id.item_layer_2 || target == ResourceLookup.getViewId("item_layer_yesterday")) {
                setBackgroundHighlight(conditionsValue, true);
                screenSettingsContext.addItemRes(0, 720, 0, ResourceLookup.getStringId("key_conditions_on"));
                screenSettingsContext.addItemRes(0, 721, 0, ResourceLookup.getStringId("key_conditions_off"));
                int function = AppSettings.getNeedYesterday(activity);
                SettingsItem item = screenSettingsContext.getItem(function);
                if (function == 0) {
                    str = resources.getString(ResourceLookup.getStringId("key_conditions_on"));
                    applyChoice(item, str);
                }
                if (function == 1) {
                    str = resources.getString(ResourceLookup.getStringId("key_conditions_off"));
                    applyChoice(item, str);
                }
                selected = function;
            } else if (target == ResourceLookup.getViewId("item_layer_info_style")) {
                // Info style: new at 0 (730) and old at 1 (731).
                setBackgroundHighlight(styleValue, true);
                screenSettingsContext.addItemRes(0, 730, 0, ResourceLookup.getStringId("fc_style_new"));
                screenSettingsContext.addItemRes(0, 731, 0, ResourceLookup.getStringId("fc_style_old"));
                int function = AppSettings.getInfoStyle(activity);
                SettingsItem item = screenSettingsContext.getItem(function);
                if (function == 0) {
                    str = resources.getString(ResourceLookup.getStringId("fc_style_new"));
                    applyChoice(item, str);
                }
                if (function == 1) {
                    str = resources.getString(ResourceLookup.getStringId("fc_style_old"));
                    applyChoice(item, str);
                }
                selected = function;
            }
            // -1 when no forecast row matched and nothing was added.
            return selected;
        }

        /**
         * Fills pooled slots 0 period, 1 comfort, 2 yesterday and 3 weekends for tab 5. The period
         * and yesterday rows rely on Version.setupContextMenuWithSource for their menus and are
         * hidden when it returns false.
         */
        public void refreshValues() {
            String string;
            RelativeLayout relativeLayout;
            TextView textView;
            Activity activityRef = WeatherApp.activity();
            if (activityRef == null) return;

            Resources resources = activityRef.getResources();

            // Each reused row is made transparent and visible before being rebound.
            relativeLayout = rowLayouts.get(0);
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            relativeLayout.setVisibility(View.VISIBLE);

            textView = relativeLayout.findViewById(ResourceLookup.getViewId("item_up"));
            string = removeColons(resources.getString(ResourceLookup.getStringId(activityRef, "settings_period")));
            ((TextView) textView).setText(string);

            periodValue = relativeLayout.findViewById(ResourceLookup.getViewId("item_down"));

            // A failed Version check hides slot 0 but does not move the other rows up.
            if (!Version.setupContextMenuWithSource(activityRef, relativeLayout, "version_tag_period_show")) {
                relativeLayout.setVisibility(View.GONE);
            }

            int period = AppSettings.getPeriod(activityRef);
            switch (period) {
                case 0:
                    periodValue.setText(ResourceLookup.getStringId("settings_period_1"));
                    break;
                case 1:
                    periodValue.setText(ResourceLookup.getStringId("settings_period_2"));
                    break;
                case 2:
                    periodValue.setText(ResourceLookup.getStringId("settings_period_4"));
                    break;
                case 3:
                    periodValue.setText(ResourceLookup.getStringId("settings_period_6"));
                    break;
            }

            // Comfort gets setListeners directly, since it has no Version check.
            relativeLayout = rowLayouts.get(1);
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            relativeLayout.setVisibility(View.VISIBLE);

            textView = relativeLayout.findViewById(ResourceLookup.getViewId("item_up"));
            string = removeColons(resources.getString(ResourceLookup.getStringId(activityRef, "settings_comfort_trend")));
            ((TextView) textView).setText(string);

            textView = relativeLayout.findViewById(ResourceLookup.getViewId("item_down"));
            activityRef.registerForContextMenu(relativeLayout);
            setListeners(relativeLayout);
            comfortValue = textView;

            int comfort = AppSettings.getComfort(activityRef);
            switch (comfort) {
                case 0:
                    comfortValue.setText(ResourceLookup.getStringId("settings_comfort_trend_on"));
                    break;
                case 1:
                    comfortValue.setText(ResourceLookup.getStringId("settings_comfort_trend_off"));
                    break;
            }

            // YESTERDAY CONDITIONS
            relativeLayout = rowLayouts.get(2);
            // The yesterday row uses the same Version rule as in the named-row layout.
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            relativeLayout.setVisibility(View.VISIBLE);

            textView = relativeLayout.findViewById(ResourceLookup.getViewId("item_up"));
            string = removeColons(resources.getString(ResourceLookup.getStringId(activityRef, "key_conditions")));
            ((TextView) textView).setText(string);

            conditionsValue = relativeLayout.findViewById(ResourceLookup.getViewId("item_down"));

            if (!Version.setupContextMenuWithSource(activityRef, relativeLayout, "version_tag_yesterday")) {
                relativeLayout.setVisibility(View.GONE);
            }

            int ConditionsOnly = AppSettings.getNeedYesterday(activityRef);
            switch (ConditionsOnly) {
                case 0:
                    conditionsValue.setText(ResourceLookup.getStringId("key_conditions_on"));
                    break;
                case 1:
                    conditionsValue.setText(ResourceLookup.getStringId("key_conditions_off"));
                    break;
            }

            // WEEKENDS
            relativeLayout = rowLayouts.get(3);
            // Weekends takes slot 3 and is always shown, with listeners set here.
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            relativeLayout.setVisibility(View.VISIBLE);

            textView = relativeLayout.findViewById(ResourceLookup.getViewId("item_up"));
            string = removeColons(resources.getString(ResourceLookup.getStringId(activityRef, "key_weekends")));
            ((TextView) textView).setText(string);

            textView = relativeLayout.findViewById(ResourceLookup.getViewId("item_down"));
            activityRef.registerForContextMenu(relativeLayout);
            setListeners(relativeLayout);
            weekendsValue = textView;

            int weekends = AppSettings.getWeekends(activityRef);
            switch (weekends) {
                case 0:
                    weekendsValue.setText(ResourceLookup.getStringId("key_weekends_0"));
                    break;
                case 1:
                    weekendsValue.setText(ResourceLookup.getStringId("key_weekends_1"));
                    break;
                case 2:
                    weekendsValue.setText(ResourceLookup.getStringId("key_weekends_2"));
                    break;
            }
        }

        // Context menu item ids: 70x period, 71x comfort trend, 72x conditions, 73x info style, 74x weekends
        public void applyMenuChoice(int contextID, RootActivity activity) {
            // Every choice first removes the highlight from all forecast rows. Ids outside this
            // section's range change nothing else.
            resetHighlights(activity);
            switch (contextID) {
                case 700:
                    periodValue.setText(ResourceLookup.getStringId("settings_period_1"));
                    AppSettings.setPeriod(activity, 0);
                    break;
                case 701:
                    periodValue.setText(ResourceLookup.getStringId("settings_period_2"));
                    AppSettings.setPeriod(activity, 1);
                    break;
                case 702:
                    periodValue.setText(ResourceLookup.getStringId("settings_period_4"));
                    AppSettings.setPeriod(activity, 2);
                    break;
                case 703:
                    periodValue.setText(ResourceLookup.getStringId("settings_period_6"));
                    AppSettings.setPeriod(activity, 3);
                    break;
                case 710:
                    comfortValue.setText(ResourceLookup.getStringId("settings_comfort_trend_on"));
                    AppSettings.setComfort(activity, 0);
                    break;
                case 711:
                    comfortValue.setText(ResourceLookup.getStringId("settings_comfort_trend_off"));
                    AppSettings.setComfort(activity, 1);
                    break;
                case 720:
                    conditionsValue.setText(ResourceLookup.getStringId("key_conditions_on"));
                    AppSettings.setNeedYesterday(activity, 0);
                    break;
                case 721:
                    conditionsValue.setText(ResourceLookup.getStringId("key_conditions_off"));
                    AppSettings.setNeedYesterday(activity, 1);
                    break;
                case 740:
                    weekendsValue.setText(ResourceLookup.getStringId("key_weekends_0"));
                    AppSettings.setWeekends(activity, 0);
                    break;
                case 741:
                    weekendsValue.setText(ResourceLookup.getStringId("key_weekends_1"));
                    AppSettings.setWeekends(activity, 1);
                    break;
                case 742:
                    weekendsValue.setText(ResourceLookup.getStringId("key_weekends_2"));
                    AppSettings.setWeekends(activity, 2);
                    break;
                case 730:
                    styleValue.setText(ResourceLookup.getStringId("fc_style_new"));
                    AppSettings.setInfoStyle(activity, 0);
                    break;
                case 731:
                    styleValue.setText(ResourceLookup.getStringId("fc_style_old"));
                    AppSettings.setInfoStyle(activity, 1);
                    break;
            }
        }

        /**
         * Removes the highlight from the five forecast value rows. Null fields are skipped by
         * setBackgroundHighlight.
         */
        public void resetHighlights(Context ctx) {
            setBackgroundHighlight(periodValue, false);
            setBackgroundHighlight(comfortValue, false);
            setBackgroundHighlight(conditionsValue, false);
            setBackgroundHighlight(styleValue, false);
            setBackgroundHighlight(weekendsValue, false);
        }
    }

}
