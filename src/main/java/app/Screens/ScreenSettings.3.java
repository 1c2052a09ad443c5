package app.Screens;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ResourceLookup;
import app.RootActivity;
import app.weather.AppSettings;

import java.util.ArrayList;

public class ScreenSettings extends TransitionLayout {
	public static boolean keepScreenOn = false;
	//Подсветка выбранной настройки
	static final int HIGHLIGHT_COLOR = Color.parseColor("#0955B3");
	static volatile ArrayList<RelativeLayout> rowLayouts;
	static volatile ArrayList<ImageView> rowIcons;
	Typeface typeface = null;
	SettingsRowBuilder layerAdapter = null;
	public RowViews listener = null;
	public ScreenSettingsCallback callback = null;
	public ScreenSettingsDate Date = null;


	/**
	 * Per-screen state for the settings list. Each id field starts at 100 and is one of two ways a
	 * branch in applyLayerOption can match. The layer_text_N views are the row labels that get
	 * highlighted.
	 */
	public class ScreenSettingsDate {
		/**
		 * Every id starts at 100, so until they are assigned, RES_ID 100 matches the first branch
		 * that compares a field. That is the service row, because branches are tested in order.
		 */
		int fserviceRow=100;
		int bottomValue=100;
		int leftValue=100;
		int currentTimeRow=100;
		int heightValue=100;
		int opacityF=100;
		int minValue=100;
		int maxValue=100;
		int alertsLayerId=100;
		int opacityJ=100;
		int crimeaLayerId=100;
		int percentL=100;
		int layerProviderId=100;
		int mapProviderLayerId=100;

		TextView layer_text_0 = null;
		TextView layer_text_1 = null;
		TextView layer_text_2 = null;
		TextView layer_text_3 = null;
		TextView layer_text_4 = null;
		TextView layer_text_5 = null;

		TextView layer_text_6 = null;

		TextView layer_text_7 = null;
		TextView layer_text_8 = null;
		TextView layer_text_9 = null;
		TextView layer_text_10 = null;
		TextView layer_text_11 = null;
		public TextView layer_text_12 = null;

		TextView layer_text_13 = null;

		TextView layer_text_14 = null;

		public TextView layer_text_15 = null;
		RelativeLayout rr = null;


		/**
		 * Highlights the row matched by RES_ID and adds that row's choices to context. It marks
		 * the current setting and returns its position in the added list. Returns -1 when no row
		 * matches.
		 */
		public int applyLayerOption(ScreenSettingsContext context, RootActivity act, int RES_ID) {
			// Stays -1 only if no branch below matches RES_ID.
			int res=-1;
			final Resources sr = act.getResources();


			//First - hide all
			hideAllItems(act);


			//Включение/выключение автообновления
			if (
					(RES_ID == ResourceLookup.getViewId("item_layer_update"))
			) {
				//Highlight item
				ScreenSettings.setChangeBackHg(layer_text_3, true);

				// Choices are indexed in the order they are added. Here "on" is index 0 and "off"
				// is index 1.
				context.addItem(0, 850, 0, ResourceLookup.getStringId("settings_atmosphere_on"));
				context.addItem(0, 851, 0, ResourceLookup.getStringId("settings_atmosphere_off"));

				//Check selection
				final boolean b = AppSettings.isForceUpdate(act);
				SettingsItem item = null;
				// Starts on the "off" index and is switched to 0 only when forced update is on.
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


			// From here on a row also matches when RES_ID equals its stored id field, not only the
			// view id.
			if (
					(RES_ID == fserviceRow)||
							(RES_ID == ResourceLookup.getViewId("item_layer_service"))
			) {
				//Highlight item
				ScreenSettings.setChangeBackHg(layer_text_14, true);

				context.addItem(0, 830, 0, ResourceLookup.getStringId("settings_atmosphere_on"));
				context.addItem(0, 831, 0, ResourceLookup.getStringId("settings_atmosphere_off"));

				//Check selection
				final boolean b = AppSettings.isForegroundService(act);
				SettingsItem item = null;
				// Same order as the update row: on returns 0 and off returns 1.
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



			if (
					(RES_ID == mapProviderLayerId)||
							(RES_ID == ResourceLookup.getViewId("item_map_provider"))
				) {
				//Highlight item
				ScreenSettings.setChangeBackHg(layer_text_13, true);

				//add items
				context.addItem(0, 840, 0, ResourceLookup.getStringId("settings_map_provider_windy"));
				// getZero's stored value is used directly as the list index, so this add order
				// must match its values.
				context.addItem(0, 841, 0, ResourceLookup.getStringId("settings_map_provider_old"));

				//Check selection
				final int i = AppSettings.getZero(act);
				SettingsItem item = null;
				// The returned index is the raw stored value. If it is outside 0..1, no label is
				// applied but the value is still returned.
				res = i;
				item = context.getItem(i);


				if (i==0) ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_map_provider_windy")));
				if (i==1) ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_map_provider_old")));

				return res;
			}//end if



			if (
					(RES_ID == layerProviderId)||
							(RES_ID == ResourceLookup.getViewId("item_layer_provider"))
				) {
				//Highlight item
				ScreenSettings.setChangeBackHg(layer_text_12, true);

				context.addItem(0, 820, 0, ResourceLookup.getStringId("weather_custom"));
				context.addItem(0, 821, 0, ResourceLookup.getStringId("weather_bit"));

				//Check selection
				final int i = AppSettings.getWeatherProvider(act);
				SettingsItem item = null;
				res = i;
				// getItem is called with the unchecked stored value, so the list must hold an
				// entry for every value the provider setting can return.
				item = context.getItem(i);


				if (i==0) ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("weather_custom")));
				if (i==1) ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("weather_bit")));

				return res;
			}//end if



			if (
					(RES_ID == heightValue)||
							(RES_ID == ResourceLookup.getViewId("item_layer_timecorrect"))
				) {
				//Highlight item
				ScreenSettings.setChangeBackHg(layer_text_6, true);

				context.addItem(0, 800, 0, ResourceLookup.getStringId("settings_atmosphere_off"));
				// Unlike the update and service rows, "off" comes first here, so "on" is index 1.
				context.addItem(0, 801, 0, ResourceLookup.getStringId("settings_atmosphere_on"));

				//Check selection
				final int i = AppSettings.getTimeCorrect(act);
				SettingsItem item = null;
				res = 0;
				// Any stored value other than 1, including negatives, is shown as off (index 0).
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


			if (
					(RES_ID == currentTimeRow)||
							(RES_ID == ResourceLookup.getViewId("item_layer_time_current"))
				) {
				//Highlight item
				ScreenSettings.setChangeBackHg(layer_text_11, true);

				context.addItem(0, 810, 0, ResourceLookup.getStringId("settings_current_time_device"));
				context.addItem(0, 811, 0, ResourceLookup.getStringId("settings_current_time_gmt"));

				//Check selection
				final int i = AppSettings.getTimeCurrent(act);
				SettingsItem item = null;
				res = i;
				item = context.getItem(i);


				if (i==0) ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_current_time_device")));
				if (i==1) ScreenSettings.applyChoice(item, sr.getString(ResourceLookup.getStringId("settings_current_time_gmt")));

				return res;
			}//end if




			// The first branches return on their own. From here the branches form one else-if
			// chain that ends at the shared return at the bottom.
			if (
					(RES_ID == leftValue)||
							(RES_ID == ResourceLookup.getViewId("item_layer_temperature_provider"))
				) {
				ScreenSettings.setChangeBackHg(layer_text_10, true);

				context.addItem(0, 580, 0, ResourceLookup.getStringId("settings_temperature_data_station"));
				context.addItem(0, 581, 0, ResourceLookup.getStringId("settings_temperature_data_48"));

				final int i = AppSettings.getTemperatureSource(act);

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

				ScreenSettings.setChangeBackHg(layer_text_9, true);

				context.addItem(0, 500, 0, ResourceLookup.getStringId("settings_crimea_russia"));
				context.addItem(0, 501, 0, ResourceLookup.getStringId("settings_crimea_ukraine"));

				// The stored value picks both the list index and the label, so 0 is the first
				// label added and 1 is the second.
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

				ScreenSettings.setChangeBackHg(layer_text_8, true);

				context.addItem(0, 510, 0, ResourceLookup.getStringId("settings_atmosphere_off"));
				context.addItem(0, 511, 0, ResourceLookup.getStringId("settings_atmosphere_on"));

				// The boolean is mapped onto the off-first order: false is 0 and true is 1.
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

				ScreenSettings.setChangeBackHg(layer_text_0, true);

				context.addItem(0, 530, 0, ResourceLookup.getStringId("settings_atmosphere_off"));
				context.addItem(0, 531, 0, ResourceLookup.getStringId("settings_atmosphere_on"));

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

				ScreenSettings.setChangeBackHg(layer_text_1, true);

				context.addItem(0, 520, 0, ResourceLookup.getStringId("settings_atmosphere_off"));
				context.addItem(0, 521, 0, ResourceLookup.getStringId("settings_atmosphere_on"));

				// Only a stored value of exactly 1 counts as on. Every other value falls to index
				// 0.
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

				ScreenSettings.setChangeBackHg(layer_text_4, true);

				context.addItem(0, 540, 0, ResourceLookup.getStringId("setting_share_off"));
				context.addItem(0, 541, 0, ResourceLookup.getStringId("setting_share_on"));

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

				ScreenSettings.setChangeBackHg(layer_text_7, true);

				context.addItem(0, 550, 0, ResourceLookup.getStringId("settings_atmosphere_off"));
				context.addItem(0, 551, 0, ResourceLookup.getStringId("settings_atmosphere_on"));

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

				ScreenSettings.setChangeBackHg(layer_text_5, true);

				context.addItem(0, 560, 0, ResourceLookup.getStringId("settings_mobile_wifi"));
				context.addItem(0, 561, 0, ResourceLookup.getStringId("settings_mobile_cell"));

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

				ScreenSettings.setChangeBackHg(layer_text_15, true);

				// Six choices at indexes 0..5. The string added at each position must be the same
				// one passed to applyChoice for that index below.
				context.addItem(0, 570, 0, ResourceLookup.getStringId("settings_rate_1"));
				context.addItem(0, 571, 0, ResourceLookup.getStringId("settings_rate_2"));
				context.addItem(0, 572, 0, ResourceLookup.getStringId("settings_rate_3"));
				context.addItem(0, 573, 0, ResourceLookup.getStringId("settings_rate_4"));
				// Index 4 uses settings_rate_6 and index 5 uses settings_rate_5. The checks below
				// follow this same order.
				context.addItem(0, 574, 0, ResourceLookup.getStringId("settings_rate_6"));
				context.addItem(0, 575, 0, ResourceLookup.getStringId("settings_rate_5"));

				int i = AppSettings.getRate(act);

				SettingsItem item = null;

				res = i;
				// The rate is used unchecked as an index into the six entries added above.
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



			// Reached by the chained branches and by the no-match case, which returns -1.
			return res;
		}
	}//class
}
