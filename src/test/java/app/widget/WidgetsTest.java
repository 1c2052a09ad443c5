package app.widget;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.widget.RemoteViews;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.AppRun;
import app.ResourceLookup;
import app.RootActivity;
import app.ScreenNavigator;
import app.ScreenState;
import app.ScreenType;
import app.weather.AppSettings;
import app.weather.CitySearch;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.widget.WidgetRenderer;
import app.widget.config.WidgetConfigActivity;
import app.widget.provider.WeatherWidgetProvider;
import app.widget.settings.WidgetSettings;
import app.widget.settings.WidgetStore;
import background.BackgroundManager;
import background.internal.UpdateReceiver;
import background.internal.UpdateService;
import stubs.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The nine home-screen widgets from the program's start: placed as a launcher does (bound from the
 * provider xml, APPWIDGET_UPDATE, then its configure activity), configured, drawn by the update
 * service, and tapped (the RemoteViews' pending intents are delivered to the provider, as the system
 * does for an explicit broadcast).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetsTest.HostAppWidgetManager.class)
public class WidgetsTest {

    /**
     * The widget host gets the RemoteViews through a parcel, as across the system's binder, so the app may recycle its bitmaps,
     * and applies them on its own UI thread (here the main looper), whichever thread of the app sent them.
     */
    @Implements(AppWidgetManager.class)
    public static class HostAppWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        @Override
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            Parcel p = Parcel.obtain();
            views.writeToParcel(p, 0);
            p.setDataPosition(0);
            RemoteViews received = RemoteViews.CREATOR.createFromParcel(p);
            p.recycle();
            if (Looper.myLooper() == Looper.getMainLooper()) super.updateAppWidget(appWidgetId, received);
            else new Handler(Looper.getMainLooper()).post(() -> super.updateAppWidget(appWidgetId, received));
        }
    }

    static final String NS = "http://schemas.android.com/apk/res/android";

    Application app;
    ShadowAppWidgetManager host;
    ActivityController<RootActivity> root;

    @Test
    public void eachWidgetIsPlacedConfiguredDrawnAndTapped() throws Exception {
        root = AppRun.startAtHome();
        app = RuntimeEnvironment.getApplication();
        host = (HostAppWidgetManager) org.robolectric.shadow.api.Shadow.extract(AppWidgetManager.getInstance(app));
        manifestReceiversAsTheSystem();
        startRequestedService();

        // A second saved city, found and added as the city search does; its weather comes from the update service.
        CityWeather found = CitySearch.searchByName("Tokyo").get(0);
        final String tokyo = found.getCityId();
        SavedCities.addCity(found, false, app);
        BackgroundManager.requestUpdateOnce(app, tokyo, false);
        assertTrue(AppRun.runUntil(() -> SavedCities.getCity(tokyo, app) != null && SavedCities.getCity(tokyo, app).getTemperature() != null, 15000));
        String london = SavedCities.getCity("location", app).getCityId();

        for (int n = 1; n <= 9; n++) {
            boolean even = n % 2 == 0;
            String city = even ? tokyo : london;
            AppWidgetProviderInfo info = providerInfo(n);
            int id = 100 + n;
            host.addBoundWidget(id, info);
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
            AppRun.run(100);

            // Placing opens the configure screen on the first city (London); even widgets pick Tokyo from the list.
            Intent place = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            Activity config = configure(place, even ? 1 : -1, 40 + n, true);
            assertEquals("W" + n, Activity.RESULT_OK, shadowOf(config).getResultCode());
            WidgetSettings s = WidgetStore.loadSettings(id, app);
            assertEquals("W" + n, even ? tokyo : "location", s.getCity());
            assertEquals(40 + n, s.getAlpha());
            assertEquals(n + 1, s.getStyle());

            // OK asked the update service for the city; its answer draws the widget.
            awaitDrawing(id, null);
            if (n == 6) {
                // The update has finished: the header shows the city's values, as drawn when none runs.
                float scale = WeatherWidgetProvider.computeScale(app, 336);
                Bitmap header = WidgetRenderer.HeaderPanel.createHeaderBitmap(scale);
                WidgetRenderer.HeaderPanel.drawHeader(app, id, header, new Canvas(header), scale, SavedCities.getCity(city, app), false, 0);
                assertTrue("W6 updated", AppRun.runUntil(() -> header.sameAs(widgetBitmap(id)), 5000));
            }

            // Refresh tap: an update of the widget's city.
            shadowOf(app).clearBroadcastIntents();
            tap(id, n == 1 ? "image" : n == 2 ? "image_r" : "image_ru");
            Intent update = updateRequest();
            assertNotNull("W" + n + " refresh", update);
            assertEquals(city, update.getStringExtra("cityID"));

            if (n == 3) {
                // Next-panel tap cycles the lower panel and redraws; configuring again keeps the panel.
                Bitmap before = widgetBitmap(id);
                tap(id, "image_d");
                assertEquals(1, WidgetStore.loadSettings(id, app).getForecastId());
                assertTrue(widgetBitmap(id) != before);
            }
            if (n > 1) {
                // Configure tap: the configure screen again, on the widget's city and transparency.
                tap(id, n == 2 ? "image_l" : "image_lu");
                Intent again = shadowOf(app).getNextStartedActivity();
                assertEquals(info.configure, again.getComponent());
                assertEquals(id, again.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
                assertEquals(40 + n, again.getIntExtra("EXTRA_APPWIDGET_TR", -1));
                Activity reopened = configure(again, -1, 40 + n, n == 3);
                assertEquals(SavedCities.getCity(even ? tokyo : "location", app).getName(app),
                        ((TextView) reopened.findViewById(ResourceLookup.getViewId(app, "wdg_city_name"))).getText().toString());
                assertEquals(40 + n, ((SeekBar) reopened.findViewById(ResourceLookup.getViewId(app, "wdg_fon_seek"))).getProgress());
                if (n == 3) assertEquals(1, WidgetStore.loadSettings(id, app).getForecastId());
            }

            // Open-app taps: RootActivity with the extra that names the widget's city (1-based).
            int position = even ? 2 : 1;
            if (n >= 4) assertOpensApp(id, "image_d", n == 4 ? "key_IntentHome" : "key_IntentForecast", position,
                    n == 4 ? ScreenType.SCREEN_HOME : n == 5 ? ScreenType.SCREEN_FORECAST : null, city);
            if (n >= 6 && n <= 8) assertOpensApp(id, "image_m", "key_IntentHome", position, null, null);
            snapshot(id, info, "target/widget-W" + n + ".png");
        }

        // Background: the update service's minute tick and the clock redraw repaint every widget.
        Bitmap[] before = new Bitmap[10];
        for (int n = 1; n <= 9; n++) before[n] = widgetBitmap(100 + n);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        for (int n = 1; n <= 9; n++) {
            final int id = 100 + n;
            final Bitmap old = before[n];
            assertTrue("W" + n + " minute", AppRun.runUntil(() -> widgetBitmap(id) != old, 5000));
            before[n] = widgetBitmap(id);
        }
        WeatherWidgetProvider.updateWidgetsTime(app);
        for (int n = 1; n <= 9; n++) assertTrue("W" + n + " time", widgetBitmap(100 + n) != before[n]);

        // A newer version on the server: the status check answers "update" and the widgets show that message,
        // with every zone opening the app.
        StandInServer.setVersion("799");
        AppSettings.saveCodeStamp(app, 0); // the daily version check is due
        for (int n = 1; n <= 9; n++) {
            int id = 100 + n;
            before[n] = widgetBitmap(id);
            Intent options = new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setComponent(providerInfo(n).provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, new android.os.Bundle());
            deliver(options);
            assertTrue("W" + n + " message", widgetBitmap(id) != before[n]);
        }
        snapshot(102, providerInfo(2), "target/widget-W2-update.png");
        snapshot(105, providerInfo(5), "target/widget-W5-update.png");
        while (shadowOf(app).getNextStartedActivity() != null) ;
        tap(105, "image_d");
        assertEquals(RootActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        StandInServer.setVersion(null);

        // Removing a widget drops its settings.
        deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(providerInfo(1).provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 101));
        assertEquals(null, WidgetStore.loadSettings(101, app));
        assertFalse(WidgetStore.getWidgetIds(app).contains("101"));
    }

    /** The provider info a launcher reads from the receiver's appwidget-provider xml. */
    AppWidgetProviderInfo providerInfo(int n) throws Exception {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, "app.Widget.Widgets.W" + n + ".W" + n);
        int xml = app.getPackageManager().getReceiverInfo(info.provider, PackageManager.GET_META_DATA)
                .metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        XmlResourceParser p = app.getResources().getXml(xml);
        while (p.next() != XmlResourceParser.START_TAG) ;
        info.initialLayout = p.getAttributeResourceValue(NS, "initialLayout", 0);
        info.configure = new ComponentName(app, p.getAttributeValue(NS, "configure"));
        assertEquals(ResourceLookup.getLayoutId(app, "app_widget_" + n), info.initialLayout);
        return info;
    }

    /** Runs the configure screen: optionally picks list row `row`, sets the transparency, taps OK. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    Activity configure(Intent intent, int row, int alpha, boolean ok) throws Exception {
        ActivityController<Activity> c = (ActivityController) Robolectric.buildActivity(
                (Class) Class.forName(intent.getComponent().getClassName()), intent).setup();
        AppRun.run(200);
        Activity a = c.get();
        TextView name = a.findViewById(ResourceLookup.getViewId(a, "wdg_city_name"));
        assertFalse(name.getText().toString().isEmpty());
        if (row >= 0) {
            a.findViewById(ResourceLookup.getViewId(a, "wdg_city_root")).performClick();
            ListView list = a.findViewById(ResourceLookup.getViewId(a, "widget_listview"));
            assertTrue(AppRun.runUntil(() -> list.getChildCount() > row, 3000));
            // The rows' white names stand out from the list's background.
            int text = ((TextView) list.getChildAt(row).findViewById(ResourceLookup.getViewId(a, "widget_city_name"))).getCurrentTextColor();
            int bg = ((ColorDrawable) a.findViewById(ResourceLookup.getViewId(a, "widget_listroot")).getBackground()).getColor();
            assertTrue((Color.luminance(text) + 0.05f) / (Color.luminance(bg) + 0.05f) >= 4.5f);
            list.performItemClick(list.getChildAt(row), row, 0);
            assertEquals(row, WidgetConfigActivity.cityIndex);
            AppRun.run(600);
            String want = SavedCities.getCity(row == 0 ? "location" : SavedCities.loadCityList(app).get(row).getCityId(), app).getName(app);
            assertEquals(want, name.getText().toString());
            // The chosen city's country line is laid out whole inside the header.
            TextView country = a.findViewById(ResourceLookup.getViewId(a, "wdg_city_region"));
            View header = (View) country.getParent();
            assertTrue(country.getTop() + country.getLayout().getHeight() <= header.getHeight() - header.getPaddingBottom());
        }
        if (!ok) return a;
        ((SeekBar) a.findViewById(ResourceLookup.getViewId(a, "wdg_fon_seek"))).setProgress(alpha);
        a.findViewById(ResourceLookup.getViewId(a, "wdg_button_apply")).performClick();
        assertTrue(a.isFinishing());
        return a;
    }

    Bitmap widgetBitmap(int id) {
        View v = host.getViewFor(id);
        if (v == null) return null;
        View img = v.findViewById(ResourceLookup.getViewId(app, "root"));
        if (img == null) img = v.findViewById(ResourceLookup.getViewId(app, "data_0"));
        if (!(((ImageView) img).getDrawable() instanceof BitmapDrawable)) return null;
        return ((BitmapDrawable) ((ImageView) img).getDrawable()).getBitmap();
    }

    Bitmap awaitDrawing(int id, Bitmap old) {
        assertTrue("widget " + id + " drawn", AppRun.runUntil(() -> widgetBitmap(id) != null && (old == null || !widgetBitmap(id).sameAs(old)), 10000));
        AppRun.run(300);
        Bitmap b = widgetBitmap(id);
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int shown = 0;
        for (int p : px) if ((p >>> 24) != 0) shown++;
        assertTrue("widget " + id + " not blank", shown > px.length / 20);
        return b;
    }

    /** Clicks a tap zone of the widget; Robolectric delivers the broadcast its pending intent sends to the provider's manifest receiver. */
    void tap(int id, String zone) throws Exception {
        List<Intent> before = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        View v = host.getViewFor(id).findViewById(ResourceLookup.getViewId(app, zone));
        assertTrue(zone + " tappable", v.performClick());
        List<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        sent.removeAll(before);
        assertEquals(1, sent.size());
        assertEquals(AppWidgetManager.getInstance(app).getAppWidgetInfo(id).provider, sent.get(0).getComponent());
        AppRun.run(300);
    }

    /** Delivers an explicit broadcast that the system sends to a new instance of its receiver. */
    void deliver(Intent broadcast) throws Exception {
        AppWidgetProvider provider = (AppWidgetProvider) Class.forName(broadcast.getComponent().getClassName()).newInstance();
        provider.onReceive(app, broadcast);
        AppRun.run(300);
    }

    Intent updateRequest() {
        AppRun.runUntil(() -> findUpdate() != null, 3000);
        return findUpdate();
    }

    Intent findUpdate() {
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (i.getAction() != null && i.getAction().equals(UpdateService.SERVICE_ACTION_UPDATE_ONCE)) return i;
        return null;
    }

    void assertOpensApp(int id, String zone, String extra, int position, ScreenType screen, String city) throws Exception {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        tap(id, zone);
        assertTrue(root.get().isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(position, open.getIntExtra(extra, -1));
        if (screen == null) return;
        // RootActivity started with that intent lands on the screen and city it names.
        root.pause().stop().destroy();
        root = Robolectric.buildActivity(RootActivity.class, open).setup();
        root.windowFocusChanged(true);
        AppRun.runUntil(() -> ScreenState.screen == screen && !ScreenNavigator.animating
                && city.equals(SavedCities.getCurrentCity(app).getCityId()), 10000);
        assertEquals(screen, ScreenState.screen);
        assertEquals(city, SavedCities.getCurrentCity(app).getCityId());
    }

    /**
     * Robolectric hands the manifest's receivers every broadcast their filters or class names match. The system (the app targets
     * API 30) gives manifest receivers no implicit broadcast the app sends, and an explicit one to the named receiver only,
     * once: the providers keep their class name alone (the app's own APPWIDGET_UPDATE, sent to its package, is left out), and
     * UpdateReceiver's explicit requests,
     * which Robolectric also hands to the copy the update service registers, are left to that copy.
     */
    void manifestReceiversAsTheSystem() {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof WeatherWidgetProvider) w.intentFilter = new IntentFilter();
            if (w.broadcastReceiver instanceof UpdateReceiver) app.unregisterReceiver(w.broadcastReceiver);
        }
    }

    /** Creates the service the app asked to start, as the system would. */
    void startRequestedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
        android.app.ActivityManager.RunningServiceInfo running = new android.app.ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        shadowOf((android.app.ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setServices(java.util.Collections.singletonList(running));
        while (shadowOf(app).getNextStartedService() != null) ;
        AppRun.run(500);
    }

    /** The widget at its provider size (dp as the widget's own scale gives them), over a plain backdrop. */
    void snapshot(int id, AppWidgetProviderInfo info, String file) throws Exception {
        XmlResourceParser p = app.getResources().getXml(app.getPackageManager().getReceiverInfo(info.provider,
                PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        while (p.next() != XmlResourceParser.START_TAG) ;
        float w = Float.parseFloat(p.getAttributeValue(NS, "minWidth").replaceAll("[a-z]", ""));
        float h = Float.parseFloat(p.getAttributeValue(NS, "minHeight").replaceAll("[a-z]", ""));
        float scale = WeatherWidgetProvider.computeScale(app, w);
        View v = host.getViewFor(id);
        int pw = (int) (w * scale), ph = (int) (h * scale);
        v.measure(View.MeasureSpec.makeMeasureSpec(pw, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(ph, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, pw, ph);
        Bitmap b = Bitmap.createBitmap(pw, ph, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(0xFF3A6EA5);
        v.draw(c);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
