// Stand-in for the maker's backend, which can't be had: one small HTTPS (127.0.0.1:443) and HTTP
// (127.0.0.1:80) server that answers the URLs the app calls, by path whatever the host. State is
// in memory, seeded from stubs/server/seed.json. Tests call startIfNotRunning(); run.sh calls main.
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    static final String HOST = "127.0.0.1";
    static final char[] PASSWORD = "changeit".toCharArray();

    private static StubServer instance;
    private static Process child;

    final Path dir;
    final Media media = new Media();
    final Store store;
    final Router router = new Router();
    final boolean quiet = Boolean.getBoolean("stub.server.quiet");
    final GrievanceSocket socket = new GrievanceSocket();
    private HttpsServer https;
    private HttpServer http;
    private ExecutorService executor;

    private StubServer(Path dir) throws Exception {
        this.dir = dir;
        this.store = new Store(dir.resolve("seed.json"), media);
        router.open("/", c -> page("Backend stand-in", "This machine answers the app's requests for its backend."));
        router.open("/attendance/*", c -> page("Attendance", "Mark today's attendance for employee " + c.var("*") + "."));
        router.open("/live/*", c -> page("Live stream", "The live stream " + c.var("*") + " plays here while it is on air."));
        router.open("/privacy-policy", c -> page("Privacy policy", "Your data stays with your employer. This is a stand-in page."));
        router.open("/files/*", c -> Call.Reply.raw(media.get(c.var("*")), Media.contentType(c.var("*"))));
        new AccountApi(store, media).register(router);
        new DashboardApi(store).register(router);
        ContentApi content = new ContentApi(store);
        GrievanceApi grievances = new GrievanceApi(store, media, content::posts);
        new FormsApi(store, media, grievances::list).register(router);
        grievances.register(router, socket);
        new TodoApi(store, media).register(router);
        new CelebrationApi(store, content).register(router);
        content.register(router);
        new ForumListApi(store).register(router);
        new LearningApi(store).register(router);
        new ForumApi(store, media).register(router);
    }

    /**
     * Starts the server unless something already listens on 127.0.0.1:443: in a JVM of its own,
     * because a test's Robolectric sandbox puts its own TLS provider first, under which the JDK's
     * HTTPS server can't start. The child process ends with the JVM that started it.
     */
    public static synchronized void startIfNotRunning() {
        // Returns at once if this process already started a server or a child process, or if
        // anything accepts a connection on port 443.
        if (instance != null || child != null || listening(443)) {
            return;
        }
        try {
            String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
            child = new ProcessBuilder(java, "-Dstub.server.dir=" + findDir().toAbsolutePath(),
                    "-cp", System.getProperty("java.class.path"), StubServer.class.getName())
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start();
            Process started = child;
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
            // Checks up to 600 times, 100 ms apart, so about 60 seconds; if the port never opens
            // while the child stays alive, the method still returns without an error.
            for (int i = 0; i < 600 && !listening(443); i++) {
                if (!child.isAlive()) {
                    throw new IllegalStateException("The stub server exited with " + child.exitValue());
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            throw new IllegalStateException("The stub server could not start", e);
        }
    }

    /** Starts the server in this process. */
    public static synchronized void startInProcess() {
        if (instance != null) {
            return;
        }
        Exception[] failure = new Exception[1];
        StubServer[] started = new StubServer[1];
        // Started from a daemon thread so the servers' own threads are daemons too.
        Thread starter = new Thread(() -> {
            try {
                started[0] = new StubServer(findDir());
                started[0].start();
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null || started[0] == null) {
            throw new IllegalStateException("The stub server could not start", failure[0]);
        }
        instance = started[0];
    }

    /** Stops a server started by this process (no effect otherwise). */
    public static synchronized void stop() {
        if (instance != null) {
            instance.https.stop(0);
            if (instance.http != null) {
                instance.http.stop(0);
            }
            instance.executor.shutdownNow();
            instance.socket.stop();
            instance = null;
        }
    }

    public static void main(String[] args) throws Exception {
        if (listening(443)) {
            System.out.println("stub server: something already listens on " + HOST + ":443");
            return;
        }
        startInProcess();
        System.out.println("stub server: listening on https://" + HOST + ":443 and http://" + HOST + ":80");
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
        new CountDownLatch(1).await();
    }

    static boolean listening(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(HOST, port), 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** stubs/server: from -Dstub.server.dir, else searched upward from the working directory. */
    static Path findDir() {
        String configured = System.getProperty("stub.server.dir");
        if (configured != null) {
            return Path.of(configured);
        }
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            Path candidate = d.toPath().resolve("stubs/server");
            if (Files.exists(candidate.resolve("seed.json"))) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/server/seed.json not found from " + System.getProperty("user.dir"));
    }

    private void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("stub-keystore.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        InetAddress local = InetAddress.getByName(HOST);
        https = HttpsServer.create(new InetSocketAddress(local, 443), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(executor);
        https.start();
        socket.start(dir.resolve("stub-keystore.p12"));
        try {
            http = HttpServer.create(new InetSocketAddress(local, 80), 64);
            http.createContext("/", this::handle);
            http.setExecutor(executor);
            http.start();
        } catch (Exception e) {
            http = null;
            System.err.println("stub server: port 80 unavailable (" + e + "), serving HTTPS only");
        }
    }

    private void handle(HttpExchange exchange) {
        Call.Reply reply;
        String path = exchange.getRequestURI().getPath();
        try {
            Call call = new Call(exchange);
            Router.Route route = router.match(call);
            if (route == null) {
                reply = Call.Reply.error(404, "No such endpoint: " + call.path);
            } else {
                // An empty token skips the revocation check, so a request with no token reaches
                // the handler even on a route() path.
                if (!route.open && !call.token().isEmpty() && store.isRevoked(call.token())) {
                    throw new Call.ApiError(401, "Your session has ended. Please log in again.");
                }
                reply = route.handler.handle(call);
            }
        } catch (Call.ApiError e) {
            reply = Call.Reply.error(e.status, e.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | ClassCastException
                | NumberFormatException e) {
            reply = Call.Reply.error(400, "Malformed request: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Call.Reply.error(500, "Server error: " + e);
        }
        try {
            byte[] bytes = reply.bytes();
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            reply.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
            // A length of -1 tells HttpExchange that no body follows, so an empty reply is sent
            // without a body.
            exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            System.err.println("stub server: reply failed for " + path + ": " + e);
        } finally {
            exchange.close();
        }
        if (!quiet) {
            System.out.println("stub server: " + exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                    + path + " -> " + reply.status);
        }
    }

    private static Call.Reply page(String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        return Call.Reply.raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /**
     * The employee a request is about: the {employee} path segment, else an EmployeeID (or UserID)
     * parameter, else the owner of the bearer token. Unknown -> 404, none given -> 400.
     */
    static JsonObject employeeOf(Store store, Call c) {
        String key = c.var("employee");
        if (key.isEmpty()) {
            key = c.param("EmployeeID", "UserID");
        }
        if (key.isEmpty() && !c.token().isEmpty()) {
            key = store.employeeForToken(c.token()) == null ? "" : store.employeeForToken(c.token());
        }
        if (key.isEmpty()) {
            throw new Call.ApiError(400, "EmployeeID is required");
        }
        JsonObject e = store.findEmployee(key);
        if (e == null) {
            throw new Call.ApiError(404, "Unknown employee: " + key);
        }
        return e;
    }

    /** Path patterns to handlers, first match wins: "/api/modules/{employee}", "/files/*". */
    static final class Router {

        interface Handler {
            Call.Reply handle(Call c) throws Exception;
        }

        static final class Route {
            final String[] parts;
            final boolean open;
            final Handler handler;

            Route(String pattern, boolean open, Handler handler) {
                this.parts = pattern.equals("/") ? new String[0] : pattern.substring(1).split("/");
                this.open = open;
                this.handler = handler;
            }
        }

        private final List<Route> routes = new ArrayList<>();

        /** A route that needs no login (a revoked token is not checked). */
        void open(String pattern, Handler handler) {
            routes.add(new Route(pattern, true, handler));
        }

        /** A route for logged-in users: a token that was logged out gets 401. */
        void route(String pattern, Handler handler) {
            routes.add(new Route(pattern, false, handler));
        }

        Route match(Call call) {
            for (Route r : routes) {
                call.vars.clear();
                if (matches(r.parts, call)) {
                    return r;
                }
            }
            call.vars.clear();
            return null;
        }

        private static boolean matches(String[] parts, Call call) {
            String[] segs = call.segments;
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("*")) {
                    // A * takes all the remaining segments, joined by slashes, so /files/a/b gives
                    // a/b; it needs at least one segment, so /files alone does not match.
                    call.vars.put("*", String.join("/", java.util.Arrays.copyOfRange(segs, Math.min(i, segs.length), segs.length)));
                    return segs.length > i;
                }
                if (i >= segs.length) {
                    return false;
                }
                if (parts[i].startsWith("{")) {
                    call.vars.put(parts[i].substring(1, parts[i].length() - 1), segs[i]);
                } else if (!parts[i].equalsIgnoreCase(segs[i])) {
                    return false;
                }
            }
            return parts.length == segs.length;
        }
    }
}
