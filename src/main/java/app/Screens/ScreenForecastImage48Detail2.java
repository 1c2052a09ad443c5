/*
 * Shows a paged detail view over the 48-hour forecast strip, with an arrow pointing at the strip
 * cell of the current page. selectPage does one of three things: it opens the view when get()
 * finds none, it fades the inner layer out and in while the arrow slides to a new page, or it
 * closes the view when the same page is picked with animate set. clearState connects the pager in
 * PagerContainer, and its scroll callbacks feed setArrow, which moves the arrow and may scroll the
 * strip to keep it in view. The methods share the static selectedPage, pager, closing,
 * arrowLocked, lastArrowMoveTime and pageCount, and hide sends all closing through doHide on the
 * main thread.
 */
package app.Screens;

import app.ads.AdStatus;

import ada.Addons.MyFabric;
import ada.Carousel.core.PagerContainer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ResourceLookup;
import app.ScreenState;
import app.ScreenType;
import app.WeatherApp;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.SavedCities;

import carousel.pager.transform.effects.TransformerBuilder;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unused")
public class ScreenForecastImage48Detail2 extends WeatherDetailView {

    /**
     * -1 means not yet counted. getCount fills this once from the size of getForecast48 and keeps
     * it afterwards, and it stays -1 while that list is null.
     */
    public static int pageCount = -1;
    /**
     * Assigned in clearState. The fade-out end listener in selectPage jumps this pager to the new
     * page.
     */
    public static ViewPager pager;
    /**
     * Base duration of the fade-in, in milliseconds, passed through AppSettings.adjustForActivity
     * before use.
     */
    static int transitionDuration = 150;
    /**
     * Index of the current page, read by setArrow for the -1 sentinel and by the adapter setup for
     * the starting item. It is written by selectPage and by the pager's onPageSelected.
     */
    static int selectedPage;
    /**
     * Set by doHide so repeated hide calls are dropped. The hideDetailView callback and the
     * showDetailView callback clear it.
     */
    static volatile boolean closing;
    /**
     * True from the pager jump at the end of the fade-out until the first fade-in frame. While it
     * is set, setArrow ignores the scroll callbacks that the jump may trigger.
     */
    static volatile boolean arrowLocked;
    /**
     * Time of the last posted smooth strip scroll. Scroll-driven setArrow calls within 100 ms of
     * it are skipped.
     */
    public static long lastArrowMoveTime;


    public ScreenForecastImage48Detail2(Context context) {
        super(context);
    }

    public ScreenForecastImage48Detail2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenForecastImage48Detail2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the alpha of the whole detail view, and does nothing while the view is not attached.
     */
    public static void setLayerAlpha(float fltAlpha) {
        RelativeLayout l_ = get();
        if (l_ == null) return;
        l_.setAlpha(fltAlpha);
        l_.requestLayout();
    }

    /**
     * @param page    page to select
     * @param animate whether selecting the already selected page closes the view
     */
    public static void selectPage(final int page, final boolean animate) {

        // With no detail view attached, the call opens one at the given page instead of animating.
        // selectedPage is stored first because showDetailView receives it. The Runnable handed
        // over clears the animating and busy flags, removes the image touch listener and closes
        // again if the user has left the forecast screen.
        if (get() == null) {
            ScreenForecastImage48Detail2.selectedPage = page;
            MyFabric.send("Select_screen", "SCREEN_FORECAST_DETAIL_48", "");
            showDetailView(ResourceLookup.getLayoutId("view_forecast_info2_48_root"), new Runnable() {
                @Override
                public void run() {
                    ScreenForecast.animating = false;
                    AdStatus.setBusy(false);
                    ForecastTouchHelper.setImageListener(null, false);
                    if (ScreenState.screen != ScreenType.SCREEN_FORECAST) ScreenForecastImage48Detail2.hide();
                    closing = false;
                }
            }, true, ScreenForecastImage48Detail2.selectedPage);
            return;
        }

        // For a new page, two animations start together: the inner layer fades out and then back
        // in around the page jump, and the arrow slides from the old cell to the new one.
        if (selectedPage != page) {

            ScreenForecast forecast = ScreenForecast.get();
            // Without the forecast screen there is no strip scroll to place the arrow, so the
            // method clears the busy flag and gives up, as the other exit paths also clear it.
            if (forecast == null) {
                AdStatus.setBusy(false);
                return;
            }

            // The arrow's x is the cell offset minus the strip scroll plus a arrowShift inset. For
            // example, cellWidth 100, arrowShift 20, scrollX 150 and page 3 give -150 + 300 + 20
            // = 170.
            int scroll = -forecast.scrollView48.getScrollX();
            float posFrom = scroll + cellWidth * selectedPage + arrowShift;
            float posTo = scroll + cellWidth * page + arrowShift;
            int duration = 0;
            final ValueAnimator an_ = ValueAnimator.ofFloat(1.0f, 0f);
            // The duration comes from the signed page distance, and the arrow animation uses the
            // same adjusted value, so the arrow and the fade-out finish together.
            duration = clampAndSetInterpolator(an_, selectedPage - page);
            // Updated before the animations start, so the end listener jumps to the new page and a
            // repeat call with this page takes the else branch.
            selectedPage = page;

            an_.removeAllListeners();
            an_.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    final ValueAnimator an_ = ValueAnimator.ofFloat(0f, 1.0f);
                    arrowLocked = true;
                    // The jump happens with the layer fully transparent and without smooth
                    // scrolling, so the page swap is not visible.
                    pager.setCurrentItem(selectedPage, false);
                    an_.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(final ValueAnimator an) {
                            // If the view has gone, get() returns null and findViewById throws,
                            // and the empty catch turns such frames into no-ops.
                            try {
                                // Cleared on the first fade-in frame, so the lock covers only the
                                // setCurrentItem jump above.
                                arrowLocked = false;
                                float f = (float) an.getAnimatedValue();
                                Activity a = WeatherApp.activity();
                                int id = ResourceLookup.getViewId(a, "forecast_info_layer_in");
                                RelativeLayout r = (RelativeLayout) get().findViewById(id);
                                r.setAlpha(f);
                                r.requestLayout();
                            } catch (Exception e) {
                            } catch (OutOfMemoryError e) {
                            }
                        }
                    });
                    // The fade-in uses the fixed transitionDuration, not the page distance.
                    an_.setDuration(AppSettings.adjustForActivity(transitionDuration));
                    an_.start();
                }
            });
            an_.removeAllUpdateListeners();
            an_.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator an) {
                    try {
                        float f = (float) an.getAnimatedValue();
                        Activity a = WeatherApp.activity();
                        int id = ResourceLookup.getViewId(a, "forecast_info_layer_in");
                        RelativeLayout r = (RelativeLayout) get().findViewById(id);
                        r.setAlpha(f);
                        r.requestLayout();
                    } catch (Exception e) {
                    } catch (OutOfMemoryError e) {
                    }
                }
            });
            an_.setDuration(AppSettings.adjustForActivity(duration));
            an_.start();

            // The start and end x are taken from the strip scroll at the start, so a strip scroll
            // during the slide is not followed.
            final ValueAnimator arrowAnimator = ValueAnimator.ofFloat(posFrom, posTo);
            arrowAnimator.removeAllListeners();
            arrowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The busy and animating flags are released when the arrow stops, while the
                    // fade-in may still be running.
                    AdStatus.setBusy(false);
                    ScreenForecast.animating = false;
                }
            });
            arrowAnimator.removeAllUpdateListeners();
            arrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator an) {
                    try {
                        float f = (float) an.getAnimatedValue();
                        ScreenForecastImage48Detail2 l_ = get();
                        if (l_ == null) return;
                        Activity a = WeatherApp.activity();
                        int id = ResourceLookup.getViewId(a, "arrow");
                        ImageView r = (ImageView) l_.findViewById(id);
                        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) r.getLayoutParams();
                        rl.leftMargin = (int) f;
                        int parW = ((View) r.getParent()).getWidth();
                        int viW = r.getWidth();
                        // A negative right margin is kept only when the arrow passes the parent's
                        // right edge, letting it keep its width there. For example, a parent 500
                        // wide, an arrow 40 wide and x 480 give -20.
                        int rightMargin = parW - ((int) f + viW);
                        if (rightMargin < 0) {
                            rl.rightMargin = (int) rightMargin;
                        } else {
                            rl.rightMargin = 0;
                        }
                        r.setLayoutParams(rl);
                    } catch (Exception e) {
                    } catch (OutOfMemoryError e) {
                    }
                }
            });


            arrowAnimator.setDuration(AppSettings.adjustForActivity(duration));
            arrowAnimator.start();
        } else {
            // Picking the already selected page closes the view when animate is set, and otherwise
            // only releases the flags.
            if (animate) {
                hide();
            } else {
                AdStatus.setBusy(false);
                ScreenForecast.animating = false;
            }
        }
    }

    public static void hide() {
        // doHide changes views, so calls from other threads are posted to the main looper.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            doHide();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doHide();
                }
            });
        }
    }

    public static void doHide() {
        // A second hide during an ongoing close returns here, and closing is reset only in the
        // hideDetailView callback.
        if (closing) return;
        closing = true;

        final ScreenForecastImage48Detail2 l = get();
        if (l == null) return;
        hideDetailView(new Runnable() {
            @Override
            public void run() {
                closing = false;
                AdStatus.setDetailShown(false);
                ScreenForecast.animating = false;
                AdStatus.setBusy(false);
                ForecastLoader.hideSelectors();
                // Restores the forecast image touch listener that was removed when the detail view
                // opened.
                ForecastTouchHelper.setImageListener(ForecastTouchHelper.imageTouchListener, false);
            }
        }, l);
        // The screen switches at once, without waiting for the hide animation callback.
        WeatherApp.setScreen(ScreenType.SCREEN_F_OFF);
    }

    /**
     * The -1 sentinel makes setArrow use selectedPage and skip strip scrolling.
     */
    public static void resetArrow() {
        setArrow(-1.0f);
    }

    /**
     * Finds the detail view inside "container" of the current activity. It returns null when there
     * is no activity, no container or no view, or when any exception such as a failed cast occurs.
     */
    public static ScreenForecastImage48Detail2 get() {
        try {
            Activity activity = WeatherApp.activity();
            if (activity == null) return null;
            RelativeLayout rl = (RelativeLayout) activity.findViewById(ResourceLookup.getViewId("container"));
            if (rl == null) return null;
            ScreenForecastImage48Detail2 view = (ScreenForecastImage48Detail2) rl.findViewById(ResourceLookup.getViewId("view_forecast_info_48_root"));
            if (view != null) return view;
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
        return null;
    }

    /**
     * Moves the arrow to the given page position; -1 means the selected page.
     * When called while scrolling, the 48h strip is scrolled to keep the arrow visible.
     */
    public static void setArrow(float f) {
        if (arrowLocked) return;
        RelativeLayout l_ = get();
        if (l_ == null) return;


        ScreenForecast forecast = ScreenForecast.get();
        if (forecast == null) return;
        // Only the -1 sentinel turns this off, so fractional positions from pager scrolling may
        // also scroll the strip.
        boolean fromScroll = true;
        boolean bScrolledView_ = false;
        boolean smoothScroll = false;
        if (f == -1f) {
            f = selectedPage;
            fromScroll = false;
        }

        int id = ResourceLookup.getViewId(WeatherApp.activity(), "arrow");
        ImageView r = (ImageView) l_.findViewById(id);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) r.getLayoutParams();

        float scroll = forecast.scrollView48.getScrollX();

        // A fractional f puts the arrow between cells. For example, f 2.5, cellWidth 100, scroll
        // 120 and arrowShift 20 give 250 - 120 + 20 = 150.
        int arrowX = (int) (cellWidth * f - scroll) + arrowShift;

        if (fromScroll) {
            long now = System.currentTimeMillis();
            // Within 100 ms of a posted smooth scroll the call does nothing at all, so
            // smoothScrollTo is not restarted on every pager frame.
            if ((now - lastArrowMoveTime) < 100) return;
            // If the arrow passes the last fully visible cell or the left edge, the strip scrolls
            // by the overflow. For example, width 1000, cellWidth 100 and arrowX 950 give overflow 50.
            if (arrowX > (forecast.scrollView48.getWidth() - cellWidth)) {
                bScrolledView_ = true;
                int overflow = arrowX - (forecast.scrollView48.getWidth() - cellWidth);
                scroll += overflow;
                // An overflow above half a cell posts a smooth scroll, and a smaller one scrolls
                // at once. The 50 from the example equals cellWidth / 2, so it scrolls at once.
                if (Math.abs(overflow) > cellWidth / 2f) {
                    smoothScroll = true;
                }
            }
            // On the left edge the overflow is negative, so the scroll moves back. For example,
            // arrowX -30 lowers the scroll by 30.
            if (arrowX < 0) {
                bScrolledView_ = true;
                int overflow = arrowX;
                scroll += overflow;
                if (Math.abs(overflow) > cellWidth / 2f) {
                    smoothScroll = true;
                }
            }

            if (bScrolledView_) {
                if (smoothScroll) {
                    // The target is fixed before posting, and the Runnable fetches the forecast
                    // again because the screen may be gone by then.
                    final int target = (int) scroll;
                    lastArrowMoveTime = now;
                    forecast.scrollView48.post(new Runnable() {
                        @Override
                        public void run() {
                            ScreenForecast forecast = ScreenForecast.get();
                            if (forecast == null) return;
                            forecast.scrollView48.smoothScrollTo(target, 0);
                        }
                    });
                    // The arrow is not moved on this call, and a later scroll callback places it
                    // once the strip has moved.
                    return;
                }
                forecast.scrollView48.setScrollX((int) scroll);
                // After the instant scroll the arrow lands just at the limit. For example, arrowX
                // 950 with overflow 50 becomes 900, which is width minus cellWidth.
                arrowX = (int) (cellWidth * f - scroll) + arrowShift;
            }
        }


        rl.leftMargin = (int) arrowX;
        int parW = ((View) r.getParent()).getWidth();
        int viW = r.getWidth();
        int rightMargin = parW - (arrowX + viW);
        if (rightMargin < 0) {
            rl.rightMargin = (int) rightMargin;
        } else {
            rl.rightMargin = 0;
        }

        r.setLayoutParams(rl);

    }


    @Override
    public void clearState() {
        RelativeLayout rl = get();
        if (rl == null) return;
        ScreenForecast.animating = true;
        Activity activity = WeatherApp.activity();
        activity.getResources().getDisplayMetrics();
        SavedCities.getCurrentCity(activity).getForecast15();


        // Children are clipped only on TV devices with the feature flag on.
        if (WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice()) {
            rl.setClipChildren(true);
        }


        PagerContainer pagerContainer = (PagerContainer) findViewById(ResourceLookup.getViewId("pager_container_info_48"));

        pager = pagerContainer.getViewPager();
        pager.setOverScrollMode(OVER_SCROLL_NEVER);
        pager.setClipChildren(true);

        // ViewPager treats a limit below 1 as 1, so neighbouring pages stay inflated.
        pager.setOffscreenPageLimit(0);


        pagerContainer.setSelectListener(null);
        pagerContainer.setSelectListener(new PagerContainer.SelectListener() {
            @Override
            public void onPageTapped() {
                // Tapping a page closes the detail view.
                ScreenForecastImage48Detail2.hide();
            }

            @Override
            public void onPageSelected(int pageIndex) {
                // A swipe updates selectedPage, so a later selectPage compares against the swiped
                // page.
                selectedPage = pageIndex;
                ForecastTouchHelper.updateIndex(pageIndex);
            }

            @Override
            public void onPageScrolled(int pageIndex, float f, int l) {
                // The page index plus the scroll fraction gives a fractional cell. For example,
                // page 3 at offset 0.4 puts the arrow at 3.4 cells.
                setArrow(pageIndex + f);
            }
        });

        pagerContainer.setOverlapEnabled(false);
        TransformerBuilder.TransformerOptions options = new TransformerBuilder.TransformerOptions();
        options.setViewPager(pager);
        options.setMinScale(0f);
        options.setPageOffset(0);
        options.setMinAlpha(0f);
        options.apply();


        // The current item is set right after the adapter, so the pager opens on selectedPage
        // without a scroll animation.
        WeatherApp.activity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pager.setAdapter(new ForecastPagerAdapter());
                pager.setCurrentItem(selectedPage, false);
            }
        });


    }


    /**
     * Each page covers getPeriodCode consecutive 48-hour entries, and the page view draws from the
     * first of them.
     */
    private class ForecastPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int st = AppSettings.getPeriodCode(WeatherApp.activity());
            ArrayList<HashMap<String, String>> forecastsList = null;
            if (pageCount == -1) {
                forecastsList = SavedCities.getCurrentCity(WeatherApp.activity()).getForecast48();
                if (forecastsList != null) {
                    pageCount = forecastsList.size();
                }
            }
            // This is a ceiling division. For example, 48 entries with a period of 3 give (48 + 2)
            // / 3 = 16 pages, and 47 entries also give 16.
            return (pageCount + st - 1) / st;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View rootView = null;
            // The page is inflated without a parent and added to the container below. If inflation
            // throws, null is returned and no page view is added.
            try {
                LayoutInflater inflater = (LayoutInflater) WeatherApp.activity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rootView = inflater.inflate(ResourceLookup.getLayoutId("view_forecast_info2_48"), null);
            } catch (Exception e) {
                return rootView;

            }

            ((ScreenForecastImage48Detail2Image) rootView.findViewById(ResourceLookup.getViewId("image")))
                    .setTag(position * AppSettings.getPeriodCode(WeatherApp.activity()));

            // Clicking anywhere on the page closes the detail view.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenForecastImage48Detail2.hide();
                }
            });

            container.addView(rootView);

            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object destroy) {
            (container).removeView((View) destroy);
        }

        @Override
        public boolean isViewFromObject(View container, Object o) {
            // The page object is the view itself, so identity is enough to match them.
            return (container == o);
        }

    }


}
