/*
 * Shows a payment in one of two screens, picked in onCreate by whether the launching intent
 * carries a non-empty tips extra: an instructions screen for the payment method, or a web view
 * that loads the PayResponse redirect URL. Both screens build their views in code, add a toolbar,
 * set the content, and then make that toolbar the action bar. The options menu copies or sends a
 * payment link built from the transaction id, or opens a support dialog. The page can end the
 * activity through a JavaScript bridge, as can the back key; each returns the PayResponse as the
 * result and records how the user left through CommonUtils.setReturnType.
 */
package com.brivetor.android.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.ui.DefaultWebViewClient;
import com.brivetor.android.sdk.util.CommonUtils;
import com.brivetor.android.sdk.util.ImageUtils;
import com.brivetor.android.sdk.util.LayoutUtils;
import com.brivetor.android.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentWebActivity extends BrivetorBaseActivity {
    public static String TITLE_KEY = "title";
    /**
     * Read in onCreate from the "intent_key" extra; every screen, menu action and result relies on
     * it.
     */
    PayResponse payResponse;
    boolean active = true;
    /**
     * Set only when the transaction id is non-empty; otherwise it stays null for the copy and
     * email-share actions.
     */
    private String paymentUrl;
    /**
     * Assigned by createToolbar and read by setupToolbar, so each screen must create the toolbar
     * before setting it up.
     */
    private Toolbar toolbar;
    /**
     * Adds a centered button in the theme color with 15dp side and 10dp top and bottom margins; a
     * tap is handled by SendLinkClickListener.
     */
    private void addSendButton(ViewGroup viewGroup, PayResponse data) {
        int vm = dpToPx(10);
        int hm = dpToPx(15);
        Button button = new Button(this);
        LinearLayout.LayoutParams lp = LayoutUtils.createLayoutParamsWithMargins(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, hm, vm, hm, vm, Gravity.CENTER);
        button.setText(getLocalizedString("MENU_SEND_PAYMENT_URL"));
        button.setPadding(hm, vm, hm, vm);
        button.setTextColor(getResources().getColor(android.R.color.white));
        button.setBackgroundColor(CommonUtils.getThemeColor());
        button.setOnClickListener(new SendLinkClickListener(this));
        viewGroup.addView(button, lp);
    }

    /**
     * Fills the localized format for key with one argument, e.g. a format of "Ref %s" with "T1"
     * gives "Ref T1"; a missing or empty format returns the key itself, so untranslated text shows
     * as the key.
     */
    private String formatMessage(String key, String argument) {
        String format = getLocalizedString(key);
        if (!StringUtils.isEmpty(format)) {
            return String.format(format, argument);
        } else {
            return key;
        }
    }

    /**
     * Builds the instructions screen: toolbar, then a scroll view holding the payment method
     * image, a message and the send-link button.
     */
    private void showInstructions() {
        int padding = dpToPx(20);
        int textTopMargin = dpToPx(10);
        int bottomMargin = dpToPx(10);
        LinearLayout ll = LayoutUtils.createLinearLayout(this, LinearLayout.VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll.setBackgroundColor(0xfff4f5f7);

        ll.addView(createToolbar());

        ScrollView sv = new ScrollView(this);
        LinearLayout.LayoutParams svLp = LayoutUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        sv.setFillViewport(true);
        ll.addView(sv, svLp);

        LinearLayout container = LayoutUtils.createLinearLayout(this, LinearLayout.VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setPadding(padding, 0, padding, 0);
        sv.addView(container);

        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams imageParams = LayoutUtils.createLayoutParamsWithMargins(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, dpToPx(30), 0, bottomMargin, Gravity.CENTER);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image is looked up under the "brivetor/pm" asset folder by payment method id, so
        // each method needs a matching asset.
        imageView.setImageBitmap(ImageUtils.loadAssetBitmap(this, payResponse.getPMId(), "brivetor/pm"));
        container.addView(imageView, imageParams);

        final TextView textView = new TextView(this);
        LinearLayout.LayoutParams textParams = LayoutUtils.createLayoutParamsWithMargins(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, textTopMargin, 0, bottomMargin, Gravity.LEFT);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(14);
        this.setTitle(payResponse.getPMName());
        String message;
        // The comparison ignores case, so "BOLETO_BR" gets the boleto text too; every other method
        // gets the generic tip, both filled with the payer email.
        if ("boleto_br".compareToIgnoreCase(payResponse.getPMId()) == 0) {
            message = formatMessage("INSTRUCT_BOLETO", payResponse.getPayerEmail());
        } else {
            message = formatMessage("INSTRUCT_TIP", payResponse.getPayerEmail());
        }
        textView.setText(message);
        container.addView(textView, textParams);

        addSendButton(container, payResponse);

        // Content must be set before setupToolbar, which installs the toolbar as the support
        // action bar.
        this.setContentView(ll);

        this.setupToolbar();
    }

    /**
     * Builds the web screen: toolbar, a 3dp horizontal progress bar, then a web view that fills
     * the rest.
     */
    private void showWebPage() {
        LinearLayout layout = LayoutUtils.createLinearLayout(this, LinearLayout.VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        layout.addView(createToolbar());

        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        layout.addView(progressBar, LayoutUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(3)));

        WebView webView = new WebView(this);

        layout.addView(webView, LayoutUtils.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        this.setContentView(layout);

        this.setupToolbar();

        // Exposes this activity to page scripts as BrivetorSDK, so the page can call onReturn.
        webView.addJavascriptInterface(this, "BrivetorSDK");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);
        // The later setWebViewClient call replaces this client, since a web view holds only one
        // client at a time.
        webView.setWebViewClient(new DefaultWebViewClient());
        // Appends an SDK tag to the default user agent, so the server can tell requests from this
        // screen apart.
        settings.setUserAgentString(settings.getUserAgentString() + "; BrivetorSDK/1.0.0");
        setTitle(getLocalizedString("LOADING"));

        // A one-element array starting at 0 acts as a mutable long holder passed to the web view
        // client.
        final long[] downloadID = {0};
        webView.setWebViewClient(new PaymentWebViewClient(this, downloadID, progressBar));
        // The same progress bar goes to both the view client and the chrome client.
        webView.setWebChromeClient(new PaymentWebChromeClient(this, progressBar));

        webView.loadUrl(payResponse.getRedirectUrl());

    }

    private View createToolbar() {
        toolbar = new Toolbar(this);
        toolbar.setLayoutParams(new Toolbar.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        toolbar.setBackgroundColor(CommonUtils.getThemeColor());
        return toolbar;
    }

    /**
     * Turns on the up arrow and tints the navigation icon, overflow icon and title white; the up
     * arrow is handled by NavigationClickListener, as onOptionsItemSelected has no case for it.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.getNavigationIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        toolbar.getOverflowIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
    }

    /**
     * Builds the content of the support dialog: a title, then email and messenger rows split by a
     * divider, each row clickable as a whole.
     */
    private View createSupportView() {
        int text_margin = dpToPx(5);
        int itemPadding = dpToPx(10);
        ScrollView sv = new ScrollView(this);
        sv.setFillViewport(true);

        sv.setBackgroundColor(0xfff4f5f7);

        LinearLayout container = LayoutUtils.createLinearLayout(this, LinearLayout.VERTICAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setPadding(dpToPx(23), dpToPx(20), dpToPx(20), dpToPx(14));
        sv.addView(container);

        TextView helpTitle = new TextView(this);
        helpTitle.setText(getLocalizedString("MENU_CONTACT_SUPPORT"));
        helpTitle.setTextSize(18);
        helpTitle.setTextColor(Color.BLACK);
        helpTitle.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));

        container.addView(helpTitle);

        LinearLayout item_email = LayoutUtils.createLinearLayout(this, LinearLayout.HORIZONTAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        item_email.setPadding(0, itemPadding, itemPadding, itemPadding);

        TextView email = new TextView(this);
        // The HTML font tag colors only the contact value in the theme color, leaving the label
        // black.
        email.setText(Html.fromHtml("Email: <font color = '" + CommonUtils.getThemeColor() + "'>support@paygate.example</font>"));
        email.setTextSize(16);
        email.setTextColor(Color.BLACK);
        email.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        LinearLayout.LayoutParams emailParams = LayoutUtils.createLayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        emailParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        emailParams.topMargin = text_margin;
        emailParams.bottomMargin = text_margin;
        item_email.addView(email, emailParams);

        container.addView(item_email);

        container.addView(LayoutUtils.createDivider(this));

        LinearLayout item_facebook = LayoutUtils.createLinearLayout(this, LinearLayout.HORIZONTAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        item_facebook.setPadding(0, itemPadding, itemPadding, itemPadding);

        TextView facebook = new TextView(this);
        facebook.setText(Html.fromHtml("Facebook Messenger: <font color='" + CommonUtils.getThemeColor() + "'>paygate</font>"));
        facebook.setTextSize(16);
        facebook.setAutoLinkMask(Linkify.WEB_URLS);
        facebook.setTextColor(Color.BLACK);
        facebook.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        LinearLayout.LayoutParams facebookParams = LayoutUtils.createLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        facebookParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        facebookParams.topMargin = text_margin;
        facebookParams.bottomMargin = text_margin;
        item_facebook.addView(facebook, facebookParams);

        container.addView(item_facebook);

        item_email.setOnClickListener(new EmailSupportClickListener(this));
        item_facebook.setOnClickListener(new MessengerSupportClickListener(this));

        return sv;
    }

    /**
     * Offers the payment link by text to the user's choice of app; the subject carries the
     * transaction id.
     */
    public void shareByEmail () {
        String text = formatMessage("PAY_LINK_EMAIL_CONTENT", paymentUrl);
        String subject = formatMessage("HELP_MESSAGE", payResponse.getTransactionId());

        List<Intent> actions = new ArrayList<Intent>();
        final Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        PackageManager pm = getPackageManager();

        // Finds every activity that accepts a text/plain send, so the list covers all such apps,
        // not just email.
        List<ResolveInfo> infos = pm.queryIntentActivities(emailIntent, 0);
        // With no matching app at all it returns with no message.
        if (infos.isEmpty()) {
            return;
        }
        System.out.println("Have package");
        for (ResolveInfo info : infos){
            String packageName = info.activityInfo.packageName;
            Log.i("Package Name", packageName);
            // The check for paypal is used to exclude paypal from intent.
            if(packageName.contains("com.paypal.android"))
                continue;
            // Each app gets its own explicit intent with the same text and subject, so the chooser
            // can list them one by one.
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.setPackage(packageName);

            actions.add(intent);
        }

        // Reached when every matching app was skipped by the package check.
        if (actions.isEmpty()){
            showToast("No email app was found", 1500);
            return;
        }

        //Now Create a chooser from the intent list
        Intent chooser = Intent.createChooser(actions.remove(0), getLocalizedString("SEND_PAYMENT_URL"));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, actions.toArray(new Parcelable[] { }));
        startActivity(chooser);
    }

    /**
     * Opens a mailto compose screen to support, with the transaction id in the subject, and logs
     * "contact_email" whether or not an app opened.
     */
    public void contactSupport () {
        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        intent.setData(Uri.parse("mailto:support@paygate.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, formatMessage("HELP_MESSAGE", payResponse.getTransactionId()));
        // Starts the mail app as a new task instead of stacking it on this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("Please Install Email", 2000);
        }

        CommonUtils.getActionLog().add("contact_email");
    }

    @ Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and before any content is set, or the window feature
        // cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try {
            payResponse = (PayResponse) getIntent().getSerializableExtra("intent_key");
        } catch (Exception ex) {
            showToast(ex.toString(), 1000);
        }

        // The payment link is the fixed base URL followed by the transaction id.
        if (!StringUtils.isEmpty(payResponse.getTransactionId())) {
            paymentUrl = "https://www.paygate.example/pay/" + payResponse.getTransactionId();
        }
        // Any non-empty tips extra picks the instructions screen; its value itself is never read.
        String tip = getIntent().getStringExtra("tips_key");
        if (!StringUtils.isEmpty(tip)) {
            showInstructions();
        } else {
            showWebPage();
        }
    }

    @ Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 2, 1 and 5 match the cases in onOptionsItemSelected; with equal order values
        // the items appear in the order they are added.
        menu.add(Menu.FIRST, 2, 0, getLocalizedString("MENU_COPY_PAYMENT_URL"));
        menu.add(Menu.FIRST, 1, 0, getLocalizedString("MENU_SEND_PAYMENT_URL"));
        menu.add(Menu.FIRST, 5, 0, getLocalizedString("MENU_CONTACT_SUPPORT"));

        return true;
    }

    @ Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; it returns the PayResponse with no query extra, unlike
        // onReturn.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                CommonUtils.setReturnType("clicked_back");
                setResult(Activity.RESULT_OK, new Intent().putExtra("data", payResponse));
                finish();
                break;
            }
        }
        return false;
    }

    @ Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids come from onCreateOptionsMenu: 1 sends, 2 copies, 5 opens support; each logs its own
        // action name.
        switch (item.getItemId()) {
            case 1: { // Email Link
                shareByEmail();
                CommonUtils.getActionLog().add("send");
                break;
            }
            case 2: { // Copy Link
                CommonUtils.copyToClipboard(paymentUrl, this);
                showToast(getLocalizedString("ALERT_COPY_PAYMENT"), 1000);
                CommonUtils.getActionLog().add("copy");
                break;
            }
            case 5: { // contact support
                // The dialog can be closed by the back key but not by touching outside it.
                AlertDialog alert = new AlertDialog.Builder(this)
                        .setView(createSupportView())
                        .create();
                alert.setCanceledOnTouchOutside(false);
                alert.show();
                CommonUtils.getActionLog().add("contact");
                break;
            }
        }

        // Runs for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by page script through the bridge, on the web view's script thread rather than the
     * main thread, with a query string from the page.
     */
    @JavascriptInterface
    public void onReturn(String query) {
        Log.v("onreturn", query);
        CommonUtils.setReturnType("auto");
        // The result carries both the PayResponse and the page's query, and the return type "auto"
        // marks an exit started by the page.
        setResult(Activity.RESULT_OK, new Intent().putExtra("data", payResponse).putExtra("query", query));
        finish();
    }

    /**
     * Covers every startActivity call made by this activity, including the chooser and
     * contactSupport.
     */
    @ Override
    public void startActivity(Intent intent) {
        // mailto intents are only started when some app can handle them
        if (intent.toString().indexOf("mailto") != -1) {
            PackageManager pm = getPackageManager();
            List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
            // When no app can handle the mailto intent it returns without starting anything or
            // showing a message.
            if (resInfos == null || resInfos.size() == 0) return;
        }
        super.startActivity(intent);
    }
}
