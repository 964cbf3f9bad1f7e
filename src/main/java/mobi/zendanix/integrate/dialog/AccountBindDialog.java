/*
 * Shows a full-screen dialog, one per Activity, where the user binds an account by entering a
 * username and password. onCreate sets up the window and builds the title bar, tip text, two
 * inputs and a submit button in code. It then fills the inputs with a generated pair, and show,
 * which runs onCreate on the first display, empties both inputs. Pressing submit checks the inputs
 * and hands a Member built from them to AccountBinder, together with the DeviceInfo and UserInfo
 * given beforehand through the setters, so those setters should be called before the user can
 * submit.
 */
package mobi.zendanix.integrate.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import mobi.zendanix.integrate.EventListenter.ActionListener;
import mobi.zendanix.integrate.EventListenter.MemberLookupListener;
import mobi.zendanix.integrate.account.AccountBinder;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.game.UserInfo;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.ui.TitleBar;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DeviceInfo;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.RandomUtil;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * 账户绑定弹窗
 */

public class AccountBindDialog extends BaseDialog {
	/**
	 * Single shared instance, made again when getInstance is given another Activity.
	 */
	public static AccountBindDialog instance;

	/**
	 * Handed to TitleBar.buildView when the title bar is built.
	 */
	private ResourceHelper resourceHelper;

	/**
	 * Activity the dialog was created for. getInstance compares against it to decide whether to
	 * reuse the shared instance, and it is the context for every view, toast and resource lookup.
	 */
	private Activity activity;

	/**
	 * Created in buildLayout, so it is null until onCreate has run.
	 */
	private EditText usernameInput;

	private EditText passwordInput;

	private Button submitButton;

	private MemberLookupListener listener;

	private GameSDKLoginListener loginListener;

	/**
	 * Set through setUserInfo and setDeviceInfo and passed unchanged to AccountBinder on submit,
	 * so whatever they hold at click time is what gets sent.
	 */
	private UserInfo userInfo;
	private DeviceInfo deviceInfo;

	int width;

	int height;

	/**
	 * Checks both fields, then passes them to AccountBinder with the device info and user info given
	 * through the setters. Only an exactly empty field is rejected; a field of spaces passes. A
	 * failed check shows its message and returns before any bind request.
	 */
	private View.OnClickListener submitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// The username is checked first, so when both fields are empty only the username
			// message appears.
			if (usernameInput.getEditableText().toString().equals("")) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, ResourceUtil.getString(activity, "account_unable_blank"), Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}

			if (passwordInput.getEditableText().toString().equals("")) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, ResourceUtil.getString(activity, "password_unable_blank"), Toast.LENGTH_SHORT).show();
					}
				});

				return;
			}

			// Both fields are read again here, and by this point neither is an empty string.
			String username = usernameInput.getEditableText().toString();
			String password = passwordInput.getEditableText().toString();

			// The dialog is not dismissed here, so it stays open while AccountBinder handles the
			// request.
			AccountBinder.getInstance().bindAccount(activity, new Member(username, password), deviceInfo, userInfo);
		}
	};

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public void setListener(MemberLookupListener listener) {
		this.listener = listener;
	}

	/**
	 * 登陆回调
	 * 
	 * @param loginListener
	 */
	public void setLoginListener(GameSDKLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	/**
	 * 私有构造函数
	 * 
	 * @param activity
	 *            上下文
	 */
	private AccountBindDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * 获取单例
	 * 
	 * @param activity
	 *            上下文
	 * @return 对象实例
	 */
	public static AccountBindDialog getInstance(Activity activity) {
		// A dialog belongs to its Activity: another Activity gets a new one.
		if (instance == null || instance.activity != activity) {
			instance = new AccountBindDialog(activity);
		}

		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupWindow requests the no-title feature, and Window.requestFeature only allows that
		// before content is added, so it must run before buildLayout.
		setupWindow();
		buildLayout();

		// The same random string feeds both fields: if RandomUtil.randomString(8) returned
		// abcd1234, the username becomes Gabcd1234 and the password abcd1234.
		String randomPassword = generateRandomPassword();
		usernameInput.setText("G" + randomPassword);
		passwordInput.setText(randomPassword);

	}

	/**
	 * 设置弹窗属性
	 */
	private void setupWindow() {
		Window w = getWindow();

		// The window covers the whole screen with a transparent background, so only the views
		// added in buildLayout are drawn.
		w.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		w.setBackgroundDrawableResource(android.R.color.transparent);
		w.requestFeature(Window.FEATURE_NO_TITLE);
		w.setGravity(Gravity.CENTER_HORIZONTAL);

		WindowManager.LayoutParams params = w.getAttributes();
		// Plain assignment replaces every flag already on the window with FLAG_FULLSCREEN alone.
		params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		params.x = 0;
		params.y = 0;
		w.setAttributes(params);

		// Touches outside do not close the dialog; the back key goes through onBackPressed, which
		// dismisses it.
		setCanceledOnTouchOutside(false);

	}

	/**
	 * 创建弹出界面布局
	 */
	private void buildLayout() {
		DialogLayouts dialogLayouts = new DialogLayouts();
		LinearLayout rootLayout = dialogLayouts.createDialogLayout(activity, this);

		// region 添加标题

		TitleBar titleBar = new TitleBar();

		// onStart both dismisses this dialog and asks DialogUtils to close the account dialog for
		// the same Activity, while onStop only dismisses this one.
		RelativeLayout titleView = titleBar.setTitle(ResourceUtil.getString(activity, "account_binding_title")).setBackImage("back1.png").setQuestionImage("zendanix_close.png").setActionListener(new ActionListener() {

			@Override
			public void onStart() {
				dismiss();
				DialogUtils.closeAccountDialog(activity);
			}

			@Override
			public void onStop() {
				dismiss();
			}
		}).buildView(activity, resourceHelper, true, true);

		// endregion

		// region 添加说明

		TextView tips = new TextView(activity);
		tips.setText(ResourceUtil.getString(activity, "account_binding_mg_tips"));
		tips.setTextColor(Color.GRAY);

		LinearLayout.LayoutParams tipsLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Margins are converted from dp: 14 dp at left and right, 10 dp on top, none below.
		tipsLP.setMargins(DensityUtil.dip2px(activity, 14), DensityUtil.dip2px(activity, 10), DensityUtil.dip2px(activity, 14), 0);

		tips.setLayoutParams(tipsLP);

		// endregion

		// region 添加 Form

		LinearLayout form = new LinearLayout(activity);
		form.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams formLayoutParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		formLayoutParam.gravity = Gravity.CENTER;
		formLayoutParam.height = DensityUtil.dip2px(activity, 10);
		formLayoutParam.width = DensityUtil.dip2px(activity, 200);

		LinearLayout.LayoutParams formInputLayoutParam;

		// 用户名
		usernameInput = new EditText(activity);
		usernameInput.setPadding(10, 6, 10, 6);
		usernameInput.setHint(ResourceUtil.getString(activity, "mg_bundle_username"));
		usernameInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		Drawable userIcon = ResourceHelper.loadSdkDrawable("user1.png");
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
		// to roughly 30 dp square, starting at 1 px.
		userIcon.setBounds(1, 1, DensityUtil.dip2px(activity, 30), DensityUtil.dip2px(activity, 30));
		usernameInput.setCompoundDrawables(userIcon, null, null, null);

		usernameInput.setBackground(ResourceHelper.loadSdkDrawable("line.png"));

		// The explicit 40 dp height and 300 dp width replace the MATCH_PARENT values given to the
		// constructor; the margins of 10 and 25 are raw pixels, not dp.
		formInputLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		formInputLayoutParam.setMargins(0, 10, 0, 25);
		formInputLayoutParam.gravity = Gravity.CENTER;
		formInputLayoutParam.weight = 1;
		formInputLayoutParam.height = DensityUtil.dip2px(activity, 40);
		formInputLayoutParam.width = DensityUtil.dip2px(activity, 300);

		usernameInput.setLayoutParams(formInputLayoutParam);



		// 密码
		passwordInput = new EditText(activity);
		passwordInput.setPadding(10, 6, 10, 6);
		passwordInput.setHint(ResourceUtil.getString(activity, "mg_bundle_password"));
		// The password variation masks the typed characters.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		Drawable passwdIcon = ResourceHelper.loadSdkDrawable("lock.png");
		passwdIcon.setBounds(1, 1, DensityUtil.dip2px(activity, 30), DensityUtil.dip2px(activity, 30));
		passwordInput.setCompoundDrawables(passwdIcon, null, null, null);

		passwordInput.setBackground(ResourceHelper.loadSdkDrawable("line.png"));

		LinearLayout.LayoutParams passwordLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		passwordLayoutParam.setMargins(0, 10, 0, 25);
		passwordLayoutParam.gravity = Gravity.CENTER;
		passwordLayoutParam.weight = 1;
		passwordLayoutParam.height = DensityUtil.dip2px(activity, 40);
		passwordLayoutParam.width = DensityUtil.dip2px(activity, 300);
		passwordInput.setLayoutParams(formInputLayoutParam);


		// 提交按钮
		LinearLayout buttonWrapper = new LinearLayout(activity);
		buttonWrapper.setOrientation(LinearLayout.HORIZONTAL);	
		
		LinearLayout.LayoutParams buttonWrapperParams= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		buttonWrapperParams.setMargins(DensityUtil.dip2px(activity, 14), DensityUtil.dip2px(activity, 14), DensityUtil.dip2px(activity, 14), DensityUtil.dip2px(activity, 10));
		buttonWrapperParams.gravity = Gravity.CENTER;
		buttonWrapperParams.height = DensityUtil.dip2px(activity, 40);
		buttonWrapper.setLayoutParams(buttonWrapperParams);
		
		submitButton = new Button(activity);
		submitButton.setPadding(3, 3, 3, 3);
		submitButton.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 44));
		submitParams.setMargins(DensityUtil.dip2px(activity, 16), 0, DensityUtil.dip2px(activity, 16), 0);
		submitButton.setLayoutParams(submitParams);

		submitButton.setBackground(ResourceHelper.loadSdkDrawable("bottom5.png"));
		submitButton.setText(ResourceUtil.getString(activity, "forget_password_submit"));
		submitButton.setTextColor(Color.parseColor("#FFFFFF"));
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// Keeps the label as written in the string resource instead of the button's default
		// upper-casing.
		submitButton.setAllCaps(false);
		buttonWrapper.addView(submitButton);

		// region 将子视图添加到 form 中

		form.addView(usernameInput);
		form.addView(passwordInput);
		form.addView(buttonWrapper);
		// endregion

		// endregion

		// region 将子视图添加到弹窗中

		rootLayout.addView(titleView);
		// The root receives the title bar, the tip text, then the form, and the form stacks
		// username, password and the button row in the order they were added.
		rootLayout.addView(tips);
		rootLayout.addView(form);

		// endregion

		// 为按钮添加事件监听器
		submitButton.setOnClickListener(submitClickListener);

		// Typing into the username is limited to the characters of the "restrictions" string
		// resource, which is read again each time the listener asks for them; getInputType reports
		// the password variation to the keyboard.
		usernameInput.setKeyListener(new DigitsKeyListener() {

			@SuppressLint("InlinedApi")
			@Override
			protected char[] getAcceptedChars() {
				String restrictions = ResourceUtil.getString(activity, "restrictions");
				return restrictions.toCharArray();
			}

			@SuppressLint("InlinedApi")
			@Override
			public int getInputType() {

				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back dismisses only this dialog, without the DialogUtils call that the title bar's
		// onStart makes.
		dismiss();
	}

	public static String generateRandomPassword() {
		// Public and static so a value can be produced without a dialog instance; onCreate uses it
		// to fill both inputs.
		return RandomUtil.randomString(8);
	}

	/**
	 * @param deviceInfo
	 *            the deviceInfo to set
	 */
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	/**
	 * @param userInfo
	 *            the userInfo to set
	 */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public void show() {
		// On the first call super.show runs onCreate, so both inputs exist before they are
		// cleared; every later show also starts with empty fields.
		super.show();
		usernameInput.setText("");
		passwordInput.setText("");
	}

}
