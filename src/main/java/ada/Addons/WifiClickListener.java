/*
 * Stateless shared listener for the texture dialog's negative button; it hands each click straight
 * to TextureLoader.onWifiClicked.
 */
package ada.Addons;

import android.content.DialogInterface;

public final class WifiClickListener implements DialogInterface.OnClickListener {

    public static final WifiClickListener INSTANCE = new WifiClickListener();

    private WifiClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TextureLoader.onWifiClicked(dialog, which);
    }
}
