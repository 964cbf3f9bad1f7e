/*
 * One order reply type serves two endpoints: code and message at the top, and in data the order id
 * plus form_url and payment_url. A field stays null when that endpoint's reply lacks the key.
 */
package mobi.zendanix.integrate.object;

/**
 * Reply of /payment/razer/get_order_id and /payment/upay/get_order_id.
 */
public class RZOrderIdBean {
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
        private String form_url;
        private String payment_url;

        public String getOrder_id() {
            return order_id;
        }

        public String getForm_url() {
            return form_url;
        }

        public String getPayment_url() {
            return payment_url;
        }
    }
}
