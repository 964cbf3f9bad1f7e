/*
 * Logs a Firebase Analytics event with no parameters. Events are dropped silently until
 * mFirebaseAnalytics is assigned.
 */
package com.g3367.mxsj.util;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseUtil {
    public static FirebaseAnalytics mFirebaseAnalytics;

    public static void sendEvent(String name) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(name, null);
        }
    }
}
