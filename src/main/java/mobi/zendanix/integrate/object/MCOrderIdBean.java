/*
 * Order reply with code and message at the top. Its data holds the order id, a redirect URL and a
 * nested redirect object.
 */
package mobi.zendanix.integrate.object;

/**
 * Reply of /payment/mycard/get_order_id.
 */
public class MCOrderIdBean {
    private int code;
    private String message;
    private DataEntity data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String order_id;
        private String redirect_url;
        /**
         * The chain redirect, then param, then authCode may break at any link when the reply lacks
         * that key, so a reader must null-check each step.
         */
        private Redirect redirect;

        public String getOrder_id() {
            return order_id;
        }

        public String getRedirect_url() {
            return redirect_url;
        }

        public Redirect getRedirect() {
            return redirect;
        }
    }

    public static class Redirect {
        private Param param;

        public Param getParam() {
            return param;
        }
    }

    public static class Param {
        private String authCode;

        public String getAuthCode() {
            return authCode;
        }
    }
}
