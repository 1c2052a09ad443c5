/*
 * Supplies 512x512 map tiles to Google Maps by filling the x, y, zoom and layer placeholders of a
 * URL template. It also keeps a Paint whose alpha is set from a 0–100 opacity value.
 */
package com.lib.ada.ADARainRadar.v1.internal;

import android.graphics.Paint;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

/** A tile provider that uses external tiles in an online mode. */
public class RadarTileProvider extends UrlTileProvider {
    /**
     * This field is static, so every instance shares it, and each constructor call replaces the
     * layer used by all existing providers.
     */
    public static int layer = 1;
    private String urlTemplate;
    private Paint paint = new Paint();

    public RadarTileProvider(String urlTemplate, int layer) {
        super(512, 512);
        this.urlTemplate = urlTemplate;
        RadarTileProvider.layer = layer;
        setOpacity(100);
    }

    /** @param progress the opacity as a value between 0 and 100. */
    public void setOpacity(int progress) {
        // Scales the value to the 0–255 alpha range: 100 gives 255, and 50 gives round(127.5) =
        // 128.
        int opacity = (int) Math.round(progress * 2.55);
        paint.setAlpha(opacity);
    }

    public void setUrlTemplate(String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    // 镶入 z 参数来替换 tile api 需求
    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        // Placeholders missing from the template are simply left out; a template with none of them
        // returns the same URL for every tile.
        String s =
                urlTemplate
                        .replace("{x}", Integer.toString(x))
                        .replace("{y}", Integer.toString(y))
                        .replace("{z}", Integer.toString(zoom))
                        .replace("{layer}", Integer.toString(layer));

        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            // A malformed result is raised as an Error rather than returned as null, so handlers
            // that catch only Exception do not catch it.
            throw new AssertionError(e);
        }
    }
}
