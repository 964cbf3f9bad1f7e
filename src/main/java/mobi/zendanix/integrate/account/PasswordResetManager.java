/*
 * Sends password-related requests to the account server and passes each result to a listener:
 * checking an emailed code, resetting the password with that code, resending the code, and
 * changing the password of a known account. One shared instance holds the activity, the
 * progress-dialog host and the listeners. init and the setter for the listener a request uses must
 * run before that request, because both the request and its response callback read these fields.
 * Each request builds a JSON body with game, package and language fields from Constants and posts
 * it through HttpClient. Its callback then treats a response code of 0 as success and anything
 * else as failure.
 */
package mobi.zendanix.integrate.account;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import mobi.zendanix.integrate.EventListenter.ResetCodeListener;
import mobi.zendanix.integrate.EventListenter.SimpleResultListener;
import mobi.zendanix.integrate.EventListenter.VoidResultListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.HttpClient;
import mobi.zendanix.integrate.httputil.bean.ModifyPasswordBean;
import mobi.zendanix.integrate.httputil.bean.RePasswordBean;
import mobi.zendanix.integrate.httputil.callback.HttpCallback;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.JsonParser;
import mobi.zendanix.integrate.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码重置管理员
 *
 */
public class PasswordResetManager {
    /**
     * Lazily created shared instance. The anonymous callbacks read the listener fields when the
     * response arrives, so calling a setter again also changes where a request that is still
     * pending reports.
     */
    private static PasswordResetManager instance;

    /**
     * Receives both the account and the code on success, so the caller can pass them on to
     * resetPassword.
     */
    private ResetCodeListener verifyCallback; // 验证验证码回调

    private VoidResultListener resetCallback; // 重置密码回调

    private SimpleResultListener modifyCallback; // 修改密码回调

    /**
     * Shows and hides the progress indicator, but only around verifyEmailCode and resetPassword;
     * resendResetCode and modifyPassword run without it.
     */
    private DefaultGameMethod gameMethod;

    /**
     * Serves as the HttpClient context, as the source of localized strings, and as the UI thread
     * target for the toast in resendResetCode.
     */
    private Activity activity;

    private PasswordResetManager() {
    }

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static PasswordResetManager getInstance() {
        if (instance == null) {
            instance = new PasswordResetManager();
        }
        return instance;
    }

    /**
     * Returns the shared instance, which is the same object as this because the constructor is
     * private. It must run before any request method, since those methods dereference activity and
     * gameMethod.
     */
    public PasswordResetManager init(Activity activity, DefaultGameMethod gameMethod) {
        this.activity = activity;
        this.gameMethod = gameMethod;
        return instance;
    }

    /**
     * Each setter stores one listener and returns the instance, so init and the setters can be
     * chained in one expression.
     */
    public PasswordResetManager setVerifyCallback(ResetCodeListener verifyCallback) {
        this.verifyCallback = verifyCallback;
        return instance;
    }

    public PasswordResetManager setResetCallback(VoidResultListener resetCallback) {
        this.resetCallback = resetCallback;
        return instance;
    }

    public PasswordResetManager setModifyCallback(SimpleResultListener modifyCallback){
        this.modifyCallback = modifyCallback;
        return instance;
    }

    /**
     * 验证邮箱验证码，验证码正确才能进行下一步
     *
     * @param emailAccount 用户输入的邮箱地址
     * @param code         验证码
     */
    public void verifyEmailCode(final String emailAccount, final String code) {
        JSONObject object = new JSONObject();
        try {
            object.put("game_id", Constants.ZENDANIX_GAME_ID);
            object.put("package_id", Constants.ZENDANIX_PACKET_ID);
            object.put("sdk_version", Constants.GAME_VERSION_NAME);
            // Sent as the string "1", whereas uploadInstallReferrer sends platform as the integer
            // 1.
            object.put("platform", "1");
            object.put("lang", Constants.LANGUAGE_TYPE);
            object.put("login_account", emailAccount);
            object.put("code", code);
            DebugLog.debugLog(object.toString());
            // The dialog is shown only after the body has been built. If building it throws, the
            // outer catch only prints the exception, and neither the dialog nor any listener call
            // happens.
            gameMethod.showProGress();

            HttpClient.getInstance()
                    .post(activity,
                            "https://account.platform.example/api/email_token_verify", object,
                            new HttpCallback() {

                                @Override
                                public void onFinish(String response) {
                                    DebugLog.debugLog("verificationCode HttpURLConnection.post onResponse:" + response);
                                    gameMethod.closeProGress();
                                    // A null body is reported to the listener as the localized
                                    // "network_unavailable" text rather than as a server message.
                                    if (response != null) {
                                        JsonParser parser = new JsonParser();
                                        RePasswordBean rePasswordBean = parser.parse(response, RePasswordBean.class);
                                        if (rePasswordBean != null) {
                                            // Code 0 moves the flow on to the next step; any other
                                            // code passes the server's message to fail.
                                            if (rePasswordBean.getCode() == 0) {
                                                verifyCallback.success(emailAccount, code);
                                            } else {
                                                DebugLog.debugLog(rePasswordBean.getMessage());
                                                verifyCallback.fail(rePasswordBean.getMessage());
                                            }
                                        }
                                    } else {
                                        verifyCallback.fail(ResourceUtil.getString(activity, "network_unavailable"));
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    // Closes the dialog before reporting, so it does not stay on
                                    // screen after a transport error.
                                    gameMethod.closeProGress();
                                    DebugLog.debugLog("HttpURLConnection.post onFailure:" + error);
                                    verifyCallback.fail(error);
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置密码
     *
     * @param mailAccount       邮箱账号
     * @param password          密码
     * @param confirmedPassword 再次输入密码
     * @param code              验证码
     */
    public void resetPassword(final String mailAccount, final String password, final String confirmedPassword, final String code) {
        // Both password entries go to the server as pwd and rpwd; this method does not compare
        // them itself.
        JSONObject object = new JSONObject();
        try {
            object.put("game_id", Constants.ZENDANIX_GAME_ID);
            object.put("package_id", Constants.ZENDANIX_PACKET_ID);
            object.put("sdk_version", Constants.GAME_VERSION_NAME);
            object.put("platform", "1");
            object.put("login_account", mailAccount);
            object.put("lang", Constants.LANGUAGE_TYPE);
            object.put("code", code);
            object.put("pwd", password);
            object.put("rpwd", confirmedPassword);
            DebugLog.debugLog("https://account.platform.example/api/email_pwd_reset");
            // 日志中不输出密码
            JSONObject logObject = new JSONObject(object.toString());
            logObject.remove("pwd");
            logObject.remove("rpwd");
            DebugLog.debugLog(logObject.toString());
            gameMethod.showProGress();

            HttpClient.getInstance()
                    .post(activity,
                            "https://account.platform.example/api/email_pwd_reset", object,
                            new HttpCallback() {

                                @Override
                                public void onFinish(String response) {
                                    DebugLog.debugLog("resetPassword HttpURLConnection.post onResponse:" + response);
                                    gameMethod.closeProGress();

                                    if (response != null) {
                                        JsonParser parser = new JsonParser();
                                        RePasswordBean rePasswordBean = parser.parse(response, RePasswordBean.class);
                                        if (rePasswordBean != null) {
                                            if (rePasswordBean.getCode() == 0) {
                                                // Success carries no data; the listener only learns
                                                // that the reset was accepted.
                                                resetCallback.success();
                                            } else {
                                                DebugLog.debugLog(rePasswordBean.getMessage());
                                                resetCallback.fail(rePasswordBean.getMessage());
                                            }
                                        }
                                    } else {
                                        resetCallback.fail(ResourceUtil.getString(activity, "network_unavailable"));
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    gameMethod.closeProGress();
                                    DebugLog.debugLog("resetPassword HttpURLConnection.post onFailure:" + error);
                                    resetCallback.fail(error);
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新发送重置密码验证码
     *
     * @param emailAccount 用户邮箱
     */
    public void resendResetCode(String emailAccount) {
        // Runs without the progress dialog and without any listener, so callers get no signal of
        // the outcome. Success and server errors are only logged, and only a transport error
        // produces a visible toast.
        JSONObject object = new JSONObject();
        try {
            object.put("login_account", emailAccount);
            object.put("game_id", Constants.ZENDANIX_GAME_ID);
            object.put("package_id", Constants.ZENDANIX_PACKET_ID);
            object.put("lang", Constants.LANGUAGE_TYPE);
            object.put("platform", "1");
            object.put("input_id", "2");

            DebugLog.debugLog(object.toString());

            HttpClient.getInstance()
                    .post(activity,
                            "https://account.platform.example/api/email_reset_pwd_send", object,
                            new HttpCallback() {

                                @Override
                                public void onFinish(String response) {
                                    // TextUtils.isEmpty treats null and "" the same way, so an
                                    // empty response is ignored without any notice.
                                    if (!TextUtils.isEmpty(response)) {
                                        DebugLog.debugLog("sendAgainCode OkHttpUtil.post onResponse:" + response);

                                        JsonParser parser = new JsonParser();
                                        RePasswordBean rePasswordBean = parser.parse(response, RePasswordBean.class);
                                        if (rePasswordBean != null) {
                                            if (rePasswordBean.getCode() == 0) {
                                                DebugLog.debugLog("sendAgainCode success");
                                            } else {
                                                DebugLog.debugLog(rePasswordBean.getMessage());
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    DebugLog.debugLog("sendAgainCode OkHttpUtil.post onFailure:" + error);
                                    // The toast is posted with runOnUiThread, so it is shown on
                                    // the main thread whatever thread HttpClient calls back on.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(activity, ResourceUtil.getString(activity, "network_unavailable"),
                                                    Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    });
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other requests, this one takes the device identifiers and sdk_version from its
     * caller and adds the device code and advertising ID from Constants. The account name and both
     * password entries come from the bean's fields.
     */
    public void modifyPassword(ModifyPasswordBean modifyPasswordBean, String androidId, String mac, String sdkVersion) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("android_id", androidId);
            jsonObject.put("mac", mac);
            jsonObject.put("device_code", Constants.DEVICE_ID);
            jsonObject.put("package_id", Constants.ZENDANIX_PACKET_ID);
            jsonObject.put("game_id", Constants.ZENDANIX_GAME_ID);
            jsonObject.put("sdk_version", sdkVersion);
            jsonObject.put("login_account", modifyPasswordBean.userName);
            jsonObject.put("lang", Constants.LANGUAGE_TYPE);
            jsonObject.put("password", modifyPasswordBean.passWord);
            jsonObject.put("repassword", modifyPasswordBean.rePassWord);
            jsonObject.put("lang", Constants.LANGUAGE_TYPE);
            jsonObject.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);
            // 日志中不输出密码
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("password");
            logObject.remove("repassword");
            // The logged copy lacks password and repassword, but it still contains the device
            // identifiers and advertising ID.
            DebugLog.debugLog(logObject.toString());

            HttpClient.getInstance()
                    .post(activity,
                            "https://account.platform.example/muser/change_password", jsonObject,
                            new HttpCallback() {

                                @Override
                                public void onFinish(String response) {
                                    if (!TextUtils.isEmpty(response)) {
                                        DebugLog.debugLog("zendanixModifyPassword OkHttpUtil.post onResponse:" + response);

                                        try {
                                            // Reads the raw JSON instead of RePasswordBean. optInt
                                            // defaults to -1, so a response without a code counts
                                            // as failure, and message falls back to "".
                                            JSONObject jsonObject = new JSONObject(response);
                                            int code = jsonObject.optInt("code", -1);
                                            String message = jsonObject.optString("message", "");
                                            String data = jsonObject.optString("data", "");
                                            if (code == 0 && data != null) {
                                                modifyCallback.success();
                                            } else {
                                                modifyCallback.fail(message);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // This path reports a fixed English text, while onError
                                        // below reports the localized "network_unavailable"
                                        // string.
                                        modifyCallback.fail("response is null");
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    DebugLog.debugLog("OkHttpUtil.post onFailure:" + error);
                                    modifyCallback.fail(ResourceUtil.getString(activity, "network_unavailable"));
                                }
                            });

        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other three request methods, this one also sends a failure while building
            // the body to the listener, using the exception's text.
            modifyCallback.fail(e.toString());
        }
    }

}
