// Stand-in server routes: the install referrer report (/log/install) and the game event logs
// (/api/logs/init). Each body is kept in the request log (StubServer.requests(path)).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class LogRoutes {

    /** logType → logs received. */
    private static final Map<String, AtomicInteger> BY_TYPE = new ConcurrentHashMap<>();

    private LogRoutes() {
    }

    static void register() {
        route("/log/install", q -> q.s("package_id").isEmpty() ? fail(1001, "package_id is required")
                : ok(obj("count", StubServer.requests(q.path).size())));
        route("/api/logs/init", q -> {
            String type = q.s("logType");
            if (type.isEmpty()) return fail(1001, "logType is required");
            return ok(obj("logType", type, "count", BY_TYPE.computeIfAbsent(type, k -> new AtomicInteger()).incrementAndGet()));
        });
    }
}
