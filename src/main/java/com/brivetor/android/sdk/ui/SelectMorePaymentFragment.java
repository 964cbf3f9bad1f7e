/*
 * Shows a dialog listing payment methods for one country, with that country's name in the header.
 * The country comes from the saved "COUNTRY" preference when set, else from the argument given to
 * newInstance; loadCountryMethods turns it into a filtered PopularPayment list and an adapter,
 * then createDialogView builds the layout and wires the listeners. buildLayout decides which list
 * view to create from which method list is non-empty, and createDialogView attaches the adapter to
 * whichever one exists. newInstance also replaces the static countryFragment shared by all
 * instances.
 */
package com.brivetor.android.sdk.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.util.CommonUtils;
import com.brivetor.android.sdk.util.ImageUtils;
import com.brivetor.android.sdk.util.LayoutUtils;
import com.brivetor.android.sdk.util.PaymentDataUtils;
import com.brivetor.android.sdk.util.StringUtils;

import java.util.ArrayList;

public class SelectMorePaymentFragment extends BrivetorBaseFragment {

    public static final String TAG;

    /**
     * Static and replaced by each newInstance call, so it refers to the picker created alongside
     * the most recent instance.
     */
    protected static SelectCountryFragment countryFragment;

    /**
     * iconView and labelView point at the row most recently built by createPaymentItemView; each
     * call overwrites them, and onDestroy clears them.
     */
    ImageView iconView;

    TextView labelView;

    /**
     * Filled only by loadPickedCountryMethods; buildLayout reads it only when the country list is
     * empty.
     */
    protected ArrayList<PopularPayment> pickedCountryMethods;

    TextView countryView;

    protected ArrayList<PopularPayment> countryPaymentMethods;

    private ListView paymentListView;

    private ListView pickedCountryListView;

    /**
     * Replaced by both loaders; a list view receives whichever adapter is stored here when
     * createDialogView runs.
     */
    private MorePaymentAdapter adapter;

    static {
        TAG = "SelectMorePaymentFragment";
    }

    final View createDialogView() {
        View view = buildLayout();
        // countryView is created in buildLayout, so this must follow that call.
        this.countryView.setOnClickListener(new CountryPickerClickListener(this));
        // buildLayout creates at most one of the two lists, so at most one of these blocks runs,
        // and neither runs when the empty placeholder is shown.
        if (this.paymentListView != null) {
            this.paymentListView.setAdapter(this.adapter);
            this.paymentListView.setDrawSelectorOnTop(true);
            this.paymentListView.setOnItemClickListener(new PaymentClickListener(this));
        }
        if (this.pickedCountryListView != null) {
            this.pickedCountryListView.setAdapter(this.adapter);
            this.pickedCountryListView.setDrawSelectorOnTop(true);
            this.pickedCountryListView.setOnItemClickListener(new PickedCountryPaymentClickListener(this));
        }
        return view;
    }

    final View createPaymentItemView() {
        int padding = dpToPx(10.0f);
        LinearLayout linearLayout = new LinearLayout(getLifecycleActivity());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setPadding(padding, padding, padding, padding);
        this.iconView = new ImageView(getLifecycleActivity());
        LinearLayout.LayoutParams params = LayoutUtils.createLayoutParams(dpToPx(40.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Start gravity with rightMargin, plus setMarginEnd from API 17, keeps the icon before the
        // label under RTL as well.
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        params.rightMargin = padding;
        if (isJellyBeanMr1OrLater()) {
            params.setMarginEnd(padding);
        }
        linearLayout.addView(this.iconView, params);
        this.labelView = new TextView(getLifecycleActivity());
        this.labelView.setTextSize(16.0f);
        this.labelView.setTextColor(Color.BLACK);
        this.labelView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        params = LayoutUtils.createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        linearLayout.addView(this.labelView, params);
        return linearLayout;
    }

    public static SelectMorePaymentFragment newInstance(String country) {
        SelectMorePaymentFragment selectMorePaymentFragment = new SelectMorePaymentFragment();
        Bundle bundle = new Bundle();
        // Stored as a Serializable and read back with getString, which works because the value is
        // a String.
        bundle.putSerializable("COUNTRY", country);
        selectMorePaymentFragment.setArguments(bundle);
        // Only the static field is set here; nothing shows the picker.
        countryFragment = SelectCountryFragment.newInstance();
        return selectMorePaymentFragment;
    }

    private void loadCountryMethods(String country) {
        // A country without data falls back to the "global" set, and the list then goes through
        // CommonUtils.filterPayments before it reaches the adapter.
        this.countryPaymentMethods = PaymentDataUtils.hasCountryData(getLifecycleActivity(), country) ? PaymentDataUtils.getCountryPayments(getLifecycleActivity(), country) : PaymentDataUtils.getCountryPayments(getLifecycleActivity(), "global");
        this.countryPaymentMethods = CommonUtils.filterPayments(this.countryPaymentMethods);
        // A new adapter on every call; a list view already bound keeps its previous adapter.
        this.adapter = new MorePaymentAdapter(this);
        this.adapter.setPayments(this.countryPaymentMethods);
    }

    private View buildLayout() {
        int headerPadding = dpToPx(5.0f);
        int verticalPadding = dpToPx(17.0f);
        int horizontalPadding = dpToPx(15.0f);
        LinearLayout rootLayout = LayoutUtils.createLinearLayout(getLifecycleActivity(), LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        RelativeLayout headerLayout = LayoutUtils.createRelativeLayout(getLifecycleActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayout.setPadding(0, headerPadding, 0, dpToPx(10.0f));
        TextView textView = new TextView(getLifecycleActivity());
        RelativeLayout.LayoutParams params = LayoutUtils.createRelativeParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (isJellyBeanMr1OrLater()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        textView.setTextSize(20.0f);
        textView.setTextColor(Color.BLACK);
        textView.setText(getLocalizedString("OTHER_PAYMENT_OPTION"));
        textView.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
        headerLayout.addView(textView, params);
        params = LayoutUtils.createRelativeParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (isJellyBeanMr1OrLater()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        this.countryView = new TextView(getLifecycleActivity());
        // Uses the saved country first, else the one passed in. findCountryName then maps it to a
        // name, which is "" when there is no match.
        String countryName = loadString("COUNTRY");
        if (!StringUtils.isEmpty(countryName)) {
            countryName = loadString("COUNTRY");
        } else {
            countryName = getArguments().getString("COUNTRY");
        }
        // The stored value is a code, and findCountryName matches it as a substring of the
        // countries' codes, turning it into a display name.
        countryName = findCountryName(countryName);
        // Example: a 15-character name becomes its first 12 characters plus "...", and a name of
        // exactly 12 also gets "..." appended; shorter names are unchanged.
        if (countryName.length() >= 12) {
            countryName = countryName.substring(0, 12) + "...";
        }
        this.countryView.setText(countryName);
        this.countryView.setTextSize(20.0f);
        this.countryView.setTextColor(Color.BLACK);
        this.countryView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        Drawable bitmapDrawable = new BitmapDrawable(ImageUtils.loadBitmap(getLifecycleActivity(), "expand_more"));
        // Raw pixel bounds, which setCompoundDrawables needs in order to draw; mutate keeps the
        // alpha of 66 out of 255 from reaching other drawables that share this one's state.
        bitmapDrawable.setBounds(0, 0, 60, 60);
        bitmapDrawable.mutate().setAlpha(66);
        this.countryView.setCompoundDrawables(null, null, bitmapDrawable, null);
        if (isJellyBeanMr1OrLater()) {
            // The relative variant places the arrow at the end edge, which is the left side under
            // RTL.
            this.countryView.setCompoundDrawablesRelative(null, null, bitmapDrawable, null);
        }
        this.countryView.setCompoundDrawablePadding(5);
        headerLayout.addView(this.countryView, params);
        rootLayout.addView(headerLayout);
        rootLayout.addView(LayoutUtils.createDivider(getLifecycleActivity()));
        View contentView;
        // Country methods win. The picked country's list appears only if loadPickedCountryMethods
        // filled it before this runs; otherwise the empty placeholder is shown.
        if (this.countryPaymentMethods != null && this.countryPaymentMethods.size() > 0) {
            ListView listView = LayoutUtils.createListView(getLifecycleActivity());
            contentView = listView;
            this.paymentListView = listView;
        } else if (this.pickedCountryMethods != null && this.pickedCountryMethods.size() > 0) {
            ListView listView = LayoutUtils.createListView(getLifecycleActivity());
            contentView = listView;
            this.pickedCountryListView = listView;
        } else {
            contentView = createEmptyView();
        }
        rootLayout.addView(contentView);
        return rootLayout;
    }

    final void loadPickedCountryMethods(String country) {
        // Same lookup as loadCountryMethods but fills pickedCountryMethods; it rebuilds no view,
        // so what is shown changes only if createDialogView runs again.
        this.pickedCountryMethods = PaymentDataUtils.hasCountryData(getLifecycleActivity(), country) ? PaymentDataUtils.getCountryPayments(getLifecycleActivity(), country) : PaymentDataUtils.getCountryPayments(getLifecycleActivity(), "global");
        this.pickedCountryMethods = CommonUtils.filterPayments(this.pickedCountryMethods);
        this.adapter = new MorePaymentAdapter(this);
        this.adapter.setPayments(this.pickedCountryMethods);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // The "COUNTRY" preference is read with its "BRIVETOR_" prefix; the country passed in is used
        // when it is empty.
        loadCountryMethods(!StringUtils.isEmpty(loadString("COUNTRY")) ? loadString("COUNTRY") : getArguments().getString("COUNTRY"));
        // The content goes straight into the dialog and null is returned, so the fragment supplies
        // no view of its own; loadCountryMethods must run first because buildLayout reads
        // countryPaymentMethods and createDialogView reads adapter.
        getDialog().setContentView(createDialogView());
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears view references so the fragment instance does not keep the destroyed views
        // reachable.
        this.paymentListView = null;
        this.pickedCountryListView = null;
        this.iconView = null;
        this.labelView = null;
        this.countryView = null;
    }
}
