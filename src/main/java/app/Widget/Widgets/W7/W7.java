/*
 * Renders one home-screen weather widget for a configured saved city as six stacked image panels,
 * or shows a single status message when it cannot. refreshWidgets walks every placed instance,
 * asks InfoLib for a status string and calls updateWidget. updateWidget first pushes the base
 * layout, then either shows a message bitmap through WidgetUpdater.showBitmap or hands off to
 * WidgetUpdater.updateWidget and drawWidget. Tap handlers find the widget city's 1-based position
 * in the saved list and open RootActivity, or open configuration instead. WidgetClicks attaches
 * the broadcast PendingIntents, StatusBitmaps draws message and preview bitmaps, and every part
 * reads the same per-widget settings from WidgetStore by widget id.
 */
package app.Widget.Widgets.W7;

import ada.Addons.DialogHelper;
import ada.Addons.Fonts;
import ada.Info.InfoLib;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.RemoteViews;

import app.RootActivity;
import app.ResourceLookup;
import app.WeatherApp;
import app.net.WeatherUtils;
import app.weather.AppSettings;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WeatherFormat2;
import app.widget.config.WidgetConfigActivity;
import app.widget.provider.WeatherWidgetProvider;
import app.weather.widget.WidgetRenderer;
import app.widget.settings.WidgetSettings;
import app.widget.settings.WidgetStore;

import java.util.ArrayList;

public class W7 extends WeatherWidgetProvider {
    /**
     * Identifies this provider in the ComponentName lookup, in the WidgetStore placement checks
     * and in the explicit Intent of every tap broadcast, so changing it redirects all of them at
     * once.
     */
    static final Class widgetClass = W7.class;

    /**
     * Opens RootActivity with the widget city's 1-based position in the saved list under
     * key_IntentForecast. The value is 0 when nothing matches, when settings are missing or when
     * the id is -1. Example: for a saved list of [current location, city with id X] and a widget
     * city of "x", the result is 2, because cn starts at 1 and the match ignores case.
     */
    @Override
    public void onDown(final Context context, int appWidgetId) {
        final Intent i = new Intent(context, RootActivity.class);
        // NEW_TASK is required to start an activity from a non-activity Context; CLEAR_TOP drops
        // any activities sitting above an existing RootActivity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // put city number
        int cityNumber = 0;
        WidgetSettings ws = WidgetStore.loadSettings(appWidgetId, context);
        if (appWidgetId != -1 && ws != null) {
            // find the city number
            String cityToMatch = ws.getCity();
            int cn = 1;
            // loop through the saved cities
            for (SavedCities.SavedCity city : SavedCities.loadCityList(context)) {
                String name = city.getCityId();
                if (city.isLocation()) {
                    name = "location"; // use "location" string to match cur location
                }
                if (cityToMatch.equalsIgnoreCase(name)) { // match the city name with given widget city and get the city number
                    cityNumber = cn;
                    break;
                }
                cn++;
            }
        }

        // When an app activity is running, it is finished first. The start is then posted 1000 ms
        // later on a Handler bound to the calling thread's looper, so the launch comes after the
        // finish request instead of alongside it.
        Activity act = WeatherApp.activity();
        if (act != null) {
            act.finish();
            // Copied into a final local because the anonymous Runnable can capture only final
            // values.
            final int finalCityNumber = cityNumber;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    i.putExtra("key_IntentForecast", finalCityNumber);
                    context.startActivity(i);
                }
            }, 1000);
        } else {
            // put city number
            i.putExtra("key_IntentForecast", cityNumber);
            context.startActivity(i);
        }
    }

    /**
     * Uses the same city lookup and launch sequence as onDown, but the position goes under
     * key_IntentHome, so RootActivity receives a different extra for this tap area.
     */
    @Override
    public void onMedium(final Context context, int appWidgetId) {
        final Intent i = new Intent(context, RootActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // put city number
        int cityNumber = 0;
        WidgetSettings ws = WidgetStore.loadSettings(appWidgetId, context);
        if (appWidgetId != -1 && ws != null) {
            // find the city number
            String cityToMatch = ws.getCity();
            int cn = 1;
            // loop through the saved cities
            for (SavedCities.SavedCity city : SavedCities.loadCityList(context)) {
                String name = city.getCityId();
                if (city.isLocation()) {
                    name = "location"; // use "location" string to match cur location
                }
                if (cityToMatch.equalsIgnoreCase(name)) { // match the city name with given widget city and get the city number
                    cityNumber = cn;
                    break;
                }
                cn++;
            }
        }

        Activity act = WeatherApp.activity();
        if (act != null) {
            act.finish();
            final int finalCityNumber = cityNumber;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    i.putExtra("key_IntentHome", finalCityNumber);
                    context.startActivity(i);
                }
            }, 1000);
        } else {
            // put city number
            i.putExtra("key_IntentHome", cityNumber);
            context.startActivity(i);
        }
    }

    /**
     * Chooses between opening RootActivity and opening the configure screen for this widget.
     */
    @Override
    public void onNullCity(final Context context, int appWidgetId) {
        final Intent i = new Intent(context, RootActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        WidgetSettings ws = WidgetStore.loadSettings(appWidgetId, context);

        // An id of -1 opens the app with no city extra and skips every lookup.
        if (appWidgetId == -1) {
            context.startActivity(i);
            return;
        }

        ArrayList<SavedCities.SavedCity> cityList = SavedCities.loadCityList(context); // load saved cities
        // Missing settings, or a widget city with no stored weather, opens configuration only when
        // at least one city is saved; a null or empty list opens the app instead.
        if (ws == null) {
            if (cityList != null && cityList.size() > 0) {
                super.openConfigure(context, appWidgetId);
            } else {
                context.startActivity(i);
            }
            return;
        }
        CityWeather cw = SavedCities.getCity(ws.getCity(), context); // get the weather for widget city
        if (cw == null) {
            if (cityList != null && cityList.size() > 0) {
                super.openConfigure(context, appWidgetId);
            } else {
                context.startActivity(i);
            }
            return;
        }

        // Each of the four recognised InfoLib results, or a pending app state message, sends the
        // user to the app. Any other result, including null, reopens configuration.
        InfoLib.init(context);
        String result = InfoLib.fetchUpdate(cw.getCityId(),
                cw.getLastUpdateKey(), context, AppSettings.isAlertsEnabled(context), true);

        if (result != null &&
                (result.equalsIgnoreCase(InfoLib.getDefault()) || result.equalsIgnoreCase(InfoLib.upd()) || result.equalsIgnoreCase(InfoLib.sub()) || result.equalsIgnoreCase(InfoLib.cor()))) {
            context.startActivity(i);
        } else if (WeatherApp.hasAppStateMessage(context)) {
            context.startActivity(i);
        } else {
            super.openConfigure(context, appWidgetId);
        }

    }

    /**
     * Redraws only the instances WidgetStore still records as placed. OutOfMemoryError and every
     * exception are swallowed, so a failed redraw leaves the widget as it was.
     */
    @Override
    public void onRightUp(Context context, int appWidgetId) {
        try {
            if (!WidgetStore.isWidgetPlaced(context, appWidgetId, widgetClass)) {
                return;
            }
            WidgetUpdater.refreshWidget(context, appWidgetId);
        } catch (OutOfMemoryError outOfMemoryError) {
        } catch (Exception e) {
        }
    }

    /**
     * Handles every instance AppWidgetManager lists for this provider and skips ids that
     * WidgetStore does not mark as placed. For each one it derives three flags from InfoLib's
     * status for the widget city: upd or default sets doAr, sub sets doReload and cor sets
     * doReupdate. A failure while loading settings, city or status leaves all three false, and the
     * widget is still updated.
     */
    @Override
    public void refreshWidgets(Context context, boolean callback) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context.getPackageName(), widgetClass.getName());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget); // get widgetIDs
            for (int appWidgetId : appWidgetIds) { // process
                if (!WidgetStore.isWidgetPlaced(context, appWidgetId, widgetClass)) {
                    continue;
                }
                boolean doAr = false;
                boolean doReload = false;
                boolean doReupdate = false;
                try {
                    WidgetSettings ws = WidgetStore.loadSettings(appWidgetId, context);
                    CityWeather city = SavedCities.getCity(ws.getCity(), context); // get the corresponding city

                    InfoLib.init(context);
                    String result = InfoLib.fetchUpdate(city.getCityId(),
                            city.getLastUpdateKey(), context, AppSettings.isAlertsEnabled(context), true);

                    if (result != null) {
                        doAr = (result.equalsIgnoreCase(InfoLib.upd()) || result.equalsIgnoreCase(InfoLib.getDefault()));
                        try {
                            doReload = result.equalsIgnoreCase(InfoLib.sub());
                            try {
                                doReupdate = result.equalsIgnoreCase(InfoLib.cor());
                            } catch (Exception e) {
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                }
                // The static updateWidget is called through this; callback passes through
                // unchanged.
                this.updateWidget(context, appWidgetId, doAr, doReload, doReupdate, callback);
            }
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
    }

    /**
     * Updates the widget in two stages. A full updateAppWidget first replaces the widget with a
     * fresh layout that carries the tap intents and background alpha. Content is then chosen from
     * settings and status: missing settings or city show the error text, a pending app state
     * message shows that message, and the InfoLib results upd or default, sub and cor each show
     * their own text in a short 95-unit bitmap. Any other result draws the full weather.
     */
    public static void updateWidget(Context context, int appWidgetId, boolean doAr, boolean doReload, boolean reUpdate, boolean callback) {
        try {
            WidgetSettings ws = WidgetStore.loadSettings(appWidgetId, context);
            // Elsewhere in this class an id of -1 is used for off-screen drawing, so no views are
            // pushed for it.
            if (appWidgetId == -1) {
                return;
            }
            // get AppWidget layouts
            int layout = ResourceLookup.getLayoutId(context, "app_widget_7");

            RemoteViews ViewToLoad;
            ViewToLoad = new RemoteViews(context.getPackageName(), layout);

            // set click
            WidgetClicks.setClickIntents(context, appWidgetId, ViewToLoad);

            // Default alpha of 128, about half of 255, is used when the widget has no settings
            // yet.
            int alpha = 128;
            if (ws != null) {
                alpha = ws.getAlpha();
            }
            // RemoteViews calls setAlpha by name on the bg view, so that view must offer a
            // remotable setAlpha(int).
            ViewToLoad.setInt(ResourceLookup.getViewId(context, "bg"), "setAlpha", alpha);

            // Pushed before the content checks, so the tap areas and alpha are already in place
            // when a message bitmap follows.
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, ViewToLoad);

            if (ws == null) {
                Bitmap bmp = StatusBitmaps.createMessageBitmap(context, false, false);
                WidgetUpdater.showBitmap(bmp, context, appWidgetId, layout);
                return;
            } else if (WeatherApp.hasAppStateMessage(context)) {
                Bitmap bmp = StatusBitmaps.createMessageBitmap(context, false, false, false, false, true);
                WidgetUpdater.showBitmap(bmp, context, appWidgetId, layout);
                return;
            }
            CityWeather city = SavedCities.getCity(ws.getCity(), context); // get the corresponding city
            if (city == null) {
                Bitmap bmp = StatusBitmaps.createMessageBitmap(context, false, false);
                WidgetUpdater.showBitmap(bmp, context, appWidgetId, layout);
            } else {
                InfoLib.init(context);
                String result = InfoLib.fetchUpdate(city.getCityId(), city.getLastUpdateKey(), context, AppSettings.isAlertsEnabled(context), true);
                if (result != null && (result.equalsIgnoreCase(InfoLib.upd()) ||
                        result.equalsIgnoreCase(InfoLib.getDefault()))) {
                    Bitmap bmp = StatusBitmaps.createMessageBitmap(context, true, false);
                    WidgetUpdater.showBitmap(bmp, context, appWidgetId, layout);
                } else if (result != null && result.equalsIgnoreCase(InfoLib.sub())) {
                    // Both doAr and doReload are true here, but the later check in
                    // createMessageBitmap wins, so the sub text is the one drawn.
                    Bitmap bmp = StatusBitmaps.createMessageBitmap(context, true, true, false, false);
                    WidgetUpdater.showBitmap(bmp, context, appWidgetId, layout);
                } else if (result != null && result.equalsIgnoreCase(InfoLib.cor())) {
                    Bitmap bmp = StatusBitmaps.createMessageBitmap(context, true, false, true, false);
                    WidgetUpdater.showBitmap(bmp, context, appWidgetId, layout);
                } else {
                    // With no usable network, reUpdate is forced to false; otherwise the caller's
                    // callback flag becomes reUpdate for drawWidget. doReload stays false on both
                    // paths, so any message shown there uses the short bitmap.
                    boolean netWorkIssue = !WeatherUtils.isNetworkUsable(context);
                    if (netWorkIssue) {
                        WidgetUpdater.updateWidget(context, appWidgetId, false, false);
                    } else {
                        WidgetUpdater.updateWidget(context, appWidgetId, callback, false);
                    }
                }
            }
        } catch (Exception e) {
            // Errors appear as a toast carrying the exception message and are not passed back to
            // the caller.
            DialogHelper.showToast(context, "updateWidgetStatic e:" + e.getMessage());
        }

    }

    /**
     * Holds the update paths that push either a message bitmap or the full drawing for a single
     * widget id.
     */
    public static class WidgetUpdater {
        /**
         * Lighter redraw used by onRightUp. It stops for id -1 or missing settings, shows the doAr
         * text when the settings carry a message, and shows the error text when the city is
         * missing. Otherwise it leaves rendering to WeatherWidgetProvider.showWeather with the
         * city.
         */
        public static void refreshWidget(Context context, int appWidgetId) {
            try {
                int layout = ResourceLookup.getLayoutId(context, "app_widget_7");
                WidgetSettings ws = WidgetStore.loadSettings(appWidgetId, context);
                if (appWidgetId == -1 || ws == null) return;

                if (ws.getMessage() != null) {
                    Bitmap bmp = StatusBitmaps.createMessageBitmap(context, true, false);
                    WidgetUpdater.showBitmap(bmp, context, appWidgetId, layout);
                    return;
                }
                CityWeather city = SavedCities.getCity(ws.getCity(), context);
                if (city == null) {
                    Bitmap bmp = StatusBitmaps.createMessageBitmap(context, false, false);
                    WidgetUpdater.showBitmap(bmp, context, appWidgetId, layout);
                    return;
                }
                WeatherWidgetProvider.showWeather(context, city);
            } catch (Exception e) {
            } catch (OutOfMemoryError outOfMemoryError) {
            }
        }

        /**
         * Draws the full weather through drawWidget in RemoteViews mode, passing a null bitmap and
         * canvas. doReload only selects the tall 420-unit message bitmap when a settings message
         * or a missing city stops the drawing. With null settings, getMessage throws and the catch
         * shows a toast.
         */
        public static void updateWidget(Context context, int appWidgetId, boolean reUpdate, boolean doReload) {
            try {
                int layout = ResourceLookup.getLayoutId(context, "app_widget_7");
                // process
                WidgetSettings ws = WidgetStore.loadSettings(appWidgetId, context);

                if (ws.getMessage() != null) {

                    Bitmap bmp = StatusBitmaps.createMessageBitmap(context, true, doReload);
                    WidgetUpdater.showBitmap(bmp, context, appWidgetId, layout);
                    return;
                }

                CityWeather city = SavedCities.getCity(ws.getCity(), context); // get the corresponding city
                if (city == null) {
                    Bitmap bmp = StatusBitmaps.createMessageBitmap(context, false, doReload);
                    WidgetUpdater.showBitmap(bmp, context, appWidgetId, layout);
                    return;
                }

                // Uses the same factor the message bitmaps use, so the drawn panels and the status
                // bitmaps share one size for the 336-unit base width.
                float scale = WeatherWidgetProvider.computeScale(context, 336f);

                drawWidget(reUpdate, true, context, appWidgetId, null, null, scale, city);
            } catch (OutOfMemoryError outOfMemoryError) {
                DialogHelper.showToast(context, "Normal e:" + outOfMemoryError.getMessage());
            } catch (Exception e) {
                DialogHelper.showToast(context, "Normal e:" + e.getMessage());
            }
        }

        /**
         * Shows a single message bitmap in the widget, clearing the other image areas.
         *
         * @param bmpToShow
         * @param context
         * @param appWidgetId
         * @param layout
         */
        public static void showBitmap(Bitmap bmpToShow, Context context, int appWidgetId,
                                      int layout) {
            // A null bitmap, which the StatusBitmaps creators return after OutOfMemoryError or
            // another exception, leaves the widget untouched.
            if (bmpToShow == null) {
                return;
            }
            try {
                int data_0 = ResourceLookup.getViewId(context, "data_0");
                int data_1 = ResourceLookup.getViewId(context, "data_1");
                int data_2 = ResourceLookup.getViewId(context, "data_2");
                int data_3 = ResourceLookup.getViewId(context, "data_3");
                int data_4 = ResourceLookup.getViewId(context, "data_4");
                int data_5 = ResourceLookup.getViewId(context, "data_5");

                // get AppWidget layouts
                AppWidgetManager awmgr = AppWidgetManager.getInstance(context);
                if (awmgr == null) {
                    return;
                }
                RemoteViews rv = new RemoteViews(context.getPackageName(), layout);
                // All six image areas are cleared on a fresh RemoteViews, and the message then
                // goes into data_1, the second panel slot.
                rv.setImageViewBitmap(data_0, null);
                rv.setImageViewBitmap(data_1, null);
                rv.setImageViewBitmap(data_2, null);
                rv.setImageViewBitmap(data_3, null);
                rv.setImageViewBitmap(data_4, null);
                rv.setImageViewBitmap(data_5, null);
                rv.setImageViewBitmap(data_1, bmpToShow);

                // set click
                WidgetClicks.resetClickIntents(context, appWidgetId, true, rv);

                // Recycled after the push, so callers must not draw or show bmpToShow again.
                bmpToShow.recycle();
            } catch (OutOfMemoryError outOfMemoryError) {
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the broadcast PendingIntents for the four tap areas of the widget.
     */
    public static class WidgetClicks {
        /**
         * Each tap area gets an explicit broadcast to widgetClass whose action ends with the
         * widget id. PendingIntents that share request code 0 are told apart by their Intent, so
         * the id suffix keeps each widget's taps separate. FLAG_UPDATE_CURRENT reuses a matching
         * existing PendingIntent instead of creating a second one.
         */
        public static void setClickIntents(Context context, int appWidgetId, RemoteViews views) {
            try {
                final int imgClickLeftUpId = ResourceLookup.getViewId(context, "image_lu");
                final int imgClickRightUpId = ResourceLookup.getViewId(context, "image_ru");
                final int imgDownId = ResourceLookup.getViewId(context, "image_d");
                final int imgMediumId = ResourceLookup.getViewId(context, "image_m");

                // Set up left click
                Intent leftClickIntent = new Intent(context, widgetClass);
                leftClickIntent.setAction("com.deluxeware.weathernow.actionconfig_" + appWidgetId);
                PendingIntent leftClickPendingIntent = PendingIntent.getBroadcast(context, 0, leftClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // add the border
                views.setInt(imgClickLeftUpId, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_left"));
                views.setOnClickPendingIntent(imgClickLeftUpId, leftClickPendingIntent);

                // Set up right click
                Intent rightClickIntent = new Intent(context, widgetClass);
                rightClickIntent.setAction("com.deluxeware.weathernow.actionrightup_" + appWidgetId);
                PendingIntent rightClickPendingIntent = PendingIntent.getBroadcast(context, 0, rightClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // add border
                views.setInt(imgClickRightUpId, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_right"));
                views.setOnClickPendingIntent(imgClickRightUpId, rightClickPendingIntent);

                // set up down click
                Intent downIntent = new Intent(context, widgetClass);
                downIntent.setAction("com.deluxeware.weathernow.actiondown_" + appWidgetId);
                PendingIntent downPendingIntent = PendingIntent.getBroadcast(context, 0, downIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setInt(imgDownId, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_right"));
                views.setOnClickPendingIntent(imgDownId, downPendingIntent);

                // set up medium click
                Intent mediumIntent = new Intent(context, widgetClass);
                mediumIntent.setAction("com.deluxeware.weathernow.actionmedium_" + appWidgetId);
                PendingIntent mediumPendingIntent = PendingIntent.getBroadcast(context, 0, mediumIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setInt(imgMediumId, "setBackgroundResource", ResourceLookup.getDrawableId(context, "widget_item_border_right"));
                views.setOnClickPendingIntent(imgMediumId, mediumPendingIntent);
            } catch(OutOfMemoryError e){
            } catch(Exception e) {
            }
        }

        /**
         * Clears all four tap targets and their backgrounds; resource 0 removes a background. When
         * reload is true, it then points every area at one nullcity broadcast for this widget. It
         * ends with a full updateAppWidget, so the views it receives replace the widget's content,
         * and null views first become an empty layout.
         */
        static void resetClickIntents(Context context, int appWidgetId, boolean reload, RemoteViews views) {
            try {
                int imgClickLeftUpId = ResourceLookup.getViewId(context, "image_lu");
                int imgClickRightUpId = ResourceLookup.getViewId(context, "image_ru");
                int imgDownId = ResourceLookup.getViewId(context, "image_d");
                int imgMediumId = ResourceLookup.getViewId(context, "image_m");
                int layout = ResourceLookup.getLayoutId(context, "app_widget_7");

                // get AppWidget layouts
                AppWidgetManager awmgr = AppWidgetManager.getInstance(context);

                if (awmgr == null) {
                    return;
                }

                if (views == null) {
                    views = new RemoteViews(context.getPackageName(), layout);
                }

                views.setOnClickPendingIntent(imgClickLeftUpId, null);
                views.setOnClickPendingIntent(imgClickRightUpId, null);
                views.setOnClickPendingIntent(imgDownId, null);
                views.setOnClickPendingIntent(imgMediumId, null);
                views.setInt(imgClickLeftUpId, "setBackgroundResource", 0);
                views.setInt(imgClickRightUpId, "setBackgroundResource", 0);
                views.setInt(imgDownId, "setBackgroundResource", 0);
                views.setInt(imgMediumId, "setBackgroundResource", 0);

                if (reload) {
                    // Set up click
                    Intent clickIntent2 = new Intent(context, widgetClass);
                    clickIntent2.setAction("com.deluxeware.weathernow.actionnullcity_" + appWidgetId);
                    PendingIntent clickPendingIntent2 = PendingIntent.getBroadcast(context, 0, clickIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(imgClickLeftUpId, clickPendingIntent2);
                    views.setOnClickPendingIntent(imgClickRightUpId, clickPendingIntent2);
                    views.setOnClickPendingIntent(imgDownId, clickPendingIntent2);
                    views.setOnClickPendingIntent(imgMediumId, clickPendingIntent2);
                }

                // Reapplies the saved alpha, because this full update replaces whatever alpha the
                // widget showed before.
                WidgetSettings ws = WidgetStore.loadSettings(appWidgetId, context);
                if (ws != null) {
                    views.setInt(ResourceLookup.getViewId(context, "bg"), "setAlpha", ws.getAlpha());
                }

                awmgr.updateAppWidget(appWidgetId, views);
            } catch (OutOfMemoryError outOfMemoryError) {
            } catch (Exception e) {
            }
        }
    }

    /**
     * Draws the off-screen bitmaps: a blank one, the status messages and the full forecast
     * preview.
     */
    public static class StatusBitmaps {
        /**
         * Returns a cleared bitmap of 336 x 420 base units with the shadow drawn at full alpha
         * 255, or null when memory runs out. At scale 2 that is 672 x 840 pixels with a shadow
         * size of 36.
         */
        public static Bitmap createBlankBitmap(Context context) {
            try {
                // get scale
                float scale = WeatherWidgetProvider.computeScale(context, 336f);

                int width = (int) (336f * scale);
                int height = (int) (420f * scale);
                // ARGB_4444 uses two bytes per pixel, half of ARGB_8888, which keeps these large
                // bitmaps smaller.
                Bitmap bmpToShow = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

                /* create a canvas to draw on to */
                Canvas canvas = new Canvas(bmpToShow);
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                /* Draw shadow */
                WeatherFormat2.ShadowDrawable.drawShadow(context, canvas, width, height, (int) (18f * scale), 255);

                return bmpToShow;
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
        /**
         * Shows the plain error text or the doAr text; reload here controls only the height, not
         * the text.
         */
        public static Bitmap createMessageBitmap(Context context, boolean doAr, boolean reload) {
            return createMessageBitmap(context, doAr, false, false, reload);
        }

        /**
         * Adds the doReload and doReupdate text flags and leaves out the app state message.
         */
        public static Bitmap createMessageBitmap(Context context, boolean doAr, boolean doReload, boolean doReupdate, boolean reload) {
            return createMessageBitmap(context, doAr, doReload, doReupdate, reload, false);
        }

        /**
         * Text precedence follows the order of the checks: appIsNull_OTHER beats doReupdate, which
         * beats doReload, which beats doAr. With none of them set, the widget_error_text string is
         * shown. Height is 420 base units when reload is true and 95 otherwise.
         */
        public static Bitmap createMessageBitmap(Context context, boolean doAr, boolean doReload, boolean doReupdate, boolean reload, boolean appIsNull_OTHER) {
            try {
                int width, height;

                // get scale
                float scale = WeatherWidgetProvider.computeScale(context, 336f);
                // Example at scale 2: width 672, shadow size 36, and height 840 when reload is
                // true or 190 when it is false.
                width = (int) (336f * scale);
                int shadowSize = (int) (18f * scale);

                // determine whether to create small or large widget
                if (reload) {
                    height = (int) (420f * scale);
                } else {
                    height = (int) (95f * scale);
                }

                Bitmap bmpToShow = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

                /* create a canvas to draw on to */
                Canvas canvas = new Canvas(bmpToShow);

                Typeface mRegularFont = Fonts.getRegularFont(context);

                /* Draw shadow */
                WeatherFormat2.ShadowDrawable.drawShadowOffset(context, canvas, width, height, shadowSize, 255, 0);

                TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setTypeface(mRegularFont);
                mPaint.setColor(Color.parseColor("#FFFFFF"));

                /* Draw text */
                String widget_text_with = context.getResources().getString(ResourceLookup.getStringId(context, "widget_error_text"));
                // Every branch below sets the same 13-unit size, so the chosen text never changes
                // the size.
                mPaint.setTextSize(13 * scale);

                if (doAr) {
                    widget_text_with = WeatherFormat2.replaceAppName(context.getResources().getString(ResourceLookup.getStringId(context, "widget_update_text")), context);
                    mPaint.setTextSize(13 * scale);
                }
                if (doReload) {
                    widget_text_with = WeatherFormat2.replaceAppName(context.getResources().getString(ResourceLookup.getStringId(context, "key_widget_sub")), context);
                    mPaint.setTextSize(13 * scale);
                }
                if (doReupdate) {
                    widget_text_with = WeatherFormat2.replaceAppName(context.getResources().getString(ResourceLookup.getStringId(context, "key_reload")), context);
                    mPaint.setTextSize(13 * scale);
                }
                if (appIsNull_OTHER) {
                    widget_text_with = WeatherApp.getAppStateMessage(context);
                    mPaint.setTextSize(13 * scale);
                }
                /* Create the text layout and set its position */
                StaticLayout mTextLayout = new StaticLayout(widget_text_with, mPaint,
                        width - (int) (scale * 10f), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);

                int mHeight = mTextLayout.getHeight();
                int mWidth = mTextLayout.getWidth();
                canvas.save();
                // Centres the layout. Its width equals the wrap width, so at scale 2 the x offset
                // is (672 - 652) / 2 = 10. The y offset is half the space left after the text's
                // height.
                canvas.translate((width - mWidth) / 2, (height - mHeight) / 2);
                mTextLayout.draw(canvas);
                canvas.restore();

                return bmpToShow;
            } catch (OutOfMemoryError outOfMemoryError) {
                return null;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Renders a preview for the city chosen in WidgetConfigActivity, reading its static
         * cityIndex as a 0-based position in the saved list. An index out of range, or a city with
         * no stored weather, yields the tall error message bitmap instead.
         */
        public static Bitmap createForecastBitmap(Context context) {
            try {
                int cityIdx = WidgetConfigActivity.cityIndex;

                CityWeather city = null;

                ArrayList<SavedCities.SavedCity> cityArray = SavedCities.loadCityList(context);
                // An index of -1, or one at or past the list size, skips the lookup and leaves
                // city null.
                if (cityArray != null && cityIdx >= 0 && cityArray.size() > cityIdx) {
                    SavedCities.SavedCity city2 = cityArray.get(cityIdx);
                    String name = city2.getCityId();
                    if (city2.isLocation()) {
                        name = "location"; // use "location" string to match cur location
                    }
                    city = SavedCities.getCity(name, context);
                }

                if (city == null) {
                    return createMessageBitmap(context, false, true);
                }

                float scale = WeatherWidgetProvider.computeScale(context, 336f);

                int width = (int) (336f * scale);
                int height = (int) (420f * scale);

                // create bitmap to draw into
                Bitmap bmpToShow = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bmpToShow);

                // Passing id -1 with a canvas takes drawWidget's canvas branch. dynamicTranslation
                // false skips the clear and shadow step there, so drawing starts on the new, fully
                // transparent bitmap.
                drawWidget(false, false, context, -1, bmpToShow, canvas, scale, city);

                return bmpToShow;
            } catch (OutOfMemoryError outOfMemoryError) {
                return null;
            }
        }
    }

    /**
     * Draws the six panels in one of two modes, chosen by canvasToDraw. An OutOfMemoryError or any
     * exception stops drawing at the failing panel, and panels already pushed stay on the widget.
     */
    public static void drawWidget(boolean reUpdate, boolean dynamicTranslation, final Context context, int appWidgetId,
                                  Bitmap bmpToShow, Canvas canvasToDraw, float scale, CityWeather city) {
        try {

            WidgetSettings ws = WidgetStore.loadSettings(appWidgetId, context); // load widget preferences

            // clears the canvas before drawing
            if (dynamicTranslation && canvasToDraw != null) {
                // This step needs settings for the id, because ws.getAlpha() supplies the shadow
                // alpha; null settings throw here and end the draw.
                canvasToDraw.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                /* Draw shadow */
                WeatherFormat2.ShadowDrawable.drawShadow(context, canvasToDraw, (int) (336f * scale), (int) (420f * scale), (int) (18f * scale), ws.getAlpha());
            }

            // With no canvas, each panel gets its own bitmap and RemoteViews and is pushed into
            // image views data_0 to data_5. With a canvas, every panel is drawn into bmpToShow at
            // offsets in 336 x 420 base units: header 0, details 95, hourly 178, precipitation
            // 336, wind 353 and UV 382. That leaves bands of 95, 83, 158, 17, 29 and 38 units down
            // to 420.
            if (canvasToDraw == null) {
                int layout = ResourceLookup.getLayoutId(context, "app_widget_7");
                final int data_0 = ResourceLookup.getViewId(context, "data_0");
                final int data_1 = ResourceLookup.getViewId(context, "data_1");
                final int data_2 = ResourceLookup.getViewId(context, "data_2");
                final int data_3 = ResourceLookup.getViewId(context, "data_3");
                final int data_4 = ResourceLookup.getViewId(context, "data_4");
                final int data_5 = ResourceLookup.getViewId(context, "data_5");

                // get AppWidget layouts
                AppWidgetManager awmgr = AppWidgetManager.getInstance(context);


                if (awmgr == null) {
                    return;
                }
                // The header goes out with a full updateAppWidget, which replaces the widget and
                // makes bg visible. The five later panels and the tap setup use
                // partiallyUpdateAppWidget, so they merge into it instead of wiping it. Moving the
                // full update later would erase the panels pushed before it.
                RemoteViews rv0 = new RemoteViews(context.getPackageName(), layout);
                rv0.setViewVisibility(ResourceLookup.getViewId(context, "bg"), View.VISIBLE);
                Bitmap tmpBitmap;
                tmpBitmap = WidgetRenderer.HeaderPanel.createHeaderBitmap(scale);
                Canvas tmpCanvas = null;
                // check if valid
                if (tmpBitmap != null) {
                    // create a canvas to draw on to
                    tmpCanvas = new Canvas(tmpBitmap);
                }
                // draw weather data area
                WidgetRenderer.HeaderPanel.drawHeader(context, appWidgetId, tmpBitmap, tmpCanvas, scale, city, reUpdate, 0);

                rv0.setImageViewBitmap(data_0, null);
                rv0.setImageViewBitmap(data_0, tmpBitmap);
                awmgr.updateAppWidget(appWidgetId, rv0);
                // Recycled right after the push. If createHeaderBitmap returned null, this call
                // throws, and the outer catch then skips every later panel; the same holds for
                // each panel below.
                tmpBitmap.recycle();

                ///////////////////////////////////////////////////////////////////////////////
                RemoteViews rv1 = new RemoteViews(context.getPackageName(), layout);
                tmpBitmap = WidgetRenderer.DetailsPanel.createDetailsBitmap(scale);
                tmpCanvas = null;
                // check if valid
                if (tmpBitmap != null) {
                    // create a canvas to draw on to
                    tmpCanvas = new Canvas(tmpBitmap);
                }
                // draw weather data area
                WidgetRenderer.DetailsPanel.drawDetails(context, appWidgetId, tmpBitmap, tmpCanvas, scale, city, reUpdate, 0);

                rv1.setImageViewBitmap(data_1, null);
                rv1.setImageViewBitmap(data_1, tmpBitmap);
                awmgr.partiallyUpdateAppWidget(appWidgetId, rv1);
                tmpBitmap.recycle();
                ///////////////////////////////////////////////////////////////////////////////
                RemoteViews rv2 = new RemoteViews(context.getPackageName(), layout);
                tmpBitmap = WidgetRenderer.HourlyChart.createHourlyBitmap(scale, false);
                tmpCanvas = null;
                // check if valid
                if (tmpBitmap != null) {
                    // create a canvas to draw on to
                    tmpCanvas = new Canvas(tmpBitmap);
                }
                // draw weather data area
                WidgetRenderer.HourlyChart.drawHourly(context, appWidgetId, tmpBitmap, tmpCanvas, scale, city, reUpdate, 0, false, true);

                rv2.setImageViewBitmap(data_2, null);
                rv2.setImageViewBitmap(data_2, tmpBitmap);
                awmgr.partiallyUpdateAppWidget(appWidgetId, rv2);
                tmpBitmap.recycle();

                ///////////////////////////////////////////////////////////////////////////////
                RemoteViews rv3 = new RemoteViews(context.getPackageName(), layout);
                tmpBitmap = WidgetRenderer.PrecipPanel.createPrecipBitmap(scale);
                tmpCanvas = null;
                // check if valid
                if (tmpBitmap != null) {
                    // create a canvas to draw on to
                    tmpCanvas = new Canvas(tmpBitmap);
                }
                // draw weather data area
                WidgetRenderer.PrecipPanel.drawPrecipPanel(context, appWidgetId, tmpBitmap, tmpCanvas, scale, city, reUpdate, 0);

                rv3.setImageViewBitmap(data_3, null);
                rv3.setImageViewBitmap(data_3, tmpBitmap);
                awmgr.partiallyUpdateAppWidget(appWidgetId, rv3);
                tmpBitmap.recycle();

                ///////////////////////////////////////////////////////////////////////////////
                RemoteViews rv4 = new RemoteViews(context.getPackageName(), layout);
                tmpBitmap = WidgetRenderer.WindPanel.createWindBitmap(scale);
                tmpCanvas = null;
                // check if valid
                if (tmpBitmap != null) {
                    // create a canvas to draw on to
                    tmpCanvas = new Canvas(tmpBitmap);
                }
                // draw weather data area
                WidgetRenderer.WindPanel.drawWindPanel(context, appWidgetId, tmpBitmap, tmpCanvas, scale, city, reUpdate, 0);

                rv4.setImageViewBitmap(data_4, null);
                rv4.setImageViewBitmap(data_4, tmpBitmap);
                awmgr.partiallyUpdateAppWidget(appWidgetId, rv4);
                tmpBitmap.recycle();

                ///////////////////////////////////////////////////////////////////////////////
                RemoteViews rv5 = new RemoteViews(context.getPackageName(), layout);
                tmpBitmap = WidgetRenderer.UvPanel.createUvBitmap(scale);
                tmpCanvas = null;
                // check if valid
                if (tmpBitmap != null) {
                    // create a canvas to draw on to
                    tmpCanvas = new Canvas(tmpBitmap);
                }
                // draw weather data area
                WidgetRenderer.UvPanel.drawUvPanel(context, appWidgetId, tmpBitmap, tmpCanvas, scale, city, reUpdate, 0);

                rv5.setImageViewBitmap(data_5, null);
                rv5.setImageViewBitmap(data_5, tmpBitmap);
                awmgr.partiallyUpdateAppWidget(appWidgetId, rv5);
                tmpBitmap.recycle();

                /////////////set click///////////////////////////////

                RemoteViews rv6 = new RemoteViews(context.getPackageName(), layout);

                // set click
                WidgetClicks.setClickIntents(context, appWidgetId, rv6);
                if (ws != null) {
                    rv6.setInt(ResourceLookup.getViewId(context, "bg"), "setAlpha", ws.getAlpha());
                }
                awmgr.partiallyUpdateAppWidget(appWidgetId, rv6);

            } else {          // draws all panels into the given bitmap

                // draw the header area
                WidgetRenderer.HeaderPanel.drawHeader(context, appWidgetId, bmpToShow, canvasToDraw,
                        scale, city, reUpdate, 0);

                // draw the Detail area
                WidgetRenderer.DetailsPanel.drawDetails(context, appWidgetId, bmpToShow, canvasToDraw,
                        scale, city, reUpdate, 95f);

                // draw the hourly area
                WidgetRenderer.HourlyChart.drawHourly(context, appWidgetId, bmpToShow, canvasToDraw,
                        scale, city, reUpdate, 178f, false, true);

                // draw the precipitation area
                WidgetRenderer.PrecipPanel.drawPrecipPanel(context, appWidgetId, bmpToShow, canvasToDraw,
                        scale, city, reUpdate, 336f);

                // draw the wind area
                WidgetRenderer.WindPanel.drawWindPanel(context, appWidgetId, bmpToShow, canvasToDraw,
                        scale, city, reUpdate, 353f);

                // draw the uv area
                WidgetRenderer.UvPanel.drawUvPanel(context, appWidgetId, bmpToShow, canvasToDraw,
                        scale, city, reUpdate, 382f);
            }
        } catch (OutOfMemoryError outOfMemoryError) {
        } catch (Exception e) {
        }
    }
}
