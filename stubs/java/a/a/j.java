// Stand-in for the socket client the app imports under the shrunk name a.a.j; hands the network
// work to socket.io-client (io.socket.client.IO / Socket) and reports to an a.a.b_2 callback.
package a.a;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Arrays;

import org.json.JSONObject;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public class j {
    /** The server events the app handles (socket.io-client 1.0.2 has no catch-all listener). */
    private static final String[] EVENTS = {"userConnected", "new_service", "new_message", "alert_received", "ping"};

    private final Socket socket;
    private final b_2 callback;

    /** Opens a connection to url at once; the callback hears how it goes. */
    public j(String url, b_2 callback) throws MalformedURLException {
        this.callback = callback;
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = false; // the app reconnects by itself
        try {
            socket = IO.socket(url, options);
        } catch (URISyntaxException e) {
            throw malformed(url, e);
        } catch (RuntimeException e) {
            throw malformed(url, e);
        }
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                j.this.callback.a();
            }
        });
        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                j.this.callback.b();
            }
        });
        socket.on(Socket.EVENT_CONNECT_ERROR, new ErrorListener("connect error"));
        socket.on(Socket.EVENT_ERROR, new ErrorListener("error"));
        socket.on(Socket.EVENT_MESSAGE, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onMessage(args);
            }
        });
        for (final String event : EVENTS) {
            socket.on(event, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // socket.io-client also fires a bare "ping" (no arguments) on its own heartbeat.
                    if (event.equals("ping") && args.length == 0) {
                        return;
                    }
                    onEvent(event, args);
                }
            });
        }
        socket.connect();
    }

    /** Emits an event. */
    public void a(String event, Object... args) {
        socket.emit(event, args);
    }

    /** Disconnects. */
    public void c() {
        socket.disconnect();
    }

    /** Whether connected. */
    public boolean d() {
        return socket.connected();
    }

    private void onMessage(Object[] args) {
        Ack ack = lastAck(args);
        Object message = args.length > 0 ? args[0] : null;
        if (message instanceof String) {
            callback.a((String) message, ackFor(ack));
        } else if (message instanceof JSONObject) {
            callback.a((JSONObject) message, ackFor(ack));
        }
    }

    private void onEvent(String event, Object[] args) {
        Ack ack = lastAck(args);
        int count = ack == null ? args.length : args.length - 1;
        callback.a(event, ackFor(ack), Arrays.copyOf(args, count));
    }

    /** The acknowledgement io.socket passes last when the server asked for one. */
    private static Ack lastAck(Object[] args) {
        if (args.length > 0 && args[args.length - 1] instanceof Ack) {
            return (Ack) args[args.length - 1];
        }
        return null;
    }

    /** Answers the server's acknowledgement, or sends a plain message when none was asked for. */
    private a_2 ackFor(final Ack ack) {
        return new a_2() {
            @Override
            public void a(Object... args) {
                if (ack != null) {
                    ack.call(args);
                } else {
                    socket.emit(Socket.EVENT_MESSAGE, args);
                }
            }
        };
    }

    private class ErrorListener implements Emitter.Listener {
        private final String what;

        ErrorListener(String what) {
            this.what = what;
        }

        @Override
        public void call(Object... args) {
            Object cause = args.length > 0 ? args[0] : null;
            String message = cause instanceof Throwable ? ((Throwable) cause).getMessage() : String.valueOf(cause);
            callback.a(new k(what + ": " + message, cause instanceof Throwable ? (Throwable) cause : null));
        }
    }

    private static MalformedURLException malformed(String url, Exception cause) {
        MalformedURLException e = new MalformedURLException("bad socket url: " + url);
        e.initCause(cause);
        return e;
    }
}
