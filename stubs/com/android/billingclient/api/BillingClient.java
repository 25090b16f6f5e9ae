/*
 * Stand-in for com.android.billingclient:billing 7.1.1's BillingClient (Google Play Billing).
 * The real client works only through the Play Store app, which Robolectric lacks: its connection
 * ends BILLING_UNAVAILABLE and it never gives product details. This one, with only the members the
 * app calls, answers unpaid: it connects, describes any subscription asked for, owns no purchase,
 * and a purchase flow ends USER_CANCELED. Only a test's own call (giveTestPurchase) gives it a
 * purchase, which the next purchase flow and the purchase queries then return.
 * It takes the library's place on the class path (the build leaves the billing AAR's classes out).
 * Listeners are called at once, on the caller's thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final List<Purchase> testPurchases = new ArrayList<>();

    /** Test hook: the purchase the next flow ends with and the queries return. */
    public static synchronized void giveTestPurchase(Purchase purchase) {
        testPurchases.add(purchase);
    }

    /** Test hook: back to unpaid. */
    public static synchronized void clearTestPurchases() {
        testPurchases.clear();
    }

    /** Test view: the in-app message categories of each showInAppMessages call, in order. */
    public static final List<List<Integer>> inAppMessageRequests = Collections.synchronizedList(new ArrayList<>());

    private static synchronized List<Purchase> purchases() {
        return new ArrayList<>(testPurchases);
    }

    private final PurchasesUpdatedListener listener;
    private int connectionState = 0; // DISCONNECTED

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public synchronized int getConnectionState() {
        return connectionState;
    }

    public synchronized boolean isReady() {
        return connectionState == 2;
    }

    /**
     * Connects from any state, even after endConnection, whereas the library answers a client that
     * was already closed with DEVELOPER_ERROR and does not reuse it.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        synchronized (this) {
            connectionState = 2; // CONNECTED
        }
        stateListener.onBillingSetupFinished(BillingResult.of(0, ""));
    }

    public synchronized void endConnection() {
        connectionState = 3; // CLOSED
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) return BillingResult.of(-1, "Service disconnected.");
        List<Purchase> owned = purchases();
        if (owned.isEmpty()) {
            listener.onPurchasesUpdated(BillingResult.of(1, "User canceled."), null); // USER_CANCELED
        } else {
            listener.onPurchasesUpdated(BillingResult.of(0, ""), owned);
        }
        return BillingResult.of(0, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!isReady()) {
            responseListener.onProductDetailsResponse(BillingResult.of(-1, "Service disconnected."), Collections.emptyList());
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            // Each product gets the fixed subscription details built in ProductDetails, whatever
            // its type, where the library returns only products set up in Play.
            details.add(new ProductDetails(product.productId, product.productType));
        }
        responseListener.onProductDetailsResponse(BillingResult.of(0, ""), details);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!isReady()) {
            responseListener.onQueryPurchasesResponse(BillingResult.of(-1, "Service disconnected."), Collections.emptyList());
            return;
        }
        // The product type in params is ignored, so every test purchase comes back for both
        // product types.
        responseListener.onQueryPurchasesResponse(BillingResult.of(0, ""), purchases());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        if (!isReady()) {
            responseListener.onAcknowledgePurchaseResponse(BillingResult.of(-1, "Service disconnected."));
            return;
        }
        for (Purchase purchase : purchases()) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) purchase.acknowledge();
        }
        responseListener.onAcknowledgePurchaseResponse(BillingResult.of(0, ""));
    }

    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener responseListener) {
        if (!isReady()) return BillingResult.of(-1, "Service disconnected.");
        inAppMessageRequests.add(new ArrayList<>(params.categoryIds));
        responseListener.onInAppMessageResponse(new InAppMessageResult(0, null)); // NO_ACTION_NEEDED
        return BillingResult.of(0, "");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The params are ignored and nothing is recorded, so build() succeeds even without this
         * call, whereas the library's build() throws IllegalArgumentException then.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }
}
