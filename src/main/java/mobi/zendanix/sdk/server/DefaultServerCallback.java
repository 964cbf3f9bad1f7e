/*
 * A no-op ServerCallback: onResonse receives any ServerResponse and does nothing with it.
 */
package mobi.zendanix.sdk.server;

/**
 * The callback used when a request has none of its own: the response is ignored.
 */
public class DefaultServerCallback implements ServerCallback<ServerResponse> {

    @Override
    public void onResonse(ServerResponse respose) {
    }
}
