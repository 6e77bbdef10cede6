/*
 * Stand-in for the app's cloud backend and for the router's local setup API (under /router), for runs
 * and tests on this machine. It commands no router: one in-memory store answers the routes of
 * ../shared/API.md (§2, §5 and the appendix) from the requests and what they stored, and the control
 * routes under /_stub play the router's and the operator's side (devices, traffic, mesh nodes, records,
 * alerts, apps, portal status, firmware, state dump and reset).
 *
 * Run it alone: java -cp target/classes:<gson jar> standin.StandInServer <port>
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    // What a new box runs; firmwareLatest starts here too, so nothing is new until a run publishes it
    private static final String FACTORY_VERSION = "v1.0.0";
    private static final int PAGE = 100;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    // The whole store is one JSON tree, so /_stub/state dumps it as it is; guarded by this
    private JsonObject db = fresh();
    // The iperf3 servers started for the ports #24 hands out; stop() ends them
    private final List<Process> iperfServers = new ArrayList<>();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        iperfServers.forEach(Process::destroy);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        // The HTTP dispatcher thread keeps the process running
        System.out.println(s.getPort());
    }

    private static JsonObject fresh() {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"accounts", "codes", "access", "refresh", "networks", "boxes", "catalog", "iperf", "seq"})
            d.add(k, new JsonObject());
        d.addProperty("catalogVer", 0);
        d.addProperty("firmwareLatest", FACTORY_VERSION);
        d.add("wan", json("{'proto':'dhcp'}"));
        d.add("feedback", new JsonArray());
        d.add("config", json("{'tokenTtl':3600,'refreshTtl':2592000,'codeTtl':600}"));
        return d;
    }

    // ---- HTTP plumbing

    private static class Req {
        String method;
        String[] p;
        Map<String, String> q = new HashMap<>();
        JsonElement in;
        String account;

        /** route is "METHOD a/b/c", where a "*" segment matches any one segment */
        boolean is(String route) {
            String[] r = route.split(" ");
            String[] w = r[1].split("/");
            if (!r[0].equals(method) || w.length != p.length)
                return false;
            for (int i = 0; i < w.length; i++)
                if (!w[i].equals("*") && !w[i].equals(p[i]))
                    return false;
            return true;
        }

        JsonObject obj() {
            return in.getAsJsonObject();
        }

        JsonArray arr() {
            return in.getAsJsonArray();
        }
    }

    /** Ends a request with this status and body; S business errors are status 200 with an envelope */
    private static class Fail extends RuntimeException {
        final int status;
        final JsonElement body;

        Fail(int status, JsonElement body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        // HttpURLConnection has no PATCH, so the app posts with this header
        String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (r.method.equals("POST") && override != null)
            r.method = override.toUpperCase(Locale.ROOT);
        r.p = ex.getRequestURI().getRawPath().substring(1).split("/");
        for (int i = 0; i < r.p.length; i++)
            r.p[i] = URLDecoder.decode(r.p[i], StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null)
            for (String kv : query.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0)
                    r.q.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = ex.getRequestHeaders().getFirst("Authorization");

        int status = 200;
        String out;
        synchronized (this) {
            JsonElement body;
            try {
                r.in = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                r.account = auth != null && auth.startsWith("Bearer ") ? holder("access", auth.substring(7)) : null;
                body = route(r);
            } catch (Fail f) {
                status = f.status;
                body = f.body;
            } catch (JsonParseException | IllegalArgumentException | IllegalStateException | UnsupportedOperationException e) {
                // Malformed input: bad JSON, or a key of the wrong type
                status = 422;
                body = error(e.toString());
            } catch (RuntimeException e) {
                status = 500;
                body = error(e.toString());
            }
            out = GSON.toJson(body);
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- Answers and JSON helpers

    private static JsonObject sks(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        o.add("error", JsonNull.INSTANCE);
        return o;
    }

    private static Fail sksError(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", code + " " + message);
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.add("data", JsonNull.INSTANCE);
        o.add("error", e);
        return new Fail(200, o);
    }

    private static JsonObject plain(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static JsonObject error(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("error", text);
        return o;
    }

    private static Fail fail(int status, String text) {
        return new Fail(status, error(text));
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * The router's form of a device MAC, twelve hex digits without separators: the app puts the
     * colons in where it shows one (DeviceInformationFragment). AP and box MACs keep their form.
     */
    private static String deviceMac(JsonElement o) {
        String mac = str(o, "mac");
        if (mac == null)
            return null;
        mac = mac.replaceAll("[:\\- ]", "");
        o.getAsJsonObject().addProperty("mac", mac);
        return mac;
    }

    private static long num(JsonObject o, String key, long otherwise) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? otherwise : v.getAsLong();
    }

    private JsonObject map(String name) {
        return db.getAsJsonObject(name);
    }

    private int next(String kind) {
        int n = (int) num(map("seq"), kind, 0) + 1;
        map("seq").addProperty(kind, n);
        return n;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static JsonArray values(JsonObject map) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonElement> e : map.entrySet())
            a.add(e.getValue());
        return a;
    }

    /** Copies every key of from into to, except the ones named */
    private static void merge(JsonObject to, JsonObject from, String... skip) {
        for (Map.Entry<String, JsonElement> e : from.entrySet())
            if (!List.of(skip).contains(e.getKey()))
                to.add(e.getKey(), e.getValue().deepCopy());
    }

    // ---- Routes

    private JsonElement route(Req r) {
        String[] p = r.p;
        if (p[0].equals("_stub"))
            return control(r);
        if (r.is("GET router/wan-settings"))
            return db.get("wan");
        if (r.is("POST router/wan-settings"))
            return postWan(r.obj());
        if (r.is("POST oauth/token"))
            return token(r.obj());
        if (p[0].equals("accounts"))
            return accounts(r);
        if (r.is("POST feedbacks"))
            return feedback(r);
        if (r.account == null)
            throw fail(401, "invalid_token");
        if (p[0].equals("networks") || p[0].equals("aps"))
            return networks(r);
        if (r.is("GET iperf"))
            return iperf(r.q.get("ip"));
        if (r.is("GET apps/*/icon")) {
            JsonObject app = map("catalog").getAsJsonObject(String.valueOf(Integer.parseInt(p[1])));
            if (app == null || !app.has("icon"))
                throw fail(404, "no icon for aid " + p[1]);
            JsonObject d = new JsonObject();
            d.add("aid", app.get("aid"));
            d.add("image", app.get("icon"));
            return plain(d);
        }
        if (p[0].equals("boxes") && p.length > 2)
            return boxes(r);
        throw fail(404, "no route " + r.method + " /" + String.join("/", p));
    }

    // -- Accounts and tokens

    /** The account holding this live token of the kind ("access" or "refresh"), or null */
    private String holder(String kind, String token) {
        JsonElement t = token == null ? null : map(kind).get(token);
        return t == null || num(t.getAsJsonObject(), "exp", 0) <= now() ? null : str(t, "account");
    }

    private JsonObject grant(String account, String ttlKey) {
        JsonObject g = new JsonObject();
        g.addProperty("account", account);
        g.addProperty("exp", now() + num(map("config"), ttlKey, 0) * 1000);
        return g;
    }

    private String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private JsonElement token(JsonObject in) {
        String grantType = str(in, "grant_type");
        String account = null;
        String refresh = null;
        if ("password".equals(grantType)) {
            // Sign-in accepts the account name or its phone number
            String user = str(in, "username");
            for (Map.Entry<String, JsonElement> e : map("accounts").entrySet())
                if ((e.getKey().equals(user) || str(e.getValue(), "phone").equals(user))
                        && str(e.getValue(), "password").equals(str(in, "password")))
                    account = e.getKey();
        } else if ("refresh_token".equals(grantType)) {
            refresh = str(in, "refresh_token");
            account = holder("refresh", refresh);
        }
        if (account == null) {
            // The app logs out on a 400 unless its text holds 10004, the wrong-password code
            JsonObject e = error("invalid_grant");
            e.addProperty("error_description", refresh == null ? "10004 account or password incorrect" : "refresh token invalid or expired");
            throw new Fail(400, e);
        }
        String access = newToken();
        map("access").add(access, grant(account, "tokenTtl"));
        // A refresh gets the same refresh token back, so parallel refreshes stay valid
        if (refresh == null) {
            refresh = newToken();
            map("refresh").add(refresh, grant(account, "refreshTtl"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("access_token", access);
        out.addProperty("token_type", "bearer");
        out.addProperty("expires_in", num(map("config"), "tokenTtl", 0));
        out.addProperty("refresh_token", refresh);
        out.addProperty("refresh_expires_in", (num(map("refresh").getAsJsonObject(refresh), "exp", 0) - now()) / 1000);
        return out;
    }

    private JsonElement accounts(Req r) {
        JsonObject in = r.obj();
        // The reset routes name the account in the path
        String account = r.p.length == 3 ? r.p[1] : str(in, "account");
        JsonObject existing = map("accounts").getAsJsonObject(account);
        if (r.is("POST accounts/register-code")) {
            checkNew(account, str(in, "phone"));
            putCode("register", account, str(in, "phone"));
            return sks(null);
        }
        if (r.is("POST accounts")) {
            String phone = str(in, "phone");
            checkNew(account, phone);
            // The app's sign-up form has no code field (AccountFragment shows met_code and the
            // code link only in reset) and sends an empty code, so a code is checked only if sent
            if (!empty(str(in, "code")))
                useCode("register", account, phone, str(in, "code"));
            JsonObject a = new JsonObject();
            a.addProperty("phone", phone);
            a.addProperty("password", str(in, "password"));
            map("accounts").add(account, a);
            JsonObject d = new JsonObject();
            d.addProperty("account", account);
            return sks(d);
        }
        if (r.is("POST accounts/*/reset-password-code")) {
            if (existing == null)
                throw sksError(10008, "account not found");
            putCode("reset", account, str(existing, "phone"));
            JsonObject d = new JsonObject();
            d.add("phoneNumber", existing.get("phone"));
            return sks(d);
        }
        if (r.is("POST accounts/*/reset-password")) {
            if (existing == null)
                throw sksError(10008, "account not found");
            if (!str(existing, "phone").equals(str(in, "phoneNumber")))
                throw sksError(10009, "phone number does not match the account");
            useCode("reset", account, str(in, "phoneNumber"), str(in, "code"));
            // Tokens already issued stay valid
            existing.add("password", in.get("password"));
            return sks(null);
        }
        throw fail(404, "no route");
    }

    private void checkNew(String account, String phone) {
        if (account == null || !account.matches("[0-9a-zA-Z]{1,32}"))
            throw sksError(10002, "account must be 1-32 letters or digits");
        if (map("accounts").has(account))
            throw sksError(10003, "account already exists");
        if (phone == null || !phone.matches("\\+?[0-9]{6,20}"))
            throw sksError(10005, "phone number format is invalid");
        for (JsonElement a : values(map("accounts")))
            if (phone.equals(str(a, "phone")))
                throw sksError(10010, "phone number is used by another account");
    }

    /** No SMS is sent: the code is the phone's last 6 digits, so a run can type it */
    private void putCode(String kind, String account, String phone) {
        JsonObject c = new JsonObject();
        c.addProperty("code", phone.substring(phone.length() - 6));
        c.addProperty("phone", phone);
        c.addProperty("exp", now() + num(map("config"), "codeTtl", 0) * 1000);
        map("codes").add(kind + "/" + account, c);
    }

    private void useCode(String kind, String account, String phone, String code) {
        JsonElement c = map("codes").get(kind + "/" + account);
        if (c == null || !str(c, "phone").equals(phone) || !str(c, "code").equals(code))
            throw sksError(10007, "verification code is incorrect");
        if (num(c.getAsJsonObject(), "exp", 0) <= now())
            throw sksError(10006, "verification code has expired");
        map("codes").remove(kind + "/" + account);
    }

    // -- Networks, APs and mesh

    private JsonObject network(String account, String id) {
        JsonElement n = map("networks").get(id);
        if (n == null || !str(n, "owner").equals(account))
            throw fail(404, "network " + id + " not found");
        return n.getAsJsonObject();
    }

    private static JsonObject master(JsonObject net) {
        for (JsonElement ap : net.getAsJsonArray("apList"))
            if ("controller".equals(str(ap, "meshMode")))
                return ap.getAsJsonObject();
        throw new IllegalStateException("network without a master AP");
    }

    private static JsonObject findAp(JsonObject net, String mac) {
        for (JsonElement ap : net.getAsJsonArray("apList"))
            if (str(ap, "mac").equals(mac))
                return ap.getAsJsonObject();
        return null;
    }

    /** The network that holds the AP with this mac, or null; a mac is an AP of one network at most */
    private JsonObject networkOf(String mac) {
        for (JsonElement n : values(map("networks")))
            if (findAp(n.getAsJsonObject(), mac) != null)
                return n.getAsJsonObject();
        return null;
    }

    /** A box is keyed by its network's master AP mac, the app's PrefBoxId */
    private JsonObject box(String account, String mac) {
        JsonElement b = map("boxes").get(mac);
        if (b == null)
            throw fail(404, "box " + mac + " not found");
        network(account, str(b, "network"));
        return b.getAsJsonObject();
    }

    private static void online(JsonObject net) {
        if ("OFFLINE".equals(str(net, "status")))
            throw sksError(21022, "portal is offline");
    }

    /** The network as the app reads it; its master carries the box's SSIDs, which name the network in the app */
    private JsonObject view(JsonObject net) {
        JsonObject v = new JsonObject();
        v.add("id", net.get("id"));
        v.add("name", net.get("name"));
        JsonArray aps = net.getAsJsonArray("apList").deepCopy();
        JsonObject portal = map("boxes").getAsJsonObject(str(master(net), "mac")).getAsJsonObject("portal");
        for (JsonElement ap : aps)
            if ("controller".equals(str(ap, "meshMode")))
                ap.getAsJsonObject().add("wireless", portal.get("wireless").deepCopy());
        v.add("apList", aps);
        return v;
    }

    private JsonElement networks(Req r) {
        String[] p = r.p;
        JsonObject in = r.obj();
        if (r.is("GET networks")) {
            JsonArray a = new JsonArray();
            for (JsonElement n : values(map("networks")))
                if (str(n, "owner").equals(r.account))
                    a.add(view(n.getAsJsonObject()));
            return sks(a);
        }
        if (r.is("POST networks"))
            return sks(bind(r.account, str(in, "mac")));
        if (r.is("GET aps/*/mesh-topology")) {
            JsonObject net = map("networks").getAsJsonObject(str(box(r.account, p[1]), "network"));
            online(net);
            JsonArray nodes = new JsonArray();
            for (JsonElement e : net.getAsJsonArray("apList")) {
                JsonObject ap = e.getAsJsonObject();
                boolean root = "controller".equals(str(ap, "meshMode"));
                JsonObject n = new JsonObject();
                n.add("mac", ap.get("mac"));
                n.addProperty("state", root || ap.get("active").getAsBoolean() ? "connected" : "disconnected");
                n.add("ip", ap.get("ip"));
                n.addProperty("upstreamMac", root ? "" : p[1]);
                n.addProperty("mediumType", root ? "" : str(ap, "mediumType"));
                n.addProperty("rssi", root ? "" : str(ap, "rssi"));
                nodes.add(n);
            }
            JsonObject d = new JsonObject();
            d.add("mesh_nodes", nodes);
            return sks(d);
        }
        if (r.is("POST aps/*/name")) {
            JsonObject n = networkOf(p[1]);
            if (n != null && str(n, "owner").equals(r.account)) {
                online(n);
                if (empty(str(in, "name")))
                    throw fail(422, "name is empty");
                JsonObject ap = findAp(n, p[1]);
                ap.add("name", in.get("name"));
                return sks(ap);
            }
            throw fail(404, "AP " + p[1] + " not found");
        }
        if (!p[0].equals("networks") || p.length < 2)
            throw fail(404, "no route");
        JsonObject net = network(r.account, p[1]);
        String latest = db.get("firmwareLatest").getAsString();
        if (r.is("POST networks/*/name")) {
            String name = str(in, "name");
            if (empty(name))
                throw fail(422, "name is empty");
            net.addProperty("name", name);
            // Both SSIDs follow, since the app shows the network under its 5G SSID
            for (JsonElement w : map("boxes").getAsJsonObject(str(master(net), "mac")).getAsJsonObject("portal").getAsJsonArray("wireless"))
                w.getAsJsonObject().addProperty("name", name);
            return sks(view(net));
        }
        if (r.is("POST networks/*/restart")) {
            online(net);
            net.addProperty("restarts", num(net, "restarts", 0) + 1);
            String pending = str(net, "pending");
            for (JsonElement ap : net.getAsJsonArray("apList")) {
                ap.getAsJsonObject().addProperty("active", true);
                if (pending != null)
                    ap.getAsJsonObject().addProperty("version", pending);
            }
            net.remove("pending");
            return sks(null);
        }
        if (r.is("DELETE networks/*")) {
            map("boxes").remove(str(master(net), "mac"));
            map("networks").remove(p[1]);
            return sks(null);
        }
        if (r.is("DELETE networks/*/nodes/*")) {
            online(net);
            JsonObject ap = findAp(net, p[3]);
            if (ap == null)
                throw fail(404, "node " + p[3] + " not found");
            if (ap == master(net))
                throw fail(422, "the master AP cannot be removed");
            net.getAsJsonArray("apList").remove(ap);
            return sks(view(net));
        }
        if (r.is("GET networks/*/upgrade")) {
            JsonObject d = new JsonObject();
            d.addProperty("newVersionExist", !latest.equals(str(master(net), "version")));
            JsonObject image = new JsonObject();
            image.addProperty("version", latest);
            d.add("image", image);
            return sks(d);
        }
        if (r.is("POST networks/*/upgrade")) {
            online(net);
            if (latest.equals(str(master(net), "version")))
                throw fail(422, "no new version");
            boolean now = num(in, "now", 0) == 1;
            if (now)
                for (JsonElement ap : net.getAsJsonArray("apList"))
                    ap.getAsJsonObject().addProperty("version", latest);
            else
                net.addProperty("pending", latest);
            JsonObject d = new JsonObject();
            d.addProperty("version", latest);
            d.addProperty("scheduled", !now);
            return sks(d);
        }
        throw fail(404, "no route");
    }

    private JsonObject bind(String account, String mac) {
        if (empty(mac))
            throw fail(422, "mac is empty");
        JsonObject bound = networkOf(mac);
        if (bound != null) {
            if (!str(bound, "owner").equals(account))
                throw sksError(10001, "portal is bound to another account");
            return view(bound);
        }
        String id = "N" + next("network");
        String hex = mac.replaceAll("[^0-9A-Fa-f]", "");
        String name = "SKS-" + hex.substring(Math.max(0, hex.length() - 4));
        JsonObject ap = json("{'meshMode':'controller','apMode':'Router','active':true,'ip':''}");
        ap.addProperty("id", "AP" + next("ap"));
        ap.addProperty("mac", mac);
        // A name equal to the mac means unset
        ap.addProperty("name", mac);
        ap.addProperty("version", FACTORY_VERSION);
        JsonObject net = json("{'status':'ONLINE','apmode':'Router','wanip':'','model':'','restarts':0,'apList':[]}");
        net.addProperty("id", id);
        net.addProperty("owner", account);
        net.addProperty("name", name);
        net.getAsJsonArray("apList").add(ap);
        JsonObject box = json("{'qos':{'qos_enable':false,'qos_gaming_mode':false,'qos_download_speed':100,'qos_upload_speed':20,"
                + "'qos_priority':{'game':1,'streaming':2,'normal':3,'file':4,'p2p':4},'qos_app_priority':[]},"
                + "'portal':{'light':'enable','auto_upgrade':'disable','wireless':["
                + "{'band':'2.4G','channel':6,'password':'12345678','security':'WPA-PSK'},"
                + "{'band':'5G','channel':36,'password':'12345678','security':'WPA-PSK'}]},"
                + "'profiles':{},'avatars':{},'devices':{},'guests':{},'vpns':{},'traffic':{},'records':[],'alerts':[]}");
        box.addProperty("network", id);
        for (JsonElement w : box.getAsJsonObject("portal").getAsJsonArray("wireless"))
            w.getAsJsonObject().addProperty("name", name);
        map("networks").add(id, net);
        map("boxes").add(mac, box);
        return view(net);
    }

    private JsonElement iperf(String ip) {
        if (ip == null || !ip.matches("[0-9]{1,3}(\\.[0-9]{1,3}){3}"))
            throw fail(422, "ip must be a dotted IPv4 address");
        JsonObject ports = map("iperf");
        if (!ports.has(ip))
            ports.addProperty(ip, String.valueOf(startIperf()));
        JsonObject d = new JsonObject();
        d.add("port", ports.get(ip));
        return sks(d);
    }

    /**
     * Starts Debian's iperf3 server on a free loopback port (runs side by side must not share one) and
     * answers once it listens, so the app's client finds it. Not one-off (-1): the app runs two tests on
     * the port, download (-R) then upload, and a one-off server started again after the first refused
     * the second here.
     */
    private int startIperf() {
        try {
            int port;
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
                port = free.getLocalPort();
            }
            Process iperf = new ProcessBuilder("iperf3", "-s", "-p", String.valueOf(port), "-B", "localhost", "--forceflush")
                    .redirectErrorStream(true).start();
            iperfServers.add(iperf);
            BufferedReader out = new BufferedReader(new InputStreamReader(iperf.getInputStream(), StandardCharsets.UTF_8));
            for (String line = out.readLine(); line != null && !line.startsWith("Server listening"); line = out.readLine()) {
            }
            // Its reports are read on, so a full pipe never stalls it
            executor.execute(() -> out.lines().forEach(line -> { }));
            return port;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // -- Box data: portal, guests, VPNs, profiles, devices, QoS, traffic, usage

    private JsonElement boxes(Req r) {
        String[] p = r.p;
        JsonObject box = box(r.account, p[1]);
        JsonObject net = map("networks").getAsJsonObject(str(box, "network"));
        JsonObject portal = box.getAsJsonObject("portal");
        JsonObject guests = box.getAsJsonObject("guests");
        JsonObject vpns = box.getAsJsonObject("vpns");
        JsonObject profiles = box.getAsJsonObject("profiles");
        JsonObject devices = box.getAsJsonObject("devices");

        if (r.is("GET boxes/*/portal-status"))
            return sks(portalStatus(net, p[1]));
        if (r.is("GET boxes/*/portal-setting"))
            return sks(portal);
        if (r.is("POST boxes/*/portal-setting")) {
            online(net);
            JsonObject in = r.obj();
            for (String k : new String[]{"light", "auto_upgrade"})
                if (in.has(k)) {
                    if (!List.of("enable", "disable").contains(str(in, k)))
                        throw fail(422, k + " must be enable or disable");
                    portal.add(k, in.get(k));
                }
            // Entries merge by band
            if (in.has("wireless"))
                for (JsonElement w : in.getAsJsonArray("wireless")) {
                    JsonObject old = null;
                    for (JsonElement o : portal.getAsJsonArray("wireless"))
                        if (str(o, "band").equals(str(w, "band")))
                            old = o.getAsJsonObject();
                    if (old == null)
                        portal.getAsJsonArray("wireless").add(w.deepCopy());
                    else
                        merge(old, w.getAsJsonObject());
                }
            return sks(portal);
        }

        if (r.is("GET boxes/*/guest-networks")) {
            online(net);
            JsonObject d = new JsonObject();
            d.add("guestnetwork", values(guests));
            return sks(d);
        }
        if (r.is("POST boxes/*/guest-networks")) {
            online(net);
            JsonObject g = guest(null, r.obj());
            String id = "G" + next("guest");
            g.addProperty("id", id);
            guests.add(id, g);
            return sks(g);
        }
        if (r.is("PUT boxes/*/guest-networks/*") || r.is("DELETE boxes/*/guest-networks/*")) {
            online(net);
            if (!guests.has(p[3]))
                throw sksError(21031, "guest network not found");
            if (r.method.equals("DELETE")) {
                guests.remove(p[3]);
                return sks(null);
            }
            guests.add(p[3], guest(p[3], r.obj()));
            return sks(guests.get(p[3]));
        }

        if (r.is("GET boxes/*/vpns")) {
            JsonObject d = new JsonObject();
            d.add("vpnsetting", values(vpns));
            return sks(d);
        }
        if (r.is("POST boxes/*/vpns") || r.is("PUT boxes/*/vpns/*")) {
            online(net);
            // VPNs are keyed by name: the app's VPN id is local
            String old = p.length > 3 ? p[3] : null;
            JsonObject v = r.obj().deepCopy();
            v.remove("oldname");
            String name = str(v, "name");
            if (empty(name))
                throw fail(422, "name is empty");
            if (old != null && !vpns.has(old))
                throw sksError(21052, "VPN not found");
            if (!name.equals(old) && vpns.has(name))
                throw sksError(21051, "VPN name already exists");
            // Rebuilt so a renamed VPN keeps its place in the list
            List<Map.Entry<String, JsonElement>> entries = new ArrayList<>(vpns.entrySet());
            for (Map.Entry<String, JsonElement> e : entries)
                vpns.remove(e.getKey());
            for (Map.Entry<String, JsonElement> e : entries)
                if (e.getKey().equals(old))
                    vpns.add(name, v);
                else
                    vpns.add(e.getKey(), e.getValue());
            if (old == null)
                vpns.add(name, v);
            return sks(v);
        }
        if (r.is("DELETE boxes/*/vpns/*")) {
            online(net);
            if (vpns.remove(p[3]) == null)
                throw sksError(21052, "VPN not found");
            return sks(null);
        }

        if (r.is("GET boxes/*/related-all")) {
            JsonObject d = new JsonObject();
            d.add("name", net.get("name"));
            d.add("version", master(net).get("version"));
            d.addProperty("avc_sig_ver", String.valueOf(db.get("catalogVer").getAsInt()));
            d.addProperty("dm_sig_ver", "1");
            d.add("qos", box.get("qos"));
            d.add("profiles", values(profiles));
            d.add("devices", liveDevices(box));
            return plain(d);
        }
        if (r.is("GET boxes/*/apps")) {
            List<JsonObject> apps = new ArrayList<>();
            for (JsonElement a : values(map("catalog"))) {
                JsonObject app = a.getAsJsonObject().deepCopy();
                app.remove("icon");
                apps.add(app);
            }
            apps.sort(Comparator.comparingInt(a -> a.get("aid").getAsInt()));
            JsonArray a = new JsonArray();
            apps.forEach(a::add);
            return plain(a);
        }
        if (r.is("GET boxes/*/devices"))
            return plain(liveDevices(box));
        if (r.is("PATCH boxes/*/devices/*") || r.is("PATCH boxes/*/devices")) {
            JsonArray patches = new JsonArray();
            if (p.length > 3) {
                JsonObject one = r.obj().deepCopy();
                one.addProperty("mac", p[3]);
                patches.add(one);
            } else
                patches = r.arr();
            // All are checked before any is applied
            for (JsonElement d : patches) {
                if (!devices.has(str(d, "mac")))
                    throw fail(404, "device " + str(d, "mac") + " not found");
                String pid = str(d, "pid");
                if (!empty(pid) && !profiles.has(pid))
                    throw fail(422, "profile " + pid + " not found");
            }
            JsonArray out = new JsonArray();
            for (JsonElement d : patches) {
                JsonObject device = devices.getAsJsonObject(str(d, "mac"));
                merge(device, d.getAsJsonObject(), "mac");
                out.add(device);
            }
            return plain(p.length > 3 ? out.get(0) : out);
        }

        if (r.is("POST boxes/*/profiles")) {
            JsonObject in = r.obj();
            if (empty(str(in, "name")))
                throw fail(422, "name is empty");
            checkBedtimes(in);
            // The client's id (a draft "New") is replaced
            String id = String.valueOf(next("profile"));
            JsonObject profile = new JsonObject();
            profile.addProperty("id", id);
            merge(profile, json("{'avatar_meta':0,'layout_type':0,'internet_disable':false,'management_enable':false,"
                    + "'blocked_categories':[],'blocked_webs':[],'allowed_webs':[],'blocked_apps':[],'allowed_apps':[],"
                    + "'bed_time_enable':false,'bed_time':[]}"));
            merge(profile, in, "id");
            profiles.add(id, profile);
            return plain(profile);
        }
        if (p.length > 3 && p[2].equals("profiles") && !profiles.has(p[3]))
            throw fail(404, "profile " + p[3] + " not found");
        if (r.is("PATCH boxes/*/profiles/*")) {
            checkBedtimes(r.obj());
            merge(profiles.getAsJsonObject(p[3]), r.obj(), "id");
            return plain(profiles.get(p[3]));
        }
        if (r.is("DELETE boxes/*/profiles/*")) {
            profiles.remove(p[3]);
            box.getAsJsonObject("avatars").remove(p[3]);
            for (JsonElement d : values(devices))
                if (p[3].equals(str(d, "pid")))
                    d.getAsJsonObject().addProperty("pid", "");
            JsonObject d = new JsonObject();
            d.addProperty("id", p[3]);
            return plain(d);
        }
        if (r.is("GET boxes/*/profiles/*/avatar")) {
            JsonElement image = box.getAsJsonObject("avatars").get(p[3]);
            if (image == null)
                throw fail(404, "profile " + p[3] + " has no avatar");
            JsonObject d = new JsonObject();
            d.addProperty("id", p[3]);
            d.add("image", image);
            return plain(d);
        }
        if (r.is("PUT boxes/*/profiles/*/avatar")) {
            if (empty(str(r.obj(), "image")))
                throw fail(422, "image is empty");
            box.getAsJsonObject("avatars").add(p[3], r.obj().get("image"));
            // Reported by related-all, so the app does not download its own upload again
            int meta = next("avatar");
            profiles.getAsJsonObject(p[3]).addProperty("avatar_meta", meta);
            JsonObject d = new JsonObject();
            d.addProperty("id", p[3]);
            d.addProperty("avatar_meta", meta);
            return plain(d);
        }

        if (r.is("PATCH boxes/*/qos")) {
            merge(box.getAsJsonObject("qos"), r.obj());
            return plain(box.get("qos"));
        }
        if (r.is("GET boxes/*/traffics"))
            return plain(traffics(box, r.q.get("mac")));
        if (r.is("GET boxes/*/alerts"))
            return page(box.getAsJsonArray("alerts"), r.q);
        if (r.is("GET boxes/*/records") || r.is("GET boxes/*/records/current")) {
            // The records with the newest ts are the period still open: only records/current hands
            // them out, and the paged list holds the closed periods
            boolean current = r.is("GET boxes/*/records/current");
            long newest = 0;
            for (JsonElement e : box.getAsJsonArray("records"))
                newest = Math.max(newest, num(e.getAsJsonObject(), "ts", 0));
            JsonArray a = new JsonArray();
            for (JsonElement e : box.getAsJsonArray("records"))
                if ((num(e.getAsJsonObject(), "ts", 0) == newest) == current)
                    a.add(e);
            return current ? plain(a) : page(a, r.q);
        }
        throw fail(404, "no route");
    }

    private JsonObject portalStatus(JsonObject net, String boxId) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"status", "apmode", "wanip", "model"})
            d.add(k, net.get(k));
        d.add("version", master(net).get("version"));
        d.addProperty("id", boxId);
        return d;
    }

    private static JsonObject guest(String id, JsonObject in) {
        String name = str(in, "name");
        String security = str(in, "security");
        String password = str(in, "password");
        if (name == null || name.length() < 2 || name.length() > 32)
            throw fail(422, "name must be 2-32 characters");
        if ("OPEN".equals(security))
            password = "";
        else if (!"WPA-PSK".equals(security) || password == null || password.length() < 8 || password.length() > 63)
            throw fail(422, "security must be OPEN, or WPA-PSK with a password of 8-63 characters");
        JsonObject g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("name", name);
        g.addProperty("password", password);
        g.addProperty("security", security);
        return g;
    }

    private static void checkBedtimes(JsonObject profile) {
        if (!profile.has("bed_time"))
            return;
        for (JsonElement b : profile.getAsJsonArray("bed_time")) {
            JsonObject bedtime = b.getAsJsonObject();
            for (JsonElement day : bedtime.getAsJsonArray("days"))
                if (day.getAsInt() < 0 || day.getAsInt() > 6)
                    throw fail(422, "bedtime days are 0-6");
            for (String k : new String[]{"from", "to"})
                if (num(bedtime, k, -1) < 0 || num(bedtime, k, -1) > 1439)
                    throw fail(422, "bedtime from and to are minutes 0-1439");
        }
    }

    private static boolean forgotten(JsonObject box, String mac) {
        JsonElement d = box.getAsJsonObject("devices").get(mac);
        return d != null && str(d, "deleted_at") != null;
    }

    private static JsonArray liveDevices(JsonObject box) {
        JsonArray a = new JsonArray();
        for (JsonElement d : values(box.getAsJsonObject("devices")))
            if (!forgotten(box, str(d, "mac")))
                a.add(d);
        return a;
    }

    /** mac "ALL" sums the rates per app over all devices and keeps the shortest idle */
    private static JsonObject traffics(JsonObject box, String mac) {
        Map<Integer, JsonObject> byAid = new TreeMap<>();
        JsonArray list = new JsonArray();
        for (JsonElement e : values(box.getAsJsonObject("traffic"))) {
            JsonObject s = e.getAsJsonObject();
            if (forgotten(box, str(s, "mac")) || !("ALL".equals(mac) || str(s, "mac").equals(mac)))
                continue;
            int aid = s.get("aid").getAsInt();
            JsonObject t = byAid.get(aid);
            if ("ALL".equals(mac) && t != null) {
                t.addProperty("dlkbps", num(t, "dlkbps", 0) + num(s, "dlkbps", 0));
                t.addProperty("ulkbps", num(t, "ulkbps", 0) + num(s, "ulkbps", 0));
                t.addProperty("idle", Math.min(num(t, "idle", 0), num(s, "idle", 0)));
                continue;
            }
            t = new JsonObject();
            t.addProperty("aid", aid);
            for (String k : new String[]{"dlkbps", "ulkbps", "idle"})
                t.addProperty(k, num(s, k, 0));
            if ("ALL".equals(mac))
                byAid.put(aid, t);
            else
                list.add(t);
        }
        byAid.values().forEach(list::add);
        JsonObject d = new JsonObject();
        d.addProperty("mac", mac);
        d.add("traffic", list);
        return d;
    }

    /** Newest first, ts >= since, PAGE items from the offset in the cursor */
    private static JsonObject page(JsonArray items, Map<String, String> q) {
        long since = empty(q.get("since")) ? 0 : Long.parseLong(q.get("since"));
        int offset = empty(q.get("cursor")) ? 0 : Integer.parseInt(q.get("cursor"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : items)
            if (num(e.getAsJsonObject(), "ts", 0) >= since)
                found.add(e.getAsJsonObject());
        Collections.reverse(found);
        found.sort(Comparator.comparingLong((JsonObject e) -> num(e, "ts", 0)).reversed());
        JsonArray data = new JsonArray();
        found.subList(Math.min(offset, found.size()), Math.min(offset + PAGE, found.size())).forEach(data::add);
        JsonObject o = plain(data);
        JsonObject meta = new JsonObject();
        meta.addProperty("next_cursor", offset + PAGE < found.size() ? String.valueOf(offset + PAGE) : "");
        o.add("meta", meta);
        return o;
    }

    // -- Feedback and the router's WAN settings

    private JsonElement feedback(Req r) {
        JsonObject in = r.obj();
        long type = num(in, "type", 0);
        long frequency = num(in, "frequency", -1);
        if (type < 1 || type > 3 || frequency < 0 || frequency > 3)
            throw fail(422, "type must be 1-3 and frequency 0-3");
        JsonObject f = new JsonObject();
        f.addProperty("id", next("feedback"));
        if (r.account != null)
            f.addProperty("account", r.account);
        f.addProperty("type", type);
        f.addProperty("frequency", frequency);
        f.add("contact", in.get("contact"));
        // The app sends the text URL-encoded
        f.addProperty("text", URLDecoder.decode(str(in, "feedback") == null ? "" : str(in, "feedback"), StandardCharsets.UTF_8));
        byte[] log = in.has("log") ? Base64.getMimeDecoder().decode(str(in, "log")) : new byte[0];
        // The log's text is kept, as support would read it
        if (in.has("log"))
            f.addProperty("log", new String(log, StandardCharsets.UTF_8));
        f.add("log_name", in.get("log_name"));
        db.getAsJsonArray("feedback").add(f);
        JsonObject d = new JsonObject();
        d.add("id", f.get("id"));
        return plain(d);
    }

    private JsonElement postWan(JsonObject in) {
        String proto = str(in, "proto");
        List<String> need = "pppoe".equals(proto) ? List.of("username", "password")
                : "static".equals(proto) ? List.of("ipaddr", "netmask", "gateway") : List.of();
        if (!List.of("dhcp", "pppoe", "static").contains(String.valueOf(proto)))
            throw fail(422, "proto must be dhcp, pppoe or static");
        for (String k : need)
            if (empty(str(in, k)))
                throw fail(422, proto + " needs " + k);
        db.add("wan", in.deepCopy());
        return db.get("wan");
    }

    // ---- Control routes: the router's and the operator's side, never called by the app

    private JsonElement control(Req r) {
        String[] p = r.p;
        if (r.is("GET _stub/state"))
            return db;
        if (r.is("POST _stub/reset")) {
            db = fresh();
            return plain(null);
        }
        if (r.is("POST _stub/firmware")) {
            if (empty(str(r.obj(), "version")))
                throw fail(422, "version is empty");
            db.add("firmwareLatest", r.obj().get("version"));
            return plain(db.get("firmwareLatest"));
        }
        if (r.is("POST _stub/apps")) {
            // A new signature version makes the app fetch the catalog again
            for (JsonElement a : r.arr()) {
                String aid = String.valueOf(a.getAsJsonObject().get("aid").getAsInt());
                if (!map("catalog").has(aid))
                    map("catalog").add(aid, new JsonObject());
                merge(map("catalog").getAsJsonObject(aid), a.getAsJsonObject());
            }
            db.addProperty("catalogVer", db.get("catalogVer").getAsInt() + 1);
            return plain(db.get("catalogVer"));
        }
        if (r.is("POST _stub/networks/*/aps") || r.is("PATCH _stub/networks/*/aps/*")) {
            JsonObject net = map("networks").getAsJsonObject(p[2]);
            if (net == null)
                throw fail(404, "network " + p[2] + " not found");
            JsonObject ap;
            if (p.length > 4) {
                ap = findAp(net, p[4]);
                if (ap == null)
                    throw fail(404, "AP " + p[4] + " not found");
            } else {
                String mac = str(r.obj(), "mac");
                if (empty(mac))
                    throw fail(422, "mac is empty");
                if (networkOf(mac) != null)
                    throw fail(422, "mac " + mac + " is already an AP");
                ap = json("{'meshMode':'satellite','active':true,'ip':'','mediumType':'wireless','rssi':'-55'}");
                ap.addProperty("id", "AP" + next("ap"));
                ap.addProperty("mac", mac);
                ap.addProperty("name", mac);
                ap.add("apMode", master(net).get("apMode"));
                ap.add("version", master(net).get("version"));
                net.getAsJsonArray("apList").add(ap);
            }
            for (String k : new String[]{"active", "mediumType", "rssi", "ip"})
                if (r.obj().has(k))
                    ap.add(k, r.obj().get(k));
            return plain(ap);
        }
        if (p.length != 4 || !p[1].equals("boxes") || !r.method.equals("POST"))
            throw fail(404, "no route");
        JsonObject box = map("boxes").getAsJsonObject(p[2]);
        if (box == null)
            throw fail(404, "box " + p[2] + " not found");
        if (p[3].equals("status")) {
            JsonObject net = map("networks").getAsJsonObject(str(box, "network"));
            if (!List.of("ONLINE", "OFFLINE").contains(String.valueOf(str(r.obj(), "status"))))
                throw fail(422, "status must be ONLINE or OFFLINE");
            for (String k : new String[]{"status", "apmode", "wanip", "model"})
                if (r.obj().has(k))
                    net.add(k, r.obj().get(k));
            if (r.obj().has("apmode"))
                for (JsonElement ap : net.getAsJsonArray("apList"))
                    ap.getAsJsonObject().add("apMode", r.obj().get("apmode"));
            return plain(portalStatus(net, p[2]));
        }
        if (p[3].equals("devices")) {
            JsonObject devices = box.getAsJsonObject("devices");
            for (JsonElement e : r.arr()) {
                String mac = deviceMac(e);
                if (empty(mac))
                    throw fail(422, "mac is empty");
                if (!devices.has(mac))
                    devices.add(mac, json("{'pid':'','internet_disable':false}"));
                JsonObject d = devices.getAsJsonObject(mac);
                merge(d, e.getAsJsonObject());
                // The app unboxes last_active; a device the router sees again is no longer forgotten
                if (str(d, "last_active") == null)
                    d.addProperty("last_active", now() / 1000);
                d.remove("deleted_at");
            }
            return plain(values(devices));
        }
        if (p[3].equals("traffics")) {
            JsonObject traffic = box.getAsJsonObject("traffic");
            // The app looks every aid up in its catalog, so only 0 or a catalog aid is kept
            for (JsonElement e : r.arr()) {
                int aid = e.getAsJsonObject().get("aid").getAsInt();
                if (aid != 0 && !map("catalog").has(String.valueOf(aid)))
                    throw fail(422, "aid " + aid + " is not in the catalog");
            }
            for (JsonElement e : r.arr())
                traffic.add(deviceMac(e) + "|" + str(e, "aid"), e.deepCopy());
            return plain(values(traffic));
        }
        if (p[3].equals("records") || p[3].equals("alerts")) {
            for (JsonElement e : r.arr())
                deviceMac(e);
            box.getAsJsonArray(p[3]).addAll(r.arr().deepCopy());
            return plain(new JsonPrimitive(box.getAsJsonArray(p[3]).size()));
        }
        throw fail(404, "no route");
    }
}
