/*
 * Shows a full-screen account settings menu built in code. It has a back icon and a title on top,
 * then a column of three wide image buttons for changing the password, updating the email and
 * retrieving the password. getInstance keeps one dialog per Activity, and onCreate configures the
 * window before building the views into the container returned by DialogLayouts. The back icon and
 * the change-password and retrieve-password buttons each dismiss this dialog first and then open
 * the next screen on the same Activity. The back icon returns to the login dialog through
 * DialogUtils, change password shows PasswordUpdateDialog, and retrieve password opens the
 * retrieval dialog through DialogUtils.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;

/**
 * 账户设置界面
 */
public class AccountSettingsDialog extends Dialog {

    /**
     * One shared dialog. getInstance creates it on the first call and for another Activity, and
     * otherwise returns that same object.
     */
    protected static AccountSettingsDialog instance;
    public static int dialogCount = 0;
    ResourceHelper resourceLoader;
    EditText emailInput, passwordInput, codeInput;
    Button changePasswordButton, updateEmailButton, retrievePasswordButton;
    int pendingWidth, pendingHeight;

    /**
     * Set by the constructor and compared by reference in getInstance. The click listeners open
     * their follow-up dialogs on this Activity.
     */
    private Activity activity;

    /**
     * The listener fields declared further down are initialised during construction, so
     * buildLayout finds them non-null when it attaches them at the end.
     */
    private AccountSettingsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * A call with another Activity gets a new dialog bound to it, so its buttons open follow-up
     * dialogs on that Activity.
     */
    public static AccountSettingsDialog getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new AccountSettingsDialog(activity);
        }
        return instance;
    }

    /**
     * Called once per instance, on its first show. ScreenHelper is applied to the host Activity
     * before this dialog's own window is configured.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenHelper.setupScreen(activity);

        // 设置对话框参数
        configureWindow();

        // 构建对话框布局
        buildLayout();
    }

    /**
     * 配置对话框窗口参数
     */
    private void configureWindow() {
        Window window = getWindow();

        // 设置窗口大小
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // 设置背景透明
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // requestFeature is only accepted before content is placed on the window, so onCreate
        // calls this method ahead of buildLayout.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // 设置窗口位置
        window.setGravity(Gravity.CENTER_HORIZONTAL);

        // 获取布局参数
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // 设置标志（全屏）
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // The flags assignment just above replaces any flags already in the attributes with
        // FLAG_FULLSCREEN alone. An x and y of 0 add no offset to the gravity position.
        layoutParams.x = 0;
        layoutParams.y = 0;
        window.setAttributes(layoutParams);
        // Outside taps do not dismiss the dialog. The back key still cancels it through Dialog's
        // default handling, because onBackPressed is not overridden here.
        setCanceledOnTouchOutside(false);
    }


    /**
     * 动态构建对话框布局
     */
    private void buildLayout() {
        LinearLayout.LayoutParams layoutparams;
        DialogLayouts dialogLayouts = new DialogLayouts();
        // createDialogLayout is given this dialog, and the title row and button column are appended
        // to the container it returns.
        LinearLayout dialogContainer = dialogLayouts.createDialogLayout(activity, this);

        // 标题
        RelativeLayout titleContainer = new RelativeLayout(activity);
        // The title row is a RelativeLayout so the back icon can pin to the top-left while the
        // title centres horizontally over the same row.
        titleContainer.setPadding(0, 0, 0, 0);
        layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.weight = 1;
        layoutparams.setMargins(0,0,0,10);
        layoutparams.gravity = Gravity.CENTER;
        layoutparams.height = DensityUtil.dpToPx(activity,10f);
        layoutparams.width = DensityUtil.dpToPx(activity,180f);
        if(Constants.SCREENT_ORIENT==Constants.LANDSCAPE){
            layoutparams.height = DensityUtil.dpToPx(activity,30f);
        }else{
            layoutparams.height = DensityUtil.dpToPx(activity,50f);
        }

        ImageView back = new ImageView(activity);
        back.setBackground(ResourceHelper.loadSdkDrawable("back1.png"));
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The back icon is a fixed 55 x 55 dp square at the top-left corner. Its drawable is a
        // background, so it is scaled to fill that square.
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backParams.height = DensityUtil.dpToPx(activity,55f);
        backParams.width = DensityUtil.dpToPx(activity,55f);
        back.setLayoutParams(backParams);

        TextView titleText = new TextView(activity);
        titleText.setText(ResourceUtil.getString(activity, "account_settings"));
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.parseColor("#ee934d"));
        // The one-argument setTextSize takes scaled pixels (sp). The value passed is the 6 dp
        // conversion in landscape and the 7 dp conversion otherwise.
        if(Constants.SCREENT_ORIENT==Constants.LANDSCAPE){
            titleText.setTextSize(DensityUtil.dpToPx(activity,6f));
        }else{
            titleText.setTextSize(DensityUtil.dpToPx(activity,7f));
        }
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        // setMargins takes raw pixels, so this top margin of 10 is not density-scaled, unlike the
        // 40 x 300 dp size set below. That 300 dp width replaces the WRAP_CONTENT given to the
        // constructor.
        titleParams.setMargins(0,10,0,0);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.height = DensityUtil.dpToPx(activity,40f);
        titleParams.width =DensityUtil.dpToPx(activity,300f);
        titleText.setLayoutParams(titleParams);

        titleContainer.addView(back);
        titleContainer.addView(titleText);

        // 按钮布局
        LinearLayout buttonLayout = new LinearLayout(activity);
        // This padding is in raw pixels: 20 on each side and 30 below the last button, so the
        // spacing changes with screen density.
        buttonLayout.setPadding(20, 0, 20, 30);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.weight = 8;
        layoutparams.gravity = Gravity.CENTER;
        layoutparams.height = DensityUtil.dpToPx(activity,10f);
        layoutparams.width = DensityUtil.dpToPx(activity,200f);


        // 修改密码按钮
        changePasswordButton = new Button(activity);
        // All three buttons get the same setup: 50 px left padding, a 310 x 40 dp size, a 50 px
        // top margin and white text. Only the string key and the background image differ between
        // them.
        changePasswordButton.setPadding(50, 3, 3, 3);
        changePasswordButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams changePasswordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        changePasswordParams.setMargins(0,50,0,0);
        changePasswordParams.height = DensityUtil.dpToPx(activity,40f);
        changePasswordParams.width = DensityUtil.dpToPx(activity,310f);

        changePasswordParams.weight = 1;
        changePasswordParams.gravity = Gravity.CENTER;
        changePasswordButton.setLayoutParams(changePasswordParams);
        changePasswordButton.setText(ResourceUtil.getString(activity, "change_password"));
        changePasswordButton.setTextColor(Color.parseColor("#FFFFFF"));
        changePasswordButton.setBackground(ResourceHelper.loadSdkDrawable("SDK1.0_03.png"));
        // Keeps the label exactly as the string resource has it, instead of Button's default
        // upper-casing.
        changePasswordButton.setAllCaps(false);

        updateEmailButton = new Button(activity);
        updateEmailButton.setPadding(50, 3, 3, 3);
        updateEmailButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams emailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        emailParams.setMargins(0,50,0,0);
        emailParams.height = DensityUtil.dpToPx(activity,40f);
        emailParams.width = DensityUtil.dpToPx(activity,310f);
        emailParams.weight = 1;
        emailParams.gravity = Gravity.CENTER;
        updateEmailButton.setLayoutParams(emailParams);
        updateEmailButton.setText(ResourceUtil.getString(activity, "update_email"));
        updateEmailButton.setTextColor(Color.parseColor("#FFFFFF"));
        updateEmailButton.setBackground(ResourceHelper.loadSdkDrawable("SDK1.0_06.png"));
        updateEmailButton.setAllCaps(false);

        retrievePasswordButton = new Button(activity);
        retrievePasswordButton.setPadding(50, 3, 3, 3);
        retrievePasswordButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams retrievePasswordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        retrievePasswordParams.setMargins(0,50,0,0);
        retrievePasswordParams.height = DensityUtil.dpToPx(activity,40f);
        retrievePasswordParams.width = DensityUtil.dpToPx(activity,310f);
        retrievePasswordParams.weight = 1;
        retrievePasswordParams.gravity = Gravity.CENTER;
        retrievePasswordButton.setLayoutParams(retrievePasswordParams);
        retrievePasswordButton.setText(ResourceUtil.getString(activity, "retrieve_password"));
        retrievePasswordButton.setTextColor(Color.parseColor("#FFFFFF"));
        retrievePasswordButton.setBackground(ResourceHelper.loadSdkDrawable("SDK1.0_08.png"));
        retrievePasswordButton.setAllCaps(false);

        // 将所有元素添加到主布局
        buttonLayout.addView(changePasswordButton);
        buttonLayout.addView(updateEmailButton);
        buttonLayout.addView(retrievePasswordButton);

        // The button column goes below the title row. Inside it, the addView order above places
        // change password, update email and retrieve password from top to bottom.
        dialogContainer.addView(titleContainer);
        dialogContainer.addView(buttonLayout);
        // Listeners are attached once the views are in the container. The fields holding them were
        // already set during construction.
        back.setOnClickListener(closeClickListener);
        changePasswordButton.setOnClickListener(changePasswordClickListener);
        retrievePasswordButton.setOnClickListener(retrievePasswordClickListener);
    }


    /**
     * 返回按钮点击监听器
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This dialog is dismissed before the login dialog is requested. The instance itself
            // stays in the static field for reuse by getInstance.
            dismiss();
            DialogUtils.showLoginDialog(activity);
        }
    };

    /**
     * 忘记密码流程
     */
    private View.OnClickListener retrievePasswordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            // Passes the Activity and the fixed argument 2 to DialogUtils unchanged.
            DialogUtils.showRetrievePasswordDialog(activity, 2);
        }
    };

    /**
     * 修改密码流程
     */
    private View.OnClickListener changePasswordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismisses this menu before PasswordUpdateDialog for the same Activity is shown.
            dismiss();
            // 显示密码修改对话框
            PasswordUpdateDialog.getInstance(activity).show();

        }
    };
}
