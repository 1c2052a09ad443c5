/*
 * Callback that receives each new state a broadcast manager reports to its listeners.
 */
package app.state;

public interface StateListener<StateT> {
  void onStateChanged(StateT state);
}
