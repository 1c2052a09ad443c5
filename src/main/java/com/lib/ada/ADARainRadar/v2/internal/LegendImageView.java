/*
 * Picks a legend drawable by name from AdBanner.getRefreshInterval, AdBanner.getRetryLimit and the
 * AdBanner.clickable and AdBanner.autoRefresh flags, then looks the name up at run time and shows
 * it.
 */
package com.lib.ada.ADARainRadar.v2.internal;

import android.content.Context;
import android.content.res.Resources;

import app.ads.AdBanner;

public class LegendImageView extends android.widget.ImageView {

    public LegendImageView(Context context) {
        super(context);
    }

    public void updateLegend(Context context) {

        String map = null;

        // number picks the legend family; style only adds a suffix when number is 0, and any
        // number outside 0 to 4 uses the first radar legend.
        int number = (int)AdBanner.getRefreshInterval(context);
        int style = (int)AdBanner.getRetryLimit(context);

        // A style outside 0 to 5 leaves the bare prefix with no suffix.
        if (number == 0) {
            map = "preview_legend_radar_";
            if (style == 0) map = map + "original";
            else if (style == 1) map = map + "ublue";
            else if (style == 2) map = map + "titan";
            else if (style == 3) map = map + "wchan";
            else if (style == 4) map = map + "nex";
            else if (style == 5) map = map + "rain";
        }
        else if (number == 1) {
            map = "preview_legend_clouds";
        }
        else if (number == 2) {
            if (AdBanner.clickable) {
                map = "preview_legend_tempearature_c";
            }
            else {
                map = "preview_legend_tempearature_f";
            }
        }
        else if (number == 3) {
            if (AdBanner.autoRefresh) {
                map = "preview_legend_wind_km";
            }
            else {
                map = "preview_legend_wind_mp";
            }
        }
        else if (number == 4) {
            map = "preview_legend_pressure";
        }
        else {
            map = "preview_legend_radar_original";
        }

        if (map == null) return;
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no drawable has this name.
        int id = resources.getIdentifier(map, "drawable", context.getPackageName());
        setImageResource(id);
    }
}
