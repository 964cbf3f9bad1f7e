/*
 * Links the full payment list's header to the shared country picker; each open registers this
 * object as the picker's listener again.
 */
package com.brivetor.android.sdk.ui;

import android.view.View;

/**
 * The country name in the full list's header opens the country picker. The country picked is
 * kept as USED_COUNTRY (made the saved COUNTRY once a form is sent) and the list shows its methods.
 */
class CountryPickerClickListener implements View.OnClickListener, CountrySelectionListener {
    final SelectMorePaymentFragment fragment;

    CountryPickerClickListener(SelectMorePaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SelectMorePaymentFragment.countryFragment.setListener(this);
        SelectMorePaymentFragment.countryFragment.showAllowingStateLoss(fragment.getFragmentManager(), SelectCountryFragment.TAG);
    }

    @Override
    public void onCountrySelected(String name, String code) {
        fragment.saveString("USED_COUNTRY", code);
        // Cleared before loadPickedCountryMethods runs for the new code.
        fragment.countryPaymentMethods = null;
        fragment.loadPickedCountryMethods(code);
        // The whole dialog view is rebuilt rather than the list refreshed, and the header name is
        // set after that.
        fragment.getDialog().setContentView(fragment.createDialogView());
        fragment.countryView.setText(name);
    }
}
