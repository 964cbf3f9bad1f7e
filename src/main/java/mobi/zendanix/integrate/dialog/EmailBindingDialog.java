/*
 * Shows a full-screen dialog where the user enters a verification code and submits it, with a
 * resend control gated by a 60-second countdown. getInstance keeps one dialog per Activity, and
 * setUserName and setEmail supply the two values that are wrapped in a MemberEmail each time
 * submit or resend is tapped. onCreate builds the views once per instance; every show clears the
 * input and starts a new countdown that keeps the resend text disabled until it finishes, and
 * dismiss cancels that countdown. Submit and resend pass the work to EmailBinder.getInstance(),
 * which handles any result. The close icon also asks DialogUtils to close other dialogs, while
 * back only dismisses this one.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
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

import mobi.zendanix.integrate.account.EmailBinder;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.httputil.bean.MemberEmail;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;

/**
 * 邮箱绑定验证弹窗
 */
public class EmailBindingDialog extends Dialog {
    /**
     * Replaced with a new timer on every show and cancelled in dismiss; resendListener restarts
     * whichever timer the latest show created.
     */
    private CountDownTimer countDownTimer;
    /**
     * Static and shared across instances; buildLayout resets it to 0 each time a new instance
     * builds its views.
     */
    public static int currentState = 0;
    public static int selectedIndex = 0;
    /**
     * One dialog is shared. getInstance makes a new one when given another ctx than its Activity.
     */
    protected static EmailBindingDialog instance;
    Button submitButton; // 提交按钮
    EditText codeInput;  // 验证输入框
    int pendingFlag = 0;
    int retryCount = 0;
    private String userName;
    private String email;
    private TextView sendCodeButton; // 获取验证码按钮

    /**
     * Returns this so the setters can be chained. userName and email are read when submit or
     * resend builds a MemberEmail, so set both before the user can tap either.
     */
    public EmailBindingDialog setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public EmailBindingDialog setEmail(String email) {
        this.email = email;
        return this;
    }

    ResourceHelper resources;   // 载入资源工厂类

    /**
     * Compared by reference in getInstance and used to load strings, build views and post toasts.
     */
    public Activity activity;

    /**
     * Private, so getInstance is the only way to obtain a dialog.
     */
    private EmailBindingDialog(Activity ctx) {
        super(ctx);
        this.activity = ctx;
    }

    /**
     * The dialog is bound to the Activity it was created with; another ctx gets a new dialog.
     */
    public static EmailBindingDialog getInstance(Activity ctx) {
        // Any other Activity object replaces the held dialog. The previous dialog then has no path
        // through getInstance, and values set on it with setUserName and setEmail do not carry
        // over.
        if (instance == null || instance.activity != ctx) {
            instance = new EmailBindingDialog(ctx);
        }
        return instance;
    }

    @Override
    public void show() {
        // super.show() triggers onCreate on the first show, and onCreate builds codeInput and
        // sendCodeButton, so they must exist before the lines below use them.
        super.show();
        // Clears any code left from an earlier show of the same reused instance.
        codeInput.setText("");

        // 60-second countdown with 1-second ticks; the send button stays disabled until it ends.
        // millisUntilFinished is in milliseconds and the division truncates, so 59999 and 59000
        // both show "59S".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Runs on every tick, so the send text stays disabled for the whole countdown,
                // even if resendListener restarts the timer.
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                // Re-enables the send text and gives it its resend label; until the first tick it
                // shows no text, because buildLayout never sets any.
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(ResourceUtil.getString(activity, "forget_password_send_agin"));
            }
        };
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling stops later onTick and onFinish calls from changing the send text after the
        // dialog is gone; the next show creates a fresh timer.
        countDownTimer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dialog calls onCreate once per instance, so the view fields below are assigned once and
        // reused on every later show.
        super.onCreate(savedInstanceState);
        ScreenHelper.adaptScreen(this.activity);
        this.setupWindow();
        buildLayout();
    }

    private void setupWindow() {
        Window window = getWindow();
        // The window fills the screen. Its background is transparent, so only the layout's own
        // drawing is visible.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // requestFeature must be called before content is set on the window, which is why
        // setupWindow runs before buildLayout.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Assignment, not OR, so FLAG_FULLSCREEN replaces whatever flags the attributes held
        // before.
        wlp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        wlp.x = 0;
        wlp.y = 0;
        window.setAttributes(wlp);
        // Outside taps do not dismiss the dialog, so the close icon, the back image and the back
        // key are the ways out.
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Dismisses only this dialog, which also cancels the countdown through the dismiss override;
     * the back image uses it.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    private void buildLayout() {
        // Writes the static field through the instance, so the reset applies to every
        // EmailBindingDialog, not just this one.
        this.currentState = 0;
        // The container from DialogLayouts gets four children in order: title row, divider, input
        // block and submit row.
        LinearLayout container = new DialogLayouts()
                .createDialogLayout(this.activity, this);
        RelativeLayout title = new RelativeLayout(this.activity);
        title.setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        titleParams.weight = 1.0f;
        titleParams.gravity = Gravity.CENTER;
        titleParams.height = DensityUtil.dip2px(this.activity, 50.0f);
        titleParams.width = DensityUtil.dip2px(this.activity, 180.0f);

        // The back image sits at the top left, 55 by 55 scaled through DensityUtil.dip2px, and is
        // wired to closeListener at the end.
        ImageView back = new ImageView(this.activity);
        back.setBackground(ResourceHelper.loadSdkDrawable("back1.png"));
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backParams.height = DensityUtil.dip2px(this.activity, 55.0f);
        backParams.width = DensityUtil.dip2px(this.activity, 55.0f);
        back.setLayoutParams(backParams);

        TextView titleLabel = new TextView(this.activity);
        titleLabel.setText(ResourceUtil.getString(this.activity,
                "flow_account_email_binding"));
        // 设置对齐方式
        titleLabel.setGravity(Gravity.CENTER);
        titleLabel.setTextColor(Color.parseColor("#000000"));

        // The single-argument setTextSize takes sp, so the number returned by dip2px is read as an
        // sp size here.
        titleLabel.setTextSize(DensityUtil.dip2px(this.activity, 7.0f));

        RelativeLayout.LayoutParams titleLabelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleLabelParams.setMargins(0, 20, 0, 0);
        titleLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLabelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLabelParams.height = DensityUtil.dip2px(this.activity, 40.0f);
        titleLabelParams.width = DensityUtil.dip2px(this.activity, 250.0f);
        titleLabel.setLayoutParams(titleLabelParams);

        // The close icon is 16 by 16, aligned to the right edge with a 22 margin and centred
        // vertically in the title row.
        ImageView closeIcon = new ImageView(this.activity);
        closeIcon.setBackground(ResourceHelper
                .loadSdkDrawable("zendanix_close.png"));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(this.activity, 16.0f),
                DensityUtil.dip2px(this.activity, 16.0f));
        closeParams.setMargins(0, 0, DensityUtil.dip2px(activity, 22.0f), 0);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeIcon.setLayoutParams(closeParams);
        // The close icon is added first, and in a RelativeLayout the children added later are
        // drawn over the ones added earlier.
        title.addView(closeIcon);

        title.addView(back);
        title.addView(titleLabel);

        // 分割线
        View divider = new View(activity);
        divider.setBackgroundColor(Color.GRAY);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 0.5f));
        dividerParams.gravity = Gravity.CENTER_VERTICAL;
        divider.setLayoutParams(dividerParams);

        LinearLayout emailBinding = new LinearLayout(this.activity);
        emailBinding.setPadding(0, 20, 0, 25);
        // The send-code row sits above the code input.
        emailBinding.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams emailBindingParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        emailBindingParams.weight = 4.0f;
        emailBindingParams.gravity = Gravity.CENTER;
        emailBindingParams.height = DensityUtil.dip2px(this.activity, 10.0f);
        emailBindingParams.width = DensityUtil.dip2px(this.activity, 200.0f);

        // 发验证码栏
        LinearLayout sendCode = new LinearLayout(this.activity);
        // Vertical, so the label stands above the send text instead of beside it.
        sendCode.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams sendCodeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        sendCodeParams.setMargins(0, 0, 0, 0);
        sendCodeParams.gravity = Gravity.CENTER;
        sendCodeParams.weight = -1;
        sendCodeParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        sendCode.setLayoutParams(sendCodeParams);

        TextView verificationCodeLabel = new TextView(this.activity);
        verificationCodeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        verificationCodeLabel.setText(ResourceUtil.getString(this.activity, "input_code"));
        verificationCodeLabel.setTextColor(Color.parseColor("#868686"));
        LinearLayout.LayoutParams verificationCodeLabelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        verificationCodeLabelParams.setMargins(DensityUtil.dip2px(this.activity, 10.0f), 0,
                0, 0);
        verificationCodeLabelParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

        verificationCodeLabel.setLayoutParams(verificationCodeLabelParams);
        sendCode.addView(verificationCodeLabel);

        // A TextView used as the resend button; its text and enabled state come only from the
        // countdown callbacks.
        sendCodeButton = new TextView(activity);
        sendCodeButton.setTextColor(Color.parseColor(Constants.COLOR.BLUE));
        LinearLayout.LayoutParams sendCodeButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        sendCodeButtonParams.setMargins(DensityUtil.dip2px(activity, 10.0f), 0, 0, 0);
        sendCode.addView(sendCodeButton, sendCodeButtonParams);

        // Padding is given in plain pixels; the field's size is scaled through dip2px below.
        codeInput = new EditText(this.activity);
        codeInput.setPadding(10, 6, 10, 6);
        codeInput.setHint(ResourceUtil.getString(this.activity, "forget_password_code"));

        codeInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        // A single-line field, so pressing enter does not add a newline to the code.
        codeInput.setSingleLine();
        codeInput.setBackground(ResourceHelper.loadSdkDrawable("line.png"));

        LinearLayout.LayoutParams codeInputParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        codeInputParams.setMargins(0, 10, 0, 21);
        codeInputParams.gravity = Gravity.CENTER;
        codeInputParams.weight = 1.0f;
        codeInputParams.height = DensityUtil.dip2px(this.activity, 40.0f);
        codeInputParams.width = DensityUtil.dip2px(this.activity, 300.0f);
        codeInput.setLayoutParams(codeInputParams);
        emailBinding.addView(sendCode);
        emailBinding.addView(codeInput);

        // The 70-pixel side margins are plain pixels and are not scaled like the 300 by 40 size.
        LinearLayout submitRow = new LinearLayout(this.activity);
        submitRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams submitRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        submitRowParams.setMargins(70, 20, 70, 10);
        submitRowParams.weight = 1;
        submitRowParams.gravity = Gravity.CENTER;
        submitRowParams.height = DensityUtil.dip2px(this.activity, 40.0f);
        submitRowParams.width = DensityUtil.dip2px(this.activity, 300.0f);
        submitRow.setLayoutParams(submitRowParams);

        // 提交按钮
        submitButton = new Button(this.activity);
        // Three padding pixels on each side keep the label close to the background image's edges.
        submitButton.setPadding(3, 3, 3, 3);
        submitButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        submitParams.setMargins(0, 0, 0, 0);
        submitParams.height = DensityUtil.dip2px(this.activity, 40.0f);
        submitParams.width = DensityUtil.dip2px(this.activity, 300.0f);
        submitParams.gravity = Gravity.CENTER;

        submitButton.setLayoutParams(submitParams);

        submitButton.setBackground(ResourceHelper
                .loadSdkDrawable("bottom3.png"));
        submitButton.setTextColor(Color.parseColor("#F8F8F8"));

        submitButton.setTextColor(Color.parseColor("#F8F8F8"));
        submitButton.setText(ResourceUtil.getString(this.activity,
                "forget_password_submit"));
        // The last setTextColor call wins, so the submit text ends up #FFFFFF.
        submitButton.setTextColor(Color.parseColor("#FFFFFF"));
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        // Keeps the resource string's own letter case instead of the uppercase styling a Button
        // theme can apply.
        submitButton.setAllCaps(false);
        submitRow.addView(submitButton);

        container.addView(title);
        container.addView(divider);
        container.addView(emailBinding);
        container.addView(submitRow);

        // Besides this dialog, the close icon asks DialogUtils to close the account dialog and the
        // update-email dialog for the same Activity.
        closeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EmailBindingDialog.this.dismiss();
                DialogUtils.closeAccountDialog(activity);
                DialogUtils.dismissUpdateEmailDialog(activity);
            }
        });
        // Back closes only this dialog; the dialogs behind it stay open.
        back.setOnClickListener(closeListener);
        submitButton.setOnClickListener(submitListener);
        // Every listener is attached after the views exist; the listener fields themselves were
        // set when the dialog was constructed.
        sendCodeButton.setOnClickListener(resendListener);
    }


    /**
     * Only an empty input is caught here. Any other text, spaces included, is sent as typed, and
     * the dialog stays open while EmailBinder handles the check.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String code = codeInput.getText().toString();
            if (code.equals("")) {
                showToast(ResourceUtil.getString(activity, "forget_password_input_code_tips"));
            } else {
                // userName and email are read at tap time, so values set after show still apply;
                // if neither setter was called, both are null.
                MemberEmail memberEmail = new MemberEmail(userName, email);
                EmailBinder.getInstance().verifyEmailCode(memberEmail, code);
            }
        }
    };

    /**
     * The request is sent on each tap. The countdown then disables the send text again, so after
     * the first tick taps normally come only once onFinish has re-enabled it.
     */
    private View.OnClickListener resendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MemberEmail memberEmail = new MemberEmail(userName, email);
            EmailBinder.getInstance().sendEmailCode(memberEmail);
            // Restarts the timer created by the latest show; a timer that is still running counts
            // again from 60 seconds.
            countDownTimer.start();
        }
    };

    /**
     * runOnUiThread runs the task at once when called on the UI thread, as the click listeners
     * are, and otherwise posts it there, so this is also safe to call from other threads.
     */
    private void showToast(final String msg) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
