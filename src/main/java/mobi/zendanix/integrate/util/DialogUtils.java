/*
 * Opens and closes the SDK's dialogs from any code that holds an Activity. Every show and open
 * method, and most close methods, wrap their work in runOnUiThread, which runs it at once on the
 * UI thread or queues it there otherwise. The dismiss methods for retrieve-password, bind-email,
 * login, password-update, user-agreement, privacy-policy and register instead call dismiss
 * directly on the caller's thread. Most dialogs are reached through their class's getInstance or
 * obtain accessor, configured by setters and then shown, and the matching close method goes
 * through the same accessor. Gift, message-push and message-detail dialogs are instead built new
 * on each open and kept in static fields, so the matching close reaches the newest one.
 */
package mobi.zendanix.integrate.util;

import android.app.Activity;

import java.util.List;

import mobi.zendanix.integrate.EventListenter.VoidActionListener;
import mobi.zendanix.integrate.dialog.AccountBindDialog;
import mobi.zendanix.integrate.dialog.AccountBundleDialog;
import mobi.zendanix.integrate.dialog.AccountDialog;
import mobi.zendanix.integrate.dialog.BindEmailDialog;
import mobi.zendanix.integrate.dialog.BindSuccessDialog;
import mobi.zendanix.integrate.dialog.ComingSoonDialog;
import mobi.zendanix.integrate.dialog.CustomerServiceDialog;
import mobi.zendanix.integrate.dialog.EmailBindingDialog;
import mobi.zendanix.integrate.dialog.GiftDialog;
import mobi.zendanix.integrate.dialog.InitFailDialog;
import mobi.zendanix.integrate.dialog.LoginChoiceDialog;
import mobi.zendanix.integrate.dialog.LoginDialog;
import mobi.zendanix.integrate.dialog.NoticeDialog;
import mobi.zendanix.integrate.dialog.OtherChannelBundleDialog;
import mobi.zendanix.integrate.dialog.PasswordChangedDialog;
import mobi.zendanix.integrate.dialog.PasswordUpdateDialog;
import mobi.zendanix.integrate.dialog.PaymentDialog;
import mobi.zendanix.integrate.dialog.PrivacyDialog;
import mobi.zendanix.integrate.dialog.PrivacyPolicyDialog;
import mobi.zendanix.integrate.dialog.RegisterDialog;
import mobi.zendanix.integrate.dialog.ResetPasswordDialog;
import mobi.zendanix.integrate.dialog.RetrievePasswordDialog;
import mobi.zendanix.integrate.dialog.UpdateEmailDialog;
import mobi.zendanix.integrate.dialog.UserAgreementDialog;
import mobi.zendanix.integrate.dialog.VerifyCodeDialog;
import mobi.zendanix.integrate.dialog.WebDialog;
import mobi.zendanix.integrate.dialog.WebPagerDialog;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.httputil.bean.MessageNoticeBean;

/**
 * 此类是用户启动和关闭窗口的工具
 * 
 * @类名：DialogUtils
 * @包名：mobi.zendanix.integrate.util
 * 
 */
public class DialogUtils {

	/** The dialogs the open* methods below built last, for their close* methods. */
	private static WebPagerDialog messagePushDialog;
	/**
	 * Null until openGiftDialog first runs, which closeGiftDialog checks before dismissing.
	 */
	private static GiftDialog giftDialog;

	/**
	 * 开启找回密码窗口
	 * 
	 * @param activity
	 * @param type
	 */
	public static void showRetrievePasswordDialog(final Activity activity, final int type) {
		// Showing must happen on the UI thread, so the work is handed to runOnUiThread and this
		// method returns without waiting for the dialog to appear.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// dismissRetrievePasswordDialog passes the same activity and type to obtain before
				// calling dismiss.
				RetrievePasswordDialog.obtain(activity, type).show();
			}
		});
	}

	/**
	 * 关闭找回密码窗口
	 * 
	 * @param activity
	 * @param type
	 */
	public static void dismissRetrievePasswordDialog(Activity activity, final int type) {
		// This is not posted to the UI thread, unlike showRetrievePasswordDialog, so it must be called on the
		// UI thread.
		RetrievePasswordDialog.obtain(activity, type).dismiss();
	}

	/**
	 * 显示绑定邮箱窗口的方法
	 * 
	 * @param activity
	 */
	public static void showBindEmailDialog(final Activity activity,
			final String memberId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The member id is set on the instance before show, so the dialog has it as soon
				// as it appears.
				BindEmailDialog dialog = BindEmailDialog.getInstance(activity);
				dialog.setMemberId(memberId);
				dialog.show();
			}
		});
	}

	/**
	 * 关闭绑定邮箱窗口的方法
	 * 
	 * @param activity
	 */
	public static void dismissBindEmailDialog(final Activity activity) {
		// Called directly rather than posted, so like dismissRetrievePasswordDialog it has to run
		// on the UI thread.
		BindEmailDialog.getInstance(activity).dismiss();
	}

	/**
	 * 打开修改邮箱窗口
	 * 
	 * @param activity
	 */
	public static void showUpdateEmailDialog(final Activity activity,
			final String memberId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The member id is applied through the chained setter before show, as in
				// showBindEmailDialog.
				UpdateEmailDialog
						.getInstance(activity)
						.setMemberId(memberId)
						.show();
			}
		});
	}

	/**
	 * 关闭修改邮箱窗口
	 * 
	 * @param activity
	 */
	public static void dismissUpdateEmailDialog(final Activity activity) {
		// Unlike dismissBindEmailDialog this close is posted, so it can be called from a
		// background thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UpdateEmailDialog.getInstance(activity).dismiss();
			}
		});
	}

	/**
	 * 打开登录窗口
	 * 
	 * @param activity
	 */
	public static void showLoginDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// ScreenHelper.init(activity) runs inside the posted runnable, on the UI thread,
				// before LoginDialog is obtained.
				ScreenHelper.init(activity);
				// LoginDialog is the first of the three dialogs dismissAllDialogs checks.
				LoginDialog.getInstance(activity).show();
			}
		});
	}

	/**
	 * 关闭登录窗口
	 * 
	 * @param activity
	 */
	public static void dismissLoginDialog(final Activity activity) {
		// Runs on the calling thread, unlike showLoginDialog, so it must be called on the UI
		// thread.
		LoginDialog.getInstance(activity).dismiss();
	}

	/**
	 * 关闭所有窗口
	 * 
	 * @param activity
	 */
	public static void dismissAllDialogs(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the first showing dialog is closed, checked in the order login, register,
				// login-choice: with login and register both up, only the login dialog is
				// dismissed and register stays open. Each check also goes through getInstance for
				// the dialog it tests.
				if (LoginDialog.getInstance(activity).isShowing())
					LoginDialog.getInstance(activity).dismiss();
				else if (RegisterDialog.getInstance(activity).isShowing())
					RegisterDialog.getInstance(activity).dismiss();
				else if (LoginChoiceDialog.getInstance(activity).isShowing())
					LoginChoiceDialog.getInstance(activity).dismiss();
			}
		});
	}

	/**
	 * 打开修改密码窗口
	 * 
	 * @param activity
	 */
	public static void showPasswordUpdateDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shown on the UI thread, while dismissPasswordUpdateDialog runs on its caller's
				// thread.
				PasswordUpdateDialog.getInstance(activity).show();
			}
		});
	}

	/**
	 * 关闭修改密码窗口
	 * 
	 * @param activity
	 */
	public static void dismissPasswordUpdateDialog(Activity activity) {
		// Not posted to the UI thread, so the caller must already be on it.
		PasswordUpdateDialog.getInstance(activity).dismiss();
	}

	/**
	 * 打开用户协议窗口
	 * 
	 * @param activity
	 */
	public static void showUserAgreementDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UserAgreementDialog.getInstance(activity).show();
			}
		});
	}

	/**
	 * 关闭用户协议窗口
	 * 
	 * @param activity
	 */
	public static void dismissUserAgreementDialog(final Activity activity) {
		// Like dismissPasswordUpdateDialog, this dismiss runs on the calling thread.
		UserAgreementDialog.getInstance(activity).dismiss();
	}

	/**
	 * 打开隐私政策窗口
	 * 
	 * @param activity
	 */
	public static void showPrivacyPolicyDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PrivacyPolicyDialog.getInstance(activity).show();
			}
		});
	}

	/**
	 * 关闭隐私政策窗口
	 * 
	 * @param activity
	 */
	public static void dismissPrivacyPolicyDialog(final Activity activity) {
		// Runs on the calling thread rather than through runOnUiThread.
		PrivacyPolicyDialog.getInstance(activity).dismiss();
	}

	/**
	 * 打开注册窗口
	 * 
	 * @param activity
	 */
	public static void showRegisterDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// ScreenHelper.init runs before RegisterDialog is obtained, as in showLoginDialog.
				ScreenHelper.init(activity);
				// RegisterDialog is also checked by dismissAllDialogs, right after LoginDialog.
				RegisterDialog.getInstance(activity).show();
			}
		});
	}

	/**
	 * 关闭注册窗口
	 * 
	 * @param activity
	 */
	public static void dismissRegisterDialog(final Activity activity) {
		// Dismisses on the calling thread, while showRegisterDialog posts its work.
		RegisterDialog.getInstance(activity).dismiss();
	}

	/**
	 * 打开支付窗口
	 * 
	 * @param activity
	 * @param info
	 * @param paymentMethods
	 * @param listener
	 */
	public static void showPaymentDialog(final Activity activity,
			final PayInfo info, final List<String> paymentMethods,
			final GameSDKPaymentListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Pay info, listener and payment methods are all set on the instance before show;
				// getInstance is called twice, once for setPayInfo and once for the rest.
				PaymentDialog.getInstance(activity).setPayInfo(info);
				PaymentDialog dialog = PaymentDialog.getInstance(activity);
				dialog.setPaymentListener(listener);
				dialog.setPaymentMethods(paymentMethods);
				dialog.show();
			}
		});
	}

	/**
	 * 打开其他渠道绑定窗口
	 * 
	 * @param activity
	 * @param enabled
	 */
	public static void showOtherChannelBundleDialog(final Activity activity,
			final boolean enabled) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				OtherChannelBundleDialog dialog = OtherChannelBundleDialog
						.getInstance(activity);
				// The fast-bind flag is applied before show, so the dialog opens with it.
				dialog.setFastBindEnabled(enabled);
				dialog.show();
				// Registered with DialogManager only after show. Only this method,
				// showAccountBindDialog and showBindSuccessDialog register their dialogs.
				DialogManager.getInstance().addDialog(dialog);
			}
		});
	}

	/**
	 * 关闭其他渠道绑定窗口
	 * 
	 * @param activity
	 */
	public static void dismissOtherChannelBundleDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted like the show call, so this close can come from any thread.
				OtherChannelBundleDialog.getInstance(activity).dismiss();
			}
		});
	}

	/**
	 * 打开账户绑定窗口
	 * 
	 * @param activity
	 * @param info
	 * @param deviceInfo
	 */
	public static void showAccountBindDialog(final Activity activity,
			final UserInfo info, final DeviceInfo deviceInfo) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				AccountBindDialog dialog = AccountBindDialog
						.getInstance(activity);
				// User info and device info are set before show.
				dialog.setUserInfo(info);
				dialog.setDeviceInfo(deviceInfo);
				dialog.show();
				DialogManager.getInstance().addDialog(dialog);
			}
		});
	}

	/**
	 * 关闭账户绑定窗口
	 * 
	 * @param activity
	 */
	public static void dismissAccountBindDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dismisses through the same getInstance accessor that showAccountBindDialog
				// configured before showing.
				AccountBindDialog.getInstance(activity).dismiss();
			}
		});
	}

	/**
	 * 打开绑定成功窗口
	 * 
	 * @param activity
	 * @param loginType
	 * @param info
	 */
	public static void showBindSuccessDialog(final Activity activity,
			final int loginType, final UserInfo info) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				BindSuccessDialog dialog = BindSuccessDialog
						.getInstance(activity);
				// Login type and user info are set before show, then the dialog is registered with
				// DialogManager as in showAccountBindDialog; this class has no matching dismiss
				// method for it.
				dialog.setLoginType(loginType);
				dialog.setUserInfo(info);
				dialog.show();
				DialogManager.getInstance().addDialog(dialog);
			}
		});
	}

	/**
	 * 打开渠道登录窗口
	 * 
	 * @param activity
	 */
	public static void showLoginChoiceDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// LoginChoiceDialog is the last of the three dialogs dismissAllDialogs checks.
				LoginChoiceDialog.getInstance(activity).show();
			}
		});
	}

	/**
	 * 关闭渠道登录窗口
	 * 
	 * @param activity
	 */
	public static void dismissLoginChoiceDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginChoiceDialog.getInstance(activity).dismiss();
			}
		});
	}

	/**
	 * 打开重置密码窗口
	 * 
	 * @param activity
	 * @param account
	 */
	public static void openResetPasswordDialog(final Activity activity,
			final String account) {
		// Despite the log text, this shows VerifyCodeDialog, obtained with the account.
		DebugLog.debugLog("open ResetPasswordDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VerifyCodeDialog.obtain(activity, account).show();
			}
		});
	}

	/**
	 * 关闭重置密码窗口
	 * 
	 * @param activity
	 * @param account
	 */
	public static void closeResetPasswordDialog(final Activity activity,
			final String account) {
		DebugLog.debugLog("close ResetPasswordDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Closing calls obtain with the activity and account again, then dismiss,
				// mirroring openResetPasswordDialog.
				VerifyCodeDialog.obtain(activity, account).dismiss();
			}
		});
	}

	/**
	 * 打开重置密码窗口
	 * 
	 * @param activity
	 * @param account
	 * @param code
	 */
	public static void openNewPasswordDialog(final Activity activity,
			final String account, final String code) {
		DebugLog.debugLog("open ResetPasswordDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Account and reset code are passed in when the dialog is obtained, before show.
				ResetPasswordDialog.getInstance(activity, account, code)
						.show();
			}
		});
	}

	/**
	 * 关闭重置密码窗口
	 * 
	 * @param activity
	 * @param account
	 */
	public static void closeNewPasswordDialog(final Activity activity,
			final String account) {
		DebugLog.debugLog("close ResetPasswordDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only dismiss is called here, so an empty code is passed to getInstance alongside
				// the account.
				ResetPasswordDialog.getInstance(activity, account, "")
						.dismiss();
			}
		});
	}

	/**
	 * 打开密码已修改窗口
	 * 
	 * @param activity
	 */
	public static void openPasswordChangedDialog(final Activity activity) {
		// The log text names ResetPasswordDialog, but the dialog shown is PasswordChangedDialog.
		DebugLog.debugLog("open ResetPasswordDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PasswordChangedDialog.getInstance(activity).show();
			}
		});
	}

	/**
	 * 关闭密码已修改窗口
	 * 
	 * @param activity
	 */
	public static void closePasswordChangedDialog(final Activity activity) {
		DebugLog.debugLog("close ResetPasswordDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PasswordChangedDialog.getInstance(activity).dismiss();
			}
		});
	}

	/**
	 * 打开消息推送窗口
	 * 
	 * @param activity
	 */
	public static void openMessagePushDialog(final Activity activity,
			final List<String> pages) {
		DebugLog.debugLog("open MessagePushDialog");
		// A new WebPagerDialog is built on every call and replaces the reference in
		// messagePushDialog; an earlier one still showing is not dismissed by this method.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				(messagePushDialog = new WebPagerDialog(activity)).setPages(pages).show();
			}
		});
	}

	/**
	 * 关闭消息推送窗口
	 * 
	 * @param activity
	 */
	public static void closeMessagePushDialog(final Activity activity) {
		DebugLog.debugLog("close MessagePushDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dismisses the dialog openMessagePushDialog showed last.
				if (messagePushDialog != null) messagePushDialog.dismiss();
			}
		});
	}

	/**
	 * 打开账号绑定窗口
	 * 
	 * @param activity
	 */
	public static void openBundleCheckDialog(final Activity activity) {
		DebugLog.debugLog("open BundleCheckDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// AccountBundleDialog is shown through its getInstance accessor;
				// closeBundleCheckDialog dismisses through the same accessor.
				AccountBundleDialog.getInstance(activity).show();
			}
		});
	}

	/**
	 * 关闭账号绑定窗口
	 * 
	 * @param activity
	 */
	public static void closeBundleCheckDialog(final Activity activity) {
		DebugLog.debugLog("close BundleCheckDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AccountBundleDialog.getInstance(activity).dismiss();
			}
		});
	}

	/**
	 * 打开账号窗口
	 * 
	 * @param activity
	 * @param account
	 * @param type
	 */
	public static void openAccountDialog(final Activity activity,
			final String account, final int type) {
		DebugLog.debugLog("open AccountDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Account and type are set through chained setters before show.
				AccountDialog.getInstance(activity).setAccount(account)
						.setType(type).show();
			}
		});
	}

	/**
	 * 关闭账号窗口
	 * 
	 * @param activity
	 */
	public static void closeAccountDialog(final Activity activity) {
		DebugLog.debugLog("close AccountDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AccountDialog.getInstance(activity).dismiss();
			}
		});
	}

	/**
	 * 打开即将开通窗口
	 * 
	 * @param activity
	 * @param message
	 */
	public static void openNotOpenDialog(final Activity activity,
			final String message) {
		DebugLog.debugLog("open NotOpenDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The message is set before show.
				ComingSoonDialog.getInstance(activity).setMessage(message)
						.show();
			}
		});
	}

	/**
	 * 关闭即将开通窗口
	 * 
	 * @param activity
	 */
	public static void closeNotOpenDialog(final Activity activity) {
		DebugLog.debugLog("close NotOpenDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ComingSoonDialog.getInstance(activity).dismiss();
			}
		});
	}

	/**
	 * 关闭消息窗口
	 * 
	 * @param activity
	 */
	public static void closeMessageNoticeDialog(final Activity activity) {
		DebugLog.debugLog("close MessageNoticeDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dismisses through NoticeDialog.getInstance, the same accessor
				// openMessageNoticeDialog uses to show it.
				NoticeDialog.getInstance(activity).dismiss();
			}
		});
	}

	/**
	 * 打开消息窗口
	 * 
	 * @param activity
	 * @param bean
	 */
	public static void openMessageNoticeDialog(final Activity activity,
			final MessageNoticeBean bean) {
		DebugLog.debugLog("open MessageNoticeDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The notice bean is applied before show.
				NoticeDialog.getInstance(activity).setNotice(bean).show();
			}
		});
	}

	/**
	 * 关闭消息详情窗口
	 * 
	 * @param activity
	 */
	public static void closeMessageNoticeDetailDialog(final Activity activity) {
		DebugLog.debugLog("close MessageNoticeDetailDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// WebDialog.instance is set by openMessageNoticeDetailDialog; the null check
				// covers a close with no earlier open.
				if (WebDialog.instance != null) WebDialog.instance.dismiss();
			}
		});
	}

	/**
	 * 打开礼包窗口
	 * 
	 * @param activity
	 * @param url
	 */
	public static void openGiftDialog(final Activity activity, final String url) {
		DebugLog.debugLog("open GiftDialog");
		// Each open builds a new GiftDialog, stores it in giftDialog and calls init with the url
		// before show.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				(giftDialog = new GiftDialog(activity)).init(url).show();
			}
		});
	}

	/**
	 * 关闭礼包窗口
	 * 
	 * @param activity
	 */
	public static void closeGiftDialog(final Activity activity) {
		DebugLog.debugLog("close GiftDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (giftDialog != null) giftDialog.dismiss();
			}
		});
	}

	/**
	 * 展示消息详情窗口
	 * 
	 * @param activity
	 * @param url
	 */
	public static void openMessageNoticeDetailDialog(final Activity activity,
			final String url) {
		DebugLog.debugLog("open MessageNoticeDetailDialog");
		// Each call builds a new WebDialog and stores it in the static WebDialog.instance,
		// replacing the earlier reference, so closeMessageNoticeDetailDialog reaches the newest.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				(WebDialog.instance = new WebDialog(activity)).setUrl(url).show();
			}
		});
	}

	/**
	 * 打开客服窗口
	 * 
	 * @param activity
	 * @param loginAccount
	 */
	public static void openServiceDialog(final Activity activity,
			final String loginAccount) {
		DebugLog.debugLog("open ServiceDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The login account is set before show.
				CustomerServiceDialog.getInstance(activity)
						.setLoginAccount(loginAccount).show();
			}
		});
	}

	/**
	 * 关闭客服窗口
	 * 
	 * @param activity
	 */
	public static void closeServiceDialog(final Activity activity) {
		DebugLog.debugLog("close ServiceDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomerServiceDialog.getInstance(activity).dismiss();
			}
		});
	}

	/**
	 * 打开隐私协议窗口
	 * 
	 * @param activity
	 * @param loginMode
	 * @param listener
	 */
	public static void openPrivacyNoticeDialog(final Activity activity,
			final boolean loginMode, final VoidActionListener listener) {
		DebugLog.debugLog("open PrivacyNoticeDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is shown only when the isShowPrivacyDialog flag of DefaultGameMethod
				// is true; otherwise nothing appears and this method never hands the listener to
				// the dialog.
				if (DefaultGameMethod.getInstance().isShowPrivacyDialog) {
					PrivacyDialog.getInstance(activity)
							.setLoginMode(loginMode).setListener(listener)
							.show();
				}
			}
		});
	}

	/**
	 * 关闭隐私协议窗口
	 * 
	 * @param activity
	 */
	public static void closePrivacyNoticeDialog(final Activity activity) {
		DebugLog.debugLog("close PrivacyNoticeDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The same flag gates the dismiss, so if it is false at close time the dialog is
				// left as it is.
				if (DefaultGameMethod.getInstance().isShowPrivacyDialog) {
					PrivacyDialog.getInstance(activity).dismiss();
				}
			}
		});
	}

	/**
	 * 打开账号绑定窗口
	 * 
	 * @param activity
	 * @param userName
	 * @param email
	 */
	public static void openBundleEmailVerifyDialog(final Activity activity,
			final String userName, final String email) {
		DebugLog.debugLog("open BundleEmailVerifyDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// User name and email are set before show.
				EmailBindingDialog.getInstance(activity).setUserName(userName)
						.setEmail(email).show();
			}
		});
	}

	/**
	 * 关闭帐号绑定窗口
	 * 
	 * @param activity
	 */
	public static void closeBundleEmailVerifyDialog(final Activity activity) {
		DebugLog.debugLog("close BundleEmailVerifyDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EmailBindingDialog.getInstance(activity).dismiss();
			}
		});
	}

	/**
	 * 打开初始化失败窗口
	 * 
	 * @param activity
	 */
	public static void openInitFailDialog(final Activity activity) {
		DebugLog.debugLog("open InitDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// InitFailDialog is obtained through getInstance; closeInitFailDialog uses the
				// same accessor to dismiss it.
				InitFailDialog.getInstance(activity).show();
			}
		});
	}

	/**
	 * 关闭初始化失败窗口
	 * 
	 * @param activity
	 */
	public static void closeInitFailDialog(final Activity activity) {
		DebugLog.debugLog("close InitDialog");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InitFailDialog.getInstance(activity).dismiss();
			}
		});
	}
}
