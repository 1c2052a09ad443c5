/*
 * Supplies Google Maps with 512 by 512 radar tiles by filling a URL template with the tile x, y,
 * zoom and a layer number. The layer is static, so every provider shares it, and constructing one
 * or calling setLayer changes it for all of them.
 */
package com.lib.ada.ADARainRadar.v2.internal;

import android.graphics.Paint;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class RadarTileProvider extends UrlTileProvider {
    
    private static int layer = 1;
    private Paint paint = new Paint();
    
    private String urlTemplate;
    
    public RadarTileProvider(String urlTemplate, int rainDataLayer) {
        
        super(512, 512);
        
        this.urlTemplate = urlTemplate;
        
        setLayer(rainDataLayer);
        setOpacity(100);
    }
    
    /**
     * Maps choices 0–3 to layers 1–4, 4 to 6 and 5 to 7; any other value leaves the layer
     * unchanged.
     */
    public static void setLayer( int i ){
        switch(i){
            case 0:layer=1;break;
            case 1:layer=2;break;
            case 2:layer=3;break;
            case 3:layer=4;break;
            case 4:layer=6;break;
            case 5:layer=7;break;
                                                
        }
    }
    
    public void setOpacity(int i){
        // Scales a 0–100 percentage to the 0–255 alpha range: 100 gives 255, and 50 gives
        // round(127.5) = 128.
        i = (int) Math.round((double)i*2.55);
        paint.setAlpha(i);
    }
    
    /**
     * Return the URL for the passed tile.
     */
    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        
        String s = this.urlTemplate;
        
        s = s.replace("{x}", Integer.toString(x));
        s = s.replace("{y}", Integer.toString(y));
        s = s.replace("{z}", Integer.toString(zoom));
                        
            s = s.replace("{layer}", Integer.toString(layer));
            URL url = null;
            
            try {
                url = new URL(s);
            } catch (MalformedURLException e) {
                // A template that does not form a valid URL ends in an AssertionError rather than
                // a null tile URL.
                throw new AssertionError(e);
            }
            return url;

    }
}
