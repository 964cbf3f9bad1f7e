/*
 * The form's answers that submitPayment turns into the params object; one instance is shared
 * through CommonUtils, so every writer and the submit step see the same list.
 */
package com.brivetor.android.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Form values sent with the payment, as key/value pairs in entry order.
 */
public class PaymentParams {
    public final List<String[]> mKeyValueItems = new ArrayList<String[]>();

    /**
     * Replaces the value of a key already set, else adds the pair.
     */
    public void set(String key, String value) {
        for (String[] item : mKeyValueItems) {
            if (item[0].equals(key)) {
                item[1] = value;
                return;
            }
        }
        mKeyValueItems.add(new String[]{key, value});
    }
}
