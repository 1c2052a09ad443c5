package app.log;

/** Logging is disabled; both methods do nothing. */
public class Logger {

    /**
     * Messages are discarded, so callers may pass any string, including null, at no cost.
     */
    public static void info(String message) {
    }

    public static void debug(String message) {
    }
}
