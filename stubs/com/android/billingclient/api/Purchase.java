/*
 * Stand-in for Play Billing 7.1.1's Purchase (see BillingClient.java): a purchase read from its
 * Play JSON, as the real one (purchaseState 4 is PENDING, anything else PURCHASED; a missing
 * "acknowledged" counts as acknowledged). Only tests make one, for BillingClient.giveTestPurchase.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private String originalJson;
    private JSONObject json;
    private final String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.json = new JSONObject(jsonPurchaseInfo);
        this.signature = signature;
    }

    /**
     * Only here: it marks this object acknowledged and rewrites its JSON, so later reads of the
     * same object show it, whereas the library's Purchase does not change when a purchase is
     * acknowledged.
     */
    synchronized void acknowledge() {
        try {
            json.put("acknowledged", true);
            originalJson = json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public synchronized String getPurchaseToken() {
        return json.optString("token", json.optString("purchaseToken"));
    }

    public synchronized int getPurchaseState() {
        return json.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public synchronized boolean isAcknowledged() {
        return json.optBoolean("acknowledged", true);
    }

    public synchronized List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) products.add(ids.optString(i));
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return products;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
