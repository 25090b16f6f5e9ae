/* Stand-in for Play Billing 7.1.1's InAppMessageResponseListener (see BillingClient.java). */
package com.android.billingclient.api;

public interface InAppMessageResponseListener {
    void onInAppMessageResponse(InAppMessageResult result);
}
