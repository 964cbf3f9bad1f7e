/*
 * Logs to logcat under one tag. Debug output is on only if a marker file exists in the public
 * Downloads folder when the class loads.
 */
package mobi.zendanix.tj.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Logger {
	public static final String TAG = "zendanix_debug_tj";
	/**
	 * Public and not final, so it can be changed at runtime; ReportManager copies it once into its
	 * own constant.
	 */
	public static boolean enabled = false;
	public static File logFile = new File(Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
			.getAbsolutePath()
			+ File.separator + "zendanix"+File.separator+"zendanix.txt");
	
	static{

		// 该文件存在时开启调试日志
		enabled = logFile.exists();
	}

	public static void debug(String msg) {
		if (enabled) {
			Log.v(TAG, "" + msg);
		}
	}
	/**
	 * Logs whether or not the switch is on.
	 */
	public static void info(String msg) {
			Log.v(TAG, "" + msg);
	}

	public static void printException(Exception e) {
		if (enabled) {
			e.printStackTrace();
		}
	}

	public static void debugIf(String msg, boolean condition) {
		if (condition && enabled) {
			Log.v(TAG, "" + msg);
		}
	}
}
