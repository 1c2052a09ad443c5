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
import ada.Addons.ads.AdHelper;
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

// Settings screen: holds the option sections and routes their menu and click events.
public class ScreenSettings extends TransitionLayout {
    public static class ScrollHelper {
        static volatile ScrollView scrollView = null;

        static {
            new ArrayList<>();
        }

        public static void bindScrollView(ScreenSettings s) {

            // settingScroll must be a ScrollView in both layouts, or prepare fails here. The
            // static field keeps the last bound screen's view.
            ScrollHelper.scrollView = (ScrollView) s.findViewById(ResourceLookup.getId("settingScroll"));
            ScrollHelper.scrollView.setVerticalScrollBarEnabled(false);

        }

        public static boolean isScrollLocked() {

            return false;
        }

        public static float getScrollFactor() {
            return 0.5F;
        }
    }

    public static boolean settingsFlag;
    static volatile int selectedTab;
    static volatile boolean switching;
    /**
     * Selection colour for the current tab, and the highlight colour on the feature layout.
     */
    static final int accentColor = Color.parseColor("#0955B3");
    static View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ScreenSettingsContext.show(view);
        }
    };
    /**
     * Static and sized for the ten rows filled in prepare.
     */
    static volatile ArrayList<RelativeLayout> rowLayouts;
    static volatile ArrayList<ImageView> rowIcons;

    Typeface font = null;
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
        rowLayouts = new ArrayList<>(10);
        rowIcons = new ArrayList<>(10);
    }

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
     * Tries a language-suffixed string first, then the plain key; 0 from getStringId means no such
     * resource. Example: "abc" under Polish tries "abc_pl", then "abc".
     */
    public static int getLocalizedId(String key) {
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
            if (lang.equalsIgnoreCase("en")) {
                int en = ResourceLookup.getStringId(key + "_en");
                if (en != 0) return en;
            }
            return ResourceLookup.getStringId(key);
        }
        catch (Exception e) {}

        return ResourceLookup.getStringId(key);
    }

    /**
     * Same as getLocalizedId, except that languages outside the four listed fall back to key +
     * "_en", not the bare key. Example: "abc" under German resolves "abc_en".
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
            // The key is reassigned before the lookup, so if that lookup throws, the retry below
            // also uses the "_en" key.
            key = key + "_en";
            return ResourceLookup.getStringId(key);
        }
        catch (Exception e) {}

        return ResourceLookup.getStringId(key);
    }

    /**
     * A null item forces a repaint of the current tab even when it is already selected; prepare
     * relies on this to highlight the stored tab on freshly built sections. Valid tabs are 0..5;
     * any other value only clears the rows and paints nothing.
     */
    static void selectTab(int tab, View item) {
        if (item != null && selectedTab == tab) return;
        // While switching is set, further taps are dropped. The delayed runnable below clears it
        // 300 ms later, which debounces rapid tab changes.
        if (switching) return;
        switching = true;

        final ScreenSettings s = ScreenSettings.get();

        if (s == null) return;

        // The old tab's highlight is cleared only for a user tap. On the null-item path the
        // section views are new, so there is no highlight to clear.
        if (item != null) {
            switch (selectedTab) {
                case 0:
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

        // Rows are hidden and unhooked before the new section refreshes, so the section must make
        // visible only the rows it owns.
        resetItems();

        switch (selectedTab) {
            case 0:
                s.unitsSection.headerLayout.setBackgroundColor(accentColor);
                s.unitsSection.refreshValues();
                break;
            case 1:

                s.barSection.backgroundLayer.setBackgroundColor(accentColor);
                s.barSection.updateRows();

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

        // new Handler() binds to the calling thread's looper, so selectTab must run on a thread
        // that has one, normally the UI thread.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {
                switching = false;
            }
        }, 300);
    }

    @SuppressWarnings("deprecation")
    public static void setMenuTitle(MenuItem i, String title) {
        // The title is inserted into HTML markup as-is, so tags inside it are interpreted. Only
        // below API 21 does the item get its own click listener that routes to handleMenuItem.
        SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml("<font color='#009cff'>" + title + "</font>"));
        i.setTitle(ssb);
        if (Build.VERSION.SDK_INT < 21) {
            i.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    ScreenSettings s = ScreenSettings.get();
                    if (s != null) s.handleMenuItem(item);
                    return true;
                }
            });
        }
    }

    public static void setMenuChecked(MenuItem i, boolean checked) {
        if (i == null) return;
        i.setCheckable(true);
        i.setChecked(checked);
    }

    /**
     * Looks for the "bg" frame inside the view first, then inside its parent row. A missing frame
     * or a failed cast is silently ignored.
     */
    public static void setBackgroundHighlight(View layoutView, boolean isHighlighted) {
        try {
            FrameLayout backgroundLayout = (FrameLayout) layoutView.findViewById(ResourceLookup.getId("bg"));
            if (backgroundLayout == null) {
                RelativeLayout row = (RelativeLayout) layoutView.getParent();
                if (row == null) return;
                backgroundLayout = (FrameLayout) row.findViewById(ResourceLookup.getId("bg"));
            }
            if (backgroundLayout == null) return;
            // The highlight colour depends on the mode. Unhighlighted is always the same
            // translucent black.
            if (!WeatherUtils.isFeatureEnabled()) {
                backgroundLayout.setBackgroundColor(isHighlighted ? Color.parseColor("#009cff") : Color.parseColor("#26000000"));
            }
            else {
                backgroundLayout.setBackgroundColor(isHighlighted ? accentColor : Color.parseColor("#26000000"));
            }
        } catch (Exception ignored) {}
    }

    static void scaleLayout(RelativeLayout layout, float density) {
        // When scrolling is locked, density is divided by the scroll factor: 2.0 / 0.5 gives 4.0.
        // isScrollLocked always returns false here, so density passes through unchanged.
        density = !ScrollHelper.isScrollLocked() ? density : density / ScrollHelper.getScrollFactor();

        ScreenScale.scaleListItems(layout, density);
    }

    static void styleText(TextView view, Typeface font, float density) {
        density = !ScrollHelper.isScrollLocked() ? density : density / ScrollHelper.getScrollFactor();

        ScreenScale.applyTextStyle(view, font, density);
    }

    public static void applyChoice(ContextMenuItem v, String choice) {
        v.setChecked(true);
    }

    public static void show(SlideDirection direction, boolean forceStatic) {
        // Does nothing if the screen is already shown, so repeated calls cannot stack a second
        // copy.
        if (get() != null) return;

        String settingsId = "screen_settings";
        // The layout id chosen here must match the one used in get and refresh, or get will not
        // find the screen.
        if (WeatherUtils.isFeatureEnabled()) {
            settingsId = "screen_settingstp";
            WeatherUtils.isTvDevice();
        }

        TransitionLayout.show(direction, ResourceLookup.getLayoutId(settingsId), ResourceLookup.getId("fragment_all_bg"), new Runnable() {
            @Override
            public void run() {
                WeatherApp.setCurrentScreen(ScreenType.SCREEN_SETTINGS);

                // The 200 ms wait runs off the UI thread, and the result is posted back to it. The
                // activity and screen are looked up again because either may be gone by then.
                new Thread(new Runnable() {
                    public void run() {
                        SystemClock.sleep(200);
                        final RootActivity activity = WeatherApp.activity();

                        if (activity == null) return;

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                ScreenSettings settings = ScreenSettings.get();

                                if (settings == null) return;

                                LinearLayout settingsInfo = (LinearLayout) settings.findViewById(ResourceLookup.getId("settings_info_all"));

                                // The value from AdHelper.getAdCount() becomes a bottom margin in
                                // pixels. It is applied only when the container's params are
                                // LinearLayout params.
                                int height = AdHelper.getAdCount();

                                if (settingsInfo != null) {

                                    ViewGroup.LayoutParams params = settingsInfo.getLayoutParams();

                                    if (params instanceof RelativeLayout.LayoutParams) {
                                        Logger.info("params:RelativeLayout.LayoutParams");
                                    }

                                    if (params instanceof LinearLayout.LayoutParams) {
                                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
                                        linearParams.bottomMargin = height;
                                        Logger.info("params:LinearLayout.LayoutParams:" + linearParams.bottomMargin);
                                    }

                                } else Logger.info("params:from null");

                                // Uses the activity-scoped id lookup. The empty row is shown only
                                // when the layout has one.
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
     * Example: "Settings:" becomes "Settings". Every colon is removed, not just a trailing one.
     */
    public static String removeColons(String val) {
        return val.replace(":", "");
    }

    public static void refresh(SlideDirection direction, boolean forceStatic) {
        ScreenSettings s = get();
        if (s == null) return;

        String settingsId = "screen_settings";
        if (WeatherUtils.isFeatureEnabled()) {
            settingsId = "screen_settingstp";
            WeatherUtils.isTvDevice();
        }

        int layoutId = ResourceLookup.getLayoutId(settingsId);
        // No-op when the screen is not shown. Hides it using the same mode-dependent layout id as
        // show.
        TransitionLayout.hide(direction, layoutId, null, s, forceStatic);
    }

    /**
     * The padding side depends on the mode: feature plus TV and not watch gives left, feature plus
     * TV plus watch gives right, and everything else gives bottom.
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
     * Shows "on" only when the active live wallpaper belongs to this app's package. A null
     * WallpaperInfo (no live wallpaper) shows "off". Any exception leaves the text unchanged.
     */
    public static void updateAtmosphereText() {
        ScreenSettings s = get();
        if (s == null) return;

        try {
        Activity a = WeatherApp.activity();
        if (a == null) return;

        if (s.addSection == null) return;
        if (s.addSection.atmosphereText == null) return;

            WallpaperManager manager = WallpaperManager.getInstance(a);
            WallpaperInfo info = manager.getWallpaperInfo();

            if (info != null) {

                if (info.getPackageName().equalsIgnoreCase(a.getPackageName())) {
                    s.addSection.atmosphereText.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
                }
                else {
                    s.addSection.atmosphereText.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
                }
            } else s.addSection.atmosphereText.setText(ResourceLookup.getStringId("settings_atmosphere_off"));

        } catch (Exception ex) {}
    }


    /**
     * Rows become INVISIBLE, not GONE, so they keep their space. Their click listeners are removed
     * so hidden rows cannot be tapped.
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
     * No-op when the screen is absent or has no animator.
     */
    public static void startAnimator() {
        TransitionLayout s = get();
        if (s == null) return;

        if (s.animator != null) s.animator.start();
    }

    /**
     * Finds the screen under the activity's fragment_all_bg container by the layout id for the
     * current mode. Returns null when there is no activity, no container or no view, or when the
     * lookup throws, including OutOfMemoryError. A view found under that id must be a
     * ScreenSettings, or the cast fails and this returns null.
     */
    public static ScreenSettings get() {
        try {
            Activity activity = WeatherApp.activity();
            if (activity == null) return null;

            RelativeLayout all = (RelativeLayout) activity.findViewById(ResourceLookup.getId("fragment_all_bg"));
            if (all == null) return null;

            String settingsId = "screen_settings";
            if (WeatherUtils.isFeatureEnabled()) {
                settingsId = "screen_settingstp";
                WeatherUtils.isTvDevice();
            }

            RelativeLayout settingsView = (RelativeLayout) all.findViewById(ResourceLookup.getId(settingsId));
            return settingsView != null ? (ScreenSettings) settingsView : null;
        } catch (Exception | OutOfMemoryError ignored) {}
        return null;
    }

    /**
     * No-op until prepare has created the bar section. Exceptions from the refresh are swallowed.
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
     * A long press does the same as a click. Returning true consumes it, so no click follows the
     * long press.
     */
    public static void setListeners(RelativeLayout layout) {

        layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                itemClickListener.onClick(v);

                return true;
            }
        });
        layout.setOnClickListener(itemClickListener);

    }


    @Override
    public void prepare() {

        // Clears a switching flag that may still be set from an earlier instance, so the first tab
        // selection on this screen is not dropped.
        switching = false;

        WebViewHelper.removeWebView();

        RootActivity activity = WeatherApp.activity();
        if (activity == null) return;

        ImageView settingsImage = (ImageView) findViewById(ResourceLookup.getViewId(activity, "image_new_bg"));
        WebViewHelper.clearImage(settingsImage);


        applyPadding();

        this.font = Fonts.getRegularFont(activity);
        ScrollHelper.bindScrollView(this);

        // The two layouts use different container types (LinearLayout here, RelativeLayout in the
        // other branch), so each branch must cast to its own type. Only the feature layout has the
        // header and the ten-row list.
        if (!WeatherUtils.isFeatureEnabled()) {

            RelativeLayout all = (RelativeLayout) findViewById(ResourceLookup.getId("rootsettingsall"));

            // The cast requires rootsettingsall's parent to be a RelativeLayout. The top margin
            // moves the content below the status bar.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) all.getLayoutParams();

            params.topMargin = AppUtils.getStatusBarHeight(activity);




            LinearLayout layout = (LinearLayout) findViewById(ResourceLookup.getId("settings_units_all"));
            this.unitsSection = new SettingsRowBuilder(activity, layout);

            LinearLayout layout3 = (LinearLayout) findViewById(ResourceLookup.getId("settings_bar_all"));
            this.barSection = new SettingsRowsPanel(activity, layout3);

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

            float density = ScreenScale.getScaledDensity(WeatherApp.activity());

            Resources resources = activity.getResources();

            TextView headerText = (TextView) findViewById(ResourceLookup.getId("text_header"));

            styleText(headerText, this.font, density);
            headerText.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "key_Settings"))).toUpperCase());
            ((RelativeLayout.LayoutParams) headerText.getLayoutParams()).height = ScreenScale.toPixels(20.0F);

            // rowLayouts and rowIcons are static and shared across instances. Clearing them first
            // stops rows of an earlier screen from being hidden or shown along with this one.
            rowLayouts.clear();
            rowIcons.clear();


            ScrollView added = (ScrollView) findViewById(ResourceLookup.getId("settingScrollAdd"));

            // Expects exactly ten rows with ids item_layer_0..9 and item_layer_image_0..9. Index i
            // of rowLayouts and rowIcons refers to the same row.
            for (int i = 0; i < 10; i++) {
                RelativeLayout layoutImage = (RelativeLayout) added.findViewById(ResourceLookup.getId("item_layer_" + i));

                scaleLayout(layoutImage, density);

                RelativeLayout parent = layoutImage;

                TextView textView1 = (TextView) parent.findViewById(ResourceLookup.getId("item_up"));

                styleText(textView1, this.font, density);

                TextView textView2 = (TextView) parent.findViewById(ResourceLookup.getId("item_down"));

                styleText(textView2, this.font, density);

                rowLayouts.add(layoutImage);

                ImageView imageView = (ImageView) added.findViewById(ResourceLookup.getId("item_layer_image_" + i));

                rowIcons.add(imageView);

            }

            ScreenSettings.resetItems();

            // Runs after the lists are filled, so the reset inside selectTab reaches this screen's
            // rows.
            ScreenSettings.selectTab(selectedTab, null);

        }
    }

    /**
     * Every section is offered the id in this fixed order, with no early exit. All five sections
     * are set only after prepare, so this must not be called before it.
     */
    public void handleMenuItem(MenuItem item) {
        int itemId = item.getItemId();
        RootActivity activity = WeatherApp.activity();
        unitsSection.handleMenuItem(itemId, activity);
        graphicsSection.handleMenuItem(itemId, activity);
        barSection.handleMenuItem(itemId, activity);
        addSection.handleMenuItem(itemId, activity);
        forecastSection.handleMenuItem(itemId, activity);
    }

    // Picks the section that owns the clicked row (or, on the tablet layout, the selected tab)
    // and hands its result to the context menu; -1 when no section takes it.
    public void onItemSelected(ScreenSettingsContext context, View view) {
        RootActivity activity = WeatherApp.activity();
        int id = view.getId();
        int result;

        // Java binds && tighter than ||, so on the feature layout any click while tab 1 is
        // selected reaches the bar section whatever its id. Branches are tested top to bottom and
        // the first match wins, so a tab test here also shadows the id lists of later branches.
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
            result = barSection.onItemClick(context, activity, id);
        } else if (WeatherUtils.isFeatureEnabled() && selectedTab == 2
                || id == ResourceLookup.getId("item_layer_background")
                || id == ResourceLookup.getId("item_layer_texture")
                || id == ResourceLookup.getId("item_layer_globefix")
                || id == ResourceLookup.getId("item_layer_animation")
                || id == ResourceLookup.getId("item_layer_alpha")
                || id == ResourceLookup.getId("item_layer_quality")
                || id == ResourceLookup.getId("item_layer_atmosphere")
                || id == ResourceLookup.getId("item_layer_icons")) {
            result = graphicsSection.onItemClick(context, activity, id);
        } else if (WeatherUtils.isFeatureEnabled() && selectedTab == 0
                || id == ResourceLookup.getId("item_layer_alt")
                || id == ResourceLookup.getId("item_layer_sensor")
                || id == ResourceLookup.getId("item_layer_pressure")
                || id == ResourceLookup.getId("item_layer_temperature")
                || id == ResourceLookup.getId("item_layer_distance")
                || id == ResourceLookup.getId("item_layer_wind")) {
            result = unitsSection.onItemClick(context, activity, id);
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
            result = addSection.onItemClick(context, activity, id);
        } else if (WeatherUtils.isFeatureEnabled() && selectedTab == 5
                || id == ResourceLookup.getId("item_layer_weekends")
                || id == ResourceLookup.getId("item_layer_info_style")
                || id == ResourceLookup.getId("item_layer_period")
                || id == ResourceLookup.getId("item_layer_comfort")
                || id == ResourceLookup.getId("item_layer_yesterday")) {
            result = forecastSection.onItemClick(context, activity, id);
        } else {
            result = -1;
        }

        ScreenSettingsContext.applyResult(context, result);
    }

    /**
     * Same fan-out as handleMenuItem, but fed from the screen's own context menu items.
     */
    public void handleContextMenuItem(ContextMenuItem item) {
        int itemId = item.getItemId();
        RootActivity activity = WeatherApp.activity();
        unitsSection.handleMenuItem(itemId, activity);
        graphicsSection.handleMenuItem(itemId, activity);
        barSection.handleMenuItem(itemId, activity);
        addSection.handleMenuItem(itemId, activity);
        forecastSection.handleMenuItem(itemId, activity);
    }

    /**
     * Requires prepare to have run, because every section field is dereferenced without a null
     * check.
     */
    public void updateSections() {
        RootActivity activity = WeatherApp.activity();
        unitsSection.updateTexts(activity);
        graphicsSection.updateTexts(activity);
        barSection.updateTexts(activity);
        addSection.updateTexts(activity);
        forecastSection.updateTexts(activity);
    }

    public class AddSection {
        int updateValue = 100;
        int euValue = 100;
        int mapProviderValue = 100;
        int serviceValue = 100;
        int providerValue = 100;
        int timeCurrentValue = 100;
        int timeCorrectValue = 100;
        int temperatureProviderValue = 100;
        int mobileValue = 100;
        int rateValue = 100;
        int alertsValue = 100;
        int shareValue = 100;
        int soundValue = 100;
        int trackingValue = 100;
        TextView updateText = null;
        TextView euText = null;
        TextView mapProviderText = null;
        TextView serviceText = null;
        TextView providerText = null;
        TextView timeCurrentText = null;
        TextView atmosphereText = null;
        TextView timeCorrectText = null;
        TextView temperatureProviderText = null;
        TextView mobileText = null;
        TextView rateText = null;
        public TextView alertsText = null;
        TextView shareText = null;
        public TextView crimeaText = null;
        TextView soundText = null;
        TextView trackingText = null;
        long lastClickTime = 0L;
        long lastUpdateTime = 0L;
        RelativeLayout backgroundLayout = null;
    }
}
