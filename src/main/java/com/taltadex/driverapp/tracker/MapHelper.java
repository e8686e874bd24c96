/*
 * Wraps the GoogleMap from a SupportMapFragment. initMap installs CameraListener and
 * MapLocationListener and centres the map on the device's position. While following is set,
 * MapLocationListener recentres the map on each own-location change through moveToCurrent.
 * showPassenger keeps a single passenger marker, creating it on the first call and moving it
 * afterwards, then centres the map on it. Every camera move goes through moveCamera, which uses
 * one fixed zoom and ignores (0, 0).
 */
package com.taltadex.driverapp.tracker;

import android.content.Context;
import android.location.Location;

import com.taltadex.driverapp.R;
import com.taltadex.driverapp.Strings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapHelper {
	private Context context;

	private GoogleMap map = null;

	/**
	 * Used for every camera move; nothing in this class changes it.
	 */
	private float zoom = 16.0f;

	/**
	 * Created on the first showPassenger call and moved afterwards, so the map never holds more
	 * than one passenger marker.
	 */
	private Marker passengerMarker = null;
	
	private SupportMapFragment mapFragment;
	
	/**
	 * Package-private so that MapLocationListener can read it directly.
	 */
	boolean following = false;

	/**
	 * Leaves map null, so moveCamera, moveToCurrent and showPassenger do nothing, and initMap and
	 * setMapType need the two-argument constructor.
	 */
	public MapHelper() {
	}

	/**
	 * MapHelper constructor.
	 */
	public MapHelper(Context context, SupportMapFragment mapFragment) {
		// The map can be null here if the fragment has none yet; the null-checked methods then do
		// nothing.
		this.map = mapFragment.getMap();
		this.context = context;
		this.mapFragment = mapFragment;
	}

	/**
	 * Initialize MapView.
	 */
	public void initMap() {
		this.map.a(true);
		this.map.setOnCameraChangeListener(new CameraListener(this));
		moveToCurrent();
		this.map.setOnMyLocationChangeListener(new MapLocationListener(this));
	}

	/**
	 * Follow current location
	 */
	public void setFollowing(boolean following) {
		this.following = following;
	}

	/**
	 * Centers the map on the given coordinates, ignoring (0, 0).
	 */
	public void moveCamera(double latitude, double longitude) {
		// Only the exact point (0, 0) is skipped; (0, 5) still moves the camera.
		if (this.map != null && (latitude != 0 || longitude != 0)) {
			LatLng center = new LatLng(latitude, longitude);
			this.map.a(CameraUpdateFactory.newLatLngZoom(center, this.zoom));
		}
	}

	public void setMapType(int which) {
		// 0 normal, 1 satellite, 2 hybrid, 3 terrain; any other value leaves the map type
		// unchanged.
		if(which==0)
			this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		else if(which==1)
			this.map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		else if(which==2)
			this.map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		else if(which==3)
			this.map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
	}

	/*
	 * Move to current location
	 */
	public void moveToCurrent() {

		if (map != null) {
			// Null until the map has its own location fix, in which case the camera stays where it
			// is.
			Location location = this.map.getMyLocation();
			if (location != null) {
				moveCamera(location.getLatitude(), location.getLongitude());
			}
		}
	}

	public void showPassenger(double latitude, double longitude) {
		if (map != null) {
			LatLng center = new LatLng(latitude, longitude);
			if (this.passengerMarker == null) {
				this.passengerMarker = this.map.addMarker(new MarkerOptions().position(center)
						.a(this.context.getString(Strings.passenger))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.passenger_marker)));
			} else {
				this.passengerMarker.setPosition(center);
			}
			// The marker is placed even at (0, 0), but moveCamera does not centre on that point.
			moveCamera(latitude, longitude);
		}
	}
}
