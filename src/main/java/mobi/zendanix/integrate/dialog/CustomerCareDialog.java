/*
 * Builds a full-screen customer-care dialog and keeps one shared instance for each Activity.
 * getInstance records the requested type in a static field and returns the held dialog, or makes a
 * new one when the Activity differs. On the first show, onCreate adapts the screen, sets up the
 * window and then builds the views: a title row with a back image and heading, and a body with a
 * link row and a time-range row. Tapping back passes the static type to
 * DialogUtils.showRetrievePasswordDialog and dismisses the dialog; tapping the link text runs the
 * CancelListener given to setCallback, if there is one.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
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
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DialogUtils;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.ScreenHelper;

/**
 * 客服中心弹窗
 */
public class CustomerCareDialog extends Dialog {
    /**
     * Static and shared by every instance. navigateListener reads it at click time, so it holds
     * whatever the most recent getInstance call passed, even a call made for another Activity.
     */
    public static int type;
    /**
     * One dialog is shared, bound to the Activity of the getInstance call that made it.
     */
    protected static CustomerCareDialog instance;
    Button primaryButton;
    Button secondaryButton;
    ResourceHelper resources;
    int pendingStatus = 0;
    int retryCount = 0;
    private Activity activity;
    /**
     * Set through setCallback and held across reuses of the shared instance until it is replaced;
     * null means tapping the link does nothing.
     */
    private CancelListener callback;

    /**
     * Private, so getInstance is the only way to obtain a dialog. The Activity is kept for
     * building views, loading strings and the identity check in getInstance.
     */
    private CustomerCareDialog(Activity ctx) {
        super(ctx);
        this.activity = ctx;
    }

    /**
     * type is applied on every call. Another ctx than the held dialog's gets a new dialog.
     */
    public static CustomerCareDialog getInstance(Activity ctx, int type) {
        // Assigned before the instance check, so a reused dialog also picks up the new type; the
        // views are not rebuilt, because the listener reads the field when tapped.
        CustomerCareDialog.type = type;
        // Reference comparison: any other Activity object, even one of the same class, replaces
        // the held dialog, and the old dialog is then no longer reachable through getInstance.
        if (instance == null || instance.activity != ctx) {
            instance = new CustomerCareDialog(ctx);
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dialog runs onCreate once per instance, on its first show, so the views are built once
        // and reused on later shows of the same instance.
        super.onCreate(savedInstanceState);
        ScreenHelper.adaptScreen(this.activity);
        this.setupWindow();
        buildLayout();
    }

    private void setupWindow() {
        Window window = getWindow();
        // A full-screen window with a transparent background.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // FEATURE_NO_TITLE must be requested before content is set, so setupWindow runs ahead of
        // buildLayout.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Plain assignment rather than OR, so FLAG_FULLSCREEN is the only window flag left in
        // these attributes.
        wlp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        wlp.x = 0;
        wlp.y = 0;
        window.setAttributes(wlp);
        // Taps outside the content do not dismiss the dialog; the back key still cancels it under
        // Dialog's default cancelable setting.
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Field initializers run during construction, so this listener exists before buildLayout
     * attaches it to the back image.
     */
    private View.OnClickListener navigateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The next dialog opens before this one is dismissed, and it gets the static type as
            // it stands at the moment of the tap.
            DialogUtils.showRetrievePasswordDialog(activity, type);
            dismiss();
        }
    };
    private View.OnClickListener facebookClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e("111111", "进来了没？");
            // Only the callback runs here; the dialog stays open unless the listener closes it.
            invokeCallback();
        }
    };

    /**
     * Builds the view tree once per instance. The container from DialogLayouts receives two
     * children in order: the title row and then the body.
     */
    private void buildLayout() {
        LinearLayout container = new DialogLayouts()
                .createDialogLayout(this.activity, this);
        RelativeLayout title = new RelativeLayout(this.activity);
        title.setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        titleParams.weight = 1.0f;
        titleParams.setMargins(0, 0, 0, 50);
        titleParams.gravity = Gravity.CENTER;
        titleParams.height = DensityUtil.dip2px(this.activity, 10.0f);
        titleParams.width = DensityUtil.dip2px(this.activity, 180.0f);

        // The back image sits at the top left, 55 by 55 scaled through DensityUtil.dip2px, and on
        // click it runs navigateListener.
        ImageView back = new ImageView(this.activity);
        back.setBackground(ResourceHelper.loadSdkDrawable("back1.png"));
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backParams.height = DensityUtil.dip2px(this.activity, 55.0f);
        backParams.width = DensityUtil.dip2px(this.activity, 55.0f);
        back.setLayoutParams(backParams);

        // The heading is centred horizontally over the back image's row, with its text loaded from
        // the "customer_care" string resource.
        TextView titleLabel = new TextView(this.activity);
        titleLabel.setText(ResourceUtil.getString(this.activity,
                "customer_care"));//客服中心
        // 设置对齐方式
        titleLabel.setGravity(Gravity.CENTER);
        titleLabel.setTextColor(Color.parseColor("#ee934d"));
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);

        RelativeLayout.LayoutParams titleLabelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleLabelParams.setMargins(0, 20, 0, 0);
        titleLabelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLabelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLabelParams.height = DensityUtil.dip2px(this.activity, 40.0f);
        titleLabelParams.width = DensityUtil.dip2px(this.activity, 250.0f);
        titleLabel.setLayoutParams(titleLabelParams);


        title.addView(back);
        title.addView(titleLabel);

        LinearLayout customerService = new LinearLayout(this.activity);
        // Plain pixel values; setPadding does not pass through dip2px, unlike the view sizes
        // below.
        customerService.setPadding(80, 0, 80, 0);
        customerService.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams customerServiceParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        customerServiceParams.weight = 8.0f;
        customerServiceParams.gravity = Gravity.CENTER;
        customerServiceParams.height = DensityUtil.dip2px(this.activity, 200.0f);
        customerServiceParams.width = DensityUtil.dip2px(this.activity, 300.0f);
        // Facebook 链接栏
        LinearLayout facebookRow = new LinearLayout(this.activity);
        // Horizontal row: the 35 by 35 icon, then the underlined link text to its right.
        facebookRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams facebookRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        facebookRowParams.setMargins(0, 30, 0, 5);
        facebookRowParams.gravity = Gravity.CENTER;
        facebookRowParams.weight = 1;
        facebookRowParams.height = DensityUtil.dip2px(this.activity, 60.0f);
        facebookRow.setLayoutParams(facebookRowParams);

        ImageView facebookIcon = new ImageView(this.activity);
        facebookIcon.setBackground(ResourceHelper.loadSdkDrawable("mv_1.png"));
        LinearLayout.LayoutParams facebookIconParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        facebookIconParams.setMargins(0, 0, 0, 0);
        facebookIconParams.gravity = Gravity.CENTER;
        facebookIconParams.height = DensityUtil.dip2px(this.activity, 35.0f);
        facebookIconParams.width = DensityUtil.dip2px(this.activity, 35.0f);
        facebookIcon.setLayoutParams(facebookIconParams);

        TextView facebookLink = new TextView(this.activity);
        facebookLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        facebookLink.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The resource string is wrapped in <u> tags and parsed as HTML to underline it, so any
        // markup characters in the string are also read as HTML.
        facebookLink.setText(Html.fromHtml("<u>" + ResourceUtil.getString(this.activity, "facebook_official_link") + "</u>"));
        facebookLink.setTextColor(Color.parseColor("#868686"));
        LinearLayout.LayoutParams facebookLinkParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        facebookLinkParams.setMargins(15, 0,
                0, 0);

        facebookLinkParams.gravity = Gravity.CENTER;
        facebookLink.setLayoutParams(facebookLinkParams);


        facebookRow.addView(facebookIcon);
        facebookRow.addView(facebookLink);

        // Second row, laid out like the first: an icon followed by a fixed time-range text that
        // has no click handler.
        LinearLayout cChatLayout = new LinearLayout(this.activity);
        cChatLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams cChatLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cChatLayoutParams.setMargins(0, 0, 0, 0);
        cChatLayoutParams.weight = 1;
        cChatLayoutParams.gravity = Gravity.CENTER;
        cChatLayoutParams.height = DensityUtil.dip2px(this.activity, 60.0f);
        cChatLayout.setLayoutParams(cChatLayoutParams);

        ImageView cChatPic = new ImageView(this.activity);
        cChatPic.setBackground(ResourceHelper.loadSdkDrawable("mv_3.png"));
        LinearLayout.LayoutParams cChatPicParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cChatPicParams.setMargins(0, 0, 0, 0);
        cChatPicParams.gravity = Gravity.CENTER;
        cChatPicParams.height = DensityUtil.dip2px(this.activity, 35.0f);
        cChatPicParams.width = DensityUtil.dip2px(this.activity, 35.0f);

        cChatPic.setLayoutParams(cChatPicParams);

        // The one-argument setTextSize below uses sp units, while the other texts in this dialog
        // pass COMPLEX_UNIT_DIP.
        TextView cChatText = new TextView(this.activity);
        //设置对齐方式
        cChatText.setTextSize(15);
        cChatText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        cChatText.setText("09:00-18:00");
        cChatText.setTextColor(Color.parseColor("#868686"));
        LinearLayout.LayoutParams cChatTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cChatTextParams.setMargins(15, 0,
                0, 0);

        cChatTextParams.gravity = Gravity.CENTER_VERTICAL;
        cChatTextParams.height = DensityUtil.dip2px(this.activity, 60.0f);
        cChatTextParams.width = DensityUtil.dip2px(this.activity, 180.0f);
        cChatText.setLayoutParams(cChatTextParams);

        cChatLayout.addView(cChatPic);
        cChatLayout.addView(cChatText);
        // The rows are stacked vertically in the order they are added, so the link row sits above
        // the time-range row.
        customerService.addView(facebookRow);
        customerService.addView(cChatLayout);
        container.addView(title);
        container.addView(customerService);

        // Only the back image and the link text respond to clicks; the icons and the time-range
        // row have no listeners.
        back.setOnClickListener(navigateListener);
        facebookLink.setOnClickListener(facebookClickListener);

    }

    /**
     * Replaces any earlier listener. Because the instance is shared, set it before each show if
     * different callers need different behaviour.
     */
    public void setCallback(CancelListener callback) {
        this.callback = callback;
    }

    /**
     * Public, so callers can fire the same listener without a tap; a null callback makes this a
     * no-op.
     */
    public void invokeCallback() {
        if (this.callback != null)
            this.callback.onCancel();
    }
}
