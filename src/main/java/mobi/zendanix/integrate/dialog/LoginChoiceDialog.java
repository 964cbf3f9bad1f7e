/*
 * Shows a full-screen login chooser whose buttons start a third-party, account or visitor login,
 * or open a service dialog. When isShowPrivacyDialog is set and the stored "other_login" privacy
 * flag is not true, a login tap closes this dialog and opens the privacy notice instead.
 * getInstance keeps one shared object, replaced when another Activity asks. The caller sets
 * listeners and shows it, and onCreate builds the window and views on the first show. Google,
 * Facebook and visitor taps send click events, then hand control to their listener.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;

import java.util.Arrays;
import java.util.List;

import mobi.zendanix.integrate.EventListenter.FacebookLoginListener;
import mobi.zendanix.integrate.EventListenter.GoogleLoginListener;
import mobi.zendanix.integrate.EventListenter.LoginListener;
import mobi.zendanix.integrate.EventListenter.SignUpListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.object.Account;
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

/**
 * <p>Title: LoginChoiceDialog</p>
 * <p>Description: 渠道登录</p>
 */
public class LoginChoiceDialog extends Dialog {
    private ResourceHelper assetLoader;
    /**
     * Single shared dialog. getInstance creates it on the first call and for another Activity, and
     * otherwise returns the same object, so listeners set on it stay in place across later shows.
     */
    public static LoginChoiceDialog instance = null;

    /**
     * Same gate in every login listener: with the privacy dialog enabled and "other_login" not
     * stored as true, this dialog closes and the privacy notice opens; otherwise the login runs at
     * once. The flag is read on each tap, so a value saved by the notice counts the next time this
     * dialog is shown.
     */
    private View.OnClickListener googleClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (DefaultGameMethod.getInstance().isShowPrivacyDialog) {
                if (!AccountPrefs.getBoolean(activity, "privacy", "other_login")) {
                    LoginChoiceDialog.this.dismiss();
                    DialogUtils.openPrivacyNoticeDialog(activity, true, null);
                } else {
                    googleLogin();
                }
            } else {
                googleLogin();
            }
        }
    };
    /**
     * Listeners are plain fields set by the host. googleLogin and facebookLogin do nothing when
     * theirs is null, while visitorLogin and onBackPressed call theirs without a check.
     */
    private GoogleLoginListener googleListener;
    private FacebookLoginListener facebookListener;
    private GameSDKLoginListener loginListener;
    private SignUpListener callbackListener;
    /**
     * Same privacy gate as the Google listener, leading to facebookLogin.
     */
    private View.OnClickListener facebookClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (DefaultGameMethod.getInstance().isShowPrivacyDialog) {
                if (!AccountPrefs.getBoolean(activity, "privacy", "other_login")) {
                    LoginChoiceDialog.this.dismiss();
                    DialogUtils.openPrivacyNoticeDialog(activity, true, null);
                } else {
                    facebookLogin();
                }
            } else {
                facebookLogin();
            }
        }
    };

    /**
     * Same privacy gate, leading to mgLogin, which swaps this dialog for the account login dialog.
     */
    private View.OnClickListener mgClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (DefaultGameMethod.getInstance().isShowPrivacyDialog) {
                if (!AccountPrefs.getBoolean(activity, "privacy", "other_login")) {
                    LoginChoiceDialog.this.dismiss();
                    DialogUtils.openPrivacyNoticeDialog(activity, true, null);
                } else {
                    mgLogin();
                }
            } else {
                mgLogin();
            }
        }
    };

    /**
     * Same privacy gate, leading to visitorLogin; it is attached to the visitor row and to the
     * separate visitor button.
     */
    private View.OnClickListener visitorClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (DefaultGameMethod.getInstance().isShowPrivacyDialog) {
                if (!AccountPrefs.getBoolean(activity, "privacy", "other_login")) {
                    LoginChoiceDialog.this.dismiss();
                    DialogUtils.openPrivacyNoticeDialog(activity, true, null);
                } else {
                    visitorLogin();
                }
            } else {
                visitorLogin();
            }
        }
    };
    private LoginListener visitorListener;
    private Activity activity;

    private LoginChoiceDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Later calls with the same activity return the existing dialog; another activity gets a new
     * one bound to it.
     */
    public static LoginChoiceDialog getInstance(Activity activity) {
        // Activities are compared by reference: the same Activity gets the existing dialog with
        // its listeners, any other gets a new one that replaces the shared instance.
        if (instance == null || instance.activity != activity) {
            instance = new LoginChoiceDialog(activity);
        }
        return instance;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen settings are applied to the activity before this dialog's window is set up and
        // its views are built.
        ScreenHelper.applyScreenSettings(activity);
        setupWindow();
        buildLoginLayout();
    }

    private void setupWindow() {
        Window window = getWindow();
        // -1 is MATCH_PARENT for both sides, so the window covers the screen; the transparent
        // background lets the activity show around the fixed-size content.
        window.setLayout(-1, -1);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Must come before setContentView in buildLoginLayout, since the title feature can only be
        // requested before content is added to the window.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Plain assignment replaces every flag already on the window, so FLAG_FULLSCREEN is the
        // only one left set.
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        LoginChoiceDialog.this.setCanceledOnTouchOutside(false);
    }

    private void buildLoginLayout() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the content size comes only from the params passed to
        // setContentView below.
        ConstraintLayout layout = (ConstraintLayout) inflater.inflate(ResourceUtil.getLayoutId(activity, "zendanix_choose_login_layout"), null);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Landscape gets 320 x 300 dp and portrait 320 x 344 dp; both pass through dip2px.
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            layoutParams.height = DensityUtil.dip2px(activity, 300);
            layoutParams.width = DensityUtil.dip2px(activity, 320);
        } else {
            layoutParams.height = DensityUtil.dip2px(activity, 344);
            layoutParams.width = DensityUtil.dip2px(activity, 320);
        }


        this.setContentView(layout, layoutParams);
        // Each view is looked up by a resource name resolved at run time. The setOnClickListener
        // calls below need every one of these ids to exist in the inflated layout.
        ImageView mgCrmView = (ImageView) layout.findViewById(ResourceUtil.getId(activity, "zendanix_mgcrm_img"));
        ImageView visitorsLoginIconView = (ImageView) layout.findViewById(ResourceUtil.getId(activity, "zendanix_visitors_login_icon"));
        View visitorsLoginBgView = layout.findViewById(ResourceUtil.getId(activity, "zendanix_visitors_login_bg"));
        TextView visitorsLoginTV = (TextView) layout.findViewById(ResourceUtil.getId(activity, "zendanix_visitors_login_tv"));

        ImageView mgLoginIconView = (ImageView) layout.findViewById(ResourceUtil.getId(activity, "zendanix_mg_login_icon"));
        View mgLoginBgView = layout.findViewById(ResourceUtil.getId(activity, "zendanix_mg_login_bg"));
        TextView mgLoginTV = (TextView) layout.findViewById(ResourceUtil.getId(activity, "zendanix_mg_login_tv"));


        ImageView facebookLoginIconView = (ImageView) layout.findViewById(ResourceUtil.getId(activity, "zendanix_facebook_login_icon"));
        View facebookLoginBgView = layout.findViewById(ResourceUtil.getId(activity, "zendanix_facebook_login_bg"));
        TextView facebookLoginTV = (TextView) layout.findViewById(ResourceUtil.getId(activity, "zendanix_facebook_login_tv"));

        ImageView googleLoginIconView = (ImageView) layout.findViewById(ResourceUtil.getId(activity, "zendanix_google_login_icon"));
        View googleLoginBgView = layout.findViewById(ResourceUtil.getId(activity, "zendanix_google_login_bg"));
        TextView googleLoginTV = (TextView) layout.findViewById(ResourceUtil.getId(activity, "zendanix_google_login_tv"));

        LinearLayout visitorsBtn = (LinearLayout) layout.findViewById(ResourceUtil.getId(activity, "default_visitors_btn"));

        // The icon, background and label of a row share one listener, so a tap anywhere on the row
        // gives the same result.
        googleLoginBgView.setOnClickListener(googleClickListener);
        googleLoginIconView.setOnClickListener(googleClickListener);
        googleLoginTV.setOnClickListener(googleClickListener);


        facebookLoginBgView.setOnClickListener(facebookClickListener);
        facebookLoginIconView.setOnClickListener(facebookClickListener);
        facebookLoginTV.setOnClickListener(facebookClickListener);


        mgLoginBgView.setOnClickListener(mgClickListener);
        mgLoginTV.setOnClickListener(mgClickListener);
        mgLoginIconView.setOnClickListener(mgClickListener);


        visitorsLoginIconView.setOnClickListener(visitorClickListener);
        visitorsLoginBgView.setOnClickListener(visitorClickListener);
        visitorsLoginTV.setOnClickListener(visitorClickListener);
        visitorsBtn.setOnClickListener(visitorClickListener);

        // Hides the separate visitor button when loginMethod names line or twitter. contains is
        // called here before the null check further down, so loginMethod must be non-null by this
        // point.
        if (DefaultGameMethod.getInstance().loginMethod.contains("line") || DefaultGameMethod.getInstance().loginMethod.contains("twitter")) {

            visitorsBtn.setVisibility(View.GONE);
        } else {
            visitorsBtn.setVisibility(View.VISIBLE);
        }
        ImageView twitter = (ImageView) layout.findViewById(ResourceUtil.getId(activity, "zendanix_twitter_login_btn"));
        twitter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (DefaultGameMethod.getInstance().isShowPrivacyDialog) {
                    if (!AccountPrefs.getBoolean(activity, "privacy", "other_login")) {
                        LoginChoiceDialog.this.dismiss();
                        DialogUtils.openPrivacyNoticeDialog(activity, true, null);
                    }
                }
            }
        });
        ImageView line = (ImageView) layout.findViewById(ResourceUtil.getId(activity, "zendanix_line_login_btn"));
        line.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (DefaultGameMethod.getInstance().isShowPrivacyDialog) {
                    if (!AccountPrefs.getBoolean(activity, "privacy", "other_login")) {
                        LoginChoiceDialog.this.dismiss();
                        DialogUtils.openPrivacyNoticeDialog(activity, true, null);
                    } else {
                        try {
                            // Asks the LINE SDK for a login intent for Constants.CHANNEL_ID with
                            // only the PROFILE scope. The result goes to the activity's
                            // onActivityResult under request code 12306, not to this dialog, which
                            // stays open.
                            Intent loginIntent = LineLoginApi.getLoginIntent(
                                    activity,
                                    Constants.CHANNEL_ID,
                                    new LineAuthenticationParams.Builder()
                                            .scopes(Arrays.asList(Scope.PROFILE)).build());
                            activity.startActivityForResult(loginIntent, 12306);

                        } catch (Exception e) {
                            DebugLog.debugLog("ERROR:" + e.toString());

                        }
                    }
                } else {
                    // The same LINE login start, taken when the privacy dialog is turned off.
                    try {
                        Intent loginIntent = LineLoginApi.getLoginIntent(
                                activity,
                                Constants.CHANNEL_ID,
                                new LineAuthenticationParams.Builder()
                                        .scopes(Arrays.asList(Scope.PROFILE)).build());
                        activity.startActivityForResult(loginIntent, 12306);

                    } catch (Exception e) {
                        DebugLog.debugLog("ERROR:" + e.toString());

                    }
                }
            }
        });

        mgCrmView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The service id is made once: "mgcrm_" plus nine characters from RandomUtil,
                // saved under crm/account. Later taps read the saved id back. TextUtils.isEmpty
                // treats both null and an empty string as missing.
                String crm = AccountPrefs.getString(activity, "crm", "account");
                if (TextUtils.isEmpty(crm)) {
                    crm = "mgcrm_" + RandomUtil.randomString(9);
                    AccountPrefs.saveString(activity, "crm", "account", crm);
                }
                DialogUtils.openServiceDialog(activity, crm);
            }
        });

        // Hides the line and twitter images unless loginMethod names them; when loginMethod is
        // null both stay visible.
        if (DefaultGameMethod.getInstance().loginMethod != null) {
            if (!DefaultGameMethod.getInstance().loginMethod.contains("line")) {
                line.setVisibility(View.GONE);
            }
            if (!DefaultGameMethod.getInstance().loginMethod.contains("twitter")) {
                twitter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With no Google listener set, nothing happens, not even the click events. Otherwise the tap
     * is tracked by AdjustEvents and by two TjEvents calls (onclick code 2, page click code 1),
     * then the listener starts the login.
     */
    private void googleLogin() {
        if (googleListener != null) {
            AdjustEvents.trackLoginOnclick();
            TjEvents.sendOnclickEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, 2, System.currentTimeMillis(), "1.9.2", "", 0);
            TjEvents.sendPageClickEvent(activity, "1", 1, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, "", System.currentTimeMillis(), "1.9.2", "");
            googleListener.onGoogleLogin();
        }
    }

    /**
     * Same shape as googleLogin, with onclick code 3 and page click code 2. The listener gets a
     * Guest built from two empty strings.
     */
    private void facebookLogin() {
        if (facebookListener != null) {
            AdjustEvents.trackLoginOnclick();
            TjEvents.sendOnclickEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, 3, System.currentTimeMillis(), "1.9.2", "", 0);
            TjEvents.sendPageClickEvent(activity, "1", 2, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, "", System.currentTimeMillis(), "1.9.2", "");
            facebookListener.onFacebookLogin(new Guest("", ""));
        }
    }

    /**
     * Only the page click event is sent, with code 3. Both branches apply the screen settings,
     * open the login dialog through DialogUtils and then dismiss this dialog.
     */
    private void mgLogin() {
        TjEvents.sendPageClickEvent(activity, "1", 3, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, "", System.currentTimeMillis(), "1.9.2", "");
        List<Account> accounts = AccountPrefs.loadAccountsFiltered(activity);
        if (accounts != null && accounts.size() > 0) {
            ScreenHelper.applyScreenSettings(activity);
            DialogUtils.showLoginDialog(activity);
            dismiss();
        } else {

            ScreenHelper.applyScreenSettings(activity);
            DialogUtils.showLoginDialog(activity);
            dismiss();
        }
    }

    /**
     * Sends onclick and page click events, both with code 5. There is no null check here, so
     * setVisitorListener must be called before the visitor choice can be tapped.
     */
    private void visitorLogin() {
        AdjustEvents.trackLoginOnclick();
        TjEvents.sendOnclickEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, 5, System.currentTimeMillis(), "1.9.2", "", 0);
        TjEvents.sendPageClickEvent(activity, "1", 5, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, "", System.currentTimeMillis(), "1.9.2", "");
        visitorListener.login();
    }

    public void setFacebookListener(FacebookLoginListener facebookListener) {
        this.facebookListener = facebookListener;
    }

    public void setGoogleListener(GoogleLoginListener googleListener) {
        this.googleListener = googleListener;
    }

    public void setLoginListener(GameSDKLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setCallbackListener(SignUpListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    public LoginListener getVisitorListener() {
        return visitorListener;
    }

    public void setVisitorListener(LoginListener visitorListener) {
        this.visitorListener = visitorListener;
    }

    /**
     * Back dismisses this dialog and reports a cancel. setLoginListener must have been
     * called before the user can press back.
     */
    public void onBackPressed() {
        dismiss();
        loginListener.onLoginCancel();
    }

    /**
     * Returns eight characters from RandomUtil.randomString, the helper that also builds the
     * nine-character service id.
     */
    public static String generateRandomName() {
        return RandomUtil.randomString(8);
    }

    /**
     * 创建带背景色和圆角的Drawable
     *
     * @param radius      圆角半径px
     * @param backColor   背景颜色
     * @param strokeColor 边框颜色
     * @param isfill      是否填充
     * @param strokeWidth 边框宽度
     * @return Drawable
     */
    public GradientDrawable createRoundedBackground(int radius, int backColor, int strokeColor, boolean isfill, int strokeWidth) {
        // All eight entries get the same radius because GradientDrawable reads them as x and y
        // pairs for the four corners, top-left first and then clockwise; a radius of 12 rounds
        // every corner by 12 px.
        float[] outerRadius = new float[8];
        outerRadius[0] = radius;
        outerRadius[1] = radius;
        outerRadius[2] = radius;
        outerRadius[3] = radius;
        outerRadius[4] = radius;
        outerRadius[5] = radius;
        outerRadius[6] = radius;
        outerRadius[7] = radius;
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadii(outerRadius);//共设置8个值
        // With isfill false the body is transparent, so backColor has no effect and only the
        // stroke shows.
        if (!isfill) {//不填充
            gd.setColor(Color.TRANSPARENT);
        } else {
            gd.setColor(backColor);
        }
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    /**
     * Agree starts the Facebook login with an empty Guest, the same call facebookLogin makes but
     * without its click events or null check. Cancel only closes the alert.
     */
    private void showFacebookPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("The game needs your information to bind an account. Your friend relationship is required to use the friend ranking function. We will not let out any content or information of yours.");
        builder.setPositiveButton("Agree", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                facebookListener.onFacebookLogin(new Guest("", ""));
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }
}
