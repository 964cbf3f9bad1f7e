/*
 * Builds a centred, content-sized dialog with two tip lines above a row of two buttons, guest
 * login and register, and passes each button press to the listener given through setListener.
 * obtain keeps one shared instance for each Activity, so the views built in onCreate stay in place
 * between shows while the same Activity is passed in. The window is set up before the layout is
 * built. setListener has to be called before either button is pressed, because each click calls
 * the listener directly.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.EventListenter.GuestLoginDialogListener;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;

/**
 * Singleton dialog offering guest login or registration. Both choices go to GuestLoginDialogListener.
 * It wraps its content and can be dismissed by touching outside.
 */
public class GuestLoginDialog extends Dialog {
	/**
	 * obtain compares this reference to decide whether the shared instance can be reused.
	 */
	public Activity activity;
	int spare1;
	int spare2;
	Button loginButton;
	Button registerButton;
	/**
	 * Static, so it holds on to the Activity it was built with until obtain is given a different
	 * one.
	 */
	protected static GuestLoginDialog instance = null;
	ResourceHelper resourceLoader;
	private GuestLoginDialogListener listener;

	public void setListener(GuestLoginDialogListener listener) {
		this.listener = listener;
	}

	private GuestLoginDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * Later calls with the same Activity get that same instance; another Activity gets a new one.
	 */
	public static GuestLoginDialog obtain(Activity activity) {
		// The check is by reference, so a recreated Activity counts as new: a fresh dialog is
		// built, with its own onCreate and no listener set yet.
		if (instance == null || instance.activity != activity) {
			instance = new GuestLoginDialog(activity);
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// configureWindow runs first because Window.requestFeature must be called before any
		// content is added to the window.
		configureWindow();
		buildLayout();
	}

	private void buildLayout() {

		DialogLayouts dialogLayouts = new DialogLayouts();
		LinearLayout root = dialogLayouts.createDialogLayout(activity, this);

		/**
		 * 提示语
		 */
		TextView firstTip = new TextView(getContext());
		firstTip.setText(ResourceUtil.getString(activity, "guest_login_tip1"));
		firstTip.setTextColor(Color.parseColor("#EC8D4D"));
		firstTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only the first tip gets a 10 dp top margin; the second tip sits directly below it.
		params.topMargin = DensityUtil.dip2px(getContext(), 10);
		firstTip.setLayoutParams(params);

		TextView secondTip = new TextView(getContext());
		secondTip.setText(ResourceUtil.getString(activity, "guest_login_tip2"));
		secondTip.setTextColor(Color.parseColor("#EC8D4D"));
		secondTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		secondTip.setLayoutParams(params2);

		root.addView(firstTip);
		root.addView(secondTip);

		/**
		 * 登录和注册 button
		 */
		LinearLayout buttonRowLayout = new LinearLayout(getContext());
		buttonRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The 300 dp width matches the buttons and their margins: 30 + 100 + 40 + 100 + 30 = 300
		// dp. The zero height depends on weight 1 to size the row along a vertical parent.
		LinearLayout.LayoutParams guestLoginButtonRowParam = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(getContext(), 300), 0, 1);
		buttonRowLayout.setGravity(Gravity.CENTER_VERTICAL);
		buttonRowLayout.setLayoutParams(guestLoginButtonRowParam);

		loginButton = new Button(getContext());
		loginButton.setPadding(3, 3, 3, 3);
		loginButton.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams loginButtonParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// These fixed 32 x 100 dp values replace the WRAP_CONTENT sizes given to the constructor.
		loginButtonParam.height = DensityUtil.dip2px(getContext(), 32);
		loginButtonParam.width = DensityUtil.dip2px(getContext(), 100);
		loginButtonParam.rightMargin = DensityUtil.dip2px(getContext(), 40);
		loginButtonParam.leftMargin = DensityUtil.dip2px(getContext(), 30);
		loginButton.setLayoutParams(loginButtonParam);

		loginButton.setBackground(ResourceHelper
				.loadSdkDrawable("bottom1.png"));

		loginButton.setTextColor(Color.parseColor("#F8F8F8"));
		loginButton.setText(ResourceUtil.getString(activity,
				"guest_login"));
		// Of the two colours set on this button, this later #FFFFFF is the one shown.
		loginButton.setTextColor(Color.parseColor("#FFFFFF")); 
		loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// Keeps the label exactly as the string resource gives it, rather than upper-cased by the
		// button style.
		loginButton.setAllCaps(false);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// No null check, so a click before setListener throws NullPointerException.
				listener.onGuestLogin();
			}
		});

		registerButton = new Button(getContext());
		registerButton.setPadding(3, 3, 3, 3);
		registerButton.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParam.height = DensityUtil.dip2px(getContext(), 32);
		buttonParam.width = DensityUtil.dip2px(getContext(), 100);
		// This 30 dp right margin mirrors the login button's 30 dp left margin, so the pair sits
		// symmetrically in the row.
		buttonParam.rightMargin = DensityUtil.dip2px(getContext(), 30);
		registerButton.setLayoutParams(buttonParam);

		registerButton.setBackground(ResourceHelper
				.loadSdkDrawable("bottom2.png"));
		registerButton.setText(ResourceUtil.getString(activity, "register"));
		registerButton.setTextColor(Color.parseColor("#FFFFFF"));
		registerButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		registerButton.setAllCaps(false);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.onRegister();
			}
		});

		buttonRowLayout.addView(loginButton);
		buttonRowLayout.addView(registerButton);

		root.addView(buttonRowLayout);

	}

	private void configureWindow() {
		Window window = getWindow();
		// A WRAP_CONTENT window with a transparent background lets the layout's own size and
		// drawing define the visible dialog.
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams p = window.getAttributes();
		// Assigning rather than OR-ing makes FLAG_FULLSCREEN the only flag in these attributes.
		p.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		p.x = 0;
		p.y = 0;
		window.setAttributes(p);
		// Unlike the password dialogs, this one closes when the user touches outside it.
		this.setCanceledOnTouchOutside(true);
		ScreenHelper.init(this.getContext());
	}

	@Override
	public void onBackPressed() {
		// Calls dismiss, not cancel, so the back key closes the dialog without firing any
		// OnCancelListener.
		this.dismiss();
	}
}
