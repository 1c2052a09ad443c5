package app.Screens;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.RootActivity;
import app.ResourceLookup;
import app.Version;
import app.WeatherApp;
import app.net.ScreenScale;
import app.net.WeatherUtils;
import app.weather.Profile;

import background.BackgroundManager;

import java.util.ArrayList;

/**
 * The settings screen. Row views are kept in static lists, so every instance and both inner
 * helpers read the same rows.
 */
public class ScreenSettings extends TransitionLayout {
    // Setting rows shown by SettingsRowBuilder, indexed by row position
    static volatile ArrayList<RelativeLayout> rls;
    // Icons that belong to the rows in rls, same indexing
    static volatile ArrayList<ImageView> rlis;
    Typeface typeface = null;
    SettingsRowBuilder rowBuilder = null;
    public ScreenSettings.SettingsRowsPanel rowsPanel = null;
    public SettingsHeader header = null;

    /**
     * Fills and updates the unit rows (temperature, distance, wind, pressure, sensor, altitude)
     * that are held in rls.
     */
    public class SettingsRowBuilder {
        TextView altitudeText = null;
        TextView distanceText = null;
        TextView pressureText = null;
        RelativeLayout sensorLayout = null;
        TextView sensorText = null;
        TextView temperatureText = null;
        TextView windText = null;

        /**
         * Fills the six unit rows from Profile and keeps each row's value TextView for
         * handleMenuItem. It returns quietly with no change when there is no current activity.
         */
        public void addValues() {
            Activity activity = WeatherApp.activity();
            if (activity == null) {
                return;
            }
            Resources resources = activity.getResources();
            // Rows are fetched by fixed position 0 to 5, so rls must already hold at least six
            // entries and rlis at least five. Any other size throws IndexOutOfBoundsException.
            final RelativeLayout rl0 = rls.get(0);
            rl0.setBackgroundColor(0);
            // setVisibility(0) is View.VISIBLE. The row is shown again each time values are
            // filled, in case it had been hidden before.
            rl0.setVisibility(0);
            ((TextView) rl0.findViewById(ResourceLookup.getViewId("item_up"))).setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_temperature_h"))));
            final TextView temperatureValue = (TextView) rl0.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(rl0);
            setListeners(rl0);
            // The field keeps the view so that a later menu choice can rewrite the label without
            // looking the row up again.
            temperatureText = temperatureValue;
            int i = Profile.getTemp(activity);
            // Stored 0 shows °C and 1 shows °F. Any other stored value leaves the text as the
            // layout had it. The distance, sensor and altitude rows below follow the same
            // two-value pattern.
            if (i != 0) {
                if (i == 1) {
                    temperatureText.setText(ResourceLookup.getStringId("settings_temperature_f"));
                }
            } else {
                temperatureText.setText(ResourceLookup.getStringId("settings_temperature_c"));
            }
            final RelativeLayout rl1 = rls.get(1);
            rl1.setBackgroundColor(0);
            rl1.setVisibility(0);
            ((TextView) rl1.findViewById(ResourceLookup.getViewId("item_up"))).setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_distance"))));
            final TextView distanceValue = (TextView) rl1.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(rl1);
            setListeners(rl1);
            distanceText = distanceValue;
            int i2 = Profile.getDist(activity);
            if (i2 != 0) {
                if (i2 == 1) {
                    distanceText.setText(ResourceLookup.getStringId("settings_distance_ml"));
                }
            } else {
                distanceText.setText(ResourceLookup.getStringId("settings_distance_km"));
            }
            final RelativeLayout rl2 = rls.get(2);
            rl2.setBackgroundColor(0);
            rl2.setVisibility(0);
            ((TextView) rl2.findViewById(ResourceLookup.getViewId("item_up"))).setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_wind"))));
            final TextView windValue = (TextView) rl2.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(rl2);
            setListeners(rl2);
            windText = windValue;
            int i3 = Profile.getWindSpeed(activity);
            // Stored wind values map as 0 m/s, 1 km/h, 2 mph, 3 knots and 4 Beaufort. Anything
            // else leaves the label unchanged.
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
            final RelativeLayout rl3 = rls.get(3);
            rl3.setBackgroundColor(0);
            rl3.setVisibility(0);
            ((TextView) rl3.findViewById(ResourceLookup.getViewId("item_up"))).setText(WeatherUtils.capitalizeWords(removeColons(resources.getString(ResourceLookup.getStringId(activity, "setting_pressure_header")))));
            final TextView pressureValue = (TextView) rl3.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(rl3);
            setListeners(rl3);
            pressureText = pressureValue;
            // Stored pressure values map as 0 torr, 1 mb, 2 kPa, 3 at, 4 atm, 5 psi, 6 kv and 7
            // hPa. These are the same numbers handleMenuItem stores for ids 340 to 347.
            switch (Profile.getPressure(activity)) {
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
            final RelativeLayout rl4 = rls.get(4);
            rl4.setBackgroundColor(0);
            rl4.setVisibility(0);
            ((TextView) rl4.findViewById(ResourceLookup.getViewId("item_up"))).setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "setting_sensor_pressure"))));
            final TextView sensorValue = (TextView) rl4.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(rl4);
            setListeners(rl4);
            sensorText = sensorValue;
            int i4 = Profile.getSensor2(activity);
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
                // setVisibility(0) would show the row again. Row 4's icon in rlis is hidden
                // together with the row so that no orphan icon is left.
                ScreenSettings.rlis.get(4).setVisibility(8);
                rl4.setVisibility(8);
            }
            final RelativeLayout rl5 = ScreenSettings.rls.get(5);
            rl5.setBackgroundColor(0);
            rl5.setVisibility(0);
            ((TextView) rl5.findViewById(ResourceLookup.getViewId("item_up"))).setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "setting_pressure_altitude"))));
            final TextView altitudeValue = (TextView) rl5.findViewById(ResourceLookup.getViewId("item_down"));
            activity.registerForContextMenu(rl5);
            ScreenSettings.setListeners(rl5);
            altitudeText = altitudeValue;
            int i5 = Profile.getAlt(activity);
            if (i5 != 0) {
                if (i5 == 1) {
                    altitudeText.setText(ResourceLookup.getStringId("setting_pressure_altitude_not_use"));
                }
            } else {
                altitudeText.setText(ResourceLookup.getStringId("setting_pressure_altitude_use"));
            }
        }

        /**
         * Turns off the background highlight on all six value views before a new choice is
         * applied.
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
         * Applies a context-menu choice: it clears highlights, writes the new label, stores the
         * value in Profile and then starts a background update. It needs addValues to have run
         * first, or the TextView fields it writes to are still null.
         */
        public void handleMenuItem(int index, RootActivity activity) {
            disableValues(activity);
            // Each pair picks one of two values: 310/311 set distance to km (0) or miles (1),
            // 330/331 set temperature to °C (0) or °F (1), 350/351 set the pressure source to
            // device (0) or meteo (1), and 360/361 set altitude to use (0) or not use (1).
            if (index != 310) {
                if (index != 311) {
                    if (index != 330) {
                        if (index != 331) {
                            if (index != 350) {
                                if (index != 351) {
                                    if (index != 360) {
                                        if (index != 361) {
                                            // Menu ids are not the stored values plus an offset.
                                            // 320 stores 2 (mph), 321 stores 1 (km/h) and 322
                                            // stores 0 (m/s), so each case needs its own explicit
                                            // setWindSpeed value.
                                            switch (index) {
                                                case 320:
                                                    this.windText.setText(ScreenSettings.getLocalizedId("settings_wind_mph"));
                                                    Profile.setWindSpeed(activity, 2);
                                                    break;
                                                case 321:
                                                    this.windText.setText(ScreenSettings.getLocalizedId("settings_wind_kmh"));
                                                    Profile.setWindSpeed(activity, 1);
                                                    break;
                                                case 322:
                                                    this.windText.setText(ScreenSettings.getLocalizedId("settings_wind_ms"));
                                                    Profile.setWindSpeed(activity, 0);
                                                    break;
                                                case 323:
                                                    this.windText.setText(ScreenSettings.getLocalizedId("settings_wind_knots"));
                                                    Profile.setWindSpeed(activity, 3);
                                                    break;
                                                case 324:
                                                    this.windText.setText(ScreenSettings.getLocalizedId("settings_wind_beaufort"));
                                                    Profile.setWindSpeed(activity, 4);
                                                    break;
                                                default:
                                                    // Ids 340 to 347 pick the pressure unit. As with
                                                    // wind, the id order differs from the stored order:
                                                    // 340 stores 1 (mb) and 342 stores 0 (torr).
                                                    switch (index) {
                                                        case 340:
                                                            this.pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_mb"));
                                                            Profile.setPressure(activity, 1);
                                                            break;
                                                        case 341:
                                                            this.pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_kv"));
                                                            Profile.setPressure(activity, 6);
                                                            break;
                                                        case 342:
                                                            this.pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_torr"));
                                                            Profile.setPressure(activity, 0);
                                                            break;
                                                        case 343:
                                                            this.pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_kpa"));
                                                            Profile.setPressure(activity, 2);
                                                            break;
                                                        case 344:
                                                            this.pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_at"));
                                                            Profile.setPressure(activity, 3);
                                                            break;
                                                        case 345:
                                                            this.pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_atm"));
                                                            Profile.setPressure(activity, 4);
                                                            break;
                                                        case 346:
                                                            this.pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_psi"));
                                                            Profile.setPressure(activity, 5);
                                                            break;
                                                        case 347:
                                                            this.pressureText.setText(ScreenSettings.getLocalizedId("settings_pressure_hpa"));
                                                            Profile.setPressure(activity, 7);
                                                            break;
                                                        default:
                                                            // An id outside every known range returns here. The
                                                            // highlights have already been cleared by
                                                            // disableValues, but neither a Profile write nor
                                                            // startUpdateAll happens for it.
                                                            return;
                                                    }
                                                    break;
                                            }
                                        } else {
                                            this.altitudeText.setText(ResourceLookup.getStringId("setting_pressure_altitude_not_use"));
                                            Profile.setAlt(activity, 1);
                                        }
                                    } else {
                                        this.altitudeText.setText(ResourceLookup.getStringId("setting_pressure_altitude_use"));
                                        Profile.setAlt(activity, 0);
                                    }
                                } else {
                                    this.sensorText.setText(ResourceLookup.getStringId("setting_sensor_pressure_meteo"));
                                    Profile.setSensor2(activity, 1);
                                }
                            } else {
                                this.sensorText.setText(ResourceLookup.getStringId("setting_sensor_pressure_device"));
                                Profile.setSensor2(activity, 0);
                                // The sensor listener is registered again only when switching to
                                // the device pressure source. Choosing meteo (351) registers
                                // nothing.
                                WeatherUtils.registerSensorListener(WeatherApp.activity());
                            }
                        } else {
                            this.temperatureText.setText(ResourceLookup.getStringId("settings_temperature_f"));
                            Profile.setTemp(activity, 1);
                        }
                    } else {
                        this.temperatureText.setText(ResourceLookup.getStringId("settings_temperature_c"));
                        Profile.setTemp(activity, 0);
                    }
                } else {
                    this.distanceText.setText(ResourceLookup.getStringId("settings_distance_ml"));
                    Profile.setDist(activity, 1);
                }
            } else {
                this.distanceText.setText(ResourceLookup.getStringId("settings_distance_km"));
                Profile.setDist(activity, 0);
            }
            // Every recognised choice reaches this line after its Profile write, so the background
            // refresh always sees the new unit.
            BackgroundManager.startUpdateAll(activity);
        }
    }

    /**
     * Builds the notification-related rows, or only a tappable header, depending on which
     * constructor is used.
     */
    public class SettingsRowsPanel {
        public TextView cityText2 = null;
        TextView cityText4 = null;
        TextView colorText = null;
        TextView colorValueText = null;
        TextView extremalText = null;
        RelativeLayout headerLayout = null;
        TextView iconText = null;
        TextView notifyStyleText = null;
        TextView notifyText = null;
        TextView styleText = null;
        TextView timeNightText = null;
        TextView timeText = null;

        /**
         * Full panel: it scales and styles each row, shows the stored choice for each one, and
         * then calls refresh once every value view is set.
         */
        public SettingsRowsPanel(RootActivity activity, LinearLayout layout) {
            Resources resources = activity.getResources();
            // Each row layout and text is scaled by the screen's scaled density so that sizes
            // follow the user's font scale.
            float sp = ScreenScale.getScaledDensity(WeatherApp.activity());
            layout.setBackgroundColor(0);
            RelativeLayout rl_head_extended = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("header_layout"));
            ScreenSettings.scaleLayout(rl_head_extended, sp);
            TextView headerText = (TextView) rl_head_extended.findViewById(ResourceLookup.getViewId("item_text"));
            ScreenSettings.styleText(headerText, ScreenSettings.this.typeface, sp);
            // The header text has its colons removed and is shown in upper case. The compact
            // header in the other constructor does the same.
            headerText.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_bar"))).toUpperCase());
            RelativeLayout cityLayout = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("item_layer_city"));
            ScreenSettings.scaleLayout(cityLayout, sp);
            TextView cityTitle = (TextView) cityLayout.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(cityTitle, ScreenSettings.this.typeface, sp);
            cityTitle.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_bar_location"))));
            TextView cityValue = (TextView) cityLayout.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(cityValue, ScreenSettings.this.typeface, sp);
            // Both fields point at the same value view, so writing either one changes the same
            // on-screen text.
            this.cityText2 = cityValue;
            this.cityText4 = cityValue;
            Version.bindLocationRow(activity, cityLayout);
            RelativeLayout styleLayout = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("item_layer_style"));
            ScreenSettings.scaleLayout(styleLayout, sp);
            TextView styleTitle = (TextView) styleLayout.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(styleTitle, ScreenSettings.this.typeface, sp);
            styleTitle.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "key_notify_style"))));
            TextView styleValue = (TextView) styleLayout.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(styleValue, ScreenSettings.this.typeface, sp);
            this.styleText = styleValue;
            activity.registerForContextMenu(styleLayout);
            ScreenSettings.setListeners(styleLayout);
            // styleText and notifyStyleText are the same view. Stored style 0, 1 and 2 each pick a
            // label, and any other value leaves it unchanged.
            this.notifyStyleText = styleValue;
            int st = Profile.getNotifyStyle(activity);
            if (st != 0) {
                if (st != 1) {
                    if (st == 2) {
                        this.notifyStyleText.setText(ResourceLookup.getStringId("key_notify_style_2"));
                    }
                } else {
                    this.notifyStyleText.setText(ResourceLookup.getStringId("key_notify_style_1"));
                }
            } else {
                this.notifyStyleText.setText(ResourceLookup.getStringId("key_notify_style_0"));
            }
            RelativeLayout colorLayout = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("item_layer_color"));
            ScreenSettings.scaleLayout(colorLayout, sp);
            TextView colorTitle = (TextView) colorLayout.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(colorTitle, ScreenSettings.this.typeface, sp);
            colorTitle.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_bar_color"))));
            TextView colorValue = (TextView) colorLayout.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(colorValue, ScreenSettings.this.typeface, sp);
            this.colorText = colorValue;
            activity.registerForContextMenu(colorLayout);
            ScreenSettings.setListeners(colorLayout);
            this.colorValueText = colorValue;
            // Stored colour 0 is original, 1 is black and 2 is transparent.
            int col = Profile.getNotifyBgColor(activity);
            if (col != 0) {
                if (col != 1) {
                    if (col == 2) {
                        this.colorValueText.setText(ResourceLookup.getStringId("settings_bar_color_transparent"));
                    }
                } else {
                    this.colorValueText.setText(ResourceLookup.getStringId("settings_bar_color_black"));
                }
            } else {
                this.colorValueText.setText(ResourceLookup.getStringId("settings_bar_color_original"));
            }
            RelativeLayout iconLayout = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("item_layer_icon"));
            ScreenSettings.scaleLayout(iconLayout, sp);
            TextView iconTitle = (TextView) iconLayout.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(iconTitle, ScreenSettings.this.typeface, sp);
            iconTitle.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "key_notifyicon_style"))));
            TextView iconValue = (TextView) iconLayout.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(iconValue, ScreenSettings.this.typeface, sp);
            this.iconText = iconValue;
            activity.registerForContextMenu(iconLayout);
            ScreenSettings.setListeners(iconLayout);
            int iconStyle = Profile.getNotifyIcon(activity);
            if (iconStyle != 0) {
                if (iconStyle == 1) {
                    this.iconText.setText(ResourceLookup.getStringId("key_notifyicon_style_digit"));
                }
            } else {
                this.iconText.setText(ResourceLookup.getStringId("key_notifyicon_style_image"));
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
            this.notifyText = zeroValue;
            // A stored 0 means the option is on, and any non-zero value shows off. The extremal
            // row below uses the same inverted sense.
            if (Profile.getNotifyZero2(activity) == 0) {
                this.notifyText.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
            } else {
                this.notifyText.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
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
            this.extremalText = extremeValue;
            if (Profile.getNotifyExtremal(activity) == 0) {
                this.extremalText.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
            } else {
                this.extremalText.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
            }
            // Only time format 0 counts as 24-hour. Every other value uses the AM/PM strings.
            boolean isTime24 = Profile.getTimeFormat(activity) == 0;
            RelativeLayout morningLayout = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("item_layer_notification_morning_time"));
            ScreenSettings.scaleLayout(morningLayout, sp);
            TextView morningTitle = (TextView) morningLayout.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(morningTitle, ScreenSettings.this.typeface, sp);
            morningTitle.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_notification_morning_time"))));
            TextView morningValue = (TextView) morningLayout.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(morningValue, ScreenSettings.this.typeface, sp);
            activity.registerForContextMenu(morningLayout);
            ScreenSettings.setListeners(morningLayout);
            this.timeText = morningValue;
            int morningTime = Profile.getMorningTime(activity);
            // Set to empty up front because the evening switch has a default that assigns nothing.
            // An out-of-range evening value then shows an empty label.
            String eveningString = "";
            String morningString;
            // 0 means no time chosen and shows the unselected text. Values 1 to 6 give hour 4 +
            // value, so 3 gives 07:00 (07:00 AM). Anything else shows an empty label.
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
            this.timeText.setText(morningString);
            RelativeLayout eveningLayout = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("item_layer_notification_evening_time"));
            ScreenSettings.scaleLayout(eveningLayout, sp);
            TextView eveningTitle = (TextView) eveningLayout.findViewById(ResourceLookup.getViewId("item_up"));
            ScreenSettings.styleText(eveningTitle, ScreenSettings.this.typeface, sp);
            eveningTitle.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_notification_evening_time"))));
            TextView eveningValue = (TextView) eveningLayout.findViewById(ResourceLookup.getViewId("item_down"));
            ScreenSettings.styleText(eveningValue, ScreenSettings.this.typeface, sp);
            activity.registerForContextMenu(eveningLayout);
            ScreenSettings.setListeners(eveningLayout);
            this.timeNightText = eveningValue;
            // Values 1 to 6 give hour (18 + value) mod 24, so 5 gives 23:00 (11:00 PM) and 6 wraps
            // to 00:00, which is 12:00 AM in 12-hour form.
            switch (Profile.getEveningTime(activity)) {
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
            this.timeNightText.setText(eveningString);
            // Called last, after every value view has its text, so refresh sees the final labels.
            refresh(activity);
        }

        /**
         * Compact panel with only the header. The row fields of this panel stay null, so nothing
         * should read them on an instance built this way.
         */
        public SettingsRowsPanel(RootActivity activity, RelativeLayout layout) {
            Resources resources = activity.getResources();
            float sp = ScreenScale.getScaledDensity(WeatherApp.activity());
            layout.setBackgroundColor(0);
            this.headerLayout = (RelativeLayout) layout.findViewById(ResourceLookup.getViewId("header_layout"));
            ScreenSettings.scaleLayout(this.headerLayout, sp);
            TextView headerText = (TextView) this.headerLayout.findViewById(ResourceLookup.getViewId("item_text"));
            ScreenSettings.styleText(headerText, ScreenSettings.this.typeface, sp);
            headerText.setText(ScreenSettings.removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_bar"))).toUpperCase());
            this.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception from the header click handler is dropped here, so a failed tap
                    // does nothing visible and does not propagate out of onClick.
                    try {
                        ScreenSettings.handleHeaderClick(1, view);
                    } catch (Exception ignored) {}
                }
            });
        }
    }

}
