/*
 * Keeps a small text value in a file under external storage at zendanix/<package>/<filename>.
 * getExternalFilePath builds that path and every other method starts from it: writeChannelInfo
 * hands it to writeTextFile, which creates missing directories and replaces the file's content;
 * readChannelFile joins the file's lines; deleteChannelFile removes the file. Each method catches
 * its own failures and turns them into null, false or an empty string rather than letting
 * exceptions out.
 */
package mobi.zendanix.integrate.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

/**
 * 渠道文件工具类
 */
public class ChannelFileUtils {
    /**
     *
     * 获取文件在sdcard上的路径
     *
     * @param context
     * @return 路径名称
     */
    public static String getExternalFilePath(Context context,String filename) {
        // Returns null when external storage is not mounted or the package lookup throws.
        // Otherwise the path is <storage>/zendanix/<package>/<filename>, for example
        // /sdcard/zendanix/<package>/ch.txt when the storage root is /sdcard.
        boolean sdCardExist = false;
        String filePath = null;
        try {
            sdCardExist = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);
            // Flags 0 asks for no extra package data; only the package name is read from the
            // result.
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            String packageName = info.packageName;
            if (sdCardExist) {
                // 获得sdcard的路径
                String dir = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                // 文件存放的路径
                filePath = dir + "/zendanix/" + packageName + "/"+filename;

            }
        } catch (Exception e) {
            // The stack trace is printed only when DebugLog.debugEnabled is set; either way
            // control falls through and the method returns the path, still null.
            if(DebugLog.debugEnabled)
                e.printStackTrace();
        }
        return filePath;
    }

    /**
     * 删除文件信息
     *
     * @param activity
     * @param filename
     */
    public static void deleteChannelFile(Activity activity,String filename) {
        try {
            // A null path skips deletion; getExternalFilePath is called again to build the File,
            // repeating the storage check and the package lookup.
            if (getExternalFilePath(activity,filename) != null) {
                File deleteFile = new File(getExternalFilePath(activity,filename));
                String path = deleteFile.getAbsolutePath();
                // A missing file is left alone, and any exception is swallowed, so callers get no
                // signal of the outcome.
                if (deleteFile.exists()) {
                    deleteFile.delete();
                    DebugLog.debugLog("delete file successful : " + path);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     *
     * 把渠道信息写入到sdcard上指定文件中
     *
     * @param context
     * @param channel
     */
    public static boolean writeChannelInfo(Context context,String channel,String filename) {
        // Stays false when the path is null or anything throws; only the result of writeTextFile
        // can make it true.
        boolean result=false;
        try {
            String path = getExternalFilePath(context,filename);
            if (path != null) {
                result=writeTextFile(path,channel);
            } else {
                DebugLog.debugLog("the path is null");
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     *
     * 把渠道信息写入到sdcard上指定文件中
     *
     * @param filePath
     * @param content
     * @return true :写入成功
     */
    public static boolean writeTextFile(String filePath, String content) {
        // Declared outside the try so the finally block can close it on both the success path and
        // the failure path.
        FileOutputStream fos = null;
        try {
            File channelFile = new File(filePath);
            File dirFile=channelFile.getParentFile();
            if (dirFile.exists()) {
                DebugLog.debugLog("channle directory is already exists : " + dirFile.getAbsolutePath());
            } else {
                // The mkdirs result is not checked; if the directory still cannot be made, opening
                // the stream below throws and the method returns false.
                dirFile.mkdirs();
            }

            if (!channelFile.exists()) {
                    channelFile.createNewFile();
            } else {
                DebugLog.debugLog("channle file is already exists : " + channelFile.getAbsolutePath());
            }

            // Opened without the append flag, so any earlier content is replaced; getBytes uses
            // the platform default charset.
            fos = new FileOutputStream(channelFile);
            fos.write(content.getBytes());
            fos.flush();
            return true;
        } catch (Exception e) {
            DebugLog.debugLog("fail to write channel infomation to sdcard ");
            return false;
        } finally {
            // Failures while closing are ignored, so the boolean already returned stands.
            try {
                if(fos!=null)
                    fos.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     *
     * 从sdcard上指定文件读取内容
     *
     * @param context
     * @return String
     */
    public static String readChannelFile(Context context,String filename) {
        // Returned on every path, so a failure yields the empty string or whatever lines were
        // joined before it.
        String result = "";
        try {
            String channelFilePath = getExternalFilePath(context,filename);
            // With a null path the File constructor throws NullPointerException, and a missing
            // file makes FileReader throw, so both cases end in the catch with an empty result;
            // the exists check below only runs once the reader has opened.
            File file = new File(channelFilePath);
            FileReader fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            if (file.exists()) {
                String strLine;
                while ((strLine = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators: a file holding "abc" and "12" on two
                    // lines gives "abc12".
                    result += strLine;
                }
            }

            // The readers are closed only when no exception occurred.
            fileReader.close();
            bufferedReader.close();
            return result;
        } catch (Exception e) {
            return result;
        }
    }
}
