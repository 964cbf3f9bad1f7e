/*
 * Item click listener shared by the payment lists; the adapter's items must be PopularPayment, or
 * the cast throws.
 */
package com.brivetor.android.sdk.ui;

import android.view.View;
import android.widget.AdapterView;

import com.brivetor.android.sdk.model.PopularPayment;

/**
 * A tapped row of a payment list picks that method.
 */
class PaymentClickListener implements AdapterView.OnItemClickListener {
    final BrivetorBaseFragment fragment;

    PaymentClickListener(BrivetorBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // selectPayment is declared on BrivetorBaseFragment, so any fragment subclass can use this
        // listener.
        fragment.selectPayment((PopularPayment) parent.getItemAtPosition(position));
    }
}
