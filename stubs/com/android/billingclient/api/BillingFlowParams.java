// Stand-in for the Play Billing library's BillingFlowParams: the product and the obfuscated ids put into the purchase.
package com.android.billingclient.api;

/**
 * No check for missing SkuDetails here, whereas the library's build throws.
 */
public class BillingFlowParams {
    SkuDetails skuDetails;
    String obfuscatedProfileId;
    String obfuscatedAccountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedProfileId(String id) {
            params.obfuscatedProfileId = id;
            return this;
        }

        public Builder setObfuscatedAccountId(String id) {
            params.obfuscatedAccountId = id;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
