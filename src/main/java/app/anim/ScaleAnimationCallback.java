/*
 * Callbacks a scale animation sends at start, state change and end.
 */
package app.anim;

public interface ScaleAnimationCallback {
    void onStart();

    void onStateChanged(int state);

    void onEnd();
}
