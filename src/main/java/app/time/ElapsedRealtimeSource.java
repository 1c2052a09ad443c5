/*
 * Time source giving milliseconds since boot, counting deep sleep, via SystemClock.
 */
package app.time;

import android.os.SystemClock;

public class ElapsedRealtimeSource implements TimeSource {
  @Override
  public long currentMillis() {
    return SystemClock.elapsedRealtime();
  }
}
