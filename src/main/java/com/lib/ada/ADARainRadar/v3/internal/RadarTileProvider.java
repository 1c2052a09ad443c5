package com.lib.ada.ADARainRadar.v3.internal;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Provides map tiles from a URL template. The {x}, {y}, {z} and {layer} placeholders are substituted when getTileUrl() is called.
 */
public class RadarTileProvider extends UrlTileProvider {

	/**
	 * Static, so setLayer() changes the layer for every provider, including ones created earlier.
	 */
	static int layer = 1;

	private String	urlTemplate	= "";

	public RadarTileProvider(String url, int tileLayer) {
		// Tiles are 256 by 256 pixels.
		super(256, 256);

		setUrlTemplate(url);
		setLayer(tileLayer);
	}

	public static void setLayer(int value) {
		layer = value;
	}

	public void setUrlTemplate(String value) {
		urlTemplate = value;
	}

	@Override
	public URL getTileUrl(int x, int y, int zoom) {

		String s = urlTemplate;
		// Every occurrence is replaced. For example, ".../{z}/{x}/{y}.png" with x 3, y 5 and zoom
		// 4 becomes ".../4/3/5.png".
		s = s.replace("{x}", Integer.toString(x));
		s = s.replace("{y}", Integer.toString(y));
		s = s.replace("{z}", Integer.toString(zoom));
		s = s.replace("{layer}", Integer.toString(layer));
		try {
			return new URL(s);

		} catch (MalformedURLException e) {
			// A template that does not form a valid URL throws rather than returning null.
			throw new AssertionError(e);
		}
	}

}
