package app.Screens;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.RootActivity;
import app.ResourceLookup;
import app.Version;
import app.WeatherApp;
import app.net.DateTimeUtils;
import app.net.ScreenScale;
import app.net.WeatherUtils;
import app.weather.AppSettings;

import java.util.ArrayList;
import java.util.Locale;

public class ScreenSettings extends TransitionLayout {
	final static int accentColor = Color.parseColor("#0955B3");

	/**
	 * These are static, so the lists are shared by all instances. volatile covers only the list
	 * references, not their contents.
	 */
	static volatile ArrayList<RelativeLayout> rowLayouts = null;
	static volatile ArrayList<ImageView> rowIcons = null;

	Typeface typeface = null;

    SettingsRowBuilder layerAdapter = null;
    public ScreenSettings.SettingsPage settingsPage = null;
    public AddSection addSection = null;

    /**
     * This is an inner class, so it reads the outer typeface field as it is when the constructor
     * runs.
     */
    public class AddSection {
        int fserviceRow = 100;
        int bottomValue = 100;
        int leftValue = 100;
        int heightValue = 100;
        int opacityF = 100;
        int minValue = 100;
        int maxValue = 100;
        int alertsLayerId = 100;
        int percentL = 100;
        int layerProviderId = 100;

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

        /**
         * This overload only styles the header and makes it open tab 4. None of the value fields
         * are set, so code reading them must allow for null.
         */
        public AddSection(RootActivity activity, RelativeLayout view) {


            Resources resources = activity.getResources();
            // The scale comes from WeatherApp.activity(), not from the activity passed in.
            final float scale = ScreenScale.getScaledDensity(WeatherApp.activity());

            view.setBackgroundColor(Color.TRANSPARENT);

            backgroundLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("header_layout"));

            scaleLayout(backgroundLayout, scale);

            TextView headerTextView = (TextView)backgroundLayout.findViewById(ResourceLookup.getViewId("item_text"));
            styleText(headerTextView, typeface, scale);
            // toUpperCase() with no argument uses the default locale, so the case mapping can
            // differ by device language.
            headerTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_header_lwp"))).toUpperCase());

            backgroundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping this header selects tab 4. Any failure is swallowed, so a bad tap
                    // leaves the screen unchanged.
                    try {
                        selectTab(4, v);
                    }
                    catch (Exception e) {
							
                    }
                }
            });
        }

        /**
         * This overload builds every settings row. Each row is scaled, its two text views are
         * styled, the row gets context-menu and listener setup, and its lower text view is kept in
         * a field for later updates.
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
                    // Any exception makes the tap do nothing, without any message.
                    try {
                        // Whole seconds, so taps in the same second are counted separately and the
                        // 5-second limit is coarse.
                        long currentTime = DateTimeUtils.getCurrentTimeSeconds();
                        // The window runs from the first tap of a burst, because lastEventTime
                        // only moves on a reset. Taps at seconds 0, 1, 2, 3, 4 and 5 reach a count
                        // of 6 and reveal the row. A sixth tap at second 6 fails 6 - 0 > 5, so it
                        // starts a new burst at count 1.
                        if ((currentTime - lastEventTime) > 5) {
                            lastEventTime = currentTime;
                            endTime = 0;
                        }
                        ++endTime;
                        // The sixth tap in a window triggers the reveal, and the counter restarts
                        // so a seventh tap does not fire it again.
                        if (endTime > 5) {
                            lastEventTime = currentTime;
                            endTime = 0;

                            ScreenSettings settings = get();
                            // get() may return null, and atmosphereValue is only set by the
                            // LinearLayout constructor, so every link in the chain is checked
                            // before use.
                            if (settings != null && settings.addSection != null && settings.addSection.atmosphereValue != null) {
                                // The view two levels above the service value text is made
                                // visible. A change to the row's nesting changes what gets shown,
                                // or throws a ClassCastException that the catch below swallows.
                                View temp1 = (View)settings.addSection.atmosphereValue.getParent();
                                temp1 = (View)temp1.getParent();
                                // This overrides both hide rules for the service row below,
                                // including the API level check.
                                temp1.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });
            // The result is discarded. The same call is repeated below where its value decides the
            // service row.
            AppSettings.isAlwaysFalse(activity);

            RelativeLayout atmosphereLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_service"));

            scaleLayout(atmosphereLayout, scale);

            TextView upTextView = (TextView)atmosphereLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            upTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "fservice"))));

            TextView downTextView = (TextView)atmosphereLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            activity.registerForContextMenu(atmosphereLayout);
            setListeners(atmosphereLayout);
            // This field must be set before the row can be revealed, because the tap handler above
            // reads it.
            atmosphereValue = downTextView;

            if (AppSettings.isForegroundService(activity)) {
                atmosphereValue.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
            }
            else {
                atmosphereValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
            }

            // The service row is hidden below API 24 or when isAlwaysFalse returns false. Its text
            // is still set so that a revealed row shows the current state.
            if (Build.VERSION.SDK_INT < 24) {
                atmosphereLayout.setVisibility(View.GONE);
            }

            if (!AppSettings.isAlwaysFalse(activity))
                atmosphereLayout.setVisibility(View.GONE);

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

            int providerId = AppSettings.getZero(activity);

            // This row is hidden before the switch and again below, so no path here shows it. The
            // switch still sets its text and the header visibility.
            timeCorrectLayout.setVisibility(View.GONE);

            switch (providerId) {
                case 0:
                    mapProviderValue.setText(ResourceLookup.getStringId("settings_map_provider_windy"));
                    // Provider 0 hides the header and provider 1 shows it. Provider 2 and unknown
                    // values leave both the text and the header as they were.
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

            RelativeLayout alertsAreaLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_alerts"));

            scaleLayout(alertsAreaLayout, scale);

            upTextView = (TextView)alertsAreaLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            // The title is fixed in code, Russian for a "ru" default language and English
            // otherwise, not taken from resources.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru"))
                upTextView.setText("Оповещение о погоде США и Канады");
            else
                upTextView.setText("Weather alerts for USA & Canada only");

            downTextView = (TextView)alertsAreaLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            activity.registerForContextMenu(alertsAreaLayout);
            setListeners(alertsAreaLayout);
            alertsValue = downTextView;

            // This runs only after alertsValue is assigned.
            updateAtmosphereText(activity);

            // A non-zero id means a "noalerts" string resource exists, and then the alerts row is
            // hidden. Otherwise Version attaches to the row.
            if (ResourceLookup.getStringId(activity, "noalerts") != 0) {
                alertsAreaLayout.setVisibility(View.GONE);
            } else {
                Version.attachLayout(activity, alertsAreaLayout);
            }

            RelativeLayout layerLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_provider"));

            scaleLayout(layerLayout, scale);

            upTextView = (TextView)layerLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            upTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "wp_title"))));

            downTextView = (TextView)layerLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            // The row stays visible only when addPremiumIcon returns true. Unlike the other rows,
            // it gets no context-menu registration or listeners here.
            boolean isLoked = Version.addPremiumIcon(activity, layerLayout);

            if (!isLoked)
                layerLayout.setVisibility(View.GONE);

            atmosphereStatus = downTextView;


            int weatherProviderId = AppSettings.getWeatherProvider(activity);

            // Provider ids other than 0 and 1 leave the text from the layout.
            switch (weatherProviderId) {
                case 0:
                    atmosphereStatus.setText(ResourceLookup.getStringId("weather_custom"));
                    break;
                case 1:
                    atmosphereStatus.setText(ResourceLookup.getStringId("weather_bit"));
                    break;
            }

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

            int temperatureDataId = AppSettings.getTemperatureData(activity);

            switch (temperatureDataId) {
                case 0:
                    captionText.setText(ResourceLookup.getStringId("settings_temperature_data_station"));
                    break;
                case 1:
                    captionText.setText(ResourceLookup.getStringId("settings_temperature_data_48"));
                    break;
            }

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
            // The text is still filled in, but this row is always hidden here.
            temperatureLayout.setVisibility(View.GONE);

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
            // This status updater and the ones after the share, tracking and time-correction rows
            // run only after their row's value field is assigned.
            updateNotificationStatus(activity);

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

            // isWallpaperActive is called only when the row stays visible.
            if (!Version.setupContextMenu(activity, wallpaperLayout))
                wallpaperLayout.setVisibility(View.GONE);
            else
                isWallpaperActive(activity);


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
            String wifiAdditive = activity.getResources().getString(
                    ResourceLookup.getStringId(activity, "wifi_seting_enable"));
            // The mobile-data row shows only when the "wifi_seting_enable" string is non-empty.
            if ((wifiAdditive == null) || (wifiAdditive.equalsIgnoreCase("")))
                quickSetLayout.setVisibility(View.GONE);

            //rates
            RelativeLayout rateLayout = (RelativeLayout)view.findViewById(ResourceLookup.getViewId("item_layer_rate"));

            scaleLayout(rateLayout, scale);

            upTextView = (TextView)rateLayout.findViewById(ResourceLookup.getViewId("item_up"));
            styleText(upTextView, typeface, scale);
            upTextView.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_rate_h"))));

            downTextView = (TextView)rateLayout.findViewById(ResourceLookup.getViewId("item_down"));
            styleText(downTextView, typeface, scale);

            // The rate row gets no registerForContextMenu or setListeners here. Its menu setup
            // goes through setupContextMenuWithSource, and the row is hidden when that returns
            // false.
            rateValue = downTextView;

            if (!Version.setupContextMenuWithSource(activity, rateLayout, "version_tag_period_update"))
                rateLayout.setVisibility(View.GONE);

            int rateSetting = AppSettings.getRate(activity);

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
                // Index 4 shows settings_rate_6 and index 5 shows settings_rate_5. The stored
                // index and the resource suffix do not follow the same order, so keep the pairs as
                // they are when adding rates.
                case 4:
                    rateValue.setText(ResourceLookup.getStringId("settings_rate_6"));
                    break;
                case 5:
                    rateValue.setText(ResourceLookup.getStringId("settings_rate_5"));
                    break;
            }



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
                // Force update reuses the on/off strings of the service row.
                extraText.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
            }
            else {
                extraText.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
            }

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
    }
}
