// Stand-in for the JSON exception class the app imports under the shrunk name b.b.b_2: the checked
// exception thrown by the stand-in JSON classes (b.b.c, b.b.a_2) when text does not parse or a
// value is missing or of the wrong type.
package b.b;

public class b_2 extends Exception {
    b_2(String message) {
        super(message);
    }

    b_2(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
