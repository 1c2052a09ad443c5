/*
 * Tracks which forecast thumbnail is selected and opens its detail view. Ids are resource entry
 * names such as "imageView48_3" or "imageView15_3": the prefix picks the hourly or daily strip and
 * the part after the underscore is the index. A touch-down stores the id in pendingId, and
 * touch-up calls startLoad. startLoad shows the pending selector, locks AdStatus, and checks the
 * index against the city's forecast lists on a worker thread. It then promotes pendingId to
 * currentId and calls the matching switch's setSelected on the UI thread. An invalid id clears
 * both ids, unlocks AdStatus and resets both switches.
 */
package app.Screens;

import app.ads.AdStatus;

import android.app.Activity;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.RootActivity;
import app.WeatherApp;
import app.weather.CityWeather;
import app.weather.SavedCities;

import java.util.ArrayList;
import java.util.HashMap;

public class ForecastTouchHelper {
	
	/**
	 * Id of the cell whose selector marks the confirmed selection; an empty string means none.
	 */
	static volatile String currentId = "";
	/**
	 * Id touched but not yet confirmed; startLoad's worker thread reads it instead of taking an id
	 * argument.
	 */
	static volatile String pendingId = "";
	
	static {
		new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		};

		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
	}

	/**
	 * When pending and current are the same cell (case-insensitive), there is nothing to undo and
	 * pendingId is left as is. Otherwise the pending highlight returns to the current cell.
	 */
	public static void cancelPending() {
		if(pendingId.equalsIgnoreCase(currentId))
			return;
		swapSelector(false);
		pendingId = "";
	}
	
	/**
	 * Moves the selection to another index within the same strip. For example, currentId
	 * "imageView15_2" with index 5 hides cell 2's selector, sets "imageView15_5" and shows its
	 * selector. No selection, or the same index, does nothing.
	 */
	public static void updateIndex(final int index) {
		if(currentId.equalsIgnoreCase(""))
			return;
		int currentIndex = Integer.parseInt(currentId.split("_")[1]);
		if(currentIndex == index)
			return;
		if(currentId.startsWith("imageView48_")) {
			setCurrentSelector(false);
			currentId = "imageView48_" + index;
			setCurrentSelector(true);
		} else if(currentId.startsWith("imageView15_")) {
			setCurrentSelector(false);
			currentId = "imageView15_" + index;
			setCurrentSelector(true);
		}
	}
	
	public static View.OnTouchListener imageTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			final RootActivity act = WeatherApp.activity();
			if (act == null) {
				return false;
			}
			final int action = ev.getAction();
			// The image sits inside a RelativeLayout whose id carries the "imageViewXX_i" name, so
			// the id is read from the parent.
			final int id = ((View)v.getParent()).getId();
			final String fullId = act.getResources().getResourceEntryName(id);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				setPending(fullId);
				return false;
			case MotionEvent.ACTION_CANCEL:
				cancelPending();
				return true;
			case MotionEvent.ACTION_UP:
				startLoad(fullId, act);
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Goes over up to getMaxCount() cells of the hourly or daily strip and hides each selector. A
	 * null listener clears the touch, click and long-click handlers. A non-null listener is
	 * attached with sound effects off and makes the image visible. A cell that cannot be found
	 * throws inside the inner try and is skipped.
	 */
	public static void setImageListener(View.OnTouchListener listener, boolean forecast48) {

		final ScreenForecast sf = ScreenForecast.get();
		if (sf == null)
			return;

		try {
			Activity act = WeatherApp.activity();

			if (act == null)
				return;

			Resources res = act.getResources();
			String packageName = act.getPackageName();

			for (int i = 0; i < (forecast48 ? ForecastLoader.HourlyPainter.getMaxCount() : ForecastLoader.DailyPainter.getMaxCount()); i++) {
				ImageView v = null;
				try {
					RelativeLayout l = (RelativeLayout) (forecast48 ? sf.forecast48Layout : sf.forecast15Layout).findViewById(res.getIdentifier("imageView" + (forecast48 ? "48" : "15") + "_" + i, "id", packageName));
					v = (ImageView) l.findViewById(act.getResources().getIdentifier("image", "id", act.getPackageName()));
					LinearLayout l2 = (LinearLayout) l.findViewById(act.getResources().getIdentifier("selector", "id", act.getPackageName()));
					l2.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					v = null;
				}

				if (v != null) {
					if (listener == null) {
						v.setOnTouchListener(null);
						v.setOnClickListener(null);
						v.setOnLongClickListener(null);
					} else {
						v.setSoundEffectsEnabled(false);
						v.setOnTouchListener(listener);
					}

					if (listener != null) {
						v.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
	}

	/**
	 * Ignored while an ad is busy or the hourly lock is held, so touches during a load do not
	 * replace the id being loaded.
	 */
	public static void setPending(String id) {
		if (AdStatus.isBusy() || AdStatus.isHourlyLocked())
			return;
		pendingId = id;
	}

	public static void startLoad(final String id, final RootActivity act) {
		startLoad(id, act, true);
	}
	
	/**
	 * city is read on the caller's thread; pendingId is read later on the worker thread. Both
	 * hourly and daily locks are set before the thread starts, so setPending and startLoad refuse
	 * new input until the thread decides.
	 */
	public static void startLoad(final String id, final RootActivity act, final boolean returnToCurrent) {

		final CityWeather city = SavedCities.getCurrentCity(act);
		if (AdStatus.isBusy() || AdStatus.isHourlyLocked())
			return;
		swapSelector(true);
		AdStatus.setHourlyLocked(true);
		AdStatus.setDailyLocked(true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean forecast48 = pendingId.startsWith("imageView48_");
				ArrayList<HashMap<String, String>> forecast48List = (city == null) ? null : city.getForecast48();
				ArrayList<HashMap<String, String>> forecast15List = (city == null) ? null : city.getForecast15();
				String[] split = pendingId.split("_");
				// An id without an index, such as the empty string left after cancelPending,
				// resets the whole selection state.
				if(split.length < 2) {
					AdStatus.setHourlyLocked(false);
					AdStatus.setDailyLocked(false);
					setSelectorVisible(pendingId, false);
					setSelectorVisible(currentId, false);
					pendingId = "";
					currentId = "";
					ForecastImage15Switch.reset();
					ForecastImage48Switch.reset();
					return;
				}
				final int parseInt = Integer.parseInt(split[1]);
				// The hourly branch needs an "imageView48_" id, a non-empty list, an index in
				// 0..47 and a city. Anything else falls to the daily check. The daily check needs
				// the index below the daily list size; for example "imageView15_20" with 15
				// entries fails and resets.
				if (!forecast48 || (forecast48List == null) || (forecast48List.size() == 0) || (parseInt < 0) || (parseInt >= 48) || (city == null)) {
					if (forecast48 || (forecast15List == null) || (forecast15List.size() == 0) || (parseInt < 0) || (parseInt >= forecast15List.size()) || (city == null)) {
						AdStatus.setHourlyLocked(false);
						AdStatus.setDailyLocked(false);
						setSelectorVisible(pendingId, false);
						setSelectorVisible(currentId, false);
						pendingId = "";
						currentId = "";
						ForecastImage15Switch.reset();
						ForecastImage48Switch.reset();
						return;
					}
					// Daily path: the old selector is hidden and pending becomes current. The
					// hourly detail is reset and only the daily lock is released; the hourly lock
					// stays set here.
					setSelectorVisible(currentId, false);
					currentId = pendingId;
					ForecastImage48Switch.reset();
					AdStatus.setDetailShown(true);
					AdStatus.setDailyLocked(false);
					
					// Waits 100 ms on the worker thread, then posts setSelected to the UI thread;
					// parseInt is final so the runnable can capture it.
					SystemClock.sleep(100);
					WeatherApp.activity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ForecastImage15Switch.setSelected(parseInt, returnToCurrent);
						}
					});
					return;
				}
				// Hourly path, mirroring the daily one: the daily detail is reset and only the
				// hourly lock is released.
				setSelectorVisible(currentId, false);
				currentId = pendingId;
				
				ForecastImage15Switch.reset();
				
				AdStatus.setDetailShown(true);
				AdStatus.setHourlyLocked(false);
				
				SystemClock.sleep(100);
				WeatherApp.activity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ForecastImage48Switch.setSelected(parseInt, returnToCurrent);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Finds the cell by name in the strip its prefix names and shows or hides its "selector". An
	 * empty or unknown id finds no layout and returns. INVISIBLE keeps the selector's space in the
	 * layout. Any failure is swallowed.
	 */
	static void setSelectorVisible(String id, boolean a) {
		Activity act = null;
		Resources res = null;
		String packageName = null;
		LinearLayout l2;
		try {
			act = WeatherApp.activity();
			if (act == null)
				return;
			res = act.getResources();
			packageName = act.getPackageName();
			ScreenForecast sf = ScreenForecast.get();
			if (sf == null)
				return;
			RelativeLayout l = null;
			if (id.startsWith("imageView48_")) {
				l = (RelativeLayout) sf.forecast48Layout.findViewById(res.getIdentifier(id, "id", packageName));
			}
			if (id.startsWith("imageView15_")) {
				l = (RelativeLayout) sf.forecast15Layout.findViewById(res.getIdentifier(id, "id", packageName));
			}
			if (l == null)
				return;
			l2 = (LinearLayout) l.findViewById(act.getResources().getIdentifier("selector", "id", act.getPackageName()));
			if (a) {
				l2.setVisibility(View.VISIBLE);
			} else {
				l2.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			return;
		}
	}
	
	static void setCurrentSelector(boolean a) {
		setSelectorVisible(currentId, a);
	}
	
	/**
	 * Clears both ids without touching any view, so selector visibility is left as it is.
	 */
	public static void reset() {
		pendingId = "";
		currentId = "";
	}
	
	/**
	 * true moves the highlight from the current cell to the pending one; false moves it back.
	 */
	static void swapSelector(boolean async) {
		if (async) {
			setCurrentSelector(false);
			setSelectorVisible(pendingId, true);
		} else {
			setSelectorVisible(pendingId, false);
			setCurrentSelector(true);
		}
	}
}
