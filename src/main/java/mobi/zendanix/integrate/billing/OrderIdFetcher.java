/*
 * Requests an order id from the payment backend for one of five web payment flows and, on success,
 * opens a PaymentWebDialog that takes the customer through the payment page. Each fetch method
 * follows the same path: it fills a JSON body from DeviceInfo, PayInfo, RoleInfo, Constants and
 * IntegrateConfig, shows the progress indicator, posts the body to its URL field through
 * HttpClient, and handles the reply in an HttpCallback. A reply with code 0 and non-null data
 * opens the dialog on the UI thread. A network error, a non-zero code, an unmappable reply or an
 * exception while building the request each close the progress indicator, report onPayFailed(-1,
 * ...) to the shared paymentListener on the UI thread, and send an error event through TjEvents on
 * a new thread. All state lives in one lazily created instance, and setPaymentListener must be
 * called on it before any fetch, because every failure path and every dialog uses that listener.
 */
package mobi.zendanix.integrate.billing;

import android.app.Activity;

import mobi.zendanix.integrate.EventListenter.PayResultListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.httputil.HttpClient;
import mobi.zendanix.integrate.httputil.callback.HttpCallback;
import mobi.zendanix.integrate.httputil.bean.CodeMessage;
import mobi.zendanix.integrate.dialog.PaymentWebDialog;
import mobi.zendanix.integrate.object.IntegrateConfig;
import mobi.zendanix.integrate.object.MCOrderIdBean;
import mobi.zendanix.integrate.object.MgOrderBean;
import mobi.zendanix.integrate.object.PPOrderIdBean;
import mobi.zendanix.integrate.object.RZOrderIdBean;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DeviceInfo;
import mobi.zendanix.integrate.util.JsonParser;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.TjEvents;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 功能：获取第三方支付订单号 <br>
 */
public class OrderIdFetcher {
    /**
     * The single shared object, created on the first getInstance call. The listener and the URL
     * fields below therefore apply to every caller in the process, not just to the one that set
     * them.
     */
    private static OrderIdFetcher instance;

    /**
     * 支付回调监听
     */
    private GameSDKPaymentListener paymentListener;

    /**
     * 获取order_id的地址
     */
    public String paypalOrderUrl = "https://pay.gamesdk.example/payment/paypal/get_order_id";

    /**
     * Endpoint read by getOrderIdForMyCard each time it posts. It is public and non-final, so a
     * caller can reassign it before a request, and the next post uses the new value.
     */
    public String mycardOrderUrl = "https://pay.gamesdk.example/payment/mycard/get_order_id";

    /**
     * Endpoint read by getOrderIdForRazer, whose reply is mapped onto RZOrderIdBean.
     */
    public String razerOrderUrl = "https://pay.gamesdk.example/payment/razer/get_order_id";

    /**
     * Endpoint read by getOrderIdForUpay. Its reply is mapped onto the same RZOrderIdBean type as
     * the Razer reply, so both servers must answer with the same shape.
     */
    public String upayOrderUrl = "https://pay.gamesdk.example/payment/upay/get_order_id";

    /**
     * Endpoint read by getOrderIdForMg. The request sent here is the only one that also carries
     * the platform and payway fields.
     */
    public String mgOrderUrl = "https://pay.gamesdk.example/mg/get_order_id";

    /**
     * Private, so getInstance is the only way to obtain an object, and the listener stored through
     * setPaymentListener is shared by all fetch calls.
     */
    private OrderIdFetcher() {
    }

    /**
     * Returns the shared fetcher and creates it on first use. Later calls return the same object
     * with whatever listener and URLs were set on it before.
     */
    public static OrderIdFetcher getInstance() {
        // The object is built only when no instance exists yet, so the fields keep their values
        // across calls.
        if (instance == null) {
            instance = new OrderIdFetcher();
        }
        // The same reference is also returned by setPaymentListener, which allows chained calls.
        return instance;
    }

    /**
     * paypal获取订单
     *
     * @param activity 当前界面的Activity引用
     * @param payInfo  支付信息
     */
    public void getOrderIdForPaypal(final Activity activity, final PayInfo payInfo, DeviceInfo info, final RoleInfo roleInfo) {
        // Builds the order request for the PayPal flow and posts it. On success it copies the form
        // parameters from the server reply into a JSON string and gives that string to a
        // PaymentWebDialog. info, payInfo and roleInfo are dereferenced while the body is built,
        // so a null argument throws inside the try block and ends in the generic failure path of
        // the catch below; nothing is sent to the server in that case.
        DebugLog.debugLog("getOrderIdForPaypal");

        // The request body. It is filled field by field and sent once; a new object is made on
        // every call, so requests never share a body.
        JSONObject object = new JSONObject();

        try {
            // Logs the DeviceInfo before any of its getters run, so a null info is logged as
            // "null" just before the first getter throws.
            DebugLog.debugLog("设备信息类info===" + info);

            // The device identity comes from two sources: android_id and mac come from the passed
            // DeviceInfo, while device_code is read from Constants, not from info.
            object.put("android_id", info.getAndroidId());
            object.put("mac", info.getMac());
            object.put("device_code", Constants.DEVICE_ID);

            // package_id and game_id are read from Constants. The same two constants are passed to
            // every TjEvents report in this class, so the request and its events share the same
            // ids.
            object.put("package_id", Constants.ZENDANIX_PACKET_ID);
            object.put("game_id", Constants.ZENDANIX_GAME_ID);
            // game_server_id and cp_order_id are copied unchanged from the caller's PayInfo.
            // cp_order_id is also sent again in the payment event after a successful payment.
            object.put("game_server_id", payInfo.getGameServerId());
            object.put("cp_order_id", payInfo.getCpOrderId());
            // login_account holds IntegrateConfig's getAppId() value. The same value is passed to
            // every TjEvents call and to the dialog, so all of them carry the same id.
            object.put("login_account", IntegrateConfig.getInstance().getAppId());
            // total_fee is sent as text, whatever numeric type getTotalFee returns. String.valueOf
            // turns a fee of 99 into "99", so the server receives a JSON string and not a JSON
            // number.
            object.put("total_fee", String.valueOf(payInfo.getTotalFee()));
            // Only the PayPal flow writes total_fee through smLog; the other flows log it with
            // DebugLog.
            DefaultGameMethod.getInstance().smLog("total_fee===" + payInfo.getTotalFee());
            object.put("currency", payInfo.getCurrency());
            // product_id is filled from getChannelOrderId(), not from a product getter. Every flow
            // uses this same pairing, so a change to the PayInfo field affects all five requests.
            object.put("product_id", payInfo.getChannelOrderId());
            // sdk_version is read from DefaultGameMethod.getVersion() when the body is built.
            object.put("sdk_version", DefaultGameMethod.getInstance().getVersion());
            object.put("role_id", roleInfo.getRoleId());
            object.put("role_name", roleInfo.getRoleName());
            // lang and gps_adid are read from Constants as they stand at this moment. This code
            // does no lookup, so a value that is still unset is sent as it is.
            object.put("lang", Constants.LANGUAGE_TYPE);
            object.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);

            // Logs the complete body before it is posted.
            DebugLog.debugLog("getOrderIdForPaypal object = " + object.toString());
            // The progress indicator is shown before the post. The error callback, the success
            // branch, both failure branches and the catch block each close it again.
            DefaultGameMethod.getInstance().showProGress();
            // The result never comes back as a return value. It reaches the caller only through
            // paymentListener.onPayFailed or through the dialog opened in onFinish.
            HttpClient.getInstance().post(activity, paypalOrderUrl, object, new HttpCallback() {
                @Override
                public void onError(String error) {
                    // Connection failure: closes the progress indicator, shows a toast, notifies
                    // the listener and reports an error event. Only the PayPal flow shows a toast
                    // in this callback; the other four fetch methods skip that step.
                    DebugLog.debugLog("getOrderIdForPaypal() OkHttpUtil.post onFailure:");
                    DefaultGameMethod.getInstance().closeProGress();
                    //Http请求出错回调或者连接失败调用
                    DefaultGameMethod.getInstance().showToast_base(ResourceUtil.getString(activity, "connection_lost"));
                    // The listener is called through runOnUiThread, so it runs on the activity's
                    // UI thread no matter which thread delivers this callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Every onPayFailed call in this class passes -1 as the code. Here the
                            // message is the localized connection_lost string from the app
                            // resources.
                            paymentListener.onPayFailed(-1,
                                    ResourceUtil.getString(activity, "connection_lost"));
                        }
                    });
                    // The error report runs on a new thread of its own, apart from both the
                    // callback thread and the UI thread. Each failure starts exactly one such
                    // thread.
                    new Thread() {
                        @Override
                        public void run() {
                            // Every error event in this class passes "3" as its second argument,
                            // followed by the message, the game and package ids, the current time
                            // in milliseconds, a fixed SDK string and the app id. Only the message
                            // changes from one path to another.
                            TjEvents.sendWrongEventDefault(activity,
                                    "3",
                                    ResourceUtil.getString(activity, "connection_lost"),
                                    Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                    System.currentTimeMillis(), "1.9.2",
                                    IntegrateConfig.getInstance().getAppId());
                        }
                    }.start();
                }

                @Override
                public void onFinish(String response) {
                    // A null response matches no branch. In that case there is no listener call
                    // and no event, and the progress indicator shown before the post stays open.
                    if (response != null) {
                        DebugLog.debugLog("getOrderIdForPaypal OkHttpUtil.post onResponse:" +
                                response);

                        // The reply text is mapped onto PPOrderIdBean. When fromJson yields null,
                        // the raw response is passed to showErrorMessage in the else branch
                        // further down.
                        JsonParser parser = new JsonParser();
                        final PPOrderIdBean bean = parser.fromJson(response, PPOrderIdBean.class);
                        DebugLog.debugLog("getOrderIdForPaypal bean=" + bean);
                        if (bean != null) {
                            //解析数据，获取orderId
                            if (bean.getCode() == 0 && bean.getData() != null) {
                                // Success needs both code 0 and a data object. For example, a
                                // reply with code 0 but no data goes to the else branch and is
                                // reported as a failure with bean.getMessage().
                                DebugLog.debugLog("getOrderIdForPaypal success bean=" + bean.toString());

                                // order_id is kept in a final local because the UI-thread runnable
                                // and the dialog need it after this callback has returned.
                                final String order_id = bean.getData().getOrder_id();

                                // A new JSON object collects the form fields from data.form_param.
                                // The dialog receives it as a string, together with data.form_url.
                                final JSONObject jsonObject = new JSONObject();
                                try {
                                    //组装form参数
                                    jsonObject.put("submit_url", bean.getData().getForm_param().getSubmit_url());
                                    // Each key repeats the getter's field name; for example
                                    // getCurrency_code() is stored under currency_code and
                                    // getReturn_url() under return_url.
                                    jsonObject.put("business", bean.getData().getForm_param().getBusiness());
                                    jsonObject.put("item_name", bean.getData().getForm_param().getItem_name());
                                    jsonObject.put("item_number", bean.getData().getForm_param().getItem_number());
                                    jsonObject.put("currency_code", bean.getData().getForm_param().getCurrency_code());
                                    jsonObject.put("amount", bean.getData().getForm_param().getAmount());
                                    jsonObject.put("notify_url", bean.getData().getForm_param().getNotify_url());
                                    jsonObject.put("cancel_url", bean.getData().getForm_param().getCancel_url());
                                    jsonObject.put("return_url", bean.getData().getForm_param().getReturn_url());
                                    DebugLog.debugLog("getOrderIdForPaypal jsonObject=" + jsonObject.toString());
                                } catch (JSONException e1) {
                                    // A JSONException here is only printed. The dialog still
                                    // opens, with the keys that were stored before the exception.
                                    e1.printStackTrace();
                                }

                                // The dialog is built and shown on the UI thread, as Android
                                // requires for dialogs. The runnable closes over bean, jsonObject
                                // and order_id, which are all final.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // PayPal is the only flow that passes a non-empty JSON
                                        // form string. It passes 2 as the dialog's type argument,
                                        // while MyCard and Mg pass 1 and Razer and Upay pass 3.
                                        // The dialog also receives paymentListener, payInfo,
                                        // roleInfo and the app id directly, so it can report to
                                        // the game on its own.
                                        new PaymentWebDialog(activity, bean.getData().getForm_url(),
                                                jsonObject.toString(), paymentListener, order_id, 2, payInfo, roleInfo, IntegrateConfig.getInstance().getAppId(), new PayResultListener() {
                                            // This listener only records analytics: code 1 sends a
                                            // payment event, code -1 sends an error event, and any
                                            // other code sends nothing.
                                            @Override
                                            public void onPayResult(int code, String message) {
                                                if (code == 1) {
                                                    // The PayPal payment event passes 1 in the slot
                                                    // between the cp order id and the currency; the
                                                    // other flows put 3, 5, 6, 7 or 8 there. The order
                                                    // id is read again from bean here, not from the
                                                    // local order_id, but both hold the same value.
                                                    TjEvents.sendPaymentEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(),
                                                            "1.9.2", IntegrateConfig.getInstance().getAppId(), bean.getData().getOrder_id(),
                                                            payInfo.getCpOrderId(), 1, payInfo.getCurrency(),
                                                            payInfo.getTotalFee(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getAreaId(), roleInfo.getLevel(), roleInfo.getVip());
                                                } else if (code == -1) {
                                                    // A failure reported by the dialog is logged with
                                                    // the dialog's own message. It is sent on the thread
                                                    // that delivers onPayResult, not on a new thread as
                                                    // in the fetch failure paths.
                                                    TjEvents.sendWrongEventDefault(activity, "3",
                                                            message, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                                            System.currentTimeMillis(), "1.9.2", IntegrateConfig.getInstance().getAppId());
                                                }
                                            }
                                        }).show();
                                    }
                                });
                                // The progress indicator is closed right after the dialog is
                                // queued on the UI thread, so it may close before the dialog
                                // appears.
                                DefaultGameMethod.getInstance().closeProGress();
                            } else {
                                // The server answered and the reply mapped onto the bean, but
                                // either the code is not 0 or data is missing. The code and the
                                // message are logged together.
                                DebugLog.debugLog(bean.getCode() + "，" + bean.getMessage());
                                // Only the PayPal flow shows the server message as a toast. The
                                // other flows pass it only to the listener and the event.
                                DefaultGameMethod.getInstance().showToast_base(bean.getMessage());
                                DefaultGameMethod.getInstance().closeProGress();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The listener gets the server's own message, which may be
                                        // null if the reply carried none.
                                        paymentListener.onPayFailed(-1,bean.getMessage());
                                    }
                                });
                                // The same message goes to the error event on a new thread.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        TjEvents.sendWrongEventDefault(activity,
                                                "3",
                                                bean.getMessage(),
                                                Constants.ZENDANIX_GAME_ID,
                                                Constants.ZENDANIX_PACKET_ID,
                                                System.currentTimeMillis(), "1.9.2",
                                                IntegrateConfig.getInstance().getAppId()
                                        );
                                    }
                                }.start();
                            }
                        } else {
                            // The reply did not map onto PPOrderIdBean, so the raw text is handled
                            // here.
                            DebugLog.debugLog("getOrderIdForPaypal failed");
                            // showErrorMessage reads the raw response and returns the CodeMessage
                            // that is passed on below. PayPal passes true as its second argument,
                            // while every other flow passes false.
                            final CodeMessage message = DefaultGameMethod.getInstance().showErrorMessage(response, true);
                            DefaultGameMethod.getInstance().closeProGress();
                            // The listener gets message.getMessage(), on the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    paymentListener.onPayFailed(-1, message.getMessage());
                                }
                            });
                            new Thread() {
                                @Override
                                public void run() {
                                    // The event carries message.toString(), while the listener
                                    // gets message.getMessage(), so the two texts may differ.
                                    TjEvents.sendWrongEventDefault(activity,
                                            "3",
                                            message.toString(),
                                            Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                            System.currentTimeMillis(),
                                            "1.9.2",
                                            IntegrateConfig.getInstance().getAppId());
                                }
                            }.start();
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Reached when building the body or calling post throws; for example a null info,
            // payInfo or roleInfo, or an exception that HttpClient.post throws before it returns.
            e.printStackTrace();
            // The progress indicator may not have been shown yet if the exception came before
            // showProGress; closeProGress is still called.
            DefaultGameMethod.getInstance().closeProGress();
            DebugLog.debugLog("获取订单异常");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Here the listener gets a fixed English text, not a localized resource
                    // string.
                    paymentListener.onPayFailed(-1,
                            "exception found");
                }
            });
            new Thread() {
                @Override
                public void run() {
                    // The event reports e.getMessage(), which can be null for an exception created
                    // without a message. The runnable can use e because catch parameters are
                    // effectively final.
                    TjEvents.sendWrongEventDefault(activity,
                            "3",
                            e.getMessage(), Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                            System.currentTimeMillis(),
                            "1.9.2", IntegrateConfig.getInstance().getAppId());
                }
            }.start();
        }
    }

    /**
     * mycard获取订单
     *
     * @param activity 当前界面的Activity引用
     * @param payInfo  支付信息
     */
    public void getOrderIdForMyCard(final Activity activity, final PayInfo payInfo, DeviceInfo info, final RoleInfo roleInfo) {
        // Uses the same request body and the same failure handling as the PayPal flow. On success,
        // however, the dialog loads the redirect_url from the reply with an empty form string
        // instead of posting form fields.
        DebugLog.debugLog("getOrderIdForMyCard");

        // A new body on every call, filled with the same keys as the PayPal request.
        JSONObject object = new JSONObject();

        try {
            // Logs the DeviceInfo; a null info throws at its first getter just below.
            DebugLog.debugLog("设备信息类info===" + info);

            // The keys and their sources match the PayPal body exactly; only the target URL and
            // the reply type differ.
            object.put("android_id", info.getAndroidId());
            object.put("mac", info.getMac());
            object.put("device_code", Constants.DEVICE_ID);

            object.put("package_id", Constants.ZENDANIX_PACKET_ID);
            object.put("game_id", Constants.ZENDANIX_GAME_ID);
            object.put("game_server_id", payInfo.getGameServerId());
            object.put("cp_order_id", payInfo.getCpOrderId());
            object.put("login_account", IntegrateConfig.getInstance().getAppId());
            object.put("total_fee", String.valueOf(payInfo.getTotalFee()));
            // Unlike the PayPal flow, total_fee is logged only through DebugLog, not through
            // smLog.
            DebugLog.debugLog("total_fee===" + payInfo.getTotalFee());
            object.put("currency", payInfo.getCurrency());
            object.put("product_id", payInfo.getChannelOrderId());
            object.put("sdk_version", DefaultGameMethod.getInstance().getVersion());
            object.put("role_id", roleInfo.getRoleId());
            object.put("role_name", roleInfo.getRoleName());
            object.put("lang", Constants.LANGUAGE_TYPE);
            object.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);

            DebugLog.debugLog(object.toString());
            // Shown before the post and closed again in each callback branch that ends the flow,
            // and in the catch block.
            DefaultGameMethod.getInstance().showProGress();
            // Posts to mycardOrderUrl; the reply is mapped onto MCOrderIdBean.
            HttpClient.getInstance().post(activity, mycardOrderUrl, object, new HttpCallback() {
                @Override
                public void onError(String error) {
                    // No toast is shown here, unlike the PayPal error path. The listener and the
                    // event still get the connection_lost string.
                    DebugLog.debugLog("getOrderIdForMyCard() OkHttpUtil.post onFailure:" + error);
                    DefaultGameMethod.getInstance().closeProGress();
                    // The listener is called on the UI thread with code -1.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            paymentListener.onPayFailed(-1,
                                    ResourceUtil.getString(activity, "connection_lost"));
                        }
                    });
                    // The connection failure event is sent on a new thread.
                    new Thread() {
                        @Override
                        public void run() {
                            TjEvents.sendWrongEventDefault(activity,
                                    "3",
                                    ResourceUtil.getString(activity, "connection_lost"),
                                    Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                    System.currentTimeMillis(), "1.9.2",
                                    IntegrateConfig.getInstance().getAppId()
                            );
                        }
                    }.start();
                }

                @Override
                public void onFinish(String result) {
                    //Http请求成功回调
                    if (result != null) {
                        // A null result matches no branch and leaves the progress indicator open,
                        // as in the PayPal flow.
                        DebugLog.debugLog("getOrderIdForMyCard OkHttpUtil.post onResponse:"
                                + result);

                        JsonParser parser = new JsonParser();
                        // When fromJson yields null, the raw result goes to showErrorMessage in
                        // the else branch below.
                        final MCOrderIdBean bean = parser.fromJson(result, MCOrderIdBean.class);
                        DebugLog.debugLog("getOrderIdForMyCard bean=" + bean);
                        if (bean != null) {
                            //解析数据，获取orderId
                            if (bean.getCode() == 0 && bean.getData() != null) {
                                // Reached only with code 0 and a non-null data object.
                                DebugLog.debugLog("getOrderIdForMyCard success bean=" + bean.toString());

                                // order_id and redirect_url are copied into final locals so that
                                // the UI-thread runnable and the result listener can still use
                                // them after this callback ends.
                                final String order_id = bean.getData().getOrder_id();
                                final String redirect_url = bean.getData().getRedirect_url();
                                bean.getData().getRedirect().getParam().getAuthCode();

                                // The dialog is created on the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Dialog type 1 with an empty form string: the dialog gets
                                        // only the redirect URL from the reply, plus the same
                                        // listener, order, role and app id arguments as the PayPal
                                        // dialog.
                                        new PaymentWebDialog(activity, redirect_url, "", paymentListener, order_id, 1, payInfo, roleInfo, IntegrateConfig.getInstance().getAppId(), new PayResultListener() {
                                            @Override
                                            public void onPayResult(int code, String message) {
                                                if (code == 1) {
                                                    // A successful MyCard payment is recorded with 3 in
                                                    // the channel slot, with the local order_id, and
                                                    // with the fee and role fields from the caller's
                                                    // objects.
                                                    TjEvents.sendPaymentEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(),
                                                            "1.9.2", IntegrateConfig.getInstance().getAppId(), order_id,
                                                            payInfo.getCpOrderId(), 3, payInfo.getCurrency(),
                                                            payInfo.getTotalFee(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getAreaId(), roleInfo.getLevel(), roleInfo.getVip());
                                                } else if (code == -1) {
                                                    // A payment failure inside the dialog is logged with
                                                    // the dialog's message on the callback's own thread.
                                                    TjEvents.sendWrongEventDefault(activity, "3",
                                                            message, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                                            System.currentTimeMillis(), "1.9.2", IntegrateConfig.getInstance().getAppId());
                                                }
                                            }
                                        }).show();
                                    }
                                });
                                // Closed right after the dialog is queued, so it may close before
                                // the dialog appears.
                                DefaultGameMethod.getInstance().closeProGress();
                            } else {
                                // Code not 0, or data missing. Unlike the PayPal flow, no toast is
                                // shown; only the listener and the event get the message.
                                DebugLog.debugLog(bean.getCode() + "，" + bean.getMessage());
                                DefaultGameMethod.getInstance().closeProGress();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The listener gets the server message on the UI thread.
                                        paymentListener.onPayFailed(-1,
                                                bean.getMessage());
                                    }
                                });
                                // The same server message is sent as an error event on a new
                                // thread.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        TjEvents.sendWrongEventDefault(activity,
                                                "3",
                                                bean.getMessage(),
                                                Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                                System.currentTimeMillis(),
                                                "1.9.2",
                                                IntegrateConfig.getInstance().getAppId());
                                    }
                                }.start();
                            }
                        } else {
                            // The result did not map onto MCOrderIdBean, so the raw text is handed
                            // to showErrorMessage.
                            DebugLog.debugLog("getOrderIdForMyCard failed");
                            // false is passed as the second argument, as in the Razer, Upay and Mg
                            // flows.
                            final CodeMessage message = DefaultGameMethod.getInstance().showErrorMessage(result, false);
                            DefaultGameMethod.getInstance().closeProGress();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener gets message.getMessage() on the UI thread.
                                    paymentListener.onPayFailed(-1,
                                            message.getMessage());
                                }
                            });
                            new Thread() {
                                @Override
                                public void run() {
                                    // The event carries message.toString(), which may differ from
                                    // the text the listener received.
                                    TjEvents.sendWrongEventDefault(activity,
                                            "3",
                                            message.toString(),
                                            Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                            System.currentTimeMillis(),
                                            "1.9.2",
                                            IntegrateConfig.getInstance().getAppId());
                                }
                            }.start();

                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or posting ends here: the progress indicator is closed,
            // the listener gets "exception found", and e.getMessage() is reported.
            e.printStackTrace();
            DefaultGameMethod.getInstance().closeProGress();
            DebugLog.debugLog("获取订单异常");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fixed English text, the same as in every catch block in this class.
                    paymentListener.onPayFailed(-1,
                            "exception found");
                }
            });
            new Thread() {
                @Override
                public void run() {
                    // The message may be null for exceptions created without one.
                    TjEvents.sendWrongEventDefault(activity,
                            "3",
                            e.getMessage(), Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                            System.currentTimeMillis(),
                            "1.9.2", IntegrateConfig.getInstance().getAppId());
                }
            }.start();

        }
    }


    /**
     * razer获取订单
     *
     * @param activity 当前界面的Activity引用
     * @param payInfo  支付信息
     */
    public void getOrderIdForRazer(final Activity activity, final PayInfo payInfo, DeviceInfo deviceInfo, final RoleInfo roleInfo) {
        // Uses the same request body as the other flows, posts it to razerOrderUrl and maps the
        // reply onto RZOrderIdBean. On success the dialog loads form_url with payment_url appended
        // as a query parameter, so the payment page is reached through the form address.
        DebugLog.debugLog("getOrderIdForMyCard");

        JSONObject object = new JSONObject();

        try {
            // Logs the DeviceInfo, which must be non-null for the getters below.
            DebugLog.debugLog("设备信息类info===" + deviceInfo);

            // The keys are put in a different order than in the PayPal body, but JSONObject keys
            // are unordered, so the server receives the same set of fields.
            object.put("android_id", deviceInfo.getAndroidId());
            object.put("mac", deviceInfo.getMac());
            object.put("device_code", Constants.DEVICE_ID);
            object.put("package_id", Constants.ZENDANIX_PACKET_ID);
            object.put("game_id", Constants.ZENDANIX_GAME_ID);
            object.put("game_server_id", payInfo.getGameServerId());
            object.put("cp_order_id", payInfo.getCpOrderId());
            object.put("login_account", IntegrateConfig.getInstance().getAppId());
            // total_fee is sent as its decimal text, e.g. 250 becomes "250".
            object.put("total_fee", String.valueOf(payInfo.getTotalFee()));
            DebugLog.debugLog("total_fee===" + payInfo.getTotalFee());
            object.put("currency", payInfo.getCurrency());
            object.put("product_id", payInfo.getChannelOrderId());
            object.put("role_id", roleInfo.getRoleId());
            object.put("role_name", roleInfo.getRoleName());
            object.put("sdk_version", DefaultGameMethod.getInstance().getVersion());
            object.put("lang", Constants.LANGUAGE_TYPE);
            object.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);

            // Logs the target URL; it is read from the public field, so it shows any reassigned
            // value.
            DebugLog.debugLog(razerOrderUrl);
            DebugLog.debugLog(object.toString());
            // The progress indicator is shown before the post; each branch that ends the flow
            // closes it again.
            DefaultGameMethod.getInstance().showProGress();
            // The reply is handled in the callback; the method itself returns nothing to the
            // caller.
            HttpClient.getInstance().post(activity, razerOrderUrl, object, new HttpCallback() {
                @Override
                public void onError(String error) {
                    // Connection failure path: no toast, only the listener call and the error
                    // event.
                    DebugLog.debugLog("getOrderIdForMyCard() OkHttpUtil.post onFailure:" + error);
                    DefaultGameMethod.getInstance().closeProGress();
                    // The listener gets the localized connection_lost text with code -1, on the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            paymentListener.onPayFailed(-1,
                                    ResourceUtil.getString(activity, "connection_lost"));
                        }
                    });
                    new Thread() {
                        @Override
                        public void run() {
                            TjEvents.sendWrongEventDefault(activity,
                                    "3",
                                    ResourceUtil.getString(activity, "connection_lost"),
                                    Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                    System.currentTimeMillis(), "1.9.2",
                                    IntegrateConfig.getInstance().getAppId()
                            );
                        }
                    }.start();
                }

                @Override
                public void onFinish(String result) {
                    //Http请求成功回调
                    if (result != null) {
                        // A null result matches no branch; nothing is reported and the progress
                        // indicator stays shown.
                        DebugLog.debugLog("getOrderIdForRazer HttpUrlConnection.post onResponse:" +
                                result);

                        JsonParser parser = new JsonParser();
                        // RZOrderIdBean exposes form_url and payment_url, which the success branch
                        // joins into one address.
                        final RZOrderIdBean bean = parser.fromJson(result, RZOrderIdBean.class);
                        DebugLog.debugLog("getOrderIdForRazer bean=" + bean);
                        if (bean != null) {
                            //解析数据，获取orderId
                            if (bean.getCode() == 0 && bean.getData() != null) {
                                // Reached only when the code is 0 and data is present.
                                DebugLog.debugLog("getOrderIdForRazer success bean=" + bean.toString());

                                // All three reply values are kept in final locals for use inside
                                // the UI-thread runnable.
                                final String order_id = bean.getData().getOrder_id();
                                final String form_url = bean.getData().getForm_url();
                                final String payment_url = bean.getData().getPayment_url();
                                // Both parts of the dialog address are logged before they are
                                // joined.
                                DebugLog.debugLog("formUrl:" + form_url);
                                DebugLog.debugLog("paymentUrl" + payment_url);

                                // The dialog is created and shown on the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new PaymentWebDialog(activity,
                                                form_url + "?payment_url=" + payment_url, "", paymentListener, order_id, 3, payInfo, roleInfo, IntegrateConfig.getInstance().getAppId(), new PayResultListener() {
                                            @Override
                                            public void onPayResult(int code, String message) {
                                                if (code == 1) {
                                                    // A successful Razer payment is recorded with 5 in
                                                    // the channel slot.
                                                    TjEvents.sendPaymentEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(),
                                                            "1.9.2", IntegrateConfig.getInstance().getAppId(), order_id,
                                                            payInfo.getCpOrderId(),5, payInfo.getCurrency(),
                                                            payInfo.getTotalFee(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getAreaId(), roleInfo.getLevel(), roleInfo.getVip());
                                                } else if (code == -1) {
                                                    // A dialog failure is reported with the dialog's
                                                    // message on the callback thread.
                                                    TjEvents.sendWrongEventDefault(activity, "3",
                                                            message, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                                            System.currentTimeMillis(), "1.9.2", IntegrateConfig.getInstance().getAppId());
                                                }
                                            }
                                        }).show();
                                    }
                                });
                                // Closed right after the dialog is queued on the UI thread.
                                DefaultGameMethod.getInstance().closeProGress();
                            } else {
                                // Code not 0, or data missing: no toast, only the listener call
                                // and the error event.
                                DebugLog.debugLog(bean.getCode() + "，" + bean.getMessage());
                                DefaultGameMethod.getInstance().closeProGress();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The server message, which may be null, goes to the
                                        // listener with code -1.
                                        paymentListener.onPayFailed(-1,
                                                bean.getMessage());
                                    }
                                });
                                // The same message is sent as an error event on a new thread.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        TjEvents.sendWrongEventDefault(activity,
                                                "3",
                                                bean.getMessage(),
                                                Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                                System.currentTimeMillis(),
                                                "1.9.2",
                                                IntegrateConfig.getInstance().getAppId());
                                    }
                                }.start();
                            }
                        } else {
                            // The result did not map onto RZOrderIdBean, so the raw text is handed
                            // to showErrorMessage.
                            DebugLog.debugLog("getOrderIdForRazer failed");
                            // false as the second argument, as in every flow except PayPal.
                            final CodeMessage message = DefaultGameMethod.getInstance().showErrorMessage(result, false);
                            DefaultGameMethod.getInstance().closeProGress();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener gets message.getMessage() on the UI thread.
                                    paymentListener.onPayFailed(-1,
                                            message.getMessage());
                                }
                            });
                            new Thread() {
                                @Override
                                public void run() {
                                    // The event gets message.toString().
                                    TjEvents.sendWrongEventDefault(activity,
                                            "3",
                                            message.toString(),
                                            Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                            System.currentTimeMillis(),
                                            "1.9.2",
                                            IntegrateConfig.getInstance().getAppId());
                                }
                            }.start();
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Generic failure path for exceptions thrown while the body is built or the post is
            // started.
            e.printStackTrace();
            DefaultGameMethod.getInstance().closeProGress();
            DebugLog.debugLog("获取订单异常");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fixed English text, not a resource string.
                    paymentListener.onPayFailed(-1,
                            "exception found");
                }
            });
            new Thread() {
                @Override
                public void run() {
                    // Reports e.getMessage(), which can be null.
                    TjEvents.sendWrongEventDefault(activity,
                            "3",
                            e.getMessage(), Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                            System.currentTimeMillis(),
                            "1.9.2", IntegrateConfig.getInstance().getAppId());
                }
            }.start();
        }
    }


    /**
     * UPAY获取订单
     *
     * @param activity 当前界面的Activity引用
     * @param payInfo  支付信息
     */
    public void getOrderIdForUpay(final Activity activity, final PayInfo payInfo, DeviceInfo deviceInfo, final RoleInfo roleInfo) {
        // Follows the Razer flow step for step: the same body, the same RZOrderIdBean reply type,
        // the same form_url plus payment_url address and the same dialog type 3. Only the endpoint
        // and the channel value in the payment event differ.
        DebugLog.debugLog("getOrderIdForUber");

        JSONObject object = new JSONObject();

        try {
            // Logs the DeviceInfo; a null value throws at the first getter below and goes to the
            // catch block.
            DebugLog.debugLog("设备信息类info===" + deviceInfo);

            // The body has the same keys and sources as the Razer body.
            object.put("android_id", deviceInfo.getAndroidId());
            object.put("mac", deviceInfo.getMac());
            object.put("device_code", Constants.DEVICE_ID);
            object.put("package_id", Constants.ZENDANIX_PACKET_ID);
            object.put("game_id", Constants.ZENDANIX_GAME_ID);
            object.put("game_server_id", payInfo.getGameServerId());
            object.put("cp_order_id", payInfo.getCpOrderId());
            object.put("login_account", IntegrateConfig.getInstance().getAppId());
            object.put("total_fee", String.valueOf(payInfo.getTotalFee()));
            DebugLog.debugLog("total_fee===" + payInfo.getTotalFee());
            object.put("currency", payInfo.getCurrency());
            object.put("role_id", roleInfo.getRoleId());
            object.put("role_name", roleInfo.getRoleName());
            object.put("product_id", payInfo.getChannelOrderId());
            object.put("sdk_version", DefaultGameMethod.getInstance().getVersion());
            object.put("lang", Constants.LANGUAGE_TYPE);
            object.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);

            // Logs the endpoint that will actually be used, read from the public field at this
            // moment.
            DebugLog.debugLog(upayOrderUrl);
            DebugLog.debugLog(object.toString());
            // Shown before posting and closed again by each branch that ends the flow.
            DefaultGameMethod.getInstance().showProGress();
            // Posts to upayOrderUrl.
            HttpClient.getInstance().post(activity, upayOrderUrl, object, new HttpCallback() {
                @Override
                public void onError(String error) {
                    // Connection failure path: close the progress indicator, notify the listener,
                    // report the event; no toast.
                    DebugLog.debugLog("getOrderIdForMyCard() OkHttpUtil.post onFailure:" + error);
                    DefaultGameMethod.getInstance().closeProGress();
                    // The listener gets code -1 and the connection_lost text on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            paymentListener.onPayFailed(-1,
                                    ResourceUtil.getString(activity, "connection_lost"));
                        }
                    });
                    // The error event is sent on a new thread.
                    new Thread() {
                        @Override
                        public void run() {
                            TjEvents.sendWrongEventDefault(activity,
                                    "3",
                                    ResourceUtil.getString(activity, "connection_lost"),
                                    Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                    System.currentTimeMillis(), "1.9.2",
                                    IntegrateConfig.getInstance().getAppId()
                            );
                        }
                    }.start();
                }

                @Override
                public void onFinish(String result) {
                    //Http请求成功回调
                    if (result != null) {
                        // A null result matches no branch and leaves the progress indicator open.
                        DebugLog.debugLog("getOrderIdForUber HttpUrlConnection.post onResponse:" +
                                result);

                        JsonParser parser = new JsonParser();
                        // Mapped onto RZOrderIdBean, so the Upay reply must have the Razer shape
                        // for the success branch to find order_id, form_url and payment_url.
                        final RZOrderIdBean bean = parser.fromJson(result, RZOrderIdBean.class);
                        DebugLog.debugLog("getOrderIdForUber bean=" + bean);
                        if (bean != null) {
                            //解析数据，获取orderId
                            if (bean.getCode() == 0 && bean.getData() != null) {
                                // Reached only with code 0 and non-null data.
                                DebugLog.debugLog("getOrderIdForUber success bean=" + bean.toString());

                                // Final locals so that the UI-thread runnable and the result
                                // listener can use the values later.
                                final String order_id = bean.getData().getOrder_id();
                                final String form_url = bean.getData().getForm_url();
                                final String payment_url = bean.getData().getPayment_url();
                                DebugLog.debugLog("formUrl:" + form_url);
                                DebugLog.debugLog("paymentUrl" + payment_url);

                                // The dialog is built on the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same joining as in the Razer flow: form_url "f" and
                                        // payment_url "p" give "f?payment_url=p". The type
                                        // argument is again 3 and the form string is empty.
                                        new PaymentWebDialog(activity,
                                                form_url + "?payment_url=" + payment_url, "", paymentListener, order_id, 3, payInfo, roleInfo, IntegrateConfig.getInstance().getAppId(), new PayResultListener() {
                                            @Override
                                            public void onPayResult(int code, String message) {
                                                if (code == 1) {
                                                    // A successful Upay payment is recorded with 6 in
                                                    // the channel slot; this is the only difference from
                                                    // the Razer result callback.
                                                    TjEvents.sendPaymentEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(),
                                                            "1.9.2", IntegrateConfig.getInstance().getAppId(), order_id,
                                                            payInfo.getCpOrderId(), 6, payInfo.getCurrency(),
                                                            payInfo.getTotalFee(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getAreaId(), roleInfo.getLevel(), roleInfo.getVip());
                                                } else if (code == -1) {
                                                    // A dialog failure is logged with the dialog's
                                                    // message.
                                                    TjEvents.sendWrongEventDefault(activity, "3",
                                                            message, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                                            System.currentTimeMillis(), "1.9.2", IntegrateConfig.getInstance().getAppId());
                                                }
                                            }
                                        }).show();
                                    }
                                });
                                // Closed right after the dialog is queued.
                                DefaultGameMethod.getInstance().closeProGress();
                            } else {
                                // Code not 0, or data missing: the server message goes to the
                                // listener and the event.
                                DebugLog.debugLog(bean.getCode() + "，" + bean.getMessage());
                                DefaultGameMethod.getInstance().closeProGress();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Delivered on the UI thread with code -1.
                                        paymentListener.onPayFailed(-1,
                                                bean.getMessage());
                                    }
                                });
                                // The same message as an error event on a new thread.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        TjEvents.sendWrongEventDefault(activity,
                                                "3",
                                                bean.getMessage(),
                                                Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                                System.currentTimeMillis(),
                                                "1.9.2",
                                                IntegrateConfig.getInstance().getAppId());
                                    }
                                }.start();
                            }
                        } else {
                            DebugLog.debugLog("getOrderIdForRazer failed");
                            // The result did not map onto the bean; showErrorMessage gets the raw
                            // text with false as its second argument.
                            final CodeMessage message = DefaultGameMethod.getInstance().showErrorMessage(result, false);
                            DefaultGameMethod.getInstance().closeProGress();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener gets message.getMessage().
                                    paymentListener.onPayFailed(-1,
                                            message.getMessage());
                                }
                            });
                            new Thread() {
                                @Override
                                public void run() {
                                    // The event gets message.toString().
                                    TjEvents.sendWrongEventDefault(activity,
                                            "3",
                                            message.toString(),
                                            Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                            System.currentTimeMillis(),
                                            "1.9.2",
                                            IntegrateConfig.getInstance().getAppId());
                                }
                            }.start();
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions while building or posting end here and produce the fixed "exception
            // found" failure.
            e.printStackTrace();
            DefaultGameMethod.getInstance().closeProGress();
            DebugLog.debugLog("获取订单异常");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener gets the fixed English text on the UI thread.
                    paymentListener.onPayFailed(-1,
                            "exception found");
                }
            });
            new Thread() {
                @Override
                public void run() {
                    // Reports e.getMessage(), which may be null.
                    TjEvents.sendWrongEventDefault(activity,
                            "3",
                            e.getMessage(), Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                            System.currentTimeMillis(),
                            "1.9.2", IntegrateConfig.getInstance().getAppId());
                }
            }.start();
        }
    }

    /**
     * mg获取订单
     *
     * @param activity 当前界面的Activity引用
     * @param payInfo  支付信息
     */
    public void getOrderIdForMg(final Activity activity, final PayInfo payInfo, DeviceInfo info, final RoleInfo roleInfo, final String payway) {
        // The Mg flow adds a fixed platform value and the caller's payway to the body, maps the
        // reply onto MgOrderBean and opens the returned redirect_url, as the MyCard flow does.
        // After a successful payment, payway also chooses the channel value in the payment event.
        DebugLog.debugLog("getOrderIdForMg");

        JSONObject object = new JSONObject();

        try {
            // Logs the DeviceInfo before its getters run.
            DebugLog.debugLog("设备信息类info===" + info);

            // Device fields come from info; device_code comes from Constants, as in every flow.
            object.put("android_id", info.getAndroidId());
            object.put("mac", info.getMac());
            object.put("device_code", Constants.DEVICE_ID);

            object.put("package_id", Constants.ZENDANIX_PACKET_ID);
            object.put("game_id", Constants.ZENDANIX_GAME_ID);
            // platform is always the string "1" in this flow. payway is sent exactly as the caller
            // passed it and is used again after a successful payment.
            object.put("platform", "1");
            object.put("payway", payway);
            object.put("game_server_id", payInfo.getGameServerId());
            object.put("cp_order_id", payInfo.getCpOrderId());
            object.put("login_account", IntegrateConfig.getInstance().getAppId());
            // total_fee is sent as text, e.g. 500 becomes "500".
            object.put("total_fee", String.valueOf(payInfo.getTotalFee()));
            DebugLog.debugLog("total_fee===" + payInfo.getTotalFee());
            object.put("currency", payInfo.getCurrency());
            object.put("product_id", payInfo.getChannelOrderId());
            object.put("sdk_version", DefaultGameMethod.getInstance().getVersion());
            object.put("role_id", roleInfo.getRoleId());
            object.put("role_name", roleInfo.getRoleName());
            object.put("lang", Constants.LANGUAGE_TYPE);
            object.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);

            // Logs the complete body before it is posted.
            DebugLog.debugLog(object.toString());
            // Shown before the post and closed again by each branch that ends the flow.
            DefaultGameMethod.getInstance().showProGress();
            // Posts to mgOrderUrl; the reply is mapped onto MgOrderBean.
            HttpClient.getInstance().post(activity, mgOrderUrl, object, new HttpCallback() {
                @Override
                public void onError(String error) {
                    // Connection failure path: no toast, only the listener call and the error
                    // event.
                    DebugLog.debugLog("getOrderIdForMyCard() OkHttpUtil.post onFailure:" + error);
                    DefaultGameMethod.getInstance().closeProGress();
                    // The listener gets the connection_lost text with code -1 on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            paymentListener.onPayFailed(-1,
                                    ResourceUtil.getString(activity, "connection_lost"));
                        }
                    });
                    // The error event is sent on a new thread.
                    new Thread() {
                        @Override
                        public void run() {
                            TjEvents.sendWrongEventDefault(activity,
                                    "3",
                                    ResourceUtil.getString(activity, "connection_lost"),
                                    Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                    System.currentTimeMillis(), "1.9.2",
                                    IntegrateConfig.getInstance().getAppId()
                            );
                        }
                    }.start();
                }

                @Override
                public void onFinish(String result) {
                    //Http请求成功回调
                    if (result != null) {
                        // A null result matches no branch, so nothing is reported and the progress
                        // indicator stays open.
                        DebugLog.debugLog("getOrderIdForMg OkHttpUtil.post onResponse:" + result);

                        JsonParser parser = new JsonParser();
                        // When fromJson yields null, the raw result goes to showErrorMessage in
                        // the else branch below.
                        final MgOrderBean bean = parser.fromJson(result, MgOrderBean.class);
                        DebugLog.debugLog("getOrderIdForMg bean=" + bean);
                        if (bean != null) {
                            //解析数据，获取orderId
                            if (bean.getCode() == 0 && bean.getData() != null) {
                                // Reached only with code 0 and non-null data.
                                DebugLog.debugLog("getOrderIdForMg success bean=" + bean.toString());

                                // Only order_id and redirect_url are read from the Mg reply; both
                                // are kept final for the runnable.
                                final String order_id = bean.getData().getOrder_id();
                                final String redirect_url = bean.getData().getRedirect_url();

                                // The dialog is created on the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Type 1 and an empty form string, as in the MyCard flow;
                                        // the dialog loads only the redirect URL.
                                        new PaymentWebDialog(activity, redirect_url, "", paymentListener, order_id, 1, payInfo, roleInfo, IntegrateConfig.getInstance().getAppId(), new PayResultListener() {
                                            @Override
                                            public void onPayResult(int code, String message) {
                                                // The channel value is chosen only after a
                                                // successful payment, not when the order is
                                                // requested.
                                                if (code == 1) {
                                                    // razer_card记为8，其余支付方式记为7
                                                    int paywayType = 7;
                                                    // payway.equals runs only after a successful
                                                    // payment, so a null payway throws
                                                    // NullPointerException here, in the dialog's
                                                    // callback, and not in the request's catch block.
                                                    // "vnpay" keeps 7.
                                                    if (payway.equals("vnpay")) {
                                                        paywayType = 7;
                                                    } else if (payway.equals("razer_card")) {
                                                        // razer_card is the only payway that records 8; any
                                                        // other string, such as "card" or "", keeps the 7
                                                        // set above.
                                                        paywayType = 8;
                                                    }

                                                    // The chosen value goes into the channel slot of the
                                                    // payment event, together with the local order_id
                                                    // and the caller's fee and role fields.
                                                    TjEvents.sendPaymentEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(),
                                                            "1.9.2", IntegrateConfig.getInstance().getAppId(), order_id,
                                                            payInfo.getCpOrderId(), paywayType, payInfo.getCurrency(),
                                                            payInfo.getTotalFee(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getAreaId(), roleInfo.getLevel(), roleInfo.getVip());
                                                } else if (code == -1) {
                                                    // A dialog failure is logged with the dialog's
                                                    // message on the callback thread.
                                                    TjEvents.sendWrongEventDefault(activity, "3",
                                                            message, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                                            System.currentTimeMillis(), "1.9.2", IntegrateConfig.getInstance().getAppId());
                                                }
                                            }
                                        }).show();
                                    }
                                });
                                // Closed right after the dialog is queued on the UI thread.
                                DefaultGameMethod.getInstance().closeProGress();
                            } else {
                                // Code not 0, or data missing: no toast, only the listener call
                                // and the event.
                                DebugLog.debugLog(bean.getCode() + "，" + bean.getMessage());
                                DefaultGameMethod.getInstance().closeProGress();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The server message goes to the listener with code -1 on
                                        // the UI thread.
                                        paymentListener.onPayFailed(-1,
                                                bean.getMessage());
                                    }
                                });
                                // The same message as an error event on a new thread.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        TjEvents.sendWrongEventDefault(activity,
                                                "3",
                                                bean.getMessage(),
                                                Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                                System.currentTimeMillis(),
                                                "1.9.2",
                                                IntegrateConfig.getInstance().getAppId());
                                    }
                                }.start();
                            }
                        } else {
                            // The result did not map onto MgOrderBean, so the raw text is handled
                            // here.
                            DebugLog.debugLog("getOrderIdForMyCard failed");
                            // false as the second argument, matching every flow except PayPal.
                            final CodeMessage message = DefaultGameMethod.getInstance().showErrorMessage(result, false);
                            DefaultGameMethod.getInstance().closeProGress();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener gets message.getMessage() on the UI thread.
                                    paymentListener.onPayFailed(-1,
                                            message.getMessage());
                                }
                            });
                            new Thread() {
                                @Override
                                public void run() {
                                    // The event gets message.toString().
                                    TjEvents.sendWrongEventDefault(activity,
                                            "3",
                                            message.toString(),
                                            Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                            System.currentTimeMillis(),
                                            "1.9.2",
                                            IntegrateConfig.getInstance().getAppId());
                                }
                            }.start();

                        }
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions while building or posting end here, including a null info, payInfo or
            // roleInfo.
            e.printStackTrace();
            DefaultGameMethod.getInstance().closeProGress();
            DebugLog.debugLog("获取订单异常");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fixed English text, the same in every catch block.
                    paymentListener.onPayFailed(-1,
                            "exception found");
                }
            });
            new Thread() {
                @Override
                public void run() {
                    // Reports e.getMessage(), which may be null.
                    TjEvents.sendWrongEventDefault(activity,
                            "3",
                            e.getMessage(), Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                            System.currentTimeMillis(),
                            "1.9.2", IntegrateConfig.getInstance().getAppId());
                }
            }.start();

        }
    }


    /**
     * 设置支付结果回调监听
     *
     * @param listener 支付结果监听对象
     */
    public OrderIdFetcher setPaymentListener(GameSDKPaymentListener listener) {
        // Stores the listener that every fetch path uses for onPayFailed and passes to
        // PaymentWebDialog, so it must be set before the first fetch. A later call replaces it for
        // all callbacks that run after that point, including callbacks of requests already sent,
        // because each callback reads the field when it runs.
        this.paymentListener = listener;
        // Returns the shared instance so calls can be chained, e.g.
        // getInstance().setPaymentListener(listener).getOrderIdForMg(activity, payInfo, info,
        // roleInfo, payway).
        return instance;
    }

}
