/*
 * Handles a tap on a country row: it ignores taps that CommonUtils.isFastClick flags, hides the
 * soft keyboard, then reports the country at that position to the fragment's listener and closes
 * the dialog.
 */
package com.brivetor.android.sdk.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.brivetor.android.sdk.model.CountryItem;
import com.brivetor.android.sdk.util.CommonUtils;

class CountryClickListener implements AdapterView.OnItemClickListener {
    final SelectCountryFragment fragment;

    CountryClickListener(SelectCountryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (CommonUtils.isFastClick()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) fragment
                .getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // With no listener set, the keyboard is still hidden but the dialog stays open.
        if (fragment.listener != null) {
            CountryItem country = fragment.displayedCountries.get(position);
            fragment.listener.onCountrySelected(country.getName(), country.getCode());
            fragment.dismiss();
        }
    }
}
