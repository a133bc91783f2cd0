// Part of the server replacement (stands in for the push server behind
// notification.PushNotificationService, base https://push.example): the paths as that interface
// writes them, under /push. Answers are NotificationCloudResponse shapes: error 0 = done,
// 1 = a field is missing or malformed, 2 = the device never registered.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stubserver.Data.obj;
import static stubserver.Data.s;

class PushRoutes {

    static final int OK = 0, BAD_REQUEST = 1, UNKNOWN_DEVICE = 2;

    private final StubServer server;
    private final Data data;

    PushRoutes(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        // Each path here carries a /push prefix because one port serves API, push, images and
        // documents together. The app's push base is pushUrl(), which already ends in /push, so
        // the paths the interface writes are appended unchanged.
        server.route("POST", "/push/register", this::registerDevice);
        server.route("PUT", "/push/{UDID}/pref", r -> withDevice(r, d -> updatePreference(r, d)));
        server.route("GET", "/push/{UDID}/pref", r -> withDevice(r, this::preference));
        server.route("POST", "/push/{UDID}/criterias", r -> withDevice(r, d -> saveCriteria(r, d)));
        server.route("GET", "/push/{UDID}/criterias/ids", r -> withDevice(r, this::criteriaIds));
        server.route("GET", "/push/{UDID}/criterias/version/2", r -> withDevice(r, this::criteriaUnread));
        server.route("PUT", "/push/{UDID}/criterias/{id}/read", r -> withDevice(r, d -> markStockReadInCriteria(r, d)));
        server.route("PUT", "/push/{UDID}/criterias/{id}/readall", r -> withDevice(r, d -> markCriteriaRead(r, d)));
        server.route("POST", "/push/{UDID}/stocks", r -> withDevice(r, d -> saveStocks(r, d)));
        server.route("GET", "/push/{UDID}/stocks/get_stock", r -> withDevice(r, d -> obj("error", OK, "stocks", strings(d.stocks))));
        server.route("PUT", "/push/{UDID}/stocks/readall", r -> withDevice(r, this::markStocksRead));
        server.route("GET", "/push/message", this::messages);
        server.route("GET", "/push/go", this::go);
        server.route("GET", "/push/page/{id}", this::page);
    }

    private interface DeviceHandler {
        Object handle(DeviceStore.Device device) throws Exception;
    }

    private Object withDevice(StubServer.Req r, DeviceHandler h) throws Exception {
        DeviceStore.Device d = server.devices.get(r.get("UDID"));
        if (d == null) return error(UNKNOWN_DEVICE);
        synchronized (d) {
            return h.handle(d);
        }
    }

    static JsonObject error(int code) {
        return obj("error", code);
    }

    private Object registerDevice(StubServer.Req r) {
        String udid = r.form.getOrDefault("UDID", "");
        if (udid.trim().isEmpty() || r.form.getOrDefault("platform", "").isEmpty()) return error(BAD_REQUEST);
        DeviceStore.Device d = server.devices.register(udid);
        synchronized (d) {
            d.token = r.form.getOrDefault("token", "");
            d.platform = r.form.get("platform");
            d.version = r.getInt("version", 0);
            d.versionName = r.form.getOrDefault("versionName", "");
        }
        return error(OK);
    }

    private Object updatePreference(StubServer.Req r, DeviceStore.Device d) {
        String marketing = r.form.get("marketing_push"), stock = r.form.get("stock_push");
        if (!isFlag(marketing) || !isFlag(stock)) return error(BAD_REQUEST);
        d.marketingPush = Integer.parseInt(marketing);
        d.stockPush = Integer.parseInt(stock);
        d.lang = Data.lang(r.form.getOrDefault("lang", d.lang));
        d.version = r.getInt("version", d.version);
        d.versionName = r.form.getOrDefault("versionName", d.versionName);
        return error(OK);
    }

    private static boolean isFlag(String v) {
        return "0".equals(v) || "1".equals(v);
    }

    /** UserPreferenceData: whether a bookmarked stock or a saved search has something unread. */
    private Object preference(DeviceStore.Device d) {
        boolean unreadStock = d.stocks.stream().anyMatch(serial -> stockUnread(d, serial));
        boolean unreadCriteria = d.criteria.stream().anyMatch(c -> unreadCount(d, c) > 0);
        return obj("error", OK, "has_unead_stock", unreadStock ? 1 : 0, "has_unead_criteria", unreadCriteria ? 1 : 0);
    }

    static boolean stockUnread(DeviceStore.Device d, String serial, Data data) {
        JsonObject stock = data.stocks.get(serial);
        if (stock == null) return false;
        Long read = d.stockRead.get(serial);
        return read == null || stock.get("update_date").getAsLong() > read;
    }

    private boolean stockUnread(DeviceStore.Device d, String serial) {
        return stockUnread(d, serial, data);
    }

    /** Form field "stocks" = {"stocks":[serial, ...]}: replaces the device's bookmarked stocks. */
    private Object saveStocks(StubServer.Req r, DeviceStore.Device d) {
        JsonObject body = parse(r.form.get("stocks"));
        if (body == null || !body.has("stocks") || !body.get("stocks").isJsonArray()) return error(BAD_REQUEST);
        List<String> list = new ArrayList<>(new LinkedHashSet<>(texts(body.getAsJsonArray("stocks"))));
        d.stocks = list;
        return error(OK);
    }

    private Object markStocksRead(DeviceStore.Device d) {
        long now = System.currentTimeMillis();
        for (String serial : d.stocks) d.stockRead.put(serial, now);
        return error(OK);
    }

    /** Form field "criteria" = {"criteria":[SearchCriteria, ...]}: replaces the device's saved searches. */
    private Object saveCriteria(StubServer.Req r, DeviceStore.Device d) {
        JsonObject body = parse(r.form.get("criteria"));
        if (body == null || !body.has("criteria") || !body.get("criteria").isJsonArray()) return error(BAD_REQUEST);
        List<JsonObject> list = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (JsonElement e : body.getAsJsonArray("criteria")) {
            if (!e.isJsonObject() || s(e.getAsJsonObject(), "id").isEmpty() || !ids.add(s(e.getAsJsonObject(), "id"))) return error(BAD_REQUEST);
            list.add(e.getAsJsonObject());
        }
        d.criteria = list;
        return error(OK);
    }

    private Object criteriaIds(DeviceStore.Device d) {
        List<String> ids = new ArrayList<>();
        for (JsonObject c : d.criteria) ids.add(s(c, "id"));
        return obj("error", OK, "criterias", strings(ids));
    }

    /** CriteriaUnreadCountResponseData: per saved search, its read mark and how many matching stocks changed since. */
    private Object criteriaUnread(DeviceStore.Device d) {
        JsonArray out = new JsonArray();
        for (JsonObject c : d.criteria) {
            out.add(obj("id", s(c, "id"), "last_read_date", readMark(d, c), "unread_count", unreadCount(d, c)));
        }
        return obj("error", OK, "criteria", out);
    }

    private Object markCriteriaRead(StubServer.Req r, DeviceStore.Device d) {
        String id = r.get("id");
        if (d.criteria.stream().noneMatch(c -> s(c, "id").equals(id))) return error(BAD_REQUEST);
        d.criteriaRead.put(id, System.currentTimeMillis());
        d.criteriaStockRead.remove(id);
        return error(OK);
    }

    /** The id in the path is a stock's serial number: it counts as read in every saved search. */
    private Object markStockReadInCriteria(StubServer.Req r, DeviceStore.Device d) {
        String serial = r.get("id");
        if (!data.stocks.containsKey(serial)) return error(BAD_REQUEST);
        for (JsonObject c : d.criteria) d.criteriaStockRead.computeIfAbsent(s(c, "id"), k -> new HashSet<>()).add(serial);
        return error(OK);
    }

    static long readMark(DeviceStore.Device d, JsonObject criteria) {
        long fromApp = criteria.has("lastReadtime") ? criteria.get("lastReadtime").getAsLong() : 0;
        return Math.max(fromApp, d.criteriaRead.getOrDefault(s(criteria, "id"), 0L));
    }

    int unreadCount(DeviceStore.Device d, JsonObject criteria) {
        Data.StockQuery q = criteriaQuery(criteria);
        q.updatedAfter = readMark(d, criteria);
        Set<String> read = d.criteriaStockRead.getOrDefault(s(criteria, "id"), Set.of());
        return (int) data.search(q).stream().filter(x -> !read.contains(s(x, "serial_no"))).count();
    }

    /** The stock search a saved model.search.SearchCriteria stands for. */
    static Data.StockQuery criteriaQuery(JsonObject c) {
        Data.StockQuery q = new Data.StockQuery();
        q.txType = s(c, "tx_type");
        q.priceFrom = s(c, "priceFrom");
        q.priceTo = s(c, "priceTo");
        q.areaType = s(c, "areaType");
        q.areaFrom = s(c, "areaFrom");
        q.areaTo = s(c, "areaTo");
        q.bedroom = s(c, "bedroom");
        q.feature = s(c, "feature");
        q.districtIds = Data.ids(s(c, "districtIds"));
        q.estateIds = Data.ids(s(c, "estateIds"));
        return q;
    }

    /** MessageHistoryResponse: the messages in the asked language, newest first. */
    private Object messages(StubServer.Req r) {
        String lang = r.get("lang");
        if (lang.isEmpty()) return error(BAD_REQUEST);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.root.getAsJsonArray("messages")) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparing((JsonObject m) -> s(m, "create_date")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject m : list) {
            out.add(obj("title", Data.t(m.get("title"), lang), "id", s(m, "id"), "create_date", seconds(s(m, "create_date")), "c", s(m, "c")));
        }
        return obj("error", OK, "messages", out);
    }

    /** The app reads a message's create_date as seconds since 1970 (Hong Kong time in the data). */
    private static String seconds(String dateTime) {
        return String.valueOf(java.time.LocalDateTime.parse(dateTime.replace(' ', 'T')).toEpochSecond(java.time.ZoneOffset.ofHours(8)));
    }

    private JsonObject message(String id) {
        for (JsonElement e : data.root.getAsJsonArray("messages")) {
            if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** /go?r=<message id>: redirects to the message's page. */
    private Object go(StubServer.Req r) {
        JsonObject m = message(r.get("r"));
        if (m == null) return StubServer.Answer.text(404, "no such message");
        String url = s(m, "url");
        if (url.startsWith("/")) url = r.base() + url;
        return new StubServer.Redirect(url);
    }

    private Object page(StubServer.Req r) {
        JsonObject m = message(r.get("id"));
        if (m == null) return StubServer.Answer.text(404, "no such message");
        String lang = r.get("lang");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(Data.t(m.get("title"), lang)) + "</title></head><body><h1>"
                + html(Data.t(m.get("title"), lang)) + "</h1><p>" + html(s(m, "create_date")) + "</p></body></html>";
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject parse(String json) {
        if (json == null || json.isEmpty()) return null;
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static List<String> texts(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonPrimitive()) out.add(e.getAsString());
        return out;
    }

    static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String x : list) a.add(x);
        return a;
    }
}
