/*
 * Supplies the configuration screen for one widget variant: the preview image comes from
 * W2.BitmapRenderer.renderCity, and when that yields null the bundled drawable
 * "widget_image_tr_4_1" is decoded instead. Confirming the setup stores the widget's city and
 * alpha with the fixed value 3, then asks BackgroundManager for a single update of the chosen
 * city. Each image method caps the preview view at 72 by 294 dp, so the base, rendered and static
 * images share one frame.
 */
package app.Widget.Widgets.W2;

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

public class W2_Config extends WidgetConfigActivity {

    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = W2.BitmapRenderer.renderCity(this);
        if (bitmap == null) {

            // Fall back to the bundled preview image.
            try {
                // An OutOfMemoryError while decoding is swallowed, so this method still returns
                // null when both the rendered and the bundled image fail.
                int id = ResourceLookup.getDrawableId(this, "widget_image_tr_4_1");
                bitmap = BitmapFactory.decodeResource(this.getResources(), id);
            } catch (OutOfMemoryError ignored) {
            }
        }
        return bitmap;
    }

    /**
     * Saves first, then requests one background update keyed by the city's id and by whether
     * SavedCities treats it as the location city; a null city throws at that second call, after
     * the save has already happened.
     */
    @Override
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId, String selectedCity, int alphaValue, CityWeather city) {

        // Save new widget.
        WidgetStore.saveWidget(context, widgetId, selectedCity, alphaValue, 3);

        // Select background updates.
        BackgroundManager.requestUpdateOnce(context, city.getCityId(), SavedCities.isLocationCity(city));
    }

    @Override
    public void applyBackground(ImageView img) {

        // Load background image.
        img.setImageBitmap(W2.BitmapRenderer.renderBase(this));
        // The (int) cast truncates, so a converted size of 143.9 px becomes a cap of 143; these
        // caps only act when the ImageView adjusts its view bounds.
        img.setMaxHeight((int) WeatherUtils.dpToPx(this, 72F));
        img.setMaxWidth((int) WeatherUtils.dpToPx(this, 294F));
    }

    // Load city images.
    @Override
    public void loadCityImage(ImageView imageSize, int imageId) {
        imageSize.setMaxHeight((int) WeatherUtils.dpToPx(this, 72F));
        imageSize.setMaxWidth((int) WeatherUtils.dpToPx(this, 294F));
        Bitmap b1 = W2.BitmapRenderer.renderCity(this);
        if (b1 == null) {

            // Fall back to the bundled preview image.
            try {
                int id = ResourceLookup.getDrawableId(this, "widget_image_tr_4_1");
                b1 = BitmapFactory.decodeResource(this.getResources(), id);
            } catch (OutOfMemoryError ignored) {
            }
        }
        // When both the render and the fallback fail, b1 is null here and the view's image is
        // cleared.
        imageSize.setImageBitmap(b1);
    }

    @Override
    public void refreshWidgetState() {

        // Select the correct background.
        int id;
        // Unlike the other methods, this path shows the bundled drawable directly and never calls
        // the renderer.
        id = ResourceLookup.getDrawableId(this, "widget_image_tr_4_1");

        // Finds the view by its resource name; the cast and the calls below assume this activity's
        // layout holds an ImageView called "wdg_image_size".
        ImageView imageSize = (ImageView) this.findViewById(ResourceLookup.getViewId(this, "wdg_image_size"));
        imageSize.setImageResource(id);
        imageSize.setMaxHeight((int) WeatherUtils.dpToPx(this, 72F));
        imageSize.setMaxWidth((int) WeatherUtils.dpToPx(this, 294F));
    }
}
