/*
 * Builds and runs a full-screen registration dialog entirely in code: an account field and a
 * password field, a register button, links to the user agreement and privacy policy, and a row of
 * third-party and guest login buttons. Callers get the one shared instance through getInstance and
 * set the listeners they need before the dialog is shown. The views are created in onCreate, which
 * Android runs on the first show, and show then fills both fields with a fresh random account and
 * password. A register tap checks that neither field is blank, optionally passes through a privacy
 * notice first, throttles repeat taps, and hands a Member to the SignUpListener. The other buttons
 * either call the matching listener or start LINE login, while the title bar's close action and
 * the two links swap this dialog for another one from DialogUtils.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;

import java.security.SecureRandom;
import java.util.Arrays;

import mobi.zendanix.integrate.EventListenter.ActionListener;
import mobi.zendanix.integrate.EventListenter.FacebookLoginListener;
import mobi.zendanix.integrate.EventListenter.GoogleLoginListener;
import mobi.zendanix.integrate.EventListenter.GuestLoginDialogListener;
import mobi.zendanix.integrate.EventListenter.GuestLoginListener;
import mobi.zendanix.integrate.EventListenter.LoginListener;
import mobi.zendanix.integrate.EventListenter.SignUpListener;
import mobi.zendanix.integrate.EventListenter.VoidActionListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.ui.TitleBar;
import mobi.zendanix.integrate.util.AccountPrefs;
import mobi.zendanix.integrate.util.AdjustEvents;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.RandomUtil;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;
import mobi.zendanix.integrate.util.TjEvents;

public class RegisterDialog extends Dialog {

    private Activity activity;

    ImageView passwordToggle;
    EditText accountEdit, passwordEdit;
    ResourceHelper resourceUtil;
    Button registerButton;
    /**
     * passwordVisibility is 1 while the password text is shown in plain form and 0 while it is
     * masked; the eye toggle flips between the two, and buildLayout starts it at 1.
     */
    int state = 0, passwordVisibility = 1;
    /**
     * Filled by loadSavedCredentials from the "UN" and "PW" preference keys; they are null until
     * that method first runs and the empty string when a key is absent.
     */
    String savedUsername, savedPassword;
    private SignUpListener signUpListener;
    ImageView logoView;
    int pendingFlag, retryCount;
    private FacebookLoginListener facebookListener;
    private GoogleLoginListener googleListener;
    private GuestLoginListener guestListener;
    private LoginListener loginListener;
    /**
     * Shared instance handed out by getInstance; it is replaced whenever a different Activity asks
     * for the dialog.
     */
    protected static RegisterDialog instance;
    /**
     * Epoch milliseconds of the last register tap that went through to submitSignUp; starting at 0
     * guarantees the first tap passes the 3-second check.
     */
    private long lastClickTime = 0;

    /**
     * Private, so instances come only from getInstance; nothing here builds views, because that
     * waits for onCreate.
     */
    private RegisterDialog(Activity activity) {
        super(activity);
        ScreenHelper.init(activity);
        this.activity = activity;

        // With cancelable off, the back key does not close the dialog, so the only ways out are
        // the buttons and links that call dismiss.
        setCancelable(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // Returning false consumes no key events, leaving them to the dialog's default
                // handling, which cannot cancel it while cancelable is false.
                return false;
            }
        });
        DebugLog.debugLog("NewUserSignUpDialog111");

    }

    public void setFacebookListener(FacebookLoginListener facebookListener) {
        this.facebookListener = facebookListener;
    }

    public void setGoogleListener(GoogleLoginListener googleListener) {
        this.googleListener = googleListener;
    }

    public void setGuestListener(GuestLoginListener guestListener) {
        this.guestListener = guestListener;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * The first call creates the dialog; later calls return that same dialog, unless they pass
     * another Activity, which gets a new one.
     */
    public static RegisterDialog getInstance(Activity activity) {
        // Reference comparison: a new dialog is built for a different Activity object, even one of
        // the same class, so the dialog never outlives the Activity it was created with.
        if (instance == null || instance.activity != activity) {
            instance = new RegisterDialog(activity);
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.init(activity);
        // The window setup runs before the views are built because
        // requestFeature(FEATURE_NO_TITLE) must be requested before any content is attached to the
        // window; reversing these two calls makes Android throw.
        configureWindow();
        buildLayout();

    }

    private void configureWindow() {

        Window window = getWindow();
        // Taking the whole screen lets the layout from DialogLayouts position the visible card
        // itself instead of relying on the default dialog frame.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A transparent window background keeps the default dialog frame from showing around the
        // rounded card.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams wl = window.getAttributes();

        // Plain assignment replaces every existing window flag with FLAG_FULLSCREEN alone instead
        // of adding it to them.
        wl.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        wl.x = 0;
        wl.y = 0;
        window.setAttributes(wl);
        setCanceledOnTouchOutside(false);
    }

    private void buildLayout() {
        Constants.choose = 0;
        DialogLayouts dl = new DialogLayouts();
        LinearLayout body = dl.createLargeDialogLayout(activity, this, 1);

        TitleBar titleBar = new TitleBar();
        RelativeLayout titlebarView = titleBar
                .setTitle(ResourceUtil.getString(activity, "register"))
                .setBackImage("back1.png").setQuestionImage("btn_question.png")
                .setActionListener(new ActionListener() {

                    @Override
                    public void onStart() {

                        // Reuses one support account id kept under the "crm"/"account" keys, so
                        // the service dialog sees the same id each time it opens on this device.
                        String ticketer = AccountPrefs.getString(activity,
                                "crm", "account");
                        if (TextUtils.isEmpty(ticketer)) {
                            // On first use the id is the prefix plus 9 random characters (15
                            // characters in all), saved at once so later taps read it back instead
                            // of making a new one.
                            ticketer = "mgcrm_" + RandomUtil.randomString(9);
                            AccountPrefs.saveString(activity, "crm", "account",
                                    ticketer);
                        }
                        DialogUtils
                                .openServiceDialog(activity, ticketer);

                    }

                    // Closing hands back to the login dialog.
                    @Override
                    public void onStop() {
                        // Dismiss comes first so the login dialog is not stacked on top of this
                        // one.
                        RegisterDialog.this.dismiss();
                        DialogUtils.showLoginDialog(activity);
                    }
                }).buildView(activity, resourceUtil, true, true);

        LinearLayout fieldsLayout = new LinearLayout(activity);
        fieldsLayout.setPadding(0, 0, 0, 0);
        fieldsLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams fieldsLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fields sit 26dp in from both sides and 18dp below the title bar, matching the 26dp side
        // margins used by the button and the rows below.
        fieldsLayoutParam.setMargins(DensityUtil.dip2px(activity, 26),
                DensityUtil.dip2px(activity, 18), DensityUtil.dip2px(activity, 26), 0);
        fieldsLayout.setLayoutParams(fieldsLayoutParam);

        accountEdit = new EditText(activity);

        accountEdit.setPadding(DensityUtil.dip2px(activity, 14),
                DensityUtil.dip2px(activity, 2), DensityUtil.dip2px(activity, 4),
                DensityUtil.dip2px(activity, 2));
        // setCompoundDrawables draws a drawable only within the bounds already set on it, so the
        // 16x18dp bounds must be set before the icon is attached, or it would not appear.
        Drawable accountIcon = ResourceHelper.loadSdkDrawable("zendanix_id.png");
        accountIcon.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 18));
        accountEdit.setCompoundDrawablePadding(DensityUtil.dip2px(activity, 4));

        accountEdit.setCompoundDrawables(accountIcon, null, null,
                null);
        accountEdit.setHint(ResourceUtil.getString(activity, "mg_login_account"));
        accountEdit.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                DensityUtil.dip2px(activity, 4));
        accountEdit.setBackground(createRoundedDrawable(10, Color.parseColor("#e5e5e5"), Color.parseColor("#e5e5e5"), true, 0));
        LinearLayout.LayoutParams accountParams;
        // Landscape uses a 40dp field height and portrait 44dp, so both fields and the button fit
        // the shorter landscape screen.
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            accountParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(activity, 40));
        } else {
            accountParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(activity, 44));
        }
        accountParams.setMargins(0, DensityUtil.dip2px(activity, 4), 0,
                DensityUtil.dip2px(activity, 10));
        accountParams.gravity = Gravity.CENTER;
        accountEdit.setLayoutParams(accountParams);


        RelativeLayout passwordRow = new RelativeLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        passwordRow.setLayoutParams(layoutParams);

        passwordEdit = new EditText(activity);

        passwordEdit.setCompoundDrawablePadding(DensityUtil.dip2px(activity, 4));
        passwordEdit.setPadding(DensityUtil.dip2px(activity, 14),
                DensityUtil.dip2px(activity, 2), DensityUtil.dip2px(activity, 4),
                DensityUtil.dip2px(activity, 2));
        passwordEdit.setHint(ResourceUtil.getString(activity, "mg_login_password"));
        passwordEdit.setCompoundDrawablePadding(DensityUtil.dip2px(activity, 4));
        passwordEdit
                .setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        DensityUtil.dip2px(activity, 4));
        // This masked type is overwritten near the end of buildLayout, so the password field first
        // appears with its text visible.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        Drawable passwordIcon = ResourceHelper.loadSdkDrawable(
                "zendanix_password.png");
        passwordIcon.setBounds(0, 0, DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 18));
        passwordEdit.setCompoundDrawables(passwordIcon,
                null, null, null);

        passwordEdit.setBackground(createRoundedDrawable(10, Color.parseColor("#e5e5e5"), Color.parseColor("#e5e5e5"), true, 0));
        LinearLayout.LayoutParams passwordParams;
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            passwordParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(activity, 40));
            passwordParams.setMargins(0, DensityUtil.dip2px(activity, 4), 0,
                    DensityUtil.dip2px(activity, 6));
        } else {
            passwordParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(activity, 44));
            passwordParams.setMargins(0, DensityUtil.dip2px(activity, 4), 0,
                    DensityUtil.dip2px(activity, 10));
        }

        passwordEdit.setLayoutParams(passwordParams);


        passwordToggle = new ImageView(activity);
        passwordToggle.setBackground(
                ResourceHelper.loadSdkDrawable("xianshi1.png")
        );
        // The MATCH_PARENT size given here is replaced just below by a fixed 30x30dp square.
        RelativeLayout.LayoutParams passwordToggleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        passwordToggleParams.setMargins(0, 0, 15, 0);
        // The toggle is added to the row after the password field, so RelativeLayout draws it on
        // top of the field's right end, with a 15px right margin.
        passwordToggleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        passwordToggleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        passwordToggleParams.height = DensityUtil.dip2px(activity, 30);
        passwordToggleParams.width = DensityUtil.dip2px(activity, 30);
        passwordToggle
                .setLayoutParams(passwordToggleParams);
        passwordRow.addView(passwordEdit);
        passwordRow.addView(passwordToggle);
        fieldsLayout.addView(accountEdit);
        fieldsLayout.addView(passwordRow);


        registerButton = new Button(activity);
        registerButton.setPadding(0, 0, 0, 0);
        registerButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams actionButtonParams;
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            actionButtonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(activity, 36));
            actionButtonParams.setMargins(DensityUtil.dip2px(activity, 26),
                    DensityUtil.dip2px(activity, 10), DensityUtil.dip2px(activity, 26), 0);
        } else {
            actionButtonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(activity, 44));
            actionButtonParams.setMargins(DensityUtil.dip2px(activity, 26),
                    DensityUtil.dip2px(activity, 16), DensityUtil.dip2px(activity, 26), 0);
        }
        registerButton.setLayoutParams(actionButtonParams);

        // The stroke has the same color as the fill, so the 10px stroke only thickens the edge
        // without showing a border.
        registerButton.setBackground(createRoundedDrawable(10, Color.parseColor("#FFA424"), Color.parseColor("#FFA424"), true, 10));

        registerButton.setText(ResourceUtil.getString(activity, "register"));
        registerButton.setTextColor(Color.parseColor("#FFFFFF"));

        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            registerButton.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    DensityUtil.dip2px(activity, 5));
        } else {
            registerButton.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    DensityUtil.dip2px(activity, 6));
        }
        registerButton.setAllCaps(false);
        // Divider row: two lines with zero width and weight 1 share the space left over by the
        // centred label, so the label stays in the middle at any width.
        LinearLayout otherLoginRow = new LinearLayout(activity);
        LinearLayout.LayoutParams divideLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            divideLayoutParams.setMargins(DensityUtil.dip2px(activity, 26), DensityUtil.dip2px(activity, 6), DensityUtil.dip2px(activity, 26), 0);
        } else {
            divideLayoutParams.setMargins(DensityUtil.dip2px(activity, 26), DensityUtil.dip2px(activity, 10), DensityUtil.dip2px(activity, 26), 0);
        }
        otherLoginRow.setLayoutParams(divideLayoutParams);
        View leftLine = new View(activity);
        leftLine.setBackgroundColor(Color.GRAY);
        // The lines are 0.5dp tall, converted to pixels, which gives a hairline on every density.
        LinearLayout.LayoutParams leftLineParams = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(activity, 0.5f), 1.0f);
        leftLineParams.gravity = Gravity.CENTER_VERTICAL;
        leftLine.setLayoutParams(leftLineParams);
        TextView otherLoginText = new TextView(activity);
        otherLoginText.setTextColor(Color.GRAY);
        otherLoginText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.dip2px(activity, 4));
        otherLoginText.setText(ResourceUtil.getString(activity, "another_login"));
        LinearLayout.LayoutParams otherLoginTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otherLoginTextParams.setMargins(DensityUtil.dip2px(activity, 6), 0, DensityUtil.dip2px(activity, 6), 0);
        otherLoginText.setGravity(4);
        otherLoginText.setLayoutParams(otherLoginTextParams);
        View rightLine = new View(activity);
        rightLine.setBackgroundColor(Color.GRAY);
        LinearLayout.LayoutParams rightLineParams = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(activity, 0.5f), 1.0f);
        rightLineParams.gravity = Gravity.CENTER_VERTICAL;
        rightLine.setLayoutParams(rightLineParams);

        otherLoginRow.addView(leftLine);
        otherLoginRow.addView(otherLoginText);
        otherLoginRow.addView(rightLine);

        // The row holds the agreement lead-in text and the agreement link; the privacy link is not
        // in this row but is added to the body on its own line.
        LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout2.setMargins(DensityUtil.dip2px(activity, 26), DensityUtil.dip2px(activity, 10), DensityUtil.dip2px(activity, 26), 0);
        layout.setLayoutParams(layout2);

        TextView textView = new TextView(activity);
        textView.setText(ResourceUtil.getString(activity, "mg_register_agree_one"));
        textView.setTextColor(Color.parseColor("#0F0816"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.dip2px(activity, 4));
        LinearLayout.LayoutParams agreeTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        agreeTextParams.rightMargin = DensityUtil.dip2px(activity, 6);
        textView.setLayoutParams(agreeTextParams);
        TextView agreementLink = new TextView(activity);
        agreementLink.setText(ResourceUtil.getString(activity, "mg_register_agree_two"));
        agreementLink.setTextColor(Color.parseColor("#278de1"));
        agreementLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.dip2px(activity, 4));
        agreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementLink.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView privacyLink = new TextView(activity);
        privacyLink.setText(ResourceUtil.getString(activity, "mg_register_agree_three"));
        privacyLink.setTextColor(Color.parseColor("#278de1"));
        privacyLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.dip2px(activity, 4));
        privacyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        LinearLayout.LayoutParams privacyLinkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 26dp side margins line the privacy link up with the other rows, since it sits
        // directly in the body and not inside the agreement row.
        privacyLinkParams.setMargins(DensityUtil.dip2px(activity, 26), 0, DensityUtil.dip2px(activity, 26), 0);
        privacyLink.setLayoutParams(privacyLinkParams);


        layout.addView(textView);
        layout.addView(agreementLink);

        RelativeLayout rel_layout = new RelativeLayout(activity);
        // Every social button is placed with ALIGN_PARENT_LEFT plus its own left margin, so
        // horizontal order comes from the margins (0, 36, 72 and 82 or 108dp), not from the order
        // they are added.
        LinearLayout.LayoutParams socialRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        socialRowParams.setMargins(DensityUtil.dip2px(activity, 26), 0, DensityUtil.dip2px(activity, 26), 0);
        rel_layout.setLayoutParams(socialRowParams);
        Button facebookbt = new Button(activity);
        RelativeLayout.LayoutParams faceBookParams;
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            faceBookParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(activity, 36),
                    DensityUtil.dip2px(activity, 26));
        } else {
            faceBookParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(activity, 30),
                    DensityUtil.dip2px(activity, 30));
        }
        // The Facebook button uses a 36dp left margin to sit to the right of the Google button,
        // which has no margin; in landscape it is 36x26dp, wider than the others.
        faceBookParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        faceBookParams.setMargins(DensityUtil.dip2px(activity, 36), 0, 0, 0);
        facebookbt.setLayoutParams(faceBookParams);
        facebookbt.setBackground(ResourceHelper.loadSdkDrawable("zendanix_facebook.png"));

        Button googleBt = new Button(activity);
        RelativeLayout.LayoutParams googleButtonParams;
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            googleButtonParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(activity, 26),
                    DensityUtil.dip2px(activity, 26));
        } else {
            googleButtonParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(activity, 30),
                    DensityUtil.dip2px(activity, 30));
        }
        googleButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        googleBt.setLayoutParams(googleButtonParams);
        googleBt.setBackground(ResourceHelper.loadSdkDrawable("zendanix_google.png"));

        // The guest control is a rounded 0.5dp gray-bordered box aligned to the right edge,
        // holding a smaller centred icon button that takes the clicks.
        RelativeLayout huike_re = new RelativeLayout(activity);
        RelativeLayout.LayoutParams huike_params;
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            huike_params = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(activity, 26),
                    DensityUtil.dip2px(activity, 26));
        } else {
            huike_params = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(activity, 30),
                    DensityUtil.dip2px(activity, 30));
        }
        // The stroke width is converted from 0.5dp to pixels here, while other calls to
        // createRoundedDrawable pass raw pixels.
        huike_re.setBackground(createRoundedDrawable(10, Color.parseColor("#EBEBEB"), Color.GRAY, true, DensityUtil.dip2px(activity, 0.5f)));

        huike_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        huike_re.setLayoutParams(huike_params);

        Button hukui_bt = new Button(activity);
        RelativeLayout.LayoutParams huike_params_two;
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            huike_params_two = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(activity, 14),
                    DensityUtil.dip2px(activity, 14));
        } else {
            huike_params_two = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(activity, 20),
                    DensityUtil.dip2px(activity, 20));
        }
        huike_params_two.addRule(RelativeLayout.CENTER_IN_PARENT);
        hukui_bt.setLayoutParams(huike_params_two);
        hukui_bt.setBackground(ResourceHelper.loadSdkDrawable("zendanix_visitors2.png"));
        huike_re.addView(hukui_bt);

        Button twitterButton = new Button(activity);
        RelativeLayout.LayoutParams twitterParams;
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            twitterParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(activity, 26),
                    DensityUtil.dip2px(activity, 26));
        } else {
            twitterParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(activity, 30),
                    DensityUtil.dip2px(activity, 30));
        }
        // The Twitter button sits 72dp from the left edge, after the Google and Facebook buttons.
        twitterParams.setMargins(DensityUtil.dip2px(activity, 72), 0, 0, 0);
        twitterParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        twitterButton.setLayoutParams(twitterParams);
        twitterButton.setBackground(ResourceHelper.loadSdkDrawable("zendanix_twitter.png"));

        Button lineButton = new Button(activity);
        RelativeLayout.LayoutParams lineParams;
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            lineParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(activity, 26),
                    DensityUtil.dip2px(activity, 26));
        } else {
            lineParams = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(activity, 30),
                    DensityUtil.dip2px(activity, 30));
        }
        // The LINE button moves to 108dp when Twitter is offered, placing it after Twitter;
        // otherwise it sits at 82dp, closing the gap the hidden Twitter button leaves.
        if (DefaultGameMethod.getInstance().loginMethod != null
                && DefaultGameMethod.getInstance().loginMethod.contains("twitter")) {
            lineParams.setMargins(DensityUtil.dip2px(activity, 108), 0, 0, 0);
        } else {
            lineParams.setMargins(DensityUtil.dip2px(activity, 82), 0, 0, 0);
        }

        lineParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lineButton.setLayoutParams(lineParams);
        lineButton.setBackground(ResourceHelper.loadSdkDrawable("zendanix_line.png"));
        rel_layout.addView(googleBt);
        rel_layout.addView(facebookbt);
        rel_layout.addView(huike_re);
        rel_layout.addView(twitterButton);
        rel_layout.addView(lineButton);

        // Top-to-bottom order of the card: title bar, fields, register button, agreement row,
        // privacy link, divider, social buttons.
        body.addView(titlebarView);
        body.addView(fieldsLayout);
        body.addView(registerButton);
        body.addView(layout);
        body.addView(privacyLink);
        body.addView(otherLoginRow);
        body.addView(rel_layout);

        // Only these four use the shared field listeners; the other clickable views get inline
        // listeners below.
        registerButton.setOnClickListener(registerClick);
        facebookbt.setOnClickListener(facebookClick);
        googleBt.setOnClickListener(googleClick);
        passwordToggle.setOnClickListener(passwordToggleClick);
        // restrict the account field to the characters listed in the "restrictions" resource
        accountEdit.setKeyListener(new DigitsKeyListener() {

            @Override
            public int getInputType() {

                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            // The accepted characters are read from the "restrictions" string resource each time
            // the listener asks, so typed characters outside that set are dropped from the account
            // field.
            @Override
            protected char[] getAcceptedChars() {
                return ResourceUtil.getString(activity, "restrictions")
                        .toCharArray();

            }
        });

        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each link dismisses this dialog before opening its document dialog, so the two
                // never show at once.
                RegisterDialog.this.dismiss();
                DialogUtils.showUserAgreementDialog(activity);
            }
        });
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterDialog.this.dismiss();
                DialogUtils.showPrivacyPolicyDialog(activity);
            }
        });
        hukui_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the click with AdjustEvents and two TjEvents calls before handing off to
                // the login listener.
                AdjustEvents.trackLoginOnclick();
                TjEvents.sendPageClickEvent(activity, "3", 5, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                        "", System.currentTimeMillis(), "1.9.2", "");
                TjEvents.sendOnclickEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, 5, System.currentTimeMillis(), "1.9.2", "", 0);
                // loginListener is not null-checked, so setLoginListener must be called before
                // this button can be tapped.
                loginListener.login();
            }
        });
        lineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Builds a LINE login intent for Constants.CHANNEL_ID that asks only for the
                    // profile scope.
                    Intent loginIntent = LineLoginApi.getLoginIntent(
                            activity,
                            Constants.CHANNEL_ID,
                            new LineAuthenticationParams.Builder()
                                    .scopes(Arrays.asList(Scope.PROFILE))
                                    .build());
                    // The result comes back to the Activity's onActivityResult under request code
                    // 12306, so the code that handles it must check for that same number.
                    activity.startActivityForResult(loginIntent, 12306);
                } catch (Exception e) {
                    DebugLog.debugLog("ERROR:" + e.toString());
                }
            }
        });
        // Sets the starting state to visible text with the matching icon and passwordVisibility 1,
        // overriding the masked type set while the field was built.
        passwordToggle
                .setBackground(ResourceHelper.loadSdkDrawable("xianshi1.png"));
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordVisibility = 1;
        // loginMethod is matched by substring, so "line" or "twitter" anywhere in it keeps that
        // button; when loginMethod is null both stay visible.
        if (DefaultGameMethod.getInstance().loginMethod != null) {
            if (!DefaultGameMethod.getInstance().loginMethod.contains("line")) {
                lineButton.setVisibility(View.GONE);
            }
            if (!DefaultGameMethod.getInstance().loginMethod.contains("twitter")) {
                twitterButton.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Records the Facebook click and then asks loginWithFacebook for mode 1, which sends an empty
     * Guest instead of saved credentials.
     */
    private View.OnClickListener facebookClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.e("clickListenerFaceBook", "clickListenerFaceBook");
            AdjustEvents.trackLoginOnclick();
            TjEvents.sendOnclickEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, 3, System.currentTimeMillis(), "1.9.2", "", 0);
            TjEvents.sendPageClickEvent(activity, "3", 2, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                    "", System.currentTimeMillis(), "1.9.2", "");
            loginWithFacebook(1);
        }
    };


    /**
     * Records the Google click and delegates to loginWithGoogle, which does nothing if no Google
     * listener is set.
     */
    private View.OnClickListener googleClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            AdjustEvents.trackLoginOnclick();
            TjEvents.sendOnclickEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, 2, System.currentTimeMillis(), "1.9.2", "", 0);
            TjEvents.sendPageClickEvent(activity, "3", 1, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                    "", System.currentTimeMillis(), "1.9.2", "");
            loginWithGoogle();
        }

    };

    /**
     * Opens the guest-login dialog and wires its outcome to helpCallback below.
     */
    private View.OnClickListener helpClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GuestLoginDialog guestDialog = GuestLoginDialog
                    .obtain(activity);
            guestDialog.setListener(helpCallback);
            guestDialog.show();
        }
    };
    /**
     * Both callbacks close the guest dialog obtained from GuestLoginDialog.obtain; only
     * onGuestLogin goes on to log in as a guest.
     */
    GuestLoginDialogListener helpCallback = new GuestLoginDialogListener() {

        @Override
        public void onGuestLogin() {
            GuestLoginDialog guestDialog = GuestLoginDialog
                    .obtain(activity);
            guestDialog.dismiss();
            loginAsGuest();

        }

        @Override
        public void onRegister() {
            GuestLoginDialog guestDialog = GuestLoginDialog
                    .obtain(activity);
            guestDialog.dismiss();

        }

    };
    /**
     * Two-state toggle keyed on passwordVisibility: 0 switches to visible text and icon
     * "xianshi1", 1 switches to masked input and icon "xianshi"; any other value leaves everything
     * unchanged.
     */
    private View.OnClickListener passwordToggleClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (passwordVisibility == 0) {
                passwordToggle.setBackground(ResourceHelper
                        .loadSdkDrawable("xianshi1.png"));
                // The visible variation is set without TYPE_CLASS_TEXT, exactly matching the
                // starting state set in buildLayout.
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                passwordVisibility = 1;
            } else if (passwordVisibility == 1) {

                passwordToggle.setBackground(ResourceHelper
                        .loadSdkDrawable("xianshi.png"));
                // TYPE_CLASS_TEXT is combined with the password variation here, since a variation
                // takes effect only together with its input class.
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                passwordVisibility = 0;
            }
        }
    };

    /**
     * Same effect as the title bar's close action: drop this dialog and return to the login
     * dialog.
     */
    private View.OnClickListener closeClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RegisterDialog.this.dismiss();
            DialogUtils.showLoginDialog(activity);
        }
    };

    /**
     * Refills both fields the same way show does, "G" plus 8 random characters and an 8-character
     * password, and switches the password field to visible text so the user can read the new
     * value.
     */
    private View.OnClickListener randomAccountClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String randomText = generateRandomAccount();
            accountEdit
                    .setText("G" + randomText);
            passwordEdit.setText(generateRandomPassword());
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordToggle.setBackground(ResourceHelper
                    .loadSdkDrawable("xianshi1.png"));
        }
    };

    /**
     * Uses the credentials saved under "UN"/"PW": when both are empty it asks for a new guest
     * sign-up, otherwise it logs in with the saved pair, even if only one of them is set.
     */
    public void loginAsGuest() {

        if (guestListener != null) {
            loadSavedCredentials();
            if (savedUsername.equals("") && savedPassword.equals("")) {
                guestListener.onGuestSignUp();
            } else {
                guestListener.onGuestLogin(new Guest(savedUsername,
                        savedPassword));
            }
        }

    }

    // facebook登录
    public void loginWithFacebook(int flag) {
        // Credentials are loaded before the listener check, so the saved fields are refreshed even
        // when no Facebook listener is set.
        loadSavedCredentials();

        if (facebookListener != null) {
            // Mode 1 logs in with an empty Guest; mode 2 uses the saved pair, or reports
            // onWrongSend(1) when both saved values are empty; any other mode does nothing.
            if (flag == 1) {

                facebookListener.onFacebookLogin(new Guest("", ""));
            } else if (flag == 2) {
                if (savedUsername.equals("") && savedPassword.equals("")) {
                    facebookListener.onWrongSend(1);
                } else {

                    facebookListener.onFacebookLogin(new Guest(savedUsername,
                            savedPassword));
                }

            }

        }
    }

    public void loginWithGoogle() {
        if (googleListener != null) {
            googleListener.onGoogleLogin();
        }
    }

    /**
     * Reads the private "config" preferences; the "" defaults mean the saved fields are non-null
     * once this returns, which the equals("") checks in the login methods depend on.
     */
    public void loadSavedCredentials() {
        SharedPreferences appConfigSharedPreferences = activity
                .getSharedPreferences("config", Activity.MODE_PRIVATE);

        savedUsername = appConfigSharedPreferences.getString("UN", "")
                .toString();
        savedPassword = appConfigSharedPreferences.getString("PW", "")
                .toString();
    }


    public void setSignUpListener(SignUpListener signUpListener) {
        this.signUpListener = signUpListener;
    }

    /**
     * Two branches with the same steps: when isShowPrivacyDialog is set, the steps wait inside the
     * privacy notice's confirm callback, otherwise they run right away.
     */
    private View.OnClickListener registerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DefaultGameMethod.getInstance().isShowPrivacyDialog) {

                DialogUtils.openPrivacyNoticeDialog(activity, false, new VoidActionListener() {
                    @Override
                    public void onAction() {
                        TjEvents.sendOnclickEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, 6, System.currentTimeMillis(), "1.9.2", "", 0);
                        TjEvents.sendPageClickEvent(activity, "3", 6, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                                "", System.currentTimeMillis(), "1.9.2", "");

                        // The account is checked before the password, so when both are blank only
                        // the account-blank message is sent.
                        if (accountEdit.getEditableText().toString().equals("")) {
                            submitSignUp(1);
                        } else if (passwordEdit.getEditableText().toString().equals("")) {
                            submitSignUp(2);
                        } else {
                            // The Handler is created on the UI thread, so the restore of the
                            // "bottom2" background after 3000ms runs on the UI thread; the delay
                            // matches the throttle window below.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            registerButton.setBackground(ResourceHelper.
                                                    loadSdkDrawable("bottom2.png"));
                                        }
                                    }, 3000);
                                }
                            });

                            // The "bottom4" background shows at once and is restored after 3
                            // seconds whether or not this tap is accepted; each tap schedules its
                            // own restore.
                            long currentTime = System.currentTimeMillis();
                            registerButton.setBackground(
                                    ResourceHelper.
                                            loadSdkDrawable("bottom4.png"));

                            // ignore repeated taps within 3 seconds
                            if (currentTime - lastClickTime > 3000) {
                                lastClickTime = currentTime;
                                submitSignUp(0);
                            }
                            // The privacy notice is closed only after a submit attempt; on a
                            // blank-field error it stays open for the user to edit and confirm
                            // again.
                            DialogUtils.closePrivacyNoticeDialog(activity);
                        }
                    }
                });
            } else {

                // Same click tracking as the privacy branch, sent at once because no notice has to
                // be confirmed first.
                TjEvents.sendOnclickEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, 6, System.currentTimeMillis(), "1.9.2", "", 0);
                TjEvents.sendPageClickEvent(activity, "3", 6, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,
                        "", System.currentTimeMillis(), "1.9.2", "");

                if (accountEdit.getEditableText().toString().equals("")) {
                    submitSignUp(1);
                } else if (passwordEdit.getEditableText().toString().equals("")) {
                    submitSignUp(2);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    registerButton.setBackground(ResourceHelper.
                                            loadSdkDrawable("bottom2.png"));
                                }
                            }, 3000);
                        }
                    });

                    // Same 3-second throttle as the privacy branch, sharing lastClickTime, so taps
                    // through either path count against one window.
                    long currentTime = System.currentTimeMillis();
                    registerButton.setBackground(
                            ResourceHelper.
                                    loadSdkDrawable("bottom4.png"));

                    // ignore repeated taps within 3 seconds
                    if (currentTime - lastClickTime > 3000) {
                        lastClickTime = currentTime;
                        submitSignUp(0);
                    }
                }
            }


        }


    };

    /**
     * Dispatches by flag: 0 sends the current field texts as a Member together with the constant
     * 1, 1 and 2 report the account- or password-blank string resource, and other flags or a
     * missing listener send nothing.
     */
    public void submitSignUp(int flag) {

        if (signUpListener != null) {
            if (flag == 0) {
                signUpListener
                        .onNewUserSignUp(
                                new Member(accountEdit.getEditableText()
                                        .toString(), passwordEdit
                                        .getEditableText().toString()), 1);
            } else if (flag == 1) {
                signUpListener.onWrongSend(ResourceUtil.getString(activity,
                        "account_unable_blank"));
            } else if (flag == 2) {
                signUpListener.onWrongSend(ResourceUtil.getString(activity,
                        "password_unable_blank"));
            }

        }

    }

    /**
     * Eight characters from RandomUtil; show and randomAccountClick both prefix it with "G",
     * giving a 9-character account.
     */
    public static String generateRandomAccount() {
        return RandomUtil.randomString(8);
    }

    /**
     * A single SecureRandom is shared by every password draw, so it is not re-seeded on each call.
     */
    private static final SecureRandom PASSWORD_RANDOM = new SecureRandom();

    /**
     * Each of the 8 characters is drawn uniformly from 26 lowercase letters and 10 digits, so
     * there are 36^8, about 2.8 trillion, possible passwords.
     */
    private static String generateRandomPassword() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(PASSWORD_RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * The fields are filled only after super.show(), because the first show is what runs onCreate
     * and creates the EditTexts; filling them earlier on a new dialog would hit null fields.
     */
    @Override
    public void show() {
        super.show();
        // Each show replaces whatever the user typed before with a new random account and
        // password.
        String randomText = generateRandomAccount();
        accountEdit.setText("G" + randomText);
        passwordEdit.setText(generateRandomPassword());

    }

    /**
     * Builds a background with four equally rounded corners; the radius and stroke width are in
     * pixels, and a stroke width of 0 draws no border.
     */
    public GradientDrawable createRoundedDrawable(int cornerRadius, int backgroundColor, int strokeColor, boolean isFilled, int strokeWidth) {
        // GradientDrawable takes an x and y radius for each of the four corners, hence 8 entries;
        // a cornerRadius of 10 puts 10px in all 8.
        float[] radii = new float[8];
        for (int i = 0; i < radii.length; i++) {
            radii[i] = cornerRadius;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(radii);
        // With isFilled false only the stroke shows, because the inside is transparent and
        // backgroundColor is ignored.
        if (isFilled) {
            gradientDrawable.setColor(backgroundColor);
        } else {
            gradientDrawable.setColor(Color.TRANSPARENT);
        }
        // The stroke is always applied; callers that want no border pass 0, as the two input
        // fields do.
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

}
