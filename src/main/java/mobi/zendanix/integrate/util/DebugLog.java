/*
 * Gates debug output on a marker file. logFile and debugEnabled are both computed once when the
 * class loads, so creating or deleting the file later has no effect unless debugEnabled is
 * assigned directly.
 */
package mobi.zendanix.integrate.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 下载目录中存在 zendanix/zendanix.txt 时输出调试日志.
 */
public class DebugLog {

    public static File logFile = new File(Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .getAbsolutePath()
            + File.separator
            + "zendanix"
            + File.separator + "zendanix.txt");

    public static boolean debugEnabled = logFile.exists();

    public static void debugLog(String msg) {
        if (debugEnabled) {
            Log.e("zendanix_debug", msg + "");
        }
    }

    public static void logException(Exception exception) {
        if (debugEnabled) {
            exception.printStackTrace();
        }
    }
}
