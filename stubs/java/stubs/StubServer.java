// Stand-in back end for tests and the start command, not part of the app: the HTTPS server on port 443 that answers both hosts.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in back ends, for tests and runs only: one HTTPS server on port 443 (of the loopback address the hosts
 * file gives the names) answering the vendor host (app.vendor.example, /api/...) and the church hosts
 * (NAME.server.example, /MobileAPIv2/..., /CheckinAPIv2/..., /MobileTouchpoints/...), from state seeded by stubs/seed.json.
 * System properties: stubs.dir (the folder stubs/setup.sh filled), stubs.seed (default stubs/seed.json), stubs.port, stubs.password.
 */
public final class StubServer {
    static final String VENDOR = "app.vendor.example";
    private static final String KEY = "stubs.server";
    private static StubServer instance;
    private final Map<String, Handler> church = new HashMap<>(), vendor = new HashMap<>();
    private final State state = new State();
    private final HttpsServer server;

    /** Starts the server once (later calls return it); a server left by another class loader is stopped first. */
    public static synchronized StubServer start() {
        if (instance == null || System.getProperties().get(KEY) != instance.server) {
            Object old = System.getProperties().get(KEY);
            if (old instanceof HttpServer) ((HttpServer) old).stop(0);
            try {
                instance = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException("stubs: cannot start (did stubs/setup.sh run? port 443 needs root): " + e, e);
            }
            System.getProperties().put(KEY, instance.server);
        }
        return instance;
    }

    /** Runs the stand-in on its own until killed (same system properties as the tests). */
    public static void main(String[] args) { start(); }

    public static synchronized void stop() {
        if (instance != null) instance.server.stop(0);
        System.getProperties().remove(KEY);
        instance = null;
    }

    private StubServer() throws Exception {
        char[] password = System.getProperty("stubs.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.dir", "target/stubs") + "/stubs.p12")) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(VENDOR), Integer.getInteger("stubs.port", 443)), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubs");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        CoreEndpoints.register(this);
        StartEndpoints.register(this);
        HomeEndpoints.register(this);
        AttendEndpoints.register(this);
        PeopleEndpoints.register(this);
        ProfileEndpoints.register(this);
        MediaEndpoints.register(this);
        DGroupsEndpoints.register(this);
        SermonEndpoints.register(this);
        TasksEndpoints.register(this);
        server.start();
    }

    /** An endpoint of the church server; a path ending in "*" matches every path it starts with. */
    public void church(String path, Handler h) { add(church, path, h); }

    /** An endpoint of the vendor API. */
    public void vendor(String path, Handler h) { add(vendor, path, h); }

    private static void add(Map<String, Handler> map, String path, Handler h) {
        if (map.put(path, h) != null) throw new IllegalStateException("stubs: " + path + " is registered twice");
    }

    public State state() { return state; }

    private void serve(HttpExchange x) {
        Reply reply;
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = x.getRequestURI().getRawPath();
            Handler h = find(host.equalsIgnoreCase(VENDOR) ? vendor : church, path);
            Map<String, String> headers = new HashMap<>();
            x.getRequestHeaders().forEach((k, v) -> headers.put(k, v.get(0)));
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (h == null) {
                System.err.println("stubs: no endpoint " + x.getRequestMethod() + " " + host + path);
                reply = Reply.status(404);
            } else {
                synchronized (state) {
                    reply = h.handle(new Call(state, host, path, x.getRequestMethod(), x.getRequestURI().getRawQuery(), headers, body));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500);
        }
        try (OutputStream out = x.getResponseBody()) {
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", reply.type);
            x.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Handler find(Map<String, Handler> map, String path) {
        Handler h = map.get(path);
        if (h != null) return h;
        String best = null;
        for (String p : map.keySet())
            if (p.endsWith("*") && path.startsWith(p.substring(0, p.length() - 1)) && (best == null || p.length() > best.length())) best = p;
        return best == null ? null : map.get(best);
    }
}
