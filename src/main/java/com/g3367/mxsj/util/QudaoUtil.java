/*
 * Holds the channel id and name as mutable static strings, empty until set.
 */
package com.g3367.mxsj.util;

/**
 * The channel the launcher runs for.
 */
public class QudaoUtil {
    public static String qudao = "";
    public static String QU_DAO_NAME = "";
}
