/*
 * Re-exports layout resource ids from the generated R class under the same names, so code outside
 * the R package can name a layout without importing R. Each field holds exactly the R.layout value
 * it copies, so a renamed or removed layout resource breaks compilation here rather than at
 * inflation. The numbered variants are separate resources, and each constant must keep pointing at
 * its own variant.
 */
package app2;

import com.weathernowapp.paid.R;

/**
 * Layout ids that the inflating views ask for.
 */
public final class LayoutIds {
    public static final int ada_bottom_view = R.layout.ada_bottom_view;
    public static final int ada_message_edit = R.layout.ada_message_edit;
    public static final int ada_rain_radar = R.layout.ada_rain_radar;
    public static final int ada_rain_radar2 = R.layout.ada_rain_radar2;
    public static final int ada_rain_radar3 = R.layout.ada_rain_radar3;
    public static final int ada_rain_radar_loading2 = R.layout.ada_rain_radar_loading2;
    public static final int ada_rain_radar_player = R.layout.ada_rain_radar_player;
    public static final int ada_rain_radar_player2 = R.layout.ada_rain_radar_player2;
    public static final int ada_rain_radar_settings = R.layout.ada_rain_radar_settings;
    public static final int ada_rain_radar_settings2 = R.layout.ada_rain_radar_settings2;
    public static final int ada_rain_radar_settings3 = R.layout.ada_rain_radar_settings3;
    public static final int ada_start = R.layout.ada_start;
    public static final int ada_start_default = R.layout.ada_start_default;
    public static final int ada_start_item = R.layout.ada_start_item;
}
