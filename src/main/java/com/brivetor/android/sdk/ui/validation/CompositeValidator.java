/*
 * A Validator base class that holds an ordered, mutable list of child validators for subclasses to
 * combine. The children come from the constructor array and from later addValidator calls.
 */
package com.brivetor.android.sdk.ui.validation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CompositeValidator extends Validator {

    protected final List validators;

    public CompositeValidator(String caption) {
        super(caption);
        validators = new ArrayList();
    }

    public CompositeValidator(String caption, Validator... validatorArray) {
        super(caption);
        if(validatorArray == null) {
            throw new NullPointerException("validators is null");
        } else {
            // The array is copied into a new ArrayList, so addValidator can grow the list and
            // later edits to the caller's array are not seen.
            validators = new ArrayList(Arrays.asList(validatorArray));
            return;
        }
    }

    public void addValidator(Validator validator) {
        validators.add(validator);
    }
}
