// Stand-in for the taxi dispatch servers, for running the app on this machine: the realtime
// (socket.io 1.x, via netty-socketio) server the app reaches at the driver's "subdomain".
// "adduser" registers a driver's client and is answered with "userConnected"; events sent to a
// driver ask for an acknowledgement, whose first argument ("<driverId> <event>") is recorded.
package dispatch;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import com.corundumstudio.socketio.AckCallback;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.EventExecutorGroup;
import org.json.JSONArray;
import org.json.JSONObject;

public final class RealtimeServer implements AutoCloseable {
    private final DispatchState state;
    private final SocketIOServer server;
    private final Map<String, SocketIOClient> clients = new ConcurrentHashMap<>(); // driver id -> client
    private final int port;

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public RealtimeServer(DispatchState state, int port) {
        this.state = state;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addEventListener("adduser", Object.class, (client, data, ack) -> {
            JSONObject user = data instanceof Map ? new JSONObject((Map<?, ?>) data) : DispatchState.parse(String.valueOf(data));
            String id = user.optString("_id");
            if (!state.recordRegistration(user)) return;
            clients.put(id, client);
            if (!user.optString("room_id").isEmpty()) client.joinRoom(user.optString("room_id"));
            client.sendEvent("userConnected", Map.of("user_id", id));
        });
        // An acknowledgement may also come back as a plain "message" event.
        server.addEventListener("message", Object.class, (client, data, ack) -> state.recordAck(driverOf(client), "message", data));
        server.addDisconnectListener(client -> clients.values().removeIf(known -> known.getSessionId().equals(client.getSessionId())));
        ChannelFuture bound = (ChannelFuture) server.startAsync();
        try {
            bound.syncUninterruptibly();
        } catch (RuntimeException e) {
            close();
            throw e;
        }
        this.port = ((InetSocketAddress) bound.channel().localAddress()).getPort();
    }

    public int port() { return port; }
    public String url() { return "http://127.0.0.1:" + port; }
    public Set<String> connectedDrivers() { return new TreeSet<>(clients.keySet()); }
    public boolean isConnected(String driverId) {
        SocketIOClient client = clients.get(driverId);
        return client != null && client.isChannelOpen();
    }

    private String driverOf(SocketIOClient client) {
        for (Map.Entry<String, SocketIOClient> entry : clients.entrySet())
            if (entry.getValue().getSessionId().equals(client.getSessionId())) return entry.getKey();
        return null;
    }

    /** Sends event with data (arrives as a JSON object) and records the acknowledgement; false when the driver is not connected. */
    public boolean send(String driverId, String event, JSONObject data) {
        SocketIOClient client = clients.get(driverId);
        if (client == null || !client.isChannelOpen()) return false;
        client.sendEvent(event, new AckCallback<Object>(Object.class) {
            @Override public void onSuccess(Object result) { state.recordAck(driverId, event, result); }
        }, toJava(data == null ? new JSONObject() : data));
        return true;
    }

    /** org.json values as Maps and Lists, which netty-socketio's Jackson writes as JSON. */
    static Object toJava(Object value) {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : ((JSONObject) value).keySet()) map.put(key, toJava(((JSONObject) value).opt(key)));
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(toJava(((JSONArray) value).opt(i)));
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** Stops at once: the event loops are shut down without netty's 2 s quiet period. */
    @Override public void close() {
        for (String fieldName : new String[] {"bossGroup", "workerGroup"}) {
            try {
                Field field = SocketIOServer.class.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object group = field.get(server);
                if (group != null) ((EventExecutorGroup) group).shutdownGracefully(0, 1, TimeUnit.SECONDS);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
        server.stop();
        clients.clear();
    }
}
