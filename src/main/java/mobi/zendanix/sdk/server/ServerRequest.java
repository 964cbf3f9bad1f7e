/*
 * Bundles a request's url, body and the ServerResponse subclass the reply should be turned into.
 * The object is mutable, so each setter changes the request in place.
 */
package mobi.zendanix.sdk.server;

import java.util.Map;

public class ServerRequest {

    private String url;                                          // url 地址
    /**
     * The constructor accepts any Object as body, while the setters accept only a String or a Map;
     * getParams hands back whichever was stored last.
     */
    private Object params;                                            // 请求体
    private Class<? extends ServerResponse> responseClass;       // responseClass用于返回值封装

    public ServerRequest(String url, Object params, Class<? extends ServerResponse> responseClass) {
        this.url = url;
        this.params = params;
        this.responseClass = responseClass;
    }

    public Class<? extends ServerResponse> getResponseClass() {
        return responseClass;
    }

    public Object getParams() {
        return params;
    }

    public void setResponseClass(Class<? extends ServerResponse> responseClass) {
        this.responseClass = responseClass;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ServerRequest{" +
                "url='" + url + '\'' +
                ", params=" + params +
                ", responseClass=" + responseClass +
                '}';
    }
}
