/*
 * Shows a full-window dialog where the player picks one payment method for an order and confirms
 * it. getInstance keeps one dialog per activity. Callers set the pay info, the list of extra
 * method codes and the listeners, then show it, and Dialog.onCreate builds all views from that
 * state on the first show. Each option row is a clickable layout with a check icon, and onClick
 * swaps the checked image and records a small number in selectedMethod. The confirm listener sends
 * tracking events, then passes the choice to payListener or to OrderIdFetcher along with a lazily
 * created static DeviceInfo, and dismisses the dialog.
 */
package mobi.zendanix.integrate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import mobi.zendanix.integrate.EventListenter.ActionListener;
import mobi.zendanix.integrate.EventListenter.GooglePayListener;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.game.GameSDKPaymentListener;
import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.object.IntegrateConfig;
import mobi.zendanix.integrate.billing.OrderIdFetcher;
import mobi.zendanix.integrate.ui.DialogLayouts;
import mobi.zendanix.integrate.ui.TitleBar;
import mobi.zendanix.integrate.ui.TouchBlockLayout;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.integrate.util.DensityUtil;
import mobi.zendanix.integrate.util.DeviceInfo;
import mobi.zendanix.integrate.util.DeviceInfoFactory;
import mobi.zendanix.integrate.util.ResourceHelper;
import mobi.zendanix.integrate.util.ResourceUtil;
import mobi.zendanix.integrate.util.TjEvents;

/**
 * Dialog that is also the click listener for every option row, so onClick tells rows apart by
 * comparing the clicked view with the stored option fields by reference.
 */
public class PaymentDialog extends Dialog implements View.OnClickListener {
    /**
     * Set only by the constructor, so it is the activity the current singleton was created with.
     * All views and tracking calls use it.
     */
    private static Activity activity = null;
    /**
     * Created lazily by getInstance, and again for another activity. Otherwise every later show
     * reuses the same dialog and the same built views.
     */
    protected static PaymentDialog instance;

    /**
     * Stores the order and, once the views exist, refreshes the amount label. Before onCreate,
     * amountText is null, so only the field is set and buildLayout later formats the amount with
     * the same currency rules. A null payInfo is stored but leaves the label as it was.
     */
    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;

        if ((payInfo == null) || (amountText == null)) {
            return;
        }
        // Currency codes 1, 2 and 3 only choose the prefix put before the total fee. For example,
        // currency 2 with a total fee of 30 shows TN$30. Any other code leaves the label's
        // previous text unchanged, so a reused dialog can keep showing the last amount.
        if (payInfo.getCurrency() == 1) {
            this.amountText.setText("US$" + payInfo.getTotalFee());
        } else if (payInfo.getCurrency() == 2) {
            this.amountText.setText("TN$" + payInfo.getTotalFee());
        } else if (payInfo.getCurrency() == 3) {
            this.amountText.setText("HK$" + payInfo.getTotalFee());
        }
    }
    /**
     * Number of the checked row as set in onClick: 1 googleOption, 2 paypalOption, 3 mycardOption,
     * 4 razerOption, 5 uberOption, 6 vnOption, 7 razerCardOption. buildGoogleOption makes 1 the
     * starting value, and confirmClickListener switches on it.
     */
    private int selectedMethod;
    /**
     * Method codes read in list order by buildLayout. Each recognised code adds its row below the
     * googleOption row, in the same order as the list, and unrecognised codes add nothing.
     */
    private List<String> paymentMethods;
    private PayInfo payInfo;
    /**
     * Row views are kept only so onClick can match the clicked view by identity. A row whose code
     * is absent from paymentMethods is never built and its field stays null, so no click can ever
     * match it.
     */
    private RelativeLayout googleOption;
    private RelativeLayout paypalOption;
    private RelativeLayout mycardOption;
    private RelativeLayout uberOption;
    private RelativeLayout razerOption;
    private RelativeLayout razerCardOption;
    private RelativeLayout vnOption;
    /**
     * All seven check views are created in createCheckIcons, even for rows that are never built.
     * That lets every onClick branch set the background of all seven without null checks.
     */
    private ImageView uberCheck;
    private ImageView razerCardCheck;
    private ImageView vnCheck;
    private ImageView googleCheck;

    /**
     * Created in buildLayout and handed to TitleBar. The option builders load their images through
     * the static ResourceHelper.loadDrawable instead.
     */
    private ResourceHelper resourceHelper;
    private ImageView razerCheck;
    private ImageView mycardCheck;
    private ImageView paypalCheck;
    /**
     * Stays null until buildLayout runs. setPayInfo relies on that to decide whether the label can
     * be updated yet.
     */
    private TextView amountText;
    /**
     * Receives the confirm when selectedMethod is 1, which is the default selection. It therefore
     * needs to be set before the user can press confirm.
     */
    private GooglePayListener payListener;

    public List<String> getPaymentMethods() {
        return this.paymentMethods;
    }

    public void setPaymentMethods(List<String> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    /**
     * Private, so instances come only from getInstance. It also overwrites the static activity
     * that every view builder and listener in this class reads.
     */
    private PaymentDialog(Activity activity) {
        super(activity);
        PaymentDialog.activity = activity;
    }

    /**
     * Later calls with the same activity return the existing dialog; another activity gets a new
     * one bound to it.
     */
    public static PaymentDialog getInstance(Activity activity) {
        if (PaymentDialog.instance == null || PaymentDialog.activity != activity) {
            PaymentDialog.instance = new PaymentDialog(activity);
        }
        return instance;
    }

    /**
     * Must run before buildLayout, because each option builder only sizes and attaches the check
     * view already held in its field instead of creating one.
     */
    private void createCheckIcons() {
        this.googleCheck = new ImageView(activity);
        this.paypalCheck = new ImageView(activity);
        this.mycardCheck = new ImageView(activity);
        this.razerCheck = new ImageView(activity);
        this.uberCheck = new ImageView(activity);
        this.vnCheck = new ImageView(activity);
        this.razerCardCheck = new ImageView(activity);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.createCheckIcons();
        this.configureWindow();
        this.buildLayout();
    }

    /**
     * Makes the dialog window fill the screen with a transparent background, no title and the
     * full-screen flag, anchored horizontally centred at offset 0,0.
     */
    private void configureWindow() {
        Window window = this.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams windowManagerLayoutParams = window.getAttributes();
        // Plain assignment replaces any flags already on the window rather than adding to them.
        windowManagerLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        windowManagerLayoutParams.x = 0;
        windowManagerLayoutParams.y = 0;

        window.setAttributes(windowManagerLayoutParams);
        // A tap outside the content does not dismiss the dialog. Closing normally goes through the
        // title bar's close action or the confirm button.
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Assembles the content from top to bottom: title bar, amount caption, amount, a weighted
     * scrollable list of options, and the confirm button. The root layout comes from
     * DialogLayouts, which is given this dialog. The order of the addView calls on that root, not
     * the order in which the views are created, decides the on-screen order.
     */
    private void buildLayout() {
        this.resourceHelper = new ResourceHelper(PaymentDialog.activity);
        LinearLayout linearLayout = new DialogLayouts().createDialogLayout(
                PaymentDialog.activity, this);
        RelativeLayout view = new TitleBar()
                .setTitle(ResourceUtil.getString(activity, "order_payment"))
                .setQuestionImage("zendanix_close.png")
                .setActionListener(new ActionListener() {
                    // Close action. It dismisses the dialog, sends click event 8 with method code
                    // 0, then reports cancellation through DefaultGameMethod's shared
                    // gameSDKPaymentListener, which must already be set when the user taps close.
                    @Override
                    public void onStart() {
                        dismiss();
                        TjEvents.sendOnclickEvent(activity, Constants.ZENDANIX_GAME_ID,
                                Constants.ZENDANIX_PACKET_ID, 8,
                                (System.currentTimeMillis()),
                                "1.9.2", IntegrateConfig.getInstance().getAppId(),
                                0);
                        DefaultGameMethod.getInstance().gameSDKPaymentListener.onPayCancel();
                    }

                    @Override
                    public void onStop() {
                    }
                })
                .buildView(PaymentDialog.activity, this.resourceHelper, false, true);

        TextView amountPayableText = new TextView(PaymentDialog.activity);
        amountPayableText.setText(ResourceUtil.getString(activity,
                "payment_amount"));
        amountPayableText.setTextSize(DensityUtil.dip2px(PaymentDialog.activity,
                6f));

        amountPayableText.setTextColor(Color.parseColor("#666666"));
        // Throughout this class, -2 is WRAP_CONTENT and -1 is MATCH_PARENT. Here the caption wraps
        // its text with 10dp side margins and 5dp above and below.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-2,
                -2);
        linearLayoutParams.setMargins(
                DensityUtil.dip2px(PaymentDialog.activity, 10f), DensityUtil
                        .dip2px(PaymentDialog.activity, 5f), DensityUtil.dip2px(
                        PaymentDialog.activity, 10f), DensityUtil.dip2px(
                        PaymentDialog.activity, 5f));
        amountPayableText.setLayoutParams(linearLayoutParams);

        // The amount is formatted here as well as in setPayInfo, because pay info is usually set
        // before the views exist. With no pay info, or an unknown currency, the label starts
        // empty.
        this.amountText = new TextView(PaymentDialog.activity);
        if (payInfo != null) {
            if (payInfo.getCurrency() == 1) {
                this.amountText.setText("US$" + payInfo.getTotalFee());
            } else if (payInfo.getCurrency() == 2) {
                this.amountText.setText("TN$" + payInfo.getTotalFee());
            } else if (payInfo.getCurrency() == 3) {
                this.amountText.setText("HK$" + payInfo.getTotalFee());
            }
        }
        this.amountText.setTextSize(DensityUtil.dip2px(PaymentDialog.activity,
                6f));

        this.amountText.setTypeface(Typeface.DEFAULT_BOLD);
        this.amountText.setTextColor(Color.parseColor("#D23434"));
        LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(-2,
                -2);
        linearLayoutParams2.setMargins(
                DensityUtil.dip2px(PaymentDialog.activity, 10f), 0,
                DensityUtil.dip2px(PaymentDialog.activity, 10f), DensityUtil
                        .dip2px(PaymentDialog.activity, 5f));
        this.amountText.setGravity(Gravity.CENTER_VERTICAL);
        this.amountText.setLayoutParams(linearLayoutParams2);

        LinearLayout parent = new LinearLayout(PaymentDialog.activity);
        // Zero height with weight 1 lets the options area take whatever height the title, amount
        // labels and 40dp button leave free. That keeps the confirm button pinned at the bottom.
        LinearLayout.LayoutParams linearLayoutParams3 = new LinearLayout.LayoutParams(-1,
                0);
        linearLayoutParams3.weight = 1f;
        parent.setLayoutParams(linearLayoutParams3);
        parent.setOrientation(LinearLayout.VERTICAL);

        parent.setPadding(DensityUtil.dip2px(PaymentDialog.activity, 10f), 0,
                DensityUtil.dip2px(PaymentDialog.activity, 10f), 0);

        TextView paymentOptionsText = new TextView(PaymentDialog.activity);
        paymentOptionsText.setText(ResourceUtil.getString(activity,
                "choose_payment_method"));
        paymentOptionsText.setTextSize(DensityUtil.dip2px(PaymentDialog.activity,
                6f));

        paymentOptionsText.setTextColor(Color.parseColor("#666666"));

        LinearLayout.LayoutParams linearLayoutParams4 = new LinearLayout.LayoutParams(-1,
                -2);
        linearLayoutParams4.setMargins(0, 0,
                DensityUtil.dip2px(PaymentDialog.activity, 10f), DensityUtil
                        .dip2px(PaymentDialog.activity, 10f));
        paymentOptionsText.setLayoutParams(linearLayoutParams4);
        parent.addView(paymentOptionsText);

        // A ScrollView may hold only one direct child, so all rows go into this inner vertical
        // LinearLayout. The scroll view lets a long method list stay reachable without a visible
        // scroll bar.
        ScrollView scrollView = new ScrollView(PaymentDialog.activity);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1,
                -1));
        scrollView.setVerticalScrollBarEnabled(false);
        parent.addView(scrollView);

        LinearLayout inscrollLayout = new LinearLayout(PaymentDialog.activity);
        inscrollLayout.setLayoutParams(new LinearLayout.LayoutParams(-1,
                -1));
        inscrollLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(inscrollLayout);
        // GooglePayment Option
        buildGoogleOption(inscrollLayout);
        // Other options, in the configured order
        for (int i = 0; i < paymentMethods.size(); i++) {
            // paymentMethods must be set before the first show; a null list throws here. Code
            // mapping: k6 builds the paypal row, k8 mycard, k11 razer, k13 uber, k19 vn and k21
            // razerCard. Any other string falls through and is skipped.
            String method = paymentMethods.get(i);
            if (method.equals("k6")) {
                buildPaypalOption(inscrollLayout);
                continue;
            } else if (method.equals("k8")) {
                buildMyCardOption(inscrollLayout);
                continue;
            } else if (method.equals("k11")) {
                buildRazerOption(inscrollLayout);
                continue;
            } else if (method.equals("k13")) {
                buildUberOption(inscrollLayout);
                continue;
            } else if (method.equals("k19")) {
                buildVnOption(inscrollLayout);
                continue;
            } else if (method.equals("k21")) {
                buildRazerCardOption(inscrollLayout);
                continue;
            }
        }


        // Views are attached in display order. parent was built before the amount labels but is
        // added after them, so the options appear between the amount and the button.
        linearLayout.addView(view);

        linearLayout.addView(amountPayableText);
        linearLayout.addView(this.amountText);
        // Confirm button, 40dp high and full width with 10dp side margins. It is added last so it
        // sits below the weighted options area.
        Button confirmButton = new Button(PaymentDialog.activity);
        LinearLayout.LayoutParams linearLayoutParams5 = new LinearLayout.LayoutParams(-1,
                DensityUtil.dip2px(PaymentDialog.activity, 40f));
        linearLayoutParams5.setMargins(DensityUtil.dip2px(PaymentDialog.activity,
                10f), DensityUtil.dip2px(PaymentDialog.activity, 5f),
                DensityUtil.dip2px(PaymentDialog.activity, 10f), 0);
        confirmButton.setLayoutParams(linearLayoutParams5);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setText(ResourceUtil.getString(activity, "confirm_pay"));
        confirmButton.setTextSize(DensityUtil.dip2px(PaymentDialog.activity,
                6f));

        confirmButton.setTextColor(Color.WHITE);
        // Radius 10 and stroke width 10 use the same colour as the fill, so the stroke only widens
        // the solid orange rounded shape rather than drawing a visible border.
        confirmButton.setBackground(this.createRoundedBackground(10, Color
                .parseColor("#FFA424"), Color.parseColor("#FFA424"), true, 10));
        // The confirm button uses its own listener, while the dialog's onClick handles only the
        // option rows. The two click paths never overlap.
        confirmButton.setOnClickListener(this.confirmClickListener);
        linearLayout.addView(parent);
        linearLayout.addView(confirmButton);
    }

    /**
     * Builds a 50dp-high clickable row with right padding. It has a 120x30dp logo at the left and
     * the unchecked check view at the right, and clicks go to this dialog's onClick.
     */
    private void buildMyCardOption(LinearLayout viewGroup) {
        this.mycardOption = new TouchBlockLayout(PaymentDialog.activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                -1, DensityUtil.dip2px(PaymentDialog.activity,
                50f));
        this.mycardOption.setPadding(0, 0, DensityUtil.dip2px(
                PaymentDialog.activity, 10f), 0);
        this.mycardOption.setLayoutParams(layoutParams);
        this.mycardOption.setGravity(Gravity.CENTER_VERTICAL);
        this.mycardOption.setOnClickListener(this);
        viewGroup.addView(this.mycardOption);

        ImageView mycardIcon = new ImageView(PaymentDialog.activity);
        mycardIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(PaymentDialog.activity, 120f),
                DensityUtil.dip2px(PaymentDialog.activity, 30f));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Icons are set as backgrounds, so the image is stretched to the 120x30dp box and the
        // CENTER_INSIDE scale type has no effect on it.
        mycardIcon.setBackground(ResourceHelper.loadDrawable("ic_mycard.png"));
        mycardIcon.setLayoutParams(layoutParams2);
        this.mycardOption.addView(mycardIcon);

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(PaymentDialog.activity, 30f),
                DensityUtil.dip2px(PaymentDialog.activity, 30f));
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.mycardCheck.setLayoutParams(layoutParams3);
        this.mycardOption.addView(this.mycardCheck);
        this.mycardCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
    }

    /**
     * Same 50dp layout as the mycard row with a different logo. Its check starts unchecked, since
     * only the googleOption row starts selected.
     */
    private void buildPaypalOption(LinearLayout viewGroup) {
        this.paypalOption = new TouchBlockLayout(PaymentDialog.activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                -1, DensityUtil.dip2px(PaymentDialog.activity,
                50f));

        this.paypalOption.setPadding(0, 0, DensityUtil.dip2px(
                PaymentDialog.activity, 10f), 0);
        this.paypalOption.setLayoutParams(layoutParams);

        this.paypalOption.setGravity(Gravity.CENTER_VERTICAL);
        this.paypalOption.setOnClickListener(this);
        viewGroup.addView(this.paypalOption);

        ImageView paypalIcon = new ImageView(PaymentDialog.activity);
        paypalIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(PaymentDialog.activity, 120f),
                DensityUtil.dip2px(PaymentDialog.activity, 30f));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paypalIcon
                .setBackground(ResourceHelper.loadDrawable("ic_paypal.png"));
        paypalIcon.setLayoutParams(layoutParams2);
        this.paypalOption.addView(paypalIcon);

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(PaymentDialog.activity, 30f),
                DensityUtil.dip2px(PaymentDialog.activity, 30f));
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.paypalCheck.setLayoutParams(layoutParams3);
        this.paypalOption.addView(this.paypalCheck);
        this.paypalCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
    }

    /**
     * Always built first, whatever paymentMethods holds. It is 36dp high with a 30dp square icon
     * and a "Pay" label placed 42dp from the left, just past the icon.
     */
    private void buildGoogleOption(LinearLayout viewGroup) {
        this.googleOption = new TouchBlockLayout(PaymentDialog.activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                -1, DensityUtil.dip2px(PaymentDialog.activity,
                36f));
        this.googleOption.setPadding(0, 0, DensityUtil.dip2px(
                PaymentDialog.activity, 10f), 0);
        this.googleOption.setLayoutParams(layoutParams);
        this.googleOption.setGravity(Gravity.CENTER_VERTICAL);
        this.googleOption.setOnClickListener(this);
        viewGroup.addView(this.googleOption);

        ImageView googleIcon = new ImageView(PaymentDialog.activity);
        googleIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(PaymentDialog.activity, 30f),
                DensityUtil.dip2px(PaymentDialog.activity, 30f));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        googleIcon.setBackground(ResourceHelper
                .loadDrawable("google_new2.png"));
        googleIcon.setLayoutParams(layoutParams2);
        this.googleOption.addView(googleIcon);

        TextView payText = new TextView(PaymentDialog.activity);
        payText.setText("Pay");

        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
                -2, -2);
        layoutParams4.setMargins(
                DensityUtil.dip2px(PaymentDialog.activity, 42f), 0, 0, 0);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        payText.setTextColor(Color.parseColor("#666666"));
        payText.setTextSize(DensityUtil.dip2px(PaymentDialog.activity,
                7f));

        payText.setLayoutParams(layoutParams4);
        this.googleOption.addView(payText);

        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(PaymentDialog.activity, 30f),
                DensityUtil.dip2px(PaymentDialog.activity, 30f));
        layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.googleCheck.setLayoutParams(layoutParams5);
        this.googleOption.addView(this.googleCheck);
        // This is the only row that starts checked, and the line below sets selectedMethod to 1 to
        // match. Confirming without touching any row therefore goes to payListener.
        this.googleCheck.setBackground(ResourceHelper.loadDrawable("checked.png"));
        this.selectedMethod = 1;
    }

    /**
     * Same 50dp layout as the other logo rows, using the razer_pay image and an unchecked check
     * view at the right.
     */
    private void buildRazerOption(LinearLayout viewGroup) {
        this.razerOption = new TouchBlockLayout(PaymentDialog.activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                -1, DensityUtil.dip2px(PaymentDialog.activity,
                50f));

        this.razerOption.setPadding(0, 0, DensityUtil.dip2px(
                PaymentDialog.activity, 10f), 0);
        this.razerOption.setLayoutParams(layoutParams);
        this.razerOption.setGravity(Gravity.CENTER_VERTICAL);
        this.razerOption.setOnClickListener(this);
        viewGroup.addView(this.razerOption);

        ImageView razerIcon = new ImageView(PaymentDialog.activity);
        razerIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(PaymentDialog.activity, 120f),
                DensityUtil.dip2px(PaymentDialog.activity, 30f));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        razerIcon.setBackground(ResourceHelper
                .loadDrawable("razer_pay.png"));
        razerIcon.setLayoutParams(layoutParams2);
        this.razerOption.addView(razerIcon);

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(PaymentDialog.activity, 30f),
                DensityUtil.dip2px(PaymentDialog.activity, 30f));
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.razerCheck.setLayoutParams(layoutParams3);
        this.razerOption.addView(this.razerCheck);
        this.razerCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
    }

    /**
     * Only 30dp high, unlike the 50dp rows. An 80x30dp logo sits at the left, with a small tip
     * text from the upay_tips string starting 85dp from the left and 2dp down, so it sits just
     * past the logo.
     */
    private void buildUberOption(LinearLayout viewGroup) {
        this.uberOption = new TouchBlockLayout(PaymentDialog.activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                -1, DensityUtil.dip2px(PaymentDialog.activity,
                30f));
        this.uberOption.setPadding(0, 0, DensityUtil.dip2px(PaymentDialog.activity, 10f), 0);
        this.uberOption.setLayoutParams(layoutParams);
        this.uberOption.setGravity(Gravity.CENTER_VERTICAL);
        this.uberOption.setOnClickListener(this);
        viewGroup.addView(this.uberOption);
        ImageView uberIcon = new ImageView(PaymentDialog.activity);
        uberIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(PaymentDialog.activity, 80f),
                DensityUtil.dip2px(PaymentDialog.activity, 30f));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams2.setMargins(0, 0, 0, 0);
        uberIcon.setBackground(ResourceHelper
                .loadDrawable("uber_pay.png"));
        uberIcon.setLayoutParams(layoutParams2);
        this.uberOption.addView(uberIcon);

        TextView uberPayText = new TextView(PaymentDialog.activity);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                -1, DensityUtil.dip2px(PaymentDialog.activity,
                40f));
        layoutParams3.setMargins(
                DensityUtil.dip2px(PaymentDialog.activity, 85f), DensityUtil
                        .dip2px(PaymentDialog.activity, 2f), 0, 0);
        uberPayText.setLayoutParams(layoutParams3);
        uberPayText.setTextColor(Color.BLACK);
        // The tip uses a smaller size (3dp through dip2px) than the other labels in the dialog, so
        // it fits beside the logo in the short row.
        uberPayText.setTextSize(DensityUtil.dip2px(PaymentDialog.activity,
                3f));

        uberPayText.setText(ResourceUtil.getString(PaymentDialog.activity,
                "upay_tips"));
        this.uberOption.addView(uberPayText);

        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(PaymentDialog.activity, 30f),
                DensityUtil.dip2px(PaymentDialog.activity, 30f));
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.uberCheck.setLayoutParams(layoutParams4);
        this.uberOption.addView(this.uberCheck);
        this.uberCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
    }

    /**
     * Same 50dp layout as the mycard row, except the 120x30dp logo uses FIT_XY and an explicit
     * zero margin.
     */
    private void buildVnOption(LinearLayout viewGroup) {
        this.vnOption = new TouchBlockLayout(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1,
                DensityUtil.dip2px(activity, 50f));
        this.vnOption.setPadding(0, 0, DensityUtil.dip2px(activity, 10f), 0);
        this.vnOption.setLayoutParams(layoutParams);
        this.vnOption.setGravity(Gravity.CENTER_VERTICAL);
        this.vnOption.setOnClickListener(this);
        viewGroup.addView(this.vnOption);
        ImageView vnIcon = new ImageView(activity);
        vnIcon.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(activity, 120f),
                DensityUtil.dip2px(activity, 30f));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams2.setMargins(0, 0, 0, 0);
        vnIcon.setBackground(ResourceHelper
                .loadDrawable("vn_pay.png"));
        vnIcon.setLayoutParams(layoutParams2);
        this.vnOption.addView(vnIcon);

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(PaymentDialog.activity, 30f),
                DensityUtil.dip2px(PaymentDialog.activity, 30f));
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.vnCheck.setLayoutParams(layoutParams3);
        this.vnOption.addView(this.vnCheck);
        this.vnCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
    }

    /**
     * Mirrors buildVnOption with the razer_card_pay image. Its check view is the razerCardCheck
     * created in createCheckIcons.
     */
    private void buildRazerCardOption(LinearLayout viewGroup) {
        this.razerCardOption = new TouchBlockLayout(activity);
        RelativeLayout.LayoutParams parentLayoutParams = new RelativeLayout.LayoutParams(-1,
                DensityUtil.dip2px(activity, 50f));
        this.razerCardOption.setPadding(0, 0, DensityUtil.dip2px(activity, 10f), 0);
        this.razerCardOption.setLayoutParams(parentLayoutParams);
        this.razerCardOption.setGravity(Gravity.CENTER_VERTICAL);
        this.razerCardOption.setOnClickListener(this);
        viewGroup.addView(this.razerCardOption);
        ImageView razerCardIcon = new ImageView(activity);
        razerCardIcon.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams razerCardParams = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(activity, 120f),
                DensityUtil.dip2px(activity, 30f));
        razerCardParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        razerCardParams.setMargins(0, 0, 0, 0);
        razerCardIcon.setBackground(ResourceHelper
                .loadDrawable("razer_card_pay.png"));
        razerCardIcon.setLayoutParams(razerCardParams);
        this.razerCardOption.addView(razerCardIcon);

        RelativeLayout.LayoutParams cardCheckParams = new RelativeLayout.LayoutParams(
                DensityUtil.dip2px(PaymentDialog.activity, 30f),
                DensityUtil.dip2px(PaymentDialog.activity, 30f));
        cardCheckParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.razerCardCheck.setLayoutParams(cardCheckParams);
        this.razerCardOption.addView(this.razerCardCheck);
        this.razerCardCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
    }

    /**
     * The listener stored here is called only for the default method, 1. The other methods go
     * through OrderIdFetcher, whose listener comes from setPaymentListener.
     */
    public void setPayListener(GooglePayListener payListener) {
        this.payListener = payListener;
    }

    @Override
    public void onClick(View view) {
        if (view == this.googleOption) {
            DebugLog.debugLog("点击了google支付");
            this.googleCheck.setBackground(ResourceHelper.loadDrawable("checked.png"));
            this.paypalCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.mycardCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.razerCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.uberCheck.setBackground(ResourceHelper
                    .loadDrawable("no_checked.png"));
            this.razerCardCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.vnCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.selectedMethod = 1;

        } else if (view == this.paypalOption) {
            DebugLog.debugLog("点击了paypal支付");
            this.paypalCheck.setBackground(ResourceHelper.loadDrawable("checked.png"));
            this.googleCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.mycardCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.razerCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.uberCheck.setBackground(ResourceHelper
                    .loadDrawable("no_checked.png"));
            this.razerCardCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.vnCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.selectedMethod = 2;

        } else if (view == this.mycardOption) {
            DebugLog.debugLog("点击了mycard支付");
            this.mycardCheck.setBackground(ResourceHelper.loadDrawable("checked.png"));
            this.googleCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.paypalCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.razerCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.uberCheck.setBackground(ResourceHelper
                    .loadDrawable("no_checked.png"));
            this.razerCardCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.vnCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.selectedMethod = 3;

        } else if (view == this.razerOption) {
            DebugLog.debugLog("点击了Razer支付");
            this.mycardCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.googleCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.paypalCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.razerCheck.setBackground(ResourceHelper.loadDrawable("checked.png"));
            this.uberCheck.setBackground(ResourceHelper
                    .loadDrawable("no_checked.png"));
            this.razerCardCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.vnCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.selectedMethod = 4;

        } else if (view == this.uberOption) {
            DebugLog.debugLog("点击了Uber支付");
            this.mycardCheck.setBackground(ResourceHelper
                    .loadDrawable("no_checked.png"));
            this.googleCheck.setBackground(ResourceHelper
                    .loadDrawable("no_checked.png"));
            this.paypalCheck.setBackground(ResourceHelper
                    .loadDrawable("no_checked.png"));
            this.razerCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.razerCardCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.vnCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.uberCheck
                    .setBackground(ResourceHelper.loadDrawable("checked.png"));
            this.selectedMethod = 5;

        } else if (view == this.vnOption) {
            DebugLog.debugLog("点击了Vn支付");
            this.mycardCheck.setBackground(ResourceHelper
                    .loadDrawable("no_checked.png"));
            this.googleCheck.setBackground(ResourceHelper
                    .loadDrawable("no_checked.png"));
            this.paypalCheck.setBackground(ResourceHelper
                    .loadDrawable("no_checked.png"));
            this.razerCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.uberCheck
                    .setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.razerCardCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.vnCheck.setBackground(ResourceHelper.loadDrawable("checked.png"));
            this.selectedMethod = 6;

        } else if (view == this.razerCardOption) {
            DebugLog.debugLog("点击了RazerCard支付");
            this.mycardCheck.setBackground(ResourceHelper
                    .loadDrawable("no_checked.png"));
            this.googleCheck.setBackground(ResourceHelper
                    .loadDrawable("no_checked.png"));
            this.paypalCheck.setBackground(ResourceHelper
                    .loadDrawable("no_checked.png"));
            this.razerCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.uberCheck
                    .setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.razerCardCheck.setBackground(ResourceHelper.loadDrawable("checked.png"));
            this.vnCheck.setBackground(ResourceHelper.loadDrawable("no_checked.png"));
            this.selectedMethod = 7;
        }
    }
    /**
     * Builds a shape with the same radius on all four corners. The eight values are an x and a y
     * radius for each corner in turn. When filled is false, the fill becomes 0, which is fully
     * transparent, so only the stroke shows. For example, (10, orange, grey, false, 2) gives a 2px
     * grey outline with 10px corners.
     */
    public GradientDrawable createRoundedBackground(int radius, int fillColor, int strokeColor, boolean filled,
                                                    int strokeWidth) {
        float cornerRadius = (float) radius;
        float[] radii = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius};
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(radii);
        if (!filled) {
            fillColor = 0;
        }
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    /**
     * Confirm flow. It sends page click event 4 with code 7, then click event 7 carrying a
     * tracking method code, starts the chosen payment, and dismisses the dialog in every case.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TjEvents.sendPageClickEvent(activity, "4",
                    7,
                    Constants.ZENDANIX_GAME_ID,
                    Constants.ZENDANIX_PACKET_ID,
                    IntegrateConfig.getInstance().getAppId(),
                    (System.currentTimeMillis()), "1.9.2",
                    IntegrateConfig.getInstance().getAppId());

            // psMeth is a tracking code separate from selectedMethod. 2 becomes 4, 3 stays 3, 4
            // becomes 5, 5 becomes 6, and 1, 6 and 7 all send 1. For example, choosing the mycard
            // row (3) reports 3, while the vn row (6) reports 1, the same as the default row.
            int psMeth = 1;
            if (selectedMethod == 2) {
                psMeth = 4;
            } else if (selectedMethod == 3) {
                psMeth = 3;
            } else if (selectedMethod == 4) {
                psMeth = 5;
            } else if (selectedMethod == 5) {
                psMeth = 6;
            }
            TjEvents.sendOnclickEvent(activity, Constants.ZENDANIX_GAME_ID,
                    Constants.ZENDANIX_PACKET_ID, 7,
                    (System.currentTimeMillis()),
                    "1.9.2", IntegrateConfig.getInstance().getAppId(),
                    psMeth);

            // Google Pay is delegated to payListener. Every other method first fetches an order id
            // through OrderIdFetcher, sharing one static deviceInfo.
            switch (selectedMethod) {
                case 1:
                    // Only the default row is handed to payListener. No device info is fetched for
                    // it.
                    payListener.googlePay();
                    break;
                case 2:
                    // getDeviceInfo fills the static deviceInfo on first use, so the field passed
                    // on the next line is already set. The return value is not needed because the
                    // same static is read directly.
                    getDeviceInfo(activity);
                    // Each OrderIdFetcher call gets the activity, the current payInfo, the shared
                    // deviceInfo and DefaultGameMethod's roleInfo. Only the method name differs
                    // between cases 2 to 5.
                    OrderIdFetcher.getInstance().getOrderIdForPaypal(activity, payInfo, deviceInfo, DefaultGameMethod.getInstance().roleInfo);
                    break;
                case 3:
                    getDeviceInfo(activity);
                    OrderIdFetcher.getInstance().getOrderIdForMyCard(activity, payInfo, deviceInfo, DefaultGameMethod.getInstance().roleInfo);
                    break;
                case 4:
                    getDeviceInfo(activity);
                    OrderIdFetcher.getInstance().getOrderIdForRazer(activity, payInfo, deviceInfo, DefaultGameMethod.getInstance().roleInfo);
                    break;
                case 5:
                    getDeviceInfo(activity);
                    OrderIdFetcher.getInstance().getOrderIdForUpay(activity, payInfo, deviceInfo, DefaultGameMethod.getInstance().roleInfo);
                    break;
                case 6:
                    getDeviceInfo(activity);
                    // Cases 6 and 7 share getOrderIdForMg and differ only in the channel string
                    // passed as the last argument.
                    OrderIdFetcher.getInstance().getOrderIdForMg(activity, payInfo, deviceInfo, DefaultGameMethod.getInstance().roleInfo, "vnpay");
                    break;
                case 7:
                    getDeviceInfo(activity);
                    OrderIdFetcher.getInstance().getOrderIdForMg(activity, payInfo, deviceInfo, DefaultGameMethod.getInstance().roleInfo, "razer_card");
                    break;
                default:
                    break;
            }
            // Runs after whichever branch was taken, including the default case when
            // selectedMethod matched nothing. The dialog closes as soon as the payment call
            // returns.
            dismiss();
        }
    };

    /**
     * Static, so a single device info is shared by every use of this class once created.
     */
    protected static DeviceInfo deviceInfo;

    /**
     * Does not keep the listener in this dialog. It forwards the listener to the shared
     * OrderIdFetcher, which handles the non-default methods, and returns the static instance so
     * calls can be chained after getInstance.
     */
    public PaymentDialog setPaymentListener(GameSDKPaymentListener gameSDKPaymentListener) {
        OrderIdFetcher.getInstance().setPaymentListener(gameSDKPaymentListener);
        return instance;
    }

    /**
     * Creates the device info from the first context passed and returns that same object to every
     * later caller, whichever context they pass.
     */
    protected static DeviceInfo getDeviceInfo(Context context) {
        if (deviceInfo == null) {
            deviceInfo = DeviceInfoFactory.create(context);
        }
        return deviceInfo;
    }
}
