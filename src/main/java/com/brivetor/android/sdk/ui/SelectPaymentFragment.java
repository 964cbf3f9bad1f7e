/*
 * Shows the popular payment methods as a dialog. onCreateView reads the pay request, then
 * loadPayments picks a popular list (the saved COUNTRY, else the device country if data exists,
 * with global as the fallback) and wraps it in a PaymentAdapter. buildContentView then lays out a
 * header with description and amount, a divider, and either the list with an other-methods footer
 * or an empty view, and sets that as the dialog's content. The fields iconView and nameView pass
 * each new row's views from createPaymentItemView to the adapter.
 */
package com.brivetor.android.sdk.ui;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.util.CommonUtils;
import com.brivetor.android.sdk.util.ImageUtils;
import com.brivetor.android.sdk.util.LayoutUtils;
import com.brivetor.android.sdk.util.PaymentDataUtils;
import com.brivetor.android.sdk.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SelectPaymentFragment extends BrivetorBaseFragment {
    public static final String TAG = SelectPaymentFragment.class.getSimpleName();
    /**
     * Filled by loadPayments, which also hands it to the adapter.
     */
    ArrayList<PopularPayment> popularPayments;
    private ListView paymentList;
    /**
     * Set by createPaymentItemView to the latest row's views and read at once by PaymentAdapter;
     * package-private for that handoff.
     */
    ImageView iconView;
    TextView nameView;
    private PaymentAdapter paymentAdapter;

    public static SelectPaymentFragment newInstance(BrivetorActivity activity) {
        // The activity goes into the static reference shared through the base class, so the last
        // call wins for every reader of activityRef.
        activityRef = new WeakReference<>(activity);
        // a single shared fragment instance is handed out
        return SelectPaymentFragmentHolder.INSTANCE;
    }

    private void setItemBackground(View itemView) {
        // On API 21 and later the selector becomes the content of a RippleDrawable with no mask,
        // colored from a state list holding only the pressed state. API 16 to 20 build a fresh
        // selector, and older versions use setBackgroundDrawable, as setBackground arrived in API
        // 16.
        Drawable selectorDrawable = createSelectorDrawable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int[][] states = {
                    new int[]{android.R.attr.state_pressed}
            };
            int[] colors = {
                    0xffeeeeee
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            Drawable rippleDrawable = new RippleDrawable(colorStateList, selectorDrawable, null);
            itemView.setBackground(rippleDrawable);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            itemView.setBackground(createSelectorDrawable());
        }else {
            itemView.setBackgroundDrawable(createSelectorDrawable());
        }
    }

    /**
     * Uses bgPressed whenever pressed or focused and bgNormal otherwise. A StateListDrawable picks
     * the first entry whose states all match, so the specific entries come first and the empty
     * set, which matches anything, comes last. Below API 16 neither drawable gets a color.
     */
    public static Drawable createSelectorDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable bgPressed = new GradientDrawable();
        GradientDrawable bgNormal = new GradientDrawable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bgPressed.setColor(0xff999999);
            bgNormal.setColor(0xffeeeeee);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bgNormal.setColor(0xffeeeeee);
            bgPressed.setColor(0xff90d7ee);
        }

        stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, bgPressed);
        stateListDrawable.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled }, bgPressed);
        stateListDrawable.addState(new int[] { android.R.attr.state_focused }, bgPressed);
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, bgPressed);
        stateListDrawable.addState(new int[] { android.R.attr.state_focused }, bgPressed);
        stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, bgNormal);
        stateListDrawable.addState(new int[] {}, bgNormal);
        return stateListDrawable;
    }

    private void loadPayments() {
        // Reset first so the checks below see only this call's result.
        popularPayments = null;
        if (StringUtils.isEmpty(loadString("COUNTRY"))) {
            // With no saved country, the device country is used only when PaymentDataUtils has
            // data for it; otherwise the list stays null here.
            if (PaymentDataUtils.hasCountryData(getLifecycleActivity(), CommonUtils.getCountryCode(getLifecycleActivity())))
                popularPayments = PaymentDataUtils
                        .getPopularPayments(getLifecycleActivity(),
                                CommonUtils
                                        .getCountryCode(getLifecycleActivity()));
        } else {
            popularPayments = PaymentDataUtils.getPopularPayments(
                    getLifecycleActivity(),
                    loadString("COUNTRY"));
        }
        if (popularPayments == null || popularPayments.size() == 0) { // fall back to global payment in case no payment in current country
            popularPayments = PaymentDataUtils.getPopularPayments(
                    getLifecycleActivity(), "global");
        }
        popularPayments = CommonUtils.preparePayments(popularPayments); // prepare the popular payment items
        // A new adapter is made on each load, replacing any from an earlier view.
        paymentAdapter = new PaymentAdapter(this);
        paymentAdapter.setPayments(popularPayments);
    }

    private View buildContentView() {
        View view = createMainLayout();
        if (paymentList != null) {
            // createMainLayout sets paymentList only when there are payments. The footer is added
            // before setAdapter, which older platform versions require for ListView footers.
            paymentList.addFooterView(createOtherMethodsView());

            paymentList.setAdapter(paymentAdapter);
            paymentList.setDrawSelectorOnTop(true);
            paymentList.setOnItemClickListener(new PaymentClickListener(this));
        }
        return view;
    }

    private View createMainLayout() {
        int paddingVertical = dpToPx(17);
        int paddingHorizontal = dpToPx(15);
        LinearLayout mainLayout = LayoutUtils.createLinearLayout(getLifecycleActivity(), LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mainLayout.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        mainLayout.addView(createHeaderView());
        mainLayout.addView(LayoutUtils.createDivider(getLifecycleActivity()));
        View panel = null;
        // popularPayments must be non-null here, so loadPayments has to run first.
        if (popularPayments.size() > 0) {
            panel = LayoutUtils
                    .createListView(getLifecycleActivity());
            paymentList = (ListView) panel;
        } else {
            panel = createEmptyView();
        }

        mainLayout.addView(panel);

        return mainLayout;
    }

    private View createHeaderView() {
        int spacing = dpToPx(5);
        RelativeLayout relativeLayout = LayoutUtils.createRelativeLayout(getLifecycleActivity(), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setPadding(0, 0, 0, spacing);

        TextView rightTextView = new TextView(getLifecycleActivity());
        // Id 1 lets the title's LEFT_OF and START_OF rules place it before the amount.
        rightTextView.setId(1);
        RelativeLayout.LayoutParams amountLayoutParam = LayoutUtils.createRelativeParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        amountLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // START and END rules are added only when isJellyBeanMr1OrLater(). The LEFT and RIGHT
        // rules stay for platforms without them.
        if (isJellyBeanMr1OrLater()) {
            amountLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        }


        rightTextView.setTextSize(20);
        // Joins the amount and the upper-cased currency with a space, so 10 and "usd" give "10
        // USD"; without a pay request the text is a lone space.
        rightTextView.setText((payRequest != null ? String.valueOf(payRequest.getAmount()) : "") + " "
                + (payRequest != null ? payRequest.getCurrency().toUpperCase() : ""));
        // At most four ems wide on one line; longer amounts are cut in the middle with an
        // ellipsis.
        rightTextView.setMaxEms(4);
        rightTextView.setSingleLine();
        rightTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        rightTextView.setTextColor(getThemeColor());
        rightTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        relativeLayout.addView(rightTextView, amountLayoutParam);

        TextView title = new TextView(getLifecycleActivity());

        RelativeLayout.LayoutParams productDescLayoutParam = LayoutUtils
                .createRelativeParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title takes the space left of the amount, up to two lines ending in an ellipsis.
        productDescLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        productDescLayoutParam.addRule(RelativeLayout.LEFT_OF, rightTextView.getId());
        if (isJellyBeanMr1OrLater()) {
            productDescLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_START);
            productDescLayoutParam.addRule(RelativeLayout.START_OF, rightTextView.getId());
            productDescLayoutParam.setMarginEnd(spacing);
        }
        // The 5dp gap is set as a physical right margin and, from API 17, as a relative end
        // margin.
        productDescLayoutParam.rightMargin = spacing;
        title.setTextSize(20);
        title.setText(payRequest != null ? payRequest.getDescription()
                : "");
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(0xff000000);
        title.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        relativeLayout.addView(title, productDescLayoutParam);
        return relativeLayout;
    }

    /**
     * Builds one list row and, as a side effect, stores its icon and name views in iconView and
     * nameView, replacing those of the previous row; the caller must read them before building
     * another row.
     */
    final View createPaymentItemView() {
        int iconMargin = dpToPx(5);
        int spacing = dpToPx(10);

        LinearLayout itemLayout = new LinearLayout(getLifecycleActivity());
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        // ListView.LayoutParams are used because the adapter hands this row to a ListView.
        itemLayout.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        itemLayout.setPadding(spacing, spacing, spacing, spacing);

        iconView = new ImageView(getLifecycleActivity());

        // The icon is 40dp wide with a 5dp gap before the name.
        LinearLayout.LayoutParams iconLayoutParam = LayoutUtils.createLayoutParams(
                dpToPx(40), ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLayoutParam.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        if (isJellyBeanMr1OrLater()) {
            iconLayoutParam.setMarginEnd(iconMargin);
        }
        iconLayoutParam.rightMargin = iconMargin;
        itemLayout.addView(iconView, iconLayoutParam);

        nameView = new TextView(getLifecycleActivity());
        nameView.setTextSize(16);
        nameView.setTextColor(0xff000000);
        nameView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        LinearLayout.LayoutParams nameLayoutParam = LayoutUtils
                .createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLayoutParam.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

        itemLayout.addView(nameView, nameLayoutParam);

        return itemLayout;
    }

    private View createOtherMethodsView() {
        int spacing = dpToPx(10);
        RelativeLayout relativeLayout = LayoutUtils.createItemLayout(getLifecycleActivity());
        relativeLayout.setPadding(spacing, spacing, 0, spacing);
        setItemBackground(relativeLayout);

        TextView title = new TextView(getLifecycleActivity());

        RelativeLayout.LayoutParams titleLayoutParam = LayoutUtils
                .createRelativeParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (isJellyBeanMr1OrLater()) {
            titleLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        title.setTextSize(18);
        title.setTextColor(0xff000000);
        title.setPadding(0, 0, spacing, 0);
        // The 10dp after the text is set as physical padding and, from API 17, as relative padding.
        if (isJellyBeanMr1OrLater()) {
            title.setPaddingRelative(0, 0, spacing, 0);
        }
        relativeLayout.addView(title, titleLayoutParam);
        title.setText(getLocalizedString("OTHER_PAYMENT_METHODS"));
        title.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        // The whole row is clickable and goes to OtherMethodsClickListener; buildContentView adds
        // it as the list footer.
        relativeLayout.setOnClickListener(new OtherMethodsClickListener(this));

        ImageView arrowView = new ImageView(getLifecycleActivity());
        arrowView.setId(1);
        RelativeLayout.LayoutParams arrowLayoutParam = LayoutUtils
                .createRelativeParams(30, 40);
        arrowLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (isJellyBeanMr1OrLater()) {
            arrowLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        Bitmap bitmap = ImageUtils.loadBitmap(getLifecycleActivity(), "arrow");

        if (isRtl()) {
            // The bitmap is scaled by -1 on x, mirroring it, so in right-to-left layouts it points
            // toward the other edge.
            bitmap = scaleBitmap(bitmap, -1, 1);
        }
        arrowView.setImageBitmap(bitmap);
        arrowView.setScaleType(ImageView.ScaleType.FIT_XY);

        relativeLayout.addView(arrowView, arrowLayoutParam);

        return relativeLayout;
    }

    public void showMorePayments() {
        // The device country is passed: the full list opens for it unless a COUNTRY is saved, which
        // comes first there as it does for the popular list.
        SelectMorePaymentFragment fragment =
                SelectMorePaymentFragment.newInstance(CommonUtils.getCountryCode(getLifecycleActivity()));
        fragment.showAllowingStateLoss(getFragmentManager(), SelectMorePaymentFragment.TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The pay request is read before building, as the header uses payRequest for the
        // description, amount and currency.
        payRequest = CommonUtils.getPayRequest();
        loadPayments();
        // The content is set on the dialog directly and null is returned, so the fragment itself
        // has no view; getDialog must be non-null, meaning the fragment is shown as a dialog.
        getDialog().setContentView(buildContentView());
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The instance is shared across shows, so view references are dropped here rather than
        // kept from a destroyed dialog.
        paymentList = null;
        iconView = null;
        nameView = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getLifecycleActivity();
        // The dismiss is passed on to the activity when it implements
        // DialogInterface.OnDismissListener.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}
