/*
 * Configuration screen for the W6 widget. Its preview is drawn by W6.TextBitmaps.createCityBitmap
 * for the city at the static WidgetConfigActivity.cityIndex, falling back to the drawable
 * widget_image_tr_4_4 when that returns null. Preview views are capped at a 336 by 336 dp square,
 * and saving stores the widget settings and then requests one background update for the city.
 */
package app.Widget.Widgets.W6;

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

public class W6_Config extends WidgetConfigActivity {

    @Override
    public Bitmap getBitmap() {
        // createCityBitmap returns an error message bitmap, not null, when no city is found at
        // cityIndex. Null comes back only when a bitmap could not be built.
        Bitmap bmp = W6.TextBitmaps.createCityBitmap(this);

        if (bmp == null)
            try {
                bmp = BitmapFactory.decodeResource(getResources(), ResourceLookup.getDrawableId(this, "widget_image_tr_4_4"));
            } catch (OutOfMemoryError e) {

            }

        return bmp;
    }

    @Override
    public void updateWidget(Context c, AppWidgetManager am, int widgetId, String cityId, int alpha, CityWeather city) {

        // The cityId string is what gets stored, while the update request below reads its id from
        // the CityWeather object.
        WidgetStore.saveWidget(c, widgetId, cityId, alpha, 7);

        BackgroundManager.requestUpdateOnce(c, city.getCityId(), SavedCities.isLocationCity(city));
    }

    @Override
    public void applyBackground(ImageView iv) {
        // createBlankBitmap gives a transparent square with only the shadow drawn, at full alpha
        // 255.
        iv.setImageBitmap(W6.TextBitmaps.createBlankBitmap(this));
        // (float) 3 / 3 is 1.0, so both caps are 336 dp before dpToPx converts them to pixels.
        iv.setMaxHeight((int) WeatherUtils.dpToPx(this, (336 * ((float) 3 / 3))));
        iv.setMaxWidth((int) WeatherUtils.dpToPx(this, (336 * ((float) 3 / 3))));
    }

    @Override
    public void loadCityImage(ImageView iv, int iPos) {
        iv.setMaxHeight((int) WeatherUtils.dpToPx(this, (336 * ((float) 3 / 3))));
        iv.setMaxWidth((int) WeatherUtils.dpToPx(this, (336 * ((float) 3 / 3))));
        Bitmap bmp = W6.TextBitmaps.createCityBitmap(this);

        if (bmp == null)
            try {
                bmp = BitmapFactory.decodeResource(getResources(), ResourceLookup.getDrawableId(this, "widget_image_tr_4_4"));
            } catch (OutOfMemoryError e) {
            }

        iv.setImageBitmap(bmp);
    }

    @Override
    public void refreshWidgetState() {
        int imageView_resId = ResourceLookup.getDrawableId(this, "widget_image_tr_4_4");
        ImageView imageView = (ImageView) this.findViewById(ResourceLookup.getViewId(this, "wdg_image_size"));

        imageView.setImageResource(imageView_resId);
        imageView.setMaxHeight((int) WeatherUtils.dpToPx(this, (336 * ((float) 3 / 3))));
        imageView.setMaxWidth((int) WeatherUtils.dpToPx(this, (336 * ((float) 3 / 3))));
    }
}
