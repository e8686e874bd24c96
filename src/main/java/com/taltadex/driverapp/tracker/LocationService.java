/*
 * Tracks the device position from the network and GPS providers and reports it to the driver API,
 * using the driverInfo map for credentials and request fields. It is built with new rather than
 * started by Android: AService creates a LocationTracker, calls report on every poll tick and
 * calls stopUpdates on destroy. report sends a full location update when isLocationNew accepts the
 * latest fix and a bare connected heartbeat otherwise, then records the fix as lastSentLocation.
 * Each getter refreshes a cached field from the current fix, so speed, altitude, bearing, time and
 * accuracy keep their last values while location is null, whereas latitude and longitude fall back
 * to 0.
 */
package com.taltadex.driverapp.tracker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.taltadex.driverapp.alerts.RideData;
import com.taltadex.driverapp.alerts.SyncHttpRequest;

import java.util.HashMap;

public class LocationService extends Service implements LocationListener {

	// The minimum distance to change Updates in meters
	private static final float LOCATION_DISTANCE = 50; // 50 meters

	// The minimum time between updates in milliseconds
	private static final long LOCATION_INTERVAL = 30000; // 30 seconds

	/**
	 * Kept from the caller because this object is never started as a service; it provides the
	 * LocationManager.
	 */
	private final Context context;

	// flag for GPS status
	private boolean gpsEnabled = false;

	// flag for network status
	private boolean networkEnabled = false;

	/**
	 * Session map; the fields _id, device, enterprise and name are read from it, and it also
	 * supplies the request credentials.
	 */
	private HashMap driverInfo;

	// Location
	private Location location = null, lastSentLocation = null;

	// GPS Details
	private double speedKmh, altitude, bearing;
	/**
	 * Holds seconds, not milliseconds, after getFixTime truncates it.
	 */
	private long fixTime;
	private float accuracy;

	// Declaring a Location Manager
	private LocationManager locationManager;

	// Constructor
	public LocationService(Context context, HashMap userInfo) {
		this.context = context;
		this.driverInfo = userInfo;

		// Create manager
		locationManager = (LocationManager) this.context.getSystemService(LOCATION_SERVICE);

		// Registers as the listener straight away, so a new object starts receiving fixes without
		// a separate start call.
		requestUpdates();// Request updates from network and GPS
	}

	private void sendUpdate(RideData ride, String emergency) {
		// Both requests go to the same driver URL; only the option parameter tells
		// "update-location" apart from "report-connected".
		SyncHttpRequest request = new SyncHttpRequest("https://driver-api.example/v1/drivers/" + driverInfo.get("_id"), "POST");
		request.setCredentials(driverInfo);
		request.addParam("user_id", (String) driverInfo.get("_id"));
		request.addParam("device", (String) driverInfo.get("device"));
		// Without a fix, latitude and longitude are sent as 0.0.
		request.addParam("latitude", Double.toString(getLatitude()));
		request.addParam("longitude", Double.toString(getLongitude()));
		request.addParam("altitude", Double.toString(getAltitude()));
		request.addParam("bearing", Double.toString(getBearing()));
		request.addParam("time", Long.toString(getFixTime()));
		request.addParam("accuracy", Double.toString(getAccuracy()));
		request.addParam("speed", Double.toString(getSpeedKmh()));
		request.addParam("enterprise", (String) driverInfo.get("enterprise"));
		request.addParam("user_name", (String) driverInfo.get("name"));
		if (emergency != null)
			request.addParam("alert", emergency);
		
		if (ride != null) {
			request.addParam("service_id", ride.getId());
			// Requester and assigner fields are added only for auto services, and only when a ride
			// is given.
			if (ride.isAutoService()) {
				request.addParam("request_by", ride.getRequestBy());
				request.addParam("request_by_name", ride.getRequestByName());
				request.addParam("assigned_by", ride.getAssignedBy());
			}
		}
		
		request.addParam("option", "update-location");
		request.send();
	}

	private void sendConnected() {
		SyncHttpRequest request = new SyncHttpRequest("https://driver-api.example/v1/drivers/" + driverInfo.get("_id"), "POST");
		request.setCredentials(driverInfo);
		request.addParam("user_id", (String) driverInfo.get("_id"));
		request.addParam("enterprise", (String) driverInfo.get("enterprise"));
		request.addParam("option", "report-connected");
		request.send();
	}

	// Request updates at startup
	public void requestUpdates() {

		// Both providers are asked for updates at most every 30 s and 50 m. GPS is handled second,
		// so when both are enabled location ends up as GPS's last known fix, which can be null
		// even if the network provider had one.
		if (locationManager != null) {
			if (this.isNetworkEnabled()) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL,
						LOCATION_DISTANCE, this);
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (this.isGpsEnabled()) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL,
						LOCATION_DISTANCE, this);
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		}
	}

	/**
	 * Called by LocationTracker, whose listener override stores fixes here instead of through
	 * onLocationChanged.
	 */
	public void setLocation(Location location) {
		this.location = location;
	}

	public void report(RideData ride, String emergency) {
		// Exactly one request goes out per call, either the update or the heartbeat.
		if (this.isLocationNew()) {
			this.sendUpdate(ride, emergency);
		} else {
			this.sendConnected();
		}
		// Any non-zero fix becomes the comparison point, even one isLocationNew just rejected, for
		// example a network fix with 150 m accuracy.
		if (location != null && location.getLongitude() != 0 && location.getLatitude() != 0)
			lastSentLocation = location;
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Empty
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Re-registering after a provider change picks up whichever providers are enabled now;
		// registering the same listener again replaces its earlier request for that provider.
		this.requestUpdates();
	}

	@Override
	public void onProviderEnabled(String provider) {
		this.requestUpdates();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Function to get latitude, 0 without a location
	 * */
	public double getLatitude() {
		return location != null ? location.getLatitude() : 0.0;
	}

	/**
	 * Function to get longitude, 0 without a location
	 * */
	public double getLongitude() {
		return location != null ? location.getLongitude() : 0.0;
	}

	/**
	 * Function to get the speed in km/h
	 * */
	public double getSpeedKmh() {	
		if (location != null) {
			// Converts m/s to km/h: 10 m/s becomes 36.0.
			speedKmh = location.getSpeed()*3.6;
		}
	
		return speedKmh;
	}

	/**
	 * Function to get altitude
	 * */
	public double getAltitude() {
		if (location != null) {
			altitude = location.getAltitude();
		}
		// return altitude
		return altitude;
	}

	/**
	 * Function to get bearing
	 * */
	public double getBearing() {
		if (location != null) {
			bearing = location.getBearing();
		}
		// return bearing
		return bearing;
	}

	/**
	 * Function to get fix time
	 * */
	public long getFixTime() {
		// Location times are milliseconds since the epoch; keeping the first ten digits gives
		// seconds, so 1700000000123 becomes 1700000000, and values with ten digits or fewer are
		// kept as they are.
		if (location != null) {
			fixTime = location.getTime();
			String timestamp = String.valueOf(fixTime);
			if (timestamp.length() > 10) {
				timestamp = (String) timestamp.subSequence(0, 10);
			}
			fixTime = Long.valueOf(timestamp);
		}
		return fixTime;
	}

	/**
	 * Function to get accuracy
	 * */
	public float getAccuracy() {
		if (location != null) {
			accuracy = location.getAccuracy();
		}
		return accuracy;
	}

	/**
	 * Function to check GPS/wifi enabled
	 * 
	 * @return boolean
	 * */
	public boolean isGpsEnabled() {
		// getting GPS status
		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return gpsEnabled;
	}

	/**
	 * Function to check GPS/wifi enabled
	 * 
	 * @return boolean
	 * */
	public boolean isNetworkEnabled() {
		// getting network status
		networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return networkEnabled;
	}

	/**
	 * Function to stop the listener
	 * */
	public void stopUpdates() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	public boolean isLocationNew() {

		// A fix with a zero latitude or longitude is never new. The first usable fix is new. After
		// that, a fix is new only if its coordinates moved and it comes from a provider other than
		// network, or from network with an accuracy of 100 m or better. A moved network fix with
		// 150 m accuracy returns false.
		if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
			if (location != null && lastSentLocation == null) {
				return true;
			} else if (location != null
					&& lastSentLocation != null
					&& (location.getLongitude() != lastSentLocation.getLongitude() || location.getLatitude() != lastSentLocation
							.getLatitude())
					&& (location.getProvider().equals(LocationManager.NETWORK_PROVIDER)
							&& !(location.getAccuracy() > 100.0f)
							|| !location.getProvider().equals(LocationManager.NETWORK_PROVIDER))) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
