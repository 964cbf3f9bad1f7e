/*
 * A dropdown spinner over fixed string entries, with one error message, given at construction, for
 * when nothing past the prompt is chosen.
 */
package com.brivetor.android.sdk.ui.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * A choice of a payment form. The first entry is the prompt, so a value is chosen only past it.
 */
public class FormSelect extends Spinner {
    private final String errorString;

    public FormSelect(Context context, String[] entries, String errorString) {
        super(context, MODE_DROPDOWN);
        this.errorString = errorString;
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, entries));
    }

    public boolean isValid() {
        // Position 0 is the prompt. An empty list gives the invalid position -1, which also fails.
        return getSelectedItemPosition() > 0;
    }

    public String getValue() {
        return (String) getSelectedItem();
    }

    public String getErrorString() {
        return errorString;
    }
}
