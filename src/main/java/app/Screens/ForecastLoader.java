/*
 * Builds two forecast charts, one from up to 48 hourly entries and one from up to 16 daily
 * entries, and gives each slot's bitmap to its own ImageView. The constructor checks and sets the
 * AdStatus busy flags and hides the views. A worker thread then runs prepareBitmaps, where each
 * painter's updateLayout turns the current city's forecast into positioned ForecastItems, and
 * calls each painter's drawChart with up to three attempts. Each slot bitmap is drawn in its own
 * coordinates, and lines and fills reach to the neighboring slots' points, so adjacent images join
 * into one continuous chart. At the end showForecast fades in whichever charts drew.
 */
package app.Screens;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ada.Addons.Fonts;
import app.AppConstants;
import app.ResourceLookup;
import app.RootActivity;
import app.WeatherApp;
import app.net.DateTimeUtils;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat.TemperatureConverter;
import app.weather.WeatherFormat2;
import app.carousel.Carousel;
import app.ads.AdStatus;

import app2.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForecastLoader {
    /**
     * Stroke width for chart lines, in units that are later multiplied by density. It starts at
     * 10. Either updateLayout sets it to 8 when WeatherUtils.isFeatureEnabled() is true, and
     * because it is static that change affects both charts. LinePathBuilder.buildComfortLine also
     * reads it to offset the comfort line by half a stroke.
     */
    static float lineWidth = 10;
    /**
     * Translucent white with alpha 0x3f, used as the stroke color of the comfort line in both
     * charts.
     */
    public static final int lineColor = Color.parseColor("#3fffffff");
    /**
     * One shared painter per chart. prepareBitmaps lays them out and the worker thread draws them,
     * so two loads running at once would share the same item lists; the AdStatus busy check in the
     * constructor guards against that.
     */
    static volatile DailyPainter dailyPainter = new DailyPainter();
    static volatile HourlyPainter hourlyPainter = new HourlyPainter();

    /**
     * Empties and hides the image of every slot of one chart: 48 hourly slots or 16 daily slots.
     * It touches views, so when it is called off the main thread, as from the worker's failure
     * paths, it posts itself to the main looper and returns at once. The clearing then happens
     * later, on the UI thread.
     */
    static void clearImages(boolean isHourly) {
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    clearImages(isHourly);
                }
            });
            return;
        }

        // The forecast screen and the activity are looked up fresh on each call; if either is gone
        // there is nothing to clear.
        ScreenForecast screen = ScreenForecast.get();
        if (screen == null)
            return;
        Activity activity = WeatherApp.activity();
        if (activity == null)
            return;

        try {
            if (isHourly) {
                // Slot views are found by resource name, imageView48_0 up to imageView48_47, and
                // then through their child with the id image. If a lookup inside this try fails,
                // that slot is skipped and the loop continues with the next one.
                for (int i = 0; i < HourlyPainter.getMaxCount(); i++) {
                    RelativeLayout itemView48;
                    ImageView image48 = null;
                    try {
                        itemView48 = (RelativeLayout) screen.forecast48Layout.findViewById(activity.getResources().getIdentifier("imageView48_" + i, "id", activity.getPackageName()));
                        image48 = (ImageView) itemView48.findViewById(activity.getResources().getIdentifier("image", "id", activity.getPackageName()));
                    } catch (Exception ignored) {
                    }
                    if (image48 != null) {
                        image48.setImageBitmap(null);
                        image48.setVisibility(View.GONE);
                    }
                }
            } else {
                for (int i = 0; i < DailyPainter.getMaxCount(); i++) {
                    RelativeLayout itemView15;
                    ImageView image15 = null;
                    try {
                        itemView15 = (RelativeLayout) screen.forecast15Layout.findViewById(activity.getResources().getIdentifier("imageView15_" + i, "id", activity.getPackageName()));
                        image15 = (ImageView) itemView15.findViewById(activity.getResources().getIdentifier("image", "id", activity.getPackageName()));
                    } catch (Exception ignored) {
                    }

                    if (image15 != null) {
                        image15.setImageBitmap(null);
                        image15.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /**
     * Hides the selector overlay in each hourly and daily slot and then resets
     * ForecastTouchHelper. It changes views directly, so it has to run on the main thread. The
     * hourly loop needs all 48 slot views to exist. Daily slots whose lookup throws are skipped by
     * the try.
     */
    public static void hideSelectors() {
        ScreenForecast screen = ScreenForecast.get();
        if (screen == null)
            return;
        Activity activity = WeatherApp.activity();
        if (activity == null)
            return;
        Resources resources = activity.getResources();
        String appPackageName = activity.getPackageName();

        for (int i = 0; i < 48; i++) {
            RelativeLayout itemView = (RelativeLayout) screen.forecast48Layout.findViewById(resources.getIdentifier("imageView48_" + i, "id", appPackageName));
            LinearLayout selector = itemView.findViewById(activity.getResources().getIdentifier("selector", "id", activity.getPackageName()));
            selector.setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < 17; i++) {
            try {
                RelativeLayout itemView = (RelativeLayout) screen.forecast15Layout.findViewById(resources.getIdentifier("imageView15_" + i, "id", appPackageName));
                LinearLayout selector = itemView.findViewById(activity.getResources().getIdentifier("selector", "id", activity.getPackageName()));

                selector.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
            }
        }
        ForecastTouchHelper.reset();

    }

    /**
     * Starts one full load of both charts. It does nothing while AdStatus reports the hourly chart
     * busy, or when no forecast screen exists. Otherwise it resets the views on the calling
     * thread, sets both busy flags and does all bitmap work on a new thread.
     */
    public ForecastLoader(Context context) {
        if (AdStatus.isHourlyBusy()) {
            return;
        }
        if (ScreenForecast.get() == null)
            return;
        ScreenForecast.updateWeights();
        // Scrolls both strips back to their start and hides them, so no old chart stays visible
        // while the new one is built.
        hideForecastViews();
        // Both flags are set before the thread starts, so a second constructor call that comes
        // right after this one returns early at the isHourlyBusy check.
        AdStatus.setHourlyBusy(true);
        AdStatus.setDailyBusy(true);

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The flags are set again on the worker itself. They are cleared on the two early
                // returns below and after both charts have been drawn.
                AdStatus.setHourlyBusy(true);
                AdStatus.setDailyBusy(true);
                try {
                    // If preparation fails, both charts are cleared and left hidden: showImages
                    // with false only updates the weights. The carousel flags are reset and both
                    // busy flags are released before the thread ends.
                    prepareBitmaps();
                } catch (final Exception e) {
                    clearImages(true);
                    clearImages(false);
                    dailyPainter.showImages(WeatherApp.activity(), false);
                    hourlyPainter.showImages(WeatherApp.activity(), false);
                    Carousel.enabled = false;
                    Carousel.touching = false;
                    AdStatus.setHourlyBusy(false);
                    AdStatus.setDailyBusy(false);
                    return;
                } catch (OutOfMemoryError e) {
                    clearImages(true);
                    clearImages(false);
                    dailyPainter.showImages(WeatherApp.activity(), false);
                    hourlyPainter.showImages(WeatherApp.activity(), false);
                    Carousel.enabled = false;
                    Carousel.touching = false;
                    AdStatus.setHourlyBusy(false);
                    AdStatus.setDailyBusy(false);
                    return;
                }
                // h48 and h15 record whether each chart drew. showForecast uses them to decide
                // which charts get a touch listener and become visible.
                boolean h48 = true;
                boolean h15 = true;
                // Up to three attempts per chart
                int tries = 3;
                // Each failure clears the hourly slot images and calls drawChart again from the
                // start. With tries at 3 the sequence is: fail (2 left), fail (1 left), fail (0
                // left), and the third failure sets h48 to false. An OutOfMemoryError counts as a
                // failure the same way.
                do {
                    try {
                        hourlyPainter.drawChart();
                        break;
                    } catch (Exception e) {
                        clearImages(true);
                        if (--tries > 0)
                            continue;
                        h48 = false;
                        break;
                    } catch (OutOfMemoryError e) {
                        clearImages(true);
                        if (--tries > 0)
                            continue;
                        h48 = false;
                        break;
                    }
                } while (true);
                // When the hourly chart failed, this call with false only updates weights. It sets
                // no listener and shows no view.
                if (!h48)
                    hourlyPainter.showImages(WeatherApp.activity(), false);

                // The hourly flag is held until the daily chart has drawn, so a new
                // ForecastLoader cannot start while the daily chart is still being drawn.

                tries = 3;
                // Same three-attempt loop for the daily chart; between attempts only the daily
                // slot images are cleared.
                do {
                    try {
                        dailyPainter.drawChart();
                        break;
                    } catch (Exception e) {
                        clearImages(false);
                        if (--tries > 0)
                            continue;
                        h15 = false;
                        break;
                    } catch (OutOfMemoryError e) {
                        clearImages(false);
                        if (--tries > 0)
                            continue;
                        h15 = false;
                        break;
                    }
                } while (true);
                if (!h15)
                    dailyPainter.showImages(WeatherApp.activity(), false);

                // The busy flags are cleared before showForecast posts its view work to the UI
                // thread. Carousel.enabled and Carousel.touching were set to true in
                // hideForecastViews and are set back to false here.
                AdStatus.setHourlyBusy(false);
                AdStatus.setDailyBusy(false);
                showForecast(WeatherApp.activity(), h15, h48);
                Carousel.enabled = false;
                Carousel.touching = false;
            }
        }).start();
    }

    /**
     * Puts both chart strips into their starting hidden state: scrolled to the start, invisible,
     * switches reset, touch listeners removed and slot images cleared. It also sets
     * Carousel.enabled and Carousel.touching to true; the worker in the constructor sets them back
     * to false when it finishes.
     */
    public static void hideForecastViews() {
        ScreenForecast screen = ScreenForecast.get();
        if (screen == null)
            return;
        Carousel.enabled = true;

        screen.scrollView48.scrollTo(0, 0);
        screen.scrollView48.setVisibility(View.INVISIBLE);
        ForecastImage48Switch.reset();
        ForecastTouchHelper.setImageListener((View.OnTouchListener) null, true);
        // When this runs off the main thread, clearImages posts itself to the main looper, so the
        // clearing can happen after this method has returned.
        clearImages(true);

        Carousel.touching = true;

        screen.scrollView15.scrollTo(0, 0);
        screen.scrollView15.setVisibility(View.INVISIBLE);
        ForecastImage15Switch.reset();
        ForecastTouchHelper.setImageListener((View.OnTouchListener) null, false);

        clearImages(false);
    }

    /**
     * Rebuilds both painters' item lists for the current city. The items are cleared first. If the
     * activity or city is missing, or if a step throws (the exception is swallowed), the painters
     * stay empty or partly filled, and the drawChart calls that follow see that state.
     */
    static void prepareBitmaps() {
        try {
            dailyPainter.clearItems();
            hourlyPainter.clearItems();
            Activity activity = WeatherApp.activity();
            if (activity == null)
                return;
            CityWeather city = SavedCities.getCurrentCity(activity);
            if (city == null)
                return;
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Scale factor relative to a display 1776 pixels tall; every size in the painters is a
            // figure in those units times this factor. A 1776-pixel screen gives 1.0 and an
            // 888-pixel screen gives 0.5, so a hourly slot width of 135 becomes 67 pixels after
            // the int cast.
            float density = metrics.heightPixels / 1776f;
            // The hourly layout runs first. Besides sizing, it trims the leading hours from the
            // forecast list and sets the city's local time offset from the first hour.
            hourlyPainter.updateLayout(city, activity, density);
            dailyPainter.updateLayout(city, activity, density);
        } catch (Exception e) {
        }
    }

    /**
     * Only charts that drew get a touch listener and become visible. Each parent is made fully
     * transparent before its scroll view is shown, so animateBars can fade it in.
     */
    public void showForecast(final RootActivity activity, final boolean h15, final boolean h48) {
        // The worker thread calls this method, so all view changes are posted to the UI thread.
        // h15 and h48 come straight from the two draw loops.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ScreenForecast.updateWeights();
                if (h15) {
                    ForecastTouchHelper.setImageListener(ForecastTouchHelper.imageTouchListener, false);
                }
                if (h48) {
                    ForecastTouchHelper.setImageListener(ForecastTouchHelper.imageTouchListener, true);
                }

                ScreenForecast screen = ScreenForecast.get();
                if (screen == null)
                    return;

                if (h15) {
                    RelativeLayout parent = (RelativeLayout) screen.scrollView15.getParent();
                    parent.setAlpha(0f);
                    screen.scrollView15.setVisibility(View.VISIBLE);
                    // requestLayout asks the parent to measure the scroll view again now that it
                    // is visible.
                    parent.requestLayout();
                }
                if (h48) {
                    RelativeLayout parent = (RelativeLayout) screen.scrollView48.getParent();
                    parent.setAlpha(0f);
                    screen.scrollView48.setVisibility(View.VISIBLE);
                    parent.requestLayout();
                }
                ScreenForecast.animateBars(h15, h48);
            }
        });
    }

    /**
     * Turns up to 48 forecast entries into ForecastItems placed on one shared temperature scale,
     * then draws one bitmap per item, each one slot wide. updateLayout must run before drawChart,
     * because it sets the width, height, insets, density and freezingY that drawChart reads.
     */
    static class HourlyPainter {
        /**
         * Filled by updateLayout and read by drawChart. Being a CopyOnWriteArrayList, it lets
         * iteration work on a snapshot even if clearItems runs at the same moment.
         */
        CopyOnWriteArrayList<ForecastItem> items = new CopyOnWriteArrayList<>();
        int width = 0;
        int height = 0;
        float density = 0;
        /**
         * Y position of the dashed line in bitmap pixels; updateLayout sets it and drawChart reads
         * it.
         */
        float freezingY = -1;
        /**
         * Static values in coordinates of the whole strip, with slot 0 at the left: the x where
         * the next day starts, the x where the day after starts, and the total strip width.
         * drawChart sets them at index 0, and each slot shifts them by its own offset.
         */
        static float sectionStartX;
        static float sectionEndX;
        static float graphWidth;
        /**
         * With the mapping in updateLayout, the highest value lands at y = bottomInset and the
         * lowest at y = height - topInset. The rows below that hold the precipitation, icon, hour
         * and date.
         */
        int bottomInset = 0;
        int topInset = 0;

        /**
         * This is the number of hourly slots to show: 48 divided by the period code, or the
         * forecast size divided by it, rounded up, when a forecast exists. With 48 entries and period 2 this is
         * 24. A period code of 0 throws ArithmeticException.
         */
        public static int getVisibleCount(Context context) {
            int per_day = AppSettings.getPeriodCode(context);
            int count = 48 / per_day;
            CityWeather city = SavedCities.getCurrentCity(context);
            if (city == null)
                return count;
            ArrayList<HashMap<String, String>> f48 = city.getForecast48();
            // Rounding up also counts a partial last period: 47 entries with period 2 give (47 +
            // 1) / 2 = 24 slots.
            if (f48 != null)
                count = (f48.size() + per_day - 1) / per_day;
            return count;
        }

        public static int getMaxCount() {
            return 48;
        }

        public void clearItems() {
            items.clear();
        }

        /**
         * Posts view work to the UI thread. With h48 true it sets the hourly touch listener,
         * starts the bar animation on the frame named imageView48_A and shows the hourly scroll
         * view; with false it only updates weights. Only exceptions thrown while posting are
         * caught here, not those thrown inside the posted code.
         */
        public void showImages(final RootActivity activity, final boolean h48) {
            try {
                activity.runOnUiThread(() -> {
                    ScreenForecast.updateWeights();
                    if (h48) {
                        ForecastTouchHelper.setImageListener(ForecastTouchHelper.imageTouchListener, true);
                    }
                    ScreenForecast screen = ScreenForecast.get();
                    if (screen == null)
                        return;

                    if (h48) {
                        RelativeLayout frame48 = (RelativeLayout) screen.forecast48Layout.findViewById(ResourceLookup.getViewId(WeatherApp.activity(), "imageView48_A"));
                        ScreenForecast.animateBar(frame48, true);
                    }

                    if (h48)
                        screen.scrollView48.setVisibility(View.VISIBLE);
                });
            } catch (Exception | OutOfMemoryError e) {
            }
        }

        /**
         * Reads the city's 48-hour forecast, drops the hours before the coming hour, builds one
         * ForecastItem per period and maps temperatures to y positions. Failures are quiet: a
         * parse error empties the item list, and a layout error leaves the slot widths as they
         * were.
         */
        public void updateLayout(CityWeather city, Context context, float density) {
            // Drop the hours that come before the hour after the current one

            try {
                ArrayList<HashMap<String, String>> f48 = city.getForecast48();
                String sCurrent = WeatherFormat2.getFormattedTime(context, city, 3);

                // A result of "--" means there is no current time. current then stays 0, which
                // makes the target hour 1.
                int current = 0;
                if (!sCurrent.equalsIgnoreCase("--"))
                    current = Integer.parseInt(sCurrent);

                // Counts forward on a 24-hour clock from the forecast's first hour to the hour
                // after now. Example: first hour 14 and current hour 15 give target 16, so rem is
                // 2 and the first two entries are removed. If the first hour already equals the
                // target, nothing is removed. A first hour of 17 with target 16 gives 23 removals.
                int rem = 0;
                int x = WeatherFormat2.WeatherText.getFirstHour(city, context);
                int y = (current + 1) % 24;

                while (x != y) {
                    rem++;
                    x += 1;
                    x = x % 24;
                }

                while (rem > 0) {
                    f48.remove(0);
                    rem--;
                }

                // The detail screen's page count follows the list size after the trim.
                ScreenForecastImage48Detail2.pageCount = f48.size();
            } catch (Exception e) {

            }

            this.density = density / 1.000000f;
            if (WeatherUtils.isFeatureEnabled()) {
                if (WeatherUtils.isTvDevice()) {
                }
            }

            // Base sizes at density 1.0: a 135 x 515 slot, with the highest value 75 from the top
            // and the lowest 260 from the bottom. At density 0.5 the slot becomes 67 x 257 and the
            // insets become 37 and 130.
            width = (int) (135f * this.density);
            height = (int) (515f * this.density);
            bottomInset = (int) (75f * this.density);
            topInset = (int) (260f * this.density);

            // When the feature flag is on, the device kind selects wider or narrower slots, a
            // taller bitmap and a thinner line.
            if (WeatherUtils.isFeatureEnabled()) {
                if (WeatherUtils.isTvDevice()) {
                    lineWidth = 8;
                    width = (int) (144f * this.density);
                    height = (int) (610f * this.density);
                    bottomInset = (int) (70f * this.density);
                    topInset = (int) (290f * this.density);
                } else {
                    lineWidth = 8;
                    width = (int) (129f * this.density);
                    height = (int) (610f * this.density);
                    bottomInset = (int) (86f * this.density);
                    topInset = (int) (260f * this.density);
                }
            }
            try {
                ArrayList<HashMap<String, String>> f48 = city.getForecast48();
                if (f48 != null) {
                    int per_day = AppSettings.getPeriodCode(context);
                    // One item per period: i takes the values 0, per_day, 2 * per_day and so on
                    // below 48, stopping early at the end of the list or at a null entry. With
                    // period 3 the items come from entries 0, 3, 6 and so on, at most 16 items.
                    for (int i = 0; i < 48; i += per_day) {
                        ForecastItem item = new ForecastItem();

                        if (i >= f48.size()) {
                            break;
                        }
                        HashMap<String, String> hour = f48.get(i);

                        if (hour == null)
                            break;

                        String iso8601 = hour.get("iso8601");
                        item.isoTime = new String(iso8601);

                        // Only the first entry sets the city's local time offset, taken from that
                        // entry's ISO 8601 string.
                        if (i == 0) {
                            String zoneOffset = DateTimeUtils.getZoneOffset(iso8601);
                            city.setLocalTimeOffset(zoneOffset);
                        }

                        // The raw temperature is kept for the freezing test below. The item stores
                        // the value rounded for the chosen unit and the display color for that
                        // value.
                        float temp = Float.parseFloat(hour.get("temperature"));
                        item.temp = TemperatureConverter.roundTemperatureForUnit(temp, context);
                        item.tempDisplay = TemperatureConverter.getTemperatureColor(item.temp, context);

                        float comfort = Float.parseFloat(hour.get("comfort"));
                        item.comfort = TemperatureConverter.roundTemperatureForUnit(comfort, context);

                        // parseRounded turns a missing or malformed value into 0, so such an hour
                        // shows no precipitation.
                        item.precipProb = ForecastDrawing.parseRounded(hour.get("precip_prob"));

                        // The type is looked up only when the chance is nonzero. If the lookup
                        // gives 0, the raw temperature decides: below 32 gives -1, anything else
                        // gives 1. That guess is then passed to getPrecipitationFromIcon together
                        // with the hour's data, and its result is stored.
                        if (item.precipProb != 0) {
                            item.precipType = WeatherUtils.getPrecipitationType(hour);
                            if (item.precipType == 0) {
                                if (temp < 32)
                                    item.precipType = -1;
                                else
                                    item.precipType = 1;
                                item.precipType = WeatherUtils.getPrecipitationFromIcon(hour, item.precipType);
                            }
                        }
                        // iconName holds a drawable resource id, or 0 when the lookup throws.
                        item.iconName = ForecastDrawing.parseConverted(hour.get("icon_name"), context);

                        items.add(item);
                    }
                }
            } catch (Exception e) {
                // A single bad hour, such as one without a temperature, empties the whole list.
                // drawChart then throws on items.get(0), and the retry loop ends with the hourly
                // chart hidden.
                items.clear();
            }
            // Collapse the item views beyond the available hours
            try {
                // Slot views past the data get width 0 and the rest wrap their content, so the
                // scroll view spans only real items.
                ScreenForecast screen = ScreenForecast.get();
                Resources resources = context.getResources();

                int per_day = AppSettings.getPeriodCode(context);
                int max_count_need = 48 / per_day;

                ArrayList<HashMap<String, String>> f48 = city.getForecast48();
                if (f48 != null) {
                    // Slots at or past f48.size() / per_day, rounded up, get width 0. With 40 entries and
                    // period 2, slots 20 to 47 collapse.
                    max_count_need = (f48.size() + per_day - 1) / per_day;
                }
                Logger.logDebug("forecast max_count_need:" + max_count_need);

                for (int i = 0; i < 48; i++) {
                    RelativeLayout itemView = (RelativeLayout) screen.forecast48Layout.findViewById(resources.getIdentifier("imageView48_" + i, "id",
                            WeatherApp.activity().getPackageName()));
                    RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();

                    if (i < max_count_need) {
                        imageViewLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        imageViewLayoutParams.width = 0;
                    }
                }
            } catch (Exception e) {

            }

            // The scale covers temperature and comfort together, so both curves fit on one axis.
            // The start values of 10000 and -10000 are replaced by the first item's values.
            int min_temp = 10000;
            int max_temp = -10000;
            for (ForecastItem item : items) {
                if (min_temp > item.temp)
                    min_temp = item.temp;
                if (max_temp < item.temp)
                    max_temp = item.temp;

                if (min_temp > item.comfort)
                    min_temp = item.comfort;
                if (max_temp < item.comfort)
                    max_temp = item.comfort;
            }
            // Worked case at density 1.0 with the base sizes: bottom 440, maxHeight 180, yPos 255.
            // Values from 50 to 70 give deltaY 9, so 50 plots at y 255, 70 at y 75 and 60 at y
            // 165.
            float spotX = width / 2f;
            int bottom = height - bottomInset;

            float maxHeight = bottom - topInset;

            float yPos = height - topInset;

            // A flat forecast makes the range 0. It is set to 1 so the division below works, and
            // every point then sits on yPos because every value equals min_temp.
            float range = (max_temp - min_temp);
            if (range == 0) {
                maxHeight /= 2f;
                range = 1f;
            }
            float deltaY = maxHeight / range;
            int size = items.size();
            for (int s = 0; s < size; s++) {
                ForecastItem item = items.get(s);
                item.x = spotX;
                item.y = yPos - ((item.temp - min_temp) * deltaY);
                item.comfortY = yPos - ((item.comfort - min_temp) * deltaY);
            }
            // freezingTemp is 32 converted to the chosen unit. The dashed line is drawn only when freezingTemp
            // falls inside the plotted range; -1 tells drawChart to skip it.
            int freezingTemp = TemperatureConverter.roundTemperatureForUnit(32f, context);
            if (freezingTemp >= min_temp && freezingTemp <= max_temp) {
                freezingY = yPos - (freezingTemp - min_temp) * deltaY;
            }
            else {
                freezingY = -1;
            }
        }

        /**
         * Draws one bitmap per item and posts it to the matching hourly slot. Each slot repeats
         * every layer: background bands, freezing line, comfort area and line, temperature area
         * and line, dot, value, precipitation, icon, hour label, day bands and day names.
         * Exceptions propagate to the constructor's retry loop, and an empty item list fails at
         * once on items.get(0).
         */
        public void drawChart() {
            ScreenForecast screen = ScreenForecast.get();
            Activity activity = WeatherApp.activity();
            Typeface defaultFont = Fonts.getDefaultFont(activity);
            Typeface primaryFont = Fonts.getMediumFont(activity);
            Typeface secondaryFont = Fonts.getLightFont(activity);
            // Zone offset of the first item, used for all three day names below.
            String sZone = DateTimeUtils.getZoneOffset(items.get(0).isoTime);

            // Dot radii in units: 14 for the outer dot and 8 for the white inner dot.
            int rad = Math.round(density * 14);
            int radS = Math.round(density * 8);

            int rad2 = Math.round(density * 11);

            // Bottom edge of the background gradient bands. The feature flag and the device kind
            // raise it.
            float yPos = height - (density * 40);
            if (WeatherUtils.isFeatureEnabled()) {
                if (WeatherUtils.isTvDevice()) {
                    yPos = height - (density * 78);
                } else {
                    yPos = height - (density * 60);
                }
            }
            float scale = density * 2;
            // Baseline y of the filled areas and the point where their fade ends, 180 units above
            // the bottom. At density 1.0 and height 515 this is 335.
            float maxHeight = height - (density * 180);
            int per_day = AppSettings.getPeriodCode(activity);
            int size = items.size();
            // The path builders stop joining to the next item at index max_count_need - 1. The
            // value is capped at the item count.
            int max_count_need = getVisibleCount(activity);
            if (max_count_need > size)
                max_count_need = size;

            // A blank ARGB bitmap the size of one slot. Each slot draws on its own bitmap made
            // from it with Bitmap.createBitmap(result), and that bitmap is what the posted
            // runnable gives to the ImageView.
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int index = 0; index < size; index++) {
                Bitmap chart = Bitmap.createBitmap(result);
                // Drawing here
                Canvas canvas = new Canvas(chart);
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                Paint paint = new Paint();
                ForecastItem item = items.get(index);
                ForecastDrawing.drawGradientBands(yPos, scale, width, canvas);

                // Freezing point line
                if (freezingY != -1) {
                    // A dashed, translucent, 2-unit stroke across the whole slot. The dash effect
                    // is removed right after, so it does not carry over to the later paths.
                    ForecastDrawing.PaintStyles.setDashedStyle(paint, width, density);
                    Path path = new Path();
                    path.moveTo(0, freezingY);
                    path.lineTo(width, freezingY);
                    canvas.drawPath(path, paint);
                    paint.setPathEffect(null);
                }

                // This rounded-corner effect applies to the comfort area and the comfort line.
                // resetPaint leaves it in place; it is cleared by setPathEffect(null) before the
                // temperature area.
                CornerPathEffect lineEffect = new CornerPathEffect(80f);
                paint.setPathEffect(lineEffect);

                ForecastDrawing.PaintStyles.resetPaint(paint);
                // Neighbor points appear in this slot's coordinates at x - width and x + width.
                // Each segment is therefore drawn in both bitmaps and crosses the shared edge at
                // the same height, so adjacent slots join.
                Path path = ForecastDrawing.CurvePathBuilder.buildComfortArea(index, max_count_need, maxHeight, width, items);
                // Paint alpha 0x20 scales a white gradient that is fully opaque at y = bottomInset
                // and clear at maxHeight, so the comfort fill fades toward its baseline.
                ForecastDrawing.GradientPaints.applyFadeGradient(paint, maxHeight, bottomInset);
                // The comfort area and line are drawn only when the comfort trend is on.
                if (AppSettings.isComfortEnabled(activity)) {
                    canvas.drawPath(path, paint);
                }
                paint.setShader(null);
                ForecastDrawing.applySoftShadow(paint, density);
                ForecastDrawing.PaintStyles.clearPaint(paint);
                paint.setStyle(Paint.Style.STROKE);
                // The stroke width is the static lineWidth scaled by density, so 10 or 8 units.
                paint.setStrokeWidth(lineWidth * density);
                path = ForecastDrawing.LinePathBuilder.buildComfortLine(index, max_count_need, width, items, density);
                paint.setColor(lineColor);
                if (AppSettings.isComfortEnabled(activity)) {
                    canvas.drawPath(path, paint);
                }

                paint.setPathEffect(null);

                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.clearShadowLayer();
                path = ForecastDrawing.CurvePathBuilder.buildTempArea(index, max_count_need, maxHeight, width, items);
                // Red gradient at half alpha (0x80), clear at the baseline and full at y =
                // bottomInset.
                ForecastDrawing.GradientPaints.applyGradientC(paint, maxHeight, bottomInset);
                canvas.drawPath(path, paint);
                paint.setShader(null);

                // The dot is drawn twice. The first time it carries the dark shadow and lies under
                // the red line. The second time, after the line and with the shadow cleared, it
                // covers the line where it meets the item.
                ForecastDrawing.applyTextShadow(paint, density);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(item.x, item.y, rad, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(lineWidth * density);
                path = ForecastDrawing.LinePathBuilder.buildLine(index, max_count_need, width, items);
                paint.setColor(AppConstants.colorRed);
                canvas.drawPath(path, paint);

                paint.setStyle(Paint.Style.FILL);
                paint.clearShadowLayer();
                canvas.drawCircle(item.x, item.y, rad, paint);

                // The value text sits 67, 84 or 72 units above the dot, depending on the feature
                // flag and the device kind. drawTemperature aligns the tops of the digits to this
                // y.
                if (!WeatherUtils.isFeatureEnabled()) {
                    ForecastDrawing.drawTemperature(canvas, density, paint, item.temp, item.tempDisplay, item.x, item.y - (67f * density), activity);
                } else if (WeatherUtils.isTvDevice()) {
                    ForecastDrawing.drawTemperature(canvas, density, paint, item.temp, item.tempDisplay, item.x, item.y - (84f * density), activity);
                } else {
                    ForecastDrawing.drawTemperature(canvas, density, paint, item.temp, item.tempDisplay, item.x, item.y - (72f * density), activity);
                }

                paint.setColor(Color.parseColor("#ffffff"));
                paint.clearShadowLayer();
                canvas.drawCircle(item.x, item.y, radS, paint);

                // The precipitation baseline is a fixed distance above the bitmap bottom and does
                // not depend on the temperature.
                float yy = 0;
                if (!WeatherUtils.isFeatureEnabled()) {
                    yy = height - (density * 188f);
                } else {
                    if (WeatherUtils.isTvDevice()) {
                        yy = height - (density * 240f);
                    } else {
                        yy = height - (density * 205f);
                    }
                }

                ForecastDrawing.drawPrecipitation(canvas, density, paint, item.precipProb, item.precipType, item.x, yy, height, activity);

                // The icon box is 138 by 78 units, centered on the item's x, and shrinks to 83%
                // when the feature flag is on. yy is then moved up by the box height, so the box
                // ends at the line computed for it. At density 1.0 the shrunk box is about 114.5
                // by 64.7.
                float halfX = density * 138f / 2f;
                float halfY = density * 78f;
                if (!WeatherUtils.isFeatureEnabled()) {
                    yy = height - (density * 96f);
                } else {
                    if (WeatherUtils.isTvDevice()) {
                        halfX = ((density * 138f / 2f)) * 0.83f;
                        halfY = (density * 78f) * 0.83f;
                        yy = height - (density * 144f);
                    } else {
                        halfX = ((density * 138f / 2f)) * 0.83f;
                        halfY = (density * 78f) * 0.83f;
                        yy = height - (density * 116f);
                    }
                }

                yy = yy - halfY;
                // A null drawable is skipped, and the slot then has no icon.
                Drawable drawable = WeatherUtils.getDrawable2(item.iconName, activity);
                if (drawable != null) {
                    drawable.setBounds((int) (item.x - halfX), (int) (yy), (int) (item.x + halfX), (int) (yy + halfY));
                    drawable.draw(canvas);
                }
                // Color, font, size and baseline of the hour label depend on the feature flag and
                // the device kind. formatHour gives text such as 15:00 or 3 PM, depending on the
                // time format setting.
                paint.setTextAlign(Paint.Align.CENTER);
                paint.clearShadowLayer();
                if (!WeatherUtils.isFeatureEnabled()) {

                    paint.setColor(Color.parseColor("#99ffffff"));
                    paint.setTypeface(primaryFont);
                    paint.setTextSize(density * 30);
                    yy = height - (density * 57);
                } else {
                    if (!WeatherUtils.isTvDevice()) {
                        paint.setColor(Color.parseColor("#7fffffff"));
                        paint.setTypeface(defaultFont);
                        paint.setTextSize(density * 29);
                        yy = height - (density * 78);
                    } else {
                        paint.setColor(Color.parseColor("#7fffffff"));
                        paint.setTypeface(defaultFont);
                        paint.setTextSize(density * 31);
                        yy = height - (density * 99);
                    }
                }
                canvas.drawText(ForecastDrawing.TimeFormatter.formatHour(item.isoTime, activity), item.x, yy, paint);
                // Font and size for the day names drawn further down; the color and left alignment
                // follow.
                if (!WeatherUtils.isFeatureEnabled()) {
                    paint.setTextSize(density * 30f);
                    paint.setTypeface(secondaryFont);
                } else {
                    if (WeatherUtils.isTvDevice()) {
                        paint.setTextSize(density * 30.5f);
                    } else {
                        paint.setTextSize(density * 28);
                    }
                    paint.setTypeface(primaryFont);
                }
                paint.setColor(Color.parseColor("#7fffffff"));
                paint.setTextAlign(Paint.Align.LEFT);
                paint.clearShadowLayer();
                // stepX is the width of one hour, because each slot covers per_day hours.
                float stepX = width / (float) per_day;
                // Computed once, at index 0, from the first item's hour in its own zone: the next
                // midnight is 24 - hour hours away. With width 135, period 1 and first hour 15:
                // stepX is 135, sectionStartX is 9 * 135 + 67.5 = 1282.5 (the center of slot 9),
                // and sectionEndX is 1282.5 + 3240 = 4522.5. graphWidth covers 48 hours.
                if (index == 0) {
                    sectionStartX = ((24f - Integer.parseInt(DateTimeUtils.formatHourForZone(items.get(0).isoTime, activity))) * stepX + width / 2f);
                    sectionEndX = sectionStartX + (stepX * 24f);

                    graphWidth = stepX * 48f;
                }
                if (!WeatherUtils.isFeatureEnabled()) {
                    yy = height - (density * 39f);
                } else {
                    if (WeatherUtils.isTvDevice()) {
                        yy = height - (density * 77f);
                    } else {
                        yy = height - (density * 59f);
                    }
                }
                // Colors of the alternating day bands. On a TV with the feature flag on they are
                // stronger, and the bands stop topBgH above the bottom.
                int topBg = Color.parseColor("#08ffffff");

                int botBg = Color.parseColor("#08000000");
                float topBgH = 0;

                if (WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice()) {
                    topBg = Color.parseColor("#0cffffff");
                    botBg = Color.parseColor("#26000000");
                    topBgH = density * 10;
                }

                Path pathA = new Path();
                Paint paintBG = new Paint(Paint.ANTI_ALIAS_FLAG);
                paintBG.setStyle(Paint.Style.FILL);

                // dX converts strip coordinates into this slot's coordinates. For slot 3 at width
                // 135, everything shifts 405 pixels to the left, so only the part of the bands and
                // names that falls inside this slot is visible.
                int dX = width * index;

                // Alternating day bands behind the date labels
                pathA.reset();
                // Three bands: up to the first midnight, between the two midnights, and a further
                // 24 slot widths after the second. Shifted by dX, each slot paints its own piece
                // of the same stripes.
                paintBG.setColor(topBg);
                pathA.moveTo(0 - dX, height - topBgH);
                pathA.lineTo(0 - dX, yy);
                pathA.lineTo(sectionStartX - dX, yy);
                pathA.lineTo(sectionStartX - dX, height - topBgH);
                canvas.drawPath(pathA, paintBG);

                pathA.reset();
                paintBG.setColor(botBg);
                pathA.moveTo(sectionStartX - dX, height - topBgH);
                pathA.lineTo(sectionStartX - dX, yy);
                pathA.lineTo(sectionEndX - dX, yy);
                pathA.lineTo(sectionEndX - dX, height - topBgH);
                canvas.drawPath(pathA, paintBG);

                pathA.reset();
                paintBG.setColor(topBg);
                pathA.moveTo(sectionEndX - dX, height - topBgH);
                pathA.lineTo(sectionEndX - dX, yy);
                pathA.lineTo(sectionEndX - dX + (width * 24), yy);
                pathA.lineTo(sectionEndX - dX + (width * 24), height - topBgH);
                canvas.drawPath(pathA, paintBG);

                // startGradient is the left padding of each day name from the start of its band.
                float startGradient = density * 30;
                if (!WeatherUtils.isFeatureEnabled()) {
                    yy = (height - (density * 9f));
                } else {
                    if (WeatherUtils.isTvDevice()) {
                        startGradient = 45 * density;
                        yy = (height - (32.5f * density));
                    } else {
                        yy = (height - (density * 19f));
                    }
                }

                // Today's name appears only if it fits between the padding and the first midnight.
                // With this pattern, a month abbreviation that already ends in a period would
                // produce a double period, which the replace collapses.
                String s = WeatherUtils.capitalizeWords(DateTimeUtils.formatDayWithColorAlpha("EEEE d MMM.", items.get(0).isoTime, sZone, 0, paint).replace("..", "."));
                Rect area = new Rect();
                paint.getTextBounds(s, 0, s.length(), area);
                if (area.width() < sectionStartX - startGradient) {
                    canvas.drawText(s, startGradient - (dX), yy, paint);
                }
                // The offsets of one and two days in milliseconds (86,400,000 and 172,800,000)
                // both fit in an int. Tomorrow's name is drawn at the second band without a width
                // check.
                s = WeatherUtils.capitalizeWords(DateTimeUtils.formatDayWithColorAlpha("EEEE d MMM.", items.get(0).isoTime, sZone, 24 * 60 * 60 * 1000, paint)
                        .replace("..", "."));
                canvas.drawText(s, startGradient - (dX) + sectionStartX, yy, paint);

                s = WeatherUtils.capitalizeWords(DateTimeUtils.formatDayWithColorAlpha("EEEE d MMM.", items.get(0).isoTime, sZone, 2 * 24 * 60 * 60 * 1000, paint)
                        .replace("..", "."));
                paint.getTextBounds(s, 0, s.length(), area);
                // The third name appears only when the strip has room after the second midnight
                // for its width plus the padding.
                if ((graphWidth - sectionEndX) > area.width() + startGradient) {
                    canvas.drawText(s, startGradient - (dX) + sectionEndX, yy, paint);
                }

                // The views are found on this thread but changed only inside post, which runs on
                // the UI thread. A failed lookup is ignored, so the remaining slots are still
                // drawn.
                try {
                    RelativeLayout  frame48 = (RelativeLayout) screen.forecast48Layout.findViewById(activity.getResources().getIdentifier("imageView48_" + index, "id", activity.getPackageName()));
                    ImageView image48 = (ImageView) frame48.findViewById(activity.getResources().getIdentifier("image", "id", activity.getPackageName()));
                    LinearLayout selector = (LinearLayout) frame48.findViewById(activity.getResources().getIdentifier("selector", "id", activity.getPackageName()));

                    if (image48 != null) {
                        // Setting null first drops the old bitmap before the new one is set. The
                        // selector's bottom margin becomes 39, 41 or 53 units, to match the layout
                        // in use.
                        image48.post(() -> {
                            image48.setImageBitmap(null);
                            image48.setImageBitmap(chart);

                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) selector.getLayoutParams();

                            if (!WeatherUtils.isFeatureEnabled()) {
                                lp.setMargins(0, 0, 0, (int) (density * 39f));
                            } else {
                                if (WeatherUtils.isTvDevice()) {
                                    lp.setMargins(0, 0, 0, (int) (density * 41f));
                                } else {
                                    lp.setMargins(0, 0, 0, (int) (density * 53f));
                                }
                            }

                            selector.setLayoutParams(lp);
                        });
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Same approach for the daily chart, with a high curve and a low curve per item and at most 16
     * slots. itemCount is static: updateLayout sets it from the daily list and getVisibleCount
     * returns it, so the visible count follows the most recent layout.
     */
    static class DailyPainter {
        int width = 0;
        int height = 0;
        float density = 0;
        CopyOnWriteArrayList<ForecastItem> items = new CopyOnWriteArrayList<>();
        float freezingY = -1;
        /**
         * -1 until a layout that has a daily list runs.
         */
        static int itemCount = -1;
        int labelInset = 0;
        int bottomBand = 0;

        /**
         * Returns 15 while no layout has set itemCount.
         */
        public static int getVisibleCount(Context context) {
            try {
                if (itemCount != -1) {
                    return itemCount;
                }
            } catch (Exception e) {

            }
            return 15;
        }

        public static int getMaxCount() {
            return 16;
        }

        public void clearItems() {
            items.clear();
        }

        /**
         * Daily counterpart of HourlyPainter.showImages, using the frame named imageView15_A.
         * Unlike the hourly version, it has no catch around runOnUiThread.
         */
        public void showImages(final RootActivity activity, final boolean h15) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ScreenForecast.updateWeights();
                    if (h15) {
                        ForecastTouchHelper.setImageListener(ForecastTouchHelper.imageTouchListener, false);
                    }

                    ScreenForecast screen = ScreenForecast.get();
                    if (screen == null)
                        return;

                    if (h15) {
                        RelativeLayout frame15 = (RelativeLayout) screen.forecast15Layout.findViewById(ResourceLookup.getViewId(WeatherApp.activity(), "imageView15_A"));
                        ScreenForecast.animateBar(frame15, false);
                    }

                    if (h15)
                        screen.scrollView15.setVisibility(View.VISIBLE);
                }
            });
        }

        public void addItem(ForecastItem item) {
            items.add(item);
        }

        /**
         * Sizes the daily slot, turns each day of the list into a ForecastItem with its label, and
         * maps high, low and comfort to y positions. Any exception clears the shared
         * dailyPainter's items and leaves itemCount at whatever value it had reached.
         */
        public void updateLayout(CityWeather city, Context context, float density) {
            this.density = density / 1.000000f;

            if (WeatherUtils.isFeatureEnabled()) {
                if (WeatherUtils.isTvDevice()) {
                }
            }

            // Base sizes at density 1.0: a 135 x 603 slot, with the highest value at y =
            // labelInset (90) and the lowest 260 units above the bottom. With the feature flag on,
            // the bitmap is 700 units tall.
            if (!WeatherUtils.isFeatureEnabled()) {
                width = (int) (135f * this.density);
                height = (int) (603f * this.density);
                labelInset = (int) (90f * this.density);
                bottomBand = (int) (260f * this.density);
            } else {
                lineWidth = 8;
                width = (int) (135f * this.density);
                height = (int) (603f * this.density);

                if (WeatherUtils.isTvDevice()) {
                    width = (int) (144f * this.density);
                    height = (int) (700f * this.density);
                    labelInset = (int) (117f * this.density);
                    bottomBand = (int) (284f * this.density);
                } else {
                    width = (int) (129f * this.density);
                    height = (int) (700f * this.density);
                    labelInset = (int) (138f * this.density);
                    bottomBand = (int) (266f * this.density);
                }
            }

            try {
                ArrayList<HashMap<String, String>> f15 = city.getForecast15();
                // itemCount starts at -1, so a missing list makes getVisibleCount fall back to 15.
                itemCount = -1;
                if (f15 != null) {
                    itemCount = f15.size();
                    // per_day is read before the adjustment below, so it equals the full list size
                    // and serves as the loop's upper bound on list indexes.
                    int per_day = getVisibleCount(context);

                    Paint textPaint = new Paint();
                    int i = 0;
                    // Skip yesterday when it is present and not wanted
                    if (!(AppSettings.isNeedYesterdayOff(context))) {
                        int today = WeatherFormat2.WeatherText.findTodayIndex(context, city, true);
                        int yesterday = today - 1;
                        if (yesterday >= 0) {
                            itemCount--;
                            i = 1;
                        }
                    }
                    for (; i < per_day; i++) {

                        ForecastItem item = new ForecastItem();

                        HashMap<String, String> day = f15.get(i);

                        // Every entry needs high_temp, low_temp and comfort. Float.parseFloat
                        // throws on a missing value, and the catch below then empties the item
                        // list.
                        float highTemp = Float.parseFloat(day.get("high_temp"));
                        float lowTemp = Float.parseFloat(day.get("low_temp"));
                        float comfort = Float.parseFloat(day.get("comfort"));

                        String iso8601 = day.get("iso8601");
                        item.isoTime = new String(iso8601);

                        boolean addDate = false;

                        String formatU = "EEE";

                        if (i > -10) {
                            addDate = true;
                            formatU = "d MMM";
                        }

                        // The color that getFormattedDay leaves on textPaint becomes the label
                        // color. shortenDayName is applied after double periods are collapsed.
                        String label = WeatherFormat2.WeatherText.getFormattedDay(context, city, i, textPaint, formatU, true);
                        if (addDate) {
                            label = WeatherUtils.shortenDayName(label.replace("..", "."));
                        }
                        item.label = new String(label);
                        item.labelColor = textPaint.getColor();

                        item.highTemp = TemperatureConverter.roundTemperatureForUnit(highTemp, context);
                        item.highTempDisplay = TemperatureConverter.getTemperatureColor(item.highTemp, context);

                        item.lowTemp = TemperatureConverter.roundTemperatureForUnit(lowTemp, context);
                        item.lowTempDisplay = TemperatureConverter.getTemperatureColor(item.lowTemp, context);

                        item.comfort = TemperatureConverter.roundTemperatureForUnit(comfort, context);

                        item.precipProb = ForecastDrawing.parseRounded(day.get("precip_prob"));

                        // Same fallback as in the hourly chart, except that the freezing test uses
                        // the mean of the raw high and low.
                        if (item.precipProb != 0) {
                            item.precipType = WeatherUtils.getPrecipitationType(day);
                            if (item.precipType == 0) {
                                float currentTemp = (highTemp + lowTemp) / 2f;
                                if (currentTemp < 32)
                                    item.precipType = -1;
                                else
                                    item.precipType = 1;

                                item.precipType = WeatherUtils.getPrecipitationFromIcon(day, item.precipType);
                            }

                        }

                        item.iconName = ForecastDrawing.parseConverted(day.get("icon_name"), context);

                        // Items go into the shared dailyPainter. That is the instance
                        // prepareBitmaps lays out, so it is the same list as items.
                        dailyPainter.addItem(item);
                    }

                    // The scale spans highs, lows and comfort together.
                    int min_temp = 10000;
                    int max_temp = -10000;
                    for (ForecastItem item : items) {
                        if (min_temp > item.highTemp)
                            min_temp = item.highTemp;
                        if (max_temp < item.highTemp)
                            max_temp = item.highTemp;

                        if (min_temp > item.lowTemp)
                            min_temp = item.lowTemp;
                        if (max_temp < item.lowTemp)
                            max_temp = item.lowTemp;

                        if (min_temp > item.comfort)
                            min_temp = item.comfort;
                        if (max_temp < item.comfort)
                            max_temp = item.comfort;
                    }

                    // Worked case at density 1.0 without the feature flag: yPos is 253 and scaleY
                    // 343, so the lowest value plots at 343 and the highest at 343 - 253 = 90.
                    // Lows from 40 and highs up to 62 give deltaY 11.5, so 51 plots at 216.5.
                    float spotX = width / 2f;

                    float yPos = height - labelInset - bottomBand;

                    float scaleY = height - bottomBand;

                    float range = (max_temp - min_temp);
                    // A flat range halves yPos and sets the range to 1; every value then equals
                    // min_temp and sits on scaleY.
                    if (range == 0) {
                        yPos /= 2f;
                        range = 1f;
                    }

                    float deltaY = yPos / range;

                    int size = items.size();
                    for (int s = 0; s < size; s++) {
                        ForecastItem item = items.get(s);
                        item.x = spotX;
                        item.highY = scaleY - ((item.highTemp - min_temp) * deltaY);
                        item.lowY = scaleY - ((item.lowTemp - min_temp) * deltaY);
                        item.comfortY = scaleY - ((item.comfort - min_temp) * deltaY);
                    }
                    // Same freezing test as in the hourly chart, measured from scaleY.
                    int freezingTemp = TemperatureConverter.roundTemperatureForUnit(32f, context);
                    if (freezingTemp >= min_temp && freezingTemp <= max_temp) {
                        freezingY = scaleY - (freezingTemp - min_temp) * deltaY;
                    } else {
                        freezingY = -1;
                    }
                }
            } catch (Exception e) {
                dailyPainter.clearItems();
            }
        }

        /**
         * Draws all 16 daily slots and posts each bitmap to its slot's ImageView. Slots past the
         * item list are emptied on the UI thread instead. The other layers follow the hourly
         * chart, with a red high curve, a blue low curve and the day label at the bottom.
         */
        public void drawChart() {
            ScreenForecast screen = ScreenForecast.get();
            Activity activity = WeatherApp.activity();

            int count = getMaxCount();
            int max_count_need = getVisibleCount(activity);

            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            for (int index = 0; index < count; index++) {
                Bitmap chart = Bitmap.createBitmap(result);

                // Drawing here
                Canvas canvas = new Canvas(chart);
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                Paint paint = new Paint();

                // Slots without an item still need their views: the lookup here is outside any
                // try, so a failure reaches the retry loop.
                if (items == null || index >= items.size()) {
                    ImageView image15;
                    image15 = (ImageView) ((RelativeLayout) screen.forecast15Layout
                            .findViewById(activity.getResources().getIdentifier("imageView15_" + index, "id", activity.getPackageName())))
                            .findViewById(activity.getResources().getIdentifier("image", "id", activity.getPackageName()));
                    image15.post(() -> {
                        image15.setImageBitmap(null);
                        image15.setImageDrawable(null);
                    });
                    continue;
                }

                ForecastItem item = items.get(index);
                int rad = Math.round(density * 14);
                int radS = Math.round(density * 8);

                int rad2 = Math.round(density * 11);

                // The background bands reach the bitmap bottom here, while the hourly chart raises
                // their lower edge.
                float yPos = height - (density * 0f);

                float scale = density * 2;

                // Area baseline 180 units above the bottom. At density 1.0 and height 603 this is
                // 423, and the fades end at labelInset.
                float maxHeight = height - (density * 180);
                ForecastDrawing.drawGradientBands(yPos, scale, width, canvas);

                // Freezing point line
                if (freezingY != -1) {
                    ForecastDrawing.PaintStyles.setDashedStyle(paint, width, density);

                    Path path = new Path();
                    path.moveTo(0, freezingY);
                    path.lineTo(width, freezingY);
                    canvas.drawPath(path, paint);

                    paint.setPathEffect(null);
                }

                CornerPathEffect lineEffect = new CornerPathEffect(80f);
                paint.setPathEffect(lineEffect);

                ForecastDrawing.PaintStyles.resetPaint(paint);
                // totalItems comes from itemCount, so the paths of the last item end at the slot
                // edge instead of joining a neighbor.
                Path path = ForecastDrawing.CurvePathBuilder.buildComfortArea(index, getVisibleCount(activity), maxHeight, width, items);
                ForecastDrawing.GradientPaints.applyFadeGradient(paint, maxHeight, labelInset);
 
                if (AppSettings.isComfortEnabled(activity)) {
                    canvas.drawPath(path, paint);
                }

                paint.setShader(null);

                ForecastDrawing.applySoftShadow(paint, density);

                ForecastDrawing.PaintStyles.clearPaint(paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(lineWidth * density);

                path = ForecastDrawing.LinePathBuilder.buildComfortLine(index, getVisibleCount(activity), width, items, density);
                paint.setColor(lineColor);
                if (AppSettings.isComfortEnabled(activity))
                    canvas.drawPath(path, paint);

                paint.setPathEffect(null);

                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.clearShadowLayer();

                // High area in red and low area in blue, each at half alpha. The low area is drawn
                // second, so it lies over the high area where they overlap.
                path = ForecastDrawing.CurvePathBuilder.buildHighArea(index, getVisibleCount(activity), maxHeight, width, items);
                ForecastDrawing.GradientPaints.applyGradientC(paint, maxHeight, labelInset);
                canvas.drawPath(path, paint);
                paint.setShader(null);

                path = ForecastDrawing.CurvePathBuilder.buildLowArea(index, getVisibleCount(activity), maxHeight, width, items);
                ForecastDrawing.GradientPaints.applyGradientA(paint, maxHeight, labelInset);
                canvas.drawPath(path, paint);
                paint.setShader(null);

                // The dots are drawn with the shadow before the lines and again without it after
                // them; then both get white centers of radius 8.
                ForecastDrawing.applyTextShadow(paint, density);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(AppConstants.colorRed);
                canvas.drawCircle(item.x, item.highY, rad, paint);

                paint.setColor(AppConstants.colorBlue);
                canvas.drawCircle(item.x, item.lowY, rad, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(lineWidth * density);
                path = ForecastDrawing.LinePathBuilder.buildHighLine(index, getVisibleCount(activity), width, items);
                paint.setColor(AppConstants.colorRed);

                canvas.drawPath(path, paint);

                path = ForecastDrawing.LinePathBuilder.buildLowLine(index, getVisibleCount(activity), width, items);
                paint.setColor(AppConstants.colorBlue);

                canvas.drawPath(path, paint);

                paint.setStyle(Paint.Style.FILL);
                paint.clearShadowLayer();

                paint.setColor(AppConstants.colorRed);
                canvas.drawCircle(item.x, item.highY, rad, paint);

                paint.setColor(AppConstants.colorBlue);
                canvas.drawCircle(item.x, item.lowY, rad, paint);

                paint.setColor(Color.parseColor("#ffffff"));
                canvas.drawCircle(item.x, item.highY, radS, paint);
                canvas.drawCircle(item.x, item.lowY, radS, paint);

                // High values sit above their dot and low values below theirs, by offsets that
                // depend on the feature flag and the device kind.
                if (!WeatherUtils.isFeatureEnabled()) {
                    ForecastDrawing.drawTemperature(canvas, density, paint, item.highTemp, item.highTempDisplay, item.x, item.highY - (67f * density), activity);
                    ForecastDrawing.drawTemperature(canvas, density, paint, item.lowTemp, item.lowTempDisplay, item.x, item.lowY + (30f * density), activity);
                } else if (WeatherUtils.isTvDevice()) {
                    ForecastDrawing.drawTemperature(canvas, density, paint, item.highTemp, item.highTempDisplay, item.x, item.highY - (83f * density), activity);
                    ForecastDrawing.drawTemperature(canvas, density, paint, item.lowTemp, item.lowTempDisplay, item.x, item.lowY + (41f * density), activity);
                } else {
                    ForecastDrawing.drawTemperature(canvas, density, paint, item.highTemp, item.highTempDisplay, item.x, item.highY - (72f * density), activity);
                    ForecastDrawing.drawTemperature(canvas, density, paint, item.lowTemp, item.lowTempDisplay, item.x, item.lowY + (35f * density), activity);
                }

                float yy = 0;
                if (!WeatherUtils.isFeatureEnabled()) {
                    yy = height - (density * 147f);
                }else {
                    if (WeatherUtils.isTvDevice()) {
                        yy = height - (density * 163.5f);
                    } else {
                        yy = height - (density * 145f);
                    }
                }

                paint.clearShadowLayer();
                ForecastDrawing.drawPrecipitation(canvas, density, paint, item.precipProb, item.precipType, item.x, yy, height, activity);

                // With the feature flag on, yy subtracts the unscaled halfY. The shrink to 83%
                // happens afterwards and changes only the size of the box.
                float halfX = density * 138f / 2f;
                float halfY = density * 78f;

                if (!WeatherUtils.isFeatureEnabled()) {
                    yy = height - (density * 54f);
                    yy = yy - halfY;
                } else {
                    if (WeatherUtils.isTvDevice()) {
                        yy = height - (density * 55f);
                        yy = yy - halfY;

                        halfX = ((density * 138f / 2f)) * 0.83f;
                        halfY = (density * 78f) * 0.83f;
                    } else {
                        yy = height - (density * 45f);
                        yy = yy - halfY;

                        halfX = ((density * 138f / 2f)) * 0.83f;
                        halfY = (density * 78f) * 0.83f;
                    }
                }

                Drawable drawable = WeatherUtils.getDrawable2(item.iconName, activity);
                if (drawable != null) {
                    drawable.setBounds((int) (item.x - halfX), (int) (yy), (int) (item.x + halfX), (int) (yy + halfY));
                    drawable.draw(canvas);
                }

                paint.setTypeface(Fonts.getMediumFont(activity));
                paint.setTextAlign(Paint.Align.CENTER);

                paint.clearShadowLayer();

                if (!WeatherUtils.isFeatureEnabled()) {
                    paint.setTextSize(density * 30);
                    paint.setColor(Color.parseColor("#99ffffff"));
                    yy = height - (density * 17f);
                } else {
                    if (WeatherUtils.isTvDevice()) {
                        paint.setTextSize(density * 30);
                        paint.setColor(Color.parseColor("#99ffffff"));
                        yy = height - (density * 22.5f);
                    } else {
                        paint.setTextSize(density * 28);
                        paint.setColor(Color.parseColor("#99ffffff"));
                        yy = height - (density * 20f);
                    }
                }

                // The label is drawn in the color captured from getFormattedDay, which replaces
                // the color set in the branches above.
                paint.setColor(item.labelColor);
                canvas.drawText(item.label, item.x, yy, paint);

                ImageView image15;
                // This lookup is outside any try, so a missing slot view throws to the retry loop
                // in the constructor.
                RelativeLayout itemView15 = (RelativeLayout) screen.forecast15Layout.findViewById(activity.getResources().getIdentifier("imageView15_" + index, "id", activity.getPackageName()));
                image15 = (ImageView) itemView15.findViewById(activity.getResources().getIdentifier("image", "id", activity.getPackageName()));

                image15.post(new Runnable() {

                    @Override
                    public void run() {
                        image15.setImageBitmap(null);
                        image15.setImageBitmap(chart);
                    }
                });
            }

        }

    }

    /**
     * Drawing helpers shared by both painters, with no state of their own: background bands, value
     * and precipitation text, shadows, path builders, gradient fills and hour formatting. They
     * draw through the Paint they are given and leave its style, typeface, text size or shadow
     * changed, so callers set what they need again afterwards.
     */
    static class ForecastDrawing {

        /**
         * Fills the slot from the top down to yPos with a vertical gradient from clear to faint
         * black. Over it go two scale-wide stripes with a clear-to-faint-white gradient. The first
         * stripe covers x from 0 to scale at the left edge; the second starts at steppix + scale.
         */
        static void drawGradientBands(float yPos, float scale, float width, Canvas canvas) {
            Paint paintBG = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintBG.setStyle(Paint.Style.FILL);
            paintBG.setAntiAlias(true);

            float deltaGradientY = -scale;
            float deltaX = width;
            float steppix = deltaX / deltaGradientY;

            Path pathA = new Path();

            pathA.reset();
            pathA.moveTo(0, 0);
            pathA.lineTo(0, yPos);
            pathA.lineTo(width, yPos);
            pathA.lineTo(width, 0);

            Shader shader6 = new LinearGradient(0, 0, 0, yPos, Color.TRANSPARENT, 0x19000000, Shader.TileMode.CLAMP);
            paintBG.setShader(shader6);
            canvas.drawPath(pathA, paintBG);

            pathA.reset();
            pathA.moveTo(0, 0);
            pathA.lineTo(0, yPos);
            pathA.lineTo(scale, yPos);
            pathA.lineTo(scale, 0);
            pathA.lineTo(0, 0);

            pathA.moveTo(steppix + scale, 0);
            pathA.lineTo(steppix + scale, yPos);
            pathA.lineTo(steppix + scale + scale, yPos);
            pathA.lineTo(steppix + scale + scale, 0);
            pathA.lineTo(steppix + scale, 0);

            shader6 = new LinearGradient(0, 0, 0, yPos, 0x00ffffff, 0x1affffff, Shader.TileMode.CLAMP);
            paintBG.setShader(shader6);

            canvas.drawPath(pathA, paintBG);
        }

        /**
         * Rounds half up through Math.round: 29.5 gives 30 and 29.4 gives 29. Null or unparseable
         * text gives 0.
         */
        public static int parseRounded(String value) {
            int result = 0;
            try {
                result = Math.round(Float.parseFloat(value));
            } catch (Exception ignored) {
            }
            return result;
        }

        /**
         * Returns 0 when the icon lookup throws.
         */
        public static int parseConverted(String iconName, Context c) {
            int res = 0;
            try {
                res = WeatherUtils.getIconResourceId(iconName, false, c);
            } catch (Exception e) {

            }
            return res;
        }

        /**
         * Draws the absolute value centered on x with its top at y, then a degree sign just right
         * of the digits. For a negative value it adds a minus sign 20 units left of the digits, so
         * the digits stay centered with or without the sign. For -5 the text is 5, with ° to its
         * right and - to its left. Only color and alpha are restored afterwards; typeface, size
         * and the shadow stay set.
         */
        static void drawTemperature(Canvas canvas, float density, Paint paint, int temp, int tempColor, float x, float y, Context context) {
            Rect area = new Rect();

            int max_temp = temp;
            String sText = "" + Math.abs(max_temp);

            Typeface rubik = Fonts.getRegularFont(context);
            paint.setTypeface(rubik);

            paint.clearShadowLayer();

            float largeFontSize = 54f;
            paint.setTextSize(density * largeFontSize);

            if (WeatherUtils.isFeatureEnabled()) {
                if (WeatherUtils.isTvDevice()) {
                    largeFontSize = 62;
                    paint.setTextSize(density * largeFontSize);
                } else {
                    paint.setTextSize(density * largeFontSize);
                }
            }
            // The bounds are measured before the shadow and color change. Subtracting area.top,
            // which is negative for digits, moves the baseline down so the tops of the glyphs land
            // on y.
            paint.getTextBounds(sText, 0, sText.length(), area);

            applyTextShadow(paint, density);

            int prevColor = paint.getColor();
            int prevAlpha = paint.getAlpha();

            paint.setColor(tempColor);

            canvas.drawText(sText, x - (area.width() / 2) - area.left, y - area.top, paint);
            canvas.drawText("°", area.width() / 2 + x + (1 * density), y - area.top, paint);

            if (max_temp < 0)
                canvas.drawText("-", x - (area.width() / 2) - (20 * density), y - area.top, paint);

            paint.setColor(prevColor);
            paint.setAlpha(prevAlpha);
        }

        /**
         * Draws an optional type icon followed by the chance and a percent sign, as a group
         * centered on x with its baseline at y. Nothing is drawn for a chance of 0 or less. Type
         * -1 gets the drawable named ___48s and type 1 gets ___48r; any other type draws only the
         * text but still keeps the icon's space. The paint is left with fill style, left
         * alignment, the regular font and the #cdf3ff color.
         */
        static void drawPrecipitation(Canvas canvas, float density, Paint paint, int precipProb, int precipType, float x, float y, float height, Context context) {
            float desiredWidth = density * 30;

            if (precipProb <= 0)
                return;

            Typeface rubik = Fonts.getRegularFont(context);
            paint.setStyle(Paint.Style.FILL);

            paint.setTypeface(rubik);
            paint.setTextAlign(Paint.Align.LEFT);

            paint.setTextSize(density * 36f);

            paint.setColor(Color.parseColor("#cdf3ff"));
            if (WeatherUtils.isFeatureEnabled() && WeatherUtils.isTvDevice()) {
                desiredWidth = density * 34;
                paint.setTextSize(density * 39.5f);
            }

            int percentX = WeatherUtils.measureTextWidth("%", paint);

            // Gap in the total width; also lowers the top of the snow icon
            float gap = density * 4;

            String type = "" + precipProb;
            int numX = WeatherUtils.measureTextWidth(type, paint) + (int) (density * 0);

            int iconSize = (int) desiredWidth;
            // Example at density 1.0 with a 30-unit icon, a 40-pixel number, a 25-pixel percent
            // sign and the 4-unit gap: the total is 99, so startX is x - 49.
            int startX = (int) x - (iconSize + numX + (percentX + (int) gap)) / 2;
            int baseY = (int) y;

            Drawable dr = null;
            if (precipType == -1) {
                dr = WeatherUtils.getDrawable2(ResourceLookup.getDrawableId(context, "___48s"), context);
            } else {
                gap = 0;
            }
            if (precipType == 1) {
                dr = WeatherUtils.getDrawable2(ResourceLookup.getDrawableId(context, "___48r"), context);
            }

            if (dr != null) {
                // For type -1 the top edge moves down by the gap, so that icon is gap pixels
                // shorter than it is wide.
                dr.setBounds(startX, (int) (baseY - iconSize + gap), startX + iconSize, baseY);
                dr.draw(canvas);
            }

            startX += iconSize;
            canvas.drawText(type, startX, baseY, paint);

            canvas.drawText("%", startX + numX, baseY, paint);
        }

        static void applyTextShadow(Paint paint, float density) {
            ForecastDrawing.applyShadowInternal(paint, 8f, 0f, 4f, "#88000000", density);
        }

        static void applySoftShadow(Paint paint, float density) {
            ForecastDrawing.applyShadowInternal(paint, 8f, 0f, 4f, "#1e000000", density);
        }

        /**
         * Radius and offsets are in units and are scaled by density; both callers use radius 8 and
         * an offset of 0 across and 4 down, with different shadow colors.
         */
        private static void applyShadowInternal(Paint paint, float radius, float dx, float dy, String color, float density) {
            paint.setShadowLayer(radius * density, dx * density, dy * density, Color.parseColor(color));
        }

        /**
         * Each method returns a polyline for one slot, from the previous item's point through the
         * current one to the next. Neighbors are placed one slot width to the left or right in
         * this slot's coordinates, so the same segment is drawn in both bitmaps and meets at the
         * shared edge. With no previous item the line starts at the left edge at the current
         * height. With no next item, or at index totalItems - 1, it runs flat to the right edge.
         */
        static class LinePathBuilder {
            public static Path buildComfortLine(int index, int totalItems, float width, CopyOnWriteArrayList<ForecastItem> items, float density) {
                Path path = new Path();
                // The comfort line is lowered by half its stroke, so its top edge rather than its
                // center follows comfortY. Its flat end runs to twice the width instead of to the
                // edge.
                float halfStroke = lineWidth * density / 2f;

                ForecastItem current = items.get(index);
                ForecastItem before = (index > 0) ? items.get(index - 1) : null;
                ForecastItem after = null;
                if (index < totalItems - 1) {
                    if (index + 1 < items.size()) {
                        after = items.get(index + 1);
                    }
                }
                if (before == null) {
                    path.moveTo(0, current.comfortY + halfStroke);
                } else {
                    path.moveTo(before.x - width, before.comfortY + halfStroke);
                }
                path.lineTo(current.x, current.comfortY + halfStroke);
                if (after == null) {
                    path.lineTo(width + width, current.comfortY + halfStroke);
                } else {
                    path.lineTo(after.x + width, after.comfortY + halfStroke);
                }
                return path;
            }

            public static Path buildLine(int index, int totalItems, float width, CopyOnWriteArrayList<ForecastItem> items) {
                Path path = new Path();

                ForecastItem current = items.get(index);
                ForecastItem before = (index > 0) ? items.get(index - 1) : null;
                ForecastItem after = null;
                if (index < totalItems - 1) {
                    if (index + 1 < items.size()) {
                        after = items.get(index + 1);
                    }
                }
                if (before == null) {
                    path.moveTo(0, current.y);
                } else {
                    path.moveTo(before.x - width, before.y);
                }
                path.lineTo(current.x, current.y);
                if (after == null) {
                    path.lineTo(width, current.y);
                } else {
                    path.lineTo(after.x + width, after.y);
                }
                return path;
            }

            public static Path buildHighLine(int index, int totalItems, float width, CopyOnWriteArrayList<ForecastItem> items) {
                Path path = new Path();

                ForecastItem current = items.get(index);
                ForecastItem before = (index > 0) ? items.get(index - 1) : null;
                ForecastItem after = null;
                if (index < totalItems - 1) {
                    try {
                        if (index + 1 < items.size()) {
                            after = items.get(index + 1);
                        }
                    } catch (Exception e) {

                    }
                }
                if (before == null) {
                    path.moveTo(0, current.highY);
                } else {
                    path.moveTo(before.x - width, before.highY);
                }
                path.lineTo(current.x, current.highY);
                if (after == null) {
                    path.lineTo(width, current.highY);
                } else {
                    path.lineTo(after.x + width, after.highY);
                }
                return path;
            }

            public static Path buildLowLine(int index, int totalItems, float width, CopyOnWriteArrayList<ForecastItem> items) {
                Path path = new Path();

                ForecastItem current = items.get(index);
                ForecastItem before = (index > 0) ? items.get(index - 1) : null;
                ForecastItem after = null;
                if (index < totalItems - 1) {
                    if (index + 1 < items.size()) {
                        after = items.get(index + 1);
                    }
                }
                if (before == null) {
                    path.moveTo(0, current.lowY);
                } else {
                    path.moveTo(before.x - width, before.lowY);
                }
                path.lineTo(current.x, current.lowY);
                if (after == null) {
                    path.lineTo(width, current.lowY);
                } else {
                    path.lineTo(after.x + width, after.lowY);
                }
                return path;
            }
        }

        /**
         * Each method returns a closed area for one slot, between a curve and the baseline yPos.
         * The path goes along the baseline to the previous neighbor's x, up to its point, through
         * the current point to the next neighbor's point, and back down. A missing neighbor makes
         * that side flat at the current value, ending at x 0 or width. The comfort area instead
         * reaches to -width, and its top to 2 * width.
         */
        static class CurvePathBuilder {
            public static Path buildTempArea(int index, int totalItems, float yPos, float width, CopyOnWriteArrayList<ForecastItem> items) {
                Path path = new Path();
                ForecastItem current = items.get(index);

                ForecastItem before = (index > 0) ? items.get(index - 1) : null;
                ForecastItem after = null;

                if (index < totalItems - 1) {
                    if (index + 1 < items.size()) {
                        after = items.get(index + 1);
                    }
                }

                path.reset();
                path.moveTo(current.x, yPos);
                if (before == null) {
                    path.lineTo(0, yPos);
                    path.lineTo(0, current.y);
                } else {
                    path.lineTo(before.x - width, yPos);
                    path.lineTo(before.x - width, before.y);
                }

                path.lineTo(current.x, current.y);
                if (after == null) {
                    path.lineTo(width, current.y);
                    path.lineTo(width, yPos);
                } else {
                    path.lineTo(after.x + width, after.y);
                    path.lineTo(after.x + width, yPos);
                }

                path.lineTo(current.x, yPos);
                return path;
            }

            public static Path buildHighArea(int index, int totalItems, float yPos, float width, CopyOnWriteArrayList<ForecastItem> items) {
                Path path = new Path();
                ForecastItem current = items.get(index);

                ForecastItem before = (index > 0) ? items.get(index - 1) : null;
                ForecastItem after = null;

                if (index < totalItems - 1) {
                    if (index + 1 < items.size()) {
                        after = items.get(index + 1);
                    }
                }

                path.reset();
                path.moveTo(current.x, yPos);
                if (before == null) {
                    path.lineTo(0, yPos);
                    path.lineTo(0, current.highY);
                } else {
                    path.lineTo(before.x - width, yPos);
                    path.lineTo(before.x - width, before.highY);
                }

                path.lineTo(current.x, current.highY);
                if (after == null) {
                    path.lineTo(width, current.highY);
                    path.lineTo(width, yPos);
                } else {
                    path.lineTo(after.x + width, after.highY);
                    path.lineTo(after.x + width, yPos);
                }

                path.lineTo(current.x, yPos);
                return path;
            }

            public static Path buildLowArea(int index, int totalItems, float yPos, float width, CopyOnWriteArrayList<ForecastItem> items) {
                Path path = new Path();
                ForecastItem current = items.get(index);

                ForecastItem before = (index > 0) ? items.get(index - 1) : null;
                ForecastItem after = null;

                if (index < totalItems - 1) {
                    if (index + 1 < items.size()) {
                        after = items.get(index + 1);
                    }
                }

                path.reset();
                path.moveTo(current.x, yPos);
                if (before == null) {
                    path.lineTo(0, yPos);
                    path.lineTo(0, current.lowY);
                } else {
                    path.lineTo(before.x - width, yPos);
                    path.lineTo(before.x - width, before.lowY);
                }

                path.lineTo(current.x, current.lowY);
                if (after == null) {
                    path.lineTo(width, current.lowY);
                    path.lineTo(width, yPos);
                } else {
                    path.lineTo(after.x + width, after.lowY);
                    path.lineTo(after.x + width, yPos);
                }

                path.lineTo(current.x, yPos);
                return path;
            }

            public static Path buildComfortArea(int index, int totalItems, float yPos, float width, CopyOnWriteArrayList<ForecastItem> items) {
                Path path = new Path();
                ForecastItem current = items.get(index);

                ForecastItem before = (index > 0) ? items.get(index - 1) : null;
                ForecastItem after = null;

                if (index < totalItems - 1) {
                    try {
                        if (index + 1 < items.size()) {
                            after = items.get(index + 1);
                        }
                    } catch (Exception e) {

                    }
                }

                path.reset();
                path.moveTo(current.x, yPos);
                if (before == null) {
                    path.lineTo(-width, yPos);
                    path.lineTo(-width, current.comfortY);
                } else {
                    path.lineTo(before.x - width, yPos);
                    path.lineTo(before.x - width, before.comfortY);
                }
 
                path.lineTo(current.x, current.comfortY);

                if (after == null) {
                    path.lineTo(width + width, current.comfortY);
                    path.lineTo(width, yPos);
                } else {
                    path.lineTo(after.x + width, after.comfortY);
                    path.lineTo(after.x + width, yPos);
                }

                path.lineTo(current.x, yPos);
                return path;
            }
        }

        /**
         * Each method sets a vertical gradient, clear at the first y and fully colored at the
         * second and clamped beyond both, then sets the paint alpha that scales it. Callers pass
         * the area baseline first and the top inset second, so each fill is strongest near the top
         * of the plot and fades toward the baseline.
         */
        static class GradientPaints {
            /**
             * Blue at alpha 0x80, used for the daily low area.
             */
            static void applyGradientA(Paint paint, float yPos, float maxHeight) {
                Shader shader = new LinearGradient(0, yPos, 0, maxHeight, 0x004990e2, 0xff4990e2, Shader.TileMode.CLAMP);
                int background2 = 0x80;

                paint.setAlpha(background2);
                paint.setShader(shader);
            }

            /**
             * White at alpha 0x20, used for the comfort area of both charts.
             */
            static void applyFadeGradient(Paint paint, float yPos, float maxHeight) {
                Shader shader = new LinearGradient(0, yPos, 0, maxHeight, 0x00ffffff, 0xffffffff, Shader.TileMode.CLAMP);
                paint.setAlpha(0x20);
                paint.setShader(shader);
            }

            /**
             * Red at alpha 0x80, used for the hourly temperature area and the daily high area.
             */
            static void applyGradientC(Paint paint, float yPos, float maxHeight) {
                Shader shader = new LinearGradient(0, yPos, 0, maxHeight, 0x00d0011b, 0xffd0011b, Shader.TileMode.CLAMP);
                int background = 0x80;

                paint.setAlpha(background);
                paint.setShader(shader);
            }
        }

        static class PaintStyles {
            static void clearPaint(Paint paint) {
            }

            /**
             * Returns the paint to an anti-aliased fill without a shadow. Color, shader and path
             * effect are left as they are.
             */
            static void resetPaint(Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.clearShadowLayer();
            }

            /**
             * Each dash is 70% line and 30% gap of one twentieth of the width. For 135 pixels that
             * is 4.725 on and 2.025 off, about twenty dashes across a slot.
             */
            static void setDashedStyle(Paint paint, float width, float density) {
                float dashWidth = width / 20f;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * density);
                paint.setColor(0x3fffffff);
                float[] intervals = {0.7f * dashWidth, 0.3f * dashWidth};
                DashPathEffect dashEffect = new DashPathEffect(intervals, 0);
                paint.setPathEffect(dashEffect);
            }
        }

        static class TimeFormatter {
            /**
             * Formats the hour of an ISO 8601 time in that string's own offset. A time format
             * setting of 0 gives a 24-hour HH:00 such as 15:00. Any other value gives the h a
             * pattern, such as 3 PM in English, and the result is upper-cased.
             */
            static String formatHour(String iso, Context c) {
                int prefTF = AppSettings.getTimeFormat(c);
                // The language from getLanguage2 sets the locale, which decides the words for AM
                // and PM.
                Locale l = new Locale(WeatherUtils.getLanguage2());
                String sZone = DateTimeUtils.getZoneOffset(iso);
                Date current = DateTimeUtils.parseDate(iso);

                String sHHmm = "h a";
                SimpleDateFormat fHHmm = new SimpleDateFormat(sHHmm, l);

                sHHmm = "HH:00";
                if (prefTF == 0)
                    fHHmm = new SimpleDateFormat(sHHmm, l);

                fHHmm.setTimeZone(TimeZone.getTimeZone("GMT" + sZone));
                String s = fHHmm.format(current).toUpperCase();
                return s;
            }
        }
    }

    /**
     * Holds one slot's values. Hourly items use temp, tempDisplay, y, comfort and comfortY; daily
     * items use the high and low fields, comfort, label and labelColor. The Display fields hold
     * the color from getTemperatureColor, iconName holds a drawable resource id, and both layouts
     * set x to half the slot width.
     */
    static class ForecastItem {
        int highTemp = 0;
        int highTempDisplay = 0;
        int lowTemp = 0;
        int lowTempDisplay = 0;

        int temp = 0;
        int tempDisplay = 0;

        float x = 0;
        float y = 0;
        float highY = 0;
        float lowY = 0;
        float comfortY = 0;

        int comfort = 0;
        int precipProb = 0;
        /**
         * Set from getPrecipitationType, with the fallbacks -1 and 1 chosen by temperature. It
         * stays 0 when the chance is 0. drawPrecipitation draws an icon only for -1 and 1.
         */
        int precipType = 0;
        int iconName = 0;
        String isoTime = null;
        String label = null;
        int labelColor = 0;
    }

}
