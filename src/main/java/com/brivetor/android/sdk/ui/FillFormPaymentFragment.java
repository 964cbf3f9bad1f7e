/*
 * Builds a payment method's form in code and hands paying to FillFormClickListener. newInstance
 * stores the title and the fields as JSON text in the arguments, so they survive recreation.
 * onCreateView parses the fields and adds one view per field in order, then the remember box and
 * the pay button, all inside a scroll view.
 */
package com.brivetor.android.sdk.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivetor.android.sdk.model.PaymentParams;
import com.brivetor.android.sdk.ui.validation.Validator;
import com.brivetor.android.sdk.ui.widget.FormDate;
import com.brivetor.android.sdk.ui.widget.FormEdit;
import com.brivetor.android.sdk.ui.widget.FormSelect;
import com.brivetor.android.sdk.util.CommonUtils;
import com.brivetor.android.sdk.util.LayoutUtils;
import com.brivetor.android.sdk.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The form of a payment method that needs details from the payer. Each field of the method's data
 * ({"key", "type": edit/select/date, "label", "input", "options"}) becomes a form view tagged with
 * its key; remembered values are filled in. The pay button is FillFormClickListener.
 */
public class FillFormPaymentFragment extends BrivetorBaseFragment {
    /**
     * Fragment tag that startPayment uses when it shows the form.
     */
    public static final String TAG = "FillFormPaymentFragment";

    /**
     * The same parameters the activity submits (CommonUtils').
     */
    PaymentParams paymentParams = CommonUtils.getPaymentParams();
    /**
     * Cleared and refilled on every onCreateView, in the same order as the fields array.
     */
    List<View> formViews = new ArrayList<View>();
    /**
     * Its state is saved to the REMEMBER_INFO preference as soon as it changes, not only when
     * paying.
     */
    CheckBox rememberCheckBox;
    /**
     * No form has a second box; FillFormClickListener skips it while null.
     */
    CheckBox saveCheckBox;

    public static FillFormPaymentFragment newInstance(String title, JSONArray fields) {
        FillFormPaymentFragment fragment = new FillFormPaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        // Stored as JSON text, since a Bundle cannot hold a JSONArray.
        bundle.putString("FIELDS", fields.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        int padding = dpToPx(15.0f);
        LinearLayout rootLayout = LayoutUtils.createLinearLayout(getLifecycleActivity(), LinearLayout.VERTICAL,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(getLifecycleActivity());
        title.setText(getArguments().getString("TITLE"));
        title.setTextSize(20.0f);
        title.setTextColor(0xff000000);
        title.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
        rootLayout.addView(title);
        // onCreateView can run again for the same fragment instance; without clearing, views from
        // the old layout would stay in the list.
        formViews.clear();
        try {
            // newInstance wrote valid JSON, but a non-object element makes getJSONObject throw,
            // and that exception is rethrown unchecked.
            JSONArray fields = new JSONArray(getArguments().getString("FIELDS"));
            for (int i = 0; i < fields.length(); i++) {
                View formView = createFormView(fields.getJSONObject(i));
                formViews.add(formView);
                rootLayout.addView(formView, LayoutUtils.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        rememberCheckBox = new CheckBox(getLifecycleActivity());
        rememberCheckBox.setText(getLocalizedString("REMEMBER_INFO"));
        // Starts from the saved choice, so the box shows what the user picked last time.
        rememberCheckBox.setChecked(loadBoolean("REMEMBER_INFO"));
        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                saveBoolean("REMEMBER_INFO", checked);
            }
        });
        rootLayout.addView(rememberCheckBox);
        Button payButton = new Button(getLifecycleActivity());
        payButton.setText(getLocalizedString("PAY_NOW"));
        payButton.setTextColor(0xffffffff);
        payButton.setBackgroundColor(getThemeColor());
        // Gets the fragment itself, through which it can reach formViews and both check boxes.
        payButton.setOnClickListener(new FillFormClickListener(this, false));
        rootLayout.addView(payButton, LayoutUtils.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(getLifecycleActivity());
        scrollView.addView(rootLayout);
        return scrollView;
    }

    /**
     * Chooses the widget by type: "select" gives a FormSelect, "date" a FormDate, and anything
     * else, a missing type included, gives a FormEdit with a required-value check.
     */
    private View createFormView(JSONObject field) {
        String key = field.optString("key");
        final String label = field.optString("label");
        View view;
        if ("select".equals(field.optString("type"))) {
            JSONArray options = field.optJSONArray("options");
            // One extra slot holds the label as the first entry: label "Bank" with options
            // ["A","B"] gives ["Bank","A","B"].
            String[] entries = new String[options.length() + 1];
            entries[0] = label;
            for (int i = 0; i < options.length(); i++) {
                entries[i + 1] = options.optString(i);
            }
            view = new FormSelect(getLifecycleActivity(), entries, String.format(getLocalizedString("FIELD_SELECT"), label));
        } else if ("date".equals(field.optString("type"))) {
            FormDate formDate = new FormDate(getLifecycleActivity());
            formDate.setHint(label);
            view = formDate;
        } else {
            FormEdit formEdit = new FormEdit(getLifecycleActivity());
            formEdit.setHint(label);
            formEdit.setSingleLine();
            // An input of email or number picks the keyboard; any other value keeps the default
            // text input.
            if ("email".equals(field.optString("input"))) {
                formEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if ("number".equals(field.optString("input"))) {
                formEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            // Pre-filled from the preference saved under the field key, or empty when none was
            // saved; select and date fields get no saved value.
            formEdit.setText(loadString(key));
            // Only text fields get a validator; its message is FIELD_REQUIRED formatted with the
            // label.
            formEdit.addValidator(new Validator(String.format(getLocalizedString("FIELD_REQUIRED"), label)) {
                @Override
                public boolean isValid(String value) {
                    return !StringUtils.isEmpty(value);
                }
            });
            view = formEdit;
        }
        // Set on every kind of view, so each form view carries its field key.
        view.setTag(key);
        return view;
    }
}
