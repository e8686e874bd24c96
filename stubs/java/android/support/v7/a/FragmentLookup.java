// Stand-in for the support-library fragment manager an android.support.v7.a.f hands out (its e());
// looks fragments up in the platform's android.app.FragmentManager.
package android.support.v7.a;

import android.app.Fragment;
import android.app.FragmentManager;

public class FragmentLookup {
    private final FragmentManager manager;

    FragmentLookup(FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragment with this view id (e.g. one declared by a <fragment> tag), or null. */
    public Fragment a(int id) {
        return manager.findFragmentById(id);
    }
}
