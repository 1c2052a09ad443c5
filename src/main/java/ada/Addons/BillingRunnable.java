/*
 * Wraps one billing manager so its initBilling call can be handed over as a Runnable and run
 * later.
 */
package ada.Addons;

public final class BillingRunnable implements Runnable {
    private final MyBillingManager billingManager;

    public BillingRunnable(MyBillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public final void run() {
        this.billingManager.initBilling();
    }
}
