// Stands in for the app's backend server: ad posting, ad lists and searches, matches, call logs and the keyword search server.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stub.server.Backend.*;

final class Ads {
    private final Backend b;
    private final Map<String, String[]> lastPost = new HashMap<>();   // userId -> {body, adId, time}: a retried POST gives the same ad

    Ads(Backend b) {
        this.b = b;
        b.route("POST", "api/m/saveNetworkAdvertisement/?(.*)", true, this::save);
        b.route("GET", "api/m/getNetworkAdvertisement/(\\d+)/(\\d+)/?", true, r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject ad : live()) if (r.me.equals(str(ad, "userId"))) mine.add(ad);
            return obj("count", mine.size(), "data", render(page(mine, num(r.p(1), 0), num(r.p(2), 1000))));
        });
        b.route("GET", "getAllMyNetworkAds/(\\w+)", false, r -> {
            Set<String> book = b.contacts.getOrDefault(str(b.user(r.p(1)), "id"), set());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ad : live())
                if (!r.p(1).equals(str(ad, "userId")) && book.contains(phone(b.user(str(ad, "userId"))))) out.add(ad);
            return obj("count", out.size(), "data", render(out));
        });
        b.route("GET", "filteradvertisement/+([^/]*)/(\\d+)/(\\d+)/?", false, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ad : live()) {
                boolean all = true;
                for (String pair : r.p(1).split(",")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) all &= matches(ad, pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
                if (all) out.add(ad);
            }
            return obj("count", out.size(), "data", render(page(out, num(r.p(2), 0), num(r.p(3), 10))));
        });
        b.route("POST", "api/m/userSearchAds", true, r -> {
            String commodity = r.s("commodityId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ad : live())
                if (matches(ad, "commodityId", commodity) && matches(ad, "adType", r.s("adType")) && matches(ad, "location", r.s("location"))
                        && (commodity != null && !commodity.isEmpty()
                            || matches(ad, "commTypeId", r.s("commTypeId")) && matches(ad, "commTypeId", r.s("commType")))) out.add(ad);
            return obj("searchAds_size", out.size(), "data", render(page(out, num(r.s("pageNumber"), 0), num(r.s("pageSize"), 10))));
        });
        b.route("POST", "api/m/searchAds", true, r -> {
            List<JsonObject> out = new ArrayList<>();
            if (r.s("id") != null) {
                if (b.ads.containsKey(r.s("id"))) out.add(b.ads.get(r.s("id")));
            } else {
                for (JsonObject ad : live()) if (matches(ad, "location", r.s("location"))) out.add(ad);
            }
            return data(render(out));
        });
        b.route("GET", "getAllAdvertisement/(\\d+)/(\\d+)/?", false, r -> obj("adCount", live().size(), "data", render(page(live(), num(r.p(1), 0), num(r.p(2), 10)))));
        b.route("GET", "favoriteAdvertisements/(.*)", false, r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : r.p(1).replaceAll("[\\[\\]\\s]", "").split(",")) if (b.ads.containsKey(id)) out.add(b.ads.get(id));
            return data(render(out));
        });
        b.route("GET", "getTradingCommunity/(\\w*)", false, r -> {
            JsonObject ad = b.ads.get(r.p(1));
            if (ad == null) throw new Fail(404, "unknown ad " + r.p(1));
            Set<String> people = set();
            for (JsonObject other : live())
                if (str(ad, "commodityId").equals(str(other, "commodityId")) && !str(ad, "adType").equals(str(other, "adType"))
                        && !str(ad, "userId").equals(str(other, "userId"))) people.add(str(other, "userId"));
            List<JsonObject> out = new ArrayList<>();
            for (String id : people) out.add(b.friend(b.user(id)));
            return obj("response", out.isEmpty() ? null : out);
        });
        b.route("GET", "getcalllogs/(\\w*)", false, r -> {
            Map<String, JsonObject> callers = new java.util.LinkedHashMap<>();
            List<JsonObject> comms = new ArrayList<>(b.communications);
            Collections.reverse(comms);
            for (JsonObject c : comms) {
                String from = str(c, "fromUserId");
                if (!r.p(1).equals(str(c, "adsId")) || from.equals(str(c, "toUserId")) || callers.containsKey(from)) continue;
                JsonObject f = b.friend(b.user(from));
                f.addProperty("communicationType", "chat".equals(str(c, "type")) ? "Chat" : "Call");
                f.addProperty("date", str(c, "date"));
                callers.put(from, f);
            }
            return data(callers.values());
        });
        b.route("POST", "saveCommunication", true, this::communicate);
        b.route("DELETE", "deleteNetworkAdvertisement/(\\w+)", true, r -> {
            JsonObject ad = b.ads.get(r.p(1));
            if (ad == null) throw new Fail(404, "unknown ad " + r.p(1));
            if (!r.me.equals(str(ad, "userId"))) throw new Fail(403, "not your ad");
            b.ads.remove(r.p(1));
            return ok();
        });
        b.route("POST", "updateTradingGeneral", true, r -> {
            String id = req(r, "commodityId");
            if (Catalog.commodity(b, id) == null) throw new Fail(400, "unknown commodity " + id);
            b.catalog.interest.merge(id, 1, Integer::sum);
            return ok();
        });
        b.route("GET", "/solr/e_mandi/select", false, this::select);
    }

    /** Stored ads, newest first. */
    private List<JsonObject> live() {
        List<JsonObject> all = new ArrayList<>(b.ads.values());
        Collections.reverse(all);
        return all;
    }

    private boolean matches(JsonObject ad, String key, String value) {
        if (value == null || value.trim().isEmpty()) return true;
        value = value.trim();
        switch (key) {
            case "userType": return value.equals(str(b.users.get(str(ad, "userId")), "userType"));
            case "location": return matches(ad, value.split(",", 2)[0].trim(), value.contains(",") ? value.split(",", 2)[1] : "");
            case "state_id":
            case "district_id": {
                JsonObject d = Catalog.district(b, str(ad, "locationId"));
                String prefix = key.equals("state_id") ? "state" : "district";
                return d != null && (value.equals(str(d, prefix + "Id")) || value.equalsIgnoreCase(str(d, prefix + "Name")));
            }
            case "commTypeId":
            case "commodityId":
            case "adType": return value.equalsIgnoreCase(str(ad, key));
            default: return true;
        }
    }

    private Object save(Req r) {
        if (!r.p(1).isEmpty() && !r.p(1).equals("null") && !r.p(1).equals(r.me)) throw new Fail(403, "path user is not the token's user");
        String body = r.body.toString();
        String[] last = lastPost.get(r.me);
        if (last != null && last[0].equals(body) && System.currentTimeMillis() - Long.parseLong(last[2]) < 60000 && b.ads.containsKey(last[1]))
            return data("New advertisement saved with id [ " + last[1] + " ]");
        String adType = req(r, "adType");
        if (!adType.equals("Buying") && !adType.equals("Selling")) throw new Fail(400, "adType must be Buying or Selling");
        String cid = req(r, "commodityId");
        JsonArray commodity = Catalog.commodity(b, cid);
        if (commodity == null) throw new Fail(400, "unknown commodity " + cid);
        JsonObject u = b.user(r.me);
        String id = b.next("ad", 101);
        String locationId = r.s("locationId") == null || r.s("locationId").isEmpty() ? str(u, "locationId") : r.s("locationId");
        JsonObject district = Catalog.district(b, locationId);
        String location = r.s("location") != null && !r.s("location").trim().isEmpty() ? r.s("location")
                : district != null ? str(district, "districtName") + ", " + str(district, "stateName") : str(u, "location");
        String qualityId = r.s("qualityId"), qualityName = r.s("qualityName");
        JsonElement qualities = b.seed.getAsJsonObject("qualities").get(cid);
        if (qualityName == null && qualities != null)
            for (JsonElement q : qualities.getAsJsonArray()) if (q.getAsJsonArray().get(0).getAsString().equals(qualityId)) qualityName = q.getAsJsonArray().get(1).getAsString();
        JsonArray images = new JsonArray();
        JsonElement list = r.body.get("networkingAdImageList");
        if (list != null && list.isJsonArray())
            for (JsonElement img : list.getAsJsonArray()) {
                String url = img.isJsonObject() ? b.saveImage(str(img.getAsJsonObject(), "imageUrl"), "ad" + id) : null;
                if (url != null && !url.isEmpty()) images.add(obj("id", b.next("adimage", 1), "imageUrl", url));
            }
        long now = System.currentTimeMillis();
        b.ads.put(id, obj("id", id, "userId", r.me, "commodityId", cid, "commTypeId", commodity.get(2).getAsString(), "adType", adType,
                "addStatus", "Active", "description", r.s("description") == null ? "" : r.s("description"), "quantity", r.s("quantity"),
                "location", location, "locationId", locationId, "marketType", r.s("marketType") == null ? "DOMESTIC" : r.s("marketType"),
                "variety", r.s("variety") == null ? "" : r.s("variety"), "qualityId", qualityId, "qualityName", qualityName,
                "supply", r.s("supply"), "grade", r.s("grade"), "partyLocationLevel", r.s("partyLocationLevel"), "sponsored", "false",
                "createdAt", iso(now), "updatedAt", iso(now), "images", images));
        lastPost.put(r.me, new String[]{body, id, String.valueOf(now)});
        return data("New advertisement saved with id [ " + id + " ]");
    }

    private Object communicate(Req r) {
        String adsId = r.s("adsId");
        JsonObject ad = adsId == null ? null : b.ads.get(adsId);
        JsonObject to = r.s("toUserId") == null ? null : b.users.get(r.s("toUserId"));
        if (to == null) to = b.userByPhone(r.s("toMobileNumber"));
        if (to == null && ad != null) to = b.users.get(str(ad, "userId"));
        String type = r.s("type") == null ? "call" : r.s("type").toLowerCase();
        if (!type.equals("call") && !type.equals("chat")) throw new Fail(400, "type must be call or chat");
        b.communications.add(obj("adsId", ad == null ? null : adsId, "fromUserId", r.me, "toUserId", to == null ? null : str(to, "id"),
                "toMobileNumber", r.s("toMobileNumber"), "type", type, "date", iso(System.currentTimeMillis())));
        return ok();
    }

    /** The keyword search server: every fq is a prefix that some word of the ad must start with. */
    private Object select(Req r) {
        List<String> terms = new ArrayList<>();
        for (String fq : r.query.getOrDefault("fq", new ArrayList<String>())) {
            // The part of each fq before its first colon, normally a field name, is dropped, and
            // so are all characters that are not letters or digits. Solr, unlike this stub,
            // applies a filter query to the field it names, so here "location:Pune" and
            // "description:Pune" filter alike.
            String t = fq.substring(fq.indexOf(':') + 1).toLowerCase().replaceAll("[^\\p{L}\\p{N}]", "");
            if (!t.isEmpty()) terms.add(t);
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject ad : live()) {
            JsonObject u = b.user(str(ad, "userId"));
            JsonObject type = Catalog.commodityType(b, str(ad, "commTypeId"));
            String text = String.join(" ", Catalog.commodity(b, str(ad, "commodityId")).get(1).getAsString(), str(type, "name"),
                    str(ad, "description"), str(ad, "location"), str(ad, "variety"), String.valueOf(str(ad, "qualityName")), str(ad, "adType"),
                    str(u, "name"), str(u, "company"), str(u, "location")).toLowerCase();
            boolean all = true;
            for (String t : terms) {
                boolean one = false;
                // A term matches when any word of the ad's joined text starts with it, so every
                // filter is a prefix match across commodity, type, description, location, variety,
                // quality, ad type and poster fields. Solr matches filter terms by its schema's
                // field analysis instead.
                for (String w : text.split("[^\\p{L}\\p{N}]+")) one |= w.startsWith(t);
                all &= one;
            }
            if (all) hits.add(ad);
        }
        int start = num(r.q("start"), 0);
        List<JsonObject> docs = new ArrayList<>();
        for (JsonObject ad : page(hits, start, num(r.q("rows"), 10))) docs.add(flat(ad));
        // Only fq, start and rows are read here; the q parameter Solr applies to every select
        // request is ignored.
        return obj("responseHeader", obj("status", 0), "response", obj("numFound", hits.size(), "start", start, "docs", docs));
    }

    /** The nested ad shape of the ad lists. */
    private List<JsonObject> render(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ad : list) {
            JsonArray c = Catalog.commodity(b, str(ad, "commodityId"));
            JsonObject type = Catalog.commodityType(b, str(ad, "commTypeId"));
            JsonObject a = obj("id", str(ad, "id"), "userId", str(ad, "userId"), "commodityId", str(ad, "commodityId"), "adType", str(ad, "adType"),
                    "addStatus", str(ad, "addStatus"), "description", str(ad, "description"), "quantity", str(ad, "quantity"),
                    "location", str(ad, "location"), "locationId", str(ad, "locationId"), "defaultValue1", "", "updatedAt", str(ad, "updatedAt"),
                    "createdAt", str(ad, "createdAt"), "marketType", str(ad, "marketType"), "variety", str(ad, "variety"),
                    "sponsored", str(ad, "sponsored"), "supply", str(ad, "supply"), "user", b.poster(b.user(str(ad, "userId"))),
                    "commodity", obj("id", str(ad, "commodityId"), "commodityName", c.get(1).getAsString(), "photoUrl", c.get(5).getAsString()),
                    "commodityType", obj("id", str(ad, "commTypeId"), "commTypeName", str(type, "name")),
                    "quality", str(ad, "qualityName") == null ? null : obj("id", str(ad, "qualityId"), "qualityName", str(ad, "qualityName")),
                    "networkingAdImageList", ad.get("images"));
            out.add(a);
        }
        return out;
    }

    /** The flat shape of the keyword search server's docs. */
    private JsonObject flat(JsonObject ad) {
        JsonObject u = b.user(str(ad, "userId"));
        JsonArray c = Catalog.commodity(b, str(ad, "commodityId"));
        List<String> urls = new ArrayList<>();
        for (JsonElement img : ad.getAsJsonArray("images")) urls.add(str(img.getAsJsonObject(), "imageUrl"));
        return obj("id", str(ad, "id"), "adType", str(ad, "adType"), "description", str(ad, "description"), "quantity", str(ad, "quantity"),
                "location", str(ad, "location"), "updatedAt", str(ad, "updatedAt"), "variety", str(ad, "variety"), "sponsored", str(ad, "sponsored"),
                "marketType", str(ad, "marketType"), "u.id", str(u, "id"), "u.primaryMobileNumber", str(u, "primaryMobileNumber"),
                "u.company", str(u, "company"), "u.location", str(u, "location"), "u.locationId", str(u, "locationId"), "u.name", str(u, "name"),
                "u.desc", str(u, "desc"), "u.pinCode", str(u, "pinCode"), "u.emailID", str(u, "emailID"), "u.profilePic", u.get("profilePic"),
                "u.type", str(u, "userType"), "u.accountState", str(u, "accountState"), "u.registered", "true".equals(str(u, "registered")),
                "u.rating", str(u, "rating"), "c.name", c.get(1).getAsString(), "c.photoUrl", c.get(5).getAsString(),
                "ct.id", str(ad, "commTypeId"), "ct.name", str(Catalog.commodityType(b, str(ad, "commTypeId")), "name"), "nai.url", urls);
    }
}
