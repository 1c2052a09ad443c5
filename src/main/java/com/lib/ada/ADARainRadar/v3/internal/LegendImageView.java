/*
 * Picks a legend image from two stored settings and shows it. updateLegend reads a layer number
 * and a type number through AdBanner and turns them into a name suffix. It then loads the drawable
 * named preview_legend_ plus that suffix from this package's resources. Flags on AdBanner choose
 * the unit suffix for layers 2 and 3.
 */
package com.lib.ada.ADARainRadar.v3.internal;

import android.content.Context;

import androidx.appcompat.widget.o;

import app.ads.AdBanner;

public class LegendImageView extends o {

    public LegendImageView(Context context) {
        super(context);
    }

    public void updateLegend(Context context) {
        // Both values come from AdBanner getters cast to int. layer chooses the outer case, and
        // type matters only for layer 0.
        int layer = (int)AdBanner.getRefreshInterval(context);
        int type = (int)AdBanner.getRetryLimit(context);


        String postfix = null;

        String preview = "preview";
        String icon = "legend";

        // Example: layer 3 with AdBanner.autoRefresh false gives postfix wind_mp and the name
        // preview_legend_wind_mp. A layer outside 0 to 4 falls back to radar_original.
        switch (layer) {
            case 0:
                postfix = "radar_";

                switch(type) {
                    case 0: postfix += "original";  break;
                    case 1: postfix += "ublue";     break;
                    case 2: postfix += "titan";     break;
                    case 3: postfix += "wchan";     break;
                    case 4: postfix += "nex";     break;
                    case 5: postfix += "rain";     break;
                    // A type outside 0 to 5 leaves postfix as radar_ with nothing appended.
                    default: break;
                }
                break;

            case 1:
                postfix = "clouds";
                break;

            case 2:
                postfix = "tempearature_";
                if (AdBanner.clickable){
                    postfix += "c";
                } else {
                    postfix += "f";
                }
                break;
            case 3:
                postfix = "wind_";
                if (AdBanner.autoRefresh){
                    postfix += "km";
                } else {
                    postfix += "mp";
                }
                break;
            case 4:
                postfix = "pressure";
                break;

            default:
                postfix = "radar_original";
                break;
        }

        if (postfix == null)
            return;

        String name = preview + "_" + icon + "_" + postfix;
        // getIdentifier returns 0 when no drawable has that name.
        int ident = context.getResources().getIdentifier(name, "drawable", context.getPackageName());

        setImageResource(ident);

    }
}
