/*
 * Chrome client for PaymentWebActivity's web view; it holds the activity and the progress bar it
 * updates.
 */
package com.brivetor.android.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows the page's load progress in the bar and its title in the toolbar.
 */
class PaymentWebChromeClient extends WebChromeClient {
    final PaymentWebActivity activity;
    final ProgressBar progressBar;

    PaymentWebChromeClient(PaymentWebActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // newProgress runs from 0 to 100, matching a bar with the default maximum; showing and
        // hiding the bar is left to PaymentWebViewClient.
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.setTitle(title);
    }
}
