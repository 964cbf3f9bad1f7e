/*
 * Holds one row's icon and label views of the full payment list for reuse.
 */
package com.brivetor.android.sdk.ui;

import android.widget.ImageView;
import android.widget.TextView;

class MorePaymentViewHolder {
    ImageView iconView;
    TextView labelView;
}
