// Part of the server replacement (stands in for the API server behind
// com.belvotec.mrinfo.api.robospice.InterfaceAPI, base https://api.example, and for the ad list
// that ad.AdConfigurationService reads at /adlist): every InterfaceAPI path, under /api, each answer
// computed from the data set and the request's parameters, with the images that the app's URL
// templates name under that host (award logos, school photos and icons, price charts).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static stubserver.Data.array;
import static stubserver.Data.d;
import static stubserver.Data.obj;
import static stubserver.Data.page;
import static stubserver.Data.s;
import static stubserver.Data.t;

class ApiRoutes {

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9 ]{8,20}");

    private final StubServer server;
    private final Data data;
    /** Enquiries accepted so far. */
    final List<JsonObject> enquiries = new ArrayList<>();

    ApiRoutes(StubServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        get("/version/check", this::versionCheck);
        get("/district/list", this::districtList);
        get("/hotsearch", this::hotSearch);
        get("/marquee", this::marquee);
        get("/pricetrend", this::priceTrend);
        get("/firsthand/list", this::firstHandList);
        get("/firsthand/district", this::firstHandDistricts);
        get("/firsthand/detail", this::firstHandDetail);
        get("/firsthand/declaration", this::firstHandDeclaration);
        get("/firsthand/document", this::firstHandDocument);
        get("/firsthand/news/list", this::firstHandNewsList);
        get("/firsthand/news/detail", this::firstHandNewsDetail);
        get("/estate/hot", r -> data.hotEstates(lang(r), r.get("region_id"), r.get("dist_id"), "Y".equals(r.get("flag")),
                r.getInt("page", 1), r.getInt("page_size", 20)));
        get("/estate/trend/list", r -> data.hotEstates(lang(r), r.get("region_id"), r.get("dist_id"), false,
                r.getInt("page", 1), r.getInt("page_size", 20)));
        get("/estate/list", this::estateList);
        get("/estate/ids", this::estatesByIds);
        get("/estate/detail", r -> data.estateDetail(r.get("est_id"), lang(r)));
        get("/estate/branch", this::estateBranches);
        get("/estate/trend", this::estateTrend);
        get("/estate/transaction", this::transactions);
        get("/estate/building/list", this::buildingList);
        get("/estate/floor/list", this::floorList);
        get("/estate/flat/list", this::flatList);
        get("/estate/floorplan", this::floorPlan);
        get("/building/nearest", this::nearestBuildings);
        get("/school/list", this::schoolList);
        get("/school/detail", r -> {
            JsonObject sc = data.schools.get(r.get("school_id"));
            return obj("school", sc == null ? null : school(sc, lang(r)));
        });
        get("/news/category", this::newsCategories);
        get("/news/list", this::newsList);
        get("/news/detail", this::newsDetail);
        get("/agent/search", this::agentSearch);
        get("/agent/top", this::topAgents);
        get("/agent/detail", this::agentDetail);
        server.route("POST", "/api/enquiry", this::enquiry);
        get("/branch/list", this::branchList);
        get("/branch/detail", this::branchDetail);
        get("/branch/nearest", this::nearestBranches);
        get("/search/autocomplete", r -> array(data.suggestions(r.get("keyword"), r.get("hint_type"), lang(r))));
        get("/search/suggest", r -> array(estateSuggestions(r.get("keyword"), true, lang(r))));
        get("/estate/suggest", r -> array(estateSuggestions(r.get("keyword"), false, lang(r))));
        get("/stock/detail", r -> stockDetail(r, null));
        get("/stock/detail/read", r -> stockDetail(r, r.get("udid")));
        get("/stock/list", this::stockList);
        get("/stock/search", this::stockSearch);
        get("/stock/branch", r -> stocksOf(r, q -> q.deptId = r.get("dept_id")));
        get("/stock/estate", r -> stocksOf(r, q -> {
            q.estateIds = Data.ids(r.get("est_id"));
            q.txType = r.get("tx_type");
        }));
        get("/stock/agent", r -> stocksOf(r, q -> q.agentLicence = r.get("licence_no")));
        get("/stock/ids", this::stocksByIds);
        get("/adlist", this::adList);
        get("/images/award/{name}", this::awardImage);
        get("/images/school/{type}/{name}", this::schoolImage);
        get("/chartcompare/{market}/{scale}", this::chart);
        get("/chartcompare/register", this::chart);
        server.route("GET", "/share/stock/{serial}", this::sharedStock);
        server.route("GET", "/share/agent/{licence}", this::sharedAgent);
        server.route("GET", "/share/vr/{serial}", this::sharedStock);
        server.route("GET", "/share/news/{id}", this::sharedNews);
    }

    private void get(String path, StubServer.Handler h) {
        server.route("GET", "/api" + path, h);
    }

    private static String lang(StubServer.Req r) {
        return Data.lang(r.get("lang"));
    }

    // ---- start, home page ----------------------------------------------------------------------

    /** VersionCheckItem: status "true" (update required) when the sent version is below the minimum for the platform. */
    private Object versionCheck(StubServer.Req r) {
        JsonObject v = data.root.getAsJsonObject("version");
        boolean samePlatform = s(v, "platform").equalsIgnoreCase(r.get("platform"));
        boolean tooOld = samePlatform && compareVersions(r.get("version_name"), s(v, "min_version")) < 0;
        return obj("status", String.valueOf(tooOld), "message", tooOld ? t(v.get("message"), lang(r)) : "");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseOr(x[i], 0) : 0, q = i < y.length ? parseOr(y[i], 0) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parseOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** DistrictData: every district with its region and its number of stocks. */
    private Object districtList(StubServer.Req r) {
        String lang = lang(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject dist : data.districts.values()) {
            JsonObject region = data.regionOf(dist);
            long count = data.stocks.values().stream().filter(x -> s(data.estateOf(x), "dist_id").equals(s(dist, "dist_id"))).count();
            out.add(obj("dist_id", s(dist, "dist_id"), "dist_name", t(dist.get("name"), lang), "latitude", s(dist, "latitude"),
                    "longitude", s(dist, "longitude"), "region_id", s(dist, "region_id"), "stock_count", String.valueOf(count),
                    "sub_region", s(region, "code"), "sub_region_name", t(region.get("name"), lang)));
        }
        return obj("district", array(out));
    }

    /** HotSearchData: the hot districts and estates, each list sent as a JSON text as the app parses it. */
    private Object hotSearch(StubServer.Req r) {
        String lang = lang(r);
        JsonObject hot = data.root.getAsJsonObject("hot_search");
        JsonArray dists = new JsonArray(), ests = new JsonArray();
        for (JsonElement id : hot.getAsJsonArray("dist")) {
            JsonObject dist = data.districts.get(id.getAsString());
            dists.add(obj("dist_id", s(dist, "dist_id"), "dist_name", t(dist.get("name"), lang)));
        }
        for (JsonElement id : hot.getAsJsonArray("est")) {
            JsonObject e = data.estates.get(id.getAsString()), dist = data.districtOf(e);
            ests.add(obj("estate_id", s(e, "est_id"), "estate_name", t(e.get("name"), lang), "dist_id", s(dist, "dist_id"), "dist_name", t(dist.get("name"), lang)));
        }
        return obj("hot_search", obj("hot_dist", dists.toString(), "hot_est", ests.toString()));
    }

    /** MarqueeList: estate entries carry their latest price and monthly change; news entries their text and link. */
    private Object marquee(StubServer.Req r) {
        String lang = lang(r);
        JsonArray out = new JsonArray();
        for (JsonElement el : data.root.getAsJsonArray("marquee")) {
            JsonObject m = el.getAsJsonObject();
            if (m.has("est_id")) {
                JsonObject e = data.estates.get(s(m, "est_id"));
                JsonObject now = data.lastTrend(e), before = data.trendBack(e, 1);
                out.add(obj("type", s(m, "type"), "est_id", s(e, "est_id"), "est_name", t(e.get("name"), lang),
                        "avg_price", s(now, "avg_net_feet_price"), "chg_last_mth", Data.signed(Data.pct(d(now, "avg_net_feet_price"), d(before, "avg_net_feet_price"))),
                        "link", "", "content", t(e.get("name"), lang)));
            } else {
                out.add(obj("type", s(m, "type"), "content", t(m.get("content"), lang), "link", s(m, "link")));
            }
        }
        return out;
    }

    /** PriceTrendDataObject: average net price per ft per region (and all), its monthly and yearly change, and an index. */
    private Object priceTrend(StubServer.Req r) {
        String lang = lang(r);
        boolean en = "en".equals(lang);
        JsonObject o = obj("price_trend_img", "/img/price_trend.png");
        o.add("ALL", regionTrend(data.estates.values().stream().collect(Collectors.toList()), en ? "<b>All Hong Kong</b>" : "<b>全港</b>"));
        for (JsonObject region : data.regions.values()) {
            List<JsonObject> own = data.estates.values().stream().filter(e -> s(data.districtOf(e), "region_id").equals(s(region, "region_id"))).collect(Collectors.toList());
            o.add(s(region, "code"), regionTrend(own, t(region.get("name"), lang)));
        }
        List<JsonObject> all = new ArrayList<>(data.estates.values());
        double now = average(all, 0), month = average(all, 1), year = average(all, 12), base = average(all, data.trend(all.get(0)).size() - 1);
        o.add("MMI", obj("name", en ? "Price index" : "樓價指數", "avg_price", Data.num(Math.round(now / base * 1000) / 10.0),
                "chg_last_mth", Data.signed(Data.pct(now, month)), "chg_last_yr", Data.signed(Data.pct(now, year))));
        return o;
    }

    private JsonObject regionTrend(List<JsonObject> estates, String name) {
        double now = average(estates, 0), month = average(estates, 1), year = average(estates, 12);
        return obj("name", name, "avg_price", String.valueOf(Math.round(now)), "chg_last_mth", Data.signed(Data.pct(now, month)),
                "chg_last_yr", Data.signed(Data.pct(now, year)));
    }

    private double average(List<JsonObject> estates, int monthsBack) {
        return estates.stream().mapToDouble(e -> d(data.trendBack(e, monthsBack), "avg_net_feet_price")).average().orElse(0);
    }

    // ---- first-hand (new developments) ---------------------------------------------------------

    /** The region a first-hand list asks for: "HOT", a region code (HK/KLN/NT) or id (10/20/30), or "" for all. */
    private boolean inRegion(JsonObject f, String region) {
        if (region.isEmpty()) return true;
        if ("HOT".equalsIgnoreCase(region)) return f.get("hot").getAsBoolean();
        return s(f, "region").equalsIgnoreCase(region) || data.regionIdOfCode(s(f, "region")).equals(region);
    }

    private boolean inDistrict(JsonObject f, String district) {
        if (district.isEmpty()) return true;
        JsonObject dist = data.districts.get(s(f, "dist_id"));
        return s(f, "dist_id").equals(district) || Data.t(dist.get("name"), "en").equals(district)
                || Data.t(dist.get("name"), "zh").equals(district) || Data.t(dist.get("name"), "gb").equals(district);
    }

    private JsonObject firstHand(JsonObject f, String lang) {
        JsonObject dist = data.districts.get(s(f, "dist_id"));
        return obj("est_id", s(f, "est_id"), "name_en", s(f, "name_en"), "name_zh", s(f, "name_zh"), "district", t(dist.get("name"), lang),
                "addr", t(f.get("addr"), lang), "region", s(f, "region"), "has_news", s(f, "has_news"), "wan_doc_path", "/img/firsthand.png",
                "hotline", f.get("hotline"));
    }

    private Object firstHandList(StubServer.Req r) {
        String lang = lang(r), keyword = r.get("keyword");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : data.firsthand.values()) {
            if (!inRegion(f, r.get("region_id")) || !inDistrict(f, r.get("dist_id"))) continue;
            if (!keyword.isEmpty() && !Data.matches(s(f, "name_en"), keyword) && !Data.matches(s(f, "name_zh"), keyword)
                    && !Data.matchesAny(f.get("addr"), keyword) && !Data.matchesAny(data.districts.get(s(f, "dist_id")).get("name"), keyword)) continue;
            list.add(f);
        }
        list.sort(Comparator.comparing((JsonObject f) -> s(f, "sales_date")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : page(list, r.getInt("page", 1), r.getInt("page_size", 20))) out.add(firstHand(f, lang));
        return obj("data", obj("list", array(out)));
    }

    /** FirstHandDistrictData: the districts (by name) that have projects in the region. */
    private Object firstHandDistricts(StubServer.Req r) {
        String lang = lang(r);
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject f : data.firsthand.values()) {
            if (inRegion(f, r.get("region_id"))) names.add(t(data.districts.get(s(f, "dist_id")).get("name"), lang));
        }
        List<JsonObject> out = new ArrayList<>();
        for (String n : names) out.add(obj("district", n));
        return obj("data", array(out));
    }

    private String disclaimer(String lang) {
        return "en".equals(lang) ? "The information is for reference only. Please refer to the sales brochure."
                : "資料僅供參考，請參閱售樓說明書。";
    }

    private String redirectDisclaimer(String lang) {
        return "en".equals(lang) ? "You are leaving this app for a third-party website." : "你即將離開本程式並前往第三方網站。";
    }

    private Object firstHandDetail(StubServer.Req r) {
        String lang = lang(r);
        boolean en = "en".equals(lang);
        JsonObject f = data.firsthand.get(r.get("est_id"));
        if (f == null) return obj("data", null, "disclaimer", disclaimer(lang), "redirect_disclaimer", redirectDisclaimer(lang));
        JsonObject dist = data.districts.get(s(f, "dist_id"));
        JsonObject o = firstHand(f, lang);
        o.addProperty("addr_hdr", en ? "Address" : "地址");
        o.addProperty("developer", t(f.get("developer"), lang));
        o.addProperty("developer_hdr", en ? "Developer" : "發展商");
        o.addProperty("district_hdr", en ? "District" : "地區");
        o.addProperty("name_hdr", en ? "Name" : "名稱");
        o.addProperty("phaseName", t(f.get("phase_name"), lang));
        o.addProperty("phaseName_hdr", en ? "Phase name" : "期數名稱");
        o.addProperty("phaseNum", s(f, "phase_num"));
        o.addProperty("phaseNum_hdr", en ? "Phase" : "期數");
        o.addProperty("psNetwork", s(dist, "ps_dist_net"));
        o.addProperty("psNetwork_hdr", en ? "Primary school net" : "小學校網");
        o.addProperty("kgNetwork", s(dist, "kg_dist_code"));
        o.addProperty("kgNetwork_hdr", en ? "Kindergarten district" : "幼稚園校區");
        o.addProperty("ssNetwork", s(dist, "ss_dist_code"));
        o.addProperty("ssNetwork_hdr", en ? "Secondary school net" : "中學校網");
        o.addProperty("region_hdr", en ? "Region" : "區域");
        o.addProperty("srpeUrl", s(f, "srpe"));
        o.addProperty("srpeUrl_hdr", en ? "Sales information" : "一手住宅物業銷售資訊");
        o.addProperty("websiteUrl", s(f, "website"));
        o.addProperty("websiteUrl_hdr", en ? "Website" : "網址");
        o.addProperty("keyDate", s(f, "key_date"));
        o.addProperty("keyDate_hdr", en ? "Expected completion" : "預計關鍵日期");
        o.addProperty("location_hdr", en ? "Location" : "位置");
        o.addProperty("lat", s(f, "latitude"));
        o.addProperty("lng", s(f, "longitude"));
        o.add("videoUrl", f.get("videos"));
        o.addProperty("videoUrl_hdr", en ? "Video" : "影片");
        o.addProperty("mortgageUrl", s(f, "mortgage"));
        o.addProperty("mortgageUrl_hdr", en ? "Mortgage" : "按揭");
        o.addProperty("develop_project", t(f.get("phase_name"), lang) + " " + (en ? s(f, "name_en") : s(f, "name_zh")));
        o.addProperty("develop_project_hdr", en ? "Development" : "發展項目");
        o.add("streamingVideoUrl", f.get("streaming"));
        o.addProperty("sales_date", s(f, "sales_date"));
        o.addProperty("sales_date_hdr", en ? "Sales date" : "銷售日期");
        o.addProperty("sales_addr", t(f.get("addr"), lang));
        o.addProperty("sales_addr_hdr", en ? "Sales office" : "售樓處");
        return obj("data", o, "disclaimer", disclaimer(lang), "redirect_disclaimer", redirectDisclaimer(lang));
    }

    private Object firstHandDeclaration(StubServer.Req r) {
        String lang = lang(r);
        boolean en = "en".equals(lang);
        JsonObject f = data.firsthand.get(r.get("est_id"));
        List<JsonObject> dar = new ArrayList<>();
        String latest = "";
        if (f != null) {
            for (JsonElement e : f.getAsJsonArray("declarations")) {
                JsonObject sale = e.getAsJsonObject();
                List<JsonObject> dsr = new ArrayList<>();
                for (JsonElement rep : sale.getAsJsonArray("reports")) {
                    dsr.add(rep.getAsJsonObject());
                    if (s(rep.getAsJsonObject(), "report_date").compareTo(latest) > 0) latest = s(rep.getAsJsonObject(), "report_date");
                }
                dar.add(obj("sale_date", s(sale, "sale_date"), "dsrList", array(dsr)));
            }
        }
        return obj("darList", array(dar), "remark", en ? "Figures as declared by the vendor." : "數字由賣方申報。",
                "table_desc_label", en ? "Declarations of the sales" : "銷售情況申報", "report_date_label", en ? "Report date" : "申報日期",
                "num_person_label", en ? "Persons" : "人數", "num_intention_label", en ? "Letters of intent" : "意向書數目",
                "num_cheque_label", en ? "Cheques" : "本票數目", "sale_date_label", en ? "Sale date" : "銷售日期",
                "employee", f == null ? "" : t(f.get("developer"), lang), "employee_label", en ? "Declared by" : "申報人",
                "company_license_no", f == null ? "" : "C-" + s(f, "est_id").substring(1), "company_license_label", en ? "Licence no." : "牌照號碼",
                "curr_date", latest, "curr_date_label", en ? "As at" : "截至");
    }

    /**
     * FirstHandDocumentDetailData for one kind of document (PL, SA, SB, CR); ordering counts from 1 within each group. A kind
     * with no documents yet still has its entry, with no groups, which the app shows as coming soon.
     */
    private Object firstHandDocument(StubServer.Req r) {
        String lang = lang(r), type = r.get("doc_type");
        boolean en = "en".equals(lang);
        JsonObject f = data.firsthand.get(r.get("est_id"));
        List<JsonObject> out = new ArrayList<>();
        if (f != null && f.getAsJsonObject("documents").has(type)) {
            List<JsonObject> groups = new ArrayList<>();
            String first = "", last = "";
            for (JsonElement g : f.getAsJsonObject("documents").getAsJsonArray(type)) {
                List<JsonObject> docs = new ArrayList<>();
                int order = 0;
                for (JsonElement de : g.getAsJsonObject().getAsJsonArray("docs")) {
                    JsonObject doc = de.getAsJsonObject();
                    String date = s(doc, "date");
                    if (first.isEmpty() || date.compareTo(first) < 0) first = date;
                    if (date.compareTo(last) > 0) last = date;
                    docs.add(obj("name", t(doc.get("name"), lang), "date", date, "date_hdr", en ? "Date" : "日期",
                            "size", Documents.sizeLabel(d(doc, "size")), "ordering", String.valueOf(++order), "fileUrl", s(doc, "file")));
                }
                groups.add(obj("type_id", s(g.getAsJsonObject(), "type_id"), "hdr", t(g.getAsJsonObject().get("hdr"), lang), "docs", array(docs)));
            }
            out.add(obj("type_id", type, "hdr", documentKind(type, en), "firstPrintDate", first, "firstPrintDate_hdr", en ? "First printed" : "首次印製日期",
                    "viewDate", last, "viewDate_hdr", en ? "Updated" : "更新日期", "url", s(f, "srpe"), "url_hdr", en ? "Sales information" : "一手住宅物業銷售資訊",
                    "sub_type", array(groups)));
        }
        return obj("data", array(out), "disclaimer", disclaimer(lang), "redirect_disclaimer", redirectDisclaimer(lang));
    }

    private static String documentKind(String type, boolean en) {
        switch (type) {
            case "PL": return en ? "Price List" : "價單";
            case "SA": return en ? "Sales Arrangements" : "銷售安排";
            case "SB": return en ? "Sales Brochure" : "售樓說明書";
            case "CR": return en ? "Register of Transactions" : "成交紀錄冊";
            default: return type;
        }
    }

    private JsonObject firstHandNews(JsonObject n, String lang) {
        return obj("id", s(n, "id"), "date", s(n, "date"), "title", t(n.get("title"), lang), "excerpt", t(n.get("excerpt"), lang),
                "post_format", n.getAsJsonArray("videos").size() > 0 ? "1" : "0", "thumbnail", "/img/news.png");
    }

    /** FirstHandNewsList of one project: est_id carries the project's id or, as the detail page sends it, its name. */
    private Object firstHandNewsList(StubServer.Req r) {
        String lang = lang(r), estId = r.get("est_id");
        List<JsonObject> list = data.firsthandNews.values().stream().filter(n -> estId.isEmpty() || s(n, "est_id").equals(estId)
                        || estId.equals(s(data.firsthand.get(s(n, "est_id")), "name_zh")) || estId.equals(s(data.firsthand.get(s(n, "est_id")), "name_en")))
                .sorted(Comparator.comparing((JsonObject n) -> s(n, "date")).reversed()).collect(Collectors.toList());
        int size = r.getInt("page_size", 20);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : page(list, r.getInt("page", 1), size < 1 ? 20 : size)) out.add(firstHandNews(n, lang));
        return obj("posts", array(out));
    }

    private Object firstHandNewsDetail(StubServer.Req r) {
        JsonObject n = data.firsthandNews.get(r.get("news_id"));
        if (n == null) return obj("posts", new JsonArray());
        String lang = "zh";
        List<JsonObject> images = new ArrayList<>();
        for (int i = 0; i < n.get("images").getAsInt(); i++) {
            images.add(obj("full", "/img/news.png", "thumbnail", "/img/news.png", "height", "480", "width", "640"));
        }
        JsonObject o = obj("id", s(n, "id"), "date", s(n, "date"), "title", t(n.get("title"), lang), "content", t(n.get("content"), lang).replaceAll("<[^>]+>", ""),
                "url", "/share/news/" + s(n, "id"), "thumbnail_images", obj("full", "/img/news.png", "thumbnail", "/img/news.png", "height", "480", "width", "640"),
                "images", array(images), "videos", n.get("videos"));
        return obj("posts", array(List.of(o)));
    }

    // ---- estates -------------------------------------------------------------------------------

    /** DistrictEstateData of the busiest estates (by transactions last month) of a region, a district or a school net. */
    private Object estateList(StubServer.Req r) {
        String lang = lang(r), regionId = r.get("region_id"), distId = r.get("dist_id");
        String kg = r.get("kg_net"), ps = r.get("dist_net"), ss = r.get("ss_net");
        List<JsonObject> list = data.estates.values().stream()
                .filter(e -> regionId.isEmpty() || s(data.districtOf(e), "region_id").equals(regionId))
                .filter(e -> distId.isEmpty() || s(e, "dist_id").equals(distId))
                .filter(e -> kg.isEmpty() && ps.isEmpty() && ss.isEmpty() || inSchoolNet(data.districtOf(e), kg, ps, ss))
                .sorted(Comparator.comparing((JsonObject e) -> d(data.lastTrend(e), "total_tx_count")).reversed())
                .collect(Collectors.toList());
        int size = r.getInt("page_size", 30);
        String isHot = distId.isEmpty() ? "1" : "0";
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : page(list, r.getInt("page", 1), size)) out.add(data.districtEstate(e, lang, isHot));
        return obj("estate", array(out));
    }

    private static boolean inSchoolNet(JsonObject dist, String kg, String ps, String ss) {
        return !kg.isEmpty() && kg.equals(s(dist, "kg_dist_code")) || !ps.isEmpty() && ps.equals(s(dist, "ps_dist_net"))
                || !ss.isEmpty() && ss.equals(s(dist, "ss_dist_code"));
    }

    private Object estatesByIds(StubServer.Req r) {
        String lang = lang(r);
        List<JsonObject> list = new ArrayList<>();
        for (String id : Data.ids(r.get("ids"))) if (data.estates.containsKey(id)) list.add(data.estates.get(id));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : page(list, r.getInt("page", 1), r.getInt("page_size", 10))) out.add(data.districtEstate(e, lang, "Y".equals(s(e, "is_hot")) ? "1" : "0"));
        return obj("estate", array(out));
    }

    /** EstateBranchData: branches within 10 km of an estate (or a first-hand project), nearest first; page size 999 or below 1 = all. */
    private Object estateBranches(StubServer.Req r) {
        String estId = r.get("est_id");
        JsonObject place = data.estates.containsKey(estId) ? data.estates.get(estId) : data.firsthand.get(estId);
        if (place == null) return obj("department", new JsonArray());
        double lat = d(place, "latitude"), lng = d(place, "longitude");
        int size = r.getInt("page_size", 20);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject br : page(data.nearestBranches(lat, lng, 10000), r.getInt("page", 1), size >= 999 ? 0 : size)) {
            out.add(data.branch(br, lang(r), lat, lng));
        }
        return obj("department", array(out));
    }

    private Object estateTrend(StubServer.Req r) {
        JsonObject e = data.estates.get(r.get("est_id"));
        return obj("estate", array(e == null ? List.of() : List.of(data.estateTrend(e))));
    }

    /** TransactionStockData: "MR" (agency) or "LAND" (land registry) records; "DEFAULT" picks MR when there are any. */
    private Object transactions(StubServer.Req r) {
        String estId = r.get("est_id"), type = r.get("tx_type");
        if (!"MR".equals(type) && !"LAND".equals(type)) type = data.transactionsOf(estId, "MR", "zh").isEmpty() ? "LAND" : "MR";
        List<JsonObject> list = data.transactionsOf(estId, type, lang(r));
        return obj("stock", array(page(list, r.getInt("page", 1), 20)), "source", type);
    }

    private Object buildingList(StubServer.Req r) {
        String lang = lang(r);
        JsonObject e = data.estates.get(r.get("est_id"));
        List<JsonObject> out = new ArrayList<>();
        if (e != null) {
            for (JsonElement be : e.getAsJsonArray("buildings")) {
                JsonObject b = be.getAsJsonObject();
                out.add(obj("bldg_id", s(b, "bldg_id"), "bldg_name", t(b.get("name"), lang), "phase_id", s(b, "phase_id"), "street_id", s(b, "street_id")));
            }
        }
        return obj("building", array(out), "label", "en".equals(lang) ? "Block" : "座數");
    }

    private JsonObject building(StubServer.Req r) {
        JsonObject b = data.buildings.get(r.get("bldg_id"));
        if (b == null) return null;
        String estId = r.get("est_id");
        if (!estId.isEmpty() && !s(data.buildingEstate.get(s(b, "bldg_id")), "est_id").equals(estId)) return null;
        return b;
    }

    private Object floorList(StubServer.Req r) {
        JsonObject b = building(r);
        List<JsonObject> out = new ArrayList<>();
        if (b != null) {
            for (int f = b.get("floors").getAsInt(); f >= 1; f--) out.add(obj("floor", String.valueOf(f), "house_bldg_id", s(b, "house_bldg_id")));
        }
        return obj("building_floor", array(out), "label", "en".equals(lang(r)) ? "Floor" : "樓層");
    }

    private boolean hasFloor(JsonObject b, String floor) {
        Double f = Data.number(floor);
        return f != null && f >= 1 && f <= b.get("floors").getAsInt() && f == Math.rint(f);
    }

    private Object flatList(StubServer.Req r) {
        JsonObject b = data.buildings.get(r.get("bldg_id"));
        List<JsonObject> out = new ArrayList<>();
        if (b != null && hasFloor(b, r.get("floor"))) {
            for (JsonElement flat : b.getAsJsonArray("flats")) out.add(obj("flat", flat.getAsString()));
        }
        return obj("building_flat", array(out), "label", "en".equals(lang(r)) ? "Flat" : "單位");
    }

    /** FloorPlanDataObject: the plan of a flat that exists in the building (house building id must match when sent). */
    private Object floorPlan(StubServer.Req r) {
        JsonObject b = data.buildings.get(r.get("bldg_id"));
        boolean exists = b != null && hasFloor(b, r.get("floor"))
                && (r.get("house_bldg_id").isEmpty() || r.get("house_bldg_id").equals(s(b, "house_bldg_id")));
        if (exists && !r.get("flat_id").isEmpty()) {
            boolean flat = false;
            for (JsonElement f : b.getAsJsonArray("flats")) flat |= f.getAsString().equals(r.get("flat_id"));
            exists = flat;
        }
        return obj("floor_plan", exists ? obj("wan_doc_path", "/img/floor_plan.png") : null);
    }

    /** NearestBuildingList: buildings within the radius of a point that have stocks matching the filters, nearest first. */
    private Object nearestBuildings(StubServer.Req r) {
        double lat = Double.parseDouble(r.get("lat")), lng = Double.parseDouble(r.get("lng"));
        Double radius = Data.number(r.get("radius"));
        Data.StockQuery q = new Data.StockQuery();
        q.txType = r.get("tx_type");
        q.priceFrom = r.get("price_from");
        q.priceTo = r.get("price_to");
        q.areaFrom = r.get("area_from");
        q.areaTo = r.get("area_to");
        Map<String, List<JsonObject>> byBuilding = new LinkedHashMap<>();
        for (JsonObject x : data.search(q)) byBuilding.computeIfAbsent(s(x, "bldg_id"), k -> new ArrayList<>()).add(x);
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> en : byBuilding.entrySet()) {
            JsonObject b = data.buildings.get(en.getKey()), e = data.buildingEstate.get(en.getKey());
            double dist = Data.distance(lat, lng, d(b, "latitude"), d(b, "longitude"));
            if (radius != null && radius > 0 && dist > radius) continue;
            double avg = en.getValue().stream().mapToDouble(x -> Data.per(Data.priceFor(x, q.txType), d(x, "net_area"))).average().orElse(0);
            JsonObject o = obj("bldg_id", en.getKey(), "bldg_latitude", d(b, "latitude"), "bldg_longitude", d(b, "longitude"),
                    "display_chi_addr", t(e.get("name"), "zh") + t(b.get("name"), "zh"), "display_eng_addr", t(e.get("name"), "en") + " " + t(b.get("name"), "en"),
                    "stock_count", en.getValue().size(), "avg_ft_price", Math.round(avg * 10) / 10.0);
            o.addProperty("_distance", dist);
            out.add(o);
        }
        out.sort(Comparator.comparing(o -> o.get("_distance").getAsDouble()));
        for (JsonObject o : out) o.remove("_distance");
        return array(out);
    }

    // ---- schools -------------------------------------------------------------------------------

    private JsonObject school(JsonObject sc, String lang) {
        JsonObject dist = data.districts.get(s(sc, "dist_id")), region = data.regionOf(dist);
        List<JsonObject> info = new ArrayList<>();
        for (JsonElement i : sc.getAsJsonArray("info")) {
            info.add(obj("label", t(i.getAsJsonObject().get("label"), lang), "value", t(i.getAsJsonObject().get("value"), lang)));
        }
        return obj("schoolId", s(sc, "schoolId"), "schoolName", t(sc.get("name"), lang), "schoolEngName", t(sc.get("name"), "en"),
                "schoolChiName", t(sc.get("name"), "zh"), "regionId", s(region, "region_id"), "regionName", t(region.get("name"), lang),
                "distName", t(dist.get("name"), lang), "phone", s(sc, "phone"), "fax", s(sc, "fax"), "email", s(sc, "email"),
                "webSite", s(sc, "webSite"), "info", array(info));
    }

    /** SchoolData: schools of a type in a school district (KG, SS: dist_code) or primary school net (PS: dist_net). */
    private Object schoolList(StubServer.Req r) {
        String type = r.get("type"), net = "PS".equals(type) ? r.get("dist_net") : r.get("dist_code");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sc : data.schools.values()) {
            if (s(sc, "type").equals(type) && (net.isEmpty() || s(sc, "net").equals(net))) out.add(school(sc, lang(r)));
        }
        return obj("school", array(out));
    }

    // ---- news ----------------------------------------------------------------------------------

    private JsonObject category(JsonObject c, String lang) {
        return obj("category_id", s(c, "category_id"), "category_name", t(c.get("name"), lang));
    }

    private Object newsCategories(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : data.root.getAsJsonArray("news_categories")) out.add(category(c.getAsJsonObject(), "zh"));
        return obj("category", array(out));
    }

    private JsonObject news(JsonObject n, boolean full) {
        String lang = "zh";
        JsonObject cat = null;
        for (JsonElement c : data.root.getAsJsonArray("news_categories")) {
            if (s(c.getAsJsonObject(), "category_id").equals(s(n, "category_id"))) cat = c.getAsJsonObject();
        }
        List<JsonObject> paragraphs = new ArrayList<>(), photos = new ArrayList<>();
        int i = 0;
        for (JsonElement pe : n.getAsJsonArray("paragraphs")) {
            JsonObject p = pe.getAsJsonObject();
            i++;
            JsonObject photo = p.get("image").getAsBoolean()
                    ? obj("id", s(n, "id") + "-" + i, "url", "/img/news.png", "caption_header", t(p.get("title"), lang), "caption_footer", s(n, "date"))
                    : null;
            if (photo != null) photos.add(photo);
            paragraphs.add(obj("id", s(n, "id") + "-" + i, "title", t(p.get("title"), lang), "text", t(p.get("text"), lang), "image", photo));
        }
        JsonObject o = obj("id", s(n, "id"), "title", t(n.get("title"), lang), "author", obj("name", t(n.get("author"), lang)),
                "category", cat == null ? null : category(cat, lang), "photos", obj("photo", array(photos)),
                "post_datetime", obj("date", s(n, "date"), "time", s(n, "time")));
        if (full) o.add("content", obj("paragraphs", obj("paragraph", array(paragraphs))));
        return o;
    }

    /** NewsData: news of a category ("" or "Dummy" = all) and of a month "MM-yyyy" (anything else = all months), newest first. */
    private Object newsList(StubServer.Req r) {
        String cat = r.get("category_id"), month = r.get("category_type");
        String prefix = month.matches("\\d{2}-\\d{4}") ? month.substring(3) + "-" + month.substring(0, 2) : "";
        List<JsonObject> list = data.news.values().stream()
                .filter(n -> cat.isEmpty() || "Dummy".equals(cat) || s(n, "category_id").equals(cat))
                .filter(n -> prefix.isEmpty() || s(n, "date").startsWith(prefix))
                .sorted(Comparator.comparing((JsonObject n) -> s(n, "date") + s(n, "time")).reversed()).collect(Collectors.toList());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : page(list, r.getInt("page", 1), r.getInt("page_size", 20))) out.add(news(n, false));
        return obj("news", array(out));
    }

    private Object newsDetail(StubServer.Req r) {
        JsonObject n = data.news.get(r.get("news_id"));
        return obj("news", n == null ? null : news(n, true));
    }

    // ---- agents and branches -------------------------------------------------------------------

    private Object agentSearch(StubServer.Req r) {
        String keyword = r.get("keyword");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : data.agents.values()) {
            JsonObject br = data.branches.get(s(a, "dept_id"));
            if (Data.matches(s(a, "nickname") + " " + s(a, "eng_other_name") + " " + s(a, "eng_surname"), keyword)
                    || Data.matches(s(a, "chi_surname") + s(a, "chi_other_name"), keyword) || Data.matches(s(a, "licence_no"), keyword)
                    || Data.matchesAny(br.get("name"), keyword)) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparing(a -> a.get("rank").getAsInt()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : page(list, r.getInt("page", 1), r.getInt("page_size", 20))) out.add(data.agent(a, lang(r)));
        return obj("agent", array(out));
    }

    /** AgentData: agents of the branches in a region / district, by rank. */
    private Object topAgents(StubServer.Req r) {
        String regionId = r.get("region_id"), distId = r.get("dist_id");
        List<JsonObject> out = new ArrayList<>();
        data.agents.values().stream().sorted(Comparator.comparing(a -> a.get("rank").getAsInt())).forEach(a -> {
            JsonObject dist = data.districtOf(data.branches.get(s(a, "dept_id")));
            if ((regionId.isEmpty() || s(dist, "region_id").equals(regionId)) && (distId.isEmpty() || s(dist, "dist_id").equals(distId))) {
                out.add(data.agent(a, lang(r)));
            }
        });
        return obj("agent", array(out));
    }

    /** AgentDetailData: the agents of the given licence numbers in that order, or the agent of the e-mail address. */
    private Object agentDetail(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        List<String> licences = Data.ids(r.get("licence_no"));
        for (String l : licences) if (data.agents.containsKey(l)) out.add(data.agent(data.agents.get(l), lang(r)));
        if (licences.isEmpty() && !r.get("email").isEmpty()) {
            for (JsonObject a : data.agents.values()) {
                if (s(a, "email").equalsIgnoreCase(r.get("email"))) out.add(data.agent(a, lang(r)));
            }
        }
        return obj("agent", array(out));
    }

    /** Accepts an enquiry (200) when name, phone and e-mail are valid and the agent / stock it names exist; else 400 with the reasons. */
    private Object enquiry(StubServer.Req r) {
        List<String> problems = new ArrayList<>();
        String name = r.form.getOrDefault("name", "").trim(), phone = r.form.getOrDefault("phone", "").trim();
        String email = r.form.getOrDefault("email", "").trim(), agentEmail = r.form.getOrDefault("agent_email", "").trim();
        String stockId = r.form.getOrDefault("stock_id", "").trim();
        if (name.isEmpty()) problems.add("name is empty");
        if (!PHONE.matcher(phone).matches()) problems.add("phone is not a phone number");
        if (!EMAIL.matcher(email).matches()) problems.add("email is not an e-mail address");
        if (r.form.getOrDefault("message", "").trim().isEmpty()) problems.add("message is empty");
        if (!agentEmail.isEmpty() && data.agents.values().stream().noneMatch(a -> s(a, "email").equalsIgnoreCase(agentEmail))) {
            problems.add("no agent has the e-mail " + agentEmail);
        }
        if (!stockId.isEmpty() && !data.stocks.containsKey(stockId)) problems.add("no stock " + stockId);
        if (!problems.isEmpty()) {
            return new StubServer.Answer(400, "application/json; charset=utf-8",
                    obj("status", "refused", "errors", PushRoutes.strings(problems)).toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject stored = obj("enquiry_id", "Q" + (1000 + enquiries.size() + 1), "name", name, "phone", phone, "email", email,
                "agent_email", agentEmail, "stock_id", stockId, "message", r.form.get("message"));
        synchronized (enquiries) {
            enquiries.add(stored);
        }
        return obj("status", "sent", "enquiry_id", s(stored, "enquiry_id"));
    }

    private Object branchList(StubServer.Req r) {
        String regionId = r.get("region_code").isEmpty() ? "" : data.regionIdOfCode(r.get("region_code")), distId = r.get("dist_id");
        List<JsonObject> list = data.branches.values().stream().filter(br -> {
            JsonObject dist = data.districtOf(br);
            return (regionId.isEmpty() || s(dist, "region_id").equals(regionId)) && (distId.isEmpty() || s(dist, "dist_id").equals(distId));
        }).collect(Collectors.toList());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject br : page(list, r.getInt("page", 1), r.getInt("page_size", 20))) out.add(data.branch(br, lang(r), null, null));
        return obj("noOfRecord", String.valueOf(list.size()), "branch", array(out));
    }

    private Object branchDetail(StubServer.Req r) {
        JsonObject br = data.branches.get(r.get("dept_id"));
        if (br == null) return obj("branch", null, "depthead", null);
        return obj("branch", data.branch(br, lang(r), null, null), "depthead", data.departmentHead(br));
    }

    /** NearestBranchData: branches within the radius (metres) of a point, nearest first, with their distance. */
    private Object nearestBranches(StubServer.Req r) {
        double lat = Double.parseDouble(r.get("lat")), lng = Double.parseDouble(r.get("lng"));
        double radius = Double.parseDouble(r.get("radius"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject br : data.nearestBranches(lat, lng, Math.max(radius, 1))) out.add(data.branch(br, lang(r), lat, lng));
        return obj("department", array(out));
    }

    private List<JsonObject> estateSuggestions(String keyword, boolean withAddress, String lang) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : data.suggestions(keyword, "ESTATE", lang)) {
            JsonObject e = data.estates.get(s(row, "hint_id"));
            if (withAddress || Data.matchesAny(e.get("name"), keyword)) out.add(row);
        }
        return out;
    }

    // ---- stocks --------------------------------------------------------------------------------

    /**
     * StockDetailDataObject. The agent of licence_no is listed first. With a udid the stock
     * counts as read for that device (and, with a criteria_id, within that saved search).
     */
    private Object stockDetail(StubServer.Req r, String udid) {
        String serial = r.get("serial_no");
        DeviceStore.Device device = udid == null || udid.isEmpty() ? null : server.devices.get(udid);
        if (device != null && data.stocks.containsKey(serial)) {
            synchronized (device) {
                device.stockRead.put(serial, System.currentTimeMillis());
                if (!r.get("criteria_id").isEmpty()) device.criteriaStockRead.computeIfAbsent(r.get("criteria_id"), k -> new HashSet<>()).add(serial);
            }
        }
        JsonObject o = data.stockDetail(serial, lang(r), true);
        if (o == null) return obj("stock", null);
        String licence = r.get("licence_no");
        JsonObject detail = o.getAsJsonObject("stock").getAsJsonObject("stock_detail");
        JsonArray agents = detail.getAsJsonArray("agentList");
        if (!licence.isEmpty()) {
            JsonArray sorted = new JsonArray();
            JsonObject forced = data.agents.get(licence);
            if (forced != null) sorted.add(data.agent(forced, lang(r)));
            for (JsonElement a : agents) if (!s(a.getAsJsonObject(), "licence_no").equals(licence)) sorted.add(a);
            detail.add("agentList", sorted);
        }
        return o;
    }

    private JsonArray shaped(List<JsonObject> stocks, String lang, long unreadAfter) {
        JsonArray out = new JsonArray();
        for (JsonObject x : stocks) out.add(data.stock(x, lang, unreadAfter <= 0 || x.get("update_date").getAsLong() <= unreadAfter));
        return out;
    }

    /** StockSearchParams and its subclasses: building / estate / district / feature filters, sort and paging. */
    private Object stockList(StubServer.Req r) {
        Data.StockQuery q = new Data.StockQuery();
        q.priceFrom = r.get("price_from");
        q.priceTo = r.get("price_to");
        q.areaFrom = r.get("area_from");
        q.areaTo = r.get("area_to");
        q.buildingId = r.get("bldg_id");
        q.estateIds = Data.ids(r.get("est_id"));
        q.districtIds = Data.ids(r.get("dist_id"));
        q.feature = r.get("feature");
        q.txType = r.get("tx_type");
        List<JsonObject> list = data.sort(data.search(q), r.get("sort"), q.txType);
        return shaped(page(list, r.getInt("page", 1), r.getInt("page_size", 20)), lang(r), 0);
    }

    /**
     * StockSearchRequest: the advanced search. For a saved search's unread results (last_read_time)
     * only stocks changed since then count, marked unread; last_date keeps later pages to stocks
     * not newer than the first page's first row.
     */
    private Object stockSearch(StubServer.Req r) {
        Data.StockQuery q = new Data.StockQuery();
        q.areaFrom = r.get("area_from");
        q.areaTo = r.get("area_to");
        q.areaType = r.get("area_type");
        q.bedroom = r.get("bedroom");
        q.estateIds = Data.ids(r.get("est_ids"));
        q.districtIds = Data.ids(r.get("dist_ids"));
        q.feature = r.get("feature");
        q.priceFrom = r.get("price_from");
        q.priceTo = r.get("price_to");
        q.txType = r.get("tx_type");
        long lastRead = 0;
        try {
            lastRead = Long.parseLong(r.get("last_read_time"));
        } catch (NumberFormatException ignored) {
        }
        q.updatedAfter = lastRead;
        String lastDate = r.get("last_date");
        List<JsonObject> list = data.sort(data.search(q), r.get("sort"), q.txType);
        if (!lastDate.isEmpty()) {
            list = list.stream().filter(x -> {
                String sys = Data.date(x.get("update_date").getAsLong(), "yyyy-MM-dd HH:mm:ss");
                return sys.compareTo(lastDate) <= 0 || sys.startsWith(lastDate);
            }).collect(Collectors.toList());
        }
        long unreadAfter = r.get("last_read_time").isEmpty() ? 0 : Math.max(lastRead, 1);
        return shaped(page(list, r.getInt("page", 1), r.getInt("page_size", 20)), lang(r), unreadAfter);
    }

    private interface QueryFill {
        void fill(Data.StockQuery q);
    }

    private Object stocksOf(StubServer.Req r, QueryFill fill) {
        Data.StockQuery q = new Data.StockQuery();
        fill.fill(q);
        List<JsonObject> list = data.sort(data.search(q), "", q.txType);
        return shaped(page(list, r.getInt("page", 1), r.getInt("page_size", 20)), lang(r), 0);
    }

    /** Stocks by serial number in the order given; unknown numbers are left out. With a udid, a stock the device has not read since it changed is unread. */
    private Object stocksByIds(StubServer.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : Data.ids(r.get("ids"))) if (data.stocks.containsKey(id)) list.add(data.stocks.get(id));
        DeviceStore.Device device = r.get("udid").isEmpty() ? null : server.devices.get(r.get("udid"));
        if (device == null) return shaped(page(list, r.getInt("page", 1), r.getInt("page_size", 30)), lang(r), 0);
        JsonArray out = new JsonArray();
        synchronized (device) {
            for (JsonObject x : page(list, r.getInt("page", 1), r.getInt("page_size", 30))) {
                out.add(data.stock(x, lang(r), !PushRoutes.stockUnread(device, s(x, "serial_no"), data)));
            }
        }
        return out;
    }

    // ---- images that the app's URL templates name under the API host ----------------------------

    /** agent_award_path: an award's logo (CODE.png) for an award of the data set, the plain award image. */
    private Object awardImage(StubServer.Req r) throws IOException {
        String name = r.get("name");
        if (!name.endsWith(".png") || !data.root.getAsJsonObject("awards").has(name.substring(0, name.length() - 4))) {
            return StubServer.Answer.text(404, "no such award: " + name);
        }
        return server.file("img", "award.png", "image/png");
    }

    /** school_photo_path and school_icon_path: a school's photo (ID.jpg) or icon (ID_icon.png) under its type (ps, ss), the plain school images. */
    private Object schoolImage(StubServer.Req r) throws IOException {
        String name = r.get("name");
        boolean icon = name.endsWith("_icon.png");
        JsonObject sc = data.schools.get(name.replaceAll("(_icon\\.png|\\.jpg)$", ""));
        if (sc == null || !(icon || name.endsWith(".jpg")) || !s(sc, "type").equalsIgnoreCase(r.get("type"))) {
            return StubServer.Answer.text(404, "no such school image: " + r.get("type") + "/" + name);
        }
        return server.file("img", icon ? "school_icon.png" : "school.png", "image/png");
    }

    /**
     * chartcompare_*: the chart of price or rent (absolute or relative) or of registrations. Each
     * item is an estate id, a district's dist18_id or "" (whole HK); year and month (0-11, as
     * Calendar counts) name a month from the data set's first to this one; width and height are the
     * size. The chart is not drawn: a plain image of that size in the chart placeholder's colour.
     */
    private Object chart(StubServer.Req r) throws IOException {
        String market = r.get("market"), scale = r.get("scale");
        if (!market.isEmpty() && (!Set.of("price", "rent").contains(market) || !Set.of("absolute", "relative").contains(scale))) {
            return StubServer.Answer.text(404, "no such chart: " + r.path);
        }
        List<String> items = new ArrayList<>();
        for (String pair : r.rawQuery.split("&")) {
            if (pair.startsWith("item=")) items.add(URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8));
        }
        if (items.isEmpty()) return StubServer.Answer.text(400, "no item");
        for (String item : items) {
            if (!item.isEmpty() && !data.estates.containsKey(item)
                    && data.districts.values().stream().noneMatch(d -> s(d, "dist18_id").equals(item))) {
                return StubServer.Answer.text(404, "no such estate or district: " + item);
            }
        }
        int year = r.getInt("year", 0), month = r.getInt("month", -1), width = r.getInt("width", 0), height = r.getInt("height", 0);
        YearMonth first = YearMonth.now();
        for (JsonObject e : data.estates.values()) {
            for (JsonElement t : data.trend(e)) {
                YearMonth m = YearMonth.parse(s(t.getAsJsonObject(), "index_date").substring(0, 7));
                if (m.isBefore(first)) first = m;
            }
        }
        if (month < 0 || month > 11 || YearMonth.of(year, month + 1).isBefore(first)
                || YearMonth.of(year, month + 1).isAfter(YearMonth.now()) || width < 1 || height < 1 || width > 4096 || height > 4096) {
            return StubServer.Answer.text(400, "no chart for year " + r.get("year") + ", month " + r.get("month") + " at " + r.get("width") + "x" + r.get("height"));
        }
        BufferedImage placeholder = ImageIO.read(StubServer.class.getResource("img/chart.png"));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, placeholder.getRGB(0, 0));
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new StubServer.Answer(200, "image/png", png.toByteArray());
    }

    // ---- ads and shared pages ------------------------------------------------------------------

    private JsonObject ad(JsonObject a) {
        return obj("id", s(a, "id"), "image_gb", s(a, "image"), "image_en", s(a, "image"), "image_zh", s(a, "image"),
                "target", s(a, "target"), "url_gb", s(a, "url") + "?lang=gb", "url_en", s(a, "url") + "?lang=en", "url_zh", s(a, "url") + "?lang=zh");
    }

    /** AdResponse for adtype "all" (splash and banners), "splash" or "banner_main". */
    private Object adList(StubServer.Req r) {
        String type = r.get("adtype");
        JsonObject splash = null;
        JsonArray banners = new JsonArray();
        for (JsonElement e : data.root.getAsJsonArray("ads")) {
            JsonObject a = e.getAsJsonObject();
            if ("splash".equals(s(a, "type")) && ("all".equals(type) || "splash".equals(type)) && splash == null) splash = ad(a);
            if ("banner_main".equals(s(a, "type")) && ("all".equals(type) || "banner_main".equals(type))) banners.add(ad(a));
        }
        JsonObject o = new JsonObject();
        if (splash != null) o.add("splash", splash);
        if (banners.size() > 0) o.add("banner_main", banners);
        return o;
    }

    private Object sharedStock(StubServer.Req r) {
        JsonObject o = data.stockDetail(r.get("serial"), lang(r), true);
        if (o == null) return StubServer.Answer.text(404, "no such stock");
        JsonObject x = o.getAsJsonObject("stock").getAsJsonObject("stock_detail");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + PushRoutes.html(s(x, "stock_name")) + "</title></head><body><h1>"
                + PushRoutes.html(s(x, "stock_name")) + "</h1><p>" + PushRoutes.html(s(x, "full_addr")) + "</p><p>"
                + PushRoutes.html(s(x, "description")) + "</p></body></html>";
    }

    private Object sharedNews(StubServer.Req r) {
        JsonObject n = data.firsthandNews.get(r.get("id"));
        if (n == null) return StubServer.Answer.text(404, "no such news");
        String lang = lang(r);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + PushRoutes.html(t(n.get("title"), lang)) + "</title></head><body><h1>"
                + PushRoutes.html(t(n.get("title"), lang)) + "</h1>" + t(n.get("content"), lang) + "</body></html>";
    }

    private Object sharedAgent(StubServer.Req r) {
        JsonObject a = data.agents.get(r.get("licence"));
        if (a == null) return StubServer.Answer.text(404, "no such agent");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + PushRoutes.html(data.agentName(a, "en")) + "</title></head><body><h1>"
                + PushRoutes.html(data.agentName(a, lang(r))) + "</h1><p>" + PushRoutes.html(s(a, "licence_no")) + "</p></body></html>";
    }
}
