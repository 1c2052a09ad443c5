/*
 * Runs a first start without granting location, taps OK on the start view and answers the
 * activity's last permission request in one of two ways. Either every permission is denied, or the
 * arrays come back empty. It then checks that home appears with exactly two saved cities in a
 * fixed order. Both tests share demoCitiesAfter, which builds RootActivity directly instead of
 * through AppRun.start, so no permission is granted and no location is simulated.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import app.weather.SavedCities;

/**
 * First run where the location permission is refused, or its request is interrupted: the demo
 * cities are saved and home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoCitiesTest {

    @Test
    public void refusedLocationSavesTheDemoCities() {
        demoCitiesAfter(false);
    }

    /** An interrupted request answers with empty arrays. */
    @Test
    public void interruptedRequestSavesTheDemoCities() {
        demoCitiesAfter(true);
    }

    void demoCitiesAfter(boolean interrupted) {
        stubs.server.StandInServer.start();
        ActivityController<RootActivity> c = Robolectric.buildActivity(RootActivity.class).setup();
        c.windowFocusChanged(true);
        RootActivity a = c.get();
        assertTrue(AppRun.runUntil(() -> a.contentHolder != null, 5000));

        AppRun.click(a, a.getString(app2.ResourceIds.start_ok));
        // This gives the click time to issue the permission request; without one, request would be
        // null and the next line would throw.
        AppRun.run(500);
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // One PERMISSION_DENIED entry per requested permission keeps both arrays the same length.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        if (interrupted) a.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        else a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        assertTrue(AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_HOME, 10000));
        ArrayList<String> names = new ArrayList<>();
        for (SavedCities.SavedCity city : SavedCities.loadCityList(a)) names.add(city.getCityId());
        // The comparison is on the list's string form, so both the order and the count of the
        // saved cities must match.
        assertEquals("[CIT089123, CIT059028]", names.toString());
    }
}
