/*
 * Drives the screen that configures a home-screen widget. It reads the widget id, city index and
 * transparency from the launching intent, shows the chosen saved city with a background preview
 * and a transparency slider, and lets the user switch cities through a list. All state is static,
 * and the static helpers reach views through currentActivity, so they act on whichever instance
 * was created last. Switching between the info panel and the city list is a chain of three height
 * animations tracked by animState. confirmSelection writes the widget through the subclass's
 * updateWidget and returns RESULT_OK only while the info panel is shown.
 */
package app.widget.config;

import ada.Addons.Fonts;
import ada.Addons.WebViewHelper;
import ada.Info.InfoLib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import app.RootActivity;
import app.ResourceLookup;
import app.StartupController;
import app.Version;
import app.WeatherApp;
import app.net.ScreenScale;
import app.net.WeatherUtils;
import app.weather.CityWeather;
import app.weather.SavedCities;

import background.BackgroundManager;

import app.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class WidgetConfigActivity extends Activity {

	/**
	 * Index into the saved-city list, not into the list view's rows. loadCities resets it to 0
	 * when it points past the end.
	 */
	public static int cityIndex = 0;

	/**
	 * Background opacity on a 0–255 scale, set from the intent and the seek bar. Views get
	 * widgetAlpha / 255f, so 128 shows at about 0.50.
	 */
	public static int widgetAlpha = 128;

	/**
	 * Set in onCreate. Every static helper reaches views through it, so initViews and the others
	 * only work after onCreate has run.
	 */
	public static Activity currentActivity = null;

	static int widgetId = 0;

	/**
	 * Carries the widget id back to the host. It is sent as RESULT_CANCELED until confirmSelection
	 * switches it to RESULT_OK.
	 */
	static Intent resultIntent = null;

	// 0 - no cities, 1 - info shown, 2 - list shown, 3/4 - animation running
	static int animState = 0;

	/**
	 * These three heights are measured in toggleInfo just before the collapse and reused as the
	 * targets when the panels grow back.
	 */
	static int infoHeight = 0;

	static int imageHeight = 0;

	static int listHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentActivity = this;

		BackgroundManager.ensureServiceRunning(this);

		// Default background alpha
		widgetAlpha = 128;

		// Init widget id
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			cityIndex = extras.getInt("EXTRA_APPWIDGET_INDEX", 0);
			widgetAlpha = extras.getInt("EXTRA_APPWIDGET_TR", 128);
		}

		// Cancel if widget id not defined
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}

		// Init result intent
		resultIntent = new Intent();
		resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// Setting RESULT_CANCELED first means that leaving the screen any way other than through
		// confirmSelection reports the placement as cancelled to the widget host.
		setResult(RESULT_CANCELED, resultIntent);

		// Init layout
		setContentView(ResourceLookup.getLayoutId(this, "app_widget_config"));

		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setNavigationBarColor(Color.BLACK);
		}

		// Start widget code
		InfoLib.startWidget(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving the foreground closes the screen unless Version.isBlocked holds for
		// currentActivity. This is also what ends the screen after openAlarms starts the alarm
		// list.
		if (Version.isBlocked(currentActivity)) {

		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (WebViewHelper.onActivityResult(requestCode, resultCode, data)) {

		}
	}

	/**
	 * Supplies the preview image that refreshImage puts into wdg_image_info after a city is picked
	 * from the list.
	 */
	abstract public Bitmap getBitmap();

	/**
	 * Writes the widget. confirmSelection passes the city key, which is "location" for the
	 * device-location entry, and the current widgetAlpha.
	 */
	abstract public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, String city, int alpha,
									  CityWeather cityWeather);

	abstract public void applyBackground(ImageView imageView);

	abstract public void loadCityImage(ImageView imageView, int cityIndex);

	abstract public void refreshWidgetState();

	/**
	 * Shows one saved city in the header: its name, region, flag and, for the location entry, a
	 * marker. The four views are cleared first, so a city with no weather data leaves them blank
	 * rather than showing the previous pick. Any exception, such as a missing view, is swallowed.
	 */
	static void bindCity(SavedCities.SavedCity tmpCity, Activity activity) {

		try {

			ImageView imgFlag = null;

			imgFlag = (ImageView) activity.findViewById(ResourceLookup.getViewId(currentActivity, "wdg_city_icon"));
			imgFlag.setImageDrawable(null);

			TextView txtCity = null;

			txtCity = (TextView) activity.findViewById(ResourceLookup.getViewId(currentActivity, "wdg_city_name"));
			txtCity.setText("");

			TextView txtLocation = null;

			txtLocation = (TextView) activity.findViewById(ResourceLookup.getViewId(currentActivity, "wdg_city_name_loc"));
			txtLocation.setText("");

			TextView txtCountry = null;

			txtCountry = (TextView) activity.findViewById(ResourceLookup.getViewId(currentActivity, "wdg_city_region"));
			txtCountry.setText("");

			String cname = tmpCity.getCityId();

			// Location entries are looked up under the fixed key "location" rather than their city
			// id. The same mapping recurs in confirmSelection and loadCities.
			CityWeather city = SavedCities.getCity(tmpCity.isLocation() ? "location" : cname, activity);

			if (city == null) {
				return;
			}

			txtCity.setText(city.getName(activity));
			txtCity.setTypeface(Fonts.getMediumFont(currentActivity));
			ScreenScale.applyLeftPadding(txtCity);

			txtCountry.setText(city.getCountry());
			txtCountry.setTypeface(Fonts.getRegularFont(currentActivity));
			ScreenScale.applyLeftPadding(txtCountry);

			imgFlag.setImageDrawable(WeatherUtils.loadFlagDrawable(city.getCountry(), false, activity));

			if (tmpCity.isLocation()) {

				txtLocation.setTypeface(Fonts.getMfFont(activity));

				txtLocation.setText(Fonts.getBoldMarker(true));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Commits the shown city to the widget, and acts only in state 1. On success the order is
	 * updateWidget, then RESULT_OK, then finish. Missing cities or weather data finish with the
	 * cancelled result instead. An out-of-range cityIndex makes get throw, and the catch leaves
	 * the screen open.
	 */
	public void confirmSelection() {
		try {

			if (animState == 3 || animState == 4) {
				return;
			}

			if (animState == 1) {

				ArrayList<SavedCities.SavedCity> lst = SavedCities.loadCityList(this);
				if (lst == null || lst.size() == 0) {
					finish();
					return;
				}

				SavedCities.SavedCity tmpCity = lst.get(cityIndex);

				if (tmpCity == null) {
					finish();
					return;
				}

				String cname = tmpCity.getCityId();

				boolean isLocation = tmpCity.isLocation();

				if (isLocation) {
					cname = "location";
				}

				CityWeather city = SavedCities.getCity(cname, this);

				if (city == null) {
					finish();
					return;
				}

				// Get Widget manager
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

				updateWidget(this, appWidgetManager, widgetId, cname, widgetAlpha, city);

				setResult(RESULT_OK, resultIntent);

				finish();

				return;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Collapses (b true) or expands (b false) the wdg_image panel over 100 ms between imageHeight
	 * and 0. It is the middle step of both chains: after collapsing it opens the list, and after
	 * expanding it restores the info panel.
	 */
	static void animateImage(final boolean b) {

		ValueAnimator va = ValueAnimator.ofInt(imageHeight, 0);

		if (!b) {
			va = ValueAnimator.ofInt(0, imageHeight);
		}

		// Each frame looks the view up again through currentActivity and writes the animated value
		// into its layout height. Errors are dropped, and the end listener still continues the
		// chain.
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			public void onAnimationUpdate(ValueAnimator animation) {

				try {

					Integer value = (Integer) animation.getAnimatedValue();

					RelativeLayout imageroot = (RelativeLayout) currentActivity.findViewById(ResourceLookup.getViewId(
							currentActivity, "wdg_image"));

					LayoutParams params = (LayoutParams) imageroot.getLayoutParams();

					params.height = value.intValue();

					imageroot.requestLayout();

				} catch (Exception e) {

				}
			}
		});

		va.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {

				super.onAnimationEnd(animation);

				if (b) {

					animateList(!b);

				} else {

					animateInfoUp(b);
				}
			}
		});

		va.setDuration(100);

		va.start();
	}

	/**
	 * Shrinks (b true) or grows (b false) the list container over 200 ms between listHeight and 0.
	 * Shrinking hands over to animateImage(false). Growing is the last step from the info panel
	 * and sets animState to 2.
	 */
	static void animateList(final boolean b) {

		ValueAnimator va = ValueAnimator.ofInt(listHeight, 0);

		if (!b) {
			va = ValueAnimator.ofInt(0, listHeight);
		}

		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			public void onAnimationUpdate(ValueAnimator animation) {

				try {

					Integer value = (Integer) animation.getAnimatedValue();

					RelativeLayout listroot = (RelativeLayout) currentActivity
							.findViewById(ResourceLookup.getViewId(currentActivity, "widget_listroot"));

					LayoutParams params = (LayoutParams) listroot.getLayoutParams();

					params.height = value.intValue();

					listroot.requestLayout();

				} catch (Exception e) {

				}
			}
		});

		va.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {

				super.onAnimationEnd(animation);

				if (b) {

					animateImage(!b);

				} else {

					animState = 2;
				}
			}
		});

		va.setDuration(200);

		va.start();
	}

	/**
	 * Collapses (b true) or restores (b false) wdg_info_up over 100 ms. Collapsing is the first
	 * step towards the list and continues with animateImage(true). Restoring is the last step back
	 * and sets animState to 1. Going to the list takes info 100 ms, image 100 ms, then list 200
	 * ms, 400 ms in all; the way back runs the same steps in reverse.
	 */
	static void animateInfoUp(final boolean b) {

		ValueAnimator va = ValueAnimator.ofInt(infoHeight, 0);

		if (!b) {
			va = ValueAnimator.ofInt(0, infoHeight);
		}

		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			public void onAnimationUpdate(ValueAnimator animation) {

				try {

					Integer value = (Integer) animation.getAnimatedValue();

					RelativeLayout infoup = (RelativeLayout) currentActivity.findViewById(ResourceLookup.getViewId(
							currentActivity, "wdg_info_up"));

					LayoutParams params = (LayoutParams) infoup.getLayoutParams();

					params.height = value.intValue();

					infoup.requestLayout();

				} catch (Exception e) {

				}
			}
		});

		va.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {

				super.onAnimationEnd(animation);

				if (b) {

					animateImage(b);

				} else {

					animState = 1;
				}
			}
		});

		va.setDuration(100);

		va.start();
	}

	/**
	 * Builds the city header and the selectable list from the saved cities. With no saved cities,
	 * or no weather data for the selected one, it sets animState to 0 and hides both panels, so
	 * toggleInfo and confirmSelection then do nothing.
	 */
	void loadCities() {

		try {

			RelativeLayout wdg_up = (RelativeLayout) findViewById(ResourceLookup.getViewId(this, "wdg_up"));

			RelativeLayout wdg_city = (RelativeLayout) findViewById(ResourceLookup.getViewId(this, "wdg_city"));

			RelativeLayout wdg_info = (RelativeLayout) findViewById(ResourceLookup.getViewId(this, "wdg_info"));

			ArrayList<SavedCities.SavedCity> lst = SavedCities.loadCityList(currentActivity);

			if (lst == null || lst.size() == 0) {

				animState = 0;

				wdg_info.setVisibility(View.GONE);

				wdg_city.setVisibility(View.GONE);

				return;
			}

			if (cityIndex >= lst.size()) {
				cityIndex = 0;
			}

			SavedCities.SavedCity tmpCity = lst.get(cityIndex);

			String cname = tmpCity.getCityId();

			boolean isLocation = tmpCity.isLocation();

			if (isLocation) {
				cname = "location";
			}

			CityWeather city = SavedCities.getCity(cname, currentActivity);

			if (city == null) {

				animState = 0;

				wdg_info.setVisibility(View.GONE);

				wdg_city.setVisibility(View.GONE);

				return;
			}

			// From here the info panel counts as shown, and the select-city button that opens the
			// main app is hidden.
			animState = 1;

			Button btnSelect = (Button) findViewById(ResourceLookup.getViewId(this, "wdg_select_city"));
			btnSelect.setVisibility(View.GONE);

			bindCity(tmpCity, currentActivity);

			TextView txtBg = (TextView) findViewById(ResourceLookup.getViewId(this, "wdg_fon_title"));
			txtBg.setText(txtBg.getText().toString() + ":");

			ArrayList<CityItem> cities = new ArrayList<CityItem>();

			ListView listView = (ListView) currentActivity
					.findViewById(ResourceLookup.getViewId(this, "widget_listview"));

			listView.setAdapter(null);

			SavedCities.SavedCity tmpCity2 = null;

			// Saved-list index of each row, as cities without weather data get no row.
			final ArrayList<Integer> rowIndex = new ArrayList<Integer>();

			for (Iterator<SavedCities.SavedCity> itt = lst.iterator(); itt.hasNext();) {

				tmpCity2 = itt.next();

				cname = tmpCity2.getCityId();

				isLocation = tmpCity2.isLocation();

				if (isLocation) {
					cname = "location";
				}

				city = SavedCities.getCity(cname, currentActivity);

				if (city == null) {
					continue;
				}

				CityItem cit = new CityItem();

				cit.setName(city.getName(this));
				cit.setCountry(city.getCountry());
				cit.setCode(city.getCountry());
				// The country string doubles as the key CityListAdapter uses to look up the flag
				// drawable.
				cit.setIcon(city.getCountry());
				cit.setLocation(isLocation);

				// Example: saved cities A, B and C with no weather data for B give rows A and C
				// and a rowIndex of 0 and 2, so tapping the second row selects saved index 2.
				// indexOf returns the first equal entry, so equal saved entries share one index.
				rowIndex.add(lst.indexOf(tmpCity2));
				cities.add(cit);
			}

			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

					try {

						if (animState == 3 || animState == 4) {
							return;
						}

						ArrayList<SavedCities.SavedCity> list = SavedCities.loadCityList(currentActivity);

						SavedCities.SavedCity tmpCity = list.get(rowIndex.get(position));

						String cname = tmpCity.getCityId();

						boolean isLocation = tmpCity.isLocation();

						if (isLocation) {
							cname = "location";
						}

						CityWeather city = SavedCities.getCity(cname, currentActivity);

						bindCity(tmpCity, currentActivity);

						// cityIndex is updated before refreshImage and applyBackground, so any
						// subclass code that reads it during those calls sees the new pick.
						cityIndex = rowIndex.get(position);

						refreshImage(currentActivity);

						ImageView img = (ImageView) findViewById(ResourceLookup.getViewId(WidgetConfigActivity.currentActivity,
								"wdg_image_fon"));

						applyBackground(img);

						// Closing the list runs the reverse chain and ends in state 1, the only
						// state in which confirmSelection commits.
						animState = 4;

						animateList(true);

					} catch (Throwable e) {
					}
				}
			});

			CityListAdapter adapter = new CityListAdapter(this, cities);

			listView.setAdapter(adapter);

		} catch (Exception e) {

		}
	}

	/**
	 * Builds the configuration UI inside the activity's container and wires up its controls,
	 * working on currentActivity. loadCities runs before refreshWidgetState and loadCityImage, so
	 * those two see a cityIndex already clamped to the list.
	 */
	public static void initViews(final Context ctx) {

		StartupController.prepare(currentActivity);

		RelativeLayout container = (RelativeLayout) currentActivity.findViewById(ResourceLookup.getViewId(currentActivity,
				"container"));

		LayoutInflater inflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout viewLayout = (RelativeLayout) inflater.inflate(
				ResourceLookup.getLayoutId(currentActivity, "app_widget_config_root"), container, false);
		container.addView(viewLayout);

		// The system wallpaper becomes the screen's backdrop. OutOfMemoryError is an Error, not an
		// Exception, so it needs its own catch, and either failure leaves the default background.
		try {
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(currentActivity);
			Drawable wallpaperDrawable = wallpaperManager.getDrawable();

			RelativeLayout screenlayout = (RelativeLayout) currentActivity.findViewById(ResourceLookup.getViewId(currentActivity,
					"widget_settings_root"));
			screenlayout.setBackground(wallpaperDrawable);

		}

		catch (Exception e) {

			Logger.info("e:" + e.getLocalizedMessage());

		} catch (OutOfMemoryError e) {

		}

		((WidgetConfigActivity) currentActivity).applyBackground(((ImageView) currentActivity.findViewById(ResourceLookup
				.getViewId(currentActivity, "wdg_image_fon"))));

		ImageView img = ((ImageView) currentActivity.findViewById(ResourceLookup.getViewId(currentActivity, "wdg_image_fon")));
		img.setAlpha(widgetAlpha / 255f);

		SeekBar seek = (SeekBar) currentActivity.findViewById(ResourceLookup.getViewId(currentActivity, "wdg_fon_seek"));
		seek.setProgress(widgetAlpha);
		seek.getProgressDrawable().setColorFilter(
				new PorterDuffColorFilter(Color.parseColor("#2C5583"), PorterDuff.Mode.MULTIPLY));
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// Only the preview's alpha changes while dragging. The widget itself gets the
				// value when confirmSelection passes widgetAlpha to updateWidget.
				widgetAlpha = progress;

				try {

					ImageView img = ((ImageView) currentActivity.findViewById(ResourceLookup.getViewId(currentActivity,
							"wdg_image_fon")));

					img.setAlpha(widgetAlpha / 255f);

				} catch (Exception e) {

				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		if (Version.isFeatureEnabled(currentActivity)) {

			WeatherApp.attachAppView(currentActivity, ResourceLookup.getViewId(currentActivity, "wdg_app"), null, false);
		}

		ImageView imgLocation = ((ImageView) currentActivity.findViewById(ResourceLookup.getViewId(currentActivity,
				"wdg_header")));
		// The header, the app button and the select button all lead to RootActivity. Each view may
		// be absent from the layout, hence the null checks.
		if (imgLocation != null) {

			imgLocation.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {

					openRootActivity(currentActivity);
				}
			});
		}

		ImageView btnLocation = ((ImageView) currentActivity.findViewById(ResourceLookup.getViewId(currentActivity,
				"wdg_button_app")));

		if (btnLocation != null) {

			btnLocation.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {

					openRootActivity(currentActivity);
				}
			});
		}

		Button btnSelect = ((Button) currentActivity.findViewById(ResourceLookup.getViewId(currentActivity,
				"wdg_select_city")));

		if (btnSelect != null) {

			btnSelect.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {

					openRootActivity(currentActivity);
				}
			});
		}

		ImageView btnAlarms = ((ImageView) currentActivity.findViewById(ResourceLookup.getViewId(currentActivity,
				"wdg_button_alarms")));

		if (btnAlarms != null) {

			btnAlarms.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {

					openAlarms(currentActivity);
				}
			});
		}

		Button btnApply = ((Button) currentActivity.findViewById(ResourceLookup.getViewId(currentActivity,
				"wdg_button_apply")));

		if (btnApply != null) {

			btnApply.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {

					WebViewHelper.notifyActivity(currentActivity);
				}
			});
		}

		((WidgetConfigActivity) currentActivity).loadCities();

		((WidgetConfigActivity) currentActivity).refreshWidgetState();

		RelativeLayout wdgcity = ((RelativeLayout) currentActivity.findViewById(ResourceLookup.getViewId(currentActivity,
				"wdg_city_root")));

		if (wdgcity != null) {

			wdgcity.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {

					toggleInfo(currentActivity);
				}
			});
		}

		ImageView imgInfo = ((ImageView) currentActivity.findViewById(ResourceLookup.getViewId(currentActivity,
				"wdg_image_info")));

		((WidgetConfigActivity) currentActivity).loadCityImage(imgInfo, cityIndex);
	}

	/**
	 * Starts the switch between the two views. From state 1 it records the panel heights and
	 * starts the collapse chain in state 3. From state 2 it starts the reverse chain in state 4.
	 * In state 0 or during an animation it does nothing.
	 */
	static void toggleInfo(Activity activity) {

		try {

			if (animState == 3 || animState == 4) {
				return;
			}

			if (animState == 1) {

				animState = 3;

				RelativeLayout infoup = (RelativeLayout) activity.findViewById(ResourceLookup.getViewId(currentActivity,
						"wdg_info_up"));

				infoHeight = infoup.getHeight();

				RelativeLayout imageroot = (RelativeLayout) activity.findViewById(ResourceLookup.getViewId(currentActivity,
						"wdg_image"));

				imageHeight = imageroot.getHeight();

				RelativeLayout info = (RelativeLayout) activity.findViewById(ResourceLookup.getViewId(currentActivity,
						"wdg_info"));

				// listHeight comes from the wdg_info panel, and the ListView is given that height
				// so the opened list fills the space the info panel occupied.
				listHeight = info.getHeight();

				ListView listView = (ListView) activity.findViewById(ResourceLookup.getViewId(currentActivity,
						"widget_listview"));

				LayoutParams params = (LayoutParams) listView.getLayoutParams();

				params.height = listHeight;

				animateInfoUp(true);

				return;
			}

			if (animState == 2) {

				animState = 4;

				animateList(true);

				return;
			}
		} catch (Exception e) {

		}
	}

	static void refreshImage(Activity activity) {

		((ImageView) activity.findViewById(ResourceLookup.getViewId(currentActivity, "wdg_image_info")))
				.setImageBitmap(((WidgetConfigActivity) activity).getBitmap());
	}

	/**
	 * Opens the main app as a new task and closes this screen with the result still
	 * RESULT_CANCELED. It is ignored while a panel animation runs.
	 */
	static void openRootActivity(final Activity activity) {

		try {

			if (animState == 3 || animState == 4) {
				return;
			}

			Intent intent = new Intent(activity, RootActivity.class);

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			activity.startActivity(intent);

			activity.finish();
		} catch (Exception e) {

		}
	}

	static void openAlarms(final Activity activity) {

		try {

			if (animState == 3 || animState == 4) {
				return;
			}

			// Opens the system alarm list. If no app handles the action, the start throws and the
			// catch drops it. onPause then closes this screen unless Version.isBlocked holds.
			Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);

			activity.startActivity(intent);

		} catch (Exception e) {

		}
	}
}
