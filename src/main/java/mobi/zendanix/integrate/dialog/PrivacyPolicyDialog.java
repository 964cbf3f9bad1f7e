/*
 * Shows the privacy page in a full-screen, transparent dialog. getInstance hands out one dialog
 * per activity, and onCreate sets up the window before building a title bar and a WebView that
 * loads the policy page for the current language and company id. The title bar's back action
 * dismisses the dialog and applies full screen to the activity again. Links inside the page open
 * in the same WebView, and SSL errors go to SslErrorDialog.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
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

public class PrivacyPolicyDialog extends Dialog {

    /**
     * Shared between calls to getInstance and replaced whenever a different activity asks.
     */
    protected static PrivacyPolicyDialog instance;
    ResourceHelper viewHelper;
    private int screenWidth;
    private int screenHeight;
    private Activity activity;


    private PrivacyPolicyDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    public static PrivacyPolicyDialog getInstance(Activity context) {
        // E.g. activity A gets dialog D, and a later call from A returns D again; a call from
        // activity B builds a new dialog and drops D from the field.
        if (instance == null || instance.activity != context) {
            instance = new PrivacyPolicyDialog(context);
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenHelper.applyFullScreen(activity);
        // setupWindow must come before buildLayout, because requestFeature on the window has to
        // happen before any content is added to it.
        setupWindow();
        buildLayout();
    }

    private void setupWindow() {
        Window window = getWindow();
        // Fills the screen, and with the transparent background set next, only the built layout is
        // visible.
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER_HORIZONTAL);

        WindowManager.LayoutParams lp = window.getAttributes();
        // This is a plain assignment, so FLAG_FULLSCREEN becomes the window's only flag rather
        // than being added to the existing ones.
        lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // With centre-horizontal gravity, zero offsets keep the window exactly at its gravity
        // position.
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);

        // A touch outside does not close the dialog; the title bar's onStop dismisses it.
        setCanceledOnTouchOutside(false);
    }

    public void buildLayout() {

        DialogLayouts layouts = new DialogLayouts();
        // The layout is built for this dialog; the title bar and the web area are added to it at
        // the end of this method.
        LinearLayout layout = layouts.createDialogLayout(activity, this);

        TitleBar titleBar = new TitleBar()
                .setTitle(ResourceUtil.getString(activity, "mg_register_agree_three"))
                .setQuestionImage("back1.png").setActionListener(new ActionListener() {

                    @Override
                    public void onStop() {
                        // The dialog is dismissed first, and then full screen is applied to the
                        // activity again, as onCreate did before the dialog showed.
                        dismiss();
                        ScreenHelper.applyFullScreen(activity);
                    }

                    @Override
                    public void onStart() {

                    }
                });
        RelativeLayout titleLayout = titleBar.buildView(activity, viewHelper, true, false);

        TextView textView = new TextView(activity);
        textView.setText(ResourceUtil.getString(activity, "mg_register_agree_three"));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#ee934d"));
        if (Constants.SCREENT_ORIENT == Constants.LANDSCAPE) {
            textView.setTextSize(DensityUtil.dip2px(activity, 6));
        } else {
            textView.setTextSize(DensityUtil.dip2px(activity, 7));
        }
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams1.setMargins(0, 20, 0, 0);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams1.height = DensityUtil.dip2px(activity, 40);
        layoutParams1.width = DensityUtil.dip2px(activity, 250);
        textView.setLayoutParams(layoutParams1);
        LinearLayout webLayout = new LinearLayout(activity);
        // This padding is in raw pixels, not dip.
        webLayout.setPadding(80, 0, 80, 0);
        webLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 8;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.height = DensityUtil.dip2px(activity, 610);
        layoutParams.width = DensityUtil.dip2px(activity, 180);

        WebView protocolWebView = new WebView(activity);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        protocolWebView.setLayoutParams(layoutParams2);

        // The page's query carries the lower-cased Constants.LANGUAGE_TYPE and
        // Constants.COMPANY_ID; DefaultGameMethod.applyInitData fills COMPANY_ID from the init
        // data when it is present.
        String lang = Constants.LANGUAGE_TYPE.toLowerCase();
        DebugLog.debugLog("隐私协议:https://passport.example/service/privacy_v2?lang=" + Constants.LANGUAGE_TYPE.toLowerCase() + "&c=" + Constants.COMPANY_ID);
        protocolWebView.loadUrl("https://passport.example/service/privacy_v2?lang=" + lang + "&c=" + Constants.COMPANY_ID);
        protocolWebView.setWebViewClient(new WebViewClient() {
                                             @Override
                                             public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                                 // There is no super call, so WebView's default
                                                 // cancel is skipped and the handler goes to
                                                 // SslErrorDialog together with the activity.
                                                 SslErrorDialog.showSslErrorDialog(handler, activity);
                                             }

                                             // Every navigation loads in this same WebView;
                                             // returning true tells WebView the URL was handled
                                             // here.
                                             public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                 view.loadUrl(url);
                                                 return true;
                                             }

                                             public void onPageFinished(WebView view, String url) {
                                                 super.onPageFinished(view, url);
                                             }

                                             public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                             }
                                         }
        );
        protocolWebView.getSettings().setJavaScriptEnabled(true);
        webLayout.addView(protocolWebView);
        // The title bar is added first and the web area after it, in the dialog layout's order.
        layout.addView(titleLayout);
        layout.addView(webLayout);
    }

}
