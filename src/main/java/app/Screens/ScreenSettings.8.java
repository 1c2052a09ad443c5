package app.Screens;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ada.Addons.DownloadHelper;
import app.ResourceLookup;
import app.RootActivity;
import app.Version;
import app.WeatherApp;
import app.net.ScreenScale;
import app.weather.AppSettings;

import java.util.ArrayList;

public class ScreenSettings extends TransitionLayout  {

    /**
     * Shared by every instance. populateRows reads indexes 0 to 7, so the list must be filled with
     * at least eight rows first, or get throws.
     */
    static volatile ArrayList<RelativeLayout> rowLayouts;

    Typeface typeface = null;
    SettingsRowBuilder layerAdapter = null;
    public SettingsRowsPanel listener = null;
    public SettingsHeader callback = null;

    public class SettingsRowsPanel {

        /**
         * Fills the eight notification rows in a fixed order: location, style, background color,
         * icon, zero, extremal, morning time, evening time. Each row is made visible, given its
         * caption, registered for the context menu and wired to the shared listeners. The row's
         * value label is then kept in a field so clearHighlights can reach it later.
         */
        public void populateRows() {

            final Activity activity = WeatherApp.activity();
            // With no current activity nothing is filled, and the label fields keep whatever they
            // held before.
            if ( activity == null ) return;
            Resources r2 = activity.getResources();

            //Notification Location
            RelativeLayout rowLayout = rowLayouts.get(0);
            rowLayout.setBackgroundColor(Color.TRANSPARENT);
            rowLayout.setVisibility(View.VISIBLE);
            TextView up = rowLayout.findViewById(ResourceLookup.getViewId("item_up"));
            up.setText(removeColons(r2.getString(ResourceLookup.getStringId(activity, "settings_bar_location"))));
            locationLabel = rowLayout.findViewById(ResourceLookup.getViewId("item_down"));

            activity.registerForContextMenu(rowLayout);
            ScreenSettings.setListeners(rowLayout);
            // locationLabel2 is the same view as locationLabel. clearHighlights goes through this
            // alias.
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
            // styleValue and styleLabel point to the same view.
            styleValue = styleLabel;

            // The switch has no default, so a stored value outside 0 to 2 leaves the label text
            // unchanged.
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

            // Only 0 and 1 are handled. Any other value leaves the previous text.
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

            // The stored value is inverted for display: 0 shows the "on" string and any other
            // value shows "off".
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

            // A value of 0 selects 24-hour text. Any other value selects the AM/PM form.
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

            // Index n maps to hour 4 + n, so 3 gives "07:00" or "07:00 AM". 0 means no time is
            // selected and shows the unselected string.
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

            // Index n maps to hour 18 + n, so 6 wraps to "00:00", or "12:00 AM" in AM/PM form. 0
            // shows the unselected string.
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

                // Needed because time_format still holds the morning text. Without this reset, an
                // unknown evening value would repeat the morning time.
                default:
                    time_format = "";
                    break;
            }

            eveningTimeText.setText(time_format);

            // Runs only after all eight labels have been assigned.
            refresh(activity);
        }

        /**
         * Turns the highlight off on every value label. The fields stay null until populateRows
         * has run.
         */
        public void clearHighlights(Context context) {

            ScreenSettings.highlight(notifyZeroText, false);

            ScreenSettings.highlight(extremeAlertValue, false);

            ScreenSettings.highlight(morningTimeText, false);

            ScreenSettings.highlight(eveningTimeText, false);

            ScreenSettings.highlight(locationLabel2, false);

            ScreenSettings.highlight(styleValue, false);

            ScreenSettings.highlight(colorValue, false);

            ScreenSettings.highlight(iconStyleText, false);
        }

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

    }

    /**
     * Builds the graphics settings block. The LinearLayout form fills every option row. The
     * RelativeLayout form sets up only the header and leaves all label fields null.
     */
    public class SettingsHeader {

        RelativeLayout rowLayout = null;

        public SettingsHeader(RootActivity activity,LinearLayout background) {

            Resources r = activity.getResources();
            // The scale comes from WeatherApp.activity(), not from the activity that was passed
            // in.
            float scale = ScreenScale.getScaledDensity(WeatherApp.activity());

            background.setBackgroundColor(Color.TRANSPARENT);

            RelativeLayout layer = background.findViewById(ResourceLookup.getViewId("header_layout"));
            ScreenSettings.scaleLayout(layer, scale);

            TextView textView = layer.findViewById(ResourceLookup.getViewId("item_text"));
            // The outer typeface starts as null, so it may still be null when this constructor
            // runs.
            ScreenSettings.styleText(textView, ScreenSettings.this.typeface, scale);
            // toUpperCase() uses the device's default locale.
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

            // The background row is still registered for the context menu and listeners, but it is
            // emptied and hidden (GONE).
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

            // The textures row stays hidden until DownloadHelper reports the download as complete.
            // Its label is still set above, so it is correct once the row is shown.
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

            // 0 shows "on" and 1 shows "off", the same inverted scheme as the notification
            // toggles.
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

            // This toggle is not inverted: 0 shows "off" and 1 shows "on".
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

            // Unlike the other rows, this one is not passed to registerForContextMenu or
            // setListeners here. Its visibility depends only on the result of this call.
            if ( !Version.setupContextMenuWithSource(activity, layer, "version_tag_icons") ) {
                layer.setVisibility(View.GONE);
            }

            // The argument passed to getIconsLabel does not rise with the setting: setting 2 maps
            // to 220, the lowest of the three.
            switch ( AppSettings.getIcons(activity) ) {
                case 0:
                    iconsText.setText(getIconsLabel(221));
                    break;
                case 1:
                    iconsText.setText(getIconsLabel(222));
                    break;
                case 2:
                    iconsText.setText(getIconsLabel(220));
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

            // No text is assigned to alphaText in this constructor.
            alphaText = layer.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(alphaText, ScreenSettings.this.typeface, scale);
            activity.registerForContextMenu(layer);
            ScreenSettings.setListeners(layer);

            // Runs last, once every label field in this constructor has been assigned.
            applyValues(activity);
        }

        /**
         * Header-only variant. The option labels are never assigned, so they all stay null.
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
                    // Any exception thrown by onHeaderClick is swallowed, so a failing click has
                    // no visible effect.
                    try {
                        ScreenSettings.onHeaderClick(2, view);
                    }catch (Exception e) {}
                }
            });
        }

        TextView qualityText = null;
        TextView atmosphereText = null;
        public TextView iconsText = null;
        TextView alphaText = null;
        TextView animationText = null;
        TextView globeText = null;
        TextView texturesText = null;
        TextView extraText = null;
    }

}
