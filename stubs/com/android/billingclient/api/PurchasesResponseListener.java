/* Stand-in for Play Billing 7.1.1's PurchasesResponseListener (see BillingClient.java). */
package com.android.billingclient.api;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, java.util.List<Purchase> purchases);
}
