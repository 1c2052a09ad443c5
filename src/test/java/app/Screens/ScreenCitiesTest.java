/*
 * Drives the cities screen through one long session that starts at home, where each step works on
 * the saved list the step before left behind, so the steps must run in this order. The helpers
 * open the screen by its tab, search from the add button, go back and read alerts, and they all
 * wait on the app's static state: ScreenState.screen, ScreenNavigator.animating and
 * ScreenCities.searchResults. Saved cities are checked through savedIds, which reads the order
 * from SavedCities rather than from the rows. A second activity start at the end switches the map
 * runtime and checks that the other map class is built.
 */
package app.Screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ada.Addons.PlayServices;

import androidx.recyclerview.widget.RecyclerView;

import app.AppRun;
import app.ResourceLookup;
import app.RootActivity;
import app.ScreenNavigator;
import app.ScreenState;
import app.ScreenType;
import app.weather.CityWeather;
import app.weather.SavedCities;

import background.internal.UpdateService;

import com.amazon.geo.mapsv2.util.ServiceUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cities screen from the program's start: search and add, the alerts, rename, drag, delete,
 * tap to home, nearby and voice search, and the city map on Google's and on Amazon's runtime.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenCitiesTest {

    /**
     * Resolves the resource name to an id first, so a name that is not in the layout yields
     * whatever findViewById gives for that id, not an exception here.
     */
    private static View byId(Activity a, String name) {
        return a.findViewById(ResourceLookup.getViewId(name));
    }

    /**
     * Static, so the update service is built at most once per class run, however many times
     * runStartedServices is called.
     */
    private static boolean serviceRunning;

    /** The device runs the update service the app starts; Robolectric only records the start. */
    private static void runStartedServices() {
        // getNextStartedService pops one recorded start per call, so this loop empties the queue
        // of starts made so far.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) { }
        if (!serviceRunning) {
            serviceRunning = true;
            // Robolectric only records startService, so the service is built and given one start
            // command here, with flags 0 and start id 1.
            Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
        }
        // Drains again, because creating and starting the service may itself record more starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) { }
    }

    /**
     * Ids in saved order, joined by single spaces; trim drops the last space, and an empty list
     * gives an empty string.
     */
    private static String savedIds(Activity a) {
        StringBuilder b = new StringBuilder();
        for (SavedCities.SavedCity s : SavedCities.loadCityList(a)) b.append(s.getCityId()).append(' ');
        return b.toString().trim();
    }

    private static ScreenCities openCities(RootActivity a) {
        // The tab is found by its tag, the boxed Integer 4, which findViewWithTag compares with
        // equals.
        a.getWindow().getDecorView().findViewWithTag(4).performClick();
        // Waits for three things together: the screen type, the end of the slide and a live
        // ScreenCities instance, since the instance can be null while the slide runs.
        assertTrue(AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_CITIES && !ScreenNavigator.animating
                && ScreenCities.get() != null, 10000));
        // The extra half second lets the list and the map lay out before the caller reads rows.
        AppRun.run(500);
        return ScreenCities.get();
    }

    /** Add button, type the text, wait for the stand-in server's matches. */
    private static ListView search(RootActivity a, ScreenCities sc, String text) {
        byId(a, "bar_citys_add").performClick();
        // Precondition: the cities screen is showing, so the add button is on screen and switches
        // to the search screen.
        assertTrue(AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_SEARCH, 5000));
        AppRun.run(800);
        // Setting the text starts the type-ahead search; the wait below returns once any result
        // has arrived.
        sc.searchEditText.setText(text);
        assertTrue(AppRun.runUntil(() -> ScreenCities.searchResults.size() > 0, 5000));
        AppRun.run(300);
        return (ListView) byId(a, "searchListView");
    }

    private static void backToCities(ScreenCities sc) {
        // The right button in the search bar leaves search and goes back to the cities list.
        sc.rightButton.performClick();
        assertTrue(AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_CITIES, 5000));
        AppRun.run(800);
    }

    private static String alertText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        // String.valueOf turns a missing message into the text null, so the caller's comparison
        // fails instead of throwing.
        String text = String.valueOf(shadowOf(d).getMessage());
        // Dismissed so the dialog does not stay over the screen in later steps.
        d.dismiss();
        return text;
    }

    @Test
    public void citiesScreenFromTheStart() {
        // Reports Google Play services as present, so the screen builds mapView and leaves
        // mapLegacy null, as the asserts below expect.
        GoogleApiAvailability.setStatusForTest(ConnectionResult.SUCCESS);
        ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognize");
        // Registers one activity that answers the speech recognition action, so the mic's intent
        // has an activity to resolve to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(recognizer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(recognizer, new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));

        ActivityController<RootActivity> c = AppRun.startAtHome();
        RootActivity a = c.get();
        // Runs the service the start at home asked for, before the cities screen reads the saved
        // list.
        runStartedServices();
        ScreenCities sc = openCities(a);
        // The session starts with one saved city.
        assertEquals("CIT059028", savedIds(a));
        assertNotNull(sc.mapView);
        assertNull(sc.mapLegacy);

        // Type-ahead search: two letters ask nothing, three list the server's matches and the map's markers.
        byId(a, "bar_citys_add").performClick();
        assertTrue(AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_SEARCH, 5000));
        AppRun.run(800);
        sc.searchEditText.setText("Pa");
        AppRun.run(1000);
        // After a full second, two letters have still produced no results, so nothing was asked.
        assertEquals(0, ScreenCities.searchResults.size());
        sc.searchEditText.setText("Par");
        assertTrue(AppRun.runUntil(() -> ScreenCities.searchResults.size() > 0, 5000));
        AppRun.run(300);
        ListView list = (ListView) byId(a, "searchListView");
        assertEquals(1, list.getChildCount());
        assertEquals("Paris", ((TextView) list.getChildAt(0).findViewById(ResourceLookup.getViewId("search_table_item_city"))).getText().toString());
        // One map marker per listed result.
        assertEquals(1, sc.mapView.markers.size());

        // A tap on a result focuses the map on it; its add button saves it, fetches its weather, and returns to the list.
        list.getChildAt(0).performClick();
        AppRun.run(500);
        // The tap centres the camera on the result's latitude, within 0.001, at zoom exactly 10.
        assertEquals(48.8566, sc.mapView.map.getCameraPosition().target.latitude, 0.001);
        assertEquals(10.0f, sc.mapView.map.getCameraPosition().zoom, 0.0f);
        list.getChildAt(0).findViewById(ResourceLookup.getViewId("search_table_item_button_add")).performClick();
        assertTrue(AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_CITIES, 5000));
        runStartedServices();
        // Waits up to 8 s until the new city has a latitude and a temperature that is not the
        // blank value, which shows its weather was fetched.
        assertTrue(AppRun.runUntil(() -> SavedCities.getCity("CIT060001", a).getLat() != null
                && !app.net.WeatherUtils.isBlankValue(app.weather.WeatherFormat2.WeatherText.getTemperatureDisplay(a, SavedCities.getCity("CIT060001", a), true)), 8000));
        AppRun.run(500);
        assertEquals("CIT059028 CIT060001", savedIds(a));
        // Back on the list the map returns to the current location.
        assertEquals(51.51, sc.mapView.map.getCameraPosition().target.latitude, 0.001);

        list = search(a, sc, "Berl");
        list.getChildAt(0).findViewById(ResourceLookup.getViewId("search_table_item_button_add")).performClick();
        assertTrue(AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_CITIES, 5000));
        AppRun.run(1500);
        assertEquals("CIT059028 CIT060001 CIT060002", savedIds(a));
        // The adapter shows one row per saved id.
        assertEquals(3, sc.cityListView.getAdapter().getItemCount());

        // A city already saved: the duplicate alert, nothing saved, still searching.
        list = search(a, sc, "Paris");
        list.getChildAt(0).findViewById(ResourceLookup.getViewId("search_table_item_button_add")).performClick();
        AppRun.run(800);
        // The alert text must equal the string resource exactly, not just contain it.
        assertEquals(a.getString(ResourceLookup.getStringId("key_alert_city_exists_text")), alertText());
        assertEquals(ScreenType.SCREEN_SEARCH, ScreenState.screen);
        assertEquals("CIT059028 CIT060001 CIT060002", savedIds(a));
        backToCities(sc);

        // Rename from the row's edit button.
        RecyclerView rows = sc.cityListView.getRecyclerView();
        // Adapter position 1 is the second saved id, the city added as Paris; the long press shows
        // the row's edit and move buttons.
        View paris = rows.findViewHolderForAdapterPosition(1).itemView;
        paris.performLongClick();
        AppRun.run(500);
        View edit = paris.findViewById(ResourceLookup.getViewId("imageEdit"));
        assertTrue(edit.isShown());
        edit.performClick();
        AppRun.run(300);
        // The rename dialog is the latest dialog shown, found through ShadowDialog because it is
        // read as a general dialog.
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(ResourceLookup.getViewId("edit_field"))).setText("Lutetia");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.run(500);
        assertEquals("Lutetia", SavedCities.getCity("CIT060001", a).getName(a));
        // The row's text is read from a fresh view holder, which shows the rename reached the
        // adapter as well as the saved list.
        assertEquals("Lutetia", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(ResourceLookup.getViewId("all_table_city"))).getText().toString());
        paris.performLongClick();
        AppRun.run(500);

        // Home on Paris, the second row. Drag Berlin, the last row, by its handle to the top: the saved order follows
        // and Paris stays home's city; a tap on the top row then shows Berlin on home.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_HOME && !ScreenNavigator.animating, 5000));
        sc = openCities(a);
        rows = sc.cityListView.getRecyclerView();
        // The current index counts from 1: tapping adapter position 1 gave index 2.
        assertEquals(2, SavedCities.getCurrentIndex(a));
        View berlin = rows.findViewHolderForAdapterPosition(2).itemView;
        View handle = berlin.findViewById(ResourceLookup.getViewId("imageMove"));
        int[] h = new int[2];
        int[] l = new int[2];
        handle.getLocationInWindow(h);
        sc.cityListView.getLocationInWindow(l);
        // Handle position relative to the list, plus 2 px so the touch lands inside the handle.
        float x = h[0] - l[0] + 2, y = h[1] - l[1] + 2;
        long t = SystemClock.uptimeMillis();
        // The list gets the down at the handle's spot to track the gesture, and the handle gets
        // its own down at its local 2,2 to start the drag.
        sc.cityListView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        AppRun.run(200);
        for (int i = 1; i <= 8; i++) {
            // Eight moves, each a quarter row up, so the finger ends two rows higher, at y minus 2
            // times the row height, past both rows above Berlin.
            sc.cityListView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * berlin.getHeight() * 0.25f, 0));
            AppRun.run(50);
        }
        sc.cityListView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 2 * berlin.getHeight(), 0));
        AppRun.run(1000);
        assertEquals("CIT060002 CIT059028 CIT060001", savedIds(a));
        // Berlin took the top, so the current city moved from index 2 to 3 and is still the same
        // city.
        assertEquals(3, SavedCities.getCurrentIndex(a));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_HOME && !ScreenNavigator.animating, 5000));
        assertEquals("CIT060002", SavedCities.getCurrentCity(a).getCityId());
        sc = openCities(a);
        rows = sc.cityListView.getRecyclerView();

        // Delete Paris from its row's delete button: gone from the saved list and from the rows.
        paris = rows.findViewHolderForAdapterPosition(2).itemView;
        paris.performLongClick();
        AppRun.run(500);
        View delete = paris.findViewById(ResourceLookup.getViewId("imageGarbage"));
        assertTrue(delete.isShown());
        delete.performClick();
        AppRun.run(1000);
        assertEquals("CIT060002 CIT059028", savedIds(a));
        assertEquals(2, sc.cityListView.getAdapter().getItemCount());

        // The city limit: with the list full, Add shows the limit alert and no search.
        ArrayList<SavedCities.SavedCity> full = SavedCities.loadCityList(a);
        ArrayList<SavedCities.SavedCity> saved = new ArrayList<>(full);
        // Pads a copy with ids built from the list size until it reaches the limit; with two saved
        // cities the first padded id is CITX2.
        while (full.size() < ResourceLookup.getDefaultLimit(a)) {
            SavedCities.SavedCity extra = new SavedCities.SavedCity();
            extra.setCityId("CITX" + full.size());
            full.add(extra);
        }
        SavedCities.saveCityList(a, full);
        byId(a, "bar_citys_add").performClick();
        AppRun.run(1000);
        // The limit must appear as a separate word in the alert, with a space on each side.
        assertTrue(alertText().contains(" " + ResourceLookup.getDefaultLimit(a) + " "));
        assertEquals(ScreenType.SCREEN_CITIES, ScreenState.screen);
        // Puts back the two real cities so later steps see the list as it was.
        SavedCities.saveCityList(a, saved);

        // Nearby: the stand-in server's cities nearest the device's location, nearest first.
        byId(a, "bar_citys_geo").performClick();
        assertTrue(AppRun.runUntil(() -> ScreenCities.searchResults.size() > 0, 8000));
        AppRun.run(500);
        assertEquals(ScreenType.SCREEN_SEARCH, ScreenState.screen);
        // Nearest first: London, then Manchester.
        assertEquals("London", ScreenCities.searchResults.get(0).getName(a));
        assertEquals("Manchester", ScreenCities.searchResults.get(1).getName(a));
        TextView away = ((ListView) byId(a, "searchListView")).getChildAt(1).findViewById(ResourceLookup.getViewId("search_table_item_distance"));
        assertEquals("162.6 mi", away.getText().toString()); // 262 km
        backToCities(sc);

        // Voice: the mic starts the recognizer (request 100); its phrase comes back through RootActivity and is searched.
        byId(a, "cities_mic").performClick();
        AppRun.run(800);
        // The mic starts the recognizer for a result, which the shadow records.
        Intent speech = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        ArrayList<String> phrases = new ArrayList<>();
        phrases.add("Madrid");
        // The result goes back through the activity, which hands the phrase to the search field.
        shadowOf(a).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, phrases));
        assertTrue(AppRun.runUntil(() -> ScreenCities.searchResults.size() == 1
                && "Madrid".equals(ScreenCities.searchResults.get(0).getName(a)), 5000));
        assertEquals("Madrid", sc.searchEditText.getText().toString());
        backToCities(sc);

        // A tap on a row makes it home's city.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_HOME && !ScreenNavigator.animating, 5000));
        assertEquals(2, SavedCities.getCurrentIndex(a));

        // Without Google services but with the Amazon maps runtime, a later start builds the Amazon map.
        GoogleApiAvailability.setStatusForTest(ConnectionResult.SERVICE_MISSING);
        // Reports the Amazon maps runtime as present; the finally block clears this static flag
        // again.
        ServiceUtils.setServicePresent(true);
        try {
            // The map runtime is chosen when a start builds the screens, so the first activity is
            // destroyed and a new one built.
            c.pause().stop().destroy();
            ActivityController<RootActivity> later = Robolectric.buildActivity(RootActivity.class).setup();
            later.windowFocusChanged(true);
            AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_HOME && !ScreenNavigator.animating, 5000);
            AppRun.run(1000);
            RootActivity b = later.get();
            ScreenCities amazon = openCities(b);
            assertNull(amazon.mapView);
            assertNotNull(amazon.mapLegacy);
            // The legacy map is set up after the screen opens, so the test waits up to 3 s for its
            // map object.
            assertTrue(AppRun.runUntil(() -> amazon.mapLegacy.map != null, 3000));

            byId(b, "bar_citys_geo").performClick();
            assertTrue(AppRun.runUntil(() -> ScreenCities.searchResults.size() > 0, 8000));
            AppRun.run(500);
            // One marker per nearby result on the legacy map too.
            assertEquals(ScreenCities.searchResults.size(), amazon.mapLegacy.markers.size());
            ((ListView) byId(b, "searchListView")).getChildAt(1).performClick();
            AppRun.run(500);
            assertEquals(53.4808, amazon.mapLegacy.map.getCameraPosition().target.latitude, 0.001);
            assertEquals(10.0f, amazon.mapLegacy.map.getCameraPosition().zoom, 0.0f);
            backToCities(amazon);
            // Going back clears the markers and returns the camera to the list location.
            assertEquals(0, amazon.mapLegacy.markers.size());
            assertEquals(51.51, amazon.mapLegacy.map.getCameraPosition().target.latitude, 0.001);

            // PlayServices: Google's services win when present; with neither runtime no map is offered.
            GoogleApiAvailability.setStatusForTest(ConnectionResult.SUCCESS);
            // The availability flags are read when initServices runs, so it is called again after
            // each status change.
            PlayServices.initServices(b);
            assertTrue(PlayServices.isPlayServicesAvailable());
            assertFalse(PlayServices.isAltServicesAvailable());
            GoogleApiAvailability.setStatusForTest(ConnectionResult.SERVICE_MISSING);
            ServiceUtils.setServicePresent(false);
            PlayServices.initServices(b);
            assertFalse(PlayServices.isPlayServicesAvailable());
            assertFalse(PlayServices.isAltServicesAvailable());
        } finally {
            ServiceUtils.setServicePresent(false);
        }
    }
}
