/*
 * Base for form rules: a subclass decides isValid for a string, and the caption travels with the
 * rule so that a failing field can report it.
 */
package com.brivetor.android.sdk.ui.validation;

/**
 * A rule a form value must pass; the caption is the message shown when it does not.
 */
public abstract class Validator {
    protected final String caption;

    public Validator(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public abstract boolean isValid(String value);
}
