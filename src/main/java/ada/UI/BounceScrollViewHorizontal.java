/*
 * A HorizontalScrollView that dismisses both forecast image popups and cancels pending forecast
 * touch handling on every scroll change, and that replaces the horizontal overscroll limit with a
 * value fixed at construction. Each constructor stores the context before computing that limit,
 * because the limit is read from the context's display density.
 */
package ada.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import app.Screens.ForecastImage15Switch;
import app.Screens.ForecastImage48Switch;
import app.Screens.ForecastTouchHelper;

public class BounceScrollViewHorizontal extends HorizontalScrollView {


	private int overscrollX;

	private Context context;

	public BounceScrollViewHorizontal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context = context;
		initOverscroll();
	}

	public BounceScrollViewHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
		initOverscroll();
	}

	public BounceScrollViewHorizontal(Context context) {
		super(context);
        this.context = context;
		initOverscroll();
	}


	/**
	 * Initializes the call to overscrollBy(...)
	 * 0 -> No overscroll
	 * 200 -> ScrollView will be able to scroll 200px more than the width of it's contents
	 */
	private void initOverscroll() {
		final float DENSITY = context.getResources().getDisplayMetrics().density;
		// The density is multiplied by 0, so overscrollX is always 0 and the content cannot be
		// dragged past its horizontal edges.
		overscrollX = (int)(0.0f * DENSITY);
	}

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);


		// This runs for every change of scroll offset, including programmatic scrollTo calls, not
		// only user drags.
		ForecastImage15Switch.dismiss();
		ForecastImage48Switch.dismiss();

		ForecastTouchHelper.cancelPending();

    }

    @Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only the horizontal limit is swapped for overscrollX; the vertical limit given by the
		// framework passes through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, overscrollX, maxOverScrollY, isTouchEvent);
	}

}
