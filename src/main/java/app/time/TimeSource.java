package app.time;

/**
 * Values from different implementations count from different origins, so never mix them in one
 * calculation.
 */
public interface TimeSource {
  /** Current time in milliseconds. */
  long currentMillis();
}
