package mobi.zendanix.sdk.server;

/**
 * Base of the reply types a ServerRequest is wrapped in.
 */
public class ServerResponse {
}
