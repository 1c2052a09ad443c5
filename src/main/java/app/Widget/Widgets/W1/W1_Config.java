/*
 * Configuration screen for the widget. It saves the chosen city and alpha, requests one background
 * update, and shows previews capped at 146x72 dp, built with W1.WidgetImages. When rendering
 * returns null, it falls back to a bundled drawable.
 */
package app.Widget.Widgets.W1;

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

public class W1_Config extends WidgetConfigActivity {

    @Override
    public void updateWidget(Context context, AppWidgetManager manager, int id, String cityId, int alpha, CityWeather cityWeather) {
        int type = 2;
        WidgetStore.saveWidget(context, id, cityId, alpha, type);

        BackgroundManager.requestUpdateOnce(context, cityWeather.getCityId(), SavedCities.isLocationCity(cityWeather));
    }

    @Override
    public void applyBackground(ImageView image) {
        Bitmap blank = W1.WidgetImages.renderBlank(this);
        image.setImageBitmap(blank);

        // The preview is capped at 72 dp high and 146 dp wide, converted to pixels, matching the
        // widget's base grid.
        float DP = 72;
        int pixelHeight = (int) WeatherUtils.dpToPx(this, DP);
        image.setMaxHeight(pixelHeight);

        DP = 146;
        int pixelWidth = (int) WeatherUtils.dpToPx(this, DP);
        image.setMaxWidth(pixelWidth);
    }

    @Override
    public void loadCityImage(ImageView image, int id) {
        Bitmap map = null;

        float DP = 72;
        int pixelHeight = (int) WeatherUtils.dpToPx(this, DP);
        image.setMaxHeight(pixelHeight);

        DP = 146;
        int pixelWidth = (int) WeatherUtils.dpToPx(this, DP);
        image.setMaxWidth(pixelWidth);

        // renderCurrent returns the error message bitmap when no city is found, and null on
        // out-of-memory or failed rendering. Only null triggers the drawable fallback. If that
        // decode also runs out of memory, the view is set to null.
        map = W1.WidgetImages.renderCurrent(this);

        if (map == null) {
            try {
                int drawable = ResourceLookup.getDrawableId(this, "widget_image_tr_2_1");
                map = BitmapFactory.decodeResource(this.getResources(), drawable);
            } catch (OutOfMemoryError ignored) {

            }

        }

        image.setImageBitmap(map);
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap map = null;

        map = W1.WidgetImages.renderCurrent(this);

        if (map == null) {
            try {
                int drawable = ResourceLookup.getDrawableId(this, "widget_image_tr_2_1");
                map = BitmapFactory.decodeResource(this.getResources(), drawable);
            } catch (OutOfMemoryError ignored) {

            }

        }

        return map;
    }

    @Override
    public void refreshWidgetState() {

        // Shows the static drawable, not a rendered bitmap, in the view named wdg_image_size,
        // capped to the same 146x72 dp.
        int drawableId = ResourceLookup.getDrawableId(this, "widget_image_tr_2_1");
        int widgetShapeId = ResourceLookup.getViewId(this, "wdg_image_size");

        ImageView widgetShape = (ImageView) this.findViewById(widgetShapeId);
        widgetShape.setImageResource(drawableId);

        float DP = 72;
        int pixelHeight = (int) WeatherUtils.dpToPx(this, DP);
        widgetShape.setMaxHeight(pixelHeight);

        DP = 146;
        int pixelWidth = (int) WeatherUtils.dpToPx(this, DP);
        widgetShape.setMaxWidth(pixelWidth);
    }
}
