/*
 * A text view that opens a date picker when tapped and shows the picked date as its text. It
 * counts as valid only once a date has been picked.
 */
package com.brivetor.android.sdk.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date of a payment form (yyyy-MM-dd), chosen in a date picker opened by a tap.
 */
public class FormDate extends TextView implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private String value;

    public FormDate(Context context) {
        super(context);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Calendar now = Calendar.getInstance();
        // The picker always opens on today's date, not on a date that was picked earlier.
        new DatePickerDialog(getContext(), this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based, so it is shifted by one: year y, month 0 and day 7
        // become y-01-07. The English locale keeps the digits ASCII whatever the device language.
        value = String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
        setText(value);
    }

    public boolean isValid() {
        // This stays null until onDateSet has run once, and nothing here clears it afterwards.
        return value != null;
    }

    public String getValue() {
        return value;
    }
}
