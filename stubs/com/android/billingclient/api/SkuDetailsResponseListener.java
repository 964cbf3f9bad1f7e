// Stand-in for the Play Billing library's SkuDetailsResponseListener: the callback for product look-ups.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
