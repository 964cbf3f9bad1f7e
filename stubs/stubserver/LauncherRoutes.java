// Stand-in server routes of the H5 game launcher (com.g3367.mxsj): the version answer
// (h5-gw.example), the CDN's files (cdn.h5-gw.example, served from stubs/launcher/cdn) and the
// load-time report (h5-log.example; the reports are in StubServer.requests(LOAD_TIME)).
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.route;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

public final class LauncherRoutes {

    static final Path DIR = Paths.get("stubs", "launcher");
    public static final String LOAD_TIME = "/api/v1/load_time";
    /** The file under stubs/launcher the version answer is made from (StubServer.launcherVersion). */
    static volatile String versionFile = "version.json";

    private LauncherRoutes() {
    }

    static void register() {
        // {"d": "<the version file's object as JSON text>"}, its language being the one asked for.
        route("/api/v1/server/getVerUpUrl", q -> {
            JsonObject d = JsonParser.parseString(read(DIR.resolve(versionFile))).getAsJsonObject();
            if (!q.s("lang").isEmpty()) d.addProperty("language", q.s("lang"));
            return StubServer.json(obj("d", d.toString()));
        });
        route(LOAD_TIME, q -> StubServer.json(obj("ret", 1, "dur", q.s("dur"), "num", q.s("num"))));
        // Each file under stubs/launcher/cdn at its own path (the query, e.g. ?v=, is ignored).
        Path cdn = DIR.resolve("cdn");
        try (Stream<Path> files = Files.walk(cdn)) {
            files.filter(Files::isRegularFile).forEach(f -> {
                String type = f.toString().endsWith(".png") ? "image/png" : "application/json";
                route("/" + cdn.relativize(f).toString().replace(File.separatorChar, '/'),
                        q -> new StubServer.Reply(200, type, Files.readAllBytes(f)));
            });
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }
}
