/*
 * Follows the live wallpaper from the settings row through to rendering: context menu items on the
 * settings screen start the wallpaper picker, MyWallpaper_Settings stores its choices, and a
 * GLEngine from MyWallpaper_Service drives WallpaperRenderer by hand. The steps build on each
 * other, since the settings stored in the second part are what the renderer's static getters and
 * private fields are checked against in the third. The paid state is set first through
 * ScreenSettingsTest.paid, because the wallpaper row is paid-only.
 */
package app.Wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.widget.TextView;

import app.AppRun;
import app.ResourceLookup;
import app.RootActivity;
import app.ScreenNavigator;
import app.ScreenState;
import app.ScreenType;
import app.weather.CityWeather;
import app.weather.SavedCities;
import app.weather.WallpaperSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live wallpaper: the settings row starts the picker for MyWallpaper_Service, its settings screen stores each choice,
 * and the service's engine runs WallpaperRenderer with the chosen city and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Test
    public void liveWallpaperFromSettings() throws Exception {
        app.Screens.ScreenSettingsTest.paid(true);
        RootActivity a = AppRun.startAtHome().get();
        AppRun.click(a, a.getString(ResourceLookup.getStringId(a, "key_Settings")));
        AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_SETTINGS && !ScreenNavigator.animating, 10000);
        // The row's item_down text is looked up once and read after each menu action.
        TextView row = (TextView) a.findViewById(ResourceLookup.getViewId(a, "item_layer_wallpaper"))
                .findViewById(ResourceLookup.getViewId(a, "item_down"));

        // On: the picker for this service, answered under 5555; the row follows the wallpaper set.
        a.onContextItemSelected(new RoboMenuItem(531));
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", picker.intent.getAction());
        assertEquals(new ComponentName(a, MyWallpaper_Service.class),
                picker.intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
        assertEquals(5555, picker.requestCode);
        // Blanked so the On checked below can only come from handling the picker result.
        row.setText("");
        // The picker, a system app, sets the wallpaper.
        shadowOf(a.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(a).setWallpaperComponent(new ComponentName(a, MyWallpaper_Service.class));
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, null);
        assertEquals("On", row.getText().toString());
        // Item 530 turns the row to Off without any picker result.
        a.onContextItemSelected(new RoboMenuItem(530));
        assertEquals("Off", row.getText().toString());

        // The wallpaper's settings: each choice is shown and stored.
        MyWallpaper_Settings s = Robolectric.buildActivity(MyWallpaper_Settings.class).setup().get();
        // Six menu choices are applied in order to the wallpaper settings activity; the joined
        // values below are what they produce.
        for (int id : new int[]{310, 322, 350, 333, 342, 1001}) s.onContextItemSelected(new RoboMenuItem(id));
        // Progress 50 on the zoom bar shows as 175% and is stored as 175.
        s.panel.zoomBar.setProgress(50);
        MyWallpaper_Settings.SettingsPanel p = s.panel;
        // substring(1) drops the first character of the location text before it is compared with
        // London.
        assertEquals("On|High|On|3|2|London|175%", p.atmosphereValue.getText() + "|" + p.qualityValue.getText() + "|"
                + p.animationValue.getText() + "|" + p.horizontalSpeedValue.getText() + "|" + p.verticalSpeedValue.getText()
                + "|" + p.locationValue.getText().toString().substring(1) + "|" + p.zoomValue.getText());
        assertEquals("location", WallpaperSettings.getWallpaperId(s));
        assertEquals(175, WallpaperSettings.getZoom(s));

        // The engine, created as Android creates it, hosts the renderer, which reads those settings.
        MyWallpaper_Service service = Robolectric.buildService(MyWallpaper_Service.class).create().get();
        MyWallpaper_Service.GLEngine engine = (MyWallpaper_Service.GLEngine) service.onCreateEngine();
        // The engine is created and made visible as the system would do it, then the GL callbacks
        // run in platform order with null GL objects: surface created, surface changed to
        // 1080x1920, one frame.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        WallpaperRenderer r = engine.renderer;
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 1080, 1920);
        r.onDrawFrame(null);
        assertTrue(WallpaperRenderer.initialized);
        assertTrue(WallpaperRenderer.isAtmosphereOn());
        // Quality High reads back as level 2, and horizontal and vertical speeds 3 and 2 read back
        // as 0.9 and 0.4.
        assertEquals(2, WallpaperRenderer.getQualityLevel());
        assertEquals(0.9f, WallpaperRenderer.getRotateSpeedX(), 1e-5);
        assertEquals(0.4f, WallpaperRenderer.getRotateSpeedY(), 1e-5);
        CityWeather city = SavedCities.getCity("location", s);
        // defaultLatitude, a static field on the renderer read through field(), must equal the
        // stored city's latitude.
        assertEquals(Float.parseFloat(city.getLat()), (float) field("defaultLatitude"), 1e-5);
        // detailLimit is 3200000 divided by the zoom percentage: 3200000 / 175 = 18285 in integer
        // division.
        assertEquals(3200000 / 175, (int) field("detailLimit"));

        // Animation off: the camera stays over the city.
        s.onContextItemSelected(new RoboMenuItem(351));
        r.onSurfaceChanged(null, 1080, 1920);
        r.onDrawFrame(null);
        // With animation off, after a resize and a frame, the camera latitude equals the city's,
        // and the longitude is 180 minus the city's, so a longitude of -0.1 gives 180.1.
        assertEquals(Float.parseFloat(city.getLat()), (float) field("latitude"), 1e-5);
        assertEquals(180f - Float.parseFloat(city.getLong()), (float) field("longitude"), 1e-5);
        // Hiding the engine and then destroying it stops it once the checks are done.
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    /**
     * Reads a WallpaperRenderer field whatever its access; get(null) works only because the fields
     * read are static.
     */
    static Object field(String name) throws Exception {
        Field f = WallpaperRenderer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
