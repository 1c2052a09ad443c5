/*
 * Stateless shared listener for the texture dialog's neutral button; it hands each click straight
 * to TextureLoader.onLaterClicked.
 */
package ada.Addons;

import android.content.DialogInterface;

public final class LaterClickListener implements DialogInterface.OnClickListener {
    public static final LaterClickListener INSTANCE = new LaterClickListener();

    private LaterClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TextureLoader.onLaterClicked(dialog, which);
    }
}
