/*
 * Downloads a list of resource urls one after another on the calling thread, saves each into the
 * preload folder, appends it to md5.txt and reports progress after each file. Every message
 * carries a Bundle with a cmd key. While no LaunchHandler is set, progress and start messages are
 * dropped. The has* helpers test urls against an exact list or against the GameCons path and name
 * lists.
 */
package com.g3367.mxsj.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.g3367.mxsj.cons.GameCons;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Resource download for the launcher, and the progress / "startGame" messages to
 * CommonUtil.LaunchHandler (which compares the command strings by reference).
 */
public class LoadUtil {

    public static void loadProgress(int cur, int total, String text) {
        Handler handler = CommonUtil.LaunchHandler;
        if (handler == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("cmd", "progress");
        data.putString("progress", text);
        // A whole percent, rounded down: 3 of 7 gives 300 / 7 = 42. A zero total gives 0 instead
        // of dividing by zero.
        data.putInt("progressValue", total == 0 ? 0 : cur * 100 / total);
        // obtainMessage takes a message from the pool already aimed at this handler, so it is
        // delivered on the handler's thread.
        Message msg = handler.obtainMessage();
        msg.setData(data);
        handler.sendMessage(msg);
    }

    private static void startGame() {
        Handler handler = CommonUtil.LaunchHandler;
        if (handler == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("cmd", "startGame");
        Message msg = handler.obtainMessage();
        msg.setData(data);
        handler.sendMessage(msg);
    }

    public static boolean hasResInList(List<String> list, String url) {
        // Exact match only, so a url carrying a different ?v= version is not found.
        return list.contains(url);
    }

    // Whether the url lies under one of the paths.
    public static boolean hasRes(String[] paths, String url) {
        for (String path : paths) {
            // A substring test anywhere in the url: resource/heros/hero1/a.png matches
            // resource/heros/hero1/, and a path also matches when it appears in the middle of a
            // url.
            if (url.indexOf(path) != -1) {
                return true;
            }
        }
        return false;
    }

    // Whether the url is a file of one of the UI atlases (name without extension).
    public static boolean hasResui(String[] names, String url) {
        // Trace: resource/ui/shop.atlas?v=3 loses its query to become resource/ui/shop.atlas,
        // keeps shop.atlas after the last slash, and is cut at the first dot to shop, which
        // matches. Names are compared exactly and case-sensitively.
        String name = url.split("\\?")[0];
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.indexOf('.') != -1) {
            name = name.substring(0, name.indexOf('.'));
        }
        for (String ui : names) {
            if (ui.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Downloads each url (a path under the CDN, with its ?v= version) into the preload folder and
     * records it in md5.txt, then sends "startGame". A failed download shows
     * LanguageUtil.loadServerVerFileErr and stops. Its only caller passes false for the flag, whose
     * meaning it does not show; it is not used.
     */
    public static void load(List<String> urls, boolean flag) {
        int total = urls.size();
        for (int i = 0; i < total; i++) {
            String url = urls.get(i);
            // The request keeps the query but the file name drops it, so a newer version
            // overwrites the same file: a/b.png?v=2 is fetched from CDN + a/b.png?v=2 and saved as
            // the preload folder + a/b.png. The paths are joined by plain concatenation, so
            // PRELOAD_PATH must end with a separator unless the url starts with one.
            if (!download(GameCons.CDN + url, new File(CommonUtil.getTargetDir() + url.split("\\?")[0]))) {
                // Progress shows the i files finished so far, and the loop stops here. Earlier
                // files stay on disk and in md5.txt, and startGame is not sent.
                loadProgress(i, total, LanguageUtil.loadServerVerFileErr);
                return;
            }
            // Written only after a successful download, with the full url and its version, so
            // md5.txt lists every finished file even if a later one fails. readLine in
            // TxtUtil.getFileContent drops the \r\n again.
            TxtUtil.writeTxtToFile(url + "\r\n", CommonUtil.getTargetDir(), "md5.txt");
            // File 2 of 5, for example, reports 40 with the text ending in 2/5.
            loadProgress(i + 1, total, LanguageUtil.loadPreloadVerFile + " " + (i + 1) + "/" + total);
        }
        // Reached only when every url succeeded; an empty list starts the game at once.
        startGame();
    }

    private static boolean download(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Any code other than 200 fails this file before anything is written, so no file is
            // created for it.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Creates every missing folder level of the target; the result is not checked.
            file.getParentFile().mkdirs();
            // Both streams are closed even when a read fails. A failure part way through leaves a
            // partial file on disk but returns false, so that file is not added to md5.txt.
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
