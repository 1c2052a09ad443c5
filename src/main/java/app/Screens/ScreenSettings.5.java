package app.Screens;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.AppConstants;
import app.ResourceLookup;
import app.RootActivity;
import app.Screens.Items.BarCities;
import app.Version;
import app.WeatherApp;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.CitySearch;
import app.weather.RequestHeaders;
import app.weather.SavedCities;
import app.notification.WeatherNotifier;
import app.net.ScreenScale;
import app.net.WeatherUtils;

import ada.Addons.DialogHelper;

import background.BackgroundManager;
import background.LocationHelper;

import app.permission.PermissionHelper;

import com.weathernowapp.paid.R;

import java.util.ArrayList;

/**
 * Settings screen: preferences, styling and actions.
 */
public class ScreenSettings extends TransitionLayout {
	static final int accentColor = Color.parseColor("#0955B3");
	static volatile ArrayList<RelativeLayout> itemLayouts;
	static volatile ArrayList<ImageView> itemIcons;
	Typeface typeface = null;
	SettingsRowBuilder layerAdapter = null;
	public RowViews listener = null;
	public SettingsHeader callback = null;

	//////////////////////////////////////////////////////////
	////  Scroll container of the settings screen
	//////////////////////////////////////////////////////////
	public static class SettingsScroll {
		static volatile ScrollView scrollView;

		static {
			new ArrayList<>();
		}

		/**
		 * Must run after the settings layout is inflated, because the view is found by name. A
		 * missing view makes the cast and the call below fail.
		 */
		public static void bind(ScreenSettings settings) {
			scrollView = (ScrollView) settings.findViewById(ResourceLookup.getViewId("settingScroll"));
			scrollView.setVerticalScrollBarEnabled(false);
		}

		/**
		 * Always false, and the factor below is always 0.5, whatever state the screen is in.
		 */
		public static boolean isActive() {
			return false;
		}

		public static float getFactor() {
			return 0.5F;
		}
	}

	//////////////////////////////////////////////////////////
	////  Status rows and location tracking
	//////////////////////////////////////////////////////////
	public class AddSection {
		int fserviceRow = 100;
		int bottomValue = 100;
		int leftValue = 100;
		int heightValue = 100;
		int opacityF = 100;
		int minValue = 100;
		int maxValue = 100;
		int alertsLayerId = 100;
		int opacityJ = 100;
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

		//////////////////////////////////////////////////
		//// Location permission and tracking
		//////////////////////////////////////////////////
		public void setLocationEnabled(boolean networkCheck) {
			try {
				RootActivity root = WeatherApp.activity();
				if(root == null) {
					return;
				}
				if(networkCheck) {
					// If device location services are off, only the alert is shown. The permission
					// request is skipped and the stored tracking value is left as it was.
					if(!LocationHelper.isLocationEnabled(root)) {
						DialogHelper.showLocationPermissionAlert();
						return;
					}
					// Tracking is turned off before the permission request. It is turned back on
					// only once a city has actually been found for the current location.
					AppSettings.setTracking(root, false);
					// Runs after the permission result, possibly much later, so the activity is
					// fetched again instead of reusing the outer one. Every failure, including
					// running out of memory, is swallowed and leaves tracking as it stood.
					Runnable onGranted = new Runnable() {
						public void run() {
							try {
								Activity root = WeatherApp.activity();
								if(root != null) {
									Location location = LocationHelper.getBestLastLocation(root);
									// With no last known fix the search is not attempted and
									// tracking stays off.
									if(location == null) {
										AppSettings.setTracking(root, false);
										trackingValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
									} else {
										DialogHelper.showProgress("", root.getResources().getString(ResourceLookup.getStringId("key_wait_search")), root);
										ArrayList<CityWeather> items = CitySearch.searchByLocation(root, location, true);
										if(items != null && items.size() > 0) {
											// Only the first search result is kept as the location
											// city. After that its data is fetched and tracking is
											// switched on.
											SavedCities.addCity(items.get(0), true, root);
											CitySearch.fetchCityData("location", root, RequestHeaders.AppType.APP, AppConstants.cacheTimeoutMs, AppConstants.longTimeoutMs);
											AppSettings.setTracking(root, true);
										} else {
											AppSettings.setTracking(root, false);
											trackingValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
										}
										// Runs whether or not the search found a city, so the
										// progress shown above gets resolved on both outcomes.
										DialogHelper.refreshLocation();
									}
								}
							} catch(Exception|OutOfMemoryError ignored) {
							}
						}
					};
					// Denial leaves tracking off and resets the row label to off.
					Runnable onDenied = new Runnable() {
						public void run() {
							try {
								AppSettings.setTracking(WeatherApp.activity(), false);
								trackingValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
							} catch(Exception ignored) {
							}
						}
					};
					PermissionHelper.setActivity(WeatherApp.activity());
					PermissionHelper.requestLocation(onGranted, onDenied, true, WeatherApp.activity(), Version.enabled);
				} else {
					// Read before the city is removed. The checks below need to know whether the
					// notification was showing the location city.
					String prevId = AppSettings.getNotificationId(root);
					// networkCheck is false in this branch, so this always stores tracking as off.
					AppSettings.setTracking(root, networkCheck);
					SavedCities.removeCity("location", root);
					WeatherNotifier.refreshNotification(root);
					BarCities.updateCarousel();
					// When the notification followed the removed location city, background updates
					// are cancelled and the bar is hidden. The listener is then told to rebuild
					// against the activity.
					if(prevId.equalsIgnoreCase("location")) {
						BackgroundManager.cancelUpdates(root);
						ScreenSettings.hideBar();
						ScreenSettings settings = ScreenSettings.get();
						if(settings != null && settings.listener != null) {
							settings.listener.onContextReady(root);
						}
					}
				}
			} catch(Exception ignored) {
			}
		}
		/**
		 * Returns true only when a live wallpaper from this app's own package is set. It also
		 * updates the wallpaper row label. A static wallpaper (no WallpaperInfo), another app's
		 * wallpaper, or any exception all show off and return false.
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
		public void updateShareStatus(Context context) {
			if(AppSettings.isShareEnabled(context)) {
				shareValue.setText(ResourceLookup.getStringId("setting_share_on"));
			} else {
				shareValue.setText(ResourceLookup.getStringId("setting_share_off"));
			}
		}
		/**
		 * Does nothing when the screen, its header or alphaText is not set up yet.
		 */
		public void setHeaderVisible(boolean visible) {
			ScreenSettings settings = ScreenSettings.get();
			if(settings != null) {
				SettingsHeader callback = settings.callback;
				if(callback != null) {
					TextView textView = callback.alphaText;
					if(textView != null) {
						((View)((View)textView.getParent()).getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
					}
				}
			}
		}
		public void updateNotificationStatus(Context context) {
			if(AppSettings.isSoundEnabled(context)) {
				soundValue.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
			} else {
				soundValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
			}
		}
		public void updateTemperatureStatus(Context context) {
			// Only the value 1 counts as on. Any other stored value shows off.
			final int timeState = AppSettings.getTimeCorrect(context);
			if(1 == timeState) {
				timeCorrectValue.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
			} else {
				timeCorrectValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
			}
		}
		public void updatePressureSensorStatus(Context context) {
			// Shows the tracking state. As above, only the value 1 shows on.
			final int trackState = AppSettings.getTracking(context);
			if(1 == trackState) {
				trackingValue.setText(ResourceLookup.getStringId("settings_atmosphere_on"));
			} else {
				trackingValue.setText(ResourceLookup.getStringId("settings_atmosphere_off"));
			}
		}
		/**
		 * Clears the highlight on every status value view in this section. The context is not
		 * used.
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
	}
	//////////////////////////////////////////////////////////
	////  Primary layer-row adapter and context menu handling
	//////////////////////////////////////////////////////////
	public class SettingsRowBuilder {
		TextView altitudeText = null;
		TextView pressureText = null;
		TextView distanceText = null;
		TextView windText = null;
		TextView temperatureText = null;
		TextView sensorText = null;
		RelativeLayout headerLayout = null;

		/**
		 * Builds the units section: a header followed by one row each for distance, wind,
		 * temperature, pressure, sensor and altitude. Every row is scaled and styled, gets its
		 * label with colons stripped, and is registered for the context menu. Its value text comes
		 * from the stored preference.
		 */
		public SettingsRowBuilder(RootActivity activity, LinearLayout rootView) {
			Resources resources = activity.getResources();
			float scale = ScreenScale.getScaledDensity(WeatherApp.activity());
			//// Clear background of the units section.
			rootView.setBackgroundColor(Color.TRANSPARENT);
			//// Units section header
			RelativeLayout layoutF = rootView.findViewById(ResourceLookup.getViewId("header_layout"));
			ScreenSettings.scaleLayout(layoutF, scale);
			TextView capionA = layoutF.findViewById(ResourceLookup.getViewId("item_text"));
			ScreenSettings.styleText(capionA, typeface, scale);
			String sectionTitle = removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_units")));
			// The section header is shown in upper case. The label from resources is kept
			// otherwise unchanged.
			final String sectionLabel = sectionTitle.toUpperCase();
			capionA.setText(sectionLabel);
			//// Distance setting row
			RelativeLayout layoutJ = rootView.findViewById(ResourceLookup.getViewId("item_layer_distance"));
			ScreenSettings.scaleLayout(layoutJ, scale);
			TextView capionB = layoutJ.findViewById(ResourceLookup.getViewId("item_up"));
			ScreenSettings.styleText(capionB, typeface, scale);
			CharSequence rawDistance = removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_distance")));
			capionB.setText(rawDistance);
			TextView valueView = layoutJ.findViewById(ResourceLookup.getViewId("item_down"));
			ScreenSettings.styleText(valueView, typeface, scale);
			activity.registerForContextMenu(layoutJ);
			ScreenSettings.setListeners(layoutJ);
			distanceText = valueView;
			final int distPreference = AppSettings.getDist(activity);
			// Values outside the listed cases leave the row's value text as the layout set it. The
			// same holds for every unit switch in this constructor.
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
			TextView capionC = layoutW.findViewById(ResourceLookup.getViewId("item_up"));
			ScreenSettings.styleText(capionC, typeface, scale);
			CharSequence windLabel = removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_wind")));
			capionC.setText(windLabel);
			valueView = layoutW.findViewById(ResourceLookup.getViewId("item_down"));
			ScreenSettings.styleText(valueView, typeface, scale);
			activity.registerForContextMenu(layoutW);
			ScreenSettings.setListeners(layoutW);
			windText = valueView;
			final int windPreference = AppSettings.getWindSpeed(activity);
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
			TextView capionD = layoutQ.findViewById(ResourceLookup.getViewId("item_up"));
			ScreenSettings.styleText(capionD, typeface, scale);
			CharSequence temperatureLabel = removeColons(resources.getString(ResourceLookup.getStringId(activity, "settings_temperature_h")));
			capionD.setText(temperatureLabel);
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
			TextView capionE = layoutV.findViewById(ResourceLookup.getViewId("item_up"));
			ScreenSettings.styleText(capionE, typeface, scale);
			// Only the pressure label is passed through capitalizeWords. The other row labels keep
			// the case they have in resources.
			CharSequence pressureLabel = WeatherUtils.capitalizeWords(removeColons(resources.getString(ResourceLookup.getStringId(activity, "setting_pressure_header"))));
			capionE.setText(pressureLabel);
			valueView = layoutV.findViewById(ResourceLookup.getViewId("item_down"));
			ScreenSettings.styleText(valueView, typeface, scale);
			activity.registerForContextMenu(layoutV);
			ScreenSettings.setListeners(layoutV);
			pressureText = valueView;
			final int pressurePreference = AppSettings.getPressure(activity);
			// The cases follow the stored values, not the order of the context menu. Value 7 (hpa)
			// is the last item there.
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
			TextView capionF = layoutO.findViewById(ResourceLookup.getViewId("item_up"));
			ScreenSettings.styleText(capionF, typeface, scale);
			CharSequence sensorLabel = removeColons(resources.getString(ResourceLookup.getStringId(activity, "setting_sensor_pressure")));
			capionF.setText(sensorLabel);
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
			// getDefaultSensor gives null when the hardware is absent. That null is the only test
			// for hiding the row.
			final Sensor pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
			if(pressureSensor == null) {
				layoutO.setVisibility(View.GONE);
			}
			//// Altitude adjustment row
			RelativeLayout layoutY = rootView.findViewById(ResourceLookup.getViewId("item_layer_alt"));
			ScreenSettings.scaleLayout(layoutY, scale);
			TextView capionG = layoutY.findViewById(ResourceLookup.getViewId("item_up"));
			ScreenSettings.styleText(capionG, typeface, scale);
			CharSequence altitudeLabel = removeColons(resources.getString(ResourceLookup.getStringId(activity, "setting_pressure_altitude")));
			capionG.setText(altitudeLabel);
			valueView = layoutY.findViewById(ResourceLookup.getViewId("item_down"));
			ScreenSettings.styleText(valueView, typeface, scale);
			activity.registerForContextMenu(layoutY);
			ScreenSettings.setListeners(layoutY);
			altitudeText = valueView;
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
		 * Header-only variant: it reuses the same units header layout and turns it into a button
		 * that selects tab 0. Exceptions from the tab switch are swallowed so a tap never crashes
		 * the screen.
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
		public int prepareContextMenu(ScreenSettingsContext contextMenu, RootActivity activity, int viewId) {
			Resources resources = activity.getResources();
			int selectedIndex = -1;
			// Clears every value highlight first, so only the row whose menu is opening ends up
			// highlighted.
			disableValues(activity);
			// Either the fixed layout id or the id looked up by name selects a row. If viewId
			// matches no row, no item is added and -1 is returned.
			if(viewId == R.id.item_layer_5 || viewId == ResourceLookup.getViewId("item_layer_alt")) {
				ScreenSettings.setBackgroundHighlight(altitudeText, true);
				// Positions 0 and 1 line up with the values getAlt returns, so
				// getItem(selectedIndex) below lands on the current choice. The same pairing holds
				// for the sensor, temperature and distance menus.
				contextMenu.addItem(0, 360, 0, ResourceLookup.getStringId("setting_pressure_altitude_use"));
				contextMenu.addItem(0, 361, 0, ResourceLookup.getStringId("setting_pressure_altitude_not_use"));
				selectedIndex = AppSettings.getAlt(activity);
				ContextMenuItem selected = contextMenu.getItem(selectedIndex);
				if(selectedIndex == 0) {
					ScreenSettings.applyChoice(selected, resources.getString(ResourceLookup.getStringId("setting_pressure_altitude_use")));
				}
				if(selectedIndex == 1) {
					ScreenSettings.applyChoice(selected, resources.getString(ResourceLookup.getStringId("setting_pressure_altitude_not_use")));
				}
			} else if(viewId == R.id.item_layer_4 || viewId == ResourceLookup.getViewId("item_layer_sensor")) {
				ScreenSettings.setBackgroundHighlight(sensorText, true);
				contextMenu.addItem(0, 350, 0, ResourceLookup.getStringId("setting_sensor_pressure_device"));
				contextMenu.addItem(0, 351, 0, ResourceLookup.getStringId("setting_sensor_pressure_meteo"));
				selectedIndex = AppSettings.getSensor2(activity);
				ContextMenuItem selected = contextMenu.getItem(selectedIndex);
				if(selectedIndex == 0) {
					ScreenSettings.applyChoice(selected, resources.getString(ResourceLookup.getStringId("setting_sensor_pressure_device")));
				}
				if(selectedIndex == 1) {
					ScreenSettings.applyChoice(selected, resources.getString(ResourceLookup.getStringId("setting_sensor_pressure_meteo")));
				}
			} else if(viewId == R.id.item_layer_3 || viewId == ResourceLookup.getViewId("item_layer_pressure")) {
				ScreenSettings.setBackgroundHighlight(pressureText, true);
				// Menu position has to equal the stored pressure value: 0 torr, 1 mb, 2 kpa, 3 at,
				// 4 atm, 5 psi, 6 kv, 7 hpa. That is why hpa comes last even though its value is
				// listed first elsewhere. The item ids (340–347) do not follow this order, so keep
				// positions, ids and the constructor's switch in step when adding a unit.
				contextMenu.addItem(0, 342, 0, ScreenSettings.getLocalizedId("settings_pressure_torr"));
				contextMenu.addItem(0, 340, 0, ScreenSettings.getLocalizedId("settings_pressure_mb"));
				contextMenu.addItem(0, 343, 0, ScreenSettings.getLocalizedId("settings_pressure_kpa"));
				contextMenu.addItem(0, 344, 0, ScreenSettings.getLocalizedId("settings_pressure_at"));
				contextMenu.addItem(0, 345, 0, ScreenSettings.getLocalizedId("settings_pressure_atm"));
				contextMenu.addItem(0, 346, 0, ScreenSettings.getLocalizedId("settings_pressure_psi"));
				contextMenu.addItem(0, 341, 0, ScreenSettings.getLocalizedId("settings_pressure_kv"));
				contextMenu.addItem(0, 347, 0, ScreenSettings.getLocalizedId("settings_pressure_hpa"));
				selectedIndex = AppSettings.getPressure(activity);
				// Looks the item up by position, not by id. For example, a stored value of 7 picks
				// the eighth item added, hpa (id 347).
				ContextMenuItem selected = contextMenu.getItem(selectedIndex);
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
				contextMenu.addItem(0, 330, 0, ResourceLookup.getStringId("settings_temperature_c"));
				contextMenu.addItem(0, 331, 0, ResourceLookup.getStringId("settings_temperature_f"));
				selectedIndex = AppSettings.getTemp(activity);
				ContextMenuItem selected = contextMenu.getItem(selectedIndex);
				if(selectedIndex == 0) {
					ScreenSettings.applyChoice(selected, resources.getString(ResourceLookup.getStringId("settings_temperature_c")));
				}
				if(selectedIndex == 1) {
					ScreenSettings.applyChoice(selected, resources.getString(ResourceLookup.getStringId("settings_temperature_f")));
				}
			} else if(viewId == R.id.item_layer_1 || viewId == ResourceLookup.getViewId("item_layer_distance")) {
				ScreenSettings.setBackgroundHighlight(distanceText, true);
				contextMenu.addItem(0, 310, 0, ResourceLookup.getStringId("settings_distance_km"));
				contextMenu.addItem(0, 311, 0, ResourceLookup.getStringId("settings_distance_ml"));
				selectedIndex = AppSettings.getDist(activity);
				ContextMenuItem selected = contextMenu.getItem(selectedIndex);
				if(selectedIndex == 1) {
					ScreenSettings.applyChoice(selected, resources.getString(ResourceLookup.getStringId("settings_distance_ml")));
				}
				if(selectedIndex == 0) {
					ScreenSettings.applyChoice(selected, resources.getString(ResourceLookup.getStringId("settings_distance_km")));
				}
			} else if(viewId == R.id.item_layer_2 || viewId == ResourceLookup.getViewId("item_layer_wind")) {
				ScreenSettings.setBackgroundHighlight(windText, true);
				// Position has to equal the stored wind value: 0 m/s, 1 km/h, 2 mph, 3 knots, 4
				// Beaufort. The ids 322, 321, 320, 323, 324 are not in that order.
				contextMenu.addItem(0, 322, 0, ScreenSettings.getLocalizedId("settings_wind_ms"));
				contextMenu.addItem(0, 321, 0, ScreenSettings.getLocalizedId("settings_wind_kmh"));
				contextMenu.addItem(0, 320, 0, ScreenSettings.getLocalizedId("settings_wind_mph"));
				contextMenu.addItem(0, 323, 0, ScreenSettings.getLocalizedId("settings_wind_knots"));
				contextMenu.addItem(0, 324, 0, ScreenSettings.getLocalizedId("settings_wind_beaufort"));
				selectedIndex = AppSettings.getWindSpeed(activity);
				ContextMenuItem selected = contextMenu.getItem(selectedIndex);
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
			// Returns the stored value of the chosen unit, which is also the position of the item
			// marked as current, or -1 if no row matched.
			return selectedIndex;
		}
	}
}
