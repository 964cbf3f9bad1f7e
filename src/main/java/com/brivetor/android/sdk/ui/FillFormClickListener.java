/*
 * Handles the form's submit tap. It walks the fragment's form views in order, validates each
 * FormEdit, FormSelect and FormDate, and writes every valid value into a PaymentParams under the
 * view's String tag, stopping at the first invalid field. Views of other types are skipped. Only
 * when every field passes does it submit through the activity held in
 * BrivetorBaseFragment.activityRef, then copy the saved USED_COUNTRY into COUNTRY, the key
 * SelectPaymentFragment reads to choose its payment list.
 */
package com.brivetor.android.sdk.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivetor.android.sdk.model.PaymentParams;
import com.brivetor.android.sdk.ui.widget.FormDate;
import com.brivetor.android.sdk.ui.widget.FormEdit;
import com.brivetor.android.sdk.ui.widget.FormSelect;
import com.brivetor.android.sdk.util.CommonUtils;
import com.brivetor.android.sdk.util.StringUtils;

import java.util.Iterator;
import java.util.List;

class FillFormClickListener implements View.OnClickListener {
    final FillFormPaymentFragment fragment;
    /**
     * True submits the fragment's own paymentParams; false submits the activity's.
     */
    final boolean finishOnSubmit;

    FillFormClickListener(FillFormPaymentFragment fragment, boolean finishOnSubmit) {
        this.fragment = fragment;
        this.finishOnSubmit = finishOnSubmit;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isFastClick()) {
            return;
        }

        // The fragment's key-value list is emptied at the start of each tap, before any field is
        // read.
        List keyValueItems = fragment.paymentParams.mKeyValueItems;
        if (keyValueItems.size() > 0) {
            keyValueItems.clear();
        }

        boolean isValidForm = true;
        for (Iterator<View> it = fragment.formViews.iterator(); it
                .hasNext(); ) {
            View formView = it.next();
            if (formView instanceof FormEdit) {
                FormEdit formEdit = (FormEdit) formView;
                // The keyboard is hidden for each FormEdit before its check, so it closes even
                // when validation fails.
                InputMethodManager imm = (InputMethodManager) fragment
                        .getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(formEdit.getWindowToken(), 0);
                if (formEdit.isValid()) {
                    PaymentParams tempPaymentParams;
                    // Values go to the live activity's PaymentParams, or to
                    // CommonUtils.getPaymentParams when the activity has been released.
                    if (BrivetorBaseFragment.activityRef.get() != null)
                        tempPaymentParams = BrivetorBaseFragment.activityRef.get().getPaymentParams();
                    else
                        tempPaymentParams = CommonUtils.getPaymentParams();
                    // The tag must be a String naming the parameter; any other tag type throws
                    // ClassCastException.
                    tempPaymentParams.set(
                            (String) formEdit.getTag(), formEdit.getValue());

                    // An unchecked box stores an empty string under the tag, clearing the
                    // remembered value. When both boxes exist, the saveCheckBox write comes last
                    // and wins, so remember checked with save unchecked leaves an empty value.
                    if (fragment.rememberCheckBox != null) {
                        if (fragment.rememberCheckBox.isChecked()) {
                            fragment.saveString((String) formEdit.getTag(), formEdit.getValue());
                        } else {
                            fragment.saveString((String) formEdit.getTag(), "");
                        }
                    }
                    if (fragment.saveCheckBox != null) {
                        if (fragment.saveCheckBox.isChecked()) {
                            fragment.saveString((String) formEdit.getTag(), formEdit.getValue());
                        } else {
                            fragment.saveString((String) formEdit.getTag(), "");
                        }
                    }

                } else {
                    // The error is shown only if the activity is still alive. The loop stops
                    // either way, so later fields are not written but earlier ones stay set.
                    if (BrivetorBaseFragment.activityRef.get() != null) {
                        BrivetorBaseFragment.activityRef.get().showMessage("info",
                                formEdit.getErrorString(), null, null);
                    }
                    isValidForm = false;
                    break;
                }
            } else if (formView instanceof FormSelect) {
                FormSelect formSelect = (FormSelect) formView;
                if (formSelect.isValid()) {
                    PaymentParams tempPaymentParams;
                    if (BrivetorBaseFragment.activityRef.get() != null)
                        tempPaymentParams = BrivetorBaseFragment.activityRef.get().getPaymentParams();
                    else
                        tempPaymentParams = CommonUtils.getPaymentParams();
                    tempPaymentParams.set(
                            (String) formSelect.getTag(), formSelect.getValue());
                } else {
                    if (BrivetorBaseFragment.activityRef.get() != null) {
                        BrivetorBaseFragment.activityRef.get().showMessage("info",
                                formSelect.getErrorString(), null, null);
                    }
                    isValidForm = false;
                    break;
                }

            } else if (formView instanceof FormDate) {
                FormDate formDate = (FormDate) formView;
                if (formDate.isValid()) {
                    PaymentParams tempPaymentParams;
                    if (BrivetorBaseFragment.activityRef.get() != null)
                        tempPaymentParams = BrivetorBaseFragment.activityRef.get().getPaymentParams();
                    else
                        tempPaymentParams = CommonUtils.getPaymentParams();
                    tempPaymentParams.set(
                            (String) formDate.getTag(), formDate.getValue());
                } else {
                    // An invalid FormDate stops the loop without showing a message.
                    isValidForm = false;
                    break;
                }
            }
        }
        if (isValidForm) {
            if (finishOnSubmit) {
                // If the activity reference has been cleared, nothing is submitted, yet the
                // country copy below still runs.
                if (BrivetorBaseFragment.activityRef.get() != null)
                    BrivetorBaseFragment.activityRef.get().submitPayment(fragment.paymentParams, false);
            } else {
                if (BrivetorBaseFragment.activityRef.get() != null)
                    BrivetorBaseFragment.activityRef.get().submitPayment(
                            BrivetorBaseFragment.activityRef.get().getPaymentParams(), false);
            }
            // The country last used is promoted to COUNTRY only when it is non-empty, so an empty
            // USED_COUNTRY never wipes a saved choice.
            if (!StringUtils.isEmpty(fragment.loadString("USED_COUNTRY"))) {
                fragment.saveString("COUNTRY",
                        fragment.loadString("USED_COUNTRY"));
            }
        }

    }


}
