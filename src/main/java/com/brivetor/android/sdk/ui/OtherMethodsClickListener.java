/*
 * Forwards a tap to showMorePayments on the SelectPaymentFragment it was built with, and does
 * nothing else.
 */
package com.brivetor.android.sdk.ui;

import android.view.View;

/**
 * The "other payment methods" row opens the full list.
 */
class OtherMethodsClickListener implements View.OnClickListener {
    final SelectPaymentFragment fragment;

    OtherMethodsClickListener(SelectPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showMorePayments();
    }
}
