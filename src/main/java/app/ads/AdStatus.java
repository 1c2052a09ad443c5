package app.ads;

/** Lock flag held while the city carousel animates to a city; touches are ignored while it is set. */
public class AdStatus {
    private static volatile boolean active = false;
    /** Set while a bar or a forecast detail is changing; forecast taps are ignored meanwhile. */
    private static volatile boolean busy = false;
    /** Taken by a forecast tap until its detail view opens. Hourly and daily taps share it. */
    private static volatile boolean tapLocked = false;
    /** Set while the forecast charts render; a second loader does not start meanwhile. */
    private static volatile boolean hourlyBusy = false;
    private static volatile boolean dailyBusy = false;
    private static volatile boolean detailShown = false;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isBusy() {
        return busy;
    }

    public static void setBusy(boolean value) {
        busy = value;
    }

    public static boolean isHourlyLocked() {
        return tapLocked;
    }

    public static void setHourlyLocked(boolean value) {
        tapLocked = value;
    }

    public static void setDailyLocked(boolean value) {
        tapLocked = value;
    }

    public static boolean isHourlyBusy() {
        return hourlyBusy;
    }

    public static void setHourlyBusy(boolean value) {
        hourlyBusy = value;
    }

    public static void setDailyBusy(boolean value) {
        dailyBusy = value;
    }

    public static void setDetailShown(boolean value) {
        detailShown = value;
    }

    /** No ad is shown, loaded or opened in this app. */
    public static boolean isShowing() {
        return false;
    }

    public static boolean isLoading() {
        return false;
    }

    public static boolean isOpening() {
        return false;
    }

    public static void update() {
    }
}
