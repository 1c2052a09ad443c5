package app.Screens;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ada.Addons.Fonts;
import ada.UI.StyledTypefaceSpan;

import app.RootActivity;
import app.ResourceLookup;
import app.WeatherApp;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.notification.WeatherNotifier;
import app.net.WeatherUtils;

import background.BackgroundManager;

import com.weathernowapp.paid.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ScreenSettings extends BaseScreen {

    Typeface typeface = null;
    SettingsRowBuilder layerAdapter = null;
    /**
     * Shared by all instances. setRowsVisible reads entries 1 to 7, so the list needs at least
     * eight rows before it runs.
     */
    static volatile ArrayList<RelativeLayout> rowLayouts;
    static volatile ArrayList<ImageView> rowIcons;
    public ScreenSettings.SettingsRowsPanel rowsPanel = null;
    public SettingsPanel settingsPanel = null;

    /**
     * Holds the labels of the notification settings rows. It builds the option list for whichever
     * row is opened and applies the option picked from it.
     */
    public class SettingsRowsPanel {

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

        RelativeLayout backgroundLayer = null;

        // Option ids: 20000+ cities, 90xx notification style, 91xx background color, 930x icon style,
        // 941x extreme alerts, 970x zero notification, 952x morning report, 963x evening report.
        public int fillOptions(ScreenSettingsContext settingsContext, RootActivity rootActivity, int choice) {
            // Fills settingsContext with the options for the row named by choice, matched by
            // either its R.id or its looked-up view id. Returns the position of the current value,
            // or -1 when nothing is selected.
            Resources resources = rootActivity.getResources();
            int default_selection = -1;
            // A time format of 0 gives 24-hour labels (min is true), and any other value gives
            // AM/PM labels. onOptionSelected writes the same labels separately, so both places
            // must produce identical strings for each slot.
            int timeFormat = AppSettings.getTimeFormat(rootActivity);
            boolean min = false;
            if (timeFormat == 0) {
                min = true;
            }

            // Called before any view field below is touched.
            initViews(rootActivity);
            if (choice == R.id.item_layer_0 ||
                    choice == ResourceLookup.getViewId("item_layer_city")) {
                // Each branch highlights the label of the row being edited before filling its
                // list.
                ScreenSettings.setBackgroundHighlight(this.locationLabel2, true);
                // The location, style and color lists are built only when AppSettings.isAlwaysTrue
                // returns true. Otherwise those rows return -1 with no items. The icon, zero,
                // extreme and time lists have no such check.
                if (AppSettings.isAlwaysTrue(rootActivity)) {
                    settingsContext.addItem(0, 20000, 0, resources.getString(ResourceLookup.getStringId("settings_bar_location_unselected")));

                    ArrayList<SavedCities.SavedCity> cityList = SavedCities.loadCityList(rootActivity);
                    // A missing or empty city list returns -1 with only the "unselected" entry
                    // added.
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
                        if (savedCity.isLocation()) {
                            cityId = "location";
                        }
                        CityWeather cityWeather = SavedCities.getCity(cityId, rootActivity);
                        if (cityWeather != null) {
                            String cityName = cityWeather.getName(rootActivity);
                            settingsContext.addItem(0, index + 1, 0, cityName);
                            index++;
                            count++;
                            // Position 0 holds the "unselected" entry with id 20000, so the n-th
                            // city added sits at position n. Item id minus 20000 gives the
                            // position, e.g. id 20003 is position 3.
                            SettingsItem settingsListItem = settingsContext.getItem(count);
                            if (!SavedCities.isLocationCity(cityWeather)) {
                                settingsListItem.setText(cityName);
                            } else {
                                String text = Fonts.getMarker(true) + cityName;
                                SpannableStringBuilder html = new SpannableStringBuilder(text);
                                // Only the first character, the marker from Fonts.getMarker, gets
                                // the mfFont typeface. 0x22 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
                                html.setSpan(new StyledTypefaceSpan("", mfFont), 0, 1, 0x22);
                                settingsListItem.setText(html);

                            }
                        }
                    }
                    if (savedNotificationLocationId != null) {
                        default_selection = -1;
                        count = 0;
                        iteratorCities = cityList.iterator();
                        while (iteratorCities.hasNext()) {
                            SavedCities.SavedCity savedCity = iteratorCities.next();
                            cityId = savedCity.getCityId();
                            if (savedCity.isLocation())
                                cityId = "location";
                            count++;

                            SettingsItem settingsListItem = settingsContext.getItem(count);
                            // The second pass reads back the names the first pass stored, so it
                            // must run after it. toString() drops the first pass's spans, which is
                            // why the typeface span is applied again below.
                            String cityName = settingsListItem.getText().toString();
                            SpannableStringBuilder html;
                            if (cityId.equalsIgnoreCase(savedNotificationLocationId)) {
                                // The saved notification city is drawn in #009cff and every other
                                // city in #ffffff. Its position becomes the returned selection,
                                // and if no saved city id matches, the result stays -1.
                                html = new SpannableStringBuilder(Html.fromHtml("<font color='" + "#009cff" + "'>" + cityName + "</font>"));
                                default_selection = count;
                            } else {
                                html = new SpannableStringBuilder(Html.fromHtml("<font color='" + "#ffffff" + "'>" + cityName + "</font>"));
                            }
                            if (savedCity.isLocation()) {
                                html.setSpan(new StyledTypefaceSpan("", mfFont), 0, 1, 0x22);
                            } else {
                                // A zero-length span at 0 leaves ordinary cities in the default
                                // typeface.
                                html.setSpan(new StyledTypefaceSpan("", mfFont), 0, 0, 0x22);
                            }
                            settingsListItem.setText(html);
                        }
                    } else {
                        // With no saved notification city, the "unselected" entry at position 0 is
                        // marked and selected.
                        SettingsItem settingsListItem = settingsContext.getItem(0);
                        ScreenSettings.applyChoice(settingsListItem, settingsListItem.getText().toString());
                        default_selection = 0;
                    }
                }
            } else if (choice == R.id.item_layer_1 ||
                    choice == ResourceLookup.getViewId("item_layer_style")) {
                ScreenSettings.setBackgroundHighlight(this.styleValue, true);
                if (!AppSettings.isAlwaysTrue(rootActivity)) {
                    return default_selection;
                } else {
                    settingsContext.addItemRes(0, 9001, 0, ResourceLookup.getStringId("key_notify_style_0"));
                    settingsContext.addItemRes(0, 9002, 0, ResourceLookup.getStringId("key_notify_style_1"));
                    settingsContext.addItemRes(0, 9003, 0, ResourceLookup.getStringId("key_notify_style_2"));

                    int savedStyle = AppSettings.getNotifyStyle(rootActivity);
                    // The saved style is used directly as the list position, so the three items
                    // must stay in 0, 1, 2 order. A stored value outside 0 to 2 matches no
                    // applyChoice branch but is still returned as the selection.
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

                                int savedPeriod = AppSettings.getPeriod(rootActivity);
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

                                    // Position 0 is the "unselected" entry and positions 1 to 6
                                    // are 05:00 to 10:00. The saved value therefore equals both
                                    // the position and the item id minus 9521, e.g. saved 3 is
                                    // item 9524, shown as "07:00" or "07:00 AM".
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

                                        // Saved 1 is item 9632, shown as "19:00" or "07:00 PM".
                                        // Position 6 passes midnight and is shown as "00:00" with
                                        // 24-hour labels, otherwise as "12:00 AM".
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
            return default_selection;
        }

        /**
         * Shows or hides the option rows depending on whether a notification city id is saved,
         * then writes that city's name into locationLabel2. The activity comes from WeatherApp,
         * not from a parameter.
         */
        public void refreshViews() {
            Activity activity = WeatherApp.activity();
            Resources resources = activity.getResources();
            String locationId = AppSettings.getNotificationId(activity);
            CityWeather cityWeather = SavedCities.getCity(locationId, activity);

            // Each label's parent is cast to RelativeLayout, so the rows must keep that layout
            // type or this throws ClassCastException.
            RelativeLayout rowLocation = (RelativeLayout) locationLabel.getParent();
            RelativeLayout rowStyle = (RelativeLayout) styleLabel.getParent();
            RelativeLayout rowColor = (RelativeLayout) colorLabel.getParent();
            RelativeLayout rowIcon = (RelativeLayout) iconStyleText.getParent();
            RelativeLayout rowZerro = (RelativeLayout) notifyZeroText.getParent();
            RelativeLayout rowExtreme = (RelativeLayout) extremeAlertValue.getParent();
            RelativeLayout rowMorning = (RelativeLayout) morningTimeText.getParent();
            RelativeLayout rowEvening = (RelativeLayout) eveningTimeText.getParent();
            // Only the seven option rows are toggled here; the location row stays visible either
            // way.
            if (locationId != null) {
                // When WeatherUtils.isFeatureEnabled() is true, setRowsVisible handles the rows
                // through rowLayouts. Otherwise each row is reached as the parent of its label.
                if (WeatherUtils.isFeatureEnabled()) {
                    setRowsVisible(true);
                } else {
                    rowStyle.setVisibility(View.VISIBLE);
                    rowColor.setVisibility(View.VISIBLE);
                    rowIcon.setVisibility(View.VISIBLE);
                    rowZerro.setVisibility(View.VISIBLE);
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
                    rowZerro.setVisibility(View.GONE);
                    rowExtreme.setVisibility(View.GONE);
                    rowMorning.setVisibility(View.GONE);
                    rowEvening.setVisibility(View.GONE);
                }

            }

            // When no city is found for the saved id, the "unselected" text is shown.
            if (cityWeather == null) {
                locationLabel2.setText(resources.getString(ResourceLookup.getStringId("settings_bar_location_unselected")));
                locationLabel2.requestLayout();
            } else {
                String locationName = cityWeather.getName(activity);
                if (!SavedCities.isLocationCity(cityWeather)) {
                    locationLabel2.setText(locationName);
                    locationLabel2.requestLayout();
                } else {
                    String text = Fonts.getMarker(true) + locationName;
                    SpannableStringBuilder html = new SpannableStringBuilder(text);
                    // Uses the same marker styling as the city list, so a location city looks
                    // alike in both places.
                    html.setSpan(new StyledTypefaceSpan("", Fonts.getMfFont(activity)), 0, 1, 0x22);
                    locationLabel2.setText(html);
                }
            }
        }

        /**
         * Applies the option picked from a list by updating the row's label, storing the value and
         * starting the matching refresh. Ids follow the scheme described above fillOptions.
         */
        public void onOptionSelected(int selectedId, RootActivity rootActivity) {
            initViews(rootActivity);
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
                    // Icon changes only refresh the current notification and do not set
                    // canUpdateAll. Control therefore continues to the city check below, which
                    // ignores ids under 20000.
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
                // Extreme alerts store 0 for on and 1 for off, the same as the zero notification.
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
                    // Every morning choice also resets the long setting "morning_report1". The
                    // evening cases do the same with "evening_report1".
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

            // Every settings change except icon changes starts a full update and returns here, so
            // it never reaches the city handling.
            if (canUpdateAll) {
                BackgroundManager.startUpdateAll(rootActivity);
                return;
            }

            // If the city list is null, a city pick is not applied.
            ArrayList<SavedCities.SavedCity> cityList = SavedCities.loadCityList(rootActivity);
            if (cityList == null)
                return;

            // 20000 clears the notification city, 20001 and up pick a saved city
            if (selectedId >= 20000 && selectedId < cityList.size() + 20000 + 1) {
                String savedLocationId;
                if (selectedId == 20000) {
                    // Id 20000 stops background updates. refreshViews below then reflects whatever
                    // notification id is stored.
                    BackgroundManager.cancelUpdates(rootActivity);
                } else {
                    // Subtracting 20001 turns the first city id into list index 0.
                    SavedCities.SavedCity loc = cityList.get(selectedId - 20000 - 1);
                    savedLocationId = loc.getCityId();
                    // A location entry is keyed "location" rather than by its own id. fillOptions
                    // uses the same key when it compares against the saved notification id.
                    BackgroundManager.refreshWeather(rootActivity, loc.isLocation() ? "location" : savedLocationId);
                }
                refreshViews();
                return;
            }
        }

        public void onContextReady(Context context) {
            refreshViews();
        }

        /**
         * With the feature enabled, this toggles rowLayouts 1 to 7, skipping index 0, and clears
         * their background to transparent. Otherwise only the zero, extreme, morning and evening
         * rows change, and the style, color and icon rows stay as they are.
         */
        public void setRowsVisible(boolean visible) {
            if (WeatherUtils.isFeatureEnabled()) {
                for (int i = 1; i < 8; i++) {
                    RelativeLayout row = rowLayouts.get(i);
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


    }

}
