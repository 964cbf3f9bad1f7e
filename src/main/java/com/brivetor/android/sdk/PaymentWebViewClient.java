/*
 * Web view client for PaymentWebActivity that sorts every link the pay page opens into one of
 * three cases and toggles the progress bar around page loads. downloadID is a one-element array
 * passed in by the creator, so an id written here is visible to whoever holds that array without a
 * callback.
 */
package com.brivetor.android.sdk;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Keeps web links in the pay page, downloads PDF slips (e.g. a boleto; the download id goes into
 * downloadID[0]) and hands other schemes (mailto:, app links) to the system.
 */
class PaymentWebViewClient extends WebViewClient {
    final PaymentWebActivity activity;
    final long[] downloadID;
    final ProgressBar progressBar;

    PaymentWebViewClient(PaymentWebActivity activity, long[] downloadID, ProgressBar progressBar) {
        this.activity = activity;
        this.downloadID = downloadID;
        this.progressBar = progressBar;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Tests the whole URL lower-cased: ".../SLIP.PDF" is downloaded, but a link with a query
        // after ".pdf" loads in the view. Each download overwrites the previous id.
        if (url.toLowerCase().endsWith(".pdf")) {
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadID[0] = manager.enqueue(new DownloadManager.Request(uri)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED));
            return true;
        }
        // Returning false lets the web view load web links itself.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
        // Other schemes are consumed even when no app can open them, so the web view never tries
        // to load them.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
    }
}
