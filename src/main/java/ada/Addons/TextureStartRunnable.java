/*
 * Carries a context so that TextureLoader.checkTexture can run away from the caller's thread;
 * onAppStart starts it on a new thread.
 */
package ada.Addons;

import android.content.Context;

public final class TextureStartRunnable implements Runnable {
    private final Context context;

    public TextureStartRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        TextureLoader.checkTexture(this.context);
    }
}
