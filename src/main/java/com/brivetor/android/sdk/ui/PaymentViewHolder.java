/*
 * Keeps one payment row's icon and name views, plus the fragment the row belongs to, so a list row
 * can be reused without looking its views up again.
 */
package com.brivetor.android.sdk.ui;

import android.widget.ImageView;
import android.widget.TextView;

class PaymentViewHolder {
    final SelectPaymentFragment fragment;
    ImageView iconView;
    TextView nameView;

    PaymentViewHolder(SelectPaymentFragment fragment) {
        this.fragment = fragment;
    }
}
