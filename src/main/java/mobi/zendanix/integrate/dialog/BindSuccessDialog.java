/*
 * Shows a full-screen, untitled dialog telling the user an account was bound. Closing it with the
 * close image or with back dismisses and clears the dialogs held by DialogManager, then reports
 * the finished login. The caller gets the shared object from getInstance, sets the listeners, user
 * info and login type, and shows it. onCreate builds the window and layout on the first show.
 * loginType picks the callback: 0 calls the GameSDKLoginListener with the stored UserInfo, 1 calls
 * the LoginSuccessListener, and any other value calls neither.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.EventListenter.LoginSuccessListener;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogManager;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * <p>Title: BindSuccessDialog</p>
 * <p>Description: 账号绑定成功界面</p>
 */
public class BindSuccessDialog extends Dialog {
	private ResourceHelper assetLoader;
	private TextView tipsText;
	/**
	 * Chooses which callback the close and back paths fire: 0, the default, passes userInfo to
	 * loginListener; 1 calls loginSuccessListener; any other value fires nothing.
	 */
	private int loginType = 0;
	private UserInfo userInfo;
	private GameSDKLoginListener loginListener;
	private LoginSuccessListener loginSuccessListener;
	/**
	 * Single shared dialog. getInstance creates it on the first call and for another Activity,
	 * and otherwise returns it unchanged.
	 */
	public static BindSuccessDialog instance = null;
    int bannerWidth;
    int bannerHeight;
	private Activity activity;

	private BindSuccessDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void setLoginListener(GameSDKLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public void setLoginSuccessListener(LoginSuccessListener loginSuccessListener) {
		this.loginSuccessListener = loginSuccessListener;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Activities are compared by reference, so the same Activity object gets the existing dialog
	 * with its listeners still set, while any other Activity replaces the shared one with a fresh
	 * dialog.
	 */
	public static BindSuccessDialog getInstance(Activity activity) {
		if (null == instance || instance.activity != activity) {
			instance = new BindSuccessDialog(activity);
		}
		return instance;
	}

	/**
	 * Runs once per dialog object, on its first show, so the window and views built here are
	 * reused when the shared instance is shown again.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupWindow();
		buildLayout();
	}

	private void setupWindow() {
		Window window = getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// FEATURE_NO_TITLE must be requested before any content is set on the window.
		window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Plain assignment drops any flag set on the window before.
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = 0;
        lp.y = 0;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}

	private void buildLayout() {
		LinearLayout mainLayout;
		// DialogLayouts gets this dialog as well as the activity, and every view built below is
		// added to the LinearLayout it returns.
		mainLayout = new DialogLayouts().createDialogLayout(activity,this);
		RelativeLayout upperLayout = new RelativeLayout(activity);
		upperLayout.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams upperParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		upperParams.gravity = Gravity.CENTER;
		// The bottom margin of 130 is in raw pixels, while the height and width below go through
		// dip2px and replace the WRAP_CONTENT given to the constructor.
		upperParams.setMargins(0, 0, 0, 130);
		upperParams.height = DensityUtil.dip2px(activity, 10);
		upperParams.width = DensityUtil.dip2px(activity, 180);

		ImageView closeDialog = new ImageView(activity);
		closeDialog.setBackground(ResourceHelper.loadSdkDrawable("close.png"));
		RelativeLayout.LayoutParams closeDialogParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Pins the close image to the top-right corner of upperLayout, sized 55 dp converted to
		// pixels.
		closeDialogParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeDialogParms.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		closeDialogParms.height = DensityUtil.dip2px(activity, 55);
		closeDialogParms.width = DensityUtil.dip2px(activity, 55);
		closeDialog.setLayoutParams(closeDialogParms);

		TextView titleText = new TextView(activity);
		titleText.setText(ResourceUtil.getString(activity, "account_bundle_success_title"));
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.parseColor("#ee934d"));
		titleText.setTextSize(25.0F);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		// These margins are raw pixels, while the title's height and width are converted from dp.
		titleParams.setMargins(0, 20, 0, 10);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParams.height = DensityUtil.dip2px(activity, 40);
		titleParams.width = DensityUtil.dip2px(activity, 300);

		titleText.setLayoutParams(titleParams);

		// The title is added before the close image, so where they overlap the close image is
		// drawn on top and gets the touch.
		upperLayout.addView(titleText);
		upperLayout.addView(closeDialog);
		
		tipsText = new TextView(activity);
		tipsText.setText(ResourceUtil.getString(activity, "account_bundle_success_tips"));
		tipsText.setTextColor(Color.parseColor("#000000"));
		tipsText.setTextSize(18.0F);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParams.setMargins(DensityUtil.dip2px(activity, 40), DensityUtil.dip2px(activity, 30), DensityUtil.dip2px(activity, 20), DensityUtil.dip2px(activity, 30));
		tipsText.setLayoutParams(contentParams);
		
		mainLayout.addView(upperLayout);
		mainLayout.addView(tipsText);
		// The close image is the only clickable view, and its handler repeats the completion steps
		// of onBackPressed.
		closeDialog.setOnClickListener(confirmClickListener);
	}

	/**
	 * The dialogs held by DialogManager are dismissed and cleared before the callback fires, so
	 * the game gets the login result after they are closed.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			DialogManager.getInstance().dismissAll();
			DialogManager.getInstance().clearAll();
			if (loginType == 0) {
				loginListener.onLoginSuccess(userInfo);
			} else if (loginType == 1) {

				loginSuccessListener.loginSuccess();
			}
		}
	};

	/**
	 * super is never called, so the default cancel does not run; back takes the same path as the
	 * close image. With loginType 0 it also logs the bound account, so setUserInfo must have been
	 * called first.
	 */
	public void onBackPressed() {
		
		DialogManager.getInstance().dismissAll();
		DialogManager.getInstance().clearAll();
		if (loginType == 0) {
			DebugLog.debugLog("bundle SuccessDialog account:" + this.userInfo.getLoginAccount());
			loginListener.onLoginSuccess(userInfo);
		} else if (loginType == 1) {
			loginSuccessListener.loginSuccess();
		}
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
}
