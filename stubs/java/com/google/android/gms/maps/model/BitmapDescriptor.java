// Stand-in for the map library's BitmapDescriptor (com.google.android.gms.maps.model): a marker
// icon, kept as the drawable resource id it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
