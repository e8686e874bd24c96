// Stand-in for the support-library activity base the app imports under the shrunk name
// android.support.v7.a.f (the base of all its screens); a plain android.app.Activity that hands out
// its action bar and fragments.
package android.support.v7.a;

import android.app.Activity;

public class f extends Activity {
    /** The action bar (the platform's, possibly absent, wrapped). */
    public a_2 f() {
        return new a_2(getActionBar());
    }

    /** Looks up this screen's fragments. */
    public FragmentLookup e() {
        return new FragmentLookup(getFragmentManager());
    }
}
