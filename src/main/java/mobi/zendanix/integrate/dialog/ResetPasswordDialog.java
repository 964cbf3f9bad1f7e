/*
 * Collects a new password and its confirmation after a reset code has been issued. getInstance
 * keeps one dialog per activity and overwrites the static account and reset code on every call, so
 * a reused dialog submits with the latest pair. onCreate, which runs on an instance's first show,
 * prepares a full-screen untitled window and then builds the views in code. show clears both
 * inputs on every call, so a reused dialog starts empty. The back icon returns to the login
 * dialog, and notifyRePassword hands the typed new password to a listener registered through
 * setListener.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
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

import mobi.zendanix.integrate.EventListenter.RePasswordListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.account.PasswordResetManager;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;

/**
 * Dialog where the user enters a new password twice and submits it to PasswordResetManager. Only
 * one instance is shared at a time; it is obtained through getInstance.
 */
public class ResetPasswordDialog extends Dialog {

    /**
     * Public. The listeners use it to reopen the login dialog, and getInstance compares it by
     * reference to decide whether to reuse the instance.
     */
    public Activity activity;
    /**
     * account and resetCode are static, so every getInstance call overwrites them for the one
     * shared instance. Submit uses whichever pair was passed last.
     */
    private static String account;
    private static String resetCode;
    EditText newPasswordInput;
    /**
     * Created on the first getInstance call and kept afterwards, until a call passes another
     * Activity, which gets a new one.
     */
    protected static ResetPasswordDialog instance=null;
    EditText  confirmPasswordInput;
    Button  submitButton;
    /**
     * Static and public. buildLayout sets it to 0, and this class changes it nowhere else.
     */
    public static int dialogState;
    /**
     * Set through setListener and read only by notifyRePassword.
     */
    private RePasswordListener listener;
    int extraWidth;
    int extraHeight;
    ResourceHelper assetLoader;

    @Override
    public void show() {
        super.show();
        // This runs after super.show, which calls onCreate on an instance's first show, so the
        // fields exist by then. On later shows of the reused dialog it clears text left from the
        // previous attempt. Both fields are built together, so checking one is enough.
        if (newPasswordInput != null) {
            newPasswordInput.setText("");
            confirmPasswordInput.setText("");
        }
    }

    /**
     * Closing dismisses this dialog and then shows the login dialog for the same activity.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            DialogUtils.showLoginDialog(activity);
        }
    };

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is checked here: empty or differing entries are passed on as typed, and any
            // comparison is left to resetPassword. The arguments are, in order: account, new
            // password, confirmation, reset code. account and resetCode are the static values from
            // the latest getInstance call.
            PasswordResetManager.getInstance().resetPassword(account,newPasswordInput.getText().toString(),confirmPasswordInput.getText().toString(),resetCode);
        }
    };

    /**
     * Private, so instances come only from getInstance, which stores them in the static field.
     */
    private ResetPasswordDialog(Activity activity) {

        super(activity);
        this.activity = activity;

    }

    /**
     * Another activity than the held dialog's gets a new dialog. The account and reset code are
     * replaced on every call.
     */
    public static ResetPasswordDialog getInstance(Activity activity,String userAccount,String code){
        if (instance==null || instance.activity!=activity){
            instance=new ResetPasswordDialog(activity);
        }
        // Assigned even when the existing instance is returned, so a dialog that is already built
        // submits with the new pair.
        account = userAccount;
        resetCode = code;
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Runs before setupWindow and buildLayout, once per instance, on its first show.
        ScreenHelper.init(this.activity);

        // requestFeature in setupWindow must come before any content is set on the dialog, so it
        // runs before buildLayout.
        setupWindow();

        buildLayout();

    }

    private void setupWindow() {
        Window window = getWindow();
        // -1 is MATCH_PARENT for both width and height.
        window.setLayout(-1, -1);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER_HORIZONTAL);

        // The flags field is assigned rather than combined below, so FLAG_FULLSCREEN becomes the
        // only flag in these attributes.
        WindowManager.LayoutParams lp = window.getAttributes();

        // 进入时启用全屏效果
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // 对话框的位置
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        // 对话框是否可以取消
        setCanceledOnTouchOutside(false);
    }

    private void buildLayout() {
        // Reset every time the layout is built, which happens once per instance, on its first
        // show.
        dialogState = 0;

        // 主布局
        DialogLayouts dialogLayouts = new mobi.zendanix.integrate.ui.DialogLayouts();
        // The dialog is passed along with the activity. The header, the input column and the
        // button row are added to this container in that order near the end.
        LinearLayout rootLayout = dialogLayouts.createDialogLayout(activity, this);

        RelativeLayout topLayout = new RelativeLayout(activity);
        topLayout.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topLayoutParams.weight = 1;
        topLayoutParams.gravity = Gravity.CENTER;
        topLayoutParams.height = DensityUtil.dip2px(activity,50);
        topLayoutParams.width =  DensityUtil.dip2px(activity,180);
        // Overrides the height of 50 set two lines above: 30 in landscape, 50 for any other
        // orientation value.
        if (Constants.SCREENT_ORIENT==Configuration.ORIENTATION_LANDSCAPE) topLayoutParams.height = DensityUtil.dip2px(activity,30);
        else  topLayoutParams.height = DensityUtil.dip2px(activity,50);
        ImageView back = new ImageView(activity);
        // The back icon sits at the top left, 55 by 55 through dip2px. It is wired to
        // closeListener, so it leads to the login dialog.
        back.setBackground(ResourceHelper.loadSdkDrawable("back1.png"));
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backParams.height = DensityUtil.dip2px(activity,55);
        backParams.width= DensityUtil.dip2px(activity,55);
        back.setLayoutParams(backParams);

        TextView title = new TextView(activity);
        title.setText(ResourceUtil.getString(activity, "retrieve_password"));
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#5092ca"));
        // The title size follows orientation: dip2px of 6 in landscape and of 7 otherwise, read by
        // setTextSize as sp.
        if (Constants.SCREENT_ORIENT==Configuration.ORIENTATION_LANDSCAPE) title.setTextSize(DensityUtil.dip2px(activity,6));
        else  title.setTextSize(DensityUtil.dip2px(activity,7));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleParams.setMargins(0,20,0,0);

        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.height = DensityUtil.dip2px(activity,40);
        titleParams.width= DensityUtil.dip2px(activity, 250);
            title.setLayoutParams(titleParams);

        topLayout.addView(back);
        topLayout.addView(title);


        LinearLayout infoLayout = new LinearLayout(activity);
        // Padding is raw pixels: 20 above the hint and 25 below the confirmation field.
        infoLayout.setPadding(0, 20, 0, 25);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoLayoutParams.weight = 4;
        infoLayoutParams.gravity = Gravity.CENTER;
        infoLayoutParams.height = DensityUtil.dip2px(activity,10);
        infoLayoutParams.width = DensityUtil.dip2px(activity,200);


        LinearLayout textHintLayout = new LinearLayout(activity);
        textHintLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams horizontalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        horizontalParams.setMargins(0, 0, 0, 0);
        horizontalParams.gravity = Gravity.CENTER;
        horizontalParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The width stays MATCH_PARENT from the constructor; only the height is changed, to
        // WRAP_CONTENT.
        horizontalParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        textHintLayout.setLayoutParams(horizontalParams);

        TextView textHint = new TextView(activity);
        // This hint states its unit explicitly as dp. The inputs and the button below use
        // setTextSize(float), which is sp.
        textHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textHint.setText(ResourceUtil.getString(activity, "new_password_tips"));
        textHint.setTextColor(Color.parseColor("#868686"));

        LinearLayout.LayoutParams textHintLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        textHintLayoutParams.setMargins(DensityUtil.dip2px(activity,10),0,0,0);
        textHintLayoutParams.width = DensityUtil.dip2px(activity,280);
        textHint.setLayoutParams(textHintLayoutParams);

        textHintLayout.addView(textHint);

         newPasswordInput = new EditText(activity);
        newPasswordInput.setPadding(10, 5, 10, 6);
        newPasswordInput.setHint(ResourceUtil.getString(activity, "new_login_password"));
        newPasswordInput.setTextSize(16);
        //不自动换行
        newPasswordInput.setSingleLine();

        newPasswordInput.setBackground(ResourceHelper.loadSdkDrawable("line.png"));
        LinearLayout.LayoutParams newPasswordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The margins of 10 above and 21 below are raw pixels, while the height of 40 and width of
        // 300 go through dip2px. The confirmation field uses the same values.
        newPasswordParams.setMargins(0, 10, 0, 21);
        newPasswordParams.gravity = Gravity.CENTER;
        newPasswordParams.weight = 1;
        newPasswordParams.height = DensityUtil.dip2px(activity,40);
        newPasswordParams.width = DensityUtil.dip2px(activity,300);
        newPasswordInput.setLayoutParams(newPasswordParams);

         // Kept as a field like newPasswordInput, so show can clear it and submitListener can read
         // it.
         confirmPasswordInput = new EditText(activity);
        confirmPasswordInput.setPadding(10, 6, 10, 6);
        confirmPasswordInput.setHint(ResourceUtil.getString(activity, "password_agin"));
        confirmPasswordInput.setTextSize(16);
        //不自动换行
        confirmPasswordInput.setSingleLine();


        confirmPasswordInput.setBackground(ResourceHelper.loadSdkDrawable("line.png"));
        LinearLayout.LayoutParams confirmPasswordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        confirmPasswordParams.setMargins(0, 10, 0, 21);
        confirmPasswordParams.gravity = Gravity.CENTER;
        confirmPasswordParams.weight = 1;
        confirmPasswordParams.height = DensityUtil.dip2px(activity,40);
        confirmPasswordParams.width = DensityUtil.dip2px(activity, 300);
        confirmPasswordInput.setLayoutParams(confirmPasswordParams);


        // The column order is hint, new password, then confirmation.
        infoLayout.addView(textHintLayout);
        infoLayout.addView(newPasswordInput);
        infoLayout.addView(confirmPasswordInput);

        LinearLayout buttonLayout = new LinearLayout(activity);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        buttonLayoutParams.setMargins(70, 20, 70, 10);
        buttonLayoutParams.weight = 1;
        buttonLayoutParams.gravity = Gravity.CENTER;
        buttonLayoutParams.height= DensityUtil.dip2px(activity,40);
        buttonLayoutParams.width = DensityUtil.dip2px(activity,300);
        buttonLayout.setLayoutParams(buttonLayoutParams);


         // A field; a click reads both inputs as they are at that moment.
         submitButton = new Button(activity);
        submitButton.setPadding(3, 3, 3, 3);
        submitButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        submitParams.setMargins(0, 0, 0, 0);
        submitParams.height = DensityUtil.dip2px(activity,40);
        submitParams.width = DensityUtil.dip2px(activity,300);
        submitParams.gravity = Gravity.CENTER;
        submitButton.setLayoutParams(submitParams);

        submitButton.setBackground(ResourceHelper.loadSdkDrawable("bottom3.png"));
        // The text colour is set three times and only the last call, white, takes effect.
        submitButton.setTextColor(Color.parseColor("#F8F8F8"));
        submitButton.setTextColor(Color.parseColor("#F8F8F8"));
        submitButton.setText(ResourceUtil.getString(activity, "forget_password_submit"));
        submitButton.setTextColor(Color.parseColor("#FFFFFF"));
        submitButton.setTextSize(20);
        submitButton.setAllCaps(false);


        buttonLayout.addView(submitButton);



        rootLayout.addView(topLayout);
        rootLayout.addView(infoLayout);
        rootLayout.addView(buttonLayout);


        // The back icon shares closeListener, so going back dismisses this dialog and opens the
        // login dialog.
        back.setOnClickListener(closeListener);
        submitButton.setOnClickListener(submitListener);

    }


    /**
     * Must be called before notifyRePassword, which uses listener without a null check.
     */
    public void setListener(RePasswordListener listener) {
        this.listener = listener;
    }

    public void notifyRePassword(){
        // Only the first field is read; the confirmation is not passed on. This needs a first show
        // to have built newPasswordInput and a listener from setListener; without either, a
        // NullPointerException is thrown.
        String password = newPasswordInput.getText().toString();
            listener.onRePassword(password);

    }
}
