/*
 * Adds no behaviour of its own: it only passes a SelectMorePaymentFragment to
 * PaymentClickListener's constructor.
 */
package com.brivetor.android.sdk.ui;

/**
 * Rows of the list shown after the user chose another country: picking works the same.
 */
class PickedCountryPaymentClickListener extends PaymentClickListener {

    PickedCountryPaymentClickListener(SelectMorePaymentFragment fragment) {
        super(fragment);
    }
}
