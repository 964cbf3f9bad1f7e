/*
 * Hands the full search text to SelectCountryFragment.filterCountries after every edit and ignores
 * the earlier two callbacks.
 */
package com.brivetor.android.sdk.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the country list as the search text changes.
 */
class SearchTextWatcher implements TextWatcher {
    final SelectCountryFragment fragment;

    SearchTextWatcher(SelectCountryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs once per edit, after the text has changed, so the fragment always filters on
        // the whole current text rather than on the changed span.
        fragment.filterCountries(s.toString());
    }
}
