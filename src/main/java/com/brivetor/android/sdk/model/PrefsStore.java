/*
 * Thin wrapper over the private "brivetor" SharedPreferences file; getInstance returns a new
 * wrapper on each call, but all wrappers share that file.
 */
package com.brivetor.android.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values (chosen country, remembered form fields) in one preferences file.
 */
public class PrefsStore {
    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences("brivetor", Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; a read right after already sees the new value in
        // memory.
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // Unset keys read as "" and false, so callers cannot tell an unset key from a saved empty
        // string or false.
        return prefs.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
