package app.Screens;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.RootActivity;
import app.ResourceLookup;
import app.Screens.Items.BarButtonsCitys;
import app.Version;
import app.Wallpaper.MyWallpaper_Service;
import app.WeatherApp;
import app.net.WeatherUtils;
import app.weather.AppSettings;

import background.BackgroundManager;

import java.util.ArrayList;
import java.util.Locale;

public class ScreenSettings extends TransitionLayout {

    Typeface typeface = null;
    SettingsRowBuilder rowBuilder = null;
    public SettingsRowsPanel rowsPanel = null;
    public SlideDirection callback = null;
    public AddSection addSection = null;

    /**
     * These lists are static and shared by every ScreenSettings instance. bindRows reads them by
     * slot index and reconfigures the layouts in place.
     */
    static volatile ArrayList<RelativeLayout> rowLayouts;
    static volatile ArrayList<ImageView> rowIcons;

    static final int accentColor = Color.parseColor("#0955B3");


    public static boolean keepScreenOn;

    /**
     * Binds the settings rows and applies the choices made in their context menus. Each int field
     * starts at 100, which means "row not shown". bindRows first stores the row's slot index in
     * the field, then replaces it with the view id looked up as "item_layer_<slot>".
     */
    public class AddSection {

        //cell items
        int fserviceRow = 100;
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

        long lastEventTime = 0;

        long endTime = 0;

        RelativeLayout backgroundLayout = null;

        public void bindRows() {
            final Activity activity = WeatherApp.activity();
            if (activity == null) {
                return;
            }
            final Resources res = activity.getResources();

            // This field is written only inside the map-provider branch, so it is reset here.
            // Without the reset, a repeated bindRows would keep the view id from the previous call
            // and run it through the conversion at the end a second time.
            mapProviderLayerId = 100;

            boolean premium;
            // idx is the next free slot in rowLayouts, and it advances only when a row stays
            // visible. A hidden row's layout is therefore taken over by the row after it. With
            // every optional row shown, the foreground-service row lands at slot 12, so rowLayouts
            // needs at least 13 entries or get() throws IndexOutOfBoundsException.
            int idx = 0;

            // row: map provider (set up but kept hidden)
            if (!WeatherUtils.isFeatureEnabled()) {
                // idx is not advanced for this row, so the weather-provider row below reuses this
                // same layout and overwrites its header, value and visibility. mapProviderLayerId
                // still records slot 0.
                RelativeLayout rowB = rowLayouts.get(idx);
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
            r.setBackgroundColor(0);
            ((TextView) r.findViewById(ResourceLookup.getViewId("item_up"))).setText(
                    removeColons(res.getString(ResourceLookup.getStringId(activity, "wp_title"))));
            TextView providerValue = (TextView) r.findViewById(ResourceLookup.getViewId("item_down"));
            // The result of addPremiumIcon decides whether the provider row is shown and whether
            // it takes a slot.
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
            // A hidden provider row keeps the 100 marker and gives its layout to the tracking row.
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
            r1.setBackgroundColor(0);
            r1.setVisibility(View.VISIBLE);
            // The tracking row is always visible and always consumes a slot.
            percentL = idx;
            ((TextView) r1.findViewById(ResourceLookup.getViewId("item_up"))).setText(
                    removeColons(res.getString(ResourceLookup.getStringId(
                            activity, "settings_header_tracking"))));
            trackingValue = (TextView) r1.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(r1);
            setListeners(r1);
            idx++;

            updateTrackingStatus(activity);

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
            // The Crimea row is shown only for a Russian locale. Otherwise it keeps 100 and the
            // sound row reuses its layout.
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
            alertsRow.setBackgroundColor(0);
            TextView alertsLabel = (TextView) alertsRow.findViewById(
                    ResourceLookup.getViewId("item_up"));
            // The label is set in code, not from a resource: the Russian text when the language is
            // "ru", the English text otherwise. Only the language code is compared, ignoring case,
            // so every "ru" region gets the Russian text.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                alertsLabel.setText("\u041e\u043f\u043e\u0432\u0435\u0449\u0435\u043d\u0438\u0435 \u043e \u043f\u043e\u0433\u043e\u0434\u0435 \u0421\u0428\u0410 \u0438 \u041a\u0430\u043d\u0430\u0434\u044b");
            } else {
                alertsLabel.setText("Weather alerts for USA & Canada only");
            }
            alertsValue = (TextView) alertsRow.findViewById(
                    ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(alertsRow);
            setListeners(alertsRow);
            updateAtmosphereText(activity);
            // The alerts row is shown only when the "noalerts" lookup yields 0. Any build that
            // defines that string hides the row and frees its slot.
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
            String wpUrl = activity.getResources().getString(
                    ResourceLookup.getStringId(activity, "enablewallpaper"));
            // The wallpaper row appears only when "enablewallpaper" is a non-empty string.
            // isWallpaperActive runs only for a visible row.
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
            r.setBackgroundColor(0);
            r.setVisibility(View.VISIBLE);
            opacityF = idx;
            idx++;
            ((TextView) r.findViewById(ResourceLookup.getViewId("item_up")))
                    .setText(removeColons(res.getString(
                            ResourceLookup.getStringId(activity, "settings_rate_h"))));
            rateValue = (TextView) r.findViewById(ResourceLookup.getViewId("item_down"));
            // opacityF and idx were set before this check. The slot stays taken even when the row
            // is hidden here, and the next row moves on to the following layout.
            if (!Version.setupContextMenuWithSource(activity, r, "version_tag_period_update")) {
                r.setVisibility(View.GONE);
            }
            // Stored rate 4 shows the "settings_rate_6" label and 5 shows "settings_rate_5". Keep
            // this mapping in step with cases 574 and 575 in onOptionSelected. A value outside
            // 0..5 leaves the text as it was.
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
            updateTimeCorrectStatus(activity);

            // row: time display
            r = rowLayouts.get(idx);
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
            switch (AppSettings.getTemperatureData(activity)) {
                case 0: captionText.setText(ResourceLookup.getString("settings_temperature_data_station")); break;
                case 1: captionText.setText(ResourceLookup.getString("settings_temperature_data_48")); break;
            }

            // row: network (WiFi/cellular)
            RelativeLayout wifiRow = rowLayouts.get(idx);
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
            // The network row follows the same rule as the wallpaper row: shown only when
            // "wifi_seting_enable" is non-empty.
            if (wifiEnp == null || wifiEnp.equalsIgnoreCase("")) {
                wifiRow.setVisibility(View.GONE);
                bottomValue = 100;
            } else {
                wifiRow.setVisibility(View.VISIBLE);
                bottomValue = idx;
                idx++;
            }

            // row: foreground service toggle (Android N+)
            AppSettings.isForegroundServiceAllowed(activity);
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
            // Shown only on API level 24 and up and when the foreground service is allowed. This
            // is the last row, so idx is not advanced.
            if (Build.VERSION.SDK_INT >= 24 && AppSettings.isForegroundServiceAllowed(activity)) {
                r.setVisibility(View.VISIBLE);
                fserviceRow = idx;
            } else {
                r.setVisibility(View.GONE);
                fserviceRow = 100;
            }
            // convert row indices to row view ids
            if (fserviceRow != 100)
                fserviceRow = ResourceLookup.getViewId("item_layer_" + fserviceRow);
            // These conversions turn each recorded slot into the id of its layout view by name.
            // For example, slot 3 becomes the id registered as "item_layer_3". A field still at
            // 100 is a hidden row and is left alone, so afterwards every field holds either a view
            // id or 100.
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
         * Applies a context-menu choice. Each setting uses a pair of ids: the lower one for off or
         * the first option, the next one for on or the second option. Each case updates both the
         * value text and the stored setting. hideAllItems runs first even for an unknown id, which
         * otherwise changes nothing. The value views are assigned by bindRows, so that must have
         * run first.
         */
        public void onOptionSelected(int itemId, RootActivity activity) {
            hideAllItems(activity);
            switch (itemId) {
                // Only the time-correction and time-display choices call startUpdateAll so
                // existing data is refreshed. The other settings are just stored.
                case 800:
                    timeCorrectValue.setText(ResourceLookup.getString("settings_atmosphere_off"));
                    AppSettings.setTimeCorrect(activity, false);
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
                    // Cities are notified only when the provider really changes. Picking the
                    // current provider again stores it without a notification.
                    boolean changed = AppSettings.getWeatherProvider(activity) == 1;
                    atmosphereStatus.setText(ResourceLookup.getString("weather_custom"));
                    AppSettings.setWeatherProvider(activity, 0);
                    if (changed) {
                        BarButtonsCitys.notifyCityUpdates(true);
                    }
                    break;
                }
                case 821: {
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
                    // In both 830 and 831, ensureServiceRunning is called before the new flag is
                    // stored.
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
                    setLocationEnabled(false);
                    break;
                case 521:
                    trackingValue.setText(ResourceLookup.getString("settings_atmosphere_on"));
                    setLocationEnabled(true);
                    break;
                case 530:
                    wallpaperValue.setText(ResourceLookup.getString("settings_atmosphere_off"));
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
         * alertsValue is assigned only by bindRows, so calling this before bindRows throws
         * NullPointerException.
         */
        public void updateAtmosphereText(Context context) {
            if (AppSettings.isAlertsEnabled(context)) {
                alertsValue.setText(ResourceLookup.getString("settings_atmosphere_on"));
            } else {
                alertsValue.setText(ResourceLookup.getString("settings_atmosphere_off"));
            }
        }

        /**
         * Turning the wallpaper off clears it at once. Turning it on only opens the system picker,
         * and the user may still cancel there. A missing activity returns without any change.
         */
        public void setLiveWallpaper(boolean enable) {
            try {
                Activity activity = WeatherApp.activity();
                if (activity == null) {
                    return;
                }
                if (!enable) {
                    // WallpaperManager.clear() removes the current system wallpaper and falls back
                    // to the built-in one. If it fails, the outer catch swallows the error and the
                    // value text keeps the "off" set by the caller.
                    WallpaperManager.getInstance(activity.getApplicationContext()).clear();
                } else {
                    try {
                        Intent intent = new Intent();
                        // This opens the system live-wallpaper picker preselected on this app's
                        // MyWallpaper_Service. The result comes back to the activity under request
                        // code 5555.
                        intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                        String pkg = activity.getPackageName();
                        String cls = MyWallpaper_Service.class.getCanonicalName();
                        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
                                new ComponentName(pkg, cls));
                        activity.startActivityForResult(intent, 5555);
                        // Set only after the picker was launched successfully.
                        ScreenSettings.keepScreenOn = true;
                    } catch (Exception e1) {
                        // If the picker cannot be started, the caller's "on" text is put back to
                        // "off". This goes through ScreenSettings.get() and does nothing when that
                        // returns null.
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
    }

}
