// Stands in for the app's servers (the API behind InterfaceAPI at https://api.example with its
// ad list /adlist, the push server behind PushNotificationService at https://push.example, and the
// image host): one JDK HTTP server on a free loopback port. API answers live under /api (with the
// images the app's URL templates name under the API host), push answers under /push, images under
// /img and documents under /doc. Every answer is computed from the data set (stubserver/data.json)
// and the request.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** A handler computes one answer; it returns a JsonElement, an Answer or a String (HTML). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A non-JSON answer or one with its own status. */
    public static class Answer {
        final int status;
        final String type;
        final byte[] body;

        public Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Answer text(int status, String text) {
            return new Answer(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A redirect to another URL. */
    public static class Redirect extends Answer {
        final String location;

        public Redirect(String location) {
            super(302, "text/plain; charset=utf-8", new byte[0]);
            this.location = location;
        }
    }

    /** One request: method, path parameters, query and form fields, and the host it was sent to. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final String host;
        /** The query as sent, for parameters that come more than once. */
        public String rawQuery = "";

        Req(String method, String path, String host) {
            this.method = method;
            this.path = path;
            this.host = host;
        }

        /** A path parameter, then a query parameter, then a form field; "" when absent. */
        public String get(String name) {
            if (params.containsKey(name)) return params.get(name);
            if (query.containsKey(name)) return query.get(name);
            return form.getOrDefault(name, "");
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public String base() {
            // This is always plain http, matching how listen() serves, whereas the real bases are
            // https. Absolute URLs built from it therefore point back at this server, not at the
            // real hosts.
            return "http://" + host;
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.substring(1).split("/");
            this.handler = handler;
        }

        boolean matches(String method, String[] segs, Map<String, String> out) {
            if (!this.method.equals(method) || segs.length != parts.length) return false;
            Map<String, String> found = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) found.put(parts[i].substring(1, parts[i].length() - 1), segs[i]);
                else if (!parts[i].equals(segs[i])) return false;
            }
            out.putAll(found);
            return true;
        }
    }

    /** Server-relative paths in answers that are made absolute. */
    static final String[] SERVED = {"/img/", "/doc/", "/media/", "/share/", "/push/page/"};

    private static StubServer running;

    public final Data data;
    public final DeviceStore devices = new DeviceStore();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private HttpServer server;

    public StubServer(Data data) {
        this.data = data;
        new PushRoutes(this).register();
        new ApiRoutes(this).register();
        route("GET", "/img/{name}", r -> file("img", r.get("name"), "image/png"));
        route("GET", "/doc/{name}", new Documents(data)::pdf);
        route("GET", "/media/{name}", this::video);
    }

    /** A stock's video (SERIAL.mp4) or 360 video (SERIAL_360.mp4), when the data gives it one: one plain, empty MP4 for all. */
    private Answer video(Req r) throws IOException {
        String name = r.get("name");
        JsonObject stock = data.stocks.get(name.replaceAll("(_360)?\\.mp4$", ""));
        if (stock == null || !name.endsWith(".mp4") || !Data.b(stock, name.endsWith("_360.mp4") ? "video_360" : "video")) {
            return Answer.text(404, "no such video: " + name);
        }
        return file("media", "video.mp4", "video/mp4");
    }

    /** The server of this class loader (one Robolectric sandbox), started on first use. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer(Data.load());
            running.listen();
        }
        return running;
    }

    public void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The API and push answers share this one port and are told apart only by the /api and /push
     * prefixes, whereas the real services sit on separate hosts.
     */
    public String apiUrl() {
        return url() + "/api";
    }

    public String pushUrl() {
        return url() + "/push";
    }

    /** Requests seen so far, as "METHOD /path?query". */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        String rawPath = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + server.getAddress().getPort();
        String method = ex.getRequestMethod();
        synchronized (this) {
            log.add(method + " " + rawPath + (rawQuery == null ? "" : "?" + rawQuery));
        }
        Req req = new Req(method, rawPath, host);
        if (rawQuery != null) req.rawQuery = rawQuery;
        parseForm(rawQuery, req.query);
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.form);
        }
        String[] segs = rawPath.length() <= 1 ? new String[]{""} : rawPath.substring(1).split("/", -1);
        for (int i = 0; i < segs.length; i++) segs[i] = URLDecoder.decode(segs[i], StandardCharsets.UTF_8);
        Answer answer = null;
        boolean pathKnown = false;
        try {
            for (Route route : routes) {
                if (route.matches(method, segs, req.params)) {
                    answer = toAnswer(route.handler.handle(req), req);
                    break;
                }
                if (route.matches(route.method, segs, new LinkedHashMap<>())) pathKnown = true;
            }
            if (answer == null) {
                answer = pathKnown ? Answer.text(405, "method not allowed") : Answer.text(404, "no such path: " + rawPath);
            }
        } catch (Exception e) {
            answer = Answer.text(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", answer.type);
        if (answer instanceof Redirect) ex.getResponseHeaders().set("Location", ((Redirect) answer).location);
        ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private Answer toAnswer(Object result, Req req) {
        if (result instanceof Answer) return (Answer) result;
        if (result instanceof String) {
            return new Answer(200, "text/html; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
        }
        JsonElement json = absolute((JsonElement) result, req.base());
        return new Answer(200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** Server-relative paths of images, documents and pages become absolute URLs on the host the request reached. */
    static JsonElement absolute(JsonElement e, String base) {
        if (e == null || e.isJsonNull()) return e;
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) o.add(en.getKey(), absolute(en.getValue(), base));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(absolute(x, base));
            return a;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isString()) {
            String s = p.getAsString();
            for (String prefix : SERVED) if (s.startsWith(prefix)) return new JsonPrimitive(base + s);
        }
        return p;
    }

    Answer file(String dir, String name, String type) throws IOException {
        if (name.contains("..") || name.contains("/")) return Answer.text(400, "bad name");
        try (InputStream in = StubServer.class.getResourceAsStream(dir + "/" + name)) {
            if (in == null) return Answer.text(404, "no such file: " + name);
            return new Answer(200, type, readAll(in));
        }
    }

    static void parseForm(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        return buf.toByteArray();
    }
}
