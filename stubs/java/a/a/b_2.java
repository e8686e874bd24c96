// Stand-in for the socket client's callback interface the app imports under the shrunk name a.a.b_2:
// what a.a.j reports to (connected, disconnected, errors, messages and events).
package a.a;

import org.json.JSONObject;

public interface b_2 {
    /** Connected. */
    void a();

    /** Disconnected. */
    void b();

    /** Connect error or error from the server. */
    void a(k error);

    /** A plain text message. */
    void a(String message, a_2 ack);

    /** A plain JSON message. */
    void a(JSONObject message, a_2 ack);

    /** A named event; JSON objects and arrays among args arrive as org.json values. */
    void a(String event, a_2 ack, Object... args);
}
