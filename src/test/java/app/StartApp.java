package app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric (README: mvn test -Dtest=StartApp). Starts RootActivity,
 * lets the main looper run the start flow and writes PNGs of the window to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ActivityController<RootActivity> first = AppRun.start();
        AppRun.runUntil(() -> first.get().contentHolder != null, 5000);
        AppRun.run(1000);
        AppRun.snapshot(first.get(), "target/start-1-first-run.png");

        // OK on the start view: location, nearest city, its weather, then home.
        AppRun.click(first.get(), first.get().getString(app2.ResourceIds.start_ok));
        AppRun.runUntil(() -> ScreenState.screen == ScreenType.SCREEN_HOME && !ScreenNavigator.animating, 10000);
        AppRun.run(1000);
        AppRun.snapshot(first.get(), "target/start-2-home.png");

        // A later start on the same data goes straight to the current screen.
        first.pause().stop().destroy();
        ActivityController<RootActivity> second = Robolectric.buildActivity(RootActivity.class).setup();
        second.windowFocusChanged(true);
        AppRun.run(3000);
        AppRun.snapshot(second.get(), "target/start-3-later-run.png");
    }
}
