/*
 * Stateless singleton task that hides the progress indicator through DialogHelper.hideProgress
 * whenever it runs.
 */
package ada.Addons;

public final class TextureRefreshRunnable implements Runnable {
    public static final TextureRefreshRunnable INSTANCE = new TextureRefreshRunnable();

    private TextureRefreshRunnable() {
    }

    @Override
    public final void run() {
        DialogHelper.hideProgress();
    }
}
