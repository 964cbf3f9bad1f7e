/*
 * Inflates "zendanix_other_channel_bundle_layout", sizes it by orientation and wires its buttons
 * to listeners the caller supplies before showing. Each channel button hands off to its own
 * listener, and the Google and Facebook handlers call the matching logout method before binding or
 * logging in. The extra bind button and its divider follow fastBindEnabled, which is applied in
 * buildLayout and again in show. Twitter and Line buttons appear only when DefaultGameMethod's
 * loginMethod contains "twitter" or "line". The close icon also calls
 * DialogUtils.closeAccountDialog, while the back icon and the back key only dismiss this dialog.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import mobi.zendanix.integrate.EventListenter.BundleLineListener;
import mobi.zendanix.integrate.EventListenter.FacebookBundleListener;
import mobi.zendanix.integrate.EventListenter.GoogleBundleListener;
import mobi.zendanix.integrate.EventListenter.LoginSuccessListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.httputil.bean.Guest;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;

/**
 * Offers linking the account to Google, Facebook, Twitter, Line or, optionally, another account.
 * The layout is inflated from "zendanix_other_channel_bundle_layout". getInstance keeps one
 * instance per Activity at a time.
 */
public class OtherChannelBundleDialog extends BaseDialog{

    private LinearLayout root;
    private Activity activity;
    /**
     * Replaced whenever getInstance receives a different Activity, compared by reference.
     */
    private static OtherChannelBundleDialog instance;
    private TextView titleView;
    private Button twitterButton;
    private Button googleButton;
    private Button facebookButton;
    private Button bindOtherButton;
    private View divider;
    private RelativeLayout container;
    private ResourceHelper resources;
    int height;
    int orientation;

    private String username;
    private String password;
    /**
     * Defaults to false. A change made after the dialog exists takes effect the next time show
     * runs, because show applies the flag again.
     */
    private  boolean fastBindEnabled=false;
    public boolean isFastBindEnabled() {
        return fastBindEnabled;
    }

    public void setFastBindEnabled(boolean fastBindEnabled) {
        this.fastBindEnabled = fastBindEnabled;
    }
    /**
     * Each channel listener must be set before its button is tapped, because the Facebook, Google
     * and Line handlers call their listener directly.
     */
    private FacebookBundleListener facebookListener;
    private GoogleBundleListener googleListener;

    public void setFacebookListener(FacebookBundleListener listener) {
        facebookListener = listener;
    }

    public void setGoogleListener(GoogleBundleListener googleListener) {
        this.googleListener = googleListener;
    }

    private LoginSuccessListener twitterListener;

    public void setTwitterListener(LoginSuccessListener twitterListener) {
        this.twitterListener = twitterListener;
    }
    private BundleLineListener lineListener;

    public BundleLineListener getLineListener() {
        return lineListener;
    }

    public void setLineListener(BundleLineListener lineListener) {
        this.lineListener = lineListener;
    }

    private OtherChannelBundleDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * The first call, and a call with another activity, creates the dialog. Other calls return it.
     */
    public static OtherChannelBundleDialog getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new OtherChannelBundleDialog(activity);
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // configureWindow runs first because requestFeature must come before setContentView.
        configureWindow();
        buildLayout();
    }

    private void configureWindow() {
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.x = 0;
        params.y = 0;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    private void buildLayout() {

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutId = ResourceUtil.getLayoutId(activity,"zendanix_other_channel_bundle_layout");
        // The view is inflated with a null parent, so layout attributes on the XML root are not
        // applied. The params passed to setContentView below size it instead.
        ConstraintLayout contentView = (ConstraintLayout) inflater.inflate(layoutId,null);

        ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Landscape gives 320 by 290 and any other orientation 320 by 344, both through dip2px.
        if (Constants.SCREENT_ORIENT == Configuration.ORIENTATION_LANDSCAPE) {
            param.height = DensityUtil.dip2px(activity,290);
            param.width = DensityUtil.dip2px(activity,320);
        } else {
            param.height = DensityUtil.dip2px(activity,344);
            param.width = DensityUtil.dip2px(activity,320);
        }
        setContentView(contentView,param);

        ImageView closeIcon = (ImageView) contentView.findViewById(ResourceUtil.getId(activity,"zendanix_bundle_close_icon"));
        ImageView backIcon = (ImageView) contentView.findViewById(ResourceUtil.getId(activity,"zendanix_bundle_back_icon"));
        Button googleBundleBtn = (Button) contentView.findViewById(ResourceUtil.getId(activity,"zendanix_google_bundle_btn"));
        Button facebookBundleBtn = (Button) contentView.findViewById(ResourceUtil.getId(activity,"zendanix_facebook_bundle_btn"));
        Button twitterBundleBtn = (Button) contentView.findViewById(ResourceUtil.getId(activity,"zendanix_twitter_bundle_btn"));
        Button lineBundleBtn = (Button) contentView.findViewById(ResourceUtil.getId(activity,"zendanix_line_bundle_btn"));
        // This button and the divider are kept in fields, unlike the other buttons, because show
        // has to reach them again.
        bindOtherButton=(Button) contentView.findViewById(ResourceUtil.getId(activity,"zendanix_mg_bundle_btn"));
        divider=contentView.findViewById(ResourceUtil.getId(activity,"zendanix_mg_bundle_view"));
        // On the first show, Dialog.show runs onCreate before the rest of this class's show body,
        // so the flag is applied twice. Later shows depend on show alone.
        if(fastBindEnabled) {
            bindOtherButton.setOnClickListener(bindOtherClickListener);
            bindOtherButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }else{
            bindOtherButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // The Twitter button is hidden unless loginMethod contains "twitter".
        if(!DefaultGameMethod.getInstance().loginMethod.contains("twitter")){
            twitterBundleBtn.setVisibility(View.GONE);
        }else{
            twitterBundleBtn.setVisibility(View.VISIBLE);
        }
        if(!DefaultGameMethod.getInstance().loginMethod.contains("line")){
            lineBundleBtn.setVisibility(View.GONE);
        }else{
            lineBundleBtn.setVisibility(View.VISIBLE);
        }
        facebookBundleBtn.setOnClickListener(facebookClickListener);
        googleBundleBtn.setOnClickListener(googleClickListener);
        lineBundleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires setLineListener to have been called before the Line button is tapped.
                lineListener.onLineBundle();
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses this dialog first, then asks DialogUtils to close the account dialog
                // for the same activity.
                dismiss();
                DialogUtils.closeAccountDialog(activity);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
    @Override
    public void show() {
        // super.show runs first, so on the first show onCreate has already assigned
        // bindOtherButton and divider before they are touched here.
        super.show();

        if(fastBindEnabled) {
            bindOtherButton.setVisibility(View.VISIBLE);
            bindOtherButton.setOnClickListener(bindOtherClickListener);
            divider.setVisibility(View.VISIBLE);
        }else{
            bindOtherButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed() {

        // Replaces the default back handling with a plain dismiss, without the
        // DialogUtils.closeAccountDialog call that the close icon makes.
        dismiss();
    }

    /**
     * 绑定Fb账号
     */
    private View.OnClickListener facebookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logs out of Facebook first, then reloads "UN"/"PW" so the Guest carries the pair
            // saved at the moment of the tap.
            facebookListener.onFacebookLogout();
            loadSavedAccount();
            facebookListener.onFacebookbundle(new Guest(username,password));
        }
    };

    /**
     * 绑定Google账号
     */
    private View.OnClickListener googleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logout runs before login, in that order, on every tap.
            googleListener.onGoogleLogout();
            googleListener.onGoogleLogin();
        }
    };

    /**
     * 绑定其他账号
     */
    private View.OnClickListener bindOtherClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hands off to DefaultGameMethod and leaves this dialog open.
            DefaultGameMethod.getInstance().bindOtherAccount();
        }
    };

    public void loadSavedAccount() {
        SharedPreferences prefs = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Missing keys give "", so username and password are never null. Calling toString on a
        // String returns the same text.
        username = prefs.getString("UN", "").toString();
        password = prefs.getString("PW", "").toString();
    }

    /**
     * All eight entries hold the same value: x and y radii for the top-left, top-right,
     * bottom-right and bottom-left corners. For example, radius 12 with hasBgColor false gives a
     * transparent fill, ignores color, and draws a borderWidth-pixel stroke in borderColor.
     */
    public GradientDrawable createRoundedDrawable(int radius, int color, int borderColor,boolean hasBgColor, int borderWidth) {
        float[] radiusArray = new float[8];
        radiusArray[0] = radius;
        radiusArray[1] = radius;
        radiusArray[2] = radius;
        radiusArray[3] = radius;
        radiusArray[4] = radius;
        radiusArray[5] = radius;
        radiusArray[6] = radius;
        radiusArray[7] = radius;
        GradientDrawable bgdDrawable = new GradientDrawable();
        bgdDrawable.setCornerRadii(radiusArray);
        int bgColor = hasBgColor ? color : Color.TRANSPARENT;
        bgdDrawable.setColor(bgColor);
        bgdDrawable.setStroke(borderWidth, borderColor);
        return bgdDrawable;
    }
}
