/*
 * Stateless shared listener for the texture dialog's positive button; it hands each click straight
 * to TextureLoader.onNowClicked.
 */
package ada.Addons;

import android.content.DialogInterface;

public final class NowClickListener implements DialogInterface.OnClickListener {
    public static final NowClickListener INSTANCE = new NowClickListener();

    private NowClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TextureLoader.onNowClicked(dialog, which);
    }
}
