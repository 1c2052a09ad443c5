/*
 * Popup list of options for one settings entry, found by the "screen_context" id inside the
 * activity's "container". prepare connects the views, clears items and lets
 * ScreenSettings.handleClick fill the list through addItem, using the sender saved by show. A
 * transparent "touch" view turns each gesture into a row index, highlights that row, and on
 * release checks the item and passes it to ScreenSettings.applyOption before closing. The item
 * list, the indices, the scroll view and the rows container are static, so they belong to
 * whichever popup prepare set up last.
 */
package app.Screens;

import app.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ResourceLookup;
import app.WeatherApp;
import app.net.ScreenScale;
import app.net.WeatherUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class ScreenSettingsContext extends TransitionLayout {

	/**
	 * Position in this list matches each row's tag and its row number in the touch mapping.
	 */
	public static CopyOnWriteArrayList<SettingsItem> items = new CopyOnWriteArrayList<SettingsItem>();

	/**
	 * Sender passed to show, used by prepare when calling handleClick.
	 */
	static volatile View view = null;
	/**
	 * Pointer index of the gesture being tracked, or -1 if none.
	 */
	static volatile int touchIndex = -1;
	/**
	 * Row currently highlighted, or -1 if none.
	 */
	static volatile int selectedIndex = -1;
	/**
	 * Any scroll drops the highlight and the tracked gesture, so a drag that moves the list never
	 * selects a row.
	 */
	static ScreenSettingsScroll.ScrollListener scrollListener = new ScreenSettingsScroll.ScrollListener() {
		@Override
		public void onScrolled() {
			if (selectedIndex != -1) {
				SettingsItem.setHighlight(false, selectedIndex);
				touchIndex = -1;
				selectedIndex = -1;
			}
		}
	};

	static OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// the scroll view gets the gesture as well
			scrollView.onTouchEvent(event);
			int action = event.getActionMasked();
			int pointer = event.getActionIndex();
			// Events from any pointer other than the tracked one are consumed and ignored.
			if ((touchIndex != -1) && (touchIndex != pointer))
				return true;
			// Needs at least one row; the first child is a row because addItem adds no divider
			// before the first item.
			int height = ((RelativeLayout) itemsContainer.getChildAt(0)).getHeight();
			// Row from content y, using row 0's height plus its 1-pixel divider for every row. For
			// example, 60 px rows with y 130 and scroll 50 give 180 / 61 = row 2.
			int tm = (int) ((event.getY(pointer) + scrollView.getScrollY()) / (height + 1));

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (touchIndex == -1) {
					touchIndex = pointer;
					selectedIndex = tm;
					SettingsItem.setHighlight(true, selectedIndex);
				}
				return true;
			case MotionEvent.ACTION_UP:
				// MOVE clears selectedIndex once the finger leaves the row, so releasing elsewhere
				// selects nothing. getItem clamps a past-the-end row to the last item, but
				// setSelectItem checks only an exact match.
				if (selectedIndex != -1) {
					SettingsItem.setHighlight(false, selectedIndex);
					setSelectItem(selectedIndex);
					ScreenSettings gs = ScreenSettings.get();
					if (gs != null) {
						ScreenSettingsContext c = ScreenSettingsContext.get();
						if (c != null) {
							gs.applyOption(c.getItem(selectedIndex));
							ScreenSettingsContext.close();
						}
					}
				}

				touchIndex = -1;
				selectedIndex = -1;
				return true;
			case MotionEvent.ACTION_MOVE:
				if ((selectedIndex != -1) && (selectedIndex != tm)) {
					SettingsItem.setHighlight(false, selectedIndex);
					selectedIndex = -1;
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (selectedIndex != -1) {
					SettingsItem.setHighlight(false, selectedIndex);
				}
				touchIndex = -1;
				selectedIndex = -1;
				return true;
			}

			return true;
		}
	};

	static LinearLayout itemsContainer = null;
	static ScreenSettingsScroll scrollView = null;

	public ScreenSettingsContext(Context ctx) {
		super(ctx);
	}

	public ScreenSettingsContext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenSettingsContext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Does nothing while a popup is already shown, so s is null whenever it reaches fadeIn.
	 */
	public static void show(View sender) {
		ScreenSettingsContext s = get();
		if (s != null) {
			return;
		}
		view = sender;

		fadeIn(ResourceLookup.getLayoutId("screen_context"), ResourceLookup.getViewId("container"), null, s);
	}

	/**
	 * Checks only the item at current and unchecks the rest; s is not read.
	 */
	public static void updateSelection(ScreenSettingsContext s, int current) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setChecked(i == current);
		}
	}

	/**
	 * Refreshes the settings screen before the fade-out starts.
	 */
	public static void close() {
		ScreenSettingsContext s = get();
		if (s == null)
			return;
		ScreenSettings gs = ScreenSettings.get();
		if (gs != null) {
			gs.refreshAll();
		}
		fadeOut(null, s, true);
	}

	/**
	 * Any failure, including a view with that id of another type, returns null.
	 */
	public static ScreenSettingsContext get() {
		try {
			Activity act = WeatherApp.activity();
			if (act == null)
				return null;
			RelativeLayout container = (RelativeLayout) act.findViewById(ResourceLookup.getViewId("container"));
			if (container == null)
				return null;
			ScreenSettingsContext child = (ScreenSettingsContext) container.findViewById(ResourceLookup.getViewId("screen_context"));
			if (child != null)
				return child;
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
		return null;
	}

	static void setSelectItem(int i) {
		int count = items.size();
		for (int j = 0; j < count; j++) {
			items.get(j).setChecked((j == i));
		}
	}

	/**
	 * Clamps an index past the end to the last item. With an empty list this gives -1, and
	 * items.get throws IndexOutOfBoundsException.
	 */
	public SettingsItem getItem(int index) {
		if (index >= items.size())
			index = items.size() - 1;
		return items.get(index);
	}

	@Override
	public void prepare() {
		try {
			RelativeLayout touch = (RelativeLayout) findViewById(ResourceLookup.getViewId("touch"));
			scrollView = (ScreenSettingsScroll) findViewById(ResourceLookup.getViewId("context_scrollview"));
			RelativeLayout.LayoutParams csp = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
			// The list is 70 percent of the screen width; for example, 1080 px gives 756.
			csp.width = (int) (ScreenScale.getScreenWidth() * 0.7f);
			scrollView.setListener(scrollListener);

			touch.setOnTouchListener(touchListener);
			// Cleared before handleClick refills it, so new rows are tagged from 0.
			items.clear();

			itemsContainer = (LinearLayout) findViewById(ResourceLookup.getViewId("context_scrollview_root"));

			// A missing settings screen throws here, and the catch skips the backdrop listeners
			// set up below.
			ScreenSettings.get().handleClick(this, view);

			// Touches that reach the backdrop are consumed, and a release on it closes the popup.
			this.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_MOVE:
						return true;
					case MotionEvent.ACTION_DOWN:
						return true;
					case MotionEvent.ACTION_UP:
						close();
						return true;
					}
					return false;
				}
			});

			// Registering a click listener also marks the view clickable.
			this.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		}
	}

	public void addItemRes(final int group, final int fmtId, final int order, final int itemtxt) {
		addItemRes(group, fmtId, order, itemtxt, null);
	}

	/**
	 * If the string lookup fails, the item is still added, with a null title.
	 */
	public void addItemRes(final int group, final int fmtId, final int order, final int itemtxt, final int[] values) {
		Resources r = WeatherApp.activity().getResources();
		String title = null;
		try {
			title = r.getString(itemtxt);
		} catch (Exception e) {
			Logger.info("e:" + e.getMessage());
		}

		addItem(group, fmtId, order, title, values);
	}

	public void addItem(final int group, final int fmtId, final int order, final String itemtxt) {
		addItem(group, fmtId, order, itemtxt, null);

	}

	/**
	 * itemsContainer must have been set by prepare. Each item after the first gets a 1-pixel
	 * #3e3e3e divider first, which is the +1 in the touch listener's row formula. The tag is read
	 * before items.add, so it equals the item's list index.
	 */
	public void addItem(final int group, final int fmtId, final int order, final String itemtxt, final int[] values) {
		RelativeLayout container;

		ScreenScale.initScale();
		SettingsItem item = new SettingsItem(fmtId, itemtxt, values);

		if (items.size() > 0) {
			container = new RelativeLayout(WeatherApp.activity());
			container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1));
			container.setBackgroundColor(Color.parseColor("#3e3e3e"));
			itemsContainer.addView(container);
		}

		Activity act = WeatherApp.activity();
		String resName;
		if (WeatherUtils.isFeatureEnabled()) {
			resName = "screen_settings_context_itemtp";
		} else {
			resName = "screen_settings_context_item";
		}
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (RelativeLayout) inflater.inflate(ResourceLookup.getLayoutId(resName), this, false);
		container.setTag(Integer.valueOf(items.size()));
		itemsContainer.addView(container);

		items.add(item);
		item.bindViews(container);
	}
}
