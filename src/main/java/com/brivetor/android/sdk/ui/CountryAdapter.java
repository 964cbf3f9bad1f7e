/*
 * Feeds a list of countries into a list view, one row per CountryItem at its list position. Rows
 * come from SelectCountryFragment.createItemView, and the title, subtitle and flag views that call
 * leaves on the fragment are kept in a CountryViewHolder stored as the row's tag, so recycled rows
 * are rebound without building new views.
 */
package com.brivetor.android.sdk.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivetor.android.sdk.model.CountryItem;
import com.brivetor.android.sdk.util.ImageUtils;

import java.util.List;
import java.util.Locale;

public class CountryAdapter extends BaseAdapter {
    final SelectCountryFragment fragment;
    List<CountryItem> countries;

    public CountryAdapter(SelectCountryFragment fragment, List<CountryItem> countries) {
        this.fragment = fragment;
        // The list is kept by reference, not copied.
        this.countries = countries;
    }

    public CountryItem getCountry(int position) {
        return countries.get(position);
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return getCountry(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; CountryClickListener finds the chosen country by position, not
        // by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        CountryViewHolder viewHolder;

        CountryItem currentCountry = getCountry(position);

        if (convertView == null) {
            viewHolder = new CountryViewHolder();

            // createItemView leaves the new row's views in fragment fields, so they must be read
            // right away, before another row is built.
            view = fragment.createItemView();

            viewHolder.flagView = fragment.flagView;
            viewHolder.subtitleView = fragment.subtitleView;
            viewHolder.titleView = fragment.titleView;

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (CountryViewHolder) view.getTag();
        }

        viewHolder.titleView.setText(currentCountry.getName());


        // The subtitle shows the local name only when it differs from the name, so a country whose
        // two names are both "France" gets no subtitle. getLocalName must not be null.
        if (currentCountry.getLocalName().equals(currentCountry.getName())) {
            viewHolder.subtitleView.setVisibility(View.GONE);
        } else {
            viewHolder.subtitleView.setText(currentCountry.getLocalName());
            viewHolder.subtitleView.setVisibility(View.VISIBLE);
        }

        // The English locale keeps the digits ASCII whatever the device locale. Ids are
        // zero-padded to at least three digits, so 7 gives "f007" and 1234 gives "f1234".
        String flagName = String.format(new Locale("en"), "f%03d", currentCountry.getFlagId());
        Bitmap bitmap = ImageUtils.getFlagBitmap(fragment.getLifecycleActivity(), flagName);
        if (bitmap != null) {
            viewHolder.flagView.setImageBitmap(bitmap);
            viewHolder.flagView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.flagView.setVisibility(View.GONE);
        }


        return view;
    }
}
