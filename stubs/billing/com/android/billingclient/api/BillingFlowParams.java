/*
 * Stand-in for the billing client 3 library (com.android.billingclient.api), which no registry here serves.
 * It answers unpaid: no purchase exists unless a test records one with BillingClient.registrarCompra.
 */
package com.android.billingclient.api;

public final class BillingFlowParams {

    final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails skuDetails;

        /**
         * The library's builder also takes account and upgrade settings. This one keeps only the
         * SkuDetails.
         */
        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
