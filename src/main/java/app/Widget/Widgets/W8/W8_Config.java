/*
 * Configuration screen for one widget type. It shows preview and fallback images in ImageViews
 * capped at 294 by 294 dp. On save it stores the widget's city and position in WidgetStore and
 * asks BackgroundManager for a single update of that city.
 */
package app.Widget.Widgets.W8;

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

public class W8_Config extends WidgetConfigActivity {

    @Override
    public void applyBackground(ImageView background) {
        // The bitmap from W8.WidgetBitmaps.createBackground fills the background view, and the
        // square caps below bound how large it is shown.
        background.setImageBitmap(W8.WidgetBitmaps.createBackground(this));
        background.setMaxHeight((int) WeatherUtils.dpToPx(this, 294));
        background.setMaxWidth((int) WeatherUtils.dpToPx(this, 294));
    }

    @Override
    public void loadCityImage(ImageView widgetImage, int index) {
        widgetImage.setMaxHeight((int) WeatherUtils.dpToPx(this, 294));
        widgetImage.setMaxWidth((int) WeatherUtils.dpToPx(this, 294));

        // If W8.WidgetBitmaps.createCityBitmap returns null, the static widget_image_tr_4_4
        // drawable is decoded instead.
        Bitmap b = W8.WidgetBitmaps.createCityBitmap(this);

         if (b == null) {

            // An OutOfMemoryError while decoding is swallowed and leaves b null, so setImageBitmap
            // below clears the view instead of failing.
            try {
                int period = ResourceLookup.getDrawableId(this, "widget_image_tr_4_4");
                b = BitmapFactory.decodeResource(getResources(), period);
            } catch (OutOfMemoryError e) {
            }

        }

        widgetImage.setImageBitmap(b);

    }

    /**
     * Resets the preview to the static drawable, looked up by name, with the same 294 dp caps on
     * both sides.
     */
    @Override
    public void refreshWidgetState() {
        int period = ResourceLookup.getDrawableId(this, "widget_image_tr_4_4");
        ImageView widgetImage = (ImageView) findViewById(ResourceLookup.getViewId(this, "wdg_image_size"));

        widgetImage.setImageResource(period);
        widgetImage.setMaxHeight((int) WeatherUtils.dpToPx(this, 294));
        widgetImage.setMaxWidth((int) WeatherUtils.dpToPx(this, 294));
    }

    /**
     * Applies the same fallback as loadCityImage but returns the bitmap, which may still be null,
     * to the caller.
     */
    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = W8.WidgetBitmaps.createCityBitmap(this);
        if (bitmap == null) {

            try {
                int period = ResourceLookup.getDrawableId(this, "widget_image_tr_4_4");
                bitmap = BitmapFactory.decodeResource(getResources(), period);
            } catch (OutOfMemoryError e) {
            }

        }
        return bitmap;
    }

    @Override
    public void updateWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, String city, int position, CityWeather c) {

        // The widget is stored first, with 9 as the last argument; then a single background update
        // is requested for the chosen city, flagged with whether it is the location city.
        WidgetStore.saveWidget(context, appWidgetId, city, position, 9);

        BackgroundManager.requestUpdateOnce(context, c.getCityId(), SavedCities.isLocationCity(c));

    }

}
