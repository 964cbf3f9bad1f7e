/*
 * Sends Adjust tracking events for SDK start, login click and login success, each identified by an
 * event token in a public static field. Every token starts empty, and each track method does
 * nothing while its token is empty. Callers must assign the tokens before any of these events are
 * recorded.
 */
package mobi.zendanix.integrate.util;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public class AdjustEvents {
    public static String sdkInitStartToken = "";
    public static String registerEventToken = "";
    public static String loginOnclickToken = "";
    public static String loginSuccessToken = "";

    public static void trackSdkInitStart() {
        if (!TextUtils.isEmpty(sdkInitStartToken)) {
            DebugLog.debugLog("adjustSdkInitStartEvents  eventToken = " + sdkInitStartToken);
            Adjust.trackEvent(new AdjustEvent(sdkInitStartToken));
        }
    }

    public static void trackLoginOnclick() {
        if (!TextUtils.isEmpty(loginOnclickToken)) {
            DebugLog.debugLog("adjustLoginOnclickEvents  eventToken = " + loginOnclickToken);
            Adjust.trackEvent(new AdjustEvent(loginOnclickToken));
        }
    }

    public static void trackLoginSuccess() {
        if (!TextUtils.isEmpty(loginSuccessToken)) {
            DebugLog.debugLog("adjustLoginSuccessEvents  eventToken = " + loginSuccessToken);
            Adjust.trackEvent(new AdjustEvent(loginSuccessToken));
        }
    }
}
