// Stand-in server routes: the analytics uploads of mobi.zendanix.tj (/api/sdk_data/init for events
// and errors, /api/sdk_data/clicks for page clicks). The body is the zip itself; each record line
// of its files is kept in the request log of the path (StubServer.requests(path)). Answers
// {"ret":1}, or {"ret":0} when the body holds no records.
package stubserver;

import static stubserver.StubServer.json;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.route;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

final class AnalyticsRoutes {

    private AnalyticsRoutes() {
    }

    static void register() {
        route("/api/sdk_data/init", AnalyticsRoutes::upload);
        route("/api/sdk_data/clicks", AnalyticsRoutes::upload);
    }

    private static StubServer.Reply upload(StubServer.Req q) throws IOException {
        int records = 0;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(q.body))) {
            while (zip.getNextEntry() != null) {
                for (String line : new String(zip.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n")) {
                    if (line.trim().isEmpty()) continue;
                    StubServer.log(q.path, line);
                    records++;
                }
            }
        }
        return json(obj("ret", records > 0 ? 1 : 0));
    }
}
