/*
 * Builds the wallpaper settings screen as a preference activity whose rows show the current
 * wallpaper options (atmosphere, quality, animation, horizontal and vertical speed, location city
 * and zoom) read from WallpaperSettings. onCreate inflates the layout, stores the activity in a
 * static weak reference and builds a SettingsPanel that fills in each row and wires its listeners.
 * Tapping or long-pressing a row opens its context menu: onCreateContextMenu asks the panel to add
 * that row's choices and checks the current one, onContextItemSelected passes the chosen id to
 * applyMenuChoice, which saves the value and updates the label, and onContextMenuClosed clears the
 * row highlight. Menu item ids encode the choice: 310 to 351 for the fixed options and 1000 upward
 * for cities. The zoom row uses a seek bar whose 0..100 position is converted to a 50..300 zoom
 * value.
 */
package app.Wallpaper;

import ada.Addons.Fonts;

import ada.UI.StyledTypefaceSpan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ResourceLookup;
import app.Screens.ScreenSettings;
import app.WeatherApp;
import app.log.Logger;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WallpaperSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class MyWallpaper_Settings extends PreferenceActivity {
	/**
	 * Held weakly, so this static field does not by itself keep a finished activity from being
	 * collected; readers must handle a null result from getInstance.
	 */
	private static WeakReference<MyWallpaper_Settings> instanceRef;
	/**
	 * Created in onCreate; the menu callbacks use it and assume onCreate got past its
	 * construction.
	 */
	SettingsPanel panel = null;

	// maps the seek bar position (0..100) to a zoom value (50..300)
	public static int percentToValue(int p) {
		// Worked example: p = 40 gives f = 0.4, 0.4 * 250 = 100, and 50 + 100 = 150. The ends map
		// to 50 and 300.
		float f = p / 100.f;
		int v = (int) (50 + (f * 250));

		return v;
	}

	public static MyWallpaper_Settings getInstance() {
		if (instanceRef == null)
			return null;
		// Returns null both before setInstance is first called and after the referenced activity
		// has been collected.
		return instanceRef.get();
	}

	/**
	 * Shared by every row: refreshes the ScreenSettings screen when one exists, then opens the
	 * row's context menu, which works because each row was registered for a context menu first.
	 */
	static View.OnClickListener rowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ScreenSettings m = ScreenSettings.get();
			if (m != null)
				m.refreshAll();
			v.showContextMenu();
		}
	};

	static void attachRowListeners(RelativeLayout l) {
		// Long press runs the same handler as a tap and returns true so the long click counts as
		// handled.
		l.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				rowClickListener.onClick(v);
				return true;
			}
		});
		l.setOnClickListener(rowClickListener);
	}

	public static void setInstance(MyWallpaper_Settings inst) {

		instanceRef = new WeakReference<MyWallpaper_Settings>(inst);
	}

	// maps a zoom value (50..300) back to the seek bar position (0..100)
	public static int valueToPercent(int value) {
		// Inverse of percentToValue, truncating toward zero: 150 gives (100 / 250) * 100 = 40. A
		// round trip can lose precision; 51 gives 0.4, truncated to 0, which maps back to 50.
		int p = (int) (((value - 50) / 250.f) * 100.f);
		return p;
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Falls back to the default handling when the static instance is gone; otherwise the panel
		// decodes the id and the item is reported as handled.
		MyWallpaper_Settings inst = getInstance();
		if (inst == null)
			return super.onContextItemSelected(item);
		int id = item.getItemId();

		panel.applyMenuChoice(id, inst);

		return true;
	}
	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		MyWallpaper_Settings inst = getInstance();
		if (inst == null)
			return;
		// Removes the background highlight that buildContextMenu put on the row's value label when
		// the menu opened.
		panel.clearHighlights(inst);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			// The layout and view ids are looked up by name at run time through ResourceLookup
			// rather than through generated R constants.
			int wallpaperLayout = ResourceLookup.getLayoutId(this, "app_wallpaper");
			setContentView(wallpaperLayout);
			// Must run before SettingsPanel is built, because the panel constructor calls
			// updateLocationLabel, which reads getInstance().
			setInstance(this);
			LinearLayout ricc = (LinearLayout) findViewById(ResourceLookup.getViewId(this, "all"));
			panel = new SettingsPanel(this, ricc);

			WeatherApp.setupHeader(this, ResourceLookup.getViewId(this, "layoutUp"), null, true);
		} catch (Exception e) {
			// Any failure while inflating or wiring the screen closes the activity instead of
			// leaving a half-built screen.
			finish();
			return;
		}
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MyWallpaper_Settings inst = getInstance();
		if (inst == null)
			return;
		// The clicked row's view id selects which set of choices the panel adds.
		int id = v.getId();
		int selectedItem = panel.buildContextMenu(menu, inst, id);
		// Makes group 0 exclusively checkable, so the items show as a single-choice list.
		menu.setGroupCheckable(0, true, true);
		int cnt = menu.size();
		// Unchecks every item first, then checks only the position the panel returned; -1 means no
		// position is checked.
		for (int x = 0; x < cnt; x++) {
			MenuItem i = menu.getItem(x);
			ScreenSettings.setMenuChecked(i, false);
		}
		if (selectedItem != -1) {
			MenuItem i = menu.getItem(selectedItem);
			ScreenSettings.setMenuChecked(i, true);
		}
	}

	/**
	 * Holds the value labels and rows of the settings screen so the menu handlers can update them
	 * after a choice. Each row is a RelativeLayout with a title in item_up and the current value
	 * in item_down.
	 */
	public class SettingsPanel {
		TextView atmosphereValue = null;
		TextView qualityValue = null;
		TextView horizontalSpeedValue = null;
		TextView verticalSpeedValue = null;
		TextView animationValue = null;
		TextView locationValue = null;
		TextView zoomValue = null;
		SeekBar zoomBar = null;
		RelativeLayout speedRow = null;
		RelativeLayout horizontalSpeedRow = null;
		RelativeLayout verticalSpeedRow = null;

		/**
		 * Fills each row in layout order: sets its title, keeps its value label, registers it for
		 * a context menu, attaches the click listeners and shows the stored setting. inst must
		 * already be stored as the static instance.
		 */
		public SettingsPanel(final MyWallpaper_Settings inst, LinearLayout ricc) {
			Resources resx = inst.getResources();
			// A color value of 0 is fully transparent in ARGB, so the list background shows
			// through.
			int color = 0x0;
			ricc.setBackgroundColor(color);

			{

				RelativeLayout vg = (RelativeLayout) ricc.findViewById(ResourceLookup.getViewId(inst, "header_layout"));
				TextView tv = (TextView) vg.findViewById(ResourceLookup.getViewId(inst, "item_text"));
				String txt = resx.getString(ResourceLookup.getStringId(inst, "key_Settings"));
				txt = ScreenSettings.removeColons(txt);
				// The header title has its colons removed and is shown in upper case.
				tv.setText(txt.toUpperCase());
			}

			{
				// atmosphere
				RelativeLayout vg = (RelativeLayout) ricc.findViewById(ResourceLookup.getViewId(inst, "settings_atmosphere"));
				TextView tv;

				tv = (TextView) vg.findViewById(ResourceLookup.getViewId(inst, "item_up"));
				tv.setText(ScreenSettings.removeColons(resx.getString(ResourceLookup.getStringId(inst, "settings_atmosphere"))));

				atmosphereValue = (TextView) vg.findViewById(ResourceLookup.getViewId(inst, "item_down"));

				// set up the item listener
				inst.registerForContextMenu(vg);
				attachRowListeners(vg);

				int selSetting = WallpaperSettings.getAtmos(inst);
				// Stored value 0 shows the off text and 1 the on text; any other value leaves the
				// label as the layout set it.
				switch (selSetting) {
				case 0:
					atmosphereValue.setText(ResourceLookup.getStringId(inst, "settings_atmosphere_off"));
					break;
				case 1:
					atmosphereValue.setText(ResourceLookup.getStringId(inst, "settings_atmosphere_on"));
					break;
				}
			}

			{
				// weatherQuality
				RelativeLayout vg = (RelativeLayout) ricc.findViewById(ResourceLookup.getViewId(inst, "settings_quality"));
				TextView tv;

				tv = (TextView) vg.findViewById(ResourceLookup.getViewId(inst, "item_up"));
				tv.setText(ScreenSettings.removeColons(resx.getString(ResourceLookup.getStringId(inst, "settings_quality"))));

				qualityValue = (TextView) vg.findViewById(ResourceLookup.getViewId(inst, "item_down"));

				// set up the item listener
				inst.registerForContextMenu(vg);
				attachRowListeners(vg);

				int selSetting = WallpaperSettings.getQuality(inst);
				// Stored values 0, 1 and 2 map to low, medium and high; other values leave the
				// label unchanged.
				switch (selSetting) {
				case 0:
					qualityValue.setText(ResourceLookup.getStringId(inst, "settings_quality_low"));
					break;
				case 1:
					qualityValue.setText(ResourceLookup.getStringId(inst, "settings_quality_med"));
					break;
				case 2:
					qualityValue.setText(ResourceLookup.getStringId(inst, "settings_quality_hi"));
					break;
				}
			}
			{
				// wallpaper speed
				{
					RelativeLayout vg = (RelativeLayout) ricc.findViewById(ResourceLookup.getViewId(inst, "wallpaper_speed"));
					// The speed heading row is kept so updateSpeedRowVisibility can hide it with
					// the two speed rows.
					speedRow = vg;
					TextView tv;
					tv = (TextView) vg.findViewById(ResourceLookup.getViewId(inst, "item_text"));
					tv.setText(ScreenSettings.removeColons(resx.getString(ResourceLookup.getStringId(inst, "wallpaper_speed"))).toUpperCase());

				}
				{
					// horizontal speed
					RelativeLayout vg = (RelativeLayout) ricc.findViewById(ResourceLookup.getViewId(inst, "wallpaper_speed_horizontal"));
					TextView tv;

					horizontalSpeedRow = vg;
					tv = (TextView) vg.findViewById(ResourceLookup.getViewId(inst, "item_up"));
					tv.setText(ScreenSettings.removeColons(resx.getString(ResourceLookup.getStringId(inst, "wallpaper_speed_horizontal"))));

					horizontalSpeedValue = (TextView) vg.findViewById(ResourceLookup.getViewId(inst, "item_down"));

					// set up the item listener
					inst.registerForContextMenu(vg);
					attachRowListeners(vg);

					int selSetting = WallpaperSettings.getSpeedX(inst);
					// Speeds 0 to 4 are shown as their digit; any other stored value leaves the
					// label unchanged.
					switch (selSetting) {
					case 0:
						horizontalSpeedValue.setText("0");
						break;
					case 1:
						horizontalSpeedValue.setText("1");
						break;
					case 2:
						horizontalSpeedValue.setText("2");
						break;
					case 3:
						horizontalSpeedValue.setText("3");
						break;
					case 4:
						horizontalSpeedValue.setText("4");
						break;
					}
				}

				{
					// vertical speed
					RelativeLayout vg = (RelativeLayout) ricc.findViewById(ResourceLookup.getViewId(inst, "wallpaper_speed_vertical"));
					TextView tv;

					verticalSpeedRow = vg;
					tv = (TextView) vg.findViewById(ResourceLookup.getViewId(inst, "item_up"));
					tv.setText(ScreenSettings.removeColons(resx.getString(ResourceLookup.getStringId(inst, "wallpaper_speed_vertical"))));

					verticalSpeedValue = (TextView) vg.findViewById(ResourceLookup.getViewId(inst, "item_down"));

					// set up the item listener
					inst.registerForContextMenu(vg);
					attachRowListeners(vg);

					int selSetting = WallpaperSettings.getSpeedY(inst);
					// Same mapping as the horizontal speed: 0 to 4 shown as the digit, other
					// values leave the label unchanged.
					switch (selSetting) {
					case 0:
						verticalSpeedValue.setText("0");
						break;
					case 1:
						verticalSpeedValue.setText("1");
						break;
					case 2:
						verticalSpeedValue.setText("2");
						break;
					case 3:
						verticalSpeedValue.setText("3");
						break;
					case 4:
						verticalSpeedValue.setText("4");
						break;
					}
				}
			}

			{
				// wallpaper location
				RelativeLayout vg = (RelativeLayout) ricc.findViewById(ResourceLookup.getViewId(inst, "item_layer_city"));
				TextView tv;

				tv = (TextView) vg.findViewById(ResourceLookup.getViewId(inst, "item_up"));
				tv.setText(ScreenSettings.removeColons(resx.getString(ResourceLookup.getStringId(inst, "settings_bar_location"))));

				locationValue = (TextView) vg.findViewById(ResourceLookup.getViewId(inst, "item_down"));

				// set up the item listener
				inst.registerForContextMenu(vg);
				attachRowListeners(vg);

				// Fills the value label from the stored wallpaper city id, using the locationValue
				// field assigned just above.
				updateLocationLabel();
			}
			{
				// animation
				RelativeLayout vg = (RelativeLayout) ricc.findViewById(ResourceLookup.getViewId(inst, "wp_animation"));
				TextView tv;

				tv = (TextView) vg.findViewById(ResourceLookup.getViewId(inst, "item_up"));
				tv.setText(ScreenSettings.removeColons(resx.getString(ResourceLookup.getStringId(inst, "wp_animation"))));

				animationValue = (TextView) vg.findViewById(ResourceLookup.getViewId(inst, "item_down"));

				// set up the item listener
				inst.registerForContextMenu(vg);
				attachRowListeners(vg);
				// update the visible value from prefs
				int selSetting = WallpaperSettings.getAnimation(inst);
				// Uses the same on and off strings as the atmosphere row.
				switch (selSetting) {
				case 0:
					animationValue.setText(ResourceLookup.getStringId(inst, "settings_atmosphere_off"));
					break;
				case 1:
					animationValue.setText(ResourceLookup.getStringId(inst, "settings_atmosphere_on"));
					break;
				}
				// Called after the speed rows have been stored, since it changes their visibility
				// from the stored animation flag.
				updateSpeedRowVisibility(inst);
			}

			{
				// zoom row
				RelativeLayout vg = (RelativeLayout) ricc.findViewById(ResourceLookup.getViewId(inst, "wp_zoom"));
				TextView tv;

				tv = (TextView) vg.findViewById(ResourceLookup.getViewId(inst, "item_up"));
				// The zoom title is not read from resources: a Russian locale gets a Russian label
				// and every other language gets the English word.
				String separator = Locale.getDefault().getLanguage();
				if (separator.equalsIgnoreCase("ru"))
					tv.setText("Увеличение");
				else
					tv.setText("Zoom");

				zoomValue = (TextView) vg.findViewById(ResourceLookup.getViewId(inst, "item_down"));
				zoomBar = (SeekBar) vg.findViewById(ResourceLookup.getViewId(inst, "seekBar"));
				int cZoom = WallpaperSettings.getZoom(inst);
				zoomValue.setText(cZoom + "%");
				zoomBar.setMax(100);
				// The progress is set before the change listener is attached, so showing the
				// stored zoom does not write it back.
				zoomBar.setProgress(valueToPercent(cZoom));
				zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Each progress change, whether from the user or not, is converted to a
						// zoom value, saved at once and shown with a percent sign.
						int value = percentToValue(progress);
						WallpaperSettings.setZoom(inst, value);
						zoomValue.setText(percentToValue(progress) + "%");
						Logger log = null;
						log.info("zoom:" + progress);

					}
				});
			}
		}

		/**
		 * Adds the choices for the row with the given view id and returns the menu position of the
		 * current choice, or -1 when none applies. Also clears all highlights and highlights the
		 * value label of the clicked row. Ids not matching a row add nothing and return -1.
		 */
		public int buildContextMenu(ContextMenu menu, MyWallpaper_Settings inst, int id) {

			Resources resx = inst.getResources();
			int selected = -1;
			clearHighlights(inst);

			if (id == ResourceLookup.getViewId(inst, "item_layer_city")) {
				ScreenSettings.setBackgroundHighlight(locationValue, true);

				// Item id 1000 at position 0 is the "no city selected" entry; cities follow from
				// id 1001.
				menu.add(0, 1000, 0, resx.getString(ResourceLookup.getStringId(inst, "settings_bar_location_unselected")));

				ArrayList<SavedCities.SavedCity> cities = SavedCities.loadCityList(inst);
				if (cities == null || cities.size() == 0) {

					// With no saved cities only the unselected entry is shown and nothing is
					// marked as the current choice.
					return -1;
				}
				int i = 0;
				Typeface tf = Fonts.getMfFont(inst);

				String selCityId = WallpaperSettings.getWallpaperId(inst);

				for (SavedCities.SavedCity saved : cities) {
					String searchId = saved.getCityId();
					// A saved current-location entry is looked up under the fixed id "location"
					// instead of its own city id.
					if (saved.isLocation())
						searchId = "location";
					CityWeather cityWeather = SavedCities.getCity(searchId, inst);
					// Cities without weather data get no menu item; shownCity and the second pass
					// skip the same entries so positions stay aligned.
					if (cityWeather == null)
						continue;

					String cname = cityWeather.getName(inst);

					menu.add(0, i + 1000 + 1, 0, cname);
					i++;
					// After the increment, i is this city's menu position, because position 0
					// holds the unselected entry; the first shown city is id 1001 at position 1.
					MenuItem mi = menu.getItem(i);
					if (SavedCities.isLocationCity(cityWeather)) {

						{
							String str = cname;
							// The current-location city gets a marker prefix from Fonts, and the
							// span sets the app's font on that first character only.
							str = Fonts.getBoldMarker(true) + str;
							SpannableStringBuilder sb = new SpannableStringBuilder(str);
							StyledTypefaceSpan span = new StyledTypefaceSpan("", tf);
							sb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							mi.setTitle(sb);
						}

					} else {
						mi.setTitle(cname);
					}
				}
				// Second pass recolours every city title and finds the stored city's position;
				// when no city is stored, the unselected entry at position 0 is the current choice
				// instead.
				if (selCityId != null) {

					i = 0;
					for (SavedCities.SavedCity saved : cities) {
						String searchId = saved.getCityId();
						if (saved.isLocation())
							searchId = "location";
						// Skipped in the first pass as well, so positions match the menu.
						if (SavedCities.getCity(searchId, inst) == null)
							continue;
						i++;
						MenuItem mi = menu.getItem(i);

						String title = mi.getTitle().toString();
						SpannableStringBuilder sb;
                        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            // Below Lollipop, each city item also gets its own click listener that
                            // routes the id to applyMenuChoice, as onContextItemSelected does;
                            // this is set only in this pass, when a city is stored.
                            MenuItem.OnMenuItemClickListener m = new MenuItem.OnMenuItemClickListener() {

                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    MyWallpaper_Settings inst = getInstance();
                                    if (inst != null) {
                                        int id = item.getItemId();
                                        panel.applyMenuChoice(id, inst);
                                    }
                                    return true;
                                }
                            };
                            mi.setOnMenuItemClickListener(m);
                        }

						// Compared without case against the stored id, with "location" standing
						// for the current-location entry; the matching city's position becomes the
						// return value and its title gets a different font colour from the rest.
						if (searchId.equalsIgnoreCase(selCityId)) {
							selected = i;
							String text = "<font color='" + "#009cff" + "'>" + title + "</font>";
							sb = new SpannableStringBuilder(Html.fromHtml(text));
						} else {
							String text = "<font color='" + "#ffffff" + "'>" + title + "</font>";
							sb = new SpannableStringBuilder(Html.fromHtml(text));
						}

						if (saved.isLocation()) {
							StyledTypefaceSpan span = new StyledTypefaceSpan("", tf);
							// The first character carries the location marker added in the first
							// pass, so the app font span is put on it again.
							sb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						} else {
							StyledTypefaceSpan span = new StyledTypefaceSpan("", tf);
							sb.setSpan(span, 0, 0, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}

						mi.setTitle(sb);
					}
				} else {
					selected = 0;
					MenuItem mi0 = menu.getItem(0);
					// Reapplies the unselected entry's own title through
					// ScreenSettings.setMenuTitle.
					ScreenSettings.setMenuTitle(mi0, mi0.getTitle().toString());
				}

			} else if (id == ResourceLookup.getViewId(inst, "wp_animation")) {
				ScreenSettings.setBackgroundHighlight(animationValue, true);
				// Menu order is on (350) then off (351), the reverse of the stored values, so the
				// stored value must be mapped to a position.
				menu.add(0, 350, 0, ResourceLookup.getStringId(inst, "settings_atmosphere_on"));
				menu.add(0, 351, 0, ResourceLookup.getStringId(inst, "settings_atmosphere_off"));

				int selectedSetting = WallpaperSettings.getAnimation(inst);
				selected = selectedSetting;
				// Stored 0 (off) is position 1 and stored 1 (on) is position 0; other values keep
				// selected equal to the stored value.
				switch (selectedSetting) {
				case 0:
					ScreenSettings.setMenuTitle(menu.getItem(1), resx.getString(ResourceLookup.getStringId(inst, "settings_atmosphere_off")));
					selected = 1;
					break;
				case 1:
					ScreenSettings.setMenuTitle(menu.getItem(0), resx.getString(ResourceLookup.getStringId(inst, "settings_atmosphere_on")));
					selected = 0;
					break;
				}

			} else if (id == ResourceLookup.getViewId(inst, "settings_atmosphere")) {
				ScreenSettings.setBackgroundHighlight(atmosphereValue, true);
				// Same layout as the animation menu: on is 310 at position 0 and off is 311 at
				// position 1.
				menu.add(0, 310, 0, ResourceLookup.getStringId(inst, "settings_atmosphere_on"));
				menu.add(0, 311, 0, ResourceLookup.getStringId(inst, "settings_atmosphere_off"));

				int selectedSetting = WallpaperSettings.getAtmos(inst);
				selected = selectedSetting;
				switch (selectedSetting) {
				case 0:
					ScreenSettings.setMenuTitle(menu.getItem(1), resx.getString(ResourceLookup.getStringId(inst, "settings_atmosphere_off")));
					selected = 1;
					break;
				case 1:
					ScreenSettings.setMenuTitle(menu.getItem(0), resx.getString(ResourceLookup.getStringId(inst, "settings_atmosphere_on")));
					selected = 0;
					break;
				}

			} else if (id == ResourceLookup.getViewId(inst, "settings_quality")) {
				ScreenSettings.setBackgroundHighlight(qualityValue, true);
				// Here positions match the stored values directly: 0 low (320), 1 medium (321), 2
				// high (322).
				menu.add(0, 320, 0, ResourceLookup.getStringId(inst, "settings_quality_low"));
				menu.add(0, 321, 0, ResourceLookup.getStringId(inst, "settings_quality_med"));
				menu.add(0, 322, 0, ResourceLookup.getStringId(inst, "settings_quality_hi"));

				int selectedSetting = WallpaperSettings.getQuality(inst);
				selected = selectedSetting;
				switch (selectedSetting) {
				case 0:
					ScreenSettings.setMenuTitle(menu.getItem(0), resx.getString(ResourceLookup.getStringId(inst, "settings_quality_low")));
					selected = 0;
					break;
				case 1:
					ScreenSettings.setMenuTitle(menu.getItem(1), resx.getString(ResourceLookup.getStringId(inst, "settings_quality_med")));
					selected = 1;
					break;
				case 2:
					ScreenSettings.setMenuTitle(menu.getItem(2), resx.getString(ResourceLookup.getStringId(inst, "settings_quality_hi")));
					selected = 2;
					break;
				}
			} else if (id == ResourceLookup.getViewId(inst, "wallpaper_speed_horizontal")) {
				ScreenSettings.setBackgroundHighlight(horizontalSpeedValue, true);
				// Speeds 0 to 4 are added as ids 330 to 334, so the stored speed is used directly
				// as the menu position.
				menu.add(0, 330, 0, "0");
				menu.add(0, 331, 0, "1");
				menu.add(0, 332, 0, "2");
				menu.add(0, 333, 0, "3");
				menu.add(0, 334, 0, "4");
				int selectedSetting = WallpaperSettings.getSpeedX(inst);
				selected = selectedSetting;

				MenuItem mi = menu.getItem(selectedSetting);
				switch (selectedSetting) {
				case 0:
					ScreenSettings.setMenuTitle(mi, "0");
					break;
				case 1:
					ScreenSettings.setMenuTitle(mi, "1");
					break;
				case 2:
					ScreenSettings.setMenuTitle(mi, "2");
					break;
				case 3:
					ScreenSettings.setMenuTitle(mi, "3");
					break;
				case 4:
					ScreenSettings.setMenuTitle(mi, "4");
					break;
				}

			} else if (id == ResourceLookup.getViewId(inst, "wallpaper_speed_vertical")) {
				ScreenSettings.setBackgroundHighlight(verticalSpeedValue, true);
				// Vertical speeds use ids 340 to 344, with the stored speed again used as the
				// position.
				menu.add(0, 340, 0, "0");
				menu.add(0, 341, 0, "1");
				menu.add(0, 342, 0, "2");
				menu.add(0, 343, 0, "3");
				menu.add(0, 344, 0, "4");
				int selectedSetting = WallpaperSettings.getSpeedY(inst);
				selected = selectedSetting;
				MenuItem mi = menu.getItem(selectedSetting);
				switch (selectedSetting) {
				case 0:
					ScreenSettings.setMenuTitle(mi, "0");
					break;
				case 1:
					ScreenSettings.setMenuTitle(mi, "1");
					break;
				case 2:
					ScreenSettings.setMenuTitle(mi, "2");
					break;
				case 3:
					ScreenSettings.setMenuTitle(mi, "3");
					break;
				case 4:
					ScreenSettings.setMenuTitle(mi, "4");
					break;
				}

			}
			return selected;
		}

		/**
		 * Reads the stored wallpaper city id and shows its name, or the unselected text when no
		 * city is found for it. Needs the static instance set and locationValue assigned.
		 */
		public void updateLocationLabel() {
			MyWallpaper_Settings inst = getInstance();
			Resources resx = inst.getResources();

			String selCityId = WallpaperSettings.getWallpaperId(inst);

			CityWeather c = SavedCities.getCity(selCityId, inst);

			// city name
			if (c == null) {

				// Also used when the stored id is null, after applyMenuChoice clears the choice
				// with id 1000.
				String l = resx.getString(ResourceLookup.getStringId(inst, "settings_bar_location_unselected"));
				locationValue.setText(l);
				locationValue.requestLayout();
				return;
			} else {

				String sname = c.getName(inst);

				if (SavedCities.isLocationCity(c)) {
					// Same marker prefix and single-character font span as the current-location
					// item in the menu, so the label and the menu look alike.
					String sname2 = Fonts.getBoldMarker(true) + sname;
					SpannableStringBuilder sb = new SpannableStringBuilder(sname2);
					Typeface tf = Fonts.getMfFont(inst);
					StyledTypefaceSpan span = new StyledTypefaceSpan("", tf);
					sb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					locationValue.setText(sb);
				} else {

					locationValue.setText(sname);
					locationValue.requestLayout();
				}
			}
		}

		/**
		 * Decodes a menu item id into a setting: ids from 1000 upward are city choices, the rest
		 * go through the switch. Each case updates the visible label and saves the value.
		 * Highlights are cleared first.
		 */
		public void applyMenuChoice(int id, MyWallpaper_Settings inst) {
			clearHighlights(inst);
			if (id >= 1000) {

				ArrayList<SavedCities.SavedCity> cities = SavedCities.loadCityList(inst);
				if (cities == null)
					return;
				// Converts the id to a position among the shown cities: id 1001 is the first one.
				int cntc = (id - 1000) - 1;

				// Accepts ids from 1000 up to 1000 + the number of saved cities; anything larger
				// is ignored.
				if (id >= 1000 && id < cities.size() + 1000 + 1) {

					if (id == 1000) {

						// Id 1000 clears the stored wallpaper city, and the label then shows the
						// unselected text.
						WallpaperSettings.setWallpaperId(inst, null);
						updateLocationLabel();
						return;
					}

					// Resolves the position with the same skipping rule as the menu, so cities
					// without weather data do not shift the index.
					SavedCities.SavedCity c = shownCity(cities, cntc, inst);
					if (c == null)
						return;
					String selCityId = c.getCityId();
					// The current-location entry is stored as "location", the id that lookups of
					// it use elsewhere.
					if (c.isLocation())
						selCityId = "location";
					WallpaperSettings.setWallpaperId(inst, selCityId);
					updateLocationLabel();

				}
			} else {
				switch (id) {
				case 310:
					atmosphereValue.setText(ResourceLookup.getStringId(inst, "settings_atmosphere_on"));
					WallpaperSettings.setAtmos(inst, 1);
					break;
				case 311:
					atmosphereValue.setText(ResourceLookup.getStringId(inst, "settings_atmosphere_off"));
					WallpaperSettings.setAtmos(inst, 0);
					break;
				case 320:
					qualityValue.setText(ResourceLookup.getStringId(inst, "settings_quality_low"));
					WallpaperSettings.setQuality(inst, 0);
					break;
				case 321:
					qualityValue.setText(ResourceLookup.getStringId(inst, "settings_quality_med"));
					WallpaperSettings.setQuality(inst, 1);
					break;
				case 322:
					qualityValue.setText(ResourceLookup.getStringId(inst, "settings_quality_hi"));
					WallpaperSettings.setQuality(inst, 2);
					break;

				case 350:
					animationValue.setText(ResourceLookup.getStringId(inst, "settings_atmosphere_on"));
					// Changing the animation flag also shows or hides the speed rows to match.
					WallpaperSettings.setAnimation(inst, 1);
					updateSpeedRowVisibility(inst);
					break;
				case 351:
					animationValue.setText(ResourceLookup.getStringId(inst, "settings_atmosphere_off"));
					WallpaperSettings.setAnimation(inst, 0);
					updateSpeedRowVisibility(inst);
					break;
				case 330:
					horizontalSpeedValue.setText("0");
					WallpaperSettings.setSpeedX(inst, 0);
					break;
				case 331:
					horizontalSpeedValue.setText("1");
					WallpaperSettings.setSpeedX(inst, 1);
					break;
				case 332:
					horizontalSpeedValue.setText("2");
					WallpaperSettings.setSpeedX(inst, 2);
					break;
				case 333:
					horizontalSpeedValue.setText("3");
					WallpaperSettings.setSpeedX(inst, 3);
					break;
				case 334:
					horizontalSpeedValue.setText("4");
					WallpaperSettings.setSpeedX(inst, 4);
					break;
				case 340:
					verticalSpeedValue.setText("0");
					WallpaperSettings.setSpeedY(inst, 0);
					break;
				case 341:
					verticalSpeedValue.setText("1");
					WallpaperSettings.setSpeedY(inst, 1);
					break;
				case 342:
					verticalSpeedValue.setText("2");
					WallpaperSettings.setSpeedY(inst, 2);
					break;
				case 343:
					verticalSpeedValue.setText("3");
					WallpaperSettings.setSpeedY(inst, 3);
					break;
				case 344:
					verticalSpeedValue.setText("4");
					WallpaperSettings.setSpeedY(inst, 4);
					break;
				}
			}
		}

		// Returns the saved city at the given position, counting only cities that have weather data.
		private SavedCities.SavedCity shownCity(ArrayList<SavedCities.SavedCity> cities, int pos, MyWallpaper_Settings inst) {
			// pos counts down only on cities that have weather data; the one reached at zero is
			// returned, and null means the position was past the shown cities.
			for (SavedCities.SavedCity saved : cities) {
				String searchId = saved.getCityId();
				if (saved.isLocation())
					searchId = "location";
				if (SavedCities.getCity(searchId, inst) == null)
					continue;
				if (pos-- == 0)
					return saved;
			}
			return null;
		}

		/**
		 * Turns off the background highlight on all six value labels; buildContextMenu calls this
		 * before highlighting the clicked row.
		 */
		public void clearHighlights(Context context) {

			ScreenSettings.setBackgroundHighlight(atmosphereValue, false);
			ScreenSettings.setBackgroundHighlight(qualityValue, false);
			ScreenSettings.setBackgroundHighlight(horizontalSpeedValue, false);
			ScreenSettings.setBackgroundHighlight(verticalSpeedValue, false);
			ScreenSettings.setBackgroundHighlight(animationValue, false);
			ScreenSettings.setBackgroundHighlight(locationValue, false);

		}

		// speed rows are only shown while the animation is enabled
		public void updateSpeedRowVisibility(Context context) {
			// Only a stored value of 1 shows the rows; any other value hides the heading and both
			// speed rows with GONE, so they take no space.
			int animationSetting = WallpaperSettings.getAnimation(context);
			if (animationSetting == 1) {
				speedRow.setVisibility(View.VISIBLE);
				horizontalSpeedRow.setVisibility(View.VISIBLE);
				verticalSpeedRow.setVisibility(View.VISIBLE);
			} else {
				speedRow.setVisibility(View.GONE);
				horizontalSpeedRow.setVisibility(View.GONE);
				verticalSpeedRow.setVisibility(View.GONE);
			}
		}
	}
}
