/*
 * Collects validator rules for an edit field and checks its trimmed text against them in the order
 * they were added. It remembers the caption of the failing rule so the form can show it.
 */
package com.brivetor.android.sdk.ui.widget;

import android.content.Context;
import android.widget.EditText;

import com.brivetor.android.sdk.ui.validation.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field of a payment form. The tag is the parameter key; its rules are checked in order.
 */
public class FormEdit extends EditText {
    private final List<Validator> validators = new ArrayList<Validator>();
    private String errorString;

    public FormEdit(Context context) {
        super(context);
    }

    public void addValidator(Validator validator) {
        validators.add(validator);
    }

    public String getValue() {
        // Leading and trailing spaces are removed, so a value of only spaces is checked as an
        // empty string.
        return getText().toString().trim();
    }

    /**
     * False at the first rule the value fails; getErrorString then gives that rule's message.
     */
    public boolean isValid() {
        // With no validators added, the field is always valid.
        for (Validator validator : validators) {
            if (!validator.isValid(getValue())) {
                errorString = validator.getCaption();
                return false;
            }
        }
        // Cleared on success so that the message from an earlier failed check does not linger.
        errorString = null;
        return true;
    }

    public String getErrorString() {
        return errorString;
    }
}
