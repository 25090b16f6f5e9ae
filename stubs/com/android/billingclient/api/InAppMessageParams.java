/* Stand-in for Play Billing 7.1.1's InAppMessageParams (see BillingClient.java). */
package com.android.billingclient.api;

import java.util.ArrayList;

public final class InAppMessageParams {
    final ArrayList<Integer> categoryIds;

    private InAppMessageParams(ArrayList<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ArrayList<Integer> categoryIds = new ArrayList<>();

        public Builder addInAppMessageCategoryToShow(int categoryId) {
            if (!categoryIds.contains(categoryId)) categoryIds.add(categoryId);
            return this;
        }

        public InAppMessageParams build() {
            return new InAppMessageParams(categoryIds);
        }
    }
}
