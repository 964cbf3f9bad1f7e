/*
 * Loads all text tables once per process and serves later lookups from memory; the method is
 * synchronized, so concurrent first calls read the asset only once.
 */
package com.brivetor.android.sdk.constant;

import android.content.Context;

import com.brivetor.android.sdk.util.CommonUtils;

import org.json.JSONObject;

/**
 * Texts of the payment screens per language, from the asset brivetor/strings.json
 * ({language: {key: text}}). A language without a table uses "en"; a missing key gives "".
 */
public class LocalizedStrings {
    private static JSONObject tables;

    public static synchronized String getString(Context context, String key, String language) {
        if (tables == null) {
            tables = CommonUtils.readJsonAsset(context, "brivetor/strings.json");
        }
        JSONObject table = tables.optJSONObject(language);
        // Falls back per key, not per language: "tw" without PAY_NOW shows the English PAY_NOW but
        // keeps its other texts.
        if (table == null || !table.has(key)) {
            table = tables.optJSONObject("en");
        }
        return table.optString(key, "");
    }
}
