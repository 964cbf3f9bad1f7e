/*
 * A fixed channel id and name pair, kept as string constants.
 */
package com.g3367.mxsj.cons;

/**
 * Channel ids and names.
 */
public class QudaoCons {
    public static final String SHOU_MENG_OVERSEAS_3 = "10003";
    public static final String QUDAO_NAME_3 = "overseas_google";
}
