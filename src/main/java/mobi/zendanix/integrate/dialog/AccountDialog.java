/*
 * Shows a full-screen account settings dialog, built in code, with rows for the account name,
 * password change, email and account binding, plus a logout button. getInstance keeps one dialog
 * per activity in a static field. Callers must set the account before the first show, because
 * buildLayout reads that string when onCreate runs. Row texts, the visitor badge and row
 * visibility come from flags on DefaultGameMethod's shared instance (currentLabel, isBind,
 * isEmailBind, visitorMgAccount), read while building and read again on each show and setAccount.
 * Row clicks hand off to DialogUtils dialogs or DefaultGameMethod, and logout goes through a
 * confirmation alert to the listener.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import mobi.zendanix.integrate.EventListenter.ActionListener;
import mobi.zendanix.integrate.EventListenter.LogoutListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;
import mobi.zendanix.integrate.util.ToastHelper;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.ui.TitleBar;

/**
 * Every size below goes through DensityUtil.dip2px, so a value such as 20 is in dp and becomes
 * device pixels before it reaches the layout params.
 */
public class AccountDialog extends Dialog {
	/**
	 * Shared dialog handed out by getInstance. It is replaced whenever a different activity asks,
	 * so one dialog is never reused against another activity's window.
	 */
	public static AccountDialog instance;

	/**
	 * Owning activity. It is the context for every view and toast, and the identity that
	 * getInstance compares against.
	 */
	private Activity activity;
	private int state;
	private int type;
	private int mode;
	private TextView emailLabel, emailStatusView, bindStatusView,
			passwordStatusView;
	private LinearLayout rootLayout;
	private TextView accountView;
	private ImageView passwordArrow;
	private RelativeLayout passwordLayout, emailLayout;
	private ResourceHelper resourceHelper;
	/**
	 * Account string for the first row and for the click dialogs. It must be non-null before the
	 * first show, since buildLayout calls length() and substring() on it.
	 */
	private String account;
	/**
	 * Receives the logout call. While it is null, the logout button ignores clicks.
	 */
	private LogoutListener logoutListener;
	/**
	 * Red dot on the binding row. It is visible only when the current label is visitor and the
	 * account is not bound.
	 */
	private TextView visitorBadge;

	/**
	 * Private so that dialogs are only made through getInstance.
	 */
	private AccountDialog(Activity ac){
		super(ac);
		activity  = ac;
	}

	/**
	 * accountDialog 单例
	 */
	public static AccountDialog getInstance(Activity ac) {
		// A new dialog is made on first use or when a different activity is passed. The same
		// activity gets the cached dialog, with its views and account intact.
		if (null == instance || instance.activity != ac) {
			return instance = new AccountDialog(ac);
		}
		return instance;
	}

	public int getType() {
		return type;
	}

	/**
	 * Returns the static instance rather than this, so chained calls act on the dialog getInstance
	 * last handed out.
	 */
	public AccountDialog setType(int type) {
		this.type = type;
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Dialog runs onCreate only on the first show. The order is screen init, then window
		// setup, then views, and later shows reuse the views built here.
		super.onCreate(savedInstanceState);
		ScreenHelper.init(activity);
		setupWindow();
		buildLayout();

	}

	private void setupWindow() {
		Window window = getWindow();
		// The window fills the screen, and the transparent background set next leaves only the
		// built layout visible.
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// The no-title request must come before any content is attached to the window, which is
		// why setupWindow runs ahead of buildLayout.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams params = window.getAttributes();
		// Plain assignment replaces every flag the window had, leaving only fullscreen set.
		params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		params.x = 0;
		params.y = 0;
		window.setAttributes(params);
		// A tap outside does not close the dialog. The close image, the back key and a confirmed
		// logout do.
		setCanceledOnTouchOutside(false);
	}

	private void buildLayout() {
		// Root container. The title bar and the five rows are added to it at the end of this
		// method, in display order.
		rootLayout = new DialogLayouts().createDialogLayout(activity, this);
		
		
		//title
		TitleBar titleBar = new TitleBar();
		// The close image fires onStart, which dismisses the dialog. onStop is left empty.
		RelativeLayout topBarLayout = titleBar.setTitle(ResourceUtil.getString(activity, "mg_login_account")).setQuestionImage("zendanix_close.png").setActionListener(new ActionListener() {
			
			@Override
			public void onStop() {
				
			}
			
			@Override
			public void onStart() {
				dismiss();
			}
		}).buildView(activity, resourceHelper, false, true);
		
		
		//account
		RelativeLayout accountLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams accountLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(activity, 20));
		// Landscape uses an 18 dp top margin against 26 dp in portrait, to fit the shorter screen
		// height.
		if(Constants.SCREENT_ORIENT == Configuration.ORIENTATION_LANDSCAPE){
			accountLayoutParams.setMargins(
					DensityUtil.dip2px(activity, 15), DensityUtil.dip2px(activity, 18), DensityUtil.dip2px(activity, 15),
					0);
		}else{
			accountLayoutParams.setMargins(
					DensityUtil.dip2px(activity, 15), DensityUtil.dip2px(activity, 26), DensityUtil.dip2px(activity, 15),
					0);
		}
		
		accountLayout.setLayoutParams(accountLayoutParams);
		// account图标
		ImageView accountImage = new ImageView(activity);
		accountImage.setBackground( ResourceHelper
				.loadSdkDrawable("zendanix_account2.png"));
		RelativeLayout.LayoutParams accountImageParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(activity, 14),
				DensityUtil.dip2px(activity, 18));
		accountImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		accountImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		accountImage.setLayoutParams(accountImageParams);
		

		// account 标签
		TextView account_label = new TextView(activity);
		account_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		account_label.setText(ResourceUtil.getString(activity, "mg_login_account"));
		account_label.setTextColor(Color.parseColor("#000000"));
		RelativeLayout.LayoutParams accountLableParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		accountLableParams.setMargins(DensityUtil.dip2px(
				activity, 24), 0, 0, 0);
		accountLableParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		accountLableParams.addRule(RelativeLayout.CENTER_VERTICAL);
		account_label.setLayoutParams(accountLableParams);

		// account显示view
		accountView = new TextView(activity);
		accountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		
		// Worked cases: a 16-character account shows whole, while a 17-character one shows only
		// its first 15 characters.
		if(account.length()>16){
			accountView.setText(account.substring(0, 15));
		}else{
			accountView.setText(account);
		}
		
		DebugLog.debugLog("accountDialog:label-"+DefaultGameMethod.getInstance().currentLabel.equals("visitor") +" la:"+account);
		// For a visitor, a non-empty visitor account replaces the text set above.
		if(DefaultGameMethod.getInstance().currentLabel.equals("visitor")){
			if(!TextUtils.isEmpty(DefaultGameMethod.getInstance().visitorMgAccount))
			{
				DebugLog.debugLog("accountDialog:visistor-"+DefaultGameMethod.getInstance().visitorMgAccount);
				accountView.setText(DefaultGameMethod.getInstance().visitorMgAccount);
			}else{
				// This fallback shows at most the first 15 characters; a shorter account shows whole.
				accountView.setText(account.substring(0, Math.min(account.length(), 15)));
			}
			
		}
	
		accountView.setTextColor(Color.parseColor("#000000"));
		RelativeLayout.LayoutParams accountViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		accountViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		accountViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		accountView.setLayoutParams(accountViewParams);

		accountLayout.addView(accountImage);
		accountLayout.addView(account_label);
		accountLayout.addView(accountView);

		// password
		passwordLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams passsworldLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(activity, 20));
		passsworldLayoutParams.setMargins(
				DensityUtil.dip2px(activity, 15), DensityUtil.dip2px(activity, 26), DensityUtil.dip2px(activity, 15),
				0);
		passwordLayout.setLayoutParams(passsworldLayoutParams);
		// password图标
		ImageView passwordImage = new ImageView(activity);
		passwordImage.setBackground( ResourceHelper
				.loadSdkDrawable("zendanix_password.png"));
		RelativeLayout.LayoutParams passwordImageParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(activity, 14),
				DensityUtil.dip2px(activity, 18));
		passwordImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		passwordImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		passwordImage.setLayoutParams(passwordImageParams);
		// password 标签
		TextView password_label = new TextView(activity);
		password_label.setText(ResourceUtil.getString(activity, "mg_login_password"));
		password_label.setTextColor(Color.parseColor("#000000"));
		password_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		RelativeLayout.LayoutParams passwordLableParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		passwordLableParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		passwordLableParams.addRule(RelativeLayout.CENTER_VERTICAL);
		passwordLableParams
				.setMargins(
						DensityUtil.dip2px(activity, 24),
						0, 0, 0);
		password_label.setLayoutParams(passwordLableParams);
		// password设置view
		passwordStatusView = new TextView(activity);
		passwordStatusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		passwordStatusView.setText(ResourceUtil.getString(activity, "flow_account_update"));
		passwordStatusView.setTextColor(Color.parseColor("#000000"));
		RelativeLayout.LayoutParams passwordStatusViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The 14 dp right margin keeps the text clear of the arrow. The arrow is 10 dp wide and
		// pinned to the same right edge.
		passwordStatusViewParams.setMargins(0,
						0, DensityUtil.dip2px(activity, 14), 0);
		passwordStatusViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		passwordStatusViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		passwordStatusView.setLayoutParams(passwordStatusViewParams);
		// password 指示图标
		passwordArrow = new ImageView(activity);
		passwordArrow.setBackground( ResourceHelper
				.loadSdkDrawable("zendanix_arrow.png"));
		RelativeLayout.LayoutParams passwordArrowParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(activity, 10),
				DensityUtil.dip2px(activity, 16));
		passwordArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		passwordArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		passwordArrow.setLayoutParams(passwordArrowParams);

		passwordLayout.addView(passwordImage);
		passwordLayout.addView(password_label);
		DebugLog.debugLog("当前是否绑定:" + DefaultGameMethod.getInstance().isBind);
		DebugLog.debugLog("显示:" + DefaultGameMethod.getInstance().isBind);
		passwordLayout.addView(passwordStatusView);
		passwordLayout.addView(passwordArrow);

		// email
		emailLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams emailLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(activity, 20));
		emailLayoutParams.setMargins(
				DensityUtil.dip2px(activity, 15), DensityUtil.dip2px(activity, 26), DensityUtil.dip2px(activity, 15),
				0);
		emailLayout.setLayoutParams(emailLayoutParams);
		// email图标
		ImageView emailImage = new ImageView(activity);
		emailImage.setBackground( ResourceHelper
				.loadSdkDrawable("zendanix_email.png"));
		RelativeLayout.LayoutParams emailImageParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(activity, 14),
				DensityUtil.dip2px(activity, 18));
		emailImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		emailImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		emailImage.setLayoutParams(emailImageParams);
		// email标签
		emailLabel = new TextView(activity);
		emailLabel.setText(ResourceUtil.getString(activity, "flow_binding_email_email"));
		emailLabel.setTextColor(Color.parseColor("#000000"));
		emailLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		RelativeLayout.LayoutParams emaillabelParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		emaillabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		emaillabelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		emaillabelParams.setMargins(
				DensityUtil.dip2px(activity, 24), 0, 0, 0);
		emailLabel.setLayoutParams(emaillabelParams);
		// email 绑定状态标签
		emailStatusView = new TextView(activity);
		emailStatusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// The initial text is overwritten right away by the isEmailBind branch. Bound shows the
		// update text, unbound shows the binding text.
		emailStatusView.setText(ResourceUtil.getString(activity, "flow_account_update"));
		if (DefaultGameMethod.getInstance().isEmailBind) {
			emailStatusView.setText(ResourceUtil.getString(activity, "flow_account_update"));
		} else {
			emailStatusView.setText(ResourceUtil.getString(activity, "flow_account_binding"));
		}
		emailStatusView.setTextColor(Color.parseColor("#000000"));
		RelativeLayout.LayoutParams emailStatusParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		emailStatusParams.setMargins(0,
						0, DensityUtil.dip2px(activity, 14), 0);
		emailStatusParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		emailStatusParams.addRule(RelativeLayout.CENTER_VERTICAL);
		emailStatusView.setLayoutParams(emailStatusParams);
		// email 指示图标
		ImageView emailArrow = new ImageView(activity);
		emailArrow.setBackground( ResourceHelper
				.loadSdkDrawable("zendanix_arrow.png"));
		RelativeLayout.LayoutParams emailArrowParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(activity, 10),
				DensityUtil.dip2px(activity, 16));
		emailArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		emailArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		emailArrow.setLayoutParams(emailArrowParams);

		emailLayout.addView(emailImage);
		emailLayout.addView(emailLabel);
		emailLayout.addView(emailStatusView);
		emailLayout.addView(emailArrow);
		
		// bindingaccount
		
		RelativeLayout bindingAccountLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams bindingAccountLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(activity, 20));
		// This row uses a 10 dp right margin instead of 15 dp, and its arrow adds a 5 dp margin of
		// its own.
		bindingAccountLayoutParams.setMargins(
				DensityUtil.dip2px(activity, 15), DensityUtil.dip2px(activity, 26), DensityUtil.dip2px(activity, 10),
				0);
		bindingAccountLayout.setLayoutParams(bindingAccountLayoutParams);
		// account图标
		ImageView bindingAccountImage = new ImageView(activity);
		bindingAccountImage.setBackground( ResourceHelper
				.loadSdkDrawable("zendanix_binding.png"));
		RelativeLayout.LayoutParams bindingAccountImageParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(activity, 14),
				DensityUtil.dip2px(activity, 18));
		bindingAccountImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bindingAccountImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		bindingAccountImage.setLayoutParams(bindingAccountImageParams);

		// account 标签
		TextView bindingAccount_label = new TextView(activity);
		bindingAccount_label.setText(ResourceUtil.getString(activity, "account_binding_title"));
		bindingAccount_label.setTextColor(Color.parseColor("#000000"));
		RelativeLayout.LayoutParams bindingAccountLableParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		bindingAccount_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		bindingAccountLableParams.setMargins(DensityUtil.dip2px(
				activity, 24), 0, 0, 0);
		bindingAccountLableParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bindingAccountLableParams.addRule(RelativeLayout.CENTER_VERTICAL);
		bindingAccount_label.setLayoutParams(bindingAccountLableParams);

		// account显示状态view
		bindStatusView = new TextView(activity);
		bindStatusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// The text starts as the binding prompt and is then set from isBind to either bound or
		// binding.
		bindStatusView.setText(ResourceUtil.getString(activity, "flow_account_binding"));
		if (DefaultGameMethod.getInstance().isBind) {
			bindStatusView.setText(ResourceUtil.getString(activity, "flow_account_bound"));
		} else {
			bindStatusView.setText(ResourceUtil.getString(activity, "flow_account_binding"));
		}
		bindStatusView.setTextColor(Color.parseColor("#000000"));
		RelativeLayout.LayoutParams bindingAccountViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		bindingAccountViewParams.setMargins(0,
						0, DensityUtil.dip2px(activity, 14), 0);
		bindingAccountViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bindingAccountViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		bindStatusView.setLayoutParams(bindingAccountViewParams);
		
		// account 指示图标
		ImageView bindingAccountArror = new ImageView(activity);
		bindingAccountArror.setBackground( ResourceHelper
				.loadSdkDrawable("zendanix_arrow.png"));
		RelativeLayout.LayoutParams bindingAccountArrorParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(activity, 10),
				DensityUtil.dip2px(activity, 16));
		bindingAccountArrorParams.setMargins(0,
				0, DensityUtil.dip2px(activity, 5), 0);
		bindingAccountArrorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bindingAccountArrorParams.addRule(RelativeLayout.CENTER_VERTICAL);
		bindingAccountArror.setLayoutParams(bindingAccountArrorParams);
		
		//bindingaccountview
		visitorBadge = new TextView(activity);
		// createRoundedBackground takes raw pixels, so the 60 radius and 10 stroke do not scale
		// with density, unlike the 10 dp square the badge is given.
		GradientDrawable badgeBackground = createRoundedBackground(60, Color.RED, Color.RED,  true, 10);
		visitorBadge.setBackground(badgeBackground);
		RelativeLayout.LayoutParams badgeLp = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(getContext(), 10),
				DensityUtil.dip2px(getContext(), 10));
		badgeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		badgeLp.addRule(RelativeLayout.CENTER_VERTICAL);
		// The badge's right offset depends on LANGUAGE_TYPE: 50 dp for TW and 70 dp otherwise.
		if(!Constants.LANGUAGE_TYPE.equals("TW")){
			badgeLp.setMargins(0,
					0, DensityUtil.dip2px(getContext(), 70), 0);
		}else{
			badgeLp.setMargins(0,
					0, DensityUtil.dip2px(getContext(), 50), 0);
		}
		visitorBadge.setLayoutParams(badgeLp);
		// INVISIBLE, not GONE, so the hidden badge still takes its place in the layout.
		if (!DefaultGameMethod.getInstance().isBind&&(DefaultGameMethod.getInstance().currentLabel.equals("visitor"))) {
			visitorBadge.setVisibility(View.VISIBLE);
		}else{
			visitorBadge.setVisibility(View.INVISIBLE);
		}
		
		bindingAccountLayout.addView(visitorBadge);
		bindingAccountLayout.addView(bindingAccountImage);
		bindingAccountLayout.addView(bindingAccount_label);
		bindingAccountLayout.addView(bindStatusView);
		bindingAccountLayout.addView(bindingAccountArror);

		// logout button
		Button logoutButton = new Button(activity);
		logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		logoutButton.setText(ResourceUtil.getString(activity, "flow_account_logout"));
		logoutButton.setTextColor(Color.parseColor("#D23434"));
		 GradientDrawable logoutBackground = createRoundedBackground(10,
		 Color.parseColor("#e5e5e5"), Color.parseColor("#e5e5e5"), true,
		 10);
		 logoutButton.setBackground(logoutBackground);
		LinearLayout.LayoutParams logoutButtonParams ;
		// Landscape makes the button 38 dp tall with a 24 dp top margin. Portrait uses 44 dp and
		// 32 dp.
		if(Constants.SCREENT_ORIENT == Configuration.ORIENTATION_LANDSCAPE){
			logoutButtonParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(activity, 38));
			logoutButtonParams.setMargins(
					DensityUtil.dip2px(activity, 15), DensityUtil.dip2px(activity, 24), DensityUtil.dip2px(activity, 15),
					0);
		}
		else{
			logoutButtonParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(activity, 44));
			logoutButtonParams.setMargins(
					DensityUtil.dip2px(activity, 15), DensityUtil.dip2px(activity, 32), DensityUtil.dip2px(activity, 15),
					0);
		}
		logoutButton.setLayoutParams(logoutButtonParams);

		// Rows appear in this order, from title bar down to logout.
		rootLayout.addView(topBarLayout);
		rootLayout.addView(accountLayout);
		rootLayout.addView(passwordLayout);
		rootLayout.addView(emailLayout);
		rootLayout.addView(bindingAccountLayout);
		rootLayout.addView(logoutButton);

		// The confirmation is shown only when a logout listener is set, so the listener is never
		// null by the time the alert's Yes runs.
		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(null!=logoutListener){
					showLogoutConfirm();
				}
			}
		});
		
		emailLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The zendanix label, or a visitor with a non-empty visitor account, gets the
				// update-email dialog. Every other label gets the bind-email dialog. isEmailBind
				// is not consulted here.
				if(DefaultGameMethod.getInstance().currentLabel.equals("zendanix"))
				{
					DialogUtils.showUpdateEmailDialog(activity, account);
				}else if (DefaultGameMethod.getInstance().currentLabel.equals("visitor")&&!TextUtils.isEmpty(DefaultGameMethod.getInstance().visitorMgAccount)) {
					DialogUtils.showUpdateEmailDialog(activity, account);
				}
				else{
					DialogUtils.showBindEmailDialog(activity, account);
					//其他登录方式的绑定
				}
				
			}
		});
		
		
		
		passwordLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DebugLog.debugLog("当前登录:"+DefaultGameMethod.getInstance().currentLabel);
				// Non-zendanix accounts that are not bound only get a tip. The click already runs
				// on the UI thread, so runOnUiThread executes the toast at once.
				if(!DefaultGameMethod.getInstance().currentLabel.equals("zendanix")&&!DefaultGameMethod.getInstance().isBind)
				{
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(activity, ResourceUtil.getString(activity, "password_update_tips"), Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					// Reached for the zendanix label or for a bound account. A non-empty visitor
					// account always opens the password dialog.
					if(!TextUtils.isEmpty(DefaultGameMethod.getInstance().visitorMgAccount))
					{
						DialogUtils.showPasswordUpdateDialog(activity);
					}else{
						// Without a visitor account, an account string containing gs_ makes the
						// click do nothing.
						if(account.contains("gs_")) return;
						DialogUtils.showPasswordUpdateDialog(activity);
					}
					
				}
				
			}
		});
		
		bindingAccountLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DebugLog.debugLog("是否已绑定:" + DefaultGameMethod.getInstance().isBind);
				// Once bound, the row ignores clicks. The boolean tells the bind dialog whether
				// the caller is a visitor; labels other than zendanix and visitor bind through
				// bindOtherAccount.
				if (!DefaultGameMethod.getInstance().isBind) {
					DebugLog.debugLog("未绑定：label为"+ DefaultGameMethod.getInstance().currentLabel);
					if (DefaultGameMethod.getInstance().currentLabel.equals("zendanix")) {
						DialogUtils.showOtherChannelBundleDialog(activity, false);
					} else if (DefaultGameMethod.getInstance().currentLabel.equals("visitor")) {
						DialogUtils.showOtherChannelBundleDialog(activity, true);
					}else{
						DefaultGameMethod.getInstance().bindOtherAccount();
					}
				}
			}
		});
		// The toast shows the stored account field in full, so a name cut to 15 characters in the
		// row can be read whole.
		accountView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastHelper.getInstance().showToast(account);
			}
		});

	}

	

	@Override
	public void onBackPressed() {
		// dismiss is called directly instead of the default back handling.
		dismiss();
	}

	@Override
	public void show() {
		// super.show comes first: on the first display it runs onCreate, so every view field
		// exists before the refresh below touches it.
		super.show();
		// instance is non-null once getInstance has run, which is the only way to obtain this
		// dialog.
		if (null != instance) {
			//初始化数据
			passwordLayout.removeView(passwordStatusView);
			passwordLayout.removeView(passwordArrow);
			DebugLog.debugLog("show()" + DefaultGameMethod.getInstance().currentLabel);
			passwordStatusView = new TextView(activity);
			passwordStatusView.setText(ResourceUtil.getString(activity, "flow_account_update"));
			passwordStatusView.setTextColor(Color.parseColor("#000000"));
			RelativeLayout.LayoutParams passwordStatusViewParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			passwordStatusViewParams.setMargins(0,
							0, DensityUtil.dip2px(activity, 14), 0);
			passwordStatusViewParams
					.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			passwordStatusViewParams
					.addRule(RelativeLayout.CENTER_VERTICAL);
			passwordStatusView.setLayoutParams(passwordStatusViewParams);
			// password 指示图标
			passwordArrow = new ImageView(activity);
			passwordArrow.setBackground(ResourceHelper
					.loadSdkDrawable("zendanix_arrow.png"));
			RelativeLayout.LayoutParams passwordArrowParams = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(activity, 10),
					DensityUtil.dip2px(activity, 16));
			passwordArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			passwordArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
			passwordArrow.setLayoutParams(passwordArrowParams);

				passwordLayout.addView(passwordStatusView);
				passwordLayout.addView(passwordArrow);
				
			// The badge is recomputed because isBind or the label may have changed since the views
			// were built.
			if (!DefaultGameMethod.getInstance().isBind&&(DefaultGameMethod.getInstance().currentLabel.equals("visitor"))) {
					visitorBadge.setVisibility(View.VISIBLE);
				}else{
					visitorBadge.setVisibility(View.INVISIBLE);
				}
			
				// The bind status text is refreshed from isBind in the same way as in buildLayout.
				if (DefaultGameMethod.getInstance().isBind) {
					bindStatusView.setText(ResourceUtil.getString(activity, "flow_account_bound"));
				} else {
					bindStatusView.setText(ResourceUtil.getString(activity, "flow_account_binding"));
				}
				// facebook and google logins hide the password and email rows with GONE, so the
				// binding row and logout button move up. Any other label shows both rows.
				if (!DefaultGameMethod.getInstance().currentLabel.equals("facebook")&&!DefaultGameMethod.getInstance().currentLabel.equals("google")) {
					passwordLayout.setVisibility(View.VISIBLE);
					emailLayout.setVisibility(View.VISIBLE);
				}else{
					passwordLayout.setVisibility(View.GONE);
					emailLayout.setVisibility(View.GONE);
				}
				
				//visitor账号刷新
				if(DefaultGameMethod.getInstance().currentLabel.equals("visitor"))
				{
					if(!TextUtils.isEmpty(DefaultGameMethod.getInstance().visitorMgAccount))
					{
						DebugLog.debugLog("accountDialog:visistor-"+DefaultGameMethod.getInstance().visitorMgAccount);
						accountView.setText(DefaultGameMethod.getInstance().visitorMgAccount);
					}else{
						// At most 15 characters, as in buildLayout.
						accountView.setText(account.substring(0, Math.min(account.length(), 15)));
					}
					
				}
		}
	}

	/**
	 * Callable before or after onCreate. Without views it only stores the string. With views it
	 * also refreshes the account, bind and email texts. It returns this for chaining.
	 */
	public AccountDialog setAccount(String account) {
		if (accountView != null) {
			// Same truncation as buildLayout: a length over 16 shows only the first 15 characters.
			if(account.length()>16){
				accountView.setText(account.substring(0, 15));
			}else{
				accountView.setText(account);
			}
			
			DebugLog.debugLog("测试："+DefaultGameMethod.getInstance().currentLabel +"账号:"+DefaultGameMethod.getInstance().visitorMgAccount);
			if(DefaultGameMethod.getInstance().currentLabel.equals("visitor"))
			{
				// Here any non-null visitor account replaces the text. buildLayout and show
				// instead require it to be non-empty.
				if(DefaultGameMethod.getInstance().visitorMgAccount!=null)
					accountView.setText(DefaultGameMethod.getInstance().visitorMgAccount);
			}
			this.account = account;
		}else{
			this.account = account;
		}
		if (bindStatusView != null) {
			if (DefaultGameMethod.getInstance().isBind) {
				bindStatusView.setText(ResourceUtil.getString(activity, "flow_account_bound"));
			} else {
				bindStatusView.setText(ResourceUtil.getString(activity, "flow_account_binding"));
			}
		}
		
		if (emailStatusView != null) {
			if(DefaultGameMethod.getInstance().isEmailBind){
				emailStatusView.setText(ResourceUtil.getString(activity, "flow_account_update"));
			}else{
				emailStatusView.setText(ResourceUtil.getString(activity, "flow_account_binding"));
			}
			
		}
		return this;
	}

	

	public void setLogoutListener(LogoutListener l) {
		this.logoutListener = l;
	}

	
	/**
	 * Builds a shape with equal rounded corners and a stroke, in pixels. It is used for the badge
	 * and the logout button.
	 */
	public GradientDrawable createRoundedBackground(int cornerRadius,
			int bgColor, int borderColor, boolean filled, int strokeWidth) {
		float[] radius;
		// GradientDrawable reads eight values, an x and y radius for each corner in turn. All
		// eight are equal, so every corner is rounded the same.
		radius = new float[] { cornerRadius, cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, cornerRadius, cornerRadius,
				cornerRadius };
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadii(radius);
		// When filled is false the fill is 0, which is fully transparent, so only the stroke is
		// drawn.
		drawable.setColor(filled ? bgColor : 0);
		// The stroke is applied whether or not the shape is filled. With bgColor equal to
		// borderColor, as both callers pass, the border blends into the fill.
		drawable.setStroke(strokeWidth, borderColor);
		return drawable;
	}
	
	/**
	 * 登出确认
	 */
	public void showLogoutConfirm() {
		// Posted to the UI thread, so it may be called from a thread other than the main one.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(activity)
						.setMessage(ResourceUtil.getString(activity, "logout"))
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// This dialog is dismissed before the listener's logout runs. The
								// No button closes only the alert and leaves the account dialog
								// open.
								AccountDialog.this.dismiss();
								logoutListener.logout();
							}
						})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
				alertDialog.show();
			}
		});
	}
}
