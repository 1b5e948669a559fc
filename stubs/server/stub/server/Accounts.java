// Stands in for the app's backend server: sign-up, login, profile, contacts, friends, ratings, membership and misc routes.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static stub.server.Backend.*;

final class Accounts {
    private static final Set<String> EDITABLE = new HashSet<>(Arrays.asList("mobileAppVersion", "countryName", "desc", "location",
            "locationId", "userType", "pinCode", "emailID", "name", "company", "profilePic", "callEnable", "prospect", "remarks"));

    private final Backend b;
    private final Map<String, String> otps = new HashMap<>();          // userId -> last OTP sent
    private final Map<String, Integer> ratings = new HashMap<>();      // "rater>ratee" -> stars (0 = skipped)

    Accounts(Backend b) {
        this.b = b;
        b.route("GET", "appversion/(\\w+)", false, r -> obj("data", str(b.user(r.p(1)), "mobileAppVersion"), "Server_version", b.getServerVersion()));
        b.route("POST", "saveVisitingUser", false, this::saveVisitingUser);
        b.route("POST", "login", false, this::login);
        b.route("GET", "getFreeAccessLimit", false, r -> data(b.seed.get("limits")));
        b.route("GET", "api/users", true, r -> data(b.user(r.me)));
        b.route("POST", "api/m/registration", true, r -> {
            JsonObject u = merge(b.user(r.me), r.body);
            u.addProperty("registered", "true");
            u.addProperty("accountState", "true");
            return obj("status", "true", "data", u);
        });
        b.route("PUT", "updateprofile", true, r -> obj("status", "true", "data", merge(b.user(r.me), r.body)));
        b.route("POST", "uploadContacts", true, r -> {
            Set<String> numbers = set();
            JsonElement list = r.body.get("contacts");
            if (list == null || !list.isJsonArray()) throw new Fail(400, "missing contacts");
            for (JsonElement n : list.getAsJsonArray()) {
                String p = normalise(n.isJsonNull() ? null : n.getAsString(), str(b.user(r.me), "countryCode"));
                if (!p.isEmpty()) numbers.add(p);
            }
            b.contacts.put(r.me, numbers);
            return obj("status", "true", "count", numbers.size());
        });
        b.route("POST", "searchUsers", false, r -> {
            JsonObject u = b.users.get(r.s("userId"));
            return data(u == null ? new JsonArray() : el(Arrays.asList(b.friend(u))));
        });
        b.route("GET", "getRegisteredMandiAppFriends/(\\w+)", false, r -> data(friendsOf(r.p(1), null)));
        b.route("GET", "getMutualFriendsAndCts/(\\w+)/(\\w+)", false, r -> data(obj("mutualFriendslist", friendsOf(r.p(1), r.p(2)))));
        b.route("GET", "Usertoberated/(\\w+)", false, this::toBeRated);
        b.route("POST", "Rateuser/(\\w+)/(\\w+)/(\\d+)", false, this::rate);
        b.route("GET", "getPrimeMemberShip", false, r -> obj("response", b.seed.get("primePlans")));
        b.route("GET", "primeMember/(.*)", false, r -> {
            JsonObject u = b.userByPhone(r.p(1));
            Long until = u == null ? null : b.primeUntil.get(str(u, "id"));
            return obj("status", String.valueOf(until != null && until > System.currentTimeMillis()));
        });
        b.route("GET", "getPrimeDetails/(.*)", false, r -> {
            JsonObject u = b.userByPhone(r.p(1));
            JsonArray rows = new JsonArray();
            if (u == null) return obj("response", rows);
            Long until = b.primeUntil.get(str(u, "id"));
            for (JsonObject t : b.transactions.getOrDefault(str(u, "id"), new ArrayList<JsonObject>())) {
                JsonObject row = t.deepCopy();
                row.addProperty("primaryEndDate", until != null ? spaced(until) : str(t, "transactionDate"));
                rows.add(row);
            }
            return obj("response", rows);
        });
        b.route("POST", "savePrimeTransaction", true, r -> {
            double amount;
            try { amount = Double.parseDouble(req(r, "amount")); } catch (NumberFormatException e) { throw new Fail(400, "amount is not a number"); }
            b.pay(r.me, req(r, "planType"), amount, req(r, "userID_AdID"), r.s("orderId"));
            return ok();
        });
        b.route("POST", "/paytm_hash_prod/generateChecksum\\.php", false, this::checksum);
        b.route("POST", "saveSvcRequirement", false, r -> {
            if (r.s("desc") == null) throw new Fail(400, "missing desc");
            JsonObject row = r.body.deepCopy();
            row.addProperty("id", b.next("service", 1));
            b.serviceRequests.add(row);
            return obj("status", "true", "data", obj("id", str(row, "id")));
        });
        b.route("GET", "getFaqUser", false, r -> data(b.seed.get("faq")));
        b.route("GET", "updateToken/([^/]+)/([^/]+)/(.+)", false, r -> {
            JsonObject u = b.user(r.p(1));
            u.addProperty("mobileAppVersion", r.p(2));
            b.deviceTokens.put(r.p(1), r.p(3));
            return ok();
        });
        b.route("POST", "storeReferance", true, r -> {
            b.user(r.me).addProperty("referrer", req(r, "referrer"));
            return ok();
        });
    }

    private Object saveVisitingUser(Req r) {
        String number = digits(req(r, "primaryMobileNumber"));
        String code = r.s("countryCode") == null ? "+91" : r.s("countryCode").trim();
        if (number.length() < 4 || ("+91".equals(code) && !number.matches("[6-9]\\d{9}"))) throw new Fail(400, "invalid mobile number");
        JsonObject u = null;
        for (JsonObject x : b.users.values()) if (number.equals(str(x, "primaryMobileNumber")) && code.equals(str(x, "countryCode"))) u = x;
        if (u == null) {
            u = new JsonObject();
            for (String k : USER_KEYS) u.addProperty(k, "");
            String id = b.next("user", 1);
            u.addProperty("id", id);
            u.addProperty("primaryMobileNumber", number);
            u.addProperty("countryCode", code);
            u.add("profilePic", el(null));
            for (String k : new String[]{"rating", "peopleVoted", "totalFeedbackNumber", "verified"}) u.addProperty(k, "0");
            u.addProperty("callEnable", "true");
            u.addProperty("registered", "false");
            u.addProperty("accountState", "false");
            u.addProperty("createdAt", iso(System.currentTimeMillis()));
            b.users.put(id, u);
        }
        String id = str(u, "id");
        if (r.s("countryName") != null) u.addProperty("countryName", r.s("countryName"));
        if (r.s("mobileAppVersion") != null) u.addProperty("mobileAppVersion", r.s("mobileAppVersion"));
        if (r.s("deviceRegistrationId") != null) b.deviceTokens.put(id, r.s("deviceRegistrationId"));
        String otp = String.valueOf(1000 + b.random.nextInt(9000));
        otps.put(id, otp);
        JsonObject reply = obj("accountState", str(u, "accountState"), "registered", str(u, "registered"), "userId", id);
        // A +91 number gets its code by SMS only; the app signs other numbers in without asking, so theirs comes back here.
        if ("+91".equals(code)) b.sms.put(number, "Your MandiApp code is " + otp);
        else reply.addProperty("otp", otp);
        return data(reply);
    }

    private Object login(Req r) {
        JsonObject u = r.s("userId") != null ? b.users.get(r.s("userId")) : b.userByPhone(r.s("primaryMobileNumber"));
        if (u == null) throw new Fail(401, "unknown user");
        String id = str(u, "id");
        String number = r.s("primaryMobileNumber");
        if (number != null && !digits(number).isEmpty() && !digits(phone(u)).endsWith(digits(number))) throw new Fail(401, "number does not match");
        if (r.s("otp") == null || !r.s("otp").trim().equals(otps.get(id))) throw new Fail(401, "wrong otp");
        b.tokens.values().remove(id);
        String token = token();
        b.tokens.put(token, id);
        return data(obj("access_token", token, "userId", id));
    }

    /** Copies the editable keys of a registration/profile body onto the stored user. */
    private JsonObject merge(JsonObject u, JsonObject body) {
        String id = str(u, "id");
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!EDITABLE.contains(e.getKey()) || e.getValue().isJsonNull()) continue;
            String v = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString();
            if (e.getKey().equals("profilePic")) u.add("profilePic", el(v.isEmpty() || v.equals("null") ? null : b.saveImage(v, "profile" + id)));
            else u.addProperty(e.getKey(), v);
        }
        String type = str(u, "userType");
        if (!type.isEmpty() && !type.matches("[FTARMO]")) throw new Fail(400, "unknown userType " + type);
        if (str(body, "deviceRegistrationId") != null) b.deviceTokens.put(id, str(body, "deviceRegistrationId"));
        JsonObject d = Catalog.district(b, str(u, "locationId"));
        if (d != null && str(u, "location").isEmpty()) u.addProperty("location", str(d, "districtName") + ", " + str(d, "stateName"));
        return u;
    }

    /** Registered users in my phone book; with other set, only those also in the other user's phone book. */
    private List<JsonObject> friendsOf(String me, String other) {
        b.user(me);
        Set<String> mine = b.contacts.getOrDefault(me, set());
        Set<String> theirs = other == null ? null : b.contacts.getOrDefault(str(b.user(other), "id"), set());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : b.users.values()) {
            String id = str(u, "id"), p = phone(u);
            if (id.equals(me) || id.equals(other) || !"true".equals(str(u, "registered")) || !mine.contains(p)) continue;
            if (theirs == null || theirs.contains(p)) out.add(b.friend(u));
        }
        return out;
    }

    private Object toBeRated(Req r) {
        String me = str(b.user(r.p(1)), "id");
        Set<String> people = set();
        for (JsonObject c : b.communications) {
            String from = str(c, "fromUserId"), to = str(c, "toUserId");
            if (me.equals(from) && to != null) people.add(to);
            if (me.equals(to) && from != null) people.add(from);
        }
        JsonArray rows = new JsonArray();
        for (String id : people) {
            JsonObject u = b.users.get(id);
            if (u == null || id.equals(me) || ratings.containsKey(me + ">" + id)) continue;
            JsonArray one = new JsonArray();
            one.add(obj("id", id, "name", str(u, "name"), "location", str(u, "location"), "company", str(u, "company"), "profilePic", u.get("profilePic")));
            rows.add(one);
        }
        return data(rows);
    }

    private Object rate(Req r) {
        String rater = str(b.user(r.p(1)), "id");
        JsonObject ratee = b.user(r.p(2));
        int stars = Integer.parseInt(r.p(3));
        if (stars > 5 || rater.equals(r.p(2))) throw new Fail(400, "bad rating");
        ratings.put(rater + ">" + r.p(2), stars);
        int votes = 0, sum = 0;
        for (Map.Entry<String, Integer> e : ratings.entrySet())
            if (e.getKey().endsWith(">" + r.p(2)) && e.getValue() > 0) { votes++; sum += e.getValue(); }
        ratee.addProperty("rating", votes == 0 ? "0" : String.format(java.util.Locale.ROOT, "%.1f", (double) sum / votes));
        ratee.addProperty("peopleVoted", String.valueOf(votes));
        ratee.addProperty("totalFeedbackNumber", String.valueOf(sum));
        return obj("status", "true", "data", obj("rating", str(ratee, "rating"), "peopleVoted", str(ratee, "peopleVoted")));
    }

    /**
     * Hashes the eight sorted order fields with plain SHA-256 and no merchant key, and always
     * reports payt_STATUS 1. A payment gateway's real checksum is made with the merchant's secret
     * key.
     */
    private Object checksum(Req r) throws Exception {
        TreeMap<String, String> fields = new TreeMap<>();
        for (String k : new String[]{"MID", "ORDER_ID", "CUST_ID", "CHANNEL_ID", "TXN_AMOUNT", "WEBSITE", "CALLBACK_URL", "INDUSTRY_TYPE_ID"})
            fields.put(k, req(r, k));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) text.append(text.length() == 0 ? "" : "|").append(e.getKey()).append('=').append(e.getValue());
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes("UTF-8"))) hex.append(String.format("%02x", x));
        return obj("CHECKSUMHASH", hex.toString(), "ORDER_ID", fields.get("ORDER_ID"), "payt_STATUS", "1");
    }
}
