/*
 * Turns a toolbar tap into a synthetic back-key press on PaymentWebActivity.
 */
package com.brivetor.android.sdk;

import android.view.KeyEvent;
import android.view.View;

/**
 * The toolbar's up arrow leaves the pay page like the back key.
 */
class NavigationClickListener implements View.OnClickListener {
    final PaymentWebActivity activity;

    NavigationClickListener(PaymentWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only ACTION_DOWN is sent, so the activity's onKeyDown alone decides how the page is
        // left; no key-up follows.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
