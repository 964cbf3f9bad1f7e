// Stand-in for every server the project's code calls over https (the SDK's account, pay, message,
// log, analytics and web-page hosts; the launcher's and the payment gateway's hosts through the
// routes other areas add): one HTTPS server on this machine that answers by path, whatever the host.
// The hosts reach it through -Djdk.net.hosts.file=stubs/hosts (each host as 127.0.0.1 or the
// address given in -Dstubserver.address) and trust its certificate through
// -Djavax.net.ssl.trustStore=target/stub-keystore.p12 (made by scripts/stub-keystore.sh).
// State is kept in memory; goods and notices come from stubs/server-data.json. With
// -Dstubserver.print=true it prints each request it receives and each mail it sends.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Answers one request. */
    public interface Route {
        Reply answer(Req q) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> LOG = new ConcurrentHashMap<>();
    private static final String OWNER = "stubserver";
    private static HttpsServer server;

    static {
        // Route registry: one line per area. Another area adds its own class (e.g. LauncherRoutes,
        // PaygateRoutes) with a static register() calling route(path, handler), and one line here.
        AccountRoutes.register();
        PayRoutes.register();
        MessageRoutes.register();
        LogRoutes.register();
        AnalyticsRoutes.register();
        WebRoutes.register();
        LauncherRoutes.register();
        PaygateRoutes.register();
    }

    private StubServer() {
    }

    /** Adds (or replaces) the handler of a path. */
    public static void route(String path, Route r) {
        ROUTES.put(path, r);
    }

    /**
     * Starts the server once per JVM. Robolectric may load this class in more than one sandbox:
     * the loader that started it owns a thread named "stubserver"; the others find it and leave it.
     */
    public static synchronized void start() {
        if (owner() != null) return;
        try {
            String address = System.getProperty("stubserver.address", "127.0.0.1");
            String store = System.getProperty("stubserver.keystore", System.getProperty("javax.net.ssl.trustStore"));
            char[] pass = System.getProperty("stubserver.storepass",
                    System.getProperty("javax.net.ssl.trustStorePassword", "changeit")).toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(address, 443), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver-worker");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", StubServer::handle);
            // Started from a daemon thread so that the server's own threads are daemons too.
            Thread owner = new Thread(() -> {
                server.start();
                while (true) {
                    try {
                        Thread.sleep(Long.MAX_VALUE);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, OWNER);
            owner.setDaemon(true);
            owner.setContextClassLoader(StubServer.class.getClassLoader());
            owner.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Stops the server (in whichever loader started it); start() starts it again. */
    public static synchronized void stop() {
        Class<?> o = remote();
        if (o != null) {
            call(o, "stop");
            return;
        }
        if (server == null) return;
        server.stop(0);
        server = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (OWNER.equals(t.getName())) {
                t.interrupt();
                try {
                    t.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * What a path received, oldest first: each JSON body (a GET: its query string; the analytics
     * zip uploads: one entry per record line they hold).
     */
    public static List<String> requests(String path) {
        Class<?> o = remote();
        if (o != null) return call(o, "requests", path);
        List<String> l = LOG.get(path);
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    /** The code last mailed to an address (bind-email or reset-password), as its owner reads the mail; null if none. */
    public static String lastEmailCode(String email) {
        Class<?> o = remote();
        return o != null ? call(o, "lastEmailCode", email) : AccountRoutes.lastEmailCode(email);
    }

    /** The id of the last order an account made (any channel); null if none. */
    public static String lastOrderId(String loginAccount) {
        Class<?> o = remote();
        return o != null ? call(o, "lastOrderId", loginAccount) : PayRoutes.lastOrderId(loginAccount);
    }

    /** Marks an order paid, as confirming its pay page (/pay/confirm) does; false if there is no such order. */
    public static boolean pay(String orderId) {
        Class<?> o = remote();
        return o != null ? (Boolean) call(o, "pay", orderId) : PayRoutes.pay(orderId);
    }

    /** Serves the launcher's version answer from another file of stubs/launcher (e.g. "version-update.json"). */
    public static void launcherVersion(String file) {
        Class<?> o = remote();
        if (o != null) call(o, "launcherVersion", file);
        else LauncherRoutes.versionFile = file;
    }

    /** Adds an entry to the request log of a path (and prints it, see print). */
    static void log(String path, String entry) {
        LOG.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(entry);
        print(path + " " + entry);
    }

    /** With -Dstubserver.print=true (set by the demo's start command), prints a line of what the server did, cut at 500 characters. */
    static void print(String line) {
        if (!Boolean.getBoolean("stubserver.print")) return;
        line = line.replaceAll("\\s*\\R\\s*", " ");
        System.out.println("   server " + (line.length() > 500 ? line.substring(0, 500) + "..." : line));
    }

    /** The StubServer class of the loader that started the server, or null if none did. */
    private static Class<?> owner() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (OWNER.equals(t.getName()) && t.isAlive()) {
                try {
                    return Class.forName(StubServer.class.getName(), false, t.getContextClassLoader());
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Calls a public static method of the owning loader's copy (arguments and result: JDK types). */
    @SuppressWarnings("unchecked")
    private static <T> T call(Class<?> owner, String name, Object... args) {
        for (Method m : owner.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    return (T) m.invoke(null, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no " + name);
    }

    /** The copy of this class that runs the server when it is another loader's (then calls go to it), else null. */
    private static Class<?> remote() {
        Class<?> o = owner();
        return o != null && o != StubServer.class ? o : null;
    }

    private static void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Req q = new Req(ex, path, body);
            boolean zip = body.length > 3 && body[0] == 'P' && body[1] == 'K';
            if (!zip) log(path, body.length > 0 ? q.text : q.query);
            Route r = ROUTES.get(path);
            Reply reply;
            try {
                reply = r != null ? r.answer(q) : new Reply(404, "text/plain", "no route " + path);
            } catch (Exception e) {
                reply = new Reply(500, "text/plain", String.valueOf(e));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            ex.getResponseBody().write(reply.body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JsonObject data;

    /** stubs/server-data.json (or -Dstubserver.data): goods, notices, share info, init config, gifts. */
    static synchronized JsonObject data() {
        if (data == null) {
            try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("stubserver.data", "stubs/server-data.json")),
                    StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(r).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    // ---- answers ----

    /** An answer: HTTP status, content type and body. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Envelope of the SDK's servers with code 0 and the data (any object, turned into JSON). */
    public static Reply ok(Object data) {
        return envelope(0, "success", data);
    }

    /** Envelope with a failure code and message and no data. */
    public static Reply fail(int code, String message) {
        return envelope(code, message, null);
    }

    public static Reply envelope(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", GSON.toJsonTree(data));
        return json(o);
    }

    public static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o));
    }

    public static Reply html(String page) {
        return new Reply(200, "text/html; charset=utf-8", page);
    }

    /** A small HTML page. */
    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A JSON object from key, value, key, value ... (values turned into JSON). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    // ---- requests ----

    /** One request: path, query parameters, raw body and, when the body is JSON, its object. */
    public static final class Req {
        public final String path;
        public final String method;
        public final String query;
        public final byte[] body;
        public final String text;
        public final JsonObject json;
        public final Map<String, String> params = new LinkedHashMap<>();
        final HttpExchange ex;

        Req(HttpExchange ex, String path, byte[] body) {
            this.ex = ex;
            this.path = path;
            this.method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawQuery();
            this.query = raw == null ? "" : raw;
            this.body = body;
            this.text = new String(body, StandardCharsets.UTF_8);
            JsonObject j = null;
            if (text.trim().startsWith("{")) {
                try {
                    j = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not JSON: left to the route
                }
            }
            this.json = j == null ? new JsonObject() : j;
            for (String kv : query.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) params.put(decode(kv.substring(0, e)), decode(kv.substring(e + 1)));
            }
        }

        /** A body key (or else a query parameter) as a string; "" when absent. */
        public String s(String key) {
            JsonElement e = json.get(key);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            String p = params.get(key);
            return p == null ? "" : p;
        }

        /** A body key as an int (numbers and numeric strings alike); def when absent or not a number. */
        public int i(String key, int def) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The base URL this request came in on (scheme and Host header), e.g. "https://pay.gamesdk.example". */
        public String origin() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return "https://" + (host == null ? "localhost" : host);
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }
}
