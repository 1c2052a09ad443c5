// Stand-in for the billing wrapper's BillingProcessor: answers unpaid (purchase cancelled, nothing owned); listings made from the sku ids.
package iab;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingProcessor {
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final Set<String> owned = Collections.synchronizedSet(new HashSet<>());

    private final IBillingHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile List<String> subscriptionIds = Collections.emptyList();

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    /** For tests only: from now on productId counts as bought. */
    public static void setOwnedForTest(String productId) {
        owned.add(productId);
    }

    /** Learns the subscription ids from the handler, then calls onBillingInitialized on the main looper. */
    public void initialize() {
        main.post(() -> {
            List<String> subs = handler.getSkuIds(this, true);
            subscriptionIds = subs != null ? new ArrayList<>(subs) : Collections.<String>emptyList();
            handler.onBillingInitialized();
        });
    }

    public boolean isPurchased(String productId) {
        return owned.contains(productId) && !subscriptionIds.contains(productId);
    }

    public boolean isSubscribed(String productId) {
        return owned.contains(productId) && subscriptionIds.contains(productId);
    }

    /** The purchase does not go through: the handler hears the user cancelled. */
    public void purchase(Activity activity, String productId) {
        main.post(() -> handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null));
    }

    public void loadOwnedPurchasesFromGoogle() {
        main.post(handler::onPurchasesRestored);
    }

    /**
     * A listing per id. The price is the id's trailing digits read as cents ("..._499" is 4.99), or x.99 picked by
     * the id's hash when it has none, in the default locale's currency; subscriptions have a 7-day trial.
     */
    public List<SkuDetails> getSkuDetails(ArrayList<String> productIds) {
        List<SkuDetails> details = new ArrayList<>();
        String currency;
        try {
            currency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException | NullPointerException e) {
            currency = "USD";
        }
        Pattern digits = Pattern.compile("(\\d{2,5})\\D*$");
        for (String id : productIds) {
            Matcher matcher = digits.matcher(id);
            long cents = matcher.find() ? Long.parseLong(matcher.group(1)) : 99 + 100 * Math.floorMod(id.hashCode(), 10);
            boolean subscription = subscriptionIds.contains(id);
            try {
                JSONObject json = new JSONObject()
                        .put("productId", id)
                        .put("type", subscription ? "subs" : "inapp")
                        .put("price", String.format(Locale.getDefault(), "%.2f %s", cents / 100.0, currency))
                        .put("price_currency_code", currency)
                        .put("freeTrialPeriod", subscription ? "P7D" : "");
                details.add(new SkuDetails(json.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return details;
    }
}
