/*
 * Builds and runs a full-screen login dialog that cannot be cancelled, one per activity. It has
 * account and password fields, a dropdown of saved accounts, sign-in, register and forgot-password
 * links, and quick-login icons for Google, Facebook, Twitter, LINE and visitor play. Every view is
 * created in code during onCreate, so the fields exist only after the first show(); show() then
 * refreshes the dropdown and prefills the last account. The dialog never logs in by itself: each
 * button records click statistics and hands off to a listener set from outside, or to the LINE SDK
 * login activity. Saved credentials come from SharedPreferences files such as "menber" and
 * "config".
 */
package mobi.zendanix.integrate.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.GameSDKLoginListener;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.httputil.bean.Member;
import mobi.zendanix.integrate.util.DensityUtil;

import static mobi.zendanix.integrate.util.DensityUtil.dp;

public class LoginDialog extends Dialog {

  ImageView passwordToggleIcon;
  Button spareButton;
  EditText accountField;
  EditText passwordField;
  Button signInButton;
  /**
   * Popup of saved accounts anchored under accountField. It is created in initViews and given a
   * fresh adapter on every show(), so it is null until onCreate has run.
   */
  private ListPopupWindow accountDropdown;
  mobi.zendanix.integrate.util.ResourceHelper drawableLoader;
  int tag;
  /**
   * Shared dialog returned by getInstance; it belongs to one activity and is replaced when a
   * different activity asks for it.
   */
  protected static LoginDialog instance;
  /**
   * Notified of a cancel when the back key is released, so it must be set before the user can
   * press back.
   */
  private GameSDKLoginListener loginListener;
  private mobi.zendanix.integrate.EventListenter.FacebookLoginListener facebookListener;
  private mobi.zendanix.integrate.EventListenter.GoogleLoginListener googleListener;
  private mobi.zendanix.integrate.EventListenter.MemberLoginListener memberListener;
  private mobi.zendanix.integrate.EventListenter.SignUpListener guestListener;
  /**
   * Called by the visitor button with no arguments; the listener alone decides what that login
   * does.
   */
  private mobi.zendanix.integrate.EventListenter.LoginListener thirdPartyLoginListener;
  String[] temp1;
  /**
   * Filled by loadStoredCredentials from the "config" preferences; loginWithFacebook(2) reads them
   * only after that call.
   */
  String
          storedUserName,
          storedPassword;
  /**
   * Default pair copied from the first saved account by loadSavedAccounts. Both start empty, so
   * the equals checks in fillSavedCredentials never see null and leave the fields untouched when
   * nothing is saved.
   */
  String
          userNameCode = "",
          passwordCode = "";
  /**
   * Replaced on each dropdown pick with a fresh filtered load, so the clicked position is looked
   * up in current storage.
   */
  List<mobi.zendanix.integrate.object.Account> list = new ArrayList<>();
  int ballklistLegnth;
  int state;
  public Activity activity;


  //google快速登录
  private View.OnClickListener googleClickListener = new View.OnClickListener() {
    public void onClick(View v) {


      // Each login click records a generic login click, then a click event and a page-click event.
      // The numeric code (2 here, 3 Facebook, 1 sign-in, 5 visitor) and the page slot tell the
      // buttons apart before control passes to the login call.
      mobi.zendanix.integrate.util.AdjustEvents.trackLoginOnclick();
      mobi.zendanix.integrate.util.TjEvents.sendOnclickEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, 2, System.currentTimeMillis(), "1.9.2", "",0);
      mobi.zendanix.integrate.util.TjEvents.sendPageClickEvent(activity,"2",1,Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,"",System.currentTimeMillis(), "1.9.2","");
      // Delegates to loginWithGoogle, which does nothing if no Google listener is set.
      loginWithGoogle();
    }
  };

  private View.OnClickListener facebookClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Log.e("clickListenerFaceBook","clickListenerFaceBook");
      //快速登录

      //统计
      mobi.zendanix.integrate.util.AdjustEvents.trackLoginOnclick();
      mobi.zendanix.integrate.util.TjEvents.sendOnclickEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, 3, System.currentTimeMillis(), "1.9.2", "",0);
      mobi.zendanix.integrate.util.TjEvents.sendPageClickEvent(activity,"2",2,Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,"",System.currentTimeMillis(), "1.9.2","");
      // Type 1 sends an empty Guest to the Facebook listener rather than stored credentials; see
      // loginWithFacebook.
      loginWithFacebook(1);
    }
  };

  //下拉按钮单击监听

  private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
      // Opens the dropdown only when the finger lifts inside the right-hand compound drawable,
      // widened by 20 px of slack. Index 2 of getCompoundDrawables is the right drawable, which
      // accountField always has. Example: on a 600 px field with a 54 px arrow, the list opens for
      // x at or beyond 526. Returning true consumes that touch; every other touch falls through to
      // normal editing.
      if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= v.getWidth()- ((EditText)v).getCompoundDrawables()[2].getBounds().width()-20) {
        accountDropdown.show();
        return true;
      }
      return false;
    }
  };

  //下拉账号item点击事件

  private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Reloads the same filtered list the adapter was built from, so position maps to the row the
      // user saw as long as storage has not changed since show().
      list = mobi.zendanix.integrate.util.AccountPrefs.loadAccountsFiltered(activity);

      accountField.setText(list.get(position).getUserName());
      passwordField.setText(list.get(position).getPassword());
      accountDropdown.dismiss();

    }
  };

  //登录按钮单击监听
  private View.OnClickListener signInClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      //统计
      mobi.zendanix.integrate.util.AdjustEvents.trackLoginOnclick();
      // The typed account name goes with the click statistics before any validation, so blank
      // names are reported too.
      mobi.zendanix.integrate.util.TjEvents.sendOnclickEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, 1, System.currentTimeMillis(), "1.9.2",accountField.getEditableText().toString(),0);
      mobi.zendanix.integrate.util.TjEvents.sendPageClickEvent(activity,"2",3,Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,accountField.getEditableText().toString(),System.currentTimeMillis(), "1.9.2",accountField.getEditableText().toString());

      // Blank checks use exact equality with the empty string, so spaces count as input. The
      // account is checked first: code 1 means no account, 2 means no password, and 0 means both
      // are present and a login is attempted.
      if (accountField.getEditableText().toString().equals("")){

        memberLogin(1);
      }else if(passwordField.getEditableText().toString().equals("")){

        memberLogin(2);
      }
      else memberLogin(0);

    }
  };

  //密码可视化监听
  private View.OnClickListener passwordClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Flips the global 0/1 flag in Constants.choose and swaps the eye icon to match. initViews
      // resets the flag to 0, and getPasswordVisibility reads it back. Any other value matches
      // neither branch and is left as it is.
      if (Constants.choose == 0){
      passwordToggleIcon.setBackground(drawableLoader.loadSdkDrawable("fankuan.png"));
      Constants.choose = 1;
      }
      else if (Constants.choose == 1){
        passwordToggleIcon.setBackground(drawableLoader.loadSdkDrawable("fankuan_2.png"));
        Constants.choose = 0;
      }
    }
  };

  //保存监听
  private View.OnClickListener forgetPasswordClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      // Closes this dialog before opening the retrieve-password dialog, then reads the fields,
      // which keep their text after dismiss, to save them.
      dismiss();
      mobi.zendanix.integrate.util.DialogUtils.showRetrievePasswordDialog(activity, 1);

      // Mode 1 writes the typed pair under userNameCode and passwordCode in the "menber"
      // preferences.
      saveCredentials(activity, "menber", accountField.getEditableText().toString(), passwordField.getEditableText().toString(), 1);
    }
  };

  /**
   * Private, so callers go through getInstance. Back-press cancel and outside touches are both
   * disabled; the key listener below handles back instead.
   */
  private LoginDialog(Activity activity) {
    super(activity);
    mobi.zendanix.integrate.util.ScreenHelper.init(activity);
    this.activity = activity;
    setCancelable(false);
    setOnKeyListener(new OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Once per press: the key-up of back, not its key-down too.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){

          dismiss();
          // The cancel is reported only after the dialog has been dismissed.
          loginListener.onLoginCancel();


        }

        // Returns false for every key, so the event is never marked consumed and the dialog's
        // default key handling still runs.
        return false;
      }
    });

  }

  public void setLoginListener(GameSDKLoginListener loginListener) {
    this.loginListener = loginListener;
  }

  public void setFacebookListener(mobi.zendanix.integrate.EventListenter.FacebookLoginListener facebookListener) {
    this.facebookListener = facebookListener;
  }

  public void setGoogleListener(mobi.zendanix.integrate.EventListenter.GoogleLoginListener googleListener) {
    this.googleListener = googleListener;
  }

  public mobi.zendanix.integrate.EventListenter.SignUpListener getGuestListener() {
    return guestListener;
  }

  public void setGuestListener(mobi.zendanix.integrate.EventListenter.SignUpListener guestListener) {
    this.guestListener = guestListener;
  }

  /**
   * Returns the cached dialog when it was built for this same activity, compared by reference;
   * otherwise it builds a new one and replaces the cached instance.
   */
  public static LoginDialog getInstance(Activity activity) {
    if (instance == null || instance.activity != activity)
      instance = new LoginDialog(activity);
    return instance;
  }

  /**
   * Android calls this on the first show(). initWindow runs before initViews because
   * Window.requestFeature must precede adding content to the window.
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mobi.zendanix.integrate.util.ScreenHelper.init(activity);
    initWindow();
    initViews();
  }


  private void initWindow() {
    Window window = getWindow();
    // -1 is MATCH_PARENT for both width and height, and the transparent background lets the
    // rounded layout show through.
    window.setLayout(-1, -1);
    window.setBackgroundDrawableResource(android.R.color.transparent);
    window.requestFeature(Window.FEATURE_NO_TITLE);
    window.setGravity(Gravity.CENTER_HORIZONTAL);
    WindowManager.LayoutParams windowParams = window.getAttributes();
    // Assigns the flag rather than adding it, so FLAG_FULLSCREEN is the only flag left in these
    // attributes.
    windowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
    windowParams.x = 0;
    windowParams.y = 0;
    window.setAttributes(windowParams);
    setCanceledOnTouchOutside(false);
  }


  private void initViews() {

    // Each build starts with the password-visibility flag at 0.
    Constants.choose = 0;
    mobi.zendanix.integrate.ui.DialogLayouts dialogLayouts = new mobi.zendanix.integrate.ui.DialogLayouts();

    // Root layout for this dialog; every section built below is appended to it in top-to-bottom
    // order near the end of this method.
    LinearLayout mainLayout = dialogLayouts.createDialogLayout(activity, this);
    //标题
    RelativeLayout titleLayout = new mobi.zendanix.integrate.ui.TitleBar().setTitle(mobi.zendanix.integrate.util.ResourceUtil.getString(activity, "mg_login_title"))

            .setQuestionImage("btn_question.png")
            .setActionListener(new mobi.zendanix.integrate.EventListenter.ActionListener() {
                                 @Override
                                 public void onStart() {
                                   // Opens customer service under a persistent id. On the first
                                   // tap an id of "mgcrm_" plus 9 random characters is generated
                                   // and stored under "crm"/"account", and later taps reuse it.
                                   String account = mobi.zendanix.integrate.util.AccountPrefs.getString(activity, "crm", "account");
                                   if (TextUtils.isEmpty(account)) {
                                     account = "mgcrm_" + mobi.zendanix.integrate.util.RandomUtil.randomString(9);
                                     mobi.zendanix.integrate.util.AccountPrefs.saveString(activity, "crm", "account", account);
                                   }
                                   mobi.zendanix.integrate.util.DialogUtils.openServiceDialog(activity, account);
                                 }

                                 @Override
                                 public void onStop() {

                                 }
                               }

            )

            .buildView(activity, drawableLoader, false, true);


    //账号 密码 完整布局
    LinearLayout fieldsLayout = new LinearLayout(activity);
    fieldsLayout.setPadding(0, 0, 0, 0);
    fieldsLayout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams fieldsParams = new LinearLayout.LayoutParams(-1, -2);
    fieldsParams.setMargins(dp(activity, 26), dp(activity, 18), dp(activity, 26), 0);
    fieldsLayout.setLayoutParams(fieldsParams);


    //账号文本框

    LinearLayout.LayoutParams accountParams ;
    accountField = new EditText(activity);
    accountField.setPadding(dp(activity, 14), dp(activity, 2), dp(activity, 10), dp(activity, 2));
    Drawable leftDrawable1 = mobi.zendanix.integrate.util.ResourceHelper.loadSdkDrawable("zendanix_id.png");
    leftDrawable1.setBounds(0, 0, dp(activity, 14), dp(activity, 18));
    accountField.setCompoundDrawablePadding(dp(activity, 4));
    Drawable rightDrawable1 = mobi.zendanix.integrate.util.ResourceHelper.loadSdkDrawable("xiala.png");
    // These bounds set the arrow's size on screen, and its width is what the touch listener uses
    // to find the dropdown hit area.
    rightDrawable1.setBounds(dp(activity, 2), dp(activity, 2), dp(activity, 20), dp(activity, 10));
    accountField.setCompoundDrawables(leftDrawable1, null, rightDrawable1, null);
    accountField.setHint(mobi.zendanix.integrate.util.ResourceUtil.getString(activity, "mg_login_account"));
    accountField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.dp(activity, 4));
    accountField.setBackground(createRoundedBackground(10, Color.parseColor("#e5e5e5"), Color.parseColor("#e5e5e5"), true, 0));


    // Landscape uses shorter rows (40 versus 44 dp) and tighter margins; the same orientation test
    // repeats for each widget below.
    if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
      accountParams = new LinearLayout.LayoutParams(-1, DensityUtil.dp(activity, 40));
    }else {
      accountParams = new LinearLayout.LayoutParams(-1, DensityUtil.dp(activity, 44));
    }

    accountParams.setMargins(0, dp(activity, 4), 0, dp(activity, 10));
    accountParams.gravity = Gravity.CENTER;
    accountField.setLayoutParams(accountParams);

    accountDropdown = new ListPopupWindow(activity);
    // The adapter holds the accounts saved when the dialog is built; show() replaces it so later
    // saves appear.
    accountDropdown.setAdapter(new mobi.zendanix.integrate.adapter.AccountListAdapter(activity, mobi.zendanix.integrate.util.AccountPrefs.loadAccountsFiltered(activity)));
    accountDropdown.setAnchorView(accountField);
    accountDropdown.setModal(true);
    accountDropdown.setBackgroundDrawable(mobi.zendanix.integrate.util.ResourceHelper.loadSdkDrawable("bg.png"));
    accountDropdown.setHeight(DensityUtil.dp(activity, 160));

    //密码文本框

    LinearLayout.LayoutParams passwordParams;
    passwordField = new EditText(activity);
    passwordField.setCompoundDrawablePadding(dp(activity, 4));
    passwordField.setPadding(dp(activity, 14), dp(activity, 2), dp(activity, 4), dp(activity, 2));
    passwordField.setHint(mobi.zendanix.integrate.util.ResourceUtil.getString(activity, "mg_login_password"));
    passwordField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.dp(activity, 4));
    // The password variation masks characters as they are typed.
    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    Drawable leftDrawable2 = mobi.zendanix.integrate.util.ResourceHelper.loadSdkDrawable("zendanix_password.png");
    leftDrawable2.setBounds(0, 0, dp(activity, 14), dp(activity, 18));
    passwordField.setCompoundDrawables(leftDrawable2, null, null, null);
    passwordField.setBackground(createRoundedBackground(10, Color.parseColor("#e5e5e5"), Color.parseColor("#e5e5e5"), true, 0));


    if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
      passwordParams = new LinearLayout.LayoutParams(-1, DensityUtil.dp(activity, 40));
      passwordParams.setMargins(0, dp(activity, 4), 0, dp(activity, 6));
    }else {
      passwordParams = new LinearLayout.LayoutParams(-1, DensityUtil.dp(activity, 44));
      passwordParams.setMargins(0, dp(activity, 4), 0, dp(activity, 10));
    }
    passwordParams.gravity = Gravity.CENTER;
    passwordField.setLayoutParams(passwordParams);



    fieldsLayout.addView(accountField);
    fieldsLayout.addView(passwordField);

    //登录按钮
    signInButton = new Button(activity);
    signInButton.setPadding(0, 0, 0, 0);
    signInButton.setGravity(Gravity.CENTER);

    LinearLayout.LayoutParams signInParams;
    if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
      signInParams = new LinearLayout.LayoutParams(-1, DensityUtil.dp(activity, 36));
      signInParams.setMargins(dp(activity, 26), dp(activity, 10), dp(activity, 26), 0);
    }else {
      signInParams = new LinearLayout.LayoutParams(-1, DensityUtil.dp(activity, 44));
      signInParams.setMargins(dp(activity, 26), dp(activity, 16), dp(activity, 26), 0);
    }
    signInButton.setLayoutParams(signInParams);

    signInButton.setBackground(createRoundedBackground(10, Color.parseColor("#FFA424"), Color.parseColor("#FFA424"), true, 10));
    signInButton.setText(mobi.zendanix.integrate.util.ResourceUtil.getString(activity, "mg_login_sign_in"));

    signInButton.setTextColor(Color.parseColor("#FFFFFF"));
    if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
      signInButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.dp(activity, 5));
    }else {
      signInButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.dp(activity, 6));
    }
    signInButton.setAllCaps(false);

    //register forget menber
    RelativeLayout linksLayout =new RelativeLayout(activity);

    LinearLayout.LayoutParams linksParams= new LinearLayout.LayoutParams(-1 , -1);
    linksParams.height =  -2;
    linksParams.width = -2;
    if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
      linksParams.setMargins(dp(activity, 26), dp(activity, 8), dp(activity, 26), 0);
    }else {
      linksParams.setMargins(dp(activity, 26), dp(activity, 12), dp(activity, 26), 0);
    }
    linksLayout.setLayoutParams(linksParams);

    //register
    TextView registerButton = new TextView(activity);
    registerButton.setText(mobi.zendanix.integrate.util.ResourceUtil.getString(activity, "mg_login_register"));
    registerButton.setTextColor(Color.parseColor("#858585"));
    if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
      registerButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.dp(activity, 4));
    }else {
      registerButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.dp(activity, 5));
    }

    RelativeLayout.LayoutParams registerParams= new RelativeLayout.LayoutParams(-2 , -2);
    registerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    registerButton.setLayoutParams(registerParams);

    //forget
    TextView forgetButton = new TextView(activity);
    if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
      forgetButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.dp(activity, 4));
    } else
      forgetButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.dp(activity, 5));
    forgetButton.setTextColor(Color.GRAY);
    forgetButton.setText(mobi.zendanix.integrate.util.ResourceUtil.getString(activity, "mg_login_forget_password"));
    RelativeLayout.LayoutParams forgetParams= new RelativeLayout.LayoutParams(-2 , -2);
    forgetParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    forgetButton.setLayoutParams(forgetParams);

    linksLayout.addView(registerButton);
    linksLayout.addView(forgetButton);

    //or
    LinearLayout orLayout = new LinearLayout(activity);

    LinearLayout.LayoutParams orParams = new LinearLayout.LayoutParams(-1, -2);
    if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
      orParams.setMargins(dp(activity, 26), dp(activity, 6), dp(activity, 26), 0);
    }else
      orParams.setMargins(dp(activity, 26), dp(activity, 10), dp(activity, 26), 0);
    orLayout.setLayoutParams(orParams);

    View leftLineView = new View(activity);
    leftLineView.setBackgroundColor(Color.GRAY);

    // Zero width with weight 1 on both lines splits the free row space equally around the label,
    // and a 0.5 dp height draws a hairline.
    LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(0, dp(activity, 0.5f), 1);
    llp1.gravity = Gravity.CENTER_VERTICAL;
    leftLineView.setLayoutParams(llp1);

    TextView txtvwOr = new TextView(activity);
    txtvwOr.setTextColor(Color.GRAY);
    txtvwOr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.dp(activity, 4));
    txtvwOr.setText(mobi.zendanix.integrate.util.ResourceUtil.getString(activity, "default_login_other"));
    LinearLayout.LayoutParams rlp2 = new LinearLayout.LayoutParams(-2, -2);
    rlp2.setMargins(dp(activity, 6), 0, dp(activity, 6), 0);
    txtvwOr.setGravity(4);
    txtvwOr.setLayoutParams(rlp2);

    View rightLineView = new View(activity);
    rightLineView.setBackgroundColor(Color.GRAY);

    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, dp(activity, 0.5f), 1);
    llp.gravity = Gravity.CENTER_VERTICAL;
    rightLineView.setLayoutParams(llp);


    orLayout.addView(leftLineView);
    orLayout.addView(txtvwOr);
    orLayout.addView(rightLineView);


    //fb game -

    RelativeLayout quickLoginLayout = new RelativeLayout(activity);
    LinearLayout.LayoutParams rll = new LinearLayout.LayoutParams(-1, -2);
    rll.setMargins(dp(activity, 26), 0, dp(activity, 26), 0);
    quickLoginLayout.setLayoutParams(rll);

    //facebook
    Button btn_fb_quick_enter;
    btn_fb_quick_enter = new Button(activity);

    RelativeLayout.LayoutParams rlp = null;
    if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
      rlp = new RelativeLayout.LayoutParams(dp(activity, 36), dp(activity, 26));
    }else {
      rlp = new RelativeLayout.LayoutParams(dp(activity, 30), dp(activity, 30));
    }
    rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    rlp.setMargins(dp(activity, 36), 0, 0, 0);
    btn_fb_quick_enter.setLayoutParams(rlp);
    btn_fb_quick_enter.setBackground(drawableLoader.loadSdkDrawable("zendanix_facebook.png"));

    //google
    Button google_quick_enter = new Button(activity);
    RelativeLayout.LayoutParams google_rlp = null;

    if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
      google_rlp = new RelativeLayout.LayoutParams(dp(activity, 26), dp(activity, 26));
    }else {
      google_rlp = new RelativeLayout.LayoutParams(dp(activity, 30), dp(activity, 30));
    }
    google_rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    google_quick_enter.setLayoutParams(google_rlp);
    google_quick_enter.setBackground(drawableLoader.loadSdkDrawable("zendanix_google.png"));

    //twitter
    Button twitter = new Button(activity);
    RelativeLayout.LayoutParams twitterlp = null;
    if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
      twitterlp = new RelativeLayout.LayoutParams(dp(activity, 26), dp(activity, 26));
    } else {
      twitterlp = new RelativeLayout.LayoutParams(dp(activity, 30), dp(activity, 30));
    }

    twitterlp.setMargins(dp(activity, 72), 0, 0, 0);
    twitterlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    twitter.setLayoutParams(twitterlp);
    twitter.setBackground(drawableLoader.loadSdkDrawable("zendanix_twitter.png"));


    Button line = new Button(activity);
    RelativeLayout.LayoutParams linelp = null;

    if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
      linelp = new RelativeLayout.LayoutParams(dp(activity, 26), dp(activity, 26));
    } else {

      linelp = new RelativeLayout.LayoutParams(dp(activity, 30), dp(activity, 30));
    }

    // LINE moves further right when Twitter is listed, leaving room for the Twitter icon; without
    // Twitter it takes the closer slot.
    if (DefaultGameMethod.getInstance().loginMethod.contains("twitter")) {
      linelp.setMargins(dp(activity, 108), 0, 0, 0);
    } else {
      linelp.setMargins(dp(activity, 82), 0, 0, 0);
    }
    linelp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    line.setLayoutParams(linelp);
    line.setBackground(drawableLoader.loadSdkDrawable("zendanix_line.png"));

    RelativeLayout visitorLayout = new RelativeLayout(activity);
    RelativeLayout.LayoutParams visitor_rlp = null;
    if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
      visitor_rlp = new RelativeLayout.LayoutParams(dp(activity, 26), dp(activity, 26));
    } else {

      visitor_rlp = new RelativeLayout.LayoutParams(dp(activity, 30), dp(activity, 30));
    }

    // The visitor icon sits centred in a light grey rounded box with a hairline grey border.
    visitorLayout.setBackground(createRoundedBackground(10, Color.parseColor("#EBEBEB"), Color.GRAY, true, dp(activity, 0.5f)));

    visitor_rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    visitorLayout.setLayoutParams(visitor_rlp);

    RelativeLayout.LayoutParams visitorButtonParams;
    Button visitorButton = new Button(activity);
    if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE){
      visitorButtonParams = new RelativeLayout.LayoutParams(dp(activity, 14), dp(activity, 14));
    }else {
      visitorButtonParams = new RelativeLayout.LayoutParams(dp(activity, 20), dp(activity, 20));
    }

    visitorButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    visitorButton.setLayoutParams(visitorButtonParams);
    visitorButton.setBackground(drawableLoader.loadSdkDrawable("zendanix_visitors2.png"));

    //游客
    visitorLayout.addView(visitorButton);
    //google
    quickLoginLayout.addView(google_quick_enter);
    //facebook
    quickLoginLayout.addView(btn_fb_quick_enter);

    quickLoginLayout.addView(twitter);
    quickLoginLayout.addView(line);

    quickLoginLayout.addView(visitorLayout);

    mainLayout.addView(titleLayout);
    mainLayout.addView(fieldsLayout);
    mainLayout.addView(signInButton);
    mainLayout.addView(linksLayout);
    mainLayout.addView(orLayout);
    mainLayout.addView(quickLoginLayout);

    signInButton.setOnClickListener(signInClickListener);
    forgetButton.setOnClickListener(forgetPasswordClickListener);

    accountField.setOnTouchListener(onTouchListener);
    accountDropdown.setOnItemClickListener(onItemClickListener);

    btn_fb_quick_enter.setOnClickListener(facebookClickListener);
    google_quick_enter.setOnClickListener(googleClickListener);
    line.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        try {

          // Builds the LINE SDK login intent for the configured channel, asking only for the
          // profile scope, and starts it from the host activity. The result goes to that
          // activity's onActivityResult with request code 12306, not to this dialog. Any exception
          // is only logged, so a failed start leaves the dialog as it was.
          Intent loginIntent = LineLoginApi.getLoginIntent(
                  activity,
                  Constants.CHANNEL_ID,
                  new LineAuthenticationParams.Builder()
                          .scopes(Arrays.asList(Scope.PROFILE))
                          .build());
          activity.startActivityForResult(loginIntent, 12306);
        } catch (Exception e) {
          mobi.zendanix.integrate.util.DebugLog.debugLog("ERROR:"+e.toString());
        }
      }
    });

    //游客注册
    registerButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Register closes this dialog first and opens the registration dialog in its place.
        dismiss();
        mobi.zendanix.integrate.util.DialogUtils.showRegisterDialog(activity);
      }
    });
    // Limits account input to the characters in the "restrictions" string resource; the key
    // listener rejects any other character as it is typed. getInputType reports the password
    // variation to the keyboard.
    accountField.setKeyListener(new DigitsKeyListener() {
      @Override
      public int getInputType() {
        return InputType.TYPE_TEXT_VARIATION_PASSWORD;
      }

      @Override
      protected char[] getAcceptedChars() {
        return mobi.zendanix.integrate.util.ResourceUtil.getString(activity, "restrictions").toCharArray();
      }

    });
//游客
    visitorButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //统计
        mobi.zendanix.integrate.util.AdjustEvents.trackLoginOnclick();
        mobi.zendanix.integrate.util.TjEvents.sendOnclickEvent(activity, Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID, 5, System.currentTimeMillis(), "1.9.2", "",0);
        mobi.zendanix.integrate.util.TjEvents.sendPageClickEvent(activity,"2",5,Constants.ZENDANIX_GAME_ID, Constants.ZENDANIX_PACKET_ID,"",System.currentTimeMillis(), "1.9.2","");
        // No data goes with the visitor login, and the third-party listener must be set before
        // this button is tapped.
        thirdPartyLoginListener.login();

      }
    });
    // Runs only after both fields exist, because it writes into them.
    fillSavedCredentials();

      // With no login method string set, both the Twitter and LINE buttons stay visible; with one
      // set, each is hidden unless its name appears in the string.
      if (DefaultGameMethod.getInstance().loginMethod != null) {
      if (!DefaultGameMethod.getInstance().loginMethod.contains("line")) {
        line.setVisibility(View.GONE);
      }
      if (!DefaultGameMethod.getInstance().loginMethod.contains("twitter")) {
        twitter.setVisibility(View.GONE);
      }
    }
  }


  public void loginWithGoogle() {
    if (googleListener != null) {
      googleListener.onGoogleLogin();
    }

  }


  /**
   * loginType 1 always sends an empty Guest. Type 2 sends the name and password saved under
   * "config", or calls onWrongSend(1) when both are empty. Stored values are reloaded on every
   * call. Any other type, or a missing listener, does nothing.
   */
  public void loginWithFacebook(int loginType) {

    loadStoredCredentials();

    if (facebookListener != null) {
      if (loginType == 1) {

        facebookListener.onFacebookLogin(new Guest("", ""));

      } else if (loginType == 2) {
        // Only both values being empty counts as missing; a pair with one empty value is still
        // sent.
        if (storedUserName.equals("") && storedPassword.equals("")) {
          facebookListener.onWrongSend(1);
        } else {
          facebookListener.onFacebookLogin(new Guest(storedUserName, storedPassword));
        }
      }
    }
  }


  public void setMemberListener(mobi.zendanix.integrate.EventListenter.MemberLoginListener memberLoginListener) {
    memberListener = memberLoginListener;
  }

  /**
   * blankField is the code from the sign-in click. 0 sends a Member built from the current field
   * text, while 1 and 2 send the localized account-blank or password-blank message. Nothing
   * happens without a member listener or for any other code.
   */
  public void memberLogin(int blankField) {

    if (memberListener != null) {

      if (blankField == 0){
        memberListener.onMemberLogin(new Member(accountField.getEditableText().toString(), passwordField.getEditableText().toString()));
      }else if (blankField == 1){
        memberListener.onWrongSend(mobi.zendanix.integrate.util.ResourceUtil.getString(activity, "account_unable_blank"));
      }else if (blankField == 2){
        memberListener.onWrongSend(mobi.zendanix.integrate.util.ResourceUtil.getString(activity, "password_unable_blank"));
      }

    }
  }

  public mobi.zendanix.integrate.EventListenter.LoginListener getThirdPartyLoginListener() {
    return thirdPartyLoginListener;
  }

  public void setThirdPartyLoginListener(mobi.zendanix.integrate.EventListenter.LoginListener thirdPartyLoginListener) {
    this.thirdPartyLoginListener = thirdPartyLoginListener;
  }


  /**
   * Prefills the fields with the first saved account, leaving a field unchanged when its saved
   * value is empty.
   */
  public void fillSavedCredentials() {

    loadSavedAccounts();

    if (!userNameCode.equals("")) {
      accountField.setText(userNameCode);
    }
    if (!passwordCode.equals("")) {
      passwordField.setText(passwordCode);
    }
    Log.e("initView", "userNameCode = " + userNameCode);

  }

  /**
   * Re-reads the default pair without touching the fields; the new values appear only when
   * fillSavedCredentials runs.
   */
  public void refreshSavedAccount() {
    loadSavedAccounts();
  }

  /**
   * Takes the first entry of the filtered saved-account list as the default pair, loading the list
   * again for each read. When the list is empty, userNameCode and passwordCode keep their previous
   * values.
   */
  public void loadSavedAccounts() {

    SharedPreferences accounts = activity.getSharedPreferences("menber", Context.MODE_PRIVATE);

    if (accounts != null) {
      if (mobi.zendanix.integrate.util.AccountPrefs.loadAccountsFiltered(activity).size() > 0) {
        userNameCode = mobi.zendanix.integrate.util.AccountPrefs.loadAccountsFiltered(activity).get(0).getUserName();
        passwordCode = mobi.zendanix.integrate.util.AccountPrefs.loadAccountsFiltered(activity).get(0).getPassword();
      }
      Log.e("getPreferencesValue", "userNameCode = " + userNameCode);
    }

  }


  /**
   * Reads the keys UN and PW, written by saveCredentials in mode 0, from the "config" preferences.
   * Missing keys give empty strings, never null.
   */
  public void loadStoredCredentials() {
    SharedPreferences storedData = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
    storedUserName = storedData.getString("UN", "").toString();
    storedPassword = storedData.getString("PW", "").toString();


  }

  /**
   * Returns the global 0/1 visibility flag that the eye icon toggles.
   */
  public static int getPasswordVisibility() {
    return Constants.choose;
  }

  /**
   * key chooses the preferences file. Mode 0 writes UN and PW, the keys loadStoredCredentials
   * reads from "config"; mode 1 writes userNameCode and passwordCode. Any other mode commits an
   * empty edit, and commit writes synchronously before returning.
   */
  private void saveCredentials(Activity activity, String key, String un, String pw, int mode) {

    SharedPreferences prefs = activity.getSharedPreferences(key, Context.MODE_PRIVATE);

    SharedPreferences.Editor modify = prefs.edit();

    if (mode==0) {
      modify.putString("UN", un);
      modify.putString("PW", pw);
    } else if (mode==1){
      modify.putString("userNameCode", un);
      modify.putString("passwordCode", pw);
    }
    modify.commit();

  }

  /**
   * Returns eight random characters from RandomUtil.
   */
  public static String generateRandomId() {
    return mobi.zendanix.integrate.util.RandomUtil.randomString(8);
  }

  @Override
  public void show() {
    // super.show() must come first: on the first call it triggers onCreate, which creates
    // accountDropdown and the fields used below.
    super.show();
    // A new adapter picks up accounts saved since the last show.
    accountDropdown.setAdapter(new mobi.zendanix.integrate.adapter.AccountListAdapter(activity, mobi.zendanix.integrate.util.AccountPrefs.loadAccountsFiltered(activity)));
    accountDropdown.setAnchorView(accountField);
    accountDropdown.setModal(true);
    accountDropdown.setBackgroundDrawable(mobi.zendanix.integrate.util.ResourceHelper.loadSdkDrawable("bg.png"));
    accountDropdown.setHeight(DensityUtil.dp(activity, 160));

    loadSavedAccounts();
   // The last account then overwrites the field text unless its name contains "gs_"; such names
   // are skipped and the fields keep what they had.
   if (!mobi.zendanix.integrate.util.AccountPrefs.loadLastMgAccount((activity)).getUserName().contains("gs_")){
     accountField.setText(mobi.zendanix.integrate.util.AccountPrefs.loadLastMgAccount((activity)).getUserName());
     passwordField.setText(mobi.zendanix.integrate.util.AccountPrefs.loadLastMgAccount((activity)).getPassword());
   }
  }

  public GradientDrawable createRoundedBackground(int radius, int color, int strokeColor, boolean isFill, int strokeWidth) {
    // Corner radii come as x,y pairs for four corners, hence eight equal values; radius and
    // strokeWidth are in pixels.
    float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    GradientDrawable shape = new GradientDrawable();
    shape.setCornerRadii(outerRadii);
    // With isFill false the body is transparent and only the stroke shows.
    shape.setColor(!isFill ? Color.TRANSPARENT : color);
    shape.setStroke(strokeWidth, strokeColor);
    return shape;
  }


  /**
   * Skips dismissal when there is no activity; otherwise the normal dismiss runs, which the back
   * key, forgot-password and register paths all rely on.
   */
  public void dismiss() {
    if (activity == null) {
      return;
    }
    super.dismiss();
  }
}
