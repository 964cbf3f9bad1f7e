/*
 * Pairs a method's pm id with its display name; PaymentClickListener takes one from the tapped row
 * and passes it to selectPayment.
 */
package com.brivetor.android.sdk.model;

/**
 * A payment method as listed to the user.
 */
public class PopularPayment {
    private final String pmId;
    private final String name;

    public PopularPayment(String pmId, String name) {
        this.pmId = pmId;
        this.name = name;
    }

    public String getPMId() {
        return pmId;
    }

    public String getName() {
        return name;
    }
}
