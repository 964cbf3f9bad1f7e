/*
 * Receives both the name to display and the code to save; CountryPickerClickListener is one
 * implementer.
 */
package com.brivetor.android.sdk.ui;

/**
 * Told the country picked in SelectCountryFragment.
 */
public interface CountrySelectionListener {
    void onCountrySelected(String name, String code);
}
