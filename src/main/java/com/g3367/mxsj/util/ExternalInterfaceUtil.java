/*
 * Sends one Adjust event built from the given event token.
 */
package com.g3367.mxsj.util;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class ExternalInterfaceUtil {
    public static void adjustEvent(String token) {
        Adjust.trackEvent(new AdjustEvent(token));
    }
}
