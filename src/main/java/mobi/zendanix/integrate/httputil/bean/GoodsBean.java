/*
 * Getter-only reply holding a code, a message and a list of id pairs. Nothing here assigns the
 * fields, so an unset list reads null.
 */
package mobi.zendanix.integrate.httputil.bean;

import java.util.List;

/**
 * Reply of /sdk/product_ids: the store's product ids with the game's own ids.
 */
public class GoodsBean {
    private int code;
    private String message;
    private List<DataEntity> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null and an empty list are distinct results, and each entry may itself lack either id.
     */
    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One entry pairs product_id with cp_product_id, and nothing here checks for duplicates across
     * entries.
     */
    public static class DataEntity {
        private String product_id;
        private String cp_product_id;

        public String getProduct_id() {
            return product_id;
        }

        public String getCp_product_id() {
            return cp_product_id;
        }
    }
}
