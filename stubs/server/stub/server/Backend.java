// Stands in for the app's backend server: HTTP routing, tokens, stored users/images, seed data and the start API.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    interface Handler { Object handle(Req r) throws Exception; }

    /** An HTTP error answer (401, 404, ...). */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /** A non-JSON answer (images, pages). */
    static final class Raw {
        final String type; final byte[] bytes;
        Raw(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
    }

    static final class Req {
        Matcher m; Map<String, List<String>> query; JsonObject body; String me;
        String p(int i) { return m.group(i); }
        String q(String k) { List<String> v = query.get(k); return v == null ? null : v.get(0); }
        String s(String k) { return str(body, k); }
    }

    private static final class Route {
        final String method; final Pattern pattern; final boolean auth; final Handler h;
        Route(String method, Pattern pattern, boolean auth, Handler h) { this.method = method; this.pattern = pattern; this.auth = auth; this.h = h; }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String[] USER_KEYS = {"mobileAppVersion", "countryName", "desc", "location", "countryCode", "locationId",
            "primaryMobileNumber", "userType", "pinCode", "emailID", "name", "id", "company", "profilePic", "rating", "password",
            "remarks", "peopleVoted", "totalFeedbackNumber", "prospect", "verified", "callEnable", "registered", "createdAt", "accountState"};

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;
    private volatile String serverVersion = System.getProperty("stub.serverVersion", "1.0.0");
    final Random random = new Random();
    final JsonObject seed;

    // Stored state shared by the route classes (guarded by this).
    final Map<String, JsonObject> users = new LinkedHashMap<>();          // id -> the 25 keys of api/users
    final Map<String, String> deviceTokens = new HashMap<>();             // userId -> FCM token
    final Map<String, String> tokens = new HashMap<>();                   // access token -> userId
    final Map<String, Set<String>> contacts = new HashMap<>();            // userId -> normalised phone numbers
    final Map<String, JsonObject> ads = new LinkedHashMap<>();            // adId -> stored ad
    final List<JsonObject> communications = new ArrayList<>();            // {adsId, fromUserId, toUserId, type, date}
    final Map<String, List<JsonObject>> transactions = new HashMap<>();   // userId -> paid transactions
    final Map<String, Long> primeUntil = new HashMap<>();                 // userId -> membership end (ms)
    final List<JsonObject> serviceRequests = new ArrayList<>();           // saveSvcRequirement bodies
    final Map<String, String> sms = new HashMap<>();                      // phone number -> last SMS text sent
    Catalog catalog;
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
        seed = loadSeed();
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-backend"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        route("GET", "images/([\\w.-]+)", false, r -> {
            byte[] b = images.get(r.p(1));
            if (b == null) throw new Fail(404, "no image " + r.p(1));
            return new Raw("image/jpeg", b);
        });
        new Accounts(this);
        new Catalog(this);
        new Ads(this);
    }

    public static Backend start(int port) {
        try {
            Backend b = new Backend(port);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return base; }
    public void setServerVersion(String version) { serverVersion = version; }
    public String getServerVersion() { return serverVersion; }
    /** Test-only: the service requests posted so far, as JSON text. */
    public synchronized String serviceRequests() { return GSON.toJson(serviceRequests); }

    /** Test-only: the last SMS sent to a number, as its phone receives it. */
    public synchronized String lastSms(String number) { return sms.get(number); }

    /** Test-only: records a paid gateway answer, as savePrimeTransaction does. userIdAdId is "userId,<id>" (membership plan) or "tempAdId,<ids>"/"adId,<ids>" (promote ads). */
    public synchronized void recordPaidTransaction(String userId, String planType, double amount, String userIdAdId) {
        pay(userId, planType, amount, userIdAdId, null);
    }

    /** Test-only: the operators block an account (api/users then answers verified "9"). */
    public synchronized void blockUser(String userId) {
        user(userId).addProperty("verified", "9");
    }

    void pay(String userId, String planType, double amount, String userIdAdId, String orderId) {
        user(userId);
        long now = System.currentTimeMillis();
        String[] parts = userIdAdId == null ? new String[]{"userId"} : userIdAdId.split(",");
        if (parts[0].equals("tempAdId") || parts[0].equals("adId")) {
            for (int i = 1; i < parts.length; i++)
                if (!userId.equals(str(ads.get(parts[i].trim()), "userId"))) throw new Fail(403, "not your ad: " + parts[i]);
            for (int i = 1; i < parts.length; i++) ads.get(parts[i].trim()).addProperty("sponsored", "true");
        } else {
            if (parts.length > 1 && !parts[1].trim().equals(userId)) throw new Fail(403, "membership for another user");
            JsonObject plan = seed.getAsJsonObject("primePlans").getAsJsonObject(planType == null ? "" : planType);
            if (plan == null) throw new Fail(400, "unknown plan " + planType);
            long from = Math.max(now, primeUntil.containsKey(userId) ? primeUntil.get(userId) : 0L);
            primeUntil.put(userId, from + Long.parseLong(plan.get("time").getAsString()) * 86400000L);
        }
        transactions.computeIfAbsent(userId, k -> new ArrayList<>()).add(0, obj("transactionId", orderId != null ? orderId : "TXN" + next("txn", 5000),
                "transactionDate", spaced(now), "itemPurchased", planType, "ammount", String.format(java.util.Locale.ROOT, "%.2f", amount)));
    }

    public static void main(String[] args) throws InterruptedException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + b.baseUrl());
        Thread.currentThread().join();
    }

    /** Registers a route; a pattern not starting with "/" is under /app/. */
    void route(String method, String pattern, boolean auth, Handler h) {
        routes.add(new Route(method, Pattern.compile(pattern.startsWith("/") ? pattern : "/app/" + pattern), auth, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            Req r = new Req();
            r.query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] in = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            r.body = parseBody(new String(in, StandardCharsets.UTF_8), type);
            synchronized (this) { out = dispatch(ex.getRequestMethod(), ex.getRequestURI().getPath(), r); }
        } catch (Fail f) {
            code = f.code;
            out = obj("status", "false", "message", f.getMessage());
        } catch (Exception e) {
            code = 500;
            out = obj("status", "false", "message", String.valueOf(e));
        }
        byte[] bytes = out instanceof Raw ? ((Raw) out).bytes : GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof Raw ? ((Raw) out).type : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private Object dispatch(String method, String path, Req r) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(method)) continue;
            r.m = m;
            if (route.auth) {
                r.me = tokens.get(r.q("access_token"));
                if (r.me == null) throw new Fail(401, "unknown or missing access_token");
            }
            return route.h.handle(r);
        }
        throw new Fail(pathKnown ? 405 : 404, method + " " + path);
    }

    private static Map<String, List<String>> parseQuery(String raw) throws IOException {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static JsonObject parseBody(String text, String contentType) throws IOException {
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded") && !text.trim().startsWith("{")) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, List<String>> e : parseQuery(text).entrySet()) o.addProperty(e.getKey(), e.getValue().get(0));
            return o;
        }
        if (text.trim().isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "body is not JSON");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    // ---- seed and images ----

    private JsonObject loadSeed() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("seed.json");
        String text;
        if (in != null) {
            try (InputStream s = in) { text = new String(readAll(s), StandardCharsets.UTF_8); }
        } else {
            File f = new File(System.getProperty("stub.seed", "stubs/server/stub/server/seed.json"));
            text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        return resolve(JsonParser.parseString(text)).getAsJsonObject();
    }

    /** Turns seed paths "images/x.jpg" and "pages/x" into absolute URLs; seed images get a generated picture. */
    private JsonElement resolve(JsonElement e) throws IOException {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolve(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("images/") && !images.containsKey(s.substring(7))) images.put(s.substring(7), picture(s.hashCode()));
            if (s.startsWith("images/") || s.startsWith("pages/")) return new JsonPrimitive(base + s);
        }
        return e;
    }

    private static byte[] picture(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", o);
        return o.toByteArray();
    }

    /** Stores an uploaded Base64 picture and returns its URL; a value that already is a URL is kept. */
    String saveImage(String value, String prefix) {
        if (value == null || value.isEmpty() || value.equals("null") || value.startsWith("http")) return value;
        String b64 = value.startsWith("data:") ? value.substring(value.indexOf(',') + 1) : value;
        byte[] bytes;
        try { bytes = Base64.getMimeDecoder().decode(b64); } catch (IllegalArgumentException e) { throw new Fail(400, "picture is not Base64"); }
        if (bytes.length == 0) throw new Fail(400, "empty picture");
        String name = prefix + "_" + next("image", 1) + ".jpg";
        images.put(name, bytes);
        return base + "images/" + name;
    }

    String next(String kind, int start) {
        return String.valueOf(seq.merge(kind, start, (a, b) -> a + 1));
    }

    // ---- users ----

    JsonObject user(String id) {
        JsonObject u = id == null ? null : users.get(id);
        if (u == null) throw new Fail(404, "unknown user " + id);
        return u;
    }

    static String digits(String s) { return s == null ? "" : s.replaceAll("\\D", ""); }

    /** A phone-book number as "+<country><number>", using the owner's country code when it has none. */
    static String normalise(String number, String countryCode) {
        String n = number == null ? "" : number.replaceAll("[\\s()-]", "");
        if (n.startsWith("+")) return "+" + digits(n);
        n = digits(n).replaceFirst("^0+", "");
        return n.isEmpty() ? "" : (countryCode == null || countryCode.isEmpty() ? "+91" : countryCode) + n;
    }

    static String phone(JsonObject u) { return normalise(str(u, "primaryMobileNumber"), str(u, "countryCode")); }

    /** A user by number, with or without the country code. */
    JsonObject userByPhone(String number) {
        String d = digits(number);
        if (d.isEmpty()) return null;
        for (JsonObject u : users.values())
            if (d.equals(digits(phone(u))) || d.equals(digits(str(u, "primaryMobileNumber")))) return u;
        return null;
    }

    /** The poster block of an ad. */
    JsonObject poster(JsonObject u) {
        String id = str(u, "id");
        return obj("id", id, "mobileAppVersion", str(u, "mobileAppVersion"), "deviceRegistrationId", deviceTokens.get(id),
                "primaryMobileNumber", str(u, "primaryMobileNumber"), "company", str(u, "company"), "location", str(u, "location"),
                "locationId", str(u, "locationId"), "name", str(u, "name"), "commTypeId", "", "desc", str(u, "desc"),
                "pinCode", str(u, "pinCode"), "emailID", str(u, "emailID"), "profilePic", u.get("profilePic"),
                "userType", str(u, "userType"), "accountState", str(u, "accountState"), "registered", "true".equals(str(u, "registered")),
                "rating", str(u, "rating"), "callEnable", str(u, "callEnable"), "verified", str(u, "verified"));
    }

    /** A user row of the friend/match/call-log lists (ABMutualFriend). */
    JsonObject friend(JsonObject u) {
        JsonObject f = poster(u);
        f.addProperty("user_id", str(u, "id"));
        f.addProperty("countryCode", str(u, "countryCode"));
        f.addProperty("orgId", str(u, "company"));
        return f;
    }

    // ---- JSON helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object x : (Iterable<?>) v) a.add(el(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    static JsonObject data(Object v) { return obj("data", v); }
    static JsonObject ok() { return obj("status", "true"); }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String req(Req r, String k) {
        String v = r.s(k);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, "missing " + k);
        return v.trim();
    }

    static int num(String s, int fallback) {
        try { return s == null ? fallback : (int) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return fallback; }
    }

    static String iso(long ms) { return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(ms)); }
    static String spaced(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)); }

    static <T> List<T> page(List<T> all, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), all.size());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(limit, 0))));
    }

    static String token() { return UUID.randomUUID().toString().replace("-", ""); }

    static Set<String> set() { return new LinkedHashSet<>(); }
}
