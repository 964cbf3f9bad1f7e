package mobi.zendanix.integrate.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.SslErrorDialog;

/**
 * 用于打开外部WEB页面的WebView
 */
public class BrowserWebView extends WebView {

    private ProgressBar                progressBar;
    private String                     pendingPackage;
    private Activity                      activity;
    private OnTitleChangeListener titleListener; // 标题改变的监听器

    public BrowserWebView(Context context) {
        super(context);
        init(context);
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        activity = (Activity)context;
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);

        // 进度条 的高度为4
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dpToPx(context, 4), 0, 0);
        // WebView is an AbsoluteLayout, so these params place the bar by x and y; it starts at 0,0
        // with full width.
        progressBar.setLayoutParams(layoutParams);
        addView(progressBar);

        setWebChromeClient(new ProgressChromeClient());
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                SslErrorDialog.showSslErrorDialog(handler, activity);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DebugLog.debugLog("webView url " + url);
                // Returning false lets the WebView load the link itself; every other scheme
                // returns true below, whether or not an app opened it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    DebugLog.debugLog("webView自行处理");
                    return false;
                } else {
                    DebugLog.debugLog("webView：不是https");
                    try {
                        Intent i = null;
                        pendingPackage = null;
                        if (url.startsWith("android-app://")) {
                            i = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                            limitToBrowsable(i);
                        } else if (url.startsWith("intent://")) {
                            i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            limitToBrowsable(i);
                            pendingPackage = i.getPackage();
                        } else {
                            i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        }

                        context.startActivity(i);

                    } catch (Exception ex) {
                        // Parse and launch failures both reach here: handleError opens the store
                        // or shows the error, and a no_app toast follows in either case.
                        handleError(ex);
                        Activity act = (Activity) context;
                        act.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(act, ResourceUtil.getString(context, "no_app"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }

                    return true;
                }
            }
        });

        final WebSettings mWebSettings = getSettings();
        // JavaScript, DOM storage and script-opened windows are on; cache and database storage are
        // off.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(false);
        mWebSettings.setAppCacheEnabled(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // 更新进度条的位置，让其跟随 WebView 一起滚动
        AbsoluteLayout.LayoutParams layoutParams =
                (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        // Offsetting the bar by the scroll position keeps it at the visible top; after scrolling
        // to t = 300 it sits at y = 300 in content coordinates.
        layoutParams.x = l;
        layoutParams.y = t;
        progressBar.setLayoutParams(layoutParams);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 设置 标题改变的监听器
     */
    public void setTitleListener(OnTitleChangeListener listener) {
        // Set this before a page loads: onReceivedTitle calls the listener without a null check.
        this.titleListener = listener;
    }

    /**
     * 自定义的 WebChromeClient，用于处理页面加载进度变化和网页标题改变。
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 更新进度条的进度
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            DebugLog.debugLog("WRB TITLE=" + title);
            // 当网页标题改变时，回调 OnTitleChangeListener 接口的 onTitleChanged 方法
            titleListener.onTitleChanged(title);
        }
    }

    /**
     * 定义接口，用于标题改变的回调监听。
     */
    public interface OnTitleChangeListener {
        void onTitleChanged(String title);
    }

    private void handleError(final Exception e) {
        if (pendingPackage != null) {
            openMarket(pendingPackage);
        } else {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    private void openMarket(String packageName) {
        // The market: scheme is tried first; when no app handles it, the same package id is opened
        // on the Play Store web page.
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + packageName));
            activity.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Intent webIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            activity.startActivity(webIntent);
        }

    }

    private static void limitToBrowsable(Intent intent) {
        // BROWSABLE plus cleared component and selector means the Intent can only resolve to
        // activities that accept browsable launches, not an explicit class from the link.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
    }

    private void openIntentUrl(String url) {
        Intent intent = null;
        pendingPackage = null;
        try {
            if (url.startsWith("intent://")) {
                intent = Intent.parseUri(url,
                        Intent.URI_INTENT_SCHEME);
                limitToBrowsable(intent);
                pendingPackage = intent.getPackage();
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }

            activity.startActivity(intent);
        } catch (Exception ex) {
            handleError(ex);
        }
    }
}
