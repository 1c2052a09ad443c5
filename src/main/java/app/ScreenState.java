package app;

/** Состояние экранов UI: текущий и предыдущий экран. */
public class ScreenState {
    /**
     * Both start as SCREEN_NONE until setupBar sets them to SCREEN_RUN.
     */
    public static ScreenType previousScreen = ScreenType.SCREEN_NONE;
    public static ScreenType screen = ScreenType.SCREEN_NONE;
    public static boolean ready = false;
}
