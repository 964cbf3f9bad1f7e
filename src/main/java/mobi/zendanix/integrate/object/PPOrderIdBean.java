/*
 * Order reply with code and message at the top. Its data holds the order id, a form URL and a
 * nested FormParam object. FormParam keeps every pay-form field as a string, and each getter
 * returns the value as received, or null when the key is missing.
 */
package mobi.zendanix.integrate.object;

/**
 * Reply of /payment/paypal/get_order_id: the order and the form the pay page is posted with.
 */
public class PPOrderIdBean {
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
        /**
         * A nested object, not a string; null when the reply has no form_param key.
         */
        private FormParam form_param;

        public String getOrder_id() {
            return order_id;
        }

        public String getForm_url() {
            return form_url;
        }

        public FormParam getForm_param() {
            return form_param;
        }
    }

    public static class FormParam {
        /**
         * This submit URL sits inside the form parameters and is separate from form_url in
         * DataEntity.
         */
        private String submit_url;
        private String business;
        private String item_name;
        private String item_number;
        private String currency_code;
        /**
         * Kept as a String; no arithmetic is done on it here.
         */
        private String amount;
        private String notify_url;
        private String cancel_url;
        private String return_url;

        public String getSubmit_url() {
            return submit_url;
        }

        public String getBusiness() {
            return business;
        }

        public String getItem_name() {
            return item_name;
        }

        public String getItem_number() {
            return item_number;
        }

        public String getCurrency_code() {
            return currency_code;
        }

        public String getAmount() {
            return amount;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getCancel_url() {
            return cancel_url;
        }

        public String getReturn_url() {
            return return_url;
        }
    }
}
