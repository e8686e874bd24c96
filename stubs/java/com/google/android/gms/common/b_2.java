// Stand-in for the Play services availability check the app imports under the shrunk name
// com.google.android.gms.common.b_2: the stand-in map (com.google.android.gms.maps) is always there.
package com.google.android.gms.common;

import android.content.Context;

public class b_2 {
    /** 0: maps are available. */
    public static int a(Context context) {
        return 0;
    }
}
