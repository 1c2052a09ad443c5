package app.ads;

/** Lock flag held while the city carousel animates to a city; touches are ignored while it is set. */
public class AdStatus {
    private static volatile boolean active = false;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }
}
