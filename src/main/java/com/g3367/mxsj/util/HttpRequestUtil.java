/*
 * Fetches a url's body as a UTF-8 string over HttpURLConnection on the calling thread. It must not
 * run on the main thread, where Android refuses network access.
 */
package com.g3367.mxsj.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestUtil {
    // Blocking GET; returns the body, or null when the request fails.
    public static String httpRequest(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 5 s to connect and 5 s for each wait for data. A slow but steady answer can
            // therefore take longer in total.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // getInputStream throws for HTTP error codes, and the catch turns that into null, so
            // only successful answers give a body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
