/*
 * Reads the app's own version name from the package manager and never returns null.
 */
package mobi.zendanix.tj.report;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

	/**
	 * The app's versionName, or "" when the package manager does not know it.
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName is null when the manifest sets none; that case and a missing package get
			// the same fallback.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
