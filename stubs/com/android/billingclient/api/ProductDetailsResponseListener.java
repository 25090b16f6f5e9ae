/* Stand-in for Play Billing 7.1.1's ProductDetailsResponseListener (see BillingClient.java). */
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult result, java.util.List<ProductDetails> details);
}
