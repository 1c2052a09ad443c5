/*
 * ScrollView that reports each scroll change to a single optional listener; the settings popup
 * uses it to cancel a pending row highlight.
 */
package app.Screens;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScreenSettingsScroll extends ScrollView {

	private ScrollListener scrollListener;

	public ScreenSettingsScroll(Context context) {
		super(context);
	}

	public ScreenSettingsScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScreenSettingsScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fires on every scroll offset change, including changes made from code, after the base class
	 * updates.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null)
			scrollListener.onScrolled();
	}

	/**
	 * Replaces any earlier listener; null turns the notifications off.
	 */
	public void setListener(ScrollListener listener) {
		scrollListener = listener;
	}

	public interface ScrollListener {
		void onScrolled();
	}
}
