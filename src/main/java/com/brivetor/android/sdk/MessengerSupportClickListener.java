/*
 * Click handler for a PaymentWebActivity support button: it opens a chat link when an app can
 * handle it and records the tap in the shared action log.
 */
package com.brivetor.android.sdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brivetor.android.sdk.util.CommonUtils;

/**
 * Opens a Messenger chat with the gateway's support page "paygate".
 */
class MessengerSupportClickListener implements View.OnClickListener {
    final PaymentWebActivity activity;

    MessengerSupportClickListener(PaymentWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.me/paygate"));
        // When no app can open the link, nothing is started, which avoids
        // ActivityNotFoundException; the tap is still logged.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
        CommonUtils.getActionLog().add("contact_messenger");
    }
}
