// Part of the server replacement (stands in for the app's API server's database): loads the
// made-up data set stubserver/data.json, indexes it, and shapes its records into the JSON the app's
// models read with Gson (field names as in com.belvotec.mrinfo.model.**). Derived figures (prices per
// area, changes, counts, averages, ages, distances) are computed here, not stored.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Loads the JSON data set once through load(), whose constructor copies each top-level array into
 * an insertion-ordered map keyed by that array's id field and flattens every estate's buildings
 * into a building map plus a building-to-estate map. Stock records reach their estate, district
 * and region by chaining est_id, dist_id and region_id look-ups. search stacks one predicate per
 * non-empty query field and keeps the records that pass all of them. sort chains the requested
 * comparators ahead of a newest-first tie-break. The shaping methods read fields through helpers
 * that turn a missing or null field into an empty string or zero, and they build the nested
 * objects the app parses.
 */
public class Data {

    static final int CURRENT_YEAR = 2025;

    final JsonObject root;
    final Map<String, JsonObject> regions = new LinkedHashMap<>();
    final Map<String, JsonObject> districts = new LinkedHashMap<>();
    final Map<String, JsonObject> estates = new LinkedHashMap<>();
    final Map<String, JsonObject> buildings = new LinkedHashMap<>();
    final Map<String, JsonObject> buildingEstate = new LinkedHashMap<>();
    final Map<String, JsonObject> stocks = new LinkedHashMap<>();
    final Map<String, JsonObject> agents = new LinkedHashMap<>();
    final Map<String, JsonObject> branches = new LinkedHashMap<>();
    final Map<String, JsonObject> firsthand = new LinkedHashMap<>();
    final Map<String, JsonObject> firsthandNews = new LinkedHashMap<>();
    final Map<String, JsonObject> news = new LinkedHashMap<>();
    final Map<String, JsonObject> schools = new LinkedHashMap<>();
    final List<JsonObject> transactions = new ArrayList<>();

    Data(JsonObject root) {
        this.root = root;
        index("regions", "region_id", regions);
        index("districts", "dist_id", districts);
        index("estates", "est_id", estates);
        index("stocks", "serial_no", stocks);
        index("agents", "licence_no", agents);
        index("branches", "dept_id", branches);
        index("firsthand", "est_id", firsthand);
        index("firsthand_news", "id", firsthandNews);
        index("news", "id", news);
        index("schools", "schoolId", schools);
        for (JsonElement t : root.getAsJsonArray("transactions")) transactions.add(t.getAsJsonObject());
        for (JsonObject e : estates.values()) {
            for (JsonElement b : e.getAsJsonArray("buildings")) {
                buildings.put(s(b.getAsJsonObject(), "bldg_id"), b.getAsJsonObject());
                buildingEstate.put(s(b.getAsJsonObject(), "bldg_id"), e);
            }
        }
    }

    public static Data load() throws IOException {
        try (InputStream in = Data.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IOException("stubserver/data.json is not on the class path");
            return new Data(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    private void index(String key, String id, Map<String, JsonObject> into) {
        for (JsonElement e : root.getAsJsonArray(key)) into.put(s(e.getAsJsonObject(), id), e.getAsJsonObject());
    }

    // ---- small helpers -------------------------------------------------------------------------

    /** The app's language codes are zh, gb and en; anything else reads as zh. */
    static String lang(String lang) {
        return "en".equals(lang) || "gb".equals(lang) ? lang : "zh";
    }

    /** A localised value {en, zh[, gb]} in the given language (gb falls back to zh); plain values as they are. */
    static String t(JsonElement e, String lang) {
        if (e == null || e.isJsonNull()) return "";
        if (!e.isJsonObject()) return e.getAsString();
        JsonObject o = e.getAsJsonObject();
        String l = lang(lang);
        if (o.has(l)) return o.get(l).getAsString();
        if (o.has("zh")) return o.get("zh").getAsString();
        return o.has("en") ? o.get("en").getAsString() : "";
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double d(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) return 0;
        return e.getAsDouble();
    }

    static boolean b(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && (e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString()));
    }

    static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 10) / 10.0);
    }

    static String pct(double now, double before) {
        long tenths = before == 0 ? 0 : Math.round((now - before) / before * 1000);
        return tenths == 0 ? "0" : String.valueOf(tenths / 10.0);
    }

    /** A number sent as text; null when empty or not a number (then it does not filter). */
    static Double number(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A change in percent as the estate and trend screens read it: "+1.2%", "-0.8%", "+0%". */
    static String signed(String percent) {
        return (percent.startsWith("-") ? percent : "+" + percent) + "%";
    }

    static List<String> ids(String commaList) {
        List<String> out = new ArrayList<>();
        if (commaList == null) return out;
        for (String x : commaList.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    static String date(long millis, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        return f.format(new Date(millis));
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) o.add((String) kv[i], null);
            else if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    /** Items of one page: pages count from 1; a page size below 1 means all. */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (size < 1) return all;
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static boolean matches(String text, String keyword) {
        return keyword != null && !keyword.trim().isEmpty() && text.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT));
    }

    static boolean matchesAny(JsonElement localised, String keyword) {
        if (localised == null || localised.isJsonNull()) return false;
        if (!localised.isJsonObject()) return matches(localised.getAsString(), keyword);
        for (Map.Entry<String, JsonElement> e : localised.getAsJsonObject().entrySet()) {
            if (matches(e.getValue().getAsString(), keyword)) return true;
        }
        return false;
    }

    // ---- relations -----------------------------------------------------------------------------

    JsonObject estateOf(JsonObject stock) {
        return estates.get(s(stock, "est_id"));
    }

    JsonObject buildingOf(JsonObject stock) {
        return buildings.get(s(stock, "bldg_id"));
    }

    JsonObject districtOf(JsonObject estateOrBranch) {
        return districts.get(s(estateOrBranch, "dist_id"));
    }

    JsonObject regionOf(JsonObject district) {
        return regions.get(s(district, "region_id"));
    }

    String regionIdOfCode(String regionCode) {
        for (JsonObject r : regions.values()) if (s(r, "code").equalsIgnoreCase(regionCode)) return s(r, "region_id");
        return regionCode;
    }

    List<JsonObject> stocksOfEstate(String estId) {
        return stocks.values().stream().filter(x -> s(x, "est_id").equals(estId)).collect(Collectors.toList());
    }

    static boolean forSale(JsonObject stock) {
        return !"L".equals(s(stock, "tx_type"));
    }

    static boolean forRent(JsonObject stock) {
        return !"S".equals(s(stock, "tx_type"));
    }

    /** Whether a stock is offered for the given transaction type ("S", "L", or ""/"B" for any). */
    static boolean offers(JsonObject stock, String txType) {
        if ("S".equals(txType)) return forSale(stock);
        if ("L".equals(txType)) return forRent(stock);
        return true;
    }

    JsonArray trend(JsonObject estate) {
        return estate.getAsJsonArray("trend");
    }

    JsonObject lastTrend(JsonObject estate) {
        JsonArray t = trend(estate);
        return t.get(t.size() - 1).getAsJsonObject();
    }

    JsonObject trendBack(JsonObject estate, int months) {
        JsonArray t = trend(estate);
        return t.get(Math.max(0, t.size() - 1 - months)).getAsJsonObject();
    }

    int age(JsonObject estate) {
        return CURRENT_YEAR - estate.get("completion_year").getAsInt();
    }

    // ---- stocks --------------------------------------------------------------------------------

    /** Search of stocks; empty fields do not filter. */
    public static class StockQuery {
        public String txType = "";
        public List<String> districtIds = new ArrayList<>();
        public List<String> estateIds = new ArrayList<>();
        public List<String> serials = new ArrayList<>();
        public String buildingId = "";
        public String priceFrom = "", priceTo = "";
        public String areaFrom = "", areaTo = "", areaType = "";
        public String bedroom = "";
        public String feature = "";
        public String agentLicence = "";
        public String deptId = "";
        public String keyword = "";
        public long updatedAfter;
    }

    /** The price a stock is compared and sorted by for a transaction type: rent for "L", else the sale price (HOS price when there is none). */
    static double priceFor(JsonObject stock, String txType) {
        if ("L".equals(txType) || "L".equals(s(stock, "tx_type"))) return d(stock, "rent");
        double p = d(stock, "price");
        return p > 0 ? p : d(stock, "price_hos");
    }

    List<JsonObject> search(StockQuery q) {
        List<Predicate<JsonObject>> tests = new ArrayList<>();
        tests.add(x -> offers(x, q.txType));
        if (!q.serials.isEmpty()) tests.add(x -> q.serials.contains(s(x, "serial_no")));
        if (!q.districtIds.isEmpty() || !q.estateIds.isEmpty()) {
            tests.add(x -> q.estateIds.contains(s(x, "est_id")) || q.districtIds.contains(s(estateOf(x), "dist_id")));
        }
        if (!q.buildingId.isEmpty()) tests.add(x -> q.buildingId.equals(s(x, "bldg_id")));
        Double priceFrom = number(q.priceFrom), priceTo = number(q.priceTo), areaFrom = number(q.areaFrom), areaTo = number(q.areaTo);
        Double rooms = number(q.bedroom);
        if (priceFrom != null) tests.add(x -> priceFor(x, q.txType) >= priceFrom);
        if (priceTo != null) tests.add(x -> priceFor(x, q.txType) <= priceTo);
        String areaKey = "area".equals(q.areaType) ? "area" : "net_area";
        if (areaFrom != null) tests.add(x -> d(x, areaKey) >= areaFrom);
        if (areaTo != null) tests.add(x -> d(x, areaKey) <= areaTo);
        if (rooms != null) tests.add(x -> rooms >= 4 ? d(x, "bedroom") >= rooms : d(x, "bedroom") == rooms);
        if (!q.feature.isEmpty()) tests.add(x -> hasFeature(x, q.feature));
        if (!q.agentLicence.isEmpty()) tests.add(x -> agentsOf(x).contains(q.agentLicence));
        if (!q.deptId.isEmpty()) tests.add(x -> agentsOf(x).stream().anyMatch(l -> agents.containsKey(l) && q.deptId.equals(s(agents.get(l), "dept_id"))));
        if (!q.keyword.isEmpty()) {
            tests.add(x -> matchesAny(estateOf(x).get("name"), q.keyword) || matchesAny(districtOf(estateOf(x)).get("name"), q.keyword)
                    || matches(s(x, "serial_no"), q.keyword));
        }
        if (q.updatedAfter > 0) tests.add(x -> x.get("update_date").getAsLong() > q.updatedAfter);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : stocks.values()) {
            if (tests.stream().allMatch(p -> p.test(x))) out.add(x);
        }
        return out;
    }

    boolean hasFeature(JsonObject stock, String feature) {
        for (JsonElement f : stock.getAsJsonArray("features")) if (f.getAsString().equals(feature)) return true;
        return false;
    }

    List<String> agentsOf(JsonObject stock) {
        List<String> out = new ArrayList<>();
        for (JsonElement a : stock.getAsJsonArray("agents")) out.add(a.getAsString());
        return out;
    }

    /**
     * Sorts by comma-joined keys in priority order; "-key" is descending. Keys: price, rent,
     * net_area, area, price_over_net_area, price_over_area, rent_over_net_area, rent_over_area,
     * bldg_age, update_date. No key sorts newest first.
     */
    List<JsonObject> sort(List<JsonObject> list, String sortKeys, String txType) {
        Comparator<JsonObject> cmp = null;
        for (String key : ids(sortKeys)) {
            boolean desc = key.startsWith("-");
            String k = desc ? key.substring(1) : key;
            Function<JsonObject, Double> f = sortValue(k, txType);
            if (f == null) continue;
            Comparator<JsonObject> c = Comparator.comparing(f);
            if (desc) c = c.reversed();
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject x) -> x.get("update_date").getAsLong()).reversed();
        cmp = cmp == null ? newest : cmp.thenComparing(newest);
        List<JsonObject> out = new ArrayList<>(list);
        out.sort(cmp);
        return out;
    }

    private Function<JsonObject, Double> sortValue(String key, String txType) {
        switch (key) {
            case "price": return x -> priceFor(x, "S");
            case "rent": return x -> d(x, "rent");
            case "net_area": return x -> d(x, "net_area");
            case "area": return x -> d(x, "area");
            case "price_over_net_area": return x -> per(priceFor(x, "S"), d(x, "net_area"));
            case "price_over_area": return x -> per(priceFor(x, "S"), d(x, "area"));
            case "rent_over_net_area": return x -> per(d(x, "rent"), d(x, "net_area"));
            case "rent_over_area": return x -> per(d(x, "rent"), d(x, "area"));
            case "bldg_age": return x -> (double) age(estateOf(x));
            case "update_date": return x -> x.get("update_date").getAsDouble();
            default: return null;
        }
    }

    static double per(double amount, double area) {
        return area > 0 ? amount / area : 0;
    }

    static String floorLevel(int floor, int floors) {
        if (floor * 3 > floors * 2) return "H";
        if (floor * 3 > floors) return "M";
        return "L";
    }

    String agentName(JsonObject agent, String lang) {
        if ("en".equals(lang)) return s(agent, "nickname") + " " + s(agent, "eng_surname");
        return s(agent, "chi_surname") + s(agent, "chi_other_name");
    }

    /** A stock as the list screens read it (model.stock.Stock). */
    JsonObject stock(JsonObject x, String lang, boolean read) {
        JsonObject e = estateOf(x), b = buildingOf(x), dist = districtOf(e);
        String tx = s(x, "tx_type");
        double price = d(x, "price"), priceHos = d(x, "price_hos"), rent = d(x, "rent");
        double area = d(x, "area"), net = d(x, "net_area");
        int floor = Integer.parseInt(s(x, "floor"));
        String bldg = t(b.get("name"), lang);
        String floorFlat = "en".equals(lang) ? floor + "/F Flat " + s(x, "flat") : floor + "樓" + s(x, "flat") + "室";
        List<String> agentIds = agentsOf(x);
        JsonObject agent = agentIds.isEmpty() ? new JsonObject() : agents.get(agentIds.get(0));
        long updated = x.get("update_date").getAsLong();
        boolean photos = d(x, "photos") > 0;
        String source = s(x, "photo_360_source");
        JsonObject o = new JsonObject();
        o.addProperty("serial_no", s(x, "serial_no"));
        o.addProperty("estate_id", s(e, "est_id"));
        o.addProperty("estate_wan_doc_path", e.getAsJsonArray("photos").get(0).getAsString());
        o.addProperty("district_id", s(dist, "dist_id"));
        o.addProperty("stock_name", t(e.get("name"), lang) + " " + bldg);
        o.addProperty("estate_name", t(e.get("name"), lang));
        o.addProperty("update_date", String.valueOf(updated));
        o.addProperty("unpub_date", "");
        o.addProperty("stock_image", photos ? "/img/stock.png" : "");
        o.addProperty("video_stock", String.valueOf(b(x, "video")));
        o.addProperty("phase_bldg_floor_flat", bldg + " " + floorFlat);
        o.addProperty("flat", s(x, "flat"));
        o.addProperty("floor_level", floorLevel(floor, b.get("floors").getAsInt()));
        o.addProperty("post_emp_licence_no", s(agent, "licence_no"));
        o.addProperty("bldg_age", String.valueOf(age(e)));
        o.addProperty("post_user_name", agent.size() == 0 ? "" : agentName(agent, lang));
        o.addProperty("post_user_email", s(agent, "email"));
        o.addProperty("post_user_contact_tel", s(agent, "mobile_no"));
        o.addProperty("building_id", s(b, "bldg_id"));
        o.addProperty("building_name", bldg);
        o.addProperty("unit_wan_doc_path", b(x, "floor_plan") ? "/img/floor_plan.png" : "");
        o.addProperty("tx_type", tx);
        o.addProperty("valid_tx_type", tx);
        o.addProperty("price", num(price));
        o.addProperty("price_over_area", num(Math.round(per(price, area))));
        o.addProperty("price_over_net_area", num(Math.round(per(price, net))));
        o.addProperty("price_hos", num(priceHos));
        o.addProperty("price_hos_over_area", num(Math.round(per(priceHos, area))));
        o.addProperty("price_hos_over_net_area", num(Math.round(per(priceHos, net))));
        o.addProperty("rent", num(rent));
        o.addProperty("rent_over_area", num(Math.round(per(rent, area) * 10) / 10.0));
        o.addProperty("rent_over_net_area", num(Math.round(per(rent, net) * 10) / 10.0));
        o.addProperty("prev_price", num(d(x, "prev_price")));
        o.addProperty("prev_price_hos", num(d(x, "prev_price_hos")));
        o.addProperty("prev_rent", x.has("prev_rent") ? num(d(x, "prev_rent")) : "");
        o.addProperty("price_change", pct(price, d(x, "prev_price")));
        o.addProperty("price_hos_change", pct(priceHos, d(x, "prev_price_hos")));
        o.addProperty("rent_change", pct(rent, d(x, "prev_rent")));
        o.addProperty("upd_price_date", x.has("prev_price") ? date(updated, "yyyy-MM-dd") : "");
        o.addProperty("upd_price_hos_date", x.has("prev_price_hos") ? date(updated, "yyyy-MM-dd") : "");
        o.addProperty("upd_rent_date", x.has("prev_rent") ? date(updated, "yyyy-MM-dd") : "");
        o.addProperty("net_area", num(net));
        o.addProperty("area", num(area));
        o.addProperty("net_area_over_area", area > 0 ? String.valueOf(Math.round(net / area * 100)) : "0");
        o.addProperty("description", t(x.get("description"), lang));
        o.addProperty("read", read ? "Y" : "N");
        o.addProperty("outlook_wan_doc_path", photos ? "/img/stock_thumb.png" : "/img/estate.png");
        o.addProperty("video_360_stock", String.valueOf(b(x, "video_360")));
        o.addProperty("photo_360_stock", String.valueOf(!source.isEmpty()));
        o.addProperty("photo_360_source", source);
        o.addProperty("bedroom", s(x, "bedroom"));
        o.addProperty("sitting_room", s(x, "sitting_room"));
        o.addProperty("tenancy", s(x, "tenancy"));
        o.addProperty("sorting_price", num(priceFor(x, tx)));
        o.addProperty("display_addr", t(e.get("addr"), lang));
        o.addProperty("full_addr", t(e.get("addr"), lang) + " " + bldg + " " + floorFlat);
        o.addProperty("system_date", date(updated, "yyyy-MM-dd HH:mm:ss"));
        o.addProperty("is_hos", s(x, "is_hos"));
        o.addProperty("is_premium_waived", s(x, "is_premium_waived"));
        return o;
    }

    /** Monthly instalment of a loan of percent% of the price over years at rate% a year. */
    static long monthlyPayment(double price, double percent, int years, double rate) {
        double loan = price * percent / 100, r = rate / 100 / 12;
        int n = years * 12;
        if (loan <= 0) return 0;
        return Math.round(r == 0 ? loan / n : loan * r / (1 - Math.pow(1 + r, -n)));
    }

    /** model.stock.StockDetailDataObject for one stock, or null when there is no such stock. */
    JsonObject stockDetail(String serial, String lang, boolean read) {
        JsonObject x = stocks.get(serial);
        if (x == null) return null;
        JsonObject e = estateOf(x), b = buildingOf(x), dist = districtOf(e), region = regionOf(dist);
        JsonObject detail = stock(x, lang, read);
        double percent = 70, rate = 3.5;
        int years = 30;
        detail.addProperty("ga_district_name", t(dist.get("name"), "en"));
        detail.addProperty("ga_estate_name", t(e.get("name"), "en"));
        detail.addProperty("ga_region_name", t(region.get("name"), "en"));
        detail.addProperty("region_id", s(region, "region_id"));
        detail.addProperty("region_name", t(region.get("name"), lang));
        detail.addProperty("district_name", t(dist.get("name"), lang));
        detail.addProperty("monthly_payment", forSale(x) ? String.valueOf(monthlyPayment(priceFor(x, "S"), percent, years, rate)) : "0");
        detail.addProperty("mortgage_percent", num(percent));
        detail.addProperty("mortgage_duration", String.valueOf(years));
        detail.addProperty("mortgage_rate", num(rate));
        detail.addProperty("formatted_floor_level", "en".equals(lang) ? s(x, "floor") + "/F" : s(x, "floor") + "樓");
        detail.addProperty("building_latitude", s(b, "latitude"));
        detail.addProperty("building_longitude", s(b, "longitude"));
        if (b(x, "floor_plan")) detail.addProperty("floor_plan_wan_doc_path", "/img/floor_plan.png");
        detail.addProperty("detail_layer_path", "/share/stock/%s?lang=%s");
        List<JsonObject> photos = new ArrayList<>();
        for (int i = 0; i < (int) d(x, "photos"); i++) {
            photos.add(obj("desc", ("en".equals(lang) ? "Photo " : "相片") + (i + 1), "doc_type", "PHOTO",
                    "img_height", "480", "img_width", "640", "wan_doc_path", "/img/stock.png"));
        }
        detail.add("photoList", array(photos));
        List<JsonObject> agentList = new ArrayList<>();
        for (String l : agentsOf(x)) if (agents.containsKey(l)) agentList.add(agent(agents.get(l), lang));
        detail.add("agentList", array(agentList));
        detail.add("staticMapList", array(List.of(obj("static_map_url", "/img/map.png", "map_size", "720"),
                obj("static_map_url", "/img/map.png", "map_size", "480"))));

        JsonObject o = new JsonObject();
        List<JsonObject> tx = transactionsOf(s(e, "est_id"), "", lang);
        o.add("tx_list", obj("stock", array(page(tx, 1, 5))));
        o.add("ebook_list", estateInfo(e, lang));
        o.add("ebook_price", obj("estate", array(List.of(estateTrend(e)))));
        o.add("stock_detail", detail);
        List<JsonObject> videos = new ArrayList<>();
        if (b(x, "video")) {
            videos.add(obj("serial_no", serial, "doc_path", "video/" + serial + ".mp4", "wan_doc_path", "/media/" + serial + ".mp4",
                    "doc_emp_id", s(detail, "post_emp_licence_no"), "video_id", "V" + serial, "video_thumbnail", "/img/video_thumb.png"));
        }
        o.add("stock_video_list", array(videos));
        String source = s(x, "photo_360_source");
        if (!source.isEmpty()) {
            o.add("video_list", obj("serial_no", serial, "vr_link", "MATTERPORT".equals(source) ? "https://my.matterport.com/show/?m=" + serial : "/share/vr/" + serial,
                    "vr_thumbnail", "/img/vr_thumb.png", "deluxe", "N"));
        }
        List<JsonObject> estVideos = new ArrayList<>();
        for (JsonElement link : e.getAsJsonArray("videos")) {
            estVideos.add(obj("link", link.getAsString(), "topic", t(e.get("name"), lang), "thumbnail", "/img/video_thumb.png",
                    "est_id", s(e, "est_id"), "dist_id", s(dist, "dist_id"), "dist_name", t(dist.get("name"), lang)));
        }
        o.add("est_video_list", array(estVideos));
        List<JsonObject> v360 = new ArrayList<>();
        if (b(x, "video_360")) {
            v360.add(obj("serial_no", serial, "doc_path", "video/" + serial + "_360.mp4", "wan_doc_path", "/media/" + serial + "_360.mp4",
                    "video_id", "V360" + serial, "video_thumbnail", "/img/vr_thumb.png", "doc_emp_id", s(detail, "post_emp_licence_no")));
        }
        o.add("stock_360_video_list", array(v360));
        return obj("stock", o);
    }

    // ---- estates -------------------------------------------------------------------------------

    /** model.estate.EstateInfoList: the estate's facts as labelled rows. */
    JsonObject estateInfo(JsonObject e, String lang) {
        boolean en = "en".equals(lang);
        JsonObject dist = districtOf(e);
        int flats = 0;
        for (JsonElement b : e.getAsJsonArray("buildings")) {
            flats += b.getAsJsonObject().get("floors").getAsInt() * b.getAsJsonObject().getAsJsonArray("flats").size();
        }
        List<JsonObject> rows = new ArrayList<>();
        rows.add(obj("info_id", "name", "info_label", en ? "Estate" : "屋苑", "info_data", t(e.get("name"), lang)));
        rows.add(obj("info_id", "addr", "info_label", en ? "Address" : "地址", "info_data", t(e.get("addr"), lang)));
        rows.add(obj("info_id", "district", "info_label", en ? "District" : "地區", "info_data", t(dist.get("name"), lang)));
        rows.add(obj("info_id", "year", "info_label", en ? "Completion" : "落成年份", "info_data", s(e, "completion_year")));
        rows.add(obj("info_id", "blocks", "info_label", en ? "Blocks" : "座數", "info_data", String.valueOf(e.getAsJsonArray("buildings").size())));
        rows.add(obj("info_id", "units", "info_label", en ? "Units" : "單位數目", "info_data", String.valueOf(flats)));
        rows.add(obj("info_id", "developer", "info_label", en ? "Developer" : "發展商", "info_data", t(e.get("developer"), lang)));
        return obj("ebook_type", "ESTATE", "info", array(rows));
    }

    /** model.estate.Trend: latest average prices per net and gross area with their change over a year. */
    JsonObject estateTrend(JsonObject e) {
        JsonObject now = lastTrend(e), before = trendBack(e, 12);
        return obj("dist18_id", s(districtOf(e), "dist18_id"),
                "estate_price", s(now, "avg_feet_price"), "estate_change", signed(pct(d(now, "avg_feet_price"), d(before, "avg_feet_price"))),
                "estate_net_price", s(now, "avg_net_feet_price"), "estate_net_change", signed(pct(d(now, "avg_net_feet_price"), d(before, "avg_net_feet_price"))),
                "has_price_chart", transactions.stream().anyMatch(t -> s(t, "est_id").equals(s(e, "est_id")) && "S".equals(s(t, "mkt_type"))) ? "Y" : "N",
                "has_rent_chart", transactions.stream().anyMatch(t -> s(t, "est_id").equals(s(e, "est_id")) && "L".equals(s(t, "mkt_type"))) ? "Y" : "N");
    }

    /** model.estate.DistrictEstate: the estate row of lists and of the local estate table. */
    JsonObject districtEstate(JsonObject e, String lang, String isHot) {
        JsonObject dist = districtOf(e), now = lastTrend(e), month = trendBack(e, 1), year = trendBack(e, 12);
        List<JsonObject> own = stocksOfEstate(s(e, "est_id"));
        long sale = own.stream().filter(Data::forSale).count(), rent = own.stream().filter(Data::forRent).count();
        return obj("est_id", s(e, "est_id"), "est_name", t(e.get("name"), lang), "dist_id", s(dist, "dist_id"),
                "dist_name", t(dist.get("name"), lang), "region_id", s(dist, "region_id"), "is_hot", isHot,
                "latitude", s(e, "latitude"), "longitude", s(e, "longitude"), "outlook_path", e.getAsJsonArray("photos").get(0).getAsString(),
                "price_area", s(now, "avg_feet_price"), "price_area_change", signed(pct(d(now, "avg_feet_price"), d(year, "avg_feet_price"))),
                "price_net_area", s(now, "avg_net_feet_price"), "price_net_area_change", signed(pct(d(now, "avg_net_feet_price"), d(year, "avg_net_feet_price"))),
                "amt_growth", signed(pct(d(now, "avg_net_feet_price"), d(month, "avg_net_feet_price"))), "avg_amt", s(now, "avg_net_feet_price"),
                "cs_count_s", String.valueOf(sale), "cs_count_l", String.valueOf(rent), "stock_count", String.valueOf(own.size()),
                "firsthand", s(e, "firsthand"));
    }

    /** model.estate.HotEstate: an estate row of the hot-estate and price-trend lists. */
    JsonObject hotEstate(JsonObject e, String lang) {
        JsonObject r = districtEstate(e, lang, s(e, "is_hot"));
        return obj("outlook", s(r, "outlook_path"), "estate_name", s(r, "est_name"), "estate_price", s(r, "price_area"),
                "estate_pis_value", s(e, "est_id"), "estate_value", s(e, "est_id"), "estate_net_price", s(r, "price_net_area"),
                "estate_change", s(r, "price_area_change"), "estate_net_change", s(r, "price_net_area_change"),
                "cs_count_l", s(r, "cs_count_l"), "cs_count_s", s(r, "cs_count_s"));
    }

    /** model.estate.HotEstateData: estates grouped by district, filtered by region / district / hot flag. */
    JsonObject hotEstates(String lang, String regionId, String distId, boolean hotOnly, int page, int size) {
        List<JsonObject> list = estates.values().stream()
                .filter(e -> regionId.isEmpty() || s(districtOf(e), "region_id").equals(regionId))
                .filter(e -> distId.isEmpty() || s(e, "dist_id").equals(distId))
                .filter(e -> !hotOnly || "Y".equals(s(e, "is_hot")))
                .sorted(Comparator.comparing((JsonObject e) -> d(lastTrend(e), "total_tx_count")).reversed())
                .collect(Collectors.toList());
        Map<String, List<JsonObject>> byDistrict = new LinkedHashMap<>();
        for (JsonObject e : page(list, page, size)) byDistrict.computeIfAbsent(s(e, "dist_id"), k -> new ArrayList<>()).add(hotEstate(e, lang));
        List<JsonObject> groups = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> g : byDistrict.entrySet()) {
            JsonObject dist = districts.get(g.getKey()), region = regionOf(dist);
            groups.add(obj("region_id", s(region, "region_id"), "region_chi_name", t(region.get("name"), lang),
                    "dist_id", g.getKey(), "dist_chi_name", t(dist.get("name"), lang), "estate", array(g.getValue())));
        }
        return obj("district", array(groups));
    }

    /** model.estate.EstateData for one estate, or null. */
    JsonObject estateDetail(String estId, String lang) {
        JsonObject e = estates.get(estId);
        if (e == null) return null;
        JsonObject dist = districtOf(e), region = regionOf(dist);
        List<JsonObject> photos = new ArrayList<>();
        JsonArray ps = e.getAsJsonArray("photos");
        for (int i = 0; i < ps.size(); i++) {
            photos.add(obj("doc_id", estId + "-" + (i + 1), "disp_seq", String.valueOf(i + 1), "label", t(e.get("name"), lang), "wan_doc_path", ps.get(i).getAsString()));
        }
        JsonObject detail = new JsonObject();
        detail.add("album_list", obj("noOfPhoto", String.valueOf(photos.size()), "photo", array(photos)));
        detail.add("district_info_list", obj("estate", districtEstate(e, lang, "Y".equals(s(e, "is_hot")) ? "1" : "0")));
        detail.add("ebook_list", estateInfo(e, lang));
        detail.add("logo_list", obj("logo", array(List.of(obj("wan_doc_path", s(e, "logo"))))));
        detail.add("schoolnet_list", obj("school_net", array(List.of(obj("region_name", t(region.get("name"), lang),
                "ps_dist_net", s(dist, "ps_dist_net"), "kg_dist_code", s(dist, "kg_dist_code"), "ss_dist_code", s(dist, "ss_dist_code"),
                "est_id", estId, "dist_name", t(dist.get("name"), lang))))));
        detail.add("site_plan_list", obj("site_plan", array(List.of(obj("wan_doc_path", s(e, "site_plan"))))));
        return obj("ebook_detail", detail);
    }

    /** model.estate.TransactionStock rows of an estate, newest first; source "MR" or "LAND", "" for both. */
    List<JsonObject> transactionsOf(String estId, String source, String lang) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : transactions) {
            if (!s(t, "est_id").equals(estId) || (!source.isEmpty() && !s(t, "source").equals(source))) continue;
            out.add(transaction(t, lang));
        }
        out.sort(Comparator.comparing((JsonObject o) -> s(o, "trans_date")).reversed());
        return out;
    }

    JsonObject transaction(JsonObject t, String lang) {
        JsonObject e = estates.get(s(t, "est_id")), b = buildings.get(s(t, "bldg_id")), dist = districtOf(e);
        String bldg = t(b.get("name"), lang);
        double price = d(t, "price"), rent = d(t, "rent"), area = d(t, "area"), net = d(t, "net_area");
        JsonObject previous = null;
        for (JsonObject other : transactions) {
            if (other != t && s(other, "bldg_id").equals(s(t, "bldg_id")) && s(other, "floor").equals(s(t, "floor"))
                    && s(other, "flat").equals(s(t, "flat")) && s(other, "trans_date").compareTo(s(t, "trans_date")) < 0) {
                if (previous == null || s(other, "trans_date").compareTo(s(previous, "trans_date")) > 0) previous = other;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("serial_no", s(t, "memo_no"));
        o.addProperty("memo_no", s(t, "memo_no"));
        o.addProperty("stock_name", t(e.get("name"), lang) + " " + bldg + " " + ("en".equals(lang) ? s(t, "floor") + "/F " + s(t, "flat") : s(t, "floor") + "樓" + s(t, "flat") + "室"));
        o.addProperty("estate_id", s(e, "est_id"));
        o.addProperty("estate_name", t(e.get("name"), lang));
        o.addProperty("est_id", s(e, "est_id"));
        o.addProperty("est_name", t(e.get("name"), lang));
        o.addProperty("dist_name", t(dist.get("name"), lang));
        o.addProperty("district_id", s(dist, "dist_id"));
        o.addProperty("bldg_id", s(b, "bldg_id"));
        o.addProperty("bldg_name", bldg);
        o.addProperty("building_name", bldg);
        o.addProperty("phase_id", s(b, "phase_id"));
        o.addProperty("phase_name", "");
        o.addProperty("block", bldg);
        o.addProperty("floor", s(t, "floor"));
        o.addProperty("flat", s(t, "flat"));
        o.addProperty("PIS_UNIT_ID", s(b, "bldg_id") + "-" + s(t, "floor") + s(t, "flat"));
        o.addProperty("trans_date", s(t, "trans_date"));
        o.addProperty("mkt_type", s(t, "mkt_type"));
        o.addProperty("tx_type", s(t, "mkt_type"));
        o.addProperty("price", num(price));
        o.addProperty("rent", num(rent));
        o.addProperty("area", num(area));
        o.addProperty("net_area", num(net));
        o.addProperty("price_over_area", num(Math.round(per(price, area))));
        o.addProperty("price_over_net_area", num(Math.round(per(price, net))));
        o.addProperty("rent_over_area", num(Math.round(per(rent, area) * 10) / 10.0));
        o.addProperty("rent_over_net_area", num(Math.round(per(rent, net) * 10) / 10.0));
        o.addProperty("last_sell", previous == null ? "" : num(d(previous, "price")));
        o.addProperty("last_rent", previous == null ? "" : num(d(previous, "rent")));
        o.addProperty("last_trans_date", previous == null ? "" : s(previous, "trans_date"));
        return o;
    }

    // ---- people --------------------------------------------------------------------------------

    /** model.agent.Agent. */
    JsonObject agent(JsonObject a, String lang) {
        JsonObject branch = branches.get(s(a, "dept_id"));
        JsonObject awards = root.getAsJsonObject("awards");
        List<JsonObject> text = new ArrayList<>(), logos = new ArrayList<>();
        for (JsonElement c : a.getAsJsonArray("awards")) {
            text.add(obj("award_code", c.getAsString(), "content", t(awards.getAsJsonObject(c.getAsString()).get("content"), lang), "logo", "/img/award.png"));
        }
        for (JsonElement c : a.getAsJsonArray("logo_awards")) {
            logos.add(obj("award_code", c.getAsString(), "content", t(awards.getAsJsonObject(c.getAsString()).get("content"), lang), "logo", "/img/award.png"));
        }
        return obj("title", t(a.get("title"), lang), "photo", "/img/agent.png", "photo_s", "/img/agent.png", "photo_204", "/img/agent.png",
                "nickname", s(a, "nickname"), "chi_other_name", s(a, "chi_other_name"), "eng_surname", s(a, "eng_surname"),
                "chi_surname", s(a, "chi_surname"), "eng_other_name", s(a, "eng_other_name"), "email", s(a, "email"),
                "licence_no", s(a, "licence_no"), "mobile_no", s(a, "mobile_no"), "virtual_phone_no", s(a, "virtual_phone_no"),
                "dept_id", s(a, "dept_id"), "ga_dept_name", t(branch.get("name"), "en"), "dept_name", t(branch.get("name"), lang),
                "agent_page", "/share/agent/" + s(a, "licence_no"),
                "awards", array(text.isEmpty() ? List.of() : List.of(obj("award", array(text)))),
                "logo_awards", array(logos.isEmpty() ? List.of() : List.of(obj("logo_award", array(logos)))));
    }

    JsonObject departmentHead(JsonObject branch) {
        JsonObject a = agents.get(s(branch, "head"));
        return obj("title", t(a.get("title"), "en"), "photo", "/img/agent.png", "photo_s", "/img/agent.png",
                "eng_surname", s(a, "eng_surname"), "chi_other_name", s(a, "chi_other_name"), "chi_surname", s(a, "chi_surname"),
                "nickname", s(a, "nickname"), "licence_no", s(a, "licence_no"));
    }

    /** model.branch.Branch; distance (metres) is filled when a point is given. */
    JsonObject branch(JsonObject br, String lang, Double fromLat, Double fromLng) {
        JsonObject head = agents.get(s(br, "head"));
        String distance = fromLat == null ? "" : String.valueOf(Math.round(distance(fromLat, fromLng, d(br, "latitude"), d(br, "longitude"))));
        return obj("dept_id", s(br, "dept_id"), "name", t(br.get("name"), lang), "eng_name", t(br.get("name"), "en"),
                "chi_name", t(br.get("name"), "zh"), "addr", t(br.get("addr"), lang), "eng_addr", t(br.get("addr"), "en"),
                "chi_addr", t(br.get("addr"), "zh"), "phone_no", s(br, "phone_no"), "fax_no", s(br, "fax_no"),
                "email_addr", s(br, "email_addr"), "photo", "/img/branch.png", "photo_s", "/img/branch.png", "photo_204", "/img/agent.png",
                "distance2", distance, "latitude", s(br, "latitude"), "longitude", s(br, "longitude"),
                "mr_latitude", s(br, "latitude"), "mr_longitude", s(br, "longitude"),
                "dept_head_name", agentName(head, lang), "dept_head_title", t(head.get("title"), lang),
                "dept_head_licence_no", s(head, "licence_no"), "wan_doc_path", "/img/agent.png",
                "staticMapList", array(List.of(obj("static_map_url", "/img/map.png", "map_size", "720"))));
    }

    /** Branches ordered by distance from a point, within radius metres (a radius below 1 means no limit). */
    List<JsonObject> nearestBranches(double lat, double lng, double radius) {
        return branches.values().stream()
                .filter(br -> radius < 1 || distance(lat, lng, d(br, "latitude"), d(br, "longitude")) <= radius)
                .sorted(Comparator.comparing(br -> distance(lat, lng, d(br, "latitude"), d(br, "longitude"))))
                .collect(Collectors.toList());
    }

    // ---- look-ups by keyword -------------------------------------------------------------------

    /**
     * model.AutoCompleteData rows for a keyword: districts and estates whose name (any language)
     * contains it, with their stock counts. type "ESTATE" or "DISTRICT" keeps one kind only.
     */
    List<JsonObject> suggestions(String keyword, String type, String lang) {
        List<JsonObject> out = new ArrayList<>();
        if (!"ESTATE".equalsIgnoreCase(type)) {
            for (JsonObject dist : districts.values()) {
                if (!matchesAny(dist.get("name"), keyword)) continue;
                List<JsonObject> own = stocks.values().stream().filter(x -> s(estateOf(x), "dist_id").equals(s(dist, "dist_id"))).collect(Collectors.toList());
                out.add(suggestion(s(dist, "dist_id"), t(dist.get("name"), lang), "DISTRICT", dist, own, lang));
            }
        }
        if (!"DISTRICT".equalsIgnoreCase(type)) {
            for (JsonObject e : estates.values()) {
                if (!matchesAny(e.get("name"), keyword) && !matchesAny(e.get("addr"), keyword)) continue;
                out.add(suggestion(s(e, "est_id"), t(e.get("name"), lang), "ESTATE", districtOf(e), stocksOfEstate(s(e, "est_id")), lang));
            }
        }
        return out;
    }

    private JsonObject suggestion(String id, String name, String type, JsonObject dist, List<JsonObject> own, String lang) {
        long sale = own.stream().filter(Data::forSale).count(), rent = own.stream().filter(Data::forRent).count();
        return obj("hint_id", id, "hint_name", name, "hint_type", type, "hint_district", t(dist.get("name"), lang),
                "hint_district_id", s(dist, "dist_id"), "no_of_stock", own.size(), "no_of_stock_s", sale, "no_of_stock_l", rent);
    }
}
