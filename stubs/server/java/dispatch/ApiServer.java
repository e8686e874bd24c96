// Stand-in for the taxi dispatch servers, for running the app on this machine: one HTTP server
// answering the paths of all four hosts the app names (api, driver-backend, dispatch,
// driver-api), plus the central's console under /dispatcher/. Replies are JSON computed from the
// request and the shared DispatchState.
package dispatch;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONObject;

import static dispatch.DispatchState.*;

public final class ApiServer implements AutoCloseable {
    private record Raw(int code, String type, byte[] body) {}
    private static final String JSON = "application/json; charset=utf-8";

    private final DispatchState state;
    private final RealtimeServer realtime;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "dispatch-api");
        t.setDaemon(true);
        return t;
    });

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public ApiServer(DispatchState state, RealtimeServer realtime, int port) throws IOException {
        this.state = state;
        this.realtime = realtime;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port(); }

    private void handle(HttpExchange ex) throws IOException {
        Raw r;
        try {
            String[] s = Arrays.stream(ex.getRequestURI().getPath().split("/")).filter(x -> !x.isEmpty()).toArray(String[]::new);
            Object out = route(ex.getRequestMethod().toUpperCase(Locale.ROOT), s, params(ex), ex);
            r = out instanceof Raw ? (Raw) out : json(200, (JSONObject) out);
        } catch (RuntimeException e) {
            r = json(500, fail(String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.body());
        }
    }

    private static Raw json(int code, JSONObject o) { return new Raw(code, JSON, o.toString().getBytes(StandardCharsets.UTF_8)); }
    private static Raw status(int code, String error) { return json(code, fail(error)); }

    /** Query string, then the form-encoded (or JSON) body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decode(p, ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") && body.trim().startsWith("{")) {
            JSONObject j = parse(body);
            for (String k : j.keySet()) p.put(k, j.optString(k));
        } else decode(p, body);
        return p;
    }

    private static void decode(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The driver id for the request's Basic credentials ("email<>enterprise" : password), or null. */
    private String credentials(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        String up;
        try { up = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { return null; }
        int c = up.indexOf(':');
        return c < 0 ? null : state.authenticate(up.substring(0, c), up.substring(c + 1));
    }

    private static Object when(String method, String wanted, Supplier<Object> action) {
        return method.equals(wanted) ? action.get() : status(405, "Método no permitido: " + method);
    }

    private static int page(Map<String, String> p) {
        try { return Integer.parseInt(p.getOrDefault("page", "1").trim()); } catch (NumberFormatException e) { return 1; }
    }

    private Object route(String m, String[] s, Map<String, String> p, HttpExchange ex) {
        String a = s.length > 0 ? s[0] : "";
        if (s.length == 1 && a.equals("auth"))
            return when(m, "POST", () -> state.login(p.get("email"), p.get("password"), p.get("type"), url(), realtime.url()));
        if (s.length == 2 && a.equals("register") && s[1].equals("new")) return when(m, "POST", () -> state.preRegister(p));
        if (s.length == 2 && a.equals("avatars")) return when(m, "GET", () -> avatar(s[1]));
        if (a.equals("dispatcher")) return dispatcher(m, s, p);
        if (!a.equals("v1") || s.length < 2) return status(404, "No encontrado");
        String me = credentials(ex);
        if (me == null) return new Raw(401, "text/plain; charset=utf-8", "Unauthorized".getBytes(StandardCharsets.UTF_8));
        String id = s.length > 2 ? s[2] : null, opt = String.valueOf(p.get("option"));
        switch (s[1]) {
            case "drivers":
                if (s.length > 3 || (id != null && !id.equals(me)) || (p.containsKey("user_id") && !me.equals(p.get("user_id"))))
                    return status(403, "Otro conductor");
                switch (opt) {
                    case "pending-service": return when(m, "POST", () -> state.pendingService(me));
                    case "update-status": return when(m, "POST", () -> state.updateStatus(me, p.get("status")));
                    case "preferences": return when(m, "GET", () -> state.preferencesReply(me));
                    case "update-preferences": return when(m, "POST", () -> state.updatePreferences(me, p));
                    case "summary": return when(m, "GET", () -> state.summary(me));
                    case "update-location": return when(m, "POST", () -> state.recordLocation(me, p));
                    case "report-connected": return when(m, "POST", () -> state.heartbeat(me, p.get("enterprise")));
                    default: return fail("Opción desconocida: " + opt);
                }
            case "services":
            case "auto-services":
                if (id == null || s.length > 3) return status(404, "No encontrado");
                if (opt.equals("update-service")) return when(m, "POST", () -> state.updateService(me, id, p.get("status"), s[1]));
                if (s[1].equals("auto-services") && opt.equals("report-issue"))
                    return when(m, "POST", () -> state.reportIssue(me, id, p.get("type"), p.get("comments")));
                if (s[1].equals("auto-services") && opt.equals("verify-code")) return when(m, "GET", () -> state.verifyCode(me, id, p.get("code")));
                return fail("Opción desconocida: " + opt);
            case "messages":
                if (!me.equals(id) || (p.containsKey("user_id") && !me.equals(p.get("user_id")))) return status(403, "Otro conductor");
                if (opt.equals("arrive")) return when(m, "POST", () -> state.arrive(me, p.get("service_id")));
                return fail("Opción desconocida: " + opt);
            case "analytics":
                if (!"services".equals(id)) return status(404, "No encontrado");
                return when(m, "GET", () -> state.servicesPage(me, page(p)));
            case "prizes":
                if (id != null) return status(404, "No encontrado");
                if (m.equals("POST")) return blank(p.get("code")) ? fail("Falta code") : state.redeem(me, p.get("code"));
                if (!opt.equals("exchange-history")) return fail("Opción desconocida: " + opt);
                return when(m, "GET", () -> state.prizesPage(me, page(p)));
            case "gamification":
                if (!me.equals(id)) return status(403, "Otro conductor");
                if (!opt.equals("get-profile")) return fail("Opción desconocida: " + opt);
                return when(m, "GET", () -> state.gamification(me));
            default:
                return status(404, "No encontrado");
        }
    }

    // ---- the central's console ----
    private Object dispatcher(String m, String[] s, Map<String, String> p) {
        if (s.length == 2 && s[1].equals("state")) return when(m, "GET", () -> state.dump(realtime.connectedDrivers()));
        if (s.length == 2 && s[1].equals("rides")) return when(m, "POST", () -> dispatchRide(p));
        if (s.length == 2 && s[1].equals("ping")) return when(m, "POST", () -> ping(p.get("driver_id")));
        if (s.length == 4 && s[1].equals("rides") && s[3].equals("cancel")) return when(m, "POST", () -> cancelRide(s[2], p.get("reason")));
        if (s.length == 4 && s[1].equals("rides") && s[3].equals("assign")) return when(m, "POST", () -> assignRide(s[2], p.get("driver_id")));
        return status(404, "No encontrado");
    }

    /** Creates a ride for p.driver_id and sends it as "new_service"; the reply says whether it was delivered. */
    public JSONObject dispatchRide(Map<String, String> p) {
        JSONObject r = state.createRide(p);
        if (!r.optBoolean("success")) return r;
        JSONObject ride = r.optJSONObject("ride");
        return put(r, "delivered", realtime.send(ride.optString("driver"), "new_service", ride));
    }

    /** The passenger cancels: "new_message" {type: canceled-service, value: reason} to the ride's driver. */
    public JSONObject cancelRide(String rideId, String reason) {
        JSONObject r = state.cancelRide(rideId, reason);
        if (!r.optBoolean("success")) return r;
        JSONObject ride = r.optJSONObject("ride");
        boolean sent = ride.has("driver") && realtime.send(ride.optString("driver"), "new_message",
                o("type", "canceled-service", "value", ride.optString("reason_type")));
        return put(r, "delivered", sent);
    }

    /** Hands the ride to another driver and sends it to them as "new_service". */
    public JSONObject assignRide(String rideId, String driverId) {
        JSONObject r = state.assignRide(rideId, driverId);
        return r.optBoolean("success") ? put(r, "delivered", realtime.send(driverId, "new_service", r.optJSONObject("ride"))) : r;
    }

    public JSONObject ping(String driverId) {
        if (driverId == null || !state.driverIds().contains(driverId)) return fail("Conductor desconocido");
        return ok("delivered", realtime.send(driverId, "ping", new JSONObject()));
    }

    /** A small PNG: the driver's colour with a white head-and-shoulders shape. */
    private Raw avatar(String file) {
        String id = file.endsWith(".png") ? file.substring(0, file.length() - 4) : file;
        JSONObject d = state.driverIds().contains(id) ? state.driver(id) : null;
        if (d == null || !d.has("avatar")) return status(404, "Sin imagen");
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.decode(d.optJSONObject("avatar").optString("color", "#607d8b")));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(30, 14, 36, 36);
        g.fillOval(14, 56, 68, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return new Raw(200, "image/png", out.toByteArray());
    }

    @Override public void close() {
        http.stop(0);
        pool.shutdownNow();
    }
}
