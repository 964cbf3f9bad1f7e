/*
 * Shows the user agreement in a full-screen dialog. A title bar whose back action closes the
 * dialog sits above a WebView that loads a remote agreement page, with the current language and
 * company id as query parameters. getInstance keeps one dialog per Activity, and onCreate
 * configures the window and then builds the views into the container returned by DialogLayouts.
 * Links tapped in the page load in the same WebView, and certificate errors are handed to
 * SslErrorDialog.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.integrate.EventListenter.ActionListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.ui.TitleBar;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;
import mobi.zendanix.integrate.util.SslErrorDialog;

/**
 * 用户协议
 */

public class UserAgreementDialog extends Dialog {

    /**
     * One shared dialog. getInstance creates it, and again when given another Activity.
     */
    protected static UserAgreementDialog instance;
    ResourceHelper resourceLoader;
    private int spacingTop;
    private int spacingBottom;

    private Activity activity;

    private UserAgreementDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public static UserAgreementDialog getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new UserAgreementDialog(activity);
        }
        return instance;
    }

    /**
     * Runs once, on the first show. The window must be configured before buildLayout, because
     * requestFeature is rejected once content is set.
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
        // This call has to come before any content reaches the window, which the order in onCreate
        // provides.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // 设置窗口位置
        window.setGravity(Gravity.CENTER_HORIZONTAL);

        // 获取布局参数
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // 设置标志（全屏）
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.x = 0;
        layoutParams.y = 0;
        window.setAttributes(layoutParams);
        // Outside taps do not close the dialog. The title bar's back action or the system back key
        // does.
        setCanceledOnTouchOutside(false);
    }


    /**
     * 动态构建对话框布局
     */
    public void buildLayout() {
        LinearLayout.LayoutParams layoutparams;
        DialogLayouts dialogLayouts = new DialogLayouts();
        LinearLayout dialogContainer = dialogLayouts.createDialogLayout(activity, this);

        // 标题
        TitleBar titleBar = new TitleBar();
        // The TitleBar calls chain together until buildView produces the RelativeLayout that is
        // added to the container below. The two boolean flags are passed as given.
        RelativeLayout titleContainer = titleBar.setTitle(ResourceUtil.getString(activity, "user_agreement")).setBackImage("back1.png").setActionListener(
                new ActionListener() {
                    @Override
                    public void onStop() {
                        // 关闭当前dialog
                        UserAgreementDialog.this.dismiss();
                        // Once this dialog is dismissed, the ScreenHelper setup is applied to the
                        // host Activity again.
                        ScreenHelper.setupScreen(activity);
                    }

                    @Override
                    public void onStart() {
                    }

                }).buildView(activity, resourceLoader, true, false);

        TextView textView = new TextView(activity);
        textView.setText(ResourceUtil.getString(activity, "user_agreement"));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#ee934d"));
        if(Constants.SCREENT_ORIENT==Constants.LANDSCAPE){
            textView.setTextSize(DensityUtil.dpToPx(activity,6f));
        }else{
            textView.setTextSize(DensityUtil.dpToPx(activity,7f));
        }
        RelativeLayout.LayoutParams layoutparams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutparams2.setMargins(0,20,0,0);
        layoutparams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutparams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutparams2.height = DensityUtil.dpToPx(activity,40f);
        layoutparams2.width =DensityUtil.dpToPx(activity,250f);
        textView.setLayoutParams(layoutparams2);

        // 协议内容布局
        LinearLayout layout = new LinearLayout(activity);
        // The padding is in raw pixels: 80 on the left and right of the WebView.
        layout.setPadding(80, 0, 80, 0);
        layout.setOrientation(LinearLayout.VERTICAL);
        layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.weight = 8;
        layoutparams.gravity = Gravity.CENTER;
        layoutparams.height = DensityUtil.dpToPx(activity,610f);
        layoutparams.width = DensityUtil.dpToPx(activity,180f);

        // 用户协议html内容
        WebView agreementWebView = new WebView(activity);
        LinearLayout.LayoutParams layoutparams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams3.gravity = Gravity.CENTER;
        agreementWebView.setLayoutParams(layoutparams3);
        // The language type is lower-cased for the query, so a value of EN becomes lang=en. The
        // company id is appended as c.
        String lang =  Constants.LANGUAGE_TYPE.toLowerCase();
        // Logs the same address that loadUrl requests on the next line.
        DebugLog.debugLog("用户协议"+ "https://passport.game-sdk.example/service/agreement_v2"+ "?lang=" + Constants.LANGUAGE_TYPE.toLowerCase()+"&c="+Constants.COMPANY_ID);
        agreementWebView.loadUrl("https://passport.game-sdk.example/service/agreement_v2"+ "?lang=" +lang+"&c="+Constants.COMPANY_ID);
        agreementWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Overriding this removes WebView's default of cancelling the load. The handler
                // goes to SslErrorDialog with the Activity, and the page waits until that handler
                // is told to proceed or cancel.
                SslErrorDialog.showSslErrorDialog(handler, activity);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView and true is returned, so tapped
                // links never open in an outside browser app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        agreementWebView.getSettings().setJavaScriptEnabled(true);

        // 将所有元素添加到主布局
        layout.addView(agreementWebView);

        // The title bar goes first and then the WebView column, which sets their top-to-bottom
        // order in the container.
        dialogContainer.addView(titleContainer);
        dialogContainer.addView(layout);

    }


}
