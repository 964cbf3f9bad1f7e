/*
 * Maps only data from the status reply; code and message are not kept.
 */
package mobi.zendanix.integrate.object;

/**
 * Reply of /payment/razer/payment_status; payment_status 1 means paid.
 */
public class RZOrderStateBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String order_id;
        /**
         * Because this is an int, a missing key reads as 0, which is not the paid value.
         */
        private int payment_status;

        public int getPayment_status() {
            return payment_status;
        }

        /**
         * Prints both fields, with order_id quoted, for debug output.
         */
        @Override
        public String toString() {
            return "DataEntity{order_id='" + order_id + "', payment_status=" + payment_status + "}";
        }
    }
}
