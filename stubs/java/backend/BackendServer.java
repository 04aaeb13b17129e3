// Working replacement for the newsroom's server (which can't be had): in memory, seeded from backend/*.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One area of the server: registers its ApiConstant paths. */
    public interface Area {
        void register(BackendServer server);
    }

    /** Answers one call; returns a JSON-able object (see {@link Api}) or a {@link Reply}. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Raw answer (file bytes or a body not in the common envelope). */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(int status, Object body) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<Class<?>, Area> areas = new HashMap<>();
    private final Store store;
    private final HttpServer http;
    private ExecutorService pool;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(this);
        List<Area> list = new ArrayList<>();
        list.add(new Users());
        list.add(new Files());
        list.add(new Contacts());
        list.add(new Delegations());
        list.add(new Lives());
        list.add(new Manuscripts());
        for (Area a : list) {
            areas.put(a.getClass(), a);
            a.register(this);
        }
    }

    /** Starts on 127.0.0.1 (port 0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        log("listening on " + s.url());
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** The last SMS code made for a phone (the SMS stand-in also prints it on the log). */
    public String lastSmsCode(String phone) {
        return store.smsCodes.get(phone);
    }

    @SuppressWarnings("unchecked")
    public <T extends Area> T area(Class<T> type) {
        return (T) areas.get(type);
    }

    /** A path that needs a valid token (a path ending in "/" also takes every path below it). */
    public void route(String path, Handler h) {
        routes.put(path, new Route(true, h));
    }

    /** A path open without a token. */
    public void open(String path, Handler h) {
        routes.put(path, new Route(false, h));
    }

    static void log(String msg) {
        System.out.println("[backend] " + msg);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Route route = routes.get(path);
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                if (route == null && e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                    route = e.getValue();
                }
            }
            if (route == null) {
                reply = Reply.json(404, Api.error(404, "not found: " + path));
            } else {
                Req req = new Req(ex, path, readAll(ex.getRequestBody()));
                synchronized (this) {
                    if (route.auth) {
                        store.checkToken(req);
                    }
                    Object out = route.handler.handle(req);
                    reply = out instanceof Reply ? (Reply) out : Reply.json(200, out);
                }
            }
        } catch (Api.Fail f) {
            reply = Reply.json(f.status, Api.error(f.code, f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Api.error(500, String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Reads backend/NAME.json from the class path. */
    public static JsonObject seed(String name) {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name + ".json");
        if (in == null) {
            throw new IllegalStateException("missing seed backend/" + name + ".json");
        }
        try {
            return GSON.fromJson(new String(readAll(in), StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        log("standalone; start the app with -Dzp.backend.url=" + s.url());
        Thread.currentThread().join();
    }
}
