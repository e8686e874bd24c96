// Stand-in for the taxi dispatch servers, for running the app on this machine (the real hosts
// can't be had). This is the shared state: drivers from dispatch-seed.json, rides, and every
// report, heartbeat, status change and acknowledgement the app sends. Thread-safe (synchronized).
package dispatch;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchState {
    public static final String SEED = "/dispatch-seed.json";
    static final List<String> LOGS = List.of("location_reports", "heartbeats", "status_changes", "issue_reports",
            "arrivals", "pre_registrations", "registrations", "acks", "code_checks");

    private final JSONObject seed;
    private final Map<String, JSONObject> drivers = new LinkedHashMap<>();
    private final Map<String, JSONObject> rides = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>(); // ride id -> passenger code
    private final Map<String, List<JSONObject>> logs = new LinkedHashMap<>();
    private String appVersion;
    private int nextRide = 1;

    public DispatchState(String seedJson) {
        seed = parse(seedJson);
        appVersion = seed.optString("app_version", "1.1.9");
        JSONArray ds = seed.optJSONArray("drivers");
        for (int i = 0; ds != null && i < ds.length(); i++) drivers.put(ds.optJSONObject(i).optString("_id"), ds.optJSONObject(i));
        for (String l : LOGS) logs.put(l, new ArrayList<>());
    }

    /** The seed from the class path (stubs/server/resources), else from stubs/server/resources in the working folder. */
    public static DispatchState load() throws IOException {
        try (InputStream in = DispatchState.class.getResourceAsStream(SEED)) {
            if (in != null) return new DispatchState(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        return new DispatchState(Files.readString(Path.of("stubs/server/resources" + SEED)));
    }

    // ---- JSON helpers (org.json's put throws a checked exception) ----
    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(j, (String) kv[i], kv[i + 1]);
        return j;
    }
    static JSONObject put(JSONObject j, String k, Object v) {
        try { return j.put(k, v); } catch (JSONException e) { throw new IllegalArgumentException(e); }
    }
    static JSONObject parse(String s) {
        try { return new JSONObject(s); } catch (JSONException e) { throw new IllegalArgumentException(e); }
    }
    static JSONObject copy(JSONObject j) { return j == null ? null : parse(j.toString()); }
    static JSONObject ok(Object... kv) { return put(o(kv), "success", true); }
    static JSONObject fail(String error) { return error == null ? o("success", false) : o("success", false, "error", error); }
    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }
    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }
    private static JSONArray prepend(JSONArray a, Object v) {
        JSONArray r = new JSONArray().put(v);
        for (int i = 0; a != null && i < a.length(); i++) r.put(a.opt(i));
        return r;
    }
    private static JSONArray page(JSONArray all, int page, int size) {
        JSONArray r = new JSONArray();
        for (int i = (Math.max(page, 1) - 1) * size; all != null && i < all.length() && r.length() < size; i++) r.put(all.opt(i));
        return r;
    }
    private JSONObject record(String log, JSONObject entry) {
        logs.get(log).add(put(entry, "time", now()));
        return entry;
    }

    // ---- login and credentials ----
    public synchronized JSONObject login(String email, String password, String type, String apiUrl, String socketUrl) {
        if (blank(email) || blank(password)) return fail("Debe indicar correo y contraseña");
        if (!"driver".equals(type)) return fail("Tipo de usuario inválido");
        JSONObject d = drivers.values().stream().filter(x -> x.optString("email").equalsIgnoreCase(email.trim())).findFirst().orElse(null);
        if (d == null || !password.equals(d.optString("password"))) return fail("Credenciales inválidas");
        String id = d.optString("_id");
        JSONObject u = o("_id", id, "name", d.optString("name"), "email", d.optString("email"), "enterprise", d.optString("enterprise"));
        if (!d.optBoolean("no_subdomain")) put(u, "subdomain", socketUrl);
        if (d.has("device")) put(u, "device", copy(d.optJSONObject("device")));
        if (d.has("avatar")) put(u, "avatar", o("small", o("url", apiUrl + "/avatars/" + id + ".png")));
        return ok("user", u);
    }

    /** The driver id for Basic credentials "email&lt;&gt;enterprise" / password, or null. */
    public synchronized String authenticate(String username, String password) {
        int sep = username == null ? -1 : username.indexOf("<>");
        if (sep < 0 || password == null) return null;
        String email = username.substring(0, sep), enterprise = username.substring(sep + 2);
        for (JSONObject d : drivers.values())
            if (d.optString("email").equalsIgnoreCase(email) && d.optString("enterprise").equals(enterprise)
                    && d.optString("password").equals(password)) return d.optString("_id");
        return null;
    }

    // ---- driver options ----
    public synchronized JSONObject pendingService(String driverId) {
        List<JSONObject> all = new ArrayList<>(rides.values());
        Collections.reverse(all);
        for (JSONObject r : all)
            if (driverId.equals(r.optString("driver")) && (r.optString("status").equals("accepted")
                    || r.optString("status").equals("pending") && !r.has("canceled_by_passenger")))
                return ok("service", copy(r)); // a ride the passenger canceled stays only once accepted
        return o("success", false);
    }

    public synchronized JSONObject updateStatus(String driverId, String status) {
        if (!Set.of("available", "busy", "disconnected").contains(String.valueOf(status))) return fail("Estado inválido");
        JSONObject d = drivers.get(driverId);
        record("status_changes", o("driver_id", driverId, "status", status, "previous", d.optString("status")));
        put(d, "status", status);
        return ok("status", status);
    }

    public synchronized JSONObject preferencesReply(String driverId) {
        return ok("result", copy(drivers.get(driverId).optJSONObject("preferences")));
    }

    /** Stores each known preference given, typed like the stored one (booleans from "true"/"false", numbers). */
    public synchronized JSONObject updatePreferences(String driverId, Map<String, String> p) {
        JSONObject prefs = drivers.get(driverId).optJSONObject("preferences"), next = copy(prefs);
        int n = 0;
        for (String k : prefs.keySet()) {
            String v = p.get(k);
            if (v == null) continue;
            Object old = prefs.opt(k), val;
            if (old instanceof Boolean) {
                if (!v.equals("true") && !v.equals("false")) return fail("Valor inválido: " + k);
                val = Boolean.valueOf(v);
            } else if (old instanceof Number) {
                double x;
                try { x = Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return fail("Valor inválido: " + k); }
                val = x == Math.rint(x) && Math.abs(x) < Integer.MAX_VALUE ? (Object) (int) x : (Object) x;
            } else if (blank(v)) return fail("Valor inválido: " + k);
            else val = v;
            put(next, k, val);
            n++;
        }
        if (n == 0) return fail("Sin preferencias");
        put(drivers.get(driverId), "preferences", next);
        return ok("result", copy(next));
    }

    public synchronized JSONObject summary(String driverId) {
        JSONObject d = drivers.get(driverId);
        JSONArray s = d.optJSONArray("services");
        int completed = 0, canceled = 0, byClient = 0;
        for (int i = 0; s != null && i < s.length(); i++) {
            JSONObject x = s.optJSONObject(i);
            if (x.has("canceled_by_passenger")) byClient++;
            else if (driverId.equals(x.optString("current_assigned")) && "accepted".equals(x.optString("status"))) completed++;
            else canceled++;
        }
        JSONObject dev = d.optJSONObject("device");
        JSONObject r = o("app_version", appVersion, "avg_rating", d.optDouble("avg_rating", 0), "name", d.optString("name"),
                "device", dev == null ? "" : dev.optString("lateral_id"), "completed", completed, "canceled", canceled,
                "canceled_by_client", byClient);
        if (s != null && s.length() > 0) put(r, "last_service", s.optJSONObject(0).optString("created"));
        return ok("result", r);
    }

    public synchronized JSONObject recordLocation(String driverId, Map<String, String> p) {
        double lat, lng;
        try { lat = Double.parseDouble(p.get("latitude")); lng = Double.parseDouble(p.get("longitude")); }
        catch (RuntimeException e) { return fail("Ubicación inválida"); }
        JSONObject e = new JSONObject(new LinkedHashMap<>(p));
        record("location_reports", put(e, "driver_id", driverId));
        if (lat != 0 && lng != 0) put(drivers.get(driverId), "last_location", new JSONArray().put((Object) lng).put((Object) lat));
        return ok();
    }

    public synchronized JSONObject heartbeat(String driverId, String enterprise) {
        record("heartbeats", o("driver_id", driverId, "enterprise", enterprise));
        return ok();
    }

    // ---- rides as the driver handles them ----
    public synchronized JSONObject updateService(String driverId, String rideId, String status, String endpoint) {
        JSONObject r = rides.get(rideId), d = drivers.get(driverId);
        if (r == null) return fail("Servicio no encontrado");
        boolean mine = driverId.equals(r.optString("driver"));
        switch (String.valueOf(status)) {
            case "accepted":
                if (r.has("canceled_by_passenger")) return fail("AU-140");
                if (!mine || !Set.of("pending", "accepted").contains(r.optString("status"))) return fail("AU-141");
                put(r, "status", "accepted"); put(d, "status", "busy");
                break;
            case "canceled":
                if (!mine) return fail("AU-141");
                put(r, "status", "unassigned"); r.remove("driver"); put(d, "status", "available");
                addHistory(d, r, "canceled");
                break;
            case "finished":
                if (!mine || !Set.of("pending", "accepted").contains(r.optString("status"))) return fail("AU-141");
                put(r, "status", "finished"); put(d, "status", "available");
                addHistory(d, r, "accepted");
                put(d, "experience_points", d.optInt("experience_points") + seed.optInt("xp_per_service"));
                put(d, "redeemable_points", d.optInt("redeemable_points") + seed.optInt("points_per_service"));
                break;
            default:
                return fail("Estado inválido");
        }
        put(r, "updated_via", endpoint);
        return ok("service", copy(r));
    }

    private void addHistory(JSONObject d, JSONObject r, String status) {
        JSONObject h = o("_id", r.optString("_id"), "address", r.optString("address"), "comments", r.optString("comments"),
                "status", status, "current_assigned", d.optString("_id"), "created", r.optString("created"));
        if (r.has("canceled_by_passenger")) put(put(h, "canceled_by_passenger", true), "reason_type", r.optString("reason_type"));
        put(d, "services", prepend(d.optJSONArray("services"), h));
    }

    public synchronized JSONObject reportIssue(String driverId, String rideId, String type, String comments) {
        if (!rides.containsKey(rideId)) return fail("Servicio no encontrado");
        if (blank(type) || blank(comments)) return fail("Faltan datos");
        record("issue_reports", o("driver_id", driverId, "service_id", rideId, "type", type, "comments", comments));
        return ok();
    }

    public synchronized JSONObject verifyCode(String driverId, String rideId, String code) {
        if (!rides.containsKey(rideId)) return fail("Servicio no encontrado");
        boolean valid = code != null && code.trim().equals(codes.get(rideId));
        record("code_checks", o("driver_id", driverId, "service_id", rideId, "code", code, "valid", valid));
        return valid ? ok() : fail("Código inválido");
    }

    public synchronized JSONObject arrive(String driverId, String rideId) {
        if (!rides.containsKey(rideId)) return fail("Servicio no encontrado");
        record("arrivals", o("driver_id", driverId, "service_id", rideId));
        return ok();
    }

    public synchronized JSONObject preRegister(Map<String, String> p) {
        for (String k : List.of("name", "mobile_phone", "city", "type")) if (blank(p.get(k))) return fail("Falta " + k);
        record("pre_registrations", o("name", p.get("name"), "mobile_phone", p.get("mobile_phone"), "city", p.get("city"), "type", p.get("type")));
        return ok();
    }

    // ---- history, prizes, gamification ----
    public synchronized JSONObject servicesPage(String driverId, int page) {
        return ok("result", page(drivers.get(driverId).optJSONArray("services"), page, 5));
    }

    public synchronized JSONObject prizesPage(String driverId, int page) {
        return ok("result", page(drivers.get(driverId).optJSONArray("prizes"), page, 5));
    }

    public synchronized JSONObject redeem(String driverId, String code) {
        JSONObject d = drivers.get(driverId);
        JSONArray cs = d.optJSONArray("prize_codes");
        for (int i = 0; code != null && cs != null && i < cs.length(); i++) {
            JSONObject c = cs.optJSONObject(i);
            if (c.optString("code").equalsIgnoreCase(code.trim()) && !c.optBoolean("used")) {
                put(c, "used", true);
                JSONObject entry = o("refunded", false, "code", c.optString("code"), "created_at", now().substring(0, 16), "prize", copy(c.optJSONObject("prize")));
                put(d, "prizes", prepend(d.optJSONArray("prizes"), entry));
                return ok("result", copy(entry));
            }
        }
        return fail("Código inválido");
    }

    public synchronized JSONObject gamification(String driverId) {
        JSONObject d = drivers.get(driverId);
        JSONArray lv = seed.optJSONArray("levels");
        int xp = d.optInt("experience_points"), at = 0;
        for (int i = 0; i < lv.length(); i++) if (xp >= lv.optJSONObject(i).optInt("xp")) at = i;
        JSONObject cur = lv.optJSONObject(at), next = lv.optJSONObject(Math.min(at + 1, lv.length() - 1));
        int span = next.optInt("xp") - cur.optInt("xp");
        double progress = span <= 0 ? 1.0 : Math.min(1.0, (xp - cur.optInt("xp")) / (double) span);
        return ok("result", o("actual_level", cur.optString("name"), "next_level", next.optString("name"),
                "actual_experience_points", xp, "next_experience_points", next.optInt("xp"),
                "progress_percentage", progress, "redeemable_points", d.optInt("redeemable_points")));
    }

    // ---- the dispatcher's side ----
    /** A new ride assigned to p.driver_id; the reply holds the ride and its passenger code. */
    public synchronized JSONObject createRide(Map<String, String> p) {
        JSONObject d = drivers.get(p.get("driver_id"));
        if (d == null) return fail("Conductor desconocido");
        if (blank(p.get("address"))) return fail("Falta address");
        JSONArray def = seed.optJSONArray("default_location");
        double lng, lat;
        try {
            lng = p.containsKey("longitude") ? Double.parseDouble(p.get("longitude")) : def.optDouble(0);
            lat = p.containsKey("latitude") ? Double.parseDouble(p.get("latitude")) : def.optDouble(1);
        } catch (NumberFormatException e) { return fail("Ubicación inválida"); }
        String id = String.format("r-%04d", nextRide++);
        String code = blank(p.get("code")) ? String.format("%04d", 1000 + new Random().nextInt(9000)) : p.get("code").trim();
        JSONArray from = d.optJSONArray("last_location");
        Object distance = p.containsKey("distance") ? p.get("distance")
                : from == null ? 0.0 : Math.round(km(from.optDouble(1), from.optDouble(0), lat, lng) * 10) / 10.0;
        JSONObject r = o("_id", id, "address", p.get("address"), "comments", p.getOrDefault("comments", ""), "distance", distance,
                "location", new JSONArray().put((Object) lng).put((Object) lat),
                "request_by", p.getOrDefault("request_by", "p-" + id), "request_by_name", p.getOrDefault("request_by_name", "Pasajero"),
                "request_by_phone", p.get("request_by_phone"), "assigned_by", p.getOrDefault("assigned_by", "central-" + d.optString("enterprise")),
                "auto_service", String.valueOf("true".equals(p.get("auto_service"))), "status", "pending",
                "driver", d.optString("_id"), "created", now().substring(0, 16));
        rides.put(id, r);
        codes.put(id, code);
        return ok("ride", copy(r), "passenger_code", code);
    }

    /** The passenger cancels: the ride keeps its driver, flagged canceled_by_passenger with reason_type. */
    public synchronized JSONObject cancelRide(String rideId, String reason) {
        JSONObject r = rides.get(rideId);
        if (r == null) return fail("Servicio no encontrado");
        put(r, "canceled_by_passenger", true);
        put(r, "reason_type", blank(reason) ? "other" : reason);
        return ok("ride", copy(r));
    }

    /** The central hands the ride to another driver (pending again). */
    public synchronized JSONObject assignRide(String rideId, String driverId) {
        JSONObject r = rides.get(rideId);
        if (r == null || !drivers.containsKey(driverId)) return fail("Servicio o conductor desconocido");
        put(put(r, "driver", driverId), "status", "pending");
        return ok("ride", copy(r));
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- realtime records ----
    public synchronized boolean recordRegistration(JSONObject adduser) {
        record("registrations", copy(adduser));
        return drivers.containsKey(adduser.optString("_id"));
    }

    public synchronized void recordAck(String driverId, String event, Object firstArg) {
        record("acks", o("driver_id", driverId, "event", event, "ack", firstArg == null ? null : String.valueOf(firstArg)));
    }

    // ---- getters for tests and the console ----
    public synchronized String driverStatus(String driverId) { return drivers.get(driverId).optString("status"); }
    public synchronized JSONObject driver(String driverId) { return copy(drivers.get(driverId)); }
    public synchronized Set<String> driverIds() { return new LinkedHashSet<>(drivers.keySet()); }
    public synchronized JSONObject preferences(String driverId) { return copy(drivers.get(driverId).optJSONObject("preferences")); }
    public synchronized JSONObject ride(String rideId) { return copy(rides.get(rideId)); }
    public synchronized String rideStatus(String rideId) { JSONObject r = rides.get(rideId); return r == null ? null : r.optString("status"); }
    public synchronized String passengerCode(String rideId) { return codes.get(rideId); }
    public synchronized List<JSONObject> rides() { return copies(new ArrayList<>(rides.values())); }
    public synchronized List<JSONObject> log(String name) { return copies(logs.get(name)); }
    public List<JSONObject> locationReports() { return log("location_reports"); }
    public List<JSONObject> heartbeats() { return log("heartbeats"); }
    public List<JSONObject> statusChanges() { return log("status_changes"); }
    public List<JSONObject> issueReports() { return log("issue_reports"); }
    public List<JSONObject> arrivals() { return log("arrivals"); }
    public List<JSONObject> preRegistrations() { return log("pre_registrations"); }
    public List<JSONObject> registrations() { return log("registrations"); }
    public List<JSONObject> codeChecks() { return log("code_checks"); }
    /** The acknowledgements' first arguments, e.g. "d-1001 new_service". */
    public synchronized List<String> acks() {
        List<String> r = new ArrayList<>();
        for (JSONObject a : logs.get("acks")) r.add(a.optString("ack"));
        return r;
    }
    public synchronized void setAppVersion(String version) { appVersion = version; }

    private static List<JSONObject> copies(List<JSONObject> l) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject j : l) r.add(copy(j));
        return r;
    }

    /** Everything, for GET /dispatcher/state (passwords left out). */
    public synchronized JSONObject dump(Collection<String> connected) {
        JSONArray ds = new JSONArray(), rs = new JSONArray();
        for (JSONObject d : drivers.values()) {
            JSONObject c = copy(d);
            c.remove("password");
            ds.put(put(c, "socket_connected", connected.contains(d.optString("_id"))));
        }
        for (JSONObject r : rides.values()) rs.put(put(copy(r), "passenger_code", codes.get(r.optString("_id"))));
        JSONObject out = o("app_version", appVersion, "drivers", ds, "rides", rs);
        for (String l : LOGS) put(out, l, new JSONArray(logs.get(l)));
        return out;
    }
}
