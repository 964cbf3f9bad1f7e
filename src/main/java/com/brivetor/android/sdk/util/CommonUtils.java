/*
 * Static, process-wide state for one payment flow, plus helpers for unit conversion, list
 * ordering, the clipboard and assets that the screens share. The request, params, recent ids,
 * action log, language and return type live in static fields, so every screen reads and writes the
 * same objects and they outlive any single screen. Nothing here resets them between payments.
 * preparePayments and filterPayments reorder or de-duplicate method lists such as those
 * PaymentDataUtils builds, using the recent ids kept here.
 */
package com.brivetor.android.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.util.TypedValue;

import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PaymentParams;
import com.brivetor.android.sdk.model.PopularPayment;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * State of the payment in progress (request, form values, recent methods, how the pay page was
 * left, actions taken there) and small helpers shared by the screens.
 */
public class CommonUtils {
    /**
     * An opaque ARGB colour (alpha 0xff), returned as is by getThemeColor.
     */
    private static final int THEME_COLOR = 0xff1e88e5;
    /**
     * Null until setPayRequest is called; it is the one payment in progress for every screen.
     */
    private static PayRequest payRequest;
    /**
     * Final: callers fill this single PaymentParams object in place, and it is never replaced.
     */
    private static final PaymentParams paymentParams = new PaymentParams();
    /**
     * Never cleared or reordered here. Callers append to the returned list directly, newest last.
     */
    private static final List<String> recentPaymentIds = new ArrayList<String>();
    /**
     * Final and never cleared here; callers add to it through getActionLog.
     */
    private static final List<String> actionLog = new ArrayList<String>();
    private static String sdkLanguage;
    private static String returnType;
    /**
     * Starts at -1000 so that the first tap is never reported as fast.
     */
    private static long lastClickTime = -1000;

    public static int dpToPx(Context context, float dp) {
        // The result is truncated, not rounded: at density 1.5, 3 dp gives 4.5 px and then 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getThemeColor() {
        return THEME_COLOR;
    }

    public static PayRequest getPayRequest() {
        return payRequest;
    }

    public static void setPayRequest(PayRequest request) {
        payRequest = request;
    }

    public static PaymentParams getPaymentParams() {
        return paymentParams;
    }

    /**
     * Ids of the methods picked, oldest first.
     */
    public static List<String> getRecentPaymentIds() {
        return recentPaymentIds;
    }

    public static String getSdkLanguage() {
        return sdkLanguage;
    }

    /**
     * Language of the payment screens ("en", "tw", ...); unset, the device language is used.
     */
    public static void setSdkLanguage(String language) {
        sdkLanguage = language;
    }

    public static String getReturnType() {
        return returnType;
    }

    public static void setReturnType(String type) {
        returnType = type;
    }

    public static List<String> getActionLog() {
        return actionLog;
    }

    /**
     * True for a tap less than half a second after the previous one.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Trace: taps at 1000 and 1300 ms differ by 300, which is under 500, so the second is
        // fast. A tap at 2000 then differs by 700 and is not fast. Every call, fast or not, moves
        // the reference time, so steady taps 400 ms apart all count as fast. A time earlier than
        // the stored one is never fast.
        boolean fast = now >= lastClickTime && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /**
     * The device's country, upper case (e.g. "US").
     */
    public static String getCountryCode(Context context) {
        // Reads the locale of the context's configuration, so it follows the resources. A locale
        // without a country gives an empty string.
        return context.getResources().getConfiguration().locale.getCountry().toUpperCase();
    }

    /**
     * The methods with the ones picked most recently first.
     */
    public static ArrayList<PopularPayment> preparePayments(ArrayList<PopularPayment> payments) {
        ArrayList<PopularPayment> prepared = new ArrayList<PopularPayment>();
        // Walks the recent ids newest first. Recent [A, B, C] and methods [B, D, C] give C and
        // then B here, then D from the second loop, so the result is [C, B, D].
        for (int i = recentPaymentIds.size() - 1; i >= 0; i--) {
            for (PopularPayment payment : payments) {
                // The contains check keeps a method only once even when its id appears several
                // times in the recent list. contains relies on PopularPayment.equals.
                if (payment.getPMId().equals(recentPaymentIds.get(i)) && !prepared.contains(payment)) {
                    prepared.add(payment);
                }
            }
        }
        // The remaining methods follow the recent ones in their given order.
        for (PopularPayment payment : payments) {
            if (!prepared.contains(payment)) {
                prepared.add(payment);
            }
        }
        return prepared;
    }

    /**
     * The methods without repeats of an id.
     */
    public static ArrayList<PopularPayment> filterPayments(ArrayList<PopularPayment> payments) {
        ArrayList<PopularPayment> filtered = new ArrayList<PopularPayment>();
        // The set records the ids already seen, so the first method with an id wins, later ones
        // with that id are dropped, and the order is kept.
        Set<String> ids = new LinkedHashSet<String>();
        for (PopularPayment payment : payments) {
            if (ids.add(payment.getPMId())) {
                filtered.add(payment);
            }
        }
        return filtered;
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held with a plain-text clip under a fixed label.
        clipboard.setPrimaryClip(ClipData.newPlainText("payment", text));
    }

    public static JSONObject readJsonAsset(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Stops when read returns 0 or -1. The whole asset is buffered in memory before it is
            // parsed.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8. Any read or JSON error becomes an unchecked
            // IllegalStateException naming the path, so callers never receive null.
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("asset " + path, e);
        }
    }
}
