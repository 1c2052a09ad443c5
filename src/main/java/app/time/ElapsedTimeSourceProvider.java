/*
 * Provider that builds a new elapsed-realtime TimeSource on every get call by delegating to the
 * static provideTimeSource, which creates it through TimeSourceFactory.
 */
package app.time;

import e.b.b_2;
import e.b.d_2;

/** Provides instances of the {@link TimeSource} that tell elapsed time. */
public final class ElapsedTimeSourceProvider implements b_2<TimeSource> {
  /**
   * The provider holds no state, so one shared instance serves every caller.
   */
  private static final ElapsedTimeSourceProvider INSTANCE = new ElapsedTimeSourceProvider();

  public static ElapsedTimeSourceProvider getInstance() {
    return INSTANCE;
  }

  public static TimeSource provideTimeSource() {
    TimeSource timeSource = TimeSourceFactory.newElapsedTimeSource();
    d_2.a(timeSource, "Cannot return null from a non-@Nullable @Provides method");
    return timeSource;
  }

  @Override
  public TimeSource get() {
    return provideTimeSource();
  }
}
