/*
 * A lazily created shared client sends every post through one worker thread. post only queues the
 * work and returns at once. The worker rewrites the URL through DomainHelper, writes the JSON,
 * reads the whole reply on HTTP 200, logs the result and then calls exactly one of the callback's
 * two methods.
 */
package mobi.zendanix.integrate.httputil;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;


import mobi.zendanix.integrate.httputil.callback.HttpCallback;
import mobi.zendanix.integrate.util.DebugLog;
import mobi.zendanix.sdk.util.HttpsUtil;

/**
 * Posts a JSONObject as the JSON body of a request to the SDK's servers. Requests run one after
 * another on a worker thread, and the callback is called there: onFinish with the body of an
 * HTTP 200 reply, otherwise onError.
 */
public class HttpClient {

    /**
     * Created on the first getInstance call and kept afterwards, so all callers share its worker
     * thread.
     */
    private static HttpClient instance;

    /**
     * With a single thread, requests run strictly in submission order, and a slow request holds
     * back the ones queued behind it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "zendanix-http");
            // As a daemon, this thread does not keep the JVM from exiting while requests are
            // queued or running.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Synchronized so that two threads calling at once cannot create two instances, each with its
     * own worker thread.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * The callback must not be null, because it is always invoked on the worker. A null json
     * throws inside the try block and reaches onError as the exception's text.
     */
    public void post(final Context context, final String url, final JSONObject json,
                     final HttpCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                HttpURLConnection connection = null;
                try {
                    // While the backup domain is in force, the request goes there instead.
                    String target = DomainHelper.applyBackupDomain(context, url);
                    connection = HttpsUtil.openPost(target, "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    // The bytes are UTF-8 to match the charset named in the content type.
                    out.write(json.toString().getBytes("UTF-8"));
                    out.close();
                    int status = connection.getResponseCode();
                    // Only 200 counts as success; a 204 reply goes to onError as, for example,
                    // "HTTP 204 No Content".
                    if (status == HttpURLConnection.HTTP_OK) {
                        body = readBody(connection.getInputStream());
                    } else {
                        error = "HTTP " + status + " " + connection.getResponseMessage();
                    }
                } catch (Exception e) {
                    // Any exception, from opening the connection to reading the body, lands here,
                    // so the callback still runs once.
                    error = e.toString();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // This logs the URL as passed in, not the rewritten target.
                DebugLog.debugLog("HttpClient.post " + url + " -> " + (error == null ? body : error));
                if (error == null) {
                    callback.onFinish(body);
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Collects all bytes first and decodes them once, so a multi-byte UTF-8 character split across
     * two 4096-byte reads still decodes correctly.
     */
    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
