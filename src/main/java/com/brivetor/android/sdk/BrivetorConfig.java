/*
 * A process-wide static setting that getLocalizedString reads after the SDK's own language; null
 * or empty means unset.
 */
package com.brivetor.android.sdk;

/**
 * Settings the app may give the payment SDK.
 */
public class BrivetorConfig {
    private static String language;

    public static String getLanguage() {
        return language;
    }

    /**
     * Language of the payment screens when the SDK sets none; unset, the device language is used.
     */
    public static void setLanguage(String lang) {
        language = lang;
    }
}
