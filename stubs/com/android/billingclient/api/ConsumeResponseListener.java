// Stand-in for the Play Billing library's ConsumeResponseListener: the callback for consume results.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
