/*
 * Immutable result of the create call. onPaymentCreated fills it from the gateway's data object
 * and passes it as the "intent_key" extra to PaymentWebActivity, and the caller receives it as the
 * "data" extra.
 */
package com.brivetor.android.sdk.model;

import java.io.Serializable;

/**
 * The payment the gateway created: its transaction, the page to pay it on, and the method and
 * payer it was made for.
 */
public class PayResponse implements Serializable {
    private final String transactionId;
    private final String redirectUrl;
    private final String pmId;
    private final String pmName;
    /**
     * An empty string rather than null when the gateway leaves it out, because it is read with
     * optString.
     */
    private final String payerEmail;

    public PayResponse(String transactionId, String redirectUrl, String pmId, String pmName, String payerEmail) {
        this.transactionId = transactionId;
        this.redirectUrl = redirectUrl;
        this.pmId = pmId;
        this.pmName = pmName;
        this.payerEmail = payerEmail;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getPMId() {
        return pmId;
    }

    public String getPMName() {
        return pmName;
    }

    public String getPayerEmail() {
        return payerEmail;
    }
}
