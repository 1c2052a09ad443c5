package app.Screens;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.RootActivity;
import app.ResourceLookup;
import app.Version;
import app.WeatherApp;
import app.net.ScreenScale;
import app.net.WeatherUtils;
import app.weather.AppSettings;

import com.weathernowapp.paid.R;

import java.util.ArrayList;

public class ScreenSettings extends TransitionLayout {

    public SettingsRowsPanel listener = null;
    Typeface typeface = null;
    public SettingsHeader callback = null;

    SettingsRowBuilder layerAdapter = null;

    /**
     * Holds the value TextView of each settings row, so context-menu choices and refreshes can
     * rewrite the labels in place. A value field is only set by the constructor or refresh that
     * binds its row.
     */
    public class SettingsItems {

        public TextView conditionsValue = null;
        TextView weekendsValue = null;
        TextView comfortValue = null;
        TextView styleValue = null;
        public TextView periodValue = null;

        RelativeLayout headerLayout = null;

        /**
         * Header-only setup: scales and styles the header and makes a tap on it select tab 5. None
         * of the row value fields are bound here.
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
                    // Any exception from selectTab is swallowed, so a failed tab switch leaves the
                    // screen as it is instead of crashing the click.
                    try {
                        selectTab(5, view);
                    } catch (Exception ignore) {
                    }
                }
            });

        }
        /**
         * Full setup: scales and styles the header and each settings row, then loads every value
         * label from the stored settings. The value TextViews are kept in the fields for later
         * updates.
         */
        public SettingsItems(RootActivity activity, LinearLayout layout){
            String str;
            Resources resources = activity.getResources();
            float scaleFactor = ScreenScale.getScaledDensity(WeatherApp.activity());

            layout.setBackgroundColor(Color.TRANSPARENT);

            // This local hides the headerLayout field, so the field is not assigned by this
            // constructor.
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
            // Weekends, comfort and info style register the row for a context menu and attach
            // listeners directly. Period and yesterday conditions get theirs through the version
            // check.
            activity.registerForContextMenu(relativeLayout);
            setListeners(relativeLayout);

            int weekends = AppSettings.getWeekends(activity);
            // There are no default branches in these switches. A stored value outside the listed
            // cases leaves the item_down text as the layout defines it.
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

            // If the version check returns false, the period row is hidden, but its value label is
            // still filled below.
            if (!Version.setupContextMenuWithSource(activity, relativeLayout, "version_tag_period_show")) {
                relativeLayout.setVisibility(View.GONE);
            }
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

            // Same rule as the period row: a false result hides the yesterday-conditions row.
            if (!Version.setupContextMenuWithSource(activity, relativeLayout, "version_tag_yesterday")) {
                relativeLayout.setVisibility(View.GONE);
            }

            // The setting value 0 shows key_conditions_on and 1 shows key_conditions_off, the
            // reverse of what the variable name suggests.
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

            int infoStyle = AppSettings.getInfoStyle(activity);
            switch (infoStyle) {
                case 0:
                    styleValue.setText(ResourceLookup.getStringId("fc_style_new"));
                    break;
                case 1:
                    styleValue.setText(ResourceLookup.getStringId("fc_style_old"));
                    break;
            }

            // The info-style row is always hidden once it has been wired up. refreshValues never
            // shows it again, because it touches only rows 0 to 3.
            relativeLayout.setVisibility(View.GONE);
        }

        /**
         * Builds the option list for the row whose view id is target and marks the current choice.
         * Returns the stored setting value for the matched row, or -1 when target matches no row;
         * in that case no items are added and no highlight is set.
         */
        public int populateContextMenu(ScreenSettingsContext screenSettingsContext, RootActivity activity, int target) {
            int selected = -1;
            String str;
            Resources resources = activity.getResources();

            // Clears every value highlight before the opened row is highlighted, so at most one
            // value cell is marked at a time.
            resetHighlights(activity);

            // Each row can be matched by either of two ids, a fixed R.id constant or the id looked
            // up by name, so both layout variants reach the same branch. The info-style row
            // further down matches only by looked-up id.
            if (target == R.id.item_layer_3 || target == ResourceLookup.getViewId("item_layer_weekends")) {
                setBackgroundHighlight(weekendsValue, true);
                screenSettingsContext.addItem(0, 740, 0, ResourceLookup.getStringId("key_weekends_0"));
                screenSettingsContext.addItem(0, 741, 0, ResourceLookup.getStringId("key_weekends_1"));
                int function = AppSettings.getWeekends(activity);
                // The stored setting is used directly as the menu position. This works only while
                // the addItem calls stay in value order: the first item added is value 0, the
                // second is value 1, and so on.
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
                screenSettingsContext.addItem(0, 700, 0, ResourceLookup.getStringId("settings_period_1"));
                screenSettingsContext.addItem(0, 701, 0, ResourceLookup.getStringId("settings_period_2"));
                // Positions 2 and 3 (ids 702 and 703) are added only when this check is false.
                // When it is true, the menu holds only the first two period choices.
                if (!WeatherUtils.isFeatureEnabled()) {
                    screenSettingsContext.addItem(0, 702, 0, ResourceLookup.getStringId("settings_period_4"));
                    screenSettingsContext.addItem(0, 703, 0, ResourceLookup.getStringId("settings_period_6"));
                }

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
                setBackgroundHighlight(comfortValue, true);
                screenSettingsContext.addItem(0, 710, 0, ResourceLookup.getStringId("settings_comfort_trend_on"));
                screenSettingsContext.addItem(0, 711, 0, ResourceLookup.getStringId("settings_comfort_trend_off"));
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
                screenSettingsContext.addItem(0, 720, 0, ResourceLookup.getStringId("key_conditions_on"));
                screenSettingsContext.addItem(0, 721, 0, ResourceLookup.getStringId("key_conditions_off"));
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
                setBackgroundHighlight(styleValue, true);
                screenSettingsContext.addItem(0, 730, 0, ResourceLookup.getStringId("fc_style_new"));
                screenSettingsContext.addItem(0, 731, 0, ResourceLookup.getStringId("fc_style_old"));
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
            return selected;
        }

        /**
         * Rebinds the period, comfort, conditions and weekends rows from rowLayouts to the current
         * settings. It depends on rowLayouts holding at least four rows in this order: 0 period, 1
         * comfort trend, 2 yesterday conditions, 3 weekends.
         */
        public void refreshValues() {
            String string;
            RelativeLayout relativeLayout;
            TextView textView;
            Activity activityRef = WeatherApp.activity();
            // Without a current activity there are no resources to read labels from, so nothing is
            // refreshed.
            if (activityRef == null) return;

            Resources resources = activityRef.getResources();

            relativeLayout = rowLayouts.get(0);
            relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            // The row is made visible first and may be hidden again just below. This order lets
            // the version check have the final say after a refresh.
            relativeLayout.setVisibility(View.VISIBLE);

            textView = relativeLayout.findViewById(ResourceLookup.getViewId("item_up"));
            string = removeColons(resources.getString(ResourceLookup.getStringId(activityRef, "settings_period")));
            ((TextView) textView).setText(string);

            // The value field is re-pointed at this row's TextView. Later menu choices therefore
            // update the row that is shown now.
            periodValue = relativeLayout.findViewById(ResourceLookup.getViewId("item_down"));

            // This row gets its context menu through the version check instead of
            // registerForContextMenu. If the check returns false, the row stays hidden.
            if (!Version.setupContextMenuWithSource(activityRef, relativeLayout, "version_tag_period_show")) {
                relativeLayout.setVisibility(View.GONE);
            }

            // The stored value maps to a label: 0 shows period_1, 1 shows period_2, 2 shows
            // period_4 and 3 shows period_6. Any other value leaves the label unchanged, because
            // the switch has no default.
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
            // Clears the highlight set in populateContextMenu once a choice arrives.
            resetHighlights(activity);
            // Each case updates the label on screen first and then saves the setting. The saved
            // value is the id minus the group base. For example, 702 saves period 2, which shows
            // settings_period_4, and 741 saves weekends 1. An id outside these cases changes
            // nothing.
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
         * Clears the highlight on all five value cells, whichever row was opened. ctx is not used.
         */
        public void resetHighlights(Context ctx) {
            setBackgroundHighlight(periodValue, false);
            setBackgroundHighlight(comfortValue, false);
            setBackgroundHighlight(conditionsValue, false);
            setBackgroundHighlight(styleValue, false);
            setBackgroundHighlight(weekendsValue, false);
        }
    }

    /**
     * These are static, so the lists are shared by every ScreenSettings instance. volatile covers
     * only the list reference, not changes to the list contents.
     */
    static volatile ArrayList<RelativeLayout> rowLayouts;
    static volatile ArrayList<ImageView> rowIcons;

    public static class ScrollHelper {
        static volatile ScrollView scrollView;

        static {
            new ArrayList<>();
        }

        /**
         * The screen's layout must already contain settingScroll. Otherwise findViewById returns
         * null and the next call throws.
         */
        public static void bindScrollView(ScreenSettings screen) {
            int scrollId = ResourceLookup.getViewId("settingScroll");
            scrollView = screen.findViewById(scrollId);
            scrollView.setVerticalScrollBarEnabled(false);
        }

        /**
         * Always returns false, so scrolling is never reported as locked.
         */
        public static boolean isScrollLocked() {
            return false;
        }

        /**
         * A constant factor of one half, the same on every call.
         */
        public static float getScrollFactor() {
            return 0.5F;
        }
    }

}
