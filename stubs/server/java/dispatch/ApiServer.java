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
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "dispatch-api");
        thread.setDaemon(true);
        return thread;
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

    private void handle(HttpExchange exchange) throws IOException {
        Raw reply;
        try {
            String[] segments = Arrays.stream(exchange.getRequestURI().getPath().split("/")).filter(segment -> !segment.isEmpty()).toArray(String[]::new);
            Object out = route(exchange.getRequestMethod().toUpperCase(Locale.ROOT), segments, params(exchange), exchange);
            reply = out instanceof Raw ? (Raw) out : json(200, (JSONObject) out);
        } catch (RuntimeException e) {
            reply = json(500, fail(String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(reply.body());
        }
    }

    private static Raw json(int code, JSONObject body) { return new Raw(code, JSON, body.toString().getBytes(StandardCharsets.UTF_8)); }
    private static Raw status(int code, String error) { return json(code, fail(error)); }

    /** Query string, then the form-encoded (or JSON) body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        decode(params, exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") && body.trim().startsWith("{")) {
            JSONObject json = parse(body);
            for (String key : json.keySet()) params.put(key, json.optString(key));
        } else decode(params, body);
        return params;
    }

    private static void decode(Map<String, String> params, String encoded) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int equalsSign = pair.indexOf('=');
            String key = equalsSign < 0 ? pair : pair.substring(0, equalsSign), value = equalsSign < 0 ? "" : pair.substring(equalsSign + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The driver id for the request's Basic credentials ("email<>enterprise" : password), or null. */
    private String credentials(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        String userAndPassword;
        try { userAndPassword = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { return null; }
        int colon = userAndPassword.indexOf(':');
        return colon < 0 ? null : state.authenticate(userAndPassword.substring(0, colon), userAndPassword.substring(colon + 1));
    }

    private static Object when(String method, String wanted, Supplier<Object> action) {
        return method.equals(wanted) ? action.get() : status(405, "Método no permitido: " + method);
    }

    private static int page(Map<String, String> params) {
        try { return Integer.parseInt(params.getOrDefault("page", "1").trim()); } catch (NumberFormatException e) { return 1; }
    }

    private Object route(String method, String[] segments, Map<String, String> params, HttpExchange exchange) {
        String first = segments.length > 0 ? segments[0] : "";
        if (segments.length == 1 && first.equals("auth"))
            return when(method, "POST", () -> state.login(params.get("email"), params.get("password"), params.get("type"), url(), realtime.url()));
        if (segments.length == 2 && first.equals("register") && segments[1].equals("new")) return when(method, "POST", () -> state.preRegister(params));
        if (segments.length == 2 && first.equals("avatars")) return when(method, "GET", () -> avatar(segments[1]));
        if (first.equals("dispatcher")) return dispatcher(method, segments, params);
        if (!first.equals("v1") || segments.length < 2) return status(404, "No encontrado");
        String driverId = credentials(exchange);
        if (driverId == null) return new Raw(401, "text/plain; charset=utf-8", "Unauthorized".getBytes(StandardCharsets.UTF_8));
        String id = segments.length > 2 ? segments[2] : null, opt = String.valueOf(params.get("option"));
        switch (segments[1]) {
            case "drivers":
                if (segments.length > 3 || (id != null && !id.equals(driverId)) || (params.containsKey("user_id") && !driverId.equals(params.get("user_id"))))
                    return status(403, "Otro conductor");
                switch (opt) {
                    case "pending-service": return when(method, "POST", () -> state.pendingService(driverId));
                    case "update-status": return when(method, "POST", () -> state.updateStatus(driverId, params.get("status")));
                    case "preferences": return when(method, "GET", () -> state.preferencesReply(driverId));
                    case "update-preferences": return when(method, "POST", () -> state.updatePreferences(driverId, params));
                    case "summary": return when(method, "GET", () -> state.summary(driverId));
                    case "update-location": return when(method, "POST", () -> state.recordLocation(driverId, params));
                    case "report-connected": return when(method, "POST", () -> state.heartbeat(driverId, params.get("enterprise")));
                    default: return fail("Opción desconocida: " + opt);
                }
            case "services":
            case "auto-services":
                if (id == null || segments.length > 3) return status(404, "No encontrado");
                if (opt.equals("update-service")) return when(method, "POST", () -> state.updateService(driverId, id, params.get("status"), segments[1]));
                if (segments[1].equals("auto-services") && opt.equals("report-issue"))
                    return when(method, "POST", () -> state.reportIssue(driverId, id, params.get("type"), params.get("comments")));
                if (segments[1].equals("auto-services") && opt.equals("verify-code")) return when(method, "GET", () -> state.verifyCode(driverId, id, params.get("code")));
                return fail("Opción desconocida: " + opt);
            case "messages":
                if (!driverId.equals(id) || (params.containsKey("user_id") && !driverId.equals(params.get("user_id")))) return status(403, "Otro conductor");
                if (opt.equals("arrive")) return when(method, "POST", () -> state.arrive(driverId, params.get("service_id")));
                return fail("Opción desconocida: " + opt);
            case "analytics":
                if (!"services".equals(id)) return status(404, "No encontrado");
                return when(method, "GET", () -> state.servicesPage(driverId, page(params)));
            case "prizes":
                if (id != null) return status(404, "No encontrado");
                if (method.equals("POST")) return blank(params.get("code")) ? fail("Falta code") : state.redeem(driverId, params.get("code"));
                if (!opt.equals("exchange-history")) return fail("Opción desconocida: " + opt);
                return when(method, "GET", () -> state.prizesPage(driverId, page(params)));
            case "gamification":
                if (!driverId.equals(id)) return status(403, "Otro conductor");
                if (!opt.equals("get-profile")) return fail("Opción desconocida: " + opt);
                return when(method, "GET", () -> state.gamification(driverId));
            default:
                return status(404, "No encontrado");
        }
    }

    // ---- the central's console ----
    private Object dispatcher(String method, String[] segments, Map<String, String> params) {
        if (segments.length == 2 && segments[1].equals("state")) return when(method, "GET", () -> state.dump(realtime.connectedDrivers()));
        if (segments.length == 2 && segments[1].equals("rides")) return when(method, "POST", () -> dispatchRide(params));
        if (segments.length == 2 && segments[1].equals("ping")) return when(method, "POST", () -> ping(params.get("driver_id")));
        if (segments.length == 4 && segments[1].equals("rides") && segments[3].equals("cancel")) return when(method, "POST", () -> cancelRide(segments[2], params.get("reason")));
        if (segments.length == 4 && segments[1].equals("rides") && segments[3].equals("assign")) return when(method, "POST", () -> assignRide(segments[2], params.get("driver_id")));
        return status(404, "No encontrado");
    }

    /** Creates a ride for params.driver_id and sends it as "new_service"; the reply says whether it was delivered. */
    public JSONObject dispatchRide(Map<String, String> params) {
        JSONObject reply = state.createRide(params);
        if (!reply.optBoolean("success")) return reply;
        JSONObject ride = reply.optJSONObject("ride");
        return put(reply, "delivered", realtime.send(ride.optString("driver"), "new_service", ride));
    }

    /** The passenger cancels: "new_message" {type: canceled-service, value: reason} to the ride's driver. */
    public JSONObject cancelRide(String rideId, String reason) {
        JSONObject reply = state.cancelRide(rideId, reason);
        if (!reply.optBoolean("success")) return reply;
        JSONObject ride = reply.optJSONObject("ride");
        boolean sent = ride.has("driver") && realtime.send(ride.optString("driver"), "new_message",
                object("type", "canceled-service", "value", ride.optString("reason_type")));
        return put(reply, "delivered", sent);
    }

    /** Hands the ride to another driver and sends it to them as "new_service". */
    public JSONObject assignRide(String rideId, String driverId) {
        JSONObject reply = state.assignRide(rideId, driverId);
        return reply.optBoolean("success") ? put(reply, "delivered", realtime.send(driverId, "new_service", reply.optJSONObject("ride"))) : reply;
    }

    public JSONObject ping(String driverId) {
        if (driverId == null || !state.driverIds().contains(driverId)) return fail("Conductor desconocido");
        return ok("delivered", realtime.send(driverId, "ping", new JSONObject()));
    }

    /** A small PNG: the driver's colour with a white head-and-shoulders shape. */
    private Raw avatar(String file) {
        String id = file.endsWith(".png") ? file.substring(0, file.length() - 4) : file;
        JSONObject driver = state.driverIds().contains(id) ? state.driver(id) : null;
        if (driver == null || !driver.has("avatar")) return status(404, "Sin imagen");
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = img.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setColor(Color.decode(driver.optJSONObject("avatar").optString("color", "#607d8b")));
        graphics.fillRect(0, 0, 96, 96);
        graphics.setColor(Color.WHITE);
        graphics.fillOval(30, 14, 36, 36);
        graphics.fillOval(14, 56, 68, 60);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return new Raw(200, "image/png", out.toByteArray());
    }

    @Override public void close() {
        http.stop(0);
        pool.shutdownNow();
    }
}
