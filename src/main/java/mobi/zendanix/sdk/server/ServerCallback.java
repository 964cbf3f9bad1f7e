/*
 * Declares the one callback that receives a reply typed to a ServerResponse subclass, plus a
 * shared default instance.
 */
package mobi.zendanix.sdk.server;

/**
 * 服务器请求的响应回调
 * 约定P是ServerResponse的子类
 */
public interface ServerCallback<P extends ServerResponse> {

    public static ServerCallback<ServerResponse> defaultCallback = new DefaultServerCallback();

    /**
     * 回调函数
     *
     * @param respose 子类化的response
     */
    public void onResonse(P respose);
}
