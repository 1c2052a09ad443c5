package app.Screens;

import ada.Addons.TextureLoader;
import ada.Addons.WallpaperHelper;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.RootActivity;
import app.ResourceLookup;
import app.Screens.Items.BarButtons;
import app.Screens.Items.BarButtonsCitys;
import app.Version;
import app.WeatherApp;
import app.weather.AppSettings;

import background.BackgroundManager;

import com.weathernowapp.paid.R;

import java.util.ArrayList;

public class ScreenSettings extends TransitionLayout {

	static volatile ArrayList<RelativeLayout> rowLayouts;
	static volatile ArrayList<ImageView> rowIcons;
	
	Typeface typeface = null;
	SettingsRowBuilder layerAdapter = null;
	public SettingsRowsPanel listener = null;

	public class SettingsHeader {

		TextView qualityText = null;
		TextView atmosphereText = null;
		public TextView iconsText = null;
		TextView alphaText = null;
		TextView animationText = null;
		TextView globeText = null;
		TextView texturesText = null;
		TextView extraText = null;
		RelativeLayout rowLayout = null;

		/**
		 * Maps a menu id to its label: 221 gives pack 1, 222 gives pack 2 and 220 gives pack 3.
		 * Any other id, or a failure while reading resources, yields an empty string.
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
		 * Rebuilds every row's title and current-value text from AppSettings and caches the value
		 * TextViews in fields for the menu methods. Does nothing when there is no activity.
		 */
		public void refreshRows() {
			Activity activity = WeatherApp.activity();
			if (activity==null) {
				return;
			}
			Resources resources = activity.getResources();
			//loading textures header
			RelativeLayout row = rowLayouts.get(0);
			// A colour of 0 is fully transparent ARGB, which clears any highlight left from an
			// earlier selection.
			row.setBackgroundColor(0);
			row.setVisibility(View.VISIBLE);

			TextView title = row.findViewById(ResourceLookup.getViewId("item_up"));
			title.setText(removeColons(resources.getString(ResourceLookup.getStringId(activity, "textures_header"))));
			TextView textVar = row.findViewById(ResourceLookup.getViewId("item_down"));

			activity.registerForContextMenu(row);
			ScreenSettings.setListeners(row);

			texturesText = textVar;

			// A stored value outside the listed cases leaves the previous text in place. The same
			// applies to every switch below.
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

			// The stored icon value does not follow the id order: 0 maps to 221, 1 to 222 and 2 to
			// 220. applyOption and buildOptionMenu use the same mapping.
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

			// When getZero is 0 the alpha row is neither filled nor registered, and alphaText
			// keeps whatever value it had before. updateAlphaLabel is only reached past this
			// check.
			if (AppSettings.getZero(activity) == 0) {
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
			updateAlphaLabel(activity);
		}

		/**
		 * Fills the option menu for the given row id and returns the index of the
		 * currently selected option, or -1 if the id belongs to no known row.
		 */
		public int buildOptionMenu(ScreenSettingsContext titleData, RootActivity activity, int id) {
			Resources res = activity.getResources();

			// All highlights are cleared first so that only the row being opened ends up
			// highlighted.
			hideAllRows(activity);

			// The background row opens the image picker instead of a menu. It adds no items and
			// always reports 0.
			if (id == ResourceLookup.getViewId("item_layer_background")) {
				setBackgroundHighlight(extraText, false); //background item
				WallpaperHelper.pickImage(WeatherApp.activity());
				return 0;
			}

			if (id == R.id.item_layer_0 || id == ResourceLookup.getViewId("item_layer_texture")) { //textures loading
				setBackgroundHighlight(texturesText, true);

				// Each row's items must be added in the order of their stored values (0, 1, 2...),
				// because getItem(check) indexes the list by the stored setting.
				titleData.addItem(0, 260, 0, ResourceLookup.getStringId("textures_off"));
				titleData.addItem(0, 261, 0, ResourceLookup.getStringId("textures_wifi"));
				titleData.addItem(0, 262, 0, ResourceLookup.getStringId("textures_request"));

				int check = AppSettings.getLoadingTexture(activity);

				SettingsItem subItem = titleData.getItem(check);

				// A stored value outside the listed cases marks no item and is returned unchanged.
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

				titleData.addItem(0, 200, 0, ResourceLookup.getStringId("settings_quality_low"));
				titleData.addItem(0, 201, 0, ResourceLookup.getStringId("settings_quality_med"));
				titleData.addItem(0, 202, 0, ResourceLookup.getStringId("settings_quality_hi"));
				
				
				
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

				titleData.addItem(0, 210, 0, ResourceLookup.getStringId("settings_atmosphere_on"));
				titleData.addItem(0, 211, 0, ResourceLookup.getStringId("settings_atmosphere_off"));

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

				titleData.addItem(0, 250, 0, ResourceLookup.getStringId("anim_off"));
				titleData.addItem(0, 251, 0, ResourceLookup.getStringId("anim_on"));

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


				int[] i1 = {ResourceLookup.getDrawableId("pack3")};

				int[] i2 = {ResourceLookup.getDrawableId("pack1")};

				int[] i3 = {ResourceLookup.getDrawableId("pack2")};

				// Items are added in stored-value order (221, 222, 220), so getItem(check) below
				// picks the entry for the stored value. Reordering these lines would mark the
				// wrong pack.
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

				titleData.addItem(0, 240, 0, ResourceLookup.getStringId("anim_on"));
				titleData.addItem(0, 241, 0, ResourceLookup.getStringId("anim_off"));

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
				// A stored percentage other than 25, 50, 75 or 100 falls back to index 2 (75%).
				// For example, a stored 50 gives index 1, which is item 231.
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
				// Unlike the other rows, this returns the list index rather than the stored value.
				return index;
				
			} else {
				return -1;
			}
		}

		/**
		 * Shows the stored percentage, e.g. 75 becomes "75%". alphaText must already have been set
		 * by refreshRows.
		 */
		public void updateAlphaLabel(Context context) {
			int check = AppSettings.getLayerAlpha(context);
			alphaText.setText("" + check + "%");
		}

		/**
		 * Handles a picked menu id. The ids come in groups: 200-202 quality, 210-211 atmosphere,
		 * 220-222 icons, 230-233 alpha, 240-241 animation, 250-251 globe, 260-262 textures. Each
		 * case updates the row text and then stores the setting. An unknown id only clears the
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
			// Changing the icon pack also starts BackgroundManager.startUpdateAll, which no other
			// setting does.
			case 220:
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
			// Both animation choices drop the animation objects held in static fields on
			// BarButtonsCitys and BarButtons before storing the new value.
			case 240:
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
			// Switching to wifi or on-request loading calls markLimitReached and then onAppStart,
			// in that order. Switching loading off (260) calls neither.
			case 261:
				texturesText.setText(ResourceLookup.getStringId("textures_wifi"));
				AppSettings.setLoadingTexture(activity, 1);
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
		 * Clears the highlight on every cached value TextView, including extraText, which no code
		 * here assigns.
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
	}
}
