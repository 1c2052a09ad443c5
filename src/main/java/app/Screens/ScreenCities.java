/*
 * Drives the cities screen and its city search mode, which share one inflated layout and switch
 * between two sets of views by cross-fading them. Most entry points are static and reach the live
 * instance through get(), which looks it up in the activity's view tree, so each call is a no-op
 * while the screen isn't inflated. The mode lives in static fields: searchMode picks which list
 * setInfo rebuilds, searchResults holds the nearby or matched places, and animating blocks
 * overlapping transitions. Typed text, voice results and the location lookup all end in
 * refreshList, which rebuilds the adapters and pushes results to whichever map view prepare
 * attached. prepare must run before the static helpers, because it binds every view field they
 * dereference.
 */
package app.Screens;

import ada.Addons.AddonsHelper;
import ada.Addons.DialogHelper;
import ada.Addons.Fonts;
import ada.Addons.PermissionHelper;
import ada.Addons.PlayServices;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ResourceLookup;
import app.RootActivity;
import app.RootHelper;
import app.ScreenState;
import app.ScreenType;
import app.SlideDirection;
import app.StartupController;
import app.Version;
import app.WeatherApp;
import app.Screens.Items.BarButtons;
import app.Screens.Items.BarButtonsCitys;
import app.cities.CityAdapter;
import app.search.list.CityItem;
import app.search.list.CitySearchAdapter;
import app.net.DateTimeUtils;
import app.net.ScreenScale;
import app.net.ViewAnimations;
import app.net.WeatherUtils;
import app.weather.CitySearch;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.log.Logger;
import app2.AppUtils;
import androidx.core.util.Pair;

import background.BackgroundManager;
import background.LocationHelper;

import com.weathernowapp.paid.R;
import com.woxthebox.draglistview.DragItemRecyclerView;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.Locale;

import static app.ResourceLookup.getAnimId;
import static app.ResourceLookup.getIntegerId;
import static app.ResourceLookup.getLayoutId;
import static app.ResourceLookup.getStringId;
import static app.ResourceLookup.getViewId;
import static app.ResourceLookup.sdkInt;

/**
 * Layout subclass whose static helpers assume one instance at a time, the one found under the
 * fragment_all_bg container.
 */
public class ScreenCities extends TransitionLayout
{
	/**
	 * True while the search views are shown; setInfo reads it to decide between building the
	 * search list and the saved-city list.
	 */
	public static boolean searchMode;
	/**
	 * Places shown in search mode and passed to the maps. Shared static state, so clearing it here
	 * clears it for every helper in the class.
	 */
	public static ArrayList<CityWeather> searchResults = new ArrayList<>();

	/**
	 * Set when a cities/search transition starts and cleared in the show animator's end callback;
	 * a second transition request returns early while it is set.
	 */
	static volatile boolean animating;
	CitySearchAdapter cityAdapter;
	TextView updateTextTop = null;
	TextView updateTextBottom = null;
	ImageView updateIcon = null;
	Animation rotateAnimation = null;
	BarButtonsCitys cityButtonsBar = null;
	RelativeLayout searchBar = null;
	RelativeLayout updateBar = null;
	ImageView micIcon = null;
	ProgressBar micProgress = null;
	public EditText searchEditText = null;
	AmazonMapView mapLegacy = null;
	public GoogleMapView mapView = null;
	/**
	 * Display rows built from searchResults by buildItems, one per place and in the same order.
	 */
	ArrayList<CityItem> cityItems = new ArrayList<>();
	private ListView searchListView = null;
	/**
	 * Pairs of a zero-based position id and a city key, rebuilt by loadCityKeys and handed to
	 * CityAdapter.
	 */
	ArrayList<Pair<Long, String>> cityKeys = new ArrayList<>();
	public DragListView cityListView = null;
	public ImageButton rightButton = null;
	FrameLayout mapBackground = null;

	// Finishes editing on the IME done/next action or on a hardware enter key press
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent callback)
		{
			boolean result = true;

			// A null key event means the action came from the soft keyboard's action button rather
			// than a hardware key.
			if (callback == null)
			{
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
				{
					if (view == searchEditText)
					{
						updateSearchFocus(false);
					}
				} else
				{
					// Returning false for other IME actions leaves them to the default handling of
					// the text view.
					result = false;
				}
			} else
			{
				if (actionId == EditorInfo.IME_NULL)
				{
					// Hardware enter arrives as separate down and up events; the non-down ones are
					// consumed here so that only the down event ends editing.
					if (callback.getAction() != KeyEvent.ACTION_DOWN)
					{
						return true;
					}
					if (view == searchEditText)
					{
						updateSearchFocus(false);
					}
				} else
				{
					result = false;
				}
			}

			return result;
		}
	};

	/**
	 * Tapping the inactive search field starts a fresh search: it clears old results, refreshes
	 * the list and activates the field with the keyboard. The screen check ignores taps while the
	 * app is in its run or none state.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if (ScreenState.screen != ScreenType.SCREEN_RUN && ScreenState.screen != ScreenType.SCREEN_NONE)
			{
				searchResults.clear();
				refreshList();
				updateSearchFocus(true);
			}

		}
	};

	/**
	 * Searches only from the third character on. For example, "Pa" clears the results and
	 * refreshes, while "Par" queues a search for "Par". Exceptions from either path are swallowed
	 * so typing is never interrupted.
	 */
	TextWatcher textWatcher = new TextWatcher()
	{
		public void afterTextChanged(Editable s)
		{
			try
			{
				if (s.length() < 3)
				{
					searchResults.clear();
					refreshList();
				} else
				{
					CitySearch.queueSearch(s.toString());
				}
			} catch (Exception ignored)
			{
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
	};

	/**
	 * The right-hand button leaves search mode: it drops the results and runs closeSearch, which
	 * animates back to the saved-city list.
	 */
	private View.OnClickListener rightClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if (ScreenState.screen != ScreenType.SCREEN_RUN && ScreenState.screen != ScreenType.SCREEN_NONE)
			{
				searchResults.clear();
				resetState();
				closeSearch();
			}
		}
	};

	/**
	 * Forwards a focus request to whichever map implementation prepare created. If neither exists,
	 * or the screen isn't inflated, nothing happens.
	 */
	public static void moveMap(float latitude, float longitude, String locationName)
	{
		ScreenCities obj = ScreenCities.get();
		if (obj == null) return;

		if (obj.mapLegacy != null) obj.mapLegacy.focusCity(latitude, longitude, locationName);

		if (obj.mapView != null) obj.mapView.focusCity(latitude, longitude, locationName);
	}

	/**
	 * Routes activity results to this screen. Code 100 is the request code the mic button uses for
	 * speech recognition, and code 1112 is the one showSearchScreen and animateToSearch dispatch
	 * when location is turned off.
	 */
	public static void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 1112:

			// On success the location search is retried from the start; showSearchScreen repeats
			// its checks before loading.
			if (resultCode == Activity.RESULT_OK)
			{
				showSearchScreen(false);
			}

			break;
		case 1111:

			StartupController.StartFlow.detectLocation();
			break;
		case 100:

			if (resultCode == Activity.RESULT_OK && null != data)
			{
				ArrayList<String> resultTxt = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// The first entry of the recognizer's result list is used as the query.
				String text = resultTxt.get(0);

				ScreenCities obj = get();
				if (obj == null) return;

				try
				{
					// Setting the text happens before focus is activated, so the text watcher
					// isn't yet attached; the length check below repeats the watcher's
					// three-character rule by hand.
					obj.searchEditText.setText(text);
					updateSearchFocus(true);
					if (text.length() < 3)
					{
						searchResults.clear();
						refreshList();
					} else
					{
						CitySearch.queueSearch(text.toString());
					}
				} catch (Exception ignored)
				{
				}
			}

			break;
		}
	}

	/**
	 * Shared animators reused by both transitions. Each transition strips their old listeners
	 * before adding new ones, because stale callbacks from the other direction would otherwise
	 * also run.
	 */
	static ValueAnimator hideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
	static ValueAnimator showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);

	/**
	 * Inflates the screen only when no instance is present yet. Once the transition completes, the
	 * callback loads the saved city keys and records the cities screen as current.
	 */
	public static void show(SlideDirection direction, boolean instant)
	{
		ScreenCities obj = ScreenCities.get();

		if (obj != null) return;

		// Wide TV-style devices with the feature flag get the alternate layout; every other device
		// uses the standard one.
		int id = getLayoutId(WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice() ? "screen_citiesl" : "screen_cities");

		show(direction, id, getViewId("fragment_all_bg"), new Runnable()
		{
			@Override
			public void run()
			{
				ScreenCities obj = get();
				if (obj == null) return;

				obj.loadCityKeys();

				WeatherApp.setCurrentScreen(ScreenType.SCREEN_CITIES);
			}
		}, instant);
	}

	/**
	 * Opens search with nearby places. It runs two location checks first: location services must
	 * be on, then location must be enabled. On newer SDKs a disabled location is routed through
	 * dispatchResult(1112), whose successful result comes back to handleActivityResult and retries
	 * this method.
	 */
	public static void showSearchScreen(final boolean instant)
	{
		if (ScreenState.screen == ScreenType.SCREEN_RUN || ScreenState.screen == ScreenType.SCREEN_NONE) return;

		searchResults.clear();

		if (!LocationHelper.isLocationServiceOn(WeatherApp.activity()))
		{
			DialogHelper.showLocationPermissionAlert();

			return;
		}

		if (!LocationHelper.isLocationEnabled(WeatherApp.activity()))
		{
			if (sdkInt <= 19)
			{
				DialogHelper.showLocationPermissionAlert();
			} else
			{
				StartupController.dispatchResult(1112, instant);
			}

			return;
		}

		// Deactivates the text field without the keyboard, since the results here come from
		// location and not from typing.
		resetState();

		updateSearchFocus(false);

		// Only the cities screen switches to the search screen here; from other screens the
		// results are loaded without a screen change.
		if (ScreenState.screen == ScreenType.SCREEN_CITIES)
		{
			WeatherApp.showScreen(ScreenType.SCREEN_SEARCH, true);
		}

		loadCitiesAsync();
	}

	/**
	 * Switches the search field between an active, typing state and an inactive, click-to-open
	 * state, and shows or hides the soft keyboard.
	 */
	public static void setSearchFocus(final boolean activate, boolean showKeyboard)
	{
		RootHelper.resetState();
		ScreenCities obj = ScreenCities.get();

		if (obj == null) return;

		TextView view = obj.searchEditText;

		if (activate)
		{
			// Listeners are removed before being re-added so that repeated activation never stacks
			// a second copy of the text watcher.
			view.removeTextChangedListener(obj.textWatcher);
			view.setOnEditorActionListener(null);
			view.setOnClickListener(null);

			view.addTextChangedListener(obj.textWatcher);
			view.setOnEditorActionListener(obj.editorActionListener);

			view.setFocusableInTouchMode(true);
			view.setClickable(false);
			view.requestFocus();

			// An empty field on the search screen is refilled from a running search. When both
			// lists have entries, the queued query wins because it is set last. The watcher is
			// already attached at this point, so a restored query of three or more characters is
			// queued again.
			if (view.getText().toString().equals(""))
			{
				if (CitySearch.searchRunning && ScreenState.screen == ScreenType.SCREEN_SEARCH)
				{
					if (CitySearch.pendingQueries.size() > 0)
					{
						view.setText(CitySearch.pendingQueries.get(0));
					}

					if (CitySearch.queuedQueries.size() > 0)
					{
						view.setText(CitySearch.queuedQueries.get(0));
					}
				}

				// Moves the cursor to the end of whatever text was restored.
				obj.searchEditText.setSelection(view.getText().toString().length());
			}
		} else
		{
			// The text watcher is detached before setText("") below, so clearing the field doesn't
			// clear the results or queue a search.
			view.removeTextChangedListener(obj.textWatcher);
			view.setOnEditorActionListener(null);
			view.setOnClickListener(null);
			view.setOnClickListener(obj.clickListener);

			view.clearFocus();
			view.setFocusableInTouchMode(false);
			view.setFocusable(false);
			view.setActivated(false);
			view.setClickable(true);
			view.setText("");

			if (CitySearch.searchRunning && ScreenState.screen == ScreenType.SCREEN_SEARCH)
			{
				if (CitySearch.pendingQueries.size() > 0)
				{
					view.setText(CitySearch.pendingQueries.get(0));
				}

				if (CitySearch.queuedQueries.size() > 0)
				{
					view.setText(CitySearch.queuedQueries.get(0));
				}
			}
		}

		Activity activity = WeatherApp.activity();

		if (activity == null) return;

		if (showKeyboard)
		{
			InputMethodManager mgr =
					(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (mgr != null)
			{
				// Both calls are made with SHOW_FORCED so the keyboard opens even though focus was
				// requested programmatically.
				mgr.toggleSoftInputFromWindow(view.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
				mgr.showSoftInput(view, InputMethodManager.SHOW_FORCED);
			}
		} else
		{
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
			{
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Hands the screen to the inherited hide transition, choosing the layout id the same way show
	 * does.
	 */
	public static void showOverlay(SlideDirection direction, boolean instant)
	{
		ScreenCities obj = ScreenCities.get();

		if (obj == null) return;

		int id = getLayoutId(WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice() ? "screen_citiesl" : "screen_cities");

		hide(direction, id, null, obj, instant);
	}

	/**
	 * Cross-fades from search mode to the city list. The hide animator fades the search views from
	 * 1 to 0. Its end callback hides those views and starts the show animator, which fades the
	 * city views, the update bar and the shared button bar from 0 to 1. Each phase lasts 200 ms,
	 * or 1 ms when animations are disabled or instant is set.
	 */
	public static void animateToCities(final boolean instant)
	{
		if (animating) return;

		animating = true;
		searchMode = false;

		// previousScreen is only overwritten on a real change, so repeated calls don't lose the
		// screen that came before.
		if (ScreenState.screen != ScreenType.SCREEN_CITIES)
		{
			ScreenState.previousScreen = ScreenState.screen;
			ScreenState.screen = ScreenType.SCREEN_CITIES;
		}

		hideAnimator.cancel();
		showAnimator.cancel();
		hideAnimator.removeAllListeners();
		showAnimator.removeAllListeners();
		hideAnimator.removeAllUpdateListeners();
		showAnimator.removeAllUpdateListeners();

		hideAnimator.setDuration(200);
		showAnimator.setDuration(200);

		if (!ViewAnimations.isAnimationEnabled() || instant)
		{
			hideAnimator.setDuration(1);
			showAnimator.setDuration(1);
		}

		// Forces the city views fully opaque at the end in case the final update frame didn't land
		// exactly on 1, then clears the map results and releases the animating flag.
		showAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);

				ScreenCities obj = get();
				if (obj != null)
				{
					obj.cityButtonsBar.setAlpha(1.0f);
					obj.cityButtonsBar.requestLayout();
					obj.updateBar.setAlpha(1.0f);
					obj.updateBar.requestLayout();
					obj.searchListView.setAlpha(1.0f);
					obj.searchListView.requestLayout();
					obj.resetCityList();
				}

				AddonsHelper.AdHelper.loadAd(ScreenState.screen);
				animating = false;
			}
		});

		hideAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				ScreenCities obj = get();
				if (obj != null)
				{
					if (WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice())
					{
						// In the split TV layout, the width left after the extra margin is halved.
						// For example, a 1920 px screen with a 130 px margin gives (1920 - 130) /
						// 2 = 895 px for the bar or the map pane.
						RelativeLayout backgroundBar = obj.findViewById(getViewId("scrollviewcitysup"));
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundBar.getLayoutParams();

						FrameLayout map = obj.findViewById(R.id.scrollviewcitysmap);
						RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) map.getLayoutParams();

						int extra = ScreenScale.scaledDimen65();
						int value = (int) (((float) ScreenScale.getScreenWidth() - extra) / 2.0f);

						// Watch-type devices resize the top bar and push it off the right edge;
						// other devices resize the map and push it from the left.
						if (WeatherUtils.isWatchDevice())
						{
							layoutParams.width = value;
							layoutParams.rightMargin = extra;
						} else
						{
							mapLayoutParams.width = value;
							mapLayoutParams.leftMargin = extra;
						}
						map.setLayoutParams(mapLayoutParams);

						backgroundBar.setLayoutParams(layoutParams);
					}

					obj.searchListView.setVisibility(View.GONE);
					obj.searchBar.setVisibility(View.GONE);
					obj.mapBackground.setVisibility(View.GONE);
				}

				showAnimator.start();
			}
		});

		ScreenCities obj = get();
		if (obj != null)
		{
			// City views are made visible at zero alpha before the fade, so they can be faded in
			// without a layout jump.
			obj.cityButtonsBar.setVisibility(View.VISIBLE);
			obj.cityButtonsBar.setAlpha(0.0f);
			obj.cityButtonsBar.requestLayout();
			obj.updateBar.setVisibility(View.VISIBLE);
			obj.updateBar.setAlpha(0.0f);
			obj.updateBar.requestLayout();
			obj.cityListView.setVisibility(View.VISIBLE);
			obj.cityListView.setAlpha(0.0f);
			obj.cityListView.requestLayout();
		}

		RelativeLayout bar = BarButtons.get();

		if (bar != null)
		{
			bar.setVisibility(View.VISIBLE);
			bar.setAlpha(0.0f);
			bar.requestLayout();
		}

		hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				try
				{
					setItemsCitiesSearch((float) animation.getAnimatedValue());
				} catch (Exception | OutOfMemoryError ignored)
				{
				}
			}
		});

		showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				try
				{
					setItemsCitiesUpdate((float) animation.getAnimatedValue());
				} catch (Exception | OutOfMemoryError ignored)
				{
				}
			}
		});

		hideAnimator.start();
	}

	/**
	 * Mirror of animateToCities. It fades out the city views, shows the search views at zero
	 * alpha, fades them in, and then either loads nearby places (fetchLocation) or focuses the
	 * text field with the keyboard.
	 */
	public static void animateToSearch(final boolean fetchLocation, final boolean instant)
	{
		try
		{
			// The location check is done up front, so a location search never starts a transition
			// when location is off; errors from the check are ignored and the animation goes
			// ahead.
			if (fetchLocation && !LocationHelper.isLocationEnabled(WeatherApp.activity()))
			{
				DialogHelper.showLocationPermissionAlert();

				return;
			}
		} catch (Exception ignored)
		{
		}

		if (animating) return;

		animating = true;
		searchMode = true;

		ScreenCities obj = get();

		if (obj != null)
		{
			// Keeps a copy of the selected city key in the adapter before clearing the visible
			// selection, so the selection can be restored after search.
			CityAdapter adapter = (CityAdapter) obj.cityListView.getAdapter();
			adapter.previousKey = new String(adapter.selectedKey);
			adapter.refreshSelection();
			adapter.clearSelection();
		}

		if (ScreenState.screen != ScreenType.SCREEN_SEARCH)
		{
			ScreenState.previousScreen = ScreenState.screen;
			ScreenState.screen = ScreenType.SCREEN_SEARCH;

			AddonsHelper.onAppStart(ScreenState.screen);

		}

		hideAnimator.cancel();
		showAnimator.cancel();
		hideAnimator.removeAllListeners();
		showAnimator.removeAllListeners();
		hideAnimator.removeAllUpdateListeners();
		showAnimator.removeAllUpdateListeners();

		hideAnimator.setDuration(200);
		showAnimator.setDuration(200);

		if (!ViewAnimations.isAnimationEnabled() || instant)
		{
			hideAnimator.setDuration(1);
			showAnimator.setDuration(1);
		}

		hideAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				ScreenCities obj = ScreenCities.get();

				if (obj != null)
				{
					// Undoes the TV split from animateToCities: the pane grows by the margin and
					// the margin drops to 0. With the earlier example, 895 + 130 = 1025 px.
					if (WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice())
					{
						RelativeLayout backgroundBar = obj.findViewById(getViewId("scrollviewcitysup"));
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundBar.getLayoutParams();

						FrameLayout map = obj.findViewById(R.id.scrollviewcitysmap);
						RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) map.getLayoutParams();

						int extra = ScreenScale.scaledDimen65();
						int value = (int) (((float) ScreenScale.getScreenWidth() - extra) / 2.0f);

						if (WeatherUtils.isWatchDevice())
						{
							layoutParams.width = value + extra;
							layoutParams.rightMargin = 0;
						} else
						{
							mapLayoutParams.width = value + extra;
							mapLayoutParams.leftMargin = 0;
						}
						map.setLayoutParams(mapLayoutParams);

						backgroundBar.setLayoutParams(layoutParams);
					}

					obj.cityButtonsBar.setVisibility(View.GONE);
					obj.updateBar.setVisibility(View.GONE);
					obj.cityListView.setVisibility(View.GONE);
					obj.searchListView.setVisibility(View.VISIBLE);
					obj.searchListView.setAlpha(0.0f);
					obj.searchListView.requestLayout();
					obj.searchBar.setVisibility(View.VISIBLE);
					obj.searchBar.setAlpha(0.0f);
					obj.searchBar.requestLayout();

					// With the feature flag set, the map sits in the side pane instead, so the
					// search map background stays hidden and only its alpha is reset.
					if (!WeatherUtils.isFeatureEnabled())
					{
						obj.mapBackground.setVisibility(View.VISIBLE);
					}

					obj.mapBackground.setAlpha(0.0f);
					obj.mapBackground.requestLayout();

					searchResults.clear();
					refreshList();
				}

				RelativeLayout bar = BarButtons.get();
				if (bar != null)
				{
					bar.setVisibility(View.GONE);
				}

				showAnimator.start();
			}
		});

		showAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);

				ScreenCities obj = get();
				if (obj != null)
				{
					obj.searchListView.setAlpha(1.0f);
					obj.searchListView.requestLayout();
					obj.searchBar.setAlpha(1.0f);
					obj.searchBar.requestLayout();
					obj.mapBackground.setAlpha(1.0f);
					obj.mapBackground.requestLayout();

					// Location work only runs if the user is still on the search screen when the
					// fade finishes.
					if (ScreenState.screen == ScreenType.SCREEN_SEARCH)
					{
						searchResults.clear();

						// The location checks are repeated here because the state may have changed
						// during the fade; each early return clears animating itself, since the
						// shared clear further down is skipped.
						if (fetchLocation)
						{
							if (!LocationHelper.isLocationServiceOn(WeatherApp.activity()))
							{
								DialogHelper.showLocationPermissionAlert();
								animating = false;

								return;
							}

							if (!LocationHelper.isLocationEnabled(WeatherApp.activity()))
							{
								if (sdkInt <= 19)
								{
									DialogHelper.showLocationPermissionAlert();
								} else
								{
									StartupController.dispatchResult(1112, true);
								}

								animating = false;

								return;
							}

							resetState();
							updateSearchFocus(false);
							loadCitiesAsync();
						} else
						{
							resetState();
							updateSearchFocus(true);
						}
					}

					animating = false;
				}
			}
		});

		hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				try
				{
					setItemsCitiesUpdate((float) animation.getAnimatedValue());
				} catch (Exception | OutOfMemoryError ignored)
				{
				}
			}
		});

		showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				try
				{
					setItemsCitiesSearch((float) animation.getAnimatedValue());
				} catch (Exception | OutOfMemoryError ignored)
				{
				}
			}
		});

		hideAnimator.start();
	}

	/**
	 * Uses one flag for both focus and keyboard: activating always shows the keyboard and
	 * deactivating always hides it.
	 */
	public static void updateSearchFocus(final boolean activate)
	{
		setSearchFocus(activate, activate);
	}

	public ScreenCities(Context context)
	{
		super(context);
	}

	public ScreenCities(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScreenCities(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Asks for the location permission with two callbacks. The first finds the best last known
	 * location, searches for places around it, and posts refreshList to the UI thread. The second
	 * clears the results and refreshes. A null location simply leaves the list empty.
	 */
	public static void loadCitiesAsync()
	{
		PermissionHelper.requestLocationPermission(new Runnable()
		{
			@Override
			public void run()
			{
				final Activity activity = WeatherApp.activity();

				try
				{
					Location location = LocationHelper.getBestLastLocation(activity);

					if (location == null)
					{
						searchResults.clear();
					} else
					{
						// Without a network the method shows the connection error and returns
						// before the refresh is posted, so the list keeps its old content.
						if (!WeatherUtils.isNetworkAvailable(activity))
						{
							DialogHelper.showConnectionErrorAlert();
							return;
						}

						DialogHelper.showProgress("", activity.getResources().getString(getStringId("key_wait_search")), activity);

						// Blocks the calling thread for two seconds while the progress dialog is
						// visible and before the search starts.
						SystemClock.sleep(2000L);

						ArrayList<CityWeather> places = CitySearch.searchByLocation(activity, location, false);

						if (places != null && places.size() > 0)
						{
							// A shallow copy replaces the static list; if the search returns
							// nothing, the previous results are kept.
							searchResults = (ArrayList<CityWeather>) places.clone();
						}

						DialogHelper.refreshLocation();
					}

					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							ScreenCities.refreshList();
						}
					});
				} catch (Exception | OutOfMemoryError ignored)
				{
					DialogHelper.refreshLocation();
				}
			}
		}, new Runnable()
		{
			@Override
			public void run()
			{
				searchResults.clear();

				Activity activity = WeatherApp.activity();

				if (activity != null)
				{
					activity.runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							refreshList();
						}
					});
				}
			}
		}, Version.enabled);
	}

	/**
	 * Resolves the live instance through the activity's container view. It returns null when there
	 * is no activity or no container, and also when any lookup or cast throws, so callers only
	 * need a null check.
	 */
	public static ScreenCities get()
	{
		try
		{
			Activity activity = WeatherApp.activity();

			if (activity == null) return null;

			RelativeLayout backgroundAll = (RelativeLayout) activity.findViewById(getViewId("fragment_all_bg"));
			if (backgroundAll == null) return null;

			ScreenCities search = (ScreenCities) backgroundAll.findViewById(getViewId("screen_cities"));
			return search;
		} catch (Exception | OutOfMemoryError e)
		{
			return null;
		}
	}

	/**
	 * Hides the keyboard twice, first with no flags and then with HIDE_IMPLICIT_ONLY.
	 */
	public static void hideKeyboard()
	{
		Activity activity = WeatherApp.activity();

		if (activity == null) return;

		ScreenCities obj = get();
		if (obj == null) return;

		TextView view = obj.searchEditText;

		int currentapiVersion = Build.VERSION.SDK_INT;
		InputMethodManager mgr =
				(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mgr != null)
		{
			mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
			mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	public static void showSearchMap()
	{
		RelativeLayout obj = get();
		if (obj == null) return;

		FrameLayout map = obj.findViewById(ResourceLookup.getViewId("search_map_bg"));
	}

	/**
	 * Reloads the saved-city keys without rebuilding the adapter; setInfo(true) does both.
	 */
	public static void refresh()
	{
		ScreenCities obj = get();
		if (obj == null) return;

		obj.loadCityKeys();
	}

	public static void resetState()
	{
	}

	/**
	 * Fades the screen out through the inherited transition, after resetting the shared root
	 * state.
	 */
	public static void showInfoScreen()
	{
		RootHelper.resetState();
		ScreenCities obj = ScreenCities.get();
		if (obj == null) return;

		fadeOut(null, obj, false);
	}

	/**
	 * Reloads the keys and then plays the inherited fade-in from offset 0, 0.
	 */
	public static void reloadCityList()
	{
		ScreenCities obj = ScreenCities.get();
		if (obj == null) return;

		obj.loadCityKeys();

		fadeIn(0, 0, null, obj);
	}

	/**
	 * Always rebuilds the list for the current mode; setInfo(false) only refreshes the update
	 * text.
	 */
	public static void refreshList()
	{
		setInfo(true);
	}

	/**
	 * Keeps the update icon's rotation in step with ScreenHome.updateTextProgress. It posts work
	 * only when the two disagree, and checks again inside the posted task because the state can
	 * change before it runs on the main thread.
	 */
	public synchronized static void updateAnimation()
	{
		final ScreenCities obj = get();

		if (obj == null || obj.updateIcon == null)
		{
			return;
		}

		if(ScreenHome.updateTextProgress &&  obj.updateIcon.getAnimation() == null || !ScreenHome.updateTextProgress && obj.updateIcon.getAnimation() != null)
		{
			AppUtils.runOnMainThread(() ->
			{
				Activity ctx = WeatherApp.activity();
				if (ScreenHome.updateTextProgress && obj.updateIcon.getAnimation() == null)
				{
					obj.updateIcon.startAnimation(obj.rotateAnimation);

					if (ctx != null)
					{
						obj.updateTextTop.setText("" + ctx.getResources().getString(getStringId("key_update_active")));
						obj.updateTextBottom.setText("");
					}
				} else if (!ScreenHome.updateTextProgress && obj.updateIcon.getAnimation() != null)
				{
					obj.updateIcon.clearAnimation();
					// When an update finishes, the last update time is restored through setInfo
					// without rebuilding the list.
					setInfo(false);
				}
			});
		}
	}

	/**
	 * Starts the animator inherited from TransitionLayout, if one has been set.
	 */
	public static void startValueAnimation()
	{
		TransitionLayout layout = get();
		if (layout == null) return;

		if (layout.animator != null)
		{
			layout.animator.start();
		}
	}

	/**
	 * Rebuilds the list for the current mode. In search mode it builds a new CitySearchAdapter
	 * from searchResults. Otherwise it reloads the keys into a new CityAdapter and refreshes the
	 * update bar. The update bar text is refreshed in city mode even when resetList is false.
	 */
	public static void setInfo(boolean resetList)
	{
		ScreenCities obj = get();
		if (obj == null) return;

		Activity ac = WeatherApp.activity();

		if (searchMode)
		{
			if (resetList)
			{
				obj.buildItems();

				if (ac != null)
				{
					obj.cityAdapter = new CitySearchAdapter(ac, obj.cityItems);

					if (obj.searchListView != null)
					{
						obj.searchListView.setAdapter(obj.cityAdapter);
					}
				}
			}
		} else
		{
			if (resetList)
			{
				obj.loadCityKeys();

				if (ac != null)
				{
					CityAdapter adapter;

					// The standard layout uses the all_city4 row; every feature-flag device, TV or
					// not, uses the tp variant.
					if (!WeatherUtils.isFeatureEnabled())
					{
						adapter = new CityAdapter(obj.cityKeys, getLayoutId("view_search_list_item_all_city4"), getViewId("imageMove"), false);
					} else if (WeatherUtils.isTvDevice())
					{
						adapter = new CityAdapter(obj.cityKeys, getLayoutId("view_search_list_item_all_city4tp"), getViewId("imageMove"), false);
					} else
					{
						adapter = new CityAdapter(obj.cityKeys, getLayoutId("view_search_list_item_all_city4tp"), getViewId("imageMove"), false);
					}

					obj.cityListView.setAdapter(adapter, false);
					obj.cityListView.setCanDragHorizontally(false);
				}
			}

			String updateTime = DateTimeUtils.getLastUpdateTime(WeatherApp.activity());

			// The label "No update time" marks the case with no recorded update: both texts are
			// blanked and the icon becomes INVISIBLE, which keeps its space in the layout.
			if (updateTime.equalsIgnoreCase("No update time"))
			{
				if (obj.updateTextTop != null)
				{
					obj.updateTextTop.setText("");
				}
				if (obj.updateTextBottom != null)
				{
					obj.updateTextBottom.setText("");
				}

				obj.updateIcon.setVisibility(View.INVISIBLE);
			} else if (obj.updateTextTop != null && ac != null)
			{
				String txt = ac.getResources().getString(getStringId("key_update_active2"));

				obj.updateTextTop.setText(txt + ": ");
				obj.updateTextBottom.setText(updateTime);
				obj.updateIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Applies one alpha to the search group: the result list, the search bar and the map
	 * background. The transition animators drive this group.
	 */
	public static void setItemsCitiesSearch(float alpha)
	{
		ScreenCities obj = get();

		if (obj != null)
		{
			obj.searchListView.setAlpha(alpha);
			obj.searchListView.requestLayout();
			obj.searchBar.setAlpha(alpha);
			obj.searchBar.requestLayout();
			obj.mapBackground.setAlpha(alpha);
			obj.mapBackground.requestLayout();
		}
	}

	/**
	 * Applies one alpha to the city group, including the shared bottom button bar owned by
	 * BarButtons.
	 */
	public static void setItemsCitiesUpdate(float alpha)
	{
		ScreenCities obj = get();

		if (obj != null)
		{
			obj.cityButtonsBar.setAlpha(alpha);
			obj.cityButtonsBar.requestLayout();
			obj.updateBar.setAlpha(alpha);
			obj.updateBar.requestLayout();
			obj.cityListView.setAlpha(alpha);
			obj.cityListView.requestLayout();
		}

		RelativeLayout bar = BarButtons.get();
		if (bar != null)
		{
			bar.setAlpha(alpha);
			bar.requestLayout();
		}
	}

	/**
	 * Swaps the mic icon for a progress spinner while a search runs. The spinner appears only
	 * after a one-second wait, and only if the search is still running then, so a search that ends
	 * within a second never shows it. Stopping restores the icon at once.
	 */
	public static void setSpinner(boolean searchRunning)
	{
		try
		{
			final ScreenCities obj = get();

			if (obj == null) return;

			if (searchRunning)
			{
				// A plain thread does the wait, and the view changes are posted back to the main
				// thread.
				Thread timer = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						SystemClock.sleep(1000L);

						if (CitySearch.searchRunning)
						{
							final ScreenCities obj = get();

							if (obj == null) return;

							AppUtils.runOnMainThread(() ->
							{
								try
								{
									obj.micIcon.setAlpha(0.0f);
									obj.micProgress.setAlpha(0.4f);
									obj.micProgress.setActivated(true);
								} catch (Exception ignored)
								{
								}
							});
						}
					}
				});
				timer.start();
			} else
			{
				obj.micIcon.setAlpha(0.4f);
				obj.micProgress.setAlpha(0.0f);
				obj.micProgress.setActivated(false);
			}
		} catch (Exception ignored)
		{
		}
	}

	/**
	 * Always runs on the main thread. It either restarts the rotating icon with the "update
	 * active" text, or stops it and shows the last update time, using the same empty-time rule as
	 * setInfo.
	 */
	public synchronized static void setUpdateTextProgress(final boolean activate)
	{
		AppUtils.runOnMainThread(() ->
		{
			try
			{
				final ScreenCities obj = get();

				if (obj == null || obj.updateIcon == null)
				{
					return;
				}

				Context ctx = BackgroundManager.getActiveContext();

				if (activate)
				{
					// Clearing before starting restarts the rotation from the beginning instead of
					// leaving an old run in place.
					obj.updateIcon.clearAnimation();
					obj.updateIcon.startAnimation(obj.rotateAnimation);
					obj.updateTextTop.setText(ctx.getText(ResourceLookup.getStringId(ctx, "key_update_active")));
					obj.updateTextBottom.setText("");
				} else
				{
					obj.updateIcon.clearAnimation();
					String updateTime = DateTimeUtils
							.getLastUpdateTime(WeatherApp.activity());
					if (updateTime.equalsIgnoreCase("No update time"))
					{

						if (obj.updateTextTop != null)
						{
							obj.updateTextTop.setText("");
						}

						if (obj.updateTextBottom != null)
						{
							obj.updateTextBottom.setText("");
						}

						obj.updateIcon.setVisibility(View.INVISIBLE);
					} else
					{
						if (obj.updateTextTop != null)
						{
							obj.updateTextTop.setText(ctx.getText(ResourceLookup.getStringId(ctx, "key_update_active2")));
							// Appends ": " to the label just set, giving the same "label: " form
							// that setInfo produces.
							obj.updateTextTop.setText(obj.updateTextTop.getText().toString() + ": ");
							obj.updateTextBottom.setText(updateTime);
							obj.updateIcon.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception ignored)
			{
			}
		});
	}

	/**
	 * Binds the view fields, applies scaling and device-specific layout, creates the map view, and
	 * does a first list refresh. The static flags are reset here because a newly inflated screen
	 * always starts in city mode with no transition running.
	 */
	@Override
	public void prepare()
	{
		RootActivity activity = WeatherApp.activity();

		ScreenCities.searchMode = false;
		ScreenCities.animating = false;

		micIcon = (ImageView) findViewById(getViewId("cities_et_m"));
		micProgress = (ProgressBar) findViewById(getViewId("cities_et_s"));
		// Syncs the mic spinner with a search that may have started before this screen was
		// inflated.
		setSpinner(CitySearch.searchRunning);

		ImageView micButton = (ImageView) findViewById(getViewId("cities_mic"));
		final boolean showSpeech = WeatherUtils.hasSpeechRecognizer();
		if (micButton != null)
		{
			if (showSpeech)
			{
				micButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View buttonView)
					{
						// A mic tap switches to the search screen and activates the field without
						// the keyboard, then launches recognition 300 ms later. The result comes
						// back through handleActivityResult with code 100.
						if (ScreenState.screen != ScreenType.SCREEN_RUN && ScreenState.screen != ScreenType.SCREEN_NONE)
						{
							ScreenCities.searchResults.clear();
							WeatherApp.showScreen(ScreenType.SCREEN_SEARCH, true);
							ScreenCities.setSearchFocus(true, false);

							new Handler().postDelayed(new Runnable()
							{

								@Override
								public void run()
								{
									// Use speech recognition
									Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
									speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
									speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

									try
									{
										// A missing recognizer activity is ignored, so the tap
										// does nothing further.
										WeatherApp.activity().startActivityForResult(speechIntent, 100);
									} catch (ActivityNotFoundException e)
									{
									}
								}

							}, 300);
						}
					}
				});
			} else
			{
				// Without a speech recognizer the mic button is made invisible but keeps its place
				// in the layout.
				micButton.setAlpha(0.0f);
			}
		}

		ScreenScale.initScale();
		float scale = ScreenScale.getScaledDensity(WeatherApp.activity());

		RelativeLayout layoutBtn = (RelativeLayout) findViewById(getViewId("cities_button_right_bg"));
		ScreenScale.scaleRelativeLayout(layoutBtn, scale);

		ViewGroup.LayoutParams defaultLayout = layoutBtn.getLayoutParams();
		RelativeLayout.LayoutParams layoutCitiesUpdate = (RelativeLayout.LayoutParams) defaultLayout;

		if (WeatherUtils.isFeatureEnabled())
		{
			if (WeatherUtils.isTvDevice())
			{
				layoutCitiesUpdate.width = ScreenScale.toPixels(20.0f);
			} else
			{
				layoutCitiesUpdate.width = ScreenScale.toPixels(20.0f);
			}
		}

		rightButton = (ImageButton) findViewById(getViewId("cities_button_right"));
		rightButton.setOnClickListener(rightClickListener);

		Resources resources = getResources();
		int textSize = resources.getInteger(getIntegerId("dim_city_button_font"));

		searchEditText = (EditText) findViewById(getViewId("cities_et"));
		searchEditText.setOnClickListener(clickListener);
		searchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		int updSize = resources.getInteger(getIntegerId("dim_city_header_font"));

		if (WeatherUtils.isFeatureEnabled())
		{
			// The compound assignment truncates back to an int; for example, a font size of 40
			// becomes 28.
			textSize *= 0.7f;
		}

		ScreenScale.applyFontStyle(searchEditText, Fonts.getRegularFont(WeatherApp.activity()), textSize);

		mapBackground = (FrameLayout) findViewById(getViewId("search_map_bg"));
		mapBackground.setVisibility(View.GONE);

		searchListView = (ListView) findViewById(getViewId("searchListView"));
		searchListView.setVisibility(View.GONE);

		cityListView = (DragListView) findViewById(getViewId("scrollviewcitys"));
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cityListView.getLayoutParams();

		// Feature-flag devices split the screen: the city list and top bar sit in one half, the
		// map in the other, and the search list is laid out over the city column.
		if (WeatherUtils.isFeatureEnabled())
		{
			RelativeLayout backgroundBar = (RelativeLayout) findViewById(getViewId("scrollviewcitysup"));
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundBar.getLayoutParams();

			FrameLayout map = (FrameLayout) findViewById(R.id.scrollviewcitysmap);
			RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) map.getLayoutParams();

			RelativeLayout.LayoutParams slp = (RelativeLayout.LayoutParams) searchListView.getLayoutParams();

			int statusHeight = AppUtils.getStatusBarHeight(activity);
			int normal = ScreenScale.toPixels(20.0f);

			if (WeatherUtils.isTvDevice())
			{
				int extra = ScreenScale.scaledDimen65();
				// Same split as the transitions: (screenWidth - extra) / 2 per column, with the
				// extra margin placed on the map side or, on watch-type devices, on the list side.
				int value = (int) (((float) ScreenScale.getScreenWidth() - extra) / 2.0f);

				layoutParams.height = normal;
				slp.topMargin = normal;
				layoutParams.width = value;
				slp.width = value;
				params2.width = value;
				mapLayoutParams.width = value;

				if (WeatherUtils.isWatchDevice())
				{
					mapLayoutParams.leftMargin = 0;
					layoutParams.leftMargin = value;
					params2.rightMargin = extra;
					slp.leftMargin = value;
					slp.width = value + extra;
				} else
				{
					mapLayoutParams.leftMargin = extra;
					layoutParams.leftMargin = value + extra;
					slp.leftMargin = value + extra;
				}
			} else
			{
				// Phones with the flag offset the top bar and map by the status bar height and
				// split the width in half; for example, a 1080 px screen gives 540 px columns.
				layoutParams.topMargin = statusHeight;
				mapLayoutParams.topMargin = statusHeight;
				slp.topMargin = statusHeight + normal;
				layoutParams.height = normal;

				int value = (int) (ScreenScale.getScreenWidth() / 2.0f);
				layoutParams.leftMargin = value;
				params2.width = value;
				mapLayoutParams.width = value;
				slp.leftMargin = value;
			}

			cityListView.setLayoutParams(params2);
			backgroundBar.setLayoutParams(layoutParams);
			map.setLayoutParams(mapLayoutParams);
			searchListView.setLayoutParams(slp);
		}

		cityListView.setDragListListener(new DragListView.DragListListener()
		{
			@Override
			public void onItemDragStarted(int position)
			{
			}

			@Override
			public void onItemDragging(int position, float x, float y)
			{
			}

			@Override
			public void onItemDragEnded(int originalPosition, int newPosition)
			{
				// Dropping an item in its own place changes nothing; any real move is saved
				// through SavedCities so the stored order follows the list.
				if (originalPosition != newPosition)
				{
					SavedCities.moveCity(originalPosition, newPosition);
					Logger.info("test " + originalPosition + "->" + newPosition);
				}
			}
		});

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WeatherApp.activity());
		cityListView.setLayoutManager(linearLayoutManager);

		// Play Services maps are preferred, with the alternative provider as a fallback; if
		// neither is available both map fields stay null and the map helpers do nothing.
		if (PlayServices.isPlayServicesAvailable())
		{
			mapView = new GoogleMapView();

			if (!WeatherUtils.isFeatureEnabled())
			{
				mapView.attach(R.id.search_map_bg);
			} else
			{
				mapView.attach(R.id.scrollviewcitysmap);
			}
		} else if (PlayServices.isAltServicesAvailable())
		{
			mapLegacy = new AmazonMapView();

			if (!WeatherUtils.isFeatureEnabled())
			{
				mapLegacy.attach(R.id.search_map_bg);
			} else
			{
				mapLegacy.attach(R.id.scrollviewcitysmap);
			}
		}

		searchBar = (RelativeLayout) findViewById(getViewId("bar_bound_search"));
		updateBar = (RelativeLayout) findViewById(getViewId("bar_bound_update"));

		// Tapping the update bar commits any pending city selection through the adapter.
		updateBar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CityAdapter.applySelectionChange();
			}
		});

		searchBar.setVisibility(View.GONE);

		updateTextTop = (TextView) updateBar.findViewById(getViewId("bgUpdateText1"));
		updateTextTop.setAlpha(0.5f);
		updateTextBottom = (TextView) updateBar.findViewById(getViewId("bgUpdateText2"));
		updateTextBottom.setAlpha(0.5f);
		updateIcon = (ImageView) findViewById(getViewId("barTextProgressBar"));

		if (!WeatherUtils.isFeatureEnabled())
		{
			ScreenScale.applyFontStyle(updateTextTop, Fonts.getLightFont(getContext()), 48);
			ScreenScale.applyFontStyle(updateTextBottom, Fonts.getMediumFont(getContext()), 48);
		} else
		{
			LinearLayout.LayoutParams updI = (LinearLayout.LayoutParams) updateIcon.getLayoutParams();
			RelativeLayout.LayoutParams searchUpdD = (RelativeLayout.LayoutParams) searchBar.getLayoutParams();
			RelativeLayout.LayoutParams realUpdD = (RelativeLayout.LayoutParams) updateBar.getLayoutParams();

			if (WeatherUtils.isTvDevice())
			{
				searchUpdD.height = ScreenScale.toPixels(19.0f);
				realUpdD.height = ScreenScale.toPixels(19.0f);

				updI.width = ScreenScale.toPixels(5.0f);
				updI.height = updI.width;

				ScreenScale.applyFontStyle(updateTextTop, Fonts.getLightFont(getContext()), 28);
				ScreenScale.applyFontStyle(updateTextBottom, Fonts.getMediumFont(getContext()), 28);
			} else
			{
				searchUpdD.height = ScreenScale.toPixels(19.0f);
				realUpdD.height = ScreenScale.toPixels(19.0f);

				updI.width = ScreenScale.toPixels(5.0f);
				updI.height = updI.width;

				ScreenScale.applyFontStyle(updateTextTop, Fonts.getLightFont(getContext()), 28);
				ScreenScale.applyFontStyle(updateTextBottom, Fonts.getMediumFont(getContext()), 28);
			}
		}

		rotateAnimation = AnimationUtils.loadAnimation(WeatherApp.activity(), getAnimId("rotate_around_center_point"));

		cityButtonsBar = (BarButtonsCitys) findViewById(getViewId("bar_buttons_citys"));
		cityButtonsBar.prepare();

		ScreenCities.refreshList();
		ScreenCities.updateAnimation();

		// A tap release on the drag list's inner recycler view also commits the selection. The
		// listener returns false so that scrolling and dragging still receive the events.
		for (int i = 0; i < cityListView.getChildCount(); i++)
		{
			View view = cityListView.getChildAt(i);
			if (view != null && view.getClass().equals(DragItemRecyclerView.class))
			{
				view.setOnTouchListener(new View.OnTouchListener()
				{

					@Override
					public boolean onTouch(View view, MotionEvent event)
					{
						if (event.getAction() == MotionEvent.ACTION_UP)
						{
							CityAdapter.applySelectionChange();
						}

						return false;
					}
				});
			}
		}
	}

	/**
	 * Clears the search results, shows the now-empty list on the maps, and recenters them on the
	 * current location.
	 */
	void resetCityList()
	{
		searchResults.clear();

		if (mapLegacy != null)
		{
			mapLegacy.showCities(searchResults);
			mapLegacy.moveToCurrentLocation();
		}

		if (mapView != null)
		{
			mapView.showCities(searchResults);
			mapView.moveToCurrentLocation();
		}
	}

	/**
	 * Rebuilds cityItems from searchResults and shows the same places on the maps, so the list and
	 * the map markers stay in step.
	 */
	void buildItems()
	{
		cityItems.clear();

		if (mapLegacy != null) mapLegacy.showCities(searchResults);

		if (mapView != null) mapView.showCities(searchResults);

		for (CityWeather place : searchResults)
		{
			String title = place.getName(WeatherApp.activity());
			String subTitle = place.getState();
			String extra = place.getCountryLoc();
			String distance = place.getDistance();
			String rawCountry = place.getCountry();

			// In a Russian locale, a full region name, when one is found, replaces the country
			// text in the row's extra field.
			if (WeatherUtils.isRussianLocale())
			{
				String fullName = WeatherUtils.getRussianRegionName(subTitle, title, WeatherApp.activity());
				if (fullName != null)
				{
					extra = fullName;
				}
			}

			cityItems.add(new CityItem(title, subTitle, extra, distance, rawCountry));
		}
	}

	/**
	 * Rebuilds the adapter keys from the saved cities. The current-location entry is stored under
	 * the key "location", and entries whose data can't be loaded are skipped. Ids count only the
	 * kept entries, so they are always contiguous: saved cities a, b and c with b missing give (0,
	 * a) and (1, c).
	 */
	void loadCityKeys()
	{
		cityKeys.clear();

		int index = 0;

		for (SavedCities.SavedCity city : SavedCities.loadCityList(WeatherApp.activity()))
		{
			String key = city.getCityId();

			if (city.isLocation())
			{
				key = "location";
			}

			if (SavedCities.getCity(key, WeatherApp.activity()) == null) continue;

			cityKeys.add(new Pair(Long.parseLong("" + index), key));

			index += 1;
		}
	}

	/**
	 * Leaves search only when the search screen is current. It deactivates the field, plays the
	 * right button's press animation, and then fades back to the city list.
	 */
	public void closeSearch()
	{
		if (ScreenState.screen == ScreenType.SCREEN_SEARCH)
		{
			updateSearchFocus(false);
			ScreenCities obj = ScreenCities.get();
			if (obj == null) return;
			ViewAnimations.playAnimations(new Runnable()
			{
				@Override
				public void run()
				{
					animateToCities(false);
				}
			}, obj.rightButton, WeatherApp.activity());
		}
	}
}
