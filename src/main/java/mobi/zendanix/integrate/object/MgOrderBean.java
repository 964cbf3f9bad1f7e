/*
 * Order reply with code and message at the top. Its data holds the order id and redirect URL as
 * strings under their snake_case JSON keys; data is null when that key is absent.
 */
package mobi.zendanix.integrate.object;

/**
 * Reply of /mg/get_order_id.
 */
public class MgOrderBean {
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

        public String getOrder_id() {
            return order_id;
        }

        public String getRedirect_url() {
            return redirect_url;
        }
    }
}
