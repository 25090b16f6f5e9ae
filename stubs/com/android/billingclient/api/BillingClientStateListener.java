/* Stand-in for Play Billing 7.1.1's BillingClientStateListener (see BillingClient.java). */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);
    void onBillingServiceDisconnected();
}
