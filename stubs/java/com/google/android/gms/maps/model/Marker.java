// Stand-in for the map library's Marker (com.google.android.gms.maps.model): a marker the stand-in
// map keeps, with its position and title.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private final String title;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
