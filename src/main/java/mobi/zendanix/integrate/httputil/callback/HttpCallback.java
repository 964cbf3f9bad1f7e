/*
 * Both methods run off the main thread, so an implementation that touches views must hand that
 * work to the main thread itself.
 */
package mobi.zendanix.integrate.httputil.callback;

/**
 * Answer of HttpClient.post, called on HttpClient's worker thread: the body of an HTTP 200 reply,
 * or the reason there is none.
 */
public interface HttpCallback {
    void onFinish(String body);

    void onError(String message);
}
