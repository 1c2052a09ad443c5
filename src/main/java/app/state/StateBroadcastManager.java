package app.state;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.play.core.internal.g_2;

import java.util.HashSet;
import java.util.Set;

/**
 * Facility for managing a set of state listeners and notifying those listeners of state
 * transitions.
 */
public abstract class StateBroadcastManager<StateT> {
  protected final g_2 client;

  /**
   * Mutate only while holding this object's lock; registration follows the set's emptiness only on
   * the next setListening call.
   */
  protected final Set<StateListener<StateT>> listeners = new HashSet<>();
  /**
   * Non-null exactly while registered with the context.
   */
  private StateReceiver receiver = null;

  private final IntentFilter filter;
  private final Context context;
  private volatile boolean registered = false;

  protected StateBroadcastManager(g_2 client, IntentFilter intentFilter, Context context) {
    this.client = client;
    this.filter = intentFilter;
    this.context = d.a.b.b.a.b.a_2.a(context);
  }

  /**
   * Runs on the thread the broadcast is delivered on, the main thread by default, without this
   * object's lock.
   */
  protected abstract void onReceive(Context context, Intent intent);

  // Should only be called while holding the monitor.
  private final void updateRegistration() {
    // A receiver is registered when listening was requested or any listener exists.
    if ((registered || !listeners.isEmpty()) && receiver == null) {
      // We should be listening and don't have a receiver!
      receiver = new StateReceiver(this);
      context.registerReceiver(receiver, filter);
    }
    // Unregisters only when neither holds; the null check matters because unregistering a receiver
    // that is not registered throws.
    if (!registered && listeners.isEmpty()) {
      // We shouldn't be listening but we are
      if (receiver != null) {
        context.unregisterReceiver(receiver);
        receiver = null;
      }
    }
  }

  /**
   * Notifies listeners of a new state.
   *
   * @param state    The new state
   */
  public final synchronized void notifyListeners(StateT state) {

    // Copy the set of listeners so that there's no risk of comodification
    for (StateListener<StateT> listener : new HashSet<>(listeners)) {
      // A listener that blocks here also stalls setListening and isListening, which need the same
      // lock.
      listener.onStateChanged(state);
    }
  }

  /**
   * Sets whether or not this {@link StateBroadcastManager} is listening for state changes.
   *
   * @param listen {@code true} to indicate that we should be listening, {@code false} otherwise.
   */
  public final synchronized void setListening(boolean listen) {
    this.registered = listen;
    updateRegistration();
  }

  /**
   * Returns whether or not this {@link StateBroadcastManager} is listening for state changes.
   */
  public final synchronized boolean isListening() {
    // This reports actual registration, not the requested flag, so it is also true when listeners
    // alone keep the receiver registered.
    return receiver != null;
  }
}
