/*
 * Uses ColorStateList.valueOf, which gives the same colour in every view state, so the tint does
 * not change when the view is pressed or focused.
 */
package com.brivetor.android.sdk.util;

import android.content.res.ColorStateList;
import android.view.View;

public class ViewUtils {

    /**
     * Tints the view's background (e.g. a text field's underline) with the colour.
     */
    public static void tintView(View view, int color) {
        view.setBackgroundTintList(ColorStateList.valueOf(color));
    }
}
