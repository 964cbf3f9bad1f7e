/*
 * Hosts a web payment page in a full-screen dialog and turns the page's reports, received through
 * a JavaScript bridge, into calls on two listeners. PayResultListener gets 1 for success, -1 for
 * failure and 0 when nothing was reported. GameSDKPaymentListener gets success, failure or cancel.
 * handlePayResult records status, failCode, payMessage and paid, and these are read again when the
 * user leaves through the back key or the back button. For payType 3, leaving with no report makes
 * the dialog ask the server for the order state before it reports success or cancel.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.EventListenter.PayResultListener;
import mobi.zendanix.integrate.EventListenter.WebJSObject;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.httputil.HttpClient;
import mobi.zendanix.integrate.httputil.callback.HttpCallback;
import mobi.zendanix.integrate.stats.MessageManager;
import mobi.zendanix.integrate.object.RZOrderStateBean;
import mobi.zendanix.integrate.ui.BrowserWebView;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.JsonParser;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.TjEvents;

import org.json.JSONObject;

public class PaymentWebDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * Status values written by handlePayResult. UNSET means the page has reported nothing yet.
	 * Steps 2 and 3 have no constant and only toggle paid.
	 */
	public static final int STATE_UNSET = -1;
	public static final int STATE_SUCCESS = 0;
	public static final int STATE_FAILED = 1;
	/**
	 * The name under which the WebJSObject bridge is exposed to the page's script.
	 */
	private static final String JS_INTERFACE_NAME = "over_seas_js_interface";
	private Activity activity;

	private TextView titleView;
	private ImageView backButton;

	/**
	 * status, failCode and payMessage keep the last notification from the page until the user
	 * leaves the dialog.
	 */
	private int status = STATE_UNSET;
	/**
	 * Set by step 2 and cleared by step 3. While it is true, leaving the dialog reports success
	 * even though status matches neither constant.
	 */
	private boolean paid;
	private int failCode = -1;
	private String payMessage;
	private GameSDKPaymentListener paymentListener;
	private String pageUrl;
	private String jsToken;
	private PayResultListener resultListener;
	private int payType = 1;
	private String orderId;
	private PayInfo payInfo;
	private RoleInfo roleInfo;
	private String gameOrderId;

	/**
	 * The endpoint queried on back press when payType is 3, to learn the order's state on the
	 * server.
	 */
	public String statusUrl = "https://pay.sdk-host.example/payment/razer/payment_status";

	public PaymentWebDialog(Activity activity, String pageUrl, String jsToken,
							GameSDKPaymentListener listener, String orderId, int payType, PayInfo payInfo, RoleInfo roleInfo,
							String gameOrderId, PayResultListener resultListener) {
		super(activity);
		this.activity = activity;
		this.pageUrl = pageUrl;
		this.jsToken = jsToken;
		this.payType = payType;
		this.orderId = orderId;
		this.payInfo = payInfo;
		this.roleInfo = roleInfo;
		this.gameOrderId = gameOrderId;
		this.paymentListener = listener;
		this.resultListener = resultListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
		buildLayout();
    }

	private void buildLayout() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setBackgroundColor(Color.parseColor("#ffffff"));
		layout.setOrientation(LinearLayout.VERTICAL);

		WindowManager wm = activity.getWindowManager();
		Display display = wm.getDefaultDisplay();
		// The content view is sized explicitly to the full display in pixels rather than relying
		// on the window layout.
		int width = display.getWidth();
		int height = display.getHeight();

		setContentView(layout, new ViewGroup.LayoutParams(width, height));

		LinearLayout headerLayout = new LinearLayout(activity);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity, 50)));

		backButton = new ImageView(activity);
		LinearLayout.LayoutParams backLp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(activity, 50), DensityUtil.dpToPx(activity, 50));
		backButton.setLayoutParams(backLp);
        backButton.setBackground(new ResourceHelper(activity).loadSdkDrawable("back1.png"));
		backButton.setOnClickListener(this);

		titleView = new TextView(activity);
		titleView.setTextSize(18);
		LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dpToPx(activity, 50));
		titleView.setLayoutParams(tvLp);
		// The right margin equals the back button's 50dp width, so the title is centered on the
		// screen instead of in the space left over.
		tvLp.setMargins(0, 0, DensityUtil.dpToPx(activity, 50), 0);
		titleView.setTextColor(Color.BLACK);
		titleView.setGravity(Gravity.CENTER);
		tvLp.gravity = Gravity.CENTER;

		headerLayout.addView(backButton);
		headerLayout.addView(titleView);

		BrowserWebView browserWebView = new BrowserWebView(activity);
		browserWebView.setBackgroundColor(Color.parseColor("#ffffff"));
		browserWebView.setTitleListener(new BrowserWebView.OnTitleChangeListener() {
			@Override
			public void onTitleChanged(String title) {

			}
		});
		browserWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		WebSettings setting = browserWebView.getSettings();
		// JavaScript must be enabled for the page to call the bridge added below.
		setting.setJavaScriptEnabled(true);
		// 添加javascript api
		browserWebView.addJavascriptInterface(new WebJSObject(new WebJSObject.NotifyListener() {
			@Override
			public void onNotify(int step, int type, String message) {
				handlePayResult(step, type, message);
			}
		}, jsToken), JS_INTERFACE_NAME);
		layout.addView(headerLayout);
		layout.addView(browserWebView);

		DebugLog.debugLog("H5 url = "+pageUrl);
		DebugLog.debugLog("https方式");
		browserWebView.loadUrl(pageUrl);

	}

	/**
	 * Records every notification, then acts on the step. For example, step 3 with type 7 sets
	 * status to 3 and paid to false, and a later back press then reports -1 and onPayFailed(7,
	 * message). Steps other than 0 and 1 leave the dialog open.
	 */
	private void handlePayResult(int step, int type, String message) {
		status = step;
		failCode = type;
		payMessage = message;
		//成功
		if (step == STATE_SUCCESS) {
			resultListener.onPayResult(1, payMessage);
			paymentListener.onPaySuccess();
			// After a success, notices tied to gameOrderId are fetched before the dialog closes.
			MessageManager.getInstance().fetchNotices(gameOrderId);
			dismiss();
		} else if (step == STATE_FAILED) {

			resultListener.onPayResult(-1, payMessage);
			paymentListener.onPayFailed(failCode, payMessage);
			dismiss();
		} else if (step == 2) {
			paid = true;
		} else if (step == 3) {
			paid = false;
		}
		
	}

	private void setupWindow() {
		Window window = getWindow();
		window.setLayout(-1, -1);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = 0;
		params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		window.setAttributes(params);
		
		setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Leaving with paid set reports success. Leaving after any recorded non-success step reports
	 * failure with the stored code. Leaving with nothing recorded reports 0, and the final call
	 * depends on payType.
	 */
	@Override
	public void onBackPressed() {
		if (paid) {
			resultListener.onPayResult(1, payMessage);
			paymentListener.onPaySuccess();
		} else {

			if (status == STATE_UNSET) {

				// 0 is reported before the order state is known. For payType 3, the
				// paymentListener call comes later from the HTTP callback.
				resultListener.onPayResult(0, payMessage);

					if (payType == 3) {
						// Ask the server for the order state before reporting the result
						JSONObject json = new JSONObject();
						try {
							// JSONObject.put throws the checked JSONException, which the outer
							// catch turns into a cancel.
							json.put("order_id", orderId);

							DebugLog.debugLog("order_id:"+orderId);
							// Each outcome is posted to the activity's UI thread, so listener
							// calls run there whichever thread delivers the response.
							HttpClient.getInstance().post(activity, statusUrl, json, new HttpCallback() {
								@Override
								public void onFinish(String response) {

									DebugLog.debugLog(response);

									if (response != null) {
										try {
											JSONObject object = new JSONObject(response);
											int code = object.optInt("code",-1);
											// Only code 0 lets the body be parsed. Any other code,
											// or a parse error, counts as a cancel.
											if (code == 0) {
												RZOrderStateBean bean = new JsonParser().fromJson(response, RZOrderStateBean.class);
												// This local status is the server's payment_status
												// and hides the field of the same name. Only 1
												// counts as paid.
												int status = bean.getData().getPayment_status();
												DebugLog.debugLog(bean.getData().toString());
												if (status == 1) {
													activity.runOnUiThread(new Runnable() {
														@Override
														public void run() {

															// A payment event is sent before onPaySuccess, using
															// the ids and amounts from payInfo and roleInfo.
															TjEvents.sendPaymentEvent(activity,
																	Constants.ZENDANIX_GAME_ID,
																	Constants.ZENDANIX_PACKET_ID,
																	System.currentTimeMillis(),
																	"1.9.2",
																	gameOrderId,
																	orderId,
																	payInfo.getCpOrderId(),
																	5, payInfo.getCurrency(), payInfo.getTotalFee(),
																	roleInfo.getRoleId(),
																	roleInfo.getRoleName(),
																	roleInfo.getAreaId(), roleInfo.getLevel(), roleInfo.getVip());

															paymentListener.onPaySuccess();

														}
													});

												} else {
													activity.runOnUiThread(new Runnable() {
														@Override
														public void run() {

													paymentListener.onPayCancel();
														}
													});
												}
											} else {

												activity.runOnUiThread(new Runnable() {
													@Override
													public void run() {

												paymentListener.onPayCancel();
													}
												});
											}
										} catch (Exception e) {
											activity.runOnUiThread(new Runnable() {
												@Override
												public void run() {

											paymentListener.onPayCancel();
												}
											});
											e.printStackTrace();
										}
									}
								}

								@Override
								public void onError(String error) {

									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {

											paymentListener.onPayCancel();
										}
									});
								}
							});
						} catch (Exception e) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {

							paymentListener.onPayCancel();
								}
							});
							e.printStackTrace();
						}
					} else {

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

						paymentListener.onPayCancel();
							}
						});
					}

			} else {

				resultListener.onPayResult(-1, payMessage);
				paymentListener.onPayFailed(failCode, payMessage);
			}
		}
		// Runs right away, before the status request returns. The HTTP callbacks use only the
		// activity and listener fields, so they still run after the dialog is dismissed.
		dismiss();
		
	}

	/**
	 * Same reporting as the back key, except that it never queries the server. With nothing
	 * recorded it cancels immediately, whatever the payType.
	 */
	@Override
	public void onClick(View view) {
		if (view == backButton) {
			if (paid) {
				resultListener.onPayResult(1, payMessage);
				paymentListener.onPaySuccess();
			} else {
				if (status == STATE_UNSET) {
					resultListener.onPayResult(0, payMessage);
					paymentListener.onPayCancel();
				} else {
					resultListener.onPayResult(-1, payMessage);
					paymentListener.onPayFailed(failCode, payMessage);
				}
			}
			dismiss();
		}
	}
	
}
