/*
 * A full-screen dialog that shows a web page in a WebView under a title bar and gives that page a
 * JavaScript bridge. The url must be given through init before the first show, because onCreate
 * builds the view and loads it, and each show loads it again. The web view client records every
 * page that starts in pageUrl and toggles the title bar's back button. Each bridge method first
 * checks pageUrl against the gift page's scheme and host, then returns device and account data,
 * shows a toast, copies text or goes back.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import mobi.zendanix.integrate.EventListenter.ActionListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.object.IntegrateConfig;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.ui.TitleBar;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DeviceInfoFactory;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.SslErrorDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftDialog extends Dialog {
	private TitleBar dialogTitle;
	private ResourceHelper resourceLoader;
	private String url;
	private WebView webView;
	private Activity activity;
	/**
	 * The page the view shows, set as each page starts. The bridge answers only pages of the gift
	 * page's host.
	 */
	private volatile String pageUrl;

	public GiftDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * Returns this so a caller can chain init and show.
	 */
	public GiftDialog init(String url) {
		this.url = url;
		return this;
	}

	@Override
	public void show() {
		// A repeat show reloads the url, so the dialog reopens on the gift page rather than on the
		// page last visited.
		super.show();
		if (webView != null)
			webView.loadUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initDialog comes first because requestFeature must be called before any content is added
		// to the window.
		initDialog();
		initView();
	}

	private void initDialog() {
		Window window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER_HORIZONTAL);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN; // 设置全屏
		lp.x = 0;// 新位置X坐标
		lp.y = 0;// 新位置Y坐标
		window.setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}

	private void initView() {
		LinearLayout layout = new DialogLayouts().createDialogLayout(activity,
				this);
		// The listener's onStart closes the dialog, and its onStop steps the web view back one
		// page in its history.
		dialogTitle = new TitleBar().setTitle(ResourceUtil.getString(activity, "flow_gift_title"))
				.setDividerVisible(false).setBackImage("back1.png")
				.setQuestionImage("zendanix_close.png")
				.setActionListener(new ActionListener() {

					@Override
					public void onStart() {
						dismiss();
					}

					@Override
					public void onStop() {
						webView.goBack();
					}
				});
		dialogTitle.buildView(activity, resourceLoader, true, true);

		webView = new WebView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(params);
		webView.setWebViewClient(new GiftWebViewClient());
		webView.loadUrl(url);
		// Every JavascriptInterface method of JSObject is reachable from any page this view loads,
		// which is why each one checks the host first.
		webView.addJavascriptInterface(new JSObject(), "sdk_js_bridge");
		
		webView.getSettings().setJavaScriptEnabled(true);//支持JS
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// an https page loads no http content
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		webView.getSettings().setSupportZoom(true);//支持缩放
		webView.getSettings().setBuiltInZoomControls(true);//支持内置缩放控件
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		layout.addView(dialogTitle.buildView(activity, resourceLoader, true,true));
		layout.addView(webView);
	}

	@Override
	public void onBackPressed() {
		dismiss();
	}

	private class GiftWebViewClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView view,
				final SslErrorHandler handler, final SslError error) {
			SslErrorDialog.showSslErrorDialog(handler, activity);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads in this same view instead of an outside app; returning true tells
			// WebView the load is handled.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Stored before the back-button choice so the bridge checks the page now starting; the
			// field is volatile because bridge calls read it off the UI thread.
			pageUrl = url;
			// The back button is hidden on the gift start page and shown everywhere else, so it
			// only appears after navigating onward.
			if(url.equals("https://api.sdkhost.example/gift/index.html")){
				dialogTitle.hideBackButton();
			}else{
				dialogTitle.showBackButton();
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
	}

	public class JSObject {
		/** True while the page shown has the scheme and host of the gift page this dialog opened. */
		private boolean onGiftPage() {
			// Before any page has started, pageUrl is null and the dialog's own url is compared
			// with itself, so the check passes. Example: an https page on the gift host passes
			// whatever its path, while the same host over http fails.
			Uri page = Uri.parse(pageUrl != null ? pageUrl : url), gift = Uri.parse(url);
			return TextUtils.equals(page.getScheme(), gift.getScheme())
					&& TextUtils.equals(page.getHost(), gift.getHost());
		}

		@JavascriptInterface
		public String getSDKInfo() {
			// Pages that fail the check get null instead of the device and game fields.
			if (!onGiftPage()) return null;
			DebugLog.debugLog("getSDKInfo");
			JSONObject object = new JSONObject();
			try {
				object.put("android_id", DeviceInfoFactory.getInstance(activity).getAndroidId());
				object.put("sdk_version", "1.9.2");
				object.put("game_id", Constants.ZENDANIX_GAME_ID);
				object.put("package_id", Constants.ZENDANIX_PACKET_ID);
				object.put("lang", Constants.LANGUAGE_TYPE);
				// On a JSONException the stack trace is printed, and the fields already put are
				// still returned.
				object.put("platform", "1");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DebugLog.debugLog("getSDKInfo object.toString() = " + object.toString());
			return object.toString();
		}

		@JavascriptInterface
		public String getUserInfo() {
			if (!onGiftPage()) return null;
			DebugLog.debugLog("getUserInfo");
			JSONObject object = new JSONObject();
			try {
				// The fields carry the app id and app key from IntegrateConfig under the keys the
				// page reads.
				object.put("login_account",
						IntegrateConfig.getInstance().getAppId());
				object.put("session_id",
						IntegrateConfig.getInstance().getAppKey());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DebugLog.debugLog("getUserInfo object.toString() = " + object.toString());
			return object.toString();
		}

		@JavascriptInterface
		public void showToast(final String message) {
			if (!onGiftPage()) return;
			DebugLog.debugLog("showToast");
			// Bridge calls arrive off the UI thread, so the toast is posted to the activity's UI
			// thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, message, Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
		
		@JavascriptInterface
		public void copyCode(String code) {
			if (!onGiftPage()) return;
			DebugLog.debugLog("copyCode");
			ClipboardManager clipboard = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Replaces the system clipboard's primary clip with the code as plain text.
			clipboard.setPrimaryClip(ClipData.newPlainText("Label", code));
		}
		
		@JavascriptInterface
		public void goBack(){
			if (!onGiftPage()) return;
			// Bridge calls come on a background thread; the WebView is used on the UI thread only.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.goBack();
				}
			});
		}
	}
}
