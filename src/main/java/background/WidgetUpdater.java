/*
 * Finds the app's home-screen widgets and redraws them. The two list methods read each stored
 * widget id's settings into WidgetEntry records holding style code, id and city. The update
 * methods send each entry to the drawing class chosen by its style code, along with three status
 * flags and a loading flag. Callers take a snapshot of entries once, then redraw all of them or
 * only those for one city.
 */
package background;

import android.content.Context;

import app.Widget.Widgets.W1.W1;
import app.Widget.Widgets.W2.W2;
import app.Widget.Widgets.W3.W3;
import app.Widget.Widgets.W4.W4;
import app.Widget.Widgets.W5.W5;
import app.Widget.Widgets.W6.W6;
import app.Widget.Widgets.W7.W7;
import app.Widget.Widgets.W8.W8;
import app.Widget.Widgets.W9.W9;
import app.widget.settings.WidgetSettings;

import java.util.ArrayList;

public class WidgetUpdater {

    /**
     * One widget as read from its settings: its style code, its widget id and the city name it
     * shows. updateWidgetsFor compares that name ignoring case.
     */
    static public class WidgetEntry {
        public int widgetType;
        public int widgetId;
        String cityName;
    }

    /**
     * Builds entries for every stored widget id. An id that does not parse stays -1 and is still
     * looked up; ids with no settings are skipped. Any error, including a null city in the
     * settings, stops the scan and returns the entries gathered so far, so a returned list is
     * never null.
     */
    static public ArrayList<WidgetEntry> getCityList(final Context context) {
        final ArrayList<WidgetEntry> output = new ArrayList<>();
        try {
            final ArrayList<String> widgetIds = app.widget.settings.WidgetStore.getWidgetIds(context);
            for (final String widgetIdStr : widgetIds) {
                int widgetId = -1;
                try {
                    widgetId = Integer.parseInt(widgetIdStr);
                } catch (Exception e) {

                }
                WidgetSettings widgetSettings = app.widget.settings.WidgetStore.loadSettings(widgetId, context);
                if (widgetSettings == null) continue;
                final int widgetType = widgetSettings.getStyle();
                final String cityId = widgetSettings.getCity();
                final WidgetEntry entry = new WidgetEntry();
                entry.widgetType = widgetType;
                entry.widgetId = widgetId;
                entry.cityName = new String(cityId);
                output.add(entry);
            }
        } catch (final Exception e) {

        } catch (OutOfMemoryError err) {

        }
        return output;
    }

    /**
     * Same scan, keeping only widgets whose city equals cityName ignoring case. For example,
     * Location matches a widget set to location.
     */
    static public ArrayList<WidgetEntry> getCityListByName(final Context context, final String cityName) {
        final ArrayList<WidgetEntry> output = new ArrayList<>();
        try {
            final ArrayList<String> widgetIds = app.widget.settings.WidgetStore.getWidgetIds(context);
            for (final String widgetIdStr : widgetIds) {
                int widgetId = -1;
                try {
                    widgetId = Integer.parseInt(widgetIdStr);
                } catch (Exception e) {

                }
                WidgetSettings widgetSettings = app.widget.settings.WidgetStore.loadSettings(widgetId, context);
                if (widgetSettings == null) continue;
                final int widgetType = widgetSettings.getStyle();
                final String cityId = widgetSettings.getCity();
                if (cityId.equalsIgnoreCase(cityName)) {
                    final WidgetEntry entry = new WidgetEntry();
                    entry.widgetType = widgetType;
                    entry.widgetId = widgetId;
                    entry.cityName = new String(cityId);
                    output.add(entry);
                }
            }
        } catch (final Exception e) {

        } catch (OutOfMemoryError err) {

        }
        return output;
    }

    private static void updateWidget(Context context, final int wType, int appWidgetId, final boolean isLoading) {
        WidgetUpdater.updateWidgetFull(context, wType, appWidgetId, false, false, false, isLoading);
    }

    /**
     * Style codes 2 to 10 select W1 to W9, each class one below its code, so code 9 goes to W8.
     * Other codes draw nothing. The three has flags receive the isErr, isSub and isCor status from
     * the update code.
     */
    private static void updateWidgetFull(Context context, final int wType, int appWidgetId,
                                         boolean hasUpd, boolean hasSub, boolean hasCor, final boolean isLoading) {
        switch (wType) {
            case 10:
                app.Widget.Widgets.W9.W9.updateWidget(context, appWidgetId, hasUpd, hasSub, hasCor, isLoading);
                break;
            case 9:
                W8.refreshWidget(context, appWidgetId, hasUpd, hasSub, hasCor, isLoading);
                break;
            case 8:
                W7.updateWidget(context, appWidgetId, hasUpd, hasSub, hasCor, isLoading);
                break;
            case 7:
                W6.redrawWidget(context, appWidgetId, hasUpd, hasSub, hasCor, isLoading);
                break;
            case 6:
                W5.updateWidget(context, appWidgetId, hasUpd, hasSub, hasCor, isLoading);
                break;
            case 5:
                W4.updateWidget(context, appWidgetId, hasUpd, hasSub, hasCor, isLoading);
                break;
            case 4:
                W3.refreshWidget(context, appWidgetId, hasUpd, hasSub, hasCor, isLoading);
                break;
            case 3:
                W2.updateWidget(context, appWidgetId, hasUpd, hasSub, hasCor, isLoading);
                break;
            case 2:
                W1.updateWidget(context, appWidgetId, hasUpd, hasSub, hasCor, isLoading);
                break;
            default:
                break;
        }
    }

    /**
     * Redraws all entries with every status flag off.
     */
    public static void updateWidgets(final ArrayList<WidgetEntry> entries, final Context context, final boolean isLoading) {
        WidgetUpdater.updateWidgetsWith(entries, context, false, false, false, isLoading);
    }

    public static void updateWidgetsWith(final ArrayList<WidgetEntry> entries, final Context context,
                                         final boolean hasUpd, final boolean hasSub, final boolean hasCor, final boolean isLoading) {
        // A null list is a no-op here.
        if (entries == null) return;
        for (final WidgetEntry entry: entries) {
            WidgetUpdater.updateWidgetFull(context, entry.widgetType, entry.widgetId, hasUpd, hasSub, hasCor, isLoading);
        }
    }

    /**
     * Redraws each entry whose city equals cityName ignoring case, with the status flags off. It
     * returns whether at least one entry matched, and runUpdate uses that result to decide whether
     * a city has widgets. Unlike updateWidgetsWith, entries must not be null.
     */
    public static boolean updateWidgetsFor(final ArrayList<WidgetEntry> entries, final Context context, final String cityName, final boolean isLoading) {
        boolean updated = false;
        for (final WidgetEntry entry: entries) {
            if (cityName.equalsIgnoreCase(entry.cityName)) {
                WidgetUpdater.updateWidget(context, entry.widgetType, entry.widgetId, isLoading);
                updated = true;
            }
        }
        return updated;
    }
}
