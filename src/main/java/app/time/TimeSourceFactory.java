/*
 * Package-private factory methods returning a new wall-clock or elapsed-time source per call.
 */
package app.time;

public abstract class TimeSourceFactory {

  static TimeSource newWallTimeSource() {
    return new WallTimeSource();
  }

  static TimeSource newElapsedTimeSource() {
    return new ElapsedRealtimeSource();
  }
}
