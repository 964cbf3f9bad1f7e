/*
 * Static launcher helpers: an empty-string test, the parts of the default locale, the package
 * name, and the preload folder taken from GameCons together with its recursive deletion.
 */
package com.g3367.mxsj.util;

import android.content.Context;
import android.os.Handler;

import com.g3367.mxsj.cons.GameCons;

import java.io.File;
import java.util.Locale;

public class CommonUtil {
    // LaunchActivity's handler for the "progress" and "startGame" commands.
    public static Handler LaunchHandler;
    // Text of the server's resource list being read.
    public static StringBuffer remoteDefaultDataSB;

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getTargetDir() {
        // Reads GameCons.PRELOAD_PATH on every call, so it follows any later change to that field.
        return GameCons.PRELOAD_PATH;
    }

    public static void deletePreloadDir() {
        delete(new File(getTargetDir()));
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion.
        // Children go first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A failed delete is ignored: the entry stays and the walk goes on.
        file.delete();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static String getStamp() {
        // Milliseconds since the epoch, as text.
        return String.valueOf(System.currentTimeMillis());
    }
}
