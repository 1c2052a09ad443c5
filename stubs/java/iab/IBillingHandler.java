// Stand-in for the billing wrapper's IBillingHandler: the app's side of BillingProcessor.
package iab;

import java.util.List;

public interface IBillingHandler {
    List<String> getSkuIds(BillingProcessor billingProcessor, boolean isSubs);

    void onPurchasesRestored();

    void onBillingInitialized();

    void onProductPurchased(String productId, TransactionDetails details);

    void onBillingError(int responseCode, Throwable error);
}
