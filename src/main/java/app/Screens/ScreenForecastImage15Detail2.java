/*
 * Shows and drives a 15-day forecast detail overlay through static methods that find the single
 * live overlay view with get(). showPage opens the overlay at a page, switches pages with a fade
 * and an arrow slide, or closes it. clearState builds the pager, and its scroll callbacks feed
 * setArrow, which keeps a pointer arrow lined up with the matching cell of the forecast strip in
 * ScreenForecast. dismiss moves closing onto the main thread. The static fields currentPage,
 * dismissing, arrowLocked and lastArrowTime are shared by these paths to coordinate them.
 */
package app.Screens;

import app.ads.AdStatus;

import ada.Addons.MyFabric;
import ada.Carousel.core.PagerContainer;
import carousel.pager.transform.effects.TransformerBuilder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.WeatherApp;
import app.ResourceLookup;
import app.ScreenState;
import app.ScreenType;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat2;

import java.util.ArrayList;
import java.util.HashMap;

public class  ScreenForecastImage15Detail2 extends WeatherDetailView {
	/**
	 * Set in clearState from the pager container; the fade-out callback in showPage uses it to
	 * jump pages, so clearState must have run before a page switch.
	 */
	static public ViewPager pager = null; 
	/**
	 * Base fade-in duration, passed through AppSettings.adjustForActivity before use.
	 */
	static int animationDuration = 150;
	
	/**
	 * Page shown or about to be shown; showPage writes it before animating so callbacks read the
	 * new page, and onPageSelected writes it when the user swipes.
	 */
	static int currentPage;
	public ScreenForecastImage15Detail2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScreenForecastImage15Detail2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenForecastImage15Detail2(Context context) {
		super(context);
	}
	public static void setInfoAlpha (float alpha) {
		RelativeLayout r = get();
		if (r == null)
			return;
		r.setAlpha(alpha);
		r.requestLayout();		
	}
	/**
	 * Three cases: with no overlay it opens one at page; with a different page it animates to it;
	 * with the same page it either dismisses (fast) or only releases the busy and animating flags.
	 */
	public static void showPage(final int page, final boolean fast) {
		ScreenForecastImage15Detail2 frm = get();
		long st = System.currentTimeMillis();
		if (frm == null) {
			// Stored first because showDetailView receives currentPage, and clearState later uses
			// it as the adapter's initial item.
			currentPage = page;
			MyFabric.send("Select_screen", "SCREEN_FORECAST_DETAIL_15",""); 
			showDetailView(ResourceLookup.getLayoutId("view_forecast_info2_15_root"), new Runnable() {
				@Override
				public void run() {
					ScreenForecast.animating = false;
					AdStatus.setBusy(false);
					ForecastTouchHelper.setImageListener (null,true);
					// If the user left the forecast screen or a transition began while the overlay
					// was opening, it is closed at once.
					if (ScreenState.screen != ScreenType.SCREEN_FORECAST || ((ScreenForecast.transitioning)) ) {
						dismiss();
					}
					ScreenForecastImage15Detail2.dismissing = false;
				}
			}, false,currentPage);
			return;
		}
		
		if (currentPage != page) {
			
			final ScreenForecast f = ScreenForecast.get();
			// Without the forecast strip the arrow cannot be placed, so only the busy flag is
			// released and currentPage stays unchanged.
			if (f == null) {
				AdStatus.setBusy(false);
				return;
			}

			// Captured once so the arrow update can subtract any strip scrolling that happens
			// while the slide runs.
			final float scrollX = f.scrollView15.getScrollX();
			int x = -(int)scrollX;
			// Example: scrollX 100, cellWidth 60, arrowShift 10, page 2 to 4 gives startPos
			// -100+120+10 = 30 and endPos -100+240+10 = 150.
			final float startPos = x + currentPage*cellWidth + arrowShift, 	endPos = x + page*cellWidth + arrowShift;
			ValueAnimator aInfoLayer = ValueAnimator.ofFloat(1f,0f);
			// Must run before currentPage is overwritten, since it takes the old-minus-new page
			// difference; its result is the duration of both the fade-out and the arrow slide.
			int fadeTime = clampAndSetInterpolator(aInfoLayer,currentPage-page);
			currentPage = page;
			
			
			aInfoLayer.removeAllListeners();
			aInfoLayer.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					ValueAnimator aInfoLayerShow = ValueAnimator.ofFloat(0f,1f);
					// Makes setArrow ignore scroll callbacks caused by the jump below; the first
					// fade-in frame unlocks it.
					arrowLocked = true;
					// The pager jumps without its own animation while the info layer is fully
					// transparent.
					pager.setCurrentItem(currentPage,false);
					aInfoLayerShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation)
						{
							try {
								arrowLocked = false;
								Float alpha = (Float) animation.getAnimatedValue();
								ScreenForecastImage15Detail2 fdetail = ScreenForecastImage15Detail2.get();
								// The view is looked up on every frame and any failure is
								// swallowed, so a frame arriving after the overlay is gone does
								// nothing.
								RelativeLayout r = (RelativeLayout)fdetail.findViewById(ResourceLookup.getViewId(WeatherApp.activity(),"forecast_info_layer_in"));
								r.setAlpha(alpha);
								r.requestLayout();
							} catch (Exception | OutOfMemoryError e) {
							}
						}
					});
					aInfoLayerShow.setDuration(AppSettings.adjustForActivity(animationDuration));  
					aInfoLayerShow.start();
				}
			});
			
			aInfoLayer.removeAllUpdateListeners();
			aInfoLayer.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					try {
						Float alpha = (Float) animation.getAnimatedValue();
						ScreenForecastImage15Detail2 fdetail = ScreenForecastImage15Detail2.get();
						RelativeLayout r = (RelativeLayout)fdetail.findViewById(ResourceLookup.getViewId(WeatherApp.activity(),"forecast_info_layer_in"));
						r.setAlpha(alpha);
						r.requestLayout();
					} catch (Exception | OutOfMemoryError e) {
					}
				}
			});
			aInfoLayer.setDuration(AppSettings.adjustForActivity(fadeTime));  
			aInfoLayer.start();
			
			// Slides the arrow from the old page's cell to the new one, in parallel with the
			// fade-out.
			ValueAnimator a = ValueAnimator.ofFloat(startPos, endPos);
			a.removeAllListeners();
			a.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The flags are released when the arrow slide ends, not when the fade-in ends.
					ScreenForecast.animating = false;
					AdStatus.setBusy(false);
				}
			});
			a.removeAllUpdateListeners();
			a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					try {
						int x = (int) ((Float) animation.getAnimatedValue()).floatValue();
						ScreenForecast f = ScreenForecast.get();
						if (f != null) {
							// compensate for scrolling of the forecast strip since the animation started
							x = (int) (x - (f.scrollView15.getScrollX() - scrollX)); 
						}
						ImageView imageView = (ImageView) get().findViewById(ResourceLookup.getViewId(WeatherApp.activity(),"arrow")); 
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
						layoutParams.leftMargin = x;		
						View parentView = (View) imageView.getParent();
					    // Example: parent width 400, x 370, arrow width 40 gives right = -10, used
					    // as the right margin; any non-negative gap resets it to 0.
					    int right = parentView.getWidth() - x - imageView.getWidth();
					    if (right < 0) {
					    	layoutParams.rightMargin = right;
					    } else {
					    	layoutParams.rightMargin =  0;
					    }
						imageView.setLayoutParams(layoutParams);
						// Makes setArrow skip scroll-driven updates for 100 ms after this
						// animation moved the arrow.
						lastArrowTime =  System.currentTimeMillis();
					} catch (Exception | OutOfMemoryError e) {
					}
				}
			});
			a.setDuration(AppSettings.adjustForActivity(fadeTime));
			
			a.start();
			return;
		}
		// Same page requested again: a fast request closes the overlay.
		if (fast) {
			ScreenForecastImage15Detail2.dismiss();
		} else {
			AdStatus.setBusy(false);
			ScreenForecast.animating = false;
		}
	}
	public static void resetArrow() {
		// -1 places the arrow at currentPage, skipping the throttle and auto-scroll of the
		// animated path.
		setArrow(-1);
	}
	/**
	 * Set while a close is in progress so repeated dismiss calls do nothing; cleared by the hide
	 * callback and by the open callback in showPage.
	 */
	static volatile boolean dismissing = false;  
	static volatile boolean arrowLocked = false;
	/**
	 * Returns null instead of throwing when there is no activity, no container, no overlay view,
	 * or the lookup fails.
	 */
	static public ScreenForecastImage15Detail2 get () {
		try {
			Activity act = WeatherApp.activity();
			if (act == null)
				return null;
			RelativeLayout container = (RelativeLayout) act.findViewById(ResourceLookup.getViewId("container"));
			if (container == null)
				return null;
			ScreenForecastImage15Detail2 result = (ScreenForecastImage15Detail2) container.findViewById(ResourceLookup.getViewId("view_forecast_info_15_root"));
			return result != null ? result : null;
		} catch (Exception | OutOfMemoryError e) {
			return null;
		}
	}
	public static void dismiss() {
		// On the main thread the close runs at once; otherwise it is posted there so view changes
		// happen on the UI thread.
		if (Looper.getMainLooper().equals(Looper.myLooper()) ) {
			dismissNow();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dismissNow();
				}
			});
		}		
	}
	/**
	 * pagex is a fractional page position from pager scrolling, or -1 for the current page.
	 */
	public static void setArrow(float pagex) {
		if (arrowLocked)
			return;
		RelativeLayout r5 = get ();
		if (r5 == null)
			return;
		ScreenForecast f = ScreenForecast.get();
		if (f == null)
			return;
		
		boolean animated = pagex != -1;
		if (pagex == -1)
			pagex = currentPage;
		ImageView imageView = (ImageView) r5.findViewById(ResourceLookup.getViewId(WeatherApp.activity(),"arrow")); 
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		float scrollX = f.scrollView15.getScrollX();
		// Example: page 1.5, cellWidth 60, scroll 30, arrowShift 10 gives x = 90-30+10 = 70.
		int x = (int)(pagex*cellWidth - scrollX) + arrowShift; 
		
		if (animated) { 
			long curTime = System.currentTimeMillis();
			// Throttle: animated calls within 100 ms of the last arrow move or smooth scroll are
			// dropped.
			if (curTime - lastArrowTime <100) {
				return;
			}
			boolean scrollRequired = false, smooth =  false; 
			// Example: strip width 300, cellWidth 60, x 280 gives dx 40, and the strip scrolls
			// right by 40; 40 exceeds half a cell (30), so the scroll is smooth.
			if (x > f.scrollView15.getWidth() - cellWidth) {
				scrollRequired = true;
				int dx = x - (f.scrollView15.getWidth() - cellWidth); 
				scrollX += dx;
				if (Math.abs(dx) > cellWidth/2f) {
					smooth = true;
				}
			}
			// An arrow left of the strip scrolls it left by the overshoot.
			if (x < 0) {
				scrollRequired = true;
				scrollX += x;
				if (Math.abs(x) > cellWidth/2f) {
					smooth = true;
				}
			}
			if (scrollRequired) { 
				if (smooth) {
					// The smooth scroll is posted and the arrow is not moved now; lastArrowTime
					// makes calls in the next 100 ms return early while the strip moves.
					final int scrollTarget = (int) scrollX;
					lastArrowTime = curTime;
					f.scrollView15.post(new Runnable() {
						@Override
						public void run () {
							ScreenForecast f = ScreenForecast.get();
							if (f == null)
								return;
							f.scrollView15.smoothScrollTo(scrollTarget,0);
						}
					});
					return;
				}
				
				// Small overshoots jump the strip at once, and x is recomputed against the new
				// scroll so the arrow lands inside it.
				f.scrollView15.setScrollX((int) scrollX); 
				x = (int)(pagex*cellWidth - scrollX) + arrowShift; 
			}
		}
		layoutParams.leftMargin = x;		
		View parentView = (View) imageView.getParent();
	    int right = parentView.getWidth() - x - imageView.getWidth();
	    if (right < 0) {
	    	layoutParams.rightMargin = right;
	    } else {
	    	layoutParams.rightMargin =  0;
	    }
		imageView.setLayoutParams(layoutParams);
		
	}
	public static void dismissNow() {
		// dismissing stops a second close from starting while one is under way.
		if (dismissing)
			return;
		dismissing = true;
		ScreenForecastImage15Detail2 r = get();
		if (r == null)
			return;
		
		hideDetailView(new Runnable() {
			@Override
			public void run() {
				dismissing = false;
				AdStatus.setDetailShown(false);
				AdStatus.setBusy(false);
				ScreenForecast.animating = false;
				ForecastLoader.hideSelectors();
				
				// Gives the forecast strip its own image touch listener back once the overlay is
				// hidden.
				ScreenForecast.lock.setImageListener(ScreenForecast.lock.imageTouchListener, true);
			}
		}, r); 
		// Runs right after hideDetailView is called, without waiting for its callback.
		WeatherApp.setScreen(ScreenType.SCREEN_F_OFF);

	}
	/**
	 * Shared by the arrow slide in showPage and the throttle in setArrow.
	 */
	public static  long lastArrowTime = 0;

	@Override
	public void clearState() {
		ScreenForecastImage15Detail2 r5 = get();
		if (r5 == null)
			return;
		ScreenForecast.animating = true;
		Activity a = WeatherApp.activity();
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		CityWeather c = SavedCities.getCurrentCity(a);
		ArrayList<HashMap<String,String>> forecast =  c.getForecast15();  
		// todayAdj is 0 when yesterday is turned off or today's index minus one is negative, else
		// -1. Example: 17 entries with -1 give 16 pages; 18 entries with 0 give 18, capped to 16;
		// a null forecast gives 15.
		int todayAdj = AppSettings.isNeedYesterdayOff(a) || WeatherFormat2.WeatherText.getTodayIndex(a, SavedCities.getCurrentCity(a))-1 < 0  ? 0 : -1;
		int count = forecast != null ? forecast.size() + todayAdj : 15; 
		if (count > 16) count = 16;
		final int pages = count;  
		if (WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice()) {
			r5.setClipChildren(true);
		}
		
		PagerContainer containerView = (PagerContainer) this.findViewById(ResourceLookup.getViewId("pager_container_info_15"));		
		pager = containerView.getViewPager();
		pager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
		pager.setClipChildren(true);
		pager.setOffscreenPageLimit(0);
		containerView.setSelectListener(null);
		containerView.setSelectListener(new PagerContainer.SelectListener() {			
			@Override 
			public void onPageTapped() {
				ScreenForecastImage15Detail2.dismiss();
			}				
			@Override
			public void onPageSelected(int position) {
				// A swipe updates currentPage directly, so a later showPage with that index takes
				// the same-page path.
				ScreenForecastImage15Detail2.currentPage = position;
				ForecastTouchHelper.updateIndex(position);
			}
			@Override
			public void onPageScrolled(int position, float offset, int pixels) {
				// Fractional positions drive the arrow continuously while swiping, using the
				// animated path of setArrow.
				setArrow(position+offset);
			}
					
		});
		containerView.setOverlapEnabled(false);
		
		TransformerBuilder.TransformerOptions transformer = new TransformerBuilder.TransformerOptions();
		transformer.setViewPager(pager);
		transformer.setMinScale(0f);
		transformer.setPageOffset(0);
		transformer.setMinAlpha(0f);
		transformer.apply();
		
		WeatherApp.activity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The adapter and first item are set on the UI thread, and currentPage at that
				// moment picks the visible page.
				pager.setAdapter(new ForecastPagerAdapter(pages));
				pager.setCurrentItem(currentPage,false);
			}
		});

	}
	private class ForecastPagerAdapter extends PagerAdapter {
		public ForecastPagerAdapter (int pages) {
			this.pageCount = pages; 
		}
		/**
		 * The initializer runs before the constructor body, so the page count passed in replaces
		 * 15.
		 */
		public int pageCount = 15; 
		@Override
		public int getCount() { return pageCount; }
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = null;
			View view = null;
			try {
				inflater = (LayoutInflater) WeatherApp.activity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(ResourceLookup.getLayoutId("view_forecast_info2_15"), null);
			} catch (Exception e) {
				return view;
			}
			
			ScreenForecastImage15Detail2Image imageView = (ScreenForecastImage15Detail2Image) view.findViewById(ResourceLookup.getViewId("image")); 
			// ScreenForecastImage15Detail2Image.onDraw reads this tag to choose which day to
			// paint.
			imageView.setTag (Integer.valueOf(position));
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ScreenForecastImage15Detail2.dismiss();
				}
			};
			// Tapping a page closes the overlay, like a tap reported by the pager container.
			view.setOnClickListener(listener);
			container.addView(view);
			return view;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

}
