/*
 * Wall-clock source in epoch milliseconds; it jumps when the system clock changes.
 */
package app.time;

public class WallTimeSource implements TimeSource {
  @Override
  public long currentMillis() {
    return System.currentTimeMillis();
  }
}
