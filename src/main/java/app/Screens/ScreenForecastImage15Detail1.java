/*
 * Shows a full-screen overlay with a swipeable carousel of daily forecast cards for the current
 * saved city. show() stores the starting page, logs a screen-selection event and asks
 * AnimatedOverlay to inflate the root layout. onAttached() then configures the ViewPager and its
 * page transformer and attaches a ForecastPagerAdapter sized from the forecast list. The adapter
 * inflates each card on demand and fills it from one forecast entry. The static pageIndex and
 * pagerView fields are shared by the static entry points, onAttached() and the adapter, and get()
 * finds the live instance through the activity's view tree instead of keeping a reference.
 */
package app.Screens;

import ada.Addons.Fonts;
import ada.Addons.MyFabric;
import ada.Carousel.core.PagerContainer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ResourceLookup;
import app.ScreenState;
import app.ScreenType;
import app.WeatherApp;
import app.net.DateTimeUtils;
import app.net.ScreenScale;
import app.net.ViewAnimations;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat;
import app.weather.WeatherFormat2;

import carousel.pager.transform.effects.TransformerBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ScreenForecastImage15Detail1 extends AnimatedOverlay {
    /**
     * Adapter position of the card shown first. show() writes it and onAttached() reads it later,
     * so it must be set before the overlay is requested.
     */
    static int pageIndex = 0;

    public static void updateOffset(float offset) {
    }

    public static void checkReady() {
        ScreenForecastImage15Detail1 self = get();
        if (self == null)
            return;
    }

    public static void dismissPlaceholder() {
    }

    /**
     * Does nothing while an instance is already attached, so a second call cannot stack another
     * overlay on top.
     */
    public static void show(final int pageIndex) {
        ScreenForecastImage15Detail1 self = get();
        if (self != null)
            return;
        // Stored before showOverlay because onAttached(), which runs once the layout is attached,
        // reads this value to select the first card.
        ScreenForecastImage15Detail1.pageIndex = pageIndex;
        MyFabric.send("Select_screen", "SCREEN_FORECAST_DETAIL_15","");
        int rootView;
        rootView = ResourceLookup.getLayoutId("view_forecast_info_15_root");
        AnimatedOverlay.showOverlay(rootView, null);
    }

    /**
     * Does nothing when the overlay is not present; get() returning null means "not on screen".
     */
    public static void hide() {
        ScreenForecastImage15Detail1 self = get();
        if (self == null)
            return;

        AnimatedOverlay.hideOverlay(new Runnable() {
            @Override
            public void run() {
                // Clears the flag that onAttached() set, which the close-button handler also
                // checks.
                ScreenForecast.animating = false;

                ForecastLoader.hideSelectors();
            }
        }, self);
        // The screen state is switched right after the hide is requested, separately from the
        // callback passed to hideOverlay.
        WeatherApp.setScreen(ScreenType.SCREEN_F_OFF);
    }
    /**
     * Static so the click listeners and the nested runnable can read the current item; it is set
     * in onAttached() and keeps its last value after the overlay is hidden.
     */
    public static ViewPager pagerView = null;

    public ScreenForecastImage15Detail1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScreenForecastImage15Detail1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenForecastImage15Detail1(Context context) {
        super(context);
    }

    /**
     * Walks from the activity to the "container" layout and then to the overlay's root id. It
     * returns null when the activity, container or view is missing, or when the lookup throws,
     * including a ClassCastException if that id belongs to another view type or an
     * OutOfMemoryError.
     */
    public static ScreenForecastImage15Detail1 get() {
        try {
            final Activity a = WeatherApp.activity();
            if (a == null)
                return null;

            RelativeLayout rootLayout = (RelativeLayout) a.findViewById(ResourceLookup.getViewId("container"));
            if (rootLayout == null)
                return null;

            ScreenForecastImage15Detail1 self = (ScreenForecastImage15Detail1)
                    rootLayout.findViewById(ResourceLookup.getViewId("view_forecast_info_15_root"));
            if (self == null)
                return null;

            return self;
        } catch (Exception ex) {
        } catch (OutOfMemoryError e) {
        }

        return null;
    }

    @Override
    public void onAttached() {
        // Semi-transparent black backdrop behind the cards.
        setBackgroundColor(Color.parseColor("#bb000000"));
        // Data lookups and pager setup run on the UI thread, as the pager's views belong to it.
        WeatherApp.activity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Marks the forecast screen as busy; hide() clears it again through its hide
                    // callback.
                    ScreenForecast.animating = true;

                    Activity a = WeatherApp.activity();
                    final Resources r = a.getResources();
                    final DisplayMetrics dm = r.getDisplayMetrics();
                    final int pageCount;
                    // Fallback page count, used only when the city has no 15-day list.
                    int pageCount2 = 15;
                    ArrayList<HashMap<String, String>> weatherData15 = SavedCities.getCurrentCity(a).getForecast15();

                    boolean showYesterday = false;
                    // Yesterday counts as shown when the setting does not switch it off and
                    // today's index is at least 1, so an earlier entry exists. instantiateItem
                    // repeats this exact test, and the two must agree or the page count and the
                    // entry index drift apart.
                    if (!AppSettings.isNeedYesterdayOff(a) && WeatherFormat2.WeatherText.getTodayIndex(a, SavedCities.getCurrentCity(a)) - 1 >= 0)
                        showYesterday = true;

                    // When yesterday is shown, its entry is skipped, so there is one page fewer
                    // than entries. For example, 16 entries with yesterday shown give 15 pages,
                    // and page 0 shows entry 1.
                    if (weatherData15 != null)
                        pageCount=showYesterday?weatherData15.size() - 1 :  weatherData15.size();
                    else
                        pageCount=pageCount2;

                    // Caps the carousel at 16 cards however long the list is.
                    final int pageCount3 = pageCount > 16 ? 16 : pageCount;

                    pagerView = ((PagerContainer) findViewById(ResourceLookup.getViewId("pager_container_info_15"))).getViewPager();

                    // No edge glow, children are clipped, and one page on each side is kept alive.
                    // Farther pages pass through destroyItem and are re-inflated when the user
                    // swipes back to them.
                    pagerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    pagerView.setClipChildren(true);
                    pagerView.setOffscreenPageLimit(1);

                    // getDimension returns pixels, so both values are in pixels. The page offset
                    // is a third of the space left beside the card. For example, a 1080 px screen
                    // and a 780 px card give (1080 - 780) / 3 = 100 px, using integer division.
                    int fullWidthDp = (int)r.getDimension(ResourceLookup.getDimenId("dim_forecast_info_width"));
                    int fullWidthPx = dm.widthPixels;
                    int offset = (fullWidthPx - fullWidthDp) / 3;

                    final float minScale, minAlpha;

                    // Lower bounds handed to the transformer for the scale and alpha of side
                    // cards.
                    minScale = 0.05f;
                    minAlpha = 0f;

                    TransformerBuilder.TransformerOptions transformerOptions = new TransformerBuilder.TransformerOptions();

                    transformerOptions.setViewPager(pagerView);
                    transformerOptions.setMinScale(minScale);
                    transformerOptions.setPageOffset(offset);
                    transformerOptions.setMinAlpha(minAlpha);
                    // apply() comes after every option is set, so the transformer is built with
                    // all of them.
                    transformerOptions.apply();

                    WeatherApp.activity().runOnUiThread(new Runnable() {
                        public void run() {
                            // The adapter must be in place before setCurrentItem, which clamps the
                            // index to the adapter's count. A pageIndex beyond the last card lands
                            // on the last card.
                            pagerView.setAdapter(new ForecastPagerAdapter(pageCount3));
                            pagerView.setCurrentItem(pageIndex, false);

                            ScreenForecastImage15Detail1.checkReady();
                            // The screen is reported as on only after the adapter and first page
                            // are set.
                            WeatherApp.setScreen(ScreenType.SCREEN_F_ON);
                        }
                    });
                } catch (Exception ex) {
                } catch (OutOfMemoryError e) {
                }
            }
        });
    }

    /**
     * Closing is the only refresh; the close button reaches here once its animation ends.
     */
    public void refresh() {
        hide();
    }

    /**
     * Builds each card from the current city's forecast. A page position maps to the same list
     * entry, or to the next entry when yesterday is shown.
     */
    private class ForecastPagerAdapter extends PagerAdapter {
        /**
         * The constructor always overwrites this default.
         */
        public int pageCount = 15;

        public ForecastPagerAdapter(int pages) {
            this.pageCount = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = null;
            try {
                LayoutInflater inflater = (LayoutInflater) WeatherApp.activity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent because the view is added to the container at the end
                // of this method. If inflation throws, null is returned and nothing is added.
                v = inflater.inflate(ResourceLookup.getLayoutId("view_forecast_info_15"), null);
            } catch (Exception e) {
                return v;
            }

            final ImageView buttonClose2 = (ImageView) v.findViewById(ResourceLookup.getViewId("buttonCloseImage"));

            final TextView buttonClose1 = (TextView) v.findViewById(ResourceLookup.getViewId("buttonClose"));
            if (buttonClose1 != null) {
                // The caption is lower-cased and then title-cased word by word, so "CLOSE" becomes
                // "Close".
                String captionButtonClose1 = buttonClose1.getText().toString().toLowerCase();
                captionButtonClose1 = org.apache.commons.lang.WordUtils.capitalize(captionButtonClose1);
                buttonClose1.setText(captionButtonClose1);
                // The tag keeps this card's unshifted adapter position as a string so the click
                // handler can compare it with the pager's current item.
                buttonClose1.setTag("" + position);
                buttonClose1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only the visible page reacts, and not while the forecast screen is idle
                        try{
                            // A tap on a partly visible neighbour card carries a different
                            // position and is ignored.
                            Integer pi = Integer.parseInt((String)v.getTag());
                            int cp = pagerView.getCurrentItem();

                            if(pi.intValue()!=cp)
                                return;

                            // Any parse or lookup failure in this block is swallowed, and the
                            // animations below still run.
                            if(!ScreenForecast.animating&&ScreenState.screen==ScreenType.SCREEN_FORECAST)
                                return;
                        }catch (Exception e){}

                        // Both close views animate, but only the image animation carries the
                        // callback that calls refresh() and closes the overlay.
                        ViewAnimations.playAnimations(null, buttonClose1 , WeatherApp.activity());
                        ViewAnimations.playAnimations(new Runnable() {public void run() {refresh();}}, buttonClose2, WeatherApp.activity());
                        return;
                    }
                });
            }

            Typeface lightFont = Fonts.getLightFont(WeatherApp.activity());
            Typeface thinFont = Fonts.getThinFont(WeatherApp.activity());
            Typeface regularFont = Fonts.getRegularFont(WeatherApp.activity());
            ((TextView) v.findViewById(ResourceLookup.getViewId("buttonClose"))).setTypeface(lightFont);

            // Thin type for the day-month line, regular for the weekday; the temperatures and
            // their glow copies mix light and thin, and the data labels use light.
            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Date_dm")), thinFont, 0f);
            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Date_w")), regularFont, 0f);

            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Temp_Min")), lightFont, 0f);
            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Temp_Min_G")), thinFont, 0f);
            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Temp_Max")), thinFont, 0f);
            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Temp_Max_G")), thinFont, 0f);

            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Discription")), lightFont, 0f);

            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Comfort_H")), lightFont, 0f);
            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Wind_H")), lightFont, 0f);
            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Hum_H")), lightFont, 0f);
            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Pre_H")), lightFont, 0f);
            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Precip_H")), lightFont, 0f);
            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_UV_H")), lightFont, 0f);

            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Comfort_v1")), lightFont, 0f);
            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Comfort_v2")), lightFont, 0f);

            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Wind_v1")), lightFont, 0f);
            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Wind_v2")), lightFont, 0f);

            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Hum_v1")), lightFont, 0f);
            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Hum_v2")), lightFont, 0f);

            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Pre_v1")), lightFont, 0f);
            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Pre_v2")), lightFont, 0f);

            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Precip_v1")), lightFont, 0f);
            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Precip_v2")), lightFont, 0f);
            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Precip_v4")), lightFont, 0f);
            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Precip_v5")), lightFont, 0f);

            ScreenScale.applyFontStyle((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_UV")), lightFont, 0f);

            // Read once and used for the UV header padding, the UV field choice and the pressure
            // unit below.
            String language = Locale.getDefault().getLanguage();


            // The wind header is padded later, after its text is set.
            ScreenScale.applyLeftPadding((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Comfort_H")));
            ScreenScale.applyLeftPadding((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Precip_H")));
            ScreenScale.applyLeftPadding((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Hum_H")));
            ScreenScale.applyLeftPadding((TextView) v.findViewById(ResourceLookup.getViewId("info_Data_Pre_H")));

            TextView uv_header = (TextView) v.findViewById(ResourceLookup.getViewId("info_Data_UV_H"));

            // With a Russian locale the UV header keeps its layout padding; other languages get
            // the extra left padding.
            if(language.equalsIgnoreCase("ru")) {
            } else {
                ScreenScale.applyLeftPadding(uv_header);
            }


            Activity a = WeatherApp.activity();

            RelativeLayout root = (RelativeLayout) v;

            // Any exception in the filling steps, such as Float.parseFloat on a missing
            // temperature key, stops the fill at that point. Fields not yet reached keep their
            // layout text, and the card is still added below.
            try {
                CityWeather currentCity = SavedCities.getCurrentCity(a);

                ArrayList<HashMap<String, String>> weatherData15 = currentCity.getForecast15();
                boolean showYesterday = false;

                // Same yesterday test as in onAttached(), so positions line up with the page
                // count.
                if (!AppSettings.isNeedYesterdayOff(a) && WeatherFormat2.WeatherText.getTodayIndex(a, SavedCities.getCurrentCity(a)) - 1 >= 0)
                    showYesterday = true;

                // From here on position is the list index. It drives the entry, the date offset
                // and the pressure lookup.
                if (showYesterday)
                    position++;


                // Entry 0 supplies the base date, and each card's date is derived from it rather
                // than read from its own entry.
                HashMap<String, String> weatherData15_ = weatherData15.get(0);
                HashMap<String, String> weatherData15_2 = weatherData15.get(position);

                String isoDateM = weatherData15_.get("iso8601");
                String timeZoneM = currentCity.getLocalTimeOffset(a);
                int intex = position;
                // Days are turned into milliseconds in long arithmetic. For example, index 3 gives
                // 3 × 86,400,000 = 259,200,000 ms, which is passed as the offset to the formatter.
                long str = ((long)86400*1000 * (long)intex);
                // "d MMMM" asks for the day and month name; the second call uses "EEEE" for the
                // weekday name, with the same base date and offset.
                String dateFormatted = DateTimeUtils.formatDayWithColor("d MMMM", isoDateM, timeZoneM, str, a, null);
                dateFormatted = WeatherUtils.capitalizeWords(dateFormatted);

                ((TextView) root.findViewById(ResourceLookup.getViewId("info_Date_dm"))).setText(dateFormatted);


                dateFormatted = DateTimeUtils.formatDayWithColor("EEEE", isoDateM, currentCity.getLocalTimeOffset(a), str, a, null);
                dateFormatted = WeatherUtils.capitalizeWords(dateFormatted);
                ((TextView) root.findViewById(ResourceLookup.getViewId("info_Date_w"))).setText(dateFormatted);


                WeatherUtils.setWeatherIcon((ImageView)
                        root.findViewById(ResourceLookup.getViewId("info_Image")), weatherData15_2.get("icon_name"), false, a);

                ((TextView) root.findViewById(ResourceLookup.getViewId("info_Discription"))).setText(
                        org.apache.commons.lang.StringUtils.capitalize(weatherData15_2.get("description")));


                TextView maxTempText = (TextView) root.findViewById(ResourceLookup.getViewId("info_Temp_Max"));
                TextView maxTempTextGlow = (TextView) root.findViewById(ResourceLookup.getViewId("info_Temp_Max_G"));
                String highTemp = weatherData15_2.get("high_temp");

                // The high temperature is parsed, rounded for the user's unit, and its color is
                // picked from the rounded value.
                int highTemperature = WeatherFormat.TemperatureConverter.roundTemperatureForUnit(Float.parseFloat(highTemp), a);

                int highTempColorRes = WeatherFormat.TemperatureConverter.getTemperatureColor(highTemperature, a);
                maxTempText.setText("" + highTemperature);
                maxTempText.setTextColor(highTempColorRes);
                // The glow copy takes the main text's color list, so both always match.
                maxTempTextGlow.setTextColor(maxTempText.getTextColors());

                TextView mintempText = (TextView) root.findViewById(ResourceLookup.getViewId("info_Temp_Min"));
                TextView mintempTextGlow = (TextView) root.findViewById(ResourceLookup.getViewId("info_Temp_Min_G"));

                String lowTemp = weatherData15_2.get("low_temp");

                // The low temperature goes through the same parse, round and color steps as the
                // high one.
                int lowTemperature = WeatherFormat.TemperatureConverter.roundTemperatureForUnit(Float.parseFloat(lowTemp), a);

                int lowTempColorRes = WeatherFormat.TemperatureConverter.getTemperatureColor(lowTemperature, a);
                mintempText.setText("" + lowTemperature);
                mintempText.setTextColor(lowTempColorRes);
                mintempTextGlow.setTextColor(mintempText.getTextColors());

                TextView info15_feel = (TextView) root.findViewById(ResourceLookup.getViewId("info_Data_Comfort_v1"));
                TextView info15_feelGlow = (TextView) root.findViewById(ResourceLookup.getViewId("info_Data_Comfort_v2"));

                String info15_feelS = weatherData15_2.get("comfort");

                // Comfort text is formatted by WeatherUtils; its color then comes from the v2
                // view, the reverse of the temperature glow pairs.
                WeatherUtils.setTemperatureText(info15_feel, info15_feelS, false, a);

                info15_feel.setTextColor(info15_feelGlow.getTextColors());

                ScreenScale.applyLeftPadding(info15_feel);

                TextView info15_wind = (TextView) root.findViewById(ResourceLookup.getViewId("info_Data_Wind_H"));
                TextView info15_wind_value = (TextView) root.findViewById(ResourceLookup.getViewId("info_Data_Wind_v1"));
                TextView info15_wind_name = (TextView) root.findViewById(ResourceLookup.getViewId("info_Data_Wind_v2"));

                Resources r2 = a.getResources();
                // The header is the localized "Wind" label, a space and the current wind unit
                // label.
                info15_wind.setText(r2.getString(ResourceLookup.getStringId("key_Wind")) + " " + WeatherFormat.WindFormatter.getWindUnitLabel(a));

                ScreenScale.applyLeftPadding(info15_wind);

                String info15_wind_valueS = weatherData15_2.get("wind_speed");
                info15_wind_value.setText(WeatherFormat.WindFormatter.formatWindSpeed(info15_wind_valueS, a));

                ScreenScale.applyLeftPadding(info15_wind_value);

                // The short wind name is shown in upper case.
                info15_wind_name.setText(org.apache.commons.lang.StringUtils.capitalize(weatherData15_2.get("wind_short")).toUpperCase());

                TextView info15_humidity = (TextView) root.findViewById(ResourceLookup.getViewId("info_Data_Hum_v1"));

                String info15_humidityS = weatherData15_2.get("humidity");
                info15_humidity.setText(info15_humidityS);

                ScreenScale.applyLeftPadding(info15_humidity);

                // The pressure string comes from the shifted list index, like the other fields.
                String info15_pressureS = WeatherFormat.formatDailyForecast(currentCity, a, position);
                String pres_unit = WeatherFormat.PressureConverter.getPressureUnit(a);
                String torr_label = a.getResources().getString(ResourceLookup.getStringId("key_torr"));

                TextView textUvV = (TextView) root.findViewById(ResourceLookup.getViewId("info_Data_UV"));
                String iUvV = weatherData15_2.get("uv_index");

                // uv_index is preferred, but in Russian, or when that key is absent, the "uv"
                // field is shown instead.
                if(language.equalsIgnoreCase("ru")||iUvV==null)
                    iUvV = weatherData15_2.get("uv");

                // In Russian a torr unit is shown as "мм".
                if (pres_unit.equalsIgnoreCase(torr_label) && language.equalsIgnoreCase("ru"))
                    pres_unit = "мм";

                // Both "-" and "--" are normalized to "--" and the unit is blanked, so no unit
                // follows a missing value.
                if(info15_pressureS.equalsIgnoreCase("--")||info15_pressureS.equalsIgnoreCase("-")){
                    info15_pressureS = "--";
                    pres_unit = "";
                }

                textUvV.setText(org.apache.commons.lang.StringUtils.capitalize(iUvV));
                ScreenScale.applyLeftPadding(textUvV);

                TextView info15_pressure = (TextView) root.findViewById(ResourceLookup.getViewId("info_Data_Pre_v1"));
                info15_pressure.setText(info15_pressureS);

                ScreenScale.applyLeftPadding(info15_pressure);

                TextView info15_pressure_units = (TextView) root.findViewById(ResourceLookup.getViewId("info_Data_Pre_v2"));
                info15_pressure_units.setText(pres_unit);

                TextView info15_precip = (TextView) root.findViewById(ResourceLookup.getViewId("info_Data_Precip_v1"));

                String info15_precipS = weatherData15_2.get("precip_prob");
                info15_precip.setText(info15_precipS);
                ScreenScale.applyLeftPadding(info15_precip);

                TextView precipSizeTempValueText = (TextView) root.findViewById(ResourceLookup.getViewId("info_Data_Precip_v4"));
                TextView precipSizeTempValueTextUnit = (TextView) root.findViewById(ResourceLookup.getViewId("info_Data_Precip_v5"));

                // Cleared first so that only one of the precipitation branches below fills these
                // fields.
                precipSizeTempValueText.setText("");
                precipSizeTempValueTextUnit.setText("");

                // -1 means "no amount". Null, "", "*" and "-" all count as missing, and any other
                // text is parsed as a float.
                float snowfall1 = -1;
                float rainfall1 = -1;
                String snowfall = weatherData15_2.get("snowfall");
                if(snowfall != null && !snowfall.equalsIgnoreCase("") && !snowfall.equalsIgnoreCase("*") && !snowfall.equalsIgnoreCase("-"))
                    snowfall1 = Float.parseFloat(snowfall);

                String rainfall = weatherData15_2.get("rainfall");
                if(rainfall != null && !rainfall.equalsIgnoreCase("") && !rainfall.equalsIgnoreCase("*") && !rainfall.equalsIgnoreCase("-"))
                    rainfall1 = Float.parseFloat(rainfall);
                // Conversion of the amounts depends on the metric-temperature setting, while the
                // unit label below follows AppSettings.getTemp.
                boolean isMetric = AppSettings.isTempMetric(WeatherApp.activity());

                RelativeLayout gone_t = (RelativeLayout) root.findViewById(ResourceLookup.getViewId("info_Data_Precip_v3"));

                // The amount row is hidden when neither snow nor rain has a value.
                if(snowfall1 == -1 && rainfall1 == -1)
                    gone_t.setVisibility(View.GONE);
                else{
                    gone_t.setVisibility(View.VISIBLE);
                    if(snowfall1 != -1) {
                        // Snow is shown only when it strictly exceeds rain; a missing rain value
                        // (-1) lets any snow amount win.
                        if (rainfall1 < snowfall1) {

                            precipSizeTempValueText = (TextView) root.findViewById(ResourceLookup.getViewId("info_Data_Precip_v4"));
                            if (isMetric)
                            {
                                // inches to centimeters
                                float value = (snowfall1 * 2.54f);
                                // Metric snow is rounded to whole centimetres with a floor of 1.
                                // For example, 0.2 in gives 0.508 cm and shows "1", and 1.5 in
                                // gives 3.81 cm and shows "4". Without metric, the raw string is
                                // shown.
                                if (value < 1)
                                    snowfall = "1";
                                else
                                    snowfall = "" + Math.round(value);
                            }
                            precipSizeTempValueText.setText(snowfall);

                            precipSizeTempValueTextUnit = (TextView) root.findViewById(ResourceLookup.getViewId("info_Data_Precip_v5"));
                            // A setting value of 1 gives the inch mark; any other value gives the
                            // centimetre label.
                            if (1 == AppSettings.getTemp(WeatherApp.activity()))
                            {
                                precipSizeTempValueTextUnit.setText("\"");
                            }
                            else
                                {
                                precipSizeTempValueTextUnit.setText(WeatherApp.activity().getResources().getString(ResourceLookup.getStringId("precip_cm")));
                            }
                        }
                    }
                    if(rainfall1 != -1) {
                        // Rain wins ties and wins when snow is missing. Together with the strict
                        // test above, at most one branch writes the row.
                        if (rainfall1 >= snowfall1) {
                            precipSizeTempValueText = (TextView) root.findViewById(ResourceLookup.getViewId("info_Data_Precip_v4"));
                            if (isMetric)
                            {
                                // inches to millimeters
                                float value = (rainfall1 * 25.4f);
                                // Metric rain is rounded to whole millimetres with no floor. For
                                // example, 0.1 in gives 2.54 mm and shows "3", and 0.01 in gives
                                // 0.254 mm and shows "0".
                                rainfall = "" + Math.round(value);
                            }
                            precipSizeTempValueText.setText(rainfall);

                            precipSizeTempValueTextUnit = (TextView) root.findViewById(ResourceLookup.getViewId("info_Data_Precip_v5"));
                            if (1 == AppSettings.getTemp(WeatherApp.activity()))
                                precipSizeTempValueTextUnit.setText("\"");
                            else
                                precipSizeTempValueTextUnit.setText(WeatherApp.activity().getResources().getString(ResourceLookup.getStringId("precip_mm")));
                        }
                    }
                }

            }
            catch (Exception ex)
            {
            }catch (OutOfMemoryError e)
            {
            }

            // The inflated view is both added to the container and returned as the page key, which
            // isViewFromObject compares by identity.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes pages that fall outside the offscreen limit; they are inflated again by
            // instantiateItem when needed.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Fixed at construction; the adapter never changes its count afterwards.
            return pageCount;
        }
    }

}
