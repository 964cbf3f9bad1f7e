/*
 * Logs a new Object's default string form to logcat and returns an empty string.
 */
package mobi.zendanix.tj.util;

import android.util.Log;

public class DebugUtils {
	public static String debugInfo() {
		Log.e("zendanix_debug", String.valueOf(new Object()));
		return "";
	}
}
