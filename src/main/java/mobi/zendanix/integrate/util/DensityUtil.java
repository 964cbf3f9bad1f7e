/*
 * Converts dp to pixels using the context's display density. dip2px and dp give the same result as
 * dpToPx.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;

/**
 * dp to pixels for the display of the given context.
 */
public class DensityUtil {

    /**
     * Example: 90 dp at density 2.75 gives 247.5 + 0.5, truncated to 248 px.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest pixel. A negative
        // value truncates toward zero: -1 dp at density 2 gives -1.5, which becomes -1.
        return (int) (dp * scale + 0.5f); // 0.5f 用于四舍五入
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
