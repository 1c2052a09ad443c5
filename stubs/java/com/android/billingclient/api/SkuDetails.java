// Stand-in for the Play Billing Library's SkuDetails: a product's listing read from its JSON, as the real class.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    /** ISO 8601 period of the free trial, e.g. "P7D"; "" when there is none. */
    public String getFreeTrialPeriod() {
        return json.optString("freeTrialPeriod");
    }

    /** The price as shown to the user. */
    public String getPrice() {
        return json.optString("price");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }
}
