package com.brivetor.android.sdk.ui;

import android.webkit.WebViewClient;

/**
 * Plain web view client: every link opens in the view itself.
 */
public class DefaultWebViewClient extends WebViewClient {
}
