/*
 * Lists payment methods for SelectMorePaymentFragment: each row shows a PopularPayment's name and,
 * when ImageUtils finds one for its PMId, its icon. Rows are built by the fragment's
 * createPaymentItemView and their views cached in a MorePaymentViewHolder kept as the row tag, so
 * recycled rows are only rebound.
 */
package com.brivetor.android.sdk.ui;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

class MorePaymentAdapter extends BaseAdapter {
    /**
     * The adapter owns this list; setPayments copies into it, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<PopularPayment> payments = new ArrayList<PopularPayment>();
    final SelectMorePaymentFragment fragment;

    MorePaymentAdapter(SelectMorePaymentFragment fragment) {
        this.fragment = fragment;
    }

    public PopularPayment getPayment(int position) {
        return payments.get(position);
    }

    public void setPayments(List<PopularPayment> payments) {
        this.payments.clear();
        this.payments.addAll(payments);
        // Clearing before adding replaces the rows rather than appending; notifyDataSetChanged
        // makes the list view redraw with the new count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return payments.size();
    }

    @Override
    public Object getItem(int position) {
        return getPayment(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        MorePaymentViewHolder viewHolder;

        PopularPayment currentPayment = getPayment(position);

        if (convertView == null) {
            viewHolder = new MorePaymentViewHolder();

            // Rows come from the fragment's createPaymentItemView. Its icon and name views are read
            // from the fragment immediately after, before another row replaces them.
            view = fragment.createPaymentItemView();

            viewHolder.iconView = fragment.iconView;
            viewHolder.labelView = fragment.labelView;

            // The light typeface is set once when the row is created; recycled rows keep it.
            viewHolder.labelView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (MorePaymentViewHolder) view.getTag();
        }

        viewHolder.labelView.setText(currentPayment.getName());

        Bitmap bitmap = ImageUtils.getPaymentIcon(fragment.getLifecycleActivity(),
                currentPayment.getPMId());
        if (bitmap != null) {
            viewHolder.iconView.setImageBitmap(bitmap);
            viewHolder.iconView.setVisibility(View.VISIBLE);
        } else {
            // Hiding the icon when none is found also takes a recycled row's old icon out of view.
            viewHolder.iconView.setVisibility(View.GONE);
        }

        return view;
    }
}
