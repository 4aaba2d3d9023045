/*
 * Stand-in for the app's backend (not the real service; that service can't be had here).
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver + fastjson) that answers every
 * backend endpoint the app calls, computing each reply from the request and its in-memory state
 * (see Api and Store); seed content comes from stubs/seed.json.
 *
 * In-process (tests, the runner): int port = StubServer.start(0); ... StubServer.stop();
 *   start sets the system property hongmu.base_url to "http://127.0.0.1:PORT/api/v0100/", the
 *   shape of HttpConstant's default Base_Url, so start it before the app's HttpConstant loads.
 * Manual: java -cp <class path> stubserver.StubServer [port]   (default port 8080)
 * No SMS goes out: each code issued is printed as "SMS code for <phone>: <code>".
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** The path every backend URL of the app starts with. */
    public static final String API_PREFIX = "/api/v0100/";

    /**
     * Told of what the server passes on to other services (for instance a friend request the chat
     * service delivers): type is "friend_request", "friend_accepted", "group_created",
     * "group_members" or "group_dismissed"; data holds the fields. The chat service stand-in
     * (com.hyphenate.chat.EMClient) listens whenever it runs in the same process.
     */
    public interface Listener {
        void onEvent(String type, JSONObject data);
    }

    private static HttpServer server;
    private static ExecutorService executor;
    private static Api api;
    private static volatile Listener listener;

    /**
     * Starts on 127.0.0.1 (port 0 picks a free one), sets hongmu.base_url and returns the port.
     * When the server already runs on that port (or port is 0), it keeps its port, since the app's
     * HttpConstant reads the base URL once, and only starts again from the seed with fresh state.
     */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            int current = server.getAddress().getPort();
            if (port == 0 || port == current) {
                api = newApi(current);
                System.setProperty("hongmu.base_url", baseUrl());
                return current;
            }
            stop();
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        int bound = s.getAddress().getPort();
        api = newApi(bound);
        s.createContext("/", StubServer::handle);
        executor = Executors.newFixedThreadPool(4);
        s.setExecutor(executor);
        s.start();
        server = s;
        System.setProperty("hongmu.base_url", baseUrl());
        return bound;
    }

    private static Api newApi(int port) {
        Store store = new Store("http://127.0.0.1:" + port + "/");
        store.loadSeed();
        return new Api(store);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
            api = null;
        }
    }

    /** The backend base URL of the running server, e.g. http://127.0.0.1:8080/api/v0100/. */
    public static synchronized String baseUrl() {
        return server == null ? null
                : "http://127.0.0.1:" + server.getAddress().getPort() + API_PREFIX;
    }

    /** The running server's state, for code in the same package (tests). */
    static synchronized Store store() {
        return api == null ? null : api.st;
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    static void emit(String type, JSONObject data) {
        System.out.println("[stubserver] event " + type + " " + data.toJSONString());
        Listener l = listener;
        if (l != null) {
            try {
                l.onEvent(type, data);
            } catch (RuntimeException e) {
                System.out.println("[stubserver] listener failed: " + e);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("[stubserver] backend base URL: " + baseUrl());
        System.out.println("[stubserver] pass it to the app with -Dhongmu.base_url=" + baseUrl());
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            String route;
            if (path.startsWith(API_PREFIX)) {
                route = path.substring(API_PREFIX.length());
            } else {
                route = path.startsWith("/") ? path.substring(1) : path;
            }
            route = route.trim();
            while (route.endsWith("/")) {
                route = route.substring(0, route.length() - 1).trim();
            }
            Request req = new Request(ex, route);
            Api current = api;
            Api.Reply reply = current == null ? Api.Reply.status(503, "stopped") : current.dispatch(req);
            System.out.println("[stubserver] " + req.method + " " + path + " -> " + reply.summary());
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                OutputStream out = ex.getResponseBody();
                out.write(reply.body);
                out.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] b = ("{\"code\":\"0\",\"result\":{\"msg\":\"server error: " + e.getClass().getSimpleName()
                    + "\"}}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(500, b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }
}
