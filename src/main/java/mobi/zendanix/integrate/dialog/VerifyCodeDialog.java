/*
 * Shows a full-window dialog where the user enters the verification code for a password reset,
 * with a 60-second countdown that also serves as a resend link. obtain keeps one instance for each
 * Activity and stores the account in a static field that the submit and resend handlers read, so
 * the latest obtain call decides which account is verified. Each show clears the code field and
 * starts a new CountDownTimer, and dismiss cancels it. A non-empty code and resend requests go to
 * PasswordResetManager. The back image dismisses this dialog and reopens the login dialog.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import mobi.zendanix.integrate.EventListenter.RePasswordListener;
import mobi.zendanix.integrate.account.PasswordResetManager;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;

public class VerifyCodeDialog extends Dialog {
	public Activity activity;
	public static int pageIndex = 0;
	int spare1;
	int spare2;

	Button submitButton;
	EditText codeInput;
	EditText passwordInput;

	ResourceHelper resourceLoader;

	public static int mode = 0;
	private RePasswordListener verifyListener;// 找回密码监听器.

	/**
	 * Static and shared across instances; every obtain call overwrites it.
	 */
	private static String account;
	protected static VerifyCodeDialog instance = null;
	/**
	 * Created in buildLayout and used as both the countdown display and the resend button.
	 */
	private TextView countdownView;
	/**
	 * Created again on each show and cancelled in dismiss.
	 */
	private CountDownTimer countdownTimer;

	private VerifyCodeDialog(Activity activity) {
		super(activity);
		this.activity = activity;

	}

	public static VerifyCodeDialog obtain(Activity activity, String account) {
		if (instance == null || instance.activity != activity) {
			instance = new VerifyCodeDialog(activity);
		}
		// Set even when the instance is reused, so a second obtain with another account redirects
		// later submits and resends.
		VerifyCodeDialog.account = account;
		return instance;
	}

	@Override
	public void show() {
		// super.show() must run first: on the first show it triggers onCreate, which creates
		// codeInput and countdownView used below.
		super.show();
		if (codeInput != null) {
			codeInput.setText("");
		}
		// Counts down 60 000 ms in 1 000 ms steps, and each show builds its own timer.
		countdownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Disabling the view blocks the resend click while the countdown runs.
				countdownView.setEnabled(false);
				// Integer division drops the fraction: 45 300 ms left becomes 45 and is shown as
				// "45S".
				countdownView.setText(millisUntilFinished / 1000 + "S");
			}

			@Override
			public void onFinish() {
				// Re-enabling here is what makes the resend link tappable again.
				countdownView.setEnabled(true);
				countdownView.setText(ResourceUtil.getString(activity,
						"forget_password_send_agin"));
			}
		};
		countdownTimer.start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// countdownTimer is assigned only in show, so this relies on show having run before
		// dismiss.
		countdownTimer.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window is configured before buildLayout so that requestFeature is called before
		// content is added.
		ScreenHelper.init(activity);
		configureWindow();
		buildLayout();
	}

	private void configureWindow() {
		Window window = getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams p = window.getAttributes();
		p.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		p.x = 0;
		p.y = 0;
		window.setAttributes(p);
		// Touching outside does not close this dialog; the back image or the back key has to be
		// used.
		this.setCanceledOnTouchOutside(false);
	}

	private void buildLayout() {
		pageIndex = 0;
		DialogLayouts dl = new DialogLayouts();

		LinearLayout view = dl.createDialogLayout(activity, this);

		RelativeLayout titleBar = new RelativeLayout(activity);
		titleBar.setPadding(0, 0, 0, 0);

		LinearLayout.LayoutParams titlebarParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titlebarParam.weight = 1.0f;
		titlebarParam.gravity = Gravity.CENTER;
		titlebarParam.width = DensityUtil.dip2px(activity, 180);
		if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
			titlebarParam.height = DensityUtil.dip2px(activity, 30);
		} else {
			titlebarParam.height = DensityUtil.dip2px(activity, 50);
		}

		ImageView back = new ImageView(activity);
		back.setBackground(ResourceHelper.loadSdkDrawable("back1.png"));
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		backParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The back image is a 55 dp square pinned to the top-left corner of the title bar.
		backParam.height = DensityUtil.dip2px(activity, 55);
		backParam.width = DensityUtil.dip2px(activity, 55);
		back.setLayoutParams(backParam);

		TextView title = new TextView(activity);
		title.setText(ResourceUtil.getString(activity,
				"retrieve_password"));
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color
				.parseColor("#5092ca"));
		// Size 25 is in sp. The 20 px top margin pushes the 40 dp high, 250 dp wide title down
		// from the bar's top edge.
		title.setTextSize(25);
		RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		titleParam.setMargins(0, 20, 0, 0);
		titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParam.height = DensityUtil.dip2px(activity, 40);
		titleParam.width = DensityUtil.dip2px(activity, 250);
		title.setLayoutParams(titleParam);

		titleBar.addView(back);
		titleBar.addView(title);

		LinearLayout inputAccountLayout = new LinearLayout(activity);
		inputAccountLayout.setPadding(0, 20, 0, 25);
		inputAccountLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams introTextDiv = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		introTextDiv.weight = 4.0f;
		introTextDiv.gravity = Gravity.CENTER;
		introTextDiv.height = DensityUtil.dip2px(activity, 10);
		introTextDiv.width = DensityUtil.dip2px(activity, 200);

		// 验证码上的提示
		LinearLayout inputAccountLayout2 = new LinearLayout(activity);
		// Vertical, so the countdown or resend text appears below the "input_code" prompt.
		inputAccountLayout2.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams inputAccountLayout2Param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		inputAccountLayout2Param.setMargins(0, 0, 0, 0);
		inputAccountLayout2Param.gravity = Gravity.CENTER;
		inputAccountLayout2Param.weight = -1.0f;
		inputAccountLayout2Param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		inputAccountLayout2.setLayoutParams(inputAccountLayout2Param);

		TextView codeHintText = new TextView(activity);
		codeHintText.setTextSize(15);
		codeHintText.setText(ResourceUtil.getString(activity,
				"input_code"));
		codeHintText.setTextColor(Color
				.parseColor("#868686"));
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		llp.setMargins(DensityUtil.dip2px(activity, 10), 0, 0, 0);
		llp.width = LinearLayout.LayoutParams.MATCH_PARENT;

		codeHintText.setLayoutParams(llp);
		inputAccountLayout2.addView(codeHintText);

		countdownView = new TextView(activity);
		// The view has no text until the first tick, so it stays blank until show starts the
		// timer.
		countdownView.setTextColor(Color.parseColor(Constants.COLOR.BLUE));
		LinearLayout.LayoutParams timeTipLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		timeTipLayoutParams.setMargins(DensityUtil.dip2px(activity, 10), 0, 0,
				0);
		inputAccountLayout2.addView(countdownView, timeTipLayoutParams);

		codeInput = new EditText(activity);
		codeInput.setPadding(10, 6, 10, 6);
		codeInput.setHint(ResourceUtil.getString(activity,
				"forget_password_code"));
		// This is 16 sp, since no unit is given.
		codeInput.setTextSize(16);
		codeInput.setSingleLine();
		codeInput.setBackground(ResourceHelper.loadSdkDrawable("line.png"));

		LinearLayout.LayoutParams codeInputParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		codeInputParams.setMargins(0, 10, 0, 21);
		codeInputParams.gravity = Gravity.CENTER | Gravity.CENTER;
		codeInputParams.weight = 1.0f;
		codeInputParams.height = DensityUtil.dip2px(activity,
				40);
		codeInputParams.width = DensityUtil.dip2px(activity,
				300);
		codeInput.setLayoutParams(codeInputParams);

		inputAccountLayout.addView(inputAccountLayout2);
		inputAccountLayout.addView(codeInput);

		// 渲染提交按钮
		LinearLayout submitLayout = new LinearLayout(activity);
		submitLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams submitLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		submitLayoutParam.setMargins(70, 20, 70, 10);
		submitLayoutParam.weight = 1.0f;
		submitLayoutParam.gravity = Gravity.CENTER | Gravity.CENTER;
		submitLayoutParam.height = DensityUtil.dip2px(activity,
				40);
		submitLayoutParam.width = DensityUtil.dip2px(activity,
				300);
		submitLayout.setLayoutParams(submitLayoutParam);

		submitButton = new Button(activity);
		submitButton.setPadding(3, 3, 3, 3);
		submitButton.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams submitButtonParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		submitButtonParam.setMargins(0, 0, 0, 0);
		submitButtonParam.height = DensityUtil.dip2px(activity,
				40);
		submitButtonParam.width = DensityUtil.dip2px(activity,
				300);
		submitButtonParam.gravity = Gravity.CENTER;
		submitButton.setLayoutParams(submitButtonParam);
		submitButton.setBackground(ResourceHelper
				.loadSdkDrawable("bottom3.png"));

		submitButton.setTextColor(Color.parseColor("#F8F8F8"));
		submitButton.setTextColor(Color.parseColor("#F8F8F8")); // 白色
		submitButton.setText(ResourceUtil.getString(activity,
				"forget_password_submit"));
		submitButton.setTextColor(Color.parseColor("#FFFFFF"));
		submitButton.setTextSize(20.0f);
		submitButton.setAllCaps(false);

		submitLayout.addView(submitButton);

		view.addView(titleBar);
		view.addView(inputAccountLayout);
		view.addView(submitLayout);

		// All three handlers are attached after the views are added, and each uses the static
		// account and the timer from show.
		back.setOnClickListener(closeClickListener);

		submitButton.setOnClickListener(submitClickListener);

		countdownView.setOnClickListener(resendClickListener);

	}

	private View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismissing also cancels the countdown before the login dialog is shown.
			dismiss();
			DialogUtils.showLoginDialog(activity);
		}
	};

	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String code = codeInput.getText().toString();
			// Only an exactly empty string is rejected; a code made only of spaces is still sent.
			if (code.equals("")) {
				showToast(ResourceUtil.getString(activity,
						"empty_code"));
			} else {
				// Sends the code with the account from the latest obtain call. This dialog shows
				// nothing on the result.
				PasswordResetManager.getInstance().verifyEmailCode(account, code);
			}
		}
	};

	private View.OnClickListener resendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reachable only after onFinish re-enables the view. start() then runs the same timer
			// from a full 60 s, and its next tick disables the view again.
			PasswordResetManager.getInstance().resendResetCode(account);
			countdownTimer.start();
		}
	};

	public void setVerifyListener(RePasswordListener verifyListener) {
		this.verifyListener = verifyListener;
	}

	/**
	 * Posting through runOnUiThread lets this be called from any thread.
	 */
	private void showToast(final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
