// Stand-in for the map library's CameraPosition (com.google.android.gms.maps.model): where the
// stand-in map's camera points (target) and its zoom.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
