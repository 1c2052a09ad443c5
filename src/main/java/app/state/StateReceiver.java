/*
 * Broadcast receiver that passes every intent it is delivered, together with its context, straight
 * to the onReceive handler of the state manager that created it.
 */
package app.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StateReceiver extends BroadcastReceiver {

  final StateBroadcastManager owner;

  StateReceiver(StateBroadcastManager owner) {
    this.owner = owner;
  }
  @Override
  public final void onReceive(Context context, Intent intent) {
    owner.onReceive(context, intent);
  }
}
