/*
 * Binds popular payment methods to SelectPaymentFragment's list: each row shows a name and, when
 * ImageUtils has one for the PMId, an icon, with the row's views cached in a PaymentViewHolder
 * stored as its tag.
 */
package com.brivetor.android.sdk.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends BaseAdapter {
	final SelectPaymentFragment fragment;
	private List<PopularPayment> payments = new ArrayList<PopularPayment>();

	public PaymentAdapter(SelectPaymentFragment fragment) {
		this.fragment = fragment;
	}

	public PopularPayment getPayment(int position) {
		return payments.get(position);
	}

	/**
	 * The caller's list is copied in, replacing the old rows, and the list view is told to redraw.
	 */
	public void setPayments(List<PopularPayment> payments) {
		this.payments.clear();
		this.payments.addAll(payments);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.payments.size();
	}

	@Override
	public Object getItem(int position) {
		return getPayment(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		PaymentViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new PaymentViewHolder(this.fragment);

			// createPaymentItemView stores the row's icon and name views in fragment fields; they
			// are captured here before another row overwrites them.
			view = this.fragment.createPaymentItemView();
			viewHolder.iconView = this.fragment.iconView;
			viewHolder.nameView = this.fragment.nameView;

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (PaymentViewHolder) view.getTag();
		}

		viewHolder.nameView.setText(getPayment(position).getName());

		Bitmap bitmap = ImageUtils.getPaymentIcon(this.fragment.getLifecycleActivity(),
				getPayment(position).getPMId());
		if (bitmap != null) {
			viewHolder.iconView.setImageBitmap(bitmap);
			viewHolder.iconView.setVisibility(View.VISIBLE);
		} else {
			// GONE also hides an icon left from an earlier payment on a recycled row.
			viewHolder.iconView.setVisibility(View.GONE);
		}

		return view;
	}
}
