package app.widget;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.AppRun;
import app.ResourceLookup;
import app.weather.SavedCities;
import app.widget.settings.WidgetSettings;
import app.widget.settings.WidgetStore;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WidgetsTest {

    static final String NS = "http://schemas.android.com/apk/res/android";

    @Test
    public void explore() throws Exception {
        AppRun.startAtHome();
        Application app = RuntimeEnvironment.getApplication();
        for (SavedCities.SavedCity c : SavedCities.loadCityList(app)) System.out.println("CITY " + c + " " + c.isLocation());
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager sawm = shadowOf(awm);
        for (int n = 1; n <= 9; n++) {
            ComponentName provider = new ComponentName(app, "app.Widget.Widgets.W" + n + ".W" + n);
            ActivityInfo ri = app.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA);
            int xml = ri.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = provider;
            XmlResourceParser p = app.getResources().getXml(xml);
            while (p.next() != XmlResourceParser.START_TAG) { }
            info.initialLayout = p.getAttributeResourceValue(NS, "initialLayout", 0);
            info.configure = new ComponentName(app, p.getAttributeValue(NS, "configure"));
            int id = 100 + n;
            sawm.addBoundWidget(id, info);
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
            AppRun.run(200);
            Intent ci = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            ActivityController<Activity> cc = (ActivityController) Robolectric.buildActivity((Class) Class.forName(info.configure.getClassName()), ci).setup();
            AppRun.run(300);
            Activity a = cc.get();
            View apply = a.findViewById(ResourceLookup.getViewId(a, "wdg_button_apply"));
            System.out.println("W" + n + " apply=" + apply + " city=" + ((android.widget.TextView) a.findViewById(ResourceLookup.getViewId(a, "wdg_city_name"))).getText());
            SeekBar seek = a.findViewById(ResourceLookup.getViewId(a, "wdg_fon_seek"));
            seek.setProgress(200);
            apply.performClick();
            AppRun.run(300);
            System.out.println("W" + n + " result=" + shadowOf(a).getResultCode() + " finishing=" + a.isFinishing());
            WidgetSettings s = WidgetStore.loadSettings(id, app);
            System.out.println("W" + n + " settings " + (s == null ? null : s.getCity() + "/" + s.getAlpha() + "/" + s.getStyle()));
            final int fid = id;
            boolean drawn = AppRun.runUntil(() -> sawm.getViewFor(fid) != null, 8000);
            AppRun.run(1500);
            System.out.println("W" + n + " drawn=" + drawn + " started=" + shadowOf(app).peekNextStartedService());
            if (!drawn) { background.WidgetUpdater.updateWidgets(background.WidgetUpdater.getCityList(app), app, false); System.out.println("direct drawn=" + (sawm.getViewFor(id) != null)); }
            if (sawm.getViewFor(id) != null) dump(sawm.getViewFor(id), "");
        }
    }

    static void dump(View v, String ind) {
        String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
        String extra = "";
        if (v instanceof ImageView) {
            Drawable d = ((ImageView) v).getDrawable();
            if (d instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                extra = " bmp " + b.getWidth() + "x" + b.getHeight() + " " + shadowOf(b).getDescription().replace('\n', '|');
            } else extra = " d=" + d;
        }
        System.out.println(ind + v.getClass().getSimpleName() + " " + name + " click=" + v.hasOnClickListeners() + extra);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
