/*
 * Forwards the tap to PaymentWebActivity.shareByEmail, then records "send" in the shared action
 * log once that call returns.
 */
package com.brivetor.android.sdk;

import android.view.View;

import com.brivetor.android.sdk.util.CommonUtils;

/**
 * The instructions' send button: shares the pay link by email.
 */
class SendLinkClickListener implements View.OnClickListener {
    final PaymentWebActivity activity;

    SendLinkClickListener(PaymentWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareByEmail();
        CommonUtils.getActionLog().add("send");
    }
}
