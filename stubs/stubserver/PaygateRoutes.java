// Stand-in for the payment gateway of the payment SDK (www.paygate.example): creates payments from
// the SDK's request and serves each one's pay page. It takes no money, so a payment stays unpaid
// ("pending"); the page's return button hands that state back to the SDK (BrivetorSDK.onReturn).
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class PaygateRoutes {
    private static final Map<String, JsonObject> TRANSACTIONS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private PaygateRoutes() {
    }

    static void register() {
        StubServer.route("/api/payment/create", PaygateRoutes::create);
    }

    /**
     * Body: order_id, amount, currency, description, pm_id, pm_name, params {form key: value}.
     * Answers the transaction and its pay page; the page's path is routed from now on.
     */
    private static StubServer.Reply create(StubServer.Req q) {
        if (q.s("pm_id").isEmpty() || q.s("currency").isEmpty()) {
            return StubServer.fail(1, "pm_id and currency are required");
        }
        double amount;
        try {
            amount = Double.parseDouble(q.s("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return StubServer.fail(2, "invalid amount: " + q.s("amount"));
        }
        JsonObject params = q.json.has("params") ? q.json.getAsJsonObject("params") : new JsonObject();
        String id = String.format("BT%08d", NEXT.getAndIncrement());
        JsonObject tx = StubServer.obj("transaction_id", id, "redirect_url", q.origin() + "/pay/" + id,
                "pm_id", q.s("pm_id"), "pm_name", q.s("pm_name"),
                "payer_email", params.has("email") ? params.get("email").getAsString() : "");
        TRANSACTIONS.put(id, StubServer.obj("order_id", q.s("order_id"), "amount", q.s("amount"),
                "currency", q.s("currency"), "description", q.s("description"), "pm_name", q.s("pm_name"),
                "state", "pending"));
        StubServer.route("/pay/" + id, r -> payPage(id));
        return StubServer.ok(tx);
    }

    private static StubServer.Reply payPage(String id) {
        JsonObject tx = TRANSACTIONS.get(id);
        String state = tx.get("state").getAsString();
        return StubServer.html("<html><head><title>Payment " + id + "</title></head><body>"
                + "<h3>" + esc(tx.get("description").getAsString()) + "</h3>"
                + "<p>" + esc(tx.get("amount").getAsString() + " " + tx.get("currency").getAsString())
                + " by " + esc(tx.get("pm_name").getAsString()) + "</p>"
                + "<p>Order " + esc(tx.get("order_id").getAsString()) + ", transaction " + id + ": " + state + "</p>"
                + "<button onclick=\"BrivetorSDK.onReturn('transaction_id=" + id + "&state=" + state
                + "')\">Return to the game</button></body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
