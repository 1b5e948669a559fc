// Stands in for the app's backend server: states/districts, commodities, banners and mandi-rate routes.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stub.server.Backend.*;

final class Catalog {
    private final Backend b;
    private final Map<String, JsonObject> cards = new LinkedHashMap<>();   // market-rate cards by id
    final Map<String, Integer> interest = new HashMap<>();                 // commodityId -> updateTradingGeneral count

    Catalog(Backend b) {
        this.b = b;
        b.catalog = this;
        b.route("GET", "states", false, r -> data(b.seed.get("states")));
        b.route("GET", "districts/(\\d+)", false, r -> {
            JsonArray out = new JsonArray();
            if (state(b, r.p(1)) == null) throw new Fail(404, "unknown state " + r.p(1));
            for (JsonElement d : b.seed.getAsJsonArray("districts"))
                if (d.getAsJsonArray().get(2).getAsString().equals(r.p(1))) out.add(el(list(d.getAsJsonArray().get(0), d.getAsJsonArray().get(1))));
            return data(out);
        });
        b.route("GET", "getDistrict/(\\d+)", false, r -> {
            JsonObject d = district(b, r.p(1));
            if (d == null) throw new Fail(404, "unknown district " + r.p(1));
            return data(d);
        });
        b.route("GET", "FetchCommodities", false, r -> data(b.seed.get("commodities")));
        b.route("GET", "commodityType", false, r -> {
            JsonArray out = new JsonArray();
            for (JsonElement t : b.seed.getAsJsonArray("commodityTypes")) {
                String id = str(t.getAsJsonObject(), "id");
                int count = 0;
                for (JsonObject ad : b.ads.values()) if (id.equals(str(ad, "commTypeId"))) count++;
                out.add(obj("commodityTypeId", id, "commodityName", str(t.getAsJsonObject(), "name"), "commodityCount", String.valueOf(count),
                        "commodityUrl", str(t.getAsJsonObject(), "iconUrl")));
            }
            return data(out);
        });
        b.route("GET", "commoditySearch/(\\w+)/(\\d+)/(\\d+)/?", false, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement c : b.seed.getAsJsonArray("commodities")) {
                JsonArray row = c.getAsJsonArray();
                if (row.get(2).getAsString().equals(r.p(1)))
                    out.add(obj("commodityId", row.get(0).getAsString(), "addCount", String.valueOf(adCount(row.get(0).getAsString())),
                            "commodityName", row.get(1).getAsString(), "iconUrl", row.get(5).getAsString(), "priority", row.get(3).getAsString()));
            }
            out.sort(Comparator.comparingInt(o -> num(str(o, "priority"), 0)));
            return data(page(out, num(r.p(2), 0), num(r.p(3), 100)));
        });
        b.route("GET", "getPopularCommodities", false, r -> {
            List<String> ids = new ArrayList<>();
            for (JsonElement c : b.seed.getAsJsonArray("commodities"))
                if (popularity(c.getAsJsonArray().get(0).getAsString()) > 0) ids.add(c.getAsJsonArray().get(0).getAsString());
            ids.sort((x, y) -> popularity(y) - popularity(x));
            return data(ids);
        });
        b.route("GET", "getQuality/(\\w+)", false, r -> {
            JsonArray out = new JsonArray();
            JsonElement q = b.seed.getAsJsonObject("qualities").get(r.p(1));
            if (q != null) for (JsonElement x : q.getAsJsonArray()) out.add(obj("id", x.getAsJsonArray().get(0), "qualityName", x.getAsJsonArray().get(1)));
            return data(out);
        });
        b.route("GET", "getAllAdvertisementBanner", false, r -> data(b.seed.get("banners")));
        b.route("GET", "pages/(.+)", false, r -> {
            JsonElement page = b.seed.getAsJsonObject("pages").get(r.p(1));
            if (page == null) throw new Fail(404, "no page " + r.p(1));
            return new Raw("text/html; charset=utf-8", page.getAsString().getBytes(StandardCharsets.UTF_8));
        });
        b.route("GET", "getAvgPriceFromState/(\\w+)/(\\w+)(/.*)?", false, this::averages);
        b.route("POST", "createMarketRateCard", true, r -> {
            String commodityId = req(r, "commodityId");
            if (commodity(b, commodityId) == null) throw new Fail(400, "unknown commodity " + commodityId);
            String id = b.next("card", 1);
            cards.put(id, obj("id", id, "K_Card_userId", r.me, "commodityId", commodityId, "commodityName", commodity(b, commodityId).get(1).getAsString(),
                    "createdAt", iso(System.currentTimeMillis()), "cardState", req(r, "stateName"), "cardDistrict", req(r, "districtName")));
            return data(obj("id", id));
        });
        b.route("GET", "getUserMarketCards/(\\w+)", false, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : cards.values()) if (r.p(1).equals(str(c, "K_Card_userId"))) out.add(c);
            return data(out);
        });
        b.route("GET", "searchUserMarketrateCard/(\\w+)", false, this::cardRates);
        b.route("DELETE", "deleteMarketSearchCard/(\\w+)", false, r -> {
            if (cards.remove(r.p(1)) == null) throw new Fail(404, "unknown card " + r.p(1));
            return ok();
        });
        b.route("GET", "getGovtCommodities", false, r -> {
            Map<String, JsonObject> out = new LinkedHashMap<>();
            for (JsonElement x : b.seed.getAsJsonArray("rates")) {
                String id = str(x.getAsJsonObject(), "commodityId");
                out.put(id, obj("id", id, "name", commodity(b, id).get(1).getAsString()));
            }
            return data(out.values());
        });
        b.route("GET", "getMarkets/(\\w+)", false, r -> {
            Map<String, JsonObject> out = new LinkedHashMap<>();
            for (JsonElement x : b.seed.getAsJsonArray("rates")) {
                JsonObject rate = x.getAsJsonObject();
                if (!r.p(1).equals(str(rate, "commodityId")) || out.containsKey(str(rate, "marketName"))) continue;
                JsonObject m = district(b, str(rate, "districtId")).deepCopy();
                m.addProperty("id", String.valueOf(out.size() + 1));
                m.addProperty("name", str(rate, "marketName"));
                out.put(str(rate, "marketName"), m);
            }
            return data(out.values());
        });
    }

    int adCount(String commodityId) {
        int n = 0;
        for (JsonObject ad : b.ads.values()) if (commodityId.equals(str(ad, "commodityId"))) n++;
        return n;
    }

    private int popularity(String commodityId) { return adCount(commodityId) + interest.getOrDefault(commodityId, 0); }

    /** Per-district averages of the stored rate rows of a commodity in a state (0 = all states). */
    private Object averages(Req r) {
        if (commodity(b, r.p(1)) == null) throw new Fail(404, "unknown commodity " + r.p(1));
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (JsonElement x : b.seed.getAsJsonArray("rates")) {
            JsonObject rate = x.getAsJsonObject();
            JsonObject d = district(b, str(rate, "districtId"));
            if (!r.p(1).equals(str(rate, "commodityId")) || !(r.p(2).equals("0") || r.p(2).equals(str(d, "stateId")))) continue;
            double[] s = sums.computeIfAbsent(str(d, "districtId"), k -> new double[4]);
            s[0] += num(str(rate, "minPrice"), 0); s[1] += num(str(rate, "maxPrice"), 0); s[2] += num(str(rate, "modalPrice"), 0); s[3]++;
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            JsonObject d = district(b, e.getKey());
            double[] s = e.getValue();
            out.add(obj("districtName", str(d, "districtName"), "districtId", e.getKey(), "stateName", str(d, "stateName"),
                    "minPrice", String.valueOf(Math.round(s[0] / s[3])), "maxPrice", String.valueOf(Math.round(s[1] / s[3])),
                    "modalPrice", String.valueOf(Math.round(s[2] / s[3]))));
        }
        return data(out);
    }

    /** The rate rows of a card's commodity in its district (or its whole state when the district is not known). */
    private Object cardRates(Req r) throws Exception {
        JsonObject card = cards.get(r.p(1));
        if (card == null) throw new Fail(404, "unknown card " + r.p(1));
        boolean districtKnown = false;
        for (JsonElement y : b.seed.getAsJsonArray("districts")) districtKnown |= y.getAsJsonArray().get(1).getAsString().equalsIgnoreCase(str(card, "cardDistrict"));
        List<JsonObject> out = new ArrayList<>();
        int n = 0;
        for (JsonElement x : b.seed.getAsJsonArray("rates")) {
            JsonObject rate = x.getAsJsonObject();
            JsonObject d = district(b, str(rate, "districtId"));
            n++;
            boolean here = districtKnown ? str(d, "districtName").equalsIgnoreCase(str(card, "cardDistrict")) : str(d, "stateName").equalsIgnoreCase(str(card, "cardState"));
            if (!str(card, "commodityId").equals(str(rate, "commodityId")) || !here) continue;
            long seconds = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(str(rate, "arrivalDate")).getTime() / 1000;
            out.add(obj("id", String.valueOf(n), "name", str(card, "commodityName"), "timestamp", String.valueOf(seconds),
                    "marketName", str(rate, "marketName"), "variety", str(rate, "variety"), "arrivalDate", str(rate, "arrivalDate"),
                    "minPrice", str(rate, "minPrice"), "maxPrice", str(rate, "maxPrice"), "modalPrice", str(rate, "modalPrice"),
                    "districtName", str(d, "districtName"), "updatedAt", str(rate, "arrivalDate")));
        }
        Comparator<JsonObject> byDate = Comparator.comparing(o -> str(o, "arrivalDate"));
        out.sort("false".equals(r.q("OrderByAsc")) ? byDate.reversed() : byDate);
        return data(page(out, num(r.q("pageNumber"), 0), num(r.q("pageSize"), 50)));
    }

    static JsonArray commodity(Backend b, String id) {
        for (JsonElement c : b.seed.getAsJsonArray("commodities")) if (c.getAsJsonArray().get(0).getAsString().equals(id)) return c.getAsJsonArray();
        return null;
    }

    static JsonObject commodityType(Backend b, String id) {
        for (JsonElement t : b.seed.getAsJsonArray("commodityTypes")) if (str(t.getAsJsonObject(), "id").equals(id)) return t.getAsJsonObject();
        return null;
    }

    static String state(Backend b, String id) {
        for (JsonElement s : b.seed.getAsJsonArray("states")) if (s.getAsJsonArray().get(0).getAsString().equals(id)) return s.getAsJsonArray().get(1).getAsString();
        return null;
    }

    /** {districtId, districtName, stateId, stateName} of a seed district, or null. */
    static JsonObject district(Backend b, String id) {
        for (JsonElement x : b.seed.getAsJsonArray("districts")) {
            JsonArray d = x.getAsJsonArray();
            if (d.get(0).getAsString().equals(id))
                return obj("districtId", d.get(0), "districtName", d.get(1), "stateId", d.get(2), "stateName", state(b, d.get(2).getAsString()));
        }
        return null;
    }

    private static List<Object> list(Object... xs) { return java.util.Arrays.asList(xs); }
}
