/*
 * Empty onStart and onEnd defaults, so subclasses only need onStateChanged.
 */
package app.anim;

public abstract class ScaleAnimationCallbackAdapter implements ScaleAnimationCallback {
    public void onStart() {
    }

    public void onEnd() {
    }
}
