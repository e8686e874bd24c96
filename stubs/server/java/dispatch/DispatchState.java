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
        JSONArray seedDrivers = seed.optJSONArray("drivers");
        for (int i = 0; seedDrivers != null && i < seedDrivers.length(); i++) drivers.put(seedDrivers.optJSONObject(i).optString("_id"), seedDrivers.optJSONObject(i));
        for (String name : LOGS) logs.put(name, new ArrayList<>());
    }

    /** The seed from the class path (stubs/server/resources), else from stubs/server/resources in the working folder. */
    public static DispatchState load() throws IOException {
        try (InputStream in = DispatchState.class.getResourceAsStream(SEED)) {
            if (in != null) return new DispatchState(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        return new DispatchState(Files.readString(Path.of("stubs/server/resources" + SEED)));
    }

    // ---- JSON helpers (org.json's put throws a checked exception) ----
    static JSONObject object(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) put(json, (String) keysAndValues[i], keysAndValues[i + 1]);
        return json;
    }
    static JSONObject put(JSONObject json, String key, Object value) {
        try { return json.put(key, value); } catch (JSONException e) { throw new IllegalArgumentException(e); }
    }
    static JSONObject parse(String text) {
        try { return new JSONObject(text); } catch (JSONException e) { throw new IllegalArgumentException(e); }
    }
    static JSONObject copy(JSONObject json) { return json == null ? null : parse(json.toString()); }
    static JSONObject ok(Object... keysAndValues) { return put(object(keysAndValues), "success", true); }
    static JSONObject fail(String error) { return error == null ? object("success", false) : object("success", false, "error", error); }
    static boolean blank(String text) { return text == null || text.trim().isEmpty(); }
    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }
    private static JSONArray prepend(JSONArray array, Object value) {
        JSONArray result = new JSONArray().put(value);
        for (int i = 0; array != null && i < array.length(); i++) result.put(array.opt(i));
        return result;
    }
    private static JSONArray page(JSONArray all, int page, int size) {
        JSONArray result = new JSONArray();
        for (int i = (Math.max(page, 1) - 1) * size; all != null && i < all.length() && result.length() < size; i++) result.put(all.opt(i));
        return result;
    }
    private JSONObject record(String log, JSONObject entry) {
        logs.get(log).add(put(entry, "time", now()));
        return entry;
    }

    // ---- login and credentials ----
    public synchronized JSONObject login(String email, String password, String type, String apiUrl, String socketUrl) {
        if (blank(email) || blank(password)) return fail("Debe indicar correo y contraseña");
        if (!"driver".equals(type)) return fail("Tipo de usuario inválido");
        JSONObject driver = drivers.values().stream().filter(candidate -> candidate.optString("email").equalsIgnoreCase(email.trim())).findFirst().orElse(null);
        if (driver == null || !password.equals(driver.optString("password"))) return fail("Credenciales inválidas");
        String id = driver.optString("_id");
        JSONObject user = object("_id", id, "name", driver.optString("name"), "email", driver.optString("email"), "enterprise", driver.optString("enterprise"));
        if (!driver.optBoolean("no_subdomain")) put(user, "subdomain", socketUrl);
        if (driver.has("device")) put(user, "device", copy(driver.optJSONObject("device")));
        if (driver.has("avatar")) put(user, "avatar", object("small", object("url", apiUrl + "/avatars/" + id + ".png")));
        return ok("user", user);
    }

    /** The driver id for Basic credentials "email&lt;&gt;enterprise" / password, or null. */
    public synchronized String authenticate(String username, String password) {
        int sep = username == null ? -1 : username.indexOf("<>");
        if (sep < 0 || password == null) return null;
        String email = username.substring(0, sep), enterprise = username.substring(sep + 2);
        for (JSONObject driver : drivers.values())
            if (driver.optString("email").equalsIgnoreCase(email) && driver.optString("enterprise").equals(enterprise)
                    && driver.optString("password").equals(password)) return driver.optString("_id");
        return null;
    }

    // ---- driver options ----
    public synchronized JSONObject pendingService(String driverId) {
        List<JSONObject> all = new ArrayList<>(rides.values());
        Collections.reverse(all);
        for (JSONObject ride : all)
            if (driverId.equals(ride.optString("driver")) && (ride.optString("status").equals("accepted")
                    || ride.optString("status").equals("pending") && !ride.has("canceled_by_passenger")))
                return ok("service", copy(ride)); // a ride the passenger canceled stays only once accepted
        return object("success", false);
    }

    public synchronized JSONObject updateStatus(String driverId, String status) {
        if (!Set.of("available", "busy", "disconnected").contains(String.valueOf(status))) return fail("Estado inválido");
        JSONObject driver = drivers.get(driverId);
        record("status_changes", object("driver_id", driverId, "status", status, "previous", driver.optString("status")));
        put(driver, "status", status);
        return ok("status", status);
    }

    public synchronized JSONObject preferencesReply(String driverId) {
        return ok("result", copy(drivers.get(driverId).optJSONObject("preferences")));
    }

    /** Stores each known preference given, typed like the stored one (booleans from "true"/"false", numbers). */
    public synchronized JSONObject updatePreferences(String driverId, Map<String, String> params) {
        JSONObject prefs = drivers.get(driverId).optJSONObject("preferences"), next = copy(prefs);
        int changed = 0;
        for (String key : prefs.keySet()) {
            String value = params.get(key);
            if (value == null) continue;
            Object old = prefs.opt(key), typed;
            if (old instanceof Boolean) {
                if (!value.equals("true") && !value.equals("false")) return fail("Valor inválido: " + key);
                typed = Boolean.valueOf(value);
            } else if (old instanceof Number) {
                double number;
                try { number = Double.parseDouble(value.trim()); } catch (NumberFormatException e) { return fail("Valor inválido: " + key); }
                typed = number == Math.rint(number) && Math.abs(number) < Integer.MAX_VALUE ? (Object) (int) number : (Object) number;
            } else if (blank(value)) return fail("Valor inválido: " + key);
            else typed = value;
            put(next, key, typed);
            changed++;
        }
        if (changed == 0) return fail("Sin preferencias");
        put(drivers.get(driverId), "preferences", next);
        return ok("result", copy(next));
    }

    public synchronized JSONObject summary(String driverId) {
        JSONObject driver = drivers.get(driverId);
        JSONArray services = driver.optJSONArray("services");
        int completed = 0, canceled = 0, byClient = 0;
        for (int i = 0; services != null && i < services.length(); i++) {
            JSONObject service = services.optJSONObject(i);
            if (service.has("canceled_by_passenger")) byClient++;
            else if (driverId.equals(service.optString("current_assigned")) && "accepted".equals(service.optString("status"))) completed++;
            else canceled++;
        }
        JSONObject dev = driver.optJSONObject("device");
        JSONObject result = object("app_version", appVersion, "avg_rating", driver.optDouble("avg_rating", 0), "name", driver.optString("name"),
                "device", dev == null ? "" : dev.optString("lateral_id"), "completed", completed, "canceled", canceled,
                "canceled_by_client", byClient);
        if (services != null && services.length() > 0) put(result, "last_service", services.optJSONObject(0).optString("created"));
        return ok("result", result);
    }

    public synchronized JSONObject recordLocation(String driverId, Map<String, String> params) {
        double lat, lng;
        try { lat = Double.parseDouble(params.get("latitude")); lng = Double.parseDouble(params.get("longitude")); }
        catch (RuntimeException e) { return fail("Ubicación inválida"); }
        JSONObject report = new JSONObject(new LinkedHashMap<>(params));
        record("location_reports", put(report, "driver_id", driverId));
        if (lat != 0 && lng != 0) put(drivers.get(driverId), "last_location", new JSONArray().put((Object) lng).put((Object) lat));
        return ok();
    }

    public synchronized JSONObject heartbeat(String driverId, String enterprise) {
        record("heartbeats", object("driver_id", driverId, "enterprise", enterprise));
        return ok();
    }

    // ---- rides as the driver handles them ----
    public synchronized JSONObject updateService(String driverId, String rideId, String status, String endpoint) {
        JSONObject ride = rides.get(rideId), driver = drivers.get(driverId);
        if (ride == null) return fail("Servicio no encontrado");
        boolean mine = driverId.equals(ride.optString("driver"));
        switch (String.valueOf(status)) {
            case "accepted":
                if (ride.has("canceled_by_passenger")) return fail("AU-140");
                if (!mine || !Set.of("pending", "accepted").contains(ride.optString("status"))) return fail("AU-141");
                put(ride, "status", "accepted"); put(driver, "status", "busy");
                break;
            case "canceled":
                if (!mine) return fail("AU-141");
                put(ride, "status", "unassigned"); ride.remove("driver"); put(driver, "status", "available");
                addHistory(driver, ride, "canceled");
                break;
            case "finished":
                if (!mine || !Set.of("pending", "accepted").contains(ride.optString("status"))) return fail("AU-141");
                put(ride, "status", "finished"); put(driver, "status", "available");
                addHistory(driver, ride, "accepted");
                put(driver, "experience_points", driver.optInt("experience_points") + seed.optInt("xp_per_service"));
                put(driver, "redeemable_points", driver.optInt("redeemable_points") + seed.optInt("points_per_service"));
                break;
            default:
                return fail("Estado inválido");
        }
        put(ride, "updated_via", endpoint);
        return ok("service", copy(ride));
    }

    private void addHistory(JSONObject driver, JSONObject ride, String status) {
        JSONObject entry = object("_id", ride.optString("_id"), "address", ride.optString("address"), "comments", ride.optString("comments"),
                "status", status, "current_assigned", driver.optString("_id"), "created", ride.optString("created"));
        if (ride.has("canceled_by_passenger")) put(put(entry, "canceled_by_passenger", true), "reason_type", ride.optString("reason_type"));
        put(driver, "services", prepend(driver.optJSONArray("services"), entry));
    }

    public synchronized JSONObject reportIssue(String driverId, String rideId, String type, String comments) {
        if (!rides.containsKey(rideId)) return fail("Servicio no encontrado");
        if (blank(type) || blank(comments)) return fail("Faltan datos");
        record("issue_reports", object("driver_id", driverId, "service_id", rideId, "type", type, "comments", comments));
        return ok();
    }

    public synchronized JSONObject verifyCode(String driverId, String rideId, String code) {
        if (!rides.containsKey(rideId)) return fail("Servicio no encontrado");
        boolean valid = code != null && code.trim().equals(codes.get(rideId));
        record("code_checks", object("driver_id", driverId, "service_id", rideId, "code", code, "valid", valid));
        return valid ? ok() : fail("Código inválido");
    }

    public synchronized JSONObject arrive(String driverId, String rideId) {
        if (!rides.containsKey(rideId)) return fail("Servicio no encontrado");
        record("arrivals", object("driver_id", driverId, "service_id", rideId));
        return ok();
    }

    public synchronized JSONObject preRegister(Map<String, String> params) {
        for (String key : List.of("name", "mobile_phone", "city", "type")) if (blank(params.get(key))) return fail("Falta " + key);
        record("pre_registrations", object("name", params.get("name"), "mobile_phone", params.get("mobile_phone"), "city", params.get("city"), "type", params.get("type")));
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
        JSONObject driver = drivers.get(driverId);
        JSONArray prizeCodes = driver.optJSONArray("prize_codes");
        for (int i = 0; code != null && prizeCodes != null && i < prizeCodes.length(); i++) {
            JSONObject prizeCode = prizeCodes.optJSONObject(i);
            if (prizeCode.optString("code").equalsIgnoreCase(code.trim()) && !prizeCode.optBoolean("used")) {
                put(prizeCode, "used", true);
                JSONObject entry = object("refunded", false, "code", prizeCode.optString("code"), "created_at", now().substring(0, 16), "prize", copy(prizeCode.optJSONObject("prize")));
                put(driver, "prizes", prepend(driver.optJSONArray("prizes"), entry));
                return ok("result", copy(entry));
            }
        }
        return fail("Código inválido");
    }

    public synchronized JSONObject gamification(String driverId) {
        JSONObject driver = drivers.get(driverId);
        JSONArray levels = seed.optJSONArray("levels");
        int xp = driver.optInt("experience_points"), reached = 0;
        for (int i = 0; i < levels.length(); i++) if (xp >= levels.optJSONObject(i).optInt("xp")) reached = i;
        JSONObject cur = levels.optJSONObject(reached), next = levels.optJSONObject(Math.min(reached + 1, levels.length() - 1));
        int span = next.optInt("xp") - cur.optInt("xp");
        double progress = span <= 0 ? 1.0 : Math.min(1.0, (xp - cur.optInt("xp")) / (double) span);
        return ok("result", object("actual_level", cur.optString("name"), "next_level", next.optString("name"),
                "actual_experience_points", xp, "next_experience_points", next.optInt("xp"),
                "progress_percentage", progress, "redeemable_points", driver.optInt("redeemable_points")));
    }

    // ---- the dispatcher's side ----
    /** A new ride assigned to params.driver_id; the reply holds the ride and its passenger code. */
    public synchronized JSONObject createRide(Map<String, String> params) {
        JSONObject driver = drivers.get(params.get("driver_id"));
        if (driver == null) return fail("Conductor desconocido");
        if (blank(params.get("address"))) return fail("Falta address");
        JSONArray defaultLocation = seed.optJSONArray("default_location");
        double lng, lat;
        try {
            lng = params.containsKey("longitude") ? Double.parseDouble(params.get("longitude")) : defaultLocation.optDouble(0);
            lat = params.containsKey("latitude") ? Double.parseDouble(params.get("latitude")) : defaultLocation.optDouble(1);
        } catch (NumberFormatException e) { return fail("Ubicación inválida"); }
        String id = String.format("r-%04d", nextRide++);
        String code = blank(params.get("code")) ? String.format("%04d", 1000 + new Random().nextInt(9000)) : params.get("code").trim();
        JSONArray from = driver.optJSONArray("last_location");
        Object distance = params.containsKey("distance") ? params.get("distance")
                : from == null ? 0.0 : Math.round(km(from.optDouble(1), from.optDouble(0), lat, lng) * 10) / 10.0;
        JSONObject ride = object("_id", id, "address", params.get("address"), "comments", params.getOrDefault("comments", ""), "distance", distance,
                "location", new JSONArray().put((Object) lng).put((Object) lat),
                "request_by", params.getOrDefault("request_by", "p-" + id), "request_by_name", params.getOrDefault("request_by_name", "Pasajero"),
                "request_by_phone", params.get("request_by_phone"), "assigned_by", params.getOrDefault("assigned_by", "central-" + driver.optString("enterprise")),
                "auto_service", String.valueOf("true".equals(params.get("auto_service"))), "status", "pending",
                "driver", driver.optString("_id"), "created", now().substring(0, 16));
        rides.put(id, ride);
        codes.put(id, code);
        return ok("ride", copy(ride), "passenger_code", code);
    }

    /** The passenger cancels: the ride keeps its driver, flagged canceled_by_passenger with reason_type. */
    public synchronized JSONObject cancelRide(String rideId, String reason) {
        JSONObject ride = rides.get(rideId);
        if (ride == null) return fail("Servicio no encontrado");
        put(ride, "canceled_by_passenger", true);
        put(ride, "reason_type", blank(reason) ? "other" : reason);
        return ok("ride", copy(ride));
    }

    /** The central hands the ride to another driver (pending again). */
    public synchronized JSONObject assignRide(String rideId, String driverId) {
        JSONObject ride = rides.get(rideId);
        if (ride == null || !drivers.containsKey(driverId)) return fail("Servicio o conductor desconocido");
        put(put(ride, "driver", driverId), "status", "pending");
        return ok("ride", copy(ride));
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double haversine = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(haversine), Math.sqrt(1 - haversine));
    }

    // ---- realtime records ----
    public synchronized boolean recordRegistration(JSONObject adduser) {
        record("registrations", copy(adduser));
        return drivers.containsKey(adduser.optString("_id"));
    }

    public synchronized void recordAck(String driverId, String event, Object firstArg) {
        record("acks", object("driver_id", driverId, "event", event, "ack", firstArg == null ? null : String.valueOf(firstArg)));
    }

    // ---- getters for tests and the console ----
    public synchronized String driverStatus(String driverId) { return drivers.get(driverId).optString("status"); }
    public synchronized JSONObject driver(String driverId) { return copy(drivers.get(driverId)); }
    public synchronized Set<String> driverIds() { return new LinkedHashSet<>(drivers.keySet()); }
    public synchronized JSONObject preferences(String driverId) { return copy(drivers.get(driverId).optJSONObject("preferences")); }
    public synchronized JSONObject ride(String rideId) { return copy(rides.get(rideId)); }
    public synchronized String rideStatus(String rideId) { JSONObject ride = rides.get(rideId); return ride == null ? null : ride.optString("status"); }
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
        List<String> result = new ArrayList<>();
        for (JSONObject ack : logs.get("acks")) result.add(ack.optString("ack"));
        return result;
    }
    public synchronized void setAppVersion(String version) { appVersion = version; }

    private static List<JSONObject> copies(List<JSONObject> list) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject json : list) result.add(copy(json));
        return result;
    }

    /** Everything, for GET /dispatcher/state (passwords left out). */
    public synchronized JSONObject dump(Collection<String> connected) {
        JSONArray driverList = new JSONArray(), rideList = new JSONArray();
        for (JSONObject driver : drivers.values()) {
            JSONObject listed = copy(driver);
            listed.remove("password");
            driverList.put(put(listed, "socket_connected", connected.contains(driver.optString("_id"))));
        }
        for (JSONObject ride : rides.values()) rideList.put(put(copy(ride), "passenger_code", codes.get(ride.optString("_id"))));
        JSONObject out = object("app_version", appVersion, "drivers", driverList, "rides", rideList);
        for (String name : LOGS) put(out, name, new JSONArray(logs.get(name)));
        return out;
    }
}
