/*
 * A null-or-empty test over any number of strings. A string of spaces counts as not empty, and a
 * call with no arguments gives false.
 */
package com.brivetor.android.sdk.util;

public class StringUtils {

    /**
     * True when any of the strings is null or empty.
     */
    public static boolean isEmpty(String... strings) {
        for (String s : strings) {
            if (s == null || s.length() == 0) {
                return true;
            }
        }
        return false;
    }
}
