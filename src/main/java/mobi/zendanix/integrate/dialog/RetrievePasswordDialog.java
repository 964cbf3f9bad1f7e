/*
 * Shows a full-window password-recovery dialog: a title bar with back and help actions, a prompt,
 * an account field and a submit button that hands the typed account to a RePasswordListener.
 * obtain stores the caller's type in the static mode and keeps one instance for each Activity. The
 * views are therefore built once in onCreate, and show() only clears the field. The help action
 * opens a service dialog with an account id that is generated once and kept in AccountPrefs. The
 * back action dismisses the dialog and, in mode 1, reopens the login dialog. userNameCode is
 * reloaded from the "menber" preferences when the layout is built and on each submit.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.EventListenter.ActionListener;
import mobi.zendanix.integrate.EventListenter.RePasswordListener;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.ui.TitleBar;
import mobi.zendanix.integrate.util.AccountPrefs;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.RandomUtil;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;

public class RetrievePasswordDialog extends Dialog {
	public Activity activity;
	/**
	 * Static and shared by all instances; buildLayout sets it back to 0 each time a layout is
	 * built.
	 */
	public static int pageIndex = 0;
	int spare1;
	int spare2;

	Button submitButton;
	EditText accountInput;

	ResourceHelper resourceLoader;
	/**
	 * Starts as "0", the same default loadUserNameCode uses when the preference is absent.
	 */
	String userNameCode = "0";

	/**
	 * Static, so the most recent obtain call sets it for whichever instance is showing. The title
	 * bar's back action reads it.
	 */
	public static int mode = 0;// 1:login in
	private RePasswordListener rePasswordListener;

	/**
	 * Built on the first obtain() and then reused while obtain() is given the same Activity.
	 */
	protected static RetrievePasswordDialog instance = null;

	private RetrievePasswordDialog(Activity activity) {
		super(activity);
		this.activity = activity;

	}

	@Override
	public void show() {
		super.show();
		// This must come after super.show(): the first show runs onCreate, which creates
		// accountInput, so calling it earlier would throw NullPointerException.
		accountInput.setText("");
	}

	public static RetrievePasswordDialog obtain(Activity activity, int type) {

		// Updated even when the existing instance is reused, so the same dialog can return to
		// login after one call and not after another.
		mode = type;
		if (instance == null || instance.activity != activity) {
			instance = new RetrievePasswordDialog(activity);
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ScreenHelper is initialised before the window and layout are set up.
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
		// Touching outside does nothing, so the dialog closes only through the back key or the
		// title bar's back action.
		this.setCanceledOnTouchOutside(false);
	}

	private void buildLayout() {
		// Reset here, so it reads 0 after every fresh build.
		pageIndex = 0;
		DialogLayouts dl = new DialogLayouts();
		LinearLayout view = dl.createDialogLayout(activity, this);

		RelativeLayout titleBar = new TitleBar()
				.setTitle(
						ResourceUtil.getString(activity,
								"retrieve_password"))
				.setBackImage("back1.png")
				.setQuestionImage("btn_question.png")
				.setActionListener(new ActionListener() {
					@Override
					public void onStart() {
						// Reuses the stored service account if there is one. Otherwise it creates
						// "mgcrm_" plus randomString(9) and saves it under "crm"/"account", so
						// later presses and later dialogs send the same id.
						String account = AccountPrefs.getString(activity,
								"crm", "account");
						if (TextUtils.isEmpty(account)) {
							account = "mgcrm_"
									+ RandomUtil.randomString(9);
							AccountPrefs.saveString(activity, "crm",
									"account", account);
						}
						DialogUtils.openServiceDialog(activity, account);
					}

					@Override
					public void onStop() {
						// Dismisses first. In mode 1 it then shows the login dialog; with any
						// other mode, nothing replaces this dialog.
						dismiss();
						if (mode == 1) {
							DialogUtils.showLoginDialog(activity);
						}

					}
				}).buildView(activity, resourceLoader, true, true);

		LinearLayout inputAccountLayout = new LinearLayout(activity);
		// Padding and the margins below that are not passed through dip2px are raw pixels, so they
		// look smaller on denser screens.
		inputAccountLayout.setPadding(0, 20, 0, 25);
		inputAccountLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams introTextDiv = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		introTextDiv.weight = 4.0f;
		introTextDiv.gravity = Gravity.CENTER;
		introTextDiv.height = DensityUtil.dip2px(activity, 10);
		introTextDiv.width = DensityUtil.dip2px(activity, 200);

		// 渲染输入框上的提示
		LinearLayout inputAccountLayout2 = new LinearLayout(activity);
		inputAccountLayout2.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams inputAccountLayout2Param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		inputAccountLayout2Param.setMargins(0, 0, 0, 0);
		inputAccountLayout2Param.gravity = Gravity.CENTER;
		inputAccountLayout2Param.weight = 1.0f;
		inputAccountLayout2Param.height = DensityUtil.dip2px(activity,
				60);
		inputAccountLayout2.setLayoutParams(inputAccountLayout2Param);

		TextView accountReminderText = new TextView(activity);
		accountReminderText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				15);
		accountReminderText.setText(ResourceUtil.getString(
				activity, "input_account_tips"));
		accountReminderText.setTextColor(Color
				.parseColor("#868686"));
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		llp.setMargins(DensityUtil.dip2px(activity, 10), 0, 0, 0);
		llp.width = DensityUtil.dip2px(activity, 280);
		accountReminderText.setLayoutParams(llp);
		// The prompt is 280 dp wide with a 10 dp left inset, inside a 60 dp high row.
		inputAccountLayout2.addView(accountReminderText);

		accountInput = new EditText(activity);
		accountInput.setPadding(10, 6, 10, 6);
		accountInput.setHint(ResourceUtil.getString(activity,
				"mg_login_account"));
		accountInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		accountInput.setSingleLine();

		Drawable icon = ResourceHelper.loadSdkDrawable("user1.png");
		// setCompoundDrawables uses the drawable's bounds exactly as set, so the bounds are fixed
		// here to about a 30 dp square. Without this, the icon would have empty bounds.
		icon.setBounds(1, 1, DensityUtil.dip2px(activity,
				30), DensityUtil.dip2px(activity,
				30));

		accountInput.setCompoundDrawables(icon, null, null, null);
		// The line.png background replaces the platform's default EditText background.
		accountInput.setBackground(ResourceHelper.loadSdkDrawable("line.png"));

		LinearLayout.LayoutParams accountInputParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		accountInputParam.setMargins(0, 10, 0, 21);
		accountInputParam.gravity = Gravity.CENTER | Gravity.CENTER;
		accountInputParam.weight = 1.0f;
		accountInputParam.height = DensityUtil.dip2px(activity,
				40);
		accountInputParam.width = DensityUtil.dip2px(activity,
				300);
		accountInput.setLayoutParams(accountInputParam);

		inputAccountLayout.addView(inputAccountLayout2);
		inputAccountLayout.addView(accountInput);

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
				.loadSdkDrawable("bottom5.png"));

		submitButton.setTextColor(Color.parseColor("#F8F8F8"));
		submitButton.setTextColor(Color.parseColor("#F8F8F8")); // 白色
		submitButton.setText(ResourceUtil.getString(activity,
				"forget_password_submit"));
		submitButton.setTextColor(Color.parseColor("#FFFFFF"));
		// setTextSize without a unit uses scaled pixels (sp).
		submitButton.setTextSize(20.0f);
		submitButton.setAllCaps(false);

		submitLayout.addView(submitButton);

		view.addView(titleBar);
		view.addView(inputAccountLayout);
		view.addView(submitLayout);

		// The click listener is attached only after the button has been added to the layout.
		submitButton.setOnClickListener(submitClickListener);

		// Loads userNameCode once when the layout is built.
		checkUserNameCode();

	}

	private View.OnClickListener submitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			submitRePassword();
		}
	};

	public void setRePasswordListener(RePasswordListener rePasswordListener) {
		this.rePasswordListener = rePasswordListener;
	}

	/**
	 * The text is passed as typed, without trimming or an empty check. A rePasswordListener must
	 * be set first, or this throws NullPointerException.
	 */
	public void submitRePassword() {
		loadUserNameCode();
		rePasswordListener.onRePassword(accountInput.getText().toString());
	}

	public void checkUserNameCode() {
		loadUserNameCode();
		userNameCode.equals("0");
	}

	public void loadUserNameCode() {
		// Reads the private "menber" preference file. A missing "userNameCode" key gives "0".
		SharedPreferences settings = activity.getSharedPreferences("menber", Activity.MODE_PRIVATE);
		if (settings != null) {
			userNameCode = settings.getString("userNameCode", "0").toString();
		}
	}

}
