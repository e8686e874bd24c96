// Stand-in for the taxi dispatch servers, for running the app on this machine: starts the HTTP
// API and the realtime server on 127.0.0.1 around one DispatchState loaded from the seed.
// The app reaches it by replacing https://api.example, https://driver-backend.example,
// http://dispatch.example and https://driver-api.example with apiUrl(); socket: socketUrl().
package dispatch;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public final class DispatchStandIn implements AutoCloseable {
    private final DispatchState state;
    private final RealtimeServer realtime;
    private final ApiServer api;

    private DispatchStandIn(DispatchState state, RealtimeServer realtime, ApiServer api) {
        this.state = state;
        this.realtime = realtime;
        this.api = api;
    }

    /** Loads the seed and starts both servers (port 0 = any free port). */
    public static DispatchStandIn start(int apiPort, int socketPort) throws IOException {
        return start(DispatchState.load(), apiPort, socketPort);
    }

    public static DispatchStandIn start(DispatchState state, int apiPort, int socketPort) throws IOException {
        RealtimeServer realtime = new RealtimeServer(state, socketPort);
        try {
            return new DispatchStandIn(state, realtime, new ApiServer(state, realtime, apiPort));
        } catch (IOException | RuntimeException e) {
            realtime.close();
            throw e;
        }
    }

    public String apiUrl() { return api.url(); }
    public String socketUrl() { return realtime.url(); }
    public DispatchState state() { return state; }
    public RealtimeServer realtime() { return realtime; }
    public ApiServer api() { return api; }

    // The central's actions, as POST /dispatcher/... does them.
    public JSONObject dispatchRide(Map<String, String> params) { return api.dispatchRide(params); }
    public JSONObject cancelRide(String rideId, String reason) { return api.cancelRide(rideId, reason); }
    public JSONObject assignRide(String rideId, String driverId) { return api.assignRide(rideId, driverId); }
    public JSONObject ping(String driverId) { return api.ping(driverId); }

    @Override public void close() {
        api.close();
        realtime.close();
    }

    /** Args: [apiPort [socketPort]], default 0; runs until killed. */
    public static void main(String[] args) throws Exception {
        int apiPort = args.length > 0 ? Integer.parseInt(args[0]) : 0, socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        DispatchStandIn standIn = start(apiPort, socketPort);
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::close));
        System.out.println("API (all four hosts): " + standIn.apiUrl());
        System.out.println("Realtime (socket.io): " + standIn.socketUrl());
        System.out.println("Console: GET " + standIn.apiUrl() + "/dispatcher/state");
        Thread.currentThread().join();
    }
}
