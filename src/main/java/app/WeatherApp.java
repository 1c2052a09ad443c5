package app;

import android.app.Activity;
import android.content.Context;

import app.weather.WeatherFormat2;

/**
 * Static holder of the running RootActivity and the app-wide entry points into navigation.
 */
public class WeatherApp {

    private static volatile RootActivity activity = null;
    /**
     * Resumes of the attached activity. The first resume belongs to its start.
     */
    private static volatile int resumeCount = 0;

    public static RootActivity activity() {
        return activity;
    }

    public static void attach(RootActivity a) {
        activity = a;
        resumeCount = 0;
    }

    public static void detach(RootActivity a) {
        if (activity == a) activity = null;
    }

    public static void resume(RootActivity a) {
        if (activity != a) attach(a);
        resumeCount++;
    }

    public static boolean isResumed(Activity a) {
        return a == activity && resumeCount > 1;
    }

    public static boolean isActive() {
        return false;
    }

    public static void showScreen(ScreenType screen, boolean anim) {
        ScreenNavigator.navigateTo(screen, anim);
    }

    /**
     * Re-applies the bottom margins once a screen's view exists.
     */
    public static void setCurrentScreen(ScreenType screen) {
        RootHelper.updateBottomMargins(activity(), -1, true);
    }

    /**
     * Forecast detail opened (SCREEN_F_ON) or closed (SCREEN_F_OFF): applies that margin mode and
     * keeps the current screen.
     */
    public static void setScreen(ScreenType mode) {
        ScreenType screen = ScreenState.screen;
        ScreenState.screen = mode;
        RootHelper.updateBottomMargins(activity(), -1, true);
        ScreenState.screen = screen;
    }

    public static boolean isSpacerEnabled(Activity a) {
        return false;
    }

    public static void setupHeader(Activity a, int viewId, Object data, boolean light) {
    }

    public static void attachAppView(Activity a, int viewId, Object data, boolean light) {
    }

    /**
     * App-state message that the widgets draw instead of the weather.
     */
    public static boolean hasAppStateMessage(Context context) {
        return Version.isOutdated(context);
    }

    public static String getAppStateMessage(Context context) {
        return WeatherFormat2.replaceAppName(context.getResources().getString(ResourceLookup.getStringId(context, "key_reload")), context);
    }
}
