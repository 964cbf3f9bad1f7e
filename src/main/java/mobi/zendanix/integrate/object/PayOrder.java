/*
 * Two read-only strings filled from the reply's orderId and productId keys; the class has no
 * setters.
 */
package mobi.zendanix.integrate.object;

/**
 * Reply data of /payment/google/get_order_id: the SDK's order id for the store product.
 */
public class PayOrder {
    private String orderId;
    private String productId;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }
}
