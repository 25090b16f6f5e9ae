/*
 * Stand-in for Play Billing 7.1.1's ProductDetails (see BillingClient.java). The stand-in client
 * describes any product asked for as a monthly subscription with a base plan, a "freetrial"
 * offer (one free month, then the monthly price) and a "welcome-3months" offer (three free months,
 * the offer the backend stand-in's coupon code redeems to).
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final List<SubscriptionOfferDetails> offers = new ArrayList<>();

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
        // The price is fixed at 500 yen, held as 500,000,000 micros (one million per unit), in
        // place of the price set for the product in Play.
        PricingPhase monthly = new PricingPhase("¥500", 500_000_000L, "P1M");
        offers.add(new SubscriptionOfferDetails(null, productId + ":base", Collections.emptyList(),
                Collections.singletonList(monthly)));
        offers.add(new SubscriptionOfferDetails("freetrial", productId + ":freetrial",
                Collections.singletonList("freetrial"),
                List.of(new PricingPhase("無料", 0L, "P1M"), monthly)));
        offers.add(new SubscriptionOfferDetails("welcome-3months", productId + ":welcome-3months",
                Collections.singletonList("coupon"),
                List.of(new PricingPhase("無料", 0L, "P3M"), monthly)));
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * Title and name are the product id, and the description is empty, where the library gives the
     * texts set for the product.
     */
    public String getTitle() {
        return productId;
    }

    public String getName() {
        return productId;
    }

    public String getDescription() {
        return "";
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerId;
        private final String offerToken;
        private final List<String> offerTags;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerId, String offerToken, List<String> offerTags, List<PricingPhase> phases) {
            this.offerId = offerId;
            this.offerToken = offerToken;
            this.offerTags = offerTags;
            this.pricingPhases = new PricingPhases(phases);
        }

        public String getOfferId() {
            return offerId;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public List<String> getOfferTags() {
            return offerTags;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String billingPeriod;

        PricingPhase(String formattedPrice, long priceAmountMicros, String billingPeriod) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.billingPeriod = billingPeriod;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }
    }
}
