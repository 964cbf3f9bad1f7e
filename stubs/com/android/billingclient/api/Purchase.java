// Stand-in for the Play Billing library's Purchase: the original JSON, its signature and the purchase token.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    final String sku;
    private final String originalJson;
    private final String signature;
    private final String purchaseToken;

    Purchase(String sku, String originalJson, String signature, String purchaseToken) {
        this.sku = sku;
        this.originalJson = originalJson;
        this.signature = signature;
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** The stand-in holds only completed purchases. */
    public int getPurchaseState() {
        // Always PURCHASED in this stub, unlike the library's Purchase, which reads the state from
        // the JSON and can report PENDING.
        return PurchaseState.PURCHASED;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
