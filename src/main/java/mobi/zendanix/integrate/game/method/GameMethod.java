/*
 * Connects the game's account, social login, binding, password, e-mail, notice and Google Play
 * Billing flows to the SDK dialogs and to the DefaultGameMethod base class, through one
 * process-wide instance. applicationInit reads client IDs and help-desk keys from gameConfig.
 * onActivityAttached then builds device info, the Facebook manager, the Google sign-in client and
 * the billing connection. onCreate registers the listener fields below on dialog and manager
 * singletons, so user actions in those dialogs call back into this class. Shared mutable state
 * carries context between steps: the static loginType tells a returning Facebook or Google result
 * whether it is a login or a binding, currentPayInfo and orderInfo carry the active order into the
 * billing callbacks, and flagS decides whether onResume re-verifies owned purchases.
 * onActivityResult routes results by request code to the Google, Facebook and LINE handlers.
 */
package mobi.zendanix.integrate.game.method;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import mobi.zendanix.integrate.EventListenter.BindListener;
import mobi.zendanix.integrate.EventListenter.BindingEmailListener;
import mobi.zendanix.integrate.EventListenter.BundleLineListener;
import mobi.zendanix.integrate.EventListenter.EmailVerifyListener;
import mobi.zendanix.integrate.EventListenter.FacebookBundleListener;
import mobi.zendanix.integrate.EventListenter.FacebookLoginListener;
import mobi.zendanix.integrate.EventListenter.GoogleBundleListener;
import mobi.zendanix.integrate.EventListenter.GoogleLoginListener;
import mobi.zendanix.integrate.EventListenter.GooglePayListener;
import mobi.zendanix.integrate.EventListenter.GuestLoginListener;
import mobi.zendanix.integrate.EventListenter.LoginListener;
import mobi.zendanix.integrate.EventListenter.LoginSuccessListener;
import mobi.zendanix.integrate.EventListenter.LogoutListener;
import mobi.zendanix.integrate.EventListenter.MemberLoginListener;
import mobi.zendanix.integrate.EventListenter.MessageNoticeListener;
import mobi.zendanix.integrate.EventListenter.ModifyPasswordListener;
import mobi.zendanix.integrate.EventListenter.RePasswordListener;
import mobi.zendanix.integrate.EventListenter.ResetCodeListener;
import mobi.zendanix.integrate.EventListenter.SignUpListener;
import mobi.zendanix.integrate.EventListenter.SimpleResultListener;
import mobi.zendanix.integrate.EventListenter.StringListListener;
import mobi.zendanix.integrate.EventListenter.VoidResultListener;
import mobi.zendanix.integrate.account.AccountBinder;
import mobi.zendanix.integrate.account.EmailBinder;
import mobi.zendanix.integrate.account.PasswordResetManager;
import mobi.zendanix.integrate.account2.AccountBindManager;
import mobi.zendanix.integrate.dialog.AccountBindDialog;
import mobi.zendanix.integrate.dialog.AccountDialog;
import mobi.zendanix.integrate.dialog.BindEmailDialog;
import mobi.zendanix.integrate.dialog.BindSuccessDialog;
import mobi.zendanix.integrate.dialog.CustomerServiceDialog;
import mobi.zendanix.integrate.dialog.InitFailDialog;
import mobi.zendanix.integrate.dialog.LoginChoiceDialog;
import mobi.zendanix.integrate.dialog.LoginDialog;
import mobi.zendanix.integrate.dialog.OtherChannelBundleDialog;
import mobi.zendanix.integrate.dialog.PasswordUpdateDialog;
import mobi.zendanix.integrate.dialog.PaymentDialog;
import mobi.zendanix.integrate.dialog.RegisterDialog;
import mobi.zendanix.integrate.dialog.RetrievePasswordDialog;
import mobi.zendanix.integrate.floatball.FloatButtonListener;
import mobi.zendanix.integrate.floatball.FloatMenuView;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.GameSDKPayChannelSelectListener;
import mobi.zendanix.integrate.game.GoodsInfo;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.RoleInfo;
import mobi.zendanix.integrate.game.RoleShareInfo;
import mobi.zendanix.integrate.httputil.bean.FacebookShareBean;
import mobi.zendanix.integrate.httputil.bean.GoodsBean;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.httputil.bean.MemberEmail;
import mobi.zendanix.integrate.httputil.bean.MessageNoticeBean;
import mobi.zendanix.integrate.httputil.bean.ModifyPasswordBean;
import mobi.zendanix.integrate.object.Account;
import mobi.zendanix.integrate.object.PayOrder;
import mobi.zendanix.integrate.facebook.FacebookListener;
import mobi.zendanix.integrate.facebook.FacebookManager;
import mobi.zendanix.integrate.billing.BillingManager;
import mobi.zendanix.integrate.stats.MessageManager;
import mobi.zendanix.integrate.util.AccountPrefs;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DeviceInfo;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.LoginPreferences;
import mobi.zendanix.integrate.util.RandomUtil;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;
import mobi.zendanix.integrate.util.TjEvents;
import mobi.zendanix.integrate.util.ToastHelper;

import org.json.JSONException;

/**
 * Singleton subclass of DefaultGameMethod. The listener objects are created with the instance and
 * registered on each new activity in onCreate, so every dialog shares the same throttle timestamps
 * and login-type state.
 */
public class GameMethod extends DefaultGameMethod {
    private static String extraString = "";
    /**
     * Filled only by applicationInit from the "GOOGLE_CLIENT_ID" key and passed to requestIdToken
     * in initGoogleSignIn. applicationInit must therefore run before onActivityAttached, or the
     * sign-in client is built with an empty client ID.
     */
    private static String googleClientId = "";
    //第三方登录
    private static int loginType;
    //谷歌登录
    private GoogleSignInClient googleSignInClient;
    /**
     * Set by pay and payWithGoogle and read later by the purchase-update callback and by
     * googlePayListener, which runs when the user picks Google in PaymentDialog. A pay call must
     * come before either of them.
     */
    private PayInfo currentPayInfo;


    /**
     * onActivityResult sends only this request code to the Google handler and sends every other
     * code to the Facebook callback manager. Google login and Google binding both use this code,
     * so loginType alone tells them apart.
     */
    private static final int GOOGLE_SIGN_IN_REQUEST_CODE = 91000;//谷歌登录的resquestCode

    // 登录与支付的防连点时间戳
    private long lastLoginClickTime;
    /**
     * Kept apart from lastLoginClickTime so that a recent login tap never blocks a payment, and
     * the reverse.
     */
    private long lastPayTime;

    /**
     * Null until onActivityAttached runs initFacebookLogin. The resume and pause handlers check
     * for null, while login, share and result handling assume the field is set.
     */
    private FacebookManager facebookLogin;
    /**
     * Holds the last notice bean delivered to noticeListener and is passed to the notice dialog
     * from the float menu. It stays null until the first successful notice fetch.
     */
    private MessageNoticeBean messageNotice;
    /**
     * Rebuilt for each attached activity in onActivityAttached.
     */
    public AppEventsLogger logger;

    /**
     * Handles a username/password login. It marks the user type as the account type and stamps
     * loginTime before memberLogin, and it passes 0 as the second argument, while the guest path
     * passes 2.
     */
    MemberLoginListener memberLoginListener = new MemberLoginListener() {
        @Override
        public void onMemberLogin(Member member) {
            DefaultGameMethod.userType = Constants.UserType.PLAY910;
            loginTime = dateFormat.format(new Date(System.currentTimeMillis()));
            memberLogin(member, 0);
        }

        @Override
        public void onWrongSend(String message) {
            showToast_base(message);
        }
    };

    /**
     * Handles a new registration from the login, register or choice dialogs. The type chosen by
     * the dialog is passed through to memberRegister unchanged.
     */
    SignUpListener newUserSignUpListener = new SignUpListener() {
        @Override
        public void onNewUserSignUp(Member member, int type) {
            DefaultGameMethod.userType = Constants.UserType.PLAY910;
            memberRegister(member, type);
        }

        @Override
        public void onWrongSend(String message) {
            showToast_base(message);
        }
    };

    /**
     * Starts a Facebook login or binding. The actual login or binding happens later in
     * onFacebookTokenChanged, and loginType, set here, tells that method which one to do.
     */
    FacebookLoginListener facebookLoginListener = new FacebookLoginListener() {
        @Override
        public void onFacebookLogin(Guest guest) {
            long currentTimeMillis = System.currentTimeMillis();
            // Taps less than 3000 ms apart are refused. For example, a first tap at t=10000 sets
            // lastLoginClickTime to 10000, and a second tap at t=12000 gives 2000, which is not
            // greater than 3000, so it only shows the overuse toast. This timestamp is shared with
            // Google login.
            if (currentTimeMillis - lastLoginClickTime > 3000L) {
                lastLoginClickTime = currentTimeMillis;
                // A guest with both a user name and a password is an existing guest, so the
                // Facebook account is bound to that guest. An empty Guest, as sent by auto-login,
                // makes this a plain Facebook login.
                if (!guest.passWord.equals("") && !guest.userName.equals("")) {
                    loginType = Constants.BoundType.ZENDANIX_BOUND_FACEBOOK;
                } else {
                    loginType = Constants.OtherLoginType.FACEBOOK_LOGIN;
                }
                loginTime = dateFormat.format(new Date(System.currentTimeMillis()));
                startFacebookLogin();
                return;
            }
            showToast_base(ResourceUtil.getString(currentActivity, "overuse"));
        }

        // Reports status "2" through guestBindFacebook with the current loginTime and account,
        // then shows a missing-guest toast. The code argument is not read.
        @Override
        public void onWrongSend(int code) {
            guestBindFacebook(loginTime, getLoginAccount(), "2");
            showToast_base(ResourceUtil.getString(appContext, "guest_account_not_exist"));
        }
    };

    /**
     * Registered on OtherChannelBundleDialog. Unlike facebookLoginListener, it has no throttle and
     * always sets the binding type before launching the Facebook login.
     */
    FacebookBundleListener facebookBundleListener = new FacebookBundleListener() {
        @Override
        public void onFacebookbundle(Guest guest) {
            loginType = Constants.BoundType.ZENDANIX_BOUND_FACEBOOK;
            startFacebookLogin();
        }

        @Override
        public void onWrongSend(int code) {
            showToast_base(ResourceUtil.getString(appContext, "guest_account_not_exist"));
        }

        @Override
        public void onFacebookLogout() {
            facebookLogOut();
        }
    };

    /**
     * Used as the third-party, visitor and login entry in several dialogs. Every such entry simply
     * starts a guest sign-up.
     */
    LoginListener guestSignUpListener = new LoginListener() {
        @Override
        public void login() {
            guestSignUp();
        }
    };

    /**
     * Starts the Google sign-in activity for a login. It shares the 3000 ms throttle with Facebook
     * login, and it sets loginType before launching so that handleGoogleSignInTask performs a
     * login rather than a binding.
     */
    GoogleLoginListener googleLoginListener = new GoogleLoginListener() {
        @Override
        public void onGoogleLogin() {
            debug("onGoogleLogin()");
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastLoginClickTime > 3000L) {
                lastLoginClickTime = currentTimeMillis;
                loginType = Constants.OtherLoginType.GOOGLE_LOGIN;
                // googleSignInClient exists only after initGoogleSignIn, which runs from
                // onActivityAttached.
                Intent signInIntent = googleSignInClient.getSignInIntent();
                loginTime = dateFormat.format(new Date(System.currentTimeMillis()));
                currentActivity.startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE);
                return;
            }
            showToast_base(ResourceUtil.getString(currentActivity, "overuse"));
        }
    };

    /**
     * Starts a LINE authorization for binding. Request code 12307 makes handleLineResult call
     * verifyBinding, while 12306 is used for a LINE login.
     */
    BundleLineListener lineBundleListener = new BundleLineListener() {
        @Override
        public void onLineBundle() {
            try {
                Intent loginIntent = LineLoginApi.getLoginIntent(
                        currentActivity,
                        Constants.CHANNEL_ID,
                        new LineAuthenticationParams.Builder()
                                .scopes(Arrays.asList(Scope.PROFILE))
                                .build());
                currentActivity.startActivityForResult(loginIntent, 12307);
            } catch (Exception e) {
                // If building or launching the intent throws, the error goes to the game's login
                // listener as a login failure with code -1.
                gameSDKLoginListener.onLoginFailed(-1, e.toString());
                DebugLog.debugLog("ERROR:" + e.toString());
            }
        }
    };

    /**
     * Binding counterpart of googleLoginListener, with no throttle. It reuses
     * GOOGLE_SIGN_IN_REQUEST_CODE, so the binding type stored in loginType is what sends the
     * result to verifyBinding.
     */
    GoogleBundleListener googleBundleListener = new GoogleBundleListener() {
        @Override
        public void onGoogleLogin() {
            debug("onGoogleBundle()");
            loginType = Constants.BoundType.ZENDANIX_BOUND_GOOGLE;
            Intent signInIntent = googleSignInClient.getSignInIntent();
            loginTime = dateFormat.format(new Date(System.currentTimeMillis()));
            currentActivity.startActivityForResult(signInIntent, GOOGLE_SIGN_IN_REQUEST_CODE);
        }

        @Override
        public void onGoogleLogout() {
            googleSignOut();
        }
    };

    /**
     * Password change from PasswordUpdateDialog. deviceInfo is refreshed before its Android ID and
     * MAC address are read. The server result comes back through updatePasswordListener, which
     * registerCallbacks installs as the modify callback.
     */
    ModifyPasswordListener modifyPasswordListener = new ModifyPasswordListener() {
        @Override
        public void onModifyPassword(ModifyPasswordBean bean) {
            getDeviceInfo(currentActivity);
            showProGress();
            PasswordResetManager.getInstance().modifyPassword(bean, deviceInfo.getAndroidId(), deviceInfo.getMacAddress(), getVersion());
        }

        @Override
        public void onWrongSend(String message) {
            showToast_base(message);
        }
    };

    /**
     * Guest login reuses memberLogin with a Member built from the guest credentials and type 2,
     * after switching the user type to guest.
     */
    GuestLoginListener guestLoginListener = new GuestLoginListener() {
        @Override
        public void onGuestLogin(Guest guest) {
            debug("onGuestLogin()");
            DefaultGameMethod.userType = Constants.UserType.GUEST;
            loginTime = dateFormat.format(new Date(System.currentTimeMillis()));
            memberLogin(new Member(guest.userName, guest.passWord), 2);
        }

        // Creates a brand-new guest account. loginTime is stamped first so the sign-up is reported
        // with the current time.
        @Override
        public void onGuestSignUp() {
            debug("onGuestSignUp()");
            loginTime = dateFormat.format(new Date(System.currentTimeMillis()));
            guestSignUp();
        }
    };

    /**
     * Sends the bind request through EmailBinder. The answer arrives asynchronously at
     * bindEmailListener, which closes the progress indicator that is opened here.
     */
    BindingEmailListener bindingEmailListener = new BindingEmailListener() {
        @Override
        public void onBindingEmail(MemberEmail email) {
            showProGress();
            getDeviceInfo(currentActivity);
            EmailBinder.getInstance().sendBindEmail(email);
        }

        @Override
        public void onWrongSend(String message) {
            showToast_base(message);
        }
    };

    RePasswordListener rePasswordListener = new RePasswordListener() {
        @Override
        public void onRePassword(String email) {
            retrievePassword(email);
        }
    };

    /**
     * Reports a successful login (code 1) to the game on the UI thread. Registered both as the
     * Twitter entry of OtherChannelBundleDialog and as the login-success listener of
     * BindSuccessDialog.
     */
    LoginSuccessListener loginSuccessListener = new LoginSuccessListener() {
        @Override
        public void loginSuccess() {
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChangeGameSDKLoginListener(1, "");
                }
            });
        }
    };

    /**
     * The server accepted the reset code. The request dialog for that account is closed, and the
     * new-password dialog opens with the account and the code that the reset call will need.
     */
    ResetCodeListener resetCodeListener = new ResetCodeListener() {
        @Override
        public void success(String account, String code) {
            DialogUtils.closeResetPasswordDialog(currentActivity, account);
            DialogUtils.openNewPasswordDialog(currentActivity, account, code);
        }

        @Override
        public void fail(String message) {
            showToast_base(message);
        }
    };

    /**
     * Reset finished. Passes 1 to dismissRetrievePasswordDialog and closes the new-password
     * dialog.
     */
    VoidResultListener resetPasswordListener = new VoidResultListener() {
        @Override
        public void success() {
            DialogUtils.dismissRetrievePasswordDialog(currentActivity, 1);
            DialogUtils.closeNewPasswordDialog(currentActivity, "");
        }

        @Override
        public void fail(String message) {
            showToast_base(message);
        }
    };

    /**
     * Result of onModifyPassword. On success it shows a centered long toast, closes the password
     * and account dialogs, then logs out, so the user must sign in again with the new password.
     * Failure leaves the user logged in.
     */
    SimpleResultListener updatePasswordListener = new SimpleResultListener() {
        @Override
        public void fail(String message) {
            showToast_base(message);
            closeProGress();
        }

        @Override
        public void success() {
            closeProGress();
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(currentActivity, ResourceUtil.getString(appContext, "update_password_success"), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    DialogUtils.dismissPasswordUpdateDialog(currentActivity);
                    DialogUtils.closeAccountDialog(currentActivity);
                    GameMethod.getInstance(currentActivity).logout(currentActivity);
                }
            });
        }
    };

    /**
     * Push notices from MessageManager. An empty list is only logged and opens no dialog.
     */
    StringListListener pushMessageListener = new StringListListener() {
        @Override
        public void success(List<String> list) {
            if (list.size() == 0) {
                smLog("公告为空");
                return;
            }
            DialogUtils.openMessagePushDialog(currentActivity, list);
        }

        @Override
        public void fail(String message) {
            showToast_base(message);
        }
    };

    /**
     * Called when the user picks Google in PaymentDialog. It pays with the PayInfo stored by the
     * last pay call.
     */
    GooglePayListener googlePayListener = new GooglePayListener() {
        @Override
        public void googlePay() {
            startGooglePay(currentActivity, currentPayInfo);
        }
    };

    /**
     * Stores the notice bean for the float menu and counts the items whose read flag is "0". For
     * example, flags "0", "1", "0" give 2 unread. The float button is only updated and shown when
     * isFloatShow is set, and the update is posted to the UI thread because it changes views.
     */
    MessageNoticeListener noticeListener = new MessageNoticeListener() {
        @Override
        public void success(MessageNoticeBean bean) {
            messageNotice = bean;
            int unread = 0;
            for (int i = 0; i < bean.getData().items.size(); i++) {
                if (bean.getData().items.get(i).getRead().equals("0")) {
                    unread++;
                }
            }
            final int unreadCount = unread;
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFloatShow) {
                        floatButton.setUnreadCount(unreadCount);
                        floatButton.setLocation(floatLocation);
                        floatButton.setLocationHeight(floatLocationHeight);
                        floatButton.refresh();
                        floatButton.show();
                    }
                }
            });
        }

        @Override
        public void fail(String message) {
            showToast_base(message);
        }
    };

    /**
     * The bind mail was sent. The bind dialog is replaced by the verification dialog for the
     * logged-in account and the e-mail address returned by the call.
     */
    private BindListener bindEmailListener = new BindListener() {
        @Override
        public void success(String message, String email) {
            closeProGress();
            showToast_base(message);
            DialogUtils.dismissBindEmailDialog(currentActivity);
            DialogUtils.openBundleEmailVerifyDialog(currentActivity, getLoginAccount(), email);
        }

        @Override
        public void fail(String message) {
            closeProGress();
            showToast_base(message);
        }
    };

    /**
     * The e-mail was verified. The verify, account and update dialogs are closed, and the account
     * dialog is reopened so it shows the new binding. The MG layout is used when currentLabel is
     * "zendanix" and the OTHER layout in every other case.
     */
    private EmailVerifyListener emailVerifyListener = new EmailVerifyListener() {
        @Override
        public void success(String message) {
            closeProGress();
            showToast_base(message);
            DialogUtils.closeBundleEmailVerifyDialog(currentActivity);
            DialogUtils.closeAccountDialog(currentActivity);
            DialogUtils.dismissUpdateEmailDialog(currentActivity);
            if (currentLabel.equals("zendanix")) {
                DialogUtils.openAccountDialog(currentActivity, getLoginAccount(), Constants.LOGINTYPE.MG);
            } else {
                DialogUtils.openAccountDialog(currentActivity, getLoginAccount(), Constants.LOGINTYPE.OTHER);
            }
        }

        @Override
        public void fail(String message) {
            closeProGress();
            showToast_base(message);
        }
    };

    private GameSDKPayChannelSelectListener payChannelSelectListener = new GameSDKPayChannelSelectListener() {
        @Override
        public void onSelectedPayChannel(int channel) {
        }
    };

    /**
     * Context given to the first getInstance call. Used for toasts, resource strings and saved
     * accounts, so it stays valid across activities.
     */
    private Context appContext;


    private GameMethod(Context context) {
        this.appContext = context;
    }

    public FacebookManager getFacebookLogin() {
        return facebookLogin;
    }


    /**
     * Lazily creates the one instance and stores it in the base class's static field. The context
     * passed by any later call is ignored.
     */
    public static DefaultGameMethod getInstance(Context context) {
        if (instance == null) instance = new GameMethod(context);
        return instance;
    }

    @Override
    public void openHelper() {
        super.openHelper();
    }

    /**
     * currentPayInfo is stored before the throttle check, so a refused repeat call still replaces
     * it. Calls less than 3000 ms apart only toast; for example, a second call 1500 ms after the
     * first is refused. When payType is not "other", Google billing starts right after the base
     * pay.
     */
    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        this.currentPayInfo = payInfo;
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastPayTime > 3000L) {
            lastPayTime = currentTimeMillis;
            smLog("pay:" + payType);
            super.pay(activity, payInfo);
            if (!"other".equals(payType)) startGooglePay(activity, payInfo);
        } else {
            showToast_base(ResourceUtil.getString(appContext, "overuse"));
        }
    }

    @Override
    public void brivetorResult(int code, Intent intent) {//Payssion的回调
        super.brivetorResult(code, intent);
    }

    /**
     * Adapts the screen and runs the base initialization before reading keys from gameConfig. If
     * any getString throws, the keys after it keep their old values, and googleClientId stays
     * empty when the first one fails.
     */
    @Override
    public void applicationInit(Context context) {
        smLog("applicationInit");
        smLog("context==" + context);
        ScreenHelper.adapt(context);
        super.applicationInit(context);
        FacebookSdk.sdkInitialize(context);


        try {
            googleClientId = gameConfig.getString("GOOGLE_CLIENT_ID");
            Constants.AIHELPER.APP_KEY = gameConfig.getString("aihelper_app_key");
            Constants.AIHELPER.DOMAIN = gameConfig.getString("aihelper_domain");
            Constants.AIHELPER.APP_ID = gameConfig.getString("aihelper_app_id");
        } catch (JSONException e) {
            smLog("解析datasm异常");
            e.printStackTrace();
        }

    }

    /**
     * currentActivity must be set before initAll, because the Facebook, Google and billing setup
     * all build on it.
     */
    @Override
    protected void onActivityAttached(Activity activity) {
        currentActivity = activity;
        logger = AppEventsLogger.newLogger(activity);
        initActivate2(activity);
        initAll();
    }

    /**
     * Order: device info, then the social logins, then billing. The billing setup also fetches the
     * SDK init data.
     */
    private void initAll() {
        initAppEnvironment();
        initLogins();

        initPayment();

        smLog("初始化结束");
    }


    private void initPayment() {
        initGooglePay();
    }

    private void initLogins() {
        initFacebookLogin();
        initGoogleSignIn();
    }

    /**
     * Asks for e-mail, profile and an ID token for googleClientId. The ID token is later sent as
     * the signature for a login or binding.
     */
    private void initGoogleSignIn() {//初始化google登录
        debug("初始化google登录GOOGLE_CLIENT_ID=" + googleClientId);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(googleClientId)
                .requestProfile()
                .build();
        googleSignInClient = GoogleSignIn.getClient(currentActivity, gso);
        debug("初始化google登录结束");

    }

    private void initAppEnvironment() {
        new DeviceInfo();
    }

    /**
     * Every Facebook access-token change is forwarded to onFacebookTokenChanged, which is where a
     * Facebook login or binding actually completes.
     */
    private void initFacebookLogin() {
        /**
         * 初始化facebook登录
         */
        facebookLogin = new FacebookManager(currentActivity, new FacebookListener() {
            @Override
            public void onLoginStateChanged(AccessToken oldToken, AccessToken currentToken) {
                onFacebookTokenChanged(oldToken, currentToken);
            }


        });
    }


    /**
     * Starts the billing connection and fetches the SDK init data immediately. InitFailDialog also
     * gets a retry hook that runs the same fetch again. The hook is installed on the UI thread
     * because it touches a dialog.
     */
    private void initGooglePay() {
        smLog("initGooglePay()");
        initBillingClient();
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                InitFailDialog.getInstance(currentActivity).setInitListener(new InitFailDialog.InitListener() {
                    @Override
                    public void loadInitData() {
                        getInitSdkData2();
                    }
                });

            }
        });
        getInitSdkData2();

    }

    /**
     * Builds four billing callbacks and registers them on the BillingManager singleton before
     * connecting. The purchase, consume and product-query results therefore all come back to this
     * class.
     */
    private void initBillingClient() {

        // Handles the outcome of launchBillingFlow. OK tells the game at once, reports the payment
        // and recharge events, then asks the server to verify the first purchase. Already-owned,
        // disconnected, cancelled and other codes each get their own branch below.
        final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {//更新支付回调
            @Override
            public void onPurchasesUpdated(final BillingResult billingResult, List<Purchase> purchases) {

                debug("谷歌支付回调");

                debug("Purchase finished: " + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            debug("支付成功");
                            gameSDKPaymentListener.onPaySuccess();
                        }
                    });

                    // Uses orderInfo and currentPayInfo stored by payWithGoogle, so they describe
                    // the order whose flow was just launched.
                    TjEvents.sendPaymentEvent(currentActivity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(), getVersion(), getLoginAccount(), orderInfo.getOrderId(), currentPayInfo.getCpOrderId(), 1, currentPayInfo.getCurrency(), currentPayInfo.getTotalFee(), roleInfo.getRoleId(), roleInfo.getRoleName(), roleInfo.getAreaId(), roleInfo.getLevel(), roleInfo.getVip());

                    Bundle parameters = new Bundle();
                    parameters.putString("fb_currency", "USD");//货币
                    parameters.putString("fb_content_type", currentPayInfo.getChannelOrderId());

                    parameters.putString("fb_content_id", orderInfo.getOrderId());
                    if (roleInfo != null) {
                        // The last argument appends the total fee directly after the channel order
                        // ID, with no separator.
                        requestRecharge(roleInfo.getRoleName(), roleInfo.getArea(), roleInfo.getLevel(), "USD", currentPayInfo.getChannelOrderId() + currentPayInfo.getTotalFee());
                    } else {
                        // Fixed role name, server and level values are used when the game has not
                        // saved a role.
                        requestRecharge("无名", "11", "1", "USD", currentPayInfo.getChannelOrderId() + currentPayInfo.getTotalFee());

                    }
                    // Only the first purchase in the list is verified. Setting flagS to true stops
                    // the next onResume from running selectConsume, and payRetryCount is reset to
                    // 1 for the verification.
                    if (purchases != null) {
                        Purchase purchase = purchases.get(0);
                        payRetryCount = 1;
                        flagS = true;
                        requestVerifyPurchase(purchase, orderInfo.getOrderId(), purchase.getOriginalJson(), purchase.getSignature());
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    smLog("商品已经拥有");

                    selectConsume();
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    smLog("服务连接不成功");
                    BillingManager.getInstance().connectToBillingService(1);
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    smLog("支付取消");
                    gameSDKPaymentListener.onPayCancel();
                } else {
                    smLog(billingResult.getDebugMessage());
                    debug("支付失败");
                    gameSDKPaymentListener.onPayFailed(-1, billingResult.getDebugMessage());
                    // The error event is sent on a new thread. An empty debug message is replaced
                    // by a message that carries the response code.
                    new Thread() {
                        public void run() {


                            String message = billingResult.getDebugMessage().equals("") ? "google pay环境出现问题,code:" + billingResult.getResponseCode() : billingResult.getDebugMessage();
                            TjEvents.sendWrongEventDefault(appContext, "3", message, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(), getVersion(), getLoginAccount());


                        }
                    }.start();
                }
                // Runs for every response code, so the progress indicator is closed whether the
                // purchase succeeded, failed or was cancelled.
                closeProGress();
            }
        };

        // Setup results only log, plus a toast in debug builds. A failed setup does not retry
        // here, and only a lost service connection triggers connectToBillingService(2).
        final BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {//google连接状态回调
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {//连接反馈
                switch (billingResult.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:
                        smLog("Google支付连接成功" + DebugLog.debugEnabled + billingResult.getDebugMessage());
                        if (currentActivity != null && DebugLog.debugEnabled) {//成功
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(currentActivity, "Google支付连接成功" + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE://3:在该设备上不支持结算API。
                    default:
                        smLog("连接失败" + billingResult.getDebugMessage());
                        if (currentActivity != null && DebugLog.debugEnabled) {
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(currentActivity, "谷歌商店连接失败" + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                smLog("google支付连接失败");
                if (currentActivity != null) {
                    boolean enabled = DebugLog.debugEnabled;
                }

                BillingManager.getInstance().connectToBillingService(2);
            }
        };

        // A failed consume whose message is exactly "Item is not owned by the user" re-queries
        // purchases. Any other failure runs selectConsume again.
        final ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {//消耗反馈回调
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    smLog("消费商品成功");
                } else {
                    smLog("消费商品不成功" + billingResult.getDebugMessage());
                    if (billingResult.getDebugMessage().equals("Item is not owned by the user")) {
                        BillingManager.getInstance().queryPurchases();
                    } else {
                        selectConsume();
                    }
                }
            }
        };

        final SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {//商品查询回调
            @Override
            public void onSkuDetailsResponse(final BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                    if (BillingManager.getInstance().queryMode == 0) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .setObfuscatedProfileId(orderInfo.getOrderId())
                                    .setObfuscatedAccountId(getLoginAccount())
                                    .build();
                            BillingManager.getInstance().getBillingClient().launchBillingFlow(currentActivity, flowParams);
                        }
                        // An OK response with an empty list fails the payment with "goods not
                        // found".
                        if (skuDetailsList.size() == 0) {
                            showToast_base("goods not found");
                            gameSDKPaymentListener.onPayFailed(billingResult.getResponseCode(), "goods not found");
                            smLog("没有找到商品");
                        }
                    } else {
                        // Each Play SKU is mapped to the game's product ID through goodsBean. A
                        // SKU with no match keeps "", and if several entries match, the last one
                        // wins.
                        List<GoodsInfo> goodsInfos = new ArrayList<>();
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String productId = "";
                            for (GoodsBean.DataEntity goodsBeanDatum : goodsBean.getData()) {
                                if (goodsBeanDatum.getProduct_id().equals(skuDetails.getSku())) {
                                    productId = goodsBeanDatum.getCp_product_id();
                                }
                            }
                            goodsInfos.add(new GoodsInfo(skuDetails.getPrice(), productId, skuDetails.getPriceCurrencyCode()));
                        }
                        gameSDKGoodsListener.onGoodsSuccess(goodsInfos);
                    }
                } else {//查询不成功
                    // In purchase mode a failed query is reported to the payment listener, shown
                    // in a toast and sent as an error event. In goods mode only onGoodsFailed
                    // receives the code and message.
                    if (BillingManager.getInstance().queryMode == 0) {
                        gameSDKPaymentListener.onPayFailed(billingResult.getResponseCode(), billingResult.getDebugMessage());

                        currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(currentActivity, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                        new Thread() {
                            public void run() {
                                TjEvents.sendWrongEventDefault(appContext, "3", billingResult.getDebugMessage(), Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(), getVersion(), getLoginAccount());
                            }
                        }.start();


                    } else {

                        gameSDKGoodsListener.onGoodsFailed("code:" + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage());
                    }

                }
            }
        };

        // startConnections(2) runs only after all listeners are set, so even the first callbacks
        // find them in place.
        BillingManager.getInstance().setPurchasesUpdatedListener(purchasesUpdatedListener)
                .setBillingClientStateListener(billingClientStateListener)
                .setConsumeResponseListener(consumeResponseListener)
                .setSkuDetailsResponseListener(skuDetailsResponseListener)
                .startConnections(2);
    }


    /**
     * Posts the alert to the UI thread. Concatenating with "" turns a null message into the text
     * "null".
     */
    void showAlertOnUiThread(final String message) {
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                debug("" + message);
                showAlertDialog("" + message);
            }
        });
    }

    /**
     * Builds and shows the dialog at once, so it must be called on the UI thread. The OK button
     * has no listener and only closes the dialog.
     */
    void showAlertDialog(String errorMessage) {
        AlertDialog.Builder bld = new AlertDialog.Builder(currentActivity);
        bld.setMessage(errorMessage);
        bld.setNeutralButton("OK", null);
        debug("Showing alert dialog: " + errorMessage);
        bld.create().show();
    }

    /**
     * Logs both tokens with the token string hidden, then acts on loginType. A Facebook login
     * calls loginWithThirdParty with the user ID and token, and a Facebook binding calls
     * verifyBinding. Both require a non-null current token and an active Facebook session, so a
     * logout (null current token) triggers nothing.
     */
    private void onFacebookTokenChanged(AccessToken oldToken, AccessToken currentToken) {
        debug("onLoginStateChanged");
        ScreenHelper.adapt(appContext);
        if (oldToken != null) {
            debug("oldToken get ApplicationId:" + oldToken.getApplicationId());
            debug("oldToken getToken: [hidden]");
            debug("oldToken getUserId:" + oldToken.getUserId());
            debug("oldToken getPermissions:" + oldToken.getPermissions());
            debug("oldToken getDeclinedPermissions:" + oldToken.getDeclinedPermissions());
        }
        if (currentToken != null) {
            debug("currentToken getApplicationId:" + currentToken.getApplicationId());
            debug("currentToken getToken: [hidden]");
            debug("currentToken getUserId:" + currentToken.getUserId());
            debug("currentToken getPermissions:" + currentToken.getPermissions());
            debug("currentToken getDeclinedPermissions:" + currentToken.getDeclinedPermissions());
        }

        if (currentToken != null && FacebookManager.isLoggedIn() && loginType == Constants.OtherLoginType.FACEBOOK_LOGIN) {

            debug("facebook2");
            loginWithThirdParty(currentActivity, currentToken.getUserId(), currentToken.getToken(), "", loginType);
            debug("UserId==" + currentToken.getUserId());
            debug("Token== [hidden]");
            debug("after loginVerify");

        }
        if (currentToken != null && FacebookManager.isLoggedIn() && loginType == Constants.BoundType.ZENDANIX_BOUND_FACEBOOK)  //facebook绑定请求
        {
            // Refreshes deviceInfo first, because verifyBinding receives it.
            getDeviceInfo(currentActivity);
            AccountBinder.getInstance().verifyBinding(currentActivity, currentToken.getUserId(), currentToken.getToken(), loginType, deviceInfo, userInfo);

        }
    }


    /**
     * initFloatButton must run before registerLoginListeners, because the float button is handed
     * to CustomerServiceDialog there.
     */
    @Override
    public void onCreate(Activity activity) {
        currentActivity = activity;
        ToastHelper.getInstance().setActivity(activity);
        ScreenHelper.adapt(activity);
        super.onCreate(activity);
        showDebugWarning();
        initFloatButton();
        registerLoginListeners();
        registerCallbacks();

        AccountBindManager.getInstance().setActivity(activity);

    }

    /**
     * Registers the same listener objects on several dialog singletons. For example,
     * facebookLoginListener serves the login, register and choice dialogs, so all of them share
     * one throttle and one loginType.
     */
    private void registerLoginListeners() {
        LoginDialog.getInstance(currentActivity).setMemberListener(memberLoginListener);
        LoginDialog.getInstance(currentActivity).setFacebookListener(facebookLoginListener);
        LoginDialog.getInstance(currentActivity).setGoogleListener(googleLoginListener);
        LoginDialog.getInstance(currentActivity).setLoginListener(gameSDKLoginListener);
        LoginDialog.getInstance(currentActivity).setGuestListener(newUserSignUpListener);
        LoginDialog.getInstance(currentActivity).setThirdPartyLoginListener(guestSignUpListener);
        RegisterDialog.getInstance(currentActivity).setSignUpListener(newUserSignUpListener);
        RegisterDialog.getInstance(currentActivity).setFacebookListener(facebookLoginListener);
        RegisterDialog.getInstance(currentActivity).setGoogleListener(googleLoginListener);
        RegisterDialog.getInstance(currentActivity).setGuestListener(guestLoginListener);
        RegisterDialog.getInstance(currentActivity).setLoginListener(guestSignUpListener);
        PasswordUpdateDialog.getInstance(currentActivity).setListener(modifyPasswordListener);
        RetrievePasswordDialog.obtain(currentActivity, 110).setRePasswordListener(rePasswordListener);
        BindEmailDialog.getInstance(currentActivity).setBindingListener(bindingEmailListener);
        OtherChannelBundleDialog.getInstance(currentActivity).setFacebookListener(facebookBundleListener);
        OtherChannelBundleDialog.getInstance(currentActivity).setGoogleListener(googleBundleListener);
        OtherChannelBundleDialog.getInstance(currentActivity).setTwitterListener(loginSuccessListener);
        OtherChannelBundleDialog.getInstance(currentActivity).setLineListener(lineBundleListener);
        AccountBindDialog.getInstance(currentActivity).setLoginListener(gameSDKLoginListener);
        BindSuccessDialog.getInstance(currentActivity).setLoginListener(gameSDKLoginListener);
        BindSuccessDialog.getInstance(currentActivity).setLoginSuccessListener(loginSuccessListener);
        LoginChoiceDialog.getInstance(currentActivity).setFacebookListener(facebookLoginListener);
        LoginChoiceDialog.getInstance(currentActivity).setGoogleListener(googleLoginListener);
        LoginChoiceDialog.getInstance(currentActivity).setLoginListener(gameSDKLoginListener);
        LoginChoiceDialog.getInstance(currentActivity).setCallbackListener(newUserSignUpListener);
        LoginChoiceDialog.getInstance(currentActivity).setVisitorListener(guestSignUpListener);
        AccountDialog.getInstance(currentActivity).setLogoutListener(new LogoutListener() {
            @Override
            public void logout() {
                GameMethod.getInstance(currentActivity).logout(currentActivity);
            }
        });
        CustomerServiceDialog.getInstance(currentActivity).setFloatButton(floatButton);
    }

    /**
     * Installs the result callbacks for password reset, notices and e-mail binding on their
     * managers, each bound to the current activity. This makes the asynchronous results reach the
     * listener fields above.
     */
    private void registerCallbacks() {
        AccountBinder.getInstance().setActivity(currentActivity);
        PasswordResetManager.getInstance().init(currentActivity, this)
                .setVerifyCallback(resetCodeListener)
                .setResetCallback(resetPasswordListener)
                .setModifyCallback(updatePasswordListener);
        /**
         * 公告初始化
         */
        MessageManager.getInstance().setActivity(currentActivity)
                .setPushCallback(pushMessageListener)
                .setNoticeCallback(noticeListener);
        /**
         * 发送信息回调
         */
        EmailBinder.getInstance().setActivity(currentActivity)
                .setBindListener(bindEmailListener)
                .setVerifyListener(emailVerifyListener);
        PaymentDialog.getInstance(currentActivity).setPayListener(googlePayListener);
    }

    /**
     * Float menu actions. Each one adapts the screen first, because it opens a dialog on the
     * current activity.
     */
    private void initFloatButton() {
        floatButton = new FloatMenuView(currentActivity, 0, 500, new FloatButtonListener() {//浮动按钮

            @Override
            public void account() {//用户中心
                ScreenHelper.adapt(currentActivity);
                if (currentLabel.equals("zendanix")) DialogUtils.openAccountDialog(currentActivity, getLoginAccount(), Constants.LOGINTYPE.MG);
                else DialogUtils.openAccountDialog(currentActivity, getLoginAccount(), Constants.LOGINTYPE.OTHER);
                floatButton.closeMenu();
            }

            @Override
            public void gift() {//礼包
                ScreenHelper.adapt(currentActivity);
                DialogUtils.openGiftDialog(currentActivity, "https://api.portal.example/gift/index.html");
            }

            @Override
            public void notice() {//公告
                ScreenHelper.adapt(currentActivity);
                DialogUtils.openMessageNoticeDialog(currentActivity, messageNotice);
            }

            @Override
            public void service() {//客服
                ScreenHelper.adapt(currentActivity);
                // With a saved role the service dialog uses the login account. Otherwise a CRM
                // account is made once as "mgcrm_" plus 9 random characters, stored in
                // AccountPrefs under "crm"/"account", and reused on later calls.
                if (roleInfo != null) {
                    DialogUtils.openServiceDialog(currentActivity, getLoginAccount());
                } else {
                    String crmAccount = AccountPrefs.getString(currentActivity, "crm", "account");
                    if (TextUtils.isEmpty(crmAccount)) {
                        crmAccount = "mgcrm" + "_" + RandomUtil.randomString(9);
                        AccountPrefs.saveString(currentActivity, "crm", "account", crmAccount);
                    }
                    DialogUtils.openServiceDialog(currentActivity, crmAccount);
                }
            }
        });
    }

    @Override
    public void showAdvertisement() {//展示广告
        super.showAdvertisement();
    }

    /**
     * Any exception from the base teardown or from stopping Facebook token tracking is caught and
     * printed, so activity destruction is never interrupted.
     */
    @Override
    public void onDestroy(Activity activity) {
        try {
            super.onDestroy(activity);
            releaseFacebook(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseFacebook(Activity activity) {
        facebookLogin.stopAccessTokenTracking();

    }

    /**
     * Facebook token tracking resumes with the activity. flagS is false from the moment
     * payWithGoogle starts a purchase until the purchase callback succeeds, so returning with it
     * still false re-verifies owned purchases.
     */
    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        resumeFacebook(activity);
        ScreenHelper.adapt(appContext);
        if (!flagS) {
            smLog("支付不成功，进行补单");
            selectConsume();
        } else {
            smLog("支付成功，不进行补单");
        }
    }

    private void resumeFacebook(Activity activity) {
        if (facebookLogin != null) {
            facebookLogin.startAccessTokenTracking();
        } else {
            smLog("facebookLogin is null");
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        pauseFacebook(activity);
    }

    private void pauseFacebook(Activity activity) {
        if (facebookLogin != null) {
            facebookLogin.stopAccessTokenTracking();
        } else {
            smLog("facebookLogin is null");
        }
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged(activity, newConfig);
    }

    /**
     * Launches LINE authorization with request code 12306, which handleLineResult treats as a
     * login.
     */
    private void startLineLogin() {
        try {
            Intent loginIntent = LineLoginApi.getLoginIntent(
                    currentActivity,
                    "YOUR_LINE_CHANNEL_ID",
                    new
                            LineAuthenticationParams.
                                    Builder()
                            .scopes(Arrays.asList(Scope.PROFILE))
                            .build());
            currentActivity.startActivityForResult(loginIntent, 12306);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
    }


    /**
     * Every result first reaches the base class. Then either the Google handler or the Facebook
     * callback manager receives it, depending on the request code, and the LINE handler always
     * runs last. LINE's 12306 and 12307 results therefore also pass through the Facebook callback
     * manager.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("界面的onActivityResult（）");
        ScreenHelper.adapt(appContext);
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            debug("google的onActivityResult（）");
            handleGoogleResult(activity, requestCode, resultCode, data);

        } else {
            debug("facebook的onActivityResult（）");
            handleFacebookResult(activity, requestCode, resultCode, data);
        }
        handleLineResult(requestCode, resultCode, data);

    }

    /**
     * Only 12306 (login) and 12307 (binding) are handled. On success the access token goes to
     * lineLogin or to verifyBinding with CHANNEL_ID as the ID. Cancel and failure are only logged,
     * and the game's login listener is not called.
     */
    private void handleLineResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12306 || requestCode == 12307) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

            switch (result.getResponseCode()) {
                case SUCCESS:

                    String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                    DebugLog.debugLog("accessToken: [hidden]");

                    if (requestCode == 12306) {
                        lineLogin(accessToken);
                    } else if (requestCode == 12307) {
                        AccountBinder.getInstance().verifyBinding(currentActivity, Constants.CHANNEL_ID, accessToken, Constants.BoundType.ZENDANIX_BOUND_LINE, deviceInfo, userInfo);

                    }
                    break;

                case CANCEL:
                    DebugLog.debugLog("ERROR:LINE Login Canceled by user.");

                    break;

                default:
                    DebugLog.debugLog("ERROR:Login FAILED!");
                    DebugLog.debugLog("ERROR:" + result.getErrorData().toString());

            }
            return;
        } else {
            DebugLog.debugLog("ERROR:Unsupported Request" + requestCode);

        }
    }

    /**
     * Forwards the result to the Facebook callback manager. That manager then triggers the token
     * change that onFacebookTokenChanged handles.
     */
    private void handleFacebookResult(Activity activity, int requestCode, int resultCode, Intent data) {
        smLog("facebook的activityResultMethod()执行");
        facebookLogin.getCallbackManager().onActivityResult(requestCode, resultCode, data);

    }

    private void handleGoogleResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        handleGoogleSignInTask(task);
    }

    /**
     * getResult throws ApiException when sign-in failed. On success the Google account ID and ID
     * token are used for a login or a binding, depending on loginType. Any other loginType, such
     * as a Facebook one, does nothing.
     */
    private void handleGoogleSignInTask(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String id = account.getId();//获取id

            String signature = account.getIdToken();
            smLog("谷歌登录成功");
            if (loginType == Constants.OtherLoginType.GOOGLE_LOGIN) loginWithThirdParty(currentActivity, id, signature, "", Constants.OtherLoginType.GOOGLE_LOGIN);
            if (loginType == Constants.BoundType.ZENDANIX_BOUND_GOOGLE) //google绑定
            {
                getDeviceInfo(currentActivity);
                AccountBinder.getInstance().verifyBinding(currentActivity, id, signature, Constants.BoundType.ZENDANIX_BOUND_GOOGLE, deviceInfo, userInfo);

            }
        } catch (ApiException e) {
            String errorMessage;
            // Three status codes get fixed messages, and any other code uses the exception
            // message. This text goes only into the error event; the game always receives the
            // generic "login_failed" string together with the status code.
            if (e.getStatusCode() == 12501) {
                errorMessage = "用户取消登录";
            } else if (e.getStatusCode() == 7) {
                errorMessage = "Google登录网络环境异常";
            } else if (e.getStatusCode() == 12502) {
                errorMessage = "同时发起多个Google登录";
            } else {
                errorMessage = e.getMessage();
            }
            /**
             * Google 登录failed发送
             */
            gameSDKLoginListener.onLoginFailed(e.getStatusCode(), ResourceUtil.getString(appContext, "login_failed"));
            TjEvents.sendWrongEvent(appContext, "1", errorMessage, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(), getVersion(), "", getOpenId());

            smLog("signInResult:failed code=" + e.getStatusCode() + ",message=" + e.getMessage());
        }
    }

    /**
     * The privacy dialog takes priority until the "other_login" flag is saved. After that,
     * auto_login (default "false") decides between showing the login entry and repeating the last
     * method: 1 account, 4 guest sign-up, 5 LINE, 2 Facebook, 3 Google, anything else the entry
     * dialogs.
     */
    @Override
    public void login(Activity activity) {
        smLog("login");
        currentActivity = activity;
        if (DefaultGameMethod.getInstance().isShowPrivacyDialog && !AccountPrefs.getBoolean(activity, "privacy", "other_login")) {
            AccountPrefs.saveBoolean(activity, "privacy", "first_login", true);
            DialogUtils.openPrivacyNoticeDialog(activity, true, null);
        } else {
            String auto = LoginPreferences.getInstance(activity).getString("auto_login", new String[]{"false"});
            DebugLog.debugLog("auto = " + auto);
            if ("false".equals(auto)) {
                showLoginEntry(activity);
            } else {
                int type = LoginPreferences.getInstance(activity).getInt("last_login_type", 0);
                DebugLog.debugLog("type = " + type);
                if (type == 1) {
                    jiuWanAutoLogin(activity);
                } else if (type == 4) {
                    guestSignUp();
                } else if (type == 5) {
                    // A cached LINE token is reused for lineLogin. Without one, a new
                    // authorization starts with 12306, so the result comes back as a login.
                    if (lineApiClient.getCurrentAccessToken().isSuccess()) {
                        LineAccessToken accessToken = lineApiClient.getCurrentAccessToken().getResponseData();
                        lineLogin(accessToken.getTokenString());
                    } else {

                        try {
                            Intent loginIntent = LineLoginApi.getLoginIntent(
                                    activity,
                                    Constants.CHANNEL_ID,
                                    new
                                            LineAuthenticationParams.
                                                    Builder()
                                            .scopes(Arrays.asList(Scope.PROFILE))
                                            .build());
                            activity.startActivityForResult(loginIntent, 12306);
                        } catch (Exception e) {
                            gameSDKLoginListener.onLoginFailed(-1, e.toString());
                            DebugLog.debugLog("ERROR:" + e.toString());
                        }

                    }
                } else if (type == 2) {
                    // An empty Guest makes onFacebookLogin pick FACEBOOK_LOGIN, because the
                    // password is "". This call is subject to the same 3000 ms throttle as a tap.
                    facebookLoginListener.onFacebookLogin(new Guest("", ""));
                } else if (type == 3) {
                    googleLoginListener.onGoogleLogin();
                } else {
                    showLoginEntry(activity);
                }
            }
        }
    }

    /**
     * Opens the login dialog when any account is saved, and the login-choice dialog when none is.
     */
    private void showLoginEntry(Activity activity) {
        List<Account> accounts = AccountPrefs.loadAccounts(appContext);
        if (accounts != null && accounts.size() > 0) {
            DialogUtils.showLoginDialog(activity);
        } else {
            DialogUtils.showLoginChoiceDialog(activity);
        }
    }

    /**
     * Logs in with the last saved account. If its user name is empty, the first saved account is
     * used instead, and with no saved accounts the login entry is shown.
     */
    public void jiuWanAutoLogin(Activity activity) {//账号自动登录
        List<Account> accounts = AccountPrefs.loadAccounts(appContext);
        if (accounts != null && accounts.size() > 0) {
            Account account = AccountPrefs.loadLastAccount(appContext);
            String name = account.getUserName();
            String password = account.getPassword();
            if (!TextUtils.isEmpty(name)) {
                memberLoginListener.onMemberLogin(new Member(name, password));
            } else {

                memberLoginListener.onMemberLogin(new Member(accounts.get(0).getUserName(), accounts.get(0).getPassword()));
            }
        } else {
            showLoginEntry(activity);
        }
    }

    /**
     * Reads the guest user name and password from the "config" preferences under "UN" and "PW". If
     * either is empty, the login entry is shown instead of logging in.
     */
    public void guestAutoLogin(Activity activity) {//游客自动登录
        if (guestLoginListener != null) {
            //登录填入本地账号与密码
            SharedPreferences sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
            String userName = sp.getString("UN", "");
            String password = sp.getString("PW", "");
            if (userName.equals("") || password.equals("")) {

                showLoginEntry(activity);

            } else {
                guestLoginListener.onGuestLogin(new Guest(userName, password));

            }
        }
    }

    private void startFacebookLogin() {
        smLog("facebookLogin");
        facebookLogin.login();
    }


    /**
     * Facebook and Google sessions are ended, and auto_login is set to "false", so the next login
     * call shows the entry dialogs. An exception in any step skips the steps after it.
     */
    @Override
    public void logout(Activity activity) {
        try {
            facebookLogOut();
            googleSignOut();
            LoginPreferences.getInstance(activity).putString("auto_login", "false");
            super.logout(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Access is revoked in the sign-out completion handler, whether or not the sign-out succeeded.
     */
    private void googleSignOut() {
        googleSignInClient.signOut()
                .addOnCompleteListener(currentActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        debug("谷歌登出成功");
                        googleRevokeAccess();
                    }
                });
    }

    private void googleRevokeAccess() {
        googleSignInClient.revokeAccess()
                .addOnCompleteListener(currentActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        debug("断开连接成功");
                    }
                });
    }


    private void facebookLogOut() {
        debug("facebook logOut");
        LoginManager.getInstance().logOut();
    }

    /**
     * The base class calls this once the order is created. From here the order is paid through
     * Google Play Billing.
     */
    @Override
    protected void onPayOrderReady(Activity activity, PayInfo payInfo, PayOrder payOrder) {
        debug("startGooglePay2()");
        payWithGoogle(activity, payInfo, payOrder);
    }

    @Override
    protected void onPayConfirmed(Activity activity, PayInfo payInfo, PayOrder payOrder) {
        startBrivetor(activity, payInfo, payOrder);
    }

    @Override
    protected void onFacebookShareReady(FacebookShareBean facebookShareBean, Activity activity) {
        Log.e("startFacebookShare", "startFacebookShare");
        facebookLogin.shareLink(facebookShareBean, activity);
    }

    @Override
    protected void onFacebookRoleShareReady(FacebookShareBean facebookShareBean, RoleShareInfo roleShareInfo, Activity activity) {
        Log.e("startFacebookShare", "startFacebookShare2");
        facebookLogin.shareLinkWithRoleInfo(facebookShareBean, activity, roleShareInfo);

    }

    @Override
    protected void onFacebookInviteReady(FacebookShareBean facebookShareBean, Activity activity) {
        debug("邀请开始startFacebookInvite()执行");
        facebookLogin.requestGame(facebookShareBean, activity);

    }

    /**
     * Fills the share text with role data and opens a LINE message URI. A null roleShareInfo ends
     * the method without sharing.
     */
    @Override
    protected void onLineShareReady(final FacebookShareBean info, RoleShareInfo roleShareInfo, Activity activity) {
        Log.e("startLineShare", "startLineShare");
        String shareUrl = info.getData().getDESCRIP();
        if (roleShareInfo == null) {

            DebugLog.debugLog("roleShareInfo is null");
            return;
        }
        // Each placeholder is replaced only when present. For example, "Join #rolename#" with role
        // name "Ann" becomes "Join Ann".
        if (shareUrl.contains("#rolename#")) {
            shareUrl = shareUrl.replace("#rolename#", roleShareInfo.getRoleName());
        }
        if (shareUrl.contains("#roleid#")) {
            shareUrl = shareUrl.replace("#roleid#", roleShareInfo.getRoleId());
        }
        if (shareUrl.contains("#rolerank#")) {
            shareUrl = shareUrl.replace("#rolerank#", roleShareInfo.getRoleRank());
        }
        if (shareUrl.contains("#invitecode#")) {
            shareUrl = shareUrl.replace("#invitecode#", roleShareInfo.getInviteCode());
        }

        // The share URL is appended right after the text. All CR and LF characters are then
        // removed, so the URI stays on one line.
        shareUrl = "line://msg/text/" + shareUrl + Uri.parse(info.getData().getSHARE_URL());

        shareUrl = shareUrl.replaceAll("\r|\n", "");

        DebugLog.debugLog(shareUrl);
        Uri uri = Uri.parse(shareUrl);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Activity results from payment screens are forwarded to the base class's Facebook result
     * handling.
     */
    @Override
    protected void onPayActivityResult(int requestCode, int resultCode, Intent data) {
        onFacebookActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the pay info and order for the purchase callbacks before anything else. A purchase is
     * requested only when the game has saved a role, and flagS is cleared first so onResume keeps
     * re-verifying until the callback confirms success. An exception from purchase shows an alert
     * and sends an error event.
     */
    private void payWithGoogle(final Activity activity, PayInfo payInfo, PayOrder payOrder) {
        debug("payMethodForGoogle");
        this.currentPayInfo = payInfo;
        final String productId = payOrder.getProductId();
        orderInfo = payOrder;

        smLog("productId==========" + productId);
        closeProGress();

        try {
            if (roleInfo != null) {
                flagS = false;
                BillingManager.getInstance().purchase(payOrder.getProductId());
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Please keep role information", Toast.LENGTH_SHORT).show();
                    }
                });

            }

        } catch (Exception e) {
            smLog("谷歌支付请求异常");
            showAlertOnUiThread("Error launching purchase flow. Another async operation in progress.");
            new Thread() {
                public void run() {
                    TjEvents.sendWrongEventDefault(appContext, "3", "Error launching purchase flow. Another async operation in progress.", Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, System.currentTimeMillis(), getVersion(), getLoginAccount());
                }
            }.start();
        }
    }

    @Override
    public String getLanguage() {
        DebugLog.debugLog("获取语言:" + super.getLanguage());
        return super.getLanguage();
    }

    @Override
    public String getCountry() {
        DebugLog.debugLog("获取国家:" + super.getCountry());
        return super.getCountry();
    }

    @Override
    public void exit(Activity activity) {
        super.exit(activity);
    }

    @Override
    public void saveRoleInfo(final Activity activity, RoleInfo roleInfo) {
        smLog("saveRoleInfo");
        super.saveRoleInfo(activity, roleInfo);
        // The confirmation toast appears only in debug builds with a non-null activity.
        if (DebugLog.debugEnabled && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "角色上报成功", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Posts the toast through currentActivity but builds it with appContext, so currentActivity
     * must be set before any toast is shown.
     */
    @Override
    public void showToast_base(final String message) {
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, "" + message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Runs only when an account is logged in (getLoginAccount is not ""). Every purchase
     * BillingManager still holds is sent for server verification, and a null list does nothing.
     */
    public void selectConsume() {
        if (!getLoginAccount().equals("")) {
            List<Purchase> purchases = BillingManager.getInstance().getPurchasedProducts();
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    DebugLog.debugLog("有商品未消耗，进行补单");
                    verifyPurchaseWithServer(purchase);
                }

            }
        }
    }

    @Override
    public void createRole(String roleName, String serverId) {
        super.createRole(roleName, serverId);
    }

    @Override
    public void requestRecharge(String roleName, String serverId, String level, String payMoneyType, String payInfo) {
        super.requestRecharge(roleName, serverId, level, payMoneyType, payInfo);
    }

    @Override
    public void getGameMoney(String roleName, String serverId, String coinCount, String level) {
        super.getGameMoney(roleName, serverId, coinCount, level);
    }

    @Override
    public void consumeGameMoney(String roleName, String serverId, String coinCount, String level) {
        super.consumeGameMoney(roleName, serverId, coinCount, level);
    }

    @Override
    public void completeNovicegGuidelines(String roleName, String serverId, String level) {
        super.completeNovicegGuidelines(roleName, serverId, level);
    }

    @Override
    public void appInit() {
        super.appInit();
    }

    @Override
    public void requestLogin(String time, String account, String status, String regType) {
        super.requestLogin(time, account, status, regType);
    }

    @Override
    public void requestRegister(String time, String account, String status, String regType) {
        super.requestRegister(time, account, status, regType);
    }

    @Override
    public void guestBindFacebook(String time, String account, String status) {
        super.guestBindFacebook(time, account, status);
    }

    @Override
    public String getGoogleClientId() {
        return super.getGoogleClientId();
    }

    @Override
    public void sendAdjustData(String eventToken) {
        super.sendAdjustData(eventToken);
    }

    /**
     * In debug builds, shows a toast on the UI thread warning that logging is switched on.
     */
    private void showDebugWarning() {
        if (DebugLog.debugEnabled) {

            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(currentActivity, "日志开启状态，请关闭日志", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onGooglePayRequested(Activity activity, PayInfo payInfo) {
    }

    @Override
    protected void onBrivetorPayRequested(Activity activity, PayInfo payInfo) {
    }

    @Override
    public String getChannelLabel() {
        return "4";
    }

    /**
     * Version string sent with password changes and with every payment and error event.
     */
    @Override
    public String getVersion() {
        return "1.9.2";
    }
}
