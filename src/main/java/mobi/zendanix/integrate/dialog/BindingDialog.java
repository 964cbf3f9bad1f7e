/*
 * Builds, entirely in code, a full-screen dialog with a title, a close icon, a tip row, a bind
 * button and a toggle row, and forwards taps to listeners the caller sets. onCreate runs
 * configureWindow and then buildLayout. The layout step resets the static checked flag to 1; the
 * toggle flips it between 1 and 0, and both the close handler and saveTime read it. The bind
 * button calls performLogin(2), which first reloads the saved "UN"/"PW" pair from the "config"
 * preferences and then either reports onWrongSend(1) or passes a Guest to the login listener.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.EventListenter.CancelListener;
import mobi.zendanix.integrate.EventListenter.FacebookLoginListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.util.AccountPrefs;
import mobi.zendanix.integrate.util.DateUtils;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;

/**
 * Full-screen prompt asking a guest to bind the account, built entirely in code. getInstance keeps
 * one instance per Activity at a time.
 */
public class BindingDialog extends Dialog{
    /**
     * Shared single dialog, replaced whenever getInstance receives a different Activity.
     */
    protected static BindingDialog instance;
    ResourceHelper resources;
    String username;
    String password;
    int width;
    int height;
    private Activity activity;
    /**
     * Being static, it is shared by every instance and readable through isChecked without one. A
     * value of 1 goes with the "fankuan.png" image and 0 with "fankuan_2.png".
     */
    public static int checked;
    ImageView checkBox;

    Button bindButton;

    private BindingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The first call, and a call with another activity, creates the dialog. Other calls return it.
     */
    public static BindingDialog getInstance(Activity activity) {
        // Activities are compared by reference. Repeated calls from one Activity therefore get the
        // same dialog, with any listeners already set on it.
        if (instance == null || instance.activity != activity) {
            instance = new BindingDialog(activity);
        }
        return instance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dialog calls onCreate once per instance, on its first show, so the window setup and view
        // tree are built only once per instance.
        super.onCreate(savedInstanceState);
        ScreenHelper.init(activity);
        configureWindow();
        buildLayout();
    }

    private void configureWindow() {
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // requestFeature must run before any content is added to the window, which is why
        // configureWindow comes before buildLayout. Calling it after content exists throws an
        // AndroidRuntimeException.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = window.getAttributes();
        // Assigning flags replaces whatever flags the window had with FLAG_FULLSCREEN alone,
        // instead of adding to them.
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.x = 0;
        params.y = 0;
        window.setAttributes(params);
        // A tap outside the content does not dismiss the dialog, so the close icon is the visible
        // way out.
        setCanceledOnTouchOutside(false);
    }

    private void buildLayout() {
        // Each newly built dialog starts the toggle at 1, which matches the "fankuan.png" image
        // given to checkBox further down.
        checked = 1;
        // The root comes from DialogLayouts, which also receives this dialog. The head and body
        // are appended to it near the end of this method.
        LinearLayout root = new DialogLayouts().createDialogLayout(activity, this);

        // ---------------HEAD---------------
        RelativeLayout head = new RelativeLayout(activity);
        head.setPadding(0,0,0,0);
        LinearLayout.LayoutParams head_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        head_lp.weight = 1;
        // Margins written as plain numbers, like this 50, are raw pixels. Sizes passed through
        // DensityUtil.dip2px are computed from the activity instead.
        head_lp.setMargins(0,0,0,50);
        head_lp.gravity = Gravity.CENTER;
        head_lp.height = DensityUtil.dip2px(activity,10);
        head_lp.width = DensityUtil.dip2px(activity,180);
        // Constants.SCREENT_ORIENT picks the head height: 30 in landscape and 50 otherwise, each
        // through dip2px. The 10 assigned just above is always overwritten.
        if (Constants.SCREENT_ORIENT == Configuration.ORIENTATION_LANDSCAPE) {
            head_lp.height = DensityUtil.dip2px(activity,30);
        } else {
            head_lp.height = DensityUtil.dip2px(activity,50);
        }


        TextView headTitle = new TextView(activity);
        headTitle.setText(ResourceUtil.getString(activity, "account_safety_tip"));
        headTitle.setGravity(Gravity.CENTER);
        headTitle.setTextColor(Color.parseColor("#ee934d"));
        headTitle.setTextSize(25);
        RelativeLayout.LayoutParams head_title_lp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        head_title_lp.setMargins(0,40,0,0);
        head_title_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        head_title_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        head_title_lp.height = DensityUtil.dip2px(activity,40);
        head_title_lp.width = DensityUtil.dip2px(activity,250);
        headTitle.setLayoutParams(head_title_lp);

        ImageView close = new ImageView(activity);
        // SDK images are loaded by file name through ResourceHelper rather than by resource id.
        close.setBackground(ResourceHelper.loadSdkDrawable("X.png"));
        RelativeLayout.LayoutParams close_lp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        close_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        close_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        close_lp.height = DensityUtil.dip2px(activity,65);
        close_lp.width = DensityUtil.dip2px(activity,65);
        close.setLayoutParams(close_lp);

        head.addView(headTitle);
        head.addView(close);

        LinearLayout body = new LinearLayout(activity);
        body.setPadding(40,0,40,0);
        body.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams body_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        body_lp.weight = 8;
        body_lp.gravity = Gravity.CENTER;
        body_lp.height = DensityUtil.dip2px(activity,630);
        body_lp.width = DensityUtil.dip2px(activity,330);

        LinearLayout body_part_one = new LinearLayout(activity);
        body_part_one.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams part_one_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The top margin of 40 goes through dip2px, while the bottom margin of 10 stays in raw
        // pixels.
        part_one_lp.setMargins(0, DensityUtil.dip2px(activity,40), 0, 10);
        part_one_lp.weight = 1;
        part_one_lp.height = DensityUtil.dip2px(activity,60);
        body_part_one.setLayoutParams(part_one_lp);

        ImageView bubble = new ImageView(activity);
        bubble.setBackground(ResourceHelper.loadSdkDrawable("quanquan.png"));
        LinearLayout.LayoutParams bubble_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        bubble_lp.height = DensityUtil.dip2px(activity,25);
        bubble_lp.width = DensityUtil.dip2px(activity,25);
        bubble.setLayoutParams(bubble_lp);


        TextView safetyTv = new TextView(activity);
        safetyTv.setTextSize(16);
        safetyTv.setText(ResourceUtil.getString(activity, "binding_tip"));
        safetyTv.setTextColor(Color.parseColor("#868686"));
        LinearLayout.LayoutParams lp_tv = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp_tv.setMargins(15,0,0,0);
        safetyTv.setLayoutParams(lp_tv);

        body_part_one.addView(bubble);
        body_part_one.addView(safetyTv);

        bindButton = new Button(activity);
        bindButton.setPadding(3,3,3,3);
        LinearLayout.LayoutParams bind_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        bind_lp.setMargins(DensityUtil.dip2px(activity,3),DensityUtil.dip2px(activity,40),0,0);
        bind_lp.height = DensityUtil.dip2px(activity,40);
        bind_lp.weight = 1;
        // This second setPadding replaces the 3-pixel padding set above on all four sides. It
        // leaves a left padding of 35 through dip2px and zero on the other sides.
        bindButton.setPadding(DensityUtil.dip2px(activity,35),0,0,0);
        bindButton.setLayoutParams(bind_lp);
        bindButton.setText(ResourceUtil.getString(activity, "start_binding"));
        bindButton.setTextSize(16);
        bindButton.setTextColor(Color.parseColor("#ffffff"));
        bindButton.setBackground(ResourceHelper.loadSdkDrawable("binding_fb_bg.png"));
        // Keeps the "start_binding" text in its own case even under button styles that turn on
        // textAllCaps.
        bindButton.setAllCaps(false);

        LinearLayout body_part_two = new LinearLayout(activity);
        LinearLayout.LayoutParams part_two_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        part_two_lp.setMargins(0,30,0,0);
        part_two_lp.weight = 1;
        part_two_lp.height = DensityUtil.dip2px(activity,30);
        part_two_lp.width = DensityUtil.dip2px(activity,500);
        body_part_two.setLayoutParams(part_two_lp);


        // The starting image "fankuan.png" corresponds to checked == 1, as set at the top of
        // buildLayout.
        checkBox = new ImageView(activity);
        checkBox.setPadding(0,0,0,0);
        checkBox.setBackground(ResourceHelper.loadSdkDrawable("fankuan.png"));
        LinearLayout.LayoutParams checkBox_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        checkBox_lp.setMargins(0,0,0,0);
        checkBox_lp.height = DensityUtil.dip2px(activity,25);
        checkBox_lp.width = DensityUtil.dip2px(activity,25);
        checkBox.setLayoutParams(checkBox_lp);

        TextView textView = new TextView(activity);
        textView.setText(ResourceUtil.getString(activity,"no_more_tip"));
        textView.setTextColor(Color.parseColor("#858585"));
        textView.setTextSize(15);
        LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        tv_lp.rightMargin = 10;
        tv_lp.height = DensityUtil.dip2px(activity,20);
        tv_lp.width = DensityUtil.dip2px(activity,500);
        textView.setLayoutParams(tv_lp);
        body_part_two.addView(checkBox);
        body_part_two.addView(textView);

        body.addView(body_part_one);
        body.addView(bindButton);
        body.addView(body_part_two);
        root.addView(head);
        root.addView(body);

        // The close icon dismisses through closeClickListener. The label and the box share one
        // toggle, so tapping either has the same effect.
        close.setOnClickListener(closeClickListener);
        // A tap on the bind button always uses status 2 in performLogin.
        bindButton.setOnClickListener(bindClickListener);
        checkBox.setOnClickListener(checkClickListener);
        textView.setOnClickListener(checkClickListener);
    }
    /**
     * Flips checked between 1 and 0 and swaps the image to match. Any other value of checked
     * matches neither branch and is left as it is.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(checked == 0){
                checkBox.setBackground(ResourceHelper.loadSdkDrawable("fankuan.png"));
                checked = 1;
            }else if(checked == 1){
                checkBox.setBackground(ResourceHelper.loadSdkDrawable("fankuan_2.png"));
                checked = 0;
            }
        }
    };
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only when the toggle is at 0 does closing store the current date from DateUtils
            // under the "guest" key through AccountPrefs. At 1 it just dismisses.
            if(checked == 0){
                String date=DateUtils.getCurrentDate();
                AccountPrefs.saveBdate(activity,"guest",date);
            }
            dismiss();
        }
    };
    private View.OnClickListener bindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performLogin(2);
        }
    };

    /**
     * Null until setLoginListener is called; while it is null, performLogin reads preferences but
     * calls nothing.
     */
    private FacebookLoginListener loginListener;

    public void setLoginListener(FacebookLoginListener loginListener) {
        this.loginListener = loginListener;
    }
    /**
     * Status 1 sends a Guest with two empty strings, status 2 uses the saved pair, and any other
     * status does nothing. For example, with "UN" = "" and "PW" = "" saved, status 2 calls
     * onWrongSend(1). With "UN" = "a" and "PW" = "", it calls onFacebookLogin with that pair,
     * because only both being empty is rejected.
     */
    public void performLogin(int status) {
        // Runs before any branch, so username and password are non-null even for status 1, where
        // they go unused.
        loadSavedAccount();
        if (loginListener != null) {
            if (status == 1) {
                loginListener.onFacebookLogin(new Guest("", ""));
            } else if (status == 2) {
                if (username.equals("") && password.equals("")) {
                    loginListener.onWrongSend(1);
                } else {
                    loginListener.onFacebookLogin(new Guest(username,
                            password));
                }
            }
        }
    }



    /**
     * Only notifyCancel reaches this listener, and no handler in this class calls notifyCancel.
     */
    private CancelListener cancelListener;

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Does nothing when no cancel listener is set.
     */
    public void notifyCancel() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * Works like the close handler's check but stores the date under the "time" key, and only when
     * checked is 0.
     */
    public void saveTime(){
        if(checked == 0){
            String date=DateUtils.getCurrentDate();
            AccountPrefs.saveBdate(activity,"time",date);
        }
    }

    /**
     * A missing "UN" or "PW" entry yields "", so both fields are non-null after this call.
     */
    public void loadSavedAccount() {
        // The "config" file is opened in MODE_PRIVATE, and OtherChannelBundleDialog reads the same
        // "UN" and "PW" keys from it.
        SharedPreferences prefs = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        username = prefs.getString("UN", "");
        password = prefs.getString("PW", "");
    }

    /**
     * Returns the raw static value: 0 after an odd number of toggles since the last build, and 1
     * otherwise.
     */
    public static int isChecked(){
        return checked;
    }


}
