/*
 * Drives the whole app under Robolectric for the UI tests. start brings up StandInServer, grants
 * both location permissions and feeds one fixed GPS fix before building and focusing RootActivity,
 * and startAtHome builds on it to get past the first-run view. run and runUntil pump the main
 * looper in short real-time steps so posted callbacks and background threads both move on. click
 * and snapshot act on the activity's decor view, so they need the live activity that start
 * returns.
 */
package app;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the program from RootActivity under Robolectric, the way the README's start does: the
 * stand-in server answers the hosts the code names, the emulated device has a location.
 */
public class AppRun {

    public static ActivityController<RootActivity> start() {
        // The server is started before the activity is built, so any request made during setup
        // finds it running.
        stubs.server.StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the activity exists, so a check made during setup already
        // sees them granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.51);
        here.setLongitude(-0.13);
        // The fix carries the current time, so code that compares a fix's age with the clock
        // treats it as fresh.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(here);

        // setup drives create, start, resume and visible, but window focus is not part of it, so
        // it is delivered separately.
        ActivityController<RootActivity> c = Robolectric.buildActivity(RootActivity.class).setup();
        c.windowFocusChanged(true);
        return c;
    }

    /** First start, OK on the start view, until home shows the nearest city. */
    public static ActivityController<RootActivity> startAtHome() {
        ActivityController<RootActivity> c = start();
        // Both waits ignore runUntil's result, so startAtHome returns even if home never appears;
        // the caller's later checks catch that.
        runUntil(() -> c.get().contentHolder != null, 5000);
        click(c.get(), c.get().getString(app2.ResourceIds.start_ok));
        runUntil(() -> ScreenState.screen == ScreenType.SCREEN_HOME && !ScreenNavigator.animating, 10000);
        run(500);
        return c;
    }

    public static void run(long ms) {
        // The deadline is wall-clock time, so a call lasts about ms real milliseconds however many
        // tasks run.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) step();
    }

    public static boolean runUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        // The condition is tested before the deadline, so a condition already true returns true
        // without a single step.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            step();
        }
        return true;
    }

    private static void step() {
        // idle runs the main-looper tasks due now; the 20 ms sleep lets real background threads
        // finish and post their results for the next step.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Clicks the nearest clickable parent of the view that shows text. */
    public static void click(RootActivity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match wins; with no match, get(0) throws IndexOutOfBoundsException.
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    public static void snapshot(RootActivity a, String file) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = 1080, h = 1920;
        // Exact 1080 by 1920 specs lay the whole tree out at that size, whatever the configured
        // screen, before it is drawn into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
