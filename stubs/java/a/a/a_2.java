// Stand-in for the socket client's acknowledgement interface the app imports under the shrunk name
// a.a.a_2: handed to a.a.b_2 with each incoming event; a(...) answers that event.
package a.a;

public interface a_2 {
    void a(Object... args);
}
