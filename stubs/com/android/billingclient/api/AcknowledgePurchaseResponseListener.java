/* Stand-in for Play Billing 7.1.1's AcknowledgePurchaseResponseListener (see BillingClient.java). */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
