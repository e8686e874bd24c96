// Stand-in for the socket client's connect error the app imports under the shrunk name a.a.k.
package a.a;

public class k extends Exception {
    k(String message, Throwable cause) {
        super(message, cause);
    }
}
