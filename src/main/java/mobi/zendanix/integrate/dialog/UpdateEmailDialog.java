/*
 * Builds a full-screen password prompt that, on submit, passes the member id and typed password to
 * the shared EmailBinder. getInstance caches one dialog per activity in a static field.
 * setMemberId returns that cached dialog so it can be chained onto getInstance. Views are created
 * in onCreate, which Dialog runs on the first show, and show then empties the password field each
 * time. Window setup and layout follow BindEmailDialog, except that the title bar's onStart closes
 * only this dialog and the account dialog.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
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
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.ui.TitleBar;
import mobi.zendanix.integrate.account.EmailBinder;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;

/**
 * Full-screen dialog that asks for the account password before the email can be changed. It sends
 * the member id and the typed password to EmailBinder.checkPassword.
 */
public class UpdateEmailDialog extends Dialog {

	int resultCode;
	int errorCode;

	/**
	 * Created in buildLayout and null until the first show triggers onCreate.
	 */
	EditText passwordInput;

	Button submitButton;

	/**
	 * Replaced by getInstance whenever a different activity asks, so it always belongs to the most
	 * recent requesting activity.
	 */
	protected static UpdateEmailDialog instance;

	ResourceHelper resourceHelper;

	/**
	 * 成员中的memberId.
	 */
	String memberId = "0";

	private View.OnClickListener submitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Only a completely empty field is refused; a password of spaces passes and is sent as
			// typed.
			if (passwordInput.getText().toString().equals("")) {

				// Called from a click, so the UI thread is already current and the toast shows at
				// once.
				ownerActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						Toast.makeText(
								ownerActivity,
								ResourceUtil.getString(ownerActivity,
										"email_password_input"),
								Toast.LENGTH_SHORT).show();
					}
				});

			} else {

				// memberId and the password are both read at click time; if setMemberId was never
				// called, "0" is sent.
				EmailBinder.getInstance().checkPassword(
						new Member(memberId, passwordInput.getText().toString()));

			}

		}

	};

	/**
	 * Context for all views and strings, and the key getInstance compares by reference.
	 */
	private Activity ownerActivity;

	private UpdateEmailDialog(Activity activity) {
		super(activity);
		ownerActivity = activity;
	}

	@Override
	public void show() {
		// The password field exists only after super.show has run onCreate, so it is cleared
		// afterwards and old input does not reappear.
		super.show();

		passwordInput.setText("");
	}

	/**
	 * Later calls with the same activity return the dialog tied to it; another activity gets a new
	 * one.
	 */
	public static UpdateEmailDialog getInstance(Activity activity) {
		if (instance == null || instance.ownerActivity != activity) {
			instance = new UpdateEmailDialog(activity);
		}
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ScreenHelper.init(ownerActivity);
		// requestFeature inside setupWindow has to come before any content is added, so this order
		// must be kept.
		setupWindow();
		buildLayout();
	}

	private void setupWindow() {
		Window w = getWindow();
		w.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		w.setBackgroundDrawableResource(android.R.color.transparent);
		w.requestFeature(Window.FEATURE_NO_TITLE);
		w.setGravity(Gravity.CENTER_HORIZONTAL);

		// 设置全屏显示
		WindowManager.LayoutParams lp = w.getAttributes();
		// Assignment drops every earlier window flag and leaves only FLAG_FULLSCREEN.
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = 0;
		lp.y = 0;
		w.setAttributes(lp);
		// Outside touches are ignored; the title bar callbacks are the only way out.
		setCanceledOnTouchOutside(false);

	}

	private void buildLayout() {

		// Receives the title, tip and input block at the end of buildLayout, in that order.
		LinearLayout dialogLayout = new DialogLayouts().createDialogLayout(
				ownerActivity, UpdateEmailDialog.this);
		RelativeLayout titleLayout = new TitleBar()

		.setTitle(ResourceUtil.getString(ownerActivity, "email_update"))
				.setBackImage("back1.png")
				.setQuestionImage("zendanix_close.png")
				.setActionListener(new ActionListener() {

					@Override
					public void onStart() {
						// Closes the account dialog too, but unlike the bind dialog leaves the
						// update-email dialog alone.
						dismiss();
						DialogUtils.closeAccountDialog(ownerActivity);

					}

					@Override
					public void onStop() {
						dismiss();

					}
				}).buildView(ownerActivity, resourceHelper, true, true);


		TextView tip = new TextView(ownerActivity);

		tip.setText(ResourceUtil.getString(ownerActivity,
				"email_password"));
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 15dp left, 10dp top and 10dp right, with no bottom margin.
		titleParams.setMargins(DensityUtil.dip2px(ownerActivity, 15), DensityUtil.dip2px(ownerActivity, 10), DensityUtil.dip2px(ownerActivity, 10),
				0);
		tip.setLayoutParams(titleParams);


		LinearLayout bottom = new LinearLayout(ownerActivity);
		// These paddings are pixels, not dp.
		bottom.setPadding(20, 0, 20, 30);
		bottom.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomLayoutParams.weight = 8;
		bottomLayoutParams.gravity = Gravity.CENTER;
		bottomLayoutParams.height = DensityUtil.dip2px(ownerActivity, 10);
		bottomLayoutParams.width = DensityUtil.dip2px(ownerActivity, 200);

		RelativeLayout inputLayout = new RelativeLayout(ownerActivity);
		inputLayout.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The 10 top margin is in pixels, while the field size below is 40 by 300 dp.
		inputLayoutParams.setMargins(0, 10, 0, 0);
		inputLayoutParams.gravity = Gravity.CENTER;
		inputLayoutParams.height = DensityUtil.dip2px(ownerActivity, 40);
		inputLayoutParams.width = DensityUtil.dip2px(ownerActivity, 300);

		inputLayout.setLayoutParams(inputLayoutParams);

		passwordInput = new EditText(ownerActivity);
		passwordInput.setPadding(10, 6, 10, 6);
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// The password variation masks typed characters.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		Drawable d = ResourceHelper.loadSdkDrawable("lock.png");
		// Without explicit bounds, setCompoundDrawables would leave the lock icon invisible.
		d.setBounds(1, 1, DensityUtil.dip2px(ownerActivity, 30), DensityUtil.dip2px(ownerActivity,
				30));
		passwordInput.setCompoundDrawables(d, null, null, null);
		passwordInput.setHint(ResourceUtil.getString(ownerActivity, "login_password"));

		passwordInput.setBackground(ResourceHelper.loadSdkDrawable("line.png"));
		RelativeLayout.LayoutParams passwordInputParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		passwordInputParams.setMargins(0, 0, 0, 0);
		passwordInputParams.height = DensityUtil.dip2px(ownerActivity, 40);
		passwordInputParams.width = DensityUtil.dip2px(ownerActivity, 300);

		passwordInput.setLayoutParams(passwordInputParams);

		inputLayout.addView(passwordInput);
		// Holds the submit button rather than an input.
		LinearLayout inputLayout2 = new LinearLayout(ownerActivity);
		inputLayout2.setOrientation(LinearLayout.HORIZONTAL);
		inputLayout2.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams inputLayoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// These 40 and 20 margins are pixels, while the height and width below are dp.
		inputLayoutParams2.setMargins(40, 40, 40, 20);
		inputLayoutParams2.weight = 1;
		inputLayoutParams2.gravity = Gravity.CENTER;
		inputLayoutParams2.height = DensityUtil.dip2px(ownerActivity, 40);
		inputLayoutParams2.width = DensityUtil.dip2px(ownerActivity, 300);
		inputLayout2.setLayoutParams(inputLayoutParams2);

		submitButton = new Button(ownerActivity);
		submitButton.setPadding(3, 3, 3, 3);
		submitButton.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParams.setMargins(0, 0, 0, 0);
		buttonParams.height = DensityUtil.dip2px(ownerActivity, 40);
		buttonParams.width = DensityUtil.dip2px(ownerActivity, 300);
		buttonParams.gravity = Gravity.CENTER;
		submitButton.setLayoutParams(buttonParams);
		submitButton.setBackground(ResourceHelper
				.loadSdkDrawable("bottom5.png"));
		submitButton.setTextColor(Color.parseColor("#F8F8F8"));
		submitButton.setText(ResourceUtil.getString(ownerActivity,
				"forget_password_submit"));
		// This second setTextColor wins, leaving the label white.
		submitButton.setTextColor(Color.parseColor("#FFFFFF"));
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		submitButton.setAllCaps(false);

		inputLayout2.addView(submitButton);

		bottom.addView(inputLayout);
		bottom.addView(inputLayout2);

		dialogLayout.addView(titleLayout);
		dialogLayout.addView(tip);
		dialogLayout.addView(bottom);
		// The handler is attached last, after every view is in place.
		submitButton.setOnClickListener(submitClickListener);
	}

	/**
	 * Returns the shared static instance, which is this object when called on what getInstance
	 * returned. This allows chained calls after getInstance.
	 */
	public UpdateEmailDialog setMemberId(String memberId) {
		this.memberId = memberId;
		return instance;

	}

}
