/*
 * Shows a dialog with a search field above a list of countries taken from the shared static
 * countries list. onCreateView builds the views, copies the countries into displayedCountries and
 * hands that list to a CountryAdapter; filterCountries later clears and refills that same list
 * object and notifies the adapter, so the list must be built before any filtering. Rows come from
 * createItemView and taps go to a CountryClickListener, while the CountrySelectionListener passed
 * to setListener is kept in a package-visible field.
 */
package com.brivetor.android.sdk.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.android.sdk.model.CountryItem;
import com.brivetor.android.sdk.util.ImageUtils;
import com.brivetor.android.sdk.util.LayoutUtils;
import com.brivetor.android.sdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectCountryFragment extends BrivetorBaseFragment {
    public static final String TAG;
    /**
     * Created in onCreateView over displayedCountries; filterCountries needs it to exist.
     */
    private CountryAdapter adapter;
    /**
     * Scratch lists that filterCountries uses to order matches; it clears both at the start of
     * each call.
     */
    private List<CountryItem> containsMatches = new ArrayList<CountryItem>();
    CountrySelectionListener listener;
    private ListView listView;
    /**
     * Created by copyCountries before the adapter and then only mutated in place, so the adapter
     * and this field keep referring to one list.
     */
    List<CountryItem> displayedCountries;
    private List<CountryItem> startsWithMatches = new ArrayList<CountryItem>();
    /**
     * These hold the views of the row most recently built by createItemView; each call overwrites
     * them, and onDestroy clears them.
     */
    TextView subtitleView;
    ImageView flagView;
    TextView titleView;

    static {
        TAG = "SelectCountryFragment";
    }

    public static SelectCountryFragment newInstance() {
        return new SelectCountryFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears view references so the fragment instance does not keep the destroyed views
        // reachable.
        this.listView = null;
        this.flagView = null;
        this.subtitleView = null;
        this.titleView = null;
    }

    private List<CountryItem> copyCountries() {
        // A copy rather than the static list itself, because filterCountries clears this list and
        // would otherwise empty the list shared by all fragments.
        this.displayedCountries = new ArrayList<CountryItem>();
        this.displayedCountries.addAll(countries);
        return this.displayedCountries;
    }

    final void filterCountries(String query) {
        // Because the displayed list is cleared first, the loop must read from the static
        // countries, never from displayedCountries.
        this.displayedCountries.clear();
        this.containsMatches.clear();
        this.startsWithMatches.clear();
        for (CountryItem countryItem : countries) {
            String localName = countryItem.getLocalName().toLowerCase(Locale.ENGLISH);
            String name = countryItem.getName().toLowerCase(Locale.ENGLISH);
            // Locale.ENGLISH keeps case folding independent of the device locale, such as the
            // Turkish dotted and dotless i.
            String lowerQuery = query.toLowerCase(Locale.ENGLISH);
            // Example: query "an" puts "Andorra" among the prefix matches and "Japan" among the
            // contains matches, so Andorra is listed first; each group keeps the original order,
            // and an empty query is a prefix of every name, so all countries show in their
            // original order.
            if (localName.contains(lowerQuery) || name.contains(lowerQuery)) {
                (localName.startsWith(lowerQuery) || name.startsWith(lowerQuery) ? this.startsWithMatches : this.containsMatches).add(countryItem);
            }
        }
        this.displayedCountries.addAll(this.startsWithMatches);
        this.displayedCountries.addAll(this.containsMatches);
        // The adapter must already exist, which onCreateView ensures.
        this.adapter.notifyDataSetChanged();
    }

    private View buildContentView() {
        // Spacing is given in dp and converted here, so it scales with screen density.
        int titlePadding = dpToPx(5.0f);
        int verticalPadding = dpToPx(17.0f);
        int horizontalPadding = dpToPx(15.0f);
        LinearLayout rootLayout = LayoutUtils.createLinearLayout(getLifecycleActivity(), LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        TextView textView = new TextView(getLifecycleActivity());
        textView.setText(getLocalizedString("SELECT_COUNTRY"));
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(20.0f);
        textView.setPadding(0, titlePadding, 0, titlePadding);
        textView.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
        rootLayout.addView(textView);
        AutoCompleteTextView autoCompleteTextView = new AutoCompleteTextView(getLifecycleActivity());
        autoCompleteTextView.setFocusable(true);
        autoCompleteTextView.setHint(getLocalizedString("SEARCH"));
        autoCompleteTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        ViewUtils.tintView(autoCompleteTextView, getThemeColor());
        Drawable bitmapDrawable = new BitmapDrawable(ImageUtils.loadBitmap(getLifecycleActivity(), "search_icon"));
        // These bounds are raw pixels, not dp; setCompoundDrawables draws a drawable only at the
        // bounds set on it.
        bitmapDrawable.setBounds(0, 0, 80, 80);
        autoCompleteTextView.setCompoundDrawables(bitmapDrawable, null, null, null);
        if (isJellyBeanMr1OrLater()) {
            // The relative variant places the icon at the start edge, which is the right side
            // under RTL.
            autoCompleteTextView.setCompoundDrawablesRelative(bitmapDrawable, null, null, null);
        }
        autoCompleteTextView.setCompoundDrawablePadding(10);
        autoCompleteTextView.addTextChangedListener(new SearchTextWatcher(this));
        rootLayout.addView(autoCompleteTextView, LayoutUtils.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // listView is created here but only gets its adapter in onCreateView, so this method must
        // run first there.
        this.listView = LayoutUtils.createListView(getLifecycleActivity());
        rootLayout.addView(this.listView);
        return rootLayout;
    }

    final View createItemView() {
        int margin = dpToPx(5.0f);
        int padding = dpToPx(10.0f);
        RelativeLayout relativeLayout = new RelativeLayout(getLifecycleActivity());
        relativeLayout.setGravity(Gravity.CENTER_VERTICAL);
        if (isRtl()) {
            // isRtl returns false below API 17, so this call, which needs API 17, is only reached
            // on devices that have it.
            relativeLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        relativeLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        relativeLayout.setPadding(padding, padding, 0, padding);
        this.flagView = new ImageView(getLifecycleActivity());
        // Id 1 lets the text column's RIGHT_OF and END_OF rules refer to the flag; it only has to
        // be unique within this row.
        this.flagView.setId(1);
        RelativeLayout.LayoutParams params = LayoutUtils.createRelativeParams(dpToPx(40.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        // rightMargin covers older devices, and setMarginEnd from API 17 keeps the gap between
        // flag and text under RTL too.
        params.rightMargin = margin;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (isJellyBeanMr1OrLater()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_START);
            params.setMarginEnd(margin);
        }
        relativeLayout.addView(this.flagView, params);
        LinearLayout linearLayout = new LinearLayout(getLifecycleActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        params = LayoutUtils.createRelativeParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The text follows the flag in either direction.
        params.addRule(RelativeLayout.RIGHT_OF, this.flagView.getId());
        if (isJellyBeanMr1OrLater()) {
            params.addRule(RelativeLayout.END_OF, this.flagView.getId());
        }
        relativeLayout.addView(linearLayout, params);
        // One params object is given to both text views, so they share the start-aligned,
        // vertically centred placement.
        LinearLayout.LayoutParams textParams = LayoutUtils.createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        this.titleView = new TextView(getLifecycleActivity());
        this.titleView.setTextSize(16.0f);
        this.titleView.setTextColor(Color.BLACK);
        this.titleView.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
        linearLayout.addView(this.titleView, textParams);
        this.subtitleView = new TextView(getLifecycleActivity());
        this.subtitleView.setTextColor(Color.BLACK);
        this.subtitleView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        linearLayout.addView(this.subtitleView, textParams);
        return relativeLayout;
    }

    public void setListener(CountrySelectionListener countrySelectionListener) {
        this.listener = countrySelectionListener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The base call requests no title and disables outside-touch cancel before this view is
        // built; its returned view is discarded.
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View contentView = buildContentView();
        // buildContentView creates listView and copyCountries creates displayedCountries; both
        // must exist before the adapter is made and attached.
        copyCountries();
        this.adapter = new CountryAdapter(this, this.displayedCountries);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new CountryClickListener(this));
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the keyboard for the search field.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
