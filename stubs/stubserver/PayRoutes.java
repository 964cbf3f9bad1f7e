// Stand-in server routes: the goods list, orders of Google Play and the other pay channels
// (PayPal, MyCard, Razer, UPay, MG), their pay pages on the same server, the purchase notices and
// the payment status. An order is unpaid until its pay page is confirmed or a purchase notice
// comes in for it. Kept in memory; goods come from stubs/server-data.json.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.html;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class PayRoutes {

    static final class Order {
        final String id, channel, account, product, fee, currency;
        volatile boolean paid;
        String token;

        Order(String id, String channel, StubServer.Req q) {
            this.id = id;
            this.channel = channel;
            account = q.s("login_account");
            product = q.s("product_id");
            fee = q.s("total_fee");
            currency = q.i("currency", 1) == 2 ? "TWD" : q.i("currency", 1) == 3 ? "HKD" : "USD";
        }
    }

    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** login_account → its last order id. */
    private static final Map<String, String> LAST = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger(1000);

    private PayRoutes() {
    }

    static void register() {
        route("/sdk/product_ids", q -> ok(StubServer.data().get("goods")));
        route("/payment/google/get_order_id", q -> order(q, "google", (o, d) -> d.addProperty("productId", storeId(o.product))));
        route("/payment/paypal/get_order_id", q -> order(q, "paypal", (o, d) -> {
            d.addProperty("form_url", page(q, o));
            d.add("form_param", obj("submit_url", q.origin() + "/pay/confirm?order_id=" + o.id,
                    "business", "pay@" + q.origin().substring(8), "item_name", o.product, "item_number", o.id,
                    "currency_code", o.currency, "amount", o.fee,
                    "notify_url", q.origin() + "/payment/paypal/notify", "cancel_url", page(q, o) + "&cancel=1",
                    "return_url", page(q, o)));
        }));
        route("/payment/mycard/get_order_id", q -> order(q, "mycard", (o, d) -> {
            d.addProperty("redirect_url", page(q, o));
            d.add("redirect", obj("param", obj("authCode", "AC" + Integer.toHexString(o.id.hashCode()))));
        }));
        // The code opens form_url + "?payment_url=" + payment_url.
        route("/payment/razer/get_order_id", q -> order(q, "razer", (o, d) -> formUrls(q, o, d)));
        route("/payment/upay/get_order_id", q -> order(q, "upay", (o, d) -> formUrls(q, o, d)));
        route("/mg/get_order_id", q -> order(q, "mg-" + q.s("payway"), (o, d) -> d.addProperty("redirect_url", page(q, o))));
        route("/payment/google/notify", PayRoutes::notice);
        route("/payment/paypal/notify", PayRoutes::notice);
        route("/api/last_order", q -> {
            String id = LAST.get(q.s("login_account"));
            return id == null ? fail(2001, "No order found") : ok(obj("orderId", id));
        });
        route("/payment/razer/payment_status", q -> {
            Order o = ORDERS.get(q.s("order_id"));
            return o == null ? fail(2001, "No order found")
                    : ok(obj("order_id", o.id, "payment_status", o.paid ? 1 : 0));
        });
        route("/pay/form", q -> html("<html><head><meta http-equiv=\"refresh\" content=\"0;url="
                + q.s("payment_url") + "\"></head><body></body></html>"));
        route("/pay/page", PayRoutes::payPage);
        route("/pay/confirm", q -> {
            Order o = ORDERS.get(q.s("order_id"));
            if (o == null) return html(StubServer.page("Pay", "<p>No order found</p>"));
            o.paid = true;
            return html(StubServer.page("Pay", "<p>Order " + o.id + " paid</p><script>"
                    + "if(window.over_seas_js_interface)over_seas_js_interface.notify(0,0,'success');</script>"));
        });
    }

    /** Test hook: marks an order paid, as confirming its pay page does; false if there is none. */
    static boolean pay(String orderId) {
        Order o = ORDERS.get(orderId);
        if (o != null) o.paid = true;
        return o != null;
    }

    static String lastOrderId(String loginAccount) {
        return LAST.get(loginAccount);
    }

    private interface Fill {
        void fill(Order o, JsonObject data);
    }

    /** A new order of a signed-up account, answered as order_id (orderId for Google) plus the channel's fields. */
    private static StubServer.Reply order(StubServer.Req q, String channel, Fill fill) {
        if (!AccountRoutes.BY_NAME.containsKey(q.s("login_account"))) return fail(1004, "Please log in again");
        if (q.s("product_id").isEmpty()) return fail(1001, "product_id is required");
        try {
            if (!(Double.parseDouble(q.s("total_fee")) > 0)) return fail(1001, "total_fee must be above 0");
        } catch (NumberFormatException e) {
            return fail(1001, "total_fee must be a number");
        }
        String id = new SimpleDateFormat("yyyyMMdd").format(new Date()) + SEQ.incrementAndGet();
        Order o = new Order(id, channel, q);
        ORDERS.put(id, o);
        LAST.put(o.account, id);
        JsonObject data = channel.equals("google") ? obj("orderId", id) : obj("order_id", id);
        fill.fill(o, data);
        return ok(data);
    }

    /** The store product id of a game (cp) product id, from the goods list; the id itself if not listed. */
    private static String storeId(String cpProductId) {
        for (JsonElement g : StubServer.data().getAsJsonArray("goods")) {
            if (g.getAsJsonObject().get("cp_product_id").getAsString().equals(cpProductId)) {
                return g.getAsJsonObject().get("product_id").getAsString();
            }
        }
        return cpProductId;
    }

    private static void formUrls(StubServer.Req q, Order o, JsonObject d) {
        d.addProperty("form_url", q.origin() + "/pay/form");
        d.addProperty("payment_url", page(q, o));
    }

    private static String page(StubServer.Req q, Order o) {
        return q.origin() + "/pay/page?order_id=" + o.id;
    }

    /** A purchase notice: the order must exist; the Google one carries its purchase token. */
    private static StubServer.Reply notice(StubServer.Req q) {
        Order o = ORDERS.get(q.s("order_id"));
        if (o == null) return fail(2001, "No order found");
        String token = q.s("purchase_token");
        if (q.path.contains("google") && token.isEmpty()) return fail(1001, "purchase_token is required");
        if (o.paid && o.token != null && !o.token.equals(token)) return fail(2002, "This order is already paid");
        o.token = token;
        o.paid = true;
        return ok(obj("order_id", o.id));
    }

    private static StubServer.Reply payPage(StubServer.Req q) {
        Order o = ORDERS.get(q.s("order_id"));
        if (o == null) return html(StubServer.page("Pay", "<p>No order found</p>"));
        if (!q.s("cancel").isEmpty()) {
            return html(StubServer.page("Pay", "<p>Payment cancelled</p><script>"
                    + "if(window.over_seas_js_interface)over_seas_js_interface.notify(1,-2,'cancel');</script>"));
        }
        return html(StubServer.page("Pay " + o.channel, "<p>Order " + o.id + ": " + o.product + ", " + o.fee + " "
                + o.currency + (o.paid ? " (paid)" : "") + "</p><p><a href=\"/pay/confirm?order_id=" + o.id
                + "\">Pay</a> <a href=\"/pay/page?order_id=" + o.id + "&cancel=1\">Cancel</a></p>"));
    }
}
