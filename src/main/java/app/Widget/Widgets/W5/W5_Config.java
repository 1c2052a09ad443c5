/*
 * Configuration screen for a widget whose preview comes from W5.WidgetBitmaps.createCurrentBitmap,
 * or from the packaged drawable widget_image_tr_4_3 when that returns null. Preview image views
 * are capped at 229 by 336 dp. Saving a widget stores its city and alpha through WidgetStore and
 * then asks BackgroundManager for one update of that city.
 */
package app.Widget.Widgets.W5;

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

public class W5_Config extends WidgetConfigActivity {

    @Override
    public Bitmap getBitmap() {
        // A null result, or an OutOfMemoryError while decoding the fallback drawable, leaves bmp
        // null, so callers must accept a null bitmap.
        Bitmap bmp = W5.WidgetBitmaps.createCurrentBitmap(this);

        if (bmp == null)
            try {
                bmp = BitmapFactory.decodeResource(getResources(), ResourceLookup.getDrawableId(this, "widget_image_tr_4_3"));
            } catch (OutOfMemoryError e) {

            }

        return bmp;
    }

    @Override
    public void updateWidget(Context c, AppWidgetManager am, int widgetId, String cityId, int alpha, CityWeather city) {

        // The cityId string is stored as given, but the request below takes its id from
        // city.getCityId(). city must be non-null, or the call throws after the settings are
        // already saved.
        WidgetStore.saveWidget(c, widgetId, cityId, alpha, 6);

        BackgroundManager.requestUpdateOnce(c, city.getCityId(), SavedCities.isLocationCity(city));
    }

    @Override
    public void applyBackground(ImageView iv) {
        iv.setImageBitmap(W5.WidgetBitmaps.createPlaceholderBitmap(this));
        // (float) 3 / 3 is 1.0, so the caps are exactly 229 dp high and 336 dp wide before dpToPx
        // converts them to pixels.
        iv.setMaxHeight((int) WeatherUtils.dpToPx(this, (229 * ((float) 3 / 3))));
        iv.setMaxWidth((int) WeatherUtils.dpToPx(this, (336 * ((float) 3 / 3))));
    }

    @Override
    public void loadCityImage(ImageView iv, int iPos) {
        iv.setMaxHeight((int) WeatherUtils.dpToPx(this, (229 * ((float) 3 / 3))));
        iv.setMaxWidth((int) WeatherUtils.dpToPx(this, (336 * ((float) 3 / 3))));
        Bitmap bmp = W5.WidgetBitmaps.createCurrentBitmap(this);

        if (bmp == null)
            try {
                bmp = BitmapFactory.decodeResource(getResources(), ResourceLookup.getDrawableId(this, "widget_image_tr_4_3"));
            } catch (OutOfMemoryError e) {
            }

        iv.setImageBitmap(bmp);
    }

    @Override
    public void refreshWidgetState() {
        int imageView_resId = ResourceLookup.getDrawableId(this, "widget_image_tr_4_3");
        // Assumes the current layout has a view named wdg_image_size; if it does not, findViewById
        // returns null and the next line throws.
        ImageView imageView = (ImageView) this.findViewById(ResourceLookup.getViewId(this, "wdg_image_size"));

        imageView.setImageResource(imageView_resId);
        imageView.setMaxHeight((int) WeatherUtils.dpToPx(this, (229 * ((float) 3 / 3))));
        imageView.setMaxWidth((int) WeatherUtils.dpToPx(this, (336 * ((float) 3 / 3))));
    }
}
