/*
 * Configuration screen for W9. Previews come from W9.WidgetBitmaps, drawn at the 336 by 229 base
 * size and shown in ImageViews capped at 336 by 229 dp. On save it stores the widget with
 * WidgetStore and asks BackgroundManager for one update of the chosen city.
 */
package app.Widget.Widgets.W9;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.ResourceLookup;
import app.net.WeatherUtils;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.widget.config.WidgetConfigActivity;
import app.widget.settings.WidgetStore;

import background.BackgroundManager;

public class W9_Config extends WidgetConfigActivity {

    @Override
    public void applyBackground(ImageView background) {
        // createBlankBitmap supplies the bare shadow frame at full alpha, or null when memory runs
        // out.
        background.setImageBitmap(W9.WidgetBitmaps.createBlankBitmap(this));
        background.setMaxHeight((int) WeatherUtils.dpToPx(this, 229));
        background.setMaxWidth((int) WeatherUtils.dpToPx(this, 336));
    }

    @Override
    public void loadCityImage(ImageView widgetImage, int index) {
        widgetImage.setMaxHeight((int) WeatherUtils.dpToPx(this, 229));
        widgetImage.setMaxWidth((int) WeatherUtils.dpToPx(this, 336));

        // createForecastBitmap draws the city selected by WidgetConfigActivity.cityIndex, or a
        // message bitmap when no city matches. A null result means bitmap creation failed, and the
        // static widget_image_tr_4_3 drawable is decoded instead.
        Bitmap b = W9.WidgetBitmaps.createForecastBitmap(this);

         if (b == null) {

            try {
                int period = ResourceLookup.getDrawableId(this, "widget_image_tr_4_3");
                b = BitmapFactory.decodeResource(getResources(), period);
            } catch (OutOfMemoryError e) {
            }

        }

        widgetImage.setImageBitmap(b);

    }

    /**
     * Resets the preview to the static drawable with the same 229 by 336 dp caps.
     */
    @Override
    public void refreshWidgetState() {
        int period = ResourceLookup.getDrawableId(this, "widget_image_tr_4_3");
        ImageView widgetImage = (ImageView) findViewById(ResourceLookup.getViewId(this, "wdg_image_size"));

        widgetImage.setImageResource(period);
        widgetImage.setMaxHeight((int) WeatherUtils.dpToPx(this, 229));
        widgetImage.setMaxWidth((int) WeatherUtils.dpToPx(this, 336));
    }

    /**
     * Applies the same fallback as loadCityImage but returns the bitmap, which may still be null.
     */
    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = W9.WidgetBitmaps.createForecastBitmap(this);
        if (bitmap == null) {

            try {
                int period = ResourceLookup.getDrawableId(this, "widget_image_tr_4_3");
                bitmap = BitmapFactory.decodeResource(getResources(), period);
            } catch (OutOfMemoryError e) {
            }

        }
        return bitmap;
    }

    @Override
    public void updateWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, String city, int position, CityWeather c) {

        // The widget is stored first, with 10 as the last argument; then a single background
        // update is requested for the chosen city, flagged with whether it is the location city.
        WidgetStore.saveWidget(context, appWidgetId, city, position, 10);

        BackgroundManager.requestUpdateOnce(context, c.getCityId(), SavedCities.isLocationCity(c));

    }

}
