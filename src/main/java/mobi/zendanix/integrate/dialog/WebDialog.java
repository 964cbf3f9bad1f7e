/*
 * Shows a web page in a full-screen dialog under a title bar. setUrl stores the address and
 * returns this for chaining. onCreate, run by the first show, builds the WebView and loads the
 * URL, and every show loads the current URL again, which is how a URL set after the first display
 * reaches the page.
 */
package mobi.zendanix.integrate.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import mobi.zendanix.integrate.EventListenter.ActionListener;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.ui.TitleBar;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.SslErrorDialog;

/**
 * Web 弹出框
 */

public class WebDialog extends Dialog {

	public static WebDialog instance;

	private Activity activity;

	private WebView webView;

	private ResourceHelper resourceHelper;

	private String url;

	private int loadState = 1;

	public WebDialog setUrl(String url) {
		this.url = url;
		this.loadState = 1;
		return this;
	}

	int width;
	int height;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            上下文
	 */
	public WebDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void show() {
		super.show();
		// The WebView exists only after onCreate has run, which the first super.show triggers;
		// later shows reuse it and just load the current URL.
		if (webView != null) {
			webView.loadUrl(url);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
		buildLayout();
	}

	/**
	 * 设置弹窗属性
	 */
	private void setupWindow() {
		Window w = getWindow();

		w.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		w.setBackgroundDrawableResource(android.R.color.transparent);
		// Requested before buildLayout adds any views, as Window.requestFeature requires.
		w.requestFeature(Window.FEATURE_NO_TITLE);
		w.setGravity(Gravity.CENTER_HORIZONTAL);

		WindowManager.LayoutParams layoutParams = w.getAttributes();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		layoutParams.x = 0;
		layoutParams.y = 0;
		w.setAttributes(layoutParams);

		setCanceledOnTouchOutside(false);
	}

	/**
	 * 创建弹出界面布局
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void buildLayout() {

		DialogLayouts dialogLayouts = new DialogLayouts();
		LinearLayout rootLayout = dialogLayouts.createDialogLayout(activity, this);

		// region 添加标题

		TitleBar titleBar = new TitleBar();

		RelativeLayout titleView = titleBar.setTitle(ResourceUtil.getString(activity, "flow_notice_title")).setDividerVisible(false).setBackImage("back1.png").setQuestionImage("zendanix_close.png")
				.setActionListener(new ActionListener() {

					// onStart also asks DialogUtils to close the message notice dialog for this
					// Activity, while onStop only closes this one.
					@Override
					public void onStart() {
						WebDialog.this.dismiss();
						DialogUtils.closeMessageNoticeDialog(activity);
					}

					@Override
					public void onStop() {
						WebDialog.this.dismiss();
					}
				}).buildView(activity, resourceHelper, true, true);

		// endregion

		// region 添加 WebView

		webView = new WebView(activity);

		LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(-1, -1);
		webView.setLayoutParams(webViewLayoutParams);
		// JavaScript is enabled for every page loaded in this view.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Hands the SSL handler to SslErrorDialog, and the page load waits until that
				// handler proceeds or cancels.
				SslErrorDialog.showSslErrorDialog(handler, activity);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this view and returning true keeps followed links inside the
				// dialog instead of handing them to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}
		});
		// Loads the url set before the dialog was created.
		webView.loadUrl(url);

		// endregion

		// region 将子视图添加到弹窗中

		rootLayout.addView(titleView);
		rootLayout.addView(webView);

		// endregion
	}

	@Override
	public void onBackPressed() {
		// Back closes only this dialog, without the notice-dialog call made by the title bar's
		// onStart.
		dismiss();
	}

}
