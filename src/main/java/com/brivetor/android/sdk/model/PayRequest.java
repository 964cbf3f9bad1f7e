/*
 * Mutable request the caller fills through chained setters before passing it to
 * BrivetorActivity.start; being Serializable lets it travel as an Intent extra. submitPayment
 * sends its fields as the order_id, amount, currency, description, pm_id and pm_name properties of
 * the create call.
 */
package com.brivetor.android.sdk.model;

import java.io.Serializable;

/**
 * What the game asks to pay: order, amount, currency and description, set by the caller of
 * BrivetorActivity.start. The payment method is filled in when the user picks one.
 */
public class PayRequest implements Serializable {
    private String orderId;
    /**
     * Kept and sent as text, so its format is exactly what the caller gives.
     */
    private String amount;
    private String currency;
    private String description;
    /**
     * Unset until a method is picked; a body built without it leaves out pm_id and pm_name.
     */
    private String pmId;
    private String pmName;

    public String getOrderId() {
        return orderId;
    }

    public PayRequest setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public PayRequest setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public PayRequest setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public PayRequest setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getPMId() {
        return pmId;
    }

    public PayRequest setPMId(String pmId) {
        this.pmId = pmId;
        return this;
    }

    public String getPMName() {
        return pmName;
    }

    public PayRequest setPMName(String pmName) {
        this.pmName = pmName;
        return this;
    }
}
