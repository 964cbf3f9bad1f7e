/*
 * Holds one country row's flag, subtitle and title views for reuse with that row.
 */
package com.brivetor.android.sdk.ui;

import android.widget.ImageView;
import android.widget.TextView;

class CountryViewHolder {
    ImageView flagView;
    TextView subtitleView;
    TextView titleView;
}
