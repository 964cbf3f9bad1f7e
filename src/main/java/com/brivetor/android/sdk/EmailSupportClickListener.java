/*
 * Forwards a tap to contactSupport on the PaymentWebActivity it was built with, and does nothing
 * else.
 */
package com.brivetor.android.sdk;

import android.view.View;

class EmailSupportClickListener implements View.OnClickListener {
    final PaymentWebActivity activity;

    EmailSupportClickListener(PaymentWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.contactSupport();
    }
}
