/*
 * Singleton task that calls MyBillingManager.reloadAds when run and holds no state of its own.
 */
package ada.Addons;

public final class BillingInitRunnable implements Runnable {
    public static final BillingInitRunnable INSTANCE = new BillingInitRunnable();

    private BillingInitRunnable() {
    }

    @Override
    public final void run() {
        MyBillingManager.reloadAds();
    }
}
