/*
 * Loads the country list off the main thread and publishes it to the static
 * BrivetorBaseFragment.countries in onPostExecute, which runs on the UI thread. Once that list is
 * set, later runs return it without reading the asset again.
 */
package com.brivetor.android.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.brivetor.android.sdk.model.CountryItem;
import com.brivetor.android.sdk.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the country list (asset brivetor/countries.json) into the fragments' shared countries, once.
 */
class CountriesLoadTask extends AsyncTask<Void, Void, List<CountryItem>> {
    private final Context context;

    CountriesLoadTask(BrivetorBaseFragment fragment, Context context) {
        // Keeps the application context so the task does not hold the activity while it runs.
        this.context = context.getApplicationContext();
    }

    @Override
    protected List<CountryItem> doInBackground(Void... voids) {
        if (BrivetorBaseFragment.countries != null) {
            return BrivetorBaseFragment.countries;
        }
        List<CountryItem> list = new ArrayList<CountryItem>();
        JSONArray array = CommonUtils.readJsonAsset(context, "brivetor/countries.json").optJSONArray("countries");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // optString and optInt turn missing fields into "" and 0.
            list.add(new CountryItem(item.optString("code"), item.optString("name"),
                    item.optString("local_name"), item.optInt("flag_id")));
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<CountryItem> list) {
        BrivetorBaseFragment.countries = list;
    }
}
