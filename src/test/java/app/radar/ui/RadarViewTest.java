package app.radar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.lib.ada.ADARainRadar.v2.internal.RadioItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.ads.AdBanner;
import app.radar.listener.NoOpRadarListener;
import app2.ResourceIds3;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RadarViewTest {

    Activity activity;
    RelativeLayout root;
    RadarView radar;

    @Before
    public void buildRadar() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new RelativeLayout(activity);
        activity.setContentView(root);
        new AdBanner.AdBannerBuilder(activity, root).enableRichMedia().setListener(new NoOpRadarListener() {
            @Override
            public void onAdEvent(Object event) {
                radar = (RadarView) event;
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailed() {
            }

            @Override
            public Location getLocation() {
                Location location = new Location("position");
                location.setLatitude(51.5);
                location.setLongitude(-0.12);
                return location;
            }
        }).build();
        waitFor(() -> radar.tileLoader.overlaysAdded);
    }

    void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void newestRadarFrameShowsOverTheCityAndPlayStepsFrames() throws Exception {
        // the stand-in server lists 13 radar frames; the newest is shown
        assertEquals(13, radar.currentUrls().size());
        assertEquals(12, radar.frameIndex);
        assertTrue(radar.getTileUrlTemplate().startsWith("https://tilecache.rainviewer.com/v2/radar/"));

        MapFragment fragment = (MapFragment) activity.getFragmentManager().findFragmentById(ResourceIds3.radarMap1);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null && map[0].getCameraPosition().zoom == 8f);
        assertEquals(51.5, map[0].getCameraPosition().target.latitude, 1e-4);

        radar.tileLoader.cameraMoving = false;
        root.findViewById(ResourceIds3.player_play).performClick();
        waitFor(() -> radar.running);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(radar.frameIndex < 12);

        root.findViewById(ResourceIds3.player_play).performClick();
        waitFor(() -> !radar.running);
    }

    @Test
    public void settingsSwitchLayerAndOpacity() {
        RadioItemView clouds = find(root, RadioItemView.class, 1);
        clouds.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, AdBanner.getRefreshInterval(activity));
        assertEquals(5, radar.currentUrls().size());
        assertTrue(radar.getTileUrlTemplate().startsWith("http://maps.tileserver.example/satellite/"));

        SeekBar opacity = root.findViewById(ResourceIds3.alpha_bar);
        opacity.setProgress(40);
        assertEquals(40, AdBanner.getCacheAge(activity));
    }

    /** The index-th view of type in the tree under group. */
    static <T extends View> T find(ViewGroup group, Class<T> type, int index) {
        int[] left = {index};
        return type.cast(find(group, type, left));
    }

    static View find(ViewGroup group, Class<?> type, int[] left) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child) && left[0]-- == 0) return child;
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, type, left);
                if (found != null) return found;
            }
        }
        return null;
    }
}
