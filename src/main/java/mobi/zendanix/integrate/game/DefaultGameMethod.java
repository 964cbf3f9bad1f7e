/*
 * applicationInit copies the decrypted data.sm values into Constants, onCreate binds the activity,
 * device id, LINE client and billing, and getInitSdkData2 then pulls the server switches that
 * decide pay routing, extra login buttons and the float ball. Every request starts from
 * baseParams, is posted through HttpClient, and counts as a success only when the parsed reply has
 * code 0 and data; otherwise initFailed, loginFailed or payFailed report the code and message. All
 * logins end in loginDone, which stores the account and session in IntegrateConfig, where later
 * pay, share and event calls read them. Listener calls are posted to the UI thread through
 * currentActivity, which the lifecycle methods keep pointed at the latest activity.
 */
package mobi.zendanix.integrate.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.Purchase;
import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.model.PayRequest;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mobi.zendanix.integrate.account.AccountBinder;
import mobi.zendanix.integrate.account.PasswordResetManager;
import mobi.zendanix.integrate.billing.BillingManager;
import mobi.zendanix.integrate.dialog.AccountBindDialog;
import mobi.zendanix.integrate.floatball.FloatMenuView;
import mobi.zendanix.integrate.httputil.HttpClient;
import mobi.zendanix.integrate.httputil.bean.CodeMessage;
import mobi.zendanix.integrate.httputil.bean.FacebookShareBean;
import mobi.zendanix.integrate.httputil.bean.GoodsBean;
import mobi.zendanix.integrate.httputil.bean.GuestSignUpBean;
import mobi.zendanix.integrate.httputil.bean.InitSdkDataBean;
import mobi.zendanix.integrate.httputil.bean.LoginVerifyBean;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.httputil.callback.HttpCallback;
import mobi.zendanix.integrate.object.Account;
import mobi.zendanix.integrate.object.IntegrateConfig;
import mobi.zendanix.integrate.object.PayOrder;
import mobi.zendanix.integrate.stats.MessageManager;
import mobi.zendanix.integrate.util.AccountPrefs;
import mobi.zendanix.integrate.util.AdjustEvents;
import mobi.zendanix.integrate.util.AesUtil;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DeviceInfo;
import mobi.zendanix.integrate.util.DeviceInfoFactory;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.GameEventLogger;
import mobi.zendanix.integrate.util.JsonParser;
import mobi.zendanix.integrate.util.LoginPreferences;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.TjEvents;
import mobi.zendanix.integrate.view.loading.LoadingOverlay;

/**
 * The SDK's core: configuration, the server calls of init, login, pay, goods and sharing, and the
 * game's listeners. GameMethod extends it and fills in the hooks (third-party SDKs and dialogs).
 */
public abstract class DefaultGameMethod implements GameMethodInterface {

    /**
     * Returned by getInstance and used by the static getFacebookShareCount; nothing in this class
     * assigns it.
     */
    protected static DefaultGameMethod instance;

    /** Constants.UserType of the login in progress. */
    protected static String userType = Constants.UserType.PLAY910;

    /**
     * These are static so static code can reach them; the instance setters below write these same
     * fields.
     */
    public static GameSDKFacebookShareListener gameSDKFacebookShareListener;
    public static GameSDKFacebookInviteListener gameSDKFacebookInviteListener;

    protected String loginTime = "";
    /**
     * Locale.US keeps the digits and separators fixed whatever the device locale; now() formats
     * event times with it.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * The activity that every request, dialog, preference and UI post uses; onCreate, onStart,
     * onResume, onRestart, onNewIntent, onActivityResult and pay each replace it with the activity
     * they get.
     */
    protected Activity currentActivity;

    protected GameSDKInitListener gameSDKInitListener;
    protected GameSDKLoginListener gameSDKLoginListener;
    protected GameSDKLogoutListener gameSDKLogoutListener;
    public GameSDKPaymentListener gameSDKPaymentListener;
    protected GameSDKExitListener gameSDKExitListener;
    protected GameSDKGoodsListener gameSDKGoodsListener;
    protected GameSDKFBGetLikeCountListener gameSDKFBGetLikeCountListener;
    protected GameSDKAdertisementListener gameSDKAdertisementListener;

    /**
     * Set by saveRoleInfo and cleared by logout.
     */
    public RoleInfo roleInfo;
    /**
     * Built by loginDone from the account and package id and cleared by logout; it is handed to
     * the login listener and to AccountBindDialog.
     */
    protected UserInfo userInfo;
    /**
     * Filled by getDeviceInfo in onCreate; its id is the fallback for Constants.DEVICE_ID.
     */
    protected DeviceInfo deviceInfo;

    public FloatMenuView floatButton;
    /**
     * Whether the ball should show after login: a shield_ball of "1" in the init data turns it
     * off, and showFloatButton overrides it either way.
     */
    protected boolean isFloatShow = true;
    /**
     * Raw position strings from the init data's channel config; nothing here parses them.
     */
    protected String floatLocation;
    protected String floatLocationHeight;

    /** "zendanix" (account), "visitor" (guest), "facebook", "google" or "line". */
    public String currentLabel = "";
    /** The account bound to the current guest, if any. */
    public String visitorMgAccount;
    /**
     * loginDone computes this from the login types the server returns, using a check chosen by the
     * login's label.
     */
    public boolean isBind;
    /**
     * True when the login reply carried a non-empty email.
     */
    public boolean isEmailBind;
    /** Extra login buttons the server enables ("line", "twitter"). */
    public List<String> loginMethod = new ArrayList<>();
    /**
     * Set from the init data, and true only when privacy_popup is "1".
     */
    public boolean isShowPrivacyDialog;

    /** The decrypted data.sm config. */
    protected JSONObject gameConfig = new JSONObject();
    /**
     * Built in onCreate with the LINE channel id that applicationInit reads.
     */
    protected LineApiClient lineApiClient;
    /**
     * The last getGoods reply that had code 0 and data; a failed call leaves the previous one in
     * place.
     */
    protected GoodsBean goodsBean;
    /** The Google order being paid. */
    protected PayOrder orderInfo;
    /**
     * Retry counter shared by requestVerifyPurchase's retries: each retry adds one, and the chain
     * stops once the count has reached 3.
     */
    protected int payRetryCount;
    /** True once the current purchase is verified; onResume re-checks leftovers while false. */
    protected boolean flagS;
    /** How pay goes on: "google", "other" (PaymentDialog) or "brivetor", chosen from init data. */
    protected String payType = "google";
    /** The PaymentDialog method codes the init data's pay switches turn on, in their order. */
    protected List<String> payCodes = new ArrayList<>();
    /** The game's product ids paid through the Brivetor payment SDK. */
    protected List<String> brivetorProducts = new ArrayList<>();

    private String gameName;
    /**
     * Set by loginWithThirdParty before its request, so a failed login's wrong event carries it.
     */
    private String openId = "";
    /**
     * The Facebook page id from the init data's service data, which facebookLike opens.
     */
    private String facebookPageId = "";
    /**
     * Created on the first showProGress, on the UI thread, and reused afterwards.
     */
    private LoadingOverlay loadingOverlay;

    protected DefaultGameMethod() {
    }

    public static DefaultGameMethod getInstance() {
        return instance;
    }

    /**
     * PrivacyPolicyDialog reads Constants.SCREENT_ORIENT to choose its text size, so set it before
     * that dialog builds.
     */
    public static void setScreentOrient(int orient) {
        Constants.SCREENT_ORIENT = orient;
    }

    public static void setDebug(boolean debug) {
        // Writes DebugLog's debugEnabled flag for the whole process.
        DebugLog.debugEnabled = debug;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameSDKInitListener(GameSDKInitListener listener) {
        this.gameSDKInitListener = listener;
    }

    public void setGameSDKLoginListener(GameSDKLoginListener listener) {
        this.gameSDKLoginListener = listener;
    }

    public void setGameSDKLogoutListener(GameSDKLogoutListener listener) {
        this.gameSDKLogoutListener = listener;
    }

    public void setGameSDKPaymentListener(GameSDKPaymentListener listener) {
        this.gameSDKPaymentListener = listener;
    }

    public void setGameSDKExitListener(GameSDKExitListener listener) {
        this.gameSDKExitListener = listener;
    }

    public void setGameSDKGoodsListener(GameSDKGoodsListener listener) {
        this.gameSDKGoodsListener = listener;
    }

    public void setGameSDKFacebookShareListener(GameSDKFacebookShareListener listener) {
        // Writes the static field, so every instance shares the listener.
        gameSDKFacebookShareListener = listener;
    }

    public void setGameSDKFacebookInviteListener(GameSDKFacebookInviteListener listener) {
        gameSDKFacebookInviteListener = listener;
    }

    public void setGameSDKFacebookLikeCountListener(GameSDKFBGetLikeCountListener listener) {
        this.gameSDKFBGetLikeCountListener = listener;
    }

    public void setGameSDKAdertisementListener(GameSDKAdertisementListener listener) {
        this.gameSDKAdertisementListener = listener;
    }

    // ---- hooks GameMethod fills in ----

    protected abstract void onActivityAttached(Activity activity);

    /**
     * Called by startGooglePay with the server's order outside the Brivetor flow; by then the
     * order is in orderInfo and the progress overlay is still showing.
     */
    protected abstract void onPayOrderReady(Activity activity, PayInfo payInfo, PayOrder payOrder);

    /**
     * Called by startGooglePay in the Brivetor flow once the server has given an order; the
     * progress overlay is already closing.
     */
    protected abstract void onPayConfirmed(Activity activity, PayInfo payInfo, PayOrder payOrder);

    /**
     * Called by pay when the product is not a Brivetor one and no PaymentDialog codes are on.
     */
    protected abstract void onGooglePayRequested(Activity activity, PayInfo payInfo);

    /**
     * Called by pay when the product id is in brivetorProducts.
     */
    protected abstract void onBrivetorPayRequested(Activity activity, PayInfo payInfo);

    /**
     * The share hooks are run by fetchShareInfo on the UI thread, with the server's share data.
     */
    protected abstract void onFacebookShareReady(FacebookShareBean bean, Activity activity);

    protected abstract void onFacebookRoleShareReady(FacebookShareBean bean, RoleShareInfo roleShareInfo, Activity activity);

    protected abstract void onFacebookInviteReady(FacebookShareBean bean, Activity activity);

    protected abstract void onLineShareReady(FacebookShareBean bean, RoleShareInfo roleShareInfo, Activity activity);

    /**
     * Receives every activity result, after onActivityResult has handled the Brivetor one.
     */
    protected abstract void onPayActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Every error toast here goes through this method, sometimes straight from an HTTP callback.
     */
    public abstract void showToast_base(String message);

    // ---- start ----

    /**
     * Reads the data.sm config (game and package ids, Adjust app token, LINE channel) before
     * GameApplication reads Constants.ADJUST_APPTOKEN.
     */
    @Override
    public void applicationInit(Context context) {
        try {
            // A missing or unreadable asset leaves gameConfig as the empty JSONObject, so every
            // opt call below keeps the current Constants value.
            gameConfig = new JSONObject(AesUtil.readDecryptedAsset(context, "data.sm"));
        } catch (Exception e) {
            smLog("data.sm unreadable: " + e);
        }
        // The defaults are the current values, so a key absent from data.sm changes nothing.
        Constants.ZENDANIX_GAME_ID = gameConfig.optInt("game_id", Constants.ZENDANIX_GAME_ID);
        Constants.ZENDANIX_PACKET_ID = gameConfig.optInt("package_id", Constants.ZENDANIX_PACKET_ID);
        Constants.ADJUST_APPTOKEN = gameConfig.optString("adjust_app_token", Constants.ADJUST_APPTOKEN);
        Constants.CHANNEL_ID = gameConfig.optString("line_channel_id", Constants.CHANNEL_ID);
        try {
            // Reads the app's own version name; if the lookup fails, GAME_VERSION_NAME stays as it
            // was and the error is only logged.
            Constants.GAME_VERSION_NAME = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            smLog(e.toString());
        }
        // The device's language code, e.g. "en", which every request sends as lang and
        // PrivacyPolicyDialog uses for its page.
        Constants.LANGUAGE_TYPE = getLanguage();
        GameEventLogger.gameVersion = Constants.GAME_VERSION_NAME;
        GameEventLogger.sdkVersion = getVersion();
        GameEventLogger.channel = getChannelLabel();
    }

    @Override
    public void onCreate(Activity activity) {
        // Device info comes first because the DEVICE_ID fallback reads it.
        currentActivity = activity;
        getDeviceInfo(activity);
        // Only fills an empty DEVICE_ID; a device_code in the init data later replaces it in
        // applyInitData.
        if (TextUtils.isEmpty(Constants.DEVICE_ID)) {
            Constants.DEVICE_ID = deviceInfo.getDeviceId();
        }
        // Needs CHANNEL_ID, so applicationInit must have run before this.
        lineApiClient = new LineApiClientBuilder(activity, Constants.CHANNEL_ID).build();
        BillingManager.getInstance().setContext(activity);
        // Reports the activation with the ids from data.sm and the current time in milliseconds.
        TjEvents.sendActiveEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(), getVersion());
        // The subclass hook runs last, once currentActivity, deviceInfo and the LINE client are
        // ready.
        onActivityAttached(activity);
    }

    public void getDeviceInfo(Activity activity) {
        deviceInfo = DeviceInfoFactory.create(activity);
    }

    private JSONObject baseParams() throws JSONException {
        // A new object per request, filled from Constants at call time, so ids that init changes
        // apply to every later request; a JSONException here is caught and printed by each caller,
        // and then no request is sent.
        JSONObject object = new JSONObject();
        object.put("game_id", Constants.ZENDANIX_GAME_ID);
        object.put("package_id", Constants.ZENDANIX_PACKET_ID);
        object.put("device_code", Constants.DEVICE_ID);
        object.put("sdk_version", getVersion());
        object.put("platform", Constants.SdkConfig.PLATFORM);
        object.put("lang", Constants.LANGUAGE_TYPE);
        object.put("gps_adid", Constants.GOOGLE_ADVERTISING_ID);
        return object;
    }

    /**
     * The fallback message for failed or unreadable replies, taken from the string resource
     * network_unavailable.
     */
    private String networkError() {
        return ResourceUtil.getString(currentActivity, "network_unavailable");
    }

    private void onUiThread(Runnable runnable) {
        // Listeners are posted through the current activity so they run on the main thread;
        // currentActivity must not be null here.
        currentActivity.runOnUiThread(runnable);
    }

    public void initActivate2(Activity activity) {
        try {
            // The reply is only logged, and no listener hears of it.
            HttpClient.getInstance().post(activity, Constants.SdkUrl.INIT_ACTIVATE, baseParams(), new HttpCallback() {
                @Override
                public void onFinish(String response) {
                    smLog("initActivate onFinish:" + response);
                }

                @Override
                public void onError(String error) {
                    smLog("initActivate onError:" + error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the SDK's configuration. Failure opens InitFailDialog, whose retry button comes
     * back here.
     */
    public void getInitSdkData2() {
        try {
            // Uses currentActivity, so onCreate must have run first.
            HttpClient.getInstance().post(currentActivity, Constants.SdkUrl.GET_INIT_DATA, baseParams(), new HttpCallback() {
                @Override
                public void onFinish(String response) {
                    smLog("getInitSdkData onFinish:" + response);
                    InitSdkDataBean bean = new JsonParser().parse(response, InitSdkDataBean.class);
                    // Success needs a parsed bean, code 0 and data; anything else, including a
                    // reply that fails to parse, is an init failure.
                    if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                        // The init data is applied before onInitSuccess, so pay routing, login
                        // buttons and the ball settings are ready when the game hears of success.
                        applyInitData(bean.getData());
                        // Closes the fail dialog in case an earlier failure opened it.
                        DialogUtils.closeInitFailDialog(currentActivity);
                        AdjustEvents.trackSdkInitStart();
                        TjEvents.sendLoadEvent(currentActivity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(), getVersion());
                        onUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gameSDKInitListener.onInitSuccess();
                            }
                        });
                    } else {
                        // An unparsable reply gives -1 and the network message; a parsed one
                        // passes its own code and message, so a reply with code 5 reaches
                        // onInitFailed as 5.
                        initFailed(bean == null ? -1 : bean.getCode(), bean == null ? networkError() : bean.getMessage());
                    }
                }

                @Override
                public void onError(String error) {
                    initFailed(-1, networkError());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initFailed(final int code, final String message) {
        // Every failure opens InitFailDialog and tells the listener on the UI thread; its retry
        // comes back through getInitSdkData2.
        smLog("init failed:" + code + " " + message);
        DialogUtils.openInitFailDialog(currentActivity);
        onUiThread(new Runnable() {
            @Override
            public void run() {
                gameSDKInitListener.onInitFailed(code, message);
            }
        });
    }

    private void applyInitData(InitSdkDataBean.DataEntity data) {
        // Empty values from the server leave the current company and device ids in place.
        if (!TextUtils.isEmpty(data.getCompany_id())) Constants.COMPANY_ID = data.getCompany_id();
        if (!TextUtils.isEmpty(data.getDevice_code())) Constants.DEVICE_ID = data.getDevice_code();
        if (data.getService_data() != null && data.getService_data().getFacebookID() != null) {
            facebookPageId = data.getService_data().getFacebookID();
        }
        InitSdkDataBean.DataEntity.ChannelConfigEntity config = data.getChannel_config();
        if (config != null) {
            // Only the string "1" turns the privacy popup on.
            isShowPrivacyDialog = "1".equals(config.getPrivacy_popup());
            // A missing list keeps the previous buttons.
            if (config.getOther_login_buttons() != null) loginMethod = config.getOther_login_buttons();
            // A shield_ball of "1" hides the ball; any other value, or none, shows it.
            isFloatShow = !"1".equals(config.getShield_ball());
            floatLocation = config.getShield_ball_position();
            floatLocationHeight = config.getShield_ball_height();
            // Each Adjust token is replaced only when the server sends one.
            if (config.getADJLoad_eventToken() != null) AdjustEvents.sdkInitStartToken = config.getADJLoad_eventToken();
            if (config.getADJLoginClick_eventToken() != null) AdjustEvents.loginOnclickToken = config.getADJLoginClick_eventToken();
            if (config.getADJLogin_eventToken() != null) AdjustEvents.loginSuccessToken = config.getADJLogin_eventToken();
        }
        // Rebuilt on every init, so a switch that is turned off drops its code.
        payCodes = new ArrayList<>();
        if (data.getPsw() != null && data.getPsw_ord() != null) {
            // psw_ord gives the order and psw the switches: the order [k8, k6, k19] with k6 and k8
            // at 1 and k19 at 0 gives [k8, k6].
            for (String code : data.getPsw_ord()) {
                if (switchOn(data.getPsw(), code)) payCodes.add(code);
            }
        }
        // Replaced only when present; otherwise the previous list stays.
        if (data.getPay_code_data() != null && data.getPay_code_data().getBrivetor() != null) {
            brivetorProducts = data.getPay_code_data().getBrivetor();
        }
    }

    private static boolean switchOn(InitSdkDataBean.DataEntity.Psw psw, String code) {
        // Only these five codes are known; any other code, or a switch not equal to 1, counts as
        // off.
        switch (code) {
            case "k6": return psw.getK6() == 1;
            case "k8": return psw.getK8() == 1;
            case "k11": return psw.getK11() == 1;
            case "k19": return psw.getK19() == 1;
            case "k21": return psw.getK21() == 1;
            default: return false;
        }
    }

    // ---- login ----

    /**
     * Logs in with account and password; type 0 is an account, 2 a guest's stored account.
     */
    public void memberLogin(final Member member, final int type) {
        // The overlay stays up until loginDone or loginFailed closes it.
        showProGress();
        try {
            JSONObject object = baseParams();
            object.put("login_account", member.userName);
            object.put("password", member.passWord);
            HttpClient.getInstance().post(currentActivity, Constants.SdkUrl.LOGIN910, object, new HttpCallback() {
                @Override
                public void onFinish(String response) {
                    LoginVerifyBean bean = new JsonParser().parse(response, LoginVerifyBean.class);
                    if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                        LoginVerifyBean.DataEntity data = bean.getData();
                        // Type 2 logs in a guest's stored account: the credentials are not saved,
                        // the bound account goes to visitorMgAccount, and the login is labelled
                        // "visitor" with last login type 4.
                        if (type == 2) {
                            visitorMgAccount = data.getRELATE_LOGIN_ACCOUNT();
                            loginDone(data.getLOGIN_ACCOUNT(), data.getSESSION_KEY(), data.getEMAIL(), data.getLOGINTYPELIST(), "visitor", 4, false);
                        } else {
                            // Account logins save the credentials and clear any guest binding,
                            // with label "zendanix" and last login type 1.
                            saveAccount(member);
                            visitorMgAccount = null;
                            loginDone(data.getLOGIN_ACCOUNT(), data.getSESSION_KEY(), data.getEMAIL(), data.getLOGINTYPELIST(), "zendanix", 1, false);
                        }
                    } else {
                        // Failures are logged under the entered user name.
                        loginFailed(member.userName, bean == null ? -1 : bean.getCode(), bean == null ? networkError() : bean.getMessage());
                    }
                }

                @Override
                public void onError(String error) {
                    loginFailed(member.userName, -1, networkError());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers an account (type 1 from RegisterDialog) and logs it in.
     */
    public void memberRegister(final Member member, int type) {
        showProGress();
        try {
            JSONObject object = baseParams();
            object.put("login_account", member.userName);
            object.put("password", member.passWord);
            HttpClient.getInstance().post(currentActivity, Constants.SdkUrl.SIGNUP910, object, new HttpCallback() {
                @Override
                public void onFinish(String response) {
                    LoginVerifyBean bean = new JsonParser().parse(response, LoginVerifyBean.class);
                    if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                        LoginVerifyBean.DataEntity data = bean.getData();
                        // Same as an account login except that registered is true, so loginDone
                        // also logs a registration.
                        saveAccount(member);
                        visitorMgAccount = null;
                        loginDone(data.getLOGIN_ACCOUNT(), data.getSESSION_KEY(), data.getEMAIL(), data.getLOGINTYPELIST(), "zendanix", 1, true);
                    } else {
                        loginFailed(member.userName, bean == null ? -1 : bean.getCode(), bean == null ? networkError() : bean.getMessage());
                    }
                }

                @Override
                public void onError(String error) {
                    loginFailed(member.userName, -1, networkError());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveAccount(Member member) {
        // Stores the credentials in four places: two AccountPrefs entries, the "menber"
        // preferences and AccountBinder; if AccountBinder fails, the error is printed and the
        // login goes on.
        AccountPrefs.saveLastAccount(currentActivity, member.userName, member.passWord);
        AccountPrefs.saveLastMgAccount(currentActivity, member.userName, member.passWord);
        currentActivity.getSharedPreferences("menber", Context.MODE_PRIVATE).edit()
                .putString("userNameCode", member.userName).putString("passwordCode", member.passWord).apply();
        Account account = new Account();
        account.setUserName(member.userName);
        account.setPassword(member.passWord);
        try {
            AccountBinder.getInstance().saveMember(account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates (or finds, by device) the guest account at the server and logs it in; its account
     * and password are kept for the next guest login.
     */
    public void guestSignUp() {
        // Set before the request so the events that loginDone or loginFailed log carry the guest
        // type.
        userType = Constants.UserType.GUEST;
        showProGress();
        try {
            HttpClient.getInstance().post(currentActivity, Constants.SdkUrl.GUESTSIGNUP, baseParams(), new HttpCallback() {
                @Override
                public void onFinish(String response) {
                    GuestSignUpBean bean = new JsonParser().parse(response, GuestSignUpBean.class);
                    if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                        GuestSignUpBean.DataEntity data = bean.getData();
                        SharedPreferences.Editor editor = currentActivity.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                        // Kept under "UN" and "PW" in the "config" preferences for the next guest
                        // login.
                        editor.putString("UN", data.getLOGIN_ACCOUNT()).putString("PW", data.getPASSWORD()).apply();
                        visitorMgAccount = data.getMG_ACCOUNT();
                        List<Integer> types = new ArrayList<>();
                        // MG_ACCOUNT is the only login type listed, and only when the guest has a
                        // bound account; isGuestBound decides isBind from that list.
                        if (!TextUtils.isEmpty(visitorMgAccount)) types.add(Constants.AccountType.MG_ACCOUNT);
                        // IS_REG from the server decides whether a registration is logged as well.
                        loginDone(data.getLOGIN_ACCOUNT(), data.getSESSION_KEY(), data.getEMAIL(), types, "visitor", 4, data.isIS_REG());
                    } else {
                        loginFailed("", bean == null ? -1 : bean.getCode(), bean == null ? networkError() : bean.getMessage());
                    }
                }

                @Override
                public void onError(String error) {
                    loginFailed("", -1, networkError());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Verifies a Facebook (type 1) or Google (type 3) sign-in at the server.
     */
    public void loginWithThirdParty(Activity activity, String openId, String token, String extra, final int type) {
        // Stored before the request, so a failure's wrong event carries this openid.
        this.openId = openId;
        // Any type other than GOOGLE_LOGIN is treated as Facebook.
        userType = type == Constants.OtherLoginType.GOOGLE_LOGIN ? Constants.UserType.GOOGLE : Constants.UserType.FACEBOOK;
        showProGress();
        try {
            JSONObject object = baseParams();
            object.put("openid", openId);
            object.put("token", token);
            object.put("login_type", type);
            HttpClient.getInstance().post(activity, Constants.SdkUrl.LOGIN_VERIFY, object, new HttpCallback() {
                @Override
                public void onFinish(String response) {
                    boolean google = type == Constants.OtherLoginType.GOOGLE_LOGIN;
                    // Google is saved as last login type 3 and Facebook as 2.
                    verifiedLogin(response, google ? "google" : "facebook", google ? 3 : 2);
                }

                @Override
                public void onError(String error) {
                    loginFailed("", -1, networkError());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void lineLogin(String accessToken) {
        // A LINE login sends its access token, and the verified result is saved as last login type
        // 5.
        userType = Constants.UserType.LINE;
        showProGress();
        try {
            JSONObject object = baseParams();
            object.put("access_token", accessToken);
            HttpClient.getInstance().post(currentActivity, Constants.SdkUrl.LINE_LOGIN, object, new HttpCallback() {
                @Override
                public void onFinish(String response) {
                    verifiedLogin(response, "line", 5);
                }

                @Override
                public void onError(String error) {
                    loginFailed("", -1, networkError());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void verifiedLogin(String response, String label, int lastLoginType) {
        // Shared by the third-party and LINE logins: a good reply clears visitorMgAccount and
        // counts as new only when isReg is "1".
        LoginVerifyBean bean = new JsonParser().parse(response, LoginVerifyBean.class);
        if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
            LoginVerifyBean.DataEntity data = bean.getData();
            visitorMgAccount = null;
            loginDone(data.getLOGIN_ACCOUNT(), data.getSESSION_KEY(), data.getEMAIL(), data.getLOGINTYPELIST(), label, lastLoginType, "1".equals(data.getIsReg()));
        } else {
            loginFailed("", bean == null ? -1 : bean.getCode(), bean == null ? networkError() : bean.getMessage());
        }
    }

    private void loginDone(String account, String sessionKey, String email, List loginTypes, String label, int lastLoginType, boolean registered) {
        // The account and session go into IntegrateConfig first, because getLoginAccount and every
        // later pay, share and event call read them there.
        IntegrateConfig.getInstance().setAppId(account);
        IntegrateConfig.getInstance().setAppKey(sessionKey);
        userInfo = new UserInfo(account, String.valueOf(Constants.ZENDANIX_PACKET_ID));
        currentLabel = label;
        AccountBinder binder = AccountBinder.getInstance();
        // The bind check follows the label: "zendanix" uses isAccountBound, "visitor" uses
        // isGuestBound, and anything else uses isThirdPartyUserBound; a null list counts as
        // unbound.
        isBind = loginTypes != null && ("zendanix".equals(label) ? binder.isAccountBound(loginTypes)
                : "visitor".equals(label) ? binder.isGuestBound(loginTypes) : binder.isThirdPartyUserBound(loginTypes));
        isEmailBind = !TextUtils.isEmpty(email);
        // Marks auto-login and stores the last login type as the callers pass it: 1 account, 2
        // Facebook, 3 Google, 4 guest, 5 LINE.
        LoginPreferences.getInstance(currentActivity).putString(Constants.SdkConfig.AUTO_LOGIN, "true");
        LoginPreferences.getInstance(currentActivity).putInt(Constants.SdkConfig.LAST_LOGIN_TYPE, lastLoginType);
        long now = System.currentTimeMillis();
        // Both events share one time stamp, and a new account logs a registration before the
        // login.
        if (registered) {
            requestRegister(loginTime, account, "1", userType);
            TjEvents.sendRegEvent(currentActivity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, now, getVersion(), account);
        }
        requestLogin(loginTime, account, "1", userType);
        TjEvents.sendLoginEvent(currentActivity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, now, getVersion(), account);
        AdjustEvents.trackLoginSuccess();
        MessageManager.getInstance().fetchNotices(account);
        MessageManager.getInstance().fetchPushMessages(account);
        // The progress overlay is closed and all SDK dialogs are dismissed before the game hears
        // of the login.
        closeProGress();
        DialogUtils.dismissAllDialogs(currentActivity);
        onUiThread(new Runnable() {
            @Override
            public void run() {
                // The ball shows first, and only when it is allowed and already created.
                if (isFloatShow && floatButton != null) floatButton.show();
                gameSDKLoginListener.onLoginSuccess(userInfo);
            }
        });
    }

    private void loginFailed(String account, final int code, final String message) {
        closeProGress();
        // Logs the attempt with status "2", where loginDone uses "1".
        requestLogin(loginTime, account, "2", userType);
        // The wrong event carries the last third-party openid, whatever kind of login failed.
        TjEvents.sendWrongEvent(currentActivity, "1", message, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(), getVersion(), account, getOpenId());
        onUiThread(new Runnable() {
            @Override
            public void run() {
                gameSDKLoginListener.onLoginFailed(code, message);
            }
        });
    }

    /** Type 1 (from BindSuccessDialog) reports the current login to the game again. */
    public void notifyDataSetChangeGameSDKLoginListener(int type, String message) {
        if (type == 1) {
            gameSDKLoginListener.onLoginSuccess(userInfo);
        } else {
            // Any other type is passed to onLoginFailed as the code.
            gameSDKLoginListener.onLoginFailed(type, message);
        }
    }

    public String getLoginAccount() {
        // Read from IntegrateConfig, which loginDone sets and logout resets.
        return IntegrateConfig.getInstance().getAppId();
    }

    public String getOpenId() {
        return openId;
    }

    /** Sends the reset code to the email and opens the code dialog. */
    public void retrievePassword(String email) {
        // The code is requested and the dialog opened without waiting for the request's result.
        PasswordResetManager.getInstance().resendResetCode(email);
        DialogUtils.openResetPasswordDialog(currentActivity, email);
    }

    /** Binds a zendanix account to a Facebook/Google/LINE user. */
    public void bindOtherAccount() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                AccountBindDialog dialog = AccountBindDialog.getInstance(currentActivity);
                // Uses the current userInfo, which is null when no one is logged in.
                dialog.setUserInfo(userInfo);
                dialog.setDeviceInfo(deviceInfo);
                dialog.show();
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // Undoes what loginDone set, then hides the ball and tells the game.
        IntegrateConfig.getInstance().setAppId("");
        IntegrateConfig.getInstance().setAppKey("");
        userInfo = null;
        roleInfo = null;
        currentLabel = "";
        visitorMgAccount = null;
        isBind = false;
        isEmailBind = false;
        if (floatButton != null) floatButton.hide();
        gameSDKLogoutListener.onLogoutSuccess();
    }

    // ---- pay ----

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        currentActivity = activity;
        // Routing order: a Brivetor product wins even when PaymentDialog codes are on, so with
        // payCodes [k6] and an id listed in brivetorProducts, the Brivetor flow runs.
        if (brivetorProducts.contains(payInfo.getChannelOrderId())) {
            // payType is remembered so startGooglePay knows which hook should get the order.
            payType = "brivetor";
            onBrivetorPayRequested(activity, payInfo);
        } else if (!payCodes.isEmpty()) {
            payType = "other";
            DialogUtils.showPaymentDialog(activity, payInfo, payCodes, gameSDKPaymentListener);
        } else {
            payType = "google";
            onGooglePayRequested(activity, payInfo);
        }
    }

    /** Asks the server for a Google order id, then hands the order to onPayOrderReady. */
    public void startGooglePay(final Activity activity, final PayInfo payInfo) {
        // Serves both the Google flow and the Brivetor flow; payType decides where the order goes.
        showProGress();
        try {
            JSONObject object = baseParams();
            object.put("login_account", getLoginAccount());
            object.put("product_id", payInfo.getChannelOrderId());
            object.put("cp_order_id", payInfo.getCpOrderId());
            // total_fee is sent as text.
            object.put("total_fee", String.valueOf(payInfo.getTotalFee()));
            object.put("currency", payInfo.getCurrency());
            object.put("game_server_id", payInfo.getGameServerId());
            HttpClient.getInstance().post(activity, Constants.SdkUrl.GET_GOOGLE_PAY_ORDER_ID, object, new HttpCallback() {
                @Override
                public void onFinish(String response) {
                    smLog("google order:" + response);
                    JSONObject json = parseObject(response);
                    PayOrder order = null;
                    // An order is parsed only from a reply with code 0 and a data object.
                    if (json.optInt("code", -1) == 0 && json.optJSONObject("data") != null) {
                        order = new JsonParser().parse(json.optJSONObject("data").toString(), PayOrder.class);
                    }
                    if (order != null && "brivetor".equals(payType)) {
                        // In the Brivetor flow the overlay closes here, before onPayConfirmed.
                        closeProGress();
                        onPayConfirmed(activity, payInfo, order);
                    } else if (order != null) {
                        // In the Google flow the order is kept in orderInfo before the hook runs,
                        // and the overlay is not closed on this branch.
                        orderInfo = order;
                        onPayOrderReady(activity, payInfo, order);
                    } else {
                        // A reply that does not parse gives code -1 and the network message.
                        payFailed(json.optInt("code", -1), json.optString("message", networkError()));
                    }
                }

                @Override
                public void onError(String error) {
                    payFailed(-1, networkError());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject parseObject(String response) {
        // Never throws: anything unparsable becomes a new JSONObject, so its opt calls return
        // their defaults.
        try {
            return new JSONObject(response);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void payFailed(final int code, final String message) {
        // Closes the overlay and tells the game on the UI thread.
        closeProGress();
        onUiThread(new Runnable() {
            @Override
            public void run() {
                gameSDKPaymentListener.onPayFailed(code, message);
            }
        });
    }

    /**
     * Reports a paid Google purchase to the server; once the server accepts it the purchase is
     * consumed. A failed report is retried up to three times.
     */
    public void requestVerifyPurchase(final Purchase purchase, final String orderId, final String originalJson, final String signature) {
        try {
            JSONObject object = baseParams();
            object.put("login_account", getLoginAccount());
            object.put("order_id", orderId);
            object.put("purchase_token", purchase.getPurchaseToken());
            object.put("original_json", originalJson);
            object.put("signature", signature);
            HttpClient.getInstance().post(currentActivity, Constants.SdkUrl.VERIFY_PURCHASE, object, new HttpCallback() {
                @Override
                public void onFinish(String response) {
                    smLog("verify purchase:" + response);
                    JSONObject json = parseObject(response);
                    // The purchase is consumed only after the server accepts it; any other code,
                    // or a network error, goes to retry.
                    if (json.optInt("code", -1) == 0) {
                        BillingManager.getInstance().consumePurchase(purchase.getPurchaseToken());
                    } else {
                        retry(json.optString("message", "" + response));
                    }
                }

                @Override
                public void onError(String error) {
                    retry(error);
                }

                private void retry(String message) {
                    // payRetryCount is shared: starting from 0, the first three failures retry and
                    // the fourth gives up, four requests in all; verifyPurchaseWithServer starts
                    // the count at 1, which gives three.
                    if (payRetryCount < 3) {
                        payRetryCount++;
                        requestVerifyPurchase(purchase, orderId, originalJson, signature);
                    } else {
                        // Giving up leaves the purchase unconsumed, clears flagS and sends a wrong
                        // event of type "3".
                        flagS = false;
                        TjEvents.sendWrongEventDefault(currentActivity, "3", "verify purchase failed:" + message, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(), getVersion(), getLoginAccount());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A purchase left unconsumed: looks up its order at the server, then verifies it. */
    public void verifyPurchaseWithServer(final Purchase purchase) {
        try {
            JSONObject object = baseParams();
            object.put("login_account", getLoginAccount());
            // Asks for the account's last order id; only a code-0 reply with data goes on to
            // verification, and anything else is just logged.
            HttpClient.getInstance().post(currentActivity, Constants.SdkUrl.GET_ALREAD_ORDER_ID, object, new HttpCallback() {
                @Override
                public void onFinish(String response) {
                    smLog("last order:" + response);
                    JSONObject json = parseObject(response);
                    JSONObject data = json.optJSONObject("data");
                    if (json.optInt("code", -1) == 0 && data != null) {
                        // Starting the count at 1 gives this path two retries.
                        payRetryCount = 1;
                        requestVerifyPurchase(purchase, data.optString("orderId"), purchase.getOriginalJson(), purchase.getSignature());
                    }
                }

                @Override
                public void onError(String error) {
                    smLog("last order onError:" + error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Pays the order in the Brivetor payment SDK; its result comes back to brivetorResult. */
    public void startBrivetor(Activity activity, PayInfo payInfo, PayOrder payOrder) {
        // Currency codes start at 1: 1 is USD, 2 TWD and 3 HKD; any other value indexes outside
        // the array and throws.
        String[] currencies = {"USD", "TWD", "HKD"};
        // The result comes back through onActivityResult with BrivetorActivity.REQUEST_CODE.
        BrivetorActivity.start(activity, new PayRequest().setOrderId(payOrder.getOrderId())
                .setAmount(String.valueOf(payInfo.getTotalFee()))
                .setCurrency(currencies[payInfo.getCurrency() - 1])
                .setDescription(payOrder.getProductId()), BrivetorActivity.REQUEST_CODE);
    }

    /**
     * The pay page's return ("query") tells the payment's state: completed is paid, any other
     * state failed; leaving without it is a cancel.
     */
    @Override
    public void brivetorResult(int code, Intent intent) {
        smLog("brivetorResult " + code);
        // A result that is not RESULT_OK, or that has no query, counts as a cancel.
        String query = intent == null ? null : intent.getStringExtra("query");
        if (code != Activity.RESULT_OK || query == null) {
            gameSDKPaymentListener.onPayCancel();
        } else if ("completed".equals(Uri.parse("?" + query).getQueryParameter("state"))) {
            gameSDKPaymentListener.onPaySuccess();
        } else {
            gameSDKPaymentListener.onPayFailed(-1, query);
        }
    }

    /**
     * Gives the error text of an unusable server reply: the reply's own message when it has one.
     */
    public CodeMessage showErrorMessage(String response, boolean show) {
        // Uses the reply's own message when it parses and has one; otherwise the result is code -1
        // with the network message.
        CodeMessage message = new JsonParser().parse(response, CodeMessage.class);
        if (message == null || message.getMessage() == null) {
            message = new CodeMessage(-1, networkError());
        }
        if (show) showToast_base(message.getMessage());
        return message;
    }

    // ---- goods ----

    /** Product ids from the server, then their store details (answered in GameMethod). */
    @Override
    public void getGoods() {
        try {
            // Product ids are collected in the reply's order and sent to BillingManager for their
            // store details.
            HttpClient.getInstance().post(currentActivity, Constants.SdkUrl.GET_GOOGLE_GOODS_ID, baseParams(), new HttpCallback() {
                @Override
                public void onFinish(String response) {
                    GoodsBean bean = new JsonParser().parse(response, GoodsBean.class);
                    if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                        // Kept only when the reply has code 0 and data.
                        goodsBean = bean;
                        List<String> skus = new ArrayList<>();
                        for (GoodsBean.DataEntity entity : bean.getData()) {
                            skus.add(entity.getProduct_id());
                        }
                        BillingManager.getInstance().querySkuDetailsForAll(skus);
                    } else {
                        // Failures reach onGoodsFailed straight from the HTTP callback, not
                        // through onUiThread.
                        gameSDKGoodsListener.onGoodsFailed(bean == null ? networkError() : bean.getMessage());
                    }
                }

                @Override
                public void onError(String error) {
                    gameSDKGoodsListener.onGoodsFailed(networkError());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveRoleInfo(Activity activity, RoleInfo roleInfo) {
        // Kept until logout clears it.
        this.roleInfo = roleInfo;
    }

    // ---- sharing ----

    private interface ShareInfoCallback {
        /**
         * The continuation for fetchShareInfo, run on the UI thread with the share data.
         */
        void ready(FacebookShareBean bean);
    }

    private void fetchShareInfo(int type, final ShareInfoCallback callback) {
        // type picks the share content; a reply with data counts as good whatever its code, and
        // otherwise the error is shown as a toast.
        try {
            JSONObject object = baseParams();
            object.put("login_account", getLoginAccount());
            object.put("type", type);
            HttpClient.getInstance().post(currentActivity, Constants.SdkUrl.GET_FACEBOOK_SHARE, object, new HttpCallback() {
                @Override
                public void onFinish(String response) {
                    final FacebookShareBean bean = new JsonParser().parse(response, FacebookShareBean.class);
                    if (bean != null && bean.getData() != null) {
                        onUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.ready(bean);
                            }
                        });
                    } else {
                        showToast_base(showErrorMessage(response, false).getMessage());
                    }
                }

                @Override
                public void onError(String error) {
                    showToast_base(networkError());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void facebookShare() {
        // The share entries differ only in their SHARETYPE and in the hook that gets the data.
        fetchShareInfo(Constants.SHARETYPE.FACEBOOK_SHARE, new ShareInfoCallback() {
            @Override
            public void ready(FacebookShareBean bean) {
                onFacebookShareReady(bean, currentActivity);
            }
        });
    }

    @Override
    public void facebookShare(final RoleShareInfo roleShareInfo) {
        fetchShareInfo(Constants.SHARETYPE.FACEBOOK_NEW_SHARE, new ShareInfoCallback() {
            @Override
            public void ready(FacebookShareBean bean) {
                onFacebookRoleShareReady(bean, roleShareInfo, currentActivity);
            }
        });
    }

    @Override
    public void facebookInvite() {
        fetchShareInfo(Constants.SHARETYPE.FACEBOOK_INVITE, new ShareInfoCallback() {
            @Override
            public void ready(FacebookShareBean bean) {
                onFacebookInviteReady(bean, currentActivity);
            }
        });
    }

    @Override
    public void lineShare(final RoleShareInfo roleShareInfo) {
        fetchShareInfo(Constants.SHARETYPE.LINE_SHARE, new ShareInfoCallback() {
            @Override
            public void ready(FacebookShareBean bean) {
                onLineShareReady(bean, roleShareInfo, currentActivity);
            }
        });
    }

    /**
     * Reports a share outcome to the server: 1 success, 2 error, 3 cancel, 4 invite.
     */
    public static void getFacebookShareCount(final int type) {
        // Static, so it reaches the server through instance, which must already be set.
        instance.postShareStatistic(type, null);
    }

    private void postShareStatistic(int type, HttpCallback callback) {
        try {
            JSONObject object = baseParams();
            object.put("login_account", getLoginAccount());
            object.put("type", type);
            // A null callback gets one that only logs; getFacebookLikeCount passes its own
            // callback to the same endpoint.
            HttpClient.getInstance().post(currentActivity, Constants.SdkUrl.GET_FACEBOOK_COUNT, object, callback != null ? callback : new HttpCallback() {
                @Override
                public void onFinish(String response) {
                    smLog("share statistic:" + response);
                }

                @Override
                public void onError(String error) {
                    smLog("share statistic onError:" + error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Opens the game's Facebook page to like it. */
    @Override
    public void facebookLike(Context context) {
        // Opens the page id from the init data with ACTION_VIEW; NEW_TASK lets a context that is
        // not an activity start it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + facebookPageId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void getFacebookLikeCount() {
        postShareStatistic(Constants.SHARETYPE.FACEBOOK_LIKECOUNT, new HttpCallback() {
            @Override
            public void onFinish(String response) {
                // A reply with no data object, or one that does not parse, reports a count of 0.
                JSONObject data = parseObject(response).optJSONObject("data");
                final int count = data == null ? 0 : data.optInt("count");
                onUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameSDKFBGetLikeCountListener.getCount(count);
                    }
                });
            }

            @Override
            public void onError(String error) {
                showToast_base(networkError());
            }
        });
    }

    @Override
    public void onFacebookActivityResult(int requestCode, int resultCode, Intent data) {
        // GameMethod.onActivityResult already hands every result to Facebook's callback manager.
        debug("onFacebookActivityResult " + requestCode);
    }

    // ---- other game calls ----

    /** The app has no advert SDK, so no reward can be earned. */
    public void showAdvertisement() {
        gameSDKAdertisementListener.onRewardFailed("advert not available");
    }

    public void sendAdjustData(String eventToken) {
        // Tracks any token as given, with no check.
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }

    public String getGoogleClientId() {
        // Read from data.sm, so it is available only after applicationInit.
        return gameConfig.optString("GOOGLE_CLIENT_ID");
    }

    @Override
    public void showFloatButton(Activity activity, final boolean isShow) {
        // The choice is kept even when the ball does not exist yet, so loginDone follows it later.
        isFloatShow = isShow;
        onUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatButton == null) return;
                if (isShow) floatButton.show();
                else floatButton.hide();
            }
        });
    }

    public void resetFloat() {
        // refresh applies the position values set on the ball earlier; nothing happens before the
        // ball exists.
        if (floatButton != null) floatButton.refresh();
    }

    public void openHelper() {
        DialogUtils.openServiceDialog(currentActivity, getLoginAccount());
    }

    @Override
    public void exit(final Activity activity) {
        // Not cancelable, so the player must choose: Exit sends onExit(0, "exit") and Cancel sends
        // onCancel(-1, "cancel").
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gameSDKExitListener.onExit(0, "exit");
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gameSDKExitListener.onCancel(-1, "cancel");
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public String getZendanixVersion() {
        return Constants.SdkConfig.SDK_VERSION_NAME;
    }

    public String getLanguage() {
        // The default locale's language, e.g. "en"; applicationInit stores it in
        // Constants.LANGUAGE_TYPE.
        return Locale.getDefault().getLanguage();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    // ---- game event logs (GameEventLogger) ----

    private String now() {
        // The event time in the fixed form yyyy-MM-dd HH:mm:ss.
        return dateFormat.format(new Date());
    }

    @Override
    public void createRole(String roleName, String serverId) {
        // Each game event is stamped with now() and with the logged-in account from
        // IntegrateConfig.
        GameEventLogger.logCreateRole(currentActivity, now(), getLoginAccount(), roleName, serverId);
    }

    @Override
    public void requestRecharge(String roleName, String serverId, String level, String payMoneyType, String payInfo) {
        GameEventLogger.logPayment(currentActivity, now(), getLoginAccount(), roleName, serverId, level, payMoneyType, payInfo);
    }

    @Override
    public void getGameMoney(String roleName, String serverId, String coinCount, String level) {
        GameEventLogger.logAddGameCoin(currentActivity, now(), getLoginAccount(), roleName, serverId, coinCount, level);
    }

    @Override
    public void consumeGameMoney(String roleName, String serverId, String coinCount, String level) {
        GameEventLogger.logConsumeGameCoin(currentActivity, now(), getLoginAccount(), roleName, serverId, coinCount, level);
    }

    @Override
    public void completeNovicegGuidelines(String roleName, String serverId, String level) {
        GameEventLogger.logNoviceGuide(currentActivity, now(), getLoginAccount(), roleName, serverId, level);
    }

    @Override
    public void appInit() {
        GameEventLogger.logGameInit(currentActivity, now());
    }

    @Override
    public void requestLogin(String time, String account, String status, String regType) {
        // Unlike the game events above, login and register take the caller's time.
        GameEventLogger.logLogin(currentActivity, time, account, status, regType);
    }

    @Override
    public void requestRegister(String time, String account, String status, String regType) {
        GameEventLogger.logRegister(currentActivity, time, account, status, regType);
    }

    @Override
    public void guestBindFacebook(String time, String account, String status) {
        GameEventLogger.logGuestBindFacebook(currentActivity, time, account, status);
    }

    // ---- lifecycle ----

    @Override
    public void onStart(Activity activity) {
        // Only keeps currentActivity up to date.
        currentActivity = activity;
    }

    @Override
    public void onResume(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onPause(Activity activity) {
        smLog("onPause");
    }

    @Override
    public void onStop(Activity activity) {
        smLog("onStop");
    }

    @Override
    public void onRestart(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onDestroy(Activity activity) {
        // Closes the overlay and hides the ball as the activity goes away.
        closeProGress();
        if (floatButton != null) floatButton.hide();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        currentActivity = activity;
        // setIntent makes later getIntent calls see the new intent.
        activity.setIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        smLog("onConfigurationChanged " + newConfig.orientation);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        currentActivity = activity;
        // Brivetor results are handled here, and every result, that one included, still goes on to
        // onPayActivityResult.
        if (requestCode == BrivetorActivity.REQUEST_CODE) {
            brivetorResult(resultCode, data);
        }
        onPayActivityResult(requestCode, resultCode, data);
    }

    // ---- progress and logs ----

    public void showProGress() {
        // Without an activity the call is dropped.
        if (currentActivity == null) return;
        onUiThread(new Runnable() {
            @Override
            public void run() {
                // The overlay is bound to whichever activity is current at its first show.
                if (loadingOverlay == null) loadingOverlay = new LoadingOverlay(currentActivity);
                loadingOverlay.show();
            }
        });
    }

    public void closeProGress() {
        if (currentActivity == null) return;
        onUiThread(new Runnable() {
            @Override
            public void run() {
                // There is nothing to hide if the overlay was never shown.
                if (loadingOverlay != null) loadingOverlay.hide();
            }
        });
    }

    public void debug(String message) {
        // debug and smLog both pass the message to DebugLog.debugLog.
        DebugLog.debugLog(message);
    }

    public void smLog(String message) {
        DebugLog.debugLog(message);
    }
}
