/*
 * Shows a customer-service web page in a full-screen, untitled dialog with a transparent
 * background. getInstance keeps one dialog per activity in a static field. Callers chain
 * setLoginAccount and setFloatButton on that dialog and then call show. Dialog.show runs onCreate
 * only on an instance's first show; onCreate prepares the window, inflates the layout, configures
 * the WebView and loads a URL built from the login account and configuration values. After that,
 * setLoginAccount rebuilds and reloads only when the account changes, and the close icon and back
 * key both dismiss while the instance stays reusable.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.object.IntegrateConfig;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;
import mobi.zendanix.integrate.floatball.FloatMenuView;

public class CustomerServiceDialog extends Dialog {

    private int marginX;
    private int marginY;
    private Activity activity;
    /**
     * Holds the dialog last returned by getInstance. A dismissed dialog stays here and is shown
     * again with the layout and page it already built, because onCreate does not run a second
     * time.
     */
    public static CustomerServiceDialog instance;
    private ResourceHelper assetLoader;
    private TextView titleView;
    private String loginAccount;
    private FloatMenuView floatButton;
    private WebView webView;

    private CustomerServiceDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Later calls return the same object, unless they pass another activity: that gets its own.
     */
    public static CustomerServiceDialog getInstance(Activity activity) {
        // When the activity changes, the old dialog is only replaced in the field; it is not
        // dismissed here.
        if (instance == null || instance.activity != activity) {
            instance = new CustomerServiceDialog(activity);
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Runs before setupWindow and buildLayout, once per instance, on its first show.
        ScreenHelper.init(this.activity);

        // setupWindow must come first: requestFeature is only accepted before content is set, and
        // buildLayout calls setContentView.
        setupWindow();
        buildLayout();


    }

    private void setupWindow() {
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER_HORIZONTAL);

        // The flags field is assigned rather than OR-ed below, so FLAG_FULLSCREEN becomes the only
        // flag in these attributes when they are written back.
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


        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated with a null parent, so its root's own size attributes are not
        // used; the params passed to setContentView decide the size.
        ConstraintLayout layout =  (ConstraintLayout) mInflater.inflate(ResourceUtil.getLayoutId(activity, "zendanix_mgcrm_layout"), null);

        ConstraintLayout.LayoutParams layoutParams =  new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Any orientation value other than landscape, including an unset one, takes the 320 by 344
        // branch. Both branches use the same width.
        if (Constants.SCREENT_ORIENT==Configuration.ORIENTATION_LANDSCAPE){
            layoutParams.height = DensityUtil.dip2px(activity,290);
            layoutParams.width = DensityUtil.dip2px(activity,320);
        }
        else {
            layoutParams.height = DensityUtil.dip2px(activity,344);
            layoutParams.width = DensityUtil.dip2px(activity,320);
        }
        setContentView(layout,layoutParams);


        ImageView closeIcon = layout.findViewById((ResourceUtil.getId(activity, "zendanix_mgcrm_close_icon")));
        webView = layout.findViewById(ResourceUtil.getId(activity, "zendanix_mgcrm_webview"));

        webView.getSettings().setJavaScriptEnabled(true); //支持js
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // The page cache goes to the application's cache directory.
        String appCacheDir = activity.getApplication().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCacheDir);
        webView.getSettings().setDatabaseEnabled(true);

        // Built with loginAccount as it is then: setLoginAccount builds the page again for another
        // account. A null account becomes the text "null".
        String url = "https://crm.service.example/im/wap.html#/dialogue?login_account="
                + loginAccount + "&session_id={" +
                IntegrateConfig.getInstance().getAppKey() + "}&game_id=" +
                Constants.ZENDANIX_GAME_ID + "&package_id=" + Constants.ZENDANIX_PACKET_ID+"&source=1";

        webView.loadUrl(url);

        DebugLog.debugLog("客服url:" + url);

        // Dismissing keeps the WebView and its loaded page, so a later show of the same instance
        // displays them without reloading.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * Returns this so it can be chained with getInstance and setFloatButton before show().
     */
    public CustomerServiceDialog setLoginAccount(String loginAccount) {
        // Before the first show webView is still null, so the account is only stored, and
        // buildLayout in onCreate then uses it. Once the layout is built, a change such as "a" to
        // "b" rebuilds and reloads. Passing "a" again, or null after null, does nothing.
        boolean otherAccount = webView != null && !TextUtils.equals(this.loginAccount, loginAccount);
        this.loginAccount = loginAccount;
        if (otherAccount) buildLayout();
        return this;
    }

    @Override
    public void onBackPressed() {
        // Calls dismiss directly instead of the default cancel, so no cancel listener runs.
        dismiss();
    }

    /**
     * The eight values are x/y radius pairs for the four corners. With filled false the fill is
     * transparent and only the stroke of the given width is drawn.
     */
    public GradientDrawable createRoundedDrawable(int radius, int color, int strokeColor, boolean filled,int width) {
        float[] outerR = new float[]{radius, radius,
                radius, radius,
                radius, radius,
                radius, radius};

        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadii(outerR);
        gd.setColor(filled ? color : 0x00000000);
        gd.setStroke(width, strokeColor);
        return gd;
    }

    /**
     * The float button is only stored here. Returns this for chaining.
     */
    public CustomerServiceDialog setFloatButton(FloatMenuView floatButton) {
        this.floatButton = floatButton;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }
}
