/* Stand-in for Play Billing 7.1.1's PurchasesUpdatedListener (see BillingClient.java). */
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, java.util.List<Purchase> purchases);
}
