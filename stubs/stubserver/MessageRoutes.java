// Stand-in server routes: system messages and notices of the game centre (from
// stubs/server-data.json) with each account's read state, their pages, and the share info and
// share counts. Read state and counts are kept in memory.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.html;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class MessageRoutes {

    /** login_account → ids of the notices it has read. */
    private static final Map<String, Set<String>> READ = new ConcurrentHashMap<>();
    /** share_statistic type → reports. */
    private static final Map<String, AtomicInteger> SHARES = new ConcurrentHashMap<>();

    private MessageRoutes() {
    }

    static void register() {
        route("/game_center/opt_msg", q -> notices(q));
        route("/game_center/sys_msg", q -> {
            if (q.s("login_account").isEmpty()) return fail(1001, "login_account is required");
            return ok(obj("items", items(q, "push")));
        });
        route("/game_center/read", q -> {
            if (find("notices", q.s("msg_id")) == null) return fail(3001, "No such message");
            if (q.s("login_account").isEmpty()) return fail(1001, "login_account is required");
            READ.computeIfAbsent(q.s("login_account"), k -> ConcurrentHashMap.newKeySet()).add(q.s("msg_id"));
            return notices(q);
        });
        route("/game_center/page", q -> {
            JsonObject m = find(q.s("kind").isEmpty() ? "notices" : q.s("kind"), q.s("id"));
            return m == null ? html(StubServer.page("Message", "<p>No such message</p>"))
                    : html(StubServer.page(m.get("title").getAsString(), "<p>" + StubServer.esc(m.get("content").getAsString()) + "</p>"));
        });
        route("/FbShare/shareInfo", q -> {
            JsonObject share = StubServer.data().getAsJsonObject("share");
            return ok(obj("TITLE", share.get("TITLE").getAsString(), "DESCRIP", share.get("DESCRIP").getAsString(),
                    "SHARE_URL", share.get("SHARE_URL").getAsString() + "?game_id=" + q.s("game_id")
                            + "&package_id=" + q.s("package_id") + "&from=" + q.s("login_account")));
        });
        route("/FbShare/share_statistic", q -> {
            if (q.s("type").isEmpty()) return fail(1001, "type is required");
            return ok(obj("count", SHARES.computeIfAbsent(q.s("type"), k -> new AtomicInteger()).incrementAndGet()));
        });
    }

    private static StubServer.Reply notices(StubServer.Req q) {
        if (q.s("login_account").isEmpty()) return fail(1001, "login_account is required");
        JsonArray items = items(q, "notices");
        int unread = 0;
        for (JsonElement e : items) if ("0".equals(e.getAsJsonObject().get("read").getAsString())) unread++;
        return ok(obj("items", items, "unread", unread));
    }

    /** The messages of a list with their page URL on this server and, for notices, the account's read state. */
    private static JsonArray items(StubServer.Req q, String kind) {
        Set<String> read = READ.getOrDefault(q.s("login_account"), Set.of());
        JsonArray out = new JsonArray();
        for (JsonElement e : StubServer.data().getAsJsonArray(kind)) {
            String id = e.getAsJsonObject().get("id").getAsString();
            JsonObject item = obj("id", id, "title", e.getAsJsonObject().get("title").getAsString(),
                    "url", q.origin() + "/game_center/page?kind=" + kind + "&id=" + id + "&lang=" + q.s("lang"));
            if (kind.equals("notices")) item.addProperty("read", read.contains(id) ? "1" : "0");
            out.add(item);
        }
        return out;
    }

    private static JsonObject find(String kind, String id) {
        JsonArray list = StubServer.data().getAsJsonArray(kind);
        if (list == null) return null;
        for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }
}
