/*
 * Shows a full-screen dialog where the member types an email address, and hands that address with
 * the stored member id to a BindingEmailListener. getInstance keeps one dialog per activity in a
 * static field. Callers set the listener and member id before submit is pressed, because the click
 * handler reads both at that moment. The view tree is built in onCreate, which Dialog runs on the
 * first show, so show can clear the input only after super.show. The title bar's onStart callback
 * closes this dialog together with the account and update-email dialogs, while onStop dismisses
 * only this one.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import mobi.zendanix.integrate.EventListenter.ActionListener;
import mobi.zendanix.integrate.EventListenter.BindingEmailListener;
import mobi.zendanix.integrate.httputil.bean.MemberEmail;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.ui.TitleBar;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;

public class BindEmailDialog extends Dialog {
	/**
	 * Shared by every getInstance call and replaced when a different activity asks, so at most one
	 * dialog is cached at a time.
	 */
	protected static BindEmailDialog instance;
	int loginCount = 0;
	int errorCount = 0;
	int resultCode;
	int statusCode;
	EditText emailInput;
	Button submitButton;


	public static int dialogCount = 0;

	/**
	 * Context for every view, string and toast, and the identity key that getInstance compares
	 * against.
	 */
	private Activity ownerActivity;
	ResourceHelper resourceHelper;

	/**
	 * Sole receiver of the MemberEmail built on submit, so it has to be set before the first
	 * click.
	 */
	private BindingEmailListener bindingListener;
	/**
	 * 成员中的memberId.
	 */
	String memberId = "0";
	String memberToken = "0";
	ImageView leftImage,rightImage;
    @Override
    public void show() {
        // The first super.show runs onCreate, which creates emailInput, so clearing afterwards
        // finds the field and each showing starts empty.
        super.show();
        emailInput.setText("");
    }
	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {


			// Only an exactly empty field is rejected with a toast; text of spaces alone is not
			// equal to "" and goes on to the listener.
			if (emailInput.getText().toString().equals("")) {

				// From a click handler the UI thread is already current, so runOnUiThread runs the
				// toast at once rather than queuing it.
				ownerActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						Toast.makeText(
								ownerActivity,
								ResourceUtil.getString(ownerActivity, "please_email"),
								Toast.LENGTH_SHORT).show();
					}
				});

			} else {

				// memberId is read at click time, so a setMemberId call made after the layout is
				// built still applies; without one, "0" is sent.
				bindingListener.onBindingEmail(new MemberEmail(memberId, emailInput.getEditableText().toString()));




			}

		}
	};

	/**
	 * A new dialog is built when none exists or the one held belongs to another activity.
	 */
	public static BindEmailDialog getInstance(Activity activity) {
		if (instance == null || instance.ownerActivity != activity) {
			instance = new BindEmailDialog(activity);
		}
		return instance;
	}

	private BindEmailDialog(Activity activity) {
		super(activity);
		ownerActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestFeature only works before the window has content, so setupWindow must run before
		// buildLayout adds the view tree.
		super.onCreate(savedInstanceState);
		ScreenHelper.init(ownerActivity);
		setupWindow();
		buildLayout();
	}

	private void setupWindow() {
		Window w = getWindow();
		// The window fills the screen, and the transparent background lets the layout supply all
		// visible chrome.
		w.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		w.setBackgroundDrawableResource(android.R.color.transparent);
		w.requestFeature(Window.FEATURE_NO_TITLE);
		w.setGravity(Gravity.CENTER_HORIZONTAL);

		// 设置全屏显示
		WindowManager.LayoutParams lp = w.getAttributes();
		// Plain assignment replaces every existing window flag with FLAG_FULLSCREEN alone.
		lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		lp.x = 0;
		lp.y = 0;
		w.setAttributes(lp);

		// Touches outside the content do not dismiss it; closing goes through the title bar
		// callbacks.
		setCanceledOnTouchOutside(false);

	}

	private void buildLayout() {

		// The title, tip and input area are appended to this layout at the end of buildLayout, in
		// that order.
		final LinearLayout dialogLayout = new DialogLayouts()
				.createDialogLayout(ownerActivity, this);
		RelativeLayout titleLayout = new TitleBar()

				.setTitle(
						ResourceUtil.getString(ownerActivity, "flow_account_email_binding"))
				.setBackImage("back1.png")
				.setQuestionImage("zendanix_close.png")
				.setActionListener(new ActionListener() {

					@Override
					public void onStart() {
						// Besides itself, this closes the account and update-email dialogs for the
						// same activity, ending the whole email flow at once.
						dismiss();
						DialogUtils.closeAccountDialog(ownerActivity);
						DialogUtils.dismissUpdateEmailDialog(ownerActivity);
						
					}

					@Override
					public void onStop() {
						dismiss();

					}
				}).buildView(ownerActivity, resourceHelper, true, true);


		TextView tip = new TextView(ownerActivity);

		tip.setText(ResourceUtil.getString(ownerActivity, "flow_binding_email_tips"));
		LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The margins are 15dp left, 10dp top and 10dp right, converted to pixels for this screen.
		tipParams.setMargins(DensityUtil.dip2px(ownerActivity, 15), DensityUtil.dip2px(ownerActivity, 10), DensityUtil.dip2px(ownerActivity, 10),
				0);
		tip.setLayoutParams(tipParams);


		LinearLayout bottom = new LinearLayout(ownerActivity);
		// These paddings are raw pixels, not dp, so the visible gap shrinks on denser screens.
		bottom.setPadding(20, 0, 20, 30);
		bottom.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomLayoutParams.weight = 8;
		bottomLayoutParams.gravity = Gravity.CENTER;
		bottomLayoutParams.height =DensityUtil.dip2px(ownerActivity, 10);
		bottomLayoutParams.width = DensityUtil.dip2px(ownerActivity, 200);


		RelativeLayout inputLayout = new RelativeLayout(ownerActivity);
		inputLayout.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The 10 top margin is in pixels, while the 40 by 300 size below is in dp.
		inputLayoutParams.setMargins(0, 10, 0, 0);
		inputLayoutParams.gravity = Gravity.CENTER;
		inputLayoutParams.height = DensityUtil.dip2px(ownerActivity, 40);
		inputLayoutParams.width = DensityUtil.dip2px(ownerActivity, 300);

		inputLayout.setLayoutParams(inputLayoutParams);

		emailInput = new EditText(ownerActivity);
		emailInput.setPadding(10, 6, 10, 6);
		emailInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// The email variation asks the keyboard for an address layout; it does not validate the
		// text.
		emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);


		Drawable emailIcon = ResourceHelper.loadSdkDrawable("youxiang.png");
		// setCompoundDrawables draws nothing unless bounds are set, so the icon gets explicit
		// bounds from (1,1) to a 30dp corner.
		emailIcon.setBounds(1, 1, DensityUtil.dip2px(ownerActivity, 30), DensityUtil.dip2px(ownerActivity,
				30));
		emailInput.setCompoundDrawables(emailIcon, null, null, null);


		emailInput.setHint(ResourceUtil.getString(ownerActivity,
				"flow_binding_email_email"));

		emailInput.setBackground(ResourceHelper.loadSdkDrawable("line.png"));


		RelativeLayout.LayoutParams emailInputParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		emailInputParams.setMargins(0, 0, 0, 0);
		emailInputParams.height =DensityUtil.dip2px(ownerActivity, 40);
		emailInputParams.width = DensityUtil.dip2px(ownerActivity, 300);
		emailInput.setLayoutParams(emailInputParams);

		inputLayout.addView(emailInput);

		LinearLayout buttonLayout = new LinearLayout(ownerActivity);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		buttonLayoutParams.setMargins(40, 40, 40, 20);
		buttonLayoutParams.weight = 1;
		buttonLayoutParams.gravity = Gravity.CENTER;
		buttonLayoutParams.height = DensityUtil.dip2px(ownerActivity, 40);
		buttonLayoutParams.width = DensityUtil.dip2px(ownerActivity, 300);
		buttonLayout.setLayoutParams(buttonLayoutParams);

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
		// This later setTextColor overrides the #F8F8F8 set above, so the label is drawn white.
		submitButton.setTextColor(Color.parseColor("#FFFFFF"));
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		// Keeps the label's capitalisation as the string resource gives it.
		submitButton.setAllCaps(false);

		buttonLayout.addView(submitButton);


		bottom.addView(inputLayout);
		bottom.addView(buttonLayout);

		dialogLayout.addView(titleLayout);
		dialogLayout.addView(tip);
		dialogLayout.addView(bottom);

		// The click listener is attached only once the view tree is complete.
		submitButton.setOnClickListener(submitClickListener);

	}

	/**
	 * Replaces any earlier listener, so only the latest one receives submits.
	 */
	public void setBindingListener(BindingEmailListener listener) {

		this.bindingListener = listener;
	}

	/**
	 * Stored without checks; the next submit click sends whatever value is here.
	 */
	public void setMemberId(String memberId) {
		this.memberId = memberId;

	}

}
