/*
 * Parses one JSON asset lazily and answers lookups into it. A country's list of method ids is
 * turned into PopularPayment objects by looking each id up in the methods map. The parsed object
 * is cached in a static field for the life of the process, so edits to the asset are seen only
 * after a restart.
 */
package com.brivetor.android.sdk.util;

import android.content.Context;

import com.brivetor.android.sdk.model.PopularPayment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Payment methods per country (and "global"), and the form fields of each method, from the asset
 * brivetor/payments.json: {"methods": {id: {"name", "fields"}}, "countries": {code: {"popular",
 * "all"}}}.
 */
public class PaymentDataUtils {
    /**
     * Parsed once by load and never reset.
     */
    private static JSONObject data;

    /**
     * Synchronized so that two threads cannot both parse the asset on first use. If parsing
     * throws, data stays null and the next call tries again.
     */
    private static synchronized JSONObject load(Context context) {
        if (data == null) {
            data = CommonUtils.readJsonAsset(context, "brivetor/payments.json");
        }
        return data;
    }

    public static boolean hasCountryData(Context context, String country) {
        // A null country gives false without loading the asset. Otherwise the asset is loaded on
        // the first call.
        return country != null && load(context).optJSONObject("countries").has(country);
    }

    public static ArrayList<PopularPayment> getPopularPayments(Context context, String country) {
        return list(context, country, "popular");
    }

    public static ArrayList<PopularPayment> getCountryPayments(Context context, String country) {
        return list(context, country, "all");
    }

    /**
     * The fields the method's form asks for; empty when the method needs none.
     */
    public static JSONArray getFormFields(Context context, String pmId) {
        JSONObject method = load(context).optJSONObject("methods").optJSONObject(pmId);
        JSONArray fields = method == null ? null : method.optJSONArray("fields");
        // An unknown id and a method without fields both give a new empty array, so callers can
        // loop without a null check.
        return fields == null ? new JSONArray() : fields;
    }

    private static ArrayList<PopularPayment> list(Context context, String country, String key) {
        ArrayList<PopularPayment> payments = new ArrayList<PopularPayment>();
        // A null or unknown country, or one without the key, leaves ids null. The loop then adds
        // nothing and the result is an empty list.
        JSONObject entry = country == null ? null : load(context).optJSONObject("countries").optJSONObject(country);
        JSONArray ids = entry == null ? null : entry.optJSONArray(key);
        JSONObject methods = load(context).optJSONObject("methods");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String id = ids.optString(i);
            // Ids keep the order of the country's array and repeats are kept;
            // CommonUtils.filterPayments can drop the repeats.
            payments.add(new PopularPayment(id, methods.optJSONObject(id).optString("name")));
        }
        return payments;
    }
}
