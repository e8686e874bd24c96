// Stand-in for the support-library action bar the app imports under the shrunk name
// android.support.v7.a.a_2; hands its work to the platform's android.app.ActionBar, and does
// nothing when the screen has none.
package android.support.v7.a;

import android.app.ActionBar;

public class a_2 {
    private final ActionBar bar;

    a_2(ActionBar bar) {
        this.bar = bar;
    }

    /** Shows or hides the "up" arrow. */
    public void a(boolean showHomeAsUp) {
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    /** Hides the action bar. */
    public void b() {
        if (bar != null) {
            bar.hide();
        }
    }
}
