/*
 * Shows a full-screen dialog in which a user enters an old password, a new password and the new
 * password again, and then submits them. Each password row lays a tap target over its input that
 * flips the field between masked and plain text, and a 0/1 state field of its own tracks which one
 * is showing. Submitting checks the inputs in order and passes a numeric result code to
 * handleResult. handleResult either builds a ModifyPasswordBean for the registered
 * ModifyPasswordListener or sends that listener a resource error string. Stored account values are
 * read from the "menber" preferences each time the fields are reset, which happens when the views
 * are built and on every show.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.EventListenter.ActionListener;
import mobi.zendanix.integrate.EventListenter.ModifyPasswordListener;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.bean.ModifyPasswordBean;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.ui.TitleBar;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;

public class PasswordUpdateDialog extends Dialog{
    /**
     * There is one shared instance, and it keeps the Activity it was created with.
     */
    protected static PasswordUpdateDialog instance;
    /**
     * Context for views, resources and preferences. getInstance compares it by reference to decide
     * whether to reuse the dialog.
     */
    private Activity activity;
    private ImageView iconView;
    private Button submitButton;
    private int dialogWidth;
    private int dialogHeight;
    ResourceHelper imageLoader;
    private EditText oldPasswordInput,newPasswordInput,confirmPasswordInput;
    private ImageView oldPasswordToggle,newPasswordToggle,confirmPasswordToggle;
    /**
     * Visibility state per field: 0 means masked and 1 means plain text, and the toggle listeners
     * recognise only these two values. resetFields does not reset them, so a field left in plain
     * text stays that way when the dialog is shown again.
     */
    private int oldVisibleState = 0;
    private int newVisibleState = 0;
    private int confirmVisibleState = 0;
    /**
     * Receives results from handleResult. While it is null every result is dropped, including a
     * valid submission.
     */
    private ModifyPasswordListener listener;
    /**
     * readPreferences overwrites these "0" defaults with the stored values, or with "0" again when
     * a key is absent. For non-visitor users userNameCode becomes the account in the bean.
     */
    String userNameCode = "0";
    String passwordCode = "0";
    /**
     * Static, so the value parsed by the latest readPreferences call is shared through the class
     * by every instance.
     */
    public static int chooseType;
    private PasswordUpdateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Later calls with the same Activity return the existing dialog; another Activity gets a new
     * one.
     */
    public static PasswordUpdateDialog getInstance(Activity activity){
        if(instance == null || instance.activity != activity) instance = new PasswordUpdateDialog(activity);
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ScreenHelper.setupScreen(activity);
        // setupWindow comes before buildLayout because Window.requestFeature is only accepted
        // before content is added to the window.
        setupWindow();
        buildLayout();
    }

    private void setupWindow(){
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Plain assignment replaces every flag the window had with the fullscreen flag alone.
        lp.flags=WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    private void buildLayout(){
        DialogLayouts uiMaker = new DialogLayouts();
        LinearLayout root = uiMaker.createDialogLayout(activity,this);
        TitleBar titleBar = new TitleBar();
        // Of the two header actions, onStart dismisses this dialog and then asks DialogUtils to
        // close the account dialog for the same Activity, while onStop only dismisses.
        titleBar.setTitle(ResourceUtil.getString(activity, "flow_password_update_title"))
                .setBackImage("back1.png")
                .setQuestionImage("zendanix_close.png")
                .setActionListener(new ActionListener() {
                    @Override
                    public void onStart() {
                        dismiss();
                        DialogUtils.closeAccountDialog(activity);
                    }

                    @Override
                    public void onStop() {
                        dismiss();
                    }
                });

        RelativeLayout title = titleBar.buildView(activity,imageLoader,true,true);
        //中间内容布局（布局参数未应用到该布局）
        LinearLayout middleContainer = new LinearLayout(activity);
        // Padding and margins in this method are passed as raw pixels; only heights and widths are
        // converted from dp by dip2px.
        middleContainer.setPadding(20, 0, 20, 30);
        middleContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams middleContainerparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        middleContainerparams.weight = 8;
        middleContainerparams.gravity = Gravity.CENTER;
        middleContainerparams.height = DensityUtil.dip2px(activity,10);
        middleContainerparams.width = DensityUtil.dip2px(activity,200);

        // The confirm row is built first but added to the container after the old and new rows. On
        // screen the order is therefore old, new, confirm, then submit.
        RelativeLayout confirmRow = new RelativeLayout(activity);
        confirmRow.setPadding(0,0,0,0);
        LinearLayout.LayoutParams confirmRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        confirmRowParams.setMargins(0,10,0,0);
        confirmRowParams.gravity = Gravity.CENTER;
        // The MATCH_PARENT values from the constructor are overwritten here by a fixed size of 40
        // dp high and 300 dp wide.
        confirmRowParams.height = DensityUtil.dip2px(activity,40);
        confirmRowParams.width = DensityUtil.dip2px(activity,300);
        confirmRow.setLayoutParams(confirmRowParams);

        confirmPasswordInput = new EditText(activity);
        confirmPasswordInput.setPadding(10,6,10,6);
        confirmPasswordInput. setTextSize(16);
        // TYPE_CLASS_TEXT combined with the password variation masks the characters. The toggles
        // switch between this value and the visible-password variation.
        confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT |  InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Drawable drawable1 = ResourceHelper.loadSdkDrawable("lock.png");
        // setCompoundDrawables draws a drawable only within bounds already set on it, so the icon
        // is sized here to about 30 dp square. Without setBounds it would not appear.
        drawable1.setBounds(1, 1, DensityUtil.dip2px(activity,30), DensityUtil.dip2px(activity,30));
        confirmPasswordInput.setCompoundDrawables(drawable1, null, null, null);//只放左边
        confirmPasswordInput.setHint(ResourceUtil.getString(activity, "flow_password_update_again_password"));
        confirmPasswordInput.setBackground(ResourceHelper.loadSdkDrawable("line.png"));
        RelativeLayout.LayoutParams parampasswordConfirm = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parampasswordConfirm.setMargins(0, 0,0, 0);
        parampasswordConfirm.height = DensityUtil.dip2px(activity,40);
        parampasswordConfirm.width = DensityUtil.dip2px(activity,300);
        confirmPasswordInput.setLayoutParams(parampasswordConfirm);

        // Starts with the icon that matches state 0, the masked state.
        confirmPasswordToggle = new ImageView(activity);
        confirmPasswordToggle.setBackground(ResourceHelper.loadSdkDrawable("xianshi.png"));
        RelativeLayout.LayoutParams paramToggleConfirm = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramToggleConfirm.setMargins(0, 0, 15, 0);
        // Aligned to the right edge and centred vertically inside the row's RelativeLayout, the 30
        // dp toggle sits over the end of the input. Because it is added after the input, it is
        // drawn on top and takes taps in that area.
        paramToggleConfirm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramToggleConfirm.addRule(RelativeLayout.CENTER_VERTICAL);
        paramToggleConfirm.height = DensityUtil.dip2px(activity,30);
        paramToggleConfirm.width = DensityUtil.dip2px(activity,30);
        confirmPasswordToggle.setLayoutParams(paramToggleConfirm);

        confirmRow.addView(confirmPasswordInput);
        confirmRow.addView(confirmPasswordToggle);

        //密码输入布局
        RelativeLayout oldPasswordRow = new RelativeLayout(activity);
        oldPasswordRow.setPadding(0,0,0,0);
        LinearLayout.LayoutParams oldPasswordRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        oldPasswordRowParams.setMargins(0,10,0,0);
        oldPasswordRowParams.gravity = Gravity.CENTER;
        oldPasswordRowParams.height = DensityUtil.dip2px(activity,40);
        oldPasswordRowParams.width = DensityUtil.dip2px(activity,300);
        oldPasswordRow.setLayoutParams(oldPasswordRowParams);

        oldPasswordInput = new EditText(activity);
        oldPasswordInput.setPadding(10,6,10,6);
        oldPasswordInput. setTextSize(16);
        oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT |  InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Drawable oldLockIcon = ResourceHelper.loadSdkDrawable("lock.png");
        oldLockIcon.setBounds(1, 1, DensityUtil.dip2px(activity,30), DensityUtil.dip2px(activity,30));
        oldPasswordInput.setCompoundDrawables(oldLockIcon, null, null, null);//只放左边
        oldPasswordInput.setHint(ResourceUtil.getString(activity, "old_password"));
        oldPasswordInput.setBackground(ResourceHelper.loadSdkDrawable("line.png"));
        RelativeLayout.LayoutParams parampassword = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parampassword.setMargins(0, 0,0, 0);
        parampassword.height = DensityUtil.dip2px(activity,40);
        parampassword.width = DensityUtil.dip2px(activity,300);
        oldPasswordInput.setLayoutParams(parampassword);

        oldPasswordToggle = new ImageView(activity);
        oldPasswordToggle.setBackground(ResourceHelper.loadSdkDrawable("xianshi.png"));
        RelativeLayout.LayoutParams paramTogglePassword = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramTogglePassword.setMargins(0, 0, 15, 0);
        paramTogglePassword.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramTogglePassword.addRule(RelativeLayout.CENTER_VERTICAL);
        paramTogglePassword.height = DensityUtil.dip2px(activity,30);
        paramTogglePassword.width = DensityUtil.dip2px(activity,30);
        oldPasswordToggle.setLayoutParams(paramTogglePassword);

        oldPasswordRow.addView(oldPasswordInput);
        oldPasswordRow.addView(oldPasswordToggle);

        //密码输入布局
        RelativeLayout newPasswordRow = new RelativeLayout(activity);
        newPasswordRow.setPadding(0,0,0,0);
        LinearLayout.LayoutParams newPasswordRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        newPasswordRowParams.setMargins(0,10,0,0);
        newPasswordRowParams.gravity = Gravity.CENTER;
        newPasswordRowParams.height = DensityUtil.dip2px(activity,40);
        newPasswordRowParams.width = DensityUtil.dip2px(activity,300);
        newPasswordRow.setLayoutParams(newPasswordRowParams);

        newPasswordInput = new EditText(activity);
        newPasswordInput.setPadding(10,6,10,6);
        newPasswordInput. setTextSize(16);
        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT |  InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Drawable drawable2 = ResourceHelper.loadSdkDrawable("lock.png");
        drawable2.setBounds(1, 1, DensityUtil.dip2px(activity,30), DensityUtil.dip2px(activity,30));
        newPasswordInput.setCompoundDrawables(drawable2, null, null, null);//只放左边
        newPasswordInput.setHint(ResourceUtil.getString(activity, "new_password"));
        newPasswordInput.setBackground(ResourceHelper.loadSdkDrawable("line.png"));
        RelativeLayout.LayoutParams newPasswordParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        newPasswordParams.setMargins(0, 0,0, 0);
        newPasswordParams.height = DensityUtil.dip2px(activity,40);
        newPasswordParams.width = DensityUtil.dip2px(activity,300);
        newPasswordInput.setLayoutParams(newPasswordParams);

        newPasswordToggle = new ImageView(activity);
        newPasswordToggle.setBackground(ResourceHelper.loadSdkDrawable("xianshi.png"));
        RelativeLayout.LayoutParams newToggleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        newToggleParams.setMargins(0, 0, 15, 0);
        newToggleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        newToggleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        newToggleParams.height = DensityUtil.dip2px(activity,30);
        newToggleParams.width = DensityUtil.dip2px(activity,30);
        newPasswordToggle.setLayoutParams(newToggleParams);

        newPasswordRow.addView(newPasswordInput);
        newPasswordRow.addView(newPasswordToggle);

        //提交按钮布局
        LinearLayout submitRow = new LinearLayout(activity);
        submitRow.setOrientation(LinearLayout.HORIZONTAL);
        submitRow.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams submitRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins of 40 px on the sides and top and 20 px below separate the button row from the
        // confirm row.
        submitRowParams.setMargins(40, 40, 40, 20);
        submitRowParams.weight = 1;
        submitRowParams.gravity = Gravity.CENTER;
        submitRowParams.height = DensityUtil.dip2px(activity,40);
        submitRowParams.width = DensityUtil.dip2px(activity,300);
        submitRow.setLayoutParams(submitRowParams);

        submitButton = new Button(activity);
        submitButton.setPadding(3,3,3,3);
        submitButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        submitButtonParams.setMargins(0,0,0,0);
        submitButtonParams.height = DensityUtil.dip2px(activity,40);
        submitButtonParams.width = DensityUtil.dip2px(activity,300);
        submitButtonParams.gravity = Gravity.CENTER;
        submitButton.setLayoutParams(submitButtonParams);
        submitButton.setBackground(ResourceHelper.loadSdkDrawable("bottom3.png"));
        submitButton.setTextColor(Color.parseColor("#F8F8F8"));
        submitButton.setTextColor(Color.parseColor("#F8F8F8"));
        submitButton.setText(ResourceUtil.getString(activity, "forget_password_submit"));
        // Of the three setTextColor calls, this last one sets the colour that stays, white.
        submitButton.setTextColor(Color.parseColor("#FFFFFF"));
        submitButton.setTextSize(20);
        submitButton.setAllCaps(false);
        submitRow.addView(submitButton);

        //页脚布局（未添加到界面）
        LinearLayout footerContainer = new LinearLayout(activity);
        submitRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramsfooterContainerc = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsfooterContainerc.setMargins(80, 20, 80, 20);
        paramsfooterContainerc.weight = 1;
        paramsfooterContainerc.gravity = Gravity.CENTER;
        paramsfooterContainerc.height = DensityUtil.dip2px(activity,30);
        paramsfooterContainerc.width = DensityUtil.dip2px(activity,250);
        footerContainer.setLayoutParams(paramsfooterContainerc);

        LinearLayout rememberContainer = new LinearLayout(activity);
        submitRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramsrememberContainerc = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsrememberContainerc.rightMargin = 30;
        paramsrememberContainerc.height = DensityUtil.dip2px(activity,30);
        paramsrememberContainerc.width = DensityUtil.dip2px(activity,130);
        rememberContainer.setLayoutParams(paramsrememberContainerc);

        ImageView rememberIcon = new ImageView(activity);
        rememberIcon.setPadding(0,0,0,0);
        rememberIcon.setBackground(ResourceHelper.loadSdkDrawable("fankuan.png"));
        LinearLayout.LayoutParams paramsIcon = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsIcon.setMargins(0,0,0,0);
        paramsIcon.height = DensityUtil.dip2px(activity,29);
        paramsIcon.width = DensityUtil.dip2px(activity,30);
        rememberIcon.setLayoutParams(paramsIcon);

        TextView rememberMe = new TextView(activity);
        rememberMe.setText("Remember Me");
        rememberMe.setTextColor(Color.parseColor("#0F0816"));
        rememberMe.setTextSize(16);
        LinearLayout.LayoutParams paramsremember = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsremember.rightMargin = 90;
        paramsremember.gravity = Gravity.CENTER_VERTICAL;
        paramsremember.height = DensityUtil.dip2px(activity,20);
        paramsremember.width = DensityUtil.dip2px(activity,80);
        rememberMe.setLayoutParams(paramsremember);

        rememberContainer.addView(rememberIcon);
        rememberContainer.addView(rememberMe);

        TextView forgot_Password = new TextView(activity);
        forgot_Password.setTextSize(12);
        String underLine = "Forgot Password?";
        forgot_Password.setText(Html.fromHtml("<u>"+underLine+"</u>"));
        LinearLayout.LayoutParams paramsforgotPassword = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsforgotPassword.rightMargin = 30;
        paramsforgotPassword.gravity = Gravity.CENTER_VERTICAL;
        paramsforgotPassword.height = DensityUtil.dip2px(activity,20);
        paramsforgotPassword.width = DensityUtil.dip2px(activity,120);
        forgot_Password.setLayoutParams(paramsforgotPassword);

        footerContainer.addView(rememberContainer);
        footerContainer.addView(forgot_Password);

        // These four adds fix the on-screen order. The middle container and the title then go into
        // the root made by createDialogLayout, title first.
        middleContainer.addView(oldPasswordRow);
        middleContainer.addView(newPasswordRow);
        middleContainer.addView(confirmRow);
        middleContainer.addView(submitRow);

        root.addView(title);
        root.addView(middleContainer);

        //监听
        submitButton.setOnClickListener(submitClickListener);
        oldPasswordToggle.setOnClickListener(oldToggleClickListener);
        newPasswordToggle.setOnClickListener(newToggleClickListener);
        confirmPasswordToggle.setOnClickListener(confirmToggleClickListener);
        // Clears the three inputs and reloads the stored account values on the first build; show
        // calls it again on every display.
        resetFields();
    }

    private View.OnClickListener oldToggleClickListener = new View.OnClickListener() { //密码显示或隐藏
        @Override
        public void onClick(View v) {
            // From state 0 the field switches to the visible-password variation with the alternate
            // icon, and from state 1 it goes back to masked text with the original icon. Any other
            // value leaves the field unchanged.
            if(oldVisibleState == 0){
                oldPasswordToggle.setBackground(imageLoader.loadSdkDrawable("xianshi1.png"));
                oldPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                oldVisibleState = 1;
            }else if(oldVisibleState == 1){
                oldPasswordToggle.setBackground(imageLoader.loadSdkDrawable("xianshi.png"));
                oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT |  InputType.TYPE_TEXT_VARIATION_PASSWORD);
                oldVisibleState = 0;
            }
        }
    };

    private View.OnClickListener newToggleClickListener = new View.OnClickListener() { //密码显示或隐藏
        @Override
        public void onClick(View v) {
            // The same two-state flip as the old-password toggle, applied to the new-password
            // field and its own state.
            if(newVisibleState == 0){
                newPasswordToggle.setBackground(imageLoader.loadSdkDrawable("xianshi1.png"));
                newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                newVisibleState = 1;
            }else if(newVisibleState == 1){
                newPasswordToggle.setBackground(imageLoader.loadSdkDrawable("xianshi.png"));
                newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT |  InputType.TYPE_TEXT_VARIATION_PASSWORD);
                newVisibleState = 0;
            }
        }
    };

    private View.OnClickListener confirmToggleClickListener = new View.OnClickListener() { //密码显示或隐藏
        @Override
        public void onClick(View v) {
            // The same flip again, for the confirmation field and confirmVisibleState.
            if(confirmVisibleState == 0){
                confirmPasswordToggle.setBackground(imageLoader.loadSdkDrawable("xianshi1.png"));
                confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                confirmVisibleState = 1;
            }else if(confirmVisibleState == 1){
                confirmPasswordToggle.setBackground(imageLoader.loadSdkDrawable("xianshi.png"));
                confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT |  InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmVisibleState = 0;
            }
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in a fixed order and stop at the first failure: an empty old password
            // gives 2, an empty new password gives 3, a confirmation that differs from the new
            // password gives 4, and anything else gives 0. For example, old "a", new "" and
            // confirm "" yields 3, because the empty new password is caught before the equal
            // comparison could pass. A field holding only spaces is not equal to "" and passes.
            if(oldPasswordInput.getEditableText().toString().equals("")){
                handleResult(2);
                return;
            }
            if(newPasswordInput.getEditableText().toString().equals("")){
                handleResult(3);
                return;
            }
            // The comparison is exact and untrimmed, so "abc" and "abc " count as different and
            // give code 4.
            if(!confirmPasswordInput.getEditableText().toString().equals(newPasswordInput.getEditableText().toString())){
                handleResult(4);
                return;
            }
            handleResult(0);
        }
    };

    /**
     * Replaces any earlier listener; only the latest one receives results.
     */
    public void setListener(ModifyPasswordListener listener){
        this.listener = listener;
    }

    /**
     * Maps a result code to one listener call. Code 0 sends a ModifyPasswordBean with the account
     * and the two passwords, codes 1 to 4 send the matching resource error string, and any other
     * code does nothing. The submit listener never produces code 1, but other callers can pass it.
     */
    public void handleResult(int resultType){
        if(listener!=null){
            if(resultType ==0){
                // Non-visitor users are identified by userNameCode from preferences, which is "0"
                // when nothing was stored; visitors use visitorMgAccount instead.
                if(!DefaultGameMethod.getInstance().currentLabel.equals("visitor")) {
                    listener.onModifyPassword(new ModifyPasswordBean(userNameCode, oldPasswordInput.getEditableText().toString(), newPasswordInput.getEditableText().toString()));
                }else{
                    // A visitor with no account value gets no callback at all, neither a bean nor
                    // an error.
                    if(TextUtils.isEmpty(DefaultGameMethod.getInstance().visitorMgAccount)){
                        return;
                    }
                    // The passwords are read from the inputs at this moment, so they are the same
                    // values that passed the checks in the submit listener.
                    listener.onModifyPassword(new ModifyPasswordBean(DefaultGameMethod.getInstance().visitorMgAccount, oldPasswordInput.getEditableText().toString(), newPasswordInput.getEditableText().toString()));
                }
            }else if(resultType ==1){
                listener.onWrongSend(ResourceUtil.getString(activity,"account_unable_blank"));
            }else if(resultType ==2){
                listener.onWrongSend(ResourceUtil.getString(activity,"old_password_unable_blank"));
            }else if(resultType ==3){
                listener.onWrongSend(ResourceUtil.getString(activity,"new_password_unable_blank"));
            }else if(resultType ==4){
                listener.onWrongSend(ResourceUtil.getString(activity,"forget_password_inconsistent"));
            }
        }
    }

    /**
     * Reloads preferences before clearing the inputs, so userNameCode is fresh for the next
     * submission. It dereferences the three inputs, so it may only run after buildLayout has
     * created them.
     */
    public void resetFields() {
        initData();
        if(userNameCode.equals("0")){

        }else{

        }
        oldPasswordInput.setText("");
        newPasswordInput.setText("");
        confirmPasswordInput.setText("");
        Log.e("initView", "userNameCode = "+userNameCode);
    }

    public void initData(){
        readPreferences();
    }

    /**
     * Called through initData, so every resetFields, and therefore every show, rereads all three
     * stored values.
     */
    public void readPreferences() {
        // The preferences file "menber" is opened in private mode, and each key defaults to the
        // string "0" when it is missing.
        SharedPreferences preferences = activity.getSharedPreferences("menber", Activity.MODE_PRIVATE);
        if (preferences != null) {
            // Integer.parseInt throws NumberFormatException if "choose" holds a non-numeric
            // string. That ends the read before userNameCode and passwordCode are refreshed.
            chooseType = Integer.parseInt(preferences.getString("choose", "0").toString());
            userNameCode = preferences.getString("userNameCode", "0").toString();
            passwordCode = preferences.getString("passwordCode", "0").toString();
            Log.e("getPreferencesValue", "userNameCode = "+userNameCode);
        }
    }

    @Override
    public void show() {
        // On the first display super.show runs onCreate, which builds the views. resetFields must
        // come after it, because the input fields are null until that first build. On the first
        // show the fields are therefore reset twice, once in buildLayout and once here.
        super.show();
        resetFields();
    }
}
