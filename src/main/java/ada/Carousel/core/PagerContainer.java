/*
 * A FrameLayout wraps a ViewPager that must be its first child, takes touches over its whole area
 * and forwards them to the pager, so a tap beside the current page can select the page at that
 * spot. onFinishInflate finds the pager and registers this container as its page-change listener.
 * The page callbacks raise the selected page when overlap is on, redraw while scrolling and relay
 * events to an optional SelectListener. onSizeChanged stores the centre that onTouchEvent shifts
 * events towards, and the down point recorded there is read again on the next up event.
 */
package ada.Carousel.core;

import app.carousel.Carousel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.core.view.ViewCompat;

public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;

    private SelectListener selectListener;


    /**
     * Set by onPageScrollStateChanged and true for any state other than idle (dragging or
     * settling); onPageScrolled reads it to decide whether to redraw.
     */
    boolean isScrolling = false;
    /**
     * Changed only through setOverlapEnabled; while false, onPageSelected skips the elevation pass
     * and only notifies the listener.
     */
    boolean overlapEnabled = false;


    public PagerContainer(Context context) {
        super(context);
        initView();
    }


    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();


    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }



    private void initView() {
        // Turns off clipping so the pager's content can draw outside the pager's own bounds inside
        // this container.
        setClipChildren(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        isScrolling = (state != ViewPager.SCROLL_STATE_IDLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(selectListener != null)
            selectListener.onPageScrolled(position, positionOffset, positionOffsetPixels);

        //Redraw while the pager is scrolling
        if(isScrolling )
            invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (overlapEnabled) {

            //Only the pages around the selected one are updated
            for (int i = position >= 2 ? position - 2 : 0; i < viewPager.getAdapter().getCount(); i++) {
                // The loop starts two pages before the selection, clamped at 0, and this check
                // stops below position + 2. For position 5 it visits pages 3 to 6, and for
                // position 0 only pages 0 and 1. The loop still runs to the adapter count, but
                // later indices fail this check.
                if (i < position + 2) {

                    //The adapter may hand out Fragments or plain views
                    Object o = viewPager.getAdapter().instantiateItem(viewPager, i);
                    // Any item that is not an android.app.Fragment is cast to ViewGroup, so the
                    // adapter must return one of these two types.
                    if (o instanceof Fragment) {
                        Fragment f = (Fragment) o;
                        // The selected page gets elevation 8, and continue skips the reset to 0
                        // below, so it alone is raised among the pages visited.
                        if (i == position) {
                            ViewCompat.setElevation(f.getView(), 8.0f);
                            continue;
                        }
                        ViewCompat.setElevation(f.getView(), 0.00f);
                    } else {
                        ViewGroup f = (ViewGroup) o;
                        if (i == position) {
                            ViewCompat.setElevation(f, 8.0f);
                            continue;
                        }
                        ViewCompat.setElevation(f, 0.00f);
                    }

                }

            }
        }

        // The listener is called after the elevation pass, and it is called whether or not overlap
        // is on.
        if(selectListener !=null)
            selectListener.onPageSelected(position);


    }


    public ViewPager getViewPager() {
        return viewPager;
    }

    private Point center = new Point();
    private Point downPoint = new Point();

    /**
     * super.onFinishInflate is not called, which is why the lint check is suppressed. A missing
     * child (null, then an NPE) or a child that is not a ViewPager (ClassCastException) both
     * surface as IllegalStateException.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFinishInflate() {
        try {
            viewPager = (ViewPager) getChildAt(0);

            viewPager.addOnPageChangeListener(this);
        } catch (Exception e) {
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The container's centre; onTouchEvent moves events so that the gesture's recorded point
        // lands here.
        center.x = w / 2;
        center.y = h / 2;


    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // While either static Carousel flag is set, every event is consumed here and none reaches
        // the pager.
        if(Carousel.enabled || Carousel.touching)
            return true;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is kept for two uses: the tap test on release and the offset
                // applied to every later event.
                downPoint.x = (int)ev.getX();
                downPoint.y = (int)ev.getY();

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:

                 //Check if it is just a tap

                float dx = ev.getX() - downPoint.x;
                float dy = ev.getY() - downPoint.y;
                // A release within 10 pixels of the down point on both axes counts as a tap and
                // not as a drag.
                if ((Math.abs(dx) < 10) && (Math.abs(dy) < 10)) {


                    //Jump to the page under the tap


                            float offset = center.x - downPoint.x;
                            // Worked example with width 300, centre.x 400 and current item 4. A
                            // tap at x 100 gives offset 300, pageDelta (300 - 150) / 300 = 0.5 and
                            // page (int) 3.5 = 3. A tap at x 700 gives pageDelta 0.5 and page
                            // (int) 4.5 + 1 = 5. A tap at x 400 gives pageDelta -0.5 and page
                            // (int) 3.5 + 1 = 4, so it stays on the same page.
                            int oldItem = viewPager.getCurrentItem();
                            final int width = viewPager.getWidth();

                            int rows = 0;

                            if (offset > 0) {
                                float pageDelta = (float) (offset - (width / 2)) / width;

                                rows = (int) (oldItem - pageDelta);
                            } else {
                                float pageDelta = (float) -(offset + (width / 2)) / width;
                                rows = (int) (oldItem + pageDelta) + 1;
                            }

                    viewPager.setCurrentItem(rows, true);

                    if (selectListener != null)
                        selectListener.onPageTapped();


                    // The tap's up event is passed to the pager without the centre offset, and its
                    // result is returned directly.
                    return viewPager.dispatchTouchEvent(ev);
                }
                // After a drag the down point becomes the release position, so the offset below
                // moves this up event onto the centre.
                downPoint.x = (int) (ev.getX());
                downPoint.y = (int) (ev.getY());
        }


        // Every event is moved by the centre minus the recorded point. A down event lands exactly
        // on the centre and later moves keep their distance from it, so the pager sees the gesture
        // as starting over itself.
        ev.offsetLocation(center.x - downPoint.x, center.y - downPoint.y);
        return viewPager.dispatchTouchEvent(ev);
    }



    /**
     * onPageTapped fires after a tap has requested a page change; the other two relay the pager's
     * own callbacks.
     */
    public interface SelectListener {
        void onPageTapped();

        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffSet, int positionOffSetPixels);
    }

    /*
    When enabled, selecting a page also updates the pages around it.
     */
    public void setOverlapEnabled(boolean enabled) {
        overlapEnabled = enabled;


    }


    /**
     * Only one listener is kept; a new call replaces it, and null stops all relaying.
     */
    public void setSelectListener(SelectListener select) {
        selectListener = select;
    }

}
