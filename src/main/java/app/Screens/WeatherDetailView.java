package app.Screens;

import app.log.Logger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ResourceLookup;
import app.WeatherApp;
import app.net.ScreenScale;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;

import c.i.a.a.b_2;

public class WeatherDetailView extends RelativeLayout {
  static int animDuration = 100;

  /**
   * Divisor for the slide distance of a top-anchored popup, on both show and hide.
   */
  static float marginX = 6;

  /**
   * Divisor for the slide distance of a bottom-anchored popup, on both show and hide.
   */
  static float cornerRadius = 6;
  /**
   * Shared by every popup and reset on each show. 0 means no cell height was measured.
   */
  public static int baseHeight = 0;
  /**
   * Cell width from the last show; written for both strips.
   */
  public static int cacheWidth = 0;

  public static float textOffset = 75;
  /**
   * Always set to 1 before use, as a one-pixel shift of the arrow.
   */
  public static int cellHeight;

  public WeatherDetailView(Context context) {
    super(context);
  }

  public WeatherDetailView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WeatherDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public static class DetailsPainter {
    /**
     * Uses drawDetails2 when the feature is off; with it on, TV uses drawDetails and other devices
     * drawDetails3.
     */
    public static void drawBar(Canvas canvas, Context context, CityWeather city, int i, float padSize) {
      if (!WeatherUtils.isFeatureEnabled()) {
        drawDetails2(canvas, context, city, i, padSize);
      } else {
        if (WeatherUtils.isTvDevice()) {
          drawDetails(canvas, context, city, i, padSize);
        } else {
          drawDetails3(canvas, context, city, i, padSize);
        }
      }
    }

    /**
     * Draws text at most three lines tall, centred vertically in a band of 158*padSizeRes and
     * indented by 36*padSizeRes. Example: res 300 and padSizeRes 1.5 give wrap width 330 and band
     * 237.
     */
    static void drawWrappedText(String text, Canvas canvas, int res, float padSizeRes,Paint paint) {
      TextPaint textPaint = new TextPaint(paint);

      int width = (int) (res + (20.0F * padSizeRes));

      int pad = (int) (158.0F * padSizeRes);

      StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 0.9F, 1.0F, false);
      String stringBuilder = text;

      // Cut whole words from the end until the text fits in three lines
      while (staticLayout.getLineCount() > 3) {
        // Each pass strips the previous " ..." and cuts back to the last space, so one word goes
        // per pass, e.g. "a b c ..." becomes "a b ...". Every " ..." in the text is removed,
        // including any already in the input. Text with no space becomes "...".
        stringBuilder = stringBuilder.replace(" ...", "");
        stringBuilder = stringBuilder.substring(0, stringBuilder.lastIndexOf(" ") + 1) + "...";
        staticLayout = new StaticLayout(stringBuilder, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 0.9F, 1.0F, false);
      }

      int height = staticLayout.getHeight();
      canvas.save();
      // Integer division centres the block; a block taller than the band gets a negative offset.
      canvas.translate(36.0F * padSizeRes, (pad - height) / 2);
      staticLayout.draw(canvas);
      canvas.restore();
    }

  }

  /**
   * Returns |px|*100 clamped to 150..300: px 0 or 1 gives 150, 2 gives 200, 3 or more gives 300.
   * Only the interpolator is set on the animator; the caller applies the returned value. A px
   * above about 21 million overflows the product.
   */
  public static int clampAndSetInterpolator(ValueAnimator valueAnimator, int px) {
    px = Math.abs(px);

    int T_window = 100;
    int interpolator = px * T_window;
    if (interpolator < 150)
      interpolator = 150;
    else if (interpolator > 300)
      interpolator = 300;

    valueAnimator.setInterpolator(new b_2());

    return interpolator;
  }

  /**
   * Shows the inflated layout over forecastAll, bottom-anchored, when needAutoHide is set, or else
   * over container, top-anchored. sub is the index of the cell the arrow points at. If container
   * is missing, nothing is shown. Failures after addView are swallowed, which can leave the view
   * added at alpha 0.
   */
  public static void showDetailView(final int layoutRes, final Runnable completion, final boolean needAutoHide, final int sub) {
    long l = System.currentTimeMillis();
    Activity activity = WeatherApp.activity();

    int t2 = ResourceLookup.getViewId("forecastAll");
    final RelativeLayout container = (RelativeLayout) activity.findViewById((needAutoHide ? t2 : ResourceLookup.getViewId("container")));
    if (container == null) return;
    final RelativeLayout detailUp = (RelativeLayout) container.findViewById(ResourceLookup.getViewId("forecast_up"));
    final RelativeLayout detailDown = (RelativeLayout) container.findViewById(ResourceLookup.getViewId("forecast_down"));
    RelativeLayout rld = (RelativeLayout) container.findViewById(ResourceLookup.getViewId("rld"));
    final RelativeLayout detailView = (RelativeLayout) ((LayoutInflater) activity
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes, container, false);

    int arrow_top_i = 0;
    ScreenForecast instance = null;
    try {
      instance = ScreenForecast.get();
      if (instance != null) {
        baseHeight = 0;
        try {
          int imageView48_0 = activity.getResources().getIdentifier("imageView48_0", "id", activity.getPackageName());

          RelativeLayout view = (RelativeLayout) instance.forecast48Layout.findViewById(imageView48_0);
          // Height of the first 48-hour cell; stays 0 if ScreenForecast or the cell is missing.
          baseHeight = view.getHeight();
        } catch (Exception e) {
        }

        try {
          ImageView view;
          RelativeLayout view2;
          RelativeLayout.LayoutParams layoutParams;
          if (needAutoHide) {
            int imageView48_0 = activity.getResources().getIdentifier("imageView48_0", "id", activity.getPackageName());

            view2 = (RelativeLayout) instance.forecast48Layout.findViewById(imageView48_0);
            view = (ImageView) detailView.findViewById(ResourceLookup.getViewId(activity, "arrow"));

            layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

            if (WeatherUtils.isFeatureEnabled()) {
              int left = 0;

              view.setPadding(left, 0, 0, 0);
              layoutParams.height = ScreenScale.toPixels(3.7f);
            }
            arrow_top_i = layoutParams.height;

            layoutParams.width = cacheWidth = view2.getWidth();
            cellHeight = 1;
            // Puts the arrow under cell sub, shifted by the strip's scroll. Example: cell width
            // 120, sub 3 and scrollX 200 give 161.
            layoutParams.leftMargin = (int) -instance.scrollView48.getScrollX() + layoutParams.width * sub + cellHeight;

            view.setLayoutParams(layoutParams);
          } else {
            int imageView15_0 = activity.getResources().getIdentifier("imageView15_0", "id", activity.getPackageName());

            view2 = (RelativeLayout) instance.forecast15Layout.findViewById(imageView15_0);
            view = (ImageView) detailView.findViewById(ResourceLookup.getViewId(activity, "arrow"));

            layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

            if (WeatherUtils.isFeatureEnabled()) {
              if (WeatherUtils.isTvDevice()) {
                // The TV inset goes on the right for watch devices, otherwise on the left.
                RelativeLayout.LayoutParams layoutParamsa = (RelativeLayout.LayoutParams) detailView.getLayoutParams();
                int leftMargin = ScreenScale.scaledDimen65() + ScreenScale.scaledDimen64();
                if (WeatherUtils.isWatchDevice()) layoutParamsa.rightMargin = leftMargin;
                else layoutParamsa.leftMargin = leftMargin;

                detailView.setLayoutParams(layoutParamsa);
              }

              layoutParams.height = ScreenScale.toPixels(3.7f);
            }

            arrow_top_i = layoutParams.height;

            layoutParams.width = cacheWidth = view2.getWidth();
            cellHeight = 1;
            layoutParams.leftMargin = (int) -instance.scrollView15.getScrollX() + layoutParams.width * sub + cellHeight;

            view.setLayoutParams(layoutParams);
          }
        } catch (Exception ex) {
        }
      }
    } catch (Exception e) {
    }

    // Any tap on the popup dismisses both the 15-day and the 48-hour detail. The touch listener
    // returns false, so the click still arrives.
    detailView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        ScreenForecastImage15Detail2.dismiss();
        ScreenForecastImage48Detail2.hide();
      }
    });
    detailView.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View arg0, MotionEvent event) {
        return false;
      }
    });
    container.addView(detailView);
    // Kept invisible through the 110 ms start delay so it does not show at its resting place
    // before animating.
    detailView.setAlpha(0);


    final RelativeLayout.LayoutParams detailCache = (RelativeLayout.LayoutParams) detailView.getLayoutParams();

    DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
    int screenW = ScreenScale.getScreenWidth();
    // Popup height as a share of screen width. Example: 1080 px wide gives 670. With the feature
    // enabled it is 0.31 of the width on TV and about 0.432 elsewhere.
    float a = metrics.widthPixels * 0.62104446f;
    int _a = (int) a;

    if (WeatherUtils.isFeatureEnabled()) {
      screenW = ScreenScale.getScreenWidth();
      if (WeatherUtils.isTvDevice())
        _a = (int) ((screenW) * 0.31f);
      else
        _a = (int) ((screenW) * 0.432291666666666666666f);
    }

    try {
      detailCache.height = _a;

      LinearLayout.LayoutParams headLP = (LinearLayout.LayoutParams) detailUp.getLayoutParams();
      LinearLayout.LayoutParams bottomLP = (LinearLayout.LayoutParams) detailDown.getLayoutParams();
      RelativeLayout.LayoutParams rldLP = (RelativeLayout.LayoutParams) rld.getLayoutParams();

      // [0] is the final margin, [1] the margin the animation starts from
      final float[] params = new float[2];

      if (needAutoHide) {
        detailCache.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The final bottom margin is the stored heights of forecast_down and rld, plus the
        // measured height of forecast_down, plus 2 dp.
        int margin = bottomLP.height + rldLP.height;
        RelativeLayout bottomView = (RelativeLayout) container.findViewById(ResourceLookup.getViewId("forecast_down"));
        int bottomY = bottomView.getHeight();

        int DOWN_COMPENSATION = (int) WeatherUtils.dpToPx(activity, 2);

        float v = margin + DOWN_COMPENSATION + bottomY;
        params[0] = v;
        // From API 23 the view starts height/cornerRadius short of its final bottom margin and
        // slides into place. Example: height 600 starts 100 px lower. Below 23, start equals end
        // and the view only fades.
        if (Build.VERSION.SDK_INT >= 23) {
          float act = v - (detailCache.height / cornerRadius);
          params[1] = act;
        } else
          params[1] = v;

        detailCache.bottomMargin = (int) params[1];

      } else {
        detailCache.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // With no measured cell height, the baseHeight - height term below becomes zero.
        if (baseHeight == 0)
          baseHeight = detailCache.height;

        int top = 0;
        // The final top margin is the screen y of forecastAll, plus the arrow height, the header
        // height, the cell/popup height difference, the up layout height and 1 dp.
        RelativeLayout container2 = (RelativeLayout) activity.findViewById(ResourceLookup.getViewId("forecastAll"));
        int[] xy = new int[2];
        container2.getLocationOnScreen(xy);
        top = xy[1];

        top += arrow_top_i;
        top += headLP.height;
        top += baseHeight - detailCache.height;
        top += ScreenForecast.get().upLayout.getHeight();

        final int DOWN_COMPENSATION = (int) WeatherUtils.dpToPx(activity, 1);
        top += DOWN_COMPENSATION;

        float v = top;
        params[0] = v;
        if (Build.VERSION.SDK_INT >= 23) {
          // The top-anchored view starts height/marginX above its final margin, so it slides down
          // while fading in.
          float act = v - (detailCache.height / marginX);
          params[1] = act;
        } else
          params[1] = v;

        detailCache.topMargin = (int) params[1];
      }

      final boolean isNeedToAnim = needAutoHide;

      ((WeatherDetailView) detailView).clearState();

      final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
      valueAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailView.getLayoutParams();
            if (isNeedToAnim) {
              layoutParams.bottomMargin = (int) (params[1] + ((params[0] - params[1]) * (float) 1F));
            } else {
              layoutParams.topMargin = (int) (params[1] + ((params[0] - params[1]) * (float) 1F));
            }

            float alpha;
            alpha = 1.0F;
            detailView.setAlpha(alpha);

            detailView.requestLayout();

            if (completion != null)
              completion.run();
          } catch (Exception | OutOfMemoryError ee) {

          }
        }
      });
      valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          try {
            Logger.info("CHECK " + ScreenForecast.transitioning);
            // When a screen transition starts, the animation is cancelled and both forecast
            // switches are reset, and this frame does not move the view.
            if (ScreenForecast.transitioning) {
              valueAnimator.cancel();
              ForecastImage15Switch.reset();
              ForecastImage48Switch.reset();
              return;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailView.getLayoutParams();

            if (isNeedToAnim) {
              layoutParams.bottomMargin = (int) (params[1] + ((params[0] - params[1]) * ((Float) animation.getAnimatedValue())));
            } else {
              layoutParams.topMargin = (int) (params[1] + ((params[0] - params[1]) * ((Float) animation.getAnimatedValue())));
            }

            // Alpha is t squared, so the fade starts slowly: t 0.5 gives 0.25.
            float alpha = ((Float) animation.getAnimatedValue()) * ((Float) animation.getAnimatedValue());

            detailView.setAlpha(alpha);

            detailView.requestLayout();
          } catch (Exception | OutOfMemoryError ee) {

          }
        }
      });

      // The 100 ms base duration is scaled by AppSettings; hideDetailView uses the same timing.
      int adjustForActivity = AppSettings.adjustForActivity(animDuration);
      valueAnimator.setDuration(adjustForActivity);

      valueAnimator.setStartDelay(110);
      valueAnimator.start();
    } catch (Exception e) {
    }
  }

  /**
   * Fades and slides the view out, then removes it and runs completion. Listeners are cleared
   * first so taps during the fade do nothing. completion runs only if the view still has a parent.
   */
  public static void hideDetailView(final Runnable completion, final WeatherDetailView view) {
    try {
      view.setOnClickListener(null);
      view.setOnTouchListener(null);
      final ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);

      // A view still at alpha 0, for example one whose show animation never ran, is removed at
      // once without animating.
      if (view.getAlpha() == (float) 0) {
        ViewManager vew = (ViewManager) view.getParent();
        if (vew != null) {
          vew.removeView(view);
          if (completion != null)
            completion.run();
        }
      } else {
        final boolean[] bottom = {false};
        valueAnimator.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            try {
              if (view != null) {
                ViewManager vew = (ViewManager) view.getParent();
                if (vew != null) {
                  vew.removeView(view);
                  if (completion != null) completion.run();
                }
              }
            } catch (Exception | OutOfMemoryError ee) {

            }
          }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        float init = layoutParams.topMargin;

        // A view without a top margin is anchored to the bottom
        if (layoutParams.topMargin == 0) {
          bottom[0] = true;
          init = layoutParams.bottomMargin;
        }

        final float baseMargin = init;

        // The slide distance repeats the one used on show, with the same divisor per anchor, so
        // the view slides back toward where it started. Example: topMargin 400, height 600 and
        // marginX 6 end at 300. Below API 23 it only fades.
        final float finalDelta = (Build.VERSION.SDK_INT < 23) ? 0 : (layoutParams.height / (bottom[0] ? cornerRadius : marginX));

        final boolean finalBottom = bottom[0];
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            try {
              final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

              // af rises from 0 to 1 as the animated value falls from 1 to 0.
              float af = 1 - (Float) animation.getAnimatedValue();
              float newMrgn = baseMargin - (finalDelta * af);

              if (finalBottom) layoutParams.bottomMargin = (int) newMrgn;
              else layoutParams.topMargin = (int) newMrgn;

              float alpha = ((Float) animation.getAnimatedValue()) * ((Float) animation.getAnimatedValue());

              view.setAlpha(alpha);

              view.requestLayout();
            } catch (Exception ee) {
              Logger.info("sss e:" + ee.getMessage());
            } catch (OutOfMemoryError ee) {
              Logger.info("sss e:" + ee.getMessage());
            }
          }
        });

        int adjustForActivity = AppSettings.adjustForActivity(animDuration);
        valueAnimator.setDuration(adjustForActivity);
        valueAnimator.setStartDelay(110);
        valueAnimator.start();
      }
    } catch (Exception | OutOfMemoryError e) {
    }
  }

  /**
   * Hook called on the inflated view before the show animation; it does nothing here.
   */
  public void clearState() {

  }

  public static class ColorScale {
    /**
     * Ranges are half-open. Values outside [0,100), [101,220) and [221,300), e.g. 100.5, 300, -1
     * or NaN, get the last colour.
     */
    public static int colorForValue(float value) {
      int startValue = 0;
      int endValue = 100;
      if ((float) startValue <= value && value < (float) endValue) {
        String value2 = "#D80010";
        return Color.parseColor(value2);
      } else {
        int startValue2 = 101;
        int endValue2 = 220;
        if ((float) startValue2 <= value && value < (float) endValue2) {
          String value2 = "#F85900";
          return Color.parseColor(value2);
        } else {
          int startValue3 = 221;
          int endValue3 = 300;
          if ((float) startValue3 <= value && value < (float) endValue3) {
            String value2 = "#D2C100";
            return Color.parseColor(value2);
          } else {
            String value2 = "#289500";
            return Color.parseColor(value2);
          }
        }
      }
    }

    /**
     * Negative values fall to the final branch and get the same colour as 0..50.
     */
    public static int uvColor(int value) {

      if ((int) 0 <= value && value < (int) 51) {
        String value2 = "#289500";
        return Color.parseColor(value2);
      } else if (51 <= value && value < 101) {
        String value2 = "#F7E400";
        return Color.parseColor(value2);
      } else if (101 <= value && value < 151) {
        String value2 = "#F85900";
        return Color.parseColor(value2);
      } else if (151 <= value && value < 201) {
        String value2 = "#D80010";
        return Color.parseColor(value2);
      } else if (201 <= value && value < 301) {
        String value2 = "#6B49C8";
        return Color.parseColor(value2);
      } else if (value >= 301) {
        String value2 = "#830000";
        return Color.parseColor(value2);
      } else {
        String value2 = "#289500";
        return Color.parseColor(value2);
      }
    }

    /**
     * 0..3 maps to g, 4 to y and everything else, negatives included, to r; day adds "_2". Keep in
     * step with kpBarColor and kpBarBegName.
     */
    public static int kpBarBegColorId(int res, boolean day) {
      if (res == 0 || res == 1 || res == 2 || res == 3) {
        int id = ResourceLookup.getDrawableId("info_kp_bar_beg_g" + (day ? "_2" : ""));
        return id;
      } else if (res == 4) {
        int id = ResourceLookup.getDrawableId("info_kp_bar_beg_y" + (day ? "_2" : ""));
        return id;
      } else {
        int id = ResourceLookup.getDrawableId("info_kp_bar_beg_r" + (day ? "_2" : ""));
        return id;
      }
    }

    public static int kpBarColor(int res) {
      if (res == 0 || res == 1 || res == 2 || res == 3) {
        String value2 = "#1f9200";
        return Color.parseColor(value2);
      } else {
        if (res == 4) {
          String value2 = "#f19900";
          return Color.parseColor(value2);
        } else {
          String value2 = "#920000";
          return Color.parseColor(value2);
        }
      }
    }

    public static String kpBarBegName(int res, boolean day) {
      if (res == 0 || res == 1 || res == 2 || res == 3) {
        return "info_kp_bar_beg_g" + (day ? "_2" : "");
      } else if (res == 4) {
        return "info_kp_bar_beg_y" + (day ? "_2" : "");
      } else {
        return "info_kp_bar_beg_r" + (day ? "_2" : "");
      }
    }

    /**
     * Bands are 0..2, 3..5, 6..7 and 8..10; anything else, negatives included, maps to p. Keep in
     * step with uvBarBegNameWith.
     */
    public static int uvBarBegColorId(int res, boolean day) {
      int id;
      switch (res) {
        case 0:
        case 1:
        case 2:
          id = ResourceLookup.getDrawableId("info_uv_bar_beg_g" + (day ? "_2" : ""));
          break;
        case 3:
        case 4:
        case 5:
          id = ResourceLookup.getDrawableId("info_uv_bar_beg_y" + (day ? "_2" : ""));
          break;
        case 6:
        case 7:
          id = ResourceLookup.getDrawableId("info_uv_bar_beg_o" + (day ? "_2" : ""));
          break;
        case 8:
        case 9:
        case 10:
          id = ResourceLookup.getDrawableId("info_uv_bar_beg_r" + (day ? "_2" : ""));
          break;
        default:
          id = ResourceLookup.getDrawableId("info_uv_bar_beg_p" + (day ? "_2" : ""));
          break;
      }
      return id;
    }

    /**
     * The day=false variant.
     */
    public static String kpBarBegNameDefault(int res) {
      return kpBarBegName(res, false);
    }

    /**
     * The day=false variant.
     */
    public static String uvBarBegName(int res) {
      return uvBarBegNameWith(res, false);
    }

    public static String uvBarBegNameWith(int res, boolean day) {
      String a;
      switch (res) {
        case 0:
        case 1:
        case 2:
          a = "info_uv_bar_beg_g" + (day ? "_2" : "");
          break;
        case 3:
        case 4:
        case 5:
          a = "info_uv_bar_beg_y" + (day ? "_2" : "");
          break;
        case 6:
        case 7:
          a = "info_uv_bar_beg_o" + (day ? "_2" : "");
          break;
        case 8:
        case 9:
        case 10:
          a = "info_uv_bar_beg_r" + (day ? "_2" : "");
          break;
        default:
          a = "info_uv_bar_beg_p" + (day ? "_2" : "");
          break;
      }
      return a;
    }
  }
}
