// Stand-in for the map library's GoogleMap (com.google.android.gms.maps), with my-location enabling
// and camera moves under their shrunk names a(boolean) and a(CameraUpdate). It renders nothing: it
// keeps what the app gives it (camera, map type, markers) and answers my-location from the
// device's LocationManager.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final Context context;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private final List<Marker> markers = new ArrayList<Marker>();
    private OnCameraChangeListener cameraListener;
    private OnMyLocationChangeListener myLocationListener;
    private LocationListener gpsListener;

    GoogleMap(Context context) {
        this.context = context;
    }

    /** Turns the my-location layer on or off. */
    public void a(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationUpdates();
    }

    /** Moves the camera and tells the camera listener. */
    public void a(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom);
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /** The device's last fix (GPS, else network) while my-location is on; otherwise null. */
    public Location getMyLocation() {
        LocationManager manager = locationManager();
        if (!myLocationEnabled || manager == null) {
            return null;
        }
        Location fix = lastKnown(manager, LocationManager.GPS_PROVIDER);
        return fix != null ? fix : lastKnown(manager, LocationManager.NETWORK_PROVIDER);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** The markers added so far. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
        updateLocationUpdates();
    }

    /** Stops listening to GPS (the fragment is going away). */
    void stopLocationUpdates() {
        LocationManager manager = locationManager();
        if (gpsListener != null && manager != null) {
            manager.removeUpdates(gpsListener);
        }
        gpsListener = null;
    }

    /** Listens to GPS only while my-location is on and someone wants its changes. */
    private void updateLocationUpdates() {
        LocationManager manager = locationManager();
        boolean wanted = myLocationEnabled && myLocationListener != null && manager != null;
        if (!wanted) {
            stopLocationUpdates();
        } else if (gpsListener == null) {
            LocationListener listener = new GpsListener();
            try {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener,
                        Looper.getMainLooper());
                gpsListener = listener;
            } catch (RuntimeException e) {
                // no location permission or no GPS provider: no my-location changes
            }
        }
    }

    private LocationManager locationManager() {
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (RuntimeException e) {
            return null; // no location permission or no such provider
        }
    }

    private class GpsListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            OnMyLocationChangeListener listener = myLocationListener;
            if (listener != null && myLocationEnabled) {
                listener.onMyLocationChange(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
